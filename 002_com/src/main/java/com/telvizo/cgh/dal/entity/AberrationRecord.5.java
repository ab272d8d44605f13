package com.telvizo.cgh.dal.entity;

import com.telvizo.cgh.algorithm.AberrationResult;
import com.telvizo.cgh.algorithm.SNPResult;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.application.worker.WSNPIntervalSummaryReport;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.liteMultiSampleTriage.model.MSTInterval;
import com.telvizo.cgh.liteMultiSampleTriage.model.Note;
import com.telvizo.cgh.ui.components.LightTriageInterval;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.SoftHashMap;
import com.telvizo.labs.cgh.Interval;
import com.telvizo.labs.cgh.analysis.CustomAberrantInterval;
import com.telvizo.labs.cgh.analysis.TriageRecord;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.apache.log4j.Logger;

/**
 * Record of one array's aberration result, with lazily built per-chromosome SNP interval lists,
 * the triage record that holds custom intervals, and a genome view image kept in a soft memory
 * cache backed by a file on disk. Transient fields are not serialized and are rebuilt on demand.
 */
public class AberrationRecord implements Record, Serializable {
    private static final Logger objLogger = Logger.getLogger(AberrationRecord.class.getName());

    protected String recordId;
    protected String arrayID;
    protected String aberrationResultID;
    protected AberrationResult aberrationResult;

    // key is chromosome name
    protected transient HashMap<String, ArrayList<com.telvizo.labs.cgh.Interval>> snpIntervalMap = null;
    protected transient TriageRecord triageRecord = null;
    protected transient ArrayList<Note> triageRecordNote = null;
    protected transient Map<String, Map<String, String>> triageUpdatedNote = null;


    protected transient String snpcolname = "Start";
    /**
     * Shared by all records and keyed by record id. Being a soft map, entries may be dropped under
     * memory pressure, in which case the image is read back from disk.
     */
    protected static transient SoftHashMap cache = new SoftHashMap(0);
    /**
     * Images are stored as one file per record, named by the record id, under this folder.
     */
    private static String _dataFolder = CGHUtil.getCachedDataDirectory() + "RecordImages" + File.separator;
    private String conditionId = null;

    private ExperimentalConditionCyto condition = null;

    /**
     * Loads the condition from persistence by conditionId on first use. It stays null if nothing
     * is found or the stored object is not an ExperimentalConditionCyto, so the next call tries
     * again.
     */
    @Override
    public ExperimentalConditionCyto getCondition() {
        if (condition == null) {
            Object o = AbstractPersistenceType.getInstance().getExperimentCondition(conditionId);
            if (o != null && o instanceof ExperimentalConditionCyto) {
                setCondition((ExperimentalConditionCyto) o);
            }
        }
        return condition;
    }

    @Override
    public void setCondition(ExperimentalConditionCyto condition) {
        this.condition = condition;
    }

    @Override
    public String getConditionId() {
        return conditionId;
    }

    @Override
    public void setConditionId(String conditionId) {
        this.conditionId = conditionId;
    }

    @Override
    public String getAberrationResultID() {
        return aberrationResultID;
    }

    @Override
    public void setAberrationResultID(String aberrationResultID) {
        this.aberrationResultID = aberrationResultID;
    }

