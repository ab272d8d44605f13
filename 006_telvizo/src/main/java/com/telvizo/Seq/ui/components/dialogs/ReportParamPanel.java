/*
 * Swing panel for choosing which of four reports to produce, the folder they go to and whether
 * that folder may be overwritten. Each user choice is written at once into the current workflow's
 * parameters through CGHUtil.saveParameterInCurrentWorkflow, then flagged through dirty and
 * mgr.notifyParamterChange. init builds the components, and initListeners and initParamValue use
 * them, so init must run first. initParamValue reloads the checkboxes and path from the workflow
 * and recounts the selected reports. validate checks the folder through TEUtil, requires at least
 * one report type and, on success, saves the folder's absolute path.
 */
package com.telvizo.Seq.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.ParameterDialogManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.ParameterSet;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.TEUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;

public class ReportParamPanel extends com.telvizo.cgh.ui.components.dialogs.AbstractIParameterDialog
{

	/**
	 * Stays null until setManager is called, which is why every notifyParamterChange call is
	 * guarded.
	 */
	private ParameterDialogManager mgr;
	/**
	 * Set by any user edit and by saveReportLocation when the stored path changes;
	 * validateParmeters uses it to decide whether a failed validate is fatal.
	 */
	private boolean dirty;
	private WorkSpace ws = WorkSpace.getInstance();
	/**
	 * Written only by validate on failure and never cleared, so it holds the most recent failure
	 * message.
	 */
	private String errorString;
	private JTextField pathTextField;
	private JCheckBox overwrite;
	private JButton browseButton;
	private JCheckBox txtSummReport;
	private JCheckBox qcReport;
	private JCheckBox intervalReport;
	private JCheckBox wigFile;
	/**
	 * Index order matters: getFileTypePanel labels the checkboxes 0 text summary, 1 QC, 2
	 * processed intervals, 3 WIG.
	 */
	private String[] reportTypeList =
	{ "Text Summary Report", "QC Report", "Processed Intervals Report",
			"WIG File" };
	// number of report types currently selected
	private int counter = 4;

	public ReportParamPanel()
	{
		createUI();
	}

	@Override
	public void actionCancelClicked()
	{

	}

	@Override
	public void actionOkClicked()
	{

	}

	@Override
	public String getAlgorithmName()
	{
		return CGHMessages.getMessage(31706);
	}

	@Override
	public String getErrorString()
	{
		return errorString;
	}

	@Override
	public ParameterDialogManager getManager()
	{
		return mgr;
	}

	@Override
	public JPanel getPanelDescription()
	{
		return CGHUtil.createDescriptionPanel(CGHMessages
				.getMessage(31710));
	}

	public String getPanelDescriptionText() {
		return CGHMessages.getMessage(31710);
	}

	@Override
	public JPanel getPanelOkCancel()
	{
		return null;
	}

	/**
	 * Reloads the stored workflow values into the components before handing out the panel, so
	 * every display reflects the current workflow.
	 */
	@Override
	public JPanel getPanelParameter()
	{
		initParamValue();
		return jp;
	}

	/**
	 * Lays out one column: the report-type checkboxes at row 0, a separator at row 1 and the
	 * folder selection at row 2.
	 */
	@Override
	public void init( JPanel jp )
	{
		jp.setLayout(new GridBagLayout());
		jp
				.setBorder(BorderFactory
						.createTitledBorder(
								new LineBorder(Color.GRAY, 1),
								""));
		
		GridBagConstraints filePanelParam = new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(0, 2, 0, 2), 0, 0);
		jp.add(getFileTypePanel(), filePanelParam);
	
		
		GridBagConstraints gridBagConstraintsFour = new GridBagConstraints(0, 1, 1, 1, 0.0,
				0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(10, 10, 10, 10), 0, 0);
		jp.add(new JSeparator(), gridBagConstraintsFour);

