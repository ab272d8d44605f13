package com.telvizo.cgh.ui.components.dialogs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.Test;

import com.telvizo.BackupRestore.BackupNRestorePanel;
import com.telvizo.cgh.RunningProgram;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.ui.MemorySettingsDialog;

/**
 * The Admin tab's pages (Database Settings with backup and restore, Memory Settings, Users and Roles), each
 * opened from its sub-menu. A changed database server, a backup and a restore end the program, as its own code
 * does (CGHUIManager.closeApplication); those jobs run in a second program started as the README does, from a
 * copy of the client folder app/ with the server folder beside it (Server/pgsql/bin and data, as
 * db/setup-postgres.sh lays them out), driven by {@link Child}.
 */
class AdminPagesTest {

	@Test
	void changedServerSettingsAreWrittenAndReadBack() throws Exception {
		Path client = installCopy();
		// The host change ends the program, so it is done in a second program working on its own
		// copy of the files.
		String output = runChild(client, "change-host", "127.0.0.1");
		Properties written = load(client.resolve("config/earray/DBConfig.properties"));
		assertEquals("127.0.0.1", written.getProperty("database.hostname"), output);
		assertEquals("5432", written.getProperty("database.portnumber"));
		// The FE connection file is rewritten with the same host.
		assertTrue(Files.readString(client.resolve("FeatureExtraction/DBConnectInfo.ini")).contains("SERVER=127.0.0.1;"));

		// A new program reads the saved settings back, so what is shown comes from the files, not
		// from memory.
		output = runChild(client, "show-settings");
		assertTrue(output.contains("SHOWN 127.0.0.1:5432"), output);
		remove(client);
	}

	@Test
	void backupThenRestoreBringsBackDeletedDesignAndRecordAndTheHistoryListsThem() throws Exception {
		Path client = installCopy();
		String id = "admin-backup-" + System.nanoTime();
		try (Connection db = database()) {
			// Only the ids are inserted; the restore is checked by whether these rows come back.
			update(db, "insert into cyto_designs (id) values (?)", id);
			update(db, "insert into cyto_records (recordid) values (?)", id);
		}
		Path folder = client.getParent().resolve("backups");
		// A plain file, so "plain-file/backup" cannot be made as a folder.
		Path notAFolder = Files.writeString(client.getParent().resolve("plain-file"), "");
		// The impossible folder is tried first, then the real one; Child waits for the first
		// message before the second try.
		String output = runChild(client, "backup", notAFolder.resolve("backup").toString(), folder.toString());
		// the folder that cannot be made gets the code's own message, then the backup is written
		assertTrue(output.contains("MESSAGE 81312"), output);
		// Exactly one backup folder with the "BACKUP_" prefix.
		File[] backups = folder.toFile().listFiles((dir, name) -> name.startsWith("BACKUP_"));
		assertEquals(1, backups.length, output);
		assertTrue(new File(backups[0], "cyto-db-dir-backup").isDirectory(), output);
		assertTrue(new File(backups[0], "commonStorage").isDirectory());

		try (Connection db = database()) {
			update(db, "delete from cyto_designs where id = ?", id);
			update(db, "delete from cyto_records where recordid = ?", id);
		}
		output = runChild(client, "restore", backups[0].getPath());
		try (Connection db = database()) {
			assertEquals(1, count(db, "select count(*) from cyto_designs where id = ?", id), output);
			assertEquals(1, count(db, "select count(*) from cyto_records where recordid = ?", id));
		}

		RunningProgram.selectTab("Admin");
		RunningProgram.selectSubMenu("sub_databasesettings");
		DatabaseSettingDlg page = (DatabaseSettingDlg) RunningProgram.view("view_DatabaseSettings");
		BackupNRestorePanel backupPanel = RunningProgram.find(page.getPane(), BackupNRestorePanel.class);
		JSpinner reminder = RunningProgram.find(backupPanel, JSpinner.class);
		// One more than the current value, so the history records a change from days - 1 to days.
		int days = RunningProgram.onEdt(() -> (Integer) reminder.getValue()) + 1;
		RunningProgram.onEdt(() -> {
			reminder.setValue(days);
			return null;
		});
		RunningProgram.clickLater(RunningProgram.button(backupPanel, "6046"));
		RunningProgram.answerMessage("Applied Successfully", "OK", 30);
		RunningProgram.clickLater(RunningProgram.button(page.getPane(), "83429"));
		JDialog history = RunningProgram.waitForDialog("84055", 30);
		// The texts are read before the history dialog is closed.
		String shown = String.join("\n", RunningProgram.onEdt(() -> RunningProgram.texts(history)));
		RunningProgram.onEdt(() -> {
			RunningProgram.button(history.getContentPane(), "5009").doClick();
			return null;
		});
		assertTrue(shown.contains("Backup at: " + backups[0].getPath()), shown);
		assertTrue(shown.contains("Restored from: " + backups[0].getPath()), shown);
		assertTrue(shown.contains("Reminder Days from '" + (days - 1) + "' to '" + days + "'"), shown);
		remove(client);
	}

