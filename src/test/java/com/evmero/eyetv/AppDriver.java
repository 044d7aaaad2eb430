package com.evmero.eyetv;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import com.evmero.eyetv.app.Globals;
import com.evmero.eyetv.ui.activity.PlayViewActivity;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

/** Plays the host's part for tests and the start: launches, grants, follows started screens. */
public class AppDriver {

	public static final String[] PERMISSIONS = { Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
			Manifest.permission.ACCESS_COARSE_LOCATION };

	/** The controller of the screen built last, to pause and resume it as the system would. */
	public static ActivityController<? extends Activity> shown;

	/** The manifest's launcher activity, as the home screen would start it. */
	public static Activity launch() throws Exception {
		// Each test has a new application, but the app's static state outlives it: start as a new process.
		Globals.removeAllDevices(false);
		ReflectionHelpers.setStaticField(Globals.class, "mWifiScanReceiver", null);
		PlayViewActivity.mPlayerInitialized = false; // a play screen left shown by a test was never paused to release it
		Application app = RuntimeEnvironment.getApplication();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		ResolveInfo info = app.getPackageManager().queryIntentActivities(main, 0).get(0);
		main.setClassName(app, info.activityInfo.name);
		@SuppressWarnings("unchecked")
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
		return (shown = Robolectric.buildActivity(cls, main).setup()).get();
	}

	/** From the start to the screen after the splash, with the permissions a user allows. */
	public static Activity startToHome() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
		Activity splash = launch();
		idle(3000);
		return follow(splash);
	}

	/** Builds the activity that the given one started last, as the system would show it. */
	public static Activity follow(Activity from) throws Exception {
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (next == null) next = shadowOf(from).getNextStartedActivity();
		if (next == null) return null;
		@SuppressWarnings("unchecked")
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
		Activity a = (shown = Robolectric.buildActivity(cls, next).setup()).get();
		surfaces(a.getWindow().getDecorView());
		idle(100);
		return a;
	}

	/** The system's part for a shown SurfaceView: its surface is created and sized. */
	static void surfaces(View v) {
		if (v instanceof SurfaceView) {
			final Surface surface = new Surface(new SurfaceTexture(0));
			ShadowSurfaceView.FakeSurfaceHolder holder = new ShadowSurfaceView.FakeSurfaceHolder() {
				@Override
				public Surface getSurface() { return surface; }
			};
			for (SurfaceHolder.Callback c : shadowOf((SurfaceView) v).getFakeSurfaceHolder().getCallbacks()) {
				c.surfaceCreated(holder);
				c.surfaceChanged(holder, PixelFormat.RGBX_8888, 1920, 1080);
			}
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) surfaces(((ViewGroup) v).getChildAt(i));
		}
	}

	/** The phone's address on the test network: eth0 of the test namespace (netns/bin/java). */
	public static InetAddress phoneAddress() throws Exception {
		return NetworkInterface.getByName("eth0").inetAddresses().filter(a -> a instanceof Inet4Address).findFirst().get();
	}

	/**
	 * The phone's Wi-Fi link to the test network (SSID "TestNet", gateway 10.77.0.1) goes up or
	 * down, as the system reports it, with the connectivity broadcast.
	 */
	public static void wifi(boolean up) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = ShadowNetworkInfo.newInstance(up ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, up ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, info);
		shadowOf(cm).setActiveNetworkInfo(up ? info : null);
		WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		DhcpInfo dhcp = new DhcpInfo();
		WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
		if (up) {
			dhcp.ipAddress = lowFirst(phoneAddress());
			dhcp.gateway = dhcp.serverAddress = lowFirst(InetAddress.getByName("10.77.0.1"));
			dhcp.netmask = 0x00FFFFFF;
			shadowOf(wifiInfo).setInetAddress(phoneAddress());
			shadowOf(wifiInfo).setSSID("TestNet");
		}
		shadowOf(wm).setDhcpInfo(dhcp);
		shadowOf(wm).setConnectionInfo(wifiInfo);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle(100);
	}

	/** An IPv4 address as Android's DhcpInfo holds it: first octet lowest. */
	private static int lowFirst(InetAddress a) {
		byte[] b = a.getAddress();
		return (b[0] & 0xFF) | (b[1] & 0xFF) << 8 | (b[2] & 0xFF) << 16 | (b[3] & 0xFF) << 24;
	}

	/** Keeps the main looper going until the condition holds; false after ms of real time. */
	public static boolean waitFor(BooleanSupplier condition, long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) return false;
			idle(50);
			Thread.sleep(50);
		}
		return true;
	}

	public static void idle(long ms) {
		ShadowLooper.idleMainLooper(ms, java.util.concurrent.TimeUnit.MILLISECONDS);
	}

	/** Runs the main looper until the condition holds (the engine calls back on threads of its own); false after 5 s. */
	public static boolean await(java.util.function.BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
			idle(10);
		}
		return condition.getAsBoolean();
	}

	/** Every shown text of the screen, in view order. */
	public static List<String> texts(Activity a) {
		List<String> out = new ArrayList<>();
		collect(a.getWindow().getDecorView(), out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
		}
	}

	public static void shot(Activity a, String file) throws Exception {
		View v = a.getWindow().getDecorView().getRootView();
		Bitmap b = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		try (FileOutputStream o = new FileOutputStream(file)) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
	}
}
