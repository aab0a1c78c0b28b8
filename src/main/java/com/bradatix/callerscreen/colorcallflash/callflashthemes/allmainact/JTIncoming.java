/*
 * Shows a full-screen incoming-call screen over the lock screen, built from the "phone" and "data"
 * (FlashTheme) intent extras. loadData fills in the caller's number, photo and name when contacts
 * permission is granted. It then shows the theme as an image, a marquee animation or a muted
 * looping video, or closes the screen when the theme is missing or unusable. initView sets window
 * flags, a wake lock, an end-call broadcast receiver, optional LED flashing and the accept-button
 * wobble, and onDestroy undoes each of these. Accepting, declining or an end-call broadcast all
 * finish the screen without a transition animation.
 */
package com.bradatix.callerscreen.colorcallflash.callflashthemes.allmainact;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradatix.callerscreen.colorcallflash.callflashthemes.R;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.allreceiver.CallEndReceiver;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.allview.customvideo.SCVideoview;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.animation.ViewAnimator;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.jcameraview.CameraFeatureFlag;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.jcameraview.util.PathUtils;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.loader.BitmapListener;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.loader.BitmapLoader;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.loader.CameraTorch;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.loader.LoadStatusListener;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.loader.ThemeLoader;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.model.ContactInfo;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.model.FlashTheme;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.utils.AppUtils;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.utils.BroadcastActions;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.utils.CallControl;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.utils.FlashAnimator;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.utils.ImageLoader;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.utils.Logger;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.utils.PermissionUtils;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.utils.FontLoader;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.utils.PrefsStore;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.utils.WakeLockUtils;

public class JTIncoming extends BaseActivity implements View.OnClickListener, CallEndReceiver.CallEndListener {

  private ImageView callImage;
  private TextView nameText;
  private TextView phoneText;
  private ImageView callIcon;
  private ImageView acceptButton;
  private ImageView endButton;
  private SCVideoview videoView;
  /**
   * Built only for marquee themes; onDestroy stops it and drops the reference.
   */
  private FlashAnimator marquee;
  private CallEndReceiver callReceiver;
  private Animator acceptWobble;
  /**
   * Read from the "phone" extra in loadData; when it is null no caller details are loaded.
   */
  String phoneNumber;

  // Type codes: 1 marquee, 2 and 6 image, 3 and 5 video; anything else closes the screen.
  private void showCallView(FlashTheme flashTheme) {
    if (flashTheme == null) {
      return;
    }
    boolean success = false;
    // Image and marquee branches set success so callImage is made visible below, while the video
    // branches show videoView themselves and return early. A theme whose type matches no branch,
    // such as 4, leaves success false and finishes the screen.
    if (flashTheme.getType() == 2) {
      if (callImage == null) {
        return;
      }
      loadImage(flashTheme);
      success = true;
    } else if (flashTheme.getType() == 3) {
      if (videoView == null) {
        return;
      }
      playVideo(flashTheme);
      try {
        videoView.setVisibility(View.VISIBLE);
      } catch (Exception ex) {
        ex.printStackTrace();
      }
      return;
    } else if (flashTheme.getType() == 1) {
      if (callImage == null) {
        return;
      }
      startMarquee(flashTheme);
      success = true;
    } else if (flashTheme.getType() == 5) {
      if (videoView == null) {
        return;
      }
      playVideo(flashTheme);
      try {
        videoView.setVisibility(View.VISIBLE);
      } catch (Exception ex) {
        ex.printStackTrace();
      }
      return;
    } else if (flashTheme.getType() == 6) {
      if (callImage == null) {
        return;
      }
      loadImage(flashTheme);
      success = true;
    }
    if (success) {
      callImage.setVisibility(View.VISIBLE);
    } else {
      finish();
      overridePendingTransition(0, 0);
    }
  }

