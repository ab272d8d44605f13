package com.telvizo.cgh.dal.entity;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.util.CGHUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.apache.log4j.Logger;

/**
 * This is a data container for a "Report". It stores all information about a
 * report so that a report can be created.
 * 
 */
public class CytoReport extends CGHEntity {

  /**
   * A report setting.
   */
  public class Setting extends Info {

    /**
     * Setting and Info are inner classes, so each instance belongs to an enclosing CytoReport.
     */
    public Setting() {
    }

    /**
     * The array needs at least three entries, in the order name, label, default value.
     */
    public Setting(String[] param) {
      setName(param[0]);
      setLabel(param[1]);
      setDefaultVal(param[2]);
    }

  }

  /**
   * Info class, a business object class
   */
  public class Info {
    String name;
    String label;
    String defaultVal;

    /**
     * @return Returns the defaultVal.
     */
    public String getDefaultVal() {
      return defaultVal;
    }

    /**
     * @param defaultVal
     *            The defaultVal to set.
     */
    public void setDefaultVal(String defaultVal) {
      this.defaultVal = defaultVal;
    }

    /**
     * @return Returns the label.
     */
    public String getLabel() {
      return label;
    }

    /**
     * @param label
     *            The label to set.
     */
    public void setLabel(String label) {
      this.label = label;
    }

    /**
     * @return Returns the name.
     */
    public String getName() {
      return name;
    }

    /**
     * @param name
     *            The name to set.
     */
    public void setName(String name) {
      this.name = name;
    }

  }

  /**
   * A report parameter.
   */
  public class Parameter extends Info {

  }

  /**
   * An interval given by start and stop; unparsable values become -1.
   */
  public static class Interval {
    /**
     * -1 also marks a start that could not be parsed, so it cannot be told apart from a real -1.
     */
    int start;

    /**
     * @return Returns the start.
     */
    public int getStart() {
      return start;
    }

    /**
     * @param start
     *            The start to set.
     */
    public void setStart(int start) {
      this.start = start;
    }

    /**
     * @param start
     */
    public void setStart(String start) {
      try {
        this.start = Integer.parseInt(start);
      }
      catch (NumberFormatException e) {
        // Both "abc" and null end up here, since Integer.parseInt throws NumberFormatException for
        // null as well.
        this.start = -1;
      }
    }

    /**
     * @return Returns the stop.
     */
    public int getStop() {
      return stop;
    }

    /**
     * @param stop
     *            The stop to set.
     */
    public void setStop(int stop) {
      this.stop = stop;
    }

    /**
     * @param stop
     * 
     */
    public void setStop(String stop) {
      try {
        this.stop = Integer.parseInt(stop);
      }
      catch (NumberFormatException e) {
        this.stop = -1;
      }
    }

    int stop;

  }

  /**
   * A chromosome with its intervals.
   */
  public static class Chromosome {
    String name;
    /** Each interval is a class organized by start point and end point */
    ArrayList<Interval> intervals;
    boolean showAllIntervals;

    /**
     * @param name
     */
    public Chromosome(String name) {
      this.name = name;
      intervals = new ArrayList<Interval>();
    }

    /**
     * @return Returns the showAllIntervals.
     */
    public boolean isShowAllIntervals() {
      return showAllIntervals;
    }

    /**
     * @param showAllIntervals
     *            The showAllIntervals to set.
     */
    public void setShowAllIntervals(boolean showAllIntervals) {
      this.showAllIntervals = showAllIntervals;
    }

    /**
     * @param interval
     */
    public void addInterval(Interval interval) {
      intervals.add(interval);
      // Every single add re-sorts the list. For bulk loads, use addInterval(interval, false) and
      // then call sortIntervals once.
      sortIntervals();
    }

    /**
     * @param interval
     * @param sort
     */
    public void addInterval(Interval interval, boolean sort) {
      intervals.add(interval);
      if (sort) {
        sortIntervals();
      }
    }

    public void sortIntervals() {
      Collections.sort(intervals, new Comparator<Interval>() {
        @Override
        public int compare(Interval arg1, Interval arg2) {
          // Only starts are compared. Collections.sort is stable, so intervals with equal starts
          // keep the order they were added in.
          if (arg1.start > arg2.start)
            return 1;
          if (arg1.start < arg2.start)
            return -1;
          return 0;
        }
      });
    }

    /**
     * @return Returns the intervals.
     */
    public ArrayList<Interval> getIntervals() {
      return intervals;
    }

    /**
     * @param intervals
     *            The intervals to set.
     */
    public void setIntervals(ArrayList<Interval> intervals) {
      this.intervals = intervals;
    }

    /**
     * @return Returns the name.
     */
    public String getName() {
      return name;
    }

    /**
     * @param name
     *            The name to set.
     */
    public void setName(String name) {
      this.name = name;
    }
  }

  private static Logger objLogger = Logger.getLogger(CytoReport.class.getName());
  private String name;
  private String id;
  /** static text of the report */
  private String staticText;
  /** report password */
  private String password;

