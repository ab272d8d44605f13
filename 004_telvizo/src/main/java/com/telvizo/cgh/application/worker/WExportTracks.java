/*
 * Exports a set of named tracks from the shared workspace into one tab-separated BED-style text
 * file, with one record per line. doJob walks the genome build's chromosomes in order and, for
 * each one, collects the selected tracks that contain it. It hands those tracks to writeIntoFile1,
 * which merges their records by start position using getSmallest and formats each record with
 * getPropertiesAsString. doJob opens a single FileWriter, every write call shares it, and doJob
 * closes it at the end, so all chromosomes land in one file in build order.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.entity.RefseqInfo;
import com.telvizo.cgh.dal.entity.Track;
import com.telvizo.cgh.dal.entity.Tracks;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.log4j.Logger;

/**
 * Writes the tracks selected by the user into a .bed file at the location
 * held in the workspace.
 *
 */
public class WExportTracks extends Worker {
	/**
	 * Shared class logger; write errors in writeIntoFile1 are reported here and not rethrown.
	 */
	static private Logger objLogger=Logger.getLogger(WExportTracks.class.getName());
	/**
	 * Workspace singleton from which doJob reads the track names, output path, loaded tracks and
	 * build name.
	 */
	WorkSpace ws=WorkSpace.getInstance();
	/* (non-Javadoc)
	 * @see com.telvizo.cgh.application.worker.Worker#doJob()
	 */
	@Override
	public boolean doJob() {
		// Entry 500051 is iterated as a list of track name strings, and each name is looked up in
		// the workspace tracks below.
		ArrayList trackNames=(ArrayList)ws.get(500051);
		String trackName="";
		// The suffix is appended to whatever entry 500050 holds, e.g. "exports/run1" becomes
		// "exports/run1.bed".
		File f=new File(ws.get(500050).toString() +".bed");
		Tracks tracks=ws.getTracks();
		//determine the tracks which need to be written for a chrX		
		FileWriter objWriter=null;
		try
		{
		  // FileWriter truncates any existing file at that path and writes with the platform
		  // default charset.
		  objWriter=new FileWriter(f);
		  // The order of chromosomes returned for the build decides the order of the blocks in the
		  // output file.
		  String[] chromosomes = GenomeBuild.getAllChromosomes(ws.getBuidName());
		  // The header line is written once, before any records.
		  objWriter.write("title" +"\r\n" +"\n");
		  // Tracks are regrouped per chromosome, so each chromosome's records from all selected
		  // tracks are written together and merged by position rather than track after track.
		  for (int i= 0;i<chromosomes.length; i++){
		  	 ArrayList tempTracks= new ArrayList();
		     Track temp; 
		     for (Iterator iter=trackNames.iterator(); iter.hasNext();){
		     	trackName =(String) iter.next();
		        temp=(Track)tracks.getTrack(trackName);
		        // A track is included only if its own chromosome list contains this exact name;
		        // the string comparison is case-sensitive.
		        boolean chrPresent= isChrPresent(chromosomes[i],temp.getAllChromosomes());
		        if (chrPresent){
		        	tempTracks.add(temp);
		        }
		     }
 		     // A chromosome that none of the selected tracks covers produces no output.
 		     if (tempTracks.size()>0){
		     	writeIntoFile1(tempTracks,chromosomes[i],objWriter);
		     }          	
			
		 }
		}
		catch(Exception e)
		{
		  // Any exception, including one from an unknown track name, is logged as an error. Lines
		  // written before it stay in the file, and doJob returns false.
		  objLogger.error(e.toString(), e);
		  return false;
		}
		finally
		{
			try
			{
			 // The null check covers a failure in the FileWriter constructor, where no writer
			 // exists to close.
			 if (objWriter != null) {
			  objWriter.close();
			 }
			}
			catch(IOException e)
			{
				// A failure on close is only logged at debug level and does not change the return
				// value.
				objLogger.debug(e.toString());
				
			}
		}
		return true;
	}
	
