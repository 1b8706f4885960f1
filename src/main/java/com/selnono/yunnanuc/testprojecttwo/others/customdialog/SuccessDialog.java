/*
 * Shows a 130dp square success message that closes itself after about 1.8 s. A BaseTimerTask,
 * built with this dialog as its ITimerListener, is scheduled once on a Timer. onTimer posts the
 * dismiss to the activity's UI thread. If the dialog is dismissed earlier by other means, the
 * dismiss listener cancels the timer.
 */
package com.selnono.yunnanuc.testprojecttwo.others.customdialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnono.yunnanuc.R;
import com.selnono.yunnanuc.testprojecttwo.utils.ScreenUtil;
import com.selnono.yunnanuc.testprojecttwo.utils.timer.BaseTimerTask;
import com.selnono.yunnanuc.testprojecttwo.utils.timer.ITimerListener;

import java.util.Timer;

public class SuccessDialog extends Dialog implements ITimerListener {

    /**
     * Null when no task is pending: it is set in openATimer and cleared when the dialog is
     * dismissed.
     */
    private Timer mTimer = null;

    private ImageView successStabeImage;

    private TextView successText;

    private String contentStr;

    private Context context = null;

    public SuccessDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * The context must be an Activity, because onTimer casts it to Activity to reach the UI thread
     * and check whether the activity is destroyed.
     */
    public SuccessDialog(Context context, String string) {
        super(context);
        this.context = context;
         this.contentStr = string;
    }

    protected SuccessDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.success_animate_view);

        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();

        layoutParams.width = ScreenUtil.getPxByDp(130, context);
        layoutParams.height = ScreenUtil.getPxByDp(130, context);

        getWindow().setAttributes(layoutParams);

        // A touch outside the dialog does not close it; closing is left to the timer or the Back
        // key.
        setCanceledOnTouchOutside(false);

        getWindow().setBackgroundDrawableResource(R.drawable.success_dialog);

        successStabeImage = findViewById(R.id.success_two_image);
        successText = findViewById(R.id.success_text);

        successText.setText(contentStr);

        openATimer();

        // Cancelling here stops a pending task from firing after the dialog is already closed, and
        // nulling the field marks that no task is pending.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mTimer != null) {
                    mTimer.cancel();
                    mTimer = null;
                }
            }
        });

    }

    /**
     * schedule(task, delay) with no period runs the task once, 1800 ms after onCreate.
     */
    private void openATimer() {
        mTimer = new Timer();
        BaseTimerTask task = new BaseTimerTask(this);
        mTimer.schedule(task, 1800);
    }

    @Override
    public void onTimer() {
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Once the activity is destroyed, its window is gone, so the dismiss is skipped.
                if (((Activity) context).isDestroyed()) {
                    return;
                }
                dismiss();
            }
        });
    }
}
