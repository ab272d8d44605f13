package com.telvizo.cgh.ui;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

/**
 * Resource bundle control that reads the message .properties files as UTF-8,
 * so translated messages (Chinese, Japanese, Russian) need no escapes.
 */
public class UTF8Control extends ResourceBundle.Control {

	@Override
	public ResourceBundle newBundle(String baseName, Locale locale, String format, ClassLoader loader,
			boolean reload) throws IllegalAccessException, InstantiationException, IOException {
		// Only .properties bundles are read as UTF-8; class bundles load as the default control
		// loads them.
		if (!"java.properties".equals(format)) {
			return super.newBundle(baseName, locale, format, loader, reload);
		}
		String bundleName = toBundleName(baseName, locale);
		String resourceName = toResourceName(bundleName, "properties");
		InputStream stream = null;
		// On reload, URL caching is turned off so an edited file is read again instead of a cached
		// copy.
		if (reload) {
			URL url = loader.getResource(resourceName);
			if (url != null) {
				URLConnection connection = url.openConnection();
				if (connection != null) {
					connection.setUseCaches(false);
					stream = connection.getInputStream();
				}
			}
		} else {
			stream = loader.getResourceAsStream(resourceName);
		}
		if (stream == null) {
			// Null lets ResourceBundle go on to the next candidate locale.
			return null;
		}
		try {
			return new PropertyResourceBundle(new InputStreamReader(stream, StandardCharsets.UTF_8));
		} finally {
			stream.close();
		}
	}
}
