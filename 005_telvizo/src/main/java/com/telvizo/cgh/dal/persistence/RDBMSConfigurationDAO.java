/*
 * Loads the configuration entities (designs, microarrays, filters and genotype references) from a
 * relational database through queries looked up by key in DatabaseQueryReader, and saves or
 * exports them again. getValue takes a connection from ConnectionManager and fills a map keyed
 * "Designs", "MicroArrays", "Filters" and "GenotypeReferences". Designs are read before
 * microarrays because each microarray is attached to an already-loaded design found by its design
 * ID. setValue saves writable designs and microarrays through PersistenceManager, then refreshes
 * the shared WorkSpace and the navigator trees from the database. Static helpers build or refresh
 * single entities, skip IDs prefixed "SNP#" or listed in the DONT_INCLUDE_* properties, and match
 * the "_expanded" design suffix to the current setting. The incremental WorkSpace update methods
 * reuse these helpers to add only the entities that memory does not yet hold.
 */
package com.telvizo.cgh.dal.persistence;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.common.CGHConstants;
import com.telvizo.cgh.dal.entity.Condition;
import com.telvizo.cgh.dal.entity.Conditions;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.Designs;
import com.telvizo.cgh.dal.entity.Filter;
import com.telvizo.cgh.dal.entity.Filters;
import com.telvizo.cgh.dal.entity.GenotypeReference;
import com.telvizo.cgh.dal.entity.GenotypeReferences;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.dal.entity.MicroArrayWrapper;
import com.telvizo.cgh.dal.entity.MicroArrays;
import com.telvizo.cgh.dal.entity.SNPMicroArray;
import com.telvizo.cgh.dal.persistence.hibernate.DnaFilterMasterHome;
import com.telvizo.cgh.dal.persistence.hibernate.DnaGenotypeReferenceMasterHome;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.Navigator;
import com.telvizo.cgh.util.CGHDBUtil;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.dna.navigator.AbstractNavigatorDataWorker;
import com.telvizo.earray.common.util.DatabaseQueryReader;
import com.telvizo.earray.platform.dao.ConnectionManager;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * Instance state is only the workspace reference and two configuration strings. Most of the
 * loading helpers are static, so the refresh methods can call them with a connection and
 * collections supplied by the caller.
 */
public class RDBMSConfigurationDAO extends ConfigurationDAO {
  private static final Logger logger = Logger.getLogger(RDBMSConfigurationDAO.class.getName());

  /**
   * Shared workspace singleton. updateWorkSpace stores the re-read genotype references here, and
   * updateMicroArraysAndDesigns reads and then resets entry 30309.
   */
  private WorkSpace ws = WorkSpace.getInstance();

  /**
   * Character encoding that setValue uses to write an exported workflow file. It is read once from
   * the defaultEncoding property when the class loads.
   */
  private static final String ENCODING = CGHUtil.getProperty("defaultEncoding");

  String appConfigFileName = CGHUtil.getProperty("CGHDataDirectory")
          + CGHConstants.CGH_DATACONFIG_FILENAME;

  /**
   * Both loggers use this class's name, so messages from static and instance methods go to the
   * same log category.
   */
  private static Logger objLogger = Logger.getLogger(RDBMSConfigurationDAO.class.getName());

  /**
   * Exclusion lists for each entity kind, keyed "Design", "MicroArray" or "Experiment". A key is
   * present only when its DONT_INCLUDE_* property is non-empty. Readers cast the value to
   * String[].
   */
  private static Map doNotIncludeEntityMap = new HashMap<String, String[]>();

  static {

    // Each property is split on commas and each piece is trimmed, so "A1, B2 ,C3" becomes
    // {"A1","B2","C3"}. The arrays are stored unsorted, so readers sort them before calling
    // Arrays.binarySearch.
    String entityStr = CGHUtil.getProperty("DONT_INCLUDE_DESIGNS");
    String[] split;
    if (entityStr != null && entityStr.length() > 0) {
      split = entityStr.split(",");
      for (int i = 0; i < split.length; i++) {
        split[i] = split[i].trim();
      }
      doNotIncludeEntityMap.put("Design", split);
    }
    entityStr = CGHUtil.getProperty("DONT_INCLUDE_MICROARRAYS");
    if (entityStr != null && entityStr.length() > 0) {
      split = entityStr.split(",");
      for (int i = 0; i < split.length; i++) {
        split[i] = split[i].trim();
      }
      doNotIncludeEntityMap.put("MicroArray", split);
    }
    entityStr = CGHUtil.getProperty("DONT_INCLUDE_EXPERIMENTS");
    if (entityStr != null && entityStr.length() > 0) {
      split = entityStr.split(",");
      for (int i = 0; i < split.length; i++) {
        split[i] = split[i].trim();
      }
      doNotIncludeEntityMap.put("Experiment", split);
    }
  }

  /**
   * Row and length are ignored, and the whole configuration is returned as in the three-argument
   * form.
   */
  public Object getValue(String id, String columnName, Object auxParams, int row, int length) {
    return getValue(id, columnName, auxParams);
  }

  /**
   * Returns a new map on every call. Only "CGH" and "CGH_IMPORT" fill it, and the map is empty for
   * every other entity name.
   */
  public Object getValue(String id, String entityName, Object auxParams) {
    logger.debug(CGHUtil.getDebugMsg(1130, "getValue"));

    if (auxParams != null && auxParams instanceof HashMap) {
      Boolean bool = (Boolean) ((HashMap) auxParams).get("UseSerializedDAO");
      if (bool != null && bool.equals(Boolean.TRUE)) {
      }
    }

    HashMap entityMap = new HashMap();
    MicroArrays arrays = new MicroArrays();
    GenotypeReferences references = null;
    Connection connection = null;

    // The connection is closed in the finally block even when a reader throws. Each reader catches
    // its own SQLException and returns what it had gathered, so a failed query yields a partial
    // configuration rather than an exception.
    if (entityName.equals("CGH") || entityName.equals("CGH_IMPORT")) {
      try {
        connection = ConnectionManager.getConnection();
        // Must run first. It creates the Designs and MicroArrays containers in entityMap, and it
        // matches microarrays against the designs it has just loaded.
        readDataNode(connection, entityMap, arrays);

        Filters filters = readFilters(connection);
        entityMap.put("Filters", filters);

        references = readGenotypeReferences(connection);

        entityMap.put("GenotypeReferences", references);

      } finally {
        ConnectionManager.closeConnection(connection);
      }
      String[] tracksVisibleInUI = (String[]) (String[]) ws.get(30444);
      String[] tracksVisibleInReports = (String[]) (String[]) ws.get(30445);
    } else if (entityName.equals("WORKFLOW_IMPORT")) {

    } else {
      // error
      logger.warn(CGHUtil.getDebugMsg(1010, "Unknown parameter: " + entityName));
      // The exception is created and caught here only to print its stack trace, and the caller
      // still receives the empty map.
      try {
        throw new CGHException(101);
      } catch (CGHException e) {
        e.printStackTrace();
      }
    }

    logger.debug(CGHUtil.getDebugMsg(1131, "getValue"));
    return (Object) entityMap;
  }

