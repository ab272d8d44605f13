package com.telvizo.chip.result;

import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.dna.result.AbstractResult;

/**
 * Results object for ChIP. Contains Events.
 */
public class EventResult extends AbstractResult {
    // Result constants to store. Used as data keys.
    private final static String _X = "X";
    private final static String _zScoreX = "zScoreX";
    private final static String _pBarX = "pBarX";
    private final static String _xBar = "xBar";
    private final static String _zScoreXBar = "zScoreXBar";
    private final static String _pBarXBar = "pBarXBar";
    private final static String _predictedValue = "predictedValue";
    private final static String _peakPValue = "peakPValue";
    private final static String _peakScore = "peakScore";
    private final static String _isBoundRegion = "isBoundRegion";
    private final static String _scorePerPeakProbe = "scorePerPeakProbe";
    private final static String _heightPerPeakProbe = "heightPerPeakProbe";

    /**
     * Event result.
     */
    public EventResult() {
        // The result id is part of every persistence key, so it is fixed once at construction.
        setResultId(CGHUtil.getUniqueId(this));
    }

    /**
     * Release mem cache
     */
    public void flush() {
        // Only the in-memory cache is cleared; persisted values remain and are reloaded on the
        // next read.
        cache.clear();
    }

    /**
     * Store the calls.
     *
     * @param data store the calls.
     */
    public void setIsBoundRegion(boolean[][] data) {
        saveData(_isBoundRegion, data);
    }

    /**
     * Store the pBarX.
     *
     * @param data Store the pBarX.
     */
    public void setPBarX(float[][] data) {
        saveData(_pBarX, data);
    }

    /**
     * Store the pBarXBar.
     *
     * @param data Store the pBarXBar.
     */
    public void setPBarXBar(float[][] data) {
        saveData(_pBarXBar, data);
    }

    /**
     * Store the xBar.
     *
     * @param data Store the xBar.
     */
    public void setXBar(float[][] data) {
        saveData(_xBar, data);
    }

    /**
     * Store the ZScoreX.
     *
     * @param data Store the ZScoreX.
     */
    public void setZScoreX(float[][] data) {
        saveData(_zScoreX, data);
    }

    /**
     * Store the ZScoreXBar.
     *
     * @param data Store the ZScoreXBar.
     */
    public void setZScoreXBar(float[][] data) {
        saveData(_zScoreXBar, data);
    }

    /**
     * Store the X.
     *
     * @param data Store the X.
     */
    public void setX(float[][] data) {
        saveData(_X, data);
    }

    /**
     * Store the predictedValue.
     *
     * @param data Store the predictedValue.
     */
    public void setPredictedValue(float[][] data) {
        saveData(_predictedValue, data);
    }

    /**
     * Store the peakPValue.
     *
     * @param data Store the peakPValue.
     */
    public void setPeakPValue(float[][] data) {
        saveData(_peakPValue, data);
    }

    /**
     * Store the peakScore.
     *
     * @param data Store the peakScore.
     */
    public void setPeakScore(float[][] data) {
        saveData(_peakScore, data);
    }

    /**
     * Store the scorePerPeakProbe.
     *
     * @param data Store the scorePerPeakProbe.
     */
    public void setScorePerPeakProbe(float[][] data) {
        saveData(_scorePerPeakProbe, data);
    }

    /**
     * Store the heightPerPeakProbe.
     *
     * @param data Store the heightPerPeakProbe.
     */
    public void setHeightPerPeakProbe(float[][] data) {
        saveData(_heightPerPeakProbe, data);
    }


    /**
     * Get the calls.
     *
     * @return Get the calls.
     */
    public boolean[][] getIsBoundRegion() {
        return readDataBoolean(_isBoundRegion);
    }

    /**
     * Get the pBarX.
     *
     * @return Get the pBarX.
     */
    public float[][] getPBarX() {
        return readDataFloat(_pBarX);
    }

    /**
     * Get the pBarXBar.
     *
     * @return Get the pBarXBar.
     */
    public float[][] getPBarXBar() {
        return readDataFloat(_pBarXBar);
    }


    /**
     * Get the xBar.
     *
     * @return Get the xBar.
     */
    public float[][] getXBar() {
        return readDataFloat(_xBar);
    }

    /**
     * Get the ZScore.
     *
     * @return Get the ZScore.
     */
    public float[][] getZScoreX() {
        return readDataFloat(_zScoreX);
    }

    /**
     * Get the ZScoreBar.
     *
     * @return Get the ZScoreBar.
     */
    public float[][] getZScoreXBar() {
        return readDataFloat(_zScoreXBar);
    }

