/*
 * Relays one remote audio stream over a local HTTP server. On its own thread it binds a
 * ServerSocket on the first free port from 6742 upward and opens the remote stream once. It then
 * accepts local clients one at a time. A GET receives fixed headers followed by bytes copied from
 * the shared remote stream, so each new client resumes from wherever the stream currently is; a
 * HEAD receives the headers only. The listener hears SERVER_READY once the server is bound and the
 * stream is open, INVALID_STREAM if opening fails, CLIENT_DISCONNECTED when a non-HEAD client
 * ends, and DIED_STREAM_DISCONNECTED when reading the remote stream fails. die only requests
 * shutdown, and the 250 ms accept timeout lets the loop notice that request.
 */
package sg.vallavio.audio.nativeplayers;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;

import sg.vallavio.app.common.RadioactiveApp;
import sg.vallavio.util.Serializer;
import sg.vallavio.util.ShutdownState;
import sg.vallavio.util.StringUtils;

public final class HTTPStreamRouter implements Runnable {

	interface Listener {
		/**
		 * Ready is positive; disconnections and failures are negative.
		 */
		int
			httpsrv__SERVER_READY = 1,
		
			httpsrv__SERVER_DISCONNECTED = -1,
			httpsrv__CLIENT_DISCONNECTED = -2,
			
			httpsrv__DIED_STREAM_DISCONNECTED = -3,
			
			httpsrv__INVALID_STREAM = -4;

		
		void HTTPStreamRouter__onStatusUpdate(int errorCode);
	}

	private static final int DEFAULT_PORT = 6742;

	protected final Listener listener;
	protected final String streamUrl;
	/**
	 * Taken from the remote response and copied into the headers sent to every client.
	 */
	protected String contentType;
	protected final ShutdownState shutdownState = new ShutdownState();
	/**
	 * Size of the BufferedInputStream wrapped around the remote stream.
	 */
	private final int AUDIO_BUFFER_SIZE;
	private int _serverPort = DEFAULT_PORT;

	/**
	 * Zero until the run thread has bound the socket; NativeHTTPStreamPlayer reads it after
	 * SERVER_READY.
	 */
	public int serverPort;
	
	
	HTTPStreamRouter(Listener listener, String streamUrl, int bufferSize) {
		this.listener = listener;
		this.streamUrl = RadioactiveApp.instance.expandTemplate(streamUrl);
		this.AUDIO_BUFFER_SIZE = bufferSize;
		// Started last, so run sees every field assigned above.
		new Thread(this).start();
		
	}
	

	final void die() {
		shutdownState.requestShutdown();
	}

	@Override
	public final void run() {

		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);

		/* Start the server */

		ServerSocket serverSocket = null;
		/* We loop until we have started the server on an available port. */
		while (serverSocket == null) {
			try {
				// Any bind failure, such as the port being in use, moves to the next port: if 6742
				// is busy, 6743 is tried, and so on until a bind succeeds.
				serverSocket = new ServerSocket(_serverPort);
			} catch (Exception e) {
				_serverPort++;
				Thread.yield();
			}
		}
		serverPort = _serverPort;

		/* Open HTTP Stream */
		InputStream bis = null;
		URLConnection connection = null;
		String headers;
		try {
			connection = (new URL(streamUrl)).openConnection();
			connection.connect();
			bis = new BufferedInputStream(connection.getInputStream(),AUDIO_BUFFER_SIZE);
			contentType = connection.getContentType();
			Log.i(RadioactiveApp.logTag,"Stream content type : "+contentType);
			/* The length of a live audio stream is unknown, so a maximal Content-Length is sent */
			headers = "HTTP/1.1 200 OK\r\n" +
			"Connection: close\r\n" +
			"Server: RADIOActive/1.0.0\r\n" +
			"Accept-Ranges: bytes\r\n" +
			"Content-Type: " + contentType + "\r\n" +
			"Content-Length: 9223372036854775807\r\n" +
			"\r\n"
			;
		} catch( Exception e ) {
			e.printStackTrace();
			// On failure the server socket is closed and INVALID_STREAM is sent before completion
			// is marked, so no client is ever served.
			if (bis != null) try { bis.close(); } catch( Exception e2) { }
			try { serverSocket.close(); } catch (IOException e2) { }
			listener.HTTPStreamRouter__onStatusUpdate(Listener.httpsrv__INVALID_STREAM);
			shutdownState.markShutdownComplete();
			return;
		}
		
