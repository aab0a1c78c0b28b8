/*
 * Full-screen preview of one flash theme read from the "homeinfo" intent extra, shown as a still
 * image, a marquee frame animation or a muted looping video depending on its type, with buttons to
 * apply it, assign it to contacts, delete it or download it. initView binds the views and builds
 * an overlay-permission dialog when the app cannot draw overlays; loadData then reads the theme,
 * asks ThemeDbTasks whether it is already stored, and starts an endless bob of the call image.
 * Applying first requires notification-listener access, then stores the theme and sends a local
 * data-update broadcast, as deletion also does. Video is paused in onStop and resumed in onResume
 * through videoPaused, everything animated is stopped in onDestroy, and a touch toggles the button
 * bar.
 */
package com.bradatix.callerscreen.colorcallflash.callflashthemes.allmainact;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.cardview.widget.CardView;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bradatix.callerscreen.colorcallflash.callflashthemes.R;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.allview.customvideo.SCVideoview;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.animation.Listeners;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.animation.ViewAnimator;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.model.FlashTheme;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.loader.task.ResultCallback;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.loader.task.ThemeDbTasks;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.loader.task.ThemeRemover;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.utils.AppUtils;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.utils.BroadcastActions;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.utils.FlashAnimator;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.utils.FontLoader;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.utils.GrantCallback;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.utils.ImageLoader;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.utils.Logger;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.utils.OverlayDialog;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.utils.PermissionDialog;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.utils.PermissionUtils;

import java.io.File;
import java.io.IOException;

/**
 * All five clickable views share this activity as listener, and onClick dispatches on view id.
 */
public class PreviewActivity extends BaseActivity implements View.OnClickListener {
    private FlashTheme themeInfo;

    private CardView downloadButton;
    private TextView downloadText;

    private ProgressBar downloadProgress;

    private TextView progressText;
    private LinearLayout applyLayout;

    private ImageView iconImage;
    private TextView nameText;
    private TextView phoneText;
    private ImageView resultImage;
    private ImageView blackOverlay;
    private RelativeLayout applyButton;
    private TextView applyText;
    private SCVideoview videoView;
    private FrameLayout buttonBackground;
    private ImageView selectContactButton;
    private ImageView callImage;
    private ImageView deleteButton;
    /**
     * Created only for a theme whose path is "marquee", and stopped and cleared in onDestroy.
     */
    private FlashAnimator marqueeAnimator;
    /**
     * Kept so onDestroy can cancel the infinitely repeating call-image animation.
     */
    private Animator callImageWobble;
    /**
     * Target file path computed by downloadTheme.
     */
    private String localFilePath;
    //悬浮窗权限
    private OverlayDialog.Builder permissionHelper;
    //是否已应用
    private boolean applied = false;
    //是否正在下载
    private boolean downloading = false;
    private boolean permissionPending = false;
    /**
     * Tracks whether the button bar is on screen; it flips only in the slide animations' end
     * listeners, so it reflects the finished position.
     */
    private boolean buttonsVisible = true;
    /**
     * Set while a slide runs; both slide methods return early while it is true, so rapid touches
     * cannot start overlapping animations.
     */
    private boolean animating;
    // Set when onStop pauses the video, so onResume starts it again.
    private boolean videoPaused;
    /**
     * Sideways slide distance for the overlay and delete button; loadData negates it to -52 in
     * right-to-left layouts so they move the other way.
     */
    private int slideOffset = 52;

    /**
     * Only the literal path "marquee" creates an animator, cycling the frame ids from
     * AppUtils.getMarqueeIds on resultImage; for any other path resultImage gets no content here.
     */
    private void startMarquee(FlashTheme flashTheme) {
        if ("marquee".equals(flashTheme.getPath())) {
            if (Logger.debugEnabled) {
                Logger.logError("wbb", "播放自定义动画");
            }
            marqueeAnimator = new FlashAnimator(resultImage, AppUtils.getMarqueeIds(this), 200, true);
        }
    }

    /**
     * The path string is handed to ImageLoader as an Object and drawn into resultImage.
     */
    private void loadPreviewImage(FlashTheme flashTheme) {
        ImageLoader.loadImage(this, (Object) flashTheme.getPath(), resultImage);
    }

