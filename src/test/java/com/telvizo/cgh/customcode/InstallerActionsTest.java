package com.telvizo.cgh.customcode;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerProxy;

/** The installer's custom actions, run as the installer host runs them: variables in, variables out. */
class InstallerActionsTest {

	@TempDir
	Path logDir;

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
		InstallerProxy ip = run(new SplitProxyInfo(), "PROXYDETAILS", " proxy.local:8080 ");
		assertEquals("proxy.local", ip.getVariable("PROXY_HOST"));
		assertEquals("8080", ip.getVariable("PROXY_PORT"));
		assertNull(run(new SplitProxyInfo(), "PROXYDETAILS", "proxy.local").getVariable("PROXY_HOST"));
	}

	@Test
	void credentialsSplitIntoDomainAndUser() throws Exception {
		InstallerProxy ip = run(new SplitUserCredentials(), "USER_INPUT_RESULT_25", "lab\\JDoe");
		assertEquals("LAB", ip.getVariable("USER_DOMAIN"));
		assertEquals("jdoe", ip.getVariable("USER_NAME"));
		ip = run(new SplitUserCredentials(), "USER_INPUT_RESULT_25", "JDoe");
		assertEquals("", ip.getVariable("USER_DOMAIN"));
		assertEquals("jdoe", ip.getVariable("USER_NAME"));
	}

	@Test
	void installPathOnTheProgramsFolderOfTheSystemDriveIsActive() throws Exception {
		assertEquals("true", run(new EvaluateInstallPath(), "SYSTEM_DRIVE_ROOT", "C:\\",
				"USER_INSTALL_DIR", "C:\\Program Files\\App", "PROGRAMS_DIR", "C:\\Program Files")
				.getVariable("SEL_DRIVE_ACTIVE_DIR"));
		assertEquals("false", run(new EvaluateInstallPath(), "SYSTEM_DRIVE_ROOT", "C:\\",
				"USER_INSTALL_DIR", "D:\\Program Files\\App", "PROGRAMS_DIR", "C:\\Program Files")
				.getVariable("SEL_DRIVE_ACTIVE_DIR"));
	}

	@Test
	void commonStoragePathsUseForwardSlashes() throws Exception {
		assertEquals("C:/srv/cmmstrg", run(new SetCommonStorageLocalPath(), "USER_MAGIC_FOLDER_2", "C:\\srv",
				"COMMON_STRG_DIR", "cmmstrg").getVariable("COMMON_STRG_DIR_LOCAL").toString().replace(java.io.File.separator, "/"));
		assertEquals("C:/a/b", run(new TrimVariableValue(), "USER_MAGIC_FOLDER_6", " C:\\a\\b ")
				.getVariable("COMMON_STRG_DIR_LOCAL"));
	}

	@Test
	void newerServerVersionNeedsUpgrade() throws Exception {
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
		InstallerProxy ip = run(new SplitPreviousServerInstallLoc(), "REG_COMPONENT_LOCATIONS",
				"/opt/CytoServer 2.4", "SERVER_NAME", "CytoServer", "CURRENT_SERVER_VERSION", "2.5");
		assertEquals("2.4", ip.getVariable("PREVIOUS_SERVER_VERSION"));
		assertEquals("true", ip.getVariable("SERVER_UPGRADE_FLAG"));
	}
}
