/*
 * Imports aligned-read files into the workspace. For each selected file, doJob builds an
 * AlignedReadsImporter and creates an Experiment with one MicroArray per header the importer
 * reports, plus a new Design when no design with the derived id exists yet. It then streams the
 * file one chromosome block at a time into PersistenceManager: log ratios go onto the arrays and,
 * for a new design, the other columns go onto the design. Afterwards the arrays get chromosome
 * start-row maps and barcodes, the new objects are added to the workspace, and a per-file summary
 * of rows written and lines skipped is stored under UDF_IMPORT_SUMMARY. doJob1 is a separate path
 * that passes the same inputs to ExperimentCreator.
 */
package com.telvizo.Seq.application.worker;

import com.telvizo.Seq.DataAcceess.ARColumnMap;
import com.telvizo.Seq.DataAcceess.AlignedReadsImporter;
import com.telvizo.Seq.DataAcceess.ExperimentCreator;
import com.telvizo.Seq.DataObjects.AlignedReads;
import com.telvizo.Seq.DataObjects.FileFormat;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.application.worker.Worker;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.Designs;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.Experiments;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.MicroArrays;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.graphicComponents.PlotUtil;
import com.telvizo.cgh.util.CGHUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Set;
import java.util.TreeMap;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * This worker class is responsible for importing 
 * aligned reads files as experiments, designs and microarrays into the workspace
 */

public class  WAlignedReadsImporter extends Worker
{

	/**logger for logging*/
	static Logger logger = Logger.getLogger(WAlignedReadsImporter.class.getName());

	/**
	 * Prefix for generated barcodes, set in doJob from a workspace value plus "_", or from a
	 * millisecond timestamp plus "_" under the analysis workflow. getBarcodeValue reads it, so it
	 * must be set before that method runs.
	 */
	private String barcodePrefix;
	

	/**
	 * Reads the aligned reads and file format from the workspace, returns false when no aligned
	 * reads are present, falls back to ELAND when no format is set, and returns what
	 * ExperimentCreator reports for build "hg18" and species "H.Sapiens".
	 */
	public boolean doJob1()
	{
		WorkSpace ws = WorkSpace.getInstance();
		FileFormat fileFormat = (FileFormat)ws.get(190309);
		AlignedReads alignedReads = (AlignedReads)ws.get(190310);
		if(alignedReads==null)
		{
				return false;
		}
		if(fileFormat==null)
		{				
			fileFormat = FileFormat.ELAND;
		}
		
		ExperimentCreator ec = new ExperimentCreator();
		return ec.createSeqExperiment(alignedReads, fileFormat,"hg18","H.Sapiens");
		

	}

