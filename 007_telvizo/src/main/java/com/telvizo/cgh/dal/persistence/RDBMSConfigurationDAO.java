/*
 * Reads and writes CGH configuration, with the database read path filling a map of cyto designs
 * through one static UpdateEntitiesInWorkSpace instance that every DAO instance shares. Writes do
 * one of three things: refresh standard notes and annotations in that shared workspace, hand an
 * export to XMLConfigurationDAO when the UseSerializedDAO flag is set, or build an Application XML
 * document for a workflow and write it to a named file. The static helpers turn metadata rows and
 * persistence-manager values into MicroArray and Design entities. They attach SNP counterparts
 * whose ids carry an SNP# prefix, and leave out entries that lack a known design, name, barcode or
 * genome build.
 */
package com.telvizo.cgh.dal.persistence;

import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.DesignWrapper;
import com.telvizo.cgh.dal.entity.Designs;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.MicroArrayWrapper;
import com.telvizo.cgh.dal.entity.MicroArrays;
import com.telvizo.cgh.dal.entity.SNPDesign;
import com.telvizo.cgh.dal.entity.SNPMicroArray;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.DatabaseQueryReader;
import com.telvizo.earray.platform.dao.ConnectionManager;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

/**
 * RDBMSConfigurationDAO handles the configuration related
 * activities backed by the database. It is also the responsibility of this
 * class to ensure correct transfer of the relevant configuration objects
 * using the <code>getValue</code> and <code>setValue</code> methods.
 */
public class RDBMSConfigurationDAO extends ConfigurationDAO{
	
    private static final Logger logger = Logger.getLogger(RDBMSConfigurationDAO.class.getName());
    /**
     * Read once when the class loads; every workflow export writes its XML in this encoding.
     */
    private static final String ENCODING = CGHUtil.getProperty("defaultEncoding");

    /**
     * Per-instance path, formed by appending dataconfig.xml directly to the cached data directory
     * string.
     */
    String appConfigFileName = CGHUtil.getCachedDataDirectory()+ "dataconfig.xml";
    /**
     * Second logger on the same category, used by the static helpers below.
     */
    private static Logger objLogger = Logger.getLogger(RDBMSConfigurationDAO.class.getName());
    
    /**
     * Static, so every RDBMSConfigurationDAO reads designs and refreshes notes through this one
     * object.
     */
    private  static UpdateEntitiesInWorkSpace updateInWorkSpace = new UpdateEntitiesInWorkSpace();
    
    /**
     * Exposes the shared instance so other code works on the same workspace object.
     */
    public static UpdateEntitiesInWorkSpace getUpdateInWorkSpace(){
    	return updateInWorkSpace;
    }
    
    
	/**
	 * Paging overload: offset and pageSize are ignored and the full result of the three-argument
	 * getValue is returned.
	 */
	public Object getValue(String key, String category, Object auxParams, int offset,int pageSize) throws CGHException {
		return getValue(key, category, auxParams);
	}
	
