/*
 * URL stream handler that lets such URLs be created but makes every openConnection call fail with
 * an IOException.
 */
package sg.vallavio.util;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

public final class UnsupportedUrlStreamHandler extends URLStreamHandler {

	@Override 
	protected final URLConnection openConnection(URL u)throws IOException  {
	   throw new IOException("Protocol not implemented");
	}

}