		try {
			// With this timeout, accept throws SocketTimeoutException every 250 ms, and the catch
			// below loops back to recheck shutdown.
			serverSocket.setSoTimeout(250);
		} catch (SocketException e1) { }

		/* Ready to connect */
	
		Log.i(RadioactiveApp.logTag,"Set up on port " + _serverPort);
		listener.HTTPStreamRouter__onStatusUpdate(Listener.httpsrv__SERVER_READY);

		/* One client is served at a time */
		while (!shutdownState.isShutdownRequested()) {

			Socket clientSocket = null;
			boolean request_head = false;
			
			Log.i(RadioactiveApp.logTag,"Ready, Waiting for requests...");
			try {

				clientSocket = serverSocket.accept();

				// Shutdown was requested while accept was waiting; the accepted socket is closed
				// in finally.
				if (shutdownState.isShutdownRequested()) {
					break;
				}
									
					BufferedReader in = new BufferedReader(new InputStreamReader(
							clientSocket.getInputStream()), 128);

					DataOutputStream out = new DataOutputStream(
							clientSocket.getOutputStream());

					// Only the request line is read, and it is upper-cased so a lowercase "get"
					// also matches; the remaining request headers are ignored.
					String request = in.readLine().toUpperCase();
					if (request.startsWith("GET")){
					} else if (request.startsWith("HEAD")) {
						request_head = true;
					} else {
						throw new IOException("Unhandled request : "+request);
					}

					/* Send our headers; a HEAD request needs nothing more */
					out.writeBytes(headers);
				
					if (!request_head) { 
						/* We are ready, send the audio feed */
						byte[] b = new byte[1024];
						int read;
						while (!shutdownState.isShutdownRequested()) {
							try {
								read = bis.read(b);
								if (read == -1) {
									// Turned into an exception so that end of stream and a read
									// error take the same shutdown path.
									throw new IOException("End of stream");
								}
								if (read == 0) {
									// A zero-byte read waits 1 ms before retrying.
									Serializer.sleepQuietly(1);
									continue;
								}
							} catch( Exception e) {
								// Requesting shutdown here makes the continue end both this copy
								// loop and the accept loop.
								shutdownState.requestShutdown();
								listener.HTTPStreamRouter__onStatusUpdate(Listener.httpsrv__DIED_STREAM_DISCONNECTED);
								continue;
							}
							// A failed write to the client throws out to the outer catch, which
							// ends this client and lets finally report CLIENT_DISCONNECTED.
							out.write(b, 0, read);
						}
					}
			} catch (SocketTimeoutException e) {

				/* Just continue the loop */

			} catch( Exception e ) {
				e.printStackTrace();
				Log.i(RadioactiveApp.logTag,"Error : "+StringUtils.emptyIfNull(e.getMessage()));
				Thread.yield();	
			} finally {
				if (clientSocket!=null) {
				// Any client except a HEAD request reports a disconnect, but only while no
				// shutdown is pending.
				if (!request_head) {
					if ( !shutdownState.isShutdownRequested() ) {
						listener.HTTPStreamRouter__onStatusUpdate(Listener.httpsrv__CLIENT_DISCONNECTED);
					}
				}
					try { clientSocket.close(); } catch (IOException ignored) {}
				}
			}	
		}
		if (bis!=null)
			try {
				bis.close();
			} catch (Exception ignored) {}
		try { serverSocket.close(); } catch (IOException ignored) {}
		if (!shutdownState.isShutdownRequested()) {
			shutdownState.requestShutdown();
			listener.HTTPStreamRouter__onStatusUpdate(Listener.httpsrv__SERVER_DISCONNECTED);
		}
		// Marked after the remote stream and server socket are closed.
		shutdownState.markShutdownComplete();
	}
}
