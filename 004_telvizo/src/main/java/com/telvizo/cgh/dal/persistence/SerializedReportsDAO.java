/*
 * Keeps report records in one XML file under the CGH data directory, read and written through
 * JAXB. getValue loads the file, or creates an empty one when none exists, and returns only the
 * reports whose type matches the Type entry of the parameter map. setValue takes a map from type
 * to Reports, merges every list into a single Reports and rewrites the whole file. Reads and
 * writes share reportFileName, so one write replaces all stored reports.
 */
package com.telvizo.cgh.dal.persistence;

import com.telvizo.cgh.application.framework.AuditDetails;
import com.telvizo.cgh.application.framework.AuditInfo;
import com.telvizo.cgh.application.framework.Report;
import com.telvizo.cgh.application.framework.Reports;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.spi.ObjectFactory;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamReader;

public class SerializedReportsDAO extends ReportDAO {

	/**
	 * No separator is added, so the CGHDataDirectory property must end with one for the file to
	 * land inside that directory.
	 */
	String reportFileName = CGHUtil.getProperty("CGHDataDirectory")+"reports.xml";
	
	@Override
	public void delete(String uid) {
		
	}

	
	/**
	 * Writes an empty Reports root to reportFileName, replacing any file there, and returns that
	 * same empty object.
	 */
	private Reports createEmptyReportFile() throws JAXBException, IOException{
		
		JAXBContext jaxbContext = JAXBContext.newInstance();
		jaxbContext = JAXBContext.newInstance(Reports.class,Report.class,AuditDetails.class,AuditInfo.class);
		Marshaller marshaller = jaxbContext.createMarshaller();
		marshaller.setProperty(javax.xml.bind.Marshaller.JAXB_FORMATTED_OUTPUT,true);
		Reports reports = new Reports();
		
		marshaller.marshal(reports, new File(reportFileName)	);						
		
		return reports;
	}
	
	/*
	 (non-Javadoc)
	 * @see com.telvizo.cgh.dal.persistence.ReportDAO#getValue(java.lang.String, java.lang.String, java.lang.Object)
	 */
	@Override
	public Object getValue(String uid, String strObjType, Object colParams)
			throws CGHException {
		Reports reports = null;
		try{
			ObjectFactory objFactory = new SerializedReportsDAO.MyObjectFactory();
		
			if(colParams!=null && colParams instanceof HashMap){
				// A missing Type entry fails here and is wrapped as CGHException 1000; a null or
				// non-HashMap parameter skips everything and the method returns null.
				int type = ((Integer)((HashMap)colParams).get("Type")).intValue();
			
			
			File file = new File(reportFileName);
			if (file.exists()) {
				JAXBContext jaxbContext = JAXBContext.newInstance();
				jaxbContext = JAXBContext.newInstance(Reports.class,Report.class,AuditDetails.class,AuditInfo.class);
				Unmarshaller unmarshaller = jaxbContext.createUnmarshaller();
				// parse without DTDs and external entities
				XMLInputFactory xif = XMLInputFactory.newInstance();
				xif.setProperty(XMLInputFactory.SUPPORT_DTD, false);
				xif.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
				FileInputStream in = new FileInputStream(file);
				try {
					XMLStreamReader xsr = xif.createXMLStreamReader(in);
					reports  = (Reports) unmarshaller.unmarshal(xsr);
				} finally {
					in.close();
				}
				
				
				Reports newReports = null;
				// Example: stored types 1, 2, 1 with Type 1 leave a list of two reports, and that
				// filtered list replaces the one inside the unmarshalled object.
				if(reports!=null && reports.size()>0){
					ArrayList<Report> reportList = reports.getReportList();
					ArrayList<Report> reportList2 = new ArrayList<Report>();
					
					// keep only the reports of the requested type
					for(int i=0;i<reports.size();i++){
						Report rpt = reportList.get(i);
						if(rpt.getType()==type)
							reportList2.add(rpt);
					}
					
					reports.setReportList(reportList2);
				}
				
				
				return reports;
			}else{
				// With no file yet, an empty file is created and its empty Reports is returned
				// without filtering.
				reports = createEmptyReportFile();
				return reports;
			}
			}
		}catch(Exception e){
			throw new CGHException(1000,e);
		}
		return null;
	}

	@Override
	public Object getValue(String uid, String strObjType, Object colParams,
			int offset, int limit) throws CGHException {
		
		return null;
	}

	/*
	 (non-Javadoc)
	 * @see com.telvizo.cgh.dal.persistence.ReportDAO#setValue(java.lang.String, java.lang.String, java.lang.Object, java.lang.Object)
	 */
	@Override
	public void setValue(String uid, String strObjType, Object objData,
			Object colParams) throws CGHException {
		
		try{
			ObjectFactory objFactory = new SerializedReportsDAO.MyObjectFactory();
			
			if(objData instanceof HashMap){
				HashMap reportMap = (HashMap)objData;
				
				// Keys must be Integer; any other key type makes toArray fail, and the error
				// surfaces as CGHException 205.
				Integer[] types = (Integer[])reportMap.keySet().toArray(new Integer[0]);
				
				if(types!=null && types.length>0){
					ArrayList<Report> USMapList = new ArrayList<Report>();
					
					// Reports are appended in the map's key iteration order; an entry with a null
					// value throws before anything is written.
					for(int i=0;i<types.length;i++){
						Reports rs = 	(Reports) reportMap.get(types[i]);
						if(rs.size()>0){
							USMapList.addAll(rs.getReportList());
								
						}
						
					}
					
					Reports uberReports = new Reports();
					
					uberReports.setReportList(USMapList);
					
					JAXBContext jaxbContext = JAXBContext.newInstance();
					
					jaxbContext = JAXBContext.newInstance(Reports.class,Report.class,AuditDetails.class,AuditInfo.class);
					Marshaller marshaller = jaxbContext.createMarshaller();
					marshaller.setProperty(javax.xml.bind.Marshaller.JAXB_FORMATTED_OUTPUT,true);
					// The whole file is overwritten, so types left out of the map are no longer
					// stored afterwards.
					marshaller.marshal(uberReports, new File(reportFileName)	);						
					
				}
				
			}
			
		}catch(Exception e){
			throw new CGHException(205,e);
		}
		
	}

	/**
	 * Its no-argument getObjectInstance returns a fresh empty Reports, while the JNDI form always
	 * returns null.
	 */
	private static class MyObjectFactory implements ObjectFactory {

		public MyObjectFactory() {

			super();

		}
		public Reports getObjectInstance(){
			return new Reports();
		}
		@Override
		public Object getObjectInstance(Object arg0, Name arg1, Context arg2,
				Hashtable<?, ?> arg3) throws Exception {
			return null;
		}

	}	
}
