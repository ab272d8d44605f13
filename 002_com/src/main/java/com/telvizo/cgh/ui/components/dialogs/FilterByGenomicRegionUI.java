/*
 * Builds the Swing panel for editing a list of genomic-region conditions, which come from
 * chromosome start/stop positions, a track or a gene list, together with include/exclude and
 * partial-overlap settings. createTable seeds the table from the filter id stored in the selected
 * workflow, and initUI reads the include and overlap settings for that same filter. Add runs
 * performMerge for each new region against the existing rows. That fills removeVectorList with
 * rows the new region replaces, regionsToBeAddedList with new rows and skippedRegionList with
 * exact duplicates, and displayMessage then applies them to the GenomicRegionTableModel. Edits
 * call setDirtyWorkflowFlag, which enables the dialog's save and reset buttons and writes change
 * markers into the current workflow, and setTable reloads everything from a given filter id.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.ParameterDialogManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.CytoGenomicRegionConditionsMappings;
import com.telvizo.cgh.dal.entity.Filter;
import com.telvizo.cgh.dal.entity.GeneList;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.entity.RefseqInfo;
import com.telvizo.cgh.dal.entity.Track;
import com.telvizo.cgh.dal.entity.Tracks;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.ui.components.Jide.multiSampleTriage.ui.CreateImportToGenesDialog;
import com.telvizo.cgh.ui.components.Jide.multiSampleTriage.ui.CreateImportToTracksDialog;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.CytoUtil;
import com.telvizo.cgh.util.HeaderRenderer;
import com.jidesoft.combobox.CheckBoxListExComboBox;
import com.jidesoft.combobox.ListExComboBox;
import com.jidesoft.combobox.ListExComboBoxSearchable;
import com.jidesoft.dialog.JideOptionPane;
import com.jidesoft.grid.JideTable;
import com.jidesoft.grid.TableModelWrapperUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.font.TextAttribute;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import com.telvizo.cgh.ui.CYTOMessageKeys;

/**
 * A GridBag panel whose rows 0 to 2 are the three ways to add regions, row 3 the buttons, row 4
 * the table, and rows 5 and 6 the include/exclude and overlap settings.
 */
public class FilterByGenomicRegionUI extends JPanel{

	private static final long serialVersionUID = -6407282413149060274L;
	/**
	 * These separators build region text in createTextForCriteria, and performMerge parses them
	 * back with indexOf and lastIndexOf, so changing one means changing that parsing too: "chr1 :
	 * 100-200" or "G [chr1 : 100-200]".
	 */
	private final String DASH = "-";
	private final String COLON = ":";
	private final String BRACKET = "[";

	/**
	 * Set from the constructor. Any case of "aberrations" selects the mapping type "Aberration"
	 * and any other value selects "LOH". The text also goes into the radio and overlap label
	 * captions.
	 */
	private String filterByWhat = "";
	/**
	 * Column 1 holds the region text that deleteGenomicRegionsFromTable reads to build its removal
	 * keys.
	 */
	private String[] columns = { CGHMessages.getMessage(CYTOMessageKeys.SERIAL_NO), CGHMessages.getMessage(CYTOMessageKeys.GENOMIC_REGION_TITLE) };

	private JideTable conditionTable;

	private CheckBoxListExComboBox comboChromosomes;
	private ListExComboBox comboTracks;
	private ListExComboBox comboGenes;

	private JTextField txtStart;
	private JTextField txtStop;

	private JRadioButton radioGB;
	private JRadioButton radioTrack;
	private JRadioButton radioGene;

	private JButton btnAdd;
	private JButton btnRemove;
	private JButton btnRemoveAll;

	private JRadioButton radioIncludeMatch;
	private JRadioButton radioExcludeMatch;

	private JCheckBox checkOverLap;
	private JLabel jCheckBoxTextLabelOne;
	private JLabel jCheckBoxTextLabelTwo;
	private String jCheckBoxTextOne = "";
	private String jCheckBoxTextTwo = "";

	/**
	 * Filled in by createTable from the selected workflow. initUI reads it at the parameter lookup
	 * after the table is built, so createTable has to run first.
	 */
	private String analysisMethodId = "";

	/**
	 * One-element Vectors holding the text of rows that the regions from the last Add replace.
	 * Each Add clears it, and performMerge appends without duplicates.
	 */
	private List<Vector> removeVectorList = new ArrayList<Vector>();
	/**
	 * Text of regions that already exist in the table. displayMessage lists them in a warning.
	 */
	private List<String> skippedRegionList = new ArrayList<String>();
	/**
	 * One-element lists of region text waiting to enter the table. setTable replaces the whole
	 * list, and Remove All clears it.
	 */
	private List<List> regionsToBeAddedList = new ArrayList<List>();
	private FilterByGenomicRegionDialog filterByGenomicRegionDialog;
	/**
	 * A public set that keeps insertion order. Each Add clears it.
	 */
	public Set<String> removedGenomicRegions = new LinkedHashSet<String>();
	private boolean isDirty = false;
	/**
	 * When this is set and disableAllExceptGenomicRegionFilter is on, the item listener ignores
	 * include/exclude and overlap changes.
	 */
	private boolean isFilterChanged = false;
	/**
	 * Read once from CGHUtil at construction. It gates the listener guard above and whether an
	 * empty filter id is written in setDirtyWorkflowFlag.
	 */
	private boolean disableAllExceptGenomicRegionFilter;

	public FilterByGenomicRegionUI(FilterByGenomicRegionDialog dialog, String defaultType){

		// These fields are assigned before initUI because initUI reads filterByWhat for captions
		// and its listeners read the flag.
		this.disableAllExceptGenomicRegionFilter = CGHUtil.isGenomicRegionFilter_Enabled_In_SingleCellMethod();
		this.filterByGenomicRegionDialog = dialog;
		this.filterByWhat = defaultType;
		setLayout(new GridBagLayout());
		setOpaque(false);
		initUI();
	}

