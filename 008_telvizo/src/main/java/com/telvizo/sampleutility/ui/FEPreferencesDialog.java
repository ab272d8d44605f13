package com.telvizo.sampleutility.ui;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.sampleutility.application.utility.ApplicationCollector;
import com.telvizo.sampleutility.application.utility.UtilityUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import org.apache.log4j.Logger;

/**
 * This class will provide the ui for viewing FE preferences.<br>
 * Which contains the FE Location Path
 */
public class FEPreferencesDialog extends CGHDialog 
{
	private static final Logger logger = Logger.getLogger(FEPreferencesDialog.class);
	
	private JButton okButton;
	private JButton cancelButton;
	private JButton applyButton;
	private JButton browseFELoc;
	private JButton browsePath;
	
	private JTextField feLocationTextBox;
	
	private JTextField txtPath;	
	private JComboBox comboPath;
	private String prevApp = "";
	private String fePath;
	private WorkSpace ws = WorkSpace.getInstance();

	private ApplicationCollector appCollect = null;
	private HashMap<String, String[]> mapPath = null;
	
	public FEPreferencesDialog()
	{
		
	}

	/*
	 * (non-Javadoc)
	 * @see com.telvizo.cgh.application.framework.CGHDialog#closeOnSuccess()
	 */
	public boolean closeOnSuccess() 
	{
		return false;
	}

	/*
	 * (non-Javadoc)
	 * @see com.telvizo.cgh.application.framework.CGHDialog#dialogClosed()
	 */
	public void dialogClosed() 
	{
	}

	/* (non-Javadoc)
	 * @see com.telvizo.cgh.application.framework.CGHDialog#dialogClosing()
	 */
	public void dialogClosing() 
	{
	}

	/* (non-Javadoc)
	 * @see com.telvizo.cgh.application.framework.CGHDialog#getDialogSize()
	 */
	public Dimension getDialogSize() 
	{
		return new Dimension(550,170);
	}

	/*
	 * Sets data in the work space of the application 
	 */
	@SuppressWarnings("unchecked")
	public void setDataInWorkSpace(WorkSpace ws) {
		// Apply runs only while the button is enabled. The button is disabled at once, before the
		// background thread starts, so a second click during a save returns here without starting
		// another writer.
		if (!this.applyButton.isEnabled()) {
			return;
		}
		applyButton.setEnabled(false);
		// The saving runs on a new thread, so this method returns before any app.properties file
		// is written. Callers such as OK close the dialog without waiting for the save to finish.
		new Thread() {
			@Override
			public void run() {
				String modFELoc = feLocationTextBox.getText().trim();
				UtilityUtil.setFELocationPath(new File(modFELoc).getAbsolutePath());

				if (mapPath != null && mapPath.size() > 0) {
					// This stores the path still in the text box for the app shown now. Only
					// actionComboApp saves it otherwise, and that runs only when the selection
					// changes. Here no separator is added before comparing, unlike actionComboApp,
					// so a stored path ending in a separator never matches typed text without one.
					if (!getAppPath(prevApp).equalsIgnoreCase(txtPath.getText().trim())) {
						mapPath.put(prevApp, new String[]{txtPath.getText().trim() + File.separator, "true"});
					}
					Properties prop;
					for (String appName : mapPath.keySet()) {
						String[] values = mapPath.get(appName);
						// The "true" flag marks an entry the user changed. It is reset to "false"
						// only after the file is written, so a failed write is tried again on the
						// next Apply.
						if (values[1].equalsIgnoreCase("true")) {
							try {
								// If loadProp fails it returns null, so setProperty throws here.
								// That error is caught by the general Exception handler below and
								// the entry stays flagged "true".
								prop = loadProp(appName);
								prop.setProperty("WORKING_DIRECTORY", values[0]);
								prop.setProperty("PATH", values[0]);
								FileOutputStream out = new FileOutputStream(UtilityUtil.getAnalysisAppPath() + appName + File.separator + "app.properties");
								prop.store(out, "Storing path");
								out.close();
								values[1] = "false";
							} catch (FileNotFoundException e) {
								logger.error(new CGHException(1000, e));
							} catch (IOException e) {
								logger.error(new CGHException(6020, e));
							} catch (Exception e) {
								logger.error(new CGHException(1000, e));
							}
							// The workflow map is refreshed after each app's attempt, whether or
							// not the write succeeded.
							ApplicationCollector.refreshWFMap();
						}							
					}
				}
			}
		}.start();
	}
	



