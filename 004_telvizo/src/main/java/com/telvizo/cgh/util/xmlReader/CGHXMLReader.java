/*
 * Loads an XML file either by streaming it through a SAX content handler into a Vector or by
 * building a JDOM tree and returning its root element. Both paths switch off external general and
 * parameter entities before parsing, and each call builds its own parser, so an instance keeps no
 * state between calls.
 */
package com.telvizo.cgh.util.xmlReader;

import java.io.File;
import java.util.Vector;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.xml.sax.XMLReader;

public class CGHXMLReader
{
	/**
	 * Method that creates a Vector that contains the values from the xml file.
	 * 
	 * @param xmlUri
	 * @return A Vector filled by the content handler.
	 * @throws Exception
	 */

	public Vector getSAXData(String xmlUri) throws Exception
	{
		Vector v = null;
		SAXParserFactory spf;

		spf = SAXParserFactory.newInstance();
		spf.setNamespaceAware(false);
		spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
		spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

		SAXParser parser = spf.newSAXParser();
		XMLReader xmlReader = parser.getXMLReader();

		// The vector is given to MyContentHandler before parsing, so whatever the handler adds
		// while the document is read is what gets returned.
		v = new Vector();
		MyContentHandler m = new MyContentHandler(v);

		xmlReader.setContentHandler(m);
		xmlReader.parse(xmlUri);

		return v;
	}

	public Element getDomData(String xmlUri) throws Exception
	{
		SAXBuilder builder;
		Document doc = null;
		Element root = null;

		builder = new SAXBuilder();
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

		// Here xmlUri is opened as a filesystem path, while getSAXData passes it to the reader as
		// a system identifier.
		doc = builder.build(new File(xmlUri));
		root = doc.getRootElement();

		return root;

	}

}
