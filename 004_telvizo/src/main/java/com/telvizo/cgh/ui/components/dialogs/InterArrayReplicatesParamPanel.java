/*
 * Parameter panel where the user picks the microarray attribute that replicates are grouped by;
 * the choice is kept as the GROUP_BY parameter of the current workflow. initParamValue fills the
 * combo with a "Select Attribute" placeholder followed by the available attribute names, then
 * selects the stored value. If the stored value is not among the items, it clears the stored
 * value. The listener from initListeners saves a real choice through saveAttributeName, which
 * marks the panel dirty and notifies the manager. It then drops the placeholder, so the user
 * cannot go back to the unset state. getPanel must create groupCombo before initListeners or
 * initParamValue touch it.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.ParameterDialogManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.MicroArrayAttribute;
import com.telvizo.cgh.dal.entity.ParameterSet;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class InterArrayReplicatesParamPanel  extends AbstractIParameterDialog
{
	//singleton for workspace.
	private WorkSpace ws = WorkSpace.getInstance();
	
	/**
	 * Set through setManager and may stay null, which saveAttributeName checks before notifying.
	 */
	private ParameterDialogManager mgr;
	
	private JComboBox groupCombo;
	/**
	 * Becomes true only when saveAttributeName stores a changed value; setDirty resets it.
	 */
	private boolean dirty;
	private String errorString;

	public InterArrayReplicatesParamPanel()
	{
		createUI();
	}
	
	public void init(JPanel container)
    {
		container.setLayout(new java.awt.GridLayout(1,1));
		container.add(getPanel());
    }
	
	
	/**
	 * Each call creates a new combo and replaces groupCombo. initListeners and initParamValue
	 * therefore act on the combo from the most recent call.
	 */
	public JPanel getPanel()
	{				
		JPanel panel  = new JPanel(new java.awt.GridBagLayout());
		
		
		JLabel titleLabel = new JLabel("Group By ");
		titleLabel.setFont(new java.awt.Font("Microsoft Sans Serif", 1, 11));
		panel.add(titleLabel,  new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5,5), 0, 0));

		groupCombo = new JComboBox();
	    panel.add(groupCombo, new GridBagConstraints(1, 0, 4, 1, 1.0, 0.0,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5,5), 0, 0));
		return panel;
	}	
	