    /**
     * The file name is name + "_" + subtitle + ".mp4", e.g. "Rose" and "Red" give "Rose_Red.mp4"
     * before invalid characters are removed. It is placed in the app-specific external directory
     * named "1.0", or in the external storage root when that directory is unavailable, and the
     * result is kept in localFilePath.
     */
    private void downloadTheme(String url) {
        String fileName = themeInfo.getName() + "_" + themeInfo.getSubtitle() + ".mp4";
        fileName = AppUtils.stripInvalidFileChars(fileName);
        String filePath;
        File filesDir = getExternalFilesDir("1.0");
        if (filesDir != null) {
            filePath = filesDir.getPath();
            filePath = filePath + "/" + fileName;
        } else {
            filePath = Environment.getExternalStorageDirectory().getPath();
            filePath = filePath + "/" + fileName;
        }

        localFilePath = filePath;
        if (Logger.debugEnabled) {
            Logger.logError("wbb", "filePath: " + filePath);
            Logger.logError("wbb", "url: " + url);
        }

        if (url != null) {
            url.contains("sunrise2018112823.mp4");
        }

    }

    /**
     * The video plays muted (volume 0 on both channels) and looping, and starts only once the
     * player reports it is prepared; an IOException while setting the URI is printed and the
     * remaining setup still runs.
     */
    private void playVideo(FlashTheme flashTheme) {
        try {
            videoView.setVideoUri(this, Uri.parse(flashTheme.getPath()));
        } catch (IOException e) {
            e.printStackTrace();
        }
        videoView.setVolume(0f, 0f);
        videoView.setLooping(true);
        try {
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    videoView.start();
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Without the extra the method returns early and the preview stays blank. With a path, the
     * type picks the view: 2 and 6 load an image, 3 and 5 play video, 1 starts the marquee, and 5
     * and 6 also show the delete button; any other type closes the activity. Without a path none
     * of these branches run.
     */
    private void loadThemeInfo() {
        Intent intent = getIntent();
        themeInfo = (FlashTheme) intent.getSerializableExtra("homeinfo");
        if (themeInfo == null) {
            return;
        }

        if (themeInfo.hasPath()) {
            applyLayout.setVisibility(View.VISIBLE);
            if (themeInfo.getType() == 2) {
                loadPreviewImage(themeInfo);
                resultImage.setVisibility(View.VISIBLE);
            } else if (themeInfo.getType() == 3) {
                playVideo(themeInfo);
                videoView.setVisibility(View.VISIBLE);
            } else if (themeInfo.getType() == 1) {
                startMarquee(themeInfo);
                resultImage.setVisibility(View.VISIBLE);
            } else if (themeInfo.getType() == 5) {
                playVideo(themeInfo);
                videoView.setVisibility(View.VISIBLE);
                deleteButton.setVisibility(View.VISIBLE);
            } else if (themeInfo.getType() == 6) {
                loadPreviewImage(themeInfo);
                resultImage.setVisibility(View.VISIBLE);
                deleteButton.setVisibility(View.VISIBLE);
            } else {
                finish();
                return;
            }
        }

        // A category other than "1.0" makes resultImage visible for every type and loads the
        // category into it, replacing any image loaded above.
        if (themeInfo.getCategory() != null && !"1.0".equals(themeInfo.getCategory())) {
            resultImage.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(this, (Object) themeInfo.getCategory(), resultImage);
        }
        //先判断该主题是否应用，如果在就显示当前主题
        ThemeDbTasks.checkThemeExists(themeInfo, new ResultCallback() {
            @Override
            public void onResult(boolean success, FlashTheme result) {
                // A positive result shows the same current-theme state that a successful apply
                // sets: grey text, the active icon, a non-clickable button and applied set so the
                // theme is not stored again.
                if (success) {
                    applyText.setText(R.string.CURRENT_THEME);
                    applyButton.setClickable(false);
                    applyText.setTextColor(Color.parseColor("#454545"));
                    applyText.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(PreviewActivity.this, R.drawable.active_theme), null, null, null);
                    applied = true;
                }
            }
        });

    }

    /**
     * Moves the button background down by 108 and slides the overlay and delete button sideways by
     * slideOffset, all over 300 ms with deceleration.
     */
    private void slideButtonsOut() {
        if (animating) {
            return;
        }
        animating = true;
        ViewAnimator.animate(new View[]{buttonBackground}).then().translationY(0, 108f).select(blackOverlay).then().translationX(0, -slideOffset).select(deleteButton).then()
                .translationX(0, slideOffset).decelerate().duration(300).setEndListener(new Listeners.EndListener() {
            @Override
            public void onEnd() {
                animating = false;
                buttonsVisible = false;
            }
        }).start();
    }

    /**
     * Reverses slideButtonsOut, animating the same three views from their offset positions back to
     * 0.
     */
    private void slideButtonsIn() {
        if (animating) {
            return;
        }
        animating = true;
        ViewAnimator.animate(new View[]{buttonBackground}).then().translationY(108f, 0).select(blackOverlay).then().translationX(-slideOffset, 0).select(deleteButton).then()
                .translationX(slideOffset, 0).decelerate().duration(300).setEndListener(new Listeners.EndListener() {
            @Override
            public void onEnd() {
                animating = false;
                buttonsVisible = true;
            }
        }).start();
    }

    /**
     * The fullscreen flag is set before setContentView. Lookups assume the jtactivityres layout;
     * when overlays cannot be drawn, a non-cancelable dialog is built whose grant callback
     * requests overlay permission, printing any exception from that request.
     */
    @Override
    protected void initView() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.jtactivityres);

