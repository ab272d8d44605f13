package com.telvizo.cgh.dal.persistence;

/**
 * The GenomeBuildDAO class represents data access object for the entity "GenomeBuild".<br>
 * It contains the common methods which will be used by the Learning/Production modules <br>
 * which needs to access the "GenomeBuild" entity.It also defines the interface for the<br>
 * specific datastore specific GenomeBuildDAO classes.The concrete subclass will be <br>
 * specific to the kind of persistence which is being used for the "GenomeBuild" <br>
 * entity <br>
 * <p>
 * For the serialized persistence mechanism, SerializedGenomeBuildDAO class will provide<br>
 * the acutal implementations of these methods.<br>
 * <p>
 * RDBMSGenomeBuildDAO class will provide the acutal implementations of these methods for <br>
 * the RDBMS persistence mechanism.<br>
 */
public abstract class GenomeBuildDAO implements CghDAO {

}
