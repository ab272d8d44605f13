/*
 * Extracts design metadata from GEML design files: AMADID, array design type, genome build, SNP
 * database name and a derived GEML id. The constructor runs the whole scan at once. For each file
 * it takes the last lines, needs a project date near the top, and parses tagged lines into
 * parallel lists. Each list is meant to hold one entry per file at the same index, with null for a
 * file or field that could not be read. The GEML id joins the AMADID, the build up to any colon,
 * and a yyyyMMdd date.
 */
package com.telvizo.cgh.importer;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

public class GEMLDesignAmadidFinder {

	/**
	 * Files to scan; index i in every result list refers to files.get(i).
	 */
	private ArrayList<File> files = null;
	private ArrayList<String> listAmadids = null;
	private ArrayList<String> listArraytype = null;
	private ArrayList<String> listGenomeBlds = null;
	private ArrayList<String> listEntireGenomeBlds = null;
	private ArrayList<String> listSNPDesigns = null;
	private ArrayList<String> listGemlIds = null;
	private static Logger objLogger = Logger.getLogger(GEMLDesignAmadidFinder.class.getName());
	
	/**
	 * Only tags within this many lines of the end of the file are searched.
	 */
	private int _lines2Read = 30;
	/**
	 * Bytes read per backward step in readLinesBackwards.
	 */
	private int _chunkSize = 2000;
	/**
	 * Tags are matched at the start of a trimmed line; the value is the text between the first and
	 * last double quote after the tag.
	 */
	public static final String STRING_AMADID = "<other name=\"AMADID\" value=";
	public static final String STRING_ARRAY_TYPE = "<other name=\"array_design_type\" value=";
	public static final String STRING_GENOME_BUILD = "<other name=\"genomic_build\" value=";
	public static final String STRING_SNP_TAG = "<other name=\"snpdb\" value=";
	public static final String STRING_SNP_TAG2 = "<other name=\"annotate_to_snpversion\" value=";

	public GEMLDesignAmadidFinder(File file) {
		this.files = new ArrayList<File>();
		this.files.add(file);
		this.performCheck();
	}
	
	public ArrayList<String> getAmadids() {
		return this.listAmadids;
	}
	public ArrayList<String> getArrayTypes() {
		return this.listArraytype;
	}
	public ArrayList<String> getGenomeBuilds() {
		return this.listGenomeBlds;
	}
	public ArrayList<String> getEntireGenomeBuilds() {
		return this.listEntireGenomeBlds;
	}
	public ArrayList<String> getSNPDesigns() {
		return this.listSNPDesigns;
	}
	
	public ArrayList<String> getGemlIds() {
		return this.listGemlIds;
	}
	
	/**
	 * Resets all result lists, then fills them one file at a time; a file with fewer than four
	 * trailing lines, or with no usable date, gets null in every list.
	 */
	private void performCheck() {
		this.listAmadids = new ArrayList<String>();
		this.listArraytype = new ArrayList<String>();
		this.listGenomeBlds = new ArrayList<String>();
		this.listEntireGenomeBlds = new ArrayList<String>();
		this.listSNPDesigns = new ArrayList<String>();
		this.listGemlIds = new ArrayList<String>();
		// When true (the default), the build is always part of the GEML id; otherwise it is added
		// only to avoid clashing with a known design.
		boolean bNewUniqueDesignRule = CGHUtil.getProperty("APPEND_GENOMEBUILD_TO_ALL_DESIGNS", true);
		
		ArrayList<String> listLines = null;
		String dateTag = null;
		long startTime = System.currentTimeMillis();
		String gemlId = null;
		for(int i=0; i<files.size(); i++) {
			listLines = readLinesBackwards(files.get(i), this._lines2Read);
			
			if(listLines != null && listLines.size() > 3) {
				dateTag = this.readGEMLDateTag(files.get(i));
				if(dateTag != null) {
					add2Lists(listLines);
					
					if(bNewUniqueDesignRule) {
						// get(i) relies on add2Lists having added one entry to each list for this
						// file. Example: AMADID 12345, build hg19 and date 20100315 give
						// 12345_hg19_20100315.
						gemlId = listAmadids.get(i) + "_" + listGenomeBlds.get(i) + "_" + dateTag;
					} else {
						String designId = listAmadids.get(i) + "_" + dateTag;
						// The workspace lookup uses AMADID_date; a stored design with another
						// genome build forces the longer id, so the new id differs from the stored
						// one.
						Design objOneDesign = WorkSpace.getInstance().getDesigns().getDesignById(designId);
						if(objOneDesign != null && ! objOneDesign.getGenomeBuild().equalsIgnoreCase(listGenomeBlds.get(i))) {
							gemlId = listAmadids.get(i) + "_" + listGenomeBlds.get(i) + "_" + dateTag;
						} else {
							gemlId = listAmadids.get(i) + "_" + dateTag;
						}
					}
					listGemlIds.add(gemlId);
				} else {
					// Null placeholders keep this file's index aligned across all lists.
					this.listAmadids.add(null);
					this.listArraytype.add(null);
					this.listGenomeBlds.add(null);
					this.listEntireGenomeBlds.add(null);
					this.listSNPDesigns.add(null);
					
					this.listGemlIds.add(null);
				}
				
			} else {
				this.listAmadids.add(null);
				this.listArraytype.add(null);
				this.listGenomeBlds.add(null);
				this.listEntireGenomeBlds.add(null);
				this.listSNPDesigns.add(null);
				
				this.listGemlIds.add(null);
			}
		}
		long endTime = System.currentTimeMillis();
		objLogger.info("Time to find out the Amadid & Array Types of all the files (in milliSec): " + (endTime -startTime));
	}
	
