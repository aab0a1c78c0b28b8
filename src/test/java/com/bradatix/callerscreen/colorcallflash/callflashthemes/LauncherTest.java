/*
 * Tests the launch screen's permission flow and its first-launch bookkeeping. On setup the
 * activity requests call, contacts, camera and phone-state permissions together under request code
 * 4. Tapping start while any of them is missing requests them again instead of moving on. A denied
 * result opens a dialog that leads either to the app's settings page or to dismissal. PrefsStore
 * keeps the first launch time.
 */
package com.bradatix.callerscreen.colorcallflash.callflashthemes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import com.bradatix.callerscreen.colorcallflash.callflashthemes.allmainact.LauncherExtndActivity;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.utils.PrefsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    /**
     * The order matters: assertArrayEquals compares the requested array element by element.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.CALL_PHONE, Manifest.permission.READ_CONTACTS,
            Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE};

    @Test
    public void startWithoutEveryPermissionAsksAgainAndStays() {
        // three of the four are not enough
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS[0], PERMISSIONS[1], PERMISSIONS[2]);
        LauncherExtndActivity launcher = Robolectric.buildActivity(LauncherExtndActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(launcher);
        // The request is made during setup because one of the four permissions is still missing.
        ShadowActivity.PermissionsRequest asked = shadow.getLastRequestedPermission();
        assertEquals(4, asked.requestCode);
        assertArrayEquals(PERMISSIONS, asked.requestedPermissions);

        launcher.findViewById(R.id.startbtn).performClick();
        // Tapping start makes a new request rather than reusing the first. The only activities it
        // starts are system permission prompts, and the launcher stays open.
        assertNotSame(asked, shadow.getLastRequestedPermission());
        assertArrayEquals(PERMISSIONS, shadow.getLastRequestedPermission().requestedPermissions);
        for (Intent started; (started = shadow.getNextStartedActivity()) != null; ) {
            assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", started.getAction());
        }
        assertFalse(launcher.isFinishing());
    }

    @Test
    public void denialShowsDialogWhoseGrantOpensAppDetailsAndCancelCloses() {
        LauncherExtndActivity launcher = Robolectric.buildActivity(LauncherExtndActivity.class).setup().get();
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED,
                PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};

        // Called directly with code 4 and all four denied, as the system would report them; the
        // result shows an AlertDialog.
        launcher.onRequestPermissionsResult(4, PERMISSIONS, denied);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Empties the queue of started activities so the later checks see only what the dialog
        // buttons start.
        while (shadowOf(launcher).getNextStartedActivity() != null) {
            // the system permission prompt
        }
        // The negative button closes the dialog and starts nothing.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(launcher).getNextStartedActivity());

        launcher.onRequestPermissionsResult(4, PERMISSIONS, denied);
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // A second denial shows the dialog again. Its positive button closes it and opens this
        // app's details page in system settings through a "package:" URI.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        Intent details = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:" + launcher.getPackageName(), details.getDataString());
    }

    @Test
    public void grantedResultShowsNoDialog() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        LauncherExtndActivity launcher = Robolectric.buildActivity(LauncherExtndActivity.class).setup().get();
        // new int[4] is all zeros, and zero is PERMISSION_GRANTED, so this reports every
        // permission granted.
        launcher.onRequestPermissionsResult(4, PERMISSIONS, new int[4]);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void firstLaunchTimeIsStoredOnce() {
        // In a fresh test the stored time reads 0 before any launch.
        assertEquals(0L, PrefsStore.getLastDays());
        Robolectric.buildActivity(LauncherExtndActivity.class).setup();
        long first = PrefsStore.getLastDays();
        // The first launch stores a positive time; a later launch keeps a value that is already
        // stored, here 12345, instead of overwriting it.
        assertTrue(first > 0);
        PrefsStore.setLastDays(12345L);
        Robolectric.buildActivity(LauncherExtndActivity.class).setup();
        assertEquals(12345L, PrefsStore.getLastDays());
    }
}
