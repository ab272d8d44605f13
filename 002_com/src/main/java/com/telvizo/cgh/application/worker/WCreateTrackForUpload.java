/*
 * Builds a BED-style text file of genomic intervals from values the user left in the shared
 * WorkSpace, and can also store the same intervals as a Track. The constructor reads an output
 * file name from a properties file into filePath, which both doJob and writeListOfTracksToFile
 * write to. doJob either exports existing named tracks, or groups the selected start/stop ranges
 * per chromosome into RefseqInfo objects. It then writes a header from getPreDataString, followed
 * by one line per interval through writeToFile and getPropertiesAsString. getNoOfColumns decides
 * whether exported tracks get four or twelve columns.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.entity.RefseqInfo;
import com.telvizo.cgh.dal.entity.Track;
import com.telvizo.cgh.dal.entity.Tracks;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;

import java.awt.Color;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Properties;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class WCreateTrackForUpload extends Worker {
	private static Logger objLogger = Logger
			.getLogger(WCreateTrackForUpload.class.getName());

	/**
	 * Output path: "temp/" plus the fileName property. It stays null if the properties file cannot
	 * be read.
	 */
	private String filePath;

	/**
	 * The properties file comes from the EXTERNAL_DB_CONFIG setting, with
	 * config/ExternalDBConfig.properties as the default. Read errors are only printed, so the
	 * object is still created.
	 */
	public WCreateTrackForUpload() {

		FileInputStream fs = null;
		try {
			fs = new FileInputStream(CGHUtil.getProperty("EXTERNAL_DB_CONFIG",
					"config/ExternalDBConfig.properties"));

			Properties p = new Properties();
			p.clear();
			p.load(fs);
			filePath = "temp/" + p.getProperty("fileName");
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fs != null) {
				try {
					fs.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	

	}

	/**
	 * Returns true when the interval file or track export was produced. Missing required inputs
	 * set errorCode 30899 and return false.
	 */
	@Override
	public boolean doJob() {
		objLogger.debug(CGHUtil.getDebugMsg(1130, "doJob"));
		WorkSpace ws = WorkSpace.getInstance();

		boolean status = false;

		if (ws != null) {

		 	Double startPositon[]=null; //Get from WorkSpace
			Double endPositon[]=null; //Get from WorkSpace
			String[] chroms=null;     //Get from WorkSpace
			String[] aberrationTypes=null;
			ArrayList<String> defaultLinkedList = new ArrayList<String>();

			boolean insertDataInDAL= false;

			String trackType = (String) ws.get(CGHWorkspaceKeys.GENELIST_DATA_SOURCE);
			Boolean insertValue =(Boolean) ws.get(CGHWorkspaceKeys.SAVE_TRACK_FLAG);
			if(insertValue!=null)
				insertDataInDAL = insertValue;
			// "userDefined" and "completeGeneView" load the parallel interval arrays. "Tracks"
			// exports named tracks instead. Any other type leaves startPositon null, so the check
			// below returns error 30899.
			if (trackType != null) {
				if (trackType.equalsIgnoreCase("userDefined")||
						trackType.equalsIgnoreCase("completeGeneView")) {
					startPositon=(Double[])ws.get(CGHWorkspaceKeys.CHR_START);
					endPositon=(Double[])ws.get(CGHWorkspaceKeys.CHR_STOP);
					chroms=(String[])ws.get(CGHWorkspaceKeys.SELECTED_CHR);
					aberrationTypes=(String[])ws.get(CGHWorkspaceKeys.SELECTED_ANNOTATION_TYPES);
				}else if(trackType.equalsIgnoreCase("Tracks")){
					// If this list is null or empty, control falls through with startPositon still
					// null, which leads to error 30899.
					ArrayList<String> trackNames=(ArrayList<String>) ws.get(500051);
					if(trackNames != null && trackNames.size()>0){
						writeListOfTracksToFile(trackNames);
						return true;
					}
				}
			}

			String build_name=(String) ws.get(CGHWorkspaceKeys.GENOME_BUILD_FOR_GENELIST);
			String track_name = (String) ws.get(CGHWorkspaceKeys.NEW_GENELIST_NAME);
			String track_description=(String) ws.get(CGHWorkspaceKeys.NEW_GENELIST_DESCRIPTION);
			Color	track_color=(Color) ws.get(CGHWorkspaceKeys.NEW_GENELIST_COLOR);

			if((build_name == null || startPositon==null || endPositon==null
					|| track_name==null) || (startPositon.length<=0 || endPositon.length<=0))			{
				errorCode=30899;
				return status;
			}

			try {

				Track track=new Track();

				track.setTrackName(track_name);
				track.setBuildName(build_name);
				track.setColor(track_color);
				if(track_description!=null){
					track.setDescription(track_description);
				}
				track.setFormatType("BED");

				String species=null;
				// Species comes from the build entry of the first selected chromosome. It falls
				// back to "H. sapiens" when no chromosomes are selected or no species is found.
				if(chroms != null && chroms.length>0){
					GenomeBuild gb = GenomeBuild.getGenomeBuild(build_name, chroms[0]);
					species=gb.getSpecies();
				}
				if(species == null) species="H. sapiens";
				track.setSpecies(species);
				track.setPersonId(AbstractPersistenceType.getInstance()
						.getOwnerId());

				boolean infoSet = false;
				// When TRACK_SOURCE_LIST is set, no file is written, but the track can still be
				// added and status is still true.
				ArrayList<String> selectedProbes = (ArrayList<String>) ws
						.get(CGHWorkspaceKeys.TRACK_SOURCE_LIST);
				if (selectedProbes == null) {
					RefseqInfo info = null;
					LinkedHashMap<String, RefseqInfo> mapOfChr=null;
					// Every chromosome of the build is pre-seeded with a null value, so output
					// follows build order rather than selection order. If getMapOfChr returns
					// null, the get below throws, and the catch returns false.
					mapOfChr = getMapOfChr();
					if(chroms != null){
						// chroms, startPositon, endPositon and aberrationTypes are read by the
						// same index i, so they must be the same length.
						for (int i = 0; i < chroms.length; i++) {
							info = mapOfChr.get(chroms[i]);
							if(info != null){
								// A repeated chromosome grows its arrays by one. For example, a
								// second chr1 range copies the existing row into a 2-row array,
								// appends the new start/stop, and adds the symbol "Interval2" (old
								// length 1 + 1).
								double[][] startStopAr = info.getStartStop();
								double[][] newstartStopAr = new double[startStopAr.length+1][2];
								copyStartStop(startStopAr,newstartStopAr);
								newstartStopAr[newstartStopAr.length-1][0] = startPositon[i];
								newstartStopAr[newstartStopAr.length-1][1] = endPositon[i];
								info.setStartStop(newstartStopAr);

								//ADD Interval1, Interval2
								String[] symbols = info.getSymbol();
								String[] newSymbols = new String[symbols.length+1];
								copySymbol(symbols,newSymbols);
								int symbolLength = symbols.length+1;
								String symbolName = "Interval"+symbolLength;
								newSymbols[newSymbols.length-1] = symbolName;
								info.setSymbol(newSymbols);

							}else{
								info = new RefseqInfo();
								double[][] startStopAr = new double[1][2];
								startStopAr[0][0] = startPositon[i];
								startStopAr[0][1] = endPositon[i];
								info.setStartStop(startStopAr);

								info.setSymbol(new String[]{"Interval1"});
								mapOfChr.put(chroms[i],info);
								// browser position is taken from the first new chromosome
								if(!infoSet){
									String browserInfo=chroms[i]+":"+startPositon[i].intValue() + "-" + endPositon[i].intValue();
									track.setBrowserInformation(browserInfo);
									infoSet = true;
								}
							}

							// Colours are added only for the three known types, in selection order
							// across all chromosomes. An unknown type adds nothing, so the list
							// can be shorter than the number of intervals.
							if(aberrationTypes != null){
								if(aberrationTypes[i].equals("Amplification")){
									defaultLinkedList.add("0,0,255"); // HEX Colour --> #0000FF for Amplification

								}else if(aberrationTypes[i].equals("Deletion")){
									defaultLinkedList.add("255,0,0"); // HEX Colour --> #FF0000 for Deletion
								}else if(aberrationTypes[i].equals("LOH")){
									defaultLinkedList.add("0,102,102"); 	// HEX Colour --> #006666 for LOH
								}

							}

						}
					}
					if(info!=null)
						info.putOptionalField(RefseqInfo.ITEM_RGB, defaultLinkedList, 2);

					String[] chromosomes = mapOfChr.keySet().toArray(
							new String[0]);
					// FileWriter replaces any existing content at filePath.
					BufferedWriter wr = new BufferedWriter(new FileWriter(
							filePath));

					String predstr = getPreDataString(track);
					wr.write(predstr);
					wr.flush();
					try {
						// The track is stored before its intervals are attached through
						// putRefseqInfo below.
						if (insertDataInDAL)
							PersistenceManager.getReference().setValue("Track", track.getId(), null, track, null);

						for (int i = 0; i < chromosomes.length; i++) {
							info = mapOfChr.get(chromosomes[i]);
							if (info != null) {
								// With 4 columns only chromosome, start, end and name are written,
								// so item colours never reach this file.
								writeToFile(wr, info, chromosomes[i], 4);
								if (insertDataInDAL) // add track data.
									track.putRefseqInfo(chromosomes[i], info);
							}
						}
					} finally {
					}
					wr.flush();
					wr.close();


				}
				// The track becomes visible in the workspace Tracks only when the save flag was
				// set.
				if (insertDataInDAL)  // set track.
					ws.getTracks().addTrack(track);
				status = true;
			} catch (Exception e) {
				e.printStackTrace();
				status = false;
			} catch (Throwable t) {
				objLogger.error(t);
				status = false;
			}finally{
				// Runs on success and on failure, so a later run never reuses these annotation
				// types.
				ws.set(CGHWorkspaceKeys.SELECTED_ANNOTATION_TYPES, null);
			}

		} else {
			objLogger.debug(CGHUtil.getDebugMsg(1131, "doJob"));
			status = false;
		}
		return status;
	}

	public void writeToFile(BufferedWriter bw, RefseqInfo info, String chromosome, int noOfCols){
		try {
			String trackDataString = getPropertiesAsString(info,chromosome,noOfCols);
			bw.write(trackDataString);
			bw.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes one line per symbol. Each field after the chromosome is prefixed with a tab by
	 * calculateGap. For example, chr1 with [1000.7, 5000.2] and "Interval 1" gives
	 * "chr1\t1000\t5000\tInterval1\n": spaces are removed and the casts truncate. For 12 columns
	 * the optional lists are read by index i. An empty list writes an empty tab field, but a null
	 * entry in a non-empty list adds no field at all.
	 */
	private String getPropertiesAsString(RefseqInfo info, String chromosome, int noOfCols){
		StringBuilder  strValue = new StringBuilder("");
		ArrayList<String> strands=info.getOptionalFiled(RefseqInfo.STRAND);
		ArrayList<Double> thickStarts=info.getOptionalFiled(RefseqInfo.THICK_START);
		ArrayList<Double> thickEnds=info.getOptionalFiled(RefseqInfo.THICK_END);
		double[][] startStop = info.getStartStop();
		ArrayList<Integer> scores=info.getOptionalFiled(RefseqInfo.SCORE);
		ArrayList<String> itemRGBS=info.getOptionalFiled(RefseqInfo.ITEM_RGB);
		ArrayList<Integer> blockCounts = info.getOptionalFiled(RefseqInfo.BLOCK_COUNT);
		ArrayList<double[]> blockSizes = info.getOptionalFiled(RefseqInfo.BLOCK_SIZE);
		ArrayList<double[]> blockStarts = info.getOptionalFiled(RefseqInfo.BLOCK_STARTS);
		ArrayList<Integer> expCounts = info.getOptionalFiled(RefseqInfo.EXP_COUNT);
		ArrayList<int[]> expIds = info.getOptionalFiled(RefseqInfo.EXP_IDS);
		ArrayList<double[]> expScores = info.getOptionalFiled(RefseqInfo.EXP_SCORES);
		// Strands are consumed in order through this iterator rather than by index.
		Iterator<String> strandItr=strands.iterator();

		String[] symbols=info.getSymbol();

		for(int i=0; i<symbols.length;i++){

			//Mandatory Fields
			strValue.append(chromosome);
			strValue.append(calculateGap(Integer.toString(((int)startStop[i][0]))));
			strValue.append(calculateGap(Integer.toString(((int)startStop[i][1]))));
			strValue.append(calculateGap(symbols[i].replaceAll(" ","")));
			if(noOfCols == 4){
				strValue.append("\n");
				continue;
			}

			//Optional Fields Begin
			//1 score not null
			if(scores.size()>0){
				if(scores.get(i)!=null)
					strValue.append(calculateGap(String.valueOf(scores.get(i))));
			}else
				strValue.append(calculateGap(""));

			//2  strand value
			if(strandItr.hasNext())
				strValue.append(calculateGap(strandItr.next().toString()));
			else
				strValue.append(calculateGap(""));

			//3 thickStart
			if(thickStarts.size()>0){
				if(thickStarts.get(i)!=null)
					strValue.append(calculateGap(Integer.toString(thickStarts.get(i).intValue())));
			}else
				strValue.append(calculateGap(""));

			//4 thickEnd
			if(thickEnds.size()>0){
				if(thickEnds.get(i)!=null)
					strValue.append(calculateGap(Integer.toString(thickEnds.get(i).intValue())));
			}else
				strValue.append(calculateGap(""));

			//5 itemRGB
			if(itemRGBS.size()>0){
				if(itemRGBS.get(i)!=null)
					strValue.append(calculateGap(itemRGBS.get(i).toString()));
			}else
				strValue.append(calculateGap(""));

			//6 blockCounts
			if(blockCounts.size()>0){
				if(blockCounts.get(i)!=null)
					strValue.append(calculateGap(Integer.toString(blockCounts.get(i).intValue())));
			}else
				strValue.append(calculateGap(""));

			//7 blockSizes
			if(blockSizes.size()>0){
				double[] blockSizeTemp = blockSizes.get(i);
				if(blockSizeTemp!=null ){
					if(blockSizeTemp.length>0)
						strValue.append(calculateGap(getStringFromArray(blockSizeTemp)));
					else
						strValue.append(calculateGap(Double.toString(blockSizeTemp[0])));
				}
			}else
				strValue.append(calculateGap(""));

			//8 blockStarts
			if(blockStarts.size()>0){
				double[] blockStartTemp = blockStarts.get(i);
				if(blockStartTemp!=null){
					if(blockStartTemp.length>0)
						strValue.append(calculateGap(getStringFromArray(blockStartTemp)));
					else
						strValue.append(calculateGap(Double.toString(blockStartTemp[0])));
				}
			}else
				strValue.append(calculateGap(""));

			//9 expCounts
			if(expCounts.size()>0){
				// An experiment count of 0 adds no field.
				if(expCounts.get(i)!=null && !expCounts.get(i).toString().equals("0") && expCounts.get(i)!=null)
					strValue.append(calculateGap(Integer.toString(expCounts.get(i).intValue())));
			}else
				strValue.append(calculateGap(""));

			//10 expIds
			if(expIds.size()>0){
				int[] expIdTemp=expIds.get(i);
				if(expIdTemp!=null && expIdTemp.toString().equals("0")) {
					if(expIdTemp.length>0)
						strValue.append(calculateGap(getStringFromArray(expIdTemp)));
					else
						strValue.append(calculateGap(Integer.toString(expIdTemp[0])));
				}
			}else
				strValue.append(calculateGap(""));

			//11 expScores
			if(expScores.size()>0){
				double[] gbObj = expScores.get(i);
				// The scores are omitted when the first one formats as "0.000", as 0.0 does with
				// %.4g.
				if(gbObj!=null && gbObj.length>0 && !formatDoubleValue(gbObj[0]).equalsIgnoreCase("0.000") ){
					if(gbObj.length>0)
						strValue.append(calculateGap(getStringFromArrayAsDouble(gbObj)));
					else
						strValue.append(calculateGap(formatDoubleValue(gbObj[0])));
				}
			}else
				strValue.append(calculateGap(""));
			//Optional Fields END
			strValue.append("\n");

		}
		return strValue.toString();
	}
	/**
	 * Uses four significant digits with an English locale so the decimal mark is a dot; for
	 * example, 12.3456 gives "12.35". Null gives "".
	 */
	public String formatDoubleValue(Double val){
		String retDouble = "";
		if(val!=null)
			retDouble=String.format(Locale.ENGLISH,"%.4g",val );

		return retDouble;
	}

	//create tab sepearted string.
	public static String calculateGap(String str){
		// Prefixes a tab, e.g. "5000" becomes "\t5000".
		StringBuilder gap =new StringBuilder("\t");
		gap.append(str);
		return gap.toString();
	}

	/**
	 * Truncates each value to int and joins them with commas after a leading space; for example,
	 * {10.9, 20.2} gives " 10,20".
	 */
	private String getStringFromArray(double[] values){
		StringBuilder arr = new StringBuilder();
		for(int i = 0; i<values.length;i++){
			if(i>0)
				arr.append(",");
			arr.append(Integer.toString(Double.valueOf(values[i]).intValue()));
		}
		return " "+ arr.toString();
	}

	/**
	 * Joins the four-significant-digit forms with commas, without a leading space.
	 */
	private String getStringFromArrayAsDouble(double[] values){
		StringBuilder arr = new StringBuilder();
		for(int i = 0; i<values.length;i++){
			if(i>0)
				arr.append(",");
			arr.append(formatDoubleValue(Double.valueOf(values[i])));
		}
		return arr.toString();
	}

	private String getStringFromArray(int[] values){
		StringBuilder arr = new StringBuilder();
		for(int i = 0; i<values.length;i++){
			if(i>0)
				arr.append(",");
			arr.append("" + Integer.valueOf(values[i]));
		}
		return arr.toString();
	}

	/**
	 * Copies row references rather than values. end must be at least as long as start.
	 */
	public void copyStartStop(double[][] start, double[][] end){
		for(int i = 0 ; i<start.length; i++){
			end[i]=start[i];
		}
	}

	public void copySymbol(String[] start, String[] end){
		for(int i = 0 ; i<start.length; i++){
			end[i]=start[i];
		}
	}

	/**
	 * Returns null if the chromosome lookup throws.
	 */
	public LinkedHashMap<String, RefseqInfo> getMapOfChr(){
		LinkedHashMap<String, RefseqInfo> mapOfChr = null;
		String[] chromosomes;
		WorkSpace ws = WorkSpace.getInstance();
		String build_name=(String) ws.get(CGHWorkspaceKeys.GENOME_BUILD_FOR_GENELIST);
		try {
			chromosomes = GenomeBuild.getAllChromosomes(build_name);
			mapOfChr = new LinkedHashMap<String, RefseqInfo>(); 			for(int i=0;i<chromosomes.length;i++){
				mapOfChr.put(chromosomes[i], null); // get All chrs

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mapOfChr;
	}

	/**
	 * Produces, for example, an optional "browser position chr1:1000-5000" line and then track
	 * name="T"description="D" (no space between the two). Methylation tracks append visibility,
	 * itemRgb and array type settings on that same line.
	 */
	public String getPreDataString(Track track){
		StringBuilder preDataTrack = new StringBuilder();
		if(track.getBrowserInformation()!=null){
			preDataTrack.append("browser position "+ track.getBrowserInformation()+"\n");
		}
		preDataTrack.append("track name="+"\"");
		preDataTrack.append(track.getTrackName()+"\"");
		preDataTrack.append("description"+"=\"");
		String description= track.getDescription();
		if(description==null) description = "";
		preDataTrack.append(description+"\" ");
		if(track.isMethylationCreatedTrack()){
			//visibility - sets display mode
			preDataTrack.append("track visibility=\"full\"");
			preDataTrack.append("track itemRgb=\"On\"");
			preDataTrack.append("track type=\"array\" expScale=1.0 expStep=1.0 expNames=\"");
			String probeNames = track.getExpNames();
			if(probeNames==null) probeNames ="";
			preDataTrack.append(probeNames+"\"");
		}
		preDataTrack.append("\n");
		return preDataTrack.toString();
	}


	/**
	 * Appends a header and data block for each named track to the same file. It stops at the first
	 * name not found and skips tracks that have no chromosomes.
	 */
	private void writeListOfTracksToFile(ArrayList<String> trackNames){
		BufferedWriter bw = null;
		try {
			Tracks tracks = WorkSpace.getInstance().getTracks();
			bw = new BufferedWriter(new FileWriter(new File(filePath)));
			Track track = null;
			String[] chroms=null;
			RefseqInfo rInfo = null;
			int noOfCols = 12;
			for(int i=0; i<trackNames.size(); i++){
				track = tracks.getTrack(trackNames.get(i));
				if(track ==null)
					break;
				chroms = track.getAllChromosomes();
				if(chroms==null || chroms.length<=0){
					continue;
				}
				noOfCols = getNoOfColumns(track, chroms);
				String promStr = getPreDataString(track);
				bw.write(promStr);
				for(int j=0; j<chroms.length; j++){
					rInfo = track.getRefseqInfo(chroms[j]);
					if(rInfo.getStartStop()!=null){
						promStr = getPropertiesAsString(rInfo,chroms[j],noOfCols);
						bw.write(promStr);
					}
				}
				bw.flush();
			}
		} catch (IOException e) {
			objLogger.fatal(e);
			e.printStackTrace();
		} catch (CGHException e) {
			objLogger.fatal(e);
			e.printStackTrace();
		} catch (IncompleteImportException e) {
			objLogger.fatal(e);
			e.printStackTrace();
		} finally{
			if(bw !=null){
				try {
					bw.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				bw=null;
			}
		}

	}
	/**
	 * Returns 12 only if every chromosome with RefseqInfo has a non-empty strand list with no null
	 * entries; otherwise it returns 4.
	 */
	private int getNoOfColumns(Track track, String[] chroms){
		int noOfCols = 4;
		RefseqInfo rInfo=null;
		for(int i=0; i<chroms.length;i++){
			rInfo = track.getRefseqInfo(chroms[i]);
			if(rInfo!=null){
				ArrayList<String> strands=rInfo.getOptionalFiled(RefseqInfo.STRAND);
				if(strands == null || strands.size()<=0){
					return noOfCols;
				}
				for(int j =0 ; j < strands.size(); j++){
					if(strands.get(j)==null){
						return noOfCols;
					}
				}
			}
		}
		return 12;
	}

	public String getFilePath() {
		return filePath;
	}

}
