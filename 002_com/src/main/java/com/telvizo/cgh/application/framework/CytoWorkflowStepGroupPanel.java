/*
 * Builds a titled panel for one group of workflow steps. The title label sits in the first grid
 * row, and each added step gets its own row holding its check box or radio button and a clickable
 * title. Each added step is stored in stepNodeMap under its title. A click on a title searches the
 * step maps of every group panel the navigator knows for a case-insensitive match.
 * ParameterDialogManager then validates or resets the previous step's parameter panel before it
 * shows the clicked step's panel. The multiselect flag must be set before steps are added, because
 * add reads it to choose the control type.
 */
package com.telvizo.cgh.application.framework;

import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.components.CGHJOptionPane;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.LineBorder;

public class CytoWorkflowStepGroupPanel extends JPanel{

	private static final long serialVersionUID = -5499118680166046920L;
	/**
	 * Read by add: true casts each step's component to JCheckBox, false casts it to JRadioButton
	 * and joins it to group.
	 */
	private boolean multiselect = false;//single_select
	/**
	 * Holds the isLocked argument or the value given to setReordering; the panel's own layout and
	 * click code never read it.
	 */
	private boolean reordering = false;//locked
	private boolean isStepGroup = false;
	/**
	 * Maps each step title to its element. A second step with the same title replaces the first in
	 * the map, though both rows stay on screen.
	 */
	private HashMap<String, CytoWorkflowStepNodeElement> stepNodeMap;

	/**
	 * One constraints object is reused for every column-0 row; add changes only gridy, so rows
	 * stack in the order steps are added.
	 */
	GridBagConstraints gbc = null;
	/**
	 * Starts at 0 for the title. The constructor and add both pre-increment it, so row 1 stays
	 * empty and the first step lands in row 2, the second in row 3, and so on.
	 */
	int nextY = 0;
	JLabel labelTitle;
	private String title;
	/**
	 * Radio buttons of single-select panels join this group, so selecting one step clears the
	 * others.
	 */
	ButtonGroup group;
	
	private Color gradientStartColor = new Color(176,199,225);
	
	public CytoWorkflowStepGroupPanel(String title)
	{
		super();
		this.title = title;
		this.setLayout(new GridBagLayout());
		this.setBorder(new LineBorder(new Color(176,199,225),3));
		this.setBackground(Color.white);

		// weightx 1.0 with HORIZONTAL fill stretches each row across the panel width, and weighty
		// 0.0 keeps rows at their preferred height.
		gbc = new GridBagConstraints(0,0,1,1,1.0,0.0,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(3,6,3,6), 0, 0);
		nextY = 0;

		labelTitle = new JLabel(title);
		labelTitle.setForeground(new Color(0,112,192));
		this.add(labelTitle,gbc);	
		gbc.gridy = ++nextY;		
		group = new ButtonGroup();
		stepNodeMap = new HashMap<String, CytoWorkflowStepNodeElement>();


	}
	
	/**
	 * This constructor calls this(title) to create the layout, title label, button group and
	 * step map, then applies the selection, locking and step-group flags.
	 */
	public CytoWorkflowStepGroupPanel(String title, boolean isMultiiselect, boolean isLocked, boolean isStepGroup)
	{
		this(title);
		this.title = title;
		this.multiselect = isMultiiselect;
		this.isStepGroup = isStepGroup;
		this.reordering = isLocked;
	}
	
	/**
	 * Paints a vertical gradient from gradientStartColor at y=0 to white at y=30, then lets Swing
	 * paint the children on top. The paint is not cyclic, so everything below y=30 is plain white.
	 */
	public void paintComponent(Graphics g) {
		Graphics2D g2d1 = (Graphics2D) g ; 
		g2d1.setRenderingHint (RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON) ; 
		Graphics2D g2d = (Graphics2D)g;
	       
	    GradientPaint gp = new GradientPaint(50f, 0f, gradientStartColor, 50f, 30f, Color.white, false);
	    // A non-opaque panel makes super.paintComponent skip the background fill, which would
	    // otherwise cover the gradient.
	    setOpaque(false);
	    g2d.setPaint(gp);
	    g2d.fillRect(0, 0, getWidth(), getHeight());
	
	    super.paintComponent(g);
	}
	
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public HashMap<String, CytoWorkflowStepNodeElement> getStepNodeMap() {
		return stepNodeMap;
	}
	public void setStepNodeMap(
			HashMap<String, CytoWorkflowStepNodeElement> stepNodeMap) {
		this.stepNodeMap = stepNodeMap;
	}
	
	
	public boolean isMultiselect() {
		return multiselect;
	}