	/**Writes the records of the given tracks for one chromosome, ordered by start position.
	 * 
	 * @param trackList
	 * @param chr
	 * @param objWriter
	 */
	void writeIntoFile1(ArrayList trackList,String chr,FileWriter objWriter){
		// Holds one RefseqInfo per track for this chromosome; index j ties infos, counter and stop
		// to the same track.
		RefseqInfo[] infos= new RefseqInfo[trackList.size()];
		for (int j=0; j<trackList.size();j++){
			infos[j] = ((Track)trackList.get(j)).getRefseqInfo(chr);
		}
		// counter[i] is the next record index to write from track i, and stop[i] is that track's
		// record count, taken from its symbol array length; the loop below is a k-way merge that
		// ends once every counter reaches its stop.
		int[] counter = new int[infos.length];
		int[] stop = new int[infos.length];
		for (int i =0; i<infos.length; i++){
			stop[i]=infos[i].getSymbol().length;
		}		
		// Example: track 0 has starts [100, 400] and track 1 has [200]; the loop writes 100 from
		// track 0, then 200 from track 1, then 400 from track 0, after which every counter equals
		// its stop and the loop breaks. The output is sorted only if each track's own records are
		// already ascending by start.
		while (true){
		  //determine if all limits have reached
			int count=0;
			for (int i =0; i<counter.length;i++){
				if (counter[i]>=stop[i])
					count++;
			}		
			if (count== counter.length)
				break;
			//get the smallest value from infos[0,x] start[counter[x][0]] values
			int smallest= getSmallest(counter,stop, infos );
			// A result of -1 means getSmallest found no track with records left, which the count
			// check above already rules out.
			if (smallest != -1){
				String line = getPropertiesAsString(infos[smallest], chr, counter[smallest]);
				try {
					objWriter.write(line);
				} catch (IOException e) {
					objLogger.error(e);
					// On a write failure the rest of this chromosome is skipped, and doJob moves
					// on to the next chromosome with the same writer.
					return;
				}
				counter[smallest]++;
			}else{
				//shouldnt be here
				break;
			}
		}
	}

	/**This will get the right refseqInfo from the set.
	 * 
	 * @param counter
	 * @param stop
	 * @param infos
	 * @return
	 */
	private int  getSmallest(int[] counter, int[] stop, RefseqInfo[] infos) {
       // Returns the index of the track whose next unwritten record has the lowest start, or -1
       // when every track is exhausted. Starts are compared as ints truncated from the stored
       // doubles. Because the comparison is a strict less-than, a tie goes to the lower index.
       // Example: with counters [1, 0] and next starts 500 and 300, track 1 is returned.
       int smallest=-1;
       int breakVal= -1;
       for (int j = 0; j<counter.length; j++){
       	    double [][] startStop = infos[j].getStartStop();
       	    // Exhausted tracks are skipped before startStop is indexed, because row counter[j]
       	    // would be out of range for them.
       	    if(counter[j]==stop[j]){//This limit has reached. proceed
       		   continue;
       	    }
			int start =Double.valueOf(startStop[counter[j]][0]).intValue();
			if(j==0){
		     smallest = start;
			 breakVal=j;
			}else{
			if(smallest==-1 || (start<smallest) ){
				 smallest = start;
				 breakVal=j;			
			}
			}
       }
       return breakVal;
	}

