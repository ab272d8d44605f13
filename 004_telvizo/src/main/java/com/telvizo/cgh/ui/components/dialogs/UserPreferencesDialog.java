/*
 * Builds and runs a Swing preferences dialog that edits values held in the shared WorkSpace
 * singleton and in user settings. It has four groups of settings: per-view plot visibility with
 * rendering patterns, fonts with a track table, user, data-folder and database details, and the
 * license. createUI builds every control. showDataInDialog then copies workspace state into the
 * controls and into two local working copies, viewPlotMap and mPatterns, and attaches the change
 * listeners. The OK and Apply handlers validate the input and write it back through
 * setDataInWorkSpace, whose slow part runs on a background thread that ends by refreshing the
 * views. An enabled Apply button is the dialog's "something changed" flag: setDataInWorkSpace does
 * nothing while Apply is disabled.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.algorithm.ADTypeAberrationResult;
import com.telvizo.cgh.algorithm.AberrationResult;
import com.telvizo.cgh.algorithm.AberrationResults;
import com.telvizo.cgh.algorithm.DesignInfo;
import com.telvizo.cgh.application.framework.AppUpgrade;
import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.CGHViewComponent;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.common.CGHConstants;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.Track;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.CGHTextField;
import com.telvizo.cgh.ui.components.CustomScaleMenuItem;
import com.telvizo.cgh.ui.components.Navigator;
import com.telvizo.cgh.ui.components.ScatterPlotMenuItem;
import com.telvizo.cgh.util.AbstractLicenseManager;
import com.telvizo.cgh.util.CGHLicenseUtil;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.EIEnablePanelComponents;
import com.telvizo.cgh.util.FELicensePanel;
import com.telvizo.cgh.util.GenomeBuildReader;
import com.telvizo.cgh.util.LicenseManager;
import com.telvizo.cgh.util.RenderingPattern;
import com.telvizo.cgh.util.UserSettings;
import com.telvizo.cgh.util.Util;
import com.telvizo.dna.result.Result;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

import org.apache.log4j.Logger;

/**
 * Subclass of the CGHDialog framework dialog; the framework calls createUI, setDialogTitle,
 * getDialogSize and showDataInDialog, and this class supplies the panels and the OK, Cancel and
 * Apply logic.
 */
public class UserPreferencesDialog extends CGHDialog {
	private static final Logger logger = Logger.getLogger(UserPreferencesDialog.class);
	/**
	 * Cached workspace handle used by most methods. setDataInWorkSpace fetches the instance again,
	 * and the framework passes one into showDataInDialog.
	 */
	private WorkSpace ws = WorkSpace.getInstance();
	/**
	 * Set by the license listeners. When it is true, OK and Apply write the license pane text to
	 * the license file. License type 6 clears it again after each write and in createUI.
	 */
	private boolean validateLicense = false;
	/**
	 * Set when a license control was touched. Together with validateLicense it makes the OK
	 * handler write the license text. Apply resets it because Apply writes the license based on
	 * validateLicense alone.
	 */
	private boolean callOnOk_LIC = false;
	
