/*
 * Holds one record of statistics for a single Extractions object as plain state: an Integer
 * identifier, the Extractions reference and a long run of nullable Double, Integer and two String
 * values, each reached through a getter and setter. Instances are built empty, with only the
 * Extractions link, or through one constructor that fills every value except the identifier, which
 * only setStatsId assigns. No method reads one field to compute another, checks a range or rejects
 * null, so whatever a caller passes is stored and returned unchanged. Many values come in pairs
 * whose names differ only in a leading g or r, and each member of a pair is stored on its own.
 */
package com.telvizo.cgh.dal.persistence.hibernate;

import java.io.Serializable;

/**
 * Implements Serializable with no custom hooks, so default Java serialization writes every
 * non-transient field, the Extractions reference included; serialization fails with
 * NotSerializableException if that object's class is not Serializable. equals and hashCode are not
 * overridden, so two instances holding identical values compare unequal and hash by identity.
 */
public class Statsdata  implements Serializable {


    // Fields    

     private Integer statsId;
     /**
      * Link to the owning extraction record and the only field the minimal constructor sets; it is
      * null after the default constructor, and nothing here requires it before other values are
      * stored.
      */
     private Extractions extractions;
     /**
      * Average, median, standard deviation and point count for the g side; measures are Double and
      * the count is Integer, so each may be null on its own, e.g. a median of 12.5 with a null
      * count is accepted.
      */
     private Double gdarkOffsetAverage;
     private Double gdarkOffsetMedian;
     private Double gdarkOffsetStdDev;
     private Integer gdarkOffsetNumPts;
     /**
      * Same four dark-offset values for the r side; the sides share nothing, so setting one never
      * changes the other.
      */
     private Double rdarkOffsetAverage;
     private Double rdarkOffsetMedian;
     private Double rdarkOffsetStdDev;
     private Integer rdarkOffsetNumPts;
     /**
      * Signal-to-background values per side; the eQc and NegCtrl figures are separate fields with
      * no link between them.
      */
     private Double gavgSig2bkgeQc;
     private Double ravgSig2bkgeQc;
     private Double gavgSig2bkgNegCtrl;
     private Double ravgSig2bkgNegCtrl;
     /**
      * Stored ratios, not computed ones: setting gavgSig2bkgeQc to 8.0 and gavgSig2bkgNegCtrl to
      * 2.0 leaves gratioSig2bkgeQcNegCtrl as it was rather than making it 4.0.
      */
     private Double gratioSig2bkgeQcNegCtrl;
     private Double rratioSig2bkgeQcNegCtrl;
     /**
      * Integer count with no bound; 500 saturated features against a totalNumFeatures of 100 is
      * stored as given.
      */
     private Integer gnumSatFeat;
     /**
      * Local and global inlier statistics are independent fields; glocalBginlierNetAve is not
      * derived from glocalBginlierAve, so each holds whatever the caller last set.
      */
     private Double glocalBginlierNetAve;
     private Double glocalBginlierAve;
     private Double glocalBginlierSdev;
     private Integer glocalBginlierNum;
     private Double gglobalBginlierAve;
     private Double gglobalBginlierSdev;
     private Integer gglobalBginlierNum;
     /**
      * r-side counterparts of the saturated-feature count and background inlier statistics above,
      * kept in the same order.
      */
     private Integer rnumSatFeat;
     private Double rlocalBginlierNetAve;
     private Double rlocalBginlierAve;
     private Double rlocalBginlierSdev;
     private Integer rlocalBginlierNum;
     private Double rglobalBginlierAve;
     private Double rglobalBginlierSdev;
     private Integer rglobalBginlierNum;
     /**
      * Four outlier counts per side follow; each is a separate Integer and none is checked against
      * the inlier counts or the feature total.
      */
     private Integer gnumFeatureNonUnifOl;
     private Integer gnumPopnOl;
     private Integer gnumNonUnifBgol;
     private Integer gnumPopnBgol;
     /**
      * Offset value per side, stored as a Double; no relation to the dark-offset average or median
      * is enforced.
      */
     private Double goffsetUsed;
     /**
      * Global feature inlier average, deviation and count; a count of 0 with a non-null average is
      * accepted.
      */
     private Double gglobalFeatInlierAve;
     private Double gglobalFeatInlierSdev;
     private Integer gglobalFeatInlierNum;
     private Integer rnumFeatureNonUnifOl;
     private Integer rnumPopnOl;
     private Integer rnumNonUnifBgol;
     private Integer rnumPopnBgol;
     private Double roffsetUsed;
     private Double rglobalFeatInlierAve;
     private Double rglobalFeatInlierSdev;
     private Integer rglobalFeatInlierNum;
     /**
      * Percentage values with no range check, so 150.0 or -1.0 is stored as is, and
      * allColorPrcntSat is not held at or below anyColorPrcntSat.
      */
     private Double allColorPrcntSat;
     private Double anyColorPrcntSat;
     private Double anyColorPrcntFeatNonUnifOl;
     private Double anyColorPrcntBgnonUnifOl;
     private Double anyColorPrcntFeatPopnOl;
     private Double anyColorPrcntBgpopnOl;
     /**
      * Not summed from the anyColor percentages above; with 2.0 and 3.0 there it may still hold
      * any value, including null.
      */
     private Double totalPrcntFeatOl;
     /**
      * Counts of negative background-subtracted features per side; the nonCtrl variant is a
      * separate Integer, not a subset enforced by code.
      */
     private Integer gnumNegBgsubFeat;
     private Integer gnonCtrlNumNegFeatBgsubSig;
     /**
      * Normalization factor and its companion per side; a factor of 0.0 is accepted, since nothing
      * in this class divides by it.
      */
     private Double glinearDyeNormFactor;
     private Double grmslowessDnf;
     private Integer rnumNegBgsubFeat;
     private Integer rnonCtrlNumNegFeatBgsubSig;
     private Double rlinearDyeNormFactor;
     private Double rrmslowessDnf;
     /**
      * Two values shared by both sides, unlike the paired g and r fields around them.
      */
     private Double dyeNormDimensionlessRms;
     private Double dyeNormUnitWeightedRms;
     /**
      * Five spatial detrend values for the g side, each independent; a negative surface area or
      * volume is not rejected.
      */
     private Double gspatialDetrendRmsfit;
     private Double gspatialDetrendRmsfilteredMinusFit;
     private Double gspatialDetrendSurfaceArea;
     private Double gspatialDetrendVolume;
     private Double gspatialDetrendAveFit;
     /**
      * The same five detrend values for the r side, in the same order as the g block.
      */
     private Double rspatialDetrendRmsfit;
     private Double rspatialDetrendRmsfilteredMinusFit;
     private Double rspatialDetrendSurfaceArea;
     private Double rspatialDetrendVolume;
     private Double rspatialDetrendAveFit;
     /**
      * Three percentile values per side with no ordering check; storing 10.0 at 99 percent and
      * 20.0 at 1 percent is accepted.
      */
     private Integer gnonCtrlNumSatFeat;
     private Double gnonCtrl99prcntNetSig;
     private Double gnonCtrl50prcntNetSig;
     private Double gnonCtrl1prcntNetSig;
     private Double gnonCtrlMedPrcntCvbgsubSig;
     private Integer rnonCtrlNumSatFeat;
     private Double rnonCtrl99prcntNetSig;
     private Double rnonCtrl50prcntNetSig;
     private Double rnonCtrl1prcntNetSig;
     private Double rnonCtrlMedPrcntCvbgsubSig;
     /**
      * Control-feature counterparts of the nonCtrl percentile block, kept in their own fields so
      * the two groups can differ freely.
      */
     private Integer gctrleQcnumSatFeat;
     private Double gctrleQc99prcntNetSig;
     private Double gctrleQc50prcntNetSig;
     private Double gctrleQc1prcntNetSig;
     private Double geQcmedPrcntCvbgsubSig;
     /**
      * Two numbered low values per side; the numbering carries no ordering rule, so Low2 may
      * exceed Low1.
      */
     private Double geQcsig2bkgLow1;
     private Double geQcsig2bkgLow2;
     private Integer rctrleQcnumSatFeat;
     private Double rctrleQc99prcntNetSig;
     private Double rctrleQc50prcntNetSig;
     private Double rctrleQc1prcntNetSig;
     private Double reQcmedPrcntCvbgsubSig;
     private Double reQcsig2bkgLow1;
     private Double reQcsig2bkgLow2;
     /**
      * Negative-control inlier count plus average and deviation of two signal measures per side; a
      * deviation of -0.5 is stored without complaint.
      */
     private Integer gnegCtrlNumInliers;
     private Double gnegCtrlAveNetSig;
     private Double gnegCtrlSdevNetSig;
     private Double gnegCtrlAveBgsubSig;
     private Double gnegCtrlSdevBgsubSig;
     private Integer rnegCtrlNumInliers;
     private Double rnegCtrlAveNetSig;
     private Double rnegCtrlSdevNetSig;
     private Double rnegCtrlAveBgsubSig;
     private Double rnegCtrlSdevBgsubSig;
     /**
      * Pixel statistics per side; the lo and hi averages are not kept in order by any check.
      */
     private Double gaveNumPixOllo;
     private Double gaveNumPixOlhi;
     private Double gpixCvofHighSignalFeat;
     private Integer gnumHighSignalFeat;
     private Double raveNumPixOllo;
     private Double raveNumPixOlhi;
     private Double rpixCvofHighSignalFeat;
     private Integer rnumHighSignalFeat;
     /**
      * Log-ratio statistics for non-control features and for eqc features share no state; setting
      * nonCtrlSdevLogRatio to 0.0 leaves nonCtrlSnrlogRatio unchanged rather than undefined.
      */
     private Double nonCtrlAbsAveLogRatio;
     private Double nonCtrlSdevLogRatio;
     private Double nonCtrlSnrlogRatio;
     private Double eqcabsAveLogRatio;
     private Double eqcsdevLogRatio;
     private Double eqcsnrlogRatio;
     /**
      * Spelled out with Green and Red suffixes where most neighbours use a g or r prefix; callers
      * must use these exact names.
      */
     private Double addErrorEstimateGreen;
     private Double addErrorEstimateRed;
     /**
      * The total is not tied to the up and down counts; 100 total with 70 up and 50 down is
      * accepted.
      */
     private Integer totalNumFeatures;
     private Integer nonCtrlNumUpReg;
     private Integer nonCtrlNumDownReg;
     /**
      * Slope, intercept and correlation stored independently; no check keeps the correlation
      * within -1 to 1, so 1.5 is accepted.
      */
     private Double eqcobsVsExpLrslope;
     private Double eqcobsVsExpLrintercept;
     private Double eqcobsVsExpCorr;
     private Integer numIsNorm;
     /**
      * Region dimensions as Double with no positivity check; a width of -4.0 or 0.0 is stored as
      * given.
      */
     private Double roiheight;
     private Double roiwidth;
     /**
      * Signed offsets in x and y; negative values are valid input, as with every Double here.
      */
     private Double centroidDiffX;
     private Double centroidDiffY;
     private Integer numFoundFeat;
     private Double maxNonUnifEdges;
     private Double maxSpotNotFoundEdges;
     /**
      * The only String fields; null and empty strings are both stored, and no trimming or length
      * limit applies.
      */
     private String eqclowSigName1;
     private String eqclowSigName2;
     /**
      * Background-subtracted 50 percent values for four groups, separate from the net-signal 50
      * percent fields earlier.
      */
     private Double gnonCtrl50prcntBgsubSig;
     private Double rnonCtrl50prcntBgsubSig;
     private Double gctrleQc50prcntBgsubSig;
     private Double rctrleQc50prcntBgsubSig;
     /**
      * Two chi-square values stored as given; nothing requires them to be non-negative.
      */
     private Double outlierFlaggerFeatChiSq;
     private Double outlierFlaggerBgndChiSq;
     private Double gnegCtrlSpread;
     private Double rnegCtrlSpread;
     /**
      * Multiplicative detrend values for the g side; the r side pair is declared further down,
      * after the B and C terms.
      */
     private Double gmultDetrendRmsfit;
     private Double gmultDetrendSurfaceAverage;
     /**
      * Linear-fit endpoints, slope, intercept and Rsq are separate values; the slope is not
      * derived from the endpoints, so low (1.0, 2.0) and high (3.0, 6.0) do not set it to 2.0.
      */
     private Double eqconeColorLogLowSignal;
     private Double eqconeColorLogLowSignalError;
     private Double eqconeColorLogHighSignal;
     private Double eqconeColorLinFitLogLowConc;
     private Double eqconeColorLinFitLogLowSignal;
     private Double eqconeColorLinFitLogHighConc;
     private Double eqconeColorLinFitLogHighSignal;
     private Double eqconeColorLinFitSlope;
     private Double eqconeColorLinFitIntercept;
     private Double eqconeColorLinFitRsq;
     /**
      * Median percent CV values for two groups on the g side; their r counterparts are declared
      * after the r detrend pair.
      */
     private Double gmedPrcntCvprocSignal;
     private Double geQcmedPrcntCvprocSignal;
     private Double derivativeOfLogRatioSd;
     /**
      * Eight B and C term values, four per side, each stored alone; a null in one does not clear
      * its partner.
      */
     private Double rolfBterm;
     private Double rolfCterm;
     private Double rolbgBterm;
     private Double rolbgCterm;
     private Double golfBterm;
     private Double golfCterm;
     private Double golbgBterm;
     private Double golbgCterm;
     private Double rmultDetrendRmsfit;
     private Double rmultDetrendSurfaceAverage;
     private Double rmedPrcntCvprocSignal;
     private Double reQcmedPrcntCvprocSignal;
     /**
      * Fractions with no 0-to-1 check; 1.7 is stored unchanged.
      */
     private Double effectiveFeatureSizeFraction;
     private Double featureUniformityAnomalyFraction;
     /**
      * Integer rather than Boolean, so any int is accepted and null is a third state separate from
      * 0 and 1.
      */
     private Integer usedDefaultEffectiveFeatureSize;
     private Double rpercentileIntensityProcessedSignal;
     private Double gpercentileIntensityProcessedSignal;
     /**
      * Status codes held as plain Integer; no enumeration or allowed set limits them, and null
      * means not recorded.
      */
     private Integer griddingStatus;
     private Double eqconeColorSpikeDetectionLimit;
     private Integer extractionStatus;
     /**
      * Declared r before g, and the full constructor takes them in that order, so passing the g
      * count first swaps the sides silently.
      */
     private Integer rnonCtrlNumWellAboveBg;
     private Integer gnonCtrlNumWellAboveBg;
     /**
      * Saturation value per side, stored as a Double with no link to the saturated-feature counts.
      */
     private Double gsaturationValue;
     /**
      * Held as a Double, so a caller wanting a whole number must convert, and intValue on 3.7
      * yields 3.
      */
     private Double gnumGeneNonUnifOl;
     /**
      * Slope and intercept pair per side, each independent; a null slope with a set intercept is
      * accepted.
      */
     private Double gxdrlowPmtslope;
     private Double gxdrlowPmtintercept;
     private Double rsaturationValue;
     private Double rnumGeneNonUnifOl;
     /**
      * Held as a Double like the value above; no rounding is applied on storage.
      */
     private Double totalNumberOfReplicatedGenes;
     private Double rxdrlowPmtslope;
     private Double rxdrlowPmtintercept;
     /**
      * Log-ratio statistics without a group prefix, stored apart from the nonCtrl and eqc
      * log-ratio fields.
      */
     private Double absAvgLogRatio;
     private Double stdDevLogRatio;
     private Double snrlogRatio;
     /**
      * Declared in r, g, r, g order, matching the last four constructor parameters; passing g
      * first stores each value under the other side.
      */
     private Double rtotalSignal99pctile;
     private Double gtotalSignal99pctile;
     private Double rtotalSignal75pctile;
     private Double gtotalSignal75pctile;


