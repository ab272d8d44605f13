/*
 * Gives the UI access to extraction data and protocol records through a lazily fetched DAO, and
 * flattens a parsed protocol into two-column table rows. Most public methods just obtain the DAO
 * and forward their arguments. getFEProtocolTableData replaces the static dataKey and dataValue
 * lists, fills them with protocol properties, has FEProtocolXMLUtitility append each step's items,
 * then converts both lists into an Object[][]. These static lists are shared by every instance and
 * by the walker, so one call's rows remain until the next call replaces them.
 */
package com.telvizo.fe.ui.utility;

import com.telvizo.cgh.dal.persistence.CghDAOFactory;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.fe.dal.persistent.FEDAO;
import com.telvizo.fe.dal.persistent.FEDAOFactory;
import com.telvizo.fe.dal.persistent.hibernate.FEData;
import com.telvizo.fe.dal.persistent.hibernate.FEProtocol;
import com.telvizo.fe.xmlparser.feprotocol.Protocol;
import com.telvizo.fe.xmlparser.feprotocol.Step;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Utility class
 * 
 * 
 */
public class FEUtility {
	private static Logger log = Logger.getLogger(FEUtility.class);
	/**
	 * Fetched on first use by getDAO and then reused by this instance.
	 */
	private FEDAO dao = null;

	/**
	 * Row labels, paired by index with dataValue; replaced on each getFEProtocolTableData call and
	 * appended to by FEProtocolXMLUtitility.
	 */
	public static ArrayList<String> dataKey = null;

	public static ArrayList<String> dataValue = null;
	/**
	 * Labels of enabled steps followed by section headings; cleared and reused, not replaced, when
	 * a step list is present.
	 */
	public static List<Object> stepNameList = null;

	/**
	 * Default constructor
	 */
	public FEUtility() {

	}

	/**
	 * Creates the DAO once through FEDAOFactory; the factory must return an FEDAO, or the cast
	 * throws ClassCastException.
	 */
	private FEDAO getDAO() {
		if (dao == null) {
			CghDAOFactory daoFactory = FEDAOFactory.getDAOFactory();
			dao = (FEDAO) daoFactory.getDAO();
		}
		return dao;
	}

	/**
	 * to get all the Protocols
	 * 
	 * @return List<FEProtocol>
	 * @throws CGHException
	 */
	public List<FEProtocol> getAllFEProtocols() throws CGHException {
		FEDAO dao = getDAO();
		return dao.getAllFEProtocols();
	}

	/**
	 * to get protocol using name
	 * 
	 * @param protocolName
	 *            Name of persisted protocol
	 * @return FEProtocol
	 * @throws CGHException
	 */
	public FEProtocol getFEProtocolByName(String protocolName)
			throws CGHException {
		FEDAO dao = getDAO();
		return dao.getFEProtocolByName(protocolName);
	}

	/**
	 * @param columnNumber
	 * @param protocol
	 * @return Object[][]
	 */
	public Object[][] getFEProtocolTableData(int columnNumber, Protocol protocol) {
		log.info("Getting FE protocol from table");
		List<Step> stepList = protocol.getStep();
		// Collects the labels of steps whose isEnabled is "true", ignoring case, before the
		// headings below are appended.
		if (stepList != null) {
			if (stepNameList != null) {
				stepNameList.clear();
			} else {
				stepNameList = new ArrayList<Object>();
			}
			Iterator<Step> stepIt = stepList.iterator();
			while (stepIt.hasNext()) {
				Step step = stepIt.next();
				if (step.getIsEnabled().equalsIgnoreCase("true")) {
					stepNameList.add(step.getLabel());
				}
			}
		}
		// Fresh lists are made before any walker runs, so rows from a previous protocol are
		// dropped.
		dataKey = new ArrayList<String>();
		dataValue = new ArrayList<String>();
		dataKey.add(protocol.getName());
		dataValue.add("");
		stepNameList.add(protocol.getName());
		dataKey.add("Protocol Properties");
		dataValue.add("");
		stepNameList.add("Protocol Properties");
		dataKey.add("Date and Time");
		dataValue.add(protocol.getDate());
		dataKey.add("Protocol Version");
		dataValue.add(protocol.getVersion());
		dataKey.add("Derived From");
		dataValue.add(protocol.getDerivedFrom());
		dataKey.add("Metricset");
		dataValue.add(protocol.getMetricSet());
		dataKey.add("Protocol Type");
		dataValue.add(protocol.getProtocolType());
		// Inverted for display: "true" shows Removable as False, any other value as True, and a
		// null flag omits the row.
		String isProtocolNotRemovable = protocol.getIsNotRemovable();
		if (isProtocolNotRemovable != null) {
			if (isProtocolNotRemovable.equalsIgnoreCase("true")) {
				dataKey.add("Protocol Removable");
				dataValue.add("False");
			} else {
				dataKey.add("Protocol Removable");
				dataValue.add("True");
			}

		}
		dataKey.add("Description");
		dataValue.add(protocol.getDescription());
		// Shown as given: "true" becomes True, any other value False, and null omits the row.
		String isPermanent = protocol.getIsPermanent();
		if (isPermanent != null) {
			if (isPermanent.equalsIgnoreCase("true")) {
				dataKey.add("Permanent Read Only");
				dataValue.add("True");
			} else {
				dataKey.add("Permanent Read Only");
				dataValue.add("False");
			}
		}
		stepNameList.add("Protocol Steps");
		dataKey.add("Protocol Steps");
		dataValue.add("");
		Iterator<Step> stepsListIt = stepList.iterator();
		while (stepsListIt.hasNext()) {
			Step step = stepsListIt.next();

			// Only an explicit "false" skips a step here, so a step with some other isEnabled
			// value still gets rows though it was left out of stepNameList.
			if (step.getIsEnabled().equalsIgnoreCase("false")) {
				continue;
			}
			dataKey.add(step.getLabel());
			dataValue.add("");
			// Depth 0 leaves the step's direct items unindented; the walker indents deeper items.
			FEProtocolXMLUtitility feProtocolXMLUtitility = new FEProtocolXMLUtitility();
			feProtocolXMLUtitility.processChoiceParameter(
					step.getChoiceParameter(), 0);
			feProtocolXMLUtitility.processChoiceParameterGroup(
					step.getChoiceParameterGroup(), 0);
			feProtocolXMLUtitility.processGroup(step.getGroup(), 0);
			feProtocolXMLUtitility.processParameterGroup(
					step.getParameterGroup(), 0);
			feProtocolXMLUtitility.processParameter(step.getParameter(), 0);
		}

		return convertMapTo2DArray(dataKey, dataValue);
	}

