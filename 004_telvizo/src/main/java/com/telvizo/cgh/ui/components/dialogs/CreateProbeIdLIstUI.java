/*
 * Lets the user pick probe names around the cursor position on the selected chromosome, for each
 * distinct design among the selected experiment's CGH arrays, and save them as a new probe ID list
 * or add them to an existing one. createUI first sets the shared window (start, stop, chromosome)
 * and the index-aligned design and microArray lists, then builds the radio-button, list-transfer,
 * description, tab and button panels, which all read that state. The left list holds the names
 * found in the window and the right list holds the chosen names. A tabbed table shows ProbeName,
 * Start, Stop and LogRatio rows for one design at a time through a single shared scroll pane. On
 * OK, validate checks the input, then the name or chosen list, the chosen names and the
 * description go into WorkSpace and a named command runs.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Condition;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.Filter;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.dal.entity.ProbeIdList;
import com.telvizo.cgh.dal.entity.ProbeIdLists;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractListModel;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.AbstractTableModel;

import org.apache.log4j.Logger;

/**
 * Also acts as the ActionListener for the two radio buttons, switching which of the name field and
 * the list combo can be edited.
 */
public class  CreateProbeIdLIstUI extends CGHDialog implements ActionListener 
{
	
	/**
	 * Receives the warnings getIndexes logs when it cannot produce an index pair.
	 */
	private static Logger objLogger = Logger.getLogger(CreateProbeIdLIstUI.class
			.getName());
	
	/**
	 * Set to true in createUI when the selected experiment has at least one selected CGH array.
	 */
	private boolean isExpSelected = false;
    private JRadioButton checkNew;
    JComboBox probeIdListCombo;
    JRadioButton checkExisting;
    JTextField nameTextField;
    private JTable table;
    private JButton okButton;
    private JButton cancelButton;
    private JPanel buttonPanel;
    private JList probes;
    private JList selectedProbes;
    private JTextArea textArea;
    /**
     * Start of the genomic window, fixed once in createUI and shared by the selection lists and
     * the table model.
     */
    private int start;
    /**
     * End of the same window; unlike start it is not clamped.
     */
    private int stop;
    /**
     * Chromosome name such as "chr7", "chrX" or "chrY", derived in createUI from the workspace
     * chromosome index.
     */
    private String chromosome;
    /**
     * Distinct designs in the order their arrays were met; entry i matches microArray entry i and
     * tab i.
     */
    private ArrayList<Design> design=new ArrayList<Design>();
    /**
     * Backs the left list of probes still available to choose.
     */
    private ProbeListModel model;
  
    /**
     * Backs the right list of chosen probes; its underlying list is what OK hands to the
     * workspace.
     */
    private ProbeListModel model1;
    WorkSpace ws = WorkSpace.getInstance();
    /**
     * The one scroll pane holding the table; it is moved into whichever tab is selected.
     */
    private JScrollPane scrollpane;
    /**
     * Table model that is reloaded with a design's rows whenever the tab changes.
     */
    private ProbeTableModel mymodel1;
    private String errorMsg;
    
    /**
     * Returns false, so closing is left to the OK handler, which calls close() itself after a
     * successful validate.
     */
    @Override
	public boolean closeOnSuccess() {
		return false;
	}

	@Override
	public void dialogClosed() {
	
	}

	@Override
	public void dialogClosing() {
	}

	/**
	 * Fixed 600 by 750 size for the dialog.
	 */
	@Override
	public Dimension getDialogSize() {
		return new Dimension(600,750);
	}

	@Override
	public void setDataInWorkSpace(WorkSpace space) {
		
	}

	@Override
	public String setDialogTitle() {
		return getLiteral(32015);
	}

