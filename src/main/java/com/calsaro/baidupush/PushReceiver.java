package com.calsaro.baidupush;

import android.content.Context;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.parking.MyInfoPersist;

/**
 * 推送消息接收
 * Keeps the channel id that the push service binds this install to, which the app
 * then sends to its server with bindBaiduPush.
 */
public class PushReceiver extends PushMessageReceiver {

	@Override
	public void onBind(Context context, int errorCode, String appid, String userId, String channelId,
			String requestId) {
		if (errorCode == 0) {
			MyInfoPersist.channelId = channelId;
		}
	}
}
