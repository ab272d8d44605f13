/*
 * Keeps an ordered list of sequencing experiments that can be looked up or removed by name or id,
 * and tracks which experiment is selected and which was selected before it. Lookups scan the list
 * in order and return the first match or null. The selection is stored only as an id, so
 * getSelectedExperiment resolves it through getExperimentById each time.
 */
package com.telvizo.Seq.DataObjects;

import java.util.ArrayList;

public class SeqExperiments {
  private ArrayList<SeqExperiment> experimentList = new ArrayList<SeqExperiment>();
  private String selectedExperimentId = null;
  private String lastSelectedExperimentId = null;

  public SeqExperiments() {
  }

  public void addExperiment(SeqExperiment experiment) {
    experimentList.add(experiment);
  }

  public void addExperiments(SeqExperiments experiments) {
    experimentList.addAll(experiments.getExperimentList());
  }

  public SeqExperiment getExperimentByName(String name) {
    int size = experimentList.size();
    for (int i = 0; i < size; i++) {
      SeqExperiment experiment = get(i);
      if (experiment.getName().equals(name)) {
        return experiment;
      }
    }
    return null;
  }

  public int size() {
    return experimentList.size();
  }

  public SeqExperiment getExperimentById(String id) {
    int size = experimentList.size();
    for (int i = 0; i < size; i++) {
      SeqExperiment experiment = get(i);
      if (experiment.getId().equals(id)) {
        return experiment;
      }
    }
    return null;
  }

  /**
   * With no id selected, getExperimentById receives null and returns null unless some experiment's
   * id equals null.
   */
  public SeqExperiment getSelectedExperiment() {
    return getExperimentById(selectedExperimentId);
  }

  public SeqExperiment get(int index) {
    return experimentList.get(index);
  }

  /**
   * Returns the live list, not a copy, so changes made through it change this collection.
   */
  public ArrayList getExperimentList() {
    return experimentList;
  }

  public void setExperimentList(ArrayList experimentList) {
    this.experimentList = experimentList;
  }

  public String getSelectedExperimentId() {
    return selectedExperimentId;
  }

  public void setSelectedExperimentId(String selectedExperimentId) {
    // The current id moves to lastSelectedExperimentId before being overwritten; selecting the
    // same id twice makes both fields equal.
    this.lastSelectedExperimentId = this.selectedExperimentId;
    this.selectedExperimentId = selectedExperimentId;
  }

  public boolean deleteExperiment(String name) {
    boolean deleted = false;
    int size = experimentList.size();
    // Removes only the first match; the break is required because removal shifts later indices
    // while size stays cached.
    for (int i = 0; i < size; i++) {
      if (get(i).getName().equals(name)) {
        experimentList.remove(i);
        deleted = true;
        break;
      }
    }
    return deleted;
  }

  public boolean deleteExperimentById(String id) {
    boolean deleted = false;
    int size = experimentList.size();
    for (int i = 0; i < size; i++) {
      if (get(i).getId().equals(id)) {
        experimentList.remove(i);
        deleted = true;
        break;
      }
    }
    return deleted;
  }

  public boolean remove(SeqExperiment experiment) {
    return experimentList.remove(experiment);
  }

  public void clear() {
    // Guards against a list that was set to null through setExperimentList.
    if (experimentList != null) {
      experimentList.clear();
    }
  }

  public String getLastSelectedExperimentId() {
    return lastSelectedExperimentId;
  }

  public void setLastSelectedExperimentId(String lastSelectedExperimentId) {
    this.lastSelectedExperimentId = lastSelectedExperimentId;
  }
}
