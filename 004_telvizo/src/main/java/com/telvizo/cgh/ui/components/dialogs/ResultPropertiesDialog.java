package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.AbstractExperimentalCondition;
import com.telvizo.cgh.dal.entity.CombinedMicroArray;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class ResultPropertiesDialog extends CGHDialog
{

	/**
	 * Object used to log messages of this class
	 */
	private static Logger objLogger = Logger.getLogger(ResultPropertiesDialog.class.getName());
	
	/**
	 * Vector to store the values for each rows in the table
	 */
	private Vector rowValues;
	
	/**
	 * Table to display the details of an experiment result 
	 */
	private JTable attributeTable;
	
	/**
	 * id of the experiment result selected  
	 */
	private String id;
	/** 
	 * Name of the dialog box 
	 */
	private String dialogTitle = null;
	/** 
	 * Dialog box to display the image(heat map) 
	 */
	private JDialog dialog = null;
	/** 
	 * Image icon object used to display image(heat map) 
	 */
	private ImageIcon icon = null;
	/** 
	 * Experiment Result object for the selected result 
	 */
	private AbstractExperimentalCondition resultCondition = null;
	/** 
	 * Text area object for editing the description of the result  
	 */
	private JTextArea area = null;
	/** 
	 * Button to allow the modifications made by the user to be saved permanently to the data store 
	 */
	private JButton saveButton = null;
	/** 
	 * Experiment object for the selected Experiment Result  
	 */
	private Experiment expt = null;
	
	/**
	 * Collects the data to be displayed on the dialog box
	 *
	 */
	public void init()
	{

		// WorkSpace instance
		WorkSpace wksInstance = WorkSpace.getInstance();
		// Workspace slot 0 holds the selected tree paths; only the first one is used.
		TreePath[] paths = (TreePath[])wksInstance.get(CGHWorkspaceKeys.SELECTED_NODE);
		
		// get the first selected treepath
		TreePath treePath = paths[0];
		
		if(treePath == null)
			return;
		
		CGHDefaultMutableTreeNode treeNode = (CGHDefaultMutableTreeNode)treePath.getLastPathComponent();
		id = treeNode.getId();
		
		//Experiment Manager object
		WorkSpace wks = WorkSpace.getInstance();
		// The experiment node is the grandparent of the selected result node, so the result must
		// sit two levels below its experiment in the tree.
		expt = wks.getExperiments().getExperimentById(((CGHDefaultMutableTreeNode)(treeNode.getParent()).getParent()).getId());
		resultCondition = expt.getExperimentResultList().getExperimentalCondition(id);
		dialogTitle = expt.getExperimentResultList().getResultName(id);
		//get the attribute names for the fields filled
		Vector fields = AbstractExperimentalCondition.createTableVectorFromFields(resultCondition);
		rowValues = fields;
		
		
	}
	/**
	 * The dialog box is not closed automatically on success
	 */
	public boolean closeOnSuccess()
	{
		// Returning false keeps the dialog open after a successful action; it is closed only
		// through the cancel button.
		return false;
	}
	/**
	 * Method is executed when the dialog which is displayed is closed 
	 */
	public void dialogClosed()
	{
	
	}
	/**
	 * Method is executed when the dialog which is displayed is being closed 
	 */
	public void dialogClosing()
	{
	
	}
	/**
	 * Gets the size of the dialog box to be displayed
	 * @return Size of the dialog box
	 */
	public Dimension getDialogSize()
	{
		return new Dimension(420, 500);
	}
	/**
	 * Set the data into the workspace prior when the OK button is clicked
	 */
	public void setDataInWorkSpace(WorkSpace workSpace){}
	/**
	 * The title of the dialog box to be displayed 
	 */
	public String setDialogTitle()
	{
		return null;
	}
	/**
	 * Initializes and displays the data in the dialog box  
	 */
	public void showDataInDialog(WorkSpace workSpace){}
	/**
	 * Creates the components for the dialog box  
	 */
	public void createUI(JPanel panel)
	{
		// init must run first; it fills expt, resultCondition, id and rowValues used by the rest
		// of this method.
		init();
		
		// Table to display the details of the selected result
		this.attributeTable = new JTable();
		// Model for the table
		DefaultTableModel tableModel = new DefaultTableModel()
				{
					// The table is read-only; only the description area can be edited.
					public boolean isCellEditable(int rowIndex, int mColIndex)
					{
						return false;
					}
				};
		// Add the column headers
		tableModel.addColumn(getLiteral(30511));
		tableModel.addColumn(getLiteral(30512));
		
		// A single array is reused for every row; addRow copies its contents into the model, so
		// overwriting it on the next pass does not change rows already added.
		Object[] rowData = new Object[2];
		// Array List to store the names of the arrays which have changed
		ArrayList<String> changeArrayList = new ArrayList<String>();
		
		// uncombine replicate arrays
		ArrayList expArrays = uncombineReplicateArrays(expt.getArrays());
		// Combined replicates are expanded first so that selected names are compared against the
		// member arrays; a null or empty array list leaves changeArrayList empty and nothing is
		// highlighted.
		if(expArrays != null && expArrays.size() > 0)
		{
			String[] selArrays = resultCondition.getSelArrayNames();
			ArrayList<String> selList = new ArrayList<String>();
			for(int i=0; i<expArrays.size(); i++)
			{
				selList.add(((MicroArrayInfo)expArrays.get(i)).getName());
			}
			for(int i=0; i<selArrays.length; i++)
			{
				// A selected array is marked as changed when it is no longer among the
				// experiment's arrays, or when the experiment's genome build differs from the one
				// stored with the result; in that case every selected array is marked.
				if(!selList.contains(selArrays[i]) || !expt.getGenomeBuild().equals(resultCondition.getGenomeBuild())) 
				{
					changeArrayList.add(selArrays[i]);
				}
			}
		}
		if(rowValues != null && rowValues.size() > 0)
		{
			for(int i = 0; i < rowValues.size()-1; i++)
			{
				rowData[0] = rowValues.get(i);
				// rowValues holds names and values alternately; the pre-increment here takes the
				// value, so each pass consumes one pair. With six entries the rows are (0,1),
				// (2,3), (4,5); a trailing unpaired name is never shown because the loop stops at
				// size minus one.
				rowData[1] = rowValues.get(++i);
				// if feature filter is not applied set the filter value to OFF
				if(rowData[0].toString().equalsIgnoreCase("Feature Filter"))
				{
					// The filter value is forced to OFF when the result has no feature filter flag
					// or the experiment's CGH version counts as old, whatever value the fields
					// carried.
					if(!(resultCondition.getFeatureFilterFlag()) || (CGHUtil.isOldVersion(expt.getCghVersion()))) 
						rowData[1]= "OFF";
				}
				else if (rowData[0].toString().equalsIgnoreCase(CGHMessages.getMessage(30547)))
				{
					if(!(resultCondition.getFeatureFilterFlag()) || (CGHUtil.isOldVersion(expt.getCghVersion())))
						rowData[1] = "Not Applicable";
				}
				tableModel.addRow(rowData);
			}
		}
		this.attributeTable.setModel(tableModel);
		this.attributeTable.getTableHeader().setReorderingAllowed(false);
		CGHUtil.setHeaderRendererForTable(attributeTable, true);
		// Only the value column gets the highlighting renderer; the name column keeps the default.
		this.attributeTable.getColumnModel().getColumn(1).setCellRenderer(new ResultTableRenderer(changeArrayList));


		JScrollPane scrollTable = new JScrollPane(attributeTable);
		scrollTable.setBorder(BorderFactory.createLoweredBevelBorder());
		scrollTable.setPreferredSize(new Dimension(400, 300));

		JPanel buttonPanel = new JPanel();
		JButton showButton = new JButton(getLiteral(30516));
		showButton.setMnemonic('I');		
		showButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent ae){
				showImage();

			}
		});
		saveButton = new JButton(getLiteral(30524));
		saveButton.setMnemonic('S');
		// Save stays disabled until a key is typed in the description area.
		saveButton.setEnabled(false);
		saveButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				if(resultCondition != null && area != null && area.getText() != null)
				{
					// A description equal to the stored one is not saved again; the button is just
					// disabled.
					if((resultCondition.getDescription() != null) && (resultCondition.getDescription().equals(area.getText())))
					{
						saveButton.setEnabled(false);
						return;

					}

					WorkSpace wksInstance = WorkSpace.getInstance();
					// The period passed to the save comes from the application context held in
					// workspace slot 21185, which must hold an Integer.
					String period = CGHUtil.getApplicationContextName(((Integer)wksInstance.get(CGHWorkspaceKeys.APPLICATION_CONTEXT)).intValue());
					// The description is set on the result before the tree path is checked, so an
					// early return below leaves the change in memory but not saved.
					String oldDescription = resultCondition.getDescription();
					resultCondition.setDescription(area.getText());

					TreePath[] paths = (TreePath[])wksInstance.get(CGHWorkspaceKeys.SELECTED_NODE);

					// get the first selected treepath
					TreePath treePath = paths[0];

					if(treePath == null)
						return;

					CGHDefaultMutableTreeNode treeNode = (CGHDefaultMutableTreeNode)treePath.getLastPathComponent();
					// The experiment is looked up again from the current selection rather than
					// using expt.
					Experiment experiment = wksInstance.getExperiments().getExperimentById(((CGHDefaultMutableTreeNode)(treeNode.getParent()).getParent()).getId());
					if(experiment!=null){
						try {
							experiment.saveExperimentalCondition(id,resultCondition,period);
							// Save is disabled only after a successful save; on failure it stays
							// enabled so the user can retry.
							saveButton.setEnabled(false);
						} catch (CGHException e1) {
							e1.printStackTrace();
							objLogger.debug(CGHUtil.getDebugMsg(1131, "doJob"));
							resultCondition.setDescription(oldDescription);
							JOptionPane.showMessageDialog(CGHUIManager.frame, "The description could not be saved.", getLiteral(7001),
									JOptionPane.ERROR_MESSAGE);
						}
					}

				}
			}
		});
		buttonPanel.add(saveButton);
		JButton cancelButton = new JButton(getLiteral(30513));
		cancelButton.setMnemonic('C');
		cancelButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				dlg.dispose();
			}
		});
		buttonPanel.add(cancelButton);
		
		panel.setLayout(new GridBagLayout());
		// The description area takes rows 0 to 1, the table rows 2 to 8 and the buttons rows 9 to
		// 10; the weights give the table most of the extra height and the buttons none.
		panel.add(getAreaPanel(), new GridBagConstraints(0, 0, 1, 2, 1.0, 0.3, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
		panel.add(scrollTable, new GridBagConstraints(0, 2, 1, 7, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
		panel.add(buttonPanel, new GridBagConstraints(0, 9, 1, 2, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
		
		dlg.setTitle(getLiteral(30514)+" \""+dialogTitle+"\"");
		dlg.setResizable(true);
		
	}
	/**
	 * Creates the panel where description of the result is displayed in the form of text
	 * @return JPanel - Panel where description is displayed 
	 */
	private JPanel getAreaPanel()
	{
		area = new JTextArea();
		area.setBorder(new BevelBorder(BevelBorder.LOWERED));
		area.setLineWrap(true);
		area.setWrapStyleWord(true);
		if(resultCondition != null)
			area.setText(resultCondition.getDescription());
		JScrollPane scroll = new JScrollPane(area, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		area.addKeyListener(new KeyListener() {

			public void keyTyped(KeyEvent e) {
				if(saveButton != null)
					saveButton.setEnabled(true);
			}

			public void keyPressed(KeyEvent e) {
			}

			public void keyReleased(KeyEvent e) {
			}
			
		});
		JPanel aPanel = new JPanel(new BorderLayout(2, 2));
		aPanel.setBorder(new TitledBorder(getLiteral(30515)));
		aPanel.add(scroll, BorderLayout.CENTER);
		return aPanel;
	
	}
	/**
	 * Displays the image(heat map) of the experiment result by extracting the image from the data store
	 */
	private void showImage()
	{
		// The image dialog is modal, so setVisible blocks until it is closed.
		dialog = new JDialog(CGHUIManager.frame, "Result Image for \""+dialogTitle+"\"", true);
		dialog.setResizable(true);
		dialog.setLayout(new BorderLayout());
		try{
			// The heat map is read from the data store each time the button is pressed.
			icon = (ImageIcon)PersistenceManager.getReference().getValue("ExperimentResult", id, "image.png", null);
		}
		catch(CGHException ex)
		{
			objLogger.fatal(new CGHException(1001, ex).toString());
		}
		catch(IncompleteImportException ex)
		{
			objLogger.fatal(new CGHException(1001, ex).toString());
		}
		
		// icon keeps the last loaded image; if a later load throws, the earlier image is still
		// shown.
		if(icon != null)
		{
			JLabel tmpLabel = new JLabel(icon);
			tmpLabel.setBorder(new TitledBorder(""));
			dialog.add(new JScrollPane(tmpLabel), BorderLayout.CENTER);
			JButton closeBtn = new JButton(getLiteral(30513));
			closeBtn.setMnemonic('C');
			closeBtn.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent ac)
				{
					dialog.dispose();
				}
			});
			JPanel tmpPanel = new JPanel();
			tmpPanel.add(closeBtn);
			dialog.add(tmpPanel, BorderLayout.SOUTH);
			dialog.setSize(new Dimension(1080, 768));
			dialog.setLocationRelativeTo(null);
			dialog.setVisible(true);		
		}
		else
		{
			JOptionPane.showMessageDialog(CGHUIManager.frame, "Image not available." , getLiteral(7001),
					JOptionPane.WARNING_MESSAGE);
			objLogger.error(new CGHException(50002).toString());
		}	
		
	}
	
	/**
	 * A wrapper method, which replaces combined replicates by their member arrays.
	 * @param expArrays
	 * @return ArrayList - list MicroArrayInfo objects
	 */
	public ArrayList uncombineReplicateArrays(MicroArrayInfo[] expArrays)
	{
		// Null is returned for a null or empty input, not an empty list; callers check for null.
		if(expArrays == null || expArrays.length <= 0) 
			return null;
		ArrayList<MicroArrayInfo> uncomArrList = new ArrayList<MicroArrayInfo>();
		for(MicroArrayInfo arr : expArrays)
		{
			if(arr.getArray() instanceof CombinedMicroArray)
			{
				ArrayList memberArrays = ((CombinedMicroArray)arr.getArray()).getMicroArrayInfoList();
				int size = memberArrays.size();
				for(int i=0; i<size; i++)
				{
					MicroArrayInfo each = (MicroArrayInfo)memberArrays.get(i);
					// Members shared by several combined replicates are added once; plain arrays
					// are added without this check.
					if(!uncomArrList.contains(each))
						uncomArrList.add(each);
				}
			}
			else
				uncomArrList.add(arr);
		}
		return uncomArrList;
	}
	
	
	static class ResultTableRenderer extends DefaultTableCellRenderer
	{
		/**
		 * Array List object to hold the names of arrays which have changed
		 */
		private ArrayList<String> changeArrayList = null;
		
		/**
		 * Constructor 
		 * @param list -  ArrayList object which contains the array names
		 */
		public ResultTableRenderer(ArrayList<String> list)
		{
			super();
			this.changeArrayList = list;
		}
		/**
		 * Overrides the getTableCellRendererComponent() method which sets a different color to the array if it has changed 
		 * 
		 */
		public Component getTableCellRendererComponent(JTable table,Object value,boolean isSelected,boolean hasFocus,int rowIndex,int vColIndex)
		{
			if(changeArrayList != null && changeArrayList.size() > 0)
			{
				for(String s : changeArrayList)
				{
					// Only the part before the first "%" of each stored name is compared with the
					// cell value, so a changed name such as "A1%x" highlights a cell showing "A1".
					if(value.equals(s.split("%")[0]))
					{
						// A fresh label is returned instead of this renderer, so highlighted cells
						// do not show selection or focus styling.
						JLabel label = new JLabel(value.toString());
						label.setForeground(Color.RED);
						return label;
					}
				}
			}
			return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, rowIndex, vColIndex);
		}
	}
	
}
