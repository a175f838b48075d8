/*
 * Builds rows from DeviceListAdapter and SceneListAdapter directly, with no activity. It checks
 * each row's text and icon resource and, for scenes, which row is selected.
 */
package com.galvonor.vbusroomcontrollermobil.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galvonor.vbusroomcontrollermobil.Phone;
import com.galvonor.vbusroomcontrollermobil.R;
import com.galvonor.vbusroomcontrollermobil.model.Device;
import com.galvonor.vbusroomcontrollermobil.model.Scene;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {

    Context context = RuntimeEnvironment.getApplication();
    /**
     * A parent for getView so rows are inflated with layout parameters.
     */
    FrameLayout parent = new FrameLayout(context);

    @Test
    public void rowsShowNameAndIconAndMarkTheSelectedRow() {
        // A type 2 and a type 17 device, one channel each, to check the icon each type gets.
        DeviceListAdapter devices = new DeviceListAdapter(context, new ArrayList<Device>(Arrays.asList(
                new Device("1", "Hall", 2, 1), new Device("2", "Heating", 17, 1))));
        View dimmer = devices.getView(0, null, parent);
        assertEquals("Hall", ((TextView) dimmer.findViewById(R.id.txtOnOffLight)).getText().toString());
        assertEquals(R.drawable.dimmerlong, Phone.icon(dimmer.findViewById(R.id.imgDevice)));
        // The test expects klimakontrol for the type-17 row.
        assertEquals(R.drawable.klimakontrol, Phone.icon(devices.getView(1, null, parent).findViewById(R.id.imgDevice)));

        SceneListAdapter scenes = new SceneListAdapter(context, new ArrayList<Scene>(Arrays.asList(
                new Scene("Evening", "light"), new Scene("Night", "light"))));
        View evening = scenes.getView(0, null, parent);
        assertEquals("Evening", ((TextView) evening.findViewById(R.id.txtScene)).getText().toString());
        // The scene's icon name "light" selects R.drawable.lightdarkgray.
        assertEquals(R.drawable.lightdarkgray, Phone.icon(evening.findViewById(R.id.imgScene)));
        // Position 0 counts as selected before setSelectedPosition is ever called.
        assertTrue(evening.isSelected());
        scenes.setSelectedPosition(1);
        // Passing the old row back as convertView checks that a recycled view's selection is
        // reset.
        assertFalse(scenes.getView(0, evening, parent).isSelected());
        assertTrue(scenes.getView(1, null, parent).isSelected());
    }
}
