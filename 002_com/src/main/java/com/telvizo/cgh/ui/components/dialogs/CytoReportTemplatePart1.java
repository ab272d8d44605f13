/*
 * Builds and runs the editing form for the header, footer, other-settings and sample-information
 * parts of a cyto report template. The constructor lays out four titled sub-panels and wires the
 * checkbox listeners. It then calls fillData to load a CytoReportTemplateDetails and to build the
 * attribute lists. Those lists are instance state read by every SampleInfoPanel row, so rows can
 * only be filled once fillData has built them. The checkbox handlers cascade enabled state down to
 * dependent controls. validateInputs checks the current entries, and the public getters hand the
 * values back to the caller as text, flags and SampleInfo objects.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.CytoReportTemplateDetails;
import com.telvizo.cgh.dal.entity.LiteCytoReportTemplate;
import com.telvizo.cgh.dal.entity.LiteCytoReportTemplate.SampleInfo;
import com.telvizo.cgh.dal.entity.MicroArrayAttribute;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.stacked.views.StackedFrameProperties;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.MainMenuTabs;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.util.CGHUtil;
import com.jidesoft.swing.JideTitledBorder;
import com.jidesoft.swing.PartialLineBorder;

import de.centigrade.agilentlaf.support.AgilentLafControl;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileNameExtensionFilter;
import com.telvizo.cgh.ui.CYTOMessageKeys;

/**
 * Most controls are created as field initializers, so they exist before the constructor body runs.
 * The create*Panel methods only place these controls and never replace them, except the
 * sample-info panel, spinner, grid and scroller, which are assigned in
 * createSampleInformationPanel.
 */
public class CytoReportTemplatePart1 extends JPanel{

	private static final long serialVersionUID = 8794511140440938770L;
	/**
	 * Shared by every titled sub-panel here. It is a public static non-final field, so changing it
	 * affects panels built afterwards.
	 */
	public static Color BACKGROUND_COLOR = new Color(243,245,248);
	/**
	 * One-pixel border reused as the line under each titled sub-panel border.
	 */
	public static PartialLineBorder LINE_BORDER = new PartialLineBorder(new Color(202,200,203), 1);

	/**
	 * Holds one SampleInfoPanel row per sample-information entry. It stays null until
	 * createSampleInformationPanel runs, and fillData, the add button and the remove button all
	 * depend on it.
	 */
	private FlexibleGrid sampleInfoGrid = null;

	private JButton addButton = new JButton(CGHMessages.getMessage(80020));
	private JButton chooseHeaderImg = new JButton(CGHMessages.getMessage(80006));
	private JButton chooseFooterImg = new JButton(CGHMessages.getMessage(80011));

	private JPanel sampleInfoPanel = null;
	private JScrollPane scroller = null;
	/**
	 * Number of empty rows the add button appends at once. It is created in
	 * createSampleInformationPanel with the range 1 to 10.
	 */
	private JSpinner count = null;

	private JCheckBox header = new JCheckBox(CGHMessages.getMessage(80003));
	private JCheckBox headerImage = new JCheckBox(CGHMessages.getMessage(80005));
	private JCheckBox footer = new JCheckBox(CGHMessages.getMessage(80008));
	private JCheckBox footerImage = new JCheckBox(CGHMessages.getMessage(80010));
	private JCheckBox pageNo = new JCheckBox(CGHMessages.getMessage(80012));
	private JCheckBox date = new JCheckBox(CGHMessages.getMessage(80014));

	private JCheckBox sampleInfo = new JCheckBox("Display "+CGHMessages.getMessage(80017));
	private JCheckBox showQcMetric = new JCheckBox(CGHMessages.getMessage(CYTOMessageKeys.SHOW_CGH_SNP_QC_METRICS));
	private JCheckBox showFooterAttibute = new JCheckBox(CGHMessages.getMessage(5108));
	private JCheckBox showheaderAttibute = new JCheckBox(CGHMessages.getMessage(5108));
	private JCheckBox lockPDF = new JCheckBox(CGHMessages.getMessage(CYTOMessageKeys.LOCK_PDF));

	private JTextArea headerText = new JTextArea();
	private JTextField headerImageText = new JTextField();
	private JTextArea footerText = new JTextArea();
	private JTextField footerImageText = new JTextField();

	private JTextField siHeaderText = new JTextField(CGHMessages.getMessage(80300));

	/**
	 * The same localized label array backs both alignment combos. getPageNumberAlignment and
	 * getDateAlignment map the chosen label back to LEFT, RIGHT or CENTER by comparing it against
	 * these same messages.
	 */
	private String[] alignmentOptions = {CGHMessages.getMessage(CYTOMessageKeys.CENTER_ALIGNMENT) ,CGHMessages.getMessage(CYTOMessageKeys.LEFT_ALIGNMENT) ,CGHMessages.getMessage(CYTOMessageKeys.RIGHT_ALIGNMENT)};

	private JComboBox alignOptions = new JComboBox(alignmentOptions);
	private JComboBox alignDateOptions = new JComboBox(alignmentOptions);

	private JComboBox headerAttributeCombo = new JComboBox();
	private JComboBox footerAttributeCombo = new JComboBox();

	private JCheckBox showAnalysisSettings = new JCheckBox(CGHMessages.getMessage(80301));
	private JCheckBox showNotesAndClassification = new JCheckBox(CGHMessages.getMessage(CYTOMessageKeys.SHOW_NOTES_AND_CLASSIFICATION));
	private JCheckBox showAuditTrailContents = new JCheckBox(CGHMessages.getMessage(CYTOMessageKeys.SHOW_AUDIT_TRAIL_CONTENTS));


	private JLabel headerLabel = new JLabel(CGHMessages.getMessage(80004));
	private JLabel footerLabel = new JLabel(CGHMessages.getMessage(80009));
	private JLabel alignPageNo = new JLabel(CGHMessages.getMessage(80013));
	private JLabel alignDate = new JLabel(CGHMessages.getMessage(80015));

	private JLabel siHeader = new JLabel(CGHMessages.getMessage(80018));
	private JLabel countLabel = new JLabel(CGHMessages.getMessage(80019));

	/**
	 * Filled from CGHUtil in fillData. It is used only to build microArrayAttributeList and to
	 * find the stored header and footer attributes.
	 */
	private MicroArrayAttribute[] attributes = null;
	/**
	 * Sorted statistic parameter names appended after the microarray attributes in each row's
	 * combo. Entries chosen from this part get the type "String" instead of "MicroArrayAttribute".
	 */
	private ArrayList<String> feStatAttributeNames = null;

	/**
	 * The file chooser offers only this filter, with both letter cases listed. validateInputs runs
	 * its own check against extentions, because the path can also be typed by hand.
	 */
	private FileNameExtensionFilter imageFileFilter = new FileNameExtensionFilter("Image Files  (PNG, JPG, JPEG, GIF, BMP)",
			"png", "PNG", "jpg", "JPG", "jpeg", "JPEG", "gif", "GIF", "bmp", "BMP");

