package com.telvizo.cgh;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.springframework.jdbc.core.JdbcTemplate;

import com.sun.net.httpserver.HttpServer;
import com.telvizo.cgh.application.framework.ApplicationStatusBarStrip;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.SaveSettingBeforeClosing;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.HelpEngine;
import com.telvizo.cgh.ui.HomeView;
import com.telvizo.cgh.ui.MainMenuTabs;
import com.telvizo.cgh.util.CGHLicenseUtil;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.NewLicenseDialog;
import com.telvizo.cgh.util.UserPrivilegesUtil;
import com.telvizo.database.connection.NewDatabaseConnectionManager;

/**
 * The Home tab's jobs and the start and exit around them, on the program started once by RunningProgram.
 */
class HomeTest {

	/** The operating-system user is the program's user: a cyto_users row, its roles and privileges, its session. */
	@Test
	void theOperatingSystemUserWorksUnderItsPersonId() throws Exception {
		// start() is idempotent, so whichever test runs first starts the one shared program.
		RunningProgram.start();
		JdbcTemplate db = NewDatabaseConnectionManager.getJDBCTemplate();
		Map<String, Object> user = db.queryForMap("select userid, roleid from cyto_users where username = ?",
				System.getProperty("user.name"));
		String personId = AbstractPersistenceType.getInstance().getOwnerId();
		assertEquals(user.get("userid"), personId);
		// roleid holds a comma-separated list, and the workspace list must hold the same roles in
		// the same order.
		assertEquals(Arrays.asList(user.get("roleid").toString().split(",\\s*")),
				WorkSpace.getInstance().get(CytoWorkspaceKeys.CURRENT_USERS_ROLES_LIST));
		assertTrue(UserPrivilegesUtil.isCurrentUserHasPrvlg("Configure Settings"));
		// Exactly one session row for this person and process: a duplicate row fails as surely as
		// a missing one.
		assertEquals(1, sessionsOf(personId));
	}

	/** Home's licence panel registers a licence: a made licence file is imported and refused; the tabs stay disabled. */
	@Test
	void anImportedLicenceFileIsRefused() throws Exception {
		RunningProgram.selectTab("Home");
		HomeView home = (HomeView) RunningProgram.view("view_Home");
		// clickLater keeps the test thread free while the dialog this button opens is showing.
		RunningProgram.clickLater(RunningProgram.button(home.getPane(), "81213"));
		NewLicenseDialog licence = (NewLicenseDialog) RunningProgram.waitForWindow(w -> w instanceof NewLicenseDialog, 20);
		RunningProgram.clickLater(RunningProgram.button(licence, "5131"));
		JDialog importer = (JDialog) RunningProgram.waitForWindow(
				w -> w instanceof JDialog && RunningProgram.find((JDialog) w, JFileChooser.class) != null, 20);
		Path made = Files.createTempFile("made", ".lic");
		// The test writes this file itself, and the dialog must refuse it.
		Files.writeString(made, "FEATURE cyto vendor 1.0 permanent uncounted HOSTID=ANY SIGN=0\n");
		RunningProgram.onEdt(() -> {
			JFileChooser chooser = RunningProgram.find(importer, JFileChooser.class);
			chooser.setSelectedFile(made.toFile());
			// approveSelection closes the chooser as if the user had pressed its approve button.
			chooser.approveSelection();
			return null;
		});
		// Wait up to 10 s (100 × 100 ms) for button 5122 to enable after the import. A click on a
		// disabled button does nothing.
		for (int i = 0; i < 100 && !RunningProgram.button(licence, "5122").isEnabled(); i++) {
			Thread.sleep(100);
		}
		RunningProgram.clickLater(RunningProgram.button(licence, "5122"));
		// Answering OK closes the refusal message, so it does not stay over the later steps.
		assertTrue(RunningProgram.answerMessage("80601", "OK", 20).contains("80601"));
		assertFalse(CGHLicenseUtil.isValidLicense());
		// A refused licence leaves no analytics.lic in the CONTEXTS folder.
		assertFalse(new File(CGHUtil.getProperty("CONTEXTS", "cyto") + "analytics.lic").exists());
		RunningProgram.onEdt(() -> {
			RunningProgram.button(licence, "5123").doClick();
			return null;
		});
		JTabbedPane tabs = RunningProgram.find(RunningProgram.start(), JTabbedPane.class);
		for (int i = 0; i < tabs.getTabCount(); i++) {
			// Tab titles may be HTML, so tags are stripped before comparing. Only Home may be
			// enabled.
			String tab = tabs.getTitleAt(i).replaceAll("<[^>]*>", " ").trim();
			assertEquals("Home".equals(tab), tabs.isEnabledAt(i), tab);
		}
	}

