// A stand-in for the game-center sign-in and payment server, used by tests and the start example.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers by path only, from accounts, tokens and orders kept in memory. Orders stay unpaid until
 * a test calls markPaid (or a Google Play purchase is verified).
 */
public class GameCenterServer {

	/** One request as received; query is raw, undecoded. */
	public static class Request {
		public String method, path, query, body;
		public Map<String, List<String>> headers;
	}

	private static class Account {
		long id;
		String nickname, did, callback;
		boolean hasPassword;
	}

	private static class Order {
		long id;
		String channel, receipt;
		boolean paid;
	}

	private static final String PAGE = "https://pay.example/page";

	/** Paths that need a known access_token. */
	private static final Set<String> PAYMENT_PATHS = new HashSet<String>(Arrays.asList(
			"/1/api/pay/product_list", "/1/api/pay/paytype_list", "/1/api/pay/mycard/member/order",
			"/1/api/pay/mycard/ingame/order", "/1/api/pay/mycard/ingame/charge", "/1/api/mycard/billing/list",
			"/1/api/pay/mycard/billing/order", "/1/api/gash/tw/service_list", "/1/api/gash/tw/order",
			"/1/api/gash/global/order", "/1/api/pay/order_result", "/1/api/pay/gp/order"));

	public final List<Request> requests = Collections.synchronizedList(new ArrayList<Request>());

	private final PublicKey playKey;
	private final byte[] secret = new byte[32];
	private final List<Account> accounts = new ArrayList<Account>();
	private final Map<String, Account> tokens = new HashMap<String, Account>();
	private final Map<Long, Order> orders = new HashMap<Long, Order>();
	private long nextOrderId = 10001;
	private int cardTradeType = 1;
	private HttpServer server;
	private String base;

	/** playKey checks the signatures of Google Play purchases. */
	public GameCenterServer(PublicKey playKey) {
		this.playKey = playKey;
		new SecureRandom().nextBytes(secret);
	}

