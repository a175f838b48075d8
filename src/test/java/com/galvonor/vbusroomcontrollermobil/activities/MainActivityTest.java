/*
 * Starts MainActivity over the stub project and scenario files and walks its first screen. It
 * checks the selected tab, the storage permission request, and the room strip. It also checks the
 * device page that a room tap flips to, the scenario cards, and what Back finds.
 */
package com.galvonor.vbusroomcontrollermobil.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.devsmart.android.ui.HorizontalListView;
import com.galvonor.vbusroomcontrollermobil.Phone;
import com.galvonor.vbusroomcontrollermobil.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsOnTheSmartHomeTabAndShowsTheTappedRoomsDevices() throws Exception {
        Phone.install("galvonor.vbus", "scene.txt");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();

        assertTrue(activity.findViewById(R.id.btn_smarthome).isSelected());
        // Deselecting by hand and then delivering a new intent shows that the new intent selects
        // the smart-home tab again.
        activity.findViewById(R.id.btn_smarthome).setSelected(false);
        controller.newIntent(new Intent());
        assertTrue(activity.findViewById(R.id.btn_smarthome).isSelected());
        // The permissions must be requested together in this order: write first, then read.
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE),
                Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));

        HorizontalListView rooms = (HorizontalListView) activity.findViewById(R.id.lvRoom);
        // The stub project has two rooms, and each gets one child in the strip.
        assertEquals(2, rooms.getChildCount());
        assertEquals("Bedroom", ((TextView) rooms.getChildAt(1).findViewById(R.id.txtRoom)).getText().toString());
        rooms.getChildAt(1).performClick();
        // Lets the work posted by the click run before the flipper is read.
        Phone.idle();

        ViewFlipper flipper = (ViewFlipper) activity.findViewById(R.id.deviceFlipper);
        // Tapping room 1 shows flipper page 1, so pages follow the strip's room order.
        assertEquals(1, flipper.getDisplayedChild());
        ViewGroup rows = (ViewGroup) ((ViewGroup) flipper.getCurrentView()).getChildAt(0);
        assertEquals(3, rows.getChildCount());
        assertEquals("Lamp", ((TextView) rows.getChildAt(0).findViewById(R.id.txt_device_onoff_light)).getText().toString());
        assertEquals("Air conditioner", ((TextView) rows.getChildAt(1).findViewById(R.id.textViewAir)).getText().toString());
        assertTrue(rooms.getChildAt(1).isSelected());
        // One card for each scenario in the stub scene.txt.
        assertEquals(2, ((ViewGroup) activity.findViewById(R.id.ll_scenario)).getChildCount());

        // Back finds nothing to pop, as Activity.onBackPressed first tries, so it leaves the app
        assertFalse(activity.getFragmentManager().popBackStackImmediate());
        // The smart-home fragment stays in frameContainer2 because nothing was popped.
        assertNotNull(activity.getFragmentManager().findFragmentById(R.id.frameContainer2));
    }
}
