/*
 * Database and session helpers for the DNA workflow. Most methods fetch a named SQL query from
 * DatabaseQueryReader, run it on a connection from ConnectionManager and close that connection in
 * a finally block. Name lookups for users and for entity sharing share one static cache, userMap.
 * The common-storage methods read configured paths, probe them with
 * checkAccessOnCommonStorageDirectory, which signals failure by throwing, and store the path that
 * passed in the static commonStorageDir. In cyto mode the e-array design checks answer false
 * without touching the database.
 */
package com.telvizo.cgh.util;

import com.telvizo.auth.beans.AuthUserProfileBean;
import com.telvizo.auth.standaloneqcchart.bean.StandaloneQCChartUserProfileBean;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Condition;
import com.telvizo.cgh.dal.entity.Conditions;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.Designs;
import com.telvizo.cgh.dal.entity.Filter;
import com.telvizo.cgh.dal.persistence.hibernate.DnaDesignMasterHome;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.earray.common.beans.EarrayApplicationConfigurationBean;
import com.telvizo.earray.common.beans.EarrayApplicationContextBean;
import com.telvizo.earray.common.beans.GemlMaster;
import com.telvizo.earray.common.util.DatabaseQueryReader;
import com.telvizo.earray.platform.dao.ConnectionManager;
import com.telvizo.earray.probe.dao.exception.DataAccessException;

import java.io.File;
import java.net.InetAddress;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.jdbc.CannotGetJdbcConnectionException;

/**
 * This is a Utility class for Genomic DNA Workflow.
 */
public class CGHDBUtil {
	
	
	/** Object to log the messages. */
	private static Logger objLogger = Logger.getLogger(CGHDBUtil.class.getName());
	
	/**
	 * Lazily created cache shared by getSharedUsersforEntity, getStandardUserName and
	 * getCytoUserName, so it holds entity keys and person-ID keys side by side. Each method that
	 * creates it seeds "earray", "GLOBAL" and "Global" to map to "GLOBAL", so those keys never
	 * reach the database.
	 */
	private static HashMap<String,String> userMap = null;
	
	/**
	 * Path chosen by the last storage check or by saveServerInDBSchema. Both check methods reset
	 * it to null first, so it stays null when no path passes.
	 */
	public static String commonStorageDir;
	
