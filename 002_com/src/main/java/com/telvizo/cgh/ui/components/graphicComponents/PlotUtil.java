/*
 * Static helpers for the workspace's selected genome build: they resolve chromosomes, pick
 * heat-map color ranges, group gene symbols by chromosome and format base-pair lengths.
 * Chromosomes are numbered from 1 in the order GenomeBuild.getAllChromosomes returns them. Every
 * lookup re-reads the build name from WorkSpace, so results follow the current selection. Failures
 * are logged and returned as null or -1 rather than thrown. getGeneListInfoObject combines
 * getNoOfChrmomosomes and getChromosomeName with per-chromosome RefSeq lookups.
 */
package com.telvizo.cgh.ui.components.graphicComponents;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.GeneList;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.entity.RefseqInfo;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.log4j.Logger;

public class PlotUtil {
	private static Logger objLogger = Logger.getLogger(PlotUtil.class.getName());
	/**
	 * index is 1-based; an out-of-range index or any lookup failure is logged and yields null
	 * instead of an array. The single entry carries the chromosome name, its index and its length
	 * truncated to int.
	 */
	public static GenomicLocation[] getGenomicLocationList(int index) {
		GenomicLocation[] genomicLocationArr = new GenomicLocation[1];
	
			try {
				String selectedBuidName;
				int chromBrwCpIndex;
				selectedBuidName = WorkSpace.getInstance().getBuidName();
				String[] chrmsomList = GenomeBuild.getAllChromosomes(selectedBuidName);
				GenomeBuild build = null;
				build = GenomeBuild.getGenomeBuild(selectedBuidName, chrmsomList[index-1]);
				chromBrwCpIndex = index;
				GenomicLocation genomicLoc = new GenomicLocation(
						chrmsomList[chromBrwCpIndex-1], chromBrwCpIndex,
						(int) build.getMaxChr());
				genomicLocationArr[0] = genomicLoc;
			} catch (Exception e) {
				objLogger.fatal(new CGHException(1001, e)
							.toString());
				return null;
			}
			return genomicLocationArr;
		
	}

	/**
	 * Returns the chromosome length for a 1-based index, or -1 when the lookup fails.
	 */
	public static double getStopForChr(int index) {
		GenomeBuild build;

		double stop = -1;
		try {
			String selectedBuidName = WorkSpace.getInstance().getBuidName();
			String[] chrmsomList = GenomeBuild.getAllChromosomes(selectedBuidName);
			build = GenomeBuild.getGenomeBuild(selectedBuidName, chrmsomList[index-1]);
			stop = build.getMaxChr() ;
		} catch (Exception e) {
			objLogger.fatal(new CGHException(1001, e)
						.toString());
		}
		return stop;

	}
	
	/**
	 * Matches case-insensitively and gives the 1-based position, so the third name returns 3;
	 * returns -1 when nothing matches or the lookup fails.
	 */
	public static int getChromosomeNumber(String chromosome){
		try {
		String selectedBuidName = WorkSpace.getInstance().getBuidName();
		String[] chr = GenomeBuild.getAllChromosomes(selectedBuidName);
		for(int i = 0;i < chr.length;i++)
			if(chromosome.equalsIgnoreCase(chr[i])){
				return i+1;
			}
		}catch (Exception e) {
			objLogger.fatal(new CGHException(1001, e)
						.toString());
		}

		return -1;
	}
	
	/**
	 * Inverse of getChromosomeNumber; returns null when the index is outside 1..count or the
	 * lookup fails.
	 */
	public static String getChromosomeName(int chromosome){
		try {
		String selectedBuidName = WorkSpace.getInstance().getBuidName();
		String[] chr = GenomeBuild.getAllChromosomes(selectedBuidName);
		
			return chr[chromosome-1];
		}catch (Exception e) {
			objLogger.fatal(new CGHException(1001, e)
						.toString());
		}

		return null;
	}

