package com.telvizo.cgh.customcode;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.zerog.awt.ZGStandardDialog;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerProxy;

/** The installer's custom actions, run as the installer host runs them: variables in, variables out. */
class InstallerActionsTest {

	/**
	 * JUnit gives each test a fresh empty folder.
	 */
	@TempDir
	Path logDir;

	/**
	 * Arguments come in name, value pairs; an odd count throws ArrayIndexOutOfBoundsException. A
	 * pair named SYSTEM_DRIVE_ROOT overrides the default, as EvaluateInstallPath's C:\ does.
	 */
	private InstallerProxy run(CustomCodeAction action, String... nameValues) throws Exception {
		InstallerProxy ip = new InstallerProxy();
		ip.setVariable("SYSTEM_DRIVE_ROOT", logDir.toString());
		for (int i = 0; i < nameValues.length; i += 2) {
			ip.setVariable(nameValues[i], nameValues[i + 1]);
		}
		action.install(ip);
		return ip;
	}

	@Test
	void proxyDetailsSplitIntoHostAndPortOnlyWhenBothGiven() throws Exception {
		// Spaces around the value are expected trimmed; a value without a port leaves PROXY_HOST
		// unset (null).
		InstallerProxy ip = run(new SplitProxyInfo(), "PROXYDETAILS", " proxy.local:8080 ");
		assertEquals("proxy.local", ip.getVariable("PROXY_HOST"));
		assertEquals("8080", ip.getVariable("PROXY_PORT"));
		assertNull(run(new SplitProxyInfo(), "PROXYDETAILS", "proxy.local").getVariable("PROXY_HOST"));
	}

	@Test
	void credentialsSplitIntoDomainAndUser() throws Exception {
		// "lab\\JDoe" is lab\JDoe: the domain is expected upper-cased and the user lower-cased,
		// and with no backslash the domain is "".
		InstallerProxy ip = run(new SplitUserCredentials(), "USER_INPUT_RESULT_25", "lab\\JDoe");
		assertEquals("LAB", ip.getVariable("USER_DOMAIN"));
		assertEquals("jdoe", ip.getVariable("USER_NAME"));
		ip = run(new SplitUserCredentials(), "USER_INPUT_RESULT_25", "JDoe");
		assertEquals("", ip.getVariable("USER_DOMAIN"));
		assertEquals("jdoe", ip.getVariable("USER_NAME"));
	}

	@Test
	void installPathOnTheProgramsFolderOfTheSystemDriveIsActive() throws Exception {
		// Only the install dir under PROGRAMS_DIR on the system drive is active; the same folder
		// on D: gives false.
		assertEquals("true", run(new EvaluateInstallPath(), "SYSTEM_DRIVE_ROOT", "C:\\",
				"USER_INSTALL_DIR", "C:\\Program Files\\App", "PROGRAMS_DIR", "C:\\Program Files")
				.getVariable("SEL_DRIVE_ACTIVE_DIR"));
		assertEquals("false", run(new EvaluateInstallPath(), "SYSTEM_DRIVE_ROOT", "C:\\",
				"USER_INSTALL_DIR", "D:\\Program Files\\App", "PROGRAMS_DIR", "C:\\Program Files")
				.getVariable("SEL_DRIVE_ACTIVE_DIR"));
	}

	@Test
	void commonStoragePathsUseForwardSlashes() throws Exception {
		// File.separator is turned into / so the check holds on any OS.
		assertEquals("C:/srv/cmmstrg", run(new SetCommonStorageLocalPath(), "USER_MAGIC_FOLDER_2", "C:\\srv",
				"COMMON_STRG_DIR", "cmmstrg").getVariable("COMMON_STRG_DIR_LOCAL").toString().replace(java.io.File.separator, "/"));
		assertEquals("C:/a/b", run(new TrimVariableValue(), "USER_MAGIC_FOLDER_6", " C:\\a\\b ")
				.getVariable("COMMON_STRG_DIR_LOCAL"));
	}

