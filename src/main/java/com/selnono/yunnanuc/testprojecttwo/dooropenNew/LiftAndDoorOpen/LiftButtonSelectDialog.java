/*
 * Shows a small untitled notice of the chosen lift floor and closes itself after four seconds. The
 * three-argument constructor stores the floor map that onCreate reads. levelCount fills the level
 * label, and when itemDoorName has more than four segments, segment 4 supplies the lift name in
 * the tip text. onCreate sizes the window and starts a Timer whose task dismisses the dialog, and
 * the dismiss listener cancels that Timer.
 */
package com.selnono.yunnanuc.testprojecttwo.dooropenNew.LiftAndDoorOpen;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.selnono.yunnanuc.R;
import com.selnono.yunnanuc.testprojecttwo.utils.ScreenUtil;

import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class LiftButtonSelectDialog extends Dialog {

    private TextView selectLevelLabel,tipTextLabel;
    private IOnSelectListener iOnSelectListener;
    private Map<String,Object> dic;
    private Context context;

    public LiftButtonSelectDialog(Context context,Map<String,Object> inputdic,IOnSelectListener inputOnSelectListener) {
        super(context);
        this.context = context;
        iOnSelectListener = inputOnSelectListener;
        dic = inputdic;
    }

    /**
     * Leaves context and dic unset, while onCreate reads both. Only the three-argument constructor
     * prepares the dialog for display.
     */
    public LiftButtonSelectDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected LiftButtonSelectDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_lift_item_select);
        int screenWidth = ScreenUtil.getScreenWidth(context);
        ScreenUtil.getScreenHeight(context);
        Log.d("TAG", "onCreate: wosdahoisdgsfgd///"+dic);
        selectLevelLabel = (TextView) findViewById(R.id.level_label);
        tipTextLabel = (TextView) findViewById(R.id.tip_label);

        String levelName = (String) dic.get("levelCount");
        selectLevelLabel.setText(levelName);

        List<String> itemNamesAry = (List<String>) dic.get("itemDoorName");
        String liftName = "";
        // With four or fewer segments the name stays empty, so level 5 gives the tip
        // 已选择5层，正在点亮中...
        if (itemNamesAry.size()>4) {
            liftName = itemNamesAry.get(4);
        }
        tipTextLabel.setText("已选择"+liftName+levelName+"层，正在点亮中...");

        WindowManager.LayoutParams layoutParams = getWindow().getAttributes(); // 获取对话框当前的参数值
        layoutParams.width = (int) (screenWidth * 0.8); // 宽度为屏幕寛度的 80%
        // Fixed height of 140dp, converted to pixels for the current screen.
        layoutParams.height = ScreenUtil.getPxByDp(140,context);
        getWindow().setAttributes(layoutParams);
        getWindow().setBackgroundDrawableResource(R.drawable.bg_custom_dialog_forlift);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Cancels the pending auto-dismiss when the dialog closes first, and clears the
                // field.
                if(mTimerTwo!=null){
                    mTimerTwo.cancel();
                    mTimerTwo = null;
                }
            }
        });

        // The task runs on the Timer's own background thread after 4000 ms, not on the UI thread.
        mTimerTwo = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                dismiss();
            }
        };
        mTimerTwo.schedule(task,4000);
    }




    /**
     * Created in onCreate and cleared in the dismiss listener.
     */
    private Timer mTimerTwo;



    public interface IOnSelectListener{
        void onSelect(String which);
    }
}
