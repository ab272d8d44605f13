/*
 * Reads and writes cyto report templates through a Spring JdbcTemplate, with each SQL statement
 * looked up by key from DatabaseQueryReader. getValue chooses a query from an attribute string:
 * table rows for a list view, all templates, an id-to-name map, similar names, ids, or one
 * template by id or by name. Full templates then get their header and footer images from a
 * separate image table, stored as serialized ImageIcon bytes. setValue writes the template row
 * (mapping and properties as JSON) first, then its images, then an audit log row when a user
 * action string is given; delete looks the template up, removes it and logs it. Two inner row
 * mappers turn result rows into beans by fixed column position, so the column order of each query
 * must match them.
 */
package com.telvizo.cgh.dal.persistence;

import com.telvizo.cgh.dal.entity.CytoReportTemplateDetails;
import com.telvizo.cgh.dal.entity.CytoReportTemplateMapping;
import com.telvizo.cgh.dal.entity.LiteCytoReportTemplate;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.components.dialogs.CreateEditTemplateDialog.CytoReportTableData;
import com.telvizo.cgh.util.CGHDBUtil;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.DatabaseQueryReader;
import com.telvizo.cgh.util.JSONUtil;
import com.telvizo.database.connection.NewDatabaseConnectionManager;

import java.awt.Image;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.swing.ImageIcon;

import org.apache.log4j.Logger;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.PreparedStatementSetter;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.transaction.support.TransactionSynchronizationManager;

/**
 * Keeps no state besides the logger; every method asks NewDatabaseConnectionManager for the
 * JdbcTemplate each time it runs a statement.
 */
public class PGSQLCytoReportTemplateDAO implements CghDAO {

	/** The logger to be used for logging. */
	private final Logger objLogger = Logger.getLogger(PGSQLCytoReportTemplateDAO.class.getName());

	/**
	 * The attribute is matched case-insensitively, and any branch that finds nothing falls through
	 * to null. For example, "attributes" with a non-null value returns null. Any unmatched
	 * attribute, including null, leads to a single-template lookup by strId.
	 */
	@Override
	public Object getValue(final String strId, final String strAttribute, final Object objAttributeValue)
			throws CGHException {
		objLogger.debug(CGHUtil.getDebugMsg(1130, "getValue"));

		// Yields null rather than an empty list if the query fails.
		if ("REPORT_TEMPLATE_TABLE_DATA".equalsIgnoreCase(strAttribute)) {
			return getTemplateTableData();
		} else if ("All".equalsIgnoreCase(strAttribute)) {
			List<LiteCytoReportTemplate> listOfLiteCytoReportTemplate = getAllCytoReportTemplates();
			if (listOfLiteCytoReportTemplate != null) {
				// Each template costs up to two more queries, one per image type with a recorded
				// file name.
				for (LiteCytoReportTemplate liteCytoReportTemplate : listOfLiteCytoReportTemplate) {
					assignImagesToTemplate(liteCytoReportTemplate);
				}
				return listOfLiteCytoReportTemplate;
			}
		} else if ("attributes".equalsIgnoreCase(strAttribute)) {
			if (objAttributeValue == null) {
				// Builds a map from column 1 to column 2 of every row; if two rows share a key,
				// the later row's value replaces the earlier one.
				return NewDatabaseConnectionManager
						.getJDBCTemplate()
						.query(DatabaseQueryReader.getQueryForKey("dna.get.all.cyto.report.id.names"),
								new ResultSetExtractor() {
									@Override
									public Object extractData(final ResultSet resultSet) throws SQLException,
											DataAccessException {
										Map<String, String> mapResult = new HashMap<String, String>();
										while (resultSet.next()) {
											mapResult.put(resultSet.getString(1), resultSet.getString(2));
										}
										return mapResult;
									}
								});
			}
		} else if ("FETCH_SIMILAR_NAMES".equalsIgnoreCase(strAttribute)) {
			// A non-String value skips the query and returns null.
			if (objAttributeValue instanceof String) {
				final String strActualTemplateName = (String) objAttributeValue;
				return NewDatabaseConnectionManager.getJDBCTemplate()
						.queryForList(DatabaseQueryReader.getQueryForKey("dna.get.similar.template.name"),
								new Object[] { strActualTemplateName }, String.class);
			}
		} else if ("id".equalsIgnoreCase(strAttribute)) {
			if (objAttributeValue instanceof String) {
				final String strTemplateName = (String) objAttributeValue;
				return NewDatabaseConnectionManager.getJDBCTemplate().queryForList(
						DatabaseQueryReader.getQueryForKey("dna.get.template.id"), new Object[] { strTemplateName },
						String.class);
			}
		} else {
			final String strQuery;
			String strValue = strId;
			if (strAttribute != null && "GET_BY_NAME".equalsIgnoreCase(strAttribute)) {
				strQuery = DatabaseQueryReader.getQueryForKey("dna.get.cyto.report.data.by.name");
				// For GET_BY_NAME the lookup value comes from objAttributeValue and strId is
				// ignored; a non-String value turns the query parameter into null.
				strValue = objAttributeValue != null && objAttributeValue instanceof String ? objAttributeValue
						.toString() : null;
			} else {
				strQuery = DatabaseQueryReader.getQueryForKey("dna.get.cyto.report.data.by.id");
			}

			// Zero matching rows, or more than one, come back as null because queryForObject's
			// DataAccessException is caught below.
			LiteCytoReportTemplate liteCytoReportTemplate = getCytoReportTemplateByAttribute(strValue, strQuery);
			if (liteCytoReportTemplate != null) {
				assignImagesToTemplate(liteCytoReportTemplate);
				return liteCytoReportTemplate;
			}

		}

		objLogger.debug(CGHUtil.getDebugMsg(1131, "getValue"));
		return null;
	}

