package com.telvizo.cgh.dal.persistence;

/**
 * The FilterDAO class represents data access object for the entity "Filter".<br>
 * It contains the common methods which will be used by the Learning/Production modules <br>
 * which needs to access the "Filter" entity.It also defines the interface for the<br>
 * specific datastore specific FilterDAO classes.The concrete subclass will be <br>
 * specific to the kind of persistence which is being used for the "Filter" <br>
 * entity <br>
 * <p>
 * For the serialized persistence mechanism, SerializedFilterDAO class will provide<br>
 * the acutal implementations of these methods.<br>
 * <p>
 * RDBMSFilterDAO class will provide the acutal implementations of these methods for <br>
 * the RDBMS persistence mechanism.<br>
 */
public abstract class FilterDAO implements CghDAO {


}
