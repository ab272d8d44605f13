package com.telvizo.cyto.ui.review;

import static com.telvizo.cyto.ui.review.TriageJobsTest.choose;
import static com.telvizo.cyto.ui.review.TriageJobsTest.clickMenuItem;
import static com.telvizo.cyto.ui.review.TriageJobsTest.count;
import static com.telvizo.cyto.ui.review.TriageJobsTest.db;
import static com.telvizo.cyto.ui.review.TriageJobsTest.perform;
import static com.telvizo.cyto.ui.review.TriageJobsTest.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.telvizo.cgh.RunningProgram;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.AberrationRecord;
import com.telvizo.cgh.dal.entity.LiteCytoReportTemplate;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.Record;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.stacked.StackedTriageView;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.ui.components.dialogs.SupressUnsupressTriageIntervalsDialog;

/** Jobs on the records a Workflow-tab run saves (one run, made by WorkflowRunTest's own steps). */
class WorkflowRecordsTriageTest {

	/**
	 * Filled once before all tests; the tests read index 0 and 1, so it must hold the run's two
	 * records.
	 */
	private static final List<String> runRecords = new ArrayList<String>();

	@BeforeAll
	static void runTheWorkflow() throws Exception {
		runRecords.addAll(theRunsRecords());
	}

	/** The records of the latest completed run of the test FE files; WorkflowRunTest's run makes them when none is there. */
	static List<String> theRunsRecords() throws Exception {
		RunningProgram.start();
		// A completed run of the two test arrays may already be in the database from an earlier
		// session; only when none is there does the workflow run, so the records are made at most
		// once.
		if (runRecords().isEmpty()) {
			// WorkflowRunTest lives in another package and its constructor and step method need
			// not be public, so both are reached by reflection with setAccessible.
			Class<?> run = Class.forName("com.telvizo.cgh.ui.components.WorkflowRunTest");
			Constructor<?> constructor = run.getDeclaredConstructor();
			constructor.setAccessible(true);
			Method method = run.getDeclaredMethod("runFEFilesWithAnAnalysisMethod");
			method.setAccessible(true);
			method.invoke(constructor.newInstance());
		}
		return runRecords();
	}

	private static List<String> runRecords() {
		// Only the newest workflow job with status 3 that saved a record for test_array_1 or
		// test_array_2 counts, and its records are sorted by id (as text), so get(0) and get(1)
		// name the same records in every test.
		return db().queryForList("select r.recordid from cyto_records r join cyto_microarray m on m.id = r.arrayid where r.workflowid = "
				+ "(select w.workflowid from cyto_workflow_job w join cyto_records x on x.workflowid = w.workflowid join cyto_microarray a on a.id = x.arrayid "
				+ "where w.status = 3 and a.gdn in ('test_array_1', 'test_array_2') order by w.submission_time desc limit 1) order by 1", String.class);
	}

	@Test
	void searchingSimilarIntervalsFindsTheRunRecordsWithAnAberrationOnThatChromosome() throws Exception {
		assertEquals(2, runRecords.size(), "the run's records");
		// a record with a gain on chr1 opened in the triage window; its interval's menu searches similar intervals
		StackedTriageView view = ReviewTabTest.openInTriage(ReviewTabTest.analyzedRecords("array-similar", 1));
		try {
			JTable table = view.getStackedDockableFrameManager().getIntervalTable().getTable();
			int row = RunningProgram.onEdt(() -> {
				for (int r = 0; r < table.getRowCount(); r++) {
					if ("chr1".equals(view.getStackedDockableFrameManager().getIntervalTable().getIntervalChrmosomeAt(r))) {
						return r;
					}
				}
				// With no chr1 row the first row is used, and the search then runs on whatever
				// interval that is.
				return 0;
			});
			JPopupMenu popup = TriageJobsTest.rightClickInterval(table, row, 1);
			JMenuItem similar = RunningProgram.onEdt(() -> (JMenuItem) RunningProgram.find(popup,
					c -> c instanceof JMenuItem && CGHMessages.getMessage(80552).equals(((JMenuItem) c).getText())));
			RunningProgram.clickLater(similar);
			JDialog dialog = (JDialog) RunningProgram.waitForWindow(w -> w instanceof JDialog && w.isShowing()
					&& RunningProgram.button((JDialog) w, "Search") != null, 20);
			try {
				List<String> arrays = new ArrayList<String>();
				for (String id : runRecords) {
					arrays.add(db().queryForObject("select m.gdn from cyto_records r join cyto_microarray m on m.id = r.arrayid where r.recordid = ?",
							String.class, id));
				}
				RunningProgram.clickLater(RunningProgram.button(dialog, "Search"));
				// The result table fills in asynchronously; the list is read again after the wait
				// so the assertion message shows what was actually found.
				waitFor(() -> foundArrays(dialog).containsAll(arrays));
				List<String> found = foundArrays(dialog);
				assertTrue(found.containsAll(arrays), "found: " + found + ", run arrays: " + arrays);
			} finally {
				RunningProgram.onEdt(() -> {
					dialog.dispose();
					return null;
				});
			}
		} finally {
			ReviewTabTest.closeTriage();
		}
	}

