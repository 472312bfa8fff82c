package no.quaretor.common.servlet.util;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.zip.GZIPOutputStream;

import javax.servlet.ServletContext;
import javax.servlet.ServletOutputStream;
import javax.servlet.WriteListener;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

/**
 * Response wrapper that gzip-compresses everything written to it, through
 * {@link #getOutputStream()} or {@link #getWriter()}, and marks the response
 * with <code>Content-Encoding: gzip</code>. {@link #finishResponse()} must be
 * called once everything is written, to complete the gzip stream.
 */
public class GzipResponseWrapper extends HttpServletResponseWrapper {

	private GZIPOutputStream gzip;
	private ServletOutputStream stream;
	private PrintWriter writer;

	/**
	 * Wraps the given response.
	 * @param request The request being answered.
	 * @param response The response to compress.
	 * @param sc The servlet context of the filter.
	 */
	public GzipResponseWrapper(HttpServletRequest request, HttpServletResponse response, ServletContext sc) {
		super(response);
	}

	/**
	 * @return A stream that compresses what is written into the wrapped response.
	 */
	@Override
	public ServletOutputStream getOutputStream() throws IOException {
		if (stream == null) {
			setHeader("Content-Encoding", "gzip");
			gzip = new GZIPOutputStream(getResponse().getOutputStream());
			stream = new ServletOutputStream() {
				@Override
				public void write(int b) throws IOException {
					gzip.write(b);
				}

				@Override
				public void write(byte[] b, int off, int len) throws IOException {
					gzip.write(b, off, len);
				}

				@Override
				public boolean isReady() {
					return true;
				}

				@Override
				public void setWriteListener(WriteListener listener) {
					throw new UnsupportedOperationException();
				}
			};
		}
		return stream;
	}

	/**
	 * @return A writer, in the response's character encoding, onto {@link #getOutputStream()}.
	 */
	@Override
	public PrintWriter getWriter() throws IOException {
		if (writer == null) {
			writer = new PrintWriter(new OutputStreamWriter(getOutputStream(), getCharacterEncoding()));
		}
		return writer;
	}

	/**
	 * Ignored: the length of the uncompressed body is not that of the response.
	 */
	@Override
	public void setContentLength(int len) {
	}

	/**
	 * Ignored: the length of the uncompressed body is not that of the response.
	 */
	@Override
	public void setContentLengthLong(long len) {
	}

	/**
	 * Writes out what is buffered and completes the gzip stream.
	 * @throws IOException If writing to the response fails.
	 */
	public void finishResponse() throws IOException {
		if (writer != null) {
			writer.flush();
		}
		if (gzip != null) {
			gzip.finish();
		}
	}
}
