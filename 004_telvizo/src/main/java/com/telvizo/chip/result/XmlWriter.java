package com.telvizo.chip.result;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jdom.Element;
import org.jdom.Namespace;
import org.jdom.output.XMLOutputter;

/**
 * This class of methods aids in producing XML.
 */

public class XmlWriter {
   /**
    * Because this is a constant, false would also make every endIndent newline vanish, leaving
    * indentation in the middle of lines.
    */
   final static boolean HUMAN_READABLE_XML=true; // breaks into lines

   private XmlNaughtyBitsFilter _writer;

   private int _indent = 0;
   private int _indentIncrement;
   private Namespace[] _namespaces;
   private HashMap _prefix2namespace = new HashMap();
   private boolean _addedNamespaces;

   private XMLOutputter _outputter;

	private void outputNewline() throws IOException {
		if (HUMAN_READABLE_XML) {
			_writer.write('\n');
		}
	}

   public int getIndent() { return _indent; }

   private void incIndent() { _indent += _indentIncrement; }
   private void decIndent() { _indent -= _indentIncrement; }

	/**
	 *
	 * @param writer A Writer that will be used. It will be wrapped with a XmlNaughtyBitsFilter to drop some data that cannot ever be in the output file.
	 * @param indent number of spaces added per nesting level
	 * @param namespaces namespaces declared on the first start tag
	 * @param omitDeclaration true to write neither the XML declaration nor the namespace declarations
	 */
	public XmlWriter(BufferedWriter writer, int indent, Namespace[] namespaces, boolean omitDeclaration) throws IOException {
		init(writer, indent, namespaces, omitDeclaration);
	}

	public XmlWriter(BufferedWriter writer, int indent, Namespace[] namespaces) throws IOException {
		// assumes that the standard declaration is wanted
		init(writer, indent, namespaces, false);
	}

	private void init(BufferedWriter writer, int indent, Namespace[] namespaces, boolean omitDeclaration) throws IOException {
		// Everything, including JDOM output and raw strings, goes through this filter.
		_writer = new XmlNaughtyBitsFilter(writer);
		_indentIncrement = indent;
		_namespaces = namespaces;
		// A null namespaces array throws here; pass an empty array if none are wanted.
		for (int i=0; i<_namespaces.length; i++) {
			// default namespace has prefix of ""
			_prefix2namespace.put(_namespaces[i].getPrefix(), _namespaces[i]);
		}

		_outputter = new XMLOutputter();
		if (!omitDeclaration) {
			_writer.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		}
		// Written even when the declaration is omitted, so the output then begins with a blank
		// line.
		outputNewline();

		// If the XML declaration is omitted, the namespace declarations are
		// not written either. Otherwise they are written with the first
		// opening tag.
		_addedNamespaces = omitDeclaration;
	}

	//-------------------------------------------
	// Io routines
     public void close() throws IOException {
		 _writer.close();
	 }

	//-------------------------------------------
	// addElementToStream, addStringToStream
	//
	public void addElementToStream(Element element) throws IOException {
		// let JDOM write the element to the same stream
		_outputter.output(element, _writer);
	}
	public void addStringToStream(String s) throws IOException {
		_writer.write(s);
	}
	public void newLine() throws IOException {
		outputNewline();
	}

	//-------------------------------------------
	// Tag output written straight to the stream

	public void outputStartTagML(String name, Map m) throws IOException {
		outputStartTag(name, m, true, true);
	}
	public void outputEndTagML(String name) throws IOException {
		outputTag(name, false, null, true, true, false);
	}

	public void outputStartTag(String name, Map m) throws IOException {
		outputStartTag(name, m, true, true);
	}

	public void outputStartTag(String name, Map m, boolean startIndent, boolean endIndent) throws IOException {
		outputStartTag(name, m, startIndent, endIndent, false);
	}

	public void outputStartTag(String name, Map m, boolean startIndent, boolean endIndent, boolean endTag) throws IOException {
		outputTag(name, true, m, startIndent, endIndent, endTag);
	}

	public void outputEndTag(String name) throws IOException {
		outputTag(name, false, null, true, true, false);
	}

	public void outputEndTag(String name, boolean startIndent, boolean endIndent) throws IOException {
		outputTag(name, false, null, startIndent, endIndent, false);
	}

