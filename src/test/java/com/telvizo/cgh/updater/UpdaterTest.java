package com.telvizo.cgh.updater;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Arrays;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

import com.telvizo.cgh.RunningProgram;
import com.telvizo.cgh.util.DownloadUtil;
import com.telvizo.cgh.util.ProcessCreator;

/**
 * The software updater (com.telvizo.cgh.main.Main) on an update made in the common storage's SoftwareUpdates folder:
 * started on its own and from the program's launcher, each in a working folder of its own whose DBConfig names a
 * schema of the test database with the server's dbschema rows.
 */
class UpdaterTest {

	@TempDir
	Path dir;

	private String schema;
	private JdbcTemplate db;
	private String url;
	private Properties dbConfig = new Properties();

	@BeforeEach
	void setUp() throws Exception {
		try (FileInputStream in = new FileInputStream("config/earray/DBConfig.properties")) {
			dbConfig.load(in);
		}
		schema = "updater_" + System.nanoTime();
		url = "jdbc:postgresql://" + dbConfig.getProperty("database.hostname") + ":" + dbConfig.getProperty("database.portnumber")
				+ "/" + dbConfig.getProperty("database.name");
		DriverManagerDataSource admin = new DriverManagerDataSource(url, dbConfig.getProperty("database.username"),
				dbConfig.getProperty("database.password"));
		new JdbcTemplate(admin).execute("CREATE SCHEMA " + schema);
		db = new JdbcTemplate(new DriverManagerDataSource(url + "?currentSchema=" + schema, dbConfig.getProperty("database.username"),
				dbConfig.getProperty("database.password")));
		db.execute("CREATE TABLE dbschema (name varchar(255) PRIMARY KEY, value text)");
		db.execute("CREATE TABLE upgrade_details (old_version varchar(64), new_version varchar(64), upgraded_on date, host varchar(255))");
		db.update("INSERT INTO dbschema VALUES ('SERVER_VERSION', '6.5'), ('COMMON_STORAGE_DIR', ?)", dir.resolve("common").toString());
	}

	@AfterEach
	void tearDown() {
		db.execute("DROP SCHEMA " + schema + " CASCADE");
	}

	/** The updater's working folder: its DBConfig (the test schema), version file, a .lax and a config file. */
	private Path installed(Path work) throws Exception {
		Files.createDirectories(work.resolve("config/earray"));
		Properties p = (Properties) dbConfig.clone();
		p.setProperty("database.name", dbConfig.getProperty("database.name") + "?currentSchema=" + schema);
		p.store(Files.newOutputStream(work.resolve("config/earray/DBConfig.properties")), null);
		Files.writeString(work.resolve("version.properties"), "APPLICATION_VERSION=6.5.0.0\n");
		Files.writeString(work.resolve("AgilentCytoGenomics.lax"), "build=old\n");
		Files.writeString(work.resolve("MigrationUtility.lax"), "build=old\n");
		Files.writeString(work.resolve("config/Display.properties"), "zoom=1\ncolor=red\n");
		return work;
	}

	/** Update 6.5.1.0 in the common storage: new .lax files, a changed setting and the server's SQL for 6.6. */
	private void update() throws Exception {
		Path u = Files.createDirectories(dir.resolve("common/SoftwareUpdates/1700000000000"));
		Files.createDirectories(u.resolve("config"));
		Files.writeString(u.resolve("version.properties"), "version=6.5.1.0\n");
		Files.writeString(u.resolve("AgilentCytoGenomics.lax"), "build=new\n");
		Files.writeString(u.resolve("MigrationUtility.lax"), "build=new\n");
		Files.writeString(u.resolve("config/Display.properties"), "color=blue\n");
		Files.writeString(u.resolve("db_update_6.6.sql"), "CREATE TABLE probe_note (note text);\nINSERT INTO probe_note VALUES ('6.6');\n");
	}

	private static String java() {
		return System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
	}

	/** Runs the updater in work until it ends: it replaces files on Windows and macOS only, so it runs here as on Windows. */
	private static void runUpdater(Path work) throws Exception {
		Process p = new ProcessBuilder(java(), "-Dos.name=Windows 10", "-cp", System.getProperty("java.class.path"),
				"com.telvizo.cgh.main.Main").directory(work.toFile()).inheritIO().start();
		try {
			assertTrue(p.waitFor(60, TimeUnit.SECONDS), "the updater ends");
		} finally {
			p.destroyForcibly();
		}
	}

	@Test
	void updateIsAppliedToTheClientFilesAndTheServer() throws Exception {
		update();
		Path work = installed(dir.resolve("work"));
		runUpdater(work);

		assertEquals("build=new", Files.readString(work.resolve("AgilentCytoGenomics.lax")).trim());
		Properties display = new Properties();
		display.load(Files.newInputStream(work.resolve("config/Display.properties")));
		assertEquals("1", display.getProperty("zoom"));
		assertEquals("blue", display.getProperty("color"));
		assertTrue(Files.exists(work.resolve("ClientUpdates/6.5.1.0/db_update_6.6.sql")));
		assertEquals("6.6", db.queryForObject("SELECT note FROM probe_note", String.class));
		assertEquals("6.6", db.queryForObject("SELECT value FROM dbschema WHERE name='SERVER_VERSION'", String.class));
		assertEquals("6.5", db.queryForObject("SELECT old_version FROM upgrade_details", String.class));
		assertEquals("5004", Files.readString(work.resolve("SoftwareUpdatedMessage.txt")));
	}

