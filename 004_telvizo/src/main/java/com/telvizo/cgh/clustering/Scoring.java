/*
 * Pairs any object with a fixed double score, both set once in the constructor, and supplies the
 * two comparators that IScore exposes: one sorts by ascending score, the other by descending
 * score.
 */
package com.telvizo.cgh.clustering;

import java.util.Comparator;

/**
 * <p/>
 * Score for Clustering  algorithms
 */
public class Scoring<E> implements IScore {
    private final E mObj;
    private final double mScore;

    public Scoring(E obj, double score) {
        mObj = obj;
        mScore = score;
    }

    public E getObject() {
        return mObj;
    }

    public double score() {
        return mScore;
    }

    @Override
    public String toString() {
        // Prints as score, colon, object; for example, a score of 0.5 on "abc" prints 0.5:abc.
        return mScore + ":" + getObject();
    }

    /**
     * Returns -1 when lhs scores higher, so sorting puts the highest score first; equal scores
     * give 0, and so does any comparison with NaN, since both tests are then false.
     */
    static class ReverseScoredComparator implements Comparator<IScore> {
        public int compare(IScore lhs, IScore rhs) {
            if (lhs.score() > rhs.score()) {
                return -1;
            }
            if (lhs.score() < rhs.score()) {
                return 1;
            }
            return 0;
        }
    }

    static class ScoredComparator implements Comparator<IScore> {
        public int compare(IScore lhs, IScore rhs) {
            if (lhs.score() > rhs.score()) {
                return 1;
            }
            if (lhs.score() < rhs.score()) {
                return -1;
            }
            return 0;
        }
    }


}