	/* (non-Javadoc)
	 * @see com.telvizo.cgh.application.framework.CGHDialog#setDialogTitle()
	 */
	public String setDialogTitle() 
	{
		String dialog_title = "";
		
		if(CGHUtil.isSampleUtility()) {
			dialog_title = CGHMessages.getMessage(30963);
		} else {
			dialog_title = "Feature Extraction Preferences";
		}
		
		return dialog_title;
	}

	/*
	 * (non-Javadoc)
	 * @see com.telvizo.cgh.application.framework.CGHDialog#showDataInDialog(com.telvizo.cgh.application.framework.WorkSpace)
	 */
	public void showDataInDialog(WorkSpace ws) 
	{
		fePath = UtilityUtil.getFELocationPath();
		
		if(fePath != null) {
			feLocationTextBox.setText(fePath);
		}
		// The combo box is always built by getMainPanel, even when its tab is not added, so
		// comboPath is not null here after createUI.
		String selApp = (String) comboPath.getSelectedItem();
		
		if (selApp != null) {
			this.txtPath.setText(getAppPath(selApp));
		}
	}
	
	/**
	 * The path map is filled lazily on first use. An app name that is not in the map makes the
	 * lookup below throw a NullPointerException rather than return "".
	 */
	private String getAppPath(String app) {
		if (app == null) {
			return "";
		}
		
		if (this.mapPath == null) {
			this.loadAppPath();
		}
		
		String path = this.mapPath.get(app)[0];
		
		return path != null ? path : "";
	}
	
	private void loadAppPath() {
		this.mapPath = new HashMap<String, String[]>();
		// Each map value is {path, dirtyFlag}. The flag starts as "false" and becomes "true" when
		// the user edits the path.
		String[] apps = this.appCollect.getAllApplication();
		Properties prop;
		for (int i = 0; i < apps.length; i++) {
			prop = this.loadProp(apps[i]);
			// If app.properties cannot be read, loadProp returns null and the path is left empty.
			this.mapPath.put(apps[i], new String[]{prop != null ? prop.getProperty("PATH", "") : "", "false"});
		}
	}
	
	/**
	 * It loads the content of an app.properties in a Properties Object. 
	 * @param app
	 * @return the loaded properties, or null if they could not be read
	 */
	private Properties loadProp(String app) {
		Properties prop = null;
		try {
			String appPath = UtilityUtil.getAnalysisAppPath() + app + File.separator + "app.properties";
			FileInputStream in = new FileInputStream(appPath);
			prop = new Properties();
			prop.load(in);
			in.close();
			return prop;
		} catch (FileNotFoundException e) {
			logger.error(new CGHException(1000, e));
		} catch (IOException e) {
			logger.error(new CGHException(6020, e));
		} catch (Exception e) {
			logger.error(new CGHException(1000, e));
		}
		
		return null;
	}

	/*
	 * (non-Javadoc)
	 * @see com.telvizo.cgh.application.framework.CGHDialog#createUI(javax.swing.JPanel)
	 */
	public void createUI(JPanel dialogPanel) 
	{		
		logger.debug(CGHUtil.getDebugMsg(1130,"createUI"));

		// The app collector must be set before getMainPanel, because getAppPathPanel uses it to
		// fill the combo box.
		this.appCollect = ApplicationCollector.getInstance();
		dialogPanel.setLayout(new GridBagLayout());
		
		JPanel mainPanel = getMainPanel();
		JPanel buttonPanel = getButtonPanel();
		
		// Listeners are attached after both panels exist, because setupListeners uses the buttons,
		// the browse buttons and the combo box those panels create.
		setupListeners();
		
		dialogPanel.add(mainPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1, GridBagConstraints.CENTER, 
				GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
		
		dialogPanel.add(buttonPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0, GridBagConstraints.EAST,
				GridBagConstraints.NONE, new Insets(5,1,5,5), 0, 0));
		
		dlg.addComponentListener(new ComponentAdapter()
		{
			public void componentShown(ComponentEvent ce)
			{
				// Apply is disabled every time the dialog is shown, so only edits made after that
				// point enable it.
				applyButton.setEnabled(false);
			}
		});		
		
		logger.debug(CGHUtil.getDebugMsg(1131,"createUI"));
		
		dlg.setResizable(true);
		
	}
	
