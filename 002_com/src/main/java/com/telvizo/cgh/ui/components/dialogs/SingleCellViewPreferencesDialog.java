/*
 * Builds and runs a preferences dialog for the single-cell view, covering the moving average line,
 * data visibility, rendering style, a fixed log scale and the aberration legend. createUI builds
 * the panels and attaches the listeners. showDataInDialog then copies values from the shared
 * WorkSpace singleton into the controls, writes a default back for any key that is missing, and
 * disables Apply. Any edit turns Apply back on. Apply checks that the scale is an integer from 1
 * to 20, writes every control back to the WorkSpace and to the Chart_CommonActions view plot map,
 * and closes the dialog; Close discards the edits.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.common.CGHConstants;
import com.telvizo.cgh.stacked.draw.Chart_CommonActions;
import com.telvizo.cgh.stacked.views.StackedFrameProperties;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.MainMenuTabs;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.ui.components.CustomScaleMenuItem;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.StringTokenizer;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import com.telvizo.cgh.common.CGHWorkspaceKeys;
import com.telvizo.cgh.ui.CYTOMessageKeys;

/**
 * The controls are created inside createUI, so every control field is null until it has run;
 * showDataInDialog and saveSettings need createUI to have run first.
 */
public class SingleCellViewPreferencesDialog extends CGHDialog {

	/**
	 * Represents radio buttons to select rendering style(Overlaid or
	 * Stacked) for signal intensities
	 */
	private JRadioButton overlaidRendering,stackedRendering;
	
	/**
	 * check boxes to select data visibility(scatter plot or aberration)
	 */
	private JCheckBox scatterPlotCheckBox, aberrationCheckBox;

	/**
	 * checkboxShow turns the moving average on or off; the two override boxes store per-sex colour
	 * override flags that saveSettings writes.
	 */
	JCheckBox checkboxShow,checkboxOverrideColorMale,checkboxOverrideColorFemale;

	/**
	 * comboAlgorithm is filled at build time from a comma-separated message; comboWindowSize is
	 * filled from a fixed list of labels.
	 */
	JComboBox<String> comboAlgorithm,comboWindowSize;

	/**
	 * Offers line widths 1 to 5 as Integer items, so a stored Integer can be matched with
	 * setSelectedItem.
	 */
	JComboBox<Integer> comboLineWidth;

	/**
	 * Holds the maximum of the fixed log scale; saveSettings parses it with Integer.parseInt, so
	 * the text must pass isValidScale first.
	 */
	private JTextField txtScale;
	private JCheckBox checkBoxScale;
	private JCheckBox showAberrationLegendCheckBox;
	private JCheckBox overrideAberrationLegendColorCheckBox;
	/**
	 * Its background colour is the aberration legend colour itself: the colour chooser sets it and
	 * saveSettings reads it back, with no separate Color field.
	 */
	private JPanel aberrationLegendColorPane;

	/**
	 * Serves as a "has unsaved edits" flag: showDataInDialog disables it and every listener
	 * enables it again.
	 */
	JButton applyButton;


	JButton closeButton;

	/**
	 * All reads and writes go to this one WorkSpace instance, so saved values are seen by any
	 * other code that uses the singleton.
	 */
	WorkSpace ws=WorkSpace.getInstance();
	/**
	 * Hold the chosen moving average colours between the colour chooser and saveSettings, since
	 * the colour panes only show them.
	 */
	Color movingAverageColorMale,movingAverageColorFemale;
	/**
	 * Created here rather than in createMovingAverageColorPane so that setCurrentSettings can
	 * colour them after the layout is built.
	 */
	JPanel movingAverageColorPaneForMale= new JPanel();
	JPanel movingAverageColorPaneForFemale= new JPanel();


	public SingleCellViewPreferencesDialog(Dialog d) {
		super(d);
	}

	public SingleCellViewPreferencesDialog() {
	}

