/*
 * Tests the Google Play purchase path of the SDK singleton against host.play, the billing service
 * the test host binds. It covers unpaid and paid purchases, re-checking a purchase left
 * unconsumed, repairing stored orders, consuming an order, and unregistering the repair receiver
 * on exit. Each test calls init() first, and most log in next. host.settle() follows each
 * asynchronous SDK call, so worker threads, started screens and the purchase screen are done
 * before the assertions read the callbacks, the stored orders and the purchases Play still owns.
 */
package com.cmcm.game.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;

import com.cmcm.game.center.bean.OrderTable;
import com.cmcm.game.center.db.DBAction;
import com.cmcm.game.center.google.business.RepairOrderRecevier;
import com.cmcm.game.center.net.HttpUtils;
import com.dorberix.jinshantwob.HostTest;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowApplication;

public class GooglePlayTest extends HostTest {

	private final CmcmGame sdk = CmcmGame.getInstance();

	/**
	 * Asks the billing service, with API version 3 and the app's own package, for the in-app
	 * purchases still owned; the null continuation token asks for the first page, and an empty
	 * list means every purchase was consumed.
	 */
	private List<String> owned() throws Exception {
		return host.play.getPurchases(3, host.app.getPackageName(), "inapp", null)
				.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
	}

	/**
	 * A purchase left unconsumed by an earlier run of the game: the server's order, stored without
	 * a receipt, bought and paid on Google Play.
	 */
	private long leftOverPurchase(String token) throws Exception {
		// Places the order directly on the server with the logged-in token, then takes its
		// transaction_id from the data object of the JSON answer.
		HttpUtils.Response response = HttpUtils.post("https://api.gamecenter.example/1/api/pay/gp/order",
				new BasicNameValuePair("access_token", token), new BasicNameValuePair("client_id", "1001"),
				new BasicNameValuePair("product_id", "gold_300"), new BasicNameValuePair("payload", "zone1"));
		long id = new JSONObject(response.body).getJSONObject("data").getLong("transaction_id");
		OrderTable order = new OrderTable();
		order.setTransactionId(id);
		// Stored with no receipt, like an order whose payment was never verified.
		DBAction.addOrderTabel(order);
		// Paid is switched on only around this purchase, so later purchases in the same test go
		// unpaid again.
		host.play.setPaid(true);
		// The transaction id is passed as the developer payload, which ties the Play purchase to
		// the stored order.
		PendingIntent buy = host.play.getBuyIntent(3, host.app.getPackageName(), "gold_300", "inapp",
				String.valueOf(id)).getParcelable("BUY_INTENT");
		// The purchase is answered directly, without the SDK's screen, so the item stays owned
		// until something consumes it.
		host.play.purchase(shadowOf(buy).getSavedIntent());
		host.play.setPaid(false);
		return id;
	}

	@Test
	public void unpaidPlayPurchaseFailsAndClosesThePayScreens() throws Exception {
		init();
		login();
		// Pay type 2 is the Google Play path; host.play starts unpaid, so the purchase fails with
		// 1009.
		sdk.pay(game, 2, "gold_100", "zone1", this);
		host.settle();
		assertEquals(Collections.singletonList("payError 1009"), calls);
		// Only the game's screen is left, so the SDK closed its pay screens; the order stays
		// stored without a receipt.
		assertEquals(1, host.screens.size());
		assertEquals(null, orders().get(0).getReceipt());
	}

	@Test
	public void paidPlayPurchaseIsVerifiedStoredAndConsumed() throws Exception {
		init();
		login();
		host.play.setPaid(true);
		sdk.pay(game, 2, "gold_100", "zone1", this);
		host.settle();
		String receipt = orders().get(0).getReceipt();
		assertNotNull(receipt);
		// The receipt in the success callback must equal the stored one, and owned() being empty
		// shows the purchase was consumed after verification.
		assertEquals(Collections.singletonList("paySuccess 1008 {\"receipt\":\"" + receipt + "\"}"), calls);
		assertEquals(Collections.emptyList(), owned());
		assertEquals(1, host.screens.size());
	}

	@Test
	public void initReverifiesAndConsumesALeftOverPurchase() throws Exception {
		init();
		long id = leftOverPurchase(login());
		// A second init in release mode is expected to verify the left-over purchase, save its
		// receipt and consume it.
		sdk.init(game, "release", this);
		host.settle();
		assertNotNull(DBAction.queryOrderTable(id).get(0).getReceipt());
		assertEquals(Collections.emptyList(), owned());
	}

	@Test
	public void initInAnotherModeStopsBeforeTheRepair() {
		init();
		login();
		sdk.init(game, "staging", this);
		host.settle();
		// In a mode other than release, init reports nothing at all, not even a repair result.
		assertEquals(Collections.emptyList(), calls);
	}

	@Test
	public void repairReportsEveryKnownReceiptAndDropsOrdersTheServerRejects() throws Exception {
		init();
		long left = leftOverPurchase(login());
		// Three stored orders now exist: the left-over purchase without a receipt, id 1 with a
		// receipt, and id 2 with neither a receipt nor a purchase.
		OrderTable withReceipt = new OrderTable();
		withReceipt.setTransactionId(1);
		withReceipt.setReceipt("kept-receipt");
		DBAction.addOrderTabel(withReceipt);
		OrderTable unknown = new OrderTable();
		unknown.setTransactionId(2);
		DBAction.addOrderTabel(unknown);

		sdk.repair(game, this);
		host.settle();
		assertEquals(Collections.emptyList(), DBAction.queryOrderTable(2));
		assertEquals(Collections.emptyList(), owned());
		assertNotNull(DBAction.queryOrderTable(left).get(0).getReceipt());
		// The last callback is code 2001 with the receipt list, starting with the kept one;
		// calls.toString() becomes the failure message.
		assertTrue(calls.toString(), last().startsWith("repairOrder 2001 [kept-receipt"));
	}

	@Test
	public void repairNeedsNetworkAndALogin() {
		init();
		sdk.repair(game, this);
		noNetwork();
		// Both calls run logged out, yet the second reports 2000 rather than 1002, so the network
		// check comes before the login check.
		sdk.repair(game, this);
		assertEquals(Arrays.asList("loginError 1002", "badNetWork 2000"), calls);
	}

	@Test
	public void consumeDeletesTheStoredOrder() {
		init();
		sdk.consume(game, 7, this);
		assertEquals(Collections.singletonList("loginError 1002"), calls);
		login();
		OrderTable order = new OrderTable();
		order.setTransactionId(7);
		DBAction.addOrderTabel(order);
		sdk.consume(game, 7, this);
		// The first consume of id 7 deletes it and reports 3000; the second finds nothing to
		// delete and reports 3001.
		sdk.consume(game, 7, this);
		assertEquals(Arrays.asList("removeOrder 3000", "removeOrder 3001"), calls);
	}

	@Test
	public void exitUnregistersTheRepairReceiver() {
		init();
		assertTrue(repairReceiverRegistered());
		sdk.exit(game);
		assertFalse(repairReceiverRegistered());
	}

	private boolean repairReceiverRegistered() {
		// Compares by identity against the receiver singleton among the receivers Robolectric
		// records on the application.
		for (ShadowApplication.Wrapper wrapper : shadowOf(host.app).getRegisteredReceivers()) {
			if (wrapper.getBroadcastReceiver() == RepairOrderRecevier.getInstance()) {
				return true;
			}
		}
		return false;
	}
}