public void initListeners()
	{
		groupCombo.addActionListener(new java.awt.event.ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						// Null and the placeholder are ignored, so the combo refills in
						// initParamValue do not save anything.
						if(groupCombo.getSelectedItem() == null || ((String)groupCombo.getSelectedItem()).equalsIgnoreCase("Select Attribute"))
						{
							return;
						}							
						saveAttributeName();
						int count = groupCombo.getItemCount();
						// Only the first placeholder entry is removed, after a real attribute has
						// been saved.
						for( int i =0 ; i<count; i++)
						{
							if( ((String)groupCombo.getItemAt(i)).equalsIgnoreCase("Select Attribute") == true)
							{
								// remove that entry.
								groupCombo.removeItemAt(i);
								break;
							}								
						}						
					}				
				});		
	}
	/**
	 * Saves only when the stored GROUP_BY is missing or differs exactly from the selection. With
	 * "Tissue" stored, choosing "Tissue" changes nothing; choosing "Sex" saves it, sets dirty and
	 * notifies the manager.
	 */
	protected void saveAttributeName()
	{
		if( ((String)groupCombo.getSelectedItem()).equalsIgnoreCase("Select Attribute"))
		{
			return;
		}
		int[] temp = ws.getSelectedWorkflow().getParamsetId();
		// The second element of the selected workflow's paramset id array picks the parameter set
		// read here, so that array needs at least two entries.
		ParameterSet paramSet = ws.getWorkflows().getParameterSet(temp[1]);
		ParameterSet.Parameter param = paramSet.getParameterList().get("GROUP_BY");
		String groupbyValue =null;
		if( null != param)
		 groupbyValue =(String)(paramSet.getParameterList().get("GROUP_BY")).getValue();
		if( null == groupbyValue || !((String)groupCombo.getSelectedItem()).equals(groupbyValue))
		{
			validateParmeters();
			dirty = true;
			// The value is written to the current workflow under parameter set 99 as a String
			// named GROUP_BY.
			CGHUtil.saveParameterInCurrentWorkflow( 99, "GROUP_BY", "GROUP_BY","String" , (String)(groupCombo.getSelectedItem()));
			if( mgr !=null)
			{
				mgr.notifyParamterChange();
			}
		}				
	}	
	
	public void actionCancelClicked()
	{
	}
	public void actionOkClicked()
	{		
	}
	@Override
	public String getAlgorithmName()
	{
		return CGHMessages.getMessage(30229);
	}
	
	@Override
	public JPanel getPanelDescription()
	{
		return CGHUtil.createDescriptionPanel(CGHMessages.getMessage(30797));
	}
	
	@Override
	public JPanel getPanelOkCancel()
	{
		return null;
	}
	
	@Override
	public JPanel getPanelParameter()
	{
		// The combo is refilled from the stored parameter each time the parameter panel is
		// requested.
		initParamValue();
		return jp;
	}
	
	/**
	 * The placeholder goes first, then the attribute names in the order CGHUtil returns them. The
	 * stored value is matched ignoring case: stored "tissue" matches the item "Tissue". An empty
	 * stored string is treated as unset.
	 */
	@Override
	public void initParamValue()
	{		
		//Put attribute in combo
		if( groupCombo !=null && groupCombo.getItemCount() >0 )
		{
			groupCombo.removeAllItems();
		}
		groupCombo.addItem("Select Attribute");
		MicroArrayAttribute[] microArrayAttributes = CGHUtil.getMicroArrayAttributesForGroupBy();
		for (int i = 0; i < microArrayAttributes.length; i++)			
		{
			MicroArrayAttribute microArrayAttribute = microArrayAttributes[i];
			groupCombo.addItem(microArrayAttribute.getName());															
		}
		if(( CGHUtil.getParameterValueofCurrentWorkflow("GROUP_BY")!=null) && CGHUtil.getParameterValueofCurrentWorkflow("GROUP_BY").length()> 0)					
		{
			boolean flag =true;
			int count = groupCombo.getItemCount();
			for( int i =0 ; i<count; i++)
			{
				if(((String)groupCombo.getItemAt(i)).equalsIgnoreCase(CGHUtil.getParameterValueofCurrentWorkflow("GROUP_BY")))
				{
					groupCombo.setSelectedItem(CGHUtil.getParameterValueofCurrentWorkflow("GROUP_BY") );
					flag = false;
					break;
				}
			}	
			// If the stored attribute is not in the list, the user is told, the placeholder is
			// selected and GROUP_BY is reset to "".
			if( flag ==true)
			{
				groupCombo.setSelectedItem("Select Attribute");
				JOptionPane.showMessageDialog(CGHUIManager.frame,
						CGHMessages.getPattern(30206, new String[]{CGHUtil.getParameterValueofCurrentWorkflow("GROUP_BY")} ));
				CGHUtil.saveParameterInCurrentWorkflow(99, "GROUP_BY", "GROUP_BY","String" , "" );
			}
			
		}	
		else 
		{
			groupCombo.setSelectedItem("Select Attribute");
		}			
	}
	
	public boolean isDirty()
	{
		return dirty;
	}
	public void loadFromXML()
	{		
	}
	public void resetPanelParameter()
	{
		// Reset writes "", which validateParmeters and validateParmetersOnRun treat as unset.
		CGHUtil.saveParameterInCurrentWorkflow(99, "GROUP_BY", "GROUP_BY","String" , "" );
	}
	public boolean saveToXML()
	{
		return false;
	}	
	
	public boolean validateParmeters()
	{
		// Valid only when GROUP_BY holds at least one character; validateParmetersOnRun applies
		// the same test.
		if( (CGHUtil.getParameterValueofCurrentWorkflow("GROUP_BY")!=null) && CGHUtil.getParameterValueofCurrentWorkflow("GROUP_BY").length()>=1 )
		{
			return true;
		}
		return false;
	}

	@Override
	public ParameterDialogManager getManager() {		
		return mgr;
	}

	@Override
	public void setManager(ParameterDialogManager manager) {
		this.mgr = manager;
	}

	@Override
	public String getErrorString() {	
		return errorString;
	}

	public boolean validateParmetersOnRun()
	{
		if( (CGHUtil.getParameterValueofCurrentWorkflow("GROUP_BY")!=null) && CGHUtil.getParameterValueofCurrentWorkflow("GROUP_BY").length()>=1 )
		{
			return true;
		}
		return false;
	}

	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

}
