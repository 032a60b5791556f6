/*
 * Stand-in for the app's news and quote feeds, which can't be reached from here. A small HTTP
 * server that takes requests in proxy form (GET http://host/path), so the app's fixed addresses
 * reach it when the JVM's http.proxyHost and http.proxyPort point at it. Each answer is computed
 * from the data file (stubs/feed.txt):
 *   /ColumnList?column=KEY[&pubTime=TIME]  that column's articles, newest first, one page, only
 *                                          those older than pubTime when it is given
 *   /common/index/quote.xml                the market indexes
 *   /Content?aid=ID                        the article's text in CDATA, 404 for an unknown id
 * Run: java stubs/FeedServer.java [port, 8080] [data file, stubs/feed.txt]
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeedServer {
	static final int PAGE = 10;

	// article: column, id, time, title, introTitle, subTitle, text; quote: code, name, quote, change, rate
	private final List<String[]> articles = new ArrayList<String[]>();
	private final List<String[]> quotes = new ArrayList<String[]>();

	private FeedServer(Path data) throws IOException {
		for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
			if (line.isBlank() || line.startsWith("#")) {
				continue;
			}
			String[] f = line.split("\t");
			String[] row = Arrays.copyOfRange(f, 1, f.length);
			if ("article".equals(f[0])) {
				articles.add(row);
			} else if ("quote".equals(f[0])) {
				quotes.add(row);
			}
		}
		articles.sort(Comparator.comparing((String[] a) -> a[2]).reversed());
	}

	/** Starts the server on the loopback address; port 0 takes a free one. */
	public static HttpServer start(int port, Path data) throws IOException {
		FeedServer feed = new FeedServer(data);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/ColumnList", ex -> feed.columnList(ex));
		server.createContext("/common/index/quote.xml", ex -> feed.quotes(ex));
		server.createContext("/Content", ex -> feed.content(ex));
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		Path data = Path.of(args.length > 1 ? args[1] : "stubs/feed.txt");
		HttpServer server = start(port, data);
		System.out.println("feed stand-in listening on 127.0.0.1:" + server.getAddress().getPort());
	}

	private void columnList(HttpExchange ex) throws IOException {
		Map<String, String> q = query(ex);
		String column = q.get("column");
		String pubTime = q.get("pubTime");
		StringBuilder sb = new StringBuilder("<list>");
		int n = 0;
		for (String[] a : articles) {
			if (n < PAGE && a[0].equals(column) && (pubTime == null || a[2].compareTo(pubTime) < 0)) {
				sb.append("<content>");
				element(sb, "column", a[0]);
				element(sb, "title", a[3]);
				element(sb, "introTitle", a[4]);
				element(sb, "subTitle", a[5]);
				element(sb, "time", a[2]);
				element(sb, "id", a[1]);
				sb.append("</content>");
				n++;
			}
		}
		reply(ex, 200, sb.append("</list>"));
	}

	private void quotes(HttpExchange ex) throws IOException {
		StringBuilder sb = new StringBuilder("<list>");
		for (String[] s : quotes) {
			sb.append("<content>");
			element(sb, "name", s[1]);
			element(sb, "code", s[0]);
			element(sb, "quote", s[2]);
			element(sb, "change", s[3]);
			element(sb, "rate", s[4]);
			sb.append("</content>");
		}
		reply(ex, 200, sb.append("</list>"));
	}

	private void content(HttpExchange ex) throws IOException {
		String id = query(ex).get("aid");
		for (String[] a : articles) {
			if (a[1].equals(id)) {
				reply(ex, 200, new StringBuilder("<article><text><![CDATA[").append(a[6])
						.append("]]></text></article>"));
				return;
			}
		}
		reply(ex, 404, new StringBuilder("<error>no article ").append(escape(id)).append("</error>"));
	}

	private static Map<String, String> query(HttpExchange ex) {
		Map<String, String> map = new HashMap<String, String>();
		String raw = ex.getRequestURI().getRawQuery();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					map.put(pair.substring(0, eq),
							URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return map;
	}

	private static void element(StringBuilder sb, String name, String value) {
		sb.append('<').append(name).append('>').append(escape(value)).append("</").append(name).append('>');
	}

	private static String escape(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static void reply(HttpExchange ex, int status, CharSequence body) throws IOException {
		byte[] bytes = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + body).getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}
}