	/**
	 * Builds every component, wires the shared listeners, lays out the grid and loads the saved
	 * include/overlap state. The table is created in the middle of this sequence because the later
	 * parameter lookup depends on analysisMethodId.
	 */
	private void initUI(){
		radioGB = new JRadioButton(CGHMessages.getMessage(CYTOMessageKeys.ADD_GENOMIC_REGIONS), true);
		radioTrack = new JRadioButton(CGHMessages.getMessage(CYTOMessageKeys.ADD_GENOMIC_REGION_FROM_TRACKS));
		radioGene = new JRadioButton(CGHMessages.getMessage(CYTOMessageKeys.ADD_GENOMIC_REGION_FROM_GENES));

		String[] chromArray;
		try {
			chromArray = GenomeBuild.getAllChromosomes(WorkSpace.getInstance().getBuidName());
		} catch (CGHException | IncompleteImportException e) {
			// Without the chromosome list the panel cannot be built, so a lookup failure escapes
			// as an unchecked exception.
			throw new IllegalStateException(e);
		}
		comboChromosomes = new CheckBoxListExComboBox(chromArray, String[].class);
		comboChromosomes.setPreferredSize(new Dimension(80, 28));

		List listOfTracks = new ArrayList();
		Tracks tracks = WorkSpace.getInstance().getTracks();
		if (tracks != null) {
			Iterator iterator = tracks.getAllTracks().iterator();
			while (iterator.hasNext()) {
				Track track = (Track) iterator.next();
				// Custom query tracks are left out of the choices.
				if (!track.isCustomQueryTrack()) {
					listOfTracks.add(track.getTrackName());
				}
			}
		}
		if (listOfTracks.size() > 0) {
			comboTracks = new ListExComboBox(listOfTracks.toArray(), String.class);
		} else {
			// When there are no tracks, a single placeholder item fills the combo. Pressing Add
			// with it selected passes its text to populateTrack like any track name.
			listOfTracks.add("no tracks available");
			comboTracks = new ListExComboBox(listOfTracks.toArray(),String.class);
		}

		ListExComboBoxSearchable searchable = new ListExComboBoxSearchable(comboTracks);

		String[] allGenes = getGenesOptions();
		comboGenes = new ListExComboBox(allGenes, String[].class);
		ListExComboBoxSearchable searchable2 = new ListExComboBoxSearchable(comboGenes);

		txtStart = new JTextField(10);
		txtStop = new JTextField(10);
		// A start and stop of 0 mean the whole chromosome. createTextForCriteria turns 0/0 into
		// the bare chromosome name, and validation accepts 0/0.
		txtStart.setText("0");
		txtStop.setText("0");
		Dimension conditionDimension = new Dimension(100, 25);
		txtStart.setPreferredSize(conditionDimension);
		txtStop.setPreferredSize(conditionDimension);

		JLabel localLabel = new JLabel(CGHMessages.getMessage(CYTOMessageKeys.COMPLETE_CHR_TEXT));
		localLabel.setFont(localLabel.getFont().deriveFont(Font.ITALIC, 10.0F));
		localLabel.setForeground(Color.DARK_GRAY);

		ButtonGroup radioGroup = new ButtonGroup();
		radioGroup.add(radioGB);
		radioGroup.add(radioTrack);
		radioGroup.add(radioGene);

		btnAdd = new JButton(CGHMessages.getMessage(6040));
		btnRemove = new JButton(CGHMessages.getMessage(CYTOMessageKeys.TRACK_VIEW_REMOVE_CHART));
		btnRemoveAll = new JButton(CGHMessages.getMessage(CYTOMessageKeys.REMOVE_ALL_TEXT));

		// One listener serves all three buttons and branches on the event source.
		ActionListener listener = new ActionListener() {
			public void actionPerformed(ActionEvent actionEvent) {

				if (actionEvent.getSource().equals(btnAdd)) {
					// Per-Add results are cleared so that displayMessage reports only what this
					// Add produced.
					removeVectorList.clear();
					skippedRegionList.clear();
					removedGenomicRegions.clear();
					if (radioGB.isSelected()) {
						if (validateAdvancedFilterSettings()) {
							// Start and stop are read before the loop, so every selected
							// chromosome gets the same bounds even though the fields are reset to
							// 0 inside it. For example, with chr1 and chr2 selected and 100/200
							// entered, the regions are chr1 : 100-200 and chr2 : 100-200.
							String starts = txtStart.getText().trim();
							String stops = txtStop.getText().trim();
							Object[] selectedChromosomes = comboChromosomes.getSelectedObjects();
							for (Object chromosome : selectedChromosomes) {

								String chromosomeString = chromosome.toString();

								// Cannot fail here, because validateAdvancedFilterSettings has
								// already parsed both values.
								Integer start = Integer.parseInt(starts);
								Integer stop = Integer.parseInt(stops);
								addGenomicRegionsInTable(chromosomeString, start, stop, "");
								txtStart.setText("0");
								txtStop.setText("0");
								isDirty = true;
								setDirtyWorkflowFlag();
							}
							// The results only reach the table once every chromosome has been
							// merged and displayMessage applies them.
							comboChromosomes.setSelectedObjects(null);
							ArrayList<Vector> tempRemoveVectorList = getRemovedVectorList();
							displayMessage(tempRemoveVectorList);
						}
					} else if (radioTrack.isSelected()) {
						// A wait cursor shows on the frame's glass pane while the candidate region
						// list is built and the import dialog runs. The finally block restores it.
						Component localComponent = CGHUIManager.frame.getGlassPane();
						localComponent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
						FilterByGenomicRegionUI.this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
						localComponent.setVisible(true);

						String selectedItem = comboTracks.getSelectedItem().toString();
						ArrayList tempGeneList = populateTrack(selectedItem);
						if (tempGeneList != null) {
							try {
								// The candidate region texts are handed to the import dialog,
								// together with the table and this panel.
								CreateImportToTracksDialog localCreateImportToTracksDialog = new CreateImportToTracksDialog(conditionTable, tempGeneList, FilterByGenomicRegionUI.this);
								localCreateImportToTracksDialog.display();
							} catch (Exception exception) {
								exception.printStackTrace();
							} finally {
								localComponent.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
								FilterByGenomicRegionUI.this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
								localComponent.setVisible(false);
							}
						}
					} else if (radioGene.isSelected()) {
						// Same flow as the track branch, but the candidates come from a gene list
						// or from the whole genome build.
						Component localComponent = CGHUIManager.frame.getGlassPane();
						localComponent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
						FilterByGenomicRegionUI.this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
						localComponent.setVisible(true);
						String selectedItem = comboGenes.getSelectedItem().toString();
						ArrayList tempGeneList1 = populateGenes(selectedItem);
						if (tempGeneList1 != null) {
							try {
								CreateImportToGenesDialog localCreateImportToGenesDialog = new CreateImportToGenesDialog(conditionTable, tempGeneList1, FilterByGenomicRegionUI.this);
								localCreateImportToGenesDialog.display();
							} catch (Exception exception) {
								exception.printStackTrace();
							} finally {
								localComponent.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
								FilterByGenomicRegionUI.this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
								localComponent.setVisible(false);
							}
						}
					}
				} else if (actionEvent.getSource().equals(btnRemove)) {
					int[] arrayOfInt = conditionTable.getSelectedRows();
					// With nothing selected, the user is warned and the table is left unchanged.
					if (arrayOfInt != null && arrayOfInt.length == 0) {
						CGHJOptionPane
						.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages.getMessage(CYTOMessageKeys.PLEASE_SELECT_GENOMIC_REGION_TO_DELETE), CGHMessages.getMessage(2004), JOptionPane.WARNING_MESSAGE);
						return;
					}
					deleteGenomicRegionsFromTable(false);
				} else if (actionEvent.getSource().equals(btnRemoveAll)) {
					// The return on an empty table still passes through finally, so the cursor is
					// always reset.
					Component localComponent = CGHUIManager.frame.getGlassPane();
					localComponent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					FilterByGenomicRegionUI.this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					localComponent.setVisible(true);
					try {
						if (conditionTable.getRowCount() == 0) {
							CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages.getMessage(CYTOMessageKeys.NO_GENOMIC_REGIONS_ARE_PRESENT), CGHMessages.getMessage(2004),
									JOptionPane.WARNING_MESSAGE);
							return;
						}
						int result = CGHJOptionPane.showConfirmDialog(CGHUIManager.getParentComponent(),
								CGHMessages.getMessage(CYTOMessageKeys.ARE_YOU_SURE_MESSAGE),CGHMessages.getMessage(6131), JOptionPane.YES_NO_OPTION);
						if (result == JOptionPane.YES_OPTION) {
							// removeAll=true selects every row before deleting and also clears the
							// pending list.
							deleteGenomicRegionsFromTable(true);
						}
					} catch (Exception exception) {
						exception.printStackTrace();
					} finally {
						localComponent.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
						FilterByGenomicRegionUI.this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
						localComponent.setVisible(false);
					}
				}
			}
		};

		// Toggling any of the three source radios enables only that source's inputs.
		// Include/exclude and overlap changes rebuild the caption labels and mark the panel dirty.
		ItemListener itemListener = new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent e) {
				if (e.getSource().equals(radioGB) || e.getSource().equals(radioTrack) || e.getSource().equals(radioGene)) {
					setEnabledDisabledComponents();
				}

				if (e.getSource().equals(radioIncludeMatch) || e.getSource().equals(radioExcludeMatch) || e.getSource().equals(checkOverLap)) {
					// While the filter is in its changed state with this mode on, the event is
					// ignored and nothing is marked dirty.
					if(disableAllExceptGenomicRegionFilter && isFilterChanged()){
						return;
					}
					String string = "";
					if(radioIncludeMatch.isSelected()){
						string = "Include";
					}else{
						string = "Exclude";
					}
					// The old labels sit in the same grid cell (0,6) as the new ones. They must be
					// removed first, or the captions would stack on top of each other.
					remove(jCheckBoxTextLabelOne);
					remove(jCheckBoxTextLabelTwo);
					revalidate();
					repaint();
					jCheckBoxTextOne = string;
					jCheckBoxTextLabelOne = new JLabel(jCheckBoxTextOne);
					jCheckBoxTextLabelOne.setLabelFor(checkOverLap);
					jCheckBoxTextTwo = filterByWhat + " " + CGHMessages.getMessage(CYTOMessageKeys.PARTIAL_OVERLAP_ABERRATION_MESSAGE);
					jCheckBoxTextLabelTwo = new JLabel(jCheckBoxTextTwo);
					jCheckBoxTextLabelTwo.setLabelFor(checkOverLap);
					Font font = jCheckBoxTextLabelOne.getFont();
					Map attributes = font.getAttributes();
					// Only the first label, the Include/Exclude word, gets an underline.
					attributes.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
					jCheckBoxTextLabelOne.setFont(font.deriveFont(attributes));
					// Anchor 17 is WEST and fill 2 is HORIZONTAL. The left insets of 20 and 66
					// place the two labels after the checkbox in the same cell.
					add(jCheckBoxTextLabelOne, new GridBagConstraints(0, 6, 4, 1, 0.0D, 0.0D, 17, 2, new Insets(1, 20, 1, 5), 0,0));
					add(jCheckBoxTextLabelTwo, new GridBagConstraints(0, 6, 4, 1, 0.0D, 0.0D, 17, 2, new Insets(1, 66, 1, 5), 0,0));
					revalidate();
					repaint();
					isDirty = true;
					setDirtyWorkflowFlag();
				}
			}
		};

		btnAdd.addActionListener(listener);
		btnRemove.addActionListener(listener);
		btnRemoveAll.addActionListener(listener);

		radioGB.addItemListener(itemListener);
		radioTrack.addItemListener(itemListener);
		radioGene.addItemListener(itemListener);

		// radioGB starts selected, so at first only the chromosome combo and the start/stop fields
		// are active.
		setEnabledDisabledComponents();

		setLayout(new GridBagLayout());
		setOpaque(false);

		// In these constraints, anchor 17 is WEST, 16 is SOUTHWEST and 12 is NORTHEAST, while fill
		// 0 is NONE and fill 2 is HORIZONTAL.
		add(radioGB, new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(5, 5, 1, 1), 0, 0));
		add(comboChromosomes, new GridBagConstraints(1, 0, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(5, 5, 1, 1), 0, 0));
		add(txtStart, new GridBagConstraints(2, 0, 1, 1, 0.0D, 0.0D, 17, 2, new Insets(5, 10, 1, 1), 0, 0));
		add(txtStop, new GridBagConstraints(3, 0, 1, 1, 0.0D, 0.0D, 17, 2, new Insets(5, 10, 1, 1), 0, 0));
		add(localLabel, new GridBagConstraints(4, 0, 2, 1, 1.0D, 0.0D, 16, 2, new Insets(5, 5, 3, 5), 0, 0));

		add(radioTrack, new GridBagConstraints(0, 1, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(2, 5, 1, 1), 0, 0));
		add(comboTracks, new GridBagConstraints(1, 1, 3, 1, 0.0D, 0.0D, 17, 2, new Insets(2, 5, 1, 1), 0, 0));

		add(radioGene, new GridBagConstraints(0, 2, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(2, 5, 1, 1), 0, 0));
		add(comboGenes, new GridBagConstraints(1, 2, 3, 1, 0.0D, 0.0D, 17, 0, new Insets(2, 5, 3, 1), 0, 0));

		JPanel buttonsPanel = new JPanel(new GridLayout(1, 3, 5, 1));
		buttonsPanel.add(btnAdd);
		buttonsPanel.add(btnRemove);
		buttonsPanel.add(btnRemoveAll);

		add(buttonsPanel, new GridBagConstraints(0, 3, 6, 1, 1.0D, 0.0D, 12, 0, new Insets(0, 0, 2, 10), 0, 0));

		// createTable sets analysisMethodId, which the filter-id lookup below needs.
		JScrollPane stuffScrollPane = new JScrollPane(createTable());
		stuffScrollPane.setOpaque(false);
		stuffScrollPane.setPreferredSize(new Dimension(200, 180));

		stuffScrollPane.setBorder(BorderFactory.createLineBorder(Color.lightGray));

		add(stuffScrollPane, new GridBagConstraints(0, 4, 6, 1, 1.0D, 0.0D, 17, 2, new Insets(0, 5, 5, 5), 0, 0));

		ButtonGroup buttonsGroup = new ButtonGroup();
		// The captions come from message patterns filled in with filterByWhat.
		radioIncludeMatch = new JRadioButton(CGHMessages.getPattern(CYTOMessageKeys.KEEP_ABERRATION_MESSAGE, new String[]{filterByWhat}));
		radioExcludeMatch = new JRadioButton(CGHMessages.getPattern(CYTOMessageKeys.EXCLUDE_ABERRATION_MESSAGE, new String[]{filterByWhat}));
		buttonsGroup.add(radioIncludeMatch);
		buttonsGroup.add(radioExcludeMatch);
		boolean isGenomicRegionInclude = true;
		boolean isOverLap = true;
		String string = "";

		if(filterByWhat != null && filterByWhat.equalsIgnoreCase("aberrations")){
			string = "Aberration";
		}else{
			string = "LOH";
		}

		Map<String, String> mappings = null;
		// The applied filter id is read from element 1 of the workflow's parameters for this
		// analysis method.
		String postFilterId  =(String) WorkSpace.getInstance().getWorkflows().getAllParameters(analysisMethodId, true)[1].getParamValueByKey("APPLIED_POST_ABERRATION_FILTER_ID");

		if(postFilterId != null && !postFilterId.isEmpty()){
			// The "Conditions" mapping of the saved filter holds the include and overlap flags as
			// text.
			mappings = (Map<String, String>) CytoUtil.getGenomicRegionConditionMapping(postFilterId, string, "Conditions");
		}
		if(mappings != null && mappings.size() > 0){
			try{
				// Boolean.parseBoolean gives false for a missing key or any text other than "true"
				// in any case. So a mapping that lacks the key turns the default true into false,
				// and the catch only covers exceptions.
				isGenomicRegionInclude = Boolean.parseBoolean(mappings.get("Genomic Regions Include"));
				isOverLap = Boolean.parseBoolean(mappings.get("Genomic Regions Overlap"));
			} catch (Exception e) {
				isGenomicRegionInclude = true;
				isOverLap = true;
			}
		}
		// No item listener is attached yet, so these initial selections do not rebuild labels or
		// mark the panel dirty.
		if(isGenomicRegionInclude){
			radioIncludeMatch.setSelected(true);
		}else{
			radioExcludeMatch.setSelected(true);
		}

		String string2 = "";
		if(radioIncludeMatch.isSelected()){
			string2 = "Include";
		}else{
			string2 = "Exclude";
		}
		jCheckBoxTextOne = string2;
		jCheckBoxTextLabelOne = new JLabel(jCheckBoxTextOne);
		jCheckBoxTextLabelOne.setLabelFor(checkOverLap);
		jCheckBoxTextTwo = filterByWhat + " " + CGHMessages.getMessage(CYTOMessageKeys.PARTIAL_OVERLAP_ABERRATION_MESSAGE);
		jCheckBoxTextLabelTwo = new JLabel(jCheckBoxTextTwo);
		jCheckBoxTextLabelTwo.setLabelFor(checkOverLap);
		// The checkbox starts in the overlap state read from the saved filter, or checked when
		// nothing was found.
		checkOverLap = new JCheckBox("", isOverLap);

		add(radioIncludeMatch, new GridBagConstraints(0, 5, 3, 1, 1.0D, 0.0D, 17, 2, new Insets(1, 2, 1, 1), 0, 0));
		add(radioExcludeMatch, new GridBagConstraints(3, 5, 3, 1, 1.0D, 0.0D, 17, 2, new Insets(1, 15, 1, 5), 0, 0));
		add(checkOverLap, new GridBagConstraints(0, 6, 1, 1, 0.0D, 0.0D, 17, 2, new Insets(1, 2, 1, 5), 0, 0));
		add(jCheckBoxTextLabelOne, new GridBagConstraints(0, 6, 1, 1, 0.0D, 0.0D, 17, 2, new Insets(1, 20, 1, 5), 0,0));
		add(jCheckBoxTextLabelTwo, new GridBagConstraints(0, 6, 4, 1, 0.0D, 0.0D, 17, 2, new Insets(1, 64, 1, 5), 0,0));

		// Listeners are registered only after the initial state is set, so user changes are the
		// only thing that triggers them.
		radioIncludeMatch.addItemListener(itemListener);
		radioExcludeMatch.addItemListener(itemListener);
		checkOverLap.addItemListener(itemListener);
	}

	/**
	 * Builds the table from the saved filter. It loads the filter's condition mappings through
	 * PersistenceManager, takes the mapping whose type matches, and makes each map value one row.
	 * If no workflow id, no filter id or a failed lookup, the table starts empty.
	 */
	@SuppressWarnings("unchecked")
	public JTable createTable(){
		conditionTable = new JideTable();
		List<List> tableData = new ArrayList<List>();
		analysisMethodId = WorkSpace.getInstance().getSelectedWorkflow().getId();
		String type = "";
		if(filterByWhat != null && filterByWhat.equalsIgnoreCase("aberrations")){
			type = "Aberration";
		}else{
			type = "LOH";
		}
		if(analysisMethodId != null){
			String postFilterId  =(String) WorkSpace.getInstance().getWorkflows().getAllParameters(analysisMethodId, true)[1].getParamValueByKey("APPLIED_POST_ABERRATION_FILTER_ID");
			if(postFilterId != null && !postFilterId.isEmpty()){
				try {
					List<CytoGenomicRegionConditionsMappings> regionConditions = (List<CytoGenomicRegionConditionsMappings>) PersistenceManager.getReference().getValue("Filter", postFilterId, "getConditionMappings",null);
					if(regionConditions != null){
						if(regionConditions.size() > 0){
							Map<String, List> regionsMap = null;
							for(CytoGenomicRegionConditionsMappings condition: regionConditions){
								// When several mappings share the type, the last one wins.
								if(condition.getType().equalsIgnoreCase(type)){
									regionsMap = condition.getMappings();
								}
							}
							if(regionsMap != null){
								Set<Map.Entry<String, List>> entrySet = regionsMap.entrySet();
								for(Map.Entry<String, List> entry: entrySet){
									// Each map value becomes one row, in the map's iteration
									// order.
									tableData.add(entry.getValue());
								}
							}
						}
					}
				} catch (CGHException exception) {
					// A failed load is only printed, and the table is built from whatever was
					// collected, usually nothing.
					exception.printStackTrace();
				} catch (IncompleteImportException exception){
					exception.printStackTrace();
				}
			}
		}else{
			tableData = new ArrayList<List>();
		}
		conditionTable.setModel(new GenomicRegionTableModel(Arrays.asList(columns), tableData));
		conditionTable.setRowHeight(23);
		conditionTable.getTableHeader().setReorderingAllowed(false);
		TableColumnModel columnModel = conditionTable.getColumnModel();
		// Column 0 gets the label renderer, and column 1 gets a preferred width of 470.
		tableColumnModifier(columnModel, 0, conditionTable.getColumnName(0), 100, 450);
		tableColumnModifier(columnModel, 1, conditionTable.getColumnName(1), 270, 470);
		return conditionTable;
	}

	/**
	 * Sets the header text and renderer for a column. Every column except index 1 gets a
	 * LabelCellRenderer and a maximum width of 700, and index 1 only gets the preferred width.
	 */
	public void tableColumnModifier(TableColumnModel tableColumn, int index, String name, int maxWidth, int preferredWidth){
		TableColumn  localTableColumn =  tableColumn.getColumn(index);
		localTableColumn.setHeaderValue(name);
		localTableColumn.setHeaderRenderer( new HeaderRenderer());    		
		if(index != 1){
			localTableColumn.setCellRenderer(new LabelCellRenderer());
			localTableColumn.setMaxWidth(700);
		}else{
			localTableColumn.setPreferredWidth(preferredWidth);
		}
	}


	/**
	 * Does not change the table directly. performMerge records its outcome in removeVectorList,
	 * regionsToBeAddedList and skippedRegionList, and displayMessage later applies it. The call is
	 * skipped if the model cannot be unwrapped to a GenomicRegionTableModel.
	 */
	public void addGenomicRegionsInTable(String item, int startPosition, int endPosition, String track){
		GenomicRegionTableModel localGenomicRegionTableModel = (GenomicRegionTableModel) TableModelWrapperUtils.getActualTableModel(conditionTable.getModel(), GenomicRegionTableModel.class);
		if (localGenomicRegionTableModel != null) {
			performMerge(item, startPosition, endPosition,track);
		}
	}

	/**
	 * Applies the outcome of the last merge. If rows are set for removal, the user sees them in a
	 * two-option dialog. The option with message 5122 removes those rows and adds the pending
	 * ones. Any other choice, or closing the dialog, restores rows from the workspace instead.
	 * With nothing to remove, pending rows are added directly. Skipped duplicates are listed
	 * afterwards in either case.
	 */
	public void displayMessage(ArrayList<Vector> tempRemoveVectorList){
		GenomicRegionTableModel localGenomicRegionTableModel = (GenomicRegionTableModel) TableModelWrapperUtils.getActualTableModel(conditionTable.getModel(), GenomicRegionTableModel.class);
		if (tempRemoveVectorList.size() > 0) {
			StringBuilder builder = new StringBuilder();
			for (Iterator<Vector> iterator = tempRemoveVectorList.iterator(); iterator.hasNext();) {
				Vector<Object> vector = iterator.next();
				// Each entry's only element is the row text.
				builder.append(vector.get(0) + "\n");
			}
			Object[] arrayOfObject = { CGHMessages.getMessage(5122),CGHMessages.getMessage(5123) };
			JideOptionPane pane = new JideOptionPane(CGHMessages.getMessage(CYTOMessageKeys.DETAILS_BUTTON_MSG),JideOptionPane.WARNING_MESSAGE, JideOptionPane.YES_NO_OPTION, null,arrayOfObject, arrayOfObject[0]);
			JLabel title = new JLabel(String.valueOf(CGHMessages.getMessage(CYTOMessageKeys.CHILD_REGION_MSG)));
			pane.setTitle(title);
			title.setForeground(Color.BLACK);
			pane.getComponent(0).setBackground(Color.WHITE);
			pane.getComponent(0).setFont(UIManager.getFont("Label.font"));
			pane.getComponent(0).setForeground(UIManager.getColor("TextField.forefround"));
			pane.setDetails(builder.toString());
			JDialog dialog = pane.createDialog(CGHUIManager.getParentComponent(), CGHMessages.getMessage(2004));
			dialog.setResizable(true);
			dialog.pack();
			dialog.setVisible(true);

			// getValue is null when the dialog is closed without choosing, which is treated like
			// the second option.
			if ((pane.getValue() == null) ||!pane.getValue().toString().equals(CGHMessages.getMessage(5122))) {
				skippedRegionList.clear();
				Set<List> regionList = (Set<List>) WorkSpace.getInstance().get(CytoWorkspaceKeys.GENOMIC_REGION_DATA_IN_GENES_TRACKS);
				Set<List> newlyAddedRegionList = (Set<List>) WorkSpace.getInstance().get(CytoWorkspaceKeys.NEWLY_ADDED_REGION);
				if (regionList != null) {
					if(regionList.size() > 0){
						// This removes entries from the set stored in the workspace itself, and
						// the remaining rows are appended to the table.
						regionList.removeAll(newlyAddedRegionList);
						for(List row: regionList){
							localGenomicRegionTableModel.addRow(row);
						}
						conditionTable.updateUI();
					}
				}
			} else {
				// A one-element Vector equals a one-element ArrayList with the same text under
				// List equality. So rows set for removal also drop out of the pending list.
				regionsToBeAddedList.removeAll(tempRemoveVectorList);
				ArrayList<List> regionList = new ArrayList<List>(regionsToBeAddedList.size());
				regionList.addAll(regionsToBeAddedList);
				for (Vector vector : tempRemoveVectorList) {
					localGenomicRegionTableModel.remove(vector);
				}
				for (List list : regionList) {
					// Checking with contains, which uses the same List equality, keeps rows
					// already in the table from being added twice.
					if(!localGenomicRegionTableModel.getData().contains(list)){
						localGenomicRegionTableModel.addRow(list);
					}
				}
				conditionTable.updateUI();
			}
		}else{
			for(List list: regionsToBeAddedList){
				if(!localGenomicRegionTableModel.getData().contains(list)){
					localGenomicRegionTableModel.addRow(list);
				}
				conditionTable.updateUI();
			}			
		}
		if (skippedRegionList.size() > 0) {
			JPanel panel = new JPanel(new BorderLayout());
			JLabel title = new JLabel(CGHMessages.getMessage(CYTOMessageKeys.SAME_GENOMIC_REGION_PRESENT));
			JTextArea area = new JTextArea(6, 50);
			area.setEditable(false);
			area.setWrapStyleWord(true);
			StringBuilder builder = new StringBuilder();
			Iterator<String> iterator = skippedRegionList.iterator();
			while (iterator.hasNext()) {
				String string = iterator.next();
				builder.append(string + "\n");
			}

			// The builder is non-empty here, so cutting one character only drops the final
			// newline.
			area.setText(builder.substring(0, builder.toString().length() - 1));
			JScrollPane scrollPane = new JScrollPane(area,JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
			panel.add(title,BorderLayout.NORTH);
			panel.add(scrollPane, BorderLayout.CENTER);
			CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), panel, CGHMessages.getMessage(2004),JOptionPane.WARNING_MESSAGE);
		}		
	
	}	
	
	/**
	 * The list of gene choices starts with the fixed entry for message 30255, followed by the name
	 * of each saved gene list. populateGenes treats that first entry, or null, as a request for
	 * every gene in the default genome build.
	 */
	private String[] getGenesOptions() {
		String[] geneOptions = {};
		List<String> geneNames = new ArrayList<String>();
		ArrayList<GeneList> geneList = WorkSpace.getInstance().getListOfGeneList().getGeneListList();
		geneNames.add(CGHMessages.getMessage(30255));
		for(GeneList list : geneList){
			geneNames.add(list.getName());
		}
		geneOptions = geneNames.toArray(new String[geneNames.size()]);
		return geneOptions;
	}


	/**
	 * Region texts are read from column 1 of each selected row and removed by value after the
	 * loop. Reading them all first keeps deletions from shifting row indexes during the loop. The
	 * panel is marked dirty only when the dialog's new-filter flag is set.
	 */
	public void deleteGenomicRegionsFromTable(boolean removeAll){
		GenomicRegionTableModel tableModel = (GenomicRegionTableModel) TableModelWrapperUtils.getActualTableModel(conditionTable.getModel(), GenomicRegionTableModel.class);
		List<Vector> removeRegionList = new ArrayList<Vector>();
		if (tableModel != null) {
			if (removeAll){
				// For remove-all, every row is selected first so that the same path below deletes
				// them all.
				conditionTable.selectAll();
			}
			int[] selectedRows = conditionTable.getSelectedRows();
			if (selectedRows != null && selectedRows.length > 0) {
				for (int row : selectedRows) {
					Object[] rowItem = new Object[] { tableModel.getValueAt(row, 1) };
					removeRegionList.add(new Vector(Arrays.asList(rowItem)));
				}
			}
			for (Iterator<Vector> iterator = removeRegionList.iterator(); iterator.hasNext();) {
				Vector vector = iterator.next();
				tableModel.remove(vector);
			}
			conditionTable.setModel(tableModel);
			conditionTable.clearSelection();
			conditionTable.updateUI();
			if(removeAll){
				// The pending list is cleared only for remove-all. A partial remove leaves it as
				// it was.
				regionsToBeAddedList.clear();
			}
		    if(filterByGenomicRegionDialog.newFilterButtionClicked){
		    	isDirty = true;
		    	setDirtyWorkflowFlag();
		    }
		}
	}

	/**
	 * Enables only the inputs of the selected source, and start/stop become editable only for
	 * chromosome regions. Focus then moves to the start field.
	 */
	private void setEnabledDisabledComponents(){
		comboChromosomes.setEnabled(radioGB.isSelected());
		comboTracks.setEnabled(radioTrack.isSelected());
		comboGenes.setEnabled(radioGene.isSelected());
		txtStart.setEditable(radioGB.isSelected());
		txtStop.setEditable(radioGB.isSelected());
		txtStart.requestFocus();
		txtStart.requestFocusInWindow();
	}

	/**
	 * Turns each start/stop pair of each chromosome in the track into region text, with positions
	 * cut to int. For example, a pair 100.0/200.0 on chr1 gives chr1 : 100-200, and a 0/0 pair
	 * gives just chr1. The LinkedHashSet drops repeated text while keeping first-seen order, and a
	 * lookup failure returns what was gathered so far.
	 */
	private ArrayList<String> populateTrack(String trackName){
		LinkedHashSet<String> localArrayList = new LinkedHashSet<String>();
		Track localTrack = WorkSpace.getInstance().getTracks().getTrack(trackName);
		if (localTrack != null) {
			try {
				String[] chromArray = localTrack.getAllChromosomes();
				if (chromArray != null) {
					for (String chromsome : chromArray) {
						RefseqInfo localRefSeq = localTrack.getRefseqInfo(chromsome);
						if (localRefSeq != null) {
							String criteriaText = "";
							double[][] positions = localRefSeq.getStartStop();
							for (int s = 0; s < positions.length; s++) {
								criteriaText = createTextForCriteria(chromsome, (int) positions[s][0],(int) positions[s][1]);
								localArrayList.add(criteriaText);
							}
						}
					}
				}
			} catch (CGHException e) {
				e.printStackTrace();
			} catch (IncompleteImportException e) {
				e.printStackTrace();
			}
		}
		return new ArrayList<String>(localArrayList);
	}

	@SuppressWarnings("unchecked")
	private ArrayList<String> populateGenes(String selection){
		List<String> listOfGenes = new ArrayList<String>();
		try {
			if(selection != null && !selection.equals(CGHMessages.getMessage(30255))){
				List<String>  genes = new ArrayList<String> ();
				genes.addAll(WorkSpace.getInstance().getListOfGeneList().getGeneListByName(selection).getGeneList());
				for(String string: genes){
					String chromosome = "";
					String text = "";
					HashMap<String, Object> geneProperties = CGHUtil.goToOncoGenes(string,false);
					if (geneProperties != null && !geneProperties.isEmpty()) {
						chromosome = (String) geneProperties.get("ChrName");
						// The properties must hold "ChrName" as a String and "Start" and "Stop" as
						// Integers, or the cast fails and the whole method falls through to the
						// catch.
						text = createTextForCriteria(string, chromosome, ((Integer) geneProperties.get("Start")).intValue(), ((Integer) geneProperties.get("Stop")).intValue());
						if(!listOfGenes.contains(text)){
							listOfGenes.add(text);	
						}
					}
				}
			}else{
				// String concatenation turns the stored setting into text before the build lookup.
				String currentGenomeName = ""+((HashMap<String, Object>) WorkSpace.getInstance().get(CytoWorkspaceKeys.COMMON_DEFAULT_SETTINGS)).get(CytoWorkspaceKeys.DEFAULT_GENOME_BUILD);
				if (currentGenomeName != null) {
					String[] allChromsomes = GenomeBuild.getAllChromosomes(currentGenomeName);
					for (String chromsome : allChromsomes) {
						GenomeBuild build = GenomeBuild.getGenomeBuild(currentGenomeName,chromsome);
						RefseqInfo info = build.getRefseqInfo();
						String[] symbols = info.getSymbol();
						for (String gene : symbols) {
							// The lookup uses the upper-case symbol, with index 0 as start and
							// index 1 as end.
							double[] startEnd =info.getStartStopForSymbol(gene.toUpperCase());
							String track = createTextForCriteria(gene,chromsome, (int) startEnd[0],(int) startEnd[1]);
							listOfGenes.add(track);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return (ArrayList<String>) listOfGenes;
	}

	/**
	 * Runs the checks in a fixed order, and the first one that fails shows its message and returns
	 * false. The checks cover chromosome selection, empty fields, letters, special characters, a
	 * minus sign, int parsing, sign, and ordering.
	 */
	private boolean validateAdvancedFilterSettings(){
		boolean performAdvancedSettings = true;
		int selectedIndexes = comboChromosomes.getSelectedIndices().length;
		if(selectedIndexes == 0 && radioGB.isSelected()){
			CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages.getMessage(CYTOMessageKeys.PLEASE_SELECT_CHROMOSOME), CGHMessages.getMessage(2005), JOptionPane.INFORMATION_MESSAGE);
			return false;
		}
		if (txtStart.getText().isEmpty()) {
			CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages.getMessage(CYTOMessageKeys.PLEASE_ENTER_VALID_STARTSTOP), CGHMessages.getMessage(2005), JOptionPane.INFORMATION_MESSAGE);
			return false;
		}
		if (txtStop.getText().isEmpty()) {
			CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages.getMessage(CYTOMessageKeys.PLEASE_ENTER_VALID_STARTSTOP), CGHMessages.getMessage(2005), JOptionPane.INFORMATION_MESSAGE);
			return false;
		}
		Pattern localPattern = Pattern.compile("[a-zA-Z]", Pattern.CASE_INSENSITIVE);
		boolean start = localPattern.matcher(txtStart.getText().trim()).find();
		boolean stop = localPattern.matcher(txtStop.getText().trim()).find();
		if (start) {
			CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages.getMessage(CYTOMessageKeys.CHARACTERS_ARE_NOT_ALLOWED), CGHMessages.getMessage(2005), JOptionPane.INFORMATION_MESSAGE);
			return false;
		}
		if (stop) {
			CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages.getMessage(CYTOMessageKeys.CHARACTERS_ARE_NOT_ALLOWED), CGHMessages.getMessage(2005), JOptionPane.INFORMATION_MESSAGE);
			return false;
		}
		if (CGHUtil.checkSpecialCharsForFilter(txtStart.getText())) {
			CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages.getMessage(CYTOMessageKeys.SPECIAL_CHARACTERS_ARE_NOT_ALLOWED), CGHMessages.getMessage(2005), JOptionPane.INFORMATION_MESSAGE);
			return false;
		}
		if (CGHUtil.checkSpecialCharsForFilter(txtStop.getText())) {
			CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages.getMessage(CYTOMessageKeys.SPECIAL_CHARACTERS_ARE_NOT_ALLOWED), CGHMessages.getMessage(2005), JOptionPane.INFORMATION_MESSAGE);
			return false;
		}
		// A minus sign is rejected before parsing, so negative text never reaches the sign check.
		if(txtStart.getText().trim().contains("-") || txtStop.getText().trim().contains("-")){
			CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages.getMessage(CYTOMessageKeys.PLEASE_ENTER_VALID_STARTSTOP), CGHMessages.getMessage(2005), JOptionPane.INFORMATION_MESSAGE);
			return false;
		}
		int i = 0;
		int j = 0;
		try {
			 // Integer.parseInt throws for text beyond the int range, such as 3000000000, so such
			 // input is caught here.
			 i = Integer.parseInt(txtStart.getText().trim());
			 j = Integer.parseInt(txtStop.getText().trim());
		} catch (Exception e) {
			CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages.getMessage(CYTOMessageKeys.PLEASE_ENTER_VALID_STARTSTOP), CGHMessages.getMessage(2005), JOptionPane.INFORMATION_MESSAGE);
			return false;
		}
		if ((i < 0) || (j < 0)) {
			CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages.getMessage(CYTOMessageKeys.PLEASE_ENTER_VALID_STARTSTOP), CGHMessages.getMessage(2005), JOptionPane.INFORMATION_MESSAGE);
			return false;
		}
		if(i > 2147483647){
			CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages.getMessage(CYTOMessageKeys.PLEASE_ENTER_VALID_STARTSTOP), CGHMessages.getMessage(2005), JOptionPane.INFORMATION_MESSAGE);
			return false;				
		}
		if(j > 2147483647){
			CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages.getMessage(CYTOMessageKeys.PLEASE_ENTER_VALID_STARTSTOP), CGHMessages.getMessage(2005), JOptionPane.INFORMATION_MESSAGE);
			return false;				
		}
		// 0/0 passes as a whole chromosome, but otherwise start must be strictly below stop. For
		// example, 0/50 passes, while 100/100 and 50/0 are rejected.
		if (((i != 0) || (j != 0)) && (i >= j)) {
			CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages.getMessage(CYTOMessageKeys.PLEASE_ENTER_VALID_STARTSTOP), CGHMessages.getMessage(2005), JOptionPane.INFORMATION_MESSAGE);
			return false;
		}
		if(selectedIndexes == 1 && (txtStart.getText().trim().isEmpty() || txtStart.getText().trim().isEmpty())){
			CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages.getMessage(CYTOMessageKeys.PLEASE_ENTER_VALID_STARTSTOP), CGHMessages.getMessage(2005), JOptionPane.INFORMATION_MESSAGE);
			return false;						
		}

		return performAdvancedSettings;
	}	

	/**
	 * Gives chromosome-only region text. For example, chr1 with 0/0 gives chr1, and chr1 with
	 * 100/200 gives chr1 : 100-200.
	 */
	public String createTextForCriteria(String chromosome, int start,int end) {
		String text = "";
		if ((start == 0) && (end == 0)) {
			text = chromosome;
		} else{
			text = chromosome + " " + COLON + " " + start+ DASH + end;
		}
		return text;
	}

	/**
	 * Gives gene or track region text. The positions are always written, even for 0/0, as in G
	 * [chr1 : 100-200].
	 */
	public String createTextForCriteria(String gene, String chromosome,int start, int end) {
		return gene + " " + BRACKET  + chromosome
				+ " " + COLON + " " + start
				+ DASH + end + "]";
	}

	public JTable getConditionsTable(){
		return conditionTable;
	}

	public CheckBoxListExComboBox getComboChromosomes() {
		return comboChromosomes;
	}

	public ListExComboBox getComboTracks() {
		return comboTracks;
	}

	public ListExComboBox getComboGenes() {
		return comboGenes;
	}

	public JTextField getTxtStart() {
		return txtStart;
	}

	public JTextField getTxtStop() {
		return txtStop;
	}

	public JRadioButton getRadioGB() {
		return radioGB;
	}

	public JRadioButton getRadioTrack() {
		return radioTrack;
	}

	public JRadioButton getRadioGene() {
		return radioGene;
	}

	public JButton getBtnAdd() {
		return btnAdd;
	}

	public JButton getBtnRemove() {
		return btnRemove;
	}

	public JButton getBtnRemoveAll() {
		return btnRemoveAll;
	}

	public JRadioButton getRadioIncludeMatch() {
		return radioIncludeMatch;
	}

	public JRadioButton getRadioExcludeMatch() {
		return radioExcludeMatch;
	}

	public JCheckBox getCheckOverLap() {
		return checkOverLap;
	}

	public JLabel getjCheckBoxTextLabelOne() {
		return jCheckBoxTextLabelOne;
	}

	public JLabel getjCheckBoxTextLabelTwo() {
		return jCheckBoxTextLabelTwo;
	}

	public String[] getColumns() {
		return columns;
	}

	/**
	 * Returns the live list, not a copy. The cast holds because the field is created as an
	 * ArrayList.
	 */
	public ArrayList<Vector> getRemovedVectorList(){	
		return (ArrayList<Vector>) removeVectorList;
	}

	/**
	 * Appends every table row not already in the pending list, then returns the live pending list.
	 */
	public List<List> getRegionsToBeAddedList(){
		GenomicRegionTableModel localGenomicRegionTableModel = (GenomicRegionTableModel) TableModelWrapperUtils.getActualTableModel(conditionTable	.getModel(), GenomicRegionTableModel.class);
		if (localGenomicRegionTableModel != null) {
			List<List> tableData = localGenomicRegionTableModel.getData();
			for(List list : tableData){
				if (!regionsToBeAddedList.contains(list)) {
					regionsToBeAddedList.add(list);
				}
			}
		}
		return regionsToBeAddedList;
	}

	/**
	 * Returns the pending list as it is, without merging in the table rows.
	 */
	public List<List> getGenomicRegionList(){
		return regionsToBeAddedList;
	}
	
	public List<String> getSkippedRegionList(){
		return skippedRegionList;
	}
	
	/**
	 * True when one interval lies entirely within the other, with both ends counted. For example,
	 * 100-200 against 120-180 gives true, and 100-200 against 150-300 gives false.
	 */
	public boolean checkForCompleteOverlap(int start1, int end1,int start2, int end2) {
		if (((start1 >= start2) && (start1 <= end2) && (end1 >= start2) && (end1 <= end2))
				|| ((start2 >= start1) && (start2 <= end1) && (end2 >= start1) && (end2 <= end1))) {
			return true;
		}
		return false;
	}

	/**
	 * True when any endpoint of either interval falls inside the other, with both ends counted. So
	 * containment counts too, and 100-200 against 200-300 gives true because they share 200.
	 */
	public boolean checkForPartialOverlap(int start1, int end1, int start2,int end2) {
		if (((start1 >= start2) && (start1 <= end2)) || ((end1 >= start2) && (end1 <= end2))
				|| ((start2 >= start1) && (start2 <= end1))
				|| ((end2 >= start1) && (end2 <= end1))) {
			return true;
		}
		return false;
	}

	/**
	 * Compares a new region with every table row and records the outcome. It returns early if the
	 * region's text already appears as a row, either directly or in the chromosome form of a gene
	 * row. For chromosome-only additions on the same chromosome, rows covered by the new region
	 * are set for removal and partial overlaps widen it. If an existing row already covers the
	 * region, exactMatch stops the new row from being added. The bounds change as the loop runs,
	 * so later rows are compared against the widened region.
	 */
	private void performMerge(String chromosome, int startPostion, int endPostion, String trackName){
		boolean isMatchFound = false;
		boolean exactMatch = false;
		GenomicRegionTableModel localGenomicRegionTableModel = (GenomicRegionTableModel) TableModelWrapperUtils.getActualTableModel(conditionTable.getModel(), GenomicRegionTableModel.class);
		if (localGenomicRegionTableModel != null) {
			List<List> localArrayList1 = localGenomicRegionTableModel.getData();
			List<Vector> tempVectorList = new ArrayList<Vector>();
			Iterator<List> iterator = localArrayList1.iterator();
			while (iterator.hasNext()) {
				List<Object> localArrayList2 = (List<Object>) iterator.next();
				String tableString = (String) localArrayList2.get(0);
				String tableChromosome = "";
				String newChromosome = "";
				String tempChromosome = "";
				String creationString = "";
				// The text is rebuilt on each pass because the bounds may have been widened by an
				// earlier row.
				if(!trackName.isEmpty()){
					creationString = createTextForCriteria(trackName, chromosome, startPostion, endPostion);	
				}else{
					creationString = createTextForCriteria(chromosome,startPostion, endPostion);
				}
				if (creationString != null && creationString.equals(tableString)){
					skippedRegionList.add(creationString);
					return;
				}
				if (tableString != null) {
					// The chromosome is taken from the row. For gene rows it is the text between
					// "[" and ":", for positioned rows the text before ":", and otherwise the
					// whole row, so chr1 : 100-200 gives chr1.
					int bracketIndex = tableString.indexOf("[");
					int colonIndex = tableString.indexOf(":");
					if(bracketIndex != -1){
						tableChromosome = tableString.substring(bracketIndex + 1 ,colonIndex).trim();						
					}else if(colonIndex != -1){
						tableChromosome = tableString.substring(0 ,colonIndex).trim();
					}else{
						tableChromosome = tableString.trim();
					}
					if (tableString != null && tableString.contains("[")) {
						int dashIndex = tableString.lastIndexOf("-");
						// A gene row is rewritten in chromosome form, so G [chr1 : 100-200] gives
						// chr1 : 100-200. Position 2 after the colon skips ": ", and the final "]"
						// is dropped, so adding chr1 : 100-200 is skipped as a duplicate of that
						// gene row.
						newChromosome = createTextForCriteria(tableChromosome,Integer.parseInt(tableString.substring(colonIndex + 2, dashIndex)),Integer.parseInt(tableString.substring(dashIndex + 1, tableString.length() - 1))).trim();
						if (creationString != null && creationString.equals(newChromosome)){
							skippedRegionList.add(creationString);
							return;
						}
					} 
					// Overlap merging applies only to chromosome additions, never to track or gene
					// additions.
					if (tableChromosome.equals(chromosome) && trackName.isEmpty()) {						
							int dashIndex = tableString.lastIndexOf("-");
							if (dashIndex != -1) {	
								// Adding a whole chromosome sets every positioned row on that
								// chromosome for removal.
								if (startPostion == 0 && endPostion == 0) {
									Object[] data = { tableString };									
									tempVectorList.add(new Vector(Arrays.asList(data)));
									continue;													   
								} else {
									// With colonIndex at 5 in chr1 : 100-200, substring(7, dash)
									// gives 100.
									int tempS = Integer.parseInt(tableString.substring(colonIndex + 2, dashIndex));
									int tempE = 0;
									// A gene row's end text stops before the closing "]".
									if(!tableString.contains("[")){
										tempE = Integer.parseInt(tableString.substring(dashIndex + 1,tableString.length()));									
									}else{
										tempE = Integer.parseInt(tableString.substring(dashIndex + 1,tableString.length() - 1));
									}
									if (checkForCompleteOverlap(startPostion,endPostion, tempS,tempE)) {
										// This is the case where the existing row lies inside the
										// new region, so the row is set for removal.
										if (tempS >= startPostion && tempS <= endPostion && tempE >= startPostion && tempE <= endPostion){
											startPostion = Math.min(startPostion,tempS);
											endPostion = Math.max(endPostion,tempS);
											Object[] data = { tableString };										
											tempVectorList.add(new Vector(Arrays.asList(data)));	
											continue;
										}else{
											// Here the new region lies inside the existing row.
											// Text built from the new bounds is set for removal,
											// and exactMatch stops the new row from being added.
											exactMatch = true;
											tempChromosome = createTextForCriteria(tableChromosome,startPostion,endPostion);
											Object[]  data = { tempChromosome };
											tempVectorList.add(new Vector(Arrays.asList(data)));
											continue;
										}
									} else if (checkForPartialOverlap(startPostion,endPostion,tempS,tempE)) {										
										// For a partial overlap the existing row is queued under
										// its own table text, and the new region is widened.
										// For example, new 100-200 and row 150-300 give 100-300.
										tempChromosome = tableString;
										Object[] data = { tempChromosome };
										tempVectorList.add(new Vector(Arrays.asList(data)));
										// widen the new region to cover the overlapped one
										startPostion = Math.min(startPostion,tempS);
										endPostion = Math.max(endPostion,tempE);
										continue;
									}
								}
								continue;
							} else { 
								// The existing row covers the whole chromosome, so no new row is
								// added. A positioned addition also sets its own text for removal.
								exactMatch = true;
								if ((startPostion == 0) && (endPostion == 0)) {
									continue;
								}
								tempChromosome = createTextForCriteria(tableChromosome,startPostion,endPostion);
								Object[] data = { tempChromosome };
								tempVectorList.add(new Vector(Arrays.asList(data)));
								continue;
							}						
						}
					}								
			}
			// Removals build up across calls for the same Add, such as one call per selected
			// chromosome, without repeats.
			Iterator<Vector> iterator2 = tempVectorList.iterator();
			while (iterator2.hasNext()) {
				Vector vector = iterator2.next();
				if (!removeVectorList.contains(vector)) {
					removeVectorList.add(vector);
				}
			}
			// Track and gene additions are stored in the bracket form, and chromosome additions in
			// the plain form, using the possibly widened bounds.
			if (!exactMatch) {				
				List<Object> list = new ArrayList<Object>();
				if(trackName != null && !trackName.isEmpty()){
					if(!isMatchFound){
						list.add(createTextForCriteria(trackName, chromosome, startPostion, endPostion));
						regionsToBeAddedList.add(list);	
					}					
				}else{
					list.add(createTextForCriteria(chromosome, startPostion, endPostion));
					regionsToBeAddedList.add(list);				
				}				
			}
		}
	}

	public boolean isDirty() {
		return isDirty;
	}

	public void setDirty(boolean isDirty) {
		this.isDirty = isDirty;
	}

	public FilterByGenomicRegionDialog getDialogInstance() {
		return filterByGenomicRegionDialog;
	}

	/**
	 * Enables the dialog's save and reset buttons, then marks the parameter panel and the dialog
	 * dirty. It stores the settings-changed flag and the current filter id in the workflow, and
	 * notifies listeners. Failures are only printed, for example a null or differently typed panel
	 * throwing at the cast or at setDirty.
	 */
	public void setDirtyWorkflowFlag() {
		if(filterByGenomicRegionDialog != null){
			filterByGenomicRegionDialog.getSaveButton().setEnabled(true);
			filterByGenomicRegionDialog.getResetButton().setEnabled(true);
			ParameterDialogManager paramDialogManager = ParameterDialogManager.getInstance();
			try{
				GenomicRegionFilterParamPanel panel = (GenomicRegionFilterParamPanel) paramDialogManager.getParameterPanel("com.telvizo.cgh.ui.components.dialogs.GenomicRegionFilterParamPanel");
				panel.setDirty(true);
				filterByGenomicRegionDialog.setDirty(true);
				
				CGHUtil.saveParameterInCurrentWorkflow(CytoWorkspaceKeys.FILTER_GENOMIC_REGIONS_SETTINGS_CHANGES, 
						"FILTER_GENOMIC_REGIONS_SETTINGS_CHANGES", 
						"FILTER_GENOMIC_REGIONS_SETTINGS_CHANGES", 
						"boolean", String.valueOf(true));

				Filter filter = filterByGenomicRegionDialog.currentFilter;
				if(filter != null){
					CGHUtil.saveParameterInCurrentWorkflow(99, "APPLIED_POST_ABERRATION_FILTER_ID", 
							"APPLIED_POST_ABERRATION_FILTER_ID", 
							"String", filter.getId());
					
				}else{
					// With this mode on and no current filter, the stored filter id is left as it
					// was, rather than cleared.
					if(!disableAllExceptGenomicRegionFilter){
						CGHUtil.saveParameterInCurrentWorkflow(99, "APPLIED_POST_ABERRATION_FILTER_ID", 
								"APPLIED_POST_ABERRATION_FILTER_ID", 
								"String", "");
					}
				}
				paramDialogManager.notifyParamterChange();
			}catch(Exception exception){
				exception.printStackTrace();
			}			
		}
	}
	
	/**
	 * Reloads the panel from a saved filter. tableType 0 selects "Aberration" and any other value
	 * selects "LOH". The "Regions" mapping becomes the pending list after flattening and backs a
	 * new table model, and the "Conditions" mapping sets the radios and checkbox.
	 */
	public void setTable(String filterId, int tableType){
		String type = "";
		if(tableType == 0){
			type = "Aberration";
		}else{
			type = "LOH";
		}
		
		regionsToBeAddedList = (List<List>) CytoUtil.getGenomicRegionConditionMapping(filterId, type, "Regions");
		manageRegions(regionsToBeAddedList);
		// The new model replaces the column setup, so the column renderers and widths are applied
		// again below.
		conditionTable.setModel(new GenomicRegionTableModel(Arrays.asList(columns), regionsToBeAddedList));
		TableColumnModel columnModel = conditionTable.getColumnModel();
		tableColumnModifier(columnModel, 0, conditionTable.getColumnName(0),100, 450);
		tableColumnModifier(columnModel, 1, conditionTable.getColumnName(1),270, 470);
		conditionTable.updateUI();
		Map<String, String> mappings = null;
		if(filterId != null && !filterId.isEmpty()){
			mappings = (Map<String, String>) CytoUtil.getGenomicRegionConditionMapping(filterId, type, "Conditions");
		}
		boolean isInclude = true;
		boolean isOverlap = true;
		// With no mapping, or an empty one, both flags stay true.
		if(mappings != null){
			if(mappings.size()>0){
				try{
					isInclude = Boolean.parseBoolean(mappings.get("Genomic Regions Include"));
					isOverlap = Boolean.parseBoolean(mappings.get("Genomic Regions Overlap"));
				} catch (Exception e) {
					isInclude = true;
					isOverlap = true;
				}
			}
		}
		// These calls fire the listener attached in initUI whenever the state actually changes.
		// That rebuilds the labels and marks the panel dirty unless the filter-changed guard
		// applies.
		if(isInclude){
			radioIncludeMatch.setSelected(true);
		}else{
			radioExcludeMatch.setSelected(true);
		}
		if(isOverlap){
			checkOverLap.setSelected(true);
		}else{
			checkOverLap.setSelected(false);
		}
	}
	
	/**
	 * Splits each row with more than one element into one-element Vectors, one per element, so [a,
	 * b] becomes [a] and [b]. Other rows are kept as they are. The result is built in a separate
	 * list first, because the caller passes regionsToBeAddedList itself and clearing it before
	 * copying would lose the data.
	 */
	private void manageRegions(List<List> regions) {
		List<List> localList = new ArrayList<List>();
		if (regions.size() > 0) {
			for (List list : regions) {
				if (list.size() > 1) {
					list.forEach(aberration -> {
						Vector aberrationVector = new Vector();
						aberrationVector.add(aberration);
						localList.add(aberrationVector);
					});
				} else
					localList.add(list);
			}
		}
		regionsToBeAddedList.clear();
		regionsToBeAddedList.addAll(localList);
	}
	
	/**
	 * Controls the listener guard: while it is true and the mode flag is on, include/exclude and
	 * overlap changes do not mark the panel dirty.
	 */
	public void setFilterChanged(boolean isChanged){
		isFilterChanged = isChanged;
	}
	
	public boolean isFilterChanged(){
		return isFilterChanged;
	}

}
