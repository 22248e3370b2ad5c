/*
 * Runs the app from its launcher against the stub server, waits for the screen the launcher opens,
 * prints that screen's class and visible texts, and saves a PNG of it.
 */
package com.quametec.eexpress.courier;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/** The README's start command: runs the manifest's launcher with the server's stand-in, prints the screen it reaches. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void run() throws Exception {
        AppDriver.server();
        Activity screen = AppDriver.launch();
        // The launcher screen itself is not reported; next waits up to 15 s for the Activity it
        // starts and builds that one.
        screen = AppDriver.next(15000);
        View root = screen.getWindow().getDecorView();
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        for (String text : AppDriver.texts(root)) {
            System.out.println("  " + text);
        }
        // Width and height are raised to at least 1 because Bitmap.createBitmap rejects a size of
        // 0, which a root that was never laid out reports.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so the target directory must already
        // exist or FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("PNG: target/screen.png");
    }
}
