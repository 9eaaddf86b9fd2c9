/*
 * Drives the SDK's sample activity through a Host built directly, not through the shared test
 * base. Each test binds billing, launches MainActivity, and stops the server afterwards. The tests
 * check that the R constants match the resource table and that init reloads the asset settings.
 * They also check that each button reaches its SDK call and shows the result as a toast, that
 * empty input is asked for, and that repaired receipts reach the server's verify path.
 */
package com.cmcm.game.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import com.cmcm.game.center.bean.OrderTable;
import com.cmcm.game.center.db.DBAction;
import com.cmcm.game.center.pay.activity.CmcmMProductActivity;
import com.cmcm.game.center.utils.PropertiesUtil;
import com.dorberix.jinshantwob.Host;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.GameCenterServer;

/** The SDK's sample screen. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private Host host;
	private MainActivity sample;

	@Before
	public void start() throws Exception {
		// true binds the Play billing service, so init can reach it.
		host = new Host(true);
		sample = host.launch(MainActivity.class);
	}

	@After
	public void stop() {
		host.stop();
	}

	@Test
	public void rNumbersAreTheResourceTablesAndInitReadsTheAssetSettings() {
		Resources res = host.app.getResources();
		String pkg = host.app.getPackageName();
		assertEquals(R.layout.activity_cmcm_game, res.getIdentifier("activity_cmcm_game", "layout", pkg));
		int[] ids = { R.id.login, R.id.fastlogin, R.id.logout, R.id.pay, R.id.isfastlogin, R.id.consume };
		String[] names = { "login", "fastlogin", "logout", "pay", "isfastlogin", "consume" };
		for (int i = 0; i < ids.length; i++) {
			// The expected name serves as the message, so a failure names the mismatched id.
			assertEquals(names[i], ids[i], res.getIdentifier(names[i], "id", pkg));
		}
		// CLIENT_ID is removed first, so the asserted value can only come from init reading the
		// settings again.
		PropertiesUtil.get().remove("CLIENT_ID");
		CmcmGame.getInstance().init(sample, "release", sample);
		assertEquals("https://game.example/login/callback", PropertiesUtil.get().getProperty("LOGIN_CALLBACK"));
		assertEquals("1001", PropertiesUtil.get().getProperty("CLIENT_ID"));
	}

	@Test
	public void buttonsLogInPayAskTheLoginTypeConsumeLogOutAndFastLogIn() {
		host.click("login");
		host.page();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("code:1001"));

		// Pay type 1 opens the product list screen; back closes it before the next button.
		host.type("cmcm_input_pay_type", "1");
		host.click("pay");
		assertTrue(host.front() instanceof CmcmMProductActivity);
		host.back();

		host.click("isfastlogin");
		assertEquals(sample, host.front());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("code:0msg:"));

		OrderTable order = new OrderTable();
		order.setTransactionId(42);
		DBAction.addOrderTabel(order);
		host.type("remove_orderid", "42");
		host.click("consume");
		// The toast joins the code and the message; 3000 is the code consume reports for a deleted
		// order.
		assertEquals("code:3000msg:删除订单成功", ShadowToast.getTextOfLatestToast());

		host.click("logout");
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("code:1004"));

		host.click("fastlogin");
		host.page();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("code:1001"));
		host.click("isfastlogin");
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("code:1msg:"));
	}

	@Test
	public void anEmptyPayTypeOrOrderIdIsAskedFor() {
		host.click("pay");
		assertEquals("pay type", ShadowToast.getTextOfLatestToast());
		host.click("consume");
		assertEquals("order id", ShadowToast.getTextOfLatestToast());
		assertEquals(sample, host.front());
	}

	@Test
	public void repairedReceiptsAreCheckedWithTheServer() {
		// Called as the SDK would call it, with code 2001 and two receipts.
		sample.repairOrder(2001, Arrays.asList("r1", "r2"), "");
		host.settle();
		int checked = 0;
		for (GameCenterServer.Request r : host.server.requests) {
			// Counts verify requests whose body is exactly one of the two receipts; a total of 2
			// is expected.
			checked += r.path.equals("/1/api/verify") && Arrays.asList("r1", "r2").contains(r.body) ? 1 : 0;
		}
		assertEquals(2, checked);
	}
}
