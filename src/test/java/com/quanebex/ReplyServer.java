package com.quanebex;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.quanebex.activityManager.ActivityStack;
import com.quanebex.protocol.JpyProtocol;
import com.sun.net.httpserver.HttpServer;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * Test helper: answers the app's requests with the replies a test gives, as the API server reached
 * through the JVM's proxy settings, and records each request's query.
 */
public class ReplyServer {
	private final HttpServer iServer;
	private final Map<String, String> iReplies = new LinkedHashMap<>();
	public final List<String> iRequests = new CopyOnWriteArrayList<>();

	public ReplyServer() throws Exception {
		// Port 0 takes any free port; the proxy properties below carry the one chosen.
		iServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		iServer.createContext("/", ex -> {
			String q = ex.getRequestURI().getRawQuery();
			// A request with no query is recorded as "". Decoding turns %XX and + back into text,
			// so tests match plain strings.
			String vQuery = URLDecoder.decode(q == null ? "" : q, "UTF-8");
			iRequests.add(vQuery);
			String vReply = Find(vQuery);
			byte[] b = (vReply == null ? "" : vReply).getBytes(StandardCharsets.UTF_8);
			// With no matching reply the status is 404 with no body (-1). A reply of "" gives 200,
			// also with no body.
			ex.sendResponseHeaders(vReply == null ? 404 : 200, b.length == 0 ? -1 : b.length);
			try (OutputStream o = ex.getResponseBody()) {
				o.write(b);
			}
		});
		iServer.start();
		// Only http.* is set, so only plain-http requests reach this server. The proxy gets the
		// full URL, so any host works.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + iServer.getAddress().getPort());
	}

	/** Replies with aJson to requests whose query holds every "k=v" pair of aParams ("&"-joined). */
	public synchronized ReplyServer reply(String aParams, String aJson) {
		// Giving the same aParams again replaces the reply, which tests use to change an answer
		// mid-test.
		iReplies.put(aParams, aJson);
		return this;
	}

	/**
	 * The key with the most pairs wins, and on a tie the one added first. For t=12&sid=1&x=2, the
	 * key t=12&sid=1 (2 pairs) beats t=12 (1 pair).
	 */
	private synchronized String Find(String aQuery) {
		String vBest = null;
		int vBestCount = 0;
		List<String> vHave = List.of(aQuery.split("&"));
		for (Map.Entry<String, String> e : iReplies.entrySet()) {
			String[] vNeed = e.getKey().split("&");
			if (vHave.containsAll(List.of(vNeed)) && vNeed.length > vBestCount) {
				vBest = e.getValue();
				vBestCount = vNeed.length;
			}
		}
		return vBest;
	}

	/** The recorded queries holding aPart. */
	public List<String> sent(String aPart) {
		List<String> v = new CopyOnWriteArrayList<>();
		for (String r : iRequests) {
			// Whole pairs only: with the & around both, t=12 does not match t=125.
			if (("&" + r + "&").contains("&" + aPart + "&")) {
				v.add(r);
			}
		}
		return v;
	}

	public void stop() {
		iServer.stop(0);
		// Cleared so no later test sends its requests to this stopped port.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		JpyProtocol.Destroy();
		ActivityStack.Instance().PopAndDestroyAll();
	}

	/**
	 * Gives the device a browser of its own, not the stock one, for http(s) links, and lets
	 * startActivity fail, as on a device, for an intent that no installed activity takes.
	 */
	public static void browser() throws Exception {
		ComponentName vBrowser = new ComponentName("org.example.browser", "org.example.browser.View");
		IntentFilter vLinks = new IntentFilter(Intent.ACTION_VIEW);
		vLinks.addCategory(Intent.CATEGORY_DEFAULT);
		vLinks.addDataScheme("http");
		vLinks.addDataScheme("https");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(vBrowser);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(vBrowser, vLinks);
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
	}

	/** Runs the main looper until aCondition holds; fails after ten seconds. */
	public static void await(BooleanSupplier aCondition) {
		// Replies arrive on the server's thread, so each pass idles the main looper to run
		// callbacks and then sleeps so the other threads can run.
		long vEnd = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (aCondition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > vEnd) {
				throw new AssertionError("condition not met in time");
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
