package com.telvizo.cyto.ui.review;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JPopupMenu;
import javax.swing.JTextArea;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.jupiter.api.Test;
import org.springframework.jdbc.core.JdbcTemplate;

import com.telvizo.cgh.RunningProgram;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.application.worker.ShowInDecipherBrowser;
import com.telvizo.cgh.application.worker.ShowInEnsembleBrowser;
import com.telvizo.cgh.application.worker.WShowTrackInDGVBrowser;
import com.telvizo.cgh.dal.entity.Record;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.stacked.StackedTriageView;
import com.telvizo.cgh.stacked.views.StackedView_IntervalTable;
import com.telvizo.cgh.stacked.views.StackedView_IntervalTableCheckBoxHeader;
import com.telvizo.cgh.dal.persistence.RecordSavingTest;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CYTOMessageKeys;
import com.telvizo.cgh.ui.components.dialogs.SupressUnsupressTriageIntervalsDialog;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.database.connection.NewDatabaseConnectionManager;
import com.sun.net.httpserver.HttpServer;

/** The triage window's jobs on records opened from the Review tab, performed as their controls perform them. */
class TriageJobsTest {

	static JdbcTemplate db() {
		return NewDatabaseConnectionManager.getJDBCTemplate();
	}

	/** Performs a triage command as the triage window's menus do and waits for the check to hold. */
	static void perform(StackedTriageView view, String command) throws Exception {
		RunningProgram.onEdt(() -> {
			view.callCommand(command);
			return null;
		});
	}

	static void waitFor(java.util.function.BooleanSupplier check) throws InterruptedException {
		waitFor(check, 10);
	}

	static void waitFor(java.util.function.BooleanSupplier check, int seconds) throws InterruptedException {
		for (int i = 0; i < seconds * 10 && !check.getAsBoolean(); i++) {
			Thread.sleep(100);
		}
	}

	static int count(String sql, Object... args) {
		return db().queryForObject(sql, Integer.class, args);
	}

