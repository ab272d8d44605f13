/*
 * Builds the users DAO factory by loading its class by name and calling its public no-argument
 * constructor. If loading or construction fails, the stack trace is printed and null is returned.
 */
package com.telvizo.cgh.dal.persistence;

/**
 * DAO factory to retrieve the correct DAO.
 */
public abstract class UsersDAOFactory extends CghDAOFactory {

  /**
   * @return A DAOFactory Instance
   */
  public static CghDAOFactory getDAOFactory() {

    final String DAO_FOR_USERS_PACKAGE =
        "com.telvizo.cgh.dal.persistence.RDBMSUsersDAOFactory";

    CghDAOFactory daoFactory = null;
    try {
      daoFactory =
          (CghDAOFactory) Class.forName(DAO_FOR_USERS_PACKAGE)
              .getConstructor().newInstance();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return daoFactory;
  }
}
