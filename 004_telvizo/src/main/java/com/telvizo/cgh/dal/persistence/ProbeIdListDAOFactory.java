package com.telvizo.cgh.dal.persistence;

public abstract class ProbeIdListDAOFactory extends CghDAOFactory {

   /**
    * Gets the configured data access object (DAO) concrete factory for the ProbeIdList entity.
    * It checks the config properties for the persistence medium.
    */
   public static CghDAOFactory getDAOFactory(){
       CghDAOFactory factory = null;
       Class daoFactoryClass = null;

       String entityPersistence =(String)PersistenceManager.entityPersistenceSourceProps.get("ProbeIdList");
       try{
           // A missing "ProbeIdList" property throws NullPointerException here; it is caught and
           // printed, and null is returned.
           if(entityPersistence.equalsIgnoreCase("SERIALIZED")){
                daoFactoryClass = Class.forName("com.telvizo.cgh.dal.persistence.SerializedProbeIdListDAOFactory");
           } else {
                daoFactoryClass = Class.forName("com.telvizo.cgh.dal.persistence.RDBMSProbeIdListDAOFactory");
           }
           // The concrete factory needs a public no-argument constructor.
           factory = (CghDAOFactory)daoFactoryClass.newInstance();
       } catch (ClassNotFoundException e) {
           e.printStackTrace();
       } catch (Exception e) {
               e.printStackTrace();
       }
       return factory;
   }

   /**
    * @return The data access object implementation
    */
   @Override
   public abstract CghDAO getDAO();
}
