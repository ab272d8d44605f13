/*
 * Implements FEDAO by handing every FE query to a newly created FEListHome and returning its
 * result as is, so ordering, limits and exceptions are those of FEListHome. delete and setValue do
 * nothing, and both getValue overloads return null for any arguments.
 */
package com.telvizo.fe.dal.persistent;

import com.telvizo.cgh.exception.CGHException;
import com.telvizo.fe.dal.persistent.hibernate.FEData;
import com.telvizo.fe.dal.persistent.hibernate.FEProtocol;

import java.util.Date;
import java.util.List;

public class MYSQLFEDAO extends FEDAO {

	public void delete(String id) {

	}

	public Object getValue(String id, String columnName, Object auxParams)
			throws CGHException {
		return null;

	}

	@Override
	public void setValue(String id, String columnName, Object data,
			Object auxParams) throws CGHException {

	}

	public Object getValue(String id, String columnName, Object auxParams,
			int row, int length) throws CGHException {
		return null;
	}

	@Override
	public List<FEProtocol> getAllFEProtocols() throws CGHException {

		// A new FEListHome is made per call; no home is kept between calls.
		FEListHome feListHome = new FEListHome();
		return feListHome.getAllFEProtocols();
	}

	@Override
	public FEProtocol getFEProtocolByName(String name) throws CGHException {
		FEListHome feListHome = new FEListHome();
		// Null when no protocol has that name; with duplicates, the last row found.
		FEProtocol feProtocol = feListHome.getFEProtocolByName(name);
		return feProtocol;

	}

	@Override
	public List<FEData> getAllFEData() throws CGHException {
		FEListHome feListHome = new FEListHome();
		return feListHome.getAllFEData();
	}

	@Override
	public List<String> getMostRecentBarcodes(int num) throws CGHException {
		FEListHome feListHome = new FEListHome();
		// Capped at num distinct barcodes, newest extraction first.
		return feListHome.getMostRecentBarcodes(num);
	}

	@Override
	public List<FEData> getTodayExtractions() throws CGHException {
		FEListHome feListHome = new FEListHome();
		return feListHome.getTodayExtractions();
	}

	@Override
	public List<FEData> getLast7DaysExtractions() throws CGHException {
		FEListHome feListHome = new FEListHome();
		return feListHome.getLast7DaysExtractions();
	}

	@Override
	public List<FEData> getLast30DaysExtractions() throws CGHException {
		FEListHome feListHome = new FEListHome();
		return feListHome.getLast30DaysExtractions();
	}

	@Override
	public List<FEData> getAllFEDataByBarcode(String barcode, int num)
			throws CGHException {
		FEListHome feListHome = new FEListHome();
		return feListHome.getAllFEDataByBarcode(barcode, num);
	}

	@Override
	public List<FEData> getFEExtractions(String designId, Date fromDate,
			Date toDate, String userName, String barcode) throws CGHException {
		FEListHome feListHome = new FEListHome();
		// Null or empty arguments widen the search, since FEListHome applies only the filters
		// given.
		List<FEData> feDataList = feListHome.getFEExtractions(designId,
				fromDate, toDate, userName, barcode);
		return feDataList;
	}

}
