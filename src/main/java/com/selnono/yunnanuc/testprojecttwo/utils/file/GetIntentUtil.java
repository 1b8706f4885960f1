package com.selnono.yunnanuc.testprojecttwo.utils.file;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Intents that other apps answer (the camera, the file picker).
 */
public class GetIntentUtil {

    /** takes a photo into UploadFileUtil.getTempImagePath, where the screens read it back */
    public static Intent getCameraIntent(Activity activity) {
        File photo = new File(UploadFileUtil.getTempImagePath(activity));
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", photo);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    /** picks a file of any type; initialUri (may be null) is where the picker starts */
    public static Intent getFileIntent(Uri initialUri) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        if (initialUri != null) {
            intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, initialUri);
        }
        return intent;
    }
}