    // Constructors

    /** default constructor */
    public Statsdata() {
    }

	/** minimal constructor */
    public Statsdata(Extractions extractions) {
        // Only the Extractions link is set; every other field, statsId included, keeps Java's
        // default of null.
        this.extractions = extractions;
    }
    
    /** full constructor */
    public Statsdata(Extractions extractions, Double gdarkOffsetAverage, Double gdarkOffsetMedian, Double gdarkOffsetStdDev, Integer gdarkOffsetNumPts, Double rdarkOffsetAverage, Double rdarkOffsetMedian, Double rdarkOffsetStdDev, Integer rdarkOffsetNumPts, Double gavgSig2bkgeQc, Double ravgSig2bkgeQc, Double gavgSig2bkgNegCtrl, Double ravgSig2bkgNegCtrl, Double gratioSig2bkgeQcNegCtrl, Double rratioSig2bkgeQcNegCtrl, Integer gnumSatFeat, Double glocalBginlierNetAve, Double glocalBginlierAve, Double glocalBginlierSdev, Integer glocalBginlierNum, Double gglobalBginlierAve, Double gglobalBginlierSdev, Integer gglobalBginlierNum, Integer rnumSatFeat, Double rlocalBginlierNetAve, Double rlocalBginlierAve, Double rlocalBginlierSdev, Integer rlocalBginlierNum, Double rglobalBginlierAve, Double rglobalBginlierSdev, Integer rglobalBginlierNum, Integer gnumFeatureNonUnifOl, Integer gnumPopnOl, Integer gnumNonUnifBgol, Integer gnumPopnBgol, Double goffsetUsed, Double gglobalFeatInlierAve, Double gglobalFeatInlierSdev, Integer gglobalFeatInlierNum, Integer rnumFeatureNonUnifOl, Integer rnumPopnOl, Integer rnumNonUnifBgol, Integer rnumPopnBgol, Double roffsetUsed, Double rglobalFeatInlierAve, Double rglobalFeatInlierSdev, Integer rglobalFeatInlierNum, Double allColorPrcntSat, Double anyColorPrcntSat, Double anyColorPrcntFeatNonUnifOl, Double anyColorPrcntBgnonUnifOl, Double anyColorPrcntFeatPopnOl, Double anyColorPrcntBgpopnOl, Double totalPrcntFeatOl, Integer gnumNegBgsubFeat, Integer gnonCtrlNumNegFeatBgsubSig, Double glinearDyeNormFactor, Double grmslowessDnf, Integer rnumNegBgsubFeat, Integer rnonCtrlNumNegFeatBgsubSig, Double rlinearDyeNormFactor, Double rrmslowessDnf, Double dyeNormDimensionlessRms, Double dyeNormUnitWeightedRms, Double gspatialDetrendRmsfit, Double gspatialDetrendRmsfilteredMinusFit, Double gspatialDetrendSurfaceArea, Double gspatialDetrendVolume, Double gspatialDetrendAveFit, Double rspatialDetrendRmsfit, Double rspatialDetrendRmsfilteredMinusFit, Double rspatialDetrendSurfaceArea, Double rspatialDetrendVolume, Double rspatialDetrendAveFit, Integer gnonCtrlNumSatFeat, Double gnonCtrl99prcntNetSig, Double gnonCtrl50prcntNetSig, Double gnonCtrl1prcntNetSig, Double gnonCtrlMedPrcntCvbgsubSig, Integer rnonCtrlNumSatFeat, Double rnonCtrl99prcntNetSig, Double rnonCtrl50prcntNetSig, Double rnonCtrl1prcntNetSig, Double rnonCtrlMedPrcntCvbgsubSig, Integer gctrleQcnumSatFeat, Double gctrleQc99prcntNetSig, Double gctrleQc50prcntNetSig, Double gctrleQc1prcntNetSig, Double geQcmedPrcntCvbgsubSig, Double geQcsig2bkgLow1, Double geQcsig2bkgLow2, Integer rctrleQcnumSatFeat, Double rctrleQc99prcntNetSig, Double rctrleQc50prcntNetSig, Double rctrleQc1prcntNetSig, Double reQcmedPrcntCvbgsubSig, Double reQcsig2bkgLow1, Double reQcsig2bkgLow2, Integer gnegCtrlNumInliers, Double gnegCtrlAveNetSig, Double gnegCtrlSdevNetSig, Double gnegCtrlAveBgsubSig, Double gnegCtrlSdevBgsubSig, Integer rnegCtrlNumInliers, Double rnegCtrlAveNetSig, Double rnegCtrlSdevNetSig, Double rnegCtrlAveBgsubSig, Double rnegCtrlSdevBgsubSig, Double gaveNumPixOllo, Double gaveNumPixOlhi, Double gpixCvofHighSignalFeat, Integer gnumHighSignalFeat, Double raveNumPixOllo, Double raveNumPixOlhi, Double rpixCvofHighSignalFeat, Integer rnumHighSignalFeat, Double nonCtrlAbsAveLogRatio, Double nonCtrlSdevLogRatio, Double nonCtrlSnrlogRatio, Double eqcabsAveLogRatio, Double eqcsdevLogRatio, Double eqcsnrlogRatio, Double addErrorEstimateGreen, Double addErrorEstimateRed, Integer totalNumFeatures, Integer nonCtrlNumUpReg, Integer nonCtrlNumDownReg, Double eqcobsVsExpLrslope, Double eqcobsVsExpLrintercept, Double eqcobsVsExpCorr, Integer numIsNorm, Double roiheight, Double roiwidth, Double centroidDiffX, Double centroidDiffY, Integer numFoundFeat, Double maxNonUnifEdges, Double maxSpotNotFoundEdges, String eqclowSigName1, String eqclowSigName2, Double gnonCtrl50prcntBgsubSig, Double rnonCtrl50prcntBgsubSig, Double gctrleQc50prcntBgsubSig, Double rctrleQc50prcntBgsubSig, Double outlierFlaggerFeatChiSq, Double outlierFlaggerBgndChiSq, Double gnegCtrlSpread, Double rnegCtrlSpread, Double gmultDetrendRmsfit, Double gmultDetrendSurfaceAverage, Double eqconeColorLogLowSignal, Double eqconeColorLogLowSignalError, Double eqconeColorLogHighSignal, Double eqconeColorLinFitLogLowConc, Double eqconeColorLinFitLogLowSignal, Double eqconeColorLinFitLogHighConc, Double eqconeColorLinFitLogHighSignal, Double eqconeColorLinFitSlope, Double eqconeColorLinFitIntercept, Double eqconeColorLinFitRsq, Double gmedPrcntCvprocSignal, Double geQcmedPrcntCvprocSignal, Double derivativeOfLogRatioSd, Double rolfBterm, Double rolfCterm, Double rolbgBterm, Double rolbgCterm, Double golfBterm, Double golfCterm, Double golbgBterm, Double golbgCterm, Double rmultDetrendRmsfit, Double rmultDetrendSurfaceAverage, Double rmedPrcntCvprocSignal, Double reQcmedPrcntCvprocSignal, Double effectiveFeatureSizeFraction, Double featureUniformityAnomalyFraction, Integer usedDefaultEffectiveFeatureSize, Double rpercentileIntensityProcessedSignal, Double gpercentileIntensityProcessedSignal, Integer griddingStatus, Double eqconeColorSpikeDetectionLimit, Integer extractionStatus, Integer rnonCtrlNumWellAboveBg, Integer gnonCtrlNumWellAboveBg, Double gsaturationValue, Double gnumGeneNonUnifOl, Double gxdrlowPmtslope, Double gxdrlowPmtintercept, Double rsaturationValue, Double rnumGeneNonUnifOl, Double totalNumberOfReplicatedGenes, Double rxdrlowPmtslope, Double rxdrlowPmtintercept, Double absAvgLogRatio, Double stdDevLogRatio, Double snrlogRatio, Double rtotalSignal99pctile, Double gtotalSignal99pctile, Double rtotalSignal75pctile, Double gtotalSignal75pctile) {
        // Parameters follow the field declaration order and most are Double, so swapping two
        // neighbours such as average and median compiles and stores each in the other's field;
        // every argument, null included, is stored directly, and statsId stays null until
        // setStatsId.
        this.extractions = extractions;
        this.gdarkOffsetAverage = gdarkOffsetAverage;
        this.gdarkOffsetMedian = gdarkOffsetMedian;
        this.gdarkOffsetStdDev = gdarkOffsetStdDev;
        this.gdarkOffsetNumPts = gdarkOffsetNumPts;
        this.rdarkOffsetAverage = rdarkOffsetAverage;
        this.rdarkOffsetMedian = rdarkOffsetMedian;
        this.rdarkOffsetStdDev = rdarkOffsetStdDev;
        this.rdarkOffsetNumPts = rdarkOffsetNumPts;
        this.gavgSig2bkgeQc = gavgSig2bkgeQc;
        this.ravgSig2bkgeQc = ravgSig2bkgeQc;
        this.gavgSig2bkgNegCtrl = gavgSig2bkgNegCtrl;
        this.ravgSig2bkgNegCtrl = ravgSig2bkgNegCtrl;
        this.gratioSig2bkgeQcNegCtrl = gratioSig2bkgeQcNegCtrl;
        this.rratioSig2bkgeQcNegCtrl = rratioSig2bkgeQcNegCtrl;
        this.gnumSatFeat = gnumSatFeat;
        this.glocalBginlierNetAve = glocalBginlierNetAve;
        this.glocalBginlierAve = glocalBginlierAve;
        this.glocalBginlierSdev = glocalBginlierSdev;
        this.glocalBginlierNum = glocalBginlierNum;
        this.gglobalBginlierAve = gglobalBginlierAve;
        this.gglobalBginlierSdev = gglobalBginlierSdev;
        this.gglobalBginlierNum = gglobalBginlierNum;
        this.rnumSatFeat = rnumSatFeat;
        this.rlocalBginlierNetAve = rlocalBginlierNetAve;
        this.rlocalBginlierAve = rlocalBginlierAve;
        this.rlocalBginlierSdev = rlocalBginlierSdev;
        this.rlocalBginlierNum = rlocalBginlierNum;
        this.rglobalBginlierAve = rglobalBginlierAve;
        this.rglobalBginlierSdev = rglobalBginlierSdev;
        this.rglobalBginlierNum = rglobalBginlierNum;
        this.gnumFeatureNonUnifOl = gnumFeatureNonUnifOl;
        this.gnumPopnOl = gnumPopnOl;
        this.gnumNonUnifBgol = gnumNonUnifBgol;
        this.gnumPopnBgol = gnumPopnBgol;
        this.goffsetUsed = goffsetUsed;
        this.gglobalFeatInlierAve = gglobalFeatInlierAve;
        this.gglobalFeatInlierSdev = gglobalFeatInlierSdev;
        this.gglobalFeatInlierNum = gglobalFeatInlierNum;
        this.rnumFeatureNonUnifOl = rnumFeatureNonUnifOl;
        this.rnumPopnOl = rnumPopnOl;
        this.rnumNonUnifBgol = rnumNonUnifBgol;
        this.rnumPopnBgol = rnumPopnBgol;
        this.roffsetUsed = roffsetUsed;
        this.rglobalFeatInlierAve = rglobalFeatInlierAve;
        this.rglobalFeatInlierSdev = rglobalFeatInlierSdev;
        this.rglobalFeatInlierNum = rglobalFeatInlierNum;
        this.allColorPrcntSat = allColorPrcntSat;
        this.anyColorPrcntSat = anyColorPrcntSat;
        this.anyColorPrcntFeatNonUnifOl = anyColorPrcntFeatNonUnifOl;
        this.anyColorPrcntBgnonUnifOl = anyColorPrcntBgnonUnifOl;
        this.anyColorPrcntFeatPopnOl = anyColorPrcntFeatPopnOl;
        this.anyColorPrcntBgpopnOl = anyColorPrcntBgpopnOl;
        this.totalPrcntFeatOl = totalPrcntFeatOl;
        this.gnumNegBgsubFeat = gnumNegBgsubFeat;
        this.gnonCtrlNumNegFeatBgsubSig = gnonCtrlNumNegFeatBgsubSig;
        this.glinearDyeNormFactor = glinearDyeNormFactor;
        this.grmslowessDnf = grmslowessDnf;
        this.rnumNegBgsubFeat = rnumNegBgsubFeat;
        this.rnonCtrlNumNegFeatBgsubSig = rnonCtrlNumNegFeatBgsubSig;
        this.rlinearDyeNormFactor = rlinearDyeNormFactor;
        this.rrmslowessDnf = rrmslowessDnf;
        this.dyeNormDimensionlessRms = dyeNormDimensionlessRms;
        this.dyeNormUnitWeightedRms = dyeNormUnitWeightedRms;
        this.gspatialDetrendRmsfit = gspatialDetrendRmsfit;
        this.gspatialDetrendRmsfilteredMinusFit = gspatialDetrendRmsfilteredMinusFit;
        this.gspatialDetrendSurfaceArea = gspatialDetrendSurfaceArea;
        this.gspatialDetrendVolume = gspatialDetrendVolume;
        this.gspatialDetrendAveFit = gspatialDetrendAveFit;
        this.rspatialDetrendRmsfit = rspatialDetrendRmsfit;
        this.rspatialDetrendRmsfilteredMinusFit = rspatialDetrendRmsfilteredMinusFit;
        this.rspatialDetrendSurfaceArea = rspatialDetrendSurfaceArea;
        this.rspatialDetrendVolume = rspatialDetrendVolume;
        this.rspatialDetrendAveFit = rspatialDetrendAveFit;
        this.gnonCtrlNumSatFeat = gnonCtrlNumSatFeat;
        this.gnonCtrl99prcntNetSig = gnonCtrl99prcntNetSig;
        this.gnonCtrl50prcntNetSig = gnonCtrl50prcntNetSig;
        this.gnonCtrl1prcntNetSig = gnonCtrl1prcntNetSig;
        this.gnonCtrlMedPrcntCvbgsubSig = gnonCtrlMedPrcntCvbgsubSig;
        this.rnonCtrlNumSatFeat = rnonCtrlNumSatFeat;
        this.rnonCtrl99prcntNetSig = rnonCtrl99prcntNetSig;
        this.rnonCtrl50prcntNetSig = rnonCtrl50prcntNetSig;
        this.rnonCtrl1prcntNetSig = rnonCtrl1prcntNetSig;
        this.rnonCtrlMedPrcntCvbgsubSig = rnonCtrlMedPrcntCvbgsubSig;
        this.gctrleQcnumSatFeat = gctrleQcnumSatFeat;
        this.gctrleQc99prcntNetSig = gctrleQc99prcntNetSig;
        this.gctrleQc50prcntNetSig = gctrleQc50prcntNetSig;
        this.gctrleQc1prcntNetSig = gctrleQc1prcntNetSig;
        this.geQcmedPrcntCvbgsubSig = geQcmedPrcntCvbgsubSig;
        this.geQcsig2bkgLow1 = geQcsig2bkgLow1;
        this.geQcsig2bkgLow2 = geQcsig2bkgLow2;
        this.rctrleQcnumSatFeat = rctrleQcnumSatFeat;
        this.rctrleQc99prcntNetSig = rctrleQc99prcntNetSig;
        this.rctrleQc50prcntNetSig = rctrleQc50prcntNetSig;
        this.rctrleQc1prcntNetSig = rctrleQc1prcntNetSig;
        this.reQcmedPrcntCvbgsubSig = reQcmedPrcntCvbgsubSig;
        this.reQcsig2bkgLow1 = reQcsig2bkgLow1;
        this.reQcsig2bkgLow2 = reQcsig2bkgLow2;
        this.gnegCtrlNumInliers = gnegCtrlNumInliers;
        this.gnegCtrlAveNetSig = gnegCtrlAveNetSig;
        this.gnegCtrlSdevNetSig = gnegCtrlSdevNetSig;
        this.gnegCtrlAveBgsubSig = gnegCtrlAveBgsubSig;
        this.gnegCtrlSdevBgsubSig = gnegCtrlSdevBgsubSig;
        this.rnegCtrlNumInliers = rnegCtrlNumInliers;
        this.rnegCtrlAveNetSig = rnegCtrlAveNetSig;
        this.rnegCtrlSdevNetSig = rnegCtrlSdevNetSig;
        this.rnegCtrlAveBgsubSig = rnegCtrlAveBgsubSig;
        this.rnegCtrlSdevBgsubSig = rnegCtrlSdevBgsubSig;
        this.gaveNumPixOllo = gaveNumPixOllo;
        this.gaveNumPixOlhi = gaveNumPixOlhi;
        this.gpixCvofHighSignalFeat = gpixCvofHighSignalFeat;
        this.gnumHighSignalFeat = gnumHighSignalFeat;
        this.raveNumPixOllo = raveNumPixOllo;
        this.raveNumPixOlhi = raveNumPixOlhi;
        this.rpixCvofHighSignalFeat = rpixCvofHighSignalFeat;
        this.rnumHighSignalFeat = rnumHighSignalFeat;
        this.nonCtrlAbsAveLogRatio = nonCtrlAbsAveLogRatio;
        this.nonCtrlSdevLogRatio = nonCtrlSdevLogRatio;
        this.nonCtrlSnrlogRatio = nonCtrlSnrlogRatio;
        this.eqcabsAveLogRatio = eqcabsAveLogRatio;
        this.eqcsdevLogRatio = eqcsdevLogRatio;
        this.eqcsnrlogRatio = eqcsnrlogRatio;
        this.addErrorEstimateGreen = addErrorEstimateGreen;
        this.addErrorEstimateRed = addErrorEstimateRed;
        this.totalNumFeatures = totalNumFeatures;
        this.nonCtrlNumUpReg = nonCtrlNumUpReg;
        this.nonCtrlNumDownReg = nonCtrlNumDownReg;
        this.eqcobsVsExpLrslope = eqcobsVsExpLrslope;
        this.eqcobsVsExpLrintercept = eqcobsVsExpLrintercept;
        this.eqcobsVsExpCorr = eqcobsVsExpCorr;
        this.numIsNorm = numIsNorm;
        this.roiheight = roiheight;
        this.roiwidth = roiwidth;
        this.centroidDiffX = centroidDiffX;
        this.centroidDiffY = centroidDiffY;
        this.numFoundFeat = numFoundFeat;
        this.maxNonUnifEdges = maxNonUnifEdges;
        this.maxSpotNotFoundEdges = maxSpotNotFoundEdges;
        this.eqclowSigName1 = eqclowSigName1;
        this.eqclowSigName2 = eqclowSigName2;
        this.gnonCtrl50prcntBgsubSig = gnonCtrl50prcntBgsubSig;
        this.rnonCtrl50prcntBgsubSig = rnonCtrl50prcntBgsubSig;
        this.gctrleQc50prcntBgsubSig = gctrleQc50prcntBgsubSig;
        this.rctrleQc50prcntBgsubSig = rctrleQc50prcntBgsubSig;
        this.outlierFlaggerFeatChiSq = outlierFlaggerFeatChiSq;
        this.outlierFlaggerBgndChiSq = outlierFlaggerBgndChiSq;
        this.gnegCtrlSpread = gnegCtrlSpread;
        this.rnegCtrlSpread = rnegCtrlSpread;
        this.gmultDetrendRmsfit = gmultDetrendRmsfit;
        this.gmultDetrendSurfaceAverage = gmultDetrendSurfaceAverage;
        this.eqconeColorLogLowSignal = eqconeColorLogLowSignal;
        this.eqconeColorLogLowSignalError = eqconeColorLogLowSignalError;
        this.eqconeColorLogHighSignal = eqconeColorLogHighSignal;
        this.eqconeColorLinFitLogLowConc = eqconeColorLinFitLogLowConc;
        this.eqconeColorLinFitLogLowSignal = eqconeColorLinFitLogLowSignal;
        this.eqconeColorLinFitLogHighConc = eqconeColorLinFitLogHighConc;
        this.eqconeColorLinFitLogHighSignal = eqconeColorLinFitLogHighSignal;
        this.eqconeColorLinFitSlope = eqconeColorLinFitSlope;
        this.eqconeColorLinFitIntercept = eqconeColorLinFitIntercept;
        this.eqconeColorLinFitRsq = eqconeColorLinFitRsq;
        this.gmedPrcntCvprocSignal = gmedPrcntCvprocSignal;
        this.geQcmedPrcntCvprocSignal = geQcmedPrcntCvprocSignal;
        this.derivativeOfLogRatioSd = derivativeOfLogRatioSd;
        this.rolfBterm = rolfBterm;
        this.rolfCterm = rolfCterm;
        this.rolbgBterm = rolbgBterm;
        this.rolbgCterm = rolbgCterm;
        this.golfBterm = golfBterm;
        this.golfCterm = golfCterm;
        this.golbgBterm = golbgBterm;
        this.golbgCterm = golbgCterm;
        this.rmultDetrendRmsfit = rmultDetrendRmsfit;
        this.rmultDetrendSurfaceAverage = rmultDetrendSurfaceAverage;
        this.rmedPrcntCvprocSignal = rmedPrcntCvprocSignal;
        this.reQcmedPrcntCvprocSignal = reQcmedPrcntCvprocSignal;
        this.effectiveFeatureSizeFraction = effectiveFeatureSizeFraction;
        this.featureUniformityAnomalyFraction = featureUniformityAnomalyFraction;
        this.usedDefaultEffectiveFeatureSize = usedDefaultEffectiveFeatureSize;
        this.rpercentileIntensityProcessedSignal = rpercentileIntensityProcessedSignal;
        this.gpercentileIntensityProcessedSignal = gpercentileIntensityProcessedSignal;
        this.griddingStatus = griddingStatus;
        this.eqconeColorSpikeDetectionLimit = eqconeColorSpikeDetectionLimit;
        this.extractionStatus = extractionStatus;
        this.rnonCtrlNumWellAboveBg = rnonCtrlNumWellAboveBg;
        this.gnonCtrlNumWellAboveBg = gnonCtrlNumWellAboveBg;
        this.gsaturationValue = gsaturationValue;
        this.gnumGeneNonUnifOl = gnumGeneNonUnifOl;
        this.gxdrlowPmtslope = gxdrlowPmtslope;
        this.gxdrlowPmtintercept = gxdrlowPmtintercept;
        this.rsaturationValue = rsaturationValue;
        this.rnumGeneNonUnifOl = rnumGeneNonUnifOl;
        this.totalNumberOfReplicatedGenes = totalNumberOfReplicatedGenes;
        this.rxdrlowPmtslope = rxdrlowPmtslope;
        this.rxdrlowPmtintercept = rxdrlowPmtintercept;
        this.absAvgLogRatio = absAvgLogRatio;
        this.stdDevLogRatio = stdDevLogRatio;
        this.snrlogRatio = snrlogRatio;
        this.rtotalSignal99pctile = rtotalSignal99pctile;
        this.gtotalSignal99pctile = gtotalSignal99pctile;
        this.rtotalSignal75pctile = rtotalSignal75pctile;
        this.gtotalSignal75pctile = gtotalSignal75pctile;
    }

   
    // Property accessors

