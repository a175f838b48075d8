/*
 * Renders Room objects as rows showing the room name, with the row at selectedPosition marked as
 * selected. selectedPosition starts at 0, so the first row is highlighted until
 * setSelectedPosition is called. That setter redraws the list through notifyDataSetChanged, and
 * getView then compares each position against the stored value. Rows are inflated only when no
 * recycled view is given, and their child views are cached in a ViewHolder tag.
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
import com.galvonor.vbusroomcontrollermobil.model.Room;

import java.util.ArrayList;

public class RoomListAdapter extends ArrayAdapter<Room> {

    Context mContext;
    ArrayList<Room> mRoomList;
    /**
     * A value outside 0..count-1 matches no position, so no row is shown as selected.
     */
    private int selectedPosition = 0;

    public RoomListAdapter(Context context, ArrayList<Room> roomList) {
        super(context, R.layout.row_room_list, roomList);
        mContext = context;
        mRoomList = roomList;
    }

    /**
     * Accepts any int without checking it against the list size.
     */
    public void setSelectedPosition(int pos){
        selectedPosition = pos;
        // inform the view of this change
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;

        // reuse views
        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.row_room_list, null);
            // configure view holder
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.txtRoom = rowView.findViewById(R.id.txtRoom);
            // imgRoom is looked up but getView never sets an image on it, so it keeps whatever the
            // layout defines.
            viewHolder.imgRoom = rowView.findViewById(R.id.imgRoom);
            rowView.setTag(viewHolder);
        }

        // fill data
        ViewHolder holder = (ViewHolder) rowView.getTag();
        holder.txtRoom.setText(mRoomList.get(position).getName());
        // Both states are written explicitly because a recycled row may still carry the selected
        // flag from another position; the row and its text are flagged together so styling on
        // either can react.
        if (position == selectedPosition){
            rowView.setSelected(true);
            holder.txtRoom.setSelected(true);
        } else {
            rowView.setSelected(false);
            holder.txtRoom.setSelected(false);
        }

        return rowView;
    }

    static class ViewHolder {
        public TextView txtRoom;
        public ImageView imgRoom;
    }
}
