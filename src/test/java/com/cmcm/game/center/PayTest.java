/*
 * Tests the pay flows of the SDK singleton for pay types 1 to 4: the product list, the channel
 * screen, the web payment screen, and the card screen. order() logs in and carries the flow as far
 * as a tapped channel. Each test then marks the stored order paid on host.server or leaves it
 * unpaid, and host.page() completes the web page so the result reaches calls. form() reads what a
 * request sent, and webResult() hands the web screen a result address directly.
 */
package com.cmcm.game.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.webkit.WebView;

import com.cmcm.game.center.bean.OrderTable;
import com.cmcm.game.center.pay.activity.CmcmMCardActivity;
import com.cmcm.game.center.pay.activity.CmcmMcActivity;
import com.cmcm.game.center.pay.activity.CmcmWebActivity;
import com.dorberix.jinshantwob.HostTest;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import standin.GameCenterServer;

public class PayTest extends HostTest {

	private final CmcmGame sdk = CmcmGame.getInstance();

	/** Pays type payType, opens the channel screen of the first product and taps one channel. */
	private void order(int payType, String channel) {
		// init and login come first, because every pay type is refused while logged out.
		init();
		login();
		choose(payType, channel);
	}

	private void choose(int payType, String channel) {
		// An empty product id opens the product list; row(0) taps the first product, and the
		// channel is tapped by its view id.
		sdk.pay(game, payType, "", "zone1", this);
		host.settle();
		host.row(0);
		host.click(channel);
	}

	private long storedOrder() {
		List<OrderTable> orders = orders();
		// Fails unless exactly one order is stored, then returns its transaction id.
		assertEquals(1, orders.size());
		return orders.get(0).getTransactionId();
	}

