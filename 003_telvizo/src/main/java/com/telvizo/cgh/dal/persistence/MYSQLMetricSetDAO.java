/*
 * Persists QC-chart metric sets, metrics and thresholds through Hibernate home objects, mapping
 * between the stored rows and the MetricEntity, MetricSetEntity and ThresholdEntity types. A
 * metric set records its members as one comma-separated ID string, such as "3,7,", in
 * listOfMetrics. Associating a metric appends "id,", dissociating rebuilds the string, and readers
 * split it into tokens and skip any that are not numeric. Thresholds are keyed by the
 * (metricSetId, metricId) pair. Name lookups go through Properties maps from name to ID. Home
 * exceptions are caught and printed, and the method then goes on with whatever value it holds.
 */
package com.telvizo.cgh.dal.persistence;

import com.telvizo.cgh.dal.persistence.hibernate.DnaQcchartMetrics;
import com.telvizo.cgh.dal.persistence.hibernate.DnaQcchartMetricsHome;
import com.telvizo.cgh.dal.persistence.hibernate.DnaQcchartMetricsetslist;
import com.telvizo.cgh.dal.persistence.hibernate.DnaQcchartMetricsetslistHome;
import com.telvizo.cgh.dal.persistence.hibernate.DnaQcchartThresholds;
import com.telvizo.cgh.dal.persistence.hibernate.DnaQcchartThresholdsHome;
import com.telvizo.cgh.dal.persistence.hibernate.DnaQcchartThresholdsId;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.qccharttool.metricsevaluation.MetricEntity;
import com.telvizo.qccharttool.metricsevaluation.MetricSetEntity;
import com.telvizo.qccharttool.metricsevaluation.ThresholdEntity;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Properties;

/**
 * Holds no fields, so every method creates its own home objects and works only from its arguments
 * and the stored rows.
 */
public class MYSQLMetricSetDAO extends MetricSetDAO
{

	public MYSQLMetricSetDAO()
	{

	}

	@Override
	public Integer addMetricSetEntry(String metricSetName, String description, String metricSetType, String createdOn)
	{
		DnaQcchartMetricsetslist metricset  = new DnaQcchartMetricsetslist ();
		metricset.setGroupName(metricSetName);
		metricset.setDescription(description);
		metricset.setMetricSetType(metricSetType);
		metricset.setCreatedOn(createdOn);
		// An empty list means later appends build the expected form, for example "" then "3," then
		// "3,7,".
		metricset.setListOfMetrics("");
		DnaQcchartMetricsetslistHome msHome = new DnaQcchartMetricsetslistHome();
		String idString = null;
		try{
			// Loads every set to find this name, and the ID comes back as a String because the map
			// stores IDs as strings.
			idString = (String)getAllMetricSetNames().get(metricSetName);
		}catch (CGHException e1)
		{
			e1.printStackTrace();
		}

		if(idString == null) 
			try
			{
				msHome.saveInCurrentSession(metricset);
			}
			catch (CGHException e1)
			{
				e1.printStackTrace();
			}		
		else 
		{
			try
			{
				metricset = msHome.findById(Integer.parseInt(idString));
			}catch (NumberFormatException e)
			{
				e.printStackTrace();
			}catch (CGHException e1)
			{
				e1.printStackTrace();
			}
			// Re-adding an existing set name drops all of its metric associations, but its
			// threshold rows are left in place.
			metricset.setListOfMetrics("");
			try
			{
				msHome.saveInCurrentSession(metricset);
			}
			catch (CGHException e1)
			{
				e1.printStackTrace();
			}		
		}

		return metricset.getGroupId();
	}

	@Override
	public Properties getAllMetricSetNames() throws CGHException
	{
		DnaQcchartMetricsetslistHome msHome = new DnaQcchartMetricsetslistHome();
		List tempList = null;
		try
		{
			tempList = msHome.getAllData();
		}
		catch (CGHException e1)
		{
			e1.printStackTrace();
		}
		Properties idName = new Properties();
		for (int i = 0; i < tempList.size(); i++)
		{
			DnaQcchartMetricsetslist dnaMetricSet = (DnaQcchartMetricsetslist) tempList.get(i);
			idName.put (dnaMetricSet.getGroupName(), dnaMetricSet.getGroupId().toString());		
		}
		return idName;
	}

	@Override
	public void renameMetricSet(String oldMetricSetName, String newMetricSetName)
	{		
	}

	@Override
	public void delete(String id)
	{	
	}