    /**
     * Returns the custom SNP intervals keyed by chromosome, loading the triage record on first
     * use. Returns null if loading fails.
     */
    @Override
    public HashMap<String, ArrayList<com.telvizo.labs.cgh.analysis.CustomAberrantInterval>> getCustomSNPIntervalList() {
        HashMap<String, ArrayList<com.telvizo.labs.cgh.analysis.CustomAberrantInterval>> map = null;
        try {
            if (triageRecord == null) {
                String wpRecordKey = (String)WorkSpace.getInstance().get(30559);
                // The lookup key is the workspace value without "ExperimentResult", then "_", then
                // the record id without "AberrationResult". For example, ids "ExperimentResult7"
                // and "AberrationResult3" give the key "7_3".
                wpRecordKey = wpRecordKey.replaceAll("ExperimentResult","");
                String rkey = this.recordId.replaceAll("AberrationResult","");
                Object objtr = PersistenceManager.getReference().getValue("ExperimentResult",
                        wpRecordKey + "_" + rkey, "CustomInterval", null);
                if (objtr != null) {
                    // A deep copy is kept so that edits to the custom intervals do not change the
                    // object held by the persistence layer. When nothing is stored, an empty
                    // triage record is used instead.
                    triageRecord = (TriageRecord) CGHUtil.deepCopy(objtr);
                } else {
                    triageRecord = new TriageRecord();
                }
            }
            map = triageRecord.getCustomSNPIntervalMap();
        } catch (Exception e) {
            objLogger.error((new CGHException(1000, e)).toString());
        }
        return map;
    }

    /**
     * Returns the position of the LOH interval whose begin and end match exactly, or -1 if there
     * is no match, no list, or an error.
     */
    @Override
    public int getSNPIntervalIndex(String chrname, int begPos, int endPos) {
        try {
            int index = -1;
            List list = aberrationResult.getSnpResult().get_LOH_Interval(chrname, true, true);
            if (list != null) {
                int j = 0;
                for (int i = 0; i < list.size(); i++) {
                    com.telvizo.labs.cgh.Interval snpinterval = (com.telvizo.labs.cgh.Interval) list.get(i);
                    if (snpinterval.begPos == begPos && snpinterval.endPos == endPos) {
                        index = j;
                        break;
                    } else {
                        j++;
                    }
                }
            }
            return index;
        } catch (Exception e) {
            e.printStackTrace();
            objLogger.error(new CGHException(1000, e).toString());
            return -1;
        }
    }

    /**
     * Get aberrations intervals array
     *
     * @param chrname        - Chromosome name
     * @param applycustomint - flag to get the custom or non custom intervals
     * @return array of intervals
     */
    @Override
    public Interval[] getSNPIntervals(String chrname, boolean applycustomint) {
        Interval[] intervals = null;
        try {
            ArrayList list = getSNPIntervalsList(chrname, applycustomint);
            if (list == null) {
                intervals = new Interval[0];
            } else {
                intervals = (Interval[]) list.toArray(new Interval[0]);
            }
        } catch (Exception e) {
            objLogger.error(new CGHException(1000, e));
            e.printStackTrace();
        }
        return intervals;
    }

    /**
     * The index is zero-based, while getChrname takes a one-based chromosome number. For example,
     * index 0 asks for chromosome 1.
     */
    @Override
    public Interval[] getSNPIntervals(int index, boolean applycustomint) {
        Interval[] intervals = null;
        try {
            intervals = getSNPIntervals(getChrname(index + 1), applycustomint);
        } catch (Exception e) {
            objLogger.error(new CGHException(1000, e));
            e.printStackTrace();
        }
        return intervals;
    }


    @Override
    public ArrayList<Interval> getSNPIntervalsList(String chrName, boolean applycustomint) {
        return getSNPIntervalsList(chrName, applycustomint, snpcolname);

    }

