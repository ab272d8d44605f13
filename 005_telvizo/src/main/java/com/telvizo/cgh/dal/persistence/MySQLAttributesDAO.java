/*
 * Stores microarray attribute definitions in three Hibernate-mapped tables and reads them back as
 * MicroArrayAttribute objects. Each attribute has a master row, one multi-value row per allowed
 * value, and detail rows keyed by the attribute id plus one of four flag names, with each flag
 * held as the string "true" or "false". setValue passes its data to addAttributes, which upserts
 * all three kinds of row. Reads go through convertObjToAttributes, which queries the child tables
 * over plain JDBC. delete removes the child rows before the master row, and
 * deleteOnesNotInThisList calls delete for each stored attribute that is not in the kept list.
 */
package com.telvizo.cgh.dal.persistence;

import com.telvizo.cgh.dal.entity.MicroArrayAttribute;
import com.telvizo.cgh.dal.persistence.hibernate.DnaAttributeDetails;
import com.telvizo.cgh.dal.persistence.hibernate.DnaAttributeDetailsHome;
import com.telvizo.cgh.dal.persistence.hibernate.DnaAttributeDetailsId;
import com.telvizo.cgh.dal.persistence.hibernate.DnaAttributeMaster;
import com.telvizo.cgh.dal.persistence.hibernate.DnaAttributeMasterHome;
import com.telvizo.cgh.dal.persistence.hibernate.DnaAttributeMultiValues;
import com.telvizo.cgh.dal.persistence.hibernate.DnaAttributeMultiValuesHome;
import com.telvizo.cgh.dal.persistence.hibernate.DnaAttributeMultiValuesId;
import com.telvizo.cgh.dal.persistence.hibernate.HibernateUtil;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHDBUtil;
import com.telvizo.earray.platform.dao.ConnectionManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

public class MySQLAttributesDAO extends AttributesDAO {
	
	/**
	 * These four names are the column keys of the detail rows; convertObjToAttributes looks the
	 * values up again under the same names, so renaming one orphans its stored flag.
	 */
	public static final String IS_FILTER_COLUMN = "IsFilterColumn";
	public static final String IN_ORDER_BY = "InOrderBy";
	public static final String IN_PROPERTIES = "InProperties";
	public static final String IN_GROUP_BY = "InGroupBy";
	
	/**
	 * Hibernate property path to the attribute id inside the composite key of the child rows, used
	 * by delete to find every child of one attribute.
	 */
	public static final String ATTRIB_ID = "id.attribId";

