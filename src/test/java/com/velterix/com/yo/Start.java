/*
 * Asserts nothing: run through JUnit with native graphics so views really draw, it launches the
 * app, saves the main window, and, when the keyword property is set, starts VideoSite, searches
 * and saves the results screen as well.
 */
package com.velterix.com.yo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.velterix.stubs.VideoSite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Starts the app in its host here, Robolectric, and saves the window as target/main.png. With
 * -Dkeyword=..., it then searches for it on the stand-in site and saves target/search.png too.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        Activity activity = Host.launch();
        save(activity, "target/main.png");
        String keyword = System.getProperty("keyword");
        // With the property absent or empty, only main.png is written.
        if (keyword == null || keyword.isEmpty()) return;
        VideoSite site = VideoSite.start();
        Host.submit(activity.findViewById(R.id.edt_search), keyword);
        Host.waitForList(activity);
        save(activity, "target/search.png");
        site.stop();
    }

    private static void save(Activity activity, String file) throws IOException {
        // The decor view holds the whole window, so fragments added over the main screen are drawn
        // too.
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG ignores the quality argument, being lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file);
    }
}
