/*
 * Robolectric tests for the JTSetting screen, covering the call-screen and LED-flash switches
 * stored in PrefsStore and the themed-contacts row. setUp clears the stores and reports a camera
 * flash, so the flash row shows unless a test removes that feature. Without the CAMERA permission,
 * a flash click goes through AndPermission's BridgeActivity. answerCameraRequest plays the user's
 * side of that prompt, and the switch then follows the answer.
 */
package com.bradatix.callerscreen.colorcallflash.callflashthemes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.Switch;

import com.bradatix.callerscreen.colorcallflash.callflashthemes.allmainact.DeletePersonelContact;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.allmainact.JTSetting;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.database.ThemeDatabase;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.utils.PrefsStore;
import com.yanzhenjie.permission.bridge.BridgeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Databases.clear();
        // The flash row is hidden on devices without FEATURE_CAMERA_FLASH, so it is added for
        // every test here.
        addFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    /**
     * Registers a feature with the shadow package manager; hasSystemFeature then reports it until
     * the features are cleared.
     */
    static void addFeature(String name) {
        FeatureInfo feature = new FeatureInfo();
        feature.name = name;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addSystemAvailableFeature(feature);
    }

    private static JTSetting open() {
        return Robolectric.buildActivity(JTSetting.class).setup().get();
    }

    private static Switch flash(Activity settings) {
        return settings.findViewById(R.id.drawer_left_flash_switch);
    }

    @Test
    public void callScreenSwitchIsOnByDefaultPersistsAndTakesTheFlashWithIt() {
        // Turns the flash on first so the test can show that turning off the call screen also
        // turns off the flash.
        PrefsStore.setOpenLEDFlash(true);
        JTSetting settings = open();
        Switch callScreen = settings.findViewById(R.id.drawer_left_callshow_switch);
        assertTrue(callScreen.isChecked());
        assertTrue(flash(settings).isChecked());

        settings.findViewById(R.id.drawer_left_callshow_click).performClick();
        assertFalse(callScreen.isChecked());
        assertFalse(flash(settings).isChecked());
        assertFalse(PrefsStore.isOpenCallScreen());
        assertFalse(PrefsStore.isOpenLEDFlash());
        // Turning off the call screen raises its close count to 1 and persists, so a new JTSetting
        // opens with the switch off, and a click there turns it back on.
        assertEquals(1, PrefsStore.getCloseCallScreenCount());

        settings = open();
        assertFalse(((Switch) settings.findViewById(R.id.drawer_left_callshow_switch)).isChecked());
        settings.findViewById(R.id.drawer_left_callshow_click).performClick();
        assertTrue(PrefsStore.isOpenCallScreen());
    }

    @Test
    public void flashRowIsHiddenWithoutACameraFlash() {
        shadowOf(app.getPackageManager()).clearSystemAvailableFeatures();
        // Only the plain camera feature remains, with no flash, so the flash row must be GONE.
        addFeature(PackageManager.FEATURE_CAMERA);
        assertEquals(View.GONE, open().findViewById(R.id.drawer_left_flash_click).getVisibility());
    }

    @Test
    public void flashWithCameraPermissionTurnsOnOnlyWhileTheCallScreenIsOn() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        PrefsStore.setOpenCallScreen(false);
        JTSetting settings = open();
        // While the call screen is off, a flash click leaves the switch off and shows a toast; the
        // test matches that text exactly, double space included.
        settings.findViewById(R.id.drawer_left_flash_click).performClick();
        assertFalse(flash(settings).isChecked());
        assertEquals("Caller Screen is Off, Please  turn it on", ShadowToast.getTextOfLatestToast());

        PrefsStore.setOpenCallScreen(true);
        settings.findViewById(R.id.drawer_left_flash_click).performClick();
        assertTrue(flash(settings).isChecked());
        assertTrue(PrefsStore.isOpenLEDFlash());
        // With the call screen on, flash clicks toggle both the switch and the stored preference.
        settings.findViewById(R.id.drawer_left_flash_click).performClick();
        assertFalse(PrefsStore.isOpenLEDFlash());
    }

    /** Answers AndPermission's prompt, which it shows in its BridgeActivity. */
    private static void answerCameraRequest(boolean grant) {
        // The permission request is started after the click, through the application context, so
        // the test waits until a start is recorded before taking it.
        Idle.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent bridge = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BridgeActivity.class.getName(), bridge.getComponent().getClassName());
        BridgeActivity prompt = Robolectric.buildActivity(BridgeActivity.class, bridge).setup().get();
        if (grant) {
            // The permission is granted in the shadow app before the result is delivered, so any
            // later permission check sees the same answer the prompt reports.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        }
        prompt.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA},
                new int[]{grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
    }

    @Test
    public void flashWithoutCameraPermissionFollowsTheAnswerToTheRequest() {
        JTSetting settings = open();
        settings.findViewById(R.id.drawer_left_flash_click).performClick();
        // The switch shows checked at once, before the permission prompt is answered.
        assertTrue(flash(settings).isChecked());
        answerCameraRequest(false);
        // After a denial the switch goes back to off and the preference stays off.
        Idle.until(() -> !flash(settings).isChecked());
        assertFalse(PrefsStore.isOpenLEDFlash());

        settings.findViewById(R.id.drawer_left_flash_click).performClick();
        answerCameraRequest(true);
        Idle.until(PrefsStore::isOpenLEDFlash);
        assertTrue(flash(settings).isChecked());
        // After one denial and then one grant, the flash close count ends at 1.
        assertEquals(1, PrefsStore.getCloseLEDFlashCount());
    }

    @Test
    public void contactsRowShowsOnlyWhileThemedContactsAreStoredAndBackCloses() {
        ActivityController<JTSetting> controller = Robolectric.buildActivity(JTSetting.class).setup();
        View contacts = controller.get().findViewById(R.id.drawer_left_contacts_click);
        assertEquals(View.GONE, contacts.getVisibility());

        // Stores one themed contact, which the row only notices on the next resume.
        ThemeDatabase.getInstance().insertAll(new ArrayList<>(Arrays.asList(ContactsTest.stored(1, "Ann", "1", "A", "Fire"))));
        controller.pause().resume();
        assertEquals(View.VISIBLE, contacts.getVisibility());
        contacts.performClick();
        assertEquals(DeletePersonelContact.class.getName(),
                shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());

        // Once the stores are cleared, the next resume hides the row again.
        Databases.clear();
        controller.pause().resume();
        assertEquals(View.GONE, contacts.getVisibility());
        controller.get().findViewById(R.id.iv_back).performClick();
        assertTrue(controller.get().isFinishing());
    }
}