	@Override
	public void showDataInDialog(WorkSpace space) {
	}

	
	
			
	/**
	 * Order matters here: the window fields and textArea must be set before getRadioButtonPanel
	 * and getSelectionPanel run, because their listeners and lookups read them.
	 */
	@Override
	public void createUI(JPanel panel) 
	{
				    Experiment exp = ws.getSelectedExperiment();
				    ArrayList<MicroArray> microArray = new ArrayList<MicroArray>();
				    if(exp != null)
				    {
	        	
	        	MicroArrayInfo[] cghArray = exp.getSelectedCGHArrays();
		        design =new ArrayList<Design>();
		        for(int i=0; i< cghArray.length ; i++)
		        {
		        	// Each array is appended first; if its design was already collected, the array
		        	// is removed again, so microArray keeps the first array seen per design and
		        	// stays index-aligned with design.
		        	microArray.add((MicroArray)cghArray[i].getArray());
		        	Design design = microArray.get(microArray.size()-1).getDesign();
		        	
		        	if(!isDuplicateDesign(design) )
		        		this.design.add(design);
		        	else
		        		microArray.remove((MicroArray)cghArray[i].getArray());	
		        }
		
		        // Marks that there is at least one selected array to work with.
		        if(cghArray != null && cghArray.length > 0)
		        	isExpSelected = true;
	        }
		
			// The window is centred on the cursor, e.g. pos 1,000,000 with range 200,000 gives
			// start 900,000 and stop 1,100,000; casts truncate fractions.
			double pos = ws.getCursorPosition();
			double horizontalRange = ws.getRefSeqPosLength();
			start = (int) (pos - (horizontalRange/2));
			// A window reaching left of position 0 is clamped to 0; stop gets no upper clamp.
			if(start < 0)
				start = 0;
	        stop = (int) (pos + (horizontalRange/2));
	        int chr = -1;
	        chr = ws.getSelectedChrIndex();
	        // A chromosome index below 1, such as the -1 default, falls back to chromosome 1.
	        if(chr <1)
	        	chr=1;
	        // Created here rather than in getDescriptionPanel because the radio and combo
	        // listeners write to it as well.
	        textArea = new JTextArea();
	        // Index 23 maps to chrX, 24 to chrY, and any other to "chr" plus the number, e.g. 7
	        // gives "chr7".
	        if(chr ==23)
	         	chromosome = "chrX";
	         else
	        	if(chr == 24)
	        		chromosome = "chrY"; 
	         else
	        	 chromosome = "chr"+chr;
	       
	          JLabel label = new JLabel("<Html><b>Probes</b></html>");
	          JLabel label1= new JLabel("<Html><b>Selected Probes</b></html>");
	          JPanel probePanel = new JPanel();

	          probePanel.setLayout(new GridBagLayout());
	          probePanel.add(label, getConstraints(1,0,1, 1,0.0,0.0,GridBagConstraints.NORTHWEST,
	        	     		GridBagConstraints.HORIZONTAL, new Insets(0,0,0,100), 0,0));   
	          probePanel.add(label1, getConstraints(3,0,1, 1,0.0,0.0,GridBagConstraints.NORTHEAST,
				    		GridBagConstraints.HORIZONTAL, new Insets(0,100,0,0), 0,0)); 
				    
			// With no designs the table, scroll pane and model stay null; no tabs are then added,
			// so the tab code below never touches them.
			if(design != null  && design.size() > 0 && microArray!= null && microArray.size() > 0)	
	        {   		
				table = new JTable();
				scrollpane = new JScrollPane(table);
				table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
				mymodel1 = new ProbeTableModel(design , microArray);
				// Loads the first design's rows to match the first tab, which is selected by
				// default.
				mymodel1.setValue(design.get(0) , chromosome, start, stop);
				table.setModel(mymodel1);   
				table.getTableHeader().setPreferredSize(new Dimension(50,15));
			   
	        }
		JTabbedPane tabbedpane = new JTabbedPane(JTabbedPane.BOTTOM);
		
		// Each tab starts as an empty placeholder panel; the shared scroll pane is moved into the
		// selected one.
		for(int i =0; i< design.size(); i++ )    
			tabbedpane.addTab(design.get(i).getName(),   new JPanel());          
    	      
        // Registered after the tabs are added, so it does not fire for the initial selection of
        // the first tab.
        tabbedpane.addChangeListener(new ChangeListener()
        {
            public void stateChanged(ChangeEvent event)
            {
                    	int s=  tabbedpane.getSelectedIndex();
                    	// Adding the shared scroll pane to this panel removes it from the
                    	// previously selected tab, since a Swing component has only one parent.
                    	JPanel panel1 = (JPanel) tabbedpane.getSelectedComponent();                                                                                                                                                                             
                    	panel1.removeAll();
                    	panel1.setLayout(new GridBagLayout());
                    	panel1.add(scrollpane, new GridBagConstraints(0,0,1,1,1.0,1.0,GridBagConstraints.NORTHWEST,
  			    				GridBagConstraints.BOTH, new Insets(0,0,0,0), 0,0));    
                    	// The tab index selects the design because tabs were added in design
                    	// order.
                    	mymodel1.setValue(design.get(s) , chromosome, start, stop);
                   }
         });
        // Places the table in the initially selected tab, which the change listener does not
        // cover.
        JPanel panel2 = (JPanel) tabbedpane.getSelectedComponent();
        if(panel2 != null)
        {
        panel2.removeAll();
        panel2.setLayout(new GridBagLayout());
        panel2.add(scrollpane, new GridBagConstraints(0,0,1,1,1.0,1.0,GridBagConstraints.NORTHWEST,
  			    	GridBagConstraints.BOTH, new Insets(0,0,0,0), 0,0));   
        }
     
 	
     	panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
     	panel.add(getRadioButtonPanel());
     	panel.add(probePanel);
     	panel.add(getSelectionPanel());
     	panel.add(Box.createRigidArea(new Dimension(500,5)));
       	panel.add(tabbedpane);
       	panel.add(Box.createRigidArea(new Dimension(500,5)));
       	panel.add(getButtonPane());
       	
	    }