	/** The help label's right click shows the news notice of NEWS_UPDATE_TIMESTAMP_URL; Home shows the CYTO_NEWS_UPDATES page. */
	@Test
	void homeShowsTheNewsOfTheSetPages() throws Exception {
		// Port 0 lets the system pick a free port. This local server stands in for the news site.
		HttpServer site = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		// The Message= line holds the text the balloon is expected to show.
		serve(site, "/news/timestamp.txt", "1700000000\nMessage=Home test notice\n");
		serve(site, "/news/index.html", "<html><body><p>Home test news page</p></body></html>");
		site.start();
		try {
			String base = "http://localhost:" + site.getAddress().getPort() + "/news/";
			CGHUtil.setProperty("NEWS_UPDATE_TIMESTAMP_URL", base + "timestamp.txt");
			CGHUtil.setProperty("CYTO_NEWS_UPDATES", base + "index.html");
			JFrame frame = RunningProgram.start();
			RunningProgram.selectTab("Home");
			JLabel help = (JLabel) RunningProgram.find(frame, c -> c instanceof JLabel && "81147".equals(((JLabel) c).getText()));
			RunningProgram.onEdt(() -> {
				// A right click (BUTTON3) asks for the news notice. A left click on the same label
				// asks for help, as in the help test.
				help.dispatchEvent(new MouseEvent(help, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(),
						InputEvent.BUTTON3_DOWN_MASK, 1, 1, 1, false, MouseEvent.BUTTON3));
				return null;
			});
			Window balloon = RunningProgram.waitForWindow(w -> String.join(" ", RunningProgram.texts(w)).contains("Home test notice"), 20);
			closeBalloon(balloon);
			// Leaving Home and selecting it again makes Home show its news pane anew.
			RunningProgram.selectTab("Content");
			RunningProgram.selectTab("Home");
			JEditorPane news = RunningProgram.onEdt(() -> RunningProgram.find(((HomeView) RunningProgram.view("view_Home")).getPane(), JEditorPane.class));
			// The pane is checked by identity: it must be the shared
			// MainMenuTabs.agilentNewsUpdatePane.
			assertTrue(news == MainMenuTabs.agilentNewsUpdatePane);
			// The page loads in the background, so poll for up to 10 s.
			for (int i = 0; i < 100 && !news.getText().contains("Home test news page"); i++) {
				Thread.sleep(100);
			}
			assertTrue(news.getText().contains("Home test news page"), news.getText());
		} finally {
			// The server is stopped in finally, so its port is freed even when an assertion fails.
			site.stop(0);
		}
	}

	/** Help (the header help label, as F1) finds the selection's help page through the two mapping files. */
	@Test
	void helpLeadsTheSelectionToItsPage() throws Exception {
		JFrame frame = RunningProgram.start();
		RunningProgram.selectTab("Home");
		JLabel help = (JLabel) RunningProgram.find(frame, c -> c instanceof JLabel && "81147".equals(((JLabel) c).getText()));
		// no dialog or view names a panel: help follows the menu selection
		WorkSpace.getInstance().set(CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL, null);
		// Parent-map keys have the form "tab|submenu".
		String selection = "Home|sub_home";
		RunningProgram.onEdt(() -> {
			help.dispatchEvent(new MouseEvent(help, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 1, 1, 1, false,
					MouseEvent.BUTTON1));
			return null;
		});
		String url = HelpEngine.getInstance().getParentMap().get(selection);
		assertNotNull(url, selection);
		assertTrue(new File(url.replaceFirst("^file:/+", "/").replaceFirst("#.*", "")).isFile(), url);
		// Messages holding 81143 that the click opened are closed, so they do not sit over later
		// tests.
		closeMessagesHolding("81143");
	}

	/** The status bar is on the main window; Contact Support, License and the copyright open their dialogs. */
	@Test
	void theStatusBarOpensWhatItsLabelsCall() throws Exception {
		ApplicationStatusBarStrip strip = RunningProgram.find(RunningProgram.start(), ApplicationStatusBarStrip.class);
		assertNotNull(strip);
		clickLabel(strip, "82515");
		JDialog contact = RunningProgram.waitForDialog("Support", 20);
		RunningProgram.onEdt(() -> {
			contact.dispose();
			return null;
		});
		clickLabel(strip, "81210");
		NewLicenseDialog licence = (NewLicenseDialog) RunningProgram.waitForWindow(w -> w instanceof NewLicenseDialog, 20);
		RunningProgram.onEdt(() -> {
			RunningProgram.button(licence, "5123").doClick();
			return null;
		});
		clickLabel(strip, "\u00a9 6073 6074");
		JDialog about = (JDialog) RunningProgram.waitForWindow(w -> w instanceof JDialog && RunningProgram.button((JDialog) w, "License Agreement") != null, 20);
		RunningProgram.onEdt(() -> {
			RunningProgram.button(about, "OK").doClick();
			return null;
		});
		assertTrue(new File("help/" + CGHUtil.getProperty("cyto.ProductOverview")).isFile());
	}

