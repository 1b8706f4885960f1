/*
 * Shows a dialog 70% of the screen wide with one button that dismisses it. Only the one-argument
 * constructor stores the context, and onCreate uses it to read the screen width.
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

public class NoNetDialog extends Dialog {


    private AppCompatButton btOne;

    private Context context = null;


    public NoNetDialog(Context context) {
        super(context);
        this.context = context;
    }

    public NoNetDialog(Context context, int theme) {
        super(context, theme);
    }


    protected NoNetDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_no_net);

        btOne = (AppCompatButton) findViewById(R.id.online_bt);

        int width = ScreenUtil.getScreenWidth(context);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // For example, a 1080 px screen gives 0.7 * 1080 = 756 px.
        params.width = (int) (width * 0.7);
        getWindow().setAttributes(params);
        // Applied after the width so the dialog is resized before its background is replaced.
        getWindow().setBackgroundDrawableResource(R.drawable.bg_custom_dialog);


        btOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // dismiss(), not cancel(), so no OnCancelListener runs when the button is pressed.
                dismiss();//取消按钮事件
            }
        });

    }

}
