/*
 * Writes a tab-separated interval summary, one .xls file per selected SNP array, listing CGH
 * aberrant intervals and SNP LOH intervals chromosome by chromosome. doJob reads the output path
 * and the valid selected arrays from the shared WorkSpace and hands them to export. For each
 * array, export opens a file through createFileWithHeaders and writeHeaderInfo, which write a
 * settings block and the column names from getValidHeaderNames. It then merges each chromosome's
 * intervals, sorts them by start and writes one row per interval, using getNumberOfNonNanProbe
 * with the per-chromosome map cache for probe counts. designHeadersNames must be filled before a
 * file is opened, and currentFileName, set when a file opens, is read afterwards to register the
 * report and publish its location.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.algorithm.AberrationResult;
import com.telvizo.cgh.algorithm.AberrationResults;
import com.telvizo.cgh.algorithm.SNPResult;
import com.telvizo.cgh.application.framework.Report;
import com.telvizo.cgh.application.framework.ReportManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.CombinedMicroArrayWrapper;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.entity.IMicroArray;
import com.telvizo.cgh.dal.entity.IMicroArrayWrapper;
import com.telvizo.cgh.dal.entity.MicroArrayBase;
import com.telvizo.cgh.dal.entity.SNPMicroArray;
import com.telvizo.cgh.dal.entity.Track;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.ReportHeader;
import com.telvizo.labs.cgh.Interval;
import com.telvizo.labs.cgh.analysis.AberrantInterval;
import com.telvizo.labs.cgh.analysis.AnalysisException;
import com.telvizo.snp.misc.SNPConfig;
import com.telvizo.snp.misc.SNPUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

/**
 * A Worker job that signals failure by returning false, mostly after assigning errorCode, and that
 * reports its outcome through WorkSpace keys and progress messages.
 */
public class WSNPIntervalSummaryReport extends Worker 
{
	private static Logger			objLogger					= Logger.getLogger(WSNPIntervalSummaryReport.class.getName());
	
	private WorkSpace               ws							= WorkSpace.getInstance();

	/**
	 * Column names for the current report; filled once per export and written as the header row,
	 * in the same order as the fields of each data row.
	 */
	private  String[]				designHeadersNames			= null;
	
	/**
	 * Upper bound on gene symbols gathered from visible tracks for the gene column; the default is
	 * 3 when the property is absent.
	 */
	private int noOfGenesToDisplay = CGHUtil.getProperty("NO_OF_GENES_FOR_REPORT",3);
	
	/**
	 * Reset from the caller's output path on every createFileWithHeaders call, so each array's
	 * file name is derived from the same base path.
	 */
	private String                  reportPath                  = null;

	/**
	 * When false, the ArrayName column is left out of both the header and every row.
	 */
	boolean showArrayname = SNPConfig.getProperty("SHOW_ARRAYNAME_IN_REPORT",true);
	
	/**
	 * Cache of float[] log ratios keyed by chromosome name plus array id, so intervals on the same
	 * chromosome share one data load; recreated per array and cleared after each chromosome.
	 */
	private LinkedHashMap<String, Object> map = null;
	
	
	/**
	 * Path of the file most recently opened by writeHeaderInfo; read after the loop in export, so
	 * it names the last array's file.
	 */
	private String currentFileName;
	
	private boolean         isAberrationSummerySuccess      			= true;
	
	/**
	 * Tags an interval with its source, "CGH" or "SNP", so both kinds can be merged into one list,
	 * sorted together and formatted differently.
	 */
	class CustomInterval implements Comparable<CustomInterval>
	{
		public Interval data = null;
		public String type  = "";
		
