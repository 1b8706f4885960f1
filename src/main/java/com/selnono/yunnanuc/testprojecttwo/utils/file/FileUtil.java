package com.selnono.yunnanuc.testprojecttwo.utils.file;

import com.selnono.yunnanuc.testprojecttwo.Yncce;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {

    /** writes the stream to <files dir>/dir/prefix_<time>.extension */
    public static File writeToDisk(InputStream is, String dir, String prefix, String extension) {
        String name = prefix + "_" + System.currentTimeMillis() + (extension.isEmpty() ? "" : "." + extension);
        return writeToDisk(is, dir, name);
    }

    /** writes the stream to <files dir>/dir/name */
    public static File writeToDisk(InputStream is, String dir, String name) {
        File folder = new File(Yncce.getApplicationContext().getFilesDir(), dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        File file = new File(folder, name);
        try (InputStream in = is; OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }
}