        resultImage = findViewById(R.id.results_image);
        videoView = findViewById(R.id.results_video);
        iconImage = findViewById(R.id.results_icon);
        nameText = findViewById(R.id.results_name);
        phoneText = findViewById(R.id.results_phone);
        blackOverlay = findViewById(R.id.results_black);
        applyButton = findViewById(R.id.results_apply);
        applyText = findViewById(R.id.results_apply_text);
        buttonBackground = findViewById(R.id.results_bt_bg);
        selectContactButton = findViewById(R.id.fl_select_contact);
        callImage = findViewById(R.id.results_call_image);
        deleteButton = findViewById(R.id.results_delete);
        applyLayout = findViewById(R.id.results_apply_layout);

        //下载相关
        downloadButton = findViewById(R.id.results_download_click);
        downloadText = findViewById(R.id.results_download_text);
        downloadProgress = findViewById(R.id.results_progressBar);
        progressText = findViewById(R.id.results_progressBar_text);
        // With a maximum of 100 the progress bar reads directly as a percentage.
        downloadProgress.setMax(100);

        Typeface typeface = FontLoader.robotoRegular();
        nameText.setTypeface(typeface);
        phoneText.setTypeface(typeface);
        downloadText.setTypeface(typeface);
        progressText.setTypeface(typeface);

