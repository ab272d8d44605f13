/*
 * Builds a dialog that moves the stacked triage view to a gene or to a base position on a
 * chromosome. createUI fills a chromosome combo box and an editable, sorted list of gene symbols
 * from the workspace's genome build. It then wires the buttons and the Enter key to gotoOncogenes
 * and gotoLocation. Both lookups change the view only while the stacked view is open, by setting
 * the mediator's chromosome, start and stop and calling updateViews. The isOncoGeneFound flag
 * carries a gene lookup's result to goOncogenes_actionPerformed, which decides whether to close,
 * and showDataInDialog and dialogClosed save and restore the workspace's F1 panel key.
 */
package com.telvizo.cgh.liteMultiSampleTriage.controller.menu;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.entity.Record;
import com.telvizo.cgh.dal.entity.RefseqInfo;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.liteMultiSampleTriage.controller.MSTUtil;
import com.telvizo.cgh.stacked.StackedTriageView;
import com.telvizo.cgh.stacked.data.StackedMediator;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.ui.components.NumericTextField;
import com.telvizo.cgh.util.CGHUtil;
import com.jidesoft.swing.AutoCompletionComboBox;

import de.centigrade.agilentlaf.support.AgilentLafControl;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.text.JTextComponent;

import org.apache.log4j.Logger;
import com.telvizo.cgh.ui.CYTOMessageKeys;

/**
 * The dialog stays open after an action because closeOnSuccess returns false, so each path that
 * should end the dialog calls close() itself.
 */
public class MSTFindGeneDialog extends CGHDialog {
	
	private static Logger objLogger = Logger.getLogger(MSTFindGeneDialog.class.getName());
	/**
	 * chr is set to null when a found gene is confirmed, and position stays -1 because nothing in
	 * this class assigns it.
	 */
	public String chr = null;
	public int position = -1;
	private JButton cancelBtn = new JButton();
	private JButton goLocation = new JButton();
	private JButton goOncogenes = new JButton();
	private JComboBox<String> cbChromosome = new JComboBox<String>();
	private AutoCompletionComboBox oncogeneList = new AutoCompletionComboBox();
	private JPanel locationPane = new JPanel();
	private JPanel oncogenePane = new JPanel();
	private NumericTextField cbPosition = new NumericTextField(20);
	/**
	 * Set true by the first gene lookup that returns data and never set back to false here, so a
	 * later lookup that finds nothing still counts as found.
	 */
	private boolean isOncoGeneFound = false;
	/**
	 * Captured in createUI only while the stacked view is open, and left null otherwise.
	 */
	private Record selectedRecord;
	
	public MSTFindGeneDialog() {
		super();
	}

	@Override
	public Dimension getDialogSize() {
		return new Dimension(340, 270);
	}

	@Override
	public String setDialogTitle() { 
		return  CGHMessages.getMessage(6226); 
	}
	
	@Override
	public boolean closeOnSuccess() {
		return false;
	}
	