	@Test
	void newerServerVersionNeedsUpgrade() throws Exception {
		// The bin location is expected cut back to the SERVER_INSTALL_FOLDER_NAME folder:
		// C:\A\Server\bin gives C:/A/Server. 2.5.1 after 2.4.0 means an upgrade; equal versions
		// mean no upgrade and latest.
		InstallerProxy ip = run(new CheckUpgradeNeeded(), "EXISTING_SERVER_LOCATION", "C:\\A\\Server\\bin",
				"SERVER_INSTALL_FOLDER_NAME", "Server", "CURRENT_SERVER_VERSION", "2.5.1",
				"PREVIOUS_SERVER_VERSION", "2.4.0");
		assertEquals("C:/A/Server", ip.getVariable("SERVER_INSTALL_LOC"));
		assertEquals("true", ip.getVariable("SERVER_UPGRADE_FLAG"));
		assertEquals("false", ip.getVariable("MAJOR_VERSION_SAME"));
		ip = run(new CheckUpgradeNeeded(), "EXISTING_SERVER_LOCATION", "C:\\A\\Server",
				"SERVER_INSTALL_FOLDER_NAME", "Server", "CURRENT_SERVER_VERSION", "2.5.1",
				"PREVIOUS_SERVER_VERSION", "2.5.1");
		assertEquals("false", ip.getVariable("SERVER_UPGRADE_FLAG"));
		assertEquals("true", ip.getVariable("IS_SERVER_LATEST"));
	}

	@Test
	void previousServerVersionIsReadFromItsFolderName() throws Exception {
		// The version is the folder name after SERVER_NAME and a space: "CytoServer 2.4" gives
		// 2.4, older than 2.5, so an upgrade is expected.
		InstallerProxy ip = run(new SplitPreviousServerInstallLoc(), "REG_COMPONENT_LOCATIONS",
				"/opt/CytoServer 2.4", "SERVER_NAME", "CytoServer", "CURRENT_SERVER_VERSION", "2.5");
		assertEquals("2.4", ip.getVariable("PREVIOUS_SERVER_VERSION"));
		assertEquals("true", ip.getVariable("SERVER_UPGRADE_FLAG"));
	}

	// The actions that check databases log in to this machine's PostgreSQL (database cyto) and MariaDB
	// (EARRAYDB, set up by app/db/setup-mariadb.sh), named by the host and port variables.

	private static Connection earraydb() throws Exception {
		return DriverManager.getConnection("jdbc:mysql://localhost:3306/EARRAYDB", "EARRAY", "NOPASS");
	}

	private static String cytoServerValue(String name) throws Exception {
		try (Connection c = DriverManager.getConnection("jdbc:postgresql://localhost:5432/cyto", "cyto", "cyto");
				PreparedStatement ps = c.prepareStatement("select value from dbschema where name=?")) {
			ps.setString(1, name);
			ResultSet rs = ps.executeQuery();
			// Returns null when no row has that name.
			return rs.next() ? rs.getString(1) : null;
		}
	}

	private Path file(String path, String text) throws Exception {
		Path f = logDir.resolve(path);
		// Parents are created so nested paths can be written in one call.
		Files.createDirectories(f.getParent());
		return Files.writeString(f, text);
	}

	/** A server installed as the installer leaves it: server folder with pgsql, uninstaller folder beside it. */
	private Path installedServer() throws Exception {
		file("Apps/CytoGenomics_Server/addAdminDetails.sql", "");
		file("Apps/CytoGenomics_Server/pgsql/bin/pg_ctl.exe", "");
		file("Apps/CytoGenomics_Server/pgsql/bin/pgAdmin3.exe", "");
		// The text after # must be ignored, leaving 5433 as INSTALLED_SERVER_PORT.
		file("Apps/CytoGenomics_Server/pgsql/data/postgresql.conf", "port = 5433 # server port\n");
		for (String f : new String[] { "Uninstall.exe", "Uninstall.lax", "uninstaller.jar" }) {
			file("Apps/Uninstall_CytoGenomics_Server/" + f, "");
		}
		return logDir.resolve("Apps/CytoGenomics_Server");
	}

