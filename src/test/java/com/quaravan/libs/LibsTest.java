/*
 * Runs the com.quaravan.libs calls under Robolectric. A local HttpServer, started before each test
 * on a free port and stopped after, answers PostGet by path and records each request into a shared
 * field for the asserts. ParseXMLAccess is driven through a SAX factory named in a system
 * property, which the teardown clears again. MemoryStorage is checked against shadowed storage
 * state and real cache files. NetworkStatus is checked against shadowed connectivity.
 */
package com.quaravan.libs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.xml.sax.SAXException;

/** The com.quaravan.libs calls, as their javadoc says. */
@RunWith(com.velratro.host.HostRunner.class)
public class LibsTest {

	/** The device's SAX parser (Android's expat reader) reports local names: play it. */
	public static class DeviceSax extends SAXParserFactory {
		/**
		 * Returns a namespace-aware default parser, so handlers get local names in the way the
		 * device parser reports them.
		 */
		@Override
		public SAXParser newSAXParser() throws ParserConfigurationException, SAXException {
			SAXParserFactory f = SAXParserFactory.newDefaultInstance();
			f.setNamespaceAware(true);
			return f.newSAXParser();
		}

		/**
		 * Ignores every feature the code under parse asks for, so only the namespace setting above
		 * shapes the parser.
		 */
		@Override
		public void setFeature(String name, boolean value) {
		}

		/**
		 * Reports every feature as off, whatever was set.
		 */
		@Override
		public boolean getFeature(String name) {
			return false;
		}
	}