	/*
	 * ( non-Javadoc )
	 * 
	 * @see com.telvizo.cgh.application.worker.Worker#doJob ( )
	 */
	public boolean doJob()
	{
		logger.debug(CGHUtil.getDebugMsg(1130, "doJob"));

		boolean result = false;
		int[][] importResults = null;
		String datafiles[] = null;
		String designName_Hg = null;
		String chromosomeArrayId="";
		WorkSpace ws = WorkSpace.getInstance();
		
		try
		{			
			// A value of another type fails the cast and is only printed, leaving datafiles null
			// so the method returns true below without importing anything.
			Object selectedFiles = (String[]) ws
					.get( 190303 );
			datafiles = (String[]) selectedFiles;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		// These per-file arrays are read with the same index as datafiles, so each must be at
		// least as long: experimentIdNames gives each experiment's base name, fileType the source
		// data type and designType the design type.
		String[] experimentIdNames = (String[]) ws
				.get( 190304 );
		String[] fileType = (String[]) ws
				.get( 190305 );
		String[] designType = (String[]) ws
				.get( 190306 );
		ARColumnMap map= (ARColumnMap)ws.get(190307);
		
		barcodePrefix = (String)ws.get(90308) + "_";

				
		// No selected files counts as success with nothing to do.
		if ( null == datafiles || 0 == datafiles.length )
		{
			logger.debug(CGHUtil.getDebugMsg(1131, "doJob"));
			return true;
		}
		else
		{
			// Each row holds rows written and lines skipped for one file; a failed file's row is
			// replaced by null later.
			importResults = new int[datafiles.length][2];
		}

		PersistenceManager pm = PersistenceManager.getReference();
		try
		{
			Experiment objExperiment = null;
			Experiments objExperiments = new Experiments();

			Designs objDesigns = new Designs();
			Design objDesign = null;

			MicroArrays objMicroArrays = new MicroArrays();
			MicroArray objMicroArray = null;

			CGHUtil.setProgressPercentage( 10 );

			boolean ignoreAllFlag = true;
			boolean allSucceeded = false;
			String msg = "";

			for ( int index = 0; index < datafiles.length; index++ )
			{	
				try
				{
					msg = "";
					// The three collections are reused for every file and cleared here, so only
					// this file's objects reach the workspace and index i in objMicroArrays lines
					// up with the i-th LogRatio list.
					objMicroArrays.clear();
					objExperiments.clear();
					objDesigns.clear();
					// show which file is being imported
					CGHUtil.setProgressMessage( "Importing File: "
							+ datafiles[index] );
					
					FileFormat fileFormat = (FileFormat)ws.get(190309);
					AlignedReads alignedReads = (AlignedReads)ws.get(190310);
					if(alignedReads==null)
					{
							// Returning here leaves earlier files already added to the workspace
							// but stores no import summary.
							return false;
					}
					if(fileFormat==null)
					{				
						fileFormat = FileFormat.ELAND;
					}
					
					// The importer is given the file and column map and then setUp is called,
					// before headers and chromosome blocks are read from it below.
					AlignedReadsImporter arImporter = new AlignedReadsImporter(alignedReads ,fileFormat,"hg18","H.Sapiens");
					arImporter.setInputFileName(datafiles[index]);
					arImporter.setUDFColMap(map);
					arImporter.setUp();

					String experimentName = getExperimentNameFromFileName(datafiles[index]);
					String designName = experimentName + "design";
					
					objExperiment = new Experiment();
					// A fresh id is assigned; this object is dropped if an existing experiment is
					// reused below.
					objExperiment.setId( CGHUtil.getUniqueId( objExperiment ) );

					
					int count = 0;
					String tempExperimentName = experimentIdNames[index]; 
					Experiments existingExperiments = ws.getExperiments();	
					Experiment existingExperiment = existingExperiments
							.getExperimentByName( tempExperimentName );
					// The loop finds the first free name among base, base1, base2 and so on; e.g.
					// with "E" and "E1" taken, count ends at 2 and the name is "E2". In work mode
					// 3 the existing experiment with the base name is reused instead, and count
					// stays 0.
					while ( existingExperiment != null )
					{
						if( new Integer(3).equals( (Integer)WorkSpace.getInstance().get( CGHWorkspaceKeys.WORK_MODE ) ))
						{
							objExperiment = existingExperiment;
							break;
						}
						count++;
						existingExperiment = existingExperiments
								.getExperimentByName( tempExperimentName
										+ count );
					}
					if ( count > 0 )
					{
						objExperiment.setName( tempExperimentName + count );
					}
					else
					{
						objExperiment.setName( tempExperimentName );
					}

					
					if(designName==null)
					{
						designName = CGHUtil.getUniqueId( new Design() );
					}
					
					boolean isDesignNew = false;
					// The design id is the file's base name plus "design_hg18", e.g. "/d/run1.txt"
					// gives "run1design_hg18", so files with the same base name share one design.
					designName_Hg=designName+"_hg18";
					// A design is created only when neither the workspace nor this file's pending
					// designs has this id. Otherwise isDesignNew stays false and the chromosome
					// loop writes no design columns, leaving the existing design's data as it is.
					if (ws.getDesigns().getDesignById(designName_Hg)==null &&  objDesigns.getDesignById(designName_Hg) == null)
					{
						
						String designAnnotationFileName = (String)ws.get(CGHWorkspaceKeys.BUILD_NAME_FOR_IMPORT);
						String designSequenceFileName =(String)ws.get(CGHWorkspaceKeys.SPECIES_NAME_FOR_IMPORT);
						objDesign = new Design();
						
						String egenomeBuild ="hg18";

						String species = "H.Sapiens";
						
						objDesign.setId( designName_Hg );
						objDesign.setName( designName_Hg );
						objDesign.setType(designType[index]);
						Object Isbarcode = ws
						.get( CGHWorkspaceKeys.IS_INVOKED_BY_ANALYSIS_WORKFLOW );
						// Under the analysis workflow the experiment-to-design pairing is also
						// recorded through CGHUtil.
						if(Isbarcode!=null && Boolean.valueOf(Isbarcode.toString()))
						{
							CGHUtil.addUDFFusedDesignEntry(objExperiment.getName(), designName_Hg);
						}

						if ( ( egenomeBuild == null ) || ( species == null ) )
						{
							errorType = 0;
							throw new CGHException( 21400 );
						}
						else
						{
							objDesign.setGenomeBuild( egenomeBuild );
							objDesign.setAttribute( "species", species );

							objDesign.setCghVersion( "3.0" );
							objDesigns.addDesign( objDesign );
							isDesignNew = true;
						}
					}
					else
					{
						isDesignNew = false;
					}
					objExperiment.setCghVersion( "3.0" );
					String[] partitionIds = arImporter.getMicroArrayHeaders();

					int calibratedTotal = 0;
					// The design is taken from the workspace when it already exists there, else
					// from the pending set built above.
					objDesign = ws.getDesigns().getDesignById(designName_Hg);
					if(objDesign==null)
						 objDesign = objDesigns.getDesignById(designName_Hg);
					// The header list is published to the workspace; the renaming below changes
					// this same array in place.
					WorkSpace.getInstance().set(CGHWorkspaceKeys.HEADERS_FE_IMPORT, partitionIds);
					for(int i = 0; i<partitionIds.length;i++)
					{
						objMicroArray = new MicroArray();
						String arrayUdfY = CGHUtil.getUniqueId( objMicroArray );
						objMicroArray.setId( arrayUdfY );
						Object Isbarcode = ws
						.get( CGHWorkspaceKeys.IS_INVOKED_BY_ANALYSIS_WORKFLOW );
						if(Isbarcode!=null && Boolean.valueOf(Isbarcode.toString()))
						{
							CGHUtil.addUDFFusedArrayEntry(objExperiment.getName(), arrayUdfY);
						}
						objMicroArray.setDesign( objDesign );
						// Digits are appended, not replaced: if "A" and "A$1" both exist, "A"
						// becomes "A$1" then "A$12", stopping at the first free name, which is
						// written back into partitionIds.
						int m=1;
							// make the array name unique in the workspace
							while (ws.getMicroArrays().getMicroArrayByName(partitionIds[i]) != null)
							{
								if(m==1)
									partitionIds[i] = partitionIds[i] + "$" + m++;
								else
									partitionIds[i] = partitionIds[i] +  m++;
							}
						objMicroArray.setName( partitionIds[i]);
						objMicroArray.setCghVersion( "3.0" );
						objMicroArray.setFileFormat( "Flat1D" );
						objMicroArray.setAttribute( "Polarity",CGHUtil.getProperty("DEFAULT_POLARITY_VALUE", "1") );
						objMicroArray.setAttribute( "Model System", CGHMessages.getMessage(9002) );
						objMicroArray.setAttribute( "isMultiPack" , "NO");
						objMicroArray.setAttribute( "ManualQCFlag" , "");
						objExperiment.addArray(objMicroArray);
						// A "c$" prefix marks a calibrated array. It is stripped from both the
						// array and the experiment's copy, e.g. "c$Ref" becomes "Ref", and the
						// array is flagged calibrated.
						if(partitionIds[i].startsWith( "c$" ))
						{

							objMicroArray.setName(partitionIds[i].substring(2));
							objExperiment.getArrayById( objMicroArray.getId() ).setName( partitionIds[i].substring(2));
							objExperiment.setArrayCalibrated( objMicroArray.getId(), true );
							calibratedTotal++;
						}
						
						// The first array's id is kept so that array is the one selected on the
						// experiment below.
						if(i==0)
						{
							chromosomeArrayId = objMicroArray.getId();
						}
						
						objMicroArrays.addMicroArray( objMicroArray );
					}
					// With no "c$" arrays, every array of this design in the experiment is marked
					// not calibrated.
					if(calibratedTotal == 0 && objDesign!=null)
					{
						objExperiment.setAllArraysForDesignCalibrated(designName_Hg,false);
					}	
				
					objExperiment.setArraySelected( chromosomeArrayId, true );
					objExperiments.addExperiment( objExperiment );

					int writtenRows = 0;
					// rowNameIndicies maps each chromosome's first row to its id, e.g. chr1 with
					// 500 rows then chr2 gives {0: chr1, 500: chr2}. otherData is one options map
					// whose entries persist across columns and chromosomes of this file.
					TreeMap rowNameIndicies = new TreeMap();
					HashMap otherData = new HashMap();
					int prevChromosome = -1;

					String chrId = null;
					
					
					// Only chromosomes listed for the design's genome build are imported.
					ArrayList<String> chroms = new ArrayList<String>();
					 String[] chromosomes = GenomeBuild.getAllChromosomes(objDesign
								.getGenomeBuild());
					 for (int i = 0; i < chromosomes.length; i++)				 
					 {				 
						 chroms.add(chromosomes[i]);
					 
				     }
					
					HashMap chrData = null;
				

					// Each call returns the next chromosome block as a map from column name to
					// ArrayList, or null at the end; the size of the CHR list is the block's row
					// count.
					chrData = arImporter.getDataForNextChromosome();
				
					String lastValidChrID = "";
					
					while ( chrData  != null )
					{
						

						chrId = (String) ((ArrayList)chrData.get("CHR")).get(0);
						// Short ids get a "chr" prefix, e.g. "7" becomes "chr7", to match the
						// build's chromosome list.
						if ( chrId.length() < 3 )
						{
							chrId = "chr" + chrId;
						}

						// Meeting the same chromosome as the last imported block ends the loop.
						if ( chrId.equalsIgnoreCase( lastValidChrID ) )
						{
							break;
						}
						
						// Blocks for chromosomes outside the build are skipped and add no rows.
						if(!chroms.contains(chrId))
						{
							chrData = arImporter.getDataForNextChromosome();
						    continue;
						}

						int currentChromosome = PlotUtil.getChromosomeNumber(chrId);
						// Blocks must come in non-decreasing chromosome number, and starts must
						// ascend, or error 21053 aborts this file. A chromosome number of -1 takes
						// no part in the order check and does not update prevChromosome.
						if ( prevChromosome != -1 && currentChromosome != -1
								&& currentChromosome < prevChromosome )
						{
						
							// DIP:IGNORE START
							errorType = 0;
							throw new CGHException(
									21053 );
							// DIP:IGNORE END
						}
						
						ArrayList starts = (ArrayList)chrData.get("Start");
						if ( (starts != null) && ( ! CGHUtil.isSortedInAscendingOrder(starts)) )
						{
							
							// DIP:IGNORE START
							errorType = 0;
							throw new CGHException(
									21053 );
							// DIP:IGNORE END
						}

						if ( currentChromosome != -1 )
						{
							prevChromosome = currentChromosome;
						}

						rowNameIndicies.put( new Integer( writtenRows ),
								chrId );

						Set<String> keys = chrData.keySet();
						
		            	otherData.put("chromosome", chrId);
		            	
		            	for(String data:keys)
		            	{
		            		ArrayList values = (ArrayList) chrData.get(data);
	            			// LogRatio is stored on the arrays with datatype 1 whether or not the
	            			// design is new; every other column goes to the design only when the
	            			// design was created for this file.
	            			if(data.equalsIgnoreCase("LogRatio"))
	            			{
	            				otherData.put( "datatype", new Integer(1));
	            				otherData.put("SourceDataType", fileType[index]);
	            				otherData.put("FEColumnsLogInfo", MicroArray.getColumnsLogInfo("3.0"));
								
								// LogRatio holds one list per array, matched by position to
								// objMicroArrays, which holds only this file's arrays because it
								// is cleared before each file.
								for(int i=0;i<values.size();i++)
								{
									ArrayList logRatios = (ArrayList)values.get(i);
									otherData.put("FileFormat", objMicroArrays.get(i).getFileFormat());
									pm.setValue("MicroArray", objMicroArrays.get(i).getId(), "LogRatio", logRatios, otherData);
								}
								
	            			}
	            			else if(isDesignNew==true)
	            			{
	            				// Position and alignment columns get datatype 0 and any other
	            				// design column gets 2; null or empty columns are skipped.
	            				if ( data.equalsIgnoreCase("START")
										|| data.equalsIgnoreCase("END")
										|| data.equalsIgnoreCase("MISMATCHES")
										|| data.equalsIgnoreCase("STRAND")
										|| data.equalsIgnoreCase("1ERROR")
										|| data.equalsIgnoreCase("2ERROR"))
								{
	            					otherData.put("datatype", new Integer( 0 ));
								}
	            				else
	            					otherData.put("datatype", new Integer( 2 ));
	            				if(values==null || values.size() == 0)
	            					continue;
	            				otherData.put("SET_VAL_SEQ", true);
	            				pm.setValue("Design", designName_Hg, data, values, otherData);
	            				
	            			}
	            			else
	            			{
	            				logger.debug("Skipping import design Info for ");
	            			}
		            	}
						// writtenRows advances by this block's row count, which gives the next
						// block's start row.
						writtenRows += ((ArrayList)chrData.get("CHR")).size();
						
						chrData = arImporter.getDataForNextChromosome();
						lastValidChrID = chrId;
					}
					importResults[index][0] = writtenRows;
					importResults[index][1] = arImporter.getLinesSkipped();

					// After streaming, a new design receives the start-row map and the column
					// names from CGHUtil, and each array of this file receives the same start-row
					// map.
					if (isDesignNew == true)
					{
						otherData.put("SET_VAL_SEQ", true);
						pm.setValue("Design", designName_Hg, "ChrStartRow", rowNameIndicies, null);
						pm.setValue("Design", designName_Hg, "HEADERNAMES", CGHUtil.getDesignColumnsForUDF(), null);
					}

					for (int s = 0; s < partitionIds.length; s++)
					{
						otherData.put("SET_VAL_SEQ", true);
						pm.setValue("MicroArray", objMicroArrays.get(s).getId(), "ChrStartRow", rowNameIndicies, null);
					}
				
					if (objMicroArrays != null)
					{
						MicroArray tempMA = null;
						
						// Arrays enter the workspace before barcodes are assigned, and each
						// barcode is set before the next lookup, so getBarcodeValue sees the
						// earlier ones and every array gets a distinct number.
						ws.getMicroArrays().addMicroArrays( objMicroArrays );	
						
						Object Isbarcode = ws
						.get( CGHWorkspaceKeys.IS_INVOKED_BY_ANALYSIS_WORKFLOW );
						// Under the analysis workflow the prefix becomes the current time in
						// milliseconds plus "_", and it stays that way for later files.
						if(Isbarcode!=null && Boolean.valueOf(Isbarcode.toString()))
						{
				        	 barcodePrefix=Calendar.getInstance().getTimeInMillis()+"_";	
						}
						for ( int i = 0; i < objMicroArrays.size(); i++ )
						{
							tempMA = objMicroArrays.get(i);
							String barcodeValue = getBarcodeValue();
							tempMA.setAttribute("Barcode", barcodeValue);
							tempMA.setBarCode(barcodeValue);
						}
					}

					if (objExperiments != null)
					{
						ws.getExperiments().addExperiments( objExperiments );						
					}
					
					if (objDesigns != null)
					{
						ws.getDesigns().addDesigns( objDesigns );						
					}
					allSucceeded=true;
					
				}
				catch (IndexOutOfBoundsException ibe)
				{
					// Each handler marks the file as failed and records an error code in the
					// inherited errorCode field, along with the message shown for it.
					allSucceeded = false;
					CGHException coreErr = new CGHException(
							1003, ibe );
					logger.warn(coreErr);
					errorCode = 1003;
				
					msg = CGHMessages
							.getMessage( errorCode );
				}
				catch (FileNotFoundException e)
				{
					allSucceeded = false;
					CGHException coreErr = new CGHException(
							1002, e );
					logger.warn(coreErr);
					errorCode = 1003;
					msg = CGHMessages
							.getMessage( errorCode );
				
				}
				catch (IOException e)
				{
					allSucceeded = false;
					CGHException coreErr = new CGHException(
							1004, e );
					logger.warn(coreErr);
					errorCode = 1004;
					msg = CGHMessages
							.getMessage( errorCode );
				
				}
				catch (CGHException ce)
				{
					allSucceeded = false;
					logger.warn(ce);
					// CGHException codes 203 and 201 are reported as 1003; other codes pass
					// through unchanged.
					if(ce.getErrorCode() == 203 || ce.getErrorCode() == 201)
						errorCode = 1003;
					else
						errorCode = ce.getErrorCode();
					msg = CGHMessages.getMessage(errorCode);
				}
				catch (NumberFormatException e)
				{
					allSucceeded = false;
					CGHException coreErr = new CGHException(
									1003, e );
					logger.warn(coreErr);
					errorCode = 1003;
					msg = CGHMessages.getMessage( errorCode );
				
				}
				
				catch (Exception e)
				{
					allSucceeded = false;
					CGHException coreErr = new CGHException( 1001, e );
					logger.warn(coreErr);
					errorCode = 1001;
					e.printStackTrace();
					msg = "Some error";
					}
				
				// A failed file's result row is set to null, so the summary below shows "0" rows
				// and "0" skipped lines for it.
				if(!allSucceeded)
				{
					if (ignoreAllFlag)
					{
						importResults[index] = null;
					}
					else if(index==datafiles.length-1)
					{
						int result1 = JOptionPane.showOptionDialog(
								CGHUIManager.frame, msg, "",
								JOptionPane.YES_NO_CANCEL_OPTION,
								JOptionPane.QUESTION_MESSAGE,
								null,
								new String[]
								{
										CGHMessages.getMessage(9000),
										CGHMessages.getMessage(9001),
										CGHMessages.getMessage(9002) }, 
										CGHMessages.getMessage(9000) );
						switch (result1)
						{
						case 0:
							importResults[index] = null;
							break;
						case 1:
							importResults[index] = null;
							ignoreAllFlag = true;
							break;
						case 2:
							importResults[index] = null;
							break;
						}
					}
					else
					{
						importResults[index] = null;
					}
				}
				else
				{	
					// The job returns true when at least one file imported without error.
					result = true;
				}
				
					
			}
			
			// Summary rows hold the file path, rows written and lines skipped, all as strings.
			String importSummary[][] = new String[datafiles.length][3];
			
			for( int i = 0; i < datafiles.length; i++ )
			{
				importSummary[i][0] = datafiles[i];
				importSummary[i][1] = (null==importResults[i])?"0":Integer.toString(importResults[i][0]);
				importSummary[i][2] = (null==importResults[i])?"0":Integer.toString(importResults[i][1]);
			}
			ws.set( CGHWorkspaceKeys.UDF_IMPORT_SUMMARY, importSummary );
		}
		catch (Exception e)
		{
			// A failure outside a single file's import, such as while building the summary, fails
			// the whole job with code 1001.
			result = false;
			CGHException ce = new CGHException( 1001, e );
			logger.warn(ce);
			errorCode = 1001;
		}
		logger.debug(CGHUtil.getDebugMsg(1131, "doJob"));
		return result;
	}
	
	
	
	/**
	 * Returns barcodePrefix followed by the lowest number from 1 upward that no workspace array
	 * has as its Barcode attribute; e.g. with "P_1" and "P_2" taken, it tries P_1, P_2, P_3 and
	 * returns "P_3".
	 */
	private String getBarcodeValue()
	{
		int i = 1;
		String barcodeValue = barcodePrefix + i;

		MicroArrays programArray = WorkSpace.getInstance().getMicroArrays();

		i++;
		MicroArray[] mA = programArray.getMicroArrayByAttribute( "Barcode", barcodeValue );
		while ( null != mA && 0 < mA.length )
		{
			barcodeValue = barcodePrefix + i;
			mA = programArray.getMicroArrayByAttribute( "Barcode", barcodeValue );
			i++;
		}
		return barcodeValue;
	}
	/***
	 * 
	 * @param fileaPath - File Path
	 * @return experiment Name to be maintained in the MicroArray. It does 2 things. 1. removes the extension of the file. 2. removes the directory part
	 */
	private String getExperimentNameFromFileName(String fileaPath)
	{
		if ( fileaPath == null )
            return "";           
		String expName = null;
		// The name runs from after the last separator up to the first dot, e.g.
		// "/data/run1.lane2.txt" gives "run1"; a name whose first dot is at index 0, like
		// ".reads", is kept whole.
		expName = fileaPath.substring(fileaPath.lastIndexOf(File.separatorChar) + 1);
		if (expName.indexOf('.')>0)
		{
			expName = expName.substring(0, expName.indexOf('.'));
		}		
		return expName;
	}

}