	 /**
	  * Uses ArrayList.contains, so duplicates are judged by Design.equals.
	  */
	 public Boolean isDuplicateDesign(Design design) 
	 {
		  if(this.design.contains(design))
				return true;
		     else
		    	return false;
	 }


	/**
	 * Builds the new-or-existing choice; action listeners manage what is enabled and item
	 * listeners fill the description.
	 */
	private JPanel getRadioButtonPanel()
	{
		JPanel panel = new JPanel();
		checkNew  = new JRadioButton("Create new Probe ID List");
		probeIdListCombo = new JComboBox();
		checkExisting  = new JRadioButton("Add to existing Probe ID List");
		nameTextField = new JTextField();
	    nameTextField.setPreferredSize(new Dimension(250,22));
		probeIdListCombo.setPreferredSize(new Dimension(150,20));
		probeIdListCombo.removeAll();
		ProbeIdLists probeids = ws.getProbeIdLists();
		// The combo is filled only when at least one probe ID list exists; otherwise it stays
		// empty.
		if(probeids !=null && probeids.getAllProbeIdListsCount()!=0)
		{
			ArrayList probeIdList = probeids.getUniqueProbeIdList();
		 	for(int i=0;i<probeIdList.size();i++)
			{
		    	probeIdListCombo.addItem(probeIdList.get(i));
	    	}
		}
		
		checkNew.addItemListener( new ItemListener()
		{

			@Override
			public void itemStateChanged(ItemEvent event) 
			{
				// Choosing "new" clears any description copied from an existing list.
				if(checkNew.isSelected())
				{
					textArea.setText("");
				}
				
			}
		});
		checkExisting.addItemListener( new ItemListener()
		{

			@Override
			public void itemStateChanged(ItemEvent event) 
			{
				if(checkExisting.isSelected())
				{
					ProbeIdList probeIdList=(ProbeIdList)probeIdListCombo.getSelectedItem();
					if(probeIdList != null)
					{
						// The description shown comes from the latest version of the chosen list,
						// whichever version the combo item is.
						ProbeIdList probeid = ws.getProbeIdLists().getLatestVersionObject(probeIdList);
						String desc = probeid.getDescription();
						// An empty stored description leaves the current text in place.
						if(!desc.equals(""))
							textArea.setText(desc);
					}
				}
				
			}
		});
		probeIdListCombo.addItemListener( new ItemListener()
		{

			@Override
			public void itemStateChanged(ItemEvent event) {
				// The text stays "changed" only when no item is selected afterwards.
				textArea.setText("changed");
				ProbeIdList probeIdList=(ProbeIdList)probeIdListCombo.getSelectedItem();
				if(probeIdList != null)
				{
				ProbeIdList probeid = ws.getProbeIdLists().getLatestVersionObject(probeIdList);
				textArea.setText(probeid.getDescription());
				}
			}
		});
		panel.setLayout(new GridBagLayout());
		panel.add(checkNew, getConstraints(0,0,1,1,0,0,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE
			,new Insets(10,10,5,5), 0, 0));
		panel.add(nameTextField, getConstraints(1,0,1,1,0,0,GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE
			,new Insets(10,10,5,5), 0, 0));
		panel.add(checkExisting, getConstraints(0,1,1,1,0,0,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
			new Insets(10,10,5,5), 0, 0));
		panel.add(probeIdListCombo, getConstraints(1,1,1,1,0,0,GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE,
			new Insets(10,10,5,5), 0, 0));
		
		// The group makes the two radio buttons mutually exclusive.
		ButtonGroup group = new ButtonGroup();
		group.add(checkNew);
		group.add(checkExisting);
		// Selected before the action listeners are attached, so the initial enabled state of the
		// combo is set by hand just below.
		checkNew.setSelected(true);
		checkExisting.setSelected(false);
		probeIdListCombo.setEnabled(false);
		
		checkNew.addActionListener(this);
		checkExisting.addActionListener(this);
		
		return panel;
	}
	
	
	@Override
    public void actionPerformed(ActionEvent event)
	{
		// Switching to "new" re-enables the name field and locks the combo.
		if(event.getSource() == checkNew)
		{
			if(checkNew.isSelected())
			{
				 nameTextField.setEnabled(true);
				 probeIdListCombo.setEnabled(false);
			
			}
		}
		else
		if(event.getSource() == checkExisting)
		{
			if(checkExisting.isSelected())
			{
				// Switching to "existing" clears and disables the name so it cannot be sent with
				// the wrong mode.
				nameTextField.setText("");
				nameTextField.setEnabled(false);
				probeIdListCombo.setEnabled(true);
			}
		}
	}
		