	public void setMultiselect(boolean multiselect) {
		this.multiselect = multiselect;
	}

	public boolean isReordering() {
		return reordering;
	}

	public void setReordering(boolean isLocked) {
		this.reordering = isLocked;
	}

	public boolean isStepGroup() {
		return isStepGroup;
	}

	public void setStepGroup(boolean isStepGroup) {
		this.isStepGroup = isStepGroup;
	}

	public CytoWorkflowStepGroupPanel(String title, String descr)
	{
		this(title);
	}


	/**
	 * Adds one step as a new row, with its selection control at the line start and its title in
	 * the centre. A step whose isEnabled is true starts selected. In single-select mode, a later
	 * enabled step takes the selection from an earlier one through the button group.
	 */
	public void add(final CytoWorkflowStepNodeElement stepNodeElement)
	{	
		gbc.gridy = ++nextY;	
		JPanel singleStepRowPanel = new JPanel(new BorderLayout(2,0));
		singleStepRowPanel.setBackground(Color.white);
			if(isMultiselect()){
				// The step's component must be a JCheckBox here, and a JRadioButton in the other
				// branch, or the cast throws ClassCastException.
				JCheckBox chkbox = (JCheckBox)stepNodeElement.getComponent();
				if(stepNodeElement.isEnabled()){
					chkbox.setSelected(true);
				}
				singleStepRowPanel.add(chkbox, BorderLayout.LINE_START);
				this.add(singleStepRowPanel, gbc);
			}else{	
				JRadioButton radioButton = (JRadioButton)stepNodeElement.getComponent();
				group.add(radioButton);
				if(stepNodeElement.isEnabled()){
					radioButton.setSelected(true);
				}
				singleStepRowPanel.add(radioButton, BorderLayout.LINE_START);
				this.add(singleStepRowPanel, gbc);
			}
			GridBagConstraints gbc1 = new GridBagConstraints(1,gbc.gridy,1,1,1.0,1.0,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(3,0,3,2), 0, 0);
			gbc1.gridx = 1;
			gbc1.gridy = gbc.gridy; 
			gbc1.fill = GridBagConstraints.HORIZONTAL;
			gbc1.gridx = 1;

			JLabel stepNodeElementTitleLabel = new JLabel(stepNodeElement.getTitle());

			JPanel stepNodeElementTitlePanel = new JPanel(new GridLayout(1,1));
			stepNodeElementTitlePanel.add(stepNodeElementTitleLabel);
			// The panel's name carries the step title, so the mouse handler can recover the title
			// from the event source alone.
			stepNodeElementTitlePanel.setName(stepNodeElementTitleLabel.getText());
			stepNodeElementTitlePanel.setBackground(Color.white);
			singleStepRowPanel.add(stepNodeElementTitlePanel, BorderLayout.CENTER);
			// Registering the step is what lets click handlers in any group panel find it by
			// title.
			stepNodeMap.put(stepNodeElement.getTitle(), stepNodeElement);

			stepNodeElementTitlePanel.addMouseListener(new MouseAdapter() 
			{
				// Resolves the clicked title to a step element, then switches the shown parameter
				// panel according to the previous selection.
				public void mousePressed(MouseEvent e)
				{
					final CytoWorkflowNavigatorPanel cytoWorkflowNavigatorPanel = CytoWorkflowNavigatorPanel.getInstance();
					ParameterDialogManager instance = ParameterDialogManager.getInstance();
					JPanel comp =(JPanel)e.getComponent();
					String stepNodeTitle = comp.getName();
					boolean hasStepNodeMatchedWithTitle = false;
					try {
						// Falls back to the currently selected step when no step matches the clicked title
						CytoWorkflowStepNodeElement steNodeElement = cytoWorkflowNavigatorPanel.getCurrentSelectedStepNodeElement();
						HashMap<String, CytoWorkflowStepGroupPanel> stepGroupPanelsMap = cytoWorkflowNavigatorPanel.getStepGroupPanelsMap();
						Set<String> set = stepGroupPanelsMap.keySet();
						Iterator<String> itr = set.iterator();
						for(; itr.hasNext(); ){
							String key = itr.next();
							CytoWorkflowStepGroupPanel cytoWorkflowStepGroupPanel= stepGroupPanelsMap.get(key);
							HashMap<String, CytoWorkflowStepNodeElement> stepNodeMap = cytoWorkflowStepGroupPanel.getStepNodeMap();
							Set<String> stepNodeSet = stepNodeMap.keySet();
							Iterator<String> stepNodeItr = stepNodeSet.iterator();
							for(; stepNodeItr.hasNext(); ){
								final String stepNodekey = stepNodeItr.next();
								// The match ignores case and the first hit ends both loops. Group
								// and step maps are HashMaps with no set iteration order, so it is
								// not fixed which element wins when titles clash.
								if(stepNodekey.equalsIgnoreCase(stepNodeTitle)){
									steNodeElement = stepNodeMap.get(stepNodekey);
									hasStepNodeMatchedWithTitle = true;
									break;
								}
							}
							if(hasStepNodeMatchedWithTitle == true){
								break;
							}
						}
						// Still null when nothing matched and the navigator had no current
						// selection; the click then does nothing.
						if(steNodeElement != null){
							CytoWorkflowStepNodeElement prevselectedStepNodeElement = cytoWorkflowNavigatorPanel.getLastSelectedStepNodeElement();
							String currentSelectedPanelClass = steNodeElement.getParamUIClassName();
							// The else branch covers both no previous selection and a click on the
							// already selected step. Only that branch writes
							// F1_CURRENT_SELECTED_PANEL.
							if(prevselectedStepNodeElement != null && prevselectedStepNodeElement != steNodeElement)
							{
								// An enabled previous step must pass validation before the
								// selection moves. A previous step with no cached parameter panel
								// blocks the move silently.
								if(prevselectedStepNodeElement.isEnabled())
								{
									if(instance.getParameterPanel(prevselectedStepNodeElement.getParamUIClassName())!= null)
									{
										if(instance.getParameterPanel(prevselectedStepNodeElement.getParamUIClassName()).validateParmeters()){
											instance.showParameterPanel(currentSelectedPanelClass);
											cytoWorkflowNavigatorPanel.setSelectdLabel(steNodeElement.getTitle());
										}else{
											// On failed validation, the navigator is refreshed and
											// the new step's panel is not shown.
											CGHUIManager uiMgr=CGHUIManager.getInstance();
											uiMgr.getWorkflowToolBarAsPerMode().updateNavigator();
											String errorString = instance.getParameterPanel(prevselectedStepNodeElement.getParamUIClassName()).getErrorString();
											// With no error text, a generic message is built from
											// pattern 30201 and the previous step's id.
											if(errorString == null){
												CGHJOptionPane.showMessageDialog(
									            		 CGHUIManager.getParentComponent(),
									            		 CGHMessages.getPattern(30201,new String[]{prevselectedStepNodeElement.getId()}));
											}else{
												// This exact text, ignoring case, suppresses the
												// dialog while still refusing the move.
												if("do not show Dialog.".equalsIgnoreCase(errorString)){
													return;
												}
												CGHJOptionPane.showMessageDialog(
									            		 CGHUIManager.getParentComponent(),
									            		 errorString);
											}
										}
									}
								}
								else{

									// A disabled previous step is never validated; its parameters
									// are reset before the new panel is shown.
									if(instance.getParameterPanel(prevselectedStepNodeElement.getParamUIClassName())!= null)
									{
										instance.getParameterPanel(prevselectedStepNodeElement.getParamUIClassName()).resetPanelParameter();
									}
									instance.showParameterPanel(currentSelectedPanelClass);
									cytoWorkflowNavigatorPanel.setSelectdLabel(steNodeElement.getTitle());
								}

							}else{
								instance.showParameterPanel(currentSelectedPanelClass);
								cytoWorkflowNavigatorPanel.setSelectdLabel(steNodeElement.getTitle());
								WorkSpace workspace = WorkSpace.getInstance();
								workspace.set(CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL, steNodeElement.getKey());
							}
						}
					}catch (Exception e2) {
						// Any failure during lookup or switching is only printed, and the
						// selection stays as far as it got.
						e2.printStackTrace();
					}

				}

				//When the mouse leaves a label, restore the default cursor.
				public void mouseExited(MouseEvent e)
				{
					// The source is always the title panel this listener was added to, so the
					// JPanel cast holds.
					JPanel stepElementPanel = (JPanel)e.getSource();
					stepElementPanel.setCursor(Cursor.getDefaultCursor());
				}
			});

		}
}
