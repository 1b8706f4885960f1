// Stand-in for cameraui's CameraActivity (camera recording screen). This machine has no camera: the
// screen closes at once with no result (RESULT_CANCELED). A recording is played by handing
// RESULT_OK back to the caller with the video at <externalCacheDir>/oa-video/tempVideo.mp4.
package com.kark.cameraui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class CameraActivity extends Activity {

    /**
     * The screen for the given mode ("video" records a video).
     */
    public static Intent newIntent(Context context, String mode) {
        Intent intent = new Intent(context, CameraActivity.class);
        intent.putExtra("mode", mode);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