    public Integer getStatsId() {
        // Null on every new object because no constructor sets it; unboxing the result into an int
        // at that point throws NullPointerException.
        return this.statsId;
    }
    
    /**
     * Accepts any Integer, including null, zero or a negative number, and overwrites any earlier
     * identifier without a check.
     */
    public void setStatsId(Integer statsId) {
        this.statsId = statsId;
    }

    public Extractions getExtractions() {
        // Returns the stored reference itself, so changes made through it are seen by every holder
        // of the same object.
        return this.extractions;
    }
    
    /**
     * Replaces only the link; statistics recorded under a previous Extractions object stay in
     * place after reassignment.
     */
    public void setExtractions(Extractions extractions) {
        this.extractions = extractions;
    }

    public Double getGdarkOffsetAverage() {
        // Returns the boxed value as stored; arithmetic such as getGdarkOffsetAverage() -
        // getGdarkOffsetMedian() auto-unboxes and throws NullPointerException if either is unset.
        return this.gdarkOffsetAverage;
    }
    
    public void setGdarkOffsetAverage(Double gdarkOffsetAverage) {
        // Overwrites with no history: setting null after 3.2 makes the getter return null, not
        // 3.2.
        this.gdarkOffsetAverage = gdarkOffsetAverage;
    }

    public Double getGdarkOffsetMedian() {
        return this.gdarkOffsetMedian;
    }
    
