/*
 * Describes one report: its name and id, which sections to show, an image type, the chosen
 * chromosomes (each with a start-sorted list of intervals), and lists of settings and parameters.
 * Each report also carries an ExperimentalConditionCGH with analysis options. The constructors
 * either take that condition from the WorkSpace and switch off a few steps, or build a fresh one
 * with fixed defaults. Chromosome and Interval are static nested holders, while Setting and
 * Parameter are inner classes that share the name, label and default fields of Info.
 */
package com.telvizo.cgh.dal.entity;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.util.CGHUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class CytoReport extends CGHEntity {

	private String name;
	/**
	 * Filled in by CGHUtil.getUniqueId during construction, before any constructor body runs.
	 * setId can replace it later.
	 */
	private String id = CGHUtil.getUniqueId(this);
	private String staticText;
	private String password;
	private boolean showParameters;
	private boolean showSettings;
	private boolean showTable;
	private boolean showFlatIntervals;
	private boolean groupByChr;
	private boolean perSampleReport;
	/**
	 * 0 by default. The value -1 means no image (see isShowImage and hideImage).
	 */
	private int imageType;
	private boolean showAllChromosomes;
	/**
	 * Keyed by Chromosome.name, so adding a second chromosome with the same name replaces the
	 * first.
	 */
	private HashMap<String,Chromosome> chromosomes = new HashMap<String,Chromosome>();
	private ArrayList<Setting> settings = new ArrayList<Setting>();
	private ArrayList<Parameter> parameters = new ArrayList<Parameter>();
	private ExperimentalConditionCGH experimentalCondition;
	/**
	 * Records which constructor path built experimentalCondition. Changing it later through
	 * setUseWSSettings does not rebuild the condition.
	 */
	private boolean useWSSettings;
	
	public CytoReport(boolean useWSSettings) {
		super();
		this.perSampleReport = true;
		this.groupByChr = false;
		this.showAllChromosomes = true;
		this.showParameters = true;
		this.showSettings = true;
		this.showTable = true;
		this.showFlatIntervals = false;
		this.imageType = 0;
		this.staticText = "";
		this.useWSSettings = useWSSettings;
		// Workspace path: takes the workspace's condition and only turns off inter-array,
		// array-filter and moving-average processing on it.
		if (useWSSettings) {
			this.experimentalCondition = (ExperimentalConditionCGH) WorkSpace.getInstance().getExperimentalCondition();
			this.experimentalCondition.setInterArrayFlag(false);
			this.experimentalCondition.setArrayFilterFlag(false);
			this.experimentalCondition.setMovAvgFlag(false);
		} else {
			//Set default analysis settings
			this.experimentalCondition = new ExperimentalConditionCGH();
			// setAberrationFlag is called with true here and with false further down. The later
			// call is the one that remains, so aberration ends up off.
			this.experimentalCondition.setMovAvgFlag(false);
			this.experimentalCondition.setMovAvgType("Linear");
			this.experimentalCondition.setWindowSizeString("50 Mb");
			this.experimentalCondition.setAberrationFlag(true);
			this.experimentalCondition.setAberrationType("2");
			this.experimentalCondition.setAberrationThresh(6.0);
			this.experimentalCondition.setAberrationMinThresh(1.0);
			this.experimentalCondition.setFeatureFilterFlag(false);
			this.experimentalCondition.setAberrationFlag(false);
			this.experimentalCondition.setIntraArrayFlag(false);
			this.experimentalCondition.setInterArrayFlag(false);
			// This is the only value taken from the workspace on this path. It is cast to String,
			// so the workspace must hold a String or null under GROUP_BY.
			String wsInterArrayAttribute = (String)WorkSpace.getInstance().get(CGHWorkspaceKeys.GROUP_BY);
			this.experimentalCondition.setInterArrayAttribute(wsInterArrayAttribute);
			this.experimentalCondition.setCentralizationFlag(false);
			this.experimentalCondition.setCentralizationThresh(6.0);
			this.experimentalCondition.setCentralizationBinSize(10);
			this.experimentalCondition.setFuzzyZeroFlag(true);
			this.experimentalCondition.setExpandNonUniqueProbesFlag(false);
			this.experimentalCondition.setNoOfStates(5);
			this.experimentalCondition.setFdrq((float)0.5);
			this.experimentalCondition.setAscnFlag(false);
			this.experimentalCondition.setAscnManuallyReassignFlag(false);
			this.experimentalCondition.setLohFlag(false);
			this.experimentalCondition.setGcCorrectionFlag(false);
		}
	}
	public CytoReport() {
		// Chains to the fresh-defaults path. The name constructors below reach one of the two
		// bodies and set the name afterwards, so defaults are applied before the name.
		this(false);
	}
	
	public CytoReport(String name) {
		this();
		this.name = name;
	}
	
	public CytoReport(String name, boolean useWSSettings) {
		this(useWSSettings);
		this.name = name;
	}

	public String getId() {
		return this.id;
	}

	public String getName() {
		return this.name;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	
	public boolean isShowAllChromosomes() {
		return showAllChromosomes;
	}

	public void setShowAllChromosomes(boolean showAllChromosomes) {
		this.showAllChromosomes = showAllChromosomes;
	}

	public boolean isShowImage() {
		// Any value other than -1 counts as showing an image, including the default 0.
		return imageType != -1;
	}

	public void hideImage() {
		this.imageType = -1;
	}
	
	public int getImageType() {
		return imageType;
	}

	public void setImageType(int imageType) {
		this.imageType = imageType;
	}

	public boolean isShowParameters() {
		return showParameters;
	}

	public void setShowParameters(boolean showParameters) {
		this.showParameters = showParameters;
	}

	public boolean isShowSettings() {
		return showSettings;
	}

	public void setShowSettings(boolean showSettings) {
		this.showSettings = showSettings;
	}

	public boolean isShowTable() {
		return showTable;
	}

	public void setShowTable(boolean showTable) {
		this.showTable = showTable;
	}

	public boolean isShowFlatIntervals() {
		return showFlatIntervals;
	}

	public void setShowFlatIntervals(boolean showFlatIntervals) {
		this.showFlatIntervals = showFlatIntervals;
	}

	public void addChromosome(Chromosome chromosome) {
		// Replaces any chromosome already stored under the same name.
		this.chromosomes.put(chromosome.name, chromosome);
	}
	
	public void removeAllChromosomes() {
		this.chromosomes.clear();
	}
	public Chromosome getChromosome(String name) {
		return this.chromosomes.get(name);
	}
	
	public String[] getChromosomeNames() {
		// The order follows the HashMap, not chromosome or insertion order.
		return this.chromosomes.keySet().toArray(new String[0]);
	}
	
	/**
	 * Returns the chromosome's own list, so changes made by the caller change the report. An
	 * unknown name gives a new empty list that is not stored.
	 */
	public ArrayList<Interval> getIntervalList(String name) {
		Chromosome chr = this.getChromosome(name);
		if (chr != null) {
			return chr.intervals;
		}
		return new ArrayList<Interval>();
	}
	
	/**
	 * Flattens a chromosome's intervals into {start, stop} rows in list order. For example,
	 * intervals 100-200 and 500-800 give {{100,200},{500,800}}. The name must already be added,
	 * since the lookup result is used without a null check.
	 */
	public int[][] getIntervals(String name) {
		int[][] ranges;
		Chromosome chromosome = this.chromosomes.get(name);
		ranges = new int[chromosome.intervals.size()][2];
		int i = 0;
		for (Iterator iter = chromosome.getIntervals().iterator(); iter.hasNext();) {
			Interval interval = (Interval) iter.next();
			ranges[i][0] = interval.start;
			ranges[i][1] = interval.stop;
			i++;
		}
		return ranges;
	}

	/**
	 * @return the parameters
	 */
	public ArrayList<Parameter> getParameters() {
		return parameters;
	}

	/**
	 * @param parameters the parameters to set
	 */
	public void setParameters(ArrayList<Parameter> parameters) {
		this.parameters = parameters;
	}
	
	public void addParameter(Parameter parameter) {
		this.parameters.add(parameter);
	}

	/**
	 * @return the settings
	 */
	public ArrayList<Setting> getSettings() {
		return settings;
	}

	/**
	 * @param settings the settings to set
	 */
	public void setSettings(ArrayList<Setting> settings) {
		this.settings = settings;
	}
	
	public void addSetting(Setting setting) {
		this.settings.add(setting);
	}

	public boolean isGroupByChr() {
		return groupByChr;
	}

	public void setGroupByChr(boolean groupByChr) {
		this.groupByChr = groupByChr;
	}

	public boolean isPerSampleReport() {
		return perSampleReport;
	}

	public void setPerSampleReport(boolean perSampleReport) {
		this.perSampleReport = perSampleReport;
	}

	public String getStaticText() {
		return staticText;
	}

	public void setStaticText(String staticText) {
		this.staticText = staticText;
	}

	/**
	 * @param experimentalCondition the experimentalCondition to set
	 */
	public void setExperimentalCondition(ExperimentalConditionCGH experimentalCondition) {
		this.experimentalCondition = experimentalCondition;
	}

	/**
	 * @return the experimentalCondition
	 */
	public ExperimentalConditionCGH getExperimentalCondition() {
		return experimentalCondition;
	}
	
	public String toString() {
		// Returns the name, which is null for a report built without one.
		return this.getName();
	}

	/**
	 * @param useWSSettings the useWSSettings to set
	 */
	public void setUseWSSettings(boolean useWSSettings) {
		this.useWSSettings = useWSSettings;
	}

	/**
	 * @return the useWSSettings
	 */
	public boolean isUseWSSettings() {
		return useWSSettings;
	}

	public static class Chromosome {
		String name;
		ArrayList<Interval> intervals;
		boolean showAllIntervals;
		
		public Chromosome(String name) {
			this.name = name;
			this.intervals = new ArrayList<Interval>();
		}

		public boolean isShowAllIntervals() {
			return showAllIntervals;
		}

		public void setShowAllIntervals(boolean showAllIntervals) {
			this.showAllIntervals = showAllIntervals;
		}

		/**
		 * Re-sorts after every add so that the list stays ordered by start.
		 */
		public void addInterval(Interval interval) {
			this.intervals.add(interval);
			this.sortIntervals();
		}

		/**
		 * Passing false skips sorting so that many intervals can be added in a row. Call
		 * sortIntervals once afterwards to restore start order.
		 */
		public void addInterval(Interval interval, boolean flag) {
			this.intervals.add(interval);
			if (flag) {
				this.sortIntervals();
			}
		}
		
		public void sortIntervals() {
			// Orders by start only, ascending, and ignores stop. Collections.sort is stable, so
			// intervals with equal starts keep their insertion order: starts 300, 100, 300 become
			// 100, 300, 300.
			Collections.sort(this.intervals, new Comparator<Interval>() {
				public int compare(Interval arg0, Interval arg1) {
					if (arg0.start > arg1.start) {
						return 1;
					}
					if (arg0.start < arg1.start) {
						return -1;
					}
					return 0;
				}
			});
		}
		
		public ArrayList<Interval> getIntervals() {
			return intervals;
		}

		public void setIntervals(ArrayList<Interval> intervals) {
			this.intervals = intervals;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
	
		

	}

	public static class Interval {
		
		int start;
		int stop;
		
		public int getStart() {
			return start;
		}
		
		public void setStart(int start) {
			this.start = start;
		}
		/**
		 * Text that is not a whole number, or null, stores -1 instead of throwing: "250" gives 250
		 * and "12a" gives -1.
		 */
		public void setStart(String start ) {
			try {
				this.start = Integer.parseInt(start);
			} catch (NumberFormatException ex) {
				this.start = -1;
			}
		}
		
		public int getStop() {
			return stop;
		}
		
		public void setStop(int stop) {
			this.stop = stop;
		}
		
		/**
		 * Same parsing rule as setStart(String): unparsable text stores -1.
		 */
		public void setStop(String stop) {
			
			try {
				this.stop = Integer.parseInt(stop);
			} catch (NumberFormatException ex) {
				this.stop = -1;
			}
		}
	}

	/**
	 * Not static, so Info and its subclasses can only be created through an existing CytoReport
	 * instance.
	 */
	public class Info {
		String name;
		String label;
		String defaultVal;
		
		
		public String getDefaultVal() {
			return defaultVal;
		}

		public void setDefaultVal(String defaultVal) {
			this.defaultVal = defaultVal;
		}

		public String getLabel() {
			return label;
		}

		public void setLabel(String label) {
			this.label = label;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

	}
	public class Setting extends Info {

		public Setting() {
			super();
		}

		/**
		 * Expects at least three values, in the order name, label, default value. Any extra
		 * entries are ignored.
		 */
		public Setting(String[] values) {
			super();
			this.setName(values[0]);
			this.setLabel(values[1]);
			this.setDefaultVal(values[2]);
		}
	}
	
	public class Parameter extends Info {

		public Parameter() {
			super();
		}
	}

}
