/*
 * Resets the persistent theme stores before a test: it removes each default theme that
 * ShowAnimationDatabase reports, then every stored contact theme.
 */
package com.bradatix.callerscreen.colorcallflash.callflashthemes;

import com.bradatix.callerscreen.colorcallflash.callflashthemes.database.ShowAnimationDatabase;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.database.ThemeDatabase;
import com.bradatix.callerscreen.colorcallflash.callflashthemes.model.FlashTheme;

/**
 * The databases' singletons outlive a test in Robolectric's sandbox: this empties them first.
 */
public final class Databases {
    private Databases() {
    }

    public static void clear() {
        ShowAnimationDatabase current = ShowAnimationDatabase.getInstance();
        FlashTheme theme;
        // Deletes the current default by its path and asks again; the cap of ten passes ends the
        // loop even if a default keeps being reported.
        for (int i = 0; i < 10 && (theme = current.getDefaultTheme()) != null; i++) {
            current.deleteByPath(theme.getPath());
        }
        ThemeDatabase.getInstance().deleteAll(ThemeDatabase.getInstance().listAll());
    }
}
