/*
 * Wraps a metric-set data-access object, created lazily, and forwards most calls to it, adding
 * small steps such as writing a new id back into a metric or linking it to a set. It also exports
 * a metric set as XML text or as a JDOM element and writes a whole set with its metrics and
 * thresholds to the data store. It gathers "Metric_" stat names across the workspace's
 * microarrays. An import takes two calls in order: createMetricSetForWorkflow resolves name
 * clashes and places the set in the workspace, then saveMetricSetFromWorkSpaceToDataStore reads it
 * back and stores it. Name checks and id lookups go through name-to-id Properties returned by the
 * data-access object.
 */
package com.telvizo.qccharttool.ui;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.MicroArraySampleInfo;
import com.telvizo.cgh.dal.entity.MicroArrays;
import com.telvizo.cgh.dal.persistence.CghDAOFactory;
import com.telvizo.cgh.dal.persistence.MetricSetDAO;
import com.telvizo.cgh.dal.persistence.MetricSetDAOFactory;
import com.telvizo.cgh.dal.persistence.MicroArrayDAOFactory;
import com.telvizo.cgh.dal.persistence.PGSQLMicroArrayDAO;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.qccharttool.metricsevaluation.MetricEntity;
import com.telvizo.qccharttool.metricsevaluation.MetricSetEntity;
import com.telvizo.qccharttool.metricsevaluation.ThresholdEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.log4j.Logger;
import org.w3c.dom.CharacterData;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class MetricSetUtility {
	
	private static final Logger objLogger = Logger.getLogger(MetricSetUtility.class.getName());

	/**
	 * Created on first use by getDAO and reused by every later call on this instance; the static
	 * helpers build their own instance, so they get their own DAO.
	 */
	private MetricSetDAO dao = null;
	/**
	 * Set to true when storeMetricSetToDataStore catches a CGHException and never reset, so it
	 * reports whether any store on this instance has failed.
	 */
	private boolean storeFailed = false;
	/**
	 * Static, so shared by all instances; getAllMetric_Stats only adds names to it, so names found
	 * by earlier calls stay in the list.
	 */
	private static ArrayList<String> metrics_Stats = new ArrayList<String>();	

	/**
	 * The factory's DAO is cast to MetricSetDAO once; later calls return that same object.
	 */
	private MetricSetDAO getDAO() {
		if (dao == null) {
			CghDAOFactory daoFactory = MetricSetDAOFactory.getDAOFactory();
			dao = (MetricSetDAO) daoFactory.getDAO();
		}
		return dao;
	}

	/**
	 * The returned entity holds the id given back by the DAO as its group id, the given name and
	 * an empty metric list; description, type and creation value are passed to the DAO but not set
	 * on the returned entity.
	 */
	public MetricSetEntity addMetricSetEntry(String metricSetName, String desc, String metricSetType, String createdOn) throws CGHException{
		MetricSetDAO dao = getDAO();
		MetricSetEntity metricset = new MetricSetEntity();		
		metricset.setGroupId(dao.addMetricSetEntry(metricSetName,desc, metricSetType, createdOn));
		metricset.setGroupName(metricSetName);
		metricset.setListOfMetrics("");	
		return metricset;
	}
	
	/**
	 * Returns name-to-id pairs; other methods here parse the values as integers, so each value is
	 * an id in text form.
	 */
	public Properties getListOfMetricSetNames() throws CGHException {
		MetricSetDAO dao = getDAO();
		return dao.getAllMetricSetNames();
		
	}

	public Properties getListOfMetricSetNamesForMigration() throws CGHException {
		MetricSetDAO dao = getDAO();
		return dao.getAllMetricSetNamesForMigration();
	}

	public MetricSetEntity getMetricSetEntityForMigration(Integer metricSetId) throws CGHException {
		MetricSetDAO dao = getDAO();
		return dao.getMetricSetEntityForMigration(metricSetId);
	}

	public LinkedHashMap getThresholdsForMigration(Integer metricSetId) throws CGHException {
		MetricSetDAO dao = getDAO();
		return dao.getThresholdsForMigration(metricSetId);
	}

	public LinkedHashMap getMetricsForMigration(Integer groupId) throws CGHException {
		MetricSetDAO dao = getDAO();
		return dao.getMetricsForMigration(groupId);
	}
	
	/**
	 * The insert must come before the link, since the link needs the id the insert returns; that
	 * id is also written back into the passed metric.
	 */
	public Integer addNewMetric(Integer metricSetId,MetricEntity metric) throws CGHException {
		MetricSetDAO dao = getDAO();
		Integer id = dao.addNewMetric(metric);
		metric.setMetricId(id);
		dao.associateExistingMetric(metricSetId, id);
		return id;
	}

	/**
	 * Stores the metric without linking it to any set and writes the returned id back into the
	 * passed entity.
	 */
	public Integer addNewMetric(MetricEntity metric) throws CGHException {
		MetricSetDAO dao = getDAO();
		Integer id = dao.addNewMetric(metric);
		metric.setMetricId(id);
		return id;
	}

	/**
	 * Links by the id the metric already carries, so the metric must have been stored first, for
	 * example through addNewMetric.
	 */
	public String associateMetric(Integer metricSetId, MetricEntity metric) throws CGHException {
		MetricSetDAO dao = getDAO();
		return dao.associateExistingMetric(metricSetId, metric.getMetricId());
	}

	public String associateMetric(Integer metricSetId, Integer metricId) throws CGHException {
		MetricSetDAO dao = getDAO();
		return dao.associateExistingMetric(metricSetId, metricId);
	}

	public void deleteMetric(Integer metricId) throws CGHException {
		MetricSetDAO dao = getDAO();
		dao.deleteMetric(metricId);
	}

	public void dissociate(Integer metricSetId, Integer metricId) throws CGHException {
		MetricSetDAO dao = getDAO();
		dao.dissociate(metricSetId, metricId);
	}

	public void addNewThreshold(ThresholdEntity threshold) throws CGHException {
		MetricSetDAO dao = getDAO();
		dao.addNewThreshold(threshold);
	}

	/**
	 * Returns the DAO's map as is; getThreshold reads this map using the metric id in string form
	 * as the key.
	 */
	public LinkedHashMap getThresholds(Integer metricSetId) throws CGHException {
		MetricSetDAO dao = getDAO();
		return dao.getThresholds(metricSetId);
	}

	public LinkedHashMap getMetrics(Integer groupId) throws CGHException {
		MetricSetDAO dao = getDAO();
		return dao.getMetrics(groupId);
	}
	
	public void duplicateMetricSet(Integer metricSetId, String newName) throws CGHException {
		MetricSetDAO dao = getDAO();
		dao.duplicateMetricSet(metricSetId, newName);
	}
	
	public MetricSetEntity getMetricSetEntity(Integer metricSetId) throws CGHException {
		MetricSetDAO dao = getDAO();
		return dao.getMetricSetEntity(metricSetId);
	}
	
	public HashMap getUnassociatedMetrics(Integer groupId) throws CGHException{
		MetricSetDAO dao = getDAO();
		return dao.getUnassociatedMetrics(groupId);
	}

	public void deleteMetricSet(Integer id) throws CGHException {
		MetricSetDAO dao = getDAO();
		dao.deleteMetricSet(id);
	}
	
	public void renameMetricSet(Integer id, String newName) throws CGHException {
		MetricSetDAO dao = getDAO();
		dao.renameMetricSet(id, newName);
	}
	
	/**
	 * Only a first child that is character data (text, CDATA or a comment) gives text; an element
	 * with no children, or whose first child is an element, gives "?".
	 */
	public static String getCharacterDataFromElement(Element e) {
		// get the text of the first child node
		Node child = e.getFirstChild();
		if (child instanceof CharacterData) {
			CharacterData cd = (CharacterData) child;
			return cd.getData();
	   }
	   return "?";
	}
	/**
	 * For each microarray that CGHUtil does not report as an old version, reads its stats map and
	 * adds every key starting with "Metric_" to the shared list, then sorts that list and returns
	 * it.
	 */
	public ArrayList<String> getAllMetric_Stats(){
		try{
			MicroArrays mArrays = WorkSpace.getInstance().getMicroArrays();
			HashMap<String,MicroArray> mArray = mArrays.getFullnHalfMicroArrayList();// all MicroArrays		
			PGSQLMicroArrayDAO myDAO = (PGSQLMicroArrayDAO)MicroArrayDAOFactory.getDAOFactory().getDAO();		
			ArrayList<String> microArrayIds = new ArrayList<String>();
			// The keys are copied into a string list and then an array, so each microarray is
			// looked up by its key in the loop below.
			Set set = mArray.keySet();
			Iterator iter = set.iterator();
			while(iter.hasNext()) {
				microArrayIds.add(iter.next().toString());
			}
			String []keySet = microArrayIds.toArray(new String[0]);
			HashMap<String, MicroArraySampleInfo> tempMap = null;	
			for(int i = 0;i<keySet.length;i++){
				// A CGHException for one microarray is logged and the loop goes on with the next
				// one, so one bad array does not stop the scan.
				try {
					if(!CGHUtil.isOldVersion(mArray.get(keySet[i]).getCghVersion())){
						tempMap = myDAO.getStats(keySet[i]);					
						if(tempMap != null) {						
							Set set1 = tempMap.keySet();
							Iterator iter1 = set1.iterator();
							while(iter1.hasNext()) {
								String t = iter1.next().toString();
								// The contains check keeps each name once; if two arrays both
								// report Metric_A, it is added only for the first.
								if(t.startsWith("Metric_") && !metrics_Stats.contains(t)) {
									metrics_Stats.add(t);
								}
							}
						}
					}				
				} catch (CGHException e) {
					objLogger.error("Error while fetching all the Stat headers.", e);
				}				
			}
			if (metrics_Stats != null) {
				Collections.sort(metrics_Stats, new CGHUtil.ArrayListSort());
			}
			return metrics_Stats;
		}
		catch (Exception e) {
			objLogger.error("Error while fetching stats.", e);
			return null;
		}
	}
	
	/**
	 * Ampersands are replaced first so the entities added by the later replacements are not
	 * escaped again; for example a<b&c becomes a&lt;b&amp;c. A null value becomes the text "null"
	 * through String.valueOf. Apostrophes stay as they are; every attribute written here is
	 * enclosed in double quotes.
	 */
	private static String escapeXml(Object value) {
		return String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;")
				.replace(">", "&gt;").replace("\"", "&quot;");
	}
	
	/**
	 * Loads the set, then fills it with its thresholds and metrics, and writes one Metric element
	 * for each metric and matching threshold pair, or one with default threshold values when a
	 * metric has none. On a CGHException the error is logged and whatever text has been built so
	 * far is returned.
	 */
	public String exportMetricSetToXML(Integer metricSetId ) {
		MetricSetEntity metricset = null;
		String xml="<MetricSetFile>\n";
		try {
			metricset = getMetricSetEntity(metricSetId);
			// The entity returned by getMetricSetEntity is filled with thresholds and metrics
			// here, because the loop below reads them back from the entity.
			metricset.setThresholdsMap(getThresholds(metricSetId));
		    metricset.setMetricsMap(getMetrics(metricSetId));

			// Text values are escaped for XML as they are joined in;
			// isValidName rejects such characters only in names it is given.
			xml+="	<MetricSet Name = \"";
			xml+=escapeXml(metricset.getGroupName()) + "\" \n";
			xml+="		isNotRemovable = \"" + "false" + "\" \n";
			
			xml+="		CreatedOn = \"" + escapeXml(metricset.getCategory()) + "\" \n";
			xml+="		Description = \""+ escapeXml(metricset.getDescription()) + "\" \n";
			xml+="		Type = \""+ escapeXml(metricset.getMetricSetType()) + "\"";
			xml+=">\n";
			HashMap metricsMap = null;
			try 
			{
				metricsMap = metricset.getMetricsMap();
		    } 
			catch (CGHException e) 
			{
			  e.printStackTrace();
		    }
			HashMap thresholdMap = metricset.getThresholdsMap();
			for(Iterator iterator = metricsMap.keySet().iterator(); iterator
			.hasNext();) 
			{  
				MetricEntity  metric = (MetricEntity) metricsMap.get(iterator.next());
				boolean isThresholdDefined = false;
				// Every threshold is compared with each metric by metric id, so a metric matched
				// by two thresholds is written twice.
				for(Iterator iterator2 = thresholdMap.keySet().iterator(); iterator2.hasNext();) 
				{  
					ThresholdEntity threshold = (ThresholdEntity) thresholdMap.get(iterator2.next());
					if(threshold.getMetricId().equals(metric.getMetricId())){
						isThresholdDefined = true;
						xml += "		<Metric";
						xml +=" Name = \""+ escapeXml(metric.getMetricName()) + "\"\n";
						xml +="			Expression = \"" + escapeXml(metric.getExpression())+ "\"\n";
						// The threshold values come from the entity's own string getters and are
						// joined in without escapeXml.
						xml +="			StatisticType = \"" + threshold.getcalculationTypeString() + "\"\n";
						xml +="			UpperLimitConst = \"" + threshold.getupperLimitConstantString() + "\"\n";
						xml +="			UpperWarningLimitConst = \"" + threshold.getupperWarningLimitConstantString()+ "\"\n";
						xml +="			LowerWarningLimitConst = \"" + threshold.getlowerWarningLimitConstantString() + "\"\n";
						xml +="			LowerLimitConst = \"" + threshold.getlowerLimitConstantString() + "\"\n";
						xml +="			UpperLimitValue = \"" + threshold.getupperLimitValueString() + "\"\n";
						xml +="			UpperWarningLimitValue = \"" + threshold.getupperWarningLimitValueString() +"\"\n";
						xml +="			LowerWarningLimitValue = \"" + threshold.getlowerWarningLimitValueString() + "\"\n";
						xml +="			LowerLimitValue = \"" + threshold.getlowerLimitValueString()+ "\"\n";
						xml +="			Owner = \"" + escapeXml(metric.getOwner()) + "\"\n";
						xml +="			CreatedOn = \"" + metric.getCreatedOnString() + "\"\n";
						xml +="			LastUpdated = \"" + threshold.getlastUpdatedString()+ "\">\n";
						xml +="		</Metric>\n";
					}
				}
				
				if(!isThresholdDefined){
					// default threshold
					ThresholdEntity threshold = new ThresholdEntity();
					xml += "		<Metric";
					xml +=" Name = \""+ escapeXml(metric.getMetricName()) + "\"\n";
					xml +="			Expression = \"" + escapeXml(metric.getExpression())+ "\"\n";
					xml +="			StatisticType = \"" + threshold.getcalculationTypeString() + "\"\n";
					xml +="			UpperLimitConst = \"" + threshold.getupperLimitConstantString() + "\"\n";
					xml +="			UpperWarningLimitConst = \"" + threshold.getupperWarningLimitConstantString()+ "\"\n";
					xml +="			LowerWarningLimitConst = \"" + threshold.getlowerWarningLimitConstantString() + "\"\n";
					xml +="			LowerLimitConst = \"" + threshold.getlowerLimitConstantString() + "\"\n";
					xml +="			UpperLimitValue = \"" + threshold.getupperLimitValueString() + "\"\n";
					xml +="			UpperWarningLimitValue = \"" + threshold.getupperWarningLimitValueString() +"\"\t";
					xml +="			LowerWarningLimitValue = \"" + threshold.getlowerWarningLimitValueString() + "\"\n";
					xml +="			LowerLimitValue = \"" + threshold.getlowerLimitValueString()+ "\"\n";
					xml +="			Owner = \"" + escapeXml(metric.getOwner()) + "\"\n";
					xml +="			CreatedOn = \"" + metric.getCreatedOnString() + "\"\n";
					xml +="			LastUpdated = \"" + metric.getLastUpdatedOnString()+ "\">";
					xml +="		</Metric>\n";
				}
				
			}
			xml += "	</MetricSet>\n";
			xml += "</MetricSetFile>";
		}
		catch(CGHException e) {
			objLogger.error("Error while exporting Metric Set to XML.", e);
		}
		return xml;
	}
	
	public MetricEntity getMetricEntity(Integer selectedMetric) throws CGHException {
		MetricSetDAO dao = getDAO();
		return dao.getMetricEntity(selectedMetric);
	}
	
	public Properties getListOfMetrics(Integer metricSetId) throws CGHException {
		MetricSetDAO dao = getDAO();
		return dao.getListOfMetrics(metricSetId);
	}
	
	/**
	 * The DAO's map is keyed by the metric id in string form, so the id is converted with
	 * toString; a metric with no threshold in the set gives null.
	 */
	public ThresholdEntity getThreshold(Integer selectedMetricSetId,Integer selectedMetricId) throws CGHException {
		MetricSetDAO dao = getDAO();
		HashMap mapp = dao.getThresholds(selectedMetricSetId);
		return (ThresholdEntity)mapp.get(selectedMetricId.toString());
	}
	
	/**
	 * The character test comes first, then the blank test; for example "a:b" fails on ':' and "
	 * " passes the character test but fails the trim check.
	 */
	public boolean isValidName(String name){
		char[] ILLEGAL_CHARACTERS = { '/', '\n', '\r', '\t', '\0', '\f', '`',
                '?', '*', '\\', '<', '>', '|', '\"', ':' };
		
		for(int i=0;i<name.length();i++) {
			for(int j=0;j<ILLEGAL_CHARACTERS.length;j++) {
				if(name.charAt(i)==ILLEGAL_CHARACTERS[j]) {
					return false;
				}
			}
		}
		if(name.trim().equals(""))
			return false;
		return true;
	}
	
	/**
	 * Builds its own utility so it can be called without an instance; true means the name is a key
	 * in the list of metric set names.
	 */
	public static boolean isMetricSetAlreadyPresent(String name){
		
		Properties p = null;
		MetricSetUtility utility = new MetricSetUtility();
		try {
			p = utility.getListOfMetricSetNames();
		} catch (CGHException e) {
			objLogger.error("Error fetching List of Metric Set names.", e);
		}
		
		if(p.get(name)==null)
		{
			return false;
		}
		else
		{
			return true;
		}
	}
	
	/**
	 * Checks against all stored metrics, not only those of one set; true means the name is a key
	 * in that list.
	 */
	public boolean isMetricAlreadyPresent(String name){
		
		Properties p = null;
		
		try {
			p = getListOfAllMetrics();
		} catch (CGHException e) {
			objLogger.error("Error fetching List of Metrics.", e);
		}
		
		if(p.get(name)==null)
		{
			return false;
		}
		else
		{
			return true;
		}
	}

	public Properties getListOfAllMetrics() throws CGHException {
		MetricSetDAO dao = getDAO();
		return dao.getListOfAllMetrics();
	}
	
	/**
	 * This method stores the Metric Set - metricSet to the data store
	 * @param metricSet
	 */
	public void storeMetricSetToDataStore(MetricSetEntity metricSet) {
		// The set row is created first because its id is needed to link each metric and to tag
		// each threshold.
		try {
			Integer metricSetId = addMetricSetEntry(metricSet.getGroupName(),metricSet.getDescription(),metricSet.getMetricSetType(),metricSet.getCategory()).getGroupId();
			HashMap metricsMap = null;
			try {
				metricsMap = metricSet.getMetricsMap();
			} catch (CGHException e) {
				e.printStackTrace();
			}
			HashMap thresholdMap = metricSet.getThresholdsMap();
			// Only metrics with a matching threshold in the entity are stored; a metric with none
			// is not added. Matching uses the ids the metrics carry before storing, after which
			// the threshold gets the new metric id and the set id, so the stored threshold points
			// at the new rows.
			for(Iterator iterator = metricsMap.keySet().iterator(); iterator.hasNext();) {
				MetricEntity metric = (MetricEntity) metricsMap.get(iterator.next());
				for(Iterator iterator2 = thresholdMap.keySet().iterator(); iterator2.hasNext();) {
					ThresholdEntity threshold = (ThresholdEntity) thresholdMap.get(iterator2.next());
					if(threshold.getMetricId().equals(metric.getMetricId())) {
						Integer metricId = addNewMetric(metricSetId, metric);
						threshold.setMetricId(metricId);
						threshold.setMetricSetId(metricSetId);
						addNewThreshold(threshold);
					}
				}
			}
		} catch (CGHException e) {
			// A failure is recorded in storeFailed instead of being thrown, so callers learn of it
			// only by reading that field.
			storeFailed = true;
			objLogger.error("Error while storing a Metric Set to data store.", e);
		}
	}
	
	public List<MetricEntity> getListOfDeletableMetrics() throws CGHException {
		MetricSetDAO dao = getDAO();
		return dao.getListOfDeletableMetrics();
	}
	
	public Properties getListOfUnassociatedMetricsName(Integer metricSetId) throws CGHException {
		MetricSetDAO dao = getDAO();
		return dao.getListOfUnassociatedMetricsName(metricSetId);
	}
	
	/**
	 * True when the name is a key in the given set's metric list.
	 */
	public boolean isMetricInMetricSet(Integer metricSetId,String metricName) throws CGHException {
		
		Properties prop = getListOfMetrics(metricSetId);
		if(prop.get(metricName)==null)
			return false;
		else
			return true;
	}
	
	public Integer getIdForMetricName(String metricName) {
		MetricSetDAO dao = getDAO();
		Integer id = null;
		// A CGHException is logged and also leaves the id null, so null alone cannot tell an
		// unknown name from a failed lookup.
		try {
			Properties p = dao.getListOfAllMetrics();
			// A name not in the list gives a null value and leaves the id null.
			if (p.get(metricName) != null)
				id = Integer.parseInt((String)p.get(metricName));
		} catch (CGHException e) {
			objLogger.error("Error while fetching id for Metric Name:", e);
		}
		return id;

	}
	
	/**
	 * Follows the same walk as exportMetricSetToXML but builds a JDOM MetricSet element, finding
	 * the set id by its name first.
	 */
	public static org.jdom.Element getExportedMetricSetElement(String metricSetName) {

		org.jdom.Element metricSetElem=null;
		try {
		MetricSetUtility utility = new MetricSetUtility();
		Properties listOfMetricSetNames = utility.getListOfMetricSetNames();
		// An unknown name passes null to parseInt, which throws NumberFormatException; only
		// CGHException is caught here, so that exception reaches the caller.
		int metricSetId = Integer.parseInt(listOfMetricSetNames.getProperty(metricSetName));
		MetricSetEntity metricset = null;
		metricset = utility.getMetricSetEntity(metricSetId);
		metricset.setThresholdsMap(utility.getThresholds(metricSetId));
	    metricset.setMetricsMap(utility.getMetrics(metricSetId));

		metricSetElem = new org.jdom.Element("MetricSet");
		metricSetElem.setAttribute("Name", metricset.getGroupName());
		metricSetElem.setAttribute("isNotRemovable", "false");
		metricSetElem.setAttribute("CreatedOn", metricset.getCategory());
		metricSetElem.setAttribute("Description", metricset.getDescription());
		metricSetElem.setAttribute("Type", metricset.getMetricSetType());
		
		HashMap metricsMap = null;
		try 
		{
			metricsMap = metricset.getMetricsMap();
	    } 
		catch (CGHException e) 
		{
		  e.printStackTrace();
	    }
		HashMap thresholdMap = metricset.getThresholdsMap();
		for(Iterator iterator = metricsMap.keySet().iterator(); iterator
		.hasNext();) 
		{  
			MetricEntity  metric = (MetricEntity) metricsMap.get(iterator.next());
			boolean isThresholdDefined = false;
			for(Iterator iterator2 = thresholdMap.keySet().iterator(); iterator2.hasNext();) 
			{  
				ThresholdEntity threshold = (ThresholdEntity) thresholdMap.get(iterator2.next());
				// Like the text export, every threshold is checked for each metric and each match
				// adds its own Metric child.
				if(threshold.getMetricId().equals(metric.getMetricId())){
					isThresholdDefined = true;
					org.jdom.Element metricElem = new org.jdom.Element("Metric");
					metricElem.setAttribute("Name", metric.getMetricName());
					metricElem.setAttribute("Expression", metric.getExpression());
					metricElem.setAttribute("StatisticType", threshold.getcalculationTypeString());
					metricElem.setAttribute("UpperLimitConst", threshold.getupperLimitConstantString());
					metricElem.setAttribute("UpperWarningLimitConst", threshold.getupperWarningLimitConstantString());
					metricElem.setAttribute("LowerWarningLimitConst", threshold.getlowerWarningLimitConstantString());
					metricElem.setAttribute("LowerLimitConst", threshold.getlowerLimitConstantString());
					metricElem.setAttribute("UpperLimitValue", threshold.getupperLimitValueString());
					metricElem.setAttribute("UpperWarningLimitValue", threshold.getupperWarningLimitValueString());
					metricElem.setAttribute("LowerWarningLimitValue", threshold.getlowerWarningLimitValueString());
					metricElem.setAttribute("LowerLimitValue", threshold.getlowerLimitValueString());
					metricElem.setAttribute("Owner", metric.getOwner());
					metricElem.setAttribute("CreatedOn", metric.getCreatedOnString());
					metricElem.setAttribute("LastUpdated", threshold.getlastUpdatedString());
						
					metricSetElem.addContent(metricElem);

				}
			}
			
			if(!isThresholdDefined){
				// default threshold
				ThresholdEntity threshold = new ThresholdEntity();
				org.jdom.Element metricElem = new org.jdom.Element("Metric");
				metricElem.setAttribute("Name", metric.getMetricName());
				metricElem.setAttribute("Expression", metric.getExpression());
				metricElem.setAttribute("StatisticType", threshold.getcalculationTypeString());
				metricElem.setAttribute("UpperLimitConst", threshold.getupperLimitConstantString());
				metricElem.setAttribute("UpperWarningLimitConst", threshold.getupperWarningLimitConstantString());
				metricElem.setAttribute("LowerWarningLimitConst", threshold.getlowerWarningLimitConstantString());
				metricElem.setAttribute("LowerLimitConst", threshold.getlowerLimitConstantString());
				metricElem.setAttribute("UpperLimitValue", threshold.getupperLimitValueString());
				metricElem.setAttribute("UpperWarningLimitValue", threshold.getupperWarningLimitValueString());
				metricElem.setAttribute("LowerWarningLimitValue", threshold.getlowerWarningLimitValueString());
				metricElem.setAttribute("LowerLimitValue", threshold.getlowerLimitValueString());
				metricElem.setAttribute("Owner", metric.getOwner());
				metricElem.setAttribute("CreatedOn", metric.getCreatedOnString());
				metricElem.setAttribute("LastUpdated", metric.getLastUpdatedOnString());
					
				metricSetElem.addContent(metricElem);

			}
			
		}
		} catch(CGHException e) {
			// The cause is logged wrapped in a CGHException with code 1000, and null is returned
			// so callers never get a partly built element.
			objLogger.error(new CGHException( 1000, e ));
			return null; 
		}
		return metricSetElem;
	}
	/**
	 * This method loads a metric set from the given element and stores it in the workspace.
	 * The metric set name and the metric names are checked against the data store; a clashing
	 * name is replaced by a new one. The returned map links each checked original name to the
	 * name used, which can be made use of when importing the Metric Set to the data store.
	 */
	public static HashMap<String, String> createMetricSetForWorkflow(org.jdom.Element metricSetElem) {
		// Keys are original names and values the names used; the set's name is always recorded,
		// but a metric name only when that name is already stored.
		HashMap<String, String> namesMap =  new HashMap<String, String>();
		try {
			MetricSetEntity metricSetEntity;
			metricSetEntity = new MetricSetEntity();
			metricSetEntity.loadMetricSetFromXML(metricSetElem);
			MetricSetUtility utility = new MetricSetUtility();
			// isMetricSetAlreadyPresent reads the name list through its own utility, and the list
			// is read again here to pick a new name that avoids the existing ones.
			if(isMetricSetAlreadyPresent(metricSetEntity.getGroupName())) {
				String newName = Chartutility.getNewName(metricSetEntity.getGroupName(), utility.getListOfMetricSetNames());
				namesMap.put(metricSetEntity.getGroupName(), newName);
				metricSetEntity.setGroupName(newName);
			}
			else {
				String metrcSetName = metricSetEntity.getGroupName();
				namesMap.put(metrcSetName, metrcSetName);
			}
			LinkedHashMap listOfMetrics = metricSetEntity.getMetricsMap();
			if(listOfMetrics!=null) {
				Properties listOfAllMetrics = utility.getListOfAllMetrics();
				Set<Map.Entry> entrySet = listOfMetrics.entrySet();
				for(Map.Entry entry : entrySet) {
					MetricEntity metricEntity = (MetricEntity) entry.getValue();
					String metricName = metricEntity.getMetricName();
					// A stored metric with the same expression keeps its name, mapped to itself;
					// one with a different expression is renamed, for example a clashing Metric_X
					// with another expression is recorded as Metric_X mapped to the new name. A
					// name not yet stored is left unchanged and not recorded.
					boolean contains = listOfAllMetrics.containsKey(metricName);
					if(contains) {
						MetricEntity storedMetric = utility.getMetricEntity(Integer.parseInt((String)listOfAllMetrics.get(metricName)));
						if(!metricEntity.getExpression().equals(storedMetric.getExpression())) {
							String newName = Chartutility.getNewName(metricName, listOfAllMetrics);
							namesMap.put(metricName, newName);
							metricEntity.setMetricName(newName);
						}
						else {
							namesMap.put(metricName, metricName);
						}
					}
				}
			}
			
			WorkSpace ws = WorkSpace.getInstance();
			// The entity is held in the workspace under this key until
			// saveMetricSetFromWorkSpaceToDataStore reads it.
			ws.set(CGHWorkspaceKeys.METRIC_SET_CREATED_IMPORT_WORKFLOW, metricSetEntity);
			return namesMap;
		}
		catch (Throwable ex) {
			objLogger.error(new CGHException( 1000, ex ));
			return null;
		}
	}
	/**
	 * This method stores the Metric Set from the workspace to the data store which was earlier created using
	 * createMetricSetForWorkflow. */
	public static boolean saveMetricSetFromWorkSpaceToDataStore() {
		try {
			WorkSpace ws = WorkSpace.getInstance();
			MetricSetEntity metricSetEntity = (MetricSetEntity) ws.get(CGHWorkspaceKeys.METRIC_SET_CREATED_IMPORT_WORKFLOW);
			MetricSetUtility utility = new MetricSetUtility();
			// False when createMetricSetForWorkflow has not put a set into the workspace.
			if(metricSetEntity==null) {
				return false;
			}
			utility.storeMetricSetToDataStore(metricSetEntity);
			// storeMetricSetToDataStore logs its own CGHException and does not rethrow, so its
			// failure flag decides the result.
			return !utility.storeFailed;
		}
		catch (Throwable ex) {
			// Throwable is caught here too, so any error ends in a logged message and false.
			objLogger.error(new CGHException( 1000, ex ));
			return false;
		}
	}
	
	
}
