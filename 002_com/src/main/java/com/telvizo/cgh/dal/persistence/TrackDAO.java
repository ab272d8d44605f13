package com.telvizo.cgh.dal.persistence;

/**
 *  Interface for Track DAO 
 *
 */
abstract public class TrackDAO implements CghDAO
{

}
