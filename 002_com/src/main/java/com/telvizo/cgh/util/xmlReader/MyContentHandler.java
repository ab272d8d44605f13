/*
 * Flattens a SAX parse into the Vector passed to the constructor, in document order: each start
 * tag adds its qualified name, each end tag adds the marker "endElement", and non-blank text adds
 * its trimmed content.
 */
package com.telvizo.cgh.util.xmlReader;

import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

class MyContentHandler extends DefaultHandler {

	private Vector ss;

	MyContentHandler(Vector ss) {
		this.ss = ss;
	}

	public void startElement(String uri, String localName, String qName,
			Attributes attrs) throws SAXException {
		ss.addElement(qName);
	}

	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		ss.addElement("endElement");
	}

	public void characters(char[] ch, int start, int len) throws SAXException {
		// The parser may deliver one run of text in several calls, so a single text node can add
		// more than one entry.
		String s = new String(ch, start, len).trim();
		if (s.length() > 0)
			ss.addElement(s);
	}

}