	@Test
	void runRecordsOpenWithTheirMicroarraysInAProgramWhoseWorkspaceDidNotMakeThem() throws Exception {
		assertEquals(2, runRecords.size(), "the run's records");
		List<Record> records = new ArrayList<Record>();
		List<String> names = new ArrayList<String>();
		for (String id : runRecords) {
			records.add(new AberrationRecord(id));
			String arrayId = db().queryForObject("select arrayid from cyto_records where recordid = ?", String.class, id);
			names.add(db().queryForObject("select gdn from cyto_microarray where id = ?", String.class, arrayId));
			// as a new start has it: the workspace holds none of the arrays an earlier session's run made
			WorkSpace.getInstance().getMicroArrays().remove(arrayId);
		}
		StackedTriageView view = ReviewTabTest.openInTriage(records);
		try {
			// each record's tab is titled by its array's global display name, and its array reads its design and
			// its attributes (as the record's Attributes dialog reads them)
			assertEquals(new HashSet<String>(names), new HashSet<String>(view.getRecordTitleMap().values()));
			for (Record record : view.getStackedMediator().getRecords()) {
				MicroArray array = WorkSpace.getInstance().getMicroArrays().getMicroArrayByID(record.getArrayID());
				assertNotNull(array.getDesign());
				assertEquals("1", array.getAttribute("Polarity"));
			}
		} finally {
			ReviewTabTest.closeTriage();
		}
	}

	/** The run's record opened from the Review tab's list. */
	private static StackedTriageView openRunRecord(String id) throws Exception {
		NewReviewUI ui = ReviewTabTest.showReviewTab();
		List<Record> listed = RunningProgram.onEdt(() -> {
			List<Record> records = new ArrayList<Record>();
			JTable table = ui.getVaryingTable();
			for (int row = 0; row < table.getRowCount(); row++) {
				// The Review tab's last column holds the Record object itself, not a display
				// value.
				Record record = (Record) table.getValueAt(row, table.getColumnCount() - 1);
				if (record.getRecordId().equals(id)) {
					records.add(record);
				}
			}
			return records;
		});
		return ReviewTabTest.openInTriage(listed);
	}

	/** The run record's intervals of that type in the table (the temporary one while checked out) are all suppressed. */
	private static boolean suppressed(String table, String id, int type) {
		// bool_and is true only when every matching row is suppressed. aber_type 2 is the deletion
		// and 1 the amplification in these records. The table name is concatenated, so only the
		// two results tables named in this class are passed.
		return db().queryForObject("select bool_and(suppressed) from " + table + " where recordid = ? and aber_type = ?", Boolean.class, id, type);
	}

	/** Change Call → Suppress/Unsuppress: the option for the intervals of that call, and the program's message when done. */
	private static void suppressByCall(StackedTriageView view, String option, String call, int message) throws Exception {
		clickMenuItem(view, "mChangeCall", CGHMessages.getMessage(83471));
		JDialog dialog = RunningProgram.waitForDialog(CGHMessages.getMessage(83471) + " by conditions", 20);
		try {
			choose(dialog, option);
			choose(dialog, call);
			RunningProgram.clickLater(RunningProgram.button(dialog, CGHMessages.getMessage(80123)));
			RunningProgram.answerMessage(CGHMessages.getMessage(message), "OK", 20);
		} finally {
			RunningProgram.onEdt(() -> {
				dialog.dispose();
				return null;
			});
		}
	}

	@Test
	void suppressingAndUnsuppressingTheDeletionsOfACheckedOutRunRecordIsSavedAtCheckIn() throws Exception {
		String id = runRecords.get(1);
		StackedTriageView view = openRunRecord(id);
		try {
			perform(view, "CHECK_OUT_MULTISAMPLE_TRIAGE_RECORD");
			// Check-out copies the record's two intervals into the temp table; suppressing before
			// they are there would act on nothing.
			waitFor(() -> count("select count(*) from cyto_record_results_temp where recordid = ?", id) == 2);
			suppressByCall(view, SupressUnsupressTriageIntervalsDialog.OPTION_SUPRESS, "Deletion", 83479);
			assertTrue(suppressed("cyto_record_results_temp", id, 2), "the run's deletion is suppressed");
			assertFalse(suppressed("cyto_record_results_temp", id, 1), "the amplification is not");
			JTable table = view.getStackedDockableFrameManager().getIntervalTable().getTable();
			// Rows are "chromosome suppressed" pairs, sorted so the table's own row order does not
			// matter.
			assertEquals(List.of("chr1 false", "chr2 true"), RunningProgram.onEdt(() -> {
				List<String> rows = new ArrayList<String>();
				int column = table.getColumnModel().getColumnIndex(CGHMessages.getMessage(82532));
				for (int row = 0; row < table.getRowCount(); row++) {
					rows.add(table.getValueAt(row, 0) + " " + table.getValueAt(row, column));
				}
				java.util.Collections.sort(rows);
				return rows;
			}), "the interval table's suppress column");
			perform(view, "CHECK_IN_MULTISAMPLE_TRIAGE_RECORD");
			// count reads the record's state; it is 3 once check-in has finished writing the
			// results back.
			waitFor(() -> count("select state from cyto_records where recordid = ?", id) == 3);
			assertTrue(suppressed("cyto_record_results", id, 2), "saved at check-in");

			perform(view, "CHECK_OUT_MULTISAMPLE_TRIAGE_RECORD");
			waitFor(() -> count("select count(*) from cyto_record_results_temp where recordid = ?", id) == 2);
			suppressByCall(view, SupressUnsupressTriageIntervalsDialog.OPTION_UNSUPRESS, "Deletion", 83480);
			assertFalse(suppressed("cyto_record_results_temp", id, 2), "unsuppressed");
			perform(view, "CHECK_IN_MULTISAMPLE_TRIAGE_RECORD");
			waitFor(() -> count("select state from cyto_records where recordid = ?", id) == 3);
			assertFalse(suppressed("cyto_record_results", id, 2), "saved at check-in");
		} finally {
			ReviewTabTest.closeTriage();
		}
	}

