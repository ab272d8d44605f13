package com.telvizo.earray.common.beans;

import com.telvizo.earray.common.util.CommonConstants;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * The eArray application context: one instance holding the objects shared
 * across the application by name (the logged-in user's profile under
 * "earrayUserProfile", ...), and the eArray default data.
 */
public class EarrayApplicationContextBean {

	private static Logger objLogger = Logger.getLogger(EarrayApplicationContextBean.class.getName());

	/**
	 * Created when the class loads, so getInstance needs no lock and always returns this one
	 * object.
	 */
	private static final EarrayApplicationContextBean instance = new EarrayApplicationContextBean();

	private final Map<String, Object> context = new HashMap<String, Object>();

	/**
	 * Guarded by the lock of loadDefaultData. It is set even when the file is missing or
	 * unreadable, so the file is read at most once.
	 */
	private boolean defaultDataLoaded = false;

	private EarrayApplicationContextBean() {
	}

	public static EarrayApplicationContextBean getInstance() {
		return instance;
	}

	public synchronized void addToApplicationContext(String name, Object value) {
		context.put(name, value);
	}

	public synchronized Object getAttribute(String name) {
		return context.get(name);
	}

	/**
	 * Same as getAttribute, and goes through its lock.
	 */
	public Object get(String name) {
		return getAttribute(name);
	}

	public synchronized Object removeFromApplicationContext(String name) {
		return context.remove(name);
	}

	/**
	 * Loads the eArray default data once: the settings of the eArray
	 * configuration file (config/earray/DBConfig.properties) go into the
	 * context under their own names, and a "common.storage.directory"
	 * setting becomes the common storage directory of
	 * {@link EarrayApplicationConfigurationBean}. A missing file leaves the
	 * context as it is.
	 */
	public synchronized void loadDefaultData() {
		if (defaultDataLoaded) {
			return;
		}
		File file = new File(CommonConstants.EARRAY_CONFIG_DIRECTORY + "DBConfig.properties");
		if (file.isFile()) {
			Properties props = new Properties();
			InputStream in = null;
			try {
				in = new FileInputStream(file);
				props.load(in);
				for (String key : props.stringPropertyNames()) {
					// Every setting is stored under its own key, so a setting with the name of an
					// existing attribute replaces that attribute.
					context.put(key, props.getProperty(key));
				}
				String dir = props.getProperty("common.storage.directory");
				// A blank or whitespace-only directory leaves the configuration bean's storage
				// directory as it was.
				if (dir != null && dir.trim().length() > 0) {
					EarrayApplicationConfigurationBean.getInstance().setCommonStorageDirectory(dir.trim());
				}
			} catch (IOException e) {
				objLogger.warn("Could not read " + file + ": " + e.getMessage());
			} finally {
				// in is still null when opening the file failed, and there is then nothing to
				// close.
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						// nothing more to do
					}
				}
			}
		}
		// Also reached after an IOException, so a failed read is not tried again.
		defaultDataLoaded = true;
	}
}
