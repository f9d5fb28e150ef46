/*
 * Stand-in for the shop's API server (not part of the app, and not the real shop's server).
 * It answers the calls the app makes (listed in call(), each handled by the method it names there)
 * on this machine's loopback, keeps accounts, sessions, SMS codes, addresses, collections and orders
 * in memory, and serves the pages, images and update file the app loads. The shop's own side
 * (payment notices, order progress, new versions) is a plain Java call on this object, made by a
 * test or the start example.
 *
 * Run alone: java -cp target/classes:GSON_JAR shopserver.ShopServer [port [strings.xml]]
 */
package shopserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import unnamed.AesCrypto;

public class ShopServer {
	public static final String DEFAULT_SEED = "dorsator2015shop";
	public static final String DEFAULT_API_KEY = "dorsatorkey";
	public static final int DEFAULT_PORT = 8787;
	public static final String API_PATH = "/shop/api";

	/** errorcode values: "00" is success, any other is a refusal whose msg the app shows. */
	public static final String OK = "00";
	public static final String REFUSED = "01";
	public static final String NO_SESSION = "02";
	public static final String UNKNOWN_METHOD = "03";
	public static final String BAD_SIG = "04";
	public static final String BAD_REQUEST = "05";

	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	private final String seed;
	private final String apiKey;
	private final Catalog catalog;
	private final Random random = new SecureRandom();
	private HttpServer http;
	private ExecutorService executor;
	private int port;
	private boolean verbose;

	// state, guarded by this
	private final Map<String, Account> accounts = new HashMap<String, Account>();
	private final Map<String, String> sessions = new HashMap<String, String>();
	private final Map<String, String> smsCodes = new HashMap<String, String>();
	private String lastSmsAccount;
	private String lastSmsCode;
	private final Map<String, Address> addresses = new LinkedHashMap<String, Address>();
	private int nextAddressId = 1001;
	private final Map<String, Order> orders = new LinkedHashMap<String, Order>();
	private int orderSeq;
	private int latestVersionCode = 1;
	private String latestDesc = "当前已是最新版本";
	private String latestTag = "1";
	private String latestIsOptional = "0";
	private final Map<Integer, byte[]> updateFiles = new HashMap<Integer, byte[]>();

	private static final class Account {
		String account, password, nickName, sex, age;
		final Set<Integer> collected = new LinkedHashSet<Integer>();
	}

	private static final class Address {
		String id, account, name, sex, phone, address, isDefault;
	}

	private static final class Order {
		String orderId, account, orderTime, deliverTime, deliveryCost, orderName, discountId;
		float amount;
		int status;
		int urges;
		JsonArray items;
		JsonObject shipment;
	}

	/** An answer before encryption: errorcode, msg and (on success) the response JSON. */
	private static final class Reply {
		final String errorcode, msg;
		final JsonObject response;

		Reply(String errorcode, String msg, JsonObject response) {
			this.errorcode = errorcode;
			this.msg = msg;
			this.response = response;
		}
	}

	/** A call the stand-in refuses: the errorcode and msg of its answer. */
	private static final class Refusal extends Exception {
		final String errorcode;

		Refusal(String errorcode, String msg) {
			super(msg);
			this.errorcode = errorcode;
		}
	}

	/**
	 * @param seed   the AES seed of the app's CryptoUtil (string api_token)
	 * @param apiKey the signing key of ApiUrlBuilder (string api_key)
	 */
	public ShopServer(String seed, String apiKey) throws IOException {
		this(seed, apiKey, Catalog.load());
	}

	/** As above, with the catalogue read from the given data file. */
	public ShopServer(String seed, String apiKey, File catalogFile) throws IOException {
		this(seed, apiKey, Catalog.load(catalogFile));
	}

	private ShopServer(String seed, String apiKey, Catalog catalog) {
		this.seed = seed;
		this.apiKey = apiKey;
		this.catalog = catalog;
	}

