package com.telvizo.cgh.main;

import com.telvizo.cgh.sql.util.PropertyReader;
import com.telvizo.cgh.updater.UpdateApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.sql.DataSource;

import org.apache.log4j.Logger;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Start of the software updater: gathers the installed application's version settings and the
 * server's settings, then checks for an update and applies it. Its Spring context supplies the
 * "dataSource" bean of the server database.
 */
public class Main {

	private static Logger objLogger = Logger.getLogger(Main.class.getName());

	/** Spring context file of the updater (on the classpath); it defines the "dataSource" bean. */
	private static final String SPRING_CONTEXT_FILE = "config/SoftwareUpdaterContext.xml";

	private static ApplicationContext springAppContext;

	/**
	 * Built once, on the first call. Synchronized so two threads cannot build two contexts.
	 */
	public static synchronized ApplicationContext getSpringAppContext() {
		if (springAppContext == null) {
			springAppContext = new ClassPathXmlApplicationContext(SPRING_CONTEXT_FILE);
		}
		return springAppContext;
	}

	/**
	 * @param args the message file of the caller, if any (not needed here: the updater has its
	 *            own message bundle)
	 */
	public static void main(String[] args) {
		Properties appProperties = new Properties();

		// the installed application's version file (e.g. APPLICATION_VERSION)
		String versionFile = PropertyReader.getProperty("VERSION_PROPERTIES_FILE");
		// A missing or unreadable version file only leaves those properties out. The update check
		// still runs.
		if (versionFile != null && new File(versionFile).exists()) {
			try (InputStream in = new FileInputStream(versionFile)) {
				appProperties.load(in);
			} catch (IOException e) {
				objLogger.error("Unable to read " + versionFile, e);
			}
		}

		// the server's settings (e.g. SERVER_VERSION, COMMON_STORAGE_DIR), kept as name/value rows
		try {
			DataSource dataSource = (DataSource) getSpringAppContext().getBean("dataSource");
			// Rows with a null name or value are skipped. A name that also came from the version
			// file gets the server's value, because it is set later.
			List<Map<String, Object>> rows = new JdbcTemplate(dataSource).queryForList("SELECT name, value FROM dbschema");
			for (Map<String, Object> row : rows) {
				if (row.get("name") != null && row.get("value") != null) {
					appProperties.setProperty(row.get("name").toString(), row.get("value").toString());
				}
			}
		} catch (Exception e) {
			objLogger.error("Unable to read the server settings", e);
		}

		// Runs even when both reads failed, using whatever properties were gathered.
		new UpdateApplication().startChecking(appProperties);
		// the program that launched the updater waits for it to end (ProcessCreator.startProcess)
		System.exit(0);
	}
}
