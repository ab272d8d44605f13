package com.telvizo.cgh.hmm;

import com.telvizo.math.entities.Distribution;
import com.telvizo.math.entities.Variable;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;

public class BaumWelchLearner {
  // number of Baum-Welch iterations
  private int nbIterations = 2;

  /**
   * Run one iteration of the Baum-Welch algorithm. The given HMM is not
   * modified while the result HMM is the outcome of one Baum-Welch
   * iteration.
   * 
   * @param hmm
   *          the HMM to learn
   * @param E
   *          the sequences of emission
   * @return an updated, probably more accurate HMM
   */
  public <V extends Variable> HMM<V> iterate(HMM<V> hmm, List E) {
    // clone the initial HMM (model to update during the iteration)
    HMM<V> hmmNew;
    try {
      hmmNew = hmm.clone();
    } catch (CloneNotSupportedException cnsex) {
      // should never happen...
      throw new InternalError();
    }

    // compute Alpha and Beta variables during the Forward Backward step
    double[][][] gamma = new double[E.size()][][];
    double[][] g2= new double[hmm.numStates()][hmm.numStates()];
    double[] g1= new double[hmm.numStates()];
    Arrays.fill(g1, 0);
    for (int c = 0;c<hmm.numStates();c++){Arrays.fill(g2[c], 0);}
    int idx=0;
    for (Iterator eit = E.iterator(); eit.hasNext(); ) {
      List curE = (List) eit.next();
      LinearSweep lsfb = generateForwardBackwardCalculator(curE, hmm);
      double[][][] xi = estimateXi(curE, lsfb, hmm);
      double[][] gam = estimateGamma(xi, lsfb);
      gamma[idx++] = gam;
      for (int i = 0; i < hmm.numStates(); i++) {
        for (int t = 0; t < curE.size() - 1; t++) {
          g1[i] += gam[t][i];
          for (int j = 0; j < hmm.numStates(); j++) {
            g2[i][j] += xi[t][i][j];
          }
        }
      }
    }

    // now the model updating itself
    for (int i = 0; i < hmm.numStates(); i++) {
      // A state visited almost never keeps its old transition row, which avoids dividing by a
      // near-zero count.
      if(g1[i] <= 1e-07){             
        // keep the previous transition probabilities
        for (int j = 0; j < hmm.numStates(); j++) {
          double val = hmm.getAij(i, j);
          hmmNew.setAij(i, j, val);
        }
      }else{
        // update transition probabilities
        for (int j = 0; j < hmm.numStates(); j++) {
          double val = g2[i][j] / g1[i];
          hmmNew.setAij(i, j, val);
        }
      }
    }
      // update initial probabilities
    for (int i = 0; i < hmm.numStates(); i++) {
      hmmNew.setPrior(i, 0.0);
    }
    for(int t = 0; t < E.size(); t++){
      for (int i = 0; i < hmm.numStates(); i++) {
        // Priors are the mean of the first-step gamma over all sequences.
        hmmNew.setPrior(i, hmmNew.getPrior(i) + gamma[t][0][i]/E.size());
      }
    }
    for (int i = 0; i < hmm.numStates(); i++) {
        // update emission probability density for multi-dim variables

          List lusE = KmeansLearner.flat(E); //lus
          // g has one slot per flattened emission, weighted by the gamma value of its sequence
          // and step.
          int T2 = gamma.length;
          int n = lusE.size();
          
          double[] g = new double[n];
          double sum = 0.0;
          int currentInstant = 0;
          idx = 0;
          for (Iterator eit = E.iterator(); eit.hasNext() && idx < T2; idx++) {
            List curE = (List) eit.next();
            int tt = Math.min(curE.size(), gamma[idx].length);
            for (int t = 0; t < tt && currentInstant < n; t++,
                currentInstant++) {
              g[currentInstant] = gamma[idx][t][i];
              sum += g[currentInstant];
            }
          }
          // This moves the index back to the last filled slot before normalising; a zero sum
          // yields NaN weights.
          currentInstant--;
          // normalize g so that its sum is equal to 1
          for (; currentInstant >= 0; currentInstant--) {
            g[currentInstant] /= sum;
          }
          double[] gg = g;
        Distribution d = hmmNew.getDist(i);
        d.fit(lusE, gg);
    }
    hmmNew.setNumStates(hmm.numStates());

    return hmmNew;
  }
  

  protected <V extends Variable> LinearSweep generateForwardBackwardCalculator(
      List<? extends V> E, HMM<V> hmm) {
    return new LinearSweep(E, hmm, EnumSet
        .allOf(LinearSweep.Computation.class));
  }
  
  


  protected <V extends Variable> double[][][] estimateXi(List<? extends V> E,
      LinearSweep fbc, HMM<V> hmm) {
    double[][][] result = null;
    int T=E.size();
    // An empty sequence gives a 1x1x1 zero array, so estimateGamma can still read xi[0].
    if (T<1) {
      result=new double[1][1][1];
    } else {
       // xi[t] pairs step t with step t+1, so the iterator is first moved past the first emission.
       result = new double[T - 1][hmm.numStates()][hmm.numStates()];
      Iterator<? extends V> it = E.iterator();
      it.next();
      double emit_jOt1=0.0;
      for (int t = 0; t < T - 1; t++) {
        V y = it.next();
        for (int i = 0; i < hmm.numStates(); i++) {
          for (int j = 0; j < hmm.numStates(); j++) {
            Distribution d=hmm.getDist(j);
            emit_jOt1= d.probability(y);
            result[t][i][j] = fbc.alphaElement(t, i) * hmm.getAij(i,j) *               
                emit_jOt1 *               
                fbc.betaElement(t + 1, j);
            // Underflowing or non-finite products are set to 0 so they cannot spread NaN into the
            // sums.
            if (result[t][i][j]<= Double.MIN_VALUE || Double.isNaN(result[t][i][j]) || Double.isInfinite(result[t][i][j])) {
              result[t][i][j] = 0.0;
            }
          }
        }
      }
    }

    return result;
  }
  

  protected double[][] estimateGamma(double[][][] xi, LinearSweep fbc) {
    double[][] result = new double[xi.length + 1][xi[0].length];
    for (int t = 0; t < xi.length + 1; t++) {
      Arrays.fill(result[t], 0.0);
    }
    for (int t = 0; t < xi.length; t++) {
      for (int i = 0; i < xi[0].length; i++) {
        for (int j = 0; j < xi[0].length; j++) {
          // gamma is computed from xi instead of alpha and beta
          result[t][i] += xi[t][i][j];
        }
      }
    }   
    for (int i = 0; i < xi[0].length; i++) {
      // The last gamma row is taken from the column sums of the last xi, so gamma covers all T
      // steps instead of T-1.
      for (int j = 0; j < xi[0].length; j++) { //to normalize T instead of T-1
        result[xi.length][i] += xi[xi.length-1][j][i];
      }
    }
    return result;
  }

  /**
   * Run the Baum-Welch algorithm on the given HMM and emission sequence
   * list E. The iteration is repeated nbIterations times.
   * 
   * @param hmm
   *          HMM to retrain
   * @param E
   *          emission sequence to train on
   * @return the modified HMM for a better emission sequence generation
   */
  public <Variable> HMM learn(HMM hmm, List E) {
    HMM result = hmm;
    
    // A fixed two iterations are run, with no convergence test.
    for (int i = 0; i < nbIterations; i++) {
      result = iterate(result, E);
    }
    return result;
  }
}