	/**
	 * Builds the two transfer lists, the four move buttons and the description area.
	 */
	private JPanel getSelectionPanel()
	{
		ArrayList<String> probeNames = new ArrayList<String>();	
		JPanel panel = new JPanel(); 
        probes = new JList();
	    selectedProbes= new JList();
	    
	    try
		{
	            if(design != null)
	            {
	    	        for(int i=0; i< design.size();i++)
			        {       
	    		         // Collects probe names from every design for the same window, so the same
	    		         // name can appear more than once before deduplication.
	    		         probeNames.addAll(getDataForChrStartStop(design.get(i) ,"ProbeName", this.chromosome, this.start, this.stop));
	    		          
			        }
			        // Deduplicates through a HashSet, which also discards the genomic order of the
			        // names.
			        HashSet<String> probelist = new HashSet<String>(probeNames);     
			        probeNames.clear(); 
			        probeNames.addAll(probelist);
			        model =new ProbeListModel(probeNames);
			        probes.setModel(model);

			        ArrayList<String> selectedProbeNames = new ArrayList<String>();
			        // The right list wraps this new empty list; it is the same list object later
			        // passed to the workspace on OK.
			        model1 =new ProbeListModel(selectedProbeNames);
			        selectedProbes.setModel(model1);
	            }
		}catch (CGHException e)
		{
			e.printStackTrace();
		} catch (IncompleteImportException e)
		{
			e.printStackTrace();
		}
        
        // If a lookup threw before the models were created, both lists fall back to empty models
        // so the move buttons still have models to work on.
        if(model == null)
        {
        	model = new ProbeListModel(new ArrayList<String>());
        	probes.setModel(model);
        	model1 = new ProbeListModel(new ArrayList<String>());
        	selectedProbes.setModel(model1);
        }
        // One listener instance serves both lists; the event source decides the direction.
        ListMouseListener mouseListener = new ListMouseListener();
        probes.addMouseListener(mouseListener);
        selectedProbes.addMouseListener(mouseListener);
		       
        JButton shiftRight1Button = new JButton();
        JButton shiftRightButton = new JButton();
        JButton shiftLeft1Button = new JButton();
        JButton shiftLeftButton = new JButton();
        JPanel buttonPane = new JPanel();
             
        shiftRight1Button.setText(CGHMessages.getMessage(6034));
        shiftLeftButton.setText(CGHMessages.getMessage(6032));
        shiftLeft1Button.setText(CGHMessages.getMessage(6031));
        shiftRightButton.setText(CGHMessages.getMessage(6033));
  
        // Moves the selected left-hand items to the right.
        shiftRightButton.addActionListener(new ActionListener() 
        {        
            public void actionPerformed(ActionEvent e) 
            {
                int[] index = probes.getSelectedIndices();
            	// Walking selected indices from last to first keeps the remaining lower indices
            	// valid as items are removed; e.g. selecting indices 1 and 3 appends item 3 first,
            	// then item 1.
            	for (int i = index.length - 1; i >= 0; i--) 
                {
                	Object o = model.getElementAt(index[i]);
                	model1.addElement(o);
	            	model.removeElement(o);
	            }
           	     // removeElement fires no list event, so the lists are refreshed explicitly.
           	     selectedProbes.updateUI();
           	     probes.updateUI();    
             }
        });
                    
        
        
        // Moves every left-hand item to the right, keeping their order.
        shiftRight1Button.addActionListener(new ActionListener() 
        {             
        	public void actionPerformed(ActionEvent e) 
            {
        		int i = 0;
        		int n = model.getSize();
        		for (i=0; i<n; i++) 
                {
        			Object o = model.getElementAt(i);
        			model1.addElement(o);
	            }
           	    // Cleared only after copying, since the loop reads by index from this list.
           	    model.removeAllElements();
           	    selectedProbes.updateUI();
        	    probes.updateUI();    
            }
         });
        
       
        // Moves the selected right-hand items back to the left, last selected index first.
        shiftLeft1Button.addActionListener(new ActionListener() 
        {
        	public void actionPerformed(ActionEvent e) 
        	{
        		
        		int[] index = selectedProbes.getSelectedIndices();
        		for (int i = index.length - 1; i >= 0; i--) 
        		{
        			
        			Object o = model1.getElementAt(index[i]);
            		model.addElement(o);
	            	model1.removeElement(o);
            	}
            	selectedProbes.updateUI();
            	probes.updateUI();    
        	}
        });
    
        // Moves every chosen item back to the left and empties the right list.
        shiftLeftButton.addActionListener(new ActionListener() 
        {
    	     public void actionPerformed(ActionEvent e) 
    	     {
    	    	int n = model1.getSize();
    	    	for(int i=0; i<n; i++)
    	       	{
           	    	Object o = model1.getElementAt(i);  	
    	    		model.addElement(o);
    	    	}
    	    	model1.removeAllElements();
    	    	selectedProbes.updateUI();
        	    probes.updateUI();    
    	     }
        });
            
        // Four stacked buttons: move selected right, move selected left, move all right, move all
        // left.
        buttonPane.setLayout(new GridLayout(4,1,5,5));
        buttonPane.add(shiftRightButton);
        buttonPane.add(shiftLeft1Button);
        buttonPane.add(shiftRight1Button);
        buttonPane.add(shiftLeftButton);
	
	JScrollPane scrollPane = new JScrollPane(probes);
	JScrollPane scrollPane1 = new JScrollPane(selectedProbes);
	scrollPane.setPreferredSize(new Dimension(180,150));
	scrollPane1.setPreferredSize(new Dimension(180,150));
	panel.setPreferredSize(new Dimension(500,290));
	panel.setLayout(new FlowLayout());
	panel.add(scrollPane);
	panel.add(buttonPane);
	panel.add(scrollPane1);
	panel.add(getDescriptionPanel());
	
	return panel;
			    
     }
    

