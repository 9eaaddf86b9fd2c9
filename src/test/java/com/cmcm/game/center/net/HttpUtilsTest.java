/*
 * Tests the network layer through the SDK's calls, reading back what host.server recorded. It
 * covers the pay-type request's messages to a Handler, the verify request's query and headers,
 * form encoding of post parameters, and the result when no server answers.
 */
package com.cmcm.game.center.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cmcm.game.center.CmcmGame;
import com.cmcm.game.center.mycard.business.GetPayType;
import com.dorberix.jinshantwob.HostTest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

import standin.GameCenterServer;

public class HttpUtilsTest extends HostTest {

	private GameCenterServer.Request request(String path) {
		GameCenterServer.Request found = null;
		for (GameCenterServer.Request r : host.server.requests) {
			// Keeps the last request on the path, or null if none was made.
			found = r.path.equals(path) ? r : found;
		}
		return found;
	}

	private List<Message> payTypes(String token) {
		final List<Message> messages = new ArrayList<Message>();
		GetPayType.getPayType(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// The message is copied, because the looper recycles the original once
				// handleMessage returns.
				messages.add(Message.obtain(msg));
			}
		}, token);
		// settle() runs the looper until the request thread ends, so every message has arrived
		// before the list is returned.
		host.settle();
		return messages;
	}

	@Test
	public void getPayTypeHandsThePayTypesToTheHandlerAsMessage2() {
		init();
		List<Message> messages = payTypes(login());
		// Three messages arrive; the third, with what 2, carries the list of four pay types.
		assertEquals(3, messages.size());
		assertEquals(2, messages.get(2).what);
		assertEquals(4, ((List<?>) messages.get(2).obj).size());
	}

	@Test
	public void getPayTypeWithNoServerEndsTheLoading() throws Exception {
		init();
		String token = login();
		host.serverGone();
		List<Message> messages = payTypes(token);
		// With no server only two messages arrive, the second with what 1.
		assertEquals(2, messages.size());
		assertEquals(1, messages.get(1).what);
	}

	@Test
	public void verifySendsTheTokenInTheQueryAndTheDeviceInTheHeaders() {
		init();
		String token = login();
		CmcmGame.getInstance().login(game, "state", this);
		host.settle();
		GameCenterServer.Request verify = request("/1/api/oauth2/verify");
		// The token from login() goes in the verify request's query, while the client id and OS go
		// in headers.
		assertEquals("access_token=" + token, verify.query);
		assertEquals(Collections.singletonList("1001"), verify.headers.get("Client-id"));
		assertEquals(Collections.singletonList("1"), verify.headers.get("Cli-os"));
	}

	@Test
	public void postSendsTheParamsAsAnEncodedForm() {
		init();
		login();
		CmcmGame.getInstance().pay(game, 2, "gold 100", "zone 1&2", this);
		host.settle();
		// Spaces become + and & becomes %26; product_id and payload are the last two fields, in
		// that order.
		assertTrue(request("/1/api/pay/gp/order").body.endsWith("&product_id=gold+100&payload=zone+1%262"));
	}

	@Test
	public void aServerThatDoesNotAnswerGivesNoResponse() throws Exception {
		init();
		login();
		host.serverGone();
		CmcmGame.getInstance().login(game, "state", this);
		host.settle();
		// With no server, the stored token's check gets no response, and login reports 2000.
		assertEquals(Collections.singletonList("badNetWork 2000"), calls);
	}
}
