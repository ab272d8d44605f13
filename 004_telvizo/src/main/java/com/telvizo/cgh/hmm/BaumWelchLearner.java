package com.telvizo.cgh.hmm;

import com.telvizo.math.entities.Distribution;
import com.telvizo.math.entities.Variable;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;

/**
 * A Baum-Welch learning algorithm to estimate the parameters of an HMM.
 * It is also important to understand that this kind of algorithm is for
 * unsupervised learning.
 *
 */
public class BaumWelchLearner {
    private int nbIterations = 2;

    /**
     * Iterate the Baum-Welch algorithm to improve the parameter learning for
     * an HMM once. Here, we assume that the structure (number of states, and interconnection)
     * of the HMM do already exist.
     *
     * @param hmm Initial parameters for the model to learn
     * @param data Dataset used to learn. We assume that the set of emitted
     *             symbols is the correct one (i.e. corresponds to all
     *             the symbols contained in the appropriate states of the HMM).
     * @return The HMM with new parameters.
     */
    @SuppressWarnings("unchecked")
    public <V extends Variable> HMM<V> iterate(HMM<V> hmm, List data) {

        HMM res;

        try {
            res = (HMM) hmm.clone();
        } catch (CloneNotSupportedException e) {
            // Should never happen since clone should be overriden in all
            // subclasses.
            throw new InternalError();
        }

        // Gamma values of every training sequence
        double[][][] gammas = new double[data.size()][][];
        double[][] xiAllSum = new double[hmm.numStates()][hmm.numStates()];

        double[] piCounts = new double[hmm.numStates()];
        Arrays.fill(piCounts, 0d);
        // Compute xi_summed for i and j, the sum above being on t.
        for (int i = 0; i < hmm.numStates(); i++) {
            Arrays.fill(xiAllSum[i], 0d);
        }

        int seqIndex = 0;

        for (List< ? extends V> sequence : (List<List<? extends V>>) data) {
            LinearSweep forwardBackward = generateForwardBackwardCalculator(sequence, hmm);
            double[][][] xiIndividualSum = estimateXi(sequence, forwardBackward, hmm);

            double[][] gamma = gammas[seqIndex++] = estimateGamma(xiIndividualSum, forwardBackward);

            for (int i = 0; i < hmm.numStates(); i++) {

                // Stops at size - 1, matching the xi rows, so the last gamma row never adds to the
                // transition denominators.
                for (int t = 0; t < sequence.size() - 1; t++) {
                    piCounts[i] += gamma[t][i];

                    for (int j = 0; j < hmm.numStates(); j++) {
                        xiAllSum[i][j] += xiIndividualSum[t][i][j];
                    }
                }
            }
        }

        for (int i = 0; i < hmm.numStates(); i++) {

            // A state with next to no occupancy would divide by nearly zero, so its previous
            // transition row is kept.
            if (piCounts[i] <= 1e-07) {

                // Too little mass on this state: keep the previous transition probabilities
                for (int j = 0; j < hmm.numStates(); j++) {
                    res.setAij(i, j, hmm.getAij(i, j));
                }
            } else {

                for (int j = 0; j < hmm.numStates(); j++) {
                    // Each transition is expected transitions i to j divided by expected time in
                    // i, e.g. 0.3 / 0.6 gives 0.5.
                    res.setAij(i, j, xiAllSum[i][j] / piCounts[i]);
                }
            }
        }

        // Pi_i
        for (int i = 0; i < hmm.numStates(); i++) {
            res.setPrior(i, 0);
        }

        for (int j = 0; j < data.size(); j++) {

            for (int i = 0; i < hmm.numStates(); i++) {
                // The prior is the mean first-step gamma across all sequences, e.g. 0.8 and 0.4
                // over two sequences give 0.6.
                res.setPrior(i, res.getPrior(i) + gammas[j][0][i] / data.size());
            }
        }

        // B_j(v_k)

        double piCount;

        for (int i = 0; i < hmm.numStates(); i++) {
            // The flattened data does not depend on i, yet it is rebuilt on every pass.
            List<V> fullData = (List<V>) KmeansLearner.flat(data);
            int xCount = fullData.size();
            int xiCount = gammas.length;

            // There is one weight slot per flattened point, filled sequence by sequence from the
            // gamma entries in order.
            double[] weights = new double[xCount];
            piCount = 0.0;
            int k = 0;
            int t = 0;

            for (List< ? extends V> sequence : (List<List<? extends V>>) data) {

                for (int timeCount = 0; timeCount < sequence.size() && t < xiCount;
                        timeCount++, k++) {
                    weights[k] = gammas[t][timeCount][i];
                    piCount += weights[k];
                }

                t++;
            }

            // k ends one past the last weight filled, so it is moved back before the weights are
            // normalised.
            k--;

            for (; k >= 0; k--) {
                // If piCount is zero the division gives NaN or infinity.
                weights[k] /= piCount;
            }

            // fit receives all flattened points with one weight per point.
            res.getDist(i).fit(fullData, weights);
        }

        // The number of states remains unchanged during Baum-Welch
        res.setNumStates(hmm.numStates());

        return res;
    }

