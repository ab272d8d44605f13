package com.telvizo.cgh.clustering;

import java.util.Comparator;

/**
 * Used to score figure pairs before putting them in a
 * tree data structure.
 */
public interface IScore {
    /**
     * Shared stateless comparators: SCORE_COMPARATOR sorts ascending, REVERSE_SCORE_COMPARATOR
     * descending.
     */
    public static final Comparator<IScore> SCORE_COMPARATOR = new Scoring.ScoredComparator();
    public static final Comparator<IScore> REVERSE_SCORE_COMPARATOR = new Scoring.ReverseScoredComparator();

    /**
     *
     * @return the score
     */
    double score();
}