	@Override
	public Object getValue(String id, String columnName, Object auxParams)
	{
		return null;
	}

	public Object getValue(String id, String columnName, Object auxParams, int row, int length){
		return null;
	}
	@Override
	public void setValue(String id, String columnName, Object data, Object auxParams)
	{
	}

	@Override
	public Integer addNewMetric(MetricEntity metric) throws CGHException
	{
		DnaQcchartMetrics hibernateMetricObj = getHibernateMetricObject(metric);
		DnaQcchartMetricsHome metricsHome = new DnaQcchartMetricsHome();
		if(getListOfAllMetrics().get(metric.getMetricName()) != null ) {
			//metric with same name exists
			//update existing object
			try
			{
				hibernateMetricObj = metricsHome.findById(Integer.parseInt((String)getListOfAllMetrics().get(metric.getMetricName())));
			}catch (NumberFormatException e)
			{
				e.printStackTrace();
			}catch (CGHException e1)
			{
				e1.printStackTrace();
			}
			hibernateMetricObj.setCreatedOn(metric.getCreatedOn());
			hibernateMetricObj.setExpression(metric.getExpression());
			hibernateMetricObj.setIsStandard(metric.getIsStandard());
			hibernateMetricObj.setLastUpdatedOn(metric.getLastUpdatedOn());
			hibernateMetricObj.setOwner(metric.getOwner());

		}

		try
		{
			metricsHome.saveInCurrentSession(hibernateMetricObj);
		}
		catch (CGHException e)
		{
			e.printStackTrace();
		}
		return hibernateMetricObj.getMetricId();
	}

	/**
	 * Builds a row object without an ID, so saving it inserts a new metric.
	 */
	private DnaQcchartMetrics getHibernateMetricObject(MetricEntity metric)
	{
		return new DnaQcchartMetrics(metric.getMetricName(),metric.getExpression(),metric.getIsStandard(),metric.getOwner(),metric.getCreatedOn(),metric.getLastUpdatedOn());			
	}

	@Override
	public String associateExistingMetric(Integer metricSetid, Integer metricId) throws CGHException
	{
		DnaQcchartMetricsetslistHome msHome = new DnaQcchartMetricsetslistHome();
		DnaQcchartMetricsetslist metricset = null;
		try {
			metricset = msHome.findById(metricSetid);
		}
		catch (CGHException e1) {
			e1.printStackTrace();
		}

		if(metricset == null) return null;

		DnaQcchartMetricsHome metricHome = new DnaQcchartMetricsHome();
		DnaQcchartMetrics metric = null; 

		try {
			metric = metricHome.findById(metricId);
		}
		catch (CGHException e1) {
			e1.printStackTrace();
		}

		if(metric != null) {
			//add metric to list of metrics
			metricset.setListOfMetrics(metricset.getListOfMetrics()+metricId+",");
			try {
				msHome.saveInCurrentSession(metricset);
			}
			catch (CGHException e1) {
				e1.printStackTrace();
			}
		}		

		return metricset.getListOfMetrics();
	}