  /**
   * Accepts a FlashTheme or a ContactInfo and builds the animator on callImage only when the theme
   * path, or the contact's name, is exactly "marquee". Any other value leaves marquee null, so a
   * type 1 theme with another path shows callImage without animation.
   */
  private void startMarquee(Object data) {
    if (data instanceof FlashTheme) {
      FlashTheme flashTheme = (FlashTheme) data;
      if (!"marquee".equals(flashTheme.getPath())) {
        return;
      }
      marquee = new FlashAnimator(callImage, AppUtils.getMarqueeIds(this),
          300, true);
    } else if (data instanceof ContactInfo) {
      ContactInfo contact = (ContactInfo) data;
      if (!"marquee".equals(contact.getName())) {
        return;
      }
      marquee = new FlashAnimator(callImage, AppUtils.getMarqueeIds(this),
          300, true);
    }
  }

  /**
   * Takes the image location from the theme path or the contact's name; any other object returns
   * without loading anything.
   */
  private void loadImage(Object data) {
    String path = null;
    if (data instanceof FlashTheme) {
      path = ((FlashTheme) data).getPath();
    } else if (data instanceof ContactInfo) {
      path = ((ContactInfo) data).getName();
    } else {
      return;
    }
    ImageLoader.loadImage(this, path, callImage);
  }

