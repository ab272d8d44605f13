/*
 * Saves and loads chart definitions through DnaQcchartQcchartsHome, converting between stored
 * DnaQcchartQccharts rows and the ChartEntity objects the UI uses. Each method that touches
 * storage makes its own home object, so calls share no state. Every CGHException is caught, its
 * stack trace printed, and the method carries on with the value it already had, so callers never
 * see the exception. The generic id/column methods are empty here; chart work goes through the
 * chart-specific methods.
 */
package com.telvizo.cgh.dal.persistence;

import com.telvizo.cgh.dal.persistence.hibernate.DnaQcchartQccharts;
import com.telvizo.cgh.dal.persistence.hibernate.DnaQcchartQcchartsHome;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.qccharttool.ui.ChartEntity;

import java.util.List;
import java.util.Properties;

/*
 * Implementation of DAO source required to perform CRUD operation on chart data  
 * through persistence layer. This implementation uses a MYSQL data source.
 */

public class MYSQLChartDAO extends ChartDAO {
	
	
	public MYSQLChartDAO() {
	}
	
	/*
	 * addNewChartEntry - creates and saves a new chart with the given name
	 */
	@Override
	public ChartEntity addNewChartEntry(String name)
	{
		DnaQcchartQccharts chart=new DnaQcchartQccharts();
		DnaQcchartQcchartsHome home=new DnaQcchartQcchartsHome();
		
		// Only the name is set before saving; every other field keeps whatever the no-argument
		// constructor gives it.
		chart.setQcchartName(name);
		
		
		try {
			home.saveInCurrentSession(chart);
		} catch (CGHException e) {
			e.printStackTrace();
		}
		
		// The entity is mapped from the same object passed to the save call, even when the save
		// failed and was only printed.
		return getChartEntityFromDnaObj(chart);
	}
	
	/**
	 * Looks the row up by primary key and maps it; if findById throws, dnachart stays null and is
	 * passed on unchanged.
	 */
	@Override
	public ChartEntity getChartObject(Integer id)
	{
		DnaQcchartQcchartsHome home=new DnaQcchartQcchartsHome();
		DnaQcchartQccharts dnachart=null;
		try {
			dnachart = home.findById(id);
		} catch (CGHException e) {
			e.printStackTrace();
		}
		
		return getChartEntityFromDnaObj(dnachart);
	}
	
	/**
	 * Copies sixteen fields one to one into a fresh ChartEntity and reads dnachart without a null
	 * check, so it needs a found row; a new column must be added here and in both branches of
	 * setChartObject.
	 */
	private ChartEntity getChartEntityFromDnaObj(DnaQcchartQccharts dnachart)
	{
		ChartEntity chart=new ChartEntity();
		chart.setAuthor(dnachart.getAuthor());
		chart.setColorByThresholdRange(dnachart.getColorByThresholdRange());
		chart.setColumnForPointColor(dnachart.getColumnForPointColor());
		chart.setColumnForShape(dnachart.getColumnForShape());
		chart.setCreationDate(dnachart.getCreationDate());
		chart.setIsAscending(dnachart.getIsAscending());
		chart.setIsAscending2(dnachart.getIsAscending2());
		chart.setIsAscending3(dnachart.getIsAscending3());
		chart.setLastUpdatedOn(dnachart.getLastUpdatedOn());
		chart.setMetricSetId(dnachart.getMetricSetId());
		chart.setOrderByColumn(dnachart.getOrderByColumn());
		chart.setOrderByColumn2(dnachart.getOrderByColumn2());
		chart.setOrderByColumn3(dnachart.getOrderByColumn3());
		chart.setQcchartId(dnachart.getQcchartId());
		chart.setQcchartName(dnachart.getQcchartName());
		chart.setQueryId(dnachart.getQueryId());
		
		return chart;
	}
	
