package com.bradatix.callerscreen.colorcallflash.callflashthemes.allmainact;

import android.app.Activity;
import android.os.Bundle;

import com.bradatix.callerscreen.colorcallflash.callflashthemes.utils.AppUtils;

/**
 * Base of every screen: onCreate runs the layout hook, then the data hook, then the listener hook.
 * Content is set by the subclass in initView.
 */
public abstract class BaseActivity extends Activity {
    protected boolean isRtl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // isRtl is set before initView so layout code can read it. loadData and initListeners run
        // only after the content exists.
        super.onCreate(savedInstanceState);
        isRtl = AppUtils.isRtlLanguage(this);
        initView();
        loadData();
        initListeners();
    }

    protected abstract void initView();

    protected void loadData() {
    }

    protected void initListeners() {
    }
}