	/**
	 * A run record of the test build (imported under one of the build names whose chromosome images the program ships)
	 * opens with its gain and loss drawn in the genome, chromosome (chr1) and gene views, and its cytogenetic report's
	 * vertical genome view draws its gain and loss bars beside the same images.
	 */
	@Test
	void aRunRecordsIntervalsShowInTheTriageViewsAndItsReportsGenomeView() throws Exception {
		String id = runRecords.get(0);
		File genomeView = new File("temp" + File.separator + "Intermediate Cyto Report" + File.separator + "Images", "Genome_View.png");
		// The old image is removed so the length check below waits for this report's image, not an
		// earlier one; a missing file has length 0.
		genomeView.delete();
		// the template the report dialog is set to below
		genomeViewTemplate();
		StackedTriageView view = openRunRecord(id);
		try {
			com.jidesoft.docking.DockingManager frames = view.getStackedDockableFrameManager().getDockingManager();
			waitFor(() -> frames.getFrame("GenomeView").getTitle().contains("(Amp:1, Gain:0, Loss:0, Del:1)"));
			assertTrue(frames.getFrame("GenomeView").getTitle().contains("(Amp:1, Gain:0, Loss:0, Del:1)"), frames.getFrame("GenomeView").getTitle());
			assertTrue(frames.getFrame("ChromosomeView").getTitle().contains("(Amp:1, Gain:0, Loss:0, Del:0)"), frames.getFrame("ChromosomeView").getTitle());
			String gene = RunningProgram.onEdt(() -> view.getStackedDockableFrameManager().getGeneView().getCGHPaneChart().getTitleSummary());
			assertTrue(gene.startsWith("(Amp:1, Gain:0, Loss:0, Del:0"), gene);

			clickMenuItem(view, "mReports", "81229");
			JDialog dialog = RunningProgram.waitForDialog("81289", 20);
			choose(dialog, GENOME_VIEW_TEMPLATE);
			RunningProgram.clickLater(RunningProgram.button(dialog, "81289"));
			RunningProgram.answerMessage("84090", "OK", 20);
			// Up to 200 × 300 ms, about a minute, for the report to write the image.
			for (int i = 0; i < 200 && genomeView.length() == 0; i++) {
				Thread.sleep(300);
			}
			assertTrue(genomeView.length() > 0, genomeView + " not written");
			// the gain's bar in its colour (blue, alpha 150 over the white chart) right of the value 0, the loss's (red, alpha
			// 160) left of it: chr1 and chr2 stand one above the other, their value axes across
			waitFor(() -> columns(genomeView, 0x6969FF) != null && columns(genomeView, 0xFF5F5F) != null);
			// Blue (0,0,255) at alpha 150 over white gives 255 × 105 / 255 = 105 = 0x69 in red and
			// green; red at alpha 160 gives 255 × 95 / 255 = 95 = 0x5F in green and blue.
			int[] gain = columns(genomeView, 0x6969FF);
			int[] loss = columns(genomeView, 0xFF5F5F);
			// The loss bar's last column must lie left of the gain bar's first column.
			assertTrue(gain != null && loss != null && loss[1] < gain[0], "gain bar at " + java.util.Arrays.toString(gain)
					+ ", loss bar at " + java.util.Arrays.toString(loss) + " in " + genomeView);
		} finally {
			ReviewTabTest.closeTriage();
		}
	}

