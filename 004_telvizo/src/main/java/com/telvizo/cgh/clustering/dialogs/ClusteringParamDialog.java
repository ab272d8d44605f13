package com.telvizo.cgh.clustering.dialogs;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.Navigator;
import com.l2fprod.gui.border.LineBorder;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingConstants;

import org.apache.log4j.Logger;

/**
 * GUI panel for execution of Cluster command
 * 
 *
 */
public class ClusteringParamDialog extends CGHDialog {

	private static Logger objLogger = Logger.getLogger(ClusteringParamDialog.class.getName());
	private JSplitPane splitTreeParams=null ;
	private JPanel panelOkCancel = null;
	private JPanel panelParameters = null;
	private JPanel panelTree = null;
	private JButton btnOk;
	private JButton btnCancel;
	private ClusteringMethods clusMethods;

	//*****************************************************************************************
	//  method return the dialog size
	//*****************************************************************************************	
	public Dimension getDialogSize(){
		// A fixed size of 550 by 300 pixels; the dialog is made resizable later.
		return new Dimension(550,300);
	}

	//*****************************************************************************************
	//  method to return the dialog title
	//*****************************************************************************************	
	public String setDialogTitle(){
		return "Setting Clustering Method and Parameters...";
	}
	
	//*****************************************************************************************
	//  method to execute some action before the dialog window closing. Left empty here
	//*****************************************************************************************
	public void dialogClosing(){
	}
	
	//*****************************************************************************************
	//  method to store the dialog data to workspace. Left empty here
	//*****************************************************************************************	
	public void setDataInWorkSpace(WorkSpace targetWorkSpace){
	}

	//*****************************************************************************************
	//  method to execute some action after the dialog window closed. Left empty here
	//*****************************************************************************************
	public void dialogClosed(){
	}
	
	//*****************************************************************************************
	//  method to check whether the dialog can be closed silently
	//*****************************************************************************************		
	public boolean closeOnSuccess(){
		// Returning false means the dialog is not closed silently on success.
		return false;
	}
	
	//*****************************************************************************************
	//  method to show dialog data. Left empty here
	//*****************************************************************************************	
	public void showDataInDialog(WorkSpace workSpace){
	}
	
	//*****************************************************************************************
	//  method to create all UI elements in the dialog window
	//*****************************************************************************************
	public void createUI(JPanel contentPanel) {
		//initialize variables & UI components
		init();
		// do component layout
		componentLayouts(contentPanel);
		// add event listeners to the components
		setupListeners();
    }
	
	//*****************************************************************************************
	//  separate method to initialize the UI components
	//*****************************************************************************************
    private void init() {
		// The split pane must exist before createPanelTree runs, because building
		// ClusteringMethods selects row 0, and that calls setPanelParameters, which uses this
		// pane.
		splitTreeParams = new JSplitPane (JSplitPane.HORIZONTAL_SPLIT) ;
        createPanelParameters();
		createPanelTree();
		createPanelOkCancel();
    }

	//*****************************************************************************************
	//  separate method that creates the JPanel and Ok/Cancel buttons
	//*****************************************************************************************	
	private void createPanelOkCancel(){
		panelOkCancel = new JPanel();
		LineBorder objBorder2 = new LineBorder(new Color(200,200,200));
		panelOkCancel.setBorder(objBorder2);
		btnOk = new JButton(CGHMessages.getMessage(5122));
		btnCancel = new JButton(CGHMessages.getMessage(5123));
		panelOkCancel.add(btnOk);
		panelOkCancel.add(btnCancel);
	}
	
	//*****************************************************************************************
	//  separate method that creates the panel for parameters
	//*****************************************************************************************	
	private void createPanelParameters(){
		panelParameters = new JPanel();
		LineBorder objBorder1 = new LineBorder(new Color(200,200,200));
		panelParameters.setBorder(objBorder1); 
	}
	
	//*****************************************************************************************
	//  separate method that creates the panel for the tree on the left side
	//*****************************************************************************************		
	private void createPanelTree(){
		// Constructing ClusteringMethods selects the first row, which already replaces the
		// parameters panel through this dialog.
		clusMethods = new ClusteringMethods(this);
		panelTree = new JPanel();
		LineBorder objBorder2 = new LineBorder(new Color(200,200,200));
		panelTree.setBorder(objBorder2); 
		panelTree.setLayout(new BorderLayout()); 
		panelTree.add(clusMethods.getTree());
		// Shows the first list entry's panel directly; this needs at least one method in the list
		// and element 0 not null.
		setPanelParameters( clusMethods.clusteringMethodList.get(0).getNormPanel());
	}
	
