package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.dal.entity.CytoReport;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Writes an aberration report as the XML from which the PDF cyto report is
 * made (with the cyto report XSL). The layout is:
 *
 * <pre>
 * &lt;report&gt;
 *   &lt;title&gt;, &lt;name&gt;, &lt;staticText&gt;
 *   &lt;settings&gt;&lt;setting&gt;&lt;name/&gt;&lt;value/&gt;&lt;/setting&gt;...&lt;/settings&gt;     (when the report shows settings)
 *   &lt;header&gt;&lt;column/&gt;...&lt;/header&gt;
 *   &lt;array&gt;&lt;name/&gt;&lt;id/&gt;
 *     &lt;parameters&gt;&lt;parameter&gt;&lt;name/&gt;&lt;value/&gt;&lt;/parameter&gt;...&lt;/parameters&gt; (when the report shows parameters)
 *     &lt;chromosomes&gt;&lt;aberration&gt;&lt;value/&gt;...&lt;/aberration&gt;...&lt;/chromosomes&gt;
 *     &lt;snp&gt;&lt;name/&gt;&lt;id/&gt;&lt;interval&gt;&lt;value/&gt;...&lt;/interval&gt;...&lt;/snp&gt;
 *     &lt;text&gt;...&lt;/text&gt;
 *   &lt;/array&gt;
 * &lt;/report&gt;
 * </pre>
 *
 * Text is escaped for XML.
 */
public class XMLBufferedWriter extends CustomBufferedWriter {

	/**
	 * May be null; the name and static text are then left out, and settings and parameters are
	 * always written.
	 */
	private final CytoReport report;

	/**
	 * Track which elements are open, so each is opened once and closed once, innermost first.
	 */
	private boolean reportOpen = false;
	private boolean arrayOpen = false;
	private boolean chromosomesOpen = false;
	private boolean snpOpen = false;

	public XMLBufferedWriter(String fileName, CytoReport report) throws IOException {
		super(fileName);
		this.report = report;
	}

	/** The cyto report the XML is written for. */
	public CytoReport getReport() {
		return report;
	}

	/**
	 * Writes text content (escaped).
	 */
	@Override
	public void write(String str) throws IOException {
		// Null text writes nothing, not even an empty text element.
		if (str == null) {
			return;
		}
		// Content written before any title still needs the XML header and the report root, so the
		// report is opened with an empty title.
		if (!reportOpen) {
			writeTitle("");
		}
		out.write("<text>" + escape(str) + "</text>\n");
	}

	private void tag(String str) throws IOException {
		out.write(str);
	}

	private void element(String name, String value) throws IOException {
		tag("<" + name + ">" + escape(value) + "</" + name + ">\n");
	}

	@Override
	void writeTitle(String fileName) throws IOException {
		// Only the first call writes the header and root; later titles are ignored.
		if (reportOpen) {
			return;
		}
		reportOpen = true;
		tag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		tag("<report>\n");
		element("title", fileName);
		if (report != null) {
			element("name", report.getName());
			element("staticText", report.getStaticText());
		}
	}

	@Override
	void writeSetting(HashMap<String, String> inTable) throws IOException {
		if (!reportOpen) {
			writeTitle("");
		}
		// The settings element is left out only when a report exists and hides settings.
		if (report != null && !report.isShowSettings()) {
			return;
		}
		tag("<settings>\n");
		writeNameValues("setting", inTable);
		tag("</settings>\n");
	}

	@Override
	void writeParameter(HashMap<String, String> inTable) throws IOException {
		if (!reportOpen) {
			writeTitle("");
		}
		if (report != null && !report.isShowParameters()) {
			return;
		}
		tag("<parameters>\n");
		writeNameValues("parameter", inTable);
		tag("</parameters>\n");
	}

	private void writeNameValues(String elementName, HashMap<String, String> inTable) throws IOException {
		if (inTable == null) {
			return;
		}
		for (Map.Entry<String, String> entry : inTable.entrySet()) {
			// keys may carry an ordering suffix after '#'
			String name = entry.getKey();
			// "Gain#2" gives "Gain". A key with no '#' or with two or more is kept whole, and so
			// is "Gain#", which splits into one part.
			String[] split = name.split("#");
			if (split.length == 2) {
				name = split[0];
			}
			tag("<" + elementName + ">\n");
			element("name", name);
			element("value", entry.getValue());
			tag("</" + elementName + ">\n");
		}
	}

	@Override
	void writeArrayName(String inTable, String chTable) throws IOException {
		if (!reportOpen) {
			writeTitle("");
		}
		// Closes the previous array, with any open chromosomes and snp, so each array is a sibling
		// and not nested.
		closeArray();
		arrayOpen = true;
		tag("<array>\n");
		element("name", inTable);
		element("id", chTable);
	}

