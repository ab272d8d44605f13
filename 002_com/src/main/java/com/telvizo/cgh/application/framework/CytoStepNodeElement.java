/*
 * Represents one selectable step option in a workflow navigator, holding its title, id, tooltip
 * and search flags plus an optional Swing checkbox or radio button whose mouse-press and space-key
 * events run nodeClick. nodeClick flips the step's enabled state, makes it the navigator's current
 * selection, clears the other steps of a single-select group, then runs cross-group conflict
 * checks that may warn and revert selections through setComponentSelected. It then calls
 * validatePanelParamter, which decides whether the previously selected step's parameter panel must
 * validate before the new step's panel is shown. On success the current step becomes the last
 * selected one and the navigator state is stored into the selected workflow; on failure the
 * navigator's current selection goes back to the last one. All of this is coordinated through the
 * navigator singleton's current and last selected steps and the reset flag.
 */
package com.telvizo.cgh.application.framework;

import com.telvizo.cgh.dal.entity.Workflow;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.ui.components.dialogs.NewWorkflowDialog;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.CytoUtil;
import com.telvizo.chip.ui.components.IWorkflowToolbar;
import com.telvizo.chip.ui.components.dialogs.IParameterDialog;
import com.telvizo.chip.ui.components.dialogs.NewAnalysisDialog;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import com.telvizo.cgh.common.CGHWorkspaceKeys;
import com.telvizo.cgh.ui.CYTOMessageKeys;

/**
 * The enabled flag is the step's selection state in the workflow model, not Swing's enabled
 * property; setComponentSelected keeps it and the widget's selected state in step.
 */
public class CytoStepNodeElement {

	public String getParentGroupPanelName() {
		return parentGroupPanelName;
	}