		@Override
		public int compareTo(CustomInterval obj)
		{
			// Orders by begPos ascending; e.g. starts 1000 and 2500 give a negative result. Equal
			// starts compare as 0, and since Collections.sort is stable, CGH intervals then stay
			// ahead of SNP intervals added after them.
			return Integer.valueOf(data.begPos).compareTo(obj.data.begPos);
		}
	}
	
	
	/**
	 * Returns true both after a successful export and, in workflow mode, when no valid arrays are
	 * selected; other cases return false, with errorCode set for the missing path, missing arrays
	 * and unopenable file.
	 */
	public boolean doJob()
	{
		objLogger.debug(CGHUtil.getDebugMsg(1130, "doProcess("));
		
		// LOH-only report flag
		Object lohptr = ws.get(31768);
		
		// The flag is parsed from its string form, so a Boolean true or the text "true" both
		// select the LOH-only wording.
		if(lohptr != null && Boolean.parseBoolean(lohptr.toString()))
		{
			CGHUtil.setProgressMessage("Generating LOH report",2);
		}
		else
		{
			CGHUtil.setProgressMessage("Generating aberration & LOH report",2);
		}

		String fileName =  (String)ws.get(30596);
		
		// An empty or blank output path stops the job before any array is looked up.
		if(fileName == null || fileName.trim().length() ==0)
		{
			errorCode = 1012;
			return false;
		}
		
		ArrayList<IMicroArray> selectedArraysList = SNPUtil.getValidSelectedSNPArrays(ws.getSelectedExperiment().getSelectedSNPArrays());
		
		try 
		{
			if(selectedArraysList == null || selectedArraysList.size() ==0)
			{
				// In workflow mode an empty selection is reported as a progress message rather
				// than failing the run.
				if(CGHUtil.isWorkflowMode())
				{
					String nofound = CGHMessages.getMessage(31694);
					String msg = CGHMessages.getPattern(31695,new Object[]{nofound});
					CGHUtil.setProgressMessage(msg);
					return true;
				}
				else
				{
					errorCode = 31667;
					return false;
				}
			}
			else
			{
				// Files are written and closed inside export; any IOException it throws ends up in
				// the handlers below.
				export(selectedArraysList,fileName);
			}
			
			ws.set(5001,true);
			
		} 
		catch (FileNotFoundException fe) 
		{
			// FileNotFoundException is caught ahead of IOException because it is a subclass;
			// reversing the order would never reach this handler.
			objLogger.error(new CGHException(1001,fe).toString());
			
			errorCode = 11003;
			
			ws.set(5001,false);
			
			return false;
		}
		catch (IOException ioException)
		{
			// Other I/O failures are logged and clear the success key, but leave errorCode as it
			// was.
			objLogger.fatal(new CGHException(1001,ioException).toString());
			
			ws.set(5001,false);

			return false;
		}
		
		objLogger.debug(CGHUtil.getDebugMsg(1131, "doProcess("));
		return true;
	}

