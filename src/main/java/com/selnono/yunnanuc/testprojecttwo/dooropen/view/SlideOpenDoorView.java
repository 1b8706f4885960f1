/*
 * RelativeLayout the user drags horizontally to open a door. ACTION_DOWN records the finger's raw
 * X and the view's on-screen left edge, and ACTION_MOVE sets translationX from them, clamped
 * between 0 and the screen width minus 188 dp. Reaching the upper bound sets ifFinshSlide and
 * calls finishAction. Once that flag is set, touch events fall through to RelativeLayout's default
 * handling, and the view stays at the end until reSetSlide clears the flag.
 */
package com.selnono.yunnanuc.testprojecttwo.dooropen.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.selnono.yunnanuc.testprojecttwo.utils.ScreenUtil;

/**
 * description:
 * 滑动开门的自定义view
 */

public class SlideOpenDoorView extends RelativeLayout{
    public SlideOpenDoorView(Context context) {
        super(context);
    }

    public SlideOpenDoorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public SlideOpenDoorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SlideOpenDoorView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    //-------------------------------------------------------------

    //滑动开门逻辑：布局跟随手指位移，滑到最右侧时完成开门（finishAction），
    //未完成时手指抬起则取消（cancelAction）并回到原来的位置
    private float x = 0;
    private boolean ifFinshSlide = false;//判断是否是开门完成了的，如果完成了就不能滑动了。
    /**
     * The view's left edge in screen pixels at ACTION_DOWN, taken from getGlobalVisibleRect.
     */
    private float startX;

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if(!ifFinshSlide){
            switch (event.getAction()){
                case MotionEvent.ACTION_MOVE:
                    float moveX = event.getRawX();
                    // Left edge plus finger travel minus 51 dp. If the view rests with its left
                    // edge at 51 dp, zero travel gives a translation of 0. Example at 3x density
                    // (51 dp = 153 px): startX 153, down at 200, finger at 500 gives 153 + 500 -
                    // 200 - 153 = 300.
                    float finalMoveX = startX+moveX-x-ScreenUtil.getPxByDp(51,getContext());
                    //布局前边 和后边进行自动的补齐
                    int minX = ScreenUtil.getScreenWidth(getContext()) - ScreenUtil.getPxByDp(188,this.getContext());//取最大值
                    if(finalMoveX < 0){
                        finalMoveX = 0;
                    }else if(finalMoveX >= minX){
                        finalMoveX = minX;
                        //开门事件的开启
                        ifFinshSlide = true;//标记已经滑动完成
                        finishAction();
                    }
                    setTranslationX(finalMoveX);
                    Log.d("传送",String.valueOf(finalMoveX));
                    break;
                case MotionEvent.ACTION_UP:
                    float endRawX = event.getRawX();//移动的时候记录的是RawX
                    int tuo = ScreenUtil.getPxByDp(51,getContext());
                    int jiaoshui = ScreenUtil.getScreenWidth(getContext());
                    int summ = jiaoshui-ScreenUtil.getPxByDp(188,getContext());
                    // Lifting the finger before the upper bound is reached sends the view back to
                    // translation 0.
                    if(!ifFinshSlide) cancelAction();
                    break;
                case MotionEvent.ACTION_DOWN:
                    x = event.getRawX();//记录开始的目标值
                    Rect rect=new Rect();
                    this.getGlobalVisibleRect(rect);
                    startX = rect.left;//记录图层开始的位置
                    break;
                default:
                    break;
            }
            // Consuming ACTION_DOWN is required; otherwise the MOVE and UP events of the gesture
            // would not be delivered here.
            return true;
        }
        return super.onTouchEvent(event);
    }

    private void cancelAction(){
        Log.d("取消操作","tester");
        reSetSlide();
    }

    private void finishAction(){
        Log.d("完成操作","tester");
    }

    private void reSetSlide(){
        this.setTranslationX(0);
        // Clearing the flag makes the view draggable again.
        ifFinshSlide = false;
    }

}
