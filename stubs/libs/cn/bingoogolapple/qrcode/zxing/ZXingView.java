// Stand-in for BGA QRCode's ZXingView (camera scanner view, ZXing flavour): the scanner view a layout
// holds; see QRCodeView for what it does here.
package cn.bingoogolapple.qrcode.zxing;

import android.content.Context;
import android.util.AttributeSet;

import cn.bingoogolapple.qrcode.core.QRCodeView;

public class ZXingView extends QRCodeView {

    public ZXingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
