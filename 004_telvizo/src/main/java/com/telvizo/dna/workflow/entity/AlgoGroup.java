package com.telvizo.dna.workflow.entity;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Attribute;
import org.jdom.Element;

/** 
* AlgoGroup is an entity class for holding the information about the 
* each Algo Group section of a workflow. Each AlgoGroup may have the sub-units
* List of Algo and AlgoGroup. The selected value defines whether a AlgoGroup
* has been selected or not. AlgoGroup may have one selection by default
* where as it can have other values in case of multiSelection. The multiSelection
* is indicated by the multiSelect attribute.
*/ 
public class AlgoGroup {
  
  /** attribute for holding the name value of the algo group          */
  private String name;
  
  /** flag for indicating the multiSelect feature of the algoGroup   */ 
  private boolean multiSelect;
  
  /** flag to indicate whether the algoGroup is pre/un/Selected      */
  private int selected = 1;
  
  /** List for holding the algo available for a particular AlgoGroup */
  private ArrayList<Algo> algoList;
  
  /** List for holding the nested algo groups                        */
  private ArrayList<AlgoGroup> algoGroupList;
  
  /** List for holding the key strings of the algo group             */
  private ArrayList<String> keyList;
  
  /** Selection state constants                                      */  
  public static int ALGOSELECTED = 0;
  /**
   * With the default of ALGONOTSELECTED, groups built from names count as unselected until
   * setSelection runs, which only the XML constructor calls.
   */
  public static int ALGONOTSELECTED = 1;
  public static int WRONGSELECTION = 2;
  
  /**
   * Constructor stub which calls the main constructor of the class
   * with false for multiSelect.                      
   * @param a string for name of the algoGroup                         
   */  
  public AlgoGroup(String nm) {
    this(nm, false);
  }
  
  /**
   * The main constructor for this class which assigns the inputs
   * to the attributes and creates new objects of lists.                      
   * @param a string for name of the algoGroup                               
   * @param a boolean for multiSelect value of the algoGroup  
   */  
  public AlgoGroup(String nm, boolean ms) {
    name = nm;
    multiSelect = ms;
    algoList = new ArrayList<Algo>();
    // algoGroupList stays null here, so callers of getAlgoGroupList must allow null.
    keyList = new ArrayList<String>(); 
  }
  
  /**
   * Constructor for this class based upon the element parsed from
   * the input XML file. Picks up the information from the XML 
   * element and calls the functions of Algo class
   * to create and initialize Algo list for this algoGroup. 
   * @param element object                
   */  
  public AlgoGroup(Element e) {
    
    if(e != null) {
      Attribute namea = e.getAttribute("name");
      Attribute multiSelecta = e.getAttribute("multiSelect");
      
      // With no name attribute the group is left unparsed, and its selection stays at the
      // ALGONOTSELECTED default.
      if(namea == null)
        return;
      
      multiSelect = false;
      
      name = namea.getValue();
      
      if(multiSelecta != null) {
        try {
          multiSelect = Boolean.valueOf(multiSelecta.getValue()).booleanValue();
        } catch(Exception ex) {}
      }
      
      
      List keysList = e.getChildren("Keys");
      if (keysList != null && keysList.size() > 0) {
        keyList = new ArrayList<String>();
        for (int i = 0; i < keysList.size(); ++i) {
          Element keys = (Element) keysList.get(i);
          if (keys == null) continue;
          Attribute keyStringAttr = keys.getAttribute("keyString");
          if (keyStringAttr != null) keyList.add(keyStringAttr.getValue());
        }
      }
      
      List algos = e.getChildren("Algo");
      if(algos != null && algos.size() > 0) {
        algoList = new ArrayList<Algo>();
        for(int i=0;i<algos.size();i++) {
          Element ae = (Element)algos.get(i);
          if(ae == null)
            continue;
          algoList.add(new Algo(ae));
        }
      }
      
      List algoGroups = e.getChildren("AlgoGroup");
      if(algoGroups != null && algoGroups.size() > 0) {
        algoGroupList = new ArrayList<AlgoGroup>();
        for(int i=0;i<algoGroups.size();i++) {
          Element age = (Element)algoGroups.get(i);
          if(age == null)
            continue;
          // Nested groups are built first, so their selection states are final before this group's
          // setSelection reads them.
          algoGroupList.add(new AlgoGroup(age));
        }
      }
      // Selection is worked out once, at parse time; addAlgo and removeAlgo do not update it.
      setSelection();            
    }
  }
  