	/**
	 * The method of this class that handles creating tags for XML.
	 *
	 * @param tagName the XML tag name, such as junkhouse
	 * @param startTag start (<junkhouse>) or end tag (</junkhouse>)
	 * @param attributeMap attributes, such as <junkhouse hasGreen="true" hasOrange="false">
	 * @param startIndent indent before the tag
	 * @param endIndent newline after the tag
	 * @param endTag close the start tag at once (<junkhouse/>)
	 */
	private void outputTag(String tagName, boolean startTag, Map attributeMap, boolean startIndent, boolean endIndent, boolean endTag) throws IOException {
		// The level is dropped before the indent is written, so the end tag lines up with its
		// start tag. Unbalanced calls can make _indent negative, and doIndent then writes nothing.
		if (!startTag) {
			// End-type tag. When writen out, the end tag is from the previous level.
			decIndent();
		}

		if (startIndent) {
			// indent with spaces
			doIndent();
		}

		tagName = maybeRemovePrefix(tagName);

		_writer.write('<');
		_writer.write( (startTag ? "" : "/") + tagName );
		if ( attributeMap != null ) {
			Iterator i = attributeMap.keySet().iterator();
			while ( i.hasNext() ) {
				String key = (String)i.next();
				// Values have to be Strings; escapeStrm turns null into an empty value. Keys are
				// written without escaping, in the map's iteration order.
				String value = (String)attributeMap.get(key);
				_writer.write(' ');
				_writer.write(key);
				_writer.write("=\"");
				_writer.write(XmlUtils.escapeStrm(value));
				_writer.write('"');
			}
		}

		if (startTag) {
			// Some namespace tags
			if (!_addedNamespaces) {
				for (int i=0; i<_namespaces.length; i++) {
					String key;
					if (!(_namespaces[i].getPrefix().equals(""))) {
						key="xmlns:" + _namespaces[i].getPrefix();
					} else {
						key="xmlns";
					}
					_writer.write(' ');
					_writer.write(key);
					_writer.write("=\"");
					_writer.write(_namespaces[i].getURI());
					_writer.write('"');
				}

				// namespaces are declared only on the first start tag
				_addedNamespaces = true;
			}
		}

		// self-closing tag, such as <timestamp/>, when there is no value
		if (startTag && endTag) {
			_writer.write('/');
		}
		_writer.write('>');

		if (endIndent) {
			outputNewline();
		}
		// A self-closing tag has no content and no end tag, so the indent level stays the same.
		if (startTag && !endTag) {
			// the content of the start tag goes one level deeper
			incIndent();
		}
	}

	private String maybeRemovePrefix(String tagName) {
		// check for the general case that a prefix points to the default namespace. If so,
		// then simply remove the prefix.
		Pattern p=Pattern.compile("(^[A-Za-z0-9]+):(.*)$");
		Matcher m=p.matcher(tagName);
		String prefix;
		String localName;
		if (m.matches()) {
			prefix=m.group(1);
			localName=m.group(2);
			Namespace n1=(Namespace)_prefix2namespace.get(prefix);
			Namespace n2=(Namespace)_prefix2namespace.get("");
			// The prefix is dropped only when it maps to the same URI as the default namespace;
			// for example "r:item" becomes "item" when r and "" share a URI.
			if (n1 != null && n2 != null) {
				if (n1.getURI().equals(n2.getURI())) {
					return localName;
				}
			}
		}
		return tagName;
	}

	private void doIndent() throws IOException {
		for (int i=0;i<getIndent();i++) {
			_writer.write(' ');
		}
	}

	public void outputBothTags(String tagName, Map attributeMap, String tagData) throws IOException {
		outputBothTags(tagName, attributeMap, tagData, true,true,true);
	}

	public void outputBothTags(String tagName, Map attributeMap, String tagData, boolean startIndent, boolean endIndent, boolean endTag) throws IOException {
		boolean noData = (tagData==null || tagData.equals(""));
		if (attributeMap==null) {
			attributeMap=new HashMap();
		}
		// Data on the same line as its tags is marked to keep its whitespace. This writes into the
		// caller's map when one is given.
		if (endIndent==false && !noData) {
			attributeMap.put("xml:space","preserve");
		}
		// With no data, noData makes this a self-closing tag, and no end tag follows.
		outputStartTag(tagName, attributeMap, startIndent, endIndent, noData);
		if (!noData) {
			if (endIndent) {
				doIndent();
			}
			// Quotes and newlines stay literal in element text, so multi-line data keeps its real
			// line breaks.
			_writer.write( XmlUtils.escapeStrm(tagData, false) );
			// endIndent is passed as the end tag's startIndent, so inline data is followed
			// directly by its end tag.
			outputEndTag(tagName, endIndent, endTag);
		}
		else {
			// Ends the line of an inline empty tag that the start tag left open.
			if (!endIndent) {
				outputNewline();
			}
		}
	}

}