  /**
   * Fills designs and then microarrays for getValue, registering both containers in entityMap
   * before any query runs. The arrays container passed in is also the one returned.
   */
  private MicroArrays readDataNode(Connection connection, HashMap entityMap, MicroArrays arrays) {
    Designs designs = null;
    designs = new Designs();
    entityMap.put("Designs", designs);
    entityMap.put("MicroArrays", arrays);
    // disabled this feature
    List<String[]> incompleteEArrayDesignIdsList = null;
    String[] incompleteEArrayDesignIds = null;
    if (incompleteEArrayDesignIds != null) {
      Arrays.sort(incompleteEArrayDesignIds);
    }

    String queryString = "dna.get.all.microarrays";
    String query;
    try {
      // Gets a sorted exclusion list, or an empty array when none is configured; with an empty
      // array, binarySearch never matches.
      String[] doNotIncludeDesignIds = getDoNotincludeEntity("Design");
      PreparedStatement designStatement = connection.prepareStatement(DatabaseQueryReader
              .getQueryForKey("dna.get.all.designs"));
      ResultSet designResultSet = designStatement.executeQuery();
      // Design rows give the ID in column 1, the source in column 2 and the owner in column 3.
      // SNP# IDs and excluded IDs are skipped, and addDesigns can still drop a design that has no
      // name or genome build.
      while (designResultSet.next()) {
        String designId = designResultSet.getString(1);
        if (designId.startsWith("SNP#") || Arrays.binarySearch(doNotIncludeDesignIds, designId) >= 0) {
          continue;
        }
        addDesigns(connection, designs, designResultSet.getString(3), designId,
                designResultSet.getString(2));
      }
      designResultSet.close();
      designStatement.close();
      // Microarrays are read only after all designs, because addMIcroArray looks up each array's
      // design in designs and sends arrays with no match to the half list or drops them.
      query = DatabaseQueryReader.getQueryForKey(queryString);
      PreparedStatement prepareStatement = connection.prepareStatement(query);
      ResultSet resultSet = prepareStatement.executeQuery();
      if (resultSet != null) {
        String mArrayId = null;
        String ownerId = null;

        int type = 0;

        String[] doNotIncludeMIDs = new String[0];
        prepareStatement = connection.prepareStatement(query);
        // Same lookup as getDoNotincludeEntity("MicroArray"). The configured array is sorted in
        // place so that binarySearch below gives correct results.
        Object object = doNotIncludeEntityMap.get("MicroArray");
        if (object != null && object instanceof String[]) {
          doNotIncludeMIDs = (String[]) (String[]) object;
          Arrays.sort(doNotIncludeMIDs);
        }

        while (resultSet.next()) {
          // Ownership sets the entity type: 0 for the current user's own arrays, and 1 for global
          // arrays or those of other users.
          ownerId = resultSet.getString(2);
          if (CGHDBUtil.getPersonIdForCurrentUser().equals(ownerId)) {
            type = 0;
          } else if ("GLOBAL".equals(ownerId)) {
            type = 1;
          } else {
            type = 1;
          }
          mArrayId = resultSet.getString(1);

          if (mArrayId.startsWith("SNP#")) {
            continue;
          }

          if (Arrays.binarySearch(doNotIncludeMIDs, mArrayId) >= 0) {
            objLogger.info("Excluding do not consider Microarray = " + mArrayId);
            continue;
          }

          // A CGHException is thrown when an array's name or barcode is missing. It only skips
          // this array, and the scan goes on with the next row.
          try {
            addMIcroArray(mArrayId, type, ownerId, connection, designs, arrays);
          } catch (CGHException e) {
            objLogger.warn("Skipping micro arrya with id =  " + mArrayId);
            e.printStackTrace();
          }

        }
      }
    } catch (SQLException e) {
      // An SQLException stops the scan. Designs and arrays already added stay in their containers
      // and are returned.
      logger.warn("Could not be able to read MicroArrays ", e);
      e.printStackTrace();
    }
    return arrays;
  }

  /**
   * @param mArrayId
   * @param type
   * @param ownerId
   * @param connection
   * @param designs
   * @param arrays
   * @throws SQLException
   * @throws CGHException
   */
  public static void addMIcroArray(String mArrayId, int type, String ownerId,
          Connection connection, Designs designs, MicroArrays arrays) throws SQLException,
          CGHException {
    // Builds one microarray from its metadata rows and adds it to arrays. It goes to the full list
    // when its design is in designs, or to the half list when the design is missing but an
    // Import_Type attribute exists. IDs with the SNP# prefix or ending in _expanded are never
    // added. A missing name or barcode throws CGHException from setMicroArrayFields.
    objLogger.debug("addMIcroArray() started for: " + mArrayId);
    if (mArrayId != null && mArrayId.startsWith("SNP#")) {
      objLogger.debug("ID start with SNP#, so cannot add this microarray");
      return;
    }

    boolean isSNP = true;

    MicroArray array = (MicroArray) AbstractPersistenceType.getInstance().createEntity(
            1,
            type, isSNP);

    // The owner is set before the _expanded check, but an _expanded array returns without being
    // added, so the new entity is discarded.
    array.setOwner_id(ownerId);

    if (mArrayId.endsWith("_expanded")) {
      return;
    }
    array.setId(mArrayId);

    // Each metadata row gives an attribute name in column 2 and a value in column 3. The designid
    // row selects the design, and every other pair where both name and value are non-null goes
    // into props.
    String queryString = "dna.get.all.metadata.for.microArray";
    String query = DatabaseQueryReader.getQueryForKey(queryString);
    PreparedStatement prepareStatement = connection.prepareStatement(query);
    prepareStatement.setString(1, mArrayId);
    ResultSet microArrayMetaDataResultSet = prepareStatement.executeQuery();
    String attrName = null;
    String attrVal = null;
    Properties props = new Properties();
    // Stays true until a designid row resolves to a loaded design. An array with no designid row
    // at all therefore takes the not-found branch.
    boolean dontAdd = true;
    while (microArrayMetaDataResultSet.next()) {
      attrName = microArrayMetaDataResultSet.getString(2);
      attrVal = microArrayMetaDataResultSet.getString(3);
      if (attrName.equals("designid")) {
        objLogger.debug("designID found for " + mArrayId + " :" + attrVal);
        String designIdentifier = attrVal;
        // The stored design ID is matched to the current expansion setting. With expansion on,
        // "D1" is looked up as "D1_expanded"; with it off, "D1_expanded" becomes "D1". Otherwise
        // the ID is used unchanged.
        if (!designIdentifier.endsWith("_expanded") && Design.isNonUniqueProbesExpanded()) {
          designIdentifier += "_expanded";
        } else if (designIdentifier.endsWith("_expanded") && !Design.isNonUniqueProbesExpanded()) {
          designIdentifier = designIdentifier.replaceAll("_expanded", "");
        }

        Design tempDesign = (Design) designs.getDesignById(designIdentifier);
        if (tempDesign == null) {
          dontAdd = true;
          objLogger.warn("Excluding microarray with id =  " + mArrayId + ": Reason Design"
                  + designIdentifier + " not present");
        } else {
          array.setDesign(tempDesign);
          // If there are several designid rows, the last one decides both the design and dontAdd.
          dontAdd = false;
        }

      } else {
        if (attrName != null && attrVal != null) {
          props.put(attrName, attrVal);
        }
      }
    }

    microArrayMetaDataResultSet.close();
    prepareStatement.close();
    if (!dontAdd) {
      // Runs before the SNP copy is made, so the companion array inherits the name, barcode and
      // attributes just set.
      setMicroArrayFields(array, props);

      // The companion repeats this array under an ID and name prefixed with SNP#: array "A5" named
      // "Liver" gives "SNP#A5" and "SNP#Liver". It gets a fixed version, a fixed file format and
      // Import_Type FULL. It is attached to the wrapper only and is not added to arrays itself.
      if (isSNP && array instanceof MicroArrayWrapper) {
        SNPMicroArray snpArray = new SNPMicroArray();
        snpArray.setId("SNP#" + mArrayId);
        snpArray.setName("SNP#" + array.getName());
        snpArray.setDesign(array.getDesign());
        snpArray.setBarCode(array.getBarCode());
        snpArray.setCghVersion("6.7");
        snpArray.setFileFormat("Flat1D");
        snpArray.setFeFileName(array.getFeFileName());
        snpArray.setAttributes(array.getCopyOfAttributes());
        snpArray.setAttribute("Import_Type", "FULL");
        snpArray.setOwner_id(ownerId);
        ((MicroArrayWrapper) array).setSnpArray(snpArray);
      }
      arrays.addMicroArray(array);
    } else {
      // An array without a design is kept only when it has an Import_Type attribute, whatever its
      // value. It is then placed in the half list, which updateMicroArraysAndDesigns also saves.
      String object = (String) props.get("Import_Type");
      if (object != null) {
        setMicroArrayFields(array, props);
        arrays.addHalfMicroArray(array);
      } else {
        objLogger.warn("Excluding microarray with id =  " + mArrayId + ": Reason Design not present");
      }
    }
    objLogger.debug("addMIcroArray() end");

  }

