/*
 * Dialog that shows every floor of one elevator as a four-column grid of square buttons and
 * reports the chosen floor. Only the four-argument constructor stores dic, riginalAry and the
 * listener, and onCreate reads all three. onCreate builds the title from dic's "itemDoorName"
 * list. It turns each raw code into a floor number through NewBaseSystemManager, sorts by that
 * number and binds an inline adapter over the result. Clicks are limited to one per second through
 * mLastClickTime. Each accepted click goes to IOnSelectlListener as a map holding type,
 * riginalName and levelCount.
 */
package com.selnono.yunnanuc.testprojecttwo.dooropenNew.xingNengModel;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnono.yunnanuc.R;
import com.selnono.yunnanuc.testprojecttwo.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 展开后的电梯选择弹窗
 */

public class NewDoorLiftforNewDialog extends Dialog {
    private BaseAdapter annexAdpter;
    private LayoutInflater mLayoutInflater;
    private Context context = null;
    private List<Map<String, Object>> dataAry = new ArrayList<>();

    private GridView gridView;
    private TextView liftName;
    private TextView closeBt;

    private NewDoorLiftforNewDialog.IOnSelectlListener iOnSelectlListener;

    private String eqName;
    private Map<String, Object> dic;
    private List<String> riginalAry;

    public NewDoorLiftforNewDialog(Context context, int theme) {
        super(context, theme);
    }

