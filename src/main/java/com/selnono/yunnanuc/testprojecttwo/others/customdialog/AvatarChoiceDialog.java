/*
 * Shows a full-width dialog with two options, raised from the window's default position and
 * dimming the screen behind it. Each option calls its own listener with the dialog, then cancels
 * it. Only the three-argument constructor stores the listeners and the context used for sizing,
 * and onCreate and both click handlers depend on them.
 */
package com.selnono.yunnanuc.testprojecttwo.others.customdialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.selnono.yunnanuc.R;
import com.selnono.yunnanuc.testprojecttwo.utils.ScreenUtil;

public class AvatarChoiceDialog extends Dialog {

    private IOnOnelListener iOnOnelListener;

    private IOnTwoListener iOnTwoListener;


    private TextView btOne;

    private TextView btTwo;

    /**
     * Set only by the listener constructor; onCreate reads the screen width through it.
     */
    private Context context = null;


    public AvatarChoiceDialog(Context context, int theme) {
        super(context, theme);
    }


    public AvatarChoiceDialog(Context context, IOnOnelListener iOnCateListener, IOnTwoListener iOnCateTwoListener) {
        super(context);
        this.context = context;
        this.iOnOnelListener = iOnCateListener;
        this.iOnTwoListener = iOnCateTwoListener;

    }


    protected AvatarChoiceDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.avatar_choice_dialog);


        // The window takes the full screen width. A y of -230 dp, converted to pixels, moves it up
        // from where its gravity places it.
        int width = ScreenUtil.getScreenWidth(context);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = width;
        params.y = ScreenUtil.getPxByDp(-230, getContext());
        params.dimAmount = 0.3f;//设置背景透明度
        getWindow().setAttributes(params);
        // Replaces the default window background after the size and dim amount have been applied.
        getWindow().setBackgroundDrawableResource(R.drawable.avatar_choice_back);

        btOne = (TextView) findViewById(R.id.view_bt_one);
        btTwo = (TextView) findViewById(R.id.view_bt_two);

        btOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The listener runs before cancel(), so the dialog is still showing when the
                // listener gets it. cancel() also fires any OnCancelListener, which dismiss()
                // would not.
                iOnOnelListener.onOne(AvatarChoiceDialog.this);
                cancel();
            }
        });
        btTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Same order as the first option: listener first, then cancel().
                iOnTwoListener.onTwo(AvatarChoiceDialog.this);
                cancel();
            }
        });


    }

    public interface IOnTwoListener {
        void onTwo(AvatarChoiceDialog AvatarChoiceDialog);
    }

    public interface IOnOnelListener {
        void onOne(AvatarChoiceDialog AvatarChoiceDialog);
    }

}