	/**
	 * Writes one report per array in list order, then stores the last file, or its folder when
	 * there are several arrays, under the path key and in a result message. Each row becomes
	 * indexNumber, optional array name, class, chromosome, cytoband, size, start, stop, type,
	 * probe count, score columns, genes, then one column per visible track.
	 */
	public void export(ArrayList<IMicroArray> selectedArrays, String outputPath) throws IOException 
	{
		AberrationResults results 	= null;
		
        Object tmp =ws.get(502); 
        
		// Without stored aberration results nothing is written and no error code is set.
		if(tmp == null)
		{
			objLogger.error("ABERRATION_RESULTS not found in workspace.");
			return;
		}
		
		String[] chrNames = null;
		
		try {
			// Chromosome names for the workspace build; every array is walked over this same list
			// in this order.
			chrNames = GenomeBuild.getAllChromosomes(ws.getBuidName());
		} catch (CGHException e) {
			e.printStackTrace();
		} catch (IncompleteImportException e) {
			e.printStackTrace();
		}
		
		
		// Must run before the first createFileWithHeaders call, since writeHeaderInfo writes these
		// names as the column header.
		designHeadersNames = getValidHeaderNames();
		results = (AberrationResults) tmp;
		BufferedWriter writer 		= null;
	

		String[] selectedArrayIds 	= new String[selectedArrays.size()];
		int i=0;
		for(IMicroArray array : selectedArrays)
		{
			selectedArrayIds[i] = array.getId();
			i=i+1;
		}
		
		//pass the flag to decide weather to write find intervals for aberration only from aberrant interval or Use Nested Interval.
		Boolean writeOnlyAberrantIntervals = (Boolean)ws.get(31758);
		// A missing flag counts as false, so nested aberrant intervals are used by default.
		if(writeOnlyAberrantIntervals == null)
			writeOnlyAberrantIntervals = Boolean.FALSE;
		
		Object objlohOnly = ws.get(31768);
		
		for (int j = 0; j < selectedArrays.size(); j++) 
		{
			// Row numbering restarts at 1 in each array's file and only advances for rows actually
			// written.
			long indexNumber = 1; 
			
			// Closes the previous array's file before the next one is opened; the last writer is
			// closed after the loop.
			if (writer != null) {
				writer.close();
			}
			IMicroArray selectedArray = selectedArrays.get(j);
			AberrationResult aResult = (AberrationResult)results.getResult(selectedArray.getId());
			SNPResult snpResult = aResult.getSnpResult();
			
			// Each array gets its own file; a null writer means the file could not be opened and
			// errorCode was already set.
			writer = createFileWithHeaders(outputPath, selectedArray.getName(),selectedArray.getId(),snpResult);
			if (writer == null) {
				throw new IOException("Report file could not be opened: " + outputPath);
			}
			// The array name line comes right after the column header and before any interval
			// rows.
			writer.write(String.format("%s",selectedArray.getName())+ "\n");
			map = new LinkedHashMap<String, Object>();
			for (int chrIndex = 0; chrIndex<chrNames.length;chrIndex++) 
			{
				GenomeBuild gb = null;
				String chrName = chrNames[chrIndex];
				
				try 
				{
					gb = GenomeBuild.getGenomeBuild(ws.getBuidName(), chrName);
					// Chromosomes whose cytoband has no start/stop data produce no rows.
					if(null == gb.getCytoband() || null == gb.getCytoband().getStartStop() || 0 == gb.getCytoband().getStartStop().length)
					{						
					  continue;// chromosomes without cytoband data are not written
					}
					
				} catch (CGHException e) {
					e.printStackTrace();
				} catch (IncompleteImportException e) {
					e.printStackTrace();
				}
				
				ArrayList<CustomInterval> allIntervalList = new ArrayList<CustomInterval>();
				
				// CGH intervals are collected only when the LOH-only flag is unset or false;
				// otherwise the report holds LOH intervals alone.
				if(ws.get(31768) == null || ws.get(31768).equals(false))
				{
					Interval[] aInterval = null;
					try
					{
						// if user has selected to use aberrant interval get interval data from getAberrantIntervals else use nested aberrant interval from getNestedAberrantIntervals.
						if(writeOnlyAberrantIntervals.equals(Boolean.TRUE))
							aInterval = aResult.getAberrantIntervals(chrName);
						else
							aInterval = aResult.getNestedAberrantIntervals(chrName);
					}
					catch (AnalysisException e) 
					{
						objLogger.error(new CGHException(1000,e));
					}
					
					// A failed or empty lookup becomes an empty array so the loop below simply
					// adds nothing.
					if(aInterval == null)
					{
						aInterval = new Interval[0];
					}
					
					for (Interval interval : aInterval) {
						CustomInterval tmpInterval = new CustomInterval();
						tmpInterval.data = interval;
						tmpInterval.type = "CGH";
						allIntervalList.add(tmpInterval);
					}
				}
				
				// LOH intervals are added only for wrapper array types; plain arrays contribute
				// CGH rows only.
				if ((selectedArray instanceof IMicroArrayWrapper) || (selectedArray instanceof CombinedMicroArrayWrapper)) 
				{
					List<Interval> snpInterval = snpResult.get_LOH_Interval(chrNames[chrIndex], true);
					if (snpInterval != null) {
						for (Interval interval : snpInterval) {
							CustomInterval tmpInterval = new CustomInterval();
							tmpInterval.data = interval;
							tmpInterval.type = "SNP";
							allIntervalList.add(tmpInterval);
						}
					}
				}
				
				// Merged CGH and SNP intervals are written in ascending start order, whatever
				// their source.
				Collections.sort(allIntervalList);
				String arrayName = selectedArray.getName();
				String arrayNameStr = "";
				if(showArrayname)
				{
					arrayNameStr = arrayName + "\t";
				}
				for (int k = 0; k < allIntervalList.size(); k++) 
				{
					CustomInterval customtInterval = allIntervalList.get(k);
					Interval interval = customtInterval.data;
					
					String[] geneNames = null;
					try 
					{
						// Symbols from the build's RefSeq data overlapping the interval; any
						// exception leaves geneNames null, which becomes empty below.
						geneNames = gb.getRefseqInfo().getSymbolForStartStop(interval.begPos, interval.endPos, true);
						
					} catch (Exception ex) 
					{
						
						System.out.println("chrNAMe = "+chrName );
						
					}
					
					if(geneNames == null)
					{
						geneNames = new  String[0];
					}
					
					// With gene names switched off the list is emptied, so neither build nor track
					// genes are added and the column is dropped.
					if(!((Boolean)ws.get(30184)).booleanValue())
					{
						geneNames = new String[0];
					}

					
					int gLen = geneNames.length;
					StringBuilder gene_list = new StringBuilder();
					
					// Joins every build symbol with ", "; the build list is not cut down to
					// noOfGenesToDisplay.
					for(int kk=0;kk<gLen;kk++)
					{
						gene_list.append(geneNames[kk]);
						if(kk < gLen-1)
							gene_list.append(", ");
					}
				
					
					int no_of_gene_added = geneNames.length ;
					boolean rest_of_no_of_gene_is_added = false;
				
					//For LOH intervals to get common genes
					ArrayList<Track> checkedVisibleTracks = ws.getTracks().getAllVisibleTracksForReports();

					// Track genes top up the list only while fewer than noOfGenesToDisplay symbols
					// exist. E.g. limit 3, build gives "A", a track gives B, C, D: the list
					// becomes "A, B, C", the limit flag is set at C, and "..." is appended.
					if(no_of_gene_added < noOfGenesToDisplay)
					{
						if (checkedVisibleTracks != null && checkedVisibleTracks.size() > 0) 
						{
							int noOfTracks = -1;
							
							if(gene_list.length() > 0)
							gene_list.append(", ");
							
							for (Track trak : checkedVisibleTracks) 
							{
								noOfTracks++;
								Track track =  trak;
								
								if (track.getRefseqInfo(chrName) != null) 
								{
									String[] tmpGeneNames = track.getRefseqInfo(chrName).getSymbolForStartStop(interval.begPos, interval.endPos, true);
								
									if (tmpGeneNames != null) 
									{
										for (int l = 0; l < tmpGeneNames.length; l++) {
											gene_list.append(tmpGeneNames[l]);
											no_of_gene_added++;
										
											if(no_of_gene_added >= noOfGenesToDisplay)
											{
												rest_of_no_of_gene_is_added = true;
												break;
											}
											gene_list.append(", ");
								
										}
										if(rest_of_no_of_gene_is_added)
											break;
									}
								}
								
							}
							// Drops the trailing ", " left when the tracks supplied too few genes
							// to reach the limit, e.g. "A, " becomes "A".
							if(gene_list.length() >0 && gene_list.substring(gene_list.length()-2).equals(", "))
								gene_list.delete(gene_list.lastIndexOf(", "), gene_list.length());
						}
					}
					
					// The ellipsis marks that the build list exceeded the limit or that track
					// genes were cut off at it.
					if(( geneNames.length > noOfGenesToDisplay ) || rest_of_no_of_gene_is_added)
						gene_list.append("...");
					
					// Carries its own leading tab, so it is empty when the gene column is disabled
					// and the row simply ends earlier.
					String geneColumn = ((Boolean)ws.get(30184)).booleanValue() ? "\t" + gene_list : "";
					
					ArrayList<String> checkedTrackValues = null;
					
					// One value per visible track, in track order to match the track columns
					// appended by getValidHeaderNames; a track without RefSeq data for this
					// chromosome yields an empty string.
					if (checkedVisibleTracks != null && checkedVisibleTracks.size() > 0) 
					{
						int noOfTracks = -1;
						checkedTrackValues = new ArrayList<String>();
						for (Track trak : checkedVisibleTracks)
						{
							noOfTracks++;

							String geneStr = "";
							geneNames = null;
							Track track = trak;

							if (track.getRefseqInfo(chrName) != null)
							{
								geneNames = track.getRefseqInfo(chrName).getSymbolForStartStop(interval.begPos, interval.endPos, true);
	
								for (int l = 0; l < geneNames.length; l++) 
								{
									geneStr += geneNames[l];
	
									if (l < geneNames.length - 1) 
									{
										geneStr += ", ";
									}
								}
							}
	
							checkedTrackValues.add(geneStr);
						}
					}
					
					// Drops the first three characters, e.g. "chr7" becomes "7".
					String chrRef = chrName.substring("chr".length());
					String cytoband = "";
					
					
					try
					{
						// Cytoband lookup failures leave the column empty rather than stopping the
						// report.
						cytoband = gb.getCytobandInfoStringForInterval(interval.begPos, interval.endPos);
					}
					catch (Exception e) 
					{
					
						cytoband="";
					}
					
					String size = "";
					
					try 
					{
						// Size counts both ends, e.g. begPos 1000 and endPos 1999 give 1000.
						int tmpSize = (int)(interval.endPos - interval.begPos + 1);
						size = "" + tmpSize;
					} 
					catch (Exception e1) 
					{
						size=""; 
					}
					
					String intervalType = "";
					String ploidy = "";
					
					// Used as the Type column of SNP rows; CGH rows use AMP or DEL from ploidy
					// instead.
					intervalType = CGHMessages.getMessage(31628);
					
					if(customtInterval.type.equals("CGH"))
					{
						float mean = interval.mean;
						// CGH intervals with a mean of exactly 0 are skipped without advancing
						// indexNumber, so the numbering has no gaps.
						if(mean == 0)
						{
							continue;
						}
						
						// Zero is already excluded above, so this branch only sees positive means
						// as AMP.
						if(mean >=0)
							ploidy = "AMP";
						else
							ploidy = "DEL";
						
						// Probe count for CGH rows comes from the selected array itself.
						int np = getNumberOfNonNanProbe(interval, chrName, selectedArray, map);
						
						// CGH intervals are cast to AberrantInterval to read pval, formatted to
						// four significant digits, e.g. 0.5 gives "0.5000".
						String pValue = String.format("%.4g",((AberrantInterval)interval).pval);
					
						// In aberrant-only mode the p-value column reads "NA".
						if(writeOnlyAberrantIntervals)
						{
							pValue ="NA";
						}
						// With the comma property off, positions are written as raw integers;
						// otherwise they go through CGHUtil.formatNumbers and are written as
						// strings.
						if(!CGHUtil.getProperty("USE_COMMA_SEPARATOR_IN_LOH_REPORT",false))
						{
						writer.write(String.format("%s\t%s%s\t%s\t%s\t%s\t%d\t%d\t%s\t%d\t%s\t%f%s",
							indexNumber,
							arrayNameStr,customtInterval.type,
							chrRef,
							cytoband,
							size,
							interval.begPos,
							interval.endPos,
							ploidy,
							np,
							pValue,
							mean,
							geneColumn));
						}
						else
						{
							String begitn = CGHUtil.formatNumbers(interval.begPos,true);
							String enditn = CGHUtil.formatNumbers(interval.endPos,true);
							
							
							writer.write(String.format("%s\t%s%s\t%s\t%s\t%s\t%s\t%s\t%s\t%d\t%s\t%f%s",
									indexNumber,
									arrayNameStr,customtInterval.type,
									chrRef,
									cytoband,
									size,
									begitn,
									enditn,
									ploidy,
									np,
									pValue,
									mean,
									geneColumn));
								
						}
						
					}
					else
					{
						// SNP rows count probes against the array's underlying SNP array, whose
						// ids take the "SNP#" path in getNumberOfNonNanProbe.
						int np = getNumberOfNonNanProbe(interval, chrName, ((IMicroArrayWrapper)selectedArray).getSnpArray(), map);
						
						if(!CGHUtil.getProperty("USE_COMMA_SEPARATOR_IN_LOH_REPORT",false))
						{
							// The LOH-only header has no AvgCGHLR column, so this row has no blank
							// field; the mixed report inserts an empty string there so SNP rows
							// line up with CGH rows.
							if(objlohOnly != null && Boolean.parseBoolean(objlohOnly.toString()))
							{
								writer.write(String.format("%s\t%s%s\t%s\t%s\t%s\t%d\t%d\t%s\t%d\t%f%s",
									indexNumber,
									arrayNameStr,customtInterval.type,
									chrRef,
									cytoband,
									size,
									interval.begPos,
									interval.endPos,
									intervalType,
									np,
									interval.mean,
									geneColumn
								));
							}
							else
							{
							writer.write(String.format("%s\t%s%s\t%s\t%s\t%s\t%d\t%d\t%s\t%d\t%f\t%s%s",
									indexNumber,
									arrayNameStr,customtInterval.type,
									chrRef,
									cytoband,
									size,
									interval.begPos,
									interval.endPos,
									intervalType,
									np,
									interval.mean,
									"",
									geneColumn
								));
							}
						}
						else
						{
							String begitn = CGHUtil.formatNumbers(interval.begPos,true);
							String enditn = CGHUtil.formatNumbers(interval.endPos,true);
							
							if(objlohOnly != null && Boolean.parseBoolean(objlohOnly.toString()))
							{
								writer.write(String.format("%s\t%s%s\t%s\t%s\t%s\t%d\t%d\t%s\t%d\t%f%s",
									indexNumber,
									arrayNameStr,customtInterval.type,
									chrRef,
									cytoband,
									size,
									
									interval.begPos,
									interval.endPos, 
									intervalType,
									np,
									interval.mean,
									geneColumn
								));
							}
							else
							{
							writer.write(String.format("%s\t%s%s\t%s\t%s\t%s\t%s\t%s\t%s\t%d\t%f\t%s%s",
									indexNumber,
									arrayNameStr,customtInterval.type,
									chrRef,
									cytoband,
									size,
									begitn,
									enditn, 
									intervalType,
									np,
									interval.mean,
									"",
									geneColumn
								));
							}
						}
					}
					
					// Appends the per-track gene columns after the gene column, in header order.
					if (checkedVisibleTracks != null && checkedVisibleTracks.size()>0)
					{
						for (String value : checkedTrackValues) 
						{
							writer.write(String.format("\t%s",value));
						}
					}
					indexNumber++;
					writer.newLine();
				}
				// Cache keys include the chromosome name, so entries for a finished chromosome are
				// never read again; clearing keeps only the current chromosome's data in memory.
				map.clear();
			}
			// The report is registered under its LOH-only or interval-genotype type, once per
			// array file.
			if(objlohOnly != null && Boolean.parseBoolean(objlohOnly.toString()))
            {
            	   ReportManager.getInstance().registerReport(currentFileName,Report.SNP_ONLY_LOH_REPORT);
            }
            else
            {
            	   ReportManager.getInstance().registerReport(currentFileName,Report.SNP_INTERVAL_GENOTYPE_REPORT);
            }	
			
		}
		// With several arrays the path key and message point at the folder of the last file; with
		// one array they point at the file itself.
		if(selectedArrays.size()>1)
		{
			File f = new File(currentFileName);
			String loc = f.getParentFile().getAbsolutePath();
			ws.set(30596,loc);
			
	        StringBuffer sb = new StringBuffer("\n");
	        
	        if(objlohOnly != null && Boolean.parseBoolean(objlohOnly.toString()))
	        {
	        	String msg = CGHMessages.getMessage(32092);
				  msg = CGHMessages.getPattern(msg,new Object[]{loc});
		          sb.append(msg);
	        }
	        else
	        {
	        	String msg = CGHMessages.getMessage(32091);
				  msg = CGHMessages.getPattern(msg,new Object[]{loc});
		          sb.append(msg);
	        }
	        sb.append("   \n");
	        ws.set(20143, sb);
	        
	        // The "hyperlink:" prefix marks the progress text as a location rather than plain
	        // status.
	        CGHUtil.setProgressMessage("hyperlink:" + loc,3);
		}
		else
		{
			ws.set(30596,currentFileName);
			
	        StringBuffer sb = new StringBuffer("\n");  
	       
	        if(objlohOnly != null && Boolean.parseBoolean(objlohOnly.toString()))
	        {
	        	 String msg = CGHMessages.getMessage(32092);
				 msg = CGHMessages.getPattern(msg,new Object[]{currentFileName});
		          sb.append(msg);
	        }
	        else
	        {
	        	String msg = CGHMessages.getMessage(32091);
				  msg = CGHMessages.getPattern(msg,new Object[]{currentFileName});
				  sb.append(msg);
	        }
	        sb.append("   \n");
			ws.set(20143, sb);
			CGHUtil.setProgressMessage("hyperlink:" + currentFileName,3);
		}
	
		ws.set(5001,true);
		// Closes the last array's file; earlier ones were closed at the top of the loop.
		writer.close();
	}
	
