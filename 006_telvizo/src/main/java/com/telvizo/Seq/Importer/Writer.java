/*
 * Turns individual read records into per-chromosome output for one run folder and keeps the read
 * counters that ReadImporter adds up. The constructor loads the ELAND_V2 column positions and the
 * genome build's chromosome list from the workspace, and zeroes a per-chromosome line counter for
 * each output chromosome name. WriteLine parses an ELAND_V2 line or an AB header/sequence pair and
 * resolves the chromosome and position. It opens that chromosome's ChrBinWriter on first use
 * through getFileMapUpdate, then writes the line bytes plus a record string. Close has to follow
 * the last WriteLine to close those writers.
 */
package com.telvizo.Seq.Importer;

import com.telvizo.Seq.DataObjects.FileFormat;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.exception.CGHException;

import java.util.HashMap;
import java.util.Hashtable;

import org.apache.log4j.Logger;

public class Writer {

	// the Hashtable is indexed by chromosome name
	private Hashtable<String, ChrBinWriter> FileMapper = new Hashtable<String, ChrBinWriter>();
	/**
	 * Maps chromosome names as they appear in the input to the names used for output files and
	 * line counters.
	 */
	private Hashtable<String, String> fileBuildChrMapping = new Hashtable<String, String>();
	private FileFormat inpFormat; // Input file format
	private int numChr;
	private boolean allMapped = false;
	private int numMappedChr = 0;
	private String RunFolder;

	/**
	 * Public counters read by ReadImporter after each entry; this class only increments them and
	 * never resets them.
	 */
	public int totalMapped = 0;
	public int totalUnmapped = 0;
	public int totalReads = 0;
	public int totalQc = 0;

	Chunk chunk = null;
	int aCol; // zero-based start of the alignment section
	int sCol; // zero-based sequence column

	/**
	 * The counter value for a chromosome becomes part of each record string written for it.
	 */
	HashMap<String, Long> chrPositionTracker = null; // tracks line number based on chr name;
	/*
	 * Genome build of reference data.
	 */
	private String genomeBuildOfData;

	// chromosomes of the genome build, indexed by chromosome number - 1
	private String[] buildChrs;

	public static final String CHR = "chr";
	public static final String NM = "NM";
	public static final String QC = "QC";
	public static final String R = "R";

	private static Logger logger = Logger.getLogger(Writer.class.getName());

	/**
	 * Colour-space decoding table: the key is a base followed by a colour, and the value is the
	 * next base. Colours 0 to 3 turn A, C, G or T into a definite base, while N as the base or 4
	 * or '.' as the colour yields N.
	 */
	public static HashMap<String, String> colourSpaceMap = new HashMap<String, String>(30, 1.0f);

	static {
		colourSpaceMap.put("A0", "A");
		colourSpaceMap.put("C0", "C");
		colourSpaceMap.put("G0", "G");
		colourSpaceMap.put("T0", "T");
		colourSpaceMap.put("N0", "N");

		colourSpaceMap.put("A1", "C");
		colourSpaceMap.put("C1", "A");
		colourSpaceMap.put("G1", "T");
		colourSpaceMap.put("T1", "G");
		colourSpaceMap.put("N1", "N");

		colourSpaceMap.put("A2", "G");
		colourSpaceMap.put("C2", "T");
		colourSpaceMap.put("G2", "A");
		colourSpaceMap.put("T2", "C");
		colourSpaceMap.put("N2", "N");

		colourSpaceMap.put("A3", "T");
		colourSpaceMap.put("C3", "G");
		colourSpaceMap.put("G3", "C");
		colourSpaceMap.put("T3", "A");
		colourSpaceMap.put("N3", "N");

		colourSpaceMap.put("A4", "N");
		colourSpaceMap.put("C4", "N");
		colourSpaceMap.put("G4", "N");
		colourSpaceMap.put("T4", "N");
		colourSpaceMap.put("N4", "N");

		colourSpaceMap.put("A.", "N");
		colourSpaceMap.put("C.", "N");
		colourSpaceMap.put("G.", "N");
		colourSpaceMap.put("T.", "N");
		colourSpaceMap.put("N.", "N");
	}

	/**
	 * C'TOR.
	 * 
	 * @param inpFormat
	 * @param runFolder
	 * @param fileBuildChrMapping
	 */
	public Writer(FileFormat inpFormat, String runFolder, Hashtable<String, String> fileBuildChrMapping) {
		this.fileBuildChrMapping = fileBuildChrMapping;
		this.inpFormat = inpFormat;
		allMapped = false;
		RunFolder = runFolder;
		switch (this.inpFormat) {
			case ELAND_V2:
				ElandV2 elandV2 = (ElandV2) WorkSpace.getInstance().get(190365);
				// Subtracting 1 turns the ElandV2 column numbers into zero-based field indexes;
				// the ElandV2 object has to be in the workspace already, where ReadImporter's
				// constructor puts it.
				sCol = elandV2.getSeqColumn() - 1;
				aCol = elandV2.getAlignmentSectionStart() - 1;
				break;
		}

		genomeBuildOfData = (String) WorkSpace.getInstance().get(190316);
		// A missing build is logged and defaults to hg18, the same default ReadImporter uses for
		// ReadDetails.txt.
		if (genomeBuildOfData == null) {
			logger.error("Genome build of Read data was not set.");
			genomeBuildOfData = "hg18";
		}

		try {
			buildChrs = GenomeBuild.getAllChromosomes(genomeBuildOfData);
		} catch (Exception e) {
			logger.fatal((new CGHException(1001, e)).toString());
			buildChrs = new String[0];
		}

		// We loop once to instantiate the Mapper
		chrPositionTracker = new HashMap<String, Long>(fileBuildChrMapping.size());

		// Counters are keyed by the output names (the mapping's values), which is the name
		// WriteLine looks them up by after conversion.
		String[] ABCHRS = this.fileBuildChrMapping.values().toArray(new String[0]);
		for (int i = 0; i < ABCHRS.length; i++) {
			chrPositionTracker.put(ABCHRS[i], 0L);
		}
	} // end of C'TOR