	public Object getValue(final String strId, final String strAttribute, final Object objAttributeValue,
			final int nRowBegin, final int nNoOfRows) throws CGHException {
		return null;
	}

	/**
	 * Acts only for the "cytoReportTemplate" attribute. objOptions may be a HashMap carrying
	 * "VERSION" or a String naming the user action for the audit log. Any other attribute does
	 * nothing.
	 */
	@Override
	public void setValue(final String strId, final String strAttribute, final Object objValue, final Object objOptions)
			throws CGHException {
		objLogger.debug(CGHUtil.getDebugMsg(1130, "setValue"));
		objLogger.debug("Transaction is active for PGSQLCytoReportTemplateDAO.setValue() "
				+ TransactionSynchronizationManager.isActualTransactionActive());
		if ("cytoReportTemplate".equalsIgnoreCase(strAttribute)) {
			// A non-null objValue of another type throws ClassCastException here.
			LiteCytoReportTemplate liteCytoReportTemplate = (LiteCytoReportTemplate) objValue;
			if (liteCytoReportTemplate != null) {
				addCytoReportTemplate(liteCytoReportTemplate);
				if (objOptions instanceof HashMap) {
					Map<String, Object> map = (HashMap<String, Object>) objOptions;
					final String strVersion = (String) map.get("VERSION");
					// addCytoReportTemplate has already ensured the properties map exists, so this
					// put cannot hit a null map; a missing VERSION entry falls back to "2.2".
					liteCytoReportTemplate.getProperties().put("VERSION", strVersion != null ? strVersion : "2.2");
				}

				// Images are written after the template row so they are stored under the
				// template's id.
				saveCytoReportTemplateImages(liteCytoReportTemplate);

				// Example: options " Edit " become "Edit CytoReportTemplate" in the log. A HashMap
				// or null option leaves the action empty, and no log row is written.
				String strUserAction = objOptions instanceof String ? String.valueOf(objOptions).trim() : "";
				if (!"".equals(strUserAction)) {
					strUserAction = strUserAction + " CytoReportTemplate";
					updateDbLogs(CGHUtil.getCurrentUser(), strUserAction, liteCytoReportTemplate.getName());
				} else {
					objLogger.debug("Please specify the appropriate actions");
				}

			}
		}
		objLogger.debug(CGHUtil.getDebugMsg(1131, "getValue"));
	}

	/**
	 * The template is read first so its name is still available for the log once the row is gone.
	 * If the lookup fails or finds nothing, no delete and no log happen.
	 */
	public void delete(final String strId) {
		objLogger.debug(CGHUtil.getDebugMsg(1130, "delete"));

		LiteCytoReportTemplate liteCytoReportTemplate = getCytoReportTemplateByAttribute(strId,
				DatabaseQueryReader.getQueryForKey("dna.get.cyto.report.data.by.id"));
		if (liteCytoReportTemplate != null) {
			String strUserAction = "Delete CytoReportTemplate";
			String strTemplateName = liteCytoReportTemplate.getName();
			NewDatabaseConnectionManager.getJDBCTemplate().update(
					DatabaseQueryReader.getQueryForKey("dna.delete.cyto.report.template"), new Object[] { strId });
			updateDbLogs(CGHUtil.getCurrentUser(), strUserAction, strTemplateName);
		}

		objLogger.debug(CGHUtil.getDebugMsg(1131, "delete"));
	}

