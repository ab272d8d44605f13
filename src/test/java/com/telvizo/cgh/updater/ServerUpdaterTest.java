package com.telvizo.cgh.updater;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.context.support.GenericApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

import com.telvizo.cgh.main.Main;

/**
 * The server update: SQL files newer than the server's version applied version by version on the
 * local PostgreSQL server. Each test works in a schema of its own, dropped afterwards.
 */
class ServerUpdaterTest {

	@TempDir
	Path dir;

	private String schema;
	private JdbcTemplate db;

	@BeforeEach
	void setUp() throws Exception {
		schema = "upd_test_" + System.nanoTime();
		DriverManagerDataSource admin = new DriverManagerDataSource("jdbc:postgresql://localhost:5432/cyto", "cyto", "cyto");
		new JdbcTemplate(admin).execute("CREATE SCHEMA " + schema);
		DriverManagerDataSource ds = new DriverManagerDataSource(
				"jdbc:postgresql://localhost:5432/cyto?currentSchema=" + schema, "cyto", "cyto");
		db = new JdbcTemplate(ds);
		db.execute("CREATE TABLE dbschema (name varchar(255) PRIMARY KEY, value text)");
		db.execute("INSERT INTO dbschema VALUES ('SERVER_VERSION', '1.0')");
		db.execute("CREATE TABLE upgrade_details (old_version text, new_version text, upgraded_on date, host text)");
		// The updater's Main loads config/SoftwareUpdaterContext.xml for its "dataSource" bean; the
		// test hands it a context with that bean, pointed at this test's schema.
		GenericApplicationContext context = new GenericApplicationContext();
		context.getBeanFactory().registerSingleton("dataSource", ds);
		context.refresh();
		setContext(context);
	}

	@AfterEach
	void tearDown() throws Exception {
		setContext(null);
		new JdbcTemplate(new DriverManagerDataSource("jdbc:postgresql://localhost:5432/cyto", "cyto", "cyto"))
				.execute("DROP SCHEMA IF EXISTS " + schema + " CASCADE");
	}

	private static void setContext(Object context) throws Exception {
		Field f = Main.class.getDeclaredField("springAppContext");
		f.setAccessible(true);
		f.set(null, context);
	}

	private File sql(String name, String text) throws Exception {
		return Files.writeString(dir.resolve(name), text).toFile();
	}

	private List<String> rows() {
		return db.queryForList("SELECT v FROM t ORDER BY id", String.class);
	}

	private String serverVersion() {
		return db.queryForObject("SELECT value FROM dbschema WHERE name='SERVER_VERSION'", String.class);
	}

	@Test
	void newerVersionsApplyInVersionOrderAndChainTheServerVersion() throws Exception {
		List<File> files = new ArrayList<File>(Arrays.asList(
				sql("db_update_1.2.sql", "INSERT INTO t (v) VALUES ('1.2');"),
				sql("db_update_1.0.sql", "INSERT INTO t (v) VALUES ('1.0');"),
				sql("db_update_1.1.sql", "-- table of the test; \nCREATE TABLE t (id serial, v text);\nINSERT INTO t (v) VALUES ('a;1.1');"),
				sql("extra_update_1.1.sql", "INSERT INTO t (v) VALUES ('b 1.1');")));

		assertTrue(ServerUpdater.updateServer(files, "1.0"));

		// 1.0 is the current version and is skipped; 1.1 (both files) runs before 1.2
		assertEquals(Arrays.asList("a;1.1", "b 1.1", "1.2"), rows());
		assertEquals("1.2", serverVersion());
		assertEquals(Arrays.asList("1.0>1.1", "1.1>1.2"),
				db.queryForList("SELECT old_version || '>' || new_version FROM upgrade_details ORDER BY new_version", String.class));
	}

	@Test
	void failingVersionIsRolledBackWhileEarlierVersionsStay() throws Exception {
		List<File> files = new ArrayList<File>(Arrays.asList(
				sql("db_update_1.1.sql", "CREATE TABLE t (id serial, v text); INSERT INTO t (v) VALUES ('1.1');"),
				sql("db_update_1.2.sql", "INSERT INTO t (v) VALUES ('1.2'); INSERT INTO no_such_table VALUES (1);"),
				sql("db_update_1.3.sql", "INSERT INTO t (v) VALUES ('1.3');")));

		assertFalse(ServerUpdater.updateServer(files, "1.0"));
		assertEquals(Arrays.asList("1.1"), rows());
		assertEquals("1.1", serverVersion());

		// nothing newer than the server's version: no update, reported as false
		assertFalse(ServerUpdater.updateServer(new ArrayList<File>(files), "1.3"));
		assertEquals("1.1", serverVersion());
	}

	@Test
	void aTenthMinorVersionRunsAfterTheNinth() throws Exception {
		List<File> files = new ArrayList<File>(Arrays.asList(
				sql("db_update_1.10.sql", "INSERT INTO t (v) VALUES ('1.10');"),
				sql("db_update_1.9.sql", "CREATE TABLE t (id serial, v text); INSERT INTO t (v) VALUES ('1.9');")));

		assertTrue(ServerUpdater.updateServer(files, "1.0"));
		assertEquals(Arrays.asList("1.9", "1.10"), rows());
		assertEquals("1.10", serverVersion());
		assertEquals(Arrays.asList("1.0>1.9", "1.9>1.10"),
				db.queryForList("SELECT old_version || '>' || new_version FROM upgrade_details ORDER BY length(new_version), new_version", String.class));
	}
}
