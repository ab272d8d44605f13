/*
 * Declares the FE data-access contract as a CghDAO: protocol lookups, history reads by barcode, by
 * recent date windows or by combined criteria, plus a recent-barcode list. Each method may throw
 * CGHException. MYSQLFEDAO is the shown subclass; it fills every method by handing the call to a
 * new FEListHome.
 */
package com.telvizo.fe.dal.persistent;

import com.telvizo.cgh.dal.persistence.CghDAO;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.fe.dal.persistent.hibernate.FEData;
import com.telvizo.fe.dal.persistent.hibernate.FEProtocol;

import java.util.Date;
import java.util.List;

public abstract class FEDAO implements CghDAO {
    public abstract List<FEProtocol> getAllFEProtocols() throws CGHException;

    public abstract List<FEData> getAllFEData() throws CGHException;

    public abstract FEProtocol getFEProtocolByName(String protocolName) throws CGHException;

    /**
     * In MYSQLFEDAO the int is bound as the second query parameter, straight after barcode.
     */
    public abstract List<FEData> getAllFEDataByBarcode(String barcode, int days) throws CGHException;

    public abstract List<FEData> getTodayExtractions() throws CGHException;

    public abstract List<FEData> getLast7DaysExtractions() throws CGHException;

    public abstract List<FEData> getLast30DaysExtractions() throws CGHException;

    /**
     * In MYSQLFEDAO the last argument is matched against one barcode by equality.
     */
    public abstract List<FEData> getFEExtractions(String arrayId, Date fromDate, Date toDate, String user, String barcodeList) throws CGHException;

    public abstract List<String> getMostRecentBarcodes(int count) throws CGHException;

}
