/*
 * Declares four setters, each attaching a View.OnClickListener to one numbered clickable area of a
 * home title bar.
 */
package com.selnono.yunnanuc.testprojecttwo.home.newHome;

import android.view.View;

public interface IHomeTitleBarLayoutFornew {
        void setOnOneClickListener(View.OnClickListener listener);

        void setOnTwoClickListener(View.OnClickListener listener);

        void setOnThreeClickListener(View.OnClickListener listener);

        void setOnFourClickListener(View.OnClickListener listener);

}
