/*
 * Shows one ViewPager page for each plate in MyInfoPersist.plateNumerList, with that car's current
 * parking charge. findCar starts one thread per plate. A plate that has charge records causes a
 * second request in checkOrder to get the fee, while a plate with none becomes a placeholder
 * ChargeCost. Both handlers append pages to mList, which MyAdapter renders. Each handler drops any
 * reply whose arg1 differs from loadGeneration, so replies from a load that onResume has replaced
 * are ignored.
 */
package com.calsaro.parking.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calsaro.parking.activity.CarNumSelectActivity;
import com.calsaro.parking.activity.DepartPayActivity;
import com.calsaro.parking.network.MsgContentObject;
import com.calsaro.parking.network.NetworkOperation;
import com.calsaro.parking.objects.ChargeCost;
import com.calsaro.parking.objects.PlateNumberInfo;
import com.calsaro.parking.utils.CommonUtils;
import com.parking.MyInfoPersist;
import com.evnolix.activity.R;

import java.util.ArrayList;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TempStopFragment extends Fragment {
    private View mView;
    private MyAdapter mAdapter;
    private Context mContext;
    private List<ChargeCost> mList;
    private ViewPager mViewPager;
    private CircleIndicator indicator;
    /**
     * what codes shared by findCarHandler and checkHandler; FIND_MEMBER_FAIL and CHECK_ORDER_FAIL
     * match no case in either handler, so they change nothing on screen apart from findCarHandler
     * hiding the spinner.
     */
    private static final int NETWORK_ERROR = 1;
    private static final int FIND_MEMBER_FAIL = 2;
    private static final int FIND_MEMBER_SUCCESS = 3;
    private static final int CHECK_ORDER_FAIL = 4;
    private static final int CHECK_ORDER_SUCCESS = 5;
    private static final int PLATE_NOT_IN = 6;
    private String outTime = "";
    private double needPay = 0;
    /**
     * Lets onResume skip the first resume, because init has already started a load.
     */
    private boolean isFirstIn = true;
    /**
     * Set to true only inside findCar's loop and never set back; checkHandler refreshes the pager
     * only while it is true.
     */
    private boolean isLast;
    /**
     * Incremented by every findCar call; each thread stamps its messages with the value it
     * captured, in arg1.
     */
    private int loadGeneration;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_temp_stop, container, false);
        init();
        return mView;
    }

    private void init() {
        mContext = getActivity();
        mView.findViewById(R.id.tv_add_empty_plate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, CarNumSelectActivity.class);
                startActivity(intent);
            }
        });
        mViewPager = (ViewPager) mView.findViewById(R.id.vp_temp_stop);

        mList = new ArrayList<>();

        mAdapter = new MyAdapter(mContext, mList, R.layout.item_vp_temp_stop);

        indicator = (CircleIndicator) mView.findViewById(R.id.indicator);

        mViewPager.setAdapter(mAdapter);

        // Hidden again by findCar when there are no plates, or by findCarHandler on the first
        // reply of the current load.
        mView.findViewById(R.id.pb_loading).setVisibility(View.VISIBLE);

        findCar();

    }

    private void findCar() {
        // Incremented first, so replies still in flight from the previous load carry an older
        // number and are dropped.
        loadGeneration++;
        // MyInfoPersist.plateNumerList is a static list shared across the app; when it is empty,
        // the empty layout replaces the pager and indicator.
        if (MyInfoPersist.plateNumerList.size() == 0) {
            mView.findViewById(R.id.pb_loading).setVisibility(View.GONE);
            mViewPager.setVisibility(View.GONE);
            indicator.setVisibility(View.GONE);
            mView.findViewById(R.id.ll_empty).setVisibility(View.VISIBLE);
        } else {
            mViewPager.setVisibility(View.VISIBLE);
            indicator.setVisibility(View.VISIBLE);
            mView.findViewById(R.id.ll_empty).setVisibility(View.GONE);
            // Captured in a final copy because a later findCar may change loadGeneration before
            // these threads reply.
            final int generation = loadGeneration;
            for (final PlateNumberInfo plate : MyInfoPersist.plateNumerList) {
                // The loop runs wholly on the main thread before any handler can run, so for a
                // non-empty list isLast is already true when the first reply is handled.
                if (plate.equals(MyInfoPersist.plateNumerList.get(MyInfoPersist.plateNumerList.size() - 1))) {
                    isLast = true;
                }
                new Thread(new Runnable() {
                    @Override
                    public synchronized void run() {
                        // A plain Message with no target; findCarHandler.sendMessage supplies the
                        // target when it is sent.
                        Message msg = new Message();
                        msg.what = NETWORK_ERROR;
                        msg.arg1 = generation;
                        JSONObject result = NetworkOperation.findCar(plate.palteNumber);
                        if (result != null) {
                            try {
                                String status = result.getString("status");
                                String msgstr = result.getString("msg");
                                msg.what = FIND_MEMBER_FAIL;
                                msg.obj = new MsgContentObject(status, msgstr);
                                if (status.equalsIgnoreCase("Y")) {
                                    Gson gson = new Gson();
                                    List<ChargeCost> list = gson.fromJson(result.getString("nowChargeCostList"), new TypeToken<List<ChargeCost>>() {
                                    }.getType());
                                    // An empty charge list yields a placeholder ChargeCost that
                                    // carries only the plate; MyAdapter treats a ChargeCost with a
                                    // null park name as such a placeholder.
                                    if (list.size() == 0) {
                                        msg.what = PLATE_NOT_IN;
                                        ChargeCost temp = new ChargeCost();
                                        temp.setPlate(plate.palteNumber);
                                        msg.obj = temp;
                                    } else {
                                        msg.obj = list;
                                        msg.what = FIND_MEMBER_SUCCESS;
                                    }
                                }
                            } catch (JSONException e) {
                                msg.what = FIND_MEMBER_FAIL;
                                e.printStackTrace();
                            }
                        }
                        // When result is null, the message goes out as NETWORK_ERROR with obj
                        // still null.
                        findCarHandler.sendMessage(msg);
                    }
                }).start();
            }
        }
    }

    private Handler findCarHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.arg1 != loadGeneration) {
                return;
            }
            // Replies of a load that a later resume replaced are dropped above; the spinner is
            // hidden on the first reply of the current load, from any plate.
            mView.findViewById(R.id.pb_loading).setVisibility(View.GONE);
            switch (msg.what) {
                case NETWORK_ERROR:
                    if (msg.obj != null) {
                        CommonUtils.showToast(mContext, ((MsgContentObject) msg.obj).getMsg());
                    }
                    break;
                case FIND_MEMBER_SUCCESS:
                    List<ChargeCost> list = (List<ChargeCost>) msg.obj;
                    // Only the first charge record is used; its park id and entry time feed
                    // checkOrder, and that same object is later filled with fee and duration.
                    if (list.size() > 0) {
                        checkOrder(list.get(0).getParkId(), list.get(0).getInTimeStr(), list.get(0));
                    }
                    break;
                case PLATE_NOT_IN:
                    // Placeholders are shown at once; setViewPager is called again so the
                    // indicator's dot count matches the new page count.
                    mList.add((ChargeCost) msg.obj);
                    mAdapter.notifyDataSetChanged();
                    indicator.setViewPager(mViewPager);
                    break;
            }
        }
    };

    private void checkOrder(final String parkId, final String inTime, final ChargeCost cost) {
        // The fee and duration are worked out from the entry time up to this moment.
        final String outTime = CommonUtils.getCurTime();
        // findCarHandler has already matched loadGeneration when it calls this, so the fee reply
        // carries the same generation as the charge reply.
        final int generation = loadGeneration;
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.arg1 = generation;
                JSONObject result = NetworkOperation.checkOrder(parkId, inTime, outTime);
                if (result == null) {
                    msg.what = NETWORK_ERROR;
                } else {
                    try {
                        String status = result.getString("status");
                        String msgstr = result.getString("msg");
                        // Defaults to FAIL with the server message; the status value is not
                        // examined, so only a missing msg, status or park key leads to a failure.
                        msg.what = CHECK_ORDER_FAIL;
                        msg.obj = new MsgContentObject(status, msgstr);

                        // A non-empty park array gives the first entry's price, so a price of 5
                        // becomes the money text "5.0"; an empty array stores "" as money, which
                        // makes MyAdapter hide the pay button.
                        JSONArray parkJsons = result.getJSONArray("park");
                        if (parkJsons.length() > 0) {
                            JSONObject parkJson = parkJsons.getJSONObject(0);
                            double needPay = parkJson.getDouble("price");
                            cost.setMoney(String.valueOf(needPay));
                            cost.setDuration(CommonUtils.getHourBetween(inTime, outTime));
                            msg.what = CHECK_ORDER_SUCCESS;
                            msg.obj = cost;
                        } else {
                            cost.setMoney("");
                            cost.setDuration(CommonUtils.getHourBetween(inTime, outTime));
                            msg.what = CHECK_ORDER_SUCCESS;
                            msg.obj = cost;
                        }
                    } catch (JSONException e) {
                        msg.what = CHECK_ORDER_FAIL;
                        e.printStackTrace();
                    }
                }
                checkHandler.sendMessage(msg);

            }
        }).start();

    }

    private Handler checkHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.arg1 != loadGeneration) {
                return;
            }
            switch (msg.what) {
                case CHECK_ORDER_SUCCESS:
                    // Every fee reply is appended, but the pager is notified only while isLast is
                    // true.
                    mList.add((ChargeCost) msg.obj);
                    if (isLast) {
                        mAdapter.notifyDataSetChanged();
                        indicator.setViewPager(mViewPager);
                    }
                    break;
            }
        }
    };

    /**
     * Inflates a new page for each position from the shared mList; no views are recycled.
     */
    class MyAdapter extends PagerAdapter {
        private Context mContext;
        private List<ChargeCost> mList;
        private LayoutInflater mInflater;
        private int layoutResId;

        public MyAdapter(Context context, List<ChargeCost> list, int layoutResId) {
            this.mContext = context;
            this.mList = list;
            this.layoutResId = layoutResId;
            mInflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The inflated page view is itself the key that instantiateItem returns.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View contentView = mInflater.inflate(layoutResId, container, false);
            final ChargeCost item = mList.get(position);

            // A null park name marks a PLATE_NOT_IN placeholder: the charge details are hidden, a
            // tip is shown, and the plate text is made smaller.
            if (item.getParkName() == null) {
                contentView.findViewById(R.id.tv_parK_name).setVisibility(View.GONE);
                contentView.findViewById(R.id.tv_pay).setVisibility(View.GONE);
                contentView.findViewById(R.id.rl_progress).setVisibility(View.GONE);
                contentView.findViewById(R.id.tip_temp).setVisibility(View.VISIBLE);
                ((TextView) contentView.findViewById(R.id.tv_plate)).setText(item.getPlate());
                ((TextView) contentView.findViewById(R.id.tv_plate)).setTextSize(10);
                contentView.findViewById(R.id.tv_add_plate).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, CarNumSelectActivity.class);
                        startActivity(intent);
                    }
                });
            } else {
                contentView.findViewById(R.id.tv_pay).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(mContext, DepartPayActivity.class);
                        i.putExtra("parkName", item.getParkName());
                        i.putExtra("parkAddress", item.getParkAddress());
                        i.putExtra("parkId", item.getParkId());
                        i.putExtra("picUrl", "*");
                        i.putExtra("inTime", item.getInTime());
                        i.putExtra("plateNumber", item.getPlate());
                        i.putExtra("chargeCostId", item.getId());
                        startActivity(i);
                    }
                });
                // The charge details stay hidden unless the park status and the cost type both
                // equal the fixed values compared here.
                if (!item.getParkStatus().equals("进") || !item.getCostType().equals("临停")) {
                    contentView.findViewById(R.id.tv_parK_name).setVisibility(View.GONE);
                    contentView.findViewById(R.id.tv_pay).setVisibility(View.GONE);
                    contentView.findViewById(R.id.rl_progress).setVisibility(View.GONE);
                } else {
                    // An empty charge order id means the charge is unpaid, so the progress row
                    // shows the entry time.
                    if (TextUtils.isEmpty(item.getChargeOrderId())) {
                        contentView.findViewById(R.id.rl_progress).setVisibility(View.VISIBLE);
                        String inTimeStr = item.getInTimeStr();
                        // Splits at the space and then on dashes and colons, so a value shaped
                        // yyyy-MM-dd HH:mm:ss becomes "MM.dd HH:mm"; a value without a space
                        // throws.
                        String startDate = inTimeStr.split(" ")[0].split("-")[1] + "." + inTimeStr.split(" ")[0].split("-")[2];
                        String startTime = inTimeStr.split(" ")[1].split(":")[0] + ":" + inTimeStr.split(" ")[1].split(":")[1];
                        ((TextView) contentView.findViewById(R.id.tv_start_time)).setText(startDate + " " + startTime);
                    } else {
                        ((ImageView) contentView.findViewById(R.id.iv_temp_stop_progress)).setImageResource(R.drawable.temp_stop_progress2);
                        contentView.findViewById(R.id.tv_pay).setBackgroundResource(R.drawable.bg_gray_btn);
                        ((TextView) contentView.findViewById(R.id.tv_pay)).setText("已支付");
                        // Must come after the setOnClickListener call above, which makes the view
                        // clickable again.
                        contentView.findViewById(R.id.tv_pay).setClickable(false);
                    }
                    // Empty money comes from checkOrder finding no park entry; with no amount, the
                    // pay button is hidden.
                    if (TextUtils.isEmpty(item.getMoney())) {
                        contentView.findViewById(R.id.tv_pay).setVisibility(View.GONE);
                    }
                }
                ((TextView) contentView.findViewById(R.id.tv_parK_name)).setText(mList.get(position).getParkName());
                ((TextView) contentView.findViewById(R.id.tv_money)).setText(mList.get(position).getMoney());
                ((TextView) contentView.findViewById(R.id.tv_duration)).setText(mList.get(position).getDuration());
                ((TextView) contentView.findViewById(R.id.tv_plate)).setText(mList.get(position).getPlate());
                contentView.findViewById(R.id.tv_add_plate).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, CarNumSelectActivity.class);
                        startActivity(intent);
                    }
                });

            }
            // The page must be added to the container and returned, so that isViewFromObject can
            // match it.
            container.addView(contentView);
            return contentView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes ViewPager destroy and rebuild every page on each
            // notifyDataSetChanged, so appended or cleared entries always show up.
            return POSITION_NONE;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Later resumes, such as returning from an activity started here, clear the pages and
        // start a new load generation.
        if (!isFirstIn) {
            mList.clear();
            // Notified before reloading, so the old pages disappear while the new requests run.
            mAdapter.notifyDataSetChanged();
            findCar();
        }
        isFirstIn = false;
    }
}
