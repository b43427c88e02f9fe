/*
 * Lists monthly parking products. getView reuses rows through a ViewHolder and fills in spaces
 * left, product name, monthly price, distance and the time window the product covers. Four of the
 * text views are cleared before each bind, so fields missing from the item show nothing on a
 * reused row.
 */
package com.calsaro.parking.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calsaro.parking.objects.NotPeakPark;
import com.evnolix.activity.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;

public class MonthlyParkAdapter extends CommonListViewAdapter<NotPeakPark>{

    public MonthlyParkAdapter(Context mContext, List mList, int layoutId){
        super(mContext, mList, layoutId);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(resid, null);
            holder.tvSurplusPark = (TextView) convertView.findViewById(R.id.tv_monthly_surpluspark);
            holder.tvMonthlyPrice = (TextView) convertView.findViewById(R.id.tv_monthly_price);
            holder.tvProductkName = (TextView) convertView.findViewById(R.id.tv_monthly_product_name);
            holder.tvParkDistance = (TextView) convertView.findViewById(R.id.tv_distance);
            holder.tvWorkDuration = (TextView) convertView.findViewById(R.id.tv_monthly_work_duration);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        NotPeakPark notPeakPark = getItem(position);
        holder.tvSurplusPark.setText("");
        holder.tvProductkName.setText("");
        holder.tvMonthlyPrice.setText("");
        holder.tvWorkDuration.setText("");
        if (!TextUtils.isEmpty(notPeakPark.getProductAmount())){
            // Spaces left is the product amount, parsed from text, minus the count already applied
            // for: "20" with 7 applications shows 13. Non-numeric text makes Integer.valueOf throw
            // NumberFormatException.
            int surplus = Integer.valueOf(notPeakPark.getProductAmount()) - notPeakPark.getExistApplyCount();
            holder.tvSurplusPark.setText(Html.fromHtml("剩余车位 "+ "<font color='#ffc516'>"+surplus+"</font>"));
        }
        if (!TextUtils.isEmpty(notPeakPark.getProductName())) {
            holder.tvProductkName.setText(notPeakPark.getProductName());
        }
        if (!TextUtils.isEmpty(notPeakPark.getUnitPrice())) {
            // The price is coloured through HTML and followed by the per-month unit.
            holder.tvMonthlyPrice.setText(Html.fromHtml("<font color='#ffc516'>"+notPeakPark.getUnitPrice()+"</font>" + " 元/月"));
        }
        // Distances of 1000 and up are shown in kilometres with one decimal. For example, 1234
        // becomes 1.234, is formatted as "1.2 " and parsed back to 1.2 (parsing ignores the
        // trailing space), then shows as "1.2 km". Smaller distances are shown as they are with an
        // " m" suffix.
        if (notPeakPark.getDistance() >= 1000) {
            double d = notPeakPark.getDistance() / 1000.0;
            NumberFormat nf = new DecimalFormat("0.0 ");
            d = Double.parseDouble(nf.format(d));
            holder.tvParkDistance.setText(  d+ " km");
        } else {
            holder.tvParkDistance.setText(notPeakPark.getDistance()+" m");
        }
        // The product type code picks the label: W means all days and WW workdays, while D and WD
        // add the start-to-end time to those. non-WD shows the workday window plus all day on
        // non-workdays, and any other code leaves the cleared label empty.
        if ("W".equals(notPeakPark.getProductType())) {
            holder.tvWorkDuration.setText("全部日");
        } else if ("D".equals(notPeakPark.getProductType())) {
            holder.tvWorkDuration.setText("全部日 : " + notPeakPark.getStartTime() + " - "
                    + notPeakPark.getEndTime());
        } else if ("WW".equals(notPeakPark.getProductType())) {
            holder.tvWorkDuration.setText("工作日");
        } else if ("WD".equals(notPeakPark.getProductType())) {
            holder.tvWorkDuration.setText("工作日 : " + notPeakPark.getStartTime() + " - "
                    + notPeakPark.getEndTime());
        } else if ("non-WD".equals(notPeakPark.getProductType())) {
            holder.tvWorkDuration.setText(
                    "工作日 : " + notPeakPark.getStartTime() + " - " + notPeakPark.getEndTime()
                            + "    非工作日 : 全天");
        }
        return convertView;
    }

    class ViewHolder{
        TextView tvSurplusPark;
        TextView tvMonthlyPrice;
        TextView tvProductkName;
        TextView tvParkDistance;
        TextView tvWorkDuration;
    }
}
