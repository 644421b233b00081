/*
 * Downloads URLs over HTTP on thread pools and reports each result through a callback. enqueue
 * numbers a request, records it in pendingRequests and runs an ExecuteRequestTask on the primary
 * pool. fetch sends a gzip-accepting GET, follows 302 redirects itself, and returns the body and
 * status, or null. ResponseDispatchTask sends 200 bodies to deliverResult and anything else to
 * handleFailure, which queues a RetryRequestTask until three attempts and then reports failure.
 * Finished requests are removed from pendingRequests.
 */
package com.welromex.wallpapers.lib;

import android.net.NetworkInfo;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpVersion;
import cz.msebera.android.httpclient.client.methods.CloseableHttpResponse;
import cz.msebera.android.httpclient.client.methods.HttpGet;
import cz.msebera.android.httpclient.client.params.HttpClientParams;
import cz.msebera.android.httpclient.conn.ClientConnectionManager;
import cz.msebera.android.httpclient.conn.params.ConnManagerParams;
import cz.msebera.android.httpclient.conn.params.ConnPerRouteBean;
import cz.msebera.android.httpclient.impl.client.AbstractHttpClient;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.impl.conn.tsccm.ThreadSafeClientConnManager;
import cz.msebera.android.httpclient.params.HttpConnectionParams;
import cz.msebera.android.httpclient.params.HttpParams;
import cz.msebera.android.httpclient.params.HttpProtocolParams;
import cz.msebera.android.httpclient.util.ByteArrayBuffer;
import cz.msebera.android.httpclient.util.EntityUtils;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URI;
import java.util.Vector;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

public class WallpaperDownloader {
	
	private DefaultHttpClient client;
	/**
	 * Incremented once per enqueue, so the first request gets id 1, the second 2, and so on.
	 */
	private int requestCount = 0;
	private ThreadPoolExecutor primaryExecutor;
	ThreadPoolExecutor retryExecutor;
	/**
	 * Each pool holds up to 200 waiting tasks; a task that arrives when the queue is full and 6
	 * threads are running goes to rejectionHandler.
	 */
	private BlockingQueue<Runnable> retryQueue = new ArrayBlockingQueue<Runnable>(200);
	private BlockingQueue<Runnable> primaryQueue = new ArrayBlockingQueue<Runnable>(200);
	/**
	 * Static, so each createClient call replaces the manager shared by every instance, and fetch
	 * closes expired connections on the one created last.
	 */
	private static ThreadSafeClientConnManager connectionManager;
	
	/**
	 * Field initializers run before the constructor body, so this handler already exists when
	 * createExecutors passes it to both pools.
	 */
	RejectedExecutionHandler rejectionHandler = new ExecutionRejectHandler(this);
	DownloadResultHandler resultHandler = new DownloadResultHandler();
	Vector<RequestEntry> pendingRequests = new Vector<RequestEntry>();
	
	public class DownloadResponse {
		public ByteArrayBuffer body = null;
		public int statusCode = -1;
	}
	