        blackOverlay.setOnClickListener(this);
        applyButton.setOnClickListener(this);
        selectContactButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);

        if (!AppUtils.canDrawOverlay(this)) {
            permissionHelper = new OverlayDialog.Builder(this);
            permissionHelper.setCancelable(false);
            permissionHelper.setListener(new GrantCallback() {
                @Override
                public void onGrant() {
                    try {
                        AppUtils.requestOverlayPermission(PreviewActivity.this, 10021);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            permissionHelper.build();
        }
    }

    /**
     * Depends on the views bound in initView, since loadThemeInfo and the wobble animation both
     * use them.
     */
    @Override
    protected void loadData() {
        super.loadData();
        if (isRtl) {
            blackOverlay.setRotation(180);
            slideOffset = -52;
        }
        loadThemeInfo();
        // Repeats until onDestroy cancels it.
        callImageWobble = ViewAnimator.animate(new View[]{callImage}).then().translationY(5, -5, 5).decelerate().duration(400).repeatCount(ValueAnimator.INFINITE).start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The theme travels to PersonalContacts under its extra key; a loaded interstitial is
            // shown after the new activity is started, and the fade transition is applied last.
            case R.id.fl_select_contact: {
                Intent intent = new Intent(PreviewActivity.this, PersonalContacts.class);
                intent.putExtra(PersonalContacts.listExtraKey, themeInfo);
                startActivity(intent);
                //插屏广告
                if (ListExtndActivity.interstitialAd != null && ListExtndActivity.interstitialAd.isLoaded()) {
                    ListExtndActivity.interstitialAd.show();
                }
                overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
                break;
            }
            case R.id.results_black:
                finish();
                break;
            case R.id.results_download_click:
                // downloading makes every later click do nothing; the tag is passed as the
                // download url.
                if (!downloading) {
                    downloadTheme(themeInfo.getTag());
                    downloading = true;
                    progressText.setText(getString(R.string.Downloading));
                    downloadProgress.setVisibility(View.VISIBLE);
                    progressText.setVisibility(View.VISIBLE);
                }
                break;
            // On Lollipop and later, missing notification-listener access shows a non-cancelable
            // dialog that opens the help screen and listener settings, and the apply stops there.
            // Otherwise the theme is stored only if it is not already applied.
            case R.id.results_apply: {
                //判断版本
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    boolean hasPermission = PermissionUtils.isNotificationListenerEnabled();
                    if (!hasPermission) {
                        PermissionDialog.Builder builder = new PermissionDialog.Builder(this);
                        builder.setCancelable(false);
                        builder.setCallback(new GrantCallback() {
                            @Override
                            public void onGrant() {
                                PermissionUtils.startHelpActivity(PreviewActivity.this);
                                PermissionUtils.openNotificationListenerSettings(PreviewActivity.this);
                            }
                        });
                        builder.build();
                        return;
                    }
                }

                if (themeInfo != null && !applied) {
                    ThemeDbTasks.updateTheme(themeInfo, new ResultCallback() {
                        @Override
                        public void onResult(boolean success, FlashTheme result) {
                            // The UI switches to "current" only once the theme is stored.
                            if (!success) {
                                return;
                            }
                            applyText.setText(R.string.CURRENT_THEME);
                            applyButton.setClickable(false);
                            applyText.setTextColor(Color.parseColor("#454545"));
                            applyText.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(PreviewActivity.this, R.drawable.active_theme), null, null, null);
                            applied = true;
                            Toast.makeText(PreviewActivity.this, R.string.Set_successfully, Toast.LENGTH_SHORT).show();
                            // 数据库更新，通知更新UI
                            LocalBroadcastManager.getInstance(PreviewActivity.this).sendBroadcast(new Intent(BroadcastActions.dataUpdateAction));
                        }
                    });
                }
                break;
            }
            // Deletion needs a path; the callback ignores success, so the broadcast is sent and
            // the activity closes either way.
            case R.id.results_delete: {
                if (themeInfo == null || themeInfo.getPath() == null) {
                    return;
                }
                ThemeRemover.removeTheme(themeInfo.getPath(), new ResultCallback() {
                    @Override
                    public void onResult(boolean success, FlashTheme result) {
                        // 数据库更新，通知更新UI
                        LocalBroadcastManager.getInstance(PreviewActivity.this).sendBroadcast(new Intent(BroadcastActions.dataUpdateAction));
                        finish();
                    }
                });
                break;
            }
        }

    }

    /**
     * Only types 3 and 5 use the player, so only they stop and release it; exceptions are printed
     * and videoView is cleared so onResume and onStop skip it. The wobble repeats forever and must
     * be cancelled here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is stopped and released whether it is playing, paused or still preparing.
        if (themeInfo != null && (themeInfo.getType() == 3 || themeInfo.getType() == 5)) {
            if (videoView != null) {
                try {
                    videoView.stop();
                    videoView.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                videoView = null;
            }
        }

        if (marqueeAnimator != null) {
            marqueeAnimator.stop();
            marqueeAnimator = null;
        }
        if (callImageWobble != null) {
            callImageWobble.cancel();
        }
    }

    /**
     * The video restarts only when onStop paused it, so a video that was never playing is not
     * started here. permissionPending is cleared once notification-listener access is found.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (themeInfo != null && (themeInfo.getType() == 3 || themeInfo.getType() == 5)) {
            if (videoView != null && videoPaused) {
                videoPaused = false;
                videoView.start();
            }
        }

        if (permissionPending) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                boolean hasPermission = PermissionUtils.isNotificationListenerEnabled();
                if (hasPermission) {
                    permissionPending = false;
                }
            }
        }
    }

    /**
     * Only a video that is actually playing is paused and marked with videoPaused; a null
     * themeInfo skips all of this.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (themeInfo == null) {
            return;
        }
        if (themeInfo.getType() == 3 || themeInfo.getType() == 5) {
            if (videoView != null && videoView.isPlaying()) {
                videoView.pause();
                videoPaused = true;
            }
        }
    }

    /**
     * Every ACTION_DOWN that reaches the activity toggles the bar, sliding it out when visible and
     * back in when hidden; touches handled by child views never arrive here.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (buttonsVisible) {
                    slideButtonsOut();
                } else {
                    slideButtonsIn();
                }
        }
        return super.onTouchEvent(event);
    }
}
