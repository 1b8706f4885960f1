package com.selnono.yunnanuc.testprojecttwo.dooropen;

import static com.selnono.yunnanuc.testprojecttwo.self.AccountSupport.await;
import static org.robolectric.Shadows.shadowOf;

import android.widget.PopupWindow;

import com.selnono.yunnanuc.R;
import com.selnono.yunnanuc.testprojecttwo.others.QRcodeUseage.QRcodeScanManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import cn.bingoogolapple.qrcode.core.QRCodeView;

/** Plays the camera of the app's QR scanner popup: hands a code to the scanner view's delegate. */
final class Scanner {

    private Scanner() {
    }

    /**
     * The app keeps its scanner closed for 1 s after each opening; a test that opened it earlier may
     * have ended before that timer came back to the main looper, so the guard is let go here.
     */
    static void ready() {
        ReflectionHelpers.setField(QRcodeScanManager.getInstance(), "popWindowCanUse", true);
    }

    static void scan(String code) {
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        QRCodeView view = popup.getContentView().findViewById(R.id.zxingview);
        QRCodeView.Delegate delegate = ReflectionHelpers.getField(view, "delegate");
        delegate.onScanQRCodeSuccess(code);
        BleHost.idle();
    }
}