	/**
	 * Rendering style (overlaid or stacked) only marks the dialog as changed. The actual
	 * comparison with CGHUIManager.overLapping happens in setDataInWorkSpace.
	 */
	private class RenderingStyleChangeListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			applyButton.setEnabled(true);
		}
	}
	
	/**
	 * Enables the apply button when the orientation changes.
	 */
	private class OrientationChangeListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			applyButton.setEnabled(true);
		}
	}
	
	/**
	 * Shared by both license radio buttons and, through a subclass, by the license context combo.
	 * Any of them arms the license write on OK and Apply, marks the dialog as changed and passes
	 * setCallbyRef(true) to the license manager.
	 */
	private class RadioBtnChangeListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			callOnOk_LIC = true;
			validateLicense = true;
			applyButton.setEnabled(true);

			licMgr.setCallbyRef(true);
		}
	}
	
	/**
	 * Row indices into viewPlotMap and item indices of viewComboBox; they follow the order of
	 * viewNames, so FROM_GENOME_VIEW is message 6116 and FROM_NO_VIEW is message 6243.
	 */
	public static final int
		FROM_GENOME_VIEW = 0,
		FROM_CHROMSOME_VIEW = 1,
		FROM_GENE_VIEW = 2,
		FROM_NO_VIEW = 3;

	/**
	 * Keeps viewPlotMap in step with one plot check box. plotIndex is the column of viewPlotMap
	 * and the box's position in plotCheckBoxes: 0 scatter, 1 moving average, 2 aberration, 3 cnvr,
	 * 4 log ratio error, 5 penetrance, 6 common aberration, 7 ascn, 8 loh, 9 aberration legends.
	 */
	private class PlotCheckBoxListener implements ActionListener {
		int plotIndex;
		public PlotCheckBoxListener(int plotIndex) {
			this.plotIndex = plotIndex;
		}
		public void actionPerformed(ActionEvent e) {
			JCheckBox source = (JCheckBox)e.getSource();
			// Writes the new state into the working copy only. The workspace sees it when
			// setDataInWorkSpace stores the whole map under key 125.
			updateViewPlotMap(plotIndex, source.isSelected());
			applyButton.setEnabled(true);
		}
	}

	private JButton okButton, cancelButton, applyButton;
	private JRadioButton horizOrientation, vertOrientation;
	private JRadioButton overlaidRendering, stackedRendering;
	private JComboBox viewComboBox, errorModelComboBox;
	/**
	 * Components registered with a boolean while the panels are built.
	 * disableComponentsForGenomicViewer walks the registered components and disables each one.
	 */
	private UserPreferencesDisablerComponent disabledComponentsList =  new UserPreferencesDisablerComponent();
	private JCheckBox scatterPlotCheckBox, movingAvgCheckBox, aberrationCheckBox, cnvrCheckBox, logratioErrorCheckBox, penetrancePlotCheckBox, commonAberrationCheckBox,NOTIFY_WORKFLOW_STATE;
	/**
	 * Working copy of the workspace's view-by-plot visibility table: rows are the FROM_* views,
	 * columns are the plot indices listed for PlotCheckBoxListener. showDataInDialog fills it by
	 * copying each row so that edits do not touch the workspace array before Apply or OK.
	 */
	private boolean[][] viewPlotMap;
	/**
	 * The position of each box in this array is its viewPlotMap column. The array is built in
	 * showDataInDialog, so every method that loops over it needs that call to have run first.
	 */
	private JCheckBox[] plotCheckBoxes;
	/**
	 * Label orientation in degrees. validate accepts an empty text or a number from 0 to 360. An
	 * empty text leaves the stored value unchanged.
	 */
	CGHTextField orientationField;
	JComboBox fontList, styleList, sizeList;
	CGHTextField URLField;
	CGHTextField usernameField;
	JPasswordField passwordField;
	JCheckBox showGeneSymbols, showAnnotation, showOverLaid;
	JRadioButton excludeFences, includeFences;
	
	AbstractLicenseManager licMgr;
	/**
	 * Items of viewComboBox. Several methods compare the selected item with these same messages,
	 * for example 6112 for the FROM_GENE_VIEW entry and 6243 for the FROM_NO_VIEW entry.
	 */
	private final String[] viewNames = {CGHMessages.getMessage(6116),
										CGHMessages.getMessage(6065),
										CGHMessages.getMessage(6112),
										CGHMessages.getMessage(6243)};
	
	/**
	 * The index of each entry equals the java.awt.Font style constant (PLAIN 0, BOLD 1, ITALIC 2,
	 * BOLD|ITALIC 3). That is why showDataInDialog can select it with font.getStyle() and
	 * setDataInWorkSpace maps the index back.
	 */
	private final String[] fontStyles = {CGHMessages.getMessage("REGULAR"), CGHMessages.getMessage("BOLD"),
	                    CGHMessages.getMessage("ITALIC"), CGHMessages.getMessage("BOLD_ITALIC")};
	
	/**
	 * Comma-separated list from the message bundle. For example, "A,B" yields the two items A and
	 * B.
	 */
	private final String[] errorModels =  CGHMessages.getMessage("ERROR_MODEL_NAME_LIST").split(",");
	/**
	 * Comma-separated sizes. validate treats the last entry as the largest size allowed, so that
	 * entry must be numeric and should be the greatest.
	 */
	private final String[] fontSizes =  CGHMessages.getMessage("FONT_SIZE_LIST").split(",");
	/**
	 * Filled in getGeneSymbolsPane before fontList is built from it. setDataInWorkSpace reads the
	 * font name back by the combo index.
	 */
	private String[] fonts; // using getAvailableFontFamilyNames()
	
	/**
	 * Items of designTypeComboBox and keys of mPatterns. setPatterns enables or disables pattern
	 * combos by comparing the selected type with messages 6246, 30172, 30858 and 31630.
	 */
	private final String[] designTypes = {CGHMessages.getMessage(6061),
										CGHMessages.getMessage(6246),
										CGHMessages.getMessage(30172),
										CGHMessages.getMessage(30858),
										CGHMessages.getMessage(31630),
										CGHMessages.getMessage(6247)};
										
	/**
	 * Shared item list of the scatter, green intensity, red intensity and ascn pattern combos.
	 */
	private final String[] scatterplotRenderingTypes = {CGHMessages.getMessage(6249),
										CGHMessages.getMessage(6250),
										CGHMessages.getMessage(6251),
										CGHMessages.getMessage(30940),
										CGHMessages.getMessage(30941),
										CGHMessages.getMessage(30942)};
	/**
	 * Items of the moving average combo. The loh combo holds only the first entry.
	 */
	private final String[] movAvgRenderingTypes = {CGHMessages.getMessage(6252),
										CGHMessages.getMessage(6253),
										CGHMessages.getMessage(6254),
										CGHMessages.getMessage(6258)};
	private final String[] aberrationRenderingTypes = {CGHMessages.getMessage(6255),
										CGHMessages.getMessage(6257),
										CGHMessages.getMessage(6258)};
	
	// the designTypeComboBox and pattern combo boxes are members
	// for getting and saving the combo status
	private JComboBox designTypeComboBox, scatterPlotComboBox, greenIntensityComboBox, redIntensityComboBox, movingAveragePatternComboBox,
						aberrationPatternComboBox,ascnPatternComboBox, lohPatternComboBox;
	private JTextField dataFolderTextBox;
	
	private JTextField hostTextBox, portTextBox,
						commonStorageTextBox;
	private JButton changeButton, restoreButton;
		
	private String originalHost,originalPort, commonStoragePath;
	private boolean configParametersChanged;
	private JButton browseButton;
	
	/**
	 * Working copy of the workspace's rendering pattern table (key 126), mapping a design type
	 * name to a RenderingPattern. setPatterns rewrites entries and setDataInWorkSpace merges all
	 * entries back into the workspace table.
	 */
	private Hashtable mPatterns;
	
	/**
	 * Round-capped stroke 0.5 wide, dashed 2 units on and 2 units off, starting at dash phase 0.
	 */
	public static Stroke dashedStroke = new BasicStroke(0.5F, BasicStroke.CAP_ROUND,BasicStroke.JOIN_ROUND,
			0.0f, new float[]{2f, 2f}, 0.0f);

	/**
	 * Static, so the last chosen view and design type survive closing the dialog.
	 * setDataInWorkSpace saves both, and showDataInDialog selects them again on the next opening.
	 */
	private static int index_of_view_combo = 0;
	private static int index_of_designType_combo = 0;
	
	// tells whether the dialog may be closed
	private boolean shouldCloseDialog = true;
	
	/**
	 * Data folder as shown when the dialog opened, with "data/" expanded and any trailing
	 * separator removed. validateDataLocation compares the text box with it, ignoring case, to
	 * detect a new location.
	 */
	private String dataPath;
	private JLabel aberLabel;
	private JLabel ascnLabel;
	private JLabel lohLabel;
	private JCheckBox scatterTipCheckBox;
	private JScrollPane trackScrollPane;
	private JLabel movAvgLabel;
	// tracks selected for deletion
	private ArrayList<Track> deleteList = new ArrayList<Track>();
	/**
	 * Live list of workspace tracks behind the track table. Table row r (r > 0) is allTracks.get(r
	 * - 1), and deleting a track removes it here as well.
	 */
	private ArrayList<Track> allTracks = WorkSpace.getInstance().getTracks().getAllTracks();
	/**
	 * Single table instance shared by the track panel, the movement helpers and the import
	 * command, which receives it under workspace key 30126.
	 */
	final JTable trackTable = new JTable();	
	/**
	 * Handed to AbstractPersistenceType.setDBConfigInfo in showDataInDialog so that the
	 * persistence layer can read and replace the database host, port and storage controls.
	 */
	public   UserPreferenceInnerHelper helper = null;

	/**
	 * Both items are created in getViewSettingsPane and receive applyButton, so the button must
	 * exist before that pane is built. OK and Apply check customScaleMenuItem.isWrongValueAdd
	 * first.
	 */
	CustomScaleMenuItem customScaleMenuItem = null;
	ScatterPlotMenuItem scatterPlotMenuItem = null;

	JPanel orientation;
	JPanel viewPane;

	/**
	 * Set by setDialogTitle from workspace keys 30411 and 30412. It chooses the size, the button
	 * layout and which panes are shown.
	 */
	public boolean isHomeUserPreferenceDialog = false;

	public boolean isViewUserPreferenceDialog = false;
	
	/**
	 * Created with the dialog rather than with the panel. plotCheckBoxes refers to ascn, loh and
	 * aberrationLegends even when the CGH branch of getGenomeViewerPanel does not add them to a
	 * panel.
	 */
	JCheckBox redIntensityCheck = new JCheckBox(CGHMessages.getMessage(31077));
	JCheckBox  greenIntensityCheck  = new JCheckBox(CGHMessages.getMessage(31076));
	JCheckBox  ascn  = new JCheckBox(CGHMessages.getMessage(31629));
	JCheckBox  loh  = new JCheckBox(CGHMessages.getMessage(31628));
	JCheckBox  aberrationLegends  = new JCheckBox(CGHMessages.getMessage(31662));

	/**
	 * Set when a track row is moved. OK and Apply then set workspace key 30425 and refresh the "My
	 * Entity List" navigator panel.
	 */
	private boolean trackOrderChanged = false;
	/**
	 * Created in getMiscPane; changeStateOnLicense checks it for null before disabling it.
	 */
	JLabel scaleForRendering;
	
	/**
	 * The helper is created here so that it exists before showDataInDialog passes it to the
	 * persistence layer.
	 */
	public UserPreferencesDialog() {
		setUnique(true); 
		// Accessors for the database fields of the enclosing dialog; the setters replace the
		// dialog's own references.
		helper = new UserPreferenceInnerHelper() ;

	}
	/**
	 * Inner helper class which gives external classes access
	 * to the database configuration controls of this dialog.
	 */
	public class UserPreferenceInnerHelper {

		public JTextField getHostTextBox() {
			 return  hostTextBox;
		}

		public void setHostTextBox(JTextField hostTextBox) {
			// Replacing the field means the validation in validateHostAndPortInformation and the
			// OK and Apply handlers read the new control from then on.
			UserPreferencesDialog.this.hostTextBox = hostTextBox;
		}

		public JTextField getPortTextBox() {
			return  portTextBox;
		}

		public void setPortTextBox(JTextField portTextBox) {
			UserPreferencesDialog.this.portTextBox = portTextBox;
		}

		public JTextField getCommonStoragePathTextBox() {
			return  commonStorageTextBox;
		}

		public void setCommonStoragePathTextBox(
				JTextField commonStorageTextBox) {
			UserPreferencesDialog.this.commonStorageTextBox = commonStorageTextBox;
		}

		public JButton getChangeButton() {
			return  changeButton;
		}

		public void setChangeButton(JButton changeButton) {
			UserPreferencesDialog.this.changeButton = changeButton;
		}

		public JButton getApplyButton() {
			return applyButton;
		}

		
		public JButton getRestoreButton() {
			return  restoreButton;
		}

		public void setRestoreButton(JButton restoreButton) {
			UserPreferencesDialog.this.restoreButton = restoreButton;
		}

		public String getOriginalHost() {
			// Baseline host; validateHostAndPortInformation reports no change while the trimmed
			// host text equals it.
			return originalHost;
		}

		public void setOriginalHost(String originalHost) {
			UserPreferencesDialog.this.originalHost = originalHost;
		}

		public String getOriginalPort() {
			return originalPort;
		}

		public void setOriginalPort(String originalPort) {
			UserPreferencesDialog.this.originalPort = originalPort;
		}

		public String getCommonStoragePath() {
			return commonStoragePath;
		}

		public void setCommonStoragePath(String commonStoragePath) {
			UserPreferencesDialog.this.commonStoragePath = commonStoragePath;
		}

		public boolean isConfigParametersChanged() {
			// True after a blank host or port was rejected. The OK handler then returns early so
			// the dialog stays open.
			return configParametersChanged;
		}

		public void setConfigParametersChanged(boolean configParametersChanged) {
			UserPreferencesDialog.this.configParametersChanged = configParametersChanged;
		}
		public JDialog getDialog() {
			// The JDialog owned by CGHDialog, the same one whose glass pane setDataInWorkSpace
			// uses for the wait cursor.
			return dlg;
		}

	}
	
	public Dimension getDialogSize() {
		// Both flags are set by setDialogTitle. While neither is true the home size of 550 by 515
		// is returned.
		if(isHomeUserPreferenceDialog) {
			return new Dimension(550, 515);
		}
		if(isViewUserPreferenceDialog) {
			return new Dimension(800, 650);
		}
		return new Dimension(550, 515);
	}
	
	/**
	 * This sets the title
	 */
	public String setDialogTitle() {
		// Both workspace values are unboxed directly, so a missing key 30411 or 30412 throws a
		// NullPointerException here.
		isHomeUserPreferenceDialog = (Boolean) ws.get(30411);
		isViewUserPreferenceDialog = (Boolean) ws.get(30412);

		// The home flag is tested first, so if both flags were true the dialog would be treated as
		// the home dialog.
		if(isHomeUserPreferenceDialog) {
			return CGHMessages.getMessage("PREFERENCES_DIALOG_TITLE");
		}

		if(isViewUserPreferenceDialog) {
			return CGHMessages.getMessage("VIEW_PREFERENCES_DIALOG_TITLE");
		}
		return CGHMessages.getMessage("PREFERENCES_DIALOG_TITLE");

	}
	
	/**
	 * The framework's closing hooks need no work here.
	 */
	public void dialogClosing() {
	}
	
	public void dialogClosed() {
	}
	
	public boolean closeOnSuccess() {
		// Returning false leaves closing to the handlers, which call close() on a separate thread
		// once their work is done.
		return false;
	}
	
	//Sets the Data selected from the dialog.
	public void setDataInWorkSpace(WorkSpace ws) {
		// Both indices are saved before the early return, so the next opening restores the combos
		// even when nothing was applied.
		index_of_view_combo = viewComboBox.getSelectedIndex();
		index_of_designType_combo = designTypeComboBox.getSelectedIndex();
		//check if the apply button is disabled. If so return without applying data.
		if(!applyButton.isEnabled()) {
			return;
		}
		// Disabled first, so a second OK or Apply during the background work returns at the check
		// above.
		applyButton.setEnabled(false);
		
		// Resets the maximum log fold to log16 and recomputes its distorted counterpart from it,
		// so that the two values stay consistent.
		Util.CONSTANTS.MAXLOGFOLD = Util.CONSTANTS.log16;
		Util.CONSTANTS.DISTORTED_MAXLOGFOLD = Util.distort(Util.CONSTANTS.MAXLOGFOLD);
		((JComponent)CGHUIManager.frame.getGlassPane()).setOpaque(true);
		CGHUIManager.frame.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		((JComponent)CGHUIManager.frame.getGlassPane()).setOpaque(false);
		CGHUIManager.frame.getGlassPane().setVisible(true);
		CGHUIManager.frame.invalidate();
		
		((JComponent)dlg.getGlassPane()).setOpaque(true);
		dlg.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		((JComponent)dlg.getGlassPane()).setOpaque(false);
		dlg.getGlassPane().setVisible(true);
		dlg.invalidate();
		
		// Saves the license server URL and the license type, 1 for server and 2 for text, under
		// keys suffixed with the manager's current context index.
		UserSettings.setProperty("CGH.serverURL" + licMgr.getContextIndex(), licMgr.getServerLocTextField().getText());
		UserSettings.setProperty("Lic_Type_" + licMgr.getContextIndex(), (licMgr.getServerLocRadioBtn().isSelected()) ? 1 : 2);
		// The scatter plot and custom scale sub-panels store their own values in the workspace
		// before the background thread runs.
		scatterPlotMenuItem.getScatterPane().saveSettingInWorkspace();
		ws=WorkSpace.getInstance();
		customScaleMenuItem.saveSettingInWorkspace();
		
		// The remaining writes and the view rebuild run off the event thread. The thread ends by
		// resetting both glass panes and cursors.
		Thread t = new Thread() {
			public void run() {
				WorkSpace ws = WorkSpace.getInstance();
				//Set rendering patterns
				Hashtable wsPatterns=(Hashtable)ws.get(126);
				// Entries in the working copy overwrite the workspace entries with the same design
				// type. Workspace entries whose types are absent from mPatterns are kept.
				if(mPatterns !=null) {
					Object[] keys=mPatterns.keySet().toArray();
					for(int i=0;i<keys.length;i++) {
						wsPatterns.put(keys[i],mPatterns.get(keys[i]));
					}
				}
				//Settings for orientation and rendering style are handled independently as
				//they are view specific. i.e. the current view will be the only one affected.
				boolean reloadViews = false;
				// Alignment 12 goes with the "Horizontal" perspective and 13 with "Default". The
				// context's alignmentMap entry is rewritten, and the views reloaded, only when
				// both the alignment and the perspective differ from the choice. Example:
				// alignment 13 with "Default", and Horizontal chosen, gives map entry 12 and a
				// reload.
				if(horizOrientation.isSelected()) {
					if((CGHUIManager.alignment != 12) && !CGHViewComponent.currentPerspective.equals("Horizontal")) {
						CGHUIManager.alignmentMap.put(new Integer(CGHUtil.getApplicationContextNumber(CGHUtil.getCurrentApplicationContextName())), new Integer(12));
						reloadViews = true;
					}
					CGHUIManager.alignment = 12;
					CGHViewComponent.currentPerspective = "Horizontal";
				}else {
					if((CGHUIManager.alignment != 13) && !CGHViewComponent.currentPerspective.equals("Default")) {
						CGHUIManager.alignmentMap.put(new Integer(CGHUtil.getApplicationContextNumber(CGHUtil.getCurrentApplicationContextName())), new Integer(13));	
						reloadViews = true;
					}
					CGHUIManager.alignment = 13;
					CGHViewComponent.currentPerspective = "Default";
				}

				// A change between overlaid and stacked rendering needs the views reorganized, not
				// just refreshed.
				if(overlaidRendering.isSelected()) {
					if(!CGHUIManager.overLapping) {
						reloadViews =true;
					}
					CGHUIManager.overLapping = true;
				} else {
					if(CGHUIManager.overLapping) {
						reloadViews = true;
					}
					CGHUIManager.overLapping = false;
				}
				
				// Stores the dialog's own array under key 125, so later edits to viewPlotMap also
				// reach the workspace.
				ws.set(125, viewPlotMap);
				// Key 20145 ends true when any view row has the penetrance column set. Example:
				// column 5 values F, F, T, F across the four rows give true.
				ws.set(20145, new Boolean(false));
				
				if(plotCheckBoxes != null)
					for(int i = 0; i < plotCheckBoxes.length; i++) {
						if((plotCheckBoxes[i] == penetrancePlotCheckBox) && (viewPlotMap != null)) {
							boolean selectedFlag = false;
							for(int j = 0; j < viewPlotMap.length; j++) {
								selectedFlag = (selectedFlag || viewPlotMap[j][i]);
							}
							ws.set(20145, new Boolean(selectedFlag));
						}
					}	
				ws.set(20156, new Boolean(scatterTipCheckBox.isSelected()));
				
				Boolean showSymbols = new Boolean(showGeneSymbols.isSelected());
				ws.set(2102, showSymbols);
				
				// Get the font information
				
				int fontIndex = fontList.getSelectedIndex();
				// fontList was built from the same fonts array, so its selected index is also the
				// index into fonts.
				String fontName = fonts[fontIndex];
				
				int selectedStyle = styleList.getSelectedIndex();
				
				int style = Font.PLAIN;
				switch(selectedStyle) {
				    case 0:
				        style = Font.PLAIN;
				        break;
				    case 1:
				        style = Font.BOLD;
				        break;
				    case 2:
				        style = Font.ITALIC;
				        break;
				    case 3:
				        style = Font.BOLD | Font.ITALIC;
				        break;
				    default:
				        break;
				}
				
				// A size that cannot be parsed falls back to 10; validate has already rejected
				// such text on the OK and Apply paths.
				sizeList.getSelectedIndex();
				int fontSize = -1;
				try {
					fontSize = Integer.parseInt(
							(String)sizeList.getSelectedItem());
				}catch(Exception e) {
					fontSize = 10;
				}
				ws.set(2100, new Font(fontName, style, fontSize));
				// Get the Orientation and save it
				if(orientationField.getText().length() > 0)
					ws.set(2101,Double.valueOf(orientationField.getText()));
				ws.set(30123,Boolean.valueOf(showAnnotation.isSelected()));
				ws.set(30135,Boolean.valueOf(showOverLaid.isSelected()));
				
				
				// Computed before keys 2150 and 2151 are overwritten, because
				// isUserPasswordChanged compares the fields with those stored values.
				boolean passwordChanged = isUserPasswordChanged();
				
				// Get the user name and save it
				ws.set(2150,usernameField.getText());
				// get the password and save it
				ws.set(2151,new String(passwordField.getPassword()));
				
				// A reorganize rebuilds the layout for orientation or rendering changes; otherwise
				// a refresh repaints with the new settings.
				if(reloadViews) {
					getUiManager().reorganizeViews();
				} else {
					getUiManager().refreshViews();
				}
				
				CGHUIManager.frame.getGlassPane().setVisible(false);
				CGHUIManager.frame.getGlassPane().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
				
				dlg.getGlassPane().setVisible(false);
				dlg.getGlassPane().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
				
				// The warning about changed login details is shown only with database persistence.
				if(passwordChanged && AbstractPersistenceType.getInstance().isRDBMS()){
					JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(31248), "Login credentials changed",JOptionPane.WARNING_MESSAGE);
				}
				
				// Passing false disables the other plot boxes while penetrance or common
				// aberration is selected, which restores that exclusive state after the apply.
				if(penetrancePlotCheckBox.isSelected()) {
					setPlotCheckBoxEnabledStateForPenetrance(!penetrancePlotCheckBox.isSelected());
				}
				if(commonAberrationCheckBox.isSelected()) {
					setPlotCheckBoxEnabledStateForCommonAberration(!commonAberrationCheckBox.isSelected());
				}
				
			}
		};
		t.start();
	}
	
	/**
	 * Compares the user name fields, then the password fields, each ignoring case. A stored value
	 * that is null or whitespace counts as changed only if the new text is non-empty. Examples:
	 * stored "Admin" and typed "admin" is no change; stored "  " and typed "" is no change; stored
	 * "x" and typed "y" is a change.
	 */
	private boolean isUserPasswordChanged() {
		String username= usernameField.getText();
		String oldUsername =(String) ws.get(2150);
		if(oldUsername != null && oldUsername.trim().length() != 0){
			if(username == null)
				return true;
			if(username == null || !oldUsername.equalsIgnoreCase(username))
				return true;
			
		}else {
			if(username != null && username.length() > 0)
				return true;
		}
		
		String password= new String(passwordField.getPassword());
		String oldPassword =(String) ws.get(2151);
		if(oldPassword != null && oldPassword.trim().length() != 0){
			if(password == null)
				return true;
			if(password == null || !oldPassword.equalsIgnoreCase(password))
				return true;
			
		}else {
			// old password is null or blank
			if(password != null && password.length() > 0)
				return true;
		}
		
		return false;
	}
	
	public void showDataInDialog(WorkSpace ws) {
		logger.debug(CGHUtil.getDebugMsg(1130, "showDataInDialog"));
		// Both intensity flags are read when key 30277 is present; key 30276 is then assumed to be
		// present as well.
		if((ws.get(30277) != null)) {
			redIntensityCheck.setSelected(((Boolean)ws.get(30277)).booleanValue());
			greenIntensityCheck.setSelected(((Boolean)ws.get(30276)).booleanValue());
		} 
		
		// Fixes the column order of viewPlotMap. The indices used later (0 scatter, 5 penetrance,
		// 8 loh, 9 legends) depend on this order.
		plotCheckBoxes = new JCheckBox[]{scatterPlotCheckBox, movingAvgCheckBox, aberrationCheckBox, cnvrCheckBox,
				logratioErrorCheckBox, penetrancePlotCheckBox, commonAberrationCheckBox,ascn,loh,aberrationLegends};
		// Row-by-row copy, so that rows of any length are copied and the workspace array is left
		// alone until setDataInWorkSpace stores the copy.
		boolean[][] tempViewPlotMap = (boolean[][]) ws.get(125);
		viewPlotMap = new boolean[tempViewPlotMap.length][];
		for(int i = 0; i < viewPlotMap.length; ++i) {
			boolean[] tempRow = new boolean[tempViewPlotMap[i].length];
			System.arraycopy(tempViewPlotMap[i], 0, tempRow, 0, tempViewPlotMap[i].length);
			viewPlotMap[i] = tempRow;
		}
        
		// Reads the alignment stored for the current application context; 12 selects horizontal
		// and anything else vertical. A context with no map entry throws here.
		if( CGHUIManager.alignmentMap.get(new Integer(CGHUtil.getApplicationContextNumber(CGHUtil.getCurrentApplicationContextName()))).intValue() == 12) {
			horizOrientation.setSelected(true);	
		} else {
			vertOrientation.setSelected(true);
		}
		
		if(CGHUIManager.overLapping) {
			overlaidRendering.setSelected(true);
		} else {
			stackedRendering.setSelected(true);
		}
		
		// Initial fill from the genome-view row. Selecting the saved view further down fires
		// changeCheckBoxStatus, which reloads the boxes from the row of the chosen view.
		for(int i = 0; i < plotCheckBoxes.length; i++) {			
    		if(i == 0) {
    			// The scatter box is disabled unless the property scatterplotOnGenomeViewFlag is
    			// true; a missing property counts as false.
    			if(!CGHUtil.getProperty("scatterplotOnGenomeViewFlag", false)) {
    				plotCheckBoxes[i].setEnabled(false);
    			} else {
    				plotCheckBoxes[i].setSelected(viewPlotMap[0][i]);
    			}
    		} else {
    			plotCheckBoxes[i].setSelected(viewPlotMap[0][i]);
    		}
    		// Penetrance and common aberration disable the other plot boxes while selected, and
    		// the log ratio error box follows the scatter box.
    		if(plotCheckBoxes[i] == penetrancePlotCheckBox) {
    			setPlotCheckBoxEnabledStateForPenetrance(!plotCheckBoxes[i].isSelected());
    		} else if (plotCheckBoxes[i] == commonAberrationCheckBox){
    			setPlotCheckBoxEnabledStateForCommonAberration(!plotCheckBoxes[i].isSelected());
    		} else if (plotCheckBoxes[i] == scatterPlotCheckBox) {
    			setLRECheckBoxEnabledState(scatterPlotCheckBox.isSelected());
    		}
    	}
		
		// Key 20156 must hold a Boolean, because it is unboxed without a null check.
		scatterTipCheckBox.setSelected(((Boolean) ws.get(20156)).booleanValue());
		
		Boolean showSymbols = (Boolean) ws.get(2102);
		showGeneSymbols.setSelected(showSymbols.booleanValue());
		
		Boolean fenceModeFlag = (Boolean) WorkSpace.getInstance().get(30150);
		// Only an explicit false selects exclude fences; a missing flag or true selects include
		// fences.
		if(null != fenceModeFlag && !fenceModeFlag.booleanValue()) {
			excludeFences.setSelected(true);
		} else {
			includeFences.setSelected(true);
		}
		
		if( CGHUtil.isTargetEnrichment())
		{	
			includeFences.setEnabled(false);
			excludeFences.setEnabled(false);
		}
		else
		{
			includeFences.setEnabled(true);
			excludeFences.setEnabled(true);
		}
		
		// Get the Font details from WorkSpace and display
		Font font = (Font)ws.get(2100);
		
		// Without a stored font, the first family, style and size are selected, and the two
		// annotation boxes keep the defaults they were built with.
		if(font == null) {
			fontList.setSelectedIndex(0);
			styleList.setSelectedIndex(0);
			sizeList.setSelectedIndex(0);
		} else {
			int index = getIndex(fonts, font.getFamily());
			
			if(index < 0) {
				index = 0;
			}
			fontList.setSelectedIndex(index);
			// Works because the fontStyles order matches the Font style constants 0 to 3.
			styleList.setSelectedIndex(font.getStyle());
			if(null==ws.get(30123))
				showAnnotation.setSelected(false);
			else
				showAnnotation.setSelected(((Boolean)ws.get(30123)).booleanValue());
			
			if(null==ws.get(30135))
				showOverLaid.setSelected(false);
			else
				showOverLaid.setSelected(((Boolean)ws.get(30135)).booleanValue());
			
			// getIndex matches case-insensitively by prefix and returns the first hit. For
			// example, size 12 in the list 8,10,12,14 selects index 2.
			index = getIndex(fontSizes, "" + font.getSize());
			
			if(index < 0) {
				sizeList.setSelectedIndex(0);
			} else {
				sizeList.setSelectedIndex(index);
			}
		}
		
		// Get the Orientation details from WorkSpace and display
		Double value = (Double)ws.get(2101);
		if(value != null) {
			orientationField.setText(value.toString());
		}
		
		// Get the eArray URL and display it
		String earrayURL = CGHUtil.getProperty("eArrayHost");
		if(earrayURL != null) {
			URLField.setText(earrayURL);
		}
		// get the username and display it
		String eArrayUserName = (String)ws.get(2150);
		if(eArrayUserName != null) {
			usernameField.setText(eArrayUserName);
		}
		
		// get the password and display it
		String eArrayPassword = (String)ws.get(2151);
		if(eArrayPassword != null) {
			passwordField.setText(eArrayPassword);
		}
		
		String currentUserDir = System.getProperty("user.dir");
		dataPath = CGHUtil.getProperty("CGHDataDirectory");

		if(dataPath != null) {
			// The relative setting "data/" becomes an absolute folder under user.dir. A trailing
			// slash or backslash is then removed, so "/home/x/data/" is shown as "/home/x/data".
			if(dataPath.equalsIgnoreCase("data/")) {
				dataPath = currentUserDir + File.separator + "data";
			}
			
			char lastChar = dataPath.charAt(dataPath.length() -1);
			
			if(lastChar == '/' || lastChar == '\\') {
				dataPath =	dataPath.substring(0,(dataPath.length() -1));
			}
				
			dataFolderTextBox.setText(dataPath);
		}
		
		horizOrientation.addActionListener(new OrientationChangeListener());
		vertOrientation.addActionListener(new OrientationChangeListener());
		overlaidRendering.addActionListener(new RenderingStyleChangeListener());
		stackedRendering.addActionListener(new RenderingStyleChangeListener());
		// Changing the view reloads the boxes from that view's row of viewPlotMap and reapplies
		// the enable rules.
		viewComboBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				changeCheckBoxStatus(e);
			}
		});
		
		// The scatter box has two listeners: one updates column 0 of the map, and the other
		// enables the log ratio error box only while scatter is selected.
		scatterPlotCheckBox.addActionListener(new PlotCheckBoxListener(0) );
		scatterPlotCheckBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				boolean isSelected = ((JCheckBox)arg0.getSource()).isSelected();
				logratioErrorCheckBox.setEnabled(isSelected);
				
				applyButton.setEnabled(true);
			}
		});
		scatterTipCheckBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				applyButton.setEnabled(true);
			}
		});
		movingAvgCheckBox.addActionListener(new PlotCheckBoxListener(1) );
		aberrationCheckBox.addActionListener(new PlotCheckBoxListener(2) );
		cnvrCheckBox.addActionListener(new PlotCheckBoxListener(3) );
		logratioErrorCheckBox.addActionListener(new PlotCheckBoxListener(4) );
		// These subclasses first update the map and then apply the exclusive enable rule, so
		// selecting penetrance greys the other plot boxes.
		penetrancePlotCheckBox.addActionListener(new PlotCheckBoxListener(5) {
			public void actionPerformed(ActionEvent e) {
				super.actionPerformed(e);
				boolean isSelected = ((JCheckBox)e.getSource()).isSelected();
				setPlotCheckBoxEnabledStateForPenetrance(!isSelected);
			}
		});
		commonAberrationCheckBox.addActionListener(new PlotCheckBoxListener(6) {
			public void actionPerformed(ActionEvent e) {
				super.actionPerformed(e);
				boolean isSelected = ((JCheckBox)e.getSource()).isSelected();
				setPlotCheckBoxEnabledStateForCommonAberration(!isSelected);
			}
		});
		ascn.addActionListener(new PlotCheckBoxListener(7));
		loh.addActionListener(new PlotCheckBoxListener(8));

		// In the genome view, when SHOW_ABERRATION_INTERVAL_WHILE_LOH_IS_SELECTED is false, LOH
		// and the aberration legends exclude each other: checking LOH clears the legends box and
		// its map cell. Otherwise the genome-view legends cell is forced true.
		loh.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				boolean isSelected = ((JCheckBox)e.getSource()).isSelected();
				if(viewComboBox.getSelectedIndex()==FROM_GENOME_VIEW)
				{
					if(!CGHUtil.getProperty("SHOW_ABERRATION_INTERVAL_WHILE_LOH_IS_SELECTED",true))
					{
						plotCheckBoxes[9].setSelected(!isSelected);
						viewPlotMap[FROM_GENOME_VIEW][9]=! isSelected;

					}
					else
						viewPlotMap[FROM_GENOME_VIEW][9]=  true;
				}
			}
		});
		
		aberrationLegends.addActionListener(new PlotCheckBoxListener(9));
		
		// Selecting the legends box while LOH is selected shows a warning, then clears LOH and its
		// genome-view cell. plotCheckBoxes[8] is loh itself.
		aberrationLegends.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JCheckBox source = (JCheckBox)e.getSource();
				if(source.isSelected() && source.isEnabled() && loh.isSelected())
				{
					JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(31664),"Warning",JOptionPane.WARNING_MESSAGE);
					loh.setSelected(false);
					plotCheckBoxes[8].setSelected(false);
					viewPlotMap[FROM_GENOME_VIEW][8]=false;
				}
			}
		});
		
		// Item listeners fire for the item that is deselected as well as the one selected; either
		// event only marks the dialog as changed.
		fontList.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				applyButton.setEnabled(true);
			}
		});
		
		styleList.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				applyButton.setEnabled(true);
			}
		});
		
		sizeList.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				applyButton.setEnabled(true);
			}
		});
		// The programmatic selections above can fire listeners that enable Apply, so it is reset
		// here. The componentShown listener in createUI resets it again when the dialog appears.
		applyButton.setEnabled(false);
		// copy the rendering patterns of the workspace
		mPatterns = new Hashtable();
		
		Object[] keys;
		// Shallow copy: the table is new, but the RenderingPattern values are shared with the
		// workspace until setPatterns replaces an entry.
		Hashtable wsPatterns = (Hashtable)ws.get(126);
		if(wsPatterns != null) 
		{
			keys = wsPatterns.keySet().toArray();
			
			for(int i = 0; i <keys.length; i++) 
			{
				mPatterns.put(keys[i],wsPatterns.get(keys[i])); 
			}
		}
		// get the selected item from designTypeComboBox
		String designType = designTypeComboBox.getSelectedItem().toString();
		
		RenderingPattern patterns = (RenderingPattern)mPatterns.get(designType);
		
		scatterPlotComboBox.setSelectedItem(patterns.getScatterPlotPattern());
		
		greenIntensityComboBox.setSelectedItem(patterns.getGreenIntensityPattern());
		redIntensityComboBox.setSelectedItem(patterns.getRedIntensityPattern());

		movingAveragePatternComboBox.setSelectedItem(patterns.getMovingAveragePattern());

		aberrationPatternComboBox.setSelectedItem(patterns.getAberrationPattern());

		// restore the last selections of the combo boxes
		designTypeComboBox.setSelectedIndex(index_of_designType_combo);
		
		viewComboBox.setSelectedIndex(index_of_view_combo);
		
		// select the active view; without one the results view is used
		Integer lastView = (Integer)ws.get(20080);
		int view = 3;
		if(lastView != null) {
			view = lastView.intValue();
		}
		
		switch(view) {
			case 0:
				viewComboBox.setSelectedItem(getLiteral(6116));
				break;
			case 1:
				viewComboBox.setSelectedItem(getLiteral(6065));
				break;
			case 2:
				viewComboBox.setSelectedItem(getLiteral(6112));
				break;
			default:
				viewComboBox.setSelectedIndex(3);
				break;
		}
		
		// Reset to 3, so that a later opening without a fresh view selects index 3.
		ws.set(20080,new Integer(3));
		
		// Hands the database controls to the persistence layer through the helper.
		AbstractPersistenceType.getInstance().setDBConfigInfo(helper);
		
		// A failure in either sub-panel is logged, and the rest of the dialog still loads.
		try{
			customScaleMenuItem.display();
			scatterPlotMenuItem.display();
		}catch(Exception e){
			logger.error(e);
			e.printStackTrace();
		}
		
		logger.debug(CGHUtil.getDebugMsg(1131, "showDataInDialog"));
		// Runs after the view selection because its enable rules depend on the selected view item.
		changeStateOnLicense();
		int licenseType = ((Integer)WorkSpace.getInstance().get(21185)).intValue();
		// For target enrichment, expression and microRNA, the whole view pane is greyed and only
		// the orientation panel stays usable.
		if(CGHUtil.isTargetEnrichment() || CGHUtil.isExpression() || CGHUtil.isMicroRNA())
		{
			disableComponent();
		}
		
		if(penetrancePlotCheckBox.isSelected()) 
			setPlotCheckBoxEnabledStateForPenetrance(!penetrancePlotCheckBox.isSelected());
		if(commonAberrationCheckBox.isSelected()) 
			setPlotCheckBoxEnabledStateForCommonAberration(!commonAberrationCheckBox.isSelected());
	
		Boolean state = (Boolean)ws.get(31771);		
		// The notification box exists only after getButtonPanel has built the view layout, hence
		// the null check.
		if(null != state && null != NOTIFY_WORKFLOW_STATE) {
			NOTIFY_WORKFLOW_STATE.setSelected(state.booleanValue());
		}
	}
	
	private boolean validateDataLocation() {
		// Blank text is rejected and keeps the dialog open. For any other text, shouldCloseDialog
		// tells the OK handler whether it may close.
		if(dataFolderTextBox.getText().trim().length() == 0) {
			showBlankInputWarning();
			shouldCloseDialog = false;
			return false;
		}
		shouldCloseDialog = true;
		// True is returned only when a new folder was accepted and stored under key 3115. Text
		// equal to dataPath, ignoring case, returns false but leaves shouldCloseDialog true, so OK
		// closes as usual.
		if(!dataFolderTextBox.getText().equalsIgnoreCase(dataPath)) {
			// an existing data configuration in the new folder needs a confirmation
			if(new File(dataFolderTextBox.getText() + File.separator + CGHConstants.CGH_DATACONFIG_FILENAME).exists()) {
				String msgTitle = CGHMessages.getMessage(2004);
				String message = CGHMessages.getMessage(10137);
				if(JOptionPane.showConfirmDialog(CGHUIManager.frame, message, msgTitle, JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
					setNewDataLocationToWS(dataFolderTextBox.getText());
					return true;
				}
				shouldCloseDialog = false;
				return false;
			}
			File dataFolder = new File(dataFolderTextBox.getText());
			if(dataFolder.exists()) {
				setNewDataLocationToWS(dataFolderTextBox.getText());
				return true;
			}
			// A folder that does not exist is offered for creation. If mkdirs fails, an error is
			// shown and the dialog stays open.
			if(showDirNotExixtWarning()) {
				if(dataFolder.mkdirs()) {
					setNewDataLocationToWS(dataFolderTextBox.getText());
					return true;
				}
				showErrorMessageBox();
				shouldCloseDialog = false;
				return false;
			}
			shouldCloseDialog = false;
		}
		return false;
	}
	
	private void setNewDataLocationToWS(String path) {
		// The chosen folder is stored as a File; popupFileChooser also writes this key as soon as
		// a folder is picked.
		ws.set(3115, new File(path));
	}

	@Override
	public void createUI(JPanel panel) {
		
		// When key 21186 holds 3 nothing is built and the panel stays empty.
		if(new Integer(3).equals((Integer)WorkSpace.getInstance().get(21186))){
			return;
		}
		
		logger.debug(CGHUtil.getDebugMsg(1130, "createUI"));
		
		// License type 6 starts with the license write turned off.
		if(6 == ((Integer)ws.get(21185)).intValue()) {
			validateLicense = false;
		}
		
		panel.setLayout(new GridBagLayout());
		// The button panel is built first because the view settings pane passes applyButton to the
		// scatter and custom scale items, and many listeners enable it.
		JPanel buttonPanel = getButtonPanel();
		
		JPanel mainPane = getMainPanel();
		
		panel.add(mainPane, new GridBagConstraints(0,0,1,1,1.0,1.0,GridBagConstraints.CENTER,GridBagConstraints.BOTH,new Insets(2,2,2,2),0,0));
		
		// The home dialog keeps the buttons at their natural size on the right. The view dialog
		// stretches a row that also holds the memory and notification panels.
		if(isHomeUserPreferenceDialog) {
			panel.add(buttonPanel, new GridBagConstraints(0,1,1,1,1.0,0,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5,1,5,5),0,0));
		}else if(isViewUserPreferenceDialog){
			panel.add(buttonPanel, new GridBagConstraints(0,1,1,1,1.0,0,GridBagConstraints.EAST, GridBagConstraints.BOTH, new Insets(0,1,5,5),0,0));
		}
				
		// Loading data fires listeners that enable Apply, so it is disabled each time the dialog
		// becomes visible.
		dlg.addComponentListener(
			new ComponentAdapter() {
				public void componentShown(ComponentEvent e) {
					applyButton.setEnabled(false);
				}
			});
		logger.debug(CGHUtil.getDebugMsg(1131, "createUI"));
		dlg.setResizable(false);
	}

	private JPanel getButtonPanel() {
		
		// Creates OK, Cancel and Apply with their handlers and lays them out according to which
		// dialog is open.
		okButton = new JButton(CGHMessages.getMessage(5122));
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				
				// a wrong custom scale value only resets the flag
				if(customScaleMenuItem.isWrongValueAdd) {
					customScaleMenuItem.isWrongValueAdd = false;
				}else {
					// close() runs on a low-priority thread that is started only at the end, when
					// validation passed and no data move has taken over.
					Thread t = new Thread() {
						public void run() {
							close();
						}
					};
					t.setPriority(Thread.MIN_PRIORITY);
					
					// The intensity flags are stored before validation, so they are kept even if
					// the rest is rejected.
					ws.set(30277,redIntensityCheck.isSelected() );
					ws.set(30276, greenIntensityCheck.isSelected() );
				// Valid input triggers the fence and penetrance commands, the workspace write (a
				// no-op while Apply is disabled) and the gene list highlight.
				boolean valid = validate();
				if(valid) {
					shouldCallPreferenceCommand();
					setDataInWorkSpace(ws);
					callCommand("HILIGHT_GENELIST");
				}
				AbstractPersistenceType persistenceObj = AbstractPersistenceType.getInstance();
				// Changed database host and port are confirmed, stored and locked again. A blank
				// field leaves configParametersChanged true, and OK returns at once so the dialog
				// stays open.
				if(validateHostAndPortInformation()) {
					String infoTitle = persistenceObj.getPropertyFromCommonLabelsBundle("user.preferences.config.panel.title");
					String infoMsg = persistenceObj.getpropertyFromCommonMsgBundle("user.preferences.dbconfig.change.msg");
					
					JOptionPane.showMessageDialog(CGHUIManager.frame, infoMsg, infoTitle,JOptionPane.INFORMATION_MESSAGE);
					// the new host and port become the original ones
					originalHost = hostTextBox.getText().trim();
					originalPort = portTextBox.getText().trim();

					persistenceObj.storeDBConfig(originalHost,originalPort);
					applyButton.setEnabled(false);
					hostTextBox.setEnabled(false);
					portTextBox.setEnabled(false);
				}else if(configParametersChanged) {
					return;
				}
				// An accepted new data folder leads to the restart prompt, and agreeing moves the
				// data and closes the application. Otherwise the dialog closes only when the input
				// was valid and the folder check allows it.
				if(validateDataLocation()) {
					if(showAppRestartWarning() == JOptionPane.OK_OPTION) {
						callMoveDataToNewLocation();
					}
				}else if(shouldCloseDialog && valid){
					t.start();
				}
				
				// A non-null key 30291 forces one license write and is cleared, so it acts only
				// once.
				int val = 0;
				if(ws.get(30291) != null) {
					val = 1;
					ws.set(30291, null);
				}
				// The license text is written only when a license control was touched and armed
				// the write, or when key 30291 forced it.
				if(callOnOk_LIC || val != 0) {
					if(validateLicense || val != 0) {
						licMgr.setLicTextToFile(licMgr.getLicTextPane().getText());
						if(6 == ((Integer)ws.get(21185)).intValue()) {
							validateLicense = false;
						}
					}
					CGHUIManager.getInstance().updateStatusForLicense();
				}
				if(trackOrderChanged) {
					ws.set(30425, true);
					Navigator.getNavigatorPanel("My Entity List").refreshPanel();
				}
				
				// Without the notification box, false is stored.
				boolean notifyFlag = false;
				if(NOTIFY_WORKFLOW_STATE != null) {
					notifyFlag = NOTIFY_WORKFLOW_STATE.isSelected();
				}
				ws.set(31771, notifyFlag);
				scatterPlotMenuItem.getScatterPane().updateRefSeqScatter();
				callCommand("REPAINT_CHR_VIEWS");
				}
			}
		});
		
		cancelButton = new JButton(CGHMessages.getMessage(5123));
		// Cancel writes nothing further. Changes that listeners already pushed to the workspace,
		// the tracks or the user settings are not undone.
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				close();
			}
		});
		applyButton = new JButton(CGHMessages.getMessage(6046));
		applyButton.setEnabled(false);
		// Apply follows the OK sequence but leaves the dialog open, writes the license whenever
		// validateLicense is set, and refreshes the license-dependent enable states afterwards.
		applyButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// a wrong custom scale value only resets the flag
				if(customScaleMenuItem.isWrongValueAdd) {
					customScaleMenuItem.isWrongValueAdd = false;
				}else {
				
					ws.set(30277,redIntensityCheck.isSelected() );
					ws.set(30276, greenIntensityCheck.isSelected() );
				// Reset so that only a later license edit arms the write on OK.
				callOnOk_LIC = false;
				if(validate()) 
				{
					// The previous fence flag is read before shouldCallPreferenceCommand
					// overwrites key 30150 with the new choice.
					Object obj = ws.get(30150);
					boolean previousFence = false;
					if(null != obj && obj instanceof Boolean) {
						previousFence =((Boolean)obj).booleanValue();
					}
					boolean currentFence = includeFences.isSelected();
					shouldCallPreferenceCommand();
					
					//update the dialog with the latest state 
					if(previousFence != currentFence) {
						showDataInDialog(ws);
					}
					setDataInWorkSpace(ws);
					applyButton.setEnabled(false);
				}
				AbstractPersistenceType persistenceObj = AbstractPersistenceType.getInstance();
				if(validateHostAndPortInformation()) {
					String infoTitle = persistenceObj.getPropertyFromCommonLabelsBundle("user.preferences.config.panel.title");
					String infoMsg = persistenceObj.getpropertyFromCommonMsgBundle("user.preferences.dbconfig.change.msg");
					
					JOptionPane.showMessageDialog(CGHUIManager.frame, infoMsg, infoTitle,JOptionPane.INFORMATION_MESSAGE);
					// the new host and port become the original ones
					originalHost = hostTextBox.getText().trim();
					originalPort = portTextBox.getText().trim();

					persistenceObj.storeDBConfig(originalHost,originalPort);
					applyButton.setEnabled(false);
					hostTextBox.setEnabled(false);
					portTextBox.setEnabled(false);
				}
				// If the restart prompt is declined, the data folder change stays pending and
				// Apply is disabled.
				if(validateDataLocation()) {
					if(showAppRestartWarning() == JOptionPane.OK_OPTION) {
						callMoveDataToNewLocation();
					}else {
						applyButton.setEnabled(false);
					}
				}
				if(validateLicense) {
					licMgr.setLicTextToFile(licMgr.getLicTextPane().getText());
					if(6 == ((Integer)ws.get(21185)).intValue()) {
						validateLicense = false;
					}
				}
				CGHUIManager.getInstance().updateStatusForLicense();
				changeStateOnLicense();
				callCommand("APPLY_GENELIST");
				if(trackOrderChanged) {
					ws.set(30425, true);
					Navigator.getNavigatorPanel("My Entity List").refreshPanel();
				}
				scatterPlotMenuItem.getScatterPane().updateRefSeqScatter();
				callCommand( "REPAINT_CHR_VIEWS");
				// License type 5 greys the view pane after each apply, in the same way as the
				// product checks in showDataInDialog.
				int valCntrl = ((Integer)WorkSpace.getInstance().get(21185)).intValue();
				if(valCntrl==5) { disableComponent();}
				if(penetrancePlotCheckBox.isSelected()) 
					setPlotCheckBoxEnabledStateForPenetrance(!penetrancePlotCheckBox.isSelected());
				if(commonAberrationCheckBox.isSelected()) 
					setPlotCheckBoxEnabledStateForCommonAberration(!commonAberrationCheckBox.isSelected());
					
				boolean notifyFlag = false;
				if(NOTIFY_WORKFLOW_STATE!=null) { notifyFlag = NOTIFY_WORKFLOW_STATE.isSelected();}
				ws.set(31771, notifyFlag);
			}
			}
		});
		// Only the view dialog creates the memory and notification panels, so
		// NOTIFY_WORKFLOW_STATE stays null in the other layouts.
		if(isHomeUserPreferenceDialog) {
			
			JPanel buttonPane = new JPanel();
			buttonPane.setLayout(new GridLayout(1, 2, 10, 5));
				buttonPane.add(okButton);
				buttonPane.add(cancelButton);
				buttonPane.add(applyButton);
				return buttonPane;
		}else if(isViewUserPreferenceDialog){
			JPanel panel = new JPanel(new GridBagLayout());
			JPanel buttonPane = new JPanel();
			buttonPane.setLayout(new GridLayout(1, 2, 10, 5));
			buttonPane.add(okButton);
			buttonPane.add(cancelButton);
			buttonPane.add(applyButton);
			
			panel.add(memoryPanel(), new GridBagConstraints(0,0,1,1,1.0,1.0,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE,new Insets(0,0,0,0),0,0));
			panel.add(NotificationPanel(), new GridBagConstraints(1,0,1,1,1.0,1.0,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE,new Insets(0,0,0,0),0,0));
			panel.add(buttonPane, new GridBagConstraints(2,0,1,1,1.0,1.0,GridBagConstraints.NORTHEAST,GridBagConstraints.NONE,new Insets(0,0,0,0),0,0));

			return panel;
		}else{
			JPanel buttonPane = new JPanel();
			buttonPane.setLayout(new GridLayout(1, 2, 10, 5));
				buttonPane.add(okButton);
				buttonPane.add(cancelButton);
				buttonPane.add(applyButton);
				return buttonPane;
		}
	}

	private void changeStateOnLicense() {
		// Enable rules depending on the license and the view. The moving average box follows the
		// license validity alone; the other premium boxes also require the product to be neither
		// ChIP nor CH3.
		boolean premium = CGHLicenseUtil.isValidLicense(((Integer)ws.get(21185)).intValue());
		
		movingAvgCheckBox.setEnabled(premium);
		
		if(premium)
			premium = !(CGHUtil.isChIP()||CGHUtil.isCH3());
		// The scatter tooltip box is usable only in the FROM_GENE_VIEW entry (message 6112).
		if ((viewComboBox.getSelectedItem()).equals(CGHMessages.getMessage(6112))){
			scatterTipCheckBox.setEnabled(true);
		}else{
			scatterTipCheckBox.setEnabled(false);
		}
		// In the genome view scatter and ascn are disabled and the legends box is usable.
		// Elsewhere the legends box is disabled and checked, except in the FROM_NO_VIEW entry,
		// where it is unchecked.
		if ((viewComboBox.getSelectedItem()).equals(CGHMessages.getMessage(6116))){
			scatterPlotCheckBox.setEnabled(false);
			aberrationLegends.setEnabled(true);
			ascn.setEnabled(false);
		}
		else{
			aberrationLegends.setEnabled(false);
			if( (viewComboBox.getSelectedItem()).equals(CGHMessages.getMessage(6243)))
			{	
				aberrationLegends.setSelected(false);
			}
			else
				aberrationLegends.setSelected(true);
		}
		
		// Column 9 rule: in the genome view, the legends cell follows the LOH property (default
		// true) while LOH is set, and is true otherwise. The chromosome and gene rows are set to
		// true.
		if(viewPlotMap[FROM_GENOME_VIEW][8])
		{
        	boolean currentStateLOH = CGHUtil.getProperty("SHOW_ABERRATION_INTERVAL_WHILE_LOH_IS_SELECTED",true); 
			viewPlotMap[FROM_GENOME_VIEW][9] = currentStateLOH ;
		}
		else
		{
			viewPlotMap[FROM_GENOME_VIEW][9] = true;
		}
		viewPlotMap[FROM_CHROMSOME_VIEW][9] = true;
		viewPlotMap[FROM_GENE_VIEW][9] = true;
		
		errorModelComboBox.setEnabled(premium);
		aberrationCheckBox.setEnabled(premium);
		cnvrCheckBox.setEnabled(premium);
		penetrancePlotCheckBox.setEnabled(premium);
		commonAberrationCheckBox.setEnabled(premium);
		
		loh.setEnabled(premium);
		
		
		if(!(viewComboBox.getSelectedItem()).equals(CGHMessages.getMessage(6116)))
		{	
			ascn.setEnabled(premium);
		}
	
		// ChIP license: moving average and tooltips are not available
		if(CGHUtil.isChIP()) {
			scatterTipCheckBox.setEnabled(false);
			if(scaleForRendering!=null) scaleForRendering.setEnabled(false);
			movingAvgCheckBox.setEnabled(false);
			movingAveragePatternComboBox.setEnabled(false);
			movAvgLabel.setEnabled(false);
		}
		// For CH3 the aberration box is relabelled "ZScore" and follows the raw license validity,
		// while the aberration pattern and the other premium plot boxes are disabled.
		if(CGHUtil.isCH3()){			
			aberrationCheckBox.setText("ZScore");
			aberLabel.setEnabled(false);
			aberrationPatternComboBox.setEnabled(false);
			boolean val = CGHLicenseUtil.isValidLicense(((Integer)ws.get(21185)).intValue());
			aberrationCheckBox.setEnabled(val);			
			cnvrCheckBox.setEnabled(false);
			penetrancePlotCheckBox.setEnabled(false);
			commonAberrationCheckBox.setEnabled(false);
			showGeneSymbols.setEnabled(true);
			if(scaleForRendering!=null)scaleForRendering.setEnabled(false);
			
		}
	}
	
	private void callPenetrancePlotCommand() {
		// The penetrance calculation is requested only when the box is selected and key 20131 does
		// not already report results as ready.
		if(!penetrancePlotCheckBox.isSelected()) {
			return;
		}
		Boolean penetranceResults = (Boolean) ws.get(20131);
		if( null != penetranceResults &&
				penetranceResults){
			logger.debug("Penetrance Results are Ready");
			return;
		}
		callCommand("CALCULATE_PENETRANCE");
	}
	
	/* Create the main panel.
	 * return JPanel
	 */
		private JPanel getMainPanel()
		{
			// All four panes are built in every mode, because showDataInDialog and the handlers
			// use their controls even when a pane is not shown.
			JPanel tPubMainPanel = new JPanel();
			tPubMainPanel.setLayout(new GridLayout(1,1));
			
		viewPane = getViewSettingsPane();
		JPanel geneSymbolsPane = getGeneSymbolsPane();
		JPanel miscPane = getMiscPane();
		JPanel licensePane = getLicensePane();
		if(isHomeUserPreferenceDialog) {
			JTabbedPane tabbedPane = new JTabbedPane();
		
			tabbedPane.add(CGHMessages.getMessage("GENE_SYMBOLS_TITLE"), geneSymbolsPane);
			tabbedPane.add(CGHMessages.getMessage("MISC_TAB_TITLE"),miscPane);
			tabbedPane.add(CGHMessages.getMessage(2106),licensePane);
				
			tPubMainPanel.add(tabbedPane);
		
			// The home tabs open at the index stored under key 30146, or at the first tab when
			// none is stored.
			Integer val = (Integer)ws.get(30146); 
			int index = 0; 
			if(null != val) 
			{	index = val.intValue();
			}
	      tabbedPane.setSelectedIndex(index); }
		else if(isViewUserPreferenceDialog){
			tPubMainPanel.add(viewPane);
		}
			
		// These writes happen after the layout has been chosen, so the next setDialogTitle call
		// sees the home flag set and the view flag cleared unless other code changes them.
		WorkSpace.getInstance().set(30411, true);
		WorkSpace.getInstance().set(30412, false);

		return tPubMainPanel;
		
		}
	
	private JPanel getViewSettingsPane() {
		// Grid layout: row 0 holds orientation and rendering style across both columns, row 1
		// holds data visibility and rendering patterns, and row 2 holds the custom scale and
		// scatter plot panels.
		JPanel pane = new JPanel();
		
		JPanel alignPane = new JPanel();
		
		com.telvizo.cgh.ui.components.CGHPanel customPane = new com.telvizo.cgh.ui.components.CGHPanel();
		
		JPanel scatterPane = new JPanel();
		
		JPanel dataVisibilityPane = new JPanel(new BorderLayout());
		
		JPanel dataVisibilityPaneInside = new JPanel();
		
		viewComboBox = new JComboBox(viewNames);
		customScaleMenuItem = new CustomScaleMenuItem();
		customScaleMenuItem.createUI(customPane,applyButton);
		
		scatterPlotMenuItem = new ScatterPlotMenuItem();
		scatterPlotMenuItem.createUI(scatterPane ,applyButton);
		
		alignPane.setBorder(new TitledBorder(CGHMessages.getMessage("VIEW_ALIGNMENT")));
		alignPane.setLayout(new GridLayout(1,2,2,2));
		orientation =  new JPanel();
		orientation.setBorder(new TitledBorder(CGHMessages.getMessage("ORIENTATION")));
		orientation.setLayout(new GridLayout(1,2,2,2));

		// Each pair of radio buttons shares a ButtonGroup, so only one orientation and one
		// rendering style can be selected.
		ButtonGroup buttonGroup = new ButtonGroup();
		JRadioButton radioButton = new JRadioButton(CGHMessages.getMessage("HORIZONTAL"));
		buttonGroup.add(radioButton);
		orientation.add(radioButton);
		horizOrientation = radioButton;
		radioButton = new JRadioButton(CGHMessages.getMessage("VERTICAL"));
		buttonGroup.add(radioButton);
		orientation.add(radioButton);
		vertOrientation = radioButton;
		
		alignPane.add(orientation);
		
		JPanel renderingStylePanel = new JPanel();
		renderingStylePanel.setBorder(new TitledBorder(CGHMessages.getMessage("RENDERING_STYLE")));
		renderingStylePanel.setLayout(new GridLayout(1,2,2,2));
		buttonGroup = new ButtonGroup();
		radioButton = new JRadioButton(CGHMessages.getMessage("OVERLAID"));
		buttonGroup.add(radioButton);
		renderingStylePanel.add(radioButton);
		overlaidRendering = radioButton;
		radioButton = new JRadioButton(CGHMessages.getMessage("STACKED"));
		buttonGroup.add(radioButton);
		renderingStylePanel.add(radioButton);
		stackedRendering = radioButton;
		
		alignPane.add(renderingStylePanel);
		
		dataVisibilityPane.setBorder(new TitledBorder(CGHMessages.getMessage("DATA_VISIBILITY")));
		dataVisibilityPaneInside.setLayout(new GridBagLayout());
		JPanel comboBoxPanel = new JPanel();
		comboBoxPanel.add(new JLabel(CGHMessages.getMessage(6206)));
		comboBoxPanel.add(viewComboBox);
		dataVisibilityPaneInside.add(comboBoxPanel,new GridBagConstraints(0,0, 1,1, 1.0, 1.0,GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE,new Insets(2,1, 1,5),0,0));
		
		JPanel genomeViewerPanel =  getGenomeViewerPanel();
		pane.setLayout(new GridBagLayout());
		
		dataVisibilityPane.add(dataVisibilityPaneInside, BorderLayout.NORTH);
		dataVisibilityPane.add(genomeViewerPanel, BorderLayout.CENTER);
		
		
		pane.add(alignPane,new GridBagConstraints(0,0, 2,1, 0.5, 0.5,GridBagConstraints.CENTER,
				GridBagConstraints.BOTH,new Insets(2,1, 5,1),0,0));
		pane.add(dataVisibilityPane,new GridBagConstraints(0,1, 1,1, 1.0, 1.0,GridBagConstraints.CENTER,
				GridBagConstraints.BOTH,new Insets(5,1, 5,1),0,0));
		pane.add(getRenderingPatternsPane(),new GridBagConstraints(1,1, 1,1, 1.0, 1.0,GridBagConstraints.CENTER,
				GridBagConstraints.BOTH,new Insets(5,1, 5,1),0,0));
		pane.add(customPane,new GridBagConstraints(0,2, 1,1, 1.0, 1.0,GridBagConstraints.CENTER,
				GridBagConstraints.BOTH,new Insets(2,1, 5,1),0,0));
		pane.add(scatterPane,new GridBagConstraints(1,2, 1,1, 1.0, 1.0,GridBagConstraints.CENTER,
				GridBagConstraints.BOTH,new Insets(2,1, 5,1),0,0));
		
		return pane;
	}
	
	public JPanel getGenomeViewerPanel() {
		
		// Two-column grid of the plot boxes, with separators before penetrance and, for CGH,
		// before the intensity, ascn and loh boxes.
		JPanel tPanel=new JPanel(new GridBagLayout());
		
		JCheckBox scatterPlotCheck = new JCheckBox(CGHMessages.getMessage(6164));
		tPanel.add(scatterPlotCheck,
				new GridBagConstraints(0,0, 1,1, 0.9, 1.0,GridBagConstraints.NORTHWEST,
					GridBagConstraints.NONE,new Insets(0,5, 0,1),0,0));
		scatterPlotCheckBox = scatterPlotCheck;
		
		JCheckBox scatterTipCheck = new JCheckBox(CGHMessages.getMessage(21063));
		tPanel.add(scatterTipCheck,
				new GridBagConstraints(1,0, 1,1, 0.9, 1.0,GridBagConstraints.NORTHWEST,
					GridBagConstraints.NONE,new Insets(0,5, 0,1),0,0));
		scatterTipCheckBox = scatterTipCheck;
		
		JCheckBox movingAvgCheck = new JCheckBox(CGHMessages.getMessage(6137));
		tPanel.add(movingAvgCheck,
				new GridBagConstraints(0,1, 1,1, 0.9, 1.0,GridBagConstraints.NORTHWEST,
					GridBagConstraints.NONE,new Insets(0,5, 0,1),0,0));
		movingAvgCheckBox = movingAvgCheck;
		// Each box is registered with disabledComponentsList together with a flag; the moving
		// average box uses the CH3 check.
		disabledComponentsList.add2DisabledComponentsList(movingAvgCheckBox, CGHUtil.isCH3());
		
		JCheckBox aberrationCheck = new JCheckBox(CGHMessages.getMessage(6035));
		tPanel.add(aberrationCheck,
				new GridBagConstraints(1,1, 1,1, 0.9, 1.0,GridBagConstraints.NORTHWEST,
					GridBagConstraints.NONE,new Insets(1,5, 1,1),0,0));
		aberrationCheckBox = aberrationCheck;
		disabledComponentsList.add2DisabledComponentsList(aberrationCheckBox, false);
		
		JCheckBox cnvrCheck = new JCheckBox(CGHMessages.getMessage(30168));
		tPanel.add(cnvrCheck,
				new GridBagConstraints(0,2, 1,1, 0.9, 1.0,GridBagConstraints.NORTHWEST,
					GridBagConstraints.NONE,new Insets(1,5, 1,1),0,0));
		cnvrCheckBox = cnvrCheck;
		disabledComponentsList.add2DisabledComponentsList(cnvrCheckBox, false);
		
		JCheckBox logratioErrorCheck = new JCheckBox(CGHMessages.getMessage(5179));
		tPanel.add(logratioErrorCheck,new GridBagConstraints(1,2, 1,1, 0.9, 1.0,GridBagConstraints.NORTHWEST,
					GridBagConstraints.NONE,new Insets(1,5, 1,1),0,0));
		if(CGHUtil.isCH3())
			logratioErrorCheck.setEnabled(false);
		logratioErrorCheckBox = logratioErrorCheck;
		disabledComponentsList.add2DisabledComponentsList(logratioErrorCheckBox, false);
		tPanel.add(new JPopupMenu.Separator(), 
				new GridBagConstraints(0,3, 2,1, 1.0, 1.0,GridBagConstraints.NORTHWEST,
						GridBagConstraints.HORIZONTAL,new Insets(0,0, 0,0),0,1));
		
		JCheckBox penetrancePlotCheck = new JCheckBox(CGHMessages.getMessage("PENETRANCE_PLOT"));
		tPanel.add(penetrancePlotCheck,
				new GridBagConstraints(0,4, 1,1, 0.9, 1.0,GridBagConstraints.NORTHWEST,
					GridBagConstraints.NONE,new Insets(1,5, 1,1),0,0));
		penetrancePlotCheckBox = penetrancePlotCheck;
		disabledComponentsList.add2DisabledComponentsList(penetrancePlotCheckBox, false);
		
		JCheckBox commonAberrationCheck = new JCheckBox(CGHMessages.getMessage("COMMON_ABERRATION_PLOT"));
		tPanel.add(commonAberrationCheck,
				new GridBagConstraints(1,4, 1,1, 0.9, 1.0,GridBagConstraints.NORTHWEST,
					GridBagConstraints.NONE,new Insets(1,5, 1,1),0,0));
		if(CGHUtil.isCGH()){
			tPanel.add(new JPopupMenu.Separator(), 
					new GridBagConstraints(0,5, 2,1, 1.0, 1.0,GridBagConstraints.NORTHWEST,
							GridBagConstraints.HORIZONTAL,new Insets(0,0, 0,0),0,1));
			tPanel.add(greenIntensityCheck, new GridBagConstraints(0,6, 2,1, 1.0, 1.0,GridBagConstraints.NORTHWEST,
							GridBagConstraints.NONE,new Insets(1,5, 1,1),0,0));
			tPanel.add(redIntensityCheck, new GridBagConstraints(1,6, 2,1, 1.0, 1.0,GridBagConstraints.NORTHWEST,
							GridBagConstraints.NONE,new Insets(1,5, 1,1),0,0));
			tPanel.add(ascn, 
					new GridBagConstraints(0,7, 2,1, 1.0, 1.0,GridBagConstraints.NORTHWEST,
							GridBagConstraints.NONE,new Insets(1,5, 1,1),0,0));
			tPanel.add(loh, 
					new GridBagConstraints(1,7, 2,1, 1.0, 1.0,GridBagConstraints.NORTHWEST,
							GridBagConstraints.NONE,new Insets(1,5, 1,1),0,0));
			// The intensity boxes enable both Apply and OK when clicked.
			ActionListener lohListner  = new ActionListener()
			{
				public void actionPerformed(ActionEvent e) {
					applyButton.setEnabled(true);
					okButton.setEnabled(true);
				}
			};
			redIntensityCheck.addActionListener(lohListner);
			greenIntensityCheck.addActionListener(lohListner);
		}
		
		commonAberrationCheckBox = commonAberrationCheck;
		disabledComponentsList.add2DisabledComponentsList(commonAberrationCheckBox, false);
		return tPanel;
	}
	private void disableComponentsForGenomicViewer(){
		// Panels are switched off through EIEnablePanelComponents, and then each registered
		// component is disabled and gets tooltip message 30652.
		for(JComponent comp : disabledComponentsList.getAllDisabledComponents()){
			if(null != comp){
				if(comp instanceof JPanel){
					new EIEnablePanelComponents((JPanel) comp, false,true,CGHMessages.getMessage(30652));
				}
				comp.setEnabled(false);
				comp.setToolTipText(CGHMessages.getMessage(30652));
			}
		}
	}
	private JPanel memoryPanel()
	{
		JPanel alertsJPanel = new JPanel(new GridBagLayout());
		// Clicking writes key 30145 at once rather than on OK. For target enrichment the box is
		// disabled and its handler ignores clicks.
		Boolean memoryOptimizedFlag = (Boolean)ws.get(30145);
		
		JCheckBox memoryOptimized = new JCheckBox(" "+CGHMessages.getMessage(30638), false);
		disabledComponentsList.add2DisabledComponentsList(memoryOptimized, CGHUtil.isChIP());
		if(CGHUtil.isTargetEnrichment())
		{
			memoryOptimized.setEnabled(false);
		}
		else
		{
			if(null !=memoryOptimizedFlag && memoryOptimizedFlag){
				memoryOptimized.setSelected(true);
			}
		}
		memoryOptimized.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if(CGHUtil.isTargetEnrichment())
				{
					return;
				}
				ws.set( 30145,((JCheckBox)e.getSource()).isSelected());
				applyButton.setEnabled(true);
			}
		});		
		alertsJPanel.add(memoryOptimized,new GridBagConstraints(0,0, 1,1, 0, 0,GridBagConstraints.NORTHEAST,
				GridBagConstraints.NONE,new Insets(10,1,10,1),0,0));	
		
		return alertsJPanel;
	}
	private JPanel NotificationPanel()
	{
		JPanel NoifyJPanel = new JPanel(new GridBagLayout());
		
		// The box also writes key 31771 at once; OK and Apply store its state again.
		NOTIFY_WORKFLOW_STATE = new JCheckBox(" "+CGHMessages.getMessage(32010), false);
	
		NOTIFY_WORKFLOW_STATE.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				applyButton.setEnabled(true);
				ws.set(31771, NOTIFY_WORKFLOW_STATE.isSelected());
			}
		});	
		
		NoifyJPanel.add(NOTIFY_WORKFLOW_STATE,new GridBagConstraints(0,0, 1,1, 0, 0,GridBagConstraints.NORTHEAST,
				GridBagConstraints.NONE,new Insets(10,1,10,1),0,0));	
		
		return NoifyJPanel;
	}
	
	private void setPatterns(ActionEvent e) {
		
		// Nothing happens until showDataInDialog has copied the workspace patterns.
		if(mPatterns == null) {
			return;
		}
		
		applyButton.setEnabled(true);
		// Switching the design type reloads every pattern combo from that type's stored entry. It
		// then enables the controls for that type: ascn and loh only for message 31630, moving
		// average for all types except 30172, and aberration only for 31630 and types not listed
		// here.
		if(e.getSource() == designTypeComboBox) 
		{
			// get the selected item from the designTypeComboBox
			String designType = designTypeComboBox.getSelectedItem().toString();
			
			RenderingPattern patterns = null;
			
			patterns = (RenderingPattern)mPatterns.get(designType);

			if(patterns != null) 
			{
				scatterPlotComboBox.setSelectedItem(patterns.getScatterPlotPattern());
				
				redIntensityComboBox.setSelectedItem(patterns.getRedIntensityPattern());
				greenIntensityComboBox.setSelectedItem(patterns.getGreenIntensityPattern());

				movingAveragePatternComboBox.setSelectedItem(patterns.getMovingAveragePattern());

				aberrationPatternComboBox.setSelectedItem(patterns.getAberrationPattern());
				
				ascnPatternComboBox.setSelectedItem(patterns.getAscnPattern());
				
				lohPatternComboBox.setSelectedItem(patterns.getLohPattern());
			}
			ascnPatternComboBox.setEnabled(false);
			lohPatternComboBox.setEnabled(false);
			lohLabel.setEnabled(false);
			ascnLabel.setEnabled(false);
			if(designType.equalsIgnoreCase(getLiteral(6246)))
			{				
				movAvgLabel.setEnabled(true);
				movingAveragePatternComboBox.setEnabled(true);
				aberrationPatternComboBox.setEnabled(false);
				aberLabel.setEnabled(false);
			}
			else if(designType.equalsIgnoreCase(getLiteral(30172)))
			{
				movAvgLabel.setEnabled(false);
				movingAveragePatternComboBox.setEnabled(false);
				aberrationPatternComboBox.setEnabled(false);
				aberLabel.setEnabled(false);
			}
			else if(designType.equalsIgnoreCase(getLiteral(30858)))
			{
				movAvgLabel.setEnabled(true);
				movingAveragePatternComboBox.setEnabled(true);
				aberLabel.setEnabled(false);
				aberrationPatternComboBox.setEnabled(false);
			}
				else if(designType.equalsIgnoreCase(getLiteral(31630))) 
				{
					movAvgLabel.setEnabled(true);
					movingAveragePatternComboBox.setEnabled(true);							
					aberrationPatternComboBox.setEnabled(true);
					aberLabel.setEnabled(true);
					ascnPatternComboBox.setEnabled(true);
					lohPatternComboBox.setEnabled(true);
					lohLabel.setEnabled(true);
					ascnLabel.setEnabled(true);
				}
			else{
			
				movAvgLabel.setEnabled(true);
				movingAveragePatternComboBox.setEnabled(true);							
				aberrationPatternComboBox.setEnabled(true);
				aberLabel.setEnabled(true);
			}
		}
		
		// store the current combo selections for the selected design type
		RenderingPattern patterns = new RenderingPattern();
		
		patterns.setScatterPlotPattern(scatterPlotComboBox.getSelectedItem().toString());
		patterns.setGreenIntensityPattern(greenIntensityComboBox.getSelectedItem().toString());		
		patterns.setRedIntensityPattern(redIntensityComboBox.getSelectedItem().toString());

		
		patterns.setMovingAveragePattern(movingAveragePatternComboBox.getSelectedItem().toString());
		patterns.setAberrationPattern(aberrationPatternComboBox.getSelectedItem().toString());
		patterns.setAscnPattern(ascnPatternComboBox.getSelectedItem().toString());
		patterns.setLohPattern(lohPatternComboBox.getSelectedItem().toString());
		mPatterns.put(designTypeComboBox.getSelectedItem().toString(),patterns);
	}
	
	private JPanel getRenderingPatternsPane()
	{
		// preferred size of the design type combo box
		Dimension dim = new Dimension(90,22);
		
		JPanel tPanel = new JPanel();
		
		designTypeComboBox = new JComboBox(designTypes);
		scatterPlotComboBox = new JComboBox(scatterplotRenderingTypes);
		greenIntensityComboBox = new JComboBox(scatterplotRenderingTypes);
		redIntensityComboBox = new JComboBox(scatterplotRenderingTypes);
		movingAveragePatternComboBox = new JComboBox(movAvgRenderingTypes); 
		aberrationPatternComboBox = new JComboBox(aberrationRenderingTypes);
		ascnPatternComboBox = new JComboBox(scatterplotRenderingTypes);
		// The loh combo has a single choice, the first moving average pattern.
		lohPatternComboBox = new JComboBox(new Object[]{movAvgRenderingTypes[0]});
		designTypeComboBox.setPreferredSize(dim);
		designTypeComboBox.setMinimumSize(dim);
		designTypeComboBox.setMaximumSize(dim);
		
		ActionListener lActionListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setPatterns(e);
			}
		};
		
		designTypeComboBox.addActionListener(lActionListener);
		scatterPlotComboBox.addActionListener(lActionListener);
		greenIntensityComboBox.addActionListener(lActionListener);
		redIntensityComboBox.addActionListener(lActionListener);
		movingAveragePatternComboBox.addActionListener(lActionListener);
		aberrationPatternComboBox.addActionListener(lActionListener);
		ascnPatternComboBox.addActionListener(lActionListener);
		lohPatternComboBox.addActionListener(lActionListener);
		// The registration flags are decided once, from the initial selection, which is the first
		// design type.
		if(designTypeComboBox.getSelectedItem().toString().equals("CHIP")) 
		{ 
			
			disabledComponentsList.add2DisabledComponentsList( movingAveragePatternComboBox, false);
		}
 		else
 		{
 			
 			disabledComponentsList.add2DisabledComponentsList( movingAveragePatternComboBox, true);
 		}
		
		if((!designTypeComboBox.getSelectedItem().toString().equals("CHIP")) && (!designTypeComboBox.getSelectedItem().toString().equals(getLiteral(6246)))) 
		{ 
			
			disabledComponentsList.add2DisabledComponentsList( aberrationPatternComboBox, true);
		}
 		else
 		{
 			
 			disabledComponentsList.add2DisabledComponentsList( aberrationPatternComboBox, false);
 		}
		
		if(designTypeComboBox.getSelectedItem().toString().equals(getLiteral(31630))) 
		{ 
			
			 disabledComponentsList.add2DisabledComponentsList( ascnPatternComboBox, true);
			 disabledComponentsList.add2DisabledComponentsList( lohPatternComboBox, true);
		}
		else
		{
			disabledComponentsList.add2DisabledComponentsList( ascnPatternComboBox, false);
			disabledComponentsList.add2DisabledComponentsList( lohPatternComboBox, false);
		}
		
		tPanel.setBorder(new TitledBorder(CGHMessages.getMessage(6244)));
		
		tPanel.setLayout(new GridBagLayout());
		tPanel.add(new JLabel(CGHMessages.getMessage(6245)),
				new GridBagConstraints(0,0, 1,1, 1.0, 0.3,GridBagConstraints.NORTHWEST,
					GridBagConstraints.HORIZONTAL,new Insets(5,5, 5,5),0,0));
		tPanel.add(designTypeComboBox,
				new GridBagConstraints(1,0, 1,1, 1.0, 0.3,GridBagConstraints.NORTHWEST,
					GridBagConstraints.HORIZONTAL,new Insets(5,5,0,5),0,0
					));
		JPanel tScatterKeyPlotsPanel = new JPanel(new GridBagLayout());
		tScatterKeyPlotsPanel.setBorder(new TitledBorder(CGHMessages.getMessage(10129)));
		tScatterKeyPlotsPanel.add(new JLabel(CGHMessages.getMessage(31435)),
				new GridBagConstraints(0,0, 1,1, 1.0, 0.3,GridBagConstraints.WEST,
					GridBagConstraints.HORIZONTAL,new Insets(2,2,2,2),0,0));
		// The green intensity label is renamed for ChIP and left out for CH3; the red row appears
		// only for CGH. Grid row 3 stays empty.
		JLabel tTextLabel=new JLabel(CGHMessages.getMessage(31076));
		
		if(CGHUtil.isChIP()){
			tTextLabel.setText(CGHMessages.getMessage(31436));
		}
		
		if(!CGHUtil.isCH3())
			tScatterKeyPlotsPanel.add(tTextLabel,
				new GridBagConstraints(0,1, 1,1, 1.0, 0.3,GridBagConstraints.WEST,
					GridBagConstraints.HORIZONTAL,new Insets(2,2,2,2),0,0));
		if(CGHUtil.isCGH()){
			tTextLabel = new JLabel(CGHMessages.getMessage(31077));
			tScatterKeyPlotsPanel.add(tTextLabel,
				new GridBagConstraints(0,2, 1,1, 1.0, 0.3,GridBagConstraints.WEST,
					GridBagConstraints.HORIZONTAL,new Insets(2,2,2,2),0,0));
		}
		
		tScatterKeyPlotsPanel.add(scatterPlotComboBox,
				new GridBagConstraints(2,0, 1,1, 1.0, 0.3,GridBagConstraints.NORTHWEST,
					GridBagConstraints.HORIZONTAL,new Insets(2,2,2,2),0,0));
		if(!CGHUtil.isCH3())
			tScatterKeyPlotsPanel.add(greenIntensityComboBox,
				new GridBagConstraints(2,1, 1,1, 1.0, 0.3,GridBagConstraints.NORTHWEST,
					GridBagConstraints.HORIZONTAL,new Insets(2,2,2,2),0,0));
		if(CGHUtil.isCGH()){
			tScatterKeyPlotsPanel.add(redIntensityComboBox,
				new GridBagConstraints(2,2, 1,1, 1.0, 0.3,GridBagConstraints.NORTHWEST,
					GridBagConstraints.HORIZONTAL,new Insets(2,2,2,2),0,0));
		}
		movAvgLabel = new JLabel(CGHMessages.getMessage(6137));
		tScatterKeyPlotsPanel.add(movAvgLabel,															   
				new GridBagConstraints(0,4, 1,1, 1.0, 0.3,GridBagConstraints.WEST,
					GridBagConstraints.HORIZONTAL,new Insets(2,2,2,2),7,0));
		tScatterKeyPlotsPanel.add(movingAveragePatternComboBox,
				new GridBagConstraints(2,4, 1,1, 1.0, 0.3,GridBagConstraints.NORTHWEST,
					GridBagConstraints.HORIZONTAL,new Insets(3,2,3,2),0,0));
		
		aberLabel = new JLabel(getLiteral(6035));
		tScatterKeyPlotsPanel.add(aberLabel,
				new GridBagConstraints(0,5, 1,1, 1.0, 0.3,GridBagConstraints.WEST,
					GridBagConstraints.HORIZONTAL,new Insets(2,2,2,2),0,0));
		
		tScatterKeyPlotsPanel.add(aberrationPatternComboBox,
				new GridBagConstraints(2,5, 1,1, 1.0, 0.3,GridBagConstraints.NORTHWEST,
					GridBagConstraints.HORIZONTAL,new Insets(3,2,3,2),0,0));
		
		ascnLabel=new JLabel(getLiteral(31629));
		tScatterKeyPlotsPanel.add(ascnLabel,
				new GridBagConstraints(0,6, 1,1, 1.0, 0.3,GridBagConstraints.WEST,
					GridBagConstraints.HORIZONTAL,new Insets(2,2,2,2),0,0));
		
		tScatterKeyPlotsPanel.add(ascnPatternComboBox,
				new GridBagConstraints(2,6, 1,1, 1.0, 0.3,GridBagConstraints.NORTHWEST,
					GridBagConstraints.HORIZONTAL,new Insets(3,2,3,2),0,0));
		
		lohLabel=new JLabel(getLiteral(31628));
		tScatterKeyPlotsPanel.add(lohLabel,
				new GridBagConstraints(0,7, 1,1, 1.0, 0.3,GridBagConstraints.WEST,
					GridBagConstraints.HORIZONTAL,new Insets(2,2,2,2),0,0));
		
		tScatterKeyPlotsPanel.add(lohPatternComboBox,
				new GridBagConstraints(2,7, 1,1, 1.0, 0.3,GridBagConstraints.NORTHWEST,
					GridBagConstraints.HORIZONTAL,new Insets(3,2,3,2),0,0));
		
		tPanel.add(tScatterKeyPlotsPanel,
				new GridBagConstraints(0,1, 2,1, 1.0, 0.1,GridBagConstraints.CENTER,
					GridBagConstraints.HORIZONTAL,new Insets(0,3, 3,3),0,0));
		return tPanel;
		
	}
	private JPanel getGeneSymbolsPane() {
		
		JPanel tPubMainPanel = new JPanel();
		
		// The font list is loaded before getFontPanel builds fontList from it.
		fonts = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();

		tPubMainPanel.setLayout(new GridBagLayout());
		
		tPubMainPanel.add(getFontPanel(),new GridBagConstraints(0,0, 3,1, 1.0, 0.3,GridBagConstraints.NORTHWEST,
				GridBagConstraints.BOTH,new Insets(10,1,1,1),0,0));
		tPubMainPanel.add(getTrackPanel(),new GridBagConstraints(0,1, 3,1, 1.0, 0.3,GridBagConstraints.NORTHWEST,
				GridBagConstraints.BOTH,new Insets(10,1,1,1),0,0));
		tPubMainPanel.add(getVisualizationPanel(),new GridBagConstraints(0,2, 3,1, 1.0, 0.3,GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL,new Insets(2,1,5,1),0,0));
		
		return tPubMainPanel;
	}

	/**
	 * Create the fontPanel and initialize the members
	 * @return
	 */
	private JPanel getFontPanel() {
		// Three labelled columns with the font family, style and size combos, filled from fonts,
		// fontStyles and fontSizes.
		JPanel tPanel = new JPanel();
		tPanel.setLayout(new GridBagLayout());
		
		tPanel.add(new JLabel(CGHMessages.getMessage("FONT")),
				new GridBagConstraints(0,0, 1,1, 1.0, 0.3,GridBagConstraints.NORTHWEST,
					GridBagConstraints.HORIZONTAL,new Insets(1,5, 1,1),0,0));
		JComboBox temp = new JComboBox(fonts);
		
		fontList = temp;
		
		tPanel.add(fontList,new GridBagConstraints(0,1, 1,1, 1.0, 0.3,GridBagConstraints.NORTHWEST,
						GridBagConstraints.HORIZONTAL,new Insets(1,5, 1,1),0,0));
		
		JLabel tempLabel = new JLabel(CGHMessages.getMessage("FONT_STYLE"));
		
		temp = new JComboBox(fontStyles);
		
		styleList = temp;
		
		tPanel.add(tempLabel,new GridBagConstraints(1,0, 1,1, 1.0, 1.0,GridBagConstraints.NORTHWEST,
						GridBagConstraints.HORIZONTAL,new Insets(1,5, 1,1),0,0));
		
		tPanel.add(styleList,new GridBagConstraints(1,1, 1,1, 1.0, 0.3,GridBagConstraints.NORTHWEST,
						GridBagConstraints.HORIZONTAL,new Insets(1,5, 1,1),0,0));
		
		tPanel.add(new JLabel(CGHMessages.getMessage("FONT_SIZE")),
				new GridBagConstraints(2,0, 1,1, 1.0, 0.3,GridBagConstraints.NORTHWEST,
					GridBagConstraints.HORIZONTAL,new Insets(1,5, 1,1),0,0));
		
		temp = new JComboBox(fontSizes);
		
		sizeList = temp;
		
		tPanel.add(sizeList,new GridBagConstraints(2,1, 1,1, 1.0, 0.3,GridBagConstraints.NORTHWEST,
						GridBagConstraints.HORIZONTAL,new Insets(1,5, 5,1),0,0));
		
		tPanel.setBorder(BorderFactory.createTitledBorder(CGHMessages.getMessage("FONT")));
		
		tPanel.setMinimumSize(new Dimension(400,70));
		tPanel.setPreferredSize(new Dimension(400,70));
		
		return tPanel;
	}
	
	/**
	 * Creates the track table with its import, delete, up and down buttons.
	 */
	private Component getTrackPanel() {
		
		// Holds the track table with import, delete, up and down buttons below it.
		JPanel trackPanel = new JPanel();
		trackPanel.setLayout(new BorderLayout());
		
		final JButton btnUp = new JButton(CGHMessages.getMessage(30064));
		final JButton btnDown = new JButton(CGHMessages.getMessage(30065));
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new GridBagLayout());
		JButton importButton = new JButton(CGHMessages.getMessage(6129)+"...");
		importButton.setMnemonic('I');
		importButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The import command receives the table through key 30126. The up and down state
				// is then reset with row -1, which enables both buttons.
				ws.set(30126,trackTable);
				callCommand("IMPORT_TRACK_DLG");	
				setUPDownStatus(btnUp,btnDown,-1);
			}
		});
		
		JButton deleteButton = new JButton(CGHMessages.getMessage(5012));
		deleteButton.setMnemonic('D');
		deleteButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				
				// Deleting needs at least one marked track and a confirmation; with nothing marked
				// an error is shown.
				if(deleteList != null && deleteList.size() > 0){
					if(JOptionPane.showConfirmDialog(CGHUIManager.frame, getLiteral(30897),
						getLiteral(30898),JOptionPane.YES_NO_OPTION,
						JOptionPane.QUESTION_MESSAGE) != JOptionPane.YES_OPTION) 
					{ 
						return;
					}
					else {
						deleteButton.setEnabled(false);
					}
				} else {
					JOptionPane.showMessageDialog(CGHUIManager.frame, 
		        		CGHMessages.getMessage(31385), "Error",JOptionPane.ERROR_MESSAGE);
					return ;
				}
				// global tracks are only counted for database persistence
				int countOfGlobaltracks = 0;
				// Global tracks are counted only with database persistence. If all marked tracks
				// are global, nothing is deleted. If some are, the user must agree to delete just
				// the others, or the marks are cleared.
				if(AbstractPersistenceType.getInstance().isRDBMS()) {
					for(int i = 0 ; i < deleteList.size(); i++) {
						Track eachTrackObj = deleteList.get(i);
						if(eachTrackObj.isGlobal()) {
							countOfGlobaltracks++;
						}
					}
				}
				if(countOfGlobaltracks > 0) {
					if(countOfGlobaltracks == deleteList.size()) {
						JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(31394));
						deleteList.removeAll(deleteList);
						((AbstractTableModel)trackTable.getModel()).fireTableDataChanged();
						deleteButton.setEnabled(true);
						return;
					}

					if(JOptionPane.showConfirmDialog(CGHUIManager.frame, CGHMessages.getMessage(31395),
							CGHMessages.getErrorMessage(5157),JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
						deleteList.removeAll(deleteList);
						((AbstractTableModel)trackTable.getModel()).fireTableDataChanged();
						deleteButton.setEnabled(true);
						return;
					}
				}
				// global tracks are never deleted
				for(Track track : deleteList) {
					if(!track.isGlobal()) {
						ws.getTracks().delete(track);
						allTracks.remove(track);
					}
				}
				// The marks are cleared in every case, but the table is refreshed and
				// TRACK_UPDATED sent only when something was marked.
				boolean removed = (deleteList.size() > 0);
				deleteList.removeAll(deleteList);
				if(removed) {
					((AbstractTableModel)trackTable.getModel()).fireTableDataChanged();
					callCommand("TRACK_UPDATED");
				}
				setUPDownStatus(btnUp,btnDown,trackTable.getSelectedRow());
				deleteButton.setEnabled(true);
			}
		});
		
		btnUp.setMnemonic('U');
		btnUp.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				movingRowsOfTable("UP");
				setUPDownStatus(btnUp,btnDown,trackTable.getSelectedRow());
			}
		});
		
		btnDown.setMnemonic('O');
		btnDown.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				movingRowsOfTable("DOWN");
				setUPDownStatus(btnUp,btnDown,trackTable.getSelectedRow());
			}
		});
		
		
		buttonPanel.add(importButton, new GridBagConstraints(0,0,1,1,1.0,1.0,GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL,new Insets(1,3,5,1),0,0));
		buttonPanel.add(deleteButton, new GridBagConstraints(1,0,1,1,1.0,1.0,GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL,new Insets(1,5,5,1),0,0));
		buttonPanel.add(btnUp, new GridBagConstraints(2,0,1,1,1.0,1.0,GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL,new Insets(1,15,5,1),0,0));
		buttonPanel.add(btnDown, new GridBagConstraints(3,0,1,1,1.0,1.0,GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL,new Insets(1,5,5,3),0,0));
		trackScrollPane = new JScrollPane(createTrackTable(deleteList, btnUp, btnDown),
					JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		
		trackPanel.add(trackScrollPane, BorderLayout.CENTER);		
		trackPanel.add(buttonPanel, BorderLayout.SOUTH);
		trackPanel.setMinimumSize(new Dimension(400,200));
		trackPanel.setPreferredSize(new Dimension(400,200));
		
		return trackPanel;
	}
	
	private Component getVisualizationPanel() {
		JPanel tPanel = new JPanel();
		
		tPanel.setLayout(new GridBagLayout());
		Dimension dim = new Dimension(40,22);
		
		// Orientation field
		orientationField = new CGHTextField();
		orientationField.addKeyListener(new KeyAdapter() {
			public void keyTyped(KeyEvent e) {
				applyButton.setEnabled(true);
			}
		});
		orientationField.setPreferredSize(dim);
		orientationField.setMinimumSize(dim);
		orientationField.setMaximumSize(dim);
		
		showGeneSymbols=new JCheckBox(CGHMessages.getMessage(6263),true);
		showGeneSymbols.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				applyButton.setEnabled(true);
			}
		});
		tPanel.add(new JLabel(CGHMessages.getMessage("Orientation (Degrees) ")+" :"),
				new GridBagConstraints(0,0, 1,1, 0.1, 1.0,
						GridBagConstraints.CENTER,GridBagConstraints.NONE,new Insets(2,5, 2,1),0,0));
		tPanel.add(orientationField,
				new GridBagConstraints(1,0, 1,1, 1.0, 1.0,GridBagConstraints.WEST,
					GridBagConstraints.HORIZONTAL,new Insets(2,0, 2,5),0,0));
		tPanel.add(showGeneSymbols,new GridBagConstraints(0,2, 1,1, 1.0, 1.0,GridBagConstraints.CENTER,
						GridBagConstraints.NONE,new Insets(8,5, 1,1),0,0));
		tPanel.setBorder(BorderFactory.createTitledBorder(CGHMessages.getMessage(30255)));
		
		
		JPanel includeFencesPanel = new JPanel();
		includeFencesPanel.setLayout(new GridBagLayout());
		includeFences = new JRadioButton(CGHMessages.getMessage(30660),true );
		includeFences.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				applyButton.setEnabled(true);
			}
		});
		
		excludeFences  = new JRadioButton(CGHMessages.getMessage(30661),false);
		excludeFences.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				applyButton.setEnabled(true);
			}
		});
		
		ButtonGroup buttonGroup = new ButtonGroup();
		buttonGroup.add(includeFences);
		buttonGroup.add(excludeFences);
		
		includeFencesPanel.add(includeFences,new GridBagConstraints(0,0, 1,1, 1.0, 0.2,GridBagConstraints.NORTHWEST,
			GridBagConstraints.NONE,new Insets(1,1,1,1),0,0));
		includeFencesPanel.add(excludeFences,new GridBagConstraints(0,1, 1,1, 1.0, 0.2,GridBagConstraints.NORTHWEST,
						GridBagConstraints.NONE,new Insets(1,1,23,1),0,0));
		includeFencesPanel.setBorder(BorderFactory.createTitledBorder(CGHMessages.getMessage(30565)));
		JPanel annotationPanel = new JPanel();
		annotationPanel.setLayout(new GridBagLayout());
		showAnnotation =new JCheckBox(CGHMessages.getMessage(30252),true);
		
		showAnnotation.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				applyButton.setEnabled(true);
			}
		});
		showOverLaid =new JCheckBox(CGHMessages.getMessage(30253),false);
		
		showOverLaid.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				applyButton.setEnabled(true);
			}
		});
		annotationPanel.add(showAnnotation,new GridBagConstraints(0,0, 1,1, 1.0, 0.2,GridBagConstraints.NORTHWEST,
			GridBagConstraints.NONE,new Insets(1,1,1,1),0,0));
		
		annotationPanel.add(showOverLaid,new GridBagConstraints(0,1, 1,1, 1.0, 0.2,GridBagConstraints.NORTHWEST,
			GridBagConstraints.NONE,new Insets(1,1,23,1),0,0));
		
		annotationPanel.setBorder(BorderFactory.createTitledBorder(CGHMessages.getMessage(30254)));
		
		
		JPanel visualPanel = new JPanel();
		visualPanel.setLayout(new GridBagLayout());
		visualPanel.add(tPanel,new GridBagConstraints(0,0, 1,1, 1.0, 1.0,GridBagConstraints.NORTHWEST,
				GridBagConstraints.BOTH,new Insets(1,1,1,1),0,0));
		
		visualPanel.add(includeFencesPanel,new GridBagConstraints(1,0, 1,1, 1.0, 1.0,GridBagConstraints.NORTHWEST,
				GridBagConstraints.BOTH,new Insets(1,1,1,1),0,0));
		
		visualPanel.add(annotationPanel,new GridBagConstraints(2,0, 1,1, 1.0, 1.0,GridBagConstraints.NORTHWEST,
				GridBagConstraints.BOTH,new Insets(1,1,1,1),0,0));
		
		visualPanel.setBorder(BorderFactory.createTitledBorder(CGHMessages.getMessage(30256)));
		
		return visualPanel;
	}
	private JTable createTrackTable( final ArrayList deleteList, final JButton upBtn, final JButton downBtn)
	{
		
		// Single-row selection, fixed column order and no automatic resizing, because the column
		// widths are set below.
		trackTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		trackTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		trackTable.getTableHeader().setReorderingAllowed(false);
		trackTable.setPreferredScrollableViewportSize(new Dimension(380,80));
		
		trackTable.setRowHeight(20);
		trackTable.setAutoscrolls(true);
		
		// fences cannot be changed for a read-only experiment
		Experiment ex = WorkSpace.getInstance().getSelectedExperiment();
		// With a read-only selected experiment the fence column cannot be edited; without a
		// selected experiment it can.
		final boolean isGenomicBoundaryDisabled = ex == null ? false : ex.isReadOnly();
		
		trackTable.setModel(new DefaultTableModel() {
			public int getColumnCount()
			{
				return 6;
			}
			// row 0 is the display track, the other rows are the tracks
			public int getRowCount() {
				// One extra row for the display entry at row 0.
				return allTracks.size()+1;
			}
			public Class getColumnClass(int column)
			{
				switch(column) 
				{
				case 0: return String.class;
				case 1: return Boolean.class;
				case 2: return Boolean.class;
				case 3: return Boolean.class;
				case 4: return Boolean.class;
				case 5: return String.class;
				}
				return null;
			}
			public String getColumnName(int column)
			{
				switch(column) {
				case 0: return CGHMessages.getMessage(30251);
				case 1: return CGHMessages.getMessage(30258);
				case 2: return CGHMessages.getMessage(30257);
				case 3: return CGHMessages.getMessage(30565);
				case 4: return CGHMessages.getMessage(5012);
				case 5: return "";
				}
				return null;
			}
			// Row 0 only allows editing the report column. Visibility is locked for target
			// enrichment and for tracks from another genome build. Fences are locked for ChIP,
			// expression, microRNA, target enrichment and read-only experiments.
			public boolean isCellEditable(int row, int column) {
				switch(column) {
				case 0: 
						if(row == 0 ) 
						return false;
						return true;
				case 1: if (row==0)
							return false;
					    if(CGHUtil.isTargetEnrichment()){
					    	return false;
					    } 
					    if(row > 0
					    		&& !WorkSpace.getInstance().getBuidName().equals(allTracks.get(row-1).getBuildName())
					    		&& column == 1)
					    	return false;
					    return true;
				case 2: if (CGHUtil.isTargetEnrichment() || CGHUtil.isChIP())
						{
							return false;
						}
						return true;
				case 3: if (row == 0)
							return false;
						if(CGHUtil.isChIP() || CGHUtil.isExpression() || CGHUtil.isMicroRNA()
								|| CGHUtil.isTargetEnrichment() || isGenomicBoundaryDisabled) 
						{
							return false;
						}
						return true;
				case 4: if (row == 0)
							return false;
						return true;
				case 5: return false;
				}
				return false;
			}
			
			public Object getValueAt(int row, int column) 
			{
				// Track rows show the track's own fields and whether it is marked for deletion;
				// the display row shows fixed values plus the report flag from key 30184.
				if(row != 0) 
				{
					Track track = allTracks.get(row-1);
					switch(column) {
					case 0: return track.getTrackName();
					case 1: return new Boolean(track.isVisible());
					case 2: return new Boolean(track.isShowInReport());
					case 3:
						return Boolean.valueOf(track.isFence());
					case 4:
						return Boolean.valueOf(deleteList.contains(track));
					case 5: return "Details...";
					}
				} else 
				{
					switch(column) {
						case 0: return CGHMessages.getMessage(30255);
						case 1: return new Boolean(true);
						case 2:
							return ws.get(30184);
						case 3: return Boolean.valueOf(false);
						case 4: return Boolean.valueOf(false);
						case 5: return "Details...";
					}
				}
				return null;
			}
			
			public void setValueAt(Object aValue, int row, int column) {
				// track stays null for row 0, which is why every case that uses it sits behind an
				// editable check that excludes row 0.
				Track track = null;
				if(row > 0) {
					track = allTracks.get(row -1);
				}
				
				switch(column) {
				case 0 : {
						// A new name must be non-blank, differ from the display row's name, be
						// unique among the other tracks and match no genome build name. Any
						// conflict shows a message and keeps the old name.
						String trackName = aValue.toString().trim();
						if(trackName.length() == 0)
						{
							JOptionPane.showMessageDialog(CGHUIManager.frame, 
									CGHMessages.getMessage(6008),	
									CGHMessages.getMessage(2005), JOptionPane.ERROR_MESSAGE);
							
							break;
						}
						boolean displayError = false;
						// the name of the display track is reserved
						if(trackName.equals(CGHMessages.getMessage(30255)))
						{
							displayError = true;
							JOptionPane.showMessageDialog(CGHUIManager.frame, 
									CGHMessages.getPattern(30566, new String[] {
											""+trackName}));
						}

								if (!displayError) {
									for (int l = 0; l < allTracks.size(); l++) {
										if ((l != row - 1)
												&& (trackName
														.equals((allTracks
																.get(l))
																.getTrackName()))) {
											JOptionPane
													.showMessageDialog(
															CGHUIManager.frame,
															CGHMessages
																	.getPattern(
																			30566,
																			new String[] { trackName }));
											displayError = true;
										}
									}
								}

								if (!displayError) {
									final String[] geneBuilds = (new GenomeBuildReader())
											.getAllGenomeBuilds();
									for (int k = 0; k < geneBuilds.length; k++) {
										if (trackName.equals(geneBuilds[k])) {
											displayError = true;
											JOptionPane
													.showMessageDialog(
															CGHUIManager.frame,
															CGHMessages
																	.getPattern(
																			30873,
																			new String[] { trackName }));
											break;
										}
									}
								}
								if (!displayError) {
									track.setTrackName(trackName);
									applyButton.setEnabled(true);
								}
						break;
				}
				// Changing visibility removes the track from the delete list, since only hidden
				// tracks may be marked for deletion.
				case 1 : track.setVisible(((Boolean)aValue).booleanValue());
						if(deleteList.contains(track))
						{ deleteList.remove(track); }
						applyButton.setEnabled(true);
						break;
				// A mark is accepted only for a hidden track that is not a fence. Otherwise a
				// warning is shown for visible or fence tracks and any mark is removed.
				case 4 : 
					// only hidden tracks without fences can be deleted
					if(((Boolean)aValue).booleanValue() && !track.isVisible() && !track.isFence())
					{
						if(!deleteList.contains(track))
						{ deleteList.add(track); }
					}
					else {
						if(track.isVisible())
							{
							JOptionPane.showMessageDialog(CGHUIManager.frame,
								CGHMessages.getMessage(32056),"Warning",JOptionPane.WARNING_MESSAGE);
							}
						else if(track.isFence())
						{
							JOptionPane.showMessageDialog(CGHUIManager.frame,
									CGHMessages.getMessage(32056),"Warning",JOptionPane.WARNING_MESSAGE);
						}
						deleteList.remove(track);
					}
					applyButton.setEnabled(true);
					break;
				
					case 3:
						// The fence editor passes a JRadioButton. Selecting one track clears the
						// fence on every other track, so at most one track is the fence. The
						// workspace value "4" under key 302 blocks selection for CGH.
						if(!((JRadioButton)aValue).isSelected())
						{
							Track t = allTracks.get(row > 0 ? row - 1 : row);
							t.setFence(false);
						}
						else
						{
							if("4".equals(ws.get(302).toString()) && CGHUtil.isCGH()){
								JOptionPane.showMessageDialog(CGHUIManager.frame, getLiteral(31118),
										CGHMessages.getMessage(6131),JOptionPane.INFORMATION_MESSAGE);
								return;
							}
							// only one track can be the fence track
							for(int i = 0 ; i < allTracks.size(); i++)
							{
								if(i == row - 1)
								{
									Track t1 = allTracks.get(i);
									t1.setFence(true);
								}
								else
								{
									Track t = allTracks.get(i);
									t.setFence(false);
								}
							}
						}
						applyButton.setEnabled(true);
						break;
				case 2: 
						// Row 0 stores the report flag under key 30184; track rows store it on the
						// track.
						if(row == 0) 
						{
							ws.set(30184, new Boolean(((Boolean)aValue).booleanValue()));
						}
						else { 
							track.setShowInReport(((Boolean)aValue).booleanValue());
						}
						
						applyButton.setEnabled(true);
						break;
					}

					// Every edit redraws the whole table, so dependent cells such as the delete
					// marks show the new state.
					fireTableDataChanged();
			}
		});
		
		final DefaultTableCellRenderer renderer = new DefaultTableCellRenderer() {
			String WHITE_COLOR = "white";
			String color;
			String[] args;
			
			public Component getTableCellRendererComponent(JTable table, 
					Object value, boolean isSelected, boolean hasFocus, int row, 
					int column) 
			{
				JLabel name = (JLabel)super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
				// Selected cells are drawn in white, the display row in gray and track rows in
				// blue. Column 5 of track rows is rendered as an HTML link in the same color.
				if (isSelected) {
					name.setForeground(Color.WHITE);
					color = WHITE_COLOR;
				} else {
					if(row == 0) {
						name.setForeground(Color.GRAY);	
					} else {
						name.setForeground(Color.BLUE);
					}
					color = "blue";
				}
				
				name.setHorizontalAlignment(JLabel.CENTER);
				// the details column is rendered as a link
				if (column == 5 && row != 0)
				{
					args = new String[] {
		                    null, (String)value, color
		                };
				   name.setText(MessageFormat.format(
			                    "<HTML><A HREF=\"{0}\"><FONT COLOR=\"{2}\">{1}</FONT></A>", args));				 
				}
				return name;
			}
		};
		
		CGHUtil.setHeaderRendererForTable(trackTable, true);
		// Details is fixed at 45 pixels, fences at 100 to 130, and the other columns at 50 to 95,
		// with the name column widened to a maximum of 350.
		for(int i = 0; i < trackTable.getColumnModel().getColumnCount();i++)
		{
			TableColumn column = trackTable.getColumnModel().getColumn(i);
		
			if(i == 5 )
			{
				column.setMinWidth(45);
				column.setMaxWidth(45);
			}else if(i == 3) //Fences Column 
			{
				column.setMinWidth(100);
				column.setMaxWidth(130);
			}
			else 
			{
				column.setMinWidth(50);
				column.setMaxWidth(95);
			}
			
			// The Boolean columns get their own renderers, and the fence column a radio editor.
			// The name and details columns use the text renderer above.
			if(i != 5 && i != 0)
			{
				if( i == 3) {
					column.setCellEditor(new RadioButtonEditor(new JCheckBox()));
				    column.setCellRenderer(new RadioButtonRenderer());
				}
				
				else if(i==1 || i==4)
					column.setCellRenderer(new MyButtonRenderer(allTracks));
				else if(i == 2) 
				{
					column.setCellRenderer(new ShowInReportButtonRenderer());
				}
			} else { 
								
				column.setCellRenderer(renderer);
				if(i==0)
				column.setMaxWidth(350);
			}
		}
		
		
		
		// A hand cursor over the details column suggests the link.
		trackTable.addMouseMotionListener(new MouseMotionAdapter() {
			public void mouseMoved(MouseEvent e) {
				int columnIndex = trackTable.columnAtPoint(e.getPoint());
				if(columnIndex == 5) {
					trackTable.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));	
				} else {
					trackTable.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));	
				}
			}
		});
		
		trackTable.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				final int rowIndex = trackTable.rowAtPoint(e.getPoint());
				if(SwingUtilities.isLeftMouseButton(e)) {
					int columnIndex = trackTable.columnAtPoint(e.getPoint());
					// Left clicks on the details column open the track's details. For row 0 the
					// lookup at index -1 throws, and the empty catch means nothing opens.
					if(columnIndex == 5 ) {
						try {
							Track track = allTracks.get(rowIndex - 1);
							ViewDetailsDlgForTrack detailsDlg = new ViewDetailsDlgForTrack(track);
							detailsDlg.display();
						} catch (Exception ex) {
						}
					}
					setUPDownStatus(upBtn,downBtn,rowIndex);
					super.mouseClicked(e);
				}
				
			}
		});
		return trackTable;
		
	}

	private void movingRowsOfTable(String direction) {
		// A cell edit in progress is committed first, so that it lands on the row being moved.
		stopTableCellEditing();
		int rowIndex = trackTable.getSelectedRow();
		int newRow = rowIndex;
		if(direction.equalsIgnoreCase("UP")) 
		{ 
			
			newRow = rowIndex - 1;
		}
		if(direction.equalsIgnoreCase("DOWN")) 
		{ 
			
			newRow = rowIndex + 1;
		}
		
		
		// Moves only to an existing row. Example: with 6 rows, row 3 moving up swaps with row 2,
		// while row 5 moving down gives 6, which is not below 6, so nothing happens.
		if(newRow != -1 && newRow < trackTable.getRowCount()) {
			//	swap newRow and rowindex row 
			ws.getTracks().ChangeOrder(rowIndex, newRow);
			trackOrderChanged = true;
			((AbstractTableModel)trackTable.getModel()).fireTableDataChanged();
			
			trackTable.setRowSelectionInterval(newRow,newRow);
			applyButton.setEnabled(true);
			
			if(trackScrollPane != null) {
				Rectangle rect = trackTable.getCellRect(newRow,0,true);
				// Scrolls vertically to the moved row while keeping the current horizontal scroll
				// position.
				rect.x = trackScrollPane.getViewport().getViewPosition().x;
				trackTable.scrollRectToVisible(rect);
			}
		}
	}
	
	/** enable or disable the up and down buttons based on the row index
	 */
	private void setUPDownStatus(JButton btnUp, JButton btnDown, int rowIndex) {
		// the first two rows cannot be moved up
		if(rowIndex == 0 || rowIndex == 1) {
			{
				btnUp.setEnabled(false);
				btnDown.setEnabled(true);
			}
			// the last row cannot be moved down
		}else if(rowIndex == trackTable.getRowCount() -1)
		{
			// The last row can only move up.
			btnDown.setEnabled(false);
			btnUp.setEnabled(true);
		}
		else 
		{
			// Any other index, including -1 after an import, enables both directions.
			btnUp.setEnabled(true);
			btnDown.setEnabled(true);
		}
	}
	
	public void stopTableCellEditing() {
		// Commits a pending cell edit through the table's active editor.
		if(trackTable.isEditing()) {
			trackTable.getCellEditor().stopCellEditing();
		}
	}
	
	private void updateViewPlotMap(int plotIndex, boolean isSelected) {
		// In the FROM_NO_VIEW entry (message 6243) every box is copied into the genome, chromosome
		// and gene rows at once, and the plotIndex argument is not used. In any other view only
		// that view's cell changes. Example: in the gene view, unchecking moving average sets
		// viewPlotMap[2][1] to false.
		int row = viewComboBox.getSelectedIndex();
		// the results view applies the selections to all views
		if(viewComboBox.getSelectedItem().equals(CGHMessages.getMessage(6243))) {
			for(int i = 0; i < plotCheckBoxes.length; i++) {
				// Scatter stays off for the genome view unless the genome scatter property is on.
				// The legends column follows the LOH rule for the genome view and is true for the
				// other two rows.
				if(i == 0) {
					if(!CGHUtil.getProperty("scatterplotOnGenomeViewFlag", false)) {
						viewPlotMap[FROM_GENOME_VIEW][i] = false;
					} else {
						viewPlotMap[FROM_GENOME_VIEW][i] = plotCheckBoxes[i].isSelected();
					}
				} else {
					viewPlotMap[FROM_GENOME_VIEW][i] = plotCheckBoxes[i].isSelected();
				}
				if(i == 9) {
					if(plotCheckBoxes[8].isSelected()) {
						boolean currentStateLOH = CGHUtil.getProperty("SHOW_ABERRATION_INTERVAL_WHILE_LOH_IS_SELECTED", true);
						viewPlotMap[FROM_GENOME_VIEW][9] = currentStateLOH;
					} else {
						viewPlotMap[FROM_GENOME_VIEW][9] = true;
					}
					viewPlotMap[FROM_CHROMSOME_VIEW][i] = true;
					viewPlotMap[FROM_GENE_VIEW][i] = true;
				} else {
					viewPlotMap[FROM_CHROMSOME_VIEW][i] = plotCheckBoxes[i].isSelected();
					viewPlotMap[FROM_GENE_VIEW][i] = plotCheckBoxes[i].isSelected();
				}
			}
			// The ascn column is cleared for the genome view after the copy.
			viewPlotMap[FROM_GENOME_VIEW][7] = false;
		} else {
			viewPlotMap[row][plotIndex] = isSelected;			
		} 	
		
	}
	
	// Miscellaneous Panel Handling
	private JPanel getMiscPane() {
		
		scaleForRendering =  new JLabel(getLiteral(20117),JLabel.LEFT);
		JPanel tPanel = new JPanel();
		tPanel.setLayout(new GridBagLayout());
		JPanel userPanel = new JPanel();
		// Grid row counter. The user panel spans rows 0 and 1, so the error model lands in row 2,
		// the data folder in row 3, and the database panel and settings buttons in rows 4 and 5.
		int y = 0;
		
		userPanel.setBorder(new TitledBorder(CGHMessages.getMessage("USER_DETAILS_TITLE")));
		userPanel.setLayout(new GridBagLayout());
		JLabel urlLabel = new JLabel(CGHMessages.getMessage(6202));
		CGHTextField URLtext = new CGHTextField();
		// The URL field is display-only and is filled from the eArrayHost property.
		URLtext.setEnabled(false);
		userPanel.add(urlLabel, new GridBagConstraints(0,0, 1,1, 0.05, 1.0,GridBagConstraints.EAST,
					GridBagConstraints.NONE,new Insets(1,5, 5,5),0,0));
		userPanel.add(URLtext, new GridBagConstraints(1,0,1,1,1.0,1.0,GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL,new Insets(1,5,1,15),0,0));
		URLField = URLtext;
		
		JLabel usernameLabel =  new JLabel(CGHMessages.getMessage("USERNAME"));
		CGHTextField usernametext = new CGHTextField();
		userPanel.add(usernameLabel, new GridBagConstraints(0,1, 1,1, 0.05, 1.0,GridBagConstraints.EAST,
				GridBagConstraints.NONE,new Insets(1,5, 5,5),0,0));
		userPanel.add(usernametext, new GridBagConstraints(1,1,1,1,1.0,1.0,GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL,new Insets(1,5,1,15),0,0));
		usernameField = usernametext;
		
		// Key presses in either credential field mark the dialog as changed; the values are saved
		// in setDataInWorkSpace.
		usernameField.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				applyButton.setEnabled(true);
			} });
		
		JLabel passwordLabel = new JLabel ( CGHMessages.getMessage("PASSWORD"));
		JPasswordField passwordtext = new JPasswordField();
		passwordtext.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				applyButton.setEnabled(true);
			} });
		userPanel.add(passwordLabel, new GridBagConstraints(0,2, 1,1, 0.05, 1.0,GridBagConstraints.EAST,
				GridBagConstraints.NONE,new Insets(1,5, 5,5),0,0));
		userPanel.add(passwordtext, new GridBagConstraints(1,2,1,1,1.0,1.0,GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL,new Insets(1,5,1,15),0,0));
		passwordField = passwordtext;
		
		tPanel.add(userPanel, new GridBagConstraints(0, y++, 2, 2, 1, 0.4, 
				GridBagConstraints.NORTH, GridBagConstraints.BOTH,new Insets(10,3,3,3),
				0, 0));
		y++;
		JPanel panel = new JPanel();
		panel.setBorder(new TitledBorder(CGHMessages.getMessage("ERROR_MODEL_TITLE")));
		panel.setLayout(new GridBagLayout());
		
		
		JLabel temp = new JLabel(CGHMessages.getMessage("SELECT_ERROR_MODEL"),JLabel.LEFT);
		
		panel.add(temp,new GridBagConstraints(0,0, 1,1, 0.05, 1.0,GridBagConstraints.EAST,
			GridBagConstraints.NONE,new Insets(1,5, 5,5),0,0));
		Dimension dim = new Dimension(110,22);
		errorModelComboBox = new JComboBox(errorModels);
		errorModelComboBox.setSize(dim);
		errorModelComboBox.setPreferredSize(dim);
		errorModelComboBox.setMinimumSize(dim);
		
		panel.add(errorModelComboBox,new GridBagConstraints(1,0, 1,1, 1.0, 1.0,GridBagConstraints.WEST,
			GridBagConstraints.NONE,new Insets(0,5, 4,5),0,0));
		disabledComponentsList.add2DisabledComponentsList(panel, false);
		tPanel.add(panel,new GridBagConstraints(0,y, 1,1, 0.5, 0.5,GridBagConstraints.NORTH,
			GridBagConstraints.BOTH,new Insets(10,3,3,3),0,0));
		
		// data folder panel
		y++;
		JPanel dataFolderPanel = new JPanel();
		dataFolderPanel.setBorder(new TitledBorder(CGHMessages.getMessage(10082)));
		dataFolderPanel.setLayout(new GridBagLayout());
		JLabel label = new JLabel(CGHMessages.getMessage(10082));
		dataFolderPanel.add(label,new GridBagConstraints(0,0, 1,1, 0.05, 1.0,GridBagConstraints.EAST,
					GridBagConstraints.NONE,new Insets(1,5, 5,5),0,0));
		
		dataFolderTextBox = new JTextField();
		dataFolderTextBox.setPreferredSize(new Dimension(200,22));
		dataFolderTextBox.addKeyListener(new KeyAdapter() {
			public void keyTyped(KeyEvent e) {
				applyButton.setEnabled(true);
			}
		});
		
		dataFolderPanel.add(dataFolderTextBox,new GridBagConstraints(1,0, 1,1, 10, 1.0,GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL,new Insets(1,5,3,5),0,0));
		
		browseButton = new JButton(CGHMessages.getMessage(5131));
		browseButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Apply is enabled only when a folder was chosen in the chooser.
				if (popupFileChooser(dataFolderTextBox)) {
					applyButton.setEnabled(true);
				}
			}
		});
		dataFolderPanel.add(browseButton,new GridBagConstraints(2,0, 1,1, 1.0, 1.0,GridBagConstraints.WEST,
				GridBagConstraints.NONE,new Insets(1,5,3,5),0,0));
		
		label = new JLabel((CGHMessages.getMessage(10133)));
		dataFolderPanel.add(label,new GridBagConstraints(0,1, 3,1, 1.0, 1.0,GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL,new Insets(0,5, 2,5),0,0));
		
		tPanel.add(dataFolderPanel,new GridBagConstraints(0,y++, 2,1, 1.0, 0.3,GridBagConstraints.NORTH,
			GridBagConstraints.BOTH,new Insets(10,3,3,3),0,0));
		AbstractPersistenceType persistenceObj = AbstractPersistenceType.getInstance();
		// The database configuration and the writer and proxy buttons are added only with database
		// persistence.
		if(persistenceObj.isRDBMS()) {
		
		// database configuration panel
		JPanel configPanel = new JPanel();
		configPanel.setBorder(new TitledBorder(persistenceObj.getPropertyFromCommonLabelsBundle(
		"user.preferences.config.panel.title")));
		configPanel.setLayout(new GridBagLayout());

		JLabel hostLabel = new JLabel(persistenceObj.getPropertyFromCommonLabelsBundle(
		"user.preferences.dbhost.label"));
		configPanel.add(hostLabel,new GridBagConstraints(0,0, 1,1, 0.0, 1.0,GridBagConstraints.EAST,
				GridBagConstraints.NONE,new Insets(1,1, 5,5),0,0));

		// Host and port start disabled and become editable only after the Change confirmation.
		// Restore disables them again and puts back the original values.
		hostTextBox = new JTextField();
		hostTextBox.setPreferredSize(new Dimension(200,22));
		hostTextBox.setEnabled(false);
		configPanel.add(hostTextBox,new GridBagConstraints(1,0, 1,1, 10.0, 1.0,GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL,new Insets(1,5, 5,30),0,0));

		JLabel portLabel = new JLabel(persistenceObj.getPropertyFromCommonLabelsBundle(
		"user.preferences.dbport.label"));
		configPanel.add(portLabel,new GridBagConstraints(0,1, 1,1, 0.0, 1.0,GridBagConstraints.EAST,
				GridBagConstraints.NONE,new Insets(1,5, 5,5),0,0));
		portTextBox = new JTextField();
		portTextBox.setPreferredSize(new Dimension(200,22));
		portTextBox.setEnabled(false);
		configPanel.add(portTextBox,new GridBagConstraints(1,1, 1,1, 10.0, 1.0,GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL,new Insets(1,5, 5,30),0,0));

		changeButton = new JButton(persistenceObj.getPropertyFromCommonLabelsBundle(
		"user.preferences.change.button.label"));
		changeButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		if(!hostTextBox.isEnabled()){

		if(JOptionPane.showConfirmDialog(dlg,
								  persistenceObj.getpropertyFromCommonMsgBundle(
		"msg.common.dbconfig.change.confirmation"),persistenceObj.getPropertyFromCommonLabelsBundle(
		"user.preferences.change.confirmation.title"),
		JOptionPane.YES_NO_OPTION)!= JOptionPane.YES_OPTION) {
			return;
		}
		hostTextBox.setEnabled(true);
		portTextBox.setEnabled(true);
		applyButton.setEnabled(true);

		}}});
		configPanel.add(changeButton,new GridBagConstraints(0,2, 1,1, 1, 1,GridBagConstraints.EAST,
				GridBagConstraints.NONE,new Insets(1,10, 5,10),0,0));

		restoreButton = new JButton(persistenceObj.getPropertyFromCommonLabelsBundle(
		"user.preferences.restore.button.label"));
		restoreButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		hostTextBox.setEnabled(false);
		portTextBox.setEnabled(false);
		applyButton.setEnabled(false);
		hostTextBox.setText(originalHost);
		portTextBox.setText(originalPort);
		}});
		configPanel.add(restoreButton,new GridBagConstraints(1,2,1,1,1,1, GridBagConstraints.WEST,
				GridBagConstraints.NONE,new Insets(1,20, 5,30),0,0));

		// The server version shows "NA" when the lookup throws anything.
		String versionStr = "NA";
		configPanel.add(new JLabel("Server Version: "),new GridBagConstraints(0,3, 1,1, 0, 0,GridBagConstraints.EAST,
			GridBagConstraints.NONE,new Insets(1,5, 5,5),0,0));
		try{
			versionStr =AppUpgrade.getCurrentServerVersion();
		}catch(Throwable th){
		
		}
		configPanel.add(new JLabel(versionStr),new GridBagConstraints(1,3, 1,1, 10, 1,GridBagConstraints.WEST,
			GridBagConstraints.HORIZONTAL,new Insets(1,5, 5,30),0,0));
		

		configPanel.add(new JLabel((persistenceObj.getPropertyFromCommonLabelsBundle("user.preferences.common.storage.label"))),new GridBagConstraints(0,4, 1,1, 0.05, 1.0,GridBagConstraints.EAST,
			GridBagConstraints.NONE,new Insets(1,5, 5,5),0,0));
		// Disabled for editing; its text is set through the helper.
		commonStorageTextBox = new JTextField();
		commonStorageTextBox.setPreferredSize(new Dimension(100,22));
		commonStorageTextBox.setEnabled(false);
			configPanel.add(commonStorageTextBox,new GridBagConstraints(1,4,1,1,1.0,1.0,GridBagConstraints.WEST,
					GridBagConstraints.HORIZONTAL,new Insets(1,5,5,30),0,0));

			tPanel.add(configPanel,new GridBagConstraints(0,y++, 2,1, 1.0, 0.5,GridBagConstraints.NORTH,
					GridBagConstraints.BOTH,new Insets(10,3,3,3),0,0));
			
			JButton btnWriter = new JButton(persistenceObj.getPropertyFromCommonLabelsBundle("user.preferences.changewriterpreference.button.label"));
			btnWriter.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Each button makes the dialog non-modal and clears the command-in-progress
					// flag before calling its command.
					getDialogInstance().setModal(false);
					canCallCommmd();
					CGHUtil.setCommandInProgress(false);
					callCommand("WORKGROUP_PREFERENCE_FOR_FILE_WRITE");
				}
			});
			JButton proxyButton = new JButton(persistenceObj.getPropertyFromCommonLabelsBundle("proxysetting.section.label"));
			proxyButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					getDialogInstance().setModal(false);
					canCallCommmd();
					CGHUtil.setCommandInProgress(false);
					callCommand("EDIT_PROXY_SETTING");
				}
			});
			JButton serverProxyButton = new JButton(persistenceObj.getPropertyFromCommonLabelsBundle("serverproxysetting.section.label"));
			serverProxyButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					getDialogInstance().setModal(false);
					canCallCommmd();
					CGHUtil.setCommandInProgress(false);
					callCommand("EDIT_SERVER_PROXY_SETTING");
				}
			});
			JPanel settingsButtonPanel = new JPanel();
			settingsButtonPanel.add(btnWriter);
			settingsButtonPanel.add(proxyButton);
			settingsButtonPanel.add(serverProxyButton);
			tPanel.add(settingsButtonPanel,new GridBagConstraints(0,y++, 2,1, 1.0, 0.5,GridBagConstraints.SOUTH,
					GridBagConstraints.BOTH,new Insets(10,3,3,3),0,0));
		}
		
		return tPanel;
		
	}
	private boolean shouldCallFencesUpdate() {
		// Stores the current fence choice under key 30150 first, whatever the result. It returns
		// true when results exist under key 502 and the applied fences must be dropped, which
		// happens in three cases: the fence track differs from the one in the results, the same
		// track is used but the include choice changed, or there is no fence track but the results
		// still hold one.
		Object resultsObj = WorkSpace.getInstance().get(502);
		Object obj = WorkSpace.getInstance().get(30150);
		boolean previousFence = false;
		if(null != obj && obj instanceof Boolean) {
			previousFence =((Boolean)obj).booleanValue();
		}
		
		boolean currentFence = includeFences.isSelected();
		WorkSpace.getInstance().set(30150, Boolean.valueOf(currentFence));
		if(resultsObj != null) {
			Object object =  WorkSpace.getInstance().get(302);
			// A workspace value of "4" under key 302 skips the fence update entirely.
			if(null != object && object.toString().equalsIgnoreCase("4")){
				return false;
			}
			AberrationResults results = (AberrationResults) resultsObj;
			Track currentTrack = WorkSpace.getInstance().getTracks().getFenceTrack();
			// keep the fence track id of the results in sync with the current fence track
			if(currentTrack != null && results != null) {
				if(currentTrack.getId().equals(results.getFenceTrackId())){
					if(currentFence == previousFence){
						return false;
					}else {
						results.setFenceTrackId(currentTrack.getId());
						DesignInfo.clearAppliedFencesForAllDesigns();
						logger.info("Flushing all designs fences");
						return true;
					}
				} else {
					results.setFenceTrackId(currentTrack.getId());
					DesignInfo.clearAppliedFencesForAllDesigns();
					logger.info("Flushing all designs fences");
					return true;
				}
			}
			if(results != null) {
				if(results.getFenceTrackId() != null) {
					results.setFenceTrackId(null);
					logger.info("Flushing all designs fences");
					DesignInfo.clearAppliedFencesForAllDesigns();
					return true;
				}
			}
		}
		 
		return false;
	}
	
	private JPanel getLicensePane() 
	{
		// Builds the license tab and attaches the listeners that arm the license write.
		JPanel licPanel = new JPanel(new GridBagLayout());

		int licenseType = ((Integer) ws.get(21185)).intValue();
		
		// a value of 2 requests the feature extraction license panel
		Object licTypeIf = ws.get(30291);
		if (licTypeIf != null && ((Integer)licTypeIf).intValue() == 2) {
			ws.set(30291, null);
			licMgr = new FELicensePanel();
		} else if(licenseType != 4 && licenseType != 3 && licenseType != 5) {
			licMgr  = new LicenseManager(licenseType);
		} else {
			licMgr  = new LicenseManager(0);
		}
		
		licPanel.add(licMgr.getLicensePanel(), new GridBagConstraints(0, 0, 1, 1, 1, 1, 
				GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(10,10,10,10), 
				0, 0));

		licMgr.getServerLocRadioBtn().addActionListener(new RadioBtnChangeListener());
		licMgr.getTextLicRadioBtn().addActionListener(new RadioBtnChangeListener());	
		
		// Switching context first saves the license type and, in server mode, the URL for the new
		// context index, and then runs the shared radio handler.
		licMgr.getContextCombo().addActionListener(new RadioBtnChangeListener(){
			public void actionPerformed(ActionEvent e) {
				validateLicense = true;
				UserSettings.setProperty("Lic_Type_" + licMgr.getContextIndex(), (licMgr.getServerLocRadioBtn().isSelected())? 1 : 2);
				if(licMgr.getServerLocRadioBtn().isSelected()) {
					UserSettings.setProperty("CGH.serverURL" + licMgr.getContextIndex(), licMgr.getServerLocTextField().getText());
				}
				super.actionPerformed(e);
			}});
		
		licMgr.getServerLocTextField().addKeyListener(new KeyAdapter() {
			public void keyTyped(KeyEvent e) {
				callOnOk_LIC = true;
				applyButton.setEnabled(true);
			}
		});
		
		// Caret updates also occur on programmatic text changes, so loading the field can arm
		// validateLicense as well.
		licMgr.getServerLocTextField().addCaretListener(new CaretListener() {
			public void caretUpdate(CaretEvent arg0) {
				validateLicense = true;	
			}
		});
		
		// The server URL is saved to user settings whenever the field loses focus, before OK or
		// Apply is pressed.
		licMgr.getServerLocTextField().addFocusListener(new FocusListener() {
			public void focusLost(FocusEvent e) {
				UserSettings.setProperty("CGH.serverURL" + licMgr.getContextIndex(), licMgr.getServerLocTextField().getText());
			}
			public void focusGained(FocusEvent e) {
			}
		});
		licMgr.getLicTextPane().addKeyListener(new KeyAdapter() {
			public void keyTyped(KeyEvent e) {
				applyButton.setEnabled(true);
				callOnOk_LIC = true;
			}
		});
		licMgr.getLicTextPane().addCaretListener(new CaretListener() {
			public void caretUpdate(CaretEvent arg0) {
				validateLicense = true;	
			}
		});

		return licPanel;
	}
	
	private boolean popupFileChooser(JTextField field) 
	{
		// Picks a single folder. The chosen path is written into the field and stored under key
		// 3115 at once.
		JFileChooser chooser =new JFileChooser();
		
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		
		chooser.setMultiSelectionEnabled(false);
		
		if(chooser.showOpenDialog(CGHUIManager.frame) == JFileChooser.APPROVE_OPTION) 
		{
			final String selectedFile=chooser.getSelectedFile().getAbsolutePath();
			
			field.setText(selectedFile);
			final File saveFile = new File(selectedFile);
			
			ws.set(3115, saveFile);				
			return true;
		}
		return false;
	}

	private int getIndex(String[] array, String value) {
		
		// Case-insensitive prefix match returning the first hit, with null entries skipped;
		// returns -1 for a null array or when nothing matches. Example: in ["Arial", "Arial
		// Black"], "arial" gives 0.
		if(array == null) {			
			return -1;
		}
		
		for(int i = 0; i < array.length; i++) {
			if(array[i] != null && array[i].toLowerCase().startsWith(value.toLowerCase())) {
				return i;
			}
		}
		return -1;
		}
	
	
	private boolean validate() {
		// Font size must parse and lie between 1 and the last fontSizes entry. For example, with a
		// last entry of 72, the value 80 is rejected.
		boolean valid = true;
		int fontSize = -1;
		try {
			fontSize = Integer.parseInt(
									(String)sizeList.getSelectedItem());
		}catch(NumberFormatException nfe) {
			JOptionPane.showMessageDialog(dlg, CGHMessages.getPattern("FONT_SIZE_ERROR",new String[]{(String)sizeList.getSelectedItem()}), CGHMessages.getMessage(2), JOptionPane.ERROR_MESSAGE);
			return false;
		}
		if(fontSize < 1 || fontSize > Integer.parseInt(fontSizes[fontSizes.length - 1])) {
			JOptionPane.showMessageDialog(dlg, CGHMessages.getPattern("FONT_SIZE_ERROR",new String[]{(String)sizeList.getSelectedItem()}), CGHMessages.getMessage(2), JOptionPane.ERROR_MESSAGE);
			return false;
		}
		
		// For orientation check if it is numeric and is in the range 0 to 360
		if(orientationField.getText().length() > 0) {
			double degree = -1;
			try {
				degree = Double.parseDouble(orientationField.getText());
			}catch(NumberFormatException nfe) {
				JOptionPane.showMessageDialog(dlg, CGHMessages.getPattern("ORIENTATION_ERROR",new String[]{orientationField.getText()}), CGHMessages.getMessage(2), JOptionPane.ERROR_MESSAGE);
				return false;
			}
			if(degree < 0 || degree > 360) {
				JOptionPane.showMessageDialog(dlg, CGHMessages.getPattern("ORIENTATION_ERROR",new String[]{orientationField.getText()}), CGHMessages.getMessage(2), JOptionPane.ERROR_MESSAGE);
				return false;
			}
		}
		return valid;
	}
	
	private boolean validateHostAndPortInformation() {
		// Returns true only with database persistence, a non-blank host and port, and at least one
		// of them changed from the originals after trimming. Example: " db1 " against original
		// "db1" with the same port counts as unchanged and returns false.
		AbstractPersistenceType persistenceObj = AbstractPersistenceType.getInstance();
		if(persistenceObj.isRDBMS()) {
			if(hostTextBox.getText().trim().length() == 0) {
				JOptionPane.showMessageDialog(dlg,persistenceObj.getpropertyFromCommonMsgBundle(
					"user.preferences.dbhost.blank.error"),persistenceObj.getPropertyFromCommonLabelsBundle(
					"user.preferences.validation.popup.title")
					,JOptionPane.ERROR_MESSAGE);
					configParametersChanged = true;
					return false;
			}

			if (portTextBox.getText().trim().length() == 0) {
				JOptionPane.showMessageDialog(dlg,persistenceObj.getpropertyFromCommonMsgBundle(
					"user.preferences.dbport.blank.error"),persistenceObj.getPropertyFromCommonLabelsBundle(
					"user.preferences.validation.popup.title"), JOptionPane.ERROR_MESSAGE);
					configParametersChanged = true;
					return false;
			} // unchanged host and port need no update
			else if(hostTextBox.getText().trim().equals(originalHost)
					&& portTextBox.getText().trim().equals(originalPort)) {
				configParametersChanged = false;
				return false;
			}
			return true;
		}
		else {
			configParametersChanged = false;
			return false;
		}
	}
	
	private void setPlotCheckBoxEnabledStateForPenetrance(boolean value) {
		// Passing false disables the other plot boxes while penetrance is selected, and true
		// restores them. Scatter stays disabled in the genome view without the genome scatter
		// property, the tooltip box is usable only in the chromosome and gene views, and log ratio
		// error needs scatter selected.
		if( viewComboBox.getSelectedIndex() == FROM_GENOME_VIEW) {
			if(!CGHUtil.getProperty("scatterplotOnGenomeViewFlag", false)) {
				scatterPlotCheckBox.setEnabled(false);
			} else {
				scatterPlotCheckBox.setEnabled(value);
			}
		} else {
			scatterPlotCheckBox.setEnabled(value);
		}
		movingAvgCheckBox.setEnabled(value);
		aberrationCheckBox.setEnabled(value);
		cnvrCheckBox.setEnabled(value);
		commonAberrationCheckBox.setEnabled(value);
		if( ( viewComboBox.getSelectedIndex() ==  FROM_CHROMSOME_VIEW ) ||
			( viewComboBox.getSelectedIndex() ==  FROM_GENE_VIEW ) ) {
				scatterTipCheckBox.setEnabled(value);
		} else {
			scatterTipCheckBox.setEnabled(false);
		}
		
		if(!scatterPlotCheckBox.isSelected()) {
			logratioErrorCheckBox.setEnabled(false);
		} else {
			logratioErrorCheckBox.setEnabled(value);
		}
	}
	
	/**
	 * Same rule as for penetrance, except that the penetrance box is toggled instead of the common
	 * aberration box.
	 */
	private void setPlotCheckBoxEnabledStateForCommonAberration(boolean value) {		
		if( viewComboBox.getSelectedIndex() == FROM_GENOME_VIEW) {
			if(!CGHUtil.getProperty("scatterplotOnGenomeViewFlag", false)) {
				scatterPlotCheckBox.setEnabled(false);
			} else {
				scatterPlotCheckBox.setEnabled(value);
			}
		} else {
			scatterPlotCheckBox.setEnabled(value);
		}
		movingAvgCheckBox.setEnabled(value);
		aberrationCheckBox.setEnabled(value);
		cnvrCheckBox.setEnabled(value);
		penetrancePlotCheckBox.setEnabled(value);
		
		if( ( viewComboBox.getSelectedIndex() ==  FROM_CHROMSOME_VIEW ) ||
			( viewComboBox.getSelectedIndex() ==  FROM_GENE_VIEW ) ) {
				scatterTipCheckBox.setEnabled(value);
		} else {
			scatterTipCheckBox.setEnabled(false);
		}
		
		if(!scatterPlotCheckBox.isSelected()) {
			logratioErrorCheckBox.setEnabled(false);
		} else {
			logratioErrorCheckBox.setEnabled(value);
		}
	}
	
	private void setLRECheckBoxEnabledState(boolean value) {
		logratioErrorCheckBox.setEnabled(value);
	}
	
	/**
	 * Shows an error when the data folder cannot be created.
	 */
	private void showErrorMessageBox() {
		// Shown when mkdirs cannot create the chosen data folder.
		String msgTitle = CGHMessages.getMessage(2004);
		String errorMessage = CGHMessages.getMessage(10138);
		JOptionPane.showMessageDialog(CGHUIManager.frame, errorMessage, msgTitle, JOptionPane.ERROR_MESSAGE);
	}
	private boolean showDirNotExixtWarning() {
		String msgTitle = CGHMessages.getMessage(2004);
		String errorMessage = CGHMessages.getMessage(10121);	
		
		// Returns true only when the user agrees to create the missing folder.
		int opt = JOptionPane.showConfirmDialog(CGHUIManager.frame, errorMessage, msgTitle, JOptionPane.YES_NO_OPTION);
			
		if(opt == JOptionPane.YES_OPTION) {
			return true;
		}
		return false;
	}
	
	private int showAppRestartWarning() {
		String msgTitle = CGHMessages.getMessage(2004);
		String appWarning = CGHMessages.getMessage(10081); 
		// Returns the raw option. Callers compare it with OK_OPTION, which has the same value as
		// YES_OPTION in JOptionPane.
		return JOptionPane.showConfirmDialog(CGHUIManager.frame, appWarning, msgTitle, JOptionPane.YES_NO_OPTION);
	}
	private void showBlankInputWarning() {
	 String errorTitle = CGHMessages.getMessage(2004);
	 String errorMessage = CGHMessages.getMessage(10139);
	 
	 // Shown when the data folder field is blank.
	 JOptionPane.showMessageDialog(CGHUIManager.frame, errorMessage,
			 	   errorTitle, JOptionPane.ERROR_MESSAGE);
	}
	
	private void callMoveDataToNewLocation() {
		
		// The dialog closes on a low-priority thread while the data move runs. The configuration
		// file is then saved and the application is closed.
		Thread t = new Thread() {
			public void run(){
				close();
			}
		};
		t.setPriority(Thread.MIN_PRIORITY);
		t.start();
		callCommand("MOVE_DATA_TO_NEW_LOCATION");

		logger.debug(CGHUtil.getDebugMsg(1010, "Calling CGHUtil.saveConfigPropertiesFile()  from User Pref Dialog"));
		CGHUtil.saveConfigPropertiesFile();
		
		logger.debug(CGHUtil.getDebugMsg(1010, "Calling CloseApp from UserPref Dlg"));
		getUiManager().closeApp(false);
	}
		
	private void shouldCallPreferenceCommand() {
		// The fence update runs first and records the new fence choice. When fences changed and
		// aberrations are visible (key 301), each selected array's result is marked not calculated
		// and flushed before ABERRATION_UPDATE. The penetrance check follows in every case.
		boolean shouldCall = shouldCallFencesUpdate();
		Object obj = ws.get(301);
		Boolean aberrationVisible = (Boolean) obj;
		if(shouldCall && (null!= aberrationVisible && aberrationVisible.equals(Boolean.TRUE))) {
			// flush the fenced results of the selected arrays
			obj = WorkSpace.getInstance().get(502);
			if(null != obj) {
					AberrationResults aberrationResults = (AberrationResults) obj;
					Result[] results = aberrationResults.getResultForSelectedArrays();
					logger.info("Flushing all Micro Arrays fenced Log Ratios");
					// Each result must be both an AberrationResult and an ADTypeAberrationResult
					// for these casts.
					for (int i = 0; i < results.length; i++) {
						((AberrationResult) results[i]).isAberrationCalculated = false;
						((ADTypeAberrationResult) results[i]).flush();
					}
				}
			callCommand("ABERRATION_UPDATE");
		}
		callPenetrancePlotCommand();
	}
	
	private void changeCheckBoxStatus(ActionEvent e) {
		// A null event falls back to viewComboBox itself.
		JComboBox source = viewComboBox;
		if(e != null) {
			source = (JComboBox)e.getSource();
		}
		int selectedIndex = source.getSelectedIndex();
		boolean premium =CGHLicenseUtil.isValidLicense(((Integer)ws.get(21185)).intValue());

		// With a valid license every plot box is enabled; otherwise only the scatter box is. The
		// scatter tooltip box is usable only in the FROM_GENE_VIEW entry and not for ChIP.
		if(premium) {
			for(int i = 0; i < plotCheckBoxes.length; i++) {
				plotCheckBoxes[i].setEnabled(true);				
			}
			if(source.getSelectedItem().equals(CGHMessages.getMessage(6112)) && !CGHUtil.isChIP()) {
				scatterTipCheckBox.setEnabled(true);
			} else {
				scatterTipCheckBox.setEnabled(false);
			}
			
		} else {
			for(int i = 0; i < 1; i++) {
				plotCheckBoxes[i].setEnabled(true);				
			}
			if(source.getSelectedItem().equals(CGHMessages.getMessage(6112)) && !CGHUtil.isChIP()) {
				scatterTipCheckBox.setEnabled(true);
			} else {
				scatterTipCheckBox.setEnabled(false);
			}
		}
		
		// In the FROM_NO_VIEW entry a box is checked only when all three view rows have it set.
		// Example: moving average true, true, false gives unchecked. Scatter ignores the genome
		// row unless its property is on, and ascn ignores the genome row. Without a license only
		// scatter is reloaded.
		if(source.getSelectedItem().equals(CGHMessages.getMessage(6243))) {
			for(int i = 0; i < plotCheckBoxes.length; i++) {				
				if(i == 0) {
					if(!CGHUtil.getProperty("scatterplotOnGenomeViewFlag", false)) {
						plotCheckBoxes[i].setSelected( viewPlotMap[FROM_CHROMSOME_VIEW][i] && viewPlotMap[FROM_GENE_VIEW][i]);
					} else {
						plotCheckBoxes[i].setSelected( viewPlotMap[FROM_GENOME_VIEW][i] &&viewPlotMap[FROM_CHROMSOME_VIEW][i] && viewPlotMap[FROM_GENE_VIEW][i]);
					}
				} else if(i==7){
					if( premium)
						plotCheckBoxes[i].setSelected(viewPlotMap[FROM_CHROMSOME_VIEW][i] && viewPlotMap[FROM_GENE_VIEW][i]);
				} else if( premium) {
					plotCheckBoxes[i].setSelected(viewPlotMap[FROM_GENOME_VIEW][i] &&viewPlotMap[FROM_CHROMSOME_VIEW][i] && viewPlotMap[FROM_GENE_VIEW][i]);
				}
				scatterTipCheckBox.setEnabled(true);
				// The first selected penetrance or common aberration box clears the other one and
				// ends the loop, so the boxes after it keep their previous state.
				if(plotCheckBoxes[i] == penetrancePlotCheckBox && plotCheckBoxes[i].isSelected()) {
					commonAberrationCheckBox.setSelected(false);
					if(premium) {
						setPlotCheckBoxEnabledStateForPenetrance(!plotCheckBoxes[i].isSelected());
					}
					break;
				}
				if(plotCheckBoxes[i] == commonAberrationCheckBox && plotCheckBoxes[i].isSelected()) {
					penetrancePlotCheckBox.setSelected(false);
					if(premium) {
						setPlotCheckBoxEnabledStateForCommonAberration(!plotCheckBoxes[i].isSelected());
					}
					break;
				}
				if(plotCheckBoxes[i] == scatterPlotCheckBox) {
					if(premium) {
						setLRECheckBoxEnabledState(plotCheckBoxes[i].isSelected());
					}
				}
				else if(plotCheckBoxes[i] == aberrationLegends && premium) {
					viewPlotMap[FROM_GENOME_VIEW][i] = !plotCheckBoxes[8].isSelected();
					viewPlotMap[FROM_GENE_VIEW][i] = true;
					viewPlotMap[FROM_CHROMSOME_VIEW][i] = true;
					plotCheckBoxes[i].setSelected(false);
				}
			}
		} else {
			// Other views load each box from that view's row. In the genome view with a license,
			// scatter is unchecked and disabled without its property; without a license the genome
			// scatter box is left as it is.
			for(int i = 0; i < plotCheckBoxes.length; i++) {
				if(selectedIndex == FROM_GENOME_VIEW && i == 0 ) {
					if(premium) {
						if(!CGHUtil.getProperty("scatterplotOnGenomeViewFlag", false)) {
							plotCheckBoxes[0].setSelected(false);
							plotCheckBoxes[0].setEnabled(false);
						} else {
							plotCheckBoxes[i].setSelected(viewPlotMap[selectedIndex][i]);
						}
					}
				} else {
					plotCheckBoxes[i].setSelected(viewPlotMap[selectedIndex][i]);
				}
				if(premium) {
					if(plotCheckBoxes[i] == penetrancePlotCheckBox && plotCheckBoxes[i].isSelected()) {
						commonAberrationCheckBox.setSelected(false);
						setPlotCheckBoxEnabledStateForPenetrance(!plotCheckBoxes[i].isSelected());
						break;
					}
					if(plotCheckBoxes[i] == commonAberrationCheckBox && plotCheckBoxes[i].isSelected()) {
						setPlotCheckBoxEnabledStateForCommonAberration(!plotCheckBoxes[i].isSelected());
						penetrancePlotCheckBox.setSelected(false);
						break;
					}
					if(plotCheckBoxes[i] == scatterPlotCheckBox) {
						setLRECheckBoxEnabledState(plotCheckBoxes[i].isSelected());
					}
				}
			}
			
		}
		if(((Integer)ws.get(21185)).intValue() != 6
				&& ((Integer)ws.get(21185)).intValue() != 1
				&& ((Integer)ws.get(21185)).intValue() == 2) {
		}
		// After reloading, the license and view rules and the exclusive penetrance or common
		// aberration state are applied again.
		if(!premium) {
			movingAvgCheckBox.setEnabled(false);
		}
		changeStateOnLicense();
		if(penetrancePlotCheckBox.isSelected()) 
			setPlotCheckBoxEnabledStateForPenetrance(!penetrancePlotCheckBox.isSelected());
		if(commonAberrationCheckBox.isSelected()) 
			setPlotCheckBoxEnabledStateForCommonAberration(!commonAberrationCheckBox.isSelected());
	}
	private void disableComponent() {
		
		// Greys the whole view pane, re-enables the orientation panel, and then sets the title of
		// its parent alignment panel back to black.
		disablePanel(viewPane, false);
		disablePanel(orientation, true);
		((TitledBorder)((JPanel)orientation.getParent()).getBorder()).setTitleColor(Color.BLACK);
	}
	private void disablePanel(JPanel panel, boolean enabled) {
		// A titled border is set to gray when disabling and black when enabling. Nested JPanels
		// are handled recursively, and every other child is switched directly.
		Border panelBorder = panel.getBorder();
		if( (panelBorder != null) && (panelBorder instanceof TitledBorder)) {
			if(!enabled) {
				((TitledBorder)panelBorder).setTitleColor(Color.GRAY);
			} else {
				((TitledBorder)panelBorder).setTitleColor(Color.BLACK);
			}
		}
		Component[] components = panel.getComponents();
		for(int i = 0; i < components.length; i++) {
			if(components[i] instanceof JPanel) {
				disablePanel((JPanel) components[i], enabled);
			} else {
				components[i].setEnabled(enabled);	
			}
		}
	}
}
