package com.telvizo.labs.lsibeans;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

/**
 * Opens a web address or a local file in the system's browser.
 * Takes a URL ("http://...", "file://...") or a plain file path.
 */
public class BrowserLauncher {

	private BrowserLauncher() {
	}

	public static void openURL(String url) throws IOException {
		// A null or blank address is refused before anything is launched.
		if (url == null || url.trim().length() == 0) {
			throw new IOException("No URL to open");
		}
		URI uri = toURI(url.trim());
		// Desktop is preferred. The commands below run only where BROWSE is unsupported.
		if (Desktop.isDesktopSupported()
				&& Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
			Desktop.getDesktop().browse(uri);
			return;
		}
		String os = System.getProperty("os.name", "").toLowerCase();
		String[] cmd;
		// os.name is lower-cased, so "Windows 10" and "Mac OS X" match these prefixes.
		if (os.startsWith("windows")) {
			cmd = new String[] { "rundll32", "url.dll,FileProtocolHandler", uri.toString() };
		} else if (os.startsWith("mac")) {
			cmd = new String[] { "open", uri.toString() };
		} else {
			cmd = new String[] { "xdg-open", uri.toString() };
		}
		// The array form passes the address as a single argument. The process is not waited for,
		// so failures after launch go unreported.
		Runtime.getRuntime().exec(cmd);
	}

	private static URI toURI(String url) throws IOException {
		String lower = url.toLowerCase();
		if (lower.startsWith("file:")) {
			String path = url.substring(5);
			while (path.startsWith("//")) {
				path = path.substring(1);
			}
			return new File(path).toURI();
		}
		if (lower.matches("^[a-z][a-z0-9+.-]*://.*") || lower.startsWith("mailto:")) {
			try {
				// Only spaces are encoded. Other characters that URI rejects end up as the
				// IOException below.
				return new URI(url.replace(" ", "%20"));
			} catch (URISyntaxException e) {
				throw new IOException("Bad URL: " + url, e);
			}
		}
		// Anything else is a file path. File.toURI resolves a relative path against the working
		// directory.
		return new File(url).toURI();
	}
}
