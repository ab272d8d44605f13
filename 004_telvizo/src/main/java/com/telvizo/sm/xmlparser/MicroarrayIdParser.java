package com.telvizo.sm.xmlparser;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Reads a microarray id file:
 * <pre>
 * &lt;microarrayids&gt;
 *   &lt;microarrayid&gt;id&lt;/microarrayid&gt; ...
 * &lt;/microarrayids&gt;
 * </pre>
 */
public class MicroarrayIdParser {

	private MicroarrayIdParser() {
	}

	/**
	 * @return the ids of the file, in file order
	 */
	public static List<Microarrayid> getAllMicroarrayIds(File file) throws JAXBException {
		// A new JAXB context is built on every call.
		JAXBContext context = JAXBContext.newInstance(Microarrayids.class);
		Microarrayids ids = (Microarrayids) context.createUnmarshaller().unmarshal(file);
		return ids.microarrayid;
	}

	/** The root element of a microarray id file. */
	@XmlRootElement(name = "microarrayids")
	@XmlAccessorType(XmlAccessType.FIELD)
	static class Microarrayids {

		@XmlElement(name = "microarrayid")
		List<Microarrayid> microarrayid = new ArrayList<Microarrayid>();
	}
}