	/**Writes the records of the given tracks for one chromosome, merged by start position.
	 *  
	 * @deprecated use writeIntoFile1
	 */
	@Deprecated
	void writeIntoFile(ArrayList trackList,String chr,FileWriter objWriter){
		// First builds c, the list of start positions from all tracks merged with merge. Then, for
		// each position, it writes the record of the first track that has that start.
		ArrayList c=null;
		ArrayList total = new ArrayList();
		Track t;
		//get all the values into one.		
		for (int i=0; i<trackList.size();i++){
			ArrayList arr=new ArrayList();
			Object next= null;
            if (c == null) {
				t = (Track) trackList.get(0);
				RefseqInfo rInfo = t.getRefseqInfo(chr);
				double[][] starts = rInfo.getStartStop();
				for (int j = 0; j < starts.length; j++) {
					total.add(starts[j][0]);
				}
				for (int j = 0; j < starts.length; j++) {
					arr.add(starts[j][0]);
				}
				// With a single track, that track's own starts are the final list.
				if (trackList.size() ==1){
					c= arr;					
					break;
				}				
			} else {
				for (Iterator iter = c.iterator(); iter.hasNext();) {
					Object element = iter.next();
					arr.add(element);
				}
			}
            if (i + 1 < trackList.size()) {
             t = (Track) trackList.get(i+1);
			 RefseqInfo rInfo = t.getRefseqInfo(chr);
			 double[][] starts = rInfo.getStartStop();
			 for (int j = 0; j < starts.length; j++) {
					total.add(starts[j][0]);
				}			 
			 ArrayList toMerge = new ArrayList();
			 for (int j = 0; j < starts.length; j++) {
				 toMerge.add(starts[j][0]);
			 }
			  c= this.merge(arr,toMerge);
          }	
		}

		String name="";
		//write the difference into the file.
		double pos=0;
		
		for (int i=0;i<c.size(); i++){
			int  comparingPos = ((Double)c.get(i)).intValue();
			boolean posGot=false;
			
			try {
			for (Iterator iter = trackList.listIterator(); iter.hasNext()&& !posGot;) {
						Track element = (Track) iter.next();
						RefseqInfo rInfo= element.getRefseqInfo(chr);
						double[][] starts = rInfo.getStartStop();
						for (int j = 0; j < starts.length; j++) {
							
							if(starts[j][0]==comparingPos ){
								// pos and name remember the last position and track written, so
								// when a start repeats, the record is written for a different
								// track rather than the same one twice.
								if (comparingPos!=pos){
									objWriter.write(getPropertiesAsString(rInfo,chr, comparingPos));
									pos=comparingPos;
									name=element.getTrackName();
								    posGot=true;
									break;	
								}else{
									//check for strand and so on.
									if(element.getTrackName() != name){
										objWriter.write(getPropertiesAsString(rInfo,chr, comparingPos));
										pos=comparingPos;
										name=element.getTrackName();
										posGot=true;
										break;
									}
									
								}
							}
						}						
				}						
			} catch (IOException e) {
				e.printStackTrace();
			}		
		}
	}
	
	/**
	 * Two-pointer merge of two ascending lists of Double starts in which equal values are both
	 * kept. When one list runs out, the next element of the other list is appended and the loop
	 * ends. Example: [1, 3] and [2] yields 1, then 2, then 3, giving [1, 2, 3].
	 */
	private ArrayList merge(ArrayList arr, ArrayList toMerge) {
		ArrayList result = new ArrayList();
		Object[] first = arr.toArray();
		Object[] second= toMerge.toArray();
		int i=0;
		int j =0;
		while (true){
			if(i<arr.size() || j<toMerge.size()){
				if ((i<arr.size() && j==toMerge.size())) {
					result.add((Double) first[i]);
					i++;
					break;
				} else if (i== arr.size() && j<toMerge.size()) {
					result.add((Double) second[j]);
					j++;
					break;
				}
				//else means i & j < size
			    if (((Double) first[i]).doubleValue() == ((Double) second[j]).doubleValue()) {
					result.add((Double) first[i]);
					result.add((Double) second[j]);
					i++;
					j++;
				} else if ((Double) first[i] < (Double) second[j]) {
					result.add((Double) first[i]);
					i++;
				} else if ((Double) first[i] > (Double) second[j]) {
					result.add((Double) second[j]);
					j++;
				}
			}else{
				break;
			}			
		}
		return result;
	}