   /**
    * Wraps the textArea created in createUI, so it must be called after that assignment.
    */
   private JPanel getDescriptionPanel()
   {
        JPanel panel = new JPanel();
	
		JLabel label = new JLabel();
		label.setText("Description");

		JScrollPane scrollPane = new JScrollPane(textArea);
		scrollPane.setPreferredSize(new Dimension(420,70));
		scrollPane.setBorder(BorderFactory.createLineBorder(Color.black));

		panel.setLayout(new GridBagLayout());
		panel.add(label, getConstraints(0,0,1, 1,0.0,0.0,GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(10,0,5,5), 0,0));
		panel.add(scrollPane, getConstraints(1,0,1, 1,0.0,0.0,GridBagConstraints.SOUTHWEST,
				GridBagConstraints.NONE, new Insets(10,0,5,55), 0,0));
		
		return panel;
	}
   
  
   
   /**
    * Builds OK and Cancel; OK is the only path that writes to the workspace.
    */
   private JPanel getButtonPane()
   {
	   okButton = new JButton();
	   okButton.setText(CGHMessages.getMessage(5122));
	   
	   cancelButton = new JButton();
	   cancelButton.setText(CGHMessages.getMessage(5123));
	   
	   buttonPanel = new JPanel();
	   buttonPanel.setLayout(new GridBagLayout());
	   
	   buttonPanel.add(okButton, getConstraints(0,0,1, 1,0.0,0.0,GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(0,10,5,5), 0,0));
	   buttonPanel.add(cancelButton, getConstraints(1,0,1, 1,0.0,0.0,GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(0,10,5,5), 0,0));
	   buttonPanel.setPreferredSize(new Dimension(100,20));
	   
	   okButton.addActionListener( new ActionListener(){

		public void actionPerformed(ActionEvent event) {
			// Nothing is written and the dialog stays open with its input when validate fails.
			if(validate())
			{
				if(checkNew.isSelected())
				{
					
					// Key 31784 holds the trimmed name String here, but the selected ProbeIdList
					// object in the existing-list branch.
					ws.set(31784,nameTextField.getText().trim());
					// Hands over the live list behind the right-hand JList.
					ws.set(31788, model1.getList());
					ws.set(31785,textArea.getText().trim());
					callCommand("CREATE_PROBE_ID_LIST");
				}
				else if(checkExisting.isSelected())
				{
					ws.set(31784,probeIdListCombo.getSelectedItem());
					ws.set(31788, model1.getList());
					ws.set(31785,textArea.getText().trim());
					callCommand("ADD_TO_EXISTING_PROBE_ID_LIST");

				}
				
			 
			 // Closes only after the command call has returned.
			 close();
			}
			
			
		}
	   });
		   
	   cancelButton.addActionListener( new ActionListener(){

			public void actionPerformed(ActionEvent e) {
				close();
				
			}
		   
	    });

	   return buttonPanel;
   }

