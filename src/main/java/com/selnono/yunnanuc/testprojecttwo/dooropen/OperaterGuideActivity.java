/*
 * Shows the operation-guide screen. The title bar's left button closes the screen, and its right
 * button opens WebCommonActivity with a fixed path. Below the title bar is an image whose height
 * is computed from the screen width.
 */
package com.selnono.yunnanuc.testprojecttwo.dooropen;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selnono.yunnanuc.R;
import com.selnono.yunnanuc.testprojecttwo.BaseActivity;
import com.selnono.yunnanuc.testprojecttwo.WebCommonActivity;
import com.selnono.yunnanuc.testprojecttwo.others.titleBar.ITitleBarLayout;
import com.selnono.yunnanuc.testprojecttwo.others.titleBar.YncceTitleBarRightTitleLayout;
import com.selnono.yunnanuc.testprojecttwo.utils.ScreenUtil;

public class OperaterGuideActivity extends BaseActivity {

    private YncceTitleBarRightTitleLayout mYncceTitleBarLayout;
    private ImageView backImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_operater_guide);

        mYncceTitleBarLayout =  findViewById(R.id.doorrecord_activity_title);
        mYncceTitleBarLayout.setTitle("操作指南", ITitleBarLayout.POSITION.MIDDLE);
        mYncceTitleBarLayout.getHolerView().setBackgroundColor(getResources().getColor(R.color.guide_color));
        mYncceTitleBarLayout.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OperaterGuideActivity.this.finish();
            }
        });
        mYncceTitleBarLayout.setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(OperaterGuideActivity.this,WebCommonActivity.class);
                // Passed as the pathUrl extra; it is a site-relative path, not a full URL.
                intent.putExtra("pathUrl","/videoCenter/history/detail/1458606549705502722");
                startActivity(intent);
            }
        });

        backImage = findViewById(R.id.content_image);
        int widthScreen = ScreenUtil.getScreenWidth(this);
        // The height keeps a 45:233 width-to-height ratio. Multiplying before dividing keeps
        // integer precision: a width of 1080 px gives 1080*233/45 = 5592 px.
        int backHeight = widthScreen*233/45;
        ViewGroup.LayoutParams lp = backImage.getLayoutParams();
        lp.height = backHeight;
        backImage.setLayoutParams(lp);
    }
}
