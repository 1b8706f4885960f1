/*
 * Offers two ways to contact service, online or by phone, in a dialog 70% of the screen wide. Each
 * button calls its listener with this dialog and then dismisses it. The listeners come from
 * setServiceDialog, which must be called before either button is tapped.
 */
package com.selnono.yunnanuc.testprojecttwo.others.customdialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.widget.AppCompatButton;

import com.selnono.yunnanuc.R;
import com.selnono.yunnanuc.testprojecttwo.utils.ScreenUtil;

public class ServiceDialog extends Dialog {

    private Context context = null;

    private AppCompatButton btOne,btTwo;

    private ServiceDialog.IOnLineListener onLineListener;

    private ServiceDialog.IOnPhoneListener onPhoneListener;

    /**
     * Only this constructor sets the context field that onCreate passes to ScreenUtil; the other
     * two leave it null.
     */
    public ServiceDialog(Context context) {
        super(context);
        this.context = context;
    }

    public ServiceDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected ServiceDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * lis1 handles the online button and lis2 the phone button. Both are stored as given and
     * called without checks.
     */
    public void setServiceDialog(ServiceDialog.IOnLineListener lis1, ServiceDialog.IOnPhoneListener lis2){
        onLineListener = lis1;
        onPhoneListener = lis2;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_service_dialog);

        btOne = findViewById(R.id.online_bt);
        btTwo = findViewById(R.id.phone_bt);

        int screenWidth = ScreenUtil.getScreenWidth(context);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();

        // Only the width is changed: on a 1080 px wide screen it becomes 756 px. The height stays
        // whatever the window attributes already held.
        layoutParams.width = (int) (screenWidth * 0.7);
        getWindow().setAttributes(layoutParams);

        getWindow().setBackgroundDrawableResource(R.drawable.bg_custom_dialog);

        btOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener receives the dialog while it is still showing; the dismiss follows
                // right after the listener returns.
                onLineListener.onLine(ServiceDialog.this);
                dismiss();
            }
        });

        btTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onPhoneListener.onPhone(ServiceDialog.this);
                dismiss();
            }
        });
    }

    public interface IOnLineListener{
        void onLine(ServiceDialog dialog);
    }

    public interface IOnPhoneListener{
        void onPhone(ServiceDialog dialog);
    }
}
