package com.telvizo.cgh.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * <p>This class provides common XML operations. <br>
 */
public class XMLHelper {
	
	/**
	 * From Log4j
	 */
	private static Logger logger = Logger.getLogger(XMLHelper.class
			.getName());
	
	// Character encoding used to read the XML files
	private static final String ENCODING = CGHUtil.getProperty("defaultEncoding");
	
	/**
	 * This method gets the root element
	 * @param aSettingFile the location of the file.
	 * @return The root {@link Element} 
	 */
	public static Element getRootElement(String aSettingFile) {
		Element objRetElm = null;
		SAXBuilder objXMLBuilder = new SAXBuilder();
		// Turning off external general and parameter entities stops the parser from fetching
		// outside resources named in the document.
		objXMLBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		objXMLBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		InputStream objFis = null;
		try {
			objFis = new FileInputStream(aSettingFile);

			Document objDoc = objXMLBuilder.build(new InputStreamReader(objFis, ENCODING));
			objRetElm = objDoc.getRootElement();

			// Runs only on success; if parsing throws, the stream is not closed here.
			objFis.close();
		} catch (JDOMException objExp) {
			logger.warn(CGHUtil.getDebugMsg(1010, objExp.getMessage()));
			objRetElm = null;
		} catch (IOException objExp) {
			logger.warn(CGHUtil.getDebugMsg(1010, objExp.getMessage()));
			objRetElm = null;
		}
		return objRetElm;
	}
	
	/**
	 * This method gets the {@link Document} of the file.
	 * @param aSettingFile the location of the file.
	 * @return {@link Document} of the file.
	 */
	public static Document getDocument(String aSettingFile) {
		Document objRetElm = null;
		SAXBuilder objXMLBuilder = new SAXBuilder();
		objXMLBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		objXMLBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		InputStream objFis = null;
		try {
			objFis = new FileInputStream(aSettingFile);
			objRetElm = objXMLBuilder.build(new InputStreamReader(objFis, ENCODING));
			objFis.close();
		} catch (JDOMException objExp) {
			logger.warn(CGHUtil.getDebugMsg(1010, objExp.getMessage()));
			objRetElm = null;
		} catch (IOException objExp) {
			logger.warn(CGHUtil.getDebugMsg(1010, objExp.getMessage()));
			objRetElm = null;
		}
		return objRetElm;
	}
}
