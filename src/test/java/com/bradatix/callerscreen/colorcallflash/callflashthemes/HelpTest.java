/*
 * Checks that the help screen finishes both from its close icon and from a tap anywhere on the tip
 * view.
 */
package com.bradatix.callerscreen.colorcallflash.callflashthemes;

import static org.junit.Assert.assertTrue;

import com.bradatix.callerscreen.colorcallflash.callflashthemes.allmainact.HelpAcivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpTest {

    @Test
    public void closeIconAndAnyTapCloseTheHelpScreen() {
        HelpAcivity help = Robolectric.buildActivity(HelpAcivity.class).setup().get();
        help.findViewById(R.id.iv_close).performClick();
        assertTrue(help.isFinishing());

        // A fresh activity is built for the second case because the first one is already
        // finishing.
        help = Robolectric.buildActivity(HelpAcivity.class).setup().get();
        help.findViewById(R.id.tip_view).performClick();
        assertTrue(help.isFinishing());
    }
}
