/*
 * Builds the Show popup menu: an "All" item, one check box per view whose display name is a key of
 * clippableViews, and a Cursor item. clippableViews holds the shown state of these views, and
 * enableDisableAllCheckBOx derives the "All" item's state from it and from the cursor item.
 * Toggling a view sets its status and asks CGHUIManager to reorganize the views. Switching on the
 * sample-by-sample view, directly or through "All", first runs validate, which may narrow the
 * experiment's array selection to one array, then sets workspace flags and runs the SELECT_ARRAY
 * command. Failure messages pass from validate to the handlers through buf.
 */
package com.telvizo.cgh.application.framework;

import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.graphicComponents.ChromosomeDataPane;
import com.telvizo.cgh.ui.components.graphicComponents.CytobandsPane;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;
import org.jdom.Element;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class ShowPopupCreator extends AbstractPopupCreator {
	private static Logger objLogger = Logger.getLogger(ShowPopupCreator.class
			.getName());

	private final Element e;

	/**
	 * Messages from the last validate call. It is empty when validate failed without a reason,
	 * such as a cancelled confirmation, and then no error dialog is shown.
	 */
	StringBuffer buf;

	/**
	 * Shown state per view display name; the sample-by-sample view starts off and the five others
	 * start on.
	 */
	HashMap<String, Boolean> clippableViews = new HashMap<String, Boolean>();

	/**
	 * Check box items created by addMenuItes, walked by the "All" handler.
	 */
	HashSet<JCheckBoxMenuItem> menuItems = new HashSet<JCheckBoxMenuItem>();

	CGHUIManager mgr = CGHUIManager.getInstance();

	/**
	 * Static, so all instances share it and it reflects the latest change to any Tab view item.
	 */
	private static boolean tabViewSelected = true;

	/**
	 * Guards the "All" action against running twice for one click; it is reset on each mouse
	 * release over the item.
	 */
	public boolean isExperimentSelected = false;
	
	JCheckBoxMenuItem menuItem_all = getMenuItem("All");

	/**
	 * Starts in the current ChromosomeDataPane cursor state.
	 */
	JCheckBoxMenuItem menuItem_Cursor = new JCheckBoxMenuItem(
			"Cursor", ChromosomeDataPane.cursor);

	IPopUpMenu popupMenu;
	
	HashSet<String> nonReplicateClippableViews = new HashSet<String>();

	public ShowPopupCreator(Element e) {
		this.e = e;
		clippableViews.put("Navigator", true);

		clippableViews.put("Genome view", true);

		clippableViews.put("Tab view", true);

		clippableViews.put("Chromosome view", true);

		clippableViews.put("Gene view", true);
		
		clippableViews.put("SampleBySample View", false);

	}

	/**
	 * Builds the Show popup menu with the "All" item, one check box item per
	 * clippable view and the cursor item.
	 * 
	 * @return the popup menu
	 */
	public IPopUpMenu getPopup(HashMap<String, String> paramMap) {
		// map contains String, String pairs
		popupMenu = new IPopUpMenu(this);

		popupMenu.add(menuItem_all);

		menuItem_all.addMouseListener(new MouseAdapter() {
			public void mouseReleased(MouseEvent e) {
				isExperimentSelected = false;
			}
		});
		menuItem_all.addActionListener(new ActionListener() {
		int i = 0;

				public void actionPerformed(ActionEvent e) {
						
						if (isExperimentSelected == true) { // to avoid
																// the event
																// getting
																// triggered
								// twice
								return;
							}
							isExperimentSelected = true;

					// On success every view item is checked and marked shown, the cursor is
					// switched on for both panes and sample-by-sample mode is activated before the
					// views are reorganized.
					if (validate()) {
						menuItem_all.setEnabled(false);
						Iterator<JCheckBoxMenuItem> itr = menuItems.iterator();
						while (itr.hasNext()) {
							Object menuEntry = itr.next();
							if (!(menuEntry instanceof JCheckBoxMenuItem)) {
								continue;
							}
							
							JCheckBoxMenuItem item = (JCheckBoxMenuItem) menuEntry;
							item.setSelected(true);
							clippableViews.put(item.getText(), true);
							if (item.getText().trim().equalsIgnoreCase("Tab view")) {
								tabViewSelected = true;
							}
							// Views already at status 5003 or 5004 keep it; every other listed
							// view is set to 5003.
							if ((mgr.getCGHViewComponentByDisplayName(item
									.getText()).getStatus() != 5003)
									&& (mgr
											.getCGHViewComponentByDisplayName(
													item.getText()).getStatus() != 5004))
								mgr
										.getCGHViewComponentByDisplayName(
												item.getText()).setStatus(
												5003);
						}
						menuItem_Cursor.setSelected(true);

						ChromosomeDataPane.cursor = menuItem_Cursor
								.isSelected();
						CytobandsPane.cursor = menuItem_Cursor
							.isSelected();
						CGHUIManager.frame.repaint();
						WorkSpace.getInstance().set(CGHWorkspaceKeys.SAMPLE_BY_SAMPLE_MODE_ACTIVATED, true);
						WorkSpace.getInstance().set(CGHWorkspaceKeys.ARRAY_PANE,
									CGHMessages.getMessage(6178));
						mgr.reorganizeViews();
						// A failing SELECT_ARRAY command is only logged, and the views stay as
						// arranged.
						try{
							callCommand("SELECT_ARRAY");
						}catch(Exception ex){
							objLogger.error("Tools: Err while executing command called SELECT_ARRAY");
						}
					} else {
						// Reverts the click. The error dialog appears only when validate left a
						// message.
						menuItem_all.setSelected(false);
						if (buf.toString().length() > 0) {
							JOptionPane.showMessageDialog(CGHUIManager.frame,
									buf.toString(), CGHMessages
											.getMessage(2004),
									JOptionPane.ERROR_MESSAGE);
						}
					}
				}
			});
		// Runs after popupMenu is created because addMenuItes adds the view items to it, which
		// places them between "All" and Cursor.
		addMenuItes(menuItem_all);
		popupMenu.add(menuItem_Cursor);
		menuItem_Cursor.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
					// Both panes take the same cursor flag, then "All" is re-evaluated because it
					// requires the cursor to be on.
					ChromosomeDataPane.cursor = menuItem_Cursor.isSelected();
					CytobandsPane.cursor = menuItem_Cursor
								.isSelected();
					CGHUIManager.frame.repaint();
					enableDisableAllCheckBOx();
			}
		});

		return popupMenu;
	}

	/**
	 * Adds a check box for each view whose display name is in clippableViews, skips the
	 * "saftables" view, and attaches a toggle handler to each box. Views not listed in
	 * clippableViews get no item.
	 */
	private void addMenuItes(JMenuItem parent) {
		int iSize = mgr.getViewComponentCount();

		// Null when CGHUIManager has no updated menu bar; the viewMap writes below are then
		// skipped.
		Map viewMap = mgr.getUpdatedMenuBar() == null ? null : mgr.getUpdatedMenuBar().getViewMap();
		
		
		
		for (int iIndex = 0; iIndex < iSize; iIndex++) {

			final CGHViewComponent viewComponent = mgr
					.getCGHViewComponent(iIndex);
			if ("saftables".equals(viewComponent.getVarname())) {// not offered
																	// in the Show
																	// menu
				continue;
			}
			String name = viewComponent.getDisplayName();
			final JCheckBoxMenuItem menuItemViews = getMenuItem(name);

			if (clippableViews.containsKey(name)) {
				if (menuItems.add(menuItemViews) == true) {
					popupMenu.add(menuItemViews);

					// A view counts as shown when its status is 5003 or 5004. The item's state is
					// copied into clippableViews so that "All" reflects the actual views.
					if (viewComponent.getStatus() == 5003
							|| viewComponent.getStatus() == 5004) {
						menuItemViews.setSelected(true);
						if (viewMap != null) {
							viewMap.put("menuName", true);
						}						
					} else {
						menuItemViews.setSelected(false);
						if (viewMap != null) {
							viewMap.put("menuName", false);
						}
						new JMenuBar();

					}

										
					clippableViews.put(menuItemViews.getText(), menuItemViews
							.isSelected());
					
					if(!name.equals("SampleBySample View")){
						// Ordinary views switch between status 5003 and 5005, and the Tab view
						// also updates tabViewSelected.
						menuItemViews.addActionListener(new ActionListener() {
							public void actionPerformed(ActionEvent e) {
									if (menuItemViews.isSelected()) {
										viewComponent
												.setStatus(5003);
									} else {
										viewComponent
												.setStatus(5005); 

									}
									if (menuItemViews.getText().trim()
											.equalsIgnoreCase("Tab view")) {
										tabViewSelected = menuItemViews.isSelected();
									}
									clippableViews
											.put(menuItemViews.getText(),
													menuItemViews.isSelected());
									enableDisableAllCheckBOx();
									mgr.reorganizeViews(); 
								
							}
						});
					}else{//Sample_by_Sample
						// The sample-by-sample view is switched on only after validate succeeds.
						// Switching it off sets status 5005 and clears the workspace mode flag.
						menuItemViews.addActionListener(new ActionListener() {
							public void actionPerformed(ActionEvent e) {
								JCheckBoxMenuItem jmenuItem = (JCheckBoxMenuItem) e.getSource();
								if(jmenuItem == null){
									return;
								}
								CGHViewComponent samplePane = getUiManager().getCGHViewComponent("sampleBySamplePane");
								// If there is no sampleBySamplePane component, nothing changes,
								// not even clippableViews.
								if(samplePane != null){
									if(jmenuItem.isSelected()==true){
										boolean isValid = validate();
										if(isValid){
											samplePane.setStatus(5003);
											WorkSpace.getInstance().set(CGHWorkspaceKeys.SAMPLE_BY_SAMPLE_MODE_ACTIVATED, true);
											WorkSpace.getInstance().set(CGHWorkspaceKeys.ARRAY_PANE,
														CGHMessages.getMessage(6178));
											
											getUiManager().reorganizeViews(); 
											try{
												callCommand("SELECT_ARRAY");
											}catch(Exception ex){
												ShowPopupCreator.objLogger.error("Tools: Err while executing command called SELECT_ARRAY");
											}
										}else{
											jmenuItem.setSelected(false);									
											if (buf.toString().length() > 0) {
												JOptionPane.showMessageDialog(CGHUIManager.frame,
														buf.toString(), CGHMessages
																.getMessage(2004),
														JOptionPane.ERROR_MESSAGE);
											}
										}
									}else{
										
										samplePane.setStatus(5005); 
										WorkSpace.getInstance().set(CGHWorkspaceKeys.SAMPLE_BY_SAMPLE_MODE_ACTIVATED, false);
										getUiManager().reorganizeViews(); 

									}
									
									// Recorded after a possible revert, so a failed validate
									// leaves the view marked off.
									clippableViews.put(jmenuItem.getText(), jmenuItem.isSelected());
									enableDisableAllCheckBOx();
								}
							}
						});

					}
					
				}
		
			}

		}

	}

	/**
	 * Checks in order that inter-array replicate combining is off unless the application context
	 * is 2 (a missing flag counts as off), that an experiment is selected, and that it has arrays
	 * and selected arrays. Each failure leaves its message in buf.
	 */
	private boolean validate() {
		buf = new StringBuffer();
		
		WorkSpace ws = WorkSpace.getInstance();
		if (ws == null) {
			return false;
		}
		if (!new Integer(2).equals(
				ws.get(CGHWorkspaceKeys.APPLICATION_CONTEXT))) {
			Boolean enabled = (Boolean) ws
					.get(CGHWorkspaceKeys.INTER_ARRAY_FLAG);
			if (enabled == null) {
				enabled = Boolean.FALSE;
			}
			if (enabled.booleanValue()) {

				buf
						.append("Can't Proceed, Turn off Combine Inter Array replicates ");

				return false;

			}
		}

		Experiment exp = ws.getSelectedExperiment();
		if (exp == null) {
			buf.append("Can't Proceed, Please Select Experiment first ");
			
			return false;
		}
		MicroArrayInfo[] arrays = exp.getArrays();
		if (arrays == null || arrays.length == 0) {
			buf.append("No Arrays found in Experiment ");
			
			return false;
		}			
		
		MicroArrayInfo[] selectedArrays = exp.getSelectedArrays();
		if(selectedArrays == null || selectedArrays.length == 0){
			buf.append("No selected array(s) found in the experiment.");
			return false;
		}
		// Confirmation is asked only while the sample-by-sample view is recorded as off.
		// Cancelling returns false with buf empty.
		if (!clippableViews.get("SampleBySample View")) {
			// sample by sample view is being switched on, ask for confirmation
			if (JOptionPane.showConfirmDialog(CGHUIManager.frame, CGHMessages
					.getMessage(12713),
					CGHMessages.getMessage(2004),
					JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE) != JOptionPane.OK_OPTION) {
	
				return false;
			}
		}
		//de-select other arrays, select only the first one
		for(int i = 0 ; i < selectedArrays.length;i++){
			exp.setArraySelected(selectedArrays[i].getArray().getId(), false);
		}
		// Every selected array is cleared, then the first is reselected; for example, selected A,
		// B and C end with only A selected.
		exp.setArraySelected(selectedArrays[0].getArray().getId(), true);
		return true;
		
	}

	/**
	 * "All" is checked and disabled only when every view in clippableViews is shown and the cursor
	 * is on. For example, with Gene view off it is unchecked and enabled, so one click can show
	 * everything.
	 */
	private void enableDisableAllCheckBOx() {

		Collection<Boolean> keys = clippableViews.values();
		boolean isAllSame = true;

		for (boolean view : keys) {
			if (view == false) {
				isAllSame = false;
				break;
			}
		}
		if (isAllSame && menuItem_Cursor.isSelected()) {// if all are selected
			// then disable the all
			// item and set it to "on"
			// state
			menuItem_all.setSelected(true);
			menuItem_all.setEnabled(false);
		} else {// if all are not selected then set the all to "off" state and
			// enable it.
			menuItem_all.setSelected(false);
			menuItem_all.setEnabled(true);
		}
	}
	
	private JCheckBoxMenuItem getMenuItem(String name) {
		return new JCheckBoxMenuItem(name);
	}

	private JMenuItem getNormalMenuItem(String name) {
		return new JMenuItem(name);
	}
	/**
	 * Reads the shared static flag, which stays true until a Tab view item is unchecked.
	 */
	public static boolean isTabViewSelected(){
		return tabViewSelected;
	}

}
