package com.ixtetra.sgzs.lb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.cmcm.game.center.bean.OrderTable;
import com.cmcm.game.center.db.DBAction;
import com.dorberix.jinshantwob.Host;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityLBTest {

	private Host host;
	private MainActivityLB game;

	@Before
	public void start() throws Exception {
		host = new Host(true);
		game = host.launch(MainActivityLB.class);
	}

	@After
	public void stop() {
		host.stop();
	}

	private static List<String> logs(String... tags) {
		List<String> logs = new ArrayList<String>();
		for (String tag : tags) {
			for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
				logs.add(tag + " " + item.msg);
			}
		}
		return logs;
	}

	private List<String> unity(String... messages) {
		List<String> sent = new ArrayList<String>();
		for (String message : messages) {
			sent.add("MsgLBObj " + message);
		}
		return sent;
	}

	@Test
	public void startRunsEverySdkAndTheLifecycleReachesThem() {
		// containsAll rather than equals, because these tags may log other lines too and their
		// order across tags does not matter.
		assertTrue(logs("TalkingData", "MMSDK", "InMobi", "Avazu", "MAT", "Tapjoy", "Metaps", "PartyTrack").containsAll(Arrays.asList(
				"TalkingData init YOUR_TALKINGDATA_APP_ID GooglePlay", "MMSDK trackConversion YOUR_MM_GOAL_ID",
				"InMobi initialize YOUR_INMOBI_APP_ID", "Avazu reportAppDownloadGoal uniqid 0", "MAT measureSession",
				"Tapjoy appResume", "Metaps initialize YOUR_METAPS_APP_ID 0", "PartyTrack start 0")));
		assertEquals(Arrays.asList("Chartboost startWithAppId YOUR_CHARTBOOST_APP_ID", "Chartboost onCreate",
				"Chartboost setImpressionsUseActivities false", "Chartboost onStart", "Chartboost onResume"), logs("Chartboost"));
		// The stub's onBackPressed returns false, so back goes on to close the only screen.
		// Entries 5 to 8 (subList's end is exclusive) are the calls that followed. Afterwards no
		// screen and no registered receiver remain.
		host.back();
		assertEquals(Arrays.asList("Chartboost onBackPressed", "Chartboost onPause", "Chartboost onStop",
				"Chartboost onDestroy"), logs("Chartboost").subList(5, 9));
		assertTrue(logs("Tapjoy").contains("Tapjoy appPause"));
		assertTrue(host.screens.isEmpty());
		assertEquals(Collections.emptyList(), shadowOf(host.app).getRegisteredReceivers());
	}

	@Test
	public void sdkResultsReachUnity() {
		game.loginSuccess(1001, "{\"token\":\"t1\"}", "");
		game.loginSuccess(1001, "{\"uid\":1}", "");
		game.loginError(1003, "");
		game.payError(1010, "");
		game.payError(1009, "");
		game.paySuccess(1008, "{\"receipt\":\"r1\"}", "");
		game.logout(1004, "");
		game.repairOrder(2001, Arrays.asList("r2"), "");
		// Eight calls give six messages. The loginSuccess whose JSON has no token, the loginError
		// and the logout each send OnCancelLogin cancel. Only one of the two payError calls sends
		// OnPayFailed. The repairOrder after the logout sends nothing.
		assertEquals(unity("OnLoginSuccess t1", "OnCancelLogin cancel", "OnCancelLogin cancel", "OnPayFailed pay cancel",
				"OnPaySuccess r1", "OnCancelLogin cancel"), UnityPlayer.messages);
		// A paySuccess also reports conversion 100002 to AdWords, with the receipt JSON as its
		// value.
		assertTrue(logs("AdWords").contains("AdWords reportWithConversionId 100002 pay {\"receipt\":\"r1\"}"));
	}

	@Test
	public void unityLogsInAndOutAndALeftSignInPageIsACancel() {
		game.login();
		host.settle();
		host.page();
		String token = DBAction.queryToken(0).getToken();
		game.logout();
		game.login();
		host.settle();
		// Backing out of the sign-in page without signing in reaches Unity as a third cancel,
		// after the one from the logout.
		host.back();
		assertEquals(unity("OnLoginSuccess " + token, "OnCancelLogin cancel", "OnCancelLogin cancel"), UnityPlayer.messages);
		// The token must never appear in the game's own log lines.
		for (String line : logs("sgzs")) {
			assertFalse(line, line.contains(token));
		}
	}

	@Test
	public void aStoredTokenThatCannotBeVerifiedIsABadNetwork() throws Exception {
		game.login();
		host.settle();
		host.page();
		// A token is stored by the first login; serverGone then makes checking it on the next
		// login fail, and the toast shows code 2000 with the SDK's text.
		host.serverGone();
		game.login();
		host.settle();
		assertEquals("code:2000msg:网络连接失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void unityPayGetsTheReceiptOrAFailure() {
		game.login();
		host.settle();
		host.page();
		UnityPlayer.messages.clear();
		game.pay(2, "gold_100", "zone1");
		host.settle();
		// The first pay fails because the play stub is not yet marked paid; the second pay
		// succeeds.
		host.play.setPaid(true);
		game.pay(2, "gold_100", "zone1");
		host.settle();
		// get(1): both attempts stored an order, and the receipt sent to Unity is the second
		// one's.
		String receipt = DBAction.queryOrderTable().get(1).getReceipt();
		assertEquals(unity("OnPayFailed pay cancel", "OnPaySuccess " + receipt), UnityPlayer.messages);
	}

	@Test
	public void unityConsumeRemovesTheStoredOrder() {
		game.login();
		host.settle();
		host.page();
		OrderTable order = new OrderTable();
		order.setTransactionId(42);
		// Added straight to the database, so that consume(42) has an order with transaction id 42
		// to remove.
		DBAction.addOrderTabel(order);
		game.consume(42);
		host.settle();
		assertEquals(Collections.emptyList(), DBAction.queryOrderTable());
		assertTrue(logs("sgzs").contains("sgzs remove order :3000msg:删除订单成功"));
	}

	@Test
	public void upLoadLoginRepairsThenReportsAndReceiptsReachUnityOnlyAfterLogin() {
		game.login();
		host.settle();
		host.page();
		OrderTable order = new OrderTable();
		order.setTransactionId(42);
		order.setReceipt("r42");
		DBAction.addOrderTabel(order);
		UnityPlayer.messages.clear();
		game.upLoadLogin("{\"uid\":7}");
		host.settle();
		// The stored receipt r42 reaches Unity as OnRepaireOrder once upLoadLogin runs after a
		// login; the login is also reported to the trackers.
		assertEquals(unity("OnRepaireOrder r42"), UnityPlayer.messages);
		assertTrue(logs("TalkingData", "SponsorPay", "InMobi").containsAll(Arrays.asList("TalkingData onLogin {\"uid\":7}",
				"SponsorPay start YOUR_SPONSORPAY_APP_ID {\"uid\":7}", "InMobi startSessionManually")));
	}

	@Test
	public void repairedReceiptsWaitForLogin() {
		// No login happened in this test, so the receipt is held back and Unity receives nothing.
		game.repairOrder(2001, Arrays.asList("r1"), "");
		assertEquals(Collections.emptyList(), UnityPlayer.messages);
	}

	@Test
	public void registerAndPlayerCreationReachTheTrackers() {
		game.upLoadRegister("{\"uid\":7}");
		host.settle();
		// Checked without a settle: the AdWords report with conversion 100001 is logged at once.
		game.trackPlayerCreate("liubei");
		assertTrue(logs("TalkingData", "AdWords").containsAll(Arrays.asList("TalkingData onRegister {\"uid\":7}",
				"AdWords reportWithConversionId 100001 create_role liubei")));
	}
}
