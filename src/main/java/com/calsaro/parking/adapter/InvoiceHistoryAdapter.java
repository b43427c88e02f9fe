/*
 * Fills a simple invoice history row with amount, creation time and status name, reusing rows
 * through a ViewHolder kept as the view's tag.
 */
package com.calsaro.parking.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.calsaro.parking.objects.InvoiceHistory;
import com.evnolix.activity.R;

import java.util.List;

public class InvoiceHistoryAdapter extends ArrayAdapter<InvoiceHistory> {
    private Context context;
    private LayoutInflater inflater;
    private int res;

    public InvoiceHistoryAdapter(Context context, int resource, List<InvoiceHistory> objects) {
        super(context, resource, objects);
        this.context = context;
        res = resource;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(res, null);
            holder = new ViewHolder();
            holder.invoiceMoney = (TextView) convertView.findViewById(R.id.invoice_money);
            holder.invoiceTime = (TextView) convertView.findViewById(R.id.invoice_time);
            holder.invoiceStatus = (TextView) convertView.findViewById(R.id.invoice_status);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        InvoiceHistory invoiceHistory = getItem(position);
        // The total sits between the amount label and the yuan suffix; a total of 12 becomes
        // "金额:12元".
        holder.invoiceMoney.setText("金额:" + invoiceHistory.getTotalPrice()+"元");
        // The creation time keeps only the part before the first dot, so "yyyy-MM-dd HH:mm:ss.0"
        // is shown without its fraction.
        holder.invoiceTime.setText("时间:" + invoiceHistory.getCreateTime().split("\\.")[0]);
        holder.invoiceStatus.setText(invoiceHistory.getStatusName());
        return convertView;
    }

    class ViewHolder {
        TextView invoiceMoney;
        TextView invoiceTime;
        TextView invoiceStatus;
    }
}
