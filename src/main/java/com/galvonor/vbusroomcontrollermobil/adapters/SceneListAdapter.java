/*
 * Renders Scene objects as rows that show each scene's name and an icon resolved at runtime from
 * the scene's icon string. The row at selectedPosition is marked as selected. That field defaults
 * to 0, so the first row starts highlighted, and setSelectedPosition moves the highlight and
 * triggers a redraw. Rows are inflated only when no recycled view is given, and their child views
 * are cached in a ViewHolder tag.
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
import com.galvonor.vbusroomcontrollermobil.model.Scene;

import java.util.ArrayList;

public class SceneListAdapter extends ArrayAdapter<Scene> {

    Context mContext;
    ArrayList<Scene> mSceneList;
    /**
     * Left at the int default of 0 until setSelectedPosition is called.
     */
    int selectedPosition;

    public SceneListAdapter(Context context, ArrayList<Scene> roomList) {
        super(context, R.layout.row_scene_list, roomList);
        mContext = context;
        mSceneList = roomList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;

        // reuse views
        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.row_scene_list, null);
            // configure view holder
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.txtScene = rowView.findViewById(R.id.txtScene);
            viewHolder.imgScene = rowView.findViewById(R.id.imgScene);
            rowView.setTag(viewHolder);
        }

        // fill data
        ViewHolder holder = (ViewHolder) rowView.getTag();
        holder.txtScene.setText(mSceneList.get(position).getName());
        // The drawable is looked up by name in this app's package, using the scene's icon string
        // with "darkgray" appended; for example, an icon value "x" resolves the drawable named
        // "xdarkgray".
        holder.imgScene.setImageDrawable(mContext.getResources().getDrawable(mContext.getResources().getIdentifier(mSceneList.get(position).getIcon()+"darkgray", "drawable", mContext.getPackageName())));
        // Both branches set the flag explicitly, so a recycled row never keeps the highlight of
        // the position it showed before.
        if (position == selectedPosition){
            holder.txtScene.setSelected(true);
            rowView.setSelected(true);
        } else {
            holder.txtScene.setSelected(false);
            rowView.setSelected(false);
        }

        return rowView;
    }

    static class ViewHolder {
        public TextView txtScene;
        public ImageView imgScene;
    }

    /**
     * notifyDataSetChanged makes visible rows run getView again, which moves the highlight to the
     * new index.
     */
    public void setSelectedPosition(int position){
        selectedPosition = position;
        notifyDataSetChanged();
    }
}
