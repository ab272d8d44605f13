package com.telvizo.cgh.algorithm;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.labs.cgh.analysis.AberrantInterval;

import java.io.Serializable;
import java.util.ArrayList;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * A Data Object holding chromosome level aberration result and supports methods
 * to find aberrant interval and intervals within the chromosome.
 *
 */
public class CHRAberrationData implements Serializable {
	static final long serialVersionUID = -896927541996680219L;
	private String chr;
	private ArrayList probeAberrationData;

	public CHRAberrationData() {
		setProbeAberrationData(new ArrayList());
	}

	/**
	 * Recomputed on each call from the current probe list and workspace settings.
	 */
	public AberrantInterval[] getAberrantIntervals() {
		return calculateIntervals();
	}

	/**
	 *
	 * Method for calculating intervals. This method basically looks for regions
	 * containing contiguous aberration values. It also checks if the filter
	 * flag is checked while looking for aberration, depending on the presence
	 * of the flags-applied workspace property (whether filters were applied
	 * during the result calculation).
	 *   
	 */
	private AberrantInterval[] calculateIntervals() {
		int currentIndex = 0;

		if (getProbeAberrationData() == null
				|| getProbeAberrationData().size() == 0) {
			return new AberrantInterval[0];
		}

		// When useMean is set, adjacent nonzero same-sign probes merge and the mean is averaged;
		// otherwise values must be exactly equal and the last value is kept. A null property would
		// throw on unboxing.
		Boolean useMean = (Boolean) (WorkSpace.getInstance().get(CGHWorkspaceKeys.IS_ZSCORE_SELECTED));

		// Only the presence of this property matters; when present, probes without the filter flag
		// break or skip intervals.
		int filterFlagsApplied = WorkSpace.getInstance().get(CGHWorkspaceKeys.APPLIED_ABERRATION_LEVEL_FILTER_ID) == null ? 0 : 1;

		ArrayList list = new ArrayList();
		boolean flag = true;
		double val = 0;

		AberrantInterval prevInterval = null;

		while (currentIndex < getProbeAberrationData().size()) {
			ProbeAberrationData data = (ProbeAberrationData) getProbeAberrationData()
			.get(currentIndex);
			// flag true means no open interval; a probe that cannot start one is skipped.
			if (flag) {
				prevInterval = null;

				double dv = data.getAberrationResult();
				boolean pflag = true;

				if (filterFlagsApplied != 0) {
					pflag = data.isFilterFlag();
				}

				if (dv != 0 && pflag) {
					AberrantInterval interval = new AberrantInterval();
					interval.chr = CGHUtil.getChrAsInt(getChr()) - 1;

					int startPos = (int) data.getStartPos();
					// The start boundary sits halfway to the previous probe, capped at 200 bases;
					// the first probe measures from 0.
					int prevStartPos = (currentIndex == 0 ? 0
							: (int) ((ProbeAberrationData) getProbeAberrationData()
									.get(currentIndex - 1)).getStartPos());

					int distance = (startPos - prevStartPos);
					int midPos;

					if (distance > 400) {
						midPos = startPos - 200;
					} else {
						midPos = startPos - distance / 2;
					}

					interval.begInd = (int) data.getAbsoluteIndex();
					interval.endInd = (int) data.getAbsoluteIndex();

					interval.begPos = midPos;
					interval.endPos = (int) data.getStartPos();

					// initializing with the value
					// divide it by length subsequently

					interval.mean = (float) data.getAberrationResult();
					// std is used as a running sum of input values, divided by the probe count
					// when the interval closes.
					interval.std = (float) data.getInputValue();
					prevInterval = interval;
					flag = false;
					val = data.getAberrationResult();

					// A single-probe interval on the last probe closes here; its end is
					// extended by 200.
					if (currentIndex == getProbeAberrationData().size() - 1) {
						interval.endPos += 200;
						list.add(interval);
					}
				}
				currentIndex++;
			} else {
				boolean pflag = true;

				if (filterFlagsApplied != 0) {
					pflag = data.isFilterFlag();
				}

				double dv = data.getAberrationResult();
				// Opposite sign, zero, unflagged or unequal values close the interval without
				// advancing, so the same probe is re-examined as a possible new start.
				if (pflag && dv != 0 && !((dv / prevInterval.mean) < 0)
						&& (useMean || (dv == val))) {
					prevInterval.endInd = (int) data.getAbsoluteIndex();
					prevInterval.endPos = (int) data.getStartPos();
					if (useMean) {
						prevInterval.mean += (float) data
						.getAberrationResult();
					} else {
						prevInterval.mean = (float) data
						.getAberrationResult();
					}
					prevInterval.std += (float) data.getInputValue();

					// The last probe closes the interval here because the loop ends without
					// another pass; its end is extended by 200.
					if (currentIndex == getProbeAberrationData().size() - 1) {

						if (useMean) {
							// Divides by index span, so absolute indexes inside an interval are
							// assumed contiguous.
							prevInterval.mean /= ((prevInterval.endInd
									- prevInterval.begInd + 1));
						}

						prevInterval.std /= ((prevInterval.endInd
								- prevInterval.begInd + 1));

						int startPos = prevInterval.endPos;
						int endPos = startPos + 400;
						int distance = (endPos - startPos);
						int midPos;

						if (distance > 400) {
							midPos = startPos + 200;
						} else {
							midPos = startPos + distance / 2;
						}

						prevInterval.endPos = midPos;

						list.add(prevInterval);

					}
					currentIndex++;
				} else {
					// close the previous interval.

					if (useMean) {
						prevInterval.mean /= ((prevInterval.endInd
								- prevInterval.begInd + 1));
					}
					prevInterval.std /= ((prevInterval.endInd
							- prevInterval.begInd + 1));


					int startPos = prevInterval.endPos;
					// If the breaking probe is the last one the end extends by 200; otherwise it
					// extends halfway to that probe, capped at 200. An interval still open at the
					// final probe is only added when that probe joins it.
					int endPos = (currentIndex == getProbeAberrationData()
							.size() - 1 ? startPos + 400 : (int) data
									.getStartPos());
					int distance = (endPos - startPos);
					int midPos;

					if (distance > 400) {
						midPos = startPos + 200;
					} else {
						midPos = startPos + distance / 2;
					}

					prevInterval.endPos = midPos;

					list.add(prevInterval);

					flag = true;

				}
			}
		}

		return (AberrantInterval[]) (list.toArray(new AberrantInterval[0]));
	}

	/**
	 * Get the inputValue (LogRatio) 
	 * @return float[]
	 */
	public float[] getLogratios() {
		float[] lrs = new float[probeAberrationData.size()];
		for (int i=0;i<probeAberrationData.size();i++){
			lrs[i] = (float) ((ProbeAberrationData)probeAberrationData.get(i)).getInputValue();
		}
		return lrs;
	}
	
	
	
	/**
	 * Gets the mean of the provided list of numbers. If the list is null or of
	 * zero length then the Float.NaN is returned.
	 */
	private float getMean(ArrayList<Float> countList) {
		// Returns NaN for null or empty input instead of dividing by zero.
		float mean = Float.NaN;
		if (countList != null && countList.size() > 0) {
			float sum = 0;
			for (int i = 0; i < countList.size(); i++) {
				float val = countList.get(i);
				sum += val;
			}
			mean = sum / countList.size();
		}
		return mean;
	}

	public void setProbeAberrationData(ArrayList probeAberrationData) {
		this.probeAberrationData = probeAberrationData;
	}

	public ArrayList getProbeAberrationData() {
		return probeAberrationData;
	}

	public void setChr(String chr) {
		this.chr = chr;
	}

	public String getChr() {
		return chr;
	}
}
