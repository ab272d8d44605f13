package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.CGHTextField;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.labs.cgh.analysis.CommonAberrantInterval;
import com.telvizo.labs.cgh.analysis.DifferentialAberration;
import com.telvizo.labs.cgh.analysis.DifferentialAberrationList;
import com.telvizo.labs.cgh.analysis.IntervalPenetrance;
import com.telvizo.labs.cgh.analysis.IntervalPenetranceList;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * Util class to display the dialog to create genelist based on common aberrant region
 */
public class CreateGeneListUIForCommonAberration extends CGHDialog{

	private Color color=Color.red;
	private JComboBox chrComboBox;
	private JTextField stopTextField;
	private JTextField startTextField;
	private JComboBox buildComboBox;
	private JCheckBox wholeChromosomeGeneList;

	private int start;
	private int stop;
	private ArrayList<Integer> startPosition = null;
	private ArrayList<Integer> stopPosition = null;
	private ArrayList<String> chromosome = null;
	private boolean showStartStopPane = true;
	private String buildName;

	public void createUI(JPanel panel) {
		final WorkSpace ws = WorkSpace.getInstance();
		CommonAberrantInterval interval = (CommonAberrantInterval)ws.get(CGHWorkspaceKeys.GRAPHICAL_COMMON_ABERRANT_INTERVAL);
        //ui components declarations
        JLabel nameLabel = new JLabel();
        final JTextField nameTextField = new CGHTextField();
        JLabel descriptionLabel = new JLabel();
        JTextArea descTextArea = new JTextArea();
        JScrollPane scPane = new JScrollPane(descTextArea);
        startTextField = new JTextField();
        stopTextField = new JTextField();
        JLabel buildLabel = new JLabel();
        buildComboBox = new JComboBox();
        JButton okButton = new JButton();
        JButton cancelButton = new JButton();
        okButton.setMnemonic('o');
        cancelButton.setMnemonic('c');
        JPanel buttonPanel = new JPanel();
        
        chrComboBox=new JComboBox();

        // A missing interval selects the first chromosome, and a negative chr is clamped to 0. The
        // value is later used as a combo box index, not as a chromosome name.
        int chr= interval!=null ? interval.chr : 0;

        if(chr<0)
        	chr=0;

        if(interval!=null){
	        // The build is read from the workspace only when an interval exists, falling back to
	        // "hg17". With no interval, buildName stays null when the chromosome list is
	        // requested.
	        buildName = (String)ws.get(CGHWorkspaceKeys.GRAPHICAL_COMMON_ABERRATION_GENOME_BUILD);
	    	if(buildName==null){
	    		buildName= "hg17";
	    	}
        }

        String[] array =null;
        try {
			array=GenomeBuild.getAllChromosomes(buildName);
		} catch (CGHException e) {
			e.printStackTrace();
		} catch (IncompleteImportException e) {
			e.printStackTrace();
		} 
        if(array!=null){
	        for(int i=0; i<array.length; i++){
	        	chrComboBox.addItem(array[i]);
	        }
        }
      // The whole dialog is assembled only when at least one chromosome was loaded. Otherwise the
      // panel is left empty and no OK listener is attached.
      if(array!=null && array.length >=1){

        // Treats interval.chr as a zero-based position in the loaded chromosome list, so the list
        // order must match the interval's numbering.
        chrComboBox.setSelectedIndex(chr);

        // Starts as an empty array, so a failed lookup leaves the build combo empty instead of
        // failing the loop.
        String[] buildArray = new String[0];
		try {
			buildArray = GenomeBuild.getAllGenomeBuilds();
		} catch (CGHException e) {
			e.printStackTrace();
		} catch (IncompleteImportException e) {
			e.printStackTrace();
		}
        for(int i=0; i<buildArray.length; i++){
        	buildComboBox.addItem(buildArray[i]);
        }
        // Selecting a build name that is not in the list leaves the current selection unchanged.
        buildComboBox.setSelectedItem(buildName);

        if(interval!=null){
	        if(interval.isCallFromDifferentialCommonAberration()){
	          	ArrayList<Integer> startPosList = interval.begPosList;
		        // Several differential regions hide the single start/stop editor and keep the
		        // parallel lists. Exactly one region is shown as an editable chromosome, start and
		        // stop taken from index 0.
		        if(startPosList!=null && startPosList.size()>1){
		        	showStartStopPane =false;
		        	startPosition=interval.begPosList;
		        	stopPosition = interval.endPosList;
		        	chromosome = interval.chromosomeList;
		        }else{
		        	start = interval.begPosList.get(0);
		        	stop  = interval.endPosList.get(0);
		        	String firstChromosome = interval.chromosomeList.get(0);
		        	// Selected by name here rather than by index, overriding the index chosen
		        	// above.
		        	chrComboBox.setSelectedItem(firstChromosome);
		        }
	        }else{
	        	start = interval.begPos;
	        	stop  = interval.endPos;
	        }
        }
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                String name = nameTextField.getText();
                // A blank or whitespace-only name is rejected before anything is written to the
                // workspace.
                if (name == null || name.trim().length() == 0) {
                    JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(6008));
                    return;
                }
                name = name.trim();

                // check if the genelist name already exist
                if (ws.getListOfGeneList().getGeneListByName(name) != null) {
                    String[] objs = {name};
                    JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getPattern(6007, objs));
                    return;
                }
                
