/*
 * Runs MultimediaActivity against a local HTTP server on port 8080 at the stored local IP and
 * checks the Image and Music tabs. It reads each POST that the buttons and volume keys send, one
 * by one in order.
 */
package com.galvonor.vbusroomcontrollermobil.activities;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.view.KeyEvent;

import com.galvonor.vbusroomcontrollermobil.ControllerServer;
import com.galvonor.vbusroomcontrollermobil.Phone;
import com.galvonor.vbusroomcontrollermobil.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MultimediaActivityTest {

    @Test
    public void showsImageAndMusicTabsAndPostsEachCommandToTheMusicServer() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
                .putString("local_ip", "127.0.0.1").commit();
        // Try-with-resources stops the server even when an assertion fails, so port 8080 is free
        // again.
        try (ControllerServer music = new ControllerServer(8080, "")) {
            MultimediaActivity activity = Robolectric.setupActivity(MultimediaActivity.class);
            Phone.idle();
            TabLayout tabs = (TabLayout) activity.findViewById(R.id.tabs);
            assertEquals(2, tabs.getTabCount());
            assertEquals("Image", tabs.getTabAt(0).getText().toString());
            assertEquals("Music", tabs.getTabAt(1).getText().toString());

            activity.findViewById(R.id.externalON).performClick();
            // Each command is posted to /music with its name in a method= body.
            assertEquals("POST /music method=extspeakeropen", music.next());
            activity.findViewById(R.id.play).performClick();
            assertEquals("POST /music method=playlist", music.next());
            // The volume-up down/up pair yields one volumeup, and the lone ACTION_DOWN of
            // volume-down already yields volumedown. So the key's press posts the command and its
            // release adds nothing.
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP));
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
            assertEquals("POST /music method=volumeup", music.next());
            assertEquals("POST /music method=volumedown", music.next());
        }
    }
}