	/**
	 * A non-null id means update: the stored row is loaded and fourteen fields are overwritten,
	 * while its name is left as stored, since renameChart changes names. A null id means insert: a
	 * new row gets the name plus the same fourteen fields. Neither branch copies qcchartId, and
	 * both end in one save.
	 */
	@Override
	public void setChartObject(ChartEntity chart)
	{
		DnaQcchartQccharts dnaChart=null;
		DnaQcchartQcchartsHome home=new DnaQcchartQcchartsHome();
		
		if(chart.getQcchartId()!=null)
		{
			try {
				dnaChart=home.findById(chart.getQcchartId());
			} catch (CGHException e) {
				e.printStackTrace();
			}
			dnaChart.setQueryId(chart.getQueryId());
			dnaChart.setMetricSetId(chart.getMetricSetId());
			dnaChart.setAuthor(chart.getAuthor());
			dnaChart.setColorByThresholdRange(chart.getColorByThresholdRange());
			dnaChart.setColumnForPointColor(chart.getColumnForPointColor());
			dnaChart.setColumnForShape(chart.getColumnForShape());
			dnaChart.setCreationDate(chart.getCreationDate());
			dnaChart.setIsAscending(chart.getIsAscending());
			dnaChart.setIsAscending2(chart.getIsAscending2());
			dnaChart.setIsAscending3(chart.getIsAscending3());
			dnaChart.setLastUpdatedOn(chart.getLastUpdatedOn());
			dnaChart.setOrderByColumn(chart.getOrderByColumn());
			dnaChart.setOrderByColumn2(chart.getOrderByColumn2());
			dnaChart.setOrderByColumn3(chart.getOrderByColumn3());
		}
		else
		{
			dnaChart=new DnaQcchartQccharts();
			dnaChart.setQcchartName(chart.getQcchartName());
			dnaChart.setQueryId(chart.getQueryId());
			dnaChart.setMetricSetId(chart.getMetricSetId());
			dnaChart.setAuthor(chart.getAuthor());
			dnaChart.setColorByThresholdRange(chart.getColorByThresholdRange());
			dnaChart.setColumnForPointColor(chart.getColumnForPointColor());
			dnaChart.setColumnForShape(chart.getColumnForShape());
			dnaChart.setCreationDate(chart.getCreationDate());
			dnaChart.setIsAscending(chart.getIsAscending());
			dnaChart.setIsAscending2(chart.getIsAscending2());
			dnaChart.setIsAscending3(chart.getIsAscending3());
			dnaChart.setLastUpdatedOn(chart.getLastUpdatedOn());
			dnaChart.setOrderByColumn(chart.getOrderByColumn());
			dnaChart.setOrderByColumn2(chart.getOrderByColumn2());
			dnaChart.setOrderByColumn3(chart.getOrderByColumn3());
		}
		
		try {
			home.saveInCurrentSession(dnaChart);
		} catch (CGHException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * If findById returns null or throws, nothing is saved, so renaming an unknown id does
	 * nothing.
	 */
	@Override
	public void renameChart(Integer id, String name)
	{
		DnaQcchartQccharts dnaChart=null;
		DnaQcchartQcchartsHome home=new DnaQcchartQcchartsHome();
		try {
			dnaChart=home.findById(id);
		} catch (CGHException e) {
			e.printStackTrace();
		}
		if (dnaChart!=null)
		{
			dnaChart.setQcchartName(name);
			try {
				home.saveInCurrentSession(dnaChart);
			} catch (CGHException e) {
				e.printStackTrace();
			}
		}
		
	}
	/**
	 * Builds a name-to-id map with the id as a decimal string, e.g. chart 7 named "Daily" gives
	 * "Daily" -> "7". Because the key is the name, a later chart with the same name replaces an
	 * earlier one.
	 */
	@Override
	public Properties getListOfCharts()
	{
		DnaQcchartQcchartsHome home=new DnaQcchartQcchartsHome();
		List tempList = null;
		try {
			tempList = home.getAllData();
		} catch (CGHException e) {
			e.printStackTrace();
		}
		Properties idName = new Properties();
		for (int i=0;i< tempList.size();i++) {
			DnaQcchartQccharts chart = (DnaQcchartQccharts)tempList.get(i);
			idName.put(chart.getQcchartName(), chart.getQcchartId().toString());
		}
		
		return idName;
		
	}
	
	/**
	 * Generic id/column access does nothing for charts: delete and setValue are empty and both
	 * getValue forms return null.
	 */
	@Override
	public void delete(String id){
	}

	@Override
	public Object getValue(String id, String columnName, Object auxParams){
		return null;
	}


	public Object getValue(String id, String columnName, Object auxParams, 
			int row, int length){
		return null;
	}

	@Override
	public void setValue(String id, String columnName, Object data,
			Object auxParams){
	}

	
	/**
	 * The lookup and the delete are guarded separately, so a failed lookup still reaches
	 * home.delete.
	 */
	@Override
	public void deleteChart(Integer id)
	{
		DnaQcchartQcchartsHome home=new DnaQcchartQcchartsHome();
		DnaQcchartQccharts chart=null;
		try {
			chart = home.findById(id);
		} catch (CGHException e) {
			e.printStackTrace();
		}
		try {
			home.delete(chart);
		} catch (CGHException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Scans every stored chart in memory and returns true at the first whose queryId equals the
	 * given value; with no charts it returns false. queryId must be non-null because intValue is
	 * called on it.
	 */
	@Override
	public boolean isQueryUsedByChart(Integer queryId)
	{
		DnaQcchartQcchartsHome home=new DnaQcchartQcchartsHome();
		List tempList = null;
		try {
			tempList = home.getAllData();
		} catch (CGHException e) {
			e.printStackTrace();
		}
		
		for (int i=0;i< tempList.size();i++) {
			DnaQcchartQccharts chart = (DnaQcchartQccharts)tempList.get(i);
			if(chart.getQueryId()==queryId.intValue())
				return true;
		}
		
		return false;
	}
	
	/**
	 * The same linear scan as isQueryUsedByChart, matched on metricSetId.
	 */
	@Override
	public boolean isMSUsedByChart(Integer msId)
	{
		DnaQcchartQcchartsHome home=new DnaQcchartQcchartsHome();
		List tempList = null;
		try {
			tempList = home.getAllData();
		} catch (CGHException e) {
			e.printStackTrace();
		}
		
		for (int i=0;i< tempList.size();i++) {
			DnaQcchartQccharts chart = (DnaQcchartQccharts)tempList.get(i);
			if(chart.getMetricSetId()==msId.intValue())
				return true;
		}
		
		return false;
	}
	
}
