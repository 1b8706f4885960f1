/*
 * getTotalCacheSize adds the recursive sizes of the internal and external cache folders and
 * formats the byte count. clearAllCache walks the same two folders and deletes what is inside
 * them. A null folder, such as an absent external cache, counts as zero bytes and is skipped when
 * clearing.
 */
package com.selnono.yunnanuc.testprojecttwo.helper.cleanCacheData;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;

/**
 * Sizes and clears the app's cache folders (internal and external).
 */
public class CleanCacheDataManager {

    /** the size of both cache folders, e.g. "0K", "12.5KB", "1.2MB" */
    public static String getTotalCacheSize(Context context) throws Exception {
        long size = getFolderSize(context.getCacheDir()) + getFolderSize(context.getExternalCacheDir());
        return getFormatSize(size);
    }

    public static void clearAllCache(Context context) {
        deleteDir(context.getCacheDir());
        deleteDir(context.getExternalCacheDir());
    }

    /** empties the folder, keeping the folder itself */
    private static void deleteDir(File dir) {
        // listFiles gives null for a non-folder or an unreadable one, which ends the walk at that
        // point.
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                // Subfolders are emptied first because delete() on a folder that still has
                // contents fails.
                deleteDir(child);
            }
            // delete()'s result is not checked, so a file that can't be removed stays and is
            // counted again by the next size call.
            child.delete();
        }
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    private static String getFormatSize(double size) {
        // e.g. 1536 bytes is 1.5 and shows as "1.5KB"; 3,145,728 bytes is 3072 KB, divided once to
        // 3 and shown as "3MB" after trailing zeros are stripped. Anything under 1024 bytes shows
        // as "0K".
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return "0K";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = kiloByte;
        int unit = 0;
        // The loop stops at TB, so larger sizes stay in TB with a value above 1024.
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString() + units[unit];
    }
}