		GridBagConstraints gridBagConstraintsFive = new GridBagConstraints(0, 2, 1, 1, 0.0,
				0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(0, 5, 0, 10), 0, 0);
		jp.add(getFileSelectionPanel(), gridBagConstraintsFive);

	
	}

	/**
	 * Puts the path field at (0,0), the browse button at (1,0) and the overwrite checkbox, wrapped
	 * in a flow panel, at (0,1).
	 */
	private JPanel getFileSelectionPanel()
	{
		Insets insets = null;
		JPanel jp = new JPanel(new GridBagLayout());
		jp.setBorder(
				BorderFactory.createTitledBorder(
						new LineBorder(Color.GRAY, 1),
						CGHMessages.getMessage(31712)));

		pathTextField = new JTextField();
		// GridBagLayout falls back to minimum sizes when space is short, so setting the minimum as
		// well as the preferred size keeps the field at 300x22.
		Dimension dim = new Dimension(300, 22);
		pathTextField.setMinimumSize(dim);
		pathTextField.setPreferredSize(dim);
		GridBagConstraints gridBagConstraintsSix = new GridBagConstraints(0, 0, 1, 1, 0.0,
				0.0, GridBagConstraints.SOUTHEAST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 10, 0, 5), 0, 0);
		jp.add(pathTextField, gridBagConstraintsSix);

		browseButton = new JButton(CGHMessages.getMessage(5131));
		GridBagConstraints gridBagConstraintsSeven = new GridBagConstraints(1, 0, 1, 1, 0.0,
				0.0, GridBagConstraints.SOUTHEAST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 5, 0, 10), 0, 0);
		jp.add(browseButton, gridBagConstraintsSeven);

		JPanel overwritePanel = new JPanel();
		overwritePanel.setLayout(new FlowLayout());
		overwrite = new JCheckBox();
		overwrite.setText(CGHMessages
				.getMessage(31713));
		overwrite.setVisible(true);
		overwritePanel.add(overwrite);

		GridBagConstraints gridBagConstraintsEight = new GridBagConstraints(0, 1, 1, 1, 0.0,
				0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE,
				new Insets(5, 5, 0, 0), 0, 0);
		jp.add(overwritePanel, gridBagConstraintsEight);

		GridBagConstraints gridBagConstraintsNine = new GridBagConstraints(0, 2, 1, 1, 0.0,
				0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE,
				new Insets(5, 10, 0, 0), 0, 0);

		return jp;
	}

	/**
	 * Arranges the four checkboxes in a 2x2 grid. Both columns carry weightx 1.0, so they share
	 * extra width equally. Only row 0 has weighty, so it takes all extra height.
	 */
	private JPanel getFileTypePanel()
	{
		java.awt.Font font = new Font("Microsoft Sans Serif", Font.BOLD, 11);
		txtSummReport = new JCheckBox(reportTypeList[0]);
		txtSummReport.setFont(font);
		qcReport = new JCheckBox(reportTypeList[1]);
		qcReport.setFont(font);
		intervalReport = new JCheckBox(reportTypeList[2]);
		intervalReport.setFont(font);
		wigFile = new JCheckBox(reportTypeList[3]);
		wigFile.setFont(font);

		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints gridBagConstraintsFileTypeOne = new GridBagConstraints(0, 0, 1,
				1, 1.0, 1.0, GridBagConstraints.SOUTHEAST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0,
				0);
		panel.add(txtSummReport, gridBagConstraintsFileTypeOne);
		GridBagConstraints gridBagConstraintsFileTypeTwo = 
				new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0,
						GridBagConstraints.SOUTHEAST, GridBagConstraints.HORIZONTAL,
						new Insets(5, 10, 0, 0), 0,0);
		panel.add(qcReport, gridBagConstraintsFileTypeTwo);
		GridBagConstraints gridBagConstraintsFileTypeThree = new GridBagConstraints(0, 1, 1,
				1, 0.0, 0.0, GridBagConstraints.SOUTHEAST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0,
				0);
		panel.add(intervalReport, gridBagConstraintsFileTypeThree);
		GridBagConstraints gridBagConstraintsFileTypeFour = new GridBagConstraints(1, 1, 1,
				1, 0.0, 0.0, GridBagConstraints.SOUTHEAST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 0), 0,
				0);
		panel.add(wigFile, gridBagConstraintsFileTypeFour);

		return panel;
	}

	/**
	 * Each checkbox listener follows the same order: adjust counter, persist the flag as "true" or
	 * "false", mark dirty, notify the manager.
	 */
	@Override
	public void initListeners()
	{
		browseButton.addActionListener(new ActionListener()
		{
			public void actionPerformed( ActionEvent e )
			{
				popupFileChooser(pathTextField);
			}
		});

		// A JTextField fires this only on Enter. Typed text is not persisted here; the path is
		// saved later through validate or the browse dialog.
		pathTextField.addActionListener(new ActionListener()
		{
			public void actionPerformed( ActionEvent e )
			{
				dirty = true;
				if (mgr != null)
				{
					mgr.notifyParamterChange();
				}
			}
		});
		
		overwrite.addActionListener(new ActionListener()
		{
			public void actionPerformed( ActionEvent e )
			{
				CGHUtil
						.saveParameterInCurrentWorkflow(
								442,
										"OVER_WRITE_TE_REPORTS_FOLDER",
										"OVER_WRITE_TE_REPORTS_FOLDER",
										"boolean", Boolean
												.toString(overwrite.isSelected()));
				dirty = true;
				if (mgr != null)
				{
					mgr.notifyParamterChange();
				}
			}
		});
		
		txtSummReport.addActionListener(new ActionListener()
		{
           public void actionPerformed( ActionEvent e )
            {
        	  // With all four boxes checked, counter is 4 and unchecking QC makes it 3. Unchecking
        	  // all four gives 0, which validate rejects with message 31714.
        	  if(txtSummReport.isSelected())
        		  counter++;
        	  else
        		  counter--;
              CGHUtil
              .saveParameterInCurrentWorkflow(
                      2069,
                      "TEXT_SUMMARY_REPORT_FLAG",
                      "TEXT_SUMMARY_REPORT_FLAG",
                      "boolean", Boolean
                              .toString(txtSummReport.isSelected()));
              dirty = true;
              if (mgr != null)
              {
                  mgr.notifyParamterChange();
              }
            }         	
        });
		
		qcReport.addActionListener(new ActionListener()
		{
          public void actionPerformed( ActionEvent e )
          {
        	  if(qcReport.isSelected())
        		  counter++;
        	  else
        		  counter--;
              CGHUtil
              .saveParameterInCurrentWorkflow(
                      2070,
                      "SURESELECT_QC_REPORT_FLAG",
                      "SURESELECT_QC_REPORT_FLAG",
                      "boolean", Boolean
                              .toString(qcReport.isSelected()));
              dirty = true;
              if (mgr != null)
              {
                  mgr.notifyParamterChange();
              }
          }         	
       });
		
		intervalReport.addActionListener(new ActionListener()
		{
         public void actionPerformed( ActionEvent e )
          {
        	  if(intervalReport.isSelected())
        		  counter++;
        	  else
        		  counter--;
             CGHUtil
             .saveParameterInCurrentWorkflow(
                     2071,
                     "PROCESSED_INTERVAL_REPORT_FLAG",
                     "PROCESSED_INTERVAL_REPORT_FLAG",
                     "boolean", Boolean
                             .toString(intervalReport.isSelected()));
             dirty = true;
             if (mgr != null)
             {
                 mgr.notifyParamterChange();
             }
         }         	
      });
		
		wigFile.addActionListener(new ActionListener()
		{
        public void actionPerformed( ActionEvent e )
         {
       	  if(wigFile.isSelected())
       		  counter++;
       	  else
       		  counter--;
            CGHUtil
            .saveParameterInCurrentWorkflow(
                    2072,
                    "WIG_FILE",
                    "WIG_FILE",
                    "boolean", Boolean
                            .toString(wigFile.isSelected()));
            dirty = true;
            if (mgr != null)
            {
                mgr.notifyParamterChange();
            }
        }         	
     });
		
	}

	/**
	 * Opens at the stored folder path. A null path makes JFileChooser start in the user's default
	 * directory. Only one directory can be chosen. On approval the path is shown and saved whether
	 * or not validate passes; here validate's result only shows up through errorString and its own
	 * save on success. Returns true only when the user approves.
	 */
	private boolean popupFileChooser( JTextField tb )
	{
		String parentFolder = CGHUtil
				.getParameterValueofCurrentWorkflow("TE_REPORTS_FOLDER_PATH");
		JFileChooser fileChooser = new JFileChooser(parentFolder);
		fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		fileChooser.setMultiSelectionEnabled(false);
		fileChooser.setMultiSelectionEnabled(false);
		int result = fileChooser.showOpenDialog(CGHUIManager.frame);
		if (result == JFileChooser.APPROVE_OPTION)
		{
			File selectedFolderPath = fileChooser.getSelectedFile();
			String folderPathString = selectedFolderPath.getAbsolutePath();
			validate(folderPathString.trim());
			tb.setText(folderPathString);
			saveReportLocation(pathTextField.getText().trim());
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Compares the path with the value held in the parameter set at index 1 of the selected
	 * workflow's paramset ids, so that array needs at least two entries. It writes only when no
	 * value is stored or the value differs. Example: stored "/data/out" and the same path passed
	 * again means nothing is saved and dirty is untouched; passing "/data/new" saves it, sets
	 * dirty and notifies.
	 */
	protected void saveReportLocation( String path )
	{
		objLogger.debug("ReportParamPanel.saveReportLocation()" + path);
		// The field is updated before the comparison, so the display matches the path even when
		// nothing needs saving.
		pathTextField.setText(path);
		// Retrieving the TE_REPORTS_FOLDER_PATH

		int[] selectedID = ws.getSelectedWorkflow().getParamsetId();
		ParameterSet.Parameter param = ws.getWorkflows()
				.getParameterSet(selectedID[1]).getParameterList().get(
						"TE_REPORTS_FOLDER_PATH");
		String folderPath = null;
		if (null != param)
		{
			folderPath = (String) param.getValue();
		}

		if (null == folderPath || !path.equals(folderPath))
		{
			dirty = true;
			CGHUtil
					.saveParameterInCurrentWorkflow(
							2074,
							"TE_REPORTS_FOLDER_PATH",
							"TE_REPORTS_FOLDER_PATH",
							"String", path);
			if (mgr != null)
				mgr.notifyParamterChange();
			objLogger.debug("saved TE_REPORTS_FOLDER_PATH as " + path);
		}

	}

	/**
	 * For each flag, a null or empty stored value leaves the checkbox as it is. Any other value
	 * goes through Boolean.parseBoolean, so anything but "true" (any case) unchecks the box.
	 */
	@Override
	public void initParamValue()
	{
		if (null != CGHUtil
				.getParameterValueofCurrentWorkflow("TEXT_SUMMARY_REPORT_FLAG"))
		{
			if (CGHUtil
					.getParameterValueofCurrentWorkflow("TEXT_SUMMARY_REPORT_FLAG").length() > 0)
			{
				boolean b = Boolean
						.parseBoolean(CGHUtil
								.getParameterValueofCurrentWorkflow("TEXT_SUMMARY_REPORT_FLAG"));
				if (b)
				{
					txtSummReport.setSelected(true);
				}
				else
				{
					txtSummReport.setSelected(false);
				}

			}
		}
		if (null != CGHUtil
				.getParameterValueofCurrentWorkflow("SURESELECT_QC_REPORT_FLAG"))
		{
			if (CGHUtil
					.getParameterValueofCurrentWorkflow("SURESELECT_QC_REPORT_FLAG").length() > 0)
			{
				boolean b = Boolean
						.parseBoolean(CGHUtil
								.getParameterValueofCurrentWorkflow("SURESELECT_QC_REPORT_FLAG"));
				if (b)
				{
					qcReport.setSelected(true);
				}
				else
				{
					qcReport.setSelected(false);
				}

			}
		}
		if (null != CGHUtil
				.getParameterValueofCurrentWorkflow("PROCESSED_INTERVAL_REPORT_FLAG"))
		{
			if (CGHUtil
					.getParameterValueofCurrentWorkflow("PROCESSED_INTERVAL_REPORT_FLAG").length() > 0)
			{
				boolean b = Boolean
						.parseBoolean(CGHUtil
								.getParameterValueofCurrentWorkflow("PROCESSED_INTERVAL_REPORT_FLAG"));
				if (b)
				{
					intervalReport.setSelected(true);
				}
				else
				{
					intervalReport.setSelected(false);
				}

			}
		}
		if (null != CGHUtil
				.getParameterValueofCurrentWorkflow("WIG_FILE"))
		{
			if (CGHUtil
					.getParameterValueofCurrentWorkflow("WIG_FILE").length() > 0)
			{
				boolean b = Boolean
						.parseBoolean(CGHUtil
								.getParameterValueofCurrentWorkflow("WIG_FILE"));
				if (b)
				{
					wigFile.setSelected(true);
				}
				else
				{
					wigFile.setSelected(false);
				}

			}
		}
		if (null != CGHUtil
				.getParameterValueofCurrentWorkflow("OVER_WRITE_TE_REPORTS_FOLDER"))
		{
			if (CGHUtil
					.getParameterValueofCurrentWorkflow(
							"OVER_WRITE_TE_REPORTS_FOLDER")
					.length() > 0)
			{
				boolean b = Boolean
						.parseBoolean(CGHUtil
								.getParameterValueofCurrentWorkflow("OVER_WRITE_TE_REPORTS_FOLDER"));
				if (b)
				{
					overwrite.setSelected(true);
				}
				else
				{
					overwrite.setSelected(false);
				}
			}
		}

		// setSelected does not fire ActionListeners, so counter must be rebuilt here. Example:
		// text summary and WIG stored "true", the others "false", gives 1+0+0+1 = 2.
		counter = (txtSummReport.isSelected() ? 1 : 0) + (qcReport.isSelected() ? 1 : 0)
				+ (intervalReport.isSelected() ? 1 : 0) + (wigFile.isSelected() ? 1 : 0);

		// The field is replaced only when a value is stored; a stored empty string clears it.
		if (null != CGHUtil
				.getParameterValueofCurrentWorkflow("TE_REPORTS_FOLDER_PATH"))
		{

			pathTextField
					.setText(CGHUtil
							.getParameterValueofCurrentWorkflow("TE_REPORTS_FOLDER_PATH"));
			

		}
	}

	@Override
	public boolean isDirty()
	{

		return dirty;
	}

	@Override
	public void loadFromXML()
	{

	}

	/**
	 * Writes defaults into the workflow without touching the components: overwrite true, an empty
	 * folder path and all four report flags true. initParamValue shows them the next time
	 * getPanelParameter runs.
	 */
	@Override
	public void resetPanelParameter()
	{
		
		CGHUtil
		.saveParameterInCurrentWorkflow(
				2073,
						"OVER_WRITE_TE_REPORTS_FOLDER",
						"OVER_WRITE_TE_REPORTS_FOLDER",
						"boolean", Boolean
								.toString(true));
	CGHUtil
		.saveParameterInCurrentWorkflow(
				2074,
				"TE_REPORTS_FOLDER_PATH",
				"TE_REPORTS_FOLDER_PATH",
				"String", "");
	CGHUtil
	.saveParameterInCurrentWorkflow(
			2069,
            "TEXT_SUMMARY_REPORT_FLAG",
            "TEXT_SUMMARY_REPORT_FLAG",
            "boolean", Boolean
                    .toString(true));

CGHUtil
.saveParameterInCurrentWorkflow(
		2070,
        "SURESELECT_QC_REPORT_FLAG",
        "SURESELECT_QC_REPORT_FLAG",
        "boolean", Boolean
                .toString(true));

CGHUtil
.saveParameterInCurrentWorkflow(
		2071,
        "PROCESSED_INTERVAL_REPORT_FLAG",
        "PROCESSED_INTERVAL_REPORT_FLAG",
        "boolean", Boolean
                .toString(true));

CGHUtil
.saveParameterInCurrentWorkflow(
		2072,
        "WIG_FILE",
        "WIG_FILE",
        "boolean", Boolean
                .toString(true));

	}
	@Override
	public boolean saveToXML()
	{

		return false;
	}

	@Override
	public void setDirty( boolean dirty )
	{
		this.dirty = dirty;

	}

	@Override
	public void setManager( ParameterDialogManager mgr )
	{
		this.mgr = mgr;
	}

	/**
	 * A failed validate is fatal only when the panel is dirty. Otherwise the result depends only
	 * on whether a non-empty folder path is stored. Example: an untouched panel whose field fails
	 * validation, with "/x" stored, returns true.
	 */
	@Override
	public boolean validateParmeters()
	{

		if (!validate(pathTextField.getText().trim()))
		{
			if (isDirty())
				return false;
		}

		if (null != CGHUtil
				.getParameterValueofCurrentWorkflow("TE_REPORTS_FOLDER_PATH")
				&& CGHUtil
						.getParameterValueofCurrentWorkflow("TE_REPORTS_FOLDER_PATH").length() > 0)
		{
			return true;
		}
		return false;

	}

	/**
	 * Saves the folder path as a side effect when it succeeds, so calling either validateParmeters
	 * method can persist the path.
	 */
	private boolean validate( String path )
	{

		// An empty path fails without setting errorString.
		if (path.length() <= 0)
			return false;

		Object[] validateObject;
		// The returned array holds a Boolean success flag at index 0 and a failure message at
		// index 1; a null array counts as failure.
		validateObject = TEUtil.validateReportFolder(path, overwrite
				.isSelected());

		if (null != validateObject)
		{

			if ((null != validateObject[0])
					&& (((Boolean) validateObject[0]).booleanValue() == true))
			{

				// At least one report type must be chosen; a count of 0 fails even when the folder
				// is acceptable.
				if (counter > 0 && counter <= 4)
				{
					saveReportLocation(new File(path).getAbsolutePath());
					return true;

				}
				else
				{
					errorString = CGHMessages
							.getMessage(31714);
					return false;
				}

			}
			else
			{
				errorString = (String) validateObject[1];
				return false;
			}
		}
		return false;
	}

	/**
	 * Stricter than validateParmeters: any validate failure returns false, whether or not the
	 * panel is dirty. A stored non-empty path is still required afterwards.
	 */
	@Override
	public boolean validateParmetersOnRun()
	{

		if (!validate(pathTextField.getText().trim()))
		{
			return false;

		}

		if (null != CGHUtil
				.getParameterValueofCurrentWorkflow("TE_REPORTS_FOLDER_PATH")
				&& CGHUtil
						.getParameterValueofCurrentWorkflow("TE_REPORTS_FOLDER_PATH").length() > 0)
		{
			return true;
		}

		return false;
	}

}
