/*
 * Drives the community-parking home screen. After restoring the user's login, it loads the guards
 * and charge members of the user's parks and shows them as a swipeable card stack. On the guard at
 * the end of guards, the user can like, comment, report, call or tip, while comments scroll over
 * the card as danmaku. Every network call runs on a new worker thread that fills a Message and
 * posts it to one of several Handlers, which update the views on the main thread. The load chain
 * runs initView, getMyInfo, infoHandler, then getGuards and getVisitorPark, and mHandler then
 * picks guard cards, member cards or the empty home view and calls getDanmaku. Tips go through
 * createGuardOrder and orderHandler to Alipay, WeChat Pay or a wallet password.
 */
package com.calsaro.parking.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mcxtzhang.commonadapter.rv.CommonAdapter;
import com.mcxtzhang.commonadapter.rv.ViewHolder;
import com.mcxtzhang.layoutmanager.swipecard.CardConfig;
import com.mcxtzhang.layoutmanager.swipecard.OverLayCardLayoutManager;
import com.mcxtzhang.layoutmanager.swipecard.RenRenCallback;
import com.calsaro.parking.activity.ComplainActivity;
import com.calsaro.parking.activity.MonthlyParkActivity;
import com.calsaro.parking.activity.VisitorBookingActivity;
import com.calsaro.parking.alipay.PayResult;
import com.calsaro.parking.customwidget.PasswordInputView;
import com.calsaro.parking.handler.OnGetCommunityListener;
import com.calsaro.parking.network.ConnNet;
import com.calsaro.parking.network.MsgContentObject;
import com.calsaro.parking.network.NetworkOperation;
import com.calsaro.parking.objects.ChargeMember;
import com.calsaro.parking.objects.CommentResult;
import com.calsaro.parking.objects.DanmakuItem;
import com.calsaro.parking.objects.Guard;
import com.calsaro.parking.objects.PlateNumberInfo;
import com.calsaro.parking.objects.Prise;
import com.calsaro.parking.objects.VisitorParkItem;
import com.calsaro.parking.objects.WXpayObject;
import com.calsaro.parking.utils.CommonUtils;
import com.calsaro.parking.utils.PreferenceUtils;
import com.parking.Constant;
import com.parking.MyInfoPersist;
import com.evnolix.activity.R;
import com.evnolix.activity.wxapi.WXPayEntryActivity;
import com.squareup.picasso.Picasso;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.Duration;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.ui.widget.DanmakuView;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 小区停车用户App端主界面
 */
public class CommunityFragment extends Fragment implements View.OnClickListener {
    /**
     * Root of the inflated layout. Every handler looks up its views through it, so no message may
     * be handled before onCreateView has run.
     */
    private View view;
    /**
     * The hosting activity, captured in initView. Toasts, dialogs and intents are all built from
     * it.
     */
    private Context context;
    /**
     * One spinner dialog, reused for every tip order. createGuardOrder shows it and orderHandler
     * dismisses it on whatever message arrives.
     */
    private ProgressDialog mProgressDialog = null;
    /**
     * Supplies the danmaku factory that addDanmaku uses to build each scrolling entry.
     */
    private DanmakuContext mDanmakuContext;
    /**
     * Set to null in onDestroy, which is why addDanmaku checks it before adding.
     */
    private DanmakuView mDanmakuView;
    /**
     * Shows either the guard adapter or the member adapter2. mHandler compares mRv.getAdapter()
     * with each adapter before swapping.
     */
    private RecyclerView mRv;
    /** The swipe helper of the adapter that mRv shows. */
    private ItemTouchHelper itemTouchHelper;
    /**
     * Filled in place and never replaced, because adapter and MyCallback were built over this same
     * list object. The last element is the guard that liking, commenting, tipping and danmaku
     * loading all act on.
     */
    private List<Guard> guards;
    /**
     * Cleared and refilled by the getGuards worker, and again in mHandler's NO_GUARD case. After
     * every mHandler message, its size and first entry are reported to the host activity.
     */
    private List<ChargeMember> memberList;
    private CommonAdapter<Guard> adapter;
    private CommonAdapter<ChargeMember> adapter2;

    /**
     * Request codes checked in onActivityResult. A RESULT_OK under either one reloads the guard
     * list.
     */
    private static final int LOGOUT = 5;
    private static final int LOGIN = 8;
    /**
     * Message codes for mHandler; NETWORK_ERROR is also shared by the other network handlers.
     * Values only need to differ within one Handler: CONFIRM_COMMENT_SUCCESS and LOAD_DETAIL_SUCC
     * are both 6 but reach different handlers.
     */
    private final int NETWORK_ERROR = 0;
    private final int LOAD_GUARDS_FAIL = 1;
    private final int LOAD_GUARDS_SUCCESS = 2;
    private final int NO_GUARD = 3;
    private final int NO_MEMBER = 4;
    /**
     * Parsed from the "userSignNum" field on the getGuards worker thread and passed to the
     * activity after every mHandler message. It stays 0 until a load succeeds.
     */
    private int userSignNum;
    /**
     * Set to this in initView, so it holds whichever instance of the fragment last created its
     * view.
     */
    public static CommunityFragment instance;

    /**
     * Codes sent by getMyInfo to infoHandler.
     */
    private static final int GET_MYINFO_FAIL = 21;
    private static final int GET_MYINFO_SUCCESS = 20;