	/** Clicks a menu item of the triage window's menu bar button (named by its key) as a user does. */
	static void clickMenuItem(StackedTriageView view, String menu, String item) throws Exception {
		JFrame frame = view.getFrameInstance();
		Component button = RunningProgram.onEdt(() -> RunningProgram.find(frame.getContentPane(), c -> menu.equals(c.getName())));
		RunningProgram.onEdt(() -> {
			for (MouseListener listener : button.getMouseListeners()) {
				listener.mouseClicked(new MouseEvent(button, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
			}
			return null;
		});
		JMenuItem menuItem = RunningProgram.onEdt(() -> {
			for (MenuElement popup : MenuSelectionManager.defaultManager().getSelectedPath()) {
				if (popup instanceof JPopupMenu) {
					for (Component c : ((JPopupMenu) popup).getComponents()) {
						if (c instanceof JMenuItem && item.equals(((JMenuItem) c).getText())) {
							return (JMenuItem) c;
						}
					}
				}
			}
			return (JMenuItem) findMenuItem(item);
		});
		RunningProgram.clickLater(menuItem);
	}

	private static Component findMenuItem(String item) {
		for (java.awt.Window window : java.awt.Window.getWindows()) {
			Component c = RunningProgram.find(window, x -> x instanceof JMenuItem && item.equals(((JMenuItem) x).getText()));
			if (c != null) {
				return c;
			}
		}
		return null;
	}

	/** The dialog's combo box that offers the item, set to it. */
	static void choose(Container dialog, String item) throws Exception {
		RunningProgram.onEdt(() -> {
			JComboBox<?> combo = (JComboBox<?>) RunningProgram.find(dialog, c -> {
				if (c instanceof JComboBox) {
					for (int i = 0; i < ((JComboBox<?>) c).getItemCount(); i++) {
						if (item.equals(String.valueOf(((JComboBox<?>) c).getItemAt(i)))) {
							return true;
						}
					}
				}
				return false;
			});
			combo.setSelectedItem(item);
			return null;
		});
	}

	/** A standard note made on the Configure tab's Standard Notes page, as its own test makes one. */
	static void configuredStandardNote(String name, String text) throws Exception {
		Method open = Class.forName("com.telvizo.cgh.configure.ConfigurePages").getDeclaredMethod("open", String.class, String.class);
		open.setAccessible(true);
		Object page = open.invoke(null, "sub_notes", "view_StdNotes");
		Method create = Class.forName("com.telvizo.cgh.configure.StandardNotesPageTest").getDeclaredMethod("createNote",
				Object.class, String.class, String.class);
		create.setAccessible(true);
		create.invoke(null, page, name, text);
		waitFor(() -> count("select count(*) from cyto_standard_notes where title = ?", name) == 1);
		RunningProgram.selectTab("Home");
	}

	@Test
	void sampleAndStandardNotesAddedToACheckedOutRecordAreSavedAtCheckInWithTheirLog() throws Exception {
		String std = "Std" + System.nanoTime() % 100000000;
		configuredStandardNote(std, "Standard text " + std);
		List<Record> records = ReviewTabTest.analyzedRecords("array-notes", 1);
		String id = records.get(0).getRecordId();
		StackedTriageView view = ReviewTabTest.openInTriage(records);
		try {
			perform(view, "CHECK_OUT_MULTISAMPLE_TRIAGE_RECORD");
			waitFor(() -> count("select state from cyto_records where recordid = ?", id) == 2);

			clickMenuItem(view, "mSampleInfo", CGHMessages.getMessage(80329));
			JDialog notes = (JDialog) RunningProgram.waitForWindow(w -> w instanceof JDialog
					&& RunningProgram.button((JDialog) w, CGHMessages.getMessage(80330)) != null, 20);
			AbstractButton add = RunningProgram.onEdt(() -> (AbstractButton) RunningProgram.find(notes,
					c -> c instanceof AbstractButton && CGHMessages.getMessage(31540).equals(((AbstractButton) c).getText())
							&& c.isEnabled()));
			RunningProgram.clickLater(add);
			JDialog edit = (JDialog) RunningProgram.waitForWindow(w -> w instanceof JDialog && w != notes
					&& RunningProgram.find((JDialog) w, JTextArea.class) != null, 20);
			RunningProgram.onEdt(() -> {
				RunningProgram.find(edit, JTextArea.class).setText("Reviewed by the test " + id);
				return null;
			});
			RunningProgram.clickLater(RunningProgram.button(edit, CGHMessages.getMessage(5122)));
			RunningProgram.clickLater(RunningProgram.button(RunningProgram.waitForDialog(CGHMessages.getMessage(6131), 20), "OK"));
			// a standard note from the list of the configured ones
			RunningProgram.clickLater(RunningProgram.button(notes, CGHMessages.getMessage(80330)));
			JDialog stdNotes = (JDialog) RunningProgram.waitForWindow(w -> w instanceof JDialog && w.isShowing()
					&& CGHMessages.getMessage(80330).equals(((JDialog) w).getTitle()), 20);
			RunningProgram.onEdt(() -> {
				RunningProgram.find(stdNotes, javax.swing.JList.class).setSelectedValue(std, true);
				return null;
			});
			RunningProgram.clickLater(RunningProgram.button(stdNotes, CGHMessages.getMessage(31540)));
			for (int i = 0; i < 50 && stdNotes.isShowing(); i++) {
				Thread.sleep(100);
			}
			RunningProgram.clickLater(RunningProgram.button(notes, CGHMessages.getMessage(31529)));
			for (int i = 0; i < 50 && notes.isShowing(); i++) {
				Thread.sleep(100);
			}

			perform(view, "CHECK_IN_MULTISAMPLE_TRIAGE_RECORD");
			waitFor(() -> count("select state from cyto_records where recordid = ?", id) == 3);
			assertEquals("Reviewed by the test " + id, db().queryForObject(
					"select note #>> '{text}' from cyto_record_notes where recordid = ? and not isstd", String.class, id));
			assertEquals(1, count("select count(*) from cyto_record_notes where recordid = ? and isstd", id));
			String logs = db().queryForObject("select triage_logs::text from cyto_record_subresults where recordid = ?", String.class, id);
			assertTrue(logs.contains("Reviewed by the test") && logs.contains("Standard text " + std), "logs: " + logs);
		} finally {
			ReviewTabTest.closeTriage();
		}
	}

	/** Right-clicks the interval table's cell as a user does and returns the showing popup menu. */
	static JPopupMenu rightClickInterval(JTable table, int row, int column) throws Exception {
		RunningProgram.onEdt(() -> {
			Rectangle cell = table.getCellRect(row, column, true);
			MouseEvent rightClick = new MouseEvent(table, MouseEvent.MOUSE_CLICKED, 0, InputEvent.BUTTON3_DOWN_MASK,
					cell.x + 2, cell.y + 2, 1, true, MouseEvent.BUTTON3);
			for (MouseListener listener : table.getMouseListeners()) {
				listener.mouseClicked(rightClick);
			}
			return null;
		});
		return RunningProgram.onEdt(() -> {
			for (java.awt.Window window : java.awt.Window.getWindows()) {
				Component popup = RunningProgram.find(window, c -> c instanceof JPopupMenu && c.isShowing());
				if (popup != null) {
					return (JPopupMenu) popup;
				}
			}
			return null;
		});
	}

	/** The first item of the (sub) menu of that name under the menu element. */
	static JMenuItem subMenuItem(MenuElement element, String menu) {
		for (MenuElement child : element.getSubElements()) {
			if (child instanceof JMenu && menu.equals(((JMenu) child).getText())) {
				return ((JMenu) child).getItem(0);
			}
			JMenuItem found = subMenuItem(child, menu);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	void intervalRegionOpensInEnsemblDgvAndDecipherAtTheAddressesTheSettingsBuild() throws Exception {
		List<Record> records = ReviewTabTest.analyzedRecords("array-browser", 1);
		List<String> asked = new CopyOnWriteArrayList<String>();
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/", exchange -> {
			asked.add(exchange.getRequestURI().toString());
			exchange.sendResponseHeaders(204, -1);
			exchange.close();
		});
		server.start();
		String site = "http://localhost:" + server.getAddress().getPort();
		Path config = Files.createTempFile("ExternalDBConfig", ".properties");
		Files.write(config, Arrays.asList("ensemble_url=" + site + "/ensembl?r=", "chr_separator=:", "start_stop_separator=-",
				"decipher_url=" + site + "/decipher", "dgv_url=" + site + "/dgv/", "name=/?name=", "seperator1=:", "seperator2=-"));
		String configSetting = CGHUtil.getProperty("EXTERNAL_DB_CONFIG", "config/ExternalDBConfig.properties");
		CGHUtil.setProperty("EXTERNAL_DB_CONFIG", config.toString());
		boolean decipherSetting = CGHUtil.getProperty("SHOW_DECIPHER_LINK_FOR_OTHER_GENOME_BUILD_RECORDS", false);
		CGHUtil.setProperty("SHOW_DECIPHER_LINK_FOR_OTHER_GENOME_BUILD_RECORDS", "true");
		// without a desktop browser the launcher fails and the workers log the address they built
		AppenderSkeleton appender = new AppenderSkeleton() {
			@Override
			protected void append(LoggingEvent event) {
				asked.add(String.valueOf(event.getMessage()));
			}

			@Override
			public void close() {
			}

			@Override
			public boolean requiresLayout() {
				return false;
			}
		};
		List<Logger> loggers = Arrays.asList(Logger.getLogger(ShowInEnsembleBrowser.class.getName()),
				Logger.getLogger(ShowInDecipherBrowser.class.getName()), Logger.getLogger(WShowTrackInDGVBrowser.class.getName()));
		List<Level> levels = new java.util.ArrayList<Level>();
		for (Logger logger : loggers) {
			levels.add(logger.getLevel());
			logger.addAppender(appender);
			logger.setLevel(Level.DEBUG);
		}
		StackedTriageView view = ReviewTabTest.openInTriage(records);
		try {
			JTable table = view.getStackedDockableFrameManager().getIntervalTable().getTable();
			String build = com.telvizo.cgh.application.framework.WorkSpace.getInstance().getBuidName();
			String[][] sites = { { "Ensembl", "/ensembl?r=1:1000-3100" }, { "Decipher", "/decipher/1:1000-3100" },
					{ "DGV", "/dgv/dgv2_" + build + "/?name=chr1:1000-3100" } };
			for (String[] expected : sites) {
				waitFor(() -> !CGHUtil.getCommandInProgress());
				JPopupMenu popup = rightClickInterval(table, 0, 0);
				JMenuItem item = RunningProgram.onEdt(() -> {
					popup.setVisible(false);
					return subMenuItem(popup, expected[0]);
				});
				RunningProgram.clickLater(item);
				waitFor(() -> asked.stream().anyMatch(a -> a.endsWith(expected[1])));
				assertTrue(asked.stream().anyMatch(a -> a.endsWith(expected[1])), expected[1] + " asked: " + asked);
				// no desktop browser here: the command fails and the program says so
				RunningProgram.answerMessage("", "OK", 20);
			}
			waitFor(() -> !CGHUtil.getCommandInProgress());
		} finally {
			ReviewTabTest.closeTriage();
			for (int i = 0; i < loggers.size(); i++) {
				loggers.get(i).removeAppender(appender);
				loggers.get(i).setLevel(levels.get(i));
			}
			CGHUtil.setProperty("EXTERNAL_DB_CONFIG", configSetting);
			CGHUtil.setProperty("SHOW_DECIPHER_LINK_FOR_OTHER_GENOME_BUILD_RECORDS", String.valueOf(decipherSetting));
			server.stop(0);
			Files.deleteIfExists(config);
		}
	}

	@Test
	void decipherWithoutTheExternalDatabaseSettingsFileSaysItsSettingsAreMissing() throws Exception {
		browserWithoutTheExternalDatabaseSettingsFile("Decipher", "Required config properties are not present");
	}

	@Test
	void ensemblWithoutTheExternalDatabaseSettingsFileSaysItsSettingsAreMissing() throws Exception {
		browserWithoutTheExternalDatabaseSettingsFile("Ensembl",
				CGHMessages.getMessage(CYTOMessageKeys.REQUIRED_PROPERTIES_NOT_PRESENT_IN_DGVCONFIG_FILE));
	}

	/** The interval menu's browser item, with the settings file missing, shows the worker's message on missing settings. */
	private static void browserWithoutTheExternalDatabaseSettingsFile(String browser, String message) throws Exception {
		List<Record> records = ReviewTabTest.analyzedRecords("array-nobrowser", 1);
		Path missing = Files.createTempDirectory("ExternalDBConfig").resolve("ExternalDBConfig.properties");
		String configSetting = CGHUtil.getProperty("EXTERNAL_DB_CONFIG", "config/ExternalDBConfig.properties");
		CGHUtil.setProperty("EXTERNAL_DB_CONFIG", missing.toString());
		boolean decipherSetting = CGHUtil.getProperty("SHOW_DECIPHER_LINK_FOR_OTHER_GENOME_BUILD_RECORDS", false);
		CGHUtil.setProperty("SHOW_DECIPHER_LINK_FOR_OTHER_GENOME_BUILD_RECORDS", "true");
		StackedTriageView view = ReviewTabTest.openInTriage(records);
		try {
			JTable table = view.getStackedDockableFrameManager().getIntervalTable().getTable();
			waitFor(() -> !CGHUtil.getCommandInProgress());
			JPopupMenu popup = rightClickInterval(table, 0, 0);
			JMenuItem item = RunningProgram.onEdt(() -> {
				popup.setVisible(false);
				return subMenuItem(popup, browser);
			});
			RunningProgram.clickLater(item);
			RunningProgram.answerMessage(message, "OK", 20);
			waitFor(() -> !CGHUtil.getCommandInProgress());
		} finally {
			ReviewTabTest.closeTriage();
			CGHUtil.setProperty("EXTERNAL_DB_CONFIG", configSetting);
			CGHUtil.setProperty("SHOW_DECIPHER_LINK_FOR_OTHER_GENOME_BUILD_RECORDS", String.valueOf(decipherSetting));
		}
	}

	@Test
	void regionTrackUploadsToTheGenomeBrowserSiteTheSettingsNameAndItsAnswerIsKept() throws Exception {
		List<Record> records = ReviewTabTest.analyzedRecords("array-ucsc", 1);
		List<String> posted = new CopyOnWriteArrayList<String>();
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/cgi-bin/hgCustom", exchange -> {
			posted.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			byte[] page = ("<HTML>\n<BODY>\n<FORM ACTION=\"../cgi-bin/hgTracks\" METHOD=\"POST\">\n"
					+ "<A HREF=\"../cgi-bin/hgTracks?hgsid=777_ucsctest\">view</A>\n</FORM></BODY></HTML>\n").getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, page.length);
			exchange.getResponseBody().write(page);
			exchange.close();
		});
		server.start();
		String site = "http://localhost:" + server.getAddress().getPort();
		Path config = Files.createTempFile("ExternalDBConfig", ".properties");
		Files.write(config, Arrays.asList("ucsc_url=" + site + "/cgi-bin/hgCustom", "param1=org", "param2=db",
				"uploadfileKey=hgt.customFile", "fileName=ucscTrackTest.txt", "responseFile=ucscResponseTest.html",
				"buildNotSupported=Unknown database", "searchKey=../", "replaceValue=" + site + "/", "bodyTagScript=<BODY"));
		String configSetting = CGHUtil.getProperty("EXTERNAL_DB_CONFIG", "config/ExternalDBConfig.properties");
		CGHUtil.setProperty("EXTERNAL_DB_CONFIG", config.toString());
		Path answer = Paths.get("temp", "ucscResponseTest.html");
		Files.deleteIfExists(answer);
		StackedTriageView view = ReviewTabTest.openInTriage(records);
		try {
			JTable table = view.getStackedDockableFrameManager().getIntervalTable().getTable();
			waitFor(() -> !CGHUtil.getCommandInProgress());
			JPopupMenu popup = rightClickInterval(table, 0, 0);
			JMenuItem item = RunningProgram.onEdt(() -> {
				popup.setVisible(false);
				return subMenuItem(popup, "UCSC");
			});
			RunningProgram.clickLater(item);
			JDialog dialog = (JDialog) RunningProgram.waitForWindow(w -> w instanceof JDialog
					&& RunningProgram.button((JDialog) w, CGHMessages.getMessage(5122)) != null
					&& RunningProgram.button((JDialog) w, CGHMessages.getMessage(5123)) != null, 20);
			RunningProgram.clickLater(RunningProgram.button(dialog, CGHMessages.getMessage(5122)));
			waitFor(() -> !posted.isEmpty());
			String build = WorkSpace.getInstance().getBuidName();
			assertEquals(1, posted.size());
			String body = posted.get(0);
			assertTrue(body.contains("name=\"db\"") && body.contains(build) && body.contains("name=\"hgt.customFile\"")
					&& body.contains("track name=\"User Track\"") && body.contains("chr1\t"), body);
			waitFor(() -> Files.exists(answer) && "777_ucsctest".equals(WorkSpace.getInstance().get(31826)));
			String kept = new String(Files.readAllBytes(answer), StandardCharsets.UTF_8);
			assertTrue(kept.contains("ACTION=\"" + site + "/cgi-bin/hgTracks\"") && kept.contains("HREF=\"" + site + "/cgi-bin/hgTracks?hgsid=777_ucsctest\""), kept);
			assertEquals("777_ucsctest", WorkSpace.getInstance().get(31826));
			// no desktop browser here: opening the answer fails and the program says so
			RunningProgram.answerMessage("", "OK", 20);
			waitFor(() -> !CGHUtil.getCommandInProgress());
		} finally {
			ReviewTabTest.closeTriage();
			CGHUtil.setProperty("EXTERNAL_DB_CONFIG", configSetting);
			server.stop(0);
			Files.deleteIfExists(config);
			Files.deleteIfExists(answer);
			Files.deleteIfExists(Paths.get("temp", "ucscTrackTest.txt"));
		}
	}

	@Test
	void classificationCountsOfIntervalsCountTheSignedOffRecordsClassifiedOverThem() throws Exception {
		ReviewTabTest.importTestDesign();
		// clear of the classified intervals TriageDynamicTrackTest signs off (1230000-1480000)
		int start = 2000000 + (int) (System.nanoTime() % 6000) * 1000;
		Record signedOff = RecordSavingTest.saveRecord(ReviewTabTest.DESIGN, "array-classified", "Pathogenic;",
				new float[] { 0, start - 100, start + 2100, 0.7f });
		PersistenceManager.getReference().setValue("Record", signedOff.getRecordId(), "SIGN_OFF_OR_UNLOCK",
				new Object[] { 4, "admin", true, signedOff.getRecordId() }, null);
		Record record = RecordSavingTest.saveRecord(ReviewTabTest.DESIGN, "array-counted", new float[] { 0, start, start + 2000, 0.6f });
		record.saveSateInDB(1);
		StackedTriageView view = ReviewTabTest.openInTriage(Arrays.asList(record));
		try {
			JTable table = view.getStackedDockableFrameManager().getIntervalTable().getTable();
			int counts = RunningProgram.onEdt(() -> {
				for (int c = 0; c < table.getColumnCount(); c++) {
					if (table.getColumnModel().getColumn(c).getHeaderRenderer() instanceof StackedView_IntervalTableCheckBoxHeader) {
						return c;
					}
				}
				return -1;
			});
			assertEquals("Click on header to calculate", RunningProgram.onEdt(() -> String.valueOf(table.getValueAt(0, counts))));
			// a click on the left of the count column's header (its check box) asks for the counts
			RunningProgram.onEdt(() -> {
				javax.swing.table.JTableHeader header = table.getTableHeader();
				table.getColumnModel().getColumn(counts).getHeaderRenderer().getTableCellRendererComponent(table, null, false, false, -1, counts);
				Rectangle cell = header.getHeaderRect(counts);
				for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_CLICKED }) {
					MouseEvent click = new MouseEvent(header, id, 0, InputEvent.BUTTON1_DOWN_MASK, cell.x + 3, cell.y + 3, 1, false, MouseEvent.BUTTON1);
					for (MouseListener listener : header.getMouseListeners()) {
						if (id == MouseEvent.MOUSE_PRESSED) {
							listener.mousePressed(click);
						} else {
							listener.mouseClicked(click);
						}
					}
				}
				return null;
			});
			int signedOffRecords = count("select count(*) from cyto_records r join cyto_designs d on (r.designid = d.id) where r.state = 4 and d.genomebuild = ?",
					view.getSelectedRecordBuildName());
			String shown = null;
			for (int i = 0; i < 100 && !("1/" + signedOffRecords).equals(shown = RunningProgram.onEdt(() -> String.valueOf(table.getValueAt(0, counts)))); i++) {
				Thread.sleep(100);
			}
			assertEquals("1/" + signedOffRecords, shown);
		} finally {
			RunningProgram.onEdt(() -> {
				StackedView_IntervalTable.calculateClassificationCount = false;
				return null;
			});
			ReviewTabTest.closeTriage();
		}
	}

	/** The texts of the cells of the window's tables. */
	static List<String> cellTexts(Container window) throws Exception {
		return RunningProgram.onEdt(() -> {
			List<String> texts = new java.util.ArrayList<String>();
			collectCells(window, texts);
			return texts;
		});
	}

	private static void collectCells(Container container, List<String> texts) {
		for (Component child : container.getComponents()) {
			if (child instanceof JTable) {
				JTable table = (JTable) child;
				for (int row = 0; row < table.getRowCount(); row++) {
					for (int col = 0; col < table.getColumnCount(); col++) {
						texts.add(String.valueOf(table.getValueAt(row, col)));
					}
				}
			} else if (child instanceof Container) {
				collectCells((Container) child, texts);
			}
		}
	}

	@Test
	void spikeInOfTheRecordsShowsFromTheQCMetricsMenu() throws Exception {
		List<Record> records = ReviewTabTest.analyzedRecords("array-spikein", 1);
		String id = records.get(0).getRecordId();
		Map<String, String> properties = new java.util.HashMap<String, String>();
		properties.put("Spike-In", "SPK" + id.hashCode());
		properties.put("Calculated Spike-In", "SPK" + id.hashCode());
		properties.put("Spike-In Result", "Matched");
		PersistenceManager.getReference().setValue("Record", id, "properties", properties, null);
		PersistenceManager.getReference().setValue("Record", id, "Spike-In", new Object[] { id, "SPK" + id.hashCode(),
				"SPK" + id.hashCode(), "[{\"probeName\":\"SPK_P1\",\"identifier\":\"SPK" + id.hashCode()
						+ "\",\"genomicLocation\":\"chr1:1000-1060\",\"logRatio\":0.8,\"threshold\":0.5}]",
				"{\"Result\":\"Matched\",\"LR\":\"0.8\"}" }, null);
		StackedTriageView view = ReviewTabTest.openInTriage(records);
		try {
			clickMenuItem(view, "mQCMetrics", CGHMessages.getMessage(83577));
			JDialog dialog = RunningProgram.waitForDialog(CGHMessages.getMessage(83583), 20);
			List<String> cells = cellTexts(dialog);
			assertTrue(cells.contains("SPK" + id.hashCode()), "cells: " + cells);
			RunningProgram.onEdt(() -> {
				dialog.dispose();
				return null;
			});
		} finally {
			ReviewTabTest.closeTriage();
		}
	}

	@Test
	void changingCallsOfARecordNotCheckedOutGetsTheProgramsMessage() throws Exception {
		List<Record> records = ReviewTabTest.analyzedRecords("array-not-checked-out", 1);
		StackedTriageView view = ReviewTabTest.openInTriage(records);
		try {
			clickMenuItem(view, "mChangeCall", CGHMessages.getMessage(83471));
			assertTrue(RunningProgram.answerMessage(CGHMessages.getMessage(80511), "OK", 20).contains(CGHMessages.getMessage(80511)));
			assertEquals(0, count("select count(*) from cyto_record_results_temp where recordid = ?", records.get(0).getRecordId()));
		} finally {
			ReviewTabTest.closeTriage();
		}
	}

	@Test
	void checkOutCopiesTheIntervalsForEditingAndCheckInSavesThem() throws Exception {
		List<Record> records = ReviewTabTest.analyzedRecords("array-checkout", 1);
		String id = records.get(0).getRecordId();
		StackedTriageView view = ReviewTabTest.openInTriage(records);
		try {
			perform(view, "CHECK_OUT_MULTISAMPLE_TRIAGE_RECORD");
			waitFor(() -> count("select state from cyto_records where recordid = ?", id) == 2);
			Map<String, Object> row = db().queryForMap("select state, modifiedby, machinename from cyto_records where recordid = ?", id);
			assertEquals(2, row.get("state"));
			assertNotNull(row.get("machinename"));
			assertEquals(2, count("select count(*) from cyto_record_results_temp where recordid = ?", id));
			assertEquals(2, count("select count(*) from cyto_record_additional_results_temp where recordid = ?", id));

			perform(view, "CHECK_IN_MULTISAMPLE_TRIAGE_RECORD");
			waitFor(() -> count("select state from cyto_records where recordid = ?", id) == 3);
			assertEquals(3, count("select state from cyto_records where recordid = ?", id));
			assertEquals(0, count("select count(*) from cyto_record_results_temp where recordid = ?", id));
			assertEquals(2, count("select count(*) from cyto_record_results where recordid = ?", id));
			String logs = db().queryForObject("select triage_logs::text from cyto_record_subresults where recordid = ?", String.class, id);
			assertTrue(logs != null && logs.contains("CheckOut"), "logs: " + logs);
		} finally {
			ReviewTabTest.closeTriage();
		}
	}

	@Test
	void auditTrailShowsTheCheckOutAndExportsIt() throws Exception {
		List<Record> records = ReviewTabTest.analyzedRecords("array-audit", 1);
		String id = records.get(0).getRecordId();
		StackedTriageView view = ReviewTabTest.openInTriage(records);
		Path file = Files.createTempDirectory("audit").resolve("audit.txt");
		try {
			perform(view, "CHECK_OUT_MULTISAMPLE_TRIAGE_RECORD");
			waitFor(() -> count("select state from cyto_records where recordid = ?", id) == 2);
			clickMenuItem(view, "mSampleInfo", CGHMessages.getMessage(81232));
			JDialog audit = RunningProgram.waitForDialog(CGHMessages.getMessage(81357), 20);
			String shown = RunningProgram.texts(audit).toString();
			assertTrue(shown.contains("has checked out the record"), shown);
			RunningProgram.clickLater(RunningProgram.button(audit, CGHMessages.getMessage(80111)));
			JDialog export = (JDialog) RunningProgram.waitForWindow(w -> w instanceof JDialog && w.isShowing()
					&& RunningProgram.find((JDialog) w, javax.swing.JFileChooser.class) != null, 20);
			RunningProgram.onEdt(() -> {
				javax.swing.JFileChooser chooser = RunningProgram.find(export, javax.swing.JFileChooser.class);
				chooser.setSelectedFile(file.toFile());
				chooser.approveSelection();
				return null;
			});
			RunningProgram.answerMessage("", "No", 20);
			String exported = new String(Files.readAllBytes(file));
			assertTrue(exported.contains("has checked out the record"), exported);
			RunningProgram.clickLater(RunningProgram.button(audit, CGHMessages.getMessage(31529)));
		} finally {
			ReviewTabTest.closeTriage();
			Files.deleteIfExists(file);
			Files.deleteIfExists(file.getParent());
		}
	}

	@Test
	void qcMetricsOfTheTriageRecordsShowFromTheQCMetricsMenu() throws Exception {
		List<Record> records = ReviewTabTest.analyzedRecords("array-qc", 1);
		String id = records.get(0).getRecordId();
		com.telvizo.cgh.dal.entity.RecordQCMetrics metrics = new com.telvizo.cgh.dal.entity.RecordQCMetrics();
		metrics.setDerivative_LRSpread_Norm(0.1234);
		metrics.setWaviness(0.0567);
		com.telvizo.cgh.dal.entity.RecordAnalysisSettings settings = new com.telvizo.cgh.dal.entity.RecordAnalysisSettings();
		settings.setMethodName("Method " + id);
		settings.setAlogorithm("ADM-2:6.0");
		PersistenceManager.getReference().setValue("Record", id, "Normalization", new Object[] { id,
				com.telvizo.cgh.util.JSONUtil.convertObjectToJSON(new com.telvizo.cgh.dal.entity.RecordNormalization()),
				com.telvizo.cgh.util.JSONUtil.convertObjectToJSON(metrics), com.telvizo.cgh.util.JSONUtil.convertObjectToJSON(settings) }, null);
		StackedTriageView view = ReviewTabTest.openInTriage(records);
		try {
			clickMenuItem(view, "mQCMetrics", CGHMessages.getMessage(10020));
			JDialog dialog = RunningProgram.waitForDialog(CGHMessages.getMessage(10020), 20);
			List<String> cells = cellTexts(dialog);
			assertTrue(cells.contains("0.1234") && cells.contains("0.0567"), "cells: " + cells);
			RunningProgram.onEdt(() -> {
				dialog.dispose();
				return null;
			});
		} finally {
			ReviewTabTest.closeTriage();
		}
	}

	@Test
	void removingARowOfTheQCMetricsTableLeavesEachRowItsOwnMetrics() throws Exception {
		List<Record> records = ReviewTabTest.analyzedRecords("array-qcremove", 2);
		for (int i = 0; i < 2; i++) {
			String id = records.get(i).getRecordId();
			com.telvizo.cgh.dal.entity.RecordQCMetrics metrics = new com.telvizo.cgh.dal.entity.RecordQCMetrics();
			metrics.setWaviness(i == 0 ? 0.0111 : 0.0222);
			metrics.setMeanDiff(i == 0 ? 0.4321 : 0.8765);
			PersistenceManager.getReference().setValue("Record", id, "Normalization", new Object[] { id,
					com.telvizo.cgh.util.JSONUtil.convertObjectToJSON(new com.telvizo.cgh.dal.entity.RecordNormalization()),
					com.telvizo.cgh.util.JSONUtil.convertObjectToJSON(metrics),
					com.telvizo.cgh.util.JSONUtil.convertObjectToJSON(new com.telvizo.cgh.dal.entity.RecordAnalysisSettings()) }, null);
		}
		StackedTriageView view = ReviewTabTest.openInTriage(records);
		try {
			clickMenuItem(view, "mQCMetrics", CGHMessages.getMessage(10020));
			JDialog dialog = RunningProgram.waitForDialog(CGHMessages.getMessage(10020), 20);
			com.jidesoft.grid.TableScrollPane[] panes = RunningProgram.onEdt(
					() -> RunningProgram.find(dialog, com.jidesoft.grid.TableSplitPane.class).getTableScrollPanes());
			JPopupMenu popup = rightClickInterval(panes[0].getMainTable(), 0, 0);
			RunningProgram.clickLater((JMenuItem) popup.getComponent(0));
			RunningProgram.answerMessage(CGHMessages.getMessage(84072), "Yes", 20);
			// the row left shows one record's waviness and median difference (a hidden column)
			List<String> values = RunningProgram.onEdt(() -> {
				javax.swing.table.TableModel model = panes[1].getMainTable().getModel();
				List<String> texts = new java.util.ArrayList<String>();
				for (int col = 0; col < model.getColumnCount(); col++) {
					texts.add(model.getRowCount() + " " + model.getValueAt(0, col));
				}
				return texts;
			});
			assertTrue(values.containsAll(List.of("1 0.0111", "1 0.4321")) || values.containsAll(List.of("1 0.0222", "1 0.8765")),
					"values: " + values);
			RunningProgram.onEdt(() -> {
				dialog.dispose();
				return null;
			});
		} finally {
			ReviewTabTest.closeTriage();
		}
	}

	@Test
	void qcMetricChartsBottomAxisNamesTheSamplesWithoutANumberFormat() throws Exception {
		Map<String, Object> input = new java.util.HashMap<String, Object>();
		input.put(com.telvizo.cgh.application.framework.chart.ChartUtil.X_AXIS_LABEL, new String[] { "array-a", "array-b" });
		input.put(com.telvizo.cgh.application.framework.chart.ChartUtil.Y_AXIS_LABEL, new String[] { "Waviness" });
		input.put(com.telvizo.cgh.application.framework.chart.ChartUtil.VALUE, new double[][] { { 0.01 }, { 0.02 } });
		for (String bound : List.of(com.telvizo.cgh.application.framework.chart.ChartUtil.Y_AXIS_LOWER_BOUND,
				com.telvizo.cgh.application.framework.chart.ChartUtil.Y_AXIS_UPPER_BOUND,
				com.telvizo.cgh.application.framework.chart.ChartUtil.Y_AXIS_LOWER_WARNING_BOUND,
				com.telvizo.cgh.application.framework.chart.ChartUtil.Y_AXIS_UPPER_WARNING_BOUND)) {
			input.put(bound, new double[] { Double.NaN });
		}
		input.put(com.telvizo.cgh.application.framework.chart.ChartUtil.DRAW_LINE, true);
		input.put(com.telvizo.cgh.application.framework.chart.ChartUtil.DRAW_BAR, true);
		org.jfree.chart.plot.XYPlot[] plots = new org.jfree.chart.plot.XYPlot[1];
		com.telvizo.cgh.application.framework.chart.ChartUtil.createXYBarChart(input, null,
				new org.jfree.chart.renderer.xy.StandardXYItemRenderer(), plots, new org.jfree.data.Range[1]);
		java.awt.Graphics2D g2 = new java.awt.image.BufferedImage(400, 300, java.awt.image.BufferedImage.TYPE_INT_RGB).createGraphics();
		List<?> ticks = plots[0].getDomainAxis().refreshTicks(g2, new org.jfree.chart.axis.AxisState(),
				new java.awt.geom.Rectangle2D.Double(0, 0, 400, 300), org.jfree.chart.ui.RectangleEdge.BOTTOM);
		List<String> labels = new java.util.ArrayList<String>();
		for (Object tick : ticks) {
			labels.add(((org.jfree.chart.axis.Tick) tick).getText());
		}
		assertTrue(labels.containsAll(List.of("array-a", "array-b")), "labels: " + labels);
	}

	@Test
	void qcMetricChartsUpperGoodBandStartsAboveTheExcellentBand() throws Exception {
		Map<String, Object> input = new java.util.HashMap<String, Object>();
		input.put(com.telvizo.cgh.application.framework.chart.ChartUtil.X_AXIS_LABEL, new String[] { "array-a", "array-b", "array-c" });
		input.put(com.telvizo.cgh.application.framework.chart.ChartUtil.Y_AXIS_LABEL, new String[] { "Waviness", "Noise" });
		input.put(com.telvizo.cgh.application.framework.chart.ChartUtil.VALUE, new double[][] { { 2, 2 }, { 5, 5 }, { 8, 8 } });
		input.put(com.telvizo.cgh.application.framework.chart.ChartUtil.Y_AXIS_LOWER_BOUND, new double[] { 1, 1 });
		input.put(com.telvizo.cgh.application.framework.chart.ChartUtil.Y_AXIS_LOWER_WARNING_BOUND, new double[] { 3, 3 });
		input.put(com.telvizo.cgh.application.framework.chart.ChartUtil.Y_AXIS_UPPER_WARNING_BOUND, new double[] { 7, 7 });
		input.put(com.telvizo.cgh.application.framework.chart.ChartUtil.Y_AXIS_UPPER_BOUND, new double[] { 9, Double.NaN });
		input.put(com.telvizo.cgh.application.framework.chart.ChartUtil.DRAW_LINE, true);
		input.put(com.telvizo.cgh.application.framework.chart.ChartUtil.DRAW_BAR, true);
		org.jfree.chart.plot.XYPlot[] plots = new org.jfree.chart.plot.XYPlot[2];
		com.telvizo.cgh.application.framework.chart.ChartUtil.createXYBarChart(input, null,
				new org.jfree.chart.renderer.xy.StandardXYItemRenderer(), plots, new org.jfree.data.Range[2]);
		for (org.jfree.chart.plot.XYPlot plot : plots) {
			// the coloured bands are stacked, so no two of them cover the same values
			List<org.jfree.chart.plot.IntervalMarker> bands = new java.util.ArrayList<org.jfree.chart.plot.IntervalMarker>();
			for (Object marker : plot.getRangeMarkers(org.jfree.chart.ui.Layer.BACKGROUND)) {
				if (marker instanceof org.jfree.chart.plot.IntervalMarker) {
					bands.add((org.jfree.chart.plot.IntervalMarker) marker);
				}
			}
			for (org.jfree.chart.plot.IntervalMarker a : bands) {
				for (org.jfree.chart.plot.IntervalMarker b : bands) {
					if (a != b) {
						assertTrue(Math.min(a.getEndValue(), b.getEndValue()) <= Math.max(a.getStartValue(), b.getStartValue()),
								"bands " + a.getStartValue() + ".." + a.getEndValue() + " and " + b.getStartValue() + ".." + b.getEndValue());
					}
				}
			}
		}
	}

	/** Clicks the item of the triage window's menu bar button, looking into its sub menus too. */
	static void clickSubMenuItem(StackedTriageView view, String menu, String item) throws Exception {
		JFrame frame = view.getFrameInstance();
		Component button = RunningProgram.onEdt(() -> RunningProgram.find(frame.getContentPane(), c -> menu.equals(c.getName())));
		JMenuItem found = RunningProgram.onEdt(() -> {
			for (MouseListener listener : button.getMouseListeners()) {
				listener.mouseClicked(new MouseEvent(button, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
			}
			for (MenuElement popup : MenuSelectionManager.defaultManager().getSelectedPath()) {
				JMenuItem match = findItem(popup, item);
				if (match != null) {
					MenuSelectionManager.defaultManager().clearSelectedPath();
					return match;
				}
			}
			return null;
		});
		RunningProgram.clickLater(found);
	}

	private static JMenuItem findItem(MenuElement element, String item) {
		for (MenuElement child : element.getSubElements()) {
			if (child instanceof JMenuItem && item.equals(((JMenuItem) child).getText())) {
				return (JMenuItem) child;
			}
			JMenuItem found = findItem(child, item);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	void parallelAndBoxedLayoutsLoadFromTheirLayoutFiles() throws Exception {
		List<Record> records = ReviewTabTest.analyzedRecords("array-layout", 1);
		StackedTriageView view = ReviewTabTest.openInTriage(records);
		com.telvizo.cgh.stacked.data.StackedProfileManager profiles = view.getStackedDockableFrameManager().getProfileManager();
		String initial = profiles.getCurrentLayout();
		try {
			clickSubMenuItem(view, "mView", "Parallel Layout View");
			waitFor(() -> "modern".equals(profiles.getCurrentLayout()));
			assertEquals("modern", profiles.getCurrentLayout());
			assertEquals("config/Stacked_ModernView.ilayout", profiles.getInitialLayoutFile());
			clickSubMenuItem(view, "mView", "Boxed Layout View");
			waitFor(() -> "legacy".equals(profiles.getCurrentLayout()));
			assertEquals("legacy", profiles.getCurrentLayout());
			assertEquals("config/Stacked_LegacyView.ilayout", profiles.getInitialLayoutFile());
		} finally {
			if ("modern".equals(initial) && !"modern".equals(profiles.getCurrentLayout())) {
				clickSubMenuItem(view, "mView", "Parallel Layout View");
				waitFor(() -> "modern".equals(profiles.getCurrentLayout()));
			}
			ReviewTabTest.closeTriage();
		}
	}

	@Test
	void regionsOfABedFileImportedToFavouritesAreSavedWithTheRecord() throws Exception {
		List<Record> records = ReviewTabTest.analyzedRecords("array-favourites", 1);
		String id = records.get(0).getRecordId();
		Path bed = Files.createTempDirectory("favourites").resolve("regions.bed");
		Files.write(bed, Arrays.asList("chr1\t1500\t2500\tregion-" + id));
		StackedTriageView view = ReviewTabTest.openInTriage(records);
		try {
			perform(view, "CHECK_OUT_MULTISAMPLE_TRIAGE_RECORD");
			waitFor(() -> count("select state from cyto_records where recordid = ?", id) == 2);
			Container favourites = view.getStackedDockableFrameManager().getFavoritesTable();
			choose(favourites, CGHMessages.getMessage(83591));
			RunningProgram.clickLater(RunningProgram.onEdt(() -> RunningProgram.button(favourites, CGHMessages.getMessage(83595))));
			JDialog open = (JDialog) RunningProgram.waitForWindow(w -> w instanceof JDialog && w.isShowing()
					&& RunningProgram.find((JDialog) w, javax.swing.JFileChooser.class) != null, 20);
			RunningProgram.onEdt(() -> {
				javax.swing.JFileChooser chooser = RunningProgram.find(open, javax.swing.JFileChooser.class);
				chooser.setSelectedFile(bed.toFile());
				chooser.approveSelection();
				return null;
			});
			JDialog add = (JDialog) RunningProgram.waitForWindow(w -> w instanceof JDialog && w.isShowing()
					&& RunningProgram.button((JDialog) w, CGHMessages.getMessage(83612)) != null, 20);
			RunningProgram.onEdt(() -> {
				JTable table = RunningProgram.find(add, JTable.class);
				table.getModel().setValueAt(true, 0, 1);
				return null;
			});
			RunningProgram.clickLater(RunningProgram.button(add, CGHMessages.getMessage(83612)));
			RunningProgram.answerMessage(CGHMessages.getMessage(83626), "OK", 20);
			String saved = db().queryForObject("select favourites::text from cyto_record_subresults where recordid = ?", String.class, id);
			assertTrue(saved != null && saved.contains("1500") && saved.contains("2500"), "saved: " + saved);
			RunningProgram.onEdt(() -> {
				add.dispose();
				return null;
			});
		} finally {
			ReviewTabTest.closeTriage();
			Files.deleteIfExists(bed);
			Files.deleteIfExists(bed.getParent());
		}
	}
}
