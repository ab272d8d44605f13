/*
 * Stores, renames, updates and deletes saved QC chart queries through DnaQcchartQuerylistHome, and
 * turns a saved Query's condition list into SQL that selects microarray ids from dna_params and
 * dna_microarray_metadata. A saved row's query data holds a serialized Query. getListOfMicroArray
 * deserializes it, converttoSQL builds the SQL, and executeQuery(Query) runs it in the current
 * Hibernate session. executeQuery(Integer) then filters those ids against the WorkSpace
 * microarrays and hands them to getStatsParamsAndSaf for per-array attribute maps. Every SQL
 * builder opens an "id in (" sub-select per condition, and getConditionString supplies the match
 * and the closing parenthesis. Most methods print a caught CGHException and carry on with the
 * value they already hold.
 */
package com.telvizo.cgh.dal.persistence;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.MicroArrayAttribute;
import com.telvizo.cgh.dal.entity.MicroArraySampleInfo;
import com.telvizo.cgh.dal.entity.MicroArrays;
import com.telvizo.cgh.dal.persistence.hibernate.DnaQcchartQuerylist;
import com.telvizo.cgh.dal.persistence.hibernate.DnaQcchartQuerylistHome;
import com.telvizo.cgh.dal.persistence.hibernate.HibernateUtil;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.QCChartUtil;
import com.telvizo.qccharttool.queryengine.Condition;
import com.telvizo.qccharttool.queryengine.Query;
import com.telvizo.qccharttool.ui.QueryEntity;
import com.telvizo.qccharttool.util.NameForStatsParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.hibernate.SQLQuery;
import org.hibernate.Session;

public class MYSQLQueryDAO extends QueryDAO
{
	/**
	 * Receives the error message from getValue and the code-1000 wrapped exceptions from the
	 * list-returning methods.
	 */
	private static final Logger objLogger = Logger.getLogger(MYSQLQueryDAO.class.getName());
	@Override
	public Properties getAllQueryNames()
	{
		//Call the DAL method to get the Query List
		DnaQcchartQuerylistHome qHome = new DnaQcchartQuerylistHome();
		List tempList=null;
		try {
			tempList = qHome.getAllData();
		} catch (CGHException e) {
			e.printStackTrace();
		}
		
		Properties idName  = new Properties();
		// The "All" entry is put first, so a stored query whose name is "All" replaces its value,
		// because a later put on the same key overwrites. An empty query table yields a Properties
		// holding only this entry.
		idName.put("All","-999");
		for(int i=0;i < tempList.size();i++)
		{
			DnaQcchartQuerylist dnaQuery = (DnaQcchartQuerylist)tempList.get(i);
			// Maps each query name to its id as a string. When several queries share a name, the
			// one later in the list wins.
			idName.put(dnaQuery.getQueryName(),
					dnaQuery.getQueryId().toString());			
		}
		
		return idName;
	}

	@Override
	public QueryEntity getQueryEntity(Integer id) 
	{
		DnaQcchartQuerylistHome msHome = new DnaQcchartQuerylistHome();
		DnaQcchartQuerylist qlist=null;
		try {
			qlist = msHome.findById(id);
		} catch (CGHException e) {
			e.printStackTrace();
		}
		// Copies the stored row into a QueryEntity. The id is not a constructor argument, so it is
		// set on the next line.
		QueryEntity q = new QueryEntity(qlist.getQueryName(),
					qlist.getOwner(),
					qlist.getCreatedOn(),
					qlist.getModifiedOn(),			
					qlist.getQueryData(),
					qlist.getIsReadOnly(),
					qlist.getType());
		q.setQueryId(qlist.getQueryId());
		return q;
	}