	public JComponent getComponent() {
		return comp;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * Returns a new zero-sized Dimension on every call, whatever the component holds.
	 */
	public Dimension size() {
		return new Dimension(0, 0);
	}

	public void setEnabled(boolean enable) {
		this.enabled = enable;
	}

	/**
	 * Read directly, not only through isEnabled, by the Reports and Send data checks in nodeClick.
	 */
	protected boolean enabled;

	/**
	 * nodeClick sets this to true before calling validatePanelParamter; while it is true, a failed
	 * or repeated selection resets parameter panels and may clear this element's widget.
	 */
	protected boolean reset;

	private String title;

	private String id;

	/**
	 * The widget is created from this code only in the three-argument constructor, so a later
	 * setType does not replace or rebuild comp.
	 */
	private int type = 0; // 0 Radio 1 Checkbox

	private boolean isSearchTarget = false;

	private boolean searchHighLight = false;

	private String toolTipText = null;

	private String parentGroupPanelName;

	/**
	 * Stays null unless the three-argument constructor built a checkbox or radio button;
	 * nodeClick, setComponentSelected and the listeners all dereference it.
	 */
	private JComponent comp = null;

	/**
	 * Shared manager looked up once per instance; it maps a parameter UI class name to its
	 * parameter panel and shows panels.
	 */
	private ParameterDialogManager parameterDlgMgr = ParameterDialogManager.getInstance();

	/**
	 * Key into the group's step map of the radio step that was enabled before the last radio
	 * click, used to reselect it when validation fails.
	 */
	private String lastSelectedAlgorithm = null;

	/**
	 * Read once when the instance is built, so a later change to that setting is not seen by
	 * existing elements.
	 */
	boolean disableAllExceptGenomicRegionFilter = CGHUtil.isGenomicRegionFilter_Enabled_In_SingleCellMethod();


	/**
	 * A null id falls back to the title, so getId never returns null unless setId is given null;
	 * no widget or listeners are created here.
	 */
	public CytoStepNodeElement(String title, String id) {
		if (id != null) {
			this.id = id;
		} else {
			this.id = title;
		}
		this.title = title;
		this.toolTipText = title;
	}

	/**
	 * aType must be 0 or 1, because the listener registration below dereferences comp; the
	 * widget's name is the title, which nodeClick uses as the key into the group's step map.
	 */
	public CytoStepNodeElement(String title, String id, int aType) {
		this(title, id);
		this.type = aType;

		if (aType == 1) {
			this.comp = new JCheckBox();
			((JCheckBox) this.comp).setName(title);
		} else if (aType == 0) {
			this.comp = new JRadioButton();
			((JRadioButton) this.comp).setName(title);
		}
		// Space is handled on key press, the same way a mouse press is, so keyboard and mouse
		// selection share one path.
		comp.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_SPACE) {
					nodeClick(e);
				}

			}
		});

		// mousePressed does the work; mouseReleased then forces the widget to match the enabled
		// state of the navigator's current step, so what is shown follows the outcome of
		// validation rather than a plain toggle.
		comp.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent me) {
				nodeClick(me);
			}

			public void mouseReleased(MouseEvent me) {
				// With the flag set, a null current step leaves the box cleared; a radio button is
				// also cleared when its own widget is disabled.
				if (disableAllExceptGenomicRegionFilter) {
					CytoWorkflowStepNodeElement stepNodeElement = CytoWorkflowNavigatorPanel.getInstance()
							.getCurrentSelectedStepNodeElement();

					if (comp instanceof JCheckBox) {
						((JCheckBox) comp).setSelected(stepNodeElement != null && stepNodeElement.isEnabled());
					} else if (comp != null) {
						((JRadioButton) comp).setSelected(comp.isEnabled() && stepNodeElement != null && stepNodeElement.isEnabled());
					}
				} else {

					// This branch assumes the navigator has a current step; nodeClick sets it on
					// the press just before the release.
					if (comp instanceof JCheckBox) {
						((JCheckBox) comp)
								.setSelected(CytoWorkflowNavigatorPanel.getInstance().getCurrentSelectedStepNodeElement().isEnabled());
					} else if (comp != null) {
						((JRadioButton) comp)
								.setSelected(CytoWorkflowNavigatorPanel.getInstance().getCurrentSelectedStepNodeElement().isEnabled());
					}
				}
			}

		});
		this.toolTipText = title;
	}

	/**
	 * No widget or listeners are created here, so getComponent returns null for elements built
	 * this way and they cannot take part in nodeClick.
	 */
	public CytoStepNodeElement(String title, String id, int aType, String toolTipText) {
		this(title, id);
		this.type = aType;
		this.toolTipText = toolTipText;
	}

	public String getId() {
		return id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setId(String id) {
		this.id = id;
	}

	public boolean isSearchTarget() {
		return isSearchTarget;
	}

	public void setSearchTarget(boolean isSearchTarget) {
		this.isSearchTarget = isSearchTarget;
	}

	public boolean isSearchHightLighted() {
		return searchHighLight;
	}

	public void setSearchHightLighted(boolean searchHighLight) {
		this.searchHighLight = searchHighLight;
	}

	public String getToolTipText() {
		return toolTipText;
	}

	public void setToolTipText(String toolTipText) {
		this.toolTipText = toolTipText;
	}

	public void setParentGroupPanelName(String parentGroupPanelName) {
		this.parentGroupPanelName = parentGroupPanelName;
	}

	/**
	 * Returns true when moving to the navigator's current step is allowed and its parameter panel
	 * has been shown, false when the last step's panel failed validation or any exception was
	 * thrown. Cases: no current step gives true; no last step shows the new panel; the same step
	 * reselected shows its panel and resets panels; a different step with the last one enabled may
	 * require the last panel to validate; a disabled last step has its panel reset without
	 * validation.
	 */
	public boolean validatePanelParamter(InputEvent event) {
		CytoWorkflowNavigatorPanel navi;
		CytoWorkflowStepNodeElement step;
		CytoWorkflowStepNodeElement lastStep;
		String paramUIClassName;
		IParameterDialog lastParamPanel;
		CytoWorkflowStepGroupPanel currentPanelGroup;
		CytoWorkflowStepGroupPanel lastPanelGroup;
		navi = CytoWorkflowNavigatorPanel.getInstance();
		try {
			step = navi.getCurrentSelectedStepNodeElement();
			if (step == null) {
				return true;
			}
			lastStep = navi.getLastSelectedStepNodeElement();
			paramUIClassName = step.getParamUIClassName();
			// Group panels are looked up by the step's parent group name; the code below assumes
			// that name is a key of the map.
			currentPanelGroup = navi.getStepGroupPanelsMap().get(step.getParentGroupPanelName());
			if (lastStep != null) {
				lastPanelGroup = navi.getStepGroupPanelsMap().get(lastStep.getParentGroupPanelName());
				lastParamPanel = parameterDlgMgr.getParameterPanel(lastStep.getParamUIClassName());

				// Ids are compared ignoring case, so "Step" and "STEP" count as the same step.
				if (lastStep.getId().equalsIgnoreCase(step.getId())) {
					parameterDlgMgr.showParameterPanel(paramUIClassName);
					// In a multiselect group, reclicking an enabled step while reset is true
					// clears the last panel's parameters.
					if (currentPanelGroup.isMultiselect() && lastStep.isEnabled() && reset) {
						if (lastParamPanel != null) {
							lastParamPanel.resetPanelParameter();
						}
						return true;
					} else {
						// In a single-select group, every other step that is disabled gets its
						// panel reset; getParameterPanel must return a panel for each of them.
						if (!currentPanelGroup.isMultiselect()) {
							HashMap stepNodeMap = currentPanelGroup.getStepNodeMap();
							Iterator iter = stepNodeMap.keySet().iterator();
							while (iter.hasNext()) {
								CytoWorkflowStepNodeElement node = (CytoWorkflowStepNodeElement) stepNodeMap.get(iter.next());
								if (!node.getTitle().equalsIgnoreCase(step.getTitle())) {
									if (!node.isEnabled()) {
										IParameterDialog nodeParamPanel = parameterDlgMgr.getParameterPanel(node.getParamUIClassName());
										nodeParamPanel.resetPanelParameter();
									}

								}
							}
						}
						return true;
					}

				} else if (lastStep.isEnabled() == true) {
					// Group Panel interchangable and last selected
					// paramete panel has error
					if (lastPanelGroup != currentPanelGroup || lastPanelGroup.isMultiselect() || currentPanelGroup.isMultiselect()) {
						if (lastParamPanel != null) {

							if (lastParamPanel.validateParmeters()) {
								parameterDlgMgr.showParameterPanel(paramUIClassName);
								return true;
							}
							// On failure with reset set, a multiselect step is disabled and its
							// checkbox cleared, while in a single-select group only the radio
							// button is cleared.
							if (reset && currentPanelGroup.isMultiselect()) {
								step.setEnabled(false);
								if (event.getComponent() instanceof JCheckBox && ((JCheckBox) comp).isSelected()) {
									((JCheckBox) comp).setSelected(false);
								}
							} else if (reset && !currentPanelGroup.isMultiselect()) {
								if (event.getComponent() instanceof JRadioButton && ((JRadioButton) comp).isSelected()) {
									((JRadioButton) comp).setSelected(false);
								}
							}
							if (reset) {
								CGHUIManager manager = CGHUIManager.getInstance();
								// Lets the toolbar's navigator redraw after the step's state was
								// changed above.
								manager.getWorkflowToolBarAsPerMode().updateNavigator();
							}
							// A null error string gives a generic message built with the last
							// step's id; the exact text "do not show Dialog." (ignoring case)
							// shows no dialog at all.
							String tempErrorString = parameterDlgMgr.getParameterPanel(lastStep.getParamUIClassName())
									.getErrorString();
							if (tempErrorString == null) {
								CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
										CGHMessages.getPattern(30201, new String[] { lastStep.getId() }));
							} else if (!tempErrorString.equalsIgnoreCase("do not show Dialog.")) {
								CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), tempErrorString);
							}
							// The clicked step is deselected; for a radio step the component's
							// grandparent is its group panel, and the algorithm recorded in
							// lastSelectedAlgorithm is reselected there, which does nothing when
							// that key is null or missing.
							JComponent komp = step.getComponent();
							setComponentSelected(step, false);
							if (komp instanceof JRadioButton) {
								HashMap steps = ((CytoWorkflowStepGroupPanel) komp.getParent().getParent()).getStepNodeMap();
								CytoWorkflowStepNodeElement el = (CytoWorkflowStepNodeElement) steps.get(lastSelectedAlgorithm);
								setComponentSelected(el, true);
							} else {

								// For a checkbox step titled by message 31628, the sibling titled
								// by message 31629 in the same group is deselected too.
								if (step.getTitle().equals(CGHMessages.getMessage(31628))) {
									CytoStepNodeElement.setComponentSelected(((CytoWorkflowStepGroupPanel) komp
											.getParent().getParent()).getStepNodeMap().get(CGHMessages.getMessage(31629)), false);
								}

							}
							return false;
						}
						return true;
					} else {

						// Switching between steps of the same single-select group
						parameterDlgMgr.showParameterPanel(paramUIClassName);
						// Within one single-select group the last panel is reset only when the
						// newly clicked step ends up disabled.
						if (!step.isEnabled() && reset && lastParamPanel != null) {
							lastParamPanel.resetPanelParameter();
						}
						return true;
					}

				} else {
					// A disabled last step's panel is reset without validation, since its settings
					// are no longer in use.
					if (lastParamPanel != null) {
						lastParamPanel.resetPanelParameter();
					}
					parameterDlgMgr.showParameterPanel(paramUIClassName);
					return true;
				}

			} else {
				parameterDlgMgr.showParameterPanel(paramUIClassName);
				return true;
			}

		} catch (Exception ex) {
			// Any exception is printed and the method falls through to false, so nodeClick treats
			// it as a failed validation and restores the last selection.
			ex.printStackTrace();
		}
		return false;
	}

	/**
	 * Sets both the model flag and the widget; a null element is ignored, and any widget that is
	 * not a checkbox is cast to a radio button.
	 */
	public static void setComponentSelected(CytoStepNodeElement component, boolean b) {
		if (component != null) {
			component.setEnabled(b);
			JComponent comp = component.getComponent();
			if (comp instanceof JCheckBox) {
				((JCheckBox) comp).setSelected(b);
			} else {
				((JRadioButton) comp).setSelected(b);
			}
		}
	}

	/**
	 * Handles a press on this element's widget: updates the step's enabled state and the navigator
	 * selection, applies the cross-group selection rules, validates, then saves navigator state
	 * into the workflow or rolls the selection back.
	 */
	private void nodeClick(InputEvent me) {
		String currentElementNameFilterRegions = "";
		String msg;
		WorkSpace workSpace = WorkSpace.getInstance();
		boolean currentElementStateFilterRegions = false;

		// With the flag set and a disabled source widget, a checkbox has its selection flipped and
		// processing goes on, while a radio button is cleared, disabled and nothing else happens.
		if (disableAllExceptGenomicRegionFilter && !me.getComponent().isEnabled()) {
			int isSelected = 0;
			if (comp instanceof JCheckBox) {
				isSelected = ((JCheckBox) comp).isSelected() ? 1 : 0;
				((JCheckBox) comp).setSelected(isSelected == 1 ? false : true);

			} else if (comp instanceof JRadioButton) {
				((JRadioButton) comp).setSelected(false);
				((JRadioButton) comp).setEnabled(false);
				return;

			}
		}

		// The name read is this element's widget name, the title given at construction, and it is
		// the key used in the group's step map.
		if (me.getComponent() instanceof JRadioButton) {
			currentElementNameFilterRegions = ((JRadioButton) comp).getName();
		} else {
			currentElementNameFilterRegions = ((JCheckBox) comp).getName();
		}

		comp.setBackground(Color.white);

		// The group panel is the widget's grandparent; this cast, repeated below, relies on that
		// layout.
		CytoWorkflowStepGroupPanel jpanel = (CytoWorkflowStepGroupPanel) me.getComponent().getParent().getParent();
		String currentPanelName = jpanel.getTitle();

		CytoWorkflowStepNodeElement currentStep = jpanel.getStepNodeMap().get(currentElementNameFilterRegions);
		// A press is handled before Swing toggles the checkbox, so the new state is the inverse of
		// the current selection; for example, an unticked box being clicked gives true.
		boolean currentElementState = true;
		if (comp instanceof JCheckBox) {
			currentElementState = !((JCheckBox) comp).isSelected();
		} else {

			// remember the selected algorithm so it can be restored after a failed validation
			CytoWorkflowStepNodeElement analysis = jpanel.getStepNodeMap().get(
					CGHMessages.getMessage(CYTOMessageKeys.Z_SCORE_TITLE));
			CytoWorkflowStepNodeElement adm1 = jpanel.getStepNodeMap().get(CGHMessages.getMessage(6234));
			CytoWorkflowStepNodeElement adm2 = jpanel.getStepNodeMap().get(CGHMessages.getMessage(6241));

			if (analysis != null && analysis.isEnabled()) {
				lastSelectedAlgorithm = "Z Score";
			} else if (adm1 != null && adm1.isEnabled()) {
				lastSelectedAlgorithm = "ADM-1";
			} else if (adm2 != null && adm2.isEnabled()) {
				lastSelectedAlgorithm = "ADM-2";
			}
		}
		// currentStep is null when the name is not a key of the group's map; the navigator then
		// gets null as its current step.
		if (currentStep != null) {
			currentStep.setEnabled(currentElementState);
		}

		CytoWorkflowNavigatorPanel navi = CytoWorkflowNavigatorPanel.getInstance();
		navi.setCurrentSelectedStepNodeElement(currentStep);

		CytoWorkflowStepNodeElement otherSelectedStep = null;
		// In a single-select group every other step is disabled, and the last enabled one found is
		// kept in otherSelectedStep so the checks below can restore it.
		if (!jpanel.isMultiselect()) {
			HashMap stepNodeMap = jpanel.getStepNodeMap();
			Iterator iter = stepNodeMap.keySet().iterator();
			while (iter.hasNext()) {
				CytoWorkflowStepNodeElement node = (CytoWorkflowStepNodeElement) stepNodeMap.get(iter.next());
				if (!node.getTitle().equalsIgnoreCase(currentElementNameFilterRegions)) {

					if (node.isEnabled() == true) {
						otherSelectedStep = node;
					}
					node.setEnabled(false);
				}
			}
		}
		// The navigator's current step is the currentStep set just above, so this applies the same
		// state again.
		if (navi.getCurrentSelectedStepNodeElement() != null) {
			navi.getCurrentSelectedStepNodeElement().setEnabled(currentElementState);
		}

		// Maps group titles to group panels; most checks below cast entries from it and assume the
		// named group exists.
		HashMap stepGroupPanelsMap = navi.getStepGroupPanelsMap();

		// /////// Validation Code /////////

		// Aberration Algorithm Validation
		if (currentPanelName.equalsIgnoreCase(CGHMessages.getMessage(CYTOMessageKeys.SNP_ALGORITHM_TEXT))) {
			// True when the Z-score step of the aberration group is enabled; a choice in the SNP
			// algorithm group is then refused and the previous one restored.
			boolean isAnalysisMethodEnabled = (((CytoWorkflowStepGroupPanel) stepGroupPanelsMap.get(CGHMessages
					.getMessage(CYTOMessageKeys.ABERRATION_TEXT))).getStepNodeMap().get(CGHMessages.getMessage(CYTOMessageKeys.Z_SCORE_TITLE))).isEnabled();

			if (isAnalysisMethodEnabled) {
				msg = CGHMessages.getMessage(80288);
				CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), msg, CGHMessages.getMessage(30006),
						JOptionPane.WARNING_MESSAGE);

				setComponentSelected(currentStep, false);
				setComponentSelected(otherSelectedStep, true);

			} else {
				jpanel = (CytoWorkflowStepGroupPanel) me.getComponent().getParent().getParent();
				HashMap stepNodeMap = jpanel.getStepNodeMap();
				// For the node titled by message 31628: if its sibling from message 31629 is
				// disabled while this step is enabled, both are turned on after a warning; then,
				// if the post-analysis filter step from message 31843 is enabled, both this step
				// and that filter step are turned off.
				if (currentElementNameFilterRegions.equalsIgnoreCase(CGHMessages.getMessage(31628))) {
					CytoWorkflowStepNodeElement filterRegionNodeElement = (CytoWorkflowStepNodeElement) stepNodeMap
							.get(CGHMessages.getMessage(31629));
					if (!filterRegionNodeElement.isEnabled()) {
						currentElementStateFilterRegions = currentStep != null && currentStep.isEnabled();
						if (currentElementStateFilterRegions) {
							msg = CGHMessages.getMessage(31657);
							CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), msg, CGHMessages.getMessage(30006),
									JOptionPane.WARNING_MESSAGE);
							setComponentSelected(currentStep, true);
							setComponentSelected(filterRegionNodeElement, true);

						}
					}

					CytoWorkflowStepGroupPanel panel = (CytoWorkflowStepGroupPanel) stepGroupPanelsMap.get(CGHMessages
							.getMessage(CYTOMessageKeys.FILTER_AFTER_ANALYSIS_TEXT));
					if (panel != null) {
						HashMap postMap = panel.getStepNodeMap();
						if (postMap != null) {
							CytoWorkflowStepNodeElement postStep = (CytoWorkflowStepNodeElement) postMap.get(CGHMessages
									.getMessage(31843));
							currentElementStateFilterRegions = postStep != null && postStep.isEnabled();

							if (currentElementStateFilterRegions) {
								msg = CGHMessages.getMessage(CYTOMessageKeys.DESELECT_LOH_FILTER);
								CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), msg, CGHMessages.getMessage(30006),
										JOptionPane.WARNING_MESSAGE);
								setComponentSelected(currentStep, false);
								setComponentSelected(postStep, false);
							}
						}
					}

				}
			}

		}

		// Checked for every click, so the aberration group and its Z-score step must exist in the
		// map.
		boolean isAnalysisMethodEnabled = (((CytoWorkflowStepGroupPanel) stepGroupPanelsMap
				.get(CGHMessages.getMessage(CYTOMessageKeys.ABERRATION_TEXT))).getStepNodeMap().get(CGHMessages.getMessage(CYTOMessageKeys.Z_SCORE_TITLE))).isEnabled();
		if (isAnalysisMethodEnabled) {
			// The filter id comes from persistence; its errors are printed and then handled as if
			// no filter were found.
			Workflow frame = workSpace.getSelectedWorkflow();
			if (frame != null) {
				List list = null;

				String filterID = null;
				try {
					filterID = (String) PersistenceManager.getReference().getValue("Filter", frame.getId(),
							"getFilterIdFromConditionMapping", null);
				} catch (CGHException e) {
					e.printStackTrace();
				} catch (IncompleteImportException e) {
					e.printStackTrace();
				}
				if (filterID != null) {
					// Reads the second parameter set of the selected workflow, so getAllParameters
					// must return at least two sets.
					String analysisMethodAppliedFilterID = (String) WorkSpace.getInstance().getWorkflows()
							.getAllParameters(frame.getId(), true)[1].getParamValueByKey("APPLIED_POST_ABERRATION_FILTER_ID");
					if (analysisMethodAppliedFilterID != null && !analysisMethodAppliedFilterID.isEmpty()) {
						list = (List) CytoUtil.getGenomicRegionConditionMapping(analysisMethodAppliedFilterID, "LOH", "Regions");
					}
				}

				// Any LOH region conditions mapped to the applied filter make the Z-score choice
				// conflict; the click is reverted to otherSelectedStep.
				if (list != null && !list.isEmpty()) {
					msg = CGHMessages.getMessage(80287);
					CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), msg, CGHMessages.getMessage(30006),
							JOptionPane.WARNING_MESSAGE);
					setComponentSelected(currentStep, false);
					setComponentSelected(otherSelectedStep, true);

				}
			}
		}
		// The group and its step share the title from message 31843; enabling that step while
		// Z-score is on turns both off again.
		if (currentPanelName.equalsIgnoreCase(CGHMessages.getMessage(31843))) {
			CytoWorkflowStepNodeElement postStep = ((CytoWorkflowStepGroupPanel) stepGroupPanelsMap
					.get(CGHMessages.getMessage(31843))).getStepNodeMap().get(CGHMessages.getMessage(31843));
			if (isAnalysisMethodEnabled && postStep.isEnabled()) {
				msg = CGHMessages.getMessage(CYTOMessageKeys.SELECT_LOH_ALGORITHM);
				CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), msg, CGHMessages.getMessage(30006),
						JOptionPane.WARNING_MESSAGE);

				setComponentSelected(currentStep, false);
				setComponentSelected(postStep, false);

			}
		}
		// Ploidy related selection conflicts
		if (currentPanelName.equalsIgnoreCase(CGHMessages.getMessage(CYTOMessageKeys.NORMALIZATION_TEXT))) {
			// Boolean.parseBoolean gives false for null or anything other than "true" in any case,
			// so a missing parameter means ploidy is not calculated.
			boolean calculatePloidyState = Boolean.parseBoolean(CGHUtil.getParameterValueofCurrentWorkflow("CALCULATE_PLOIDY_SCORE"));
			// The steps from messages 31892 and 80200 cannot both be on; turning 31892 off is
			// refused while the SNP step from message 31629 is enabled.
			if (currentElementNameFilterRegions.equalsIgnoreCase(CGHMessages.getMessage(31892))) {
				CytoWorkflowStepNodeElement currentStepNode = ((CytoWorkflowStepGroupPanel) me.getComponent()
						.getParent().getParent()).getStepNodeMap().get(CGHMessages.getMessage(31892));

				if (currentStepNode != null && !currentStepNode.isEnabled()) {
					CytoWorkflowStepNodeElement step2 = ((CytoWorkflowStepGroupPanel) stepGroupPanelsMap
							.get(CGHMessages.getMessage(CYTOMessageKeys.SNP_ALGORITHM_TEXT))).getStepNodeMap().get(CGHMessages.getMessage(31629));

					if (step2 != null && step2.isEnabled()) {
						CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
								CGHMessages.getMessage(32087),
								CGHMessages.getMessage(2004), JOptionPane.WARNING_MESSAGE);
						setComponentSelected(currentStep, true);
					}
				} else if (currentStepNode != null && currentStepNode.isEnabled()) {
					currentStepNode = ((CytoWorkflowStepGroupPanel) me.getComponent().getParent().getParent())
							.getStepNodeMap().get(CGHMessages.getMessage(80200));
					if (currentStepNode != null && currentStepNode.isEnabled()) {
						msg = "'" + currentElementNameFilterRegions + "' cannot be selected when '" + currentStepNode.getTitle()
								+ "' is already selected.";
						CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), msg,
								CGHMessages.getMessage(2005), JOptionPane.ERROR_MESSAGE);
						setComponentSelected(currentStep, false);
					}
				}
			}
			else if (currentElementNameFilterRegions.equalsIgnoreCase(CGHMessages.getMessage(80200))) {

				// Turning 80200 on is refused when the workflow's CALCULATE_PLOIDY_SCORE is true,
				// and otherwise when 31892 is already on.
				if (currentStep != null && currentStep.isEnabled() && calculatePloidyState) {

					CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
							CGHMessages.getPattern(CYTOMessageKeys.CALCULATE_PLOIDY_OPTION_IS_SELECTED, new String[] { CGHMessages.getMessage(CYTOMessageKeys.CENTRALIZATION_LEGACY_CALCULATE_PLOIDY_WARNING) }),
							CGHMessages.getMessage(2005), JOptionPane.ERROR_MESSAGE);
					setComponentSelected(currentStep, false);

				} else if (currentStep != null && currentStep.isEnabled()) {
					CytoWorkflowStepNodeElement ploidyStep = ((CytoWorkflowStepGroupPanel) me.getComponent().getParent().getParent())
							.getStepNodeMap().get(CGHMessages.getMessage(31892));
					if (ploidyStep != null && ploidyStep.isEnabled()) {
						msg = "'" + currentElementNameFilterRegions + "' cannot be selected when '" + ploidyStep.getTitle()
								+ "' is already selected.";
						CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), msg,
								CGHMessages.getMessage(2005), JOptionPane.ERROR_MESSAGE);
						setComponentSelected(currentStep, false);
					}
				}

			} else if (currentElementNameFilterRegions.equalsIgnoreCase(CGHMessages.getMessage(80199))) {
				// Turning 80199 off is refused while CALCULATE_PLOIDY_SCORE is true, so the step
				// is turned back on.
				if (currentStep != null && !currentStep.isEnabled() && calculatePloidyState) {
					CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
							CGHMessages.getPattern(CYTOMessageKeys.CALCULATE_PLOIDY_OPTION_IS_SELECTED, new String[] { CGHMessages.getMessage(CYTOMessageKeys.GC_CORRECTION_CALCULATE_PLOIDY_WARNING) }),
							CGHMessages.getMessage(2005), JOptionPane.ERROR_MESSAGE);
					setComponentSelected(currentStep, true);

				}
			}

		}

		// Filter Regions Validations
		if (currentPanelName.equalsIgnoreCase(CGHMessages.getMessage(CYTOMessageKeys.FILTER_AFTER_ANALYSIS_TEXT))) {
			// The post-analysis step from message 31843 may be on only when the SNP step from
			// message 31628 is enabled; this lookup assumes the SNP group exists.
			CytoWorkflowStepNodeElement currentPanelStepNodeElement = ((CytoWorkflowStepGroupPanel) stepGroupPanelsMap
					.get(CGHMessages.getMessage(CYTOMessageKeys.SNP_ALGORITHM_TEXT))).getStepNodeMap().get(CGHMessages.getMessage(31628));

			if (currentElementNameFilterRegions.equalsIgnoreCase(CGHMessages.getMessage(31843))) {
				currentElementStateFilterRegions = currentPanelStepNodeElement.isEnabled();
				if (!currentElementStateFilterRegions && currentStep != null && currentStep.isEnabled()) {
					msg = CGHMessages.getMessage(CYTOMessageKeys.SELECT_LOH_ALGORITHM);
					CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), msg, CGHMessages.getMessage(30006),
							JOptionPane.WARNING_MESSAGE);
					setComponentSelected(currentStep, false);

				}
			}

		}

		if (currentPanelName.equalsIgnoreCase(CGHMessages.getMessage(CYTOMessageKeys.ABERRATION_TEXT))) {

			currentElementStateFilterRegions = jpanel.getStepNodeMap().get(CGHMessages.getMessage(CYTOMessageKeys.Z_SCORE_TITLE))
					.isEnabled();

			if (currentElementStateFilterRegions) {
				// containsKey keeps this check from failing when there is no SNP group; with both
				// Z-score and the SNP step from message 31629 on, the click is reverted.
				boolean isCGH = stepGroupPanelsMap.containsKey(CGHMessages.getMessage(CYTOMessageKeys.SNP_ALGORITHM_TEXT))
						&& (((CytoWorkflowStepGroupPanel) stepGroupPanelsMap.get(CGHMessages
						.getMessage(CYTOMessageKeys.SNP_ALGORITHM_TEXT))).getStepNodeMap().get(CGHMessages.getMessage(31629))).isEnabled();
				if (isCGH) {
					msg = CGHMessages.getMessage(80287);
					CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), msg, CGHMessages.getMessage(30006),
							JOptionPane.WARNING_MESSAGE);
					setComponentSelected(currentStep, false);
					setComponentSelected(otherSelectedStep, true);
				}
			}
		}

		if (currentPanelName.equalsIgnoreCase("Reports")) {
			// While the send-data step named here is on, at least one of the three named reports
			// must stay on; unticking the last one turns the clicked report back on.
			boolean isCGH = (((CytoWorkflowStepGroupPanel) stepGroupPanelsMap.get("Send data")).getStepNodeMap().get(
					"Bench Lab CNV")).enabled;
			if (isCGH) {
				CytoWorkflowStepNodeElement aberrationreport = jpanel.getStepNodeMap().get("CGH Aberration Report");
				CytoWorkflowStepNodeElement psreport = jpanel.getStepNodeMap().get("Cyto Report");
				CytoWorkflowStepNodeElement aberrationLoh = jpanel.getStepNodeMap().get(
						"Aberration & LOH Report");
				if (!(aberrationreport.enabled || psreport.enabled || aberrationLoh.enabled)) {
					if (!psreport.enabled) {
						msg = CGHMessages.getMessage(80645);
						CGHJOptionPane.showMessageDialog(new JPanel(), msg, CGHMessages.getMessage(CYTOMessageKeys.ERROR), JOptionPane.ERROR_MESSAGE);
					}
					setComponentSelected(currentStep, true);
				}
			}
		}

		if (currentPanelName.equalsIgnoreCase("Send data")) {
			// The same rule from the other side: turning the send-data step on with no report
			// enabled turns it off again.
			boolean isCGH = jpanel.getStepNodeMap().get("Bench Lab CNV").enabled;
			if (isCGH) {
				CytoWorkflowStepNodeElement aberrationreport = ((CytoWorkflowStepGroupPanel) stepGroupPanelsMap
						.get("Reports")).getStepNodeMap().get("CGH Aberration Report");
				CytoWorkflowStepNodeElement psreport = ((CytoWorkflowStepGroupPanel) stepGroupPanelsMap
						.get("Reports")).getStepNodeMap().get("Cyto Report");
				CytoWorkflowStepNodeElement aberrationLoh = ((CytoWorkflowStepGroupPanel) stepGroupPanelsMap
						.get("Reports")).getStepNodeMap().get("Aberration & LOH Report");
				if (!(aberrationreport.enabled || psreport.enabled || aberrationLoh.enabled)) {

					if (!psreport.enabled) {
						msg = CGHMessages.getMessage(80644);
						CGHJOptionPane.showMessageDialog(new JPanel(), msg, CGHMessages.getMessage(CYTOMessageKeys.ERROR), JOptionPane.ERROR_MESSAGE);
					}
					setComponentSelected(currentStep, false);
				}
			}
		}

		// Remember the genomic regions filter state of a newly created analysis method
		if (currentPanelName.equalsIgnoreCase(CGHMessages.getMessage(CYTOMessageKeys.GENOMIC_REGION_FILTERING))) {
			// Only while a new analysis method is being created, the clicked state is stored per
			// selected workflow id in a map kept in the workspace.
			Boolean newAnalysis = (Boolean) workSpace.get(CytoWorkspaceKeys.NEW_ANALYSIS_METHOD_CREATED);
			if (newAnalysis != null && newAnalysis) {

				Map filterEnableStateMap = (Map) workSpace.get(CytoWorkspaceKeys.FILTER_GENOMIC_REGIONS_MAP);
				if (filterEnableStateMap == null) {
					// A LinkedHashMap keeps workflows in insertion order; an existing map is
					// reused and written back, so earlier entries remain.
					filterEnableStateMap = new LinkedHashMap();
				}
				filterEnableStateMap.put(workSpace.getSelectedWorkflow().getId(), currentElementState);
				workSpace.set(CytoWorkspaceKeys.FILTER_GENOMIC_REGIONS_MAP, filterEnableStateMap);

			}

		}

		// Must be set before validation so that a failed check deselects the step and resets
		// panels.
		reset = true;
		if (!validatePanelParamter(me)) {
			// On failure the navigator's current step goes back to the last valid one; the
			// workflow is not touched and the save button keeps its state.
			navi.setCurrentSelectedStepNodeElement(navi.getLastSelectedStepNodeElement());
			navi.repaint();

		} else {
			// On success the current step becomes the baseline for the next validation, and its
			// title must be readable, so the current step must not be null here.
			navi.setLastSelectedStepNodeElement(navi.getCurrentSelectedStepNodeElement());
			navi.setSelectdLabel(navi.getCurrentSelectedStepNodeElement().getTitle());
			navi.revalidate();
			navi.repaint();

			IWorkflowToolbar toolbar = null;
			// The workspace mode string picks the toolbar; it must be set, and a mode other than
			// the three listed leaves toolbar null so no save button changes.
			String workSpaceMode = (String) workSpace.get(CGHWorkspaceKeys.NAVIGATOR_PANEL_FOR_WORKFLOW);
			if (workSpaceMode.equals("Workflow")) {
				toolbar = CGHUIManager.getInstance().getWorkflowToolBarAsPerMode();
			} else if (workSpaceMode.equals("Analysis Method")) {
				toolbar = (NewAnalysisDialog) workSpace.get(CGHWorkspaceKeys.ANALYSIS_WORKFLOW_PANEL_CONTAINER);
			} else if (workSpaceMode.equals("Cyto Workflow")) {
				toolbar = (NewWorkflowDialog) workSpace.get(CytoWorkspaceKeys.CYTO_WORKFLOW_PANEL_CONTAINER);
			}
			final Workflow wf = workSpace.getSelectedWorkflow();
			// Stores the navigator's state into the selected workflow, which must exist, then
			// recomputes the dirty flag that drives the save button.
			wf.setKeyValue(navi);
			wf.setDirtyWorkflowFlag();
			if (wf.isDirtyWorkflow()) {
				if (toolbar != null) {
					toolbar.enableSaveBut(true);
				}
			} else {
				if (toolbar != null) {
					toolbar.enableSaveBut(false);
				}
			}
		}

	}

}
