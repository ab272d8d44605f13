/*
 * Builds and sends a multipart/form-data POST body over a URLConnection. The constructor enables
 * output and sets the content type with a random per-instance boundary. Each setParameter call
 * appends one part, and the output stream is opened on the first write through connect(). post()
 * writes the closing delimiter, closes the stream and returns the response stream, so no part can
 * be added after it.
 */
package com.telvizo.cgh.http;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.security.SecureRandom;

import org.apache.commons.io.IOUtils;

public class HttpPostRequest {

    URLConnection connection;
    OutputStream os = null;
    /**
     * Three base-36 renderings of random longs make the delimiter unlikely to occur in part
     * content; it is fixed per instance and must match the header the constructor sets.
     */
    String boundary = "---------------------------" + randomString() + randomString() + randomString();
    
    private static SecureRandom random = new SecureRandom();
    
    /**
     * Static, so stream copies from every request in the JVM run one at a time.
     */
    private static final Object lockObj = new Object();
    
    protected static String randomString() {
        return Long.toString(random.nextLong(), 36);
    }
    
    public int getResponseCode() {
		// Falls back to 500 when reading the status throws, so callers get a server-error code
		// instead of an exception; the cast requires an HTTP connection.
		int responseCode = 500;
		try {
			responseCode = ((HttpURLConnection) connection).getResponseCode();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return responseCode;
    }

    public HttpPostRequest(URLConnection connection) throws IOException {
        this.connection = connection;
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
    }

    public HttpPostRequest(URL url) throws IOException {
        this(url.openConnection());
    }

    /**
     * Opens the output stream only once; every writer calls this first, so the first write opens
     * it and later writes reuse os.
     */
    protected void connect() throws IOException {
        if (os == null) {
            connection.getDoOutput();
            os = connection.getOutputStream();
        }
    }

    protected void write(char c) throws IOException {
        connect();
        os.write(c);
    }

    protected void write(String s) throws IOException {
        connect();
        // Encodes with the platform default charset, so non-ASCII names or values depend on the
        // JVM setting.
        os.write(s.getBytes());
    }

    protected void newline() throws IOException {
        connect();
        write("\r\n");
    }

    protected void writeln(String s) throws IOException {
        connect();
        write(s);
        newline();
    }

    /**
     * Writes the delimiter with no line break; writeName supplies the CRLF after it, and post()
     * appends "--" to form the closing delimiter.
     */
    private void boundary() throws IOException {
        write("--");
        write(boundary);
    }

    public void setParameter(String name, Object value) throws IOException {
        // File values become file parts, and anything else is sent as its toString() text.
        if (value instanceof File)
            setParameter(name, (File) value);
        else
            setParameter(name, value.toString());
    }

    public void setParameter(String name, File file) throws IOException {
		// Errors opening or copying the file are printed and passed on to the caller.
		try (FileInputStream stream = new FileInputStream(file)) {
			setParameter(name, file.getPath(), stream);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
    }

    /**
     * Produces --boundary CRLF, Content-Disposition: form-data; name="n", a blank line, then the
     * value and CRLF.
     */
    public void setParameter(String name, String value) throws IOException {
        boundary();
        writeName(name);
        newline();
        newline();
        writeln(value);
    }

    /**
     * The stream is copied raw and is not closed here; the caller owns it.
     */
    public void setParameter(String name, String filename,
            InputStream is) throws IOException {
        boundary();
        writeName(name);
        write("; filename=\"");
        write(filename);
        write('"');
        newline();
        write("Content-Type: ");
        // The part type is guessed from the filename extension, and unknown extensions fall back
        // to application/octet-stream.
        String type = URLConnection.guessContentTypeFromName(filename);
        if (type == null)
            type = "application/octet-stream";
        writeln(type);
        newline();
        pipe(is, os);
        newline();
    }

    private static void pipe(InputStream in, OutputStream out) throws IOException {
    	synchronized(lockObj) {
    		IOUtils.copy(in, out);
    	}
    }

    private void writeName(String name) throws IOException {
        newline();
        write("Content-Disposition: form-data; name=\"");
        write(name);
        write('"');
    }

    /**
     * boundary() opens the stream if needed, so posting with no parameters still sends a valid
     * empty body ending in --boundary--.
     */
    public InputStream post() throws IOException {
        boundary();
        writeln("--");
        os.close();
        return connection.getInputStream();
    }

    public InputStream post(String name, Object value) throws IOException {
        setParameter(name, value);
        return post();
    }
}