	/**
	 * These three names serve as keys of the map built by getCommonStoragePath and as the names
	 * matched against column 1 of its query.
	 */
	public static String COMMON_STORAGE_DIR = "COMMON_STORAGE_DIR";
	public static String COMMON_STORAGE_LOCAL = "COMMON_STORAGE_LOCAL";
	public static String COMMON_STORAGE_DIR_MAC = "COMMON_STORAGE_DIR_MAC";
	/**
	 * This method is used to fetch the person ID of the present user.
	 * 
	 * @return person ID
	 */
	public static String getPersonIdForCurrentUser() {
		String personid = null;
		StandaloneQCChartUserProfileBean userInfo = null;
		try {
			// The "earrayUserProfile" attribute is cast here to StandaloneQCChartUserProfileBean,
			// while other methods cast it to AuthUserProfileBean. A ClassCastException, like any
			// other exception, is caught below and leaves the result null.
			EarrayApplicationContextBean appCtx = EarrayApplicationContextBean
				.getInstance();
			userInfo = (StandaloneQCChartUserProfileBean) appCtx
			.getAttribute("earrayUserProfile");
			if (userInfo != null) {
				personid = userInfo.getUserId();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			objLogger.error(new CGHException(9999,
					ex));
		}
		// This is reached on every path, so null is logged and returned when no profile is stored
		// or the lookup failed.
		objLogger.info("user info bean is person ID: " +" "+personid);
		return personid;
	}
	
	/**
	 * This method is used to fetch authUserProfileBean.
	 * 
	 * 
	 * @return User information Map
	 */
	public static HashMap<String,String> getCurrentAuthUserProfileBeanMap() {
		HashMap<String,String>  userInfoMap = new HashMap<String,String>();
		// Nothing is caught here. A missing profile makes the getter calls throw
		// NullPointerException, and a profile of another type makes the cast throw
		// ClassCastException.
		EarrayApplicationContextBean appCtx = EarrayApplicationContextBean
			.getInstance();
			
			AuthUserProfileBean userInfo = (AuthUserProfileBean) appCtx.getAttribute("earrayUserProfile");
		userInfoMap.put("USER_DOMAIN",userInfo.getUserDomain());
		userInfoMap.put("USER_NAME",userInfo.getUserName());
		userInfoMap.put("USER_PASSWORD",userInfo.getUserPassword());
		return userInfoMap;
	}
	
	
	/**
	 * Looks up the present user's profile; the user name is not resolved.
	 * 
	 * @return always null
	 */
	public static String getUserNameForCurrentUser() {
		EarrayApplicationContextBean appCtx = EarrayApplicationContextBean
			.getInstance();
		StandaloneQCChartUserProfileBean userInfo = (StandaloneQCChartUserProfileBean) appCtx
			.getAttribute("earrayUserProfile");
		
		return null;
	}
	
	/**
	 * Gets the names of the users the specified entity is shared with
	 * 
	 * @param entity
	 */
	public static synchronized String getSharedUsersforEntity(String entity) {
		
		// The method is synchronized on the class, so concurrent calls to it cannot interleave
		// this lazy creation or the cache update below.
		if (userMap == null) {
			userMap = new HashMap<String, String>();
			userMap.put("earray", "GLOBAL");
			userMap.put("GLOBAL", "GLOBAL");
			userMap.put("Global", "GLOBAL");
		}
		
		// A cache hit returns at once. An entity cached as null, which happens when the query
		// found no rows, counts as a miss and is queried again on the next call.
		String sharedTo = userMap.get(entity);
		
		if (null == sharedTo) {
			if (null != entity) {
				try {
					List<String> allSharedUsersForEntity = new ArrayList<String>();
					
					String queryString = "dna.get.username.from.entity_permission";
					
					String query = DatabaseQueryReader.getQueryForKey(queryString);

					Connection connection = ConnectionManager
					.getConnection();
					
					PreparedStatement statement = null;
					ResultSet rs = null;

					try {
						statement = connection.prepareStatement(query);
						statement.setString(1, entity);
						rs = statement.executeQuery();

						if (rs != null) {
							// Every row is read, one user name per row.
							while (rs.next()) {
								allSharedUsersForEntity.add(rs.getString(1));
							}
						}
					} catch (SQLException e) {
						e.printStackTrace();
					} finally {
						// The connection is released before the statement and result set are
						// closed. A failure in those closes is caught by the outer handler, which
						// returns "".
						ConnectionManager
								.closeConnection(connection);
						if (statement != null) {
							statement.close();
						}
						if (rs != null) {
							rs.close();
						}
					}

					
					// Names are joined with commas, and after every even index other than 0 a
					// "<br>" follows instead of a space. Four users A, B, C and D give "A, B,
					// C,<br>D ". A null name is skipped, but the separators still depend on the
					// index.
					int size = allSharedUsersForEntity.size();
					for (int i = 0; i < size; i++) {
						String user = allSharedUsersForEntity.get(i);
						
						if (null == sharedTo) {
							sharedTo = "";
						}
						// This goes through the same userMap, so each person ID resolved here is
						// cached alongside the entity key.
						String strUserName = getUserNameForPersonId(user);
						if (strUserName != null) {
							sharedTo += strUserName + ((i != size-1) ? "," : "") + ((i != 0 && i % 2 == 0) ? "<br>" : " ");
						}
					}

				} catch (Exception e) {
					objLogger.error("getSharedUsersforEntity() failed for entity = " + entity );
					objLogger.error(new CGHException(1000, e).toString());

					// On failure "" is returned and nothing is cached, so a later call retries the
					// query.
					return "";
				}


				// The formatted list is cached under the entity ID until removeMapEntryForEntityId
				// drops it.
				userMap.put(entity, sharedTo);
			}
		}
		
		return sharedTo;
	}
	
	/**
	 * Removes entry from map for specified entityId
	 * 
	 * @param entityId
	 */
	public static void removeMapEntryForEntityId(String entityId) {
		// Dropping the key makes the next getSharedUsersforEntity or name lookup for that key go
		// to the database again.
		if (userMap != null) userMap.remove(entityId);
	}
	
	/**
	 * Gets user name for specified ID
	 * 
	 * @param userid
	 */
	public static  String getUserNameForPersonId(String userid) {
		// Both branches read and fill the same userMap, so a name cached in one mode is returned
		// in the other.
		if (CGHUtil.isCyto()) {
			return getCytoUserName(userid); 
			
		} else {
			return getStandardUserName(userid); 
		
		}
	}
	/**
	 * This method is used to fetch the user name for the given person ID.
	 * 
	 * @param userid
	 * @return user name
	 */
	public static String getStandardUserName(String userid) {

		if (userMap == null) {
			userMap = new HashMap<String, String>();
			userMap.put("earray", "GLOBAL");
			userMap.put("GLOBAL", "GLOBAL");
			userMap.put("Global", "GLOBAL");
		}
		
		// A cached value is returned as is. A person ID cached as null after a query that found no
		// row is looked up again next time.
		String per = userMap.get(userid);
		
		if (per == null) {
			if (userid != null) {
				EarrayApplicationContextBean appCtx = EarrayApplicationContextBean
					.getInstance();
				// This cast throws ClassCastException if the stored profile is another type; the
				// exception is not caught in this method.
				AuthUserProfileBean userInfo = (AuthUserProfileBean) appCtx.getAttribute("earrayUserProfile");
				// The database is queried unless an AuthUserProfileBean is stored in the context
				// and the person ID passed in is the current user's; then its user name is used.
				if (userInfo == null || !userid.equals(userInfo.getUserId())) {
					
					try {
						String queryString = "dna.get.username.from.personid";
						
						String query = DatabaseQueryReader.getQueryForKey(queryString);

						Connection connection = ConnectionManager
						.getConnection();
						
						PreparedStatement statement = null;
						ResultSet rs = null;

						try {
							statement = connection.prepareStatement(query);
							statement.setString(1, userid);
							rs = statement.executeQuery();

							if (rs != null) {
								if (rs.next()) {
									
									// Columns 1 to 3 of the first row are joined as "a b (c)".
									// Further rows are ignored.
									per = rs.getString(1) + " "
											+ rs.getString(2) + " " + "("
											+ rs.getString(3) + ")";

								}
							}
						} catch (SQLException e) {
							e.printStackTrace();
						} finally {
							ConnectionManager
									.closeConnection(connection);
							if (statement != null) {
								statement.close();
							}
							if (rs != null) {
								rs.close();
							}
						}

					} catch (Exception e) {
						objLogger.error(new CGHException(1000, e).toString());

						// On failure "" is returned without caching it, so the next call queries
						// again.
						return "";
					}
					
					objLogger.info("user info bean is null: returning system admin personid  : " + per);
				} else {
					per = userInfo.getUserName();
				}
				
				// The name is cached under the person ID, including the case where it came from
				// the session profile and not from the database.
				userMap.put(userid, per);
			}
		}// end of if-map id exists
		return per;
	}
	
	/**
	 * This method is used to fetch the user name for the given person ID.
	 * 
	 * @param userid
	 * @return user name
	 */
	public static  String getCytoUserName(String userid) {
		if (userMap == null) {
			userMap = new HashMap<String, String>();
			userMap.put("earray", "GLOBAL");
			userMap.put("GLOBAL", "GLOBAL");
			userMap.put("Global", "GLOBAL");
		}
		
		String per = userMap.get(userid);
		
		if (per == null) {
			if (userid != null) {
				try {
					String queryString = "dna.auth.get.userinfo";
					
					String query = DatabaseQueryReader.getQueryForKey(queryString);

					Connection connection = ConnectionManager
					.getConnection();
					
					PreparedStatement statement = null;
					ResultSet rs = null;

					try {
						statement = connection.prepareStatement(query);
						statement.setString(1, userid);
						rs = statement.executeQuery();


						if (rs != null) {
							if (rs.next()) {
								// Columns 2 and 3 of the first row are joined by a single
								// backslash, so "x" and "y" give "x\y".
								per = rs.getString(2) + "\\" + rs.getString(3);
							}
						}

					} catch (SQLException e) {
						// An SQLException is logged and leaves per null. That null is still cached
						// below, which counts as a miss on the next call.
						objLogger.error(new CGHException(1000, e).toString());

						e.printStackTrace();
					} finally {
						ConnectionManager
								.closeConnection(connection);
						if (statement != null) {
							statement.close();
						}
						if (rs != null) {
							rs.close();
						}
					}


				} catch (Exception e) {
					objLogger.error(new CGHException(1000, e).toString());

					return "";
				}


				userMap.put(userid, per);
			}
		}// end of if-map id exists
		return per;
	}
	
	
	
	/**
	 * Answers whether a design is an e-array design, looking first in the workspace and then in
	 * the database. designId must not be null, since endsWith is called on it before any check.
	 */
	static public boolean isEArrayDesign(String designId) {
		boolean result = false;
		if (CGHUtil.isCyto()) return result;
		
		Designs designs = WorkSpace.getInstance().getDesigns();
		
		// The ID is normalised before lookup. "SNP#123" becomes "SNP#123_expanded" and then
		// "123_expanded". The workspace is asked for "123_expanded" first and then for "123".
		if (!designId.endsWith("_expanded")) { 
			designId = designId + "_expanded";
		}
		
		if (designId.startsWith("SNP#")) {
			designId = designId.substring("SNP#".length());
		}
		
		Design designById = designs.getDesignById(designId);
		
		// indexOf cannot return -1 here, because the suffix was added above when it was missing.
		if (designById == null )
			designById = designs.getDesignById(designId.substring(0, designId.indexOf("_expanded")));
		

		if (designById == null) {
			// The database query uses the bare ID with every "_expanded" removed.
			designId = designId.replaceAll("_expanded", ""); 
		
			objLogger.debug("Design not found in workspace deign id =" + designId );
			// look up the source of the design in the database
			String queryString = "dna.get.source.of.design";
			
			String query = DatabaseQueryReader.getQueryForKey(queryString);
			
			Connection connection = null;
			
			PreparedStatement statement = null;
			ResultSet resultSet = null;

			try {
				connection = ConnectionManager
						.getConnection();
				statement = connection.prepareStatement(query);
				statement.setString(1, designId);
				resultSet = statement.executeQuery();
				if (resultSet != null) {
					if (resultSet.next()) {
						String source = resultSet.getString(1);
						
						objLogger.debug("source:= " + source);
						
						// Any source value other than "C", including null, marks the design as
						// e-array. No row, or an exception, leaves the result false.
						if (!"C".equals(source)) {
							result = true;
						}
					}
				} else {
					objLogger.debug("resultSet is null");
				}
			} catch (Exception e) {
				objLogger.error(new CGHException(1000, e).toString());

				e.printStackTrace();
			} finally {
				ConnectionManager
				.closeConnection(connection);
				if (statement != null)
					try {
						statement.close();
					} catch (SQLException e) {
						e.printStackTrace();
					}
				if (resultSet != null)
					try {
						resultSet.close();
					} catch (SQLException e) {
						e.printStackTrace();
					}
			}
		} else {
			objLogger.debug("Design found in workspace");
			result = designById.isEarrayDesign();
			
			objLogger.debug("Design is earray: " + result);
		}
		
		
		return result;
	}
	
	static public boolean isEArrayDesignByAmdid(String amdid) {
		boolean result = false;
		if (CGHUtil.isCyto()) return result;

		// Everything from the first underscore on is dropped, so "12345_D_F" becomes "12345". The
		// value is then passed as "12345%" to match every design sharing that prefix.
		int index = amdid.indexOf("_");
		if (index != -1) amdid = amdid.substring(0, index);

		if (amdid != null) {
			String queryString = "dna.get.source.of.earray.designs";
			
			String query = DatabaseQueryReader.getQueryForKey(queryString);
			
			Connection connection = null;
			
			PreparedStatement statement = null;
			ResultSet resultSet = null;

			try {
				connection = ConnectionManager
						.getConnection();
				
				statement = connection.prepareStatement(query);
				statement.setString(1, amdid + "%");
				resultSet = statement.executeQuery();
				
				if (resultSet != null) {
					// The rows are scanned until the first source other than "C". If every row has
					// "C", or there are no rows, the result stays false.
					while (resultSet.next()) {
						String source = resultSet.getString(1);
						objLogger.debug("source:= " + source);
						if (!"C".equals(source)) {
							result = true;
							break;
						}
					}
				} else {
					objLogger.debug("resultSet is null");
				}
			} catch (Exception e) {
				objLogger.error(new CGHException(1000, e).toString());

				e.printStackTrace();
			} finally {
				ConnectionManager
				.closeConnection(connection);
				if (statement != null)
					try {
						statement.close();
					} catch (SQLException e) {
						e.printStackTrace();
					}
				if (resultSet != null)
					try {
						resultSet.close();
					} catch (SQLException e) {
						e.printStackTrace();
					}
			}
		}
		
		return result;
	}
	
	static public boolean isGenomeBuildDataTranslationInProgress(String buildName) {
		// The result defaults to true. A null build name, no matching row or any exception all
		// report the translation as still in progress.
		boolean result = true;
		
		if (buildName != null) {
			
			String queryString = "dna.get.status.of.genomebuild";
			
			String query = DatabaseQueryReader.getQueryForKey(queryString);
			
			Connection connection = null;
			
			PreparedStatement statement = null;
			ResultSet resultSet = null;

			try {
				connection = ConnectionManager
						.getConnection();
				
				statement = connection.prepareStatement(query);
				statement.setString(1, buildName);
				resultSet = statement.executeQuery();
				
				if (resultSet != null) {
					if (resultSet.next()) {
						
						int source = resultSet.getInt(1);
						
						// Only the first row counts: status 1 means in progress, and any other
						// value, including a SQL NULL read as 0, means finished.
						if (source == 1) {
							result = true;
						} else {
							result = false;
						}
					} 
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				ConnectionManager
				.closeConnection(connection);
				if (statement != null)
					try {
						statement.close();
					} catch (SQLException e) {
						e.printStackTrace();
					}
				if (resultSet != null)
					try {
						resultSet.close();
					} catch (SQLException e) {
						e.printStackTrace();
					}
			}
		}

		return result;
	}
	
	/**
	 * Gets filter by ID
	 * 
	 * @param filterID
	 */
	static public Filter getFilterById(String filterID) {
		Filter filter = null;
		
		if (filterID != null) {
			// An empty ID skips the database and returns null.
			if (filterID.length() >= 1) {
				Connection connection = null;
				PreparedStatement statement = null;
				ResultSet resultSet = null;
				ResultSet resultSetForConditions = null;
				
				try {
					String queryString = "dna.get.filter.by.id";
					
					String query = DatabaseQueryReader.getQueryForKey(queryString);
					
					connection = ConnectionManager
					.getConnection();
					
					statement = connection.prepareStatement(query);
					statement.setString(1, filterID);
					
					resultSet = statement.executeQuery();
					
					resultSetForConditions = null;
					PreparedStatement prepareStatementForConditions = null;
					
					if (resultSet != null) {
						if(resultSet.next()) {
							filter = new Filter();
							filter.setName(resultSet.getString(2));
							filter.setId(resultSet.getString(1));
							// Column 3 must hold an integer; otherwise NumberFormatException is
							// caught below and null is returned. Boolean.valueOf gives true only
							// for "true" in any case, and false for anything else or null.
							filter.setType(Integer.parseInt(resultSet.getString(3)));
							filter.setIncludingFilter(Boolean.valueOf(resultSet.getString(4)));
						}
					}

					if (filter == null) {
						// When no filter row exists this returns null; the finally block still
						// releases the connection.
						return filter;
					}

					//getting conditions for selected filter
					if (prepareStatementForConditions == null) {
						queryString = "dna.get.all.conditions.for.filter";
						query = DatabaseQueryReader.getQueryForKey(queryString);

						// The conditions query runs on the same connection as the filter query, so
						// it must happen before the finally block closes that connection.
						prepareStatementForConditions = connection.prepareStatement(query);
					} 
					
					prepareStatementForConditions.setString(1, filter.getId());

					resultSetForConditions = prepareStatementForConditions.executeQuery();
					
					Conditions conditions = new Conditions();
					if(resultSetForConditions != null) {
						Condition condition;
						
						// Each row becomes one Condition, added in the order the query returns the
						// rows. A filter with no condition rows gets an empty Conditions object,
						// not null.
						while(resultSetForConditions.next()) {
							condition = new Condition();
							condition.setPrevConditionOperator(resultSetForConditions.getString(3));
							condition.setOperand(resultSetForConditions.getString(4));
							condition.setOperator(resultSetForConditions.getString(5));
							condition.setValue(resultSetForConditions.getString(6));
							condition.setOperandDataType(resultSetForConditions.getInt(7));
							conditions.add(condition);
						}
					}
					
					filter.setConditions(conditions);
				}catch(CannotGetJdbcConnectionException e) {
					// Only these three exception types are caught, and each discards any partly
					// built filter so the caller gets null.
					filter = null;
					e.printStackTrace();
				} catch(NumberFormatException e) {
					filter = null;
					e.printStackTrace();
				} catch(SQLException e) {
					filter = null;
					e.printStackTrace();
				} finally {
					ConnectionManager
					.closeConnection(connection);
					if (statement != null)
						try {
							statement.close();
						} catch (SQLException e) {
							e.printStackTrace();
						}
					if (resultSet != null)
						try {
							resultSet.close();
						} catch (SQLException e) {
							e.printStackTrace();
						}
					if (resultSetForConditions != null)
						try {
							resultSetForConditions.close();
						} catch (SQLException e) {
							e.printStackTrace();
						}
				}
			}
		} 
		
		return filter;
	}
	
	/**
	 * Reports whether translation is complete; currently always false.
	 * @return false
	 */
	public static boolean isTranslationComplete(String amadid) {
		
		return false;
	}
	
	/**
	 * Reports whether translation errors occurred; currently always false.
	 * @return false
	 */
	public static boolean hasTranslationErrors(String amadid) {
		
		return false;
	}
	
	/**
	 * Reports whether errors occurred during catalog data download; currently always false.
	 * @return false
	 */
	public static boolean hasCatalogDownloadErrors(String amadid) {
		
		return false;
	}
	
	/**
	 * Reports whether catalog download is still in progress; currently always true.
	 * @return true
	 */
	public static boolean isCatalogDownloadStillInProgress(String amadid) {
		
		return true;
	}
	
	/**
	 * Method for db call to fetch feaure data available for design. 
	 * @return true if data is available
	 */
	public static boolean isDataAvailableForEArrayDesign(String amadid) {
		DnaDesignMasterHome home = new DnaDesignMasterHome();
		
		List list = null;
		try {
			list = home.isDataAvailableForEArrayDesign(amadid);
		} catch (CGHException e) {
			e.printStackTrace();
		}
		// A CGHException from the query is printed and leaves the list null, so a failed query
		// reports no data, the same as an empty result.
		if(list != null && list.size() > 0)
			return true;
		
		return false;
	}
	
	/**
	 * This method is used to fetch the present user name.
	 * 
	 *  
	 * @return user name
	 */
	public static String getCurrentUserName() {
		// If no person ID is found, null is passed on. The cache lookup of a null key misses, and
		// the null check skips the query, so null is returned.
		return getUserNameForPersonId(getPersonIdForCurrentUser());
	}
	
	/**
	 * Unlike isEArrayDesign, this checks no cyto mode and does no "_expanded" or "SNP#" handling;
	 * the ID is queried as given.
	 */
	public static boolean isDesignSourceFused(String designId) {
		boolean result = false;
		// look up the source of the design in the database
		String queryString = "dna.get.source.of.design";
		
		String query = DatabaseQueryReader.getQueryForKey(queryString);
		
		Connection connection = null;
		
		PreparedStatement statement = null;
		ResultSet resultSet = null;
		
		try {
			connection = ConnectionManager
					.getConnection();
			statement = connection.prepareStatement(query);
			statement.setString(1, designId);
			resultSet = statement.executeQuery();
			if (resultSet != null) {
				if (resultSet.next()) {
					String source = resultSet.getString(1);
					// The comparison ignores case, so "f" also counts. No row, a null source or an
					// exception gives false.
					if("F".equalsIgnoreCase(source)) {
						result = true;
					}
				}
			} 
		} catch (Exception e) {
			objLogger.error(new CGHException(1000, e).toString());

			e.printStackTrace();
		} finally {
			ConnectionManager
			.closeConnection(connection);
			if (statement != null)
				try {
					statement.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			if (resultSet != null)
				try {
					resultSet.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
		}
		
		return result;
	
	}
	
	/**
	 * This method will return today's date plus the given number of days,
	 * in yyyy-mm-dd format.
	 * 
	 *  
	 * @return Date in yyyy-mm-dd format.
	 */
	public static String getDate(int num) {
		
		Calendar cal = Calendar.getInstance();
		
		// Calendar.add carries into larger fields, so adding 1 on the last day of a year yields
		// the first day of the next year. A negative num moves into the past.
		cal.add(Calendar.DAY_OF_YEAR, num);
		SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd");
		 
		return s.format(cal.getTime());
	}	
	
	/**
	 * This method will convert a Calendar date to java.sql.Date 
	 * to be used in prepareStatement.setDate().
	 * 
	 *  
	 * @return Date.
	 */
	public static Date formateDate(Calendar calendar) {
		Date date = null;
		if (calendar != null){
			// The full millisecond instant is kept. A null calendar gives null, which the caller
			// must handle before setDate.
			Long time = calendar.getTimeInMillis();
			date = new Date(time);
		}
		return date;
	}	
	
	public static HashMap<String, String> getCommonStoragePath() {

		// Rows whose column 1 is none of the three names are ignored. A later row with the same
		// name overwrites the earlier path.
		HashMap<String, String> values = new HashMap<String, String>(2, (float) 1.0);

		String queryString = "dna.get.both.common.storage.dir.from.dbschema";
		String query = DatabaseQueryReader.getQueryForKey(queryString);
		
		Connection connection = null;
		
		ResultSet rsForCommStorage = null;
		
		try {
			connection = ConnectionManager
					.getConnection();
			
			Statement st = connection.createStatement();
			rsForCommStorage = st.executeQuery(query);
			
			if (rsForCommStorage != null) {
				while (rsForCommStorage.next()) {
					String name = rsForCommStorage.getString(1);
					if (name != null && !name.isEmpty()){
						if (name.equals(COMMON_STORAGE_DIR)){
							values.put(COMMON_STORAGE_DIR, rsForCommStorage.getString(2));
						} else if (name.equals(COMMON_STORAGE_LOCAL)){
							values.put(COMMON_STORAGE_LOCAL, rsForCommStorage.getString(2));
						} else if (name.equals(COMMON_STORAGE_DIR_MAC)){
							values.put(COMMON_STORAGE_DIR_MAC, rsForCommStorage.getString(2));
						}
					}
				}
			}
		} catch (Exception e) {
			objLogger.error(new CGHException(1000, e).toString());
			e.printStackTrace();
			
			// Returning null on failure lets callers tell a failed query apart from an empty map,
			// which means no known names were found.
			return null;
		} finally {
			ConnectionManager.closeConnection(connection);
			if (rsForCommStorage != null) {
				try {
					rsForCommStorage.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
		
		return values;
	}
	
	public static Boolean isServerMacOS() {

		String queryString = "dna.get.os.of.server.machine.from.dbschema";
		String query = DatabaseQueryReader.getQueryForKey(queryString);
		
		Connection connection = null;
		
		ResultSet rsForCommStorage = null;
		
		try {
			connection = ConnectionManager
					.getConnection();
			
			Statement st = connection.createStatement();
			rsForCommStorage = st.executeQuery(query);
			
			if (rsForCommStorage != null) {
				// The first row with a non-empty column 1 decides. A value starting with "mac" in
				// any case, such as "MacOS", gives true. Returning from inside try still runs the
				// finally block.
				while (rsForCommStorage.next()) {
					String name = rsForCommStorage.getString(1);
					if (name != null && !name.isEmpty()) {
						if (name.toLowerCase().startsWith("mac")){
							return true;
						} else {
							return false;
						}
					}
				}
			}
		} catch (Exception e) {
			objLogger.error(new CGHException(1000, e).toString());
			e.printStackTrace();
		} finally {
			ConnectionManager.closeConnection(connection);
			if (rsForCommStorage != null) {
				try {
					rsForCommStorage.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
		// Reached when there are no rows, only empty names or an exception, so those cases all
		// report a server that is not Mac.
		return false;
	}
	
	
	/**
	 *  This method checks whether common storage has read write access or not.
	 *  It returns FALSE only if the local common storage check fails, otherwise TRUE. 
	 *  If common storage path is not set in DB, it returns TRUE as it is is not proper place to throw error.
	 */
	public static boolean isCommonStorageDirectoryAccessible() {

		// The static field is reset before any check so it never keeps a stale path. The local
		// variable declared next shadows it, which is why the writes below qualify it with the
		// class name.
		commonStorageDir = null;
		
		String commonStorageDir = null;
		String commonStorageDirLocal = null;
		
		HashMap<String, String> cmmStrgPaths = getCommonStoragePath();
		
		if (cmmStrgPaths != null && cmmStrgPaths.size() > 0){
			commonStorageDirLocal = cmmStrgPaths.get(COMMON_STORAGE_LOCAL);
			// On a Mac client the MAC path is tried first. If it is empty, commonStorageDir stays
			// null, COMMON_STORAGE_DIR is not read, and the method ends by returning true.
			if (Util.isMacOS){
				commonStorageDir = cmmStrgPaths.get(COMMON_STORAGE_DIR_MAC);
				//For MAC server configuration
				try {
					if (commonStorageDir != null && !commonStorageDir.isEmpty()) {
						objLogger.debug("Checking for COMMON_STORAGE_DIR_MAC");
						// checkAccessOnCommonStorageDirectory throws instead of returning false,
						// so a failed MAC path jumps to the catch block, which falls back to
						// COMMON_STORAGE_DIR.
						if (!checkAccessOnCommonStorageDirectory(commonStorageDir)) {
						}
						CGHDBUtil.commonStorageDir = commonStorageDir;
						return true;
					}
				} catch (Exception e) {
					objLogger.debug("COMMON_STORAGE_DIR_MAC failed");
					commonStorageDir = cmmStrgPaths.get(COMMON_STORAGE_DIR);
				}
			} else {
				commonStorageDir = cmmStrgPaths.get(COMMON_STORAGE_DIR);
			}
		}
		
		try {
			// With no configured path, or a null map from a failed query, no check runs and true
			// is returned.
			if (commonStorageDir != null && !commonStorageDir.isEmpty()) {
				objLogger.debug("Checking for COMMON_STORAGE_DIR");
				checkAccessOnCommonStorageDirectory(commonStorageDir);
				CGHDBUtil.commonStorageDir = commonStorageDir;
			}
		} catch (Exception e) {
			objLogger.debug("COMMON_STORAGE_DIR failed");
			try {
				//For the case when server is set to some location but access is not valid at first check,
				//then just check at local common path if servername on that path is same as where cc application is running.
				String[] split = commonStorageDir.split("\\\\");
				String machineName = null;
				if (split != null && split.length >= 3 && split[2] != null && !split[2].isEmpty()){
					String[] tokens  = split[2].split("[\\|/]");
					if (tokens != null && (tokens.length == 2 || split.length > 3)){
						machineName = tokens[0];
					}
				}
				
				// The local path is tried only when that host equals this machine's host name,
				// ignoring case. If the host differs, or no host can be parsed, nothing more is
				// checked and true is returned.
				if (machineName != null && !machineName.isEmpty() && InetAddress.getLocalHost().getHostName().equalsIgnoreCase(machineName)){
					if (commonStorageDirLocal != null && !commonStorageDirLocal.isEmpty()){
						objLogger.debug("Checking for COMMON_STORAGE_DIR_LOCAL");
						checkAccessOnCommonStorageDirectory(commonStorageDirLocal);
						CGHDBUtil.commonStorageDir = commonStorageDirLocal;
					}
				}
			} catch (Exception e1) {
				objLogger.debug("COMMON_STORAGE_DIR_LOCAL failed");
				// False results only from a failed local-path check or from a failure while
				// resolving the local host name.
				return false;
			}
		}
		return true;
	}

	
	/**
	 *  This method checks whether common storage path is accessible or not.
	 *  If not, it gives null.
	 */
	public static String getCommonStorageAccessibleDirectory() {

		// This follows isCommonStorageDirectoryAccessible but returns the path that passed instead
		// of a boolean. Its local-path fallback has no host-name condition.
		commonStorageDir = null;
		
		String commonStorageDir = null;
		String commonStorageDirLocal = null;
		
		HashMap<String, String> cmmStrgPaths = getCommonStoragePath();
		
		if (cmmStrgPaths != null && cmmStrgPaths.size() > 0){
			commonStorageDirLocal = cmmStrgPaths.get(COMMON_STORAGE_LOCAL);
			if (Util.isMacOS){
				commonStorageDir = cmmStrgPaths.get(COMMON_STORAGE_DIR_MAC);
				//For MAC server configuration
				try {
					if (commonStorageDir != null && !commonStorageDir.isEmpty()) {
						objLogger.debug("Checking for COMMON_STORAGE_DIR_MAC");
						if (!checkAccessOnCommonStorageDirectory(commonStorageDir)) {
						}
						CGHDBUtil.commonStorageDir = commonStorageDir;
						// On a Mac client with a non-empty MAC path that passes, that path is
						// returned at once. With an empty MAC path, commonStorageDir stays null
						// and the next block returns null.
						return commonStorageDir;
					}
				} catch (Exception e) {
					objLogger.debug("COMMON_STORAGE_DIR_MAC failed");
					commonStorageDir = cmmStrgPaths.get(COMMON_STORAGE_DIR);
				}
			} else {
				commonStorageDir = cmmStrgPaths.get(COMMON_STORAGE_DIR);
			}
		}
		
		try {
			if (commonStorageDir != null && !commonStorageDir.isEmpty()) {
				objLogger.debug("Checking for COMMON_STORAGE_DIR");
				checkAccessOnCommonStorageDirectory(commonStorageDir);
				CGHDBUtil.commonStorageDir = commonStorageDir;
				return commonStorageDir;
			}else{
				// A missing COMMON_STORAGE_DIR returns null without trying the local path.
				return null;
			}
		} catch (Exception e) {
			objLogger.debug("COMMON_STORAGE_DIR failed");
			try {
				if (commonStorageDirLocal != null && !commonStorageDirLocal.isEmpty()){
					objLogger.debug("Checking for COMMON_STORAGE_DIR_LOCAL");
					// Reached only after COMMON_STORAGE_DIR failed its check. If the local path
					// also fails, or is not set, the result is null and the static field stays
					// null.
					checkAccessOnCommonStorageDirectory(commonStorageDirLocal);
					CGHDBUtil.commonStorageDir = commonStorageDirLocal;
					return commonStorageDirLocal;
				}else{
					return null;
				}
			} catch (Exception e1) {
				objLogger.debug("COMMON_STORAGE_DIR_LOCAL failed");
				return null;
			}
		}
	}

	
	/**
	 * Check common storage directory exists and is readable and writable.
	 * 
	 * @param commonDirPath
	 * @return true if accessible, otherwise a SecurityException is thrown
	 */
	public static boolean checkAccessOnCommonStorageDirectory(String commonDirPath) {
		
		// This block only logs and does not affect the result.
		if (Util.isMacOS) {
			objLogger.debug("Actual common dir path : "+commonDirPath);
			if (!CGHUtil.getBooleanIsServerMacOS()) {
				objLogger.debug("OS is of type MAC OS");
			
				objLogger.debug("Checking access for : "+commonDirPath);
			}
		}
		
		File commonDir = new File(commonDirPath);
		
		// The method never returns false. A missing path throws SecurityException with message
		// 80297, and an existing path that is not a readable, writable directory throws with
		// 80296, so callers must catch it.
		if (commonDir.exists()) {
			if (!(commonDir.isDirectory() && 
				commonDir.canRead() && commonDir.canWrite())) {
				objLogger.debug("No read/write permission on commonStorage");
				
				throw new SecurityException(CGHMessages.getPattern(80296, 
									new String[] { commonDirPath }));
			}
		} else {
			throw new SecurityException(CGHMessages.getPattern(80297, 
			new String[] { commonDirPath }));
		}
		
		objLogger.debug("commonStorage:"+commonDirPath+" is accessible...");
		return true;
	}
	
	/**
	 * To save the common storage path in DB Schema
	 * @param macCommonStorage
	 * @throws SQLException
	 */
	public static void saveServerInDBSchema(String macCommonStorage) throws SQLException {

		// Database Connection
		Connection connection = null;
		PreparedStatement stmtUpdateCommonStrg = null;

		try {
			connection = ConnectionManager
					.getConnection();
			// The update runs before any in-memory state changes, so the static field and the
			// configuration bean are set only when executeUpdate succeeds.
			stmtUpdateCommonStrg = connection.prepareStatement(DatabaseQueryReader.getQueryForKey("dna.update.common.storage.mac.location"));
			stmtUpdateCommonStrg.setString(1, macCommonStorage);
			
			stmtUpdateCommonStrg.executeUpdate();
			
			commonStorageDir = macCommonStorage;
			EarrayApplicationConfigurationBean.getInstance().setCommonStorageDirectory(macCommonStorage);

		} catch (SQLException e) {
			// Callers get a fresh SQLException with no message or cause, and the in-memory path is
			// left unchanged.
			throw new SQLException();
		} finally {

			ConnectionManager
					.closeStatement(stmtUpdateCommonStrg);

		}

	}

	public static List<String> getAllGemlMaster() {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet resultSet = null;

		List<String> buildList = new ArrayList<String>();
		GemlMaster gemlMaster = null;
		try {
			
			connection = ConnectionManager
					.getConnection();
			String query = DatabaseQueryReader.getQueryForKey("get.from.gemlmaster.all");
			
			statement = connection.prepareStatement(query);
			resultSet = statement.executeQuery();

			// A GemlMaster is built for each row, but only its design name, from column 2, goes
			// into the returned list, in query order.
			while (resultSet.next()) {
				gemlMaster = new GemlMaster();

				gemlMaster.setDesignName(resultSet.getString(2));
				gemlMaster.setAmadidNumber(resultSet.getString(1));
				gemlMaster.setDesignDate(new java.util.Date(resultSet.getTimestamp(3).getTime()));
				
				buildList.add(gemlMaster.getDesignName());

			}

		} catch (SQLException e) {
			objLogger.fatal("Error while getting geml build information.");
			// An SQLException is turned into an unchecked DataAccessException, so callers get no
			// partial list.
			throw new DataAccessException("Error while getting geml build information.");
		} finally {
			ConnectionManager
			.closeAll(connection, statement, resultSet);
		}

		return buildList;

	}
	
	public static List<String> getAllProtocolNames() {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet resultSet = null;

		List<String> buildList = new ArrayList<String>();
		try {
			
			connection = ConnectionManager
					.getConnection();
			String query = DatabaseQueryReader.getQueryForKey("get.from.protocol");
			
			statement = connection.prepareStatement(query);
			resultSet = statement.executeQuery();

			// Column 1 of each row is added in query order. No rows give an empty list; an
			// SQLException is rethrown as DataAccessException below.
			while (resultSet.next()) {
				
				buildList.add(resultSet.getString(1));

			}

		} catch (SQLException e) {
			objLogger.fatal("Error while getting protocol information.");
			throw new DataAccessException("Error while getting protocol information.");
		} finally {
			ConnectionManager
			.closeAll(connection, statement, resultSet);
		}

		return buildList;

	}
}
