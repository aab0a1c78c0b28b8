/*
 * Runs the main screen, which shows a two-column grid of call-flash themes with a side drawer, a
 * banner ad and a shared interstitial ad. initView builds the grid from HomeAdapter wrapped in an
 * LRecyclerViewAdapter, loads the first page through ThemeListLoader, connects the drawer buttons
 * to onClick, and registers a CallEndReceiver for dataUpdateAction on the local broadcast manager.
 * onCreate, on the first run only, saves a built-in default theme through ThemeDbTasks and then
 * broadcasts dataUpdateAction. On API 21 and above it also shows a non-cancellable
 * PermissionDialog while notification-listener access is off. onResume removes a leading type-1011
 * item once that access is on. onDestroy removes the receiver and takes the activity off
 * MyApplication's list.
 */
package com.bradatix.callerscreen.colorcallflash.callflashthemes.allmainact;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import androidx.core.view.GravityCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.MyApplication;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.R;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.adapter.HomeAdapter;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.allreceiver.CallEndReceiver;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.model.FlashTheme;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.loader.ThemeListLoader;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.loader.task.ResultCallback;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.loader.task.ThemeDbTasks;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.utils.AppUtils;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.utils.BroadcastActions;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.utils.FontLoader;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.utils.GrantCallback;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.utils.PermissionDialog;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.utils.PermissionUtils;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.utils.PrefsStore;

import java.util.ArrayList;

public class ListExtndActivity extends BaseActivity implements View.OnClickListener, CallEndReceiver.CallEndListener {
    private ImageView menuButton;
    private TextView appNameText, rateUsText, titleText, shareTextView;
    private FrameLayout rateUsClickArea, shareClickArea, settingClickArea;
    private ProgressBar progressBar;
    private DrawerLayout drawerLayout;
    private LRecyclerView recyclerView;
    private LRecyclerViewAdapter lRecyclerViewAdapter;
    private CallEndReceiver dataUpdateReceiver;
    private boolean isFirstLoad = false;
    /**
     * Set to true the first time onResume removes the leading type-1011 item.
     */
    private boolean themeReset = false;
    private HomeAdapter themeAdapter;
    /**
     * Reset to 1 by each loadThemes call, and moved forward by one when a loaded page ends in a
     * theme that has a tag.
     */
    private int pageNumber = 1;
    /**
     * Holds the list passed to onLoaded.
     */
    private ArrayList<FlashTheme> loadedThemes;
    private TextView settingText;
    private TextView appSubNameText;
    private AdView adView;
    SharedPreferences prefs = null;
    /**
     * Static, so it can be reached as ListExtndActivity.interstitialAd. Each run of initView
     * replaces it with a new ad bound to that activity.
     */
    public static InterstitialAd interstitialAd;
    SharedPreferences.Editor prefsEditor;

    /**
     * Always asks for page 1 and passes true. The progress bar stays visible until
     * onLoadedWithFlag reports back.
     */
    private void loadThemes() {
        pageNumber = 1;
        progressBar.setVisibility(View.VISIBLE);
        ThemeListLoader.load(1, true, new ThemeListLoader.LoadListener() {
            @Override
            public void onLoaded(ArrayList<FlashTheme> themes) {
                loadedThemes = themes;
            }

            @Override
            public void onLoadedWithFlag(ArrayList<FlashTheme> themes, boolean hasMore) {
                progressBar.setVisibility(View.GONE);
                // A non-empty page goes into the adapter. hasMore decides whether the list only
                // ends its refresh, reporting the item count, or is marked as having no more items
                // with load-more turned off.
                if (themes != null && themes.size() > 0) {
                    themeAdapter.setData(themes, true);
                    themeAdapter.notifyDataSetChanged();
                    if (hasMore) {
                        // not the last page
                        recyclerView.refreshComplete(themes.size());
                    } else {
                        // the last page
                        recyclerView.setNoMore(true);
                        recyclerView.setLoadMoreEnabled(false);
                    }
                    try {
                        // The list is non-empty here, so index size - 1 is valid. For example, a
                        // first page whose last theme has a tag leaves pageNumber at 2. Any
                        // exception is ignored.
                        FlashTheme lastTheme = themes.get(themes.size() - 1);
                        if (lastTheme.getTag() != null) {
                            pageNumber++;
                        }
                    } catch (Exception e) {
                    }
                } else {
                    // For an empty page, hasMore only ends the refresh with a count of 0;
                    // otherwise the list is marked finished in the same way as above.
                    if (hasMore) {
                        // no items
                        recyclerView.refreshComplete(0);
                    } else {
                        recyclerView.setNoMore(true);
                        recyclerView.setLoadMoreEnabled(false);
                    }
                }
            }
        });
    }

