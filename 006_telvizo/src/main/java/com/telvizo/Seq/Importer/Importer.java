package com.telvizo.Seq.Importer;

import com.telvizo.Seq.DataObjects.FileFormat;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Properties;
import java.util.zip.ZipEntry;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * Input is the path to an zipped alignment file or text file
 * the file is streamed, and output is to local disk
 *
 * All outputs are written into the "Reads" directory below
 * the data directory given by the property "CGHDataDirectory"
 *
 * a call to the Read() method will begin the process of streaming the
 * input, and writing the output
 */
public class Importer
{
	
	private Hashtable<String, int[]> FileMapper = new Hashtable<String,int[]>();
	private CompressionScheme zip = CompressionScheme.None;
	private FileFormat fileformat = FileFormat.Unspecified;
	private InputStream fin;
	private String InputFileName = null;
	private static final Logger logger = Logger.getLogger(Importer.class);
	private Writer writer;
	private Hashtable<String,String> fileBuildChrMapping = new Hashtable<String,String>(); // Filebuild mapping: eg chr1->1
	String RunDirName;
	boolean isalreadyPresent = false;
	private int totalReads = 0;
	private int totalMapped = 0;
	private int totalUnMapped = 0;
	private int totalQC = 0;
	
	/* Declare any type of read related numbers here so that when the readCounts.txt file
	 * is written, it can be used to populate the reads table
	 * keep track of total reads, total mappings, total QC failures, total unmapped reads etc.
	 */
	
	
	public Importer( String inputFileName, FileFormat ff, Hashtable<String,String> fileBuildChrMapping )  throws FileNotFoundException
	{
		logger.debug("Started Importer constructor");
		
		this.fileformat = ff;
		WorkSpace ws = WorkSpace.getInstance();
		// file format
		ws.set(190364, ff);
		
		totalReads = 0;
		totalMapped = 0;
		totalUnMapped = 0;
		totalQC = 0;
		switch (ff)
		{
			case ELAND_V2 :
			{
				try
				{
					// ELAND_V2 parameters
					ws.set(190365, ElandV2.readParams());
				}
				catch(IOException e)
				{
					logger.error("Error while reading ELAND_V2 params:", e);
				}
				break;
			}
			default :
			{
				break;
			}
		}
		
		this.fileBuildChrMapping = fileBuildChrMapping;
		
		// inputFileName: This can be a file that IS zipped, or not
		if (inputFileName.endsWith(".gz"))
		{
			zip = CompressionScheme.GZip;
		}
		else if(inputFileName.endsWith(".zip"))
		{
			zip = CompressionScheme.ZIP;
		}
		else if(inputFileName.endsWith(".bz2"))
		{
			zip = CompressionScheme.bzip;
		}
		else
		{
			zip = CompressionScheme.None;
		}
		
		// Only compressed inputs are opened here. For a plain file, fin stays null and ZipImport
		// gets a null stream.
		if (zip != CompressionScheme.None)
		{
			fin = new FileInputStream(inputFileName);
			InputFileName = inputFileName;
		}
		
		String dataDir = CGHUtil.getProperty("CGHDataDirectory");
		if(dataDir == null)
		{
			logger.warn("Unable to detremine data directory");
		}
		
		String RunName = "Run";

		// mode 3 takes the run name from the workspace
		if( ((Integer)ws.get(CGHWorkspaceKeys.WORK_MODE)).intValue() == 3 ) {
			RunDirName = dataDir+"/"+"Reads/"+(String)ws.get(190374);
		} else {
			String tokens[] = inputFileName.split("/|\\\\");
			if( tokens != null ){
				// Throws if the file name contains no '.'.
				RunName = tokens[tokens.length-1].substring(0, tokens[tokens.length-1].indexOf("."));
			}
			RunDirName = dataDir+"/"+"Reads/"+RunName;
			File potentialRunDir = new File(RunDirName);
			if( potentialRunDir.exists() ){
				// find the first free name of the form RunName_$N
				int count = 1;
				// Tries Run_$1, Run_$2 and so on, and creates the first one that does not exist
				// yet.
				while( true ){
					if( RunName.contains("_$") ){
						RunName = RunName.substring(0,RunName.indexOf("_$"));
					}
					RunName += "_$"+count;
					RunDirName = dataDir+"/"+"Reads/"+RunName;
					File test = new File( RunDirName );
					if( test.exists() ){
						count++;
						continue;
					} else {
						if (!test.exists()) {
							if (!test.mkdirs()) {
								logger.fatal("Can't create reads directory");
							}
						}
					}
					break;
				}
			} else {
				//if new directory is created 
				if (potentialRunDir.mkdirs()) {
					logger.debug("directory created" + RunDirName);
				} else {
					logger.fatal("can't create reads directory");
				}
			}
		}
          
		//get the path of format.txt file to write the given read format. 
		String fformat = RunDirName + File.separator + "format.txt";
			//get the format through FileFormat to write to format.txt file
		String filefromat = fileformat.toString(); 
                        
		try{
		      File fileformatfor = new File(fformat);
		      if (!fileformatfor.exists()) {
			if (!fileformatfor.createNewFile()) {
			  logger.error("Could not create format.txt file");
			}
		      }
			
			// The file is opened in append mode, so a reused run folder collects one format name
			// after another.
			FileWriter fop = new FileWriter(fileformatfor, true);
			fop.write(filefromat);
			fop.close();
			
			writeReadDetails(RunDirName, filefromat);
		} catch (FileNotFoundException ex) {
			logger.error(ex);
		} catch (IOException ex) {
			logger.error(ex);
		}
			
                //pass the run directory to the writer class.
		writer = new Writer(ff,24,RunDirName,fileBuildChrMapping);
		logger.debug("Finished Importer constructor");
	}
		
