package com.telvizo.cgh.dal.entity;

import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.labs.cgh.Interval;
import com.telvizo.labs.cgh.analysis.AberrantInterval;
import com.telvizo.labs.cgh.analysis.CustomAberrantInterval;
import com.telvizo.snp.loh.LOHInterval;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * The Class AberrationRecord.
 */
public class AberrationRecord implements Record, Serializable {

    /** The Constant objLogger. */
    private static final Logger objLogger = Logger.getLogger(AberrationRecord.class.getName());

    /** The zscored applied. */
    private Boolean zscoreApplied;

    /**
     * Creates the logs for triage state change operation.
     * 
     * @param strAction
     *            Undo Checkout, Check Out, Check In, Unlock.
     */
    @SuppressWarnings("unchecked")
    public void createLogsForTriageStateChangeOperation(String strAction) {
        try {

            // Existing logs are read, the new entry is appended, and the whole sorted list is
            // written back under "Sample Notes logs". Writing only the new entry would replace the
            // stored history.
            List<TriageLog> logs = (List<TriageLog>) PersistenceManager.getReference().getValue("Record",
                    this.recordId, "GET_LOGS_BY_RECORD_ID", null);

            // A record with no stored logs starts from an empty list, so its first event is still
            // saved.
            if (logs == null) {
                logs = new ArrayList<TriageLog>();
            }

            // Only the four listed actions add an entry. Any other string still re-sorts and
            // rewrites the existing logs unchanged, and a null action throws NullPointerException
            // from the switch, which the catch clauses do not handle.
            switch (strAction) {
            case "UndoCheckOut":
                logs.add(getRecordLogObject("", "", "UndoCheckOut", new Date()));
                break;

            case "CheckOut":
                logs.add(getRecordLogObject("", "", "CheckOut", new Date()));
                break;

            case "CheckIn":
                logs.add(getRecordLogObject("", "", "CheckIn", new Date()));
                break;

            case "Unlock":
                logs.add(getRecordLogObject("", "", "Unlock", new Date()));
                break;
            }

            // The list is sorted with TriageLog's natural ordering before saving, so stored logs
            // keep a consistent order whatever position the new entry was appended at.
            Collections.sort(logs);
            PersistenceManager.getReference().setValue("Record", this.getRecordId(), "Sample Notes logs",
                    logs, null);

        } catch (CGHException e) {
            // Persistence failures are logged and swallowed. The caller gets no signal that the
            // log entry was not saved.
            e.printStackTrace();
            objLogger.error(new CGHException(1000), e);
        } catch (IncompleteImportException e) {
            e.printStackTrace();
            objLogger.error(new CGHException(1000), e);
        }

    }

    /**
     * Checks if is z score applied.
     * 
     * @return the boolean
     */
    @Override
    public boolean isZScoreApplied() {
        // This is computed once on first call and cached for the life of this object. Later
        // changes to the analysis settings are not reflected.
        if (zscoreApplied == null) {
            // The algorithm name is matched against the lowercase form "z-score", so the check is
            // case-sensitive against that form.
            zscoreApplied = (getAnalysisSettings().getAlogorithm().contains("Z-score".toLowerCase()) ? true : false);
        }
        return zscoreApplied;
    }

    /**
     * Gets the complete state details.
     * 
     * @return the complete state details
     */
    @Override
    public Object[] getCompleteStateDetails() {
        // This returns null when the lookup fails, because the exception is printed and not
        // rethrown. Callers must handle null.
        Object[] completeStateOfRecord = null;
        try {
            completeStateOfRecord = (Object[]) PersistenceManager.getReference().getValue("Record",
                    this.recordId, "COMPLETE_RECORD_STATE_DETAILS", null);
        } catch (CGHException | IncompleteImportException e) {
            e.printStackTrace();
        }
        return completeStateOfRecord;
    }

