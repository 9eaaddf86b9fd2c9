package com.dorberix.jinshantwob;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Instrumentation;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cmcm.game.center.utils.PropertiesUtil;
import com.unity3d.player.UnityPlayer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import standin.GameCenterServer;
import standin.PlayBillingService;

/**
 * The host's part, for the start example and the tests: the device is Robolectric's; the
 * game-center server and Google Play's billing service are the stand-ins of stubs/; a person's
 * and a web page's actions are played on the screen in front.
 */
public class Host {

	public static final String BILLING_BIND = "com.android.vending.billing.InAppBillingService.BIND";

	public final Application app = RuntimeEnvironment.getApplication();
	public final PlayBillingService play = new PlayBillingService(app);
	public final GameCenterServer server = new GameCenterServer(play.getPublicKey());
	public final List<ActivityController<? extends Activity>> screens = new ArrayList<ActivityController<? extends Activity>>();
	public final List<ServiceController<? extends Service>> services = new ArrayList<ServiceController<? extends Service>>();

	public Host(boolean billing) throws Exception {
		// Singletons of the app outlive Robolectric's application between tests.
		for (String[] field : new String[][] { { "com.cmcm.game.center.db.DBHelper", "instance" },
				{ "com.cmcm.game.center.google.gputils.IabHelper", "mInstance" },
				{ "com.cmcm.game.center.utils.MyApplication", "instance" } }) {
			Field f = Class.forName(field[0]).getDeclaredField(field[1]);
			f.setAccessible(true);
			f.set(null, null);
		}
		UnityPlayer.messages.clear();
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f2d7a90c1e34b68");
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
		PropertiesUtil.get().setProperty("SERVER", server.start());
		if (billing) {
			Intent bind = new Intent(BILLING_BIND).setPackage("com.android.vending");
			ResolveInfo info = new ResolveInfo();
			info.serviceInfo = new ServiceInfo();
			info.serviceInfo.packageName = "com.android.vending";
			info.serviceInfo.name = PlayBillingService.class.getName();
			shadowOf(app.getPackageManager()).addResolveInfoForIntent(bind, info);
			shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
					new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name), play);
		}
	}

	public void stop() {
		server.stop();
	}

	/** Points the app at a port where no server answers. */
	public void serverGone() throws IOException {
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		PropertiesUtil.get().setProperty("SERVER", "http://127.0.0.1:" + closed.getLocalPort());
	}

	public <T extends Activity> T launch(Class<T> cls) {
		ActivityController<T> controller = Robolectric.buildActivity(cls, new Intent(app, cls)).setup();
		screens.add(controller);
		settle();
		return controller.get();
	}

	public Activity front() {
		return screens.get(screens.size() - 1).get();
	}

	/**
	 * Runs the main looper until the app's worker threads are done; starts each activity and
	 * service the app starts, answers a Play purchase screen with the stand-in's answer, drops
	 * finished activities and destroys stopped services.
	 */
	public void settle() {
		long end = System.currentTimeMillis() + 15000;
		int quiet = 0;
		while (quiet < 3) {
			if (System.currentTimeMillis() > end) {
				throw new IllegalStateException("the app is still busy");
			}
			shadowOf(Looper.getMainLooper()).idle();
			boolean moved = false;
			Intent next;
			while ((next = shadowOf(app).getNextStartedActivity()) != null) {
				moved = true;
				if (PlayBillingService.ACTION_PURCHASE.equals(next.getAction())) {
					Instrumentation.ActivityResult answer = play.purchase(next);
					ShadowActivity asking = shadowOf(front());
					asking.callOnActivityResult(asking.getLastIntentSenderRequest().requestCode,
							answer.getResultCode(), answer.getResultData());
				} else {
					screens.add(Robolectric.buildActivity(named(next, Activity.class), next).setup());
				}
			}
			// Robolectric records a bound service too: Play billing's, named by package, is served above.
			while ((next = shadowOf(app).getNextStartedService()) != null) {
				if (next.getComponent() == null) {
					continue;
				}
				moved = true;
				services.add(Robolectric.buildService(named(next, Service.class), next).create().startCommand(0, services.size()));
			}
			while ((next = shadowOf(app).getNextStoppedService()) != null) {
				moved = true;
				for (ServiceController<? extends Service> c : new ArrayList<ServiceController<? extends Service>>(services)) {
					if (c.get().getClass().getName().equals(next.getComponent().getClassName())) {
						c.destroy();
						services.remove(c);
					}
				}
			}
			for (ActivityController<? extends Activity> c : new ArrayList<ActivityController<? extends Activity>>(screens)) {
				if (c.get().isFinishing()) {
					c.pause().stop().destroy();
					screens.remove(c);
					moved = true;
				}
			}
			quiet = moved || working() ? 0 : quiet + 1;
			sleep(5);
		}
	}

	/** The app's class that an Intent names. */
	private static <T> Class<? extends T> named(Intent intent, Class<T> kind) {
		try {
			return Class.forName(intent.getComponent().getClassName()).asSubclass(kind);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	private static boolean working() {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			// The app's requests run on plain threads it starts with new Thread(Runnable); the
			// notification pusher works until it sleeps between its checks.
			if (t.getClass() == Thread.class && t.getName().startsWith("Thread-") && t.isAlive()
					|| t.getClass().getName().equals("com.ixtetra.util.MsgPusher") && t.isAlive()
							&& t.getState() != Thread.State.TIMED_WAITING) {
				return true;
			}
		}
		return false;
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}

	private int id(String name) {
		return app.getResources().getIdentifier(name, "id", app.getPackageName());
	}

	/** The open dialog, the shown popup, then the screen in front. */
	private List<View> views() {
		List<View> roots = new ArrayList<View>();
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing() && !screens.isEmpty() && ownedByFront(dialog.getContext())) {
			roots.add(dialog.getWindow().getDecorView());
		}
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		if (popup != null && popup.isShowing()) {
			roots.add(popup.getContentView());
		}
		if (!screens.isEmpty()) {
			roots.add(front().getWindow().getDecorView());
		}
		return roots;
	}

	/** A dialog of a finished activity is gone with it. */
	private boolean ownedByFront(Context context) {
		while (context != front() && context instanceof ContextWrapper) {
			context = ((ContextWrapper) context).getBaseContext();
		}
		return context == front();
	}

	public View find(String idName) {
		for (View root : views()) {
			View v = root.findViewById(id(idName));
			if (v != null) {
				return v;
			}
		}
		throw new IllegalArgumentException("no view " + idName);
	}

	public void click(String idName) {
		find(idName).performClick();
		settle();
	}

	public void type(String idName, String text) {
		((EditText) find(idName)).setText(text);
	}

	/** Taps row n of the list shown: a popup's list first, else the screen's. */
	public void row(int n) {
		ListView list = null;
		for (View root : views()) {
			list = list != null ? list : first(root, ListView.class);
		}
		list.performItemClick(list.getAdapter().getView(n, null, list), n, n);
		settle();
	}

	public void back() {
		Activity a = front();
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		settle();
	}

	public WebView webView() {
		return first(front().getWindow().getDecorView(), WebView.class);
	}

	/**
	 * The person completes the web page shown: the stand-in answers its address (a Gash page is
	 * posted its data), and the address it redirects to goes to the screen's WebViewClient.
	 */
	public void page() {
		WebView web = webView();
		String url = address(web);
		// Robolectric's WebView keeps no posted address: a Gash screen posts its data to redirectUri.
		byte[] post = url.equals(shadowOf(web).getLastLoadedUrl()) ? null
				: ("data=" + URLEncoder.encode(front().getIntent().getStringExtra("data"))).getBytes();
		String next = server.follow(url, post);
		while (next != null && !shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, next)) {
			web.loadUrl(next);
			next = server.follow(next, null);
		}
		settle();
	}

	private String address(WebView web) {
		String url = shadowOf(web).getLastLoadedUrl();
		return url != null ? url : front().getIntent().getStringExtra("redirectUri");
	}

	/** The texts the screen in front shows, with an open dialog's and a popup's. */
	public List<String> texts() {
		List<String> texts = new ArrayList<String>();
		for (View root : views()) {
			collect(root, texts);
		}
		return texts;
	}

	private void collect(View v, List<String> texts) {
		if (v instanceof WebView) {
			texts.add("web: " + address((WebView) v));
		} else if (v.getVisibility() != View.VISIBLE) {
			return;
		} else if (v instanceof TextView) {
			TextView t = (TextView) v;
			texts.add(t.getText().length() > 0 || t.getHint() == null ? t.getText().toString() : "[" + t.getHint() + "]");
		} else if (v instanceof ImageView && v.getContentDescription() != null) {
			texts.add("<" + v.getContentDescription() + ">");
		} else if (v instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) v;
			for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
				List<String> row = new ArrayList<String>();
				collect(list.getAdapter().getView(i, null, list), row);
				texts.add("row " + i + ": " + row);
			}
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), texts);
			}
		}
	}

	private static <T> T first(View v, Class<T> cls) {
		if (cls.isInstance(v)) {
			return cls.cast(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T found = first(((ViewGroup) v).getChildAt(i), cls);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
