package com.evnolix.test;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.calsaro.parking.network.NetworkOperation;
import com.calsaro.parking.utils.PreferenceUtils;
import com.evnolix.server.StubServer;
import com.evnolix.server.Store;
import com.parking.MyInfoPersist;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

/**
 * Each test gets a fresh stand-in server (seeded state, a free port on 127.0.0.1) that the app's
 * settings point at, and the app's in-memory session as a new process has it.
 */
public class ServerRule extends ExternalResource {

	public StubServer server;

	@Override
	protected void before() throws Throwable {
		server = new StubServer(Store.seeded()).start(0);
		server.pointAppHere();
		// a new process: no static state is left from the test before
		Field prefs = PreferenceUtils.class.getDeclaredField("mPreferenceUtils");
		prefs.setAccessible(true);
		prefs.set(null, null);
		MyInfoPersist.plateNumerList.clear();
		MyInfoPersist.mCookieStore = null;
		MyInfoPersist.channelId = null;
		RuntimeEnvironment.getApplication().onCreate();
	}

	@Override
	protected void after() {
		// replies still on their way are handled within this test, not while the next one starts
		for (int i = 0; i < 5; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		server.stop();
		// the location a test gave the stand-in device
		System.clearProperty("parking.location");
	}

	/** A record of the server's state. */
	public Map<String, Object> find(String table, String field, String value) {
		return server.store.find(table, field, value);
	}

	/**
	 * Logs a seeded user in as the app does after a restart: the saved phone and uuid, then
	 * Login with the uuid (which sets the session cookie).
	 */
	public void login(String phone) throws Exception {
		Map<String, Object> user = find("users", "phone", phone);
		PreferenceUtils.getInstance().setPhone(phone);
		PreferenceUtils.getInstance().setUserID(Store.text(user.get("id")));
		PreferenceUtils.getInstance().setUUID(Store.text(user.get("uuid")));
		MyInfoPersist.phone = phone;
		MyInfoPersist.id = Store.text(user.get("id"));
		MyInfoPersist.uuid = Store.text(user.get("uuid"));
		if (!"Y".equals(NetworkOperation.Login(phone, MyInfoPersist.uuid, "").getString("status"))) {
			throw new IllegalStateException("login refused");
		}
	}

	/** Runs the main looper until the condition holds (the app's requests run on threads). */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
