package com.telvizo.cgh.dal.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds two experiment lists, CGH and TE; expList points at whichever list the current context
 * uses, and most methods act through that pointer.
 */
public class Experiments {

    private ArrayList expList;

    private String selectedExperimentId;

    private String lastSelectedExpId;

    private ArrayList experimentList = new ArrayList();

    private String lastSelectedExperimentId;

    private ArrayList experimentListForTE = new ArrayList();

    private String lastSelectedTEExpId;

    /**
     * Constructor.
     */
    public Experiments() {
        // By default CGH application context is set.
        expList = experimentList;
    }

    /**
     * Add a new experiment.
     * 
     * @param experiment
     */
    public void addExperiment(Experiment experiment) {
        expList.add(experiment);
    }

    /**
     * Add all experiments in the list to the collection.
     * 
     * @param experiments
     */
    public void addExperiments(Experiments experiments) {

        // Copies the other collection's active list into this one's active list.
        expList.addAll(experiments.getExperimentList());

    }

    /**
     * Get the experiment based on the name.
     * 
     * @param experimentName
     * @return The experiment with the Matching name or null.
     */
    public Experiment getExperimentByName(String experimentName) {
        int count = expList.size();
        for (int i = 0; i < count; i++) {
            Experiment exp = this.get(i);

            // Expects every experiment to have a non-null name; the first match wins.
            if (exp.getName().equals(experimentName)) {
                return exp;
            }
        }

        return null;
    }

    /**
     * Returns the number of experiments.
     * 
     * @return Number of experiments
     */
    public int size() {
        return expList.size();
    }

    /**
     * Get the experiment based on id.
     * 
     * @param experimentId
     * @return The experiment with the Matching id or null.
     */
    public Experiment getExperimentById(String experimentId) {
        int count = expList.size();
        for (int i = 0; i < count; i++) {
            Experiment exp = this.get(i);

            if (exp.getId().equals(experimentId)) {
                return exp;
            }
        }

        return null;

    }

    /**
     * Returns the selected experiment.
     * 
     * @return selected experiment
     */
    public Experiment getSelectedExperiment() {

        // Returns null when nothing is selected or the selected id is not in the active list.
        return getExperimentById(selectedExperimentId);
    }

    /**
     * Get the experiment based on index.
     * 
     * @param count
     * @return Experiment.
     */
    public Experiment get(int count) {

        return (Experiment) (expList.get(count));

    }

    /**
     * @return List
     */
    public ArrayList getExperimentList() {
        // Returns the active list itself, not a copy.
        return expList;
    }

    /**
     * Sets the list.
     * 
     * @param expList
     *            The list to set
     */
    public void setExperimentList(ArrayList expList) {
        // Replaces only the active pointer; the stored CGH and TE list fields keep their old lists
        // until the next context switch points expList back at one of them.
        this.expList = expList;
    }

    /**
     * @return Returns the selectedExpId.
     */
    public String getSelectedExperimentId() {
        return selectedExperimentId;
    }

    /**
     * @param selectedExpId
     *            The selectedExpId to set.
     */
    public void setSelectedExperimentId(String selectedExpId) {
        // Keeps the previous selection so it can be read back through getLastSelectedExperimentId.
        lastSelectedExpId = this.selectedExperimentId;
        this.selectedExperimentId = selectedExpId;
    }

    /**
     * @param expName
     *            to be deleted.
     * @return Returns true or false.
     */
    public boolean deleteExperiment(String expName) {
        boolean status = false;

        int count = expList.size();
        for (int i = 0; i < count; i++) {
            Experiment exp = this.get(i);

            if (exp.getName().equals(expName)) {
                // Removes the entry from the list first and then calls delete on the experiment;
                // the break stops the loop from reading past the shortened list.
                expList.remove(i);
                exp.delete();
                status = true;
                break;
            }
        }

        return status;

    }

    /**
     * @param expId
     *            to be deleted.
     * @return Returns true or false.
     */
    public boolean deleteExperimentById(String expId) {
        boolean status = false;

        int count = expList.size();
        for (int i = 0; i < count; i++) {
            Experiment exp = this.get(i);

            if (exp.getId().equals(expId)) {
                expList.remove(i);
                exp.delete();
                status = true;
                break;
            }
        }

        return status;

    }

    /**
     * Remove the specified experiment.
     * 
     * @param exp
     *            Experiment
     * @return boolean
     */
    public boolean remove(Experiment exp) {
        return expList.remove(exp);
    }

    /**
     * Clear the experiment list.
     * 
     */
    public void clear() {

        if (expList != null) {
            expList.clear();
        }
    }

    /**
     * @return the lastSelectedExpId
     */
    public String getLastSelectedExperimentId() {
        return lastSelectedExpId;
    }

    /**
     * @param lastSelectedExpId
     *            the lastSelectedExpId to set
     */
    public void setLastSelectedExperimentId(String lastSelectedExpId) {
        this.lastSelectedExpId = lastSelectedExpId;
    }

    /**
     * @param context
     */
    public void refreshExpListOnContextChange(int context) {

        // Context 5 selects the TE experiment list; any other context uses the CGH list.
        if (context == 5) {
            // Switching context points expList at the other stored list and clears the current
            // selection, so callers must select again after a switch.
            expList = experimentListForTE;
            lastSelectedExpId = lastSelectedExperimentId;
        } else {
            expList = experimentList;
            lastSelectedTEExpId = lastSelectedExperimentId;
        }
        lastSelectedExperimentId = null;
        selectedExperimentId = null;
    }

    /**
     * @return Returns experimentList
     */
    public ArrayList getCGHExperimentList() {
        return experimentList;
    }

    /**
     * @return Returns experimentListForTE
     */
    public ArrayList getTEExperimentList() {
        return experimentListForTE;
    }

    /**
     * @param experimentList
     *            The experimentList to set.
     */
    public void setCGHExperimentList(ArrayList experimentList) {
        // If the CGH list is active, expList still points at the old list until the next context
        // change.
        this.experimentList = experimentList;
    }

    /**
     * @param experimentListForTE
     *            The experimentListForTE to set.
     */
    public void setTEExperimentList(ArrayList experimentListForTE) {
        this.experimentListForTE = experimentListForTE;
    }

    /**
     * Returns all shared experiment ids including global.
     * 
     * @return {@link List} of ids of experiments
     */
    public List<String> getAllSharedExpIDS() {
        // Reads the CGH list only, whatever context is active.
        List<String> idList = new ArrayList<String>(experimentList.size());

        int size = experimentList.size();
        for (int i = 0; i < size; i++) {
            Experiment exp = (Experiment) experimentList.get(i);
            if (exp.isShared() || exp.isGlobal()) {
                idList.add(exp.getId());
            }
        }
        return idList;
    }
}