    /**
     * Generate the forward backward calculator for the training sequence
     * given in forwardArray.
     */
    @SuppressWarnings("unchecked")
    protected <V extends Variable>
    LinearSweep generateForwardBackwardCalculator(List< ? extends V> forwardArray,
        HMM<V> hmm) {
        LinearSweep fcalc = new LinearSweep(forwardArray, hmm,
                EnumSet.allOf(LinearSweep.Computation.class));
        return fcalc;
    }

    /**
     * Estimate the xi_t(i,j) for the observation sequence O[0...T-1] and
     * models lambda. It is assumed that
     * the forward-backward sweep has already been applied on the training
     * sequence and that the calculated values are accessible through
     * the LinearSweep object.
     */
    protected <V extends Variable>
    double[][][] estimateXi(List< ? extends V> forwardArray, LinearSweep
            forwardBackward, HMM<V> hmm) {
        // An empty sequence returns a single zero cell; a one-element sequence gives a zero-length
        // array, which estimateGamma cannot index.
        if (forwardArray.size() < 1) {
            return new double[1][1][1];
        }

        double[][][] res = new double[forwardArray.size() - 1][hmm.numStates()][hmm.numStates()];

        Iterator iterator = forwardArray.iterator();
        // The first observation is skipped, so o_t is the observation at t + 1, the one emitted by
        // the target state j.
        iterator.next();

        for (int t = 0; t < forwardArray.size() - 1; t++) {

            V o_t = (V) iterator.next();

            for (int i = 0; i < hmm.numStates(); i++) {

                for (int j = 0; j < hmm.numStates(); j++) {
                    double prob = forwardBackward.alphaElement(t, i) *
                            hmm.getAij(i, j) *
                            ((Distribution) hmm.getDist(j)).probability(o_t) *
                            forwardBackward.betaElement(t + 1, j);

                    // Underflowed, NaN or infinite products are zeroed so a single bad term cannot
                    // corrupt the sums.
                    if ((prob <= Double.MIN_VALUE) || Double.isNaN(prob)
                            || Double.isInfinite(prob)) {
                        prob = 0.0;
                    }

                    res[t][i][j] = prob;
                }
            }
        }

        return res;
    }

    /**
     * Assuming the xi have already been calculated, estimate the gamma's.
     * It is assumed that
     * the forward-backward sweep has already been applied on the training
     * sequence and that the calculated values are accessible through
     * the LinearSweep object.
     */
    protected double[][] estimateGamma(double[][][] xi, LinearSweep
            forwardBackwardCalculator) {

        // One extra row for t=T, treated as a special case (assuming end state)
        double[][] gamma = new double[xi.length + 1][xi[0].length];

        for (int t = 0; t < xi.length + 1; t++) {
            Arrays.fill(gamma[t], 0d);
        }

        for (int t = 0; t < xi.length; t++) {

            for (int i = 0; i < xi[0].length; i++) {

                for (int j = 0; j < xi[0].length; j++) {
                    gamma[t][i] += xi[t][i][j];
                }
            }
        }

        // Special case for t=T (assuming end-state).
        for (int i = 0; i < xi[0].length; i++) {

            for (int j = 0; j < xi[0].length; j++) {
                // The final row sums the incoming transitions of the last step, since no outgoing
                // xi exists at time T.
                gamma[xi.length][i] += xi[xi.length - 1][j][i];
            }
        }

        return gamma;
    }

    /**
     * Learn the hmm for nbIterations times.
     */
    public <Variable> HMM learn(HMM hmm, List data) {
        HMM hmmIt = hmm;

        for (int i = 0; i < nbIterations; i++) {
            hmmIt = iterate(hmmIt, data);
        }

        return hmmIt;
    }
}