	/**
	 * Builds one tab-separated line for record row of info. The columns are chromosome, start,
	 * stop, symbol, score, strand, thick start, thick end, item RGB, block count, block sizes,
	 * block starts, experiment count, experiment ids and experiment scores. Start and stop are
	 * truncated to int, an optional field whose list is empty becomes an empty column, and the
	 * result is an empty string when row is not a valid symbol index.
	 */
	private String getPropertiesAsString(RefseqInfo info,String chr,int row){
		StringBuffer whole =new StringBuffer("");
        //Strand
		ArrayList strands =info.getOptionalFiled(RefseqInfo.STRAND);
		//Thick start and end
		ArrayList thickStarts = info.getOptionalFiled(RefseqInfo.THICK_START);
		ArrayList thickEnds = info.getOptionalFiled(RefseqInfo.THICK_END);		
        double[][] value = info.getStartStop(); 
		ArrayList scores = info.getOptionalFiled(RefseqInfo.SCORE);
		ArrayList itemRgbs = info.getOptionalFiled(RefseqInfo.ITEM_RGB);
		ArrayList blockCounts = info.getOptionalFiled(RefseqInfo.BLOCK_COUNT);
		ArrayList blockSize = info.getOptionalFiled(RefseqInfo.BLOCK_SIZE);
		ArrayList blockStarts = info.getOptionalFiled(RefseqInfo.BLOCK_STARTS);
		ArrayList expCounts= info.getOptionalFiled(RefseqInfo.EXP_COUNT);
		ArrayList expIds= info.getOptionalFiled(RefseqInfo.EXP_IDS);
		ArrayList expScores= info.getOptionalFiled(RefseqInfo.EXP_SCORES);
		
	    Iterator iter = strands.iterator();
	    String[] symbols = info.getSymbol();
	    for (int j=0; (j<symbols.length);j++){	
	    	if(symbols[j].equals("ASO3899")){
	    		System.out.println("");
	    	}
	    	// Only the pass where j equals row formats anything, and the break at the end stops
	    	// the loop after that single line.
	    	if (row !=j)
	    		continue;
	    	
	    	//chromosome
	    	whole.append(chr);
	    	//Start
	    	whole.append(calculateGap(Integer.toString(((int) value[j][0]))));
	    	//Stop
	    	whole.append(calculateGap(Integer.toString(((int) value[j][1]))));
	    	//Symbol
	    	whole.append(calculateGap(symbols[j]));
	    	//Scores
	    	if (scores.size() > 0) {
	    		// When the list is non-empty but its entry at j is null, no column is appended for
	    		// this field.
	    		if (scores != null
						&& scores.get(j) != null) {
	    			whole.append(calculateGap(scores.get(j).toString()));
	    		}		    		
	    	}else {
	    		whole.append(calculateGap(""));
	    	}
	    	//strand
	    	if (strands.size() > j) {
	    		whole.append(calculateGap(strands.get(j).toString()));
	    	}else {
	    		whole.append(calculateGap(""));
	    	}
	    	//thick start
	    	if (thickStarts.size() > 0) {
	    		if (thickStarts != null
						&& thickStarts.get(j) != null) {
	    			whole.append(calculateGap(thickStarts.get(j).toString()));
	    		}	    		
	    	}else {
	    		whole.append(calculateGap(""));
	    	}	    	
	    	//thick end
	    	if (thickEnds.size() > 0) {
	    		if (thickEnds != null
						&& thickEnds.get(j) != null) {
	    			whole.append(calculateGap(thickEnds.get(j).toString()));
	    		}   		
	    	}else {
	    		whole.append(calculateGap(""));
	    	}	    	
	    	//itemrgb
	    	if (itemRgbs.size() > 0) {
	    		if (itemRgbs != null
						&& itemRgbs.get(j) != null) {
	    			whole.append(calculateGap(itemRgbs.get(j).toString()));
	    		}	   		
	    	}else {
	    		whole.append(calculateGap(""));
	    	}	    	
	    	//blockcounts
	    	if (blockCounts.size() > 0) {
	    		if (blockCounts != null
						&& blockCounts.get(j) != null) {
	    			whole.append(calculateGap(blockCounts.get(j).toString()));
	    		}	    		
	    	}else {
	    		whole.append(calculateGap(""));
	    	}	    	
	    	//blocksizes
	    	if (blockSize.size() > 0) {
	    		// Array-valued fields are joined with commas, and an empty array gives an empty
	    		// column.
	    		Object o = (Object) blockSize.get(j);
	    		if (blockSize != null && o != null) {	    	
	    			if(((double[])o).length>0){
				  		whole.append(calculateGap(getStringFromArray((double[]) o)));
	    			}else{
				  		whole.append(calculateGap(""));
	    			}
	    		}	    		
	    	}else {
	    		whole.append(calculateGap(""));
	    	}	    	
	    	//blockstarts
	    	if (blockStarts.size() > 0) {
	    		Object o = (Object) blockStarts.get(j);
	    		if (blockStarts != null && o != null) {
	    		    if(((double[])o).length>0){
				  		whole.append(calculateGap(getStringFromArray((double[]) o)));
	    		    }else{
				  		whole.append(calculateGap(""));
	    			}
	    		}	    		
	    	}else {
	    		whole.append(calculateGap(""));
	    	}	    	
	    	//experimentcount
	    	if (expCounts.size() > 0) {
	    		if (expCounts != null
						&& expCounts.get(j) != null) {
	    			whole.append(calculateGap(expCounts.get(j).toString()));
	    		}    		
	    	}else {
	    		whole.append(calculateGap(""));
	    	}	    	
	    	//experimentIds
	    	if (expIds.size() > 0) {
	    		Object o = (Object) expIds.get(j);
	    		if (expIds != null && o != null) {
	    		    if(((int[])o).length>0){
				  		whole.append(calculateGap(getStringFromArray((int[]) o)));
	    		    }else{
				  		whole.append(calculateGap(""));
	    			}		    			
	    		}    		
	    	}else {
	    		whole.append(calculateGap(""));
	    	}	    	
	    	//experimentScores
	    	if (expScores.size() > 0) {
	    		Object o = (Object) expScores.get(j);
	    		if (expScores != null && o != null) {
	    		    if(((double[])o).length>0){
				  		whole.append(calculateGap(getStringFromArray((double[]) o)));
	    		    }else{
				  		whole.append(calculateGap(""));
	    			}		    			
	    		} 	    		
	    	}else {
	    		whole.append(calculateGap(""));
	    	}		    	
	    	// Each record ends with a bare newline, unlike the header line.
	    	whole.append("\n");
	    	break;
	    }	
		return whole.toString();
	}
	
