package com.evmero.eyetv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.evmero.eyetv.common.R;
import com.evmero.eyetv.factory.data.onlineepg.response.E3BritevanServicesAuthorization;
import com.evmero.eyetv.service.epg.NetEpgUpdateService;
import com.evmero.eyetv.sharedprefrence.OnlineEpgSharedPreference;
import com.evmero.eyetv.ui.activity.SettingActivity;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.util.function.BooleanSupplier;

import servers.EpgVendor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OnlineEpgTest {
	EpgVendor vendor;

	@Before
	public void startVendor() throws Exception {
		vendor = new EpgVendor(443);
	}

	@After
	public void stopVendor() {
		vendor.stop();
	}

	@Test
	public void newAccountIsCreatedAndSignedInWithTokenAndExpiry() throws Exception {
		onlineEpgPage();
		click(popupView(R.id.ll_popup_setting_online_epg_account));
		fillAccount("new.user@mail.example", "secret123");
		click(popupView(R.id.btn_popup_setting_online_epg_frag_account_create));
		E3BritevanServicesAuthorization auth = E3BritevanServicesAuthorization.getInstance();
		await(() -> vendor.accounts.containsKey("new.user@mail.example") && vendor.accounts.get("new.user@mail.example").token != null
				&& vendor.accounts.get("new.user@mail.example").token.equals(field(auth, "mTVGuideAuthorizationToken")));
		assertEquals(vendor.accounts.get("new.user@mail.example").expires.toString(), field(auth, "mTVGuideAuthorizationExpirationDate"));
		assertEquals(102, auth.accountStatu);
		assertEquals("new.user@mail.example", OnlineEpgSharedPreference.getInstance().getOnlineEpgAcount());
		assertEquals(NetEpgUpdateService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
	}

	// --- the user's steps

	/** From the start: home, then Settings, which opens on the page the user had open last: Online EPG. */
	static Activity onlineEpgPage() throws Exception {
		Activity home = AppDriver.startToHome();
		SettingActivity.Fragment.SETTING_CURRENT_POSITION = SettingActivity.Fragment.SETTING_ONLINE_EPG;
		click(withText(home, "Settings"));
		Activity settings = AppDriver.follow(home);
		click(settings.findViewById(R.id.tv_setting_online_epg_account));
		return settings;
	}

	static void fillAccount(String email, String pwd) {
		((EditText) popupView(R.id.ll_popup_setting_online_epg_account_name).findViewById(R.id.tv_item_simple_edit_text)).setText(email);
		((EditText) popupView(R.id.ll_popup_setting_online_epg_account_pwd).findViewById(R.id.tv_item_simple_edit_text)).setText(pwd);
	}

	static View popupView(int id) {
		View v = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
		assertNotNull(v);
		return v;
	}

	static void click(View v) {
		while (!v.hasOnClickListeners()) v = (View) v.getParent();
		v.performClick();
		AppDriver.idle(100);
	}

	static View withText(Activity a, String text) {
		View v = find(a.getWindow().getDecorView(), text);
		assertNotNull(text, v);
		return v;
	}

	private static View find(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null) return f;
			}
		}
		return null;
	}

	/** Lets the app's network threads and main looper run until the condition holds (10 s at most). */
	static void await(BooleanSupplier done) throws Exception {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			AppDriver.idle(50);
		}
		assertTrue(done.getAsBoolean());
	}

	static Object field(Object o, String name) {
		try {
			Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