	/**
	 * Expects the template's mapping and details to be non-null; a null either way throws
	 * NullPointerException. An image whose file name is blank is set to null without a query.
	 */
	private void assignImagesToTemplate(final LiteCytoReportTemplate liteCytoReportTemplate) throws CGHException {
		objLogger.debug(CGHUtil.getDebugMsg(1130, "assignImagesToTemplate"));
		CytoReportTemplateDetails cytoReportTemplateDetails = liteCytoReportTemplate.getCytoReportTemplateMapping()
				.getCytoReportTemplateDetails();

		Image headerImage = (Image) getTemplateImagesFromDB(liteCytoReportTemplate.getId(), "HEADER",
				cytoReportTemplateDetails.getHeaderImageName());
		cytoReportTemplateDetails.setHeaderImage(headerImage);
		Image footerImage = (Image) getTemplateImagesFromDB(liteCytoReportTemplate.getId(), "FOOTER",
				cytoReportTemplateDetails.getFooterImageName());
		cytoReportTemplateDetails.setFooterImage(footerImage);
		objLogger.debug(CGHUtil.getDebugMsg(1131, "assignImagesToTemplate"));
	}

	/**
	 * Each Image is wrapped in an ImageIcon because java.awt.Image is not Serializable while
	 * ImageIcon is. A null image is skipped. A CGHException is logged and swallowed, so setValue
	 * still goes on to the audit log.
	 */
	private void saveCytoReportTemplateImages(final LiteCytoReportTemplate liteCytoReportTemplate) {
		objLogger.debug(CGHUtil.getDebugMsg(1130, "saveCytoReportTemplateImages"));
		try {
			CytoReportTemplateDetails cytoReportTemplateDetails = liteCytoReportTemplate
					.getCytoReportTemplateMapping().getCytoReportTemplateDetails();
			if (cytoReportTemplateDetails.getHeaderImage() != null) {
				ImageIcon headerImageIcon = new ImageIcon(cytoReportTemplateDetails.getHeaderImage());
				saveImagesInDB(liteCytoReportTemplate.getId(), "HEADER", headerImageIcon, null);
			}
			if (cytoReportTemplateDetails.getFooterImage() != null) {
				ImageIcon footerImageIcon = new ImageIcon(cytoReportTemplateDetails.getFooterImage());
				saveImagesInDB(liteCytoReportTemplate.getId(), "FOOTER", footerImageIcon, null);
			}
		} catch (CGHException e) {
			objLogger.error(new CGHException(1000, e));
			e.printStackTrace();
		}
		objLogger.debug(CGHUtil.getDebugMsg(1131, "saveCytoReportTemplateImages"));
	}

	/**
	 * Rows are keyed by template id and image type, "HEADER" or "FOOTER". If serialization yields
	 * null bytes, nothing is written.
	 */
	private void saveImagesInDB(final String strTemplateID, final String strImgType, final Object objImage,
			final Object objIcons) throws CGHException {
		objLogger.debug(CGHUtil.getDebugMsg(1130, "saveImagesInDB"));
		if (objImage != null) {
			byte[] imageData = CGHUtil.serialize(objImage);
			if (imageData != null) {
				NewDatabaseConnectionManager.getJDBCTemplate().update(
						DatabaseQueryReader.getQueryForKey("dna.insertorupdate.cyto.report.template.image"),
						new Object[] { strTemplateID, strImgType, imageData });
			}
		}
		objLogger.debug(CGHUtil.getDebugMsg(1131, "saveImagesInDB"));
	}

