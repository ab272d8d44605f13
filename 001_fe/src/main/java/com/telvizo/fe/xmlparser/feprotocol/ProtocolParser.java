package com.telvizo.fe.xmlparser.feprotocol;

import java.io.File;
import java.io.StringReader;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

/**
 * Reads a feature extraction protocol XML into its Protocol object.
 */
public class ProtocolParser {

	/**
	 * Parses the protocol. The argument is the protocol XML itself, or the path of a file holding
	 * it.
	 */
	public Protocol getProtocolData(String xml) throws JAXBException {
		if (xml == null) {
			return null;
		}
		JAXBContext context = JAXBContext.newInstance(Protocol.class);
		Unmarshaller unmarshaller = context.createUnmarshaller();
		Object result;
		// Input whose first non-blank character is '<' is parsed as XML. Anything else, even an
		// empty string, is opened as a file.
		if (xml.trim().startsWith("<")) {
			result = unmarshaller.unmarshal(new StringReader(xml));
		} else {
			result = unmarshaller.unmarshal(new File(xml));
		}
		// Step and ParameterGroup are root elements too. A document rooted in either makes this
		// cast throw ClassCastException.
		return (Protocol) result;
	}
}
