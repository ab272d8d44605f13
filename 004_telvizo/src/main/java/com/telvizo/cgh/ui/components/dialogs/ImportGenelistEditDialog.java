/*
 * Lets the user name each gene list before the files chosen earlier are imported. createUI reads
 * the File array from WorkSpace key 10015 and fills a one-column table with one row per file,
 * named after the file without path or extension. The OK button runs okButton_actionPerformed on a
 * background thread. That method checks every name is non-empty, unique and not already a gene
 * list, and checks every file still exists. Only then does it read each file line by line into a
 * GeneList, save it, add it to the workspace's gene list collection and run POST_IMPORT_GENELIST.
 * Row i of the table always pairs with headers[i].
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.GeneList;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;

import org.apache.log4j.Logger;

/**
 * 
 * DialogBox to Edit the GeneList
 * 
 * 
 */
public class ImportGenelistEditDialog extends CGHDialog{


	static private Logger objLogger = Logger.getLogger(ImportGenelistEditDialog.class.getName());	

	GridBagLayout bottomGridBagLayout = new GridBagLayout();
	GridBagLayout topGridBagLayout = new GridBagLayout();

	//bottom
	JButton cancelBtn = new JButton();
	JButton okButton = new JButton();
	JCheckBox cbTrimNames = new JCheckBox();

	//top
	JLabel titleLabel = new JLabel();

	// bottom
	JPanel bottomPanel = new JPanel();

	// middle
	JScrollPane tableScrollPane = new JScrollPane();
	JTable experimentTable = new JTable();

	//help
	JTextArea helpText = new JTextArea();
	String helpString =  "CGH Analytics will create a table from the data being imported. By default, the file name shown for each imported file will be used as a column header for that array's data.  However, you can use this dialog to edit the usually cryptic file names and supply your own more resonable headers. Additionally, you can specify that an array is dye-flipped.  In this caseThe ratios will be inverted so comparisons can be made, but dye-flip pairswill not be combined.";

	/**
	 * Filled from the workspace in createUI and read by the OK handler; cancel sets it to null.
	 */
	File[] headers = null;
	int[]  polarities= null;

	String[] buildNames = {"hg16","hg17"};


	public Dimension getDialogSize()
	{
		return new Dimension(500,300);
	}

	public String setDialogTitle()
	{
		return CGHMessages.getMessage(10033);
	}
	public void dialogClosing()
	{
	}
	public void dialogClosed()
	{
	}
	public boolean closeOnSuccess()
	{
		return true;
	}
	public void setDataInWorkSpace(WorkSpace ws)
	{
	}
	public void showDataInDialog(WorkSpace ws)
	{
	}



