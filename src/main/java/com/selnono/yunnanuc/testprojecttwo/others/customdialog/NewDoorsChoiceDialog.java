/*
 * Shows a full-width dialog with four options, raised 300 dp from its default position and dimming
 * the screen behind it to 0.3. Each option calls its own listener with the dialog and then cancels
 * it, which also fires any OnCancelListener. Only the five-argument constructor stores the context
 * and the four listeners, and onCreate and all four click handlers depend on them. The other
 * constructors leave these fields null.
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

public class NewDoorsChoiceDialog extends Dialog {

    private IOnOnelListener iOnOnelListener;

    private IOnTwoListener iOnTwoListener;

    private IOnThreeListener iOnThreeListener;

    private IOnFourListener iOnFourListener;


    private TextView btOne;

    private TextView btTwo;

    private TextView btThree;

    private TextView btFour;

    /**
     * onCreate reads the screen width through this.
     */
    private Context context = null;


    public NewDoorsChoiceDialog(Context context, int theme) {
        super(context, theme);
    }


    public NewDoorsChoiceDialog(Context context, IOnOnelListener iOnCateListener, IOnTwoListener iOnCateTwoListener,
                                IOnThreeListener iOnCateThreeListener,IOnFourListener iOnCateFourListener) {
        super(context);
        this.context = context;
        this.iOnOnelListener = iOnCateListener;
        this.iOnTwoListener = iOnCateTwoListener;
        this.iOnThreeListener = iOnCateThreeListener;
        this.iOnFourListener = iOnCateFourListener;

    }


    protected NewDoorsChoiceDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.newdoors_choice_dialog);


        int width = ScreenUtil.getScreenWidth(context);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = width;
        // A negative y moves the window up from where its gravity places it; -300 dp is converted
        // to pixels first.
        params.y = ScreenUtil.getPxByDp(-300, getContext());
        params.dimAmount = 0.3f;//设置背景透明度
        getWindow().setAttributes(params);
        // Set after the window attributes so the size and dim amount apply together with this
        // background.
        getWindow().setBackgroundDrawableResource(R.drawable.avatar_choice_back);

        btOne = (TextView) findViewById(R.id.view_bt_one);
        btTwo = (TextView) findViewById(R.id.view_bt_two);
        btThree = (TextView) findViewById(R.id.view_bt_three);
        btFour = (TextView) findViewById(R.id.view_bt_four);

        btOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The listener runs before cancel(), so the dialog is still showing when the
                // listener gets it.
                iOnOnelListener.onOne(NewDoorsChoiceDialog.this);
                cancel();
            }
        });
        btTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                iOnTwoListener.onTwo(NewDoorsChoiceDialog.this);
                // Cancelling after each choice closes the dialog whichever option is picked.
                cancel();
            }
        });

        btThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                iOnThreeListener.onThree(NewDoorsChoiceDialog.this);
                cancel();
            }
        });

        btFour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                iOnFourListener.onFour(NewDoorsChoiceDialog.this);
                cancel();
            }
        });

    }

    /**
     * Each option has its own single-method interface, so callers pass four separate callbacks.
     */
    public interface IOnTwoListener {
        void onTwo(NewDoorsChoiceDialog NewDoorsChoiceDialog);
    }

    public interface IOnOnelListener {
        void onOne(NewDoorsChoiceDialog NewDoorsChoiceDialog);
    }

    public interface IOnThreeListener {
        void onThree(NewDoorsChoiceDialog NewDoorsChoiceDialog);
    }

    public interface IOnFourListener {
        void onFour(NewDoorsChoiceDialog NewDoorsChoiceDialog);
    }

}