	/**
	 * Reverses saveImagesInDB: reads the bytes for the id and type, deserializes them, and returns
	 * the Image only if the object is an ImageIcon. Any failure, including a missing row, is
	 * logged and gives null, so a broken image never stops a template from loading.
	 */
	private Object getTemplateImagesFromDB(final String strTemplateID, final String strImgType,
			final String strImgFileName) throws CGHException {
		objLogger.debug(CGHUtil.getDebugMsg(1130, "getTemplateImagesFromDB"));
		Object objResult = null;
		// A blank or null file name means no image was recorded, so the query is skipped.
		if (strImgFileName != null && !strImgFileName.trim().isEmpty()) {
			byte[] imageBytes = null;
			try {

				imageBytes = NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(
						DatabaseQueryReader.getQueryForKey("dna.get.cyto.report.template.image"),
						new Object[] { strTemplateID, strImgType }, byte[].class);

				if (imageBytes != null)
					objResult = CGHUtil.deserialize(imageBytes);
			} catch (Exception e) {

				objLogger.error("Setting NULL as Error getting cyto template image: " + strImgType + " :: "
						+ strImgFileName);
				objLogger.error(e);

				return null;
			}
		}
		objLogger.debug(CGHUtil.getDebugMsg(1131, "getTemplateImagesFromDB"));

		if (objResult != null && objResult instanceof ImageIcon)
			return ((ImageIcon) objResult).getImage();
		return null;
	}

	/**
	 * Returns null, not an empty list, when the query throws a DataAccessException.
	 */
	private List<CytoReportTableData> getTemplateTableData() {
		objLogger.debug(CGHUtil.getDebugMsg(1130, "getTemplateTableData"));

		try {
			return (List<CytoReportTableData>) NewDatabaseConnectionManager.getJDBCTemplate()
					.query(DatabaseQueryReader.getQueryForKey("dna.get.cyto.report.table.data"),
							new CytoReportRowDataRowMapper());
		} catch (DataAccessException e) {
			objLogger.error(new CGHException(1000, e));
			e.printStackTrace();
			objLogger.debug(CGHUtil.getDebugMsg(1131, "getTemplateTableData"));
			return null;
		}
	}

	/**
	 * Each row becomes a full template, but images are not loaded here; getValue adds them
	 * afterwards.
	 */
	private List<LiteCytoReportTemplate> getAllCytoReportTemplates() {
		objLogger.debug(CGHUtil.getDebugMsg(1130, "getAllCytoReportTemplates"));
		try {
			return (List<LiteCytoReportTemplate>) NewDatabaseConnectionManager.getJDBCTemplate()
					.query(DatabaseQueryReader.getQueryForKey("dna.get.all.cyto.report.data"),
							new PGSQLCytoReportTableDataRowMapper());
		} catch (DataAccessException e) {
			objLogger.error(new CGHException(1000, e));
			e.printStackTrace();
			objLogger.debug(CGHUtil.getDebugMsg(1131, "getAllCytoReportTemplates"));
			return null;
		}
	}

	/**
	 * strQuery must take exactly one parameter and return the seven columns that
	 * PGSQLCytoReportTableDataRowMapper reads.
	 */
	private LiteCytoReportTemplate getCytoReportTemplateByAttribute(final String strValue, final String strQuery) {
		objLogger.debug(CGHUtil.getDebugMsg(1130, "getCytoReportTemplateByAttribute"));

		try {

			return (LiteCytoReportTemplate) NewDatabaseConnectionManager.getJDBCTemplate()
					.queryForObject(strQuery, new Object[] { strValue }, new PGSQLCytoReportTableDataRowMapper());
		} catch (DataAccessException e) {
			objLogger.error(new CGHException(1000, e));
			objLogger.debug(CGHUtil.getDebugMsg(1131, "getCytoReportTemplateByAttribute"));
			return null;
		}
	}

