/*
 * Shows matched sample pairs from the workspace in a table and highlights the matching rows. From
 * there the user can run a correlation or enrichment command, save the matching rows to a
 * tab-separated .xls file, or write the matching arrays back to the workspace. createUI must run
 * before showDataInDialog, since it builds the model, the renderer and both buttons that
 * showDataInDialog fills and toggles. showDataInDialog sets dataArray, which the save routine and
 * setDataInWorkSpace later read. Saving runs on a low-priority thread, and Continue runs its
 * command through a glass-pane worker.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.graphicComponents.CGHHeaderRenderer;
import com.telvizo.cgh.ui.components.graphicComponents.GlassPaneSwingWorker;
import com.telvizo.cgh.ui.components.graphicComponents.MatchedSampleDataObject;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.apache.log4j.Logger;

/**
 * Dialog to display CGH and Expression array samples corresponding to the
 * feature of interest.
 * 
 */
public class MatchSampleDialog extends CGHDialog {
	private static Logger objLogger = Logger
			.getLogger(MatchSampleDialog.class.getName());
	/**
	 * The Dialog Size.
	 */
	private static Dimension size = new Dimension(500, 350);
	/**
	 * To display the tabular data.
	 */
	private JTable table;
	/**
	 * The Tabular data Table Model.
	 */
	private DataModel model;
	/**
	 * The Attribute over which the Filter was applied when matching Samples are
	 * fetched.
	 */
	private String attribForMatching;

	/**
	 * Continue Button.
	 */
	private JButton continueBtn;

	/**
	 * These are the rows shown in the table. Each element's isMatching flag decides highlighting,
	 * whether Continue is enabled, which rows are saved and which arrays go back to the workspace.
	 */
	MatchedSampleDataObject[] dataArray;

	/**
	 * One renderer is shared by every column, so the valid-row list set in showDataInDialog marks
	 * whole rows.
	 */
	private CustomCellRenderer renderer;

	private JButton cancelBtn;

	/** {@inheritDoc} */
	public void showDataInDialog(WorkSpace workSpace) {
		dataArray = (MatchedSampleDataObject[]) workSpace
				.get(20034);
		model.setModelData(dataArray);
		// Continue is enabled only when at least one row matches; getButtonPanel creates it
		// disabled.
		if (isMatchingSamplePresent())
			continueBtn.setEnabled(true);
		Boolean flag = (Boolean) workSpace
				.get(20082);
		// When the workspace flag at 20082 is true, Continue is turned off even if rows match, and
		// the cancel button gets literal 5122. The flag is then reset to false so the next showing
		// does not repeat this. A null flag leaves the text set in getButtonPanel.
		if (flag != null)
			if (flag.booleanValue()) {
				continueBtn.setEnabled(false);
				cancelBtn.setText(getLiteral(5122));
				workSpace.set(20082, Boolean.FALSE);
			} else {
				cancelBtn.setText(getLiteral(5123));
			}
		// Gathers the indexes of the matching rows for the renderer; flags {false, true, true}
		// give [1, 2].
		ArrayList list = new ArrayList();
		for (int index = 0; index < dataArray.length; index++) {
			if (dataArray[index].isMatching())
				list.add(Integer.valueOf(index));
		}
		renderer.setValidList(list);

	}

	private boolean isMatchingSamplePresent() {
		for (int index = 0; index < dataArray.length; index++) {
			if (dataArray[index].isMatching())
				return true;
		}
		return false;
	}

