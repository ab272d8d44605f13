/*
 * Picks and reflectively builds the concrete factory for AberrationResult data access, choosing a
 * serialized or relational implementation from the configured persistence source.
 */
package com.telvizo.cgh.dal.persistence;

public abstract class AberrationResultDAOFactory extends CghDAOFactory
{
  @Override
  public abstract CghDAO getDAO();

  public static CghDAOFactory getDAOFactory()
  {
    String factoryClassName = null;
    String entityPersistenceSource = (String) PersistenceManager.entityPersistenceSourceProps.get("AberrationResult");
    CghDAOFactory factory = null;

    try
    {
      // Any other value selects the relational factory, and the match ignores letter case; a
      // missing entry throws here and is caught.
      if (entityPersistenceSource.equalsIgnoreCase("SERIALIZED"))
      {
        factoryClassName = "com.telvizo.cgh.dal.persistence.SerializedAberrationResultDAOFactory";
      }
      else
      {
        factoryClassName = "com.telvizo.cgh.dal.persistence.RDBMSAberrationResultDAOFactory";
      }

      Class factoryClass = Class.forName(factoryClassName);
      factory = (CghDAOFactory) factoryClass.getConstructor().newInstance();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    // Null if the lookup, class loading or construction failed.
    return factory;
  }
}
