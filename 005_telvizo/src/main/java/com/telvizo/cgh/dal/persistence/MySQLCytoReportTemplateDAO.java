/*
 * Persists report templates and their section mappings through Hibernate, with helpers for section
 * details, generated ids and blob storage. setValue runs in its own new transaction: it loads or
 * creates the template, stamps audit fields, then, depending on the column name, either deletes
 * the template's existing mappings and details or replaces its properties map. delete removes the
 * template, commits, and then asks the persistence type to drop references to the id. The blob
 * helpers read through RDBMSDiskCache before the database and write to both, relying on a session
 * the caller already holds.
 */
package com.telvizo.cgh.dal.persistence;

import com.telvizo.cgh.dal.persistence.hibernate.DnaCytoReportTemplate;
import com.telvizo.cgh.dal.persistence.hibernate.DnaCytoReportTemplateHome;
import com.telvizo.cgh.dal.persistence.hibernate.DnaCytoReportTemplateSectionDetails;
import com.telvizo.cgh.dal.persistence.hibernate.DnaCytoReportTemplateSectionMapping;
import com.telvizo.cgh.dal.persistence.hibernate.DnaGenericBlob;
import com.telvizo.cgh.dal.persistence.hibernate.DnaGenericBlobHome;
import com.telvizo.cgh.dal.persistence.hibernate.DnaGenericBlobId;
import com.telvizo.cgh.dal.persistence.hibernate.HibernateUtil;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHDBUtil;
import com.telvizo.cgh.util.CGHUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class MySQLCytoReportTemplateDAO implements CghDAO {
	private static final Logger objLogger = Logger.getLogger(MySQLCytoReportTemplateDAO.class.getName());

	/**
	 * Type given to each section details entry created by the two find helpers.
	 */
	private static final String TYPE_STRING = "String";
	@SuppressWarnings("unused")
	private static final String TYPE_EDITABLE = "Editable";
	@SuppressWarnings("unused")
	private static final String TYPE_UNEDITABLE = "Uneditable";

	@Override
	public void delete(String id) {
		DnaCytoReportTemplateHome home = new DnaCytoReportTemplateHome();

		try {
			HibernateUtil.beginTransaction();
			DnaCytoReportTemplate template = home.findByIdInCurrentSession(id);

			if (template != null) {
				home.deleteFromCurrentSession(template);
				// The commit happens before the references are removed, so the template row is
				// gone even if removing references fails; with no template found, the transaction
				// is committed with nothing changed.
				HibernateUtil.commitTransaction();
				
				//deleting the references to the template
				AbstractPersistenceType.getInstance().deleteCytoEntityReferences(id, null);
			} else {
				HibernateUtil.commitTransaction();
			}
		} catch (CGHException e) {
			// Errors from the lookup, the delete, the commit or the reference removal are logged
			// and a rollback attempted; none are rethrown, so delete returns normally in every
			// case.
			objLogger.error("Delete failed for DnaCytoReportTemplate: " + id, e);

			try {
				HibernateUtil.rollbackTransaction();
			} catch (CGHException e1) {
				objLogger.error("Rollback failed for DnaCytoReportTemplate: " + id, e1);
			}
		}
	}

	@Override
	public Object getValue(String id, String columnName, Object auxParams) throws CGHException {
		return null;
	}

	@Override
	public Object getValue(String id, String columnName, Object auxParams, int row, int length) throws CGHException {
		return null;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void setValue(String id, String columnName, Object data, Object auxParams) throws CGHException {
		DnaCytoReportTemplateHome home = new DnaCytoReportTemplateHome();
		DnaCytoReportTemplate template = null;

		try {
			// Opened with the new-transaction call and closed with commitNewTransaction, while the
			// catch below rolls back with rollbackTransaction.
			HibernateUtil.beginNewTransaction();
			template = home.findByIdInCurrentSession(id);

			// Creator and creation date are set only for a template created here; the modifier
			// fields below are refreshed on every call.
			if (template == null) {
				template = new DnaCytoReportTemplate();
				template.setId(id);
				template.setCreatedBy(CGHDBUtil.getPersonIdForCurrentUser());
				template.setCreationDate(new Date());
			}

			template.setModifiedBy(CGHDBUtil.getPersonIdForCurrentUser());
			template.setModificationDate(new Date());

			// Column names match case-insensitively, and this branch does not read the data
			// argument.
			if (columnName.equalsIgnoreCase("cytoReportTemplate")) {
				List<DnaCytoReportTemplateSectionMapping> mappings = home.findMappingsByTemplateInCurrentSession(template);
				List<DnaCytoReportTemplateSectionMapping> originalMappings = new ArrayList<DnaCytoReportTemplateSectionMapping>(10);

				if (mappings == null) {
					mappings = new ArrayList<DnaCytoReportTemplateSectionMapping>(10);
				}

				// Iterating a copy lets mappings shrink inside the loop without a
				// ConcurrentModificationException; each mapping's details rows are deleted before
				// the mapping itself.
				originalMappings.addAll(mappings);

				for (DnaCytoReportTemplateSectionMapping om : originalMappings) {
					List<DnaCytoReportTemplateSectionDetails> detailsList = home.findDetailsByMappingInCurrentSession(om);

					if (detailsList != null) {
						for (DnaCytoReportTemplateSectionDetails details : detailsList) {
							home.deleteFromCurrentSession(details);
						}
					}

					home.deleteFromCurrentSession(om);
					// Every om came from mappings, so once the loop ends each looked-up mapping
					// has been deleted and removed from that list.
					mappings.remove(om);
				}

				//saving the template
				home.saveInCurrentSession(template);

				//saving the mapping objects
				for (DnaCytoReportTemplateSectionMapping mapping : mappings) {
					home.saveInCurrentSession(mapping);
				}
			} else if (columnName.equalsIgnoreCase("properties")) {
				// A data argument that is not a Map leaves the properties unchanged without error.
				if ((template != null) && (data instanceof Map<?, ?>)) {
					try {
						Map<String, String> properties = (Map<String, String>) data;
						template.setProperties(properties);
					} catch (Exception ex) {
						// do nothing
					}
				}
			}
				
			// On a CGHException from any step above, including this commit, the catch rolls back
			// and rethrows; if the rollback itself throws, that exception escapes instead and
			// nothing is logged.
			HibernateUtil.commitNewTransaction();
		} catch (CGHException ex) {
			// rollback transaction
			HibernateUtil.rollbackTransaction();
			// log error
			objLogger.error("SetValue failed for CytoReportTemplate: " + id, ex);
			// throw ex as-is
			throw ex;
		}
	}

	@SuppressWarnings("unused")
	private DnaCytoReportTemplateSectionDetails findDetailsWithName(List<DnaCytoReportTemplateSectionDetails> detailsList, String name, DnaCytoReportTemplateSectionMapping mapping) {
		// A null name returns null without touching the list; otherwise the first entry whose name
		// equals it, case-sensitively, is returned.
		if (name == null) {
			return null;
		}

		DnaCytoReportTemplateSectionDetails details = null;

		for (DnaCytoReportTemplateSectionDetails d : detailsList) {
			if (name.equals(d.getName())) {
				details = d;

				return d;
			}
		}

		// With no match, a new entry linked to mapping is appended to the caller's list, so a
		// later call with the same name finds it.
		if (details == null) {
			details = new DnaCytoReportTemplateSectionDetails();
			details.setId(CGHUtil.getUniqueId(details).substring(12));
			details.setName(name);
			details.setType(TYPE_STRING);
			details.setMapping(mapping);
			detailsList.add(details);
		}

		return details;
	}
	
	@SuppressWarnings("unused")
	private DnaCytoReportTemplateSectionDetails findSampleInfoDetailsWithName(List<DnaCytoReportTemplateSectionDetails> detailsList, String name, DnaCytoReportTemplateSectionMapping mapping) {
		if (name == null) {
			return null;
		}

		DnaCytoReportTemplateSectionDetails details = null;

		for (DnaCytoReportTemplateSectionDetails d : detailsList) {
			if (name.equals(d.getName())) {
				details = d;

				return d;
			}
		}

		if (details == null) {
			details = new DnaCytoReportTemplateSectionDetails();
			// Uses the local getUniqueId: for a details object the prefix is
			// DnaCytoReportTemplateSectionDetails, and dropping its first 12 characters leaves
			// tTemplateSectionDetails followed by the millisecond timestamp.
			details.setId(getUniqueId(details).substring(12));
			details.setName(name);
			details.setType(TYPE_STRING);
			details.setMapping(mapping);
			detailsList.add(details);
		}

		return details;
	}
	
	/**
	 * Returns the simple class name followed by the current time in milliseconds, so a String
	 * argument yields String plus the timestamp.
	 */
	public static synchronized String getUniqueId(Object object) {	
		
		String prefix = "";
		String uniqueStr = "";
		if(object != null) {	
			
			String str = object.getClass().getName();
			// lastIndexOf returns -1 for a class with no package, so the whole name is kept.
			prefix = str.substring(str.lastIndexOf(".")+1);
			uniqueStr += Calendar.getInstance().getTimeInMillis();
			// pause so that consecutive calls get different timestamps
			try {
				// The method is static synchronized, so callers queue on the class lock and each
				// holds it through this sleep, spacing out successive timestamps. An interrupt
				// ends the sleep early and is swallowed, which leaves the thread's interrupt flag
				// cleared.
				Thread.sleep(50);
			} catch (InterruptedException e) {				
			}		
		}
		else {
			// A null object is logged as fatal and yields an empty id rather than an exception.
			objLogger.fatal( CGHUtil.getDebugMsg(1010, "Object passed is null."));
		}

		return prefix+uniqueStr;	
	}
	
	@SuppressWarnings("unused")
	private void setValueInGenericBlob(String id, String columnName, Object data, Object auxParams) throws CGHException {
        DnaGenericBlobHome home = new DnaGenericBlobHome();
        // Blobs are keyed by the pair of id and column name, so one id can hold one blob per
        // column.
        DnaGenericBlobId blobId = new DnaGenericBlobId();
        blobId.setId(id);
        blobId.setColumnName(columnName);

        // retrieve data
        DnaGenericBlob blobData = home.findByIdInCurrentSession(blobId);
        if(blobData == null) {
                // create a new one
                blobData = new DnaGenericBlob();
                // set id
                blobData.setBlobId(blobId);
        }

        // Null data keeps any bytes already stored, and a newly created blob is then saved without
        // data.
        if(data != null) {
	        // serialize object
	        blobData.setData (CGHUtil.serialize(data));
        }

        // set parent id
        blobData.setParentId(id);
        // The save that follows begins and commits no transaction, so it relies on one the caller
        // holds on the current session.
        blobData.setPersonId(CGHDBUtil.getPersonIdForCurrentUser());

        // save
        home.saveInCurrentSession(blobData);

        // if workflow mode, then set a warning
        if(CGHUtil.isWorkflowMode()) {
        	objLogger.warn("Storing: " + id +"::" + columnName);
        }
        //store in RDBMS too
        if (data!=null) {
        	System.out.println(data);
            try {
            	// Cache writes go under the AberrationResult name; a failure is logged only at
            	// debug level and does not undo the database save.
            	RDBMSDiskCache.getInstance().setValue("AberrationResult", id,columnName, data, auxParams);
            } catch (Exception e) {
            	objLogger.debug("RDBMSDISKCache******Unable to set value to RDBMSDiskCache");
            	objLogger.debug(e);
            }
        }
	}
	
	@SuppressWarnings("unused")
	private Object getValueFromGenericBlob(String id, String columnName, Object auxParams) throws CGHException {
        RDBMSDiskCache rdbmsCache = RDBMSDiskCache.getInstance();
        // The cache is read first, and only a null result falls through to the database.
        Object value = rdbmsCache.getValue("AberrationResult", id, columnName, auxParams);
        if (value!=null) {
                return value;
        } else {
        //get the value from the RDBMS
                DnaGenericBlobHome home = new DnaGenericBlobHome();
                DnaGenericBlobId blobId = new DnaGenericBlobId();
                blobId.setId(id);
                blobId.setColumnName(columnName);
                
                // retrieve data
                DnaGenericBlob blobData = home.findByIdInCurrentSession(blobId);
                Object data = null;
                // A missing blob and a blob whose data is null both leave data null.
                if(blobData != null) {
                        // deserialize object
                        byte[] intervalTree = blobData.getData();
                        if(intervalTree != null) {
                        	data = CGHUtil.deserialize(intervalTree);
                        }
                }
                if (data!=null)
                {
                	// Only non-null values are cached, so an absent value is read from the
                	// database again on every call.
                	rdbmsCache.setValue("AberrationResult", id,columnName, data, auxParams);
                }
                return data;
        }
    }
}