	/**
	 * Appends a parsed value for each tag found, then null for each tag not seen, so every list
	 * still gains an entry. The full and trimmed genome build lists take their null together, and
	 * either SNP tag counts. Always returns null, so only the side effects matter.
	 */
	private String add2Lists(ArrayList<String> listLines) {
		boolean bAmdid = false;
		boolean bArrayType = false;
		boolean bGenomeBuild = false;
		boolean bSNPName = false;
		String lineTrimmed = null;
		if(listLines != null && listLines.size() > 0) {
			
			for(int i=0; i<listLines.size(); i++) {
				lineTrimmed = listLines.get(i).trim();
				if(lineTrimmed.startsWith(GEMLDesignAmadidFinder.STRING_AMADID)) {
					parseNaddAmdid(lineTrimmed);
					bAmdid = true;
				} else if(lineTrimmed.startsWith(GEMLDesignAmadidFinder.STRING_ARRAY_TYPE)) {
					parseNaddArrayType(lineTrimmed);
					bArrayType = true;
				} else if(lineTrimmed.startsWith(GEMLDesignAmadidFinder.STRING_GENOME_BUILD)) {
					parseNaddGenomeBuilds(lineTrimmed);
					bGenomeBuild = true;
				} else if(lineTrimmed.startsWith(GEMLDesignAmadidFinder.STRING_SNP_TAG)) {
					parseNaddToSNPDesignList(lineTrimmed, GEMLDesignAmadidFinder.STRING_SNP_TAG);
					bSNPName = true;
				} else if(lineTrimmed.startsWith(GEMLDesignAmadidFinder.STRING_SNP_TAG2)) {
					parseNaddToSNPDesignList(lineTrimmed, GEMLDesignAmadidFinder.STRING_SNP_TAG2);
					bSNPName = true;
				} 
			}
		
			if(!bAmdid)
				this.listAmadids.add(null);
			if(!bArrayType)
				this.listArraytype.add(null);
			if(!bGenomeBuild){
				this.listGenomeBlds.add(null);
				this.listEntireGenomeBlds.add(null);
			}
			
			if(!bSNPName)
				this.listSNPDesigns.add(null);
		}
		
		return null;
	}
	
	/**
	 * Same extraction as parseNaddAmdid, with the tag passed in so both SNP tag forms share it.
	 */
	private void parseNaddToSNPDesignList(String str, String tag) {
		try {
			str = str.replaceAll(tag, "");
			int startIndex = str.indexOf("\"");
			int lastIndex = str.lastIndexOf("\"");
			String SNPDesign = str.substring(startIndex + 1 , lastIndex).trim();
			this.listSNPDesigns.add(SNPDesign);
		} catch (Exception e) {
			objLogger.error("Could not parse Amadid from string: " + str);
			this.listSNPDesigns.add(null);
		}
	}
	
	/**
	 * Example: <other name="AMADID" value="12345"/> becomes "12345"/> after the tag is removed,
	 * and the text between the quotes gives 12345. With no quote, both indexes are -1, substring
	 * throws, and null is appended.
	 */
	private void parseNaddAmdid(String str) {
		try {
			str = str.replaceAll(GEMLDesignAmadidFinder.STRING_AMADID, "");
			int startIndex = str.indexOf("\"");
			int lastIndex = str.lastIndexOf("\"");
			String amdid = str.substring(startIndex + 1 , lastIndex).trim();
			this.listAmadids.add(amdid);
		} catch (Exception e) {
			objLogger.error("Could not parse Amadid from string: " + str);
			this.listAmadids.add(null);
		}
	}
	