    protected NewDoorLiftforNewDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public NewDoorLiftforNewDialog(Map<String, Object> dic, List<String> oRiginalAry, Context context, NewDoorLiftforNewDialog.IOnSelectlListener listener) {
        super(context);

        this.context = context;
        this.iOnSelectlListener = listener;
        this.eqName = this.eqName;
        this.dic = dic;
        this.riginalAry = oRiginalAry;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView, so this call
        // must stay ahead of it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.choice_lift_dialog_two);

        getWindow().setBackgroundDrawableResource(R.drawable.bg_custom_dialog_fordoro_two);

        gridView = findViewById(R.id.button_view);
        liftName = findViewById(R.id.title_main);
        closeBt = findViewById(R.id.close_bt);

        int width_screen = ScreenUtil.getScreenWidth(context);
        int height_screen = ScreenUtil.getScreenHeight(context);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // The window takes the screen width less ScreenUtil.getPxByDp(20) and 80% of the screen
        // height. For example, a 2000 px tall screen gives a 1600 px dialog.
        params.width = width_screen - ScreenUtil.getPxByDp(20, context);
        params.height = (int)(height_screen * 0.8);
        getWindow().setAttributes(params);

        // Integer side length of each grid button. For example, a 1080 px width with 120 px from
        // getPxByDp(40) gives (1080 - 120) / 4 = 240.
        int annexItemW = (width_screen - ScreenUtil.getPxByDp(40, context)) / 4;

        gridView.setNumColumns(4);

        // The list must have at least five entries. Entries 0, 1, 2 and 4 are joined, index 3 is
        // skipped, and "号门" in entry 4 becomes "号梯".
        List<String> namelist = (List<String>) dic.get("itemDoorName");
        String a = namelist.get(0);
        String b = namelist.get(1);
        String c = namelist.get(2);
        String d = namelist.get(4).replace("号门", "号梯");
        liftName.setText(a + b + c + d);

        List<Map<String, Object>> tempAry = new ArrayList<>();
        for (int i = 0, j = riginalAry.size(); i < j; i++){
            String riginalCode = riginalAry.get(i);
            // Same extraction as NewDoorLiftGradTwoAdapter: characters 7 and 8 of the code, mapped
            // through ABCToIntStr and then backLowDoorsForLift.
            String targetABC = String.valueOf(riginalCode.substring(7, 9));
            String targetInt = NewBaseSystemManager.getInstance().backLowDoorsForLift(NewBaseSystemManager.getInstance().ABCToIntStr(targetABC));

            Map<String, Object> dic2 = new HashMap<>();
            // "cen" is the numeric floor used to sort and display. "cenStr" and "riginalCode" are
            // the values sent back on a click. Integer.valueOf throws NumberFormatException on a
            // non-numeric label.
            dic2.put("cen", Integer.valueOf(targetInt));
            dic2.put("cenStr", targetInt);
            dic2.put("riginalCode", riginalCode);

            tempAry.add(dic2);
        }

        List<Map<String, Object>> finalAry2 = new ArrayList<>(tempAry);
        // Sorts ascending by "cen" and returns 0 for equal floors. Because Collections.sort is
        // stable, duplicate floors keep their input order.
        Collections.sort(finalAry2, new Comparator<Map<String, Object>>() {
            public int compare(Map<String, Object> arg0, Map<String, Object> arg1) {
                if ((int)arg0.get("cen") > (int)arg1.get("cen")){
                    return 1;
                }else if ((int)arg0.get("cen") < (int)arg1.get("cen")){
                    return -1;
                }
                return 0;
            }
        });
        dataAry = finalAry2;

        mLayoutInflater = LayoutInflater.from(context);

        // The inline adapter reads the dataAry field and the captured annexItemW, so it reflects
        // whatever list dataAry holds when the grid redraws.
        annexAdpter = new BaseAdapter() {

            @Override
            public int getCount() {
                return dataAry.size();
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public View getView(int indexPath, View convertView, ViewGroup parent) {
                ViewHolder holder;

                if (convertView == null) {
                    convertView = mLayoutInflater.inflate(R.layout.lift_button_cell, null);
                    holder = new ViewHolder();

                    holder.liftButton = convertView.findViewById(R.id.button_lift);
                    holder.backView = convertView.findViewById(R.id.back_view);

                    convertView.setTag(holder);
                }  else {
                    holder = (ViewHolder) convertView.getTag();
                }

                Map<String, Object> dicData = dataAry.get(indexPath);

                int liftCount = (int)dicData.get("cen");
                holder.liftButton.setText(String.valueOf(liftCount));

                // Setting both sides of back_view to annexItemW makes every button a square sized
                // for four columns.
                ViewGroup.LayoutParams lp = holder.backView.getLayoutParams();
                lp.height = annexItemW;
                lp.width = annexItemW;
                holder.backView.setLayoutParams(lp);

                return convertView;
            }
        };

        gridView.setAdapter(annexAdpter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                long currentClickTime = SystemClock.elapsedRealtime();
                // Accepts a click only if more than 1000 ms have passed since the last accepted
                // one. For example, after a click at 5000, a click at 5800 is dropped and one at
                // 6100 is accepted. elapsedRealtime ignores wall-clock changes.
                if (currentClickTime - mLastClickTime > MIN_CLICK_INTERVAL) {
                    mLastClickTime = currentClickTime;
                    Map<String, Object> liftDic = dataAry.get(position);

                    Map<String, Object> oBackDic = new HashMap<>();
                    oBackDic.put("type", "backData");
                    oBackDic.put("riginalName", liftDic.get("riginalCode"));
                    oBackDic.put("levelCount", liftDic.get("cenStr"));

                    // The dialog stays open after a selection; dismissing it is left to the
                    // listener or the close button.
                    iOnSelectlListener.onSelected(oBackDic);
                }

            }
        });

        closeBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * The map passed here has type "backData", riginalName holding the raw code and levelCount
     * holding the floor string.
     */
    public interface IOnSelectlListener {
        /**
         * 选择后的回调
         */
        void onSelected(Map<String, Object> dic);
    }

    /**
     * Starts at 0, so the first click passes the check whenever the device has been up for more
     * than one second.
     */
    private long mLastClickTime= 0;

    private static final long MIN_CLICK_INTERVAL=1000;

    static class ViewHolder {
        /** 楼层按钮*/
        public TextView liftButton;
        /** 背景*/
        public RelativeLayout backView;
    }
}
