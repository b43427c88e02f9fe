/*
 * Shows friends' parking records in a list, filling each row through the base class's per-item
 * hook with name, plate, phone, entry and exit times and an avatar. Avatars are fetched by one
 * Picasso instance shared by every adapter instance, and its OkHttp client adds a Referer header
 * to each image request. Tapping an avatar that has a URL passes that URL to the listener given to
 * the constructor.
 */
package com.calsaro.parking.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jakewharton.picasso.OkHttp3Downloader;
import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.calsaro.parking.objects.Friend;
import com.evnolix.activity.R;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.io.IOException;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class FriendListAdapter extends CommonListViewAdapter2<Friend> {

    private Picasso mPicasso;
    private static Picasso sPicasso;
    private OnFriendOwnerHeadClickListener mListener;

    public FriendListAdapter(Context context, List<Friend> list, int resId, OnFriendOwnerHeadClickListener mListener) {
        super(context, list, resId);
        this.mListener = mListener;
        // The static instance is built only on the first construction in the process and reused
        // afterwards. It is given the application context rather than the adapter's own context.
        if (sPicasso == null) {
        // Image requests carry a Referer header
        final OkHttpClient client = new OkHttpClient().newBuilder().addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request().newBuilder().addHeader("Referer", "http://www.parkingapp.example").build();
                return chain.proceed(request);
            }
        }).build();
        sPicasso = new Picasso.Builder(mContext.getApplicationContext()).downloader(new OkHttp3Downloader(client)).build();
        }
        mPicasso = sPicasso;
    }

    @Override
    protected void setValueforItemView(ViewHolder holder, final Friend item) {
        // Each text field is set to an empty string when its value is missing, so a reused row
        // does not keep the previous friend's text. A sex value that is present is appended
        // directly after the name.
        if (!TextUtils.isEmpty(item.getUser_name())) {
            if (!TextUtils.isEmpty(item.getUser_sex())) {
                ((TextView) holder.getItemView(R.id.tv_friend_name)).setText(item
                        .getUser_name() + item.getUser_sex());
            } else {
                ((TextView) holder.getItemView(R.id.tv_friend_name)).setText(item
                        .getUser_name());
            }
        } else {
            ((TextView) holder.getItemView(R.id.tv_friend_name)).setText("");
        }
        if (!TextUtils.isEmpty(item.getPlatenumber())) {
            ((TextView) holder.getItemView(R.id.tv_friend_plate)).setText(item
                    .getPlatenumber());
        } else {
            ((TextView) holder.getItemView(R.id.tv_friend_plate)).setText("");
        }
        // A phone of "无" is treated the same as an empty one and shows nothing.
        if (!TextUtils.isEmpty(item.getUser_phone())
                && !"无".equals(item.getUser_phone())) {
            ((TextView) holder.getItemView(R.id.tv_friend_phone)).setText(item
                    .getUser_phone());
        } else {
            ((TextView) holder.getItemView(R.id.tv_friend_phone)).setText("");
        }
        // The entry time is expected as "yyyy-MM-dd HH:mm:ss". Splitting on the space, then on "-"
        // and ":", keeps month, day, hour and minute and rebuilds them as "MM.dd HH:mm", dropping
        // the year and the seconds.
        if (!TextUtils.isEmpty(item.getInTimeStr())) {
            ((TextView) holder.getItemView(R.id.tv_start_time)).setText(item
                    .getInTimeStr().split(" ")[0].split("-")[1]
                    + "."
                    + item.getInTimeStr().split(" ")[0].split("-")[2]
                    + " "
                    + item.getInTimeStr().split(" ")[1].split(":")[0]
                    + ":"
                    + item.getInTimeStr().split(" ")[1].split(":")[1]);
        } else {
            ((TextView) holder.getItemView(R.id.tv_start_time)).setText("");
        }
        // The dash between the two times appears when either time is present, even if only one of
        // them is.
        if (!TextUtils.isEmpty(item.getInTimeStr())
                || !TextUtils.isEmpty(item.getOutTimeStr())) {
            ((TextView) holder.getItemView(R.id.tv_divideline)).setText(" - ");
        } else {
            ((TextView) holder.getItemView(R.id.tv_divideline)).setText("");
        }
        if (!TextUtils.isEmpty(item.getOutTimeStr())) {
            ((TextView) holder.getItemView(R.id.tv_end_time)).setText(item
                    .getOutTimeStr().split(" ")[0].split("-")[1]
                    + "."
                    + item.getOutTimeStr().split(" ")[0].split("-")[2]
                    + " "
                    + item.getOutTimeStr().split(" ")[1].split(":")[0]
                    + ":"
                    + item.getOutTimeStr().split(" ")[1].split(":")[1]);
        } else {
            ((TextView) holder.getItemView(R.id.tv_end_time)).setText("");
        }
        // For an avatar URL, the image is loaded without reading from or writing to Picasso's
        // memory cache, scaled to 100 by 100 pixels and cut to an oval with a 2dp border. Padding
        // is set to 10 before the request and back to 0 right after into() returns.
        if (!TextUtils.isEmpty(item.getPicUrl())) {
            holder.getItemView(R.id.iv_friend_owner_head).setPadding(10, 10, 10, 10);
            Transformation transformation = new RoundedTransformationBuilder()
                    .borderColor(Color.parseColor("#ffc516"))
                    .borderWidthDp(2)
                    .oval(true)
                    .build();
            mPicasso.load(item.getPicUrl())
                    .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                    .resize(100, 100)
                    .transform(transformation)
                    .into((ImageView) holder.getItemView(R.id.iv_friend_owner_head));
            holder.getItemView(R.id.iv_friend_owner_head).setPadding(0,0,0,0);
        } else {
            // Without a URL, the default head drawable is shown with 10 pixels of padding on each
            // side.
            holder.getItemView(R.id.iv_friend_owner_head).setPadding(10, 10, 10, 10);
            ((ImageView) holder.getItemView(R.id.iv_friend_owner_head)).setImageResource(R.drawable.friend_head);
        }

        // The click handler is replaced on every bind. Rows with a URL report it on tap, and rows
        // without one lose any handler left over from earlier use.
        if (!TextUtils.isEmpty(item.getPicUrl())) {
            holder.getItemView(R.id.iv_friend_owner_head).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onFriendOwnerHeadClick(item.getPicUrl());
                }
            });
        } else {
            holder.getItemView(R.id.iv_friend_owner_head).setOnClickListener(null);
        }
    }

    /**
     * Implemented by whoever owns the list, to receive the avatar URL of the tapped row.
     */
    public interface OnFriendOwnerHeadClickListener {
        public void onFriendOwnerHeadClick(String picUrl);
    }

}
