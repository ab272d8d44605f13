/*
 * Imports a tab-separated Axon text scan and stores its chosen columns per chromosome. openFile
 * must run first: it parses the header through ATFHeader, finds the position of each requested
 * column label (grouped by value type), copies the header entries into sample info, and derives
 * the barcode and design identifier. readMicroArrayDataColumns then rereads the data rows, keys
 * each one by its "block,column,row" spot id, converts its fields into string, int, float and
 * boolean arrays, and passes them to writeFiles. writeFiles regroups the values column by column,
 * first per sorted chromosome and then for spike-in features and control probes, and saves them
 * with the sample info through the persistence helper. Spike-in and control probe lists must be
 * set before reading. Polarity -1 negates the log ratio and, when not in RDBMS mode, swaps the r/g
 * prefix of stored column names.
 */
package com.telvizo.chip.importer;

import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.MicroArraySampleInfo;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.SerializationUtil;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.chip.common.ColumnMappings;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class AxonArrayImporter
{
    private static Logger objLogger = Logger.getLogger(AxonArrayImporter.class.getName());
	
    /* Object that will contain header information from the .atf files */
    private ATFHeader atfHeader = null;
    
    /**
     * Always carries the "Axon_" prefix once set, taken from the DesignID header or from the
     * barcode digits; it is assigned in readAmdidBarcode during openFile.
     */
    private String amadid;
    
    private String barCode;
    
    /**
     * When -1, the log ratio column is negated while parsing, and in non-RDBMS mode every stored
     * column name gets its leading r/g swapped; any other value leaves data and names unchanged.
     */
    private int  polarity;
    
    /**
     * Index within floatColumnPos (not within the file's columns) of the "Log Ratio (635/532)"
     * column, or -1 when that column was not requested.
     */
    private int logRatioPosition;
    
    /* Contains the relevant data from the sample info section */
    private HashMap sampleInfo;
    
    /**
     * Spot entries written under "SPIKIN_FEATURES"; writeFiles calls size() on this list, so it
     * must be set before readMicroArrayDataColumns.
     */
    private ArrayList<Integer> spikinFeatures;
    
    /**
     * Spot ids written under "ControlProbes"; like spikinFeatures, it must be set before
     * readMicroArrayDataColumns because writeFiles reads its size.
     */
    private ArrayList<String> controlProbeFeatures;
    
    // Axon data file name
    private String fileName;
    
    /**
     * Each position array holds the indexes in the header's column labels of the requested columns
     * of one type, in request order; these indexes are also the token indexes of each tab-split
     * data row.
     */
    private Integer[] stringColumnPos;
    
    private Integer[] integerColumnPos;
    
    private Integer[] floatColumnPos;
    
    private Integer[] booleanColumnPos;
    
    /**
     * Holds the first requested column label that init could not find, so a caller can report it
     * after openFile throws code 6030.
     */
    public String errorString="";
    
    /**
     * Keeps the caller's list as it is; its entries are used as keys into the row map when
     * writeFiles fills the "ControlProbes" group.
     */
    public void  setControlProbesFeatures(ArrayList<String> controlFeatures)
    {
    	controlProbeFeatures =  controlFeatures;
    }

    /**
     * Adds the "Axon_" prefix only when it is missing. It relies on amadid having been set by a
     * successful openFile.
     */
    public String getAmadid()
    {
    	if(amadid.startsWith("Axon_"))
    	   return amadid;
    	else
    		return "Axon_"+amadid;
    }

    public String getBarCode()
    {
        return barCode;
    }

    public HashMap getSampleInfo()
    {
        return sampleInfo;
    }
    
    /**
     * Takes effect in later reads and writes only, so it must be set before
     * readMicroArrayDataColumns to affect the log ratio sign and the column names.
     */
    public void setPolarity(int polar)
    {
    	polarity = polar;
    }
    
    public ArrayList<Integer> getSpikinFeatures()
    {
        return spikinFeatures;
    }
    
    public void setSpikinFeatures(ArrayList<Integer> features)
    {
        spikinFeatures = features;
    }
    
    /**
     * Drops the parsed header, file name, sample info and column positions; after this call
     * openFile must run again before any read, since readMicroArrayDataColumns depends on all of
     * them. The spike-in and control probe lists are left as they are.
     */
    public void freeResources()
    {
        sampleInfo = null;
        fileName = null;
        atfHeader = null;
        this.stringColumnPos=null;
        this.integerColumnPos=null;
        this.floatColumnPos=null;
        this.booleanColumnPos=null;
    }
        
    /**
     * Parses only the header here, closes the file, then resolves the requested columns; the data
     * rows are read later by getFileData. File and IO errors, and any CGHException raised by init
     * (such as 5154 for a missing design id), are rethrown as code 6016. A column missing from the
     * header makes init return false, which becomes code 6030, so the method returns true or
     * throws.
     */
    public boolean openFile(String filename, String[] columnList, int[] typeList) throws CGHException
    {
        objLogger.debug(CGHUtil.getDebugMsg(1130, "openFile"));
        atfHeader = new ATFHeader();

        boolean res = false;
        try
        {
            FileInputStream fis = new FileInputStream(filename);
            BufferedReader reader = null;
            // The 4 MiB buffer is just a read-ahead size; ATFHeader.read consumes the header lines
            // from this reader.
            reader = new BufferedReader(new InputStreamReader(fis), 4 * 1024 * 1024);
            atfHeader.read(reader);
            reader.close();
            fis.close();
            // The name is stored only after the header was read, because getFileData reopens the
            // file by this name.
            fileName = filename;
            res = init(columnList, typeList);
        }
        catch (FileNotFoundException fe)
        {
            objLogger.fatal(CGHUtil.getDebugMsg(1010, " Axon Array file not found." + fe));
            throw new CGHException(6016, fe);

        }
        catch (IOException e)
        {
            objLogger.fatal(CGHUtil.getDebugMsg(1010, "IO Error in opening GPR file " + e));
            throw new CGHException(6016, e);
        }
        catch (CGHException cgh)
        {
            objLogger.fatal(CGHUtil.getDebugMsg(1010, " Data corrupted." + cgh));
            throw new CGHException(6016, cgh);
        }
        objLogger.debug(CGHUtil.getDebugMsg(1131, "openFile"));
        if(res==false){
        	throw new CGHException(6030);
        }
        return res;
    }

    
    /**
     * Maps each requested label to its index in the header's column labels and sorts the indexes
     * by type code: 0 int, 1 float, 2 string, 4 boolean; any other code drops the column without
     * error. For example, with columnList {"A", "Log Ratio (635/532)"} and typeList {1, 1},
     * floatColumnPos becomes the two label indexes and logRatioPosition becomes 1. Then sample
     * info and the barcode/design id are derived from the header.
     */
    private boolean init(String[] columnList, int[] typeList) throws CGHException
    {
        objLogger.debug(CGHUtil.getDebugMsg(1130, "init"));
        
        ArrayList tmpInteger = new ArrayList();
        ArrayList tmpFloat = new ArrayList();
        ArrayList tmpString = new ArrayList();
        ArrayList tmpBoolean = new ArrayList();
        int index;
        // Reset first, so a log ratio position from an earlier file cannot carry over when the new
        // request lacks that column.
        logRatioPosition = -1;
        ArrayList columnLabels = (ArrayList)atfHeader.getColumnLabels();
        for (int i = 0; i < columnList.length; i++)
        {   
        	index = columnLabels.indexOf(columnList[i]);
        	// Stops at the first missing label; position arrays from earlier calls stay as they
        	// were and no sample info is read.
        	if (index == -1)
            {
                objLogger.error("Column :" + columnList[i] + " not found in the axon data file.");
                errorString = columnList[i];
                return false;
            }
            if (typeList[i] == 0)
                tmpInteger.add(index);
            else if (typeList[i] == 1)
            {
                tmpFloat.add(index);
                // The match ignores case, and the position is recorded as the slot just added to
                // the float list, so it lines up with the j index used when floats are parsed.
                if (columnList[i].equalsIgnoreCase("Log Ratio (635/532)"))
                    logRatioPosition = tmpFloat.size() - 1;
            }
            else if (typeList[i] == 2)
                tmpString.add(index);
            else if (typeList[i] == 4)
            	tmpBoolean.add(index);
        }
        stringColumnPos = (Integer[])tmpString.toArray(new Integer[0]);
        integerColumnPos = (Integer[])tmpInteger.toArray(new Integer[0]);
        floatColumnPos = (Integer[])tmpFloat.toArray(new Integer[0]);
        booleanColumnPos = (Integer[])tmpBoolean.toArray(new Integer[0]);

        // Both need atfHeader already read; readAmdidBarcode may throw 5154, which openFile
        // rewraps as 6016.
        fetchSampleInfo();
        readAmdidBarcode();
        objLogger.debug(CGHUtil.getDebugMsg(1131, "init"));
        return true;
    }
    
    /**
     * Turns every header entry into a MicroArraySampleInfo named by its key, with the header value
     * and type "text", stored in sampleInfo under that name. An existing map is reused, so entries
     * from an earlier call remain and same-named keys are overwritten.
     */
    private void fetchSampleInfo()
    {
        objLogger.debug(CGHUtil.getDebugMsg(1130, "fetchSampleInfo"));
        String tag;
        HashMap headerInfo = (HashMap) atfHeader.getHeaders();
        Iterator iter = headerInfo.keySet().iterator();
        
        if (null == sampleInfo)
            sampleInfo = new HashMap();

        while (iter.hasNext())
        {
            tag = (String) iter.next();
            MicroArraySampleInfo msi = new MicroArraySampleInfo();
            msi.name = tag;
            msi.value = (String) headerInfo.get(tag);
            msi.type = "text";
            sampleInfo.put(msi.name, msi);
        }

        objLogger.debug(CGHUtil.getDebugMsg(1131, "fetchSampleInfo"));
    }
    
    /**
     * Barcode comes from the "Barcode" header, or, when that is absent or empty, from the
     * "ArrayName" header through readBarcode. The design id comes from the "DesignID" header
     * prefixed with "Axon_", or, when that is absent, from the barcode digits through
     * readDesignIdentifier. Code 5154 is thrown when neither route gives a value.
     */
    private void readAmdidBarcode() throws CGHException
    {
    	objLogger.debug(CGHUtil.getDebugMsg(1130, "readAmdidBarcode"));
    	barCode = (String)atfHeader.getHeaders().get("Barcode");
        String designId = (String)atfHeader.getHeaders().get("DesignID");
        if(null != designId)
            amadid = "Axon_"+designId;
        else
            amadid = null;
        // An ArrayName like "Slide_1234" yields barcode "1234"; a name without exactly one "_"
        // yields "", which then leads to 5154 only if DesignID is also missing.
        if (null == barCode || 0 >= barCode.length()){
        	String arrayName = (String)atfHeader.getHeaders().get("ArrayName");
        	if (arrayName == null || arrayName.length() <= 0){
        		throw new CGHException(5154);//Amdid not found
        	}
         	barCode = readBarcode(arrayName);
        }
        if (null == amadid || 0 >= amadid.length())
        {
        	if (barCode != null && barCode.length() > 0)
            	amadid = "Axon_"+readDesignIdentifier(barCode);
        	else {
        		throw new CGHException(5154);//Amdid not found
        	}
        }
        objLogger.debug(CGHUtil.getDebugMsg(1131, "readAmdidBarcode"));
    }

    /**
     * Splits on "_" and accepts only exactly two parts, for example "Slide_1234" gives "1234",
     * while "a_b_c" or "abc" log an error and give an empty string.
     */
    private String readBarcode(String featureDesignId)
    {
        String[] parts = featureDesignId.split("_");
        if(parts.length == 2){
        	return parts[1];
        }
        else
        {
            objLogger.error("Barcode not present in the axon data file");
            return "";
        }
    }    
        
    /**
     * Accepts only barcodes starting with '1' or '2'. The second character gives how many digits
     * follow, and those digits are left-padded with zeros to at least six characters. For example,
     * "251234567890" gives numDigits 5, substring "12345", and the result "012345". Any other
     * first character, or a non-digit second character, throws 5154.
     */
    private String readDesignIdentifier(String barCode) throws CGHException
    {
        if(null != barCode && 
                ((barCode.charAt(0) == '2') || (barCode.charAt(0) == '1')))
        {
            String rs = barCode;
            int numDigits = 0;
            try
            {
                numDigits = Integer.parseInt(rs.substring(1, 2));
            }
            catch (NumberFormatException nfe)
            {
                objLogger.warn("Not a proper FE File. Amadid not found.");
                throw new CGHException(5154);
            }
            // If numDigits reaches past the end of the barcode, substring throws
            // StringIndexOutOfBoundsException, which is not turned into a CGHException here.
            rs = rs.substring(2, 2 + numDigits);
            while (rs.length() < 6)
            {
                rs = "0" + rs;
            }
            return rs;
        }
        else if (null != barCode)
        {
            objLogger.warn("Not a proper Axon data File. Amadid not found.");
            throw new CGHException(5154);
        }
        else 
        {
            objLogger.warn("Not a proper FE File. Amadid not found.");
            throw new CGHException(5154);          
        }
    }
        
    
    /**
     * This function reads the microarray data from the Axon data file depending on the
     * column configuration at the time of microarray upload, under a newly generated array id
     *
     * @param chromosomeSpots spot ids per chromosome name
     * @param fileColumns list of column labels
     * @return File the directory the binary files are written to
     *  
     */
	public File readMicroArrayDataColumns(HashMap chromosomeSpots, String[] fileColumns) throws Exception {
        
        // Same import, under a freshly generated unique id for a new MicroArray instead of a
        // caller-supplied one.
        return readMicroArrayDataColumns(chromosomeSpots,fileColumns,CGHUtil.getUniqueId(new MicroArray())) ;
    }
    /**
     * This function reads the microarray data from the Axon data file depending on the
     * column configuration at the time of microarray upload
     *
     * @param chromosomeSpots spot ids per chromosome name
     * @param fileColumns list of column labels
     * @param arrayId  this is the unique identifier of the microarray for which data is being imported
     * @return File the directory the binary files are written to
     *  
     */
	public File readMicroArrayDataColumns(HashMap chromosomeSpots, String[] fileColumns, String arrayId) 
			throws Exception
	{
        // Maps each spot id to a four-slot Object array: strings, ints, floats and booleans, in
        // that order, matching the layout writeFiles expects.
        HashMap microarrayData = new HashMap();// row data per spot id

        // These three label indexes build the spot id; a row split into fewer fields than any of
        // these indexes throws ArrayIndexOutOfBoundsException.
        int blockColumn = atfHeader.getColumnLabels().indexOf("Block");
        int colColumn = atfHeader.getColumnLabels().indexOf("Column");
        int rowColumn = atfHeader.getColumnLabels().indexOf("Row");
        // Each entry is a trimmed, non-empty data row; the header lines were skipped by
        // getFileData.
        ArrayList columns = (ArrayList)getFileData();
        Object[] microarrayData1;
        String[] ftokens;
        for (int i = 0; i < columns.size(); i++)
        {
            microarrayData1 = null;
            String inputsz = (String)columns.get(i);
            ftokens = inputsz.split("\t");
            // Spot id is "block,column,row", for example "1,5,12"; two rows with the same id
            // overwrite each other in the map, and the later row wins.
            String id = ftokens[blockColumn] + "," + ftokens[colColumn] + "," + ftokens[rowColumn];
            if (null != ftokens)
            {
                String[] data = new String[stringColumnPos.length];
                int[] data1 = new int[integerColumnPos.length];
                float[] data2 = new float[floatColumnPos.length];
                boolean[] data3 = new boolean[booleanColumnPos.length];

                try
                {
                    for (int j = 0; j < data.length; j++)
                    {
	                		if(stringColumnPos[j] != -1 && stringColumnPos[j] != blockColumn) {
	                        data[j] = ftokens[stringColumnPos[j]];
	                    }
                		// A string column at the Block position gets the spot id, and one at
                		// position -1 gets "-".
                		else if (stringColumnPos[j] == blockColumn)
                            data[j] = id;
	                    else
	                    	data[j] = "-";
	                }
                    // An unparsable integer is stored as 0 rather than failing the import, so 0 is
                    // both a real value and the fallback.
                    for (int j = 0; j < data1.length; j++)
                    {
                        try
                        {                            
                        		if(integerColumnPos[j] == -1) {
                        			throw new NumberFormatException();
                            }
                            data1[j] = Integer.parseInt(ftokens[integerColumnPos[j]]);
                        }
                        catch (NumberFormatException nfe){
                            data1[j] = 0;
                        }
                    }
                    // An unparsable float is stored as NaN, so missing values stay distinct from
                    // zero; with polarity -1, only the slot at logRatioPosition has its sign
                    // flipped.
                    for (int j = 0; j < data2.length; j++)
                    {
                        try
                        {
                        		if(floatColumnPos[j] == -1) {
                        			throw new NumberFormatException();
                            }
                            // logRatioPosition is an index into the float column list, so it is
                            // compared here with the slot index j.
                            if(polarity == -1  && j == logRatioPosition)
                            	data2[j] = - Float.parseFloat(ftokens[floatColumnPos[j]]);
                            else
                            	data2[j] = Float.parseFloat(ftokens[floatColumnPos[j]]);
                        }
                        catch (NumberFormatException nfe)
                        {
                            data2[j] = Float.NaN;
                        }
                    }
                    // True only for "1" or for "yes" or "true" in any case; "Yes" gives true,
                    // while "0", "no" or any other text gives false.
                    for (int j = 0; j < data3.length; j++)
                    {
                        String bln = ftokens[booleanColumnPos[j]];
                        if(null != bln && 
                                (bln.equals("1") || bln.equalsIgnoreCase("yes") || bln.equalsIgnoreCase("true")))
                            data3[j] = true;
                        else
                            data3[j] = false;
                    }
                }
                catch (NullPointerException npe)
                {
                    objLogger.debug(new CGHException(1000, npe).toString());
                    // A null token during conversion ends the whole import with code 6026 rather
                    // than skipping the row.
                    throw new CGHException(6026);
                }
                try
                {
                    microarrayData1 = new Object[4];
                    microarrayData1[0] = data;
                    microarrayData1[1] = data1;
                    microarrayData1[2] = data2;
                    microarrayData1[3] = data3;
                    microarrayData.put(id, microarrayData1);
                }
                catch (NumberFormatException nfe)
                {
                    objLogger.debug("SpotID not formed in file" + fileName);
                }
                microarrayData1 = null;
            }
            ftokens = null;
            inputsz = null;
        }
        columns = null;

        microarrayData1 = null;
        
       String arrId = arrayId;
        
       // The target directory is the parent of the binary file path for type 1 and this array id,
       // created when absent; writeFiles stores its output under the same array id, and this
       // directory is what the caller receives.
       String filename = SerializationUtil.getBinaryFileName(1, arrId, "");
       File parentFile = new File(filename.substring(0,filename.lastIndexOf("/")));
       if(!parentFile.exists())
        	parentFile.mkdirs(); 

        
       writeFiles(arrId,chromosomeSpots, microarrayData);
       microarrayData = null;
       System.gc();
       return parentFile;
		  
}
    
    
    /**
     * Reopens the file by fileName, skips the header block, and returns every later non-empty line
     * trimmed, in file order. Any failure, including a file that ends inside the header so that
     * readLine returns null, is rethrown as code 6016.
     */
    private ArrayList<String> getFileData() throws CGHException
    {
        ArrayList fileData = new ArrayList();
        FileInputStream fis1;

        try
        {
            fis1 = new FileInputStream(fileName);
            BufferedReader bufread = new BufferedReader(new InputStreamReader(fis1));
            
    		String rowHead = "";
    		// skip the header lines, not counting empty ones
    		for (int i = 0; i < (atfHeader.getNumHeaders() + 3); i++)
    		{
    			// The loop runs getNumHeaders() + 3 times but decrements i on each empty line, so
    			// only non-empty lines count toward the skip, and reading starts on the first data
    			// row.
    			rowHead = bufread.readLine();
    			if(rowHead.equals(""))
    				i--;
    		}
    		
    		String rowData = "";
    		while ((rowData = bufread.readLine()) != null) {
    			if(rowData.equals(""))
    				continue;
    			fileData.add(rowData.trim());
    		}
        	
            bufread.close();
            fis1.close();
        }
        catch (FileNotFoundException e)
        {
            objLogger.error(fileName + " not found." + "\n" + e);
            throw new CGHException(6016, e);
        }
        catch (IOException e)
        {
            objLogger.error("IORead failed while reading data from " + fileName + "\n" + e);
            throw new CGHException(6016, e);
        }
        catch (Exception e)
        {
            objLogger.error("Failed while reading data from " + fileName + "\n" + e);
            throw new CGHException(6016, e);
        }
        return fileData;
    }
   

    /**
     * This function writes the imported columns per chromosome, the spike-in and
     * control probe data and the sample info
     *
     * @param arrId unique identifier of the microarray
     *
     * @param chromosomes spot ids per chromosome name
     *
     * @param objects row data per spot id
     *
     */
    private void writeFiles(String arrId,HashMap chromosomes, HashMap<String, Object[]> objects) throws CGHException
    { 
    	
        // Chromosome names come from the map keys; their sorted order fixes both the chromosome
        // index used in the data arrays and the start rows written to ChrStartRow.
        String[] sortedChr = (String[])chromosomes.keySet().toArray(new String[0]);
        // Maps chrX to chr23, chrY to chr24 and ControlProbes to chr0, then orders shorter strings
        // first and equal lengths alphabetically. So chr9 comes before chr10, chrX after chr22,
        // and ControlProbes before chr1. A name like chrM has length 4, so it lands after chr9 and
        // before chr10.
        Arrays.sort(sortedChr, new Comparator(){

            public int compare(Object obj1, Object obj2)
            {
                String str1 = obj1.toString();
                String str2 = obj2.toString();
                if(str1.equals("chrX"))
                 str1 = "chr23";
                else if(str1.equals("chrY"))
                 str1 = "chr24";
                else if(str1.equals("ControlProbes")){
                 str1 = "chr0";

                }  
                if(str2.equals("chrX"))
                 str2 = "chr23";
                else if(str2.equals("chrY"))
                 str2 = "chr24";
                else if(str2.equals("ControlProbes")){
                 str2 = "chr0";
        
               }  
                if(str1.length() > str2.length())
                    return 1;
                else if(str1.length() < str2.length())
                    return -1;
                else
                    return str1.compareTo(str2);
            }
        });
        // Used for any spot id without a parsed row: strings are "-", ints and floats are 0, and
        // booleans are false. Its values are copied into the output arrays, so sharing one
        // instance across spots is fine.
        Object[] defaultSpot = new Object[4];
        
        defaultSpot[0] = new String[stringColumnPos.length];
        for(int i=0;i<stringColumnPos.length;i++)
        	((String[])defaultSpot[0])[i]="-";
        defaultSpot[1] = new int[integerColumnPos.length];
        defaultSpot[2] = new float[floatColumnPos.length];
        defaultSpot[3] = new boolean[booleanColumnPos.length];
        
        
        // Layout is [column][chromosome][spot], so each column's values for one chromosome form a
        // single array that is saved in one call.
        String[][][] strData = new String[stringColumnPos.length][sortedChr.length][];
        int[][][] intData = new int[integerColumnPos.length][sortedChr.length][];
        float[][][] floatData = new float[floatColumnPos.length][sortedChr.length][];              
        boolean[][][] boolData = new boolean[booleanColumnPos.length][sortedChr.length][];
        
        // Each chromosome's arrays are sized to its spot-id list, so spot j of chromosome i lands
        // at index j in every column.
        for(int i = 0; i < sortedChr.length; i++){
            ArrayList spotids = (ArrayList)chromosomes.get(sortedChr[i]);
            
            // initialise the various types of data
            for(int j = 0; j < strData.length; j++){
            if(strData[j][i] == null)
                strData[j][i] = new String[spotids.size()];
            }
            
            for(int j = 0; j < intData.length; j++){
            if(intData[j][i] == null)
                intData[j][i] = new int[spotids.size()];
            }
            
            for(int j = 0; j < floatData.length; j++){
            if(floatData[j][i] == null)
                floatData[j][i] = new float[spotids.size()];
            }
            
            for(int j = 0; j < boolData.length; j++){
                if(boolData[j][i] == null)
                    boolData[j][i] = new boolean[spotids.size()];
                }
        }
        
        // Builds one "name=startRow" line per chromosome, with start rows running totals of the
        // earlier chromosomes' spot counts. For example, chr1 with 3 spots then chr2 with 2 gives
        // "chr1=0\nchr2=3\n". With no chromosomes, chrStr stays null.
        int chrStartingRow = 0;
        String chrStr = null;
        for(int i = 0; i < sortedChr.length; i++){
            ArrayList spotids = (ArrayList)chromosomes.get(sortedChr[i]);
            if(i == 0)
                chrStr = sortedChr[i] + "=" + chrStartingRow + "\n";
            else
                chrStr += sortedChr[i] + "=" + chrStartingRow + "\n";

            chrStartingRow += spotids.size();
            // write out the various types of data            
            for(int j = 0 ; j < spotids.size(); j++){
                // Removing the row means each parsed row is used at most once. A spot id listed
                // under two chromosomes, or later under spike-ins or control probes, gets
                // defaultSpot on its second use.
                Object[] objs = objects.remove((String)spotids.get(j));
                if(null == objs){
                	objs = defaultSpot;
                }
                String[] sd = (String[])objs[0];
                for(int k = 0; k < sd.length; k++){
                	strData[k][i][j] = sd[k];
                }

                int[] id = (int[])objs[1];
                for(int k = 0; k < id.length; k++){
                    intData[k][i][j] = id[k];
                }

                float[] fd = (float[])objs[2];
                for(int k = 0; k < fd.length; k++){
                    floatData[k][i][j] = fd[k];
                }

                boolean[] bd = (boolean[])objs[3];
                for(int k = 0; k < bd.length; k++){
                    boolData[k][i][j] = bd[k];
                }
            }
        }

        AbstractPersistenceType functionType = AbstractPersistenceType.getInstance();
        AbstractPersistenceType.AxonArrayImpoterHelper axonArrayImpoterHelper = functionType.getAxonArrayImpoterHelper(arrId);
        // write the chromosome information out to the file
        if(!functionType.isRDBMS()){
          // File mode writes the chromosome start rows to their own binary file for this array id;
          // in RDBMS mode the helper receives a null file name.
          String filename1 = SerializationUtil.getBinaryFileName(1, arrId, "ChrStartRow");
            axonArrayImpoterHelper.writeFiles(filename1, chrStr);
        }
        else
            axonArrayImpoterHelper.writeFiles(null, chrStr);
 
        chrStr = null;

   	 	List tempCol = atfHeader.getColumnLabels();
        // Columns are saved by type: strings, ints, booleans, then floats. Each is stored under
        // its mapped front-end name, and in non-RDBMS mode with polarity -1 the name also has its
        // r/g prefix swapped.
        boolean rdbmsSet= CGHUtil.isRDBMS();

        // write out the various types of data
        for(int k = 0; k < strData.length; k++){
            for(int i = 0 ; i < strData[k].length; i++){
            	if(!rdbmsSet) {
                    String tempColName =  getFEcolName((String) tempCol.get(stringColumnPos[k]));
                    if(polarity == -1) {
                    	tempColName = swappedFileName(tempColName);
                    }
                    axonArrayImpoterHelper.saveData(arrId,strData[k][i],tempColName,sortedChr[i]);
                }
                else
                    axonArrayImpoterHelper.saveData(arrId,strData[k][i],getFEcolName((String) tempCol.get(stringColumnPos[k])),sortedChr[i]);
            }
        }
        
        for(int k = 0; k < intData.length; k++){
            for(int i = 0 ; i < intData[k].length; i++){
           	if(!rdbmsSet) {
                    String tempColName =  getFEcolName((String) tempCol.get(integerColumnPos[k]));
                    if(polarity == -1)
                    	tempColName = swappedFileName(tempColName);
                    axonArrayImpoterHelper.saveData(arrId,intData[k][i],tempColName,sortedChr[i]);
                }
                else
                    axonArrayImpoterHelper.saveData(arrId,intData[k][i],getFEcolName((String) tempCol.get(integerColumnPos[k])),sortedChr[i]);
            }
        }
        for(int k = 0; k < boolData.length; k++){
            for(int i = 0 ; i < boolData[k].length; i++){
            	if(!rdbmsSet) {
                    String tempColName =  getFEcolName((String) tempCol.get(booleanColumnPos[k]));
                    if(polarity == -1)
                    	tempColName = swappedFileName(tempColName);
                    axonArrayImpoterHelper.saveData(arrId,boolData[k][i],tempColName,sortedChr[i]);
                }
                else
                    axonArrayImpoterHelper.saveData(arrId,boolData[k][i],getFEcolName((String) tempCol.get(booleanColumnPos[k])),sortedChr[i]);
            }
        }
        for(int k = 0; k < floatData.length; k++){
            for(int i = 0 ; i < floatData[k].length; i++){
            	if(!rdbmsSet) {
                    String tempColName =  getFEcolName((String) tempCol.get(floatColumnPos[k]));
                    if(polarity == -1)
                    	tempColName = swappedFileName(tempColName);
                    axonArrayImpoterHelper.saveData(arrId,floatData[k][i],tempColName,sortedChr[i]); 
                }
                else
                    axonArrayImpoterHelper.saveData(arrId,floatData[k][i],getFEcolName((String) tempCol.get(floatColumnPos[k])),sortedChr[i]);
            }
        }
        strData = null;
        intData = null;
        floatData = null;
        boolData = null;
        System.gc();// try and optimise the memory
        
        //add spike-in features (index 0) and control probes (index 1)
        String[][][] strDataSpikin = new String[stringColumnPos.length][2][];
        // Second dimension has two groups: index 0 for spike-in features and index 1 for control
        // probes, each sized to its own list.
        int[][][] intDataSpikin = new int[integerColumnPos.length][2][];
        float[][][] floatDataSpikin = new float[floatColumnPos.length][2][];
        boolean[][][] boolDataSpikin = new boolean[booleanColumnPos.length][2][];
        
           for(int j = 0; j < strDataSpikin.length; j++){
            if(strDataSpikin[j][0] == null)
            	strDataSpikin[j][0] = new String[spikinFeatures.size()];
           }
           for(int j = 0; j < intDataSpikin.length; j++){
            if(intDataSpikin[j][0] == null)
            	intDataSpikin[j][0] = new int[spikinFeatures.size()];
           }
           for(int j = 0; j < floatDataSpikin.length; j++){
            if(floatDataSpikin[j][0] == null)
            	floatDataSpikin[j][0] = new float[spikinFeatures.size()];
           }
           for(int j = 0; j < boolDataSpikin.length; j++){
               if(boolDataSpikin[j][0] == null)
            	   boolDataSpikin[j][0] = new boolean[spikinFeatures.size()];
            }
           
        for(int j = 0 ; j < spikinFeatures.size(); j++)
        {
            // Each spike-in entry is removed from the row map by its list value; when no row is
            // found, defaultSpot fills that slot. This pass runs after the chromosome pass, so
            // rows already consumed there are not found.
            Object[] objs = objects.remove(spikinFeatures.get(j));
            if(null == objs){
            	objs = defaultSpot;
            }
            String[] sd = (String[])objs[0];
            for(int k = 0; k < sd.length; k++){
            	strDataSpikin[k][0][j] = sd[k];
            }
            int[] id = (int[])objs[1];
            for(int k = 0; k < id.length; k++){
            	intDataSpikin[k][0][j] = id[k];
            }

            float[] fd = (float[])objs[2];
            for(int k = 0; k < fd.length; k++){
            	floatDataSpikin[k][0][j] = fd[k];
            }

            boolean[] bd = (boolean[])objs[3];
            for(int k = 0; k < bd.length; k++){
            	boolDataSpikin[k][0][j] = bd[k];
            }
        }
        
           for(int j = 0; j < strDataSpikin.length; j++){
            if(strDataSpikin[j][1] == null)
            	strDataSpikin[j][1] = new String[controlProbeFeatures.size()];
           }
           for(int j = 0; j < intDataSpikin.length; j++){
            if(intDataSpikin[j][1] == null)
            	intDataSpikin[j][1] = new int[controlProbeFeatures.size()];
           }
           for(int j = 0; j < floatDataSpikin.length; j++){
            if(floatDataSpikin[j][1] == null)
            	floatDataSpikin[j][1] = new float[controlProbeFeatures.size()];
           }
           for(int j = 0; j < boolDataSpikin.length; j++){
               if(boolDataSpikin[j][1] == null)
            	   boolDataSpikin[j][1] = new boolean[controlProbeFeatures.size()];
            }
           
        // Same fill as for spike-ins, into group 1; rows already taken by the chromosome or
        // spike-in passes fall back to defaultSpot.
        for(int j = 0 ; j < controlProbeFeatures.size(); j++){
            Object[] objs = objects.remove(controlProbeFeatures.get(j));
            if(null == objs)
   			{
     				objs = defaultSpot;
   			}
            String[] sd = (String[])objs[0];
            for(int k = 0; k < sd.length; k++){
            	strDataSpikin[k][1][j] = sd[k];
            }
            int[] id = (int[])objs[1];
            for(int k = 0; k < id.length; k++){
            	intDataSpikin[k][1][j] = id[k];
            }

            float[] fd = (float[])objs[2];
            for(int k = 0; k < fd.length; k++){
            	floatDataSpikin[k][1][j] = fd[k];
            }

            boolean[] bd = (boolean[])objs[3];
            for(int k = 0; k < bd.length; k++){
            	boolDataSpikin[k][1][j] = bd[k];
            }
        }
        
        // Each column is saved twice, under the "SPIKIN_FEATURES" and "ControlProbes" groups, in
        // the same type order and with the same naming rules as the chromosome data.
        boolean rdbms =  CGHUtil.isRDBMS();
        for(int k = 0; k < strDataSpikin.length; k++){
        	if(!rdbms) {
                 String tempColName =  getFEcolName((String) tempCol.get(stringColumnPos[k]));
                 if(polarity == -1)
    	               tempColName = swappedFileName(tempColName);
                 axonArrayImpoterHelper.saveData(arrId,strDataSpikin[k][0],tempColName,"SPIKIN_FEATURES");
                 axonArrayImpoterHelper.saveData(arrId,strDataSpikin[k][1],tempColName,"ControlProbes");
        	}
        	else
        	{
             axonArrayImpoterHelper.saveData(arrId,strDataSpikin[k][0],getFEcolName((String) tempCol.get(stringColumnPos[k])),"SPIKIN_FEATURES");
             axonArrayImpoterHelper.saveData(arrId,strDataSpikin[k][1],getFEcolName((String) tempCol.get(stringColumnPos[k])),"ControlProbes");
        	}
        }
        
        // write out the various types of data
        for(int k = 0; k < intDataSpikin.length; k++){
        	if(!rdbms) {
                 String tempColName =  getFEcolName((String) tempCol.get(integerColumnPos[k]));
                 if(polarity == -1)
    	               tempColName = swappedFileName(tempColName);
                 axonArrayImpoterHelper.saveData(arrId,intDataSpikin[k][0],tempColName,"SPIKIN_FEATURES");
                 axonArrayImpoterHelper.saveData(arrId,intDataSpikin[k][1],tempColName,"ControlProbes");
        	}
        	else  {
                axonArrayImpoterHelper.saveData(arrId,intDataSpikin[k][0],getFEcolName((String) tempCol.get(integerColumnPos[k])),"SPIKIN_FEATURES");
                axonArrayImpoterHelper.saveData(arrId,intDataSpikin[k][1],getFEcolName((String) tempCol.get(integerColumnPos[k])),"ControlProbes");
        	}
         }
         for(int k = 0; k < boolDataSpikin.length; k++){
            	if(!rdbms) {
                    String tempColName =  getFEcolName((String) tempCol.get(booleanColumnPos[k]));
                    if(polarity == -1)
        	               tempColName = swappedFileName(tempColName);
                    axonArrayImpoterHelper.saveData(arrId,boolDataSpikin[k][0],tempColName,"SPIKIN_FEATURES");
                    axonArrayImpoterHelper.saveData(arrId,boolDataSpikin[k][1],tempColName,"ControlProbes");
            	}
            	else  {
                    axonArrayImpoterHelper.saveData(arrId,boolDataSpikin[k][0],getFEcolName((String) tempCol.get(booleanColumnPos[k])),"SPIKIN_FEATURES");
                    axonArrayImpoterHelper.saveData(arrId,boolDataSpikin[k][1],getFEcolName((String) tempCol.get(booleanColumnPos[k])),"ControlProbes");
            	}
         }
         for(int k = 0; k < floatDataSpikin.length; k++){
            	   if(!rdbms) {
                       String tempColName =  getFEcolName((String) tempCol.get(floatColumnPos[k]));
                       if(polarity == -1)
           	  	          tempColName = swappedFileName(tempColName);
                       axonArrayImpoterHelper.saveData(arrId,floatDataSpikin[k][0],tempColName,"SPIKIN_FEATURES");
                       axonArrayImpoterHelper.saveData(arrId,floatDataSpikin[k][1],tempColName,"ControlProbes");
            	    }
            	   else  {
                       axonArrayImpoterHelper.saveData(arrId,floatDataSpikin[k][0],getFEcolName((String) tempCol.get(floatColumnPos[k])),"SPIKIN_FEATURES");
                       axonArrayImpoterHelper.saveData(arrId,floatDataSpikin[k][1],getFEcolName((String) tempCol.get(floatColumnPos[k])),"ControlProbes");
            	    }
         }
         
         // swappedFileName leaves "SAMPLEINFO" unchanged because it starts with neither "r" nor
         // "g", so both branches store sample info under the same name.
         if(!rdbms) {
             String tempColName =  "SAMPLEINFO";
             if(polarity == -1)
	  	          tempColName = swappedFileName(tempColName);
        	 axonArrayImpoterHelper.saveSampleInfo(arrId,sampleInfo,tempColName,null);
         }else  {
             axonArrayImpoterHelper.saveSampleInfo(arrId,sampleInfo,"SAMPLEINFO",null);
         }
         
        axonArrayImpoterHelper = null;
        functionType = null;        
        strDataSpikin = null;
        intDataSpikin = null;
        floatDataSpikin = null;
        boolDataSpikin = null;
    } 
    
    /**
     * Falls back to the file's own column label when ColumnMappings has no front-end name for it.
     */
    private String getFEcolName(String columnName) {
    	String feColumnName = ColumnMappings.getFEArrayName(columnName);
		if (feColumnName != null) {
			return feColumnName;
		} else {
			return columnName;				
		}		    	
	}
    
  
    
    /**
     * Swaps a leading "r" to "g" or a leading "g" to "r", keeping a leading "ControlProbes" prefix
     * in place. For example, "rMeanSignal" becomes "gMeanSignal", and "ControlProbesgX" becomes
     * "ControlProbesrX". Names starting with any other letter are returned unchanged.
     */
    private String swappedFileName(String fileName){
        String swappedFileName = "";
    	
        boolean controlTrue=false;
        
        if (fileName.startsWith("ControlProbes")){
     	   // replace removes every occurrence of "ControlProbes", not just the prefix, before the
     	   // first letter is tested.
     	   fileName = fileName.replace("ControlProbes","");
     	   controlTrue=true;
        }
        
   	    if (fileName.startsWith("r"))
 		   fileName = fileName.replaceFirst("r", "g");
 	    else if (fileName.startsWith("g"))
 	  	   fileName = fileName.replaceFirst("g", "r");
 	    
 	   // The prefix is added back only once, in front of the swapped remainder.
 	   if (controlTrue)
 		   swappedFileName = "ControlProbes"+ fileName;
 	   else
 		   swappedFileName = fileName;
 	    
 	   return swappedFileName;
	}
}