	public void Read() throws IOException, CGHException
	{
		logger.debug("Start of Read() API of Importer...");
		if(isalreadyPresent == false)
		{
			int MAX, numThreads;
			MAX = CGHUtil.getProperty("NUM_CHUNKS_FOR_TE", 100);
			numThreads = 50;
			ZipImport zi = new ZipImport(fin, MAX,zip, InputFileName);
			byte[] ba ;
				
			try
			{
				ZipEntry ze = null;
				// for each zip or gzip file
				while( zi.nextEntry() )
				{
					ze = zi.getEntry();
					// for each chunk in that file
					while( zi.nextChunk(ze) )
					{
						ba = zi.getNextChunkBytes();
						// The writer's counters are read after each chunk. totalReads and
						// totalMapped add them up, while totalUnMapped and totalQC take the latest
						// value as it is.
						writer.WriteChunk(ba);
												
						// Take the stats of the each chunk
						totalReads += writer.totalReads;
						totalMapped  += writer.totalMapped;
						totalUnMapped = writer.totalUnmapped;
						totalQC = writer.totalQc; 
					}
				}
				
				// If an IOException is thrown, it is only logged, and the stream and writer are
				// left open.
				fin.close();
				writer.Close();
			}
			catch(IOException ioe)
			{
				logger.error(ioe);
			}
		}
		logger.debug("End of Read() API of Importer...");
	}
	
	
	public boolean isReadSucessful()
	{
		return false;
	}
	
	/**
	 * Saves format, build, species and the two input file names into ReadDetails.txt. Build
	 * defaults to hg18 and species to H. sapiens.
	 */
	private void writeReadDetails(String rundir, String formatName) throws IOException
	{
		WorkSpace ws = WorkSpace.getInstance();
		String build = (String)ws.get(190316);
		String species = (String)ws.get(190355);
		String mappingFileName = (String)ws.get(190358);
		String seqFileName = (String)ws.get(190362);
		
		if( build == null ) {
			build = "hg18";
		}
		if( species == null ) {
			species = "H. sapiens";
		}
		
		Properties prop = new Properties();
		prop.put("Format", formatName);
		prop.put("Build", build);
		prop.put("Species", species);
		prop.put("MappingFileName", new File(mappingFileName).getName());
		prop.put("SEQFileName", new File(seqFileName).getName());
		FileOutputStream fos = null;
		try{
			fos = new FileOutputStream(rundir+File.separator+"ReadDetails.txt");
			prop.store(fos,"Reads Details Info.");
		} catch(Exception ex) {
			logger.error("Error while writing Read Details:",ex);
		} finally{
			if (fos != null) {
				fos.close();
			}
		}
	}
	
	/**
	 * Writes the four totals in one tab-separated line: reads, mapped, unmapped and QC.
	 */
	public void writeReadCounts() throws IOException
	{
		WorkSpace ws = WorkSpace.getInstance();
		FileWriter fw = null;
		try{
			fw = new FileWriter(RunDirName+File.separator+"ReadCounts.txt");
			fw.write( totalReads+"\t"+totalMapped+"\t"+totalUnMapped+"\t"+totalQC);
		} catch (Exception ex){
			logger.error("Error while writing Read Counts:",ex);
		} finally {
			if (fw != null) {
				fw.close();
			}
		}
	}
}
