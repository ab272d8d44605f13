/*
 * Implements FEDAO by delegating each read to a FEListHome built fresh for that call. FEListHome
 * keeps no per-instance state, so a new one per call gives the same results as a shared one.
 * Return values and exceptions pass through unchanged, including a null returned after an
 * empty-result exception. The generic CghDAO value methods return null or do nothing.
 */
package com.telvizo.fe.dal.persistent;

import com.telvizo.cgh.exception.CGHException;
import com.telvizo.fe.dal.persistent.hibernate.FEData;
import com.telvizo.fe.dal.persistent.hibernate.FEProtocol;

import java.util.Date;
import java.util.List;

public class MYSQLFEDAO extends FEDAO {

    public List<FEProtocol> getAllFEProtocols() throws CGHException {
        // Unchecked DataAccessExceptions from FEListHome pass through; the CGHException declared
        // here is never thrown by these delegating methods themselves.
        FEListHome heh = new FEListHome();
        return heh.getAllFEProtocols();
    }

    public FEProtocol getFEProtocolByName(String protocolName) throws CGHException {
        FEListHome heh = new FEListHome();
        return heh.getFEProtocolByName(protocolName);
    }

    public List<FEData> getAllFEData() throws CGHException {
        FEListHome arh = new FEListHome();
        return arh.getAllFEData();
    }

    public List<String> getMostRecentBarcodes(int count) throws CGHException {
        FEListHome heh = new FEListHome();
        return heh.getMostRecentBarcodes(count);
    }

    public List<FEData> getTodayExtractions() throws CGHException {
        FEListHome heh = new FEListHome();
        return heh.getTodayExtractions();
    }

    public List<FEData> getLast7DaysExtractions() throws CGHException {
        FEListHome heh = new FEListHome();
        return heh.getLast7DaysExtractions();
    }

    public List<FEData> getLast30DaysExtractions() throws CGHException {
        FEListHome heh = new FEListHome();
        return heh.getLast30DaysExtractions();
    }

    public List<FEData> getAllFEDataByBarcode(String barcode, int days) throws CGHException {
        FEListHome heh = new FEListHome();
        // The parameter named days is passed on as FEListHome's count, which is bound after the
        // barcode.
        return heh.getAllFEDataByBarcode(barcode, days);
    }

    public List<FEData> getFEExtractions(String designId, Date fromDate, Date toDate, String user, String barcodeList) throws CGHException {
        FEListHome heh = new FEListHome();
        // barcodeList is passed as a single barcode and matched by equality in FEListHome.
        return heh.getFEExtractions(designId, fromDate, toDate, user, barcodeList);
    }

    /**
     * Returns null for every input.
     */
    @Override
    public Object getValue(String key, String value, Object attrDef) throws CGHException {
        return null;
    }

    /**
     * This overload takes two extra stack sizes and also returns null; it is not marked as an
     * override.
     */
    public Object getValue(String key, String value, Object attrDef, int stackSize, int endStackSize) throws CGHException {
        return null;
    }

    @Override
    public void setValue(String key, String name, Object oldValue, Object newValue) throws CGHException {
    }

    /**
     * delete ignores the key and returns without doing anything.
     */
    public void delete(String key) {
    }
}