	private static final Logger objLogger = Logger.getLogger(MySQLAttributesDAO.class.getName());
	/**
	 * Upserts the master row, the missing multi-values and the four flag rows. Returns true on
	 * success and false when attObj is null; a CGHException is rolled back unless the caller is in
	 * a transaction, then logged and rethrown.
	 */
	public boolean addAttributes(MicroArrayAttribute attObj, HashMap auxParams) throws CGHException {
		boolean isUpdated = false;
		String inTx = null;
		if (attObj != null) {
			try {
					if (auxParams != null) {
						HashMap map = auxParams;
						// Any non-null value under this key counts as an outer transaction; only
						// the final commit and the rollback check it.
						inTx = (String) map.get("IN_TRANSACTION");
					}
					
					// The transaction is begun here whether or not the caller passed
					// IN_TRANSACTION.
					HibernateUtil.beginTransaction();
					DnaAttributeMasterHome masterHome = new DnaAttributeMasterHome();
					String id = attObj.getId();
					// An existing master is reused so that the save below updates it instead of
					// inserting a duplicate id.
					DnaAttributeMaster objMaster = masterHome.findByIdInCurrentSession(id);
					if(objMaster == null) {
						objMaster = new DnaAttributeMaster();
						objMaster.setAttribId(id);
					}
					objMaster.setName(attObj.getName());
					objMaster.setType(attObj.getType());
					objMaster.setDataType(attObj.getDataType());
					objMaster.setOrderInSaf(attObj.getOrderInSAFTable());
					objMaster.setOrderInTriage(attObj.getOrderInTriage());
					// The boolean is stored as the string "true" or "false" and read back with
					// Boolean.parseBoolean.
					objMaster.setReadOnly(attObj.isReadOnly()+"");

					objMaster.setPersonId(CGHDBUtil.getPersonIdForCurrentUser());
					masterHome.saveInCurrentSession(objMaster);
					// The master is committed on its own before any child row is written, so a
					// later failure rolls back only the child writes.
					HibernateUtil.commitTransaction();
					HibernateUtil.beginTransaction();
					ArrayList<String> listOfValues = attObj.getListOfValues();
					// Skips a null list, an empty list and a list holding a single empty string.
					// Values are only added, never removed: stored {A, B} with list [B, C] ends as
					// {A, B, C}.
					if(listOfValues !=null && listOfValues.size() >0 && !(listOfValues.size()==1 && listOfValues.get(0).equals(""))) {
						DnaAttributeMultiValuesHome multiValueHome = new DnaAttributeMultiValuesHome();
						for(int i=0;i<listOfValues.size();i++) {
							DnaAttributeMultiValuesId dnaAttributeMultiValuesId = new DnaAttributeMultiValuesId(id, listOfValues.get(i));
							DnaAttributeMultiValues damv = multiValueHome.findByIdInCurrentSession(dnaAttributeMultiValuesId); 
							if(damv == null) {
								damv = new DnaAttributeMultiValues(dnaAttributeMultiValuesId, objMaster);
								multiValueHome.saveInCurrentSession(damv);
							}
						}
					}
					
					// save attributes
					
					DnaAttributeDetailsHome detailsHome = new DnaAttributeDetailsHome();
					// Each flag is one detail row keyed by (attribute id, flag name); an existing
					// row has its value replaced, otherwise a new row is created.
					DnaAttributeDetailsId idGrpBy = new DnaAttributeDetailsId(id,IN_GROUP_BY);
					DnaAttributeDetails groupByDetail = detailsHome.findByIdInCurrentSession(idGrpBy);
					if(groupByDetail == null) {
						groupByDetail = new DnaAttributeDetails(idGrpBy, objMaster,attObj.isShowInGroupBy()+"");
					} else {
						groupByDetail.setValue(attObj.isShowInGroupBy()+"");
					}
					detailsHome.saveInCurrentSession(groupByDetail);
					
					DnaAttributeDetailsId idProp = new DnaAttributeDetailsId(id,IN_PROPERTIES);
					DnaAttributeDetails propertiesDetail = detailsHome.findByIdInCurrentSession(idProp);
					if(propertiesDetail == null) {
						propertiesDetail = new DnaAttributeDetails(idProp, objMaster,attObj.isShowInProperties()+"");
					} else {
						propertiesDetail.setValue(attObj.isShowInProperties()+"");
					}
					detailsHome.saveInCurrentSession(propertiesDetail);
					
					DnaAttributeDetailsId idOrderBy = new DnaAttributeDetailsId(id,IN_ORDER_BY);
					DnaAttributeDetails orderByDetail = detailsHome.findByIdInCurrentSession(idOrderBy);
					if(orderByDetail == null) {
						orderByDetail = new DnaAttributeDetails(idOrderBy, objMaster,attObj.isShowInOrderBy()+"");
					} else {
						orderByDetail.setValue(attObj.isShowInOrderBy()+"");
					}
					detailsHome.saveInCurrentSession(orderByDetail);
					
					DnaAttributeDetailsId idFilter = new DnaAttributeDetailsId(id,IS_FILTER_COLUMN);
					DnaAttributeDetails filterDetail = detailsHome.findByIdInCurrentSession(idFilter);
					if(filterDetail == null) {
						filterDetail = new DnaAttributeDetails(idFilter, objMaster,attObj.isFilterColumn()+"");
					} else {
						filterDetail.setValue(attObj.isFilterColumn()+"");
					}
					detailsHome.saveInCurrentSession(filterDetail);
					
					// With IN_TRANSACTION set, the second transaction is left open for the caller
					// to commit.
					if(inTx == null) {
						HibernateUtil.commitTransaction();   
					}
					isUpdated= true;
				} catch (CGHException ex) { 
					if(inTx == null) {
						HibernateUtil.rollbackTransaction(); 
					}
					
					objLogger.error("SetValue failed for MicroArrayAttribute: " + attObj.getId(), ex);
					throw ex;
				}
		}
		return isUpdated;
	}

