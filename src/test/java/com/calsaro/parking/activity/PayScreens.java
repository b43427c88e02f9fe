package com.calsaro.parking.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calsaro.parking.customwidget.PullDownView;
import com.evnolix.activity.R;
import com.evnolix.test.ServerRule;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** What the pay screens' tests do often: start screens, read and type into views, follow starts. */
final class PayScreens {

	private PayScreens() {
	}

	static <T extends Activity> T start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent.setClass(RuntimeEnvironment.getApplication(), cls)).setup().get();
	}

	/** The next screen the app starts (waiting for it while the app's threads work). */
	static Intent next() {
		Intent[] next = new Intent[1];
		ServerRule.waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Starts the screen that the app asked for next, which must be of this class. */
	static <T extends Activity> T follow(Class<T> cls) {
		Intent intent = next();
		if (!intent.getComponent().getClassName().equals(cls.getName())) {
			throw new AssertionError("started " + intent.getComponent());
		}
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Types into the pay password box of the last password dialog shown. */
	static void payPassword(String pass) {
		java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			EditText box = shown.get(i).findViewById(R.id.piv_pass);
			if (box != null) {
				box.setText(pass);
				return;
			}
		}
		throw new AssertionError("no password dialog");
	}

	/** The list of a PullDownView, once it holds rows (its header and footer aside). */
	static ListView rows(Activity a, int id, int count) {
		ListView list = ((PullDownView) a.findViewById(id)).getListView();
		ServerRule.waitFor(() -> list.getAdapter().getCount() - 2 == count);
		return list;
	}
}
