/*
 * Builds a Swing dialog that suppresses or un-suppresses the intervals of the record selected in
 * the stacked triage view. It can act on all intervals at once or on those matching one criterion:
 * aberration type, gene, interval state, size, classification, chromosome or track. The option
 * combo chooses the direction and whether the action applies to all intervals, and the type combo
 * chooses which of seven criterion sub-panels is visible. All seven sub-panels sit in the same
 * grid cell, so only visibility decides which one the user sees. On OK, performSuppressUnSuppress
 * turns the visible criterion into a parameter map keyed by the SUPRESS_BY_* codes for the
 * persistence layer, while the track criterion matches intervals against track regions itself.
 * After a successful update the code appends a log entry to the record, refreshes the stacked
 * view, shows a message and closes the dialog.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.AberrationRecord;
import com.telvizo.cgh.dal.entity.Annotations;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.entity.RefseqInfo;
import com.telvizo.cgh.dal.entity.Track;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.liteMultiSampleTriage.controller.MSTUtil;
import com.telvizo.cgh.liteMultiSampleTriage.model.MSTInterval;
import com.telvizo.cgh.stacked.StackedTriageView;
import com.telvizo.cgh.stacked.data.IntervalDataUtil;
import com.telvizo.cgh.stacked.data.StackedMediator;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.MainMenuTabs;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.ui.components.CGHPanel;
import com.telvizo.cgh.ui.components.ImageResource;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.SoftHashMap;
import com.jidesoft.swing.SearchableUtils;

import de.centigrade.agilentlaf.support.AgilentLafControl;
import de.centigrade.bizlaf.BizLafControl;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;
import com.telvizo.cgh.ui.CYTOMessageKeys;

public class SupressUnsupressTriageIntervalsDialog extends CGHDialog
{
	/**
	 * Shared preferred size for the aberration-type, gene, interval-state and classification
	 * combos; the chromosome, track and size-operator combos set their own sizes.
	 */
	private final static Dimension comboSize=new Dimension(220, 30);
	private static Logger objLogger=Logger.getLogger(SupressUnsupressTriageIntervalsDialog.class.getName());
	/**
	 * Workspace singleton, fetched once when the class loads; it supplies annotations, tracks, the
	 * F1 panel keys and the active array pane.
	 */
	private static WorkSpace ws=WorkSpace.getInstance();

	// -- Constants 
	public static final int SUPRESS_BY_SIZE=0;
	/**
	 * These integer codes are the keys of the parameter map passed to updateIntervalSupress; a
	 * call puts at most one criterion key, with the size criterion adding the size-condition key
	 * beside it.
	 */
	public static final int SUPRESS_BY_GENES=1;
	public static final int SUPRESS_BY_ABERRATION_TYPE=2;
	public static final int SUPRESS_BY_INTERVAL_STATE=3;
	public static final int SUPRESS_BY_CLASSIFICATION=4;
	public static final int SUPRESS_BY_CHROMOSOMES=5;
	public static final int SUPRESS_BY_TRACKS=6;
	public static final int SUPRESS_ALL=7;
	public static final int UN_SUPRESS_ALL=8;
	/**
	 * Not a criterion on its own: it travels with SUPRESS_BY_SIZE and carries the selected
	 * comparison operator string ("=", "<" or ">").
	 */
	public static final int SUPRESS_BY_SIZE_CONDITION=9;

	public static final String OPTION_SUPRESS="Suppress";
	/**
	 * The derived texts are "Un-Suppress", "Suppress All" and "Un-Suppress All". The top combo
	 * holds exactly these four strings and every branch compares against them with equals, so
	 * changing one changes both the display and the dispatch.
	 */
	public static final String OPTION_UNSUPRESS="Un-" + OPTION_SUPRESS;
	public static final String OPTION_SUPRESS_ALL=OPTION_SUPRESS + " All";
	public static final String OPTION_UNSUPRESS_ALL=OPTION_UNSUPRESS + " All";
	
	private JComboBox<String> cmbBoxAberrationType;
	/**
	 * Checkbox on the tracks panel; when it is selected, track matching accepts partial overlap
	 * instead of requiring full containment of the interval in a track region.
	 */
	private JCheckBox suppressPartlyOverlappedInterval;
	
	private JComboBox<String> cmbBoxIntervalState;
	private JComboBox<String> cmbBoxIntervalSizeCondition;
	private JComboBox<String> cmbBoxChromosomes;
	private JComboBox<String> cmbBoxTracks;
	private JTextField txtIntervalSize;
	private JComboBox<String> cmbBoxClassification;
	private JComboBox<String> cmbBoxGeneList;
	
	private JButton btnOK;
	private JButton btnCancel;
	/**
	 * Mutable size of the main panel; the listeners rewrite its height (320 by default, 375 for
	 * tracks, 160 for the All options) and then re-apply it and repack the dialog.
	 */
	private Dimension mainPanelDimention = new Dimension(515, 320);
	
	/**
	 * Static, so every dialog instance shares it; populateGenes creates it on first use and stores
	 * gene arrays under "GL_" plus the build name.
	 */
	private transient static SoftHashMap cache = null;
	

	private JPanel subPane_aberrationType;
	private JPanel subPane_genes;
	private JPanel subPane_intervalState;
	private JPanel subPane_abrSize;
	private JPanel subPane_classification;
	private JPanel subPane_chromosome;
	private JPanel subPane_tracks;

	/**
	 * The option combo holds the four OPTION_* strings, while the type combo holds localized
	 * criterion names; every branch matches a type by comparing with CGHMessages.getMessage of the
	 * same key.
	 */
	private JComboBox<String> cmbBoxSelectOption, cmbBoxSelectType;
	private JLabel lblSelectType;
	/**
	 * Last option seen by the option listener, used to tell whether the user is coming back from
	 * an All option; getTopPanel sets it to OPTION_SUPRESS, the combo's first item.
	 */
	private String prevSelectedOption=null;

	private JLabel lblSupressByAberrationType, lblSupressByGenes, lblSupressByIntervalState;
	private JLabel lblSupressBySize, lblSupressByClassification, lblSupressByChromosome;
	private JLabel lblSupressByTracks;
	
	private JPanel mainPane;
	private JLabel messageLabel;
	
	/**
	 * Both prefixes end with an open bold tag, so the criterion name appended to them renders bold
	 * in each sub-panel heading; the option listener swaps between the two.
	 */
	private String SUPPRESS_BY="<HTML>" + CGHMessages.getMessage(CYTOMessageKeys.SUPPRESS_INTERVALS_BY) + " <b>";
	private String UN_SUPPRESS_BY="<HTML>" + CGHMessages.getMessage(CYTOMessageKeys.UNSUPRES_INTERVALS_BY) + " <b>";
		

	
	/**
	 * A single border instance that getSubOuterPanel puts on every criterion wrapper panel.
	 */
	private TitledBorder subpanelBorder=BorderFactory.createTitledBorder(CGHMessages.getMessage(CYTOMessageKeys.SUPPRESS_INTERVALS_CRITERIA));
	
	@Override
	public Dimension getDialogSize() {
		return null;
	}

	@Override
	public String setDialogTitle() {
		return CGHMessages.getMessage(CYTOMessageKeys.SUPRESS_DIALOG_TITLE_TEXT) + " by conditions";
	}

	@Override
	public void dialogClosing() {}

	/**
	 * Puts back the F1 panel selection saved under LAST_F1_CURRENT_SELECTED_PANEL when the dialog
	 * closes.
	 */
	@Override
	public void dialogClosed() {
		ws.set(CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL, ws.get(CytoWorkspaceKeys.LAST_F1_CURRENT_SELECTED_PANEL));		
	}

	/**
	 * The success paths in this class call close() themselves, so a failed or rejected action
	 * leaves the dialog open for another try.
	 */
	@Override
	public boolean closeOnSuccess() {
		return false;
	}

	@Override
	public void setDataInWorkSpace(WorkSpace ws) {
		
	}

	@Override
	public void showDataInDialog(WorkSpace ws) {}

	@Override
	public void createUI(JPanel pnDialog) 
	{		
		// The sub-panels are built first because each builder creates combo and label fields that
		// the listeners and disableAllComponents read later.
		subPane_aberrationType = getSupressByAberrationTypePanel();
		subPane_genes = getSupressByGenePanel();
		subPane_intervalState = getSupressByIntervalStatePanel(); 
		subPane_abrSize = getSupressBySizePanel();
		subPane_classification = getSupressByClassificationPanel(); 
		subPane_chromosome = getSupressByChromosomePanel();
		subPane_tracks = getSupressByTracksPanel();
		
		pnDialog.setLayout(new BorderLayout());
		mainPane = new JPanel(new GridBagLayout());

		mainPane.add(getTopPanel(), new GridBagConstraints(0, 0, 1, 1, 1.0, 0.1, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		// All seven sub-panels share grid cell (0,2); visibility alone decides which one is shown,
		// and the message label and buttons sit below them in rows 5 and 8.
		mainPane.add(subPane_aberrationType, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		mainPane.add(subPane_genes, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		mainPane.add(subPane_intervalState, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		mainPane.add(subPane_abrSize, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		mainPane.add(subPane_classification, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		mainPane.add(subPane_chromosome, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		mainPane.add(subPane_tracks, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		
		messageLabel=new JLabel(CGHMessages.getMessage(CYTOMessageKeys.CHROMOSOME_SUPPRESS_MSG));
		setMessageLabel();
		mainPane.add(messageLabel, new GridBagConstraints(0, 5, 1, 1, 1.0, 0.1, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0,8,0,5), 0, 0));
		
		mainPane.add(getButtonPanel(), new GridBagConstraints(0, 8, 1, 1, 1.0, 0.0, GridBagConstraints.SOUTHEAST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

		
		mainPane.setPreferredSize(this.mainPanelDimention);
		mainPane.setMaximumSize(this.mainPanelDimention);
		BizLafControl.get().setStyle(pnDialog, CGHPanel.TOOLBAR_SUB_PANEL);
		pnDialog.add(mainPane);
		
		// Listeners are attached only after getButtonPanel has created btnOK and btnCancel and
		// getTopPanel has created both combos; calling this earlier would reach null fields.
		setUpListeners();
		
		// Leaves only the aberration-type panel visible, matching index 0 of the type combo.
		disableAllComponents();

		// Makes Enter trigger OK.
		dlg.getRootPane().setDefaultButton(btnOK);
		
		dlg.setIconImage(Toolkit.getDefaultToolkit().createImage(ImageResource.class.getResource(CGHUtil.getProperty("TRAY_ICON_IMAGE", "tray_icon_cyto.png"))));
	}
	
	/**
	 * Shows the aberration-type panel and hides the other six, which is the state the option
	 * listener also restores when the user leaves an All option.
	 */
	public void disableAllComponents()
	{
		subPane_aberrationType.setVisible(true);
		subPane_genes.setVisible(false);
		subPane_intervalState.setVisible(false);
		subPane_abrSize.setVisible(false);
		subPane_classification.setVisible(false);
		subPane_chromosome.setVisible(false);
		subPane_tracks.setVisible(false);
	}
	
	public JPanel getTopPanel()
	{
		String[] buttonList = {OPTION_SUPRESS,OPTION_UNSUPRESS,OPTION_SUPRESS_ALL,OPTION_UNSUPRESS_ALL};
		cmbBoxSelectOption = new JComboBox(buttonList);
		// The prototype value gives the combo a width based on that text rather than on the
		// longest item.
		cmbBoxSelectOption.setPrototypeDisplayValue("XXXXXXXXXXXXXXXXXXX");
		cmbBoxSelectOption.setPreferredSize(new Dimension(180,32));
		
		// Seeds the previous option with the combo's initially selected item so the first change
		// is compared correctly.
		prevSelectedOption=OPTION_SUPRESS;

		// The order matters: index 0 (aberration type) is the panel that disableAllComponents
		// shows and that the option listener selects with setSelectedIndex(0).
		String filterCriteria[]={CGHMessages.getMessage(CYTOMessageKeys.SUPRESS_INTERVAL_BY_ABERRATION_TYPE),CGHMessages.getMessage(CYTOMessageKeys.SUPRESS_INTERVAL_BY_GENES),CGHMessages.getMessage(CYTOMessageKeys.SUPRESS_INTERVAL_BY_INTERVAL_STATE),CGHMessages.getMessage(CYTOMessageKeys.SUPRESS_INTERVAL_BY_SIZE),
				CGHMessages.getMessage(CYTOMessageKeys.SUPRESS_INTERVAL_BY_CLASSIFICATION),CGHMessages.getMessage(CYTOMessageKeys.SUPRESS_INTERVAL_BY_CHROMOSOME),	CGHMessages.getMessage(CYTOMessageKeys.SUPRESS_INTERVAL_BY_TRACKS)};
		cmbBoxSelectType = new JComboBox(filterCriteria);
		cmbBoxSelectType.setPrototypeDisplayValue("XXXXXXXXXXXXXXXXXXX");
		cmbBoxSelectType.setPreferredSize(new Dimension(180,32));
		
		JPanel pn = new JPanel(new GridBagLayout());
		JLabel lblSelect = new JLabel(CGHMessages.getMessage(CYTOMessageKeys.SUPRESS_INTERVAL_SELECT_OPTIONS));
		lblSelectType = new JLabel(CGHMessages.getMessage(CYTOMessageKeys.SUPRESS_INTERVAL_SELECT_TYPE));
		
		pn.add(lblSelect, new GridBagConstraints(0, 0, 1, 1, 0.0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5,10,0,10), 0, 0));
		pn.add(cmbBoxSelectOption, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,10,0,10), 0, 0));
		pn.add(lblSelectType, new GridBagConstraints(0, 1, 1, 1, 0.0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(8,18,2,10), 0, 0));
		pn.add(cmbBoxSelectType, new GridBagConstraints(1, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(8,10,2,10), 0, 0));
		
		AgilentLafControl.get().setStyle(pn, ":bizlaf:NavigationTitle");
		
		JPanel pnMain = new JPanel(new BorderLayout());
		pnMain.setBorder(BorderFactory.createTitledBorder(CGHMessages.getMessage(CYTOMessageKeys.SUPPRESS_INTERVALS_TTILE)));
		pnMain.add(pn, BorderLayout.CENTER);
		return pnMain;
	}

	
	public JPanel getButtonPanel()
	{
		btnOK = new JButton(CGHMessages.getMessage(80123));
		btnOK.setMnemonic(KeyEvent.VK_O);
		btnCancel = new JButton(CGHMessages.getMessage(CYTOMessageKeys.CANCEL_SUPRESS_BUTTON_TEXT));
		btnCancel.setMnemonic(KeyEvent.VK_C);
		
		// Trailing flow layout keeps OK and Cancel right-aligned, in that order.
		JPanel pnPnl = new JPanel(new FlowLayout(FlowLayout.TRAILING, 5, 5));
		pnPnl.setBorder(MainMenuTabs.Panel_North_Border);
		pnPnl.add(btnOK);
		pnPnl.add(btnCancel);

		return pnPnl;
	}
	
	/**
	 * Wraps a criterion panel in the shared titled border; the wrapper, not the inner panel, is
	 * what createUI adds and the listeners show or hide.
	 */
	private JPanel getSubOuterPanel(JPanel pn)
	{
		JPanel pnMain = new JPanel(new BorderLayout());
		pnMain.setBorder(subpanelBorder);
		pnMain.add(pn);
		
		AgilentLafControl.get().setStyle(pn, ":bizlaf:Container");
		
		return pnMain;
	}
	
	public JPanel getSupressByAberrationTypePanel()
	{
		// The selected name is passed unchanged to MSTUtil.getIntervalTypeInteger in
		// performSuppressUnSuppress to get the integer stored in the parameter map.
		String catName[]={"Amplification","Gain","Loss","Deletion","LOH"};
		cmbBoxAberrationType = new JComboBox(catName);
		cmbBoxAberrationType.setPreferredSize(SupressUnsupressTriageIntervalsDialog.comboSize);
		cmbBoxAberrationType.setPrototypeDisplayValue("XXXXXXXXXXXXXXXXXXX");
		
		JPanel pn = new JPanel(new GridBagLayout());
		
		lblSupressByAberrationType = new JLabel(SUPPRESS_BY + CGHMessages.getMessage(CYTOMessageKeys.SUPRESS_INTERVAL_BY_ABERRATION_TYPE));
		JLabel lblAberrationType = new JLabel(CGHMessages.getMessage(CYTOMessageKeys.SUPRESS_BY_ABERRATION_TYPE_LABEL));
		
		pn.add(lblSupressByAberrationType, new GridBagConstraints(0,  0,  4,  1,  1.0,  1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5,0,0,0), 0, 0));
		pn.add(lblAberrationType, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10,10,0,0), 0, 0));
		pn.add(cmbBoxAberrationType, new GridBagConstraints(2, 1, 1, 1, 0.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10,5,0,0), 0, 0));
				
		return getSubOuterPanel(pn);
	}

	
	public JPanel getSupressByGenePanel()
	{
		// Starts with no items; the background thread below installs the real model, so the
		// selection stays null until loading finishes.
		cmbBoxGeneList = new JComboBox();
		cmbBoxGeneList.setPreferredSize(comboSize);
		cmbBoxGeneList.setPrototypeDisplayValue("XXXXXXXXXXXXXXXXXXX");
		// Lets the user type in the non-editable combo to jump to a matching gene name.
		SearchableUtils.installSearchable(cmbBoxGeneList);
		cmbBoxGeneList.setEditable(false);
		
		JPanel pn = new JPanel(new GridBagLayout());
		
		lblSupressByGenes = new JLabel(CGHMessages.getMessage(SUPPRESS_BY + CGHMessages.getMessage(CYTOMessageKeys.SUPRESS_INTERVAL_BY_GENES)));
		JLabel lblGeneList = new JLabel(CGHMessages.getMessage(CYTOMessageKeys.SELECT_GENES_FOR_SUPRESS));
		pn.add(lblSupressByGenes, new GridBagConstraints(0,  0,  2,  1,  1.0,  1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,0,0,0), 0, 0));
		pn.add(lblGeneList, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10,10,0,0), 0, 0));
		pn.add(cmbBoxGeneList, new GridBagConstraints(1, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10,5,0,0), 0, 0));
		
		// Gene names are loaded in the background and filled in when ready
		new Thread(new Runnable() {			
			@Override
			public void run() {
				try
				{
					// If populateGenes throws, for example with the IllegalStateException it
					// raises when the chromosome list cannot be read, the trace is printed and the
					// combo stays empty.
					String geneNames[] = populateGenes();
					cmbBoxGeneList.setModel(new DefaultComboBoxModel<String>(geneNames));
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
				}
			}
		}).start();

		return getSubOuterPanel(pn);
	}

	
	public JPanel getSupressByIntervalStatePanel()
	{
		// The selected text goes unchanged to MSTUtil.getIntervalStateInt to become the stored
		// state code.
		String strStates[]={"Algorithm Generated","Added","Edited", "Added_Edited"};
		cmbBoxIntervalState = new JComboBox(strStates);
		cmbBoxIntervalState.setPreferredSize(comboSize);
		cmbBoxIntervalState.setPrototypeDisplayValue("XXXXXXXXXXXXXXXXXXX");


		JPanel pn = new JPanel(new GridBagLayout());

		lblSupressByIntervalState = new JLabel(SUPPRESS_BY + CGHMessages.getMessage(CYTOMessageKeys.SUPRESS_INTERVAL_BY_INTERVAL_STATE));
		JLabel lblGeneList = new JLabel(CGHMessages.getMessage(CYTOMessageKeys.SELECT_INTERVAL_STATE_FOR_SUPRESS));
		pn.add(lblSupressByIntervalState, new GridBagConstraints(0,  0,  2,  1,  1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,0,0,0), 0, 0));
		pn.add(lblGeneList, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10,10,0,0), 0, 0));
		pn.add(cmbBoxIntervalState, new GridBagConstraints(1, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10,5,0,0), 0, 0));

		return getSubOuterPanel(pn);
	}

	
	public JPanel getSupressBySizePanel()
	{
		// The chosen operator is stored as the selected String under SUPRESS_BY_SIZE_CONDITION,
		// next to the numeric size.
		String strConditions[]={"=", "<", ">"};
		cmbBoxIntervalSizeCondition = new JComboBox(strConditions);
		cmbBoxIntervalSizeCondition.setPreferredSize(new Dimension(45, 30));
		// Free text that validateEnteredSize and performSuppressUnSuppress parse with
		// Double.parseDouble; for example, "12.5" is stored as 12.5 under SUPRESS_BY_SIZE.
		txtIntervalSize=new JTextField(15);
		txtIntervalSize.setPreferredSize(new Dimension(150, 30));
		
		lblSupressBySize = new JLabel(SUPPRESS_BY + CGHMessages.getMessage(CYTOMessageKeys.SUPRESS_INTERVAL_BY_SIZE));
		JLabel lblUnitKBP = new JLabel(CGHMessages.getMessage(CYTOMessageKeys.ENTER_INTERVAL_SIZE));
		JLabel lblIntervalSizeUnit= new JLabel(CGHMessages.getMessage(CYTOMessageKeys.SUPRESS_BY_SIZE_IN_KB_LABEL));
		
		JPanel pn = new JPanel(new GridBagLayout());
		pn.add(lblSupressBySize, new GridBagConstraints(0,  0,  4,  1,  1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,0,0,0), 0, 0));
		pn.add(lblUnitKBP, new GridBagConstraints(0, 1, 1, 1, 0.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10,10,0,0), 0, 0));
		pn.add(cmbBoxIntervalSizeCondition, new GridBagConstraints(1, 1, 1, 1, 0.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10,5,0,0), 0, 0));
		pn.add(txtIntervalSize, new GridBagConstraints(2, 1, 1, 1, 0.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10,5,0,0), 0, 0));
		pn.add(lblIntervalSizeUnit, new GridBagConstraints(3, 1, 1, 1, 0.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10,5,0,0), 0, 0));

		return getSubOuterPanel(pn);
	}

	public JPanel getSupressByClassificationPanel()
	{
 		// Any failure while reading annotations, whether a null Annotations, a null name array or
 		// an exception, leaves an empty array, so the combo has no selection and
 		// validateClassification later rejects it.
 		String annotations[];

 		try	
 		{
			Annotations objAnnotations = ws.getAnnotations();
			
			if(objAnnotations == null)
				annotations = new String[]{};
			else
			{
				annotations=objAnnotations.getAllAnnotationNames();
				
				if(annotations==null)
					annotations = new String[]{};
			}
		} 
 		catch (Exception ex) 
		{
			ex.printStackTrace();
			annotations=new String[]{};
		}
 		
		cmbBoxClassification = new JComboBox(annotations);
		cmbBoxClassification.setPreferredSize(comboSize);
		cmbBoxClassification.setPrototypeDisplayValue("XXXXXXXXXXXXXXXXXXX");

		lblSupressByClassification = new JLabel(SUPPRESS_BY + CGHMessages.getMessage(CYTOMessageKeys.SUPRESS_INTERVAL_BY_CLASSIFICATION));
		JLabel lblAnnotations = new JLabel(CGHMessages.getMessage(CYTOMessageKeys.SUPRESS_INTERVAL_SELECT_CLASSIFICATION));

		JPanel pn = new JPanel(new GridBagLayout());
		pn.add(lblSupressByClassification, new GridBagConstraints(0,  0,  2,  1,  1.0,  1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,0,0,0), 0, 0));
		pn.add(lblAnnotations, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10,10,0,0), 0, 0));
		pn.add(cmbBoxClassification, new GridBagConstraints(1, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10,5,0,0), 0, 0));

		return getSubOuterPanel(pn);
	}
	
	public JPanel getSupressByChromosomePanel()
	{
		// Chromosome names come from the stacked mediator; performSuppressUnSuppress turns the
		// selected name back into the mediator's index with getChromosomeIndex.
		String chromos[]=CGHUtil.convertArrayListToStringArray(StackedTriageView.getInstance().getStackedMediator().getChromosomes());
		
		cmbBoxChromosomes = new JComboBox(chromos);
		cmbBoxChromosomes.setPreferredSize(new Dimension(80,28));
		cmbBoxChromosomes.setMinimumSize(new Dimension(80,28));
		cmbBoxChromosomes.setMaximumSize(new Dimension(80,28));
		
		lblSupressByChromosome = new JLabel(SUPPRESS_BY + CGHMessages.getMessage(CYTOMessageKeys.SUPRESS_INTERVAL_BY_CHROMOSOME));
		JLabel lblChromosomeNos = new JLabel(CGHMessages.getMessage(CYTOMessageKeys.SUPRESS_INTERVAL_SELECT_CHROMOSOMES));
		
		JPanel pn = new JPanel(new GridBagLayout());
		pn.add(lblSupressByChromosome, new GridBagConstraints(0,  0,  2,  1,  1.0,  1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,0,0,0), 0, 0));
		pn.add(lblChromosomeNos, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10,10,0,0), 0, 0));
		pn.add(cmbBoxChromosomes, new GridBagConstraints(1, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10,5,0,0), 0, 0));

		return getSubOuterPanel(pn);
	}
	
	public JPanel getSupressByTracksPanel()
	{
		
		// Only tracks of the genome build the stacked mediator reports are offered.
		ArrayList<Track> trackList=ws.getTracks().getAllTracksForGenomeBuild(StackedTriageView.getInstance().getStackedMediator().getBuildName());
		
		// Custom query tracks first, then by name
		trackList.sort((track1, track2) -> {
				// For example, a custom query track "zeta" sorts before a plain track "Alpha", and
				// among plain tracks "alpha" sorts before "Beta" because the comparison ignores
				// case.
				if (track1.isCustomQueryTrack() && !track2.isCustomQueryTrack()){
					return -1;
				}
				if (!track1.isCustomQueryTrack() && track2.isCustomQueryTrack()) {
					return 1;
				}
				return track1.getTrackName().compareToIgnoreCase(track2.getTrackName());
			});

		ArrayList<String> lstStrTracks = new ArrayList<>();
	
		for(int cnt=0; cnt < trackList.size(); cnt++)
			lstStrTracks.add(trackList.get(cnt).getTrackName());

		// Only names go into the combo; suppressIntervalsForSelectedTrackInMultiSampleTriage looks
		// the Track object up again by name through the workspace.
		String trackNames[]=CGHUtil.convertArrayListToStringArray(lstStrTracks);

		cmbBoxTracks = new JComboBox(trackNames);
		cmbBoxTracks.setPreferredSize(new Dimension(300, 32));
		cmbBoxTracks.setPrototypeDisplayValue("XXXXXXXXXXXXXXXXXXX");
		
		lblSupressByTracks = new JLabel(SUPPRESS_BY + CGHMessages.getMessage(CYTOMessageKeys.SUPRESS_INTERVAL_BY_TRACKS));
		JLabel lblTracks = new JLabel(CGHMessages.getMessage(CYTOMessageKeys.SUPRESS_INTERVAL_SELECT_TRACKS));
		// The option listener later prefixes this caption with "Un-" when the direction is
		// Un-Suppress.
		suppressPartlyOverlappedInterval=new JCheckBox(CGHMessages.getMessage(31559));

		JPanel pn = new JPanel(new GridBagLayout());
		pn.add(lblSupressByTracks, new GridBagConstraints(0,  0,  2,  1,  1.0,  0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5,0,0,0), 0, 0));
		pn.add(lblTracks, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10,10,0,0), 0, 0));
		pn.add(cmbBoxTracks, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10,5,0,30), 0, 0));
		pn.add(suppressPartlyOverlappedInterval, new GridBagConstraints(0, 2, 2, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10,10,0,0), 0, 0));

		return getSubOuterPanel(pn);
	}
	
	// Sorted, distinct gene symbols of all chromosomes of the build, cached per build
		private String[] populateGenes(){
			// The shared cache is created on first call and reused by every later dialog.
			if(cache == null){
				cache = new SoftHashMap();
			}
			
			String buildName = StackedTriageView.getInstance().getStackedMediator().getBuildName();
			
			// A cache hit returns the stored array for this build without scanning any chromosome.
			String[] geneList = (String[])cache.get("GL_" + buildName);
			if(geneList != null){
				return geneList;
			}
			List<String> fullChrGeneList = new ArrayList<String>();
			String [] chromosomes;
			try {
				// Failing to list the chromosomes aborts the whole load; the background thread in
				// getSupressByGenePanel catches the resulting IllegalStateException.
				chromosomes = GenomeBuild.getAllChromosomes(buildName);
			} catch (CGHException | IncompleteImportException e) {
				throw new IllegalStateException(e);
			}
			GenomeBuild gb = null;
			RefseqInfo refseqInfo = null;
			String[] nKeys = null;
			List<String> lstTemp = null;
			
			// A failure on one chromosome is printed and skipped, so the result may be partial,
			// and that partial list is still cached below.
			for (int i = 0; i < chromosomes.length; i++) 
			{
				String chr = chromosomes[i];
				
				try {
					gb = GenomeBuild.getGenomeBuild(buildName, chr);
					refseqInfo = gb.getRefseqInfo();
					if (refseqInfo != null) 
					{
						nKeys = refseqInfo.getSymbol();
						if (nKeys != null && nKeys.length > 0){
							lstTemp = Arrays.asList(nKeys);
							if(lstTemp != null && lstTemp.size() > 0){
								fullChrGeneList.addAll(lstTemp);
							}							
						}
					}
				} catch (CGHException e) {
					e.printStackTrace();
				} catch (IncompleteImportException e) {
					e.printStackTrace();
				}
			}
			
			// The set removes symbols that appear on several chromosomes, and Collections.sort
			// then orders them by natural String order; for example, ["TP53","BRCA1","TP53"]
			// becomes ["BRCA1","TP53"].
			Set<String> fullChrGeneSet = new HashSet<String>(fullChrGeneList);
			fullChrGeneList.clear();
			lstTemp = null;
			List<String> sortedList = new ArrayList<String>(fullChrGeneSet);
			Collections.sort(sortedList);
			String[] mergedArray = new String[sortedList.size()];
			geneList = sortedList.toArray(mergedArray);
			// Stored under the same "GL_" plus build key that the lookup above uses, so the next
			// dialog for this build skips the scan.
			cache.put("GL_" + buildName, geneList);

			return geneList;
		}

		


	private void btnOkClicked()
	{
		// Suppress and Suppress All both pass true, and the two Un- options pass false;
		// performSuppressUnSuppress reads the option combo again to tell the All variants apart.
		if(cmbBoxSelectOption.getSelectedItem().toString().equals(OPTION_SUPRESS) || cmbBoxSelectOption.getSelectedItem().toString().equals(OPTION_SUPRESS_ALL))
		{
			performSuppressUnSuppress(true);
		}
		else if(cmbBoxSelectOption.getSelectedItem().toString().equals(OPTION_UNSUPRESS) || cmbBoxSelectOption.getSelectedItem().toString().equals(OPTION_UNSUPRESS_ALL))
		{
			performSuppressUnSuppress(false);
		}		
	}
	
		
	public void setUpListeners()
	{
		// Swing calls this for both the deselect and the select event of a change, and each call
		// reads the current selection, so both calls end in the same visible state.
		cmbBoxSelectType.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent e)
			{
				JComboBox<String> cb=(JComboBox<String>)e.getSource();
				String strSelFilterCriteria=cb.getSelectedItem().toString();
				setMessageLabel();
				
				// The height goes back to 320 before the branch runs; only the tracks panel raises
				// it to 375, for its extra checkbox row.
				mainPanelDimention.height=320;
				
				if(strSelFilterCriteria.equals(CGHMessages.getMessage(CYTOMessageKeys.SUPRESS_INTERVAL_BY_ABERRATION_TYPE)))
				{
					subPane_aberrationType.setVisible(true);
					subPane_genes.setVisible(false);
					subPane_intervalState.setVisible(false);
					subPane_abrSize.setVisible(false);
					subPane_classification.setVisible(false);
					subPane_chromosome.setVisible(false);
					subPane_tracks.setVisible(false);
				}
				else if(strSelFilterCriteria.equals(CGHMessages.getMessage(CYTOMessageKeys.SUPRESS_INTERVAL_BY_GENES)))
				{
					subPane_aberrationType.setVisible(false);
					subPane_genes.setVisible(true);
					subPane_intervalState.setVisible(false);
					subPane_abrSize.setVisible(false);
					subPane_classification.setVisible(false);
					subPane_chromosome.setVisible(false);
					subPane_tracks.setVisible(false);
				}
				else if(strSelFilterCriteria.equals(CGHMessages.getMessage(CYTOMessageKeys.SUPRESS_INTERVAL_BY_INTERVAL_STATE)))
				{
					subPane_aberrationType.setVisible(false);
					subPane_genes.setVisible(false);
					subPane_intervalState.setVisible(true);
					subPane_abrSize.setVisible(false);
					subPane_classification.setVisible(false);
					subPane_chromosome.setVisible(false);
					subPane_tracks.setVisible(false);
				}
				else if(strSelFilterCriteria.equals(CGHMessages.getMessage(CYTOMessageKeys.SUPRESS_INTERVAL_BY_SIZE)))
				{
					subPane_aberrationType.setVisible(false);
					subPane_genes.setVisible(false);
					subPane_intervalState.setVisible(false);
					subPane_abrSize.setVisible(true);
					subPane_classification.setVisible(false);
					subPane_chromosome.setVisible(false);
					subPane_tracks.setVisible(false);
				}
				else if(strSelFilterCriteria.equals(CGHMessages.getMessage(CYTOMessageKeys.SUPRESS_INTERVAL_BY_CLASSIFICATION)))
				{
					subPane_aberrationType.setVisible(false);
					subPane_genes.setVisible(false);
					subPane_intervalState.setVisible(false);
					subPane_abrSize.setVisible(false);
					subPane_classification.setVisible(true);
					subPane_chromosome.setVisible(false);
					subPane_tracks.setVisible(false);
				}
				else if(strSelFilterCriteria.equals(CGHMessages.getMessage(CYTOMessageKeys.SUPRESS_INTERVAL_BY_CHROMOSOME)))
				{
					subPane_aberrationType.setVisible(false);
					subPane_genes.setVisible(false);
					subPane_intervalState.setVisible(false);
					subPane_abrSize.setVisible(false);
					subPane_classification.setVisible(false);
					subPane_chromosome.setVisible(true);
					subPane_tracks.setVisible(false);
				}
				else if(strSelFilterCriteria.equals(CGHMessages.getMessage(CYTOMessageKeys.SUPRESS_INTERVAL_BY_TRACKS)))
				{
					mainPanelDimention.height=375;
					subPane_aberrationType.setVisible(false);
					subPane_genes.setVisible(false);
					subPane_intervalState.setVisible(false);
					subPane_abrSize.setVisible(false);
					subPane_classification.setVisible(false);
					subPane_chromosome.setVisible(false);
					subPane_tracks.setVisible(true);
				}

				// Re-applying the preferred size and packing makes the dialog grow or shrink to
				// fit the panel just shown.
				mainPane.setPreferredSize(mainPanelDimention);
				mainPane.repaint();
				dlg.pack();
			}
		});

		cmbBoxSelectOption.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent e)
			{
				JComboBox<String> cb = (JComboBox<String>)e.getSource();
				String strSelFilterCriteria = cb.getSelectedItem().toString();			
			
				setMessageLabel();
				
				// The All options ignore the criterion, so the code hides every sub-panel and the
				// type selector and shrinks the panel to a height of 160.
				if(strSelFilterCriteria.equals(OPTION_SUPRESS_ALL) || strSelFilterCriteria.equals(OPTION_UNSUPRESS_ALL))
				{			
					subPane_aberrationType.setVisible(false);
					subPane_genes.setVisible(false);
					subPane_intervalState.setVisible(false);
					subPane_abrSize.setVisible(false);
					subPane_classification.setVisible(false);
					subPane_chromosome.setVisible(false);
					subPane_tracks.setVisible(false);
					cmbBoxSelectType.setVisible(false);
					lblSelectType.setVisible(false);
	
					mainPanelDimention.height=160;
					mainPane.setPreferredSize(mainPanelDimention);
					mainPane.repaint();
					dlg.pack();					
				}
				else
				{
					// Restore the condition panels only when coming back from an "All" option
					if(!prevSelectedOption.equals(OPTION_SUPRESS) && !prevSelectedOption.equals(OPTION_UNSUPRESS))
					{
						// Resetting to index 0 may fire the type listener, which also shows the
						// aberration panel; the explicit settings below give the same result
						// whether or not it fires. For example, going from Suppress All to
						// Un-Suppress runs this block, while going from Suppress to Un-Suppress
						// skips it and keeps the current panel.
						cmbBoxSelectType.setSelectedIndex(0);
						subPane_aberrationType.setVisible(true);
						subPane_genes.setVisible(false);
						subPane_intervalState.setVisible(false);
						subPane_abrSize.setVisible(false);
						subPane_classification.setVisible(false);
						subPane_chromosome.setVisible(false);
						subPane_tracks.setVisible(false);
						cmbBoxSelectType.setVisible(true);
						lblSelectType.setVisible(true);
						
						mainPanelDimention.height=320;
						mainPane.setPreferredSize(mainPanelDimention);
						mainPane.repaint();
						dlg.pack();
					}
				}
				
				// The sub-panel headings and the checkbox caption switch prefix with the
				// direction; the All options take the Un- branch, but their panels are hidden.
				if(cmbBoxSelectOption.getSelectedItem().toString().equals(OPTION_SUPRESS))
				{
					lblSupressByAberrationType.setText(SUPPRESS_BY + CGHMessages.getMessage(CYTOMessageKeys.SUPRESS_INTERVAL_BY_ABERRATION_TYPE));
					lblSupressByGenes.setText(CGHMessages.getMessage(SUPPRESS_BY + CGHMessages.getMessage(CYTOMessageKeys.SUPRESS_INTERVAL_BY_GENES)));				
					lblSupressByIntervalState.setText(SUPPRESS_BY + CGHMessages.getMessage(CYTOMessageKeys.SUPRESS_INTERVAL_BY_INTERVAL_STATE));
					lblSupressBySize.setText(SUPPRESS_BY + CGHMessages.getMessage(CYTOMessageKeys.SUPRESS_INTERVAL_BY_SIZE));					
					lblSupressByClassification.setText(SUPPRESS_BY + CGHMessages.getMessage(CYTOMessageKeys.SUPRESS_INTERVAL_BY_CLASSIFICATION));					
					lblSupressByChromosome.setText(SUPPRESS_BY + CGHMessages.getMessage(CYTOMessageKeys.SUPRESS_INTERVAL_BY_CHROMOSOME));					
					lblSupressByTracks.setText(SUPPRESS_BY + CGHMessages.getMessage(CYTOMessageKeys.SUPRESS_INTERVAL_BY_TRACKS));
					suppressPartlyOverlappedInterval.setText(CGHMessages.getMessage(31559));
				}
				else
				{
					lblSupressByAberrationType.setText(UN_SUPPRESS_BY + CGHMessages.getMessage(CYTOMessageKeys.SUPRESS_INTERVAL_BY_ABERRATION_TYPE));
					lblSupressByGenes.setText(CGHMessages.getMessage(UN_SUPPRESS_BY + CGHMessages.getMessage(CYTOMessageKeys.SUPRESS_INTERVAL_BY_GENES)));				
					lblSupressByIntervalState.setText(UN_SUPPRESS_BY + CGHMessages.getMessage(CYTOMessageKeys.SUPRESS_INTERVAL_BY_INTERVAL_STATE));
					lblSupressBySize.setText(UN_SUPPRESS_BY + CGHMessages.getMessage(CYTOMessageKeys.SUPRESS_INTERVAL_BY_SIZE));					
					lblSupressByClassification.setText(UN_SUPPRESS_BY + CGHMessages.getMessage(CYTOMessageKeys.SUPRESS_INTERVAL_BY_CLASSIFICATION));					
					lblSupressByChromosome.setText(UN_SUPPRESS_BY + CGHMessages.getMessage(CYTOMessageKeys.SUPRESS_INTERVAL_BY_CHROMOSOME));					
					lblSupressByTracks.setText(UN_SUPPRESS_BY + CGHMessages.getMessage(CYTOMessageKeys.SUPRESS_INTERVAL_BY_TRACKS));
					suppressPartlyOverlappedInterval.setText("Un-" + CGHMessages.getMessage(31559));
				}
				// This is saved last so the next event, including the select event that follows a
				// deselect, compares against the option just handled.
				prevSelectedOption=strSelFilterCriteria;
			}
		});

		btnOK.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{					
				btnOkClicked();
			}
		});
		
		
		btnCancel.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				close();
			}
		});
	}

	
	public void performSuppressUnSuppress(boolean isSupressed)
	{
		try
		{
			// A wait cursor is shown for the whole action; the finally block puts the default
			// cursor back on every exit, including the early returns.
			dlg.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			
			Map<Integer, Object> hmSupressParams=new HashMap<Integer, Object>();
			String strSelFilterCriteria=cmbBoxSelectType.getSelectedItem().toString();
			String strSupressPhrase=cmbBoxSelectOption.getSelectedItem().toString();
			

			
			StringBuilder sbSupressionDetails = new StringBuilder();
			final com.telvizo.cgh.dal.entity.Record rec;
			// The record is taken from the stacked mediator; its id keys every update and the same
			// object receives the log entry.
			rec = !CGHUtil.isStackedViewOpen() ? null : StackedTriageView.getInstance().getStackedMediator().getSelectedRecord();
			final String recordId = rec.getRecordId();

			// Both All options update every interval of the record by id in one persistence call
			// and ignore the criterion combo.
			if(strSupressPhrase.equals(OPTION_SUPRESS_ALL) || strSupressPhrase.equals(OPTION_UNSUPRESS_ALL))
			{
					
				Boolean status = AbstractPersistenceType.getInstance().updateAllIntervalSupress(recordId, isSupressed);
				if(status)
				{
					// Refresh the stacked view with the updated interval states
					if(CGHUtil.isStackedViewOpen())
					{
		     			StackedTriageView stView = StackedTriageView.getInstance();
		     			StackedMediator stackMediator = stView.getStackedMediator();
		     			com.telvizo.cgh.dal.entity.Record record = stackMediator.getSelectedRecord();
		     			// Refresh sequence: reload the record's interval states into the mediator,
		     			// redraw the views and flag the record in the interval table; the same
		     			// three steps follow each successful update in this class.
		     			stackMediator.updateIntervalsForRecordState(record.getRecordId(), true);
		     			stackMediator.updateViews();
		     			stView.getStackedDockableFrameManager().getIntervalTable().setMultiSampleTriageRecordUpdate(record.getRecordId(), true); 
					}
					
					String logValue = "";
					String action = "";
					if(isSupressed)
					{
						action = "SuppressAll";
						
					}
					else
					{
						action = "UnsuppressAll";
					}
						
					// The entry is the action name followed by three copies of the separator
					// literal that createLogger and the track log also use, with nothing between
					// them.
					logValue = action + "\u00ab\u00e2\u00e6"+ "\u00ab\u00e2\u00e6" +"\u00ab\u00e2\u00e6" ;
					((AberrationRecord)rec).addLog(logValue);
						
					if(isSupressed)
						CGHJOptionPane.showMessageDialog(dlg, CGHMessages.getMessage(CYTOMessageKeys.INTERVALS_SUPRESSED_MSG));
					else
						CGHJOptionPane.showMessageDialog(dlg, CGHMessages.getMessage(CYTOMessageKeys.INTERVALS_UNSUPRESSED_MSG));

					// A false status skips this close and falls through to the warning, so the
					// dialog stays open.
					close();
					return;
				}
				else
					CGHJOptionPane.showMessageDialog(dlg, CGHMessages.getMessage(CYTOMessageKeys.ERROR_NO_INTERVAL_FOND), CGHMessages.getMessage(CYTOMessageKeys.SUPRESS_DIALOG_TITLE_TEXT), JOptionPane.WARNING_MESSAGE);
			
				return;
			}
			else if(strSelFilterCriteria.equals(CGHMessages.getMessage(CYTOMessageKeys.SUPRESS_INTERVAL_BY_ABERRATION_TYPE)))
			{
				// The selected type name becomes an integer code and is the only key in the map.
				hmSupressParams.put(SUPRESS_BY_ABERRATION_TYPE,  MSTUtil.getIntervalTypeInteger(cmbBoxAberrationType.getSelectedItem().toString()));
				sbSupressionDetails.append(strSelFilterCriteria + " = " + cmbBoxAberrationType.getSelectedItem() );
			}
			
			else if(strSelFilterCriteria.equals(CGHMessages.getMessage(CYTOMessageKeys.SUPRESS_INTERVAL_BY_CLASSIFICATION)))
			{
				// A rejected selection returns before any update; the dialog stays open and
				// finally restores the cursor.
				if(!validateClassification())
					return;
				
				// The name is wrapped with a leading "%" and a trailing ";%"; for example,
				// "Benign" is stored as "%Benign;%".
				hmSupressParams.put(SUPRESS_BY_CLASSIFICATION,  "%" + cmbBoxClassification.getSelectedItem() + ";%");
				sbSupressionDetails.append(strSelFilterCriteria + " = " + cmbBoxClassification.getSelectedItem() );
			}
	
			else if(strSelFilterCriteria.equals(CGHMessages.getMessage(CYTOMessageKeys.SUPRESS_INTERVAL_BY_CHROMOSOME)))
			{
				StackedTriageView stView = StackedTriageView.getInstance();
				// The chromosome is stored as the mediator's index for the selected name, not as
				// the name itself.
				int intChromosome = stView.getStackedMediator().getChromosomeIndex(cmbBoxChromosomes.getSelectedItem().toString());
				hmSupressParams.put(SUPRESS_BY_CHROMOSOMES,  intChromosome);
				sbSupressionDetails.append(strSelFilterCriteria + " = " + cmbBoxChromosomes.getSelectedItem().toString());
			}
			
			else if(strSelFilterCriteria.equals(CGHMessages.getMessage(CYTOMessageKeys.SUPRESS_INTERVAL_BY_TRACKS)))
			{
				// Tracks bypass the parameter map. A confirmation chosen by direction and by the
				// overlap checkbox must be answered YES before the track method runs, and that
				// method does its own logging, refresh and closing, which is why this branch
				// returns.
				if(validateTracks())
				{
					int choice = JOptionPane.YES_OPTION;
					boolean flag = isSupressed;
					
					if(flag)
					{
						if(suppressPartlyOverlappedInterval.isSelected())
							choice = CGHJOptionPane.showConfirmDialog(dlg, CGHMessages.getMessage(CYTOMessageKeys.SUPPRESS_BY_TRACK_WARNING_MESSAGE_PARTIALLY_OVERLAP), CGHMessages.getMessage(CYTOMessageKeys.SUPPRESS_BY_TRACK_WARNING_TITLE), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
						else
							choice = CGHJOptionPane.showConfirmDialog(dlg, CGHMessages.getMessage(CYTOMessageKeys.SUPPRESS_BY_TRACK_WARNING_MESSAGE_COMPLETE_OVERLAP), CGHMessages.getMessage(CYTOMessageKeys.SUPPRESS_BY_TRACK_WARNING_TITLE), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
	
					}
					else
					{
						if(suppressPartlyOverlappedInterval.isSelected())
							choice = CGHJOptionPane.showConfirmDialog(dlg, CGHMessages.getMessage(CYTOMessageKeys.UNSUPPRESS_BY_TRACK_WARNING_MESSAGE_PARTIALLY_OVERLAP), CGHMessages.getMessage(CYTOMessageKeys.UNSUPPRESS_BY_TRACK_WARNING_TITLE), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
						else
							choice = CGHJOptionPane.showConfirmDialog(dlg, CGHMessages.getMessage(CYTOMessageKeys.UNSUPPRESS_BY_TRACK_WARNING_MESSAGE_COMPLETE_OVERLAP), CGHMessages.getMessage(CYTOMessageKeys.UNSUPPRESS_BY_TRACK_WARNING_TITLE), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
					}
					
					if(choice == JOptionPane.YES_OPTION)
						supressIntervalsForSelectedTrack(flag);
				}					
		
				return;
			}
			
			else if(strSelFilterCriteria.equals(CGHMessages.getMessage(CYTOMessageKeys.SUPRESS_INTERVAL_BY_SIZE)))
			{
				if(!validateEnteredSize())
					return;
	
				// validateEnteredSize has already parsed this text, so the parse here succeeds.
				hmSupressParams.put(SUPRESS_BY_SIZE,  Double.parseDouble(txtIntervalSize.getText()));
				hmSupressParams.put(SUPRESS_BY_SIZE_CONDITION,  cmbBoxIntervalSizeCondition.getSelectedItem());
				sbSupressionDetails.append(strSelFilterCriteria + " " + cmbBoxIntervalSizeCondition.getSelectedItem() + " " + txtIntervalSize.getText());
			}
			
			else if(strSelFilterCriteria.equals(CGHMessages.getMessage(CYTOMessageKeys.SUPRESS_INTERVAL_BY_INTERVAL_STATE)))
			{
				hmSupressParams.put(SUPRESS_BY_INTERVAL_STATE,  MSTUtil.getIntervalStateInt(cmbBoxIntervalState.getSelectedItem().toString()));
				sbSupressionDetails.append(strSelFilterCriteria + " = "+ cmbBoxIntervalState.getSelectedItem());
			}
	
			else if(strSelFilterCriteria.equals(CGHMessages.getMessage(CYTOMessageKeys.SUPRESS_INTERVAL_BY_GENES)))
			{
				// Ids are looked up only when the stacked view is open. When no interval contains
				// the gene, the string stays empty and no key is added, so the empty map leads to
				// the "no interval found" warning below.
				String selectedGeneIds = "";
				
				// If view is Stacked and the dialog was opened from that
				if(CGHUtil.isStackedViewOpen())
				{
					selectedGeneIds = IntervalDataUtil.getIntervalIdsContainingGeneNames(rec.getRecordId(), cmbBoxGeneList.getSelectedItem().toString());
				}
				
				if(!selectedGeneIds.isEmpty()){
					hmSupressParams.put(SUPRESS_BY_GENES, selectedGeneIds);
				}
				sbSupressionDetails.append(strSelFilterCriteria + " = "+ cmbBoxGeneList.getSelectedItem());
			}
	
			List<List<String>> lstUpdatedIds;
	
			// With an empty map no update is attempted and the result is treated as "nothing
			// updated".
			if(hmSupressParams.size() >= 1)
				lstUpdatedIds = AbstractPersistenceType.getInstance().updateIntervalSupress(rec.getRecordId(), hmSupressParams, isSupressed);
			else
				lstUpdatedIds = new ArrayList<List<String>>();
			
			// createLogger reads each returned entry as chromosome index, start and end, and does
			// nothing when the list is empty.
			createLogger(lstUpdatedIds, sbSupressionDetails.toString(), rec, isSupressed);
			
			// Refresh the stacked view with the updated interval states
			boolean isUpdatedInDB = false;
			
			// Success is judged only by whether any interval ids came back from the update.
			if(lstUpdatedIds.size() > 0)
				isUpdatedInDB = true;
			
			if(isUpdatedInDB && CGHUtil.isStackedViewOpen())
			{
     			StackedTriageView stView = StackedTriageView.getInstance();
     			StackedMediator stackMediator = stView.getStackedMediator();
     			com.telvizo.cgh.dal.entity.Record record = stackMediator.getSelectedRecord();
     			stackMediator.updateIntervalsForRecordState(record.getRecordId(), true);
     			stackMediator.updateViews();
     			stView.getStackedDockableFrameManager().getIntervalTable().setMultiSampleTriageRecordUpdate(record.getRecordId(), true); 
			}
			
			if(isUpdatedInDB)
			{
				if(isSupressed)
					CGHJOptionPane.showMessageDialog(dlg, CGHMessages.getMessage(CYTOMessageKeys.INTERVALS_SUPRESSED_MSG));
				else
					CGHJOptionPane.showMessageDialog(dlg, CGHMessages.getMessage(CYTOMessageKeys.INTERVALS_UNSUPRESSED_MSG));
		
				close();
			}
			else
				CGHJOptionPane.showMessageDialog(dlg, CGHMessages.getMessage(CYTOMessageKeys.ERROR_NO_INTERVAL_FOND), CGHMessages.getMessage(CYTOMessageKeys.SUPRESS_DIALOG_TITLE_TEXT), JOptionPane.WARNING_MESSAGE);
		}
		catch(Exception ex)
		{
			// Any exception is only logged, wrapped as CGHException code 1000; no message is shown
			// and the dialog stays open.
			objLogger.error("Exception occured while performing supress / unsuppress --> " + new CGHException(1000, ex));
		}
		finally{
		dlg.setCursor(Cursor.getDefaultCursor());
		}
	}
	
	/**
	 * Builds one log string: the action, a separator, the criterion details, a comma, one
	 * "chromosome:start-end," item per updated interval, and then two separators. For example,
	 * details "<criterion> = Added" with the entry ["0","1000","5000"] give the action, the
	 * details, "," and then the name returned by getChromosomeName(1) followed by ":1000-5000,".
	 */
	private void createLogger(List<List<String>> lstUpdatedIds, String sbSupressionDetails,
			com.telvizo.cgh.dal.entity.Record record, boolean isSupressed) 
	{
		if(lstUpdatedIds.size() == 0)
			return;
						
		String logValue = "";
		String action = "";
		if(isSupressed)
		{
			action = "Suppress through dialog";
			
		}
		else
		{
			action = "Unsuppress through dialog";
		}
					
		List<String> lstTemp;
		String chrNo = "";
		String start = "";
		String end = "";
		StringBuilder sbTemp = new StringBuilder();
		
		// Each updated interval is logged as chromosome:start-end,
		for(int chr = 0; chr < lstUpdatedIds.size(); chr++)
		{
			// Each entry has its own try block, so a malformed entry is skipped and the rest are
			// still logged.
			try {
				lstTemp = lstUpdatedIds.get(chr);
				// The stored chromosome index is 0-based, so it is incremented before the name
				// lookup; index 0 is looked up as 1.
				chrNo = CGHUtil.getChromosomeName(Integer.parseInt(lstTemp.get(0))+1);
				start = lstTemp.get(1);
				end = lstTemp.get(2);
				
				sbTemp.append(chrNo + ":" + start + "-" + end+",");
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		logValue = action + "\u00ab\u00e2\u00e6" + "" + sbSupressionDetails + "" + "," + sbTemp.toString() + "\u00ab\u00e2\u00e6" +"\u00ab\u00e2\u00e6" ;
		((AberrationRecord)record).addLog(logValue);	
	}
		
	/**
	 * Any text Double.parseDouble rejects, such as an empty field or "abc", shows an error and
	 * returns false; inputs such as "1e3" are accepted and parse to 1000.0.
	 */
	public boolean validateEnteredSize()
	{
		try
		{
			Double.parseDouble(txtIntervalSize.getText());
		}
		catch(Exception ex)
		{
			CGHJOptionPane.showMessageDialog(dlg, CGHMessages.getMessage(CYTOMessageKeys.ERROR_SUPRESS_INTERVAL_SIZE_WRONG), CGHMessages.getMessage(CYTOMessageKeys.SUPRESS_DIALOG_TITLE_TEXT), JOptionPane.ERROR_MESSAGE);
			return false;
		}
		return true;
	}
	
	public boolean validateClassification()
	{
		// The selection is null only when the classification combo has no items, which happens
		// when no annotation names could be read.
		if(cmbBoxClassification.getSelectedItem() == null)
		{
			CGHJOptionPane.showMessageDialog(dlg, CGHMessages.getMessage(CYTOMessageKeys.ERROR_SUPRESS_INTERVAL_CLASSIFICATION_BLANK), CGHMessages.getMessage(CYTOMessageKeys.SUPRESS_DIALOG_TITLE_TEXT), JOptionPane.ERROR_MESSAGE);
			return false;
		}
		
		return true;
	}
	
	public boolean validateTracks()
	{
		// The selection is null only when the build has no tracks, because the track combo always
		// has an item selected otherwise.
		if(cmbBoxTracks.getSelectedItem() == null)
		{
			CGHJOptionPane.showMessageDialog(dlg, CGHMessages.getMessage(CYTOMessageKeys.ERROR_SUPRESS_INTERVAL_TRACKS_BLANK), CGHMessages.getMessage(CYTOMessageKeys.SUPRESS_DIALOG_TITLE_TEXT), JOptionPane.ERROR_MESSAGE);
			return false;
		}

		return true;
	}
	
	public void setMessageLabel()
	{
		// The All options get fixed texts. Otherwise each criterion has a pair of message ids,
		// with the first used for Suppress and the second for Un-Suppress.
		String strSelectOption=cmbBoxSelectOption.getSelectedItem().toString();
		if(strSelectOption!=null)
		{
			if(strSelectOption.equalsIgnoreCase(OPTION_SUPRESS_ALL))
				messageLabel.setText(CGHMessages.getMessage(CYTOMessageKeys.SUPPRESS_ALL_MSG));
			else if(strSelectOption.equalsIgnoreCase(OPTION_UNSUPRESS_ALL))
				messageLabel.setText(CGHMessages.getMessage(CYTOMessageKeys.UNSUPPRESS_ALL_MSG));
			else
			{
				// Only the exact Suppress option counts as suppressing; Un-Suppress gives false.
				boolean isSuppress=strSelectOption.equalsIgnoreCase(OPTION_SUPRESS)?true:false;
				String strSuppressCriteria=cmbBoxSelectType.getSelectedItem().toString();
				
				if(strSuppressCriteria!=null)
				{
					if(strSuppressCriteria.equalsIgnoreCase(CGHMessages.getMessage(CYTOMessageKeys.SUPRESS_INTERVAL_BY_CHROMOSOME)))
						messageLabel.setText(CGHMessages.getMessage(isSuppress?84282:84283));
					else if(strSuppressCriteria.equalsIgnoreCase(CGHMessages.getMessage(CYTOMessageKeys.SUPRESS_INTERVAL_BY_CLASSIFICATION)))
						messageLabel.setText(CGHMessages.getMessage(isSuppress?84284:84285));
					else if(strSuppressCriteria.equalsIgnoreCase(CGHMessages.getMessage(CYTOMessageKeys.SUPRESS_INTERVAL_BY_TRACKS)))
						messageLabel.setText(CGHMessages.getMessage(isSuppress?84286:84287));
					else if(strSuppressCriteria.equalsIgnoreCase(CGHMessages.getMessage(CYTOMessageKeys.SUPRESS_INTERVAL_BY_ABERRATION_TYPE)))
						messageLabel.setText(CGHMessages.getMessage(isSuppress?84288:84289));
					else if(strSuppressCriteria.equalsIgnoreCase(CGHMessages.getMessage(CYTOMessageKeys.SUPRESS_INTERVAL_BY_GENES)))
						messageLabel.setText(CGHMessages.getMessage(isSuppress?84292:84293));
					else if(strSuppressCriteria.equalsIgnoreCase(CGHMessages.getMessage(CYTOMessageKeys.SUPRESS_INTERVAL_BY_INTERVAL_STATE)))
						messageLabel.setText(CGHMessages.getMessage(isSuppress?84294:84295));
					else if(strSuppressCriteria.equalsIgnoreCase(CGHMessages.getMessage(CYTOMessageKeys.SUPRESS_INTERVAL_BY_SIZE)))
						messageLabel.setText(CGHMessages.getMessage(isSuppress?84296:84297));
				}
			}
		}
	}
	
	public void supressIntervalsForSelectedTrack(boolean flag)
	{
		// Delegates directly; the flag is the target state, true for suppress and false for
		// un-suppress.
		suppressIntervalsForSelectedTrackInMultiSampleTriage(flag);
	}
	
	// Collects, chromosome by chromosome, the intervals of the selected record that lie in
	// (or overlap) the regions of the selected track and updates their suppression state
	public void suppressIntervalsForSelectedTrackInMultiSampleTriage(boolean flag)
	{
		// The LOH view is detected from the workspace array pane value and only adds an "SNP"
		// prefix to the log entry.
		boolean isSNPView = false;
		String selectedViewStatic = (String)ws.get(CGHWorkspaceKeys.ARRAY_PANE);
		if(selectedViewStatic!= null && "LOH Intervals".equals(selectedViewStatic))
			isSNPView = true;
		
		// Maps interval id to the new suppressed state; an interval matched by several regions is
		// put again with the same value, so repeats change nothing.
		HashMap<String, Boolean> hmUpdateParams = new HashMap<String, Boolean>();
		boolean isSuppressed = flag;
		StackedTriageView stView = StackedTriageView.getInstance();
		
		try{
			Object selObject = cmbBoxTracks.getSelectedItem();			
			com.telvizo.cgh.dal.entity.Record record = stView.getStackedMediator().getSelectedRecord();
			
			boolean isUpdatePossible = false;
			
			if(selObject != null)
			{
				boolean isOverLapIntervalSupress = suppressPartlyOverlappedInterval.isSelected();
				
				Track track = ws.getTracks().getTrack(selObject.toString());
				if (track != null)
				{
					// Chromosomes come from the record's design build; the loop position nChr
					// serves as the chromosome index for the interval lookups, and the name serves
					// for the track lookup.
					String[] chromosomes = GenomeBuild.getAllChromosomes(record.getDesign().getGenomeBuild());
					for(int nChr = 0; nChr < chromosomes.length; nChr++)
					{						
						String chromosome=chromosomes[nChr];
						List<MSTInterval> lstCNVIntervals, lstLohIntervals;
						
						lstCNVIntervals = IntervalDataUtil.getAberrantIntervals(record.getRecordId(), nChr);
						lstLohIntervals = IntervalDataUtil.getLOHIntervals(record.getRecordId(), nChr);
						
						// If either interval list is missing, the whole chromosome is skipped,
						// even when the other list has intervals.
						if(lstCNVIntervals == null || lstLohIntervals == null)
						{
							continue;
						}
						
						MSTInterval interval;
						List<MSTInterval> lstInterval = null;
						
						List<MSTInterval> combinedIntervals = new ArrayList<MSTInterval>();
						int counter = 0;
						
						// CNV intervals come first, then LOH intervals, so one pass checks both
						// kinds against each region.
						for(MSTInterval interLocal:lstCNVIntervals){combinedIntervals.add(counter,interLocal); counter++;}
						for(MSTInterval interLocal:lstLohIntervals){combinedIntervals.add(counter,interLocal); counter++;}
						
						lstCNVIntervals = combinedIntervals;
						
						int numIntervals=lstCNVIntervals.size();
						
						
						
						if(numIntervals == 0)
							continue;
						
						lstInterval = new ArrayList<MSTInterval>();
						for(int idx = 0; idx < numIntervals; idx++)
						{
							interval = lstCNVIntervals.get(idx);
							lstInterval.add(interval);
						}
						
						// A chromosome for which the track has no refseq data or no start/stop
						// pairs is skipped.
						RefseqInfo refseqInfo = track.getRefseqInfo(chromosome);
						
						if(refseqInfo != null)
						{
							double startStopValues[][] = refseqInfo.getStartStop();
							if(startStopValues == null)
								continue;
							
							double dblRegionStart, dblRegionStop;
							int intervalStart, intervalStop;
							ArrayList<MSTInterval> remainingIntervals = null;
							
							ArrayList<MSTInterval> chrIntervalsList = null;
							
							if(lstInterval!= null && lstInterval.size() > 0)
							{
								chrIntervalsList = new ArrayList<MSTInterval>();
								
								for(int I = 0; I < lstInterval.size(); I++)
									chrIntervalsList.add(lstInterval.get(I));
							}
							else
								continue;
							
							for(int p = 0; p < startStopValues.length; p++)
							{
								dblRegionStart = startStopValues[p][0];
								dblRegionStop = startStopValues[p][1];
								
								// Reversed region ends are swapped so that start is at most stop;
								// for example, [5000, 1000] is treated as 1000 to 5000. Interval
								// ends are normalized the same way below.
								if(dblRegionStart > dblRegionStop){double temp = dblRegionStart; dblRegionStart = dblRegionStop; dblRegionStop = temp;}
								
								remainingIntervals = new ArrayList<MSTInterval>();
								
								for(int J = 0; J < chrIntervalsList.size(); J++)
								{
									interval = chrIntervalsList.get(J);
									intervalStart = interval.start;
									intervalStop = interval.stop;
																
									if(intervalStart > intervalStop){int temp = intervalStart; intervalStart = intervalStop; intervalStop = temp;}
									
									// An interval that starts after the region ends cannot match
									// in either mode, so it is skipped.
									if (intervalStart > dblRegionStop)
									{
		                      			continue;
		                    		}
									
									boolean isSuppressionAllowed = false;
									
									// Only intervals whose state differs from the target are
									// considered. Partial mode needs any shared position and full
									// mode needs containment; for region 1000 to 5000 and interval
									// 4500 to 6000, partial mode matches (5000 ≥ 4500 and 1000 ≤
									// 6000) but full mode does not (6000 > 5000).
									if(isOverLapIntervalSupress)
									{
										if(isSuppressed != interval.isSuppressed)
										{
											if (dblRegionStop >=intervalStart && dblRegionStart <= intervalStop)
												isSuppressionAllowed = true;
										}
									}						
									else
									{
										if(isSuppressed != interval.isSuppressed)
										{
											if(intervalStart >= dblRegionStart && intervalStop <= dblRegionStop)
												isSuppressionAllowed = true;
										}
									}
									
									// Every region scans the whole chromosome list, so an interval
									// can match more than one region; the map keeps a single entry
									// per id.
									if(isSuppressionAllowed)
									{
										hmUpdateParams.put(interval.intervalId, isSuppressed);
										isUpdatePossible = true;
									}
									else
										remainingIntervals.add(interval);
								}
							}
						}
					}
				}
			}
			
			// Nothing is written unless at least one interval matched; otherwise the "no interval
			// found" warning names the selected track.
			if(isUpdatePossible)
			{
				// The log entry holds "AutoSuppress", the separator literal, the track name and
				// two more separators; it is added to the record before the database update runs.
				String supressLog = "AutoSuppress\u00ab\u00e2\u00e6" + selObject.toString() +"\u00ab\u00e2\u00e6"+"\u00ab\u00e2\u00e6";
				
				if(isSNPView)
					supressLog = "SNP" + supressLog;
				
				((AberrationRecord)record).addLog(supressLog);
				// Updates are applied by interval id from the map rather than through the
				// criterion parameter map.
				boolean status = AbstractPersistenceType.getInstance().updateIntervalAutoSupress(hmUpdateParams);
				if(status)
				{
					// Refresh the stacked view with the updated interval states
					if(CGHUtil.isStackedViewOpen())
					{
		     			StackedMediator stackMediator = stView.getStackedMediator();
		     			com.telvizo.cgh.dal.entity.Record recrd = stackMediator.getSelectedRecord();
		     			stackMediator.updateIntervalsForRecordState(recrd.getRecordId(), true);
		     			stackMediator.updateViews();
		     			stView.getStackedDockableFrameManager().getIntervalTable().setMultiSampleTriageRecordUpdate(recrd.getRecordId(), true); 
					}

					if(isSuppressed)
						CGHJOptionPane.showMessageDialog(dlg, CGHMessages.getMessage(CYTOMessageKeys.INTERVALS_SUPRESSED_MSG));
					else
						CGHJOptionPane.showMessageDialog(dlg, CGHMessages.getMessage(CYTOMessageKeys.INTERVALS_UNSUPRESSED_MSG));
			
					close();
				}
				else
					CGHJOptionPane.showMessageDialog(dlg, CGHMessages.getPattern(CYTOMessageKeys.ERROR_NO_INTERVAL_FOND, new Object[]{ selObject }), CGHMessages.getMessage(2004), JOptionPane.WARNING_MESSAGE);
			}
			else
				CGHJOptionPane.showMessageDialog(dlg, CGHMessages.getPattern(CYTOMessageKeys.ERROR_NO_INTERVAL_FOND, new Object[]{ selObject }), CGHMessages.getMessage(2004), JOptionPane.WARNING_MESSAGE);
		}
		catch(Throwable  th)
		{
			// Any throwable, including lookup or persistence failures, is only printed; no message
			// is shown and the dialog stays open.
			th.printStackTrace();
		}
	}

}
