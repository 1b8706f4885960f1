/*
 * An AppCompatImageView that clips its drawing to a rounded rectangle with four corner radii. init
 * sets every radius to the pixel value ScreenUtil.getPxByDp returns for 25, and onLayout stores
 * the view size. onDraw then builds a clip path from that size and those radii before the parent
 * draws the image. Because the stored size starts at 0, the image is rounded only after layout has
 * run.
 */
package com.selnono.yunnanuc.testprojecttwo.utils.imageVeiw;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.selnono.yunnanuc.testprojecttwo.Yncce;
import com.selnono.yunnanuc.testprojecttwo.utils.ScreenUtil;

/**
 * 自定义圆角imageview
 */
public class CustomRoundeImageView extends AppCompatImageView {
  /** 内容的宽，高 */
  private float width, height;

  /** 四个圆角的半径 */
  private int leftTopRadius, rightTopRadius, rightBottomRadius, leftBottomRadius, radius;

  /** 默认值为0 */
  private int defaultRadius = 0;

  public CustomRoundeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context, attrs);
  }

  public CustomRoundeImageView(Context context) {
    this(context, null);
    init(context, null);
  }

  public CustomRoundeImageView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
    init(context, attrs);
  }

  private void init(Context context, AttributeSet attrs) {
    // Canvas.clipPath is not supported under hardware acceleration before API 18, so older devices
    // draw this view in software.
    if (Build.VERSION.SDK_INT < 18) {
      // 关闭硬件加速
      setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }
    radius = ScreenUtil.getPxByDp(25, Yncce.getApplicationContext());
    // A corner still at its initial 0 takes the shared radius, so unless something else sets them,
    // all four corners end up equal.
    if (defaultRadius == leftTopRadius) {
      leftTopRadius = radius;
    }
    if (defaultRadius == rightTopRadius) {
      rightTopRadius = radius;
    }
    if (defaultRadius == rightBottomRadius) {
      rightBottomRadius = radius;
    }
    if (defaultRadius == leftBottomRadius) {
      leftBottomRadius = radius;
    }
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);
    width = getWidth();
    height = getHeight();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    // Clipping happens only when the corners fit. With every radius r, the view needs width >= 2r
    // and height > 2r. For example, r = 50 px on a 200 x 100 view gives heightMax 100; 100 > 100
    // fails, so the image is drawn unclipped.
    int widthMax = Math.max(leftTopRadius, leftBottomRadius) + Math.max(rightTopRadius, rightBottomRadius);
    int heightMax= Math.max(leftTopRadius, rightTopRadius) + Math.max(leftBottomRadius, rightBottomRadius);

    // 作剪切判断条件，要避免闪退
    if ((this.width >= widthMax) && (this.height > heightMax)) {
      Path path = new Path();

      // The path runs clockwise from the top edge. Each quadTo uses the corner point as its
      // control point, so each corner is a quadratic curve that approximates an arc.
      path.moveTo(leftTopRadius, 0);
      path.lineTo(this.width - rightTopRadius, 0);
      path.quadTo(this.width, 0, this.width, rightTopRadius);
      path.lineTo(this.width, this.height - rightBottomRadius);
      path.quadTo(
              this.width, this.height, this.width - rightBottomRadius, this.height);
      path.lineTo(leftBottomRadius, this.height);
      path.quadTo(0, this.height, 0, this.height - leftBottomRadius);
      path.lineTo(0, leftTopRadius);
      path.quadTo(0, 0, leftTopRadius, 0);
      canvas.clipPath(path);
    }

    super.onDraw(canvas);
  }
}
