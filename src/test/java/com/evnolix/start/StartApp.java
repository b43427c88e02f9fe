package com.evnolix.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.evnolix.server.Store;
import com.evnolix.server.StubServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's start: the host's part that Android would do, under Robolectric. It starts the
 * stand-in server on this machine and points the app's settings at it, creates the application,
 * then starts the manifest's launcher activity (or the activity class named first on the command
 * line) and follows the screens and services that the app starts, as the activity manager would.
 * Each step prints the visible screen's texts, toasts and notifications and writes a PNG to
 * target/screenshots/.
 *
 * Steps, after the optional activity class name (views are named by their id):
 *   extra:KEY=VALUE    a string extra for the first activity (int:N, double:X, or
 *                      json:CLASS:{...} for a Parcelable of that class made from the JSON)
 *   data:URI           the first activity's intent data (a link that opens it)
 *   login:PHONE        a saved session of a seeded user, as after a restart
 *   type:ID=TEXT       types into a view (a rating bar takes the stars); TEXT @sms:PHONE is the SMS
 *                      code the server last sent
 *   click:ID           clicks a view, if it is clickable (ID may also be a visible text: its clickable
 *                      view is clicked)
 *   item:ID=N          clicks row N of a list or grid (a pull-down list's row 0 is its header), or
 *                      picks choice N of a spinner
 *   marker:N           taps marker N of the map (bmapView; the stand-in map draws no markers)
 *   drag:ID=DY         drags a view by DY px (a wheel picker: up is negative)
 *   post:PATH?PARAMS   posts to the stand-in server (an act of the park's staff, e.g.
 *                      /admin/memberApplyCheck.xview?applyId=701&pass=Y); beside login: steps,
 *                      before the first screen opens
 *   back               the back key
 *   wait:MS            lets time pass
 */
public class StartApp {

	public static void main(String[] args) throws Exception {
		System.setProperty("robolectric.usePreinstrumentedJars", "false");
		StubServer server = new StubServer(Store.seeded()).start(Integer.getInteger("port", 0));
		server.pointAppHere();
		System.getProperties().put("start.server", server);
		System.setProperty("start.args", String.join("\u0001", args));
		Result result = new JUnitCore().run(Session.class);
		for (Failure f : result.getFailures()) {
			System.out.println(f.getTrace());
		}
		server.stop();
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	/** One run of the app in a Robolectric sandbox (a nested class, so surefire skips it). */
	@RunWith(RobolectricTestRunner.class)
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Config(qualifiers = "w360dp-h640dp")
	public static class Session {

		private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
		private final List<Integer> requestCodes = new ArrayList<>();
		private int shot;
		private int toasts;
		private boolean closed;

		@Test
		public void run() throws Exception {
			Application app = RuntimeEnvironment.getApplication();
			// a phone's storage is mounted (the map starts its navigation engine there)
			org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
			String[] args = System.getProperty("start.args").isEmpty() ? new String[0]
					: System.getProperty("start.args").split("\u0001");
			int first = 0;
			Intent intent = new Intent(Intent.ACTION_MAIN);
			if (args.length > 0 && !args[0].contains(":") && !args[0].equals("back")) {
				intent.setClassName(app, args[0]);
				first = 1;
			} else {
				intent.addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
				ResolveInfo launcher = app.getPackageManager().queryIntentActivities(intent, 0).get(0);
				intent.setClassName(app, launcher.activityInfo.name);
			}
			for (int i = first; i < args.length && args[i].matches("(extra|data):.*"); i++, first++) {
				if (args[i].startsWith("data:")) {
					intent.setData(android.net.Uri.parse(args[i].substring(5)));
					continue;
				}
				String[] kv = args[i].substring(6).split("=", 2);
				if (kv[1].startsWith("int:")) {
					intent.putExtra(kv[0], Integer.parseInt(kv[1].substring(4)));
				} else if (kv[1].startsWith("double:")) {
					intent.putExtra(kv[0], Double.parseDouble(kv[1].substring(7)));
				} else if (kv[1].startsWith("json:")) {
					String[] cj = kv[1].substring(5).split(":", 2);
					intent.putExtra(kv[0], (android.os.Parcelable) new com.google.gson.Gson().fromJson(cj[1], Class.forName(cj[0])));
				} else {
					intent.putExtra(kv[0], kv[1]);
				}
			}
			for (int i = first; i < args.length && args[i].matches("(login|post):.*"); i++, first++) {
				if (args[i].startsWith("login:")) {
					login(args[i].substring(6));
				} else {
					post(args[i].substring(5));
				}
			}
			System.out.println("Started " + app.getClass().getName());
			open(intent, -1);
			show("start");
			for (int i = first; i < args.length; i++) {
				step(args[i]);
				show(args[i]);
			}
		}

		private void step(String s) throws Exception {
			Activity top = top();
			if (s.equals("back")) {
				top.onBackPressed();
			} else if (s.startsWith("wait:")) {
				settle(Long.parseLong(s.substring(5)));
				return;
			} else if (s.startsWith("click:")) {
				View v = view(top, s.substring(6));
				if (v.isClickable()) {
					v.performClick();
				} else {
					System.out.println("  not clickable: a tap does nothing");
				}
			} else if (s.startsWith("item:")) {
				String[] kv = s.substring(5).split("=", 2);
				android.widget.AdapterView<?> list = list(view(top, kv[0]));
				int n = Integer.parseInt(kv[1]);
				if (list instanceof android.widget.Spinner) {
					((android.widget.Spinner) list).setSelection(n);
				} else {
					list.performItemClick(list.getChildAt(n - list.getFirstVisiblePosition()), n, list.getItemIdAtPosition(n));
				}
			} else if (s.startsWith("marker:")) {
				com.baidu.mapapi.map.BaiduMap map = ((com.baidu.mapapi.map.MapView) view(top, "bmapView")).getMap();
				map.clickMarker(map.getMarkers().get(Integer.parseInt(s.substring(7))));
			} else if (s.startsWith("drag:")) {
				String[] kv = s.substring(5).split("=", 2);
				View v = view(top, kv[0]);
				float x = v.getWidth() / 2f, y = v.getHeight() / 2f, dy = Float.parseFloat(kv[1]);
				long t = android.os.SystemClock.uptimeMillis();
				v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
				v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_MOVE, x, y + dy, 0));
				v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_UP, x, y + dy, 0));
			} else if (s.startsWith("type:")) {
				String[] kv = s.substring(5).split("=", 2);
				String text = kv[1].startsWith("@sms:")
						? serverFind("smsCodes", "phone", kv[1].substring(5), "code") : kv[1];
				View v = view(top, kv[0]);
				if (v instanceof android.widget.RatingBar) {
					((android.widget.RatingBar) v).setRating(Float.parseFloat(text));
				} else {
					((EditText) v).setText(text);
				}
			} else if (s.startsWith("post:")) {
				post(s.substring(5));
			} else {
				throw new IllegalArgumentException("unknown step " + s);
			}
			settle(1500);
		}

		/** Someone else's act at the server (the park's on-site check of an application). */
		private static void post(String pathAndQuery) throws Exception {
			Object server = System.getProperties().get("start.server"); // of the class loader outside
			java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(
					server.getClass().getMethod("url").invoke(server) + pathAndQuery).openConnection();
			c.setRequestMethod("POST");
			System.out.println("  server: " + new String(c.getInputStream().readAllBytes(), "UTF-8"));
		}

		/** Runs the main looper while the app's request threads work, following started screens. */
		private void settle(long ms) throws InterruptedException {
			long end = System.currentTimeMillis() + ms;
			while (System.currentTimeMillis() < end) {
				// the app's clock goes on with the real one (its delayed messages come due)
				shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
				follow();
				Thread.sleep(50);
			}
		}

		private void follow() {
			Activity top = top();
			// every start is logged twice (for results and for the application), latest first:
			// open them in the order the app started them
			List<org.robolectric.shadows.ShadowActivity.IntentForResult> started = new ArrayList<>();
			for (org.robolectric.shadows.ShadowActivity.IntentForResult f;
					(f = shadowOf(top).getNextStartedActivityForResult()) != null;) {
				started.add(0, f);
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			}
			for (org.robolectric.shadows.ShadowActivity.IntentForResult f : started) {
				if (f.intent.getComponent() != null) {
					open(f.intent, f.requestCode);
				} else {
					System.out.println("  (intent for another app: " + f.intent + ")");
				}
			}
			Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
			if (service != null) {
				System.out.println("  service started: " + service.getComponent().getClassName());
				try {
					Robolectric.buildService(Class.forName(service.getComponent().getClassName())
							.asSubclass(android.app.Service.class), service).create().startCommand(0, 1);
				} catch (ClassNotFoundException e) {
					throw new IllegalStateException(e);
				}
			}
			top = top();
			if (top.isFinishing() && stack.size() > 1) {
				ActivityController<? extends Activity> done = stack.remove(stack.size() - 1);
				int requestCode = requestCodes.remove(requestCodes.size() - 1);
				done.pause().stop().destroy();
				System.out.println("  finished " + top.getClass().getSimpleName());
				if (requestCode >= 0) {
					shadowOf(top()).receiveResult(done.getIntent(), shadowOf(top).getResultCode(),
							shadowOf(top).getResultIntent());
				}
				stack.get(stack.size() - 1).resume();
			} else if (top.isFinishing() && !closed) {
				closed = true;
				System.out.println("  finished " + top.getClass().getSimpleName() + ": the app's last screen closed");
			}
		}

		@SuppressWarnings("unchecked")
		private void open(Intent intent, int requestCode) {
			try {
				Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(
						intent.getComponent().getClassName());
				if (!stack.isEmpty()) {
					stack.get(stack.size() - 1).pause().stop();
				}
				System.out.println("  opens " + cls.getSimpleName());
				stack.add(Robolectric.buildActivity(cls, intent).setup());
				requestCodes.add(requestCode);
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
		}

		/** The list that is the view or lies inside it. */
		private static android.widget.AdapterView<?> list(View v) {
			if (v instanceof android.widget.AdapterView) {
				return (android.widget.AdapterView<?>) v;
			}
			for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
				android.widget.AdapterView<?> inner = list(((ViewGroup) v).getChildAt(i));
				if (inner != null) {
					return inner;
				}
			}
			return null;
		}

		private Activity top() {
			return stack.get(stack.size() - 1).get();
		}

		/** The view with the id (or showing the text): a shown dialog's first, then the screen's visible ones. */
		private View view(Activity a, String idName) {
			int id = a.getResources().getIdentifier(idName, "id", a.getPackageName());
			java.util.function.Predicate<View> match = id != 0 ? v -> v.getId() == id
					: v -> v instanceof TextView && ((TextView) v).getText().toString().equals(idName);
			List<Dialog> dialogs = showing(a);
			View v = null;
			for (int i = dialogs.size() - 1; v == null && i >= 0; i--) {
				v = visible(dialogs.get(i).getWindow().getDecorView(), match);
			}
			v = v != null ? v : visible(a.getWindow().getDecorView(), match);
			v = v != null || id == 0 ? v : a.findViewById(id);
			while (id == 0 && v != null && !v.isClickable() && v.getParent() instanceof View) {
				v = (View) v.getParent();
			}
			if (v == null) {
				throw new IllegalArgumentException("no view " + idName + " on " + a.getClass().getSimpleName());
			}
			return v;
		}

		/** The screen's dialogs that are up, oldest first. */
		private static List<Dialog> showing(Activity a) {
			List<Dialog> out = new ArrayList<>();
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				android.content.Context owner = d.getContext();
				while (!(owner instanceof Activity) && owner instanceof android.content.ContextWrapper) {
					owner = ((android.content.ContextWrapper) owner).getBaseContext();
				}
				if (d.isShowing() && (owner == a || !(owner instanceof Activity))) {
					out.add(d);
				}
			}
			return out;
		}

		/** The first visible view that matches, or null. */
		private static View visible(View v, java.util.function.Predicate<View> match) {
			if (v.getVisibility() != View.VISIBLE) {
				return null;
			}
			if (match.test(v)) {
				return v;
			}
			for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
				View found = visible(((ViewGroup) v).getChildAt(i), match);
				if (found != null) {
					return found;
				}
			}
			return null;
		}

		/** Prints the screen's visible texts and new toasts, and saves a screenshot. */
		private void show(String step) throws Exception {
			Activity a = top();
			System.out.println("== " + step + ": " + a.getClass().getName());
			View root = a.getWindow().getDecorView();
			print(root, "  ");
			for (Dialog dialog : showing(a)) {
				System.out.println("  dialog:");
				print(dialog.getWindow().getDecorView(), "    ");
			}
			android.app.NotificationManager notifications = (android.app.NotificationManager) a
					.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
			for (android.app.Notification n : shadowOf(notifications).getAllNotifications()) {
				System.out.println("  notification: " + n.extras.getCharSequence(android.app.Notification.EXTRA_TITLE)
						+ " / " + n.extras.getCharSequence(android.app.Notification.EXTRA_TEXT));
			}
			List<android.widget.Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
			for (; toasts < shown.size(); toasts++) {
				System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
			}
			Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
					Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			File dir = new File("target/screenshots");
			dir.mkdirs();
			File png = new File(dir, "start-" + (shot++) + ".png");
			try (FileOutputStream out = new FileOutputStream(png)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("  screenshot: " + png.getPath());
		}

		private void print(View v, String indent) {
			if (v.getVisibility() != View.VISIBLE) {
				return;
			}
			String id = v.getId() > 0 && v.getId() >>> 24 == 0x7f
					? v.getResources().getResourceEntryName(v.getId()) : "";
			if (v instanceof TextView) {
				TextView t = (TextView) v;
				String text = t.getText().length() > 0 ? t.getText().toString()
						: t.getHint() != null ? "(" + t.getHint() + ")" : "";
				if (!text.isEmpty() || !id.isEmpty()) {
					System.out.println(indent + v.getClass().getSimpleName() + (id.isEmpty() ? "" : " #" + id)
							+ " \"" + text.replace("\n", " / ") + "\"");
				}
			} else if (v instanceof android.webkit.WebView) {
				System.out.println(indent + "WebView" + (id.isEmpty() ? "" : " #" + id) + " loaded "
						+ shadowOf((android.webkit.WebView) v).getLastLoadedUrl());
			} else if (!id.isEmpty()) {
				System.out.println(indent + v.getClass().getSimpleName() + " #" + id);
			}
			if (v instanceof ViewGroup) {
				ViewGroup g = (ViewGroup) v;
				for (int i = 0; i < g.getChildCount(); i++) {
					print(g.getChildAt(i), indent + (id.isEmpty() ? "" : "  "));
				}
			}
		}

		/** Saves the session of a seeded user as a restart finds it: the prefs and the server's session. */
		private void login(String phone) throws Exception {
			String id = serverFind("users", "phone", phone, "id");
			String uuid = serverFind("users", "phone", phone, "uuid");
			com.calsaro.parking.utils.PreferenceUtils prefs = com.calsaro.parking.utils.PreferenceUtils.getInstance();
			prefs.setPhone(phone);
			prefs.setUserID(id);
			prefs.setUUID(uuid);
			com.parking.MyInfoPersist.phone = phone;
			com.parking.MyInfoPersist.id = id;
			com.parking.MyInfoPersist.uuid = uuid;
			com.calsaro.parking.network.NetworkOperation.Login(phone, uuid, "");
		}

		/** A field of a record in the server's state (the server lives outside this sandbox). */
		private static String serverFind(String table, String field, String value, String key) throws Exception {
			Object server = System.getProperties().get("start.server");
			Object store = server.getClass().getField("store").get(server);
			Object row = store.getClass().getMethod("find", String.class, String.class, String.class)
					.invoke(store, table, field, value);
			return row == null ? "" : String.valueOf(((java.util.Map<?, ?>) row).get(key));
		}
	}
}
