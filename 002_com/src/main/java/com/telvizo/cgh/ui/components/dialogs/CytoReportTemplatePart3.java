/*
 * Builds the report-template step where the user picks which views (genome, chromosome, gene, CGH
 * table and SNP table), table columns, chromosomes, genomic regions and chart data a cyto report
 * includes, and exposes those choices through getters. The constructor lays out the sub-panels,
 * copies the saved LiteCytoReportTemplate into the widgets with fillData, and only then attaches
 * listeners in setupListeners. fillData and the listeners call the same enable and select helpers,
 * because setSelected fires no action events and dependent controls would otherwise be left out of
 * step. validateInputs shows a dialog for the first rule that fails and returns false, or returns
 * true when every check passes.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.LiteCytoReportTemplate;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.ui.components.CGHPanel;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.Util;
import com.jidesoft.swing.JideTitledBorder;
import com.jidesoft.swing.MultilineLabel;

import de.centigrade.bizlaf.BizLafControl;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.apache.log4j.Logger;
import com.telvizo.cgh.ui.CYTOMessageKeys;

/**
 * Templates whose name contains "Single Cell Cyto Report Template - CGH v1" get most view controls
 * disabled by the panel builders and by the end of the constructor. The name is read from the
 * template before any builder runs, so a null name would fail on the first contains call.
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class CytoReportTemplatePart3 extends JPanel {

	private static Logger objLogger = Logger
			.getLogger(CytoReportTemplatePart3.class.getName());

	// Upper bound that validateInputs applies to both annotation count fields. A count is accepted
	// only when it parses as an int from 1 to 10000, so "10000" passes while "10001" or "0" shows
	// an error.
	private static int MAX_ANNOTAIONS_COUNT = 10000;

	// Cap on genomicRegionList applied by the file import: once the list holds 50 entries, the
	// import stops reading and reports the limit.
	private static int NO_OF_GENOMIC_LOCATIONS = 50;

	private static final long serialVersionUID = 8794511140440938770L;

	// Views
	private JCheckBox genomeView = new JCheckBox(
			CGHMessages.getMessage(80046));
	private JCheckBox tableView = new JCheckBox(
			CGHMessages.getMessage(80047));
	private JCheckBox snptableView = new JCheckBox(CGHMessages.getMessage(80271));
	// Has no text of its own. chrViewLabel beside it carries the heading so the heading can wrap
	// over several lines, and both sit in the 135-pixel-wide cell that createChrViewPanel builds.
	private JCheckBox chromosomeView = new JCheckBox();
	private MultilineLabel chrViewLabel = new MultilineLabel(CGHMessages.getMessage(CYTOMessageKeys.CT_STEP2_CHROMOSOME_VIEW_MULTILINE_LABEL));
	private JCheckBox geneView = new JCheckBox(CGHMessages.getMessage(80148));

	// CGH Table View Checkboxes
	private JCheckBox chromosome = new JCheckBox(CGHMessages.getMessage(80049));
	private JCheckBox startStop = new JCheckBox(
			CGHMessages.getMessage(CYTOMessageKeys.START_STOP));
	private JCheckBox size = new JCheckBox(CGHMessages.getMessage(CYTOMessageKeys.SIZE));
	private JCheckBox cytoband = new JCheckBox(
			CGHMessages.getMessage(80050));
	private JCheckBox noOfProbes = new JCheckBox(
			CGHMessages.getMessage(80051));
	private JCheckBox ampDel = new JCheckBox(CGHMessages.getMessage(80052));
	private JCheckBox pValue = new JCheckBox(CGHMessages.getMessage(80053));
	private JCheckBox minMaxAberrations = new JCheckBox(
			CGHMessages.getMessage(CYTOMessageKeys.CT_STEP2_MIN_MAX_OPTION));
	private JCheckBox annotations = new JCheckBox(
			CGHMessages.getMessage(80054));
	private JLabel annotationsCountLbl = new JLabel(
			CGHMessages.getMessage(80302));
	// Free text that validateInputs and getAnnotationsCount parse as an int. Its enable state
	// follows the annotations box, the table helper also disables it while the CGH table is off,
	// and fillData fills it from the template's gene-name count.
	private JTextField annotationsCount = new JTextField();
	private JCheckBox classification = new JCheckBox(
			CGHMessages.getMessage(CYTOMessageKeys.CLASSIFICATION));
	private JCheckBox showSnpPaneGenomeView = new JCheckBox(
			CGHMessages.getMessage(CYTOMessageKeys.CT_STEP3_IS_SHOW_SNP_PANE));
	private JCheckBox showSnpPaneChrView = new JCheckBox(
			CGHMessages.getMessage(CYTOMessageKeys.CT_STEP3_IS_SHOW_SNP_PANE));
	private JCheckBox showSnpPaneGeneView = new JCheckBox(
			CGHMessages.getMessage(CYTOMessageKeys.CT_STEP3_IS_SHOW_SNP_PANE));

	// CGH Table View Select and Deselect Checkboxes
	private JCheckBox selectAllColumns = new JCheckBox(
			CGHMessages.getMessage(80055));
	private JCheckBox deSelectAllColumns = new JCheckBox(
			CGHMessages.getMessage(80056));

	// SNP Table View Checkboxes
	private JCheckBox snp_chromosome = new JCheckBox(
			CGHMessages.getMessage(80049));
	private JCheckBox snp_startStop = new JCheckBox(
			CGHMessages.getMessage(CYTOMessageKeys.START_STOP));
	private JCheckBox snp_size = new JCheckBox(CGHMessages.getMessage(CYTOMessageKeys.SIZE));
	private JCheckBox snp_cytoband = new JCheckBox(
			CGHMessages.getMessage(80050));
	private JCheckBox snp_noOfProbes = new JCheckBox(
			CGHMessages.getMessage(80051));
	private JCheckBox snp_pValue = new JCheckBox(CGHMessages.getMessage(80609));
	private JCheckBox snp_minMax = new JCheckBox(CGHMessages.getMessage(CYTOMessageKeys.CT_STEP2_MIN_MAX_OPTION));
	private JCheckBox snp_annotations = new JCheckBox(
			CGHMessages.getMessage(80054));
	private JLabel snp_annotationsCountLbl = new JLabel(
			CGHMessages.getMessage(80302));
	// SNP counterpart of annotationsCount. validateInputs applies the same 1 to 10000 range check
	// to it, and its enable state follows snp_annotations.
	private JTextField snp_annotationsCount = new JTextField();
	private JCheckBox snp_classification = new JCheckBox(
			CGHMessages.getMessage(CYTOMessageKeys.CLASSIFICATION));

	// SNP Table View Select and Deselect Checkboxes
	private JCheckBox snp_selectAllColumns = new JCheckBox(
			CGHMessages.getMessage(80055));
	private JCheckBox snp_deSelectAllColumns = new JCheckBox(
			CGHMessages.getMessage(80056));


	// Chromosome View
	private JCheckBox hideChromosomeY = new JCheckBox(
			CGHMessages.getMessage(80057));
	private JCheckBox showAllChromosomes = new JCheckBox(
			CGHMessages.getMessage(80059));
	private JCheckBox showAllChromosomesWithAberrations = new JCheckBox(
			CGHMessages.getMessage(80060));
	private JCheckBox arrangeOption = new JCheckBox(CGHMessages.getMessage(80061));
	// Starts ticked, so nested intervals stay on unless the template turns them off. fillData
	// overwrites it only when the chromosome view or the table view is on.
	private JCheckBox showNestedIntervals = new JCheckBox(
			CGHMessages.getMessage(80062), true);

	
	private JCheckBox chromosomeX = new JCheckBox(
			CGHMessages.getMessage(80063));
	private JCheckBox chromosomeY = new JCheckBox(
			CGHMessages.getMessage(80064));
	// Holds chromosomes 1 to 22 at indices 0 to 21, with X and Y kept in separate fields. The
	// boxes are created in createViewSettingsViewPanel, so the constructor must build that panel
	// before fillData and setupListeners loop over the array.
	private JCheckBox[] chromosomes = new JCheckBox[22];

	// Paired with loadTracks in a ButtonGroup built by createGeneViewPanel. validateInputs
	// requires one of the two whenever the gene view is ticked.
	private JRadioButton showAllAberrationsInGeneView = new JRadioButton(
			CGHMessages.getMessage(80145));
	private JRadioButton loadTracks = new JRadioButton(CGHMessages.getMessage(80146));
	// Opens a file chooser, and readTrackFile reads the chosen file into tracksStrs. Its enable
	// state follows loadTracks.
	private JButton chooseTrackFile = new JButton(CGHMessages.getMessage(80147));
	private JTextField trackFilePath = new JTextField("");
	// Track lines as "field0:field1-field2" strings, either from readTrackFile or from the list
	// stored in the template. getTrackStrings hands this list out as it is.
	private List<String> tracksStrs = null;
	// Name of the chosen track. It is first taken from the template and is then updated by the
	// tracksCombo item listener whenever the combo has a non-null selection.
	private String trackName = null;
	
	// fillTracksData fills it with the workspace's track names. It starts disabled and is enabled
	// only when track loading is chosen.
	private JComboBox tracksCombo = new JComboBox();


	// all the orientations
	private String[] perPageOptions = { "1", "2", "4" };
	private JRadioButton showGenomeViewHorizontal = new JRadioButton(CGHMessages.getMessage("HORIZONTAL"));
	private JRadioButton showGenomeViewVertical = new JRadioButton(CGHMessages.getMessage("VERTICAL"));
	private JRadioButton showChrViewHorizontal = new JRadioButton(CGHMessages.getMessage("HORIZONTAL"));
	private JRadioButton showChrViewVertical = new JRadioButton(CGHMessages.getMessage("VERTICAL"));
	private JRadioButton showGeneViewHorizontal = new JRadioButton(CGHMessages.getMessage("HORIZONTAL"));
	private JRadioButton showGeneViewVertical = new JRadioButton(CGHMessages.getMessage("VERTICAL"));
	// Both per-page combos start with "1", "2" and "4". Listeners and fillData remove and append
	// entries as strings: ticking arrangeOption leaves only "1", and unticking it with
	// side-by-side plots off appends "2" and then "4" again.
	private JComboBox showChrViewImagesPerPage = new JComboBox(perPageOptions);
	private JComboBox showGeneViewImagesPerPage = new JComboBox(perPageOptions);
	// Usable only while the matching SNP pane box is ticked. While it is ticked, its listener and
	// fillData take "4" out of the chromosome view's per-page choices.
	private JCheckBox showChrViewSidebySidePlots = new JCheckBox(CGHMessages.getMessage(CYTOMessageKeys.DISPLAY_CGH_SNP_PLOT_SIDE_BY_SIDE));
	private JCheckBox showGeneViewSidebySidePlots = new JCheckBox(CGHMessages.getMessage(CYTOMessageKeys.DISPLAY_CGH_SNP_PLOT_SIDE_BY_SIDE));

	// Saved track name from the template. fillTracksData reapplies it each time the combo is
	// refilled, so the earlier choice survives the refill.
	private String selectedItem = null;
	// Set first in the constructor, because every panel builder, and the end of the constructor,
	// checks it for the single-cell template text.
	private String cytoReportTemplateName = null;

	// Choices for the region chromosome combo. Region strings take this "ChrN" form, and
	// ChrStartStopComparator drops the first three characters to get the number.
	private String[] chrList = { "Chr1", "Chr2", "Chr3",
		"Chr4", "Chr5", "Chr6", "Chr7", "Chr8", "Chr9", "Chr10",
		"Chr11", "Chr12", "Chr13", "Chr14", "Chr15", "Chr16",
		"Chr17", "Chr18", "Chr19", "Chr20", "Chr21", "Chr22",
		"ChrX", "ChrY" };
	
	// A field rather than a local variable because the import listener uses it as the parent of
	// its file dialog. createGeneViewPanel fills it, so that builder must run only once.
	JPanel geneViewPanel = new JPanel(new BorderLayout());
	private JTextField start = new JTextField();
	private JTextField stop = new JTextField();
	private JButton btnAdd=new JButton(" "+CGHMessages.getMessage(80020)+" ");
	private JButton btnClear = new JButton(CGHMessages.getMessage(80492));
	private JLabel lblStart = new JLabel(CGHMessages.getMessage(CYTOMessageKeys.START));
	private JLabel lblStop = new JLabel(CGHMessages.getMessage(CYTOMessageKeys.STOP));
	private JLabel lblChromsome = new JLabel(CGHMessages.getMessage(80049));
	private  JComboBox combChrList = new JComboBox(chrList);
	// Reassigned to each new region checkbox in addNewlyAddedItemIntoPanel, so after a redraw it
	// refers only to the last box created.
	private JCheckBox selectBox = new JCheckBox();
	private JButton btnEdit = new JButton(CGHMessages.getMessage(80229));
	private JButton btnDelete = new JButton(CGHMessages.getMessage(CYTOMessageKeys.DELETE));
	private JButton btnImport = new JButton(CGHMessages.getMessage(6129));
	// Texts of the region checkboxes currently ticked, kept up to date by their item listeners.
	// Edit needs exactly one entry and uses entry 0; Delete removes every entry.
	private List<String> selectedGenomicRegion = new ArrayList<String>();
	// Master switch for the region section. When it is unticked, enableAllGenomicRegionViewOptions
	// disables the inputs and buttons; while it is ticked, validateInputs demands at least one
	// listed region.
	public JCheckBox showGenomicRegion = new JCheckBox("Plot images for below "+CGHMessages.getMessage(CYTOMessageKeys.CT_GENOMIC_REGION_SECTION_TITLE));
	// True from an Edit click until the next successful Add. That Add first drops the old entry,
	// selectedGenomicRegion.get(0), then adds the new one and restores the Add caption.
	private boolean isEditStartStop=false;
	// Region strings in "ChrN:start-stop" form. addNewlyAddedItemIntoPanel sorts the list in place
	// on each redraw, and both the manual Add and the import check it for exact duplicates.
	public List<String> genomicRegionList =new ArrayList<String>();
	// Created by createViewForGenomicRegions with a three-column GridLayout. It must exist before
	// fillData runs, because fillData redraws it from the template's regions.
	private  JPanel genomicRegionPanel = null;

	//TriagingPreferences
	private JCheckBox useTriagePref = new JCheckBox(CGHMessages.getMessage(CYTOMessageKeys.USE_TRIAGE_VIEW_PREF)); 
	// Grouped with colorByIntervalType. fillData ticks exactly one of the two from
	// isColorByIntervalType, and both are disabled while useTriagePref is ticked.
	private JRadioButton colorBySample = new JRadioButton(CGHMessages.getMessage(CYTOMessageKeys.COLOR_BY_SAMPLE));
	private JRadioButton colorByIntervalType = new JRadioButton(CGHMessages.getMessage(CYTOMessageKeys.COLOR_BY_INTERVAL_TYPE));
	// Three rows by six columns of chart-data boxes, created in the constructor. The preferences
	// panel places row 2 in all six columns but rows 0 and 1 only in columns 0 to 4, while
	// fillData and getChartDataVisibility still read and write all eighteen boxes.
	private JCheckBox[][] chartDataCheckBoxes = new JCheckBox[3][6];
	
	// Builds the genome view row: the bold genomeView box on the left, and in the centre the
	// orientation radio pair and the SNP pane box. The radios are grouped, so ticking one unticks
	// the other.
	private JComponent createGenomeViewPanel() {
		final JPanel orientationPanel = new JPanel();

		final JPanel gnvPanel = new JPanel(new BorderLayout());
		
		gnvPanel.setBackground(CytoReportTemplatePart1.BACKGROUND_COLOR);
		gnvPanel.setBorder(new JideTitledBorder(CytoReportTemplatePart1.LINE_BORDER ,""));

		orientationPanel.setLayout(new GridBagLayout());
		orientationPanel.setOpaque(false);
		orientationPanel.add(new JLabel(CGHMessages.getMessage("ORIENTATION") + ":"), new GridBagConstraints(
				0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(2, 2, 0, 0), 0, 0));
		orientationPanel.add(showGenomeViewVertical, new GridBagConstraints(
				1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(2, 4, 0, 0),0, 0));
		orientationPanel.add(showGenomeViewHorizontal, new GridBagConstraints(
				2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(2, 8, 0, 0), 0, 0));

		orientationPanel.add(showSnpPaneGenomeView, new GridBagConstraints(
				3, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(2, 50, 0, 0), 0, 0));
		ButtonGroup GVOrientationGrp = new ButtonGroup();
		GVOrientationGrp.add(showGenomeViewVertical);
		GVOrientationGrp.add(showGenomeViewHorizontal);

		// Same fixed width as the gene view box and the chromosome view cell, so the three view
		// rows line up.
		genomeView.setPreferredSize(new Dimension(135, 25));

		gnvPanel.add(genomeView, BorderLayout.WEST);
		gnvPanel.add(orientationPanel, BorderLayout.CENTER);
		// For the single-cell template the view is locked: the box and every direct child of the
		// orientation panel are disabled. That covers the label, the radios and the SNP pane box,
		// because none of them is nested deeper.
		if(cytoReportTemplateName.contains("Single Cell Cyto Report Template - CGH v1")){
			genomeView.setEnabled(false);
			Component[] c =orientationPanel.getComponents();
			for(Component com:c){
				com.setEnabled(false);
			}
		}
		return gnvPanel;
	}

	// Builds the chromosome view row. The untitled box and its multiline label sit on the left; a
	// grid on the right holds the orientation radios on row 0, the SNP pane and side-by-side boxes
	// on row 1, and the images-per-page chooser on row 3.
	private JComponent createChrViewPanel() {
		final JPanel orientationPanel = new JPanel();
		final JPanel viewPanelContainer = new JPanel(new BorderLayout());

		viewPanelContainer.setBackground(CytoReportTemplatePart1.BACKGROUND_COLOR);
		viewPanelContainer.setBorder(new JideTitledBorder(CytoReportTemplatePart1.LINE_BORDER,""));

		orientationPanel.setLayout(new GridBagLayout());
		orientationPanel.setOpaque(false);
		orientationPanel.add(new JLabel(CGHMessages.getMessage("ORIENTATION") + ":"), new GridBagConstraints(0, 0, 1, 1,
				0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(2, 2, 0, 0), 0, 0));
		orientationPanel.add(showChrViewVertical, new GridBagConstraints(1, 0, 1, 1,
				0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(2, 4, 0, 0),0 , 0));
		orientationPanel.add(showChrViewHorizontal, new GridBagConstraints(2, 0, 1, 1,
				0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(2, 8, 0, 0), 0, 0));
				
		orientationPanel.add(showSnpPaneChrView, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 2, 0, 5), 0, 0));

		orientationPanel.add(showChrViewSidebySidePlots, new GridBagConstraints( 2, 1, 3, 1,
				1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(3, 2, 0, 5), 0, 0));


		// The images-per-page row is a label, the combo and another label. As a nested panel, its
		// children are not reached by the single-cell loop over orientationPanel, so that branch
		// disables them separately.
		JPanel perPagePanel = new JPanel(new FlowLayout(FlowLayout.LEADING));
		perPagePanel.setOpaque(false);
		perPagePanel.add(new JLabel(CGHMessages.getMessage(5008)));
		perPagePanel.add(showChrViewImagesPerPage);
		perPagePanel.add(new JLabel(CGHMessages.getMessage(32194)));
		orientationPanel.add(perPagePanel, new GridBagConstraints(0, 3, 3, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
		ButtonGroup CVOrientationGrp = new ButtonGroup();
		CVOrientationGrp.add(showChrViewVertical);
		CVOrientationGrp.add(showChrViewHorizontal);


		JPanel chrViewPanel = new JPanel(new GridBagLayout());
		chrViewPanel.setOpaque(false);
		chrViewPanel.add(chromosomeView, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
						0, 0, 0), 0, 0));
		chrViewPanel.add(chrViewLabel, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
						4, 0, 0), 0, 0));
		chrViewPanel.setPreferredSize(new Dimension(135, 25));

		viewPanelContainer.add(chrViewPanel, BorderLayout.WEST);
		viewPanelContainer.add(orientationPanel, BorderLayout.CENTER);
		
		// For the single-cell template this disables the box, its label, the per-page children and
		// each direct child of the orientation panel.
		if(cytoReportTemplateName.contains("Single Cell Cyto Report Template - CGH v1")){
			chromosomeView.setEnabled(false);
			chrViewLabel.setEnabled(false);
			Component[]comp = perPagePanel.getComponents();
			for(Component c:comp)
				c.setEnabled(false);
			Component[] c =orientationPanel.getComponents();
			for(Component com:c){
				com.setEnabled(false);
			}	
		}
		
		return viewPanelContainer;
	}

	// Builds the gene view row into the geneViewPanel field. It adds the same orientation, SNP
	// pane, side-by-side and per-page controls as the chromosome row, plus a row that chooses
	// between all aberrations and a track from tracksCombo.
	private JComponent createGeneViewPanel() {
		final JPanel orientationPanel = new JPanel();

		geneViewPanel.setBackground(CytoReportTemplatePart1.BACKGROUND_COLOR);
		geneViewPanel.setBorder(new JideTitledBorder(CytoReportTemplatePart1.LINE_BORDER,""));
		orientationPanel.setLayout(new GridBagLayout());
		orientationPanel.setOpaque(false);
		orientationPanel.add(new JLabel(CGHMessages.getMessage("ORIENTATION") + ":"), new GridBagConstraints(0, 0, 1, 1,
				0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(2, 2, 0, 5), 0, 0));
		orientationPanel.add(showGeneViewVertical, new GridBagConstraints(1, 0, 1, 1,
				0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(2, 4, 0, 0), 0, 0));
		orientationPanel.add(showGeneViewHorizontal, new GridBagConstraints(2, 0, 1, 1,
				0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(2, 8, 0, 0), 0, 0));
		
		//add snp and show per row panel here
		orientationPanel.add(showSnpPaneGeneView, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 2, 0, 5), 0, 0));

		orientationPanel.add(showGeneViewSidebySidePlots, new GridBagConstraints( 2, 1, 1, 1,
				1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(3, 2, 0, 5), 0, 0));		

		JPanel perPagePanel = new JPanel(new FlowLayout(FlowLayout.LEADING));
		perPagePanel.setOpaque(false);
		perPagePanel.add(new JLabel(CGHMessages.getMessage(5008)));
		perPagePanel.add(showGeneViewImagesPerPage);
		perPagePanel.add(new JLabel(CGHMessages.getMessage(32194)));
		orientationPanel.add(perPagePanel, new GridBagConstraints(0, 3, 3, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5),0, 0));
		
		JPanel geneViewOptionsPanel = new JPanel(new GridBagLayout());
		geneViewOptionsPanel.setOpaque(false);
		geneViewOptionsPanel.add(showAllAberrationsInGeneView, new GridBagConstraints(0, 0, 1,
				1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 0), 0, 0));
		geneViewOptionsPanel.add(loadTracks, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
						20, 0, 0), 0, 0));
		geneViewOptionsPanel.add(tracksCombo, new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 5, 0, 15), 0, 0));

		orientationPanel.add(geneViewOptionsPanel, new GridBagConstraints(0, 4, 3, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0), 0, 0));
		ButtonGroup GVOrientationGrp = new ButtonGroup();
		GVOrientationGrp.add(showGeneViewVertical);
		GVOrientationGrp.add(showGeneViewHorizontal);

		// Only one of "all aberrations" and "load tracks" can be ticked. enableAllGeneViewOptions
		// ticks the first when neither is ticked, and validateInputs rejects a gene view with
		// neither.
		ButtonGroup GVTrackGrp = new ButtonGroup();
		GVTrackGrp.add(showAllAberrationsInGeneView);
		GVTrackGrp.add(loadTracks);

		geneView.setPreferredSize(new Dimension(135, 25));

		geneViewPanel.add(geneView, BorderLayout.WEST);
		geneViewPanel.add(orientationPanel, BorderLayout.CENTER);
		// The track combo starts disabled. fillTracksData enables it when track loading is chosen,
		// and the all-aberrations listener disables it again.
		tracksCombo.setEnabled(false);
		
		// The nested panel geneViewOptionsPanel and the per-page panel are disabled one by one, because
		// disabling orientationPanel does not reach their children.
		if(cytoReportTemplateName.contains("Single Cell Cyto Report Template - CGH v1")){
			geneView.setEnabled(false);
			Component[]comp = perPagePanel.getComponents();
			for(Component c:comp)
				c.setEnabled(false);
			
			Component []com2 = geneViewOptionsPanel.getComponents();
			for(Component c1:com2)
				c1.setEnabled(false);
			
			Component[] c =orientationPanel.getComponents();
			for(Component com:c){
				com.setEnabled(false);
			}
			
		}

		return geneViewPanel;
	}

	// Builds the CGH table block. The bold tableView box and the select-all and deselect-all pair
	// form the header row; the column grid from getTableColumnPanel spans both columns below it,
	// indented 20 pixels.
	private JComponent createCGHTableViewPanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBackground(CytoReportTemplatePart1.BACKGROUND_COLOR);
		panel.setBorder(new JideTitledBorder(
				CytoReportTemplatePart1.LINE_BORDER,""));

		JPanel selRow = getTableColumnPanel();

		CGHPanel selectPanel = 	CGHPanel.createNewPanel();
		selectPanel.setOpaque(false);
		selectPanel.add(selectAllColumns);
		selectPanel.add(deSelectAllColumns);

		
		panel.add(tableView, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
						3, 0, 5), 0, 0));
		panel.add(selectPanel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0,
						3, 0, 5), 0, 0));
		panel.add(selRow, new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 20, 0, 5), 0, 0));

		return panel;
	}
	
	// Same layout as the CGH table block, using the SNP column boxes from getSnpTableColumPanel
	// and their own select-all and deselect-all pair.
	private JComponent createSNPTableViewPanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBackground(CytoReportTemplatePart1.BACKGROUND_COLOR);
		panel.setBorder(new JideTitledBorder(CytoReportTemplatePart1.LINE_BORDER, ""));

		JPanel selRow = getSnpTableColumPanel();

		CGHPanel selectPanel = 	CGHPanel.createNewPanel();
		selectPanel.setOpaque(false);
		selectPanel.add(snp_selectAllColumns);
		selectPanel.add(snp_deSelectAllColumns);

		panel.add(snptableView, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
						3, 0, 5), 0, 0));
		panel.add(selectPanel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0,
						3, 0, 5), 0, 0));
		panel.add(selRow, new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 20, 0, 5), 0, 0));

		return panel;
	}

	// Builds the chromosome selection block: show-all, show-with-aberrations and hide-Y on the
	// first row, nested intervals on the second, and a bordered 3 by 8 grid of per-chromosome
	// boxes below. It also creates the 22 autosome boxes that setupListeners and fillData rely on.
	private JComponent createViewSettingsViewPanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBackground(CytoReportTemplatePart1.BACKGROUND_COLOR);
		panel.setBorder(new JideTitledBorder(CytoReportTemplatePart1.LINE_BORDER,
				" "+CGHMessages.getMessage(80066)));

		JPanel chrCheckPanel = new JPanel(new GridBagLayout());
		chrCheckPanel.setBorder(BorderFactory.createTitledBorder(""));

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(2, 0, 2, 20);
		gbc.anchor = GridBagConstraints.WEST;
		String chrName = CGHMessages.getMessage(80065);

		// Each label is message 80065 followed by the number, so i = 1 gives chromosomes[0] that
		// prefix followed by "1".
		for (int i = 1; i < 23; i++) {
			chromosomes[i - 1] = new JCheckBox(chrName + i);
		}

		int loopCount = 0;
		// Fills the grid row by row while count walks from 0 to 23. Counts 0 to 21 place
		// chromosomes 1 to 8 on row 0, 9 to 16 on row 1, and 17 to 22 in columns 0 to 5 of row 2.
		// Count 22 lands at column 6 and gets X; count 23 lands at column 7 and gets Y.
		for (int i = 0, count = 0; i < 3; i++) {
			for (int j = 0; j < 8; j++, count++) {
				gbc.gridx = j;
				gbc.gridy = i;
				if (count < chromosomes.length) {
					chrCheckPanel.add(chromosomes[loopCount++], gbc);

				} else {
					if (j == 6) {
						chrCheckPanel.add(chromosomeX, gbc);
					}
					if (j == 7) {
						chrCheckPanel.add(chromosomeY, gbc);
					}
				}
			}
		}

		panel.add(showAllChromosomes, new GridBagConstraints(0, 0, 1, 1, 0.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(2, 25, 0, 15), 0, 0));
		panel.add(showAllChromosomesWithAberrations, new GridBagConstraints(1,
				0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(2, 5, 0, 15), 0, 0));
		panel.add(hideChromosomeY, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2,
						5, 0, 0), 0, 0));

		panel.add(showNestedIntervals, new GridBagConstraints(0, 1, 2, 1,
				0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(2, 25, 0, 0), 0, 0));

		panel.add(chrCheckPanel, new GridBagConstraints(0, 3, 4, 2, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2,
						25, 0, 15), 0, 0));

		// For the single-cell template, disables the three mode boxes, nested intervals, every
		// per-chromosome box, the region switch and the import button.
		if(cytoReportTemplateName.contains("Single Cell Cyto Report Template - CGH v1")){
			showAllChromosomes.setEnabled(false);
			showAllChromosomesWithAberrations.setEnabled(false);
			hideChromosomeY.setEnabled(false);
			showNestedIntervals.setEnabled(false);
			showGenomicRegion.setEnabled(false);
			btnImport.setEnabled(false);
			Component[] c =chrCheckPanel.getComponents();
			for(Component com:c){
				com.setEnabled(false);
			}	
			
		}
		return panel;
	}

	// Build order matters. The template name is stored before the builders that test it. The chart
	// boxes are created before the chart panel and fillData use them. Every builder runs before
	// fillData, so the chromosome array and the region panel exist. setupListeners follows
	// fillData, so restoring the template triggers none of the listeners.
	public CytoReportTemplatePart3(LiteCytoReportTemplate reportTemplate) {
		this.cytoReportTemplateName = reportTemplate.getName();
		
		JPanel mainPanel = new JPanel(new GridBagLayout());
		BizLafControl.get().setStyle(this,CGHPanel.TOOLBAR_SUB_PANEL);
		
		// Bold version of the default checkbox font, applied to the five view headings.
		Font font = genomeView.getFont().deriveFont(Font.BOLD);

		genomeView.setFont(font);
		tableView.setFont(font);
		chrViewLabel.setFont(font);
		geneView.setFont(font);
		snptableView.setFont(font);
		
		// All eighteen chart boxes are created whether or not the chart panel is shown, because
		// fillData, the triage listener and getChartDataVisibility index every one of them.
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 6; j++) {
				chartDataCheckBoxes[i][j] = new JCheckBox();
			}
		}

		mainPanel.add(createGenomeViewPanel(), new GridBagConstraints(0, 0, 1,
				1, 1.0, 0.0, GridBagConstraints.NORTH,
				GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));

		mainPanel.add(createChrViewPanel(), new GridBagConstraints(0, 1, 1, 1,
				1.0, 0.0, GridBagConstraints.NORTH,
				GridBagConstraints.HORIZONTAL, new Insets(4, 0, 0, 0), 0, 0));

		mainPanel.add(createGeneViewPanel(), new GridBagConstraints(0, 2, 1, 1,
				1.0, 0.0, GridBagConstraints.NORTH,
				GridBagConstraints.HORIZONTAL, new Insets(4, 0, 0, 0), 0, 0));

		mainPanel.add(createCGHTableViewPanel(), new GridBagConstraints(0, 4, 1,
				1, 1.0, 0.0, GridBagConstraints.NORTH,
				GridBagConstraints.HORIZONTAL, new Insets(4, 0, 0, 0), 0, 0));
		
		mainPanel.add(createSNPTableViewPanel(), new GridBagConstraints(0, 5, 1,
				1, 1.0, 0.0, GridBagConstraints.NORTH,
				GridBagConstraints.HORIZONTAL, new Insets(4, 0, 0, 0), 0, 0));
		

		mainPanel.add(createViewSettingsViewPanel(), new GridBagConstraints(0, 6, 1, 1,
				1.0, 0.0, GridBagConstraints.NORTH,
				GridBagConstraints.HORIZONTAL, new Insets(4, 0, 0, 0), 0, 0));
		
		mainPanel.add(createViewForGenomicRegions(), new GridBagConstraints(0, 7, 1, 1,
				1.0, 0.0, GridBagConstraints.NORTH,
				GridBagConstraints.HORIZONTAL, new Insets(4, 0, 0, 0), 0, 0));
		
		mainPanel.add(arrangeOption, new GridBagConstraints(0, 8, 1, 1,
				1.0, 0.0, GridBagConstraints.NORTH,
				GridBagConstraints.HORIZONTAL, new Insets(4, 0, 0, 0), 0, 0));
		
		// A strut with weighty 1.0 takes the spare height, so the blocks above stay packed at the
		// top of the scroll area.
		mainPanel.add(Box.createVerticalStrut(5), new GridBagConstraints(0, 9, 1, 1,
				1.0, 1.0, GridBagConstraints.NORTH,
				GridBagConstraints.HORIZONTAL, new Insets(4, 0, 0, 0), 0, 0));

		// The chart-data panel is added only when the SHOW_REPORT_TEMPLATE_CHART_PREF property is
		// true (default false). Even when the panel is hidden, fillData still sets its boxes and
		// getChartDataVisibility still returns them.
		if(CGHUtil.getProperty("SHOW_REPORT_TEMPLATE_CHART_PREF", false)) {
			mainPanel.add(createChartDataPreferencesPanel(), new GridBagConstraints(0, 10, 1, 1,
					1.0, 1.0, GridBagConstraints.NORTH,
					GridBagConstraints.HORIZONTAL, new Insets(4, 0, 0, 0), 0, 0));
		}
		
		arrangeOption.setBorder(CytoReportTemplatePart1.LINE_BORDER);
		
		// Restores the saved state before any listener exists. Since setSelected fires no action
		// events anyway, fillData calls the same enable helpers the listeners use, so the
		// dependent controls end up in line.
		fillData(reportTemplate);
		setupListeners();
		 
		// With no horizontal scrollbar, the content is laid out to the viewport width and scrolls
		// only vertically.
		JScrollPane comp = new JScrollPane(mainPanel,JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		comp.setBorder(null);

		setLayout(new BorderLayout());
		add(comp, BorderLayout.CENTER);
		
		// For the single-cell template, the SNP table switch is disabled last, after fillData has
		// set its tick state.
		if(cytoReportTemplateName.contains("Single Cell Cyto Report Template - CGH v1")){
			snptableView.setEnabled(false);
		}
	}

	// Builds the chart-data preferences block: the triage-preference box on top, a row with the
	// interval-type and sample colour radios, then a grid of six column headers and three labelled
	// rows of checkboxes. Box [i][j] sits in grid row i+1 and grid column j+1.
	private JComponent createChartDataPreferencesPanel() {
		JPanel colorPanel = new JPanel(new GridBagLayout());
		colorPanel.setOpaque(false);
		colorPanel.add(colorByIntervalType, new GridBagConstraints(0, 0, 1, 1,
				0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(2, 6, 2, 0), 0, 0));
		colorPanel.add(colorBySample, new GridBagConstraints(1, 0, 1, 1,
				0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(2, 10, 2, 0),0, 0));
		
		ButtonGroup colorGroup = new ButtonGroup();
		colorGroup.add(colorBySample);
		colorGroup.add(colorByIntervalType);
		
		JLabel colorLabel = new JLabel(CGHMessages.getMessage(CYTOMessageKeys.COLOR_CHART_DATA_BY));
		colorLabel.setFont(colorLabel.getFont().deriveFont(Font.BOLD));
		
		JPanel colorRow = new JPanel(new FlowLayout(FlowLayout.LEADING));
		colorRow.setOpaque(false);
		colorRow.add(colorLabel);
		colorRow.add(colorPanel);
		
		JPanel chartsPanel = new JPanel(new GridBagLayout());
		chartsPanel.setBorder(BorderFactory.createTitledBorder(""));
		chartsPanel.setOpaque(false);
		chartsPanel.add(new JLabel(CGHMessages.getMessage(CYTOMessageKeys.CGH_PROBES)), new GridBagConstraints(1, 0, 1, 1,
				0.14, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		chartsPanel.add(new JLabel(CGHMessages.getMessage(6035)), new GridBagConstraints(2, 0, 1, 1,
				0.14, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		chartsPanel.add(new JLabel(CGHMessages.getMessage(CYTOMessageKeys.SNP_PROBES)), new GridBagConstraints(3, 0, 1, 1,
				0.14, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		chartsPanel.add(new JLabel(CGHMessages.getMessage(31628)), new GridBagConstraints(4, 0, 1, 1,
				0.14, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		chartsPanel.add(new JLabel(CGHMessages.getMessage(6137)), new GridBagConstraints(5, 0, 1, 1,
				0.14, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		chartsPanel.add(new JLabel(CGHMessages.getMessage(CYTOMessageKeys.LOG_RATIO_ERROR_ENVELOPE)), new GridBagConstraints(6, 0, 1, 1,
				0.14, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		// Row labels reuse the genome view heading message for row 0 and the gene view heading
		// message for row 2, with message 80048 for row 1.
		chartsPanel.add(new JLabel(CGHMessages.getMessage(80046)), new GridBagConstraints(0, 1, 1, 1,
				0.14, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
		chartsPanel.add(chartDataCheckBoxes[0][0], new GridBagConstraints(1, 1, 1, 1,
				0.14, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
		chartsPanel.add(chartDataCheckBoxes[0][1], new GridBagConstraints(2, 1, 1, 1,
				0.14, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
		chartsPanel.add(chartDataCheckBoxes[0][2], new GridBagConstraints(3, 1, 1, 1,
				0.14, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
		chartsPanel.add(chartDataCheckBoxes[0][3], new GridBagConstraints(4, 1, 1, 1,
				0.14, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
		chartsPanel.add(chartDataCheckBoxes[0][4], new GridBagConstraints(5, 1, 1, 1,
				0.14, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
		chartsPanel.add(new JLabel(CGHMessages.getMessage(80048)), new GridBagConstraints(0, 2, 1, 1,
				0.14, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
		chartsPanel.add(chartDataCheckBoxes[1][0], new GridBagConstraints(1, 2, 1, 1,
				0.14, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
		chartsPanel.add(chartDataCheckBoxes[1][1], new GridBagConstraints(2, 2, 1, 1,
				0.14, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
		chartsPanel.add(chartDataCheckBoxes[1][2], new GridBagConstraints(3, 2, 1, 1,
				0.14, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
		chartsPanel.add(chartDataCheckBoxes[1][3], new GridBagConstraints(4, 2, 1, 1,
				0.14, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
		chartsPanel.add(chartDataCheckBoxes[1][4], new GridBagConstraints(5, 2, 1, 1,
				0.14, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
		chartsPanel.add(new JLabel(CGHMessages.getMessage(80148)), new GridBagConstraints(0, 3, 1, 1,
				0.14, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 10, 0), 0, 0));
		chartsPanel.add(chartDataCheckBoxes[2][0], new GridBagConstraints(1, 3, 1, 1,
				0.14, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
		chartsPanel.add(chartDataCheckBoxes[2][1], new GridBagConstraints(2, 3, 1, 1,
				0.14, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
		chartsPanel.add(chartDataCheckBoxes[2][2], new GridBagConstraints(3, 3, 1, 1,
				0.14, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
		chartsPanel.add(chartDataCheckBoxes[2][3], new GridBagConstraints(4, 3, 1, 1,
				0.14, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
		chartsPanel.add(chartDataCheckBoxes[2][4], new GridBagConstraints(5, 3, 1, 1,
				0.14, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
		// Only row 2 gets a box in the sixth column, under the log-ratio error envelope header;
		// [0][5] and [1][5] are never placed in the panel.
		chartsPanel.add(chartDataCheckBoxes[2][5], new GridBagConstraints(6, 3, 1, 1,
				0.14, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));

		final JPanel chartDataPanelContainer = new JPanel(new GridBagLayout());
		chartDataPanelContainer.setBackground(CytoReportTemplatePart1.BACKGROUND_COLOR);
		chartDataPanelContainer.setBorder(new JideTitledBorder(CytoReportTemplatePart1.LINE_BORDER,
				CGHMessages.getMessage(CYTOMessageKeys.CHART_DATA_PREFERENCES)));
		// While useTriagePref is ticked, its listener disables the colour radios and all chart
		// boxes. Their ticks are kept but cannot be edited.
		chartDataPanelContainer.add(useTriagePref, new GridBagConstraints(0, 0, 1, 1,
				1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 0, 5, 0), 0, 0));
		chartDataPanelContainer.add(colorRow, new GridBagConstraints(0, 1, 1, 1,
				1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		chartDataPanelContainer.add(chartsPanel, new GridBagConstraints(0, 2, 1, 1,
				1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

		return chartDataPanelContainer;
	}

    // Builds the genomic region block. The section switch and an entry row (chromosome, start,
    // stop, Add, Clear, Import) sit on top, the scrolling three-column list of region checkboxes
    // fills the centre, and Edit and Delete are stacked on the right.
    private Component createViewForGenomicRegions() {
			final JPanel panel = new JPanel(new BorderLayout(5,5));
			panel.setBackground(CytoReportTemplatePart1.BACKGROUND_COLOR);
			panel.setBorder(new JideTitledBorder(
					CytoReportTemplatePart1.LINE_BORDER,""));
			
			JPanel topPanel=new JPanel(new GridBagLayout());
			topPanel.setOpaque(false);
			// A fixed preferred height of 60 pixels holds the switch row and the entry row.
			topPanel.setPreferredSize(new Dimension(595, 60));
			
			GridBagConstraints gbc = new GridBagConstraints(0,0,1,1,.1,.1,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 5, 0, 0), 0, 0);
			topPanel.add(showGenomicRegion,gbc);
		
			Dimension preferredDimension = new Dimension(90,23);
			
			combChrList.setPreferredSize(new Dimension(60,26));
			JPanel tempPanel = new JPanel(new FlowLayout(FlowLayout.LEADING));
			
			tempPanel.setOpaque(false);
			tempPanel.add(lblChromsome);
			tempPanel.add(combChrList);
			tempPanel.add(lblStart);
			start.setPreferredSize(preferredDimension);
			tempPanel.add(start);
			tempPanel.add(lblStop);
			stop.setPreferredSize(preferredDimension);
			tempPanel.add(stop);
			
			
			
			tempPanel.add(Box.createHorizontalStrut(30));
			tempPanel.add(btnAdd);
			tempPanel.add(btnClear);
			
			// Import starts enabled here. enableAllGenomicRegionViewOptions disables it whenever
			// the section switch is unticked.
			btnImport.setEnabled(true);
			btnImport.setToolTipText(CGHMessages.getMessage(CYTOMessageKeys.SELECT_TAB_SEPARATED_FILE));
			tempPanel.add(btnImport);
			gbc.gridx = 0;
			gbc.gridy = 1;
			topPanel.add(tempPanel,gbc);
			
			// Zero rows with three columns lets the grid grow by one row per three regions, so
			// five regions fill two rows.
			genomicRegionPanel=new JPanel(new GridLayout(0, 3, 0, 5));
			JPanel bottomPanel=new JPanel(new GridBagLayout());
			bottomPanel.setOpaque(false);
			bottomPanel.add(btnEdit, new GridBagConstraints(0, 0, 1, 1, 0, 0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(2, 2, 2, 2), 0, 0));

			bottomPanel.add(btnDelete, new GridBagConstraints(0, 1, 1, 1, 0, 0,
					GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
					new Insets(2, 2, 2, 2), 0, 0));

			// A strut with weighty 1 fills the space under the buttons, keeping Edit and Delete at
			// the top.
			bottomPanel.add(Box.createVerticalStrut(5), new GridBagConstraints(0, 2, 1, 1, 0, 1,
					GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
					new Insets(2, 2, 2, 2), 0, 0));
			
			final JScrollPane scGenomicRegionList = new JScrollPane(genomicRegionPanel,JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
			
			panel.add(topPanel,BorderLayout.NORTH);
			panel.add(scGenomicRegionList,BorderLayout.CENTER);
			panel.add(bottomPanel,BorderLayout.EAST);
			
			return panel;
	}
	// Lays out the ten CGH column boxes and the annotation count in two rows, reusing one
	// constraints object. GridBagLayout copies the constraints on each add, so a later change to
	// gridx or ipadx affects only the components added after it.
	private JPanel getTableColumnPanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		panel.setBorder(BorderFactory.createTitledBorder(""));

		GridBagConstraints grdBagConst = new GridBagConstraints();
		grdBagConst.anchor = GridBagConstraints.WEST;
		grdBagConst.gridx = 0;
		grdBagConst.gridy = 0;
		grdBagConst.fill = GridBagConstraints.NONE;
		grdBagConst.weightx = 1.0;
		grdBagConst.insets = new Insets(1, 2, 3, 2);
		grdBagConst.gridheight = 1;

		// Columns start at gridx 1, leaving gridx 0 empty. The second row uses gridy 2 with
		// nothing at gridy 1; empty grid rows take no height, so the two rows sit together.
		grdBagConst.gridx = 1;
		panel.add(chromosome, grdBagConst);

		grdBagConst.gridx = 2;
		panel.add(startStop, grdBagConst);
		
		grdBagConst.gridx = 3;
		panel.add(size, grdBagConst);

		grdBagConst.gridx = 4;
		panel.add(cytoband, grdBagConst);

		grdBagConst.gridx = 5;
		panel.add(noOfProbes, grdBagConst);

		grdBagConst.gridx = 6;
		panel.add(ampDel, grdBagConst);

		grdBagConst.gridheight = 1;

		grdBagConst.gridx = 1;
		grdBagConst.gridy = 2;
		panel.add(pValue, grdBagConst);

		grdBagConst.gridx = 2;
		panel.add(minMaxAberrations, grdBagConst);

		grdBagConst.gridx = 3;
		panel.add(annotations, grdBagConst);

		grdBagConst.gridx = 4;
		panel.add(annotationsCountLbl, grdBagConst);

		grdBagConst.gridx = 5;
		// ipadx 30 widens the count field, which would otherwise have almost no preferred width
		// when empty. ipadx is reset to 0 before the next box, so only the field is padded.
		grdBagConst.ipadx = 30;
		panel.add(annotationsCount	, grdBagConst);
		
		grdBagConst.gridx = 6;
		grdBagConst.ipadx = 0;
		panel.add(classification, grdBagConst);

		// A fixed preferred size of 600 by 63 pixels keeps both rows of columns visible.
		panel.setPreferredSize(new Dimension(600, 63));

		return panel;
	}

	// SNP version of getTableColumnPanel. The first row has six boxes ending with the SNP p-value
	// box; the second row has min/max, annotations, the count label and field, and classification.
	private JPanel getSnpTableColumPanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		panel.setBorder(BorderFactory.createTitledBorder(""));

		GridBagConstraints grdBagConst = new GridBagConstraints();
		grdBagConst.anchor = GridBagConstraints.WEST;
		grdBagConst.gridx = 0;
		grdBagConst.gridy = 0;
		grdBagConst.fill = GridBagConstraints.NONE;
		grdBagConst.weightx = 1.0;
		grdBagConst.insets = new Insets(1, 2, 3, 2);
		grdBagConst.gridheight = 1;

		grdBagConst.gridx = 1;
		panel.add(snp_chromosome, grdBagConst);
		
		grdBagConst.gridx = 2;
		panel.add(snp_startStop, grdBagConst);

		grdBagConst.gridx = 3;
		panel.add(snp_size, grdBagConst);
		
		grdBagConst.gridx = 4;
		panel.add(snp_cytoband, grdBagConst);

		grdBagConst.gridx = 5;
		panel.add(snp_noOfProbes, grdBagConst);

		grdBagConst.gridx = 6;
		panel.add(snp_pValue, grdBagConst);

		grdBagConst.gridheight = 1;

		grdBagConst.gridx = 1;
		grdBagConst.gridy = 2;
		panel.add(snp_minMax, grdBagConst);

		grdBagConst.gridx = 2;
		panel.add(snp_annotations, grdBagConst);
		
		grdBagConst.gridx = 3;
		panel.add(snp_annotationsCountLbl, grdBagConst);

		grdBagConst.gridx = 4;
		grdBagConst.ipadx = 30;
		panel.add(snp_annotationsCount	, grdBagConst);

		grdBagConst.gridx = 5;
		grdBagConst.ipadx = 0;
		panel.add(snp_classification, grdBagConst);
		grdBagConst.insets = new Insets(1, 2, 3, 2);

		panel.setPreferredSize(new Dimension(600, 63));

		return panel;
	}

	// Wires the dependencies between controls. It is called once from the constructor after
	// fillData and relies on the chromosome array and the region panel already being built.
	// Several listeners keep pairs of boxes exclusive by unticking the other box with setSelected,
	// which does not fire that box's action listeners.
	private void setupListeners() {
		// The table view and the chromosome view share the chromosome selection options, which
		// stay enabled while either view is ticked. Unticking the table disables them only when
		// the chromosome view is off as well.
		tableView.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				boolean selected = ((AbstractButton) ae.getSource()).getModel()
						.isSelected();

				enableAllTableViewOptions(selected, false);
				if (selected) {
					enableAllChromosomeViewOptions(selected, true);
				} else if (!CytoReportTemplatePart3.this.chromosomeView.isSelected()) {
					enableAllChromosomeViewOptions(selected, true);
				} else {
					arrangeOption.setEnabled(selected);
				}

				// This has the final word on arrangeOption, overriding the helpers above. It is
				// enabled only when the table, chromosome and gene views are all ticked, so table
				// on, chromosome on and gene off leaves it disabled.
				if (selected && CytoReportTemplatePart3.this.chromosomeView.isSelected()
						&& CytoReportTemplatePart3.this.geneView.isSelected()) {
					arrangeOption.setEnabled(true);
				} else {
					arrangeOption.setEnabled(false);
				}
			}
		});

		// Select-all and deselect-all act like one-shot buttons. Ticking one sets every CGH column
		// box and the count field's enable state, and unticks the other; unticking either does
		// nothing.
		selectAllColumns.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				boolean selected = ((AbstractButton) ae.getSource()).getModel()
						.isSelected();

				if (selected) {
					selectAllTableViewColumns(true, false);
					deSelectAllColumns.setSelected(false);
				}
			}
		});

		deSelectAllColumns.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				boolean selected = ((AbstractButton) ae.getSource()).getModel()
						.isSelected();

				if (selected) {
					selectAllTableViewColumns(false, false);
					selectAllColumns.setSelected(false);
				}
			}
		});
		
		// The SNP table switch toggles only its own column options; it never affects the
		// chromosome options or arrangeOption.
		snptableView.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				boolean selected = ((AbstractButton) ae.getSource()).getModel()
						.isSelected();

				enableAllTableViewOptions(selected, true);
			}
		});

		snp_selectAllColumns.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				boolean selected = ((AbstractButton) ae.getSource()).getModel()
						.isSelected();

				if (selected) {
					selectAllTableViewColumns(true, true);
					snp_deSelectAllColumns.setSelected(false);
				}
			}
		});

		snp_deSelectAllColumns.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				boolean selected = ((AbstractButton) ae.getSource()).getModel()
						.isSelected();

				if (selected) {
					selectAllTableViewColumns(false, true);
					snp_selectAllColumns.setSelected(false);
				}
			}
		});
		
		// Mirrors the table view listener with calledFromTableView false, so the helper checks
		// tableView instead of chromosomeView before enabling arrangeOption.
		chromosomeView.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				boolean selected = ((AbstractButton) ae.getSource()).getModel()
						.isSelected();
				if (selected) {
					enableAllChromosomeViewOptions(selected, false);
				} else if (!tableView.isSelected()) {
					enableAllChromosomeViewOptions(selected, false);
				} else {
					arrangeOption.setEnabled(selected);
				}

				if (selected && tableView.isSelected() && geneView.isSelected()) {
					arrangeOption.setEnabled(true);
				} else {
					arrangeOption.setEnabled(false);
				}
			}
		});
		
		// Ticking show-all ticks and enables all 24 chromosome boxes and clears
		// show-with-aberrations. Unticking it clears all 24 ticks and leaves their enable state
		// alone.
		showAllChromosomes.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				boolean selected = ((AbstractButton) ae.getSource()).getModel()
						.isSelected();

				enableAllChromosomes(selected);
				if (!selected) {
					for (int i = 0; i < 22; i++) {
						chromosomes[i].setSelected(false);
					}
					chromosomeX.setSelected(false);
					chromosomeY.setSelected(false);
				}
				// Show-all and hide-Y exclude each other while hide-Y is enabled: ticking one
				// unticks the other, both here and in the hide-Y listener below.
				if (selected && hideChromosomeY.isEnabled() && hideChromosomeY.isSelected()) {
					hideChromosomeY.setSelected(false);
				}
			}
		});

		// Ticking this mode unticks show-all and clears and disables all 24 chromosome boxes.
		// Unticking it enables them again, except that Y stays disabled while hide-Y is enabled
		// and ticked.
		showAllChromosomesWithAberrations.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				boolean selected = ((AbstractButton) ae.getSource()).getModel()
						.isSelected();
				enableAllChromosomesWithAberrations(selected);
			}
		});

		// Hiding Y clears and disables the Y box. Showing Y again re-enables the box unless the
		// aberrations mode is enabled and ticked.
		hideChromosomeY.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				boolean selected = ((AbstractButton) ae.getSource()).getModel()
						.isSelected();
				enableHideChromosomeY(selected);
				if (selected && showAllChromosomes.isEnabled() && showAllChromosomes.isSelected()) {
					showAllChromosomes.setSelected(false);
				}
			}
		});

		// Enables the gene view's track choice, ticking all aberrations by default, and recomputes
		// arrangeOption with the same all-three-views rule.
		geneView.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				boolean selected = ((AbstractButton) ae.getSource()).getModel()
						.isSelected();

				enableAllGeneViewOptions(selected);
				if (selected && chromosomeView.isSelected()
						&& tableView.isSelected()) {
					arrangeOption.setEnabled(true);
				} else {
					arrangeOption.setEnabled(false);
				}
				
			}
		});
		
		// Side-by-side plots need the SNP pane. Unticking the pane clears and disables the
		// side-by-side box; ticking the pane enables the box without ticking it.
		showSnpPaneChrView.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent evt){
				if((((AbstractButton) evt.getSource()).getModel()).isSelected()){
					showChrViewSidebySidePlots.setEnabled(true);		
				}else{
					setShowChrViewSidebySidePlots(false);
					showChrViewSidebySidePlots.setEnabled(false);		
				}
			}
		});
		
		showSnpPaneGeneView.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent evt){
				if((((AbstractButton) evt.getSource()).getModel()).isSelected()){	
					showGeneViewSidebySidePlots.setEnabled(true);
				}else{
					setShowGeneViewSidebySidePlots(false);
					showGeneViewSidebySidePlots.setEnabled(false);						
				}
			}
		});

		// Choosing track loading refills the combo from the workspace, then warns about the cap on
		// gene images per chromosome. The cap is read from MAX_RPT_IMG_COUNT_PER_CHR_MAC on macOS
		// and from MAX_RPT_IMG_COUNT_PER_CHR_WIN otherwise, defaulting to 100; a value of 0 or
		// less suppresses the warning.
		loadTracks.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				boolean selected = ((AbstractButton) ae.getSource()).getModel()
						.isSelected();

				trackFilePath.setEditable(selected);
				chooseTrackFile.setEnabled(selected);
				fillTracksData();
				int maxGeneImgCount;
				if(Util.isMacOS){
					maxGeneImgCount = CGHUtil.getProperty("MAX_RPT_IMG_COUNT_PER_CHR_MAC", 100);
				}else{
					maxGeneImgCount = CGHUtil.getProperty("MAX_RPT_IMG_COUNT_PER_CHR_WIN", 100);
				}
				if(maxGeneImgCount>0){
					CGHJOptionPane
					.showMessageDialog(CytoReportTemplatePart3.this,
							"Maximum of " + maxGeneImgCount + " gene view images can be generated per chromosome. \n"
							+ "Report generation might take a bit longer.",
							CGHMessages.getMessage(2004),
							JOptionPane.WARNING_MESSAGE);
				}
			}
		});

		// Switching back to all aberrations disables the track controls and empties the combo. The
		// combo's listener skips null selections, so trackName keeps its last value.
		showAllAberrationsInGeneView.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				boolean selected = ((AbstractButton) ae.getSource()).getModel()
						.isSelected();

				trackFilePath.setEditable(!selected);
				chooseTrackFile.setEnabled(!selected);
				tracksCombo.setEnabled(!selected);
				tracksCombo.removeAllItems();
			}
		});

		// The chooser opens at the path currently in the field. On approval, the path is shown and
		// the file is read into tracksStrs; a missing file only prints a stack trace and leaves
		// tracksStrs as it was.
		chooseTrackFile.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				JFileChooser chooser = new JFileChooser(trackFilePath.getText());
				int option = chooser.showOpenDialog(CytoReportTemplatePart3.this);
				File file = chooser.getSelectedFile();
				if (option == JFileChooser.APPROVE_OPTION && file != null) {
					// load from file
					trackFilePath.setText(file.getAbsolutePath());
					try {
						tracksStrs = readTrackFile(file);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
				}
			}
		});
		
		tracksCombo.addItemListener(new ItemListener(){
			@Override
			public void itemStateChanged(ItemEvent evt) {
				if (tracksCombo.getSelectedItem() != null) {
					trackName = tracksCombo.getSelectedItem().toString();
				}
			}
		});

		// Unticking any single chromosome means not every chromosome is shown, so show-all is
		// unticked. The X and Y listeners below apply the same rule.
		for (Integer index = 0; index < 22; index++) {
			chromosomes[index].addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					boolean selected = ((AbstractButton) ae.getSource())
							.getModel().isSelected();
					if (!selected && showAllChromosomes.isEnabled() && showAllChromosomes.isSelected()) {
						showAllChromosomes.setSelected(false);
					}
				}
			});
		}
		
		chromosomeX.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				boolean selected = ((AbstractButton) ae.getSource()).getModel()
						.isSelected();
				if (!selected && showAllChromosomes.isEnabled() && showAllChromosomes.isSelected()) {
					showAllChromosomes.setSelected(false);
				}
			}
		});

		chromosomeY.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				boolean selected = ((AbstractButton) ae.getSource()).getModel()
						.isSelected();
				if (!selected && showAllChromosomes.isEnabled() && showAllChromosomes.isSelected()) {
					showAllChromosomes.setSelected(false);
				}
			}
		});
		
		// Min/max needs start-stop or size. Ticking min/max while both are off shows an error and
		// unticks it again. The start-stop and size listeners below refuse to untick the last of
		// the two while min/max is on, re-ticking it after the error.
		minMaxAberrations.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				if ( minMaxAberrations.isSelected() && !startStop.isSelected() && !size.isSelected()){
					CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
							CGHMessages.getMessage(CYTOMessageKeys.MIN_MAX_VALIDATION_TEXT),
							CGHMessages.getMessage(80024), JOptionPane.ERROR_MESSAGE);
					minMaxAberrations.setSelected(false);
				}
			}
		});
		
		startStop.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				if (!startStop.isSelected() && !size.isSelected() && minMaxAberrations.isSelected()) {
					CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
							CGHMessages.getMessage(CYTOMessageKeys.MIN_MAX_VALIDATION_TEXT),
							CGHMessages.getMessage(80024), JOptionPane.ERROR_MESSAGE);
					startStop.setSelected(true);

				}	
			}
		});
		
		size.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				if (!size.isSelected() && !startStop.isSelected() && minMaxAberrations.isSelected()) {
					CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
							CGHMessages.getMessage(CYTOMessageKeys.MIN_MAX_VALIDATION_TEXT),
							CGHMessages.getMessage(80024), JOptionPane.ERROR_MESSAGE);
					size.setSelected(true);
				}	
			}
		});
		
		// Same min/max rule, applied to the SNP table columns.
		snp_minMax.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				if (snp_minMax.isSelected() && !snp_startStop.isSelected() && !snp_size.isSelected()) {
					CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
							CGHMessages.getMessage(CYTOMessageKeys.MIN_MAX_VALIDATION_TEXT),
							CGHMessages.getMessage(80024), JOptionPane.ERROR_MESSAGE);
					snp_minMax.setSelected(false);
				}
			}
		});
		
		snp_startStop.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				if (!snp_startStop.isSelected() && !snp_size.isSelected() && snp_minMax.isSelected()) {
					CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
							CGHMessages.getMessage(CYTOMessageKeys.MIN_MAX_VALIDATION_TEXT),
							CGHMessages.getMessage(80024), JOptionPane.ERROR_MESSAGE);
					snp_startStop.setSelected(true);

				}	
			}
		});
		
		snp_size.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				if (!snp_size.isSelected() && !snp_startStop.isSelected() && snp_minMax.isSelected()) {
					CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
							CGHMessages.getMessage(CYTOMessageKeys.MIN_MAX_VALIDATION_TEXT),
							CGHMessages.getMessage(80024), JOptionPane.ERROR_MESSAGE);
					snp_size.setSelected(true);
				}	
			}
		});

		// Shared by all ten CGH column boxes. Ticking any box clears deselect-all and ticks
		// select-all once all ten are ticked; unticking any box clears select-all.
		ActionListener listener = new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				boolean selected = ((AbstractButton) ae.getSource()).getModel()
						.isSelected();
				if (selected) {
					deSelectAllColumns.setSelected(false);
					if (chromosome.isSelected() && cytoband.isSelected()
							&& noOfProbes.isSelected() && ampDel.isSelected()
							&& pValue.isSelected() && minMaxAberrations.isSelected()
							&& annotations.isSelected() && startStop.isSelected() 
							&&  size.isSelected() &&classification.isSelected()) {
						selectAllColumns.setSelected(true);
					}
				} else {
					selectAllColumns.setSelected(false);
				}
			}
		};
		
		chromosome.addActionListener(listener);
		startStop.addActionListener(listener);
		size.addActionListener(listener);
		cytoband.addActionListener(listener);
		noOfProbes.addActionListener(listener);
		ampDel.addActionListener(listener);
		pValue.addActionListener(listener);
		minMaxAberrations.addActionListener(listener);
		annotations.addActionListener(listener);
		classification.addActionListener(listener);
		
		// SNP version of the shared listener, checking all nine SNP column boxes.
		ActionListener snp_listener = new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				boolean selected = ((AbstractButton) ae.getSource()).getModel()
						.isSelected();
				if (selected) {
					snp_deSelectAllColumns.setSelected(false);
					if (snp_chromosome.isSelected() && snp_startStop.isSelected() && snp_size.isSelected() 
							&& snp_cytoband.isSelected()
							&& snp_noOfProbes.isSelected() && snp_pValue.isSelected()
							&& snp_minMax.isSelected() && snp_annotations.isSelected() && snp_classification.isSelected()) {
						snp_selectAllColumns.setSelected(true);
					}
				} else {
					snp_selectAllColumns.setSelected(false);
				}
			}
		};
		
		snp_chromosome.addActionListener(snp_listener);
		snp_startStop.addActionListener(snp_listener);
		snp_size.addActionListener(snp_listener);
		snp_cytoband.addActionListener(snp_listener);
		snp_noOfProbes.addActionListener(snp_listener);
		snp_pValue.addActionListener(snp_listener);
		snp_minMax.addActionListener(snp_listener);
		snp_annotations.addActionListener(snp_listener);
		snp_classification.addActionListener(snp_listener);

		// The count field and its label follow the annotations column.
		annotations.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				boolean selected = ((AbstractButton) ae.getSource()).getModel()
						.isSelected();

				annotationsCount.setEnabled(selected);
				annotationsCountLbl.setEnabled(selected);
			}
		});
		
		snp_annotations.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				boolean selected = ((AbstractButton) ae.getSource()).getModel()
						.isSelected();

				snp_annotationsCount.setEnabled(selected);
				snp_annotationsCountLbl.setEnabled(selected);
			}
		});
		
		// Separating the table and chromosome views limits the per-page choices to "1". Unticking
		// appends "2", plus "4" unless side-by-side plots are on, so the list returns to "1", "2",
		// "4" or to "1", "2".
		arrangeOption.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				if(arrangeOption.isSelected()){
					showChrViewImagesPerPage.removeItem("4");
					showChrViewImagesPerPage.removeItem("2");
				}else{
					if (showChrViewSidebySidePlots.isSelected()) {
						showChrViewImagesPerPage.addItem("2");
					} else {
						showChrViewImagesPerPage.addItem("2");
						showChrViewImagesPerPage.addItem("4");
					}
				}
			}
		});
		
		// Side-by-side plots drop "4" from the chromosome per-page choices. Unticking restores "4"
		// only when arrangeOption is not holding the list at "1".
		showChrViewSidebySidePlots.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent evt) {
				if(showChrViewSidebySidePlots.isSelected()){
					showChrViewImagesPerPage.removeItem("4");
				}else {
					if (!arrangeOption.isSelected()) {
						showChrViewImagesPerPage.addItem("4");
					}
				}
			}	
		});
		
		// Gene view version of the side-by-side rule, without the arrangeOption condition.
		showGeneViewSidebySidePlots.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent evt) {
				if(showGeneViewSidebySidePlots.isSelected()){
					showGeneViewImagesPerPage.removeItem("4");
				}else {
					showGeneViewImagesPerPage.addItem("4");
				}
			}	
		});
		
		// Enables or disables the region inputs and list boxes. btnImport is enabled first, and
		// the helper disables it again when the switch is unticked.
		showGenomicRegion.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				btnImport.setEnabled(true);
				boolean selected = ((AbstractButton) ae.getSource()).getModel()
						.isSelected();
				enableAllGenomicRegionViewOptions(selected);
				if(selected){
					enableAllGenomicRegionViewOptions(selected);
				}
			}
		});
		
		// Any key press in start or stop enables Add and Clear. keyPressed runs before the typed
		// character is inserted, so the text passed is the earlier content, and textFieldVal only
		// tests it for null.
		start.addKeyListener(new KeyListener() {

			@Override
			public void keyTyped(KeyEvent arg0) {
			}
			@Override
			public void keyReleased(KeyEvent arg0) {
			}
			@Override
			public void keyPressed(KeyEvent arg0) {
				// Get the value of the JTextField
				textFieldVal(start.getText());
			}
		});
		
		stop.addKeyListener(new KeyListener() {

			@Override
			public void keyTyped(KeyEvent arg0) {
			}
			@Override
			public void keyReleased(KeyEvent arg0) {
			}
			@Override
			public void keyPressed(KeyEvent arg0) {
				// Get the value of the JTextField
				textFieldVal(stop.getText());
			}
		});

		// Checks run in order: both fields non-empty, both parse as int, neither negative, start
		// below stop, and no identical region already listed; the first failure shows a dialog.
		// For example, Chr3 with 100 and 500 adds "Chr3:100-500", while 500 and 100 shows the stop
		// error.
		btnAdd.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				String stResult = start.getText().trim();
				String stEnd = stop.getText().trim();
				
				{
					if (stResult.length() > 0 && stEnd.length() > 0) {
				
						// In edit mode the original entry is replaced only after the new values
						// pass every check.
					
						if(isNumeric(stResult)&&isNumeric(stEnd)){
							// isNumeric accepts only int-range text, so these long parses never
							// see values above 2147483647.
							long stRes =Long.parseLong(stResult);
							long stFinal = Long.parseLong(stEnd);
							
							if(stRes < 0){
								CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
										CGHMessages.getPattern(CYTOMessageKeys.INVALID_GENOMIC_REGION_VALUE, new Object[] { "Start" }),
										CGHMessages.getMessage(80106),
										JOptionPane.ERROR_MESSAGE);
								return;
							
							}else if(stFinal < 0){
								CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
										CGHMessages.getPattern(CYTOMessageKeys.INVALID_GENOMIC_REGION_VALUE, new Object[] { "Stop" }),
										CGHMessages.getMessage(80106),
										JOptionPane.ERROR_MESSAGE);
								return;
							
							}else{
								if (stRes < stFinal) {
								
									String fnResult = (String) combChrList.getSelectedItem() + ":" + stResult + "-" + stEnd;
									// When editing, saving the same chromosome, start and stop as
									// the region under edit is not treated as a duplicate, so that
									// region can be saved again unchanged.
									boolean isSameAsEdited = isEditStartStop() && fnResult.equals(selectedGenomicRegion.get(0));
									if (genomicRegionList.contains(fnResult) && !isSameAsEdited) {
										CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
												CGHMessages.getMessage(CYTOMessageKeys.GENOMIC_REGION_IS_PRESENT),
												CGHMessages.getMessage(80106),
												JOptionPane.ERROR_MESSAGE);
										return;
										
									} else {
									
										// In edit mode, the old text is removed and Add gets its
										// normal caption back before the new entry is added.
										if(isEditStartStop()){
											genomicRegionList.remove(selectedGenomicRegion.get(0));
											isEditStartStop=false;
											btnAdd.setText(CGHMessages.getMessage(80020));
										}
										start.setText("");
										stop.setText("");
										genomicRegionList.add(fnResult);
										selectedGenomicRegion.clear();
										// The redraw sorts the list and rebuilds every region box
										// unticked, so selectedGenomicRegion is cleared first to
										// match.
										addNewlyAddedItemIntoPanel();

										CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
												CGHMessages.getMessage(CYTOMessageKeys.GENOMIC_REGION_ADDED_SUCCESS),
												CGHMessages.getMessage(CYTOMessageKeys.SUCCESS),
												JOptionPane.INFORMATION_MESSAGE);
										// Add and Clear stay disabled until the next key press in
										// start or stop.
										btnAdd.setEnabled(false);
										btnClear.setEnabled(false);
									}
								
									
								} else {
									CGHJOptionPane.showMessageDialog(
											CGHUIManager
													.getParentComponent(),
											CGHMessages.getMessage(CYTOMessageKeys.STOP_GR_STOP_ERROR),
											CGHMessages
													.getMessage(80106),
											JOptionPane.ERROR_MESSAGE);
								}
							
							}
						} else {

							CGHJOptionPane.showMessageDialog(
									CGHUIManager.getParentComponent(),
									CGHMessages.getMessage(CYTOMessageKeys.ENTER_PROPER_NUMERIC_VALUE),
									CGHMessages.getMessage(80106),
									JOptionPane.ERROR_MESSAGE);
							return;
							}
					} else {
						CGHJOptionPane.showMessageDialog(
								CGHUIManager.getParentComponent(),
								CGHMessages.getMessage(CYTOMessageKeys.START_OR_STOP_CANNOT_BE_BLANK),
								CGHMessages.getMessage(80106),
								JOptionPane.ERROR_MESSAGE);
					}
					
				}
				// Runs on each path that reaches the end, including the blank-field error and the
				// start-not-below-stop error; the early returns skip it.
				if(selectedGenomicRegion.size()==0){
					btnEdit.setEnabled(false);
					btnDelete.setEnabled(false);
				}
			}
		});
		btnClear.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				start.setText("");
				stop.setText("");
				btnAdd.setEnabled(false);
				btnClear.setEnabled(false);
			}
		});
		
		
		 // Edit works only when exactly one region is ticked. It splits "ChrN:start-stop" at ':'
		 // and '-', loads the parts into the entry row, and puts Add into edit mode with the edit
		 // caption; Delete stays disabled until the edit is saved.
		 btnEdit.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent evt) {
					if(selectedGenomicRegion!=null && selectedGenomicRegion.size()==1){
						
						btnDelete.setEnabled(false);
						String region = selectedGenomicRegion.get(0);
						String [] Starstop=region.split(":");
						String[] split = Starstop[1].split("-");
						combChrList.setSelectedItem(Starstop[0]);
						start.setText(split[0]);
						stop.setText(split[1]);
						btnAdd.setText(CGHMessages.getMessage(80229));
						btnAdd.setEnabled(true);
						
						btnEdit.setEnabled(false);
						btnClear.setEnabled(true);
						isEditStartStop=true;
						
					}
				}
			});
		 
		 // Removes every ticked region, clears the selection and redraws the list. All three list
		 // buttons end disabled whether or not anything was ticked.
		 btnDelete.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent evt) {
					if(selectedGenomicRegion!=null && selectedGenomicRegion.size()>0){
						for(String region: selectedGenomicRegion){
							genomicRegionList.remove(region);
						}
						selectedGenomicRegion.clear();
						addNewlyAddedItemIntoPanel();
					}
					btnDelete.setEnabled(false);
					btnEdit.setEnabled(false);
					btnClear.setEnabled(false);
					
				}
			});
		 
		 // Imports regions from a .bed or .txt file chosen in a dialog. Each matching line adds
		 // one "ChrN:start-stop" region unless it is a duplicate, its stop is not above its start,
		 // or the 50-region cap is reached; one summary dialog then reports the outcome.
		 btnImport.addActionListener(new ActionListener(){
			 @Override
				public void actionPerformed(ActionEvent evt) {
				 File file;
				 JFileChooser jFileImport = new JFileChooser();
					jFileImport.setDialogTitle(CGHMessages.getMessage(CYTOMessageKeys.IMPORT_GENOMIC_LOCATIONS));
					jFileImport.setMultiSelectionEnabled(false);
					jFileImport.setAcceptAllFileFilterUsed(false);
					jFileImport.addChoosableFileFilter(new FileNameExtensionFilter("Bed Files(*.bed)", "bed"));
					jFileImport.addChoosableFileFilter(new FileNameExtensionFilter("Text Files(*.txt)", "txt"));
					jFileImport.setCurrentDirectory(new File(System.getProperty("user.home") + "\\Desktop"));
					// Moves the chooser's third child into a new panel with a red note underneath,
					// then puts that panel back at the same index. A component can have only one
					// parent, so adding it to panel1 first takes it out of the chooser.
					Component panel = jFileImport.getComponent(2);
					JPanel panel1 = new JPanel();
					panel1.setLayout(new GridBagLayout());
					JLabel note=new JLabel(CGHMessages.getMessage(CYTOMessageKeys.SELECT_TAB_SEPARATED_FILE));
					note.setForeground(Color.RED);
					panel1.add(panel, new GridBagConstraints(0, 0, 1, 1, 1, 1, 11, 1, new Insets(0, 0, 0, 0), 0, 0));
					panel1.add(note, new GridBagConstraints(0, 2, 1, 1, 1, .2, 17, 0, new Insets(0, 0, 0, 0), 0, 0));
					jFileImport.add(panel1,2);
					
					int intFileReturnValue = jFileImport.showOpenDialog(geneViewPanel);
					
					// Cancel or close returns without touching the region list.
					if(intFileReturnValue != JFileChooser.APPROVE_OPTION){
						return;
					}
					
					// Flags for the summary: regexVal marks any invalid line, limitReached marks
					// the cap, and dulicateEntries marks a skipped duplicate. countAdded counts
					// the regions actually added.
					boolean regexVal=false,limitReached=false, dulicateEntries=false;
					BufferedReader br = null;
					int countAdded=0;
					file  = jFileImport.getSelectedFile();
					// A line must start with chr or Chr plus 1 to 22, X or Y, then a tab, digits,
					// a tab, digits, and anything after. For example, chr7, tab, 1000, tab, 2000,
					// tab, geneA matches, while space-separated fields or chr23 do not.
					Pattern p = Pattern.compile("^(\\b)+(chr1|chr2|chr3|chr4|chr5|chr6|chr7|chr8|chr9|chr10|chr11|chr12|chr13|chr14|chr15|chr16|chr17|chr18|chr19|chr20"
							+ "|chr21|chr22|chrX|chrY|Chr1|Chr2|Chr3|Chr4|Chr5|Chr6|Chr7|Chr8|Chr9|Chr10|Chr11|Chr12|"
							+ "Chr13|Chr14|Chr15|Chr16|Chr17|Chr18|Chr19|Chr20|Chr21|Chr22|ChrX|ChrY)+(\\b)+(\\t)+(\\d)+(\\b)+(\\t)+(\\d)+(\\b)+(.*)$");
					Matcher m = p.matcher("");
					try{  
						String sCurrentLine; 
						FileReader xFileReader = new FileReader(file.getPath());
						br = new BufferedReader(xFileReader);
						
						while((sCurrentLine = br.readLine()) !=null){
							m.reset(sCurrentLine);

							if(!m.find())  //lines not matching the pattern mark the file as having invalid contents
							{
								regexVal=true;  
							}
							else{  
							    // The first three tab-separated fields give the chromosome, start
							    // and stop. Lowercase chr is turned into Chr so imported text
							    // matches the combo's spelling and duplicates are found.
							    String tempToken[]=sCurrentLine.split("\t");
							    
							    if(tempToken.length>=3){
							    	String chr=tempToken[0].trim();	
							    	//To match input format with GUI
									chr=chr.replace("chr","Chr");
									String stResult=tempToken[1].trim();
									String stEnd=tempToken[2].trim();
									String tempGenomicRegionStr=chr+":"+stResult+"-"+stEnd;
									
									// Exact duplicates of a listed region are skipped and only
									// flagged for the summary.
									if(genomicRegionList.contains(tempGenomicRegionStr)){
										dulicateEntries =true;
									}else{
										
										// Below the cap, the region is added only when its stop
										// exceeds its start, and the panel is redrawn after each
										// non-duplicate line. At the cap, the loop stops at once
										// and the limit message takes priority.
										if(genomicRegionList.size()<NO_OF_GENOMIC_LOCATIONS){
											if(Long.parseLong(stEnd)>Long.parseLong(stResult)){
												genomicRegionList.add(tempGenomicRegionStr);
												countAdded++;
											}
											addNewlyAddedItemIntoPanel();
										}else{
											limitReached=true;
											break;
										}
									}
							    	
									// A region whose stop does not exceed its start counts as
									// invalid data, just like a line the pattern rejects.
									if(Long.parseLong(stEnd)<=Long.parseLong(stResult)){
										regexVal=true; 
									}
									// Edit and Delete follow whether selectedGenomicRegion holds
									// any entries.
									if(selectedGenomicRegion.size()>0){
										btnEdit.setEnabled(true);
										btnDelete.setEnabled(true);
									}else{
										btnEdit.setEnabled(false);
										btnDelete.setEnabled(false);
									}				    
									
							    }
							}
						}
					}
						catch(Exception objException){
						objException.printStackTrace();
						}
						finally{
							try{
								br.close();
							}
							catch(Exception objException){
								objException.printStackTrace();
							}
						}
					
						// Summary order: empty file first, then cap reached, then files with no
						// invalid line (duplicate notice or success), then files with invalid
						// lines. For example, three new valid lines plus one malformed line give
						// the warning, while only malformed lines with nothing added give the
						// error.
						if(file.length()==0){
							CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
									CGHMessages.getMessage(CYTOMessageKeys.EMPTY_FILE),
									CGHMessages.getMessage(80106),
									JOptionPane.ERROR_MESSAGE);
						
						}else if(limitReached==true){
							CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
									CGHMessages.getMessage(CYTOMessageKeys.SIZE_OF_GENOMIC_LOCATIONS),
									CGHMessages.getMessage(80106),
									JOptionPane.INFORMATION_MESSAGE);
						
						}else if(regexVal==false){

							if(dulicateEntries==true){
								CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
										CGHMessages.getMessage(CYTOMessageKeys.DUPLICATE_DATA),
										CGHMessages.getMessage(CYTOMessageKeys.INAPPROPRIATE_DATA),
										JOptionPane.INFORMATION_MESSAGE);
							}
							else{
								CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
									CGHMessages.getMessage(CYTOMessageKeys.DATA_IMPORTED_SUCCESSFULLY),
									CGHMessages.getMessage(CYTOMessageKeys.SUCCESS),
									JOptionPane.INFORMATION_MESSAGE);
								}
						}else{
							if(dulicateEntries==true){
								CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
										CGHMessages.getMessage(CYTOMessageKeys.DUPLICATE_WRONG_DATA),
										CGHMessages.getMessage(CYTOMessageKeys.INAPPROPRIATE_DATA),
										JOptionPane.WARNING_MESSAGE);
							}else if(dulicateEntries==false &&  countAdded > 0){
								CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
										CGHMessages.getMessage(CYTOMessageKeys.DUPLICATE_WRONG_DATA),
										CGHMessages.getMessage(CYTOMessageKeys.INAPPROPRIATE_DATA),
										JOptionPane.WARNING_MESSAGE);
							}
							else{
							CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
									CGHMessages.getMessage(CYTOMessageKeys.WRONG_DATA),
									CGHMessages.getMessage(CYTOMessageKeys.ERROR),
									JOptionPane.ERROR_MESSAGE);
							}
						}
						
			
					}
		 });
		 {
			 // Triage preferences take over the chart settings: while ticked, the colour radios
			 // and all eighteen chart boxes are disabled, though their ticks are kept.
			 useTriagePref.addActionListener(evt -> {
				 boolean isSelected = useTriagePref.isSelected();
				 colorByIntervalType.setEnabled(!isSelected);
				 colorBySample.setEnabled(!isSelected);
				 for (int i = 0; i < 3; i ++) {
					 for (int j =0 ; j < 6; j ++) {
						 chartDataCheckBoxes[i][j].setEnabled(!isSelected);
					 }
				 }
			 });
		 }

		
	}
	 // Uses Integer.parseInt, so a leading sign is accepted, while spaces, decimals and values
	 // beyond the int range fail. For example, "-5" passes here and is rejected later by the
	 // negative check.
	 public boolean isNumeric(String str)
	    {
	      try
	      {
	          @SuppressWarnings("unused")
			int d = Integer.parseInt(str);
	      }
	      catch(NumberFormatException nfe)
	      {
	        return false;
	      }
	      return true;
	    }
	 // Only null disables the buttons; any other text, even empty text, enables Add and Clear.
	 private void textFieldVal(String str)
		{
			// Add and Clear are enabled whenever a text value is available
			if (str != null)
			{
				btnAdd.setEnabled(true);
				btnClear.setEnabled(true);
				
			}
			else
			{
				btnAdd.setEnabled(false);
				btnClear.setEnabled(false);
			}
		} 
	 // Redraws the region list by sorting genomicRegionList in place with ChrStartStopComparator
	 // and adding one unticked checkbox per entry. Each box's item listener adds or removes its
	 // text in selectedGenomicRegion. One ticked box enables Edit and Delete, several enable only
	 // Delete, and none disables both.
	 private void addNewlyAddedItemIntoPanel() {

			String itemToAdd;
			genomicRegionPanel.removeAll();

			if (genomicRegionList != null && genomicRegionList.size() > 0) {
				// Sorting reorders the public list itself, so after any redraw its order is by
				// chromosome, then start, then stop.
				Collections.sort(genomicRegionList,new ChrStartStopComparator());
				for (int i = 0; i < genomicRegionList.size(); i++) {

					itemToAdd = genomicRegionList.get(i);
					selectBox = new JCheckBox(itemToAdd);
					selectBox.addItemListener(new ItemListener() {

						@Override
						public void itemStateChanged(ItemEvent e) {

							JCheckBox cb = (JCheckBox) e.getSource();

							if (cb.isSelected())
							{selectedGenomicRegion.add(cb.getText());}
							else
							{selectedGenomicRegion.remove(cb.getText());}

							if (selectedGenomicRegion.size() == 1) {
								btnEdit.setEnabled(true);
								btnDelete.setEnabled(true);}
							else{
                                 btnEdit.setEnabled(false);
								 btnDelete.setEnabled(true);}
                            if (selectedGenomicRegion.size() == 0){
								btnEdit.setEnabled(false);
								btnDelete.setEnabled(false);}
							
							}
					});
				genomicRegionPanel.add(selectBox);
				}
			}
			genomicRegionPanel.validate();
			genomicRegionPanel.repaint();

		}

	// Lets the owner react whenever any of the five view switches is clicked. The given listener
	// is added alongside the internal ones, not in place of them.
	public void addActionListnerForViews(ActionListener listener) {
		genomeView.addActionListener(listener);
		tableView.addActionListener(listener);
		chromosomeView.addActionListener(listener);
		geneView.addActionListener(listener);
		snptableView.addActionListener(listener);
		
	}

	// Rebuilds the track combo from the workspace's track names, sorted, and enables it. Adding
	// the first item to an empty combo selects it, so once the item listener is attached,
	// trackName becomes the first name before the saved selectedItem, if any, is selected again.
	private void fillTracksData() {
		if(tracksCombo.getItemCount() > 0){
			tracksCombo.removeAllItems();
		}
		tracksCombo.setEnabled(true);
		ArrayList list = WorkSpace.getInstance().getTracks().getAllTrackNamesList();
		java.util.Collections.sort(list);
		for (int i = 0; i < list.size(); i++) {
			tracksCombo.addItem(list.get(i));
		}
		if (selectedItem != null) {
			tracksCombo.setSelectedItem(selectedItem);
		}
	}

	// Enabling turns on the inputs and the list boxes only and leaves the buttons as they are;
	// Add, Clear, Edit and Delete wait for key presses and ticks. Disabling turns off all five
	// buttons, including Import.
	private void enableAllGenomicRegionViewOptions(boolean selected) {
		lblChromsome.setEnabled(selected);
		combChrList.setEnabled(selected);
		lblStart.setEnabled(selected);
		start.setEnabled(selected);

		lblStop.setEnabled(selected);
		stop.setEnabled(selected);

		enabledAllGenomicRegionCheckBox(selected);
		genomicRegionPanel.setEnabled(selected);
		
		if(!selected){
			btnAdd.setEnabled(selected);
			btnClear.setEnabled(selected);
			btnEdit.setEnabled(selected);
			btnDelete.setEnabled(selected);
			btnImport.setEnabled(selected);
			
			
		}
		
	}
	
	// Applies the state to the region checkboxes present now; boxes created by a later redraw
	// start enabled.
	private void enabledAllGenomicRegionCheckBox(boolean selected){
		Component[] c =genomicRegionPanel.getComponents();
		for(int i=0;i<c.length;i++){
			c[i].setEnabled(selected);
		}	
	}
	
	// isSnp chooses which table's controls are switched. For the CGH table, it also disables
	// arrangeOption when the table is off and enables it when both the table and the chromosome
	// view are on; the SNP branch never touches arrangeOption. A count field is enabled only when
	// its annotations box is ticked as well.
	private void enableAllTableViewOptions(boolean enable, boolean isSnp) {
		if (!isSnp){
		chromosome.setEnabled(enable);
		startStop.setEnabled(enable);
		size.setEnabled(enable);
		cytoband.setEnabled(enable);
		noOfProbes.setEnabled(enable);
		ampDel.setEnabled(enable);
		pValue.setEnabled(enable);
		minMaxAberrations.setEnabled(enable);
		annotations.setEnabled(enable);
		classification.setEnabled(enable);

		if (enable && annotations.isSelected()) {
			annotationsCount.setEnabled(enable);
			annotationsCountLbl.setEnabled(enable);
		} else {
			annotationsCount.setEnabled(false);
			annotationsCountLbl.setEnabled(false);
		}

		selectAllColumns.setEnabled(enable);
		deSelectAllColumns.setEnabled(enable);

		if (!enable) {
			arrangeOption.setEnabled(enable);
		} else if (chromosomeView.isSelected()) {
			arrangeOption.setEnabled(enable);
		}
		}else{
			snp_chromosome.setEnabled(enable);
			snp_startStop.setEnabled(enable);
			snp_size.setEnabled(enable);
			snp_cytoband.setEnabled(enable);
			snp_noOfProbes.setEnabled(enable);
			snp_pValue.setEnabled(enable);
			snp_minMax.setEnabled(enable);
			snp_annotations.setEnabled(enable);
			snp_classification.setEnabled(enable);


			if (enable && snp_annotations.isSelected()) {
				snp_annotationsCount.setEnabled(enable);
				snp_annotationsCountLbl.setEnabled(enable);
			} else {
				snp_annotationsCount.setEnabled(false);
				snp_annotationsCountLbl.setEnabled(false);
			}

			snp_selectAllColumns.setEnabled(enable);
			snp_deSelectAllColumns.setEnabled(enable);
		}

	}

	// Ticks or clears every column of one table and switches its count field along with it. No
	// action listeners fire, so the min/max checks are not run.
	private void selectAllTableViewColumns(boolean selected, boolean isSnp) {
		if (!isSnp){
		chromosome.setSelected(selected);
		startStop.setSelected(selected);
		size.setSelected(selected);
		cytoband.setSelected(selected);
		noOfProbes.setSelected(selected);
		ampDel.setSelected(selected);
		pValue.setSelected(selected);
		minMaxAberrations.setSelected(selected);
		annotations.setSelected(selected);
		annotationsCount.setEnabled(selected);
		annotationsCountLbl.setEnabled(selected);
		classification.setSelected(selected);
		}else{
			snp_chromosome.setSelected(selected);
			snp_startStop.setSelected(selected);
			snp_size.setSelected(selected);
			snp_cytoband.setSelected(selected);
			snp_pValue.setSelected(selected);
			snp_minMax.setSelected(selected);
			snp_noOfProbes.setSelected(selected);
			snp_annotations.setSelected(selected);
			snp_annotationsCount.setEnabled(selected);
			snp_annotationsCountLbl.setEnabled(selected);
			snp_classification.setSelected(selected);
		
		}
	}

	// Shared by the table and chromosome view listeners. The individual chromosome boxes change
	// only when show-with-aberrations is off, since that mode keeps them disabled, and Y is
	// skipped while hide-Y is enabled and ticked. calledFromTableView picks which other view must
	// be ticked before arrangeOption is enabled: chromosomeView when called from the table,
	// tableView otherwise.
	private void enableAllChromosomeViewOptions(boolean enable, boolean calledFromTableView) {
		showAllChromosomesWithAberrations.setEnabled(enable);
		hideChromosomeY.setEnabled(enable);

		if (!showAllChromosomesWithAberrations.isSelected()) {
			for (int i = 0; i < 22; i++) {
				chromosomes[i].setEnabled(enable);
			}
			chromosomeX.setEnabled(enable);

			if (!hideChromosomeY.isEnabled() || !hideChromosomeY.isSelected())
			{
				chromosomeY.setEnabled(enable);
			}
		}

		showAllChromosomes.setEnabled(enable);
		showNestedIntervals.setEnabled(enable);

		if (!enable) {
			arrangeOption.setEnabled(enable);
		} else if (calledFromTableView && chromosomeView.isSelected()) {
			arrangeOption.setEnabled(enable);
		} else if (!calledFromTableView && tableView.isSelected()) {
			arrangeOption.setEnabled(enable);
		}

	}

	// Sets the two track radios and the file path controls. If neither radio is ticked, the
	// all-aberrations radio takes the enable value, so enabling a gene view always starts with one
	// choice ticked.
	private void enableAllGeneViewOptions(boolean enable) {
		showAllAberrationsInGeneView.setEnabled(enable);
		loadTracks.setEnabled(enable);

		if (loadTracks.isEnabled() && loadTracks.isSelected()) {
			trackFilePath.setEditable(true);
			chooseTrackFile.setEnabled(true);
		} else {
			trackFilePath.setEditable(false);
			chooseTrackFile.setEnabled(false);
		}

		if (!showAllAberrationsInGeneView.isSelected()
				&& !loadTracks.isSelected()) {
			showAllAberrationsInGeneView.setSelected(enable);
		}
	}

	// Acts only when enable is true: it ticks and enables all 24 boxes and clears the aberrations
	// mode. The false case is left to the show-all listener, which clears the ticks itself.
	private void enableAllChromosomes(boolean enable) {
		if (enable) {
			showAllChromosomesWithAberrations.setSelected(false);
			for (int i = 0; i < 22; i++) {
				chromosomes[i].setEnabled(true);
			}

			chromosomeX.setEnabled(true);		
			for (int i = 0; i < 22; i++) {
				chromosomes[i].setSelected(true);
			}

			chromosomeX.setSelected(true);
			chromosomeY.setSelected(true);
			chromosomeY.setEnabled(true);
		}
	}

	// True clears show-all and clears and disables all 24 boxes. False enables the autosomes and X
	// again, and enables Y only when hide-Y is disabled or unticked.
	private void enableAllChromosomesWithAberrations(boolean enable) {
		if (enable) {
			showAllChromosomes.setSelected(!enable);
			for (int i = 0; i < 22; i++) {
				chromosomes[i].setEnabled(!enable);
				chromosomes[i].setSelected(!enable);
			}
			chromosomeX.setSelected(!enable);
			chromosomeY.setSelected(!enable);
			chromosomeX.setEnabled(!enable);
			chromosomeY.setEnabled(!enable);
		} else {
			for (int i = 0; i < 22; i++) {
				chromosomes[i].setEnabled(!enable);
			}

			chromosomeX.setEnabled(!enable);
			if (!hideChromosomeY.isEnabled() || !hideChromosomeY.isSelected()) {
				chromosomeY.setEnabled(!enable);
			}
		}

	}

	// True clears and disables the Y box. False enables it again unless the aberrations mode is
	// both enabled and ticked.
	private void enableHideChromosomeY(boolean enable) {
		if (enable) {
			chromosomeY.setEnabled(false);
			chromosomeY.setSelected(false);
		} else if (!showAllChromosomesWithAberrations.isEnabled()
				|| !showAllChromosomesWithAberrations.isSelected()) {
			chromosomeY.setEnabled(true);
		}
	}

	// Copies the saved template into the widgets; a null template leaves the defaults in place.
	// Each section sets its switch, calls the enable helper its listener would call, and then
	// restores the detail boxes, because setSelected does not fire those listeners.
	private void fillData(LiteCytoReportTemplate template) {
		if (template == null) {
			return;
		}

		genomeView.setSelected(template.isGenomeViewSelected());

		geneView.setSelected(template.isGeneViewSelected());
		tableView.setSelected(template.isTableViewSelected());
		enableAllTableViewOptions(template.isTableViewSelected(), false);
		if (template.isTableViewSelected()) {
			chromosome.setSelected(template.isChromosomeColumnSelected());
			startStop.setSelected(template.isStartStopColumnSelected());
			size.setSelected(template.isSizeColumnSelected());
			cytoband.setSelected(template.isCytobandColumnSelected());
			noOfProbes.setSelected(template.isNoOfProbesColumnSelected());
			ampDel.setSelected(template.isAmpDelColumnSelected());
			pValue.setSelected(template.isPValueColumnSelected());
			minMaxAberrations.setSelected(template.isMinMaxAberrationColumnSelected());
			annotations.setSelected(template.isAnnotationsColumnSelected());
			classification.setSelected(template.isClassificationColumnSelected());

			// Select-all is ticked when cytoband, probe count, amp/del, p-value, min/max and
			// annotations are all ticked; the other four columns play no part in this check.
			if (cytoband.isSelected() && noOfProbes.isSelected()
					&& ampDel.isSelected() && pValue.isSelected()
					&& minMaxAberrations.isSelected()
					&& annotations.isSelected()) {
				selectAllColumns.setSelected(true);
			}

			annotationsCount.setText(template.getAbbrTableGeneNamesCount()
					+ "");

			if (template.isAnnotationsColumnSelected()) {
				annotationsCount.setEnabled(true);
				annotationsCountLbl.setEnabled(true);
			}
		}
		
		snptableView.setSelected(template.isSNPTableViewSelected());
		enableAllTableViewOptions(template.isSNPTableViewSelected(), true);
		if (template.isSNPTableViewSelected()) {
			snp_chromosome.setSelected(template.isSNPLocationColumnSelected());
			snp_startStop.setSelected(template.isSNPStartStopColumnSelected());
			snp_size.setSelected(template.isSNPStartStopColumnSelected());
			snp_cytoband.setSelected(template.isSNPCytobandColumnSelected());
			snp_noOfProbes.setSelected(template.isSNPNoOfProbesColumnSelected());
			snp_pValue.setSelected(template.isSNPPValueColumnSelected());
			snp_minMax.setSelected(template.isSNPMinMaxColumnSelected());
			snp_annotations
					.setSelected(template.isSNPAnnotationsColumnSelected());
			snp_annotationsCount.setText(template
					.getSnpAbbrTableGeneNamesCount() + "");
			snp_classification.setSelected(template.isSNPClassificationColumnSelected());

			if (snp_chromosome.isSelected() && snp_startStop.isSelected() && snp_size.isSelected()
					&& snp_cytoband.isSelected()
					&& snp_noOfProbes.isSelected() && snp_pValue.isSelected()
					&& snp_minMax.isSelected() && snp_annotations.isSelected() && snp_classification.isSelected()) {
				snp_selectAllColumns.setSelected(true);
			}

			if (template.isSNPAnnotationsColumnSelected()) {
				snp_annotationsCount.setEnabled(true);
				snp_annotationsCountLbl.setEnabled(true);
			}
			
		}
		
		// The chromosome options are enabled when either the chromosome view or the table view is
		// on, the same rule the two view listeners keep.
		chromosomeView.setSelected(template.isChromosomeViewSelected());
		enableAllChromosomeViewOptions(
				(template.isChromosomeViewSelected() || template.isTableViewSelected()),
				true);
		if (template.isChromosomeViewSelected() || template.isTableViewSelected()) {
			hideChromosomeY.setSelected(template.isHideChrosomeYSelected());
			showAllChromosomes
					.setSelected(template.isShowAllChromosomesSelected());
			showNestedIntervals.setSelected(template.isShowNestedIntervals());
			
			showAllChromosomesWithAberrations.setSelected(template
					.isShowAllChromosomesWithAberrationsSelected());

			// The mode helpers run in the order clicks would apply them: show-all, then the
			// aberrations mode, then hide-Y, each clearing a conflicting tick. The saved
			// per-chromosome flags are applied afterwards; they overwrite the ticks the helpers
			// set but not the helpers' enable state.
			enableAllChromosomes(template.isShowAllChromosomesSelected());
			if (template.isShowAllChromosomesSelected() 
					&& hideChromosomeY.isEnabled() && hideChromosomeY.isSelected()) {
				hideChromosomeY.setSelected(false);
			}
			enableAllChromosomesWithAberrations(template
					.isShowAllChromosomesWithAberrationsSelected());
			enableHideChromosomeY(template.isHideChrosomeYSelected());
			if (template.isHideChrosomeYSelected() 
					&& showAllChromosomes.isEnabled() && showAllChromosomes.isSelected()) {
				showAllChromosomes.setSelected(false);
			}
			
			// Flag i belongs to chromosome i+1; at most 22 flags fit the array.
			boolean[] flags = template.getSelectedChromosomes();
			if (flags != null) {
				for (int i = 0; i < flags.length; i++) {
					chromosomes[i].setSelected(flags[i]);
				}
			}
			chromosomeX.setSelected(template.isXChromosomeSelected());
			chromosomeY.setSelected(template.isYChromosomeSelected());
		}

		enableAllGeneViewOptions(template.isGeneViewSelected());
		if (template.isGeneViewSelected()) {
			geneView.setSelected(true);
			if (template.isShowAllAberrationsInGeneViewSelected()) {
				showAllAberrationsInGeneView.setSelected(true);
				tracksCombo.setEnabled(false);
			} else if (template.isLoadTracksSelected()) {
				trackFilePath.setEditable(true);
				chooseTrackFile.setEnabled(true);
				loadTracks.setSelected(true);
				trackFilePath.setText(template.getTrackFilePath());
				fillTracksData();
			}
		}

		arrangeOption
				.setSelected(template.isSeparateTableChrViewOptionSelected());
		// Enabled only when the chromosome, table and gene views were all saved as on, the same
		// rule the listeners apply.
		arrangeOption.setEnabled(template.isChromosomeViewSelected()
				&& template.isTableViewSelected()
				&& template.isGeneViewSelected());
		// The track strings and name come straight from the template, whatever the combo refill
		// selected.
		tracksStrs = template.getTrackStrings();
		this.trackName = template.getSelectedTrackName();
		//<view preferences orientation> 
		showGenomeViewHorizontal.setSelected(!template.isVertical_GenomeView());
		showGenomeViewVertical.setSelected(template.isVertical_GenomeView());
		showChrViewHorizontal.setSelected(!template.isVertical_ChrView());
		showChrViewVertical.setSelected(template.isVertical_ChrView());
		showGeneViewHorizontal.setSelected(!template.isVertical_GeneView());
		showGeneViewVertical.setSelected(template.isVertical_GeneView());
		// Per-page values are matched as strings. A non-editable combo keeps its current choice
		// when the saved count is not in its list.
		showChrViewImagesPerPage.setSelectedItem("" + template.getImagesPerPage_ChrView());
		showGeneViewImagesPerPage.setSelectedItem("" + template.getImagesPerPage_GeneView());
		
		selectedItem = template.getSelectedTrackName();
		tracksCombo.setSelectedItem(selectedItem);
		showChrViewSidebySidePlots.setSelected(template.isShowCGHnSNP_SidebySide_ChrView());
		showGeneViewSidebySidePlots.setSelected(template.isShowCGHnSNP_SidebySide_GeneView());
		showSnpPaneGenomeView.setSelected(template.isShowSNPPaneInGenomeViewSelected());
		showSnpPaneChrView.setSelected(template.isShowSNPPaneInChrViewSelected());
		showSnpPaneGeneView.setSelected(template.isShowSNPPaneInGeneViewSelected());
		
		// Applies the listener rules to the restored state: no SNP pane means no side-by-side
		// plots, side-by-side removes "4", and arrangeOption leaves only "1".
		if(!showSnpPaneChrView.isSelected()){
			showChrViewSidebySidePlots.setSelected(false);
			showChrViewSidebySidePlots.setEnabled(false);
		}
		if(!showSnpPaneGeneView.isSelected()){
			showGeneViewSidebySidePlots.setSelected(false);
			showGeneViewSidebySidePlots.setEnabled(false);
		}
		if(showGeneViewSidebySidePlots.isSelected()){
			showGeneViewImagesPerPage.removeItem("4");
		}
		
		if(showChrViewSidebySidePlots.isSelected()){
			showChrViewImagesPerPage.removeItem("4");
		}
		
		if(arrangeOption.isSelected()){
			showChrViewImagesPerPage.removeItem("4");
			showChrViewImagesPerPage.removeItem("2");
		}
		
		//<<< View Genomic Regions>>>
		showGenomicRegion.setSelected(template.isGenomicRegionSelected());
	
		// The template's regions are appended and the list is redrawn sorted. fillData runs once,
		// from the constructor, so the list starts empty.
		if(template.getGenomicRegionsList() !=null && template.getGenomicRegionsList().size()>0){
			for(String region: template.getGenomicRegionsList()){
				genomicRegionList.add(region);
			}
			addNewlyAddedItemIntoPanel();
		}
		// Called after the redraw, so the newly created region boxes get the same enable state as
		// the inputs.
		enableAllGenomicRegionViewOptions(template.isGenomicRegionSelected());
		boolean isTriagePrefSelected = template.isUseTriagePref();
		useTriagePref.setSelected(isTriagePrefSelected);
		colorByIntervalType.setSelected(template.isColorByIntervalType());
		colorByIntervalType.setEnabled(!isTriagePrefSelected);
		colorBySample.setSelected(!template.isColorByIntervalType());
		colorBySample.setEnabled(!isTriagePrefSelected);
		// The saved matrix is read at indices up to [2][5]. When it is null, the chart boxes keep
		// their defaults: unticked and enabled.
		boolean[][] chartDataVisibility = template.getChartDataVisibility();
		if (chartDataVisibility != null) {
			for (int i = 0; i < 3; i++) {
				for (int j = 0; j < 6; j++) {
					chartDataCheckBoxes[i][j].setSelected(chartDataVisibility[i][j]);
					chartDataCheckBoxes[i][j].setEnabled(!isTriagePrefSelected);
				}
			}
		}

		//<to disabled view genomic regions>
		btnClear.setEnabled(false);
		// The region buttons start disabled whatever was restored; they become active only through
		// typing or ticking.
		btnAdd.setEnabled(false);
		btnEdit.setEnabled(false);
		btnDelete.setEnabled(false);
	}

	// Checks each ticked section in turn and shows an error for the first problem, returning
	// false; it returns true when nothing fails. Only enabled switches are checked, so views
	// locked for the single-cell template are skipped.
	public boolean validateInputs() {
		if (tableView.isEnabled() && tableView.isSelected()) {

			// At least one CGH column must be ticked.
			if (!(chromosome.isSelected() || startStop.isSelected() || size.isSelected()
					|| cytoband.isSelected() || noOfProbes.isSelected()
					|| ampDel.isSelected() || pValue.isSelected()
					|| minMaxAberrations.isSelected() || annotations.isSelected() || startStop.isSelected()
					|| size.isSelected() ||classification.isSelected())) {
				CGHJOptionPane.showMessageDialog(
						CytoReportTemplatePart3.this,
						CGHMessages.getMessage(80067),
						CGHMessages.getMessage(80024),
						JOptionPane.ERROR_MESSAGE);
				return false;
			}

			// Rejected when chromosome, start-stop, size, cytoband, probe count, amp/del, p-value,
			// annotations and classification are all ticked, whatever the state of min/max.
			if (chromosome.isSelected() && startStop.isSelected()&& size.isSelected()
					 && cytoband.isSelected()
					&& noOfProbes.isSelected() && ampDel.isSelected()
					&& pValue.isSelected() && annotations.isSelected() && startStop.isSelected() 
					&& size.isSelected() && classification.isSelected()) {
				CGHJOptionPane
						.showMessageDialog(
								CytoReportTemplatePart3.this,
								CGHMessages
										.getMessage(CYTOMessageKeys.MAX_8_COLS_IN_TEXT_ABERRATION_TABLE),
								CGHMessages
										.getMessage(80024),
								JOptionPane.ERROR_MESSAGE);
				return false;
			}

			// The table view also needs a chromosome choice: show-all, the aberrations mode, or at
			// least one ticked chromosome box.
			if (!showAllChromosomes.isSelected()
					&& !showAllChromosomesWithAberrations.isSelected()
					&& !isAnyChromosomeSelected()) {
				CGHJOptionPane.showMessageDialog(
						CytoReportTemplatePart3.this,
						CGHMessages.getMessage(80068),
						CGHMessages.getMessage(80024),
						JOptionPane.ERROR_MESSAGE);
				return false;
			}
			
			// The count must parse as an int from 1 to MAX_ANNOTAIONS_COUNT. For example, "abc"
			// and "0" both show message 80304, while "20000" shows message 80303 with the maximum
			// appended.
			if(annotations.isSelected()){
				try {
					int count = Integer.parseInt(annotationsCount.getText());
					if (count > MAX_ANNOTAIONS_COUNT) {
						CGHJOptionPane
								.showMessageDialog(
										CytoReportTemplatePart3.this,
										CGHMessages.getMessage(80303) 
												+ " " + MAX_ANNOTAIONS_COUNT,
										CGHMessages.getMessage(80024),
										JOptionPane.ERROR_MESSAGE);
						return false;
					}else if(count <= 0){
					  	CGHJOptionPane.showMessageDialog(
							CytoReportTemplatePart3.this,
							CGHMessages.getMessage(80304),
							CGHMessages.getMessage(80024),
							JOptionPane.ERROR_MESSAGE);
					return false;
					}
				} catch (Exception e) {
					CGHJOptionPane.showMessageDialog(
							CytoReportTemplatePart3.this,
							CGHMessages.getMessage(80304),
							CGHMessages.getMessage(80024),
							JOptionPane.ERROR_MESSAGE);
					return false;
				}
			}
		}
		
		// SNP table rules: at least one of the nine columns ticked, not all eight non-min/max
		// columns ticked together, and the same count range as the CGH table, reported with the
		// SNP messages.
		if(snptableView.isEnabled() && snptableView.isSelected()){
			if (!(snp_chromosome.isSelected() || snp_startStop.isSelected() || snp_size.isSelected()
					|| snp_cytoband.isSelected() ||	snp_noOfProbes.isSelected() || snp_pValue.isSelected()
					|| snp_minMax.isSelected() 
					|| snp_annotations.isSelected() || snp_classification.isSelected())) {
				CGHJOptionPane.showMessageDialog(
						CytoReportTemplatePart3.this,
						CGHMessages.getMessage(80273),
						CGHMessages.getMessage(80024),
						JOptionPane.ERROR_MESSAGE);
				return false;
			}

			if (snp_chromosome.isSelected() && snp_startStop.isSelected()
					&& snp_size.isSelected() 
					&& snp_cytoband.isSelected()
					&& snp_noOfProbes.isSelected() && snp_pValue.isSelected()
					 && snp_annotations.isSelected() && snp_classification.isSelected()) {
				CGHJOptionPane
						.showMessageDialog(
								CytoReportTemplatePart3.this,
								CGHMessages
										.getMessage(CYTOMessageKeys.MAX_8_COLS_IN_LOH_INTERVAL_TABLE),
								CGHMessages
										.getMessage(80024),
								JOptionPane.ERROR_MESSAGE);
				return false;
			}
			
			if(snp_annotations.isSelected()){
				try {
					int count = Integer.parseInt(snp_annotationsCount.getText());
					if (count > MAX_ANNOTAIONS_COUNT) {
						CGHJOptionPane
								.showMessageDialog(
										CytoReportTemplatePart3.this,
										CGHMessages.getMessage(80305) 
												+ " " + MAX_ANNOTAIONS_COUNT,
										CGHMessages.getMessage(80024),
										JOptionPane.ERROR_MESSAGE);
						return false;
					}else if(count <= 0){
					  	CGHJOptionPane.showMessageDialog(
							CytoReportTemplatePart3.this,
							CGHMessages.getMessage(80306),
							CGHMessages.getMessage(80024),
							JOptionPane.ERROR_MESSAGE);
					return false;
					}
				} catch (Exception e) {
					CGHJOptionPane.showMessageDialog(
							CytoReportTemplatePart3.this,
							CGHMessages.getMessage(80306),
							CGHMessages.getMessage(80024),
							JOptionPane.ERROR_MESSAGE);
					return false;
				}
			}
		}

		// The same chromosome-choice rule applies to the chromosome view, checked here because it
		// applies even when the table view is off.
		if (chromosomeView.isEnabled() && chromosomeView.isSelected()
				&& !showAllChromosomes.isSelected()
				&& !showAllChromosomesWithAberrations.isSelected()
				&& !isAnyChromosomeSelected()) {
			CGHJOptionPane.showMessageDialog(
					CytoReportTemplatePart3.this,
					CGHMessages.getMessage(80068),
					CGHMessages.getMessage(80024),
					JOptionPane.ERROR_MESSAGE);
			return false;
		}

		// A gene view needs one of its two track options ticked.
		if (geneView.isEnabled() && geneView.isSelected()) {
			if (!showAllAberrationsInGeneView.isSelected()
					&& !loadTracks.isSelected()) {
				CGHJOptionPane.showMessageDialog(
						CytoReportTemplatePart3.this,
						CGHMessages.getMessage(80149),
						CGHMessages.getMessage(80024),
						JOptionPane.ERROR_MESSAGE);
				return false;
			}

			if (loadTracks.isEnabled() && loadTracks.isSelected()) {
			}
		}
		
		// A ticked region switch needs at least one listed region. The import button is enabled
		// before the error appears.
		if (showGenomicRegion.isSelected()) {
			if ((genomicRegionList != null && genomicRegionList.size() == 0)) {
				btnImport.setEnabled(true);
				CGHJOptionPane.showMessageDialog(
						CytoReportTemplatePart3.this, CGHMessages.getMessage(CYTOMessageKeys.BLANK_GENOMOC_REGION_ERROR_MESSAGE),
						CGHMessages.getMessage(80024), JOptionPane.ERROR_MESSAGE);
				return false;
			}
		}
		
		return true;
	}

	// True when any of the 24 chromosome boxes is ticked; the mode boxes are not considered.
	private boolean isAnyChromosomeSelected() {
		for (int i = 0; i < 22; i++) {
			if (chromosomes[i].isSelected()) {
				return true;
			}
		}

		if (chromosomeX.isSelected()) {
			return true;
		}

		if (chromosomeY.isSelected()) {
			return true;
		}

		return false;
	}

	// Reads each line of a track file and keeps those with at least three tab-separated fields as
	// "f0:f1-f2", without trimming or checking the fields. The list is sorted as plain strings, so
	// "chr10:5-9" comes before "chr2:1-4". A null file returns null, and a missing file throws
	// FileNotFoundException to the caller.
	private ArrayList<String> readTrackFile(File file) throws FileNotFoundException {
		if (file == null) {
			return null;
		}

		ArrayList<String> list = new ArrayList<String>(10);
		String trackStr = null;
		String[] strs;

		Scanner scanner = new Scanner(file);
		try {

			while (scanner.hasNextLine()) {
				trackStr = scanner.nextLine();
				if (trackStr != null && (strs = trackStr.split("\t")) != null && strs.length >= 3) {
					list.add(strs[0] + ":" + strs[1] + "-" + strs[2]);
				}
			}
		} finally {
			scanner.close();
		}

		list.trimToSize();
		java.util.Collections.sort(list);

		return list;
	}

	// The accessors from here on read widget state at the moment they are called. A few of them
	// also require the control to be enabled before reporting it as selected.
	public boolean isGeneViewSelected() {
		return geneView.isSelected();
	}

	public boolean isGenomeViewSelected() {
		return genomeView.isSelected();
	}

	public boolean isShowSnpInGenomeSelected() {
		return showSnpPaneGenomeView.isSelected();
	}
	
	public boolean isShowSnpInChrSelected() {
		return showSnpPaneChrView.isSelected();
	}
	
	public boolean isShowSnpInGeneSelected() {
		return showSnpPaneGeneView.isSelected();
	}

	//--------------------------CGH_Table_View Abbreviated Columns--------------------------------------------
	
	public boolean isTableViewSelected() {
		return tableView.isSelected();
	}

	public boolean isChromosomeViewSelected() {
		return chromosomeView.isSelected();
	}

	public boolean isChromosomeColumnSelected() {
		return chromosome.isSelected();
	}

	public boolean isStartStopColumnSelected() {
		return startStop.isSelected();
	}

	public boolean isSizeColumnSelected() {
		return size.isSelected();
	}

	public boolean isCytobandColumnSelected() {
		return cytoband.isSelected();
	}

	public boolean isNoOfProbesColumnSelected() {
		return noOfProbes.isSelected();
	}

	public boolean isAmpDelColumnSelected() {
		return ampDel.isSelected();
	}

	public boolean isPValueColumnSelected() {
		return pValue.isSelected();
	}

	public boolean isMinMaxColumnSelected() {
		return minMaxAberrations.isSelected();
	}

	public boolean isAnnotationsColumnSelected() {
		return annotations.isSelected();
	}
	
	public boolean isClassificationColumnSelected() {
		return classification.isSelected();
	}

	// Returns 0 and logs a warning when the field does not hold a valid int.
	public int getAnnotationsCount() {
		int count = 0;
		try {
			count = Integer.parseInt(annotationsCount.getText());
		} catch (Exception exp) {
			objLogger.warn("Annotation CGH count not available");
		}

		return count;
	}
	
	//--------------------------SNP_Table_View Abbreviated Columns----------------------------------------
	public boolean isSNPTableViewSelected(){
		return snptableView.isSelected();
	}
	
	public boolean isSNPLocationColumnSelected(){
		return snp_chromosome.isSelected();
	}
	
	public boolean isSNPStartStopColumnSelected(){
		return snp_startStop.isSelected();
	}
	
	public boolean isSNPSizeColumnSelected(){
		return snp_size.isSelected();
	}
	
	public boolean isSNPCytobandColumnSelected(){
		return snp_cytoband.isSelected();
	}
	
	public boolean isSNPNoOfProbesColumnSelected(){
		return snp_noOfProbes.isSelected();
	}
		
	public boolean isSNPPValueColumnSelected(){
		return snp_pValue.isSelected();
	}
	
	public boolean isSNPMinMaxColumnSelected(){
		return snp_minMax.isSelected();
	}
	
	public boolean isSNPAnnotationsColumnSelected(){
		return snp_annotations.isSelected();
	}
	
	public boolean isSNPClassificationColumnSelected(){
		return snp_classification.isSelected();
	}
	
	public int getSNPAnnotationsCount() {
		int count = 0;
		try {
			count = Integer.parseInt(snp_annotationsCount.getText());
		} catch (Exception exp) {
			objLogger.warn("Annotation SNP count not available");
		}

		return count;
	}
	
	//--------------------------CGH Chromosome_View checkboxes---------------------------------------------

	public boolean isHideChromosomeYSelected() {
		return hideChromosomeY.isSelected();
	}
	
	// Always returns false; no control in this panel backs it.
	public boolean isShowChromosomeMSelected() {
		return false;
	}

	public boolean isShowAllChromosomesSelected() {
		return showAllChromosomes.isSelected();
	}
	
	public boolean isShowNestedIntervalsSelected() {
		return showNestedIntervals.isSelected();
	}

	public boolean isShowAllChromosomesWithAberrationsSelected() {
		return showAllChromosomesWithAberrations.isSelected();
	}

	public boolean isChromosomeXSelected() {
		return chromosomeX.isSelected();
	}

	public boolean isChromosomeYSelected() {
		return chromosomeY.isSelected();
	}

	// index is 0-based for chromosomes 1 to 22, so index 0 means chromosome 1. An out-of-range
	// index returns false.
	public boolean isChromosomeSelected(int index) {
		if (chromosomes == null || chromosomes.length <= index || index < 0) {
			return false;
		}

		if (chromosomes[index] == null) {
			return false;
		}
		return chromosomes[index].isSelected();
	}

	// A tick on a disabled arrange option is reported as false, so the option takes effect only
	// when the three views allow it.
	public boolean isSeparateTableChrViewOptionSelected() {
		return arrangeOption.isEnabled() && arrangeOption.isSelected();
	}

	//--------------------------CGH Gene_View checkboxes------------------------------------------

	public boolean isShowAllAberrationsInGeneViewSelected() {
		// Also reports false while the radio is disabled, whatever its tick. isLoadTracksSelected
		// below follows the same rule.
		return showAllAberrationsInGeneView.isEnabled()
				&& showAllAberrationsInGeneView.isSelected();
	}

	public boolean isLoadTracksSelected() {
		return loadTracks.isEnabled() && loadTracks.isSelected();
	}

	public String getTrackFilePath() {
		return trackFilePath.getText();
	}

	// Returns the list itself, which may be null before any track file or template strings exist.
	public List<String> getTrackStrings() {
		return tracksStrs;
	}

	public String getTrackName() {
		return trackName;
	}

	public boolean isShowGenomeViewVertical() {
		return showGenomeViewVertical.isSelected();
	}

	// Each orientation setter sets both radios of its pair, so exactly one of them is ticked.
	public void setShowGenomeViewVertical(boolean selected) {
		showGenomeViewVertical.setSelected(selected);
		showGenomeViewHorizontal.setSelected(!selected);
	}

	public boolean isShowChrViewVertical() {
		return showChrViewVertical.isSelected();
	}

	public void setShowChrViewVertical(boolean selected) {
		showChrViewVertical.setSelected(selected);
		showChrViewHorizontal.setSelected(!selected);
	}

	public boolean isShowGeneViewVertical() {
		return showGeneViewVertical.isSelected();
	}

	public void setShowGeneViewVertical(boolean selected) {
		showGeneViewVertical.setSelected(selected);
		showGeneViewHorizontal.setSelected(!selected);
	}

	public String getShowChrViewImagesPerPage() {
		return (String) showChrViewImagesPerPage.getSelectedItem();
	}

	public void setShowChrViewImagesPerPage(String perPage) {
		showChrViewImagesPerPage.setSelectedItem(perPage);
	}

	public String getShowGeneViewImagesPerPage() {
		return (String) showGeneViewImagesPerPage.getSelectedItem();
	}

	public void setShowGeneViewImagesPerPage(String perPage) {
		showGeneViewImagesPerPage.setSelectedItem(perPage);
	}
	
	public boolean isShowChrViewSidebySidePlots() {
		return showChrViewSidebySidePlots.isSelected();
	}

	// Neither enables nor disables the box and fires no action listener, so the per-page list is
	// not adjusted.
	public void setShowChrViewSidebySidePlots(boolean selected) {
		showChrViewSidebySidePlots.setSelected(selected);
	}
	
	public boolean isShowGeneViewSidebySidePlots() {
		return showGeneViewSidebySidePlots.isSelected();
	}

	public void setShowGeneViewSidebySidePlots(boolean selected) {
		showGeneViewSidebySidePlots.setSelected(selected);
	}

	public boolean isGenomicRegionSelected() {
		return showGenomicRegion.isSelected();
	}

	// True between an Edit click and the next successful Add.
	public boolean isEditStartStop() {
		return isEditStartStop;
	}

	public boolean isUseTriagePref() {
		return useTriagePref.isSelected();
	}

	public boolean isColorByIntervalType() {
		return colorByIntervalType.isSelected();
	}

	// Returns a new 3 by 6 array of tick states, including [0][5] and [1][5], which have no place
	// in the panel.
	public boolean[][] getChartDataVisibility() {
		boolean[][] chartData = new boolean[3][6];
		
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 6; j++) {
				chartData[i][j] = chartDataCheckBoxes[i][j].isSelected();
			}
		}
		
		return chartData;
	}
	
	/**
	 * Orders genomic regions by chromosome, then by start and stop location.
	 */
	class ChrStartStopComparator implements Comparator<String>{
		/**
		 * Compares "ChrN:start-stop" strings by chromosome number (X as 23, Y as 24), then by
		 * start, then by stop. For example, "Chr2:500-900" sorts before "Chr10:100-200" because 2
		 * < 10, and "Chr5:10-30" sorts before "Chr5:10-40" on the stop value.
		 */
		@Override
		public int compare(String o1, String o2) {
			String[] o1ChrStartStop=o1.split(":");
			String[] o2ChrStartStop=o2.split(":");

			// Drops the first three characters, so both "Chr" and "chr" prefixes work. For X and
			// Y, the remaining text is never parsed.
			String chrName1 = o1ChrStartStop[0].substring(3, o1ChrStartStop[0].length());
			String chrName2 = o2ChrStartStop[0].substring(3, o2ChrStartStop[0].length());

			int chromosome1, chromosome2;

			if (o1ChrStartStop[0].equalsIgnoreCase("chrX"))
				chromosome1 = 23;
			else if (o1ChrStartStop[0].equalsIgnoreCase("chrY"))
				chromosome1 = 24;
			else 
				chromosome1=(Integer.parseInt(chrName1));

			if (o2ChrStartStop[0].equalsIgnoreCase("chrX"))
				chromosome2 = 23;
			else if (o2ChrStartStop[0].equalsIgnoreCase("chrY"))
				chromosome2 = 24;
			else 
				chromosome2=(Integer.parseInt(chrName2));

			if(chromosome1 > chromosome2){
				return 1;
			}else if(chromosome1 < chromosome2){
				return -1;
			}else{
				// Same chromosome: the start and stop come from splitting the part after ':' at
				// '-'.
				String[] o1ChrStartStop2 = o1ChrStartStop[1].split("-");
				String[] o2ChrStartStop2 = o2ChrStartStop[1].split("-");

				long o1ChrStart = (Integer.parseInt(o1ChrStartStop2[0]));
				long o2ChrStart = (Integer.parseInt(o2ChrStartStop2[0]));

				if(o1ChrStart > o2ChrStart){
					return 1;
				}else if(o1ChrStart<o2ChrStart ){
					return -1;
				}else{
					long o1ChrStop = (Integer.parseInt(o1ChrStartStop2[1]));
					long o2ChrStop=  (Integer.parseInt(o2ChrStartStop2[1]));

					if(o1ChrStop>o2ChrStop){
						return 1;
					}else if(o1ChrStop<o2ChrStop){
						return -1;
					}else{
						return 0;
					}
				}
			}
		}
	}
}