	/**
	 * Builds the button panel on this page
	 * @return A button panel containing OK and Apply and cancel buttons
	 */
	private JPanel getButtonPanel()
	{
		okButton = new JButton(CGHMessages.getMessage(5122));
		cancelButton = new JButton(CGHMessages.getMessage(5123));
		applyButton = new JButton(CGHMessages.getMessage(6046));
		applyButton.setEnabled(false);
		
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new GridLayout(1,2,10,5));
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);
		buttonPanel.add(applyButton);
		
		return buttonPanel;
	}

	/**
	 * Creates main panel for this UI 
	 * the panel contains tabs namely
	 * Feature extraction panel
	 * Analysis application panel (Sample utility only)
	 *  
	 * @return Jpanel which is the main panel of this UI
	 */
	private JPanel getMainPanel()
	{
		JPanel mainPnl = new JPanel();
		
		JTabbedPane tabbedPane = new JTabbedPane();
		tabbedPane.addTab(CGHMessages.getMessage(30961), getFEPanel());
		
		// always built, the listeners rely on its components
		JPanel appPathPanel = getAppPathPanel();
		
		if(CGHUtil.isSampleUtility()) {
			tabbedPane.addTab("Analysis Application", appPathPanel);
		}
		
		mainPnl.setLayout(new GridLayout(1,1));
		mainPnl.add(tabbedPane);
		
		return mainPnl;
	}
	
	/**
	 * Creates Feature Extraction panel
	 */
	private JPanel getFEPanel()
	{
		
		JPanel fePanel = new JPanel();
		fePanel.setBorder(new TitledBorder(CGHMessages.getMessage(31012)));
		fePanel.setLayout(new GridBagLayout());
		
		fePanel.add(new JLabel(CGHMessages.getMessage(30962)), new GridBagConstraints(0, 0, 1, 1, 0.05, 1, GridBagConstraints.EAST, 
				GridBagConstraints.NONE, new Insets(1,5,5,5), 0, 0));

		//text box for fe location
		feLocationTextBox = new JTextField();
		feLocationTextBox.setPreferredSize(new Dimension(200,22));
		
		// Add a key listener to capture enabling of the apply button
		feLocationTextBox.addKeyListener(new KeyAdapter()
		{
			public void keyTyped(KeyEvent e)
			{
				applyButton.setEnabled(true);
			}
		});	
		fePanel.add(feLocationTextBox, new GridBagConstraints(1, 0, 1, 1, 10, 1, GridBagConstraints.WEST, 
				GridBagConstraints.HORIZONTAL, new Insets(1,5,5,5), 0, 0));

		browseFELoc = new JButton(CGHMessages.getMessage(5131));
		fePanel.add(browseFELoc, new GridBagConstraints(2, 0, 1, 1, 1.0, 1, GridBagConstraints.WEST, 
				GridBagConstraints.NONE, new Insets(1,5,5,5), 0, 0));
		
		JPanel holderPanel = new JPanel(new BorderLayout(1,1));
		holderPanel.add(fePanel, BorderLayout.NORTH);
		
		return holderPanel;		
	}
	
	/**
	 * Creates the panel for choosing the path of each analysis application
	 */
	private JPanel getAppPathPanel()
	{	
		JPanel appPathPanel = new JPanel();
		
		appPathPanel.setLayout(new GridBagLayout());
		
		this.comboPath = new JComboBox(appCollect.getAllApplication());
		
		// The first selected app is remembered, so that switching apps can save the text typed for
		// the previous one.
		this.prevApp = (String) this.comboPath.getSelectedItem();
		appPathPanel.add(new JLabel("Application: "), new GridBagConstraints(1, 0, 1, 1, 1, 1, GridBagConstraints.WEST, 
				GridBagConstraints.HORIZONTAL, new Insets(3,5,5,5), 0, 0));
		appPathPanel.add(this.comboPath, new GridBagConstraints(2, 0, 1, 1, 3, 1, GridBagConstraints.WEST, 
				GridBagConstraints.HORIZONTAL, new Insets(3,5,5,5), 0, 0));
		this.browsePath = new JButton(CGHMessages.getMessage(5131));
		
		this.txtPath = new JTextField();
		this.txtPath.setPreferredSize(new Dimension(200, 22));
		
		this.txtPath.addKeyListener(new KeyAdapter()
		{
			public void keyTyped(KeyEvent e)
			{
				applyButton.setEnabled(true);
			}
		});
		
		appPathPanel.add(new JLabel("Path: "), new GridBagConstraints(1, 1, 1, 1, 1, 1, GridBagConstraints.WEST, 
				GridBagConstraints.HORIZONTAL, new Insets(3,5,5,5), 0, 0));
		appPathPanel.add(this.txtPath, new GridBagConstraints(2, 1, 1, 1, 3, 1, GridBagConstraints.WEST, 
				GridBagConstraints.HORIZONTAL, new Insets(3,5,5,5), 0, 0));
		appPathPanel.add(this.browsePath, new GridBagConstraints(3, 1, 1, 1, 1, 1, GridBagConstraints.WEST, 
				GridBagConstraints.HORIZONTAL, new Insets(3,5,5,5), 0, 0));
				
		JPanel holderPanel = new JPanel(new BorderLayout(1,1));
		holderPanel.add(appPathPanel, BorderLayout.NORTH);
		
		return holderPanel;		
	}

	/**
	 * Shows a file chooser, with only directories as possible choices, for the user 
	 * to select the FE location
	 * Also validates FE Location before replacing the previous location with the user selected one
	 */
	private boolean popupLocChooser(JTextField path, boolean validate) {
		// The chooser opens at the directory currently typed in the field.
		JFileChooser feFileChooser = new JFileChooser(path.getText());
		feFileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		feFileChooser.setMultiSelectionEnabled(false);
		
		if(feFileChooser.showOpenDialog(CGHUIManager.frame) == JFileChooser.APPROVE_OPTION) {
			String modFELoc = feFileChooser.getSelectedFile().getAbsolutePath();
			// App paths are accepted without checking. The FE location must pass
			// validateFELocation, which runs the executable.
			if (!validate) {
				path.setText(modFELoc);
				return true;
			}
			if(validateFELocation(modFELoc)) {
				path.setText(modFELoc);
				return true;
			}
		}		
		return false;
	}

	////////////////////////////////////////////////////////////////////////////
	// Validate FE Location
	////////////////////////////////////////////////////////////////////////////
	private void showBlankInputWarning() 
	{
		String title = CGHMessages.getMessage(2004);
		String message = CGHMessages.getMessage(10139);
		JOptionPane.showMessageDialog(CGHUIManager.frame,message,title,JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Checks that the dir exists in the FE location 
	 * and also the appropriate FE exe exists in it.
	 *  
	 * @param rawPath
	 * @return True if FE exe exists and running properly
	 */
	private boolean validateFELocation(String rawPath) 
	{
		if(rawPath.length() == 0){
			showBlankInputWarning();
			return false;
		}

		// The location is valid only if it holds this executable and validateEXE accepts it.
		String fe32 = "FeNoWindows.exe";
		File f = null;
		f = new File(rawPath + File.separator + fe32);
		
		if(f.exists() && validateEXE(f))
		{
			// On success this fills the FE text field even when the caller passed another field.
			feLocationTextBox.setText(rawPath);
			fePath = rawPath;
			return true;
		}

		JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(31013));
		return false;
	}
	
	 /**
	 *  Checks that the FE exe works in current machine
	 * @param file
	 * @return True if FE works properly
	 */
	private boolean validateEXE(File file) {
		BufferedReader br = null;
		String line = null;
		ArrayList<String> commandList = new ArrayList<String>();
		commandList.add(file.getAbsolutePath());
		commandList.add("-b");
		commandList.add("cghanalytics.properties");
		ProcessBuilder pb = new ProcessBuilder(commandList);
		try {
			// The executable is started with "-b cghanalytics.properties". It is accepted only if
			// the first line on its error stream starts with "TIFFOpen". With no output at all,
			// the process is not destroyed and the reader is left open.
			Process p = pb.start();
			br = new BufferedReader(new InputStreamReader(
					p.getErrorStream()));
			line = br.readLine();
			if (line == null) {
				return false;
			} else {
				if (line.startsWith("TIFFOpen")) {
					br.close();
					p.destroy();
					return true;
				} else {
					br.close();
					p.destroy();
					return false;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			logger.error("IOException on running process", e);
			return false;
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			logger.error("Out of Memory Error occured on running process", e);
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			logger.error("Exception occured on running process", e);
			return false;
		}
	}

	

	/**
	 * Validates the changes done by the user on the UI before setting them in the work space<br>
	 * First the FE path is checked if there is any path then check for the exe<br>
	 * 
	 * @return
	 * 	true if no error on the validation<br>
	 * 	false otherwise
	 */
	private boolean validate()
	{
		boolean noError = true;

		// Every Apply and OK runs the FE check again, which starts the executable, even if only an
		// app path changed.
		if(!validateFELocation(feLocationTextBox.getText()))
		{
			return false;
		}

		return noError;
	}

	/**
	 * Sets up listeners for the UI components
	 */
	private void setupListeners()
	{
		ActionListener actionListener = new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				if (e.getSource().equals(okButton))
				{
					boolean noError = actionApply();

					if (noError) {
						close();
					}
				}
				else if (e.getSource().equals(applyButton))
				{
					actionApply();
				}
				else if (e.getSource().equals(cancelButton))
				{
					close();
				}
				else if (e.getSource().equals(browseFELoc))
				{
					actionBrowseFELoc();
				}
				else if (e.getSource().equals(comboPath)) {
					// This compares references, not string contents. Combo items are the same
					// objects that were stored in prevApp, so selecting the same entry again is
					// skipped.
					if (prevApp != (String) comboPath.getSelectedItem()) {
						actionComboApp();
					}
				}
				else if (e.getSource().equals(browsePath)) {
					actionBrowsePath();
				}
			}			
		};

		// Event listeners 
		okButton.addActionListener(actionListener);
		cancelButton.addActionListener(actionListener);
		applyButton.addActionListener(actionListener);
		browseFELoc.addActionListener(actionListener);
		browsePath.addActionListener(actionListener);
		comboPath.addActionListener(actionListener);
	}

	/**
	 * Calls the validate method if it returns true then tries to set the work space by calling set DataInWorkSpace and disables the apply button
	 */
	protected boolean actionApply()
	{
		boolean noError = true;

		if (validate() == true)
		{
			setDataInWorkSpace(ws);
			if(applyButton.isEnabled()) {
				applyButton.setEnabled(false);
			}
		}
		else
		{
			noError = false;
		}

		return noError;
	}
	
	protected void actionComboApp() {
		if (this.prevApp != null && this.prevApp.length() > 0) {
			// A separator is added before comparing, because loadAppPath stores PATH as read from
			// the file while saved paths always end with a separator. Changed text is marked dirty
			// and enables Apply.
			if (!getAppPath(this.prevApp).equalsIgnoreCase(this.txtPath.getText().trim() + File.separator)) {
				this.mapPath.put(this.prevApp, new String[]{this.txtPath.getText().trim() + File.separator, "true"});
				this.applyButton.setEnabled(true);
			}
		}
		
		String app = (String) this.comboPath.getSelectedItem();
		// prevApp is updated only after the old app's text has been saved, so the next switch
		// saves under the right name.
		this.txtPath.setText(getAppPath(app));
		this.prevApp = (String) this.comboPath.getSelectedItem();
	}
	
	protected void actionBrowseFELoc()
	{
		if(popupLocChooser(feLocationTextBox, true)) {
			applyButton.setEnabled(true);
		}		
	}
	
	protected void actionBrowsePath() {
		if (popupLocChooser(txtPath, false)) {
			applyButton.setEnabled(true);
		}
	}
}