	@Override
	public void addNewThreshold(ThresholdEntity threshold) throws CGHException
	{
		DnaQcchartThresholdsHome thresholdsHome = new DnaQcchartThresholdsHome();
		DnaQcchartThresholds hbmThreshold = null;
		try
		{
			hbmThreshold = thresholdsHome.findById(new DnaQcchartThresholdsId(threshold.getMetricSetId(), threshold.getMetricId()));
		}catch (CGHException e1)
		{
			e1.printStackTrace();
		}

		if(hbmThreshold == null)
		{
			hbmThreshold = new DnaQcchartThresholds();
			hbmThreshold.setId(new DnaQcchartThresholdsId (threshold.getMetricSetId(), threshold.getMetricId()));
		}	

		hbmThreshold.setCalculationType(threshold.getCalculationType());
		hbmThreshold.setCreationDate(threshold.getCreationDate());
		hbmThreshold.setIsEvaluator(threshold.getIsEvaluator());
		hbmThreshold.setLastUpdated(threshold.getLastUpdated());
		hbmThreshold.setLowerLimitConstant(threshold.getLowerLimitConstant());
		hbmThreshold.setLowerLimitValue(threshold.getLowerLimitValue());
		hbmThreshold.setLowerWarningLimitConstant(threshold.getLowerWarningLimitConstant());
		hbmThreshold.setLowerWarningLimitValue(threshold.getLowerWarningLimitValue());
		hbmThreshold.setOwner(threshold.getOwner());
		hbmThreshold.setQueryName(threshold.getQueryName());
		hbmThreshold.setThresholdType(threshold.getThresholdType());
		hbmThreshold.setUpperLimitConstant(threshold.getUpperLimitConstant());
		hbmThreshold.setUpperLimitValue(threshold.getUpperLimitValue());
		hbmThreshold.setUpperWarningLimitConstant(threshold.getUpperWarningLimitConstant());
		hbmThreshold.setUpperWarningLimitValue(threshold.getUpperWarningLimitValue());

		try
		{
			thresholdsHome.saveInCurrentSession(hbmThreshold);
		}
		catch (CGHException e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public LinkedHashMap getMetrics(Integer groupId) throws CGHException
	{
		DnaQcchartMetricsetslistHome msHome = new DnaQcchartMetricsetslistHome();
		DnaQcchartMetricsetslist metricset = null;
		try
		{
			metricset = msHome.findById(groupId);
		}
		catch (CGHException e1)
		{
			e1.printStackTrace();
		}	
		DnaQcchartMetricsHome metricshome = new DnaQcchartMetricsHome();

		LinkedHashMap hashMap = new LinkedHashMap(); 

		String metricsList = metricset.getListOfMetrics();
		// Runs of commas count as one separator, and String.split drops trailing empty strings. So
		// "3,,7," gives ["3","7"], while an empty list gives [""], which fails parsing and leaves
		// the map empty.
		String delims = "[,]+";
		String[] tokens = metricsList.split(delims);
		for (int i = 0; i < tokens.length; i++)
		{
			try
			{
				Integer id = Integer.parseInt(tokens[i]);
				DnaQcchartMetrics hbmMetric = null;
				try
				{
					hbmMetric = metricshome.findById(id);
				}
				catch (CGHException e)
				{
					e.printStackTrace();
				}
				if(hbmMetric != null) {
					MetricEntity metric = getmetricEntityFromHiberbnateMetric(hbmMetric);
					hashMap.put(id.toString(), metric);			

				}
			}catch (NumberFormatException e)
			{}
		}
		return hashMap;
	}

	/**
	 * Unlike getMetricEntity, this copies the metric ID onto the entity as well.
	 */
	private  MetricEntity getmetricEntityFromHiberbnateMetric(DnaQcchartMetrics metric)
	{
		MetricEntity metricEntry = new MetricEntity(metric.getMetricName(), metric.getExpression(), metric.getIsStandard(), metric.getOwner(), metric.getCreatedOn(), metric.getLastUpdatedOn());
		metricEntry.setMetricId(metric.getMetricId());
		return  metricEntry;
	}

	@Override
	public LinkedHashMap getThresholds(Integer metricSetId) throws CGHException
	{
		DnaQcchartThresholdsHome theresholdHome = new DnaQcchartThresholdsHome();
		DnaQcchartThresholds threshold = null;
		DnaQcchartMetricsetslistHome mshome = new DnaQcchartMetricsetslistHome();
		DnaQcchartMetricsetslist metricSet = null;
		try
		{
			metricSet = mshome.findById(metricSetId);
		}
		catch (CGHException e1)
		{
			e1.printStackTrace();
		}
		LinkedHashMap hashMap = new LinkedHashMap();
		String delims = "[,]+";
		String[] tokens = metricSet.getListOfMetrics().split(delims);
		for (int i = 0; i < tokens.length; i++)
		{
			try
			{
				Integer metricId = Integer.parseInt(tokens[i]);
				DnaQcchartThresholdsId id = new DnaQcchartThresholdsId(metricSetId, metricId);
				try
				{
					threshold = theresholdHome.findById(id);
				}
				catch (CGHException e)
				{
					e.printStackTrace();
				}
				if(threshold != null)
				{
					ThresholdEntity thresholdentity = getThresholdEntityFromHibernate(threshold);
					hashMap.put(metricId.toString(), thresholdentity);
				}
			}
			catch (NumberFormatException e)
			{
			}
		}
		return hashMap;	
	}

	private ThresholdEntity getThresholdEntityFromHibernate(DnaQcchartThresholds threshold)
	{
		return new ThresholdEntity(threshold.getId().getMetricId(),threshold.getId().getMetricSetId(),
				threshold.getThresholdType(), threshold.getCalculationType(), threshold.getUpperLimitConstant(), 
				threshold.getUpperWarningLimitConstant(), threshold.getLowerWarningLimitConstant(), threshold.getLowerLimitConstant(),
				threshold.getUpperLimitValue(), threshold.getUpperWarningLimitValue(), threshold.getLowerWarningLimitValue(), 
				threshold.getLowerLimitValue(), threshold.getQueryName(), threshold.getOwner(), threshold.getIsEvaluator(), threshold.getCreationDate(),
				threshold.getLastUpdated());
	}

	@Override
	public MetricSetEntity getMetricSetEntity(Integer id) throws CGHException
	{
		DnaQcchartMetricsetslistHome msHome = new DnaQcchartMetricsetslistHome();
		DnaQcchartMetricsetslist mslist = null;

		try
		{
			mslist = msHome.findById(id);
		}
		catch (CGHException e1)
		{
			e1.printStackTrace();
		}

		MetricSetEntity ms = new MetricSetEntity(mslist.getGroupName(),mslist.getCreatedOn(), mslist.getListOfMetrics(), mslist.getDescription(), mslist.getMetricSetType());
		ms.setGroupId(mslist.getGroupId());

		return ms;
	}

	@Override
	public LinkedHashMap getUnassociatedMetrics(Integer groupId) throws CGHException
	{
		DnaQcchartMetricsetslistHome msHome = new DnaQcchartMetricsetslistHome();
		DnaQcchartMetricsetslist mslist = null;
		try
		{
			mslist = msHome.findById(groupId);
		}
		catch (CGHException e2)
		{
			e2.printStackTrace();
		}
		String delims = "[,]+";
		String[] tokens = mslist.getListOfMetrics().split(delims);
		DnaQcchartMetricsHome metricshome = new DnaQcchartMetricsHome();
		List metricsList = null;
		try
		{
			metricsList = metricshome.getAllData();
		}
		catch (CGHException e1)
		{
			e1.printStackTrace();
		}

		LinkedHashMap map = new LinkedHashMap();
		for (int i = 0; i < metricsList.size(); i++)
		{
			DnaQcchartMetrics dnaMetric = (DnaQcchartMetrics) metricsList.get(i);
			boolean already = false;
			for (int j = 0; j < tokens.length; j++)
			{
				if(dnaMetric.getMetricId().toString().equals(tokens[j]))
				{
					already = true; 
					break;
				}
			}
			if(!already)
			{
				MetricEntity metric = getmetricEntityFromHiberbnateMetric(dnaMetric);
				map.put(dnaMetric.getMetricId().toString(), metric);			
			}
		}
		return map;	
	}

	@Override
	public void deleteMetricSet(Integer groupId) throws CGHException
	{
		DnaQcchartMetricsetslistHome msHome = new DnaQcchartMetricsetslistHome();
		DnaQcchartMetricsetslist mslist = null;
		try
		{
			mslist = msHome.findById(groupId);
		}
		catch (CGHException e)
		{
			e.printStackTrace();
		}
		if(mslist != null) {
			try
			{
				msHome.delete(mslist);
			}
			catch (CGHException e)
			{
				e.printStackTrace();
			}
		}
	}

	@Override
	public void renameMetricSet(Integer id, String newName) throws CGHException
	{
		DnaQcchartMetricsetslistHome msHome = new DnaQcchartMetricsetslistHome();
		DnaQcchartMetricsetslist mslist = null;
		try
		{
			mslist = msHome.findById(id);
		}
		catch (CGHException e)
		{
			e.printStackTrace();
		}
		if(mslist != null) {
			mslist.setGroupName(newName);
			try
			{
				msHome.saveInCurrentSession(mslist);
			}
			catch (CGHException e)
			{
				e.printStackTrace();
			}
		}		
	}

	@Override
	public void duplicateMetricSet(Integer metricSetId, String newName) throws CGHException
	{
		DnaQcchartMetricsetslistHome msHome = new DnaQcchartMetricsetslistHome();
		DnaQcchartMetricsetslist mslist  = null;
		try
		{
			mslist = msHome.findById(metricSetId);
		}
		catch (CGHException e)
		{
			e.printStackTrace();
		}	
		DnaQcchartMetricsetslist mslistnew  = new DnaQcchartMetricsetslist ();
		if(mslist != null) {			
			mslistnew.setGroupName(newName);
			mslistnew.setMetricSetType(null);
			mslistnew.setListOfMetrics(mslist.getListOfMetrics());
			try
			{
				msHome.saveInCurrentSession(mslistnew);
			}
			catch (CGHException e)
			{
				e.printStackTrace();
			}

		}

		//duplicate thresholds
		HashMap oldThresholdsMap = getThresholds(metricSetId);
		// Each ThresholdEntity is re-pointed at the new set's ID before saving. addNewThreshold
		// finds no row for the new pair, so it inserts a copy and the source set's rows stay as
		// they were.
		Iterator iterator = oldThresholdsMap.keySet().iterator();
		while(iterator.hasNext())
		{
			ThresholdEntity t = (ThresholdEntity) oldThresholdsMap.get(iterator.next());
			t.setMetricSetId(mslistnew.getGroupId());
			addNewThreshold(t);			
		}

	}

	@Override
	public MetricEntity getMetricEntity(Integer selectedMetric) throws CGHException
	{
		DnaQcchartMetrics dnaEntity = null;
		DnaQcchartMetricsHome home = new DnaQcchartMetricsHome();
		try
		{
			dnaEntity = home.findById(selectedMetric);
		}
		catch (CGHException e)
		{
			e.printStackTrace();
		}
		return new MetricEntity(dnaEntity.getMetricName(), dnaEntity.getExpression(), dnaEntity.getIsStandard(), dnaEntity.getOwner(), 
				dnaEntity.getCreatedOn(), dnaEntity.getLastUpdatedOn());
	}

	@Override
	public Properties getListOfMetrics(Integer metricSetId) throws CGHException
	{
		Properties idName = new Properties();
		DnaQcchartMetricsetslistHome msHome = new DnaQcchartMetricsetslistHome();
		DnaQcchartMetricsetslist metricset = null;
		try
		{
			metricset = msHome.findById(metricSetId);
		}
		catch (CGHException e1)
		{
			e1.printStackTrace();
		}	
		DnaQcchartMetricsHome metricshome = new DnaQcchartMetricsHome();

		String metricsList = metricset.getListOfMetrics();
		String delims = "[,]+";
		String[] tokens = metricsList.split(delims);
		for (int i = 0; i < tokens.length; i++)
		{
			try
			{
				Integer id = Integer.parseInt(tokens[i]);
				DnaQcchartMetrics hbmMetric = null;
				try
				{
					hbmMetric = metricshome.findById(id);
				}
				catch (CGHException e)
				{
					e.printStackTrace();
				}
				if(hbmMetric != null) {
					idName.put(hbmMetric.getMetricName(), hbmMetric.getMetricId().toString());
				}
			}catch (NumberFormatException e)
			{}
		}
		return idName;
	}

	@Override
	public Properties getListOfAllMetrics() throws CGHException
	{
		DnaQcchartMetricsHome msHome = new DnaQcchartMetricsHome();
		List tempList = null;
		try
		{
			tempList = msHome.getAllData();
		}
		catch (CGHException e1)
		{
			e1.printStackTrace();
		}
		Properties idName = new Properties();
		for (int i = 0; i < tempList.size(); i++)
		{
			DnaQcchartMetrics dnaMetricSet = (DnaQcchartMetrics) tempList.get(i);
			idName.put (dnaMetricSet.getMetricName(), dnaMetricSet.getMetricId().toString());		
		}
		return idName;
	}

	@Override
	public void dissociate(Integer metricSetId, Integer metricId) throws CGHException
	{
		DnaQcchartMetricsetslistHome msHome = new DnaQcchartMetricsetslistHome();
		DnaQcchartMetricsetslist metricset = null;
		try
		{
			metricset = msHome.findById(metricSetId);
		}catch (CGHException e1)
		{
			e1.printStackTrace();
		}

		String metricsList = metricset.getListOfMetrics();
		// Splits on single commas and compares trimmed tokens. For metric 7, "3,7,9," becomes
		// "3,9,". An empty list gives one empty token, which is kept, so the result is ",", and
		// readers split that to no tokens.
		String[] newMetricsList = metricsList.split(",");
		String remainingMetrics = "";

		for (String val : newMetricsList) {
			if(!val.trim().equals(metricId+"")){
				remainingMetrics +=(val + ",") ;
			}
		}
		// trim removes only whitespace, so the trailing comma stays and later appends keep the
		// "id," form.
		metricsList = remainingMetrics.trim();

		metricset.setListOfMetrics(metricsList);
		try 
		{
			msHome.saveInCurrentSession(metricset);
		}
		catch (CGHException e)
		{
			e.printStackTrace();
		}

		DnaQcchartThresholdsId tId = new DnaQcchartThresholdsId(metricSetId, metricId);
		DnaQcchartThresholdsHome tHome = new DnaQcchartThresholdsHome();
		DnaQcchartThresholds thresh = null;
		try
		{
			thresh = tHome.findById(tId);
		}catch (CGHException e)
		{
			e.printStackTrace();
		}
		if(thresh != null) {
			try
			{
				tHome.delete(thresh);
			}catch (CGHException e)
			{
				e.printStackTrace();
			}
		}
	}

	@Override
	public List<MetricEntity> getListOfDeletableMetrics() throws CGHException
	{
		
		DnaQcchartMetricsetslistHome msHome = new DnaQcchartMetricsetslistHome();
		List tempList = null;
		try
		{
			tempList = msHome.getAllData();
		}catch (CGHException e1)
		{
			e1.printStackTrace();
		}
		List<MetricEntity> metricObjectList = new ArrayList<MetricEntity>();	
		Properties metricList = getListOfAllMetrics();
		Enumeration e=metricList.propertyNames();
		if(e != null)
		{
			while(e.hasMoreElements())
			{
				String key = (String) e.nextElement();
				String metricId =metricList.getProperty(key);	  			
				boolean isAssociated = false;
				for (int i = 0; i < tempList.size(); i++)
				{
					DnaQcchartMetricsetslist dnaMetricSet = (DnaQcchartMetricsetslist) tempList.get(i);
					String listOfMetrics = dnaMetricSet.getListOfMetrics();
					String str[]=listOfMetrics.split(",");
					for(int j=0; j<str.length; j++){
						// The substring test on ","+list only pre-filters; the exact token match
						// below decides. For ID 7 and list "17,", ",17," contains "7,", but the
						// token "17" does not match "7", so the metric stays unassociated.
						if ((listOfMetrics != null) && ((','+ listOfMetrics).indexOf(metricId+',') != -1))
						{
							// matches treats the ID as a regex. An ID of plain digits makes this
							// the same as an exact string comparison.
							if(str[j].matches(metricId))
							{		
								isAssociated = true;
							}
						} 
					}
				}
				if(!isAssociated)
				{
					MetricEntity metricObject = getMetricEntity(Integer.parseInt(metricId));
					if(metricObject != null)
					{
						// Set here because getMetricEntity leaves the ID unset on the entity it
						// returns.
						metricObject.setMetricId(Integer.parseInt(metricId)) ;
						metricObjectList.add(metricObject);
					}
				}	
			}
		}
		return metricObjectList;
	}

	@Override
	public void deleteMetric(Integer metricId) throws CGHException
	{
		DnaQcchartMetricsHome home = new DnaQcchartMetricsHome();
		DnaQcchartMetrics dnaMetric= null;
		try
		{
			dnaMetric = home.findById(metricId);
		}catch (CGHException e)
		{
			e.printStackTrace();
		}
		try
		{
			home.delete(dnaMetric);
		}
		catch (CGHException e)
		{
			e.printStackTrace();
		}	
	}

	@Override
	public Properties getListOfUnassociatedMetricsName(Integer metricSetId) throws CGHException
	{
		Properties names = new Properties();
		DnaQcchartMetricsetslistHome msHome= new DnaQcchartMetricsetslistHome();
		DnaQcchartMetricsetslist mslist = null;
		try
		{
			mslist= msHome.findById(metricSetId);
		}
		catch (CGHException e)
		{
			e.printStackTrace();
		}
		String delims = "[,]+";
		String [] tokens =mslist.getListOfMetrics().split(delims);
		DnaQcchartMetricsHome metricshome = new DnaQcchartMetricsHome();
		List metricsList = null;
		try
		{
			metricsList= metricshome.getAllData();
		}
		catch (CGHException e)
		{
			e.printStackTrace();
		}
		for(int i=0;i< metricsList.size();i++)
		{
			DnaQcchartMetrics dnaMetric=(DnaQcchartMetrics)metricsList.get(i);
			boolean already =false;
			for (int j=0; j<tokens.length;j++){
				if(dnaMetric.getMetricId().toString().equals(tokens[j]))
				{
					already = true;
					break;	
				}
			}
			if(!already){
				// The value stored here is the Integer ID, unlike the String values in the other
				// maps. Properties.getProperty returns null for non-String values, so callers must
				// use get.
				names.put(dnaMetric.getMetricName(), dnaMetric.getMetricId());
			}
		}
		return names;
	}

}
