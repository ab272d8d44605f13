/*
 * Holds one stored DNA result row as a plain bean: identifying strings, a link to its
 * DnaExperimentMaster, two raw byte arrays and three sets of related records. Values go in through
 * the constructors or setters and come back from the getters unchanged, with no validation or
 * copying. The three entity methods at the end take their answers from the linked experiment, so
 * that link must be set before they are called.
 */
package com.telvizo.cgh.dal.persistence.hibernate;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * DESCRIPTION; This class corrsponds to the DnaResultMaster table in cGH database.
 */
public class DnaResultMaster extends AbstractMaster implements Serializable, RestrictedInsert {

    /**
     * Key value supplied by the caller in both filling constructors; nothing in this class
     * generates it.
     */
    private String              resultId;
    /**
     * Owning experiment; getEntityName and getEntityid read its name and id, so they throw
     * NullPointerException while this is null.
     */
    private DnaExperimentMaster dnaExperimentMaster;
    private String              name;
    private String              context;
    /**
     * Byte payloads are stored and returned by reference, so editing the array passed in or handed
     * back also changes this object.
     */
    private byte[]              expCondition;
    /**
     * DnaResultMasterHome.getAllObjectsForRecords passes these bytes to CGHUtil.deserialize to
     * rebuild the stored result object.
     */
    private byte[]              data;
    /**
     * Kept as a String rather than a boolean; nothing here limits which text values it may hold.
     */
    private String              isSelected;
    private String              personId;
    /**
     * Each collection starts as an empty HashSet, so the no-argument and four-argument
     * constructors leave non-null sets; the full constructor and the setters store whatever set is
     * given, null included.
     */
    private Set                 dnaCnvrs                 = new HashSet(0);
    private Set                 dnaCommonAberrations     = new HashSet(0);
    private Set                 dnaAberrationResults     = new HashSet(0);

    public DnaResultMaster() {
    }

    /** For inserting new dna result master */
    public DnaResultMaster(final String resultId, final DnaExperimentMaster dnaExperimentMaster, final String name, final String personId) {
        this.resultId = resultId;
        this.dnaExperimentMaster = dnaExperimentMaster;
        this.name = name;
        this.personId = personId;
    }

    public DnaResultMaster(final String resultId, final DnaExperimentMaster dnaExperimentMaster, final String name, final String context,
            final byte[] expCondition, final byte[] data, final String isSelected, final String personId, final Set dnaCnvrs,
            final Set dnaCommonAberrations, final Set dnaAberrationResults) {
        this.resultId = resultId;
        this.dnaExperimentMaster = dnaExperimentMaster;
        this.name = name;
        this.context = context;
        this.expCondition = expCondition;
        this.data = data;
        this.isSelected = isSelected;
        this.personId = personId;
        this.dnaCnvrs = dnaCnvrs;
        this.dnaCommonAberrations = dnaCommonAberrations;
        this.dnaAberrationResults = dnaAberrationResults;
    }

    public String getResultId() {
        return resultId;
    }

    public void setResultId(final String resultId) {
        this.resultId = resultId;
    }

    public DnaExperimentMaster getDnaExperimentMaster() {
        return dnaExperimentMaster;
    }

    public void setDnaExperimentMaster(final DnaExperimentMaster dnaExperimentMaster) {
        this.dnaExperimentMaster = dnaExperimentMaster;
    }

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public String getContext() {
        return context;
    }

    public void setContext(final String context) {
        this.context = context;
    }

    public byte[] getExpCondition() {
        return expCondition;
    }

    public void setExpCondition(final byte[] expCondition) {
        this.expCondition = expCondition;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(final byte[] data) {
        this.data = data;
    }

    public String getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(final String isSelected) {
        this.isSelected = isSelected;
    }

    public Set getDnaCnvrs() {
        return dnaCnvrs;
    }

    public void setDnaCnvrs(final Set dnaCnvrs) {
        this.dnaCnvrs = dnaCnvrs;
    }

    public Set getDnaCommonAberrations() {
        return dnaCommonAberrations;
    }

    public void setDnaCommonAberrations(final Set dnaCommonAberrations) {
        this.dnaCommonAberrations = dnaCommonAberrations;
    }

    public Set getDnaAberrationResults() {
        return dnaAberrationResults;
    }

    public void setDnaAberrationResults(final Set dnaAberrationResults) {
        this.dnaAberrationResults = dnaAberrationResults;
    }

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(final String personId) {
        this.personId = personId;
    }

    /**
     * Takes the name from the linked experiment, not from this result's own name field.
     */
    public String getEntityName() {
        return dnaExperimentMaster.getName();
    }

    /**
     * Returns the linked experiment's id, not resultId.
     */
    public String getEntityid() {
        return dnaExperimentMaster.getExperimentId();
    }

    /**
     * Fixed text, the same for every instance, which fits the two methods above describing the
     * experiment rather than the result.
     */
    public String getEntityType() {
        return "Experiment";
    }

}
