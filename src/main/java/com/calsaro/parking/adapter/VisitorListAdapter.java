/*
 * Renders visitor rows with name, plate, phone, shortened sign-in and leave times, and a round
 * head image. All instances share one static Picasso, built by the first constructor call with a
 * custom OkHttp downloader. Images are loaded at 100 by 100 in RGB_565 without reading or writing
 * Picasso's memory cache. getItemViewType splits rows by whether a leave time exists, so recycled
 * views only move between rows of the same kind. Tapping a head image that has a url hands that
 * url to the OnOwnerHeadClickListener.
 */
package com.calsaro.parking.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jakewharton.picasso.OkHttp3Downloader;
import com.makeramen.roundedimageview.RoundedImageView;
import com.calsaro.parking.objects.Visitor;
import com.evnolix.activity.R;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class VisitorListAdapter extends CommonListViewAdapter<Visitor> {
    private OnOwnerHeadClickListener mListener;
    private Picasso mPicasso;
    /**
     * Built with the application context, so it is not tied to the context of any one screen.
     */
    private static Picasso sPicasso;


    public VisitorListAdapter(Context context, List<Visitor> list, int resId,OnOwnerHeadClickListener listener) {
        super(context, list, resId);
        mListener = listener;
        if (sPicasso == null) {
        OkHttpClient client = new OkHttpClient().newBuilder().addInterceptor(new Interceptor(){ // adds a Referer header to every image request
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request().newBuilder()
                        .addHeader("Referer", "http://www.exampleparking.example")
                        .build();
                return chain.proceed(request);
            }
        }).build();
        sPicasso = new Picasso.Builder(mContext.getApplicationContext()).downloader(new OkHttp3Downloader(client)).build();
        }
        mPicasso = sPicasso;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder ;
        if(convertView == null){
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_visitor_list,parent,false);
            holder.ivOwnerHead = (RoundedImageView) convertView.findViewById(R.id.iv_owner_head);
            holder.tvVisitorName = (TextView) convertView.findViewById(R.id.tv_visitor_name);
            holder.tvVisitorPlate = (TextView) convertView.findViewById(R.id.tv_visitor_plate);
            holder.tvVisitorPhone = (TextView) convertView.findViewById(R.id.tv_visitor_phone);
            holder.tvStartTime = (TextView) convertView.findViewById(R.id.tv_start_time);
            holder.tvEndTime = (TextView) convertView.findViewById(R.id.tv_end_time);
            holder.tvLine = (TextView) convertView.findViewById(R.id.tv_visitor_divideline);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        final Visitor item = getItem(position);
        // Empty fields are set to an empty string rather than skipped, so a recycled row does not
        // keep the previous visitor's text.
        if (!TextUtils.isEmpty(item.getCustomer())) {
            holder.tvVisitorName.setText(item.getCustomer());
        } else {
            holder.tvVisitorName.setText("");
        }
        if (!TextUtils.isEmpty(item.getAttr1())) {
            holder.tvVisitorPlate.setText(item.getAttr1());
        } else {
            holder.tvVisitorPlate.setText("");
        }
        // A phone value equal to 无 is shown blank, the same as a missing one.
        if (!TextUtils.isEmpty(item.getAttr2())&&!"无".equals(item.getAttr2())) {
            holder.tvVisitorPhone.setText(item.getAttr2());
        } else {
            holder.tvVisitorPhone.setText("");
        }

        // The dash between the two times appears when either time is present.
        if(!TextUtils.isEmpty(item.getSignTimeStr())||!TextUtils.isEmpty(item.getOutTimeStr()))
            holder.tvLine.setText(" - ");
        else
            holder.tvLine.setText("");

        if (!TextUtils.isEmpty(item.getSignTimeStr())) {
            // Expects yyyy-MM-dd HH:mm:ss, split first on the space, then on - and :. A sign time
            // in that form becomes MM.dd HH:mm, dropping the year and seconds.
            holder.tvStartTime.setText(item.getSignTimeStr().split(" ")[0].split("-")[1] + "." + item.getSignTimeStr().split(" ")[0].split("-")[2] + " " + item.getSignTimeStr().split(" ")[1].split(":")[0] + ":" + item.getSignTimeStr().split(" ")[1].split(":")[1]);
        } else {
            holder.tvStartTime.setText("");
        }
        if (!TextUtils.isEmpty(item.getOutTimeStr())) {
            // No else branch clears this view. Rows without a leave time get type 0 views, which
            // never have end text set, so a recycled view cannot carry an old leave time.
            holder.tvEndTime.setText(item.getOutTimeStr().split(" ")[0].split("-")[1] + "." + item.getOutTimeStr().split(" ")[0].split("-")[2] + " " + item.getOutTimeStr().split(" ")[1].split(":")[0] + ":" + item.getOutTimeStr().split(" ")[1].split(":")[1]);
        }

        // a non-empty dummy path keeps Picasso from rejecting an empty url, so the placeholder is shown
        mPicasso.load(TextUtils.isEmpty(item.getPicUrl()) ? "exampleparking" : item.getPicUrl()).config(Bitmap.Config.RGB_565).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                .resize(100, 100)
                .placeholder(R.drawable.ic_launcher)
                .into(holder.ivOwnerHead);

        // The listener is set or cleared on every bind, so a recycled view never opens the
        // previous visitor's image url.
        if (!TextUtils.isEmpty(item.getPicUrl())) {
            holder.ivOwnerHead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener supplied, taps do nothing.
                    if (mListener != null)
                        mListener.onOwnerHeadClick(item.getPicUrl());
                }
            });
        } else {
            holder.ivOwnerHead.setOnClickListener(null);
        }
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover both values getItemViewType returns, 0 and 1.
        return 2;
    }


    @Override
    public int getItemViewType(int position) {
        // Depends only on whether an out time string is present, which keeps rows with and without
        // a leave time in separate recycle pools.
        int type = 0;//无离场时间
        if(!TextUtils.isEmpty(mList.get(position).getOutTimeStr()))
            type = 1;//有离场时间
        return type;
    }

    private class ViewHolder{
        RoundedImageView ivOwnerHead;
        TextView tvVisitorName;
        TextView tvVisitorPlate;
        TextView tvStartTime;
        TextView tvEndTime;
        TextView tvVisitorPhone;
        TextView tvLine;
    }

    /**
     * Receives the picture url of the tapped head image; called only for rows with a non-empty
     * url.
     */
    public interface OnOwnerHeadClickListener{
        public void onOwnerHeadClick(String headUrl);
    }

}