    /**
     * Builds the SNP interval list for one chromosome and caches it in snpIntervalMap. A cached
     * list is returned as is, whatever applycustomint and snpColName are on that call. Returns
     * null on any error, and an empty list when there is no result or no SNP result.
     */
    public ArrayList<Interval> getSNPIntervalsList(String chrName, boolean applycustomint, String snpColName) {
        ArrayList<Interval> list = null;
        try {
            if (snpIntervalMap == null) snpIntervalMap = new HashMap<String, ArrayList<Interval>>();
            list = (ArrayList<Interval>) snpIntervalMap.get(chrName);
            if (list == null) {
                List snpList = null;
                AberrationResult result = getAberrationResult();
                if (result != null) {
                    SNPResult snpResult = result.getSnpResult();
                    if (snpResult != null)
                        snpList = snpResult.get_LOH_Interval(chrName, true, true);
                }
                list = new ArrayList<Interval>();
                if (snpList != null) {
                    for (int i = 0; i < snpList.size(); i++) {
                        list.add((com.telvizo.labs.cgh.Interval) snpList.get(i));
                    }
                }
                // Custom intervals are merged in. Those with start/stop index -1 are appended. The
                // others replace the original interval at that index and remember its bounds as
                // orgStart and orgStop, unless that slot already holds a custom interval.
                if (applycustomint) {
                    if (triageRecord == null) {
                        Object objtr = null;
                        ExperimentalConditionCyto condition = this.getCondition();
                        if (condition != null) {
                            ExperimentalConditionCGH conditionCGH = condition.getExperimentalCondition();
                            if (conditionCGH != null) {
                                String experimentId = conditionCGH.getExperimentId();
                                String recordKey = recordId.replaceAll("AberrationResult", "");
                                objtr = PersistenceManager.getReference().getValue("ExperimentResult",
                                        experimentId + "_" + recordKey, "CustomInterval", null);
                            }
                        }
                        if (objtr != null) {
                            triageRecord = (TriageRecord) CGHUtil.deepCopy(objtr);
                        } else {
                            triageRecord = new TriageRecord();
                        }
                    }

                    // The merge happens in stored order, so each index refers to the list as it
                    // stands after the earlier insertions.
                    ArrayList<CustomAberrantInterval> customlist = triageRecord.getCustomSNPIntervalMap().get(chrName);
                    if (customlist != null && customlist.size() > 0) {
                        int size = customlist.size();
                        for (int i = 0; i < size; i++) {
                            CustomAberrantInterval ci = customlist.get(i);
                            Integer startstopindex = ci.getStartStopIndex();
                            if (startstopindex.intValue() == -1) {
                                // interval without an original counterpart is appended as is
                                ci.setOrgStart(ci.begPos);
                                ci.setOrgStop(ci.endPos);
                                list.add(ci);
                            } else {
                                com.telvizo.labs.cgh.Interval orgci = (com.telvizo.labs.cgh.Interval) list.get(startstopindex);
                                if (!(orgci instanceof CustomAberrantInterval)) {
                                    list.remove(orgci);
                                    ci.setOrgStart(orgci.begPos);
                                    ci.setOrgStop(orgci.endPos);
                                } else {
                                    ci.setOrgStart(ci.begPos);
                                    ci.setOrgStop(ci.endPos);
                                }
                                list.add(startstopindex.intValue(), ci);
                            }
                        }
                    }
                    // Sorting happens only when custom intervals are applied, because inserted and
                    // appended entries can leave the list out of order.
                    Collections.sort(list, new SNPIntervalComparator(snpColName));
                }
                // The list is cached even when it is empty, so later calls skip the rebuild.
                snpIntervalMap.put((String) chrName, list);
            }
        } catch (Exception e) {
            objLogger.error((new CGHException(1000, e).toString()));
            e.printStackTrace();
            return null;
        }
        return list;
    }

    /**
     * Same list as getSNPIntervalsList, but with custom intervals flagged as suppressed left out.
     * Plain intervals are always kept. Returns an empty array when the list is null.
     */
    @Override
    public Interval[] getSNPIntervalsWithoutSuppress(String chrName, boolean applyCustom) {
        ArrayList list = getSNPIntervalsList(chrName, applyCustom);
        if (list == null) {
            return new Interval[0];
        }

        ArrayList<Interval> listWithoutSuppressed = new ArrayList<Interval>();

        for (int i = 0, len = list.size(); i < len; i++) {
            Interval interval = (Interval) list.get(i);
            if (interval instanceof CustomAberrantInterval) {
                CustomAberrantInterval ci = (CustomAberrantInterval) interval;
                if (!ci.isSuppress()) listWithoutSuppressed.add(interval);
            } else {
                listWithoutSuppressed.add(interval);
            }
        }
        return (Interval[]) listWithoutSuppressed.toArray(new Interval[0]);
    }

