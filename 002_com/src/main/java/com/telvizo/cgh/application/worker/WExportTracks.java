/*
 * Exports one track from the workspace to a tab-separated .BED file, with a row per interval,
 * chromosome by chromosome in genome build order. doJob reads the output path and track id from
 * the workspace and writes a heading line. It then calls writeIntoFile1 for each chromosome, which
 * loads the intervals (for aberration result tracks page by page from persistence), orders them by
 * start through getSmallest, and hands each row to getPropertiesAsString or, when the track
 * declares ADDITIONAL_HEADERS, to getPropertiesAsStringWithHeaders. The fields isDynamicTrack,
 * columnList, isTrackExportedForLiftOver and addHeadersLine are set in doJob and read by the row
 * writers, so doJob must run first. Microarrays looked up while writing rows are cached by id in
 * microArrayIdMap for the life of the worker.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.common.CGHConstants;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.RefseqInfo;
import com.telvizo.cgh.dal.entity.Track;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.CytoUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;
import com.telvizo.cgh.ui.CYTOMessageKeys;

/**
 * This worker exports the selected track
 */
public class WExportTracks extends Worker {
    /**
     * Shared by all instances; receives the exception of a failed export and a warning when
     * closing the writer fails.
     */
    private static Logger objLogger = Logger.getLogger(WExportTracks.class.getName());
    //This flag is set so that Column Headings get added only once.
    private boolean addHeadersLine = false;

    /**
     * Work space object for getting the data.
     */
    WorkSpace workSpace = WorkSpace.getInstance();

    /**
     * Set true in doJob when the exported track is a custom query track. It switches both row
     * writers to the dynamic layout: display type and colour in place of the BED optional columns,
     * followed by the extra columns in columnList.
     */
    boolean isDynamicTrack = false;

    /**
     * Extra columns of a dynamic track, in the user's order. After the heading line is written,
     * doJob strips the headings matching messages 80473, 80065, START, STOP and 80481, so the list
     * holds only the columns that getPropertiesAsString appends after the fixed ones.
     * writeIntoFile1 also reads its size and content to choose the applyTo argument. It stays null
     * for other tracks.
     */
    private List<String> columnList = null;

    /**
     * A map to cache the microarrays by their id
     */
    HashMap<String, MicroArray> microArrayIdMap = new HashMap<String, MicroArray>();

    /**
     * At most five fraction digits and no grouping, with English symbols so the decimal separator
     * is always a point whatever the default locale; e.g. 12.345678 is written as 12.34568 and
     * 1200.0 as 1200.
     */
    private NumberFormat formatter = new DecimalFormat("#######.#####", DecimalFormatSymbols.getInstance(Locale.ENGLISH));

    /**
     * A flag that says whether track is exported for lift over or not 
     */
    private boolean isTrackExportedForLiftOver = false;

    /**
     * Exports the selected track
     */
    @Override
    @SuppressWarnings("unchecked")
    public boolean doJob() {
        // Only the first id in this workspace list is exported.
        ArrayList<String> trackIds = (ArrayList<String>) workSpace.get(500051);
        
        // The workspace value's string form plus the .BED suffix is the output path; e.g. a value
        // of results/track1 gives results/track1.BED. Only the file name part is checked for
        // special characters below.
        File objFile = new File(workSpace.get(500050).toString() + ".BED");
         // Parent frame for every dialog this export shows, on success and on failure.
         JFrame jfTemp = CGHUIManager.getParentComponent();
         // Names containing characters rejected for folder names stop the export and return
         // false.
         if (CGHUtil.checkSpecialCharsInAttributeNameForCreatingFolder(objFile.getName())) {
             CGHJOptionPane.showMessageDialog(jfTemp, CGHMessages.getMessage(CYTOMessageKeys.PLEASE_ENTER_VALID_FILE_NAME), 
                     CGHMessages.getMessage(2005), JOptionPane.ERROR_MESSAGE);
             return false;
         }
       
        FileWriter objWriter = null;
        Track track = null;
        track = workSpace.getTracks().getTrack(trackIds.get(0));
        String colNames[];
        // Custom query tracks use the dynamic layout; this is the only place the flag is set.
        if (track.isCustomQueryTrack()) {
            isDynamicTrack = true;
        }

        try {
            // Creates or truncates the file. Everything below writes through this writer, and the
            // finally block closes it whether the export succeeds or fails.
            objWriter = new FileWriter(objFile);

            if (isDynamicTrack) {
                // The dynamic track's column order is kept in the workspace as a pipe-separated
                // string and parsed into a list here.
                columnList = CGHUtil.convertPipeSeparatorStringToArrayList((String) WorkSpace.getInstance().get(CGHWorkspaceKeys.DYNAMIC_TRACKS_DETAILS_TABLE_COLUMN_ORDER));

                // A missing lift-over flag leaves the export in normal mode; a present value is
                // cast to Boolean.
                Object value = workSpace.get(CGHWorkspaceKeys.EXPORT_ABERRATION_TRACKS_FOR_LIFTOVER_COORDINATES);
                if(value != null) {
                    isTrackExportedForLiftOver = (Boolean) value;
                }
                
                // For lift-over the user's column order is replaced by a fixed list, and the
                // heading block below is skipped, so the file has no heading line.
                if(isTrackExportedForLiftOver) {
                    columnList = CGHUtil.convertPipeSeparatorStringToArrayList("No.|Chr |Start|Stop|Aberration Result ID");
                }
                                  
                // The column matching message 80473 is dropped before the headings are written, so
                // it never appears as a heading or as a value; List.remove drops only its first
                // occurrence.
                columnList.remove(CGHMessages.getMessage(80473));
               
                if(!isTrackExportedForLiftOver) {
                // Each heading is followed by a tab, so the heading line ends with a tab before
                // its newline.
                for (String columnName : columnList) {
                    // The chromosome column is renamed to the BED name. The type column becomes
                    // two headings, because each row writes both a type value and a colour for it.
                    if (columnName.equals(CGHMessages.getMessage(80065))){
                        columnName = "chromosome";
                    }
                    else if (columnName.equals(CGHMessages.getMessage(80481))){
                        columnName = "name" + "\t" + "item_rgb";
                    }
                    objWriter.write(columnName + "\t");
                }
                objWriter.write("\n");
                }
                
                // These headings are removed because getPropertiesAsString writes chromosome,
                // start, stop and the type and colour pair on its own. What remains drives the
                // extra columns of each row, in the same order as the headings written above;
                // removeAll drops every occurrence.
                columnList.removeAll(Stream.of(CGHMessages.getMessage(80473), CGHMessages.getMessage(80065),
                        CGHMessages.getMessage(CYTOMessageKeys.START), CGHMessages.getMessage(CYTOMessageKeys.STOP),
                        CGHMessages.getMessage(80481)).collect(Collectors.toList()));
            } else {
                // Other tracks write their own column names as the heading line. addHeadersLine
                // becomes true once any name is written, which keeps writeIntoFile1 from adding a
                // second heading line built from ADDITIONAL_HEADERS; with no column names only the
                // newline is written.
                colNames = track.getColNames();
                for (int i = 0, length = colNames.length; i < length; i++) {

                    objWriter.write(colNames[i] + "\t");
                    addHeadersLine = true;
                }
                objWriter.write("\n");
            }

            // Chromosomes are visited in the genome build's order, so the file follows that order
            // rather than the order stored in the track.
            String[] chromosomes = GenomeBuild.getAllChromosomes(workSpace.getBuidName());

            String[] trackChromosomes = track.getAllChromosomes();
            
	      // Tracks whose name is in this list are treated as aberration result tracks: their
	      // intervals come from persistence, not from the track's loaded data.
	      List<String> aberrationTracks = CytoUtil.getAberrationTrackNames();

            for (int i = 0; i < chromosomes.length; i++) {
                // writeIntoFile1 accepts several tracks and merges them, but here it always gets a
                // list with just the exported track.
                ArrayList<Track> chromosomeTrackList = new ArrayList<Track>();
                chromosomeTrackList.add(track);
                
                // Aberration result tracks are queried for every chromosome of the build, whether
                // or not the track lists that chromosome.
                if (aberrationTracks.contains(track.getTrackName())) {
                    // These track attributes, together with the suppression flag, filter the
                    // interval count. A missing SHOW_SUPPRESSED_INTERVAL counts as false, and
                    // parseBoolean gives true only for the text true in any letter case.
                    String applyTo = track.getAttributeValue("QUERY_TRACK_ANNOTATION");
                    String annotationName = track.getAttributeValue("QUERY_TRACK_ATTRIBUTE_NAME");
                    String annotationValue = track.getAttributeValue("QUERY_TRACK_ATTRIBUTE_VALUE");
                    boolean showSuppressed = false;
                    if(track.getAttributeValue("SHOW_SUPPRESSED_INTERVAL") != null) {
                        showSuppressed = Boolean.parseBoolean(track.getAttributeValue("SHOW_SUPPRESSED_INTERVAL"));
                    }
                    // The count only decides how many pages of maxIntervals rows writeIntoFile1
                    // requests for this chromosome; the rows themselves come from the page
                    // queries.
                    int noOfIntervals = AbstractPersistenceType.getInstance().getNumberOfAberrationTrackIntervals(track.getBuildName(), chromosomes[i],
                            applyTo, annotationName, annotationValue, showSuppressed);
                    writeIntoFile1(chromosomeTrackList, chromosomes[i], objWriter, noOfIntervals, true);
                } else if (isChrPresent(chromosomes[i], trackChromosomes)) {
                    // Other tracks are written only for chromosomes they contain; passing -1 makes
                    // the do-while in writeIntoFile1 run exactly once.
                    writeIntoFile1(chromosomeTrackList, chromosomes[i], objWriter, -1, false);
                }
            }

            // The writer is closed before the success dialog so the file is complete when the user
            // is told; the second close in finally has no effect on an already closed FileWriter.
            objWriter.close();
            CGHJOptionPane.showMessageDialog(jfTemp, CGHMessages.getMessage(32061),
                    CGHMessages.getMessage(30609), JOptionPane.INFORMATION_MESSAGE);
        } catch (Exception objException) {
            // Any failure is logged, shown in an error dialog, and the method returns false; error
            // type 3 keeps the command from showing a second dialog.
            objException.printStackTrace();
            // The exception text goes to the log with its stack trace and is also shown to the
            // user as the dialog message.
            objLogger.error(objException.toString(), objException);
            CGHJOptionPane.showMessageDialog(jfTemp, objException.toString(),
                    CGHMessages.getMessage(2005), JOptionPane.ERROR_MESSAGE);
            errorType = 3;
            return false;
        } finally {
            // Closing here releases the file handle on the error path too; a failure to close is
            // only logged as a warning and does not change the result.
            try {
                if (objWriter != null)
                    objWriter.close();
            } catch (IOException objIoException) {
                objLogger.warn(objIoException.toString());
            }
        }
        // Reached only when the heading and every chromosome were processed without an exception
        // reaching the catch block.
        return true;
    }