	@Test
	void serverConnectionReadsVersionAndCommonStorageOfPostgreSQLAndMariaDB() throws Exception {
		InstallerProxy ip = run(new TestServerConnection(), "HOST_STRING", "localhost", "EXISTING_SERVER_PORT", "5432",
				"DB_TYPE", "PostgreSQL", "DB_USERNAME", "cyto", "DB_PASSWORD", "cyto", "EXISTING_SERVER_LOCATION", "/srv/Server");
		assertEquals("true", ip.getVariable("SERVER_CONNECT_FLAG"));
		assertEquals(cytoServerValue("SERVER_VERSION"), ip.getVariable("PREVIOUS_SERVER_VERSION"));
		String dir = cytoServerValue("COMMON_STORAGE_DIR");
		// Only the last folder of COMMON_STORAGE_DIR is kept and joined with File.separator:
		// /x/cmmstrg gives /srv/Server/cmmstrg.
		assertEquals("/srv/Server" + File.separator + dir.substring(dir.lastIndexOf('/') + 1), ip.getVariable("COMMON_STORAGE_LOCAL"));

		try (Connection c = earraydb(); Statement st = c.createStatement()) {
			// dbschema is emptied so the action reads exactly these two rows.
			st.executeUpdate("delete from dbschema");
			st.executeUpdate("insert into dbschema values ('SERVER_VERSION', '2.5.0.1'), ('COMMON_STORAGE_LOCAL', 'C:/cmmstrg')");
		}
		// No user name or password is passed for MySQL, yet the connection is still expected.
		ip = run(new TestServerConnection(), "HOST_STRING", "localhost", "EXISTING_SERVER_PORT", "3306", "DB_TYPE", "MySQL");
		assertEquals("true", ip.getVariable("SERVER_CONNECT_FLAG"));
		assertEquals("2.5.0.1", ip.getVariable("PREVIOUS_SERVER_VERSION"));

		// nothing listens on the port: not connected
		ip = run(new TestServerConnection(), "HOST_STRING", "localhost", "EXISTING_SERVER_PORT", "1", "DB_TYPE", "PostgreSQL",
				"DB_USERNAME", "cyto", "DB_PASSWORD", "cyto");
		assertEquals("false", ip.getVariable("SERVER_CONNECT_FLAG"));
	}

	@Test
	void clientOnlyInstallChecksTheServerDatabase() throws Exception {
		assertEquals("true", run(new TestConnectionForOnlyClientMode(), "USER_INSTALL_DIR", logDir.toString(),
				"HOST_STRING", "localhost", "PORT_STRING", "5432", "DB_USERNAME", "cyto", "DB_PASSWORD", "cyto")
				.getVariable("SERVER_CONNECTION_FLAG_CLIENT_ONLY"));
		assertEquals("false", run(new TestConnectionForOnlyClientMode(), "USER_INSTALL_DIR", logDir.toString(),
				"HOST_STRING", "localhost", "PORT_STRING", "1", "DB_USERNAME", "cyto", "DB_PASSWORD", "cyto")
				.getVariable("SERVER_CONNECTION_FLAG_CLIENT_ONLY"));
	}

	@Test
	void feProtocolAndMetricSetAreLookedUpInEarraydb() throws Exception {
		try (Connection c = earraydb(); Statement st = c.createStatement()) {
			// Both tables are emptied so that the protocol exists and the metric set does not.
			st.executeUpdate("delete from protocol");
			st.executeUpdate("delete from dna_qcchart_metricsetslist");
			st.executeUpdate("insert into protocol values ('CytoCGH_0105_May11')");
		}
		InstallerProxy ip = run(new CheckFEProtocols(), "HOST_STRING", "localhost", "EXISTING_SERVER_PORT", "3306");
		assertEquals("true", ip.getVariable("FE_PROTOCOL_EXIST"));
		assertEquals("false", ip.getVariable("FE_METRICSET_EXIST"));
		// With the check turned off, the protocol is reported absent even though its row is there.
		ip = run(new CheckFEProtocols(), "HOST_STRING", "localhost", "EXISTING_SERVER_PORT", "3306", "DO_FE_PROTOCOL_EXISTS_CHECK", "false");
		assertEquals("false", ip.getVariable("FE_PROTOCOL_EXIST"));
	}

