/*
 * Runs the launch screen, which shows a title, a privacy-policy link and a Start button, and lets
 * the user continue only once four runtime permissions (call phone, contacts, camera, phone state)
 * are all granted. The permissions are checked and requested in initView, and again on every Start
 * click; a result under request code 4 that still leaves any of them denied opens a dialog leading
 * to the app's settings page. loadData resets the NLSer component when notification-listener
 * access is on, stores a first-run timestamp and refreshes the theme cache. An interstitial is
 * loaded in initView and shown on Start only if it has finished loading.
 */
package com.bradatix.callerscreen.colorcallflash.callflashthemes.allmainact;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import androidx.core.app.ActivityCompat;
import androidx.appcompat.app.AlertDialog;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.R;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.loader.ThemeRepository;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.utils.AppUtils;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.utils.FontLoader;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.utils.PermissionUtils;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.utils.PrefsStore;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.service.MySer;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.service.NLSer;

public class LauncherExtndActivity extends BaseActivity {
    private TextView appTitleText, startButton, privacyPolicyText;
    /**
     * requestPermissionsIfNeeded makes the system request only while this holds -1, its initial
     * value; nothing in this class assigns any other value.
     */
    int permissionRequestState = -1;
    private InterstitialAd interstitialAd;

    /**
     * Gives true only when all four permissions are granted, so a single denial makes it false.
     * The same four names are requested in requestPermissionsIfNeeded and checked again in
     * onRequestPermissionsResult, so all three lists must change together.
     */
    private boolean hasAllPermissions(Activity activity) {
        return ActivityCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(activity,
                Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * A true result means the caller may go on. Below API 23, permissions are granted at install,
     * so it returns true without checking. Otherwise it returns false even after starting the
     * request, because the answer arrives later in onRequestPermissionsResult under code 4.
     */
    private boolean requestPermissionsIfNeeded(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || hasAllPermissions(activity)) {
            return true;
        }

        if (permissionRequestState == -1) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CALL_PHONE, Manifest.permission.READ_CONTACTS, Manifest.permission.CAMERA, Manifest
                    .permission.READ_PHONE_STATE}, 4);
        }

        return false;
    }

    private void restartNotificationService() {
        try {
            PackageManager pm = getPackageManager();
            // Disabling NLSer and then enabling it again, with DONT_KILL_APP so the process stays
            // alive, makes the platform register the listener component anew.
            pm.setComponentEnabledSetting(new ComponentName(this, NLSer.class), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager
                    .DONT_KILL_APP);
            pm.setComponentEnabledSetting(new ComponentName(this, NLSer.class), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager
                    .DONT_KILL_APP);
        } catch (Exception e) {
            // A failure here is printed and ignored, so launch continues without the reset.
            e.printStackTrace();
        }
    }

    @Override
    protected void initView() {
        // requestWindowFeature must run before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams
                .FLAG_FULLSCREEN);
        setContentView(R.layout.jtstaractivity);
        appTitleText = findViewById(R.id.titleapp);
        startButton = findViewById(R.id.startbtn);
        privacyPolicyText = findViewById(R.id.start_privacy_policy);

        // Asks as soon as the screen is built. The return value is ignored here because the Start
        // click checks again.
        requestPermissionsIfNeeded(this);

        privacyPolicyText.setTypeface(FontLoader.robotoRegular());
        privacyPolicyText.setVisibility(View.VISIBLE);
        // LinkMovementMethod is what makes the links in the privacy text clickable.
        privacyPolicyText.setMovementMethod(LinkMovementMethod.getInstance());
        appTitleText.setTypeface(FontLoader.brlnsBold());
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While any permission is missing, a click only repeats the request and stays on
                // this screen.
                if (!requestPermissionsIfNeeded(LauncherExtndActivity.this)) {
                    return;
                }

                // Order of steps: the list screen opens, the ad is shown on top of it if ready,
                // the current version name is saved, and this screen finishes so that Back does
                // not return to it.
                Intent intent = new Intent(LauncherExtndActivity.this, ListExtndActivity.class);
                startActivity(intent);
                if (interstitialAd != null && interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
                PrefsStore.setSaveLastVersion(AppUtils.getAppVersionName(LauncherExtndActivity.this));
                LauncherExtndActivity.this.finish();
            }
        });

        MobileAds.initialize(this, getResources().getString(R.string.appid));
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.intid));
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    @Override
    protected void loadData() {
        super.loadData();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && PermissionUtils.isNotificationListenerEnabled()) {
            restartNotificationService();
        }

        // A stored value of 0 means it was never set, so only the first launch stores the current
        // time in milliseconds.
        if (PrefsStore.getLastDays() == 0L) {
            PrefsStore.setLastDays(System.currentTimeMillis());
        }

        ThemeRepository.refreshCache();

        // MySer is started only on devices that the AppUtils device check matches.
        if (AppUtils.isNokiaDevice()) {
            Intent serviceIntent = new Intent(getApplicationContext(), MySer.class);
            startService(serviceIntent);
        }
    }

    /**
     * Grant opens this app's details page in system settings and shows a hint toast. Cancel only
     * dismisses the dialog and does not request again.
     */
    public void showPermissionDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setTitle("Needs Permissions");
        dialogBuilder.setMessage("This app needs some permissions for working");
        dialogBuilder.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
                Intent intent = new Intent(
                        android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
                Toast.makeText(LauncherExtndActivity.this, "Go to Permissions & Grant All Permissions", Toast.LENGTH_SHORT).show();
            }
        });
        dialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
            }
        });
        dialogBuilder.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 4 matches requestPermissionsIfNeeded. The live permission state is checked rather
        // than grantResults. When all four are granted the method returns early, so super is not
        // called on that path.
        if (requestCode == 4) {
            int callPhone = ActivityCompat.checkSelfPermission(this.getApplicationContext(), Manifest.permission.CALL_PHONE);
            int readContacts = ActivityCompat.checkSelfPermission(this.getApplicationContext(), Manifest.permission.READ_CONTACTS);
            int camera = ActivityCompat.checkSelfPermission(this.getApplicationContext(), Manifest.permission.CAMERA);
            int readPhoneState = ActivityCompat.checkSelfPermission(this.getApplicationContext(), Manifest.permission.READ_PHONE_STATE);
            if (callPhone == PackageManager.PERMISSION_GRANTED && readContacts == PackageManager.PERMISSION_GRANTED && camera == PackageManager
                    .PERMISSION_GRANTED && readPhoneState == PackageManager.PERMISSION_GRANTED) {
                return;
            } else {
                showPermissionDialog();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