	/**
	 * Deletes the multi-value rows, then the detail rows, then the master in one transaction, so
	 * children go before the row they reference. Failures are logged and not rethrown, and a
	 * failed rollback is logged too.
	 */
	public void delete(String id) {
		try {
			HibernateUtil.beginTransaction();
			DnaAttributeMasterHome masterHome = new DnaAttributeMasterHome();
			DnaAttributeMaster objMaster = masterHome.findByIdInCurrentSession(id);
			if(objMaster != null) {
				DnaAttributeMultiValuesHome multiValueHome = new DnaAttributeMultiValuesHome();
				// Fetches every multi-value row whose composite key holds this attribute id.
				List objectsForProperty = multiValueHome.getObjectsForProperty(DnaAttributeMultiValues.class, new String[] {ATTRIB_ID}, new String[] {id});
				if(objectsForProperty != null && objectsForProperty.size() >0) {
					for(int i=0;i<objectsForProperty.size();i++) {
						multiValueHome.deleteFromCurrentSession((DnaAttributeMultiValues)objectsForProperty.get(i));
					}
				}
				
				DnaAttributeDetailsHome detailsHome = new DnaAttributeDetailsHome();
				objectsForProperty = detailsHome.getObjectsForProperty(DnaAttributeDetails.class, new String[] {ATTRIB_ID}, new String[] {id});
				if(objectsForProperty != null && objectsForProperty.size() >0) {
					for(int i=0;i<objectsForProperty.size();i++) {
						detailsHome.deleteFromCurrentSession((DnaAttributeDetails)objectsForProperty.get(i));
					}
				}
				
				masterHome.deleteFromCurrentSession(objMaster);
			}
			// The commit runs whether or not the master row exists, so the transaction begun
			// above is always closed.
			HibernateUtil.commitTransaction();
		} catch (CGHException e) {
			objLogger.error("Delete failed for SAFRowObject: " + id, e);
			try {
				HibernateUtil.rollbackTransaction();
			} catch (CGHException e1) {
				objLogger.error("Rollback failed for SAFRowObject: " + id , e);
			}				
		}
	}

	/**
	 * columnName and auxParams are ignored; the result is null when no master row has this id.
	 */
	public Object getValue(String id, String columnName, Object auxParams) throws CGHException {
		DnaAttributeMasterHome masterHome = new DnaAttributeMasterHome();
		DnaAttributeMaster objMaster = masterHome.findByIdInCurrentSession(id);
		return convertObjToAttributes(objMaster);
	}

	/**
	 * row and length are ignored, so this matches the three-argument form.
	 */
	public Object getValue(String id, String columnName, Object auxParams, int row, int length) throws CGHException {
		return getValue(id, columnName, auxParams);
	}
	//Values to be given in the order of id, columnName, atts object, auxParam HashMap, containing IN_TRANSACTION Flag
	@Override
	public void setValue(String id, String columnName, Object data, Object auxParams) throws CGHException {
		// Any other type, null included, is rejected with a CGHException before the database is
		// touched.
		if(!(data instanceof MicroArrayAttribute)) {
			objLogger.error("Need object of MicroArrayAttribute class only.");
			throw new CGHException();
		}
		//Aux Param should contain IN_TRANSACTION flag
		addAttributes(((MicroArrayAttribute)data), (HashMap)auxParams);
	}

