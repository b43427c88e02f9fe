package com.calsaro.parking.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.calsaro.parking.objects.CouponItem;
import com.calsaro.parking.utils.CommonUtils;
import com.evnolix.activity.R;

import java.util.List;

/**
 * ArrayAdapter that shows one coupon per row; rows are recycled through the ViewHolder kept in
 * each row's tag.
 */
public class CouponAdapter extends ArrayAdapter<CouponItem>{
    private Context context;
    private LayoutInflater inflater;
    private int res;

    public CouponAdapter(Context context, int resource, List<CouponItem> objects) {
        super(context, resource, objects);
        this.context = context;
        res = resource;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A ViewHolder keeps references to children views to avoid unnecessary calls
        // to findViewById() on each row.
        ViewHolder holder;

        // When convertView is not null, we can reuse it directly, there is no need
        // to re-inflate it.
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = inflater.inflate(res, null);
            holder.tv_price = (TextView) convertView.findViewById(R.id.tv_prices);
            holder.tv_validTime = (TextView) convertView.findViewById(R.id.tv_validtime);
            holder.tv_parkName = (TextView) convertView.findViewById(R.id.coupon_parkname);
            holder.tv_content = (TextView) convertView.findViewById(R.id.coupon_content);

            convertView.setTag(holder);
        } else {
            // Get the ViewHolder back to get fast access to the TextViews.
            holder = (ViewHolder) convertView.getTag();
        }

        CouponItem les = getItem(position);

        // Only the part of the price's string form before the first dot is shown, so "12.50"
        // displays as "12"; the fraction is cut off, not rounded.
        holder.tv_price.setText(les.price.toString().split("\\.")[0]);
        holder.tv_parkName.setText(les.parkIds);
        holder.tv_content.setText(les.content);
        // The end time is shown as a date only, formatted by CommonUtils.time2Format with the
        // pattern yyyy-MM-dd.
        holder.tv_validTime.setText("有效期至:"+ CommonUtils.time2Format(les.endTime,"yyyy-MM-dd"));

        return convertView;
    }

    /**
     * Holds the four TextViews of a coupon row, looked up once when the row is inflated.
     */
    private class ViewHolder {
        TextView tv_price;
        TextView tv_validTime;
        TextView tv_parkName;
        TextView tv_content;

    }
}
