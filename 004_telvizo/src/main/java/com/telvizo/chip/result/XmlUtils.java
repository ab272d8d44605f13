package com.telvizo.chip.result;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;
import org.jdom.Attribute;
import org.jdom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.Attributes;

/**
 * Static utility methods that don't really work any other place.
 * Most of the code herein deals with
 * reading or writing XML by directly using the streaming interface.
 *
 */
public class XmlUtils {
	private static Logger s_log = Logger.getLogger(XmlUtils.class.getName());

    //-------------------------------------------
    // Escape and unescape of strings
    private static PredefinedEntity[] predefinedEntities = {
		 new PredefinedEntity (Pattern.compile("&lt;"), "&#60;"),
		 new PredefinedEntity (Pattern.compile("&gt;"), "&#62;"),
		 new PredefinedEntity (Pattern.compile("&amp;"), "&#38;"),
		 new PredefinedEntity (Pattern.compile("&apos;"), "&#39;"),
		 new PredefinedEntity (Pattern.compile("&quot;"), "&#34;")
	 };

	// numeric character reference, decimal or hex (&#60; or &#x3C;)
	private static Pattern charRef = Pattern.compile("&#((?:x)?[0-9A-Fa-f]+);");

    /**
     * Type-safe enumeration: the constructor is private and equals and hashCode are final identity
     * checks, so == comparison against the three constants is reliable.
     */
    public static class XmlParser {
		private final String _name;
		private XmlParser(String name) { _name = name; }
		public String toString() { return _name; }
	    public final boolean equals(Object o) {               return super.equals(o); }
	    public final int hashCode() {                         return super.hashCode(); }

		public static final XmlParser SAXP = new XmlParser("SAXP");
		public static final XmlParser STREAM = new XmlParser("Stream");
		public static final XmlParser JDOM = new XmlParser("JDOM");
	}

	public static String escape(String s, XmlParser parser, boolean includeApostropheAndQuotes) {
		if (s == null)
			s = "";

		if (parser == XmlParser.JDOM) {
			// JDOM does its own escaping, so the string is returned as is.
		} else if (parser == XmlParser.SAXP) {
			throw new RuntimeException("not implemented");
		} else if (parser == XmlParser.STREAM) {
			// Newlines are written as the character reference &#xA; so that
			// an XML parser does not normalize them to spaces.
			s = simpleReplaceAll(s,"&", "&amp;");
			s = simpleReplaceAll(s,"<", "&lt;");
			s = simpleReplaceAll(s,">", "&gt;");
			// With false, quotes and newlines are left as they are, so the result is fit only for
			// element text, not for attribute values.
			if (includeApostropheAndQuotes) {
				s = simpleReplaceAll(s,"'", "&#39;");
				s = simpleReplaceAll(s,"\"", "&quot;");
				s = simpleReplaceAll(s,"\n", "&#xA;");
			}

			// Runs after escaping, so characters that cannot appear in XML are dropped from the
			// escaped text; the "&#xA;" reference itself is plain ASCII and survives.
			s = extractValidXML(s);
		} else {
			// fixme: define and use a better exception class
			throw new RuntimeException("internal error");
		}
		return s;
	}

	private static String simpleReplaceAll(String s, String from, String to) {
		// Scans left to right in one pass. The replaced text is never scanned again, so "&" to
		// "&amp;" does not loop.
		return s.replace(from, to);
	}

    public static String escapeStrm(String s, boolean includeApostropheAndQuotes) { return escape(s, XmlParser.STREAM, includeApostropheAndQuotes); }
    public static String escapeStrm(String s) { return escape(s, XmlParser.STREAM, true); }
	public static String escapeJDOM(String s, boolean includeApostropheAndQuotes) { return escape(s, XmlParser.JDOM, includeApostropheAndQuotes); }
	public static String escapeJDOM(String s) { return escape(s, XmlParser.JDOM, true); }

    //-------------------------------------------
    // Date read/write
    public static class FormatOfDate {
		private final String _name;
		private FormatOfDate(String name) { _name = name; }
		public String toString() { return _name; }
	    public final boolean equals(Object o) {               return super.equals(o); }
	    public final int hashCode() {                         return super.hashCode(); }

		public static final FormatOfDate EPOCHAL = new FormatOfDate("epochal");
		public static final FormatOfDate HUMAN = new FormatOfDate("human");
	}
	public static Timestamp parseDateOutOfXml(String dateString) {
		Timestamp ts;

		// The date string is expected to be epochal, which is
		// milliseconds relative to 1 January 1970. A missing or empty
		// string gives the current time.
		if (dateString == null || dateString.equals("") )
			ts = new Timestamp(System.currentTimeMillis());
		else
			ts = new Timestamp(Long.parseLong(dateString));
		return ts;
	}