    /**
     * A null chromosome name drops the whole cache. A name resets only that chromosome by mapping
     * it to null, which the next getSNPIntervalsList call treats as not cached and rebuilds.
     */
    @Override
    public void resetSNPIntervals(String chrName) {
        if (chrName == null) {
            snpIntervalMap = null;
        } else if (snpIntervalMap != null) {
            ArrayList<Interval> list = snpIntervalMap.get(chrName);
            if (list != null) snpIntervalMap.put(chrName, null);
        }
    }

    /**
     * interval.chr is zero-based, hence the +1 before the name lookup. New or edited custom
     * intervals are counted again from their positions, and 0 is returned if that fails. Otherwise
     * the SNP array of a MicroArrayWrapper is used for SNP counts, and the record's own array in
     * all other cases.
     */
    @Override
    public int getNumberOfProbes(Interval interval, boolean isSNPArray) {
        MicroArrays experiments = WorkSpace.getInstance().getMicroArrays();
        MicroArray experiment = experiments.getMicroArrayByID(arrayID);
        String chrname = CGHUtil.getChromosomeName(interval.chr + 1);
        if (interval instanceof CustomAberrantInterval) {
            CustomAberrantInterval ci = (CustomAberrantInterval) interval;
            if (ci.isNew() || ci.isEdit()) {
                try {
                    // to recompute probe no for the new interval
                    return experiment.getNumberOfNonNanProbeFromPosition(interval.begPos, interval.endPos,
                            chrname, isSNPArray, this.getRecordNormalization());
                } catch (Exception e) {
                    e.printStackTrace();
                    return 0;
                }
            } else if (isSNPArray && experiment instanceof MicroArrayWrapper) {
                // to get the number of probe from snp array
                IMicroArray array = ((MicroArrayWrapper) experiment).getSnpArray();
                return WSNPIntervalSummaryReport.getNumberOfNonNanProbe(interval, chrname, array, new LinkedHashMap<String, Object>(), this.getRecordNormalization());
            }
        } else if (isSNPArray && experiment instanceof MicroArrayWrapper) {
            // to get the number of probe from snp array
            IMicroArray array = ((MicroArrayWrapper) experiment).getSnpArray();
            return WSNPIntervalSummaryReport.getNumberOfNonNanProbe(interval, chrname, array, new LinkedHashMap<String, Object>(), this.getRecordNormalization());
        }
        return WSNPIntervalSummaryReport.getNumberOfNonNanProbe(interval, chrname, experiment, new LinkedHashMap<String, Object>(), this.getRecordNormalization());
    }


    /**
     * Counts from the interval's stored begin and end indexes and its non-NaN probe count, rather
     * than from genomic positions.
     */
    public int getNumberOfProbes(MSTInterval ci, boolean isSNPArray) {
        MicroArrays experiments = WorkSpace.getInstance().getMicroArrays();
        MicroArray experiment = experiments.getMicroArrayByID(arrayID);
        String chrname = CGHUtil.getChromosomeName(ci.chr + 1);
        if (isSNPArray && experiment instanceof MicroArrayWrapper) {
            // to get the number of probe from snp array
            IMicroArray array = ((MicroArrayWrapper) experiment).getSnpArray();
            return WSNPIntervalSummaryReport.getNumberOfNonNanProbe(ci.begIndex, ci.endIndex, ci.noOfNonNanProbes, chrname, array, new LinkedHashMap<String, Object>(), this.getRecordNormalization());
        }
        return WSNPIntervalSummaryReport.getNumberOfNonNanProbe(ci.begIndex, ci.endIndex, ci.noOfNonNanProbes, chrname, experiment, new LinkedHashMap<String, Object>(), this.getRecordNormalization());
    }