	@Test
	void memorySettingsAreSavedToTheLauncherAndWorkflowFiles() throws Exception {
		// The real launcher and workflow files in the working folder; their bytes are written back
		// in finally.
		Path lax = Paths.get("CGHAnalytics.lax");
		Path workflow = Paths.get("config/config_workflow.properties");
		byte[] laxBefore = Files.readAllBytes(lax);
		byte[] workflowBefore = Files.readAllBytes(workflow);
		try {
			RunningProgram.selectTab("Admin");
			RunningProgram.selectSubMenu("sub_memorysettings");
			MemorySettingsDialog page = (MemorySettingsDialog) RunningProgram.view("view_MemorySettings");
			RunningProgram.onEdt(() -> {
				for (JComboBox<?> combo : combos(page)) {
					// The items carry two trailing spaces, so the text has to match them exactly.
					combo.setSelectedItem("1.0 GB  ");
				}
				RunningProgram.button(page.getPane(), "83910").doClick();
				return null;
			});
			// 1.0 GB is saved as -Xmx1024m, 1.0 × 1024 MB.
			assertEquals("-Xmx1024m", load(lax).getProperty("lax.nl.java.option.additional"));
			assertEquals("-Xmx1024m", load(workflow).getProperty("HEAP_SIZE"));
			RunningProgram.onEdt(() -> {
				// Reloaded from the workspace to check the saved value is shown again.
				page.showDataInDialog(WorkSpace.getInstance());
				for (JComboBox<?> combo : combos(page)) {
					assertEquals("1.0 GB  ", combo.getSelectedItem());
				}
				return null;
			});
		} finally {
			Files.write(lax, laxBefore);
			Files.write(workflow, workflowBefore);
		}
	}

	@Test
	void usersHistoryListsTheAddedUsersAndExportsThem() throws Exception {
		RunningProgram.start();
		String user = "admin-user-" + System.nanoTime();
		// The log entry is written straight to the store, as adding a user would.
		PersistenceManager.getReference().setValue("Users", "Add User", "UPDATE_USERS_LOGS", user, null);
		RunningProgram.selectTab("Admin");
		RunningProgram.selectSubMenu("sub_usersandroles");
		UsersAndRolesHistoryDialog page = (UsersAndRolesHistoryDialog) RunningProgram.view("view_UsersAndRoles");
		String shown = String.join("\n", RunningProgram.onEdt(() -> RunningProgram.texts(page.getPane())));
		assertTrue(shown.contains("has added new user '" + user + "'"), shown);

		Path export = Files.createTempDirectory("admin-export").resolve("users.txt");
		RunningProgram.clickLater(RunningProgram.button(page.getPane(), "80111"));
		Window chooserDialog = RunningProgram.waitForWindow(
				w -> w instanceof JDialog && RunningProgram.find((JDialog) w, JFileChooser.class) != null, 30);
		JFileChooser chooser = RunningProgram.find((JDialog) chooserDialog, JFileChooser.class);
		// approveSelection closes the modal chooser, so it is posted rather than waited on; then
		// message "84316" is answered No.
		SwingUtilities.invokeLater(() -> {
			chooser.setSelectedFile(export.toFile());
			chooser.approveSelection();
		});
		RunningProgram.answerMessage("84316", "No", 30);
		assertTrue(Files.readString(export).contains("has added new user '" + user + "'"));
	}

	private static List<JComboBox<?>> combos(MemorySettingsDialog page) {
		List<JComboBox<?>> combos = new java.util.ArrayList<>();
		// The predicate never matches, so find visits every component and only the combos are
		// collected.
		RunningProgram.find(page.getPane(), c -> {
			if (c instanceof JComboBox) {
				combos.add((JComboBox<?>) c);
			}
			return false;
		});
		return combos;
	}

