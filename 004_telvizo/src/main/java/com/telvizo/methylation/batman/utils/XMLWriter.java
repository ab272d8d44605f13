package com.telvizo.methylation.batman.utils;

import java.io.IOException;

/**
 * Every method may throw IOException, so a failure can leave a partly written document; each tag
 * and attribute call has a prefixed and an unprefixed form.
 */
public interface XMLWriter {	
	/**
	 * Prints String unchanged
	 * 
	 * @param s
	 * @throws IOException 
	 */
	public void printRaw(String s) throws IOException;

	/**
	 * Opens XML tag
	 * 
	 * @param ns - namespace prefix
	 * @param tagName - tag name
	 * @throws IOException 
	 */
	public void openTag(String ns, String tagName) throws IOException;

	/**
	 * Opens XML tag (without prefix)
	 * 
	 * @param tagName - tag name
	 * @throws IOException 
	 */
	public void openTag(String tagName) throws IOException;

	/**
	 * Adds an attribute
	 * 
	 * @param ns - namespace prefix
	 * @param attrName - attribute name
	 * @param attrValue - attribute value
	 * @throws IOException
	 */
	public void attribute(String ns, String attrName, String attrValue) throws IOException;

	/**
	 * Adds an attribute (without prefix)
	 * 
	 * @param attrName - attribute name
	 * @param attrValue - attribute value
	 * @throws IOException
	 */
	public void attribute(String attrName, String attrValue) throws IOException;

	/**
	 * Write a string.
	 * 
	 * @param writeString the string to write
	 */
	public void print(String writeString) throws IOException;

	/**
	 * Write a string. (Also like {@link #print(String)}.)
	 * @param string
	 */
	public void println(String string) throws IOException;
	
	/**
	 * Closes XML tag
	 * 
	 * @param ns - namespace prefix
	 * @param tagName - tag name
	 * @throws IOException
	 */
	public void closeTag(String ns, String tagName) throws IOException;

	/**
	 * Closes XML tag (with no prefix)
	 * 
	 * @param tagName - tag name
	 * @throws IOException
	 */
	public void closeTag(String tagName) throws IOException;

	/**
	 * Declares a namespace.
	 * 
	 * @param suffix 
	 * @param uri
	 * @throws IOException 
	 */
	public void declareNamespace(String suffix, String uri) throws IOException;

	/**
	 * Closes resource
	 * 
	 * @throws IOException
	 */
	public void close() throws IOException;	
}
