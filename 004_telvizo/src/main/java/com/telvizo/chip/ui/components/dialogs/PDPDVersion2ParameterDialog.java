/*
 * Builds a Swing panel of eight numeric text fields and two check boxes for peak-shape detection
 * parameters, and keeps them in step with one of two stores chosen once at construction. In
 * analysis mode that store is the shared WorkSpace under keys 30298–30307; in workflow mode (work
 * mode 3) it is the current workflow's saved parameters. A focus listener snapshots each field's
 * text on focus gain, and on focus loss it validates the text and either stores it or puts the
 * snapshot back; each check-box click is stored at once. Document models on the fields block
 * keystrokes that would make the text unparsable. setToWorkSpaceValues (analysis) or
 * initParamValue (workflow) fill the widgets, and in analysis mode they capture the org_ values
 * that actionCancelClicked writes back; isValid and errorString carry the last check's outcome to
 * the validation getters.
 */
package com.telvizo.chip.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.ParameterDialogManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * Pre-defined peak shape detection (v2) parameter panel. This panel is used
 * for both the analysis and the workflow item implementation.
 */

public class PDPDVersion2ParameterDialog implements IParameterDialog {

	
	/**
	 * Manager told of workflow parameter changes; it may stay null, and every use checks for that
	 * first.
	 */
	private ParameterDialogManager mgr;
	
	/**
	 * Set true by each workflow-mode save and cleared by getPanelParameter or setDirty;
	 * analysis-mode saves leave it unchanged.
	 */
	private boolean dirtyFlag=false;
	/**
	 * Workspace singleton assigned in initParameters; every analysis-mode read and write of a
	 * parameter goes through it.
	 */
	WorkSpace ws=null;
	/**
	 * Outcome of the most recent field check. It is reset to true whenever a text field gains
	 * focus and set false by validInput on a parse failure, so it reflects only the last field
	 * edited, not all fields.
	 */
	private boolean isValid=true;

	/**
	 * Fixed once in initParameters from the work mode. When true, every read and write goes to the
	 * current workflow instead of the workspace, and the description panel uses its scrolling
	 * layout.
	 */
	private boolean isWKFLW = false;

	/**
	 * Text a field held when it gained focus; focusLost passes it as the value to restore if the
	 * new text fails validation.
	 */
	private String strTemp=null;	
	
	/**
	 * Message from the last validation failure in workflow mode; analysis mode shows a dialog
	 * instead and leaves this field as it was.
	 */
	private String errorString = null;
	
	/**
	 * Panels handed out by the getters: paramPanel wraps the parameter grid, descriptionPanel
	 * holds the message text, and okCancelPanel stays null, so getPanelOkCancel returns null.
	 */
	private JPanel paramPanel = null;
	private JPanel descriptionPanel = null;
	private JPanel okCancelPanel = null;

	// Components in parameters panel
	private JTextField txtThresholdPVal;
	/**
	 * This field and the p-value field use FloatTextFieldModel; the six fields below use
	 * IntegerTextFieldModel, which decides what each field accepts as the user types.
	 */
	private JTextField txtThresholdScore;
	private JTextField txtPeakShapeMean;
	private JTextField txtPeakShapeStandardDeviation;
	private JTextField txtAlgPrecision;
	private JTextField txtAlgRandomization;
	private JTextField txtAlgWindowSize;
	private JTextField txtAlgSpacing;
	/**
	 * Check boxes hold the two booleans and are stored on every click rather than on focus loss.
	 */
	private JCheckBox chkReRunCalculation;
	private JCheckBox chkUseErrorEstimate;

	// Parameter names
    public static final String thresholdPVal = "thresholdPVal";
    /**
     * Each name matches the third argument its setter passes to saveParameterInCurrentWorkflow,
     * for example "thresholdScore".
     */
    public static final String thresholdScore = "thresholdScore";
    public static final String peakShapeMean = "peakShapeMean";
    public static final String peakShapeStandardDeviation = "peakShapeStandardDeviation";
    public static final String algorithmPrecision = "algorithmPrecision";
    public static final String algorithmRandomization = "algorithmRandomization";
    public static final String algorithmWindowSize = "algorithmWindowSize";
    public static final String algorithmSpacing = "algorithmSpacing";
    public static final String reRunCalculation = "reRunCalculation";
    public static final String useErrorEstimate = "useErrorEstimate";
	
    // Param Values
	public static final String VAL_thresholdPVal = "0.01";
	/**
	 * Defaults are used as the initial field text, by resetPanelParameter, and as cancel values.
	 * loadingWorkspaceKeys seeds the same values as literals, so the two must be changed together.
	 */
	public static final String VAL_thresholdScore = "0.0";
	public static final String VAL_peakShapeMean = "500";
	public static final String VAL_peakShapeStandardDeviation = "200";
	public static final String VAL_algorithmPrecision = "50";
	public static final String VAL_algorithmRandomization = "100";
	public static final String VAL_algorithmWindowSize = "1000000";
	public static final String VAL_algorithmSpacing = "25";
	public static final boolean VAL_reRunCalculation = false;
	public static final boolean VAL_useErrorEstimate = false;
	
	/**
	 * Snapshot taken by setToWorkSpaceValues of what the workspace held, or the default, when the
	 * panel was last shown; actionCancelClicked writes these back. Strings hold the text
	 * parameters and booleans hold the two flags.
	 */
	private String org_thresholdPVal; 
	private String org_thresholdScore; 
	private String org_peakShapeMean;
	private String org_peakShapeStandardDeviation;
	private String org_algorithmPrecision;
	private String org_algorithmRandomization;
	private String org_algorithmWindowSize;
	private String org_algorithmSpacing;
	private boolean org_reRunCalculation;
	private boolean org_useErrorEstimate;
	
	// Labels
	
	private final String strThreshhold = "<HTML><br><font color=blue><b>Thresholds</b></font><hr>";
	/**
	 * The leading "<HTML>" makes JLabel render the text as HTML, so <br>, <hr>, <b> and <font>
	 * take effect inside a single label.
	 */
	private final String strThresholdPVal = "<HTML><b><font color=black>P-value threshold</font></b> (maximum) for non-parametric test for reporting peaks:";
	final String strAfterThresholdPVal="<HTML>Must be <i>greater than 1/(number of randomization runs.</i>  <i>Increase</i> to find more peaks</i>)";
	private final String strThresholdScore = "<HTML><b><font color=black>Score threshold</font></b> (minumum) for EVD-based score.  <i>Decrease</i> to find more peaks:";
	
