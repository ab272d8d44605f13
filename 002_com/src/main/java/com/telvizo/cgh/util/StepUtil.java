/*
 * Flattens intervals into steps ordered by start position, splitting an existing step when a new
 * one lies inside it. Both createSteps overloads build a TreeSet keyed on begPos, pass each input
 * to makeFlatInterval in array order, and return the set as an array sorted by start.
 * makeFlatInterval changes the set it is given, so the input order decides which interval gets
 * split and which is rejected.
 */
package com.telvizo.cgh.util;

import com.telvizo.labs.cgh.Interval;
import com.telvizo.labs.cgh.analysis.AberrantInterval;

import java.util.Comparator;
import java.util.Iterator;
import java.util.TreeSet;

public class StepUtil {

	public static Interval[] createSteps(Interval[] intervals, final boolean ignoreOverlaps) {
        final TreeSet steps = new TreeSet(new Comparator<Interval>() {
            public int compare(Interval i1, Interval i2) {
                // Ordering uses begPos only, so the set treats two steps with the same start as
                // equal and silently drops the later add.
                return i1.begPos - i2.begPos;
            }
        });
        for (int i = 0; i < intervals.length; i++) {
            makeFlatInterval(steps, intervals[i], ignoreOverlaps);
        }

        return (Interval[]) steps.toArray(new Interval[0]);
    }

	public static AberrantInterval[] createSteps(AberrantInterval[] intervals, final boolean ignoreOverlaps) {
        final TreeSet steps = new TreeSet(new Comparator<Interval>() {
            public int compare(Interval i1, Interval i2) {
                return i1.begPos - i2.begPos;
            }
        });
        for (int i = 0; i < intervals.length; i++) {
            makeFlatInterval(steps, intervals[i], ignoreOverlaps);
        }

        return (AberrantInterval[]) steps.toArray(new AberrantInterval[0]);
    }


	public static void makeFlatInterval(TreeSet<Interval> interval, Interval intr, boolean ignoreOverlaps) {
        // Zero-mean intervals never enter the set, so every stored step has a positive or a
        // negative mean.
        if (intr.mean == 0) {
            return;
        }
        Interval newIntr = null;

        boolean conflict = false;
        // Only the first containing step, the one with the lowest begPos, is handled; an interval
        // that only partly overlaps a step is added next to it unchanged.
        for (Iterator iter = interval.iterator(); iter.hasNext();) {
            Interval existingStep = (Interval) iter.next();
            // True only when intr lies wholly inside existingStep, e.g. existingStep 10..50 and intr 20..30.
            if (!(existingStep.begPos > intr.begPos || intr.endPos > existingStep.endPos)) {
                // overlap exists.
                if (!(existingStep.mean > 0 && intr.mean > 0 || existingStep.mean < 0 && intr.mean < 0)) {

                    // Opposite signs: the step is split around intr. Changing endPos does not
                    // disturb the set's order because the set is keyed on begPos. The casts
                    // require every stored step to be an AberrantInterval.
                    newIntr = new AberrantInterval(existingStep.chr, 0, 0, existingStep.mean);
                    // Splits existingStep around intr: with existingStep 10..50 and intr 20..30, existingStep becomes 10..19
                    // and the new piece is 31..50 with existingStep's mean and score.
                    newIntr.setPos(intr.endPos + 1, existingStep.endPos);
                    ((AberrantInterval) newIntr).score = ((AberrantInterval) existingStep).score;
                    existingStep.endPos = intr.begPos - 1;

                } else if (!ignoreOverlaps) {
                    // Same sign with ignoreOverlaps false: intr is rejected and the set is left
                    // unchanged.
                    conflict = true;
                } else {
                    // With ignoreOverlaps true, a same-sign step is split in the same way as an
                    // opposite-sign one.
                    newIntr = new AberrantInterval(existingStep.chr, 0, 0, existingStep.mean);
                    newIntr.setPos(intr.endPos + 1, existingStep.endPos);
                    ((AberrantInterval) newIntr).score = ((AberrantInterval) existingStep).score;
                    existingStep.endPos = intr.begPos - 1;

                }
                // A containing interval with the same start is left empty and is replaced.
                if (newIntr != null && existingStep.endPos < existingStep.begPos) {
                    iter.remove();
                }
                break;
            }
        }
        if (!conflict) {
            interval.add(intr);
            if (newIntr != null) {
                interval.add(newIntr);
            }
        }
    }
}