	/**
	 * Configure → View Preferences saves the gene view's flanking, the third option of message 84333 (a percent of the
	 * interval on each side) with its percent; a run record then opens with its first interval so flanked in the gene view.
	 */
	@Test
	void theGeneViewFlanksTheFirstIntervalAsSavedInViewPreferences() throws Exception {
		WorkSpace ws = WorkSpace.getInstance();
		// The saved preferences are put back in the finally block so later tests see the workspace
		// as before.
		Object option = ws.get(CytoWorkspaceKeys.GENE_VIEW_FLANKING_OPTION);
		Object percent = ws.get(CytoWorkspaceKeys.GENE_VIEW_FLANKING_PERCENT);
		Object page = openMethod("com.telvizo.cgh.configure.ConfigurePages", "open", String.class, String.class)
				.invoke(null, "sub_viewpreferences", "view_ViewPreferences");
		Method member = openMethod("com.telvizo.cgh.configure.ConfigurePages", "member", Object.class, String.class);
		StackedTriageView view = null;
		try {
			RunningProgram.onEdt(() -> {
				((javax.swing.JComboBox<?>) member.invoke(null, page, "geneViewFlankingCombo")).setSelectedIndex(2);
				((javax.swing.JTextField) member.invoke(null, page, "geneViewFlankingPercentField")).setText("10");
				((javax.swing.AbstractButton) member.invoke(null, page, "applyButton")).doClick();
				return null;
			});
			// The workspace holds the percent as an Integer, so it is compared with the int 10.
			assertEquals(10, ws.get(CytoWorkspaceKeys.GENE_VIEW_FLANKING_PERCENT));
			view = openRunRecord(runRecords.get(0));
			com.telvizo.cgh.liteMultiSampleTriage.model.MSTInterval first = view.getStackedDockableFrameManager().getMediator().getFirstInterval();
			// Integer division of the interval length by 10 gives the 10% flank on each side;
			// start 1000000 and stop 1300000 give a flank of 30000 and ":970000-1330000,".
			int flank = (first.stop - first.start) / 10;
			String shown = ":" + (first.start - flank) + "-" + (first.stop + flank) + ",";
			com.jidesoft.docking.DockingManager frames = view.getStackedDockableFrameManager().getDockingManager();
			waitFor(() -> frames.getFrame("GeneView").getTitle().contains(shown));
			assertTrue(frames.getFrame("GeneView").getTitle().contains(shown), frames.getFrame("GeneView").getTitle());
		} finally {
			ws.set(CytoWorkspaceKeys.GENE_VIEW_FLANKING_OPTION, option);
			ws.set(CytoWorkspaceKeys.GENE_VIEW_FLANKING_PERCENT, percent);
			// The triage window is closed only if it was opened; setting the preferences can fail
			// before that.
			if (view != null) {
				ReviewTabTest.closeTriage();
			}
		}
	}

	/** The toolbar's Chr list offers the build's chromosomes; a chromosome chosen and a region typed, Go shows it in the views. */
	@Test
	void theToolbarsChrListOffersTheBuildsChromosomesAndGoShowsTheTypedRegion() throws Exception {
		String id = runRecords.get(1);
		StackedTriageView view = openRunRecord(id);
		try {
			javax.swing.JButton go = RunningProgram.onEdt(() -> (javax.swing.JButton) RunningProgram.find(view.getFrameInstance().getContentPane(),
					c -> c instanceof javax.swing.JButton && "Go".equals(((javax.swing.JButton) c).getText())));
			// The Chr list is taken as the combo box in the same container as Go.
			javax.swing.JComboBox<?> chr = RunningProgram.onEdt(() -> RunningProgram.find(go.getParent(), javax.swing.JComboBox.class));
			List<String> offered = RunningProgram.onEdt(() -> {
				List<String> items = new ArrayList<String>();
				for (int i = 0; i < chr.getItemCount(); i++) {
					items.add(String.valueOf(chr.getItemAt(i)));
				}
				return items;
			});
			String build = db().queryForObject("select d.genomebuild from cyto_records r join cyto_designs d on d.id = r.designid where r.recordid = ?",
					String.class, id);
			assertEquals(List.of(com.telvizo.cgh.dal.entity.GenomeBuild.getAllChromosomes(build)), offered);

			RunningProgram.onEdt(() -> {
				chr.setSelectedItem("chr2");
				List<javax.swing.JTextField> fields = new ArrayList<javax.swing.JTextField>();
				for (java.awt.Component c : go.getParent().getComponents()) {
					if (c instanceof javax.swing.JTextField) {
						fields.add((javax.swing.JTextField) c);
					}
				}
				// The first text field beside Go is the start and the second the stop; the typed
				// commas are absent from the view's title.
				fields.get(0).setText("1,300,000");
				fields.get(1).setText("1,700,000");
				go.doClick();
				return null;
			});
			com.jidesoft.docking.DockableFrame gene = view.getStackedDockableFrameManager().getDockingManager().getFrame("GeneView");
			waitFor(() -> gene.getTitle().contains("(chr2:1300000-1700000,"));
			assertTrue(gene.getTitle().contains("(chr2:1300000-1700000,"), gene.getTitle());
		} finally {
			ReviewTabTest.closeTriage();
		}
	}

	private static final String GENOME_VIEW_TEMPLATE = "Genome view";

	/** The first and last column of the image's pixels of that colour (null when none, or while it is being written). */
	private static int[] columns(File image, int rgb) {
		try {
			java.awt.image.BufferedImage read = javax.imageio.ImageIO.read(image);
			int[] span = null;
			// ImageIO.read returns null when it cannot decode the file, as while it is still being
			// written; the loop is then skipped and null returned.
			for (int x = 0; read != null && x < read.getWidth(); x++) {
				for (int y = 0; y < read.getHeight(); y++) {
					// The alpha byte is masked off so only the colour is compared.
					if ((read.getRGB(x, y) & 0xFFFFFF) == rgb) {
						// Columns are scanned left to right, so span[0] is the first column with
						// the colour and span[1] the last.
						span = span == null ? new int[] {x, x} : new int[] {span[0], x};
					}
				}
			}
			return span;
		} catch (java.io.IOException e) {
			return null;
		}
	}

