/*
 * Loads the configuration map from DBDataconfig.xml through PersistenceManager and passes it to
 * the configuration DAO with a WriteMetaData flag, through a single eagerly created instance.
 */
package com.telvizo.cgh.dal.persistence;

import com.telvizo.cgh.common.CGHConstants;
import com.telvizo.cgh.exception.CGHException;

import java.util.HashMap;

import org.apache.log4j.Logger;

/**
 * Singleton that moves the data from DBDataconfig.xml to the database.
 */
public class XmlToRdbmsWriter {
	
	private static final Logger logger = Logger
	        .getLogger(XmlToRdbmsWriter.class.getName());

	private XmlToRdbmsWriter() {
		
	}
	
    private static XmlToRdbmsWriter instance = new XmlToRdbmsWriter();

	public static XmlToRdbmsWriter getInstance() {
		return instance;
	}

    /**
	 * Reads DBDataconfig.xml and writes its configuration to the database.
	 */
	public void saveDataconfigXml() {
		HashMap hmDataconfig=null;
		try {
		    logger.info("XmlToRdbmsReaderWriter saveDataconfigXml() start");
		    // The global file name points at DBDataconfig.xml for the read and is restored in the
		    // finally block, even when readDBConfig throws.
		    String savedDataconfigFileName = CGHConstants.CGH_DATACONFIG_FILENAME;
		    CGHConstants.CGH_DATACONFIG_FILENAME="DBDataconfig.xml";
		    try {
				PersistenceManager.getReference();
				hmDataconfig = (HashMap) PersistenceManager.readDBConfig(null,"","CGH",null,null);
				logger.info("****************************XmlToRdbmsReader READING VALUE FROM XML");
		    } finally {
				CGHConstants.CGH_DATACONFIG_FILENAME=savedDataconfigFileName;
		    }
			HashMap hs=new HashMap();
			// Passes the flag to the configuration DAO through its properties map.
			hs.put("WriteMetaData","true");
			ConfigurationDAOFactory.getDAOFactory().getDAO().setValue("","CGH",(Object)hmDataconfig,(Object)hs);
		} catch (CGHException cghe) {
			logger.fatal(cghe);
		}
		logger.info("XmlToRdbmsReaderWriter saveDataconfigXml() end");
	}
	
	
}
