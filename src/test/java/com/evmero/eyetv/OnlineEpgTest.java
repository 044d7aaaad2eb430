/*
 * Robolectric tests that drive the app's Online EPG screens the way a user would. They tap views
 * in the latest popup window and type into its edit fields, against an EpgVendor created on port
 * 443 before each test and stopped after it. Every step goes through click, which idles the main
 * looper, and await, which polls a condition while the app's network threads and looper run.
 * Results are checked in the vendor's account records, the app's singletons (authorization, shared
 * preference) and the greenDAO tables. onlineEpgPage writes a static page position that decides
 * where Settings opens.
 */
package com.evmero.eyetv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.evmero.eyetv.common.R;
import com.evmero.eyetv.factory.data.onlineepg.OnlineEPGRepository;
import com.evmero.eyetv.factory.data.onlineepg.response.E3BritevanServicesAuthorization;
import com.evmero.eyetv.service.epg.NetEpgUpdateService;
import com.evmero.eyetv.service.epg.db.DBWrapper;
import com.evmero.eyetv.service.epg.db.GreenDaoManager;
import com.evmero.eyetv.service.epg.db.GreenDaoUtils;
import com.evmero.eyetv.service.epg.db.OnlineEpgEntry;
import com.evmero.eyetv.service.epg.db.OnlineEpgEntryDao;
import com.evmero.eyetv.settings.Settings;
import com.evmero.eyetv.sharedprefrence.OnlineEpgSharedPreference;
import com.evmero.eyetv.ui.activity.SettingActivity;
import com.evmero.eyetv.utils.DateUtils;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.util.List;
import java.util.stream.Collectors;
import java.util.function.BooleanSupplier;

