/*
 * Stand-in for net.bither.util.NativeUtil (bither's libjpeg JNI compressor): Bitmap.compress to a JPEG file instead.
 */
package net.bither.util;

import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;

public class NativeUtil {

    public static void compressBitmap(Bitmap bit, int quality, String fileName, boolean optimize) throws IOException {
        FileOutputStream out = new FileOutputStream(fileName);
        try {
            bit.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } finally {
            out.close();
        }
    }
}