    /**
     * Creates the logs for triage save single cell ref.
     * 
     * @param strReference
     *            the added reference, logged as the new value
     */
    @SuppressWarnings("unchecked")
    public void createLogsForTriageSaveSingleCellRef(String strReference) {
        try {

            List<TriageLog> logs = (List<TriageLog>) PersistenceManager.getReference().getValue("Record",
                    this.recordId, "GET_LOGS_BY_RECORD_ID", null);

            if (logs == null) {
                logs = new ArrayList<TriageLog>();
            }

            // The entry is stamped with the current owner id and the current time. The old value
            // is empty and the added reference is recorded as the new value.
            TriageLog log = new TriageLog();
            log.setUserId(AbstractPersistenceType.getInstance().getOwnerId());
            log.setOldValue("");
            log.setNewValue(strReference);
            log.setLogEvent("AddIvfReference");
            log.setLogTime(new Date());
            logs.add(log);

            // The list is sorted and written back whole, as in
            // createLogsForTriageStateChangeOperation, so prior history is kept.
            Collections.sort(logs);
            PersistenceManager.getReference().setValue("Record", this.getRecordId(), "Sample Notes logs",
                    logs, null);

        } catch (CGHException e) {
            e.printStackTrace();
            objLogger.error(new CGHException(1000), e);
        } catch (IncompleteImportException e) {
            e.printStackTrace();
            objLogger.error(new CGHException(1000), e);
        }
    }

    /**
     * The Class AberrationIntervalComparator.
     */
    class AberrationIntervalComparator implements Comparator {

        /**
         * This defaults to "Start". A null argument to the constructor keeps the default.
         */
        String colName = "Start";

        /**
         * Instantiates a new aberration interval comparator.
         * 
         * @param colName
         *            the col name
         */
        public AberrationIntervalComparator(String colName) {
            if (colName != null)
                this.colName = colName;
        }

        /**
         * Compare.
         * 
         * @param o1
         *            the o1
         * @param o2
         *            the o2
         * @return the int
         */
        @Override
        public int compare(Object o1, Object o2) {
            int compareIntCustom = 0;

            AberrantInterval i1 = null, i2 = null;
            // If either argument is a CustomInterval, both are unwrapped through their data field.
            // Mixing a wrapped and an unwrapped interval in one sort therefore fails with a
            // ClassCastException at the cast of the unwrapped one.
            if (o1 instanceof com.telvizo.cgh.dal.entity.CustomInterval
                    || o2 instanceof com.telvizo.cgh.dal.entity.CustomInterval) {
                i1 = (AberrantInterval) ((CustomInterval) o1).data;
                i2 = (AberrantInterval) ((CustomInterval) o2).data;
            } else {
                i1 = (AberrantInterval) o1;
                i2 = (AberrantInterval) o2;
            }

            // A column name may carry the "@desc" marker. It is stripped only to pick the column,
            // while the full colName, marker included, is what triageCompare receives.
            String temp = "";
            if (colName.contains("@desc"))
                temp = colName.replace("@desc", "");
            else
                temp = colName;

            if (temp.equalsIgnoreCase("Start")) {
                compareIntCustom = triageCompare(i1.begPos, i2.begPos, colName);
                return compareIntCustom;
            } else if (temp.equalsIgnoreCase("Stop")) {

                compareIntCustom = triageCompare(i1.endPos, i2.endPos, colName);
                return compareIntCustom;
            } else if (temp.equalsIgnoreCase("GeneName")) {
                // The GeneName and Actions columns impose no order. Every pair compares equal, so
                // the sort leaves their relative order to the sorting routine.
                return 0;
            } else if (temp.equalsIgnoreCase("Type")) {
                compareIntCustom = triageCompare(i1.mean, i2.mean, colName);
                return compareIntCustom;
            } else if (temp.equalsIgnoreCase("#Probes")) {

                int abllNoOfProbes1 = getNumberOfProbes(i1, false);
                int abllNoOfProbes2 = getNumberOfProbes(i2, false);
                compareIntCustom = triageCompare(abllNoOfProbes1, abllNoOfProbes2, colName);
                return compareIntCustom;
            } else if (temp.equalsIgnoreCase("Region Size(bp)")) {

                // Region size is the absolute distance between begin and end, so reversed
                // coordinates sort the same as ordered ones. For example, begPos 1000 and endPos
                // 400 give 600, and so do begPos 400 and endPos 1000. The result is cast to int
                // before comparison.
                int absRegionSize1 = (int) (((i1.begPos - i1.endPos) < 0) ? (-(i1.begPos - i1.endPos)) : (i1.begPos - i1.endPos));
                int absRegionSize2 = (int) (((i2.begPos - i2.endPos) < 0) ? (-(i2.begPos - i2.endPos)) : (i2.begPos - i2.endPos));
                compareIntCustom = triageCompare(absRegionSize1, absRegionSize2, colName);
                return compareIntCustom;
            } else if (temp.equalsIgnoreCase("Mean Log Ratio / LOH Score")) {

                // If either mean is positive or negative infinity, the pair counts as equal. Such
                // intervals keep no defined place relative to finite ones when sorting on this
                // column.
                if ((i1.mean == (Float.POSITIVE_INFINITY)) || (i1.mean == (Float.NEGATIVE_INFINITY))
                        || (i2.mean == (Float.POSITIVE_INFINITY)) || (i2.mean == (Float.NEGATIVE_INFINITY))) {
                    return 0;
                } else {

                    compareIntCustom = triageCompare(i1.mean, i2.mean, colName);
                    return compareIntCustom;
                }
            } else if (temp.equalsIgnoreCase("State")) {

                // Both states default to "Algorithm Generated". Only a CustomAberrantInterval
                // whose isEdit is true becomes "Edited", and an isNew interval keeps the default,
                // so the column sorts just two distinct strings.
                String strState1 = "Algorithm Generated";
                String strState2 = "Algorithm Generated";

                if (i1 instanceof CustomAberrantInterval) {
                    if (((CustomAberrantInterval) i1).isEdit())
                        strState1 = "Edited";
                    else if (((CustomAberrantInterval) i1).isNew())
                        strState1 = "Algorithm Generated";

                }
                if (i2 instanceof CustomAberrantInterval) {
                    if (((CustomAberrantInterval) i2).isEdit())
                        strState2 = "Edited";
                    else if (((CustomAberrantInterval) i2).isNew())
                        strState2 = "Algorithm Generated";

                }

                compareIntCustom = triageCompare(strState1, strState2, colName);

                return compareIntCustom;

            } else if (temp.equalsIgnoreCase("Suppress")) {

                // Intervals that are not CustomAberrantInterval count as not suppressed.
                boolean strState1 = false;
                boolean strState2 = false;

                if (i1 instanceof CustomAberrantInterval) {

                    strState1 = ((CustomAberrantInterval) i1).isSuppress();

                }
                if (i2 instanceof CustomAberrantInterval) {

                    strState2 = ((CustomAberrantInterval) i2).isSuppress();
                }

                compareIntCustom = triageCompare(strState1, strState2, colName);

                return compareIntCustom;
            } else if (temp.equalsIgnoreCase("Actions")) {
                return 0;
            } else {
                compareIntCustom = triageCompare(i1.begPos, i2.begPos, colName);
                return compareIntCustom;
            }
        }
    }

