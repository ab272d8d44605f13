package com.telvizo.cgh.util;

import com.telvizo.cgh.algorithm.AberrationResult;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.dal.persistence.SerializationUtil;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.WorkflowProgressWriter;
import com.telvizo.dna.result.AbstractResults;
import com.telvizo.dna.result.Result;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Properties;

import javax.swing.JFrame;

import org.apache.log4j.Logger;
import org.jdom.Attribute;
import org.jdom.Element;

public class CGHUtil {
	
    private static Logger  objLogger  = Logger.getLogger(CGHUtil.class.getName());

    private static Properties CGHProperties = new Properties();
    private static boolean bCommandInProgress = false;
    private static String configPropertiesFileName = "config/CGHAnalytics.properties";
    /**
     * This property stores a message to show the user about the current step
     * which is executing (if any).
     */
    private static String progressMessage = "";
    private static String EMPTY_STRING = "";
    public static WorkSpace ws = WorkSpace.getInstance();


    /** 
     * Convert a window string of the form "&lt;number&gt; &lt;units&gt;" into a float value.
     * If the units are "Mb", the number is divided by 10^6.
     * @param sizeWindow the string to convert to the size window
     * @return the window as a float value
     * @throws CGHException if an error occurs in the conversion.
     */
    public static float windowToMb(String sizeWindow) throws CGHException {
       // Exactly one space must separate the number and the unit. "2  Mb" splits into three parts
       // and is rejected, and so is "2Mb" with no space.
       String[] split = sizeWindow.trim().split(" ");
       String numStr = null;
       String units = null;
       float floatVal;
       if (split.length == 2) {
          numStr = split[0];
          units = split[1];
       }
       else {
          throw new CGHException(1001); 
       }
       try {
          floatVal = Float.parseFloat(numStr);
       } catch (NumberFormatException e) {
          e.printStackTrace();
          throw new CGHException(1001, e);        
       }
       // A value of zero is always rejected. Negative values pass this check, and pass the Mb
       // floor too, since they are below it rather than above it.
       if (0.0f == floatVal) {
          throw new CGHException(1001); 
       }
       if (units.equalsIgnoreCase("Mb")) {     
         if (floatVal < 5.0E-4) {
           throw new CGHException(1001); 
         }       
         // Mb input is scaled down by 10^6, e.g. "2 Mb" returns 2.0E-6. Any other unit is returned
         // unscaled. The 5.0E-4 floor rejects values that would shrink to under 5.0E-10.
         floatVal =  (float)(floatVal/1000000);
       }
       return(floatVal);
    }
    /**
     * get the next chromosome in the sequence based on the current chromosome and the genome build.
     * @param currentChr the current chromosome
     * @param genomeBuild the genome build to use
     * @return the name of the next chromosome in the finite sequence of chromsomes based on the genome build
     *          (returns null if the currentChr is invalid for the specified genome build, is the last one,
     *          or the chromosomes cannot be loaded)
     */
    public static String getNextChr(String currentChr, String genomeBuild) {
       String nextChr = null;
       if (genomeBuild != null) { 
          try {
             String[] allChrs = GenomeBuild.getAllChromosomes(genomeBuild);
             for(int i = 0; i < allChrs.length; i++) {
                if (allChrs[i].equals(currentChr)) {
                   // The last chromosome has no successor, so the result stays null. The loop
                   // stops at the first match.
                   if (i < (allChrs.length-1)) {
                      nextChr = allChrs[i+1];
                   }
                   break;
                 }
             }
          } catch (CGHException e) {
            objLogger.fatal(e.toString());
          } catch (IncompleteImportException e) {
             objLogger.fatal(e.toString());
          }   
       }
       return(nextChr);        
    }
    