    //*****************************************************************************************
	//  separate method that handles the component layout
	//*****************************************************************************************	
	private void componentLayouts (JPanel contentPanel) {
        // main panel
        contentPanel.setLayout(new BorderLayout(5,5));
		// Panel Tree
        JScrollPane treePageScroller = new JScrollPane(panelTree);
        LineBorder objBorder2 = new LineBorder(new Color(200,200,200));
        treePageScroller.setBorder(objBorder2);
		splitTreeParams.setLeftComponent(treePageScroller) ;
		splitTreeParams.setRightComponent(panelParameters) ;
		splitTreeParams.setOneTouchExpandable(true) ;
		splitTreeParams.setDividerSize(5);
		// The divider starts 160 pixels from the left edge, which sets the width of the tree side.
		splitTreeParams.setDividerLocation(160);

		String strIconFileName = "dnd.gif";
		URL resource = Navigator.class.getResource(strIconFileName);
		JLabel lblClusMethods = new JLabel( "<HTML><B>Select Clustering Method:</B><hr><br>" , SwingConstants.LEADING);
		if (resource!=null) {
			lblClusMethods.setIcon(new ImageIcon (resource));
			lblClusMethods.setVerticalTextPosition(SwingConstants.TOP);
			lblClusMethods.setIconTextGap(10);
			lblClusMethods.setBorder(BorderFactory.createEmptyBorder( 5,0,0,0 ));
		}

		// The split pane goes in the center; setPanelParameters later replaces its right side.
		contentPanel.add(splitTreeParams, BorderLayout.CENTER);
		contentPanel.add(panelOkCancel, BorderLayout.SOUTH);
		dlg.setResizable(true);
	}
	
	//*****************************************************************************************
	//  separate method that sets up the button listeners
	//*****************************************************************************************	
	private void setupListeners() {
		ActionListener lsnButton = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// On OK, each method is told first, then the dialog closes, and only after that is
				// the CLUSTER command run, so the methods have stored their settings before the
				// command starts.
				if(e.getSource().equals(btnOk)) {
					if(clusMethods != null){
						ArrayList clusMethods_childList_TreeBased = clusMethods.getMethodList();
						if(clusMethods_childList_TreeBased != null && clusMethods_childList_TreeBased.size()>0){
							// Every method in the list is notified, not just the checked or
							// selected one.
							for (Object currentInList : clusMethods_childList_TreeBased) {
								if(currentInList!=null && currentInList instanceof IClusteringParamDialog){
									((IClusteringParamDialog)currentInList).actionOkClicked();
								}
							}//end for
						}
					}
					
					close();
					
					callCommand("CLUSTER");
					
				} else if(e.getSource().equals(btnCancel)) {
					if(clusMethods != null){
						ArrayList clusMethods_childList_TreeBased = clusMethods.getMethodList();
						if(clusMethods_childList_TreeBased != null && clusMethods_childList_TreeBased.size()>0){
							for (Object currentInList : clusMethods_childList_TreeBased) {
								// Cancel notifies every method in the same way but runs no
								// command.
								if(currentInList!=null && currentInList instanceof IClusteringParamDialog){
									((IClusteringParamDialog)currentInList).actionCancelClicked();
								}
							}//end for
						}
					}
					close();
				}
	        }
	    };

	    btnOk.addActionListener(lsnButton);
	    btnCancel.addActionListener(lsnButton);
	}

	//*****************************************************************************************
	//  method to return the tree panel
	//*****************************************************************************************	
	public JPanel getPanelTree() {
		return panelTree;
	}

	//*****************************************************************************************
	//  method to return the parameters panel
	//*****************************************************************************************		
	public JPanel getPanelParameters() {
		return panelParameters;
	}

	//*****************************************************************************************
	//  method to set the parameters panel
	//*****************************************************************************************		
	public void setPanelParameters(JPanel panelParameters) {
		this.panelParameters = panelParameters;
		// Replacing the right component can move the divider, so its location is saved first and
		// restored after the swap.
		int loc = splitTreeParams.getDividerLocation() ;
		splitTreeParams.setRightComponent(panelParameters) ;
		splitTreeParams.setDividerLocation(loc) ;
	}
}
