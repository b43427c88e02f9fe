package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Stand-in for ShareSDK's one-key share panel (sharing goes to outside social services, which
 * can't be had here): show() opens a panel with what would be shared, its title, text and link,
 * that the user closes.
 */
public class OnekeyShare {

	private String title = "";
	private String text = "";
	private String url = "";

	public void disableSSOWhenAuthorize() {
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setImagePath(String imagePath) {
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setSite(String site) {
	}

	public void show(Context context) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(text + "\n" + url)
				.setNegativeButton("取消", null).show();
	}
}
