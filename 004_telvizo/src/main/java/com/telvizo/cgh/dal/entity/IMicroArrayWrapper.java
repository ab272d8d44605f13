/*
 * Declares access to a wrapped IMicroArray through a getter and setter, and reads of its data by
 * column name and chromosome. The float signal reads cover a start-stop range on one chromosome
 * and can fail with CGHException or IncompleteImportException. The doubly-cut read and the ordered
 * read each have an overload that also takes a RecordNormalization.
 */
package com.telvizo.cgh.dal.entity;

import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;

import java.util.ArrayList;

public interface IMicroArrayWrapper {
    IMicroArray getSnpArray();

    void setSnpArray(IMicroArray snpArray);

    ArrayList getData_CGHnSNP(String dataColumnName, String chromosome);

    /**
     * Takes an array of chromosome names where the single-chromosome read takes one, and returns
     * an array of lists.
     */
    ArrayList[] getData_CGHnSNP_ForFewChromosomes(String dataColumnName, String[] chromosome);

    /**
     * The two boolean arguments choose whether flagged records and control records are extracted
     * along with the rest.
     */
    float[] get_CGHnSNP_RedSignalValue(String chromosome, int start, int stop,
                                       boolean extractFlagged,
                                       boolean extractControls)
            throws CGHException, IncompleteImportException;

    float[] get_CGHnSNP_GreenSignalValue(String chromosome, int start, int stop,
                                         boolean extractFlagged,
                                         boolean extractControls)
            throws CGHException, IncompleteImportException;

    ArrayList getDataWithDoublyCutOptions(String columnName, String chrName, GenotypeReference genotypeReference, int basePairDiff);

    ArrayList getOrderSnpData(String columnName, String chrName);

    /**
     * As getDataWithDoublyCutOptions, with the data read under the given record normalization.
     */
    ArrayList getDataWithDoublyCutOptions(String columnName, String chrName, GenotypeReference genotypeReference, int basePairDiff, RecordNormalization normalization);

    /**
     * As getOrderSnpData, with the data read under the given record normalization.
     */
    ArrayList getOrderSnpData(String columnName, String chrName, RecordNormalization normalization);
}
