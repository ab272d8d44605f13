/*
 * Reads, writes and deletes cyto report templates through a shared Spring JDBC template, with each
 * SQL text looked up by key from DatabaseQueryReader. getValue branches on the attribute string to
 * return table rows, all templates, an id-to-name map, similar names, ids, or one template by name
 * or id. Full templates then get header and footer images from a separate image table, stored as
 * serialized ImageIcon bytes. setValue upserts the template row with its mapping and properties as
 * JSON, then upserts the images, then writes a log entry. Both row mappers read columns by
 * position, so the configured queries must return columns in that order.
 */
package com.telvizo.cgh.dal.persistence;

import com.telvizo.cgh.dal.entity.CytoReportTemplateDetails;
import com.telvizo.cgh.dal.entity.CytoReportTemplateMapping;
import com.telvizo.cgh.dal.entity.LiteCytoReportTemplate;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.components.dialogs.CreateEditTemplateDialog;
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

public class PGSQLCytoReportTemplateDAO implements CghDAO {
	
	/**
	 * Each method logs a CGHUtil.getDebugMsg debug line with code 1130 when it starts and 1131
	 * when it ends.
	 */
	private final Logger objLogger = Logger.getLogger(PGSQLCytoReportTemplateDAO.class.getName());

	
	/* (non-Javadoc)
	 * @see com.telvizo.cgh.dal.persistence.CghDAO#getValue(java.lang.String, java.lang.String, java.lang.Object)
	 */
	@Override
	public Object getValue(String key, String attribute, Object value) throws CGHException {
		this.objLogger.debug(CGHUtil.getDebugMsg(1130, "getValue"));
		Object report = null;
		
		// retrieve data to show in template table
		if("REPORT_TEMPLATE_TABLE_DATA".equalsIgnoreCase(attribute)){
			return getTemplateTableData();
		}
		
		// retrieve all Cyto templates
		if ("All".equalsIgnoreCase(attribute)) {
			// A DataAccessException makes this null, and the method then falls through to the
			// final return null.
			report = getAllCytoReportTemplates();
			if (null != report) {
				/*
				 * Get Images from bytes 
				 */
				for (LiteCytoReportTemplate cytoReportTemplate : (List<LiteCytoReportTemplate>) report) {
					// Each template costs up to two more queries, one for the header and one for
					// the footer, so N templates can mean 2N image lookups.
					assignImagesToTemplate(cytoReportTemplate);
				}
				return report;
			}
		} else if ("attributes".equalsIgnoreCase(attribute)) {
			// Only a null value gives the map; any non-null value falls through and returns null.
			// Column 1 is the key and column 2 the value, and a repeated key keeps the last row's
			// value.
			if (null == value) {
				report = NewDatabaseConnectionManager.getJDBCTemplate().query(
						DatabaseQueryReader.getQueryForKey("dna.get.all.cyto.report.id.names"), new ResultSetExtractor() {
							@Override
							public Object extractData(ResultSet rs) throws SQLException, DataAccessException {
								Map<String, String> idMap = new HashMap<String, String>();
								while (rs.next()) {
									idMap.put(rs.getString(1), rs.getString(2));
								}
								return idMap;
							}
						});
				return report;
			}
		} else if ("FETCH_SIMILAR_NAMES".equalsIgnoreCase(attribute)) {
			// A value that is not a String falls through and returns null, the same as for the id
			// branch below.
			if (value instanceof String) {
				String name = (String) value;
				report = NewDatabaseConnectionManager.getJDBCTemplate()
						.queryForList(
								DatabaseQueryReader.getQueryForKey("dna.get.similar.template.name"),
								new Object[] { name }, String.class);
				return report;
			}
		} else if ("id".equalsIgnoreCase(attribute)) {
			if(value instanceof String){
				report = NewDatabaseConnectionManager.getJDBCTemplate()
						.queryForList(
								DatabaseQueryReader.getQueryForKey("dna.get.template.id"),
								new Object[] { (String) value }, String.class);
				return report;
			}
			
		} else {
			// get Cyto template by name or id
			String queryName;
			String templateIdentifier;
			// GET_BY_NAME takes the identifier from value; any other attribute, null included,
			// uses key with the by-id query. For example, attribute "foo" with key "T1" runs the
			// by-id query with "T1".
			if (null != attribute && "GET_BY_NAME".equalsIgnoreCase(attribute)) {
				queryName = DatabaseQueryReader.getQueryForKey("dna.get.cyto.report.data.by.name");
				templateIdentifier = (value instanceof String) ? value.toString() : null;
			} else {
				queryName = DatabaseQueryReader.getQueryForKey("dna.get.cyto.report.data.by.id");
				templateIdentifier = key;
			}
			// A missing or duplicate match makes queryForObject throw, which is caught inside, so
			// getValue returns null.
			report = getCytoReportTemplateByAttribute(templateIdentifier, queryName);
			if (null != report) {
				// Get Images from bytes
				assignImagesToTemplate((LiteCytoReportTemplate) report);
				return report;
			}
		}
		this.objLogger.debug(CGHUtil.getDebugMsg(1131, "getValue"));
		return null;
	}

