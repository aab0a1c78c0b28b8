/*
 * Full-screen incoming-call screen shown as a dialog: onCreate wakes the device, lays out the
 * caller's number, name and photo, and fills the background with a theme image, a muted looping
 * video or a marquee frame animation, chosen by the theme's type. The end and accept buttons hand
 * the call to CallControl and close the screen, and so does a local broadcast of the end-call
 * action picked up through CallEndReceiver. dismiss undoes what onCreate set up: it stops the
 * video, frame animation and wobble, unregisters the receiver, releases the torch when the camera
 * feature flag is off and drops the wake lock. A dismiss asked for before the window is up waits,
 * through the dismissed flag, until show() returns.
 */
package com.bradatix.callerscreen.colorcallflash.callflashthemes.incomingcall;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Bundle;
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
import com.bradatix.callerscreen.colorcallflash.callflashthemes.model.ContactInfo;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.model.FlashTheme;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.jcameraview.CameraFeatureFlag;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.jcameraview.util.PathUtils;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.loader.BitmapListener;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.loader.BitmapLoader;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.loader.CameraTorch;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.loader.LoadStatusListener;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.loader.ThemeLoader;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.utils.AppUtils;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.utils.BroadcastActions;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.utils.CallControl;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.utils.FlashAnimator;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.utils.FontLoader;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.utils.ImageLoader;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.utils.Logger;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.utils.PermissionUtils;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.utils.PrefsStore;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.utils.WakeLockUtils;

public class CallScreenDialog extends Dialog {

	private TextView phoneText, nameText;
	private ImageView endButton, acceptButton, callImage, callIcon;
	private SCVideoview callVideo;
	private SurfaceView videoSurface;
	private Context context;
	private FlashTheme callInfo;
	private CallEndReceiver callEndReceiver;
	private String phoneNumber;
	/**
	 * Only created for marquee themes and stays null otherwise, which dismiss checks before
	 * stopping it.
	 */
	private FlashAnimator frameAnimator;
	/**
	 * Set by every dismiss call and never cleared, so once it is set, any later show() closes the
	 * dialog again at once.
	 */
	private boolean dismissed;
	/**
	 * Infinite rotation started in onCreate, kept so that dismiss can cancel it.
	 */
	private Animator acceptWobble;

	public CallScreenDialog(Context context, String phoneNumber,
			FlashTheme info) {
		super(context, R.style.Transparent);
		this.context = context;
		this.callInfo = info;
		this.phoneNumber = phoneNumber;
	}