	public Writer(FileFormat fmt, int mapkey, String runFolder, Hashtable<String, String> fileBuildChrMapping) {
		this(fmt, runFolder, fileBuildChrMapping);
	}

	/**
	 * Close all Chromosomes Writers
	 */
	public void Close() {
		if ((FileMapper != null) && (FileMapper.size() > 0)) {
			for (ChrBinWriter chromosome : FileMapper.values()) {
				if (chromosome != null)
					chromosome.close();
			}
		}
	}

	/**
	 * This function performs following operations:<br>
	 * (1) Parse<br>
	 * (2) Detect target column and update totalQC if quality Check found.<br>
	 * (3) Count totalMapped.
	 * 
	 * @param in
	 */
	public void WriteLine(String[] in) {
		try {
			String line = null;
			String chr = null;
			Integer position = null;
			switch (inpFormat) {
				case ELAND_V2:

					if (in != null && in.length == 1)
						line = in[0];

					if (line != null && line.length() > 0) {

						//get chromosome.
						String[] fields = line.split("\t");

						// range checking
						if (fields.length > (aCol + 3) && fields.length >= sCol) {
							if (fields.length > aCol) {
								// QC and NM in the alignment column count towards totalQc or
								// totalUnmapped; a name not in the mapping is skipped uncounted,
								// and only a mapped name produces output.
								if (fields[aCol].equalsIgnoreCase(QC)) {
									++this.totalReads;
									++this.totalQc;
								} else if (fields[aCol].equalsIgnoreCase(NM)) {
									++this.totalReads;
									++this.totalUnmapped;
								} else if (fileBuildChrMapping.keySet().contains(fields[aCol])) {
									chr = fileBuildChrMapping.get(fields[aCol]);
									String sequence = fields[sCol];
									++this.totalReads;
									// Reverse-strand reads are shifted back by the read length:
									// position 1000 with a 36-base sequence and strand R gives
									// 964.
									position = Integer.parseInt(fields[aCol + 2]);
									if (fields[aCol + 3].equalsIgnoreCase(R)) {
										position -= sequence.length();
									}

									byte[] linebytes = line.getBytes(); // we keep track of line position , rather than bytes

									byte[] buffer = null;
									byte[] recordbytes = null;
									long bytesWritten = 0;
									long lineNumber = chrPositionTracker.get(chr);
									// The record string joins output chromosome, line counter,
									// byte length and position, e.g. chr1_0 _120_964 for the first
									// 120-byte line on chr1 at 964.
									String recordStr = chr + "_" + lineNumber + " _" + linebytes.length;
									recordStr = recordStr + "_" + position;

									// increment tracker.

									chrPositionTracker.put(chr, ++lineNumber);
									// update the used list and retrieve corresponding chromsome file.

									getFileMapUpdate(chr);
									// The buffer that WriteByteBuffer returns for the line and
									// position is passed with the record bytes to writeRecord;
									// totalMapped is counted even when no writer is found.
									ChrBinWriter cp = FileMapper.get(chr);
									if (cp != null) {
										buffer = cp.WriteByteBuffer(linebytes, linebytes.length, position);
										bytesWritten = 0;
										recordbytes = new byte[0];
										recordbytes = recordStr.getBytes();
										cp.writeRecord(buffer, recordbytes, recordbytes.length);
									}
									++this.totalMapped;
								}
							}
						}
					}

					break;
				case AB: {

					// in[0] is the header and in[1] the sequence; the header pass sets chr and
					// position, and the sequence pass then uses them.
					if (in != null && in.length == 2) {
						for (int i = 0; i < in.length; i++) {
							if (in[i].charAt(0) == '>') {

								// split based on ","
								String[] fields = in[i].split(",");

								// discard malformed
								if (fields.length < 2)
									return;

								// The second comma field holds chromosome and position joined by
								// an underscore, e.g. 3_-12345.2.
								String[] position_str = fields[1].split("_");
								// discard malformed
								if (position_str.length < 2)
									return;

								chr = null;
								if (position_str[0] != null && !position_str[0].isEmpty()) {
									try {
										position_str[0] = position_str[0].trim();
										// A number n names the build's n-th chromosome, and a
										// number beyond the list discards the record; otherwise a
										// name starting with chr in any case is rebuilt with
										// lowercase chr, so CHRX becomes chrX.
										int chrPosNumber = Integer.parseInt(position_str[0]);

										if (chrPosNumber <= buildChrs.length) {
											chr = buildChrs[chrPosNumber - 1];
										}
									} catch (NumberFormatException e) {
										if (position_str[0].length() > 3 && position_str[0].substring(0, 3).equalsIgnoreCase(CHR)) {
											chr = CHR + position_str[0].subSequence(3, position_str[0].length());
										}
									}
								}
								if (chr == null)
									return;

								// The name may be an input name, which is converted to its output
								// name, or already an output name; anything else is dropped before
								// it is counted.
								if (fileBuildChrMapping.keySet().contains(chr)) {
									// chr is the key, so it is converted to its mapped name
									chr = fileBuildChrMapping.get(chr);
								} else if (fileBuildChrMapping.containsValue(chr)) {
									// chr remains the same
								} else {
									return;
								}

								++this.totalReads;

								String pos = null;

								// The position drops a leading minus sign and anything from a dot
								// after the first character: -12345.2 gives 12345.
								if (position_str[1].charAt(0) == '-')
									pos = position_str[1].substring(1, position_str[1].length());
								else
									pos = position_str[1];
								if (pos.indexOf(".") > 0)
									pos = pos.substring(0, Math.min(pos.indexOf("."), pos.length()));

								if (pos == null || pos.equalsIgnoreCase("") || pos.length() == 0) {
									return;
								} else {
									position = Integer.parseInt(pos.trim());
								}
							} else {
								byte[] buffer = null;
								byte[] recordbytes = null;
								long bytesWritten = 0;
								long lineNumber = 0;

								++this.totalMapped;
								String colorspace = getColorSpace(in[i]); // decodes colour space to bases
								// Output bytes are the header, a tab, then the decoded bases; for
								// >r1,3_100 with T0123 that is the header text, a tab and TGAT.
								byte[] lineAndColorspace = new byte[in[0].length() + colorspace.length() + 1];
								byte[] theLine = in[0].getBytes();
								System.arraycopy(theLine, 0, lineAndColorspace, 0, theLine.length);
								lineAndColorspace[theLine.length] = '\t';
								byte[] theColorSpace = colorspace.getBytes();
								System.arraycopy(theColorSpace, 0, lineAndColorspace, theLine.length + 1, theColorSpace.length);

								String recordStr;

								lineNumber = chrPositionTracker.get(chr);
								recordStr = chr + "_" + lineNumber + " _" + lineAndColorspace.length;

								// increment tracker.

								chrPositionTracker.put(chr, ++lineNumber);
								// update the used list and retrieve corresponding chrom file.
								WorkSpace.getInstance().set(190297, getFileMapUpdate(chr));

								ChrBinWriter cp = FileMapper.get(chr);
								if (cp != null) {
									buffer = cp.WriteByteBuffer(lineAndColorspace, lineAndColorspace.length, // number of bytes
									position);
									bytesWritten = 0;
									recordbytes = new byte[0];
									recordbytes = recordStr.getBytes();
									cp.writeRecord(buffer, recordbytes, recordbytes.length);
								}
							}
						}
					}
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Hashtable.contains tests values, not keys, so whether a file is opened depends on the key
	 * lookup below. A new ChrBinWriter writing to RunFolder/chr replaces one that is missing or
	 * has filesCreated false, and the whole table is returned.
	 */
	public Hashtable<String, ChrBinWriter> getFileMapUpdate(String chr) {

		if (!FileMapper.contains(chr)) {

			// open file for that chromosome.
			ChrBinWriter chrWriter = FileMapper.get(chr);
			if (chrWriter == null || !chrWriter.filesCreated) {
				String readfile = RunFolder + "/" + chr;
				chrWriter = new ChrBinWriter(chr, 20, readfile);
				FileMapper.put(chr, chrWriter);
			}
		}
		return FileMapper;
	}

	/**
	 * Decodes an AB colour string: the first base and colour give the first output base, and each
	 * later colour is paired with the previous decoded base. T0123 gives T, then G, A and T, so
	 * TGAT; pairs not in the table are skipped and the previous base is kept.
	 */
	public String getColorSpace(String bases) {

		StringBuffer buf = new StringBuffer();
		buf.append(bases.charAt(0));
		buf.append(bases.charAt(1));
		String parsed = colourSpaceMap.get(buf.toString());
		String previous = parsed;
		String colorSpace = parsed;
		for (int i = 2; i < bases.length(); i++) {
			buf = new StringBuffer();
			buf.append(bases.charAt(i));
			parsed = colourSpaceMap.get(previous + buf.toString());
			if (parsed == null || parsed.equals("")) {
				continue;
			}
			colorSpace += parsed;
			previous = parsed;
		}
		colorSpace = colorSpace.trim();
		return colorSpace;

	}

	/**
	 * Does nothing.
	 * 
	 * @param chunk
	 *            - byte chunk
	 */
	public void WriteChunk(byte[] chunk) {
	}
} // end of class
