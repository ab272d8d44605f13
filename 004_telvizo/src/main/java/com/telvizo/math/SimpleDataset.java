package com.telvizo.math;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * A dataset kept as a list of instances, in the order they were added.
 */
public class SimpleDataset extends AbstractCollection<Instance> implements Dataset {

    private final ArrayList<Instance> instances = new ArrayList<Instance>();

    public SimpleDataset() {
    }

    public boolean add(Instance instance) {
        return instances.add(instance);
    }

    public Iterator<Instance> iterator() {
        return instances.iterator();
    }

    public int size() {
        return instances.size();
    }

    public Instance instance(int index) {
        return instances.get(index);
    }

    public int getIndex(Instance instance) {
        return instances.indexOf(instance);
    }

    public boolean remove(int index) {
        if (index < 0 || index >= instances.size()) {
            return false;
        }
        instances.remove(index);
        return true;
    }

    public int numAttributes() {
        int n = 0;
        for (Instance i : instances) {
            n = Math.max(n, i.size());
        }
        return n;
    }

    private double attribute(Instance instance, int i) {
        // Missing attributes read as NaN, so the min, max and average skip them.
        return (i < instance.size()) ? instance.value(i) : Double.NaN;
    }

    public double getMinimumAttribute(int i) {
        double min = Double.NaN;
        for (Instance inst : instances) {
            double v = attribute(inst, i);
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
        for (Instance inst : instances) {
            double v = attribute(inst, i);
            if (!Double.isNaN(v) && (Double.isNaN(max) || v > max)) {
                max = v;
            }
        }
        return max;
    }

    public double getAverageAttribute(int i) {
        double sum = 0;
        int n = 0;
        for (Instance inst : instances) {
            double v = attribute(inst, i);
            if (!Double.isNaN(v)) {
                sum += v;
                n++;
            }
        }
        // For example, instances with 1 and 3 plus one that is too short give 2.
        return (n == 0) ? Double.NaN : sum / n;
    }

    /**
     * Each attribute's minimum may come from a different instance, so the result is a new
     * instance. An empty dataset gives one with no values.
     */
    public Instance getMinimumInstance() {
        double[] values = new double[numAttributes()];
        for (int i = 0; i < values.length; i++) {
            values[i] = getMinimumAttribute(i);
        }
        return new SimpleInstance(values);
    }

    public Instance getMaximumInstance() {
        double[] values = new double[numAttributes()];
        for (int i = 0; i < values.length; i++) {
            values[i] = getMaximumAttribute(i);
        }
        return new SimpleInstance(values);
    }

    public Instance getAverageInstance() {
        double[] values = new double[numAttributes()];
        for (int i = 0; i < values.length; i++) {
            values[i] = getAverageAttribute(i);
        }
        return new SimpleInstance(values);
    }

    public int numClasses() {
        Set<Integer> classes = new HashSet<Integer>();
        for (Instance inst : instances) {
            if (inst.isClassSet()) {
                classes.add(Integer.valueOf(inst.classValue()));
            }
        }
        return classes.size();
    }

    public int numValues(int attribute) {
        Set<Double> values = new HashSet<Double>();
        for (Instance inst : instances) {
            // Double.equals treats NaN as equal to itself, so every missing or NaN value together
            // counts once.
            values.add(Double.valueOf(attribute(inst, attribute)));
        }
        return values.size();
    }

    /** Sorts the instances by ascending value of the attribute. */
    public void sort(final int attribute) {
        Collections.sort(instances, new Comparator<Instance>() {
            public int compare(Instance a, Instance b) {
                // A stable sort. NaN and missing values sort last.
                return Double.compare(attribute(a, attribute), attribute(b, attribute));
            }
        });
    }

    public Dataset copy() {
        SimpleDataset copy = new SimpleDataset();
        for (Instance inst : instances) {
            // Each instance is copied through its own copy method.
            copy.add(inst.copy());
        }
        return copy;
    }
}
