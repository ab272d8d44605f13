/*
 * Shows clustering results in a modal, resizable dialog sized from the screen, with a graph view
 * built from the global heat-map state and a menu bar offering export and copy. display builds the
 * JDialog, calls createUI, adds the pane and the menu bar, and wires window events so that opening
 * refreshes the tree highlight and scroll position while closing clears the shared
 * ClusterTreeManager. Export reads the stored ClusteringResult from the WorkSpace and asks for an
 * .xls file and a cut-off level. It then writes the report header lines followed by a
 * tab-separated list of the sample ids in each cluster. Copy places an image of the pane on the
 * system clipboard.
 */
package com.telvizo.cgh.clustering.dialogs;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.clustering.ClusteringResult;
import com.telvizo.cgh.clustering.tree.TreeClusterer;
import com.telvizo.cgh.clustering.tree.ui.ClusterTreeManager;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.ReportHeader;
import com.telvizo.cgh.util.Util;
import com.telvizo.labs.lsibeans.BrowserLauncher;
import com.telvizo.labs.vistachrom.ComponentImageSelection;
import com.telvizo.math.GenericDataset;

import common.AppGlobals;

import garraRen.ClusterResultHeatMapData;
import garraRen.Globals;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;

import javax.swing.AbstractAction;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.filechooser.FileFilter;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * Class to create a dialog
 * 
 */
public class ClusteringResultDialog extends CGHDialog {

	private static final String NEW_LINE_CHAR = "\n";
	private static final String TAB = "\t";

