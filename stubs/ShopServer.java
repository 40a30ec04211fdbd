/*
 * Stand-in for the app's API server (JpyProtocol.KBaseUrl: /port/index.php?t=N, and the avatar
 * upload at /port/image.php), which cannot be had. JDK only, one file:
 *   java stubs/ShopServer.java [port [data file]]      (defaults: 8080, stubs/shop-data.json)
 * It listens on 127.0.0.1 and is reached as an HTTP proxy: run the app's JVM with
 * -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT and its URLs stay as they are.
 * Accounts, check-ins, keywords, subscriptions, comments, votes, tips and avatars live in memory,
 * seeded from the data file. Product links (/go/ID) answer a small page; any other image path
 * answers a plain one-colour PNG placeholder.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class ShopServer {

	static final ZoneId KZone = ZoneId.of("Asia/Shanghai");
	static String iHost;
	static Map<String, Object> iData;
	static final Map<String, Pro> iPros = new LinkedHashMap<>();
	static final Map<String, List<Pro>> iLists = new HashMap<>();
	static final Map<String, User> iUsers = new LinkedHashMap<>();
	static final Map<String, byte[]> iImages = new HashMap<>();
	static final List<Map<String, Object>> iTips = new ArrayList<>();

	static class User {
		int id = iUsers.size() + 1, jifen, jindou, streak, imgVer;
		String name, pwd, email = "", phone = "", uid, img = iHost + "/img/avatar.png";
		LocalDate checkin, commented;
		Set<String> keywords = new LinkedHashSet<>(), cats = new LinkedHashSet<>(), kinds = new LinkedHashSet<>();
	}

	static class Pro {
		Map<String, Object> d;
		String id, name, type;
		int ok, no;
		List<Object[]> comments = new ArrayList<>(); // {User, date, text}, newest first
	}

	public static void main(String[] aArgs) throws Exception {
		int vPort = aArgs.length > 0 ? Integer.parseInt(aArgs[0]) : 8080;
		Load(Files.readString(Path.of(aArgs.length > 1 ? aArgs[1] : "stubs/shop-data.json")));
		HttpServer vServer = HttpServer.create(new InetSocketAddress("127.0.0.1", vPort), 0);
		vServer.createContext("/", ShopServer::Handle);
		vServer.start();
		System.out.println("ShopServer (stand-in API server) listening on 127.0.0.1:" + vPort);
	}

	@SuppressWarnings("unchecked")
	static void Load(String aJson) {
		iSrc = aJson;
		iPos = 0;
		iData = (Map<String, Object>) P();
		iHost = S(iData, "host");
		for (String vType : new String[] { "inner", "outer", "timebuy" }) {
			List<Pro> vList = new ArrayList<>();
			for (Object o : L(iData, vType)) {
				Pro p = new Pro();
				p.d = (Map<String, Object>) o;
				p.id = S(p.d, "id");
				p.name = S(p.d, "name");
				p.type = vType;
				vList.add(p);
				iPros.put(p.id, p);
			}
			iLists.put(vType, vList);
		}
		for (Object o : L(iData, "users")) {
			Map<String, Object> m = (Map<String, Object>) o;
			User u = NewUser(S(m, "name"), S(m, "pwd"));
			u.email = S(m, "email");
			u.phone = S(m, "phone");
			u.jifen = (int) D(m, "jifen");
			u.jindou = (int) D(m, "jindou");
			for (Object k : L(m, "keywords")) u.keywords.add((String) k);
			for (Object k : L(m, "cats")) u.cats.add((String) k);
			for (Object k : L(m, "kinds")) u.kinds.add((String) k);
		}
		for (Object o : L(iData, "comments")) {
			Map<String, Object> m = (Map<String, Object>) o;
			iPros.get(S(m, "sid")).comments.add(0, new Object[] { iUsers.get(S(m, "user")), S(m, "date"), S(m, "text") });
		}
	}

	static synchronized void Handle(HttpExchange aEx) throws IOException {
		URI vUri = aEx.getRequestURI();
		String vPath = vUri.getRawPath(), vType = "application/json; charset=utf-8", vLog = vPath;
		int vStatus = 200;
		byte[] vOut;
		try {
			byte[] vBody = aEx.getRequestBody().readAllBytes();
			if (vPath.endsWith("/index.php")) {
				Map<String, String> q = Query(vUri.getRawQuery());
				vLog += " t=" + q.get("t");
				vOut = Json(Api(q));
			} else if (vPath.endsWith("/image.php")) {
				vOut = Json(Avatar(vBody));
			} else if (vPath.startsWith("/go/")) {
				Pro p = iPros.get(vPath.substring(4));
				vType = "text/html; charset=utf-8";
				vOut = ("<html><body><h3>" + (p == null ? "全网特价" : p.name + "</h3><p>￥" + F(D(p.d, "cuprice"))
						+ "（原价 " + (p.type.equals("outer") ? "＄" : "￥") + F(D(p.d, "price")) + "）") + "</p><p>stand-in shop page</p></body></html>").getBytes(UTF_8);
			} else if (vPath.matches("(?i).*\\.(png|jpe?g|gif)")) {
				vType = "image/png";
				vOut = iImages.get(vPath);
				if (vOut == null) {
					iImages.put(vPath, vOut = Png(0x303030 + (vPath.hashCode() & 0x9f9f9f), vPath.endsWith("/ad.png") ? 320 : 64, 64));
				}
			} else {
				vStatus = 404;
				vType = "text/plain";
				vOut = "not found".getBytes(UTF_8);
			}
		} catch (Exception e) {
			e.printStackTrace();
			vStatus = 500;
			vType = "text/plain";
			vOut = e.toString().getBytes(UTF_8);
		}
		System.out.println(aEx.getRequestMethod() + " " + vLog + " -> " + vStatus);
		aEx.getResponseHeaders().set("Content-Type", vType);
		aEx.sendResponseHeaders(vStatus, vOut.length);
		aEx.getResponseBody().write(vOut);
		aEx.close();
	}

	static Object Api(Map<String, String> q) {
		String t = q.getOrDefault("t", "");
		int vT = t.matches("\\d+") ? Integer.parseInt(t) : -1;
		switch (vT) {
		case 0: return M("command", 1, "gaourl", S(M(iData, "ad"), "url"), "gaorulimg", Img(S(M(iData, "ad"), "img")));
		case 1: return Register(q);
		case 2: {
			User u = iUsers.get(q.get("n"));
			return u == null ? M("errname", -1) : u.pwd.equals(q.get("p")) ? M("command", 1) : M("errpwd", -2);
		}
		case 5: {
			List<Object> l = new ArrayList<>();
			for (Object o : L(iData, "gonggao")) {
				Map<String, Object> g = Cast(o);
				if (l.size() < Int(q.get("num"), 100)) l.add(M("command", 1, "gonggao", M("id", S(g, "id"), "name", S(g, "name"), "hot", S(g, "hot"))));
			}
			return l;
		}
		case 51:
			for (Object o : L(iData, "gonggao")) {
				Map<String, Object> g = Cast(o);
				if (S(g, "id").equals(q.get("huoid"))) return M("command", 1, "id", S(g, "id"), "name", S(g, "name"), "content", S(g, "content"));
			}
			return M("errmsg", -5);
		case 8: {
			List<Object> l = new ArrayList<>();
			for (Object o : L(iData, "about")) l.add(M("command", 1, "guanyu", M("guanid", S(Cast(o), "id"), "guanname", S(Cast(o), "name"))));
			return l;
		}
		// t=11..14 each serve two calls, told apart by their other parameters.
		case 11: return q.containsKey("q") ? Items(iLists.get("timebuy"), q, null) : Msg(vT); // GetTimeDiscount, GetNews
		case 12: return q.containsKey("sid") ? Detail(iPros.get(q.get("sid"))) : Msg(vT); // GetProductsDetail, GetService
		case 13: return q.containsKey("cm") ? Search(q) : Msg(vT); // SearchProduct, GetPartners
		case 14: return q.containsKey("type") ? Push(q) : Msg(vT); // GetPushProducts, GetLegalNotice
		case 17: return M("command", 0); // getAppNewVersion: no newer version
		case 21: return Partner(q);
		case 61: {
			Map<String, Object> vTip = M("user", q.get("n"), "time", ZonedDateTime.now(KZone).toString());
			for (String k : new String[] { "proname", "proprice", "proemail", "probuyurl", "promark" }) vTip.put(k, q.get(k));
			iTips.add(vTip);
			System.out.println("tip #" + iTips.size() + ": " + new String(Json(vTip), UTF_8));
			return M("command", 1);
		}
		case 73: return Subs(L(iData, "categories"), Opt(q), true);
		case 75: return Subs(L(iData, "kinds"), Opt(q), false);
		case 101: return Items(iLists.get("inner"), q, iUsers.get(q.get("n")));
		case 102: return Items(iLists.get("outer"), q, iUsers.get(q.get("n")));
		case 112: return Items(iLists.get("timebuy"), q, null);
		case 122: {
			Pro p = iPros.get(q.get("sid"));
			List<Object> l = new ArrayList<>();
			if (p != null) for (Object o : L(p.d, "compare")) {
				l.add(M("command", 1, "guonei", M("id", l.size() + 1, "price", D(Cast(o), "price"), "b2b", S(Cast(o), "b2b"), "url", iHost + "/go/" + p.id)));
			}
			return l;
		}
		case 123: {
			Pro p = iPros.get(q.get("sid"));
			if (p == null || !p.d.containsKey("abroad")) return M("nomsg", 0);
			Map<String, Object> r = M("command", 1);
			r.putAll(M(p.d, "abroad"));
			List<Object> l = new ArrayList<>();
			for (Object o : L(M(p.d, "abroad"), "haiwai")) {
				Map<String, Object> h = M("id", "" + (l.size() + 1));
				h.putAll(Cast(o));
				l.add(h);
			}
			r.put("haiwai", l);
			return r;
		}
		case 124: {
			Pro p = iPros.get(q.get("sid"));
			List<Object> l = new ArrayList<>();
			if (p != null) for (Object o : L(p.d, "related")) {
				Pro r = iPros.get(o);
				if (r != null) l.add(M("command", 1, "proinfo", M("proid", r.id, "proname", r.name, "proimg", Img("p" + r.id))));
			}
			return l;
		}
		case 125: {
			Pro p = iPros.get(q.get("sid"));
			List<Object> l = new ArrayList<>();
			if (p != null) for (Object[] c : Page(p.comments, q)) {
				User u = (User) c[0];
				l.add(M("command", 1, "pinglun", M("userid", "" + u.id, "username", u.name, "pingdate", c[1], "pingcontent", c[2], "userimg", u.img)));
			}
			return l;
		}
		}
		if (!Set.of(3, 4, 41, 43, 71, 72, 74, 76, 121, 126).contains(vT)) return M("errmsg", -5);
		// The rest need the account named by n and p.
		Object a = Auth(q);
		if (!(a instanceof User u)) return a;
		LocalDate vToday = LocalDate.now(KZone);
		switch (vT) {
		case 3: return M("command", 1);
		case 4: return Acct(u);
		case 41: {
			if (vToday.equals(u.checkin)) return M("command", 0); // already checked in today
			u.streak = vToday.minusDays(1).equals(u.checkin) ? u.streak + 1 : 1;
			u.checkin = vToday;
			u.jifen += u.streak >= 5 ? 10 : 5;
			u.jindou += u.streak >= 5 ? 2 : 1;
			return Acct(u);
		}
		case 43: return M("command", 1, "checkin", vToday.equals(u.checkin) ? 1 : 0);
		case 71: {
			List<Object> l = new ArrayList<>();
			for (String k : u.keywords) l.add(M("command", 1, "keyword", k));
			return l;
		}
		case 72: {
			String k = q.getOrDefault("keyword", "");
			boolean vDone = !k.isEmpty() && ("2".equals(q.get("type")) ? u.keywords.remove(k) : u.keywords.add(k));
			return M("command", vDone ? 1 : 0);
		}
		case 74: return SetSubs(u.cats, q.get("f"), L(iData, "categories"));
		case 76: return SetSubs(u.kinds, q.get("lanid"), L(iData, "kinds"));
		case 121: {
			Pro p = iPros.get(q.get("sid"));
			if (p == null) return M("errmsg", -5);
			if ("1".equals(q.get("stor"))) p.ok++;
			else p.no++;
			return M("command", 1);
		}
		case 126: {
			Pro p = iPros.get(q.get("sid"));
			String c = q.getOrDefault("c", "").trim();
			if (p == null || c.isEmpty()) return M("command", 0);
			p.comments.add(0, new Object[] { u, ZonedDateTime.now(KZone).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")), c });
			if (!vToday.equals(u.commented)) { // points once a day
				u.commented = vToday;
				u.jifen += 5;
			}
			return M("command", 1);
		}
		}
		return M("errmsg", -5);
	}

	static Object Msg(int aT) {
		String m = S(M(iData, "msg"), "" + aT);
		return m.isEmpty() ? M("errmsg", -5) : M("command", 1, "msg", m);
	}

	static Object Register(Map<String, String> q) {
		String n = q.getOrDefault("n", ""), p = q.getOrDefault("p", ""), e = q.getOrDefault("e", "");
		if (n.isEmpty() || p.isEmpty()) return M("errmsg", -5);
		for (User u : iUsers.values()) if (!e.isEmpty() && e.equalsIgnoreCase(u.email)) return M("erremail", -1);
		if (iUsers.containsKey(n)) return M("errname", -2);
		User u = NewUser(n, p);
		u.email = e;
		u.phone = q.getOrDefault("phone", "");
		u.jifen = u.jindou = 50;
		return Acct(u);
	}

	static Object Partner(Map<String, String> q) {
		String vUid = q.getOrDefault("uid", "");
		if (vUid.isEmpty()) return M("errmsg", -5);
		for (User u : iUsers.values()) if (vUid.equals(u.uid)) return Acct(u);
		String vBase = q.getOrDefault("nickname", "");
		if (vBase.isEmpty()) vBase = "user" + vUid;
		String vName = vBase;
		for (int k = 2; iUsers.containsKey(vName); k++) vName = vBase + "_" + k;
		User u = NewUser(vName, String.format("%08x", new SecureRandom().nextInt()));
		u.uid = vUid;
		if (!q.getOrDefault("icon", "").isEmpty()) u.img = q.get("icon");
		u.jifen = u.jindou = 50;
		return Acct(u);
	}

	static Object Avatar(byte[] aBody) {
		// Body: "n=NAME&p=PWD&userimg=" (plus the app's APKID) followed straight by the image bytes.
		String s = new String(aBody, ISO_8859_1);
		int i = s.indexOf("\u0089PNG\r\n\u001a\n");
		if (i < 0) i = s.indexOf("\u00ff\u00d8\u00ff");
		if (i < 0) i = s.indexOf("userimg=") < 0 ? s.length() : s.indexOf("userimg=") + 8;
		Object a = Auth(Query(s.substring(0, i)));
		if (!(a instanceof User u)) return a;
		if (i >= aBody.length) return M("errmsg", -5);
		if (u.imgVer++ == 0) u.jifen += 50; // first avatar
		String vPath = "/img/u/" + u.id + "-" + u.imgVer + ".png";
		iImages.put(vPath, Arrays.copyOfRange(aBody, i, aBody.length));
		u.img = iHost + vPath;
		return Acct(u);
	}

	static Object Detail(Pro p) {
		if (p == null) return M("errmsg", -5);
		Map<String, Object> vInfo = Info(p, null);
		vInfo.putAll(M("prook", p.ok, "prono", p.no, "prop", p.comments.size(), "prolei", L(p.d, "related").size()));
		return M("command", 1, "proinfo", vInfo);
	}

	static Object Search(Map<String, String> q) {
		String k = q.get("cm").toLowerCase();
		List<Pro> l = new ArrayList<>();
		for (Pro p : iLists.get("2".equals(q.get("type")) ? "outer" : "inner")) if (p.name.toLowerCase().contains(k)) l.add(p);
		return Items(l, q, null);
	}

	static Object Push(Map<String, String> q) {
		Object a = Auth(q);
		if (!(a instanceof User u)) return a;
		List<Object> l = new ArrayList<>();
		for (Pro p : iPros.values()) {
			if (!p.type.equals("timebuy") && Match(u, p)) {
				l.add(M("command", 1, "proinfo", M("ProID", p.id, "Proname", p.name, "Proprice", D(p.d, "cuprice"), "Proimg", Img("p" + p.id))));
			}
		}
		return l;
	}

	static Object Items(List<Pro> aList, Map<String, String> q, User u) {
		List<Object> l = new ArrayList<>();
		for (Pro p : Page(aList, q)) l.add(M("command", 1, "cuxiao", aList.size(), "proinfo", Info(p, u)));
		return l;
	}

	static Map<String, Object> Info(Pro p, User u) {
		LocalDate d = LocalDate.now(KZone).plusDays((long) D(p.d, "day"));
		Map<String, Object> r = M("proid", p.id, "proname", p.name, "proprice", D(p.d, "price"), "procuprice", D(p.d, "cuprice"),
				"proimg", Img("p" + p.id), "prourl", iHost + "/go/" + p.id, "istrue", Match(u, p), "prolei", Name(L(iData, "kinds"), S(p.d, "kind")),
				"procontent", S(p.d, "content"));
		if (p.type.equals("timebuy")) r.putAll(M("hour", (int) D(p.d, "hour"), "min", (int) D(p.d, "min"), "month", d.getMonthValue(), "day", d.getDayOfMonth()));
		else r.putAll(M("promonth", "" + d.getMonthValue(), "proday", "" + d.getDayOfMonth()));
		return r;
	}

	static boolean Match(User u, Pro p) {
		if (u == null) return false;
		if (u.cats.contains(S(p.d, "cat")) || u.kinds.contains(S(p.d, "kind"))) return true;
		for (String k : u.keywords) if (p.name.toLowerCase().contains(k.toLowerCase())) return true;
		return false;
	}

	static Object Subs(List<Object> aAll, User u, boolean aCats) {
		List<Object> l = new ArrayList<>();
		for (Object o : aAll) {
			String vId = S(Cast(o), "id");
			boolean vOn = u != null && (aCats ? u.cats : u.kinds).contains(vId);
			l.add(M("command", 1, "fenlei", M("proid", vId, "name", S(Cast(o), "name"), "istrue", vOn)));
		}
		return l;
	}

	static Object SetSubs(Set<String> aSet, String aIds, List<Object> aAll) {
		aSet.clear();
		for (String vId : (aIds == null ? "" : aIds).split(",")) if (!Name(aAll, vId).isEmpty()) aSet.add(vId);
		return M("command", 1);
	}

	static String Name(List<Object> aAll, String aId) {
		for (Object o : aAll) if (S(Cast(o), "id").equals(aId)) return S(Cast(o), "name");
		return "";
	}

	static User NewUser(String aName, String aPwd) {
		User u = new User();
		u.name = aName;
		u.pwd = aPwd;
		iUsers.put(aName, u);
		return u;
	}

	/** The account named by n whose password is p, else the errlogin reply (-1 no such account, -2 wrong password). */
	static Object Auth(Map<String, String> q) {
		User u = iUsers.get(q.get("n"));
		return u == null ? M("errlogin", -1) : u.pwd.equals(q.get("p")) ? u : M("errlogin", -2);
	}

	static User Opt(Map<String, String> q) {
		return Auth(q) instanceof User u ? u : null;
	}

	static Map<String, Object> Acct(User u) {
		return M("command", 1, "name", u.name, "pwd", u.pwd, "email", u.email, "jifen", u.jifen, "jindou", u.jindou, "userimg", u.img,
				"userlv", u.jifen / 100 + 1, "lvbuff", u.jifen % 100);
	}

	static <T> List<T> Page(List<T> l, Map<String, String> q) {
		int f = Math.max(1, Int(q.get("q"), 1)) - 1, n = Math.max(0, Int(q.get("y"), 6));
		return f >= l.size() ? List.of() : l.subList(f, Math.min(l.size(), f + n));
	}

	static String Img(String aName) {
		return iHost + "/img/" + aName + ".png";
	}

	// ---- query strings: values are %-decoded as UTF-8; raw bytes pass through ----

	static Map<String, String> Query(String aRaw) {
		Map<String, String> q = new HashMap<>();
		if (aRaw != null) for (String vPair : aRaw.split("&")) {
			int i = vPair.indexOf('=');
			if (i > 0) q.put(Dec(vPair.substring(0, i)), Dec(vPair.substring(i + 1)));
		}
		return q;
	}

	static String Dec(String s) {
		byte[] b = s.getBytes(ISO_8859_1);
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		for (int i = 0, h, l; i < b.length; i++) {
			if (b[i] == '+') o.write(' ');
			else if (b[i] == '%' && i + 2 < b.length && (h = Character.digit(b[i + 1], 16)) >= 0 && (l = Character.digit(b[i + 2], 16)) >= 0) {
				o.write(h * 16 + l);
				i += 2;
			} else o.write(b[i]);
		}
		return o.toString(UTF_8);
	}

	// ---- a plain one-colour PNG ----

	static byte[] Png(int aRgb, int aW, int aH) throws IOException {
		byte[] vRaw = new byte[aH * (aW * 3 + 1)];
		for (int y = 0; y < aH; y++) for (int x = 0; x < aW; x++) {
			int o = y * (aW * 3 + 1) + 1 + x * 3;
			vRaw[o] = (byte) (aRgb >> 16);
			vRaw[o + 1] = (byte) (aRgb >> 8);
			vRaw[o + 2] = (byte) aRgb;
		}
		ByteArrayOutputStream z = new ByteArrayOutputStream(), vOut = new ByteArrayOutputStream();
		try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
			d.write(vRaw);
		}
		vOut.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		Chunk(vOut, "IHDR", ByteBuffer.allocate(13).putInt(aW).putInt(aH).put(new byte[] { 8, 2, 0, 0, 0 }).array());
		Chunk(vOut, "IDAT", z.toByteArray());
		Chunk(vOut, "IEND", new byte[0]);
		return vOut.toByteArray();
	}

	static void Chunk(ByteArrayOutputStream aOut, String aType, byte[] aData) {
		CRC32 c = new CRC32();
		c.update(aType.getBytes(ISO_8859_1));
		c.update(aData);
		aOut.writeBytes(ByteBuffer.allocate(4).putInt(aData.length).array());
		aOut.writeBytes(aType.getBytes(ISO_8859_1));
		aOut.writeBytes(aData);
		aOut.writeBytes(ByteBuffer.allocate(4).putInt((int) c.getValue()).array());
	}

	// ---- JSON: a small reader for the data file, a writer for the replies ----

	static String iSrc;
	static int iPos;

	static Object P() {
		Ws();
		char c = iSrc.charAt(iPos++);
		if (c == '{') {
			Map<String, Object> m = new LinkedHashMap<>();
			Ws();
			if (iSrc.charAt(iPos) == '}') { iPos++; return m; }
			do {
				String k = (String) P();
				Ws();
				iPos++; // ':'
				m.put(k, P());
				Ws();
			} while (iSrc.charAt(iPos++) == ',');
			return m;
		}
		if (c == '[') {
			List<Object> l = new ArrayList<>();
			Ws();
			if (iSrc.charAt(iPos) == ']') { iPos++; return l; }
			do {
				l.add(P());
				Ws();
			} while (iSrc.charAt(iPos++) == ',');
			return l;
		}
		if (c == '"') {
			StringBuilder b = new StringBuilder();
			for (char ch; (ch = iSrc.charAt(iPos++)) != '"'; b.append(ch)) {
				if (ch != '\\') continue;
				ch = iSrc.charAt(iPos++);
				if (ch == 'u') {
					ch = (char) Integer.parseInt(iSrc.substring(iPos, iPos + 4), 16);
					iPos += 4;
				} else if (ch == 'n') ch = '\n';
				else if (ch == 't') ch = '\t';
			}
			return b.toString();
		}
		int s = iPos - 1;
		while (iPos < iSrc.length() && "+-.eE0123456789truefalsn".indexOf(iSrc.charAt(iPos)) >= 0) iPos++;
		String w = iSrc.substring(s, iPos);
		return w.equals("true") ? Boolean.TRUE : w.equals("false") ? Boolean.FALSE : w.equals("null") ? null : (Object) Double.valueOf(w);
	}

	static void Ws() {
		while (Character.isWhitespace(iSrc.charAt(iPos))) iPos++;
	}

	static byte[] Json(Object o) {
		StringBuilder b = new StringBuilder();
		W(b, o);
		return b.toString().getBytes(UTF_8);
	}

	static void W(StringBuilder b, Object o) {
		if (o instanceof Map<?, ?> m) {
			b.append('{');
			for (Map.Entry<?, ?> e : m.entrySet()) {
				if (b.charAt(b.length() - 1) != '{') b.append(',');
				W(b, e.getKey().toString());
				b.append(':');
				W(b, e.getValue());
			}
			b.append('}');
		} else if (o instanceof List<?> l) {
			b.append('[');
			for (int i = 0; i < l.size(); i++) {
				if (i > 0) b.append(',');
				W(b, l.get(i));
			}
			b.append(']');
		} else if (o instanceof String s) {
			b.append('"');
			for (char c : s.toCharArray()) {
				if (c == '"' || c == '\\') b.append('\\').append(c);
				else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
				else b.append(c);
			}
			b.append('"');
		} else if (o instanceof Double d) {
			b.append(F(d));
		} else {
			b.append(o);
		}
	}

	static String F(double d) {
		return d == Math.rint(d) ? "" + (long) d : "" + d;
	}

	// ---- small helpers over the parsed data ----

	static Map<String, Object> M(Object... aKv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i + 1 < aKv.length; i += 2) m.put((String) aKv[i], aKv[i + 1]);
		return m;
	}

	@SuppressWarnings("unchecked")
	static Map<String, Object> Cast(Object o) {
		return (Map<String, Object>) o;
	}

	static Map<String, Object> M(Map<String, Object> m, String k) {
		return m.get(k) instanceof Map ? Cast(m.get(k)) : new LinkedHashMap<>();
	}

	@SuppressWarnings("unchecked")
	static List<Object> L(Map<String, Object> m, String k) {
		return m.get(k) instanceof List ? (List<Object>) m.get(k) : new ArrayList<>();
	}

	static String S(Map<String, Object> m, String k) {
		Object o = m.get(k);
		return o == null ? "" : o instanceof Double d ? F(d) : o.toString();
	}

	static double D(Map<String, Object> m, String k) {
		return m.get(k) instanceof Number n ? n.doubleValue() : 0;
	}

	static int Int(String s, int aDefault) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return aDefault;
		}
	}
}