    /**
     * Same rules as the overload above, but the chromosome name is passed in rather than derived
     * from interval.chr.
     */
    @Override
    public int getNumberOfProbes(com.telvizo.labs.cgh.Interval interval, String chrname, boolean isSNPArray) {
        MicroArrays experiments = WorkSpace.getInstance().getMicroArrays();
        MicroArray experiment = experiments.getMicroArrayByID(arrayID);
        if (interval instanceof CustomAberrantInterval) {
            CustomAberrantInterval ci = (CustomAberrantInterval) interval;
            if (ci.isNew() || ci.isEdit()) {
                try {
                    // to recompute probe no for the new interval
                    return experiment.getNumberOfNonNanProbeFromPosition(interval.begPos, interval.endPos,
                            chrname, isSNPArray, this.getRecordNormalization());
                } catch (Exception e) {
                    e.printStackTrace();
                    return 0;
                }
            } else if (isSNPArray && experiment instanceof MicroArrayWrapper) {
                // to get the number of probe from snp array
                IMicroArray array = ((MicroArrayWrapper) experiment).getSnpArray();
                return WSNPIntervalSummaryReport.getNumberOfNonNanProbe(interval, chrname, array, new LinkedHashMap<String, Object>(), this.getRecordNormalization());
            }
        } else if (isSNPArray && experiment instanceof MicroArrayWrapper) {
            // to get the number of probe from snp array
            IMicroArray array = ((MicroArrayWrapper) experiment).getSnpArray();
            return WSNPIntervalSummaryReport.getNumberOfNonNanProbe(interval, chrname, array, new LinkedHashMap<String, Object>(), this.getRecordNormalization());
        }
        return WSNPIntervalSummaryReport.getNumberOfNonNanProbe(interval, chrname, experiment, new LinkedHashMap<String, Object>(), this.getRecordNormalization());
    }

    /**
     * For a light triage interval, edited and added intervals are counted the same way as
     * unchanged ones. The only choice is between the SNP array and the main array.
     */
    @Override
    public int getNumberOfProbes(LightTriageInterval interval, boolean isSNPArray) {
        MicroArrays experiments = WorkSpace.getInstance().getMicroArrays();
        MicroArray experiment = experiments.getMicroArrayByID(arrayID);
        String chrname = CGHUtil.getChromosomeName(interval.chr + 1);
        if (interval.isEdited() || interval.isAdded()) {
            //modified intervals
            if (isSNPArray && experiment instanceof MicroArrayWrapper) {
                // to get the number of probe from snp array
                IMicroArray array = ((MicroArrayWrapper) experiment).getSnpArray();
                return WSNPIntervalSummaryReport.getNumberOfNonNanProbe(interval, chrname, array, new LinkedHashMap<String, Object>(), this.getRecordNormalization());
            } else {
                return WSNPIntervalSummaryReport.getNumberOfNonNanProbe(interval, chrname, experiment, new LinkedHashMap<String, Object>(), this.getRecordNormalization());
            }
        } else if (isSNPArray && experiment instanceof MicroArrayWrapper) {
            // to get the number of probe from snp array
            IMicroArray array = ((MicroArrayWrapper) experiment).getSnpArray();
            return WSNPIntervalSummaryReport.getNumberOfNonNanProbe(interval, chrname, array, new LinkedHashMap<String, Object>(), this.getRecordNormalization());
        }

        return WSNPIntervalSummaryReport.getNumberOfNonNanProbe(interval, chrname, experiment, new LinkedHashMap<String, Object>(), this.getRecordNormalization());
    }


