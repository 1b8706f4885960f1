/*
 * Shows the QR scanner as a full-screen PopupWindow over a given parent view. showSignOrRegist
 * requests permission, inflates the layout, shows the popup, starts the ZXingView and hooks up the
 * flashlight and close buttons. A decoded result dismisses the popup and is then passed to the
 * caller's IQRresultListener. Every dismissal, whether by result or by the close button, goes
 * through the dismiss listener, which stops and releases the camera and turns the torch off.
 */
package com.selnono.yunnanuc.testprojecttwo.others.QRcodeUseage;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cn.bingoogolapple.qrcode.core.BarcodeType;
import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.selnono.yunnanuc.R;
import com.selnono.yunnanuc.testprojecttwo.utils.ScreenUtil;

public class QRpopWindow implements QRCodeView.Delegate {

    private PopupWindow         mPop                = null;
    private ZXingView QRcodeView                    = null;
    private TextView lightBt                        = null;
    private LinearLayoutCompat leftBt               = null;
    private RelativeLayout mainView                 = null;
    private boolean  ifOpenLight                    = false;
    private Activity currentActivity                = null;
    /**
     * Set on each showSignOrRegist call; onScanQRCodeSuccess hands the decoded text to it.
     */
    private IQRresultListener resultListenner       = null;


    public interface IQRresultListener{
        /**
         * Receives the decoded string exactly as onScanQRCodeSuccess got it.
         */
        void QRreuslt(String resultPath);
    }

    public QRpopWindow showSignOrRegist (Activity activity, View parentView, IQRresultListener results){
        currentActivity = activity;
        resultListenner = results;
        //请求动态权限
        ActivityCompat.requestPermissions(activity,new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE} , 1);
        //窗口大小
        int windowWidth = ScreenUtil.getScreenWidth(activity);
        int windowHeightOne = ScreenUtil.getScreenHeight(activity);
        int windowHeightTwo = ScreenUtil.getBottomStatusHeight(activity);
        // The bottom bar height is added so the popup also covers that strip. For example, 2160 +
        // 144 gives 2304 px. setClippingEnabled(false) below lets the window extend past the
        // normal screen bounds to reach it.
        int windowHeight = windowHeightOne + windowHeightTwo;


        //设置contentView
        mainView = (RelativeLayout) activity.getLayoutInflater().inflate(R.layout.popupwindow_qrcode_scan, null);
        mPop = new PopupWindow(mainView,windowWidth,windowHeight);
        //设置各个参数
        mPop.setOutsideTouchable(false);
        // Focusable with outside touches off, so taps outside do not close it; the close button, a
        // result or back closes it.
        mPop.setFocusable(true);
        mPop.setClippingEnabled(false);
        mPop.setAnimationStyle(R.style.take_sign_anim);
        mPop.showAtLocation(parentView, Gravity.NO_GRAVITY, 0, 0);
        // The listener reads QRcodeView only when the popup is dismissed, after the field has been
        // assigned below, so it can be registered before the view is looked up.
        mPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //视图退出时释放相机资源
                QRcodeView.stopCamera();
                QRcodeView.onDestroy();
                QRcodeView.closeFlashlight();
            }
        });
        QRcodeView = ( ZXingView) mainView.findViewById(R.id.zxingview);

        ScreenUtil.getScreenWidth(currentActivity);
        // 74% of the screen width, so a 1080 px screen gives a 799 px scan box.
        QRcodeView.getScanBoxView().setRectWidth((int) (windowWidth*0.74));
        QRcodeView.setDelegate(this);
        // Started straight away even though the permission request may still be pending; the focus
        // listener below restarts spotting once the dialog closes with camera access granted.
        QRcodeView.startCamera();
        QRcodeView.changeToScanQRCodeStyle();
        QRcodeView.setType(BarcodeType.ONLY_QR_CODE,null);
        QRcodeView.startSpotAndShowRect();
        // Start scanning again once focus returns from the permission dialog with the camera granted.
        mainView.getViewTreeObserver().addOnWindowFocusChangeListener(new ViewTreeObserver.OnWindowFocusChangeListener() {
            @Override
            public void onWindowFocusChanged(boolean hasFocus) {
                if (hasFocus && ContextCompat.checkSelfPermission(currentActivity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    QRcodeView.startSpotAndShowRect();
                }
            }
        });

        lightBt =  mainView.findViewById(R.id.openlight_bt);
        lightBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ifOpenLight) {
                    QRcodeView.openFlashlight();
                    lightBt.setBackgroundResource(R.mipmap.flashlight_on);
                }
                else {
                    QRcodeView.closeFlashlight();
                    lightBt.setBackgroundResource(R.mipmap.flashlight_off);
                }

                // Flipped after the branch, so the flag matches the torch state just set.
                ifOpenLight =!ifOpenLight;
            }
        });

        leftBt = mainView.findViewById(R.id.leftgrupe_bt);
        leftBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing triggers the dismiss listener, which releases the camera.
                mPop.dismiss();
            }
        });
        return  this;
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        // Because the popup is dismissed before notifying, the camera is already stopped when the
        // listener runs.
        mPop.dismiss();
        resultListenner.QRreuslt(result);
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
    }

    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {
        // Same hint handling as the activity: the hint is appended once when dark and cut off at
        // its first occurrence when light.
        String tipText = QRcodeView.getScanBoxView().getTipText();
        String ambientBrightnessTip = "\n环境过暗，请打开闪光灯";
        if (isDark) {
            if (!tipText.contains(ambientBrightnessTip)) {
                QRcodeView.getScanBoxView().setTipText(tipText + ambientBrightnessTip);
            }
        } else {
            if (tipText.contains(ambientBrightnessTip)) {
                tipText = tipText.substring(0, tipText.indexOf(ambientBrightnessTip));
                QRcodeView.getScanBoxView().setTipText(tipText);
            }
        }
    }
}
