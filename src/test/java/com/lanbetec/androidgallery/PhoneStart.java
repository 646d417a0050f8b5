/*
 * Runs the app from its launcher activity on a simulated phone and records every screen it
 * reaches. When the folder system property is set, the files of that folder are copied to
 * DCIM/Camera first; sub-folders are left out. Phone calls show for each activity it launches, so
 * each screen is saved as it appears. After the final settle, screens still open are saved a
 * second time with the end suffix, and intents the app sent outside itself are printed last.
 */
package com.lanbetec.androidgallery;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanbetec.androidgallery.activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's start, as a phone would run it (see README): the pictures and videos of the folder
 * named by -Dfolder are copied to DCIM/Camera and scanned, then the launcher activity runs; each
 * screen reached is printed with its visible texts and saved as target/screens/NN-Name.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneStart {
    /**
     * Numbered by the pre-increment in save, so the first picture is 01 and the count runs across
     * both the listener and the end pass.
     */
    private int screenCount = 0;

    @Test
    public void start() throws IOException {
        Phone phone = new Phone().onScreen(this::show);
        String folder = System.getProperty("folder");
        if (folder != null) {
            // listFiles gives null for a folder that does not exist or cannot be read; an empty
            // array is then passed, so only the empty Camera folder is made and scanned.
            File[] files = new File(folder).listFiles(File::isFile);
            phone.copyAndScan(Phone.storage("DCIM/Camera"), files == null ? new File[0] : files);
        }
        phone.launch(SplashActivity.class);
        phone.settle();
        for (Activity activity : phone.activities) {
            // Activities that finished are skipped; each one still open gets a second picture
            // marked end beside the one taken when it was launched.
            if (!activity.isFinishing()) save(activity, "end");
        }
        for (android.content.Intent asked : phone.askedOutside) {
            System.out.println("Asked the phone for: " + asked);
        }
    }

    private void show(Activity activity) {
        save(activity, "");
    }

    private void save(Activity activity, String suffix) {
        View root = activity.getWindow().getDecorView();
        // Every screen is measured and laid out at exactly 480 by 800, the same size as the bitmap
        // it is drawn into below.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("Screen: " + activity.getClass().getSimpleName() + (suffix.isEmpty() ? "" : " (" + suffix + ")"));
        System.out.println("  texts: " + texts);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // For example, a third screen from SplashActivity with the end suffix is written as
        // 03-SplashActivity-end.png.
        File png = new File(dir, String.format("%02d-%s%s.png", ++screenCount, activity.getClass().getSimpleName(),
                suffix.isEmpty() ? "" : "-" + suffix));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        System.out.println("  saved: " + png.getAbsolutePath());
    }

    private static void collectTexts(View view, List<String> texts) {
        // A view that is not visible is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) return;
        // Text views with empty text add nothing, so the printed list holds only texts a user
        // would read.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