    public void setGdarkOffsetMedian(Double gdarkOffsetMedian) {
        this.gdarkOffsetMedian = gdarkOffsetMedian;
    }

    public Double getGdarkOffsetStdDev() {
        return this.gdarkOffsetStdDev;
    }
    
    public void setGdarkOffsetStdDev(Double gdarkOffsetStdDev) {
        this.gdarkOffsetStdDev = gdarkOffsetStdDev;
    }

    public Integer getGdarkOffsetNumPts() {
        // Boxed count; comparing two such results with == compares references, so two counts of
        // 200 can test unequal while equals returns true.
        return this.gdarkOffsetNumPts;
    }
    
    public void setGdarkOffsetNumPts(Integer gdarkOffsetNumPts) {
        // No check rejects negative counts; -5 is stored.
        this.gdarkOffsetNumPts = gdarkOffsetNumPts;
    }

    public Double getRdarkOffsetAverage() {
        return this.rdarkOffsetAverage;
    }
    
    public void setRdarkOffsetAverage(Double rdarkOffsetAverage) {
        this.rdarkOffsetAverage = rdarkOffsetAverage;
    }

    public Double getRdarkOffsetMedian() {
        return this.rdarkOffsetMedian;
    }
    
    public void setRdarkOffsetMedian(Double rdarkOffsetMedian) {
        this.rdarkOffsetMedian = rdarkOffsetMedian;
    }

    public Double getRdarkOffsetStdDev() {
        return this.rdarkOffsetStdDev;
    }
    
    public void setRdarkOffsetStdDev(Double rdarkOffsetStdDev) {
        this.rdarkOffsetStdDev = rdarkOffsetStdDev;
    }

    public Integer getRdarkOffsetNumPts() {
        return this.rdarkOffsetNumPts;
    }
    
    public void setRdarkOffsetNumPts(Integer rdarkOffsetNumPts) {
        this.rdarkOffsetNumPts = rdarkOffsetNumPts;
    }

    public Double getGavgSig2bkgeQc() {
        // Returns whatever was last set or passed to the full constructor; the minimal and default
        // constructors leave it null.
        return this.gavgSig2bkgeQc;
    }
    
    public void setGavgSig2bkgeQc(Double gavgSig2bkgeQc) {
        this.gavgSig2bkgeQc = gavgSig2bkgeQc;
    }

    public Double getRavgSig2bkgeQc() {
        return this.ravgSig2bkgeQc;
    }
    
    public void setRavgSig2bkgeQc(Double ravgSig2bkgeQc) {
        this.ravgSig2bkgeQc = ravgSig2bkgeQc;
    }

    public Double getGavgSig2bkgNegCtrl() {
        return this.gavgSig2bkgNegCtrl;
    }
    
    public void setGavgSig2bkgNegCtrl(Double gavgSig2bkgNegCtrl) {
        this.gavgSig2bkgNegCtrl = gavgSig2bkgNegCtrl;
    }

    public Double getRavgSig2bkgNegCtrl() {
        return this.ravgSig2bkgNegCtrl;
    }
    
    public void setRavgSig2bkgNegCtrl(Double ravgSig2bkgNegCtrl) {
        this.ravgSig2bkgNegCtrl = ravgSig2bkgNegCtrl;
    }

    public Double getGratioSig2bkgeQcNegCtrl() {
        // Returns the stored ratio, not gavgSig2bkgeQc divided by gavgSig2bkgNegCtrl; the two can
        // disagree if only the inputs were updated.
        return this.gratioSig2bkgeQcNegCtrl;
    }
    
    public void setGratioSig2bkgeQcNegCtrl(Double gratioSig2bkgeQcNegCtrl) {
        this.gratioSig2bkgeQcNegCtrl = gratioSig2bkgeQcNegCtrl;
    }

    public Double getRratioSig2bkgeQcNegCtrl() {
        return this.rratioSig2bkgeQcNegCtrl;
    }
    
    public void setRratioSig2bkgeQcNegCtrl(Double rratioSig2bkgeQcNegCtrl) {
        this.rratioSig2bkgeQcNegCtrl = rratioSig2bkgeQcNegCtrl;
    }

    public Integer getGnumSatFeat() {
        // Boxed Integer; a caller treating null as zero must do so itself, since this getter
        // returns null unchanged.
        return this.gnumSatFeat;
    }
    
    public void setGnumSatFeat(Integer gnumSatFeat) {
        this.gnumSatFeat = gnumSatFeat;
    }

    public Double getGlocalBginlierNetAve() {
        return this.glocalBginlierNetAve;
    }
    
    public void setGlocalBginlierNetAve(Double glocalBginlierNetAve) {
        this.glocalBginlierNetAve = glocalBginlierNetAve;
    }

    public Double getGlocalBginlierAve() {
        return this.glocalBginlierAve;
    }
    
    public void setGlocalBginlierAve(Double glocalBginlierAve) {
        this.glocalBginlierAve = glocalBginlierAve;
    }

    public Double getGlocalBginlierSdev() {
        return this.glocalBginlierSdev;
    }
    
    public void setGlocalBginlierSdev(Double glocalBginlierSdev) {
        this.glocalBginlierSdev = glocalBginlierSdev;
    }

    public Integer getGlocalBginlierNum() {
        return this.glocalBginlierNum;
    }
    
    public void setGlocalBginlierNum(Integer glocalBginlierNum) {
        // Sets the count alone; the matching average and deviation keep their values even if the
        // count becomes 0.
        this.glocalBginlierNum = glocalBginlierNum;
    }

    public Double getGglobalBginlierAve() {
        return this.gglobalBginlierAve;
    }
    
    public void setGglobalBginlierAve(Double gglobalBginlierAve) {
        this.gglobalBginlierAve = gglobalBginlierAve;
    }

    public Double getGglobalBginlierSdev() {
        return this.gglobalBginlierSdev;
    }
    
    public void setGglobalBginlierSdev(Double gglobalBginlierSdev) {
        this.gglobalBginlierSdev = gglobalBginlierSdev;
    }

    public Integer getGglobalBginlierNum() {
        return this.gglobalBginlierNum;
    }
    
    public void setGglobalBginlierNum(Integer gglobalBginlierNum) {
        // Count stored independently of the local count; global below local, e.g. 10 against 40,
        // is not rejected.
        this.gglobalBginlierNum = gglobalBginlierNum;
    }

    public Integer getRnumSatFeat() {
        return this.rnumSatFeat;
    }
    
    public void setRnumSatFeat(Integer rnumSatFeat) {
        this.rnumSatFeat = rnumSatFeat;
    }

    public Double getRlocalBginlierNetAve() {
        return this.rlocalBginlierNetAve;
    }
    
    public void setRlocalBginlierNetAve(Double rlocalBginlierNetAve) {
        this.rlocalBginlierNetAve = rlocalBginlierNetAve;
    }

    public Double getRlocalBginlierAve() {
        return this.rlocalBginlierAve;
    }
    
    public void setRlocalBginlierAve(Double rlocalBginlierAve) {
        this.rlocalBginlierAve = rlocalBginlierAve;
    }

    public Double getRlocalBginlierSdev() {
        return this.rlocalBginlierSdev;
    }
    
    public void setRlocalBginlierSdev(Double rlocalBginlierSdev) {
        this.rlocalBginlierSdev = rlocalBginlierSdev;
    }

    public Integer getRlocalBginlierNum() {
        return this.rlocalBginlierNum;
    }
    
    public void setRlocalBginlierNum(Integer rlocalBginlierNum) {
        // r-side count, independent of its g-side twin; setting one leaves the other unchanged.
        this.rlocalBginlierNum = rlocalBginlierNum;
    }

    public Double getRglobalBginlierAve() {
        return this.rglobalBginlierAve;
    }
    
    public void setRglobalBginlierAve(Double rglobalBginlierAve) {
        this.rglobalBginlierAve = rglobalBginlierAve;
    }

    public Double getRglobalBginlierSdev() {
        return this.rglobalBginlierSdev;
    }
    
    public void setRglobalBginlierSdev(Double rglobalBginlierSdev) {
        this.rglobalBginlierSdev = rglobalBginlierSdev;
    }

    public Integer getRglobalBginlierNum() {
        return this.rglobalBginlierNum;
    }
    
    public void setRglobalBginlierNum(Integer rglobalBginlierNum) {
        this.rglobalBginlierNum = rglobalBginlierNum;
    }

    public Integer getGnumFeatureNonUnifOl() {
        return this.gnumFeatureNonUnifOl;
    }
    
    public void setGnumFeatureNonUnifOl(Integer gnumFeatureNonUnifOl) {
        // Outlier count with no ceiling; it may exceed the number of features or inliers.
        this.gnumFeatureNonUnifOl = gnumFeatureNonUnifOl;
    }

    public Integer getGnumPopnOl() {
        return this.gnumPopnOl;
    }
    
    public void setGnumPopnOl(Integer gnumPopnOl) {
        this.gnumPopnOl = gnumPopnOl;
    }

    public Integer getGnumNonUnifBgol() {
        return this.gnumNonUnifBgol;
    }
    
    public void setGnumNonUnifBgol(Integer gnumNonUnifBgol) {
        this.gnumNonUnifBgol = gnumNonUnifBgol;
    }

    public Integer getGnumPopnBgol() {
        return this.gnumPopnBgol;
    }
    
    public void setGnumPopnBgol(Integer gnumPopnBgol) {
        this.gnumPopnBgol = gnumPopnBgol;
    }

    public Double getGoffsetUsed() {
        return this.goffsetUsed;
    }
    
    public void setGoffsetUsed(Double goffsetUsed) {
        // Any Double is stored, including NaN or infinity, since no validation runs.
        this.goffsetUsed = goffsetUsed;
    }

    public Double getGglobalFeatInlierAve() {
        return this.gglobalFeatInlierAve;
    }
    