	private void webResult(String ret) {
		WebView web = host.webView();
		// The address goes straight to the screen's WebViewClient, with ret as the result;
		// settle() lets the resulting work finish.
		Shadows.shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "cmcm://pay?ret=" + ret);
		host.settle();
	}

	@Test
	public void everyPayTypeNeedsALogin() {
		init();
		for (int type = 1; type <= 4; type++) {
			sdk.pay(game, type, "gold_100", "zone1", this);
		}
		// Types 1 to 4 each get 1002, so four callbacks in all.
		assertEquals(Collections.nCopies(4, "loginError 1002"), calls);
	}

	@Test
	public void aProductListWithNoServerClosesTheListAsABadNetwork() throws Exception {
		init();
		login();
		// The server address now points at a closed port, so the product list fails, reports 2000
		// and closes, leaving the game in front.
		host.serverGone();
		sdk.pay(game, 1, "", "zone1", this);
		host.settle();
		assertEquals(Collections.singletonList("badNetWork 2000"), calls);
		assertEquals(game, host.front());
	}

	@Test
	public void productListLeadsToTheChannelScreenWithTheAccountName() {
		init();
		login();
		sdk.pay(game, 1, "", "zone1", this);
		host.settle();
		// A row's text is the list of texts of its views.
		assertTrue(host.texts().toString(), host.texts().contains("row 0: [50金幣, MyCard 50 點數]"));
		host.row(0);
		assertTrue(host.front() instanceof CmcmMcActivity);
		assertTrue(host.texts().containsAll(Arrays.asList("MyCard", "帳號：player1", "會員點數", "點數卡", "線上付款")));
	}

	@Test
	public void gashGlobalOffersTheCardRowOnly() {
		init();
		login();
		sdk.pay(game, 4, "", "zone1", this);
		host.settle();
		assertTrue(host.texts().toString(), host.texts().get(2).endsWith("Gash 5 點]"));
		host.row(0);
		// Pay type 4 hides the member-points and online channels, leaving only the card row.
		assertEquals(View.GONE, host.find("cmcm_pay_linear_vip").getVisibility());
		assertEquals(View.GONE, host.find("cmcm_pay_linear_online").getVisibility());
		assertTrue(host.texts().containsAll(Arrays.asList("Gash 國際", "點數卡")));
	}

	@Test
	public void paidMemberPointsPageGivesTheReceiptAndTheDialogClosesThePayFlow() {
		order(1, "cmcm_pay_linear_vip");
		assertTrue(host.front() instanceof CmcmWebActivity);
		long id = storedOrder();
		// Marking the order paid before the page completes makes the server answer success; the
		// receipt is then read back from the stored order.
		host.server.markPaid(id);
		host.page();
		String receipt = orders().get(0).getReceipt();
		assertEquals(Collections.singletonList("paySuccess 1008 {\"receipt\":\"" + receipt + "\"}"), calls);
		assertTrue(host.texts().contains("支付成功"));
		host.click("cmcm_pay_confim");
		// After the result dialog is confirmed, the game is the only screen left.
		assertEquals(Collections.singletonList(game), Arrays.asList(host.front()));
		assertEquals(1, host.screens.size());
	}

	@Test
	public void unpaidPageFailsWithItsCodeAndDropsTheOrder() {
		order(1, "cmcm_pay_linear_vip");
		storedOrder();
		// Left unpaid, the page fails with 1009, shows its error code and deletes the stored
		// order.
		host.page();
		assertEquals(Collections.singletonList("payError 1009"), calls);
		assertTrue(host.texts().contains("支付失敗，錯誤碼：2"));
		assertEquals(0, orders().size());
	}

	@Test
	public void webResultOneChecksTheOrderAndRiskCodeShowsItsMessage() {
		order(1, "cmcm_pay_linear_vip");
		// ret 1 makes the SDK check the unpaid order with the server; 21008 gives its own failure
		// text.
		webResult("1");
		assertEquals(Collections.singletonList("payError 1009"), calls);
		assertTrue(host.texts().contains("支付失敗"));

		// Confirming closes the flow, so choose() can start a second payment without repeating
		// init or login.
		host.click("cmcm_pay_confim");
		choose(1, "cmcm_pay_linear_vip");
		webResult("21008");
		assertTrue(host.texts().contains("支付失敗，已觸發風控，請聯繫客服"));
	}

	@Test
	public void cardScreenAsksForNumberAndPasswordThenCharges() {
		order(1, "cmcm_pay_linear_cards");
		assertTrue(host.front() instanceof CmcmMCardActivity);
		assertTrue(host.texts().contains("帳號：player1"));
		// The fields are checked in order, card number first and then password, each with its own
		// toast.
		host.click("cmcm_pay_submit");
		assertEquals("請輸入卡號", ShadowToast.getTextOfLatestToast());
		host.type("cmcm_pay_inout_id", "MC1234");
		host.click("cmcm_pay_submit");
		assertEquals("請輸入密碼", ShadowToast.getTextOfLatestToast());
		host.type("cmcm_pay_input_password", "secret");
		host.click("cmcm_pay_submit");
		// Unpaid, the card charge fails and drops the order, as an unpaid web page does.
		assertEquals(Collections.singletonList("payError 1009"), calls);
		assertTrue(host.texts().contains("支付失敗，錯誤碼：2"));
		assertEquals(0, orders().size());
	}

	@Test
	public void paidCardChargeStoresTheReceipt() {
		order(1, "cmcm_pay_linear_cards");
		host.server.markPaid(storedOrder());
		host.type("cmcm_pay_inout_id", "MC1234");
		host.type("cmcm_pay_input_password", "secret");
		host.click("cmcm_pay_submit");
		String receipt = orders().get(0).getReceipt();
		assertEquals(Collections.singletonList("paySuccess 1008 {\"receipt\":\"" + receipt + "\"}"), calls);
		assertTrue(host.texts().contains("支付成功"));
	}

	@Test
	public void cardOrderOfTradeTypeTwoGoesToTheWebScreen() {
		// With card trade type 2 from the server, the card channel opens the web screen, passing
		// payType 2 and the stored order's transaction id in the intent.
		host.server.setCardTradeType(2);
		order(1, "cmcm_pay_linear_cards");
		assertTrue(host.front() instanceof CmcmWebActivity);
		assertEquals(2, host.front().getIntent().getIntExtra("payType", 0));
		assertEquals(storedOrder(), host.front().getIntent().getLongExtra("transactionId", 0));
	}

	@Test
	public void myCardOnlineChannelIsChosenFromThePopup() {
		order(1, "cmcm_pay_linear_online");
		assertTrue(host.texts().toString(), host.texts().get(0).startsWith("row 0: ["));
		// row() reads a popup's list before the screen's, so this taps the popup's second row.
		host.row(1);
		assertTrue(host.front() instanceof CmcmWebActivity);
		assertEquals(3, host.front().getIntent().getIntExtra("payType", 0));
		// The order request must have carried a billing_id field.
		assertTrue(form("/1/api/pay/mycard/billing/order").contains("billing_id="));
		host.server.markPaid(storedOrder());
		host.page();
		assertTrue(last().startsWith("paySuccess 1008"));
	}

	@Test
	public void gashPointsPostTheOrderDataToThePaymentPage() {
		order(3, "cmcm_pay_linear_vip");
		// Pay type 3 with the member-points channel opens the web screen with payType 4;
		// host.page() then posts the intent's data extra to the page.
		assertEquals(4, host.front().getIntent().getIntExtra("payType", 0));
		host.server.markPaid(storedOrder());
		host.page();
		assertTrue(last().startsWith("paySuccess 1008"));
	}

	@Test
	public void gashOnlineServiceIsChosenFromThePopup() {
		order(3, "cmcm_pay_linear_online");
		host.row(1);
		assertTrue(host.front() instanceof CmcmWebActivity);
		assertEquals(4, host.front().getIntent().getIntExtra("payType", 0));
		// The online service picked is sent as pay_type=2 in the order form.
		assertTrue(form("/1/api/gash/global/order").contains("pay_type=2"));
		storedOrder();
	}

	/** The form of the last request the server had on path. */
	private String form(String path) {
		String form = null;
		for (GameCenterServer.Request r : host.server.requests) {
			// Later matches overwrite earlier ones, so the last request on the path wins; null if
			// none was made.
			form = r.path.equals(path) ? r.body : form;
		}
		return form;
	}
}
