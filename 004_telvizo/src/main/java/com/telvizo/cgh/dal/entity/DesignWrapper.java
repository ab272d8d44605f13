/*
 * Combines this design's CGH data with the SNP data of an attached SNP design, and caches SNP
 * orderings and doubly cut positions. The data getters return one list: this design's rows first,
 * then the SNP design's rows. Unique SNP ids are grouped into a map from each id to its row
 * positions, and that map is cached under the orderBy key. The doubly cut lookups and filters
 * build on that map. Flush, cache emptying and filter changes go to both designs and also clear
 * the shared cache, so no stale ordering survives a data change.
 */
package com.telvizo.cgh.dal.entity;

import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.components.SNPTableDataCache;
import com.telvizo.cgh.util.SoftHashMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Set;

import org.apache.log4j.Logger;

public class DesignWrapper extends Design implements IDesignWrapper {
	private static Logger objLogger = Logger.getLogger(DesignWrapper.class.getName());
	/**
	 * Stays null until setSnpDesign is called, and almost every method below dereferences it
	 * without a check, so it must be set first.
	 */
	private SNPDesign snpDesign = null;

	/**
	 * Keeps the computed orders in a hashmap to avoid recalculating them
	 */
	transient SoftHashMap softHashMap = new SoftHashMap();

	public SNPDesign getSnpDesign() {
		return snpDesign;
	}

	public void setSnpDesign(SNPDesign snpDesign) {
		this.snpDesign = snpDesign;
	}

	/**
	 * The local cache is cleared after both designs flush, because the maps it holds were built
	 * from the data that has just been dropped.
	 */
	public void flush() {
		super.flush();
		snpDesign.flush();
		softHashMap.clear();
	}

	/**
	 * @see com.telvizo.cgh.dal.entity.Design#getData_CGH_N_SNP(java.lang.String, java.lang.String, boolean)
	 */
	public ArrayList getData_CGH_N_SNP(String id, String attribute, boolean checkFilter) {
		// Never returns null; if either lookup throws, the error is logged and the rows gathered
		// so far are returned, so a failing SNP lookup still yields the CGH rows.
		ArrayList toReturn = new ArrayList();
		try {
			Object cghData = getData(id, attribute, checkFilter);
			if (cghData != null) {
				toReturn.addAll((ArrayList) cghData);
			}

			Object snpData = snpDesign.getData(id, attribute, checkFilter);
			if (snpData != null) {
				toReturn.addAll((ArrayList) snpData);
			}
		} catch (Exception e) {
			objLogger.error(new CGHException(1000, e).toString());
		}
		return toReturn;
	}

	/**
	 * Primitive arrays are wrapped as single elements and String arrays are spread out. For
	 * example, int[3] plus int[2] gives two entries, while String[3] plus String[2] gives five.
	 * Values of any other type are skipped without a warning.
	 */
	public ArrayList getDataPrimitive_CGH_N_SNP(String id, String attribute) {
		ArrayList toReturn = new ArrayList();
		try {
			Object cghData = getDataPrimitive(id, attribute);
			if (cghData != null) {
				if (cghData instanceof ArrayList) {
					toReturn.addAll((ArrayList) cghData);
				} else {
					if (cghData instanceof int[]) {
						toReturn.addAll(new ArrayList(Arrays.asList(new int[][]{(int[]) cghData})));
					} else if (cghData instanceof String[]) {
						toReturn.addAll(new ArrayList(Arrays.asList((String[]) cghData)));
					} else if (cghData instanceof boolean[]) {
						toReturn.addAll(new ArrayList(Arrays.asList(new boolean[][]{(boolean[]) cghData})));
					} else if (cghData instanceof double[]) {
						toReturn.addAll(new ArrayList(Arrays.asList(new double[][]{(double[]) cghData})));
					} else if (cghData instanceof float[]) {
						toReturn.addAll(new ArrayList(Arrays.asList(new float[][]{(float[]) cghData})));
					}
				}
			}

			Object snpData = snpDesign.getDataPrimitive(id, attribute);
			if (snpData != null) {
				if (snpData instanceof ArrayList) {
					toReturn.addAll((ArrayList) snpData);
				} else {
					if (snpData instanceof int[]) {
						toReturn.addAll(new ArrayList(Arrays.asList(new int[][]{(int[]) snpData})));
					} else if (snpData instanceof String[]) {
						toReturn.addAll(new ArrayList(Arrays.asList((String[]) snpData)));
					} else if (snpData instanceof boolean[]) {
						toReturn.addAll(new ArrayList(Arrays.asList(new boolean[][]{(boolean[]) snpData})));
					} else if (snpData instanceof double[]) {
						toReturn.addAll(new ArrayList(Arrays.asList(new double[][]{(double[]) snpData})));
					} else if (snpData instanceof float[]) {
						toReturn.addAll(new ArrayList(Arrays.asList(new float[][]{(float[]) snpData})));
					}
				}
			}
		} catch (Exception e) {
			objLogger.error(new CGHException(1000, e).toString());
		}
		return toReturn;
	}

