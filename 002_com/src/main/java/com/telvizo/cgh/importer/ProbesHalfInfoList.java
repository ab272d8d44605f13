package com.telvizo.cgh.importer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * This class is a dynamic list that holds ProbesHalf objects and can be sorted to whatever
 * is required.
 *
 */
public class ProbesHalfInfoList
{
	/**
	 * which chromosome this list represents the probes for.
	 */
	private String _chromosome = null;

	/**
	 * a list of the Probe objects
	 */
	private ArrayList<Probe> _listProbes = null;

        public ProbesHalfInfoList (String chromosome)   {
	    _chromosome = chromosome;
            _listProbes = new ArrayList<Probe>();
        }

	/**
	 * return the number of probes held in this chromosome list.
	 *
	 * @return the number of probes in this list
	 */
	public int getProbeCount() {
            return _listProbes.size();
        }
	/**
	 * Add a new half probe to the list. It will be added as the next entry in the list.
	 *
         * @param start
         * @param stop
         * @param featureNum
         */
        public void addProbe(int start, int stop, int featureNum) {
            // The index records insertion order and survives sortOnStart, linking a sorted entry
            // back to the order it was added.
            _listProbes.add(new Probe(_listProbes.size(), start, stop, featureNum));
        }

	/**
	 * Which chromosome this list represents.
	 *
	 * @return the name of the chromosome
	 */
	 public String getWhichChromosome() {
             return _chromosome;
         }

	/**
	 * Return the entire list of start info. This list corresponds to the order and content
         * of the other methods that return lists.
         *
         * @return a list of start locations
         */
        public ArrayList<Integer> getStartList() {
            // The start, stop, feature and index lists are built in the same order, so one
            // position refers to the same probe in each.
            ArrayList<Integer> list = new ArrayList<Integer>();

            for (int i = 0; i < _listProbes.size(); i++) {
                list.add(_listProbes.get(i).start);
              }
            return list;
        }

       /**
         * Return the entire list of stop info. This list corresponds to the order and content
         * of the other methods that return lists.
         *
         * @return a list of stop locations
         */
        public ArrayList<Integer> getStopList() {
            ArrayList<Integer> list = new ArrayList<Integer>();

            for (int i = 0; i < _listProbes.size(); i++) {
                list.add(_listProbes.get(i).stop);
            }
            return list;
        }

        /**
         * Return the entire list of feature info. This list corresponds to the order and content
         * of the other methods that return lists.
         *
         * @return a list of features
         */
        public ArrayList<Integer> getFeatureList() {
            ArrayList<Integer> list = new ArrayList<Integer>();

            for (int i = 0; i < _listProbes.size(); i++) {
                list.add(_listProbes.get(i).featureNum);
            }
            return list;
        }


         /**
         * Return the entire list of index info. This list corresponds to the order and content
         * of the other methods that return lists.
         *
         * @return a list of indices
         */
        public ArrayList<Integer> getIndexList() {
            ArrayList<Integer> list = new ArrayList<Integer>();

            for (int i = 0; i < _listProbes.size(); i++) {
                list.add(_listProbes.get(i).index);
            }
            return list;
        }

	/**
	 * Sort the list based upon the start coordinate
         */
        public void sortOnStart() {
            // Changes the order seen by all the list getters; call it before reading them if
            // sorted output is needed.
            Collections.sort(_listProbes, new ProbesComparator());
        }

        private static class Probe {
            int start = 0;
            int stop = 0;
            int index = 0;
            int featureNum = 0;

            Probe(int index, int start, int stop, int featureNum) {
                this.index = index;
                this.start = start;
                this.stop = stop;
                this.featureNum = featureNum;
            }
        }

        /**
         * Sorts by start, then stop, then feature number, e.g. (100,150,7) comes before
         * (100,160,2).
         */
        private static class ProbesComparator implements Comparator {

            public int compare(Object o1, Object o2) {
                int returnVal = 0;

                // make sure the objects are probes
                if ((o1 instanceof Probe) && (o2 instanceof Probe)) {
                    // get the start coordinates
                    int o1Pos = ((Probe)o1).start;
                    int o2Pos = ((Probe)o2).start;

                    if (o1Pos < o2Pos) {
                        return -1;
                    } else if (o1Pos > o2Pos) {
                        return 1;
                    } else {
                        // if two probes begin at the same spot then they should both
                        // be sorted by their end coordinate
                        o1Pos = ((Probe)o1).stop;
                        o2Pos = ((Probe)o2).stop;
                        if (o1Pos < o2Pos) {
                            return -1;
                        } else if (o1Pos > o2Pos) {
                            return 1;
                        } else {
                            // if both start and end coordinates are the same then sort by feature num
                            o1Pos = ((Probe)o1).featureNum;
                            o2Pos = ((Probe)o2).featureNum;
                            if (o1Pos < o2Pos) {
                                return -1;
                            } else if (o1Pos > o2Pos) {
                                return 1;
                            } else {
                                // these are basically duplicate probes
                                return 0;
                            }
                        }
                    }
                }
                // Only reached for non-Probe arguments, which then compare as equal.
                return returnVal;
            }
        }
}