	/** A report template of the vertical genome view alone, made (unless there) from the one the report tests make. */
	private static void genomeViewTemplate() throws Exception {
		String made = TriageReportsTest.reportTemplate();
		LiteCytoReportTemplate template = null;
		for (LiteCytoReportTemplate t : TriageReportsTest.templates()) {
			if (GENOME_VIEW_TEMPLATE.equals(t.getName())) {
				// An existing template of that name is reused, so repeated runs do not add
				// duplicates.
				return;
			} else if (made.equals(t.getId())) {
				template = t;
			}
		}
		// A new id makes the stored template a second one instead of replacing the template the
		// report tests made.
		template.setId(CGHUtil.getUniqueId(template));
		template.setName(GENOME_VIEW_TEMPLATE);
		template.getCytoReportTemplateMapping().setSectionOrder(new ArrayList<String>(List.of("GNOM_VIEW")));
		template.getCytoReportTemplateMapping().getCytoReportTemplateDetails().setGenomeViewSelected(true);
		template.getCytoReportTemplateMapping().getCytoReportTemplateDetails().setVertical_GenomeView(true);
		PersistenceManager.getReference().setValue("CytoReportTemplate", template.getId(), "cytoReportTemplate", template, "Add");
	}

	/** Presses the component's mouse listeners as a click, press, drag or release at that point does. */
	private static void mouse(java.awt.Component c, int id, java.awt.Point p, int button) {
		// Button 3 sets the right-button mask and the popup-trigger flag, as a right-click does;
		// the click count is 1.
		java.awt.event.MouseEvent e = new java.awt.event.MouseEvent(c, id, 0, button == 3 ? java.awt.event.InputEvent.BUTTON3_DOWN_MASK : 0,
				p.x, p.y, 1, button == 3, button);
		// Listeners are called directly on this thread instead of posting events, so each effect
		// has happened when the call returns.
		for (java.awt.event.MouseListener l : c.getMouseListeners()) {
			if (id == java.awt.event.MouseEvent.MOUSE_CLICKED) {
				l.mouseClicked(e);
			} else if (id == java.awt.event.MouseEvent.MOUSE_PRESSED) {
				l.mousePressed(e);
			} else if (id == java.awt.event.MouseEvent.MOUSE_RELEASED) {
				l.mouseReleased(e);
			}
		}
		// A drag goes to the motion listeners only; the plain mouse listeners have no drag method.
		if (id == java.awt.event.MouseEvent.MOUSE_DRAGGED) {
			for (java.awt.event.MouseMotionListener l : c.getMouseMotionListeners()) {
				l.mouseDragged(e);
			}
		}
	}

	/**
	 * The gene view's interval that starts there, edited as a user does: right-click on it, Edit Interval, confirm, drag its
	 * stop edge; the edit interval dialog (EDIT_LIGHT_TRIAGE_INTERVAL_CALL) opens with it.
	 */
	private static JDialog editFromGeneView(StackedTriageView view, int start) throws Exception {
		com.telvizo.cgh.stacked.draw.GeneView_CGHPane_Chart pane = view.getStackedDockableFrameManager().getGeneView().getCGHPaneChart();
		com.jidesoft.chart.Chart chart = pane.getChart();
		java.awt.Point at = RunningProgram.onEdt(() -> {
			// Points are probed every 2 pixels for one that hits a single interval starting at
			// start, so the right-click lands on that interval alone.
			for (int x = 0; x < chart.getWidth(); x += 2) {
				for (int y = 0; y < chart.getHeight(); y += 2) {
					java.util.Map<String, List<com.telvizo.cgh.liteMultiSampleTriage.model.MSTInterval>> hit = pane
							.checkClickInAberrantIntervalShape(new java.awt.Point(x, y));
					if (hit != null && hit.size() == 1 && hit.values().iterator().next().size() == 1
							&& hit.values().iterator().next().get(0).start == start) {
						return new java.awt.Point(x, y);
					}
				}
			}
			return null;
		});
		RunningProgram.onEdt(() -> {
			mouse(chart, java.awt.event.MouseEvent.MOUSE_CLICKED, at, 3);
			return null;
		});
		JMenuItem edit = RunningProgram.onEdt(() -> {
			for (java.awt.Window w : java.awt.Window.getWindows()) {
				java.awt.Component c = RunningProgram.find(w, m -> m instanceof JMenuItem && m.isShowing() && "Edit Interval".equals(((JMenuItem) m).getText()));
				if (c != null) {
					return (JMenuItem) c;
				}
			}
			return null;
		});
		RunningProgram.clickLater(edit);
		RunningProgram.answerMessage(CGHMessages.getMessage(84146), "Yes", 20);
		waitFor(() -> chart.getRootPane().getGlassPane().isVisible() && chart.getRootPane().getGlassPane().getClass().getSimpleName().equals("StackedGeneViewAberrationLOHEditor"));
		javax.swing.JComponent editor = RunningProgram.onEdt(() -> (javax.swing.JComponent) chart.getRootPane().getGlassPane());
		Method edges = editor.getClass().getDeclaredMethod("getEdgePixels");
		edges.setAccessible(true);
		int[] edge = RunningProgram.onEdt(() -> (int[]) edges.invoke(editor));
		// When the x axis ends below the genomic start it cannot be the position axis, so the
		// chart is drawn vertically and the stop edge moves along y.
		boolean vertical = RunningProgram.onEdt(() -> chart.getXAxis().maximum() < start);
		java.awt.Point from = vertical ? new java.awt.Point(editor.getWidth() / 2, edge[1]) : new java.awt.Point(edge[1], editor.getHeight() / 2);
		// The stop edge, edge[1], is dragged 4 pixels inward; vertically the direction depends on
		// which edge lies higher.
		java.awt.Point to = vertical ? new java.awt.Point(from.x, from.y + (edge[0] < edge[1] ? -4 : 4)) : new java.awt.Point(from.x - 4, from.y);
		RunningProgram.onEdt(() -> {
			mouse(editor, java.awt.event.MouseEvent.MOUSE_PRESSED, from, 1);
			mouse(editor, java.awt.event.MouseEvent.MOUSE_DRAGGED, to, 1);
			return null;
		});
		// The release is queued rather than run and waited on here, so this thread is free to wait
		// for the dialog the release opens.
		javax.swing.SwingUtilities.invokeLater(() -> mouse(editor, java.awt.event.MouseEvent.MOUSE_RELEASED, to, 1));
		return (JDialog) RunningProgram.waitForWindow(w -> w instanceof JDialog && w.isShowing()
				&& RunningProgram.button((JDialog) w, CGHMessages.getMessage(31527)) != null, 20);
	}