	/**
	 * Builds one entry per chromosome, numbered from 1; returns null if any build fails to load
	 * with either caught exception, so no partial list comes back.
	 */
	public static GenomicLocation[] getAllGenomicLocationList() {

		String selectedBuidName = WorkSpace.getInstance().getBuidName();

		String[] chrmsomList = null;
		GenomeBuild build = null;
		try {
			chrmsomList = GenomeBuild.getAllChromosomes(selectedBuidName);
			GenomicLocation[] genomicLocationArr = new GenomicLocation[chrmsomList.length];
			for (int i = 0; i < chrmsomList.length; i++) {
				build = GenomeBuild.getGenomeBuild(selectedBuidName, chrmsomList[i]);
				GenomicLocation genomicLoc = new GenomicLocation(
						chrmsomList[i], i + 1,
						(int) build.getMaxChr());
				genomicLocationArr[i] = genomicLoc;
			}
			return genomicLocationArr;
		} catch (CGHException e) {
			objLogger.fatal(new CGHException(1001, e)
						.toString());
			return null;
		} catch (IncompleteImportException e) {
			objLogger.fatal(e.toString());
		}
		return null;
	}
	
	/**
	 * Returns -1 on failure, so callers that loop up to this count run zero times.
	 */
	public static int getNoOfChrmomosomes() { 
		try {
			String selectedBuidName = WorkSpace.getInstance().getBuidName();
			return GenomeBuild.getAllChromosomes(selectedBuidName).length;
		} catch (Exception e) {
			  objLogger.fatal(new CGHException(1001, e)
					  .toString());
		}
		return -1;
 }


	/**
	 * Only positive, non-NaN values can raise max above 0. If none do, the last iteration turns 0
	 * into NaN: {-2, NaN, 3} gives 3 and {-2, -1} gives NaN, while an empty array returns 0.
	 */
	public static double getMaxTTestScore(double[] data) {
		double max = 0;
		for (int i = 0; i < data.length; i++) {
			double val = data[i];
			if (!Double.isNaN(val) && val > max)
				max = val;

			if (i == data.length - 1 && max == 0)
				max = Double.NaN;
		}

		return max;
	}
	

	/**
	 * Builds two ranges meeting at zero: min..0 in green and 0..max in red.
	 */
	public static RangeAndColor[] getColorRangeForHeatMap(double min, double max) {
		RangeAndColor[] rangeArr = new RangeAndColor[2];
		rangeArr[0] = new RangeAndColor(min,0,Color.green);
		rangeArr[1] = new RangeAndColor(0,max,Color.red);
		return rangeArr;
	}
	
	/**
	 * Assigns each symbol to the first chromosome, in order, whose RefSeq data has a start for it
	 * (a start of -1 means absent). It records the lowest start and highest stop found there, so
	 * symbols at 100-200 and 50-150 give min 50 and max 200. Assigned symbols leave the working
	 * copy, and the loop stops once it is empty. Returns null if no symbol is found anywhere; a
	 * lookup exception keeps the chromosomes already collected.
	 */
	public static GeneListInfo[] getGeneListInfoObject(GeneList geneList) {
		WorkSpace workSpace = WorkSpace.getInstance();
		if(geneList == null) {
			return null;
		}
		ArrayList geneListArr = null;
		try {
			geneListArr = geneList.getGeneList();
		} catch (CGHException e) {
			objLogger.fatal(e.toString());
			return null;
		} catch (IncompleteImportException e) {
			objLogger.fatal(e.toString());
			return null;
		}
		
		// A working copy, so the removals below leave geneListArr untouched.
		ArrayList tmpGeneList = new ArrayList(geneListArr.size());
		for(int i = 0;i < geneListArr.size();i++) {
			tmpGeneList.add(geneListArr.get(i));
		}
	
		String buidName = workSpace.getBuidName();
		ArrayList geneListInfoList= new ArrayList();
		try {
			int count = PlotUtil.getNoOfChrmomosomes();
			for(int i = 1;i <=count && !tmpGeneList.isEmpty();i++) {
				String chr = PlotUtil.getChromosomeName(i);
				GenomeBuild build = GenomeBuild.getGenomeBuild(buidName, chr);
				RefseqInfo refseqInfo = build.getRefseqInfo();
				ArrayList symbleList = new ArrayList();
				double min = -1;
				double max = -1;
				Iterator iter = tmpGeneList.iterator();
				while(iter.hasNext()) {
					String symbol = (String) iter.next();
					double[] stopStartArr = refseqInfo.getStartStopForSymbol(symbol);
					if(stopStartArr[0] != -1) {
						symbleList.add(symbol);
						if(min == -1 || stopStartArr[0] < min) {
							min = stopStartArr[0];
						}
						if(max == -1 || stopStartArr[1] > max) {
							max = stopStartArr[1];
						}
					}
				}
				if(symbleList.size()!= 0) {
					geneListInfoList.add(new GeneListInfo(i, symbleList, min, max));
					tmpGeneList.removeAll(symbleList);
				}
			}
		} catch (CGHException e) {
			e.printStackTrace();
		} catch (IncompleteImportException e) {
			e.printStackTrace();
		}
		if(geneListInfoList.size() == 0) {
			return null;
		}
		GeneListInfo[] geneListInfoArr = new GeneListInfo[geneListInfoList.size()];
		for(int i = 0;i < geneListInfoList.size();i++) {
			geneListInfoArr[i] = (GeneListInfo)geneListInfoList.get(i);
		}
		return geneListInfoArr;
	}