	/**
	 * Rows are interleaved per attribute: for attributes a and b the order is CGH a, SNP a, CGH b,
	 * SNP b. Unlike the single-attribute version, an exception makes this return null.
	 */
	public ArrayList getData_CGH_N_SNP(String id, String[] attributes, boolean checkFilter) {
		ArrayList toReturn = null;
		try {
			toReturn = new ArrayList();
			for (int i = 0; i < attributes.length; i++) {
				Object cghData = getData(id, attributes[i], checkFilter);
				if (cghData != null) {
					toReturn.addAll((ArrayList) cghData);
				}
				Object snpData = snpDesign.getData(id, attributes[i], checkFilter);
				if (snpData != null) {
					toReturn.addAll((ArrayList) snpData);
				}
			}
		} catch (Exception e) {
			objLogger.error(new CGHException(1000, e).toString());
			return null;
		}
		return toReturn;
	}

	/*-------------- SNP ------------*/

	/**
	 * @see com.telvizo.cgh.dal.entity.IDesignWrapper#getUniqueSnpIdMap(java.lang.String)
	 */
	public Object getUniqueSnpIdMap(String orderBy) {
		// Maps each GeneName value, in orderBy order, to the list of its row positions, with keys
		// kept in first-seen order. For example, rs1, rs2, rs1 gives rs1 to [0, 2] and rs2 to [1].
		// Null or empty data is neither cached nor returned, so the result is null and the next
		// call queries again.
		Object toReturn = softHashMap.get(orderBy);
		if (toReturn == null) {
			try {
				ArrayList snpIds = snpDesign.getData("GeneName", orderBy);
				LinkedHashMap map = new LinkedHashMap();
				if (snpIds != null && snpIds.size() > 0) {
					for (int j = 0; j < snpIds.size(); j++) {
						String snp = (String) snpIds.get(j);
						if (!map.containsKey(snp)) map.put(snp, new ArrayList());
						((ArrayList) map.get(snp)).add(Integer.valueOf(j));
					}
					toReturn = map;
					softHashMap.put(orderBy, map);
				}
			} catch (Exception e) {
				objLogger.error(new CGHException(1000, e).toString());
			}
		}
		return toReturn;
	}

	/**
	 * On a cache miss this builds the id map; when by is SNPId it answers straight from the map's
	 * keys. Otherwise, including every cache hit, the by column is read in orderBy order and
	 * passed with the map to SNPTableDataCache.getOrderData. The result is empty when no map or no
	 * column exists.
	 */
	private ArrayList getOrderSnpData(String by, String orderBy) {
		Object o = softHashMap.get(orderBy);
		if (o == null) {
			o = getUniqueSnpIdMap(orderBy);
			if (o == null) {
				return new ArrayList();
			} else if (by.equals("SNPId")) {
				LinkedHashMap map = (LinkedHashMap) o;
				Set keySet = map.keySet();
				ArrayList toReturn = new ArrayList();
				toReturn.addAll(keySet);
				return toReturn;
			}
		}
		try {
			// SNP ids live in the GeneName column, the same column getUniqueSnpIdMap groups by.
			if (by.equals("SNPId")) by = "GeneName";
			ArrayList columnData = snpDesign.getData(by, orderBy);
			if (columnData != null && softHashMap != null) {
				o = SNPTableDataCache.getOrderData((LinkedHashMap) o, columnData, by);
			} else {
				o = new ArrayList();
			}
			return (ArrayList) o;
		} catch (CGHException e) {
			objLogger.error(new CGHException(1000, e).toString());
		} catch (IncompleteImportException e) {
			objLogger.error(new CGHException(1000, e).toString());
		}
		return new ArrayList();
	}

	/**
	 * @see com.telvizo.cgh.dal.entity.IDesignWrapper#getDataWithDoublyCutOptions(java.lang.String, java.lang.String,
	 * com.telvizo.cgh.dal.entity.GenotypeReference, int)
	 */
	public ArrayList getDataWithDoublyCutOptions(String orderAttr, String attrName, GenotypeReference curGenotype,
												 int doublyPanel) {

		// The positions in toReturn are matched against doubly cut positions computed over the
		// unique SNP ids in attrName order, so both lists must follow the same ordering.
		ArrayList toReturn = getOrderSnpData(orderAttr, attrName);
		// 1: exclude doubly cut entries, 2: keep only doubly cut entries
		if (doublyPanel == 1 || doublyPanel == 2) {

			ArrayList curIndexs = getDoublyCutIndexForDesign(curGenotype, attrName);
			ArrayList filteredData = new ArrayList();

			// For example, with data [a, b, c] and doubly cut positions [1], mode 1 gives [a, c]
			// and mode 2 gives [b]. Each step calls indexOf on the list, so the cost grows as rows
			// times cut positions.
			if (doublyPanel == 1) {
				for (int i = 0; i < toReturn.size(); i++) {
					if (curIndexs.indexOf(new Integer(i)) == -1) {
						filteredData.add(toReturn.get(i));
					}
				}
			} else if (doublyPanel == 2) {
				for (int i = 0; i < toReturn.size(); i++) {
					if (curIndexs.indexOf(new Integer(i)) != -1) {
						filteredData.add(toReturn.get(i));
					}
				}
			}
			return filteredData;
		}
		return toReturn;
	}

