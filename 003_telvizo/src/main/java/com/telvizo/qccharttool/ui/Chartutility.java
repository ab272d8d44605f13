/*
 * Wraps chart persistence and chart-name rules for the chart UI. Each data method gets the chart
 * DAO from ChartDAOFactory anew and forwards one call to it, passing any CGHException on to the
 * caller. The name helpers do three things: they check a name's characters, they look a name up in
 * the chart list returned by getListOfCharts, and they derive a fresh name by counting up a
 * numeric underscore suffix until it is not a key in a given Properties. createTreePath turns an
 * ordered name-to-type map into a single TreePath of tree nodes.
 */
package com.telvizo.qccharttool.ui;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.dal.persistence.CghDAOFactory;
import com.telvizo.cgh.dal.persistence.ChartDAO;
import com.telvizo.cgh.dal.persistence.ChartDAOFactory;
import com.telvizo.cgh.exception.CGHException;

import java.util.LinkedHashMap;
import java.util.Properties;
import java.util.Set;

import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;

public class Chartutility {

	private static final Logger objLogger = Logger.getLogger(Chartutility.class.getName());
	
	/**
	 * Each DAO method below looks up the factory and DAO on every call, so no DAO instance is kept
	 * between calls. The cast assumes the factory returns a ChartDAO.
	 */
	public ChartEntity addNewChartEntry(String chartName) throws CGHException {
        CghDAOFactory daoFactory = ChartDAOFactory.getDAOFactory();
        ChartDAO dao = (ChartDAO) daoFactory.getDAO();
        return dao.addNewChartEntry(chartName);
    }

	public ChartEntity getChartObject(Integer chartId) throws CGHException {
        CghDAOFactory daoFactory = ChartDAOFactory.getDAOFactory();
        ChartDAO dao = (ChartDAO) daoFactory.getDAO();
        return dao.getChartObject(chartId);
    }

	public void setChartObject(ChartEntity chartObj) throws CGHException {
        CghDAOFactory daoFactory = ChartDAOFactory.getDAOFactory();
        ChartDAO dao = (ChartDAO) daoFactory.getDAO();
        dao.setChartObject(chartObj);
    }

	public void renameChart(Integer chartId, String newName) throws CGHException {
        CghDAOFactory daoFactory = ChartDAOFactory.getDAOFactory();
        ChartDAO dao = (ChartDAO) daoFactory.getDAO();
        dao.renameChart(chartId,newName);
    }

	public Properties getListOfCharts() throws CGHException {
        CghDAOFactory daoFactory = ChartDAOFactory.getDAOFactory();
        ChartDAO dao = (ChartDAO) daoFactory.getDAO();
        return dao.getListOfCharts ();
    }

	public void deleteChart(Integer chartId) throws CGHException {
        CghDAOFactory daoFactory = ChartDAOFactory.getDAOFactory();
        ChartDAO dao = (ChartDAO) daoFactory.getDAO();
        dao.deleteChart(chartId);
    }

	public boolean isQueryUsedByChart(Integer queryId) throws CGHException {
        CghDAOFactory daoFactory = ChartDAOFactory.getDAOFactory();
        ChartDAO dao = (ChartDAO) daoFactory.getDAO();
        return dao.isQueryUsedByChart(queryId);
    }
	
	public boolean isMSUsedByChart(Integer queryId) throws CGHException {
        CghDAOFactory daoFactory = ChartDAOFactory.getDAOFactory();
        ChartDAO dao = (ChartDAO) daoFactory.getDAO();
        return dao.isMSUsedByChart(queryId);
    }

	/**
	 * A name fails if it contains any listed character (slash, backslash, colon, quote, the
	 * control characters and the rest) or if it is empty or only whitespace. The character scan
	 * runs first, so "a/b" fails there, while "   " passes the scan and fails the trim check. A
	 * null name throws NullPointerException at length().
	 */
	public boolean isValidName(String l_sChartName) {
		char []ILLEGAL_CHARACTERS = {'/', '\n', '\r', '\t', '\0', '\f', '`', '?', '*', '\\', '<', '>', '|', '\"', ':'};
		for(int i = 0; i < l_sChartName.length(); i++) {
		    for(int j = 0; j < ILLEGAL_CHARACTERS.length; j++) {
		        if(l_sChartName.charAt(i) == ILLEGAL_CHARACTERS[j]) {
		            return false;
		         }
		    }
		}
		if( l_sChartName.trim().equals(""))
			return  false;
		return true;
	}

