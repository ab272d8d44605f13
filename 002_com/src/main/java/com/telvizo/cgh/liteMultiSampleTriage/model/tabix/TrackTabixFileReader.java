/*
 * Runs one tabix region query over each of several indexed files and gathers the matching lines,
 * or one chosen column of them, into a single list. setQuery must be called before either readData
 * method. Results pile up in validLines across files and calls until the list is replaced.
 */
package com.telvizo.cgh.liteMultiSampleTriage.model.tabix;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.log4j.Logger;
import org.broad.tribble.readers.TabixReader;

public class TrackTabixFileReader {
	
	private static Logger objLogger = Logger.getLogger(TrackTabixFileReader.class.getName());
	private String filePath[] = null;
	private String query;
	private ArrayList<String> validLines = new ArrayList<String>();
	
	public TrackTabixFileReader(String[] filePath) {		
		this.filePath = filePath;
	}
	
	
	public void readData(int fieldColumn) {	
		TabixReader reader = null;
		try {
			// An exception in any file ends the loop, so later files are skipped while lines
			// already added stay in the list.
			for(String filePath:this.filePath) {    		 
				reader = new TabixReader(filePath);
				TabixReader.Iterator iter = reader.query(this.getQuery());
				String line = null;
	            while ( (line=iter.next()) != null) {
	               String[] data = line.split("\t");
	               // fieldColumn is a zero-based index into the tab-separated fields. For chr1,
	               // 100, 200, geneA with column 3, geneA is added; a line with too few fields
	               // throws and is logged as no data.
	               validLines.add(data[fieldColumn]);
	               objLogger.debug(data[fieldColumn]);
	            }
	            reader.close();
			}
		} catch(NullPointerException ex) {
			objLogger.debug("No data found...");
		} catch(ArrayIndexOutOfBoundsException ex) {
			objLogger.debug("No data found...");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	
	public void readData() {	
		TabixReader reader =  null;
		try {
			for(String filePath:this.filePath) {    		 
				reader = new TabixReader(filePath);
				TabixReader.Iterator iter = reader.query(this.getQuery());
				String line = null;
	            while ( (line=iter.next()) != null) {	               
	               // Whole lines are kept here, with no splitting.
	               validLines.add(line);
	            }
	            reader.close();
			}
		} catch(NullPointerException ex) {
			// do nothing
		}  catch(ArrayIndexOutOfBoundsException ex) {
			// do nothing
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	
	
	public String getQuery() {
		return query;
	}
	public void setQuery(String query) {
		this.query = query;
	}


	public ArrayList<String> getValidLines() {
		return validLines;
	}


	public void setValidLines(ArrayList<String> validLines) {
		this.validLines = validLines;
	}
	
	
}
