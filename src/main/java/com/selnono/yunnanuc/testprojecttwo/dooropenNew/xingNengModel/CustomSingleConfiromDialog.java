/*
 * Collects the title, message and button text through chained setters before the dialog is shown.
 * onCreate runs on the first show and copies them into the layout, so setters called after that
 * don't reach the views already filled. The window is sized to 80% of the screen width on a custom
 * background. The confirm button does nothing but call the listener.
 */
package com.selnono.yunnanuc.testprojecttwo.dooropenNew.xingNengModel;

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
 * A one-button alert: title, message and a confirm button that calls its listener with this
 * dialog (the caller dismisses it). The setters chain in any order.
 */
public class CustomSingleConfiromDialog extends Dialog {

    /**
     * Kept for the screen-width lookup in onCreate.
     */
    private Context context;

    private String title, message, confirm;

    private IOnConfirmListener confirmListener;

    public CustomSingleConfiromDialog(Context context) {
        super(context);
        this.context = context;
    }

    public CustomSingleConfiromDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public CustomSingleConfiromDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    /**
     * A null label keeps the layout's own button text; a null listener leaves the button without
     * effect.
     */
    public CustomSingleConfiromDialog setConfirm(String confirm, IOnConfirmListener listener) {
        this.confirm = confirm;
        this.confirmListener = listener;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because a window feature can't be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_custom_single_dialog);

        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // e.g. a 1080-pixel-wide screen gives a dialog 864 pixels wide; the cast drops any
        // fraction.
        layoutParams.width = (int) (ScreenUtil.getScreenWidth(context) * 0.8);
        getWindow().setAttributes(layoutParams);
        getWindow().setBackgroundDrawableResource(R.drawable.bg_custom_dialog);

        ((TextView) findViewById(R.id.custom_dialog_title)).setText(title);
        ((TextView) findViewById(R.id.custom_dialog_message)).setText(message);
        TextView confirmBt = findViewById(R.id.custom_dialog_confirm);
        if (confirm != null) {
            confirmBt.setText(confirm);
        }
        confirmBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (confirmListener != null) {
                    confirmListener.onConfirm(CustomSingleConfiromDialog.this);
                }
            }
        });
    }

    public interface IOnConfirmListener {
        void onConfirm(CustomSingleConfiromDialog dialog);
    }
}
