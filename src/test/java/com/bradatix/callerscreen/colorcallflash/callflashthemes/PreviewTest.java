/*
 * Robolectric tests for the theme preview screen and the current-theme store behind it. Each test
 * starts from Databases.clear(), with overlay permission granted and a local receiver that counts
 * dataUpdateAction broadcasts in updates. Most tests build a FlashTheme with theme(), launch
 * PreviewActivity through open() under the "homeinfo" extra, then click its views and check the
 * views, the intents and dialogs, ShowAnimationDatabase and that count. Video tests must call
 * startSurface before playback can be checked.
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
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bradatix.callerscreen.colorcallflash.callflashthemes.allmainact.HelpAcivity;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.allmainact.ListExtndActivity;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.allmainact.PersonalContacts;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.allmainact.PreviewActivity;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.allview.customvideo.SCVideoview;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.database.ShowAnimationDatabase;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.model.FlashTheme;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.utils.BroadcastActions;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PreviewTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * A one-element array so the anonymous receiver in setUp can change the count; tests compare
     * it with the number of data-update broadcasts sent after setUp.
     */
    private final int[] updates = {0};

    @Before
    public void setUp() {
        Databases.clear();
        // withoutOverlayPermissionItsDialogRequestsIt turns this off to get the overlay dialog;
        // the other tests run with it on.
        ShadowSettings.setCanDrawOverlays(true);
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                updates[0]++;
            }
        }, new IntentFilter(BroadcastActions.dataUpdateAction));
    }

    /**
     * Builds a theme with only name, type and path set. As used below, type 1 is the frame
     * animation, 2 an image file, 3 a bundled clip, 6 a user's own theme, and 4 a type the preview
     * rejects.
     */
    static FlashTheme theme(String name, int type, String path) {
        FlashTheme theme = new FlashTheme();
        theme.setName(name);
        theme.setType(type);
        theme.setPath(path);
        return theme;
    }

    /**
     * Uses the same "homeinfo" key that the grid puts on its launch intent, and setup() takes the
     * activity through create, start and resume.
     */
    private PreviewActivity open(FlashTheme theme) {
        Intent intent = new Intent(app, PreviewActivity.class).putExtra("homeinfo", theme);
        return Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();
    }

    /**
     * Robolectric's fake surface holder never creates a surface by itself, so each registered
     * callback is told the surface exists. Idling the main looper then lets posted playback work
     * run. The player is read from the private field "player" by reflection, so renaming that
     * field breaks every caller.
     */
    static MediaPlayer startSurface(SCVideoview video) throws Exception {
        for (SurfaceHolder.Callback callback : shadowOf(video).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(video.getHolder());
        }
        shadowOf(Looper.getMainLooper()).idle();
        Field player = SCVideoview.class.getDeclaredField("player");
        player.setAccessible(true);
        return (MediaPlayer) player.get(video);
    }

    /**
     * Throws ClassCastException for anything but a BitmapDrawable. Reads the middle pixel, e.g.
     * (10, 10) for a 20×20 bitmap, so an edge or border cannot decide the colour.
     */
    private static int centerColor(Drawable drawable) {
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    @Test
    public void gridTapOpensVideoThemePlayingMutedAndLoopingUntilThePreviewCloses() throws Exception {
        ListExtndActivity grid = Robolectric.buildActivity(ListExtndActivity.class).setup().get();
        RecyclerView list = grid.findViewById(R.id.main_rlv);
        // The adapter is empty right after setup, so the test waits on Idle.until for a non-empty
        // list before touching rows.
        Idle.until(() -> list.getAdapter().getItemCount() > 0);
        // Position 1 is the first theme because position 0 is the notification-access row, as
        // ThemeGridTest shows.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_home_click).performClick();
        Intent intent = shadowOf(grid).getNextStartedActivity();
        FlashTheme theme = (FlashTheme) intent.getSerializableExtra("homeinfo");
        assertEquals("Golden Chain", theme.getName());

        // ShadowMediaPlayer can only prepare data sources it was told about; this one gets a 1000
        // ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(theme.getPath())),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        ActivityController<PreviewActivity> preview = Robolectric.buildActivity(PreviewActivity.class, intent).setup();
        SCVideoview video = preview.get().findViewById(R.id.results_video);
        assertEquals(View.VISIBLE, video.getVisibility());
        MediaPlayer player = startSurface(video);
        assertTrue(video.isPlaying());
        assertTrue(player.isLooping());
        // A left volume of 0 is how the muted playback is checked.
        assertEquals(0f, shadowOf(player).getLeftVolume(), 0f);

        // A full stop and restart must leave the clip playing, and destroy must release the player
        // into the END state.
        preview.pause().stop().restart().start().resume();
        assertTrue(video.isPlaying());
        preview.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    @Test
    public void imageThemeIsLoadedIntoThePreview() throws Exception {
        // Writes a real 20×20 PNG to the cache so the image theme's path points at a decodable
        // file.
        File file = new File(app.getCacheDir(), "red.png");
        Bitmap red = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        PreviewActivity preview = open(theme("Red", 2, file.getAbsolutePath()));
        ImageView image = preview.findViewById(R.id.results_image);
        assertEquals(View.VISIBLE, image.getVisibility());
        // Decoding happens after setup, so the test waits for a bitmap drawable whose centre pixel
        // is red.
        Idle.until(() -> image.getDrawable() instanceof BitmapDrawable && centerColor(image.getDrawable()) == Color.RED);
    }

    @Test
    public void marqueeThemeCyclesItsFramesAndStartsOver() {
        PreviewActivity preview = open(theme("Marquee", 1, "marquee"));
        ImageView image = preview.findViewById(R.id.results_image);
        assertEquals(View.VISIBLE, image.getVisibility());
        // Frames are checked on the background at 200 ms and 400 ms. After 800 ms in all, the
        // first frame's colour is back, which shows the sequence wraps.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(0xFFF44336, centerColor(image.getBackground()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(0xFF6A1B9A, centerColor(image.getBackground()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(0xFFF44336, centerColor(image.getBackground()));
    }

    @Test
    public void typeSwitchClosesOnUnknownTypeAndShowsDeleteForOwnThemes() {
        // An unknown type finishes the activity during setup. Type 6 keeps it open and shows
        // delete even when the file does not exist, while type 2 hides delete.
        assertTrue(open(theme("Other", 4, "some/path")).isFinishing());
        PreviewActivity own = open(theme("Own", 6, "/no/such/file.png"));
        assertFalse(own.isFinishing());
        assertEquals(View.VISIBLE, own.findViewById(R.id.results_delete).getVisibility());
        assertEquals(View.GONE, open(theme("Bundled", 2, "/no/such/file.png")).findViewById(R.id.results_delete).getVisibility());
    }

    @Test
    public void applyWithoutNotificationAccessAsksForItAndStoresNothing() {
        // No notification access is set here, so clicking apply shows the access dialog instead of
        // applying.
        PreviewActivity preview = open(theme("Red", 2, "/red.png"));
        preview.findViewById(R.id.results_apply).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.positiveBtn).performClick();
        // The positive button first opens the notification-listener settings, and after 500 ms it
        // also opens the help screen.
        assertEquals(ThemeGridTest.LISTENER_SETTINGS, shadowOf(preview).getNextStartedActivity().getAction());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(HelpAcivity.class.getName(), shadowOf(preview).getNextStartedActivity().getComponent().getClassName());
        Idle.until(() -> true);
        // The refused apply must leave no current theme and send no update broadcast.
        assertNull(ShowAnimationDatabase.getInstance().getDefaultTheme());
        assertEquals(0, updates[0]);
    }

    @Test
    public void applyMakesTheThemeCurrentAndReopeningShowsIt() {
        // With access on, apply goes straight through.
        ThemeGridTest.setNotificationAccess(true);
        PreviewActivity preview = open(theme("Red", 2, "/red.png"));
        TextView applyText = preview.findViewById(R.id.results_apply_text);
        assertEquals("Apply", applyText.getText().toString());
        preview.findViewById(R.id.results_apply).performClick();
        // Apply sends exactly one broadcast, and the label, clickability and toast are checked
        // only after it arrives.
        Idle.until(() -> updates[0] == 1);
        assertEquals("Current theme", applyText.getText().toString());
        assertFalse(preview.findViewById(R.id.results_apply).isClickable());
        assertEquals("Set successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("/red.png", ShowAnimationDatabase.getInstance().getDefaultTheme().getPath());

        // A new preview of the same theme must find it stored and switch its label to "Current
        // theme", which it does only after setup.
        TextView again = open(theme("Red", 2, "/red.png")).findViewById(R.id.results_apply_text);
        Idle.until(() -> "Current theme".equals(again.getText().toString()));
    }

    @Test
    public void deleteRemovesTheThemeAndCloses() {
        FlashTheme own = theme("Own", 6, "/own.png");
        // Stores the theme as current first, so the delete's effect on the store can be seen. Only
        // one broadcast is counted across the store call and the delete.
        ShowAnimationDatabase.getInstance().updateDefaultTheme(own);
        PreviewActivity preview = open(own);
        preview.findViewById(R.id.results_delete).performClick();
        Idle.until(preview::isFinishing);
        assertNull(ShowAnimationDatabase.getInstance().getDefaultTheme());
        assertEquals(1, updates[0]);
    }

    @Test
    public void selectContactsOpensThePickerWithThisTheme() {
        PreviewActivity preview = open(theme("Red", 2, "/red.png"));
        preview.findViewById(R.id.fl_select_contact).performClick();
        Intent intent = shadowOf(preview).getNextStartedActivity();
        assertEquals(PersonalContacts.class.getName(), intent.getComponent().getClassName());
        // The picker receives the previewed theme under PersonalContacts.listExtraKey.
        assertEquals("/red.png", ((FlashTheme) intent.getSerializableExtra(PersonalContacts.listExtraKey)).getPath());
    }

    @Test
    public void withoutOverlayPermissionItsDialogRequestsIt() {
        ShadowSettings.setCanDrawOverlays(false);
        PreviewActivity preview = open(theme("Red", 2, "/red.png"));
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveBtn).performClick();
        // The dialog's positive button starts the overlay settings for a result with request code
        // 10021, scoped to this package by its "package:" data URI.
        ShadowActivity.IntentForResult request = shadowOf(preview).getNextStartedActivityForResult();
        assertEquals(10021, request.requestCode);
        assertEquals("android.settings.action.MANAGE_OVERLAY_PERMISSION", request.intent.getAction());
        assertEquals("package:" + app.getPackageName(), request.intent.getDataString());
    }

    @Test
    public void touchesSlideTheButtonsOutAndBackAndTheOverlayCloses() {
        PreviewActivity preview = open(theme("Red", 2, "/red.png"));
        View buttons = preview.findViewById(R.id.results_bt_bg);
        // The same ACTION_DOWN is sent twice. The first slides the button bar to a 108 px offset
        // within 400 ms, and the second brings it back to 0.
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0);
        preview.onTouchEvent(down);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(108f, buttons.getTranslationY(), 0.01f);
        preview.onTouchEvent(down);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(0f, buttons.getTranslationY(), 0.01f);

        // Clicking the dark overlay view closes the preview.
        preview.findViewById(R.id.results_black).performClick();
        assertTrue(preview.isFinishing());
    }

    @Test
    public void currentThemeIsOneRowThatEachApplyOverwritesAndIsFoundByName() {
        ShowAnimationDatabase current = ShowAnimationDatabase.getInstance();
        // Two writes leave only the second theme stored, so the store holds one row that each
        // update overwrites.
        current.updateDefaultTheme(theme("First", 3, "/first.mp4"));
        current.updateDefaultTheme(theme("Second", 2, "/second.png"));
        assertEquals("Second", current.getDefaultTheme().getName());
        assertEquals(2, current.getDefaultTheme().getType());
        assertFalse(current.isDefaultTheme(theme("First", 3, "/first.mp4")));
        assertTrue(current.isDefaultTheme(theme("Second", 2, "/second.png")));
        // Deleting the current theme's path leaves no current theme.
        current.deleteByPath("/second.png");
        assertNull(current.getDefaultTheme());
    }

    @Test
    public void aNullOrPlaceholderPathIsNoPath() {
        assertFalse(theme("None", 3, null).hasPath());
        // Besides null, the path "1.0" also counts as having no path.
        assertFalse(theme("Placeholder", 3, "1.0").hasPath());
        assertTrue(theme("Clip", 3, "/clip.mp4").hasPath());
    }
}
