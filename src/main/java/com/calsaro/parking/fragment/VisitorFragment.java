/*
 * Shows the visitors of one park in a swipe-menu list and lets the user blacklist a visitor, open
 * the add-friend screen for them, or grant a temporary coupon. Each network call runs on a new
 * thread that fills a Message from the JSON reply and posts it to a main-thread Handler, which
 * updates views or shows toasts and dialogs. mList is refilled only in mHandler, just before the
 * adapter is notified. After a successful blacklist or coupon, a short-lived success dialog
 * appears and its dismissal reloads the list. An add-friend result with request code 4 also
 * reloads it.
 */
package com.calsaro.parking.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calsaro.parking.activity.AddFriendActivity;
import com.calsaro.parking.adapter.VisitorListAdapter;
import com.calsaro.parking.handler.OnGetVisitorsSuccessListener;
import com.calsaro.parking.network.MsgContentObject;
import com.calsaro.parking.network.NetworkOperation;
import com.calsaro.parking.objects.Visitor;
import com.calsaro.parking.utils.CommonUtils;
import com.evnolix.activity.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Requires an arguments Bundle with parkId, which every visitor reload sends to the server.
 */
public class VisitorFragment extends Fragment {
    private View mView;
    private Context mContext;
    private List<Visitor> mList;
    private VisitorListAdapter mAdapter;
    private SwipeMenuListView mListView;
    private String parkId = "";
    private View viewEmpty;

    /**
     * what codes for the reply messages; NETWORK_ERROR (0) is shared by all three request threads
     * and means the request returned no JSON at all.
     */
    private static final int LOAD_VISITORS_FAIL = 1;
    private static final int LOAD_VISITORS_SUCCESS = 2;
    private static final int ADD_BLACK_FAIL = 3;
    private static final int ADD_BLACK_SUCCESS = 4;
    private static final int TEMP_COUPON_FAIL = 5;
    private static final int TEMP_COUPON_SUCCESS = 6;
    static final int NETWORK_ERROR = 0;

