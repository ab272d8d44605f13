/*
 * Runs an external plugin program from the plugins directory and streams the selected arrays' log
 * ratios for the selected chromosome to its standard input as a tab-separated table. It then reads
 * the program's tab-separated output and plots it in a ChartDialog. The command line is built from
 * the plugin type, four fixed arguments and the options chosen in a dialog described by an
 * optional ".params" file. A background thread writes the input while the calling thread reads the
 * output, so neither side blocks the other when a pipe buffer fills. doJob returns true on success
 * or user cancellation, and false with errorCode set on failed preconditions or a launch failure.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.TableDataCache;
import com.telvizo.cgh.ui.components.dialogs.ChartDialog;
import com.telvizo.cgh.ui.components.dialogs.PlugInOptionDlg;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.Util;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.StringTokenizer;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class WPlugin extends Worker
{
	private String errorMessage = "";

	private static Logger objLogger = Logger.getLogger(WPlugin.class.getName());

	public boolean doJob()
	{
		objLogger.debug(CGHUtil.getDebugMsg(1130, "doJob"));
		boolean bRet = false;

		WorkSpace workSpace = WorkSpace.getInstance();

		if (workSpace != null)
		{
			try
			{
				Experiment e = workSpace.getExperiments()
						.getSelectedExperiment();
				// No selected experiment yields error 10069; no selected arrays yields 6015.
				if (e == null)
				{
					errorCode = 10069;
					return false;
				}

				MicroArrayInfo[] microArrays = e.getSelectedArrays();

				if (microArrays == null || microArrays.length == 0)
				{
					errorCode = 6015;
					return false;
				}

				// plugin name
				String pluginName = (String) workSpace
						.get(CGHWorkspaceKeys.PLUGIN_NAME);

				// selected chromosome
				String chr = (String) workSpace
						.get(CGHWorkspaceKeys.SELECTED_CHROMOSOME);
				String experimentName = null;

				String experiment = (String) workSpace
						.get(CGHWorkspaceKeys.DESIGN_PANE);

				// With no design pane value and no designs in the experiment, an empty result
				// table is stored and the job counts as successful.
				if (experiment == null)
				{
					String[] designIds = workSpace.getExperiments()
							.getSelectedExperiment().getDesignIds();

					if (designIds == null || designIds.length == 0)
					{
						String message = "No array added to experiment.";
						objLogger.debug(CGHUtil
								.getDebugMsg(1010, message));
						workSpace.set(CGHWorkspaceKeys.HORIZONTAL_TABLE_CACHE,
								new TableDataCache("Worker Result",
										new String[0][0], 0, 0, 0, 0,
										new String[0], new String[0]));
						return true;
					}

					String designId = designIds[0];
				}

				double stddev = 0;
				double mean = 0;
				// ABERRATION_THRESHOLD must hold a Double; a missing value throws
				// NullPointerException, which the outer catch turns into an error dialog.
				double zlevel = ((Double) workSpace
						.get(CGHWorkspaceKeys.ABERRATION_THRESHOLD)).doubleValue();
				
				String strWinSize = (String)workSpace.get(CGHWorkspaceKeys.MOV_AVG_WINDOWSIZE);
				double winSize = CGHUtil.parseWindowSize(strWinSize);
				// The unit suffix depends on the parsed size: below 400 gives "points", otherwise
				// "bases", for example "50" becomes "50points".
				strWinSize += winSize < 400?"points":"bases";
				
				ArrayList l = new ArrayList(); // command line items
				String actualFilePath = "plugins/" + pluginName;

				// plugin type
				String pluginType = (String) workSpace
						.get(CGHWorkspaceKeys.PLUGIN_TYPE);
				// Perl plugins are prefixed with "perl" and get ".pl", exe plugins get ".exe",
				// class plugins are prefixed with "java" and keep the bare path, and "unknown" or
				// other types run the bare path directly.
				if (pluginType.equals("pl"))
				{ // plugin is a Perl
					// application
					l.add("perl");
					actualFilePath += ".pl";
				}
				else if (pluginType.equals("exe"))
				{
					actualFilePath += ".exe";
				}
				else if (pluginType.equals("class"))
				{
					l.add("java");
				}
				else if (pluginType.equals("unknown"))
				{
				}
				l.add(actualFilePath);

				// With stddev and mean both 0, the plugin receives -stddev=0.0, -mean=0.0 and
				// -zlevel=0.0 whatever the threshold.
				l.add("-stddev=" + stddev);
				l.add("-mean=" + mean);
				l.add("-zlevel=" + (stddev * zlevel));
				l.add("-winsize=" + strWinSize);

				String[] pluginParam = new String[0];
				String configFilePath = "plugins/" + pluginName + ".params";
				// The selected chromosome index is 1-based: it is used as chrNames[chrIndex - 1],
				// so index 1 selects the first chromosome.
				int chrIndex = WorkSpace.getInstance().getSelectedChrIndex();

				String buidName = WorkSpace.getInstance().getBuidName();

				if (buidName == null)
				{
					errorCode = 5164;
					objLogger.fatal(CGHUtil.getDebugMsg(1010,
							"BuildName is null."));
					return false;
				}

				String[] chrNames = null;
				try
				{
					// A CGHException is only printed; the null check below then reports it as
					// error 5164.
					chrNames = GenomeBuild.getAllChromosomes(buidName);
				}
				catch (CGHException e1)
				{
					e1.printStackTrace();
				}
				if (chrNames == null || chrNames.length < 1)
				{
					errorCode = 5164;
					objLogger.fatal(CGHUtil.getDebugMsg(1010,
							"ChrName is null."));
					return false;
				}

				GenomeBuild gb = GenomeBuild
						.getGenomeBuild(buidName, chrNames[chrIndex - 1]);
				double minChr = 0;
				double maxChr = 0;

				// Without a genome build entry, both chromosome bounds passed to the options
				// dialog stay 0.
				if (gb != null)
				{
					minChr = gb.getMinChr();
					maxChr = gb.getMaxChr();
				}

				// The options dialog is built only when a ".params" file exists. It is shown only
				// when not hidden and at least one parameter is visible, but its options are read
				// either way. A null result means cancel and returns true before any process
				// starts.
				if (new File(configFilePath).exists())
				{
					PlugInOptionDlg pd = new PlugInOptionDlg(pluginName,
							configFilePath, chr, minChr, maxChr);

					// center on the main frame
					pd.setLocationRelativeTo(CGHUIManager.frame);

					if (pd.isHidden() || !pd.isAnyParamVisible)
					{
					}
					else
					{
						pd.show();
					}

					pluginParam = pd.getOptions();

					// user has cancelled the dialog if this is null
					if (pluginParam == null)
					{
						return true;
					}
				}

				for (int i = 0; i < pluginParam.length; i++)
					l.add(pluginParam[i]);

				// the command line is prepared; run it
				Process process = null;
				try
				{
					// A launch failure whose message names the perl program maps to 5163; every
					// other IOException maps to 5164.
					process = Runtime.getRuntime()
							.exec((String[]) l.toArray(new String[0]));
				}
				catch (IOException ie)
				{
					if(ie.getMessage().toLowerCase().contains("cannot run program \"perl\""))
					errorCode = 5163;
					else
					errorCode = 5164;
					return false;
				}

				final InputStream inputStream = process.getInputStream();
				final OutputStream os = process.getOutputStream();

				final BufferedReader reader = new BufferedReader(
						new InputStreamReader(inputStream));
				final BufferedWriter bw = new BufferedWriter(
						new OutputStreamWriter(os));

				String designId = "";
				String[] dIds = workSpace.getExperiments()
						.getSelectedExperiment()
						.getDesignsForSelectedArrays();

				// Duplicate design ids among the selected arrays collapse in the set. With more
				// than one distinct design, the user picks one, and cancelling returns true.
				Set designNames = new HashSet();

				for (int i = 0; i < dIds.length; i++)
					designNames.add(dIds[i]);
				// let the user pick a design when the selected arrays use
				// more than one
				Object[] dNames = designNames.toArray();

				if (designNames.size() > 1)
				{
					Object DatasetBox;
					JOptionPane jop = new JOptionPane();
					DatasetBox = jop.showInputDialog(CGHUIManager.frame,
							CGHMessages.getMessage(7000),
							CGHMessages.getMessage(7001),
							JOptionPane.WARNING_MESSAGE, null, dNames,
							dIds[0]);
					if (DatasetBox == null)
						return true;
					designId = DatasetBox.toString();
				}
				else
				{
					designId = dIds[0];
					if (designId == null)
						return true;
				}

				
				// A final copy is needed because the anonymous writer thread captures it.
				final String selectedValue = designId;

				// feed the plugin's input from a separate thread
				new Thread(new Runnable()
				{
					public void run()
					{
						try
						{
							final String selectedChromosome = (String) workSpace
									.get(CGHWorkspaceKeys.SELECTED_CHROMOSOME);

							String designId = selectedValue;
							MicroArrayInfo[] microArrays = workSpace
									.getExperiments()
									.getSelectedExperiment()
									.getSelectedArraysForDesign(designId);

							// One log-ratio row per selected array of the chosen design,
							// restricted to the selected chromosome.
							float[][] allaLRs = new float[microArrays.length][];
							for (int i = 0; i < allaLRs.length; i++)
								allaLRs[i] = microArrays[i].getArray()
										.getLogRatios(selectedChromosome);
							
							Design des = (workSpace.getDesigns().getDesignById(designId));
							ArrayList fno = des.getData("FeatureNum", selectedChromosome);
							if (fno.size() <= 0)
							{
								objLogger.warn("No feature number data for plugin.");
							}
							ArrayList startL = des.getData("Start", selectedChromosome);
							ArrayList stopL = des.getData("Stop", selectedChromosome);
							String line = null;

							// Write the report header.
							line = "FeatureNum\tChr\tStart\tStop";

							for (int i = 0; i < microArrays.length; i++)
								line += "\t" + microArrays[i].getName();

							//
							// Ok, now write the data.
							//

							line += "\n";
							bw.write(line);
							bw.flush();
							int iReport = 0;

							int fLen = 0;
							// The row count is the smaller of the feature-number count and the
							// first array's length, or that length when no feature numbers exist.
							// Example: 500 feature numbers and 480 ratios give 480 rows.
							if (fno.size() > 0)
								fLen = fno.size() < allaLRs[ 0 ].length ? fno.size()
										: allaLRs[ 0 ].length;
							else
								fLen = allaLRs[ 0 ].length;

							for (int j = 0; j < fLen; j++)
							{
								if (fno.size() > 0)
									line = fno.get( j ) + "\t";
								else
									line = "-1" + "\t";
								line += selectedChromosome + "\t";
								line += startL.get(j) + "\t";
								line += stopL.get(j);
								boolean add = true;

								// A row is dropped when any array has NaN at that position. Each
								// value is converted to log10 according to SOURCE_DATATYPE before
								// writing.
								for (int i = 0; i < allaLRs.length; i++)
								{
									if (Double.isNaN(allaLRs[ i ][ j ]))
										add = false;

									if (allaLRs[ i ].length > j)
										line += "\t" + logifyValue(allaLRs[ i ][ j ], (Util.DATATYPE) workSpace.get(CGHWorkspaceKeys.SOURCE_DATATYPE));
								}

								if (add)
								{
									bw.write(line + "\n");
									bw.flush();
								}
							}

							// Closing the writer ends the plugin's standard input, which signals
							// the end of the data; the finally block repeats the close on every
							// path.
							bw.close();
							os.close();
						}
						catch (Exception e)
						{
							objLogger.error(e);
							e.printStackTrace();
						}
						finally
						{
							try
							{
								bw.close();
								os.close();
							}
							catch (IOException ioe)
							{
								objLogger.error(ioe);
							}
						}
					}
				}).start();

				// The dialog is sized 600x400, clamped to the screen size and centred on the
				// screen.
				ChartDialog cd = new ChartDialog(pluginName, chr);
				cd.setSize(600, 400);
				Dimension screensize = Toolkit.getDefaultToolkit()
						.getScreenSize();
				Dimension frameSize = cd.getSize();
				if (frameSize.height > screensize.height)
					frameSize.height = screensize.height;
				if (frameSize.width > screensize.width)
					frameSize.width = screensize.width;

				cd.setLocation((screensize.width - frameSize.width) / 2,
						(screensize.height - frameSize.height) / 2);
				cd.setTitle(pluginName+" Plot for Chromosome "+chr);


				String line;

				ArrayList cell = new ArrayList();
				String[] empty = new String[0];


				// The first output line is a header: its tokens from the fifth on become the
				// scatter series names, one series per column.
				if ((line = reader.readLine()) != null)
				{

					StringTokenizer st = new StringTokenizer(line, "\t");
					int ctr = 0;
					while (st.hasMoreTokens())
					{
						String p = st.nextToken();
						if (ctr >= 4) // ignore the first 4 columns: FeatureNum, Chr, Start, Stop
							cell.add(p);
						ctr++;
					}

				}
				// Creates and sets scatter series
				cd.createScatterSeries((String[])cell.toArray(empty));

				int numberCalls = 0;
				// chart contents

				while ((line = reader.readLine()) != null)
				{
					numberCalls++;

					StringTokenizer tokenizer = new StringTokenizer(line,"\t");
					try
					{
						// skip the FeatureNum and Chr columns
						tokenizer.nextToken();
						tokenizer.nextToken();
						String start = tokenizer.nextToken();
						String stop = tokenizer.nextToken();
	
						double startD = Double.parseDouble(start);
						double stopD = Double.parseDouble(stop);
						
						double posD = (startD + stopD) / 2;
						
						int index = 0;
						
						while (tokenizer.hasMoreTokens()) {
							cd.plot(posD, Double.parseDouble(tokenizer.nextToken()), index);
							index++;
						} 
					}
					catch (NumberFormatException nfe)
					{
						// A parse failure abandons the rest of that row, but the row still counts
						// toward numberCalls.
						nfe.printStackTrace();
					}
					catch (Exception ex)
					{
						objLogger.fatal(ex + line);
						ex.printStackTrace();
					}
				}

				// With no more than one data row, no chart is shown, yet the job still reports
				// success.
				if (numberCalls <= 1)
				{
					return true;
				}
				cd.makePlot();

				cd.show();
				return true;
			}
			catch (Exception e)
			{
				// Any other failure is shown to the user in an error dialog, and bRet, still
				// false, is returned.
				if(e.getMessage() != null && e.getMessage().startsWith("CreateProcess: perl"))
					JOptionPane.showMessageDialog(CGHUIManager.frame,
							CGHMessages.getMessage(5163), CGHMessages.getMessage(5164),
							JOptionPane.ERROR_MESSAGE);
				else
					JOptionPane.showMessageDialog(CGHUIManager.frame,
							e.getMessage(), CGHMessages.getMessage(5164),
							JOptionPane.ERROR_MESSAGE);
			}
		}
		objLogger.debug(CGHUtil.getDebugMsg(1131, "doJob"));
		return bRet;
	}

	/**
	 * Writes fixed defaults for the plugin name and selected chromosome into the workspace.
	 */
	private void init()
	{
		WorkSpace workSpace = WorkSpace.getInstance();
		workSpace.set(CGHWorkspaceKeys.PLUGIN_NAME, "plugins/StepGram");
		workSpace.set(CGHWorkspaceKeys.SELECTED_CHROMOSOME, "chr5");
	}

	/**
	 * Converts a value to log10. A ratio becomes log10(x). A log2 ratio is scaled by log10(2), so
	 * 1.0 becomes about 0.301. A natural-log ratio is divided by ln 10, since Math.log(Math.E) is
	 * 1, so 2.303 becomes about 1.0. Any other data type is returned unchanged, and ratios of 0 or
	 * below yield -Infinity or NaN.
	 */
	double logifyValue(final double oldrlr, final Util.DATATYPE oldDataType)
	{
		double newrlr = oldrlr;
		if (oldDataType == Util.DATATYPE.ratio)
		{
			newrlr = Math.log(oldrlr) / Math.log(10); // convert to log10
		}
		else if (oldDataType == Util.DATATYPE.log2ratio)
		{
			newrlr = (oldrlr * Math.log(2)) / Math.log(10); // convert to
															// log10
		}
		else if (oldDataType == Util.DATATYPE.logeratio)
		{
			newrlr = (oldrlr * Math.log(Math.E)) / Math.log(10); // convert
																	// to
																	// log10
		}

		return newrlr;
	}
}
