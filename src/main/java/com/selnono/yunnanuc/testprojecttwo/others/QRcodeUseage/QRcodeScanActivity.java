/*
 * Full-screen QR code scanner built around a ZXingView. onCreate asks for camera and storage
 * permission, sizes the scan box and wires the flashlight button. onStart and
 * onRequestPermissionsResult run the same four-call start sequence, and onStop and onDestroy
 * release the camera. Decoded text arrives through the QRCodeView.Delegate callbacks and is shown
 * in a toast after a short vibration. The brightness callback adds or removes a darkness hint
 * under the scan box.
 */
package com.selnono.yunnanuc.testprojecttwo.others.QRcodeUseage;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import cn.bingoogolapple.qrcode.core.BarcodeType;
import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.selnono.yunnanuc.R;
import com.selnono.yunnanuc.testprojecttwo.BaseActivity;
import com.selnono.yunnanuc.testprojecttwo.utils.ScreenUtil;

public class QRcodeScanActivity extends BaseActivity implements QRCodeView.Delegate {
    /**
     * Assigned in onCreate from the inflated layout; every later lifecycle and delegate method
     * here depends on it being set.
     */
    private ZXingView QRcodeView                =  null;
    private TextView lightBt                    = null;
    /**
     * Whether the torch is on; it starts false and only the button click changes it.
     */
    private boolean  ifOpenLight                = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Sets the animation pair for the transition that opens this activity; finish sets the
        // reverse pair for closing.
        overridePendingTransition(R.anim.activity_in, R.anim.activity_silent);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_q_rcode_scan);
        //请求动态权限
        ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE} , 1);
        lightBt =  findViewById(R.id.openlight_bt);
        QRcodeView = ( ZXingView) this.findViewById(R.id.zxingview);
        QRcodeView.setDelegate(this);


        int windowWidth = ScreenUtil.getScreenWidth(this);
        // The scan box width is 74% of the screen width, truncated to int, so a 1080 px wide
        // screen gives 799 px.
        QRcodeView.getScanBoxView().setRectWidth((int) (windowWidth*0.74));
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

                // The flag is flipped only after the branch, so it records the torch state that
                // was just set.
                ifOpenLight =!ifOpenLight;
            }
        });

    }


    @Override
    protected void onStart() {
        super.onStart();
        // Starting in onStart pairs with stopCamera in onStop, so the camera is held only while
        // the activity is visible.
        QRcodeView.startCamera();
        QRcodeView.changeToScanQRCodeStyle();
        QRcodeView.setType(BarcodeType.ONLY_QR_CODE,null);
        QRcodeView.startSpotAndShowRect();
    }


    @Override
    protected void onStop() {
        QRcodeView.stopCamera();
        super.onStop();
    }


    @Override
    protected void onDestroy() {
        QRcodeView.onDestroy();
        super.onDestroy();
        QRcodeView.closeFlashlight();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_silent, R.anim.activity_out);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 1 matches the one used in onCreate. Index 0 is the CAMERA entry because it
        // comes first in the requested array, so storage denial alone does not stop the restart.
        if (requestCode == 1 && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            QRcodeView.startCamera();
            QRcodeView.changeToScanQRCodeStyle();
            QRcodeView.setType(BarcodeType.ONLY_QR_CODE,null);
            QRcodeView.startSpotAndShowRect();
        }
    }

    private void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        vibrator.vibrate(200);
    }


    @Override
    public void onScanQRCodeSuccess(String result) {
        vibrate();
        //TODO 这里执行你自己的任务
        Toast.makeText(this,result, Toast.LENGTH_SHORT).show();
    }


    @Override
    public void onScanQRCodeOpenCameraError() {

    }

    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {

        // The hint is appended to the existing tip and later cut off at its first occurrence. For
        // example, "Scan" becomes "Scan" plus the hint when dark, and goes back to "Scan" when
        // light. The contains checks keep the hint from being added twice or cut when absent.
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