	/** Starts on 127.0.0.1 and returns the base URL "http://127.0.0.1:PORT". */
	public String start() {
		try {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		server.createContext("/", this::handle);
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		return base;
	}

	public void stop() {
		server.stop(0);
	}

	/** The order is paid and gets a receipt. */
	public synchronized void markPaid(long transactionId) {
		Order order = orders.get(transactionId);
		if (order == null) {
			throw new IllegalArgumentException("unknown order " + transactionId);
		}
		pay(order);
	}

	/** trade_type answered by mycard ingame/order. */
	public synchronized void setCardTradeType(int tradeType) {
		cardTradeType = tradeType;
	}

	/**
	 * Completes the page at url as a person would: requests its path and query from this server
	 * (a POST of postData as a form when not null) and returns the Location answered, or null.
	 */
	public String follow(String url, byte[] postData) {
		int path = url.indexOf('/', url.indexOf("://") + 3);
		try {
			URL target = new URL(base + (path < 0 ? "/" : url.substring(path)));
			HttpURLConnection conn = (HttpURLConnection) target.openConnection();
			conn.setInstanceFollowRedirects(false);
			if (postData != null) {
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				conn.setDoOutput(true);
				OutputStream out = conn.getOutputStream();
				out.write(postData);
				out.close();
			}
			conn.getResponseCode();
			String location = conn.getHeaderField("Location");
			conn.disconnect();
			return location;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		Request r = new Request();
		r.method = ex.getRequestMethod();
		r.path = ex.getRequestURI().getPath();
		r.query = ex.getRequestURI().getRawQuery();
		r.body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
		r.headers = ex.getRequestHeaders();
		requests.add(r);
		Object answer;
		synchronized (this) {
			answer = answer(r, params("POST".equals(r.method) ? r.body : r.query));
		}
		if (answer instanceof JSONObject) {
			byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			ex.sendResponseHeaders(200, bytes.length);
			ex.getResponseBody().write(bytes);
		} else if (answer instanceof String) {
			ex.getResponseHeaders().set("Location", (String) answer);
			ex.sendResponseHeaders(302, -1);
		} else {
			ex.sendResponseHeaders(404, -1);
		}
		ex.close();
	}

	/** A JSONObject is answered as JSON, a String as a 302 to it, null as 404. */
	private Object answer(Request r, Map<String, String> p) throws IOException {
		Account account = tokens.get(p.get("access_token"));
		Order order = find(p.get("transaction_id"));
		switch (r.path) {
		case "/oauth2/authorize":
			// Every authorize request signs in a newly made account that has a password, at once,
			// and ignores client_id and response_type. An OAuth 2.0 authorization server would
			// first authenticate the user. The token comes back in the URI fragment, as in the
			// implicit grant.
			return signIn(newAccount("player", null, true), p.get("redirect_uri"), p.get("state"));
		case "/api/fast":
			// The refer value is Base64 of the authorize URL, taken raw: '+' and '/' are Base64.
			String redirect = p.get("redirect");
			String refer = redirect.substring(redirect.indexOf("refer=") + 6).split("&")[0];
			String authorize = new String(Base64.getMimeDecoder().decode(refer), StandardCharsets.UTF_8);
			Map<String, String> a = params(authorize.substring(authorize.indexOf('?') + 1));
			account = device(p.get("did"));
			return signIn(account != null ? account : newAccount("guest", p.get("did"), false),
					a.get("redirect_uri"), a.get("state"));
		case "/user/bind":
			account = device(p.get("did"));
			if (account == null) {
				return null;
			}
			account.hasPassword = true;
			return account.callback + "#access_token=" + newToken(account) + "&token_type=bearer";
		case "/1/api/oauth2/verify":
			return account == null ? obj("ret", 0) : obj("ret", 1, "data", obj("uid", account.id));
		case "/1/api/account/is_device_bind":
			return account == null ? obj("ret", 0) : obj("ret", 1, "status", account.hasPassword ? "1" : "0");
		case "/1/api/account/info":
			return account == null ? obj("ret", 0) : obj("ret", 1, "data", obj("nickname", account.nickname));
		case "/page":
			if ("POST".equals(r.method)) {
				order = fromData(p.get("data"));
			}
			return "cmcm://pay?ret=" + (order == null ? 21009 : order.paid ? 1 : 2);
		case "/1/api/gp/verify":
			return gpVerify(p.get("signed_data"), p.get("signature"));
		case "/1/api/verify":
			for (Order o : orders.values()) {
				if (o.receipt != null && o.receipt.equals(r.body)) {
					return obj("ret", 1, "data", obj("receipt", obj("transaction_id", o.id)));
				}
			}
			return fail(0, "unknown receipt");
		}
		if (!PAYMENT_PATHS.contains(r.path)) {
			return null;
		}
		if (account == null) {
			return fail(0, "invalid access_token");
		}
		switch (r.path) {
		case "/1/api/pay/product_list":
			return productList(p.get("pay_type"));
		case "/1/api/pay/paytype_list":
			return ok("info", new JSONArray().put(obj("payType", 1, "name", "MyCard"))
					.put(obj("payType", 2, "name", "Google Play")).put(obj("payType", 3, "name", "Gash Taiwan"))
					.put(obj("payType", 4, "name", "Gash Global")));
		case "/1/api/pay/mycard/member/order":
		case "/1/api/pay/mycard/billing/order":
			order = newOrder("mycard");
			return ok("redirect_uri", PAGE + "?transaction_id=" + order.id, "transaction_id", order.id);
		case "/1/api/pay/mycard/ingame/order":
			order = newOrder("mycard_card");
			return ok("redirect_uri", PAGE + "?transaction_id=" + order.id, "transaction_id", order.id,
					"trade_type", cardTradeType);
		case "/1/api/pay/mycard/ingame/charge":
		case "/1/api/pay/order_result":
			if (order == null) {
				return fail(21009, "unknown order");
			}
			return order.paid ? ok("receipt", order.receipt) : fail(2, "order not paid");
		case "/1/api/mycard/billing/list":
			return ok("info", new JSONArray().put(obj("billingId", "FA018", "billingName", "HiNet"))
					.put(obj("billingId", "FA029", "billingName", "Credit card"))
					.put(obj("billingId", "FA200", "billingName", "Telecom bill")));
		case "/1/api/gash/tw/service_list":
			return ok("info", new JSONArray().put(obj("name", "Gash Taiwan", "pay_type", 3))
					.put(obj("name", "Gash Global", "pay_type", 4)));
		case "/1/api/gash/tw/order":
		case "/1/api/gash/global/order":
			order = newOrder(r.path.contains("/tw/") ? "gash_tw" : "gash_global");
			return ok("args", obj("data", order.id + "." + hmac(order.id)), "redirectUri", PAGE,
					"transactionId", order.id);
		case "/1/api/pay/gp/order":
			return ok("transaction_id", newOrder("gp").id);
		}
		return null;
	}

	/** Issues a token for account, remembers redirectUri as its callback and redirects there. */
	private String signIn(Account account, String redirectUri, String state) throws IOException {
		account.callback = redirectUri;
		return redirectUri + "#access_token=" + newToken(account) + "&token_type=bearer&state="
				+ URLEncoder.encode(state == null ? "" : state, "UTF-8");
	}

	private Account newAccount(String prefix, String did, boolean hasPassword) {
		Account account = new Account();
		account.id = accounts.size() + 1;
		account.nickname = prefix + account.id;
		account.did = did;
		account.hasPassword = hasPassword;
		accounts.add(account);
		return account;
	}

	private Account device(String did) {
		for (Account account : accounts) {
			if (did != null && did.equals(account.did)) {
				return account;
			}
		}
		return null;
	}

	private String newToken(Account account) {
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, account);
		return token;
	}

	private Order newOrder(String channel) {
		Order order = new Order();
		order.id = nextOrderId++;
		order.channel = channel;
		orders.put(order.id, order);
		return order;
	}

	private Order find(String transactionId) {
		try {
			return orders.get(Long.parseLong(transactionId));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** The order named by a Gash data field "ID.HMAC", or null when it does not check out. */
	private Order fromData(String data) {
		int dot = data == null ? -1 : data.indexOf('.');
		if (dot < 0) {
			return null;
		}
		Order order = find(data.substring(0, dot));
		return order != null && hmac(order.id).equals(data.substring(dot + 1)) ? order : null;
	}

	private String hmac(long transactionId) {
		try {
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(new SecretKeySpec(secret, "HmacSHA256"));
			byte[] sum = mac.doFinal(Long.toString(transactionId).getBytes(StandardCharsets.UTF_8));
			return Base64.getUrlEncoder().withoutPadding().encodeToString(sum);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	private void pay(Order order) {
		if (!order.paid) {
			order.paid = true;
			order.receipt = "receipt-" + UUID.randomUUID();
		}
	}

	/** Checks the purchase signature and state, then pays the gp order named by developerPayload. */
	private JSONObject gpVerify(String signedData, String signature) {
		try {
			Signature verifier = Signature.getInstance("SHA1withRSA");
			verifier.initVerify(playKey);
			verifier.update(signedData.getBytes(StandardCharsets.UTF_8));
			if (!verifier.verify(Base64.getDecoder().decode(signature))) {
				return fail(2, "bad signature");
			}
			JSONObject purchase = new JSONObject(signedData);
			if (purchase.optInt("purchaseState", -1) != 0) {
				return fail(2, "purchase not completed");
			}
			Order order = find(purchase.optString("developerPayload"));
			if (order == null || !"gp".equals(order.channel)) {
				return fail(21009, "unknown order");
			}
			pay(order);
			return ok("receipt", order.receipt, "transaction_id", order.id);
		} catch (GeneralSecurityException | IllegalArgumentException | JSONException e) {
			return fail(2, "bad signature or signed_data");
		}
	}

	/** A small fixed catalog per pay_type: "1" MyCard, "13" Gash Taiwan, "12" Gash global. */
	private JSONObject productList(String payType) {
		Object[][] rows;
		if ("1".equals(payType)) {
			rows = new Object[][] { { "mycard_50", 0, "TWD", 50, "50 gold", 50 },
					{ "mycard_150", 10, "TWD", 150, "150 gold + 10", 150 } };
		} else if ("13".equals(payType)) {
			rows = new Object[][] { { "gash_tw_100", 0, "TWD", 100, "100 gold", 100 },
					{ "gash_tw_300", 30, "TWD", 300, "300 gold + 30", 300 } };
		} else if ("12".equals(payType)) {
			rows = new Object[][] { { "gash_gl_5", 0, "USD", 150, "150 gold", 5 },
					{ "gash_gl_10", 20, "USD", 300, "300 gold + 20", 10 } };
		} else {
			return fail(2, "unknown pay_type");
		}
		JSONArray info = new JSONArray();
		for (Object[] row : rows) {
			info.put(obj("productId", row[0], "bones", row[1], "currency", row[2], "gold", row[3],
					"descr", row[4], "money", row[5]));
		}
		return ok("info", info);
	}

	private static JSONObject ok(Object... data) {
		return obj("ret", 1, "data", obj(data));
	}

	private static JSONObject fail(int ret, String msg) {
		return obj("ret", ret, "data", obj("msg", msg));
	}

	private static JSONObject obj(Object... keysAndValues) {
		try {
			JSONObject o = new JSONObject();
			for (int i = 0; i < keysAndValues.length; i += 2) {
				o.put((String) keysAndValues[i], keysAndValues[i + 1]);
			}
			return o;
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A query or form body, URL-decoded as UTF-8. */
	private static Map<String, String> params(String s) throws IOException {
		Map<String, String> p = new HashMap<String, String>();
		if (s == null || s.isEmpty()) {
			return p;
		}
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			p.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
					eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return p;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) != -1;) {
			bytes.write(buf, 0, n);
		}
		return bytes.toByteArray();
	}
}
