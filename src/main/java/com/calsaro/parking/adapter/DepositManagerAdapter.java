/*
 * Binds deposit orders into list rows. getView inflates the row layout from the resource id passed
 * to the base class and keeps its eight text views in a ViewHolder stored as the view's tag. On
 * every call it fills them from the item at that position. Most fields are written only when the
 * item's string is non-empty, and dates are cut to their day part with dots as separators.
 */
package com.calsaro.parking.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calsaro.parking.objects.DepositOrder;
import com.evnolix.activity.R;

import java.util.List;

/**
 * 功能描述:押金管理适配器
 */
public class DepositManagerAdapter extends CommonListViewAdapter<DepositOrder>{

    public DepositManagerAdapter(Context mContext, List<DepositOrder> mList, int resid) {
        super(mContext, mList, resid);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(resid, null);
            holder = new ViewHolder();
            holder.tvUserName = (TextView) convertView.findViewById(R.id.tv_deposit_user_name);
            holder.tvPlate = (TextView) convertView.findViewById(R.id.tv_plate);
            holder.tvPhone = (TextView) convertView.findViewById(R.id.tv_phone);
            holder.tvParkName = (TextView) convertView.findViewById(R.id.tv_park_name);
            holder.tvParkDuration = (TextView) convertView.findViewById(R.id.tv_park_duration);
            holder.tvDepositMoney = (TextView) convertView.findViewById(R.id.tv_deposit);
            holder.tvDepositTime = (TextView) convertView.findViewById(R.id.tv_deposit_pay_time);
            holder.tvDepositPhone = (TextView) convertView.findViewById(R.id.tv_deposit_back);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        DepositOrder deOrder = getItem(position);
        if (!TextUtils.isEmpty(deOrder.getUserName())) {
            // The user name text holds a name followed by a part in parentheses; splitting on "("
            // keeps only what comes before it, so "abc(123)" shows "abc".
            holder.tvUserName.setText(deOrder.getUserName().split("\\(")[0]);
        }
        if (!TextUtils.isEmpty(deOrder.getPlatenumber())) {
            holder.tvPlate.setText(deOrder.getPlatenumber());
        }

        if (!TextUtils.isEmpty(deOrder.getUsername())) {
            // The phone comes from the part in parentheses of the username getter: "abc(123)"
            // splits into "abc" and "123)", and removing ")" leaves "123". With no "(" there is
            // only one part, and the phone view is not written.
            String[] nameParts = deOrder.getUsername().split("\\(");
            if (nameParts.length > 1) {
                holder.tvPhone.setText(nameParts[1].replace(")", ""));
            }
        }
        if (!TextUtils.isEmpty(deOrder.getParkName())) {
            holder.tvParkName.setText(deOrder.getParkName());
        }
        if (!TextUtils.isEmpty(deOrder.getValidfrom())) {
            // Both ends of the period keep only the text before the first space and swap dashes
            // for dots, so a value shaped yyyy-MM-dd HH:mm:ss becomes yyyy.MM.dd, and the two are
            // joined as "from - to".
            holder.tvParkDuration.setText((deOrder.getValidfrom().split(" ")[0].replace("-", ".")
                    + " - "+deOrder.getValidto().split(" ")[0].replace("-", ".")));
        }
        if (!TextUtils.isEmpty(deOrder.getFee())) {
            holder.tvDepositMoney.setText(deOrder.getFee() + "元");
        }
        if (!TextUtils.isEmpty(deOrder.getPayTime())) {
            holder.tvDepositTime.setText(deOrder.getPayTime().split(" ")[0].replace("-", "."));
        }
        // This label is the same fixed consult text on every row, whatever the item holds.
        holder.tvDepositPhone.setText("咨询" + "4000000000");
        return convertView;
    }

    class ViewHolder {
        TextView tvUserName;
        TextView tvPlate;
        TextView tvPhone;
        TextView tvParkName;
        TextView tvParkDuration;
        TextView tvDepositMoney;
        TextView tvDepositTime;
        TextView tvDepositPhone;
    }
}