  private boolean showParameters;
  // Whether to show Settings in Report
  private boolean showSettings;
  /** Whether to show the table */
  private boolean showTable;
  // Whether to show flat little interval
  private boolean showFlatIntervals;

  private boolean groupByChr;
  /** To generate one report for each sample */
  private boolean perSampleReport;

  /** Image type; -1: No Image */
  private int imageType;

  /** Whether to show all chromosomes */
  private boolean showAllChromosomes;

  private HashMap<String, Chromosome> chromosomes;

  private ArrayList<Setting> settings;

  private ArrayList<Parameter> parameters;

  private ExperimentalConditionCGH experimentalCondition;

  private boolean useWSSettings;

  public CytoReport(boolean useWS) {
    // The id is assigned on creation by every constructor, because all of them chain to this one.
    id = CGHUtil.getUniqueId(this);
    chromosomes = new HashMap<String, Chromosome>();
    settings = new ArrayList<Setting>();
    parameters = new ArrayList<Parameter>();
    perSampleReport = true;
    groupByChr = false;
    showAllChromosomes = true;
    showParameters = true;
    showSettings = true;
    showTable = true;
    showFlatIntervals = false;
    imageType = 0;

    staticText = "";
    // With useWS, the workspace's own condition object is shared and its flags are switched off in
    // place. The early return skips all the defaults below.
    if (useWS) {
      experimentalCondition = (ExperimentalConditionCGH) WorkSpace.getInstance()
          .getExperimentalCondition();
      experimentalCondition.setInterArrayFlag(false);
      experimentalCondition.setArrayFilterFlag(false);
      experimentalCondition.setMovAvgFlag(false);
      return;
    }
    else {
      experimentalCondition = new ExperimentalConditionCGH();
    }
    experimentalCondition.setMovAvgFlag(false);
    experimentalCondition.setMovAvgType("Linear");
    experimentalCondition.setWindowSizeString("50 Mb");
    experimentalCondition.setAberrationFlag(true);
    experimentalCondition.setAberrationType("1");
    experimentalCondition.setAberrationThresh(6.0);
    experimentalCondition.setAberrationMinThresh(1.0);
    experimentalCondition.setFeatureFilterFlag(false);
    experimentalCondition.setAberrationFlag(false);
    experimentalCondition.setIntraArrayFlag(false);
    experimentalCondition.setInterArrayFlag(false);

    // The workspace entry must be a String or null; any other type throws ClassCastException.
    String interArrayAttribute = (String) WorkSpace.getInstance().get(403);

    experimentalCondition.setInterArrayAttribute(interArrayAttribute);

    experimentalCondition.setCentralizationFlag(false);
    experimentalCondition.setCentralizationThresh(6.0);
    experimentalCondition.setCentralizationBinSize(10);
    experimentalCondition.setFuzzyZeroFlag(true);

    experimentalCondition.setExpandNonUniqueProbesFlag(false);
    experimentalCondition.setNoOfStates(5);
    experimentalCondition.setFdrq((float) 0.5);
    experimentalCondition.setAscnFlag(false);
    experimentalCondition.setAscnManuallyReassignFlag(false);
    experimentalCondition.setLohFlag(false);
    experimentalCondition.setGcCorrectionFlag(false);

  }

  public CytoReport() {
    // Without an argument, a report gets a fresh condition with the defaults below, not the
    // workspace condition.
    this(false);
  }

  /**
   * @param name
   */
  public CytoReport(String name) {
    this();
    this.name = name;
  }

  /**
   * @param name
   * @param useWS
   */
  public CytoReport(String name, boolean useWS) {
    this(useWS);
    this.name = name;
  }

  /**
   * @return id
   */
  @Override
  public String getId() {
    return id;
  }

  /**
   * @return name
   */
  @Override
  public String getName() {
    return name;
  }

  /**
   * @param id
   */
  @Override
  public void setId(String id) {
    this.id = id;
  }

  /**
   * @param name
   */
  @Override
  public void setName(String name) {
    this.name = name;
  }

  /**
   * @return Returns the password.
   */
  public String getPassword() {
    return this.password;
  }

  /**
   * @param password
   *            The password to set.
   */
  public void setPassword(String password) {
    this.password = password;
  }

  /**
   * @return showAllChromosomes
   */
  public boolean isShowAllChromosomes() {
    return showAllChromosomes;
  }

  /**
   * @param showAll
   */
  public void setShowAllChromosomes(boolean showAll) {
    this.showAllChromosomes = showAll;
  }

  /**
   * @return whether an image is shown
   */
  public boolean isShowImage() {
    // Every value except -1 counts as showing an image; the default is 0.
    return imageType != -1;
  }

  /**
   * Don't show image
   */
  public void hideImage() {
    imageType = -1;
  }

  /**
   * @return Returns the imageType.
   */
  public int getImageType() {
    return imageType;
  }

  /**
   * @param imageType
   *            The imageType to set.
   */
  public void setImageType(int imageType) {
    this.imageType = imageType;
  }

  /**
   * @return showParameters
   */
  public boolean isShowParameters() {
    return showParameters;
  }

