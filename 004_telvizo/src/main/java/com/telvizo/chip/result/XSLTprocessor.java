/*
 * Static helpers that wrap files and streams as JAXP Source and Result objects reading or writing
 * UTF-8, and run an XSLT stylesheet over a source. A caller builds the input and stylesheet with
 * fileToSource, fileToDOMSource or inputStreamToSource, builds the target with resultToFile, then
 * calls a doTransform overload. Every shorter overload ends in the six-argument one, filling in a
 * null resolver and/or false. The conversion helpers log at fatal and return null instead of
 * throwing. doTransform turns a null result or failed stylesheet compilation into an exception.
 */
package com.telvizo.chip.result;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.Map;

import javax.xml.transform.ErrorListener;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.URIResolver;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.DOMOutputter;
import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class XSLTprocessor {

    /**
     * Shared by every static method and the anonymous error listener.
     */
    private static Logger s_log = Logger.getLogger(XSLTprocessor.class.getName());

    /**
     * Returns null if the file cannot be opened. The reader it creates is not closed here.
     */
    public static Source fileToSource(File inFile)  {

        try {
            StreamSource source = new StreamSource(new InputStreamReader(
                    new FileInputStream(inFile), "utf-8"));


            // Gives the source a base location, so relative references inside it resolve against
            // the file's directory. It is also what the debug line in doTransform prints.
            source.setSystemId(inFile);


            return source;

        } catch (FileNotFoundException e) {
            s_log.fatal(
                    "When convert file to source before XSLT transform: ", e);
        } catch (UnsupportedEncodingException e) {
            s_log.fatal(
                    "When convert file to source before XSLT transform: ", e);
        }
        return null;
    }
    
    /**
     * Parses with JDOM, converts to a W3C DOM and wraps the Document itself.
     * Returns null on a missing file or parse failure; other I/O errors
     * propagate.
     */
    public static Source fileToDOMSource(File inFile) throws IOException {
    	try {
			Document xmlDocument = new SAXBuilder().build(new InputStreamReader(
					new FileInputStream(inFile), "utf-8"));
			DOMOutputter dOMOutputter = new DOMOutputter();
			org.w3c.dom.Document document = dOMOutputter.output(xmlDocument);
			// Writes the root element's local name to standard output on every call.
			System.out.println("root node: " + document.getDocumentElement().getLocalName());
			return new DOMSource(document);
		} catch (FileNotFoundException e) {
            s_log.fatal("When convert file to source before XSLT transform: ", e);
		} catch (UnsupportedEncodingException e) {
            s_log.fatal("When convert file to source before XSLT transform: ", e);
		} catch (JDOMException e) {
            s_log.fatal("When convert file to source before XSLT transform: ", e);
		}
		
		
    	return null;
    }

    /**
     * No system ID is set, so relative references cannot resolve against a file location unless a
     * URIResolver handles them.
     */
    public static Source inputStreamToSource(InputStream inputStream) {
        try {
            StreamSource source = new StreamSource(new InputStreamReader(
                    inputStream, "utf-8"));

            return source;
        } catch (UnsupportedEncodingException e) {
            s_log.fatal(
                    "When convert file to source before XSLT transform: ", e);
        }
        return null;
    }

    /**
     * Opening the FileOutputStream creates or truncates the file at once. Returns null if it
     * cannot be opened.
     */
    public static Result resultToFile(File outFile) {

        try {
            // OutputStreamWriter buffers, so the caller must flush or close the writer from
            // getWriter() after the transform for all output to reach the file.
            StreamResult streamResult = new StreamResult(new OutputStreamWriter(
                    new FileOutputStream(outFile), "utf-8"));


            streamResult.setSystemId(outFile.toURI().toString());

            return streamResult;

        } catch (FileNotFoundException e) {
            s_log.fatal(
                    "When convert file to result before XSLT transform: ", e);
        } catch (UnsupportedEncodingException e) {
            s_log.fatal(
                    "When convert file to result before XSLT transform: ", e);
        }
        return null;
    }

    /**
     * Same as the six-argument form with writeNakedXML false.
     */
    public static void doTransform(Source source, Map params,
            Source styleSheet, Result result, URIResolver uriResolver)
    throws Exception {
        doTransform(source, params, styleSheet, result, uriResolver, false);
    }

    /**
     * params must be non-null and its keys must be Strings, or the cast in the parameter loop
     * fails. source and styleSheet must also be non-null, since the first debug line reads their
     * system IDs.
     */
    public static void doTransform(Source source, Map params,
            Source styleSheet, Result result, URIResolver uriResolver, boolean writeNakedXML)
    throws Exception {
        s_log.debug("XSLTprocessor.doTransform( " + source.getSystemId() + ", styleSheet=" + styleSheet.getSystemId() + " result=" + result.getSystemId() + " )");

        //  Use the TransformerFactory to process the    stylesheet Source and generate a concrete Transformer.
        //
        TransformerFactory tf = null;
        Transformer transformer = null;

        try {

            tf = TransformerFactory.newInstance();
            s_log.debug("tf = " + tf);

            // The resolver and error listener are set before newTransformer so they apply while
            // the stylesheet is compiled.
            if (uriResolver != null) {
                tf.setURIResolver(uriResolver);
            }

            tf.setErrorListener(new ErrorListener() {
                public void warning(TransformerException e) throws TransformerException {
                    // suppress warnings about unmapped UTF-8 character values
                    if ((e.getMessage().indexOf("UTF-8") < 0) && (e.getMessage().indexOf("UTF8") < 0)) {
                        s_log.warn(e.getMessage());
                    }
                }

                // Logs the message and does not rethrow it.
                public void error(TransformerException e) throws TransformerException {

                    s_log.error(e.getMessage());

                }

                // Also only logs and does not rethrow.
                public void fatalError(TransformerException e) throws TransformerException {

                    s_log.fatal(e.getMessage());

                }
            }
            );


            transformer = tf.newTransformer(styleSheet);

        } catch (TransformerConfigurationException e) {
            s_log.fatal(e);
            e.printStackTrace(System.err);
            throw new Exception();
        }

        s_log.debug("transformer = " + transformer);
        if (transformer == null) {
            s_log.fatal("ERROR: Couldn't create transformer");
            throw new Exception();
        }


		Result out = result;
     

            s_log.debug("out = " + out);
            // Catches a null passed in, such as the return of a failed resultToFile.
            if (out == null) {
                s_log.fatal("ERROR: Couldn't create Result");
                throw new Exception();
            }


            // Pass any parameters to the stylesheet
            Iterator paramNames = params.keySet().iterator();
            // Each map entry becomes a stylesheet parameter named by its key, with the value
            // passed unchanged.
            while (paramNames.hasNext()) {
                String paramName = (String) paramNames.next();

                transformer.setParameter(paramName, params.get(paramName));
            }

            // Perform the transformation, sending the output to the result.
        try {
            transformer.transform(source, out);


        } catch (RuntimeException e) {
            s_log.fatal("Internal Error", e);
            throw new Exception();
        } catch (Exception e) {
            // A SAXParseException gets an extra marker line on standard output before the usual
            // logging and rethrow.
            if (e instanceof SAXParseException) {
                System.out.println("foo!");
            }
            s_log.fatal("Internal Error", e);
            throw e;
        }



        s_log.debug("after transform");
	   

    }

    /**
     * No URI resolver, so the factory's default resolution applies.
     */
    public static void doTransform(Source source, Map params,
        Source styleSheet, Result result, boolean writeNakedXML) throws Exception {
     doTransform ( source, params,styleSheet,result,null, writeNakedXML);

    }

    /**
     * No resolver and writeNakedXML false.
     */
    public static void doTransform(Source source, Map params,
        Source styleSheet, Result result) throws Exception {
    doTransform ( source, params,styleSheet,result,null, false);

    }

    /**
      * Simple sax handler that dumps the events it receives to System.out.
      */
    private static class EchoingHandler implements ContentHandler {

        public void processingInstruction(String target, String data)
        throws SAXException {
            System.out.println("processingInstruction( " + target + ", " + data + " )");
            // A processing instruction with target "saxon:warning" is answered by throwing a
            // SAXException with message "continue" back to the event producer. Every other
            // instruction is only printed.
            if (target.equals("saxon:warning")) {
                throw new SAXException("continue");
            }
        }

        public void setDocumentLocator(Locator locator) {
            System.out.println("setDocumentLocator( " + locator + ")");
        }

        public void startDocument() throws SAXException {
            System.out.println("start doc");
        }

        public void endDocument() throws SAXException {
            System.out.println("end doc");
        }

        public void startPrefixMapping(String prefix, String uri)
        throws SAXException {
            System.out.println("startPrefixMapping( " + prefix + ", " + uri + ")");
        }

        public void endPrefixMapping(String prefix) throws SAXException {
            System.out.println("endPrefixMapping( " + prefix + " ) ");
        }

        public void startElement(String uri, String localName, String qName,
        Attributes attributes) throws SAXException {
            System.out.println("start element " + localName);
        }

        public void endElement(String uri, String localName, String qName)
        throws SAXException {
            System.out.println("end element " + localName);
        }

        public void characters(char[] ch, int start, int length)
        throws SAXException {
            System.out.print("characters '");
            for (int i = start; i < start + length; i++) {
                System.out.print(ch[i]);
            }
            System.out.println("'");
        }

        public void ignorableWhitespace(char[] ch, int start, int length)
        throws SAXException {
            System.out.print("ignorableWhitespace '");
            for (int i = start; i < start + length; i++) {
                System.out.print(ch[i]);
            }
            System.out.println("'");
        }

        public void skippedEntity(String name) throws SAXException {
            System.out.println("skippedEntity( " + name + ")");
        }
    }
}
