package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.qccharttool.ui.MetricSetUtility;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * Exports the metric set if metric set was used in any metric set filters and stores in
 * CGH report file
 */

public class WExportMetricSetWithMeticSetFilter extends Worker
	{
		private static Logger objLogger = Logger.getLogger(WExportMetricSetWithMeticSetFilter.class.getName());
		WorkSpace ws = WorkSpace.getInstance();

		/**
		 * Always returns true; file and lookup errors are only logged at debug level.
		 */
		public boolean doJob()
			{
				objLogger.debug(CGHUtil.getDebugMsg(1130, "doJob"));

				// get file path
				String filename = (String) ws.get(CGHWorkspaceKeys.FILTER_EXPORT_PATH);
				try
					{
						File file = new File(filename);
						File tempFile = new File(file.getParentFile().getAbsolutePath() + "/temp.xml");
						boolean isMetricSetExport = false;
						if (file.exists())
							{
								// An empty set leaves isMetricSetExport false, so the report file
								// is left untouched and no temporary file is created.
								Set exportMetricSet = (HashSet) ws.get(CGHWorkspaceKeys.EXPORT_METRIC_SET_NAME);

								// Export Metric Set only if it's used in any metric set filters
								if (exportMetricSet.size() != 0)
									{
										String metricSetXml = "";
										// get the metric set's for specified metric
										MetricSetUtility utility = new MetricSetUtility();
										Properties msname = utility.getListOfMetricSetNames();
										isMetricSetExport = true;
										Iterator iterator = exportMetricSet.iterator();
										while (iterator.hasNext())
											{
												String metricSetName = (String) iterator.next();
											
												// append each Metric Set xml
												metricSetXml = metricSetXml
														.concat(utility.exportMetricSetToXML(Integer.parseInt(msname.getProperty(metricSetName))));
											}
										
										BufferedReader bufferReader = new BufferedReader(new FileReader(file));

										BufferedWriter bufferWriter = new BufferedWriter(new FileWriter(tempFile));

										String line = bufferReader.readLine();
										while (line != null)
											{
												// The block is written only when a line equals the
												// closing tag exactly; if that tag is indented or
												// shares a line, no metric sets are written but the
												// file is still replaced.
												if (line.equals("</CGH>"))
													{
														// Include metric set xml before </CGH> else XML will
														// become in valid

														bufferWriter.write("\t<MetricSets>\n");
														// Indentation is deepened so the exported XML nests
														// two levels under the MetricSets element inside the
														// CGH root.
														metricSetXml = metricSetXml.replace("\n\t", "\n\t\t\t");
														metricSetXml = metricSetXml.replace("\n<", "\n\t\t<");
														bufferWriter.write("\t\t" + metricSetXml + "\n");
														bufferWriter.write("\t</MetricSets>\n");
													}
												bufferWriter.write(line + "\n");
												bufferWriter.flush();
												line = bufferReader.readLine();

											}

										bufferReader.close();
										bufferWriter.close();
									}
								if (isMetricSetExport)
									{
										
										// The original is deleted before the rename because
										// renameTo onto an existing file can fail on some
										// platforms; if the rename then fails, the temporary file's
										// contents are copied into the report file.
										boolean flag = file.delete();
										if (flag == true)
											objLogger.debug("File deleted successfully");
										else
											objLogger.debug("File not deleted");
										boolean renamed = tempFile.renameTo(file);
										
										if (renamed)
											objLogger.debug("File renamed successfully");
										else
											{
												objLogger.debug("File not renamed");
												CGHUtil.copyFile(tempFile, file);
												tempFile.delete();
											}
									}
							}
					}
				catch (FileNotFoundException e)
					{
						objLogger.debug(e);	
					}
				catch (IOException e)
					{
						objLogger.debug(e);
					}
				catch (CGHException e)
					{
						objLogger.debug(e);
					}
				objLogger.debug(CGHUtil.getDebugMsg(1131, "doJob"));
				return true;
			}
	}
