/*
 * Computes per-probe z-score aberration calls for a set of microarrays and stores them in an
 * aberration results container, optionally measuring background aberration rates from calibration
 * arrays. execute first fixes the expected fraction of markers above and below the per-marker
 * threshold. With no calibration arrays that fraction comes from the normal tail; otherwise it is
 * counted over the calibration arrays' autosomal log ratios and cached in the results until the
 * calibration set or threshold changes. It then slides a window over each chromosome segment of
 * every array, tests the counts of high and low markers against a binomial normal approximation,
 * and writes the surviving scores into a per-array matrix handed to its result on a separate
 * thread. After all threads are joined, the results record the parameters the next call reads to
 * decide reuse, and the nested aberrant intervals of each recomputed array are persisted unless a
 * workspace flag says classification is validated.
 */
package com.telvizo.cgh.algorithm;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.entity.IMicroArray;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.CytoUtil;
import com.telvizo.cgh.util.Util;
import com.telvizo.dna.result.AbstractResults;
import com.telvizo.dna.result.Statistics;
import com.telvizo.labs.cgh.analysis.AberrantInterval;
import com.telvizo.labs.cgh.analysis.AnalysisException;

import java.util.ArrayList;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * Holds no state besides its logger; cached values live in the AberrationResults passed in and in
 * that class's static fields.
 */
public class ZScoreAberration implements IAberrationStatistics {
    private Logger objLogger = Logger.getLogger(ZScoreAberration.class.getName());