import standins.EpgVendor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OnlineEpgTest {
	/**
	 * A new vendor for every test, so accounts, sold keys and edition never carry over from one
	 * test to the next.
	 */
	EpgVendor vendor;

	@Before
	public void startVendor() throws Exception {
		vendor = new EpgVendor(443);
	}

	@After
	public void stopVendor() {
		// Runs after each test even when it fails, so no vendor from an earlier test stays running
		// into the next.
		vendor.stop();
	}

	@Test
	public void newAccountIsCreatedAndSignedInWithTokenAndExpiry() throws Exception {
		onlineEpgPage();
		click(popupView(R.id.ll_popup_setting_online_epg_account));
		fillAccount("new.user@mail.example", "secret123");
		click(popupView(R.id.btn_popup_setting_online_epg_frag_account_create));
		E3BritevanServicesAuthorization auth = E3BritevanServicesAuthorization.getInstance();
		// The vendor's token must equal the token the app keeps in a private field, read by
		// reflection; the null check first keeps equals off a token not yet issued.
		await(() -> vendor.accounts.containsKey("new.user@mail.example") && vendor.accounts.get("new.user@mail.example").token != null
				&& vendor.accounts.get("new.user@mail.example").token.equals(field(auth, "mTVGuideAuthorizationToken")));
		// The app keeps the expiry as a string, so the vendor's LocalDate is compared in its
		// toString form.
		assertEquals(vendor.accounts.get("new.user@mail.example").expires.toString(), field(auth, "mTVGuideAuthorizationExpirationDate"));
		assertEquals(102, auth.accountStatu);
		assertEquals("new.user@mail.example", OnlineEpgSharedPreference.getInstance().getOnlineEpgAcount());
		// Signing in must also have asked for NetEpgUpdateService to start; the helper takes that
		// intent from the started-service queue.
		assertNotNull(startedUpdateService());
	}

	@Test
	public void refusalsReachTheUser() throws Exception {
		// Valid for a year, so only the password decides the sign-in answer.
		vendor.addAccount("taken@mail.example", "right123", LocalDate.now().plusYears(1));
		Activity settings = onlineEpgPage();
		click(popupView(R.id.ll_popup_setting_online_epg_account));
		fillAccount("taken@mail.example", "wrong123");
		click(popupView(R.id.btn_popup_ok));
		await(() -> "Login/password is invalid.".equals(ShadowToast.getTextOfLatestToast()));
		// The second attempt starts again from the page's Account entry and goes down the create
		// path, where the address is already registered.
		click(settings.findViewById(R.id.tv_setting_online_epg_account));
		click(popupView(R.id.ll_popup_setting_online_epg_account));
		fillAccount("taken@mail.example", "other123");
		click(popupView(R.id.btn_popup_setting_online_epg_frag_account_create));
		await(() -> "Email already registered.".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void expiredAccountIsOfferedTheRenewalAndASoldKeyRenewsIt() throws Exception {
		// Expired since yesterday, so the password is right but the app must offer the renewal
		// popup.
		EpgVendor.Account account = vendor.addAccount("late@mail.example", "secret123", LocalDate.now().minusDays(1));
		String key = vendor.sellRenewalKey();
		Activity settings = onlineEpgPage();
		click(popupView(R.id.ll_popup_setting_online_epg_account));
		fillAccount("late@mail.example", "secret123");
		click(popupView(R.id.btn_popup_ok));
		await(() -> latestPopup().findViewById(R.id.ll_popup_setting_online_epg_renewal) != null);
		// A key the vendor never sold: the app must show an Invalid Key message popup and not
		// renew.
		renew("AAAAA-BBBBBBB-CCCCCCC-DDDDDDD");
		await(() -> latestPopup().findViewById(R.id.tv_popup_message) != null);
		assertEquals("Invalid Key", ((TextView) popupView(R.id.tv_popup_message)).getText().toString());
		// After the message popup, renewal is reopened from the page's own entry.
		click(settings.findViewById(R.id.tv_setting_online_epg_renewal));
		renew(key);
		await(() -> "Your account renewal success.".equals(ShadowToast.getTextOfLatestToast()));
		// The sold key must have moved the vendor's expiry past today.
		assertTrue(account.expires.isAfter(LocalDate.now()));
	}

	@Test
	public void guideOnlineFlowStoresTwoWeeksForTheLineupAndShowsThem() throws Exception {
		vendor.addAccount("viewer@mail.example", "secret123", LocalDate.now().plusYears(1));
		// Credentials are stored as after an earlier sign-in, so the guide's online popup is
		// reached without the Settings account page.
		OnlineEpgSharedPreference.getInstance().setOnlineEpgAcount("viewer@mail.example");
		OnlineEpgSharedPreference.getInstance().setOnlineEpgPwd("secret123");
		// Emptied first so the counts below see only this download.
		clearDb();
		Activity home = AppDriver.startToHome();
		LiveTvTest.scan(0, 474000);
		click(withText(home, "EPG"));
		Activity guide = AppDriver.follow(home);
		click(((ViewGroup) guide.findViewById(R.id.epg_channels)).getChildAt(0));
		click(popupView(R.id.ll_popup_guide_epg_online));
		// The popup first shows the provider for the zip code it starts with; entering another
		// must reload it.
		awaitText(R.id.tv_popup_guide_epg_online_provider, "Antenna 55555");
		click(popupView(R.id.tv_popup_guide_epg_online_zip_code));
		((EditText) popupView(R.id.et_dialog)).setText("90210");
		click(popupView(R.id.btn_popup_ok));
		awaitText(R.id.tv_popup_guide_epg_online_provider, "Antenna 90210");
		View online = latestPopup();
		click(popupView(R.id.tv_popup_guide_epg_online_provider));
		// Row 1 of the provider list is the cable provider; choosing it also resets the lineup to
		// its first entry.
		clickRow(1);
		await(() -> "Cable 90210 Cable 1".equals(text(online, R.id.tv_popup_guide_epg_online_provider) + " "
				+ text(online, R.id.tv_popup_guide_epg_online_channel_lineup)));
		click(online.findViewById(R.id.tv_popup_guide_epg_online_channel_lineup));
		clickRow(2);
		assertEquals("Cable 3", text(online, R.id.tv_popup_guide_epg_online_channel_lineup));
		click(online.findViewById(R.id.btn_popup_ok));
		await(() -> AppDriver.texts(guide).contains("Evening News"));
		List<OnlineEpgEntry> stored = GreenDaoUtils.getOnlineEpgEntryDao().loadAll();
		// Fourteen days of twelve programmes each: 14 × 12 = 168 rows, spread over 14 distinct
		// start dates.
		assertEquals(14 * 12, stored.size());
		assertEquals("203", stored.get(0).getSource_ID());
		assertEquals(14, stored.stream().map(OnlineEpgEntry::getStart_date).distinct().count());
		// The channel is mapped to source 203, the same id the stored entries carry.
		assertEquals("203", GreenDaoUtils.getChannelSourceDao().loadAll().get(0).getSource_ID());
		// Another lineup whose provider and source ids join to the same digits is a source of its own.
		GreenDaoUtils.getEpgSourceDao().insertOrReplace(DBWrapper.getInstance().getEpgSource("3", "220", 0, 0, "", 1209600000L, 2));
		// A count of 2 shows insertOrReplace added a row rather than replacing the guide's source.
		assertEquals(2, GreenDaoUtils.getEpgSourceDao().count());
	}

	@Test
	public void updateNowReplacesTheLastDaysProgrammes() throws Exception {
		Activity settings = signedInWithTwoWeeksStored();
		// From here the vendor serves titles ending "(edition 2)", so only a new download can
		// bring them into the table.
		vendor.edition = 2;
		click(settings.findViewById(R.id.tv_setting_online_epg_setting));
		click(popupView(R.id.ll_popup_setting_online_epg_update_way));
		click(popupView(R.id.btn_popup_setting_online_epg_frag_setting_update_now));
		// The unchanged count proves the last day's rows were replaced, not added to.
		await(() -> lastDayTitles().stream().allMatch(t -> t.endsWith("(edition 2)")));
		assertEquals(14 * 12, GreenDaoUtils.getOnlineEpgEntryDao().count());
	}

	@Test
	public void dailyUpdateServiceRunsOnlyWhenSetToEveryDay() throws Exception {
		Activity settings = signedInWithTwoWeeksStored();
		vendor.edition = 2;
		// The intent the sign-in started, while in Manual mode; run with start id 1, the service
		// must leave the stored titles as they were.
		ServiceController<NetEpgUpdateService> manual = Robolectric.buildService(NetEpgUpdateService.class, startedUpdateService());
		manual.create().startCommand(0, 1);
		// The sleep and idling give any download a second to land before the check, so noneMatch
		// means none ran.
		Thread.sleep(1000);
		AppDriver.idle(100);
		assertTrue(lastDayTitles().stream().noneMatch(t -> t.endsWith("(edition 2)")));
		manual.destroy();
		click(settings.findViewById(R.id.tv_setting_online_epg_setting));
		click(popupView(R.id.ll_popup_setting_online_epg_update_way));
		click(popupView(R.id.ll_popup_setting_online_epg_update_every_day));
		// Choosing every day started the service again; that intent, run with start id 2, must
		// bring in edition 2.
		ServiceController<NetEpgUpdateService> daily = Robolectric.buildService(NetEpgUpdateService.class, startedUpdateService());
		daily.create().startCommand(0, 2);
		await(() -> lastDayTitles().stream().allMatch(t -> t.endsWith("(edition 2)")));
		daily.destroy();
	}

	// --- the user's steps

	/** From the start: home, then Settings, which opens on the page the user had open last: Online EPG. */
	static Activity onlineEpgPage() throws Exception {
		Activity home = AppDriver.startToHome();
		// Static position that Settings reads when it opens; it is set before the tap so Settings
		// opens on Online EPG.
		SettingActivity.Fragment.SETTING_CURRENT_POSITION = SettingActivity.Fragment.SETTING_ONLINE_EPG;
		click(withText(home, "Settings"));
		Activity settings = AppDriver.follow(home);
		// Leaves the Account popup open, the one every caller taps into next.
		click(settings.findViewById(R.id.tv_setting_online_epg_account));
		return settings;
	}

	/** A user who signed in on the Online EPG page and downloaded two weeks for a lineup in the guide. */
	Activity signedInWithTwoWeeksStored() throws Exception {
		vendor.addAccount("daily@mail.example", "secret123", LocalDate.now().plusYears(1));
		clearDb();
		Settings.Global.OnlineEPGUpdateWay.setValue("Manual");
		Activity settings = onlineEpgPage();
		click(popupView(R.id.ll_popup_setting_online_epg_account));
		fillAccount("daily@mail.example", "secret123");
		click(popupView(R.id.btn_popup_ok));
		// Waits for the same account status 102 and vendor token that the account-creation test
		// checks before going on.
		await(() -> E3BritevanServicesAuthorization.getInstance().accountStatu == 102 && vendor.accounts.get("daily@mail.example").token != null);
		// What the guide's download stores (GuidePresenter.fetchNetEPG).
		String from = DateUtils.getFormatedDateString("GMT+0:00", System.currentTimeMillis());
		// 1209600000 ms = 14 × 86,400,000, so fourteen days from today; blockingFirst waits for
		// the response, whose rows are counted just below.
		OnlineEPGRepository.fetchEPG("2", "203", 0, 0, from, 1209600000L).blockingFirst();
		// Records the downloaded range as an EPG source, as the guide does after its download.
		GreenDaoUtils.getEpgSourceDao().insertOrReplace(DBWrapper.getInstance().getEpgSource("203", "2", 0, 0, from, 1209600000L, 2));
		assertEquals(12, lastDayTitles().size());
		return settings;
	}

	static List<String> lastDayTitles() {
		// The fourteenth day is today plus 13 days (13 × 86,400,000 = 1,123,200,000 ms), turned by
		// getYMD into the integer Start_date holds.
		int lastDay = Integer.parseInt(DateUtils.getYMD(System.currentTimeMillis() + 13 * 86400000L, "GMT+0:00"));
		// Clears greenDAO's session cache so the query returns rows as the service wrote them, not
		// entities cached from an earlier read.
		GreenDaoManager.getInstance().getSession().clear();
		return GreenDaoUtils.getOnlineEpgEntryDao().queryBuilder().where(OnlineEpgEntryDao.Properties.Start_date.eq(lastDay)).list()
				.stream().map(OnlineEpgEntry::getLong_title).collect(Collectors.toList());
	}

	static void clearDb() {
		GreenDaoUtils.getOnlineEpgEntryDao().deleteAll();
		GreenDaoUtils.getEpgSourceDao().deleteAll();
		GreenDaoUtils.getChannelSourceDao().deleteAll();
	}

	static Intent startedUpdateService() {
		Intent i;
		// getNextStartedService removes each intent it returns, so intents for other services are
		// dropped and a later call sees only later starts; null when none matches.
		while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			if (i.getComponent().getClassName().equals(NetEpgUpdateService.class.getName())) return i;
		}
		return null;
	}

	static void renew(String key) {
		((EditText) popupView(R.id.ll_popup_setting_online_epg_renewal).findViewById(R.id.tv_item_simple_edit_text)).setText(key);
		click(popupView(R.id.btn_popup_ok));
	}

	static void awaitText(int id, String text) throws Exception {
		// text gives null while the view is missing, and text.equals(null) is false, so polling
		// goes on.
		await(() -> text.equals(text(latestPopup(), id)));
	}

	static String text(View root, int id) {
		View v = root.findViewById(id);
		return v == null ? null : ((TextView) v).getText().toString();
	}

	/** Taps a row of the list popup shown last. */
	static void clickRow(int position) {
		RecyclerView list = (RecyclerView) popupView(R.id.rv_dialog);
		// findViewHolderForAdapterPosition returns null for a row not laid out; the scroll asked
		// for in the first pass takes effect only at the next layout, done in the second pass.
		for (int pass = 0; pass < 2; pass++) {
			list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
			list.layout(0, 0, 800, 800);
			list.scrollToPosition(position);
		}
		click(list.findViewHolderForAdapterPosition(position).itemView);
	}

	static View latestPopup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	static void fillAccount(String email, String pwd) {
		((EditText) popupView(R.id.ll_popup_setting_online_epg_account_name).findViewById(R.id.tv_item_simple_edit_text)).setText(email);
		((EditText) popupView(R.id.ll_popup_setting_online_epg_account_pwd).findViewById(R.id.tv_item_simple_edit_text)).setText(pwd);
	}

	static View popupView(int id) {
		View v = latestPopup().findViewById(id);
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

	/**
	 * Depth-first search; the first match in child order wins.
	 */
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
		// At most 200 rounds of a 50 ms sleep plus 50 ms of idling, about 10 s; the final assert
		// checks the condition once more.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			AppDriver.idle(50);
		}
		assertTrue(done.getAsBoolean());
	}

	/**
	 * Looks only at fields declared on the object's own class, not inherited ones; a missing field
	 * fails the test with AssertionError.
	 */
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
