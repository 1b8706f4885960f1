/*
 * Shows a prompt dialog whose title, message and flag come from NewBaseSystemManager's lookup for
 * an ict code, then passes the user's choice to callbacks. The three-argument constructor fetches
 * that map, and onCreate later lays out the view, sizes the window and decides whether the left
 * button shows. Callers chain setGoOn and setGoPay before the dialog is shown, because onClick
 * calls those listeners directly. Tapping the right button reports the flag to the pay listener
 * and then opens a web page in NewCommonWebActivity.
 */
package com.selnono.yunnanuc.testprojecttwo.dooropen.ifOwePopwindow;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.selnono.yunnanuc.R;
import com.selnono.yunnanuc.testprojecttwo.dooropenNew.xingNengModel.NewBaseSystemManager;
import com.selnono.yunnanuc.testprojecttwo.home.newHome.NewCommonWebActivity;
import com.selnono.yunnanuc.testprojecttwo.utils.ScreenUtil;

import java.util.HashMap;
import java.util.Map;

public class OwePopWindowDialog extends Dialog implements View.OnClickListener {

     /**
     * buttons of dialog
     */
    private Button btOne;
    private Button btTwo;
    /**
     * title and content of dialog
     */
    private TextView titleText;
    private TextView contentText;
    private Context context = null;


    private String blueName;


    /**
     *
     * @param iOnClickListener
     * @return OwePopWindowDialog
     */
    public OwePopWindowDialog setGoOn(IOnGoOnListener iOnClickListener ) {
        this.iOnGoOnListener = iOnClickListener;
        return this;
    }

    public interface IOnGoOnListener {
        void onGoOn(OwePopWindowDialog dialog);
    }

    private IOnGoOnListener iOnGoOnListener;


    /**
     * 回调
     *
     */
    public OwePopWindowDialog setGoPay(IOnGoPayListener iOnGoPayListener) {
        this.iOnGoPayListener = iOnGoPayListener;
        return this;
    }

    public interface IOnGoPayListener {
        void onGoPay(Map<String, Object> resultMap);
    }

    private IOnGoPayListener iOnGoPayListener;

    private String ictTitle="";
    private String ictMsg="";
    private Boolean ifShowOweBt = true;
    private String type;

    /**
     * 设置dialog style
     * @param context 上下文
     * @param themeResId themeResId
     */
    public OwePopWindowDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public OwePopWindowDialog(Context mContext, String type,String ictCode) {
        super(mContext);
        this.context = mContext;
        this.type = type;
        // Reads three keys from the returned map: ictTitle, ictMsg and ifShowOweBt. The
        // ifShowOweBt value is cast to Boolean here and unboxed later in onCreate and onClick.
        Map<String,Object> dataMap = NewBaseSystemManager.getInstance().newBackModelIctMsg(ictCode);
        this.ictTitle = (String)dataMap.get("ictTitle");
        this.ictMsg = (String)dataMap.get("ictMsg");
        this.ifShowOweBt = (Boolean)dataMap.get("ifShowOweBt");
    }

    /**
     * 当dialog创建的时候调用
     * @param savedInstanceState savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // onCreate reads the context and type fields, which only the three-argument constructor
        // assigns.
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView adds content, so
        // this line must stay above the next one.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.owe_pop_dialog);//自定义的dialog
        titleText = (TextView)findViewById(R.id.title_content);
        contentText = (TextView)findViewById(R.id.owe_content);
        btOne = (Button)findViewById(R.id.owe_leftbt);
        btTwo = (Button)findViewById(R.id.owe_rightbt);

        Log.d("TAG", "onCreate: sdoguwkjadsf///" + this.blueName);
        titleText.setText(ictTitle);
        contentText.setText(ictMsg);
        // When the flag is false, the right button keeps its listener but shows a fixed label
        // instead of the layout's text.
        if(!ifShowOweBt){
            btTwo.setText("我已知晓");
        }
        // The window width is 80% of the screen width, truncated to an int: a 1080-pixel screen
        // gives 864.
        int width = ScreenUtil.getScreenWidth(context);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = (int) (width * 0.80); // 设置宽度
        getWindow().setAttributes(lp);//改变布局属性
        getWindow().setBackgroundDrawableResource(R.drawable.bg_custom_dialog);
        // type must be non-null here. Only the exact string "canOpen" shows the left button, and
        // INVISIBLE still reserves the button's space in the layout, unlike GONE.
        if(type.equals("canOpen")){
            btOne.setVisibility(View.VISIBLE);
        }else{
            btOne.setVisibility(View.INVISIBLE);
        }
        btOne.setOnClickListener(this);
        btTwo.setOnClickListener(this);
    }

    /**
     * 点击
     * @param v v
     */
    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.owe_leftbt){
            // The go-on listener runs before dismiss, so it receives the dialog while it is still
            // showing.
            iOnGoOnListener.onGoOn(this);
            this.dismiss();
        }else if(v.getId() == R.id.owe_rightbt){

            Map<String,Object> resultMap = new HashMap<>();
            // The pay listener gets a fresh map whose single key, ifSerious, holds the same flag
            // that chose the right button's label.
            resultMap.put("ifSerious",ifShowOweBt);
            iOnGoPayListener.onGoPay(resultMap);
            // The page is launched after the pay callback returns and before the dialog closes.
            gotoPayOwe();
            this.dismiss();
        }
    }

    private void gotoPayOwe(){
        // The intent is built from the dialog's own context but started with the context field
        // passed to the constructor.
        Intent intent = new Intent(this.getContext(), NewCommonWebActivity.class);
        // The target page is a fixed address passed as pathUrl, together with ifTotallUrl set to
        // true.
        intent.putExtra("pathUrl", "https://fee.example/pay");
        intent.putExtra("ifTotallUrl", true);
        context.startActivity(intent);
    }
}
