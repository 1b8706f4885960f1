/*
 * Shows a full-screen dialog with a transparent background that collects four star ratings and a
 * free-text remark, titled from the first four maps of titleArys. Each rating row gets its own
 * DealwithStarTools, whose listener copies the reported code into code1 to code4. On submit, the
 * codes and the remark are reported as a "finished" map keyed by each title map's "filed" value.
 * Cancelling the dialog reports a "dismiss" map to the same listener.
 */
package com.selnono.yunnanuc.testprojecttwo.home.pingJiaManager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnono.yunnanuc.R;
import com.selnono.yunnanuc.testprojecttwo.others.ToastSelfUtil;
import com.selnono.yunnanuc.testprojecttwo.utils.ScreenUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PingJiaDialog extends Dialog {

    private Activity activity;
    private RelativeLayout starView1;
    private RelativeLayout starView2;
    private RelativeLayout starView3;
    private RelativeLayout starView4;

    private LinearLayout starPjView1;
    private LinearLayout starPjView2;
    private LinearLayout starPjView3;
    private LinearLayout starPjView4;

    private IOnSelectlListener iOnSelectlListener;
    private DealwithStarTools tools1;
    private DealwithStarTools tools2;
    private DealwithStarTools tools3;
    private DealwithStarTools tools4;

    private TextView title1;
    private TextView title2;
    private TextView title3;
    private TextView title4;

    private int w, h;
    private EditText editetext;
    private TextView cancelBt;
    private TextView submitBt;
    private ImageView closeBt;

    private List<Map<String, Object>> titleAry;


    /**
     * Ratings in half-star units for the four rows. 0 means untouched and is also the value submit
     * sends for that row.
     */
    private int code1 = 0;
    private int code2 = 0;
    private int code3 = 0;
    private int code4 = 0;
    /**
     * The context must be an Activity, since it is cast here and later used for screen size,
     * vibration and toasts. titleArys needs at least four maps with String "title" and "filed"
     * entries.
     */
    public PingJiaDialog(Context context, List<Map<String, Object>> titleArys, IOnSelectlListener iOnSelectlListener) {
        super(context);
        this.iOnSelectlListener = iOnSelectlListener;
        this.titleAry = titleArys;
        this.activity = (Activity) context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.pingjia_wj_dialog);
        //设置宽度
        this.w = ScreenUtil.getScreenWidth(this.activity);
        this.h = ScreenUtil.getScreenHeight(this.activity);

        Window dialogWindow = this.getWindow();
        if (dialogWindow != null) {
            // A fully transparent background, so only the inflated layout is drawn; the window is
            // then sized to the screen's width and height.
            dialogWindow.setBackgroundDrawable(new ColorDrawable(0));//设置透明背景
            dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            WindowManager.LayoutParams layoutParams = this.getWindow().getAttributes();
            layoutParams.width = this.w;
            layoutParams.height = this.h;
            this.getWindow().setAttributes(layoutParams);
        }

        this.initUI();
    }

    private void initUI() {
        this.title1 = findViewById(R.id.title1);
        this.title2 = findViewById(R.id.title2);
        this.title3 = findViewById(R.id.title3);
        this.title4 = findViewById(R.id.title4);

        this.starView1 = findViewById(R.id.container1);
        this.starView2 = findViewById(R.id.container2);
        this.starView3 = findViewById(R.id.container3);
        this.starView4 = findViewById(R.id.container4);

        this.closeBt = findViewById(R.id.close_bt);
        this.cancelBt = findViewById(R.id.cancelbt);
        this.submitBt = findViewById(R.id.suresubmit);

        this.editetext = findViewById(R.id.editetext);

        // Each row inflates its own copy of the star layout, so the four DealwithStarTools bind
        // separate star views.
        this.starPjView1 = (LinearLayout)getLayoutInflater().inflate(R.layout.useful_star_view, null);
        this.starPjView2 = (LinearLayout)getLayoutInflater().inflate(R.layout.useful_star_view, null);
        this.starPjView3 = (LinearLayout)getLayoutInflater().inflate(R.layout.useful_star_view, null);
        this.starPjView4 = (LinearLayout)getLayoutInflater().inflate(R.layout.useful_star_view, null);

        this.starView1.addView(this.starPjView1);
        this.starView2.addView(this.starPjView2);
        this.starView3.addView(this.starPjView3);
        this.starView4.addView(this.starPjView4);

        this.tools1 = new DealwithStarTools();
        this.tools2 = new DealwithStarTools();
        this.tools3 = new DealwithStarTools();
        this.tools4 = new DealwithStarTools();

        // Rows 2 to 4 turn off the first-click shortcut, so only row 1's fifth star can fill all
        // the rows.
        this.tools2.ifFirst = false;
        this.tools2.addStarDeal(this.activity, this.starPjView2, this.starView2, new DealwithStarTools.IOnClicklListener() {
            @Override
            public void onBackData(Map<String, Object> dataDic) {
                int code = (Integer)dataDic.get("code");
                code2 = code;
            }
        });

        this.tools3.ifFirst = false;
        this.tools3.addStarDeal(this.activity, this.starPjView3, this.starView3, new DealwithStarTools.IOnClicklListener() {
            @Override
            public void onBackData(Map<String, Object> dataDic) {
                int code = (Integer)dataDic.get("code");
                code3 = code;
            }
        });

        this.tools4.ifFirst = false;
        this.tools4.addStarDeal(this.activity, this.starPjView4, this.starView4, new DealwithStarTools.IOnClicklListener() {
            @Override
            public void onBackData(Map<String, Object> dataDic) {
                int code = (Integer)dataDic.get("code");
                code4 = code;
            }
        });

        this.tools1.addStarDeal(this.activity, this.starPjView1, this.starView1, new DealwithStarTools.IOnClicklListener() {
            @Override
            public void onBackData(Map<String, Object> dataDic) {
                int code = (Integer)dataDic.get("code");
                // Code -1 comes only when the first click is row 1's fifth star. holeClick makes
                // rows 2 to 4 report 10 through their own listeners, and row 1 then reports 10
                // itself, so all four codes end at 10.
                if (code == -1){
                    tools2.holeClick();
                    tools3.holeClick();
                    tools4.holeClick();
                }else {
                    code1 = code;
                }
            }
        });


        this.submitBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sureToSubmit();
            }
        });
        // Cancel and close call dismiss(), which on Android does not run the cancel listener
        // below, so no "dismiss" map is sent for them.
        this.cancelBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        this.closeBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Runs when the dialog is cancelled, for example by the back key, and tells the listener
        // with type "dismiss".
        this.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                Map<String, Object> dataDic = new HashMap<>();
                dataDic.put("type", "dismiss");
                iOnSelectlListener.onSelected(dataDic);
            }
        });

        Log.d("TAG", "initUI: saouhsdkhgkjsdfa///"+titleAry);
        // Indexes 0 to 3 are read directly, so a shorter list throws here.
        this.title1.setText((String)this.titleAry.get(0).get("title"));
        this.title2.setText((String)this.titleAry.get(1).get("title"));
        this.title3.setText((String)this.titleAry.get(2).get("title"));
        this.title4.setText((String)this.titleAry.get(3).get("title"));
    }

    /**
     * Rejects a submit with a toast only when all four ratings are 0 and the remark is empty; any
     * single rating or any remark text is enough to send.
     */
    private void sureToSubmit(){
        String editStr = this.editetext.getText().toString();
        if (this.code1 == 0 && this.code2 == 0 && this.code3 ==0 && this.code4 ==0 && editStr.equals("")){
            ToastSelfUtil.toastShortMessage(this.activity, "您还没有填入任何信息哟！");
        }else {
            Map<String, Object> dataDic = new HashMap<>();
            // Keys come from each title map's "filed" value. If two rows share a key, or one is
            // "remark", the later put overwrites the earlier value.
            dataDic.put((String)this.titleAry.get(0).get("filed"), this.code1);
            dataDic.put((String)this.titleAry.get(1).get("filed"), this.code2);
            dataDic.put((String)this.titleAry.get(2).get("filed"), this.code3);
            dataDic.put((String)this.titleAry.get(3).get("filed"), this.code4);
            dataDic.put("remark", editStr);
            Map<String,Object> resDic = new HashMap<>();
            resDic.put("type", "finished");
            resDic.put("data", dataDic);
            // The result map holds type "finished" and the data map; this method does not dismiss
            // the dialog.
            this.iOnSelectlListener.onSelected(resDic);
        }
    }
    /**
     * 评价提交或取消时调用的接口
     */
    public interface IOnSelectlListener {
        void onSelected(Map<String, Object> dataDic);
    }
    }
