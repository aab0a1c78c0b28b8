/*
 * One test follows the app from its manifest launcher to the theme grid. It checks the Application
 * class and the launcher activity, and grants the runtime permissions before building anything. It
 * then checks and clicks the Start button, builds the activity that click started, and waits for
 * its list to fill.
 */
package com.bradatix.callerscreen.colorcallflash.callflashthemes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;


import com.bradatix.callerscreen.colorcallflash.callflashthemes.allmainact.LauncherExtndActivity;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.allmainact.ListExtndActivity;
import com.github.jdsjlzx.recyclerview.LRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launchScreenStartsTheThemeGrid() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MyApplication);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LauncherExtndActivity.class.getName(), launch.getComponent().getClassName());

        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.READ_CONTACTS,
                Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE);
        Activity launcher = Robolectric.buildActivity(LauncherExtndActivity.class, launch).setup().get();
        assertEquals("Start", ((TextView) launcher.findViewById(R.id.startbtn)).getText().toString());
        launcher.findViewById(R.id.startbtn).performClick();
        // One click must both finish the launcher and store the version string in the
        // SaveLastVersion preferences.
        assertTrue(launcher.isFinishing());
        assertEquals("1.0", app.getSharedPreferences("SaveLastVersion", 0).getString("SaveLastVersion", null));

        // The shadow records the intent the click started; building it by hand with setup makes
        // the grid run its full start-up.
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(ListExtndActivity.class.getName(), next.getComponent().getClassName());
        Activity grid = Robolectric.buildActivity(ListExtndActivity.class, next).setup().get();
        LRecyclerView list = grid.findViewById(R.id.main_rlv);
        // The list fills asynchronously, so the count is checked only after the adapter reports
        // items.
        Idle.until(() -> list.getAdapter().getItemCount() > 0);
        // the notification-access row, then the 18 built-in themes
        assertEquals(19, list.getAdapter().getItemCount());
    }
}
