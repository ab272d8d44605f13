/*
 * Prepares a read-file import for subclasses. It picks the column header set from the file format
 * and detects compression from the file name's suffix, opening the file only when it is
 * compressed. It then derives a run directory under the Reads folder of the configured data
 * directory. A newly created directory gets a Writer for the chunked output, while an existing one
 * sets isalreadyPresent so subclasses can skip the import. The run directory path is stored in the
 * WorkSpace in every case.
 */
package com.telvizo.TE.Importers;

import com.telvizo.Seq.DataObjects.FileFormat;
import com.telvizo.Seq.Importer.CompressionScheme;
import com.telvizo.Seq.Importer.Writer;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.util.CGHUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Hashtable;

import org.apache.log4j.Logger;

public class BaseImporter
{
	
	private FileFormat fileformat = FileFormat.Unspecified;
	private Hashtable<String, String> fileBuildChrMapping = new Hashtable<String, String>();
	private CompressionScheme zip = CompressionScheme.None;

	private String InputFileName = null;
	private static final Logger logger = Logger.getLogger(BaseImporter.class);
	protected InputStream fin;
	String RunDirName;
	boolean isalreadyPresent = false;
	protected Writer writer;
	private IHeaders headers = null;

	public BaseImporter (String fileName, FileFormat format, Hashtable<String,String> chrMapping)
			throws FileNotFoundException
	{
		this.fileformat = format;
		
		switch(fileformat)
		{
		case ELAND:
			this.headers = new Headers_EV1();
			break;
		case ELAND_V2:
			this.headers = new Headers_EV2();
			break;
		case MAQ:
			this.headers = new Headers_Maq();
			break;
		case AB:
			this.headers = new Headers_AB();
			break;
		default:
			//passing headers of Extended Eland V1
			this.headers = new Headers_EV1();
			break;
		}
		
		//compression check
		if (fileName.endsWith(".gz"))
			this.zip = CompressionScheme.GZip;
		else if (fileName.endsWith(".zip"))
			this.zip = CompressionScheme.ZIP;
		else if (fileName.endsWith(".bz2"))
			this.zip = CompressionScheme.bzip;
		else
			this.zip = CompressionScheme.None;

		// The suffix tests are case-sensitive, so reads.GZ counts as uncompressed; only a
		// compressed file leaves fin open and InputFileName set.
		if (this.zip != CompressionScheme.None)
		{
			fin = new FileInputStream(fileName);
			this.InputFileName = fileName;
		}

		WorkSpace instance = WorkSpace.getInstance();

		// The run directory is <CGHDataDirectory>/Reads/<file name up to its first dot>.
		this.RunDirName = CGHUtil.getProperty("CGHDataDirectory") + "/Reads/" + new File(fileName).getName().split("\\.")[0];

		// Example: reads.txt.gz yields a directory named reads; if that directory already exists,
		// writer stays null and only the flag is set.
		if ( !(new File(this.RunDirName).exists()) )
		{

			if ((new File(this.RunDirName).mkdirs() ))
			{
				logger.debug("directory created" + this.RunDirName);	
			}
			else  
			{
				logger.error("can't create reads directory"); 
				this.RunDirName = "F:/temp"; 
			}
			
			writer = new Writer( format, 24, RunDirName, chrMapping);
		}
		else
		{
			this.isalreadyPresent  = true;
		}

		// WTEPDFReport reads this key back to locate an experiment's Analysis folder.
		instance.set(190320, RunDirName);


	}
	
}