	/**
	 * This paged overload always returns null.
	 */
	public Object getValue(String key, String entityName, Object parameter1, int first, int last) throws CGHException {
		return null;
	}

	@Override
	public void setValue(String key, String attribute, Object value, Object appUserId) throws CGHException {
		this.objLogger.debug(CGHUtil.getDebugMsg(1130, "setValue"));
		this.objLogger.debug("Transaction is active for PGSQLCytoReportTemplateDAO.setValue() "+TransactionSynchronizationManager.isActualTransactionActive());
		// attribute must be non-null, because it is dereferenced here.
		if (attribute.equalsIgnoreCase("cytoReportTemplate")){
			LiteCytoReportTemplate cytoReportTemplate = (LiteCytoReportTemplate) value;
			// The template row is written first, then images keyed by the same id, then the log.
			// Image failures are caught inside saveCytoReportTemplateImages, so the log is still
			// written.
			if(cytoReportTemplate != null){
				// Add cyto template
				addCytoReportTemplate(cytoReportTemplate);
				
				// add images
				saveCytoReportTemplateImages(cytoReportTemplate);
				//adding db_log
				String action = "";
				// appUserId carries an action word, not a user id. For example, "Create" logs
				// "Create CytoReportTemplate", while a non-String or blank value skips the log.
				if(appUserId instanceof String)
					action = String.valueOf(appUserId).trim();
				if(!"".equals(action))
					updateDbLogs(CGHUtil.getCurrentUser(), action+" CytoReportTemplate", cytoReportTemplate.getName());
				else
					objLogger.debug("Please specify the appropriate actions");
			}
		}
		this.objLogger.debug(CGHUtil.getDebugMsg(1131, "getValue"));
	}

    public void delete(String key) {
		this.objLogger.debug(CGHUtil.getDebugMsg(1130, "delete"));
		// The name is read before the row is removed so the log can record it. If no row matches,
		// this returns null and getName throws before anything is deleted.
		LiteCytoReportTemplate tempCytoTemplate = getCytoReportTemplateByAttribute(
				key, DatabaseQueryReader.getQueryForKey("dna.get.cyto.report.data.by.id"));
		String templateName = tempCytoTemplate.getName();
		NewDatabaseConnectionManager.getJDBCTemplate().update(
				DatabaseQueryReader
						.getQueryForKey("dna.delete.cyto.report.template"),
				new Object[] { key });
		updateDbLogs(CGHUtil.getCurrentUser(), "Delete CytoReportTemplate", templateName);
		this.objLogger.debug(CGHUtil.getDebugMsg(1131, "delete"));
    }

