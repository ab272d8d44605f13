package com.telvizo.cgh.dal.entity;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.exception.CGHException;
import java.io.Serializable;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.apache.log4j.Logger;

public class AberrationRecord implements Record, Serializable {
    private static final Logger objLogger = Logger.getLogger(AberrationRecord.class.getName());

    /**
     * Turns one stored audit entry into a readable sentence of the form "[time: ]user has ...".
     * The entry's fields are joined by a separator, and the first field names the action. The
     * method returns null when the field count does not match and the action is not ISCNUserNotes,
     * or when any step throws. Throwing includes an index past the end of a split array, so a
     * malformed entry yields null rather than a partial sentence.
     */
    public static String getFormattedString(String val, boolean timestampChecked, boolean showTimestamp, String archivedRecordOwnerId) {
        // audit entries are split into fields by a three-character separator
        String[] templateString = val.split("«âæ");
        // An entry that stores its owner carries five fields: action, two payload fields, owner id
        // and time text. An entry whose time is an epoch number carries four fields: action, two
        // payload fields and the epoch milliseconds.
        int expectedLen = 5;
        if (timestampChecked) {
            expectedLen = 4;
        }
        try {
            // ISCNUserNotes entries skip the length check. Their note text may itself contain the
            // separator, so their field count can differ. They still need at least three fields,
            // or the access to index 2 below throws and the method returns null.
            if (templateString.length == expectedLen || templateString[0].equals("ISCNUserNotes")) {

                Timestamp timestamp;
                String dateTimeString = "";
                if (timestampChecked) {
                    try {
                        // Field 3 is epoch milliseconds. For example, "0" formats as "01-Jan-1970
                        // 00:00:00" in a UTC default zone; otherwise the JVM default zone shifts
                        // the time. An unparsable value is logged only, so the sentence keeps an
                        // empty time prefix instead of failing.
                        Long longTime = Long.parseLong(templateString[3]);
                        timestamp = new Timestamp(longTime);
                        // Locale.ENGLISH pins the month abbreviation, so "MMM" gives "Jan"
                        // whatever the platform locale is.
                        dateTimeString = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss", Locale.ENGLISH).format(timestamp);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        objLogger.error(new CGHException(1000, e).toString());
                    }
                } else {
                    // Five-field entries carry preformatted time text and the owner id. This
                    // overwrites any caller-supplied owner, so the stored owner always wins for
                    // these entries.
                    dateTimeString = templateString[4];
                    archivedRecordOwnerId = templateString[3];
                }
                String userName;
                // With no owner id from the caller or the entry, the name comes from the current
                // persistence owner. Otherwise the given or stored person id is resolved to a user
                // name.
                if (null == archivedRecordOwnerId) {
                    AbstractPersistenceType persistenceType = AbstractPersistenceType.getInstance();
                    String ownerId = persistenceType.getOwnerId();
                    userName = persistenceType.getUserNameForPersonId(ownerId);
                } else {
                    AbstractPersistenceType persistenceType = AbstractPersistenceType.getInstance();
                    userName = persistenceType.getUserNameForPersonId(archivedRecordOwnerId);

                }
                String returnString = "";
                // The time prefix is added only on request. With showTimestamp false, the sentence
                // starts directly with the user name.
                if (showTimestamp) {
                    returnString += dateTimeString + ": ";
                }
                returnString += userName;


                // Each action below appends its own phrase. An unknown action leaves just "[time:
                // ]user" and is still returned, not null.
                if (templateString[0].equals("ISCNUserNotes")) {
                    // An empty or blank previous value (field 1) means the note is new. Otherwise
                    // it is reported as an update, and field 2 holds the new text.
                    if (templateString[1] == null || templateString[1].trim().length() == 0)
                        returnString += " has added ISCN User note: " + templateString[2];
                    else
                        returnString += " has updated ISCN User note to: " + templateString[2];
                } else if (templateString[0].equals("AddInterval")) {
                    // The number of comma-separated values selects the layout. Seven or more
                    // values are a named interval with min/max start and stop. Six values are the
                    // same without a name. Five values are a named interval with a single start
                    // and stop. Fewer values are the unnamed simple form, which still needs four
                    // values.
                    String args[] = templateString[1].split(",");
                    if (args.length > 6)
                        returnString += " has added '" + args[0] + "' Interval [" + args[1] +
                                ":min start=" + args[2] + ", max start=" + args[3] + ", min stop=" +
                                args[4] + ", max stop=" + args[5] + ", mean=" + args[6] + "].";
                    else if (args.length > 5)
                        returnString += " has added aberration Interval [" + args[0] +
                                ":min start=" + args[1] + ", max start=" + args[2] + ", min stop=" +
                                args[3] + ", max stop=" + args[4] + ", mean=" + args[5] + "].";
                    else if (args.length > 4)
                        returnString += " has added '" + args[0] + "' Interval [" + args[1] + ":start=" + args[2] + ", stop=" + args[3] + ", mean=" + args[4] + "].";
                    else
                        returnString += " has added aberration Interval [" + args[0] + ":start=" + args[1] + ", stop=" + args[2] + ", mean=" + args[3] + "].";
                } else if (templateString[0].equals("AddSNPInterval")) {
                    // Same layouts as AddInterval, but the simple forms show the last value as an
                    // LOH score instead of a mean.
                    String args[] = templateString[1].split(",");
                    if (args.length > 6)
                        returnString += " has added '" + args[0] + "' Interval [" + args[1] +
                                ":min start=" + args[2] + ", max start=" + args[3] + ", min stop=" +
                                args[4] + ", max stop=" + args[5] + ", mean=" + args[6] + "].";
                    else if (args.length > 5)
                        returnString += " has added aberration Interval [" + args[0] +
                                ":min start=" + args[1] + ", max start=" + args[2] + ", min stop=" +
                                args[3] + ", max stop=" + args[4] + ", mean=" + args[5] + "].";
                    else if (args.length > 4)
                        returnString += " has added '" + args[0] + "' Interval [" + args[1] + ":start=" + args[2] + ", stop=" + args[3] + ", LOH Score=" + args[4] + "].";
                    else
                        returnString += " has added aberration Interval [" + args[0] + ":start=" + args[1] + ", stop=" + args[2] + ", LOH Score=" + args[3] + "].";
                } else if (templateString[0].equals("LOH")) {
                    // A fixed four-value layout: chromosome, start, stop, score. Fewer values
                    // throw and the method returns null.
                    String args[] = templateString[1].split(",");
                    returnString += " has added LOH Interval[" + args[0] + ":start=" + args[1] + ", stop=" + args[2] + ", LOH Score=" + args[3] + "].";
                } else if (templateString[0].equals("EditInterval")) {
                    // Field 1 holds the new interval values and field 2 the old ones. The old
                    // values are printed first, as "changed X to Y". In the min/max layouts the
                    // values are not in display order. Index 5 is min start, 1 is max start, 2 is
                    // min stop, 6 is max stop and 3 is mean. In the named layout each index is
                    // shifted by one.
                    String args1[] = templateString[1].split(",");
                    String args2[] = templateString[2].split(",");
                    // Both arrays must be long enough for the chosen layout. If only one of them
                    // is long, a shorter layout is used.
                    if (args1.length > 7 && args2.length > 6)
                        returnString += " has changed '" + args1[0] + "' Interval [" + args2[0] + ":min start=" + args2[5] + ", max start=" + args2[1] + ", min stop=" + args2[2] + ", max stop=" + args2[6] + ", mean=" + args2[3] + "] to '" + args1[0] + "' Interval [" + args1[1] + ":min start=" + args1[6] + ", max start=" + args1[2] + ", min stop=" + args1[3] + ", max stop=" + args1[7] + ", mean=" + args1[4] + "].";
                    else if (args1.length > 6 && args2.length > 6)
                        returnString += " has changed aberration Interval [" + args2[0] + ":min start=" + args2[5] + ", max start=" + args2[1] + ", min stop=" + args2[2] + ", max stop=" + args2[6] + ", mean=" + args2[3] + "] to aberration Interval [" + args1[0] + ":min start=" + args1[5] + ", max start=" + args1[1] + ", min stop=" + args1[2] + ", max stop=" + args1[6] + ", mean=" + args1[3] + "].";
                    else if (args1.length > 4 && args2.length > 3)
                        returnString += " has changed '" + args1[0] + "' Interval [" + args2[0] + ":start=" + args2[1] + ", stop=" + args2[2] + ", mean=" + args2[3] + "] to '" + args1[0] + "' Interval [" + args1[1] + ":start=" + args1[2] + ", stop=" + args1[3] + ", mean=" + args1[4] + "].";
                    else
                        returnString += " has changed aberration Interval [" + args2[0] + ":start=" + args2[1] + ", stop=" + args2[2] + ", mean=" + args2[3] + "] to aberration Interval [" + args1[0] + ":start=" + args1[1] + ", stop=" + args1[2] + ", mean=" + args1[3] + "].";
                } else if (templateString[0].equals("EditSNPInterval")) {
                    // SNP variant of EditInterval with one value fewer per interval. In the
                    // unnamed min/max layout, index 4 is min start, 1 is max start, 2 is min stop,
                    // 5 is max stop and 3 is the LOH score.
                    String args1[] = templateString[1].split(",");
                    String args2[] = templateString[2].split(",");
                    if (args1.length > 6 && args2.length > 5)
                        returnString += " has changed '" + args1[0] + "' Interval [" + args2[0] + ":min start=" + args2[4] + ", max start=" + args2[1] + ", min stop=" + args2[2] + ", max stop=" + args2[5] + ", LOH Score=" + args2[3] + "] to '" + args1[0] + "' Interval [" + args1[1] + ":min start=" + args1[5] + ", max start=" + args1[2] + ", min stop=" + args1[3] + ", max stop=" + args1[6] + ", LOH Score=" + args1[4] + "].";
                    else if (args1.length > 5 && args2.length > 5)
                        returnString += " has changed aberration Interval [" + args2[0] + ":min start=" + args2[4] + ", max start=" + args2[1] + ", min stop=" + args2[2] + ", max stop=" + args2[5] + ", LOH Score=" + args2[3] + "] to LOH Interval [" + args1[0] + ":min start=" + args1[4] + ", max start=" + args1[1] + ", min stop=" + args1[2] + ", max stop=" + args1[5] + ", LOH Score=" + args1[3] + "].";
                    else if (args1.length > 4 && args2.length > 3)
                        returnString += " has changed '" + args1[0] + "' Interval [" + args2[0] + ":start=" + args2[1] + ", stop=" + args2[2] + ", LOH Score=" + args2[3] + "] to '" + args1[0] + "' Interval [" + args1[1] + ":start=" + args1[2] + ", stop=" + args1[3] + ", LOH Score=" + args1[4] + "].";
                    else
                        returnString += " has changed LOH Interval [" + args2[0] + ":start=" + args2[1] + ", stop=" + args2[2] + ", LOH Score=" + args2[3] + "] to LOH Interval [" + args1[0] + ":start=" + args1[1] + ", stop=" + args1[2] + ", LOH Score=" + args1[3] + "].";
                } else if (templateString[0].equals("CheckOut")) {
                    returnString += " has checked out the record.";
                } else if (templateString[0].equals("CheckIn")) {
                    returnString += " has checked in the record.";
                } else if (templateString[0].equals("UndoCheckOut")) {
                    returnString += " has undo check out the record.";
                } else if (templateString[0].equals("AddNote")) {
                    // Field 1 holds the interval values and field 2 the note text. The p-value
                    // sits at index 5 in the named forms and at index 4 in the unnamed simple
                    // form.
                    String args[] = templateString[1].split(",");
                    if (args.length > 7)
                        returnString += " has added note \"" + templateString[2] + "\" to '" + args[0] + "' Interval [" + args[1] + ":min start=" + args[6] + ", max start=" + args[2] + ", min stop=" + args[3] + ", max stop=" + args[7] + ", pvalue=" + args[5] + "].";
                    else if (args.length > 5)
                        returnString += " has added note \"" + templateString[2] + "\" to '" + args[0] + "' Interval [" + args[1] + ":start=" + args[2] + ", stop=" + args[3] + ", pvalue=" + args[5] + "].";
                    else if (args.length > 5)
                        returnString += " has added note \"" + templateString[2] + "\" to '" + args[0] + "' Interval [" + args[1] + ":start=" + args[2] + ", stop=" + args[3] + ", pvalue=" + args[5] + "].";
                    else
                        returnString += " has added note \"" + templateString[2] + "\" to aberration Interval [" + args[0] + ":start=" + args[1] + ", stop=" + args[2] + ", pvalue=" + args[4] + "].";
                } else if (templateString[0].equals("AddSNPNote")) {
                    String args[] = templateString[1].split(",");
                    // Same index pattern as the min/max SNP edits. The LOH score comes before the
                    // extra min start and max stop values, at index 4 for named intervals and 3
                    // for unnamed ones.
                    if (args.length > 6)
                        returnString += " has added note \"" + templateString[2] + "\" to '" + args[0] + "' Interval [" + args[1] + ":min start=" + args[5] + ", max start=" + args[2] + ", min stop=" + args[3] + ", max stop=" + args[6] + ", LOH Score=" + args[4] + "].";
                    else if (args.length > 5)
                        returnString += " has added note \"" + templateString[2] + "\" to aberration Interval [" + args[0] + ":min start=" + args[4] + ", max start=" + args[1] + ", min stop=" + args[2] + ", max stop=" + args[5] + ", LOH Score=" + args[3] + "].";
                    else if (args.length > 4)
                        returnString += " has added note \"" + templateString[2] + "\" to '" + args[0] + "' Interval [" + args[1] + ":start=" + args[2] + ", stop=" + args[3] + ", LOH Score=" + args[4] + "].";
                    else
                        returnString += " has added note \"" + templateString[2] + "\" to 'LOH' Interval [" + args[0] + ":start=" + args[1] + ", stop=" + args[2] + ", LOH Score=" + args[3] + "].";
                } else if (templateString[0].equals("RecordNote")) {
                    returnString += " has added note \"" + templateString[1] + "\" to sample.";
                } else if (templateString[0].equals("DeleteSampleNote")) {
                    returnString += " has deleted note \"" + templateString[1] + "\" from sample.";
                } else if (templateString[0].equals("ShowInReportAbrNote")) {
                    // The first value is the show flag. Boolean.valueOf is true only for "true",
                    // ignoring case, so any other text reads as "not showed". A third value means
                    // the interval has a name.
                    String[] showInRepArgs = templateString[2].split("\\,");
                    Boolean showInReport = Boolean.valueOf(showInRepArgs[0]);
                    String condition = "";
                    if (!showInReport)
                        condition = "not ";
                    if (showInRepArgs.length > 2) {
                        returnString += " has " + condition + "showed note \"" + templateString[1] + "\" of '" + showInRepArgs[1] + "' interval [" + showInRepArgs[2] + "] in report.";
                    } else {
                        returnString += " has " + condition + "showed note \"" + templateString[1] + "\" of aberration interval [" + showInRepArgs[1] + "] in report.";
                    }
                } else if (templateString[0].equals("ShowInReportSnpNote")) {
                    // Same as the aberration note toggle, but the unnamed form is labelled LOH.
                    String[] showInRepArgs = templateString[2].split("\\,");
                    Boolean showInReport = Boolean.valueOf(showInRepArgs[0]);
                    String condition = "";
                    if (!showInReport)
                        condition = "not ";
                    if (showInRepArgs.length > 2) {
                        returnString += " has " + condition + "showed note \"" + templateString[1] + "\" of '" + showInRepArgs[1] + "' interval [" + showInRepArgs[2] + "] in report.";
                    } else {
                        returnString += " has " + condition + "showed note \"" + templateString[1] + "\" of LOH interval [" + showInRepArgs[1] + "] in report.";
                    }
                } else if (templateString[0].equals("ShowInReportSampleNote")) {
                    // Field 2 is the whole flag here, with no interval values after it.
                    Boolean showInReport = Boolean.valueOf(templateString[2]);
                    String condition = "";
                    if (!showInReport)
                        condition = "not ";
                    returnString += " has " + condition + "showed sample note \"" + templateString[1] + "\" in report.";
                }
                // This check starts its own if rather than continuing the chain above, so its
                // action is tested again against every branch that follows.
                if (templateString[0].equals("AddStandardizedNote")) {
                    returnString += " has added standardized comment \"" + templateString[1] + "\" to sample.";
                }
                // This if begins a second chain. The branches from here on only run for actions
                // the first chain did not match.
                if (templateString[0].equals("DeleteStdNote")) {
                    returnString += " has deleted standardized comment \"" + templateString[1] + "\" from sample.";
                } else if (templateString[0].equals("EditNote")) {
                    String args[] = templateString[1].split(",");
                    // A fixed seven-value layout in which the last value is the new note text.
                    // Field 2 is the old note text.
                    returnString += " has changed note \"" + templateString[2] + "\" of '" + args[0] + "' Interval [" + args[1] + ":" + args[2] + "-" + args[3] + ", mean=" + args[4] + ", pvalue=" + args[5] + "] to \"" + args[6] + "\".";
                } else if (templateString[0].equals("EditSNPNote")) {
                    String args[] = templateString[1].split(",");
                    // SNP form of EditNote with no mean, so the new note text is at index 5.
                    returnString += " has changed note \"" + templateString[2] + "\" of '" + args[0] + "' Interval [" + args[1] + ":" + args[2] + "-" + args[3] + ", pvalue=" + args[4] + "] to \"" + args[5] + "\".";
                } else if (templateString[0].equals("AutoSuppress")) {
                    returnString += " has applied track \"" + templateString[1] + "\" to suppress the intervals.";
                } else if (templateString[0].equals("SNPAutoSuppress")) {
                    returnString += " has applied track \"" + templateString[1] + "\" to suppress snp intervals.";
                } else if (templateString[0].equals("ManualSuppress")) {
                    // Min/max layouts need at least seven values. Four or more values give a named
                    // interval with a single start and stop. Fewer values give the unnamed form.
                    String args[] = templateString[1].split(",");
                    if (args.length > 7)
                        returnString += " has manually suppressed the '" + args[0] + "' Interval [" + args[1] + ":min start=" + args[6] + ", max start=" + args[2] + ", min stop=" + args[3] + ", max stop=" + args[7] + "].";
                    else if (args.length > 6)
                        returnString += " has manually suppressed the aberration Interval [" + args[0] + ":min start=" + args[5] + ", max start=" + args[1] + ", min stop=" + args[2] + ", max stop=" + args[6] + "].";
                    else if (args.length > 3)
                        returnString += " has manually suppressed the '" + args[0] + "' Interval [" + args[1] + ":start=" + args[2] + ", stop=" + args[3] + "].";
                    else
                        returnString += " has manually suppressed the aberration Interval [" + args[0] + ":start=" + args[1] + ", stop=" + args[2] + "].";
                } else if (templateString[0].equals("ManualSNPSuppress")) {
                    String args[] = templateString[1].split(",");
                    if (args.length > 6)
                        returnString += " has manually suppressed the '" + args[0] + "' Interval [" + args[1] + ":min start=" + args[5] + ", max start=" + args[2] + ", min stop=" + args[3] + ", max stop=" + args[6] + ", LOH Score=" + args[4] + "].";
                    else if (args.length > 5)
                        returnString += " has manually suppressed the LOH Interval [" + args[0] + ":min start=" + args[4] + ", max start=" + args[1] + ", min stop=" + args[2] + ", max stop=" + args[5] + ", LOH Score=" + args[3] + "].";
                    else if (args.length > 4)
                        returnString += " has manually suppressed the '" + args[0] + "' Interval [" + args[1] + ":start=" + args[2] + ", stop=" + args[3] + ", LOH Score=" + args[4] + "].";
                    else
                        returnString += " has manually suppressed the LOH Interval [" + args[0] + ":start=" + args[1] + ", stop=" + args[2] + ", LOH Score=" + args[3] + "].";
                } else if (templateString[0].equals("ManualUnSuppress")) {
                    String args[] = templateString[1].split(",");
                    // Unlike the suppress branches, the interval name is printed without quotes
                    // here.
                    if (args.length > 6)
                        returnString += " has manually unsuppressed the " + args[0] + " Interval [" + args[1] + ":min start=" + args[5] + ", max start=" + args[2] + ", min stop=" + args[3] + ", max stop=" + args[6] + "].";
                    else if (args.length > 5)
                        returnString += " has manually unsuppressed the aberration Interval [" + args[0] + ":min start=" + args[4] + ", max start=" + args[1] + ", min stop=" + args[2] + ", max stop=" + args[5] + "].";
                    else if (args.length > 3)
                        returnString += " has manually unsuppressed the " + args[0] + " Interval [" + args[1] + ":start=" + args[2] + ", stop=" + args[3] + "].";
                    else
                        returnString += " has manually unsuppressed the aberration Interval [" + args[0] + ":start=" + args[1] + ", stop=" + args[2] + "].";
                } else if (templateString[0].equals("ManualSNPUnSuppress")) {
                    String args[] = templateString[1].split(",");
                    if (args.length > 6)
                        returnString += " has manually unsuppressed the '" + args[0] + "' Interval [" + args[1] + ":min start=" + args[5] + ", max start=" + args[2] + ", min stop=" + args[3] + ", max stop=" + args[6] + ", LOH Score=" + args[4] + "].";
                    else if (args.length > 5)
                        returnString += " has manually unsuppressed the LOH Interval [" + args[0] + ":min start=" + args[4] + ", max start=" + args[1] + ", min stop=" + args[2] + ", max stop=" + args[5] + ", LOH Score=" + args[3] + "].";
                    else if (args.length > 4)
                        returnString += " has manually unsuppressed the '" + args[0] + "' Interval [" + args[1] + ":start=" + args[2] + ", stop=" + args[3] + ", LOH Score=" + args[4] + "].";
                    else
                        returnString += " has manually unsuppressed the LOH Interval [" + args[0] + ":start=" + args[1] + ", stop=" + args[2] + ", LOH Score=" + args[3] + "].";
                } else if (templateString[0].equals("ClearSuppress")) {
                    returnString += " has unsuppressed all suppressed intervals.";
                } else if (templateString[0].equals("ClearSNPSuppress")) {
                    returnString += " has unsuppressed all suppressed LOH intervals.";
                } else if (templateString[0].equals("DeleteInterval")) {
                    String args[] = templateString[1].split(",");
                    // Field 2 can describe a second interval. It is shown only in the simple
                    // layouts, and only when it has three or four or more values.
                    String notes[] = templateString[2].split(",");
                    if (args.length > 7)
                        returnString += " has deleted '" + args[0] + "' Interval [" + args[1] + ":min start=" + args[6] + ", max start=" + args[2] + ", min stop=" + args[3] + ", max stop=" + args[7] + "].";
                    else if (args.length > 6)
                        returnString += " has deleted aberration Interval [" + args[0] + ":min start=" + args[5] + ", max start=" + args[1] + ", min stop=" + args[2] + ", max stop=" + args[6] + "].";
                    else {
                        // The simple layouts append no full stop here. The final full stop is
                        // added after the optional second interval.
                        if (args.length > 3)
                            returnString += " has deleted '" + args[0] + "' Interval [" + args[1] + ":start=" +
                                    args[2] + ", stop=" + args[3] + "]";
                        else
                            returnString += " has deleted aberration Interval [" + args[0] + ":start=" +
                                    args[1] + ", stop=" + args[2] + "]";

                        if (notes.length > 3)
                            returnString += "to '" + notes[0] + "' [" + notes[1] + ":start=" + notes[2]
                                    + ", stop=" + notes[3] + "]";
                        else if (notes.length == 3)
                            returnString += "to aberration Interval [" + notes[0] + ":start=" + notes[1]
                                    + ", stop=" + notes[2] + "]";
                        returnString += ".";
                    }


                } else if (templateString[0].equals("DeleteSNPInterval")) {
                    String args[] = templateString[1].split(",");
                    String notes[] = templateString[2].split(",");
                    // The min/max SNP layouts end without a full stop, and their second interval
                    // is never shown.
                    if (args.length > 6)
                        returnString += " has deleted '" + args[0] + "' Interval [" + args[1] + ":min start=" + args[5] + ", max start=" + args[2] + ", min stop=" + args[3] + ", max stop=" + args[6] + ", LOH Score=" + args[4] + "]";
                    else if (args.length > 5)
                        returnString += " has deleted LOH Interval [" + args[0] + ":min start=" + args[4] + ", max start=" + args[1] + ", min stop=" + args[2] + ", max stop=" + args[5] + ", LOH Score=" + args[3] + "]";
                    else {
                        // The simple SNP layouts already end with a full stop, and another follows
                        // after the optional second interval.
                        if (args.length > 4)
                            returnString += " has deleted '" + args[0] + "' Interval [" + args[1] + ":start=" +
                                    args[2] + ", stop=" + args[3] + ", LOH Score=" + args[4] + "].";
                        else
                            returnString += " has deleted LOH Interval [" + args[0] + ":start=" +
                                    args[1] + ", stop=" + args[2] + ", LOH Score=" + args[3] + "].";

                        // A second interval needs four or five or more values, one more than the
                        // aberration form, because of the LOH score.
                        if (notes.length > 4)
                            returnString += "to '" + notes[0] + "' [" + notes[1] + ":start=" + notes[2]
                                    + ", stop=" + notes[3] + ",  LOH Score==" + notes[4] + "]";
                        else if (notes.length == 4)
                            returnString += "to LOH Interval [" + notes[0] + ":start=" + notes[1]
                                    + ", stop=" + notes[2] + ",  LOH Score==" + notes[3] + "]";
                        returnString += ".";
                    }
                } else if (templateString[0].equals("DeleteNote")) {
                    String args[] = templateString[1].split(",");
                    returnString += " has deleted  note \"" + templateString[2] + "\" of '" + args[0] + "' Interval [" + args[1] + ":" + args[2] + "-" + args[3] + ", mean=" + args[4] + ", pvalue=" + args[5] + "].";
                } else if (templateString[0].equals("DeleteSNPNote")) {
                    String args[] = templateString[1].split(",");
                    returnString += " has deleted note \"" + templateString[2] + "\" of '" + args[0] + "' Interval [" + args[1] + ":" + args[2] + "-" + args[3] + ", pvalue=" + args[4] + "].";
                } else if (templateString[0].equals("SignOut")) {
                    returnString += " has signed off the record.";
                } else if (templateString[0].equals("Unlock")) {
                    returnString += " has unlocked the record and it has been changed to checked out state.";
                } else if (templateString[0].equals("SuppressAll")) {
                    returnString += " has suppressed all intervals ";
                } else if (templateString[0].equals("UnsuppressAll")) {
                    returnString += " has unsuppressed all intervals ";
                } else if (templateString[0].equals("SuppressByChromosome")) {
                    String args[] = templateString[1].split(",");
                    returnString += " has suppressed all intervals on " + args[0] + ".";
                } else if (templateString[0].equals("UnSuppressByChromosome")) {
                    String args[] = templateString[1].split(",");
                    returnString += " has unsuppressed all intervals on " + args[0] + ".";
                } else if (templateString[0].equals("AfterSignOff")) {
                    String args[] = templateString[1].split(",");
                    // Field 1's first comma value names what was uploaded.
                    returnString += " has uploaded signed off " + args[0] + " to Bench Lab CNV.";
                } else if (templateString[0].equals("UploadtoCartageniaFailed")) {
                    String args[] = templateString[1].split(",");
                    returnString += " has failed to upload signed off " + args[0] + " to Bench Lab CNV.";
                } else if (templateString[0].equals("SuppressAllSNP")) {
                    String args[] = templateString[1].split(",");
                    returnString += " has suppressed all LOH intervals on " + args[0] + ".";
                } else if (templateString[0].equals("UnsuppressAllSNP")) {
                    String args[] = templateString[1].split(",");
                    returnString += " has unsuppressed all LOH intervals on " + args[0] + ".";
                } else if (templateString[0].equals("Annotation")) {
                    String[] argsAnno = templateString[1].split(",");
                    // The first value is the operation code. 1 adds a classification to one
                    // interval and 2 adds one to all unclassified intervals. 3 removes one from an
                    // interval and 4 removes one from all intervals. Any other code appends
                    // nothing.
                    switch (argsAnno[0]) {
                        case "1":
                            if (argsAnno.length > 4) {
                                // In the five-value form, index 4 holds the location as
                                // "start-stop". For example, "100-200" gives start=100 and
                                // stop=200. A value without "-" throws and the method returns
                                // null.
                                String[] location = argsAnno[4].split("-");
                                returnString += " has added '" + argsAnno[2] + "' classification on '" + argsAnno[1] + "' interval [" + argsAnno[3] + ":start=" + location[0] + ", stop=" + location[1] + "].";
                            } else {
                                returnString += " has added '" + argsAnno[1] + "' classification on aberration interval [" + argsAnno[2] + "].";
                            }
                            break;
                        case "2":
                            if (argsAnno.length > 2) {
                                // Semicolons in the class list become comma-space separators. For
                                // example, "A;B" prints as "A, B".
                                returnString += " has added '" + argsAnno[2].replaceAll(";", ", ") + "' classification on all unclassified intervals on all chromosomes.";
                            } else {
                                returnString += " has added '" + argsAnno[1].replaceAll(";", ", ") + "' classification on all unclassified intervals on all chromosomes.";
                            }
                            break;
                        case "3":
                            if (argsAnno.length > 4) {
                                String[] location = argsAnno[4].split("-");
                                returnString += " has removed '" + argsAnno[2] + "' classification from '" + argsAnno[1] + "' interval [" + argsAnno[3] + ":start=" + location[0] + ", stop=" + location[1] + "].";
                            } else {
                                returnString += " has removed '" + argsAnno[1] + "' classification from aberration interval [" + argsAnno[2] + "].";
                            }
                            break;
                        case "4":
                            // Unlike the SNP form, this case always reads index 2, so it needs at
                            // least three values.
                            returnString += " has removed '" + argsAnno[2] + "' classification from all intervals on all chromosomes.";
                            break;
                    }
                } else if (templateString[0].equals("SnpAnnotation")) {
                    String[] snpAnnotation = templateString[1].split(",");
                    // Same operation codes as Annotation. The SNP form does not rewrite semicolons
                    // in case 2.
                    switch (snpAnnotation[0]) {
                        case "1":
                            if (snpAnnotation.length > 4) {
                                String[] location = snpAnnotation[4].split("-");
                                returnString += " has added '" + snpAnnotation[2] + "' classification on '" + snpAnnotation[1] + "' interval[" + snpAnnotation[3] + ":start= " + location[0] + ", stop=" + location[1] + "].";
                            } else {
                                returnString += " has added '" + snpAnnotation[1] + "' classification on aberration interval[" + snpAnnotation[2] + "].";
                            }
                            break;
                        case "2":
                            if (snpAnnotation.length > 2) {
                                returnString += " has added '" + snpAnnotation[2] + "' classification on all unclassified intervals on all chromosomes.";
                            } else {
                                returnString += " has added '" + snpAnnotation[1] + "' classification on all unclassified intervals on all chromosomes.";
                            }
                            break;
                        case "3":
                            if (snpAnnotation.length > 4) {
                                String[] location = snpAnnotation[4].split("-");
                                returnString += " has removed '" + snpAnnotation[2] + "' classification from '" + snpAnnotation[1] + "' interval [" + snpAnnotation[3] + ":start= " + location[0] + ", stop=" + location[1] + "].";
                            } else {
                                returnString += " has removed '" + snpAnnotation[1] + "' classification from aberration interval [" + snpAnnotation[2] + "].";
                            }
                            break;
                        case "4":
                            if (snpAnnotation.length > 2) {
                                returnString += " has removed '" + snpAnnotation[2] + "' classification from all intervals on all chromosomes.";
                            } else {
                                returnString += " has removed '" + snpAnnotation[1] + "' classification from all intervals on all chromosomes.";
                            }
                            break;
                    }
                } else if (templateString[0].startsWith("MANUAL_PEAK")) {
                    // The action field has a prefix and a sub-action, joined by a second
                    // separator. Index 1 selects the peak change. An action with no sub-action
                    // throws and the method returns null.
                    String[] prefix = templateString[0].split("æ«â");
                    if (prefix[1].equals("ManualPeakValueChange")) {
                        String[] args = templateString[1].split(",");
                        // Field 2 is the old copy-number value. The new value is the second comma
                        // value in field 1.
                        returnString += " has changed peak at row no. " + args[0] + ", CN value from " + templateString[2] + " to " + args[1];
                    } else if (prefix[1].equals("ManualPeakLock")) {
                        String[] args = templateString[1].split(",");
                        // Only "true", ignoring case, counts as locked. Any other text is reported
                        // as unlocked.
                        Boolean lockFlag = Boolean.valueOf(args[1]);
                        if (lockFlag)
                            returnString += " has locked peak at row no. " + args[0] + ".";
                        else
                            returnString += " has unlocked peak at row no. " + args[0] + ".";
                    } else if (prefix[1].equals("ManualPeakRecalculate")) {
                        returnString += " has recalculated peaks. New peak's CN values: [" + templateString[1] + "]. Old peak's CN values: [" + templateString[2] + "].";
                    } else if (prefix[1].equals("ManualPeakAccept")) {
                        returnString += " has accepted peaks. Accepted peak's CN values: [" + templateString[1] + "].";
                    } else if (prefix[1].equals("ManualPeakReassignWFStart")) {
                        returnString += " has submitted job with changed peaks. Submitted job name is '" + templateString[1] + "'.";
                    } else if (prefix[1].equals("ManualPeakAdd")) {
                        String[] args = templateString[1].split(",");
                        returnString += " has added peak (logratio=" + args[0] + ", CN=" + args[1] + ") at row no. " + args[2] + ".";
                    } else if (prefix[1].equals("ManualPeakDelete")) {
                        String[] args = templateString[1].split(",");
                        returnString += " has deleted peak (Height=" + args[0] + ", Width=" + args[1] + ", LogRatio=" + args[2] + ", CN=" + args[3] + ") at row no. " + args[4] + ".";
                    }
                } else if (templateString[0].startsWith("SIGNED_OFF_COMMENTS")) {
                    try {
                        // The report name is whatever follows the first comma in the action field.
                        // With no comma, indexOf gives -1, so the whole action text is used as the
                        // name. Any failure falls back to the sentence without a name.
                        String reportName = templateString[0].substring(templateString[0].indexOf(",") + 1, templateString[0].length());
                        if (reportName != null && !reportName.isEmpty())
                            returnString += " has added/updated signed off comments as '" + reportName + "'.";
                        else
                            returnString += " has added/updated signed off comments.";
                    } catch (Exception e) {
                        returnString += " has added/updated signed off comments.";
                    }
                } else if (templateString[0].equals("Suppress through dialog")) {
                    String[] args = templateString[1].split(",");
                    // The first value is the criteria. Each later value is one interval, printed
                    // on its own line, with no line break after the last one. For example, "c,a,b"
                    // gives the criteria c, then a and b on two lines.
                    returnString += " has suppressed following intervals through Suppress / Un-Suppress dialog. [Criteria : " + args[0] + "] \n";
                    for (int i = 1; i < args.length; i++) {
                        returnString += args[i];
                        if ((i + 1) != args.length) {
                            returnString += "\n";
                        }
                    }
                } else if (templateString[0].equals("Unsuppress through dialog")) {
                    String[] args = templateString[1].split(",");
                    returnString += " has un-suppressed following intervals through Suppress / Un-Suppress dialog. [Criteria : " + args[0] + "] \n";
                    for (int i = 1; i < args.length; i++) {
                        returnString += args[i];
                        if ((i + 1) != args.length) {
                            returnString += "\n";
                        }
                    }
                } else if (templateString[0].equals("EditableAttribute")) {
                    // An empty value appends nothing, so the result is just the user name.
                    if (null != templateString[2] && templateString[2].length() > 0) {
                        returnString += " has set value '" + templateString[2] + "' to editable attribute '" + templateString[1] + "'";
                    }
                } else if (templateString[0].equals("LDOverlapPerc")) {
                    // The literal text "null" in field 1 marks that no previous value was set, so
                    // the wording is "set" rather than "changed".
                    if (templateString[1].equals("null")) {
                        returnString += " has set Loop Design: Common Interval Overlapping Threshold Percentage to '" + templateString[2] + "'";
                    } else {
                        returnString += " has changed Loop Design: Common Interval Overlapping Threshold Percentage from '" + templateString[1] + "' to '" + templateString[2] + "'";

                    }
                } else if (templateString[0].equals("LDStartStop")) {
                    if (templateString[1].equals("null")) {
                        returnString += " has set Loop Design: Start-Stop coordinates to consider for overlapping interval to '" + templateString[2] + "'";
                    } else {
                        returnString += " has changed Loop Design: Start-Stop coordinates to consider for overlapping interval from '" + templateString[1] + "' to '" + templateString[2] + "'";

                    }
                } else if (templateString[0].equals("LDFalsePositive")) {
                    if (templateString[1].equals("null")) {
                        returnString += " has set Loop Design: Include False Positive Interval Regions to '" + templateString[2] + "'";
                    } else {
                        returnString += " has changed Loop Design: Include False Positive Interval Regions from '" + templateString[1] + "' to '" + templateString[2] + "'";

                    }
                } else if (templateString[0].equals("LDPairRecord")) {
                    if (templateString[1].equals("null")) {
                        returnString += " has set Loop Design: Pairing Sample (Record) to '" + templateString[2] + "'";
                    } else {
                        returnString += " has changed Loop Design: Pairing Sample (Record) from '" + templateString[1] + "' to '" + templateString[2] + "'";

                    }
                } else if ("UploadToPartners".equals(templateString[0])) {
                    returnString += " has uploaded reports to '" + templateString[1] + "'";
                }

                return returnString;
            }
        } catch (Exception e) {
            e.printStackTrace();
            objLogger.error(new CGHException(1000, e).toString());
        }
        return null;
    }

}
