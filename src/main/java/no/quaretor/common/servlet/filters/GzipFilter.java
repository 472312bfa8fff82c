package no.quaretor.common.servlet.filters;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import no.quaretor.common.servlet.util.GzipResponseWrapper;

public class GzipFilter implements Filter {

	/**
	 * Set only in init, and doFilter dereferences it, so init must run before any request.
	 */
	private ServletContext sc;

	// to enable : add to web.xml

	/*
	 * 
	 * <filter> <filter-name>GzipFilter</filter-name>
	 * <filter-class>no.quaretor.common.servlet.filters.GzipFilter</filter-class>
	 * </filter>
	 * 
	 * <filter-mapping> <filter-name>GzipFilter</filter-name>
	 * <url-pattern>/*</url-pattern> </filter-mapping>
	 * 
	 */

	/*
	 * The doFilter method of the Filter is called by the container each time a
	 * request/response pair is passed through the chain due to a client
	 * request for a resource at the end of the chain. The FilterChain passed
	 * in to this method allows the Filter to pass on the request and response
	 * to the next entity in the chain. This implementation sets no-cache
	 * headers on the response. If the client does not support GZIP encoding,
	 * or compression is disabled for the request, the response is passed on
	 * unchanged. Otherwise the object passed to the chain is a wrapped version
	 * that uses a compressed stream.
	 */
	public void doFilter(ServletRequest req, ServletResponse res, FilterChain chain)
			throws IOException, ServletException {

		HttpServletRequest request = (HttpServletRequest) req;

		HttpServletResponse response = (HttpServletResponse) res;

		String ae = request.getHeader("accept-encoding");
		String mode = request.getParameter("mode");

		// Added before the chain runs, so every response gets these headers, compressed or not,
		// images included.
		response.addHeader("Cache-Control", "no-cache"); // HTTP 1.1
		response.addHeader("Expires-Absolute", "01/01/1980");
		response.addHeader("Expires", "-1");
		response.addHeader("pragma", "no-cache"); // HTTP 1.0

		String mt = sc.getMimeType(request.getRequestURI());

		// don't gzip images, scripts or stylesheets
		if (mt != null) {
			if (mt.startsWith("image/")) {
				// Each rule below turns compression off by clearing ae, which makes the final
				// check pass the response through unwrapped.
				ae = null;
			} else if (mt.equals("text/javascript")) {
				ae = null;
			} else if (mt.equals("text/css")) {
				ae = null;
			}
		}

		// check for gzip parameter
		String gzip = request.getParameter("gzip");

		if (gzip != null && gzip.equals("false")) {
			ae = null;
		}

		// check for output parameter (only html gzip)
		if (ae != null) {

			// A missing output parameter counts as "html", so only an explicit other value
			// disables compression.
			String output = "";

			if (request.getParameter("output") != null) {
				output = request.getParameter("output");
			} else {
				output = "html";
			}

			if (!output.equals("html")) {
				ae = null;
			}

		}

		// disable gzip for image mode
		if (mode != null) {

			if (mode.equals("image")) {
				ae = null;
			}

		}

		// Substring match, so any Accept-Encoding containing "gzip", such as "gzip, deflate",
		// enables the wrapper.
		if (ae != null && ae.indexOf("gzip") != -1) {
			GzipResponseWrapper wrappedResponse = new GzipResponseWrapper(request, response, sc);
			chain.doFilter(req, wrappedResponse);
			// Must follow the chain so that everything written downstream is compressed and
			// completed.
			wrappedResponse.finishResponse();
		} else {
			chain.doFilter(req, res);
		}

	}

	/**
	 * The init method of the Filter is called by the container when the filter
	 * instance is created. This implementation stores a reference to the
	 * servlet context of the given config object.
	 */
	public void init(FilterConfig filterConfig) {
		this.sc = filterConfig.getServletContext();
	}

	/**
	 * Called by the container to indicate to a filter that it is being taken
	 * out of service. This implementation does nothing.
	 */
	public void destroy() {
	}
}