	/**
	 * Checks run in order and stop at the first failure, each showing its own error dialog.
	 */
	private boolean validate() 
	{
		
		
		// At least one probe must have been moved to the right list.
		if(model1.getSize()==0)
        {
        	errorMsg=CGHMessages.getMessage(32038);
			JOptionPane.showMessageDialog(CGHUIManager.frame, errorMsg, "Error",
					JOptionPane.ERROR_MESSAGE);
	        return false;
	    }
		if(this.checkNew.isSelected())
		{
			if (this.nameTextField.getText().trim().equals(""))
			{
				errorMsg=CGHMessages.getMessage(32026);
				JOptionPane.showMessageDialog(CGHUIManager.frame, errorMsg,
				"Error",
				JOptionPane.ERROR_MESSAGE);
				
				return false;
			}
			
			// The limit applies to the trimmed name, e.g. 51 characters with surrounding spaces
			// removed is still rejected.
			if (this.nameTextField.getText().trim().length()>50)
			{
				JOptionPane.showMessageDialog(CGHUIManager.frame,
						CGHMessages.getPattern(32051, new String[]{Integer.toString(50)}),
				"Error",
				JOptionPane.ERROR_MESSAGE);
				return false;
			}
			
			
			// A name already reported by the probe ID list store is rejected.
			if (ws.getProbeIdLists().isExistWithTHisName(this.nameTextField.getText().trim())) 
			{
				JOptionPane.showMessageDialog(CGHUIManager.frame,
						CGHMessages.getPattern(32016, new String[]{this.nameTextField.getText().trim()}),
					   "Error",JOptionPane.ERROR_MESSAGE);
				
				return false;
			}
			// Finds any character other than a letter, digit, hyphen, underscore or space,
			// ignoring case; e.g. "My list_1" passes while "a.b" fails on the dot.
			Pattern emailPattern = Pattern
			.compile(
					"[^a-z0-9-_ ]",
					Pattern.CASE_INSENSITIVE);
			Matcher m;
			m = emailPattern.matcher(this.nameTextField.getText().trim());

			boolean found = m.find();
			if (found) {
				JOptionPane.showMessageDialog(CGHUIManager.frame,
						CGHMessages.getMessage(30811),
						CGHMessages.getMessage("Error"),
						JOptionPane.ERROR_MESSAGE);
				return false;
			}
		}
		else if(checkExisting.isSelected())
		{
			
			if(this.probeIdListCombo.getSelectedItem()==null)
			{
				errorMsg=CGHMessages.getMessage(32042);
				JOptionPane.showMessageDialog(CGHUIManager.frame, errorMsg,
				"Error",
				JOptionPane.ERROR_MESSAGE);
				
				return false;
			}
			
			// IF FILTER IS APPLIED, THEN PREVENT DIFFRENT VERSION OF PROBEIDLIST TO BE ADDED
			Experiment selectedExperiment = ws.getSelectedExperiment();
			// The version check runs only when an experiment is selected and the filter key under
			// 30317 resolves to a filter.
			if(selectedExperiment != null)
	    	{
	            Filter f = null;
	            String selectedFilterKey = (String) ws.get(30317);
    		 	if (selectedFilterKey != null)
    		 	{
    			 	f = ws.getFilters().getFilterById(selectedFilterKey);
    		 	}
    		 	
    		 	ProbeIdList probeIdListToAdd = (ProbeIdList)this.probeIdListCombo.getSelectedItem();
    		 	if (f != null)
    		 	{
    		 		ArrayList conditionList = f.getConditions().getConditionList();
    		 		
    		 		for (int j = 0; j < conditionList.size(); j++)
    		 		{
    		 			Condition condition = (Condition)conditionList.get(j);
    		 			
    		 			// Each condition value is tried as a probe ID list id; values that resolve
    		 			// to no list are skipped.
    		 			String cond_id = condition.getValue();
	                    ProbeIdLists pidLists = ws.getProbeIdLists();
	                     
	                    ProbeIdList probeIdListFilter = pidLists.getProbeIdListById(cond_id);
    		 			if(probeIdListFilter != null)
    		 			{
    		 				//if condition is applied on probe id list
  		 				if (probeIdListFilter.isDiffVersionObject(probeIdListToAdd))
  		 				{
  		 					JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(32050),
             						"Warning", JOptionPane.WARNING_MESSAGE);
  		 					return false;
  		 				}
    		 			}
    		 		}
    		 	}
    		 	
	    	}
	    	
		}
		
