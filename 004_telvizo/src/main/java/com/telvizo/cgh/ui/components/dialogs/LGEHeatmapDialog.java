/*
 * Displays a chromosome heat map and line graphs drawn by GarraRen from aberration results, with a
 * combo box for switching chromosomes. Most of the state lives in static Globals fields. init
 * loads and translates the heat-map data and picks the chromosome, createUI builds the GarraRen
 * view and wires up the combo box, and display draws the plots once the dialog is shown. A new
 * combo selection clears the line graphs, retranslates the data, resets the chromosome pane and
 * both parameter objects, and redraws.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;

import common.AppGlobals;

import garraRen.AberrationResultHeatMapData;
import garraRen.Globals;
import garraRen.GarraRen;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;
import javax.swing.JPanel;

public class LGEHeatmapDialog extends CGHDialog{
	public boolean closeOnSuccess()
	{
	  return false;
	}
	public void dialogClosed(){}
	public void dialogClosing(){}
	public Dimension getDialogSize()
	{
		return new Dimension (740, 440);
	}
	public GarraRen gl = null;

	public LGEHeatmapDialog(){
		this.setUnique(true);
	}
	public void setDataInWorkSpace(WorkSpace ws){}
	public String setDialogTitle(){
		return CGHMessages.getMessage(30944);
	}
	public void showDataInDialog(WorkSpace ws){}
	public void createUI(JPanel panel){
	  panel.setLayout(new BorderLayout());
	  
	  // init must run before GarraRen is built, because it creates the Globals.heatMapdata that
	  // the combo listener and the plots rely on.
	  init();

	  dlg.setModalityType( Dialog.ModalityType.MODELESS );
      // Global state is set before GarraRen is built, because the display reads Globals and
      // AppGlobals.
      AppGlobals.fileLoaded = true;
      this.gl = new GarraRen();
     gl.zGraphStrokeThickness = 30;
     gl.colorEncodingScheme = 1;
     gl.interactionMode = 2;
     
     gl.setSampleLabelColor();
     
     gl.totalLineGraphs = Globals.lineGraphArray.length;
     gl.initDisplay();

     panel.add(gl);
     
     final JComboBox chrComboBox = new JComboBox(Globals.chrNames);

      // rebuild the plots for the newly selected chromosome
      chrComboBox.addItemListener( new ItemListener(){
   		
		@Override
		public void itemStateChanged(ItemEvent e) {

			// The combo index is zero-based, and the chromosome name lookup below adds one, so
			// index 0 maps to chromosome number 1.
			Globals.selectedChrIndex=chrComboBox.getSelectedIndex();
			gl.disposeLineGraphArray();
            Globals.heatMapdata.translateTographData();
            
            if( null != gl )
            {
                try {
					Globals.chrPane.setChrInfo(WorkSpace.getInstance().getBuidName(), CGHUtil.getChromosomeName(Globals.selectedChrIndex + 1));
				} catch (CGHException e1) {
					e1.printStackTrace();
				} catch (IncompleteImportException e1) {
					e1.printStackTrace();
				}
            	Globals.chrPane.setImg(null);
            	Globals.ip.resetParameters();
            	Globals.dp.resetParameters();
                gl.handleCreatePlots();
                gl.createGraphLegend();
            }
			
		}
   	   }
      );
      
     

	  dlg.setResizable( true );
      // Set after the listener is registered, so picking a chromosome other than the combo's
      // initial entry rebuilds the plots for it.
      chrComboBox.setSelectedIndex(Globals.selectedChrIndex);
      panel.add(chrComboBox, BorderLayout.NORTH);
    }
	
	private void init()
	{
		Globals.heatMapdata = new AberrationResultHeatMapData();
		
		// The workspace index is one-based, so a workspace value of 3 becomes Globals index 2.
		Globals.selectedChrIndex=(WorkSpace.getInstance().getSelectedChrIndex()-1);
		Globals.heatMapdata.fillData();
	    Globals.heatMapdata.translateTographData();
	}
	
	public void display() throws Exception
	{
		// Plots are drawn only after the base class has shown the dialog, and gl stays null if
		// createUI has not run.
		super.display();
		
        if( null != gl )
        {
            gl.handleCreatePlots();
            gl.createGraphLegend();
        }
        
	}
	
	public void dialogOpened(){
    
    // A change of modality only takes effect when a dialog is shown again, so it is hidden, made
    // application-modal and reshown; the modal setVisible(true) blocks until the dialog closes, so
    // validate runs after that.
    this.dlg.setVisible(false);
    dlg.setModalityType( Dialog.ModalityType.APPLICATION_MODAL );
   
    
    this.dlg.setVisible(true);
    this.dlg.validate();
  }

}
