/*
 * Shows a fixed screen where both the detail text and the detail button open VerifyActivity.
 * initView must run before initEvent, because the listeners are attached to the views that
 * initView looks up.
 */
package com.calsaro.parking.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.calsaro.parking.activity.VerifyActivity;
import com.evnolix.activity.R;

public class VerifyFragment extends Fragment{
    private TextView tvDetail;
    private Button btnDetail;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_verify, container, false);
        initView(view);
        initEvent();
        return view;
    }

    private void initView(View v) {
        tvDetail=(TextView) v.findViewById(R.id.tv_detail);
        btnDetail= (Button) v.findViewById(R.id.btn_detail);
    }

    /**
     * Both views share toDetailsActivity, so a tap on either one leads to the same screen.
     */
    private void initEvent() {
        tvDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toDetailsActivity();
            }
        });
        btnDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toDetailsActivity();
            }
        });

    }

    /**
     * Starts VerifyActivity with no extras from the hosting activity, which must still be attached
     * when the tap happens.
     */
    private void toDetailsActivity() {
        Intent intent=new Intent(getActivity(), VerifyActivity.class);
        startActivity(intent);
    }
}