	@Test
	void databaseProgramsAreFoundByTheirWindowsExecutables() throws Exception {
		file("MySQL/bin/mysql.exe", "");
		// The flag is set true beforehand; the action keeps it true because mysql.exe is there.
		InstallerProxy ip = run(new CheckMySQLExists(), "MYSQL_AVAILABLE_DIR", logDir.resolve("MySQL").toString(), "MYSQL_EXISTS_FLAG", "true");
		assertEquals("true", ip.getVariable("MYSQL_EXISTS_FLAG"));
		assertEquals(logDir.resolve("MySQL/bin/mysql.exe").toString(), ip.getVariable("MYSQL_EXE_PATH"));
		// this machine's PostgreSQL has bin/pg_ctl but no pg_ctl.exe
		String pg = Files.list(Path.of("/usr/lib/postgresql")).findFirst().get().toString();
		ip = run(new CheckPostgreSQLExists(), "POSTGRESQL_AVAILABLE_DIR", pg, "POSTGRESQL_EXISTS_FLAG", "true");
		assertEquals("false", ip.getVariable("POSTGRESQL_EXISTS_FLAG"));
		// The path is still reported when the executable is missing.
		assertEquals(pg + "/bin/pg_ctl.exe", ip.getVariable("POSTGRESQL_EXE_PATH"));
	}

	@Test
	void serverAtAChosenLocationIsValidWithItsUninstallerAndGivesItsPort() throws Exception {
		Path server = installedServer();
		InstallerProxy ip = run(new CheckServerAtLocationValid(), "EXISTING_SERVER_LOCATION", server.toString());
		assertEquals("true", ip.getVariable("AVAILABLE_SERVER_VALID"));
		assertEquals("PostgreSQL", ip.getVariable("DB_TYPE"));
		assertEquals("5433", ip.getVariable("INSTALLED_SERVER_PORT"));
		// Without uninstaller.jar beside it, the same folder is no longer valid.
		Files.delete(logDir.resolve("Apps/Uninstall_CytoGenomics_Server/uninstaller.jar"));
		assertEquals("false", run(new CheckServerAtLocationValid(), "EXISTING_SERVER_LOCATION", server.toString())
				.getVariable("AVAILABLE_SERVER_VALID"));
	}

	@Test
	void installedServerIsExaminedFromTheRegistryVariables() throws Exception {
		Path server = installedServer();
		InstallerProxy ip = run(new ExamineInstalledServerApplication(), "REG_COMPONENT_COUNT", "1", "PRODUCT_NAME", "CytoGenomics_Server",
				"REG_COMPONENT_VERSIONS", "2.6.0.0", "REG_COMPONENT_LOCATIONS", server.resolve("bin").toString());
		assertEquals("true", ip.getVariable("AVAILABLE_SERVER_VALID"));
		assertEquals("false", ip.getVariable("AVAILABLE_SERVER_UNINSTALL_BROKEN"));
		assertEquals(server.toString(), ip.getVariable("EXISTING_SERVER_LOCATION"));
		assertEquals("5433", ip.getVariable("INSTALLED_SERVER_PORT"));
		// no server in the registry
		assertEquals("false", run(new ExamineInstalledServerApplication(), "REG_COMPONENT_COUNT", "0").getVariable("AVAILABLE_SERVER_VALID"));
	}

	@Test
	void dotNetListFromWindowsIsSearchedForVersion35() throws Exception {
		assertEquals("true", run(new DotNetVersionExists(), "DOTNET_LIST_OUTPUT", "v2.0.50727\nv3.5\nv4.0").getVariable("DOTNET_3.5_EXISTS"));
		// A list whose only 3.5 entry is v3.5.1 leaves the flag unset (null), not "false".
		assertNull(run(new DotNetVersionExists(), "DOTNET_LIST_OUTPUT", "v3.5.1 v4.0").getVariable("DOTNET_3.5_EXISTS"));
	}

	@Test
	void heapIsChosenFromThisMachinesMemory() throws Exception {
		// This is total physical memory in KB, as the action measures it.
		long kb = ((com.sun.management.OperatingSystemMXBean) java.lang.management.ManagementFactory.getOperatingSystemMXBean())
				.getTotalPhysicalMemorySize() / 1024;
		// Memory equal to MEM_LEVEL3 reaches all four levels and picks the fifth maximum, 500; one
		// KB more in MEM_LEVEL3 drops the choice to 400.
		InstallerProxy ip = run(new GetAvailableRAM(), "MEM_LEVEL0", "1", "MEM_LEVEL1", "2", "MEM_LEVEL2", "3", "MEM_LEVEL3", "" + kb,
				"MEM_MAX_VAL", "100,200,300,400,500");
		// assertEquals boxes kb as a Long, so AVAILABLE_RAM must be a Long to be equal.
		assertEquals(kb, ip.getVariable("AVAILABLE_RAM"));
		assertEquals("500", ip.getVariable("MAX_HEAP"));
		assertEquals("400", run(new GetAvailableRAM(), "MEM_LEVEL0", "1", "MEM_LEVEL1", "2", "MEM_LEVEL2", "3",
				"MEM_LEVEL3", "" + (kb + 1), "MEM_MAX_VAL", "100,200,300,400,500").getVariable("MAX_HEAP"));
	}