    @Override
    public void onCallEnd(Intent intent) {

    }

    @Override
    protected void initView() {
        // The activity is registered with the application, which keeps its own list of activities
        // until onDestroy removes it.
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.jtactivitymain);
        drawerLayout = findViewById(R.id.drawer_layout);
        menuButton = findViewById(R.id.mian_left);
        titleText = findViewById(R.id.title);
        recyclerView = findViewById(R.id.main_rlv);

        appNameText = findViewById(R.id.drawer_left_appname);
        appSubNameText = findViewById(R.id.drawer_left_appsubname);
        rateUsText = findViewById(R.id.drawer_left_rate_us);
        rateUsClickArea = findViewById(R.id.drawer_left_rate_us_click);
        shareTextView = findViewById(R.id.drawer_left_share);
        shareClickArea = findViewById(R.id.drawer_left_share_click);
        settingText = findViewById(R.id.drawer_left_setting);
        settingClickArea = findViewById(R.id.drawer_left_setting_click);
        progressBar = findViewById(R.id.main_progress);

        titleText.setTypeface(FontLoader.brlnsBold());
        appNameText.setTypeface(FontLoader.brlnsBold());
        appSubNameText.setTypeface(FontLoader.brlnsRegular());

        final GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        themeAdapter = new HomeAdapter(this, getWindowManager().getDefaultDisplay());
        lRecyclerViewAdapter = new LRecyclerViewAdapter(themeAdapter);
        // The grid has two columns, so a span of 2 gives an item a whole row. For example, if the
        // type-1011 item sits at index 0, it fills row 0 alone and the themes from index 1 on are
        // paired two per row. An empty or absent item list gives every position a span of 1.
        lRecyclerViewAdapter.setSpanSizeLookup(new LRecyclerViewAdapter.SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int position) {
                if (themeAdapter != null) {
                    ArrayList<FlashTheme> items = themeAdapter.getItems();
                    if (items != null && items.size() > 0) {
                        FlashTheme flashTheme = items.get(position);
                        // items of type 1011 span the full row
                        if (flashTheme.getType() == 1011) {
                            return 2;
                        }
                    }
                }
                return 1;
            }
        });

        recyclerView.setAdapter(lRecyclerViewAdapter);
        // Load-more starts off; loadThemes can only switch it off again, never on.
        recyclerView.setLoadMoreEnabled(false);

        loadThemes();

        menuButton.setOnClickListener(this);
        rateUsClickArea.setOnClickListener(this);
        shareClickArea.setOnClickListener(this);
        settingClickArea.setOnClickListener(this);

        // Registered with LocalBroadcastManager, so it receives only broadcasts sent inside this
        // app, such as the one sent in onCreate; onDestroy unregisters it.
        dataUpdateReceiver = new CallEndReceiver(this);
        LocalBroadcastManager.getInstance(this).registerReceiver(dataUpdateReceiver, new IntentFilter(BroadcastActions.dataUpdateAction));

        // ads init
        MobileAds.initialize(this, getResources().getString(R.string.appid));
        // interstitial
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.intid));
        interstitialAd.loadAd(new AdRequest.Builder().build());

        // Loading a new ad whenever one is closed keeps an ad ready for the next show call.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });


        // banner
        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        // The banner is made visible only after an ad has loaded.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void loadData() {
        super.loadData();
    }

    @Override
    protected void initListeners() {
        super.initListeners();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        switch(requestCode) {
            case 10021:
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    PermissionUtils.isNotificationListenerEnabled();
                }
            default:
        }
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.drawer_left_rate_us_click:
                // Opens the store page for this package and then closes the drawer.
                AppUtils.openStoreListing(getApplicationContext(), this.getPackageName());
                drawerLayout.closeDrawers();
                break;
            case R.id.drawer_left_setting_click:
                // The settings screen starts first, and the interstitial, if it has loaded, is
                // shown over it.
                startActivity(new Intent(this, JTSetting.class));
                drawerLayout.closeDrawers();
                if (interstitialAd != null && interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
                break;
            case R.id.drawer_left_share_click:
                // Any exception while sharing is ignored, so a failed share leaves the screen as
                // it was.
                try {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Caller Screen");
                    shareIntent.putExtra(Intent.EXTRA_TEXT, "Check out Colorful Flash call app at:\n" + "https://play.google.com/store/apps/details?id=" + "com.bradatix.callerscreen.colorcallflash.callflashthemes");
                    startActivity(Intent.createChooser(shareIntent, "Choose"));
                } catch (Exception e) {
                }
                break;
            case R.id.mian_left:
                // When the start drawer is open, the code opens the end drawer rather than closing
                // the start one.
                if (this.drawerLayout.isDrawerOpen(GravityCompat.START)) {
                    // If the start drawer is open, the end drawer is opened too rather than the
                    // start one being closed.
                    this.drawerLayout.openDrawer(GravityCompat.END);
                } else {
                    this.drawerLayout.openDrawer(GravityCompat.START);
                }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A channel is recorded for every stored channel tip except "1.0".
        if (!"1.0".equals(PrefsStore.getChannelTip(getApplicationContext()))) {
            AppUtils.recordChannel(getApplicationContext(), PrefsStore.getChannelTip(getApplicationContext()));
        }

        // The dialog cannot be cancelled. Its grant callback checks the contacts permission and
        // then opens the notification-listener settings.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !PermissionUtils.isNotificationListenerEnabled()) {
            PermissionDialog.Builder builder = new PermissionDialog.Builder(this);
            builder.setCancelable(false);
            builder.setCallback(new GrantCallback() {
                @Override
                public void onGrant() {
                    PermissionUtils.hasContactsPermission(ListExtndActivity.this);
                    PermissionUtils.openNotificationListenerSettings(ListExtndActivity.this);
                }
            });
            builder.build();
        }

        // set save default theme
        prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        prefsEditor = prefs.edit();
        // The "ftsetdefault" flag makes the default theme be saved only once. The flag is written
        // with commit straight after updateTheme is called, without waiting for its callback.
        if (!prefs.getBoolean("ftsetdefault", false)) {
            // default theme
            FlashTheme defaultTheme = new FlashTheme();
            defaultTheme.setName("Golden Chain");
            defaultTheme.setIconId(R.drawable.thumb_golden);
            defaultTheme.setType(3);
            defaultTheme.setTime(System.currentTimeMillis());
            // The path is an android.resource URI for the raw resource "golden" in this package.
            defaultTheme.setPath("android.resource://" + MyApplication.getInstance().getPackageName() + "/raw/golden");

            ThemeDbTasks.updateTheme(defaultTheme, new ResultCallback() {
                @Override
                public void onResult(boolean success, FlashTheme theme) {
                    // The broadcast is sent whatever the value of success, so the receiver
                    // registered in initView is notified either way.
                    LocalBroadcastManager.getInstance(ListExtndActivity.this).sendBroadcast(new Intent(BroadcastActions.dataUpdateAction));
                }
            });

            prefsEditor.putBoolean("ftsetdefault", true);
            prefsEditor.commit();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This undoes the addActivity call made in initView.
        MyApplication.getInstance().removeActivity(this);
        // The null check covers the case where initView never ran, so no receiver was registered.
        if(this.dataUpdateReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(this.dataUpdateReceiver);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Instead of finishing, Back sends the user to the home screen, so this activity stays in
        // the task.
        if(keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        } else {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            // FLAG_ACTIVITY_NEW_TASK lets the home screen start in its own task while this
            // activity stays behind it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_HOME);
            this.startActivity(intent);
            return true;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // set has notification listener
            if (themeAdapter != null) {
                // The type-1011 item at index 0 is removed only once listener access is on and the
                // API level is 21 or above. Each resume checks index 0 again.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && PermissionUtils.isNotificationListenerEnabled()) {
                    ArrayList<FlashTheme> data = themeAdapter.getItems();
                    if (data != null && data.size() > 0) {
                        FlashTheme firstTheme = data.get(0);
                        if (firstTheme != null && firstTheme.getType() == 1011) {
                            // remove item
                            themeAdapter.removeItem(0);
                            themeAdapter.notifyItemRemoved(0);
                            themeAdapter.notifyItemRangeChanged(0, data.size());
                            if (!themeReset) {
                                themeReset = true;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Exceptions during the removal are printed and ignored, so resume still finishes.
            e.printStackTrace();
        }
    }
}