	private final String strPeakShape = "<HTML><font color=blue><b>Peak Shape Parameters</b></font><hr>";
	private final String strPeakShapeMean = "<HTML>Estimated <b><font color=black>mean</font></b> shear length distribution of sample DNA ";
	private final String strPeakShapeStandardDeviation = "<HTML>Estimated <b><font color=black>standard deviation</font></b> of the shear length distribution of sample DNA ";

	private final String strAlgorithm = "<HTML><br><font color=blue><b>Other Algorithmic Parameters</b></font><hr";
	private final String strAlgorithmPrecision = "<HTML><b><font color=black>Precision</font></b> of peak placement on the chromosome (in base pairs)";
    private final String strAlgorithmRandomization="<HTML><b><font color=black>Number of randomizations</font></b> for determining peak significance ";
	private final String strAfterRandomization ="<HTML>(via non-parametric test) and score";
	private final String strAlgorithmWindowSize="<HTML><b>Window size</b> (in bp) for computing local baseline.";
	private final String strAfterWindowSize="<HTML>(Use smaller number for smaller genomes).";
	private final String strAlgorithmSpacing="<HTML><b>Desired spacing</b> of interpolated datapoints between probe ";
		private final String strAfterSpacing="<HTML>(must be less than or equal to probe spacing on the array.)";

	private final String strReRunCalculation = "<HTML>Automatically re-run calculation after learning peak-shape?<br> (Doubles runtime, but increases accuracy.)";
	private final String strUseErrorEstimate = "<HTML>Use errors estimated by Error model?<br><i>If selected, the estimated error for each probe is used to weight its contribution <br>to the peak fit measurement</i>";

	/**
	 * Constructor for this panel.
	 */
	public PDPDVersion2ParameterDialog() {
		// Must run first: it creates the fields and sets isWKFLW, and both createComponents and
		// the later steps read them.
		initParameters();
		createComponents();
		// Nothing is loaded here in workflow mode; getPanelParameter calls initParamValue each
		// time the panel is requested.
		if(!isWKFLW) setToWorkSpaceValues();
		// Listeners are attached last, after the fields already hold their starting values.
		setupListeners();
	}

	/**
	 * Sets default values for all workspace keys of this dialog that are not
	 * set yet.
	 */
	public static void loadingWorkspaceKeys() {
		//Analysis Keys
		WorkSpace localWS=WorkSpace.getInstance();
		// Seeds each of the ten keys only when it is absent, so values already stored survive.
		// Calling it again changes nothing once all keys exist.
		if(localWS.get(30298)==null)
		{
			localWS.set(30298,"0.01");//Default
		}
		
		if(localWS.get(30299)==null)
		{
			localWS.set(30299,"0.0");//Default
		}

		if(localWS.get(30300)==null)
		{
			localWS.set(30300,"500");//Default
		}

		if(localWS.get(30301)==null)
		{
			localWS.set(30301,"200");//Default
		}

		if(localWS.get(30302)==null)
		{
			localWS.set(30302,"50");//Default
		}

		if(localWS.get(30303)==null)
		{
			localWS.set(30303,"100");//Default
		}

		if(localWS.get(30304)==null)
		{
			localWS.set(30304,"1000000");//Default
		}

		if(localWS.get(30305)==null)
		{
			localWS.set(30305,"25");//Default
		}

		if(localWS.get(30306)==null)
		{
			// The two flags are stored as Boolean objects, which setToWorkSpaceValues casts back;
			// the other eight keys hold Strings.
			localWS.set(30306,Boolean.FALSE);//Default
		}

		if(localWS.get(30307)==null)
		{
			localWS.set(30307,Boolean.FALSE);//Default
		}

}

	/**
	 * Initializes the member variables.
	 */
	private void initParameters() {

		ws = WorkSpace.getInstance();

		// The workspace must hold an Integer under WORK_MODE; a null or a value of another type
		// makes the cast or the unboxing throw here, and the panel cannot be built.
		isWKFLW = ((Integer) (ws.get(CGHWorkspaceKeys.WORK_MODE)))
				.intValue() == 3; //check if workflow or not

		//float field
		txtThresholdPVal = new JTextField(new FloatTextFieldModel(),VAL_thresholdPVal, 10);
		// Giving JTextField a document and initial text sends that text through the model's
		// insertString, so every default must parse under its own model: "0.0" passes the float
		// check and "1000000" the integer one.
		txtThresholdScore=new JTextField(new FloatTextFieldModel(),VAL_thresholdScore, 10);
		txtPeakShapeMean=new JTextField(new IntegerTextFieldModel(),VAL_peakShapeMean, 10);
		txtPeakShapeStandardDeviation=new JTextField(new IntegerTextFieldModel(),VAL_peakShapeStandardDeviation, 10);
		txtAlgPrecision=new JTextField(new IntegerTextFieldModel(),VAL_algorithmPrecision, 10);
		txtAlgRandomization=new JTextField(new IntegerTextFieldModel(),VAL_algorithmRandomization, 10);
		txtAlgWindowSize=new JTextField(new IntegerTextFieldModel(),VAL_algorithmWindowSize, 10);
		txtAlgSpacing=new JTextField(new IntegerTextFieldModel(),VAL_algorithmSpacing, 10);

		// boolean
		chkReRunCalculation = new JCheckBox("", VAL_reRunCalculation);
		// Both boxes start unselected, matching VAL_reRunCalculation and VAL_useErrorEstimate.
		chkUseErrorEstimate = new JCheckBox("", VAL_useErrorEstimate);

	}