    /**
     * Writes every interval of the given tracks on one chromosome, merged by start. For result
     * tracks it repeats a pass per page of maxIntervals rows: noOfIntervals 25000 fetches offsets
     * 0, 10000 and 20000 while the remaining count goes 15000, 5000, -5000, and a count of 0 still
     * fetches one page because the loop tests at the end. Other tracks pass -1, take their data
     * from getRefseqInfo and make a single pass.
     */
    @SuppressWarnings("unchecked")
    void writeIntoFile1(ArrayList<Track> tList, String chr, FileWriter objWriter, int noOfIntervals, boolean isAbrResTrack) {
        // Page number; the offset sent to persistence is i times maxIntervals.
        int i = 0;
        // Page size for result track queries and the step by which the remaining count falls.
        int maxIntervals = 10000;
        do {
            // Rebuilt on each pass: one RefseqInfo per track and three lists of per-interval
            // lists, all indexed like tList.
            RefseqInfo[] infoArr = new RefseqInfo[tList.size()];
            
            List<Object> microArrauIds = new ArrayList<Object>();
            List<Object> addedBy = new ArrayList<Object>();
            List<Object> abrResIds = new ArrayList<Object>();
            
            Map<String,Integer> additionalHeaderMap = new HashMap<String, Integer>();
            
            // Overwritten for each track, so the ADDITIONAL_HEADERS of the last track in tList is
            // what the header logic after this loop uses.
            String additionalHeader = "";
            for (int j = 0; j < tList.size(); j++) {
                ArrayList<String> mArri = new ArrayList<String>();
                ArrayList<String> addBy = new ArrayList<String>();
                ArrayList<String> abrResId = new ArrayList<String>();
                Track t = null;
                String applyTo = null;
                if(!isAbrResTrack) {
                    t = tList.get(j);
                    infoArr[j] = t.getRefseqInfo(chr);
                }else {
                    // The applyTo argument is true when the dynamic column list asks for more than
                    // added-by, signed-off-by and genome build. More than three columns gives
                    // true; exactly three gives false only when they are those three headings;
                    // exactly two gives false only when they are the added-by and signed-off-by
                    // headings; one column, an empty list or a null list keeps false.
                    applyTo = "false";
                    if(columnList != null && !columnList.isEmpty()) {
                        if (columnList.size() > 3) {
                            applyTo = "true";
                          } else {
                               boolean microArrayIDFiled = columnList
                                     .contains(CGHMessages.getMessage(CYTOMessageKeys.ADDED_BY));
                               boolean addedByFiled = columnList.contains(CGHMessages.getMessage(CYTOMessageKeys.SIGNED_OFF_BY));
                               boolean genomeBuldeFiled = columnList.contains("Genome Build");
                               
                               if(columnList.size() ==3) {
                                   if (microArrayIDFiled && addedByFiled && genomeBuldeFiled ) { //If Genome Build Column added applyTo will be false
                                       applyTo = "false";
                                     } else {
                                       applyTo = "true";
                                     }
                               } else if (columnList.size() == 2) {
                                     if (microArrayIDFiled && addedByFiled) {
                                       applyTo = "false";
                                     } else {
                                       applyTo = "true";
                                     }
                                   }
                    }
                    }
                    t = tList.get(j);
                    // Fetches the intervals page by page, maxIntervals at a time
                    infoArr[j] = AbstractPersistenceType.getInstance().getDynamicTrackData(t.getId(), chr, "true", t.getBuildName(), t.getAttributeValue("QUERY_TRACK_ANNOTATION"),
                            t.getAttributeValue("QUERY_TRACK_ATTRIBUTE_NAME"), t.getAttributeValue("QUERY_TRACK_ATTRIBUTE_VALUE"), applyTo, maxIntervals + ";" + i * maxIntervals);
                    // Both counters change once per track, so with the single track passed by
                    // doJob each pass fetches one page and lowers the remaining count by
                    // maxIntervals.
                    i++;  
                    noOfIntervals =  noOfIntervals - maxIntervals;
                }        
                additionalHeader = tList.get(j).getAttributeValue("ADDITIONAL_HEADERS");
                // The comma list is mapped name to position, e.g. chromosome,start,stop,gene gives
                // chromosome=0, start=1, stop=2, gene=3; a repeated name keeps only its last
                // position, which leaves the map smaller than the list.
                if (additionalHeader != null && !additionalHeader.equals("")) {
                    int counter = 0;
                    String headers[] = additionalHeader.toString().split(",");
                    for (String header : headers) {
                        additionalHeaderMap.put(header, counter);
                        counter++;
                    }
                }
                
                // Dynamic tracks carry per-interval microarray ids, added-by values and aberration
                // result ids; other tracks add nulls so that index k still matches infoArr[k] in
                // the row loop below.
                if (isDynamicTrack) {
                    mArri = (ArrayList<String>) infoArr[j].getOptionalFiled("QUERY_TRACK_INTERVAL_MICROARRAY_ID");
                    addBy = (ArrayList<String>) infoArr[j].getOptionalFiled("QUERY_TRACK_INTERVAL_ADDED_BY");
                    abrResId = (ArrayList<String>) infoArr[j].getOptionalFiled("QUERY_TRACK_INTERVAL_ABRRES_ID");
                    microArrauIds.add(mArri);
                    addedBy.add(addBy);
                    abrResIds.add(abrResId);
                } else {
                    microArrauIds.add(null);
                    addedBy.add(null);
                    abrResIds.add(null);
                }
        
        
            }

            // ctr[j] is the next row to write for track j and symbols[j] its row count; a track
            // whose count stays zero is treated as already finished by the loop below.
            int ctr[] = new int[infoArr.length];
            int symbols[] = new int[infoArr.length];
            try {
                for (int j = 0; j < infoArr.length; j++) {
                    symbols[j] = infoArr[j].getSymbol().length;
                }
            } catch (Exception objEx) {
                // the remaining symbol counts stay zero
            }
            int additionalheadersCount = 0;
            StringBuilder headers = new StringBuilder(); 
            if (additionalHeader != null && !additionalHeader.equals("")) {
                int counter = 0;
                // The heading line from ADDITIONAL_HEADERS is built only once per export, and only
                // when doJob wrote no column names. For example chromosome,start,gene becomes
                // chromosome, tab, start, tab, gene, newline after the trailing tab is cut. The
                // builder then goes to getPropertiesAsStringWithHeaders, which appends the rows
                // after it.
                if (!addHeadersLine) {
                    String[] headerSplitArr = additionalHeader.split(",");
                    for (String headerSplitArrElement : headerSplitArr) {
                        headers.append(headerSplitArrElement + "\t");
                    }
                    String tempHeader = headers.substring(0, headers.length() - 1);
                    headers = new StringBuilder(tempHeader + "\n");
                    addHeadersLine = true;
                }
                
                if (additionalHeaderMap != null && !additionalHeaderMap.isEmpty()) {
                    for(Map.Entry<String, Integer> entry:additionalHeaderMap.entrySet()) {
                        // Counts names that are standard BED columns, so additionalheadersCount
                        // holds the rest; e.g. four names of which three are standard give 1.
                        if(entry.getKey().equals("chromosome") ||
                                entry.getKey().equals("start") ||
                                entry.getKey().equals("stop") ||
                                entry.getKey().equals("name") ||
                                entry.getKey().equals("score") ||
                                entry.getKey().equals("strand") ||
                                entry.getKey().equals("thick_start") ||
                                entry.getKey().equals("thick_end") ||
                                entry.getKey().equals("item_rgb") ||
                                entry.getKey().equals("block_count") ||
                                entry.getKey().equals("block_size") ||
                                entry.getKey().equals("exp_ids") ||
                                entry.getKey().equals("exp_count") ||
                                entry.getKey().equals("block_starts") ||
                                entry.getKey().equals("exp_scores")) {
                            counter++;
                        }
                    }
                    
                    additionalheadersCount = additionalHeaderMap.size() - counter;
                }
            }
            
            // Each round writes the row with the smallest next start among unfinished tracks and
            // advances that track; the loop ends when every track is finished or getSmallest finds
            // none.
            while (true) {
                int c = 0;
                // c counts finished tracks; when it equals the number of tracks nothing is left to
                // write.
                for (int j = 0; j < ctr.length; j++) {
                    if (ctr[j] >= symbols[j]) {
                        c++;
                    }
                }
                if (c != ctr.length) {
                    int k = getSmallest(ctr, symbols, infoArr);
                    if (k != -1) {
                        String line = "";
                        // Tracks with ADDITIONAL_HEADERS go through the header-aware writer, which
                        // returns an empty string until the last row and then the heading line and
                        // all rows at once.
                        if (additionalHeaderMap != null && !additionalHeaderMap.isEmpty()) {
                            line = getPropertiesAsStringWithHeaders(infoArr[k], chr, ctr[k], (ArrayList<String>) microArrauIds.get(k), (ArrayList<String>) addedBy.get(k), (ArrayList<String>) abrResIds.get(k), additionalHeaderMap, additionalheadersCount, headers, additionalHeader);
                            try {
                                objWriter.write(line);
                            } catch (IOException objEx) {
                                objLogger.error(objEx);
                                // A write failure is logged and ends this method, so later rows
                                // and pages of this chromosome are not written, while doJob
                                // carries on with the next chromosome.
                                return;
                            }
                        } else {
                            line = getPropertiesAsString(infoArr[k], chr, ctr[k], (ArrayList<String>) microArrauIds.get(k), (ArrayList<String>) addedBy.get(k), (ArrayList<String>) abrResIds.get(k));
                            try {
                                objWriter.write(line);
                            } catch (IOException objEx) {
                                objLogger.error(objEx);
                                return;
                            }                           
                        }
                        // Advancing only the track just written keeps every other track's next
                        // interval in the running for the next round.
                        ctr[k]++;
                    } else {
                        break;
                    }
                } else {
                    break;
                }
            }
        }while (noOfIntervals > 0);
        
    }