	//Component initialization
	public void createUI(JPanel mainPanel)
	{

		// With no files the method returns before any component is added, so the dialog shows an
		// empty panel and no OK button.
		headers = (File[])WorkSpace.getInstance().get(10015);
		if(headers==null || headers.length==0)
		{
			return;
		}

		editColumnsDialog(headers);

		mainPanel.setLayout(topGridBagLayout);

		///////////////////////////
		okButton.setHorizontalTextPosition(SwingConstants.CENTER);
		okButton.setText(CGHMessages.getMessage(5122));
		this.setDefaultButton(okButton);
		// The OK work runs on a new minimum-priority thread rather than in the listener, so
		// reading and saving files does not hold up the listener's thread.
		okButton.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				Thread th = new Thread()
				{
				  public void run()
				  {
					okButton_actionPerformed();
				  }
				};
				th.setPriority(Thread.MIN_PRIORITY);
				th.start();
			}
		});



		////////////////////////////////////////////

		bottomPanel.setLayout(bottomGridBagLayout);

		// Middle
		experimentTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		experimentTable.setCellSelectionEnabled(true);

		cancelBtn.setText(CGHMessages.getMessage(5123));
		cancelBtn.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				cancelBtn_actionPerformed(e);
			}
		});

		titleLabel.setFont(new java.awt.Font("Dialog", 1, 16));
		titleLabel.setText(CGHMessages.getMessage(10036));


		//help
		helpText.setBackground(new Color(255,255,225));
		helpText.setText(helpString);
		helpText.setEditable(false);
		helpText.setLineWrap(true);
		helpText.setWrapStyleWord(true);
		cbTrimNames.setDoubleBuffered(true);
		cbTrimNames.setText("Trim Barcodes");
		cbTrimNames.setVisible(false);

		cbTrimNames.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{

			}
		});

		////////////////////////////////



		mainPanel.add(tableScrollPane, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

		// The table goes into the scroll pane's viewport, so a long file list scrolls instead of
		// stretching the dialog.
		tableScrollPane.getViewport().add(experimentTable, null);
		mainPanel.add(bottomPanel, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

		bottomPanel.add(okButton, new GridBagConstraints(3, 0, 1, 1, 1.0, 1.0,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 0, 5,0), 0, 0));
		bottomPanel.add(cancelBtn, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0,GridBagConstraints.SOUTH, GridBagConstraints.NONE, new Insets(0, 5, 5,5), 0, 0));
		bottomPanel.add(cbTrimNames, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 0,5), 0, 0));


		mainPanel.add(titleLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,GridBagConstraints.WEST, GridBagConstraints.NONE,new Insets(5, 5, 5, 5), 0, 0)); 


	}

	//Listeners

	void okButton_actionPerformed( )

	{
		WorkSpace ws = WorkSpace.getInstance();
		// Disabling the dialog blocks a second OK press while this runs; every early return below
		// re-enables it.
		this.getDialogInstance().setEnabled(false);

		// force the datatable to update; just in case the text they entered didn't take
		try
		{
			// Committing the active cell editor first means the checks read the text the user
			// typed, not the cell's previous value.
			int k = experimentTable.getEditingRow();
			int m = experimentTable.getEditingColumn();
			TableCellEditor tce = experimentTable.getCellEditor(k,m);
			tce.stopCellEditing();
		}
		catch(Exception eee)
		{
			// no cell is being edited
		}


		// ensures all entered names are non-null
		// ensures all entered names are unique
		HashMap temp = new HashMap();
		for(int i=0;i<headers.length;i++)
		{
			String name = (String) experimentTable.getValueAt(i, 0);
			if (name == null || name.trim().length() == 0)
			{
				JOptionPane.showMessageDialog(CGHUIManager.frame,
					CGHMessages.getMessage(6008));
				this.getDialogInstance().setEnabled(true);
				return;
			}
			if (temp.get(name) != null)
			{
				String[] duplicate =
				{
					name };
				JOptionPane.showMessageDialog(CGHUIManager.frame,
					CGHMessages.getPattern(10008, duplicate));
				this.getDialogInstance().setEnabled(true);
				return;
			}
			temp.put(name, name);

			// ensures the GeneList name does not exist
			GeneList gList = ws.getListOfGeneList().getGeneListByName(name);
			if ( gList != null )
			{
				String[] duplicate =
				{
					name };
				JOptionPane.showMessageDialog(CGHUIManager.frame,
					CGHMessages.getPattern(10037, duplicate));
				this.getDialogInstance().setEnabled(true);
				return;
			}
		}

		File[] files = headers;

		if(files!=null)
		{
			for( int i=0; i<files.length; i++ )
			{
				// A missing file stops the import before any list is saved, as the name checks do.
				if(!files[i].exists())
				{
					objLogger.fatal("File "+files[i].getAbsolutePath()+" not found.");
					String[] args ={files[i].getAbsolutePath()};
					JOptionPane.showMessageDialog(CGHUIManager.frame,
									CGHMessages.getPattern(10005, args));
					this.getDialogInstance().setEnabled(true);
					return;
				}
			}
			// Lists are built and saved one file at a time, so a failure on the third file leaves
			// the first two saved and added to the workspace.
			for( int i=0; i<files.length; i++ )
			{
			GeneList geneList = new GeneList();

			// set the name
			geneList.setName( experimentTable.getValueAt(i, 0 ).toString() );


			// assign unique id
			geneList.setId(CGHUtil.getUniqueId(geneList));

			// default coloring
			geneList.setGeneListColor( Color.RED );

			// set the gene list data
			ArrayList list = new ArrayList();
			// If the file cannot be read the error is reported and the gene list is not saved.
			try {
			   // Each line becomes one entry in the list, blank lines included, with the line
			   // terminator stripped by readLine.
			   BufferedReader in = new BufferedReader(new FileReader(files[i]));
			   String str;
			   str = in.readLine();
			   while (str != null) {
				   list.add(str);
				   str = in.readLine();
			   }
			   in.close();
		     } catch (IOException ioe) {
		    	 //IOException occurred during opening of the GeneList file
		    	 String msg = (new CGHException( 1001, ioe)).toString();
		    	 objLogger.fatal(msg);
		    	 JOptionPane.showMessageDialog(CGHUIManager.frame, msg);
		    	 this.getDialogInstance().setEnabled(true);
		    	 return;
		     }
			geneList.setGeneList(list);
			try
				{
					// A failed save is reported and the list is not added to the workspace.
					geneList.save();
				}
				catch( CGHException ce )
				{
					// Lists saved in earlier iterations stay saved when a later save fails.
					String msg = ce.toString();
					objLogger.fatal(msg);
					JOptionPane.showMessageDialog(CGHUIManager.frame, msg);
					this.getDialogInstance().setEnabled(true);
					return;
				}

				// add to workspace
				ws.getListOfGeneList().addGeneList(geneList);
				// The command runs after each list is added to the workspace, once per imported
				// file.
				callCommand("POST_IMPORT_GENELIST");

				close();
			}

		}
		else
		{
			objLogger.fatal("Selected file is null.");
			JOptionPane.showMessageDialog(CGHUIManager.frame,
						CGHMessages.getMessage(10034));
		}

	}



	void cancelBtn_actionPerformed(ActionEvent e)
	{
		// Clearing headers before closing drops the file selection taken from the workspace.
		this.headers = null;
		close();
	}

