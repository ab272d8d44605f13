/*
 * Writes aberration results to the parent writer's file as tab-separated plain-text lines. Header
 * and aberration rows join their values with tabs, the array name gets a line of its own, and
 * settings are written one per line. The parameter, title and chromosome hooks, setNewStream and
 * the snp_ hooks are empty, so they write nothing.
 */
package com.telvizo.cgh.application.worker;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class XLSBufferedWriter extends CustomBufferedWriter {
	public XLSBufferedWriter(String fileName)
		throws IOException {
		super(fileName);
	}

	/* (non-Javadoc)
	 * @see com.telvizo.cgh.application.worker.CustomBufferedWriter#setAnyAbr(boolean)
	 */
	@Override
	void setAnyAbr(boolean anyAbr) {
		isAnyAbr = anyAbr;
	}
	
	/* (non-Javadoc)
	 * @see com.telvizo.cgh.application.worker.CustomBufferedWriter#writeAberration(java.lang.String[])
	 */
	@Override
	void writeAberration(String aberrationValue[])
		throws IOException {
		String line = "";

		// Needs at least one value, since the last is read at length - 1; ["chr1", "100", "200"]
		// becomes "chr1\t100\t200\n" with no trailing tab.
		for (int i = 0; i < aberrationValue.length - 1; i++) {
			line += aberrationValue[i] + "\t";
		}

		line += aberrationValue[aberrationValue.length - 1] + "\n";
		write(line);
	}

	/* (non-Javadoc)
	 * @see com.telvizo.cgh.application.worker.CustomBufferedWriter#writeArrayName(java.lang.String, java.lang.String)
	 */
	@Override
	void writeArrayName(String name, String shortName)
		throws IOException {
		// Only the full name is written; shortName is ignored.
		write(name + "\n");
	}

	/* (non-Javadoc)
	 * @see com.telvizo.cgh.application.worker.CustomBufferedWriter#writeHeader(java.lang.String[])
	 */
	@Override
	void writeHeader(String secs[])
		throws IOException {
		String line = "";

		// Same joining as writeAberration, with the same need for a non-empty array.
		for (int i = 0; i < secs.length - 1; i++) {
			line += secs[i] + "\t";
		}

		line += secs[secs.length - 1] + "\n";
		write(line);
	}

	/* (non-Javadoc)
	 * @see com.telvizo.cgh.application.worker.CustomBufferedWriter#writeParameter(java.util.HashMap)
	 */
	@Override
	void writeParameter(HashMap<String, String> paraHashMap)
		throws IOException {
	}

	/* (non-Javadoc)
	 * @see com.telvizo.cgh.application.worker.CustomBufferedWriter#writeSetting(java.util.HashMap)
	 */
	@Override
	void writeSetting(HashMap<String, String> settingHashMap)
		throws IOException {
		// Entries come out in the map's iteration order, which a HashMap does not tie to insertion
		// order.
		for (Map.Entry<String, String> entry : settingHashMap.entrySet()) {
			
			String[] splitStr = entry.getKey().split("#");
			
			// A key is shortened only when it splits into exactly two pieces: "gain#2" writes
			// "gain", while "a#b#c" and "gain#" (split drops the trailing empty piece) write the
			// whole key.
			if(splitStr !=null && splitStr.length==2){
				write(splitStr[0] +seperator+
						" " + entry.getValue() + "\n");
			}else{
				//get a default key
				write(entry.getKey() +seperator+
						" " + entry.getValue() + "\n");
			}	
		}
	}

	/* (non-Javadoc)
	 * @see com.telvizo.cgh.application.worker.CustomBufferedWriter#writeTitle(java.lang.String)
	 */
	@Override
	void writeTitle(String title)
		throws IOException {
	}

	/* (non-Javadoc)
	 * @see com.telvizo.cgh.application.worker.CustomBufferedWriter#flush()
	 */
	@Override
	public void flush() {
		// An IOException here is only printed, so the caller is not told the data may not have
		// reached the file.
		try {
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/* (non-Javadoc)
	 * @see com.telvizo.cgh.application.worker.CustomBufferedWriter#closeWithoutTag()
	 */
	@Override
	void closeWithoutTag()
		throws IOException {
		// Only closes the stream; this text format writes no closing tag.
		this.close();
	}

	/* (non-Javadoc)
	 * @see com.telvizo.cgh.application.worker.CustomBufferedWriter#writeEndAberrationsAndChromosome()
	 */
	@Override
	void writeEndAberrationsAndChromosome()
		throws IOException {
	}

	/* (non-Javadoc)
	 * @see com.telvizo.cgh.application.worker.CustomBufferedWriter#writeChromosomesElement()
	 */
	@Override
	public void writeChromosomesElement() throws IOException{
	}

	@Override
	void writeAberration(String[] aberrationValue, boolean writeWithSnp) 
		throws IOException {
		// The SNP flag is ignored, and rows are written exactly as by the one-argument form.
		writeAberration(aberrationValue);
	}

	@Override
	void setAnySNP(boolean writeWithSnp) {
	}

	@Override
	void setNewStream(String fileName, String name) throws IOException{
		
	}
	
	//for interval
	@Override
	void snp_writeInterval(String[] intervalValue) 
		throws IOException {
	}

	//for array name
	@Override
	void snp_writeArrayName(String name, String shortName)
			throws IOException {
	}

	//for Setting
	@Override
	void snp_writeSetting(HashMap<String, String> settingHashMap)
			throws IOException {
	}

	//close stream
	@Override
	void snp_close() 
		throws IOException {
	}
}