	/**
	 * Returns the interval's stored numOfNonNaNProbes when non-zero. Otherwise it counts log
	 * ratios from begInd to endInd and subtracts NaNs, never returning less than 1. E.g. begInd
	 * 10, endInd 14 gives 5 probes; two NaNs leave 3. The caller owns map and decides when it is
	 * cleared.
	 */
	public static int getNumberOfNonNanProbe(Interval interval, String chrName, IMicroArray selectedArray, LinkedHashMap<String, Object> map)
	{
		int np = 1;
		
		// The index span defaults to 1 and is only widened when endInd is past begInd.
		if(interval.endInd > interval.begInd)
		{
			np = interval.endInd - interval.begInd + 1;
		}
		
		int np2 = interval.numOfNonNaNProbes;
		
		if(np2 == 0)
		{
			float[] cghData = null;
			
			try 
			{
				// The cache key joins the chromosome name and the array id, so each array and
				// chromosome pair loads its data once.
				String key = chrName + selectedArray.getId();
				if(!map.containsKey(key))
				{
					if(selectedArray instanceof SNPMicroArray)
					{
						String id = selectedArray.getId();
						// For SNP arrays the first four characters ("SNP#") are removed to find
						// the wrapper array in the workspace, whose ordered "LogRatio" SNP data
						// supplies the values.
						String idTmp = id.substring("SNP#".length(), id.length());
						cghData = CGHUtil.arrayListToFloatArray(((IMicroArrayWrapper)(WorkSpace.getInstance().getMicroArrays().getMicroArrayByID(idTmp))).getOrderSnpData("LogRatio", chrName));
					}
					else
					{
						cghData = selectedArray.getLogRatios(chrName);
					}
					
					map.put(key, cghData);
				}
				else
				{
					cghData = (float[]) map.get(key);
				}
			} 
			catch (CGHException e) 
			{
				e.printStackTrace();
				objLogger.error(new CGHException(1000,e).toString());
			} 
			catch (IncompleteImportException e) 
			{
				e.printStackTrace();
				objLogger.error(new CGHException(1000,e).toString());
			}
			
			// If no data could be loaded, the index span itself is used, floored at 1.
			if(cghData != null)
			{
				int nanCount2 = 0;
				for (int k = interval.begInd; k <= interval.endInd; k++) 
				{
					if(Float.isNaN(cghData[k]))
					{
						nanCount2++;
					}
				}
				
				np2 = np - nanCount2;
				
				// A span made entirely of NaNs still reports 1 probe.
				if(np2 <= 0)
				{
					np2 = 1;
				}
			}
			else
			{
				if(np <= 0)
				{
					np2 = 1;
				}
				else
				{
					np2 = np;
				}
			}
		}
		else
		{
			if(np2 == 0)
			{
				if(np <= 0)
				{
					np2 = 1;
				}
				else
				{
					np2 = np;
				}
			}
		}

		return np2;
	}
	