	@Override
	public void renameQuery(Integer id, String newQueryName) 
	{
		DnaQcchartQuerylistHome qHome = new DnaQcchartQuerylistHome();
		DnaQcchartQuerylist qlist=null;
		try {
			qlist = qHome.findById(id);
		} catch (CGHException e) {
			e.printStackTrace();
		}
		// A missing row leaves nothing to rename. The save uses the current session, and this
		// method neither begins nor commits a transaction, unlike setQueryEntity.
		if (qlist != null)
		{
			qlist.setQueryName(newQueryName);
			try {
				qHome.saveInCurrentSession(qlist);
			} catch (CGHException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void deleteQuery(Integer groupId) 
	{
		DnaQcchartQuerylistHome qHome = new DnaQcchartQuerylistHome();
		DnaQcchartQuerylist qlist=null;
		try {
			qlist = qHome.findById(groupId);
		} catch (CGHException e1) {
			e1.printStackTrace();
		}
		
		// A missing row means nothing is deleted and no error reaches the caller.
		if (qlist != null)
		{
			try {
				qHome.delete(qlist);
			} catch (CGHException e) {
				e.printStackTrace();
			}
		}
		
	}

	@Override
	public Object getValue(String id,
			String columnName,
			Object auxParams) 
	{
		// Dispatches on the column name, ignoring case. "QUERY" returns the serialized query bytes
		// of the row whose id is parsed from id. "ID" with a HashMap auxParams returns a new empty
		// list. Any other combination, including "ID" with a non-HashMap auxParams, falls through
		// to the error log and returns null.
		if(columnName.equalsIgnoreCase("QUERY")) 
		{
			DnaQcchartQuerylistHome qListHome = new DnaQcchartQuerylistHome();
			DnaQcchartQuerylist qList=null;
			try {
				qList = qListHome.findById(Integer.parseInt(id));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (CGHException e) {
				e.printStackTrace();
			}
			return qList.getQueryData();
		}		
		else if(columnName.equalsIgnoreCase("ID")) 
		{
			if(auxParams!= null && auxParams instanceof HashMap)
			{
				return new ArrayList<String>();
			}
		}
		
		objLogger.error("provided parameters do not match the implementated scenarios.");
		return null;
	}

	/**
	 * Ignores row and length and answers exactly as the three-argument getValue.
	 */
	public Object getValue(String id, String columnName, Object auxParams , int row , int length) {
		return this.getValue(id, columnName, auxParams);
	}


	@Override
	public void setValue(String id, String columnName,
			Object data,
			Object auxParams) 
	{
		
	}
	/**
	 * This methods returns  a list of microarrays for a particular query.
	 * @param queryId
	 */
	@Override
	public ArrayList<String> getListOfMicroArray(Integer queryId)
	{
		// Any exception from the lookup, the deserialization or the SQL is logged as a
		// CGHException with code 1000, and the caller gets an empty list rather than the
		// exception.
		try{
			DnaQcchartQuerylistHome queryHome = new DnaQcchartQuerylistHome();
			DnaQcchartQuerylist dbQuery = queryHome.findById(queryId);
			// The stored bytes must deserialize to a Query; the cast fails otherwise and lands in
			// the catch below.
			Query query= (Query)CGHUtil.deserialize(dbQuery.getQueryData());
			
			// The list elements are whatever sqlQuery.list() returns for the id column; the cast
			// to ArrayList<String> is unchecked.
			return executeQuery(query);
		}catch (Exception e) {
			objLogger.error(new CGHException(1000,e));
			return new ArrayList<String>();
		}
		
	}
	/**
	 * This methods returns all the microarays that belongs to a particluar query
	 * this is opposite to getListOfMicroArray methods which returns only ids.
	 * @param queryId
	 */
	@Override
	public HashMap<String, HashMap<String,MicroArraySampleInfo>> executeQuery(Integer queryId)
	{
		ArrayList<String> dataList = new ArrayList<String>();
		ArrayList<String> templistOfMicroArray = getListOfMicroArray(queryId);
		if(templistOfMicroArray!=null)
		{
			MicroArrays  microArrays= WorkSpace.getInstance().getMicroArrays();
			
		
			for(int i = 0 ; i <templistOfMicroArray.size(); i ++)
			{
				String string=templistOfMicroArray.get(i);
				// Half-imported arrays are kept without further checks. Any other array is kept
				// only when the workspace knows it and its design exists and is not an Axon
				// design. For example, ids [A half, B full with an Axon design, C full with no
				// design] leave dataList as [A].
				if(!microArrays.isHalf(string))
				{
					MicroArray microArrayByID = microArrays.getMicroArrayByID(string);
					if(microArrayByID != null && microArrayByID.getDesign() != null && microArrayByID.getDesign().isAxonDesign()==false)
					{
							dataList.add(string);
					}	
					
				}
				else
					dataList.add(string);
			}
		}
		try {
			// On failure this returns null, unlike getListOfMicroArray's empty list, so callers of
			// this method must handle null.
			return getStatsParamsAndSaf(dataList);
		} catch (CGHException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	@Override
	public HashMap<String, HashMap<String,MicroArraySampleInfo>> getStatsParamsAndSaf(ArrayList<String> microArrayIdList) throws CGHException
	{		
		// The factory must hand back a PGSQLMicroArrayDAO; any other type throws
		// ClassCastException here.
		PGSQLMicroArrayDAO myDAO = (PGSQLMicroArrayDAO)MicroArrayDAOFactory.getDAOFactory().getDAO();
		// The attribute list is fetched once and reused for every array in the loop.
		MicroArrayAttribute[] attributes = CGHUtil.getMicroArrayAttributes();
		HashMap<String, HashMap<String,MicroArraySampleInfo>> resultHashMap = new HashMap<String, HashMap<String,MicroArraySampleInfo>>();
		HashMap<String, MicroArraySampleInfo> tempMap = null;
			
	  	for(int i = 0; i < microArrayIdList.size(); i++)
		{	
			MicroArray ms =  WorkSpace.getInstance().getMicroArrays().getMicroArrayByID((microArrayIdList.get(i)));
			// Ids missing from the workspace, or whose CGH version counts as old, get no entry in
			// the result.
			if(ms==null || CGHUtil.isOldVersion(ms.getCghVersion()))
				continue;
			// creating map of column name and values for given microarrayID
			tempMap = myDAO.getSTATSnPARAMSnSAF(microArrayIdList.get(i), attributes);
			
			// if the map  is null, do not incude it in 'resultHashMap' that will eventually be sent to GUI against given 'microarrayId' 
			if(tempMap == null || tempMap.size() <= 0) continue;
			// Guarantees each returned map has a barcode entry. When the stored values lack one, a
			// non-stat text entry is filled from the workspace MicroArray's barcode.
			if(!tempMap.containsKey("FeatureExtractor_Barcode"))	
			{
				MicroArraySampleInfo sampleInfo = new  MicroArraySampleInfo();
				sampleInfo.name = "FeatureExtractor_Barcode";
				sampleInfo.value = ms.getBarCode();
				sampleInfo.type="text";
				sampleInfo.isStat=false;
				tempMap.put("FeatureExtractor_Barcode", sampleInfo);											
			}
			// Keyed by microarray id. A duplicate id in the input list replaces the earlier entry.
			resultHashMap.put(microArrayIdList.get(i), tempMap);
		}
		return resultHashMap;
	}
	@Override
	public void delete(String id)
	{
		//do nothing.
		
	}
	/**
	 * This method set the values for a particular query when save option
	 * is selected
	 * @param query
	 * @throws CGHException 
	 */
	@Override
	public Integer setQueryEntity(QueryEntity query) throws CGHException
	{		
		DnaQcchartQuerylistHome queryHome = new DnaQcchartQuerylistHome();
		DnaQcchartQuerylist dbQuery=null;
		try {
			// A lookup failure is printed and rethrown, so nothing is saved.
			dbQuery = queryHome.findById(query.getQueryId());
		} catch (CGHException e) {
			e.printStackTrace();
			throw e;
		}
		//updating fields from QueryEntity.
		dbQuery.setFields(query);
		
		//committing to Hibernate.
		HibernateUtil.beginTransaction();
		try {
			// If the save throws, the exception is rethrown before commitTransaction runs, so the
			// transaction begun above is not committed in this method.
			queryHome.saveInCurrentSession(dbQuery);
		} catch (CGHException e) {
			e.printStackTrace();
			throw e;
		}
		HibernateUtil.commitTransaction();
		
		return dbQuery.getQueryId();
	}
	/**
	 * This method adds an empty query to the db and returns the id of the row.
	 * @param queryName
	 */
	@Override
	public Integer addQueryEntry(String queryName)
	{
		DnaQcchartQuerylist queryset = new DnaQcchartQuerylist();
		queryset.setQueryName(queryName);
		// New rows start with empty query data, which later holds a serialized Query once
		// setQueryEntity or updateQuery stores one.
		queryset.setQueryData(new byte[0]);
		DnaQcchartQuerylistHome qHome = new DnaQcchartQuerylistHome();
		try {
			qHome.saveInCurrentSession(queryset);
		} catch (CGHException e) {
			e.printStackTrace();
		}
		// The id is read from the object after saveInCurrentSession. A failed save is only
		// printed, so the id is read either way.
		return queryset.getQueryId();
	}
	
	/**
	 * Walks the condition list in order. Connector entries, for which isCondition is false, add
	 * only their operator, while real conditions each add a full sub-select. For example, [text
	 * Foo = bar, connector AND, Status s] gives "select distinct id from dna_params where  id  in
	 * ( select id from dna_params where Name = 'Foo' AND Value='bar') AND  id in (select
	 * MICROARRAY_ID ... value = '<mapped s>')".
	 */
	private String converttoSQL(Query query) 
	{
		ArrayList<Condition> conditions= query.getConditionList();
		String SQLQuery = "select distinct id from dna_params where"; 
		
		for(int i=0;i<conditions.size();i++)
		{
			Condition cond = conditions.get(i);
			String actualName = NameForStatsParams.getColumnFromDisplayName(cond.getOperand1());
			// Doubles the quote so the name stays inside the single-quoted SQL literal that
			// getConditionString builds around it.
			if(actualName.equals("Hyb'd By")) {
				actualName = "Hyb''d By";
			}
			if(!cond.isCondition())
				SQLQuery += " " + cond.getOperator();
			else 
			{
				String type = cond.getType();
				// A Status condition maps its operand through QCChartUtil and writes a complete
				// sub-select with its own closing parenthesis, which is why getConditionString is
				// skipped for it further down.
				if(type.equals("Status")) 
				{
					SQLQuery += "  id in (select MICROARRAY_ID from dna_microarray_metadata where ATTRIBUTE_NAME = 'Status'"+" and value = '" + QCChartUtil.getColumnValue("Status", cond.getOperand2()) + "')";
				}
				else
				{
					// saf conditions search the metadata table by MICROARRAY_ID, and every other
					// type searches dna_params. The IS NULL and non-IS NULL branches differ only
					// in whitespace.
					if(type.equalsIgnoreCase("saf"))
					{
						if (cond.getOperator().equalsIgnoreCase("IS NULL"))
						{
							SQLQuery += "  id in (select MICROARRAY_ID from dna_microarray_metadata where";
						}
						else
							SQLQuery += "  id  in ( select MICROARRAY_ID from dna_microarray_metadata where";
					}
					else 
					{
						if (cond.getOperator().equalsIgnoreCase("IS NULL"))
						{
							SQLQuery += "  id in (select id from dna_params where";
						}
						else
							SQLQuery += "  id  in ( select id from dna_params where";
					}					
				}
				// The sub-select opened above stays open until getConditionString appends the
				// match and the closing parenthesis.
				if(!type.equals("Status"))
					SQLQuery += getConditionString(actualName,cond);
				
			}			
		}
				
		return SQLQuery;
	}

	/**
	 * Translates conditions exactly as converttoSQL does, but counts distinct ids over a join of
	 * dna_params and the metadata table. It then runs the count and returns it as a string.
	 */
	public String createQueryForRowCount(Query query) {
		ArrayList<Condition> conditions= query.getConditionList();
		String SQLQuery = "select count(distinct id) from dna_params d,dna_microarray_metadata m where"; 
		
		for(int i=0;i<conditions.size();i++)
		{
			Condition cond = conditions.get(i);
			String actualName = NameForStatsParams.getColumnFromDisplayName(cond.getOperand1());
			if(actualName.equals("Hyb'd By")) {
				actualName = "Hyb''d By";
			}
			if(!cond.isCondition())
				SQLQuery += " " + cond.getOperator();
			else 
			{
				String type = cond.getType();
				if(type.equals("Status")) 
				{
					SQLQuery += "  id in (select MICROARRAY_ID from dna_microarray_metadata where ATTRIBUTE_NAME = 'Status'"+" and value = '" + QCChartUtil.getColumnValue("Status", cond.getOperand2()) + "')";
				}
				else
				{
					if(type.equalsIgnoreCase("saf"))
					{
						if (cond.getOperator().equalsIgnoreCase("IS NULL"))
						{
							SQLQuery += "  id in (select MICROARRAY_ID from dna_microarray_metadata where";
						}
						else
							SQLQuery += "  id  in ( select MICROARRAY_ID from dna_microarray_metadata where";
					}
					else 
					{
						if (cond.getOperator().equalsIgnoreCase("IS NULL"))
						{
							SQLQuery += "  id in (select id from dna_params where";
						}
						else
							SQLQuery += "  id  in ( select id from dna_params where";
					}					
				}
				if(!type.equals("Status"))
					SQLQuery += getConditionString(actualName,cond);
				
			}			
		}
		// The condition text ends in ")", so "And" needs no leading space. This limits the count
		// to arrays whose Import_Type metadata value is HALF.
		SQLQuery+="And d.id=m.microarray_id And m.attribute_name='Import_Type' and m.value='HALF'";
		Session session=null;
		try {
			session = HibernateUtil.getCurrentSession();
		} catch (CGHException e) {
			e.printStackTrace();
		}
		org.hibernate.SQLQuery sqlQuery = session.createSQLQuery(SQLQuery);
		List list = sqlQuery.list();
		// A count query returns one row, so element 0 holds the count.
		return list.get(0).toString();
	}
	/**
	 * Builds the same SQL as createQueryForRowCount with the HALF restriction, but selects ids and
	 * returns the SQL text without running it.
	 */
	public String createQueryWithLimit(Query query, int start, int stop) {
		ArrayList<Condition> conditions= query.getConditionList();
		String SQLQuery = "select distinct id from dna_params d,dna_microarray_metadata m where"; 
		
		for(int i=0;i<conditions.size();i++)
		{
			Condition cond = conditions.get(i);
			String actualName = NameForStatsParams.getColumnFromDisplayName(cond.getOperand1());
			if(actualName.equals("Hyb'd By")) {
				actualName = "Hyb''d By";
			}
			if(!cond.isCondition())
				SQLQuery += " " + cond.getOperator();
			else 
			{
				String type = cond.getType();
				if(type.equals("Status")) 
				{
					SQLQuery += "  id in (select MICROARRAY_ID from dna_microarray_metadata where ATTRIBUTE_NAME = 'Status'"+" and value = '" + QCChartUtil.getColumnValue("Status", cond.getOperand2()) + "')";
				}
				else
				{
					if(type.equalsIgnoreCase("saf"))
					{
						if (cond.getOperator().equalsIgnoreCase("IS NULL"))
						{
							SQLQuery += "  id in (select MICROARRAY_ID from dna_microarray_metadata where";
						}
						else
							SQLQuery += "  id  in ( select MICROARRAY_ID from dna_microarray_metadata where";
					}
					else 
					{
						if (cond.getOperator().equalsIgnoreCase("IS NULL"))
						{
							SQLQuery += "  id in (select id from dna_params where";
						}
						else
							SQLQuery += "  id  in ( select id from dna_params where";
					}					
				}
				if(!type.equals("Status"))
					SQLQuery += getConditionString(actualName,cond);
				
			}			
		}
		// In MySQL's two-value LIMIT, the first number is rows skipped and the second is a row
		// count. start=20, stop=10 therefore yields at most 10 ids after skipping 20.
		SQLQuery+="And d.id=m.microarray_id And m.attribute_name='Import_Type' and m.value='HALF' Limit "+start+","+stop+"";
		return SQLQuery;
	}
	/**
	 * Builds the condition part of a sub-select for the given column name and condition.
	 */
	private String getConditionString(String name, Condition cond)
	{
		String condStr="";
		if(cond.getType().equalsIgnoreCase("integer") || cond.getType().equalsIgnoreCase("float"))
		{
			// Numeric values are compared with the operand written inside quotes, using the
			// operator exactly as given.
			condStr = " Name = '" + name + "' AND Value "  + cond.getOperator() + " '" +  getOperandWithEscapeCharNoWildcards(cond.getOperand2()) + "')";
		}
		else 
			{
				if(cond.getType().equalsIgnoreCase("text")  || cond.getType().equalsIgnoreCase("saf"))
				{
					String type = cond.getType();
					if(type.equalsIgnoreCase("text"))
					{
						// CONTAINS becomes a LIKE with wildcards on both sides, and LIKE becomes a
						// prefix match. Both use the escaping that makes _ and % literal. IS NULL
						// keeps only the name test, so it matches any array that has a row for
						// that name.
						if(cond.getOperator().equalsIgnoreCase("CONTAINS"))
							condStr = " Name = '" + name + "' AND Value LIKE '%" + getOperandWithEscapeChar(cond.getOperand2())+ "%')";
						else if (cond.getOperator().equalsIgnoreCase("IS NULL"))
							condStr = " Name = '" + name + "')";
						else
						{
							if(cond.getOperator().equalsIgnoreCase("LIKE"))
							{
								condStr = " Name = '" + name + "' AND Value LIKE '"  + getOperandWithEscapeChar(cond.getOperand2()) + "%')";
							}
							else
								condStr = " Name = '" + name + "' AND Value" + cond.getOperator() + "'" + getOperandWithEscapeCharNoWildcards(cond.getOperand2())+ "')";
						}
					}
					else
					{
						if(cond.getOperator().equalsIgnoreCase("CONTAINS"))
							condStr = " ATTRIBUTE_NAME = '" + name + "' AND VALUE LIKE '%" + getOperandWithEscapeChar(cond.getOperand2())+ "%')";
						else if (cond.getOperator().equalsIgnoreCase("IS NULL"))
							condStr = " ATTRIBUTE_NAME = '" + name + "')";
						else
						{
							if(cond.getOperator().equalsIgnoreCase("LIKE"))
								condStr = " ATTRIBUTE_NAME = '" + name + "' AND VALUE LIKE '" + getOperandWithEscapeChar(cond.getOperand2())+ "%')";
							else
								condStr = " ATTRIBUTE_NAME = '" + name + "' AND VALUE" + cond.getOperator() + "'" + getOperandWithEscapeCharNoWildcards(cond.getOperand2()) + "')";
						}
					}
				}
				else if(cond.getType().equalsIgnoreCase("ColorMode"))
				{
					String rt="";
					// "1-Color", ignoring case, is stored as 0, and any other operand as 1.
					if(cond.getOperand2().equalsIgnoreCase("1-Color"))//1 color.
						rt = "0";
					else									
						rt = "1";
					
					condStr = " Name = '" + name + "' AND Value " + cond.getOperator() + " '" + rt + "')";
				}
				else if(cond.getType().equalsIgnoreCase("QCReportType"))
				{
					String rt="";
					// The report type's display value is mapped to its stored column value before
					// comparing.
					rt = QCChartUtil.getColumnValue("QCReportType",cond.getOperand2());
					condStr = " Name = '" + name + "' AND Value " + cond.getOperator() + " '" + rt + "')";
				}
	
				else if(cond.getType().equalsIgnoreCase("date"))
				{
					String dateFormat="",dateFormatStr="";
					// Scan_Date values are parsed as MM-DD-YYYY HH24:MI:SS and other dates as
					// DD-Mon-YYYY HH24:MI:SS, while operands are always MM/DD/YYYY.
					if(cond.getOperator().equalsIgnoreCase("between"))
					{	
						if(name.equals("Scan_Date"))
						{
							dateFormat = "MM-DD-YYYY HH24:MI:SS";
							dateFormatStr = "MM/DD/YYYY";
							// For Scan_Date the upper bound is extended to 23:59:59, so arrays
							// scanned at any time on the end day still match.
							condStr = " Name = '" + name + "' AND to_date(value, '"+dateFormat+"') >= to_date('" + getOperandWithEscapeCharNoWildcards(cond.getOperand2())+ "', '"+dateFormatStr+"')" + " AND to_date(value, '"+dateFormat+"') <= to_date('" + getOperandWithEscapeCharNoWildcards(cond.getOperand3())+ " 23:59:59', '"+dateFormatStr + " HH24:MI:SS'))";
						}
						else
						{
							dateFormat = "DD-Mon-YYYY HH24:MI:SS";
							dateFormatStr = "MM/DD/YYYY";
							// For other dates the upper bound is the end date parsed with the
							// date-only format, with no 23:59:59 added.
							condStr = " Name = '" + name + "' AND to_date(value, '"+dateFormat+"') >= to_date('" + getOperandWithEscapeCharNoWildcards(cond.getOperand2())+ "', '"+dateFormatStr+"')" + " AND to_date(value, '"+dateFormat+"') <= to_date('" + getOperandWithEscapeCharNoWildcards(cond.getOperand3())+ "', '"+dateFormatStr + "'))";
						}
						
					}
					else if(cond.getOperator().equalsIgnoreCase(">"))
					{
						// "after a day" is turned into ">" the start of the following day
						String operand2=getOperandWithEscapeCharNoWildcards(cond.getOperand2());						
						String DD="",MM="",YY="";
						// Splits the operand M/D/Y on its two slashes. The operand must contain
						// two slashes, and month and day are compared as written, so "02" does not
						// equal "2".
						int firstIndexOf = operand2.indexOf("/");
						MM =operand2.substring(0,firstIndexOf);
						int secondIndexOf = operand2.indexOf("/",firstIndexOf + 1);
						DD =operand2.substring(firstIndexOf + 1,secondIndexOf);
						YY =operand2.substring(secondIndexOf + 1);
						
						if(MM.equals("2")){															
							int parseInt = Integer.parseInt(YY);
							// A year divisible by 4 is treated as leap. For example, 2/28/2024
							// becomes 2/29/2024, while 2/28/2023 becomes 3/1/2023.
							int rem = parseInt % 4;
							if(rem == 0)
							{
								if(DD.equals("29"))
								{
									MM= "3";
									DD="1"; 
								}
								else
								{
									int dayinInt = Integer.parseInt(DD);									
									DD = dayinInt + 1 +"";  
								}
							}
							else
							{
								if(DD.equals("28"))
								{
									MM = "3"; 
									DD ="1";
								}
								else
								{
									int dayinInt = Integer.parseInt(DD);
									DD =dayinInt + 1 +""; 
								}
							}								
						}
						else if(MM.equals("1") || MM.equals("3") || MM.equals("5") || MM.equals("7") || MM.equals("8") || MM.equals("10") || MM.equals("12"))
						{
							// The last day of a 31-day month moves to day 1 of the next month. For
							// example, 12/31/2023 becomes 1/1/2024 through the year rollover.
							if(DD.equals("31"))
							{
								int monthinInt = Integer.parseInt(MM);
								if(monthinInt == 12)
								{
									// roll over into the next year
									MM = "1";
									YY = Integer.parseInt(YY) + 1 + "";
								}
								else
									MM = monthinInt + 1 + "";
								DD = "1";
							}
							else
							{
								int dayinInt = Integer.parseInt(DD);
								DD = dayinInt + 1 + "";
							}
						}
						else 
						{
							// Every other month is treated as 30-day, so 4/30/2023 becomes
							// 5/1/2023.
							if(DD.equals("30"))
							{
								int monthinInt = Integer.parseInt(MM);
								MM = monthinInt + 1 + "";
								DD = "1";
							}
							else
							{
								int dayinInt = Integer.parseInt(DD);
								DD = dayinInt + 1 + "";
							}
						}
						// Compares with the operator, which is ">", against the following day's
						// date. Values on the operand's own day therefore do not match.
						if(name.equals("Scan_Date"))
						{
							dateFormat = "MM-DD-YYYY HH24:MI:SS";
							dateFormatStr = "MM/DD/YYYY";
							condStr = " Name = '" + name + "' AND to_date(value, '"+dateFormat+"') " + cond.getOperator() + " to_date('" + MM+"/"+DD+"/"+YY+ "', '"+dateFormatStr + "') )";
						}
						else
						{
							dateFormat = "DD-Mon-YYYY HH24:MI:SS";
							dateFormatStr = "MM/DD/YYYY";
							condStr = " Name = '" + name + "' AND to_date(value, '"+dateFormat+"') " + cond.getOperator() + " to_date('" + MM+"/"+DD+"/"+YY+ "', '"+dateFormatStr + "') )";						
						}
					}
					else
					{
						if(name.equals("Scan_Date"))
						{
							// For "=" the stored value is read with a format that has no time
							// part. Other operators read it with the format that includes the
							// time.
							if(cond.getOperator().equalsIgnoreCase("="))
							{

								dateFormat = "MM-DD-YYYY";
								dateFormatStr = "MM/DD/YYYY";
								condStr = " Name = '" + name + "' AND to_date(value, '"+dateFormat+"') " + cond.getOperator() + " to_date('" + getOperandWithEscapeCharNoWildcards(cond.getOperand2()) + "', '"+dateFormatStr + "') )";
							}
							else
							{
								dateFormat = "MM-DD-YYYY HH24:MI:SS";
								dateFormatStr = "MM/DD/YYYY";
								condStr = " Name = '" + name + "' AND to_date(value, '"+dateFormat+"') " + cond.getOperator() + " to_date('" + getOperandWithEscapeCharNoWildcards(cond.getOperand2()) + "', '"+dateFormatStr + "') )";
								
							}
						} else
						{
							if(cond.getOperator().equalsIgnoreCase("="))
							{
								dateFormat = "DD-Mon-YYYY";
								dateFormatStr = "MM/DD/YYYY";
								condStr = " Name = '" + name + "' AND to_date(value, '"+dateFormat+"') " + cond.getOperator() + " to_date('" + getOperandWithEscapeCharNoWildcards(cond.getOperand2()) + "', '"+dateFormatStr + "') )";
							}
							else{
								dateFormat = "DD-Mon-YYYY HH24:MI:SS";
								dateFormatStr = "MM/DD/YYYY";
								condStr = " Name = '" + name + "' AND to_date(value, '"+dateFormat+"') " + cond.getOperator() + " to_date('" + getOperandWithEscapeCharNoWildcards(cond.getOperand2()) + "', '"+dateFormatStr + "') )";
								}
						}
					}
				}
			}
		return condStr;
	}
	
	/**
	 * Escapes operands used in LIKE patterns. Backslashes are replaced first so the backslashes
	 * added for the other characters are not doubled again. One backslash becomes four, which the
	 * string literal reduces to two and LIKE reads as one literal backslash. "a_b%" becomes
	 * "a\_b\%", so _ and % match themselves.
	 */
	public String getOperandWithEscapeChar(String Op)
	{
		// Null and operands with no special character are returned unchanged.
		if(Op!=null && (Op.contains("_") || Op.contains("\\") || Op.contains("\"") || Op.contains("'") || Op.contains("%")))
		{
			Op=Op.replace("\\", "\\\\\\\\");
			Op=Op.replace("_", "\\_");
			Op=Op.replace("\"", "\\\"");
			Op=Op.replace("'", "\\'");
			Op=Op.replace("%", "\\%");
		}

		return Op;
	}
	
	/**
	 * Escapes operands used with "=", "<" and similar comparisons, where _ and % are ordinary
	 * characters and are left alone. A backslash is doubled and quotes get a backslash, so O'Neil
	 * becomes O\'Neil.
	 */
	public String getOperandWithEscapeCharNoWildcards(String Op)
	{
		if(Op!=null && (Op.contains("\\") || Op.contains("\"") || Op.contains("'")))
		{
			Op=Op.replace("\\", "\\\\");
			Op=Op.replace("\"", "\\\"");
			Op=Op.replace("'", "\\'");
		}

		return Op;
	}
	
	@Override
	public ArrayList<Condition> getCondList(Integer id) throws CGHException
	{
		DnaQcchartQuerylistHome queryHome = new DnaQcchartQuerylistHome();
		DnaQcchartQuerylist dbQuery =null;
		try {
			dbQuery = queryHome.findById(id);
		} catch (CGHException e) {
			e.printStackTrace();
		}
		// Deserializes the stored query bytes and returns only their condition list.
		Query query= (Query)CGHUtil.deserialize(dbQuery.getQueryData());
		return query.getConditionList();
	}

	@Override
	public ArrayList executeQuery(Query query) throws CGHException {
		// Runs converttoSQL's SQL, which has no HALF restriction, in the current Hibernate session
		// and returns the raw id list.
		String sql = converttoSQL(query);
		org.hibernate.Session session=null;
		try {
			session = HibernateUtil.getCurrentSession();
		} catch (CGHException e) {
			e.printStackTrace();
		}
		org.hibernate.SQLQuery sqlQuery = session.createSQLQuery(sql);
		return (ArrayList)(sqlQuery.list());
	}

	@Override
	public ArrayList getAllMicroArrayID() throws CGHException
	{
		// Every distinct id in dna_params, with no condition or import-type filter.
		String sql = "select distinct id from dna_params";
		org.hibernate.Session session=null;
		try {
			session = HibernateUtil.getCurrentSession();
		} catch (CGHException e) {
			e.printStackTrace();
		}
		org.hibernate.SQLQuery sqlQuery = session.createSQLQuery(sql);
		return (ArrayList)(sqlQuery.list());
	}
	


	@Override
	public void updateQuery(Integer id, QueryEntity queryEntity) throws CGHException
	{
		DnaQcchartQuerylistHome qHome = new DnaQcchartQuerylistHome();
		DnaQcchartQuerylist qlist=null;
		try {
			qlist = qHome.findById(id);
		} catch (CGHException e) {
			e.printStackTrace();
		}
		if (qlist != null)
		{
			// Overwrites every stored field except the id and creation date. Like renameQuery, it
			// saves without beginning or committing a transaction here.
			qlist.setIsReadOnly(queryEntity.getIsReadOnly());
			qlist.setModifiedOn(queryEntity.getModifiedOn());
			qlist.setOwner(queryEntity.getOwner());
			qlist.setQueryData(queryEntity.getQueryData());
			qlist.setQueryName(queryEntity.getQueryName());
			qlist.setType(queryEntity.getType());
			try {
				qHome.saveInCurrentSession(qlist);
			} catch (CGHException e) {
				e.printStackTrace();
			}
		}
	
	}

	/**
	 * fetch  array ids for a given QueryId 
	 * from startIndex to stopIndex
	 * @param queryId 
	 * @param startIndex
	 * @param stopIndex
	 */
	@Override
	public ArrayList<String> getMicroarrayIdsForPagination(Integer queryId, Integer startIndex, Integer stopIndex) throws Exception {
		try
		{
			
			DnaQcchartQuerylistHome queryHome = new DnaQcchartQuerylistHome();
			DnaQcchartQuerylist dbQuery = queryHome.findById(queryId);
			Query query= (Query)CGHUtil.deserialize(dbQuery.getQueryData());
			
			// Unlike getListOfMicroArray, this page query keeps only HALF-imported arrays, which
			// matches the total given by createQueryForRowCount.
			String sql = createQueryWithLimit(query, startIndex, stopIndex);
			org.hibernate.Session session=null;
			session = HibernateUtil.getCurrentSession();
			org.hibernate.SQLQuery sqlQuery = session.createSQLQuery(sql);
			return (ArrayList)(sqlQuery.list());
		}catch (Exception e) {
			// Failures are logged with code 1000 and yield an empty page rather than reaching the
			// caller.
			objLogger.error(new CGHException(1000,e));
			return new ArrayList<String>();
		}
	}
}
