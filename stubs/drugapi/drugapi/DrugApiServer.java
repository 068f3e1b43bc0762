/*
 * Stand-in for the drug-data web API behind api.example, www.drugdata.example and
 * drugindex.example, which can't be reached from here. A small HTTP server on 127.0.0.1 that
 * answers from the data in drugdata.json beside it. start() points the JVM's http.proxyHost and
 * http.proxyPort at it, so the app's absolute URLs on all three hosts reach it alike.
 *
 * Every answer is a JSON array of {"pk": int, "fields": {...}}; paged lists give 20 rows a page,
 * page n holding rows 20n to 20n+19; an unknown path gets a 404.
 */
package drugapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class DrugApiServer {

	private static final int PAGE = 20;
	private static final String[] GENERIC_DETAIL = {"max_dosage", "CI", "ADR", "I", "overview", "ISP",
			"dosage", "INT", "preg_cat", "schedule", "ref"};
	private static final String[] COMPANY_FIELDS = {"website", "contact", "address", "email"};

	private final HttpServer server;
	private final List<JSONObject> systems, subsystems, therapeutics, companies, generics, brands;

	private DrugApiServer() throws IOException, JSONException {
		JSONObject data;
		try (InputStream in = DrugApiServer.class.getResourceAsStream("/drugdata.json")) {
			data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
		systems = table(data, "systems");
		subsystems = table(data, "subsystems");
		therapeutics = table(data, "therapeutics");
		companies = table(data, "companies");
		generics = table(data, "generics");
		brands = table(data, "brands");
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
	}

	/** Starts the server on a free port and points the JVM's HTTP proxy at it. */
	public static DrugApiServer start() throws IOException, JSONException {
		DrugApiServer api = new DrugApiServer();
		api.server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", Integer.toString(api.server.getAddress().getPort()));
		return api;
	}

	public void stop() {
		server.stop(0);
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = URLDecoder.decode(exchange.getRequestURI().getRawPath(), "UTF-8");
		JSONArray answer;
		try {
			answer = answer(path.replaceFirst("^/", ""));
		} catch (JSONException e) {
			throw new IOException(e);
		}
		byte[] body = answer == null ? new byte[0] : answer.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(answer == null ? 404 : 200, answer == null ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/** The answer for a path of the API, or null when the API has no such path. */
	private JSONArray answer(String path) throws JSONException {
		Matcher m;
		if ((m = match("get_generics/(\\d+)/", path)) != null)
			return page(rows(generics, g -> true, DrugApiServer::row), m.group(1));
		if ((m = match("get_generics_endless/letter/([^/]+)/page/(\\d+)/", path)) != null) {
			String letter = m.group(1).toLowerCase(Locale.ROOT);
			return page(rows(generics, g -> lowerName(g).startsWith(letter), DrugApiServer::row), m.group(2));
		}
		if ((m = match("get_generics_endless/subsystem/(\\d+)/page/(\\d+)/", path)) != null
				|| (m = match("get_generics/subsystem/(\\d+)/(\\d+)/", path)) != null) {
			int subsystem = Integer.parseInt(m.group(1));
			return page(rows(generics, g -> g.getInt("subsystem") == subsystem, DrugApiServer::row), m.group(2));
		}
		if ((m = match("get_generic/(\\d+)/", path)) != null) {
			int pk = Integer.parseInt(m.group(1));
			return rows(generics, g -> g.getInt("pk") == pk, this::genericDetailRow);
		}
		if ((m = match("get_therapeutics_endless/page/(\\d+)/", path)) != null)
			return page(rows(therapeutics, t -> true, DrugApiServer::row), m.group(1));
		if ((m = match("get_subsystems/therapeutic/(\\d+)/", path)) != null)
			return subsystemsOf(find(therapeutics, Integer.parseInt(m.group(1))));
		if ((m = match("get_brands_endless/page/(\\d+)/", path)) != null)
			return page(rows(brands, b -> true, this::brandRow), m.group(1));
		if ((m = match("get_brands/(\\d+)/", path)) != null)
			return brandDetail(find(brands, Integer.parseInt(m.group(1))));
		if ((m = match("get_brands/generic_endless/(\\d+)/page/(\\d+)/", path)) != null) {
			int generic = Integer.parseInt(m.group(1));
			return page(rows(brands, b -> b.getInt("generic") == generic, this::brandRow), m.group(2));
		}
		if ((m = match("get_brands_alternatives/(\\d+)/page/(\\d+)/", path)) != null) {
			JSONObject brand = find(brands, Integer.parseInt(m.group(1)));
			return page(rows(brands, b -> brand != null && b.getInt("generic") == brand.getInt("generic")
					&& b.getInt("pk") != brand.getInt("pk"), this::brandRow), m.group(2));
		}
		if ((m = match("get_brands/company/(\\d+)/(\\d+)/", path)) != null) {
			int company = Integer.parseInt(m.group(1));
			return page(rows(brands, b -> b.getInt("company") == company, this::brandRow), m.group(2));
		}
		if ((m = match("get_companies_endless/page/(\\d+)/", path)) != null)
			return page(rows(companies, c -> true, this::companyRow), m.group(1));
		if ((m = match("search_pagewise/(generic|therapeutic|brand|company)/([^/]*)/(\\d+)/", path)) != null)
			return page(search(m.group(1), m.group(2).toLowerCase(Locale.ROOT)), m.group(3));
		return null;
	}

	private JSONArray search(String kind, String text) throws JSONException {
		switch (kind) {
		case "generic":
			return rows(generics, g -> lowerName(g).contains(text), DrugApiServer::row);
		case "therapeutic":
			return rows(therapeutics, t -> lowerName(t).contains(text), DrugApiServer::row);
		case "brand":
			return rows(brands, b -> lowerName(b).contains(text), this::brandRow);
		default:
			return rows(companies, c -> lowerName(c).contains(text), this::companyRow);
		}
	}

	/** The class's subsystems ordered by system, each naming its system. */
	private JSONArray subsystemsOf(JSONObject therapeutic) throws JSONException {
		List<JSONObject> members = new ArrayList<>();
		JSONArray pks = therapeutic == null ? new JSONArray() : therapeutic.getJSONArray("subsystems");
		for (int i = 0; i < pks.length(); i++)
			members.add(find(subsystems, pks.getInt(i)));
		members.sort(Comparator.comparingInt((JSONObject s) -> s.optInt("system")).thenComparingInt(s -> s.optInt("pk")));
		JSONArray answer = new JSONArray();
		for (JSONObject s : members) {
			JSONObject row = row(s);
			row.getJSONObject("fields").put("system", names(systems, s.getInt("system")));
			answer.put(row);
		}
		return answer;
	}

	private JSONArray brandDetail(JSONObject brand) throws JSONException {
		JSONArray answer = new JSONArray();
		if (brand == null)
			return answer;
		JSONObject generic = find(generics, brand.getInt("generic"));
		JSONObject row = brandRow(brand);
		row.getJSONObject("fields").put("form_type", brand.getString("form_type"))
				.put("composition", brand.getString("composition"))
				.put("strength", brand.getString("strength"))
				.put("generic", names(generics, brand.getInt("generic")));
		return answer.put(row).put(row(generic));
	}

	private JSONObject genericDetailRow(JSONObject generic) throws JSONException {
		JSONObject row = row(generic);
		JSONObject fields = row.getJSONObject("fields");
		for (String key : GENERIC_DETAIL)
			fields.put(key, generic.getString(key));
		JSONObject subsystem = find(subsystems, generic.getInt("subsystem"));
		fields.put("subsystem", names(subsystems, subsystem.getInt("pk")));
		fields.put("system", names(systems, subsystem.getInt("system")));
		return row;
	}

	private JSONObject brandRow(JSONObject brand) throws JSONException {
		JSONObject row = row(brand);
		row.getJSONObject("fields").put("price", brand.getString("price"))
				.put("quantity", brand.getString("quantity"))
				.put("company", names(companies, brand.getInt("company")));
		return row;
	}

	private JSONObject companyRow(JSONObject company) throws JSONException {
		JSONObject row = row(company);
		for (String key : COMPANY_FIELDS)
			row.getJSONObject("fields").put(key, company.getString(key));
		return row;
	}

	/** {"pk": pk, "fields": {"name": name}}, the part every row shares. */
	private static JSONObject row(JSONObject item) throws JSONException {
		return new JSONObject().put("pk", item.getInt("pk"))
				.put("fields", new JSONObject().put("name", item.getString("name")));
	}

	/** A one-name array, as the API lists related names: ["Acme Pharma"]. */
	private static JSONArray names(List<JSONObject> table, int pk) throws JSONException {
		return new JSONArray().put(find(table, pk).getString("name"));
	}

	private static JSONArray page(JSONArray all, String number) throws JSONException {
		int from = Integer.parseInt(number) * PAGE;
		JSONArray page = new JSONArray();
		for (int i = from; i < Math.min(from + PAGE, all.length()); i++)
			page.put(all.get(i));
		return page;
	}

	/** The rows of the items that pass, shaped by shape, ordered by name. */
	private static JSONArray rows(List<JSONObject> table, Filter pass, Shape shape) throws JSONException {
		List<JSONObject> chosen = new ArrayList<>();
		for (JSONObject item : table)
			if (pass.test(item))
				chosen.add(item);
		chosen.sort(Comparator.comparing(DrugApiServer::lowerName));
		JSONArray rows = new JSONArray();
		for (JSONObject item : chosen)
			rows.put(shape.shape(item));
		return rows;
	}

	private static String lowerName(JSONObject item) {
		return item.optString("name").toLowerCase(Locale.ROOT);
	}

	private static JSONObject find(List<JSONObject> table, int pk) {
		for (JSONObject item : table)
			if (item.optInt("pk") == pk)
				return item;
		return null;
	}

	private static List<JSONObject> table(JSONObject data, String name) throws JSONException {
		JSONArray array = data.getJSONArray(name);
		List<JSONObject> table = new ArrayList<>();
		for (int i = 0; i < array.length(); i++)
			table.add(array.getJSONObject(i));
		return table;
	}

	private static Matcher match(String pattern, String path) {
		Matcher m = Pattern.compile(pattern).matcher(path);
		return m.matches() ? m : null;
	}

	private interface Filter {
		boolean test(JSONObject item) throws JSONException;
	}

	private interface Shape {
		JSONObject shape(JSONObject item) throws JSONException;
	}
}