	/**
	 * Derives the file path from the base path and array name, so it always ends in
	 * "_<arrayName>.xls", unless a dotless base already ends in the array name. E.g. "out" with
	 * array A1 gives "out_A1.xls", "report.xls" gives "report_A1.xls", and a dotless "dir/A1"
	 * gives "dir/A1.xls". A null base sets errorCode 1012 and returns null.
	 */
	private BufferedWriter createFileWithHeaders(String parameter,String arrayName, String id, SNPResult snpResult) throws IOException
	{
		if(parameter == null)
		{
			errorCode = 1012;
			return null;
		}
		else
		{
			reportPath = parameter;
		}
		
		// A bare name with no separator is turned into an absolute path against the working
		// directory.
		if(this.reportPath.lastIndexOf(File.separator) == -1)
		{
			this.reportPath = new File(reportPath).getAbsolutePath();
		}
		
		StringBuilder suffix = new StringBuilder();
		suffix.append("_");
		suffix.append(arrayName);
		suffix.append(".xls");
		
		if(this.reportPath.lastIndexOf(".") == -1)
		{	
			if(this.reportPath.endsWith(arrayName))
			{
				this.reportPath  = this.reportPath.concat(".xls");
			}
			else
			{
				this.reportPath  = this.reportPath.concat(suffix.toString());
			}
		}
		else
		{
			// The part from the last dot onward is replaced by the suffix unless the path already
			// ends with it.
			if(!this.reportPath.endsWith(suffix.toString()))
			{
				this.reportPath = this.reportPath.substring(0,this.reportPath.lastIndexOf(".")) +suffix.toString();
			}
		}
		
	        
        BufferedWriter out = null; 
	    Boolean overWrite  = (Boolean)ws.get(30597);
	    
	    if(this.reportPath != null)
		{
	        // Each branch opens the file the same way, replacing any existing content; the
	        // branches differ only in the isAberrationSummerySuccess flag.
	        if(CGHUtil.isWorkflowMode() || overWrite)
	        {
	            isAberrationSummerySuccess = true;
	            out =  writeHeaderInfo(this.reportPath, id, snpResult);
	        }
	        else
	        {
	            File f = new File(reportPath);
	            if(!f.exists())
	            {
	                isAberrationSummerySuccess = true;
	                out = writeHeaderInfo(this.reportPath, id, snpResult);
	            }
	            else
	            {
	                isAberrationSummerySuccess = false;
	                out = writeHeaderInfo(this.reportPath, id, snpResult);
	            }
	        }
		}
	    
	    return out;
		
	}	

