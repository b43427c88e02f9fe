package com.baidu.android.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;

import java.util.UUID;

/**
 * Stand-in for the Baidu push SDK (an outside service): startWork binds this install at once and
 * hands its channel id, made once per install and kept, to the app's receivers of the push
 * broadcast (those its manifest declares) before startWork returns.
 */
public class PushManager {

	public static void startWork(Context context, int loginType, String apiKey) {
		SharedPreferences prefs = context.getSharedPreferences("push_stand_in", Context.MODE_PRIVATE);
		String channelId = prefs.getString("channelId", null);
		if (channelId == null) {
			channelId = UUID.randomUUID().toString().replace("-", "").substring(0, 19);
			prefs.edit().putString("channelId", channelId).commit();
		}
		Intent bind = new Intent(PushConstants.ACTION_RECEIVE);
		bind.setPackage(context.getPackageName());
		bind.putExtra("method", "bind");
		bind.putExtra("errorCode", apiKey == null ? 1 : 0);
		bind.putExtra("appid", apiKey);
		bind.putExtra("userId", channelId);
		bind.putExtra("channelId", channelId);
		for (ResolveInfo r : context.getPackageManager().queryBroadcastReceivers(bind, 0)) {
			try {
				((BroadcastReceiver) Class.forName(r.activityInfo.name).newInstance())
						.onReceive(context.getApplicationContext(), bind);
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