    int triageCompare(Object obj1, Object obj2, String sortOrder) {
        int order = 1;
        if (sortOrder.contains("@desc")) {
            order = -1;
        }
        if (obj1 instanceof Integer) {
            Integer i1 = (Integer) obj1;
            Integer i2 = (Integer) obj2;
            if (i1.intValue() == i2.intValue()) {
                return 0;
            } else if (i1.intValue() < i2.intValue()) {
                return 1 * -1 * order;
            } else {
                return 1 * order;
            }
        } else if (obj1 instanceof Float) {
            Float i1 = (Float) obj1;
            Float i2 = (Float) obj2;
            if (i1.floatValue() == i2.floatValue()) {
                return 0;
            } else if (i1 < i2) {
                return 1 * -1 * order;
            } else {
                return 1 * order;
            }
        } else if (obj1 instanceof Boolean) {
            String val1 = ((Boolean) obj1).toString();
            String val2 = ((Boolean) obj2).toString();
            return val1.toString().compareTo(val2.toString()) * order;
        } else {
            return obj1.toString().compareTo(obj2.toString()) * order;
        }
    }


    @Override
    public void delete() {
        try {
            // A failure is logged and not rethrown, so callers cannot tell whether the delete took
            // place.
            PersistenceManager.getReference().delete("Record", this.getRecordId());
        } catch (CGHException e) {
            objLogger.warn(e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Looks in the memory cache first, then reads from disk and caches the result. Returns null if
     * neither source has the image.
     */
    public java.awt.image.BufferedImage getGenomeViewImage() {
        Object o = cache.get(this.getRecordId());
        if (o == null) {
            try {
                o = readObject();
            } catch (Exception e) {
                objLogger.error("Unable read genome view image from disk for record: " + this.getRecordId());
                objLogger.error(e);
            }
            if (o != null) cache.put(this.getRecordId(), o);
        }
        return (BufferedImage) o;
    }

    /**
     * The image is cached before it is written, so it stays available in memory even when the disk
     * write fails. A null image is ignored.
     */
    public void setGenomeViewImage(java.awt.image.BufferedImage image) {
        if (image != null) {
            cache.put(this.getRecordId(), image);
            try {
                objectWriter(image);
            } catch (Exception e) {
                objLogger.error("Unable to write genome view image to disk for record: " + this.getRecordId());
                objLogger.error(new CGHException(1000, e));
                e.printStackTrace();
            }
        }
    }

    // Writes the image to disk
    private void objectWriter(BufferedImage image) {
        try {

            File file = new File(_dataFolder + File.separator + getRecordId());
            File parent = file.getParentFile();
            // Creates the image folder on the first write.
            if (!parent.exists()) parent.mkdirs();

            // The format comes from the REPORT_IMAGE_FORMAT property, with png when it is unset.
            // The file name has no extension.
            ImageIO.write(image, CGHUtil.getProperty("REPORT_IMAGE_FORMAT", "png"), file); // default output of png

        } catch (Exception e) {
            objLogger.error("Unable to write genome view image to disk for record: " + this.getRecordId());
            objLogger.error(new CGHException(1000, e));
        }
    }

    // Reads the image from disk
    private BufferedImage readObject() {
        BufferedImage image = null;
        try {


            File file = new File(_dataFolder + File.separator + getRecordId());

            // A missing file gives null with no log entry, and the caller treats that as not
            // cached.
            if (file.exists()) {
                image = javax.imageio.ImageIO.read(file);
            }

        } catch (Exception e) {
            objLogger.warn("Genome View Image not found on disk, Image will be rebuilt and saved for record: " + this.getRecordId());
        }
        return image;
    }

    /**
     * Custom deserialization. After the default fields are read, the note fields are set to null
     * so they are reloaded on demand. Errors are logged and leave the object partly restored.
     */
    private void readObject(ObjectInputStream in) {
        try {
            in.defaultReadObject();
            this.triageRecordNote = null;
            this.triageUpdatedNote = null;
        } catch (IOException e) {
            e.printStackTrace();
            objLogger.error(new CGHException(1000, e));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            objLogger.error(new CGHException(1000, e));
        }
    }
}