    private View viewAward;
    private View viewComment;
    private ImageView ivMoney1;
    private ImageView ivMoney2;
    private ImageView ivMoney3;
    private Button btnCommentConfirm;
    private CheckBox cbDanmakuStatus;
    private TextView tvMaxLength;
    private EditText etComment;
    private ImageView ivComplain;
    private TextView tvComment1;
    private TextView tvComment2;
    private TextView tvComment3;
    private TextView tvComment4;
    private TextView tvComment5;
    private TextView tvComment6;
    private TextView tvComment7;
    private TextView tvComment8;
    /**
     * The eight preset phrase views. Tapping one copies its text into etComment.
     */
    private List<TextView> mTextViewList;
    /**
     * Set to "0.5", "1.0" or "2.0" by the three tip images before the payment dialog opens. It is
     * sent as text to createGuardOrder and shown in the password dialog.
     */
    private String payFee;
    private String relatedId;
    private String parkId;
    private String comment = "";
    /**
     * Holds the wallet password once the input reaches six characters.
     */
    private String payPass;
    /**
     * Kept as fields so the close button can cancel the dialog. Each call to showPassDialog
     * replaces both.
     */
    private View passwordView;
    private AlertDialog passwordDialog;
    private View rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the layout root's layout_ attributes are not resolved
        // against container.
        view = inflater.inflate(R.layout.fragment_community, null);
        // initView reads view, so it must run after the inflate above.
        initView();
        return view;
    }

    private void initView() {
        context = getActivity();
        instance = this;
        rootView = view.findViewById(R.id.view_root);
        mDanmakuView = (DanmakuView) view.findViewById(R.id.danmaku);
        // The drawing cache lets the view reuse rendered entries instead of redrawing each one
        // every frame.
        mDanmakuView.enableDanmakuDrawingCache(true);
        mDanmakuView.setCallback(mCallBack);
        mDanmakuContext = DanmakuContext.create();
        // Hands the empty mParser and a fresh context to the view. Playback starts later in
        // mCallBack.prepared, once the view reports it is ready.
        mDanmakuView.prepare(mParser, mDanmakuContext);

        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setMessage("请等待...");
        // Neither the back key nor an outside touch closes it, so only orderHandler's dismiss
        // does.
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);

        // Both objects are created once and overwritten for each WeChat order; genPayReq copies
        // wxpayObj into req.
        req = new PayReq();
        wxpayObj = new WXpayObject();

        ivMoney1 = (ImageView) view.findViewById(R.id.iv_money_1);
        // Each tip image sets its own payFee in onClick and then opens the payment-type dialog.
        ivMoney1.setOnClickListener(this);
        ivMoney2 = (ImageView) view.findViewById(R.id.iv_money_2);
        ivMoney2.setOnClickListener(this);
        ivMoney3 = (ImageView) view.findViewById(R.id.iv_money_3);
        ivMoney3.setOnClickListener(this);

        viewAward = view.findViewById(R.id.view_award);
        viewComment = view.findViewById(R.id.view_comment);

        btnCommentConfirm = (Button) view.findViewById(R.id.btn_comment_confirm);
        btnCommentConfirm.setOnClickListener(this);
        cbDanmakuStatus = (CheckBox) view.findViewById(R.id.cb_danmaku_status);
        // Checked shows the danmaku layer only when it is not already shown; unchecked hides it.
        // onHiddenChanged unchecks the box, which routes through this listener.
        cbDanmakuStatus.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (!mDanmakuView.isShown()) {
                        mDanmakuView.show();
                    }
                } else {
                    mDanmakuView.hide();
                }
            }
        });

        etComment = (EditText) view.findViewById(R.id.et_comment);
        // The watcher is added before tvMaxLength is looked up. That is fine because
        // afterTextChanged only fires on later edits, by which time the field is set.
        etComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The count is the current length with a fixed denominator; for example, five
                // typed characters show "5/16". The watcher only reports the count and never trims
                // the text.
                tvMaxLength.setText(etComment.getText().length() + "/16");
            }
        });

        tvMaxLength = (TextView) view.findViewById(R.id.tv_max_length);
        tvComment1 = (TextView) view.findViewById(R.id.tv_comment1);
        tvComment2 = (TextView) view.findViewById(R.id.tv_comment2);
        tvComment3 = (TextView) view.findViewById(R.id.tv_comment3);
        tvComment4 = (TextView) view.findViewById(R.id.tv_comment4);
        tvComment5 = (TextView) view.findViewById(R.id.tv_comment5);
        tvComment6 = (TextView) view.findViewById(R.id.tv_comment6);
        tvComment7 = (TextView) view.findViewById(R.id.tv_comment7);
        tvComment8 = (TextView) view.findViewById(R.id.tv_comment8);
        mTextViewList = new ArrayList<>();
        mTextViewList.add(tvComment1);
        mTextViewList.add(tvComment2);
        mTextViewList.add(tvComment3);
        mTextViewList.add(tvComment4);
        mTextViewList.add(tvComment5);
        mTextViewList.add(tvComment6);
        mTextViewList.add(tvComment7);
        mTextViewList.add(tvComment8);
        // Each listener captures its own final loop variable. setText on etComment fires the
        // watcher above, so the counter follows the chosen phrase.
        for (final TextView textView : mTextViewList) {
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    etComment.setText(textView.getText());
                }
            });
        }

        // The lists exist before the adapters are built, since both adapters keep these same
        // objects.
        guards = new ArrayList<>();
        memberList = new ArrayList<>();
        mRv = (RecyclerView) view.findViewById(R.id.sfav_guard);
        mRv.setLayoutManager(new OverLayCardLayoutManager());
        // Any touch on the card stack collapses the award and comment panels. Returning false lets
        // the event continue to card swipes and clicks.
        mRv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (viewAward.getVisibility() == View.VISIBLE) {
                    viewAward.setVisibility(View.GONE);
                }
                if (viewComment.getVisibility() == View.VISIBLE) {
                    viewComment.setVisibility(View.GONE);
                }
                return false;
            }
        });

        // Binds one Guard card: picture, like state and count, name and duty hours, and the
        // complain, call, award, comment and like buttons.
        adapter = new CommonAdapter<Guard>(context, guards, R.layout.item_guard) {
            @Override
            public int getItemViewType(int position) {
                return super.getItemViewType(position);
            }

            @Override
            public void convert(final ViewHolder viewHolder, final Guard guard) {
                // The first picture URL has its CJK characters and spaces percent-encoded by
                // utf8Togb2312 before Picasso loads it. A guard with no pictures gets the no_pic
                // drawable.
                if (guard.getPicUrl().size() > 0) {
                    Picasso.with(context).load((utf8Togb2312(guard.getPicUrl().get(0)))).fit().placeholder(R.drawable.no_pic)
                            .into((ImageView) viewHolder.getView(R.id.iv_guard));
                } else {
                    Picasso.with(context).load(R.drawable.no_pic).into((ImageView) viewHolder.getView(R.id.iv_guard));
                }
                // A like status of "Y", in any case, gives a gray count and the unpraised icon;
                // any other value gives white and the praised icon. getLikeStatus must not be null
                // here.
                if (guard.getLikeStatus().equalsIgnoreCase("Y")) {
                    ((TextView) viewHolder.getView(R.id.tv_prised_count)).setTextColor(getResources().getColor(R.color.primary_gray));
                } else {
                    ((TextView) viewHolder.getView(R.id.tv_prised_count)).setTextColor(getResources().getColor(R.color.primary_white));
                }
                viewHolder.setText(R.id.tv_prised_count, guard.getLikeCount() + "");
                if (guard.getLikeStatus().equalsIgnoreCase("Y")) {
                    viewHolder.setImageResource(R.id.iv_praise, R.drawable.unpraised_btn);
                } else {
                    viewHolder.setImageResource(R.id.iv_praise, R.drawable.praised_btn);
                }
                // Park and guard names are joined by one space. A null park name blanks the line
                // even when the guard name is set.
                if (guard.getParkName() != null) {
                    viewHolder.setText(R.id.tv_parkName, guard.getParkName() + " " + guard.getGuardName());
                } else {
                    viewHolder.setText(R.id.tv_parkName, "");
                }
                // Both times are needed. For example, start "08:00" and end "20:00" give
                // "在岗时间:08:00-20:00", and a missing one blanks the line.
                if (guard.getWorkStartTime() != null && guard.getWorkEndTime() != null) {
                    viewHolder.setText(R.id.tv_workDuration, "在岗时间:" + guard.getWorkStartTime() + "-" + guard.getWorkEndTime());
                } else {
                    viewHolder.setText(R.id.tv_workDuration, "");
                }
                viewHolder.setOnClickListener(R.id.iv_complain, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Looks the guard up by the holder's layout position at click time rather
                        // than using the guard that was bound.
                        showComplainDialog(guards.get(viewHolder.getLayoutPosition()));
                    }
                });
                viewHolder.setOnClickListener(R.id.iv_guard, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (viewAward.getVisibility() == View.VISIBLE) {
                            viewAward.setVisibility(View.GONE);
                        }
                        if (viewComment.getVisibility() == View.VISIBLE) {
                            viewComment.setVisibility(View.GONE);
                        }
                    }
                });
                viewHolder.setOnClickListener(R.id.iv_call, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // ACTION_CALL places the call directly instead of opening the dialer. An
                        // empty or null number does nothing.
                        if (!TextUtils.isEmpty(guard.getPhoneNum())) {
                            Intent intent = new Intent(Intent.ACTION_CALL);
                            Uri data = Uri.parse("tel:" + guard.getPhoneNum());
                            intent.setData(data);
                            context.startActivity(intent);
                        }
                    }
                });
                viewHolder.setOnClickListener(R.id.iv_award, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the tip-amount panel. It closes again on a touch on mRv or a tap
                        // on the picture.
                        if (viewAward.getVisibility() == View.GONE) {
                            viewAward.setVisibility(View.VISIBLE);
                        }
                    }
                });
                viewHolder.setOnClickListener(R.id.iv_comment, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (viewComment.getVisibility() == View.GONE) {
                            viewComment.setVisibility(View.VISIBLE);
                        }
                    }
                });

                viewHolder.setOnClickListener(R.id.view_praise, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Always sends the last guard in guards, the same one the comment and tip
                        // actions use, rather than the guard bound to this row.
                        prise(guards.get(guards.size() - 1).getParkId(), guards.get(guards.size() - 1).getId());
                    }
                });
            }
        };

        // Member cards only show the park name and offer a call to the park phone, with the same
        // panel-closing tap on the picture.
        adapter2 = new CommonAdapter<ChargeMember>(context, memberList, R.layout.item_guard2) {
            @Override
            public void convert(ViewHolder viewHolder, final ChargeMember chargeMember) {
                viewHolder.setText(R.id.tv_parkName, chargeMember.getParkName());
                viewHolder.setOnClickListener(R.id.iv_guard2, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (viewAward.getVisibility() == View.VISIBLE) {
                            viewAward.setVisibility(View.GONE);
                        }
                        if (viewComment.getVisibility() == View.VISIBLE) {
                            viewComment.setVisibility(View.GONE);
                        }
                    }
                });
                viewHolder.setOnClickListener(R.id.iv_call, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(chargeMember.getParkPhone())) {
                            Intent intent = new Intent(Intent.ACTION_CALL);
                            Uri data = Uri.parse("tel:" + chargeMember.getParkPhone());
                            intent.setData(data);
                            context.startActivity(intent);
                        }
                    }
                });
            }
        };

        // CardConfig is static, so initConfig and the SCALE_GAP override apply to every card
        // layout in the process, not just this RecyclerView.
        CardConfig.initConfig(context);
        CardConfig.SCALE_GAP = 0.04f;

        // Starts the load chain. The spinner shown next stays up until infoHandler or mHandler
        // hides it.
        getMyInfo();
        view.findViewById(R.id.pb_loading).setVisibility(View.VISIBLE);
    }

    /**
     * Sends a like for one guard on a worker thread and reports to priseHandler. No reply gives
     * NETWORK_ERROR, status "200" gives PRISE_SUCCESS with the Prise parsed from "data", any other
     * status gives PRISE_FAIL with the server's message, and a parse exception gives PRISE_FAIL.
     */
    private void prise(final String parkId, final String guardId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Message msg = priseHandler.obtainMessage();
                msg.what = NETWORK_ERROR;
                JSONObject result = NetworkOperation.prise(parkId, guardId);
                if (result != null) {
                    try {
                        String status = result.getString("status");
                        String msgstr = result.getString("msg");
                        // Failure is set before the status test, so any status other than "200"
                        // ends as PRISE_FAIL carrying the server's status and message.
                        msg.what = PRISE_FAIL;
                        msg.obj = new MsgContentObject(status, msgstr);
                        if (status.equalsIgnoreCase("200")) {
                            Gson gson = new Gson();
                            Prise prise = gson.fromJson(result.getString("data"), Prise.class);
                            msg.obj = prise;
                            msg.what = PRISE_SUCCESS;
                        }
                    } catch (Exception e) {
                        msg.what = PRISE_FAIL;
                        e.printStackTrace();
                    }
                }
                msg.sendToTarget();
            }
        }).start();
    }

    /**
     * Asks for confirmation first. Only the "是" button opens ComplainActivity, with the guard
     * passed as the "guard" extra; "否" just cancels.
     */
    private void showComplainDialog(final Guard guard) {
        AlertDialog dialog = new AlertDialog.Builder(context).setMessage("是否举报图片中的保安").create();
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, "是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(context, ComplainActivity.class);
                intent.putExtra("guard", guard);
                startActivity(intent);
            }
        });
        dialog.show();
    }

    /**
     * Fetches the comments for one guard on a worker thread. It follows the same pattern as prise
     * but reads the array at data.list, and status "501" gives NO_LOGIN, which danmakuHandler does
     * not act on.
     */
    private void getDanmaku(final String parkId, final String guardId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Message msg = danmakuHandler.obtainMessage();
                msg.what = NETWORK_ERROR;
                JSONObject result = NetworkOperation.getDanmaku(parkId, guardId);
                if (result != null) {
                    try {
                        String status = result.getString("status");
                        String msgstr = result.getString("msg");
                        msg.what = LOAD_DANMAKU_FAIL;
                        msg.obj = new MsgContentObject(status, msgstr);
                        if (status.equalsIgnoreCase("200")) {
                            Gson gson = new Gson();
                            List<DanmakuItem> danmakuTempList = gson.fromJson(result.getJSONObject("data").getJSONArray("list").toString(), new TypeToken<List<DanmakuItem>>() {
                            }.getType());
                            msg.obj = danmakuTempList;
                            msg.what = LOAD_DANMAKU_SUCCESS;
                        } else if (status.equalsIgnoreCase("501")) {
                            msg.what = NO_LOGIN;
                        }
                    } catch (Exception e) {
                        msg.what = LOAD_DANMAKU_FAIL;
                        e.printStackTrace();
                    }
                }
                msg.sendToTarget();
            }
        }).start();
    }

    /**
     * Handles the result of confirmComment on the main thread.
     */
    private Handler commentHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case NETWORK_ERROR:
                    CommonUtils.showToast(context, "网络不给力");
                    break;
                case CONFIRM_COMMENT_SUCCESS:
                    // On success, the keyboard is hidden and the returned status is stored on the
                    // last guard. The content is shown at once as the user's own bordered danmaku,
                    // and the comment panel closes.
                    CommonUtils.hideKeyboard(context);
                    CommentResult commentResult = (CommentResult) msg.obj;
                    guards.get(guards.size() - 1).setCommentStatus(commentResult.getStatus());
                    addDanmaku(commentResult.getContent(), true);
                    if (viewComment.getVisibility() == View.VISIBLE) {
                        viewComment.setVisibility(View.GONE);
                    }
                    break;
                case CONFIRM_COMMENT_FAIL:
                    CommonUtils.showToast(context, ((MsgContentObject) msg.obj).getMsg());
                    break;
            }
        }
    };

    /**
     * Returns an empty collection, so the view starts with no entries and every danmaku arrives
     * through addDanmaku.
     */
    private BaseDanmakuParser mParser = new BaseDanmakuParser() {
        @Override
        protected IDanmakus parse() {
            return new Danmakus();
        }
    };

    /**
     * Handles the result of prise on the main thread.
     */
    private Handler priseHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case NETWORK_ERROR:
                    CommonUtils.showToast(context, "网络不给力");
                    break;
                case PRISE_FAIL:
                    CommonUtils.showToast(context, ((MsgContentObject) msg.obj).getMsg());
                    break;
                case PRISE_SUCCESS:
                    // The server's status and count replace the last guard's values, and
                    // notifyDataSetChanged rebinds every card so the icon and count colour follow.
                    Prise prise = (Prise) msg.obj;
                    guards.get(guards.size() - 1).setLikeStatus(prise.getStatus());
                    guards.get(guards.size() - 1).setLikeCount(prise.getCount());
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    };
    /**
     * Network errors and failures are dropped silently here; only a successful load changes the
     * screen.
     */
    private Handler danmakuHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case NETWORK_ERROR:
                    break;
                case LOAD_DANMAKU_FAIL:

                    break;
                case LOAD_DANMAKU_SUCCESS:
                    // Clears what is on screen first. Raising isBreaked for 200 ms, the same pause
                    // a feeder takes between items, lets a feeder thread from an earlier load see
                    // the flag at its next check and stop before the new feeder starts.
                    mDanmakuView.removeAllDanmakus(true);
                    isBreaked = true;
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    isBreaked = false;
                    final List<DanmakuItem> list = (List<DanmakuItem>) msg.obj;
                    if (list.size() > 0) {
                        // Adds the entries one by one, 200 ms apart, from a worker thread; ten
                        // comments take about two seconds to appear. An entry counts as the user's
                        // own when its user id equals MyInfoPersist.id, and a null user is never
                        // the user's own.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                for (DanmakuItem item : list) {
                                    if (isBreaked) {
                                        break;
                                    }
                                    boolean isMine = false;
                                    if (item.getUser() != null) {
                                        isMine = item.getUser().getId().equals(MyInfoPersist.id);
                                    }
                                    addDanmaku(item.getContent(), isMine);
                                    try {
                                        Thread.sleep(200);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }).start();
                    }
                    break;
            }
        }
    };
    /**
     * Read by feeder threads between items and raised briefly by danmakuHandler to stop them.
     */
    private boolean isBreaked;

    /**
     * Builds one right-to-left scrolling entry and adds it to the view. It returns quietly if the
     * factory gives null or the view was already released in onDestroy.
     */
    private void addDanmaku(String content, boolean isMine) {
        BaseDanmaku danmaku = mDanmakuContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
        if (danmaku == null || mDanmakuView == null) {
            return;
        }
        danmaku.text = content;
        // Each entry stays on screen for 5000 ms. Its time is set to the view's current time so it
        // starts scrolling now rather than waiting for a later timestamp.
        danmaku.duration = new Duration(5000);
        danmaku.padding = 5;
        danmaku.textSize = sp2px(20);
        danmaku.textColor = Color.WHITE;
        danmaku.setTime(mDanmakuView.getCurrentTime());
        if (isMine) {
            // Only the user's own entries get a white border, which sets them apart from others'
            // comments.
            danmaku.borderColor = Color.WHITE;
        }
        mDanmakuView.addDanmaku(danmaku);
    }

    /**
     * Converts scaled pixels to whole pixels, rounding half up. With scaledDensity 3.0, 20 sp
     * gives 60.5, truncated to 60; with 2.75, it gives 55.5, truncated to 55.
     */
    public int sp2px(float spValue) {
        final float fontScale = getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    /**
     * Only prepared does anything: it starts playback once the view has finished preparing.
     */
    private DrawHandler.Callback mCallBack = new DrawHandler.Callback() {
        @Override
        public void prepared() {
            mDanmakuView.start();
        }

        @Override
        public void updateTimer(DanmakuTimer timer) {
        }

        @Override
        public void danmakuShown(BaseDanmaku danmaku) {
        }

        @Override
        public void drawingFinished() {
        }
    };

    /**
     * The three tip images differ only in the amount they store in payFee. The confirm button
     * sends the trimmed comment for the last guard's park and id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_money_1:
                payFee = "0.5";
                showPayTypeDialog();
                break;
            case R.id.iv_money_2:
                payFee = "1.0";
                showPayTypeDialog();
                break;
            case R.id.iv_money_3:
                payFee = "2.0";
                showPayTypeDialog();
                break;
            case R.id.btn_comment_confirm:
                confirmComment(etComment.getText().toString().trim(), guards.get(guards.size() - 1).getParkId(), guards.get(guards.size() - 1).getId());
                break;
        }
    }

    /**
     * Refuses an empty or all-space comment with a toast and sends no request. Otherwise a worker
     * submits it, and a "200" reply is parsed from data.comment into a CommentResult for
     * commentHandler.
     */
    private void confirmComment(final String comment, final String parkId, final String guardId) {
        if (TextUtils.isEmpty(comment)) {
            CommonUtils.showToast(context, "请输入评价内容");
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final Message msg = commentHandler.obtainMessage();
                    msg.what = NETWORK_ERROR;
                    JSONObject result = NetworkOperation.submitComments(comment, parkId, guardId);
                    if (result != null) {
                        try {
                            String status = result.getString("status");
                            String msgstr = result.getString("msg");
                            msg.what = CONFIRM_COMMENT_FAIL;
                            msg.obj = new MsgContentObject(status, msgstr);
                            if (status.equalsIgnoreCase("200")) {
                                Gson gson = new Gson();
                                CommentResult commentResult = gson.fromJson(result.getJSONObject("data").getString("comment"), CommentResult.class);
                                msg.what = CONFIRM_COMMENT_SUCCESS;
                                msg.obj = commentResult;
                            }
                        } catch (Exception e) {
                            msg.what = CONFIRM_COMMENT_FAIL;
                            e.printStackTrace();
                        }
                    }
                    msg.sendToTarget();
                }
            }).start();
        }
    }

    /**
     * Loads guards and charge members on a worker thread and posts the outcome to mHandler. The
     * type argument is the code sent when guards are found; both callers pass LOAD_GUARDS_SUCCESS.
     */
    private void getGuards(final int type) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Message msg = mHandler.obtainMessage();
                msg.what = NETWORK_ERROR;
                JSONObject result = NetworkOperation.getGuards();
                if (result != null) {
                    try {
                        String status = result.getString("status");
                        String msgstr = result.getString("msg");
                        msg.what = LOAD_GUARDS_FAIL;
                        msg.obj = new MsgContentObject(status, msgstr);
                        if (status.equalsIgnoreCase("200")) {
                            Gson gson = new Gson();
                            JSONObject guardJson = result.getJSONObject("data");
                            // A non-numeric value throws, and the catch below turns that into
                            // LOAD_GUARDS_FAIL.
                            userSignNum = Integer.valueOf(guardJson.getString("userSignNum"));
                            List<Guard> guardTempList = gson.fromJson(guardJson.getJSONArray("guardIdList").toString(), new TypeToken<List<Guard>>() {
                            }.getType());
                            List<ChargeMember> memberTempList = gson.fromJson(guardJson.getJSONArray("chargeMemberList").toString(), new TypeToken<List<ChargeMember>>() {
                            }.getType());
                            // memberList is replaced here, on the worker, before the message is
                            // posted, so mHandler's report after its switch sees the new members.
                            memberList.clear();
                            memberList.addAll(memberTempList);
                            msg.obj = guardTempList;
                            // The code follows from the two list sizes. Three guards give type
                            // with the guard list; zero guards and two members give NO_GUARD with
                            // the members; zero of both gives NO_MEMBER.
                            msg.what = type;
                            if (guardTempList.size() == 0) {
                                msg.what = NO_GUARD;
                                msg.obj = memberTempList;
                                if (memberTempList.size() == 0) {
                                    msg.what = NO_MEMBER;
                                }
                            }
                        } else if (status.equalsIgnoreCase("501")) {
                            msg.what = NO_LOGIN;
                        }
                    } catch (Exception e) {
                        msg.what = LOAD_GUARDS_FAIL;
                        e.printStackTrace();
                    }
                }
                msg.sendToTarget();
            }
        }).start();
    }

    /**
     * Codes for visitorHandler, danmakuHandler, commentHandler and priseHandler; each set is only
     * read by its own handler.
     */
    private static final int LOAD_PARKS_FAIL = 31;
    private static final int LOAD_PARKS_SUCCESS = 32;
    private static final int LOAD_DANMAKU_FAIL = 41;
    private static final int LOAD_DANMAKU_SUCCESS = 42;

    private static final int CONFIRM_COMMENT_FAIL = 7;
    private static final int CONFIRM_COMMENT_SUCCESS = 6;

    private static final int PRISE_FAIL = 51;
    private static final int PRISE_SUCCESS = 52;

    /**
     * Loads visitor parks for visitorHandler. Success here is status "Y" rather than "200", and
     * the list comes from the top-level "parkList" field instead of "data".
     */
    private void getVisitorPark() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Message msg = visitorHandler.obtainMessage();
                msg.what = NETWORK_ERROR;
                JSONObject result = NetworkOperation.getVisitorPark();
                if (result != null) {
                    try {
                        String status = result.getString("status");
                        String msgstr = result.getString("msg");
                        msg.what = LOAD_PARKS_FAIL;
                        msg.obj = new MsgContentObject(status, msgstr);
                        if (status.equalsIgnoreCase("Y")) {
                            Gson gson = new Gson();
                            List<VisitorParkItem> guardTempList = gson.fromJson(result.optString("parkList"), new TypeToken<List<VisitorParkItem>>() {
                            }.getType());
                            msg.obj = guardTempList;
                            msg.what = LOAD_PARKS_SUCCESS;
                        }
                    } catch (Exception e) {
                        msg.what = LOAD_PARKS_FAIL;
                        e.printStackTrace();
                    }
                }
                msg.sendToTarget();
            }
        }).start();
    }

    /**
     * Acts only on a successful load. It reports the number of parks and the first one to the
     * host, which must implement OnGetCommunityListener or the cast throws.
     */
    private Handler visitorHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LOAD_PARKS_SUCCESS:
                    List<VisitorParkItem> list = (List<VisitorParkItem>) msg.obj;
                    if (getActivity() != null) {
                        if (list.size() > 0) {
                            ((OnGetCommunityListener) getActivity()).onGetVisitorPark(list.size(),list.get(0));
                        }
                    }
                    break;
            }
        }
    };
    /**
     * Handles every outcome of getGuards. The card stack, the no-list image and the spinner are
     * hidden first, and each case then shows what it needs.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            view.findViewById(R.id.sfav_guard).setVisibility(View.GONE);
            view.findViewById(R.id.iv_nolist).setVisibility(View.GONE);
            view.findViewById(R.id.pb_loading).setVisibility(View.GONE);
            switch (msg.what) {
                case NETWORK_ERROR:
                    // On a network error, the empty home view appears with a button leading to
                    // monthly parking, plus a toast.
                    view.findViewById(R.id.view_home).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.sfav_guard).setVisibility(View.GONE);
                    view.findViewById(R.id.btn_tomonthly).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, MonthlyParkActivity.class);
                            startActivity(intent);
                        }
                    });
                    CommonUtils.showToast(context, "网络不给力");
                    break;
                case LOAD_GUARDS_FAIL:
                    view.findViewById(R.id.view_home).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.sfav_guard).setVisibility(View.GONE);
                    MsgContentObject msgObj = (MsgContentObject) msg.obj;
                    CommonUtils.showToast(context, msgObj.getMsg());
                    break;
                case LOAD_GUARDS_SUCCESS:
                    view.findViewById(R.id.view_home).setVisibility(View.VISIBLE);
                    List<Guard> list = (List<Guard>) msg.obj;
                    // getGuards only sends this code with a non-empty list. The check still guards
                    // the guards.get(guards.size() - 1) calls below.
                    if (list.size() > 0) {
                        cbDanmakuStatus.setVisibility(View.VISIBLE);
                        view.findViewById(R.id.view_home).setVisibility(View.GONE);
                        view.findViewById(R.id.sfav_guard).setVisibility(View.VISIBLE);
                        guards.clear();
                        guards.addAll(list);
                        // The adapter and its swipe helper are attached when mRv shows the member
                        // cards or nothing, and the member cards' helper is detached. Later loads
                        // refill the same list and notify, so no second ItemTouchHelper gets
                        // attached to mRv.
                        if (mRv.getAdapter() != adapter) {
                            mRv.setAdapter(adapter);
                            ItemTouchHelper.Callback callback = new MyCallback(mRv, adapter, guards);
                            if (itemTouchHelper != null) {
                                itemTouchHelper.attachToRecyclerView(null);
                            }
                            itemTouchHelper = new ItemTouchHelper(callback);
                            itemTouchHelper.attachToRecyclerView(mRv);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                        // A comment status of "N", in any case, disables the confirm button and
                        // labels it as already commented today; any other value enables it.
                        if (guards.get(guards.size() - 1).getCommentStatus().equalsIgnoreCase("N")) {
                            view.findViewById(R.id.btn_comment_confirm).setClickable(false);
                            ((Button) view.findViewById(R.id.btn_comment_confirm)).setText("今日已评");
                            view.findViewById(R.id.btn_comment_confirm).setBackgroundResource(R.drawable.bg_btn_unclickable);
                        } else {
                            view.findViewById(R.id.btn_comment_confirm).setClickable(true);
                            ((Button) view.findViewById(R.id.btn_comment_confirm)).setText("评完啦");
                            view.findViewById(R.id.btn_comment_confirm).setBackgroundResource(R.drawable.bg_btn_confirm);
                        }
                        // Loads the comments for the guard now at the end of the list.
                        getDanmaku(guards.get(guards.size() - 1).getParkId(), guards.get(guards.size() - 1).getId());
                    }
                    break;
                case NO_GUARD:
                    // With no guards, member cards fill the stack. msg.obj is the same member list
                    // the worker already copied into memberList.
                    view.findViewById(R.id.view_home).setVisibility(View.GONE);
                    view.findViewById(R.id.sfav_guard).setVisibility(View.VISIBLE);
                    memberList.clear();
                    memberList.addAll((Collection<? extends ChargeMember>) msg.obj);
                    // Member cards get the same treatment, with RenRenCallback
                    // handling the swipes.
                    if (mRv.getAdapter() != adapter2) {
                        mRv.setAdapter(adapter2);
                        ItemTouchHelper.Callback callback = new RenRenCallback(mRv, adapter2, memberList);
                        if (itemTouchHelper != null) {
                            itemTouchHelper.attachToRecyclerView(null);
                        }
                        itemTouchHelper = new ItemTouchHelper(callback);
                        itemTouchHelper.attachToRecyclerView(mRv);
                    } else {
                        adapter2.notifyDataSetChanged();
                    }
                    break;
                case NO_MEMBER:
                    // No members and not logged in end the same way: the empty home view with the
                    // monthly-parking button.
                    view.findViewById(R.id.sfav_guard).setVisibility(View.GONE);
                    view.findViewById(R.id.view_home).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.btn_tomonthly).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, MonthlyParkActivity.class);
                            startActivity(intent);
                        }
                    });
                    break;
                case NO_LOGIN:
                    view.findViewById(R.id.sfav_guard).setVisibility(View.GONE);
                    view.findViewById(R.id.view_home).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.btn_tomonthly).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, MonthlyParkActivity.class);
                            startActivity(intent);
                        }
                    });
                    break;
            }
            // Runs after every message, failures included. A failed load still reports the
            // previous members and userSignNum, or 0 before any success.
            if (getActivity() != null) {
                if (memberList.size() > 0) {
                    ((OnGetCommunityListener) getActivity()).onGetMemberSize(memberList.size(), memberList.get(0));
                }
            }
            if (getActivity() != null) {
                ((OnGetCommunityListener) getActivity()).onGetUserSignNum(userSignNum);
            }
        }
    };

    /**
     * Read by detailHandler when it starts the booking screen.
     */
    private String price = "";
    private String address = "";
    private String name = "";
    private String id = "";
    private final int DETAIL_NETWORK_ERROR = 5;
    private final int LOAD_DETAIL_SUCC = 6;
    private final int LOAD_DETAIL_FAIL = 7;
    /**
     * Opens the visitor booking screen on success. unitPrice is parsed from price as a Double, so
     * "5.0" is sent as 5.0.
     */
    Handler detailHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DETAIL_NETWORK_ERROR:
                    view.findViewById(R.id.view_home).setVisibility(View.GONE);
                    CommonUtils.showToast(context, "网络不给力");
                    break;
                case LOAD_DETAIL_SUCC:
                    Intent i = new Intent(context, VisitorBookingActivity.class);
                    i.putExtra("parkId", id);
                    i.putExtra("parkName", name);
                    i.putExtra("parkAddress", address);
                    i.putExtra("unitPrice", Double.valueOf(price));
                    startActivity(i);
                    break;
                case LOAD_DETAIL_FAIL:
                    MsgContentObject msgObj2 = (MsgContentObject) msg.obj;
                    CommonUtils.showToast(context, msgObj2.getMsg());
                    break;
            }
        }
    };

    /*******************************************打赏**********************************************************************/
    private final int SDK_PAY_FLAG = 10;
    /**
     * Carries the Alipay requestStr from the createGuardOrder worker to orderHandler.
     */
    private String alipayInfo = "";
    private final int NO_LOGIN = 11;
    private PayReq req;
    private WXpayObject wxpayObj;
    private IWXAPI wxApi;
    /**
     * 0 means Alipay, 1 WeChat Pay and 2 the account wallet. Each dialog row sets it before
     * createGuardOrder runs, and both the worker and orderHandler read it again afterwards.
     */
    private int payType;


    /**
     * Offers three ways to pay the chosen tip. Alipay and WeChat create the order at once with an
     * empty password; the wallet first opens the password dialog.
     */
    private void showPayTypeDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_pay_type, null);
        contentView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        contentView.findViewById(R.id.ll_paypal).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payType = 0;
                dialog.dismiss();
                createGuardOrder(guards.get(guards.size() - 1).getParkId(), guards.get(guards.size() - 1).getGuardId(), payFee, comment, "");
            }
        });
        contentView.findViewById(R.id.ll_weixin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payType = 1;
                dialog.dismiss();
                createGuardOrder(guards.get(guards.size() - 1).getParkId(), guards.get(guards.size() - 1).getGuardId(), payFee, comment, "");
            }
        });
        contentView.findViewById(R.id.ll_acount).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payType = 2;
                dialog.dismiss();
                showPassDialog();
            }
        });
        dialog.show();
        // setContentView runs after show so the custom layout replaces the alert content that show
        // installs.
        dialog.setContentView(contentView);
    }

    /**
     * Codes used only by passHandler for the forgot-password request.
     */
    private final int bAI_PASS = 170;
    private final int bAD_PASS = 187;
    private Handler passHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case bAI_PASS:
                    Toast.makeText(context, "新的支付密码将发送到您的手机,请注意查看短信", Toast.LENGTH_SHORT).show();
                    break;
                case bAD_PASS:
                    Toast.makeText(context, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * Opens the wallet-password dialog, which shows the amount and submits the order as soon as
     * six characters are entered.
     */
    private void showPassDialog() {
        passwordDialog = new AlertDialog.Builder(context).create();
        passwordView = LayoutInflater.from(context).inflate(R.layout.popup_password, null);
        passwordDialog.setView(passwordView);
        passwordDialog.show();
        Button btnClose = (Button) passwordView.findViewById(R.id.btn_close_popup);
        TextView tvForgetPasswd = (TextView) passwordView.findViewById(R.id.tv_forgetpasswd);
        tvForgetPasswd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Message msg = new Message();
                        msg.what = bAD_PASS;
                        msg.obj = "网络不给力";
                        JSONObject result = null;
                        // A "Y" status tells of the new password; no reply, any other status or a
                        // JSON error shows msg.obj as an error.
                        result = NetworkOperation.getNewPasswd();
                        if (result != null) {
                            try {
                                String status = result.getString("status");
                                String msgstr = result.getString("msg");
                                msg.obj = msgstr;
                                if (status.equalsIgnoreCase("Y")) {
                                    msg.what = bAI_PASS;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                msg.what = bAD_PASS;
                            }
                        }
                        passHandler.sendMessage(msg);
                    }
                }).start();
            }
        });
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passwordDialog.cancel();
                // Forces the soft keyboard hidden after closing, since the password field asked
                // for focus when the dialog opened.
                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            }
        });
        TextView tv1 = (TextView) passwordView.findViewById(R.id.tv_pay_type);
        tv1.setText(Html.fromHtml("使用 <font color=\"#ffc53c\">立马订账户钱包</font> 支付"));
        TextView tvActualFee = (TextView) passwordView.findViewById(R.id.tv_actual_fee);
        // Shows the amount with a yuan sign, such as "￥0.5" for the smallest tip.
        tvActualFee.setText(String.valueOf("￥" + payFee));
        final PasswordInputView passwordInputView = (PasswordInputView) passwordView.findViewById(R.id.piv_pass);
        passwordInputView.requestFocus();
        passwordInputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit that brings the length to exactly six starts an order. Deleting the
                // sixth character and typing it again therefore sends a second request.
                if (passwordInputView.getText().toString().length() == 6) {
                    payPass = passwordInputView.getText().toString();
                    createGuardOrder(guards.get(guards.size() - 1).getParkId(), guards.get(guards.size() - 1).getGuardId(), payFee, comment, payPass);
                }
            }
        });
    }

    /**
     * Creates the tip order on a worker thread and posts the outcome to orderHandler, after
     * showing the progress dialog. On status "200", the payment payload for the chosen method is
     * saved into alipayInfo or wxpayObj.
     */
    private void createGuardOrder(final String parkId, final String relatedId, final String payFee, final String comment,
                                  final String payPass) {
        mProgressDialog.setMessage("正在请求支付,请等待");
        mProgressDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = NETWORK_ERROR;
                // payType is turned into the method name the server expects: 0 gives "ALI", 1
                // gives "WX" and anything else "ACCOUNT".
                JSONObject result = NetworkOperation.createGuardOrder(parkId, relatedId, payType == 0 ? "ALI" : (payType == 1 ? "WX" : "ACCOUNT"), payFee, comment, payPass);
                if (result != null) {
                    try {
                        String status = result.getString("status");
                        String msgstr = result.getString("msg");
                        msg.what = CREATE_ORDER_FAIL;
                        msg.obj = new MsgContentObject(status, msgstr);
                        if (status.equalsIgnoreCase("200")) {
                            // payObj is optional; a "200" reply without it still ends as
                            // CREATE_ORDER_SUCCESS, with nothing saved.
                            JSONObject payObjJson = result.getJSONObject("data").optJSONObject("payObj");
                            if (payObjJson != null) {
                                if (payType == 0) {
                                    alipayInfo = payObjJson.getString("requestStr");
                                } else if (payType == 1) {
                                    wxpayObj.sign = payObjJson.getString("sign");
                                    wxpayObj.timestamp = payObjJson.getString("timestamp");
                                    wxpayObj.noncestr = payObjJson.getString("noncestr");
                                    wxpayObj.partnerid = payObjJson.getString("partnerid");
                                    wxpayObj.prepayid = payObjJson.getString("prepayid");
                                    wxpayObj.appid = payObjJson.getString("appid");
                                } else if (payType == 2) {

                                }
                            }
                            msg.what = CREATE_ORDER_SUCCESS;
                        }
                    } catch (JSONException e) {
                        msg.what = CREATE_ORDER_FAIL;
                        e.printStackTrace();
                    }
                }
                orderHandler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Codes for orderHandler. SDK_PAY_FLAG, sent by the Alipay thread, shares the same handler.
     */
    private final int CREATE_ORDER_FAIL = 8;
    private final int CREATE_ORDER_SUCCESS = 9;
    Handler orderHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Dismissed before the switch, so the spinner closes for every outcome, including the
            // later Alipay result.
            mProgressDialog.dismiss();
            switch (msg.what) {
                case CREATE_ORDER_FAIL:
                    MsgContentObject msgobj = (MsgContentObject) msg.obj;
                    CommonUtils.showToast(context, msgobj.getMsg());
                    break;
                case CREATE_ORDER_SUCCESS:
                    // Only Alipay and WeChat have a next step. A wallet order (payType 2) ends
                    // here with no further message.
                    if (payType == 0) {
                        Alipay(alipayInfo);
                    } else if (payType == 1) {
                        WXPay();
                    }
                    break;
                case SDK_PAY_FLAG:
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        OnPaySuccess();
                    } else {
                        // "8000"代表支付结果还在等待确认
                        if (TextUtils.equals(resultStatus, "8000")) {
                            CommonUtils.showToast(context, "支付结果确认中，请勿关闭页面");
                        } else if (TextUtils.equals(resultStatus, "4000")) {
                            CommonUtils.showToast(context, "请安装支付宝钱包");
                        } else {
                            // 其他值判断为支付失败
                            CommonUtils.showToast(context, "支付失败");
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Public so code outside this fragment can report a finished tip in the same way.
     */
    public void OnPaySuccess() {
        CommonUtils.showToast(context, "打赏成功");
    }

    /**
     * Registers the app id again and hands req to WeChat; genPayReq must have filled req first.
     */
    private void sendPayReq() {
        wxApi.registerApp(wxpayObj.appid);
        wxApi.sendReq(req);
    }

    /**
     * Copies the server's WeChat order fields into req. The signature is the server's sign, and
     * the package value is the fixed "Sign=WXPay".
     */
    private void genPayReq() {
        req.appId = wxpayObj.appid;
        req.partnerId = wxpayObj.partnerid;
        req.prepayId = wxpayObj.prepayid;
        req.packageValue = "Sign=WXPay";
        req.nonceStr = wxpayObj.noncestr;
        req.timeStamp = wxpayObj.timestamp;

        List<NameValuePair> signParams = new LinkedList<NameValuePair>();
        signParams.add(new BasicNameValuePair("appid", req.appId));
        signParams.add(new BasicNameValuePair("noncestr", req.nonceStr));
        signParams.add(new BasicNameValuePair("package", req.packageValue));
        signParams.add(new BasicNameValuePair("partnerid", req.partnerId));
        signParams.add(new BasicNameValuePair("prepayid", req.prepayId));
        signParams.add(new BasicNameValuePair("timestamp", req.timeStamp));

        req.sign = wxpayObj.sign;
    }

    /**
     * Creates and registers the WeChat API for the order's app id and publishes that id in
     * Constant.APP_ID. The request is built and sent on a worker thread, with
     * WXPayEntryActivity.paySource set first.
     */
    private void WXPay() {
        wxApi = WXAPIFactory.createWXAPI(context, wxpayObj.appid);
        wxApi.registerApp(wxpayObj.appid);
        Constant.APP_ID = wxpayObj.appid;
        new Thread(new Runnable() {
            @Override
            public void run() {
                WXPayEntryActivity.paySource = 12;
                genPayReq();
                sendPayReq();
            }
        }).start();
    }

    /**
     * PayTask.pay blocks until the user finishes in Alipay, so it runs on its own thread. The raw
     * result string comes back to orderHandler as SDK_PAY_FLAG and is parsed by PayResult.
     */
    private void Alipay(final String payInfo) {
        try {
            Runnable payRunnable = new Runnable() {

                @Override
                public void run() {
                    // 构造PayTask 对象
                    PayTask alipay = new PayTask(getActivity());
                    // 调用支付接口，获取支付结果

                    String result = alipay.pay(payInfo);
                    Message msg = orderHandler.obtainMessage();
                    msg.what = SDK_PAY_FLAG;
                    msg.obj = result;
                    msg.sendToTarget();
                }
            };

            Thread payThread = new Thread(payRunnable);
            payThread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reacts only to RESULT_OK; any other result leaves the screen as it is.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case LOGOUT:
                    getGuards(LOAD_GUARDS_SUCCESS);
                    break;
                case LOGIN:
                    getGuards(LOAD_GUARDS_SUCCESS);
                    break;
            }
        }
    }

    /**
     * With no stored user id, it goes straight to GET_MYINFO_FAIL. Otherwise a worker logs in
     * again with the stored phone and uuid, refreshes MyInfoPersist from the "user" object, and
     * reports success or failure to infoHandler.
     */
    private void getMyInfo() {
        if (MyInfoPersist.id.isEmpty()) {
            Message message = new Message();
            message.what = GET_MYINFO_FAIL;
            infoHandler.sendMessage(message);
        } else {
            if (!MyInfoPersist.id.isEmpty()) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Message message = new Message();
                        message.what = NETWORK_ERROR;
                        // Push binding runs whenever a channel id is stored, whether or not the
                        // login returned anything.
                        JSONObject result = NetworkOperation.Login(MyInfoPersist.phone, MyInfoPersist.uuid, "");
                        if (MyInfoPersist.channelId != null) {
                            NetworkOperation.bindBaiduPush(MyInfoPersist.id, MyInfoPersist.channelId);
                        }
                        if (result != null) {
                            try {
                                JSONObject userJson = result.getJSONObject("user");
                                MyInfoPersist.avatar_url = ConnNet.getHost() + userJson.getString("attr1");
                                MyInfoPersist.bonouspoints = userJson.getInt("bonouspoints");
                                MyInfoPersist.couponsnum = userJson.getInt("couponCount");
                                MyInfoPersist.id = userJson.getString("id");
                                MyInfoPersist.nickname = userJson.getString("name");
                                MyInfoPersist.uuid = userJson.getString("uuid");
                                MyInfoPersist.unreadMsgCount = userJson.getInt("noReadMessageCount");
                                MyInfoPersist.nowParkingCarCount = userJson.getInt("nowParkingCarCount");
                                MyInfoPersist.isOpenPlan = userJson.getInt("isOpenPlan");

                                MyInfoPersist.favoritePlateNumber = PreferenceUtils.getInstance().getFavoritePlateNumber();
                                JSONArray jsonPlateNumbrs = userJson.getJSONArray("userPlateList");
                                // Plates are read only into an empty list, so logging in again in
                                // the same process does not add duplicates.
                                if (MyInfoPersist.plateNumerList.size() == 0) {
                                    for (int i = 0; i < jsonPlateNumbrs.length(); i++) {
                                        JSONObject plate = jsonPlateNumbrs.getJSONObject(i);
                                        PlateNumberInfo info = new PlateNumberInfo();
                                        info.id = plate.getString("id");
                                        info.palteNumber = plate.getString("platenumber");
                                        info.status = plate.getString("status");
                                        MyInfoPersist.plateNumerList.add(info);
                                    }
                                }

                                MyInfoPersist.phone = userJson.getString("phone");
                                // Phone, user id and uuid are saved to preferences so the next
                                // start can log in with them.
                                PreferenceUtils.getInstance().setPhone(MyInfoPersist.phone);
                                PreferenceUtils.getInstance().setUserID(MyInfoPersist.id);
                                PreferenceUtils.getInstance().setUUID(MyInfoPersist.uuid);
                                message.what = GET_MYINFO_SUCCESS;
                                infoHandler.sendMessage(message);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                message.what = GET_MYINFO_FAIL;
                                infoHandler.sendMessage(message);
                            }
                        } else {
                            message.what = GET_MYINFO_FAIL;
                            infoHandler.sendMessage(message);
                        }
                    }
                }).start();
            } else {
                Message message = new Message();
                message.what = GET_MYINFO_FAIL;
                infoHandler.sendMessage(message);
            }
        }
    }

    /**
     * Hides the spinner first. Success starts the guard and visitor-park loads, each on its own
     * thread; failure shows the empty home view with the monthly-parking button.
     */
    Handler infoHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            view.findViewById(R.id.pb_loading).setVisibility(View.GONE);
            switch (msg.what) {
                case NETWORK_ERROR:
                    CommonUtils.showToast(context, "网络不给力");
                case GET_MYINFO_SUCCESS:
                    getGuards(LOAD_GUARDS_SUCCESS);
                    getVisitorPark();
                    break;
                case GET_MYINFO_FAIL:
                    view.findViewById(R.id.sfav_guard).setVisibility(View.GONE);
                    view.findViewById(R.id.iv_nolist).setVisibility(View.GONE);
                    view.findViewById(R.id.view_home).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.btn_tomonthly).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, MonthlyParkActivity.class);
                            startActivity(intent);
                        }
                    });
                    break;
            }
        }
    };

    /**
     * Swipe handling for guard cards. After RenRenCallback processes the swipe, the guard now at
     * the end of guards drives the danmaku reload and the comment button.
     */
    class MyCallback extends RenRenCallback {
        public MyCallback(RecyclerView rv, RecyclerView.Adapter adapter, List datas) {
            super(rv, adapter, datas);
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            super.onSwiped(viewHolder, direction);
            getDanmaku(guards.get(guards.size() - 1).getParkId(), guards.get(guards.size() - 1).getId());
            // Same button rule as mHandler: a comment status of "N" disables confirm, and any
            // other value enables it.
            if (guards.get(guards.size() - 1).getCommentStatus().equalsIgnoreCase("N")) {
                view.findViewById(R.id.btn_comment_confirm).setClickable(false);
                ((Button) view.findViewById(R.id.btn_comment_confirm)).setText("今日已评");
                view.findViewById(R.id.btn_comment_confirm).setBackgroundResource(R.drawable.bg_btn_unclickable);
            } else {
                view.findViewById(R.id.btn_comment_confirm).setClickable(true);
                ((Button) view.findViewById(R.id.btn_comment_confirm)).setText("评完啦");
                view.findViewById(R.id.btn_comment_confirm).setBackgroundResource(R.drawable.bg_btn_confirm);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // pause is skipped until the view has prepared, because prepare finishes asynchronously.
        if (mDanmakuView != null && mDanmakuView.isPrepared()) {
            mDanmakuView.pause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mDanmakuView != null) {
            // Releases the danmaku view. Nulling the field makes later addDanmaku calls return
            // early.
            mDanmakuView.release();
            mDanmakuView = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears old entries before resuming, so comments from before the pause do not replay.
        // mDanmakuView must not be null here.
        mDanmakuView.removeAllDanmakus(true);
        mDanmakuView.resume();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Unchecking fires the checkbox listener, which hides the danmaku layer when the box was
        // checked. The layer stays off until the user checks the box again.
        cbDanmakuStatus.setChecked(false);
    }

    /**
     * 将中文字符和空格按UTF-8进行URL编码，其余字符保持不变
     */
    public static String utf8Togb2312(String str) {
        StringBuffer sb = new StringBuffer();
        try {
            for (int i = 0; i < str.length(); i++) {
                char c = str.charAt(i);
                if (isChinese(c) || c == ' ') {
                    sb.append(URLEncoder.encode(c + "", "utf-8"));
                } else {
                    sb.append(c);
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } finally {
            System.out.println(sb.toString());
        }
        return sb.toString();
    }

    /**
     * Covers U+4E00 through U+9FBB inclusive. Characters outside that range, such as full-width
     * punctuation like "，", return false and pass through utf8Togb2312 unchanged.
     */
    public static boolean isChinese(char ch) {
        if (ch >= 0x4E00 && ch <= 0x9FBB) {
            return true;
        }
        return false;
    }
}
