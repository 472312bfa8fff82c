/*
 * Integration tests that request pages from the example app at localhost:8080 under /app. Every
 * request goes through get, which asserts status 200 and no-cache headers before handing back the
 * connection. The tests then check that a page is gzip-compressed when gzip is accepted, that
 * opting out, xml output, image mode, static CSS or a client without gzip gets a plain body, and
 * how links are rendered.
 */
package no.quaretor.common.servlet.filters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.zip.GZIPInputStream;

import org.junit.Test;

/**
 * Runs against the example web app that the build starts in Jetty.
 */
public class ExampleAppIT {

	private static HttpURLConnection get(String path, boolean gzip) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:8080/app/" + path).openConnection();
		if (gzip) {
			// Without this header the server must not compress, which the first plain case relies
			// on.
			c.setRequestProperty("Accept-Encoding", "gzip, deflate");
		}
		assertEquals(200, c.getResponseCode());
		assertEquals("no-cache", c.getHeaderField("Cache-Control"));
		assertEquals("no-cache", c.getHeaderField("pragma"));
		return c;
	}

	private static String read(InputStream in) {
		// The delimiter \A matches only at the start of input, so next() returns the whole body;
		// an empty body throws instead.
		return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
	}

	@Test
	public void gzipsThePage() throws IOException {
		HttpURLConnection c = get("index.jsp?email=a@b.com", true);
		assertEquals("gzip", c.getHeaderField("Content-Encoding"));
		assertTrue(read(new GZIPInputStream(c.getInputStream())).contains("The address is valid."));
	}

	@Test
	public void leavesTheOtherCasesPlain() throws IOException {
		assertNull(get("index.jsp", false).getHeaderField("Content-Encoding"));
		for (String path : new String[] { "index.jsp?gzip=false", "index.jsp?output=xml", "index.jsp?mode=image", "css/main.css" }) {
			HttpURLConnection c = get(path, true);
			assertNull(path, c.getHeaderField("Content-Encoding"));
			read(c.getInputStream());
		}
	}

	@Test
	public void urlTagPrefixesContextPathOnly() throws IOException {
		String page = read(get("index.jsp?email=a@b", false).getInputStream());
		assertTrue(page.contains("href=\"/app/css/main.css\""));
		// The absolute stylesheet path gains the /app context path, while the relative link is
		// left as written.
		assertTrue(page.contains("href=\"index.jsp?email=a@b.com\""));
		assertTrue(page.contains("The address is not valid."));
	}
}
