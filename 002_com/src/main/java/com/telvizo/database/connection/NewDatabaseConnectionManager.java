package com.telvizo.database.connection;

import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;

import java.util.ArrayList;
import java.util.List;

import javax.sql.DataSource;

import org.apache.log4j.Logger;
import org.springframework.dao.DataAccessException;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.transaction.annotation.Transactional;

/**
 * Holds the spring JDBC templates for the "newDatabaseConnection" data source, so they are
 * created once and reused for each query execution.
 * 
 */
public class NewDatabaseConnectionManager {

	private static Logger objLogger = Logger.getLogger(NewDatabaseConnectionManager.class.getName());

	/** The jdbc template. */
	private static JdbcTemplate newDatabaseJDBCTemplate = null;
	private static NamedParameterJdbcTemplate namedParameterJdbcTemplate = null;

	/**
	 * Gets the jdbc template, creating it on first use.
	 * 
	 * @return jdbc template.
	 */
	@Transactional("txManager")
	public static JdbcTemplate getJDBCTemplate() {
		// The template is created lazily and cached in a static field. Creation is not
		// synchronized, so two first calls at once may each build one.
		try {
			if (newDatabaseJDBCTemplate == null) {
				List params = new ArrayList();
				params.add(String.class);

				// The data source bean is fetched by name through a reflective call, with one
				// String parameter type matching the single argument.
				DataSource dataSource = (DataSource) CGHUtil.runExternalUtil("com.telvizo.earray.platform.util.SpringFramework", "getBean", params,
						new Object[] { "newDatabaseConnection" });
				newDatabaseJDBCTemplate = new JdbcTemplate(dataSource);
			}
		} catch (Exception e) {
			// A lookup failure is only logged; the method then returns null, and queryForObject
			// and queryForList then return their default value.
			objLogger.error(new CGHException(e));
		}

		return newDatabaseJDBCTemplate;
	}

	/**
	 * Gets the named parameter jdbc template, creating it on first use.
	 * 
	 * @return namedParameterJdbcTemplate.
	 */
	@Transactional("txManager")
	public static NamedParameterJdbcTemplate getNamedParameterJdbcTemplate() {
		try {
			if (namedParameterJdbcTemplate == null) {
				List params = new ArrayList();
				params.add(String.class);

				DataSource dataSource = (DataSource) CGHUtil.runExternalUtil("com.telvizo.earray.platform.util.SpringFramework", "getBean", params,
						new Object[] { "newDatabaseConnection" });
				namedParameterJdbcTemplate = new NamedParameterJdbcTemplate(dataSource);
			}
		} catch (Exception e) {
			objLogger.error(new CGHException(e));
		}

		return namedParameterJdbcTemplate;
	}

	/**
	 * Reset the Spring JDBC Template connection. Call this method in case the database goes down.
	 * It will help to initialize the connection again once the database connection is up again.
	 */
	public static void resetJDBCTemplateConnectionOnFailure() {
		// Only the plain template is cleared; a cached NamedParameterJdbcTemplate keeps its
		// earlier data source.
		newDatabaseJDBCTemplate = null;
	}
	/**
	 * Runs a Select query and returns a single value. Data access errors and empty results
	 * yield the given default value.
	 * @param sqlStatement
	 * @param argList
	 * @param returnType
	 * @param defValue
	 * @return value
	 */
	public static <T> T queryForObject(String sqlStatement, Object[] argList, Class<T> returnType, T defValue){
		JdbcTemplate jdbcTemplate = getJDBCTemplate();
		if (null == jdbcTemplate)
		{
			return defValue;
		}
		try
		{
			// A null or empty argument array selects the overload without bind arguments.
			if (null == argList || argList.length <=0)
			{
				return jdbcTemplate.queryForObject(sqlStatement, returnType);
			}
			else
			{
				return jdbcTemplate.queryForObject(sqlStatement, argList, returnType);
			}
		}
		catch (EmptyResultDataAccessException erdaExp)
		{}
		catch (DataAccessException dae)
		{}
		return defValue;
		
	}
	public static <T> List<T> queryForList(String sqlStatement, Object[] argList, Class<T> returnType, List<T> defValue){
		JdbcTemplate jdbcTemplate = getJDBCTemplate();
		if (null == jdbcTemplate)
		{
			return defValue;
		}
		try
		{
			if (null == argList || argList.length <=0)
			{
				return jdbcTemplate.queryForList(sqlStatement,returnType);
			}
			else
			{
				return jdbcTemplate.queryForList(sqlStatement, argList, returnType);
			}
		}
		catch (EmptyResultDataAccessException erdaExp)
		{}
		catch (DataAccessException dae)
		{}
		return defValue;
		
	}

}