    /**
     * The no-argument Handler constructor binds to the current thread's Looper, so this field must
     * be created on the main thread; getVisitors posts its replies here.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            // Every reply, success or not, hides the spinner shown in onCreateView.
            mView.findViewById(R.id.pb_loading).setVisibility(View.GONE);
            switch (msg.what) {
                case NETWORK_ERROR:
                    CommonUtils.showToast(mContext, "网络不给力");
                    break;
                case LOAD_VISITORS_FAIL:
                    // obj is the MsgContentObject built from the server's status and msg fields.
                    CommonUtils.showToast(mContext, ((MsgContentObject) msg.obj).getMsg());
                    viewEmpty.setVisibility(View.VISIBLE);
                    break;
                case LOAD_VISITORS_SUCCESS:
                    // The list is refilled in place; an empty reply shows the empty view instead
                    // of rows.
                    mList.clear();
                    mList.addAll((List<Visitor>) msg.obj);
                    if (mList.size() == 0) {
                        viewEmpty.setVisibility(View.VISIBLE);
                    } else {
                        viewEmpty.setVisibility(View.GONE);
                    }
                    mAdapter.notifyDataSetChanged();
                    // Runs only after the adapter has been notified; a host that lacks the
                    // listener throws ClassCastException, which the catch absorbs.
                    try {
                        ((OnGetVisitorsSuccessListener) getActivity()).onGetVisitorsSuccess();
                    } catch (Exception e) {
                        // the host activity may not implement the listener
                    }
                    break;
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_visitor, container, false);
        initVarAndView(mView);
        // The reply is handled on the main thread, so it cannot arrive before this method returns;
        // the spinner set visible below is therefore always shown before it is hidden.
        getVisitors(LOAD_VISITORS_SUCCESS);
        mView.findViewById(R.id.pb_loading).setVisibility(View.VISIBLE);
        return mView;
    }

    private void initVarAndView(View view) {
        mContext = getActivity();
        // Created once per view; mHandler refills it, and the menu callbacks index into it by row
        // position.
        mList = new ArrayList<Visitor>();

        parkId = getArguments().getString("parkId");

        // Builds each row's swipe menu from the adapter's view type: type 0 gets three 70dp
        // buttons (blacklist, add friend, temporary coupon) and type 1 only the first two. The
        // order buttons are added in sets the index passed to onMenuItemClick, so any change here
        // must be mirrored there.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                switch (menu.getViewType()) {
                    case 0:
                        // create "black" item
                        SwipeMenuItem blackItem = new SwipeMenuItem(mContext);
                        // set item background
                        blackItem.setBackground(new ColorDrawable(
                                Color.parseColor("#c9c9c9")));
                        // set item width
                        blackItem.setWidth(dp2px(70));
                        // set item title
                        blackItem.setTitle("拉黑");
                        // set item title fontsize
                        blackItem.setTitleSize(13);
                        // set item title font color
                        blackItem.setTitleColor(Color.WHITE);
                        // set item icon
                        blackItem.setIcon(R.drawable.black_menu);
                        // add to menu
                        menu.addMenuItem(blackItem);

                        // create "add friend" item
                        SwipeMenuItem addFriendItem = new SwipeMenuItem(mContext);
                        // set item background
                        addFriendItem.setBackground(new ColorDrawable(
                                Color.parseColor("#ffc516")));
                        // set item width
                        addFriendItem.setWidth(dp2px(70));
                        // set item title
                        addFriendItem.setTitle("添加亲友");
                        // set item title fontsize
                        addFriendItem.setTitleSize(13);
                        // set item title font color
                        addFriendItem.setTitleColor(Color.WHITE);
                        // set item icon
                        addFriendItem.setIcon(R.drawable.friend_menu);
                        // add to menu
                        menu.addMenuItem(addFriendItem);

                        // create "temp coupon" item
                        SwipeMenuItem tempCouponItem = new SwipeMenuItem(mContext);
                        // set item background
                        tempCouponItem.setBackground(new ColorDrawable(
                                Color.parseColor("#ff0000")));
                        // set item width
                        tempCouponItem.setWidth(dp2px(70));
                        // set item title
                        tempCouponItem.setTitle("临时优惠");
                        // set item title fontsize
                        tempCouponItem.setTitleSize(13);
                        // set item title font color
                        tempCouponItem.setTitleColor(Color.WHITE);
                        // set item icon
                        tempCouponItem.setIcon(R.drawable.temp_coupon_menu);
                        // add to menu
                        menu.addMenuItem(tempCouponItem);
                        break;
                    case 1:
                        // create "black" item
                        SwipeMenuItem blackItem1 = new SwipeMenuItem(mContext);
                        // set item background
                        blackItem1.setBackground(new ColorDrawable(
                                Color.parseColor("#c9c9c9")));
                        // set item width
                        blackItem1.setWidth(dp2px(70));
                        // set item title
                        blackItem1.setTitle("拉黑");
                        // set item title fontsize
                        blackItem1.setTitleSize(13);
                        // set item title font color
                        blackItem1.setTitleColor(Color.WHITE);
                        // set item icon
                        blackItem1.setIcon(R.drawable.black_menu);
                        // add to menu
                        menu.addMenuItem(blackItem1);

                        // create "add friend" item
                        SwipeMenuItem addFriendItem1 = new SwipeMenuItem(mContext);
                        // set item background
                        addFriendItem1.setBackground(new ColorDrawable(
                                Color.parseColor("#ffc516")));
                        // set item width
                        addFriendItem1.setWidth(dp2px(70));
                        // set item title
                        addFriendItem1.setTitle("添加亲友");
                        // set item title fontsize
                        addFriendItem1.setTitleSize(13);
                        // set item title font color
                        addFriendItem1.setTitleColor(Color.WHITE);
                        // set item icon
                        addFriendItem1.setIcon(R.drawable.friend_menu);
                        // add to menu
                        menu.addMenuItem(addFriendItem1);
                        break;
                }
            }
        };
        mListView = (SwipeMenuListView) view
                .findViewById(R.id.lv_fragment_visitor);
        mListView.setMenuCreator(creator);
        viewEmpty = view.findViewById(R.id.view_visitor_empty);

        // A plain tap also opens the row's swipe menu, so the actions are reachable without
        // swiping.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mListView.smoothOpenMenu(position);
            }
        });

        mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // index is the button's position in the order create added them: 0 blacklist, 1
                // add friend, 2 temporary coupon (type 0 rows only).
                switch (menu.getViewType()) {
                    case 0:
                        switch (index) {
                            case 0:
                                // black
                                showBlackDialog(mList.get(position));
                                break;
                            case 1:
                                // add friend
                                Visitor visitor = mList.get(position);
                                Intent it = new Intent(mContext,
                                        AddFriendActivity.class);
                                // Passes the visitor's customer as name, its sex, attr2 as phone,
                                // attr1 as plate and its parkId, with the fragment extra set to
                                // visitor.
                                it.putExtra("fragment", "visitor");
                                it.putExtra("name", visitor.getCustomer());
                                it.putExtra("sex", visitor.getCustomerSex());
                                it.putExtra("phone", visitor.getAttr2());
                                it.putExtra("plate", visitor.getAttr1());
                                it.putExtra("parkId", visitor.getParkId());
                                // Started from the host activity with request code 4;
                                // onActivityResult below reloads the list when it receives code 4
                                // with RESULT_OK.
                                getActivity().startActivityForResult(it, 4);
                                break;
                            case 2:
                                // temp coupon
                                Visitor visitor1 = mList.get(position);
                                // Sends the visitor's charge cost id with attr1 as the plate; the
                                // reply goes to tempCouponHandler.
                                tempCoupon(visitor1.getChargeCostId(), visitor1.getAttr1());
                                break;
                        }
                        break;
                    case 1:
                        switch (index) {
                            case 0:
                                // black
                                showBlackDialog(mList.get(position));
                                break;
                            case 1:
                                // add friend
                                Visitor visitor = mList.get(position);
                                Intent it = new Intent(mContext,
                                        AddFriendActivity.class);
                                it.putExtra("fragment", "visitor");
                                it.putExtra("name", visitor.getCustomer());
                                it.putExtra("sex", visitor.getCustomerSex());
                                it.putExtra("phone", visitor.getAttr2());
                                it.putExtra("plate", visitor.getAttr1());
                                it.putExtra("parkId", visitor.getParkId());
                                getActivity().startActivityForResult(it, 4);
                                break;
                        }
                        break;
                }
                // Returning false lets the library close the menu once the button is handled.
                return false;
            }
        });

        mListView.setDivider(new ColorDrawable(Color.parseColor("#f7f7f7")));
        // Divider height is in raw pixels, not dp.
        mListView.setDividerHeight(10);

        mAdapter = new VisitorListAdapter(mContext, mList, R.layout.item_visitor_list,
                new VisitorListAdapter.OnOwnerHeadClickListener() {

                    @Override
                    public void onOwnerHeadClick(String url) {
                        View parent = LayoutInflater.from(mContext).inflate(R.layout.fragment_visitor, null);
                        View contentView = LayoutInflater.from(mContext).inflate(R.layout.popup_owner_head, null);
                        final PopupWindow window = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        contentView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (window.isShowing()) {
                                    window.dismiss();
                                }
                            }
                        });
                        ImageView imageView = (ImageView) contentView.findViewById(R.id.iv_popup_ownerhead);
                        window.setContentView(contentView);
                        // The image is set only when CommonUtils.getDrawable returns a non-null
                        // drawable.
                        Drawable drawable = CommonUtils.getDrawable(url, imageView);
                        if (drawable != null) {
                            imageView.setImageDrawable(drawable);
                        }
                        window.setOutsideTouchable(true);
                        window.showAtLocation(parent, Gravity.CENTER, 0, 0);
                    }
                });

        mListView.setAdapter(mAdapter);
    }

    /**
     * Fetches the park's visitors off the main thread and reports to mHandler. The message starts
     * as NETWORK_ERROR and keeps that code only if the request returns null. Any JSON reply first
     * becomes LOAD_VISITORS_FAIL carrying its status and msg, and only status Y (in any case)
     * upgrades it to what, carrying the parsed list. For example, {"status":"N","msg":"x"} posts
     * LOAD_VISITORS_FAIL, which shows x in a toast.
     */
    private void getVisitors(final int what) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // obtainMessage sets mHandler as the target, so sendToTarget delivers the message
                // on the main thread.
                Message msg = mHandler.obtainMessage();
                msg.what = NETWORK_ERROR;

