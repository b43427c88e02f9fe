/*
 * Turns each PointsHistoryItem into a row of the given layout with three TextViews. A ViewHolder
 * in each row's tag saves looking the views up again when the list reuses the row.
 */
package com.calsaro.parking.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.calsaro.parking.objects.PointsHistoryItem;
import com.evnolix.activity.R;

import java.util.List;

/**
 * 积分记录
 * One row per points change, with its reason, time and the points added or taken.
 */
public class PointsHistoryAdapter extends ArrayAdapter<PointsHistoryItem> {
    private LayoutInflater inflater;
    private int res;

    public PointsHistoryAdapter(Context context, int resource, List<PointsHistoryItem> objects) {
        super(context, resource, objects);
        res = resource;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // The parent is passed only for its layout params; false leaves attaching the row to
            // the ListView.
            convertView = inflater.inflate(res, parent, false);
            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_points = (TextView) convertView.findViewById(R.id.tv_points);
            convertView.setTag(holder);
        } else {
            // A reused row already carries its holder, so only the three texts below change.
            holder = (ViewHolder) convertView.getTag();
        }
        PointsHistoryItem item = getItem(position);
        holder.tv_content.setText(item.content);
        holder.tv_time.setText(item.time);
        holder.tv_points.setText(item.pointsChange);
        return convertView;
    }

    /**
     * One per inflated row, holding its three text views.
     */
    private class ViewHolder {
        TextView tv_content;
        TextView tv_time;
        TextView tv_points;
    }
}