	@Test
	void serverUpdateWithATwoDigitMinorVersionIsApplied() throws Exception {
		update();
		db.update("UPDATE dbschema SET value='6.9' WHERE name='SERVER_VERSION'");
		Path u = dir.resolve("common/SoftwareUpdates/1700000000000");
		Files.move(u.resolve("db_update_6.6.sql"), u.resolve("db_update_6.10.sql"));
		Path work = installed(dir.resolve("work"));
		runUpdater(work);

		assertEquals("6.10", db.queryForObject("SELECT value FROM dbschema WHERE name='SERVER_VERSION'", String.class));
		assertEquals("6.9", db.queryForObject("SELECT old_version FROM upgrade_details", String.class));
	}

	@Test
	void programsLauncherStartsTheUpdaterWhichFindsTheUpdate() throws Exception {
		update();
		// the launcher's command line runs in the working folder its settings name; the class path they give is
		// relative to app/, so the updater runs in target/ beside it, set up as an installation
		Path work = installed(Path.of("..", "target").toAbsolutePath().normalize());
		Field config = ProcessCreator.class.getDeclaredField("processConfig");
		config.setAccessible(true);
		Properties settings = (Properties) config.get(null);
		String workingDir = settings.getProperty(DownloadUtil.SOFTWARE_UPDATER_WORKING_DIR);
		settings.setProperty(DownloadUtil.SOFTWARE_UPDATER_WORKING_DIR, work.toString());
		try {
			assertTrue(assertTimeoutPreemptively(Duration.ofSeconds(60),
					() -> ProcessCreator.startProcess(DownloadUtil.getSoftwareUpdaterProcessArguments(), work.toString(), false)));
			// on this system the updater's code copies nothing and reports the client updated
			assertEquals("5001", Files.readString(work.resolve("SoftwareUpdatedMessage.txt")));
			assertEquals("build=old", Files.readString(work.resolve("AgilentCytoGenomics.lax")).trim());
		} finally {
			settings.setProperty(DownloadUtil.SOFTWARE_UPDATER_WORKING_DIR, workingDir);
			ProcessHandle.current().children().filter(c -> c.info().arguments().map(a -> Arrays.asList(a)
					.contains("com.telvizo.cgh.main.Main")).orElse(false)).forEach(ProcessHandle::destroyForcibly);
			for (String f : new String[] { "config/earray/DBConfig.properties", "config/Display.properties", "version.properties",
					"AgilentCytoGenomics.lax", "MigrationUtility.lax", "SoftwareUpdatedMessage.txt", "cghLockfile", "config/earray", "config" }) {
				Files.deleteIfExists(work.resolve(f));
			}
		}
	}

	@Test
	void withNothingNewerTheUpdaterReportsNoUpdate() throws Exception {
		update();
		Properties server = new Properties();
		server.setProperty("COMMON_STORAGE_DIR", dir.resolve("common").toString());
		server.setProperty("SERVER_VERSION", "6.5");
		server.setProperty("APPLICATION_VERSION", "6.5.1.0");
		Thread updater = new Thread(() -> new UpdateApplication().startChecking(server));
		updater.start();
		assertEquals("5005 OK", RunningProgram.answerMessage("5005", "OK", 30));
		updater.join(30000);
		assertFalse(updater.isAlive());
	}

	/** Of two update logs of one day, the download status shows the later one: the noon hour's, not the morning's. */
	@Test
	void theDownloadStatusShowsTheDaysLatestLog() throws Exception {
		RunningProgram.start();
		String prefix = com.telvizo.cgh.util.PipelineUtil.getSoftwareUpdatePropertyFile().getProperty(
				com.telvizo.cgh.ui.CGHMessages.getSoftwareUpdateMessage(151336), com.telvizo.cgh.ui.CGHMessages.getSoftwareUpdateMessage(151337));
		Path morning = Path.of(prefix + "_01_05_2026_09_15_00.log"), noon = Path.of(prefix + "_01_05_2026_12_30_00.log");
		Files.writeString(morning, "morning log\n");
		Files.writeString(noon, "noon log\n");
		try {
			com.telvizo.cgh.ui.components.dialogs.SoftwareUpdatesDownLoadStatusDialog status = RunningProgram.onEdt(() -> {
				com.telvizo.cgh.ui.components.dialogs.SoftwareUpdatesDownLoadStatusDialog dialog = new com.telvizo.cgh.ui.components.dialogs.SoftwareUpdatesDownLoadStatusDialog();
				dialog.init();
				return dialog;
			});
			Field text = status.getClass().getDeclaredField("jTextArea");
			text.setAccessible(true);
			assertEquals("noon log", ((javax.swing.JTextArea) text.get(status)).getText().trim());
		} finally {
			Files.delete(morning);
			Files.delete(noon);
		}
	}
}
