/*
 * Launches the app to its home screen against local services, prints the visible texts and draws
 * the whole window into a PNG file; native graphics mode makes the drawing produce real pixels.
 */
package com.king.arabic.translator;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/** The start command (see README): launches the app to its home screen, prints it, saves a picture. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        AppDriver.useLocalServices();
        HomeActivity home = AppDriver.launchToHome();
        View screen = home.getWindow().getDecorView();
        System.out.println("Home screen shows: " + AppDriver.texts(screen));
        // Sized from the laid-out decor view; ARGB_8888 keeps full colour with alpha.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // A screenshot system property overrides the default target/home.png path;
        // FileOutputStream fails if the folder does not exist.
        String path = System.getProperty("screenshot", "target/home.png");
        try (FileOutputStream out = new FileOutputStream(path)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture saved: " + path);
    }
}
