/*
 * Builds a Swing settings panel where the user picks a species and genome build, chooses between
 * the whole genome and a limited set of chromosomes, and keeps a list of interval strings for each
 * chosen chromosome, which is later written into a CytoReport. The shared state is
 * mapSelectedChromosomes. updateChoromosomeListbox rebuilds the chromosome list box from its keys,
 * filtered and sorted against the chromosomes of the current build. The interval list box shows
 * the value list of the single selected chromosome. createUI must run first because it creates
 * every component and the genome build reader; fillData then loads a report into the map, the
 * button and radio handlers edit it, checkBeforeSave validates it and saveReportData copies it
 * back into the report.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.dal.entity.CytoReport;
import com.telvizo.cgh.dal.entity.ExperimentalConditionCGH;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.graphicComponents.CGHMessageBox;
import com.telvizo.cgh.util.GenomeBuildReader;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;

/**
 * UI Component class which contains Chromosome and Interval related UI. This
 * class uses CytoChromAddRemoveDialog for adding chromosomes and
 * CytoChromIntervalAddDialog for adding intervals to the list boxes.
 */
public class CytoChromIntervalSettings extends CytoReportsCommon {
	/**
	 * Created in createUI; resetData and fillData call it without a null check, so createUI must
	 * have run before either.
	 */
	GenomeBuildReader builder = null;
	
	/**
	 * Array of string type contains list of all Chromosome available
	 */
	String[] chromosomesList = null;

	/**
	 * Source of truth for the selection: each key is a chromosome name and each value is that
	 * chromosome's intervals as "start - stop" strings. An empty map means no chromosome limits,
	 * which is what entire-chromosome mode leaves behind and what saveReportData then writes.
	 */
	Map<String, ArrayList<String>> mapSelectedChromosomes = null;

	private JComboBox comboGenomeBuild = null;

	private JComboBox comboSpecies = null;

	private JList listboxChromosome = null;

	private JList listboxIntervals = null;

	private DefaultListModel listboxChromosomeModel = null;

	private DefaultListModel listboxIntervalsModel = null;

	private JButton btnAddChrom = null;

	private JButton btnAddInterval = null;

	private JButton btnRemoveChrom = null;

	private JButton btnRemoveInterval = null;

	private JButton btnClearChrom = null;

	private JButton btnClearInterval = null;

	private JPanel panelChromosome = null;

	private JPanel panelInterval = null;

	/**
	 * Radio button to tell whether this report should contain all/entire
	 * chromosome or values chromosome.
	 */
	private JRadioButton radioEntireChrom = null;

	/**
	 * Radio button to tell whether this report should contain all/entire
	 * chromosome or values chromosome.
	 */
	private JRadioButton radiolimitedChrom = null;

	/**
	 * Starts false even though the entire radio starts selected, so the first setEntireChrom(true)
	 * still runs its clear-and-disable branch; after that it records the last mode applied, so
	 * repeated clicks on the same radio change nothing.
	 */
	private boolean prevIsEntire = false;

	/**
	 * Placeholder shown, with the interval list disabled, when the selected chromosome has no
	 * intervals; addIntervalToCurrentModel detects it by equality and removes it before adding the
	 * first real interval.
	 */
	private String dummyEntry = new String(CGHMessages.getMessage(30038));

	public CytoChromIntervalSettings() {
		// No components exist yet; createUI must be called before any other method.
		objLogger.debug("In constructor CytoChromIntervalSettings");
	}

