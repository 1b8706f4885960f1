// Stand-in for XPopup (popup UI library): its builder, which makes the loading popup.
package com.lxj.xpopup;

import android.content.Context;

import com.lxj.xpopup.core.BasePopupView;

public class XPopup {

    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * A loading popup (a spinner over the text) for the activity of the builder's context. It
         * shows on show() and goes on dismiss().
         */
        public BasePopupView asLoading(CharSequence title) {
            return new BasePopupView(context, title);
        }
    }
}