	/** Starts listening on 127.0.0.1 at the port (0: any free port, see getPort). */
	public synchronized ShopServer start(int port) throws IOException {
		if (http != null) {
			throw new IllegalStateException("already started");
		}
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		server.createContext(API_PATH, new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				handleApi(exchange);
			}
		});
		server.createContext("/static/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				handleStatic(exchange);
			}
		});
		executor = Executors.newCachedThreadPool(new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "shopserver");
				t.setDaemon(true);
				return t;
			}
		});
		server.setExecutor(executor);
		server.start();
		this.http = server;
		this.port = server.getAddress().getPort();
		return this;
	}

	public synchronized void stop() {
		if (http != null) {
			http.stop(0);
			executor.shutdownNow();
			http = null;
		}
	}

	public synchronized int getPort() {
		return port;
	}

	/** http://127.0.0.1:PORT, the address the app's api_url must name. */
	public synchronized String getBaseUrl() {
		return "http://127.0.0.1:" + port;
	}

	public void setVerbose(boolean verbose) {
		this.verbose = verbose;
	}

	// ---------------------------------------------------------------- the shop's own side

	/** The last SMS code sent to the account, or null. */
	public synchronized String getLastSmsCode(String account) {
		return smsCodes.get(account);
	}

	/** The last SMS code sent to any account, or null. */
	public synchronized String getLastSmsCode() {
		return lastSmsCode;
	}

	/** The account the last SMS code went to, or null. */
	public synchronized String getLastSmsAccount() {
		return lastSmsAccount;
	}

	/** Creates an account as user.clientRegister would (for tests and the start example). */
	public synchronized void createAccount(String account, String password, String nickName, String sex, String age) {
		if (accounts.containsKey(account)) {
			throw new IllegalStateException("account exists: " + account);
		}
		Account a = newAccount(account, password);
		a.nickName = nickName;
		a.sex = sex;
		a.age = age;
	}

	public synchronized boolean hasAccount(String account) {
		return accounts.containsKey(account);
	}

	/** The account's order ids, newest first. */
	public synchronized List<String> getOrderIds(String account) {
		List<String> ids = new ArrayList<String>();
		for (Order o : ordersNewestFirst()) {
			if (o.account.equals(account)) {
				ids.add(o.orderId);
			}
		}
		return ids;
	}

	public synchronized int getOrderStatus(String orderId) {
		return order(orderId).status;
	}

	public synchronized float getOrderAmount(String orderId) {
		return order(orderId).amount;
	}

	/** How often order.demandOrder urged the order. */
	public synchronized int getUrgeCount(String orderId) {
		return order(orderId).urges;
	}

	/** The payment notice: an order awaiting payment (1, or 11 after a failed one) goes to 2, confirming. */
	public synchronized void markPaid(String orderId) {
		Order o = order(orderId);
		if (o.status != 1 && o.status != 11) {
			throw new IllegalStateException("order " + orderId + " is not awaiting payment: " + o.status);
		}
		o.status = 2;
	}

	/** A failed-payment notice: the order goes to 11. */
	public synchronized void markPaymentFailed(String orderId) {
		Order o = order(orderId);
		if (o.status != 1) {
			throw new IllegalStateException("order " + orderId + " is not awaiting payment: " + o.status);
		}
		o.status = 11;
	}

	/**
	 * The shop moves the order on: 2 confirming → 3 cooking → 4 delivering → 5 done, and a refund
	 * 7 asked → 8 in hand → 9 refunded. Returns the new status.
	 */
	public synchronized int advanceOrder(String orderId) {
		Order o = order(orderId);
		switch (o.status) {
			case 2:
			case 3:
			case 4:
			case 7:
			case 8:
				o.status++;
				return o.status;
			default:
				throw new IllegalStateException("order " + orderId + " cannot advance from " + o.status);
		}
	}

	/** Sets any status 1..11 (OrderListItem's), e.g. 6 when the shop cancels. */
	public synchronized void setOrderStatus(String orderId, int status) {
		if (status < 1 || status > 11) {
			throw new IllegalArgumentException("status " + status);
		}
		order(orderId).status = status;
	}

	/**
	 * Publishes a version: app.updateVersion answers it, and its update file is served at
	 * getUpdateUrl(). tag "1" an update offer, "2" a download notice; isOptional "1" forces it.
	 */
	public synchronized void setLatestVersion(int versionCode, String desc, String tag, String isOptional) {
		latestVersionCode = versionCode;
		latestDesc = desc;
		latestTag = tag;
		latestIsOptional = isOptional;
	}

	public synchronized int getLatestVersionCode() {
		return latestVersionCode;
	}

	/** Where the latest version's update file is served. */
	public synchronized String getUpdateUrl() {
		return getBaseUrl() + "/static/update/dorsator-" + latestVersionCode + ".apk";
	}

	private Order order(String orderId) {
		Order o = orders.get(orderId);
		if (o == null) {
			throw new IllegalArgumentException("no order " + orderId);
		}
		return o;
	}

	// ---------------------------------------------------------------- HTTP

	private void handleApi(HttpExchange exchange) throws IOException {
		try {
			if (!API_PATH.equals(exchange.getRequestURI().getPath())) {
				send(exchange, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
				return;
			}
			Reply reply = answer(queryParam(exchange.getRequestURI().getRawQuery(), "paramStr"));
			JsonObject body = new JsonObject();
			body.addProperty("errorcode", reply.errorcode);
			body.addProperty("msg", reply.msg);
			String encrypted = "";
			if (reply.response != null) {
				encrypted = AesCrypto.encrypt(seed, asciiJson(GSON.toJson(reply.response)));
				if (encrypted == null) {
					throw new IOException("AesCrypto.encrypt failed");
				}
			}
			body.addProperty("response", encrypted);
			send(exchange, 200, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			exchange.close();
		}
	}

	private void handleStatic(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			byte[] data = null;
			String type = null;
			Matcher img = Pattern.compile("/static/img/([A-Za-z0-9_\\-]+)\\.png").matcher(path);
			Matcher update = Pattern.compile("/static/update/dorsator-(\\d+)\\.apk").matcher(path);
			if ("/static/terms.html".equals(path)) {
				data = page("服务条款", "本页由商店服务器的替身提供。使用本应用即表示您同意：订单以付款成功为准，配送时间以门店确认为准，退款按门店规定处理。");
				type = "text/html; charset=utf-8";
			} else if ("/static/privacy.html".equals(path)) {
				data = page("隐私政策", "本页由商店服务器的替身提供。我们仅保存您的手机号、收货地址和订单，用于送餐与售后，不会提供给第三方。");
				type = "text/html; charset=utf-8";
			} else if (img.matches() && catalog.imageNames.contains(img.group(1))) {
				data = Files.readAllBytes(new File("stubs/shopserver/img", img.group(1) + ".png").toPath());
				type = "image/png";
			} else if (update.matches()) {
				data = updateFile(Integer.parseInt(update.group(1)));
				type = "application/vnd.android.package-archive";
			}
			if (data == null) {
				send(exchange, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
			} else {
				send(exchange, 200, type, data);
			}
		} finally {
			exchange.close();
		}
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] data) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		if ("HEAD".equals(exchange.getRequestMethod())) {
			exchange.getResponseHeaders().set("Content-Length", String.valueOf(data.length));
			exchange.sendResponseHeaders(status, -1);
			return;
		}
		exchange.sendResponseHeaders(status, data.length);
		OutputStream out = exchange.getResponseBody();
		out.write(data);
		out.close();
	}

	private static String queryParam(String rawQuery, String name) {
		if (rawQuery == null) {
			return null;
		}
		for (String part : rawQuery.split("&")) {
			int eq = part.indexOf('=');
			if (eq > 0 && part.substring(0, eq).equals(name)) {
				return urlDecode(part.substring(eq + 1));
			}
		}
		return null;
	}

	private static String urlDecode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	// ---------------------------------------------------------------- the API

	private Reply answer(String paramStr) {
		String method = null;
		Reply reply;
		try {
			if (paramStr == null || paramStr.length() == 0) {
				throw new Refusal(BAD_REQUEST, "缺少参数paramStr");
			}
			String plain = paramStr.matches("[0-9A-Fa-f]+") && paramStr.length() % 32 == 0
					? AesCrypto.decrypt(seed, paramStr) : null;
			if (plain == null) {
				throw new Refusal(BAD_REQUEST, "参数无法解密");
			}
			Map<String, String> p = parseParams(plain);
			method = p.get("method");
			checkSig(p);
			synchronized (this) {
				reply = call(method, p);
			}
		} catch (Refusal r) {
			reply = new Reply(r.errorcode, r.getMessage(), null);
		}
		if (verbose) {
			System.out.println("[shopserver] " + method + " -> " + reply.errorcode + " " + reply.msg);
		}
		return reply;
	}

	/** Splits the decrypted params on & and then on the first =, and URL-decodes each value. */
	static Map<String, String> parseParams(String plain) {
		Map<String, String> p = new LinkedHashMap<String, String>();
		String last = null;
		for (String part : plain.split("&", -1)) {
			int eq = part.indexOf('=');
			if (eq > 0) {
				last = part.substring(0, eq);
				p.put(last, urlDecode(part.substring(eq + 1)));
			} else if (last != null) {
				// an & inside a value that the app did not encode: keep it in that value
				p.put(last, p.get(last) + "&" + urlDecode(part));
			}
		}
		return p;
	}

	/**
	 * sig = md5(timestamp + channel + v + api_key + format + category + termcode), which is
	 * ApiUrlBuilder's md5(timestamp + "3" + v + api_key + "1android" + phonetype): the app signs the
	 * raw phonetype and sends it URL-encoded as termcode, which parseParams decodes.
	 */
	private void checkSig(Map<String, String> p) throws Refusal {
		String[] needed = {"timestamp", "channel", "v", "format", "category", "termcode", "sig", "method"};
		for (String name : needed) {
			if (p.get(name) == null) {
				throw new Refusal(BAD_REQUEST, "缺少参数" + name);
			}
		}
		String expected = md5(p.get("timestamp") + p.get("channel") + p.get("v") + apiKey + p.get("format")
				+ p.get("category") + p.get("termcode"));
		if (!expected.equalsIgnoreCase(p.get("sig"))) {
			throw new Refusal(BAD_SIG, "签名错误");
		}
	}

	/** As AppUtils.md5: MD5 of the string's bytes, upper-case hex. */
	static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes());
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02X", b & 0xFF));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private Reply call(String method, Map<String, String> p) throws Refusal {
		switch (method) {
			case "user.getRandomSms":
				return getRandomSms(p);
			case "user.clientRegister":
				return register(p);
			case "user.clientLogin":
				return login(p);
			case "user.forgetPwd":
				return forgetPwd(p);
			case "user.modifyPwd":
				return modifyPwd(p);
			case "user.shipmentQuery":
				return shipmentQuery(p);
			case "user.shipment":
				return shipment(p);
			case "user.productCollect":
				return productCollect(p);
			case "function.funcQuery":
				return funcQuery(p);
			case "menu.catalogDetail":
				return catalogDetail(p);
			case "app.updateVersion":
				return updateVersion(p);
			case "order.orderCatalog":
				return orderCatalog(p);
			case "order.query":
				return orderQuery(p);
			case "order.demandOrder":
				return demandOrder(p);
			case "order.refundOrder":
				return refundOrder(p);
			default:
				throw new Refusal(UNKNOWN_METHOD, "未知接口" + method);
		}
	}

	private static String required(Map<String, String> p, String name, String what) throws Refusal {
		String value = p.get(name);
		if (value == null || value.trim().length() == 0) {
			throw new Refusal(REFUSED, "请输入" + what);
		}
		return value;
	}

	private static void checkPassword(String password) throws Refusal {
		if (password.length() < 6 || password.length() > 20) {
			throw new Refusal(REFUSED, "请输入6~20位密码");
		}
	}

	private String sessionAccount(Map<String, String> p) throws Refusal {
		String key = p.get("sessionkey");
		String account = key == null ? null : sessions.get(key);
		if (account == null) {
			throw new Refusal(NO_SESSION, "请先登录");
		}
		return account;
	}

	private Account newAccount(String account, String password) {
		Account a = new Account();
		a.account = account;
		a.password = password;
		a.nickName = "用户" + (account.length() > 4 ? account.substring(account.length() - 4) : account);
		a.sex = "";
		a.age = "";
		accounts.put(account, a);
		return a;
	}

	/** The answer of login and register: islogin (int), sessionkey, nickName, sex, age (strings). */
	private Reply loggedIn(Account a, String msg) {
		byte[] bytes = new byte[16];
		random.nextBytes(bytes);
		StringBuilder key = new StringBuilder();
		for (byte b : bytes) {
			key.append(String.format("%02x", b & 0xFF));
		}
		sessions.put(key.toString(), a.account);
		JsonObject r = new JsonObject();
		r.addProperty("islogin", 1);
		r.addProperty("sessionkey", key.toString());
		r.addProperty("nickName", a.nickName == null ? "" : a.nickName);
		r.addProperty("sex", a.sex == null ? "" : a.sex);
		r.addProperty("age", a.age == null ? "" : a.age);
		return new Reply(OK, msg, r);
	}

	private void checkSms(String account, String code) throws Refusal {
		if (code == null || !code.equals(smsCodes.get(account))) {
			throw new Refusal(REFUSED, "验证码错误");
		}
		smsCodes.remove(account);
	}

	private Reply getRandomSms(Map<String, String> p) throws Refusal {
		String account = required(p, "loginaccount", "帐号");
		String code = String.format("%06d", random.nextInt(1000000));
		smsCodes.put(account, code);
		lastSmsAccount = account;
		lastSmsCode = code;
		System.out.println("SMS to " + account + ": " + code);
		return new Reply(OK, "验证码已发送", new JsonObject());
	}

	private Reply register(Map<String, String> p) throws Refusal {
		String account = required(p, "loginaccount", "帐号");
		String password = required(p, "loginpwd", "密码");
		checkPassword(password);
		if (accounts.containsKey(account)) {
			throw new Refusal(REFUSED, "该帐号已注册");
		}
		if (p.containsKey("smscode")) {
			checkSms(account, p.get("smscode"));
		}
		return loggedIn(newAccount(account, password), "注册成功");
	}

	private Reply login(Map<String, String> p) throws Refusal {
		String account = required(p, "loginaccount", "帐号");
		String password = required(p, "loginpwd", "密码");
		Account a = accounts.get(account);
		if (a == null || !a.password.equals(password)) {
			throw new Refusal(REFUSED, "帐号或密码错误");
		}
		return loggedIn(a, "登录成功");
	}

	private Reply forgetPwd(Map<String, String> p) throws Refusal {
		String account = required(p, "loginaccount", "帐号");
		String code = required(p, "smscode", "验证码");
		String password = required(p, "newpwd", "新密码");
		checkPassword(password);
		Account a = accounts.get(account);
		if (a == null) {
			throw new Refusal(REFUSED, "帐号不存在");
		}
		checkSms(account, code);
		a.password = password;
		return new Reply(OK, "密码已重置", new JsonObject());
	}

	private Reply modifyPwd(Map<String, String> p) throws Refusal {
		Account a = accounts.get(sessionAccount(p));
		String oldPwd = required(p, "oldPwd", "原密码");
		String newPwd = required(p, "newPwd", "新密码");
		if (!a.password.equals(oldPwd)) {
			throw new Refusal(REFUSED, "原密码错误");
		}
		checkPassword(newPwd);
		a.password = newPwd;
		return new Reply(OK, "密码已修改", new JsonObject());
	}

	private Reply shipmentQuery(Map<String, String> p) throws Refusal {
		String account = sessionAccount(p);
		JsonArray list = new JsonArray();
		for (Address a : addresses.values()) {
			if (a.account.equals(account)) {
				JsonObject o = new JsonObject();
				o.addProperty("id", a.id);
				o.addProperty("name", a.name);
				o.addProperty("sex", a.sex);
				o.addProperty("phone", a.phone);
				o.addProperty("address", a.address);
				o.addProperty("isDefault", a.isDefault);
				list.add(o);
			}
		}
		JsonObject r = new JsonObject();
		if (list.size() > 0) {
			r.add("shipmentJson", list);
		}
		return new Reply(OK, "查询成功", r);
	}

	private static String field(JsonObject o, String name) {
		JsonElement e = o.get(name);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	private static JsonObject jsonParam(Map<String, String> p, String name) throws Refusal {
		try {
			return JsonParser.parseString(p.get(name)).getAsJsonObject();
		} catch (RuntimeException e) {
			throw new Refusal(BAD_REQUEST, "参数" + name + "格式错误");
		}
	}

	/** Add (flag 1), edit (2) or delete (3) an address; {"result":"0","id"} or result "1" with the reason in msg. */
	private Reply shipment(Map<String, String> p) throws Refusal {
		String account = sessionAccount(p);
		if (p.get("shipmentJson") == null) {
			throw new Refusal(BAD_REQUEST, "缺少参数shipmentJson");
		}
		JsonObject s = jsonParam(p, "shipmentJson");
		String flag = field(s, "flag");
		String id = field(s, "id");
		Address a;
		String msg;
		if ("1".equals(flag)) {
			a = new Address();
			a.id = String.valueOf(nextAddressId);
			a.account = account;
		} else if ("2".equals(flag) || "3".equals(flag)) {
			a = addresses.get(id);
			if (a == null || !a.account.equals(account)) {
				return shipmentResult("1", id, "地址不存在");
			}
		} else {
			return shipmentResult("1", id, "未知操作flag=" + flag);
		}
		if ("3".equals(flag)) {
			addresses.remove(a.id);
			return shipmentResult("0", a.id, "地址已删除");
		}
		String name = field(s, "name");
		String phone = field(s, "phone");
		String address = field(s, "address");
		if (name.trim().length() == 0 || phone.trim().length() == 0 || address.trim().length() == 0) {
			return shipmentResult("1", id, "收货人、电话和地址不能为空");
		}
		a.name = name;
		a.sex = field(s, "sex");
		a.phone = phone;
		a.address = address;
		a.isDefault = "1".equals(field(s, "isDefault")) ? "1" : "0";
		if ("1".equals(flag)) {
			nextAddressId++;
			addresses.put(a.id, a);
			msg = "地址已添加";
		} else {
			msg = "地址已修改";
		}
		if ("1".equals(a.isDefault)) {
			for (Address other : addresses.values()) {
				if (other != a && other.account.equals(account)) {
					other.isDefault = "0";
				}
			}
		}
		return shipmentResult("0", a.id, msg);
	}

	private static Reply shipmentResult(String result, String id, String msg) {
		JsonObject r = new JsonObject();
		r.addProperty("result", result);
		r.addProperty("id", id);
		return new Reply(OK, msg, r);
	}

	private Reply productCollect(Map<String, String> p) throws Refusal {
		Account a = accounts.get(sessionAccount(p));
		int productId = productId(p.get("productId"));
		String isCollected = p.get("isCollected");
		if ("1".equals(isCollected)) {
			a.collected.add(productId);
			return new Reply(OK, "已收藏", new JsonObject());
		} else if ("0".equals(isCollected)) {
			a.collected.remove(productId);
			return new Reply(OK, "已取消收藏", new JsonObject());
		}
		throw new Refusal(BAD_REQUEST, "参数isCollected错误");
	}

	private int productId(String text) throws Refusal {
		try {
			int id = Integer.parseInt(text.trim());
			if (catalog.products.containsKey(id)) {
				return id;
			}
		} catch (RuntimeException e) {
			// refused below
		}
		throw new Refusal(REFUSED, "商品不存在: " + text);
	}

	private Reply funcQuery(Map<String, String> p) {
		JsonObject r = new JsonObject();
		// func_type 0 is the home carousel; the shop has no other function lists
		r.add("item", "0".equals(p.get("func_type")) ? withBase(catalog.carousel) : new JsonArray());
		return new Reply(OK, "查询成功", r);
	}

	/** The catalogue; isCollected is the session's account's (0 without a session). */
	private Reply catalogDetail(Map<String, String> p) {
		String key = p.get("sessionkey");
		String account = key == null ? null : sessions.get(key);
		Account a = account == null ? null : accounts.get(account);
		JsonArray list = withBase(catalog.catalogs);
		int count = 0;
		for (JsonElement c : list) {
			JsonObject cat = c.getAsJsonObject();
			for (JsonElement e : cat.getAsJsonArray("cataEntryList")) {
				JsonObject item = e.getAsJsonObject();
				item.addProperty("catalogId", cat.get("catalogId").getAsString());
				int id = item.get("productId").getAsInt();
				item.addProperty("isCollected", a != null && a.collected.contains(id) ? 1 : 0);
				count++;
			}
		}
		JsonObject r = new JsonObject();
		r.add("catalogList", list);
		r.addProperty("count", count);
		return new Reply(OK, "查询成功", r);
	}

	/** A copy of the data with the data file's host replaced by this server's. */
	private JsonArray withBase(JsonArray data) {
		return JsonParser.parseString(GSON.toJson(data).replace(Catalog.DATA_BASE, getBaseUrl())).getAsJsonArray();
	}

	private Reply updateVersion(Map<String, String> p) {
		JsonObject r = new JsonObject();
		r.addProperty("versionCode", latestVersionCode);
		r.addProperty("desc", latestDesc);
		r.addProperty("url", getUpdateUrl());
		r.addProperty("tag", latestTag);
		r.addProperty("isoptional", latestIsOptional);
		return new Reply(OK, "查询成功", r);
	}

	/**
	 * Places an order: checks the goods, the discount and the address, prices it as the app does
	 * and refuses a totalCost or deliveryCost that does not match. The order starts at 1.
	 */
	private Reply orderCatalog(Map<String, String> p) throws Refusal {
		String account = sessionAccount(p);
		String discountId = required(p, "discountId", "优惠方式");
		Catalog.Discount discount = catalog.discounts.get(discountId);
		if (discount == null) {
			throw new Refusal(REFUSED, "优惠不存在: " + discountId);
		}
		JsonArray items;
		try {
			items = JsonParser.parseString(required(p, "orderItemJson", "商品")).getAsJsonArray();
		} catch (RuntimeException e) {
			throw new Refusal(BAD_REQUEST, "参数orderItemJson格式错误");
		}
		if (items.size() == 0) {
			throw new Refusal(REFUSED, "请选择商品");
		}
		Map<Integer, Integer> quantities = new LinkedHashMap<Integer, Integer>();
		StringBuilder names = new StringBuilder();
		for (JsonElement e : items) {
			JsonObject item = e.getAsJsonObject();
			int id = productId(field(item, "productId"));
			int quantity;
			try {
				quantity = Integer.parseInt(field(item, "quantity"));
			} catch (NumberFormatException ex) {
				throw new Refusal(BAD_REQUEST, "商品数量错误");
			}
			if (quantity <= 0) {
				throw new Refusal(REFUSED, "商品数量错误");
			}
			Integer before = quantities.get(id);
			quantities.put(id, before == null ? quantity : before + quantity);
			if (names.length() == 0) {
				names.append(catalog.products.get(id).get("productName").getAsString());
			}
		}
		if (p.get("shipmentJson") == null || p.get("shipmentJson").trim().length() == 0) {
			throw new Refusal(REFUSED, "请先添加地址");
		}
		JsonObject shipment = jsonParam(p, "shipmentJson");
		if (field(shipment, "receiver").length() == 0 || field(shipment, "phone").length() == 0
				|| field(shipment, "address").length() == 0) {
			throw new Refusal(REFUSED, "收货人、电话和地址不能为空");
		}
		float amount = catalog.amount(quantities, discount);
		if (discount.start != null && !(amount > Float.valueOf(discount.start))) {
			throw new Refusal(REFUSED, "未达到起送金额" + discount.start + "元");
		}
		String deliveryCost = String.valueOf(Catalog.deliveryCost(discount));
		if (!deliveryCost.equals(p.get("deliveryCost"))) {
			throw new Refusal(REFUSED, "配送费有误，应为" + deliveryCost + "元");
		}
		float totalCost;
		try {
			totalCost = Float.parseFloat(required(p, "totalCost", "总价").replace(',', '.'));
		} catch (NumberFormatException e) {
			throw new Refusal(BAD_REQUEST, "参数totalCost格式错误");
		}
		if (Math.abs(totalCost - amount) > 0.011f) {
			throw new Refusal(REFUSED, String.format("订单金额有误，应为%.2f元", amount));
		}
		Order o = new Order();
		Date now = new Date();
		o.orderId = new SimpleDateFormat("yyyyMMddHHmmss").format(now) + String.format("%04d", ++orderSeq);
		o.account = account;
		o.orderTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now);
		o.deliverTime = p.get("deliveryTime") == null ? "" : p.get("deliveryTime");
		o.deliveryCost = deliveryCost;
		o.discountId = discountId;
		o.amount = Math.round(amount * 100) / 100f;
		o.status = 1;
		o.items = items;
		o.shipment = shipment;
		int pieces = 0;
		for (int q : quantities.values()) {
			pieces += q;
		}
		o.orderName = pieces > 1 ? names + "等" + pieces + "件" : names.toString();
		orders.put(o.orderId, o);
		JsonObject r = new JsonObject();
		r.addProperty("orderId", o.orderId);
		return new Reply(OK, "下单成功", r);
	}

	private List<Order> ordersNewestFirst() {
		List<Order> list = new ArrayList<Order>(orders.values());
		java.util.Collections.reverse(list);
		return list;
	}

	private Reply orderQuery(Map<String, String> p) throws Refusal {
		String account = sessionAccount(p);
		JsonArray list = new JsonArray();
		for (Order o : ordersNewestFirst()) {
			if (o.account.equals(account)) {
				JsonObject item = new JsonObject();
				item.addProperty("orderId", o.orderId);
				item.addProperty("amount", o.amount);
				item.addProperty("orderTime", o.orderTime);
				item.addProperty("deliverTime", o.deliverTime);
				item.addProperty("deliveryCost", o.deliveryCost);
				item.addProperty("orderName", o.orderName);
				item.addProperty("status", String.valueOf(o.status));
				list.add(item);
			}
		}
		JsonObject r = new JsonObject();
		r.add("item", list);
		return new Reply(OK, "查询成功", r);
	}

	private Order ownOrder(Map<String, String> p) throws Refusal {
		String account = sessionAccount(p);
		String orderId = required(p, "orderId", "订单号");
		Order o = orders.get(orderId);
		if (o == null || !o.account.equals(account)) {
			throw new Refusal(REFUSED, "订单不存在");
		}
		return o;
	}

	/** Urging: only an order the shop is handling (2 confirming, 3 cooking, 4 delivering). */
	private Reply demandOrder(Map<String, String> p) throws Refusal {
		Order o = ownOrder(p);
		if (o.status == 1 || o.status == 11) {
			throw new Refusal(REFUSED, "订单尚未付款");
		}
		if (o.status < 2 || o.status > 4) {
			throw new Refusal(REFUSED, "订单已结束，无需催单");
		}
		o.urges++;
		return new Reply(OK, "已催促商家，请耐心等待", new JsonObject());
	}

	/** Refund request: a paid order that is not cancelled or already in refund goes to 7. */
	private Reply refundOrder(Map<String, String> p) throws Refusal {
		Order o = ownOrder(p);
		if (o.status == 1 || o.status == 11) {
			throw new Refusal(REFUSED, "订单尚未付款，无需退款");
		}
		if (o.status == 6) {
			throw new Refusal(REFUSED, "订单已取消");
		}
		if (o.status >= 7) {
			throw new Refusal(REFUSED, "退款已申请");
		}
		o.status = 7;
		return new Reply(OK, "退款申请已提交", new JsonObject());
	}

	// ---------------------------------------------------------------- static files

	/** JSON text with every non-ASCII character as \\uXXXX, so the encrypted bytes do not depend on the charset. */
	static String asciiJson(String json) {
		StringBuilder sb = new StringBuilder(json.length());
		for (int i = 0; i < json.length(); i++) {
			char c = json.charAt(i);
			if (c < 0x80) {
				sb.append(c);
			} else {
				sb.append(String.format("\\u%04x", (int) c));
			}
		}
		return sb.toString();
	}

	private static byte[] page(String title, String text) {
		return ("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head>\n"
				+ "<body><h1>" + title + "</h1>\n<p>" + text + "</p></body></html>\n").getBytes(StandardCharsets.UTF_8);
	}

	/** The update file of a version: a small zip (as an APK is) naming the version; null for a version never published. */
	private synchronized byte[] updateFile(int versionCode) throws IOException {
		if (versionCode != latestVersionCode && !updateFiles.containsKey(versionCode)) {
			return null;
		}
		byte[] data = updateFiles.get(versionCode);
		if (data == null) {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ZipOutputStream zip = new ZipOutputStream(bytes);
			zip.putNextEntry(new ZipEntry("README.txt"));
			zip.write(("Update file of the shop's server stand-in, versionCode " + versionCode + "\n")
					.getBytes(StandardCharsets.UTF_8));
			zip.closeEntry();
			zip.putNextEntry(new ZipEntry("assets/payload.bin"));
			byte[] payload = new byte[32 * 1024];
			new Random(versionCode).nextBytes(payload);
			zip.write(payload);
			zip.closeEntry();
			zip.close();
			data = bytes.toByteArray();
			updateFiles.put(versionCode, data);
		}
		return data;
	}

	// ---------------------------------------------------------------- alone

	/**
	 * Runs the stand-in until killed: args [port [strings.xml]]; port 8787 by default; the seed
	 * (api_token) and key (api_key) come from src/main/res/values/strings.xml when it is there.
	 */
	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
		File strings = new File(args.length > 1 ? args[1] : "src/main/res/values/strings.xml");
		String seed = DEFAULT_SEED;
		String apiKey = DEFAULT_API_KEY;
		if (strings.isFile()) {
			String xml = new String(Files.readAllBytes(strings.toPath()), StandardCharsets.UTF_8);
			seed = stringResource(xml, "api_token", seed);
			apiKey = stringResource(xml, "api_key", apiKey);
		}
		ShopServer server = new ShopServer(seed, apiKey);
		server.setVerbose(true);
		server.start(port);
		System.out.println("Shop server stand-in listening on " + server.getBaseUrl() + API_PATH);
	}

	private static String stringResource(String xml, String name, String fallback) {
		Matcher m = Pattern.compile("<string\\s+name=\"" + name + "\"[^>]*>([^<]*)</string>").matcher(xml);
		if (!m.find()) {
			return fallback;
		}
		return m.group(1).trim().replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
				.replace("&apos;", "'").replace("\\'", "'").replace("&amp;", "&");
	}
}