    /**
     * Get the X.
     *
     * @return Get the X.
     */
    public float[][] getX() {
        return readDataFloat(_X);
    }

    /**
     * Get the PredictedValue.
     *
     * @return Get the PredictedValue.
     */
    public float[][] getPredictedValue() {
        return readDataFloat(_predictedValue);
    }

    /**
     * Get the PeakPValue.
     *
     * @return Get the PeakPValue.
     */
    public float[][] getPeakPValue() {
        return readDataFloat(_peakPValue);
    }

    /**
     * Get the PeakScore.
     *
     * @return Get the PeakScore.
     */
    public float[][] getPeakScore() {
        return readDataFloat(_peakScore);
    }

    /**
     * Get the PerPeakScore.
     *
     * @return Get the PerPeakScore.
     */
    public float[][] getScorePerPeakProbe() {
        return readDataFloat(_scorePerPeakProbe);
    }

    /**
     * Get the HeightPerProbe.
     *
     * @return Get the HeightPerProbe.
     */
    public float[][] getHeightPerPeakProbe() {
        return readDataFloat(_heightPerPeakProbe);
    }

    /**
     * Get the calls.
     *
     * @param chrName name.
     * @return Get the calls.
     */
    public boolean[] getIsBoundRegion(String chrName) {
        return readDataBooleanChr(_isBoundRegion, chrName);
    }

    /**
     * Get the pBarX.
     *
     * @param chrName chrName.
     * @return Get the pBarX.
     */
    public float[] getPBarX(String chrName) {
        return readDataFloatChr(_pBarX, chrName);
    }

    /**
     * Get the pBarXBar.
     *
     * @param chrName chrName.
     * @return Get the pBarXBar.
     */
    public float[] getPBarXBar(String chrName) {
        return readDataFloatChr(_pBarXBar, chrName);
    }

    /**
     * Get the xBar.
     *
     * @return Get the xBar.
     * @param chrName chrName.
     */
    public float[] getXBar(String chrName) {
        return readDataFloatChr(_xBar, chrName);
    }

    /**
     * Get the ZScore.
     *
     * @return Get the ZScore.
     * @param chrName chrName.
     */
    public float[] getZScoreX(String chrName) {
        return readDataFloatChr(_zScoreX, chrName);
    }

    /**
     * Get the ZScoreBar.
     *
     * @return Get the ZScoreBar.
     * @param chrName chrName.
     */
    public float[] getZScoreXBar(String chrName) {
        return readDataFloatChr(_zScoreXBar, chrName);
    }

    /**
     * Get the x.
     *
     * @param chrName chrName.
     * @return Get the x.
     */
    public float[] getX(String chrName) {
        return readDataFloatChr(_X, chrName);
    }

    /**
     * Get the PredictedValue.
     *
     * @return Get the PredictedValue.
     * @param chrName chrName.
     */
    public float[] getPredictedValue(String chrName) {
        return readDataFloatChr(_predictedValue, chrName);
    }

    /**
     * Get the PeakPValue.
     *
     * @param chrName chrName.
     * @return Get the PeakPValue.
     */
    public float[] getPeakPValue(String chrName) {
        return readDataFloatChr(_peakPValue, chrName);
    }

    /**
     * Get the PeakScore.
     *
     * @return Get the PeakScore.
     * @param chrName chrName.
     */
    public float[] getPeakScore(String chrName) {
        return readDataFloatChr(_peakScore, chrName);
    }

    /**
     * Get the PerPeakScore.
     *
     * @param chrName chrName.
     * @return Get the PerPeakScore.
     */
    public float[] getScorePerPeakProbe(String chrName) {
        return readDataFloatChr(_scorePerPeakProbe, chrName);
    }

    /**
     * Get the HeightPerProbe.
     *
     * @param chrName chrName.
     * @return Get the HeightPerProbe.
     */
    public float[] getHeightPerPeakProbe(String chrName) {
        return readDataFloatChr(_heightPerPeakProbe, chrName);
    }


