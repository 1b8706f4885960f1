/*
 * A dialog anchored to the bottom of the screen, full screen wide and 194 dp tall, offering five
 * choices. A tap closes it and passes the choice number, 1 to 5, to the callback given at
 * construction.
 */
package com.selnono.yunnanuc.testprojecttwo.home.serviceChat.chatRoom.addItemManager;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.selnono.yunnanuc.R;
import com.selnono.yunnanuc.testprojecttwo.utils.ScreenUtil;

public class AddItemTypeDialog extends Dialog implements View.OnClickListener {
    private Context context = null;

    private RelativeLayout btOne, btTwo, btThree, btFour, btFive;

    //启动回传接口
    private IonWhichToSelected ionWhichToSelected;
    //构造函数
    public AddItemTypeDialog(Context context, IonWhichToSelected ionWhichToSelected) {
        super(context);
        this.context = context;
        this.ionWhichToSelected = ionWhichToSelected;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The no-title feature has to be requested before setContentView, because Android rejects
        // window features once content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_addchat_item);

        int screenWidth = ScreenUtil.getScreenWidth(context);

        WindowManager.LayoutParams layoutParams = this.getWindow().getAttributes();
        //初始化宽高
        layoutParams.width = screenWidth;
        // 194 dp is converted to pixels so the panel keeps the same physical height on every
        // screen density.
        layoutParams.height = ScreenUtil.getPxByDp(194f, context);
        this.getWindow().setAttributes(layoutParams);
        this.getWindow().setGravity(Gravity.BOTTOM);
        this.getWindow().setBackgroundDrawableResource(R.drawable.pay_dialog);

        btOne = findViewById(R.id.bt_one);
        btTwo = findViewById(R.id.bt_two);
        btThree = findViewById(R.id.bt_three);
        btFour = findViewById(R.id.bt_four);
        btFive = findViewById(R.id.bt_five);

        btOne.setOnClickListener(this);
        btTwo.setOnClickListener(this);
        btThree.setOnClickListener(this);
        btFour.setOnClickListener(this);
        btFive.setOnClickListener(this);

    }

    //================按钮点击==================
    @Override
    public void onClick(View v) {
        // Dismissing first closes the dialog even for an id the switch does not match, and the
        // callback runs while the dialog is already closing.
        dismiss();
        switch (v.getId()) {
            // Each button id maps to its own number, bt_one to 1 through bt_five to 5, so the
            // order of the cases does not matter.
            case R.id.bt_five:
                ionWhichToSelected.onResult(5);
                break;
            case R.id.bt_four:
                ionWhichToSelected.onResult(4);
                break;
            case R.id.bt_one:
                ionWhichToSelected.onResult(1);
                break;
            case R.id.bt_three:
                ionWhichToSelected.onResult(3);
                break;
            case R.id.bt_two:
                ionWhichToSelected.onResult(2);
                break;
        }
    }


    //回执接口
    public interface IonWhichToSelected {
        /**
         * resultType is 1 to 5, matching the button that was tapped.
         */
        void onResult(int resultType);
    }
}
