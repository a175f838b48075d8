/*
 * Turns a list of Device objects into list rows that show each device's name and an icon chosen by
 * its type code. getView inflates row_device_list only when no recycled view is passed in. It
 * caches the row's text and image views in a ViewHolder stored as the view's tag, then refills
 * both on every call. mDeviceList is the same list reference handed to the superclass constructor,
 * and rows are read from it by position.
 */
package com.galvonor.vbusroomcontrollermobil.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvonor.vbusroomcontrollermobil.R;
import com.galvonor.vbusroomcontrollermobil.model.Device;
import com.galvonor.vbusroomcontrollermobil.utils.Utils;

import java.util.ArrayList;

public class DeviceListAdapter extends ArrayAdapter<Device> {

    /**
     * Used only to fetch the layout inflater service when a new row has to be built.
     */
    Context mContext;
    /**
     * getView indexes this list with the row position, so its order and size must match the rows
     * the adapter reports.
     */
    ArrayList<Device> mDeviceList;

    public DeviceListAdapter(Context context, ArrayList<Device> deviceList) {
        super(context, R.layout.row_device_list, deviceList);
        mContext = context;
        mDeviceList = deviceList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;

        // reuse views
        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Runs once per new row; recycled rows skip it and reuse the holder already attached
            // through setTag.
            rowView = inflater.inflate(R.layout.row_device_list, null);
            // configure view holder
            ViewHolder viewHolder = new ViewHolder();
            // In this layout the device name is shown in the view with id txtOnOffLight.
            viewHolder.txtDevice = rowView.findViewById(R.id.txtOnOffLight);
            viewHolder.imgDevice = rowView.findViewById(R.id.imgDevice);
            rowView.setTag(viewHolder);
        }

        // fill data
        ViewHolder holder = (ViewHolder) rowView.getTag();
        // Text and icon are set on every call, since a recycled row still shows the values of
        // whichever position it displayed before.
        holder.txtDevice.setText(mDeviceList.get(position).getName());

        // Only these type codes have an icon here; any other code clears the one a recycled row
        // showed.
        if (mDeviceList.get(position).getType() == Utils.DEVICE_ONOFF_LIGHT)
            holder.imgDevice.setImageResource(R.drawable.offlight);
        else if (mDeviceList.get(position).getType() == Utils.DEVICE_ONOFF_GENERIC)
            holder.imgDevice.setImageResource(R.drawable.off);
        else if (mDeviceList.get(position).getType() == Utils.DEVICE_REGULABLE_LIGHT)
            holder.imgDevice.setImageResource(R.drawable.dimmerlong);
        else if (mDeviceList.get(position).getType() == Utils.DEVICE_UPDOWN_BLIND)
            holder.imgDevice.setImageResource(R.drawable.blindupdownlong);
        else if (mDeviceList.get(position).getType() == Utils.DEVICE_AUDIO_CONTROLLER)
            holder.imgDevice.setImageResource(R.drawable.soundsystemlong);
        else if (mDeviceList.get(position).getType() == Utils.DEVICE_MAGIC_COLOR)
            holder.imgDevice.setImageResource(R.drawable.magiccolor);
        else if (mDeviceList.get(position).getType() == Utils.DEVICE_KLIMA_CONTROL)
            holder.imgDevice.setImageResource(R.drawable.klimakontrol);
        else
            holder.imgDevice.setImageDrawable(null);

        return rowView;
    }

    /**
     * Holds the two child views so findViewById runs only when a row is first inflated, not on
     * each scroll.
     */
    static class ViewHolder {
        public TextView txtDevice;
        public ImageView imgDevice;
    }
}