	/**
	 * @param key
	 * @param value
	 * @return rows of key/value pairs
	 */
	public Object[][] convertMapTo2DArray(ArrayList<String> key,
			ArrayList<String> value) {
		// Row count comes from the key list, so the value list must hold at least as many entries;
		// three keys give a 3 by 2 array of [label, value] rows.
		int size = key.size();
		Object[][] data = new Object[size][2];
		for (int i = 0; i < size; i++) {
			data[i][0] = key.get(i);
			data[i][1] = value.get(i);
		}
		return data;
	}


	/**
	 * @return List<FEData>
	 * @throws CGHException
	 */
	public List<FEData> getAllFEData() throws CGHException {
		FEDAO dao = getDAO();
		return dao.getAllFEData();
	}

	/**
	 * @param num
	 * @return List<String>
	 * @throws CGHException
	 */
	public List<String> getMostRecentBarcodes(int num) throws CGHException {
		FEDAO dao = getDAO();
		return dao.getMostRecentBarcodes(num);
	}

	/**
	 * @param barcode
	 * @return List<FEData>
	 * @throws CGHException
	 */
	public List<FEData> getAllFEDataByBarcode(String barcode)
			throws CGHException {
		FEDAO dao = getDAO();
		// Forwards the barcode together with the fixed argument 10.
		return dao.getAllFEDataByBarcode(barcode, 10);
	}

	/**
	 * @return List<FEData>
	 * @throws CGHException
	 */
	public List<FEData> getTodayExtractions() throws CGHException {
		FEDAO dao = getDAO();
		return dao.getTodayExtractions();
	}

	/**
	 * @return List<FEData>
	 * @throws CGHException
	 */
	public List<FEData> getLast7DaysExtractions() throws CGHException {
		FEDAO dao = getDAO();
		return dao.getLast7DaysExtractions();
	}

	/**
	 * @return List<FEData>
	 * @throws CGHException
	 */
	public List<FEData> getLast30DaysExtractions() throws CGHException {
		FEDAO dao = getDAO();
		return dao.getLast30DaysExtractions();
	}

	/**
	 * @param designId
	 * @param fromDate
	 * @param toDate
	 * @param userName
	 * @param barcode
	 * @return List<FEData>
	 * @throws CGHException
	 */
	public List<FEData> getFEExtractions(String designId, Date fromDate,
			Date toDate, String userName, String barcode) throws CGHException {
		FEDAO dao = getDAO();
		return dao.getFEExtractions(designId, fromDate, toDate, userName,
				barcode);
	}
	
	/**
	 * @param num
	 * @return String
	 */
	public static String getDate(int num) {
		// Shifts the current date by num days, rolling over months and years; num = -7 gives the
		// date a week earlier as yyyy-MM-dd in the default time zone.
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DAY_OF_YEAR, num);
		SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd");
		return s.format(cal.getTime());
	}
	
	public static java.sql.Date formateDate(Calendar calendar){
		// A null calendar gives null; otherwise the java.sql.Date carries the calendar's full
		// millisecond time.
		java.sql.Date date = null;
		if (calendar != null) {
			Long time = calendar.getTimeInMillis();
			date = new java.sql.Date(time);
		}
		return date;
	}
}