	// An empty string gives the default; only "true" and "1" count as true.
	public static boolean parseBooleanOutOfXml(String element, boolean defaultValue) {
		boolean b;
		// A null element throws NullPointerException; the attribute helpers turn a missing
		// attribute into "" only when Optional.NO is used.
		if (element.equals(""))
			b = defaultValue;
		else
			b = (element.equals("true") || element.equals("1"));
		return b;
	}

	// fixme: throw an exception instead of returning a meaningless value.
	// -1 means the value could not be parsed.
	public static int parseIntegerOutOfXml(String substr, String eltname) {
		int i = -1;

		// A real value of -1 cannot be told apart from a parse failure. With Optional.YES, a
		// missing attribute gives null and is logged as a failure too.
		try {
			i = Integer.parseInt(substr);
		} catch (NumberFormatException e) {
			// log, but don't rethrow
			s_log.fatal(e);
		}
		return i;
	}

	// fixme: throw an exception instead of returning the default value
	// when the value cannot be parsed.
	public static long parseLongOutOfXml(String value, String attributeName, long defaultValue) {
		// Null and the empty string give the default without logging; only text that does not
		// parse is logged.
		long l=defaultValue;

		try {
			if (value!=null && !value.equals(""))
				l = Long.parseLong(value);
		} catch (NumberFormatException e) { s_log.fatal(e); }
		return l;
	}

	public static String formatDate( Date date, FormatOfDate format ) {
		if ( date == null ) {
			date = new Date();
		}
		if ( format == FormatOfDate.EPOCHAL ) {
			// milliseconds since the epoch
			return "" + date.getTime();
		} else if ( format == FormatOfDate.HUMAN ) {
			// The result depends on the default locale and time zone, and parseDateOutOfXml cannot
			// read it back.
			return SimpleDateFormat.getDateTimeInstance(SimpleDateFormat.LONG, SimpleDateFormat.LONG).format(date);
		} else {
			s_log.fatal("date format error");
			return "";
		}
	}

    //-------------------------------------------
    // SAX module tools. fixme, move to its own module
	public static String getAttr(Attributes attrs, String fieldName, Optional optional, Trim trim) {
		String retval;
		retval = attrs.getValue(fieldName);

		// With Optional.NO, a blank value such as "  " comes back as "", whatever trim is. With
		// Optional.YES, a missing attribute stays null.
		if (optional.equals(Optional.NO) && (retval==null || retval.trim().equals("")))
			retval="";

		if (trim.equals(Trim.YES)) { // missing field gives null, which won't be trimmed
			if (retval != null)
				retval=retval.trim();
		}

		return retval;
	}

	public static String getOptionalAttr(Attributes attrs, String fieldName) {
		return getAttr(attrs,fieldName,Optional.YES,Trim.NO);
	}

	public static String getAttr(Attributes attrs, String fieldName) {
		return getAttr(attrs,fieldName,Optional.NO,Trim.NO);
	}

	public static String getAttr(Attributes attrs, String fieldName, Trim trim) {
		return getAttr(attrs,fieldName,Optional.NO,trim);
	}

	public static String getAttr(Attributes attrs, String fieldName, Optional optional) {
		return getAttr(attrs,fieldName,optional,Trim.NO);
	}

	public static boolean getBooleanAttr(Attributes attrs, String fieldName, boolean defaultValue) {
		return parseBooleanOutOfXml(getAttr(attrs, fieldName, Optional.NO, Trim.YES), defaultValue);
	}

	public static int getIntegerAttr(Attributes attrs, String fieldName, String elementName) {
		return getIntegerAttr(attrs, fieldName, elementName, Optional.NO);
	}

	public static int getIntegerAttr(Attributes attrs, String fieldName, String elementName, Optional optional) {
		return parseIntegerOutOfXml(getAttr(attrs, fieldName, optional, Trim.YES), elementName);
	}

	public static long getLongAttr(Attributes attrs, String fieldName, String elementName) {
		return getLongAttr(attrs, fieldName, elementName, Optional.NO, -1);
	}

	public static long getLongAttr(Attributes attrs, String fieldName, String elementName, Optional optional, long defaultValue) {
		return parseLongOutOfXml(getAttr(attrs, fieldName, optional, Trim.YES), elementName, defaultValue);
	}

	// the attribute holds an epochal value
	public static Timestamp getDateAttr(Attributes attrs, String fieldName) {
		return parseDateOutOfXml(getAttr(attrs, fieldName, Optional.NO, Trim.YES));
	}

	 // with NO, a missing or blank attribute is read as an empty string
	public static class Optional {
		private final String _name;
		private Optional(String name) { _name = name; }
		public String toString() { return _name; }
		public final boolean equals(Object o) {               return super.equals(o); }
		public final int hashCode() {                         return super.hashCode(); }

		public static final Optional YES = new Optional("yes");
		public static final Optional NO = new Optional("no");
	}