  /**
   * @param showParameters
   */
  public void setShowParameters(boolean showParameters) {
    this.showParameters = showParameters;
  }

  /**
   * @return showSettings
   */
  public boolean isShowSettings() {
    return showSettings;
  }

  /**
   * @param showSettings
   */
  public void setShowSettings(boolean showSettings) {
    this.showSettings = showSettings;
  }

  /**
   * @return showTable
   */
  public boolean isShowTable() {
    return showTable;
  }

  /**
   * @param showTable
   */
  public void setShowTable(boolean showTable) {
    this.showTable = showTable;
  }

  /**
   * @return showFlatIntervals
   */
  public boolean isShowFlatIntervals() {
    return showFlatIntervals;
  }

  /**
   * @param useFlats
   */
  public void setShowFlatIntervals(boolean useFlats) {
    this.showFlatIntervals = useFlats;
  }

  /**
   * @param chromosome
   */
  public void addChromosome(Chromosome chromosome) {
    // Chromosomes are keyed by name when added, so a second one with the same name replaces the
    // first. Renaming one later does not change its key.
    this.chromosomes.put(chromosome.name, chromosome);
  }

  /**
   * Remove all chromosomes
   */
  public void removeAllChromosomes() {
    this.chromosomes.clear();
  }

  /**
   * @param name
   * @return chromosome
   */
  public Chromosome getChromosome(String name) {
    return this.chromosomes.get(name);
  }

  /**
   * @return chromosome names
   */
  public String[] getChromosomeNames() {
    // HashMap iteration order is unspecified, so callers needing sorted names must sort them.
    return this.chromosomes.keySet().toArray(new String[] {});
  }

  /**
   * @param chromosome
   * @return ArrayList of Interval
   */
  public ArrayList<Interval> getIntervalList(String chromosome) {
    Chromosome chr = getChromosome(chromosome);
    // A known chromosome returns its live list; an unknown one gets a new empty list, and adding
    // to that list is lost.
    return chr != null ? chr.intervals : new ArrayList<Interval>();
  }

  /**
   * @param chromosome
   * @return int[][]
   */
  public int[][] getIntervals(String chromosome) {
    // The chromosome must have been added first; an unknown name makes the next line throw
    // NullPointerException.
    Chromosome chr = (Chromosome) chromosomes.get(chromosome);

    int[][] result = new int[chr.intervals.size()][2];

    int i = 0;
    for (Interval i1 : chr.intervals) {
      // Each row is {start, stop}. For example, intervals (100,200) and (300,-1) give
      // {{100,200},{300,-1}}.
      result[i][0] = i1.start;
      result[i][1] = i1.stop;
      i++;
    }
    return result;
  }

  /**
   * @return parameters
   */
  public ArrayList<Parameter> getParameters() {
    return parameters;
  }

  /**
   * @param parameters
   *            The parameters to set.
   */
  public void setParameters(ArrayList<Parameter> parameters) {
    this.parameters = parameters;
  }

  /**
   * @param value
   *            The parameter to add.
   */
  public void addParameter(Parameter value) {
    this.parameters.add(value);
  }

  /**
   * @return settings
   */
  public ArrayList<Setting> getSettings() {
    return settings;
  }

  /**
   * @param settings
   *            The settings to set.
   */
  public void setSettings(ArrayList<Setting> settings) {
    this.settings = settings;
  }

  /**
   * @param value
   *            The Setting to add.
   */
  public void addSetting(Setting value) {
    this.settings.add(value);
  }

  /**
   * @return Returns the groupByChr.
   */
  public boolean isGroupByChr() {
    return groupByChr;
  }

  /**
   * @param groupByChr
   *            The groupByChr to set.
   */
  public void setGroupByChr(boolean groupByChr) {
    this.groupByChr = groupByChr;
  }

  /**
   * @return perSampleReport
   */
  public boolean isPerSampleReport() {
    return perSampleReport;
  }

  /**
   * @param perSampleReport
   */
  public void setPerSampleReport(boolean perSampleReport) {
    this.perSampleReport = perSampleReport;
  }

  /**
   * @return text
   */
  public String getStaticText() {
    return staticText;
  }

  /**
   * @param text
   */
  public void setStaticText(String text) {
    staticText = text;
  }

  /**
   * @return Returns the experimentalCondition.
   */
  public ExperimentalConditionCGH getExperimentalCondition() {
    return experimentalCondition;
  }

  /**
   * @param experimentalCondition
   *            The experimentalCondition to set.
   */
  public void setExperimentalCondition(
      ExperimentalConditionCGH experimentalCondition) {
    this.experimentalCondition = experimentalCondition;
  }

  /**
   * @return String representation
   */
  @Override
  public String toString() {
    return getName();
  }

  /**
   * @return Returns the useWSSettings.
   */
  public boolean isUseWSSettings() {
    return useWSSettings;
  }

  /**
   * @param useWSSettings
   *            The useWSSettings to set.
   */
  public void setUseWSSettings(boolean useWSSettings) {
    this.useWSSettings = useWSSettings;
  }

}