	/** {@inheritDoc} */
	public void createUI(JPanel dialogPanel) {
		dialogPanel.setLayout(new GridBagLayout());
		dlg.setResizable(true);
		dlg.getRootPane().setJMenuBar(getMenuBarForDialog());

		table = new JTable();
		// The first column title is the attribute name read from the workspace, and
		// saveTabularDataToFile reuses it as the first header of the saved file.
		attribForMatching = (String) (WorkSpace.getInstance())
				.get(20012);
		model = new DataModel(new String[] {
								attribForMatching, 
		                   		CGHMessages.getMessage(6061),
								CGHMessages.getMessage(6246)});
		table.setModel(model);

		JScrollPane pane = new JScrollPane(table);

		table.setPreferredScrollableViewportSize(new Dimension(400, 150));
		JTableHeader tableHeader = table.getTableHeader();
		tableHeader.setReorderingAllowed(false);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		TableColumnModel tableModel = table.getColumnModel();
		int columns = table.getColumnCount();
		TableColumn column = null;
		renderer = new CustomCellRenderer();
		// Every column gets the shared renderer, a header renderer and a minimum width of 100
		// pixels.
		for (int index = 0; index < columns; index++) {
			column = tableModel.getColumn(index);
			column.setCellRenderer(renderer);
			column.setHeaderRenderer(new CGHHeaderRenderer(false));
			column.setMinWidth(100);
		}
		// The table cell has a vertical weight of 10 and the button row 0, so extra height on
		// resize goes to the table.
		dialogPanel.add(pane, new GridBagConstraints(0, 0, 1, 1, 1, 10,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(
						10, 10, 5, 10), 0, 0));
		GridBagConstraints gridBagConstraints1 = new GridBagConstraints(0, 1,
				1, 1, 1.0, 0.0, GridBagConstraints.EAST,
				GridBagConstraints.NONE, new Insets(5, 10, 10, 10), 0, 0);

		dialogPanel.add(getButtonPanel(), gridBagConstraints1);

	}

