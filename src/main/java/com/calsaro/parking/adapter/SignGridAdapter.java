/*
 * Builds the cells of a sign-in grid, one per SignInfo, each showing its day number followed by 天.
 * getItemViewType picks a layout index from the item's enable and sign-status flags. getView
 * inflates that layout only when no recycled cell is passed, relying on the list to hand back only
 * views of the same type. getViewTypeCount must stay at least one above the highest index the
 * switch handles, or recycled types would fall out of range.
 */
package com.calsaro.parking.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calsaro.parking.objects.SignInfo;
import com.evnolix.activity.R;

import java.util.List;

public class SignGridAdapter extends CommonListViewAdapter<SignInfo> {
    public SignGridAdapter(Context context, List<SignInfo> list, int resId) {
        super(context, list, resId);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final int type = getItemViewType(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            switch (type) {
                case 0://已签到
                    convertView = mInflater.inflate(R.layout.dialog_sign_item_signed, parent, false);
                    break;
                case 1://断签
                    convertView = mInflater.inflate(R.layout.dialog_sign_item_breaked, parent, false);
                    break;
                case 2://今天
                    convertView = mInflater.inflate(R.layout.dialog_sign_item_today, parent, false);
                    break;
                case 3://未来
                    convertView = mInflater.inflate(R.layout.dialog_sign_item_future, null);
                    break;
            }
            // Every cell layout must contain a TextView with id tv_sign, since all types share
            // this one lookup.
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_sign);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tvTitle.setText(getItem(position).getDay()+"天");
        return convertView;
    }

    //已签到(完成)day,未签day,今天到
    @Override
    public int getItemViewType(int position) {
        // Flags are compared case-insensitively: enable Y gives 2 whatever the sign status, enable
        // N with sign status N gives 3, and any other pair, for example enable N with sign status
        // Y, stays 0.
        int type = 0;
        if(mList.get(position).getEnable().equalsIgnoreCase("Y"))//今天
            type = 2;
        else if((mList.get(position).getSignStatus().equalsIgnoreCase("N"))&&(mList.get(position).getEnable().equalsIgnoreCase("N")))//未签到
            type = 3;

        return type;
    }
    @Override
    public int getViewTypeCount() {
        return 4;
    }

    class ViewHolder {
        TextView tvTitle;
    }
}