	private HttpServer server;
	private String base;
	private String received;
	/**
	 * Scratch folder under the app cache; the file tests create their trees inside it.
	 */
	private final File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "t");

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system pick a free port. base is then built from the port actually
		// bound, so runs never clash on a fixed number.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::serve);
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopServer() {
		server.stop(0);
		// Clears the factory property so that later tests fall back to the default parser lookup.
		System.clearProperty("javax.xml.parsers.SAXParserFactory");
	}

	/**
	 * Records method, URI, the X-App header and the body as one string, so a GET with no header
	 * and no body reads "GET /echo?1=1&q=a+b%26c null ". Then it picks the answer by path, and any
	 * other path gets 200 "ok".
	 */
	private void serve(HttpExchange ex) throws java.io.IOException {
		byte[] body = ex.getRequestBody().readAllBytes();
		received = ex.getRequestMethod() + " " + ex.getRequestURI() + " " + ex.getRequestHeaders().getFirst("X-App")
				+ " " + new String(body);
		String path = ex.getRequestURI().getPath();
		int status = 200;
		byte[] out = "ok".getBytes();
		if (path.equals("/missing")) {
			status = 404;
			out = "gone".getBytes();
		} else if (path.equals("/auth") && ex.getRequestHeaders().getFirst("Authorization") == null) {
			ex.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"r\"");
			status = 401;
			out = new byte[0];
		} else if (path.equals("/text")) {
			// The client is expected to decode this to "1+1=2 for 100% sure" and end it with a
			// newline; the bare "100%" has to come through unchanged.
			out = "1%2B1%3D2+for 100% sure".getBytes();
		} else if (path.equals("/img") || path.equals("/big") || path.equals("/chunked")) {
			// A 1000x600 solid red PNG; /big sends 256 KiB of zero bytes in its place.
			Bitmap b = Bitmap.createBitmap(1000, 600, Bitmap.Config.ARGB_8888);
			b.eraseColor(Color.RED);
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			b.compress(Bitmap.CompressFormat.PNG, 100, png);
			out = path.equals("/big") ? new byte[256 * 1024] : png.toByteArray();
		}
		// For HttpServer, -1 means no body and 0 means chunked with no length header. So /auth
		// sends nothing, /chunked streams the PNG, and every other path states its exact length.
		ex.sendResponseHeaders(status, out.length == 0 ? -1 : path.equals("/chunked") ? 0 : out.length);
		ex.getResponseBody().write(out);
		ex.close();
	}

	private static String read(InputStream in) throws Exception {
		return new String(in.readAllBytes());
	}

	/**
	 * The server part and the path are set apart, so the same path can be joined to base.
	 */
	private PostGet client(String path) {
		PostGet pg = new PostGet();
		pg.setPOST_GET_URL(base);
		pg.setUrl(path);
		return pg;
	}

	/**
	 * Keys are the dotted tag path from the root, with attributes under an atbxml segment. A
	 * repeated sibling gets a suffix counted from 1, so the two imgs become img and img1 and the
	 * three tags become tag, tag1 and tag2.
	 */
	@Test
	public void parseXmlFlattensItemsByTagPath() {
		System.setProperty("javax.xml.parsers.SAXParserFactory", DeviceSax.class.getName());
		String xml = "<?xml version=\"1.0\"?>\n<rss version=\"2.0\">\n<channel><title>Shop</title>\n"
				+ "<item><title>Tom & Jerry</title><img src=\"a.png\"/><img src=\"b.png\"/></item>\n"
				+ "<item><title>C &amp; D</title><tag>x</tag><tag>y</tag><tag>z</tag></item>\n</channel></rss>";
		ParseXMLAccess parser = new ParseXMLAccess();
		parser.setDataSourceInputStream(new ByteArrayInputStream(xml.getBytes()), "item");
		List<HashMap<String, String>> data = parser.getData();
		// Four maps: one per item, then an empty one, then one holding the repeat counts.
		assertEquals(4, data.size());
		HashMap<String, String> first = data.get(0), second = data.get(1);
		assertEquals("Shop", first.get("rss.channel.title"));
		assertEquals("2.0", first.get("rss.atbxml.version"));
		// A bare ampersand in text comes through as is, while an &amp; entity comes back
		// undecoded.
		assertEquals("Tom & Jerry", first.get("rss.channel.item.title"));
		assertEquals("a.png", first.get("rss.channel.item.img.atbxml.src"));
		assertEquals("b.png", first.get("rss.channel.item.img1.atbxml.src"));
		assertEquals("C &amp; D", second.get("rss.channel.item.title"));
		assertEquals("x", second.get("rss.channel.item.tag"));
		assertEquals("y", second.get("rss.channel.item.tag1"));
		assertEquals("z", second.get("rss.channel.item.tag2"));
		assertFalse(second.containsKey("rss.channel.item.img.atbxml.src"));
		assertTrue(data.get(2).isEmpty());
		// 2 matches the two imgs of the first item, and 3 matches the three tags under item1, the
		// second item.
		assertEquals("2", data.get(3).get("rss.channel.item.img"));
		assertEquals("3", data.get(3).get("rss.channel.item1.tag"));

		// An unclosed document and a null stream both make getData give null in place of a list.
		parser.setDataSourceInputStream(new ByteArrayInputStream("<a><b>".getBytes()), "item");
		assertNull(parser.getData());
		parser.setDataSourceInputStream(null, "item");
		assertNull(parser.getData());
	}

	@Test
	public void parseXmlKeepsTextOverLinesAndAmpersandsInAttributes() {
		System.setProperty("javax.xml.parsers.SAXParserFactory", DeviceSax.class.getName());
		// Text broken over several lines must stay one value, and an ampersand inside an attribute
		// must not end it.
		String xml = "<rss><item><description>Warm red\nfor dark hair\nlasts 6 weeks</description>"
				+ "<link href=\"http://shop/p?id=7&size=2\"/></item></rss>";
		ParseXMLAccess parser = new ParseXMLAccess();
		parser.setDataSourceInputStream(new ByteArrayInputStream(xml.getBytes()), "item");
		HashMap<String, String> item = parser.getData().get(0);
		assertEquals("Warm red\nfor dark hair\nlasts 6 weeks", item.get("rss.item.description"));
		assertEquals("http://shop/p?id=7&size=2", item.get("rss.item.link.atbxml.href"));
	}

	@Test
	public void postSendsVariablesFilesAndHeadersAndFlagsErrors() throws Exception {
		dir.mkdirs();
		File photo = new File(dir, "up.txt");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			out.write("file-bytes".getBytes());
		}
		PostGet pg = client("/echo");
		// Type 0 sends the value as a plain form field, and type 1 uploads the file at that path
		// under its file name.
		pg.setVar("who", "me", 0);
		pg.setVar("upload", photo.getPath(), 1);
		pg.addHeader("X-App", "hair");
		assertEquals("ok", read(pg.post()));
		assertTrue(received.startsWith("POST /echo hair "));
		// In a multipart body a field's value sits between the blank line after its headers and
		// the next CRLF.
		assertTrue(received.contains("name=\"who\"") && received.contains("\r\n\r\nme\r\n"));
		assertTrue(received.contains("filename=\"up.txt\"") && received.contains("file-bytes"));
		assertFalse(pg.getIsError());

		PostGet missing = client("/missing");
		assertEquals("gone", read(missing.post()));
		// A 404 still hands back the body, but sets the error flag.
		assertTrue(missing.getIsError());
		missing.setUrl("/echo");
		assertEquals("ok", read(missing.post()));
		// The flag stays set after a later successful post on the same object.
		assertTrue(missing.getIsError());

		int closed;
		// Binds a free port and closes it at once, so the request below finds nobody listening.
		try (ServerSocket s = new ServerSocket(0)) {
			closed = s.getLocalPort();
		}
		PostGet refused = new PostGet();
		// A full URL goes through setUrl alone, with no server part set.
		refused.setUrl("http://127.0.0.1:" + closed + "/echo");
		assertNull(refused.post());
		assertNull(refused.get());
		assertNull(refused.getString());
		// A refused connection shows as null results, not through the error flag.
		assertFalse(refused.getIsError());
	}

	@Test
	public void getBuildsTheQueryDecodesTextAndSendsCredentials() throws Exception {
		PostGet pg = client("/echo");
		pg.setVar("q", "a b&c", 0);
		assertEquals("ok", read(pg.get()));
		// Without X-App the header is recorded as null. The query starts with 1=1, then the values
		// go URL-encoded, with space as + and & as %26.
		assertEquals("GET /echo?1=1&q=a+b%26c null ", received);
		PostGet query = client("/echo?page=2");
		query.setVar("q", "x", 0);
		assertEquals("ok", read(query.get()));
		// When the path already has a query, the parameters are joined with & in place of a second
		// ?.
		assertEquals("GET /echo?page=2&1=1&q=x null ", received);

		assertEquals("1+1=2 for 100% sure\n", client("/text").getString());

		PostGet anonymous = client("/auth");
		// Without credentials the 401 gives an empty body and sets the error flag.
		assertEquals("", read(anonymous.get()));
		assertTrue(anonymous.getIsError());
		PostGet user = client("/auth");
		user.setUSER("u");
		user.setPASSWORD("p");
		// getString ends each line it reads with a newline, here after "ok".
		assertEquals("ok\n", user.getString());
		assertFalse(user.getIsError());

		assertEquals("ok", read(client("/echo").uRL()));
		// uRL gives the response stream for 200 and null for a 404.
		assertNull(client("/missing").uRL());
	}

	@Test
	public void imageFromServerIsScaledAndRefusedWhenBigOrMissing() {
		PostGet pg = new PostGet();
		// Width 200 scales 1000x600 down to 200x120, since 600 × 200 / 1000 = 120, and the pixel
		// at (100,60) is the middle of the result.
		pg.setSCALE_IMG_WIDTH(200);
		Bitmap image = pg.getImageFromServer(base + "/img");
		assertEquals(200, image.getWidth());
		assertEquals(120, image.getHeight());
		assertEquals(Color.RED, image.getPixel(100, 60));
		assertEquals(1000, new PostGet().getImageFromServer(base + "/img").getWidth());
		// Without a scale width the image keeps its 1000 pixels, and a chunked answer with no
		// length is decoded too.
		assertEquals(1000, new PostGet().getImageFromServer(base + "/chunked").getWidth());
		assertNull(pg.getImageFromServer(base + "/big"));
		assertNull(pg.getImageFromServer(base + "/missing"));
		// The 256 KiB body of /big, a 404 and an empty URL all give null.
		assertNull(pg.getImageFromServer(""));
	}

	@Test
	public void storageSpaceChecks() {
		String ext = Environment.getExternalStorageDirectory().getPath();
		// While storage is removed it counts as unmounted, and the space check reports false even
		// for the largest request.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		// 1000 blocks with 400 free and 400 available; the checks compare against available blocks
		// times the block size.
		ShadowStatFs.registerStats(ext, 1000, 400, 400);
		assertFalse(MemoryStorage.isExternalStorageMounted());
		assertFalse(MemoryStorage.isExternalStorageNotEnoughSpace(Long.MAX_VALUE));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		assertTrue(MemoryStorage.isExternalStorageMounted());
		long free = 400L * ShadowStatFs.BLOCK_SIZE;
		// Exactly the available bytes is enough, and one byte more is not.
		assertFalse(MemoryStorage.isExternalStorageNotEnoughSpace(free));
		assertTrue(MemoryStorage.isExternalStorageNotEnoughSpace(free + 1));
		ShadowStatFs.registerStats(ext, 1000, 1000, 1000);
		assertFalse(MemoryStorage.isExternalStorageNotEnoughSpace(Long.MAX_VALUE));

		String data = Environment.getDataDirectory().getPath();
		ShadowStatFs.registerStats(data, 1000, 10, 10);
		assertFalse(MemoryStorage.isInternalStorageNotEnoughSpace(10L * ShadowStatFs.BLOCK_SIZE));
		assertTrue(MemoryStorage.isInternalStorageNotEnoughSpace(10L * ShadowStatFs.BLOCK_SIZE + 1));
		ShadowStatFs.registerStats(data, 1000, 1000, 1000);
		assertFalse(MemoryStorage.isInternalStorageNotEnoughSpace(Long.MAX_VALUE));
	}

	@Test
	public void storageFilesChecksAndDeletes() throws Exception {
		File site = new File(dir, "site");
		File sub = new File(site, "css");
		File keep = new File(site, "keep");
		sub.mkdirs();
		keep.mkdirs();
		File other = new File(site, "a.txt");
		try (FileOutputStream out = new FileOutputStream(other)) {
			out.write("abc".getBytes());
		}
		// Both folders start empty and report false; site reports true once files exist under it.
		assertFalse(MemoryStorage.isFolderInternalStorageExisted(site.getPath()));
		assertFalse(MemoryStorage.isFolderInternalStorageExisted(keep.getPath()));
		for (File f : new File[] { new File(site, "index.html"), new File(sub, "index.html"), new File(sub, "s.css"),
				new File(keep, "s.css") }) {
			f.createNewFile();
		}
		assertTrue(MemoryStorage.isFolderInternalStorageExisted(site.getPath()));
		// A plain file does not count as a folder.
		assertFalse(MemoryStorage.isFolderInternalStorageExisted(other.getPath()));
		// A missing file reads as null, and an existing one as a stream of its bytes.
		assertNull(MemoryStorage.readFromFile(new File(dir, "none").getPath()));
		assertEquals("abc", read(MemoryStorage.readFromFile(other.getPath())));

		// With names given, every file not named is removed, each index.html remains, and the keep
		// folder is left as it was. The call reports false, since site itself stays.
		assertFalse(MemoryStorage.deleteFileAndSubForder(site, "index.html", "keep"));
		assertFalse(other.exists());
		assertArrayEquals(new String[] { "index.html" }, sub.list());
		assertArrayEquals(new String[] { "s.css" }, keep.list());
		assertTrue(new File(site, "index.html").exists());

		File moved = new File(dir, "moved");
		MemoryStorage.renameFolder(site, moved);
		assertFalse(site.exists());
		assertTrue(new File(moved, "keep/s.css").exists());
		// Deleting a path that does not exist passes without an error.
		MemoryStorage.deleteFile(new File(moved, "index.html").getPath());
		MemoryStorage.deleteFile(new File(moved, "none").getPath());
		assertFalse(new File(moved, "index.html").exists());
		// With no names the whole tree goes and the call reports true; a second call on the now
		// missing folder reports false.
		assertTrue(MemoryStorage.deleteFileAndSubForder(moved));
		assertFalse(moved.exists());
		assertFalse(MemoryStorage.deleteFileAndSubForder(moved));
	}

	@Test
	public void networkStatusNeedsAnAvailableConnectedNetwork() {
		Context context = RuntimeEnvironment.getApplication();
		ShadowConnectivityManager cm = shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
		// {wifi available, wifi connected, mobile available, mobile connected, expected}
		boolean[][] cases = { { true, true, false, false, true }, { true, false, true, true, true },
				{ true, false, true, false, false }, { false, false, true, true, true },
				{ false, false, false, true, false }, { false, true, false, false, false } };
		// Each row is true only where one network is both available and connected. Wi-Fi connected
		// but unavailable, or mobile unavailable but connected, gives false. Both calls must agree
		// on every row.
		for (boolean[] c : cases) {
			cm.setNetworkInfo(ConnectivityManager.TYPE_WIFI, info(ConnectivityManager.TYPE_WIFI, c[0], c[1]));
			cm.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, info(ConnectivityManager.TYPE_MOBILE, c[2], c[3]));
			assertEquals(c[4], NetworkStatus.getNetworkStatus(context));
			assertEquals(c[4], NetworkStatus.getNetworkStatusNoDialog(context));
		}
		// A Wi-Fi-only tablet has no mobile network at all.
		cm.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		for (boolean wifiOn : new boolean[] { true, false }) {
			cm.setNetworkInfo(ConnectivityManager.TYPE_WIFI, info(ConnectivityManager.TYPE_WIFI, wifiOn, false));
			assertFalse(NetworkStatus.getNetworkStatus(context));
			assertFalse(NetworkStatus.getNetworkStatusNoDialog(context));
		}
	}

	/**
	 * The detailed state follows the connected flag, so the shadow stays consistent with it;
	 * subtype is 0.
	 */
	private static NetworkInfo info(int type, boolean available, boolean connected) {
		return ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
				: NetworkInfo.DetailedState.DISCONNECTED, type, 0, available, connected);
	}
}