	/**
	 * Initializes UI Components.
	 */
	private void init() {
		// Called only from createUI, which then lays out and fills these components; setTooltips
		// at the end needs every component to exist already.
		comboGenomeBuild = new JComboBox();
		comboSpecies = new JComboBox();
		listboxChromosomeModel = new DefaultListModel();
		listboxChromosome = new JList(listboxChromosomeModel);
		listboxIntervalsModel = new DefaultListModel();
		listboxIntervals = new JList(listboxIntervalsModel);

		btnAddChrom = new JButton(CGHMessages.getMessage(30039));
		btnAddInterval = new JButton(CGHMessages.getMessage(30039));
		btnRemoveChrom = new JButton(CGHMessages.getMessage(30040));
		btnRemoveInterval = new JButton(CGHMessages.getMessage(30040));
		btnClearChrom = new JButton(CGHMessages.getMessage(30041));
		btnClearInterval = new JButton(CGHMessages.getMessage(30041));

		// Entire mode starts selected, but the chromosome and interval panels stay enabled until
		// setEntireChrom(true) first runs.
		radioEntireChrom = new JRadioButton(CGHMessages.getMessage(30042), true);
		radiolimitedChrom = new JRadioButton(CGHMessages.getMessage(30043),
				false);

		mapSelectedChromosomes = new HashMap<String, ArrayList<String>>();
		setTooltips();
	}
	
	private void setTooltips(){
		comboGenomeBuild.setToolTipText(CGHMessages.getMessage(30122));
		comboSpecies.setToolTipText(CGHMessages.getMessage(30123));
		listboxChromosome.setToolTipText(CGHMessages.getMessage(30124));
		listboxIntervals.setToolTipText(CGHMessages.getMessage(30125));
		btnAddChrom.setToolTipText(CGHMessages.getMessage(30126));
		btnAddInterval.setToolTipText(CGHMessages.getMessage(30127));
		btnRemoveChrom.setToolTipText(CGHMessages.getMessage(30128));
		btnRemoveInterval.setToolTipText(CGHMessages.getMessage(30129));
		btnClearChrom.setToolTipText(CGHMessages.getMessage(30130));
		btnClearInterval.setToolTipText(CGHMessages.getMessage(30131));
		radioEntireChrom.setToolTipText(CGHMessages.getMessage(30132));
		radiolimitedChrom.setToolTipText(CGHMessages.getMessage(30133));
	}
	
	/**
	 * Creates UI and adds all the UI components to display a proper UI.
	 */
	public void createUI() {
		this.init();
		this.setLayout(new GridBagLayout());
		// Build selection and mode selection each span both columns; the third row puts
		// chromosomes on the left with no horizontal weight and intervals on the right, which
		// takes all extra width.
		add(this.createPanelGenomeBuild(), new GridBagConstraints(0, 0, 2, 1,
				1.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(3, 5, 0, 5), 0, 0));
		add(this.createPanelChrModeSelection(), new GridBagConstraints(0, 1, 2,
				1, 1.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(3, 5, 0, 5), 0, 0));
		add(this.createPanelChromosome(), new GridBagConstraints(0, 2, 1, 1,
				0.0, 1.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(3, 5, 2, 2), 0, 0));
		add(this.createPanelInterval(), new GridBagConstraints(1, 2, 1, 1, 1.0,
				1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(3, 2, 2, 5), 0, 0));
		
		mapSelectedChromosomes.clear();
		builder = new GenomeBuildReader();
		String[] entries = builder.getAllSpecies();
		comboSpecies.setModel(new DefaultComboBoxModel(entries));
		// On a non-editable combo box, selecting an item not in the model leaves the selection
		// unchanged, so if this entry is missing the first species, which DefaultComboBoxModel
		// selects by default, stays selected.
		comboSpecies.setSelectedItem("H. sapiens");
		
		entries = builder.getAllBuilds((String) comboSpecies
				.getSelectedItem());
		comboGenomeBuild.setModel(new DefaultComboBoxModel(entries));
		this.chromosomesList = getAllChromosomes();
		// The map is empty here, so this installs an empty model and clears the interval list;
		// setSelectedIndex(0) on an empty list selects nothing.
		this.updateChoromosomeListbox(mapSelectedChromosomes.keySet(), 0);
		// Listeners are attached last, so populating the combo boxes above does not run their
		// handlers or enable the save button.
		this.setupListeners();
	}

