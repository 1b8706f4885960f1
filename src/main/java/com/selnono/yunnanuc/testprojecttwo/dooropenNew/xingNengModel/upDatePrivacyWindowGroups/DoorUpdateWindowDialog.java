/*
 * Shows a dialog that cannot be closed with the back key, sized to the screen, with an image
 * spinning endlessly until the dialog is dismissed. The dialog is sized and started in onCreate.
 * Its only button dismisses it, and the dismiss listener stops the spinning.
 */
package com.selnono.yunnanuc.testprojecttwo.dooropenNew.xingNengModel.upDatePrivacyWindowGroups;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnono.yunnanuc.R;
import com.selnono.yunnanuc.testprojecttwo.utils.ScreenUtil;

public class DoorUpdateWindowDialog extends Dialog {

    private Context context = null;
    private TextView backBt;
    private ImageView circyleImg;
    private IOnConfirmListener confirmListener;
    public interface IOnConfirmListener{
        void onConfirm(DoorUpdateWindowDialog dialog);
    }
    /**
     * The listener is kept in a field; the code shown here never invokes it.
     */
    public DoorUpdateWindowDialog(Context context,IOnConfirmListener confirmListener) {
        super(context);
        this.context = context;
        this.confirmListener=confirmListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature has to be requested before setContentView, which is why it runs
        // first; Android throws if a feature is requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_customtwo_dialog_two);

        backBt=findViewById(R.id.houtai_bt);
        circyleImg=findViewById(R.id.circyle_img);

        setCancelable(false);//禁用返回键取消
        int screenWidth = ScreenUtil.getScreenWidth(context);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // Width is 72% of the screen, truncated by the int cast: on a 1080 px wide screen, 1080 *
        // 0.72 = 777.6, which gives 777 px.
        layoutParams.width= (int) (screenWidth * 0.72);
        layoutParams.height = ScreenUtil.getPxByDp(170,context);
        getWindow().setAttributes(layoutParams);
        getWindow().setBackgroundDrawableResource(R.drawable.bg_custom_dialog);

        // The pivot of 0.5 relative to the view itself makes the image turn about its own centre,
        // one full turn from 0 to 360 degrees.
        RotateAnimation animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);//旋转的动画
        LinearInterpolator interpolator = new LinearInterpolator();
        animation.setInterpolator(interpolator);//使用空间插值的值来定义动画过程
        //（-1表示一直动画。如果设置为0，则仅执行一次动画）
        animation.setRepeatCount(-1);
        //动画执行的整个周期将持续多长时间，以毫秒为单位。默认值为0
        animation.setDuration(2000);//旋转的周期是两秒
        circyleImg.startAnimation(animation);
        backBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // With a repeat count of -1 the animation never ends by itself, so it is cleared here on
        // every dismiss.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                circyleImg.clearAnimation();
            }
        });

    }
}
