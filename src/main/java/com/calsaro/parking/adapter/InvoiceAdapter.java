/*
 * Binds orders to invoice rows that each carry a checkbox. getView inflates the layout on first
 * use and keeps its five text views and the checkbox in a ViewHolder tagged on the row. It then
 * writes the creation time, plate, park name, a coloured amount, an order-type label and the
 * checked state from the item.
 */
package com.calsaro.parking.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.calsaro.parking.objects.InvoiceItem;
import com.evnolix.activity.R;

import java.util.List;

public class InvoiceAdapter extends ArrayAdapter<InvoiceItem>{
    private Context context;
    private LayoutInflater inflater;
    private int res;
    private boolean isChecked;


    public InvoiceAdapter(Context context, int resource, List<InvoiceItem> objects) {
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
            holder.createDate = (TextView) convertView.findViewById(R.id.creat_date);
            holder.plate = (TextView) convertView.findViewById(R.id.plate_number);
            holder.parkName = (TextView) convertView.findViewById(R.id.park_name);
            holder.amount = (TextView) convertView.findViewById(R.id.amount);
            holder.invoiceType= (TextView) convertView.findViewById(R.id.invoice_type);
            holder.cb = (CheckBox) convertView.findViewById(R.id.selector);

            convertView.setTag(holder);
        } else {
            // Get the ViewHolder back to get fast access to the TextViews
            // and the CheckBox.
            holder = (ViewHolder) convertView.getTag();
        }

        InvoiceItem item = getItem(position);


        // Only the text before the first dot is kept, which drops a trailing fraction such as ".0"
        // from "yyyy-MM-dd HH:mm:ss.0".
        holder.createDate.setText(item.getCrtTime().split("\\.")[0]);
        holder.plate.setText(item.getPlatenumber());
        holder.parkName.setText(item.getParkName());

        // The fee is rendered as bold coloured HTML, followed by the yuan sign as plain text.
        holder.amount.setText(Html.fromHtml("<b><font color=\"#ffc53c\">"+item.getActualFee()+"</font></b>元"));

        // Category codes are compared ignoring case: OP is online payment, SP a monthly order, QR
        // a QR-code order and D a reservation order. RT and RC get an empty label, and any other
        // code leaves the label as it was.
        if (item.getOrderCategory().equalsIgnoreCase("OP")){
            holder.invoiceType.setText("在线支付");
        }else if (item.getOrderCategory().equalsIgnoreCase("SP")){
            holder.invoiceType.setText("包月订单");
        }else if (item.getOrderCategory().equalsIgnoreCase("RT")){
            holder.invoiceType.setText("");
        }else if (item.getOrderCategory().equalsIgnoreCase("QR")){
            holder.invoiceType.setText("二维码订单");
        }else if (item.getOrderCategory().equalsIgnoreCase("D")){
            holder.invoiceType.setText("预订订单");
        }else if (item.getOrderCategory().equalsIgnoreCase("RC")){
            holder.invoiceType.setText("");
        }

        // The park name view is hidden when the name is empty and shown again otherwise, because a
        // recycled row may have been hidden for an earlier item.
        if (TextUtils.isEmpty(item.getParkName())) {
            convertView.findViewById(R.id.park_name).setVisibility(View.GONE);
        } else {
            convertView.findViewById(R.id.park_name).setVisibility(View.VISIBLE);
        }


        // The checkbox is set from the item's own flag on every bind, so a reused row shows this
        // item's selection rather than the previous one's.
        if (item.isChecked()){
            holder.cb.setChecked(true);
        }else {
            holder.cb.setChecked(false);
        }
        return convertView;
    }

    class ViewHolder {
        TextView createDate;
        TextView plate;
        TextView parkName;
        TextView amount;
        TextView invoiceType;
        CheckBox cb;
    }
}
