package com.quanebex.http;

import android.os.Handler;
import android.os.Looper;

import com.quanebex.debug.Tracer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * Runs HTTP requests one at a time on a single worker thread and reports each reply on the main
 * thread.
 */
public class SingleHttpClient implements Runnable {

	/** Reported when a request gets no HTTP status at all (no connection, bad URL). */
	public static final int KNoResponse = -1000;

	private static SingleHttpClient iInstance;

	/**
	 * Synchronized so two first callers cannot make two clients with two workers.
	 */
	public static synchronized SingleHttpClient Instance() {
		if (iInstance == null) {
			iInstance = new SingleHttpClient();
		}
		return iInstance;
	}

	/**
	 * A deque, so urgent requests can go to the front and the rest to the back.
	 */
	private final LinkedBlockingDeque<CustomHttpRequest> iQueue = new LinkedBlockingDeque<CustomHttpRequest>();
	private final Handler iMainHandler = new Handler(Looper.getMainLooper());
	private Thread iThread;

	/**
	 * Queues the request; aUrgent puts it ahead of the requests still waiting.
	 */
	public synchronized void doAsyncRequest(CustomHttpRequest aRequest, boolean aUrgent) {
		if (aUrgent) {
			iQueue.addFirst(aRequest);
		} else {
			iQueue.addLast(aRequest);
		}
		// The worker starts on the first request and again after StopRequestThread cleared it.
		if (iThread == null) {
			iThread = new Thread(this, "SingleHttpClient");
			iThread.start();
		}
	}

	/**
	 * The old worker exits at its next take(), since the interrupt makes take() throw. A reply it
	 * is already fetching still reaches its callback.
	 */
	public synchronized void StopRequestThread() {
		if (iThread != null) {
			iThread.interrupt();
			iThread = null;
		}
		iQueue.clear();
	}

	/**
	 * Percent-encodes, as UTF-8, the characters that may not stand in a URL (spaces, Chinese
	 * text); what is already encoded is left as it is.
	 */
	private static String Encode(String aUrl) throws java.io.UnsupportedEncodingException {
		StringBuilder vOut = new StringBuilder();
		for (char c : aUrl.toCharArray()) {
			// Printable ASCII outside the listed characters is kept. '%' is kept too, so existing
			// escapes pass through unchanged. Example: a space becomes %20, and "中" becomes
			// %E4%B8%AD.
			if (c > ' ' && c < 127 && "\"<>\\^`{|}".indexOf(c) < 0) {
				vOut.append(c);
			} else {
				for (byte b : String.valueOf(c).getBytes("UTF-8")) {
					// The mask prints negative bytes as two hex digits, e.g. -28 as E4.
					vOut.append(String.format("%%%02X", b & 0xff));
				}
			}
		}
		return vOut.toString();
	}

	@Override
	public void run() {
		Thread vSelf = Thread.currentThread();
		while (true) {
			final CustomHttpRequest vRequest;
			try {
				vRequest = iQueue.take();
			} catch (InterruptedException e) {
				return;
			}
			// An interrupt that lands just after take() returned drops the taken request; its
			// callback never runs.
			if (vSelf.isInterrupted()) {
				return;
			}
			int vStatus = KNoResponse;
			String vBody = null;
			HttpURLConnection vConn = null;
			try {
				vConn = (HttpURLConnection) new URL(Encode(vRequest.iUrl)).openConnection();
				// Waits 15 s to connect and 30 s between reads; either timeout ends in the catch
				// below.
				vConn.setConnectTimeout(15000);
				vConn.setReadTimeout(30000);
				if (vRequest.iMethod == CustomHttpRequest.METHOD.METHOD_POST) {
					vConn.setRequestMethod("POST");
					vConn.setDoOutput(true);
					byte[] vData = vRequest.iPostData != null ? vRequest.iPostData : new byte[0];
					// Sends a Content-Length for the exact body and writes it out without
					// buffering.
					vConn.setFixedLengthStreamingMode(vData.length);
					OutputStream vOut = vConn.getOutputStream();
					vOut.write(vData);
					vOut.close();
				}
				vStatus = vConn.getResponseCode();
				// From status 400 on, the body comes from the error stream, since getInputStream
				// throws there. The error stream can be null, which leaves the body null.
				InputStream vIn = vStatus < 400 ? vConn.getInputStream() : vConn.getErrorStream();
				if (vIn != null) {
					ByteArrayOutputStream vBuf = new ByteArrayOutputStream();
					byte[] vChunk = new byte[4096];
					for (int n; (n = vIn.read(vChunk)) > 0;) {
						vBuf.write(vChunk, 0, n);
					}
					vIn.close();
					vBody = vBuf.toString("UTF-8");
				}
			} catch (Exception e) {
				Tracer.Log("request " + vRequest.iRequestId + " failed: " + e);
			} finally {
				if (vConn != null) {
					vConn.disconnect();
				}
			}
			final int vCode = vStatus;
			final String vResult = vBody;
			// Every request taken gets exactly one callback, on the main thread, including failed
			// ones. iCallback must not be null.
			iMainHandler.post(new Runnable() {
				public void run() {
					vRequest.iCallback.onComplete(vRequest.iRequestId, vCode, vResult);
				}
			});
		}
	}
}