	/** The run record's temporary intervals: chromosome index, start-stop, type and state (1 found, 2 added, 3 edited). */
	private static List<String> tempIntervals(String id) {
		// chr is the chromosome index (0 for chr1), aber_type 1 amplification and 2 deletion;
		// ordering by the whole string makes the list comparable.
		return db().queryForList("select chr || ':' || start || '-' || stop || ':' || aber_type || ':' || aber_state from cyto_record_results_temp where recordid = ? order by 1",
				String.class, id);
	}

	@Test
	void anIntervalOfACheckedOutRunRecordIsEditedAnotherAddedAndDeletedAndTheEditIsSavedAtCheckIn() throws Exception {
		String id = runRecords.get(0);
		StackedTriageView view = openRunRecord(id);
		try {
			perform(view, "CHECK_OUT_MULTISAMPLE_TRIAGE_RECORD");
			waitFor(() -> count("select count(*) from cyto_record_results_temp where recordid = ?", id) == 2);
			// The run's amplification on chr1 and deletion on chr2, both in state 1 as found.
			assertEquals(List.of("0:1220000-1500000:1:1", "1:1320000-1600000:2:1"), tempIntervals(id));

			// the run's gain: a new stop typed in the edit dialog, updated
			JDialog edit = editFromGeneView(view, 1220000);
			RunningProgram.onEdt(() -> {
				javax.swing.JTextField stop = (javax.swing.JTextField) RunningProgram.find(edit,
						c -> c instanceof javax.swing.JTextField && ((javax.swing.JTextField) c).getText().matches("1[45]\\d{5}"));
				stop.setText("1480000");
				// A key release is sent because setText alone fires no key listeners, and the
				// dialog reads the typed stop through them.
				for (java.awt.event.KeyListener l : stop.getKeyListeners()) {
					l.keyReleased(new java.awt.event.KeyEvent(stop, java.awt.event.KeyEvent.KEY_RELEASED, 0, 0, java.awt.event.KeyEvent.VK_0, '0'));
				}
				return null;
			});
			RunningProgram.clickLater(RunningProgram.button(edit, CGHMessages.getMessage(31527)));
			waitFor(() -> tempIntervals(id).contains("0:1220000-1480000:1:3"));
			assertEquals(List.of("0:1220000-1480000:1:3", "1:1320000-1600000:2:1"), tempIntervals(id));

			// an amplification added over the region the Change Call menu's Add Call marks on the gene view
			clickMenuItem(view, "mChangeCall", CGHMessages.getMessage(31530));
			javax.swing.JLabel add = null;
			// Polls up to 100 × 100 ms for the Add Aberration Call label to show.
			for (int i = 0; i < 100 && add == null; i++) {
				Thread.sleep(100);
				add = RunningProgram.onEdt(() -> {
					for (java.awt.Window w : java.awt.Window.getWindows()) {
						java.awt.Component c = RunningProgram.find(w, l -> l instanceof javax.swing.JLabel && l.isShowing()
								&& String.valueOf(((javax.swing.JLabel) l).getText()).contains("Add Aberration Call"));
						if (c != null) {
							return (javax.swing.JLabel) c;
						}
					}
					return null;
				});
			}
			javax.swing.JLabel addCall = add;
			RunningProgram.onEdt(() -> {
				mouse(addCall, java.awt.event.MouseEvent.MOUSE_CLICKED, new java.awt.Point(1, 1), 1);
				return null;
			});
			JDialog added = (JDialog) RunningProgram.waitForWindow(w -> w instanceof JDialog && w.isShowing()
					&& RunningProgram.button((JDialog) w, CGHMessages.getMessage(31540)) != null, 20);
			choose(added, "Amplification");
			RunningProgram.clickLater(RunningProgram.button(added, CGHMessages.getMessage(31540)));
			waitFor(() -> tempIntervals(id).size() == 3);
			List<String> intervals = tempIntervals(id);
			assertEquals(3, intervals.size(), "added: " + intervals);
			// ":1:2" is an amplification in state 2, the added one.
			String addedInterval = intervals.stream().filter(i -> i.endsWith(":1:2")).findFirst().orElse("");
			assertTrue(addedInterval.startsWith("0:"), "an added amplification on chr1: " + intervals);
			assertEquals(3, RunningProgram.onEdt(() -> view.getStackedDockableFrameManager().getIntervalTable().getIntervalCount()));

			// the added one deleted from its edit dialog
			JDialog delete = editFromGeneView(view, Integer.parseInt(addedInterval.substring(2, addedInterval.indexOf('-'))));
			RunningProgram.clickLater(RunningProgram.button(delete, CGHMessages.getMessage(31525)));
			RunningProgram.answerMessage(CGHMessages.getMessage(31585), "Yes", 20);
			waitFor(() -> tempIntervals(id).size() == 2);
			assertEquals(List.of("0:1220000-1480000:1:3", "1:1320000-1600000:2:1"), tempIntervals(id));

			perform(view, "CHECK_IN_MULTISAMPLE_TRIAGE_RECORD");
			waitFor(() -> count("select state from cyto_records where recordid = ?", id) == 3);
			assertEquals(List.of("0:1220000-1480000:1:3", "1:1320000-1600000:2:1"), db().queryForList(
					"select chr || ':' || start || '-' || stop || ':' || aber_type || ':' || aber_state from cyto_record_results where recordid = ? order by 1",
					String.class, id));
		} finally {
			ReviewTabTest.closeTriage();
		}
	}