	private JPanel getButtonPanel() {
		JPanel buttonPanel = new JPanel();
		GridBagConstraints gridBagConst = null;
		continueBtn = new JButton(getLiteral(12015));
		continueBtn.setEnabled(false);
		gridBagConst = new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(
						0, 0, 0, 0), 0, 0);
		buttonPanel.add(continueBtn, gridBagConst);
		cancelBtn = new JButton();
		cancelBtn.setText(getLiteral(5123));	
		gridBagConst = new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(
						0, 0, 0, 10), 0, 0);
		buttonPanel.add(cancelBtn, gridBagConst);
		
		continueBtn.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				GlassPaneSwingWorker worker = new GlassPaneSwingWorker(dlg) {
					public Object doConstruct() {
						String cmdString =null;
						Object type = (WorkSpace.getInstance())
								.get(20153);
						// The analysis kind comes from workspace entry 20153. For CORRELATION a
						// fixed command name runs; for ENRICHMENT the command name itself is read
						// from entry 20154. A null or any other value runs nothing. In both
						// branches the named component's state is updated before the command is
						// called.
						if(type != null && "CORRELATION".equals(type)){
							CGHUIManager.uiMgr.updateStateofComp(
									"perform_correlation_analysis",false, true);
							MatchSampleDialog.this.callCommand("CORRELATION_CALC");
							
						}else if((type != null && "ENRICHMENT".equals(type))) {
							cmdString = (String) (WorkSpace.getInstance()).get(20154);	
							CGHUIManager.uiMgr.updateStateofComp(
									"perform_enrichment_analysis",false, true);
							MatchSampleDialog.this.callCommand(cmdString);

						}
						return null;
					}
				};
				worker.start();

			}
		});
		/**
		 * Closes the dialog.
		 */
		cancelBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				close();
			}
		});
		return buttonPanel;
	}

	/** {@inheritDoc} */
	public Dimension getDialogSize() {
		return size;
	}

	/** {@inheritDoc} */
	public String setDialogTitle() {
		return "Matched Sample";
	}

	/** {@inheritDoc} */
	public void dialogClosing() {

	}

	/** {@inheritDoc} */
	public void dialogClosed() {

	}

	/** {@inheritDoc} */
	public boolean closeOnSuccess() {
		return true;
	}

	/**
	 * Builds an Edit menu whose Save Table Data item, also bound to Ctrl+S, opens the save
	 * chooser.
	 */
	private JMenuBar getMenuBarForDialog() {
		JMenuBar menuBar = new JMenuBar();
		JMenu editMenu = new JMenu();
		editMenu.setText("Edit");
		editMenu.setMnemonic(KeyEvent.VK_E);
		editMenu.setBackground(Color.lightGray);
		menuBar.add(editMenu);
		JMenuItem saveItem = new JMenuItem();
		saveItem.setMnemonic(KeyEvent.VK_S);
		saveItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S,
				InputEvent.CTRL_MASK, false));
		saveItem.setText("Save Table Data");
		saveItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				popupFileChooser();
			}
		});
		editMenu.add(saveItem);
		return menuBar;

	}

	/**
	 * Displays a Dialog to save the file and returns true if the user presses
	 * ok else false.
	 * 
	 * @return boolean - true if the user clicks ok else false.
	 */
	private boolean popupFileChooser() {
		boolean accepted = false;
		JFileChooser fc = new JFileChooser();
		fc.setApproveButtonText(getLiteral(5022));
		fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fc.setMultiSelectionEnabled(false);
		fc.setFileFilter(new FileFilter() {
			public boolean accept(File f) {
				String fileFullName = f.getName().toLowerCase();
				// The name is already lowercased, so this accepts directories and any name ending
				// in xls, whatever its case.
				if (f.isDirectory()
						|| (fileFullName.endsWith("xls") || fileFullName
								.endsWith("XLS"))) {
					return true;
				}
				return false;

			}

			public String getDescription() {
				return "Excel Files";
			}
		});
		// The chooser is parented to the main application frame rather than to this dialog.
		int retVal = fc.showSaveDialog(CGHUIManager.frame);
		if (retVal == JFileChooser.APPROVE_OPTION) {
			File file = fc.getSelectedFile();
			if (file != null) {
				accepted = true;
				String selectedPath = file.getAbsolutePath();
				// Append the Excel extension when the user did not type it
				if (!selectedPath.endsWith("xls") && !selectedPath.endsWith("XLS")) {
					selectedPath = selectedPath + ".xls";
				}
				final String filePath = selectedPath;
				Thread thread = new Thread() {
					public void run() {
						saveTabularDataToFile(filePath);
					}
				};
				// The write runs on its own low-priority thread, so this method returns true as
				// soon as a file is chosen, before any data is written.
				thread.setPriority(Thread.MIN_PRIORITY);
				thread.start();
			}

		}
		return accepted;
	}

	private void saveTabularDataToFile(String aFileName) {

		FileOutputStream fileOutputStream;
		try {
			fileOutputStream = new FileOutputStream(aFileName);

			BufferedOutputStream stream2 = new BufferedOutputStream(
					fileOutputStream);
			DataOutputStream strm = new DataOutputStream(stream2);

			// The file holds a title line from message 12004, a blank line, a tab-separated header
			// row, then one line per matching row with value, CGH name and expression name. Each
			// line ends with a tab before the newline. writeBytes keeps only the low byte of each
			// char.
			strm.writeBytes(CGHMessages.getMessage(12004) + "\n\n");
			StringBuffer buff = new StringBuffer();

			buff.append(attribForMatching + "\t");
			buff.append(CGHMessages.getMessage(6061) + "\t");
			buff.append(CGHMessages.getMessage(6246) + "\t");

			strm.writeBytes(buff.toString() + "\n");
			for (int index = 0; index < dataArray.length; index++) {
				buff = new StringBuffer();
				MatchedSampleDataObject obj = (MatchedSampleDataObject) dataArray[index];
				if (obj.isMatching()) {
					buff.append(obj.getVal() + "\t" + obj.getCGHName() + "\t"
							+ obj.getExpName() + "\t");
					buff.append("\n");
					strm.writeBytes(buff.toString());
				}
			}
			strm.close();
			stream2.close();
			fileOutputStream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** {@inheritDoc} */
	@Override
	public void setDataInWorkSpace(WorkSpace workSpace) {
		// For each matching row, tempList receives the CGH array and then the expression array,
		// both looked up by id in the selected experiment; list receives only the CGH array.
		ArrayList tempList = new ArrayList();
		Experiment exp = workSpace.getSelectedExperiment();
		ArrayList list = new ArrayList();
		for (int index = 0; index < dataArray.length; index++) {
			MatchedSampleDataObject obj = (MatchedSampleDataObject) dataArray[index];
			if (obj.isMatching()) {
				tempList.add(exp.getArrayById(obj.getcghID()));
				tempList.add(exp.getArrayById(obj.getexpID()));
				list.add(exp.getArrayById(obj.getcghID()));
			}
		}
		// The copy keeps tempList's order, so two matches give cgh1, exp1, cgh2, exp2, with CGH
		// arrays at even indexes and expression arrays at odd ones.
		MicroArrayInfo[] mArrays = new MicroArrayInfo[tempList.size()];
		for (int index = 0; index < mArrays.length; index++) {
			mArrays[index] = (MicroArrayInfo) tempList.get(index);
		}
		// The paired array goes under 20036, and the CGH-only array under 20083.
		workSpace.set(20036, mArrays);
		workSpace.set(20083,
				(MicroArrayInfo[]) list.toArray(new MicroArrayInfo[0]));
	}

}