    /**
     * The Class SNPIntervalComparator.
     */
    class SNPIntervalComparator implements Comparator<Interval> {

        /**
         * This defaults to "Start" when the constructor receives null.
         */
        String colName = "Start";

        /**
         * Instantiates a new sNP interval comparator.
         * 
         * @param colName
         *            the col name
         */
        public SNPIntervalComparator(String colName) {
            if (colName != null)
                this.colName = colName;
        }

        /**
         * Compare.
         * 
         * @param i1
         *            the i1
         * @param i2
         *            the i2
         * @return the int
         */
        @Override
        public int compare(Interval i1, Interval i2) {
            int compareIntCustom = 0;

            String temp = "";
            if (colName.contains("@desc"))
                temp = colName.replace("@desc", "");
            else
                temp = colName;

            if (temp.equalsIgnoreCase("Start")) {
                compareIntCustom = triageCompare(i1.begPos, i2.begPos, colName);
                return compareIntCustom;
            } else if (temp.equalsIgnoreCase("Stop")) {

                compareIntCustom = triageCompare(i1.endPos, i2.endPos, colName);
                return compareIntCustom;
            } else if (temp.equalsIgnoreCase("GeneName")) {
                return 0;
            } else if (temp.equalsIgnoreCase("#Probes")) {
                int absNoOfProbes1 = getNumberOfProbes(i1, true);
                int absNoOfProbes2 = getNumberOfProbes(i2, true);
                compareIntCustom = triageCompare(absNoOfProbes1, absNoOfProbes2, colName);
                return compareIntCustom;
            } else if (temp.equalsIgnoreCase("Region Size(bp)")) {

                int absRegionSize1 = (int) (((i1.begPos - i1.endPos) < 0) ? (-(i1.begPos - i1.endPos)) : (i1.begPos - i1.endPos));
                int absRegionSize2 = (int) (((i2.begPos - i2.endPos) < 0) ? (-(i2.begPos - i2.endPos)) : (i2.begPos - i2.endPos));
                compareIntCustom = triageCompare(absRegionSize1, absRegionSize2, colName);
                return compareIntCustom;
            } else if (temp.equalsIgnoreCase("Mean Log Ratio / LOH Score")) {
                if ((i1.mean == (Float.POSITIVE_INFINITY)) || (i1.mean == (Float.NEGATIVE_INFINITY))
                        || (i2.mean == (Float.POSITIVE_INFINITY)) || (i2.mean == (Float.NEGATIVE_INFINITY))) {
                    return 0;
                } else {

                    compareIntCustom = triageCompare(i1.mean, i2.mean, colName);
                    return compareIntCustom;
                }
            } else if (temp.equalsIgnoreCase("State")) {

                String strState1 = "Algorithm Generated";
                String strState2 = "Algorithm Generated";

                if (i1 instanceof CustomAberrantInterval) {
                    if (((CustomAberrantInterval) i1).isEdit())
                        strState1 = "Edited";
                    else if (((CustomAberrantInterval) i1).isNew())
                        strState1 = "Algorithm Generated";

                }
                if (i2 instanceof CustomAberrantInterval) {
                    if (((CustomAberrantInterval) i2).isEdit())
                        strState2 = "Edited";
                    else if (((CustomAberrantInterval) i2).isNew())
                        strState2 = "Algorithm Generated";

                }

                compareIntCustom = triageCompare(strState1, strState2, colName);

                return compareIntCustom;

            } else if (temp.equalsIgnoreCase("Suppress")) {

                boolean strState1 = false;
                boolean strState2 = false;

                if (i1 instanceof CustomAberrantInterval) {

                    strState1 = ((CustomAberrantInterval) i1).isSuppress();

                }
                if (i2 instanceof CustomAberrantInterval) {

                    strState2 = ((CustomAberrantInterval) i2).isSuppress();
                }

                compareIntCustom = triageCompare(strState1, strState2, colName);

                return compareIntCustom;
            } else if (temp.equalsIgnoreCase("Actions")) {
                return 0;
            } else {
                compareIntCustom = triageCompare(i1.begPos, i2.begPos, colName);
                return compareIntCustom;
            }
        }
    }