	@Override
	public void createUI(JPanel p) {
		if(CGHUtil.isStackedViewOpen()){
			selectedRecord = StackedTriageView.getInstance().getStackedMediator().getSelectedRecord();
		}
		
		JLabel lblGoToGene = new JLabel();
		JLabel lblChromosome = new JLabel();
		JLabel lblPosition = new JLabel();
		
		goOncogenes.setText(CGHMessages.getMessage(6119));
	    goOncogenes.addActionListener(new ActionListener() {
	      public void actionPerformed(ActionEvent e) {
	        goOncogenes_actionPerformed(e);
	      }
	    });
	      
		goOncogenes.setDefaultCapable(true);
		
	  cancelBtn.setText(CGHMessages.getMessage(5123));
	  cancelBtn.addActionListener(new ActionListener() {
	      public void actionPerformed(ActionEvent e) {
	        cancelBtn_actionPerformed(e);
	      }
	 });
		
	  lblGoToGene.setHorizontalAlignment(SwingConstants.CENTER);
	  lblGoToGene.setText(CGHMessages.getMessage(6176));
	  AgilentLafControl.get().setStyle(lblGoToGene, ":agilentlaf:LargeBold");
		
	  oncogenePane.setBorder(new TitledBorder(CGHMessages.getMessage(6155)));
	  locationPane.setBorder(new TitledBorder(CGHMessages.getMessage(6118)));
		
	  WorkSpace ws = WorkSpace.getInstance();
	  String buidName = ws.getBuidName();
	    
	  // Without a build name both lists stay empty, but listeners and layout below are still set
	  // up.
	  if (buidName != null) {
	    try {
	      String[] chrNames = null; 
	      Set<String> oncogenes = new HashSet<String>(); 
	      
	      // load chromosome names and gene symbols
	      try{
	    	  // A selected record limits the chromosome list to its microarray design's
	    	  // chromosomes; otherwise every chromosome of the build is listed.
	    	  if (selectedRecord != null) {
	    		  String arrayID = selectedRecord.getArrayID();
	    		  chrNames = ws.getMicroArrays().getMicroArrayByID(arrayID).getDesign().getChrNames();
	    	  } else {
	    		  chrNames = GenomeBuild.getAllChromosomes(buidName);
	    	  }
	      }  catch (CGHException e) { 
             // A failure here is only printed: chrNames stays null and the check below ends
             // createUI.
             e.printStackTrace();
         } catch (IncompleteImportException e) {
             e.printStackTrace();
         }
	      
	      // Returning here skips every listener and all of the layout below, so the panel is left
	      // without its controls.
	      if(chrNames == null) return;
	        
	      int l = chrNames.length;  
	        
	      for (int i = 0; i < l; i++) {
	        String chr = chrNames[i];
	      
	        cbChromosome.addItem(chr);
	        
	        // Symbols are gathered for each listed chromosome, and a chromosome whose RefseqInfo
	        // is null adds none. The HashSet keeps one copy of a symbol found on several
	        // chromosomes.
	        GenomeBuild genomeBuild = GenomeBuild.getGenomeBuild(buidName, chr); 
	        RefseqInfo refseqInfo = genomeBuild.getRefseqInfo();
	        if (refseqInfo != null) {
	          
	          String[]  agGenes = refseqInfo.getSymbol();
	          if (agGenes != null && agGenes.length > 0)
	            oncogenes.addAll(Arrays.asList(agGenes));
	        }
	      }
	        
	      Object[] data = oncogenes.toArray();
	      // Sorted by String natural order, so symbols starting with an uppercase letter come
	      // before those starting with a lowercase one.
	      Arrays.sort(data);
	    
	      oncogeneList.setModel(new DefaultComboBoxModel<Object>(data));
	    } catch (CGHException e) { 
	        // A GenomeBuild lookup error abandons the gene list, but the dialog is still built.
	        objLogger.warn(e);
	    } catch (IncompleteImportException e) {
	        objLogger.fatal(e.toString());
	    }
	  }
	   
	  goLocation.setMnemonic('g');
		
	  lblChromosome.setHorizontalAlignment(SwingConstants.RIGHT);
	  lblChromosome.setText(CGHMessages.getMessage(5124));
		
	  lblPosition.setText(CGHMessages.getMessage(6056));
		
	  // Non-strict and editable, so the user may type a symbol that is not in the list, and the
	  // lookup decides whether it exists.
	  oncogeneList.setStrict(false);
	  oncogeneList.setRequestFocusEnabled(true);
	  oncogeneList.setEditable(true);
		
	  goOncogenes.setMnemonic('o');
		
	    goLocation.setText(CGHMessages.getMessage(6119));
	    cancelBtn.setMnemonic('c');
	    
	    // for setting the focus to oncogene text field
	    oncogeneList.requestFocus();
	    
	    if (oncogeneList.getEditor() != null) {
	      ((JTextComponent)(oncogeneList.getEditor().getEditorComponent())).addKeyListener(new KeyListener() {
			public void keyTyped(KeyEvent e) {
				return;
			}
	
			public void keyReleased(KeyEvent e) {
				return;
			}
	
			public void keyPressed(KeyEvent e) {
				// Enter in the gene editor runs the lookup and then closes the dialog whether or
				// not the gene was found, unlike the button path, which stays open on a miss.
				if(e.getKeyCode() == KeyEvent.VK_ENTER) {
					gotoOncogenes();
					close();
				}
			}
	    });
	    }
	  
	    // This is the second listener on goOncogenes; the first one calls
	    // goOncogenes_actionPerformed, which reads the isOncoGeneFound flag that this lookup sets.
	    goOncogenes.addActionListener(new ActionListener(){
	      public void actionPerformed(ActionEvent e) {
	        gotoOncogenes();
	      }
	    });
	      
	    goLocation.addActionListener(new ActionListener() {
	      public void actionPerformed(ActionEvent e) {
	        gotoLocation();
	      }
	    });
	        
	    // cancelBtn also has the listener added earlier that clears selectedItem, and both
	    // listeners end in close().
	    cancelBtn.addActionListener(new ActionListener() {
	      public void actionPerformed(ActionEvent e) {
	        close();
	      }
	    });
	        
	  cbPosition.addKeyListener(new KeyListener() {
	    public void keyTyped(KeyEvent e) {
		  return;
	    }
		
	    public void keyReleased(KeyEvent e) {
		  return;
	    }
	    
	    public void keyPressed(KeyEvent e) {
	      // Enter in the position field runs the same lookup as the location button; gotoLocation
	      // closes the dialog itself only when the view was moved.
	      if(e.getKeyCode() == KeyEvent.VK_ENTER) {
	    		gotoLocation();       
	      } // end if
	    }   
	  });    
          
      oncogenePane.setLayout(new GridBagLayout());
      
      oncogenePane.add(oncogeneList, getConstraints(0, 1, 1, 1, 1.0d, 0, GridBagConstraints.NORTHWEST, 
    		  GridBagConstraints.HORIZONTAL, new Insets (0, 5, 5, 5), 0, 0));
      oncogenePane.add(goOncogenes, getConstraints(1, 1, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, 
    		  GridBagConstraints.NONE, new Insets (0, 0, 5, 5), 0, 0));
      
      locationPane.setLayout(new GridBagLayout());
      
      locationPane.add(lblChromosome, getConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.SOUTHWEST, 
    		  GridBagConstraints.NONE, new Insets (0, 5, 5, 5), 0, 0));
      locationPane.add(lblPosition, getConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.SOUTHWEST, 
    		  GridBagConstraints.NONE, new Insets (0, 0, 5, 5), 0, 0));
      
      // Fixed minimum sizes stop the combo boxes and the field from shrinking when GridBagLayout
      // has less room than their preferred sizes need.
      cbChromosome.setPreferredSize(new Dimension (50, 25));
      cbChromosome.setMinimumSize(new Dimension (50, 25));
      
      oncogeneList.setPreferredSize(new Dimension (150, 25));
      oncogeneList.setMinimumSize(new Dimension (150, 25));
      
      cbPosition.setPreferredSize(new Dimension (50, 25));
      cbPosition.setMinimumSize(new Dimension (50, 25));
      
      locationPane.add(cbChromosome, getConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, 
    		  GridBagConstraints.NONE, new Insets (0, 5, 5, 5), 30, 0));
      locationPane.add(cbPosition, getConstraints(1, 1, 1, 1, 0.6, 0, GridBagConstraints.NORTHWEST, 
    		  GridBagConstraints.HORIZONTAL, new Insets (0, 0, 5, 5), 60, 0));
      locationPane.add(goLocation, getConstraints(2, 1, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, 
    		  GridBagConstraints.NONE, new Insets (0, 0, 5, 5), 0, 0)); 
            
      p.setLayout(new GridBagLayout());
      p.add(lblGoToGene, getConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.SOUTHWEST, 
    		  GridBagConstraints.NONE, new Insets (0, 5, 5, 5), 0, 0));
      p.add(oncogenePane, getConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.SOUTHWEST, 
    		  GridBagConstraints.HORIZONTAL, new Insets (0, 5, 0, 5), 0, 0));
      p.add(locationPane, getConstraints(0, 3, 1, 1, 0, 0, GridBagConstraints.SOUTHWEST, 
    		  GridBagConstraints.HORIZONTAL, new Insets (0, 5, 0, 5), 0, 0));
      p.add(cancelBtn, getConstraints(0, 4, 1, 1, 0, 0, GridBagConstraints.NORTHEAST, 
    		  GridBagConstraints.NONE, new Insets (0, 5, 5, 5), 0, 0));
	}
	
	protected void gotoOncogenes() {
		// The map from MSTUtil must hold ChrName as a String and Start and Stop as Integers, or
		// the casts below throw ClassCastException; a null or empty map changes nothing.
		String gene = (String)oncogeneList.getSelectedItem();
		HashMap data = MSTUtil.goToOncoGenes(gene, false);

		if(data != null && !data.isEmpty()){
			isOncoGeneFound = true;
			// If the stacked view is closed, the flag is still set but no view is moved.
			if(CGHUtil.isStackedViewOpen()){
				StackedMediator sm = StackedTriageView.getInstance().getStackedMediator();
				sm.setChrStartStop((String)data.get("ChrName"), (Integer)data.get("Start"), (Integer)data.get("Stop"));
				sm.setSelectedGene(gene);
				
				WorkSpace.getInstance().set(CytoWorkspaceKeys.IS_GENE_SELECTED_IN_MULTI_TRIAGE, true);
				sm.updateViews();
			}
			
		}
	}
	
	protected void gotoLocation() {
		// Keeps the current window width where it can, centres it on the typed base position, and
		// clamps it to the chromosome range.
		double pos = 0.0d;
		WorkSpace ws = WorkSpace.getInstance();
		try {
			// An empty field shows a prompt. A non-numeric or negative value throws
			// NumberFormatException, which is only logged at debug level, so the user gets no
			// message.
			if(cbPosition.getText().trim().length() >0){			
				pos  = Double.parseDouble(cbPosition.getText());
				
				if(pos < 0) {
					throw new NumberFormatException("Negative values are not acceptable");
				}
				String chr = (String)cbChromosome.getSelectedItem();
				String buildName =ws.getBuidName();
				if(buildName!=null){
					double chromSize =  GenomeBuild.getChrMaxStop(buildName, chr);
					
					// A position past the chromosome's last stop is cut to that stop, a warning is
					// shown, and the move continues with the clamped value.
					if(pos > chromSize){
						pos = chromSize;
						CGHJOptionPane.showMessageDialog(dlg, CGHMessages.getPattern(CYTOMessageKeys.BASE_POSITION_ERROR, new String[]{chr}), CGHMessages.getMessage(80126), JOptionPane.WARNING_MESSAGE, null);
					}
									
					// The chosen chromosome must appear in the build's full list; if it does not,
					// the loop ends without moving the view or closing.
					String[] chrs = GenomeBuild.getAllChromosomes(buildName);
					
					for(int c = 0; c<chrs.length; c++){
						if(chr.equals(chrs[c])){
							if( CGHUtil.isStackedViewOpen()){
								StackedMediator sm = StackedTriageView.getInstance().getStackedMediator();
								double newStartPos = 0;
								double newEndPos = 0;
								// Switching chromosome first, with the current start and stop,
								// makes the min and max read next refer to the newly selected
								// chromosome.
								if(!chr.equalsIgnoreCase(sm.getSelectedChr())){
									sm.setChrStartStop(chr, sm.getSelectedStart(), sm.getSelectedStop());
								}
								
								double startPos = sm.getMinPositionOfSelectedChr();
								double endPos = sm.getMaxPositionOfSelectedChr();
								
								// Shifting both ends by the gap between the window's centre and
								// pos centres the window on pos. For example, min 0, max 100 and
								// pos 20 give centre 50, shift 30 and a window of -30 to 70.
								double zoomPosition = (endPos + startPos)/2;
								double diffPosition = zoomPosition - pos;
								
								newStartPos = startPos - diffPosition;
								newEndPos = endPos - diffPosition;
								
								// If the shifted window falls past either end of the chromosome,
								// that end is cut back and the other end moves in by as much, so
								// the window stays centred on pos. In the example, -30 is 30 below
								// the minimum, so the window becomes 0..40. Only one end is
								// corrected.
								if(newStartPos < sm.getMinPositionOfSelectedChr()){
									double diff = sm.getMinPositionOfSelectedChr() - newStartPos;
									newEndPos = newEndPos - diff;
									newStartPos = sm.getMinPositionOfSelectedChr();
									
								} else if(newEndPos>sm.getMaxPositionOfSelectedChr()){
									double diff = newEndPos - sm.getMaxPositionOfSelectedChr();
									newStartPos = newStartPos + diff;
									newEndPos  = sm.getMaxPositionOfSelectedChr();
								}
								
								// Casting to int drops any fractional part of the new start and
								// stop.
								sm.setChrStartStop(sm.getSelectedChr(), (int)newStartPos, (int)newEndPos);
								sm.updateViews();
								// The dialog closes only after a move in the stacked view; with
								// the stacked view closed, a valid position changes nothing and
								// the dialog stays open.
								close();
							}
							break;
						}
					}
				}
			}else{
				CGHJOptionPane.showMessageDialog(dlg, "Please enter position to search.");
				return;
			}
		} catch (java.lang.NumberFormatException e) {
			objLogger.debug(e);
		}catch (CGHException e) {
			objLogger.warn(e); 
		} catch (IncompleteImportException e) {
			objLogger.fatal(e.toString());
		}

	}

	public String selectedItem;  	
	/**
	 * An empty entry shows a prompt. Otherwise the dialog closes only when isOncoGeneFound is
	 * true; if not, it shows a not-found message with the typed text appended.
	 */
	void goOncogenes_actionPerformed(ActionEvent e) {
		selectedItem = (String)oncogeneList.getSelectedItem();
		if (selectedItem==null || selectedItem.trim().length()==0)
		{			
			CGHJOptionPane.showMessageDialog(dlg, "Please enter a gene name to search.");			
			return;
		}
		oncogeneList.requestFocus();
		if (selectedItem != null && selectedItem.trim().length()>0 && isOncoGeneFound)
		{		
			chr = null;
			close();
		} 
		else if(!isOncoGeneFound){
			CGHJOptionPane.showMessageDialog(dlg, CGHMessages.getMessage(CYTOMessageKeys.CANT_FIND_THE_GENE)+selectedItem);
		}
	}

	void cancelBtn_actionPerformed(ActionEvent e) 
	{
		// Cancel leaves selectedItem null, and the other listener on this button also calls
		// close().
		selectedItem = null;
		close();
	}

	@Override
	public void dialogClosing() {}

	@Override
	public void dialogClosed() {
		// Restores the F1 panel key that showDataInDialog saved under
		// LAST_F1_CURRENT_SELECTED_PANEL.
		WorkSpace.getInstance().set(CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL, 
			WorkSpace.getInstance().get(CytoWorkspaceKeys.LAST_F1_CURRENT_SELECTED_PANEL));		
	}

	@Override
	public void setDataInWorkSpace(WorkSpace ws) {

	}

	@Override
	public void showDataInDialog(WorkSpace ws) {
        // The current F1 panel key must be saved before it is overwritten with the dialog's own
        // key, or dialogClosed would have nothing to restore.
        ws.set(CytoWorkspaceKeys.LAST_F1_CURRENT_SELECTED_PANEL, 
        				ws.get(CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL));
        ws.set(CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL, 
        				"Triage|Go_To");
	}

}
