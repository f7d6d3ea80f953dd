/*
 * Checks that the manifest's launcher intent, started as Host.launch starts it, opens MainActivity
 * with its search box visible and its downloads button shown.
 */
package com.velterix.com.yo;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void launcherIntentOpensMainScreen() throws Exception {
        Activity activity = Host.launch();
        assertTrue(activity instanceof MainActivity);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.edt_search).getVisibility());
        assertTrue(activity.findViewById(R.id.btn_download).isShown());
    }
}