	/**
	 * Does nothing: every array goes into the one document.
	 */
	@Override
	void setNewStream(String fileName, String charSet) throws IOException {
		// every array goes into the same document, in its own array element
	}

	@Override
	void writeHeader(String[] colNames) throws IOException {
		if (!reportOpen) {
			writeTitle("");
		}
		tag("<header>\n");
		if (colNames != null) {
			for (String colName : colNames) {
				element("column", colName);
			}
		}
		tag("</header>\n");
	}

	@Override
	public void writeChromosomesElement() throws IOException {
		// Aberrations share one chromosomes element until writeEndAberrationsAndChromosome closes
		// it.
		if (!chromosomesOpen) {
			chromosomesOpen = true;
			tag("<chromosomes>\n");
		}
	}

	@Override
	void writeAberration(String[] colNames) throws IOException {
		writeChromosomesElement();
		tag("<aberration>\n");
		if (colNames != null) {
			for (String value : colNames) {
				element("value", value);
			}
		}
		tag("</aberration>\n");
	}

	@Override
	void writeAberration(String[] colNames, boolean printAll) throws IOException {
		// printAll is ignored: every value is written.
		writeAberration(colNames);
	}

	@Override
	void writeEndAberrationsAndChromosome() throws IOException {
		if (chromosomesOpen) {
			chromosomesOpen = false;
			tag("</chromosomes>\n");
		}
	}

	@Override
	void snp_writeSetting(HashMap<String, String> inTable) throws IOException {
		if (!reportOpen) {
			writeTitle("");
		}
		// Written whether or not the report shows settings.
		tag("<snpSettings>\n");
		writeNameValues("setting", inTable);
		tag("</snpSettings>\n");
	}

	@Override
	void snp_writeArrayName(String inTable, String chTable) throws IOException {
		// A snp block follows the chromosomes of its array, so those are closed first, along with
		// any earlier snp.
		writeEndAberrationsAndChromosome();
		closeSnp();
		snpOpen = true;
		tag("<snp>\n");
		element("name", inTable);
		element("id", chTable);
	}

	@Override
	void snp_writeInterval(String[] colNames) throws IOException {
		// An interval written with no snp_writeArrayName first gets a snp element with no name or
		// id.
		if (!snpOpen) {
			snpOpen = true;
			tag("<snp>\n");
		}
		tag("<interval>\n");
		if (colNames != null) {
			for (String value : colNames) {
				element("value", value);
			}
		}
		tag("</interval>\n");
	}

	@Override
	void snp_close() throws IOException {
		closeSnp();
	}

	private void closeSnp() throws IOException {
		if (snpOpen) {
			snpOpen = false;
			tag("</snp>\n");
		}
	}

	private void closeArray() throws IOException {
		writeEndAberrationsAndChromosome();
		closeSnp();
		if (arrayOpen) {
			arrayOpen = false;
			tag("</array>\n");
		}
	}

	@Override
	void flush() {
		// A failed flush is printed and not thrown, so the caller goes on.
		try {
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	void setAnyAbr(boolean anyAbr) {
		isAnyAbr = anyAbr;
	}

	@Override
	void setAnySNP(boolean anySNP) {
		isAnySNP = anySNP;
	}

	/**
	 * Closes the open elements and the report, then the file.
	 */
	@Override
	public void close() throws IOException {
		// Closing a writer that wrote nothing still gives a well-formed document: the header and
		// an empty-titled report.
		if (!reportOpen) {
			writeTitle("");
		}
		// Chromosomes, snp and array are closed in that order before the root, to keep the nesting
		// valid.
		closeArray();
		tag("</report>\n");
		reportOpen = false;
		super.close();
	}

	/**
	 * Closes the file without closing the report element.
	 */
	@Override
	void closeWithoutTag() throws IOException {
		// Elements still open, and the report root, stay unclosed in the file.
		super.close();
	}

	/**
	 * Null gives "". "a<b & c" gives "a&lt;b &amp; c". Control characters below 0x20 other than
	 * tab, line feed and carriage return become a space, because XML 1.0 does not allow them.
	 */
	private static String escape(String text) {
		if (text == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '&':
				sb.append("&amp;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			case '\'':
				sb.append("&apos;");
				break;
			default:
				if (c < 0x20 && c != '\n' && c != '\r' && c != '\t') {
					sb.append(' ');
				} else {
					sb.append(c);
				}
			}
		}
		return sb.toString();
	}
}