	/**
	 * Create Components used in this panel.
	 */
	private void createComponents() {
		// Builds a single grid column of five rows in p1: thresholds, peak shape, other
		// algorithmic parameters, then one row per check box. Within each section, labels span
		// grid columns 0–1 and the field sits in column 2.
		JPanel pan = null;

		JPanel p1 = new JPanel(new GridBagLayout());

		// We should not create border around in wkfw item setting dialog.
		if (!isWKFLW) {

			// Light grey outline drawn around the grid in analysis mode only.
			Border tb = new LineBorder(new Color(200, 200, 200));
			p1.setBorder(tb);
		}

		
		//Thresholds
		pan = new JPanel(new GridBagLayout());
		pan.setBorder(null);

		JLabel lbl =  new JLabel(strThreshhold);
		
		// Section headings span all three columns, so the blue rule under each heading stretches
		// across both labels and field.
		pan.add(lbl, new GridBagConstraints(0, 0, 3, 1, 0, 0,
					GridBagConstraints.WEST, GridBagConstraints.NONE,
					new Insets(0, 0, 0, 0), 0, 0));
		lbl = new JLabel(strThresholdPVal);
		pan.add(lbl, new GridBagConstraints(0, 1, 2, 1, 0.0d, 0.0d,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 5, 0, 20), 0, 0));
		lbl = new JLabel(strAfterThresholdPVal);
		pan.add(lbl, new GridBagConstraints(0, 2, 2, 1, 0.0d, 0.0d,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 5, 5, 0), 0, 0));
		// This field and the score field have weights of 1.0, so the field column takes extra
		// width; only this one also stretches, through horizontal fill.
		pan.add(txtThresholdPVal, new GridBagConstraints(2, 1, 1, 1, 1.0d,
				1.0d, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

		lbl = new JLabel(strThresholdScore);
		pan.add(lbl, new GridBagConstraints(0, 3, 2, 1, 0.0d, 0.0d,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 5, 5, 20), 0, 0));
		pan.add(txtThresholdScore, new GridBagConstraints(2, 3, 1, 1, 1.0d,
				1.0d, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

		p1.add(pan, new GridBagConstraints(0, 0, 1, 1, 1.0d, 1.0d,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 0, 2, 0), 0, 0));


		//Peak Shape Parameters
		
		pan = new JPanel(new GridBagLayout());
		pan.setBorder(null);

		lbl =  new JLabel(strPeakShape);
		
		pan.add(lbl, new GridBagConstraints(0, 0, 3, 1, 0, 0,
					GridBagConstraints.WEST, GridBagConstraints.NONE,
					new Insets(0, 0, 0, 0), 0, 0));
		lbl = new JLabel(strPeakShapeMean);
		// A right inset of 140 pixels pads this label's cell and pushes the field column further
		// right; the 105 and 100 insets below do the same in the next section.
		pan.add(lbl, new GridBagConstraints(0, 1, 2, 1, 0.0d, 0.0d,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 5, 5, 140), 0, 0));
		pan.add(txtPeakShapeMean, new GridBagConstraints(2, 1, 1, 1, 0.0d,
				0.0d, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));

		lbl = new JLabel(strPeakShapeStandardDeviation);
		pan.add(lbl, new GridBagConstraints(0, 2, 2, 1, 0.0d, 0.0d,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 5, 5, 0), 0, 0));
		pan.add(txtPeakShapeStandardDeviation,
			new GridBagConstraints(2, 2, 1, 1, 0.0d, 0.0d,
					GridBagConstraints.WEST, GridBagConstraints.NONE,
					new Insets(0, 0, 0, 0), 0, 0));

		p1.add(pan, new GridBagConstraints(0, 1, 4, 1, 0.0d, 0.0d,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 0), 0, 0));
		
		//Algorithmic Parameters
		
		pan = new JPanel(new GridBagLayout());
		pan.setBorder(null);

		lbl =  new JLabel(strAlgorithm);
		
		pan.add(lbl, new GridBagConstraints(0, 0, 3, 1, 0, 0,
					GridBagConstraints.WEST, GridBagConstraints.NONE,
					new Insets(0, 0, 0, 0), 0, 0));
		lbl = new JLabel(strAlgorithmPrecision);
		pan.add(lbl, new GridBagConstraints(0, 1, 2, 1, 0.0d, 0.0d,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 5, 5, 105), 0, 0));
		pan.add(txtAlgPrecision, new GridBagConstraints(2, 1, 1, 1, 0.0d,
				0.0d, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));

		lbl = new JLabel(strAlgorithmRandomization);
		pan.add(lbl, new GridBagConstraints(0, 2, 2, 1, 0.0d, 0.0d,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 5, 0, 100), 0, 0));
		lbl=new JLabel(strAfterRandomization);
		// Follow-up text sits in column 0 with a width of 1, on the row after its label, while the
		// field stays on the label's row.
		pan.add(lbl, new GridBagConstraints(0, 3, 1, 1, 0.0d, 0.0d,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 5, 5, 0), 0, 0));

		pan.add(txtAlgRandomization,
			new GridBagConstraints(2, 2, 1, 1, 0.0d, 0.0d,
					GridBagConstraints.WEST, GridBagConstraints.NONE,
					new Insets(0, 0, 5, 0), 0, 0));

		lbl = new JLabel(strAlgorithmWindowSize);
		pan.add(lbl, new GridBagConstraints(0, 4, 2, 1, 0.0d, 0.0d,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 5, 0, 0), 0, 0));

		lbl=new JLabel(strAfterWindowSize);
		pan.add(lbl, new GridBagConstraints(0, 5, 1, 1, 0.0d, 0.0d,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 5, 5, 0), 0, 0));
		pan.add(txtAlgWindowSize,
			new GridBagConstraints(2, 4, 1, 1, 0.0d, 0.0d,
					GridBagConstraints.WEST, GridBagConstraints.NONE,
					new Insets(0, 0, 0, 0), 0, 0));

		lbl = new JLabel(strAlgorithmSpacing);
		pan.add(lbl, new GridBagConstraints(0, 6, 2, 1, 0.0d, 0.0d,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 5, 0, 0), 0, 0));
		
		lbl=new JLabel(strAfterSpacing);
		pan.add(lbl, new GridBagConstraints(0, 7, 1, 1, 0.0d, 0.0d,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 5, 5, 0), 0, 0));

		pan.add(txtAlgSpacing, new GridBagConstraints(2, 6, 1, 1, 0.0d, 0.0d,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 0), 0, 0));

		p1.add(pan, new GridBagConstraints(0, 2, 4, 1, 0.0d, 0.0d,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 0), 0, 0));

		// Re-run Calculation
		pan = new JPanel(new FlowLayout());
		// Each check box shares a FlowLayout row with an HTML label that carries the question
		// text, so the box itself has an empty caption.
		pan.add(chkReRunCalculation);
		lbl = new JLabel(strReRunCalculation);
		pan.add(lbl);
		p1.add(pan, new GridBagConstraints(0, 3, 4, 1, 0.0d, 0.0d,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 0), 0, 0));

		// use Error Estimate
		pan = new JPanel(new FlowLayout());
		pan.add(chkUseErrorEstimate);
		lbl = new JLabel(strUseErrorEstimate);
		pan.add(lbl);
		p1.add(pan, new GridBagConstraints(0, 4, 4, 1, 0.0d, 0.0d,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 0), 0, 0));

	
		// A centring FlowLayout keeps p1 at its preferred size in the middle of whatever space the
		// caller gives the panel.
		paramPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		paramPanel.add(p1);

		// Built after isWKFLW is set, because that flag picks the layout.
		descriptionPanel  = createPanelDescription();

		okCancelPanel = null;

	}

	/**
	 * This method will return the panel which holds the description.
	 * 
	 * @return JPanel panDescription
	 */
	private JPanel createPanelDescription() {
		// Description text comes from message 31149. Analysis mode shows it in a bare text area;
		// workflow mode shows it in a small scroll pane.
		JPanel panDescription = null;
		String strDesc = CGHMessages
				.getMessage(31149);

		if (!isWKFLW) {
			panDescription = new JPanel(new BorderLayout(2, 2));
			

			JTextArea ta = new JTextArea();
			ta.setText(strDesc);
			ta.setEditable(false);
			ta.setLineWrap(true);
			ta.setWrapStyleWord(true);

			// Reads the work mode again rather than using isWKFLW; the background is white unless
			// the mode is 3 at this moment.
			ta.setBackground(((Integer) (ws.get(CGHWorkspaceKeys.WORK_MODE))).intValue() != 3 ? Color.white
					: UIManager.getColor("control"));
			ta.setBorder(BorderFactory.createEmptyBorder());
			// Putting the caret at 0 keeps the view at the start of the text.
			ta.setCaretPosition(0);
			JPanel pnlTextArea = new JPanel(new BorderLayout(2, 2));
			pnlTextArea.add(ta, BorderLayout.CENTER);
			pnlTextArea.add(Box.createHorizontalStrut(10), BorderLayout.EAST);

			panDescription.add(pnlTextArea, BorderLayout.CENTER);
		} else {
			panDescription = new JPanel(new BorderLayout(5, 5));

			JTextArea ta1 = new JTextArea();
			// Only this branch maps a null message to an empty string.
			ta1.setText(strDesc == null ? "" : strDesc);
			ta1.setEditable(false);
			ta1.setLineWrap(true);
			ta1.setWrapStyleWord(true);
			ta1.setBackground(UIManager.getColor("control"));
			ta1.setBorder(BorderFactory.createEmptyBorder());
			ta1.setCaretPosition(0);
			JScrollPane scrollPane = new JScrollPane(ta1,
					JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
					JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
			scrollPane.setBorder(BorderFactory.createEmptyBorder());
			// Preferred and maximum sizes of 100 by 100, with a minimum height of 80, keep the
			// description small. Longer text scrolls vertically, never horizontally, because lines
			// wrap.
			scrollPane.setPreferredSize(new Dimension(100, 100));
			scrollPane.setMaximumSize(new Dimension(100, 100));
			scrollPane.setMinimumSize(new Dimension(100, 80));

			panDescription.add(scrollPane);
		}
		return panDescription;
	}
	
	

	/**
	 * Setup event listeners.
	 */
	private void setupListeners() {

		// Focus Listener
		FocusListener tfFL = new FocusListener() {

			// Dispatches on the field that lost focus, passing its trimmed text and strTemp; the
			// setter either stores valid text or puts strTemp back. Example: the mean field held
			// "500" on focus gain and the user clears it; "" fails Integer.parseInt, an error is
			// reported, and the field shows "500" again.
			public void focusLost(FocusEvent e) {
				
				if(e.getSource().equals(txtThresholdPVal)) setThresholdPVal(txtThresholdPVal.getText().trim(),strTemp);
				else if(e.getSource().equals(txtThresholdScore)) setThresholdScore(txtThresholdScore.getText().trim(),strTemp);
				else if(e.getSource().equals(txtPeakShapeMean)) setPeakShapeMean(txtPeakShapeMean.getText().trim(),strTemp);
				else if(e.getSource().equals(txtPeakShapeStandardDeviation)) setPeakShapeStandardDeviation(txtPeakShapeStandardDeviation.getText().trim(),strTemp);
				else if(e.getSource().equals(txtAlgPrecision)) setAlgorithmPrecision(txtAlgPrecision.getText().trim(),strTemp);
				else if(e.getSource().equals(txtAlgRandomization)) setAlgorithmRandmization(txtAlgRandomization.getText().trim(),strTemp);
				else if(e.getSource().equals(txtAlgWindowSize)) setAlgorithmWindowSize(txtAlgWindowSize.getText().trim(),strTemp);
				else if(e.getSource().equals(txtAlgSpacing)) setAlgorithmSpacing(txtAlgSpacing.getText().trim(),strTemp);
				
			}

			public void focusGained(FocusEvent e) {
				// Every source that has this listener is a JTextField, so the cast holds; the
				// snapshot and the isValid reset happen on each focus gain.
				strTemp=((JTextField)e.getSource()).getText().trim();
				isValid=true;
			}
		};

		
		// Action listener

		ActionListener al = new ActionListener() {

			// Any source other than chkReRunCalculation is treated as the error-estimate box,
			// which holds because only those two boxes get this listener.
			public void actionPerformed(ActionEvent ae) {
				JCheckBox cb =(JCheckBox)ae.getSource();
				//check which checkbox was checked and act accordingly
				if(cb.equals(chkReRunCalculation))	setReRunCalculation(cb.isSelected(), cb.isSelected());
				else setUseErrorEstimate(cb.isSelected(), cb.isSelected());
			}

		};

		// Assign these listeners to relevant components.
		txtThresholdPVal.addFocusListener(tfFL);
		txtThresholdScore.addFocusListener(tfFL);
		txtPeakShapeMean.addFocusListener(tfFL);
		txtPeakShapeStandardDeviation.addFocusListener(tfFL);
		txtAlgPrecision.addFocusListener(tfFL);
		txtAlgRandomization.addFocusListener(tfFL);
		txtAlgWindowSize.addFocusListener(tfFL);
		txtAlgSpacing.addFocusListener(tfFL);
		chkReRunCalculation.addActionListener(al);
		chkUseErrorEstimate.addActionListener(al);

	}
	
	// Setters and Getters.

	/**
	 * This method sets current values of components (related to analysis
	 * params) in parameter panel into workspace.
	 */
	public void setToWorkSpaceValues() {
		// if the WorkSpace valuses are not empty it sets the required values
		// else uses default values
		
		Object p;
		
		//thresholdPVal
		p=ws.get(30298);
		// For each parameter, a stored workspace value is copied into the widget and kept as the
		// cancel value. When the key is missing, the setter stores the widget's current text
		// (reverting to the default if it fails to parse), and the default becomes the cancel
		// value. getPanelParameter calls this each time, so Cancel restores what was stored when
		// the panel was last shown.
		if(p!=null)
		{
			txtThresholdPVal.setText(""+p);
			org_thresholdPVal = p+"";
		}
		else
		{
			setThresholdPVal(txtThresholdPVal.getText().trim(),VAL_thresholdPVal);
			org_thresholdPVal = VAL_thresholdPVal;
		}
		
		//threshold Score
		p=ws.get(30299);
		if(p!=null)
		{
			txtThresholdScore.setText(""+p);
			org_thresholdScore = p+"";
		}
		else
		{
			setThresholdScore(txtThresholdScore.getText().trim(),VAL_thresholdScore);
			org_thresholdScore = VAL_thresholdScore;
		}
		
		//Peak Shape Mean
		p=ws.get(30300);
		if(p!=null)
		{
			txtPeakShapeMean.setText(""+p);
			org_peakShapeMean = p+"";
		}
		else
		{
			setPeakShapeMean(txtPeakShapeMean.getText().trim(),VAL_peakShapeMean);
			org_peakShapeMean = VAL_peakShapeMean;
		}
		
		//Peak Shape Standard Deviation
		p=ws.get(30301);
		if(p!=null)
		{
			txtPeakShapeStandardDeviation.setText(""+p);
			org_peakShapeStandardDeviation = p+"";
		}
		else
		{
			setPeakShapeStandardDeviation(txtPeakShapeStandardDeviation.getText().trim(),VAL_peakShapeStandardDeviation);
			org_peakShapeStandardDeviation = VAL_peakShapeStandardDeviation;
		}
		
		//Algorithm Precision
		p=ws.get(30302);
		if(p!=null)
		{
			txtAlgPrecision.setText(""+p);
			org_algorithmPrecision = p+"";
		}
		else
		{
			setAlgorithmPrecision(txtAlgPrecision.getText().trim(),VAL_algorithmPrecision);
			org_algorithmPrecision = VAL_algorithmPrecision;
		}
		
		//Algorithm Randomization
		p=ws.get(30303);
		if(p!=null)
		{
			txtAlgRandomization.setText(""+p);
			org_algorithmRandomization = p+"";
		}
		else
		{
			setAlgorithmRandmization(txtAlgRandomization.getText().trim(),VAL_algorithmRandomization);
			org_algorithmRandomization= VAL_algorithmRandomization;
		}
		
		//Algorithm Window Size
		p=ws.get(30304);
		if(p!=null)
		{
			txtAlgWindowSize.setText(""+p);
			org_algorithmWindowSize = p+"";
		}
		else
		{
			setAlgorithmWindowSize(txtAlgWindowSize.getText().trim(),VAL_algorithmWindowSize);
			org_algorithmWindowSize = VAL_algorithmWindowSize;
		}
		
		//Algorithm Spacing
		p=ws.get(30305);
		if(p!=null)
		{
			txtAlgSpacing.setText(""+p);
			org_algorithmSpacing = p+"";
		}
		else
		{
			setAlgorithmSpacing(txtAlgSpacing.getText().trim(),VAL_algorithmSpacing);
			org_algorithmSpacing = VAL_algorithmSpacing;
		}
		
		//Re run Calculation
		p=ws.get(30306);
		if(p!=null)
		{
			// The cast expects a Boolean under this key, which is what loadingWorkspaceKeys and
			// setReRunCalculation store; a String here would throw ClassCastException.
			chkReRunCalculation.setSelected(((Boolean)p).booleanValue());
			org_reRunCalculation = (Boolean)p;
		}
		else
		{
			// Stores the box's current state in the workspace, while the snapshot records false.
			setReRunCalculation(chkReRunCalculation.isSelected(), Boolean.FALSE);
			org_reRunCalculation = Boolean.FALSE;
		}
		
		//Use Error Estimate
		p=ws.get(30307);
		if(p!=null)
		{
			chkUseErrorEstimate.setSelected(((Boolean)p).booleanValue());
			org_useErrorEstimate =(Boolean)p; 
		}
		else
		{
			setUseErrorEstimate(chkUseErrorEstimate.isSelected(), Boolean.FALSE);
			org_useErrorEstimate = Boolean.FALSE;
		}
		
	}

	
	/**
	 * Pattern shared by all eight text setters: validate the text, then either write the trimmed
	 * text to the workspace key or, in workflow mode, mark dirty, save it to the current workflow
	 * and notify the manager. Invalid text is replaced by strDefVal and nothing is stored. The
	 * p-value and score use the float check; the rest use the integer check.
	 */
	private void setThresholdPVal(String str,String strDefVal) {
		
		String paramName="\"Max P-val Threshold for nonparametric test\"";

		// isWKFLW is passed so that validInput chooses between an error dialog and errorString.
		if (validInput(str,isWKFLW,true,paramName)) {
			if (!isWKFLW) {
				ws.set(30298, str.trim());
			}
			else{
				//update workflow parameter
				dirtyFlag =true;
				// Saved with type "String"; initParamValue reads back this same key name, so both
				// must change together. The numeric first argument differs for each setter, from
				// 54 to 63.
				CGHUtil.saveParameterInCurrentWorkflow(54, "NEIGHBORHOOD_MODEL_PDPDVer2_thresholdPVal", "thresholdPVal", "String", str.trim());
				if(mgr!=null) mgr.notifyParamterChange();
				objLogger.debug("saved NEIGHBORHOOD_MODEL_PDPDVer2_thresholdPVal as " + str);
				return ;
			}
		}
		else {
			// Restores the snapshot or the default; setText does not trigger focusLost, so no
			// second check runs.
			txtThresholdPVal.setText(strDefVal);
		}

	}
	
	/**
	 * Same steps as setThresholdPVal, using workspace key 30299 and the float check; for example,
	 * "-1.5" is accepted.
	 */
	private void setThresholdScore(String str,String strDefVal) {
		
		String paramName="\"Min Score Threshold for EVD-based Score\"";

		if (validInput(str,isWKFLW,true,paramName)) {
			if (!isWKFLW) {
				ws.set(30299, str.trim());
			}
			else{
				//update workflow parameter
				dirtyFlag =true;
				CGHUtil.saveParameterInCurrentWorkflow(55, "NEIGHBORHOOD_MODEL_PDPDVer2_thresholdScore", "thresholdScore", "String", str.trim());
				if(mgr!=null) mgr.notifyParamterChange();
				objLogger.debug("saved NEIGHBORHOOD_MODEL_PDPDVer2_thresholdScore as " + str);
				return ;
			}
		}
		else {
			txtThresholdScore.setText(strDefVal);
		}

	}
	
	/**
	 * Integer check: "500" is stored, while "500.5" fails Integer.parseInt and the field is reset.
	 * Stored under key 30300 in analysis mode.
	 */
	private void setPeakShapeMean(String str,String strDefVal) {
		
		String paramName="\"Max P-val Threshold for nonparametric test\"";

		if (validInput(str,isWKFLW,false,paramName)) {
			if (!isWKFLW) {
				ws.set(30300, str.trim());
			}
			else{
				//update workflow parameter
				dirtyFlag =true;
				CGHUtil.saveParameterInCurrentWorkflow(56, "NEIGHBORHOOD_MODEL_PDPDVer2_peakShapeMean", "peakShapeMean", "String", str.trim());
				if(mgr!=null) mgr.notifyParamterChange();
				objLogger.debug("saved NEIGHBORHOOD_MODEL_PDPDVer2_peakShapeMean as " + str);
				return ;
			}
		}
		else {
			txtPeakShapeMean.setText(strDefVal);
		}

	}
	
	/**
	 * Integer check; stored under key 30301 or the peakShapeStandardDeviation workflow entry.
	 */
	private void setPeakShapeStandardDeviation(String str,String strDefVal) {
		
		String paramName="\"Max P-val Threshold for nonparametric test\"";

		if (validInput(str,isWKFLW,false,paramName)) {
			if (!isWKFLW) {
				ws.set(30301, str.trim());
			}
			else{
				//update workflow parameter
				dirtyFlag =true;
				CGHUtil.saveParameterInCurrentWorkflow(57, "NEIGHBORHOOD_MODEL_PDPDVer2_peakShapeStandardDeviation", "peakShapeStandardDeviation", "String", str.trim());
				if(mgr!=null) mgr.notifyParamterChange();
				objLogger.debug("saved NEIGHBORHOOD_MODEL_PDPDVer2_peakShapeStandardDeviation as " + str);
				return ;
			}
		}
		else {
			txtPeakShapeStandardDeviation.setText(strDefVal);
		}

	}
	
	/**
	 * Integer check; stored under key 30302 or the algorithmPrecision workflow entry.
	 */
	private void setAlgorithmPrecision(String str,String strDefVal) {
		
		String paramName="\"Max P-val Threshold for nonparametric test\"";

		if (validInput(str,isWKFLW,false,paramName)) {
			if (!isWKFLW) {
				ws.set(30302, str.trim());
			}
			else{
				//update workflow parameter
				dirtyFlag =true;
				CGHUtil.saveParameterInCurrentWorkflow(58, "NEIGHBORHOOD_MODEL_PDPDVer2_algorithmPrecision", "algorithmPrecision", "String", str.trim());
				if(mgr!=null) mgr.notifyParamterChange();
				objLogger.debug("saved NEIGHBORHOOD_MODEL_PDPDVer2_algorithmPrecision as " + str);
				return ;
			}
		}
		else {
			txtAlgPrecision.setText(strDefVal);
		}

	}
	
	/**
	 * Integer check; stored under key 30303 or the algorithmRandomization workflow entry.
	 */
	private void setAlgorithmRandmization(String str,String strDefVal) {
		
		String paramName="\"Max P-val Threshold for nonparametric test\"";

		if (validInput(str,isWKFLW,false,paramName)) {
			if (!isWKFLW) {
				ws.set(30303, str.trim());
			}
			else{
				//update workflow parameter
				dirtyFlag =true;
				CGHUtil.saveParameterInCurrentWorkflow(59, "NEIGHBORHOOD_MODEL_PDPDVer2_algorithmRandomization", "algorithmRandomization", "String", str.trim());
				if(mgr!=null) mgr.notifyParamterChange();
				objLogger.debug("saved NEIGHBORHOOD_MODEL_PDPDVer2_algorithmRandomization as " + str);
				return ;
			}
		}
		else {
			txtAlgRandomization.setText(strDefVal);
		}

	}
	
	/**
	 * Integer check; stored under key 30304. Values above 2147483647 cannot be typed, because the
	 * integer model blocks them.
	 */
	private void setAlgorithmWindowSize(String str,String strDefVal) {
		
		String paramName="\"Max P-val Threshold for nonparametric test\"";

		if (validInput(str,isWKFLW,false,paramName)) {
			if (!isWKFLW) {
				ws.set(30304, str.trim());
			}
			else{
				//update workflow parameter
				dirtyFlag =true;
				CGHUtil.saveParameterInCurrentWorkflow(60, "NEIGHBORHOOD_MODEL_PDPDVer2_algorithmWindowSize", "algorithmWindowSize", "String", str.trim());
				if(mgr!=null) mgr.notifyParamterChange();
				objLogger.debug("saved NEIGHBORHOOD_MODEL_PDPDVer2_algorithmWindowSize as " + str);
				return ;
			}
		}
		else {
			txtAlgWindowSize.setText(strDefVal);
		}

	}
	
	/**
	 * Integer check; stored under key 30305 or the algorithmSpacing workflow entry.
	 */
	private void setAlgorithmSpacing(String str,String strDefVal) {
		
		String paramName="\"Max P-val Threshold for nonparametric test\"";

		if (validInput(str,isWKFLW,false,paramName)) {
			if (!isWKFLW) {
				ws.set(30305, str.trim());
			}
			else{
				//update workflow parameter
				dirtyFlag =true;
				CGHUtil.saveParameterInCurrentWorkflow(61, "NEIGHBORHOOD_MODEL_PDPDVer2_algorithmSpacing", "algorithmSpacing", "String", str.trim());
				if(mgr!=null) mgr.notifyParamterChange();
				objLogger.debug("saved NEIGHBORHOOD_MODEL_PDPDVer2_algorithmSpacing as " + str);
				return ;
			}
		}
		else {
			txtAlgSpacing.setText(strDefVal);
		}

	}
	
	/**
	 * A boolean needs no validation. Analysis mode stores the Boolean object; workflow mode stores
	 * "true" or "false" with type "boolean", which initParamValue reads back.
	 */
	private void setReRunCalculation(Boolean b,Boolean rs) {
		
		if (!isWKFLW) {
			ws.set(30306, b);
		}
		else{
			//update workflow parameter
			dirtyFlag =true;
			CGHUtil.saveParameterInCurrentWorkflow(62, "NEIGHBORHOOD_MODEL_PDPDVer2_reRunCalculation", "reRunCalculation", "boolean", b.toString());
			if(mgr!=null) mgr.notifyParamterChange();
			objLogger.debug("saved NEIGHBORHOOD_MODEL_PDPDVer2_reRunCalculation as " + b);
			return ;
		}

	}
	
	/**
	 * Same as setReRunCalculation but for key 30307; ""+b yields the same "true" or "false" text
	 * as b.toString().
	 */
	private void setUseErrorEstimate(Boolean b,Boolean rs) {
		
		if (!isWKFLW) {
			ws.set(30307, b);
		}
		else{
			//update workflow parameter
			dirtyFlag =true;
			CGHUtil.saveParameterInCurrentWorkflow(63, "NEIGHBORHOOD_MODEL_PDPDVer2_useErrorEstimate", "useErrorEstimate", "boolean", ""+b);
			if(mgr!=null) mgr.notifyParamterChange();
			objLogger.debug("saved NEIGHBORHOOD_MODEL_PDPDVer2_useErrorEstimate as " + b);
			return ;
		}

	}

	/**
	 * Checks that the input parses as a float or as an integer and reports
	 * an error otherwise.
	 * 
	 * @param strInput
	 *            :Source String
	 * @param isWKFLW
	 *            :true for workflow parameter (error is stored), else analysis
	 *            parameter (error dialog is shown).
	 * @param showFloatFlag
	 *            :true to check for a float, else for an integer
	 * @param argStrTitle
	 *            :parameter name used in the error message
	 * @return boolean
	 */
	private boolean validInput(String strInput, boolean isWKFLW, boolean showFloatFlag, String argStrTitle) {
		// The float path accepts what Float.parseFloat takes, such as "1e-3" or text with
		// surrounding spaces; the integer path rejects "1.0", "" and anything outside the int
		// range. On failure it reports the error, sets isValid false and returns false.
		boolean retVal = false;

		if(showFloatFlag){
			try
			{
				Float.parseFloat(strInput);
			}catch(Exception excep)
			{
				// The parameter isWKFLW shadows the field of the same name; every caller passes
				// the field.
				if (!isWKFLW)
					MessagesDialog.showError("Value " + strInput
							+ " is not valid for parameter " + argStrTitle);
				else
					errorString  = "Value " + strInput
							+ " is not valid for parameter " + argStrTitle;
				isValid = false;
				return retVal;	
			}
			retVal = true;
		}else{
			// if not integer, just returns "false"
			try {
				Integer.parseInt(strInput);
			} catch (Exception e) {
				if (!isWKFLW)
					MessagesDialog.showError("Value " + strInput
							+ " is not valid for parameter " + argStrTitle);
				else
					errorString  = "Value " + strInput
							+ " is not valid for parameter " + argStrTitle;
				
				isValid = false;
				return retVal;
			}
			retVal = true;
		}
		return retVal;
	}

	
	/**
	 * Instance form of getAlgorithmAnalysisName; both return the same text, so changing one means
	 * changing the other.
	 */
	public String getAlgorithmName()
	{
	    return "Pre-defined Peak Shape detection v2.1";
	}
	
	/**
	 * This method will be used for getting algorithm analysis name.
	 * 
	 * @return String
	 */
	public static final String getAlgorithmAnalysisName()
	{
	    // Static, so callers can get the name without building the panel.
	    return "Pre-defined Peak Shape detection v2.1";
	}

	

	/**
	 * Built once in the constructor; every call returns the same panel.
	 */
	public JPanel getPanelDescription() {
		return descriptionPanel;
	}

	
	/**
	 * Called each time the panel is shown. Workflow mode reloads the fields from the workflow,
	 * clears the dirty flag and notifies the manager; analysis mode re-reads the workspace and
	 * refreshes the cancel snapshot.
	 */
	public JPanel getPanelParameter() {
		if(isWKFLW) {
			initParamValue();
			dirtyFlag =false;
			if(mgr!=null) mgr.notifyParamterChange();
		}
		else setToWorkSpaceValues();
		return paramPanel;
	}

	
	/**
	 * Always null, since createComponents sets it to null.
	 */
	public JPanel getPanelOkCancel() {
		return okCancelPanel;
	}

	
	/**
	 * Flips the Boolean under key 30095 (absent becomes TRUE, TRUE becomes FALSE, FALSE becomes
	 * TRUE), so each OK leaves a different value than before, then fires "EVENT_UPDATE". The
	 * parameter values were already stored as each field lost focus.
	 */
	public void actionOkClicked() {

		Object o =ws.get(30095);
		if (o != null)
			ws
					.set(30095,
							((Boolean)o).equals(Boolean.TRUE) ? Boolean.FALSE
									: Boolean.TRUE);
		else
			ws.set(30095, Boolean.TRUE);// ApplyParameter
		CGHUIManager.uiMgr.perform("EVENT_UPDATE", null);
		
		
	}

	/**
	 * revert to the original values
	 */
	public void actionCancelClicked() {
	    // Writes back the values captured by the last setToWorkSpaceValues. That never ran in
	    // workflow mode, so nothing is written there.
	    if (isWKFLW)
	        return;
	    // Writes back the snapshot from the last setToWorkSpaceValues, undoing edits saved since
	    // then; the two booleans autobox to Boolean.
	    WorkSpace ws=WorkSpace.getInstance();
        
        ws.set(30298,org_thresholdPVal);
		ws.set(30299,org_thresholdScore);
		ws.set(30300,org_peakShapeMean);
		ws.set(30301,org_peakShapeStandardDeviation);
		ws.set(30302,org_algorithmPrecision);
		ws.set(30303,org_algorithmRandomization);
		ws.set(30304,org_algorithmWindowSize);
		ws.set(30305,org_algorithmSpacing);
	    ws.set(30306,org_reRunCalculation);
		ws.set(30307,org_useErrorEstimate);
	}


	/**
	 * Only the widgets change. setText and setSelected fire no focus or action events, so nothing
	 * reaches the workspace or workflow until a field is later focused and left, or a box is
	 * clicked.
	 */
	public void resetPanelParameter() {
	 
		txtThresholdPVal.setText(VAL_thresholdPVal);
		txtThresholdScore.setText(VAL_thresholdScore);
		txtPeakShapeMean.setText(VAL_peakShapeMean);
		txtPeakShapeStandardDeviation.setText(VAL_peakShapeStandardDeviation);
		txtAlgPrecision.setText(VAL_algorithmPrecision);
		txtAlgRandomization.setText(VAL_algorithmRandomization );
		txtAlgWindowSize.setText(VAL_algorithmWindowSize);
		txtAlgSpacing.setText(VAL_algorithmSpacing);
		chkReRunCalculation.setSelected(VAL_reRunCalculation);
		chkUseErrorEstimate.setSelected(VAL_useErrorEstimate);
	}

	
	/**
	 * Requests focus on the panel so that a field still being edited can get its focus-lost check.
	 * Analysis mode returns true regardless, because invalid values there were already reported in
	 * a dialog and reverted.
	 */
	public boolean validateParmeters() {

		paramPanel.requestFocus();
		if(isWKFLW) return isValid;
		return true;

	}

	/**
	 * Does nothing.
	 */
	public void loadFromXML() {
		

	}

	/**
	 * Writes nothing and returns false.
	 */
	public boolean saveToXML() {
	
		return false;
	}

	/**
	 * True after any workflow save since getPanelParameter or setDirty(false) last cleared it.
	 */
	public boolean isDirty(){
		return dirtyFlag;
	}

	public ParameterDialogManager getManager() {
		return mgr;
	}

	public void setManager(ParameterDialogManager mgr) {
		this.mgr = mgr;
	}

	/**
	 * Null until a workflow-mode check fails; after that it holds the most recent failure message.
	 */
	public String getErrorString() {
		
		return errorString;
	}

	/**
	 * A field whose key has no saved value keeps its current text. Saved text is put into the
	 * fields without validation, though it still passes through each field's model.
	 */
	public void initParamValue() {
		
		String savedVal =CGHUtil.getParameterValueofCurrentWorkflow("NEIGHBORHOOD_MODEL_PDPDVer2_thresholdPVal");
		if (savedVal != null) {
			txtThresholdPVal.setText("" + savedVal);
		}
		
		savedVal =CGHUtil.getParameterValueofCurrentWorkflow("NEIGHBORHOOD_MODEL_PDPDVer2_thresholdScore");
		if (savedVal != null) {
			txtThresholdScore.setText("" + savedVal);
		}
		
		savedVal =CGHUtil.getParameterValueofCurrentWorkflow("NEIGHBORHOOD_MODEL_PDPDVer2_peakShapeMean");
		if (savedVal != null) {
			txtPeakShapeMean.setText("" + savedVal);
		}
		
		savedVal =CGHUtil.getParameterValueofCurrentWorkflow("NEIGHBORHOOD_MODEL_PDPDVer2_peakShapeStandardDeviation");
		if (savedVal != null) {
			txtPeakShapeStandardDeviation.setText("" + savedVal);
		}
		
		savedVal =CGHUtil.getParameterValueofCurrentWorkflow("NEIGHBORHOOD_MODEL_PDPDVer2_algorithmPrecision");
		if (savedVal != null) {
			txtAlgPrecision.setText("" + savedVal);
		}
		
		savedVal =CGHUtil.getParameterValueofCurrentWorkflow("NEIGHBORHOOD_MODEL_PDPDVer2_algorithmRandomization");
		if (savedVal != null) {
			txtAlgRandomization.setText("" + savedVal);
		}
		
		savedVal =CGHUtil.getParameterValueofCurrentWorkflow("NEIGHBORHOOD_MODEL_PDPDVer2_algorithmWindowSize");
		if (savedVal != null) {
			txtAlgWindowSize.setText("" + savedVal);
		}
		
		savedVal =CGHUtil.getParameterValueofCurrentWorkflow("NEIGHBORHOOD_MODEL_PDPDVer2_algorithmSpacing");
		if (savedVal != null) {
			txtAlgSpacing.setText("" + savedVal);
		}
		
		savedVal = CGHUtil.getParameterValueofCurrentWorkflow("NEIGHBORHOOD_MODEL_PDPDVer2_reRunCalculation");
		if(savedVal != null){
			objLogger.debug("PDPDv2dialog.initParamValue Re run Calculation : " + ((Object) savedVal instanceof Boolean));
			// Any saved text other than exactly "false" selects the box, so "False" and "true"
			// both select it.
			if(savedVal.equals("false")) chkReRunCalculation.setSelected(false);
			else	chkReRunCalculation.setSelected(true);
		}
		
		savedVal = CGHUtil.getParameterValueofCurrentWorkflow("NEIGHBORHOOD_MODEL_PDPDVer2_useErrorEstimate");
		if(savedVal != null){
			// Same rule for the error-estimate box: only the exact text "false" leaves it
			// unselected.
			objLogger.debug("PDPDv2dialog.initParamValue Re run Calculation : " + ((Object) savedVal instanceof Boolean));
			if(savedVal.equals("false")) chkUseErrorEstimate.setSelected(false);
			else	chkUseErrorEstimate.setSelected(true);
		}
		
	}

	/**
	 * Unlike validateParmeters, this returns isValid in both modes.
	 */
	public boolean validateParmetersOnRun() {
		paramPanel.requestFocus(); 
		return isValid;
	}

	public void setDirty(boolean dirtyFlag) {
		this.dirtyFlag = dirtyFlag;
		
	}

	/**
	 * Does nothing with the given panel.
	 */
	public void init(JPanel panel) {
		
		
	}

	/**
	 * Does nothing; listeners are attached in the constructor through setupListeners.
	 */
	public void initListeners() {
		
	}
	
 
	 
/**
 * Rejects any insertion after which the whole text would not parse as a double. Deletions are not
 * filtered, so the text can still become empty or unparsable, and validInput catches that on focus
 * loss.
 */
class FloatTextFieldModel extends PlainDocument {
        
        public void insertString(int offs, String str, AttributeSet a) throws BadLocationException
        {
            if(str == null)
                return;
            int length = getLength();
            String newValue;
            // With empty content only the inserted string is checked, so a lone "-" or "." typed
            // into an empty field is rejected; to get "-2", type "2" first and then insert "-" at
            // offset 0.
            if(length == 0)
            {
                newValue = str;
            } else
            {
                String currentContent = getText(0, length);
                StringBuffer currentBuffer = new StringBuffer(currentContent);
                // Builds the text as it would be after the insertion; for example, "0.1" with "5"
                // inserted at offset 3 gives "0.15".
                currentBuffer.insert(offs, str);
                newValue = currentBuffer.toString();
            }
            try
            {
                Double.parseDouble(newValue);
                // Reached only when the parse succeeds; otherwise the NumberFormatException is
                // swallowed and the keystroke or paste is dropped without feedback.
                super.insertString(offs, str, a);
            }
            catch(NumberFormatException exception) { }
        }

       
    }
 
    /**
     * Same filter using Integer.parseInt, which allows no decimal point and nothing above
     * 2147483647. For example, typing another "0" into "1000000000" gives "10000000000", which is
     * rejected.
     */
    class IntegerTextFieldModel extends PlainDocument {

        public void insertString(int offs, String str, AttributeSet a)
                throws BadLocationException {
            if (str == null)
                return;
            int length = getLength();
            String newValue;
            if (length == 0) {
                newValue = str;
            } else {
                String currentContent = getText(0, length);
                StringBuffer currentBuffer = new StringBuffer(currentContent);
                currentBuffer.insert(offs, str);
                newValue = currentBuffer.toString();
            }
            try {
                Integer.parseInt(newValue);
                super.insertString(offs, str, a);
            } catch (NumberFormatException exception) {
            }
        }

    }
}