  /**
   * Refreshes the design and metadata of an existing microarray from the database.
   * 
   * @param array
   * @param connection
   * @param designs
   */
  private static void updateMicroArrayProperties(MicroArray array, Connection connection,
          Designs designs) {
    // Repeats addMIcroArray's metadata parsing for an array already in memory. The design and
    // fields are replaced in place and nothing is added to any list. Any exception, including the
    // CGHException from setMicroArrayFields, is printed and logged, so a failure can leave the
    // array partly refreshed.
    if (array != null) {
      try {
        String queryString = "dna.get.all.metadata.for.microArray";
        String query = DatabaseQueryReader.getQueryForKey(queryString);
        PreparedStatement prepareStatement = connection.prepareStatement(query);
        prepareStatement.setString(1, array.getId());
        ResultSet microArrayMetaDataResultSet = prepareStatement.executeQuery();
        String attrName = null;
        String attrVal = null;
        Properties props = new Properties();
        boolean dontAdd = true;
        while (microArrayMetaDataResultSet.next()) {
          attrName = microArrayMetaDataResultSet.getString(2);
          attrVal = microArrayMetaDataResultSet.getString(3);
          if (attrName.equals("designid")) {
            objLogger.debug("designID found for " + array.getId() + " :" + attrVal);
            String designIdentifier = attrVal;
            if (!designIdentifier.endsWith("_expanded") && Design.isNonUniqueProbesExpanded()) {
              designIdentifier += "_expanded";
            } else if (designIdentifier.endsWith("_expanded") && !Design.isNonUniqueProbesExpanded()) {
              designIdentifier = designIdentifier.replaceAll("_expanded", "");
            }

            Design tempDesign = (Design) designs.getDesignById(designIdentifier);
            if (tempDesign == null) {
              dontAdd = true;
              objLogger.warn("Excluding microarray with id =  " + array.getId() + ": Reason Design"
                      + designIdentifier + " not present");
            } else {
              array.setDesign(tempDesign);
              dontAdd = false;
            }

          } else {
            if (attrName != null && attrVal != null) {
              props.put(attrName, attrVal);
            }
          }
        }
        microArrayMetaDataResultSet.close();
        prepareStatement.close();
        if (!dontAdd) {
          setMicroArrayFields(array, props);

        } else {
          String object = (String) props.get("Import_Type");
          // Unlike addMIcroArray, an array without a design is refreshed here only when
          // Import_Type equals HALF, ignoring case.
          if (object != null && object.equalsIgnoreCase("HALF")) {
            setMicroArrayFields(array, props);
          } else {
            objLogger.warn("Excluding microarray with id =  " + array.getId()
                    + ": Reason Design not present");
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
        objLogger.error(new CGHException(1000, e));
      }
    }

  }

  
  /**
   * Check if the given design or microArray are SNP
   * 
   * @param entityType
   * @param entityId
   *          if the ID doesnot have the SNP# prefix, it is added
   * @return
   */
  private static boolean checkForSNP(int entityType, String entityId) {
    // Reports whether a SNP counterpart exists. The ID gets the SNP# prefix if it lacks one, so
    // "D7" is checked as "SNP#D7", and the result is true when the query returns at least one row.
    // entityType 0 checks the design table and 1 checks the microarray table. A null ID gives
    // false.
    String query = null;
    if (entityId == null) {
      return false;
    }
    if (!entityId.startsWith("SNP#")) {
      entityId = "SNP#" + entityId;
    }
    // quotes are doubled so the ID stays inside the SQL string literal
    String escapedId = entityId.replace("'", "''");
    if (entityType == 0) {
      query = "select * from dna_design_master where design_id='" + escapedId + "'";
    } else if (entityType == 1) {
      query = "select * from dna_microarray_master where microarray_id='" + escapedId + "'";
    }
    ArrayList<String> result = (ArrayList<String>) RDBMSPersistenceType.getInstance()
            .executeSQLquery(query);

    if (result != null && result.size() > 0) {
      return true;
    }

    return false;
  }

  /**
   * @param connection
   * @param designs
   * @param ownerId
   * @param designId
   * @param source
   * @throws SQLException
   */
  public static boolean addDesigns(Connection connection, Designs designs, String ownerId,
          String designId, String source) throws SQLException {
    // Creates a design, fills it from its metadata rows and adds it to designs only when both its
    // name and genome build are non-empty. Returns false for a null connection or an _expanded ID,
    // and true otherwise, even when the design was left out for missing fields.
    boolean status = true;
    Design design = null;
    if (null == connection) {
      objLogger.warn("Invalid connection returning false");
      return false;
    }

    String queryString = "dna.get.all.metadata.for.design";
    String query = DatabaseQueryReader.getQueryForKey(queryString);

    if (designId.endsWith("_expanded")) {
      return false;
    }
    // Type 0 marks the current user's design, 3 a design owned by "GLOBAL", and 1 a design of any
    // other owner.
    int type = 0;
    objLogger.info("Setting type");
    if (CGHDBUtil.getPersonIdForCurrentUser().equals(ownerId)) {
      type = 0;
    } else if ("GLOBAL".equals(ownerId)) {
      type = 3;
    } else {
      type = 1;
    }
    objLogger.info("Creating entity for design:" + designId);
    boolean isSNP = checkForSNP(0, designId);
    design = (Design) AbstractPersistenceType.getInstance().createEntity(
            0, type,
            isSNP);
    design.setId(designId);
    design.setOwner_id(ownerId);
    // A source of "C" or "F" marks a design that is not an eArray design. Any other source,
    // including null, marks an eArray design.
    design.setEarrayDesign(!"C".equals(source)
            && !"F".equals(source));

    // The metadata query takes the design ID and the owner as its two parameters. Rows give the
    // attribute name in column 2 and the value in column 3, and a later row with the same name
    // overwrites an earlier one.
    PreparedStatement prepareStatement = connection.prepareStatement(query);
    prepareStatement.setString(1, designId);
    prepareStatement.setString(2, ownerId);
    ResultSet designMetaDataResultSet = prepareStatement.executeQuery();
    Properties props = new Properties();
    objLogger.info("Setting metadata for " + designId);
    while (designMetaDataResultSet.next()) {
      props.put(designMetaDataResultSet.getString(2), designMetaDataResultSet.getString(3));
    }

    setDesignfields(design, props);
    if (design.getName() != null && design.getName().length() >= 1) {
      if (design.getGenomeBuild() != null && design.getGenomeBuild().length() >= 1) {
        designs.addDesign(design);
      } else {
        objLogger.warn("Excluding design  =" + design.getName() + ": Reason Genome build is null");
      }
    } else {
      objLogger.warn("Excluding design  =" + design.getId() + ": Reason Name is null");
    }
    return status;
  }

  private static void setMicroArrayFields(MicroArray array, Properties props) throws CGHException {
    // Copies known metadata keys into array fields and removes them from props, so only unknown
    // keys remain as free attributes. Name and barcode are required, and a missing or empty value
    // throws CGHException. When missing, complete and IS_IMPORT_COPMPLETE default to true,
    // cghversion to "6.7" and FileFormat to "Flat1D".
    String attributeValue;
    attributeValue = (String) props.get("name");
    if (attributeValue != null && attributeValue.length() >= 1) {
      array.setName(attributeValue);
      props.remove("name");
    } else {
      objLogger.warn("Excluding micro array  =" + array.getName() + "Reason: Name not present");
      throw new CGHException();
    }

    // The barcode is accepted under "barcode" or "Barcode". It is not removed from props, so it
    // also stays among the attributes.
    attributeValue = (String) props.get("barcode");
    if (attributeValue != null && attributeValue.length() >= 1) {
      array.setBarCode(attributeValue);
    } else {
      attributeValue = (String) props.get("Barcode");
      if (attributeValue != null && attributeValue.length() >= 1) {
        array.setBarCode(attributeValue);
      } else {
        objLogger.warn("Excluding micro array  =" + array.getName() + "Reason: bar code not present");
        throw new CGHException();
      }
    }
    attributeValue = (String) props.get("complete");
    if (attributeValue != null) {
      // Boolean.parseBoolean gives true only for "true" in any case. Any other value that is
      // present, such as "yes", sets false.
      array.setComplete(Boolean.parseBoolean(attributeValue));
      props.remove("complete");
    } else {
      array.setComplete(true);
    }

    attributeValue = (String) props.get("IS_IMPORT_COPMPLETE");
    if (attributeValue != null) {
      array.setImportComplete(Boolean.parseBoolean(attributeValue));
      props.remove("IS_IMPORT_COPMPLETE");
    } else {
      array.setImportComplete(true);
    }

    // Color is optional and has no default. A value that is present must be an integer string for
    // Integer.parseInt.
    attributeValue = (String) props.get("Color");
    if (attributeValue != null) {
      array.setDisplayColor(Integer.parseInt(attributeValue));
      props.remove("Color");
    }

    attributeValue = (String) props.get("cghversion");
    if (attributeValue != null) {
      array.setCghVersion(attributeValue);
      props.remove("cghversion");
    } else {
      array.setCghVersion("6.7");
    }

    attributeValue = (String) props.get("FileFormat");
    if (attributeValue != null) {
      array.setFileFormat(attributeValue);
      props.remove("FileFormat");
    } else {
      array.setFileFormat("Flat1D");
    }

    // The remaining props become the array's attributes and are also stored in its attributes map
    // under the array's name.
    HashMap propertiesMap = array.getAttributesMap();
    propertiesMap.put(array.getName(), props);
    array.setAttributes(props);

  }

  private static void setDesignfields(Design design, Properties props) {
    // Moves known design metadata into fields and leaves the rest in props as attributes. Nothing
    // is required here. Missing values default to "6.7" for cghversion, false for isFused, true
    // for IS_IMPORT_COPMPLETE and false for IS_DEFAULT_DESIGN. The "name" key is not removed, so
    // it also remains an attribute.
    String attributeValue;
    String name = props.getProperty("name");
    design.setName(name);

    attributeValue = props.getProperty("cghversion");
    if (attributeValue != null) {
      props.remove("cghversion");
      design.setCghVersion(attributeValue);
    } else {
      design.setCghVersion("6.7");
    }

    attributeValue = props.getProperty("type");
    if (attributeValue != null) {
      props.remove("type");
      // The type is stored in lower case, so "CGH" is kept as "cgh".
      design.setType(attributeValue.toLowerCase());
    }

    attributeValue = props.getProperty("isFused");
    if (null == attributeValue) {
      design.setFused(false);
    } else {
      // Boolean.valueOf gives true only for "true" in any case, so any other value that is present
      // sets false.
      design.setFused(Boolean.valueOf(attributeValue));
      props.remove("isFused");
    }

    attributeValue = props.getProperty("IS_IMPORT_COPMPLETE");
    if (null == attributeValue) {
      design.setImportComplete(true);
    } else {
      design.setImportComplete(Boolean.valueOf(attributeValue));
      props.remove("IS_IMPORT_COPMPLETE");
    }

    attributeValue = props.getProperty("IS_DEFAULT_DESIGN");
    if (null == attributeValue) {
      design.setDefaultGeml(false);
    } else {
      design.setDefaultGeml(Boolean.valueOf(attributeValue));
      props.remove("IS_DEFAULT_DESIGN");
    }

    String genomeBuild = (String) props.getProperty("genomeBuild");
    design.setGenomeBuild(genomeBuild);
    props.remove("genomeBuild");

    // comma separated GC window sizes
    String strVal = props.getProperty("GC");
    // A value such as "2, 10,500" gives the window sizes "2", "10" and "500" after trimming. A
    // blank or missing value leaves the window sizes unchanged, but the key is removed in either
    // case.
    if (strVal != null && strVal.trim().length() > 0) {
      String[] split = strVal.split(",");
      ArrayList<String> list = new ArrayList<String>();
      for (String value : split) {
        list.add(value.trim());
      }
      design.setAllWindowSizesforGC(list);
    }
    props.remove("GC");

    design.setAttributes(props);
    // The attribute is read and written under the same message 31414 name. A design without that
    // attribute, or with an empty one, gets the current date and time.
    String attribute = design.getAttribute(CGHMessages.getMessage(31414));
    if (attribute == null || attribute.length() < 1) {
      // if date is not set, set current date to it
      design.setAttribute(CGHMessages.getMessage(31414),
              CGHUtil.getCurrentDateTime());
    }
    // Combined name and genome build: "Alpha" and "B2" give "Alpha_B2". A null part appears as the
    // text "null".
    design.setDesignGenomeBuild(name + "_" + genomeBuild);
  }

  public static String[] getDoNotincludeEntity(String entity) {
    // Returns the configured exclusion list for the entity kind, sorted so that callers can use
    // Arrays.binarySearch, or an empty array when none is configured. The stored array itself is
    // sorted and returned.
    String[] doNotInclude = new String[0];
    Object object = doNotIncludeEntityMap.get(entity);
    if (object != null && object instanceof String[]) {
      doNotInclude = (String[]) (String[]) object;
      Arrays.sort(doNotInclude);
    }
    return doNotInclude;
  }

  /**
   * @param connection
   * @return
   */
  private GenotypeReferences readGenotypeReferences(Connection connection) {
    // Builds a new GenotypeReferences from every row of the reference query: column 1 is the ID, 2
    // the name and 3 the owner's person ID. On SQLException the error is logged and the references
    // read so far are returned.
    GenotypeReference reference;
    GenotypeReferences references = new GenotypeReferences();
    String queryString = "dna.get.all.genotypereferences";
    String query = DatabaseQueryReader.getQueryForKey(queryString);

    try {
      PreparedStatement prepareStatement = connection.prepareStatement(query);
      String currUser = CGHDBUtil.getPersonIdForCurrentUser();
      String name;
      String personId;
      ResultSet resultSet = prepareStatement.executeQuery();
      if (resultSet != null) {
        String agilentGenotypeReferenceList = CGHUtil.getProperty(
                "AGILENT_GENOTYPE_REFERENCE_LIST", "");
        // The global reference list is split on commas without trimming, so an ID matches only
        // when it is written exactly, spaces included.
        String[] split = agilentGenotypeReferenceList.split(",");
        ArrayList<String> globalGenotypeReferenceName = new ArrayList<String>(split.length);
        for (String name2 : split) {
          globalGenotypeReferenceName.add(name2);
        }
        while (resultSet.next()) {
          reference = new GenotypeReference();
          String id = resultSet.getString(1);
          name = resultSet.getString(2);
          reference.setName(name);
          reference.setId(id);

          personId = resultSet.getString(3);
          reference.setOwner_id(personId);

          references.addGenotypeReference(reference);
          // IDs in the configured global list get entity type 3 whoever owns them. Otherwise the
          // current user's references get 0 and all others get 1.
          if (globalGenotypeReferenceName.contains(reference.getId())) {
            reference.setEntityType(3);
          } else if (personId.equals(currUser)) {
            reference.setEntityType(0);
          } else {
            reference.setEntityType(1);
          }
        }
      }
      return references;
    } catch (SQLException e) {
      logger.error("Could not able to read GenotypeReference", e);
    }
    return references;
  }
  
  
  private GenotypeReferences updateGenotypeReferencesInWS(Connection connection, GenotypeReferences genotypeReferences) {
    // Re-reads all references into a new collection that updateWorkSpace puts in the workspace,
    // keeping names from the references already in memory. Shared or global references take the
    // database name, other existing ones keep their in-memory name, and IDs not yet in memory take
    // the database name.
    GenotypeReference reference;
    GenotypeReferences references = new GenotypeReferences();
    String queryString = "dna.get.all.genotypereferences";
    String query = DatabaseQueryReader.getQueryForKey(queryString);

    try {
      PreparedStatement prepareStatement = connection.prepareStatement(query);
      String currUser = CGHDBUtil.getPersonIdForCurrentUser();
      String name;
      String personId;
      ResultSet resultSet = prepareStatement.executeQuery();
      if (resultSet != null) {
        String agilentGenotypeReferenceList = CGHUtil.getProperty(
                "AGILENT_GENOTYPE_REFERENCE_LIST", "");
        String[] split = agilentGenotypeReferenceList.split(",");
        ArrayList<String> globalGenotypeReferenceName = new ArrayList<String>(split.length);
        for (String name2 : split) {
          globalGenotypeReferenceName.add(name2);
        }
        while (resultSet.next()) {
          reference = new GenotypeReference();
          String id = resultSet.getString(1);
          
          GenotypeReference genotypeReferenceWithId = genotypeReferences.getGenotypeReferenceWithId(id);
          if(genotypeReferenceWithId!=null){
            if(genotypeReferenceWithId.isShared() || genotypeReferenceWithId.isGlobal()){
              name = resultSet.getString(2);
              reference.setName(name);
            }else{
              name = genotypeReferenceWithId.getName();
              reference.setName(name);
            }
          }else{
            name = resultSet.getString(2);
            reference.setName(name);
          }
          
          reference.setId(id);

          personId = resultSet.getString(3);
          reference.setOwner_id(personId);

          references.addGenotypeReference(reference);
          if (globalGenotypeReferenceName.contains(reference.getId())) {
            reference.setEntityType(3);
          } else if (personId.equals(currUser)) {
            reference.setEntityType(0);
          } else {
            reference.setEntityType(1);
          }
        }
      }
      return references;
    } catch (SQLException e) {
      logger.error("Could not able to read GenotypeReference", e);
    }
    return references;
    
  }

  /**
   * @param connection
   */
  public void updateStdNotesInWS(Connection connection) {

  }

  /**
   * @param connection
   */
  public void updateAnnotationsInWS(Connection connection) {

  }

  /**
   * @param connection
   * @return
   */
  private Filters readFilters(Connection connection) {
    // Reads every filter row (column 1 ID, 2 name, 3 numeric type, 4 includes flag, 5 owner) and
    // then that filter's conditions. Each filter is created with entity type 1 whatever its owner.
    // On SQLException the filters read so far are returned.
    Filter filter;
    Filters filters = new Filters();
    String queryString = "dna.get.all.filters";
    String query = null;
    try {
      query = DatabaseQueryReader.getQueryForKey(queryString);
      PreparedStatement prepareStatement = connection.prepareStatement(query);
      ResultSet resultSet = prepareStatement.executeQuery();
      ResultSet resultSetForConditions = null;
      PreparedStatement prepareStatementForConditions = null;
      if (resultSet != null) {
        String id = null;
        AbstractPersistenceType abstractPersistenceType = AbstractPersistenceType.getInstance();
        int type = 0;
        while (resultSet.next()) {
          id = resultSet.getString(5);
          type = 1;
          filter = (Filter) abstractPersistenceType.createEntity(13, type,
                  false);
          filter.setOwner_id(resultSet.getString(5));
          filter.setName(resultSet.getString(2));
          filter.setId(resultSet.getString(1));
          // The type column must hold an integer string for Integer.parseInt. The includes flag is
          // true only for "true" in any case.
          filter.setType(Integer.parseInt(resultSet.getString(3)));
          filter.setIncludingFilter(Boolean.valueOf(resultSet.getString(4)));

          // The conditions statement is prepared once, for the first filter, and reused with each
          // later filter's ID bound as its parameter.
          if (prepareStatementForConditions == null) {
            queryString = "dna.get.all.conditions.for.filter";
            query = DatabaseQueryReader.getQueryForKey(queryString);
            prepareStatementForConditions = connection.prepareStatement(query);
          }
          prepareStatementForConditions.setString(1, filter.getId());
          resultSetForConditions = prepareStatementForConditions.executeQuery();

          Condition condition;
          Conditions conditions = new Conditions();
          if (resultSetForConditions != null) {
            while (resultSetForConditions.next()) {
              condition = new Condition();
              // Condition columns 3 to 7 hold, in order, the previous-condition operator, operand,
              // operator, value and operand data type.
              condition.setPrevConditionOperator(resultSetForConditions.getString(3));
              condition.setOperand(resultSetForConditions.getString(4));
              condition.setOperator(resultSetForConditions.getString(5));
              condition.setValue(resultSetForConditions.getString(6));
              condition.setOperandDataType(resultSetForConditions.getInt(7));
              conditions.add(condition);
            }
          }
          filter.setConditions(conditions);

          filters.addFilter(filter);
        }
      }
      return filters;
    } catch (SQLException e) {
      logger.error("Could not be able to read Filters", e);
    }
    return filters;
  }

  /**
   * Reads a Filter from an XML Element
   * 
   * @param filterElem
   *          the Element containing the Filter data
   * @return the Filter read in from the Element, or null if the Element is null
   */
  private Filter readFilter(Element filterElem) {
    // Reverse of getFilterElemFor. It reads the name, identifier, type and includes attributes,
    // then builds one Condition from each Condition child of the Conditions element. Operand,
    // operator, value and datatype are taken from child element texts. A null element gives null.
    Filter filter = null;

    if (filterElem != null) {
      filter = new Filter();
      filter.setName(filterElem.getAttributeValue("name"));
      filter.setId(filterElem.getAttributeValue("identifier"));
      filter.setType(Integer.parseInt(filterElem.getAttributeValue("type")));
      filter.setIncludingFilter(Boolean.valueOf(filterElem.getAttributeValue("includes")));

      Element conditionsElem = filterElem.getChild("Conditions");
      Element condElem;
      // getChildren returns the Condition children in document order, so conditions keep the order
      // in which they were written.
      List conditionsElems = conditionsElem.getChildren("Condition");
      Iterator conditionIter = conditionsElems.iterator();
      Conditions conditions = new Conditions();

      Condition condition;
      while (conditionIter.hasNext()) {
        condElem = (Element) conditionIter.next();
        condition = new Condition();
        condition.setPrevConditionOperator(condElem.getAttributeValue("prevCondition"));

        condition.setOperand(condElem.getChildText("operand"));
        condition.setOperator(condElem.getChildText("operator"));
        condition.setValue((String) condElem.getChildText("value"));
        condition.setOperandDataType(Integer.parseInt(condElem
                .getChildText("datatype")));
        conditions.add(condition);
      }
      filter.setConditions(conditions);
    }

    return filter;
  }

  /**
   * @param resultSet
   * @param microArrays
   * @return
   * @throws CGHException
   * @throws SQLException
   */
  private static ArrayList getArrayInfo(ResultSet resultSet, MicroArrays microArrays)
          throws CGHException, SQLException {
    // Turns result rows into MicroArrayInfo objects for arrays already in microArrays: column 2 is
    // the array ID, 3 the display-name value and 4 the status. Rows whose ID is not found are
    // logged and skipped.
    ArrayList arrays = new ArrayList();
    String arrayId = null;
    MicroArray microArrayByID = null;
    MicroArrayInfo maInfo = null;
    while (resultSet.next()) {
      arrayId = resultSet.getString(2);
      maInfo = new MicroArrayInfo();
      microArrayByID = microArrays.getMicroArrayByID(arrayId);
      if (microArrayByID != null) {
        maInfo.setArray(microArrayByID);
        // Bit value 4 is set on the status of every row: a stored 1 becomes 5, and a stored 4
        // stays 4.
        maInfo.setStatus(Integer.parseInt(resultSet.getString(4))
                | 4);
        String attributeValue = resultSet.getString(3);
        String arrayName = microArrayByID.getName();
        // Display names use the "$_#" marker. The plain value "Run 7" gives the name "Run 7" and
        // the display "Global Display Name$_#Run 7". "Global Display Name$_#Run 7" gives the name
        // "Run 7" and keeps that display. A marked value without that prefix keeps its display but
        // uses the array's own name. A blank value uses the array name for both.
        if (attributeValue != null && attributeValue.trim().length() > 0) {
          if (attributeValue.indexOf("$_#") == -1) {
            maInfo.setName(attributeValue);
            maInfo.setDisplayName("Global Display Name$_#" + attributeValue.trim());
          } else {
            if (attributeValue.indexOf("Global Display Name") != -1) {
              String name = attributeValue.substring(attributeValue
                      .indexOf("$_#")
                      + "$_#".length());
              maInfo.setName(name);
            } else {
              maInfo.setName(arrayName);
            }
            maInfo.setDisplayName(attributeValue.trim());
          }
        } else {
          maInfo.setName(arrayName);
          maInfo.setDisplayName("Global Display Name$_#" + arrayName);
        }
        arrays.add(maInfo);

      } else {
        objLogger.warn("Could not find microarray with id = " + arrayId);
      }
    }
    return arrays;
  }

  /**
   * Stores the configuration data, or writes a workflow export Document to a file.
   * 
   * @param id
   *          the ID/Name of the input Entity
   * @param entityName
   *          the type of Entity
   * @param data
   *          the Entity to be stored
   * @param auxParams
   *          additional params
   */
  @Override
  public void setValue(String id, String entityName, Object data, Object auxParams) {
    // Dispatches on entityName. CGH saves and then refreshes the workspace. CGH_EXPORT delegates
    // to XMLConfigurationDAO only when UseSerializedDAO is TRUE. WORKFLOW_EXPORT writes an XML
    // file. Other names are logged and reported through a CGHException caught locally. Exceptions
    // are printed here rather than passed to the caller.
    logger.debug(CGHUtil.getDebugMsg(1130, "setValue"));
    if (entityName.equals("CGH")) {
      HashMap entityMap = (HashMap) data;
      // Saving comes first, so the refresh that follows reads back what was just written, together
      // with any database microarrays that memory does not yet list as shared.
      updateDB(entityMap, entityName, false, auxParams);
      try {
        if (entityMap != null) {
          try {
            updateWorkSpace(entityMap, entityName);
          } catch (CGHException e) {
            e.printStackTrace();
          }
        }
      } catch (SQLException e) {
        e.printStackTrace();
      }

    } else if (entityName.equals("CGH_EXPORT")) {
      if (auxParams != null && auxParams instanceof HashMap) {
        Boolean bool = (Boolean) ((HashMap) auxParams)
                .get("UseSerializedDAO");
        if (bool != null && bool.equals(Boolean.TRUE)) {
          try {
            new XMLConfigurationDAO().setValue(id, entityName, data, auxParams);
          } catch (CGHException e) {
            e.printStackTrace();
          }
        }
      }
    } else if (entityName.equals("WORKFLOW_EXPORT")) {
      HashMap entityMap = (HashMap) data;

      // The workflow type is stored under an Integer key, not a String. "FE" selects the run
      // workflow XML, and any other value selects the analysis methods element.
      String workflowType = (String) ((HashMap) auxParams)
              .get(30404);

      Document document = null;

      Element rootElement = new Element("Application");
      Element workflowsElement = null;
      
      if (workflowType.equals("FE")) {
        workflowsElement = CGHUtil.createRunWorkflowXml(entityMap);
      } else {
        workflowsElement = CGHUtil.createAnalysisMethodsElement(entityMap);
      }
      // The document is an Application root element that wraps the workflows element, which is
      // marked with version 6.7.
      workflowsElement.setAttribute("version",
                "6.7");
      
      rootElement.addContent(workflowsElement);
      document = new Document(rootElement);
      String outPutFileName = null;

      try {
        // The output path is read from EXPORT_WORKFLOW_FILENAME in auxParams. A null or non-map
        // auxParams is only logged at this point.
        outPutFileName = (String) ((HashMap) auxParams)
                .get("EXPORT_WORKFLOW_FILENAME");
      } catch (NullPointerException npe) {
        logger.warn("Auxillary parameters incorrect or unavailable." + " Output file name not found.");
        try {
          throw new CGHException(203, npe);
        } catch (CGHException e) {
          e.printStackTrace();
        }
      } catch (ClassCastException cce) {
        logger.warn("Auxillary parameters incorrect or unavailable." + " Output file name not found.");
        try {
          throw new CGHException(203, cce);
        } catch (CGHException e) {
          e.printStackTrace();
        }
      }

      try {
        FileOutputStream fos = new FileOutputStream(outPutFileName);
        OutputStreamWriter opStreamWriter = new OutputStreamWriter(fos, ENCODING);
        // Compact format trims text whitespace. Setting a four-space indent and the platform line
        // separator then writes the elements indented, one per line, in ENCODING.
        Format format = Format.getCompactFormat();
        format.setIndent("    ");
        format.setLineSeparator(System.getProperty("line.separator"));
        XMLOutputter outputter = new XMLOutputter(format);
        outputter.output(document, opStreamWriter);
        // The writer is closed before the stream so that its buffered characters are flushed into
        // the file.
        opStreamWriter.close();
        fos.close();
      } catch (IOException e) {
        logger.error(CGHUtil.getDebugMsg(1010, e.getMessage()));
        try {
          throw new CGHException(203, e);
        } catch (CGHException e1) {
          e1.printStackTrace();
        }
      }

    } else {
      // error
      logger.error(CGHUtil.getDebugMsg(1010, "Unknown parameter: " + entityName));
      try {
        throw new CGHException(101);
      } catch (CGHException e) {
        e.printStackTrace();
      }
    }
    logger.debug(CGHUtil.getDebugMsg(1131, "setValue"));
  }

  private HashMap createEmptyConfigurationData() {
    // Builds the same four-key map that getValue returns for CGH, with every container empty.
    Designs designs = new Designs();
    MicroArrays arrays = new MicroArrays();
    Filters filters = new Filters();
    GenotypeReferences references = new GenotypeReferences();

    HashMap entityMap = new HashMap();
    entityMap.put("Designs", designs);
    entityMap.put("MicroArrays", arrays);
    entityMap.put("Filters", filters);
    entityMap.put("GenotypeReferences", references);
    return entityMap;
  }

  /**
   * @param entityMap
   */
  private void updateDB(HashMap entityMap, String entityName, boolean isExpExport, Object auxParams) {
    // Only microarrays and designs are saved here, through updateMicroArraysAndDesigns. A null map
    // is logged and ignored.
    if (entityMap == null) {
      objLogger.warn("Entity Map is NULL in api updateDB() in class RDBMSConfigurationDAO.");
      return;
    }
    MicroArrays microArrays = (MicroArrays) entityMap.get("MicroArrays");
    Designs designs = (Designs) entityMap.get("Designs");
    Filters filters = (Filters) entityMap.get("Filters");
    GenotypeReferences references = (GenotypeReferences) entityMap.get("GenotypeReferences");
    updateMicroArraysAndDesigns(microArrays, designs);
  }

  public void updateWorkSpace(HashMap entityMap, String entityName) throws SQLException,
          CGHException {
    // Opens its own connection, which is closed in finally, and refreshes in this order:
    // microarrays not yet shared are added, genotype references are replaced by a re-read copy
    // when the map holds them, then the navigator trees are rebuilt. An SQLException from the
    // microarray step reaches the caller after the connection is closed.
    MicroArrays microArrays = (MicroArrays) entityMap.get("MicroArrays");
    Designs designs = (Designs) entityMap.get("Designs");
    GenotypeReferences genotypeReferences = (GenotypeReferences) entityMap.get("GenotypeReferences");

    Connection connection = ConnectionManager.getConnection();

    try {

      boolean isupdatedMasAndDesigns = false;
      boolean isexpupdated = false;

      isupdatedMasAndDesigns = updateMicroArraysAndDesignsInWS(microArrays, designs, connection);

      if (genotypeReferences != null) {
        GenotypeReferences references = updateGenotypeReferencesInWS(connection, genotypeReferences);
        ws.setGenotypeReferences(references);
      }
      updateStdNotesInWS(connection);
      updateAnnotationsInWS(connection);

      HashMap dataWorkerlist = Navigator.getDataWorkerlist();
      // The Design Data tree is rebuilt only when new microarray rows were found and no context
      // switch is in progress.
      if (isupdatedMasAndDesigns && !CGHUtil.isSwitchingContext && dataWorkerlist != null) {
        // update Design Data also
        AbstractNavigatorDataWorker abstractNavigatorDataWorker = (AbstractNavigatorDataWorker)
                dataWorkerlist
                .get("Design Data");
        if (abstractNavigatorDataWorker != null) {
          logger.info("Constructing tree Start for  " + abstractNavigatorDataWorker);
          abstractNavigatorDataWorker.constructTree();
          logger.info("Constructing tree Stop for  " + abstractNavigatorDataWorker);
        }
      }

      if (isexpupdated && !CGHUtil.isSwitchingContext && dataWorkerlist != null) {
        AbstractNavigatorDataWorker abstractNavigatorDataWorker = (AbstractNavigatorDataWorker)
                dataWorkerlist
                .get("Experiment");
        if (abstractNavigatorDataWorker != null) {
          Object obj = ws.get(30262);
          if (obj != null && Boolean.valueOf(obj.toString())) {
            logger.info("Constructing ChangedArrayOrder tree Start for  "
                    + abstractNavigatorDataWorker);
            abstractNavigatorDataWorker.constructChangedArrayOrderTree();
            logger.info("Constructing ChangedArrayOrder tree Stop for  "
                    + abstractNavigatorDataWorker);
            WorkSpace.getInstance().set(30262, null);
          } else {
            logger.info("Constructing tree Start for  " + abstractNavigatorDataWorker);
            abstractNavigatorDataWorker.constructTree();
            logger.info("Constructing tree Stop for  " + abstractNavigatorDataWorker);
          }
        }
      }

      // The Genotypes tree is rebuilt on every call when a worker list exists, whether or not
      // anything changed.
      if (dataWorkerlist != null) {
        AbstractNavigatorDataWorker abstractNavigatorDataWorker = (AbstractNavigatorDataWorker)
                dataWorkerlist
                .get("Genotypes");
        if (abstractNavigatorDataWorker != null) {
          logger.info("Constructing tree Start for  " + abstractNavigatorDataWorker);
          abstractNavigatorDataWorker.constructTree();
          logger.info("Constructing tree Stop for  " + abstractNavigatorDataWorker);
        }
      }
    } finally {
      ConnectionManager.closeConnection(connection);
    }
  }

  /**
   * Returns a JDOM Element employing a DOM representation of an input Filter.
   * 
   * @param filter
   *          the input Filter
   * @return the JDOM Element holding the Filter and its Conditions
   */
  private Element getFilterElemFor(Filter filter) {
    Element element = new Element("Filter");
    element.setAttribute("name", filter.getName());
    element.setAttribute("identifier", filter.getId());
    element.setAttribute("type", Integer.toString(filter.getType()));
    element.setAttribute("includes", Boolean.toString(filter.isIncludingFilter()));
    Condition condition;
    Element conditionsElem;
    Element conditionElem;
    Element childElem;
    String strAttrValue;
    int m;

    conditionsElem = new Element("Conditions");

    m = filter.getConditions().size();
    for (int j = 0; j < m; j++) {
      condition = (Condition) filter.getConditions().get(j);
      conditionElem = new Element("Condition");

      strAttrValue = condition.getPrevConditionOperator();
      conditionElem.setAttribute("prevCondition", (strAttrValue == null) ? "" : strAttrValue);

      childElem = new Element("operand");
      childElem.setText(condition.getOperand());
      conditionElem.addContent(childElem);

      childElem = new Element("operator");
      childElem.setText(condition.getOperator());
      conditionElem.addContent(childElem);

      childElem = new Element("value");

      childElem.setText(condition.getValue());
      conditionElem.addContent(childElem);

      childElem = new Element("datatype");
      childElem.setText(Integer.toString(condition.getOperandDataType()));
      conditionElem.addContent(childElem);

      conditionsElem.addContent(conditionElem);
    }

    element.addContent(conditionsElem);
    return element;
  }

  /**
   * @param microArrays
   * @param designs
   */
  public void updateMicroArraysAndDesigns(MicroArrays microArrays, Designs designs) {
    // Saves each design, microarray and half microarray that is neither read-only nor global
    // through PersistenceManager. IS_FIRST_TIME comes from workspace entry 30309, or is false when
    // that entry is unset or not a Boolean. A failure on one entity is printed and the loop
    // continues. The entry is set to false at the end, so only the first save after it was set
    // sees true.
    String domainid = null;
    PersistenceManager persistenceManager = PersistenceManager.getReference();
    MicroArray microArray;
    Design design;

    HashMap<String, Object> auxParams = new HashMap<String, Object>();
    Object object = ws.get(30309);
    if (object != null && object instanceof Boolean) {
      auxParams.put("IS_FIRST_TIME", object);
    } else {
      auxParams.put("IS_FIRST_TIME", false);
    }
    int n = designs.size();
    for (int i = 0; i < n; i++) {
      design = designs.get(i);
      if (!(design.isReadOnly() || design.isGlobal())) {
        try {
          persistenceManager.setValue("Design", design.getId(), "CGH", design,
                  auxParams);
        } catch (CGHException e) {
          e.printStackTrace();
        }
      }

    }

    n = microArrays.size();
    for (int i = 0; i < n; i++) {
      microArray = microArrays.get(i);
      if (!(microArray.isReadOnly() || microArray.isGlobal())) {
        try {
          persistenceManager.setValue("MicroArray", microArray.getId(), "CGH",
                  microArray, auxParams);
        } catch (CGHException e) {
          e.printStackTrace();
        }
      }

    }
    n = microArrays.sizeHalf();
    for (int i = 0; i < n; i++) {
      microArray = microArrays.getHalf(i);
      if (!(microArray.isReadOnly() || microArray.isGlobal())) {
        try {
          persistenceManager.setValue("MicroArray", microArray.getId(), "CGH",
                  microArray, auxParams);
        } catch (CGHException e) {
          e.printStackTrace();
        }
      }

    }
    ws.set(30309, false);
  }

  /**
   * Adds the microarrays from the database that are not yet shared in memory
   * 
   * @param microArrays
   * @param designs
   * @param connection
   * @throws SQLException
   */
  public static boolean updateMicroArraysAndDesignsInWS(MicroArrays microArrays, Designs designs,
          Connection connection) throws SQLException {

    // Adds database microarrays whose IDs are not among the shared IDs in microArrays, always with
    // entity type 1. No designs are added, so an array whose design is missing goes to the half
    // list or is dropped. Returns true when at least one non-SNP row was not in memory, even if
    // adding it failed.
    objLogger.debug("updateMicroArraysAndDesignsInWS started");
    boolean isupdated = false;
    List<String> allSharedMAIDS = microArrays.getAllSharedMAIDS();
    // Sorted because Collections.binarySearch needs sorted input; on an unsorted list its result
    // is undefined.
    Collections.sort(allSharedMAIDS);
    String queryString = "dna.get.all.microarrays";
    String query = DatabaseQueryReader.getQueryForKey(queryString);
    PreparedStatement prepareStatement = connection.prepareStatement(query);
    ResultSet rs = prepareStatement.executeQuery();

    String maId;
    String ownerId = null;

    while (rs.next()) {
      maId = rs.getString(1);
      ownerId = rs.getString(2);
      if (Collections.binarySearch(allSharedMAIDS, maId) >= 0) {
        continue;
      }
      try {
        if (maId.startsWith("SNP#")) {
          continue;
        }
        objLogger.debug("adding microarray :" + maId);
        addMIcroArray(maId, 1, ownerId, connection, designs,
                microArrays);
      } catch (CGHException e) {
        objLogger.warn("Skipping micro arrya with id =  " + maId);
        e.printStackTrace();
      }
      isupdated = true;
    }
    objLogger.debug("updateMicroArraysAndDesignsInWS end");
    return isupdated;
  }

  /**
   * Updates the in-memory designs and microarrays from the database
   * 
   * @param microArrays
   * @param designs
   * @param connection
   * @throws SQLException
   */
  public static boolean updateAllMicroArraysAndDesignsInWS(MicroArrays microArrays,
          Designs designs, Connection connection) throws SQLException {

    // Makes two passes over the database: first it adds designs not yet in memory, then
    // microarrays. Designs come first so that new arrays can be matched to new designs. Arrays
    // already in memory have their design and properties refreshed, which does not count as an
    // update. The result is true only when a new design or array row was processed.
    objLogger.debug("updateAllMicroArraysAndDesignsInWS started");
    boolean isupdated = false;

    // design code
    List<String> allDesignIDS = designs.getAllDesignIDS();
    // The list is sorted for binarySearch. It is a snapshot and is not extended with the designs
    // added in this loop.
    Collections.sort(allDesignIDS);
    String queryString = "dna.get.all.designs";
    String query = DatabaseQueryReader.getQueryForKey(queryString);
    PreparedStatement prepareStatement = connection.prepareStatement(query);
    ResultSet rs = prepareStatement.executeQuery();

    String designId;
    String source;
    String ownerId = null;
    while (rs.next()) {
      designId = rs.getString(1);
      source = rs.getString(2);
      ownerId = rs.getString(3);

      if (Collections.binarySearch(allDesignIDS, designId) >= 0) {
        continue;
      }
      if (designId.startsWith("SNP#")) {
        continue;
      }
      objLogger.debug("adding design :" + designId);
      addDesigns(connection, designs, ownerId, designId, source);
      isupdated = true;
    }

    List<String> allMAIDS = microArrays.getAllMAIDS();
    Collections.sort(allMAIDS);
    queryString = "dna.get.all.microarrays";
    query = DatabaseQueryReader.getQueryForKey(queryString);
    prepareStatement = connection.prepareStatement(query);
    rs = prepareStatement.executeQuery();

    String maId;
    int type;
    while (rs.next()) {
      maId = rs.getString(1);
      ownerId = rs.getString(2);
      type = 0;
      // Entity type 0 for the current user's arrays, and 1 for all others, including GLOBAL.
      if (CGHDBUtil.getPersonIdForCurrentUser().equals(ownerId)) {
        type = 0;
      } else if ("GLOBAL".equals(ownerId)) {
        type = 1;
      } else {
        type = 1;
      }
      if (Collections.binarySearch(allMAIDS, maId) >= 0) {
        // existing microarray: only refresh its properties
        if (!maId.startsWith("SNP#")) {
          MicroArray microArrayByID = microArrays.getMicroArrayByID(maId);
          if (microArrayByID != null) {
            updateMicroArrayProperties(microArrayByID,connection, designs);
          }

        }
        objLogger.debug("microarray already present:" + maId);
        continue;
      }
      try {
        if (maId.startsWith("SNP#")) {
          continue;
        }
        objLogger.debug("adding microarray :" + maId);
        addMIcroArray(maId, type, ownerId, connection, designs, microArrays);
      } catch (CGHException e) {
        objLogger.warn("Skipping micro arrya with id =  " + maId);
        e.printStackTrace();
      }

      isupdated = true;

    }

    objLogger.debug("updateAllMicroArraysAndDesignsInWS end");
    return isupdated;
  }

  /**
   * Updates the in-memory designs and microarrays of the current user from the database
   * 
   * @param microArrays
   * @param designs
   * @param connection
   * @throws SQLException
   */
  public static boolean updateMyMicroArraysAndDesignsInWSForWorkflow(MicroArrays microArrays,
          Designs designs, Connection connection) throws SQLException {

    // Works like updateAllMicroArraysAndDesignsInWS but uses the my-designs and my-microarrays
    // queries. The microarray query is bound to the current person ID, and every new array gets
    // entity type 0. Arrays already present are skipped, not refreshed. SNP# IDs are skipped
    // before the presence check, so they never count as an update.
    objLogger.debug("updateMyMicroArraysAndDesignsInWSForWorkflow started");
    boolean isupdated = false;

    // design code
    List<String> allDesignIDS = designs.getAllDesignIDS();
    Collections.sort(allDesignIDS);
    String queryString = "dna.get.my.designs";
    String query = DatabaseQueryReader.getQueryForKey(queryString);
    PreparedStatement prepareStatement = connection.prepareStatement(query);
    ResultSet rs = prepareStatement.executeQuery();

    String designId;
    String source;
    String ownerId = null;
    while (rs.next()) {
      designId = rs.getString(1);
      source = rs.getString(2);
      ownerId = rs.getString(3);

      if (Collections.binarySearch(allDesignIDS, designId) >= 0) {
        continue;
      }
      if (designId.startsWith("SNP#")) {
        continue;
      }
      objLogger.debug("adding design :" + designId);
      addDesigns(connection, designs, ownerId, designId, source);
      isupdated = true;
    }

    List<String> allMAIDS = microArrays.getAllMAIDS();
    Collections.sort(allMAIDS);
    queryString = "dna.get.my.microarrays";
    query = DatabaseQueryReader.getQueryForKey(queryString);
    prepareStatement = connection.prepareStatement(query);
    prepareStatement.setString(1, CGHDBUtil.getPersonIdForCurrentUser());
    rs = prepareStatement.executeQuery();

    String maId;
    int type;
    while (rs.next()) {
      maId = rs.getString(1);
      ownerId = rs.getString(2);
      if (maId.startsWith("SNP#")) {
        continue;
      }
      type = 0;
      if (Collections.binarySearch(allMAIDS, maId) >= 0) {
        objLogger.debug("microarray already present:" + maId);
        continue;
      }
      try {
        objLogger.debug("adding microarray :" + maId);
        addMIcroArray(maId, type, ownerId, connection, designs, microArrays);
      } catch (CGHException e) {
        objLogger.warn("Skipping micro arrya with id =  " + maId);
        e.printStackTrace();
      }

      isupdated = true;

    }

    objLogger.debug("updateMyMicroArraysAndDesignsInWSForWorkflow end");
    return isupdated;
  }

  private void updateGenotypeReferenceInDB(GenotypeReferences references) {
    // Synchronises the user's genotype references with the database. Each in-memory ID is removed
    // from the user's stored key set, writable references are saved, and the keys left over are
    // deleted. For example, stored {R1,R2,R3} and in-memory {R1,R2} deletes R3. Read-only or
    // global references are not saved, but their IDs are still kept from deletion.
    ArrayList<GenotypeReference> genotypeReferences = references.getAllGenotypeReference();
    GenotypeReference genotypeReference = null;

    String domainid = null;

    DnaGenotypeReferenceMasterHome dnaGenotypeReferenceMasterHome = new DnaGenotypeReferenceMasterHome();
    Set setOfPrimeryKeysForUser = dnaGenotypeReferenceMasterHome
            .getSetOfPrimeryKeysForCurrentUser(CGHDBUtil.getPersonIdForCurrentUser());

    PersistenceManager persistenceManager = PersistenceManager.getReference();

    int n = genotypeReferences.size();
    for (int i = 0; i < n; i++) {
      genotypeReference = (GenotypeReference) genotypeReferences.get(i);
      setOfPrimeryKeysForUser.remove(genotypeReference.getId());
      if (!(genotypeReference.isReadOnly() || genotypeReference.isGlobal())) {
        try {
          persistenceManager.setValue("GenotypeReference", genotypeReference.getId(), null,
                  genotypeReference, null);
        } catch (CGHException e) {
          e.printStackTrace();
        }
      }
    }
    if (setOfPrimeryKeysForUser.size() > 0) {
      Iterator iterator = setOfPrimeryKeysForUser.iterator();
      String id;
      while (iterator.hasNext()) {
        id = (String) iterator.next();
        try {
          persistenceManager.delete("GenotypeReference", id);
        } catch (CGHException e) {
          e.printStackTrace();
        }
      }
    }
  }

  private void updateFiltersInDB(Filters filters) {
    // Uses the same save-then-delete steps as updateGenotypeReferenceInDB, applied to filters and
    // to the key set that DnaFilterMasterHome returns. A stored filter ID with no filter in memory
    // is deleted.
    Filter filter;

    String domainid = null;
    DnaFilterMasterHome filterMasterHome = new DnaFilterMasterHome();
    Set setOfPrimeryKeysForDomain = filterMasterHome.getSetOfPrimeryKeysForDomain(domainid);

    PersistenceManager persistenceManager = PersistenceManager.getReference();

    int n = filters.size();

    for (int i = 0; i < n; i++) {
      filter = (Filter) filters.get(i);
      setOfPrimeryKeysForDomain.remove(filter.getId());
      if (!(filter.isReadOnly() || filter.isGlobal())) {
        try {
          persistenceManager.setValue("Filter", filter.getId(), null, filter, null);
        } catch (CGHException e) {
          e.printStackTrace();
        }
      }
    }
    if (setOfPrimeryKeysForDomain.size() > 0) {
      Iterator iterator = setOfPrimeryKeysForDomain.iterator();
      String id;
      while (iterator.hasNext()) {
        id = (String) iterator.next();
        try {
          persistenceManager.delete("Filter", id);
        } catch (CGHException e) {
          e.printStackTrace();
        }
      }
    }
  }

  public void delete(String id) {

  }

  /**
   * update Filters from DB
   * 
   * @param connection
   */
  public static void updateFilters(Connection connection) {
    // Adds to the workspace's Filters each database filter whose ID is not already present,
    // building its conditions in the same way as readFilters. Filters already in memory are left
    // unchanged even if their stored data differs. An SQLException is logged and stops the scan,
    // and filters already added are kept.
    WorkSpace workSpace = WorkSpace.getInstance();
    Filters filters = workSpace.getFilters();
    Filter filter;
    String queryString = "dna.get.all.filters";
    String query = null;
    try {
      query = DatabaseQueryReader.getQueryForKey(queryString);
      PreparedStatement prepareStatement = connection.prepareStatement(query);
      ResultSet resultSet = prepareStatement.executeQuery();
      ResultSet resultSetForConditions = null;
      PreparedStatement prepareStatementForConditions = null;
      if (resultSet != null) {
        String id = null;
        AbstractPersistenceType abstractPersistenceType = AbstractPersistenceType.getInstance();
        int type = 0;
        while (resultSet.next()) {
          id = resultSet.getString(1);
          Filter filterById = filters.getFilterById(id);
          if (filterById == null) {
            type = 1;
            filter = (Filter) abstractPersistenceType.createEntity(13,
                    type, false);
            filter.setOwner_id(resultSet.getString(5));
            filter.setName(resultSet.getString(2));
            filter.setId(resultSet.getString(1));
            filter.setType(Integer.parseInt(resultSet.getString(3)));
            filter.setIncludingFilter(Boolean.valueOf(resultSet.getString(4)));
            if (prepareStatementForConditions == null) {
              queryString = "dna.get.all.conditions.for.filter";
              query = DatabaseQueryReader.getQueryForKey(queryString);
              prepareStatementForConditions = connection.prepareStatement(query);
            }
            prepareStatementForConditions.setString(1, filter.getId());
            resultSetForConditions = prepareStatementForConditions.executeQuery();

            Condition condition;
            Conditions conditions = new Conditions();
            if (resultSetForConditions != null) {
              while (resultSetForConditions.next()) {
                condition = new Condition();
                condition.setPrevConditionOperator(resultSetForConditions.getString(3));
                condition.setOperand(resultSetForConditions.getString(4));
                condition.setOperator(resultSetForConditions.getString(5));
                condition.setValue(resultSetForConditions.getString(6));
                condition.setOperandDataType(resultSetForConditions.getInt(7));
                conditions.add(condition);
              }
            }
            filter.setConditions(conditions);

            filters.addFilter(filter);
          }
        }
      }
    } catch (SQLException e) {
      logger.error("Could not be able to read Filters", e);
    }
  }

}
