/*
 * Shows a dialog for one gene list picked in the workspace tree. createUI reads the selected tree
 * path from the WorkSpace, finds the list by the name at depth 2 of that path, and fills a
 * numbered two-column table with its genes, next to an editable description and a colour swatch.
 * The colour picked in the chooser is kept in the color field and the description in the text
 * area; neither is written to the GeneList until OK is pressed, and Cancel drops both. createUI
 * also stores the row count in dialogHeigt, which getDialogSize reads, so the window height
 * reflects the list only after createUI has run.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.GeneList;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.border.TitledBorder;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class DisplayGeneListUI extends CGHDialog
{   
	// Initialize the Logger
    static private Logger objLogger = Logger.getLogger ( DisplayGeneListUI.class.getName() );
    /**
     * Row count plus 10, set by createUI. It stays 0 if createUI returns early or has not run yet,
     * which gives the minimum height.
     */
    private int dialogHeigt;
    /**
     * Working colour shared by the chooser callback and the OK handler. It starts as the list's
     * stored colour and is copied into the GeneList only on OK.
     */
    private Color color;
    
    //set dialog heigt
	public Dimension getDialogSize()
    {
		// Height is a 100-pixel base plus 15 pixels per unit of dialogHeigt, with at most 400
		// extra. For example, 5 genes give dialogHeigt 15, 225 extra and a height of 325; 20 genes
		// give 450, capped to 400, and a height of 500. Width is fixed at 287.
		int minDimension = 100;
		int childDimension = 0;
		if(dialogHeigt != 0)
		{
			childDimension = 15 * dialogHeigt;
			if(childDimension > 400)
				childDimension = 400;
		}
		return new Dimension(287,minDimension + childDimension);
    }
    
    public String setDialogTitle()
    {
        return CGHMessages.getMessage ( 5126 );
    }
    
    public void dialogClosing(){}
	
	public void dialogClosed() {}
	
    public boolean closeOnSuccess() {
        return false;
    }
    
    public void setDataInWorkSpace(WorkSpace wspace){}
    
    public void showDataInDialog(WorkSpace wspace) {}
    
    /**
     * Builds the whole dialog from the current tree selection. It returns with the panel unfilled
     * if nothing is selected, if the stored selection is not a TreePath array, or if the selected
     * node's type is not 21.
     */
    public void createUI(final JPanel panel)
    {   
        panel.setLayout(null);
        TreePath paths[] = null;
       
        WorkSpace workSpace = WorkSpace.getInstance();
        try
        {
            // A value of another type under SELECTED_NODE is logged and leaves paths null, so the
            // check below returns.
            paths = (TreePath[])workSpace.get(CGHWorkspaceKeys.SELECTED_NODE);
        }
        catch (ClassCastException ex)
        {
            objLogger.fatal ( CGHUtil.getDebugMsg (1010 , 
                    "Exception while fetching selected node. " + ex ));
        }
        
        if ( paths == null || paths.length == 0 )
        {
        	return;
        }
        
        // Only the first selected path is used; its last element is the selected node.
        Object [] nodes = paths[0].getPath();
        CGHDefaultMutableTreeNode selectedNode =
        	(CGHDefaultMutableTreeNode)nodes[nodes.length-1];
        
        if(selectedNode.getType() != 21)
        {
            objLogger.debug ( CGHUtil.getDebugMsg(1010,"Invalid Node." ) );
            return ;
        }
        
        // The list name comes from the third element of the path, so the path must hold at least
        // three nodes. The name is then looked up among the workspace's gene lists.
        String name = nodes[2].toString();
        final GeneList geneList =  workSpace.getListOfGeneList().getGeneListByName(name);
        ArrayList glist;   
        // A failed load is logged and replaced by an empty list, so the dialog still opens, with
        // an empty table.
        try {
			glist = geneList.getGeneList();
		} catch (CGHException e) {
			objLogger.fatal(e.toString());
			glist = new ArrayList();
		} catch (IncompleteImportException e) {
			objLogger.fatal(e.toString());
			glist = new ArrayList();
		}
        Color gLColor = geneList.getGeneListColor();
        color = gLColor;
        // Each row holds a 1-based position and the gene, so genes [A, B] become rows {"1","A"}
        // and {"2","B"}. The cast requires every element to be a String, and counter always equals
        // i.
        String [][] data = new String[glist.size()][2]; 
        int counter=0;
        for (int i=0; i<glist.size();i++)
        {
            String gene = (String)glist.get(i);            
                data[counter][0] = Integer.toString(counter + 1);
                data[counter][1] = gene;
                counter++;
        }
        // The 10 extra rows leave room for the fixed controls; getDialogSize turns this count into
        // pixels.
        dialogHeigt = counter + 10;
        
        JLabel nameLabel = new JLabel();
        JLabel descLabel = new JLabel();
        final JPanel colorCanvas = new JPanel();
        int gLCanvasDim = 20;
        colorCanvas.setPreferredSize(new Dimension(gLCanvasDim, gLCanvasDim));
        colorCanvas.setBackground(geneList.getGeneListColor());
        
        JButton colorButton = new JButton ( "Color" );
        colorButton.setText ( "Color..." );
        colorButton.addActionListener ( new ActionListener ()
        {
            public void actionPerformed ( ActionEvent e )
            {  
            	 
                // A null result means the chooser was cancelled, so the current colour and the
                // swatch stay unchanged.
                Color tColor = JColorChooser.showDialog ( (JButton)e.getSource() , 
                                                          "Choose GeneList Color" , color );
                if(tColor != null)
                {
                	 color = tColor;
                     colorCanvas.setBackground(color);
                }
            }
        }
        );
        
        JPanel panelColor = new JPanel();
        panelColor.setLayout(new GridBagLayout());
        // The swatch sits in column 0 and the button spans columns 1 and 2 of the same row, both
        // with equal weight.
        panelColor.add( colorCanvas , new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER ,
                        GridBagConstraints.NONE, new Insets(0, 10, 0, 10), 0, 0));
        panelColor.add( colorButton, new GridBagConstraints(1, 0, 2, 1, 1.0, 1.0, GridBagConstraints.WEST ,
                        GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 10), 0, 0));
        panelColor.setBorder ( new TitledBorder ( CGHMessages.getMessage 
        ( 10032 ) ) );
        
        JTextArea exptDesc = new JTextArea(3,10);
        exptDesc.setLineWrap(true);
        JScrollPane descScrollPane = new JScrollPane(exptDesc);
        descScrollPane.setMaximumSize(new Dimension(80, 35));
        descScrollPane.setMinimumSize(new Dimension(80, 35));
        
        JLabel nameValueLabel = new JLabel();
        
        nameLabel.setText(CGHMessages.getMessage(
        		5010) + ": ");
        
        nameValueLabel.setText(name); 
        
        descLabel.setText(CGHMessages.getMessage(
        		5118) + ": ");
        
        exptDesc.setText(geneList.getDescription());
        
        JButton ok = new JButton();
        this.setDefaultButton(ok);
        JButton cancel = new JButton();
        ok.setMnemonic('o');
        cancel.setMnemonic('c');
        JPanel panelBut = new JPanel();
        panelBut.setLayout(new GridLayout(1,2,5,5));
        panelBut.add(ok);
        panelBut.add(cancel);
        
        cancel.setText(this.getLiteral(5123));
        cancel.addActionListener(
                new ActionListener()
                {
                    public void actionPerformed(ActionEvent ev)
                    {
                        close();
                    }
                });
        
        ok.setText(this.getLiteral(5122));
        ok.addActionListener(
                new ActionListener()
                {
                    public void actionPerformed(ActionEvent ev)
                    {
                    	// Description and colour reach the GeneList only here; Cancel closes
                    	// without touching either.
                    	geneList.setDescription(exptDesc.getText());
                    	geneList.setGeneListColor(color);
                    	String selectedGeneList = WorkSpace.getInstance().
                		getListOfGeneList().getSelectedGeneListId();
                		
                		// If the edited list is the one currently selected, it is re-applied and
                		// APPLY_GENELIST is dispatched so the new colour takes effect. A failed
                		// apply is only printed, and the command is still sent before closing.
                		if(selectedGeneList!= null && selectedGeneList
                				.equals(geneList.getId()))
                		{
                			try {
								geneList.applyGeneList();
							} catch (CGHException e) {
								e.printStackTrace();
							} catch (IncompleteImportException e) {
								e.printStackTrace();
							}
                			callCommand("APPLY_GENELIST");
                		}
                        close();
                    }
                });
        
        JTable geneListTable = new JTable();
        geneListTable.setModel(new MyTableModel(data));
        JScrollPane scrollingPane = new JScrollPane(geneListTable);
        scrollingPane.setVisible(true);
        scrollingPane.setMinimumSize(new Dimension(80, 15));
        
        // The null layout set at the start is replaced only here, after the early returns, so a
        // call that returns early leaves the panel with no layout manager.
        panel.setLayout(new GridBagLayout());
        
        panel.add(nameLabel, getConstraints(0,0,1,1,0,0,GridBagConstraints.CENTER,GridBagConstraints.NONE,new Insets(10,12,5,0),0,0));
        panel.add(nameValueLabel, getConstraints(1,0,3,1,0,0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(10,2,5,7),0,0));
        panel.add(descLabel, getConstraints(0,1,4,1,0,0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,12,5,0),0,0));
        panel.add(descScrollPane, getConstraints(0,2,4,1,0,0,GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH,new Insets(0,12,5,12),0,0));
        // The table area is the only row with weight 1, so it takes any extra space. The internal
        // padding of 200 by 400 gives it a large preferred size.
        panel.add(scrollingPane, getConstraints(0,3,4,1,1,1,GridBagConstraints.NORTH,GridBagConstraints.NONE,new Insets(10,10,5,10),200,400));
        panel.add(panelColor, getConstraints(0,4,2,1,0,0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(0,0,0,0),0,0));
        panel.add(panelBut,getConstraints(1,5,3,1,0,0,GridBagConstraints.NORTHEAST,GridBagConstraints.NONE,new Insets(0,10,10,12),0,0));
        
        
        JButton okBut = new JButton();
        okBut.setMnemonic('c');
        okBut.setText ( CGHMessages.getMessage ( 5009 ) );
        okBut.addActionListener ( new ActionListener ()
         {
             public void actionPerformed ( ActionEvent e )
             {
                 close();
             }
         }
        );
       
    }
    
    /**
     * Fixed read-only model over the rows built in createUI: two string columns with titles from
     * messages 8000 and 8001, and no cell is editable. The model itself never changes its data
     * array after construction.
     */
    static class MyTableModel implements TableModel
    {
        String[] columnNames = { CGHMessages.getMessage ( 8000 ),
                                 CGHMessages.getMessage ( 8001 ) };
        String[][] data = null;
        
        public MyTableModel(String [][] tableData)
        {
            data = tableData;
        }
        public boolean isCellEditable(int row, int col)
        {
            return false; 
            }
        
        public Object getValueAt(int row, int col)
        {
             return data[row][col]; 
            }
        
        public String getColumnName(int col)
        {
             return columnNames[col]; 
            }
        
        public int getRowCount()
        {
             return data.length; 
            }
        
        public int getColumnCount()
        {
             return columnNames.length; 
            }
        
        public Class getColumnClass(int col)
        {
            // Every column is reported as String, matching the row contents.
            return new String().getClass();
        }

		public void setValueAt(Object arg0, int arg1, int arg2) { }
		public void addTableModelListener(TableModelListener arg0) { }
		public void removeTableModelListener(TableModelListener arg0) { }
    }
}
