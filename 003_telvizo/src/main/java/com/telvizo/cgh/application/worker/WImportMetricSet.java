package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.qccharttool.metricsevaluation.MetricSetEntity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * Imports Metric sets from the xml
 */

public class WImportMetricSet extends Worker
	{
		private static Logger objLogger = Logger.getLogger(WImportMetricSet.class.getName());

		WorkSpace ws = WorkSpace.getInstance();
		boolean isMetricSetPresent = false;

		public boolean doJob()
			{
				objLogger.info(CGHUtil.getDebugMsg(1130, "doJob"));
			
				try{
					// get imported xml file from worksapce
					
					String fileName = (String) ws.get(CGHWorkspaceKeys.FILTER_IMPORT_PATH);
					
					// clean work space			
					
					ws.set(CGHWorkspaceKeys.IMPORT_METRIC_SET_ENTITY, null);
					// The import flag is reset first so a file without metric sets, or a non-RDBMS
					// store, does not keep an earlier true value.
					CGHUtil.setIsMetricSetImport(isMetricSetPresent);
					// Without an RDBMS store nothing is read and the workspace entry stays null.
					if (CGHUtil.isRDBMS())
						{
						
						// read metric set xml from the given file
						BufferedReader reader;
						reader = new BufferedReader(new FileReader(new File(fileName)));
						String currentLine = reader.readLine();
						while (currentLine != null)
							{
								// Lines are skipped until the first line that, trimmed, is the
								// opening MetricSets tag; only that first block is read.
								if (!currentLine.trim().equalsIgnoreCase("<MetricSets>"))
									{
										currentLine = reader.readLine();
										continue;
									}
								
								else
									{
										// put Metric Sets in a data structure to manipulate further
										
									currentLine = null;
									ArrayList<MetricSetEntity> metricSetEntityList = new ArrayList<MetricSetEntity>();
									currentLine = reader.readLine();
									 // Each entry starts at the current line and gathers lines
									 // until one trims to the closing MetricSetFile tag; that text
									 // is parsed into one entity.
									 do
										{
											String metricSetFilterTag= currentLine;
											currentLine = reader.readLine();
											if (currentLine != null)
												while (currentLine != null && !currentLine.trim().equalsIgnoreCase("</MetricSetFile>"))
													{
														metricSetFilterTag = metricSetFilterTag.concat(currentLine);
														currentLine = reader.readLine();
													}
											// A file ending before the closing MetricSetFile tag
											// drops the unfinished entry instead of parsing
											// partial XML.
											if (currentLine != null)
												{
													metricSetFilterTag = metricSetFilterTag.concat(currentLine);
													MetricSetEntity msentity = new MetricSetEntity();
													msentity.loadMetricSetFromXML(metricSetFilterTag);
													metricSetEntityList.add(msentity);
													currentLine = reader.readLine();
												}
										}
									while (currentLine != null  && !currentLine.trim().equalsIgnoreCase("</MetricSets>"));
									 // The flag is set even when the block held no complete
									 // entries, so an empty list is still stored.
									 isMetricSetPresent=true;
									 ws.set(CGHWorkspaceKeys.IMPORT_METRIC_SET_ENTITY, metricSetEntityList);
									 break;
									}

							}
						CGHUtil.setIsMetricSetImport(isMetricSetPresent);
						reader.close();
					}
					}catch (FileNotFoundException e) {
						objLogger.error(e);
						return false;
					} catch (IOException e) {
						objLogger.error(e);
						return false;
					}
					
				objLogger.info(CGHUtil.getDebugMsg(1131, "doJob"));
				
				return true;
			}

	}