	/**
	 * Values under 10 in magnitude stay in bp and are cut to numberOfDisplayedDigits characters
	 * only while the stacked view is open, so 3.14159 with 4 digits gives "3.14 bp". Larger values
	 * pick Mb, Kb or bp by magnitude and are cut either after that many fractional digits or to
	 * that many characters.
	 */
	public static String getDoubleAsExponentailStr(double d, int numberOfDisplayedDigits, boolean fixedNumberOfVisibleDigists) {
		double denom = 10.00;
		if (Math.abs(d) < 10) {
			if (CGHUtil.isStackedViewOpen()) {
				if (fixedNumberOfVisibleDigists) {
					String[] numArr = (d + "").split("\\.");
					if (numArr.length > 1) {
						if (numArr[1].length() >= numberOfDisplayedDigits) {
							String prefix = numArr[0];
							String suffix = numArr[1];
							prefix = prefix + "." + suffix;
							prefix = prefix.substring(0, numberOfDisplayedDigits);
							return prefix + " bp";
						}
					}
				} else {
					if ((d + "").length() >= numberOfDisplayedDigits) {
						String suffix = d + "";
						suffix = suffix.substring(0, numberOfDisplayedDigits);
						return suffix + " bp";
					}
				}
			}
			return d + " bp";
		}

		// The loop ends with the smallest log10NumStr for which |d / 10^log10NumStr| <= 10. For
		// 2500000 it stops at 6 with 2.5, giving "2.5 Mb"; for 45000 it stops at 4 with 4.5, which
		// is scaled by 10 to 45.0 Kb.
		int log10NumStr = 1;
		while (Math.abs(d / denom) > 10) {
			denom = Math.pow(10, ++log10NumStr);
		}
		String postfix = "";
		double num = d / denom;

		if (log10NumStr >= 6) {
			num = num * Math.pow(10, log10NumStr - 6);
		} else if (log10NumStr >= 3) {
			num = num * Math.pow(10, log10NumStr - 3);

		} else {
			num = d;
		}

		String numStr = num + "";
		String[] numArr = numStr.split("\\.");
		if (fixedNumberOfVisibleDigists && numArr.length > 1) {
			if (numArr[1].length() > numberOfDisplayedDigits) {
				numArr[1] = numArr[1].substring(0, numberOfDisplayedDigits);
				numStr = numArr[0] + "." + numArr[1];
			}
		} else {
			if (numStr.length() > numberOfDisplayedDigits) {
				numStr = numStr.substring(0, numberOfDisplayedDigits);
			}
		}

		// Character truncation can leave a trailing point: "45.0" cut to 3 characters is "45.",
		// which is shown as "45 Kb".
		if (numStr.endsWith(".")) {
			numStr = numStr.substring(0, numStr.length() - 1);
		}
		if (log10NumStr >= 6) {
			postfix = " Mb";
		} else if (d == 1000000) {
			numStr = "1";
			postfix = " Mb";
		} else if (log10NumStr >= 3) {
			postfix = " Kb";
		} else {
			postfix = " bp";
		}

		return numStr + postfix;

	}
}
