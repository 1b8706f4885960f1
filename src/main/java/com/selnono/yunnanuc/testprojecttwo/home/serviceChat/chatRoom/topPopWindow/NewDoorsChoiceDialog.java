/*
 * A title-less, full-width dialog placed at a caller-given vertical offset, with two text buttons.
 * Tapping a button calls its listener with the dialog and then cancels the dialog. Only the
 * five-argument constructor stores the context, listeners and offset that onCreate and the click
 * handlers read.
 */
package com.selnono.yunnanuc.testprojecttwo.home.serviceChat.chatRoom.topPopWindow;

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

    private Context context = null;
    private TextView btOne;
    private TextView btTwo;
    /**
     * Becomes the window's y offset, in pixels, in onCreate.
     */
    private int positionY;

    private IOnOnelListener iOnOnelListener;
    private IOnTwoListener iOnTwoListener;
    private IOnThreeListener iOnThreeListener;
    public NewDoorsChoiceDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Only stores the listeners and the offset for onCreate; nothing is laid out until the dialog
     * is shown.
     */
    public NewDoorsChoiceDialog(Context context, int posY, IOnOnelListener cameraListener, IOnTwoListener albumListener, IOnThreeListener callsListener) {
        super(context);
        this.context = context;
        this.iOnOnelListener = cameraListener;
        this.iOnTwoListener = albumListener;
        this.iOnThreeListener = callsListener;
        this.positionY = posY;
    }

    protected NewDoorsChoiceDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, since window features can only be requested before
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.newdoors_choice_dialog);
        //宽度全屏
        int screenW = ScreenUtil.getScreenWidth(context);
        WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值
        // Setting the width to the full screen width makes the dialog span edge to edge.
        p.width = screenW;
        p.y = positionY;
        p.dimAmount = 0.3f;     // 背景遮盖程度, 0为透明
        // The attributes are written back once, after all three fields have changed.
        getWindow().setAttributes(p);
        getWindow().setBackgroundDrawableResource(R.drawable.avatar_choice_back);

        btOne = (TextView) this.findViewById(R.id.view_bt_one);
        btTwo = (TextView) this.findViewById(R.id.view_bt_two);

        btOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener runs first and receives the dialog itself; cancel then closes it,
                // so any cancel listener fires after the choice is handled.
                iOnOnelListener.onOne(NewDoorsChoiceDialog.this);
                cancel();
            }
        });
        btTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                iOnTwoListener.onTwo(NewDoorsChoiceDialog.this);
                cancel();
            }
        });
    }
    public interface IOnOnelListener{
        void onOne(NewDoorsChoiceDialog dialog);
    }
    public interface IOnTwoListener {
        void onTwo(NewDoorsChoiceDialog dialog);
    }
    public interface IOnThreeListener {
        void onThree(NewDoorsChoiceDialog dialog);
    }
}