    /**
     * Returns the index of the unfinished track whose next interval starts lowest, or -1 when all
     * are finished. Starts are truncated to int before comparing, and on equal starts the lower
     * index wins because only a strictly smaller value replaces the current choice. Example: next
     * starts 500, finished and 300 for tracks 0, 1 and 2 give 2.
     */
    private int getSmallest(int[] ctr, int[] symbols, RefseqInfo[] infoArr) {
        double minimum = -1d;
        int k = -1;
        for (int l = 0; l < ctr.length; l++) {
            // Read for every track, finished or not, so each infoArr entry must be non-null here.
            double[][] str = infoArr[l].getStartStop();
            if (ctr[l] != symbols[l]) {
                Double d = Double.valueOf(str[ctr[l]][0]);
                int v = d.intValue();
                // Track 0, when unfinished, sets the minimum unconditionally; a later track takes
                // over when the minimum is still -1 because earlier tracks were finished, or when
                // its start is smaller.
                if (l == 0) {
                    minimum = v;
                    k = l;
                } else {
                    if (minimum == -1 || v < minimum) {
                        minimum = v;
                        k = l;
                    }
                }
            }
        }
        return k;
    }

    /**
     * Older writer: it merges the start positions of all tracks into one ordered list, then for
     * each start writes the row of the first track having an interval there. The currStart and
     * currTrack pair lets an equal start be written again only for a track other than the one just
     * written. Write failures are printed and the loop moves on to the next start.
     */
    @Deprecated
    @SuppressWarnings("unchecked")
    void writeIntoFile(ArrayList<Track> tList, String chr, FileWriter objWriter) {

        ArrayList<Double> chromosomeStart = null;
        ArrayList<Double> a = new ArrayList<Double>();

        for (int i = 0; i < tList.size(); i++) {
            ArrayList<Double> sortedList1 = new ArrayList<Double>();
            ArrayList<Double> sortedList2 = null;
            double[][] list = null;
            if (chromosomeStart == null) {
                list = tList.get(0).getRefseqInfo(chr).getStartStop();
                for (int k = 0; k < list.length; k++)
                    a.add(list[k][0]);

                for (int k = 0; k < list.length; k++) {
                    sortedList1.add(list[k][0]);
                }
                // With one track its own start list is the result; with more, each step merges the
                // list built so far with the next track's starts.
                if (tList.size() == 1) {
                    chromosomeStart = sortedList1;
                }
            } else {
                sortedList1 = new ArrayList<Double>();
                for (Double objDouble : chromosomeStart) {
                    sortedList1.add(objDouble);
                }
            }
           
            if ((i + 1) < tList.size()) {
                list = tList.get(i + 1).getRefseqInfo(chr).getStartStop();

                for (int k = 0; k < list.length; k++)
                    a.add(list[k][0]);

                sortedList2 = new ArrayList<Double>();
                for (int k = 0; k < list.length; k++) {
                    sortedList2.add(list[k][0]);
                }
                chromosomeStart = merge(sortedList1, sortedList2);
            }
        }

        String currTrack = "";
        double currStart = 0;
        for (int i = 0; i < chromosomeStart.size(); i++) {
            int start = chromosomeStart.get(i).intValue();
            boolean isDetected = false;
            try {
                Iterator<Track> it = tList.listIterator();
                while (it.hasNext() && !isDetected) {
                    Track currentTrack = it.next();

                    RefseqInfo info = currentTrack.getRefseqInfo(chr);
                    ArrayList<String> microArrauIds = (ArrayList<String>) info.getOptionalFiled("QUERY_TRACK_INTERVAL_MICROARRAY_ID");
                    ArrayList<String> addedBy = (ArrayList<String>) info.getOptionalFiled("QUERY_TRACK_INTERVAL_ADDED_BY");
                    ArrayList<String> abrResIds = (ArrayList<String>) info.getOptionalFiled("QUERY_TRACK_INTERVAL_ABRRES_ID");
                    double[][] str = info.getStartStop();
                    for (int k = 0; k < str.length; k++) {
                        if (str[k][0] == start) {

                            if (start != currStart) {
                                objWriter.write(getPropertiesAsString(info, chr, start, microArrauIds, addedBy, abrResIds));
                                isDetected = true;
                                currStart = start;
                                currTrack = currentTrack.getTrackName();
                                break;
                            } else {
                                if (!currentTrack.getTrackName().equals(currTrack)) {
                                    objWriter.write(getPropertiesAsString(info, chr, start, microArrauIds, addedBy, abrResIds));
                                    isDetected = true;
                                    currStart = start;
                                    currTrack = currentTrack.getTrackName();
                                    break;
                                }
                            }
                        }
                    }
                }
            } catch (IOException objException) {
                objException.printStackTrace();
            }
        }
    }

