/*
 * Robolectric tests of the incoming-call screen JTIncoming, its overlay form from
 * CallScreenLauncher, and helpers such as BitmapCache and PathUtils, with native graphics so
 * bitmaps hold real pixels. setUp installs fake contacts, the camera feature and READ_CONTACTS
 * before each test, and tearDown releases CameraTorch so no camera carries over. open builds the
 * screen with a FlashTheme under "data" and the raw number under "phone", and drives it through
 * setup. text reads a TextView's string from a view tree, and png encodes an 8 by 8 single-colour
 * image used as a contact photo.
 */
package com.bradatix.callerscreen.colorcallflash.callflashthemes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.media.session.ISessionController;
import android.media.session.MediaController;
import android.media.session.ISessionController;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Looper;
import android.os.PowerManager;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.internal.telephony.ITelephony;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bradatix.callerscreen.colorcallflash.callflashthemes.allmainact.JTIncoming;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.allview.customvideo.SCVideoview;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.imagecache.BitmapCache;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.incomingcall.CallScreenLauncher;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.jcameraview.util.PathUtils;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.loader.CameraTorch;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.model.FlashTheme;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.utils.BroadcastActions;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.utils.PrefsStore;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.utils.WakeLockUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CallScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        FakeContacts.install();
        SettingsTest.addFeature(PackageManager.FEATURE_CAMERA);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
    }

    @After
    public void tearDown() {
        CameraTorch.releaseInstance();
    }

    private ActivityController<JTIncoming> open(FlashTheme theme, String phone) {
        Intent intent = new Intent(app, JTIncoming.class).putExtra("data", theme).putExtra("phone", phone);
        // setup runs create, start and resume, so each test begins with a visible screen.
        return Robolectric.buildActivity(JTIncoming.class, intent).setup();
    }

    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static byte[] png(int color) {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        // All 64 pixels take the colour, so any sampled pixel, such as (4, 4), shows it.
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    @Test
    public void callScreenShowsTheCallerAndPlaysTheVideoThemeWhileAcceptWobbles() throws Exception {
        // Contact id 1, named Ann with number 5550101, has a blue photo the screen must find.
        FakeContacts.add(1, "Ann", "5550101", png(Color.BLUE));
        FlashTheme neon = PreviewTest.theme("Neon", 3, "android.resource://" + app.getPackageName() + "/raw/neon");
        // Registers the theme's resource URI with ShadowMediaPlayer as a 1000 ms clip with no
        // preparation delay, so preparing that source succeeds.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(neon.getPath())), new ShadowMediaPlayer.MediaInfo(1000, 0));
        JTIncoming call = open(neon, "5550101").get();
        View screen = call.getWindow().getDecorView();

        // The number appears right after setup, formatted with a dash, while the name and photo
        // come from the background lookup and must be waited for.
        assertEquals("555-0101", text(screen, R.id.call_phone));
        ImageView icon = call.findViewById(R.id.call_icon);
        Idle.until(() -> "Ann".equals(text(screen, R.id.call_name)) && icon.getDrawable() instanceof BitmapDrawable);
        // Sampling the middle pixel confirms the shown bitmap is the decoded blue photo.
        assertEquals(Color.BLUE, ((BitmapDrawable) icon.getDrawable()).getBitmap().getPixel(4, 4));

        SCVideoview video = call.findViewById(R.id.call_video);
        assertEquals(View.VISIBLE, video.getVisibility());
        // Once PreviewTest.startSurface returns the player, the video must be playing, looping and
        // muted on the left channel.
        MediaPlayer player = PreviewTest.startSurface(video);
        assertTrue(video.isPlaying());
        assertTrue(player.isLooping());
        assertEquals(0f, shadowOf(player).getLeftVolume(), 0f);

        // Advancing the clock 100 ms runs the accept button's wobble, so its rotation moves off
        // zero.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertNotEquals(0f, call.findViewById(R.id.accept_call_click).getRotation(), 0.001f);
    }

    @Test
    public void anUnknownNumberShowsUnknownWithTheRawNumberAndAnImageThemeAnUnknownTypeCloses() {
        // Type 6 with a path to no file, and a number string that matches no contact.
        JTIncoming call = open(PreviewTest.theme("Own", 6, "/no/such.png"), "Private").get();
        View screen = call.getWindow().getDecorView();
        // The caller's name falls back to Unknown, and the string is shown as given, not
        // formatted.
        Idle.until(() -> "Unknown".equals(text(screen, R.id.call_name)));
        assertEquals("Private", text(screen, R.id.call_phone));
        assertEquals(View.VISIBLE, call.findViewById(R.id.call_image).getVisibility());
        // A theme of type 4 makes the screen finish during its own setup; the same theme through
        // CallScreenLauncher must leave the latest dialog hidden.
        assertTrue(open(PreviewTest.theme("Other", 4, "/x"), "5550101").get().isFinishing());
        CallScreenLauncher.showCallScreen(app, "5550101", PreviewTest.theme("Other", 4, "/x"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void acceptAnswersThroughTheTelecomSessionAndRejectClosesBackIsIgnored() {
        List<KeyEvent> pressed = new ArrayList<>();
        // A dynamic proxy implements the session binder: it records the key event of each
        // sendMediaButton call and returns add's true as that call's boolean result.
        ISessionController session = (ISessionController) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{ISessionController.class}, (proxy, method, args) -> {
                    if (method.getName().equals("sendMediaButton")) {
                        return pressed.add((KeyEvent) args[1]);
                    }
                    // Proxy methods with primitive returns cannot return null without a
                    // NullPointerException on unboxing, so int gets 0 and long gets 0L.
                    if (method.getReturnType() == int.class || method.getReturnType() == long.class) {
                        return method.getReturnType() == int.class ? (Object) 0 : (Object) 0L;
                    }
                    // asBinder gets a fresh Binder; other methods return null.
                    return method.getName().equals("asBinder") ? new Binder() : null;
                });
        MediaController telecom = new MediaController(app, new MediaSession.Token(Process.myUid(), session));
        // Given the telecom package name and added to the session manager, so the screen's accept
        // can find it among the active controllers.
        shadowOf(telecom).setPackageName("com.android.server.telecom");
        shadowOf((MediaSessionManager) app.getSystemService(Context.MEDIA_SESSION_SERVICE)).addController(telecom);

        JTIncoming call = open(PreviewTest.theme("Own", 6, "/no/such.png"), "5550101").get();
        // onKeyDown returns false for back, and the screen does not finish.
        assertFalse(call.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(call.isFinishing());
        // The torch is captured before accept; getting a different instance afterwards shows
        // accept released it.
        CameraTorch torch = CameraTorch.getInstance();
        call.findViewById(R.id.accept_call_click).performClick();
        assertTrue(call.isFinishing());
        assertNotSame(torch, CameraTorch.getInstance());
        // Exactly two media-button presses reach the session, a key down first and a headset-hook
        // key second.
        assertEquals(2, pressed.size());
        assertEquals(KeyEvent.ACTION_DOWN, pressed.get(0).getAction());
        assertEquals(KeyEvent.KEYCODE_HEADSETHOOK, pressed.get(1).getKeyCode());

        // the phone service; from API 29 it has no endCall, so a reject only closes the screen
        ShadowServiceManager.addBinderService(Context.TELEPHONY_SERVICE, ITelephony.class,
                (ITelephony) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{ITelephony.class},
                        (proxy, method, args) -> method.getName().equals("asBinder") ? new Binder() : null));
        // A fresh screen for the reject path, with its torch captured before the click.
        JTIncoming rejected = open(PreviewTest.theme("Own", 6, "/no/such.png"), "5550101").get();
        torch = CameraTorch.getInstance();
        rejected.findViewById(R.id.end_call_click).performClick();
        assertTrue(rejected.isFinishing());
        assertNotSame(torch, CameraTorch.getInstance());
    }

    @Test
    public void ledFlashBlinksWhileTheScreenShowsAndIsReleasedWhenItCloses() throws Exception {
        // The flash feature, CAMERA permission and LED preference are all enabled before the
        // screen opens.
        SettingsTest.addFeature(PackageManager.FEATURE_CAMERA_FLASH);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        PrefsStore.setOpenLEDFlash(true);
        ActivityController<JTIncoming> controller = open(PreviewTest.theme("Own", 6, "/no/such.png"), "5550101");
        // Reflection reads CameraTorch's private camera so the test can watch its flash mode.
        Field field = CameraTorch.class.getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(CameraTorch.getInstance());
        // Waiting for torch and then off proves at least one full blink.
        Idle.until(() -> "torch".equals(camera.getParameters().getFlashMode()));
        Idle.until(() -> "off".equals(camera.getParameters().getFlashMode()));

        // Running the lifecycle to destroy must release the camera itself.
        controller.pause().stop().destroy();
        assertTrue(shadowOf(camera).isReleased());
    }

    @Test
    public void endCallBroadcastClosesBothScreensAndTheWakeLockIsReleased() throws Exception {
        ActivityController<JTIncoming> controller = open(PreviewTest.theme("Marquee", 1, "marquee"), "5550101");
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        // stored reads the static fields WakeLockUtils keeps, so the CPU lock and the keyguard
        // lock can be checked directly.
        PowerManager.WakeLock cpu = (PowerManager.WakeLock) stored("cpuWakeLock");
        KeyguardManager.KeyguardLock keyguard = (KeyguardManager.KeyguardLock) stored("keyguardLock");
        assertTrue(cpu.isHeld());
        // The keyguard is disabled while the screen shows and must be enabled again after destroy.
        assertFalse(shadowOf(keyguard).isEnabled());
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(BroadcastActions.endCallAction));
        // Idled twice so that work posted while the broadcast is handled also runs before the
        // check.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertFalse(cpu.isHeld());
        assertTrue(shadowOf(keyguard).isEnabled());

        // The same theme is shown through CallScreenLauncher as an overlay dialog, which must
        // close on the same broadcast.
        CallScreenLauncher.showCallScreen(app, "5550101", PreviewTest.theme("Marquee", 1, "marquee"));
        Dialog overlay = ShadowDialog.getLatestDialog();
        assertTrue(overlay.isShowing());
        assertEquals("555-0101", text(overlay.getWindow().getDecorView(), R.id.call_phone));
        ImageView image = overlay.findViewById(R.id.call_image);
        assertEquals(View.VISIBLE, image.getVisibility());
        // After 200 ms, the marquee image must carry a bitmap background.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(image.getBackground() instanceof BitmapDrawable);
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(BroadcastActions.endCallAction));
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(overlay.isShowing());
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    private static Object stored(String name) throws Exception {
        Field field = WakeLockUtils.class.getDeclaredField(name);
        field.setAccessible(true);
        // Null target, since the field is static.
        return field.get(null);
    }

    @Test
    public void callerPhotosAreCachedUpToAnEighthOfTheHeap() {
        Bitmap photo = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888);
        // How many 512 by 512 ARGB photos fit in an eighth of the heap, counted in KiB. Each photo
        // is 1,048,576 bytes, or 1024 KiB, so a 1 GiB heap gives 1,048,576 / 8 / 1024 = 128.
        long fits = Runtime.getRuntime().maxMemory() / 1024 / 8 / (photo.getByteCount() / 1024);
        // Putting fits + 1 photos, one more than fit, must evict the first, photo0, while the
        // newest stays.
        for (int i = 0; i <= fits; i++) {
            BitmapCache.getInstance().put("photo" + i, photo);
        }
        assertNull(BitmapCache.getInstance().get("photo0"));
        assertSame(photo, BitmapCache.getInstance().get("photo" + fits));
    }

    @Test
    public void onlyResourceUrisAndExistingFilesArePlayablePaths() throws Exception {
        File clip = new File(app.getCacheDir(), "clip.mp4");
        // createNewFile returns true only if the file did not exist, so the path is known to be
        // real.
        assertTrue(clip.createNewFile());
        assertTrue(PathUtils.isPathValid(clip.getAbsolutePath()));
        // A resource URI counts as playable without any file check; a missing file and null do
        // not.
        assertTrue(PathUtils.isPathValid("android.resource://pkg/raw/neon"));
        assertFalse(PathUtils.isPathValid(new File(app.getCacheDir(), "missing.mp4").getAbsolutePath()));
        assertFalse(PathUtils.isPathValid(null));
    }
}