	/**
	 * @param cytoReportTemplate
	 * @throws CGHException
	 */
	private void assignImagesToTemplate(LiteCytoReportTemplate cytoReportTemplate) throws CGHException {
		this.objLogger.debug(CGHUtil.getDebugMsg(1130, "assignImagesToTemplate"));
		// The mapping and its details must be non-null. The images are set on the details object
		// in place.
		CytoReportTemplateDetails cytoReportTemplateDetails = cytoReportTemplate.getCytoReportTemplateMapping()
				.getCytoReportTemplateDetails();
		cytoReportTemplateDetails.setHeaderImage((Image) this.getTemplateImagesFromDB(cytoReportTemplate.getId(),
				"HEADER", cytoReportTemplateDetails.getHeaderImageName()));
		cytoReportTemplateDetails.setFooterImage((Image) this.getTemplateImagesFromDB(cytoReportTemplate.getId(),
				"FOOTER", cytoReportTemplateDetails.getFooterImageName()));
		this.objLogger.debug(CGHUtil.getDebugMsg(1131, "assignImagesToTemplate"));
	}

	private void saveCytoReportTemplateImages(LiteCytoReportTemplate cytoReportTemplate) {
		this.objLogger.debug(CGHUtil.getDebugMsg(1130, "saveCytoReportTemplateImages"));
		try {
			CytoReportTemplateDetails cytoReportTemplateDetails = cytoReportTemplate.getCytoReportTemplateMapping()
					.getCytoReportTemplateDetails();
			// A null image is skipped, so this method never touches an image row for it.
			if (cytoReportTemplateDetails.getHeaderImage() != null) {
				// The Image is wrapped in an ImageIcon because ImageIcon is Serializable and
				// java.awt.Image is not; getTemplateImagesFromDB expects that type back.
				saveImagesInDB(cytoReportTemplate.getId(), "HEADER", 
						new ImageIcon(cytoReportTemplateDetails.getHeaderImage()), null);
			}
			if (cytoReportTemplateDetails.getFooterImage() != null) {
				saveImagesInDB(cytoReportTemplate.getId(), "FOOTER", 
						new ImageIcon(cytoReportTemplateDetails.getFooterImage()), null);
			}
		} catch (Exception e) {
			// Any exception is only logged with code 1000 and not rethrown, so setValue goes on to
			// write the log.
			this.objLogger.error(new CGHException(1000, e));
			e.printStackTrace();
		}
		this.objLogger.debug(CGHUtil.getDebugMsg(1131, "saveCytoReportTemplateImages"));
	}
	
	private void saveImagesInDB(final String templateId, final String imageType, Object image, Object appUserId) {
		this.objLogger.debug(CGHUtil.getDebugMsg(1130, "saveImagesInDB"));
		if (null != image) {
			// If serialization yields null bytes, the write is skipped without an error. The
			// upsert takes id, type and bytes in that order.
			byte[] chartImageInBytes = CGHUtil.serialize(image);
			if (chartImageInBytes != null) {
				NewDatabaseConnectionManager.getJDBCTemplate()
						.update(DatabaseQueryReader
								.getQueryForKey("dna.insertorupdate.cyto.report.template.image"), new Object[] { templateId, imageType, chartImageInBytes });
			}
		}
		this.objLogger.debug(CGHUtil.getDebugMsg(1131, "saveImagesInDB"));
	}
	
	private Object getTemplateImagesFromDB(String templateId, String imageType, String templateImageName) {
		this.objLogger.debug(CGHUtil.getDebugMsg(1130, "getTemplateImagesFromDB"));
		Object object = null;
		// A null or blank image name returns null without a query. The name only marks that an
		// image exists, and the lookup goes by template id and image type.
		if(templateImageName != null && templateImageName.trim().isEmpty() == false){
			try {
				// No matching row makes queryForObject throw, and the catch returns null.
				byte[] objectInBytes = NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(
						DatabaseQueryReader.getQueryForKey("dna.get.cyto.report.template.image"),
						new Object[] { templateId, imageType }, byte[].class);
				if (objectInBytes != null) {
					object = CGHUtil.deserialize(objectInBytes);
				}
			} catch (Exception e) {
				this.objLogger.error("Setting NULL as Error getting cyto template image: " + imageType + " :: "+ templateImageName);
				this.objLogger.error(e);
				return null;
			}
		}
		this.objLogger.debug(CGHUtil.getDebugMsg(1131, "getTemplateImagesFromDB"));
		// Deserialized content that is not an ImageIcon also comes back as null.
		return (object instanceof ImageIcon) ? ((ImageIcon)object).getImage() : null;
	}
	
