package com.telvizo.chip.result;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

import org.apache.log4j.Logger;
import org.jdom.Namespace;

// could be better to check all the messages that come out here, or maybe
// scan for noncharacter codes on the way in? performance? Maybe filter every
// string as it comes in?  Not sure what's being written out when, what gets
// what.  Seems like an obvious place to look later, margin for improvement...
public class XmlNaughtyBitsFilter extends java.io.Writer {

    static Logger s_log = Logger.getLogger(XmlNaughtyBitsFilter.class.getName());


    public XmlNaughtyBitsFilter(Writer w) {
        _writer = w;
    }

    /**
     * This constructor leaves _writer null, so any write, flush or close on such an instance
     * fails.
     */
    protected XmlNaughtyBitsFilter(Object lock) {
        super(lock);
    }

    /**
     * Characters are forwarded one at a time; rejected ones are skipped, so fewer than len
     * characters may reach the wrapped writer.
     */
    public void write(char[] cbuf, int off, int len) throws java.io.IOException {

        for (int i = off; i < off + len; i++) {
            if (validXmlChar(cbuf[i])) {
                _writer.write(cbuf[i]);
            }
        }

    }

    /**
     * Only control characters below U+0020 other than tab, line feed and carriage return are
     * rejected. Everything from U+0020 upward passes, including surrogates and U+FFFE/U+FFFF. Each
     * rejection is logged at info level.
     */
    public static boolean validXmlChar(char c) {
        if (c < 0x0020) {
            // specific characters are allowed
            if ((c == 0x0009) // \t
                    || (c == 0x000a) // \n
                    || (c == 0x000d) // \r
                ) {
                return true;
            } else {
                // Note that other valid characters (e.g., &copyright;) may end
                // up in Xml stream as nbsp ('\u00a0').  Maybe this should be
                // converted instead? (and then warn or log about what was seen?).
                // What other cases in this particular application...
                s_log.info("Filtering out a character (U+" + Integer.toHexString(c) + ") that is not valid in an Xml document");
                return false;
            }
        }

        return true; // allowed
    }

    /**
     * Flush the stream.  If the stream has saved any characters from the
     * various write() methods in a buffer, write them immediately to their
     * intended destination.  Then, if that destination is another character or
     * byte stream, flush it.  Thus one flush() invocation will flush all the
     * buffers in a chain of Writers and Outputstreams.
     *
     * <p> If the intended destination of this stream is an abstraction
     *     provided by the underlying operating system, for example a file, then
     *     flushing the stream guaran&shy;tees only that bytes previously
     *     written to the stream are passed to the operating system for writing;
     *     it does not guaran&shy;tee that they are actually written to a
     *     physical device such as a disk drive.
     *
     * @throws  IOException  If an I/O error occurs
     */
    public void flush() throws java.io.IOException {
        _writer.flush();
    }

    /**
     * Close the underlying stream.
     *
     * @throws  IOException  If an I/O error occurs
     */
    public void close() throws java.io.IOException {
        _writer.close();
    }




    Writer _writer;

    /**
     * usage example
     */
    public static void main(String[] args) throws IOException {
        BufferedWriter w0 = new BufferedWriter(
                new FileWriter("c:\\test-xnbf.xml"));

        XmlWriter xw0 = new XmlWriter(w0, 2, new Namespace[] {});

        xw0.outputStartTagML("foo", null);
        // U+001C is a control character that validXmlChar rejects, so this shows the filtering
        // path.
        xw0.addStringToStream("\u001c");
        xw0.outputEndTagML("foo");
        xw0.close();



    }
}