                // Marks the list as user defined before the command reads the workspace.
                ws.set(CGHWorkspaceKeys.GENELIST_DATA_SOURCE, "userDefined");

                String build  =   buildComboBox.getSelectedItem().toString();
                String chr    =   chrComboBox.getSelectedItem().toString();
                
                // With the checkbox set, the regions come from whichever source is flagged in the
                // workspace. Flag 31723 is checked first, then 31731, then 31722. Only the first
                // flag that is true is used.
                if(wholeChromosomeGeneList.isSelected()){
                	Boolean isWholeChromGenelist = (Boolean)ws.get(CGHWorkspaceKeys.CREATE_GENE_LIST_FROM_DIFFERENTIAL_ABERRANT);
            		DifferentialAberrationList diffAberrationList =null;
                	if(isWholeChromGenelist!=null && isWholeChromGenelist.booleanValue()){
                        diffAberrationList = (DifferentialAberrationList)ws.get(CGHWorkspaceKeys.DIFFERENTIAL_ABERRATION_RESULT);
                        // With no differential list, the three position keys are cleared, so the
                        // command receives nulls rather than stale lists.
                        if(diffAberrationList!=null){
                            // Start, stop and chromosome lists are filled in step, so index i in
                            // each describes the same region.
                            startPosition = new ArrayList<Integer>();
                            stopPosition = new ArrayList<Integer>();
                            chromosome = new ArrayList<String>();
                            for(int i=0; i<diffAberrationList.size(); i++){
                            	DifferentialAberration diffAberration = diffAberrationList.get(i);
                            	startPosition.add(diffAberration.begPos);
                            	stopPosition.add(diffAberration.endPos);
                            	chromosome.add(diffAberration.chr);
                            }
                        	ws.set(CGHWorkspaceKeys.CHR_START, startPosition);
                        	ws.set(CGHWorkspaceKeys.CHR_STOP, stopPosition);
                        	ws.set(CGHWorkspaceKeys.CHR_LIST, chromosome);	
                        }else{
                        	ws.set(CGHWorkspaceKeys.CHR_START, null);
                        	ws.set(CGHWorkspaceKeys.CHR_STOP, null);
                        	ws.set(CGHWorkspaceKeys.CHR_LIST, null);	
                        }

            		}else{
                    	Object isBasedOnPenetrance =  ws.get(CGHWorkspaceKeys.CREATE_GENE_LIST_FROM_PENETRACE_ABERRATION);
                		if(isBasedOnPenetrance!=null && ((Boolean)isBasedOnPenetrance).booleanValue()){
                			Object penetranceListObject= ws.get(CGHWorkspaceKeys.INTERVAL_PENETRANCE_RESULT);
                			if(penetranceListObject!=null){
                				IntervalPenetranceList penetranceList=(IntervalPenetranceList)penetranceListObject;
                				int size = penetranceList.size();
                				if(size!=0){
                					IntervalPenetrance intervalP=null;
                                    startPosition = new ArrayList<Integer>();
                                    stopPosition = new ArrayList<Integer>();
                                    chromosome = new ArrayList<String>();

			            			for(int i=0; i<size; i++){
			            				intervalP=penetranceList.get(i);
			             				startPosition.add(intervalP.begPos);
			             				stopPosition.add(intervalP.endPos);
			             				chromosome.add(intervalP.chr);
			             			}
			            			ws.set(CGHWorkspaceKeys.CHR_START, startPosition);
				                	ws.set(CGHWorkspaceKeys.CHR_STOP, stopPosition);
				                	ws.set(CGHWorkspaceKeys.CHR_LIST, chromosome);
                					
                				}else{
	                            	// An empty penetrance list stores whatever lists this dialog
	                            	// already holds. These may be null, or lists kept from the
	                            	// interval.
	                            	ws.set(CGHWorkspaceKeys.CHR_START, startPosition);
	                            	ws.set(CGHWorkspaceKeys.CHR_STOP, stopPosition);
	                            	ws.set(CGHWorkspaceKeys.CHR_LIST, chromosome);
		                        }
                			}    			
                			else{
                				ws.set(CGHWorkspaceKeys.CHR_START, null);
                				ws.set(CGHWorkspaceKeys.CHR_STOP, null);
                				ws.set(CGHWorkspaceKeys.CHR_LIST, null);
                			}
                		}else{
                        	Object isWholeChromGenelistTmp = ws.get(CGHWorkspaceKeys.CREATE_GENE_LIST_FROM_GRAHICAL_COMMON_ABERRATION);

                        	if(isWholeChromGenelistTmp!=null && ((Boolean)isWholeChromGenelistTmp).booleanValue()){

                        		Object intervalListObject = ws.get(CGHWorkspaceKeys.COMMON_ABERRATION_INTERVAL_LIST);
                        		if(intervalListObject!=null){
                        			CommonAberrantInterval[] intervalList = (CommonAberrantInterval[])intervalListObject;
    				                int size = intervalList.length;
    				                if(size!=0){
                                        CommonAberrantInterval commonInterval=null;
    				                	startPosition = new ArrayList<Integer>();
    				                	stopPosition = new ArrayList<Integer>();
    				                	chromosome = new ArrayList<String>();
    			            			for(int i=0; i< intervalList.length; i++){
    			            				commonInterval=intervalList[i];
    		                            	startPosition.add(commonInterval.begPos);
    		                            	stopPosition.add(commonInterval.endPos);
    		                            	// Interval chr values are zero-based while
    		                            	// getChromosomeName is given a one-based number. For
    		                            	// example, chr 0 is passed as 1.
    		                            	String chr1=CGHUtil.getChromosomeName(commonInterval.chr+1);
    		                            	chromosome.add(chr1);
    			            			}
    			            			ws.set(CGHWorkspaceKeys.CHR_START, startPosition);
    				                	ws.set(CGHWorkspaceKeys.CHR_STOP, stopPosition);
    				                	ws.set(CGHWorkspaceKeys.CHR_LIST, chromosome);

    				                }else{
			                        	// As with penetrance, an empty interval array stores the
			                        	// lists currently held rather than new empty ones.
			                        	ws.set(CGHWorkspaceKeys.CHR_START, startPosition);
			                        	ws.set(CGHWorkspaceKeys.CHR_STOP, stopPosition);
			                        	ws.set(CGHWorkspaceKeys.CHR_LIST, chromosome);
			                        }
                        		}else{
                        			ws.set(CGHWorkspaceKeys.CHR_START, null);
                        			ws.set(CGHWorkspaceKeys.CHR_STOP, null);
                        			ws.set(CGHWorkspaceKeys.CHR_LIST, null);
                        		}
    			            }else{
    			            	ws.set(CGHWorkspaceKeys.CHR_START, null);
    			            	ws.set(CGHWorkspaceKeys.CHR_STOP, null);
    			            	ws.set(CGHWorkspaceKeys.CHR_LIST, null);
    			            }
                        }
                	}
                
                }else if(showStartStopPane){
                	// The fields are rewritten from the stored start and stop before being read.
                	// Any text typed into them is therefore replaced, and the values stored are
                	// always the interval's own.
                	startTextField.setText(Integer.toString(start));
                	stopTextField.setText(Integer.toString(stop));

                	// A single region is stored as Doubles under 800 and 801, while multi-region
                	// paths store lists under the same keys. The consumer must accept both shapes.
                	// Key 807 is not written on this path.
                	ws.set(CGHWorkspaceKeys.CHR_START, new Double(startTextField.getText()));
                	ws.set(CGHWorkspaceKeys.CHR_STOP, new Double(stopTextField.getText()));
                }else{
                	// The multi-region path reuses the lists captured from the interval when the
                	// dialog was built.
                	ws.set(CGHWorkspaceKeys.CHR_START, startPosition);
                	ws.set(CGHWorkspaceKeys.CHR_STOP, stopPosition);
                	ws.set(CGHWorkspaceKeys.CHR_LIST, chromosome);
                }