    public void setGglobalFeatInlierAve(Double gglobalFeatInlierAve) {
        this.gglobalFeatInlierAve = gglobalFeatInlierAve;
    }

    public Double getGglobalFeatInlierSdev() {
        return this.gglobalFeatInlierSdev;
    }
    
    public void setGglobalFeatInlierSdev(Double gglobalFeatInlierSdev) {
        this.gglobalFeatInlierSdev = gglobalFeatInlierSdev;
    }

    public Integer getGglobalFeatInlierNum() {
        return this.gglobalFeatInlierNum;
    }
    
    public void setGglobalFeatInlierNum(Integer gglobalFeatInlierNum) {
        // Count stored apart from its average and deviation; updating one does not refresh the
        // others.
        this.gglobalFeatInlierNum = gglobalFeatInlierNum;
    }

    public Integer getRnumFeatureNonUnifOl() {
        return this.rnumFeatureNonUnifOl;
    }
    
    public void setRnumFeatureNonUnifOl(Integer rnumFeatureNonUnifOl) {
        this.rnumFeatureNonUnifOl = rnumFeatureNonUnifOl;
    }

    public Integer getRnumPopnOl() {
        return this.rnumPopnOl;
    }
    
    public void setRnumPopnOl(Integer rnumPopnOl) {
        this.rnumPopnOl = rnumPopnOl;
    }

    public Integer getRnumNonUnifBgol() {
        return this.rnumNonUnifBgol;
    }
    
    public void setRnumNonUnifBgol(Integer rnumNonUnifBgol) {
        this.rnumNonUnifBgol = rnumNonUnifBgol;
    }

    public Integer getRnumPopnBgol() {
        return this.rnumPopnBgol;
    }
    
    public void setRnumPopnBgol(Integer rnumPopnBgol) {
        this.rnumPopnBgol = rnumPopnBgol;
    }

    public Double getRoffsetUsed() {
        return this.roffsetUsed;
    }
    
    public void setRoffsetUsed(Double roffsetUsed) {
        // r-side offset, set independently of goffsetUsed.
        this.roffsetUsed = roffsetUsed;
    }

    public Double getRglobalFeatInlierAve() {
        return this.rglobalFeatInlierAve;
    }
    
    public void setRglobalFeatInlierAve(Double rglobalFeatInlierAve) {
        this.rglobalFeatInlierAve = rglobalFeatInlierAve;
    }

    public Double getRglobalFeatInlierSdev() {
        return this.rglobalFeatInlierSdev;
    }
    
    public void setRglobalFeatInlierSdev(Double rglobalFeatInlierSdev) {
        this.rglobalFeatInlierSdev = rglobalFeatInlierSdev;
    }

    public Integer getRglobalFeatInlierNum() {
        return this.rglobalFeatInlierNum;
    }
    
    public void setRglobalFeatInlierNum(Integer rglobalFeatInlierNum) {
        this.rglobalFeatInlierNum = rglobalFeatInlierNum;
    }

    public Double getAllColorPrcntSat() {
        return this.allColorPrcntSat;
    }
    
    public void setAllColorPrcntSat(Double allColorPrcntSat) {
        // No range check; 250.0 is stored and returned as given.
        this.allColorPrcntSat = allColorPrcntSat;
    }

    public Double getAnyColorPrcntSat() {
        return this.anyColorPrcntSat;
    }
    
    public void setAnyColorPrcntSat(Double anyColorPrcntSat) {
        // Not held at or above allColorPrcntSat; 5.0 here with 8.0 there is accepted.
        this.anyColorPrcntSat = anyColorPrcntSat;
    }

    public Double getAnyColorPrcntFeatNonUnifOl() {
        return this.anyColorPrcntFeatNonUnifOl;
    }
    
    public void setAnyColorPrcntFeatNonUnifOl(Double anyColorPrcntFeatNonUnifOl) {
        this.anyColorPrcntFeatNonUnifOl = anyColorPrcntFeatNonUnifOl;
    }

    public Double getAnyColorPrcntBgnonUnifOl() {
        return this.anyColorPrcntBgnonUnifOl;
    }
    
    public void setAnyColorPrcntBgnonUnifOl(Double anyColorPrcntBgnonUnifOl) {
        this.anyColorPrcntBgnonUnifOl = anyColorPrcntBgnonUnifOl;
    }

    public Double getAnyColorPrcntFeatPopnOl() {
        return this.anyColorPrcntFeatPopnOl;
    }
    
    public void setAnyColorPrcntFeatPopnOl(Double anyColorPrcntFeatPopnOl) {
        this.anyColorPrcntFeatPopnOl = anyColorPrcntFeatPopnOl;
    }

    public Double getAnyColorPrcntBgpopnOl() {
        return this.anyColorPrcntBgpopnOl;
    }
    
    public void setAnyColorPrcntBgpopnOl(Double anyColorPrcntBgpopnOl) {
        this.anyColorPrcntBgpopnOl = anyColorPrcntBgpopnOl;
    }

    public Double getTotalPrcntFeatOl() {
        return this.totalPrcntFeatOl;
    }
    
    public void setTotalPrcntFeatOl(Double totalPrcntFeatOl) {
        // Overwrites the stored total only; the anyColor percentages are unaffected.
        this.totalPrcntFeatOl = totalPrcntFeatOl;
    }

    public Integer getGnumNegBgsubFeat() {
        return this.gnumNegBgsubFeat;
    }
    
    public void setGnumNegBgsubFeat(Integer gnumNegBgsubFeat) {
        this.gnumNegBgsubFeat = gnumNegBgsubFeat;
    }

    public Integer getGnonCtrlNumNegFeatBgsubSig() {
        return this.gnonCtrlNumNegFeatBgsubSig;
    }
    
    public void setGnonCtrlNumNegFeatBgsubSig(Integer gnonCtrlNumNegFeatBgsubSig) {
        this.gnonCtrlNumNegFeatBgsubSig = gnonCtrlNumNegFeatBgsubSig;
    }

    public Double getGlinearDyeNormFactor() {
        return this.glinearDyeNormFactor;
    }
    
    public void setGlinearDyeNormFactor(Double glinearDyeNormFactor) {
        // A value of 0.0 is accepted, since this class never divides by it.
        this.glinearDyeNormFactor = glinearDyeNormFactor;
    }

    public Double getGrmslowessDnf() {
        return this.grmslowessDnf;
    }
    
    public void setGrmslowessDnf(Double grmslowessDnf) {
        // Stored as given; no relation to glinearDyeNormFactor is checked.
        this.grmslowessDnf = grmslowessDnf;
    }

    public Integer getRnumNegBgsubFeat() {
        return this.rnumNegBgsubFeat;
    }
    
    public void setRnumNegBgsubFeat(Integer rnumNegBgsubFeat) {
        this.rnumNegBgsubFeat = rnumNegBgsubFeat;
    }

    public Integer getRnonCtrlNumNegFeatBgsubSig() {
        return this.rnonCtrlNumNegFeatBgsubSig;
    }
    
    public void setRnonCtrlNumNegFeatBgsubSig(Integer rnonCtrlNumNegFeatBgsubSig) {
        this.rnonCtrlNumNegFeatBgsubSig = rnonCtrlNumNegFeatBgsubSig;
    }

    public Double getRlinearDyeNormFactor() {
        return this.rlinearDyeNormFactor;
    }
    
    public void setRlinearDyeNormFactor(Double rlinearDyeNormFactor) {
        this.rlinearDyeNormFactor = rlinearDyeNormFactor;
    }

    public Double getRrmslowessDnf() {
        return this.rrmslowessDnf;
    }
    
    public void setRrmslowessDnf(Double rrmslowessDnf) {
        this.rrmslowessDnf = rrmslowessDnf;
    }

    public Double getDyeNormDimensionlessRms() {
        return this.dyeNormDimensionlessRms;
    }
    
    public void setDyeNormDimensionlessRms(Double dyeNormDimensionlessRms) {
        // Shared by both sides; there is no g or r variant to keep in step.
        this.dyeNormDimensionlessRms = dyeNormDimensionlessRms;
    }

    public Double getDyeNormUnitWeightedRms() {
        return this.dyeNormUnitWeightedRms;
    }
    
    public void setDyeNormUnitWeightedRms(Double dyeNormUnitWeightedRms) {
        this.dyeNormUnitWeightedRms = dyeNormUnitWeightedRms;
    }

    public Double getGspatialDetrendRmsfit() {
        return this.gspatialDetrendRmsfit;
    }
    
    public void setGspatialDetrendRmsfit(Double gspatialDetrendRmsfit) {
        // One of five g-side detrend values; setting it does not touch the other four.
        this.gspatialDetrendRmsfit = gspatialDetrendRmsfit;
    }

    public Double getGspatialDetrendRmsfilteredMinusFit() {
        return this.gspatialDetrendRmsfilteredMinusFit;
    }
    
    public void setGspatialDetrendRmsfilteredMinusFit(Double gspatialDetrendRmsfilteredMinusFit) {
        this.gspatialDetrendRmsfilteredMinusFit = gspatialDetrendRmsfilteredMinusFit;
    }

    public Double getGspatialDetrendSurfaceArea() {
        return this.gspatialDetrendSurfaceArea;
    }
    
    public void setGspatialDetrendSurfaceArea(Double gspatialDetrendSurfaceArea) {
        this.gspatialDetrendSurfaceArea = gspatialDetrendSurfaceArea;
    }

    public Double getGspatialDetrendVolume() {
        return this.gspatialDetrendVolume;
    }
    
    public void setGspatialDetrendVolume(Double gspatialDetrendVolume) {
        // Negative or zero volume is accepted.
        this.gspatialDetrendVolume = gspatialDetrendVolume;
    }

    public Double getGspatialDetrendAveFit() {
        return this.gspatialDetrendAveFit;
    }
    
    public void setGspatialDetrendAveFit(Double gspatialDetrendAveFit) {
        this.gspatialDetrendAveFit = gspatialDetrendAveFit;
    }

    public Double getRspatialDetrendRmsfit() {
        return this.rspatialDetrendRmsfit;
    }
    
    public void setRspatialDetrendRmsfit(Double rspatialDetrendRmsfit) {
        this.rspatialDetrendRmsfit = rspatialDetrendRmsfit;
    }

    public Double getRspatialDetrendRmsfilteredMinusFit() {
        return this.rspatialDetrendRmsfilteredMinusFit;
    }
    
    public void setRspatialDetrendRmsfilteredMinusFit(Double rspatialDetrendRmsfilteredMinusFit) {
        this.rspatialDetrendRmsfilteredMinusFit = rspatialDetrendRmsfilteredMinusFit;
    }

    public Double getRspatialDetrendSurfaceArea() {
        return this.rspatialDetrendSurfaceArea;
    }
    
    public void setRspatialDetrendSurfaceArea(Double rspatialDetrendSurfaceArea) {
        this.rspatialDetrendSurfaceArea = rspatialDetrendSurfaceArea;
    }

    public Double getRspatialDetrendVolume() {
        return this.rspatialDetrendVolume;
    }
    
    public void setRspatialDetrendVolume(Double rspatialDetrendVolume) {
        this.rspatialDetrendVolume = rspatialDetrendVolume;
    }

    public Double getRspatialDetrendAveFit() {
        return this.rspatialDetrendAveFit;
    }
    
    public void setRspatialDetrendAveFit(Double rspatialDetrendAveFit) {
        this.rspatialDetrendAveFit = rspatialDetrendAveFit;
    }

    public Integer getGnonCtrlNumSatFeat() {
        return this.gnonCtrlNumSatFeat;
    }
    
    public void setGnonCtrlNumSatFeat(Integer gnonCtrlNumSatFeat) {
        // Non-control count per side, separate from gnumSatFeat; neither is bounded by the other.
        this.gnonCtrlNumSatFeat = gnonCtrlNumSatFeat;
    }

    public Double getGnonCtrl99prcntNetSig() {
        return this.gnonCtrl99prcntNetSig;
    }
    
    public void setGnonCtrl99prcntNetSig(Double gnonCtrl99prcntNetSig) {
        // Changing the 99 percent value does not recheck it against the 50 and 1 percent values.
        this.gnonCtrl99prcntNetSig = gnonCtrl99prcntNetSig;
    }

    public Double getGnonCtrl50prcntNetSig() {
        return this.gnonCtrl50prcntNetSig;
    }
    
    public void setGnonCtrl50prcntNetSig(Double gnonCtrl50prcntNetSig) {
        this.gnonCtrl50prcntNetSig = gnonCtrl50prcntNetSig;
    }