    // Merges two double's lists.
    private ArrayList<Double> merge(ArrayList<Double> array1, ArrayList<Double> array2) {
        // Walks both lists by index comparing their heads, with inputs expected in ascending
        // order: equal values are both added and both indexes advance, otherwise the smaller is
        // added. For example [1, 3] and [2, 3] give 1, 2, 3, 3.
        ArrayList<Double> list = new ArrayList<Double>();
        Object[] a = array1.toArray();
        Object[] b = array2.toArray();
        int i = 0, j = 0;
        while (i < array1.size() || j < array2.size()) {

            if (i < array1.size() && j == array2.size()) {
                list.add((Double) a[i]);
                i++;
                break;
            }
            if (i == array1.size() && j < array2.size()) {
                list.add((Double) b[j]);
                j++;
                break;
            } else if (((Double) a[i]).doubleValue() == ((Double) b[j]).doubleValue()) {
                list.add((Double) a[i]);
                list.add((Double) b[j]);
                i++;
                j++;
                continue;
            } else if ((Double) a[i] < (Double) b[j]) {
                list.add((Double) a[i]);
                i++;
            } else if ((Double) a[i] > (Double) b[j]) {
                list.add((Double) b[j]);
                j++;
            }
        }
        return list;
    }

    /**
     * A String representation of RefseqInfo.
     * 
     * @param chr
     * @param start
     * @return
     */
    @SuppressWarnings("unchecked")
    private String getPropertiesAsString(RefseqInfo info, String chr, int start, ArrayList<?> microArrauIds, ArrayList<?> addedBy, ArrayList<?> abrResIds) {
        // Builds one tab-separated row, ending in a newline, for the interval at index start in
        // info. The layout is chromosome, start, stop, then the name or display type, the BED
        // optional columns for ordinary tracks, the colour, and for dynamic tracks one column per
        // columnList entry. The scan below stops at that index, so an index outside the arrays
        // yields an empty string.
        StringBuilder buffer = new StringBuilder("");
        // Every optional field is read up front; the ordinary-track branches call size() on them,
        // so those fields must exist for such tracks.
        ArrayList<Object> str = (ArrayList<Object>) info.getOptionalFiled(RefseqInfo.STRAND);
        ArrayList<Object> tSrt = (ArrayList<Object>) info.getOptionalFiled(RefseqInfo.THICK_START);
        ArrayList<Object> tEnd = (ArrayList<Object>) info.getOptionalFiled(RefseqInfo.THICK_END);
        double[][] posInfo = info.getStartStop();
        ArrayList<Object> score = (ArrayList<Object>) info.getOptionalFiled(RefseqInfo.SCORE);
        ArrayList<Object> itemRgb = (ArrayList<Object>) info.getOptionalFiled(RefseqInfo.ITEM_RGB);
        ArrayList<Object> blockCount = (ArrayList<Object>) info.getOptionalFiled(RefseqInfo.BLOCK_COUNT);
        ArrayList<Object> blockSizes = (ArrayList<Object>) info.getOptionalFiled(RefseqInfo.BLOCK_SIZE);
        ArrayList<Object> blockStarts = (ArrayList<Object>) info.getOptionalFiled(RefseqInfo.BLOCK_STARTS);
        ArrayList<Object> expCount = (ArrayList<Object>) info.getOptionalFiled(RefseqInfo.EXP_COUNT);
        ArrayList<Object> expIds = (ArrayList<Object>) info.getOptionalFiled(RefseqInfo.EXP_IDS);
        ArrayList<Object> expScores = (ArrayList<Object>) info.getOptionalFiled(RefseqInfo.EXP_SCORES);
        ArrayList<Object> addBy = (ArrayList<Object>) info.getOptionalFiled("QUERY_TRACK_INTERVAL_SIGNOFF_BY");
        ArrayList<Object> genomeBuild = (ArrayList<Object>) info.getOptionalFiled("QUERY_TRACK_INTERVAL_GENOME_BUILD");
        ArrayList<Object> applyTo = (ArrayList<Object>) info.getOptionalFiled("QUERY_TRACK_INTERVAL_SUPPRESSED");
        ArrayList<Object> abrResId = (ArrayList<Object>) info.getOptionalFiled("QUERY_TRACK_INTERVAL_ABRRES_ID");
        
        String name[];
        // Dynamic rows never print a name, so only this array's length matters: it bounds the scan
        // below.
        if (isDynamicTrack) {
            name = new String[info.getSymbol().length];
            for (int len = 0; len < info.getSymbol().length; len++) {
                name[len] = "";
            }
        } else {
            name = info.getSymbol();
        }
        int i = 0;
       
        while (i < name.length) {

            if (start == i) {
                buffer.append(chr);

                // Positions are cast to int, e.g. 1500.9 is written as 1500; calculateGap puts the
                // tab before each value, so the row starts directly with the chromosome.
                buffer.append(calculateGap(Integer.toString((int) posInfo[i][0])));

                buffer.append(calculateGap(Integer.toString((int) posInfo[i][1])));

                if(!isTrackExportedForLiftOver) {
                    if (isDynamicTrack) {
                        // A dynamic track writes its display type in the name column, or an empty
                        // value when the type list is absent.
                        ArrayList<String> dynTrackDisplayType = (ArrayList<String>) info.getOptionalFiled("QUERY_TRACK_INTERVAL_AMP_DEL");
                        String dynamicTrackDisplayType = "";
                        if (dynTrackDisplayType != null) {
                            dynamicTrackDisplayType = dynTrackDisplayType.get(i).toString();
                        }
                        buffer.append(calculateGap(dynamicTrackDisplayType));
                    } else {
                        buffer.append(calculateGap(name[i]));
                    }
                }
               
               

                if (!isDynamicTrack) {
                    // Each optional column writes an empty value when its list is empty or the
                    // entry is null, so the values stay under the matching headings.
                    if (score.size() > 0) {
                        if (score.get(i) != null) {
                            buffer.append(calculateGap(score.get(i).toString()));
                        } else {
                            buffer.append(calculateGap(""));
                        }
                    } else {
                        buffer.append(calculateGap(""));
                    }

                    if (str.size() > 0) {
                        if (str.get(i) != null) {
                            buffer.append(calculateGap(str.get(i).toString()));
                        } else {
                            buffer.append(calculateGap(""));
                        }
                    } else {
                        buffer.append(calculateGap(""));
                    }
                    if (tSrt.size() > 0) {
                        if (tSrt.get(i) != null) {
                            Double dbl = (Double) tSrt.get(i);
                            // Double.equals treats NaN as equal to NaN, so a NaN thick position is
                            // written as the text NaN; other values go through formatter, e.g.
                            // 1200.0 becomes 1200.
                            if (dbl.equals(Double.NaN)) {
                                buffer.append(calculateGap("NaN"));
                            } else {
                                buffer.append(calculateGap(String.valueOf(formatter.format(dbl))));
                            }
                        } else {
                            buffer.append(calculateGap(""));
                        }
                    } else {
                        buffer.append(calculateGap(""));
                    }
                    if (tEnd.size() > 0) {
                        if (tEnd.get(i) != null) {
                            Double d = (Double) tEnd.get(i);

                            if (d.equals(Double.NaN)) {
                                buffer.append(calculateGap("NaN"));
                            } else {
                                buffer.append(calculateGap(String.valueOf(formatter.format(d))));
                            }
                        } else {
                            buffer.append(calculateGap(""));
                        }
                    } else {
                        buffer.append(calculateGap(""));
                    }
                }

                // For dynamic tracks the display type picks one of five cell colours, written as
                // red,green,blue; any other type, or a missing one, leaves the colour column
                // empty. In lift-over mode neither the type nor the colour is written, matching
                // the fixed lift-over column list.
                String ampDelColor = "";
                    if(!isTrackExportedForLiftOver) {
                    if (isDynamicTrack) {
                        ArrayList<String> dynTrackDisplayType = (ArrayList<String>) info.getOptionalFiled("QUERY_TRACK_INTERVAL_AMP_DEL");
                        String dynamicTrackDisplayType = "";
                        if (dynTrackDisplayType != null) {
                            dynamicTrackDisplayType = dynTrackDisplayType.get(i).toString();
                        }

                        if (dynamicTrackDisplayType.equalsIgnoreCase("Amplification")) {
                            ampDelColor = String.valueOf(CGHConstants.CELL_AMP.getRed() + "," + CGHConstants.CELL_AMP.getGreen() + "," + CGHConstants.CELL_AMP.getBlue());
                        } else if (dynamicTrackDisplayType.equalsIgnoreCase("Deletion")) {
                            ampDelColor = String.valueOf(CGHConstants.CELL_DEL.getRed() + "," + CGHConstants.CELL_DEL.getGreen() + "," + CGHConstants.CELL_DEL.getBlue());
                        } else if (dynamicTrackDisplayType.equalsIgnoreCase("Gain")) {
                            ampDelColor = String.valueOf(CGHConstants.CELL_GAIN.getRed() + "," + CGHConstants.CELL_GAIN.getGreen() + "," + CGHConstants.CELL_GAIN.getBlue());
                        } else if (dynamicTrackDisplayType.equalsIgnoreCase("Loss")) {
                            ampDelColor = String.valueOf(CGHConstants.CELL_LOSS.getRed() + "," + CGHConstants.CELL_LOSS.getGreen() + "," + CGHConstants.CELL_LOSS.getBlue());
                        } else if (dynamicTrackDisplayType.equalsIgnoreCase("LOH")) {
                            ampDelColor = String.valueOf(CGHConstants.CELL_LOH.getRed() + "," + CGHConstants.CELL_LOH.getGreen() + "," + CGHConstants.CELL_LOH.getBlue());
                        }
                        buffer.append(calculateGap(ampDelColor));
                    } else if (itemRgb.size() > 0) {
                        if (itemRgb.get(i) != null) {
                            buffer.append(calculateGap(itemRgb.get(i).toString()));
                        } else {
                            buffer.append(calculateGap(""));
                        }
                    } else {
                        buffer.append(calculateGap(""));
                    }
                    }
                if (!isDynamicTrack) {
                    
                    if (blockCount.size() > 0) {
                        if (blockCount.get(i) != null) {
                            buffer.append(calculateGap(blockCount.get(i).toString()));
                        } else {
                            buffer.append(calculateGap(""));
                        }
                    } else {
                        buffer.append(calculateGap(""));
                    }

                    if (blockSizes.size() > 0) {
                        Object object = blockSizes.get(i);

                        if (object != null) {
                            // An empty array falls to the else branch, where reading element 0
                            // throws and the catch writes an empty value.
                            if (((double[]) object).length > 0) {
                                buffer.append(calculateGap(getStringFromArray((double[]) object)));
                            } else {
                                try {
                                    Double firstValue = ((double[]) object)[0];
                                    buffer.append(calculateGap(Double.toString(firstValue)));
                                } catch (Exception e) {
                                    buffer.append(calculateGap(""));
                                }
                            }
                        }
                    } else {
                        buffer.append(calculateGap(""));
                    }
                    if (blockStarts.size() > 0) {
                        Object object = blockStarts.get(i);
                        if (object != null) {
                            if (((double[]) object).length > 0) {
                                buffer.append(calculateGap(getStringFromArray((double[]) object)));
                            } else {
                                try {
                                    Double firstValue = ((double[]) object)[0];
                                    buffer.append(calculateGap(Double.toString(firstValue)));
                                } catch (Exception e) {
                                    buffer.append(calculateGap(""));
                                }
                            }
                        }
                    } else {
                        buffer.append(calculateGap(""));
                    }

                    if (expCount.size() > 0) {
                        if (expCount.get(i) != null) {
                            buffer.append(calculateGap(expCount.get(i).toString()));
                        } else {
                            buffer.append(calculateGap(""));
                        }
                    } else {
                        buffer.append(calculateGap(""));
                    }

                    // Experiment ids are int arrays, joined with commas by the int overload of
                    // getStringFromArray.
                    if (!expIds.isEmpty()) {
                        Object object = expIds.get(i);
                        if (object != null) {
                            if (((int[]) object).length > 0) {
                                buffer.append(calculateGap(getStringFromArray((int[]) object)));
                            } else {
                                try {
                                    Integer firstValue = ((int[]) object)[0];
                                    buffer.append(calculateGap(firstValue.toString()));
                                } catch (Exception e) {
                                    buffer.append(calculateGap(""));
                                }
                            }
                        }
                    } else {
                        buffer.append(calculateGap(""));
                    }

                    if (!expScores.isEmpty()) {
                        Object object = expScores.get(i);
                        if (object != null) {
                            if (((double[]) object).length > 0) {
                                buffer.append(calculateGap(getStringFromArray((double[]) object)));
                            } else {
                                try {
                                    Double firstValue = ((double[]) object)[0];
                                    buffer.append(calculateGap(Double.toString(firstValue)));
                                } catch (Exception e) {
                                    buffer.append(calculateGap(""));
                                }
                            }
                        }
                    } else {
                        buffer.append(calculateGap(""));
                    }
                }
                // Extra columns follow columnList order. Added-by, signed-off-by, genome build,
                // suppression and, for lift-over, the aberration result id come from per-interval
                // lists and fall back to a dash; suppression is written only when the value is a
                // Boolean, the others only when it is a String.
                if (isDynamicTrack) {
                    for (String columnName : columnList) {
                        if (columnName.equalsIgnoreCase(CGHMessages.getMessage(CYTOMessageKeys.ADDED_BY))) {
                            Object addedByValue = addedBy != null ? addedBy.get(start) : null;
                            buffer.append(addedByValue != null && addedByValue instanceof String ? calculateGap(String.valueOf(addedByValue)) : calculateGap("-"));
                        } else if (columnName.equalsIgnoreCase(CGHMessages.getMessage(CYTOMessageKeys.SIGNED_OFF_BY))) {
                            Object addedByFiled = addBy != null ? addBy.get(start) : null;
                            buffer.append(addedByFiled != null && addedByFiled instanceof String ? calculateGap(String.valueOf(addedByFiled)) : calculateGap("-"));
                        }
                        else if (columnName.equalsIgnoreCase("Genome Build")) {
                            // The genome build, suppression and result id lists are checked
                            // against the row index, so a shorter list gives a dash instead of an
                            // exception.
                            Object genomeBuldFiled = (genomeBuild != null && genomeBuild.size()>start) ? genomeBuild.get(start) : null;
                            buffer.append(genomeBuldFiled != null && genomeBuldFiled instanceof String ? calculateGap(String.valueOf(genomeBuldFiled)) : calculateGap("-"));
                        }
                        else if (columnName.equalsIgnoreCase(CGHMessages.getMessage(CYTOMessageKeys.SUPPRESS))) {
                            Object applyToFiled = (applyTo != null && applyTo.size()>start) ? applyTo.get(start) : null;
                            buffer.append(applyToFiled != null && applyToFiled instanceof Boolean ? calculateGap(String.valueOf(applyToFiled)) : calculateGap("-"));
                        } else if (isTrackExportedForLiftOver && columnName.equalsIgnoreCase("Aberration Result ID")) {
                            Object abrResIdField = (abrResId != null && abrResId.size()>start) ? abrResId.get(start) : null;
                            buffer.append(abrResIdField != null && abrResIdField instanceof String ? calculateGap(String.valueOf(abrResIdField)) : calculateGap("-"));
                        } else {
                            // Any other column is read as an attribute of the interval's
                            // microarray. It is NA when there are no ids, the id is blank or NA,
                            // the microarray is unknown, or the attribute is empty or a single
                            // space.
                            if (microArrauIds.size() == 0) {
                                buffer.append(calculateGap(String.valueOf("NA")));
                            } else {
                                Object microArrayIdValue = microArrauIds.get(start);
                                if (microArrayIdValue != null && !microArrayIdValue.toString().trim().equals("") && !microArrayIdValue.toString().equals("NA")) {
                                    String microArrayId = microArrayIdValue.toString();
                                    MicroArray microArray = null;
                                    // Microarrays that are found are cached in microArrayIdMap for
                                    // later rows; an unknown id is not cached, so it is looked up
                                    // again for every row and column that needs it.
                                    if (microArrayIdMap.containsKey(microArrayId)) {
                                        microArray = microArrayIdMap.get(microArrayId);
                                    } else {
                                        microArray = workSpace.getMicroArrays().getMicroArrayByID(microArrayId);
                                        if (microArray == null) {
                                            buffer.append(calculateGap(String.valueOf("NA")));
                                            // After writing NA the loop moves to the next column,
                                            // skipping the attribute lookup.
                                            continue;
                                        }
                                        microArrayIdMap.put(microArrayId, microArray);
                                    }

                                    String columnValue = null;
                                    if (columnName.equals("Status")) {
                                        // The Status attribute holds a number that is turned into
                                        // a label by CGHUtil.getStatusForRecord; a non-numeric
                                        // value makes Integer.valueOf throw, which reaches the
                                        // catch in doJob and fails the export.
                                        String status = CGHUtil.getStatusForRecord(Integer.valueOf(microArray.getAttribute(columnName)));
                                        columnValue = status;
                                    } else {
                                        columnValue = microArray.getAttribute(columnName);
                                    }

                                    if (columnValue != null && !columnValue.equals("") && !columnValue.equals(" ")) {
                                        buffer.append(calculateGap(String.valueOf(columnValue)));
                                    } else {
                                        buffer.append(calculateGap(String.valueOf("NA")));
                                    }
                                } else {
                                    buffer.append(calculateGap(String.valueOf("NA")));
                                }
                            }
                        }
                    }

                }

                buffer.append("\n");
                // Setting i to the array length ends the scan once the requested row has been
                // written.
                i = name.length;
            } else {
                i++;
            }
        }
        return buffer.toString();
    }

