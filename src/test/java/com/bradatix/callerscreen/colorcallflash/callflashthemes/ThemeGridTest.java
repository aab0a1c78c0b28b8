/*
 * Robolectric tests for the main theme grid in ListExtndActivity, its drawer and the bundled theme
 * list. The grid starts with a full-width notification-access row plus 18 bundled clips, and the
 * row and its dialog disappear once setNotificationAccess(true) registers the app's listener. The
 * first open also stores the first bundled theme, Golden Chain, as the current theme and
 * broadcasts one data update. Drawer tests open it by click and advance its slide by hand before
 * tapping.
 */
package com.bradatix.callerscreen.colorcallflash.callflashthemes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bradatix.callerscreen.colorcallflash.callflashthemes.allmainact.HelpAcivity;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.allmainact.JTSetting;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.allmainact.ListExtndActivity;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.database.ShowAnimationDatabase;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.loader.ThemeRepository;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.model.FlashTheme;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.utils.BroadcastActions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ThemeGridTest {
    /**
     * The intent action that both the access row and the access dialog are expected to start.
     */
    static final String LISTENER_SETTINGS = "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS";

    /**
     * Access is read from the secure setting enabled_notification_listeners. On writes the
     * component "<package>/<package>.service.NLSer"; off writes nothing in its place.
     */
    static void setNotificationAccess(boolean on) {
        Context app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                on ? app.getPackageName() + "/" + app.getPackageName() + ".service.NLSer" : "");
    }

    private static RecyclerView loadedGrid(ListExtndActivity grid) {
        RecyclerView list = grid.findViewById(R.id.main_rlv);
        // The adapter is filled after setup, so row access waits on Idle.until for a non-empty
        // list.
        Idle.until(() -> list.getAdapter().getItemCount() > 0);
        return list;
    }

    @Test
    public void accessRowSpansTheGridAndOpensListenerSettingsThenHelp() {
        ListExtndActivity grid = Robolectric.buildActivity(ListExtndActivity.class).setup().get();
        RecyclerView list = loadedGrid(grid);
        GridLayoutManager layout = (GridLayoutManager) list.getLayoutManager();
        assertEquals(2, layout.getSpanCount());
        // In a 2-span grid the access row at position 0 takes both spans, and each theme takes
        // one.
        assertEquals(2, layout.getSpanSizeLookup().getSpanSize(0));
        assertEquals(1, layout.getSpanSizeLookup().getSpanSize(1));

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(LISTENER_SETTINGS, shadowOf(grid).getNextStartedActivity().getAction());
        // The settings open at once, and the help screen follows 500 ms later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(HelpAcivity.class.getName(), shadowOf(grid).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void accessRowIsGoneOnResumeOnceAccessIsOn() {
        ActivityController<ListExtndActivity> controller = Robolectric.buildActivity(ListExtndActivity.class).setup();
        RecyclerView list = loadedGrid(controller.get());
        // 19 is the access row plus 18 themes; turning access on and resuming drops the row,
        // leaving 18.
        assertEquals(19, list.getAdapter().getItemCount());

        setNotificationAccess(true);
        controller.pause().resume();
        assertEquals(18, list.getAdapter().getItemCount());
    }

    @Test
    public void withAccessOnThereIsNoAccessRowNorDialog() {
        setNotificationAccess(true);
        ListExtndActivity grid = Robolectric.buildActivity(ListExtndActivity.class).setup().get();
        assertEquals(18, loadedGrid(grid).getAdapter().getItemCount());
        // With access already on, setup shows no access dialog at all.
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void accessDialogGrantOpensListenerSettings() {
        ListExtndActivity grid = Robolectric.buildActivity(ListExtndActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.positiveBtn).performClick();
        // The grant button dismisses the dialog before it opens the listener settings.
        assertFalse(dialog.isShowing());
        assertEquals(LISTENER_SETTINGS, shadowOf(grid).getNextStartedActivity().getAction());
    }

    @Test
    public void firstOpenStoresGoldenChainAsCurrentThemeOnce() {
        final int[] updates = {0};
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                updates[0]++;
            }
        }, new IntentFilter(BroadcastActions.dataUpdateAction));

        Robolectric.buildActivity(ListExtndActivity.class).setup();
        // The first launch stores Golden Chain and sends exactly one update broadcast.
        Idle.until(() -> updates[0] == 1);
        assertEquals("Golden Chain", ShowAnimationDatabase.getInstance().getDefaultTheme().getName());

        Robolectric.buildActivity(ListExtndActivity.class).setup();
        // The second launch adds no broadcast, so the default is stored only when none exists.
        Idle.until(() -> true);
        assertEquals(1, updates[0]);
    }

    /** A finger tap through the window at a point given relative to the view. */
    private static void tap(ListExtndActivity grid, View view, int x, int y) {
        // Coordinates are offset by the view's window position, so the event lands at (x, y)
        // inside the view. Down and up are 50 ms apart, and idling afterwards runs any click
        // posted by the tap.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0] + x, at[1] + y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at[0] + x, at[1] + y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void drawerRateShareSettingsAndBack() {
        ListExtndActivity grid = Robolectric.buildActivity(ListExtndActivity.class).setup().get();
        DrawerLayout drawer = grid.findViewById(R.id.drawer_layout);
        grid.findViewById(R.id.mian_left).performClick();
        // The drawer slides in by animation. Up to 60 steps of 16 ms each idle the looper and call
        // computeScroll, which stops as soon as the drawer reports open.
        for (int frame = 0; frame < 60 && !drawer.isDrawerOpen(Gravity.START); frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
        assertTrue(drawer.isDrawerOpen(Gravity.START));

        loadedGrid(grid);
        View settings = grid.findViewById(R.id.drawer_left_setting_click);
        // One tap lands 40 px below the settings row inside the drawer, and another lands on the
        // menu button behind it; the drawer must stay open and nothing may start.
        tap(grid, settings, settings.getWidth() / 2, settings.getHeight() + 40);
        tap(grid, grid.findViewById(R.id.mian_left), 12, 12);
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        assertNull(shadowOf(grid).getNextStartedActivity());

        grid.findViewById(R.id.drawer_left_rate_us_click).performClick();
        // The rate intent is read from the application's shadow, not the activity's, which is
        // where this test expects the start to be recorded.
        Intent rate = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=" + grid.getPackageName(), rate.getDataString());

        grid.findViewById(R.id.drawer_left_share_click).performClick();
        Intent chooser = shadowOf(grid).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Share starts a chooser that wraps a text intent containing the store link for this
        // package.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=" + grid.getPackageName()));

        grid.findViewById(R.id.drawer_left_setting_click).performClick();
        assertEquals(JTSetting.class.getName(), shadowOf(grid).getNextStartedActivity().getComponent().getClassName());

        // Back is consumed and sends the user to the home screen instead of finishing the grid.
        assertTrue(grid.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        Intent home = shadowOf(grid).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertFalse(grid.isFinishing());
    }

    @Test
    public void builtInThemesAreTheEighteenBundledClips() {
        Context app = RuntimeEnvironment.getApplication();
        Resources resources = app.getResources();
        List<FlashTheme> themes = ThemeRepository.defaultThemes();
        assertEquals(18, themes.size());
        assertEquals("Golden Chain", themes.get(0).getName());
        for (FlashTheme theme : themes) {
            assertEquals(3, theme.getType());
            // Each bundled clip path must end in the name of a raw resource in this package, and
            // each icon id must be a drawable.
            String clip = Uri.parse(theme.getPath()).getLastPathSegment();
            assertTrue(clip, resources.getIdentifier(clip, "raw", app.getPackageName()) != 0);
            assertEquals("drawable", resources.getResourceTypeName(theme.getIconId()));
        }
    }
}
