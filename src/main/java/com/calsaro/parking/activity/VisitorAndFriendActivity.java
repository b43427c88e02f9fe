/*
 * Hosts two tabs, visitors and friends, as fragments in one container and switches between them
 * with a RadioGroup. The visitor fragment is placed first with replace. The friend fragment is
 * created lazily the first time its tab is chosen, and each gets parkId from the launching intent.
 * Tab switches hide both fragments and then show or add the chosen one, which gets larger text and
 * an underline drawable. Activity results are forwarded to the fragments by their tags. A
 * visitors-loaded flag from the listener callback makes both exits return RESULT_OK.
 */
package com.calsaro.parking.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.calsaro.parking.fragment.FriendFragment;
import com.calsaro.parking.fragment.VisitorFragment;
import com.calsaro.parking.handler.OnGetVisitorsSuccessListener;
import com.evnolix.activity.R;

/**
 * 到访和好友列表
 */
public class VisitorAndFriendActivity extends FragmentActivity implements
        View.OnClickListener, RadioGroup.OnCheckedChangeListener,
        OnGetVisitorsSuccessListener {
    private Context mContext;
    private ImageView ivReturn;
    private RadioButton rbVisitor;
    private RadioButton rbFriend;
    private VisitorFragment mVistorFragment;
    private FriendFragment mFriendFragment;

    /**
     * Set only by onGetVisitorsSuccess and never reset. It decides whether the return button and
     * the back key report RESULT_OK.
     */
    private boolean getVisitorsSuccess;
    /**
     * Overwritten in initVarAndView by the "parkId" intent extra, which is null when the extra is
     * absent.
     */
    private String parkId = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visitor_and_friend);
        initVarAndView();
        setDefaultFragment();
    }

    /**
     * 初始化变量及视图
     */
    private void initVarAndView() {
        mContext = this;
        parkId = getIntent().getStringExtra("parkId");
        ivReturn = (ImageView) findViewById(R.id.iv_return);
        ivReturn.setOnClickListener(this);
        rbVisitor = (RadioButton) findViewById(R.id.rb_visitor);
        rbFriend = (RadioButton) findViewById(R.id.rb_friend);
        RadioGroup rgVisitorFriend = (RadioGroup) findViewById(R.id.rg_visitor_friend);
        rgVisitorFriend.setOnCheckedChangeListener(this);

        findViewById(R.id.iv_visitor_menu).setOnClickListener(this);
    }

    private void setDefaultFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        mVistorFragment = new VisitorFragment();
        Bundle bundle = new Bundle();
        bundle.putString("parkId", parkId);
        mVistorFragment.setArguments(bundle);
        // The "visitor" tag is what onActivityResult later uses to find this fragment.
        transaction.replace(R.id.view_container, mVistorFragment, "visitor");
        transaction.commit();
    }

    private void hideFragments(FragmentTransaction transaction) {
        if (mVistorFragment != null) {
            transaction.hide(mVistorFragment);
        }
        if (mFriendFragment != null) {
            transaction.hide(mFriendFragment);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_return:
                if (getVisitorsSuccess) {
                    this.setResult(RESULT_OK);
                }
                finish();
                break;
            case R.id.iv_visitor_menu:
                Intent intent = new Intent(mContext, AddFriendActivity.class);
                intent.putExtra("fragment", "friendHead");
                intent.putExtra("parkId", parkId);
                // Request code 4 is handled in onActivityResult, which moves to the friend tab
                // when the result is OK.
                startActivityForResult(intent, 4);
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // Both existing fragments are hidden first, so after the commit only the selected tab's
        // fragment is visible.
        hideFragments(transaction);
        switch (checkedId) {
            case R.id.rb_visitor:
                if (mVistorFragment == null) {
                    mVistorFragment = new VisitorFragment();
                    transaction
                            .add(R.id.view_container, mVistorFragment,
                                    "visitor");
                } else {
                    transaction.show(mVistorFragment);
                }
                // setCompoundDrawables uses the drawable's bounds as given, so the bounds are set
                // to its minimum size first. Otherwise the underline would not show at the
                // intended size.
                Drawable visitorDrawable = getResources().getDrawable(
                        R.drawable.tab_img);
                visitorDrawable.setBounds(0, 0,
                        visitorDrawable.getMinimumWidth(),
                        visitorDrawable.getMinimumHeight());
                rbVisitor
                        .setCompoundDrawables(null, null, null, visitorDrawable);
                // The selected tab uses text size 20 and the other 16. Only the selected tab keeps
                // the underline drawable.
                rbVisitor.setTextSize(20);
                rbFriend.setTextSize(16);
                rbVisitor.setCompoundDrawablePadding(5);
                rbFriend.setCompoundDrawables(null, null, null, null);
                break;
            case R.id.rb_friend:
                if (mFriendFragment == null) {
                    mFriendFragment = new FriendFragment();
                    // The friend fragment receives parkId as an argument, like the visitor
                    // fragment in setDefaultFragment.
                    Bundle bundle = new Bundle();
                    bundle.putString("parkId", parkId);
                    mFriendFragment.setArguments(bundle);
                    transaction.add(R.id.view_container, mFriendFragment,
                            "friend");
                } else {
                    transaction.show(mFriendFragment);
                }
                Drawable friendDrawable = getResources().getDrawable(
                        R.drawable.tab_img);
                friendDrawable.setBounds(0, 0,
                        friendDrawable.getMinimumWidth(),
                        friendDrawable.getMinimumHeight());
                rbFriend.setCompoundDrawables(null, null, null, friendDrawable);
                rbFriend.setCompoundDrawablePadding(5);
                rbFriend.setTextSize(20);
                rbVisitor.setTextSize(16);
                rbVisitor.setCompoundDrawables(null, null, null, null);
                break;
        }
        // One commit applies the hide, add or show steps for this switch together.
        transaction.commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 3:
                    // Request 3 is forwarded to the fragment tagged "friend", which must already
                    // have been added for this call to reach it.
                    Fragment fragment = getSupportFragmentManager().findFragmentByTag("friend");
                    fragment.onActivityResult(3, RESULT_OK, data);
                    break;
                case 4:
                    // If the friend tab was never opened, checking its radio button fires
                    // onCheckedChanged. That creates and shows the friend fragment, and the result
                    // itself is not forwarded.
                    if (mFriendFragment == null) {
                        RadioButton rbFriend = (RadioButton) findViewById(R.id.rb_friend);
                        rbFriend.setChecked(true);
                    } else {
                        Fragment friendFragment = getSupportFragmentManager()
                                .findFragmentByTag("friend");
                        // When the friend fragment exists, the result is forwarded to it and to
                        // the "visitor" fragment, and the friend tab is selected.
                        friendFragment.onActivityResult(requestCode, resultCode, data);
                        RadioButton rbFriend = (RadioButton) findViewById(R.id.rb_friend);
                        rbFriend.setChecked(true);
                        Fragment visitorFragment = getSupportFragmentManager()
                                .findFragmentByTag("visitor");
                        visitorFragment.onActivityResult(requestCode, resultCode,
                                data);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Mirrors the return button, so the back key also reports RESULT_OK once visitors have
        // loaded.
        if (getVisitorsSuccess) {
            this.setResult(RESULT_OK);
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onGetVisitorsSuccess() {
        // Listener callback that records a successful visitor load for the result sent back on
        // exit.
        getVisitorsSuccess = true;
    }
}