	@Test
	void aClassificationPickedForTheDeletionOfACheckedOutRunRecordIsSavedAtCheckIn() throws Exception {
		// A name unique to this run, at most 8 digits after the prefix, so the count of 1 is not
		// met by an earlier test's classification.
		String name = "RunClass" + System.nanoTime() % 100000000;
		Object page = openMethod("com.telvizo.cgh.configure.ConfigurePages", "open", String.class, String.class)
				.invoke(null, "sub_classification", "view_Classification");
		openMethod("com.telvizo.cgh.configure.ClassificationPageTest", "createClassification",
				com.telvizo.cgh.ui.components.dialogs.CreateAnnotationDialog.class, String.class).invoke(null, page, name);
		waitFor(() -> count("select count(*) from cyto_classifications where name = ?", name) == 1);
		RunningProgram.answerMessage("", "OK", 20);
		String id = runRecords.get(1);
		StackedTriageView view = openRunRecord(id);
		try {
			perform(view, "CHECK_OUT_MULTISAMPLE_TRIAGE_RECORD");
			waitFor(() -> count("select count(*) from cyto_record_results_temp where recordid = ?", id) == 2);
			// the interval table's classification cell of chr2: its drop-down, the classification checked, OK
			com.telvizo.cgh.stacked.views.StackedView_IntervalTable intervals = view.getStackedDockableFrameManager().getIntervalTable();
			JTable table = intervals.getTable();
			int row = RunningProgram.onEdt(() -> {
				for (int r = 0; r < table.getRowCount(); r++) {
					if ("chr2".equals(intervals.getIntervalChrmosomeAt(r))) {
						return r;
					}
				}
				return -1;
			});
			com.jidesoft.swing.CheckBoxList list = RunningProgram.onEdt(() -> {
				table.editCellAt(row, table.getColumnModel().getColumnIndex(CGHMessages.getMessage(81651)));
				com.jidesoft.combobox.CheckBoxListExComboBox combo = (com.jidesoft.combobox.CheckBoxListExComboBox) RunningProgram
						.find((java.awt.Container) table.getEditorComponent(), c -> c instanceof com.jidesoft.combobox.CheckBoxListExComboBox);
				combo.setPopupVisible(true);
				for (java.awt.Window w : java.awt.Window.getWindows()) {
					java.awt.Component c = RunningProgram.find(w, l -> l instanceof com.jidesoft.swing.CheckBoxList && l.isShowing());
					if (c != null) {
						return (com.jidesoft.swing.CheckBoxList) c;
					}
				}
				return null;
			});
			javax.swing.AbstractButton ok = RunningProgram.onEdt(() -> {
				list.addCheckBoxListSelectedValue(name, false);
				java.awt.Container panel = list;
				// The OK button is not in the list itself; parents are climbed to the chooser
				// panel that holds it.
				while (!(panel instanceof com.jidesoft.combobox.MultiSelectListChooserPanel)) {
					panel = panel.getParent();
				}
				return RunningProgram.button(panel, "OK");
			});
			RunningProgram.clickLater(ok);
			// The column stores names followed by ';', so the match is on the name as a prefix.
			waitFor(() -> count("select count(*) from cyto_record_results_temp where recordid = ? and aber_type = 2 and classifications like ?", id, name + "%") == 1);
			assertEquals(List.of(name), classifications("cyto_record_results_temp", id));
			assertEquals(name + ";", RunningProgram.onEdt(() -> intervals.getIntervalClassificationAt(row)), "the table's cell");

			perform(view, "CHECK_IN_MULTISAMPLE_TRIAGE_RECORD");
			waitFor(() -> count("select state from cyto_records where recordid = ?", id) == 3);
			assertEquals(List.of(name), classifications("cyto_record_results", id));
		} finally {
			ReviewTabTest.closeTriage();
		}
	}