	/**
	 * Only the primary pool uses this factory; the retry pool is built without one and so gets the
	 * executor's default threads.
	 */
	public class PriorityThreadFactory implements ThreadFactory {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r);
			thread.setPriority(Thread.NORM_PRIORITY);
			return thread;
		}
	}
	
	public WallpaperDownloader() {
		createExecutors();
		client = createClient();
	}
	
	/**
	 * @return - An HTTP client object configured according to our defaults.
	 */
	public static DefaultHttpClient createClient() {
		AbstractHttpClient defaultClient = new DefaultHttpClient();
		
		ClientConnectionManager defaultManager = defaultClient.getConnectionManager();
		HttpParams params = defaultClient.getParams();
		
		// Connecting and waiting for data each give up after 15000 ms; in fetch this surfaces as
		// an exception and a null result.
		HttpConnectionParams.setConnectionTimeout(params, 15000);
		HttpConnectionParams.setSoTimeout(params, 15000);
		HttpConnectionParams.setTcpNoDelay(params, true);
		HttpConnectionParams.setSocketBufferSize(params, 8192);
		HttpConnectionParams.setStaleCheckingEnabled(params, false);
		
		HttpClientParams.setCookiePolicy(params, "compatibility");
		// Automatic redirects are off because fetch follows 302 replies itself.
		HttpClientParams.setRedirecting(params, false);
		
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		
		// At most 4 connections in total and per host, so a fifth concurrent fetch waits for a
		// free one.
		ConnManagerParams.setMaxTotalConnections(params, 4);
		ConnManagerParams.setMaxConnectionsPerRoute(params , new ConnPerRouteBean(4)); 
		
		connectionManager = new ThreadSafeClientConnManager(params, defaultManager.getSchemeRegistry());

		return new DefaultHttpClient(connectionManager, params);

	}
	
	private void createExecutors() {
		// 4 core threads and at most 6; threads above the core count end after 10 idle seconds.
		primaryExecutor = new ThreadPoolExecutor(4,
												6,
												10L,
												TimeUnit.SECONDS,
												primaryQueue,
												new PriorityThreadFactory(),
												rejectionHandler);
		
		retryExecutor = new ThreadPoolExecutor(4,
				6,
				10L,
				TimeUnit.SECONDS,
				retryQueue,
				rejectionHandler);
	}
	
	private boolean hasNetwork() {
		// Reads the app-wide connectivity manager; a null info, meaning no active network, counts
		// as offline.
		NetworkInfo networkInfo = wallpapers.connectivityManager.getActiveNetworkInfo();
		if (networkInfo == null) {
			return false;
		} else {
			return networkInfo.isConnected();
		}	
	}
	
	/**
	 * @param requestCount - Identifier for the HTTP request
	 * @param url  - url from which to download the file
	 * @return - A {@link DownloadResponse} containing the data downloaded from the url and 
	 * the status code of the HTTP response, or null when there is no network or the request failed.
	 */
	public DownloadResponse fetch(int requestCount, String url) {
		long startTime = System.currentTimeMillis();
		wallpapers.doNothing();
		
		// Offline returns null at once, which ResponseDispatchTask reports as status -1 and
		// handleFailure may retry.
		if (hasNetwork() == false) {
			return null;
		}
		
		InputStream is = null;
		BufferedInputStream bis = null;
		
		ByteArrayBuffer bos = new ByteArrayBuffer(0);
		HttpGet requestUri = new HttpGet();
		requestUri.addHeader("Accept-Encoding", "gzip");
		
		
		try {
			requestUri.setURI(new URI(url));
			
			boolean referenceChange = true;
			CloseableHttpResponse response = null;
			startTime = System.currentTimeMillis();
			int redirects = 0;
			
			// Follow up to 5 302 redirects to the last Location header. A 302 without one, or
			// the sixth, is answered as it is.
			while (referenceChange) {
				referenceChange = false;
				
				response = client.execute(requestUri);
				
				// The && skips the increment for non-302 replies, so only 302s are counted.
				if (response.getStatusLine().getStatusCode() == 302 && redirects++ < 5) {
					
					Header[] headers = response.getHeaders("Location");
					if (headers != null) {
						if (headers.length != 0) {
							String redirectUrl = headers[headers.length - 1].getValue();
							requestUri.setURI(new URI(redirectUrl));
							// Consuming the redirect body frees its connection before the next
							// execute, which matters under the 4-connection limit.
							EntityUtils.consume(response.getEntity());
							referenceChange = true;
						}
					}
				}
			}

			if (response.getStatusLine().getStatusCode() == 200) {
				startTime = System.currentTimeMillis();
				wallpapers.doNothing();
				
				is = response.getEntity().getContent();
				Header contentEncoding = response.getFirstHeader("Content-Encoding");
				if (contentEncoding != null) {
					if (contentEncoding.getValue().equalsIgnoreCase("gzip")) {
						is = new GZIPInputStream(is);
					}
				}
				
				// Reads 32 KB chunks into bos, which starts at capacity 0 and grows as bytes are
				// appended.
				bis = new BufferedInputStream(is, 32768);
				byte[] bytesIn = new byte[32768];
				
				int read = 0;
				
				while ((read = bis.read(bytesIn)) != -1) {
					bos.append(bytesIn, 0, read);
				}
				
				System.gc();
				
				bis.close();
				
				is.close();
				
				startTime = System.currentTimeMillis();
				
				connectionManager.closeExpiredConnections();
				
				DownloadResponse result = new DownloadResponse();
				result.body = bos;
				result.statusCode = response.getStatusLine().getStatusCode();
				
				response.getEntity().consumeContent();
				wallpapers.doNothing();
				
				return result;
			} else {
				// Every non-200 reply, including a 302 with no Location header or a sixth
				// redirect, returns an empty body with its status code.
				bos.clear();
				
				connectionManager.closeExpiredConnections();
				
				DownloadResponse result = new DownloadResponse();
				result.body = bos;
				
				if (response != null) {
					result.statusCode = response.getStatusLine().getStatusCode();
					response.getEntity().consumeContent();
				}

				return result;
			}
		} catch (Exception e) {
			// Any failure in the request, redirect or read, including a malformed URI, ends here
			// and yields null. Aborting the request frees its connection.
			startTime = System.currentTimeMillis();
			
			requestUri.abort();
			bos.clear();
			
			connectionManager.closeExpiredConnections();
			
			return null;
		}
	}
	
	
	
	/**
	 * One download: requestId is the enqueue number passed to fetch, and attempts counts the tries
	 * made by RetryRequestTask.
	 */
	class RequestEntry {
		public String url;
		public LoadCallback callback;
		public int attempts = 0;
		public int requestId = 0;
		
		public RequestEntry(String url, LoadCallback callback) {
			this.url = url;
			this.callback = callback;
		}
	}
	
	public void enqueue(String url, LoadCallback callback) {
		// Without a primary pool the request is dropped and its callback never runs.
		if (primaryExecutor == null)
			return;
		
		RequestEntry request = new RequestEntry(url, callback);
		requestCount++;
		request.requestId = requestCount;
		// Recorded before the task runs; deliverResult or handleFailure removes it once the
		// request finishes.
		pendingRequests.add(request);
		ExecuteRequestTask task = new ExecuteRequestTask(this, request);
		primaryExecutor.execute(task);
	}
	
	/**
	 * Delivers download results to the request callbacks, retries failed
	 * requests up to three attempts and removes finished requests from the
	 * pending list.
	 */
	
	public class DownloadResultHandler {
		
		// The owning downloader, used by the retry tasks.
		final WallpaperDownloader downloader = WallpaperDownloader.this;
		
		/**
		 * Reached through ResponseDispatchTask with a 200 body, so the callback runs on a
		 * retry-pool thread.
		 */
		public void deliverResult(ByteArrayBuffer buffer, RequestEntry request) {
			if ((request != null) && (request.callback != null)) {
				request.callback.onLoaded(buffer);
			}
				
			if (pendingRequests != null)
				pendingRequests.remove(request);
		}
			
		public void handleFailure(String url, RequestEntry request, int responseStatus) {
			// Example: a request at attempts 2 gets one more RetryRequestTask, which raises
			// attempts to 3. If that attempt also fails, onFailure gets its status, or -1 when
			// fetch returned null.
			if (request.attempts < 3 && primaryExecutor != null) {
				RetryRequestTask task = new RetryRequestTask(this, request);
				primaryExecutor.execute(task);
			} else {
				if ((request != null) &&(request.callback != null)) {
					request.callback.onFailure(responseStatus);
				}
				
				if (pendingRequests != null)
					pendingRequests.remove(request);
			}
		}
	};
}
