/*
 * Keeps experiments in two list references: experimentList, the full list, and expList, which
 * lookups, adds, size, clear and deletes use. Both start as the same list, and
 * refreshExpListOnContextChange points expList back at the full list. Selection is tracked by id:
 * setSelectedExperimentId keeps the previous id as the last selected one, and
 * getSelectedExperiment looks the id up in expList. The id-collecting methods read experimentList
 * directly, so a list set through setExperimentList does not change their output.
 */
package com.telvizo.cgh.dal.entity;

import java.util.ArrayList;
import java.util.List;

public class Experiments{

    /**
     * experimentList is the list of all the CGH experiments
     */
    private ArrayList experimentList = new ArrayList();
    /**
     * expList is the list of experiments for the current App context.
     */
    private ArrayList expList = null;
    private String lastSelectedExpId;
    private String selectedExperimentId;

    public Experiments(){
        // expList starts as the same list as experimentList, so addExperiment grows the full list
        // until setExperimentList replaces expList.
        expList = experimentList;
    }


    public void addExperiment(Experiment exp){
        expList.add(exp);
    }

    /**
     * Points expList back at the full list and clears the current selection; lastSelectedExpId is
     * kept.
     */
    public void refreshExpListOnContextChange(int currentCtx){
        expList = experimentList;

        selectedExperimentId = null;
    }


    public Experiment getExperimentByName(String name){
        return getExperimentByName(name, true);
    }


    /**
     * Names match exactly and case-sensitively; a null name returns null before the list is
     * scanned.
     */
    public Experiment getExperimentByName(String name, boolean search){
        if(null == name)
            return null;

        Experiment exp = null;
        int size = expList.size();

        for(int i = 0; i < size; i++){
            exp = get(i);
            if(exp.getName().equals(name))
                return exp;
        }
        // Once any experiment has been scanned, exp is non-null, so a failed search returns null
        // here without the second pass.
        if(exp != null)
            return null;


        if(!search || name.trim().equals(""))
            return null;

        size = expList.size();
        for(int i = 0; i < size; i++){
            exp = get(i);
            if(exp.getName().equals(name))
                return exp;
        }

        return null;

    }

    public int size(){
        return expList.size();
    }

    public boolean isExperimentPresent(String expId){
        Experiment experiment = null;
        boolean expFound = false;

        if((expId != null) && (expList != null)){
            for(int i = 0; i < expList.size(); i++){
                experiment = (Experiment)expList.get(i);

                // Unlike getExperimentById, this compares ids ignoring case and skips null
                // entries, so "EXP1" finds an experiment whose id is "exp1".
                if(experiment != null && experiment.getId().equalsIgnoreCase(expId)){
                    expFound = true;
                    break;
                }
            }
        }
        return expFound;
    }


    public Experiment getExperimentById(String id){
        if(id == null)
            return null;

        Experiment experiment = null;
        int size = expList.size();

        // Ids match exactly and case-sensitively here, and the first match in list order wins.
        for(int i = 0; i < size; i++){
            experiment = get(i);
            if(experiment.getId().equals(id))
                return experiment;
        }
        // Same as the name lookup: a miss in a non-empty list returns null.
        if(experiment != null)
            return null;

        else if(id.trim().equals(""))
            return null;

        size = expList.size();
        for(int i = 0; i < size; i++){
            experiment = get(i);
            if(experiment.getId().equals(id))
                return experiment;
        }

        return null;

    }

    public Experiment getSelectedExperiment(){
        if(selectedExperimentId == null)
            return null;
        // Goes through getExperimentById, so a selected id that is no longer in expList yields
        // null.
        return getExperimentById(selectedExperimentId);
    }


    public Experiment get(int i){
        return (Experiment)expList.get(i);
    }


    public ArrayList getExperimentList(){
        return expList;
    }


    public void setExperimentList(ArrayList list){
        expList = list;
    }


    public String getSelectedExperimentId(){
        return selectedExperimentId;
    }


    public void setSelectedExperimentId(String selectedExperimentId){
        // The outgoing id is saved before it is overwritten: selecting "a" and then "b" leaves "a"
        // as the last selected id and "b" as the selected one.
        lastSelectedExpId = this.selectedExperimentId;
        this.selectedExperimentId = selectedExperimentId;
    }

    /**
     * This method permanently deletes an experiment from the cgh store.
     * @param name
     * @return boolean
     */
    public boolean deleteExperiment(String name){
        boolean result = false;
        int size = expList.size();
        Experiment exp = null;
        for(int i = 0; i < size; i++){
            exp = get(i);
            if(exp.getName().equals(name)){
                // Only the first name match is removed from expList and then deleted from the
                // store; the break right after the removal stops the loop before the shifted
                // indexes are used.
                expList.remove(i);
                exp.delete();
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * This method permanently deletes an experiment from the cgh store.
     * @param id - experiment id
     * @return boolean
     */
    public boolean deleteExperimentById(String id){
        boolean result = false;
        int size = expList.size();
        Experiment exp = null;
        for(int i = 0; i < size; i++){
            exp = get(i);
            if(exp.getId().equals(id)){
                // Same pattern as deleteExperiment, with the id compared exactly.
                expList.remove(i);
                exp.delete();
                result = true;
                break;
            }
        }
        return result;
    }

    public boolean remove(Experiment exp){
        // Relies on the Experiment's equality and, unlike the delete methods, does not call delete
        // on the removed experiment.
        return expList.remove(exp);
    }


    public void clear(){
        if(expList != null)
            expList.clear();
    }

    public String getLastSelectedExperimentId(){
        return lastSelectedExpId;
    }


    public void setLastSelectedExperimentId(String lastSelectedExperimentId){
        lastSelectedExpId = lastSelectedExperimentId;
    }


    public ArrayList getCGHExperimentList(){
        return experimentList;
    }


    public void setCGHExperimentList(ArrayList experimentList){
        this.experimentList = experimentList;
    }

    public List<String> getAllSharedExpIDS(){
        List<String> result = new ArrayList<String>(experimentList.size());
        int size = experimentList.size();
        Experiment exp = null;
        for(int i = 0; i < size; i++){
            exp = (Experiment)experimentList.get(i);
            // An experiment counts if it is shared or global; experimentList is read here, not
            // expList.
            if(exp.isShared() || exp.isGlobal()){
                result.add(exp.getId());
            }
        }
        return result;
    }

    public List<String> getAllExpIDS(){
        List<String> result = new ArrayList<String>(experimentList.size());
        int size = experimentList.size();
        Experiment exp = null;
        for(int i = 0; i < size; i++){
            exp = (Experiment)experimentList.get(i);
            // Collects every id in experimentList, in list order.
            result.add(exp.getId());
        }
        return result;
    }
}
