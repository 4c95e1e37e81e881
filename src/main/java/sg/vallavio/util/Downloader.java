/*
 * Performs blocking HTTP GET requests after expanding URL templates through RadioactiveApp.
 * downloadFile streams a body into a temporary file and swaps it into place. fetch and prefetch
 * read the whole body into a NetworkResponse through fetchResponse and readResponse. The async
 * variants start one new thread per call and hand the work to FetchRunnable or DownloadRunnable.
 * Failures come back as result codes or a status of -1 instead of exceptions.
 */
package sg.vallavio.util;

import android.os.Handler;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import sg.vallavio.analytics.datacounter.DataCounter;
import sg.vallavio.app.common.RadioactiveApp;

public final class Downloader {

	/**
	 * Non-200 statuses skip the body, and an IOException gives -1. Each chunk written is counted
	 * in DataCounter under all.
	 */
	private static int writeUrlToStream(String urlString, OutputStream writer) {
		InputStream in = null;
		HttpURLConnection urlConnection = null;
		int rsltCode = 0;

		try {
			String getUrl = urlString;

			// A timestamp parameter makes each request URL distinct; without a query string this
			// yields x?&_=<millis>, and template expansion runs afterwards on the full string.
			if (!urlString.contains("?")) {
				getUrl += "?";
			}
			getUrl += "&_=" + System.currentTimeMillis();

			URL url = new URL(RadioactiveApp.instance.expandTemplate(getUrl));

			urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setDefaultUseCaches(false);
			urlConnection.setUseCaches(false);

			rsltCode = urlConnection.getResponseCode();

			if (rsltCode == HttpURLConnection.HTTP_OK) {
				in = urlConnection.getInputStream();
				byte[] buffer = new byte[32768];
				int bytesRead = -1;

				while ((bytesRead = in.read(buffer)) != -1) {
					writer.write(buffer, 0, bytesRead);
					DataCounter.getInstance().addUsage("all", bytesRead);
				}
				// success is reported as 0, other status codes are passed through
				rsltCode = 0;
			}

		} catch (IOException e) {
			Log.e(RadioactiveApp.logTag, "Error while GETting from:" + urlString + " to OS");
			e.printStackTrace();
			rsltCode = -1;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}

		return rsltCode;
	}

	
	 /**
	  * Downloads into localFilePath.temp and replaces the target only after the full body has
	  * arrived, so a failed GET returns before the existing file is touched. Returns 0, the status
	  * from writeUrlToStream, -1 on an exception, or -2 when the rename fails.
	  */
	 public static int downloadFile(String localFilePath, String urlString) {
			File outputFile = new File(localFilePath + ".temp");
			OutputStream writer = null;
			int rsltCode = 0;

			try {
				writer = new FileOutputStream(outputFile);
				rsltCode = writeUrlToStream(urlString, writer);
				if (rsltCode != 0) {
					return rsltCode;
				}

				try {
					// Closed before the rename so that every byte reaches the file; set to null so
					// the finally block does not close it a second time.
					writer.close();
					writer = null;
				} catch (IOException e) {
				}

				// swap files around with the .temp file on success
				File oldFile = new File(localFilePath);
				// delete existing file if there is one
				if (oldFile.exists()) {
					try {
						oldFile.delete();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}

				boolean success = outputFile.renameTo(oldFile);

				if (!success) {
					outputFile.delete();
				}
				
				rsltCode = success ? 0 : -2;

			} catch (Exception e) {
				Log.e(RadioactiveApp.logTag, "Error while GETting from:" + urlString + " to " + localFilePath);
				e.printStackTrace();
				rsltCode = -1;
			} finally {
				if (writer != null) {
					try {
						writer.close();
					} catch (IOException e) {
					}
				}
			}

			return rsltCode;
		}

	public static NetworkResponse fetch(String url, boolean bypassCache) {
		return fetchResponse(url, bypassCache);
	}
	
	/**
	 * Status codes below 400 read the normal stream, and others read the error stream. With
	 * bypassCache the raw bytes are copied and counted; otherwise the body goes through
	 * StreamUtils.readStreamBytes. Any exception replaces the result with status -1. The caller
	 * keeps ownership of the connection and disconnects it.
	 */
	public static NetworkResponse readResponse(HttpURLConnection urlConnection, boolean bypassCache) {
		InputStream in = null;
		OutputStream writer = null;
		NetworkResponse response = null;
		int code = -1;

		try {
			code = urlConnection.getResponseCode();
			response = new NetworkResponse(code);

			if (response.statusCode < HttpURLConnection.HTTP_BAD_REQUEST) {
				in = urlConnection.getInputStream();
			} else {
				in = urlConnection.getErrorStream();
			}
			// An error answer with no body has no error stream.
			if (in == null) {
				return response;
			}

			if (bypassCache) {
				writer = new ByteArrayOutputStream();
				byte[] buffer = new byte[32768];
				int bytesRead = -1;

				while ((bytesRead = in.read(buffer)) != -1) {
					writer.write(buffer, 0, bytesRead);
					DataCounter.getInstance().addUsage("all", bytesRead);
				}
				response.body = ((ByteArrayOutputStream) writer).toByteArray();
			} else {
				response.body = StreamUtils.readStreamBytes(in);
			}
		} catch (Exception e) {
			Log.e(RadioactiveApp.logTag, "Error reading from:" + urlConnection.getURL().toString() + " -> " + code + "::" + e.getMessage());
			e.printStackTrace();
			response = new NetworkResponse(-1);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
				}
			}
		}
		return response;
	}

	/**
	 * Ignores null or empty URLs and discards the response.
	 */
	public static void prefetch(String url) {
		if(!StringUtils.isNullOrEmpty(url)) {
			fetchResponse(url, false);
		}
	}
	
	/**
	 * Starts one new thread per call; FetchRunnable decides which thread the listener runs on.
	 */
	public static void fetchAsync(String url, ResponseListener r, Handler onFinishHandler) {
		new Thread(new FetchRunnable(url, r, onFinishHandler)).start();
	}


	/**
	 * A URL that cannot be built or opened gives status -1. readResponse has already copied the
	 * body into memory before the finally block disconnects.
	 */
	private static NetworkResponse fetchResponse(String url, boolean bypassCache) {
		final URL u;	
		try {
			u = new URL(RadioactiveApp.instance.expandTemplate(url));
		} catch (Exception e) {
			Log.e(RadioactiveApp.logTag, "Error while GETting from:" + url);
			e.printStackTrace();
			return new NetworkResponse(-1);
		}
			
		HttpURLConnection urlConnection = null;

		try {
			urlConnection = (HttpURLConnection) u.openConnection();
			urlConnection.setDefaultUseCaches(false);
			urlConnection.setUseCaches(false);
			urlConnection.setReadTimeout(30 * 1000000);

			return readResponse(urlConnection, bypassCache);

		} catch (Exception e) {
			Log.e(RadioactiveApp.logTag, "Error while GETting from:" + url);
			e.printStackTrace();
			return new NetworkResponse(-1);
		} finally {
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}
	}


	public static void prefetchAsync(String url) {
		new Thread(new DownloadRunnable(url)).start();
	}

}
