/*
 * Empties the internal and external cache directories by deleting their contents depth first,
 * keeping the two directories themselves.
 */
package com.quametec.eexpress.courier.util;

import android.content.Context;

import java.io.File;

public class DataClearUtil {

    // 清除内部和外部缓存目录下的所有文件
    public static void clearAllCache(Context context) {
        deleteChildren(context.getCacheDir());
        deleteChildren(context.getExternalCacheDir());
    }

    private static void deleteChildren(File dir) {
        // listFiles gives null for a plain file or an unreadable directory, which ends the
        // recursion. A null external cache directory is handled the same way.
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Children go first because File.delete fails on a directory that still has entries.
            deleteChildren(file);
            file.delete();
        }
    }
}
