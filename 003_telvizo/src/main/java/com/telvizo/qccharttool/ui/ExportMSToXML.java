/*
 * File chooser dialog that writes the metric set selected in the "Metric Sets" navigator to an XML
 * file. getDailogTitle records the set's id and name, and getWorkSpaceKey stores that name under
 * the same key it returns. pressedOk then builds the target path and confirms any overwrite. It
 * gets the XML from MetricSetUtility and writes it through FileLogger. Only files are selectable,
 * one at a time.
 */
package com.telvizo.qccharttool.ui;

import com.telvizo.cgh.application.framework.CGHFileChooserDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.QCChartUtil;
import com.telvizo.qccharttool.metricsevaluation.FileLogger;

import java.awt.Cursor;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

import org.apache.log4j.Logger;

public class ExportMSToXML extends CGHFileChooserDialog {

	private static final Logger objLogger = Logger.getLogger(ExportMSToXML.class.getName());
	/**
	 * Stays empty, and the id stays null, until getDailogTitle has run.
	 */
	private String selectedMetricSetName = "";
	private Integer selectedMetricSetId =null;

	@Override
	protected int getWorkSpaceKey() {
		
		WorkSpace.getInstance().set(600030, selectedMetricSetName);
		return 600030;
	}

	@Override
	protected void pressedOk() {
		close();
		File files = getSelectedFile();
		if (files != null) {
			String fileName = files.getAbsolutePath();

			if (fileName == null) {
				return;
			}
			// The check is case-sensitive: "set1" becomes "set1.xml", while "set1.XML" gets a
			// second extension.
			if(!fileName.endsWith(".xml")){
				fileName = fileName + ".xml";
			}
			
			File file = new File(fileName);

			if (file.exists()) {
				int opt = JOptionPane.showConfirmDialog(CGHUIManager.frame,
						CGHMessages.getMessage(10029),"Confirm Overwrite", JOptionPane.YES_NO_OPTION);
				
				if (opt != JOptionPane.YES_OPTION) return;
			
				 // Opening a FileWriter on the existing path truncates it and throws if it cannot
				 // be opened for writing. An unwritable target therefore shows message 1006 and
				 // stops before any export. FileLogger.deleteFile then runs on the same path.
				 try{
					 BufferedWriter safFileWriter = new BufferedWriter(new FileWriter(fileName));
					 safFileWriter.close();
					 FileLogger.deleteFile(fileName);
				    					 
				 } catch (Exception e) {
					 JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(1006)); 
					 return;
				 }
			}
			
			getPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			try {
				MetricSetUtility utility = new MetricSetUtility();
				String xmlMS = utility.exportMetricSetToXML(selectedMetricSetId);
				FileLogger.writeToFile(fileName, xmlMS);
				JOptionPane.showMessageDialog(null, "Metric Set Exported Successfully. ");
			} catch (IOException e) {
				JOptionPane.showMessageDialog(null, "Metric Set Export Failed. ");
				objLogger.error("Error while exporting Metric Set.", e);
			} 

			getPane().setCursor(Cursor.getDefaultCursor());
		}

		// Runs when no file was chosen or after an export attempt. The early returns for a
		// declined overwrite or a failed truncation skip it.
		QCChartUtil.setMenubarButtonClick(false);
	}

	@Override
	protected void onClose() {

	}

	@Override
	protected FileFilter getFilter() {
		FileFilter fileFilter = new FileFilter() {

			@Override
			public boolean accept(File f) {

				String fileName = f.getName();
				fileName = fileName.toLowerCase();
				// Directories always pass so the user can browse. Other files pass only when their
				// lowercased name ends in "xml".
				if (!f.isDirectory() && !fileName.endsWith("xml")) {
					return false;
				}

				return true;

			}

			@Override
			public String getDescription() {
				return "Metric Set Files.";
			}
		};
		return fileFilter;
	}

	@Override
	protected int getSelectionMode() {
		return JFileChooser.FILES_ONLY;
	}

	@Override
	protected boolean getMultiSelectionEnabled() {
		return false;
	}

	@Override
	protected String getApproveButtonText() {
		return CGHMessages.getMessage("EXPORT");
	}

	@Override
	protected String getDailogTitle() {
		selectedMetricSetId = QCChartUtil.getCurrentSelectedNodeId("Metric Sets");
		selectedMetricSetName = QCChartUtil.getCurrentSelectedNodeName("Metric Sets");
		return CGHMessages.getMessage("Export Metric Set");
	}

}
