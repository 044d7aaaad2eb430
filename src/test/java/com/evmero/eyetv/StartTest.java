/*
 * Robolectric tests of the app's start. A normal launch must reach EyeTVMainActivity with five
 * home tiles, and a launch with the app's permissions denied must end on a finishing splash screen
 * with a hint toast.
 */
package com.evmero.eyetv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.evmero.eyetv.common.R;
import com.evmero.eyetv.ui.activity.EyeTVMainActivity;
import com.evmero.eyetv.ui.activity.SplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void startReachesHomeScreenWithFiveTiles() throws Exception {
		Activity home = AppDriver.startToHome();
		assertTrue(home instanceof EyeTVMainActivity);
		RecyclerView tiles = home.findViewById(R.id.recycler_main);
		// Five tiles; SettingsTest opens the fifth through position 4.
		assertEquals(5, tiles.getAdapter().getItemCount());
		assertTrue(AppDriver.texts(home).contains("Live TV"));
	}

	@Test
	public void deniedPermissionShowsHintAndCloses() throws Exception {
		// Denied before launch, so the splash screen's permission check fails.
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(AppDriver.PERMISSIONS);
		Activity splash = AppDriver.launch();
		AppDriver.idle(3000);
		// If the splash has not finished within 3 s of idling, it is waiting on its permission
		// request, which is answered below with Deny.
		if (!splash.isFinishing()) {
			// The system's dialog: the user taps Deny (not "never ask again", so a rationale is due).
			for (String p : AppDriver.PERMISSIONS) shadowOf(splash.getPackageManager()).setShouldShowRequestPermissionRationale(p, true);
			org.robolectric.shadows.ShadowActivity.PermissionsRequest req = shadowOf(splash).getLastRequestedPermission();
			// One denied result for each requested permission, so the arrays passed to
			// onRequestPermissionsResult match in length.
			int[] denied = new int[req.requestedPermissions.length];
			java.util.Arrays.fill(denied, android.content.pm.PackageManager.PERMISSION_DENIED);
			splash.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, denied);
			AppDriver.idle(100);
		}
		assertTrue(splash instanceof SplashScreenActivity);
		assertTrue(splash.isFinishing());
		// The hint's format string is filled with the app name.
		assertEquals(String.format(splash.getString(R.string.permission_require_hint), splash.getString(R.string.app_name)),
				ShadowToast.getTextOfLatestToast());
	}
}