	@Test
	void aNoteWrittenThroughAnIntervalRowsNotesButtonOfACheckedOutRunRecordIsSavedAtCheckIn() throws Exception {
		String text = "RunNote" + System.nanoTime() % 100000000;
		String id = runRecords.get(0);
		StackedTriageView view = openRunRecord(id);
		try {
			perform(view, "CHECK_OUT_MULTISAMPLE_TRIAGE_RECORD");
			waitFor(() -> count("select count(*) from cyto_record_results_temp where recordid = ?", id) == 2);
			// the first interval row's action cell (Edit, Notes), its Notes button
			JTable table = view.getStackedDockableFrameManager().getIntervalTable().getTable();
			javax.swing.AbstractButton notes = RunningProgram.onEdt(() -> {
				int col = table.getColumnModel().getColumnIndex(CGHMessages.getMessage(80474));
				assertTrue(table.getColumnModel().getColumn(col).getWidth() > 0, "the action column shows");
				table.editCellAt(0, col);
				return (javax.swing.AbstractButton) RunningProgram.find((java.awt.Container) table.getEditorComponent(),
						c -> c instanceof javax.swing.AbstractButton && CGHMessages.getMessage(81176).equals(((javax.swing.JComponent) c).getToolTipText()));
			});
			assertTrue(RunningProgram.onEdt(notes::isEnabled));
			RunningProgram.clickLater(notes);
			JDialog dialog = RunningProgram.waitForDialog(CGHMessages.getMessage(31520), 20);
			javax.swing.AbstractButton add = RunningProgram.onEdt(() -> {
				javax.swing.JTextArea area = RunningProgram.find(dialog, javax.swing.JTextArea.class);
				area.setText(text);
				// The key release lets the dialog see the text set above, as typing would.
				area.dispatchEvent(new java.awt.event.KeyEvent(area, java.awt.event.KeyEvent.KEY_RELEASED, 0, 0, java.awt.event.KeyEvent.VK_E, 'e'));
				return RunningProgram.button(dialog, CGHMessages.getMessage(31540));
			});
			assertTrue(RunningProgram.onEdt(add::isEnabled), "Add, the record being checked out");
			RunningProgram.clickLater(add);
			RunningProgram.answerMessage(CGHMessages.getMessage(80335), "OK", 20);
			RunningProgram.onEdt(() -> {
				RunningProgram.button(dialog, CGHMessages.getMessage(31529)).doClick();
				return null;
			});

			perform(view, "CHECK_IN_MULTISAMPLE_TRIAGE_RECORD");
			// interval_note is cast to text so LIKE can search it.
			waitFor(() -> count("select count(*) from cyto_record_results where recordid = ? and interval_note::text like ?", id, "%" + text + "%") == 1);
			assertEquals(1, count("select count(*) from cyto_record_results where recordid = ? and interval_note::text like ?", id, "%" + text + "%"));
		} finally {
			ReviewTabTest.closeTriage();
		}
	}

	/** The classification names of the run record's deletion, ';'-separated in the table as the interval table reads them. */
	private static List<String> classifications(String table, String id) {
		return List.of(db().queryForObject("select classifications from " + table + " where recordid = ? and aber_type = 2", String.class, id).split(";"));
	}

	static Method openMethod(String type, String name, Class<?>... parameters) throws Exception {
		Method method = Class.forName(type).getDeclaredMethod(name, parameters);
		method.setAccessible(true);
		return method;
	}

	/** The arrays of the records the search dialog's result table shows (its first column). */
	private static List<String> foundArrays(JDialog dialog) {
		try {
			return RunningProgram.onEdt(() -> {
				List<String> arrays = new ArrayList<String>();
				for (JTable table : tables(dialog, new ArrayList<JTable>())) {
					// The search results table is the one whose first column has no cell editor;
					// the dialog's other tables have one.
					if (table.getColumnModel().getColumn(0).getCellEditor() == null) {
						for (int r = 0; r < table.getRowCount(); r++) {
							arrays.add(String.valueOf(table.getValueAt(r, 0)));
						}
					}
				}
				return arrays;
			});
		} catch (Exception e) {
			// Checked exceptions are wrapped so this can be called inside waitFor's lambda.
			throw new IllegalStateException(e);
		}
	}

	private static List<JTable> tables(java.awt.Container container, List<JTable> tables) {
		for (java.awt.Component c : container.getComponents()) {
			if (c instanceof JTable) {
				tables.add((JTable) c);
			} else if (c instanceof java.awt.Container) {
				// Nested containers are searched recursively; a JTable's own children are not.
				tables((java.awt.Container) c, tables);
			}
		}
		return tables;
	}
}