    /**
     * Read an object from the given byte array.
     * 
     * @param bytes
     *            The byte array containing a serialized object.
     * @return An object that has been deserialized from the byte array. If
     *         there's an error in deserialization, null is returned.
     */
    public static Object deserialize(byte[] bytes) {
        Object result = null;
        // An empty or null array returns null without trying to read. Any failure in reading the
        // object also gives null, so callers cannot tell a stored null from an error.
        if (bytes != null && bytes.length >= 1) {
            try {
                ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
                CustomInputStream ois = new CustomInputStream(bais);
                result = ois.readObject();
            } catch (Exception e) {
                // If an exception occurs, we return a null object.
                e.printStackTrace();
                objLogger.warn(getDebugMsg(1010, e.getMessage()));
            }
            return result;
        }
        else {
            return(null);
        }
    }

    
    /**
     * Convert an object into a byte array representing that object.
     * 
     * @param object
     *            The object to be serialized.
     * @return A byte array representing the serialized object. If there's an
     *         error in serialization, null is returned.
     */
    public static byte[] serialize(Object object) {
    	byte[] bytes;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(object);
            oos.flush();
            bytes = baos.toByteArray();
            // The bytes have already been taken before the reset, so resetting the stream does not
            // change the result.
            oos.reset();
        } catch (Exception e) {
            // If we can't serialize the object, write the cause of the error
            // and return null.
             objLogger.warn(getDebugMsg(1010, e.getMessage()));
             bytes = null;
        }
        return bytes;
    }
    
    
    /**
     * The object and everything it references must be Serializable. Otherwise serialize returns
     * null, and the copy is null as well.
     */
    public static Object deepCopy(Object object) {
        return deserialize(serialize(object));
    }
      
    
    
    public static String getProgressMessage() {
        sendMainFrameStatusToProgressBar(); 
        return progressMessage;
    }
    public static void setProgressMessage(String message) {     
          // The console type stored under this workspace key must be an Integer. A missing entry
          // throws a NullPointerException when unboxed.
          setProgressMessage(message,( (Integer) ws.get(21186)).intValue());        
    }
    
    public static void sendMainFrameStatusToProgressBar()
    {
        // The nested if has no braces, so every else branch belongs to the inner if. Nothing is
        // sent unless both the frame and the progress process exist.
        if(CGHUIManager.frame!=null&&CGHProgressThread.process!=null)
        if(CGHUIManager.frame.isFocusOwner()&&CGHUIManager.frame.getState()==JFrame.NORMAL)
            CGHProgressThread.sendMessage(CGHProgress.GAIN_FOCUS);
        else if(!CGHUIManager.frame.isFocusOwner()&&CGHUIManager.frame.getState()==JFrame.NORMAL)
            CGHProgressThread.sendMessage(CGHProgress.LOST_FOCUS);  
        else if(!CGHUIManager.frame.isFocusOwner()&&CGHUIManager.frame.getState()==JFrame.ICONIFIED)
            CGHProgressThread.sendMessage(CGHProgress.MINIMIZE);  
        else 
        	CGHProgressThread.sendMessage(CGHProgress.GAIN_FOCUS);
       
        
    }
    
    public static void setProgressMessage(String message,int consoleType) {     
        // Type 3 routes the message to the console writers. Every other type only replaces the
        // status message that getProgressMessage returns.
        if (consoleType == 3) {
        	// Null messages and messages of at most one visible character are dropped.
        	if ((null == message) || (message.trim().length() <= 1)) {
                return;
            }
        	else if (message.startsWith("Updating UI")) {
        		// ignore messages of the form ^"Updating UI..."
                return;
            }
            if (CGHUtil.getProperty("SHOW_CONSOLE_TIMINGS", false)) {
            	// Lines starting with "*" or a newline are left without a timestamp.
            	if (!message.startsWith("*") && !message.startsWith("\n")) {
            		java.util.Date now = GregorianCalendar.getInstance().getTime();
            		message = now + ": " + message;
            	}
            }
            WorkSpace workspace = WorkSpace.getInstance();
            WorkflowProgressWriter progressWriter = workspace
                    .getConsoleWriter();
            if (null != progressWriter) {
                progressWriter.logProgress(message);
            }  
            
            if (isSampleUtility()) {
            	// The sample utility console only receives the message once this workspace flag is
            	// true. A null flag counts as not finished.
            	Boolean fileGroupFinished = (Boolean) workspace.get(30255);
            	if(null != fileGroupFinished && fileGroupFinished) {
            	WorkflowProgressWriter sampleUtilityWFProgressWriter = workspace.getUtilityWFConsoleWriter();
            	if (null != sampleUtilityWFProgressWriter) {
            		sampleUtilityWFProgressWriter.logProgress(message);
            	}  
            	}
            }
        }
        else {
        	progressMessage = message;
        }
    }
    public static void deleteProgressMessage() {
      WorkSpace workspace = WorkSpace.getInstance();
      WorkflowProgressWriter progressWriter = workspace.getConsoleWriter();
      if (null != progressWriter) {
      	progressWriter.deleteFEMessages();
      }  	
    }
    
    public static boolean isOldVersion(String aVersion) {
        // Anything comparing at or below "3.0" counts as old, including "3.0" itself.
        if (compareCGHVersions(aVersion, "3.0") <= 0) {
            return true;
        }
        return false;
    }
    
    /**
     * Check if version is lower than the default version ("6.7").
     * Null or invalid values are not caught.
     * @param aVersion the version to check
     * @return true if the version is lower than the default version
     */
    public static boolean isVersionLowerThanDefault(String aVersion) {
        if (compareCGHVersions(aVersion, "6.7") < 0) {
            return true;
        }
        return false;
    }
    public static boolean getCommandInProgress() {
    	return bCommandInProgress;
    }
    public static void setCommandInProgress(boolean bInProgress) {
    	bCommandInProgress = bInProgress;
    }
    
    public static void setArraySelectedStatusInAberrationResults(WorkSpace workSpace, String name, boolean bSelected) {
   	 	AbstractResults result = (AbstractResults) workSpace.get(502);
        if (result != null) {
			Result rowResult = result.getResult(name);
			if (null != rowResult) {
				rowResult.setSelected(bSelected);
			}
        }
    }
    
   public static void setIsAberrationCalculatedInAberrationResults(AbstractResults result, boolean calculated) {
		if(result != null) {
			
			ArrayList temp = result.getResults();
		    if(temp != null) {
		    	for(int i = 0; i < temp.size(); i++)
		    	{
		    		((AberrationResult)temp.get(i)).isAberrationCalculated = calculated;
		    	}		    
		    }
		}
   }
    
	public static String expandConsecutiveTabs(String fileStr) {
		if (fileStr == null)
			return null;
		String matchString = "\t\t";
		// The loop is needed because replaceAll does not see overlapping matches. A single pass
		// turns "\t\t\t" into "\t \t\t". The loop repeats until no two tabs are adjacent, so every
		// empty field ends up holding a space.
		while (fileStr.indexOf(matchString) >= 0) {
			fileStr = fileStr.replaceAll(matchString, "\t \t");
		}
		return fileStr;
	}
	
	/**
	 * Copies an InputStream into a file. The <b>destination </b> parameter should be a normal filename,
	 * including the full file path. If the path includes one or more directories which are not yet
	 * created, these will be created automatically.
	 * <br>
	 * <br>
	 * Example: destination =<b>"archive/data/sample.jar"</b> <br>
	 * File <b>"sample.jar" </b>will be created in the folder <b>"archive/data/"</b>.
	 * <br>
	 * If "<b>archive</b>" and/or "<b>data</b>" directories do not exist, they will be created.
	 * 
	 * @param source the stream to copy
	 * @param destination the path of the file to write
	 * @return the number of bytes written
	 * @throws IOException
	 */
	public static long copyFile(InputStream source, String destination)
			throws IOException {
		// Both separator kinds are accepted. A slash at index 0 gets no directory creation, which
		// keeps a root-level path such as "/x" from trying to create an empty directory name.
		int iLastSlash = Math.max(destination.lastIndexOf('/'), destination.lastIndexOf('\\'));
		if (iLastSlash > 0) {
			String dirName = destination.substring(0, iLastSlash);		
			File dir = new File(dirName);
			if (!dir.exists()) dir.mkdirs();
		}
		BufferedOutputStream destStream = new BufferedOutputStream(
				new FileOutputStream(destination));
		long writtenBytes = 0;
		byte[] buffer = new byte[1024];
		int length;
		// The loop ends on -1 at end of stream. The destination is closed only when no exception
		// occurs.
		while ((length = source.read(buffer)) > 0) {
			writtenBytes += length;
			destStream.write(buffer, 0, length);
		}
		destStream.close();
		return writtenBytes;
	}

	public static String getCGHDataDirectoryName() {
		// get only the last part of the CGHData directory path
		String strPath = CGHUtil.getProperty("CGHDataDirectory");
		// If the configured path ends with a separator, the split drops the trailing empty part,
		// so the last directory name is still returned. A missing property throws a
		// NullPointerException.
		String[] strArray = strPath.split("/|\\\\");
		return strArray[strArray.length - 1];
	}
	
	/**
	 * Converts the path to a native path replacing '/' or '\' with File.separatorChar.
	 * <br>
	 * <br>
	 * Example:
	 * <br>
	 * "./data/xxx/something.txt" => ".\data\xxx\something.txt" (on windows)
	 * <br>
	 * ".\data\xxx\something.txt" => ".\data\xxx\something.txt" (on windows)
	 * 
	 * @param path the path to convert
	 * @return the native path
	 */
	public static String getNativePath(String path) {
		if (path == null) return null;
		if (path.length() == 0) return path;
		StringBuffer sb = new StringBuffer();
		// Empty parts are kept except trailing ones, so "a//b/" becomes "a" + sep + sep + "b". The
		// trailing separator is lost.
		String[] list = path.split("/|\\\\");
		for (int i = 0; i < list.length; i++) {
			sb.append(list[i]);
			if (i < (list.length - 1))
				sb.append(File.separatorChar);
		}
		return sb.toString();
	}

	public static File getDefaultFile(String baseFileName, String extension,
			File workspaceDir) {
		int i = 0;
		File defaultFile = new File(workspaceDir.getAbsolutePath() + "/"
				+ baseFileName + "." + extension);

		// This tries base.ext, then base1.ext, base2.ext and so on, and returns the first name not
		// on disk. Another process can still create the file before the caller does.
		while (defaultFile.exists()) {
			i++;
			defaultFile = new File(workspaceDir.getAbsolutePath() + "/"
					+ baseFileName + String.valueOf(i) + "." + extension);
		}
		return defaultFile;
	}

	public static String getOSCopyCommand() {
		// The returned commands end with a space so that arguments can be appended. On other
		// platforms the result is null.
		if (Util.isWin32) {
			// use the XCopy command for windows
			return "xcopy /E /Y /K /I "; // /Y=overwrite without prompt; /E=copy lower levels; /K=copy attributes; /I=assume directory, if dest does not exist; 
		}
		if (Util.isLinux || Util.isMacOS) {
			/* Linux command */
			return "cp -Rf "; // r= recurse subdirectory, f= overwrite without prompt
		}
		return null;
	}

	public static void saveConfigPropertiesFile() {
	   try {
	     if (CGHProperties != null) {
	       // The output stream is not closed here.
	       CGHProperties.store(new FileOutputStream(configPropertiesFileName), "CGHAnalytics.properties");
	     } 
	   } catch (FileNotFoundException e) {
		   objLogger.warn(getDebugMsg(1010, e.getMessage())); 			   
	   } catch (IOException e) {
		   objLogger.warn(getDebugMsg(1010, e.getMessage()));
	   }
	}
	
	public static boolean isMixedVersion(String aVersion)
	{
	    // Only the exact string "100", in any case, counts as mixed. A null value returns false.
	    if ("100".equalsIgnoreCase(aVersion)){
	        return true;
	    }
	    
	    return false;
	}
	
	public static void copyDirectory(File src, File dest) throws IOException
	{
	  
		if(src.isDirectory()){
		   if(!dest.exists()){
		      dest.mkdir();
		   }
		   // list() returns null if the directory cannot be read, and the loop then throws a
		   // NullPointerException. Only the last level of dest is created, with mkdir, so its
		   // parent must already exist.
		   String list[] = src.list();
		   for(int i = 0; i < list.length; i++){
		      File dest1 = new File(dest, list[i]);
		      File src1 = new File(src, list[i]);
		   
		    	copyDirectory(src1 , dest1);
		    }
		 }else{
		   copyFile(src,dest);
		 }
	  
	 }
	
	public  static void copyFile(File src, File dest) throws IOException{

	    //Use bytes stream to support all file types
	    InputStream in = new FileInputStream(src);
	    OutputStream out = new FileOutputStream(dest); 
	        
	    byte[] buffer = new byte[1024];

	    int length;
	    //copy the file content in bytes 
	    while ((length = in.read(buffer)) > 0){
	   out.write(buffer, 0, length);
	    }
	 
	    // The streams are closed only on success. The output file is overwritten, not appended.
	    in.close();
	    out.close();
	  	}
	
	/**
	 * Simple utility function to return an non-null string
	 * @param str
	 * @return input str or EMPTY_STRING ("") if input str is null
	 */
	public static String getNonNullString(String str) {
		return (null != str) ? str : EMPTY_STRING;
	}

	/**
	 * Utility function to turn an array of doubles into an array of
	 * floats.
	 * 
	 * @param doubleArray array of doubles to convert
	 * @return array of floats
	 */
	public static float[] doubleToFloatArray(double[] doubleArray) {
		if (null == doubleArray) {
			return null;
		}
		float[] floatArray = new float[doubleArray.length];
		for (int i = 0; i < floatArray.length; i++) {
		   floatArray[i] = (float) doubleArray[i];
		}
		return(floatArray);
	}
	
	/**
	 * Utility function to turn an array of floats into an array of
	 * double.
	 * 
	 * @param floatArray array of floats to be converted.
	 * @return array of double
	 */
	public static double[] floatTodoubleArray(float[] floatArray) {
		if (null == floatArray) {
			return null;
		}
        double[] doubleArray = new double[floatArray.length];
        for (int i = 0; i < floatArray.length; i++) {
           doubleArray[i] = (double) floatArray[i];
        }
		
 		return(doubleArray);
	}
	
	/**
	 * Utility function to get the chromosome name as a string.
	 * @param index the 1-based chromosome index in the current genome build
	 * @return chromosome name as a string (null if the index is unmapped).
	 */
    public static String getChromosomeName(int index) {
    	String ret = null;
    	try {
			// The index is 1-based. Out-of-range values, including 0, are caught and logged, and
			// the method returns null.
			ret = GenomeBuild.getAllChromosomes(ws.getBuidName())[index - 1];
		} catch (Exception e) {
			objLogger.fatal(new CGHException(1001, e).toString());
		}	
    	return ret;
    }
    /**
	 * Utility function to get the chromosome name as a string.
	 * @param indGenomeBuild the genome build to look the chromosome up in
	 * @param index the 1-based chromosome index in that genome build
	 * @return chromosome name as a string (null if the index is unmapped).
	 */
    public static String getChromosomeNameFromThisBuild(String indGenomeBuild, int index) {
    	String ret = null;
    	try {
			ret = GenomeBuild.getAllChromosomes(indGenomeBuild)[index - 1];
		} catch (Exception e) {
			objLogger.fatal(new CGHException(1001, e).toString());
		}	
    	return ret;
    }

	/**
	 * Utility function to get a chromosome name as a numeric value.
	 * 
	 * @param chr the chromosome to get as an integer
	 * @return the 1-based position of the chromosome in the current genome build, or -1 if not found
	 */
    public static int getChrAsInt(String chr) {
    	int i = -1;
		try {
			String genomeBuild = ws.getBuidName();
			String[] chomosomes = GenomeBuild.getAllChromosomes(genomeBuild);
			for (int j = 0; j < chomosomes.length; j++) {
				// The match ignores case, so "chrx" finds "chrX". A null chr throws a
				// NullPointerException, which is caught and logged, and -1 is returned.
				if (chr.equalsIgnoreCase(chomosomes[j])) {
					i = j + 1;
					break;
				}
			}
		} catch (Exception e) {
			objLogger.fatal(new CGHException(1001, e).toString());
		}	
    	return(i);
    }
    
    /**
	 * Order a set of array names by the specified orderBy option. The result 
	 * is a list of array names, in order (according to specified ordering). If
	 * "None" is specified, then null is returned. If "ArrayOrder" is specified, then the
	 * arrays are ordered numerically by their array order numbers. If
	 * another string is supplied, the array names will be sorted by their values 
	 * for the the attribute name corresponding to the string supplied.
	 * 
	 * @param experiment the experiment context for this call
	 * @param orderBy to use for the ordering (possible values: "None", "ArrayOrder")
	 * @param selectedNodes the list of nodes to order
	 * @return the selected nodes ordered according to the specified ordering
	 */
    public static String[] orderArraysBy(Experiment experiment, String orderBy, String[] selectedNodes) {
    	if ((null == experiment) || (null == orderBy) || (null == selectedNodes)) {
    		return null;
    	}
    	// Both "None" and null inputs return null, not the input, so callers must treat null as
    	// "keep the current order".
    	if (orderBy.equalsIgnoreCase("None")) {
    		return null;
    	}

    	String[] sortedArrayNamesArray = null;
    	String arrayName;
    	MicroArrayInfo mai;
    	
        if (orderBy.equalsIgnoreCase("ArrayOrder")) {
        	sortedArrayNamesArray = new String[selectedNodes.length];
        	int[] arrayOrder = new int[selectedNodes.length];
        	for (int i = 0; i < selectedNodes.length; i++) {
        		mai = experiment.getArrayByName(selectedNodes[i]);
        		// This throws a NullPointerException when a selected name is not an array in the
        		// experiment.
        		int currOrder = mai.getArray().getAttribute(orderBy, 1000);
        		arrayName = mai.name;
        		sortedArrayNamesArray[i] = arrayName;
        		arrayOrder [i] = currOrder;
        	}
        	// simple bubble sort to keep the ordered array names in the same order as the ordered array numbers
        	for(int i = 0; i < arrayOrder.length; i++) {
        		for(int j = 0; j < arrayOrder.length-1; j++) {
        			int tmpArrayOrder;
        			String tmpArrayName;
        			if (arrayOrder[j] > arrayOrder[j+1]) {
        				tmpArrayOrder = arrayOrder[j+1];
        				arrayOrder[j+1] = arrayOrder[j];
        				arrayOrder[j] = tmpArrayOrder;
        				// now sort the array names according to the array numbers
        				tmpArrayName = sortedArrayNamesArray[j+1];
        				sortedArrayNamesArray[j+1] = sortedArrayNamesArray[j];
        				sortedArrayNamesArray[j] = tmpArrayName;
        			}
        		}
        	}
        }
        else {
        	sortedArrayNamesArray = new String[selectedNodes.length];
        	String[] arrayNamesAttributes = new String[selectedNodes.length];
        	for (int i = 0; i < selectedNodes.length; i++) {
        		mai = experiment.getArrayByName(selectedNodes[i]);
        		arrayName = mai.name;
        		String currAttribute = null;
        		try {
					currAttribute = mai.getArray().getAttribute(orderBy);
				} catch (CGHException e) {
					currAttribute = null;
				}
        		sortedArrayNamesArray[i] = arrayName;
        		if (null != currAttribute) {
        			arrayNamesAttributes[i] = currAttribute;
        		}
        		else {
        			arrayNamesAttributes[i] = "";
        		}
        	}
        	// simple bubble sort to keep the ordered array names in the same order as the array attributes
        	for(int i = 0; i < arrayNamesAttributes.length; i++) {
        		for(int j = 0; j < arrayNamesAttributes.length-1; j++) {
        			String tmpOrderAttribute;
        			String tmpArrayName;
        			// This compares with String.compareTo, which is case-sensitive and lexical:
        			// "10" sorts before "9", and uppercase sorts before lowercase. Missing
        			// attributes become "" and so come first.
        			if ((arrayNamesAttributes[j].compareTo(arrayNamesAttributes[j+1])) > 0) {
                        tmpOrderAttribute = arrayNamesAttributes[j+1];
        				arrayNamesAttributes[j+1] = arrayNamesAttributes[j];
        				arrayNamesAttributes[j] = tmpOrderAttribute;
        				// now sort the array names according to the array attributes
        				tmpArrayName = sortedArrayNamesArray[j+1];
        				sortedArrayNamesArray[j+1] = sortedArrayNamesArray[j];
        				sortedArrayNamesArray[j] = tmpArrayName;
        			}
        		}
        	}
        }
        return(sortedArrayNamesArray);
    }
    
    /**
	 * Check to see if a genome build is a valid registered model.
	 * @param genomeBuild the model to check
	 * @return true if the genome build is valid
	 */
    public static boolean isValidGenomeBuild(String genomeBuild) {
    	boolean bValid = false;
    	try {
    		if (null == genomeBuild || genomeBuild.trim().length() == 0) {
    			return(false);
    		}
    		// The build is valid only if the chromosome lookup returns a non-null array. Lookup
    		// exceptions are logged and count as invalid.
    		String[] chomosomes = GenomeBuild.getAllChromosomes(genomeBuild.trim());
    		if (chomosomes != null) {
    			bValid = true;
    		}
		} catch (Exception e) {
			objLogger.fatal(new CGHException(1001, e).toString());
		}
		return(bValid);
    }
    
    /**
	 * Check to see if a particular data format is nested.
	 * @param dataFormat the format to check
	 * @return true if it is a nested format
	 */
    public static boolean isNestedFormat(String dataFormat) {
    	boolean isNested = false;
    	if (null == dataFormat) {
    		// A null format counts as nested. Only the exact, case-sensitive "Nested" counts
    		// otherwise.
    		isNested = true; // note: default data format (null) is nested
    	}
    	else if ("Nested".equals(dataFormat)) {
    		isNested = true;
    	}
    	return(isNested);
    }
    
    /**
	 * Check to see if a particular data format is flat.
	 * @param dataFormat the format to check
	 * @return true if it is a flat format
	 */
    public static boolean isFlat1DFormat(String dataFormat) {
    	boolean isFlat = false; // default
    	// The match is exact and case-sensitive. Null is never flat.
    	if ((null != dataFormat) && ("Flat1D".equals(dataFormat))) {
    		isFlat = true; 
    	}
    	return(isFlat);
    }
    
    /**
	 * Get the species info for the given genomeBuild string.
	 * @param genomeBuild model string 
	 * @return species info property for the first two characters of the genome build,
	 *         or the "hg" property if none is defined
	 */
    public static String getSpeciesInfo(String genomeBuild) {
        String speciesInfo = null;  
        // The genome build needs at least two characters, or substring throws. A null build throws
        // a NullPointerException. The two-character prefix is used as a property key, with "hg" as
        // the fallback.
        String building = genomeBuild.substring(0, 2);

        speciesInfo = getProperty(building);
        if(null == speciesInfo){
        	objLogger.error("Species Information is not defined in CGHAnalytics.Properties for GenomeBuild: "
        			+ genomeBuild + " Returning Default speciesInfo as H. sapiens");
        	speciesInfo = getProperty("hg");
        }
        
    	return speciesInfo;
    }
    
     /**
     * checks whether the incoming new designs and existing designs in workspace are same or not
     * @param existing existing designs in workspace
     * @param newDesigns incoming new designs
     * @return true if both hold the same designs
     */
    public static boolean isSameDesigns(String[] existing, String[] newDesigns) {

        return isSameStringArrays(existing, newDesigns);
    }
    
     /**
     * checks whether the two string array are same or not
     * @param array1 string array
     * @param array2 string array
     * @return return true if both arrays are same else false
     */
    public static boolean isSameStringArrays(String[] array1, String[] array2) {

        // Either array being null throws a NullPointerException. Only membership of array2 in
        // array1 is checked, so duplicates can make unequal contents count as the same. For
        // example, {"a","a"} matches {"a","b"}.
        if(array1.length != array2.length) {
            return false;
        }

        boolean isFound = false;
        for(int outerLoop = 0; outerLoop < array2.length; outerLoop++) {
            isFound = false;
            for(int innerLoop = 0; innerLoop < array1.length; innerLoop++) {
                if(array2[outerLoop].equals(array1[innerLoop])) {
                    isFound = true;
                    break;
                }
            }
            if(!isFound) {
                return false;
            }
        }

        return true;
    }
    
    public static HashMap getDesignHeaderInfo(String version) 
    {
    	HashMap geArrayDesingColumns = new LinkedHashMap();  
    	String geArrayDesignFile = getProperty("GEML_DESIGN_COLUMNS", "config/GEMLDesignColumns.xml");
        Element rtEle = XMLHelper.getRootElement(geArrayDesignFile); 
        Element eleColumns = rtEle.getChild("Columns");
        if(eleColumns == null)
        	return null;
        List eleColumnsList = eleColumns.getChildren(); 

        int n = eleColumnsList.size(); 
        for (int i = 0; i < n; i++) 
	    { 
	      Element eleColumn = (Element)eleColumnsList.get(i); 
	      String columnName = eleColumn.getAttributeValue("name");
	      String columnValue = eleColumn.getAttributeValue("dataType");
	      Attribute attr = eleColumn.getAttribute("version");
	      
	      if(attr != null)
	      {
	    	  String strVersion = attr.getValue();
	    	  // This is a substring match, so version "1" matches any version list that contains
	    	  // the character 1 anywhere, such as "10". Columns with no version attribute are
	    	  // always skipped.
	    	  if(strVersion.indexOf(version) != -1)
	    	  {
	    		  if(columnName != null && columnValue != null)
		          {
	        		Integer typeInteger = (Integer) SerializationUtil.getCGHType(columnValue);
	        		// CGH type 1 is stored as type 7 in design columns
	        		if( typeInteger.equals( new Integer(1) ) )
	        			typeInteger = new Integer( 7 );
	        		geArrayDesingColumns.put(columnName, typeInteger); 	        		 	          
		          }
		          else
		          {
		              // A single malformed column makes the whole result null. Callers lose the
		              // columns that were already collected.
		              objLogger.fatal(getDebugMsg(1010, "Syntax error in GEMLDesignColumns.xml."));
		              return null;
		          }
	    	  }
	    	    
	      }
	      	      
	    }
        
        // Two fixed columns are appended after the configured ones for versions newer than 3.0.
        // Because the map is a LinkedHashMap, they come last in iteration order, and they
        // overwrite any configured entries with the same names.
        if(!isOldVersion(version))
        {
        	 geArrayDesingColumns.put("ControlType", new Integer(2)); 
             geArrayDesingColumns.put("ControlByte", new Integer(6));  
        }
        
        return  geArrayDesingColumns; 
    }
    
    public static HashMap getArrayHeaderInfo(String version)
    {
        HashMap arrFEAttrCol = new HashMap();
        String feArrayFileColumns = getProperty("FEARRAY_COLUMNS", "config/FEArrayColumns.xml");
        Element rtEle = XMLHelper.getRootElement(feArrayFileColumns);
        Element eleColumns = rtEle.getChild("Columns");
        
   
        if (eleColumns == null)
            return null;
        
        List eleColumnsList = eleColumns.getChildren();
        int n = eleColumnsList.size();
        
        for (int i = 0; i < n; i++) {
            Element eleColumn = (Element) eleColumnsList.get(i);
            String columnName = eleColumn.getAttributeValue("name");
            String columnValue = eleColumn.getAttributeValue("dataType");
            Attribute attr = eleColumn.getAttribute("version");
            
            if(attr != null)
            {            
               String  strVersion = attr.getValue();
               // This uses the same substring matching rule as the design columns. The map is a
               // plain HashMap, so column order is not kept.
               if(strVersion.indexOf(version) != -1)
               {
                 if (columnName != null && columnValue != null) 
                	 arrFEAttrCol.put(columnName, SerializationUtil.getCGHType(columnValue));
			   else 
			   {
				    objLogger.fatal(getDebugMsg(1010, "Syntax error in FEArrayColumns.xml."));
				    return null;
   			   }
               }
            }	
        }
        return arrFEAttrCol;
    }
    
    public static String[] getMandatoryColumnsForUDF() {
        ArrayList strList = new ArrayList();
        strList.add("ProbeName");
        strList.add("ChrName");
        strList.add("Start");
        strList.add("Stop");
        strList.add("Description");
        strList.add("LogRatio");
        // The order of these names is part of the result and must match any table built from it.
        return (String[]) strList.toArray(new String[0]);
    }
	
	 public static String[] getMappingColumnsForUDF() {
        ArrayList strList = new ArrayList();
        // This is the same as the mandatory list, with a leading "Select" column.
        strList.add("Select");
        strList.add("ProbeName");
        strList.add("ChrName");
        strList.add("Start");
        strList.add("Stop");
        strList.add("Description");
        strList.add("LogRatio");
        return (String[]) strList.toArray(new String[0]);
    }
    
    public static String[] getDesignColumnsForUDF() {
        ArrayList strList = new ArrayList();
        strList.add("ProbeName");
        strList.add("ChrName");
        strList.add("Start");
        strList.add("Stop");
        strList.add("Description");
        return (String[]) strList.toArray(new String[0]);
    }
   
    public static String[] getDesignColumnsForAxon() {
    	String result[] = new String[8];
    	result[0] = "ProbeName";
    	result[1] = "ChrName";
    	result[2] = "Start";
    	result[3] = "Stop";
    	result[4] = "FeatureNum";
    	result[5] = "Description";
    	result[6] = "GeneName";
    	result[7] = "Accession";
        return result;
    }
    
}