	/** A client folder copied from app/ with the server folder beside it, as an installation lays them out. */
	private static Path installCopy() throws Exception {
		Path root = Files.createTempDirectory("cyto-install");
		Path client = root.resolve("client");
		// Copied from the working folder, which is the client folder app/.
		for (String part : new String[] { "config", "FeatureExtraction", "temp", "CGHAnalytics.lax" }) {
			File source = new File(part);
			if (source.isDirectory()) {
				FileUtils.copyDirectory(source, client.resolve(part).toFile());
			} else {
				FileUtils.copyFile(source, client.resolve(part).toFile());
			}
		}
		Files.createDirectories(client.resolve("log"));
		Path pgsql = Files.createDirectories(root.resolve("Server/pgsql"));
		Path bin;
		// The highest numbered PostgreSQL folder with pg_dump, compared as numbers, e.g. 16 over
		// 9; a folder name that is not a number throws, and get() throws when none has pg_dump.
		try (Stream<Path> versions = Files.list(Paths.get("/usr/lib/postgresql"))) {
			bin = versions.map(v -> v.resolve("bin")).filter(b -> Files.isExecutable(b.resolve("pg_dump")))
					.max(Comparator.comparing(b -> Integer.parseInt(b.getParent().getFileName().toString()))).get();
		}
		Files.createSymbolicLink(pgsql.resolve("bin"), bin);
		// The server's data folder is read over a postgres connection with an empty password.
		try (Connection db = DriverManager.getConnection(url(), "postgres", "");
				ResultSet rs = db.createStatement().executeQuery("show data_directory")) {
			rs.next();
			Files.createSymbolicLink(pgsql.resolve("data"), Paths.get(rs.getString(1)));
		}
		return client;
	}

	/** Removes the copied installation (the links to the server's folders first, not what they point to). */
	private static void remove(Path client) throws IOException {
		Path pgsql = client.resolveSibling("Server/pgsql");
		Files.deleteIfExists(pgsql.resolve("bin"));
		Files.deleteIfExists(pgsql.resolve("data"));
		FileUtils.deleteDirectory(client.getParent().toFile());
	}

	/** Runs {@link Child} in the client folder and returns what it printed. */
	private static String runChild(Path client, String... args) throws Exception {
		Path log = client.getParent().resolve("child-" + args[0] + ".log");
		List<String> command = new java.util.ArrayList<>(Arrays.asList(
				Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
				"-cp", System.getProperty("java.class.path"), Child.class.getName()));
		command.addAll(Arrays.asList(args));
		// Run in the copy, so the config paths, relative to the working folder, are the copy's.
		Process child = new ProcessBuilder(command).directory(client.toFile()).redirectErrorStream(true)
				.redirectOutput(log.toFile()).start();
		// Child gives up after 300 s with exit 4, so six minutes is normally enough for it to end
		// by itself.
		boolean ended = child.waitFor(6, TimeUnit.MINUTES);
		if (!ended) {
			child.destroyForcibly().waitFor();
		}
		// ISO-8859-1 decodes any byte, so no output makes the read fail.
		String output = Files.readString(log, StandardCharsets.ISO_8859_1);
		// Only exit 0 passes; Child exits 4 when the job did not end the program.
		assertTrue(ended && child.exitValue() == 0, "the program did not end by itself:\n" + tail(output));
		return output;
	}

	private static String tail(String output) {
		// Only the last 6000 characters go into the failure message.
		return output.substring(Math.max(0, output.length() - 6000));
	}

	private static Properties load(Path file) throws IOException {
		Properties properties = new Properties();
		try (FileInputStream in = new FileInputStream(file.toFile())) {
			properties.load(in);
		}
		return properties;
	}

	private static String url() throws IOException {
		// Built from the main client's configuration, not the copy's.
		Properties db = load(Paths.get("config/earray/DBConfig.properties"));
		return "jdbc:postgresql://" + db.getProperty("database.hostname") + ":" + db.getProperty("database.portnumber")
				+ "/" + db.getProperty("database.name");
	}

	private static Connection database() throws IOException, java.sql.SQLException {
		Properties db = load(Paths.get("config/earray/DBConfig.properties"));
		return DriverManager.getConnection(url(), db.getProperty("database.username"), db.getProperty("database.password"));
	}

	private static void update(Connection db, String sql, String value) throws java.sql.SQLException {
		try (PreparedStatement statement = db.prepareStatement(sql)) {
			statement.setString(1, value);
			statement.executeUpdate();
		}
	}

