package com.calsaro.parking.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsaro.parking.objects.MessageItem;
import com.calsaro.parking.objects.MessageType;
import com.calsaro.parking.utils.CommonUtils;
import com.evnolix.activity.R;

import java.util.List;

/**
 * ArrayAdapter for messages. Each row shows a type icon and an unread marker.
 */
public class MessageAdapter extends ArrayAdapter<MessageItem>{
    private Context context;
    private LayoutInflater inflater;
    private int res;

    public MessageAdapter(Context context, int resource, List<MessageItem> objects) {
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
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_description = (TextView) convertView.findViewById(R.id.tv_description);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.iv_type = (ImageView) convertView.findViewById(R.id.iv_type);
            holder.iv_readstatus = (ImageView) convertView.findViewById(R.id.iv_readstatus);

            convertView.setTag(holder);
        } else {
            // Get the ViewHolder back to get fast access to the TextView
            // and the ImageView.
            holder = (ViewHolder) convertView.getTag();
        }

        MessageItem les = getItem(position);

        holder.tv_title.setText(les.title);
        holder.tv_description.setText(les.content);
        // The raw time is set first so the row still shows something if formatting below throws.
        holder.tv_time.setText(les.createTime);
        //N为未读，其余为已读
        if (les.isRead.equals("N")){
            holder.iv_readstatus.setVisibility(View.VISIBLE);
        }else{
            holder.iv_readstatus.setVisibility(View.INVISIBLE);
        }
        MessageType msgType;
        // Order matters here: if timeFormat throws, valueOf is never reached and the type falls
        // back to NONE even when it is valid. A null or unknown type name also ends as NONE.
        try {
            holder.tv_time.setText(CommonUtils.timeFormat(les.createTime));
            msgType = MessageType.valueOf(les.type);
        } catch (Exception e) {
            msgType = MessageType.NONE;
        }

        // RESERVE, PAY and any unmatched type share the ad icon. ROB and MONTH_ISSUE share the rob
        // icon.
        switch (msgType){
            case MONTH_ALARM:
                holder.iv_type.setImageResource(R.drawable.icon_meesage_alarm);
                break;
            case RESERVE:
                holder.iv_type.setImageResource(R.drawable.icon_meesage_ad);
                break;
            case PAY:
                holder.iv_type.setImageResource(R.drawable.icon_meesage_ad);
                break;
            case DEDUCTION:
                holder.iv_type.setImageResource(R.drawable.icon_meesage_deduction);
                break;
            case ROB:
                holder.iv_type.setImageResource(R.drawable.icon_meesage_rob);
                break;
            case MONTH_ISSUE:
                holder.iv_type.setImageResource(R.drawable.icon_meesage_rob);
                break;
            default:
                holder.iv_type.setImageResource(R.drawable.icon_meesage_ad);
                break;
        }

        return convertView;
    }

    private class ViewHolder {
        private TextView tv_title;
        private TextView tv_description;
        private TextView tv_time;
        private ImageView iv_type;
        private ImageView iv_readstatus;
    }
}