	/**
	 * The SNP design has no replicate groups (loadReplicateIndxes empties them for "SNP#" ids), so
	 * its data is the same whether replicates are merged or not, and isReplicateOn changes nothing.
	 *
	 * @see com.telvizo.cgh.dal.entity.IDesignWrapper#getDataWithDoublyCutOptions(java.lang.String, java.lang.String,
	 * com.telvizo.cgh.dal.entity.GenotypeReference, int, boolean)
	 */
	public <T> ArrayList<T> getDataWithDoublyCutOptions(String orderAttr, String attrName, GenotypeReference curGenotype,
												 int doublyPanel, boolean isReplicateOn) {
		return getDataWithDoublyCutOptions(orderAttr, attrName, curGenotype, doublyPanel);
	}

	/**
	 * @see com.telvizo.cgh.dal.entity.IDesignWrapper#getDoublyCutIndexForDesign(com.telvizo.cgh.dal.entity.GenotypeReference, java.lang.String)
	 */
	public ArrayList<Integer> getDoublyCutIndexForDesign(GenotypeReference curGenotype, String orderBy) {
		// Results are cached per genotype and per ordering, so a different orderBy for the same
		// genotype is computed and stored separately.
		Object key = curGenotype.getId() + "_" + orderBy;
		Object data = softHashMap.get(key);
		if (data != null) {
			return (ArrayList) data;
		}
		ArrayList toReturn = new ArrayList();
		try {
			ArrayList doublyData = curGenotype.getData("IS_DOUBLY_CUT",
					getOrderSnpData("SNPId", orderBy));
			for (int i = 0; i < doublyData.size(); i++) {
				String doubly = (String) doublyData.get(i);
				// A missing IS_DOUBLY_CUT value is counted as doubly cut, just like the value "1".
				if (doubly == null || doubly.equalsIgnoreCase("1")) {
					toReturn.add(Integer.valueOf(i));
				}
			}
			// The list is cached only when the whole loop succeeds; after an exception the partial
			// list is returned but not stored.
			softHashMap.put(key, toReturn);
		} catch (Exception e) {
			objLogger.error(new CGHException(1000, e));
		}

		return toReturn;
	}

	/**
	 * @see com.telvizo.cgh.dal.entity.IDesignWrapper#getUniqueSnpIdArraylist(java.lang.String)
	 */
	public ArrayList<String> getUniqueSnpIdArraylist(String orderBy) {
		// Returns the ids in first-seen order, or an empty list when the SNP design has no
		// GeneName data for this ordering.
		Object o = softHashMap.get(orderBy);
		if (o == null) o = getUniqueSnpIdMap(orderBy);
		ArrayList toReturn = new ArrayList();
		if (o != null) {
			LinkedHashMap m = (LinkedHashMap) o;
			toReturn.addAll(m.keySet());
		}
		return toReturn;
	}

	/**
	 * As for getDataWithDoublyCutOptions, the SNP design's unique SNP ids do not depend on
	 * isReplicateOn.
	 */
	public ArrayList<String> getUniqueSnpIdArraylist(String orderBy, boolean isReplicateOn) {
		return getUniqueSnpIdArraylist(orderBy);
	}

	/**
	 * @see com.telvizo.cgh.dal.entity.Design#setDesignFilterMask(com.telvizo.cgh.dal.entity.Filter)
	 */
	public boolean setDesignFilterMask(Filter filter) throws CGHException, IncompleteImportException {
		// The SNP design gets the same filter, but only this design's result is returned; the SNP
		// call's boolean is discarded.
		boolean toReturn = super.setDesignFilterMask(filter);
		snpDesign.setDesignFilterMask(filter);
		return toReturn;
	}

	public void setDesignLevelFilterStatus(boolean filterOn) {
		super.setDesignLevelFilterStatus(filterOn);
		snpDesign.setDesignLevelFilterStatus(filterOn);
	}

	public void emptyCache() {
		super.emptyCache();
		snpDesign.emptyCache();
		softHashMap.clear();
	}

}
