/*
 * Starts the app from its launcher activity, optionally logged in as the account named by the
 * start.mobile and start.password system properties, and reports where it ends up. After a short
 * settling wait it walks the visible view tree and prints the activity's class and every non-empty
 * text. It then draws the decor view into a bitmap and writes it as a PNG under target. It asserts
 * nothing; its output is only for a person to read.
 */
package com.sybero.bsd;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command: starts the stand-in backend and the app from its launcher activity, lets the
 * splash run its course, and prints the screen it reaches (and saves it as target/start-screen.png).
 * Log in a cached account with -Dstart.mobile=... -Dstart.password=...
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

    @Test
    public void run() throws Exception {
        // start.mobile has no default, so without it launch receives null; the password falls back
        // to "123456".
        Activity screen = launch(System.getProperty("start.mobile"), System.getProperty("start.password", "123456"));
        // The condition never holds, so this waits out the whole 1000 ms and lets the splash and
        // any queued work finish.
        pump(() -> false, 1000);
        StringBuilder texts = new StringBuilder();
        collect(screen.getWindow().getDecorView(), texts);
        System.out.println("Screen reached: " + screen.getClass().getName());
        System.out.println("Texts shown:" + texts);
        View root = screen.getWindow().getDecorView();
        // A view that was never laid out is 0 by 0, and createBitmap rejects zero sizes, so each
        // side is at least 1 pixel.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory, and FileOutputStream throws if
        // target does not exist there.
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + png.getAbsolutePath());
    }

    /**
     * Depth-first walk that skips any view that is not VISIBLE, together with all of its children.
     * Every TextView, buttons and edit fields included, adds " [text]" when its text is not empty,
     * so two labels "A" and "B" give " [A] [B]".
     */
    private static void collect(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.append(" [").append(((TextView) v).getText()).append(']');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
