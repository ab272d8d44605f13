/*
 * File chooser dialog that imports a metric set from an XML file into the data store. pressedOk
 * reads the file and loads it into a MetricSetEntity. The set gets a new name when its name is
 * already taken. Each metric whose name exists with a different expression is renamed too. The
 * entity is then stored and the navigator is refreshed with UPDATE_NAVIGATOR.
 */
package com.telvizo.qccharttool.ui;

import com.telvizo.cgh.application.framework.CGHFileChooserDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.QCChartUtil;
import com.telvizo.qccharttool.metricsevaluation.FileLogger;
import com.telvizo.qccharttool.metricsevaluation.MetricEntity;
import com.telvizo.qccharttool.metricsevaluation.MetricSetEntity;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Properties;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

import org.apache.log4j.Logger;

public class ImportMSFromXMLDialog extends CGHFileChooserDialog{

	private static final Logger objLogger = Logger.getLogger(ImportMSFromXMLDialog.class.getName());
 
	@Override
	protected int getWorkSpaceKey() {
		return 3102;
	}

	@Override
	protected void pressedOk() {

		close();
		File file = getSelectedFile();
		String fileName = null;
		if (file != null) {
			// A missing file shows message 10005 with its path. fileName then stays null, so the
			// check below returns, which also skips the menubar reset at the end.
			if (file.exists()) {
				fileName = file.getAbsolutePath();
			} else {
				String[] s = { file.getAbsolutePath() };
				JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages
						.getPattern(10005, s));

			}
			
			if (fileName == null) {
				return;
			}

			try {

				String fileContents = FileLogger.readFile(fileName);
				MetricSetEntity msentity = new MetricSetEntity();

				msentity.loadMetricSetFromXML(fileContents);
				
				// A null group name after loading is treated as an invalid file, and nothing is
				// stored.
				if(msentity.getGroupName()==null){
					JOptionPane.showMessageDialog(null, "Invalid Metric Set file.");
					return;
				}

				MetricSetUtility utility = new MetricSetUtility();
				Properties listOfMetricSetNames = utility.getListOfMetricSetNames();
				
				// The keys of listOfMetricSetNames are set names. On a clash,
				// Chartutility.getNewName derives a replacement from the existing names.
				boolean metricsSetMetricUsed = listOfMetricSetNames.containsKey(msentity.getGroupName());
								
				if(metricsSetMetricUsed){
					String newName = Chartutility.getNewName(msentity.getGroupName(), listOfMetricSetNames); 
					msentity.setGroupName(newName);
				}								
				
				LinkedHashMap listOfMetrics = null;
				// If the metrics map cannot be read, the trace is printed and listOfMetrics stays
				// null. The per-metric renaming is then skipped, but the set is still stored.
				try {
					 listOfMetrics = msentity.getMetricsMap();
				} catch (CGHException e) {
					e.printStackTrace();
				}
				
				if(listOfMetrics!=null){
					
					Properties listOfAllMetrics = utility.getListOfAllMetrics();
				
					Collection values = listOfMetrics.values();
					Iterator itr = values.iterator();
					while (itr.hasNext()) {
						MetricEntity metricEntity = (MetricEntity) itr.next();					
						String metricName = metricEntity.getMetricName();						
						
						// listOfAllMetrics maps a metric name to its id as a string, parsed below
						// to fetch the stored metric. A metric with the same name and the same
						// expression keeps its name. For example, an imported "Yield" whose
						// expression differs from the stored "Yield" gets a new name.
						boolean contains = listOfAllMetrics.containsKey(metricName);
						if(contains){							
							MetricEntity storedMetric = utility.getMetricEntity(Integer.parseInt((String)listOfAllMetrics.get(metricName)));
							if(!metricEntity.getExpression().equals(storedMetric.getExpression())){
								String newName = Chartutility.getNewName(metricName, listOfAllMetrics);
								metricEntity.setMetricName(newName);
							}
						}
					}
				}		
				
				utility.storeMetricSetToDataStore(msentity);
				JOptionPane.showMessageDialog(null, "Metric Set Imported Successfully. ");
				callCommand(new String[]{"UPDATE_NAVIGATOR"}); 
				
			} catch (IOException e) {
				JOptionPane.showMessageDialog(null, "Metric Set Import Failed. ");
				objLogger.error("Metric Set Import Failed.",e);
			} catch (CGHException e) {
				JOptionPane.showMessageDialog(null, "Metric Set Import Failed. ");
				objLogger.error("Metric Set Import Failed.", e);
				e.printStackTrace();
			}

		}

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
				// Directories pass. Other files pass only when their lowercased name ends in
				// "xml".
				if (!f.isDirectory()
						&& !f.getName().toLowerCase().endsWith("xml") && !f.getName().toLowerCase().endsWith(".XML")) {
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
	
		 return CGHMessages.getMessage(5177);
	}

	@Override
	protected String getDailogTitle() {
		
		return CGHMessages.getMessage("Import Metric Set");
	}

}