	private List<CreateEditTemplateDialog.CytoReportTableData> getTemplateTableData() {
		this.objLogger.debug(CGHUtil.getDebugMsg(1130, "getTemplateTableData"));
		try {
			return NewDatabaseConnectionManager.getJDBCTemplate().query(
					DatabaseQueryReader.getQueryForKey("dna.get.cyto.report.table.data"), new CytoReportRowDataRowMapper());
		} catch (DataAccessException e) {
			this.objLogger.error(new CGHException(1000, e));
			e.printStackTrace();
			this.objLogger.debug(CGHUtil.getDebugMsg(1131, "getTemplateTableData"));
			return null;
		}
	}
	
	private List<LiteCytoReportTemplate> getAllCytoReportTemplates() {
		this.objLogger.debug(CGHUtil.getDebugMsg(1130, "getAllCytoReportTemplates"));
		try {
			return NewDatabaseConnectionManager.getJDBCTemplate().query(
					DatabaseQueryReader.getQueryForKey("dna.get.all.cyto.report.data"), new PGSQLCytoReportTableDataRowMapper());
		} catch (DataAccessException e) {
			this.objLogger.error(new CGHException(1000, e));
			e.printStackTrace();
			this.objLogger.debug(CGHUtil.getDebugMsg(1131, "getAllCytoReportTemplates"));
			return null;
		}
	}
	
	private LiteCytoReportTemplate getCytoReportTemplateByAttribute(
			final String attributeValue, final String getQuery) {
		this.objLogger.debug(CGHUtil.getDebugMsg(1130, "getCytoReportTemplateByAttribute"));
		try {
			// No row gives EmptyResultDataAccessException, and more than one gives
			// IncorrectResultSizeDataAccessException. Both are DataAccessException subclasses, so
			// either returns null.
			return (LiteCytoReportTemplate) NewDatabaseConnectionManager.getJDBCTemplate()
					.queryForObject(
							getQuery,
							new Object[] { attributeValue },
							new PGSQLCytoReportTableDataRowMapper());
		} catch (DataAccessException e) {
			this.objLogger.error(new CGHException(1000, e));
			this.objLogger.debug(CGHUtil.getDebugMsg(1131, "getCytoReportTemplateByAttribute"));
			return null;
		}
	}
	
	private void addCytoReportTemplate(final LiteCytoReportTemplate cytoReportTemplate) {
		this.objLogger.debug(CGHUtil.getDebugMsg(1130, "addCytoReportTemplate"));
		if (cytoReportTemplate != null) {
			// The creator is filled in only when absent, so saving an existing template keeps its
			// original creator.
			if (null == cytoReportTemplate.getCreatedBy())
				cytoReportTemplate.setCreatedBy(CGHDBUtil.getPersonIdForCurrentUser());
			// The caller's object is changed, so after setValue it holds the new timestamp.
			cytoReportTemplate.setLastUpdatedDate(Calendar.getInstance(Locale.ENGLISH).getTime());
			
			Map<String, String> properties = cytoReportTemplate.getProperties();
			// A map is created if absent because VERSION is always written. An existing VERSION is
			// overwritten, with "5.3" as the fallback passed to CGHUtil.getProperty.
			if(properties == null) {
				properties = new HashMap<String, String>();
				cytoReportTemplate.setProperties(properties);
			}
			// add version of cyto report
			properties.put("VERSION", CGHUtil.getProperty("cyto_version", "5.3"));
			
			NewDatabaseConnectionManager.getJDBCTemplate().update(
					DatabaseQueryReader
							.getQueryForKey("dna.insertorupdate.into.cyto.report.template.data"),
					new PreparedStatementSetter() {
						public void setValues(PreparedStatement ps)
								throws SQLException {
							// Parameters 1 to 7 (id, name, createdBy, type, date, mapping JSON,
							// properties JSON) follow the column order that
							// PGSQLCytoReportTableDataRowMapper reads, so a saved template maps
							// back field for field.
							ps.setString(1, cytoReportTemplate.getId());
							ps.setString(2, cytoReportTemplate.getName());
							ps.setString(3,	cytoReportTemplate.getCreatedBy());
							ps.setInt(4, cytoReportTemplate.getType());
							// lastUpdatedDate is non-null here because it was set just before the
							// update.
							ps.setTimestamp(5, new Timestamp(
									cytoReportTemplate.getLastUpdatedDate().getTime()));
							ps.setString(6, JSONUtil.convertObjectToJSON(cytoReportTemplate.getCytoReportTemplateMapping()));
							ps.setString(7, JSONUtil.convertObjectToJSON(cytoReportTemplate.getProperties()));
						}
					});
		}
		this.objLogger.debug(CGHUtil.getDebugMsg(1131, "addCytoReportTemplate"));
	}