    public Double getGnonCtrl1prcntNetSig() {
        return this.gnonCtrl1prcntNetSig;
    }
    
    public void setGnonCtrl1prcntNetSig(Double gnonCtrl1prcntNetSig) {
        // Stored without comparison to the higher percentiles.
        this.gnonCtrl1prcntNetSig = gnonCtrl1prcntNetSig;
    }

    public Double getGnonCtrlMedPrcntCvbgsubSig() {
        return this.gnonCtrlMedPrcntCvbgsubSig;
    }
    
    public void setGnonCtrlMedPrcntCvbgsubSig(Double gnonCtrlMedPrcntCvbgsubSig) {
        this.gnonCtrlMedPrcntCvbgsubSig = gnonCtrlMedPrcntCvbgsubSig;
    }

    public Integer getRnonCtrlNumSatFeat() {
        return this.rnonCtrlNumSatFeat;
    }
    
    public void setRnonCtrlNumSatFeat(Integer rnonCtrlNumSatFeat) {
        this.rnonCtrlNumSatFeat = rnonCtrlNumSatFeat;
    }

    public Double getRnonCtrl99prcntNetSig() {
        return this.rnonCtrl99prcntNetSig;
    }
    
    public void setRnonCtrl99prcntNetSig(Double rnonCtrl99prcntNetSig) {
        this.rnonCtrl99prcntNetSig = rnonCtrl99prcntNetSig;
    }

    public Double getRnonCtrl50prcntNetSig() {
        return this.rnonCtrl50prcntNetSig;
    }
    
    public void setRnonCtrl50prcntNetSig(Double rnonCtrl50prcntNetSig) {
        this.rnonCtrl50prcntNetSig = rnonCtrl50prcntNetSig;
    }

    public Double getRnonCtrl1prcntNetSig() {
        return this.rnonCtrl1prcntNetSig;
    }
    
    public void setRnonCtrl1prcntNetSig(Double rnonCtrl1prcntNetSig) {
        this.rnonCtrl1prcntNetSig = rnonCtrl1prcntNetSig;
    }

    public Double getRnonCtrlMedPrcntCvbgsubSig() {
        return this.rnonCtrlMedPrcntCvbgsubSig;
    }
    
    public void setRnonCtrlMedPrcntCvbgsubSig(Double rnonCtrlMedPrcntCvbgsubSig) {
        this.rnonCtrlMedPrcntCvbgsubSig = rnonCtrlMedPrcntCvbgsubSig;
    }

    public Integer getGctrleQcnumSatFeat() {
        return this.gctrleQcnumSatFeat;
    }
    
    public void setGctrleQcnumSatFeat(Integer gctrleQcnumSatFeat) {
        // Control count with no bound; it is not compared with gnonCtrlNumSatFeat.
        this.gctrleQcnumSatFeat = gctrleQcnumSatFeat;
    }

    public Double getGctrleQc99prcntNetSig() {
        return this.gctrleQc99prcntNetSig;
    }
    
    public void setGctrleQc99prcntNetSig(Double gctrleQc99prcntNetSig) {
        this.gctrleQc99prcntNetSig = gctrleQc99prcntNetSig;
    }

    public Double getGctrleQc50prcntNetSig() {
        return this.gctrleQc50prcntNetSig;
    }
    
    public void setGctrleQc50prcntNetSig(Double gctrleQc50prcntNetSig) {
        this.gctrleQc50prcntNetSig = gctrleQc50prcntNetSig;
    }

    public Double getGctrleQc1prcntNetSig() {
        return this.gctrleQc1prcntNetSig;
    }
    
    public void setGctrleQc1prcntNetSig(Double gctrleQc1prcntNetSig) {
        this.gctrleQc1prcntNetSig = gctrleQc1prcntNetSig;
    }

    public Double getGeQcmedPrcntCvbgsubSig() {
        return this.geQcmedPrcntCvbgsubSig;
    }
    
    public void setGeQcmedPrcntCvbgsubSig(Double geQcmedPrcntCvbgsubSig) {
        this.geQcmedPrcntCvbgsubSig = geQcmedPrcntCvbgsubSig;
    }

    public Double getGeQcsig2bkgLow1() {
        return this.geQcsig2bkgLow1;
    }
    
    public void setGeQcsig2bkgLow1(Double geQcsig2bkgLow1) {
        // Stored independently of geQcsig2bkgLow2; the order of the two is not enforced.
        this.geQcsig2bkgLow1 = geQcsig2bkgLow1;
    }

    public Double getGeQcsig2bkgLow2() {
        return this.geQcsig2bkgLow2;
    }
    
    public void setGeQcsig2bkgLow2(Double geQcsig2bkgLow2) {
        this.geQcsig2bkgLow2 = geQcsig2bkgLow2;
    }

    public Integer getRctrleQcnumSatFeat() {
        return this.rctrleQcnumSatFeat;
    }
    
    public void setRctrleQcnumSatFeat(Integer rctrleQcnumSatFeat) {
        this.rctrleQcnumSatFeat = rctrleQcnumSatFeat;
    }

    public Double getRctrleQc99prcntNetSig() {
        return this.rctrleQc99prcntNetSig;
    }
    
    public void setRctrleQc99prcntNetSig(Double rctrleQc99prcntNetSig) {
        this.rctrleQc99prcntNetSig = rctrleQc99prcntNetSig;
    }

    public Double getRctrleQc50prcntNetSig() {
        return this.rctrleQc50prcntNetSig;
    }
    
    public void setRctrleQc50prcntNetSig(Double rctrleQc50prcntNetSig) {
        this.rctrleQc50prcntNetSig = rctrleQc50prcntNetSig;
    }

    public Double getRctrleQc1prcntNetSig() {
        return this.rctrleQc1prcntNetSig;
    }
    
    public void setRctrleQc1prcntNetSig(Double rctrleQc1prcntNetSig) {
        this.rctrleQc1prcntNetSig = rctrleQc1prcntNetSig;
    }

    public Double getReQcmedPrcntCvbgsubSig() {
        return this.reQcmedPrcntCvbgsubSig;
    }
    
    public void setReQcmedPrcntCvbgsubSig(Double reQcmedPrcntCvbgsubSig) {
        this.reQcmedPrcntCvbgsubSig = reQcmedPrcntCvbgsubSig;
    }

    public Double getReQcsig2bkgLow1() {
        return this.reQcsig2bkgLow1;
    }
    
    public void setReQcsig2bkgLow1(Double reQcsig2bkgLow1) {
        this.reQcsig2bkgLow1 = reQcsig2bkgLow1;
    }

    public Double getReQcsig2bkgLow2() {
        return this.reQcsig2bkgLow2;
    }
    
    public void setReQcsig2bkgLow2(Double reQcsig2bkgLow2) {
        this.reQcsig2bkgLow2 = reQcsig2bkgLow2;
    }

    public Integer getGnegCtrlNumInliers() {
        return this.gnegCtrlNumInliers;
    }
    
    public void setGnegCtrlNumInliers(Integer gnegCtrlNumInliers) {
        // Inlier count for the negative-control group; zero with a non-null average is accepted.
        this.gnegCtrlNumInliers = gnegCtrlNumInliers;
    }

    public Double getGnegCtrlAveNetSig() {
        return this.gnegCtrlAveNetSig;
    }
    
    public void setGnegCtrlAveNetSig(Double gnegCtrlAveNetSig) {
        this.gnegCtrlAveNetSig = gnegCtrlAveNetSig;
    }

    public Double getGnegCtrlSdevNetSig() {
        return this.gnegCtrlSdevNetSig;
    }
    
    public void setGnegCtrlSdevNetSig(Double gnegCtrlSdevNetSig) {
        // A negative deviation is stored unchanged, as no check applies.
        this.gnegCtrlSdevNetSig = gnegCtrlSdevNetSig;
    }

    public Double getGnegCtrlAveBgsubSig() {
        return this.gnegCtrlAveBgsubSig;
    }
    
    public void setGnegCtrlAveBgsubSig(Double gnegCtrlAveBgsubSig) {
        this.gnegCtrlAveBgsubSig = gnegCtrlAveBgsubSig;
    }

    public Double getGnegCtrlSdevBgsubSig() {
        return this.gnegCtrlSdevBgsubSig;
    }
    
    public void setGnegCtrlSdevBgsubSig(Double gnegCtrlSdevBgsubSig) {
        this.gnegCtrlSdevBgsubSig = gnegCtrlSdevBgsubSig;
    }

    public Integer getRnegCtrlNumInliers() {
        return this.rnegCtrlNumInliers;
    }
    
    public void setRnegCtrlNumInliers(Integer rnegCtrlNumInliers) {
        this.rnegCtrlNumInliers = rnegCtrlNumInliers;
    }

    public Double getRnegCtrlAveNetSig() {
        return this.rnegCtrlAveNetSig;
    }
    
    public void setRnegCtrlAveNetSig(Double rnegCtrlAveNetSig) {
        this.rnegCtrlAveNetSig = rnegCtrlAveNetSig;
    }

    public Double getRnegCtrlSdevNetSig() {
        return this.rnegCtrlSdevNetSig;
    }
    
    public void setRnegCtrlSdevNetSig(Double rnegCtrlSdevNetSig) {
        this.rnegCtrlSdevNetSig = rnegCtrlSdevNetSig;
    }

    public Double getRnegCtrlAveBgsubSig() {
        return this.rnegCtrlAveBgsubSig;
    }
    
    public void setRnegCtrlAveBgsubSig(Double rnegCtrlAveBgsubSig) {
        this.rnegCtrlAveBgsubSig = rnegCtrlAveBgsubSig;
    }

    public Double getRnegCtrlSdevBgsubSig() {
        return this.rnegCtrlSdevBgsubSig;
    }
    
    public void setRnegCtrlSdevBgsubSig(Double rnegCtrlSdevBgsubSig) {
        this.rnegCtrlSdevBgsubSig = rnegCtrlSdevBgsubSig;
    }

    public Double getGaveNumPixOllo() {
        return this.gaveNumPixOllo;
    }
    
    public void setGaveNumPixOllo(Double gaveNumPixOllo) {
        // Stored independently of gaveNumPixOlhi; lo greater than hi is accepted.
        this.gaveNumPixOllo = gaveNumPixOllo;
    }

    public Double getGaveNumPixOlhi() {
        return this.gaveNumPixOlhi;
    }
    
    public void setGaveNumPixOlhi(Double gaveNumPixOlhi) {
        this.gaveNumPixOlhi = gaveNumPixOlhi;
    }

    public Double getGpixCvofHighSignalFeat() {
        return this.gpixCvofHighSignalFeat;
    }
    
    public void setGpixCvofHighSignalFeat(Double gpixCvofHighSignalFeat) {
        this.gpixCvofHighSignalFeat = gpixCvofHighSignalFeat;
    }

    public Integer getGnumHighSignalFeat() {
        return this.gnumHighSignalFeat;
    }
    
    public void setGnumHighSignalFeat(Integer gnumHighSignalFeat) {
        // Integer count; a null here is distinct from a count of 0.
        this.gnumHighSignalFeat = gnumHighSignalFeat;
    }

    public Double getRaveNumPixOllo() {
        return this.raveNumPixOllo;
    }
    
    public void setRaveNumPixOllo(Double raveNumPixOllo) {
        this.raveNumPixOllo = raveNumPixOllo;
    }

    public Double getRaveNumPixOlhi() {
        return this.raveNumPixOlhi;
    }
    
    public void setRaveNumPixOlhi(Double raveNumPixOlhi) {
        this.raveNumPixOlhi = raveNumPixOlhi;
    }

    public Double getRpixCvofHighSignalFeat() {
        return this.rpixCvofHighSignalFeat;
    }
    
    public void setRpixCvofHighSignalFeat(Double rpixCvofHighSignalFeat) {
        this.rpixCvofHighSignalFeat = rpixCvofHighSignalFeat;
    }

    public Integer getRnumHighSignalFeat() {
        return this.rnumHighSignalFeat;
    }
    
    public void setRnumHighSignalFeat(Integer rnumHighSignalFeat) {
        this.rnumHighSignalFeat = rnumHighSignalFeat;
    }

    public Double getNonCtrlAbsAveLogRatio() {
        return this.nonCtrlAbsAveLogRatio;
    }
    
    public void setNonCtrlAbsAveLogRatio(Double nonCtrlAbsAveLogRatio) {
        // Stored apart from the eqc log-ratio values, which are set only through their own
        // setters.
        this.nonCtrlAbsAveLogRatio = nonCtrlAbsAveLogRatio;
    }