	/**
	 * Creates UI which contains Genome build and species related UI.
	 */
	private JPanel createPanelGenomeBuild() {
		JPanel panel = new JPanel();
		panel.setBorder(new TitledBorder(""));
		panel.setLayout(new GridBagLayout());
		panel.add(new JLabel(CGHMessages.getMessage(30044)),
				new GridBagConstraints(0, 0, 1, 1, 0.2, 1.0,
						GridBagConstraints.CENTER,
						GridBagConstraints.BOTH, new Insets(2, 5, 0, 5), 0,
						0));
		panel.add(comboSpecies, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(2, 5, 0, 5), 0, 0));

		panel.add(new JLabel(CGHMessages.getMessage(30045)),
				new GridBagConstraints(0, 1, 1, 1, 0.2, 1.0,
						GridBagConstraints.CENTER,
						GridBagConstraints.BOTH, new Insets(5, 5, 2, 5), 0,
						0));
		panel.add(comboGenomeBuild, new GridBagConstraints(1, 1, 1, 1, 1.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(5, 5, 2, 5), 0, 0));
		return panel;
	}

	/**
	 * Creates UI which contains Chromosome related UI.
	 */
	private JPanel createPanelChromosome() {
		// Kept in a field so setEntireChrom can enable or disable the whole panel, list and
		// buttons included; panelInterval is kept the same way.
		panelChromosome = new JPanel();
		panelChromosome.setBorder(new TitledBorder(CGHMessages.getMessage(30046)));
		panelChromosome.setLayout(new BorderLayout(10, 2));
		panelChromosome.add(new JScrollPane(listboxChromosome),
				BorderLayout.CENTER);
		JPanel panel = new JPanel(new GridBagLayout());
		panel.add(btnAddChrom, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(2, 2, 2, 0), 0, 0));
		panel.add(btnRemoveChrom, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(2, 2, 2, 0), 0, 0));

		panel.add(btnClearChrom, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(2, 2, 2, 2), 0, 0));
		panelChromosome.add(panel, BorderLayout.SOUTH);
		return panelChromosome;
	}

	/**
	 * Creates UI which contains interval related UI.
	 */
	private JPanel createPanelInterval() {
		panelInterval = new JPanel();
		panelInterval.setBorder(new TitledBorder(CGHMessages.getMessage(30047)));
		panelInterval.setLayout(new BorderLayout(10, 2));
		panelInterval.add(new JScrollPane(listboxIntervals),
				BorderLayout.CENTER);
		JPanel panel = new JPanel(new GridBagLayout());
		panel.add(btnAddInterval, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(2, 2, 2, 0), 0, 0));
		panel.add(btnRemoveInterval, new GridBagConstraints(1, 0, 1, 1, 0.0,
				0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(2, 2, 2, 0), 0, 0));
		panel.add(btnClearInterval, new GridBagConstraints(3, 0, 1, 1, 0.0,
				0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(2, 2, 2, 2), 0, 0));
		panelInterval.add(panel, BorderLayout.SOUTH);
		return panelInterval;
	}

	/**
	 * Creates UI which contains all Chromosome mode selection.
	 */
	private JPanel createPanelChrModeSelection() {
		// Grouping makes the two radios mutually exclusive; both report to one listener set up in
		// setupListeners.
		ButtonGroup group = new ButtonGroup();
		group.add(radioEntireChrom);
		group.add(radiolimitedChrom);
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.setBorder(new TitledBorder(CGHMessages.getMessage(30048)));
		panel.add(radioEntireChrom);
		panel.add(radiolimitedChrom);
		return panel;
	}

	/**
	 * Sets all listeners here to respective UI components.
	 */
	private void setupListeners() {
		// A species change replaces the build list, and a new DefaultComboBoxModel selects its
		// first build; that build's chromosomes are reloaded and any selected chromosome it lacks
		// is dropped with a warning from updateChoromosomeListbox.
		comboSpecies.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String[] entries = builder.getAllBuilds((String) comboSpecies
						.getSelectedItem());
				comboGenomeBuild.setModel(new DefaultComboBoxModel(entries));
				chromosomesList = getAllChromosomes();
				updateChoromosomeListbox(mapSelectedChromosomes.keySet(),0);
				desEditdlg.setEnableSaveButton(true);
			}
		});
		// Same re-filtering on a build change: selected chromosomes absent from the new build are
		// reported and removed from the map, and the list re-selects its first entry.
		comboGenomeBuild.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				chromosomesList = getAllChromosomes();
				updateChoromosomeListbox(mapSelectedChromosomes.keySet(),0);
				desEditdlg.setEnableSaveButton(true);
			}
		});

		btnAddChrom.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The dialog receives this panel; exceptions from display are only logged, and in
				// that case the save button is left as it was.
				CytoChromAddRemoveDialog addRemoveDialog = new CytoChromAddRemoveDialog(
						CytoChromIntervalSettings.this);
				try {
					addRemoveDialog.display();
					desEditdlg.setEnableSaveButton(true);
				} catch (Exception ex) {
					objLogger.fatal(ex.toString());
				}
			}
		});

		btnRemoveChrom.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Each selected name is removed from both the map and the list model so the two
				// stay in step; afterwards the interval list is emptied rather than rebuilt.
				Object[] lists = listboxChromosome.getSelectedValues();
				for (int i = 0; i < lists.length; i++) {
					mapSelectedChromosomes.remove(lists[i]);
					listboxChromosomeModel.removeElement(lists[i]);

				}
				listboxIntervalsModel.clear();
				listboxChromosome.validate();
				desEditdlg.setEnableSaveButton(true);
			}
		});

		btnClearChrom.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// toArray takes a snapshot first, so removing elements inside the loop does not
				// shift the entries still to be visited.
				Object[] lists = listboxChromosomeModel.toArray();
				for (int i = 0; i < lists.length; i++) {
					mapSelectedChromosomes.remove(lists[i]);
					listboxChromosomeModel.removeElement(lists[i]);

				}

				listboxIntervalsModel.clear();
				listboxChromosome.validate();
				desEditdlg.setEnableSaveButton(true);
			}
		});

		btnRemoveInterval.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Object[] lists = listboxChromosome.getSelectedValues();
				// Intervals belong to one chromosome, so removal needs exactly one selected
				// chromosome; zero or several selections only show a warning.
				if (lists.length > 1 || lists.length < 1) {
					JOptionPane.showMessageDialog(desEditdlg.getDialogInstance(), CGHMessages
							.getMessage(30049), CGHMessages
							.getMessage(30006), JOptionPane.WARNING_MESSAGE);
				} else {
					lists = listboxIntervals.getSelectedValues();
					// The map's own list is edited, so the removal reaches saveReportData and is
					// not kept only in the view.
					ArrayList chromosomeIntervals = mapSelectedChromosomes.get(listboxChromosome
							.getSelectedValues()[0]);
					for (int i = 0; i < lists.length; i++) {
						chromosomeIntervals.remove(lists[i]);
						listboxIntervalsModel.removeElement(lists[i]);
					}
					// Rebuilding from the map shows the placeholder again once the last interval
					// is gone.
					resetIntervalListbox();
					desEditdlg.setEnableSaveButton(true);
				}
			}
		});

		btnClearInterval.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Object[] lists = listboxChromosome.getSelectedValues();
				if (lists.length > 1 || lists.length < 1) {
					JOptionPane.showMessageDialog(desEditdlg.getDialogInstance(), CGHMessages
							.getMessage(30049), CGHMessages
							.getMessage(30006), JOptionPane.WARNING_MESSAGE);

				} else {
					// If the model holds only the placeholder, that string is removed from the
					// model and resetIntervalListbox adds it back.
					lists = listboxIntervalsModel.toArray();
					ArrayList chromosomeIntervals = mapSelectedChromosomes.get(listboxChromosome
							.getSelectedValues()[0]);
					for (int i = 0; i < lists.length; i++) {
						chromosomeIntervals.remove(lists[i]);
						listboxIntervalsModel.removeElement(lists[i]);

					}

					resetIntervalListbox();
					desEditdlg.setEnableSaveButton(true);
				}

			}
		});

		btnAddInterval.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String chrName;
				// The selected indices are counted because getSelectedValue alone would return the
				// first of several selected chromosomes.
				if (listboxChromosome.getSelectedIndices().length == 1) {
					chrName = (String) listboxChromosome.getSelectedValue();
					CytoChromIntervalAddDialog intervalAddDialog = new CytoChromIntervalAddDialog(
							CytoChromIntervalSettings.this, chrName);
					try {
						intervalAddDialog.display();
						desEditdlg.setEnableSaveButton(true);
					} catch (Exception ex) {
						objLogger.fatal(ex.toString());
					}
				} else {
					JOptionPane.showMessageDialog(desEditdlg.getDialogInstance(),
							CGHMessages.getMessage(30050), CGHMessages
									.getMessage(30006),
							JOptionPane.WARNING_MESSAGE);
				}
			}
		});

		// The interval list follows the chromosome selection through these mouse and key handlers,
		// arrow-key moves included; no list selection listener is registered, so code that changes
		// the selection calls resetIntervalListbox itself, as updateChoromosomeListbox does.
		listboxChromosome.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				super.mouseClicked(evt);
				resetIntervalListbox();
			}
		});

		listboxChromosome.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent evt) {
				super.keyReleased(evt);
				resetIntervalListbox();
			}
		});
		// One listener serves both radios; the event source decides which mode is applied.
		ActionListener rangeModeListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (e.getSource().equals(radioEntireChrom)) {
					setEntireChrom(true);
				} else {
					setEntireChrom(false);
				}
			}
		};
		radioEntireChrom.addActionListener(rangeModeListener);
		radiolimitedChrom.addActionListener(rangeModeListener);
	}

	/**
	 * Method to set behaviour change in panelChromosome & panelIntervals as per
	 * entireChromosome status.
	 * 
	 * @param entireChromosome
	 */
	private void setEntireChrom(boolean entireChromosome) {
		// A switch in either direction clears every chosen chromosome and interval; entire mode
		// then disables both panels and limited mode enables them. Example: in limited mode with
		// chr1 chosen, clicking entire empties the map and disables the panels, and clicking
		// entire again does nothing because prevIsEntire is already true.
		if (entireChromosome) {
			if (!prevIsEntire) {
				prevIsEntire = true;
				mapSelectedChromosomes.clear();
				updateChoromosomeListbox(mapSelectedChromosomes.keySet(),0);
				resetIntervalListbox();
				CytoReportsCommon.recursiveEnableDisable(panelChromosome, false);
				CytoReportsCommon.recursiveEnableDisable(panelInterval, false);
				desEditdlg.setEnableSaveButton(true);
			}
		} else {
			if (prevIsEntire) {
				prevIsEntire = false;
				mapSelectedChromosomes.clear();
				updateChoromosomeListbox(mapSelectedChromosomes.keySet(),0);
				resetIntervalListbox();
				CytoReportsCommon.recursiveEnableDisable(panelChromosome, true);
				CytoReportsCommon.recursiveEnableDisable(panelInterval, true);
				desEditdlg.setEnableSaveButton(true);
			}
		}
	}

	public String getSelectedGenomeBuild() {
		return (String) comboGenomeBuild.getSelectedItem();
	}

	public String getSelectedGenomeSpecie() {
		return (String) comboSpecies.getSelectedItem();
	}

	/**
	 * Refills the interval view from the map for the selected chromosome; with nothing selected
	 * the view is simply cleared.
	 */
	private void resetIntervalListbox() {
		String chromosome = (String) listboxChromosome.getSelectedValue();
		if (chromosome == null) {
			listboxIntervalsModel.clear();
			return;
		}
		// The selected name is expected to be a map key, since the chromosome list is built from
		// the map's keys.
		ArrayList list = (ArrayList) mapSelectedChromosomes.get(chromosome);
		listboxIntervalsModel.removeAllElements();
		if (list.size() == 0) {
			listboxIntervalsModel.addElement(dummyEntry);
			listboxIntervals.setEnabled(false);
		} else {
			listboxIntervals.setEnabled(true);
			for (int i = 0; i < list.size(); i++)
				listboxIntervalsModel.addElement(list.get(i));
		}
		listboxIntervals.validate();
	}

	/**
	 * Fetches chromosome names for the selected genome build.
	 */
	private String[] getAllChromosomes() {
		// Starts as an empty array so every failure path returns a non-null result; each caught
		// exception shows message 6117 and is logged.
		String[] chromosomes = new String[0];
		try {
			// The build combo's current selection decides the result, so callers set the build
			// before calling this.
			chromosomes = GenomeBuild.getAllChromosomes((String) comboGenomeBuild
					.getSelectedItem());
		} catch (CGHException ce) {
			CGHMessageBox.showError(6117);
			objLogger.fatal(ce.toString());
		} catch (IncompleteImportException iie) {
			CGHMessageBox.showError(6117);
			objLogger.error(iie.toString());
		} catch (Exception e) {
			CGHMessageBox.showError(6117);
			objLogger.error(e.toString());
		}
		return chromosomes;
	}

	/**
	 * Updates chromosome listbox as per current genome build selected.
	 * 
	 * @param set
	 * @param position
	 */
	void updateChoromosomeListbox(Set set, int position) {
		// Callers pass mapSelectedChromosomes.keySet(), a live view of the map.
		Iterator itr = set.iterator();
		ArrayList notfound = new ArrayList();
		ArrayList referenceList = new ArrayList();
		for (int j = 0; j < chromosomesList.length; j++)
			referenceList.add(chromosomesList[j]); 
		DefaultListModel newmodel = new DefaultListModel();
		while (itr.hasNext()) {
			Object name = itr.next();
			// referenceList holds the current build's chromosomes; if loading them failed it is
			// empty and every selected chromosome ends up in notfound.
			if ((referenceList.indexOf(name)) != -1) {
				newmodel.addElement(name);
			} else {
				notfound.add(name);
			}
		}
		if (notfound.size() > 0) {
			// Joins the missing names with ", " and picks the verb phrase for message 30095: chr7
			// alone gives "chr7" and "it is", while chrX and chrY give "chrX, chrY" and "they
			// are".
			String list = "";
			for (int j = 0; j < notfound.size(); j++) {
				list = list + notfound.get(j);
				if (notfound.size() != 1) {
					if (j < (notfound.size() - 1)) {
						list = list + ", ";
					}
				}
			}
			String note = "";
			if (notfound.size() > 1) {
				note = "they are";
			} else {
				note = "it is";
			}
			JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getPattern(30095, new Object[]{list,note}), CGHMessages.getMessage(30006), JOptionPane.WARNING_MESSAGE);
		}
		// Keys are removed only after the loop over the key set has finished, because removing
		// them from the live key set mid-iteration would throw ConcurrentModificationException.
		for (int j = 0; j < notfound.size(); j++) {
			mapSelectedChromosomes.remove(notfound.get(j));
		}
		// Sorts with SortChromosomes so chr2 comes before chr10; the sorted copy then refills the
		// same model.
		Object[] strotedChrom = newmodel.toArray();
		Arrays.sort(strotedChrom, new SortChromosomes());
		newmodel.clear();
		for (int j = 0; j < strotedChrom.length; j++) {
			newmodel.addElement(strotedChrom[j]);
		}
		// The field now points at a new model; the remove and clear handlers read the field on
		// each event, so they act on this one.
		listboxChromosomeModel = newmodel;
		listboxChromosome.setModel(listboxChromosomeModel);
		// The index chosen here decides which intervals resetIntervalListbox shows; an index past
		// the end, such as 0 on an empty list, leaves nothing selected and the interval view
		// cleared.
		listboxChromosome.setSelectedIndex(position);
		listboxChromosome.validate();
		resetIntervalListbox();
	}

	/**
	 * Adds interval to listbox depending on user selection.
	 * 
	 * @param value
	 */
	public void addIntervalToCurrentModel(String value) {
		// The first real interval replaces the placeholder and re-enables the list.
		if (listboxIntervalsModel.getSize() == 1
				&& listboxIntervalsModel.get(0).equals(dummyEntry)) {
			listboxIntervals.setEnabled(true);
			listboxIntervalsModel.clear();
		}
		// Duplicates are checked against the view, which holds the selected chromosome's
		// intervals; a new value goes into both the view and that chromosome's map list, so a
		// chromosome must be selected and present in the map.
		if (listboxIntervalsModel.indexOf(value) == -1) {
			listboxIntervalsModel.addElement(value);
			String chromosome = (String) listboxChromosome.getSelectedValue();
			mapSelectedChromosomes.get(chromosome).add(value);
		} else {
			JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages
					.getMessage(30051), CGHMessages.getMessage(30006),
					JOptionPane.WARNING_MESSAGE);
			// After the duplicate warning, clicking the add button opens the interval dialog
			// again, provided exactly one chromosome is still selected.
			btnAddInterval.doClick();
		}
	}
	
	protected void loadDefaultValuesFromXML() {
	}

	/**
	 * sets UI to default values
	 */
	public void resetData() {
		// doClick fires the action event even when the radio is already selected, so
		// setEntireChrom(true) runs; it clears and disables only if the panel was last in limited
		// mode.
		radioEntireChrom.setSelected( true);
		radioEntireChrom.doClick();
		comboSpecies.setSelectedItem("H. sapiens");
		// The build list is rebuilt for the chosen species, and its first build becomes selected.
		String[] entries = builder.getAllBuilds((String) comboSpecies.getSelectedItem());
		comboGenomeBuild.setModel(new DefaultComboBoxModel(entries));
	}

	/**
	 * Saves chromosome & interval data into report.
	 * @param report
	 */
	protected boolean saveReportData(CytoReport report) {
		CytoReport.Chromosome chromosome = null;
		Object[] intervals = null;
		
		// The report's chromosomes are replaced wholesale by the map, so entire mode, whose map is
		// empty, saves a report with no chromosomes.
		report.removeAllChromosomes();
		
		for (String key : mapSelectedChromosomes.keySet()) {
			boolean found = true;
			chromosome = report.getChromosome(key);
			if (chromosome == null) {
				chromosome = new CytoReport.Chromosome(key);
				found = false;
			}
			chromosome.getIntervals().clear();
			intervals = mapSelectedChromosomes.get(key).toArray();
			for (int j = 0; j < intervals.length; j++){
				// Splits "start - stop" on the hyphen and trims both parts: "100 - 200" gives
				// start "100" and stop "200". This matches the form fillData builds; a string
				// without a hyphen has no arr[1].
				String arr[] = ((String)intervals[j]).split("-");
				CytoReport.Interval interval = new CytoReport.Interval();
				interval.setStart(arr[0].trim());
				interval.setStop(arr[1].trim());
				chromosome.addInterval(interval);
			}
			// Only chromosomes not already in the report are added; an existing one has had its
			// intervals refilled in place.
			if (!found)
				report.addChromosome(chromosome);
		}
		
		ExperimentalConditionCGH experimentalCondition = report.getExperimentalCondition();
		// A missing experimental condition is created so the genome build is always stored; the
		// method returns true on every path that completes.
		if (experimentalCondition == null) {
			experimentalCondition = new ExperimentalConditionCGH();
		}
		experimentalCondition.setGenomeBuild((String) comboGenomeBuild.getSelectedItem());
		report.setExperimentalCondition(experimentalCondition);
		return true;
	}

	/**
	 * Populates data into UI from report object.
	 * @param report
	 */
	public void fillData(CytoReport report) {
		String selectedGenomeBuild = report.getExperimentalCondition().getGenomeBuild();
		
		// The species is derived from the saved build, then that species' builds are loaded and
		// the saved build selected, so chromosomesList below matches the report's build.
		comboSpecies.setSelectedItem(builder.getSpecieName(selectedGenomeBuild));
		String[] entries = builder.getAllBuilds((String) comboSpecies.getSelectedItem());
		comboGenomeBuild.setModel(new DefaultComboBoxModel(entries));

		comboGenomeBuild.setSelectedItem(selectedGenomeBuild);
		this.chromosomesList = getAllChromosomes();
		mapSelectedChromosomes.clear();
		ArrayList stringIntervals = null;
		String[] chrList = report.getChromosomeNames();
		// The mode follows the report: any chromosome means limited mode, none means entire mode.
		// The click runs setEntireChrom, which clears the map on a mode change, so the map is
		// filled only after it.
		if(chrList.length>0){
			radiolimitedChrom.doClick();
		}
		else{
			radioEntireChrom.doClick();
		}
		for (int i=0;i<chrList.length;i++) {
			stringIntervals = new ArrayList();
			Collection intervalList = report.getChromosome(chrList[i]).getIntervals();
			for(Iterator it=intervalList.iterator();it.hasNext();)
			{
				CytoReport.Interval interval = (CytoReport.Interval) it.next();
				// Written as "start - stop", the form saveReportData splits on the hyphen.
				String text = interval.getStart() + " - " + interval.getStop();
				stringIntervals.add(text);
			} 
			mapSelectedChromosomes.put(chrList[i], stringIntervals);
		}
		// Chromosomes the selected build lacks are reported and dropped; the first remaining
		// chromosome is selected and its intervals shown.
		updateChoromosomeListbox(mapSelectedChromosomes.keySet(),0);
	}
	
	public boolean checkBeforeSave() {
		// Limited mode with no chromosome is rejected: the tab pane is switched to index 2 and an
		// error is shown, and false stops the save.
		if(radiolimitedChrom.isSelected() && mapSelectedChromosomes.isEmpty()){
			desEditdlg.tabPane.setSelectedIndex(2);
			JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages
					.getMessage(30052),
					CGHMessages.getMessage(30006),
					JOptionPane.ERROR_MESSAGE);
			return false;
		}
		return true;
	}


	/**
	 * Orders chromosome names case-insensitively: two "chr" names with positive numbers compare
	 * numerically, numbered names come before unnumbered ones, and anything else compares as
	 * lowercase strings. Examples: chr2 before chr10, chr22 before chrX, chrX before chrY.
	 */
	public static class SortChromosomes implements Comparator {
		public int compare(Object obj1, Object obj2) {
			if ((obj1 instanceof String) && (obj2 instanceof String)) {
				String obj_1 = ((String) obj1).toLowerCase();
				String obj_2 = ((String) obj2).toLowerCase();
				if (!obj_1.startsWith("chr") || !obj_2.startsWith("chr")) {
					// if either name lacks the "chr" prefix, compare as plain
					// strings
					return obj_1.compareTo(obj_2);
				}
				try {
					// Both names start with "chr" at this point, so this strips exactly that
					// prefix.
					obj_1 = obj_1.substring(3);
					obj_2 = obj_2.substring(3);
				} catch (Exception e) {
					objLogger.fatal("Chromosome name found incomplete while comparing");
					return obj_1.compareTo(obj_2);
				}
				int num1, num2;
				// non-numeric names are treated as 0
				try {
					num1 = Integer.parseInt(obj_1);
				} catch (NumberFormatException nfe) {
					// "chr0" also parses to 0 and so sorts among the unnumbered names.
					num1 = 0;
				}
				try {
					num2 = Integer.parseInt(obj_2);
				} catch (NumberFormatException nfe) {
					num2 = 0;
				}
				// if chromosome name is numbers only then they are compared by
				// their integer value
				if (num1 != 0 && num2 != 0 && (num1 != num2)) {
					return (num1 > num2?1:-1);
				}
				if (num1 == 0 && num2 != 0) {
					// non-numeric names sort after numeric ones
					return 1;
				}
				if (num1 != 0 && num2 == 0) {
					// numeric names sort before non-numeric ones
					return -1;
				}
				if (num1 == 0 && num2 == 0) {
					// neither is numeric: compare as strings
					return obj_1.compareTo(obj_2);
				}
			}
			// Reached for non-String arguments and for equal numbers written differently, such as
			// chr01 and chr1.
			return 0;
		}
	}
}
