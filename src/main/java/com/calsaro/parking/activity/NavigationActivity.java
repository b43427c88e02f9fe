package com.calsaro.parking.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.evnolix.activity.R;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Locale;

/**
 * 导航
 * The route that the navigation engine planned last (started from its route listener, with
 * no extras), from its start to its end.
 */
public class NavigationActivity extends Activity implements View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_navigation);
		findViewById(R.id.view_return).setOnClickListener(this);
		List<BNRoutePlanNode> route = BaiduNaviManager.getInstance().getPlannedRoute();
		((TextView) findViewById(R.id.tv_start)).setText("起点：" + describe(route.get(0), "我的位置"));
		((TextView) findViewById(R.id.tv_end)).setText("终点：" + describe(route.get(route.size() - 1), "目的地"));
		((TextView) findViewById(R.id.tv_distance)).setText(String.format(Locale.CHINA, "全程约%.1f公里",
				BaiduNaviManager.getInstance().getPlannedMetres() / 1000.0));
	}

	/** A node's name (or the given name when it has none) and its coordinates. */
	private static String describe(BNRoutePlanNode node, String unnamed) {
		return (TextUtils.isEmpty(node.getName()) ? unnamed : node.getName())
				+ String.format(Locale.CHINA, "（%.5f, %.5f）", node.getLatitude(), node.getLongitude());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.view_return:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
