package com.dorberix.jinshantwob;

import static org.robolectric.Shadows.shadowOf;

import android.widget.Toast;

import com.cmcm.game.center.MainActivity;
import com.ixtetra.sgzs.lb.MainActivityLB;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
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
		MainActivityLB game = null;
		if (sample) {
			host.launch(MainActivity.class);
		} else {
			game = host.launch(MainActivityLB.class);
		}
		int toasts = 0, logs = 0;
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		String line = "";
		while (line != null) {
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
							+ " | uploadregister JSON | track NAME | click ID | type ID TEXT | row N | back | page");
				}
				host.settle();
			} catch (RuntimeException e) {
				System.out.println("! " + e);
			}
			if (host.screens.isEmpty()) {
				System.out.println("(the app is closed)");
				break;
			}
			System.out.println("== " + host.front().getClass().getSimpleName() + " " + host.texts());
			List<Toast> shown = shadowOf(host.app).getShownToasts();
			for (; toasts < shown.size(); toasts++) {
				Object toast = Shadow.extract(shown.get(toasts));
				Field text = toast.getClass().getDeclaredField("text");
				text.setAccessible(true);
				System.out.println("toast: " + text.get(toast));
			}
			List<ShadowLog.LogItem> log = ShadowLog.getLogsForTag("sgzs");
			for (; logs < log.size(); logs++) {
				System.out.println("log: " + log.get(logs).msg);
			}
			System.out.print("> ");
			line = in.readLine();
		}
		host.stop();
	}
}
