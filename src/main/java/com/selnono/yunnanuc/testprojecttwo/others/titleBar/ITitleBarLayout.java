package com.selnono.yunnanuc.testprojecttwo.others.titleBar;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

/**
 * A title bar with a left group (icon and text), a middle title and a right group (text and
 * icon). TitleBarLayoutForNew implements it.
 */
public interface ITitleBarLayout {

    enum POSITION {
        LEFT,
        RIGHT,
        MIDDLE
    }

    void setOnLeftClickListener(View.OnClickListener clickListener);

    void setOnRightClickListener(View.OnClickListener clickListener);

    void setTitle(String title, POSITION position);

    LinearLayoutCompat getLeftGroup();

    LinearLayoutCompat getRightGroup();

    ImageView getLeftIcon();

    void setLeftIcon(int resId);

    ImageView getRightIcon();

    void setRightIcon(int resId);

    TextView getLeftTitle();

    TextView getMiddleTitle();

    TextView getRightTitle();
}