  /**
   * The function scans the available algoGroup and searches for the 
   * number of algo selected by the user. Based on either of the algo
   * or algoGroup, the multiple or single selection would get set for 
   * this algoGroup.                    
   */  
  private void setSelection() {
    
    // In single-select mode, selected algos and selected nested groups share one count. For
    // example, one selected algo plus one selected nested group gives 2, which is a
    // WRONGSELECTION.
    if(isMultiSelect() == false) {
      int count = 0;
      int size = algoList == null ? 0 : algoList.size();
      for(int i=0; i<size; i++) {
        if(algoList.get(i).isSelected())
          count++;
      }
      if(algoGroupList != null && algoGroupList.size() > 0) {
        int secSize = algoGroupList.size();
        for(int i=0; i<secSize; i++) {
          
          int selValue = algoGroupList.get(i).getSelected();
          if(selValue == AlgoGroup.ALGOSELECTED)
            count++;
          else if(selValue == AlgoGroup.WRONGSELECTION) {
            // A wrong selection in any nested group spreads upward at once, whatever the count.
            this.selected = AlgoGroup.WRONGSELECTION;
            return;
          }
        }
      }
      
      if (count == 1)
        this.selected = AlgoGroup.ALGOSELECTED;
      else if(count > 1)
        this.selected = AlgoGroup.WRONGSELECTION;
      else
        this.selected = AlgoGroup.ALGONOTSELECTED;
    } else {
      // In multi-select mode, nested groups are checked first: any WRONGSELECTION decides,
      // otherwise a selected nested group gives ALGOSELECTED. If nothing is found, selected keeps
      // its prior value, ALGONOTSELECTED by default.
      if(algoGroupList != null && algoGroupList.size() > 0) {
        int size = algoGroupList.size();
        for(int i=0; i<size; i++) {
          int selValue = algoGroupList.get(i).getSelected();
          if(selValue == AlgoGroup.ALGOSELECTED) {
            this.selected = AlgoGroup.ALGOSELECTED;
            continue;
          }
          if (selValue == AlgoGroup.WRONGSELECTION) {
            this.selected = AlgoGroup.WRONGSELECTION;
            return;
          }
        }
      }
      // Any number of selected algos is allowed here; one is enough for ALGOSELECTED.
      int size = algoList == null ? 0 : algoList.size();
      for(int i=0; i<size; i++) {
        boolean status = algoList.get(i).isSelected();
        if(status == true) {
          this.selected = AlgoGroup.ALGOSELECTED;
          return;
        }
      }
    }
  }
  
  /**
   * Accessor function for algoList   
   */  
  public ArrayList<Algo> getAlgoList() {
    return algoList;
  }
  
  /**
   * Accessor function for multiSelect  
   */  
  public boolean isMultiSelect() {
    return multiSelect;
  }
  
  /**
   * Accessor function for name 
   */  
  public String getName() {
    return name;
  }
  
  /**
   * Accessor function for keylist 
   */  
  public ArrayList<String> getKeyList() {
    return keyList;
  }
  
  /**
   * Adds an algo to this group.
   */  
  public void addAlgo(Algo s) {
    // Groups parsed from XML with no Algo children start with a null algoList.
    if(algoList == null)
      algoList = new ArrayList<Algo>();
    algoList.add(s);
  }
  
  /**
   * Removes an algo from this group.
   */  
  public boolean removeAlgo(Algo s) {
    return algoList.remove(s);
  }
  
  /**
   * Returns the algo with the given name (ignoring case), or null if there is none.
   */  
  public Algo getAlgoByName(String n) {
    
    if(algoList != null && algoList.size() > 0) {
      int siz = algoList.size();
      for(int i=0;i<siz;i++) {
        Algo algo = algoList.get(i);
        // Matching ignores case, and an algo with a null name throws NullPointerException.
        if(algo.getName().equalsIgnoreCase(n))
          return algo;
      }
    }
    return null;
  }
  
  /**
   * Accessor function for the nested algo groups
   */  
  public ArrayList<AlgoGroup> getAlgoGroupList() {
    return algoGroupList;
  }
  
  /**
   * Accessor function for the selection state
   */  
  public int getSelected() {
    return selected;
  } 
}