	private static int count(Connection db, String sql, String value) throws java.sql.SQLException {
		try (PreparedStatement statement = db.prepareStatement(sql)) {
			statement.setString(1, value);
			try (ResultSet rs = statement.executeQuery()) {
				rs.next();
				return rs.getInt(1);
			}
		}
	}

	/**
	 * The second program: started as the README does from the client folder it runs in, it opens Admin, Database
	 * Settings and does one job there, answering each message as a user would (Yes where asked, else OK) and
	 * printing it as "MESSAGE text". A job that works ends the program through its own code; if it does not,
	 * this exits with 4.
	 */
	public static class Child {

		public static void main(String[] args) throws Exception {
			Thread answerer = new Thread(Child::answerMessages);
			answerer.setDaemon(true);
			answerer.start();
			RunningProgram.start();
			RunningProgram.selectTab("Admin");
			RunningProgram.selectSubMenu("sub_databasesettings");
			DatabaseSettingDlg page = (DatabaseSettingDlg) RunningProgram.view("view_DatabaseSettings");
			switch (args[0]) {
			case "show-settings":
				String shown = RunningProgram.onEdt(() -> page.helper.gethostComboBox().getSelectedItem() + ":"
						+ page.helper.getPortTextBox().getText());
				System.out.println("SHOWN " + shown);
				// Nothing here ends the program, so it exits itself.
				System.exit(0);
				break;
			case "change-host":
				RunningProgram.clickLater(page.helper.getChangeButton());
				// Apply is enabled only after Change; waits up to 60 s.
				waitUntil(() -> page.helper.getApplyButton().isEnabled());
				RunningProgram.onEdt(() -> {
					page.helper.gethostComboBox().setSelectedItem(args[1]);
					return null;
				});
				RunningProgram.clickLater(page.helper.getApplyButton());
				break;
			case "backup":
			case "restore":
				boolean backup = args[0].equals("backup");
				RunningProgram.clickLater(RunningProgram.button(page.getPane(), backup ? "81458" : "81459"));
				JDialog dialog = RunningProgram.waitForDialog(backup ? "81301" : "81457", 60);
				AbstractButton start = RunningProgram.button(dialog.getContentPane(), backup ? "81306" : "81307");
				// Each argument after the job is a folder, tried in turn; for all but the last,
				// waits for the message the try brings, then 2 s before the next.
				for (int i = 1; i < args.length; i++) {
					String folder = args[i];
					RunningProgram.onEdt(() -> {
						RunningProgram.find(dialog.getContentPane(), JTextField.class).setText(folder);
						return null;
					});
					// Counted before the click, so only a message after it counts.
					int seen = messagesSeen;
					RunningProgram.clickLater(start);
					if (i < args.length - 1) {
						waitUntil(() -> messagesSeen > seen);
						Thread.sleep(2000);
					}
				}
				break;
			default:
				throw new IllegalArgumentException(args[0]);
			}
			// A working job has ended the program by now; if 300 s pass, it exits 4.
			Thread.sleep(300_000);
			System.out.println("the program did not end");
			System.exit(4);
		}

		/**
		 * Volatile: written by the answering thread, read by the main thread and in waitUntil on
		 * the EDT.
		 */
		private static volatile int messagesSeen;

		private static void waitUntil(java.util.function.BooleanSupplier condition) throws Exception {
			// Waits up to 600 × 100 ms = 60 s and returns without failing.
			for (int i = 0; i < 600 && !RunningProgram.onEdt(condition::getAsBoolean); i++) {
				Thread.sleep(100);
			}
		}

		private static void answerMessages() {
			while (true) {
				try {
					for (Window window : Window.getWindows()) {
						if (window instanceof JDialog && window.isShowing()
								&& RunningProgram.find((JDialog) window, JOptionPane.class) != null) {
							String text = String.join(" ", RunningProgram.onEdt(() -> RunningProgram.texts(window)));
							// Yes is taken over OK where both are offered.
							AbstractButton answer = RunningProgram.button((JDialog) window, "Yes");
							if (answer == null) {
								answer = RunningProgram.button((JDialog) window, "OK");
							}
							if (answer != null) {
								System.out.println("MESSAGE " + text);
								messagesSeen++;
								SwingUtilities.invokeLater(answer::doClick);
								// A pause so a dialog still showing is not answered twice.
								Thread.sleep(1000);
							}
						}
					}
					Thread.sleep(300);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
