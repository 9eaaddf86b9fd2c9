/*
 * Tests the login flows of the SDK singleton: the sign-in web page, a stored token checked with
 * the server, the device-account fast login, telling a device account from a bound one, and
 * logout. Each test starts with init(). host.page() plays the person completing the page in front,
 * host.back() leaves it, and host.front() shows whether the SDK's screen or the game is on top.
 */
package com.cmcm.game.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.provider.Settings;
import android.webkit.WebView;

import com.cmcm.game.center.bean.TokenBean;
import com.cmcm.game.center.db.DBAction;
import com.cmcm.game.center.utils.SPValueHandler;
import com.dorberix.jinshantwob.HostTest;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class LoginTest extends HostTest {

	private final CmcmGame sdk = CmcmGame.getInstance();

	@Test
	public void loginOpensTheSignInPageAndReportsTheVerifiedStoredToken() {
		init();
		sdk.login(game, "state", this);
		host.settle();
		assertTrue(host.front() instanceof CmcmActivity);
		host.page();
		// With no stored token, login opens CmcmActivity; once the page completes, the reported
		// token is the one token() reads, and the SDK's screen has closed.
		assertEquals("loginSuccess 1001 {\"token\":\"" + token() + "\"}", last());
		assertEquals(game, host.front());
	}

	@Test
	public void loginWithoutNetworkReportsBadNetwork() {
		init();
		noNetwork();
		sdk.login(game, "state", this);
		assertEquals(Collections.singletonList("badNetWork 2000"), calls);
	}

	@Test
	public void storedTokenLogsInAtOnceAndARefusedOneIsDeletedForTheSignInPage() {
		init();
		String token = login();
		sdk.login(game, "state", this);
		host.settle();
		// A stored token the server accepts logs in at once, with no screen shown.
		assertEquals(game, host.front());
		assertEquals("loginSuccess 1001 {\"token\":\"" + token + "\"}", last());

		DBAction.delToken();
		TokenBean refused = new TokenBean();
		refused.setToken("not-issued");
		DBAction.addToken(refused);
		calls.clear();
		sdk.login(game, "state", this);
		host.settle();
		// A token the server never issued is deleted and the sign-in page opens instead; no
		// callback arrives until the page ends.
		assertNull(DBAction.queryToken(0));
		assertTrue(host.front() instanceof CmcmActivity);
		assertEquals(Collections.emptyList(), calls);
	}

	@Test
	public void leavingTheSignInPageOrARefusedTokenIsALoginError() {
		init();
		sdk.login(game, "state", this);
		host.settle();
		host.back();
		// Going back on the sign-in page reports 1003 and stores no token.
		assertEquals(Arrays.asList("loginError 1003"), calls);
		assertNull(DBAction.queryToken(0));

		sdk.login(game, "state", this);
		host.settle();
		WebView web = host.webView();
		// A callback address carrying a refused token also gives 1003 and closes the page.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
				"https://game.example/login/callback#access_token=not-issued&state=state");
		host.settle();
		assertEquals(Arrays.asList("loginError 1003", "loginError 1003"), calls);
		assertNull(DBAction.queryToken(0));
		assertEquals(game, host.front());
	}

	@Test
	public void fastLoginKeepsADeviceKeyAndLogsInTheDeviceAccount() {
		init();
		sdk.fastLogin(game, "state", this);
		host.settle();
		String name = "cmcm_" + host.app.getPackageName();
		String key = SPValueHandler.getString(host.app, SPValueHandler.FILE_NAME, name);
		// The device key is kept in the app's shared preferences as 40 hex digits, a colon and
		// more text; nothing goes into system settings under the same name.
		assertTrue(key, key.matches("[0-9a-f]{40}:.+"));
		assertNull(Settings.System.getString(host.app.getContentResolver(), name));
		host.page();
		String token = token();
		assertEquals("loginSuccess 1001 {\"token\":\"" + token + "\"}", last());

		sdk.fastLogin(game, "state", this);
		// A second fast login answers at once with the same token and opens no screen.
		assertEquals("loginSuccess 1001 {\"token\":\"" + token + "\"}", last());
		assertEquals(game, host.front());
	}

	@Test
	public void isFastLoginAndBindTellAnUnboundDeviceAccountFromABoundOne() {
		init();
		sdk.bindAccount(game, this);
		sdk.isFastLogin(game, this);
		// Logged out, both bindAccount and isFastLogin report 1002.
		assertEquals(Arrays.asList("loginError 1002", "loginError 1002"), calls);

		sdk.fastLogin(game, "state", this);
		host.settle();
		host.page();
		String fastToken = token();
		sdk.isFastLogin(game, this);
		host.settle();
		assertEquals("loginType 1", last());
		assertEquals(game, host.front());

		sdk.bindAccount(game, this);
		host.settle();
		host.page();
		assertTrue(last().startsWith("loginSuccess 1001 {\"token\":"));
		// Binding goes through the sign-in page and reports a token other than the device
		// account's, after which the login type changes from 1 to 0.
		assertNotEquals("loginSuccess 1001 {\"token\":\"" + fastToken + "\"}", last());
		sdk.isFastLogin(game, this);
		host.settle();
		assertEquals("loginType 0", last());
	}

	@Test
	public void logoutDeletesTheStoredTokenOnce() {
		init();
		login();
		sdk.logout(game, this);
		sdk.logout(game, this);
		// Only the first logout reports 1004; the second has no token left and reports nothing.
		assertEquals(Collections.singletonList("logout 1004"), calls);
		assertNull(DBAction.queryToken(0));
	}
}