	/**
	 * Prefixes a tab, so every column after the chromosome carries its own separator: "chr1" +
	 * "\t100" + "\t200".
	 */
	private String calculateGap(String string) {
		return "\t"+string;
	}
	/**Determine whether this chromosome is present in the chromosome list.
	 * @param string
	 * @param chromosomes
	 * @return
	 */
	private boolean isChrPresent(String string, String[] chromosomes) {
		// Linear scan that stops at the first exact match.
		boolean result=false;
		for (int i =0; i<chromosomes.length;i++){
			if (string.equals(chromosomes[i])){
				result = true;
				break;
			}
		}
		return result;
	}
	
	/**
	 * Example: {10, 25.5} becomes "10.0,25.5"; Double.toString writes large values in E notation,
	 * so 10000000 becomes "1.0E7".
	 */
	private String  getStringFromArray(double[] values){
	   StringBuffer sb =new StringBuffer();
	   String str;
	   for (int i =0; i < values.length; i++ ){
	   if(i>0)
		   sb.append(",");
	   str = Double.toString(values[i]);
	   sb.append(str);
	   }
	   return sb.toString();
	}
	/**
	 * Example: {3, 7} becomes "3,7".
	 */
	private String  getStringFromArray(int[] values){
	   StringBuffer sb =new StringBuffer();
	   String str;
	   for (int i =0; i < values.length; i++ ){
	   if(i>0)
		   sb.append(",");
	   str = Integer.valueOf(values[i]).toString();
	   sb.append(str);
	   }
	   return sb.toString();
	}	
}
