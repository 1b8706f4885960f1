/*
 * Draws one stroked arc that grows clockwise from twelve o'clock, with progress on a 0–1000 scale
 * mapped to 0–360 degrees. startAnimate sets states to 1 and runs startProgress. That method's
 * CountDownTimer ticks every speed milliseconds, raises progress from 0 back to its starting value
 * and invalidates on each tick. init runs inside onDraw, so the paint's alpha follows states on
 * every frame, and the arc is invisible while states is 0. endAnimate cancels the timer, restores
 * the saved progress and sets states back to 0.
 */
package com.selnono.yunnanuc.testprojecttwo.others.animateCircyle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;

import com.selnono.yunnanuc.testprojecttwo.Yncce;
import com.selnono.yunnanuc.testprojecttwo.utils.ScreenUtil;

public class CircleProgressView extends View {


    private Paint mCirPaint;//画圆弧内的颜色

    /**
     * Tick interval in milliseconds, handed to the CountDownTimer.
     */
    private int speed = 20;//速度

    /**
     * Out of 1000; onDraw uses integer math to turn it into degrees, so 500 gives 180.
     */
    private int progress = 1000;//进度多少

    /**
     * Value that endAnimate restores; only setCurrentProgress changes it.
     */
    private int unchangProgress = 1000;//临时改变,还原进度

    private float radius = 0;//半径

    /**
     * In seconds; startProgress multiplies by 1000, so 60 makes a 60000 ms sweep. A change applies
     * from the next start.
     */
    private float diration = 60;//扫过需要的时间

    private CountDownTimer countDownTimer = null;

    private int states = 0;//0未进行 1正在进行


    public CircleProgressView(Context context) {
        super(context);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public CircleProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    public CircleProgressView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

    }

    //设置半径
    public void setRadius(float val) {

        // val is in dp; the stored radius is in pixels.
        radius = ScreenUtil.getPxByDp(val, Yncce.getApplicationContext());

        invalidate();


    }

    //设置时间间隔
    public void setdiration(int val) {

        diration = val;

        invalidate();
    }

    private void init() {

        mCirPaint = new Paint();
        // The alpha of 1 here is always replaced by one of the setAlpha calls below.
        mCirPaint.setColor(Color.argb(1, 255, 134, 22));
        if (states == 0) {
            mCirPaint.setAlpha(0);

        } else if (states == 1) {
            mCirPaint.setAlpha(255);
        }
        mCirPaint.setAntiAlias(true);
        mCirPaint.setStyle(Paint.Style.STROKE);
        mCirPaint.setStrokeCap(Paint.Cap.ROUND);
        mCirPaint.setStrokeWidth(12);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        init();

        float centerX = getWidth() / 2;

        float centerY = getHeight() / 2;

        // Starts at -90 (twelve o'clock); the sweep uses int division, so 999 * 360 / 1000 = 359.
        canvas.drawArc(centerX - radius, centerY - radius, centerX + radius, centerY + radius, -90, (progress * (360) / 1000), false, mCirPaint);


    }

    //开始动画
    public void startAnimate() {

        // states stays 1 after the timer finishes and only endAnimate resets it, so repeat calls
        // do nothing until then.
        if (states == 0) {//没有在进行动画
            states = 1;
            startProgress();
        }


    }

    //进度结束整和,关闭动画
    public void endAnimate() {
        states = 0;
        progress = unchangProgress;

        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;

        }

        invalidate();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    //设置固定进度
    public void setCurrentProgress(int pro) {

        this.progress = pro;

        this.unchangProgress = pro;
    }

    //设置当前置
    private void setProgress(int pro) {

        this.progress = pro;

    }

    //开始动画
    public void startProgress() {

        // Captured before the timer runs, because onTick overwrites progress on every tick.
        final int preProgress = progress;//记录当前的进度

        long totallTimew = (long) (diration * 1000);//时间间隔,单位毫秒

        countDownTimer = new CountDownTimer(totallTimew, speed) {//总时长，倒计时的间隔
            @Override
            public void onTick(long l) {
                // l is the milliseconds remaining. With a total of 60000, preProgress 1000 and l
                // 30000: 30000 * 1000 / 60000 = 500. The product is a long, so it doesn't overflow
                // an int.
                setProgress((int) ((totallTimew - l) * preProgress / totallTimew));//设置当前进度
                invalidate();//更新
            }

            @Override
            public void onFinish() {
                // The last tick comes before the time runs out, so this sets the full starting
                // value.
                setProgress(preProgress);//设置当前进度
                invalidate();//更新
                this.cancel();
                countDownTimer=null;//释放资源
            }
        }.start();
    }


}