	private void parseNaddArrayType(String str) {
		try {
			str = str.replaceAll(GEMLDesignAmadidFinder.STRING_ARRAY_TYPE, "");
			int startIndex = str.indexOf("\"");
			int lastIndex = str.lastIndexOf("\"");
			String strType = str.substring(startIndex + 1 , lastIndex).trim();
			this.listArraytype.add(strType);
		} catch (Exception e) {
			objLogger.error("Could not parse Array type from string: " + str);
			this.listArraytype.add(null);
		}
	}
	
	/**
	 * Stores the full value in the entire-build list and the part before the first colon in the
	 * build list; value hg19:x gives hg19 and hg19:x. On failure both lists get null, so they stay
	 * aligned.
	 */
	private void parseNaddGenomeBuilds(String str) {
		try {
			str = str.replaceAll(GEMLDesignAmadidFinder.STRING_GENOME_BUILD, "");
			int startIndex = str.indexOf("\"");
			int lastIndex = str.lastIndexOf("\"");
			String strGence = str.substring(startIndex + 1 , lastIndex).trim();
			
			this.listEntireGenomeBlds.add(strGence);

			if(strGence != null) {
				int icolon = strGence.indexOf(':');
				if(icolon >= 0) {
					strGence = strGence.substring(0, icolon);
				}
			}
			this.listGenomeBlds.add(strGence);
		} catch (Exception e) {
			objLogger.error("Could not parse GenomeBuild from string: " + str);
			this.listEntireGenomeBlds.add(null);
			this.listGenomeBlds.add(null);
		}
	}
	
	// Reads the file chunk by chunk from its end until numLines lines are collected;
	// the possibly partial first line of each full chunk is dropped.
	@SuppressWarnings("resource")
	private ArrayList<String> readLinesBackwards(File designFile, int numLines) {
		try {
			if(designFile != null && designFile.exists() && designFile.isFile()) {
				ArrayList<String> lines = new ArrayList<String>();
				RandomAccessFile raf  = new RandomAccessFile(designFile, "r");
				// seek starts at the last byte offset; each step moves back one chunk and reads
				// _chunkSize bytes from there, only while a whole chunk still fits above offset 0.
				long seek = raf.length()-1;		
				while (seek-_chunkSize > 0){
					seek -= _chunkSize;
		            raf.seek(seek);
		            byte[] bytes = new byte[_chunkSize];
		            raf.readFully(bytes);
		            // Lines are appended newest first; true means numLines have been collected.
		            if(parseLinesFromLast(bytes, numLines, lines)) {
		            	break;
		            } else {
		            	// The chunk's earliest line may be cut at the chunk start, so it is
		            	// dropped. seek then moves past leading newlines and that line to the next
		            	// newline, so the next chunk ends just before it and holds the dropped
		            	// line whole. If the chunk holds no newline, seek is not moved.
		            	lines.remove(lines.size()-1);
		            	int cut = 0;
		            	while(cut < bytes.length && bytes[cut] == '\n') cut++;
		            	while(cut < bytes.length && bytes[cut] != '\n') cut++;
		            	if(cut < bytes.length) seek += cut;
		            }
				};
				
				// Reads everything from the file start up to seek in one piece; for a file no
				// longer than one chunk, this is the only read.
				if(lines.size() < numLines) {
					raf.seek(0);
					byte[] bytes = new byte[(int) (seek)];
					raf.readFully(bytes);
					parseLinesFromLast(bytes, numLines, lines);		
				}
				raf.close();
				return lines;
			} else {
				return null;	
			}			
		} catch(FileNotFoundException fne) {
			objLogger.error(new CGHException(1000, fne).toString());
		} catch (IOException ex) {
			objLogger.error(new CGHException(1000, ex).toString());
		} catch (Exception ex) {
			objLogger.error(new CGHException(1000, ex).toString());
		}  
		
		return null;
	}
	