    @Override
    public AbstractResults execute(String aberrAlgorithmName, MicroArrayInfo[] cyArray, MicroArrayInfo[] calibArray, Design design, AberrationResults results, CalibrationResults calibrationResults, Double fltZScoreThreshold, Util.DATATYPE fromMode, String movAvgWindowSizeString, String selectedGenomeBuildName, String[] selectedChromosomes, Boolean flipresult)
    throws CGHException {
        try {
            objLogger.debug(CGHUtil.getDebugMsg(1130, "zscore::execute"));
            // A null container is replaced by a new AD-type one, which is what the method fills
            // and returns.
            if (results == null) {
                results = new ADTypeAberrationResults();
            }

            // Unboxed here, so the caller must pass a non-null value; this is the per-marker
            // cutoff, in standard deviations, for counting high and low markers.
            double threshold = fltZScoreThreshold;
            // Fixed cutoff for the window scores, separate from the caller's per-marker threshold;
            // window scores below 4 become 0.
            double zScoreThreshold = 4;
            // A window needs at least this many high (or low) markers before its score on that
            // side is kept.
            int minMarkersThreshold = 3;
            // Moving-average window sizes above this are read as a genomic distance in position
            // units rather than a probe count.
            int maxWindow = 400;
            float movAvgWindow = CGHUtil.parseWindowSize(movAvgWindowSizeString);

            boolean isSourceCalibData = false;
            // R and RDash count markers above +threshold and below -threshold, N counts all
            // markers considered, and the p ratios are R/N and RDash/N.
            int R = 0;
            int RDash = 0;
            float N = 0;
            float pRatio = 0;
            float pDashRatio = 0;
            boolean isCalibChanged = false;

            if ((calibArray == null) || (calibArray.length == 0)){
                //Z=(X-mean)/dlrSDev;
                double erfc_value = StatsFunctions.erfc(fltZScoreThreshold / Math.sqrt(2));
                // 0.5*erfc(t/sqrt(2)) is P(Z > t) for a standard normal; e.g. t = 2 gives about
                // 0.0228, and by symmetry the same value serves for the low side.
                pRatio = (float) (0.5 * erfc_value);
                pDashRatio = pRatio;
                //set the CalibArrayIds to be empty
                results.setCalibArrayIds(new ArrayList());
            } else {
                isSourceCalibData = true;
                // The ids stored in the results identify the calibration set used last time; the
                // set counts as changed when the sizes differ or any current id is missing.
                ArrayList calibArrayIds = results.getCalibArrayIds();
                //check if the calibration array set is changed.
                for (int i = 0; i < calibArray.length; i++) {
                    //if results does not contain all the calib arrays or new is added, set the flag
                    if ((calibArrayIds.size() != calibArray.length) || (!calibArrayIds.contains(calibArray[i].getArray().getId()))) {
                        if (isCalibChanged == false) {
                            isCalibChanged = true;
                            objLogger.debug("...change in the calibration set!");
                        }
                    }
                }

                //If the threshold is changed, then it is treated as a change in the calibration set
                if (results.threshold != fltZScoreThreshold.doubleValue()) {
                    isCalibChanged = true;
                }

                // On a change the id list is rebuilt while recounting, so the stored list ends up
                // holding exactly the current calibration arrays.
                if (isCalibChanged == true) {
                    calibArrayIds = new ArrayList();
                }
                // count for the calibration data (the data should be same for all the arrays...
                for (int i = 0; i < calibArray.length; i++) {
                    // The recount runs only when needed; otherwise the loop exits on its first
                    // pass and the cached ratios are used.
                    if (isCalibChanged == false) {
                        objLogger.debug("No change in the calibration set. Hence skipping counting of R, R' and N");
                        break;
                    }
                    calibArrayIds.add(calibArray[i].getArray().getId());

                    IMicroArray icalibArray = calibArray[i].getArray();
                    // Mean and DLR standard deviation for the workspace's current experimental
                    // condition; an array without stats is logged and adds nothing to the counts.
                    Statistics stats = icalibArray.getStats(WorkSpace.getInstance().getExperimentalCondition());
                    if (stats == null) {
                        objLogger.error("stats object for " + icalibArray.getId() + " is null!");
                    } else {
                        double dlrMean = stats.getStat(Statistics.MEAN).doubleValue();
                        double dlrStdDev = stats.getStat(Statistics.DLR_STD_DEV).doubleValue();

                        for (int ch = 0; ch < selectedChromosomes.length; ch++) {
                            String chr = selectedChromosomes[ch];

                            float[] vals = icalibArray.getLogRatios(selectedChromosomes[ch], CytoUtil.getRecordNormalizationForMicroArray());

                            for (int i1 = 0; i1 < vals.length; i1++) {
                                double val = vals[i1];
                                // Non-finite ratios are skipped entirely and not counted in N; a
                                // ratio that turns non-finite only after logifying is kept with z
                                // = 0, so it counts in N but never in R or RDash.
                                if ((Double.isNaN(val) == false) && (Double.isInfinite(val) == false)) {
                                    double logVal = CGHUtil.logifyValue(val, fromMode);
                                    double zVal = (logVal - dlrMean) / dlrStdDev;
                                    if ((Double.isNaN(logVal)) || (Double.isInfinite(logVal))) {
                                        zVal = 0;
                                    }

                                    // sex chromosomes are not counted
                                    if ((chr.compareToIgnoreCase("x") != 0) && (chr.compareToIgnoreCase("y") != 0) &&
                                           (chr.compareToIgnoreCase("chrx") != 0) && (chr.compareToIgnoreCase("chry") != 0)){
                                        // Only autosomes reach here; N, R and RDash accumulate
                                        // over every calibration array and chromosome, so the
                                        // ratios are pooled rates rather than per-array rates.
                                        N++;
                                        if ((zVal > threshold)) {
                                            R++;
                                        }
                                        if ((zVal < -threshold)) {
                                            RDash++;
                                        }

                                    }
                                }
                            }
                        }
                    }
                }

                //set the results which were newly calculated...
                if (isCalibChanged == true) {
                    // N is a float, so these are float divisions; e.g. 50 high markers among 10000
                    // gives p = 0.005. The ratios are cached on the results object, while the raw
                    // counts go to static fields of AberrationResults shared by all instances.
                    pRatio = R / N;
                    pDashRatio = RDash / N;

                    results.N_for_calib = N;
                    results.p_for_calib = pRatio;
                    results.pDash_for_calib = pDashRatio;

                    AberrationResults.R_for_calib = R;
                    AberrationResults.RDash_for_calib = RDash;
                    results.setCalibArrayIds(calibArrayIds);
                }
            }

            // Calibration set and threshold unchanged: reuse the ratios cached by an earlier call.
            if ((isSourceCalibData == true) && (isCalibChanged == false)) {
                pRatio = results.p_for_calib;
                pDashRatio = results.pDash_for_calib;
            }

            // if the zscore threshold is changed, or moving average windowsize is changed or stats type from dlr... then the aberration is to be recalculated
            if ((results.threshold != fltZScoreThreshold.doubleValue()) || (results.windowSize != movAvgWindow) || ("0".equals(AberrationResults.statsType) == false)) {
                objLogger.debug("Either threshold, stats type or movAvgWindow is changed! ...am setting the dirty flag of all array results to false.");
                CGHUtil.setIsAberrationCalculatedInAberrationResults(results, false);
            }

            AberrationResult result = null;

    		ArrayList threadList = new ArrayList();
    		ArrayList processedResults = new ArrayList();

    		// Read once so positions and fences are fetched with the same replicate setting for
    		// every array.
    		boolean hold_mParpositioninfo = CytoUtil.getRecordNormalizationForMicroArray().isReplicateOn();
            //for each of the array next for Z score
            for (int ii = 0; ii < cyArray.length; ii++) {
                objLogger.debug("iterating over array...");
                IMicroArray cySource = cyArray[ii].getArray();
                String sampleName = cySource.getId();
                //get the result
                result = (AberrationResult) results.getResult(sampleName);

                // calibType 2: the previous calculation was done without calibration data
                if ((AberrationResults.calibType == 2) && (isSourceCalibData == false) && (result != null)) {
                    //if it is already calculated, skip the calculation
                    if ((result.isAberrationCalculated == true) && ("0".equals(AberrationResults.statsType)) && (results.threshold == fltZScoreThreshold.floatValue())) {
                        // Skipping is allowed only when both the last run and this one used no
                        // calibration and the array was already calculated with the same statsType
                        // and threshold; its old values are kept and the filter is told not to
                        // rerun.
                        result.setSelected(true);
                        objLogger.debug("I found the data for " + sampleName + "! So skipping ZScore calculation for this array...Also setting the flag for aberration filter to false.");
                        result.reapplyFilter = false;
                        continue;
                    }
                    objLogger.debug("Calculating ZScore for " + sampleName + "! Resetting aberration filter flag to true.");
                    // Otherwise the old result is cleared and marked so the aberration filter is
                    // applied again.
                    result.reapplyFilter = true;
                    result.resetAberrationResult();

                    //setting the progress message
                    CGHUtil.setProgressMessage("Calculating Aberration for sample: " + result.getMicroArray().getName());
                }
                // Without calibration the ratios are per array: getRs counts this array's markers
                // beyond the threshold using its own DLR deviation, and N comes from the result
                // for the finite sample correction. Arrays with no result are skipped.
                if (isSourceCalibData == false) {
                    if (null == result) {
                        objLogger.fatal("need to calculate the dlrMean as no dev found in from normalized step...");
                        continue;
                    } else {
                        double dlrDev = result.getDlrSTDDeviation();
                        N = result.N;

                        double[] rtemCal = StatsFunctions.getRs(cySource, dlrDev, selectedChromosomes, fromMode, fltZScoreThreshold.doubleValue(), flipresult.booleanValue());
                        pRatio = (float) rtemCal[StatsFunctions.RATIO_R_TO_N];
                        pDashRatio = (float) rtemCal[StatsFunctions.RATIO_RDASH_TO_N];

                        R = (int) rtemCal[StatsFunctions.R];
                        RDash = (int) rtemCal[StatsFunctions.RDASH];
                    }
                }
                // In the calibrated path an array without a stored result is skipped here.
                if (null == result) {
                    continue;
                }
                // The ratios and counts that apply to this array are stored on its result before
                // its previous aberration data is reset.
                result.p = pRatio;
                result.pDash = pDashRatio;
                result.R = R;
                result.RDash = RDash;
                result.resetAberrationResult();

                //get the aberrant chromosomes...
                String[] chrNames = result.getDesignInfo().getChrNames();

                //for all the chromosomes size of the all the arrays are same. So no problem in getting the values
                int[][] posList = result.getDesignInfo().getStartPos(hold_mParpositioninfo);

                // Entries that are never written below stay 0, which means no call.
                float[][] aberrationResult = new float[chrNames.length][];

                for (int j = 0; j < chrNames.length; j++) {
                    //get the preprocessed log ratio values, preprocessing involved mean normalization...
                    float[] inputValue = result.getInputValueForChr(j);
                    aberrationResult[j] = new float[inputValue.length];

                    //get the centromere start and stop location for the chromosome.
                    GenomeBuild mch = GenomeBuild.getGenomeBuild(selectedGenomeBuildName, chrNames[j]);
                    float centroStart = (float) mch.getCentStart();
                    float centroStop = (float) mch.getCentStop();

                    float windowSize = movAvgWindow;
                    // highest position that may still lie in the window
                    int maxPos = Integer.MAX_VALUE;
                    //if windowsize is > 400 it is a genomic distance instead of a number of probes
                    boolean do_resize = windowSize > maxWindow;
                    if (do_resize) {
                        windowSize = Integer.MAX_VALUE;
                    }

                    objLogger.debug("get AppliedFences...");
                    // Each fence pairs a flag with a start index; a segment runs from its start to
                    // the next fence's start, or to the chromosome end for the last fence.
                    int[][] fences = result.getDesignInfo().getAppliedFences(j, ADTypeAberrationResult.SPLIT_P_Q_ARM, hold_mParpositioninfo);
                    //use the original data values
                    float[] normalizedData = result.getNormalizedDataForChr(j);
                    for (int i1 = 0; i1 < fences.length; i1++) {
                        int fenceEnd = i1 == (fences.length - 1) ? inputValue.length : fences[i1 + 1][1];
                        // A flag of -1 marks a segment without data, whose positions are all set
                        // to 0.
                        if (fences[i1][0] == -1) {
                            for (int pos = fences[i1][1]; pos < fenceEnd; pos++) {
                                //set the value to zero for 0 means no data..
                                aberrationResult[j][pos] = (float) 0;
                            }
                        } else {
                            for (int pos = fences[i1][1]; pos < fenceEnd; pos++) {
                                float sum = 0;
                                int up_cur = 0;
                                int down_cur = 0;
                                int N_cur = 0;
                                int minLoc = 0;
                                int maxLoc = Integer.MAX_VALUE;
                                int minIndex;
                                // Walk minIndex left while the distance to pos is under half the
                                // window, stopping once it leaves the segment, then step back to
                                // the first probe inside. E.g. window 1000, positions 100, 300,
                                // 500, 700, pos at 700: minIndex passes 500 and 300, stops at 100
                                // (600 away), moves back to 300, and maxPos is 1200.
                                if (do_resize == true) {
                                    //go down from pos until half of the moving avg window size is covered
                                    minIndex = pos;
                                    while ((posList[j][pos] - posList[j][minIndex]) < movAvgWindow / 2) {
                                        minIndex--;
                                        //break if minindex becomes less than the fence start position
                                        if (minIndex < fences[i1][1]) {
                                            // Breaking before the next lookup keeps minIndex from
                                            // being read below the segment start.
                                            break;
                                        }
                                    }
                                    minIndex++;
                                    maxPos = (int) (posList[j][pos] + movAvgWindow / 2);
                                } else { //window size is just based on the number of arrays.
                                    // A count window starts at pos and extends forward.
                                    minIndex = pos;
                                }

                                // Takes up to windowSize probes from minIndex, stopping at the
                                // chromosome end or past maxPos; high and low counts use the
                                // normalized data, and minLoc and maxLoc record the window's
                                // positional span.
                                for (int k = 0; (k < windowSize) && (minIndex + k < inputValue.length) && (posList[j][minIndex + k] <= maxPos); k++) {
                                    //initial value is used as the first value in the window
                                    if (k == 0) {
                                        minLoc = posList[j][minIndex + k];
                                    }
                                    maxLoc = posList[j][minIndex + k];
                                    sum += inputValue[minIndex + k];
                                    N_cur++;
                                    //check if the point is aberrant in up, down or normal...
                                    if (normalizedData[minIndex + k] > threshold) {
                                        up_cur++;
                                    }

                                    if (normalizedData[minIndex + k] < -threshold) {
                                        down_cur++;
                                    }
                                }

                                //the point is left as 0, as it does not meet the mov window size condition
                                if ((do_resize == false) && (N_cur < windowSize)) {
                                    continue;
                                }

                                // Guards against an empty window, which would divide by zero
                                // below.
                                if (N_cur < 1) {
                                    continue;
                                }

                                //if the data is from calibrated one, use the calibrated N
                                float temp_p;
                                float temp_pDash;

                                // Without calibration the array's own ratios apply with N from its
                                // result; with calibration N is the pooled calibration count.
                                if (isSourceCalibData == false) {
                                    temp_p = result.p;
                                    temp_pDash = result.pDash;
                                }else{
                                    N = results.N_for_calib;
                                    temp_p = pRatio;
                                    temp_pDash = pDashRatio;
                                }

                                // Normal approximation to the binomial count of high markers, then
                                // divided by the finite population correction sqrt(1 -
                                // (n-1)/(N-1)), where float N avoids integer division. E.g. n =
                                // 10, p = 0.02, 5 high markers: (5 - 0.2)/sqrt(0.196) ≈ 10.84, and
                                // with N = 1001 the correction gives about 10.89.
                                float z_up = (float) ((up_cur - N_cur * temp_p) / Math.sqrt(N_cur * temp_p * (1 - temp_p)));
                                z_up = (float) (z_up / Math.sqrt(1 - (N_cur - 1) / (N - 1))); //finite sample correction
                                float z_down = (float) ((down_cur - N_cur * temp_pDash) / Math.sqrt(N_cur * temp_pDash * (1 - temp_pDash)));
                                z_down = (float) (z_down / Math.sqrt(1 - (N_cur - 1) / (N - 1))); //finite sample correction

                                // Fewer than three high or low markers discard that side's score
                                // whatever its size.
                                if (up_cur < minMarkersThreshold) {
                                    z_up = 0;
                                }

                                if (down_cur < minMarkersThreshold) {
                                    z_down = 0;
                                }
                                // A ratio of 0 or 1, or N equal to the window count, makes a
                                // denominator zero; the resulting NaN or infinite scores are
                                // treated as no call.
                                if (Double.isNaN(z_up)) {
                                    z_up = 0;
                                }
                                if (Double.isInfinite(z_up)) {
                                    z_up = 0;
                                }

                                if (Double.isNaN(z_down)) {
                                    z_down = 0;
                                }
                                if (Double.isInfinite(z_down)) {
                                    z_down = 0;
                                }
                                //if the zscore value is less than the given threshold, set z_up and z_down = 0;
                                if (z_up < zScoreThreshold) {
                                    // The fixed cutoff of 4 applies on each side independently of
                                    // the caller's threshold.
                                    z_up = 0;
                                }

                                if (z_down < zScoreThreshold) {
                                    z_down = 0;
                                }

                                // The low-side score is made negative so deletions read below 0; a
                                // score is then written only if the window's span neither covers
                                // either centromere bound nor lies wholly inside the centromere.
                                z_down = -z_down;

                                // don't assign the zscore if the window touches the centromere
                                if (!((((minLoc) <= centroStart) && ((maxLoc) >= centroStart)) || (((minLoc) <= centroStop) && ((maxLoc) >= centroStop)) || (((minLoc) >= centroStart) && ((maxLoc) <= centroStop)))) {
                                    //get ideal index based on the moving avg window size usage
                                    int arraySize;
                                    // A distance window's score goes to pos itself; a count
                                    // window's goes to its middle probe, e.g. a 5-probe window
                                    // starting at index 10 writes to index 12.
                                    if (do_resize == true) {
                                        arraySize = pos;
                                    } else {
                                        arraySize = pos + ((int) (N_cur / 2.0));
                                    }

                                    //check if the data value is NaN and put it as 0
                                    if (Float.isNaN(inputValue[arraySize])) {
                                        // A missing input value gets no call even if its window
                                        // scored.
                                        aberrationResult[j][arraySize] = 0f;
                                    } else if (z_up > 0) /* Positive => amplification, negative => deletion */ {
                                        aberrationResult[j][arraySize] = z_up;
                                    } else if (z_down < 0) {
                                        aberrationResult[j][arraySize] = z_down;
                                    } else {
                                        aberrationResult[j][arraySize] = 0f;
                                    }
                                }
                            }
                        }
                    }
                }

                // Set before the matrix is handed over; these flags are what let a later call skip
                // this array.
                result.setSelected(true);
                result.isAberrationCalculated = true;
                objLogger.debug("setAberrationResult...");

                // Wraps the hand-over of one array's matrix so it can run on its own thread; each
                // iteration allocates a new matrix, so no two threads share one.
                class MyThread implements Runnable{
                	AberrationResult tempResult = null;
                	float[][] tempAberrationValues = null;
                	public MyThread (AberrationResult result, float[][] tempAberrationValues){
                		tempResult = result;
                		this.tempAberrationValues = tempAberrationValues;
                	}
                	@Override
                	public void run(){
                        tempResult.setAberrationResult(tempAberrationValues);
                	}
                }
            	// Started at once, so setAberrationResult may run while the next array is
            	// computed; processedResults gets only recomputed arrays, not skipped ones.
            	Thread t = new Thread(new MyThread(result, aberrationResult));
            	threadList.add(t);
            	processedResults.add(result);
            	t.start();

                objLogger.debug("iterat to next array...");
            }

			// All hand-overs finish before the results are stamped and intervals are read; an
			// interrupted join is printed and the remaining threads are still joined.
			for (Object l: threadList) {
				try {
					((Thread)l).join();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

            // These are the values the next call compares to decide reuse; threshold is stored as
            // a float, and calibType records 1 for calibrated and 2 for uncalibrated runs in a
            // static field.
            results.threshold = fltZScoreThreshold.floatValue();
            results.windowSize = movAvgWindow;
            AberrationResults.statsType = "0";
            results.sourceDataType = fromMode.toString();
            if (isSourceCalibData == false) {
                //no calibration data
                AberrationResults.calibType = 2;
            } else {
                //calibration data used
                AberrationResults.calibType = 1;
            }

            // A missing flag counts as false, so intervals are persisted unless the workspace
            // marks classification as validated.
            Boolean is_abr_clas_validate_needed = (Boolean)WorkSpace.getInstance().get(CGHWorkspaceKeys.ABERRATION_FILTER_FLAG);
            boolean is_abr_classification_validated = null != is_abr_clas_validate_needed ? is_abr_clas_validate_needed.booleanValue() : false;

            for (Object processed : processedResults) {
            result = (AberrationResult) processed;
            if(!is_abr_classification_validated){
                // This reads the chromosome count and intervals from each array processed in
                // the loop.
                int chrCnt = result.getNumOfChromosomes();

                // One list is reused for every chromosome and cleared before each fill.
                ArrayList aberrants = new ArrayList();
                for(int chrIndex = 0; chrIndex < chrCnt; chrIndex++){
                    try{
                        AberrantInterval[] nestedAbrrantIntervals = result.getNestedAberrantIntervals(chrIndex);
                        aberrants.clear();
                        for (int iIdx = 0; iIdx < nestedAbrrantIntervals.length; iIdx++)
                        {
                            aberrants.add(nestedAbrrantIntervals[iIdx]);
                        }
                        // Stored under the result's id with the ZScore tag; an AnalysisException
                        // for one chromosome is printed and the remaining chromosomes still
                        // proceed.
                        PersistenceManager.getReference().setValue("AberrantInterval", result.getResultId(), "ZScore", aberrants, null);
                    }catch(AnalysisException ae){
                        ae.printStackTrace();
                    }
                }

            }
            }
            objLogger.debug("result size=" + results.getResults().size());

            objLogger.debug(CGHUtil.getDebugMsg(1131, "zscore::execute"));
        } catch (IncompleteImportException e) {
            // An incomplete import ends the whole call with null instead of a results container.
            objLogger.fatal(e.toString());
            return null;
        }
        // Returns the container passed in, or the one created at the start when none was given.
        return results;
    }

}
