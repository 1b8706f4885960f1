/*
 * Shows a full-screen success sheet, anchored to the bottom, with a back icon and three buttons.
 * Each button calls its own listener with this dialog and then dismisses the dialog, and the back
 * icon only dismisses it. When useForPay is false, onCreate swaps the title, tip and second-button
 * texts and hides the third button. Only the six-argument constructor sets context, useForPay and
 * the listeners, and onCreate reads context and useForPay, so build the dialog through that
 * constructor before calling show.
 */
package com.selnono.yunnanuc.testprojecttwo.others.customdialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnono.yunnanuc.R;
import com.selnono.yunnanuc.testprojecttwo.utils.ScreenUtil;

public class SuccessViewDialog extends Dialog implements  View.OnClickListener{

    private Context context = null;
    private Activity currentActivity;
    private ImageView backBt;
    private TextView viewTitle,successTip,btOne,btTwo,btThree;
    /**
     * Boxed flag that onCreate unboxes. True keeps the layout's own texts and the third button;
     * false uses the alternative texts and hides the third button.
     */
    private Boolean useForPay;



    private IOnBtOneListener btOneListener;
    private IOnBtTwoListener btTwoListener;
    private IOnBtThreeListener btThreeListener;

    /**
     * Each callback gets this dialog as its argument, and onClick dismisses the dialog as soon as
     * the callback returns.
     */
    public interface IOnBtOneListener{
        void onBtOne(SuccessViewDialog dialog);
    }

    public interface IOnBtTwoListener{
        void onBtTwo(SuccessViewDialog dialog);
    }

    public interface IOnBtThreeListener{
        void onBtThree(SuccessViewDialog dialog);
    }

    public SuccessViewDialog(Context context, int themeResId) {
        super(context, themeResId);
    }


    /**
     * Stores every value that onCreate and onClick read. onClick calls the listener of the tapped
     * button without a null check, so pass a listener for each button.
     */
    public SuccessViewDialog(Context context,Activity currentActivity,Boolean useForPay, IOnBtOneListener btOneListener, IOnBtTwoListener btTwoListener, IOnBtThreeListener btThreeListener) {
        super(context);
        this.context = context;
        this.currentActivity = currentActivity;
        this.btOneListener = btOneListener;
        this.btTwoListener = btTwoListener;
        this.btThreeListener = btThreeListener;
        this.useForPay=useForPay;
    }


    protected SuccessViewDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.pay_success_result_view);
        //设置dialog大小
        int width = ScreenUtil.getScreenWidth(context);
        int height =  ScreenUtil.getScreenHeight(context);
        WindowManager.LayoutParams lp = this.
                getWindow().getAttributes();
        lp.width = width;//设置对话框的宽度
        lp.height =height;
        this.getWindow().setAttributes(lp);
        this.getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setBackgroundDrawableResource(R.drawable.pay_dialog);
        getWindow().getAttributes().windowAnimations = R.style.ActionSheetDialogStyle;
        backBt=findViewById(R.id.back_bt_icon);
        viewTitle=findViewById(R.id.title_label);
        successTip=findViewById(R.id.tip_label);
        btOne=findViewById(R.id.new_success_btone);
        btTwo=findViewById(R.id.new_success_bttwo);
        btThree=findViewById(R.id.new_success_btthree);
        // Shown explicitly so pay mode always has the third button. The branch below uses
        // INVISIBLE rather than GONE, so the button keeps its layout space.
        btThree.setVisibility(View.VISIBLE);
        backBt.setOnClickListener(this);
        btOne.setOnClickListener(this);
        btTwo.setOnClickListener(this);
        btThree.setOnClickListener(this);




        // Runs after the click listeners are attached; only the texts and the third button's
        // visibility differ between the two modes.
        if(!useForPay) {
            btTwo.setText("查看/分享发票");
            viewTitle.setText("线上开票");
            successTip.setText("电子发票开具成功");
            btThree.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public void onClick(View v) {
        // Buttons are told apart by view id, and any id that is not listed is ignored.
        switch (v.getId()) {
            case R.id.new_success_btone:

                btOneListener.onBtOne(SuccessViewDialog.this);
                dismiss();
                break;
            case R.id.new_success_bttwo:
                btTwoListener.onBtTwo(SuccessViewDialog.this);
                dismiss();
                break;
            case R.id.new_success_btthree:
                btThreeListener.onBtThree(SuccessViewDialog.this);
                dismiss();
                break;
            case R.id.back_bt_icon:
                dismiss();
                break;

        }
    }

}
