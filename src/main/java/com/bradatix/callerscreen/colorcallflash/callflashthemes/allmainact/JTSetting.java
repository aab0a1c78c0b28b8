/*
 * Settings screen with two toggles kept in PrefsStore, the caller screen and the LED flash, plus
 * an entry to DeletePersonelContact. The switch widgets only mirror state: clicks land on the
 * enclosing rows, and onClick updates both the preference and the switch. The flash depends on the
 * caller screen. Turning the caller screen off also turns the flash off, and the flash can be
 * turned on only while the caller screen is on. The contacts row is rechecked in every onResume,
 * so it hides once the last stored contact is deleted and the user comes back.
 */
package com.bradatix.callerscreen.colorcallflash.callflashthemes.allmainact;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.bradatix.callerscreen.colorcallflash.callflashthemes.R;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.database.ThemeDatabase;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.model.ContactInfo;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.utils.AppUtils;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.utils.FontLoader;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.utils.Logger;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.utils.PermissionUtils;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.utils.PrefsStore;
import com.yanzhenjie.permission.Action;

import java.util.List;

public class JTSetting extends BaseActivity implements View.OnClickListener{
  private TextView callShowText;
  private FrameLayout callShowClick;
  private Switch callShowSwitch;
  private TextView contactsText;
  private FrameLayout contactsClick;
  private TextView flashText;
  private FrameLayout flashClick;
  private Switch flashSwitch;
  private ImageView backButton;
  private TextView titleText;