	@Test
	void randomNumberIsBelow99999() throws Exception {
		// The cast fails unless TIMESTAMP is an Integer.
		int n = (Integer) run(new GetRandomNumber()).getVariable("TIMESTAMP");
		assertTrue(n >= 0 && n < 99999);
	}

	@Test
	void dataMigrationRunsTheInstallFoldersScript() throws Exception {
		// The file is named .bat but written as a shell script; it writes migrated.txt beside
		// itself, which shows the script in USER_INSTALL_DIR ran.
		Path script = file("Run_Migration.bat", "#!/bin/sh\necho migrated > \"$(dirname \"$0\")/migrated.txt\"\n");
		// Without the execute bit the OS would not start the script.
		script.toFile().setExecutable(true);
		run(new RunDataMigration(), "USER_INSTALL_DIR", logDir.toString());
		assertEquals("migrated", Files.readString(logDir.resolve("migrated.txt")).trim());
	}

	/** upgrade_script with the folders of two versions, each with its Windows scripts. */
	private void upgradeScripts() throws Exception {
		for (String v : new String[] { "2.5.0.001", "2.5.0.002" }) {
			file("upgrade_script/" + v + "/cgh/runscripts.bat", "");
			file("upgrade_script/" + v + "/cgh/runSchemaUpdate.bat", "");
		}
	}

	@Test
	void serverScriptsNewerThanThePreviousVersionRunAndAFailedOneAbortsTheInstallation() throws Exception {
		upgradeScripts();
		// the .bat is started with cmd-style quotes, which only Windows takes off: here it cannot start
		InstallerProxy ip = run(new RunServerScripts(), "USER_INSTALL_DIR", logDir.toString(), "PREVIOUS_SERVER_VERSION", "2.5.0.1",
				"SERVER_INSTALL_LOC", logDir.toString(), "PORT_NUMBER", "5432");
		assertEquals("Executing script 2.5.0.002", ip.getProgressTitle());
		assertTrue(ip.isAborted());
		String log = Files.readString(logDir.resolve("UpgradeServerLogger.log"));
		assertTrue(log.contains("Skipping script :2.5.0.001"), log);
		assertTrue(log.contains("Running File :" + logDir.resolve("upgrade_script/2.5.0.002/cgh/runscripts.bat")), log);
	}

	@Test
	void upgradeStopsWithTheSchemaUpdateErrorWhenItsScriptFails() throws Exception {
		upgradeScripts();
		AtomicReference<String> shown = new AtomicReference<String>();
		// The action shows a modal installer dialog and waits on it; this thread records the
		// dialog's title and presses its default button, polling 300 times at 100 ms, about 30 s.
		Thread answer = new Thread(() -> {
			for (int i = 0; i < 300 && shown.get() == null; i++) {
				for (Window w : Window.getWindows()) {
					if (w instanceof ZGStandardDialog && w.isShowing()) {
						shown.set(((ZGStandardDialog) w).getTitle());
						// The click is queued on the EDT, where Swing buttons must be pressed.
						SwingUtilities.invokeLater(((ZGStandardDialog) w).getRootPane().getDefaultButton()::doClick);
					}
				}
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					return;
				}
			}
		});
		answer.start();
		InstallerProxy ip = run(new RunServerScriptsForUpgrade(), "USER_INSTALL_DIR", logDir.toString(),
				"PREVIOUS_SERVER_VERSION", "2.5.0.1", "SERVER_INSTALL_LOC", logDir.toString(), "EXISTING_SERVER_PORT", "5432");
		// The join waits for the answering thread so the title is set before it is checked.
		answer.join();
		assertEquals("Error", shown.get());
		assertEquals("Updating server schema...", ip.getProgressStatusText());
		assertTrue(ip.isAborted());
		assertEquals(1, ip.getAbortCode());
	}
}