	/**
	 * Builds the whole dialog body as a BorderLayout, with the settings grid in the centre and the
	 * Apply/Close row at the bottom. Every call creates new controls and reassigns the fields.
	 */
	public JPanel getViewSettingPanel() {

		JPanel globalPanel = new JPanel(new GridBagLayout());
		TitledBorder globalPanelBorder = new TitledBorder("");
		globalPanel.setBorder(globalPanelBorder);

		// Each createPanel_* call also assigns the control fields that setCurrentSettings and
		// saveSettings use later.
		JPanel renderStyleSubPanel = createPanel_RenderStyle();
		JPanel dataVisibilityPanel = createPanel_DataVisibilty();
		JPanel movingAvgSubPanel = createPanel_MovingAverage();
		JPanel scaleSubPanel = createPanel_Scale();
		JPanel pnlAberrationLegends = createPanelAberrationLegends();

		JLabel gapLabel= new JLabel(CGHMessages.getMessage(32259));
		gapLabel.setFont(StackedFrameProperties.RENDERFONT_2);
		gapLabel.setForeground(new Color(80, 80, 80));


		// Grid layout: column 0 holds data visibility, scale and legend (rows 0 to 2); column 1
		// holds render style (row 0) and the moving average panel spanning rows 1 and 2, with the
		// note label right-aligned in row 3.
		globalPanel.add(dataVisibilityPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		globalPanel.add(renderStyleSubPanel, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		globalPanel.add(scaleSubPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		globalPanel.add(movingAvgSubPanel, new GridBagConstraints(1, 1, 1, 2, 1.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		globalPanel.add(pnlAberrationLegends, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

		globalPanel.add(gapLabel, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));


		// applyButton is created after the sub-panels, but the legend lambdas read the field only
		// when clicked, by which time it is set.
		applyButton = new JButton("   "+CGHMessages.getMessage(5122)+"   ");
		closeButton = new JButton(CGHMessages.getMessage(5123));


		JPanel buttonsPanel = new JPanel(new FlowLayout(FlowLayout.TRAILING));

		buttonsPanel.setBorder(MainMenuTabs.Panel_North_Border);
		buttonsPanel.add(applyButton);
		buttonsPanel.add(closeButton);

		JPanel pnlMain = new JPanel(new BorderLayout());
		pnlMain.add(globalPanel, BorderLayout.CENTER);
		pnlMain.add(buttonsPanel, BorderLayout.SOUTH);
		return pnlMain;
	}


	/**
	 * The two legend check boxes enable Apply through their own lambdas, because setUpListeners
	 * does not register them.
	 */
	private JPanel createPanelAberrationLegends()
	{
		JPanel pnlAberrationLegends = new JPanel(new GridBagLayout());
		TitledBorder border = new TitledBorder(CGHMessages.getMessage(CYTOMessageKeys.ABERRATION_LEGEND));
		pnlAberrationLegends.setBorder(border);

		showAberrationLegendCheckBox = new JCheckBox(CGHMessages.getMessage(CYTOMessageKeys.SHOW_ABERRATION_LEGEND));
		showAberrationLegendCheckBox.addActionListener(e -> applyButton.setEnabled(true));
		pnlAberrationLegends.add(showAberrationLegendCheckBox, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 1, 1, 5), 0, 0));

		overrideAberrationLegendColorCheckBox = new JCheckBox(CGHMessages.getMessage(CYTOMessageKeys.ABERRATION_LEGEND_OVERRIDE_COLOR));
		overrideAberrationLegendColorCheckBox.addActionListener(e -> applyButton.setEnabled(true));
		pnlAberrationLegends.add(overrideAberrationLegendColorCheckBox, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 0, 1, 0), 0, 0));
		// The colour swatch sits in grid column 3 of row 2, to the right of the override check
		// box, with a 20-pixel left inset.
		pnlAberrationLegends.add(createAberrationLegendColorPane(), new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 20, 1, 0), 0, 0));

		JLabel restartLabel = new JLabel(CGHMessages.getMessage(CYTOMessageKeys.ABERRATION_LEGEND_NOTE));
		restartLabel.setFont(StackedFrameProperties.RENDERFONT_2);
		restartLabel.setForeground(new Color(80, 80, 80));

