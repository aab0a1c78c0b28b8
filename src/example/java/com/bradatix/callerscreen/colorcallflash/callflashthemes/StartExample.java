/*
 * Runs the app's own start flow inside Robolectric and writes pictures of it. start grants
 * permissions before any activity exists, opens the launcher from its launch intent, clicks the
 * start button, opens whatever activity that click started, and waits on the main looper for the
 * grid to fill. open turns an intent into a set-up activity by loading its component class by
 * name. save draws an activity's decor view into a bitmap and writes it as a PNG.
 */
package com.bradatix.callerscreen.colorcallflash.callflashthemes;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: Robolectric creates MyApplication, then this does the host's part only. It opens the
 * manifest's launcher activity, grants the four permissions it asks for, taps Start, and saves a
 * screenshot of the launch screen and of the theme grid under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartExample {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the launcher is built, so permission checks made while it is set up
        // already see them.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.READ_CONTACTS,
                Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity launcher = open(launch);
        save(launcher, "start-launch-screen.png");

        launcher.findViewById(R.id.startbtn).performClick();
        Activity grid = open(shadowOf(launcher).getNextStartedActivity());
        RecyclerView list = grid.findViewById(R.id.main_rlv);
        // Always runs at least 100 rounds and at most 300; after round 100 it goes on only while
        // the adapter is still empty. Items arriving at round 40 still wait until round 100; items
        // that never arrive give up at round 300.
        for (int i = 0; i < 300 && (list.getAdapter().getItemCount() == 0 || i < 100); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        save(grid, "start-theme-grid.png");
    }

    @SuppressWarnings("unchecked")
    private static Activity open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void save(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File("target", name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file.getAbsolutePath());
    }
}