	/**
	 * Reverses the whole chunk, splits on newlines and reverses each token back, so lines are
	 * appended from the chunk's end toward its start. StringTokenizer skips empty tokens, so blank
	 * lines are not counted. Example: bytes a\nbb\nc give c, bb, a.
	 */
	private boolean parseLinesFromLast(byte[] bytes,int numLines, ArrayList<String> lines) {
		String str = new String(bytes);
		str = new StringBuilder(str).reverse().toString();
		StringTokenizer stToken = new StringTokenizer(str, "\n");
		while(stToken.hasMoreTokens()){
			lines.add(new StringBuilder(stToken.nextToken()).reverse().toString());
	        if(lines.size() == numLines)
	        	return true; 
	    }
		
		return false;
	}
	
	/**
	 * Returns the date from the first line starting with <project as yyyyMMdd. It returns null
	 * when that line has no date attribute, the date parses in neither format, no such line
	 * exists, or reading fails.
	 */
	private String readGEMLDateTag(File designFile) {
		 BufferedReader brFile = null;
		 String line = null;
		 try {
			 if(designFile != null && designFile.exists() && designFile.isFile()) {
				
				 String proj_date = null;
				 brFile = new BufferedReader(new FileReader(designFile));

				 while((line = brFile.readLine()) != null) {
					 if(line.startsWith("<project")) {
						if(line.contains(" date=")) {
							//<project date="yyyy/mm/dd something"(|>)
							
							String[] sub = line.split(" date=");
							if(sub.length > 1) {
								// The value is the text after " date=" up to the next space, with
								// quotes removed: <project date="2010/03/15 10:00"> gives
								// 2010/03/15.
								String[] sub2 = sub[1].split(" ");
								if(sub2.length > 0 && !sub2[0].trim().equals("")) {
									proj_date = sub2[0].replaceAll("\"", "").trim();
									
									try {
										SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd", Locale.ENGLISH);
										// Strict parsing rejects values such as month 13 instead
										// of rolling them over.
										sdf.setLenient(false);
										Date incomeDate = sdf.parse(proj_date);
										
										Calendar inputCalendar = Calendar.getInstance(Locale.ENGLISH);
										inputCalendar.setTime(incomeDate);
										
										// Day and month are zero-padded to two digits, so 2010/3/5
										// gives 20100305.
										String strDay = inputCalendar.get(Calendar.DAY_OF_MONTH) + "";
										if(strDay.length() == 1) {
											strDay = '0' + strDay;
										}
										
										String strMonth = (inputCalendar.get(Calendar.MONTH)+1)  + "";
										if(strMonth.length() == 1) {
											strMonth = '0' + strMonth;
										}
										
										String strYear = inputCalendar.get(Calendar.YEAR) + "";
										line = strYear + strMonth + strDay;
									}catch(ParseException pe) {
										try {
											// The fallback reads the month first, so 03/15/2010
											// gives 20100315.
											objLogger.warn("trying MM/dd/yyyy format for design: " + designFile.getName());
											SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH);
											sdf.setLenient(false);
											Date incomeDate = sdf.parse(proj_date);
											
											Calendar inputCalendar = Calendar.getInstance(Locale.ENGLISH);
											inputCalendar.setTime(incomeDate);
											
											String strDay = inputCalendar.get(Calendar.DAY_OF_MONTH) + "";
											if(strDay.length() == 1) {
												strDay = '0' + strDay;
											}
											
											String strMonth = (inputCalendar.get(Calendar.MONTH)+1)  + "";
											if(strMonth.length() == 1) {
												strMonth = '0' + strMonth;
											}
											
											String strYear = inputCalendar.get(Calendar.YEAR) + "";
											line = strYear + strMonth + strDay;
											
										} catch(Exception ex) {
											objLogger.error("-----  Design file" + designFile.getName() + " date tag is not in specific format yyyy/MM/dd ----");
											line = null;
										}
									} 
								}
							}
						} else {
							objLogger.error("-----  Design file" + designFile.getName() + " date tag is missing ----");
							line = null;
						}
						
						// Only the first <project line is examined.
						break;	
					 }
				 }
				 return line;
			} else {
				return null;	
			}			
		} catch(FileNotFoundException fne) {
			objLogger.error(new CGHException(1000, fne).toString());
		} catch (IOException ex) {
			objLogger.error(new CGHException(1000, ex).toString());
		} catch (Exception ex) {
			objLogger.error(new CGHException(1000, ex).toString());
		}
		finally {
			// The reader is closed on every path, including early returns and exceptions.
			try {
				if(brFile != null)	brFile.close();
			} catch (IOException e) {
				objLogger.error(new CGHException(1000, e).toString());
				e.printStackTrace();
			}
		}
		return null;
	}
}