  private void playVideo(Object data) {
    if (data instanceof FlashTheme) {
      FlashTheme flashTheme = (FlashTheme) data;
      try {
        // A theme path that fails PathUtils.isPathValid sets no source, so nothing plays, but the
        // error listener below is still installed.
        if (PathUtils.isPathValid(flashTheme.getPath())) {
          videoView.setVideoUri(this, Uri.parse(flashTheme.getPath()));
          // Muted and looping; playback begins only once the prepared callback fires.
          videoView.setVolume(0f, 0f);
          videoView.setLooping(true);
          videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
              videoView.start();
            }
          });
        }
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
          @Override
          public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
            // Returning true reports the error as handled under the MediaPlayer.OnErrorListener
            // contract.
            return true;
          }
        });
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    } else if (data instanceof ContactInfo) {
      ContactInfo contact = (ContactInfo) data;
      try {
        videoView.setVideoUri(this, Uri.parse(contact.getName()));
        videoView.setVolume(0f, 0f);
        videoView.setLooping(true);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
          @Override
          public void onPrepared(MediaPlayer mp) {
            videoView.start();
          }
        });
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }
  }

  private void loadCallerInfo() {
    if (phoneNumber == null) {
      return;
    }
    // Shows the formatted number, falling back to the raw extra when the formatter returns null or
    // the "1.0" value.
    String safePhone = AppUtils.formatPhoneNumber(phoneNumber);
    if (safePhone == null || "1.0".equals(safePhone)) {
      phoneText.setText(phoneNumber);
    } else {
      phoneText.setText(safePhone);
    }
    BitmapLoader.load(this.phoneNumber, new BitmapListener() {
      @Override
      public void onBitmapReady(Bitmap bitmap) {
        // A null bitmap leaves whatever icon the layout already shows.
        if (bitmap != null) {
          callIcon.setImageBitmap(bitmap);
        }
      }
    });
    // The name starts as the unknown-caller string in onStart and is overwritten by each onMessage
    // text from the loader.
    ThemeLoader.load(phoneNumber, new LoadStatusListener() {
      @Override
      public void onStart() {
        nameText.setText(R.string.unknown);
      }

      @Override
      public void onMessage(String message) {
        nameText.setText(message);
      }
    });
  }

  @Override
  public void onCallEnd(Intent data) {
    finish();
    overridePendingTransition(0, 0);
  }

  @Override
  public void finish() {
    // Video resources are freed here as well as in onDestroy; setting videoView to null afterwards
    // makes onDestroy skip a second stop and release.
    super.finish();
    if (Logger.debugEnabled) {
      Logger.logError("wbb", "finish 销毁视频占用");
    }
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

  @Override
  protected void initView() {
    // The wake lock taken here is released at the end of onDestroy. The window flags let the
    // screen appear over the keyguard, wake the display and keep it on while this screen is shown.
    WakeLockUtils.acquireWakeLock(this);
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
        | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);
    setContentView(R.layout.jtcallactivity);
    if (Logger.debugEnabled) {
      Logger.logError("wbb", "来电activity");
    }
    callImage = findViewById(R.id.call_image);
    videoView = findViewById(R.id.call_video);
    callIcon = findViewById(R.id.call_icon);
    nameText = findViewById(R.id.call_name);
    phoneText = findViewById(R.id.call_phone);
    endButton = findViewById(R.id.end_call_click);
    acceptButton = findViewById(R.id.accept_call_click);
    SurfaceView callSv = findViewById(R.id.call_sv);

    Typeface typeface = FontLoader.robotoRegular();
    nameText.setTypeface(typeface);
    phoneText.setTypeface(typeface);

    endButton.setOnClickListener(this);
    acceptButton.setOnClickListener(this);
    // Registered here and unregistered in onDestroy; an end-call broadcast closes this screen
    // through onCallEnd.
    callReceiver = new CallEndReceiver(this);
    LocalBroadcastManager.getInstance(this).registerReceiver(callReceiver,
        new IntentFilter(BroadcastActions.endCallAction));

    // The torch flashes only when the device has a flash, camera use is permitted, the LED setting
    // is on and CameraFeatureFlag is not active. The same flag guards every
    // CameraTorch.releaseInstance call in this class.
    if (AppUtils.hasCameraFlash() && PermissionUtils.canUseCamera(this)) {
      if (PrefsStore.isOpenLEDFlash()) {
        if (Logger.debugEnabled) {
          Logger.logError("wbb", "开启闪光灯");
        }
        if (!CameraFeatureFlag.isActive()) {
          CameraTorch.getInstance().startFlashing(callSv);
        }
      }
    }
    // An infinite repeat count keeps the accept button wobbling until onDestroy cancels it.
    acceptWobble = ViewAnimator.animate(new View[]{acceptButton})
        .then().rotation(5.0F, -5.0F, 5.0F).decelerate().duration(400L).repeatCount(ValueAnimator.INFINITE).start();
  }

  @Override
  protected void loadData() {
    super.loadData();
    // Caller details need contacts permission, but the theme is shown either way.
    phoneNumber = this.getIntent().getStringExtra("phone");
    if (PermissionUtils.hasContactsPermission(this)) {
      loadCallerInfo();
    }
    try {
      // A missing "data" extra finishes the screen; an extra of another type throws
      // ClassCastException, which is caught and also finishes it.
      FlashTheme theme = (FlashTheme) this.getIntent().getSerializableExtra("data");
      if (theme != null) {
        showCallView(theme);
      } else {
        finish();
      }
    } catch (Exception ex) {
      ex.printStackTrace();
      finish();
    }
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.end_call_click:
        CallControl.endCall(this);
        if (!CameraFeatureFlag.isActive()) {
          CameraTorch.releaseInstance();
        }
        finish();
        overridePendingTransition(0, 0);
        break;
      case R.id.accept_call_click:
        CallControl.answerCall(this);
        if (!CameraFeatureFlag.isActive()) {
          CameraTorch.releaseInstance();
        }
        finish();
        overridePendingTransition(0, 0);
        break;
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back key-downs return false without reaching the superclass, so Back does not dismiss the
    // call screen; the buttons or an end-call broadcast close it instead.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      return false;
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  public void onDestroy() {
    // Tears down in turn the video (unless finish already did), the broadcast receiver, the torch,
    // the marquee, the wobble animator and the wake lock.
    super.onDestroy();
    if (videoView != null) {
      try {
        videoView.stop();
        videoView.release();
      } catch (Exception e) {
        e.printStackTrace();
      }
      videoView = null;
    }
    if (callReceiver != null) {
      LocalBroadcastManager.getInstance(this).unregisterReceiver(callReceiver);
    }
    if (!CameraFeatureFlag.isActive()) {
      CameraTorch.releaseInstance();
    }
    if (marquee != null) {
      marquee.stop();
      marquee = null;
    }
    if (acceptWobble != null) {
      acceptWobble.cancel();
    }
    WakeLockUtils.releaseWakeLock();
    if (Logger.debugEnabled) {
      Logger.logError("wbb", "来电activity onDestroy");
    }
  }
}