		return true;
	}
    
	/**
	 * Returns the named column's values for the probes whose index range getIndexes finds for the
	 * window, both ends inclusive.
	 */
	public ArrayList getDataForChrStartStop(Design design,
			String fieldName, String chrName, int start, int stop)
			throws CGHException, IncompleteImportException {
		ArrayList fieldData = new ArrayList();
		ArrayList chrData = design.getData(fieldName, chrName);
		if (chrData != null) {
			ArrayList result = null;
			int[] ret = null;
			// Any exception from the index search yields an empty result rather than propagating.
			try {
				ret = getIndexes(design, chrName, start, stop);
			} catch (Exception e1) {
				return new ArrayList();
			}
			if (ret != null && ret.length == 2) {
				int length = 0;
				// Either index at -1 gives length 0; e.g. indexes {2, 4} give length 3 and copy
				// entries 2, 3 and 4.
				if (!(ret[1] == -1 || ret[0] == -1)) {
					length = ret[1] - ret[0] + 1;
				}
				// Only a length of exactly -1 is skipped here; a length of 0 or below makes the
				// loop do nothing.
				if (length != -1) {
					for (int i = 0; i < length; i++) {
						fieldData.add(chrData.get(i + ret[0]));
					}
				}
			}
		}
		return fieldData;
	}

	/**
	 * Binary-searches the chromosome's Start column, which must be sorted ascending, and uses the
	 * Stop column to adjust the ends; returns null, after logging, when no pair can be formed.
	 */
	public int[] getIndexes(Design design, String chrName, int startPos, int endPos)
			throws Exception {
		int startIndex;
		int endIndex;
		// A reversed window is logged and returns null, which the caller turns into an empty list.
		if (startPos <= endPos) {
			WorkSpace ws = WorkSpace.getInstance();
			if (ws != null) {
				if (design != null) {
					String dataType = null;
					dataType = "Start";
					ArrayList stpList = design.getData(dataType,
							chrName);
					ArrayList stoList = design
							.getData("Stop", chrName);
					if (stpList != null && stpList.size() != 0) {
						// An exact hit returns that index; a miss returns -(insertion point)-1,
						// which the blocks below convert.
						startIndex = Collections.binarySearch(stpList.subList(0,
								stpList.size()), Integer.valueOf(startPos));
						endIndex = Collections.binarySearch(stpList.subList(0,
								stpList.size()), Integer.valueOf(endPos));
						// Both bounds before the first Start give {-1, -1}, which the caller
						// treats as no rows.
						if (startIndex == endIndex && startIndex == -1)
							return new int[] { startIndex, endIndex };

						// E.g. Start [100,200,300], Stop [150,250,350], startPos 220: search gives
						// -3, negated to 3, capped to 2, Stop[1]=250 is not below 220, then the
						// final step gives 1.
						if (startIndex < 0) {
							startIndex = -startIndex;
							if (startIndex != 0 && startIndex >= stpList.size()) {
								startIndex = stpList.size() - 1;
							}
							if (startIndex != 0) {
								if (((Integer) stoList.get(startIndex - 1))
										.intValue() < startPos)
									startIndex--;
							}
							if (startIndex != 0)
								startIndex--; // we want the starting loc item to
											// be inclusive.
						}

						// E.g. with the same columns, endPos 120: search gives -2, negated to 2,
						// Stop[1]=250 exceeds 120 so it drops to 1, then the final step gives 0.
						if (endIndex < 0) {
							endIndex = -endIndex;
							if (endIndex != 0 && endIndex >= stpList.size()) {
								endIndex = stpList.size() - 1;
							}
							if (endIndex != 0) {
								if (((Integer) stoList.get(endIndex - 1))
										.intValue() > endPos) {
									endIndex--;
								}
							}
							if (endIndex != 0)
								endIndex--; // we want the ending loc item to be
										// inclusive.
						}

						return new int[] { startIndex, endIndex };
					} else
						objLogger.warn(CGHUtil
								.getDebugMsg(
										1010,
										"Cannot find Start column for CHR="
												+ chrName));
				} else
					objLogger.warn(CGHUtil.getDebugMsg(1010, "Design is NULL."));
			} else
				objLogger.warn(CGHUtil
						.getDebugMsg(1010, "WorkSpace is NULL."));
		} else
			objLogger.warn(CGHUtil.getDebugMsg(1010,
					"Start cannot be greater than stop."));
		return null;
	}
	


	/**
	 * Table model for one design at a time; setValue must run before it is given to a JTable,
	 * because column names and data stay null until then.
	 */
	private class ProbeTableModel extends AbstractTableModel
    {
		private ArrayList<Design> design;
		private ArrayList<MicroArray> microArray;
      	private String[] columnNames;
      	private Object[][] data = (Object[][]) null;

		public ProbeTableModel(ArrayList<Design> d, ArrayList<MicroArray> m) 
		{
			design = d;
			microArray = m;     
		}
		public int getColumnCount() 
		{
			return columnNames.length;
		}

      	/**
      	 * Every column is reported as String regardless of the stored values.
      	 */
      	public Class getColumnClass(int columnNumber) 
      	{
          return String.class;
      	}

      	public boolean isCellEditable(int row, int col)
      	{     	        
          return false;
        }

       	public int getRowCount() 
       	{
     		    return data.length;
        }

       	public Object getValueAt(int row, int column) 
      	{
      		// Null, blank and "NaN" values show as a single space; a float NaN log ratio prints as
      		// "NaN" and so shows blank.
      		Object cellValue = data[row][column];
      
      		if ((cellValue == null) || ((cellValue.toString()).trim().length() < 1)
      				|| (cellValue.toString().equals("NaN"))) {
      			cellValue = " ";
      		}
      		return cellValue;
      	}
      
      	public String getColumnName(int column) 
      	{
      	    return columnNames[column];
       	}
      	/**
      	 * Replaces columns and rows for design d over the given window.
      	 */
      	public void setValue(Design d,  String chrName, int startPos,
      			int endPos)
      	{
      		
      		columnNames = new String[]{"ProbeName","Start", 
      				"Stop", "LogRatio"};
      		
      		ArrayList probeName = new ArrayList();
      		ArrayList genomeStart = new ArrayList();
      		ArrayList genomeStop = new ArrayList();
      		try
      		{
      			 // All three columns use the same index search for d, so they come back the same
      			 // length.
      			 probeName =  getDataForChrStartStop( d ,"ProbeName", chrName, startPos, endPos);
      			 genomeStart = getDataForChrStartStop(d, "Start", chrName, startPos, endPos);
      			 genomeStop = getDataForChrStartStop(d, "Stop", chrName, startPos, endPos);
      			
      			  // Log ratios come only from the array paired with this design, and row i reads
      			  // entry i. Fewer ratios than probes would fail at
      			  // the get call.
      			  ArrayList logratio=  new ArrayList();
      			  for(int j=0; j< microArray.size();j++)
      			  {	  
      			  // Matching on design.indexOf(d) relies on microArray and design being
      			  // index-aligned as createUI built them.
      			  if(j != design.indexOf(d)) continue;
      			  float[] logRatio = microArray.get(j).getLogRatios(chrName, startPos, endPos);
      			
                  for (int k = 0; k < logRatio.length; k++) 
                  {           
                      logratio.add(logRatio[k]);
                  }
      			  }
      			  
      			// Row count follows the number of probe names.
      			int n = probeName.size();
      			data = new Object[n][columnNames.length];
                for(int i=0; i<n;i++)
                {
                	String probeRawName = (String) probeName.get(i);
               	 	data[i][0] = probeRawName;      	
               	 	data[i][1] = genomeStart.get(i);
               	 	data[i][2] = genomeStop.get(i);
               	 	data[i][3] = logratio.get(i);
                }
      			}catch (CGHException e){
      	      		// A failed lookup leaves an empty table with the four column headers.
      	      		e.printStackTrace();
      	      		data = new Object[0][columnNames.length];
      	      	} catch (IncompleteImportException e) {
      	      		e.printStackTrace();
      	      		data = new Object[0][columnNames.length];
      	      	}
      	}  		
	}

	/**
	 * Wraps the given list itself, so changes through this model also change the caller's list,
	 * and getList hands back that same list. Only addElement fires a ListDataEvent.
	 */
	private class ProbeListModel extends AbstractListModel 
	{
		/**
		 * The caller's own list, shared with this model rather than copied.
		 */
		ArrayList list;
		public ProbeListModel(ArrayList l)
		{
			list=l;
		}
		public void removeAllElements()
		{
          // Empties the list by removing every element it contains.
          list.removeAll(list);
        }
		public int getSize() 
		{
			return list.size();
		}
	    public Object getElementAt(int index) 
	    {
	    	// An empty list yields "" for any index; a non-empty list still throws for an
	    	// out-of-range index.
	    	if(!list.isEmpty())
	    		return list.get(index);
	    	else
	    		return "";
	    }
	    public void addElement(Object o)
	    {
	    	list.add(o);
	    	// Reports only the new last slot, e.g. size 4 after adding gives interval 3 to 3.
	    	fireIntervalAdded(this, list.size() - 1, list.size() - 1);
	    }
	    public ArrayList getList()
	    {
	    	return list;
	    }
	    public boolean removeElement(Object o) 
	    {
	    	 // Removes the first element equal to o.
	    	 return list.remove(o);
	    }
	  }
	
	/**
	 * Double-clicking either list moves whatever is selected in it to the other list, the same way
	 * the move-selected buttons do.
	 */
	private class ListMouseListener extends MouseAdapter
	{
		  public void mouseClicked(MouseEvent e) 
		  {
			  // Single clicks only change the selection; only a click count of 2 triggers a move.
			  if (e.getClickCount() == 2)
			  {
				  if(e.getSource() == probes)
				  {
					 
					  int[] index = probes.getSelectedIndices();
			          // Same reverse-index walk as the buttons, so earlier selected indices stay
			          // valid after each removal.
			          for (int i = index.length - 1; i >= 0; i--) 
			          {
			        	  Object o = model.getElementAt(index[i]);
	                	  model1.addElement(o);
		            	  model.removeElement(o);
		      
			          }
		        	  selectedProbes.updateUI();
		        	  probes.updateUI();
				  }
				  else
				  if(e.getSource() == selectedProbes)
				  {
					  int[] index = selectedProbes.getSelectedIndices();
			          for (int i = index.length - 1; i >= 0; i--) 
			          {
			        	  
			        	  Object o = model1.getElementAt(index[i]);
	                	  model.addElement(o);
		            	  model1.removeElement(o);
			      
			          }
		        	  // Explicit refresh because the removals fire no list event.
		        	  selectedProbes.updateUI();
		        	  probes.updateUI();
				  }	  
			  }
		 }
	}
}