    /**
     * The Class CustomIntervalComparator.
     */
    class CustomIntervalComparator implements Comparator {

        /**
         * This defaults to "Start" when the constructor receives null.
         */
        String colName = "Start";

        /**
         * Instantiates a new custom interval comparator.
         * 
         * @param colName
         *            the col name
         */
        public CustomIntervalComparator(String colName) {
            if (colName != null)
                this.colName = colName;
        }

        /**
         * Compare.
         * 
         * @param o1
         *            the o1
         * @param o2
         *            the o2
         * @return the int
         */
        @Override
        public int compare(Object o1, Object o2) {

            CustomInterval i1 = null, i2 = null;

            Interval obj1 = null, obj2 = null;

            i1 = (CustomInterval) o1;
            i2 = (CustomInterval) o2;

            // Each side is unwrapped to its Interval data when it is tagged CGH, holds an
            // LOHInterval, or holds a CustomAberrantInterval. Any other wrapper leaves obj stays
            // null, and only the null-tolerant columns below can still order it.
            if (i1.type == "CGH") {
                obj1 = ((CustomInterval) o1).data;
            } else if ((Object) i1.data instanceof LOHInterval) {
                obj1 = ((CustomInterval) o1).data;
            } else if (i1.data instanceof CustomAberrantInterval) {
                obj1 = ((CustomInterval) o1).data;
            }

            if (i2.type == "CGH") {
                obj2 = ((CustomInterval) o2).data;

            } else if ((Object) i2.data instanceof LOHInterval) {
                obj2 = ((CustomInterval) o2).data;
            } else if (i2.data instanceof CustomAberrantInterval) {
                obj2 = ((CustomInterval) o2).data;

            }
            String temp = "";
            if (colName.contains("@desc"))
                temp = colName.replace("@desc", "");
            else
                temp = colName;

            // The positional and numeric columns need both sides unwrapped. If either is null, the
            // chain falls through to the final branch, which returns 0, so unresolved intervals
            // compare equal to everything.
            if ((obj1 != null && obj2 != null) && temp.equalsIgnoreCase("Start")) {
                int compareIntCustom = triageCompare(obj1.begPos, obj2.begPos, colName);
                return compareIntCustom;
            } else if ((obj1 != null && obj2 != null) && temp.equalsIgnoreCase("Stop")) {
                int compareIntCustom = triageCompare(obj1.endPos, obj2.endPos, colName);
                return compareIntCustom;
            } else if (temp.equalsIgnoreCase("GeneName")) {
                return 0;
            } else if ((obj1 != null && obj2 != null) && temp.equalsIgnoreCase("Type")) {
                int compareIntCustom = triageCompare(obj1.mean, obj2.mean, colName);
                return compareIntCustom;
            } else if (temp.equalsIgnoreCase("#Probes")) {
                int abllNoOfProbes1 = 0;
                int abllNoOfProbes2 = 0;
                // AberrantInterval data is counted with false and every other interval with true,
                // matching what the two typed comparators pass.
                if (obj1 instanceof AberrantInterval) {
                    abllNoOfProbes1 = getNumberOfProbes(obj1, false);
                } else
                    abllNoOfProbes1 = getNumberOfProbes(obj1, true);
                if (obj2 instanceof AberrantInterval) {

                    abllNoOfProbes2 = getNumberOfProbes(obj2, false);
                } else
                    abllNoOfProbes2 = getNumberOfProbes(obj2, true);
                int compareIntCustom = triageCompare(abllNoOfProbes1, abllNoOfProbes2, colName);
                return compareIntCustom;
            } else if ((obj1 != null && obj2 != null) && temp.equalsIgnoreCase("Region Size(bp)")) {
                int absRegionSize1 = (int) (((obj1.begPos - obj1.endPos) < 0) ? (-(obj1.begPos - obj1.endPos)) : (obj1.begPos - obj1.endPos));
                int absRegionSize2 = (int) (((obj2.begPos - obj2.endPos) < 0) ? (-(obj2.begPos - obj2.endPos)) : (obj2.begPos - obj2.endPos));
                int compareIntCustom = triageCompare(absRegionSize1, absRegionSize2, colName);
                return compareIntCustom;
            } else if ((obj1 != null && obj2 != null) && temp.equalsIgnoreCase("Mean Log Ratio / LOH Score")) {

                if ((obj1.mean == (Float.POSITIVE_INFINITY)) || (obj1.mean == (Float.NEGATIVE_INFINITY))
                        || (obj2.mean == (Float.POSITIVE_INFINITY)) || (obj2.mean == (Float.NEGATIVE_INFINITY))) {
                    return 0;
                } else {
                    int compareIntCustom = triageCompare(obj1.mean, obj2.mean, colName);
                    return compareIntCustom;
                }
            } else if (temp.equalsIgnoreCase("State")) {

                String strState1 = "Algorithm Generated";
                String strState2 = "Algorithm Generated";

                if (obj1 instanceof CustomAberrantInterval) {
                    if (((CustomAberrantInterval) obj1).isEdit())
                        strState1 = "Edited";
                    else if (((CustomAberrantInterval) obj1).isNew())
                        strState1 = "Algorithm Generated";

                }
                if (obj2 instanceof CustomAberrantInterval) {
                    if (((CustomAberrantInterval) obj2).isEdit())
                        strState2 = "Edited";
                    else if (((CustomAberrantInterval) obj2).isNew())
                        strState2 = "Algorithm Generated";

                }
                int compareIntCustom = triageCompare(strState1, strState2, colName);

                return compareIntCustom;
            } else if (temp.equalsIgnoreCase("Suppress")) {

                boolean strState1 = false;
                boolean strState2 = false;

                if (obj1 instanceof CustomAberrantInterval) {

                    strState1 = ((CustomAberrantInterval) obj1).isSuppress();

                }
                if (obj2 instanceof CustomAberrantInterval) {

                    strState2 = ((CustomAberrantInterval) obj2).isSuppress();
                }

                int compareIntCustom = triageCompare(strState1, strState2, colName);

                return compareIntCustom;
            } else if (temp.equalsIgnoreCase("Actions")) {
                return 0;
            } else if (obj1 != null && obj2 != null) {
                int compareIntCustom = triageCompare(obj1.begPos, obj2.begPos, colName);
                return compareIntCustom;
            } else
                return 0;
        }
    }

    /** The record id. */
    protected String recordId;

}