// **************************************************************************
// Methods
// **************************************************************************


	public void editColumnsDialog(File[] title)
	{
		int headersCount = title.length;

		if( headersCount < 0 )
		{
			headersCount = 0;
		}
		// The model is fixed at one row per file and one column. Its size cannot change later, so
		// the OK loop's row indices line up with headers.
		experimentTable.setModel( new MyTableModel( headersCount,1 ) );
		experimentTable.setRowHeight( 20 );

		experimentTable.getColumnModel().getColumn(0).setHeaderValue("Name");
		for( int i=0; i<title.length; i++ )
		{
			// one row per file, named after the file
			String n = title[i].getName();
			// Each cell starts as a default that the user can overwrite; getName already drops the
			// directory part.
			experimentTable.setValueAt(getNameWithoutPath(n),i,0);
		}
	}


	/**
	 * Strips everything up to the last platform separator, then everything from the last dot. With
	 * the separator "/", "data/genes.v2.txt" becomes "genes.v2". A name like ".txt" becomes "",
	 * which the OK handler later rejects as empty. null is returned unchanged.
	 */
	public String getNameWithoutPath( String n )
	{
		String tmp = n;
		if( n != null )
		{
			// get the name by removing the path bits
			int j = n.lastIndexOf( System.getProperty( "file.separator" ) );

			if( j > -1 )
			{
				tmp = n.substring( j+1 );
			}
			else
			{
				tmp = n;
			}

			// get rid of the extension, if it exists
			j = tmp.lastIndexOf( "." );
			if( j > -1 )
			{
				tmp = tmp.substring( 0, j );
			}

		}
		return tmp;
	}


	/**
	 * Table model backed by a fixed array sized at construction. Every cell is editable so the
	 * user can type over the suggested names.
	 */
	static class MyTableModel extends AbstractTableModel
	{
		Object[][] table = null;
		int nCols = 0;
		int nRows = 0;
		MyTableModel(int row, int col)
	{
	    table = new Object[row][col];
	    nRows = row;
	    nCols = col;
	    }

	    public boolean isCellEditable(int nRow, int nCol)
	    {
		return true;
	    }

	    public int getColumnCount()
	    {
		return nCols;
	    }

	    public int getRowCount()
	    {
		return nRows;
	    }

	    public void setValueAt(Object aValue, int nRow, int nCol)
	    {
		if (nRows>=nRow && nCols >=nCol)
		    table[nRow][nCol] = aValue;
	    }

	    public Object getValueAt(int nRow, int nCol)
	    {
		if (nRows>=nRow && nCols >=nCol)
		    return table[nRow][nCol];
		else
		    return null;
	    }
	}

}
