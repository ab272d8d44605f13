package com.telvizo.cgh.util;

import com.telvizo.cgh.exception.CGHException;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.GregorianCalendar;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.fop.apps.FOPException;
import org.apache.fop.apps.FOUserAgent;
import org.apache.fop.apps.Fop;
import org.apache.fop.apps.FopFactory;
import org.apache.log4j.Logger;

/**
 * Converts XSLT/XML or XSL-FO input into PDF files using Apache FOP.
 */
public class PDFUtil {
	private static Logger objLogger = Logger.getLogger(PDFUtil.class.getName());

	/**
	 * Returns false and logs instead of throwing. The stylesheet receives versionParam = "2.0".
	 */
	public static boolean convertXML2PDF(String xmlFilePath, String xsltPath, String pdfPath) {
		try {
			objLogger.debug("XmlToPdf.convert() started");
			objLogger.debug("Preparing...");

			File xmlfile = new File(xmlFilePath);
			File xsltfile = new File(xsltPath);
			File pdffile = new File(pdfPath);
			objLogger.debug("Input: XML (" + xmlfile + ")");
			objLogger.debug("Stylesheet: " + xsltfile);
			objLogger.debug("Output: PDF (" + pdffile + ")");
			objLogger.debug("Transforming...");

			FopFactory fopFactory = FopFactory.newInstance(new File(".").toURI());

			FOUserAgent foUserAgent = fopFactory.newFOUserAgent();

			OutputStream out = null;
			FileOutputStream fos = new FileOutputStream(pdffile);
			out = new BufferedOutputStream(fos);
			// The PDF stream is closed in finally even when the transform fails. A partially
			// written file can remain at pdfPath.
			try {
				Fop fop = fopFactory.newFop("application/pdf", foUserAgent, out);

				TransformerFactory factory = TransformerFactory.newInstance();
				Transformer transformer = factory.newTransformer(new StreamSource(xsltfile));

				transformer.setParameter("versionParam", "2.0");

				Source src = new StreamSource(xmlfile);

				// The transform output goes straight into FOP's SAX handler, so no intermediate FO
				// file is written.
				Result res = new SAXResult(fop.getDefaultHandler());

				transformer.transform(src, res);
			} finally {
				out.close();
			}
			objLogger.debug("Success!");
			return true;
		} catch (Exception e) {
			objLogger.fatal(new CGHException(1000, e).toString());
		}
		return false;
	}

	/**
	 * Although IOException and FOPException are declared, every Exception is caught and reported
	 * as false.
	 */
	public static boolean convertFO2PDF(String foPath, String pdfPath) throws IOException,
			FOPException {
		OutputStream out = null;
		Fop fop = null;
		FopFactory fopFactory = null;

		out = null;
		try {
			File foFile = new File(foPath);
			File pdfFile = new File(pdfPath);
			fopFactory = FopFactory.newInstance(new File(".").toURI());

			FOUserAgent foUserAgent = fopFactory.newFOUserAgent();

			FileOutputStream fos = new FileOutputStream(pdfFile);
			out = new BufferedOutputStream(fos);

			fop = fopFactory.newFop("application/pdf", foUserAgent, out);

			SAXParserFactory spf = SAXParserFactory.newInstance();
			spf.setNamespaceAware(true);
			// External entity resolution is turned off for the FO input while it is parsed.
			spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			SAXParser parser = spf.newSAXParser();

			parser.parse(foFile, fop.getDefaultHandler());

			// out is closed only on success. On an exception the file stream stays open.
			out.close();

			System.out.println("Finishing at: " + GregorianCalendar.getInstance().getTime());

			return true;
		} catch (Exception e) {
			e.printStackTrace(System.err);
			return false;
		}
	}
}