	public void updateDbLogs(String createdBy, String action, String eventName){
		// The log time is the current moment. The empty LiteCytoReportTemplate only serves to get
		// a unique id for the log row from CGHUtil.getUniqueId.
		Timestamp timestamp = new Timestamp(new Date().getTime());
		LiteCytoReportTemplate cyto = new LiteCytoReportTemplate();
		NewDatabaseConnectionManager
					.getJDBCTemplate()
					.update(DatabaseQueryReader
								.getQueryForKey("dna.insert.cyto.report.template.logs"),
								new Object[] {
										timestamp,
										CGHUtil.getUniqueId(cyto),
										createdBy,
										action,
										eventName });		
	}

	/**
	 * Class is used as Row Mapper for PGSQLCytoReportTableData
	 */
	private class PGSQLCytoReportTableDataRowMapper implements RowMapper {
		/*
		 * (non-Javadoc)
		 * 
		 * @see org.springframework.jdbc.core.RowMapper#mapRow(java.sql.ResultSet, int)
		 */
		@Override
		public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
			// Columns 1 to 7 are read by position. Columns 6 and 7 are JSON, turned back into the
			// mapping object and an untyped Map.
			LiteCytoReportTemplate cytoReportTemplate = new LiteCytoReportTemplate();
			cytoReportTemplate.setId(rs.getString(1));
			cytoReportTemplate.setName(rs.getString(2));
			cytoReportTemplate.setCreatedBy(rs.getString(3));
			cytoReportTemplate.setType(rs.getInt(4));
			cytoReportTemplate.setLastUpdatedDate(rs.getTimestamp(5));
			cytoReportTemplate.setCytoReportTemplateMapping((CytoReportTemplateMapping) JSONUtil
					.convertJSONToObject(rs.getString(6),
							CytoReportTemplateMapping.class));
			cytoReportTemplate.setProperties((Map) JSONUtil.convertJSONToObject(rs.getString(7),
					Map.class));
			return cytoReportTemplate;
		}
	}  

	/**
	 * Class is used as Row Mapper for the template table data
	 */
	private class CytoReportRowDataRowMapper implements RowMapper {
		/*
		 * (non-Javadoc)
		 * 
		 * @see org.springframework.jdbc.core.RowMapper#mapRow(java.sql.ResultSet, int)
		 */
		@Override
		public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
			// Only four columns are read here. Column 4 becomes the creation date shown in the
			// template table.
			CreateEditTemplateDialog.CytoReportTableData cytoReportTemplateTableData = new CreateEditTemplateDialog.CytoReportTableData();
			cytoReportTemplateTableData.setTemplateId(rs.getString(1));
			cytoReportTemplateTableData.setTemplateName(rs.getString(2));
			cytoReportTemplateTableData.setTemplateCreatedBy(rs.getString(3));
			cytoReportTemplateTableData.setTemplateCreationDate(rs.getTimestamp(4));
			return cytoReportTemplateTableData;
		}
	}  
}