	/**
	 * Reads the configuration for the given category.
	 *
	 * @param key configuration key
	 * @param category CGH or CGH_IMPORT reads the cyto designs
	 * @param auxParams optional map; "UseSerializedDAO" delegates to the XML DAO
	 * @return Object map of the read values
	 */
	@Override
	public Object getValue(String key, String category, Object auxParams) throws CGHException {

		logger.debug(CGHUtil.getDebugMsg(1130, "getValue"));
		
		// Only a HashMap is inspected; null or any other Map type falls through to the database
		// path.
		if (auxParams instanceof HashMap) {
			Boolean useSerializedDao = (Boolean)((HashMap)auxParams).get("UseSerializedDAO");
			// A missing or FALSE flag keeps the database read; TRUE hands the whole call to a new
			// XMLConfigurationDAO.
			if (useSerializedDao != null && useSerializedDao.equals(Boolean.TRUE) ) {
				return new XMLConfigurationDAO().getValue(key, category, auxParams);
			}
		}
		
		// Returned even when nothing is read, so a category such as CGH_EXPORT yields an empty
		// map, never null.
		HashMap results = new HashMap();
		
		// A null category throws NullPointerException here.
		if (category.equals("CGH") || category.equals("CGH_IMPORT")) {
			try {
				// readCytoDesigns fills results in place; its exceptions are printed and dropped,
				// so the caller may receive a partly filled or empty map.
				updateInWorkSpace.readCytoDesigns(results);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		logger.debug(CGHUtil.getDebugMsg(1131, "getValue"));
		return results;
	}
	
	
	
    /**
     * Builds one MicroArray from the metadata rows for key and adds it to cytoMicroArrays only
     * when a designid row names a design present in designs. Exceptions in the body, including the
     * CGHException from setMicroArrayFields, are logged and the array is simply not added. The
     * caller keeps ownership of conn, which is never closed here.
     */
    public static 	void addMicroArray(String key,int key_type,String ownerId,Connection conn,Designs designs,MicroArrays cytoMicroArrays) throws SQLException,CGHException {
		objLogger.debug("addMicroArray() started for: "+key);
		
		PreparedStatement prepareStatement = null;
		ResultSet resultSet = null;
		try {
			// SNP#-prefixed keys are skipped; SNP counterparts are built below and attached to
			// their parent array instead.
			if (key != null && key.startsWith("SNP#")){
				return;
			}
			
			// Type 1 looks for a cyto_microarray row whose id is SNP# plus key, so key A1 is SNP
			// when row SNP#A1 exists.
			boolean isSNP = RDBMSConfigurationDAO.checkForSNP(1, key);
			AbstractPersistenceType persistenceManager = AbstractPersistenceType.getInstance();
			MicroArray microArray = (MicroArray)persistenceManager.createEntity(1, key_type, isSNP);
			microArray.setOwner_id(ownerId);
			microArray.setId(key);
			
			// Each row is read as column 2 = attribute name and column 3 = attribute value.
			prepareStatement = conn.prepareStatement(DatabaseQueryReader.getQueryForKey("dna.get.all.metadata.for.microArray"));
			prepareStatement.setString(1, key);
			resultSet = prepareStatement.executeQuery();
            
			Properties props = new Properties();
			// excluded unless a known design is found
			boolean kill = true;
			// Each designid row resets kill, so the last designid row decides: a match followed by
			// an unknown design still excludes the array. The designid pair itself never goes into
			// props.
			while(resultSet.next()){
				String name = resultSet.getString(2);
				String value = resultSet.getString(3);
				if (name != null && name.equals("designid")){					
					String design_id = value;
					Design design = designs.getDesignById(design_id);
					if (design != null){
						microArray.setDesignID(design.getId());
						kill = false;
						continue;
					}
					kill = true;
					objLogger.warn("Excluding microarray with id =  "+key+": Reason Design"+design_id + " not present");
					continue;
				}
				// Pairs with a null name or value are dropped; a repeated name keeps the last
				// value because put overwrites.
				if (name == null || value == null){
					continue;
				}
				props.put(name, value);
				
			}
			if (kill == false){
				// Throws when name or barcode is missing; the catch below then skips adding the
				// array.
				setMicroArrayFields(microArray, props);
				// The SNP counterpart copies the parent's design, barcode, FE file name and
				// attributes, with id and name prefixed: id A1 and name S become SNP#A1 and SNP#S.
				if (isSNP && microArray instanceof MicroArrayWrapper){
					SNPMicroArray snpArray = new SNPMicroArray();
					snpArray.setId("SNP#"+key);
					snpArray.setName("SNP#"+microArray.getName());
					snpArray.setDesignID(microArray.getDesign().getId());
					snpArray.setBarCode(microArray.getBarCode());
					snpArray.setCghVersion("6.7");
					snpArray.setFileFormat("Flat1D");
					snpArray.setFeFileName(microArray.getFeFileName());
					snpArray.setAttributes(microArray.getCopyOfAttributes());
					// Set after copying attributes, so the counterpart carries Import_Type FULL
					// whatever the parent had.
					snpArray.setAttribute("Import_Type", "FULL");
					snpArray.setOwner_id(ownerId);
					((MicroArrayWrapper)microArray).setSnpArray(snpArray);
				}
				cytoMicroArrays.addMicroArray(microArray);
			}
			else {
				objLogger.warn("Excluding microarray with id =  "+key+": Reason Design not present");
			}

		} catch (Exception e) {
		    e.printStackTrace();
		    objLogger.error(new CGHException(1000,e));
		}
		finally {
			// Runs on every path, including the early SNP# return when both are still null.
			ConnectionManager.closeResultSet(resultSet);
			ConnectionManager.closeStatement(prepareStatement);
			
		}
		objLogger.debug("addMicroArray() end");
		
}
    
    /**
     * Refreshes the fields of an existing array from the same metadata query, without adding it to
     * any collection. Unlike addMicroArray, fields are still applied when no known design is
     * found, provided the Import_Type attribute is HALF. A null array returns at once; errors are
     * logged, not thrown.
     */
    public static void updateMicroArrayProperties(MicroArray microArray,Connection conn,Designs designs){
    	if (microArray == null){
    		return;
    	}
    	
    	
    	PreparedStatement prepareStatement = null;
		ResultSet resultSet = null;
		try {
			prepareStatement = conn.prepareStatement(DatabaseQueryReader.getQueryForKey("dna.get.all.metadata.for.microArray"));
			prepareStatement.setString(1, microArray.getId());
			resultSet = prepareStatement.executeQuery();
			Properties props = new Properties();
			// excluded unless a known design is found
			boolean kill = true;
			// The same rule as in addMicroArray applies: the last designid row decides.
			while(resultSet.next()){
				String name = resultSet.getString(2);
				String value = resultSet.getString(3);				
				if (name != null && name.equals("designid")){					
					objLogger.debug("designID found for " + microArray.getId() + " :" + value);
					String design_id = value;
					Design design = designs.getDesignById(design_id);
					if (design != null){
						microArray.setDesignID(design.getId());
						kill = false;
						continue;
					}
					kill = true;
					objLogger.warn ("Excluding microarray with id =  "+microArray.getId()+": Reason Design"+design_id + " not present");
					continue;
				}
				if (name == null || value == null){
					continue;
				}
				props.put(name, value);			
			}
			
			// If setMicroArrayFields throws, fields set before the failure stay changed; a missing
			// barcode leaves the new name in place.
			if (kill == false){				
				setMicroArrayFields(microArray, props);
			}			
			else {
				// Compared ignoring case, so half or HALF both apply the fields; Import_Type
				// itself stays in props and ends up as an attribute.
				String import_type = (String) props.get("Import_Type");
				if (import_type != null && import_type.equalsIgnoreCase("HALF")){
					setMicroArrayFields(microArray, props);					
				}
				else {
					objLogger.warn ("Excluding microarray with id =  "+microArray.getId()+": Reason Design not present");
				}
			}

		} catch (Exception e) {
		    e.printStackTrace();
		    objLogger.error(new CGHException(1000,e));
		}
		finally {
			ConnectionManager.closeResultSet(resultSet);
			ConnectionManager.closeStatement(prepareStatement);
			
		}
    }
    
    /**
     * type 0 asks the design store for the SNP flag, type 1 looks for a
     * SNP counterpart in cyto_microarray.
     */
    private static boolean checkForSNP(int type,String key){
        
    	// Stays null unless the type 1 query runs, so every other path, including type 0 failures,
    	// returns false.
    	ArrayList result = null;

        if(key == null){
        	return false;
        }
        else{
        	// Normalizes the prefix so that A1 and SNP#A1 both look up SNP#A1.
        	if (!key.startsWith("SNP#")){
        		key = "SNP#"+key;
        	}
        }
    	if (type == 0){
    		try {
    			// Type 0 returns the stored flag directly; a null value would throw
    			// NullPointerException on unboxing, and nothing here catches it.
    			return (Boolean)PersistenceManager.getReference().getValue("Design", key, "issnp",null);
    		} catch (CGHException e) {
				e.printStackTrace();
			} catch (IncompleteImportException e) {
				e.printStackTrace();
			}
    	}
    	else if (type == 1){
    		// Single quotes are doubled so they stay inside the SQL literal: a'b becomes
    		// 'SNP#a''b'.
    		String sql = "select * from cyto_microarray where id='"+key.replace("'", "''")+"'";
	        result = AbstractPersistenceType.getInstance().executeSQLquery(sql);
    	}
		
    	// Any returned row counts as SNP.
    	if (result == null || result.isEmpty()){
        	return false;
        }
        return true;

    }

    /**
     * Builds a Design for id from the values the persistence manager holds, attaches an SNP
     * counterpart when flagged, and adds it to designs unless its name or genome build is empty.
     * It returns true on every path, so the result never tells whether the design was added.
     */
    public static boolean addCytoDesigns( Designs designs , String ownerId, String id){


    	boolean isSNP = false;
    	try {
    	// On a caught exception isSNP stays false; a null flag throws NullPointerException on
    	// unboxing, which neither catch handles.
    	isSNP = ((Boolean)PersistenceManager.getReference().getValue("Design", id, "issnp",null)).booleanValue();

    	} catch (CGHException e) {
			e.printStackTrace();
		} catch (IncompleteImportException e) {
			e.printStackTrace();
		}
    	Design design = (Design)AbstractPersistenceType.getInstance().createEntity(0, 1, isSNP);
            design.setId(id);
            design.setOwner_id(ownerId);
        	design.setSnp(isSNP);
        	Map values = null;
    	try {
    		// On failure values stays null, the design gets no name, and the name check below
    		// excludes it.
    		values = (Map)PersistenceManager.getReference().getValue("Design", id, "All",null);

    		} catch (CGHException e) {
				e.printStackTrace();
			} catch (IncompleteImportException e) {
				e.printStackTrace();
			}

    		
    		if(values != null){
    			design.setName((String)values.get("name"));
    			design.setType((String)values.get("type"));
    			design.setImportComplete((Boolean)(values.get("isimported")));
    			design.setDefaultGeml((Boolean)(values.get("isdefault")));
    			design.setGenomeBuild((String)values.get("genomebuild"));
    			// Combined key: name D1 with build G2 gives D1_G2.
    			design.setDesignGenomeBuild((String)values.get("name") + "_" + (String)values.get("genomebuild"));

    		}
    		design.setCghVersion("6.7");
    		
    		// Every stored value, name and genomebuild included, is also kept as an attribute.
    		Properties props = new Properties();
    		if (values != null){
    			props.putAll(values);
    		}
    		
    		design.setAttributes(props);
    		// Stamps the current date-time under a localized key and sets species from property
    		// hg, defaulting to H. sapiens.
    		design.setAttribute(CGHMessages.getMessage(31414), CGHUtil.getCurrentDateTime());
            design.setAttribute("species", CGHUtil.getProperty("hg", "H. sapiens"));

            // Excluded designs still return true.
            if (design.getName() == null || design.getName().length() < 1){
            	objLogger.warn("Excluding design  ="+design.getId()+": Reason Name is null");
            	return true;
            }
            if (design.getGenomeBuild() == null || design.getGenomeBuild().length() < 1){
            	objLogger.warn("Excluding design  ="+design.getName()+": Reason Genome build is null");
            	return true;
            }
            // The counterpart shares name, type, version and build; only its id gains the SNP#
            // prefix.
            if (isSNP && design instanceof DesignWrapper){
            	SNPDesign snpDesign = new SNPDesign();
            	snpDesign.setName(design.getName());
            	snpDesign.setType(design.getType());
            	snpDesign.setCghVersion(design.getCghVersion());
            	snpDesign.setId("SNP#"+design.getId());
            	snpDesign.setGenomeBuild(design.getGenomeBuild());
            	snpDesign.setOwner_id(ownerId);
            	snpDesign.setSnp(isSNP);
            	((DesignWrapper)design).setSnpDesign(snpDesign);
            }

            designs.addDesign(design);

		return true;

    }


    /**
     * Copies recognized keys from props into fields and removes most of them, so the rest become
     * attributes. It applies defaults: complete and import-complete true, CGH version 6.7, file
     * format Flat1D. A missing name or barcode throws CGHException before the later fields are
     * set.
     */
    private static void setMicroArrayFields(MicroArray microArray,Properties props) throws CGHException{
    	String name = (String) props.get("name");
        if (name == null || name.length() < 1){
        	objLogger.warn("Excluding micro array  ="+microArray.getName()+"Reason: Name not present");
        	throw new CGHException();
        }
        microArray.setName(name);
        props.remove("name");
        
        // Lowercase barcode wins and Barcode is the fallback; neither key is removed, so the
        // barcode also stays among the attributes.
        String bc = (String) props.get("barcode");
        if (bc == null || bc.length() < 1){
        	bc = (String) props.get("Barcode");
        	if (bc == null || bc.length() < 1){
            	objLogger.warn("Excluding micro array  ="+microArray.getName()+"Reason: bar code not present");
            	throw new CGHException();
            }
            else {
            	microArray.setBarCode(bc);
            }
        }
        else {
        	microArray.setBarCode(bc);
        }
       
        
        // parseBoolean is true only for true in any letter case, so a value such as yes gives
        // false; an absent value means true.
        String completeStr = (String) props.get("complete");
        if (completeStr != null){
        	microArray.setComplete(Boolean.parseBoolean(completeStr));
        	props.remove("complete");
        }
        else {
        	microArray.setComplete(true);
        }
        
        
        // An absent value means true, as with complete.
        String imFlagStr = (String) props.get("IS_IMPORT_COPMPLETE");
        if (imFlagStr != null){
        	microArray.setImportComplete (Boolean.parseBoolean(imFlagStr));
        	props.remove("IS_IMPORT_COPMPLETE");
        }
        else {
        	microArray.setImportComplete(true);
        }
        
        
        // An absent value leaves the display color untouched; a non-numeric value throws
        // NumberFormatException, which both callers' catch blocks log.
        String colorvedVal = (String) props.get("Color");
        if (colorvedVal != null){
        	microArray.setDisplayColor(Integer.parseInt(colorvedVal));
        	props.remove("Color");
        }
        
        String cgh_ver = (String) props.get("cghversion");
        if (cgh_ver != null){
        	microArray.setCghVersion(cgh_ver);
        	props.remove("cghversion");
        }
        else {
        	microArray.setCghVersion("6.7");
        }
        
        String ff = (String) props.get("FileFormat");
        if (ff != null){
        	microArray.setFileFormat(ff);
        	props.remove("FileFormat");
        }
        else {
        	microArray.setFileFormat("Flat1D");
        }
        
        //set remaining as attributes
        microArray.setAttributes(props);
        
    }
    /**
     * Writes the configuration for the given category.
     *
     * @param category CGH, CGH_EXPORT or WORKFLOW_EXPORT
     * @param params Object to write to the file
     * @param auxParams Additional Parameters needed for outputting the file
     */
	@Override
	public void setValue(String key, String category, Object params, Object auxParams) throws CGHException {

		logger.debug(CGHUtil.getDebugMsg(1130, "setValue"));

		// CGH ignores key, params and auxParams and only refreshes the shared workspace.
		if (category.equals("CGH")) {
			//update workspace to rebuild
			updateWorkSpace();
		}
		//delegate to the serialized DAO when requested
		else if(category.equals("CGH_EXPORT")){
			
			// Without the TRUE flag, CGH_EXPORT returns without writing anything.
			if (auxParams instanceof HashMap) {
				Boolean useSerializedDao = (Boolean)((HashMap)auxParams).get("UseSerializedDAO");
				if (useSerializedDao != null && useSerializedDao.equals(Boolean.TRUE) ) {
					new XMLConfigurationDAO().setValue(key, category, params, auxParams);
				}
			}

		}
		//Export Workflow
		else if (category.equals("WORKFLOW_EXPORT")) {
			//Creating a new document with an Application root node
			HashMap dataMap = (HashMap)params;
			// auxParams must be a HashMap holding a String under the Integer key 30404; a missing
			// entry makes productType null, and the equals call below then throws
			// NullPointerException.
			String productType = (String)((HashMap)auxParams).get(30404);
			Document doc = null;
			Element root = new Element("Application");
			Element child = null;
			// FE selects the run-workflow element; any other product type selects analysis
			// methods.
			if (productType.equals("FE")){
				child = CGHUtil.createRunWorkflowXml(dataMap);	
			}
			else {
				child = CGHUtil.createAnalysisMethodsElement(dataMap);				
			}
			// The version is stamped on the child, which becomes the only content of the
			// Application root.
			child.setAttribute("version", "6.7");			
			root.addContent(child);
			doc = new Document(root);
			// Writing document to output file
			FileOutputStream fos = null;
			OutputStreamWriter outputStream = null;
			
			String outFileName = null;
			try {
				// A NullPointerException or ClassCastException here, such as from a non-String
				// value, is rethrown as CGHException 203; a missing key leaves the name null.
				outFileName = (String)
				((HashMap)auxParams).get("EXPORT_WORKFLOW_FILENAME");
			} catch (NullPointerException npe) {
				logger.warn("Auxillary parameters incorrect or unavailable. Output file name not found.");
				throw new CGHException(203, npe);
			} catch (ClassCastException cce) {
				logger.warn("Auxillary parameters incorrect or unavailable. Output file name not found.");
				throw new CGHException(203, cce);
			}
			
			
			try {
				// Creates or truncates the target file.
				fos = new FileOutputStream(outFileName);
				outputStream = new OutputStreamWriter(fos, ENCODING);

				// Compact output, re-indented with four spaces and the platform line separator.
				Format f = Format.getCompactFormat();
				f.setIndent("    ");
				f.setLineSeparator(System.getProperty("line.separator"));
				XMLOutputter xmlOutputter = new XMLOutputter(f);
				
				xmlOutputter.output(doc, outputStream);
				// Closing the writer first flushes its buffered characters through to fos.
				outputStream.close();
				fos.close();
			}
			catch(IOException ioe) {
				logger.error(CGHUtil.getDebugMsg(1010, ioe.getMessage()));
				throw new CGHException(203, ioe);
			}
		}
		else {
		    // Any other category is an error: CGHException 101.
		    logger.error(CGHUtil.getDebugMsg(1010, "Unknown parameter: " + category));
		    throw new CGHException(101);
		}

		logger.debug(CGHUtil.getDebugMsg(1131, "setValue"));
	}

	/**
	 * delete() implementation for RDBMSConfigurationDAO; does nothing.
	 *
	 */
	public void delete(String key) {
		// Deletes nothing; key is ignored.
		return;
	}
	
	/**
	 * Refreshes standard notes, then annotations, on the shared instance; setValue calls this for
	 * the CGH category.
	 */
	public void updateWorkSpace(){

		updateInWorkSpace.updateStdNotesInWS();
		updateInWorkSpace.updateAnnotationsInWS();
		
	}

}
