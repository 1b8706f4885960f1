package com.selnono.yunnanuc.testprojecttwo.helper.cleanCacheData;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class CleanCacheDataManagerTest {

    @Test
    public void sizesBothCacheFoldersAndClearsThem() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File nested = new File(context.getCacheDir(), "img");
        nested.mkdirs();
        write(new File(nested, "a.jpeg"), 1024 * 1024);
        write(new File(context.getExternalCacheDir(), "b.mp4"), 512 * 1024);

        assertEquals("1.5MB", CleanCacheDataManager.getTotalCacheSize(context));

        CleanCacheDataManager.clearAllCache(context);
        assertEquals("0K", CleanCacheDataManager.getTotalCacheSize(context));
    }

    private static void write(File file, int bytes) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
    }
}