                JSONObject result = NetworkOperation.getVisitor(parkId);

                if (result != null) {
                    try {
                        String status = result.getString("status");
                        String msgstr = result.getString("msg");
                        msg.what = LOAD_VISITORS_FAIL;
                        msg.obj = new MsgContentObject(status, msgstr);
                        if (status.equalsIgnoreCase("Y")) {
                            Gson gson = new Gson();
                            // userSignList is read as text and parsed by Gson into Visitor
                            // objects; a missing key or malformed JSON ends in the catch below.
                            String userSignListStr = result.getString("userSignList");
                            List<Visitor> visitorTempList = gson.fromJson(userSignListStr, new TypeToken<List<Visitor>>() {
                            }.getType());
                            msg.obj = visitorTempList;
                            msg.what = what;
                        }
                    } catch (Exception e) {
                        msg.what = LOAD_VISITORS_FAIL;
                        e.printStackTrace();
                    }
                }
                // Sent exactly once, whichever branch was taken.
                msg.sendToTarget();
            }
        }).start();
    }

    /**
     * Converts dp to pixels using the screen density and truncates the result: 70 dp at density
     * 2.0 gives 140 px, and at 1.5 gives 105 px.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * Asks for confirmation in a custom layout. Confirm dismisses the dialog and starts addBlack
     * with the visitor's parkId, attr1 as plate, attr2 as phone, name and sex; cancel only
     * dismisses.
     */
    private void showBlackDialog(final Visitor visitor) {
        final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_let_it_black, null);
        view.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // request server to add to blacklist, if succeed, show dialog
                addBlack(visitor.getParkId(), visitor.getAttr1(), visitor.getAttr2(), visitor.getCustomer(), visitor.getCustomerSex());
            }
        });
        view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setCanceledOnTouchOutside(true);
        // setContentView comes after show because AlertDialog installs its own layout when first
        // shown, which would replace a view set earlier.
        dialog.show();
        dialog.setContentView(view);
    }

    /**
     * Dismisses the dialog carried in obj if it is still showing; the check covers a dialog the
     * user already closed by tapping outside.
     */
    private Handler tempCouponDismissHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    AlertDialog dialog = (AlertDialog) msg.obj;
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    break;
            }
        }
    };

    private void showTempCouponDialog() {
        // show dialog, dismiss it through the handler after a 2 sec delay
        final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_temp_coupon_success, null);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        dialog.setContentView(view);
        // Any dismissal, whether timed or by the user, reloads the visitor list.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                getVisitors(LOAD_VISITORS_SUCCESS);
            }
        });

        // The message is obtained from tempCouponHandler, but sendMessageDelayed sets its target
        // to tempCouponDismissHandler, so what 0 reaches the dismiss case there and not
        // NETWORK_ERROR.
        Message message = tempCouponHandler.obtainMessage();
        message.what = 0;
        message.obj = dialog;
        tempCouponDismissHandler.sendMessageDelayed(message, 2000);
    }

    /**
     * Receives tempCoupon's reply on the main thread: failure shows the server msg in a toast, no
     * reply shows a fixed network toast, and success shows the timed dialog.
     */
    Handler tempCouponHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TEMP_COUPON_FAIL:
                    CommonUtils.showToast(mContext, ((MsgContentObject) msg.obj).getMsg());
                    break;
                case NETWORK_ERROR:
                    CommonUtils.showToast(mContext, "网络不给力");
                    break;
                case TEMP_COUPON_SUCCESS:
                    showTempCouponDialog();
                    break;
            }
        }
    };

    /**
     * Same dismiss logic as tempCouponDismissHandler, used for the blacklist success dialog.
     */
    private Handler blackDismissHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    AlertDialog dialog = (AlertDialog) msg.obj;
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    break;
            }
        }
    };

    /**
     * Same flow as showTempCouponDialog, but here the message is both obtained from and sent
     * through blackDismissHandler.
     */
    private void showBlackSuccessDialog() {
        // show dialog, dismiss it through the handler after a 2 sec delay
        final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_black_success, null);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        dialog.setContentView(view);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                getVisitors(LOAD_VISITORS_SUCCESS);
            }
        });

        Message message = blackDismissHandler.obtainMessage();
        message.what = 0;
        message.obj = dialog;
        blackDismissHandler.sendMessageDelayed(message, 2000);
    }

    /**
     * Receives addBlack's reply on the main thread: failure shows the server msg in a toast, no
     * reply shows a fixed network toast, and success shows the timed dialog.
     */
    Handler blackHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ADD_BLACK_FAIL:
                    CommonUtils.showToast(mContext, ((MsgContentObject) msg.obj).getMsg());
                    break;
                case NETWORK_ERROR:
                    CommonUtils.showToast(mContext, "网络不给力");
                    break;
                case ADD_BLACK_SUCCESS:
                    showBlackSuccessDialog();
                    break;
            }
        }
    };

    /**
     * Only RESULT_OK with request code 4, the add-friend request started from the swipe menu,
     * triggers a reload.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 4:
                    getVisitors(LOAD_VISITORS_SUCCESS);
                    break;
            }
        }
    }

    /**
     * Same reply handling as getVisitors but without a payload: a null reply gives NETWORK_ERROR,
     * any JSON gives ADD_BLACK_FAIL with status and msg, and status Y in any case gives
     * ADD_BLACK_SUCCESS.
     */
    private void addBlack(final String parkId, final String plate, final String phone, final String customer, final String sex) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = blackHandler.obtainMessage();
                msg.what = NETWORK_ERROR;

                JSONObject result = NetworkOperation.letItBlack(parkId, plate, phone, customer, sex);

                if (result != null) {
                    try {
                        String status = result.getString("status");
                        String msgstr = result.getString("msg");
                        msg.what = ADD_BLACK_FAIL;
                        // On success obj still holds this MsgContentObject, although blackHandler
                        // does not read it in that case.
                        msg.obj = new MsgContentObject(status, msgstr);
                        if (status.equalsIgnoreCase("Y")) {
                            msg.what = ADD_BLACK_SUCCESS;
                        }
                    } catch (Exception e) {
                        msg.what = ADD_BLACK_FAIL;
                        e.printStackTrace();
                    }
                }
                msg.sendToTarget();
            }
        }).start();
    }

    /**
     * Same reply handling as addBlack, posting to tempCouponHandler: a null reply gives
     * NETWORK_ERROR, any JSON gives TEMP_COUPON_FAIL, and status Y in any case gives
     * TEMP_COUPON_SUCCESS.
     */
    private void tempCoupon(final String chargeCostId, final String plate) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = tempCouponHandler.obtainMessage();
                msg.what = NETWORK_ERROR;

                JSONObject result = NetworkOperation.tempCoupon(chargeCostId, plate);

                if (result != null) {
                    try {
                        String status = result.getString("status");
                        String msgstr = result.getString("msg");
                        msg.what = TEMP_COUPON_FAIL;
                        // On success obj still holds this MsgContentObject, although
                        // tempCouponHandler does not read it in that case.
                        msg.obj = new MsgContentObject(status, msgstr);
                        if (status.equalsIgnoreCase("Y")) {
                            msg.what = TEMP_COUPON_SUCCESS;
                        }
                    } catch (Exception e) {
                        msg.what = TEMP_COUPON_FAIL;
                        e.printStackTrace();
                    }
                }
                msg.sendToTarget();
            }
        }).start();
    }
}
