/*
 * Builds the moving-average settings panel: a log-ratio group always, plus a Z-score group when
 * CGHUtil.isCH3() is true. Each control takes its starting value from the shared WorkSpace
 * singleton and writes a default back when the key is missing. Each listener first writes the
 * change into WorkSpace and then issues a named command (MOVING_AVG_UPDATE, MOVING_AVG_WND_UPDATE
 * or REPAINT_CHR_VIEWS) through the inherited command mechanism. display() later re-syncs the
 * widgets from WorkSpace and relies on the fields that createUI() sets.
 */
package com.telvizo.cgh.ui.components;

import com.telvizo.cgh.algorithm.AberrationResults;
import com.telvizo.cgh.application.framework.CGHComponent;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.methylation.workflow.steps.MethylationFit.MethylationResults;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.TitledBorder;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class MovingAveragePane extends CGHComponent {

	/**
	 * Held as fields so display() can re-sync them; the "2" combos and movAvgCheckMeth are only
	 * created by createMethMovAvgPanel, so they stay null unless isCH3() was true during
	 * createUI().
	 */
	private JComboBox WndSizeCombo, WndSizeCombo2, movAvgAlgoTypeCombo, movAvgAlgoTypeCombo2;
	private JCheckBox movAvgCheck, movAvgCheckMeth;
	/**
	 * Holds the arguments of the latest callCommand so parentsCallCommad can forward them; each
	 * call overwrites it.
	 */
	private String[] mCmd;

	private static Logger objLogger = Logger.
	getLogger(MovingAveragePane.class.getName());
	
	/**
	 * Cached in the constructor; the checkbox listeners below fetch the singleton again into a
	 * local variable that shadows this field.
	 */
	WorkSpace ws;
	
	public MovingAveragePane()	{
		ws = WorkSpace.getInstance();
	}

	/**
	 * Order matters: createMovAvgPanel sets the parent to a one-row, two-cell GridLayout and fills
	 * the first cell, and the Z-score group then fills the second cell.
	 */
	@Override
	public void createUI(JPanel panel) {
		createMovAvgPanel(panel);
		if(CGHUtil.isCH3()) {
			createMethMovAvgPanel(panel);
		}
	}
	
	   /**
	    * Copies stored settings back into the widgets; a null key leaves the current selection as
	    * it is. When a combo's setSelectedItem fires its action listener, the listener compares
	    * against the same WorkSpace value and finds no change, so no recompute is issued.
	    */
	   public void display() throws Exception { 
		 	// Returns early unless WORK_MODE is 2 or the current application context's name
		 	// differs (ignoring case) from the name of context 0.
		 	if (!(new Integer(2).equals((Integer)ws.get(CGHWorkspaceKeys.WORK_MODE))) &&
					(CGHUtil.getApplicationContextName(new Integer(0).intValue()).equalsIgnoreCase(
							CGHUtil.getApplicationContextName(((Integer)ws.get(CGHWorkspaceKeys.APPLICATION_CONTEXT)).intValue())))) {
			   return;
		   }
		   Boolean bMovingAvgCheck = (Boolean)ws.get(CGHWorkspaceKeys.MOV_AVG_FLAG);
		   if(bMovingAvgCheck != null) {
			   movAvgCheck.setSelected(bMovingAvgCheck);
			} 
		   String strMovAvg = (String)ws.get(CGHWorkspaceKeys.MOV_AVG_WINDOWSIZE);
		   if(strMovAvg != null) {
			   WndSizeCombo.setSelectedItem(strMovAvg);
		   }
		   String movAvgAlgoType = (String)ws.get(CGHWorkspaceKeys.MOVING_AVG_TYPE);
		   if(movAvgAlgoType != null) {
			   movAvgAlgoTypeCombo.setSelectedItem(movAvgAlgoType);
		   }
		   if(CGHUtil.isCH3()){
			   String strMovAvg2 = (String)ws.get(CGHWorkspaceKeys.MOV_AVG_WINDOWSIZE2);
			   if(strMovAvg2 != null) {
				   WndSizeCombo2.setSelectedItem(strMovAvg2);
			   }
			   String movAvgAlgoType2 = (String)ws.get(CGHWorkspaceKeys.MOVING_AVG_TYPE2);
			   if(movAvgAlgoType2 != null) {
				   movAvgAlgoTypeCombo2.setSelectedItem(movAvgAlgoType2);
			   }
			   Boolean bMovingAvgCheckMeth = (Boolean)ws.get(CGHWorkspaceKeys.MOV_AVG_FLAG_ZSCORE);
			   if(bMovingAvgCheckMeth != null) {
				   movAvgCheckMeth.setSelected(bMovingAvgCheckMeth);
				} 
			   // when this flag is set, both moving average checkboxes are cleared
			   Object objDialogType = ws.get(CGHWorkspaceKeys.NO_RESPECTIVE_ARRAYS);
			   // Only the checkboxes change here: setSelected fires no ActionEvent, so
			   // MOV_AVG_FLAG and MOV_AVG_FLAG_ZSCORE in WorkSpace keep their stored values.
			   Boolean bMethylationRadioDR = false;
			   if(objDialogType != null) {
				   bMethylationRadioDR = (Boolean)objDialogType;
					if(bMethylationRadioDR)
					{
						movAvgCheck.setSelected(false);
						movAvgCheckMeth.setSelected(false);
					}
			   }
		   }

	   }

	   
	   /**
	    * Entry point used by every listener in this class; it stores the varargs and hands them to
	    * CGHComponent.callCommand.
	    */
	   public void callCommand( String ... command ) { 
		   mCmd = command;
		   parentsCallCommad(); 
	   } 


	   private void parentsCallCommad() { 

			super.callCommand(mCmd);
		} 

	   /**
	    * Chooses the recompute for the log-ratio group. Example: ABERRATION_FLAG true and
	    * statsType "0" gives MOVING_AVG_WND_UPDATE even when MOV_AVG_FLAG is false;
	    * ABERRATION_FLAG true, statsType "1" and MOV_AVG_FLAG false issue nothing. Both flags must
	    * already be in WorkSpace, or unboxing throws NullPointerException.
	    */
	   private void callMovingAvgCommand() {
			boolean wndBasedStatOn = ((Boolean)ws.get(CGHWorkspaceKeys.ABERRATION_FLAG)).booleanValue();
			boolean isLogRatioSelected = "0".equals(AberrationResults.statsType);
			boolean movAvgOn = ((Boolean)ws.get(CGHWorkspaceKeys.MOV_AVG_FLAG)).booleanValue();
			if(wndBasedStatOn && isLogRatioSelected) {
				callCommand("MOVING_AVG_WND_UPDATE");
			} else if (movAvgOn) {
				callCommand("MOVING_AVG_UPDATE");
			}

		}
	   private void createMovAvgPanel(JPanel panel){
		   JPanel movingAverage = new CustomisedPanel( new GridBagLayout());
		    ((CustomisedPanel)movingAverage).setDrawbg(true);
		    CompoundBorder cb = BorderFactory.createCompoundBorder(new TitledBorder( BorderFactory.createEtchedBorder(Color.white,new Color(148,145,140)),"Moving Average (Log Ratio)"),
			    BorderFactory.createEmptyBorder(-7,0,0,0));
		    movAvgCheck = new JCheckBox();
		    // Seeding false when the key is missing keeps the later Boolean unboxing in
		    // callMovingAvgCommand and the listeners from meeting null.
		    Boolean bMovingAvgCheck =  (Boolean)ws.get(CGHWorkspaceKeys.MOV_AVG_FLAG);
		    if(bMovingAvgCheck != null) {
		    	movAvgCheck.setSelected(bMovingAvgCheck.booleanValue());
		    } else {
		    	ws.set(CGHWorkspaceKeys.MOV_AVG_FLAG, false);
		    }
		    

		     // The flag is written before callMovingAvgCommand runs, because that method reads
		     // MOV_AVG_FLAG back from WorkSpace to decide what to issue.
		     movAvgCheck.addActionListener(new ActionListener(){
		       public void actionPerformed(ActionEvent e){
		    	   WorkSpace ws = WorkSpace.getInstance();
		    	   if (new Integer(2).equals(ws.get(CGHWorkspaceKeys.APPLICATION_CONTEXT))) {
		    		   
		    	   }
		           boolean selected = ((JCheckBox)e.getSource()).isSelected();
		           ws.set(CGHWorkspaceKeys.MOV_AVG_FLAG, new Boolean(selected));
		           // Ticking recomputes; unticking only repaints, since nothing needs computing to
		           // hide the curve.
		           if(selected) {
		        	   callMovingAvgCommand();
		           } else {
		        	   callCommand("REPAINT_CHR_VIEWS");
		           }
		       }
		     });
		    JLabel algoType = new JLabel( CGHMessages.getMessage(11011) );
		    algoType.setFont(new java.awt.Font("Dialog", 0, 10));
			movAvgAlgoTypeCombo = new JComboBox();
			movAvgAlgoTypeCombo.setMaximumRowCount(2);
			Dimension dimat = new Dimension(80,21);
			movAvgAlgoTypeCombo.setMaximumSize(dimat);
			movAvgAlgoTypeCombo.setMinimumSize(dimat);
			movAvgAlgoTypeCombo.setPreferredSize(dimat);
			// Message 11028 is a comma-separated list of algorithm names. Each token becomes an
			// item, and the one equal to the stored MOVING_AVG_TYPE is selected; if none matches,
			// the first added item stays selected. An empty or missing message leaves the combo
			// empty.
			String cA = CGHMessages.getMessage(11028);

			if(cA != null && !cA.equals("")) {

				StringTokenizer strToken = new StringTokenizer(cA, ",");

				StringBuffer strBuf = null;

				while (strToken.hasMoreTokens()) {


					String item = strToken.nextToken();

					movAvgAlgoTypeCombo.addItem(item);
					if (item.equals((String)ws.get(CGHWorkspaceKeys.MOVING_AVG_TYPE))) {

						movAvgAlgoTypeCombo.setSelectedItem(item);

					}

				}
			}
				// Attached after the items are added, so filling the combo triggers no command.
				movAvgAlgoTypeCombo.addActionListener(new ActionListener(){
					public void actionPerformed(ActionEvent e){
						String saChrPlotType = ((JComboBox)e.getSource()).getSelectedItem()+"";
						if(saChrPlotType == null) {
							saChrPlotType = (String)ws.get(CGHWorkspaceKeys.MOVING_AVG_TYPE);
						}

						// A missing stored type counts as "Linear". Example: with nothing stored,
						// picking "Linear" stores it but issues nothing, while picking any other
						// name stores it and calls callMovingAvgCommand.
						String prevAlgoType = (String)ws.get(CGHWorkspaceKeys.MOVING_AVG_TYPE);

						if(prevAlgoType == null){
							prevAlgoType = "Linear";
						}

						ws.set(CGHWorkspaceKeys.MOVING_AVG_TYPE,saChrPlotType);

						if(!prevAlgoType.equals(saChrPlotType)){



							callMovingAvgCommand();
						}



					}
			});
			
		    // Editable so any window size can be typed. On focus loss, blank text is replaced with
		    // ABERRATION_THRESHOLD, which must be present in WorkSpace.
		    WndSizeCombo = new JComboBox();
		    WndSizeCombo.setEditable(true); 	
		    WndSizeCombo.addFocusListener(new FocusAdapter() {
			      public void focusLost(FocusEvent focusEvent) {
			         String str = WndSizeCombo.getSelectedItem().toString();
			         String DefaultWindowSize = ws.get(CGHWorkspaceKeys.ABERRATION_THRESHOLD).toString();
			         if(str == null || str.trim().length() < 1) {
			        	 WndSizeCombo.setSelectedItem(DefaultWindowSize);
			         }
			         
			      }
			    });
		    ((JComponent)WndSizeCombo.getEditor().getEditorComponent()).addKeyListener(new java.awt.event.KeyAdapter(){
		      // On Enter, the typed text is checked with parseWindowSize and the recompute runs
		      // only if it parses; a CGHException shows an error dialog. This handler does not
		      // store the text; the action listener below does that.
		      public void keyReleased(KeyEvent e) {
		    	  String str = ((JTextField)e.getSource()).getText();
		    	  if(e.getKeyCode() == KeyEvent.VK_ENTER) {
		    		  try {
		    			  if (str != null && str.length() > 0) {
			    			  CGHUtil.parseWindowSize(str);
			    			  callMovingAvgCommand();
			    		  }
		    		  } catch (CGHException ce) {
		    				String sTitle = CGHMessages.getMessage( 2005 );
		    				String sMessage = CGHMessages.getMessage( 20096 );
		    				JOptionPane.showMessageDialog( CGHUIManager.frame, sMessage, sTitle, JOptionPane.ERROR_MESSAGE );
		    		  }
		    	  }
		      }
		    });

		    
		    Dimension dim = new Dimension(70,21);
		    WndSizeCombo.setMaximumSize(dim);
		    WndSizeCombo.setMinimumSize(dim);
		    WndSizeCombo.setPreferredSize(dim);
		    
		    WndSizeCombo.setToolTipText(getLiteral(6175));
		    // Presets: thirteen length sizes from 5 Kb to 50 Mb, then nine point counts from 1 pt
		    // to 60 pt; all of them go through parseWindowSize in the listeners.
		    WndSizeCombo.addItem(" 5 Kb");
		    WndSizeCombo.addItem("10 Kb");
		    WndSizeCombo.addItem("20 Kb");
		    WndSizeCombo.addItem("50 Kb");
		    WndSizeCombo.addItem(".1 Mb");
		    WndSizeCombo.addItem(".2 Mb");
		    WndSizeCombo.addItem(".5 Mb");
		    WndSizeCombo.addItem(" 1 Mb");
		    WndSizeCombo.addItem(" 2 Mb");
		    WndSizeCombo.addItem(" 5 Mb");
		    WndSizeCombo.addItem("10 Mb");
		    WndSizeCombo.addItem("20 Mb");
		    WndSizeCombo.addItem("50 Mb");
		    WndSizeCombo.addItem(" 1 pt");
		    WndSizeCombo.addItem(" 3 pt");
		    WndSizeCombo.addItem(" 5 pt");
		    WndSizeCombo.addItem("10 pt");
		    WndSizeCombo.addItem("20 pt");
		    WndSizeCombo.addItem("30 pt");
		    WndSizeCombo.addItem("40 pt");
		    WndSizeCombo.addItem("50 pt");
		    WndSizeCombo.addItem("60 pt");

			// With no stored size, the auto-selected first item (" 5 Kb") is written back, so the
			// action listener always finds a previous value to compare against.
			String movAvg = (String)ws.get(CGHWorkspaceKeys.MOV_AVG_WINDOWSIZE);
		    if(movAvg != null && movAvg.length() > 0)
				WndSizeCombo.setSelectedItem(movAvg);
		    else
		    	ws.set(CGHWorkspaceKeys.MOV_AVG_WINDOWSIZE,WndSizeCombo.getSelectedItem());
		    // The comparison ignores case, so "10 kb" after "10 Kb" counts as unchanged. Invalid
		    // text puts the previous value back; that setSelectedItem runs this listener again,
		    // but the value now matches, so it stops there.
		    WndSizeCombo.addActionListener(new ActionListener(){
		      public void actionPerformed(ActionEvent e){
		        String str = ((JComboBox)e.getSource()).getSelectedItem().toString();
		        String prevStr = (String)ws.get(CGHWorkspaceKeys.MOV_AVG_WINDOWSIZE);
		        if(!prevStr.equalsIgnoreCase(str)){
		        	try {
		        		CGHUtil.parseWindowSize(str);
		        	} catch (CGHException ce) {
		        		String sTitle = CGHMessages.getMessage( 2005 );
		        		String sMessage = CGHMessages.getMessage( 20096 );
		        		JOptionPane.showMessageDialog( CGHUIManager.frame, sMessage, sTitle, JOptionPane.ERROR_MESSAGE );
		        		WndSizeCombo.setSelectedItem(prevStr);
		        		return;
		        	}
		        	ws.set(CGHWorkspaceKeys.MOV_AVG_WINDOWSIZE,str);
		        	// A size change recomputes when the moving average or the window-based
		        	// aberration statistic is on; callMovingAvgCommand then picks which command.
		        	boolean bMovAvgChk = ((Boolean)ws.get(CGHWorkspaceKeys.MOV_AVG_FLAG)).booleanValue();
					boolean bMovAvgChkMeth = ((Boolean)ws.get(CGHWorkspaceKeys.ABERRATION_FLAG)).booleanValue();
		        	
		        	if(bMovAvgChk|| bMovAvgChkMeth){
		        		callMovingAvgCommand();
		        	}
		        }

		      }
		    });


		    JLabel jLabel1 = new JLabel();
		    JLabel jLabel2 = new JLabel();
		    JLabel jLabel3 = new JLabel();

		    // Line width 1 to 5, stored as an Integer under MOV_AVG_LINEWIDTH; with no stored
		    // value, the first item "1" is parsed and saved.
		    JComboBox strideCombo =  new JComboBox(); 
		    strideCombo.setToolTipText(getLiteral(6134));
		    Dimension d = new Dimension(53,21);
		    strideCombo.setMaximumSize(d);
		    strideCombo.setMinimumSize(d);
		    strideCombo.setPreferredSize(d);	
		    strideCombo.addItem("1");
		    strideCombo.addItem("2");
		    strideCombo.addItem("3");
		    strideCombo.addItem("4");
		    strideCombo.addItem("5");
		    Integer strideNo = (Integer)ws.get(CGHWorkspaceKeys.MOV_AVG_LINEWIDTH);
		    if(strideNo != null)
		    	strideCombo.setSelectedItem(strideNo.toString());
		    else
		    	ws.set(CGHWorkspaceKeys.MOV_AVG_LINEWIDTH, Integer.valueOf((String)strideCombo.getSelectedItem()));
		    // A width change only repaints, and only while the moving-average checkbox flag is on;
		    // no recompute is needed.
		    strideCombo.addActionListener(new ActionListener(){
			      public void actionPerformed(ActionEvent e){
			        int prevStrideNo = ((Integer)ws.get(CGHWorkspaceKeys.MOV_AVG_LINEWIDTH)).intValue();
			        int strideNo = Integer.parseInt(((JComboBox)e.getSource()).getSelectedItem().toString());

			        if(prevStrideNo != strideNo){
			        	ws.set(CGHWorkspaceKeys.MOV_AVG_LINEWIDTH, new Integer(strideNo));
			        	boolean bMovingAvgCheckBox = ((Boolean)ws.get(CGHWorkspaceKeys.MOV_AVG_FLAG)).booleanValue();
				        if(bMovingAvgCheckBox){
				        	callCommand("REPAINT_CHR_VIEWS");
				        }

			        }
			      }
			    });
		    JLabel strideLabel = new JLabel();
		    strideLabel.setFont(new java.awt.Font("Dialog", 0, 10));
		    strideLabel.setText(getLiteral(6134));
		    jLabel3.setFont(new java.awt.Font("Dialog", 0, 10));
		    jLabel3.setText(getLiteral(6207));
		    jLabel1.setFont(new java.awt.Font("Dialog", 0, 10));
		    jLabel1.setToolTipText("");
		    jLabel1.setText(getLiteral(5008));
		    jLabel2.setFont(new java.awt.Font("Dialog", 0, 10));
		    jLabel2.setToolTipText("");
		    jLabel2.setText(getLiteral(6233));
		    movAvgCheck.setToolTipText(getLiteral(6066));
		    movingAverage.setFont(new java.awt.Font("Dialog", 1, 10));
		    movingAverage.setToolTipText(getLiteral(6137));
		    movingAverage.setBorder(cb);
		    // Context 2 gets a wider group, 280 instead of 240 pixels.
		    Dimension movAvgDim = null;
		    if (new Integer(2).equals(ws.get(CGHWorkspaceKeys.APPLICATION_CONTEXT)))
		    {
		    	movAvgDim = new Dimension(280,21);

		    } else {
		    	movAvgDim = new Dimension(240,21);

		    }
		    movingAverage.setMaximumSize(movAvgDim);
			    movingAverage.setMinimumSize(movAvgDim);
			    movingAverage.setPreferredSize(movAvgDim);
			    // Two GridBag rows: headings in row 0 and controls in row 1. The x counter is
			    // reset so each control sits under its heading: checkbox, algorithm, width,
			    // window.
			    int x = 0;
			    movingAverage.add(jLabel1, 	new GridBagConstraints(x++, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
						GridBagConstraints.NONE, new Insets(3, 0, 1, 0), 0, 0));
			    movingAverage.add(algoType,	new GridBagConstraints(x++, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
						GridBagConstraints.NONE, new Insets(3, 0, 1, 1), 0, 0));
			    movingAverage.add(strideLabel, 	new GridBagConstraints(x++, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
						GridBagConstraints.NONE, new Insets(3, 0, 1, 1), 0, 0));
			    movingAverage.add(jLabel3,	new GridBagConstraints(x++, 0, 1, 1, 0.0, 1.0, GridBagConstraints.CENTER,
						GridBagConstraints.NONE, new Insets(3, -7, 1, 0), 0, 0));
			   
			    x = 0;
			    movingAverage.add(movAvgCheck,		new GridBagConstraints(x++, 1, 1, 1, 0.0, 1.0, GridBagConstraints.CENTER, 
						GridBagConstraints.NONE, new Insets(0, 0, 0, 1), 0, 0));
			    movingAverage.add(movAvgAlgoTypeCombo,	new GridBagConstraints(x++, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
						GridBagConstraints.NONE, new Insets(0, 0, 0, 1), 0, 0));
			    movingAverage.add(strideCombo,		new GridBagConstraints(x++, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, 
						GridBagConstraints.NONE, new Insets(0, 0, 0, 1), 0, 0));
			    movingAverage.add(WndSizeCombo,			new GridBagConstraints(x++, 1, 1, 1, 0.0, 1.0, GridBagConstraints.CENTER, 
						GridBagConstraints.NONE, new Insets(0, 0, 0, 1), 0, 0));
			    movAvgAlgoTypeCombo.setOpaque(false);
			    strideCombo.setOpaque(false);
			    WndSizeCombo.setOpaque(false);
			    
			    // Creates the two cells; the Z-score group, when built, goes into the second one.
			    panel.setLayout( new GridLayout(1, 2));
			    panel.add(movingAverage);
		  
	   }
	   
	   /**
	    * Z-score copy of the log-ratio group, using the "2" WorkSpace keys and
	    * MOV_AVG_FLAG_ZSCORE. Unlike the log-ratio group, it issues its commands directly instead
	    * of going through callMovingAvgCommand.
	    */
	   private void createMethMovAvgPanel(JPanel panel){
			JPanel movingAverageMeth = new CustomisedPanel( new GridBagLayout());
		    ((CustomisedPanel)movingAverageMeth).setDrawbg(true);
		    CompoundBorder cbMov = BorderFactory.createCompoundBorder(new TitledBorder( BorderFactory.createEtchedBorder(Color.white,new java.awt.Color(148,145,140)),"Moving Average (Z-Score)"),
		    	      BorderFactory.createEmptyBorder(-7,0,0,0));
		    movAvgCheckMeth = new JCheckBox();
		    Boolean bMovingAvgCheckMeth =  (Boolean)ws.get(CGHWorkspaceKeys.MOV_AVG_FLAG_ZSCORE);
		    if(bMovingAvgCheckMeth != null) {
		    	movAvgCheckMeth.setSelected(bMovingAvgCheckMeth.booleanValue());
		    } else {
		    	ws.set(CGHWorkspaceKeys.MOV_AVG_FLAG_ZSCORE, false);
		    }
		     // In context 2, ticking needs non-empty METHYLATION_RESULTS. Without them an error is
		     // shown, the flag is forced to false and the box is unticked; setSelected does not
		     // fire this listener again.
		     movAvgCheckMeth.addActionListener(new ActionListener(){
		       public void actionPerformed(ActionEvent e){
		           WorkSpace ws = WorkSpace.getInstance();
		    	   if ((new Integer(2).equals(ws.get(CGHWorkspaceKeys.APPLICATION_CONTEXT))))
		    	   {
		    		   MethylationResults probeResults = (MethylationResults)ws.get(CGHWorkspaceKeys.METHYLATION_RESULTS);
		    		   if( probeResults == null || probeResults.size() == 0)
		    		   {
		    			   objLogger.debug( "Moving average can not be calculated as methylation results are null" );
		    			   JOptionPane.showMessageDialog( CGHUIManager.frame, "Moving average cannot be calculated as Probe Methylation Results are not present.", "Error",
		    					   JOptionPane.ERROR_MESSAGE );
		    			   ws.set(CGHWorkspaceKeys.MOV_AVG_FLAG_ZSCORE, new Boolean(false));
		    			   movAvgCheckMeth.setSelected(false);
		    			   return;
		    		   }
		    	   }
		    	   boolean selected = ((JCheckBox)e.getSource()).isSelected();
		           ws.set(CGHWorkspaceKeys.MOV_AVG_FLAG_ZSCORE, new Boolean(selected));
		           // Always MOVING_AVG_UPDATE here, whatever ABERRATION_FLAG or statsType hold.
		           if (selected) {
		        	   callCommand("MOVING_AVG_UPDATE");
		           } else {
		        	   callCommand("REPAINT_CHR_VIEWS");
		           }
		           
		       }
		     });
		    JLabel algoType2 = new JLabel( CGHMessages.getMessage(11011) );
		    algoType2.setFont(new java.awt.Font("Dialog", 0, 10));
			// Same option list as the log-ratio group but narrower (72 pixels), selected from
			// MOVING_AVG_TYPE2.
			movAvgAlgoTypeCombo2 = new JComboBox();
			movAvgAlgoTypeCombo2.setMaximumRowCount(2);
			Dimension dimat = new Dimension(72,21);
			movAvgAlgoTypeCombo2.setMaximumSize(dimat);
			movAvgAlgoTypeCombo2.setMinimumSize(dimat);
			movAvgAlgoTypeCombo2.setPreferredSize(dimat);
			String cA = CGHMessages.getMessage(11028);

			if(cA != null && !cA.equals("")) {

				StringTokenizer strToken = new StringTokenizer(cA, ",");

				StringBuffer strBuf = null;

				while (strToken.hasMoreTokens()) {


					String item = strToken.nextToken();

					movAvgAlgoTypeCombo2.addItem(item);
					if (item.equals((String)ws.get(CGHWorkspaceKeys.MOVING_AVG_TYPE2))) {

						movAvgAlgoTypeCombo2.setSelectedItem(item);

					}

				}
			}
				movAvgAlgoTypeCombo2.addActionListener(new ActionListener(){
					public void actionPerformed(ActionEvent e){
						String saChrPlotType = ((JComboBox)e.getSource()).getSelectedItem()+"";
						if(saChrPlotType == null) {
							saChrPlotType = (String)ws.get(CGHWorkspaceKeys.MOVING_AVG_TYPE2);
						}

						// Same "Linear" default as the log-ratio group; a real change issues
						// MOVING_AVG_UPDATE.
						String prevAlgoType = (String)ws.get(CGHWorkspaceKeys.MOVING_AVG_TYPE2);

						if(prevAlgoType == null){
							prevAlgoType = "Linear";
						}

						ws.set(CGHWorkspaceKeys.MOVING_AVG_TYPE2,saChrPlotType);

						if(!prevAlgoType.equals(saChrPlotType)){




							callCommand("MOVING_AVG_UPDATE");
						}


					}
			});
			
		    WndSizeCombo2 = new JComboBox();
		    WndSizeCombo2.setEditable(true); 	
		    // Blank text on focus loss falls back to ABERRATION_THRESHOLD2, which must be present
		    // in WorkSpace.
		    WndSizeCombo2.addFocusListener(new FocusAdapter() {
			      public void focusLost(FocusEvent focusEvent) {
			         String str = WndSizeCombo2.getSelectedItem().toString();
			         String DefaultWindowSize = ws.get(CGHWorkspaceKeys.ABERRATION_THRESHOLD2).toString();
			         if(str == null || str.trim().length() < 1) {
			        	 WndSizeCombo2.setSelectedItem(DefaultWindowSize);
			         }
			         
			      }
			    });
		    ((JComponent)WndSizeCombo2.getEditor().getEditorComponent()).addKeyListener(new java.awt.event.KeyAdapter(){
		      // On Enter with parseable text, MOVING_AVG_WND_UPDATE is issued directly; invalid
		      // text only shows the error dialog.
		      public void keyReleased(KeyEvent e) {
		    	  String str = ((JTextField)e.getSource()).getText();
		    	  if(e.getKeyCode() == KeyEvent.VK_ENTER) {
		    		  try {
		    			  if (str != null && str.length() > 0) {
			    			  CGHUtil.parseWindowSize(str);
			    			  callCommand("MOVING_AVG_WND_UPDATE");
			    		  }
		    		  } catch (CGHException ce) {
		    				String sTitle = CGHMessages.getMessage( 2005 );
		    				String sMessage = CGHMessages.getMessage( 20096 );
		    				JOptionPane.showMessageDialog( CGHUIManager.frame, sMessage, sTitle, JOptionPane.ERROR_MESSAGE );
		    		  }
		    	  }
		      }
		    });

		    
		    Dimension dim = new Dimension(57,21);
		    WndSizeCombo2.setMaximumSize(dim);
		    WndSizeCombo2.setMinimumSize(dim);
		    WndSizeCombo2.setPreferredSize(dim);
		    
		    WndSizeCombo2.setToolTipText(getLiteral(6175));
		    WndSizeCombo2.addItem(" 5 Kb");
		    WndSizeCombo2.addItem("10 Kb");
		    WndSizeCombo2.addItem("20 Kb");
		    WndSizeCombo2.addItem("50 Kb");
		    WndSizeCombo2.addItem(".1 Mb");
		    WndSizeCombo2.addItem(".2 Mb");
		    WndSizeCombo2.addItem(".5 Mb");
		    WndSizeCombo2.addItem(" 1 Mb");
		    WndSizeCombo2.addItem(" 2 Mb");
		    WndSizeCombo2.addItem(" 5 Mb");
		    WndSizeCombo2.addItem("10 Mb");
		    WndSizeCombo2.addItem("20 Mb");
		    WndSizeCombo2.addItem("50 Mb");
		    WndSizeCombo2.addItem(" 1 pt");
		    WndSizeCombo2.addItem(" 3 pt");
		    WndSizeCombo2.addItem(" 5 pt");
		    WndSizeCombo2.addItem("10 pt");
		    WndSizeCombo2.addItem("20 pt");
		    WndSizeCombo2.addItem("30 pt");
		    WndSizeCombo2.addItem("40 pt");
		    WndSizeCombo2.addItem("50 pt");
		    WndSizeCombo2.addItem("60 pt");

			// Same default handling as the log-ratio size: the first preset is stored when nothing
			// is saved.
			String movAvg = (String)ws.get(CGHWorkspaceKeys.MOV_AVG_WINDOWSIZE2);
		    if(movAvg != null && movAvg.length() > 0)
		    	WndSizeCombo2.setSelectedItem(movAvg);
		    else
		    	ws.set(CGHWorkspaceKeys.MOV_AVG_WINDOWSIZE2,WndSizeCombo2.getSelectedItem());
		    // Reverts invalid input just as the log-ratio listener does. After a valid change it
		    // recomputes when the Z-score flag or the shared ABERRATION_FLAG is on.
		    WndSizeCombo2.addActionListener(new ActionListener(){
		      public void actionPerformed(ActionEvent e){
		        String str = ((JComboBox)e.getSource()).getSelectedItem().toString();
		        String prevStr = (String)ws.get(CGHWorkspaceKeys.MOV_AVG_WINDOWSIZE2);
		        if(!prevStr.equalsIgnoreCase(str)){
		        	try {
		        		CGHUtil.parseWindowSize(str);
		        	} catch (CGHException ce) {
		        		String sTitle = CGHMessages.getMessage( 2005 );
		        		String sMessage = CGHMessages.getMessage( 20096 );
		        		JOptionPane.showMessageDialog( CGHUIManager.frame, sMessage, sTitle, JOptionPane.ERROR_MESSAGE );
		        		WndSizeCombo2.setSelectedItem(prevStr);
		        		return;
		        	}
		        	ws.set(CGHWorkspaceKeys.MOV_AVG_WINDOWSIZE2,str);
		        	boolean bMovAvgChk = ((Boolean)ws.get(CGHWorkspaceKeys.MOV_AVG_FLAG_ZSCORE)).booleanValue();
					boolean bMovAvgChkMeth = ((Boolean)ws.get(CGHWorkspaceKeys.ABERRATION_FLAG)).booleanValue();
		        	
		        	if(bMovAvgChk|| bMovAvgChkMeth){
		        		callCommand("MOVING_AVG_WND_UPDATE");
		        	}
		        }

		      }
		    });


		    JLabel jLabel1 = new JLabel();
		    JLabel jLabel2 = new JLabel();
		    JLabel jLabel3 = new JLabel();

		    // Width for the Z-score curve, stored under MOV_AVG_LINEWIDTH2, with the same 1 to 5
		    // range and the same "1" default.
		    JComboBox strideCombo2 =  new JComboBox(); 
		    strideCombo2.setToolTipText(getLiteral(6134));

		    Dimension d = new Dimension(40,21);
		    strideCombo2.setMaximumSize(d);
		    strideCombo2.setMinimumSize(d);
		    strideCombo2.setPreferredSize(d);	
		    strideCombo2.addItem("1");
		    strideCombo2.addItem("2");
		    strideCombo2.addItem("3");
		    strideCombo2.addItem("4");
		    strideCombo2.addItem("5");
		    Integer strideNo = (Integer)ws.get(CGHWorkspaceKeys.MOV_AVG_LINEWIDTH2);
		    if(strideNo != null)
		    	strideCombo2.setSelectedItem(strideNo.toString());
		    else
		    	ws.set(CGHWorkspaceKeys.MOV_AVG_LINEWIDTH2, Integer.valueOf((String)strideCombo2.getSelectedItem()));
		    strideCombo2.addActionListener(new ActionListener(){
			      public void actionPerformed(ActionEvent e){
			        int prevStrideNo = ((Integer)ws.get(CGHWorkspaceKeys.MOV_AVG_LINEWIDTH2)).intValue();
			        int strideNo = Integer.parseInt(((JComboBox)e.getSource()).getSelectedItem().toString());

			        if(prevStrideNo != strideNo){
			        	ws.set(CGHWorkspaceKeys.MOV_AVG_LINEWIDTH2, new Integer(strideNo));
			        	boolean bMovingAvgCheckBox = ((Boolean)ws.get(CGHWorkspaceKeys.MOV_AVG_FLAG_ZSCORE)).booleanValue();
				        if(bMovingAvgCheckBox){
				        	callCommand("REPAINT_CHR_VIEWS");
				        }

			        }
			      }
			    });
		    JLabel strideLabel = new JLabel();
		    strideLabel.setFont(new java.awt.Font("Dialog", 0, 10));
		    strideLabel.setText(getLiteral(6134));
		    jLabel3.setFont(new java.awt.Font("Dialog", 0, 10));
		    jLabel3.setText(getLiteral(6207));
		    jLabel1.setFont(new java.awt.Font("Dialog", 0, 10));
		    jLabel1.setToolTipText("");
		    // In context 2, the first heading uses literal 31092 instead of 5008.
		    if (new Integer(2).equals(ws.get(CGHWorkspaceKeys.APPLICATION_CONTEXT))) {
		    	jLabel1.setText(getLiteral(31092));
		    } else {
		    	jLabel1.setText(getLiteral(5008));
		    }
		    jLabel2.setFont(new java.awt.Font("Dialog", 0, 10));
		    jLabel2.setToolTipText("");
		    jLabel2.setText("Show");
		    movingAverageMeth.setFont(new java.awt.Font("Dialog", 1, 10));
		    movingAverageMeth.setToolTipText(getLiteral(6137));
		    movingAverageMeth.setBorder(cbMov);
		    Dimension movAvgDim = null;
		    movAvgDim = new Dimension(240,21);

		    movingAverageMeth.setMaximumSize(movAvgDim);
			    movingAverageMeth.setMinimumSize(movAvgDim);
			    movingAverageMeth.setPreferredSize(movAvgDim);
			    int x = 0;
			    
			    // Row 0 starts with the "Show" label above the checkbox column.
			    movingAverageMeth.add(jLabel2,	new GridBagConstraints(x++, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
						GridBagConstraints.NONE, new Insets(3, 0, 1, 0), 0, 0));
			    movingAverageMeth.add(algoType2,	new GridBagConstraints(x++, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
						GridBagConstraints.NONE, new Insets(3, 0, 1, 1), 0, 0));
			    movingAverageMeth.add(strideLabel, 	new GridBagConstraints(x++, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
						GridBagConstraints.NONE, new Insets(3, 0, 1, 1), 0, 0));
			    movingAverageMeth.add(jLabel3,	new GridBagConstraints(x++, 0, 1, 1, 0.0, 1.0, GridBagConstraints.CENTER,
						GridBagConstraints.NONE, new Insets(3, -7, 1, 0), 0, 0));
			   
			    x = 0;
			    // This checkbox column has weightx 1.0, so it takes spare horizontal space,
			    // whereas every column in the log-ratio group has weightx 0.
			    movingAverageMeth.add(movAvgCheckMeth,	new GridBagConstraints(x++, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, 
						GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			    movingAverageMeth.add(movAvgAlgoTypeCombo2,	new GridBagConstraints(x++, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
						GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			    movingAverageMeth.add(strideCombo2,	new GridBagConstraints(x++, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, 
						GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			    movingAverageMeth.add(WndSizeCombo2,	new GridBagConstraints(x++, 1, 1, 1, 0.0, 1.0, GridBagConstraints.CENTER, 
						GridBagConstraints.NONE, new Insets(0, 0, 0, 2), 0, 0));
			    
			    // Fills the second GridLayout cell, so createMovAvgPanel must have run on the same
			    // panel first.
			    panel.add(movingAverageMeth);
		  
	   }
	   
}
