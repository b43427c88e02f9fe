/*
 * Shows a renewal screen for one parking membership passed in the "community" argument. The header
 * and a default renewal entry are filled straight from that Parcelable item, while getProducts
 * fetches the further renewal products on a background thread. That thread posts a single Message
 * whose what code tells mHandler to show a toast or to refill mList, which MyAdapter renders in
 * the ListView. Tapping the default entry or a list row opens PayRenewActivity with the community
 * item, and a row tap also passes the chosen RenewProduct.
 */
package com.calsaro.parking.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calsaro.parking.activity.PayRenewActivity;
import com.calsaro.parking.adapter.CommonListViewAdapter2;
import com.calsaro.parking.network.ConnNet;
import com.calsaro.parking.network.MsgContentObject;
import com.calsaro.parking.network.NetworkOperation;
import com.calsaro.parking.objects.CommunityItem;
import com.calsaro.parking.objects.RenewProduct;
import com.calsaro.parking.utils.CommonUtils;
import com.evnolix.activity.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectProductFragment extends Fragment {
    /**
     * Message.what codes passed from getProducts to mHandler; NETWORK_ERROR is also the starting
     * value, so it is what gets reported when no reply arrives.
     */
    private static final int NETWORK_ERROR = 0;
    private static final int LOAD_MORERENEW_FAIL = 1;
    private static final int LOAD_MORERENEW_SUCCESS = 2;
    private View mView;

    private ProgressDialog mProgressDialog = null;
    private Context mContext;
    /**
     * Read from the "community" argument; its id is sent to the server as chargeMemberId and the
     * whole object is forwarded to PayRenewActivity.
     */
    private CommunityItem item;
    private MyAdapter mAdapter;
    /**
     * The same list instance is held by mAdapter, so mHandler refills it in place instead of
     * assigning a new list.
     */
    private List<RenewProduct> mList;
    private ListView lvProducts;
    private View defaultProduct;
    private TextView tvDefaultDuration;
    private TextView tvDefaultAmount;
    private String chargeMemberId;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the root's layout_* attributes are not resolved against the
        // container.
        mView = inflater.inflate(R.layout.fragment_select_product, null);
        initView();

        return mView;
    }

    private void initView() {
        mContext = getActivity();
        // The fragment must be created with a "community" Parcelable argument; without one, item
        // is null and the next line throws.
        item = getArguments().getParcelable("community");
        chargeMemberId = item.id;

        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setMessage("加载中...");
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);

        // The picture path is relative and is appended to ConnNet.getHost(); the placeholder shows
        // while Picasso loads, and no request is made for an empty path.
        if (!TextUtils.isEmpty(item.parkPicURL)) {
            Picasso.with(mContext).load(ConnNet.getHost() + item.parkPicURL).
                    placeholder(R.drawable.default_parkinglot).into((ImageView) mView.findViewById(R.id.iv_product_park_headimg));
        }
        ((TextView) mView.findViewById(R.id.tv_product_park_name)).setText(item.parkName);
        ((TextView) mView.findViewById(R.id.tv_product_park_address)).setText(item.parkAddress);
        ((TextView) mView.findViewById(R.id.tv_product_plate)).setText(item.plate);
        ((TextView) mView.findViewById(R.id.tv_product_duration)).setText(item.effectiveStartDate + "至" + item.effectiveEndDate);

        defaultProduct = mView.findViewById(R.id.ll_default_product);
        tvDefaultDuration = (TextView) mView.findViewById(R.id.tv_default_product_duration);
        tvDefaultDuration.setText("续费周期 : " + item.renewalPeriod + "个月");
        tvDefaultAmount = (TextView) mView.findViewById(R.id.tv_default_product_amount);
        tvDefaultAmount.setText("金额:" + item.renewals + "元");
        // The default entry passes only the community item, so PayRenewActivity receives no
        // "renewProduct" extra in this case.
        defaultProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, PayRenewActivity.class);
                intent.putExtra("community", item);

                startActivity(intent);
            }
        });

        lvProducts = (ListView) mView.findViewById(R.id.lv_products);
        lvProducts.setDivider(new ColorDrawable(Color.parseColor("#f7f7f7")));
        lvProducts.setDividerHeight(10);
        lvProducts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(mContext, PayRenewActivity.class);
                i.putExtra("community", item);
                // The ListView has no header views, so position indexes mList directly; the cast
                // requires RenewProduct to be Parcelable, otherwise it throws at runtime.
                i.putExtra("renewProduct", (Parcelable) mList.get(position));
                startActivity(i);

            }
        });
        mList = new ArrayList<>();


        mAdapter = new MyAdapter(mContext, mList, R.layout.item_product_list);
        lvProducts.setAdapter(mAdapter);

        // Runs last, so mList and mAdapter already exist before mHandler can receive a reply.
        getProducts();
    }

    void getProducts() {
        mView.findViewById(R.id.pb_loading).setVisibility(View.VISIBLE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<RenewProduct> renewTempList = null;
                // obtainMessage sets mHandler as the target, which lets sendToTarget deliver the
                // message without naming the handler again.
                Message msg = mHandler.obtainMessage();
                msg.what = NETWORK_ERROR;
                JSONObject result = NetworkOperation.getMoreRenew(chargeMemberId);
                if (result != null) {
                    try {
                        String status = result.getString("status");
                        String msgstr = result.getString("msg");
                        // Set before the status check, so every status other than "Y" (compared
                        // case-insensitively) shows the server's msg text.
                        msg.what = LOAD_MORERENEW_FAIL;
                        msg.obj = new MsgContentObject(status, msgstr);
                        if (status.equalsIgnoreCase("Y")) {
                            Gson gson = new Gson();
                            // The productList value is read as a string and parsed by Gson into
                            // RenewProduct objects; msg.obj is replaced by the list only after
                            // parsing succeeds.
                            renewTempList = gson.fromJson(result.getString("productList"), new TypeToken<List<RenewProduct>>() {
                            }.getType());
                            msg.obj = renewTempList;
                            msg.what = LOAD_MORERENEW_SUCCESS;
                        }
                    } catch (JSONException e) {
                        // A missing status or msg key ends here as a network error; a missing
                        // productList ends here as a failure.
                        msg.what = msg.obj == null ? NETWORK_ERROR : LOAD_MORERENEW_FAIL;
                        e.printStackTrace();
                    }
                }
                msg.sendToTarget();
            }
        }).start();


    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The spinner is hidden for every outcome, including errors.
            mView.findViewById(R.id.pb_loading).setVisibility(View.GONE);
            switch (msg.what) {
                case NETWORK_ERROR:
                    CommonUtils.showToast(mContext, "网络不给力");
                    break;
                case LOAD_MORERENEW_FAIL:
                    // A FAIL message always carries the MsgContentObject built above, because the
                    // catch chooses FAIL only when msg.obj is already set.
                    CommonUtils.showToast(mContext, ((MsgContentObject) msg.obj).getMsg());
                    break;
                case LOAD_MORERENEW_SUCCESS:
                    List<RenewProduct> tempList = (List<RenewProduct>) msg.obj;
                    // Cleared and refilled in place so the adapter, which holds the same
                    // reference, shows exactly the new rows; an empty reply leaves the list empty.
                    mList.clear();
                    mList.addAll(tempList);
                    mAdapter.notifyDataSetChanged();
                    break;


            }
        }
    };

    /**
     * Binds each RenewProduct to an item_product_list row through the setValueforItemView hook of
     * CommonListViewAdapter2.
     */
    class MyAdapter extends CommonListViewAdapter2<RenewProduct> {

        protected MyAdapter(Context context, List<RenewProduct> list, int resId) {
            super(context, list, resId);
        }

        @Override
        protected void setValueforItemView(ViewHolder holder, RenewProduct item) {
            // Each field is written only when it is non-empty; for an empty field the TextView
            // keeps whatever text it already had.
            if (!TextUtils.isEmpty(item.getProductName())) {
                ((TextView) holder.getItemView(R.id.tv_item_product_name)).setText(item.getProductName());
            }
            if (!TextUtils.isEmpty(item.getMonthNum())) {
                ((TextView) holder.getItemView(R.id.tv_item_product_duration)).setText("续费周期 : " + item.getMonthNum() + "个月");
            }
            if (!TextUtils.isEmpty(item.getUnitPrice())) {
                ((TextView) holder.getItemView(R.id.tv_item_product_amount)).setText("金额 : " + item.getUnitPrice() + "元");
            }
        }
    }
}