	public static class Trim {
		private final String _name;
		private Trim(String name) { _name = name; }
		public String toString() { return _name; }
		public final boolean equals(Object o) {               return super.equals(o); }
		public final int hashCode() {                         return super.hashCode(); }

		public static final Trim YES = new Trim("yes");
		public static final Trim NO = new Trim("no");
	}

    //-------------------------------------------
    // JDOM module tools. fixme, move to its own module
	public static String getJDOMAttr(Element e, String atname) {
		Attribute atAttr = e.getAttribute(atname);
		// Missing, empty and blank attributes all give "", so they cannot be told apart.
		if (atAttr == null ) {
			return "";
		}
		String retval = atAttr.getValue();
		if (retval==null || retval.trim().equals(""))
			retval="";
		return retval.trim();
	}

	// Returns the text of the child element named subNodeName. Logs an error
	// if there is none or more than one; with several, the last one wins.
	public static String extractTextFromSingletonSubNode(Node parentNode, String subNodeName) {
		Node subNode = null;
		String text = null;
		boolean seen = false;
		NodeList subNodes = parentNode.getChildNodes();
		// Direct children only, and every matching child is read, so the last one's text is
		// returned. With none, the result is null, which parseDateOutOfXml treats as the current
		// time.
		for (int i=0;i<subNodes.getLength();i++) {
			subNode = subNodes.item(i);
			if (subNode.getNodeName().equals(subNodeName)) {
				if (seen) {
					s_log.fatal("Archive XML format error: expected to see exactly one <"+subNodeName+">");
				}
				seen=true;
				text=extractAllTextOutOfNode(subNode);
			}
		}
		if (!seen)
			s_log.fatal("Archive XML format error: expected to see exactly one <"+subNodeName+">; not zero");
		return text;
	}

	// return local current time if the string is empty
	public static Date extractDateFromSingletonSubNode(Node parentNode, String subNodeName) {
		return parseDateOutOfXml(extractTextFromSingletonSubNode(parentNode, subNodeName));
	}

	public static String extractAllTextOutOfNode(Node n) {
		String retval = "";
		int type;
		NodeList l = n.getChildNodes();
		for (int i=0;i<l.getLength();i++) {
			Node childNode = l.item(i);
	        type = childNode.getNodeType();
			// Only direct text nodes count; CDATA sections and the text of nested elements are
			// skipped.
			if (type == Node.TEXT_NODE) {
				retval = retval + childNode.getNodeValue();
			}
		}
		return retval;
	}


	// Take an input String (perhaps the tail end of a string
	// read from disk)
	// and return the subset of valid XML characters. Invalid
	// XML characters are stripped away.
	public static String extractValidXML(String sunk) {
		StringBuffer newString = new StringBuffer();

		int length = sunk.length();
		for (int i = 0; i < length; i++) {
			// Checks one char at a time, so each half of a surrogate pair is judged alone.
			if (XmlNaughtyBitsFilter.validXmlChar( sunk.charAt(i))) {
				newString.append(sunk.charAt(i));
			}
		}
		return newString.toString();
	}

    //-------------------------------------------
    // Various XML and trivial routines to help.fixme, these go elsewhere

	/**
	 * Replaces the predefined XML entities, like &amp;, and numeric character
	 * references with the characters they stand for.
	 */
	public static String replaceSpecialEntities(String input) {
		// turn the predefined entities into character references first
		for (int i = 0; i < predefinedEntities.length; i++) {
			input = predefinedEntities[i].substitute(input);
		}
		// then replace each character reference with its character
		Matcher m = charRef.matcher(input);
		// One pass over the input; a reference produced by a replacement itself, such as
		// "&#38;#60;", is not decoded again.
		StringBuffer sb = new StringBuffer();
		int last = 0;
		while (m.find()) {
			String numberPart = m.group(1);
			int r = numberPart.length();
			int y;
			if (r > 0 && numberPart.charAt(0) == 'x') {
				y = Integer.parseInt(numberPart.substring(1), 16);
			} else {
				y = Integer.parseInt(numberPart);
			}
			// A value above 0xFFFF is cut to its low 16 bits by the char cast; a value beyond int
			// range throws NumberFormatException.
			sb.append(input.substring(last, m.start())).append((char)y);
			last = m.end();
		}
		sb.append(input.substring(last));
		return sb.toString();
	}

	/**
	 * Quick manual check of replaceSpecialEntities.
	 */
	public static void main(String args[]) {
		// Prints "foobar <&&> foo".
		String output = replaceSpecialEntities("foobar &lt;&amp;&amp;&gt; foo");
		System.out.println(output);
	}

	private static class PredefinedEntity {
		Pattern _pattern;
		String _replacement;

		PredefinedEntity (Pattern p, String r) {
			_pattern = p;
			_replacement = r;
		}

		String substitute(String input) {
			Matcher m = _pattern.matcher(input);
			return m.replaceAll(_replacement);
		}

	}


}