	/**
	 * Synchronized on the class, so all callers run one at a time. Both child tables are read with
	 * their own JDBC connections outside the Hibernate session. A SQLException is printed and
	 * swallowed, so the attribute is built from whatever rows were read, with missing flags
	 * becoming false.
	 */
	public static synchronized MicroArrayAttribute convertObjToAttributes(DnaAttributeMaster objMaster) {
		if(objMaster == null) {
			return null;
		}
		
		Connection connection = ConnectionManager.getConnection();
		PreparedStatement prepareStatement = null;
		ResultSet rs = null;
		String query = null;
		List list = new ArrayList();
		ArrayList<String> listOfMultiVal = new ArrayList<String>();

		// The set drops values that repeat after trimming, and its iteration order, not the table
		// order, decides the order of listOfValues.
		Set<String> listSet=new HashSet<String>();
		
		HashMap<String, String> mapDetails = new HashMap<String, String>();
		
		try{
			// The select * result is read by position: column 1 as the attribute id and column 2
			// as the value.
			query="select * from dna_attribute_multivalues where attrib_id = ?";
			prepareStatement=connection.prepareStatement(query);
			prepareStatement.setString(1, objMaster.getAttribId());
			rs=prepareStatement.executeQuery();
			while(rs.next()){
				List newList=new ArrayList();
				String attribID=rs.getString(1);
				String value=rs.getString(2);
				newList.add(attribID);
				newList.add(value);
				list.add(newList);
			}
				for (int i = 0; i < list.size(); i++) {
					Object value=list.get(i);
					// Each row is a two-element list of attribute id and value; element 1 is the
					// stored value, trimmed.
					listSet.add(String.valueOf(((List)value).get(1)).trim());
				}
				
				
			
		}
		catch(SQLException e){
			e.printStackTrace();
		}
		finally{
			ConnectionManager.closeAll(connection, prepareStatement, rs);
		}
		// Filled even when the query failed, leaving an empty value list.
		listOfMultiVal.addAll(listSet);
		Connection connection1 = ConnectionManager.getConnection();
		PreparedStatement prepareStatement1 = null;
		ResultSet rs1 = null;
		String query1 = null;
		ArrayList list1 = new ArrayList();
		
		
		try{
			// Column 2 is read as the flag name and column 3 as its value.
			query1="select * from dna_attribute_details where attrib_id = ?";
			prepareStatement1=connection1.prepareStatement(query1);
			prepareStatement1.setString(1, objMaster.getAttribId());
			rs1=prepareStatement1.executeQuery();
			while(rs1.next()){
				List newList=new ArrayList();
				String attribID=rs1.getString(1);
				String columnName=rs1.getString(2);
				String value=rs1.getString(3);
				newList.add(attribID);
				newList.add(columnName); 
				newList.add(value);
				list1.add(newList);
			}
			for (int i = 0; i < list1.size(); i++) {
				Object dnaAttributeDetails=list1.get(i);
				// The row list is split through its toString form: [a1, InGroupBy, true] gives
				// "[a1", " InGroupBy" and " true]", so element 1 trimmed is the key and element 2
				// without "]" is the value.
				String [] attDetails=dnaAttributeDetails.toString().split(",");
			
				attDetails[2]= attDetails[2].replace("]", "");
				mapDetails.put(attDetails[1].trim(), attDetails[2].trim());
			}
		}catch(SQLException e){
				e.printStackTrace();
		}
			finally{
				ConnectionManager.closeAll(connection1, prepareStatement1, rs1);
			}
		
		MicroArrayAttribute microAtt = new MicroArrayAttribute();
		microAtt.setId(objMaster.getAttribId());
		microAtt.setName(objMaster.getName());
		microAtt.setType(objMaster.getType());
		microAtt.setDataType(objMaster.getDataType());
		microAtt.setOrderInSAFTable(objMaster.getOrderInSaf());
		microAtt.setOrderInTriage(objMaster.getOrderInTriage());
		microAtt.setReadOnly(Boolean.parseBoolean(objMaster.getReadOnly()));
		
		microAtt.setListOfValues(listOfMultiVal);
		
		// A flag with no detail row maps to null, which Boolean.parseBoolean turns into false.
		microAtt.setShowInGroupBy(Boolean.parseBoolean(mapDetails.get(IN_GROUP_BY)));
		microAtt.setShowInProperties(Boolean.parseBoolean(mapDetails.get(IN_PROPERTIES)));
		microAtt.setShowInOrderBy(Boolean.parseBoolean(mapDetails.get(IN_ORDER_BY)));
		microAtt.setFilterColumn(Boolean.parseBoolean(mapDetails.get(IS_FILTER_COLUMN)));
		return microAtt;
	}
	
	/**
	 * Returns null for a null list. Otherwise the map is keyed by lowercased name, so a later
	 * attribute whose name differs only in case replaces an earlier one; each element must be a
	 * DnaAttributeMaster.
	 */
	public static Map<String, MicroArrayAttribute> convertObjToAttributes(List allData) {
		if(allData == null) return null;
		Map<String, MicroArrayAttribute> map = new HashMap<String, MicroArrayAttribute>();
		for(int i=0;i<allData.size();i++) {
			MicroArrayAttribute matt = convertObjToAttributes((DnaAttributeMaster)allData.get(i));
			map.put(matt.getName().toLowerCase(), matt);
		}
		return map;
	}
	
	/**
	 * Each removal goes through delete, which runs its own transaction and swallows its own
	 * errors, so earlier removals stay even if later ones fail; a CGHException while listing is
	 * logged.
	 */
	public void deleteOnesNotInThisList(ArrayList<String> tempList) {
		DnaAttributeMasterHome masterHome = new DnaAttributeMasterHome();
		
		try {
			List allList = masterHome.getAllData();
			for(int i=0;i<allList.size();i++) {
				DnaAttributeMaster object = (DnaAttributeMaster)allList.get(i);
				if(!tempList.contains(object.getAttribId()))
					delete(object.getAttribId());
			}
		} catch (CGHException e) {
			objLogger.error(e);
			e.printStackTrace();
		}
		
	}
}
