/*
 * Base for tests that drive the SDK the way a game calls it. Each test gets a new Host before it
 * runs and has it stopped after. init launches a plain Activity as the game and initialises
 * CmcmGame with this object as the callback. Every callback then appends one line to calls, which
 * tests read through last(). login needs init to have set game first; it reads the token back from
 * the SDK's database. calls is a synchronized list, so callbacks on other threads can append while
 * a test reads it.
 */
package com.dorberix.jinshantwob;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;

import com.cmcm.game.center.CmcmCallBack;
import com.cmcm.game.center.CmcmGame;
import com.cmcm.game.center.bean.OrderTable;
import com.cmcm.game.center.db.DBAction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Tests through the SDK as a game calls it: a game activity that initialises CmcmGame with this
 * test as its callback, which records each result as "name code argument".
 */
@RunWith(RobolectricTestRunner.class)
public abstract class HostTest implements CmcmCallBack {

	protected Host host;
	protected Activity game;
	protected final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

	/**
	 * Passed to every new Host. A subclass overrides this to build its Host with false instead.
	 */
	protected boolean billing() {
		return true;
	}

	@Before
	public void startHost() throws Exception {
		host = new Host(billing());
	}

	@After
	public void stopHost() {
		host.stop();
	}

	protected void init() {
		game = host.launch(Activity.class);
		CmcmGame.getInstance().init(game, "release", this);
		host.settle();
	}

	/** Signs in through the sign-in page; returns the token. */
	protected String login() {
		CmcmGame.getInstance().login(game, "state", this);
		host.settle();
		host.page();
		// Clears what the login itself reported, so a test sees only the results of its later
		// calls.
		calls.clear();
		return token();
	}

	protected static String token() {
		// The token is read from the SDK's own database, not from the loginSuccess line recorded
		// in calls.
		return DBAction.queryToken(0).getToken();
	}

	protected void noNetwork() {
		// With no active network info, the shadowed ConnectivityManager reports no connection to
		// any code that asks it.
		shadowOf((ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	protected static List<OrderTable> orders() {
		return DBAction.queryOrderTable();
	}

	protected String last() {
		// Gives null rather than throwing when no callback has arrived yet.
		return calls.isEmpty() ? null : calls.get(calls.size() - 1);
	}

	@Override
	public void loginSuccess(int code, String token, String msg) {
		calls.add("loginSuccess " + code + " " + token);
	}

	@Override
	public void loginError(int code, String msg) {
		calls.add("loginError " + code);
	}

	@Override
	public void loginType(int code, String msg) {
		calls.add("loginType " + code);
	}

	@Override
	public void logout(int code, String msg) {
		calls.add("logout " + code);
	}

	@Override
	public void paySuccess(int code, String receipt, String msg) {
		calls.add("paySuccess " + code + " " + receipt);
	}

	@Override
	public void payError(int code, String msg) {
		calls.add("payError " + code);
	}

	@Override
	public void badNetWork(int code, String msg) {
		calls.add("badNetWork " + code);
	}

	@Override
	public void removeOrder(int code, String msg) {
		calls.add("removeOrder " + code);
	}

	@Override
	public void repairOrder(int code, List<String> receipts, String msg) {
		// The receipts are appended in their toString form, for example [r1, r2].
		calls.add("repairOrder " + code + " " + receipts);
	}
}
