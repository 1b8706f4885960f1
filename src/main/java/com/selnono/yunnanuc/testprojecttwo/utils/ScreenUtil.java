package com.selnono.yunnanuc.testprojecttwo.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.text.StaticLayout;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;

/**
 * Screen sizes, dp/px conversion, the status and navigation bars, and the loading popup.
 */
public class ScreenUtil {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** dp to px, rounded to the nearest pixel */
    public static int getPxByDp(float dp, Context context) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** px to dp, rounded to the nearest dp */
    public static int getDpByPx(int px, Context context) {
        return Math.round(px / context.getResources().getDisplayMetrics().density);
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** the height of the navigation bar below the app's window: the real screen height less the usable one */
    public static int getBottomStatusHeight(Activity activity) {
        DisplayMetrics real = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(real);
        return Math.max(real.heightPixels - getScreenHeight(activity), 0);
    }

    /** light status bar: dark icons on the white title bars, content laid out behind the bar */
    public static void setAndroidNativeLightStatusBar(Activity activity, boolean light) {
        View decor = activity.getWindow().getDecorView();
        if (light) {
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else {
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    /** a transparent status bar over the screen's own title bar */
    public static void transparencyBar(Activity activity) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
    }

    /** the number of lines the text view's text takes at the given width */
    public static int getTextViewLines(TextView textView, int textViewWidth) {
        int width = textViewWidth - textView.getCompoundPaddingLeft() - textView.getCompoundPaddingRight();
        StaticLayout layout = new StaticLayout(textView.getText(), textView.getPaint(), Math.max(width, 0),
                Layout.Alignment.ALIGN_NORMAL, textView.getLineSpacingMultiplier(), textView.getLineSpacingExtra(),
                textView.getIncludeFontPadding());
        return layout.getLineCount();
    }

    public static BasePopupView getPopLoadingView(Context context, String text) {
        return new XPopup.Builder(context).asLoading(text);
    }

    public static void showLoadingView(BasePopupView popupView) {
        if (popupView != null) {
            popupView.show();
        }
    }

    public static void dismissPopupView(BasePopupView popupView) {
        if (popupView != null) {
            popupView.dismiss();
        }
    }
}
