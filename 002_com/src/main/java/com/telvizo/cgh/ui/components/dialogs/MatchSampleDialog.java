/*
 * Shows a table of sample pairs read from the workspace and lets the user continue into a
 * follow-up calculation, save the matching rows to a file, or close. createUI must run before
 * showDataInDialog, because it builds the table model, the shared cell renderer and both buttons
 * that showDataInDialog then fills and toggles. showDataInDialog stores the row array in
 * dataArray. Saving and setDataInWorkSpace later read that array and keep only rows whose
 * isMatching() is true. The Continue button picks a command from workspace keys and runs it
 * through a GlassPaneSwingWorker tied to the dialog.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHDialog;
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
import java.util.List;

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
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class MatchSampleDialog extends CGHDialog {
	/**
	 * Shared by all instances and returned unchanged from getDialogSize.
	 */
	private static Dimension size = new Dimension(500,350);
    
    private JTable table;
    private DataModel model;
 
	/**
	 * Header for the first column, read from the workspace in createUI and reused as the first
	 * header of the saved file.
	 */
	private String attribForMatching ;
	
	private JButton continueBtn;

	/**
	 * Rows loaded by showDataInDialog; saving and setDataInWorkSpace iterate it, so they only work
	 * after the dialog has been shown with data.
	 */
	MatchedSampleDataObject[] dataArray;

	/**
	 * One renderer instance is set on every column, so the valid-row list handed to it applies
	 * across the whole table.
	 */
	private CustomCellRenderer renderer;
	
	private JButton cancelBtn ;
    
    public void showDataInDialog(WorkSpace ws) {
    	// The workspace must hold a MatchedSampleDataObject array under this key; the loops below
    	// read its length directly.
    	dataArray = (MatchedSampleDataObject[]) ws.get(CGHWorkspaceKeys.MATCH_SAMPLE_DATA);
    	model.setModelData(dataArray);
    	// Continue starts disabled in getButtonPanel and is switched on only here, when at least
    	// one row matches.
    	if(isMatchingSamplePresent()){
    		continueBtn.setEnabled(true) ;
    	}
    	// A one-shot request: when true, Continue is forced off even if rows match, the Cancel
    	// text changes, and the flag is reset to false so the next showing behaves normally. A
    	// false flag restores the default Cancel text; a missing flag leaves the text alone.
    	Boolean flag = (Boolean)ws.get(CGHWorkspaceKeys.DISABLE_CONTINUE_BTN_IN_MATCHED_SAMPLE_DLG);
    	if(flag != null )
    	{
    		if (flag)
    		{
    			continueBtn.setEnabled(false);
    			cancelBtn.setText(getLiteral(5122));
    			ws.set(CGHWorkspaceKeys.DISABLE_CONTINUE_BTN_IN_MATCHED_SAMPLE_DLG,false);
    		}
    		else
    		{
    			cancelBtn.setText(getLiteral(5123));
    		}
    	}
    	// Collects the indices of matching rows for the renderer; if only rows 0 and 2 match, the
    	// list is [0, 2].
    	ArrayList<Integer> arr = new ArrayList<Integer>();
    	for (int i = 0; i < dataArray.length; i++) {
			if (dataArray[i].isMatching() == true){
				arr.add(i);
			}
		}
    	renderer.setValidList(arr);
    }
    
    private boolean isMatchingSamplePresent() {
    	for (int i = 0; i < dataArray.length; i++) {
			if (dataArray[i].isMatching() == true){
				return true;
			}
		}
   		return false;
	}

	/**
	 * Builds a three-column table: the matching attribute, then two localized headers, the same
	 * three that head the saved file.
	 */
	public void createUI(JPanel panel) {
        panel.setLayout(new GridBagLayout());
        dlg.setResizable(true);
		dlg.getRootPane().setJMenuBar(getMenuBarForDialog());
        table = new JTable();
        attribForMatching = (String) WorkSpace.getInstance().get(CGHWorkspaceKeys.SELECTED_ATTRIBUTE_FOR_MATCHING);
        model = new DataModel(
        		new String[] { attribForMatching ,CGHMessages.getMessage(6061), CGHMessages
								.getMessage(6246) });
        table.setModel(model);
        JScrollPane scrollPane = new JScrollPane(table);
        table.setPreferredScrollableViewportSize(new Dimension(400, 150));
        table.getTableHeader().setReorderingAllowed(false);
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        TableColumnModel tableColumnModel = table.getColumnModel();
        TableColumn column;
        int columnCount = table.getColumnCount();
        renderer = new CustomCellRenderer();
        for (int i = 0; i < columnCount; i++) {
			column = tableColumnModel.getColumn(i);
			column.setCellRenderer(renderer);
			column.setHeaderRenderer(new CGHHeaderRenderer(false));
			column.setMinWidth(100);
		}
        // The scroll pane's weighty of 10 against the button row's 0 gives it all extra vertical
        // space when the resizable dialog grows.
        panel.add(scrollPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 10.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(10, 10, 5, 10), 0, 0));
        GridBagConstraints gridBagConstraints = new GridBagConstraints(0, 1, 1,
                1, 1.0, 0.0, GridBagConstraints.EAST,
                GridBagConstraints.NONE, new Insets(5, 10, 10, 10), 0, 0);
        panel.add(this.getButtonPanel(), gridBagConstraints);
    }

    private JPanel getButtonPanel() {
        JPanel p = new JPanel();
        
        // 1st row.
        continueBtn = new JButton(getLiteral(12015));
        continueBtn.setEnabled(false);
        GridBagConstraints gc = new GridBagConstraints(0,0,1,1,1.0,0.0,
             GridBagConstraints.EAST,GridBagConstraints.NONE,new Insets(0,0,0,0),0,0);
        p.add(continueBtn,gc);
        cancelBtn = new JButton();
        cancelBtn.setText(getLiteral(5123));
        GridBagConstraints gc2 = new GridBagConstraints(1,0,1,1,1.0,0.0,
                GridBagConstraints.EAST,GridBagConstraints.NONE,new Insets(0,0,0,10),0,0);
           p.add(cancelBtn,gc2);
        
        // The command is chosen inside the worker from MATCHED_SAMPLE_CALLED_BY: "CORRELATION"
        // runs CORRELATION_CALC, "ENRICHMENT" runs the command name stored under
        // ENRICHMENT_COMMAND, and any other value, including null, runs nothing.
        continueBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	GlassPaneSwingWorker cst = new GlassPaneSwingWorker(dlg) {
					@Override
					public Object doConstruct() {
						Object o = WorkSpace.getInstance().get(CGHWorkspaceKeys.MATCHED_SAMPLE_CALLED_BY);
						if (o != null && "CORRELATION".equals(o)) {
							MatchSampleDialog.this
									.callCommand("CORRELATION_CALC");
							
						}else if (o != null && "ENRICHMENT".equals(o)) {
							String command = (String) WorkSpace.getInstance().get(CGHWorkspaceKeys.ENRICHMENT_COMMAND);
							MatchSampleDialog.this
							.callCommand(command);
						}
						return null;
					}
				};
				cst.start();
            }
        });
        cancelBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	MatchSampleDialog.this.close();
            }
        });
        return p;
    }

    /**
     * @see com.telvizo.cgh.application.framework.CGHDialog#getDialogSize()
     */
    public Dimension getDialogSize() {
        return size;
    }

    /**
     * @see com.telvizo.cgh.application.framework.CGHDialog#setDialogTitle()
     */
    public String setDialogTitle() {
        return "Matched Sample";
    }

    /**
     * @see com.telvizo.cgh.application.framework.CGHDialog#dialogClosing()
     */
    public void dialogClosing() {
    }

    /**
     * @see com.telvizo.cgh.application.framework.CGHDialog#dialogClosed()
     */
    public void dialogClosed() {
    }
    
    public boolean closeOnSuccess(){
    	return true;
    }
    
    /**
     * Adds an Edit menu whose single item, also reachable with Ctrl+S, opens the save chooser; the
     * chooser's return value is not used.
     */
    private JMenuBar getMenuBarForDialog() {
		JMenuBar menuBar = new JMenuBar();
		JMenu editMenu = new JMenu();
		editMenu.setText("Edit");
		editMenu.setMnemonic('E');
		editMenu.setBackground(Color.lightGray) ;
		menuBar.add(editMenu) ;
		JMenuItem saveTableData = new JMenuItem();
		saveTableData.setMnemonic('S');
		saveTableData.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S,
				InputEvent.CTRL_DOWN_MASK, false));

		saveTableData.setText("Save Table Data");
		saveTableData.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				// call file chooser dialog.
				popupFileChooser();
			}
		});
		editMenu.add(saveTableData);
		return menuBar;
    }
    
    /**
     * Lets the user pick one target file and starts the save on a separate minimum-priority thread
     * so writing does not hold up the event thread. Returns true once that thread is started,
     * which says nothing about whether the write succeeded, and false when the chooser is
     * cancelled.
     */
    private boolean popupFileChooser() {
		boolean success = false;
		final JFileChooser fileChooser = new JFileChooser();
		fileChooser.setApproveButtonText(getLiteral(5022));
		fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fileChooser.setMultiSelectionEnabled(false);
		// Lists directories, so the user can navigate, and files whose lower-cased name ends in
		// "xls".
		fileChooser.setFileFilter(new FileFilter() {
			public boolean accept(File f) {
				String s = f.getName().toLowerCase();
				if (f.isDirectory() || s.endsWith("xls") || s.endsWith("XLS")) {
					return true;
				}
				return false;
			}

			public String getDescription() {
				return "Excel Files";
			}
		});

		if (fileChooser.showSaveDialog(dlg) == JFileChooser.APPROVE_OPTION){
			final File fl = fileChooser.getSelectedFile();
			if (fl != null) {
				final String filepath = fl.getAbsolutePath();
				String name = filepath;
				// The extension is added only when missing: "/tmp/out" becomes "/tmp/out.xls",
				// while "report.XLS" is kept as typed.
				if (!filepath.endsWith("xls") && !filepath.endsWith("XLS")) {
					// append '.xls' to the file to make it save
					// in xls format
					name = filepath + ".xls";
				}
				final String target = name;
				Thread thread = new Thread() {
					public void run() {
						saveTabularDataToFile(target);
					}
				};
				thread.setPriority(Thread.MIN_PRIORITY);
				thread.start();
				success = true;
			}
		}
		return success;
	}
    
    /**
     * Writes a title line and a blank line, then the three column headers, then one line per
     * matching row holding value, CGH name and experiment name. Every field, including the last,
     * is followed by a tab. Non-matching rows are skipped. writeBytes keeps only the low eight
     * bits of each character. Failures are printed as stack traces and are not reported to the
     * user.
     */
    private void saveTabularDataToFile(String fileName) {
		try {
			FileOutputStream fos = new FileOutputStream(fileName);
			BufferedOutputStream bos = new BufferedOutputStream(fos);
			DataOutputStream dos = new DataOutputStream(bos);

			/**
			 * 1st line : table title
			 */
			dos.writeBytes(CGHMessages.getMessage(12004) + "\n\n");
			StringBuilder sb;
			sb = new StringBuilder();
			sb.append(attribForMatching + "\t");
			sb.append(CGHMessages.getMessage(6061) + "\t");
			sb.append(CGHMessages.getMessage(6246) + "\t");
			dos.writeBytes(sb.toString() + "\n");
			for (int i = 0; i < dataArray.length; i++) {
				sb = new StringBuilder();
				MatchedSampleDataObject data =  dataArray[i];
				if (data.isMatching()) {
					sb.append(data.getVal()+"\t"
							+ data.getCGHName()+"\t"
							+ data.getExpName()+"\t");
					sb.append("\n");
					dos.writeBytes(sb.toString());
				}
			}
			dos.close();
			bos.close();
			fos.close();

		} catch (FileNotFoundException fne) {
			fne.printStackTrace();
		} catch (IOException ie1) {
			ie1.printStackTrace();
		}
	}

	/**
	 * For each matching row, the CGH array and then the experiment array go into one list, and the
	 * CGH array alone into a second. Two matching rows give [cgh0, exp0, cgh1, exp1] under
	 * CORRELATION_SAMPLES and [cgh0, cgh1] under CORRELATION_CGH_SAMPLES. Needs a selected
	 * experiment and a loaded dataArray.
	 */
	public void setDataInWorkSpace(WorkSpace ws) {
		List<MicroArrayInfo> matchedArrays = new ArrayList<MicroArrayInfo>();
		Experiment exp = ws.getSelectedExperiment();
		List<MicroArrayInfo> matchedCghArrays = new ArrayList<MicroArrayInfo>();
		for (int i = 0; i < dataArray.length; i++) {
			MatchedSampleDataObject element = dataArray[i];
			if (element.isMatching()) {
				matchedArrays.add(exp.getArrayById(element.getcghID()));
				matchedArrays.add(exp.getArrayById(element.getexpID()));
				matchedCghArrays.add(exp.getArrayById(element.getcghID()));
			}
		}

		MicroArrayInfo[] m = new MicroArrayInfo[matchedArrays.size()];
		for (int i = 0; i < m.length; i++) {
			m[i] = matchedArrays.get(i);
		}
		ws.set(CGHWorkspaceKeys.CORRELATION_SAMPLES, m);
		ws.set(CGHWorkspaceKeys.CORRELATION_CGH_SAMPLES, matchedCghArrays.toArray(new MicroArrayInfo[0]));
	}
}