  /**
   * Re-reads both preferences. The flash row is hidden entirely below Lollipop or on devices
   * without a camera flash; otherwise its switch mirrors the stored LED setting.
   */
  private void refreshSwitches(){
    if (PrefsStore.isOpenCallScreen()) {
      callShowSwitch.setChecked(true);
      callShowSwitch.setContentDescription(getString(R.string.on));
    } else {
      callShowSwitch.setChecked(false);
      callShowSwitch.setContentDescription(getString(R.string.off));
    }
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || !AppUtils.hasCameraFlash()) {
      flashClick.setVisibility(View.GONE);
    } else {
      flashSwitch.setChecked(PrefsStore.isOpenLEDFlash());
    }
  }

  private void refreshContactsVisibility() {
    // A null or empty database list hides the row, so the deletion screen cannot be opened with
    // nothing to delete.
    List<ContactInfo> contacts = ThemeDatabase.getInstance().listAll();
    if(contacts != null && contacts.size() > 0) {
      contactsClick.setVisibility(View.VISIBLE);
    } else {
      contactsClick.setVisibility(View.GONE);
    }
  }

  @Override
  protected void initView() {
    setContentView(R.layout.jtacticitysetting);
    callShowClick = findViewById(R.id.drawer_left_callshow_click);
    callShowText = findViewById(R.id.drawer_left_callshow_tv);
    callShowSwitch = findViewById(R.id.drawer_left_callshow_switch);
    flashClick = findViewById(R.id.drawer_left_flash_click);
    flashText = findViewById(R.id.drawer_left_flash_tv);
    flashSwitch = findViewById(R.id.drawer_left_flash_switch);
    contactsText = findViewById(R.id.drawer_left_contacts);
    contactsClick = findViewById(R.id.drawer_left_contacts_click);
    backButton=findViewById(R.id.iv_back);
    titleText=findViewById(R.id.tv_title);

    Typeface typeface = FontLoader.robotoRegular();
    callShowText.setTypeface(typeface);
    flashText.setTypeface(typeface);
    contactsText.setTypeface(typeface);
    titleText.setTypeface(FontLoader.brlnsBold());

    callShowClick.setOnClickListener(this);
    flashClick.setOnClickListener(this);
    // Listeners go on the row layouts rather than the Switch widgets; onClick sets each switch's
    // checked state itself.
    contactsClick.setOnClickListener(this);
    backButton.setOnClickListener(this);
  }

  @Override
  protected void loadData() {
    super.loadData();
    refreshSwitches();
  }

  @Override
  public void onClick(View v) {
      switch (v.getId()) {
        case R.id.drawer_left_callshow_click:
          if (PrefsStore.isOpenCallScreen()) {
            callShowSwitch.setChecked(false);
            callShowSwitch.setContentDescription(getString(R.string.off));
            PrefsStore.setOpenCallScreen(false);
            // The close count is set to 1 only while it is still 0, so it becomes 1 on the first
            // turn-off and later toggles leave it unchanged.
            if (PrefsStore.getCloseCallScreenCount() == 0) PrefsStore.setCloseCallScreenCount(1);
            if (PrefsStore.isOpenLEDFlash()) {
              flashSwitch.setChecked(false);
              flashSwitch.setContentDescription(getString(R.string.off));
              PrefsStore.setOpenLEDFlash(false);
            }
          } else {
            callShowSwitch.setChecked(true);
            callShowSwitch.setContentDescription(getString(R.string.on));
            PrefsStore.setOpenCallScreen(true);
          }
          break;
        case R.id.drawer_left_flash_click:
          if (PrefsStore.isOpenLEDFlash()) {
            flashSwitch.setChecked(false);
            flashSwitch.setContentDescription(getString(R.string.off));
            PrefsStore.setOpenLEDFlash(false);
          } else {
            // With camera permission already granted the method returns here, before the break.
            // The flash turns on only when the caller screen is on; otherwise a toast asks for it.
            if (PermissionUtils.hasCameraPermission(this)) {
              if (PrefsStore.isOpenCallScreen()){
                flashSwitch.setChecked(true);
                flashSwitch.setContentDescription(getString(R.string.on));
                PrefsStore.setOpenLEDFlash(true);
              }else{
                Toast.makeText(this,"Caller Screen is Off, Please  turn it on",Toast.LENGTH_SHORT).show();
              }
              return;
            }
            // Without permission the switch is shown checked while the request is pending; the
            // granted callback settles the final state and the denied callback sets it back off.
            flashSwitch.setChecked(true);
            PermissionUtils.requestPermissions(this, new Action<List<String>>() {
              @Override
              public void onAction(List<String> data) {
                // As on the already-granted path, the flash turns on only while the call screen is on.
                if (PrefsStore.isOpenCallScreen()) {
                  flashSwitch.setChecked(true);
                  flashSwitch.setContentDescription(getString(R.string.on));
                  PrefsStore.setOpenLEDFlash(true);
                } else {
                  flashSwitch.setChecked(false);
                  Toast.makeText(JTSetting.this, "Caller Screen is Off, Please  turn it on", Toast.LENGTH_SHORT).show();
                }
                // Same once-only pattern as the caller-screen close count: set to 1 only while
                // still 0.
                if (PrefsStore.getCloseLEDFlashCount() == 0) PrefsStore.setCloseLEDFlashCount(1);
                if (Logger.debugEnabled) {
                  Logger.logError("wbb", "给了权限");
                }
              }
            }, new Action<List<String>>() {
              @Override
              public void onAction(List<String> data) {
                if (Logger.debugEnabled) {
                  Logger.logError("wbb", "未给权限");
                }
                // Denial only resets the switch; the stored LED setting is left as it was, which
                // is off on this path.
                flashSwitch.setChecked(false);
                flashSwitch.setContentDescription(getString(R.string.off));
              }
            });
          }
          break;
        case R.id.iv_back:
          this.finish();
          break;
        case R.id.drawer_left_contacts_click:
          // On return, onResume refreshes the contacts row, which hides it if every contact was
          // deleted.
          startActivity(new Intent(this, DeletePersonelContact.class));
          overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
          break;
        default:
          break;
      }
  }

  @Override
  protected void onResume() {
    super.onResume();
    refreshContactsVisibility();
  }
}
