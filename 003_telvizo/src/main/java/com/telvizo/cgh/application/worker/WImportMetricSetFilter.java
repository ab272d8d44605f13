package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Condition;
import com.telvizo.cgh.dal.entity.Conditions;
import com.telvizo.cgh.dal.entity.Filter;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.qccharttool.metricsevaluation.MetricEntity;
import com.telvizo.qccharttool.metricsevaluation.MetricSetEntity;
import com.telvizo.qccharttool.ui.Chartutility;
import com.telvizo.qccharttool.ui.MetricSetUtility;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Properties;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * This worker imports the validated metric set filters together with their metric sets, renaming
 * metric sets and metrics whose names already exist.
 */

public class WImportMetricSetFilter extends Worker
	{
		private static Logger objLogger = Logger.getLogger(WImportMetricSetFilter.class.getName());
		WorkSpace ws = WorkSpace.getInstance();

		public boolean doJob()
			{
				objLogger.debug(CGHUtil.getDebugMsg(1130, "doJob"));

				try
					{
						
						// get the list of metric set filter which was validated 
						ArrayList<Filter> filterList = (ArrayList<Filter>) ws.get(CGHWorkspaceKeys.IMPORT_FILTER_LIST);

						if (filterList == null)
							{
								objLogger.warn("Imported Filter List null");
								return false;
							}
						
						// get the imported metric sets
						
						ArrayList<MetricSetEntity> metricSetEntityList = (ArrayList<MetricSetEntity>) ws.get(CGHWorkspaceKeys.IMPORT_METRIC_SET_ENTITY);
						HashMap<String, String> map = new HashMap<String, String>();

						// Corrupt-file cases show a dialog but return true, so callers see them as
						// success.
						if (metricSetEntityList == null)
							{
								JOptionPane.showMessageDialog(CGHUIManager.frame, "File is currupted!", CGHMessages.getMessage(2), JOptionPane.ERROR_MESSAGE);
								return true;
							}

						MetricSetUtility utility = new MetricSetUtility();
						for (int i = 0; i < metricSetEntityList.size(); i++)
							{
								MetricSetEntity metricSetEntity = metricSetEntityList.get(i);
								// A clashing set gets a new unique name; the map records old to
								// new for every set so filter conditions can be rewritten later.
								if (MetricSetUtility.isMetricSetAlreadyPresent(metricSetEntity.getGroupName()))
									{
										// generate unique metric set name 
										String newName = Chartutility.getNewName(metricSetEntity.getGroupName(), utility.getListOfMetricSetNames());
										map.put(metricSetEntity.getGroupName(), newName);
										metricSetEntity.setGroupName(newName);
									}
								else
									map.put(metricSetEntity.getGroupName(), metricSetEntity.getGroupName());

								LinkedHashMap listOfMetrics = metricSetEntity.getMetricsMap();
								if (listOfMetrics == null)
									{
										JOptionPane.showMessageDialog(CGHUIManager.frame, "File is currupt!", CGHMessages.getMessage(2), JOptionPane.ERROR_MESSAGE);
										return true;
									}

								Properties listOfAllMetrics = utility.getListOfAllMetrics();

								// iterate through the metric set entity map for each metrics expression check whether Metric name already exist and if metric is same as that present in
								// database or is different. If different generate new unique name for it
								Collection metrics = listOfMetrics.values();
								Iterator iterator = metrics.iterator();
								while (iterator.hasNext())
									{
										MetricEntity metricEntity = (MetricEntity) iterator.next();
										String metricName = metricEntity.getMetricName();
										boolean contains = listOfAllMetrics.containsKey(metricName);
										// A metric whose name exists with the same expression
										// reuses that name; a different expression gets a new
										// name, and names not yet present keep their own name.
										if (contains)
											{
												MetricEntity storedMetric = utility.getMetricEntity(Integer.parseInt((String) listOfAllMetrics.get(metricName)));
												if (!(metricEntity.getExpression().equals(storedMetric.getExpression())))
													{
														String newName = Chartutility.getNewName(metricName, listOfAllMetrics);
														map.put(metricName, newName);
														metricEntity.setMetricName(newName);
													}
												else
													map.put(metricName, metricName);
											}
										else
											map.put(metricName, metricName);
									}
							}

						// reject the import if the first condition of a metric set filter has an unexpected operand
						for (int i = 0; i < filterList.size(); i++)
							{
								Filter filter = filterList.get(i);
																if (filter.getType() == 7)
									{
										// A type 7 filter with no conditions makes get(0) throw,
										// caught below, and the method returns false.
										Condition condition = filter.getConditions().getConditionList().get(0);

										// The first condition of every type 7 filter is checked
										// before any filter is added, so a bad file adds nothing
										// to the workspace.
										if (!condition.getOperand().equals(CGHMessages.getMessage(31255)))
											{
												
												JOptionPane.showMessageDialog(CGHUIManager.frame, "File is currupt!", CGHMessages.getMessage(2), JOptionPane.ERROR_MESSAGE);		
												return true;
											}
									}
							}

						for (int i = 0; i < filterList.size(); i++)
							{
								Filter filter = filterList.get(i);
								if (filter.getType() == 7)
									{
										// here filter contains metric set's in the conditions
										Conditions conditions = filter.getConditions();
										ArrayList conditionList = conditions.getConditionList();
										for (int j = 0; j < conditionList.size(); j++)
											{
												Condition con = (Condition) conditionList.get(j);
												if (j == 0)
													{									
														// rename metric set name to unique if it's already exist
														String value = con.getValue();
														// The value is rewritten only if the set name exists
														// at this point; sets are stored only afterwards, so
														// imported names are looked up before they are
														// saved.
														if (MetricSetUtility.isMetricSetAlreadyPresent(value))
															{															
																String newName = map.get(value);
																con.setValue(newName);
															}
													}
												else
													{
														String operand = con.getOperand();
														// Each imported metric maps to its own or its new name;
														// operands without a map entry become null here.
														String newName = map.get(operand);
														con.setOperand(newName);
													}
											}
									}
								// now add the metric set filter to the workspace filters
								ws.getFilters().addFilter(filter, false);
							}

						// store metric set to datastore
						MetricSetUtility msUtility = new MetricSetUtility();
						// Metric sets are stored last, after every filter has been added, so the
						// presence checks above see only the names that existed before this
						// import.
						for (int i = 0; i < metricSetEntityList.size(); i++)
							{
								MetricSetEntity metricSetEntity = metricSetEntityList.get(i);

								msUtility.storeMetricSetToDataStore(metricSetEntity);
							}
					}
				catch (Exception e)
					{
						objLogger.error((new CGHException(1000, e)).toString());
						return false;
					}
				objLogger.debug(CGHUtil.getDebugMsg(1131, "doJob"));

				return true;
			}
	}
