/*
 * Walks the in-app update from the settings screen. The version entry asks for the latest version,
 * and the offer dialog shows V1.1.0. Its update button downloads the APK into the app's external
 * files folder and starts the installer through the FileProvider. The test checks the install
 * intent, opens the downloaded file as a zip archive and expects the offer dialog to be gone
 * afterwards.
 */
package com.selnono.yunnanuc.testprojecttwo.others.updateManager;

import static com.selnono.yunnanuc.testprojecttwo.self.AccountSupport.await;
import static com.selnono.yunnanuc.testprojecttwo.self.AccountSupport.latestDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.selnono.yunnanuc.R;
import com.selnono.yunnanuc.testprojecttwo.self.setting.SettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.zip.ZipFile;

import stub.BackendStub;

/** Job 5: a newer version is offered, its APK downloaded and handed to the installer. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    @Before
    public void checkActivities() {
        // With activity checking on, Robolectric makes startActivity fail for an intent that no
        // declared activity handles.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    }

    @Test
    public void theNewerVersionIsDownloadedAndInstalled() throws Exception {
        // Starts the backend before the screen makes its first request.
        BackendStub.shared();
        // An empty response extra opens the settings screen without user data.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class).putExtra("response", "");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, open).setup().get();
        settings.findViewById(R.id.setting_view_five).performClick();
        await(() -> latestDialog() != null && latestDialog().findViewById(R.id.update_bt) != null);
        Dialog offer = latestDialog();
        assertEquals("V1.1.0", ((TextView) offer.findViewById(R.id.version_textview)).getText().toString());

        offer.findViewById(R.id.update_bt).performClick();
        // The download runs in the background, so the looper is polled until the installer's start
        // is recorded.
        await(() -> shadowOf(settings).peekNextStartedActivity() != null);
        Intent install = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.selnono.yunnanuc.fileprovider", install.getData().getAuthority());
        File apk = new File(settings.getExternalFilesDir(null), "悦居生活管理端.apk");
        // Opening the file as a zip and finding an entry shows the whole archive was written.
        try (ZipFile zip = new ZipFile(apk)) {
            assertTrue(zip.getEntry("assets/version.txt") != null);
        }
        assertTrue(!offer.isShowing());
    }
}
