/*
 * Keeps an ordered list of centralizers plus an index naming the current one. Lookups build a
 * probe with a zero correction and rely on condition-only equality, so the first entry whose
 * condition matches is the one found. Adding, looking up and selecting all use that same matching
 * rule.
 */
package com.telvizo.cgh.dal.entity;

import com.telvizo.cgh.application.framework.WorkSpace;

import java.io.Serializable;
import java.util.ArrayList;

public class CentralizersList implements Serializable {

    
    private ArrayList<Centralizer> centralizers;
    private int currentIndex;

    public boolean isCentralizerAvailable (
            ExperimentalConditionCGH Condition) {

        float dummyCorrection = 0; // not used for this purpose, just dummy
        Centralizer centralizerObj = new Centralizer(dummyCorrection, Condition);

        if (centralizers.indexOf(centralizerObj) == -1) {
            return false;
        } else {
            return true;
        }
    }
    
    public Centralizer getCentralizer (
            ExperimentalConditionCGH Condition) {

        float dummyCorrection = 0; // not used for this purpose, just dummy
        Centralizer centralizerObj = new Centralizer(dummyCorrection, Condition);

        int index = centralizers.indexOf(centralizerObj); 
        if (index == -1) {
            return null;
        } else {
            return centralizers.get(index);
        }
    }

    public Centralizer getCurrentCentralizer () {

        // the current centralizer is only used while workspace key 20002 is set to true
        Boolean boolval = (Boolean)WorkSpace.getInstance().get(20002);
        // A missing flag counts as off. An index outside the list, including any index on an empty
        // list, also yields null rather than an exception.
        if (boolval != null && !boolval.equals(Boolean.FALSE)) {
            if (currentIndex >= 0 && currentIndex < centralizers.size() ) {
                return centralizers.get(currentIndex);
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    public void addCentralizer (Centralizer centralizer) {

        int index = centralizers.indexOf(centralizer);

        if (index == -1) {
            centralizers.add(centralizer);
        } else {
            // Duplicates are kept, and the new entry lands before the old one, so later lookups
            // return it first. Example: [A,B,C] with current 2 and a new B' equal to B gives
            // [A,B',B,C] with current 3, still C; with current 1, the index stays 1 and now names
            // B'.
            centralizers.add(index, centralizer); // insert ahead of the existing equal entry
            if (index < currentIndex) {
                currentIndex++;
            }
        }
    }

    public void addCentralizer (
            float correction,
            ExperimentalConditionCGH condition ) {
        addCentralizer(new Centralizer(correction, condition));
    }

    /**
     * Constructor
     * 
     * @param centralizers
     * @param currentIndex
     */
    public CentralizersList(ArrayList<Centralizer> centralizers, int currentIndex) {
        
        // The given list is stored as is, without a copy, and the index is not range-checked.
        this.centralizers = centralizers;
        this.currentIndex = currentIndex;
    }

    public CentralizersList () {
        
        // currentIndex keeps its default of 0, which names no entry until one is added.
        centralizers = new ArrayList<Centralizer> () ;
    }
    
    public void applyCentralizerForSetting (ExperimentalConditionCGH Condition) {

        float dummyCorrection = 0.0f; // not used for this purpose, just dummy
        Centralizer centralizerObj = new Centralizer(dummyCorrection, Condition);
        int index = centralizers.indexOf(centralizerObj);
        // If nothing matches, the current index is left unchanged.
        if (index != -1) {
            currentIndex = index;
        }
    }

    /**
     * @return the currentIndex
     */
    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * @param currentIndex the currentIndex to set
     */
    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

}
