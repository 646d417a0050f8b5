/*
 * Launches the splash screen through its full create, start and resume setup under Robolectric,
 * then checks that it has a content view and has not begun finishing.
 */
package com.lanbetec.androidgallery;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.lanbetec.androidgallery.activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashLaunchTest {

    @Test
    public void splashStartsWithItsLayout() {
        new Phone();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNotNull(splash.findViewById(android.R.id.content));
        assertFalse(splash.isFinishing());
    }
}
