package com.telvizo.math;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * A dataset of generic instances, in the order they were added. Values are
 * read as numbers; an attribute an instance does not have reads as the
 * dataset's default value.
 */
public class GDataset<E> extends AbstractCollection<GenericInstance<E>> implements GenericDataset<E> {

    /**
     * Kept in insertion order until sort reorders it in place.
     */
    private final ArrayList<GenericInstance<E>> instances = new ArrayList<GenericInstance<E>>();

    /** the value of an attribute an instance does not have */
    private final E defaultValue;

    public GDataset(E defaultValue) {
        this.defaultValue = defaultValue;
    }

    public boolean add(GenericInstance<E> instance) {
        return instances.add(instance);
    }

    public Iterator<GenericInstance<E>> iterator() {
        return instances.iterator();
    }

    public int size() {
        return instances.size();
    }

    public GenericInstance<E> instance(int index) {
        return instances.get(index);
    }

    public int getIndex(GenericInstance<E> instance) {
        // indexOf finds the first instance equal to the argument, or returns -1.
        return instances.indexOf(instance);
    }

    /**
     * An index out of range returns false instead of throwing.
     */
    public boolean remove(int index) {
        if (index < 0 || index >= instances.size()) {
            return false;
        }
        instances.remove(index);
        return true;
    }

    /**
     * The size of the longest instance, or 0 when the dataset is empty. Shorter instances read
     * defaultValue past their end.
     */
    public int numAttributes() {
        int n = 0;
        for (GenericInstance<E> i : instances) {
            n = Math.max(n, i.size());
        }
        return n;
    }

    private E attributeValue(GenericInstance<E> instance, int i) {
        // An attribute past the instance's end reads as defaultValue.
        return (i < instance.size()) ? instance.value(i) : defaultValue;
    }

    private static double number(Object value) {
        // Non-numbers, including null, become NaN. The min, max and average skip NaN.
        return (value instanceof Number) ? ((Number) value).doubleValue() : Double.NaN;
    }

    public double getMinimumAttribute(int i) {
        double min = Double.NaN;
        for (GenericInstance<E> inst : instances) {
            double v = number(attributeValue(inst, i));
            // NaN means no value seen yet. The result stays NaN when no instance has a number
            // there.
            if (!Double.isNaN(v) && (Double.isNaN(min) || v < min)) {
                min = v;
            }
        }
        return min;
    }

    public double getMaximumAttribute(int i) {
        double max = Double.NaN;
        for (GenericInstance<E> inst : instances) {
            double v = number(attributeValue(inst, i));
            if (!Double.isNaN(v) && (Double.isNaN(max) || v > max)) {
                max = v;
            }
        }
        return max;
    }

    public double getAverageAttribute(int i) {
        double sum = 0;
        int n = 0;
        for (GenericInstance<E> inst : instances) {
            double v = number(attributeValue(inst, i));
            if (!Double.isNaN(v)) {
                sum += v;
                n++;
            }
        }
        // Averages only the numeric values. For example, 2, "x" and 4 give 3.
        return (n == 0) ? Double.NaN : sum / n;
    }

    /** The instance of minimum attribute values, or null when the dataset is empty. */
    public GenericInstance<E> getMinimumInstance() {
        return extreme(true);
    }

    /** The instance of maximum attribute values, or null when the dataset is empty. */
    public GenericInstance<E> getMaximumInstance() {
        return extreme(false);
    }

    /** The instance closest to the average: the one of smallest squared difference. */
    public GenericInstance<E> getAverageInstance() {
        GenericInstance<E> best = null;
        // The averages are recomputed inside the loop, so the cost grows with the square of the
        // instance count.
        double bestDist = Double.MAX_VALUE;
        int n = numAttributes();
        for (GenericInstance<E> inst : instances) {
            double d = 0;
            for (int i = 0; i < n; i++) {
                double v = number(attributeValue(inst, i)) - getAverageAttribute(i);
                // A NaN difference, from a non-number or an attribute with no numeric average,
                // adds nothing.
                if (!Double.isNaN(v)) {
                    d += v * v;
                }
            }
            // On a tie the earlier instance is kept. An empty dataset gives null.
            if (best == null || d < bestDist) {
                best = inst;
                bestDist = d;
            }
        }
        return best;
    }

    private GenericInstance<E> extreme(boolean min) {
        GenericInstance<E> best = null;
        // Only compared once best is set, so the 0 start has no effect.
        double bestSum = 0;
        for (GenericInstance<E> inst : instances) {
            double sum = 0;
            // Uses the instance's own size, not numAttributes, so missing attributes add nothing
            // rather than defaultValue.
            for (int i = 0; i < inst.size(); i++) {
                double v = number(inst.value(i));
                if (!Double.isNaN(v)) {
                    sum += v;
                }
            }
            // The whole instance with the smallest or largest sum of numeric values wins. On a tie
            // the first one is kept.
            if (best == null || (min ? sum < bestSum : sum > bestSum)) {
                best = inst;
                bestSum = sum;
            }
        }
        return best;
    }

    public int numClasses() {
        Set<Integer> classes = new HashSet<Integer>();
        for (GenericInstance<E> inst : instances) {
            if (inst.isClassSet()) {
                // Only instances with a class set are counted. Each distinct class value counts
                // once.
                classes.add(Integer.valueOf(inst.classValue()));
            }
        }
        return classes.size();
    }

    public int numValues(int attribute) {
        Set<Object> values = new HashSet<Object>();
        for (GenericInstance<E> inst : instances) {
            // Short instances add defaultValue. Values are told apart by equals, and null counts
            // as one value.
            values.add(attributeValue(inst, attribute));
        }
        return values.size();
    }

    /** Sorts the instances by ascending value of the attribute. */
    public void sort(final int attribute) {
        // Collections.sort is stable, so equal values keep their order. NaN values, from
        // non-numbers, sort last.
        Collections.sort(instances, new Comparator<GenericInstance<E>>() {
            public int compare(GenericInstance<E> a, GenericInstance<E> b) {
                return Double.compare(number(attributeValue(a, attribute)),
                        number(attributeValue(b, attribute)));
            }
        });
    }

    public GenericDataset<E> copy() {
        GDataset<E> copy = new GDataset<E>(defaultValue);
        for (GenericInstance<E> inst : instances) {
            // An unchecked cast: each instance's copy must itself be a GenericInstance<E>.
            copy.add((GenericInstance<E>) inst.copy());
        }
        return copy;
    }
}