	/**
	 * Opens the file, replacing its content, and records it in currentFileName. It then writes
	 * "key: value" settings lines, the genotype reference line for this array when there is one, a
	 * blank line and the tab-joined column names. On FileNotFoundException it returns null after
	 * setting errorCode.
	 */
	private BufferedWriter writeHeaderInfo(String filePath, String id, SNPResult snpResult) throws IOException
	{
		FileWriter fis = null;
		BufferedWriter out = null;
		try
		{ 
			fis= new FileWriter(filePath);
		
			objLogger.debug(" Stream Opened: " + filePath );
			currentFileName = filePath;
		}
		catch (FileNotFoundException fnfe) 
		{
			objLogger.error(" Err opening Stream : " + filePath);
			
			String msg  = fnfe.getMessage();
			
			// The part of the exception message from the first '(' onward decides the code: text
			// starting "(Access" gives 20122, anything else 20121.
			int idx 	= msg.indexOf('(');
			
			idx = (-1 == idx)?0:idx;
			
			msg = msg.substring(idx,msg.length());
			
			if(msg.startsWith("(Access"))
			{
				errorCode = 20122;
			}
			else
			{
				errorCode = 20121;
			}
			
	        ws.set(902, "");
	        
            return null;
		}
		out = new BufferedWriter(fis);	
		
		LinkedHashMap<String,String> headermap = ReportHeader.getHeaderMap(true);
		
		Object lohBlock = ws.get(31768);

		// The aberrant-intervals ON/OFF setting line appears only in reports that are not
		// LOH-only.
		if(lohBlock == null || Boolean.parseBoolean(lohBlock.toString()) == false)
		{
			Object oblockFind = ws.get(31758);
			
			if (oblockFind != null && Boolean.parseBoolean(oblockFind.toString()))
			{
				headermap.put(CGHMessages.getMessage(31614), "ON");
			} 
			else
			{
				headermap.put(CGHMessages.getMessage(31614), "OFF");
			}
		}
		
		for (String key : headermap.keySet()) 
		{
			String value = headermap.get(key);
			//Add info how many times peaks were reassigned when Manually Reassign Peaks is set
			if(key.equalsIgnoreCase("Manually Reassign Peaks") && snpResult != null)
			{
				int count = snpResult.getNumOfTimesPeaksChanged();
				if(count > 0)
				{	
					out.write(key + ": " + value+" (Peaks reassigned manually #" +count+" times)"+"\n");
				}
				else
				{
					out.write(key + ": " + value+"\n");
				}
			}
			else
			{
				out.write(key + ": " + value+"\n");
			}	
		}

		Experiment exp = WorkSpace.getInstance().getSelectedExperiment();
		
		if(exp != null)
		{
			ArrayList<IMicroArray> arrays =  exp.getSelectedSNPArrays();
			
			String refName = "";
			
			if(arrays != null && arrays.size() > 0)
			{
				int refCount = 1;
				
				for(IMicroArray arrayitem : arrays)
				{
					MicroArrayBase tmpArray = (MicroArrayBase) arrayitem;
					
					// Only the array whose id matches this file's array contributes a reference
					// name.
					if(arrayitem.getId().equals(id))//check for  perticular selected microarray
					{
						String rName = tmpArray.getGenotypeReferenceName();
						
						if(rName != null)
						{
							refName = refName + tmpArray.getName()+ "= " +rName;
							
							if(refCount<arrays.size())
							{
								refName = refName + ", ";
								refCount++;
							}
						}
					}
				}
			}
			
			if(refName.trim().length() >0)
			{
				out.write(CGHMessages.getMessage(31747) +": "+ refName + "\n");
			}
		}

		out.write("\n");
		
		StringBuilder sb = null;
		sb = new StringBuilder();
			
		// Assumes getValidHeaderNames left at least one name; the rest are joined with tabs.
		sb.append(designHeadersNames[0]);
		
		for(int i = 1; i< designHeadersNames.length; i++)
		{
			sb.append("\t");
			sb.append(designHeadersNames[i]);
		}
		
		out.write(sb.toString() + "\n");
		
		return out;
	}
	