	/**
	 * Before writing, fills createdBy with the current user's person id when it is unset, stamps
	 * lastUpdatedDate with the current time, and forces VERSION to "2.2" in the properties. These
	 * changes are made on the caller's object, so later steps in setValue see them.
	 */
	private void addCytoReportTemplate(final LiteCytoReportTemplate liteCytoReportTemplate) {
		objLogger.debug(CGHUtil.getDebugMsg(1130, "addCytoReportTemplate"));
		if (liteCytoReportTemplate != null) {
			if (liteCytoReportTemplate.getCreatedBy() == null)
				liteCytoReportTemplate.setCreatedBy(CGHDBUtil.getPersonIdForCurrentUser());
			Calendar m_objCalendar = Calendar.getInstance(Locale.ENGLISH);
			liteCytoReportTemplate.setLastUpdatedDate(m_objCalendar.getTime());

			Map properties = liteCytoReportTemplate.getProperties();
			if (properties == null) {
				properties = new HashMap<String, String>();
				liteCytoReportTemplate.setProperties(properties);
			}
			properties.put("VERSION", "2.2");

			NewDatabaseConnectionManager.getJDBCTemplate().update(
					DatabaseQueryReader.getQueryForKey("dna.insertorupdate.into.cyto.report.template.data"),
					new PreparedStatementSetter() {
						@Override
						public void setValues(final PreparedStatement preparedStatement) throws SQLException {
							// Parameter order must match the SQL behind the key. It follows the
							// same column order the row mapper reads back: id, name, creator,
							// type, timestamp, mapping JSON, properties JSON.
							preparedStatement.setString(1, liteCytoReportTemplate.getId());
							preparedStatement.setString(2, liteCytoReportTemplate.getName());
							preparedStatement.setString(3, liteCytoReportTemplate.getCreatedBy());
							// getLastUpdatedDate is never null here because it was set just above.
							preparedStatement.setInt(4, liteCytoReportTemplate.getType());
							preparedStatement.setTimestamp(5,
									new Timestamp(liteCytoReportTemplate.getLastUpdatedDate().getTime()));
                                                        preparedStatement.setString(6,
									JSONUtil.convertObjectToJSON(liteCytoReportTemplate.getCytoReportTemplateMapping()));
                                                        preparedStatement.setString(7,
									JSONUtil.convertObjectToJSON(liteCytoReportTemplate.getProperties()));
						}
					});
		}
		objLogger.debug(CGHUtil.getDebugMsg(1131, "addCytoReportTemplate"));
	}

	public void updateDbLogs(String strUserName, String strAction, String strTemplateName) {
		/** Audit log entry for the template action */
		Timestamp objTimestamp = new Timestamp((new Date()).getTime());
		// A fresh template is created only to feed CGHUtil.getUniqueId, whose result fills the
		// second parameter of the log insert.
		LiteCytoReportTemplate liteCytoReportTemplate = new LiteCytoReportTemplate();
		NewDatabaseConnectionManager
				.getJDBCTemplate()
				.update(DatabaseQueryReader.getQueryForKey("dna.insert.cyto.report.template.logs"),
						new Object[] { objTimestamp, CGHUtil.getUniqueId(liteCytoReportTemplate), strUserName, strAction,
								strTemplateName });
	}

	/**
	 * Implementation of RowMapper to map the cyto report table data from
	 * ResultSet to Object, {@link CytoReportTableData}
	 * 
	 */
	private class CytoReportRowDataRowMapper implements RowMapper {

		/**
		 * Will process the resultset and fills the bean,
		 * {@link CytoReportTableData}.
		 * 
		 * @param rs
		 *            the Resultset
		 * @param rowNum
		 *            the row number
		 * 
		 */
		public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
			// Columns 1 to 4 must be template id, name, creator and creation timestamp, in that
			// order.
			CytoReportTableData cytoReportTableData = new CytoReportTableData();
			cytoReportTableData.setTemplateId(rs.getString(1));
			cytoReportTableData.setTemplateName(rs.getString(2));
			cytoReportTableData.setTemplateCreatedBy(rs.getString(3));
			cytoReportTableData.setTemplateCreationDate(rs.getTimestamp(4));

			return cytoReportTableData;
		}
	}

	private class PGSQLCytoReportTableDataRowMapper implements RowMapper {

		public Object mapRow(ResultSet rs, int rowNum) throws SQLException {

			// Column positions 1 to 7 mirror the parameters written in addCytoReportTemplate, so a
			// saved row reads back into an equal template apart from its images.
			LiteCytoReportTemplate liteCytoReportTemplate = new LiteCytoReportTemplate();
			liteCytoReportTemplate.setId(rs.getString(1));
			liteCytoReportTemplate.setName(rs.getString(2));
			liteCytoReportTemplate.setCreatedBy(rs.getString(3));
			liteCytoReportTemplate.setType(rs.getInt(4));
			liteCytoReportTemplate.setLastUpdatedDate(rs.getTimestamp(5));

			// The mapping JSON is parsed back into a CytoReportTemplateMapping; the properties
			// JSON in column 7 becomes an untyped Map.
			CytoReportTemplateMapping objMapping = JSONUtil.convertJSONToObject(rs.getString(6),
					CytoReportTemplateMapping.class);
			liteCytoReportTemplate.setCytoReportTemplateMapping(objMapping);
                          liteCytoReportTemplate.setProperties(JSONUtil.convertJSONToObject(rs.getString(7),
					Map.class));

			return liteCytoReportTemplate;
		}
	}
}