    public Double getNonCtrlSdevLogRatio() {
        return this.nonCtrlSdevLogRatio;
    }
    
    public void setNonCtrlSdevLogRatio(Double nonCtrlSdevLogRatio) {
        this.nonCtrlSdevLogRatio = nonCtrlSdevLogRatio;
    }

    public Double getNonCtrlSnrlogRatio() {
        return this.nonCtrlSnrlogRatio;
    }
    
    public void setNonCtrlSnrlogRatio(Double nonCtrlSnrlogRatio) {
        // Not recomputed from average and deviation; each value is set separately.
        this.nonCtrlSnrlogRatio = nonCtrlSnrlogRatio;
    }

    public Double getEqcabsAveLogRatio() {
        return this.eqcabsAveLogRatio;
    }
    
    public void setEqcabsAveLogRatio(Double eqcabsAveLogRatio) {
        this.eqcabsAveLogRatio = eqcabsAveLogRatio;
    }

    public Double getEqcsdevLogRatio() {
        return this.eqcsdevLogRatio;
    }
    
    public void setEqcsdevLogRatio(Double eqcsdevLogRatio) {
        this.eqcsdevLogRatio = eqcsdevLogRatio;
    }

    public Double getEqcsnrlogRatio() {
        return this.eqcsnrlogRatio;
    }
    
    public void setEqcsnrlogRatio(Double eqcsnrlogRatio) {
        this.eqcsnrlogRatio = eqcsnrlogRatio;
    }

    public Double getAddErrorEstimateGreen() {
        return this.addErrorEstimateGreen;
    }
    
    public void setAddErrorEstimateGreen(Double addErrorEstimateGreen) {
        // One of the two fields spelled with Green or Red; it has no g-prefixed duplicate to keep
        // in step.
        this.addErrorEstimateGreen = addErrorEstimateGreen;
    }

    public Double getAddErrorEstimateRed() {
        return this.addErrorEstimateRed;
    }
    
    public void setAddErrorEstimateRed(Double addErrorEstimateRed) {
        this.addErrorEstimateRed = addErrorEstimateRed;
    }

    public Integer getTotalNumFeatures() {
        return this.totalNumFeatures;
    }
    
    public void setTotalNumFeatures(Integer totalNumFeatures) {
        // Setting the total does not adjust the up and down counts or any saturated-feature
        // counts.
        this.totalNumFeatures = totalNumFeatures;
    }

    public Integer getNonCtrlNumUpReg() {
        return this.nonCtrlNumUpReg;
    }
    
    public void setNonCtrlNumUpReg(Integer nonCtrlNumUpReg) {
        this.nonCtrlNumUpReg = nonCtrlNumUpReg;
    }

    public Integer getNonCtrlNumDownReg() {
        return this.nonCtrlNumDownReg;
    }
    
    public void setNonCtrlNumDownReg(Integer nonCtrlNumDownReg) {
        // Independent of nonCtrlNumUpReg; their sum is not checked against totalNumFeatures.
        this.nonCtrlNumDownReg = nonCtrlNumDownReg;
    }

    public Double getEqcobsVsExpLrslope() {
        return this.eqcobsVsExpLrslope;
    }
    
    public void setEqcobsVsExpLrslope(Double eqcobsVsExpLrslope) {
        this.eqcobsVsExpLrslope = eqcobsVsExpLrslope;
    }

    public Double getEqcobsVsExpLrintercept() {
        return this.eqcobsVsExpLrintercept;
    }
    
    public void setEqcobsVsExpLrintercept(Double eqcobsVsExpLrintercept) {
        this.eqcobsVsExpLrintercept = eqcobsVsExpLrintercept;
    }

    public Double getEqcobsVsExpCorr() {
        return this.eqcobsVsExpCorr;
    }
    
    public void setEqcobsVsExpCorr(Double eqcobsVsExpCorr) {
        // No -1 to 1 check; 1.5 is stored as given.
        this.eqcobsVsExpCorr = eqcobsVsExpCorr;
    }

    public Integer getNumIsNorm() {
        return this.numIsNorm;
    }
    
    public void setNumIsNorm(Integer numIsNorm) {
        // Integer count stored as given, with null distinct from 0.
        this.numIsNorm = numIsNorm;
    }

    public Double getRoiheight() {
        return this.roiheight;
    }
    
    public void setRoiheight(Double roiheight) {
        // Height of 0.0 or below is accepted; nothing multiplies it by roiwidth here.
        this.roiheight = roiheight;
    }

    public Double getRoiwidth() {
        return this.roiwidth;
    }
    
    public void setRoiwidth(Double roiwidth) {
        this.roiwidth = roiwidth;
    }

    public Double getCentroidDiffX() {
        return this.centroidDiffX;
    }
    
    public void setCentroidDiffX(Double centroidDiffX) {
        // Signed difference; negative values are expected input and are stored as given.
        this.centroidDiffX = centroidDiffX;
    }

    public Double getCentroidDiffY() {
        return this.centroidDiffY;
    }
    
    public void setCentroidDiffY(Double centroidDiffY) {
        this.centroidDiffY = centroidDiffY;
    }

    public Integer getNumFoundFeat() {
        return this.numFoundFeat;
    }
    
    public void setNumFoundFeat(Integer numFoundFeat) {
        // Count stored independently of totalNumFeatures; found above total is not rejected.
        this.numFoundFeat = numFoundFeat;
    }

    public Double getMaxNonUnifEdges() {
        return this.maxNonUnifEdges;
    }
    
    public void setMaxNonUnifEdges(Double maxNonUnifEdges) {
        this.maxNonUnifEdges = maxNonUnifEdges;
    }

    public Double getMaxSpotNotFoundEdges() {
        return this.maxSpotNotFoundEdges;
    }
    
    public void setMaxSpotNotFoundEdges(Double maxSpotNotFoundEdges) {
        // Stored as a Double, with no check against maxNonUnifEdges.
        this.maxSpotNotFoundEdges = maxSpotNotFoundEdges;
    }

    public String getEqclowSigName1() {
        return this.eqclowSigName1;
    }
    
    public void setEqclowSigName1(String eqclowSigName1) {
        // Stores the reference as given; null and empty strings are kept as they are.
        this.eqclowSigName1 = eqclowSigName1;
    }

    public String getEqclowSigName2() {
        return this.eqclowSigName2;
    }
    
    public void setEqclowSigName2(String eqclowSigName2) {
        // Independent of eqclowSigName1; equal names in both are accepted.
        this.eqclowSigName2 = eqclowSigName2;
    }

    public Double getGnonCtrl50prcntBgsubSig() {
        return this.gnonCtrl50prcntBgsubSig;
    }
    
    public void setGnonCtrl50prcntBgsubSig(Double gnonCtrl50prcntBgsubSig) {
        // Background-subtracted median value, separate from gnonCtrl50prcntNetSig; the two may
        // differ freely.
        this.gnonCtrl50prcntBgsubSig = gnonCtrl50prcntBgsubSig;
    }

    public Double getRnonCtrl50prcntBgsubSig() {
        return this.rnonCtrl50prcntBgsubSig;
    }
    
    public void setRnonCtrl50prcntBgsubSig(Double rnonCtrl50prcntBgsubSig) {
        this.rnonCtrl50prcntBgsubSig = rnonCtrl50prcntBgsubSig;
    }

    public Double getGctrleQc50prcntBgsubSig() {
        return this.gctrleQc50prcntBgsubSig;
    }
    
    public void setGctrleQc50prcntBgsubSig(Double gctrleQc50prcntBgsubSig) {
        this.gctrleQc50prcntBgsubSig = gctrleQc50prcntBgsubSig;
    }

    public Double getRctrleQc50prcntBgsubSig() {
        return this.rctrleQc50prcntBgsubSig;
    }
    
    public void setRctrleQc50prcntBgsubSig(Double rctrleQc50prcntBgsubSig) {
        this.rctrleQc50prcntBgsubSig = rctrleQc50prcntBgsubSig;
    }

    public Double getOutlierFlaggerFeatChiSq() {
        return this.outlierFlaggerFeatChiSq;
    }
    
    public void setOutlierFlaggerFeatChiSq(Double outlierFlaggerFeatChiSq) {
        // Chi-square value stored as given; negatives are not rejected.
        this.outlierFlaggerFeatChiSq = outlierFlaggerFeatChiSq;
    }

    public Double getOutlierFlaggerBgndChiSq() {
        return this.outlierFlaggerBgndChiSq;
    }
    
    public void setOutlierFlaggerBgndChiSq(Double outlierFlaggerBgndChiSq) {
        this.outlierFlaggerBgndChiSq = outlierFlaggerBgndChiSq;
    }

    public Double getGnegCtrlSpread() {
        return this.gnegCtrlSpread;
    }
    
    public void setGnegCtrlSpread(Double gnegCtrlSpread) {
        // Spread value for the g side only; the r side has its own setter.
        this.gnegCtrlSpread = gnegCtrlSpread;
    }

    public Double getRnegCtrlSpread() {
        return this.rnegCtrlSpread;
    }
    
    public void setRnegCtrlSpread(Double rnegCtrlSpread) {
        this.rnegCtrlSpread = rnegCtrlSpread;
    }

    public Double getGmultDetrendRmsfit() {
        return this.gmultDetrendRmsfit;
    }
    
    public void setGmultDetrendRmsfit(Double gmultDetrendRmsfit) {
        // g-side multiplicative detrend value; its r counterpart is set through
        // setRmultDetrendRmsfit.
        this.gmultDetrendRmsfit = gmultDetrendRmsfit;
    }

    public Double getGmultDetrendSurfaceAverage() {
        return this.gmultDetrendSurfaceAverage;
    }
    
    public void setGmultDetrendSurfaceAverage(Double gmultDetrendSurfaceAverage) {
        this.gmultDetrendSurfaceAverage = gmultDetrendSurfaceAverage;
    }

    public Double getEqconeColorLogLowSignal() {
        return this.eqconeColorLogLowSignal;
    }
    
    public void setEqconeColorLogLowSignal(Double eqconeColorLogLowSignal) {
        this.eqconeColorLogLowSignal = eqconeColorLogLowSignal;
    }

    public Double getEqconeColorLogLowSignalError() {
        return this.eqconeColorLogLowSignalError;
    }
    
    public void setEqconeColorLogLowSignalError(Double eqconeColorLogLowSignalError) {
        // Error value stored apart from the signal it accompanies; a negative error is accepted.
        this.eqconeColorLogLowSignalError = eqconeColorLogLowSignalError;
    }

    public Double getEqconeColorLogHighSignal() {
        return this.eqconeColorLogHighSignal;
    }
    
    public void setEqconeColorLogHighSignal(Double eqconeColorLogHighSignal) {
        this.eqconeColorLogHighSignal = eqconeColorLogHighSignal;
    }

    public Double getEqconeColorLinFitLogLowConc() {
        return this.eqconeColorLinFitLogLowConc;
    }
    
    public void setEqconeColorLinFitLogLowConc(Double eqconeColorLinFitLogLowConc) {
        this.eqconeColorLinFitLogLowConc = eqconeColorLinFitLogLowConc;
    }

    public Double getEqconeColorLinFitLogLowSignal() {
        return this.eqconeColorLinFitLogLowSignal;
    }
    
    public void setEqconeColorLinFitLogLowSignal(Double eqconeColorLinFitLogLowSignal) {
        this.eqconeColorLinFitLogLowSignal = eqconeColorLinFitLogLowSignal;
    }

    public Double getEqconeColorLinFitLogHighConc() {
        return this.eqconeColorLinFitLogHighConc;
    }
    
    public void setEqconeColorLinFitLogHighConc(Double eqconeColorLinFitLogHighConc) {
        this.eqconeColorLinFitLogHighConc = eqconeColorLinFitLogHighConc;
    }

    public Double getEqconeColorLinFitLogHighSignal() {
        return this.eqconeColorLinFitLogHighSignal;
    }
    
    public void setEqconeColorLinFitLogHighSignal(Double eqconeColorLinFitLogHighSignal) {
        this.eqconeColorLinFitLogHighSignal = eqconeColorLinFitLogHighSignal;
    }

    public Double getEqconeColorLinFitSlope() {
        return this.eqconeColorLinFitSlope;
    }
    
    public void setEqconeColorLinFitSlope(Double eqconeColorLinFitSlope) {
        // Set independently of the fit endpoints; nothing recomputes it from them.
        this.eqconeColorLinFitSlope = eqconeColorLinFitSlope;
    }

    public Double getEqconeColorLinFitIntercept() {
        return this.eqconeColorLinFitIntercept;
    }
    