	/**
	 * Picks the LOH-only or mixed header list from SNPConfig and splits it on commas, skipping
	 * empty tokens. It drops ArrayName when hidden and the last name when gene names are off, then
	 * appends one name per visible track. E.g. the LOH default with both turned off starts
	 * "Index,Class,Chr" and ends at "p-Value / LOH Score".
	 */
	private String[] getValidHeaderNames()
	{
		ArrayList<String> selectedheaderList = new ArrayList<String>();
		
		Object lohBlock = ws.get(31768);
		
		String headers = null;
		
		if(lohBlock != null && Boolean.parseBoolean(lohBlock.toString()))
		{
			headers = SNPConfig.getProperty("LOH_INTERVAL_REPORT_HEADER", "Index,ArrayName,Class,Chr,Cytoband,Size(bp),Start,Stop,Type,#Probes,p-Value / LOH Score,Gene Names");
		}
		else
		{
			headers = SNPConfig.getProperty("SNP_INTERVAL_REPORT_HEADER", "Index,ArrayName,Class,Chr,Cytoband,Size(bp),Start,Stop,Type,#Probes,p-Value / LOH Score,AvgCGHLR,Gene Names");
		}
		
		StringTokenizer st = new StringTokenizer(headers, ",");
		while (st.hasMoreTokens()) 
		{
			String tmp = st.nextToken();
			if(tmp.equals("ArrayName") && !showArrayname)
			{
				// array name column is hidden
			}
			else
			{
				selectedheaderList.add(tmp);
			}
		}
		
		
		if(!((Boolean)ws.get(30184)).booleanValue())
		{
			// Relies on the configured list ending with the gene column; whatever name is last
			// gets removed.
			selectedheaderList.remove(selectedheaderList.size()-1);//remove last element, it holds the gene names
		}
		
		ArrayList<Track> checkedVisibleTracks = ws.getTracks().getAllVisibleTracksForReports();
		if (checkedVisibleTracks != null && checkedVisibleTracks.size() > 0) 
		{
			for (Track tr : checkedVisibleTracks) 
			{
				Track track = tr;
				// Track columns follow the same track order that export uses for the per-track
				// values in each row.
				selectedheaderList.add(track.getTrackName());
			}
		}
		
		String[] selectedheaderArray = selectedheaderList.toArray(new String[0]);
		return selectedheaderArray;
	}
	
}
