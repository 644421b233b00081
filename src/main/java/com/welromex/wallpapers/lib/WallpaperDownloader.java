package com.welromex.wallpapers.lib;

import android.net.NetworkInfo;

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

/**
 * Downloads URLs on thread pools and keeps each request in pendingRequests until its callback has
 * been told of success or final failure.
 */
public class WallpaperDownloader {
	
	private d.a.a.a.i.b.k client;
	private int requestCount = 0;
	private ThreadPoolExecutor primaryExecutor;
	ThreadPoolExecutor retryExecutor;
	/**
	 * Both queues hold at most 200 tasks. Once a queue is full its pool grows to 6 threads, and
	 * after that rejectionHandler receives the task.
	 */
	private BlockingQueue<Runnable> retryQueue = new ArrayBlockingQueue<Runnable>(200);
	private BlockingQueue<Runnable> primaryQueue = new ArrayBlockingQueue<Runnable>(200);
	private static d.a.a.a.i.c.a.i cacheStore;
	
	RejectedExecutionHandler rejectionHandler = new ExecutionRejectHandler(this);
	DownloadResultHandler resultHandler = new DownloadResultHandler();
	Vector<RequestEntry> pendingRequests = new Vector<RequestEntry>();
	
	public class DownloadResponse {
		public d.a.a.a.o.c_2 body = null;
		public int statusCode = -1;
	}
	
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
	public static d.a.a.a.i.b.k createClient() {
		d.a.a.a.i.b.a_2 httpParams = new d.a.a.a.i.b.k();
		
		d.a.a.a.e.b_2 registry = httpParams.B();
		d.a.a.a.l.g_2 params = httpParams.I();
		
		d.a.a.a.l.e_2.b(params, 15000);
		d.a.a.a.l.e_2.a(params, 15000);
		d.a.a.a.l.e_2.b(params, true);
		d.a.a.a.l.e_2.c(params, 8192);
		d.a.a.a.l.e_2.a(params, false);
		
		d.a.a.a.b.d.b_2.a(params, "compatibility");
		d.a.a.a.b.d.b_2.a(params, false);
		
		d.a.a.a.l.i.a(params, d.a.a.a.w.f);
		
		d.a.a.a.e.a.c_2.a(params, 4);
		d.a.a.a.e.a.c_2.a(params , new d.a.a.a.e.a.e_2(4)); 
		
		cacheStore = new d.a.a.a.i.c.a.i(params, registry.a());

		return new d.a.a.a.i.b.k(cacheStore, params);

	}
	
	private void createExecutors() {
		// Keeps 4 core threads. Threads 5 and 6 start only when the 200-slot queue is full, and
		// end after 10 idle seconds.
		primaryExecutor = new ThreadPoolExecutor(4,
												6,
												10L,
												TimeUnit.SECONDS,
												primaryQueue,
												new PriorityThreadFactory(),
												rejectionHandler);
		
		// Uses the default thread factory, unlike the primary pool.
		retryExecutor = new ThreadPoolExecutor(4,
				6,
				10L,
				TimeUnit.SECONDS,
				retryQueue,
				rejectionHandler);
	}
	
	/**
	 * No active network counts as offline, as does a network that is present but not connected.
	 */
	private boolean hasNetwork() {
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
		// A null result means no network or an exception. A non-null result with a status other
		// than 200 means the server answered with an error.
		long startTime = System.currentTimeMillis();
		wallpapers.doNothing();
		
		if (hasNetwork() == false) {
			return null;
		}
		
		InputStream is = null;
		BufferedInputStream bis = null;
		
		d.a.a.a.o.c_2 bos = new d.a.a.a.o.c_2(0);
		d.a.a.a.b.c.i requestUri = new d.a.a.a.b.c.i();
		// Any gzip body is unpacked below, but only when the response declares that encoding.
		requestUri.a("Accept-Encoding", "gzip");
		
		
		try {
			requestUri.a(new URI(url));
			
			boolean referenceChange = true;
			d.a.a.a.b.c.e_2 response = null;
			startTime = System.currentTimeMillis();
			
			// Follow 302 redirects to the last Location header.
			while (referenceChange) {
				referenceChange = false;
				
				response = client.a(requestUri);
				
				if (response.n().h() == 302) {
					
					d.a.a.a.e_2[] headers = response.b("Location");
					if (headers != null) {
						if (headers.length != 0) {
							String redirectUrl = headers[headers.length - 1].getValue();
							requestUri.a(new URI(redirectUrl));
						}
					}
					referenceChange = true;
				}
			}

			if (response.n().h() == 200) {
				startTime = System.currentTimeMillis();
				wallpapers.doNothing();
				
				is = response.j().getContent();
				d.a.a.a.z contentEncoding = response.e("Content-Encoding");
				if (contentEncoding != null) {
					if (contentEncoding.getValue().equalsIgnoreCase("gzip")) {
						is = new GZIPInputStream(is);
					}
				}
				
				// Reads in 32 KB chunks into the growing output buffer.
				bis = new BufferedInputStream(is, 32768);
				byte[] bytesIn = new byte[32768];
				
				int read = 0;
				
				while ((read = bis.read(bytesIn)) != -1) {
					bos.a(bytesIn, 0, read);
				}
				
				System.gc();
				
				bis.close();
				
				is.close();
				
				startTime = System.currentTimeMillis();
				
				cacheStore.b();
				
				DownloadResponse result = new DownloadResponse();
				result.body = bos;
				result.statusCode = response.n().h();
				
				response.j().j();
				wallpapers.doNothing();
				
				return result;
			} else {
				// Non-200 path: the result still carries the status code, so callers can tell an
				// HTTP error from a failed connection.
				bos.c();
				
				cacheStore.b();
				
				DownloadResponse result = new DownloadResponse();
				result.body = bos;
				
				if (response != null) {
					result.statusCode = response.n().h();
					response.j().j();
				}

				return result;
			}
		} catch (Exception e) {
			// Any failure in the request, redirect or read, including a malformed URI, ends here
			// and yields null.
			startTime = System.currentTimeMillis();
			
			bos.c();
			
			cacheStore.b();
			
			return null;
		}
	}
	
	
	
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
	
	/**
	 * Request ids start at 1 and rise by one with each enqueue. The entry stays pending until
	 * deliverResult or a final handleFailure removes it.
	 */
	public void enqueue(String url, LoadCallback callback) {
		if (primaryExecutor == null)
			return;
		
		RequestEntry request = new RequestEntry(url, callback);
		requestCount++;
		request.requestId = requestCount;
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
		 * The callback runs before the entry leaves the pending list.
		 */
		public void deliverResult(d.a.a.a.o.c_2 buffer, RequestEntry request) {
			if ((request != null) && (request.callback != null)) {
				request.callback.onLoaded(buffer);
			}
				
			if (pendingRequests != null)
				pendingRequests.remove(request);
		}
			
		public void handleFailure(String url, RequestEntry request, int responseStatus) {
			// RetryRequestTask increments attempts before each fetch, so retries stop once
			// attempts reaches 3. Retries run on the primary pool, not the retry pool.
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