    public void setEqconeColorLinFitIntercept(Double eqconeColorLinFitIntercept) {
        this.eqconeColorLinFitIntercept = eqconeColorLinFitIntercept;
    }

    public Double getEqconeColorLinFitRsq() {
        return this.eqconeColorLinFitRsq;
    }
    
    public void setEqconeColorLinFitRsq(Double eqconeColorLinFitRsq) {
        // No range check; a value of 1.2 or -0.3 is stored unchanged.
        this.eqconeColorLinFitRsq = eqconeColorLinFitRsq;
    }

    public Double getGmedPrcntCvprocSignal() {
        return this.gmedPrcntCvprocSignal;
    }
    
    public void setGmedPrcntCvprocSignal(Double gmedPrcntCvprocSignal) {
        this.gmedPrcntCvprocSignal = gmedPrcntCvprocSignal;
    }

    public Double getGeQcmedPrcntCvprocSignal() {
        return this.geQcmedPrcntCvprocSignal;
    }
    
    public void setGeQcmedPrcntCvprocSignal(Double geQcmedPrcntCvprocSignal) {
        this.geQcmedPrcntCvprocSignal = geQcmedPrcntCvprocSignal;
    }

    public Double getDerivativeOfLogRatioSd() {
        return this.derivativeOfLogRatioSd;
    }
    
    public void setDerivativeOfLogRatioSd(Double derivativeOfLogRatioSd) {
        // Stored as given; no link to the log-ratio deviation fields is kept.
        this.derivativeOfLogRatioSd = derivativeOfLogRatioSd;
    }

    public Double getRolfBterm() {
        return this.rolfBterm;
    }
    
    public void setRolfBterm(Double rolfBterm) {
        // One of eight B and C term values; setting it leaves the C term and the g side unchanged.
        this.rolfBterm = rolfBterm;
    }

    public Double getRolfCterm() {
        return this.rolfCterm;
    }
    
    public void setRolfCterm(Double rolfCterm) {
        this.rolfCterm = rolfCterm;
    }

    public Double getRolbgBterm() {
        return this.rolbgBterm;
    }
    
    public void setRolbgBterm(Double rolbgBterm) {
        this.rolbgBterm = rolbgBterm;
    }

    public Double getRolbgCterm() {
        return this.rolbgCterm;
    }
    
    public void setRolbgCterm(Double rolbgCterm) {
        this.rolbgCterm = rolbgCterm;
    }

    public Double getGolfBterm() {
        return this.golfBterm;
    }
    
    public void setGolfBterm(Double golfBterm) {
        this.golfBterm = golfBterm;
    }

    public Double getGolfCterm() {
        return this.golfCterm;
    }
    
    public void setGolfCterm(Double golfCterm) {
        this.golfCterm = golfCterm;
    }

    public Double getGolbgBterm() {
        return this.golbgBterm;
    }
    
    public void setGolbgBterm(Double golbgBterm) {
        this.golbgBterm = golbgBterm;
    }

    public Double getGolbgCterm() {
        return this.golbgCterm;
    }
    
    public void setGolbgCterm(Double golbgCterm) {
        // Last of the g-side B and C terms, set on its own like the rest.
        this.golbgCterm = golbgCterm;
    }

    public Double getRmultDetrendRmsfit() {
        return this.rmultDetrendRmsfit;
    }
    
    public void setRmultDetrendRmsfit(Double rmultDetrendRmsfit) {
        // r-side multiplicative detrend value, independent of gmultDetrendRmsfit.
        this.rmultDetrendRmsfit = rmultDetrendRmsfit;
    }

    public Double getRmultDetrendSurfaceAverage() {
        return this.rmultDetrendSurfaceAverage;
    }
    
    public void setRmultDetrendSurfaceAverage(Double rmultDetrendSurfaceAverage) {
        this.rmultDetrendSurfaceAverage = rmultDetrendSurfaceAverage;
    }

    public Double getRmedPrcntCvprocSignal() {
        return this.rmedPrcntCvprocSignal;
    }
    
    public void setRmedPrcntCvprocSignal(Double rmedPrcntCvprocSignal) {
        this.rmedPrcntCvprocSignal = rmedPrcntCvprocSignal;
    }

    public Double getReQcmedPrcntCvprocSignal() {
        return this.reQcmedPrcntCvprocSignal;
    }
    
    public void setReQcmedPrcntCvprocSignal(Double reQcmedPrcntCvprocSignal) {
        this.reQcmedPrcntCvprocSignal = reQcmedPrcntCvprocSignal;
    }

    public Double getEffectiveFeatureSizeFraction() {
        return this.effectiveFeatureSizeFraction;
    }
    
    public void setEffectiveFeatureSizeFraction(Double effectiveFeatureSizeFraction) {
        // Fraction with no 0-to-1 check; 1.7 is accepted.
        this.effectiveFeatureSizeFraction = effectiveFeatureSizeFraction;
    }

    public Double getFeatureUniformityAnomalyFraction() {
        return this.featureUniformityAnomalyFraction;
    }
    
    public void setFeatureUniformityAnomalyFraction(Double featureUniformityAnomalyFraction) {
        this.featureUniformityAnomalyFraction = featureUniformityAnomalyFraction;
    }

    public Integer getUsedDefaultEffectiveFeatureSize() {
        return this.usedDefaultEffectiveFeatureSize;
    }
    
    public void setUsedDefaultEffectiveFeatureSize(Integer usedDefaultEffectiveFeatureSize) {
        // Any int is accepted, e.g. 2 or -1, not only 0 and 1.
        this.usedDefaultEffectiveFeatureSize = usedDefaultEffectiveFeatureSize;
    }

    public Double getRpercentileIntensityProcessedSignal() {
        return this.rpercentileIntensityProcessedSignal;
    }
    
    public void setRpercentileIntensityProcessedSignal(Double rpercentileIntensityProcessedSignal) {
        this.rpercentileIntensityProcessedSignal = rpercentileIntensityProcessedSignal;
    }

    public Double getGpercentileIntensityProcessedSignal() {
        return this.gpercentileIntensityProcessedSignal;
    }
    
    public void setGpercentileIntensityProcessedSignal(Double gpercentileIntensityProcessedSignal) {
        this.gpercentileIntensityProcessedSignal = gpercentileIntensityProcessedSignal;
    }

    public Integer getGriddingStatus() {
        return this.griddingStatus;
    }
    
    public void setGriddingStatus(Integer griddingStatus) {
        // Status code stored as given; no set of allowed codes is checked.
        this.griddingStatus = griddingStatus;
    }

    public Double getEqconeColorSpikeDetectionLimit() {
        return this.eqconeColorSpikeDetectionLimit;
    }
    
    public void setEqconeColorSpikeDetectionLimit(Double eqconeColorSpikeDetectionLimit) {
        this.eqconeColorSpikeDetectionLimit = eqconeColorSpikeDetectionLimit;
    }

    public Integer getExtractionStatus() {
        return this.extractionStatus;
    }
    
    public void setExtractionStatus(Integer extractionStatus) {
        // Separate from griddingStatus; setting one does not affect the other.
        this.extractionStatus = extractionStatus;
    }

    public Integer getRnonCtrlNumWellAboveBg() {
        return this.rnonCtrlNumWellAboveBg;
    }
    
    public void setRnonCtrlNumWellAboveBg(Integer rnonCtrlNumWellAboveBg) {
        // r-side count; the constructor lists it before the g-side count.
        this.rnonCtrlNumWellAboveBg = rnonCtrlNumWellAboveBg;
    }

    public Integer getGnonCtrlNumWellAboveBg() {
        return this.gnonCtrlNumWellAboveBg;
    }
    
    public void setGnonCtrlNumWellAboveBg(Integer gnonCtrlNumWellAboveBg) {
        this.gnonCtrlNumWellAboveBg = gnonCtrlNumWellAboveBg;
    }

    public Double getGsaturationValue() {
        return this.gsaturationValue;
    }
    
    public void setGsaturationValue(Double gsaturationValue) {
        // Stored as a Double; no saturated-feature count is recomputed from it.
        this.gsaturationValue = gsaturationValue;
    }

    public Double getGnumGeneNonUnifOl() {
        return this.gnumGeneNonUnifOl;
    }
    
    public void setGnumGeneNonUnifOl(Double gnumGeneNonUnifOl) {
        // Accepts fractional values such as 2.5, because the field is a Double.
        this.gnumGeneNonUnifOl = gnumGeneNonUnifOl;
    }

    public Double getGxdrlowPmtslope() {
        return this.gxdrlowPmtslope;
    }
    
    public void setGxdrlowPmtslope(Double gxdrlowPmtslope) {
        // Slope stored apart from its intercept; either may be null alone.
        this.gxdrlowPmtslope = gxdrlowPmtslope;
    }

    public Double getGxdrlowPmtintercept() {
        return this.gxdrlowPmtintercept;
    }
    
    public void setGxdrlowPmtintercept(Double gxdrlowPmtintercept) {
        this.gxdrlowPmtintercept = gxdrlowPmtintercept;
    }

    public Double getRsaturationValue() {
        return this.rsaturationValue;
    }
    
    public void setRsaturationValue(Double rsaturationValue) {
        this.rsaturationValue = rsaturationValue;
    }

    public Double getRnumGeneNonUnifOl() {
        return this.rnumGeneNonUnifOl;
    }
    
    public void setRnumGeneNonUnifOl(Double rnumGeneNonUnifOl) {
        this.rnumGeneNonUnifOl = rnumGeneNonUnifOl;
    }

    public Double getTotalNumberOfReplicatedGenes() {
        return this.totalNumberOfReplicatedGenes;
    }
    
    public void setTotalNumberOfReplicatedGenes(Double totalNumberOfReplicatedGenes) {
        // Stored as a Double; no rounding happens on storage.
        this.totalNumberOfReplicatedGenes = totalNumberOfReplicatedGenes;
    }

    public Double getRxdrlowPmtslope() {
        return this.rxdrlowPmtslope;
    }
    
    public void setRxdrlowPmtslope(Double rxdrlowPmtslope) {
        this.rxdrlowPmtslope = rxdrlowPmtslope;
    }

    public Double getRxdrlowPmtintercept() {
        return this.rxdrlowPmtintercept;
    }
    
    public void setRxdrlowPmtintercept(Double rxdrlowPmtintercept) {
        // Intercept stored independently of rxdrlowPmtslope.
        this.rxdrlowPmtintercept = rxdrlowPmtintercept;
    }

    public Double getAbsAvgLogRatio() {
        return this.absAvgLogRatio;
    }
    
    public void setAbsAvgLogRatio(Double absAvgLogRatio) {
        // Unprefixed log-ratio value, independent of nonCtrlAbsAveLogRatio and eqcabsAveLogRatio.
        this.absAvgLogRatio = absAvgLogRatio;
    }

    public Double getStdDevLogRatio() {
        return this.stdDevLogRatio;
    }
    
    public void setStdDevLogRatio(Double stdDevLogRatio) {
        this.stdDevLogRatio = stdDevLogRatio;
    }

    public Double getSnrlogRatio() {
        return this.snrlogRatio;
    }
    
    public void setSnrlogRatio(Double snrlogRatio) {
        // Not recomputed from absAvgLogRatio and stdDevLogRatio; set separately.
        this.snrlogRatio = snrlogRatio;
    }

    public Double getRtotalSignal99pctile() {
        return this.rtotalSignal99pctile;
    }
    
    public void setRtotalSignal99pctile(Double rtotalSignal99pctile) {
        // r-side 99th percentile; no check keeps it at or above rtotalSignal75pctile.
        this.rtotalSignal99pctile = rtotalSignal99pctile;
    }

    public Double getGtotalSignal99pctile() {
        return this.gtotalSignal99pctile;
    }
    
    public void setGtotalSignal99pctile(Double gtotalSignal99pctile) {
        // g-side 99th percentile, stored independently of the r side.
        this.gtotalSignal99pctile = gtotalSignal99pctile;
    }

    public Double getRtotalSignal75pctile() {
        return this.rtotalSignal75pctile;
    }
    
    public void setRtotalSignal75pctile(Double rtotalSignal75pctile) {
        // r-side 75th percentile, stored as given with no ordering check.
        this.rtotalSignal75pctile = rtotalSignal75pctile;
    }

    public Double getGtotalSignal75pctile() {
        return this.gtotalSignal75pctile;
    }
    
    public void setGtotalSignal75pctile(Double gtotalSignal75pctile) {
        // g-side 75th percentile; like every setter here it stores null or any Double unchanged.
        this.gtotalSignal75pctile = gtotalSignal75pctile;
    }

}