                // The combo selections are stored even when per-region chromosome lists were
                // supplied.
                ws.set(CGHWorkspaceKeys.SELECTED_CHR, chr);
                ws.set(CGHWorkspaceKeys.GENOME_BUILD_FOR_GENELIST, build);
                ws.set(CGHWorkspaceKeys.NEW_GENELIST_NAME, name);
                // The colour is the one last chosen in the colour chooser, or red if it was never
                // changed.
                ws.set(CGHWorkspaceKeys.NEW_GENELIST_COLOR, color);
                
                ws.set(CGHWorkspaceKeys.NEW_GENELIST_DESCRIPTION, descTextArea.getText());

                // Runs only after every workspace value above has been set, because the command
                // reads them from the workspace.
                callCommand("CREATE_GENELIST");
                
            }
        }); // end of addActionListner

        //panel 1
        nameLabel.setText(CGHMessages.getMessage(5010));
        nameTextField.setText("");
        setInitialFocus(nameTextField);
        descriptionLabel.setText(CGHMessages.getMessage(5118));
        descTextArea.setText("");
        descTextArea.setLineWrap(true);
        descTextArea.setBorder(BorderFactory.createLoweredBevelBorder());
  
        // Shows the interval's start and stop, or 0 and 0 when there is no interval.
        startTextField.setText(Integer.toString(start));     
        
        stopTextField.setText(Integer.toString(stop));
        
        buildLabel.setText(CGHMessages.getMessage(5121));

        //buttonpanel
        okButton.setText(CGHMessages.getMessage(5122));
        setDefaultButton(okButton);
        cancelButton.setText(CGHMessages.getMessage(5123));
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
            	// Clears the three source flags so that a later opening of this dialog does not
            	// reuse the previous whole-chromosome source.
            	ws.set(CGHWorkspaceKeys.CREATE_GENE_LIST_FROM_DIFFERENTIAL_ABERRANT, Boolean.FALSE);  
            	ws.set(CGHWorkspaceKeys.CREATE_GENE_LIST_FROM_GRAHICAL_COMMON_ABERRATION, Boolean.FALSE);  	
            	ws.set(CGHWorkspaceKeys.CREATE_GENE_LIST_FROM_PENETRACE_ABERRATION, Boolean.FALSE);  	
            	close();
            }
        });
        
        final JPanel p4 = new JPanel();
        p4.setBackground(color);

		JButton changeColorButton = new JButton("Color");

		p4.setPreferredSize(new Dimension(20, 20));

        changeColorButton.setText("Change...");

		changeColorButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
            	JButton btnSource = (JButton) ev.getSource();
                // The chooser returns null when it is dismissed, and the current colour is then
                // kept.
                Color newColor = JColorChooser.showDialog(
                    btnSource,
                    "Choose GeneList Color",
                    color);
                if (newColor != null) {
                	color=newColor;
                	p4.setBackground(color);
                }
            }
		});

		JPanel colorPanel = new JPanel();
		colorPanel.setLayout(new GridBagLayout());
        colorPanel.add(
            p4,
            new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                                   GridBagConstraints.CENTER,
                                   GridBagConstraints.NONE,
                                   new Insets(0, 10, 0, 10), 0, 0));
		colorPanel.add(
            changeColorButton,
            new GridBagConstraints(1, 0, 3, 1, 1.0, 1.0,
                                   GridBagConstraints.WEST,
                                   GridBagConstraints.HORIZONTAL,
                                   new Insets(0, 10, 0, 10), 0, 0));

        colorPanel.setBorder(new TitledBorder(
            CGHMessages.getMessage(10032)));

        buttonPanel.setLayout(new GridLayout(1, 2, 5, 5));
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);

        buildComboBox.setPreferredSize(new Dimension(40,20));
        buildComboBox.setMinimumSize(new Dimension(40,20));

        chrComboBox.setPreferredSize(new Dimension(40,20));
        chrComboBox.setMinimumSize(new Dimension(40,20));
        
        // add the panels to parameter panel
        panel.setLayout(new GridBagLayout());

        panel.add(nameLabel,
                getConstraints(0, 0, 1, 1, 0.0,  0.0,
                        GridBagConstraints.WEST,   GridBagConstraints.NONE,
                        new Insets(10, 10, 5, 5), 0, 0));
        panel.add(buildLabel,
                getConstraints(1, 0, 1, 1, 0.0,  0.0,
                               GridBagConstraints.WEST,   GridBagConstraints.NONE,
                               new Insets(10, 5, 5, 5), 0, 0));
 
        panel.add(nameTextField,
                getConstraints(0, 1, 1, 1, 0.0,  0.0,
                               GridBagConstraints.NORTHWEST,   GridBagConstraints.HORIZONTAL,
                               new Insets(0, 10, 5, 10), 0, 0));
  
        panel.add(buildComboBox,
                getConstraints(1, 1, 1, 1, 0, 0,
                               GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                               new Insets(0, 5, 5, 10), 0, 0));
        
        panel.add(descriptionLabel,
                getConstraints(0, 2, 1, 1, 0.0, 0.0,
                               java.awt.GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL,
                               new Insets(0, 10, 5, 5), 0, 0));
        
        // The description spans both columns. The extra vertical padding of 40 gives the text area
        // room for several lines.
        panel.add(scPane,
                getConstraints(0,  3, 2, 1, 0.0, 1.0,
                               GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                               new Insets(0, 10, 5, 10), 0, 40));

        // k is the next free grid row after the four fixed rows. Optional rows increment it, so
        // the rows below never overlap.
        int k=4;
        if(interval!=null){
	        // The start/stop panel is added only when there is an interval. For a differential
	        // call it is added only when a single region is being edited.
	        if(interval.isCallFromDifferentialCommonAberration){
	          	if(showStartStopPane){
		            panel.add(getChrStartStopPanel(),
		            		  getConstraints(0,  k++, 2, 1,   0.0,  0.0,
		            				         GridBagConstraints.NORTHWEST,   GridBagConstraints.BOTH,
		            				         new Insets(0,10, 5,10), 0, 0));
	          	}
	        }else{
	            panel.add(getChrStartStopPanel(),
	                      getConstraints(0,  k++, 2, 1,   0.0,  0.0,
	                                     GridBagConstraints.NORTHWEST,   GridBagConstraints.BOTH,
	                                     new Insets(0,10, 5,10), 0, 0));
	        }
        }
        
        // The checkbox is created only here, so the OK handler relies on the UI having been built.
        wholeChromosomeGeneList=new JCheckBox(CGHMessages.getMessage(31756));
        
        panel.add(wholeChromosomeGeneList,
                getConstraints(0,  k++, 2, 1,   0.0,  0.0,
        				       GridBagConstraints.NORTHWEST,   GridBagConstraints.NONE,
        				       new Insets(0,10, 10,10), 0, 0));

        panel.add(colorPanel,
                getConstraints(0, k++, 1, 1, 0.0, 0.0,
                               java.awt.GridBagConstraints.NORTHWEST,
                               GridBagConstraints.NONE,
                               new Insets(0, 10, 10, 10), 0, 0));

        panel.add(buttonPanel,
                getConstraints(1, k++, 1, 1,  0.0, 0.0,
                               GridBagConstraints.NORTHEAST,   GridBagConstraints.HORIZONTAL,
                               new Insets(0,  0, 10, 10), 0, 0));

        dlg.setResizable(true);	    
      }
	}

	/**
	 * Places the shared chromosome combo and the start and stop fields in one bordered row. The
	 * fields are fields of this class, so the OK handler reads the same components.
	 */
	private JPanel getChrStartStopPanel(){
		     JLabel chrLabel   = new JLabel(CGHMessages.getMessage(5124));
		     JLabel startLabel = new JLabel(CGHMessages.getMessage(5119));
		     JLabel stopLabel  = new JLabel(CGHMessages.getMessage(5120));
		     
		     JPanel panel = new JPanel(new GridBagLayout());  
	        panel.setBorder(BorderFactory.createTitledBorder(new LineBorder(Color.GRAY, 1), CGHMessages.getMessage(12702)));
	     
	        panel.add(chrLabel, getConstraints(0, 0,  1, 1, 0.0, 0.0,
	                                           GridBagConstraints.SOUTHWEST,   GridBagConstraints.HORIZONTAL,
	                                           new Insets(0, 10, 5, 5), 0, 0));
	        panel.add(startLabel, getConstraints(1, 0,  1, 1, 0.0, 0.0,
	                                             GridBagConstraints.SOUTHWEST,   GridBagConstraints.HORIZONTAL,
	                                             new Insets(0, 5, 5, 5), 0,0));
	        
	        panel.add(stopLabel, getConstraints(2, 0,  1, 1, 0.0, 0.0,
	                                            GridBagConstraints.SOUTHWEST,   GridBagConstraints.HORIZONTAL,
	                                            new Insets(0, 5, 5, 5),0, 0));
	        
	        panel.add(chrComboBox, 
	                getConstraints(0,1, 1, 1, 0.20,  0,
	                               GridBagConstraints.NORTHWEST,   GridBagConstraints.HORIZONTAL,
	                               new Insets(0, 10, 5, 5), 0, 0));
	              

	        panel.add(startTextField, 
	                getConstraints(1,1, 1, 1, 0.40,  0,
	                               GridBagConstraints.NORTHWEST,   GridBagConstraints.HORIZONTAL,
	                               new Insets(0, 5, 5, 5), 0, 0));

	        panel.add(stopTextField, 
	                getConstraints(2,1, 1, 1, 0.40,  0,
	                               GridBagConstraints.NORTHWEST,   GridBagConstraints.HORIZONTAL,
	                               new Insets(0, 5, 5, 10), 60, 0));
	  
	        return panel;
	      
	}
	/**
	 * Height is reduced from 350 to 270 when the start/stop panel is not shown. This is based on
	 * the flag alone, even when no interval exists and the panel was never added.
	 */
	public Dimension getDialogSize() {
		if(showStartStopPane){
			return new Dimension(320, 350);
		}
       	return new Dimension(320,270);
    }

    /**
     * Set Frame title for this dialog
     */
    public String setDialogTitle() {
        return getLiteral(6228);
    }

	@Override
	public void dialogClosing() {
		
	}

	@Override
	public void dialogClosed() {
		
	}

	@Override
	public boolean closeOnSuccess() {
		return true;
	}

	@Override
	public void setDataInWorkSpace(WorkSpace workSpace) {}

	@Override
	public void showDataInDialog(WorkSpace ws) {	
		// The chromosome, position and build controls are read-only once data is shown. Only the
		// name, description, colour and checkbox can be edited.
		enableChrSelctPanel(false);	
	}
	
	private void enableChrSelctPanel(boolean t){
		
		startTextField.setEnabled(t);
        stopTextField.setEnabled(t);
        chrComboBox.setEnabled(t);
		buildComboBox.setEnabled(t);

	}
}
