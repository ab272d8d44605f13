/*
 * Writes a gzip-compressed wiggle track. The constructor opens the stream; callers then write the
 * header, an optional browser line, and a section header before each run of values, and finally
 * call close. Each write method catches its own exceptions and logs a warning, so a failed write
 * does not stop the caller.
 */
package com.telvizo.partition.entities;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.zip.GZIPOutputStream;

import org.apache.log4j.Logger;

/**
 * Writes a gzip-compressed wiggle track file.
 */
public class Wig {
	
	BufferedWriter bw;
	private final static Logger logger = Logger.getLogger(Wig.class);
	/**
	 * Prefixed to every chromosome name in browser_position and section_header; with "chr" and c =
	 * "1", the output shows "chr1".
	 */
	private String addend;
	
	public Wig(final String output, final String chr_number) {
		addend = chr_number;
		try { 
			bw = new BufferedWriter( new OutputStreamWriter( 
					new GZIPOutputStream( new FileOutputStream(output))));
		} catch (IOException e ) {
			logger.error("can not write to Wig file");
		}
	}

	
	/**
	 * The catch block is empty because write and writeln already catch and log their own errors.
	 */
	public void header(final String title, final String description) {
		try {
			write("track ");
			write("type=\"wiggle_0\" ");
			write("name=\"" + title);
			write("\" description=\"" + description + "\"");
			write(" color=50,50,150 ");
			write("yLineMark=0.0 ");
			write("yLineOnOff=on ");
			write("visibility=2 ");
			write("priority=1 ");
			writeln("maxHeightPixels=40:40:2");
		} catch (Exception e) { }
	}
	
	
	public void browser_position(final String c, final int b, final int e ) { 

		// If the browser line is used, it must appear before any data lines.
		write("browser position " + addend + c + ":" + b + "-" + e + "\n");
	}
	
	
	/**
	 * With step=1, each value written after this line covers one base, starting at start_bp.
	 */
	public void section_header(final String c, final int start_bp) {
		writeln("fixedStep chrom=" + addend + c + " start=" + start_bp + " step=1 " );
	}

	
	public void comments(final String c) { 
		// The added "\n" plus the newline from writeln leaves a blank line after each comment.
		writeln("# " + c + "\n");
	}

	
	public void writeln(final String l) {
		try { bw.write(l); bw.newLine(); } catch (IOException e) {
			logger.warn("Could not write " + '"' + l + '"' + "  to file : ");
		}
	}

	
	public void write(final int i) {
		write(Integer.toString(i));
	}
	
	
	public void writeln(final int i) {
		writeln(Integer.toString(i));
	}

	
	public void write(final String l ) {
		try { bw.write(l); } catch (Exception e) {
		logger.warn("Could not write " + '"' + l + '"' + "  to file.");
		}
	}

	
	/**
	 * Closing flushes the buffer and finishes the gzip stream; without it, the file is left
	 * incomplete.
	 */
	public void close() {
		try { bw.close(); } catch (IOException e) { logger.warn("Could not close buffered writer"); }
	}

}
