/*
 * Stand-in for the shop's server (not part of the app): the catalogue, the home carousel and the
 * discounts that ShopServer serves, read from catalog.json beside this file.
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Catalog {
	/** The host the data file's URLs name; ShopServer puts its own address in their place. */
	static final String DATA_BASE = "http://127.0.0.1:8787";

	/** One discount, the fields of a discountType entry in the order OrderConfirmActivity reads them. */
	static final class Discount {
		String id, show, name, dispatchName, start, zhekou, cost, fill, desc;
	}

	final JsonArray catalogs;
	final JsonArray carousel;
	final Map<Integer, JsonObject> products = new LinkedHashMap<Integer, JsonObject>();
	final Map<String, Discount> discounts = new LinkedHashMap<String, Discount>();
	final Set<String> imageNames;

	private Catalog(String text) {
		JsonObject root = JsonParser.parseString(text).getAsJsonObject();
		catalogs = root.getAsJsonArray("catalogs");
		carousel = root.getAsJsonArray("carousel");
		for (JsonElement c : catalogs) {
			for (JsonElement e : c.getAsJsonObject().getAsJsonArray("cataEntryList")) {
				JsonObject p = e.getAsJsonObject();
				int id = p.get("productId").getAsInt();
				if (products.put(id, p) != null) {
					throw new IllegalArgumentException("productId " + id + " twice in the catalogue");
				}
				for (Discount d : parseDiscounts(p.get("discountType").getAsString())) {
					if (!discounts.containsKey(d.id)) {
						discounts.put(d.id, d);
					}
				}
			}
		}
		Set<String> names = new LinkedHashSet<String>();
		Matcher m = Pattern.compile(Pattern.quote(DATA_BASE) + "/static/img/([A-Za-z0-9_\\-]+)\\.png").matcher(text);
		while (m.find()) {
			names.add(m.group(1));
		}
		imageNames = Collections.unmodifiableSet(names);
	}

	/**
	 * Loads the data file: the system property shopserver.catalog (a path), else shopserver/catalog.json
	 * on the class path, else stubs/shopserver/catalog.json under the working directory (the repo).
	 */
	static Catalog load() throws IOException {
		String path = System.getProperty("shopserver.catalog");
		if (path != null && path.length() > 0) {
			return load(new File(path));
		}
		InputStream in = Catalog.class.getResourceAsStream("/shopserver/catalog.json");
		if (in != null) {
			try {
				return new Catalog(read(in));
			} finally {
				in.close();
			}
		}
		File file = new File("stubs/shopserver/catalog.json");
		if (file.isFile()) {
			return load(file);
		}
		throw new IOException("catalog.json not found: set -Dshopserver.catalog=PATH or run from the repo");
	}

	static Catalog load(File file) throws IOException {
		InputStream in = new FileInputStream(file);
		try {
			return new Catalog(read(in));
		} finally {
			in.close();
		}
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	/** The entries of a discountType text, split as OrderConfirmActivity.parseDiscounts splits them. */
	static List<Discount> parseDiscounts(String text) {
		List<Discount> list = new ArrayList<Discount>();
		if (text == null || text.length() == 0) {
			return list;
		}
		for (String entry : text.split("\\|\\|")) {
			String[] f = entry.split("&");
			Discount d = new Discount();
			d.id = f[0];
			d.show = f.length > 1 ? f[1] : null;
			d.name = f.length > 2 ? f[2] : null;
			d.dispatchName = f.length > 3 ? f[3] : null;
			d.start = f.length > 4 ? f[4] : null;
			d.zhekou = f.length > 5 ? f[5] : null;
			d.cost = f.length > 6 ? f[6] : null;
			d.fill = f.length > 7 ? f[7] : null;
			d.desc = f.length > 8 ? f[8] : null;
			list.add(d);
		}
		return list;
	}

	boolean productHasDiscount(int productId, String discountId) {
		for (Discount d : parseDiscounts(products.get(productId).get("discountType").getAsString())) {
			if (d.id.equals(discountId)) {
				return true;
			}
		}
		return false;
	}

	/** Delivery fee OrderConfirmActivity adds and sends as deliveryCost: none when discountCost is "1". */
	static int deliveryCost(Discount d) {
		return "1".equals(d.cost) ? 0 : 5;
	}

	/**
	 * The amount to pay, computed as OrderConfirmActivity.calculatePrices does: each line is
	 * offerPrice * quantity, times zhekou when the product has the chosen discount; plus the delivery
	 * fee; minus the second number of discountFill when the sum reaches its first number.
	 */
	float amount(Map<Integer, Integer> quantities, Discount d) {
		float price = 0;
		for (Map.Entry<Integer, Integer> e : quantities.entrySet()) {
			float line = e.getValue() * products.get(e.getKey()).get("offerPrice").getAsFloat();
			if (productHasDiscount(e.getKey(), d.id)) {
				line = Float.valueOf(d.zhekou) * line;
			}
			price += line;
		}
		price += deliveryCost(d);
		if (d.fill != null && !"".equals(d.fill) && !"0".equals(d.fill)) {
			Matcher m = Pattern.compile("(\\d+)").matcher(d.fill);
			List<String> numbers = new ArrayList<String>();
			while (m.find()) {
				numbers.add(m.group());
			}
			if (numbers.size() >= 2 && price >= Float.valueOf(numbers.get(0))) {
				price = price - Float.valueOf(numbers.get(1));
			}
		}
		return price;
	}
}