	/** Closing runs the BeforeClosing hooks (APPLICATION_EXIT), which remove the program's session row. */
	@Test
	void closingRemovesTheSession() throws Exception {
		RunningProgram.start();
		String personId = AbstractPersistenceType.getInstance().getOwnerId();
		// The closing hook runs directly, not by closing the window, so the shared program stays
		// up for the other tests.
		SaveSettingBeforeClosing closing = new SaveSettingBeforeClosing();
		closing.setUIManager(CGHUIManager.getInstance());
		try {
			assertTrue(closing.doJob());
			assertEquals(0, sessionsOf(personId));
		} finally {
			// The process is registered again in finally, whether or not the assertions pass.
			CGHUtil.registerProcess(CGHUtil.getApplicationName(), CGHAnalyticsApp.APPLICATION_PROCESS_ID);
		}
	}

	/** A second start from the same folder while the program runs is turned away with the code's message. */
	@Test
	void aSecondStartIsTurnedAway() throws Exception {
		RunningProgram.start();
		// The child runs on the same java binary and classpath as this test, but in its own JVM.
		Process second = new ProcessBuilder(ProcessHandle.current().info().command().orElse("java"), "-cp",
				System.getProperty("java.class.path"), SecondStart.class.getName()).redirectErrorStream(true).start();
		assertTrue(second.waitFor(120, TimeUnit.SECONDS));
		String output = new String(second.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		// The child must exit with 1. Its output is shown when the check fails.
		assertEquals(1, second.exitValue(), output);
		assertTrue(output.contains("MESSAGE 20133"), output);
	}

	/** A second program in its own JVM: it reports and answers the message that turns it away. */
	public static class SecondStart {
		public static void main(String[] args) throws Exception {
			// Answers the first option pane the child shows, so the child is not left waiting on
			// it. Returns after that one answer.
			Thread answerer = new Thread(() -> {
				while (true) {
					for (Window w : Window.getWindows()) {
						if (w instanceof JDialog && w.isShowing() && RunningProgram.find((JDialog) w, JOptionPane.class) != null) {
							System.out.println("MESSAGE " + String.join(" ", RunningProgram.texts((JDialog) w)));
							SwingUtilities.invokeLater(() -> RunningProgram.button((JDialog) w, "OK").doClick());
							return;
						}
					}
					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
						return;
					}
				}
			});
			// As a daemon, the answerer never keeps the child JVM alive on its own.
			answerer.setDaemon(true);
			answerer.start();
			Main.main(args);
		}
	}

	private static int sessionsOf(String personId) {
		// Counts only the rows of this program's process id, not those of other processes for the
		// same person.
		return NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(
				"select count(*) from cyto_active_sessions where personid = ? and processid = ?", Integer.class, personId,
				CGHAnalyticsApp.APPLICATION_PROCESS_ID);
	}

	private static void serve(HttpServer site, String path, String body) {
		site.createContext(path, exchange -> {
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().add("Content-Type", path.endsWith(".html") ? "text/html" : "text/plain");
			// The length is sent up front, so the body must be exactly these bytes.
			exchange.sendResponseHeaders(200, bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
	}

	private static void closeBalloon(Window balloon) throws Exception {
		// The balloon's close control is its label with an icon. It reacts to a press, not a full
		// click.
		Component close = RunningProgram.find(balloon, c -> c instanceof JLabel && ((JLabel) c).getIcon() != null);
		RunningProgram.onEdt(() -> {
			close.dispatchEvent(new MouseEvent(close, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, 1, 1, 1, false,
					MouseEvent.BUTTON1));
			return null;
		});
	}

	private static void clickLabel(Container strip, String text) {
		AbstractButton label = RunningProgram.button(strip, text);
		// Dispatched later on the event thread, so a dialog opened by the click does not block the
		// test thread.
		SwingUtilities.invokeLater(() -> label.dispatchEvent(new MouseEvent(label, MouseEvent.MOUSE_CLICKED,
				System.currentTimeMillis(), 0, 1, 1, 1, false, MouseEvent.BUTTON1)));
	}

	private static void closeMessagesHolding(String part) throws Exception {
		// No condition is awaited, so allow 1 s for messages to appear first.
		Thread.sleep(1000);
		for (Window w : Window.getWindows()) {
			if (w instanceof JDialog && w.isShowing() && String.join(" ", RunningProgram.texts(w)).contains(part)) {
				RunningProgram.onEdt(() -> {
					w.dispose();
					return null;
				});
			}
		}
	}
}