    /**
     * Each row data[i] is stored under the key column + "_" + chrNames[i], so row order must match
     * getChrNames(); a row beyond the chromosome count throws ArrayIndexOutOfBoundsException
     * to the caller. Null or empty input stores nothing and leaves earlier values in place.
     */
    private void saveData(final String column, final boolean[][] data) {
        if (data == null || data.length <= 0) return;
        final String[] chrNames = getChrNames();
        for (int i=0; i < data.length; i++)
            cache.put(column + "_" + chrNames[i], data[i]);

        // Persist.
        Thread thread = new Thread(new Runnable() {
            public void run() {
                try {
                	for (int i=0; i < data.length; i++) {
                        PersistenceManager.getReference().setValue(
                                "AberrationResult", getResultId(), column + "_" + chrNames[i],
                                data[i], null);
                	}
                } catch (CGHException e) {
                    objLogger.fatal("Unable to persist the Events for microarray " + getMicroArray().getName());
                    objLogger.fatal(e);
                }
            }
        });
        // In workflow or RDBMS mode the Runnable runs on the calling thread, so the values are
        // persisted before the setter returns. Otherwise a non-daemon thread writes them in the
        // background and keeps the JVM alive until it finishes, so a read right after the setter
        // may find nothing yet.
        if (CGHUtil.isWorkflowMode() || CGHUtil.isRDBMS()) {
            thread.run();
        } else {
            thread.setDaemon(false);
            thread.start();
        }
    }


    /**
     * Same keying, threading and failure rules as the boolean overload; see above.
     */
    private void saveData(final String column, final float[][] data) {
        if (data == null || data.length <= 0) return;
        final String[] chrNames = getChrNames();
        for (int i=0; i < data.length; i++)
            cache.put(column + "_" + chrNames[i], data[i]);

        // Persist.
        Thread thread = new Thread(new Runnable() {
            public void run() {
                try {
                    for (int i=0; i < data.length; i++) {
                        PersistenceManager.getReference().setValue(
                                "AberrationResult", getResultId(), column + "_" + chrNames[i],
                                data[i], null);
                	}
                } catch (CGHException e) {
                    objLogger.fatal("Unable to persist the Events for microarray " + getMicroArray().getName());
                    objLogger.fatal(e);
                }
            }
        });
        if (CGHUtil.isWorkflowMode() || CGHUtil.isRDBMS()) {
            thread.run();
        } else {
            thread.setDaemon(false);
            thread.start();
        }
    }


    /**
     * The result has one row per name in getChrNames(), in that order; a row is null when neither
     * the cache nor the store holds that chromosome.
     */
    private boolean[][] readDataBoolean(final String column) {
    	String[] chrNames = getChrNames();
    	boolean[][] result =  new boolean[chrNames.length][];
    	for (int i=0; i< chrNames.length; i++) {
    		result[i] = readDataBooleanChr(column, chrNames[i]);
    	}
    	return result;
    }
    
    private float[][] readDataFloat(final String column) {
        String[] chrNames = getChrNames();
        float[][] result =  new float[chrNames.length][];
        for (int i=0; i< chrNames.length; i++) {
            result[i] = readDataFloatChr(column, chrNames[i]);
        }
        return result;
    }

    /**
     * The cache is checked first, and only non-null values from the store are cached, so a missing
     * key is looked up again on every call. Errors are logged and give null rather than an
     * exception.
     */
    private boolean[] readDataBooleanChr(final String column, final String chrName) {
        boolean[] result = null;
        String key = column + "_"  + chrName;
        result = (boolean[]) cache.get(key);
        if (result == null) {
            try {
                result = (boolean[]) PersistenceManager.getReference().getValue(
                        "AberrationResult", getResultId(), key, null);
            } catch (CGHException e) {
                objLogger.fatal("ChIP_Events object returned from persistent layer is not of appropriate type for resultId: " + key);
            } catch (IncompleteImportException e) {
                objLogger.fatal("ChIP_Events object returned from persistent layer is not of appropriate type for resultId: " + key);
            }

            if (result != null) {
                cache.put(key, result);
            }
        }
        return result;
    }

    /**
     * Same cache-then-store lookup as readDataBooleanChr, returning null when nothing is found.
     */
    private float[] readDataFloatChr(final String column, final String chrName) {
        // Check cache.
        float[] result = null;
        String key = column + "_"  + chrName;
        result = (float[]) cache.get(key);
        if (result == null) {
            try {
                result = (float[]) PersistenceManager.getReference().getValue(
                        "AberrationResult", getResultId(), key, null);
            } catch (CGHException e) {
                objLogger.fatal("ChIP_Events object returned from persistent layer is not of appropriate type for resultId: " + key);
            } catch (IncompleteImportException e) {
                objLogger.fatal("ChIP_Events object returned from persistent layer is not of appropriate type for resultId: " + key);
            }

            if (result != null) {
                cache.put(key, result);
            }
        }
        return result;
    }

}
