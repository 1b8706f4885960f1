package com.selnono.yunnanuc.testprojecttwo.others.customdialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.selnono.yunnanuc.R;
import com.selnono.yunnanuc.testprojecttwo.utils.ScreenUtil;

/**
 * A confirm alert: title, message, a confirm and a cancel button. The setters chain in any order.
 * Each button calls its listener with this dialog and then dismisses it. A title or message never
 * set is hidden.
 */
public class CustomDialog extends Dialog {

    private Context context;

    private String title, message, confirm, cancel;

    private IOnConfirmListener confirmListener;

    private IOnCancelListener cancelListener;

    public CustomDialog(Context context) {
        super(context);
        this.context = context;
    }

    public CustomDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public CustomDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public CustomDialog setConfirm(String confirm, IOnConfirmListener listener) {
        this.confirm = confirm;
        this.confirmListener = listener;
        return this;
    }

    public CustomDialog setCancel(String cancel, IOnCancelListener listener) {
        this.cancel = cancel;
        this.cancelListener = listener;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_custom_dialog);

        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = (int) (ScreenUtil.getScreenWidth(context) * 0.8);
        getWindow().setAttributes(layoutParams);
        getWindow().setBackgroundDrawableResource(R.drawable.bg_custom_dialog);

        showText((TextView) findViewById(R.id.custom_dialog_title), title);
        showText((TextView) findViewById(R.id.custom_dialog_message), message);
        TextView confirmBt = findViewById(R.id.custom_dialog_confirm);
        TextView cancelBt = findViewById(R.id.custom_dialog_cancel);
        if (confirm != null) {
            confirmBt.setText(confirm);
        }
        if (cancel != null) {
            cancelBt.setText(cancel);
        }
        confirmBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (confirmListener != null) {
                    confirmListener.onConfirm(CustomDialog.this);
                }
                dismiss();
            }
        });
        cancelBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cancelListener != null) {
                    cancelListener.onCancel(CustomDialog.this);
                }
                dismiss();
            }
        });
    }

    private void showText(TextView view, String text) {
        if (text == null) {
            view.setVisibility(View.GONE);
        } else {
            view.setText(text);
        }
    }

    public interface IOnConfirmListener {
        void onConfirm(CustomDialog dialog);
    }

    public interface IOnCancelListener {
        void onCancel(CustomDialog dialog);
    }
}
