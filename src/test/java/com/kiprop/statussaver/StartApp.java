/*
 * Nothing is asserted here. A run fails only if starting, picking or writing the image throws, for
 * instance when pick gets a screen title that no drawer item has.
 */
package com.kiprop.statussaver;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start, not a test: runs the app on this machine under Robolectric, on whatever is under
 * /storage/emulated/0. mvn -q test -Dtest=StartApp [-Dscreen="GBWhatsApp Videos"] prints the
 * screen's title and its number of cards and writes the screen to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        Drawer drawer = Screens.start();
        // An empty default skips pick, so the first screen, the pictures list, is captured.
        String screen = System.getProperty("screen", "");
        if (!screen.isEmpty()) {
            Screens.pick(drawer, screen);
        }
        RecyclerView list = Screens.awaitList(drawer);
        // About one more second, 50 rounds of idle plus a 20 ms sleep, for image loads to post
        // their results before the capture.
        for (int i = 0; i < 50; i++) {
            Screens.idle();
            Thread.sleep(20);
        }
        System.out.println(drawer.getTitle() + ": " + (list == null ? 0 : list.getAdapter().getItemCount()) + " cards");

        View root = drawer.getWindow().getDecorView();
        // 720 by 1280 pixels matches the configured 360 by 640 dp at xhdpi, where one dp is two
        // pixels.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap shot = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // The target folder must already exist. PNG is lossless, so the quality of 100 has no
        // effect.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
