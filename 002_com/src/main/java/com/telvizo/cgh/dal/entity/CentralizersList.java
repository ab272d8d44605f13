package com.telvizo.cgh.dal.entity;

import com.telvizo.cgh.application.framework.WorkSpace;

import java.io.Serializable;
import java.util.ArrayList;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * CentralizersList.java class holds list of Centralizer objects that has been used for genome wide
 * centralization so far.
 */
public class CentralizersList implements Serializable
{
    private ArrayList<Centralizer> centralizers;
    private int currentIndex;

    /**
     * checks whether genome wide centralization was earlier performed for the given experimental condition
     * 
     * @param condition
     *            -experimental condition
     * @return true if genome wide centralization was earlier performed for the given array group and design
     */
    public boolean isCentralizerAvailable(ExperimentalConditionCGH condition)
    {
        // The probe's correction of 0.0 is irrelevant because equals compares only the condition.
        int index = centralizers.indexOf(new Centralizer(0.0F, condition));
        if (index == -1)
            return false;
        return true;
    }

    /**
     * returns the Centralizer object for given experimental condition
     * 
     * @param condition
     * @return a Centralizer object for given experimental condition
     */
    public Centralizer getCentralizer(ExperimentalConditionCGH condition)
    {
        // Same lookup as isCentralizerAvailable; the first matching entry in list order is
        // returned.
        int index = centralizers.indexOf(new Centralizer(0.0F, condition));
        if (index == -1)
            return null;
        else
            return centralizers.get(index);
    }

    /**
     * Centralizer object corresponding to active CGH Setting.
     * 
     * @return the current centralizer, or null if centralization per setting is off or the index is out of range
     */
    public Centralizer getCurrentCentralizer()
    {
        // Workspace key 20002 holds a Boolean switch; a missing value counts as off, so no
        // centralizer is current.
        Boolean value = (Boolean) WorkSpace.getInstance().get(CGHWorkspaceKeys.CENTRALIZATION_FLAG);
        if (value == null || value.equals(Boolean.FALSE))
            return null;
        // currentIndex is not checked when it is set, so range is checked here; -1 or a stale
        // index gives null.
        if (currentIndex >= 0 && currentIndex < centralizers.size())
            return centralizers.get(currentIndex);
        else
            return null;
    }

    /**
     * adds Centralizer object to list
     * 
     * @param centralizer
     */
    public void addCentralizer(Centralizer centralizer)
    {
        // The typed equals is reached through indexOf, so a match means an entry with the same
        // centralization condition.
        int index = centralizers.indexOf(centralizer);
        // Replacing the entry at the matched index keeps the positions of other entries, so
        // currentIndex still selects the same condition.
        if (index == -1)
            centralizers.add(centralizer);
        else
            centralizers.set(index, centralizer);
    }

    /**
     * creates a new Centralizer object with given parameters and passes it to
     * {@link #addCentralizer(Centralizer)}
     * 
     * @param correction
     * @param expCondition2
     */
    public void addCentralizer(float correction, ExperimentalConditionCGH expCondition2)
    {
        addCentralizer(new Centralizer(correction, expCondition2));
    }

    /**
     * @param centralizers
     * @param currentIndex
     */
    public CentralizersList(ArrayList<Centralizer> centralizers, int currentIndex)
    {
        // The list is stored as given, not copied, so later changes by the caller show up here.
        this.centralizers = centralizers;
        this.currentIndex = currentIndex;
    }

    /**
     * default constructor
     */
    public CentralizersList()
    {
        // currentIndex stays 0, so the first Centralizer added becomes current until another index
        // is applied.
        centralizers = new ArrayList<Centralizer>();
    }

    /**
     * Makes the Centralizer corresponding to the given array group and design the current one
     * 
     * @param condition
     *            - experimental condition
     */
    public void applyCentralizerForSetting(ExperimentalConditionCGH condition)
    {
        // An unknown condition leaves currentIndex unchanged rather than clearing it.
        int index = centralizers.indexOf(new Centralizer(0.0F, condition));
        if (index != -1)
            currentIndex = index;
    }

    /**
     * @return returns the index of the current centralizer
     */
    public int getCurrentIndex()
    {
        return currentIndex;
    }

    /**
     * sets the index of the current centralizer
     */
    public void setCurrentIndex(int index)
    {
        currentIndex = index;
    }

    /**
     * @return the current centralizer regardless of the workspace setting, or null if the index is out of range
     */
    public Centralizer getCurrentCentralizerWithoutWS()
    {
        // Unlike getCurrentCentralizer, this also allows for a null list, which the two argument
        // constructor can store.
        return currentIndex >= 0 && centralizers != null && currentIndex < centralizers.size() ? centralizers
                .get(currentIndex) : null;
    }

}