    /**
     * Calculates the gap between each column.
     * 
     * @param str
     * @return
     */
    private String calculateGap(String str) {
        // Used for every value after the first in a row, e.g. the chromosome 1 followed by
        // calculateGap of 100 and of 200 gives 1, tab, 100, tab, 200.
        return ("\t" + str);
    }

    /**
     * Checks whether chromosome is present or not.
     * 
     * @param chromosome
     * @param allChromosomes
     * @return
     */
    private boolean isChrPresent(String chromosome, String[] allChromosomes) {
        // Linear scan comparing with equals; an empty array gives false.
        for (int i = 0; i < allChromosomes.length; i++) {
            if (chromosome.equals(allChromosomes[i]))
                return true;
        }
        return false;
    }

    private String getStringFromArray(double[] list) {
        StringBuilder buffer = new StringBuilder();
        // For example {1.0, 2.5} gives 1.0,2.5; Double.toString keeps the .0 on whole numbers, and
        // an empty array gives an empty string.
        for (int i = 0; i < list.length; i++) {
            if (i > 0) {
                buffer.append(",");
            }
            Double value = list[i];
            buffer.append(Double.toString(value));
        }

        return buffer.toString();
    }

    private String getStringFromArray(int[] list) {
        StringBuilder buffer = new StringBuilder();

        // For example {3, 7} gives 3,7; an empty array gives an empty string.
        for (int i = 0; i < list.length; i++) {
            if (i > 0) {
                buffer.append(",");
            }
            Integer value = list[i];
            buffer.append(value.toString());
        }

        return buffer.toString();
    }

