/*
 * Runs an interactive console session under Robolectric, inside a Host with billing on. It runs
 * the game's MainActivityLB, or the SDK's MainActivity when the system property start is sample.
 * main runs this class through JUnitCore so that Robolectric sets up Android, prints any failure
 * traces and exits with 0 or 1. Each turn of the loop turns one input line into a call on the game
 * or the Host, then prints the front screen's texts and any toasts, tagged logs and notifications
 * that are new since the last turn. The session ends at end of input or once no screen is left.
 */
package com.dorberix.jinshantwob;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.Toast;

import com.cmcm.game.center.MainActivity;
import com.ixtetra.sgzs.lb.MainActivityLB;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;

/**
 * The start example (./start [sample]): the game, or the SDK's sample screen, under Robolectric
 * with the stand-ins of stubs/, driven by commands from standard input, one a line (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	/** The game's tag, the scheduler's and the stand-in SDKs'. */
	private static final List<String> TAGS = Arrays.asList("sgzs", "ZWWX", "TalkingData", "Chartboost", "MMSDK",
			"InMobi", "Avazu", "MAT", "Tapjoy", "Metaps", "PartyTrack", "SponsorPay", "AdWords");

	public static void main(String[] args) {
		Result result = new JUnitCore().run(Start.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception {
		Host host = new Host(true);
		boolean sample = "sample".equals(System.getProperty("start"));
		// In sample mode this stays null, so game commands end in the catch below and print an
		// error line.
		MainActivityLB game = null;
		if (sample) {
			host.launch(MainActivity.class);
		} else {
			game = host.launch(MainActivityLB.class);
		}
		NotificationManager notifications = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
		int toasts = 0, logs = 0, posted = 0;
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		// Starts as an empty line, so the first pass only shows the launched screen before any
		// input is read.
		String line = "";
		while (line != null) {
			// Splits off the first word as the command and keeps the rest, spaces included, as its
			// argument. For example, type name Liu Bei gives arg "name Liu Bei", which type then
			// splits into id name and text Liu Bei.
			String[] w = line.trim().split(" ", 2);
			String arg = w.length > 1 ? w[1] : "";
			try {
				if (w[0].isEmpty()) {
					// nothing to do: show the screen
				} else if (w[0].equals("login")) {
					game.login();
				} else if (w[0].equals("logout")) {
					game.logout();
				} else if (w[0].equals("pay")) {
					// pay needs TYPE and PRODUCT; PROFILE may be left out. With fewer than two
					// words, p[1] throws and the catch reports it.
					String[] p = arg.split(" ");
					game.pay(Integer.parseInt(p[0]), p[1], p.length > 2 ? p[2] : "");
				} else if (w[0].equals("consume")) {
					game.consume(Long.parseLong(arg));
				} else if (w[0].equals("uploadlogin")) {
					game.upLoadLogin(arg);
				} else if (w[0].equals("uploadregister")) {
					game.upLoadRegister(arg);
				} else if (w[0].equals("track")) {
					game.trackPlayerCreate(arg);
				} else if (w[0].equals("purchase")) {
					game.trackPlayerPurchase(arg);
				} else if (w[0].equals("notify")) {
					notify(host, arg);
				} else if (w[0].equals("click")) {
					host.click(arg);
				} else if (w[0].equals("type")) {
					String[] p = arg.split(" ", 2);
					host.type(p[0], p.length > 1 ? p[1] : "");
				} else if (w[0].equals("row")) {
					host.row(Integer.parseInt(arg));
				} else if (w[0].equals("back")) {
					host.back();
				} else if (w[0].equals("page")) {
					host.page();
				} else {
					System.out.println("? login | logout | pay TYPE PRODUCT PROFILE | consume ID | uploadlogin JSON"
							+ " | uploadregister JSON | track NAME | purchase RECEIPT | notify start | notify stop"
							+ " | notify add DAYS HOUR MINUTE TEXT | notify json JSON | notify read"
							+ " | click ID | type ID TEXT | row N | back | page");
				}
				// Reached only when the command did not throw.
				host.settle();
			} catch (Exception e) {
				// A failed command, such as one with a bad number, is printed and the session goes
				// on.
				System.out.println("! " + e);
			}
			if (!host.screens.isEmpty()) {
				System.out.println("== " + host.front().getClass().getSimpleName() + " " + host.texts());
			}
			List<Toast> shown = shadowOf(host.app).getShownToasts();
			// toasts counts the toasts already printed, so only new ones appear; logs and posted
			// do the same below.
			for (; toasts < shown.size(); toasts++) {
				// The toast's text is read by reflection from the private text field of its shadow
				// object.
				Object toast = Shadow.extract(shown.get(toasts));
				Field text = toast.getClass().getDeclaredField("text");
				text.setAccessible(true);
				System.out.println("toast: " + text.get(toast));
			}
			List<ShadowLog.LogItem> log = ShadowLog.getLogs();
			for (; logs < log.size(); logs++) {
				ShadowLog.LogItem item = log.get(logs);
				// Logs with other tags are skipped, but the counter still moves past them.
				if (TAGS.contains(item.tag)) {
					System.out.println("log " + item.tag + ": " + item.msg);
				}
			}
			List<Notification> shownNotifications = shadowOf(notifications).getAllNotifications();
			for (; posted < shownNotifications.size(); posted++) {
				Notification n = shownNotifications.get(posted);
				System.out.println("notification: " + shadowOf(n).getContentTitle() + " / " + shadowOf(n).getContentText());
			}
			// Checked after all output has been printed, so the last screen's toasts and logs
			// still appear before the exit.
			if (host.screens.isEmpty()) {
				System.out.println("(the app is closed)");
				break;
			}
			System.out.print("> ");
			// readLine gives null at end of input, which ends the loop.
			line = in.readLine();
		}
		host.stop();
	}

	/** Unity's calls of the notification scheduler, which it reaches by class and method name. */
	private static void notify(Host host, String arg) throws Exception {
		// The first word picks the call. start and stop become startService or stopService with
		// the application. add passes DAYS, HOUR and MINUTE as ints and the rest of the line as
		// text.
		String[] p = arg.split(" ", 2);
		String rest = p.length > 1 ? p[1] : "";
		if (p[0].equals("start") || p[0].equals("stop")) {
			callPusher(p[0] + "Service", host.app);
		} else if (p[0].equals("add")) {
			String[] a = rest.split(" ", 4);
			callPusher("addPushMsg", Integer.parseInt(a[0]), Integer.parseInt(a[1]), Integer.parseInt(a[2]), a.length > 3 ? a[3] : "");
		} else if (p[0].equals("json")) {
			callPusher("addPushMsgJson", rest);
		} else if (p[0].equals("read")) {
			callPusher("readPushMsg");
		} else {
			throw new IllegalArgumentException("notify start | stop | add DAYS HOUR MINUTE TEXT | json JSON | read");
		}
	}

	private static void callPusher(String name, Object... args) throws Exception {
		// Invokes every public method of that name as a static method. A name that matches nothing
		// does nothing, and arguments of the wrong types make invoke throw.
		for (Method m : Class.forName("com.ixtetra.util.MsgPusher").getMethods()) {
			if (m.getName().equals(name)) {
				m.setAccessible(true);
				try {
					m.invoke(null, args);
				} catch (InvocationTargetException e) {
					// Unwraps the exception thrown inside the scheduler, so the printed error
					// names it rather than the reflection wrapper.
					throw new IllegalStateException(e.getCause());
				}
			}
		}
	}
}
