/*
 * Shows the friend list for one park, named by the parkId argument, in a swipe-menu list. Each row
 * has an edit action, and tapping an owner head image opens it in a full-screen popup.
 * onCreateView builds the views, starts getFriends and shows a spinner. getFriends fetches on a
 * new thread, decodes the blackList JSON with Gson and posts a Message to mHandler. mHandler runs
 * on the thread that built the fragment; it hides the spinner and, on success, replaces mList and
 * shows or hides the empty view. The edit action opens AddFriendActivity for a result, and
 * onActivityResult reloads the whole list after an OK result.
 */
package com.calsaro.parking.fragment;

import android.app.Activity;
import android.content.Context;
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
import com.calsaro.parking.adapter.FriendListAdapter;
import com.calsaro.parking.network.MsgContentObject;
import com.calsaro.parking.network.NetworkOperation;
import com.calsaro.parking.objects.Friend;
import com.calsaro.parking.utils.CommonUtils;
import com.evnolix.activity.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FriendFragment extends Fragment {

    /**
     * Message what codes. Every call to getFriends passes LOAD_FRIENDS_SUCCESS, so it is the only
     * success code the handler sees.
     */
    private static final int LOAD_FRIENDS_FAIL = 1;
    private static final int LOAD_FRIENDS_SUCCESS = 2;
    static final int NETWORK_ERROR = 0;

    private Context mContext;
    private View mView;
    private SwipeMenuListView mListView;
    private List<Friend> mList;
    private FriendListAdapter mAdapter;
    private View viewEmpty;
    private String parkId;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_friend, container, false);
        initVarAndView(mView);
        getFriends(LOAD_FRIENDS_SUCCESS);
        mView.findViewById(R.id.pb_loading).setVisibility(View.VISIBLE);
        return mView;
    }

    private void initVarAndView(View view) {
        // Arguments holding parkId are required. Without a Bundle, getArguments() returns null and
        // this line throws.
        parkId = getArguments().getString("parkId");
        mContext = getActivity();
        mList = new ArrayList<>();

        // The creator adds a single item to each row's swipe menu, so onMenuItemClick only
        // receives index 0.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem addFriendItem = new SwipeMenuItem(mContext);
                addFriendItem.setBackground(new ColorDrawable(Color.parseColor("#ffc516")));
                addFriendItem.setWidth(dp2px(90));
                addFriendItem.setTitle("编辑");
                addFriendItem.setTitleSize(15);
                addFriendItem.setTitleColor(Color.WHITE);
                addFriendItem.setIcon(R.drawable.edit_menu);
                menu.addMenuItem(addFriendItem);
            }
        };

        mListView = (SwipeMenuListView) view.findViewById(R.id.lv_fragment_friend);
        mListView.setMenuCreator(creator);
        viewEmpty = view.findViewById(R.id.view_friend_empty);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A plain tap opens the same swipe menu that a swipe would.
                mListView.smoothOpenMenu(position);
            }
        });
        mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        // position indexes mList directly, so mList and the adapter must keep the
                        // same order.
                        Friend friend = mList.get(position);
                        Intent intent = new Intent(mContext, AddFriendActivity.class);
                        intent.putExtra("fragment", "friend");
                        intent.putExtra("name", friend.getUser_name());
                        intent.putExtra("sex", friend.getUser_sex());
                        intent.putExtra("phone", friend.getUser_phone());
                        intent.putExtra("plate", friend.getPlatenumber());
                        intent.putExtra("parkId", friend.getParkId());
                        intent.putExtra("blackId", friend.getId());
                        // The friend's fields go in as extras, with its id under the blackId key
                        // and fragment set to friend. The request is started on the host activity
                        // with request code 3.
                        getActivity().startActivityForResult(intent, 3);
                        break;
                }
                return false;
            }
        });

        mListView.setDivider(new ColorDrawable(Color.parseColor("#f7f7f7")));
        mListView.setDividerHeight(10);

        mAdapter = new FriendListAdapter(mContext, mList, R.layout.item_friend_list, new FriendListAdapter.OnFriendOwnerHeadClickListener() {
            @Override
            public void onFriendOwnerHeadClick(String url) {
                // parent is a freshly inflated layout used only as the anchor for showAtLocation.
                // The popup itself fills the screen, with MATCH_PARENT in both directions.
                View parent = LayoutInflater.from(mContext).inflate(R.layout.fragment_visitor, null);
                View contentView = LayoutInflater.from(mContext).inflate(R.layout.popup_owner_head, null);
                final PopupWindow window = new PopupWindow(contentView,
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // Tapping anywhere on the full-screen content closes the popup.
                contentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(window.isShowing()) {
                            window.dismiss();
                        }
                    }
                });
                ImageView imageView = (ImageView) contentView.findViewById(R.id.iv_popup_ownerhead);

                window.setContentView(contentView);
                // If no drawable comes back, the image view keeps whatever its layout set.
                Drawable drawable = CommonUtils.getDrawable(url,imageView);
                if (drawable != null) {
                    imageView.setImageDrawable(drawable);
                }
                window.setOutsideTouchable(true);
                window.showAtLocation(parent, Gravity.CENTER, 0, 0);

            }
        });

        mListView.setAdapter(mAdapter);
    }

    private void getFriends(final int type){
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = NETWORK_ERROR;

                // A single request fetches all friends for parkId. No offset or range is passed,
                // so there is no paging.
                JSONObject result = NetworkOperation.getFriend(parkId);
                if (result != null) {
                    try {
                        String status = result.getString("status");
                        String msgstr = result.getString("msg");
                        msg.what = LOAD_FRIENDS_FAIL;
                        msg.obj = new MsgContentObject(status, msgstr);

                        // Only status Y, in any case, counts as success. Other statuses keep the
                        // failure with the server's message.
                        if (status.equalsIgnoreCase("Y")) {
                            Gson gson = new Gson();
                            // blackList is read as a string and handed to Gson, which parses it
                            // into Friend objects using the generic type captured by the
                            // TypeToken.
                            String blackListStr = result.getString("blackList");
                            List<Friend> friendTempList = gson.fromJson(blackListStr,
                                    new TypeToken<List<Friend>>() {
                                    }.getType());

                            // A null result from Gson becomes an empty list, so the handler's
                            // addAll never receives null.
                            msg.obj = friendTempList != null ? friendTempList : new ArrayList<Friend>();
                            msg.what = type;
                        }
                    } catch (Exception e) {
                        // Any exception gives the failure code. If it happened before status and
                        // msg were read, obj is still null, and the handler's null check then
                        // shows no toast.
                        msg.what = LOAD_FRIENDS_FAIL;
                        e.printStackTrace();
                    }
                }
                mHandler.sendMessage(msg);
            }
        }).start();
    }

    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            mView.findViewById(R.id.pb_loading).setVisibility(View.GONE);
            switch (msg.what){
                case NETWORK_ERROR:
                    CommonUtils.showToast(mContext, "网络不给力");
                    break;
                case LOAD_FRIENDS_FAIL:
                    MsgContentObject msgObj = (MsgContentObject) msg.obj;
                    if (msgObj != null) {
                        CommonUtils.showToast(mContext, msgObj.getMsg());
                    }
                    break;
                case LOAD_FRIENDS_SUCCESS:
                    // Each successful load replaces the whole list; nothing is appended.
                    mList.clear();
                    mList.addAll((List<Friend>) msg.obj);
                    // An empty result shows the placeholder view. A non-empty one hides it again,
                    // which matters after an earlier empty load.
                    if(mList.size() == 0){
                        viewEmpty.setVisibility(View.VISIBLE);
                    } else {
                        viewEmpty.setVisibility(View.GONE);
                    }
                    mAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    /**
     * Converts dp to pixels with the current display metrics, and the cast truncates the float.
     * For example, 90 dp at density 1.5 gives 135 px.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getResources().getDisplayMetrics());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results reload. Request codes 3, 4 and 17 all trigger the same full
        // reload, and other codes are ignored.
        if(resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 3:
                    getFriends(LOAD_FRIENDS_SUCCESS);
                    break;
                case 4:
                    getFriends(LOAD_FRIENDS_SUCCESS);
                    break;
                case 17:
                    getFriends(LOAD_FRIENDS_SUCCESS);
                    break;
            }
        }
    }
}
