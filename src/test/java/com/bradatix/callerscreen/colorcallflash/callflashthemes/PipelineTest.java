/*
 * Follows the call pipeline from application start to the incoming-call screen. Application start
 * launches MySer, which runs in the foreground, registers the phone-state, outgoing-call and
 * screen-off receivers, and starts SchedSer; SchedSer and DaemonSer restart MySer and schedule a
 * job and an alarm. The phone-state receiver turns call states into scene codes for PSceneSer. On
 * a ring, PSceneSer opens the call screen with the contact's stored theme or the default theme. On
 * a call end it broadcasts an end-call action and may post a rate reminder. Tests read
 * Robolectric's queues of started services and activities instead of running the started
 * components.
 */
package com.bradatix.callerscreen.colorcallflash.callflashthemes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.telephony.TelephonyManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bradatix.callerscreen.colorcallflash.callflashthemes.allmainact.JTIncoming;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.allmainact.LauncherExtndActivity;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.allreceiver.PhoneStateReceiver;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.allreceiver.ScreenOffReceiver;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.database.ShowAnimationDatabase;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.database.ThemeDatabase;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.incomingcall.CallScreenDialog;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.loader.CameraTorch;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.model.FlashTheme;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.service.DaemonSer;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.service.MySer;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.service.PSceneSer;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.service.SchedSer;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.utils.BroadcastActions;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.utils.PrefsStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PipelineTest {
    /**
     * The notification channel id that MySer is expected to create for its foreground
     * notification.
     */
    private static final String CHANNEL = "com.bradatix.callerscreen.colorcallflash.callflashthemes_notfication_N";
    /**
     * One day in milliseconds: 24 × 3600 × 1000 = 86,400,000.
     */
    private static final long DAY = 24 * 3600 * 1000L;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A one-element array so the anonymous receiver in setUp can count end-call broadcasts; each
     * test instance starts it at 0.
     */
    private final int[] callEnds = {0};

    @Before
    public void setUp() {
        Databases.clear();
        // Declares a camera on the device, through SettingsTest's helper, before any service runs.
        SettingsTest.addFeature(android.content.pm.PackageManager.FEATURE_CAMERA);
        // Registered with LocalBroadcastManager, so it counts only local broadcasts carrying the
        // end-call action.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                callEnds[0]++;
            }
        }, new IntentFilter(BroadcastActions.endCallAction));
    }

    /**
     * Pops the oldest service start recorded by the shadow application, or null when none remain.
     */
    private Intent nextService() {
        return shadowOf(app).getNextStartedService();
    }

    /**
     * Drains every recorded service start into class names. Tests also call it just to discard
     * earlier starts, such as the MySer start from application launch.
     */
    private List<String> startedServices() {
        List<String> names = new ArrayList<>();
        for (Intent started; (started = nextService()) != null; ) {
            names.add(started.getComponent().getClassName());
        }
        return names;
    }

    /**
     * Starts PSceneSer as the phone-state receiver would, with the scene code in
     * "telephonering_sence" and the number in "telephonering_num". It then delivers one start
     * command with start id 1 synchronously.
     */
    private ServiceController<PSceneSer> scene(int scene, String number) {
        Intent intent = new Intent(app, PSceneSer.class).putExtra("telephonering_sence", scene).putExtra("telephonering_num", number);
        return Robolectric.buildService(PSceneSer.class, intent).create().startCommand(0, 1);
    }

    /**
     * Returns the first receiver registered on the application that is an instance of the given
     * class, or null if there is none.
     */
    private static ShadowApplication.Wrapper receiverFor(Class<?> type) {
        for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (type.isInstance(wrapper.getBroadcastReceiver())) {
                return wrapper;
            }
        }
        return null;
    }

    @Test
    public void appStartsMySerInTheForegroundWhichRegistersItsReceiversAndStartsSchedSer() {
        // Application start already queued MySer, so it is first in line before the test does
        // anything.
        assertEquals(MySer.class.getName(), nextService().getComponent().getClassName());
        ServiceController<MySer> controller = Robolectric.buildService(MySer.class).create();
        // Creating MySer puts it in the foreground with a notification and creates that
        // notification's channel.
        assertNotNull(shadowOf(controller.get()).getLastForegroundNotification());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(notifications.getNotificationChannel(CHANNEL));

        // MySer registers one receiver for both the outgoing-call and phone-state actions, and
        // another for screen off.
        IntentFilter phone = receiverFor(PhoneStateReceiver.class).getIntentFilter();
        assertTrue(phone.hasAction(Intent.ACTION_NEW_OUTGOING_CALL));
        assertTrue(phone.hasAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        assertTrue(receiverFor(ScreenOffReceiver.class).getIntentFilter().hasAction(Intent.ACTION_SCREEN_OFF));

        // The first start command starts SchedSer. Once ActivityManager lists SchedSer as running,
        // the next command does not start it again.
        controller.startCommand(0, 1);
        assertEquals(Collections.singletonList(SchedSer.class.getName()), startedServices());
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, SchedSer.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Arrays.asList(running));
        controller.startCommand(0, 2);
        assertTrue(startedServices().isEmpty());
    }

    @Test
    public void onNokiaDevicesTheLaunchScreenStartsMySerInsteadOfTheApp() {
        // Discards the MySer start queued by the first application start.
        startedServices();
        // With the device brand changed, running the application's onCreate again starts no
        // service, and the launch screen starts MySer instead.
        ShadowBuild.setBrand("Nokia");
        app.onCreate();
        assertTrue(startedServices().isEmpty());
        Robolectric.buildActivity(LauncherExtndActivity.class).setup();
        assertEquals(Collections.singletonList(MySer.class.getName()), startedServices());
    }

    @Test
    public void keepAliveServicesStartMySerAndScheduleThemselves() {
        startedServices();
        // Creating SchedSer starts MySer and schedules job 10021452 with a minimum latency of
        // 900,000 ms, that is 15 minutes, and a deadline no earlier than that.
        Robolectric.buildService(SchedSer.class).create();
        assertEquals(Collections.singletonList(MySer.class.getName()), startedServices());
        JobScheduler jobs = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        JobInfo job = jobs.getAllPendingJobs().get(0);
        assertEquals(10021452, job.getId());
        assertEquals(900000L, job.getMinLatencyMillis());
        assertTrue(job.getMaxExecutionDelayMillis() >= job.getMinLatencyMillis());

        // A start command to DaemonSer also starts MySer and sets a repeating alarm every 60,000
        // ms, one minute.
        Robolectric.buildService(DaemonSer.class).create().startCommand(0, 1);
        assertEquals(Collections.singletonList(MySer.class.getName()), startedServices());
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        assertEquals(60000L, shadowOf(alarms).getNextScheduledAlarm().interval);
    }

    @Test
    public void phoneStatesBecomeScenes() {
        // Creating MySer registers the receivers; the drain then drops the service starts queued
        // so far.
        Robolectric.buildService(MySer.class).create();
        startedServices();
        // Each case gives a phone state, its incoming number and the expected scene code: ringing
        // gives 1 with the number, off-hook gives 3 and idle gives 5, both without a number.
        String[][] cases = {
                {TelephonyManager.EXTRA_STATE_RINGING, "5550101", "1"},
                {TelephonyManager.EXTRA_STATE_OFFHOOK, null, "3"},
                {TelephonyManager.EXTRA_STATE_IDLE, null, "5"}};
        for (String[] state : cases) {
            app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                    .putExtra(TelephonyManager.EXTRA_STATE, state[0])
                    .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, state[1]));
            // Broadcasts are delivered on the main looper, so it is run before the started service
            // is read.
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = nextService();
            assertEquals(PSceneSer.class.getName(), started.getComponent().getClassName());
            assertEquals(Integer.parseInt(state[2]), started.getIntExtra("telephonering_sence", 0));
            assertEquals(state[1], started.getStringExtra("telephonering_num"));
        }
        // An outgoing call becomes scene 2 and carries the dialled number.
        app.sendBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, "5550199"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent outgoing = nextService();
        assertEquals(2, outgoing.getIntExtra("telephonering_sence", 0));
        assertEquals("5550199", outgoing.getStringExtra("telephonering_num"));
    }

    /**
     * Rings with scene 1, waits for PSceneSer to stop itself, and advances the main looper 800 ms
     * before expecting a JTIncoming start. It returns the theme passed in that intent's "data"
     * extra.
     */
    private FlashTheme ringAndOpenCallScreen(String number) {
        ServiceController<PSceneSer> service = scene(1, number);
        Idle.until(() -> shadowOf(service.get()).isStoppedBySelf());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(JTIncoming.class.getName(), call.getComponent().getClassName());
        assertEquals(number, call.getStringExtra("phone"));
        return (FlashTheme) call.getSerializableExtra("data");
    }

    @Test
    public void incomingCallShowsTheContactsThemeElseTheCurrentOne() {
        // Notification access is turned on here; the next test shows that without it no call
        // screen appears.
        ThemeGridTest.setNotificationAccess(true);
        ShowAnimationDatabase.getInstance().updateDefaultTheme(PreviewTest.theme("Current", 2, "/current.png"));
        ThemeDatabase.getInstance().insertAll(new ArrayList<>(Arrays.asList(ContactsTest.stored(7, "Ann", "5550107", "A", "Fire"))));

        // A stored number gets the contact's theme as built by ContactsTest.stored, with path
        // "/Fire.mp4" and type 5; an unknown number gets the default theme's "/current.png".
        FlashTheme contactTheme = ringAndOpenCallScreen("5550107");
        assertEquals("/Fire.mp4", contactTheme.getPath());
        assertEquals(5, contactTheme.getType());
        assertEquals("/current.png", ringAndOpenCallScreen("5550999").getPath());

        // With permission to draw overlays, a ring shows a CallScreenDialog; it is dismissed at
        // the end so it stays out of later work.
        ShadowSettings.setCanDrawOverlays(true);
        scene(1, "5550999");
        Idle.until(() -> ShadowDialog.getLatestDialog() != null);
        Dialog overlay = ShadowDialog.getLatestDialog();
        assertTrue(overlay instanceof CallScreenDialog);
        assertTrue(overlay.isShowing());
        overlay.dismiss();
    }

    @Test
    public void nothingShowsWithTheCallScreenOffOrWithoutNotificationAccess() {
        ShowAnimationDatabase.getInstance().updateDefaultTheme(PreviewTest.theme("Current", 2, "/current.png"));
        // Without notification access, PSceneSer still stops itself after a ring.
        ServiceController<PSceneSer> service = scene(1, "5550999");
        Idle.until(() -> shadowOf(service.get()).isStoppedBySelf());

        ThemeGridTest.setNotificationAccess(true);
        // With access on but the call-screen preference off, a ring followed by one second of
        // main-looper time starts no activity and shows no dialog.
        PrefsStore.setOpenCallScreen(false);
        scene(1, "5550999");
        // The condition is already true, so this only runs the main looper once.
        Idle.until(() -> true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void callEndsBroadcastAndTheRateReminderComesOnceAfterSevenDays() {
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Scene 3 stops the service within the start command and sends one end-call broadcast.
        assertTrue(shadowOf(scene(3, null).get()).isStoppedBySelf());
        assertEquals(1, callEnds[0]);

        // With six days since the stored time, scene 5 broadcasts the call end but posts no
        // reminder.
        PrefsStore.setLastDays(System.currentTimeMillis() - 6 * DAY);
        scene(5, null);
        assertEquals(2, callEnds[0]);
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());

        // With seven days since the stored time, scene 4 ends a call and posts reminder 100102
        // titled "Color your Phone" on an existing channel, then sets the stored time to -1.
        PrefsStore.setLastDays(System.currentTimeMillis() - 7 * DAY);
        scene(4, null);
        assertEquals(3, callEnds[0]);
        Notification reminder = shadowOf(notifications).getNotification(100102);
        assertEquals("Color your Phone", reminder.extras.getString(Notification.EXTRA_TITLE));
        assertNotNull(notifications.getNotificationChannel(reminder.getChannelId()));
        assertEquals(-1L, PrefsStore.getLastDays());

        // With the stored time at -1, another call end posts nothing, so the reminder comes once.
        notifications.cancelAll();
        scene(5, null);
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    @Test
    public void screenOffReleasesTheTorch() {
        // MySer's screen-off receiver has to be registered for the broadcast to reach it.
        Robolectric.buildService(MySer.class).create();
        CameraTorch torch = CameraTorch.getInstance();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        // The receiver released the torch singleton, so getInstance builds a new one; releasing
        // that one keeps it out of other tests.
        assertNotSame(torch, CameraTorch.getInstance());
        CameraTorch.releaseInstance();
    }
}
