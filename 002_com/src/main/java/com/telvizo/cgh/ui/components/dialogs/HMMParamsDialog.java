/*
 * Edits two HMM parameters, the number of states chosen from 3, 5 or 7 and an FDR q value typed as
 * text, and keeps them in the current workflow through CGHUtil under ids 101 and 102. The widgets
 * are created only inside getPanel, reached from init, so initListeners and initParamValue depend
 * on it having run first. initParamValue shows stored values or writes the defaults 5 and 0.5, and
 * getPanelParameter reruns it each time the panel is fetched. The state combo saves on every
 * selection. The q value is saved only after validateFDRQ accepts it, on focus loss or Enter,
 * which also marks the panel dirty and notifies the manager.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.ParameterDialogManager;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.util.CGHUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;

public class HMMParamsDialog extends AbstractIParameterDialog
{
    private ParameterDialogManager mgr;
    private boolean dirty;
    private JLabel numOfStatesLabel;
    private JLabel fdrqLabel;
    private JComboBox numOfStates;
    private JTextField fdrqValue;
    /**
     * Index 1, the value 5, is the default written by initParamValue and resetPanelParameter; the
     * combo listener maps the selected index back into this array.
     */
    private static Integer [] hmmStateValues = {3,5,7};
    
    private String errorString=null;    
	public HMMParamsDialog()
	{
		createUI();
	}

	@Override
	public void actionCancelClicked()
	{
		
	}
	
	@Override
	public void actionOkClicked()
	{
		
	}
	
	@Override
	public String getAlgorithmName()
	{
	    return CGHMessages.getMessage(30954);
	}
	
	@Override
	public String getErrorString(){
		return null;
	}
	
	@Override
	public ParameterDialogManager getManager()
	{
	    return mgr;
	}
	
	@Override
	public JPanel getPanelDescription()
	{
		JPanel jpPanelDescription = null;
		jpPanelDescription = CGHUtil.createDescriptionPanel(CGHMessages.getMessage(30955));
		return jpPanelDescription;
	}
	
    @Override
    public String getPanelDescriptionText(){
        return CGHMessages.getMessage(30955);
    }
	
	@Override
	public JPanel getPanelOkCancel()
	{
		return null;
	}
	
	@Override
	public JPanel getPanelParameter(){
		initParamValue();
		return this.jp;
	}

	@Override
	public void init(JPanel panel)
	{
		JPanel panelComp = null;
		panel.setLayout(new GridBagLayout());
		panelComp = getPanel();
		panel.add(panelComp, new GridBagConstraints(0, 1, 1, 1, 1, 6, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 10), 0, 0));
	}
	
    /**
     * Creates all four widgets anew on each call, so the fields refer to the components of the
     * latest panel built; the state combo listener is attached here, while the text field
     * listeners come from initListeners.
     */
    public JPanel getPanel(){
        JPanel panel = new JPanel(new GridBagLayout());
        try
        {
            numOfStatesLabel  = new JLabel(CGHMessages.getMessage(30952));
            numOfStates = new JComboBox(hmmStateValues);
            fdrqLabel = new JLabel(CGHMessages.getMessage(30953));           
            fdrqValue = new JTextField(10);
            
            Dimension d = new Dimension(60, 22);
            numOfStates.setMaximumSize(d);
            numOfStates.setMinimumSize(d);
            numOfStates.setPreferredSize(d);
            panel.setBorder(BorderFactory.createTitledBorder(new LineBorder(Color.GRAY,1),""));
            Font f = new Font("Microsoft Sans Serif", Font.BOLD, 11);
            numOfStatesLabel.setFont(f);
            numOfStatesLabel.setHorizontalAlignment(SwingConstants.RIGHT);
            fdrqLabel.setFont(f);
            fdrqLabel.setHorizontalAlignment(SwingConstants.RIGHT);
            panel.add(numOfStatesLabel, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(20, 20, 20, 1), 0, 0));
            panel.add(numOfStates, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(20, 20, 20, 20), 0,0));
            panel.add(fdrqLabel, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 20, 20, 1), 0, 0));
            panel.add(fdrqValue, new GridBagConstraints(1, 1, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(1, 20, 20, 20), 0,0));
            numOfStates.addActionListener( 
            		new ActionListener(){
                        public void actionPerformed(ActionEvent ae) 
            			{
                            JComboBox cb = (JComboBox)ae.getSource();
                            int idx = cb.getSelectedIndex();
                            // Saves the chosen count as text but does not set dirty or notify the
                            // manager, unlike updateFDRQ; setting the selection from
                            // initParamValue fires this too and rewrites the same value.
                            CGHUtil.saveParameterInCurrentWorkflow(101, "HMM_NO_OF_STATES", "HMM_NO_OF_STATES", "int", hmmStateValues[idx].toString());                           
            			}
            		}
            );   
            
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return panel;
    }
    /**
     * Parses the trimmed text and accepts only values in (0, 1]: for example 0.05 and 1 pass, 0
     * and 1.5 fail the range check, and abc fails parsing; each failure shows a modal error dialog
     * and returns false.
     */
    private boolean validateFDRQ(){
        Float fdrqVal= null;
        try{
            String text=fdrqValue.getText().trim();
            fdrqVal= Float.valueOf(text);
        }
        catch(NumberFormatException nfe){
            // Only a parse failure records errorString; the range failure below shows its own
            // message without setting it.
            errorString = CGHMessages.getMessage(6235);
            CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
                    errorString, CGHMessages.getMessage(2),
                    JOptionPane.ERROR_MESSAGE);
            return false;
        }
        
        // NaN also fails this range check
        if(!(fdrqVal > 0f && fdrqVal <= 1.0f)){
            CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
                    CGHMessages.getMessage(31062), CGHMessages.getMessage(2),
                    JOptionPane.ERROR_MESSAGE);
            return false;
        }
        
        return true;
    }
    @Override
    public void initListeners(){
        fdrqValue.addFocusListener(new FocusAdapter(){
            /* (non-Javadoc)
             * @see java.awt.event.FocusAdapter#focusLost(java.awt.event.FocusEvent)
             */
            @Override
            public void focusLost(FocusEvent e)
            {
                // Invalid input stays in the field unsaved; the error dialog is the only feedback.
                if(!validateFDRQ()){
                    return;
                }
                updateFDRQ();
               
            }
        });
        fdrqValue.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e)
            {
                // Detach focus listeners so validation does not run twice
                FocusListener[] listeners = fdrqValue.getFocusListeners();
                if (listeners != null && listeners.length > 0)
                {
                    for (int i = 0; i < listeners.length; i++)
                    {
                        fdrqValue.removeFocusListener(listeners[i]);
                    }
                }                
                if(validateFDRQ()){
                    updateFDRQ();
                }
                // Every focus listener found before validating is restored, including any the
                // field had besides the one added above, after the modal dialog, if shown, has
                // closed.
                if (listeners != null && listeners.length > 0)
                {
                    for (int i = 0; i < listeners.length; i++)
                    {
                        fdrqValue.addFocusListener(listeners[i]);
                    }
                }
            }
        });
    }
    /**
     * Saves the field text exactly as typed, so callers validate first, then marks the panel dirty
     * and notifies the manager if present.
     */
    private void updateFDRQ(){
        CGHUtil.saveParameterInCurrentWorkflow(102,"HMM_FDRQ",
                "HMM_FDRQ", "float", fdrqValue.getText());
        dirty = true;
        if (getManager() != null)
        {
            getManager().notifyParamterChange();
        }        	
        
    }
    @Override
    public void initParamValue(){
        String param=null;
        // A stored count is parsed and selected; a number not among 3, 5 and 7, such as 4, leaves
        // the current selection, and non-numeric text throws NumberFormatException out of this
        // method.
        param=CGHUtil.getParameterValueofCurrentWorkflow("HMM_NO_OF_STATES");
        if(( param!= null) && (param.length() > 0) ){
            numOfStates.setSelectedItem(Integer.valueOf(CGHUtil.getParameterValueofCurrentWorkflow("HMM_NO_OF_STATES")));
          }
        else{
            numOfStates.setSelectedItem(Integer.valueOf(5));
            CGHUtil.saveParameterInCurrentWorkflow(101, "HMM_NO_OF_STATES", 
                    "HMM_NO_OF_STATES", "int", hmmStateValues[1].toString());
        }
        // A stored q value is shown as is without validation; when missing or empty, 0.5 is shown
        // and saved.
        param=CGHUtil.getParameterValueofCurrentWorkflow("HMM_FDRQ");
        if(( param!= null) && (param.length() > 0) ){
            fdrqValue.setText(param);
         }
       else{
           fdrqValue.setText( Float.valueOf(0.5f).toString());
           CGHUtil.saveParameterInCurrentWorkflow(102, "HMM_FDRQ", 
                   "HMM_FDRQ", "float", fdrqValue.getText());
       }
    }
    
	@Override
	public boolean isDirty(){
		return dirty;
	}
	
    /* (non-Javadoc)
     * @see com.telvizo.cgh.ui.components.dialogs.AbstractIParameterDialog#loadFromXML()
     */
    @Override
    public void loadFromXML()
    {
    }
    /* (non-Javadoc)
     * @see com.telvizo.cgh.ui.components.dialogs.AbstractIParameterDialog#resetPanelParameter()
     */
    @Override
    public void resetPanelParameter()
    {

        // Writes the defaults 0.5 and 5 to the workflow only; the widgets show them after the next
        // initParamValue, for example through getPanelParameter.
        CGHUtil.saveParameterInCurrentWorkflow(102, "HMM_FDRQ", 
                "HMM_FDRQ", "float", Float.valueOf(0.5f).toString());
        CGHUtil.saveParameterInCurrentWorkflow(101, "HMM_NO_OF_STATES", 
                "HMM_NO_OF_STATES", "int", hmmStateValues[1].toString());

     }    
    /* (non-Javadoc)
     * @see com.telvizo.cgh.ui.components.dialogs.AbstractIParameterDialog#saveToXML()
     */
    @Override
    public boolean saveToXML()
    {
        return false;
    }
    /* (non-Javadoc)
     * @see com.telvizo.cgh.ui.components.dialogs.AbstractIParameterDialog#setDirty(boolean)
     */
    @Override
    public void setDirty(boolean dirty)
    {
        this.dirty=dirty;
    }
    /**
	 * @param mgr
	 *            the mgr to set
	 */
	public void setManager(ParameterDialogManager mgr) {
		this.mgr = mgr;
	}
	/**
	 * Always accepts; in this class the q value is checked only by validateFDRQ when the field is
	 * edited.
	 */
	@Override
	public boolean validateParmeters() {
        return true;
    }
    @Override
    public boolean validateParmetersOnRun() {
        return true;
    }
}