    /**
     * Writes rows whose columns follow the ADDITIONAL_HEADERS order instead of the fixed BED
     * order. Standard names such as chromosome, start, stop, name, score, strand, the thick, block
     * and experiment fields and item_rgb take their values from info; any other name reads the
     * optional field of the same name. Rows are appended to the builder passed in, which may
     * already hold the heading line, and the whole builder is returned.
     */
    @SuppressWarnings("unchecked")
    private String getPropertiesAsStringWithHeaders(RefseqInfo info, String chr, int start, ArrayList<?> microArrauIds, ArrayList<?> addedBy, ArrayList<?> abrResIds, 
            Map<String,Integer> additionalHeaderMap, int additionalheadersCount, StringBuilder headers, String additionalHeader) {

        ArrayList<Object> str = (ArrayList<Object>) info.getOptionalFiled(RefseqInfo.STRAND);
        ArrayList<Object> tSrt = (ArrayList<Object>) info.getOptionalFiled(RefseqInfo.THICK_START);
        ArrayList<Object> tEnd = (ArrayList<Object>) info.getOptionalFiled(RefseqInfo.THICK_END);
        double[][] posInfo = info.getStartStop();
        ArrayList<Object> score = (ArrayList<Object>) info.getOptionalFiled(RefseqInfo.SCORE);
        ArrayList<Object> itemRgb = (ArrayList<Object>) info.getOptionalFiled(RefseqInfo.ITEM_RGB);
        ArrayList<Object> blockCount = (ArrayList<Object>) info.getOptionalFiled(RefseqInfo.BLOCK_COUNT);
        ArrayList<Object> blockSizes = (ArrayList<Object>) info.getOptionalFiled(RefseqInfo.BLOCK_SIZE);
        ArrayList<Object> blockStarts = (ArrayList<Object>) info.getOptionalFiled(RefseqInfo.BLOCK_STARTS);
        ArrayList<Object> expCount = (ArrayList<Object>) info.getOptionalFiled(RefseqInfo.EXP_COUNT);
        ArrayList<Object> expIds = (ArrayList<Object>) info.getOptionalFiled(RefseqInfo.EXP_IDS);
        ArrayList<Object> expScores = (ArrayList<Object>) info.getOptionalFiled(RefseqInfo.EXP_SCORES);
        List<ArrayList<Object>> list = new ArrayList<ArrayList<Object>>();
        
        // Collects the data lists of non-standard names in the order they appear, e.g. for
        // chromosome,start,gene,score only the gene field is kept; the last branch of the row loop
        // consumes them through index in that same order.
        if (additionalHeaderMap != null && !additionalHeaderMap.isEmpty()){
                String headersArr[] = additionalHeader.split(",");
                for (String header : headersArr) {
                    if (header.equals("chromosome") ||
                            header.equals("start") ||
                            header.equals("stop")  ||
                            header.equals("name") ||
                            header.equals("score") ||
                            header.equals("strand") ||
                            header.equals("thick_start") ||
                            header.equals("thick_end") ||
                            header.equals("item_rgb") ||
                            header.equals("block_count") ||
                            header.equals("block_size") ||
                            header.equals("exp_ids") ||
                            header.equals("exp_count") ||
                            header.equals("block_starts") ||
                            header.equals("exp_scores")) {
                        continue;
                    } else {
                        ArrayList<Object> additionalHeaderData = (ArrayList<Object>)info.getOptionalFiled(header);
                        list.add(additionalHeaderData);
                    }     
                }
        }
        
        String name[] = info.getSymbol();
        
        // All rows are written together once the last symbol is reached
        if(name.length > 1 && start != name.length - 1) {
            // With a single symbol the first call is already the last, so it writes at once; with
            // several, each earlier call returns nothing and leaves the rows for the final one.
            return "";
        }
        
        // For each row j, positions 0 up to the map size minus one are visited in order. Position
        // 0 gets no leading tab and every later one does, e.g. chromosome,start,stop,gene with
        // gene value g1 gives 1, tab, 100, tab, 200, tab, g1.
        for(int j = 0; j < name.length; j++) {
            int index = 0;
            for(int i = 0; i < additionalHeaderMap.size(); i++) {
                if(additionalHeaderMap.containsKey("chromosome") && i == additionalHeaderMap.get("chromosome") && i == 0) {
                    headers.append(chr);
                } else if (additionalHeaderMap.containsKey("chromosome") && i == additionalHeaderMap.get("chromosome") && i != 0) {
                    headers.append(calculateGap(chr));
                } else if (additionalHeaderMap.containsKey("start") && i == additionalHeaderMap.get("start") && i == 0) {
                    headers.append(Integer.toString((int) posInfo[j][0]));
                } else if (additionalHeaderMap.containsKey("start") && i == additionalHeaderMap.get("start") && i != 0) {
                    headers.append(calculateGap(Integer.toString((int) posInfo[j][0])));
                } else if (additionalHeaderMap.containsKey("stop") && i == additionalHeaderMap.get("stop") && i == 0) {
                    headers.append(Integer.toString((int) posInfo[j][1]));
                } else if (additionalHeaderMap.containsKey("stop") && i == additionalHeaderMap.get("stop") && i != 0) {
                    headers.append(calculateGap(Integer.toString((int) posInfo[j][1])));
                } else if (additionalHeaderMap.containsKey("name") && i == additionalHeaderMap.get("name") && i == 0) {
                    headers.append(name[j]);
                } else if (additionalHeaderMap.containsKey("name") && i == additionalHeaderMap.get("name") && i != 0) {
                    headers.append(calculateGap(name[j]));
                } else if (additionalHeaderMap.containsKey("score") && i == additionalHeaderMap.get("score") && i == 0) {
                    // Score and strand write an empty value when their list is empty or the entry
                    // is null.
                    if(score.size() > 0) {
                        if(score.get(j) != null && !score.get(j).equals("NaN")) {
                            headers.append(score.get(j).toString());
                        } else {
                            headers.append("");
                        }
                    } else {
                        headers.append("");
                    }
                } else if (additionalHeaderMap.containsKey("score") && i == additionalHeaderMap.get("score") && i != 0) {
                    if(score.size() > 0) {
                        if(score.get(j) != null && !score.get(j).equals("NaN")) {
                            headers.append(calculateGap(score.get(j).toString()));
                        } else {
                            headers.append(calculateGap(""));
                        }
                    } else {
                        headers.append(calculateGap(""));
                    }
                } else if (additionalHeaderMap.containsKey("strand") && i == additionalHeaderMap.get("strand") && i == 0) {
                    if(str.size() > 0) {
                        if(str.get(j) != null) {
                            headers.append(str.get(j).toString());
                        } else {
                            headers.append("");
                        }
                    } else {
                        headers.append("");
                    }
                } else if (additionalHeaderMap.containsKey("strand") && i == additionalHeaderMap.get("strand") && i != 0) {
                    if(str.size() > 0) {
                        if(str.get(j) != null) {
                            headers.append(calculateGap(str.get(j).toString()));
                        } else {
                            headers.append(calculateGap(""));
                        }
                    } else {
                        headers.append(calculateGap(""));
                    }
                } else if (additionalHeaderMap.containsKey("thick_start") && i == additionalHeaderMap.get("thick_start") && i == 0) {
                    // Thick start and end are cast to Double and truncated, e.g. 1234.7 is written
                    // as 1234; an empty list or a null entry writes an empty value.
                    if(tSrt.size() > 0) {
                        if(tSrt.get(j) != null && !tSrt.get(j).equals("0.0")) {
                            headers.append(Integer.toString(((Double) tSrt.get(j)).intValue()));
                        } else {
                            headers.append("");
                        }
                    } else {
                        headers.append("");
                    }
                } else if (additionalHeaderMap.containsKey("thick_start") && i == additionalHeaderMap.get("thick_start") && i != 0) {
                    if(tSrt.size() > 0) {
                        if(tSrt.get(j) != null && !tSrt.get(j).equals("0.0")) {
                            headers.append(calculateGap(Integer.toString(((Double) tSrt.get(j)).intValue())));
                        } else {
                            headers.append(calculateGap(""));
                        }
                    } else {
                        headers.append(calculateGap(""));
                    }
                } else if (additionalHeaderMap.containsKey("thick_end") && i == additionalHeaderMap.get("thick_end") && i == 0) {
                    if(tEnd.size() > 0) {
                        if(tEnd.get(j) != null && !tEnd.get(j).equals("0.0")) {
                            headers.append(Integer.toString(((Double) tEnd.get(j)).intValue()));
                        } else {
                            headers.append("");
                        }
                    } else {
                        headers.append("");
                    }
                }  else if (additionalHeaderMap.containsKey("thick_end") && i == additionalHeaderMap.get("thick_end") && i != 0) {
                    if(tEnd.size() > 0) {
                        if(tEnd.get(j) != null && !tEnd.get(j).equals("0.0")) {
                            headers.append(calculateGap(Integer.toString(((Double) tEnd.get(j)).intValue())));
                        } else {
                            headers.append(calculateGap(""));
                        }
                    } else {
                        headers.append(calculateGap(""));
                    }
                } else if (additionalHeaderMap.containsKey("item_rgb") && i == additionalHeaderMap.get("item_rgb") && i == 0) {
                    // item_rgb is written as the stored value's text, or an empty value when the
                    // list is empty or the entry is null.
                    if(itemRgb.size() > 0) {
                        if(itemRgb.get(j) != null && !itemRgb.get(j).equals("0")) {
                            headers.append(itemRgb.get(j).toString());
                        } else {
                            headers.append("");
                        }
                    } else {
                        headers.append("");
                    }
                } else if (additionalHeaderMap.containsKey("item_rgb") && i == additionalHeaderMap.get("item_rgb") && i != 0) {
                    if(itemRgb.size() > 0) {
                        if(itemRgb.get(j) != null && !itemRgb.get(j).equals("0")) {
                            headers.append(calculateGap(itemRgb.get(j).toString()));
                        } else {
                            headers.append(calculateGap(""));
                        }
                    } else {
                        headers.append(calculateGap(""));
                    }
                } else if (additionalHeaderMap.containsKey("block_count") && i == additionalHeaderMap.get("block_count") && i == 0) {
                    if(blockCount.size() > 0) {
                        if(blockCount.get(j) != null) {
                            headers.append(blockCount.get(j).toString());
                        } else {
                            headers.append("");
                        }
                    } else {
                        headers.append("");
                    }
                } else if (additionalHeaderMap.containsKey("block_count") && i == additionalHeaderMap.get("block_count") && i != 0) {
                    if(blockCount.size() > 0) {
                        if(blockCount.get(j) != null) {
                            headers.append(calculateGap(blockCount.get(j).toString()));
                        } else {
                            headers.append(calculateGap(""));
                        }
                    } else {
                        headers.append(calculateGap(""));
                    }
                } else if (additionalHeaderMap.containsKey("block_size") && i == additionalHeaderMap.get("block_size") && i == 0) {
                    // Array columns are joined with commas by getStringFromArray; an empty array
                    // goes to the catch and writes an empty value.
                    if(blockSizes.size() > 0) {
                        Object object = blockSizes.get(j);

                        if (object != null) {
                            if (((double[]) object).length > 0) {
                                headers.append(getStringFromArray((double[]) object));
                            } else {
                                try {
                                    Double firstValue = ((double[]) object)[0];
                                    headers.append(Double.toString(firstValue));
                                } catch (Exception e) {
                                    headers.append("");
                                }
                            }
                        }
                    } else {
                        headers.append("");
                    }
                } else if (additionalHeaderMap.containsKey("block_size") && i == additionalHeaderMap.get("block_size") && i != 0) {
                    if(blockSizes.size() > 0) {
                        Object object = blockSizes.get(j);

                        if (object != null) {
                            if (((double[]) object).length > 0) {
                                headers.append(calculateGap(getStringFromArray((double[]) object)));
                            } else {
                                try {
                                    Double firstValue = ((double[]) object)[0];
                                    headers.append(calculateGap(Double.toString(firstValue)));
                                } catch (Exception e) {
                                    headers.append(calculateGap(""));
                                }
                            }
                        }
                    } else {
                        headers.append(calculateGap(""));
                    }
                } else if (additionalHeaderMap.containsKey("block_size") && i == additionalHeaderMap.get("block_size") && i == 0) {
                    if(blockSizes.size() > 0) {
                        Object object = blockSizes.get(j);

                        if (object != null) {
                            if (((double[]) object).length > 0) {
                                headers.append(getStringFromArray((double[]) object));
                            } else {
                                Double firstValue = ((double[]) object)[0];
                                headers.append(Double.toString(firstValue));
                            }
                        }
                    } else {
                        headers.append("");
                    }
                } else if (additionalHeaderMap.containsKey("block_size") && i == additionalHeaderMap.get("block_size") && i != 0) {
                    if(blockSizes.size() > 0) {
                        Object object = blockSizes.get(j);

                        if (object != null) {
                            if (((double[]) object).length > 0) {
                                headers.append(calculateGap(getStringFromArray((double[]) object)));
                            } else {
                                Double firstValue = ((double[]) object)[0];
                                headers.append(calculateGap(Double.toString(firstValue)));
                            }
                        }
                    } else {
                        headers.append(calculateGap(""));
                    }
                } else if (additionalHeaderMap.containsKey("block_starts") && i == additionalHeaderMap.get("block_starts") && i == 0) {
                    // Block starts follow the same rule as block sizes: a comma list for a
                    // non-empty array, an empty value when the list is empty.
                    if(blockStarts.size() > 0) {
                        Object object = blockStarts.get(j);
                        if (object != null) {
                            if (((double[]) object).length > 0) {
                                headers.append(getStringFromArray((double[]) object));
                            } else {
                                try {
                                    Double firstValue = ((double[]) object)[0];
                                    headers.append(Double.toString(firstValue));
                                } catch (Exception e) {
                                    headers.append("");
                                }
                            }
                        }
                    } else {
                        headers.append("");
                    }
                } else if (additionalHeaderMap.containsKey("block_starts") && i == additionalHeaderMap.get("block_starts") && i != 0) {
                    if(blockStarts.size() > 0) {
                        Object object = blockStarts.get(j);
                        if (object != null) {
                            if (((double[]) object).length > 0) {
                                headers.append(calculateGap(getStringFromArray((double[]) object)));
                            } else {
                                try {
                                    Double firstValue = ((double[]) object)[0];
                                    headers.append(calculateGap(Double.toString(firstValue)));
                                } catch (Exception e) {
                                    headers.append(calculateGap(""));
                                }
                            }
                        }
                    } else {
                        headers.append(calculateGap(""));
                    }
                } else if (additionalHeaderMap.containsKey("exp_count") && i == additionalHeaderMap.get("exp_count") && i == 0) {
                    // The experiment count is written as the stored value's text, or an empty
                    // value when it is missing.
                    if(expCount.size() > 0) {
                        if(expCount.get(j) != null) {
                            headers.append(expCount.get(j).toString());
                        } else {
                            headers.append("");
                        }
                    } else {
                        headers.append("");
                    }
                } else if (additionalHeaderMap.containsKey("exp_count") && i == additionalHeaderMap.get("exp_count") && i != 0) {
                    if(expCount.size() > 0) {
                        if(expCount.get(j) != null) {
                            headers.append(calculateGap(expCount.get(j).toString()));
                        } else {
                            headers.append(calculateGap(""));
                        }
                    } else {
                        headers.append(calculateGap(""));
                    }
                } else if (additionalHeaderMap.containsKey("exp_ids") && i == additionalHeaderMap.get("exp_ids") && i == 0) {
                    // Experiment ids are int arrays joined with commas; experiment scores below
                    // are double arrays joined the same way.
                    if(!expIds.isEmpty()) {
                        Object object = expIds.get(j);
                        if (object != null) {
                            if (((int[]) object).length > 0) {
                                headers.append(getStringFromArray((int[]) object));
                            } else {
                                try {
                                    Integer firstValue = ((int[]) object)[0];
                                    headers.append(firstValue.toString());
                                } catch (Exception e) {
                                    headers.append(calculateGap(""));
                                }
                            }
                        }
                    } else {
                        headers.append("");
                    }
                } else if (additionalHeaderMap.containsKey("exp_ids") && i == additionalHeaderMap.get("exp_ids") && i != 0) {
                    if(!expIds.isEmpty()) {
                        Object object = expIds.get(j);
                        if (object != null) {
                            if (((int[]) object).length > 0) {
                                headers.append(calculateGap(getStringFromArray((int[]) object)));
                            } else {
                                try {
                                    Integer firstValue = ((int[]) object)[0];
                                    headers.append(calculateGap(firstValue.toString()));
                                } catch (Exception e) {
                                    headers.append(calculateGap(""));
                                }
                            }
                        }
                    } else {
                        headers.append(calculateGap(""));
                    }
                }  else if (additionalHeaderMap.containsKey("exp_scores") && i == additionalHeaderMap.get("exp_scores") && i == 0) {
                    if(!expScores.isEmpty()) {
                        Object object = expScores.get(j);
                        if (object != null) {
                            if (((double[]) object).length > 0) {
                                headers.append(getStringFromArray((double[]) object));
                            } else {
                                try {
                                    Double firstValue = ((double[]) object)[0];
                                    headers.append(Double.toString(firstValue));
                                } catch (Exception e) {
                                    headers.append(calculateGap(""));
                                }
                            }
                        }
                    } else {
                        headers.append("");
                    }
                } else if (additionalHeaderMap.containsKey("exp_scores") && i == additionalHeaderMap.get("exp_scores") && i != 0) {
                    if(!expScores.isEmpty()) {
                        Object object = expScores.get(j);
                        if (object != null) {
                            if (((double[]) object).length > 0) {
                                headers.append(calculateGap(getStringFromArray((double[]) object)));
                            } else {
                                try {
                                    Double firstValue = ((double[]) object)[0];
                                    headers.append(calculateGap(Double.toString(firstValue)));
                                } catch (Exception e) {
                                    headers.append(calculateGap(""));
                                }
                            }
                        }
                    } else {
                        headers.append(calculateGap(""));
                    }
                } else {
                    // A position that matches no standard name takes the next collected optional
                    // field, read at row j and cast to String, and index then moves to the
                    // following field.
                    if(i == 0) {
                        headers.append((String) list.get(index).get(j));
                    } else {
                        headers.append(calculateGap((String) list.get(index).get(j)));  
                    }
                    index++;
                }
            }
            // Each row ends with a newline once the builder holds any text, so rows appended later
            // start on their own line.
            if(!headers.toString().equals("")) {
                headers.append("\n");
            }
        }
        // The returned text holds the heading line, if one was prepared, followed by every row
        // written so far.
        return headers.toString();
    }
}