		// The note label spans four columns so that it can run under both the check box and the
		// colour control.
		pnlAberrationLegends.add(restartLabel, new GridBagConstraints(0, 3, 4, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
		
		return pnlAberrationLegends;
	}

	/**
	 * Builds a 17x17 swatch (HEIGHT - 2) next to a button 23 pixels high (HEIGHT + 4) and 5 pixels
	 * wider than its natural width.
	 */
	private JPanel createAberrationLegendColorPane() {
		aberrationLegendColorPane = new JPanel();
		aberrationLegendColorPane.setOpaque(true);
		final int HEIGHT = 19;
		aberrationLegendColorPane.setPreferredSize(new Dimension(HEIGHT -2, HEIGHT -2));

		JButton selectColorButton = new JButton(CGHMessages.getMessage(10032));

		selectColorButton.setToolTipText(CGHMessages.getMessage(CYTOMessageKeys.CHANGE_COLOR));
		selectColorButton.setPreferredSize(new Dimension(selectColorButton.getPreferredSize().width + 5, HEIGHT + 4));


		selectColorButton.addActionListener(
				new ActionListener() {
					public void actionPerformed(ActionEvent e)
					{
						// The chooser opens on the swatch's current colour. A null result means
						// the user cancelled, so the swatch and Apply are left unchanged.
						Color c = JColorChooser.showDialog(CGHUIManager.getParentComponent(),
								CGHMessages.getMessage(32262),
								aberrationLegendColorPane.getBackground());
						if(c!=null) {
							aberrationLegendColorPane.setBackground(c);
							if(!applyButton.isEnabled())
								applyButton.setEnabled(true);
						}
					}
				});

		final JPanel colorPanel = new JPanel();
		colorPanel.setOpaque(false);

		colorPanel.setLayout(new GridBagLayout());
		colorPanel.add(aberrationLegendColorPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
				GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
		colorPanel.add(selectColorButton, new GridBagConstraints(1, 0, 2, 1, 1.0, 1.0,
				GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
		return colorPanel;
	}


	/**
	 * Putting the two radio buttons in one ButtonGroup allows only one style at a time;
	 * saveSettings stores only the overlaid state, so "stacked" is saved as false.
	 */
	private JPanel createPanel_RenderStyle() {
		JPanel renderStylePanel = new JPanel(new FlowLayout (FlowLayout.LEADING));
		TitledBorder renderStylePanelBorder = new TitledBorder(CGHMessages.getMessage("RENDERING_STYLE"));
		renderStylePanel.setBorder(renderStylePanelBorder);
		ButtonGroup stylesGroup = new ButtonGroup();
		overlaidRendering = new JRadioButton(CGHMessages.getMessage("OVERLAID"));
		stylesGroup.add(overlaidRendering);
		renderStylePanel.add(overlaidRendering);
		stackedRendering = new JRadioButton(CGHMessages.getMessage("STACKED"));
		stylesGroup.add(stackedRendering);
		renderStylePanel.add(stackedRendering);
		return renderStylePanel;
	}


	/**
	 * The panel uses FlowLayout, so the check box, label and text field appear left to right in
	 * the order they are added.
	 */
	private JPanel createPanel_Scale() {
		JPanel subPanel = new JPanel(new FlowLayout(FlowLayout.LEADING));
		subPanel.setBorder(new TitledBorder(CGHMessages.getMessage(31441)));
		String tipText=CGHMessages.getMessage(31092)+" "+CGHMessages.getMessage(CYTOMessageKeys.SCALE_RANGE);
		JLabel infoLabel=new JLabel(tipText);

		checkBoxScale = new JCheckBox();

		CustomScaleMenuItem scaleItem=new CustomScaleMenuItem();
		// The field starts with the stored LOG_CUSTOM_SCALE_MAX_VAL, unboxed from the WorkSpace;
		// setCurrentSettings sets its text again later.
		txtScale = scaleItem.new IntTextField(((Integer)ws.get(CGHWorkspaceKeys.LOG_CUSTOM_SCALE_MAX_VAL)).intValue(), 3); 
		txtScale.setPreferredSize(new Dimension(45,25));

		subPanel.add(checkBoxScale,  new GridBagConstraints(0, 0, 1, 1, 0.0,0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 1, 1,5), 0, 0));

		subPanel.add(infoLabel,  new GridBagConstraints(0, 1, 1, 1, 0.0,0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 1, 1,5), 0, 0));
		subPanel.add(txtScale,  new GridBagConstraints(0, 2, 1, 1, 0.0,0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 1, 1,5), 0, 0));

		return subPanel;
	}

	private JPanel createPanel_DataVisibilty() {

		JPanel dataVisibiltyPanel = new JPanel(new FlowLayout (FlowLayout.LEADING));
		TitledBorder dataVisibiltyPanelBorder = new TitledBorder(CGHMessages.getMessage("DATA_VISIBILITY"));
		dataVisibiltyPanel.setBorder(dataVisibiltyPanelBorder);
		scatterPlotCheckBox = new JCheckBox(CGHMessages.getMessage(6164));
		aberrationCheckBox = new JCheckBox(CGHMessages.getMessage(6035));
		dataVisibiltyPanel.add(scatterPlotCheckBox);
		dataVisibiltyPanel.add(aberrationCheckBox);

		return dataVisibiltyPanel;
	}

	private JPanel createPanel_MovingAverage() {
		// Grid layout: labels in row 0 and controls in row 1 across four columns, weighted 0, 0.5,
		// 0.15 and 0.35 so that algorithm and window size take most of the spare width, with the
		// colour overrides in row 2.
		JPanel movingAvgPanel = new JPanel(new GridBagLayout());
		TitledBorder border = new TitledBorder(CGHMessages.getMessage(6137));
		movingAvgPanel.setBorder(border);
		checkboxShow = new JCheckBox();
		checkboxShow.setToolTipText(CGHMessages.getMessage(6066));

		movingAvgPanel.add(
				new JLabel(CGHMessages.getMessage(5008)),
				new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
						GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 1, 1, 5), 0, 0));
		movingAvgPanel.add(
				checkboxShow,
				new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
						GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 1, 1, 5), 0, 0));

		comboAlgorithm = new JComboBox<String>();
		comboAlgorithm.setToolTipText("select type of moving average");
		movingAvgPanel.add(new JLabel(CGHMessages.getMessage(11011)),
				new GridBagConstraints(1, 0, 1, 1, 0.5, 0.0,
						GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10, 1, 1, 5), 0, 0));
		movingAvgPanel.add(
				comboAlgorithm,
				new GridBagConstraints(1, 1, 1, 1, 0.5, 0.0,
						GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10, 1, 1, 5), 0, 0));

		// comma separated list of algorithm names
		String algItemsStr = CGHMessages.getMessage(11028);
		// A null or empty message leaves the combo empty. StringTokenizer skips empty tokens and
		// does not trim them, so "A,,B" gives items "A" and "B" while "A, B" gives "A" and " B".
		if (algItemsStr != null && !algItemsStr.equals("")) {
			StringTokenizer str = new StringTokenizer(algItemsStr, ",");

			String a = null;
			while (str.hasMoreTokens()) {
				a = str.nextToken();
				comboAlgorithm.addItem(a);
			}
		}

		comboLineWidth= new JComboBox<Integer>(new Integer[] { 1, 2, 3, 4, 5 });
		comboLineWidth.setToolTipText("Select moving average line width");
		movingAvgPanel.add(new JLabel(CGHMessages.getMessage(6134)),
				new GridBagConstraints(2, 0, 1, 1, 0.15, 0.0,
						GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10, 1, 1, 5), 0, 0));
		movingAvgPanel.add(
				comboLineWidth,
				new GridBagConstraints(2, 1, 1, 1, 0.15, 0.0,
						GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10, 1, 1, 5), 0, 0));

		// setCurrentSettings selects by exact string, so a stored window size must match one of
		// these labels, such as the default "20 Mb", or the selection stays unchanged.
		String []idwWindowSize=new String[]{"5 Kb", "10 Kb", "20 Kb", "50 Kb", ".1 Mb", 
				".2 Mb", ".5 Mb", "1 Mb","2 Mb", "5 Mb","10 Mb", 
				"20 Mb","50 Mb","1 pt","3 pt" ,"5 pt" ,"10 pt" ,"20 pt" ,"30 pt" ,"40 pt" ,"50 pt" ,"60 pt"};
		comboWindowSize= new JComboBox<String>(idwWindowSize);

		movingAvgPanel.add(new JLabel(CGHMessages.getMessage(6208)),
				new GridBagConstraints(3, 0, 1, 1, 0.35, 0.0,
						GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10, 1, 1, 5), 0, 0));
		movingAvgPanel.add(
				comboWindowSize,
				new GridBagConstraints(3, 1, 1, 1, 0.35, 0.0,
						GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10, 1, 1, 5), 0, 0));

		comboWindowSize.setToolTipText(CGHMessages.getMessage(6175));



		JPanel movingAvgColorPanel = new JPanel(new GridBagLayout());
		checkboxOverrideColorMale = new JCheckBox(CGHMessages.getMessage(32261)+" "+CGHMessages.getMessage(32267));
		checkboxOverrideColorMale.setToolTipText(CGHMessages.getMessage(32260)+" "+CGHMessages.getMessage(32267));
		checkboxOverrideColorFemale = new JCheckBox(CGHMessages.getMessage(32261)+" "+CGHMessages.getMessage(32268));
		checkboxOverrideColorFemale.setToolTipText(CGHMessages.getMessage(32260)+" "+CGHMessages.getMessage(32268));

		movingAvgColorPanel.add(checkboxOverrideColorMale, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 0, 1, 0), 0, 0));
		// true picks the male pane and false the female pane; each call wraps its pane with its
		// own chooser button.
		movingAvgColorPanel.add(createMovingAverageColorPane(true), new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 20, 1, 0), 0, 0));
		movingAvgColorPanel.add(checkboxOverrideColorFemale, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 0, 1, 0), 0, 0));
		movingAvgColorPanel.add(createMovingAverageColorPane(false), new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 20, 1, 0), 0, 0));


		movingAvgPanel.add(movingAvgColorPanel,  new GridBagConstraints(0, 2, 4, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 0, 1, 0), 0, 0));


		return movingAvgPanel;
	}

	/**
	 * Loads every control from the WorkSpace. For each missing key it picks a default, writes it
	 * back and then shows it, so after the first run every key below is present.
	 */
	private void setCurrentSettings() {

		// The show flag is read from the genome-view key only, though saveSettings writes the same
		// value to the genome, chromosome and gene keys.
		Boolean show = (Boolean) ws.get(CGHWorkspaceKeys.GENOME_VIEW_MOV_AVG_FLAG);
		if(show==null)	{
			show=true;
			ws.set(CGHWorkspaceKeys.GENOME_VIEW_MOV_AVG_FLAG,true);
		}
		checkboxShow.setSelected(show);

		Boolean isOverrideMovingAvgColorMale=(Boolean)ws.get(CGHWorkspaceKeys.SINGLE_CELL_OVERRIDE_MOV_AVG_COLOR_MALE);
		if(isOverrideMovingAvgColorMale==null) {
			isOverrideMovingAvgColorMale=true;
			ws.set(CGHWorkspaceKeys.SINGLE_CELL_OVERRIDE_MOV_AVG_COLOR_MALE, isOverrideMovingAvgColorMale);
		}
		checkboxOverrideColorMale.setSelected(isOverrideMovingAvgColorMale);
		Boolean isOverrideMovingAvgColorFemale=(Boolean)ws.get(CGHWorkspaceKeys.SINGLE_CELL_OVERRIDE_MOV_AVG_COLOR_FEMALE);
		if(isOverrideMovingAvgColorFemale==null) {
			isOverrideMovingAvgColorFemale=true;
			ws.set(CGHWorkspaceKeys.SINGLE_CELL_OVERRIDE_MOV_AVG_COLOR_FEMALE, isOverrideMovingAvgColorFemale);
		}
		checkboxOverrideColorFemale.setSelected(isOverrideMovingAvgColorFemale);

		movingAverageColorMale=(Color) ws.get(CGHWorkspaceKeys.SINGLE_CELL_MOV_AVG_COLOR_MALE);
		if(movingAverageColorMale==null) {
			movingAverageColorMale=CGHConstants.MALE_MOV_AVG_COLOR;
			ws.set(CGHWorkspaceKeys.SINGLE_CELL_MOV_AVG_COLOR_MALE, movingAverageColorMale);
		}
		movingAverageColorPaneForMale.setBackground(movingAverageColorMale);

		movingAverageColorFemale=(Color) ws.get(CGHWorkspaceKeys.SINGLE_CELL_MOV_AVG_COLOR_FEMALE);
		if(movingAverageColorFemale==null) {
			movingAverageColorFemale=CGHConstants.FEMALE_MOV_AVG_COLOR;
			ws.set(CGHWorkspaceKeys.SINGLE_CELL_MOV_AVG_COLOR_FEMALE, movingAverageColorFemale);
		}
		movingAverageColorPaneForFemale.setBackground(movingAverageColorFemale);

		String algorithem = (String) ws.get(CGHWorkspaceKeys.MOVING_AVG_TYPE);
		if(algorithem==null) {
			algorithem="Linear";
			ws.set(CGHWorkspaceKeys.MOVING_AVG_TYPE,algorithem);
		}
		// The default "Linear" is selected only if the algorithm message contains that exact
		// token; otherwise the combo keeps its first item.
		comboAlgorithm.setSelectedItem(algorithem);

		Integer lineWidth = (Integer) ws.get(CGHWorkspaceKeys.MOV_AVG_LINEWIDTH);
		if(lineWidth==null) {
			lineWidth=1;
			ws.set(CGHWorkspaceKeys.MOV_AVG_LINEWIDTH,lineWidth);
		}
		// The int is autoboxed to an Integer, which equals one of the items 1 to 5; a stored width
		// outside that range does not change the selection.
		comboLineWidth.setSelectedItem(lineWidth.intValue());

		String windowSize=(String) ws.get(CGHWorkspaceKeys.SINGLE_CELL_MOV_AVG_WINDOWSIZE);
		if(windowSize==null ||windowSize.length()<=0) {
			windowSize="20 Mb";
			ws.set(CGHWorkspaceKeys.SINGLE_CELL_MOV_AVG_WINDOWSIZE,windowSize);
		}
		// Trimming lets a stored value with stray spaces still match a label; a value that matches
		// no label leaves the combo at its current item.
		comboWindowSize.setSelectedItem(windowSize.trim());
		
		//data visibility settings
				boolean[][] tempViewPlotMap = Chart_CommonActions.getViewPlotMap();

				// Reads entries [0][0] and [0][2] of the shared view plot map; saveSettings writes
				// the same two entries.
				Boolean showSP = tempViewPlotMap[0][0];
				scatterPlotCheckBox.setSelected(showSP);

				Boolean showAberration= tempViewPlotMap[0][2];
				aberrationCheckBox.setSelected(showAberration);
				
				// rendering style settings
				Boolean isShowOverlaid = (Boolean)ws.get(CytoWorkspaceKeys.SV_GENOMEVIEW__ISSHOW_OVERLAID);
				if(isShowOverlaid == null){
					ws.set(CytoWorkspaceKeys.SV_GENOMEVIEW__ISSHOW_OVERLAID, true);
					isShowOverlaid = true;
				}

				// Only one of the two buttons should end up selected; setting both from the same
				// flag keeps them consistent.
				overlaidRendering.setSelected(isShowOverlaid);
				stackedRendering.setSelected(!isShowOverlaid);

				//fixed scale settings
				Boolean useFixedScale = (Boolean) ws.get(CGHWorkspaceKeys.LOG_CUSTOM_SCALE_CHECK);
				if (useFixedScale == null) {
					useFixedScale= false;
					ws.set(CGHWorkspaceKeys.LOG_CUSTOM_SCALE_CHECK, false);
				}
				// If the fixed scale is off, the stored maximum is reset to 2 before it is read
				// below, so an unchecked scale always shows 2.
				if (!useFixedScale) 
					ws.set(CGHWorkspaceKeys.LOG_CUSTOM_SCALE_MAX_VAL, 2);

				checkBoxScale.setSelected(useFixedScale);

				int value= (Integer)ws.get(CGHWorkspaceKeys.LOG_CUSTOM_SCALE_MAX_VAL);
				// Stored 0 becomes 2 and is saved back, so the field never starts at 0.
				if(value==0) {
					value=2;
					ws.set(CGHWorkspaceKeys.LOG_CUSTOM_SCALE_MAX_VAL, value);
				}
				txtScale.setText(""+value);
				// The field is disabled only when the box is unchecked; scalePropertyListener
				// enables or disables it when the box is toggled.
				if (!checkBoxScale.isSelected())
					txtScale.setEnabled(false);
				
				// Aberration Legend settings
				Boolean showAberrationLegendInGenomeView =  (Boolean) ws.get(CytoWorkspaceKeys.SHOW_ABERRATION_LEGEND_GENOME_VIEW);
				if(showAberrationLegendInGenomeView == null){
					showAberrationLegendInGenomeView = true;
					ws.set(CytoWorkspaceKeys.SHOW_ABERRATION_LEGEND_GENOME_VIEW, showAberrationLegendInGenomeView);
				}
				showAberrationLegendCheckBox.setSelected(showAberrationLegendInGenomeView);
				
				Boolean overrideAberrationLegendColor =  (Boolean) ws.get(CytoWorkspaceKeys.OVERRIDE_ABERRATION_LEGEND_COLOR);
				if(overrideAberrationLegendColor == null){
					overrideAberrationLegendColor = false;
					ws.set(CytoWorkspaceKeys.OVERRIDE_ABERRATION_LEGEND_COLOR, overrideAberrationLegendColor);
				}
				overrideAberrationLegendColorCheckBox.setSelected(overrideAberrationLegendColor);
				
				
				Color aberrationLegendColor =  (Color) ws.get(CytoWorkspaceKeys.ABERRATION_LEGEND_COLOR);
				if(aberrationLegendColor == null){
					aberrationLegendColor = Color.BLACK;
					ws.set(CytoWorkspaceKeys.ABERRATION_LEGEND_COLOR, aberrationLegendColor);
				}
				// Because the swatch background holds the legend colour, saveSettings will write
				// back this colour unless the user picks another one.
				aberrationLegendColorPane.setBackground(aberrationLegendColor);
	}


	/**
	 * Accepts only trimmed text that parses to an integer from 1 to 20. For example, "7" is valid;
	 * "0", "21", "" and "2.5" are not, and "2.5" is caught as a NumberFormatException.
	 */
	private boolean isValidScale() {
		String s = txtScale.getText().trim();
		if(s.length()==0) return false;
		try {
			int num = Integer.parseInt(s);
			if(num<=0 || num>20)  return false;
			return true;
		} catch(NumberFormatException e) {
			return false;
		}
	}

	/**
	 * Wires Apply and Close and makes every control enable Apply on change. It uses applyButton
	 * and the control fields, so it must run after getViewSettingPanel.
	 */
	private void setUpListeners() {
		applyButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Validation comes before saveSettings because saveSettings parses txtScale
				// without a check. On failure the dialog stays open and no setting is written.
				if(!isValidScale()) {
					CGHJOptionPane.showMessageDialog(
							CGHUIManager.getParentComponent(),
							CGHMessages.getPattern (32274, new Object[]{1,20}),
							"Incorrect values", 
							JOptionPane.ERROR_MESSAGE);
					return;
				}
				saveSettings();
				close();
			}
		});
		closeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				close();
			}
		});

		// Unchecking the box disables the field and resets its text to 2, matching the default
		// that setCurrentSettings applies when the fixed scale is off.
		ActionListener scalePropertyListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				applyButton.setEnabled(true);
				if (e.getSource() == checkBoxScale) {
					if (!checkBoxScale.isSelected()) {
						txtScale.setEnabled(false);
						txtScale.setText("" + 2);// Setting default
					} else
						txtScale.setEnabled(true);
				} 
			}
		};

		// Both key press and key release enable Apply, so any key in the scale field, including
		// arrows, marks the dialog as changed; keyTyped does nothing.
		KeyListener keyListener1 = new KeyListener() {

			@Override
			public void keyTyped(KeyEvent arg0) {	
			}

			@Override
			public void keyReleased(KeyEvent arg0) {
				applyButton.setEnabled(true);
			}

			@Override
			public void keyPressed(KeyEvent arg0) {
				applyButton.setEnabled(true);
			}
		};

		// One shared listener marks the dialog as changed for each plain control registered below.
		ActionListener pListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) 
			{
				applyButton.setEnabled(true);
			}
		};
		checkboxShow.addActionListener(pListener);
		comboAlgorithm.addActionListener(pListener);
		comboLineWidth.addActionListener(pListener);
		comboWindowSize.addActionListener(pListener);
		
		scatterPlotCheckBox.addActionListener(pListener);
		aberrationCheckBox.addActionListener(pListener);

		stackedRendering.addActionListener(pListener);
		overlaidRendering.addActionListener(pListener);

		checkBoxScale.addActionListener(scalePropertyListener);
		txtScale.addKeyListener(keyListener1);
		
		checkboxOverrideColorMale.addActionListener(pListener);
		checkboxOverrideColorFemale.addActionListener(pListener);
	}

	/**
	 * Writes every control to the WorkSpace. The moving-average show flag and the legend show flag
	 * are each copied to the genome, chromosome and gene view keys, so the three views share one
	 * setting.
	 */
	private void saveSettings() {
		
		ws.set(CGHWorkspaceKeys.GENOME_VIEW_MOV_AVG_FLAG,checkboxShow.isSelected());
		ws.set(CGHWorkspaceKeys.CHR_VIEW_MOV_AVG_FLAG,checkboxShow.isSelected());
		ws.set(CGHWorkspaceKeys.GENE_VIEW_MOV_AVG_FLAG,checkboxShow.isSelected());

		ws.set(CGHWorkspaceKeys.MOVING_AVG_TYPE,comboAlgorithm.getSelectedItem());
		ws.set(CGHWorkspaceKeys.MOV_AVG_LINEWIDTH,comboLineWidth.getSelectedItem());

		// getSelectedItem returns the chosen label, such as "20 Mb", which is stored as it is.
		ws.set(CGHWorkspaceKeys.SINGLE_CELL_MOV_AVG_WINDOWSIZE,comboWindowSize.getSelectedItem());
		
		Chart_CommonActions.setViewPlotMapEntry(0, 0, scatterPlotCheckBox.isSelected());
		Chart_CommonActions.setViewPlotMapEntry(0, 2, aberrationCheckBox.isSelected());
		
		ws.set(CytoWorkspaceKeys.SV_GENOMEVIEW__ISSHOW_OVERLAID, overlaidRendering.isSelected());

		ws.set(CGHWorkspaceKeys.LOG_CUSTOM_SCALE_CHECK, checkBoxScale.isSelected());

		// Relies on isValidScale having passed, so "12" is stored as 12. With the box unchecked
		// the text was reset to 2, so 2 is stored.
		ws.set(CGHWorkspaceKeys.LOG_CUSTOM_SCALE_MAX_VAL, Integer.parseInt(txtScale.getText()));
		
		ws.set(CGHWorkspaceKeys.SINGLE_CELL_OVERRIDE_MOV_AVG_COLOR_MALE, checkboxOverrideColorMale.isSelected());
		// Writes the colour held in the field, which is the colour loaded in setCurrentSettings
		// unless the chooser replaced it.
		ws.set(CGHWorkspaceKeys.SINGLE_CELL_MOV_AVG_COLOR_MALE, movingAverageColorMale);

		ws.set(CGHWorkspaceKeys.SINGLE_CELL_OVERRIDE_MOV_AVG_COLOR_FEMALE, checkboxOverrideColorFemale.isSelected());
		ws.set(CGHWorkspaceKeys.SINGLE_CELL_MOV_AVG_COLOR_FEMALE, movingAverageColorFemale);

		ws.set(CytoWorkspaceKeys.SHOW_ABERRATION_LEGEND_GENOME_VIEW, showAberrationLegendCheckBox.isSelected());
		ws.set(CytoWorkspaceKeys.SHOW_ABERRATION_LEGEND_CHR_VIEW, showAberrationLegendCheckBox.isSelected());
		ws.set(CytoWorkspaceKeys.SHOW_ABERRATION_LEGEND_GENE_VIEW, showAberrationLegendCheckBox.isSelected());
		
		ws.set(CytoWorkspaceKeys.OVERRIDE_ABERRATION_LEGEND_COLOR, overrideAberrationLegendColorCheckBox.isSelected());
		// The legend colour comes from the swatch background, the only place that holds the chosen
		// colour.
		ws.set(CytoWorkspaceKeys.ABERRATION_LEGEND_COLOR, aberrationLegendColorPane.getBackground());
	}


	@Override
	public Dimension getDialogSize() {
		return new Dimension(850, 370);
	}

	@Override
	public String setDialogTitle() {
		return CGHMessages.getMessage(CYTOMessageKeys.SINGLE_CELL_VIEW_PREF_DIALOG_TITLE);
	}
	@Override
	public void dialogClosing() {

	}

	@Override
	public void dialogClosed() {}

	@Override
	public boolean closeOnSuccess() {
		return false;
	}

	@Override
	public void setDataInWorkSpace(WorkSpace ws) {}

	@Override
	public void showDataInDialog(WorkSpace ws) {
		setCurrentSettings();
		applyButton.setEnabled(false);
	}

	@Override
	public void createUI(JPanel configPanel) {
		configPanel.add(getViewSettingPanel());
		setUpListeners();
	}



	/**
	 * Creates the color pane and color selection button for the moving
	 * average line of one sex.
	 * @param isForMale whether it's for male or female
	 * 
	 * @return a JPanel with the color pane and button
	 */
	private JPanel createMovingAverageColorPane(final boolean isForMale) {
		final JPanel colorPane = isForMale? movingAverageColorPaneForMale: movingAverageColorPaneForFemale;
		colorPane.setOpaque(true);
		final int HEIGHT = 19;
		colorPane.setPreferredSize(new Dimension(HEIGHT -2, HEIGHT -2));

		JButton selectColorButton = new JButton(CGHMessages.getMessage(10032));

		selectColorButton.setToolTipText(CGHMessages.getMessage(CYTOMessageKeys.CHANGE_COLOR));
		selectColorButton.setPreferredSize(new Dimension(selectColorButton.getPreferredSize().width + 5, HEIGHT + 4));


		selectColorButton.addActionListener(
				new ActionListener() {
					public void actionPerformed(ActionEvent e) 
					{
						// The chooser opens on the stored colour field rather than the pane
						// background; the two stay the same because every change updates both.
						Color c = isForMale?movingAverageColorMale:movingAverageColorFemale;
						c = JColorChooser.showDialog(CGHUIManager.getParentComponent(), 
								CGHMessages.getMessage(32262), 
								 c);
						// On cancel (null), both the field and the swatch keep their old colour.
						// On a choice, both are updated so that saveSettings writes the new
						// colour.
						if(c!=null){
							if(isForMale)
								movingAverageColorMale=c;
							else
								movingAverageColorFemale=c;
							colorPane.setBackground(c);
							if(!applyButton.isEnabled())
								applyButton.setEnabled(true);
						}
					}
				});

		final JPanel colorPanel = new JPanel();
		colorPanel.setOpaque(false);

		colorPanel.setLayout(new GridBagLayout());
		colorPanel.add(colorPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
				GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
		colorPanel.add(selectColorButton, new GridBagConstraints(1, 0, 2, 1, 1.0, 1.0,
				GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
		return colorPanel;
	}

}
