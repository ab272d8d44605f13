/*
 * Bean for one species mapping row, holding the species, a table name and a build number; all
 * three are set only through the constructor or setters and returned unchanged.
 */
package com.telvizo.cgh.dal.persistence.hibernate;

/**
 * This class corrsponds to the DnaSpecieCurrentBuildMapping table in cgh database.
 */

public class DnaSpecieCurrentBuildMappings {

    private String species;
    private String tableName;
    private String buildNumber;

    public DnaSpecieCurrentBuildMappings() {
    }

    /** @param species
     * @param tableName
     * @param buildNumber */
    public DnaSpecieCurrentBuildMappings(final String species, final String tableName, final String buildNumber) {
        this.species = species;
        this.tableName = tableName;
        this.buildNumber = buildNumber;
    }

    public String getSpecies() {
        return species;
    }

    public void setSpecies(final String species) {
        this.species = species;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(final String tableName) {
        this.tableName = tableName;
    }

    /**
     * The build number is kept as a String, so any comparison on it is textual, not numeric.
     */
    public String getBuildNumber() {
        return buildNumber;
    }

    public void setBuildNumber(final String buildNumber) {
        this.buildNumber = buildNumber;
    }

}