	private static Logger objLogger = Logger.getLogger(ClusteringResultDialog.class.getName());

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.telvizo.cgh.application.framework.CGHDialog#closeOnSuccess()
	 */
	public boolean closeOnSuccess() {
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.telvizo.cgh.application.framework.CGHDialog#dialogClosed()
	 */
	public void dialogClosed() {
		// Called from windowClosed in display, so the shared tree manager is emptied on every
		// close path, including Escape and the window's close button.
		ClusterTreeManager.getInstance().clear();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.telvizo.cgh.application.framework.CGHDialog#dialogClosing()
	 */
	public void dialogClosing() {
	}

	public Dimension getDialogSize() {
		Dimension size = null;

		final java.awt.Toolkit toolkit = java.awt.Toolkit.getDefaultToolkit();
		final Dimension screen = toolkit.getScreenSize();

		// The dialog leaves a 100 by 150 pixel margin, so a 1920 by 1080 screen gives 1820 by 930.
		// Because size is never null here, display always calls setSize rather than pack.
		size = new Dimension(screen.width - 100, screen.height - 150);
		return size;
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.telvizo.cgh.application.framework.CGHDialog#setDataInWorkSpace(com.telvizo.cgh.application.framework.
	 * WorkSpace)
	 */
	public void setDataInWorkSpace(WorkSpace ws) {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.telvizo.cgh.application.framework.CGHDialog#setDialogTitle()
	 */
	public String setDialogTitle() {
		return "Clustering Results";
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.telvizo.cgh.application.framework.CGHDialog#showDataInDialog()
	 */
	public void showDataInDialog(WorkSpace ws) {
	}

	private void copySummaryToClipboard() {
		getPane().setCursor(new Cursor(Cursor.WAIT_CURSOR));
		Toolkit defaultToolkit = Toolkit.getDefaultToolkit();
		Clipboard clipboard = defaultToolkit.getSystemClipboard();

		// The pane is wrapped as an image and passed as both the transferable content and the
		// clipboard owner, so what is copied is the rendered pane rather than text.
		ComponentImageSelection componentImageSelection = new ComponentImageSelection(getPane());

		clipboard.setContents(componentImageSelection, componentImageSelection);
		getPane().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	}

	public void createUI(JPanel imagePanel) {
		imagePanel.setBackground(Color.white);
		
		// The menu is filled here, before the graph is built; the bar itself is added to the
		// content pane later by display.
		createMenu(getMenubar());
		
		dlg.setModal(true);
		dialogCreator(imagePanel);
		dlg.setResizable(true);
	}

	private void dialogCreator(JPanel imagePanel) {
		// The graph code uses one less than the workspace's selected chromosome index, so a
		// workspace value of 3 becomes 2.
		Globals.selectedChrIndex = WorkSpace.getInstance().getSelectedChrIndex() - 1;
		GarraRenModified graphLensUI = new GarraRenModified();
		ClusterTreeManager.getInstance().setGraphLensUI(graphLensUI);
		// Heat-map data is created, filled and translated into graph form on the shared Globals
		// before initDisplay, handleCreatePlots and createGraphLegend run further down.
		Globals.heatMapdata = new ClusterResultHeatMapData();
		Globals.heatMapdata.fillData();
		Globals.heatMapdata.translateTographData();
		
		AppGlobals.fileLoaded = true;

		// following call resets the sample order index
		Globals.resetSampleOrderArray();
		graphLensUI.setSampleLabelColor();

		// Condition for setting zGraphStrokeThickness for dialog size:
		graphLensUI.zGraphStrokeThickness = ClusterTreeManager.SINGLE_NODE_HEIGHT;

		graphLensUI.colorEncodingScheme = 1;
		graphLensUI.interactionMode = 2;

		graphLensUI.totalLineGraphs = Globals.lineGraphArray.length;
		graphLensUI.initDisplay();
		graphLensUI.handleCreatePlots();
		graphLensUI.createGraphLegend();
		imagePanel.setLayout(new BorderLayout(1, 1));
		imagePanel.add(graphLensUI, BorderLayout.CENTER);
	}
	
	private void createMenu(JMenuBar menuBar) {
		ActionListener listener = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				JMenuItem source = (JMenuItem) (e.getSource());
				String text = source.getText();
				// Items are told apart by their text, so the strings tested here must match the
				// labels given to createMenuItem below. "EXPORT" is compared case-insensitively,
				// and the copy item uses the same getLiteral(6072) lookup as its label.
				if (text.equalsIgnoreCase("EXPORT")){
					exportReport();
				} else if (text.equalsIgnoreCase(getLiteral(6072))) {
					copySummaryToClipboard();
				}
			}
			
		};
		
		JMenu fileMenu = new JMenu("File");
		fileMenu.setMnemonic('f');
		menuBar.add(fileMenu);
		JMenuItem export = createMenuItem("EXPORT", 'e', KeyEvent.VK_E, listener);
		fileMenu.add(export);

		JMenu menuEdit = new JMenu(getLiteral(5015));
		menuEdit.setMnemonic('e');
		menuBar.add(menuEdit);
		JMenuItem copy = createMenuItem(getLiteral(6072), 'c', KeyEvent.VK_C, listener);
		menuEdit.add(copy);
	}
	
	private JMenuItem createMenuItem(String text, char mnemonic, int keyCode, ActionListener listener) {
		JMenuItem menuItem = new JMenuItem(text);
		menuItem.setMnemonic(mnemonic);
		// Accelerators use Command on macOS and Ctrl elsewhere, so export becomes Cmd+E or Ctrl+E
		// and copy becomes Cmd+C or Ctrl+C.
		if (Util.isMacOS)
			menuItem.setAccelerator(KeyStroke.getKeyStroke(keyCode, InputEvent.META_MASK, false));
		else
			menuItem.setAccelerator(KeyStroke.getKeyStroke(keyCode, InputEvent.CTRL_MASK, false));

		menuItem.addActionListener(listener);
		return menuItem;
	}
	
	private void exportReport() {
		WorkSpace ws = WorkSpace.getInstance();
		// The last saved report path, if any, is where the chooser starts; it is updated below
		// once a file is chosen.
		String strDefaultLoc = (String) ws.get(CGHWorkspaceKeys.CLUSTERING_REPORT_FILE_PATH);
		JFileChooser fchooser = null;
		if (strDefaultLoc == null)
			fchooser = new JFileChooser();
		else
			fchooser = new JFileChooser(strDefaultLoc);
		fchooser.setFileFilter(new FileFilter() {

			public String getDescription() {
				return ".xls";
			}

			public boolean accept(File f) {
				// Directories are accepted so the user can browse. This match is case-sensitive,
				// while the extension check after selection is not.
				if (f.getName().endsWith(".xls") || f.isDirectory())
					return true;
				return false;
			}
		});

		int count = fchooser.showOpenDialog(CGHUIManager.frame);
		File SelFile = null;
		if (count == JFileChooser.APPROVE_OPTION) {
			SelFile = fchooser.getSelectedFile();

			// A missing extension is appended, so "report" becomes "report.xls", while "Data.XLS"
			// is kept as is.
			if (!SelFile.getName().toLowerCase().endsWith(".xls"))
				SelFile = new File(SelFile.getAbsolutePath() + ".xls");
			if (SelFile.exists()) {
				int r = JOptionPane.showConfirmDialog(CGHUIManager.frame, CGHMessages.getMessage(10029));
				// Only a result of 0, the Yes option, goes on to overwrite the file; No, Cancel or
				// closing the prompt ends the export.
				if (0 != r) {
					return;
				}
			}
			
			// The path is remembered before the stored result is checked, so it is kept even when
			// no results are present.
			ws.set(CGHWorkspaceKeys.CLUSTERING_REPORT_FILE_PATH, SelFile.getAbsolutePath());
			Object storedResult = ws.get(CGHWorkspaceKeys.CLUSTERING_RESULTS);
			if (storedResult != null && storedResult instanceof ClusteringResult) {
				ClusteringResult result = (ClusteringResult) storedResult;
				int treeSize = 1;
				// Only a TreeClusterer supplies a dendrogram size. Any other clusterer keeps
				// treeSize at 1, which skips the prompt and uses cut-off level 1.
				if (result.clusterer instanceof TreeClusterer)
					treeSize = ((TreeClusterer) result.clusterer).getDendroSize();

				int cutOffLevel = 1;
				if (treeSize > 1) {
					// ask again until a valid level is entered or the input is cancelled
					while (true) {
						String inputStr = JOptionPane.showInputDialog("Enter CuttOff Level(1 - " + treeSize + ")");
						// Cancelling the prompt ends the export without writing anything.
						if (inputStr == null) {
							return;
						}
						boolean invalid = false;
						inputStr = (inputStr.trim());
						// Blank input neither breaks the loop nor shows an error, so the prompt
						// simply appears again. With treeSize 5, "7" or "abc" shows the range
						// message and asks again, while "3" ends the loop with cutOffLevel 3.
						if (inputStr.length() > 0) {
							try {
								cutOffLevel = Integer.valueOf(inputStr);
								if (cutOffLevel < 1 || cutOffLevel > treeSize)
									invalid = true;
							} catch (NumberFormatException nfe) {
								invalid = true;
							}
							if (invalid) {
								JOptionPane.showMessageDialog(CGHUIManager.frame, "Please enter value between 1 and "
										+ treeSize + "(Both inclusive)");
								continue;
							}
							break;
						}
					}
				}
				
				GenericDataset[] clusters = result.clusterer.getClustersGeneric(cutOffLevel);
				try {
					exportClusterSummary(clusters, SelFile);
				} catch (IOException e) {
					// A write failure is printed and reported, and the completion message below is
					// not shown.
					e.printStackTrace();
					JOptionPane.showMessageDialog(CGHUIManager.frame, e.toString(), setDialogTitle(),
							JOptionPane.ERROR_MESSAGE);
					return;
				}
				
				// On Windows the user is offered to open the written file; on other systems a
				// summary message is shown instead.
				String os = System.getProperty("os.name");
				if (os != null && os.toLowerCase().startsWith("win")) {
					StringBuffer buff = new StringBuffer();
					buff.append(getLiteral(31093));
					buff.append("\n" + getLiteral(6189));
					int choice = JOptionPane.showConfirmDialog(CGHUIManager.frame, buff,
							getLiteral(31094), JOptionPane.YES_NO_OPTION);
					if (choice == JOptionPane.YES_OPTION) {
						final String path = SelFile.getAbsolutePath();
						// Opening runs on a new thread so the modal dialog is not held up, and any
						// failure is only logged.
						new Thread(new Runnable() {
							public void run() {
								try {
									BrowserLauncher.openURL("file://" + path);
								} catch (Exception e) {
									objLogger.fatal(e);
								}
							}
						}).start();
					}
				} else {
					// A summary stored in the workspace is preferred; the getLiteral(31093) text
					// is used when it is absent or empty.
					StringBuffer sb = (StringBuffer) ws.get(CGHWorkspaceKeys.TEXT_REPORT_SUMMARY_MSG);
					if ((null == sb) || (sb.length() == 0)) {
						sb = new StringBuffer(getLiteral(31093));
					}
					JOptionPane.showMessageDialog(CGHUIManager.frame, sb, getLiteral(31094),
							JOptionPane.INFORMATION_MESSAGE);
				}
			} else {
				// Reached when the workspace holds no ClusteringResult; the chosen path has still
				// been saved above.
				JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(30937));
			}
		}
	}
	
	protected void exportClusterSummary(GenericDataset[] clusters, File file) throws IOException {
		BufferedWriter bw = new BufferedWriter(new FileWriter(file));
		// Header lines come first, one "key: value" line per map entry.
		writeSetting(bw, ReportHeader.getHeaderMap(false));
		// The row number continues across clusters rather than restarting. Clusters of two and one
		// instance give rows 0 and 1 in Cluster0 and row 2 in Cluster1.
		int line = 0;
		for (int j = 0; j < clusters.length; j++) {
			GenericDataset instances = clusters[j];
			StringBuilder clustername = new StringBuilder("Cluster");
			clustername.append(j);
			for (int i = 0; i < instances.size(); i++) {
				String[] values = { String.format("%d", line++), clustername.toString(), instances.instance(i).getId() };

				writeAberration(bw, values);
			}
		}
		bw.close();
	}
	
	void writeAberration(BufferedWriter bw, String[] values) throws IOException {
		String str = "";
		// values must hold at least one element, and the last one is written without a trailing
		// tab. For example, {"0", "Cluster0", "s1"} gives "0\tCluster0\ts1" followed by a newline.
		for (int i = 0; i < values.length - 1; i++) {
			str = str + values[i] + TAB;
		}
		bw.write(str + values[values.length - 1] + NEW_LINE_CHAR);
	}
	
	void writeSetting(BufferedWriter bw, HashMap<String, String> values) throws IOException {
		// Lines follow the HashMap's iteration order, which is not tied to insertion order.
		for (String key : values.keySet()) {
			bw.write(key + ": " + values.get(key) + NEW_LINE_CHAR);
		}
	}

	/**
	 * Displays the dialog.
	 * 
	 * @exception java.lang.Exception
	 *                if any problem occurs while creating and displaying data
	 */
	public void display() throws Exception {
		try {
			// The dialog is created modal, so setVisible below blocks until it is closed; the
			// default cursor at the end is restored only after that.
			dlg = new JDialog(CGHUIManager.frame, setDialogTitle(), true);
			dlg.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			// Disposing on close fires windowClosed, which resets the instance count and calls
			// dialogClosed.
			dlg.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			createUI();
			showDataInDialog(WorkSpace.getInstance());
			dlg.getContentPane().setLayout(new BorderLayout());
			dlg.getContentPane().add(getPane(), BorderLayout.CENTER);

			dlg.getContentPane().add(getMenubar(), BorderLayout.NORTH);

			dlg.addWindowListener(new WindowAdapter() {
				public void windowOpened(WindowEvent event) {
					super.windowOpened(event);

					// Setting the highlight node to its current value applies it again once the
					// window is shown. The tree scroll pane is then moved to its far right.
					ClusterTreeManager.getInstance().setHighlightNode(
							ClusterTreeManager.getInstance().getHighlightNode());
					if (Globals.scrollTree != null) {
						Globals.scrollTree.getHorizontalScrollBar().setValue(
								Globals.scrollTree.getHorizontalScrollBar().getMaximum());
					}

					// For a dialog marked unique, the shared instance count is 1 while it is open
					// and is set back to 0 in windowClosed.
					if (isUnique()) {
						CGHDialog.setInstanceCnt(1);
					}
				}

				public void windowClosed(WindowEvent winEvent) {
					if (isUnique()) {
						CGHDialog.setInstanceCnt(0);
					}
					dialogClosed();
				}

				public void windowClosing(WindowEvent winEvent) {
					dialogClosing();
				}
			});

			KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, true);
			// Escape is bound on key release (the true argument). It hides the dialog, shows its
			// parent and disposes the dialog, which also reaches windowClosed.
			dlg.getRootPane().getInputMap().put(escapeKeyStroke, "CloseAction");
			dlg.getRootPane().getActionMap().put("CloseAction", new AbstractAction() {
				public void actionPerformed(ActionEvent e) {
					dlg.setVisible(false);
					dlg.getParent().setVisible(true);
					dlg.dispose();
				}
			});

			Dimension size = getDialogSize();
			if (size != null)
				dlg.setSize(size);
			else
				dlg.pack();

			dlg.setLocationRelativeTo(CGHUIManager.frame.getContentPane());
			canCallCommmd();
			dlg.setVisible(true);

			dlg.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		} catch (Exception ex) {
			throw ex;
		}
	}
}
