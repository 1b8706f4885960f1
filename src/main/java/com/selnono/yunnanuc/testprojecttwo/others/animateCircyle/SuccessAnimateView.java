/*
 * Animates a success mark into one shared Path. circleAnimation sweeps a circle over 400 ms, and
 * when it ends its listener calls hookAnimation, which adds a check mark over 200 ms. Both
 * animators write into mPath from their update listeners and call postInvalidate; onDraw only
 * strokes whatever the path holds. circleAnimation first cancels any animators and resets the
 * path, so calling it again starts the sequence over.
 */
package com.selnono.yunnanuc.testprojecttwo.others.animateCircyle;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class SuccessAnimateView extends View {

    private Paint mPaint; // 画笔

    private Path mPath;   // 存放圆和 “√” 的路径

    private ValueAnimator mAnimatorCircle; // 画圆 (圆从开口的地方开始)

    private ValueAnimator mAnimatorHook;  // 画勾 (√从圆终点的地方开始)

    private float mProgress;

    public SuccessAnimateView(Context context) {
        super(context);
        mPaint = new Paint();
        mPath = new Path();
        init();
    }

    public SuccessAnimateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint();
        mPath = new Path();
        init();
    }

    public SuccessAnimateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint = new Paint();
        mPath = new Path();
        init();
    }
    private void init() {
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(10f);
        mPaint.setAntiAlias(true);
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The colour is set on every draw; init sets only the style, the stroke width and
        // anti-aliasing.
        mPaint.setColor(Color.argb(255,90,205,100));

        canvas.drawPath(mPath,mPaint);

    }

    //开启圆的动画
    public void circleAnimation(){

        // Cancelling a ValueAnimator also reports onAnimationEnd, so cancelling a running circle
        // animator here calls its listener, which runs hookAnimation before the path is reset.
        if (mAnimatorCircle != null || mAnimatorHook != null){
            if (mAnimatorCircle != null) {
                mAnimatorCircle.cancel();
            }
            if (mAnimatorHook != null) {
                mAnimatorHook.cancel();
            }
        }

        mPath.reset();

        mAnimatorCircle = ValueAnimator.ofFloat(0,360f); //第一段动画，圈圆的动画

        mAnimatorCircle.setInterpolator(new LinearInterpolator());

        mAnimatorCircle.setDuration(400);

        mAnimatorCircle.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {

                //计算当前圆的进度,并画到到Path上

                mProgress = (float)animator.getAnimatedValue();

                // Each frame adds another arc rather than replacing the last one; all of them
                // start at 90 degrees (six o'clock, since angles run clockwise from three
                // o'clock). The 20 px inset keeps the 10 px stroke inside the view.
                mPath.addArc(20,20,getWidth()-20,getHeight()-20,90,mProgress);

                postInvalidate();

            }
        });

        mAnimatorCircle.addListener(new AnimatorListenerAdapter()/*这个接口实现对Animator各种事件的监听*/{
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                //结束后开启勾勾的动画
                hookAnimation();
            }
        });

        mAnimatorCircle.start();
    }

    //开启勾勾的动画

    public void hookAnimation(){

        // About 0.74, so the left stroke is drawn while hProgress is below 8 * vD, roughly 5.9 of
        // the 0–8 range.
        Double vD = (Math.sqrt(2D)/7) * (Math.sqrt(2D) + Math.sqrt(5D));

        //从左侧四分之一宽度、垂直居中处开始画勾

        mPath.moveTo(getWidth()/4, getHeight()/2);

        mAnimatorHook = ValueAnimator.ofFloat(0,8);   //第二段动画:勾勾的动画

        mAnimatorHook.setInterpolator(new LinearInterpolator());

        mAnimatorHook.setDuration(200);

        mAnimatorHook.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                float hProgress = (float) animator.getAnimatedValue();

                //画勾的左边(向右下)
                if (hProgress < 8 * vD){
                    // rLineTo moves relative to the last point, so each frame adds a segment whose
                    // length grows with hProgress. At hProgress 2, each axis moves 2 / 0.74 * 2 ≈
                    // 5.4 px.
                    mPath.rLineTo((float) (hProgress / vD) * 2f,(float) (hProgress / vD) * 2f);
                } else {

                //画勾的右边(向右上)
                mPath.rLineTo((float) (hProgress / vD) * 2f,-(float) (hProgress / vD) * 2f);

                }

                postInvalidate();
            }
        });

        mAnimatorHook.start();

    }
}