	private void loadCallerInfo() {
		// Without a number neither the photo nor the name is looked up, and the layout's defaults
		// stay.
		if (phoneNumber != null) {
			BitmapLoader.load(phoneNumber, new BitmapListener() {

				@Override
				public void onBitmapReady(Bitmap bitmap) {

					// Only a non-null bitmap replaces the icon, so a contact with no photo keeps
					// the layout's default image.
					if (null != bitmap) {
						callIcon.setImageBitmap(bitmap);
					}
				}
			});
			// The name line shows the unknown string when loading starts, and each message the
			// loader then reports replaces it, so the last one wins.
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
	}

	// types 2 and 6 show an image, 3 and 5 a video, 1 a marquee; any other type closes the screen
	private void showCallByType(FlashTheme call) {
		if (call != null) {
			if (call.getType() == 2) {
				loadBackground(call);
				callImage.setVisibility(View.VISIBLE);
			} else if (call.getType() == 3) {
				// Types 3 and 5 need the video view; without it the method returns, nothing is
				// made visible and the dialog stays open.
				if (callVideo == null) {
					return;
				}
				playVideo(call);
				callVideo.setVisibility(View.VISIBLE);

			} else if (call.getType() == 1) {
				startMarquee(call);
				callImage.setVisibility(View.VISIBLE);

			} else if (call.getType() == 6) {
				loadBackground(call);
				callImage.setVisibility(View.VISIBLE);

			} else if (call.getType() == 5) {
				if (callVideo == null) {
					return;
				}
				playVideo(call);
				callVideo.setVisibility(View.VISIBLE);

			} else {
				// An unknown type, like a null theme, closes the screen instead of showing an
				// empty one.
				dismiss();
			}
		} else {
			dismiss();

		}
	}

	private void startMarquee(Object obj) {
		if (obj instanceof FlashTheme) {
			// Only the exact path "marquee" builds the animator, which starts itself, showing the
			// marquee frames 200 ms apart and looping; any other path leaves the image view blank.
			if ("marquee".equals(((FlashTheme) obj).getPath())) {
				frameAnimator = new FlashAnimator(callImage,
						AppUtils.getMarqueeIds(context), 200, true);
			} else {
				return;
			}
		} else if (obj instanceof ContactInfo) {
			if ("marquee".equals(((ContactInfo) obj).getPath())) {
				frameAnimator = new FlashAnimator(callImage,
						AppUtils.getMarqueeIds(context), 200, true);
			} else {
				return;
			}
		}
	}

	private void loadBackground(Object obj) {
		if (obj instanceof FlashTheme) {
			// The theme or contact path goes straight to ImageLoader to fill callImage; any other
			// object type does nothing.
			ImageLoader.loadImage(context, ((FlashTheme) obj).getPath(),
					callImage);
		} else if (obj instanceof ContactInfo) {
			ImageLoader.loadImage(context, ((ContactInfo) obj).getPath(),
					callImage);
		}
	}

	private void playVideo(Object obj) {
		if (obj instanceof FlashTheme) {
			// An invalid path closes the screen instead of playing.
			if (PathUtils.isPathValid(((FlashTheme) obj).getPath())) {
				try {
					// The video is muted and looping and only starts once the player reports it is
					// prepared; an exception while setting the source is printed and the view is
					// left unstarted.
					callVideo.setVideoUri(getContext(),
							Uri.parse(callInfo.getPath()));
					callVideo.setVolume(0, 0);
					callVideo.setLooping(true);
					callVideo
							.setOnPreparedListener(new OnPreparedListener() {

								@Override
								public void onPrepared(MediaPlayer mp) {
									callVideo.start();
								}
							});
				} catch (Exception e) {
					e.printStackTrace();
				}
				callVideo.setOnErrorListener(new OnErrorListener() {

					@Override
					public boolean onError(MediaPlayer mp, int what, int extra) {
						// Returning true reports every playback error as handled, without closing
						// the screen.
						return true;
					}
				});
			} else {
				dismiss();
			}
		} else if (obj instanceof ContactInfo) {
			// The contact branch follows the same steps: an invalid path closes the screen, and a
			// valid one plays muted and looping once it is prepared.
			if (PathUtils.isPathValid(((ContactInfo) obj).getPath())) {
				try {
					callVideo.setVideoUri(getContext(),
							Uri.parse(callInfo.getPath()));
					callVideo.setVolume(0, 0);
					callVideo.setLooping(true);
					callVideo
							.setOnPreparedListener(new OnPreparedListener() {

								@Override
								public void onPrepared(MediaPlayer mp) {
									callVideo.start();
								}
							});
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				dismiss();
				return;
			}
		}

	}

	@Override
	public void dismiss() {
		// Before show() has put the window up, as in onCreate for a theme that can't be shown, a
		// dismiss would close nothing: it is only marked, and show() does it once the window is up.
		dismissed = true;
		// The isShowing check also makes repeat calls do nothing, so the end button and the
		// end-call broadcast can both call dismiss without a second teardown.
		if (!isShowing()) {
			return;
		}
		super.dismiss();
		if (callVideo != null) {
			try {
				callVideo.pause();
				callVideo.stop();
			} catch (Exception e) {
				e.printStackTrace();
			}
			callVideo = null;
		}
		if (callEndReceiver != null) {
			LocalBroadcastManager.getInstance(context).unregisterReceiver(
					callEndReceiver);
		}
		// The torch is released here only when the camera feature flag is off, the same condition
		// under which onCreate may start it flashing.
		if (!CameraFeatureFlag.isActive()) {
			CameraTorch.releaseInstance();
		}
		if (frameAnimator != null) {
			frameAnimator.stop();
			frameAnimator = null;
		}
		if (acceptWobble != null) {
			acceptWobble.cancel();
		}
		// Pairs with the acquire at the start of onCreate.
		WakeLockUtils.releaseWakeLock();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Taken before anything else so the device stays awake while the screen is built; only
		// dismiss releases it.
		WakeLockUtils.acquireWakeLock(context);
		// These flags let the dialog turn the screen on, appear over the lock screen, take the
		// full screen and keep the display on while it is up.
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
						| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
						| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
						| WindowManager.LayoutParams.FLAG_FULLSCREEN
						| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.jtcallactivity);
		callImage = findViewById(R.id.call_image);
		callVideo = findViewById(R.id.call_video);
		callIcon = findViewById(R.id.call_icon);
		nameText = findViewById(R.id.call_name);
		phoneText = findViewById(R.id.call_phone);
		endButton = findViewById(R.id.end_call_click);
		acceptButton = findViewById(R.id.accept_call_click);
		videoSurface = findViewById(R.id.call_sv);

		if (Logger.debugEnabled) {
			Logger.logError("contact", "展示来电闪屏弹窗: " + phoneNumber);

		}
		Typeface typeface = FontLoader.robotoRegular();
		nameText.setTypeface(typeface);
		phoneText.setTypeface(typeface);
		if (phoneNumber != null) {

			String formattedNumber = AppUtils.formatPhoneNumber(phoneNumber);
			// If formatting returns null or the literal "1.0", the raw number is shown instead.
			if (formattedNumber == null || "1.0".equals(formattedNumber)) {
				phoneText.setText(phoneNumber);
			} else {
				phoneText.setText(formattedNumber);
			}

		}
		endButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				CallControl.endCall(context);
				// Ending releases the torch only when the camera flag is off, while accepting
				// releases it in every case; dismiss then runs its own flag-checked release.
				if (!CameraFeatureFlag.isActive()) {
					CameraTorch.releaseInstance();
				}
				dismiss();
			}
		});
		acceptButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				CallControl.answerCall(context);
				CameraTorch.releaseInstance();
				dismiss();
			}
		});
		if (callInfo != null) {
			showCallByType(callInfo);

		}
		// Wobbles until dismiss cancels it.
		acceptWobble = ViewAnimator
				.animate(new View[]{acceptButton})
				.then()
				.rotation(5, -5, 5)
				.decelerate()
				.duration(400)
				.repeatCount(ObjectAnimator.INFINITE).start();
		// The photo and name lookups need the contacts permission; without it only the number is
		// shown.
		if (PermissionUtils.hasContactsPermission(context)) {
			loadCallerInfo();
		}

		// Registered after the views are set up, so the listener's dismiss finds them in place;
		// dismiss unregisters it.
		callEndReceiver = new CallEndReceiver(new CallEndReceiver.CallEndListener() {

			@Override
			public void onCallEnd(Intent intent) {
				dismiss();
			}
		});
		LocalBroadcastManager.getInstance(context).registerReceiver(
				callEndReceiver, new IntentFilter(BroadcastActions.endCallAction));
		// The torch flashes only when the device has a flash, camera use is allowed, the LED flash
		// preference is on (it defaults to off) and the camera feature flag is off; videoSurface
		// is handed to it for the flashing.
		if (AppUtils.hasCameraFlash() && PermissionUtils.canUseCamera(context)
				&& PrefsStore.isOpenLEDFlash()
				&& !CameraFeatureFlag.isActive()) {
			CameraTorch.getInstance().startFlashing(videoSurface);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is reported as unhandled without reaching Dialog's own key handling, so the key-up
		// cancel that Dialog does for back never starts, and the back key cannot close the screen.
		return keyCode == KeyEvent.KEYCODE_BACK ? false : super.onKeyDown(
				keyCode, event);
	}

	@Override
	public void show() {
		// On the first show, onCreate runs inside super.show(), so a dismiss asked for there is
		// carried out here.
		super.show();
		if (dismissed) {
			dismiss();
		}
	}
}
