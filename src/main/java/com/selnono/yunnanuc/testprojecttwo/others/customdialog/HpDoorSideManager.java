/*
 * Door-access dialog with two action buttons and a close icon, which records in shared preferences
 * whether the user went on. onCreate writes "isOpenMenJin" = "yes", and the cancel listener
 * rewrites it to "no" unless ifGoto is set. The action buttons call their listener, set ifGoto and
 * dismiss, so the value stays "yes". The close icon calls its listener and then cancels, so the
 * value ends as "no".
 */
package com.selnono.yunnanuc.testprojecttwo.others.customdialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.selnono.yunnanuc.R;
import com.selnono.yunnanuc.testprojecttwo.utils.ScreenUtil;
import com.selnono.yunnanuc.testprojecttwo.utils.sharePreferences.SpUtils;

public class HpDoorSideManager extends Dialog implements View.OnClickListener {

    //第一个按钮
    private IOnBtOneListener conOneListener;

    //第二个按钮
    private IOnBtTwoListener conTwoListener;

    //取消
    private IOnCancelListener cancelListener;


    private Button btOne;

    private Button btTwo;

    private ImageView cancelBt;

    private Context context = null;

    /**
     * Set by either action button just before dismiss; the cancel listener reads it to decide
     * whether to keep "yes".
     */
    private Boolean ifGoto = false;

    public HpDoorSideManager(Context context, int theme) {
        super(context, theme);
    }


    /**
     * Only this constructor stores the context and the listeners that onCreate and onClick use.
     */
    public HpDoorSideManager(Context context, IOnBtOneListener onBtOneListener, IOnBtTwoListener onBtTwoListener
            ,IOnCancelListener onCancelListener) {
        super(context);
        this.context = context;
        this.conOneListener = onBtOneListener;
        this.conTwoListener = onBtTwoListener;
        this.cancelListener = onCancelListener;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.hp_door_sideview);
        // Written before the user picks anything, so a dialog closed by an action button leaves
        // "yes" in place.
        SpUtils.setValue(context, "isOpenMenJin", "yes");


        int width = ScreenUtil.getScreenWidth(context);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // 75% of the screen width, e.g. a 1080 px screen gives 810 px; the height is a fixed 220
        // dp in pixels.
        params.width = (int) (width * 0.75);
        params.height = ScreenUtil.getPxByDp(220, context);

        getWindow().setAttributes(params);
        getWindow().setBackgroundDrawableResource(R.drawable.bg_custom_dialog_one);


        //初始化信息
        btOne = (Button) findViewById(R.id.btone);
        btTwo = (Button) findViewById(R.id.bttwo);
        cancelBt = (ImageView) findViewById(R.id.cancel_bt);

        //绑定事件
        btOne.setOnClickListener(this);
        btTwo.setOnClickListener(this);
        cancelBt.setOnClickListener(this);

        //关闭触发事件
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                // Runs only on cancel (back key, outside touch or the close icon). The action
                // buttons below use dismiss(), which does not call it.
                if (ifGoto == false) {//不是点击跳转to
                    //点击取消，没打开门禁
                    SpUtils.setValue(context, "isOpenMenJin", "no");
                }
            }
        });

    }

    @Override
    public void onClick(View view) {


        if (view.getId() == R.id.btone) {
            conOneListener.onConfirm(this);
            // Set after the listener has run, so ifGoto is still false while the listener runs.
            ifGoto = true;
            dismiss();
        } else if (view.getId() == R.id.bttwo) {
            conTwoListener.onConfirm(this);
            ifGoto = true;
            dismiss();

        } else if (view.getId() == R.id.cancel_bt) {
            // cancel() after the listener fires the OnCancelListener set in onCreate, which stores
            // "no".
            cancelListener.onCancel(this);
            cancel();
        }
    }



    //第一个接口
    public interface IOnBtOneListener {

        void onConfirm(HpDoorSideManager ina);
    }

    //第二个接口
    public interface IOnBtTwoListener {

        void onConfirm(HpDoorSideManager ina);
    }

    //取消
    public interface IOnCancelListener {

        void onCancel(HpDoorSideManager ina);
    }

}