	/**
	 * Lower-case suffixes without a dot. validateInputs lower-cases and trims the path before
	 * testing them with endsWith, so "LOGO.PNG " passes.
	 */
	private static String[] extentions = new String[]{"png", "jpg", "jpeg", "gif", "bmp"};

	private JCheckBox showTracksInfo = new JCheckBox(CGHMessages.getMessage(CYTOMessageKeys.SHOW_TRACKS_INFO));

	/**
	 * Sorted attribute list shared by both attribute combos and by every SampleInfoPanel. It is
	 * null until fillData builds it.
	 */
	private ArrayList<MicroArrayAttribute> microArrayAttributeList = null;
	private JCheckBox showISCNInfo = new JCheckBox(CGHMessages.getMessage(CYTOMessageKeys.ISCN_NOMENCLATURE));


	/**
	 * Grid layout with the enabling checkbox in column 0, sub-option checkboxes and labels in
	 * column 1, and inputs in columns 2 to 4. Only the text pane and image field take horizontal
	 * weight, so they absorb extra width.
	 */
	private JComponent createHeaderPanel()
	{
		JPanel headerPanel = new JPanel(new GridBagLayout());
		headerPanel.setBackground(BACKGROUND_COLOR);

		JideTitledBorder headerBorder = new JideTitledBorder(LINE_BORDER, CGHMessages.getMessage(80002));
		headerPanel.setBorder(headerBorder);

		// Wrapping by word keeps long header text inside the 400-pixel-wide pane instead of
		// scrolling sideways.
		headerText.setLineWrap(true);
		headerText.setWrapStyleWord(true);

		JScrollPane pane = new JScrollPane(headerText);
		AgilentLafControl.get().setStyle(pane, ":bizlaf:PlainDark" );
		pane.setBorder(MainMenuTabs.Panel_Rounded_Border);
		// The vertical bar is always shown, so the 40-pixel-high pane keeps a fixed width whether
		// or not the text overflows.
		pane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		pane.setPreferredSize(new Dimension(400,40));

		headerImageText.setPreferredSize(new Dimension(400,24));
		headerAttributeCombo.setPreferredSize(new Dimension(400,28));
		headerPanel.add(header,new GridBagConstraints(0, 0, 1, 1, 0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		headerPanel.add(headerLabel,new GridBagConstraints(1, 0, 1, 1, 0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 20, 0, 0), 0, 0));
		headerPanel.add(pane ,new GridBagConstraints(2, 0, 3, 1, 1, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 3, 0, 5), 0,0));
		headerPanel.add(headerImage,new GridBagConstraints(1, 1, 1, 1, 0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 15, 0, 0), 0, 0));
		headerPanel.add(headerImageText ,new GridBagConstraints(2, 1, 2, 1, 1, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 3, 0, 0), 0, 0));
		headerPanel.add(chooseHeaderImg,new GridBagConstraints(4, 1, 1, 1, 0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(2, 3, 0, 5), 0, 0));

		headerPanel.add(showheaderAttibute,new GridBagConstraints(1, 2, 1, 1, 0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 15, 0, 0), 0, 0));
		headerPanel.add(headerAttributeCombo ,new GridBagConstraints(2, 2, 2, 1, 0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 3, 0, 5), 0, 0));

		return headerPanel;
	}

	/**
	 * Same layout as the header panel, plus a fourth row holding the page-number and date options.
	 */
	private JComponent createFooterPanel()
	{
		JPanel footerPanel = new JPanel(new GridBagLayout());
		footerPanel.setBackground(BACKGROUND_COLOR);

		JideTitledBorder footerBorder = new JideTitledBorder(LINE_BORDER, CGHMessages.getMessage(80007));
		footerPanel.setBorder(footerBorder);

		footerText.setLineWrap(true);
		footerText.setWrapStyleWord(true);

		JScrollPane pane = new JScrollPane(footerText);
		pane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		AgilentLafControl.get().setStyle(pane, ":bizlaf:PlainDark" );
		pane.setBorder(MainMenuTabs.Panel_Rounded_Border);
		pane.setPreferredSize(new Dimension(400,40));

		footerImageText.setPreferredSize(new Dimension(400,24));
		footerAttributeCombo.setPreferredSize(new Dimension(400,28));
		footerPanel.add(footer,new GridBagConstraints(0, 0, 1, 1, 0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		footerPanel.add(footerLabel,new GridBagConstraints(1, 0, 1, 1, 0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 20, 0, 0), 0, 0));
		footerPanel.add(pane ,new GridBagConstraints(2, 0, 3, 1, 1, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 3, 0, 5), 0,0));
		footerPanel.add(footerImage,new GridBagConstraints(1, 1, 1, 1, 0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 15, 0, 0), 0, 0));
		footerPanel.add(footerImageText ,new GridBagConstraints(2, 1, 2, 1, 1, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 3, 0, 0), 0, 0));
		footerPanel.add(chooseFooterImg,new GridBagConstraints(4, 1, 1, 1, 0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(2, 3, 0, 5), 0, 0));
		footerPanel.add(showFooterAttibute,new GridBagConstraints(1, 2, 1, 1, 0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 15, 0, 0), 0, 0));
		footerPanel.add(footerAttributeCombo ,new GridBagConstraints(2, 2, 2, 1, 0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 3, 0, 5), 0, 0));

		// The date and page-number groups are transparent FlowLayout panels, so the footer
		// background shows through behind them.
		JPanel datePanel = new JPanel(new FlowLayout(FlowLayout.LEADING,5,0));
		datePanel.setOpaque(false);
		datePanel.add(date);
		datePanel.add(alignDate);
		datePanel.add(alignDateOptions);

		JPanel pageNoPanel = new JPanel(new FlowLayout(FlowLayout.LEADING,5,0));
		pageNoPanel.setOpaque(false);
		pageNoPanel.add(pageNo);
		pageNoPanel.add(alignPageNo);
		pageNoPanel.add(alignOptions);
		// Both groups sit in row 3 with overlapping column spans. The page-number group is
		// anchored west and the date group east, which lets them share the row side by side.
		footerPanel.add(pageNoPanel,new GridBagConstraints(1, 3, 4, 1, 1, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 10, 0, 0), 0, 0));
		footerPanel.add(datePanel,new GridBagConstraints(2, 3, 3, 1, 1, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(1, 10, 0, 10), 0, 0));

		return footerPanel;
	}


	/**
	 * Builds the sample-information section and assigns sampleInfoPanel, count, sampleInfoGrid and
	 * scroller. fillData and the listeners read all four, so this must run before either of them.
	 */
	private JComponent createSampleInformationPanel(LiteCytoReportTemplate template)
	{
		sampleInfoPanel = new JPanel(new GridBagLayout());
		sampleInfoPanel.setBackground(BACKGROUND_COLOR);
		JideTitledBorder sampleInfoBorder = new JideTitledBorder(LINE_BORDER, CGHMessages.getMessage(80016));
		sampleInfoPanel.setBorder(sampleInfoBorder);

		// The value starts at 1 and runs from 1 to 10 in steps of 1. Making the text field
		// read-only means the value changes only through the arrows, so it always stays an Integer
		// in that range for the add button's cast.
		count = new JSpinner(new SpinnerNumberModel(1,1,10,1));
		((JSpinner.DefaultEditor)count.getEditor()).getTextField().setEditable(false);

		sampleInfoPanel.add(sampleInfo,new GridBagConstraints(0, 0, 3, 1, 0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 2, 0), 0, 0));

		sampleInfoPanel.add(siHeader,new GridBagConstraints(0, 1, 1, 1, 0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 80, 0, 0), 0, 0));
		sampleInfoPanel.add(siHeaderText,new GridBagConstraints(1, 1, 3, 1, 0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 5, 0, 0), 0, 0));
		siHeaderText.setPreferredSize(new Dimension(227,25));
		sampleInfoPanel.add(countLabel,new GridBagConstraints(4, 1, 1, 1, 0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 75, 0, 0), 0, 0));
		sampleInfoPanel.add(count,new GridBagConstraints(5, 1, 1, 1, 0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 5, 0, 0), 0, 0));
		sampleInfoPanel.add(addButton,new GridBagConstraints(6, 1, 1, 1, 0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 5, 0, 30), 0, 0));

		count.setPreferredSize(new Dimension(60,25));
		addButton.setPreferredSize(new Dimension(65,28));

		// The grid is transparent so the section background shows around the rows. The scroll pane
		// lets a long list of rows scroll inside the section.
		sampleInfoGrid = new FlexibleGrid(1);
		sampleInfoGrid.setOpaque(false);
		scroller = new JScrollPane(sampleInfoGrid);

		JLabel attrnameLabel = new JLabel("Display Attribute Name");
		JLabel attrValueLabel = new JLabel("Display Attribute Value");
		attrnameLabel.setFont(StackedFrameProperties.RENDERFONT_2);
		attrValueLabel.setFont(StackedFrameProperties.RENDERFONT_2);
		sampleInfoPanel.add(attrnameLabel, new GridBagConstraints(0, 3, 3, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(8, 70, 0, 5), 0, 0));
		sampleInfoPanel.add(attrValueLabel, new GridBagConstraints(3, 3, 3, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(8, 180, 0, 10), 0, 0));

		// The scroller spans all seven columns of row 4 and fills both ways, so it stretches with
		// the section.
		sampleInfoPanel.add(scroller, new GridBagConstraints(0, 4, 7, 1, 1, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 30, 5,15), 0, 0));

		return sampleInfoPanel;
	}

	/**
	 * The order matters. The sub-panels are created first, then setupListeners, then fillData.
	 * fillData needs the grid and scroller from createSampleInformationPanel, and its enable calls
	 * rely on the controls already placed. The single-cell restrictions run last so nothing loaded
	 * afterwards re-enables those controls.
	 */
	public CytoReportTemplatePart1(LiteCytoReportTemplate template, boolean isNew)
	{
		JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new GridBagLayout());

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(5,0,0,0);
		gbc.gridx=0;
		gbc.gridy=0;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.fill = GridBagConstraints.BOTH;

		// Rows 0, 2, 3 and 4 are used and row 1 stays empty. GridBagLayout gives an empty row no
		// height, so there is no gap. weighty of 1 on each section shares out extra vertical space
		// among them.
		mainPanel.add(createHeaderPanel(),gbc);
		gbc.gridy = 2;
		mainPanel.add(createFooterPanel(),gbc);

		// A template whose name contains this text gets a different QC metrics label. The same
		// name test later disables several controls.
		if(template.getName().contains("Single Cell Cyto Report Template - CGH v1"))
			showQcMetric.setText(CGHMessages.getMessage(CYTOMessageKeys.SHOW_CGH_QC_METRICS));

		JPanel otherSettingsPanel = new JPanel();
		otherSettingsPanel.setLayout(new GridBagLayout());
		otherSettingsPanel.setBackground(BACKGROUND_COLOR);
		JideTitledBorder otherSettingsBorder = new JideTitledBorder(LINE_BORDER, "Other Settings");
		otherSettingsPanel.setBorder(otherSettingsBorder);

		// A 75-pixel invisible strut in column 0 spans the first three rows. It indents both
		// checkbox columns from the left border.
		otherSettingsPanel.add(Box.createHorizontalStrut(75), new GridBagConstraints(0, 0, 1, 3, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 0), 0, 0));
		otherSettingsPanel.add(showQcMetric, new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(2, 2, 2, 2), 0, 0));
		otherSettingsPanel.add(showISCNInfo, new GridBagConstraints(2, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(2, 2, 2, 2), 0, 0));
		otherSettingsPanel.add(showAnalysisSettings, new GridBagConstraints(1, 1, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(2, 2, 2, 2), 0, 0));
		otherSettingsPanel.add(showNotesAndClassification, new GridBagConstraints(2, 1, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(2, 2, 2, 2), 0, 0));
		otherSettingsPanel.add(showAuditTrailContents, new GridBagConstraints(1, 2, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(2, 2, 2, 2), 0, 0));
		otherSettingsPanel.add(lockPDF, new GridBagConstraints(2, 2, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(2, 2, 2, 2), 0, 0));
		otherSettingsPanel.add(showTracksInfo, new GridBagConstraints(1, 3, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(2, 2, 2, 2), 0, 0));

		gbc.gridy = 3;
		mainPanel.add(otherSettingsPanel, gbc);


		gbc.gridy = 4;
		// The template argument is passed in but not read by createSampleInformationPanel.
		mainPanel.add(createSampleInformationPanel(template),gbc);

		// Listeners are attached before fillData. fillData calls the enable methods directly
		// rather than relying on events, so the programmatic setSelected calls it makes do not
		// need these listeners.
		setupListeners();

		// Loads the stored detail flags, texts and sample rows, and builds the attribute lists
		// that the row combos need.
		this.fillData(template.getCytoReportTemplateMapping().getCytoReportTemplateDetails(), isNew);

		JScrollPane scrollPane = new JScrollPane(mainPanel,JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		scrollPane.setBorder(null);
		this.setLayout(new BorderLayout());
		this.add(scrollPane, BorderLayout.CENTER);

		// single cell
		if (template.getName().contains("Single Cell Cyto Report Template - CGH v1"))
		{
			// Runs after fillData, so the stored attribute flags loaded there are overridden by
			// the single-cell restrictions.
			disableComponentsForSingleCellReportTemplate();
		}

	}

	private void setupListeners()
	{
		// Appends count.getValue() empty rows, for example three rows when the spinner shows 3. It
		// then scrolls the list toward the bottom so the new rows come into view.
		addButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				// This cast is safe because the spinner model was built from int values and its
				// editor cannot be typed into.
				int countValue = (Integer)count.getValue();

				for(int i=0;i<countValue;i++)
				{
					SampleInfoPanel sampleInfoPanel = new SampleInfoPanel();
					sampleInfoGrid.addComponent(sampleInfoPanel);
				}

				sampleInfoGrid.revalidate();
				int val = scroller.getVerticalScrollBar().getMaximum();
				// With an odd number of rows the target is one less than the scrollbar maximum.
				// For example, 3 rows and a maximum of 300 set the value to 299; with 4 rows it
				// stays 300.
				if(sampleInfoGrid.getAllComponents().size() %2 != 0)
				{
					val = val - 1;
				}
				scroller.getVerticalScrollBar().setValue(val);
				scroller.revalidate();
				revalidate();
			}

		});

		// Lets the user pick a header image and writes its absolute path into headerImageText. The
		// path is only stored as text here; validateInputs checks its extension later.
		chooseHeaderImg.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent ae) {

				// The wizard dialog is looked up from the shared WorkSpace. It is taken off
				// always-on-top while the chooser is open, since an always-on-top dialog could
				// cover it. Afterwards it is set back to always-on-top whatever its earlier state
				// was.
				JDialog dialog = (JDialog)WorkSpace.getInstance().get(CytoWorkspaceKeys.WIZARD_DIALOG_INSTANCE);
				if(dialog != null)
					dialog.setAlwaysOnTop(false);

				// The chooser is given the path currently in the field as its starting location.
				JFileChooser fc = new JFileChooser(headerImageText.getText());
				fc.setDialogTitle("Select Header Image");
				// Turning off the accept-all filter leaves the image filter as the only choice in
				// the chooser.
				fc.setAcceptAllFileFilterUsed(false);
				fc.setFileFilter(imageFileFilter);
				int returnVal = fc.showOpenDialog(CGHUIManager.getParentComponent());
				if(returnVal == JFileChooser.APPROVE_OPTION)
				{
					//	Get the selected file
					File file = fc.getSelectedFile();
					if (file != null)
					{
						headerImageText.setText(file.getAbsolutePath());
					}
				}

				// This runs on every path out of the handler, including cancel, so the wizard
				// dialog is always returned to the top.
				if(dialog != null)
					dialog.setAlwaysOnTop(true);
			}

		});

		// Same flow as the header image chooser, writing into footerImageText instead.
		chooseFooterImg.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent ae) {
				JDialog dialog = (JDialog)WorkSpace.getInstance().get(CytoWorkspaceKeys.WIZARD_DIALOG_INSTANCE);
				if(dialog != null)
					dialog.setAlwaysOnTop(false);
				JFileChooser fc = new JFileChooser(footerImageText.getText());

				fc.setAcceptAllFileFilterUsed(false);
				fc.setDialogTitle("Select Footer Image");
				fc.setFileFilter(imageFileFilter);
				int returnVal = fc.showOpenDialog(CGHUIManager.getParentComponent());
				if(returnVal == JFileChooser.APPROVE_OPTION)
				{
					//	Get the selected file
					File file = fc.getSelectedFile();
					if (file != null)
					{
						footerImageText.setText(file.getAbsolutePath());
					}
				}
				if(dialog != null)
					dialog.setAlwaysOnTop(true);

			}

		});

		// Each checkbox handler reads the new state from the event source's model and passes it to
		// the matching enable method. The state of the controls is therefore driven by the
		// checkbox, not toggled.
		header.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e) {
				AbstractButton abstractButton = (AbstractButton)e.getSource();
				boolean selected = abstractButton.getModel().isSelected();
				enableHeader(selected);
			}
		});

		headerImage.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e) {
				AbstractButton abstractButton = (AbstractButton)e.getSource();
				boolean selected = abstractButton.getModel().isSelected();
				enableHeaderImage(selected);
			}
		});

		footer.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e) {
				AbstractButton abstractButton = (AbstractButton)e.getSource();
				boolean selected = abstractButton.getModel().isSelected();
				enableFooter(selected);
			}
		});

		footerImage.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e) {
				AbstractButton abstractButton = (AbstractButton)e.getSource();
				boolean selected = abstractButton.getModel().isSelected();
				enableFooterImage(selected);
			}
		});

		date.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e) {
				AbstractButton abstractButton = (AbstractButton)e.getSource();
				boolean selected = abstractButton.getModel().isSelected();
				enableDate(selected);
			}
		});

		pageNo.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e) {
				AbstractButton abstractButton = (AbstractButton)e.getSource();
				boolean selected = abstractButton.getModel().isSelected();
				enablePageNo(selected);
			}
		});

		sampleInfo.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e) {
				AbstractButton abstractButton = (AbstractButton)e.getSource();
				boolean selected = abstractButton.getModel().isSelected();
				enableSampleInfo(selected);
			}
		});

		showheaderAttibute.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e) {
				AbstractButton abstractButton = (AbstractButton)e.getSource();
				boolean selected = abstractButton.getModel().isSelected();
				enableHeaderAttributes(selected);
			}
		});

		showFooterAttibute.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e) {
				AbstractButton abstractButton = (AbstractButton)e.getSource();
				boolean selected = abstractButton.getModel().isSelected();
				enableFooterAttributes(selected);
			}
		});

	}

	/**
	 * Cascades the header checkbox state. When enabling, the image and attribute sub-controls
	 * follow their own checkboxes; when disabling, they are all forced off.
	 */
	private void enableHeader(boolean enable)
	{
		headerLabel.setEnabled(enable);
		headerText.setEnabled(enable);
		headerImage.setEnabled(enable);
		showheaderAttibute.setEnabled(enable);
		// For example, with the header turned on, the image box unchecked and the attribute box
		// checked, the image field and button stay disabled and the attribute combo becomes
		// enabled.
		if(enable)
		{
			enableHeaderImage(headerImage.isSelected());
			enableHeaderAttributes(showheaderAttibute.isSelected());
		}
		else
		{
			enableHeaderImage(enable);
			enableHeaderAttributes(enable);
		}
	}

	private void enableHeaderImage(boolean enable)
	{
		headerImageText.setEnabled(enable);
		chooseHeaderImg.setEnabled(enable);
	}

	private void enableHeaderAttributes(boolean enable)
	{
		headerAttributeCombo.setEnabled(enable);
	}

	/**
	 * Same cascade as enableHeader, and it also covers the page-number and date groups. Turning
	 * the footer off greys out every footer sub-control while keeping their checked states.
	 */
	private void enableFooter(boolean enable)
	{
		footerLabel.setEnabled(enable);
		footerText.setEnabled(enable);
		footerImage.setEnabled(enable);

		showFooterAttibute.setEnabled(enable);
		pageNo.setEnabled(enable);
		date.setEnabled(enable);
		if(enable)
		{
			enableFooterImage(footerImage.isSelected());
			enablePageNo(pageNo.isSelected());
			enableDate(date.isSelected());
			enableFooterAttributes(showFooterAttibute.isSelected());
		}
		else
		{
			enableFooterImage(enable);
			enablePageNo(enable);
			enableDate(enable);
			enableFooterAttributes(enable);
		}
	}

	private void enableFooterAttributes (boolean enable)
	{
		footerAttributeCombo.setEnabled(enable);
	}

	private void enableFooterImage(boolean enable)
	{
		footerImageText.setEnabled(enable);
		chooseFooterImg.setEnabled(enable);
	}

	private void enablePageNo(boolean enable)
	{
		alignPageNo.setEnabled(enable);
		alignOptions.setEnabled(enable);
	}

	private void enableDate(boolean enable)
	{
		alignDate.setEnabled(enable);
		alignDateOptions.setEnabled(enable);
	}

	/**
	 * The flag is also passed to sampleInfoGrid.enableComponents, which is meant to reach the
	 * existing rows. Rows added later get their state from a fresh call, as fillData does after
	 * adding rows.
	 */
	private void enableSampleInfo(boolean enable)
	{
		siHeader.setEnabled(enable);
		siHeaderText.setEnabled(enable);
		countLabel.setEnabled(enable);
		count.setEnabled(enable);
		addButton.setEnabled(enable);
		sampleInfoGrid.enableComponents(enable);
	}


	/**
	 * Copies stored template details into the controls, builds the sorted attribute and statistic
	 * lists, then creates one row per stored SampleInfo. The lists must be ready before any
	 * SampleInfoPanel is created, because each row fills its combo from them when it is
	 * constructed.
	 */
	private void fillData(CytoReportTemplateDetails details, boolean isNewTemplate)
	{
		//set Show ISCN Info
		showISCNInfo.setSelected(details.isShowISCNSelected());
		//set Show Tracks Info
		showTracksInfo.setSelected(details.isShowTracksInfoSelected());
		header.setSelected(details.isHeaderSelected());
		headerImage.setSelected(details.isHeaderImageSelected());
		footer.setSelected(details.isFooterSelected());
		footerImage.setSelected(details.isFooterImageSelected());
		pageNo.setSelected(details.isPageNumberSelected());
		date.setSelected(details.isDateSelected());
		showAnalysisSettings.setSelected(details.isShowAnalysisSettings());
		showNotesAndClassification.setSelected(details.isShowNotesAndClassification());
		showAuditTrailContents.setSelected(details.isShowAuditTrailContents());
		lockPDF.setSelected(details.isLockPDF());
		// The cascading calls come first and the direct sub-control calls follow. The direct calls
		// run last, so the stored flags decide the final enabled state of the image, page-number,
		// date and attribute controls.
		enableHeader(details.isHeaderSelected());
		enableHeaderImage(details.isHeaderImageSelected());
		enableFooter(details.isFooterSelected());
		enableFooterImage(details.isFooterImageSelected());
		enablePageNo(details.isPageNumberSelected());
		enableDate(details.isDateSelected());
		// The attribute checkboxes are only set further down, so these explicit calls are what
		// apply the stored attribute flags to the combos at this point.
		enableHeaderAttributes(details.isShowAttributeInHeader());
		enableFooterAttributes(details.isShowAttributeInFooter());

		headerText.setText(details.getHeaderText());
		headerImageText.setText(details.getHeaderImageName());
		footerText.setText(details.getFooterText());
		footerImageText.setText(details.getFooterImageName());
		siHeaderText.setText(details.getSampleInformationHeader());

		// An empty stored sample-information header falls back to the same default message the
		// field starts with.
		if(siHeaderText.getText() == null || "".equals(siHeaderText.getText()))
			siHeaderText.setText(CGHMessages.getMessage(80300));
		// The stored alignment's text is looked up among the localized combo labels. In a
		// non-editable JComboBox an unmatched value leaves the current selection unchanged, so the
		// combo stays on its first item, the center label.
		if(details.getPageNumberAlignment() != null)
			alignOptions.setSelectedItem(details.getPageNumberAlignment().toString());

		if(details.getDateAlignment() != null)
			alignDateOptions.setSelectedItem(details.getDateAlignment().toString());
		sampleInfo.setSelected(details.isSampleInformationSelected());
		enableSampleInfo(details.isSampleInformationSelected());
		showQcMetric.setSelected(details.isShowQCMetrics());
		List<SampleInfo> sampleinfoList = details.getSampleInformation();

		// Attribute names are compared case-insensitively. Two attributes where either name is
		// null compare as equal.
		attributes = CGHUtil.getMicroArrayAttributes();
		Comparator<MicroArrayAttribute> comparator = new Comparator   <MicroArrayAttribute>(){
			@Override
			public int compare(MicroArrayAttribute m1, MicroArrayAttribute m2) {
				String s1 = m1.getName();
				String  s2 = m2.getName();
				if (s1 != null && s2 != null)
					return s1.toLowerCase().compareTo(s2.toLowerCase());
				else
					return 0;
			}
		};
		microArrayAttributeList = new ArrayList<MicroArrayAttribute>();

		String footerAttributeName  = details.getAttributeInFooter();
		String headerAttributeName  = details.getAttributeInHeader();
		MicroArrayAttribute footerAttribute = null,headerAttribute = null;
		// Collects every attribute and remembers the ones whose names match the stored header and
		// footer attribute names, ignoring case. If several match, the last one wins. Only
		// attributes returned by CGHUtil are matched here, so the three spike-in entries added
		// below are never preselected.
		for(MicroArrayAttribute attribute :attributes)
		{
			MicroArrayAttribute microArrayAttribute =  attribute;
			microArrayAttributeList.add(microArrayAttribute);
			if(microArrayAttribute.getName().equalsIgnoreCase(footerAttributeName))
			{
				footerAttribute = microArrayAttribute;
			}
			if(microArrayAttribute.getName().equalsIgnoreCase(headerAttributeName))
			{
				headerAttribute = microArrayAttribute;
			}
		}

		// add separate attributes for expected, observed spike-in and spike-in result
		MicroArrayAttribute expectedSpike = new MicroArrayAttribute("Expected Spike-In");
		// These three extra entries exist only in this list, not in the attributes array. They are
		// sorted in alongside the real attributes.
		MicroArrayAttribute observedSpike = new MicroArrayAttribute("Observed Spike-In");
		MicroArrayAttribute spikeinResult = new MicroArrayAttribute("Spike-In Result");
		microArrayAttributeList.add(expectedSpike);
		microArrayAttributeList.add(observedSpike);
		microArrayAttributeList.add(spikeinResult);

		// Sorting happens after the spike-in entries are added, so they land in alphabetical
		// position among the others rather than at the end.
		Collections.sort(microArrayAttributeList,comparator);

		showFooterAttibute.setSelected(details.isShowAttributeInFooter());
		// Each combo gets its own model built from the same sorted array. The header and footer
		// selections are therefore independent.
		footerAttributeCombo.setModel(new DefaultComboBoxModel(microArrayAttributeList.toArray()));
		if(footerAttribute != null)
		{
			footerAttributeCombo.setSelectedItem(footerAttribute);
		}

		showheaderAttibute.setSelected(details.isShowAttributeInHeader());
		headerAttributeCombo.setModel(new DefaultComboBoxModel(microArrayAttributeList.toArray()));
		if(headerAttribute != null)
		{
			headerAttributeCombo.setSelectedItem(headerAttribute);
		}

		// Deep copies of both statistic parameter lists are merged and sorted case-insensitively.
		// Because they are copies, sorting them here does not reorder the lists held by
		// AbstractPersistenceType.
		feStatAttributeNames = new ArrayList<String>(10);
		feStatAttributeNames.addAll((List<String>)CGHUtil.deepCopy(AbstractPersistenceType.getInstance().getStatsParamList(true)));
		feStatAttributeNames.addAll((List<String>)CGHUtil.deepCopy(AbstractPersistenceType.getInstance().getStatsParamList(false)));
		Comparator<String> comparator1 = new Comparator   <String>(){
			@Override
			public int compare(String s1, String s2) {
				if(s1 != null && s2 != null)
					return s1.toLowerCase().compareTo(s2.toLowerCase());
				else
					return 0;
			}
		};

		Collections.sort(feStatAttributeNames,comparator1);


		// Each stored entry becomes a row, with its display name as the label, its name as the
		// combo selection and its type choosing which part of the combo to search.
		if(sampleinfoList != null && sampleinfoList.size() > 0)
		{
			Iterator it = sampleinfoList.listIterator();
			while(it.hasNext())
			{
				SampleInfo info = (SampleInfo)it.next();
				String name = info.getDisplayName();
				String value = info.getName();
				String type = info.getType();
				SampleInfoPanel sampleInfoPanel = new SampleInfoPanel(name, value, type);
				sampleInfoGrid.addComponent(sampleInfoPanel);
			}
			sampleInfoGrid.revalidate();

			int val = scroller.getVerticalScrollBar().getMaximum();
			if(sampleInfoGrid.getAllComponents().size() %2 != 0)
			{
				val = val - 1;
			}
			scroller.getVerticalScrollBar().setValue(val);
			scroller.revalidate();
			// Called again after the rows exist so that they match the stored checkbox. The call
			// made earlier ran while the grid was still empty.
			enableSampleInfo(details.isSampleInformationSelected());
			revalidate();
		}
		else
		{
			// A new template with no stored rows starts with sample information turned on and one
			// default row. An existing template with no rows is left with an empty grid and its
			// stored checkbox state.
			if(isNewTemplate){
				sampleInfo.setSelected(true);
				enableSampleInfo(true);
				SampleInfoPanel sampleInfoPanel = new SampleInfoPanel("Array ID", "Array ID", "MicroArrayAttribute");
				sampleInfoGrid.addComponent(sampleInfoPanel);
				sampleInfoGrid.revalidate();

				int val = scroller.getVerticalScrollBar().getMaximum();
				if(sampleInfoGrid.getAllComponents().size() %2 != 0)
				{
					val = val - 1;
				}
				scroller.getVerticalScrollBar().setValue(val);
				scroller.revalidate();
				revalidate();
			}		}
	}

	/**
	 * Checks the sections in order: header, footer, then sample information. A section is checked
	 * only when its checkbox is both enabled and selected. At the first failure it shows an error
	 * dialog and returns false; it returns true only when every active check passes.
	 */
	public boolean validateInputs()
	{
		if(header.isEnabled() && header.isSelected())
		{
			if(!isEmpty(headerText.getText()) && headerText.getText().length() > 100)
			{
				CGHJOptionPane.showMessageDialog(this, CGHMessages.getMessage(80132),CGHMessages.getMessage(80024),JOptionPane.ERROR_MESSAGE);
				return false;
			}
			if( isSpecialCharacterPresent(headerText.getText()))
			{
				CGHJOptionPane.showMessageDialog(this, CGHMessages.getMessage(CYTOMessageKeys.SPECIAL_CHARACTER_NOT_ALLOWED_IN_HEADER),CGHMessages.getMessage(80024),JOptionPane.ERROR_MESSAGE);
				return false;
			}
			// The text is split on newline characters. Trailing empty pieces are dropped by split,
			// so "a\nb\n\n" counts as 2 lines. Six or more non-trailing lines, such as
			// "1\n2\n3\n4\n5\n6", fail.
			if(headerText.getText().split("\\n").length>5){
				CGHJOptionPane.showMessageDialog(this, CGHMessages.getMessage(CYTOMessageKeys.HEADER_TEXT_LINE_BREAKS_MSG),CGHMessages.getMessage(80024),JOptionPane.ERROR_MESSAGE);
				return false;
			}
			if(headerImage.isSelected() && isEmpty(headerImageText.getText() ))
			{
				CGHJOptionPane.showMessageDialog(this,CGHMessages.getMessage(80025),CGHMessages.getMessage(80024),JOptionPane.ERROR_MESSAGE);
				return false;
			}
			else if(headerImage.isSelected())
			{
				boolean found = false;
				// Accepts the path if its trimmed, lower-cased form ends with any listed suffix.
				// For example, "C:\\img\\Logo.JPEG" passes and "logo.tif" fails.
				for (int i = 0; i < extentions.length; i++)
				{
					if(headerImageText.getText().trim().toLowerCase().endsWith(extentions[i]))
					{
						found = true;
						break;
					}
				}
				if(!found)
				{
					CGHJOptionPane.showMessageDialog(this,CGHMessages.getMessage(80026),CGHMessages.getMessage(80024),JOptionPane.ERROR_MESSAGE);
					return false;
				}
			}
		}

		// Same checks as the header, except the footer allows at most 3 lines. The limit of 100
		// characters is the same.
		if(footer.isEnabled() && footer.isSelected())
		{
			if(!isEmpty(footerText.getText()) && footerText.getText().length() > 100)
			{
				CGHJOptionPane.showMessageDialog(this, CGHMessages.getMessage(80133), CGHMessages.getMessage(80024), JOptionPane.ERROR_MESSAGE);
				return false;
			}
			if(isSpecialCharacterPresent(footerText.getText()))
			{
				CGHJOptionPane.showMessageDialog(this, CGHMessages.getMessage(CYTOMessageKeys.SPECIAL_CHARACTER_NOT_ALLOWED_IN_FOOTER),CGHMessages.getMessage(80024),JOptionPane.ERROR_MESSAGE);
				return false;
			}
			// For example, "a\nb\nc" passes with 3 lines, and "a\nb\nc\nd" fails with 4.
			if(footerText.getText().split("\\n").length>3){
				CGHJOptionPane.showMessageDialog(this, CGHMessages.getMessage(CYTOMessageKeys.FOOTER_TEXT_LINE_BREAKS_MSG),CGHMessages.getMessage(80024),JOptionPane.ERROR_MESSAGE);
				return false;
			}
			if(footerImage.isSelected() && isEmpty(footerImageText.getText()))
			{
				CGHJOptionPane.showMessageDialog(this, CGHMessages.getMessage(80027), CGHMessages.getMessage(80024), JOptionPane.ERROR_MESSAGE);
				return false;
			}
			else if(footerImage.isSelected())
			{
				boolean found = false;
				for (int i = 0; i < extentions.length; i++)
				{
					if(footerImageText.getText().trim().toLowerCase().endsWith(extentions[i]))
					{
						found = true;
						break;
					}
				}
				if(!found)
				{
					CGHJOptionPane.showMessageDialog(this,CGHMessages.getMessage(80028),CGHMessages.getMessage(80024),JOptionPane.ERROR_MESSAGE);
					return false;
				}
			}
		}

		// The header text must be non-blank, free of the three reserved characters and at most 100
		// characters long. Each row label must meet the same rules with a limit of 50 characters.
		if(sampleInfo.isEnabled() && sampleInfo.isSelected())
		{
			if(isEmpty(siHeaderText.getText()))
			{
				CGHJOptionPane.showMessageDialog(this,CGHMessages.getMessage(80029),CGHMessages.getMessage(80024),JOptionPane.ERROR_MESSAGE);
				return false;
			}
			if(isSpecialCharacterPresent(siHeaderText.getText()))
			{
				CGHJOptionPane.showMessageDialog(this,CGHMessages.getMessage(CYTOMessageKeys.SPECIAL_CHARACTER_NOT_ALLOWED_IN_SAMPLE_INFO),CGHMessages.getMessage(80024),JOptionPane.ERROR_MESSAGE);
				return false;
			}

			if(!isEmpty(siHeaderText.getText()) && siHeaderText.getText().length() > 100)
			{
				CGHJOptionPane.showMessageDialog(this,CGHMessages.getMessage(80134),CGHMessages.getMessage(80024),JOptionPane.ERROR_MESSAGE);
				return false;
			}

			if(sampleInfoGrid.getAllComponents() != null && sampleInfoGrid.getAllComponents().size() > 0)
			{
				Iterator it = sampleInfoGrid.getAllComponents().iterator();
				while(it.hasNext())
				{
					SampleInfoPanel panel = (SampleInfoPanel)it.next();
					if(isEmpty(panel.getSampleInformationLabel()))
					{
						CGHJOptionPane.showMessageDialog(this,CGHMessages.getMessage(80030),CGHMessages.getMessage(80024),JOptionPane.ERROR_MESSAGE);
						return false;
					}
					if(isSpecialCharacterPresent(panel.getSampleInformationLabel()))
					{
						CGHJOptionPane.showMessageDialog(this,CGHMessages.getMessage(CYTOMessageKeys.SPECIAL_CHARACTER_NOT_ALLOWED_IN_SAMPLE_INFO_LBL),CGHMessages.getMessage(80024),JOptionPane.ERROR_MESSAGE);
						return false;
					}
					if(panel.getSampleInformationLabel().length() > 50)
					{
						CGHJOptionPane.showMessageDialog(this,CGHMessages.getMessage(80135),CGHMessages.getMessage(80024),JOptionPane.ERROR_MESSAGE);
						return false;
					}
				}

			}
			else if(!this.showQcMetric.isEnabled() || !this.showQcMetric.isSelected()){
				// With no rows at all, the form still passes when the QC metrics checkbox is
				// enabled and selected. Otherwise an empty sample list is rejected.
				CGHJOptionPane.showMessageDialog(this,CGHMessages.getMessage(80244),CGHMessages.getMessage(80024),JOptionPane.ERROR_MESSAGE);
				return false;
			}
		}
		return true;
	}

	/**
	 * A null string or one made only of whitespace counts as empty. For example, "   " is empty.
	 */
	private boolean isEmpty(String str)
	{
		if(str == null || "".equals(str.trim()))
			return true;
		return false;
	}

	/**
	 * The escapes are the less-than, ampersand and greater-than characters. Text containing any of
	 * them is rejected by validateInputs. A null argument is not handled here, so callers must
	 * pass text.
	 */
	private boolean isSpecialCharacterPresent(String str)
	{
		if(str.contains("\u003c") || str.contains("\u0026") || str.contains("\u003e"))
		{
			return true;
		}
		return false;
	}

	public boolean isHeaderSelected()
	{
		return header.isSelected();
	}

	public boolean isHeaderImageSelected()
	{
		return headerImage.isSelected();
	}

	public boolean isFooterSelected()
	{
		return footer.isSelected();
	}

	public boolean isFooterImageSelected()
	{
		return footerImage.isSelected();
	}

	public boolean isDateSelected()
	{
		return date.isSelected();
	}

	public boolean isPageNumberSelected()
	{
		return pageNo.isSelected();
	}

	public boolean isShowAnalysisSettingsSelected()
	{
		return showAnalysisSettings.isSelected();
	}

	public boolean isShowAuditTrailContentsSelected()
	{
		return showAuditTrailContents.isSelected();
	}

	public boolean isShowNotesAndClassificationSelected()
	{
		return showNotesAndClassification.isSelected();
	}

	public boolean isSampleInfoSelected()
	{
		return sampleInfo.isSelected();
	}

	public boolean isShowQCMetricsSelected()
	{
		return showQcMetric.isSelected();
	}

	public boolean isLockPDF()
	{
		return lockPDF.isSelected();
	}

	public boolean isShowFooterAttibute()
	{
		return showFooterAttibute.isSelected();
	}

	public boolean isShowHeaderAttibute()
	{
		return showheaderAttibute.isSelected();
	}

	public String getHeaderText()
	{
		return headerText.getText();
	}

	public String getHeaderImageFileName()
	{
		return headerImageText.getText();
	}

	public String getFooterText()
	{
		return footerText.getText();
	}

	public String getFooterImageFileName()
	{
		return footerImageText.getText();
	}

	/**
	 * Turns the localized label back into a fixed keyword. Matching ignores case, and any label
	 * that is neither the left nor the right message becomes CENTER.
	 */
	public String getDateAlignment()
	{
		String align = alignDateOptions.getSelectedItem().toString();
		if(CGHMessages.getMessage(CYTOMessageKeys.LEFT_ALIGNMENT).equalsIgnoreCase(align))
			align = "LEFT";
		else if(CGHMessages.getMessage(CYTOMessageKeys.RIGHT_ALIGNMENT).equalsIgnoreCase(align))
			align = "RIGHT";
		else
			align = "CENTER";
		return align;
	}

	/**
	 * Returns the selected combo entry's toString. The entries are MicroArrayAttribute objects
	 * built in fillData.
	 */
	public String getAttributeInHeader()
	{
		return headerAttributeCombo.getSelectedItem().toString();
	}

	public String getAttributeInFooter()
	{
		return footerAttributeCombo.getSelectedItem().toString();
	}

	public String getPageNumberAlignment()
	{
		String align = alignOptions.getSelectedItem().toString();
		if(CGHMessages.getMessage(CYTOMessageKeys.LEFT_ALIGNMENT).equalsIgnoreCase(align))
			align = "LEFT";
		else if(CGHMessages.getMessage(CYTOMessageKeys.RIGHT_ALIGNMENT).equalsIgnoreCase(align))
			align = "RIGHT";
		else
			align = "CENTER";
		return align;
	}

	public String getSampleInformationHeader()
	{
		return siHeaderText.getText();
	}

	public boolean showISCNInfo()
	{
		return showISCNInfo.isSelected();
	}

	public boolean showTracksInfo()
	{
		return showTracksInfo.isSelected();
	}
	/**
	 * Builds one SampleInfo per row in grid order from the label, the selected item's text and the
	 * type. It returns null, not an empty list, when the grid has no rows.
	 */
	public List<SampleInfo> getSampleInformations()
	{
		if(sampleInfoGrid.getAllComponents() != null && sampleInfoGrid.getAllComponents().size() > 0)
		{
			List<SampleInfo> siList = new ArrayList<SampleInfo>(5);
			Iterator it = sampleInfoGrid.getAllComponents().iterator();
			while(it.hasNext())
			{
				SampleInfoPanel infoPanel = (SampleInfoPanel)it.next();
				SampleInfo si = new SampleInfo(infoPanel.getSampleInformationLabel(),infoPanel.getSampleInformationText(),infoPanel.getSampleInformationType());
				siList.add(si);
			}
			return siList;
		}
		return null;
	}

	/**
	 * Unchecks and disables the header and footer attribute options, and disables three of the
	 * other-settings checkboxes. Those three keep whatever checked state fillData loaded, so their
	 * getters still report the stored values.
	 */
	private void disableComponentsForSingleCellReportTemplate()
	{
		showheaderAttibute.setSelected(false);
		headerAttributeCombo.setEnabled(false);
		showheaderAttibute.setEnabled(false);
		showFooterAttibute.setSelected(false);
		footerAttributeCombo.setEnabled(false);
		showFooterAttibute.setEnabled(false);
		showAnalysisSettings.setEnabled(false);
		showAuditTrailContents.setEnabled(false);
		showNotesAndClassification.setEnabled(false);	
	}
	
	/**
	 * One editable sample-information row. It is a non-static inner class, so it reads the outer
	 * microArrayAttributeList, feStatAttributeNames, sampleInfoGrid and scroller directly, and an
	 * outer instance must exist before a row can be created.
	 */
	class SampleInfoPanel extends JPanel
	{
		private static final long serialVersionUID = 1L;
		private JTextField label = null;
		private JComboBox selectBox = null;
		private String type;
		private JButton removeButton = null;

		/**
		 * Delegates to the no-arg constructor to build and fill the combo, then selects the stored
		 * attribute by exact, case-sensitive name. The label and type are assigned only
		 * afterwards, because the combo listener overwrites both whenever the selection changes.
		 * Setting them last keeps the stored display name and type.
		 */
		public SampleInfoPanel(String sampleLabel, String attributeText, String type)
		{
			this();

			if(microArrayAttributeList != null)
			{
				// A null, empty or "MicroArrayAttribute" type searches the attribute part of the
				// combo. Any other type searches the statistic names. If nothing matches, the
				// selection stays on the combo's first entry.
				if(type == null ||"".equals(type) || "MicroArrayAttribute".equals(type))
				{
					for(int i = 0 ;i <microArrayAttributeList.size();i++)
					{
						MicroArrayAttribute att = microArrayAttributeList.get(i);
						if(attributeText.equals(att.getName()))
						{
							selectBox.setSelectedItem(microArrayAttributeList.get(i));
							break;
						}
					}
				}
				else
				{
					Iterator it = feStatAttributeNames.iterator();
					while (it.hasNext())
					{
						String featName = (String)it.next();
						if(attributeText.equals(featName))
						{
							selectBox.setSelectedItem(featName);
							break;
						}
					}
				}
			}
			this.label.setText(sampleLabel);
			this.type = type;
		}

		/**
		 * Builds a blank row with a label field, an attribute combo and a remove button laid out
		 * in one line. It then fills the combo through fillData.
		 */
		public SampleInfoPanel()
		{
			this.label = new JTextField();
			this.label.setPreferredSize(new Dimension(250,24));
			this.selectBox = new JComboBox();
			this.selectBox.setPreferredSize(new Dimension(250,25));
			this.selectBox.setEditable(false);
			this.removeButton = new JButton(CGHMessages.getMessage(5012));
			this.removeButton.setPreferredSize(new Dimension(80,25));
			// panelColor is declared at the end of the outer class. Instance field initializers
			// run before the outer constructor body, so it is already set when rows are created
			// during construction.
			this.setBackground(panelColor);

			this.setLayout(new GridBagLayout());
			GridBagConstraints gc = new GridBagConstraints(0,0,1,1,1,0,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE,new Insets(2,10, 2, 2),0,0);
			this.add(label,gc);
			gc.gridx = 1;
			gc.gridy = 0;
			gc.insets = new Insets(2, 2, 2, 2);
			this.add(selectBox,gc);
			gc.gridx = 2;
			gc.gridy = 0;
			this.add(removeButton,gc);

			// Selecting an entry records its kind in type and copies its name into the label
			// field. Because this listener is attached before fillData adds items, adding the
			// first item to the empty combo selects it. A new row therefore starts with that first
			// entry's name as its label.
			selectBox.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					JComboBox combo = (JComboBox)e.getSource();
					String str = "";
					// MicroArrayAttribute entries store their name, and every other entry is
					// treated as a plain statistic-name String.
					if(selectBox.getSelectedItem() instanceof MicroArrayAttribute)
					{
						type = "MicroArrayAttribute";
						str = ((MicroArrayAttribute)combo.getSelectedItem()).getName();
					}
					else
					{
						type = "String";
						str = (String)combo.getSelectedItem();
					}
					label.setText(str);
					label.requestFocus();
				}
			});

			// Asks for confirmation and stops unless the answer is YES. The removal itself is
			// queued with invokeLater, so it runs on the event thread after this click has
			// finished being handled.
			removeButton.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					int option = CGHJOptionPane.showConfirmDialog(CytoReportTemplatePart1.this,CGHMessages.getMessage(80022),CGHMessages.getMessage(80023),JOptionPane.YES_NO_OPTION);
					if(option != JOptionPane.YES_OPTION)
						return;
					SwingUtilities.invokeLater(
							new Runnable()
							{
								public void run()
								{
									// Inside this inner class, sampleInfoPanel resolves to the
									// outer section panel, not to this row. Every container from
									// the grid up to the outer form is relaid out after the row is
									// removed.
									sampleInfoGrid.removeComponent(SampleInfoPanel.this);
									sampleInfoGrid.invalidate();
									sampleInfoGrid.validate();
									sampleInfoGrid.repaint();
									scroller.revalidate();
									sampleInfoPanel.revalidate();
									CytoReportTemplatePart1.this.revalidate();
								}
							});
				}
			});

			// Must come after the listener is attached, so that the first added item also updates
			// the label and type.
			fillData();
		}

		/**
		 * Adds all microarray attributes first, then all statistic names, each group skipped while
		 * its list is still null. The combo order therefore matches the two sorted lists.
		 */
		void fillData()
		{
			if(microArrayAttributeList != null)
			{
				for(int i = 0 ;i <microArrayAttributeList.size();i++)
				{
					selectBox.addItem(microArrayAttributeList.get(i));
				}
			}
			if(feStatAttributeNames != null)
			{
				for(String featName :feStatAttributeNames)
				{
					selectBox.addItem(featName);
				}
			}
		}

		public String getSampleInformationLabel()
		{
			return this.label.getText();
		}

		public String getSampleInformationText()
		{
			// Uses toString of the selected entry, so for attributes the result depends on
			// MicroArrayAttribute's toString.
			return this.selectBox.getSelectedItem().toString();
		}

		public String getSampleInformationType()
		{
			return this.type;
		}

		/**
		 * Passes the flag on to the label, combo and remove button, since disabling a JPanel alone
		 * does not disable its children.
		 */
		@Override
		public void setEnabled(boolean enabled) {
			super.setEnabled(enabled);
			label.setEnabled(enabled);
			selectBox.setEnabled(enabled);
			removeButton.setEnabled(enabled);
		}
	}

	/**
	 * Background shared by every SampleInfoPanel row, set apart from the section's own background
	 * colour.
	 */
	private Color panelColor = new Color(239,236,249);
}