	/**
	 * True only when the chart list has an entry keyed by exactly this name, with case counting.
	 * If the list cannot be fetched, the error is logged and false is returned, so a failed lookup
	 * reads as not present.
	 */
	public boolean isChartAlreadyPresent( String l_sChartName) {
		Properties p = null;
		try {
			p = getListOfCharts();
		} catch (CGHException e) {
			objLogger.error("Error fetching list of Charts.",e);
		}
		if( p != null)
		{
			if(p.get(l_sChartName) != null ) 
				return true;
		}
		return false;
	}

	/**
	 * Derives a name that is not yet a key in modelNames. With no underscore, or with non-numeric
	 * text after the last one, _1, _2 and so on is appended to the whole name: "chart" with
	 * {chart_1} gives "chart_2", and "chart_x" gives "chart_x_1". With a numeric suffix the count
	 * goes on from it: "chart_3" with {chart_4} gives "chart_5".
	 */
	public static String getNewName(String sOldName, Properties modelNames) {
        String suffix = null;
        String newName = sOldName;
        int lastIndexOfUndersscore = sOldName.lastIndexOf('_');

        if (lastIndexOfUndersscore != -1) {
            suffix = sOldName.substring(sOldName.lastIndexOf('_') + 1);
        }

        if (suffix == null) {
            // No underscore: the only solution is to append a suffix.
            int i = 1;
            newName += "_" + i;
            while (modelNames.containsKey(newName)) {
                i++;
                newName = sOldName + "_" + i;
            }
            return newName; // this name should be unique now
        }

        // -99999 marks that parseInt failed, and only that value sends control to the append
        // branch below.
        int count = -99999;
        try {
            count = Integer.parseInt(suffix);
        } catch (NumberFormatException nfe) {
            // Not a number: the only solution is to append a suffix.
        }

        if (count == -99999) {
            int i = 1;
            newName += "_" + i;
            while (modelNames.containsKey(newName)) {
                i++;
                newName = sOldName + "_" + i;
            }
            return newName; // this name should be unique now
        }

        // The interesting case where we have a good suffix
        sOldName = sOldName.substring(0, sOldName.lastIndexOf("_")); // strip off the suffix

        // The base is now the text before the last underscore, and counting starts one above the
        // old suffix.
        int i = count + 1;
        newName = sOldName + "_" + i;

        while (modelNames.containsKey(newName)) {
            i++;
            newName = sOldName + "_" + i;
        }
        return newName; // this name should be unique now
    }

	/**
	 * Builds one TreePath from nodes for the map's keys, in insertion order. Each node is named by
	 * its key and typed by its value. The first key's node is set as parent of every later node,
	 * and the path lists the first node and then each other node. An empty map gives an empty
	 * array, which TreePath rejects with IllegalArgumentException.
	 */
	public static TreePath[] createTreePath(LinkedHashMap<String,Integer> arrTree) {
		
		   Set<String> aKey = arrTree.keySet();
	       //One node per key; every node after the first is parented to the first
		   Object [] arrObj = new Object[ aKey.size()];
		   int iCnt = 0;
		   CGHDefaultMutableTreeNode cghFirstNode = null; 
		   
		   for(String aKeyStr : aKey ) {
			   CGHDefaultMutableTreeNode cghNode = null;
			   Integer integerCurrVal= arrTree.get(aKeyStr);
			   cghNode = new CGHDefaultMutableTreeNode(aKeyStr, aKeyStr );
			   cghNode.setType( integerCurrVal);
			   if( iCnt == 0 )
			   {
				   cghFirstNode = cghNode;
			   }
			   else
			   {
				   cghNode.setParent(cghFirstNode);
			   }
			   arrObj[iCnt++] = cghNode;
		   }
		   TreePath cghTreePathNode =  new TreePath(arrObj);
		   TreePath[] arrTreePath = new TreePath[1];
		   arrTreePath[0] = cghTreePathNode;
		   return arrTreePath;
	   }
}
