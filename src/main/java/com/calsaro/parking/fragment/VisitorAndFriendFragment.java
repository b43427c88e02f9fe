/*
 * Hosts two child screens, a visitor list and a friend list, in the view_container area and
 * switches between them when the radio group selection changes. onCreateView inflates the layout,
 * reads parkId from the arguments and installs the visitor child with replace. Each later tab
 * change hides both children, then adds or shows the chosen one, so each child keeps its state
 * across switches. The two child fields are the shared state: a null field means that child is not
 * in the container yet. Successful results with request code 0 switch to the friend tab and are
 * forwarded to the tagged children.
 */
package com.calsaro.parking.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evnolix.activity.R;

/**
 * Must be created with an arguments Bundle holding parkId, which is handed on to the default
 * visitor child and to the friend child.
 */
public class VisitorAndFriendFragment extends Fragment implements
        View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private View mView;
    private Context mContext;
    private FriendFragment mFriendFragment;
    private VisitorFragment mVistorFragment;
    private String parkId = "";

    private TextView tvVisitor;
    private TextView tvFriend;
    private TextView tvHeader;

    private ImageView ivVisitor;
    private ImageView ivFriend;

    private View viewVisitor;
    private View viewFriend;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        mView = inflater.inflate(R.layout.fragment_visitor_and_friend,
                container, false);
        // Must run before setDefaultFragment, which bundles the parkId read here.
        initVarAndView();
        setDefaultFragment();
        return mView;
    }

    private void initVarAndView() {
        mContext = getActivity();

        // Throws NullPointerException if the fragment was created without arguments; the value is
        // null if the key is absent.
        parkId = getArguments().getString("parkId");

        viewVisitor = mView.findViewById(R.id.view_visitor);
        viewFriend = mView.findViewById(R.id.view_friend);

        ivVisitor = (ImageView) mView.findViewById(R.id.iv_visitor);
        ivFriend = (ImageView) mView.findViewById(R.id.iv_friend);

        tvVisitor = (TextView) mView.findViewById(R.id.tv_visitor);
        tvFriend = (TextView) mView.findViewById(R.id.tv_friend);

        tvHeader = (TextView) mView.findViewById(R.id.tv_header);

        RadioGroup rgMenu = (RadioGroup) mView.findViewById(R.id.rg_menu);
        // Tab switching is driven only by this radio group, whose listener is onCheckedChanged
        // below.
        rgMenu.setOnCheckedChangeListener(this);
    }

    private void setDefaultFragment() {

        FragmentManager fm = getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        mVistorFragment = new VisitorFragment();
        Bundle bundle = new Bundle();
        bundle.putString("parkId", parkId);
        mVistorFragment.setArguments(bundle);
        // replace removes any child the container already holds, so the container starts with just
        // this visitor child under the tag visitor.
        transaction.replace(R.id.view_container, mVistorFragment, "visitor");
        // Reset because replace just removed any earlier friend child; the first selection of the
        // friend tab then builds and adds a fresh one.
        mFriendFragment = null;
        transaction.commit();
    }

    /**
     * Hides only children that already exist. A null field means that tab has not been shown since
     * this view was created.
     */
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

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // Both children are hidden first and then one is shown or added, so exactly one is
        // visible; every change goes into this single transaction, committed at the end.
        hideFragments(transaction);
        switch (checkedId) {
            case R.id.rb_visitor:
                // A child is added once and afterwards only shown, so its list and scroll state
                // survive tab switches.
                if (mVistorFragment == null) {
                    mVistorFragment = new VisitorFragment();
                    transaction
                            .add(R.id.view_container, mVistorFragment, "visitor");
                } else {
                    transaction.show(mVistorFragment);
                }
                tvHeader.setText("访客");

                // The selected tab gets a white label and an accent (#ffc516) indicator, and the
                // other tab gets the reverse colours.
                tvVisitor.setTextColor(Color.parseColor("#ffffff"));
                tvFriend.setTextColor(Color.parseColor("#ffc516"));

                ivVisitor.setImageResource(R.drawable.visitor_checked);
                ivFriend.setImageResource(R.drawable.friend_unchecked);

                viewVisitor.setBackgroundColor(Color.parseColor("#ffc516"));
                viewFriend.setBackgroundColor(Color.parseColor("#ffffff"));
                // The extra menu icon is hidden on the visitor tab and visible on the friend tab.
                mView.findViewById(R.id.iv_visitor_menu).setVisibility(View.INVISIBLE);
                break;
            case R.id.rb_friend:
                if (mFriendFragment == null) {
                    mFriendFragment = new FriendFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("parkId", parkId);
                    mFriendFragment.setArguments(bundle);
                    transaction
                            .add(R.id.view_container, mFriendFragment, "friend");
                } else {
                    transaction.show(mFriendFragment);
                }
                tvHeader.setText("亲友");

                tvVisitor.setTextColor(Color.parseColor("#ffc516"));
                tvFriend.setTextColor(Color.parseColor("#ffffff"));

                ivVisitor.setImageResource(R.drawable.visitor_unchecked);
                ivFriend.setImageResource(R.drawable.friend_checked);

                viewVisitor.setBackgroundColor(Color.parseColor("#ffffff"));
                viewFriend.setBackgroundColor(Color.parseColor("#ffc516"));
                mView.findViewById(R.id.iv_visitor_menu).setVisibility(View.VISIBLE);
                break;
        }
        transaction.commit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with request code 0 is handled here; every other result gets just the
        // super call.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 0:
                    // If the friend child does not exist yet, checking the friend radio runs
                    // onCheckedChanged, which builds and adds it.
                    if (mFriendFragment == null) {
                        ((RadioButton) mView.findViewById(R.id.rb_friend)).setChecked(true);
                    } else {
                        // Existing children receive the result by tag. setChecked fires
                        // onCheckedChanged only if the friend tab was not already checked.
                        Fragment friendFragment = getFragmentManager().findFragmentByTag("friend");
                        friendFragment.onActivityResult(requestCode, resultCode, data);
                        ((RadioButton) mView.findViewById(R.id.rb_friend)).setChecked(true);
                        Fragment visitorFragment = getFragmentManager().findFragmentByTag("visitor");
                        visitorFragment.onActivityResult(requestCode, resultCode, data);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
