/*
 * Lays out a wrapping strip of stretchable panels and forwards bulk commands to each child as a
 * JavaChrPanel. Each child's width is its minimum width plus its weight times a shared pixel
 * ratio. On each layout pass doLayout rebuilds the visible-child list. In ROW mode it finds the
 * ratios at which some run of children exactly fills a row, keeps the largest ratio for each row
 * count that fits, and takes the one paired with nRows. It then marks row leaders, sets every
 * visible child's preferred size and unifies per-class insets before the inherited layout runs;
 * widenChildren and shrinkChildren step nRows through the row counts from the last pass.
 */
package com.telvizo.labs.gui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.Arrays;

public class MultiFlowContainer extends MPanel {

	private static final long serialVersionUID = 1L;
	/**
	 * In ROW mode doLayout derives pixelRatio from nRows; any other mode value, such as PIXEL,
	 * uses pixelRatio as set.
	 */
	public static final int ROW = 1;
	public static final int PIXEL = 2;

	/**
	 * Extra pixels per unit of child weight: a child's width is its minimum width plus
	 * (int)(weight times this ratio), plus its leadership overhead when it starts a row.
	 */
	private double pixelRatio;
	private int mode;
	private int nRows;
	private FlowLayout layout;
	/**
	 * Visible children in component order, rebuilt at the start of each doLayout;
	 * updateGoodPixelRatios and updateLeaders read it, so it must be current before they run.
	 */
	private ArrayList<Stretchable> visChild = new ArrayList<Stretchable>(30);
	/**
	 * Parallel to goodRowCounts: entry i is the ratio that gives goodRowCounts.get(i) rows, and
	 * updateGoodPixelRatios rebuilds both lists together.
	 */
	private ArrayList<Double> goodPixelRatios = new ArrayList<Double>(30);
	private ArrayList<Integer> goodRowCounts = new ArrayList<Integer>(30);

	/**
	 * Floors for the per-class top and bottom insets that alignKids pushes to the children.
	 */
	private int minTopInset;
	private int minBottomInset;

	public MultiFlowContainer() {
		this(1);
	}

	public MultiFlowContainer(int rows) {
		super();
		layout = new FlowLayout();
		this.setLayout(layout);
		nRows = rows;
		mode = ROW;
		minTopInset = 8;
		minBottomInset = 6;
	}
	
	/**
	 * Does not revalidate, so the new mode applies on the next layout pass.
	 */
	public void setMode(int mode){
		this.mode = mode;
	}
	
	public int getMode(){
		return mode;
	}

	/**
	 * In ROW mode doLayout overwrites this whenever a good row count matches nRows, so a value set
	 * here lasts mainly outside ROW mode.
	 */
	public void setPixelRatio(double d) {
		pixelRatio = d;
	}

	public double getPixelRatio() {
		return pixelRatio;
	}

	
	public int getLeadersCount(double testRatio) {
		/*
		 * Iterates through the visible and stretchable components looking for
		 * the number of rows (same as number of leaders) that are created as a
		 * result of the given ratio.
		 */
		int count = 0;
		int kidSp;
		// Starting past the right edge forces the first visible child to open a row, so any
		// non-empty visible set counts at least one row.
		int xRight = getWidth() + 1;
		int hGap = layout.getHgap();
		int wRight = getWidth() - hGap;
		Stretchable stretchable;
		for (Component comp : getComponents()) {
			if (comp.isVisible()) {
				stretchable = (Stretchable) comp;
				kidSp = stretchable.getMinWidth()
						+ (int) (stretchable.getWeight() * testRatio) + hGap;
				// kidSp includes the trailing gap. Example: width 200, hGap 5, so wRight is 195;
				// with children of 60 pixels each and overhead 10 the first opens a row at 70, the
				// next two reach 130 and 190, and the fourth (250) opens row 2.
				if (xRight + kidSp <= wRight)
					xRight += kidSp;
				else {
					count++;
					// A new row starts with the leader's overhead plus its own space, matching the
					// extra width resizeChildren gives leaders.
					xRight = stretchable.getLeadershipOverhead() + kidSp;
				}
			}
		}
		return count;
	}
	
	public int getNrows(){
		return nRows;
	}
	
	/**
	 * Forces ROW mode so the requested count drives pixelRatio; a count that is not a good row
	 * count is snapped by nRowsValidate during layout.
	 */
	public void setNrows(int rowCount){
		nRows = rowCount;
		mode = ROW;
		this.revalidate();
	}

	public int getLeadersCount() {
		return getLeadersCount(pixelRatio);
	}

	public void updateVisChild() {
		/*
		 * Updates the list of visible `Stretchable` components
		 */
		visChild.clear();
		for (Component comp : getComponents()) {
			if (comp.isVisible())
				visChild.add((Stretchable) comp);
		}
	}

	public ArrayList<Stretchable> getVisChild() {
		return visChild;
	}

	public int getVisChildCount() {
		return visChild.size();
	}

	/**
	 * Takes the minimum, over positively weighted children, of the extent minus that child's
	 * minimum width, overhead and gap, divided by its weight: the largest ratio at which each
	 * still fits alone on a row. With no positive weights the start value 99999.0 is returned.
	 */
	public double getMaximalPixelRatio(int[] kidMinWidths, int[] kidOverheads,
			double[] kidsWeights, int extent, int hGap) {

		double maximalRatio = 99999.0;
		int cnt = kidMinWidths.length;
		for (int i = 0; i < cnt; i++) {
			if (kidsWeights[i] > 0)
				maximalRatio = Math.min(maximalRatio,
						((double) (extent - kidMinWidths[i] - kidOverheads[i] - hGap))
								/ kidsWeights[i]);
		}
		return maximalRatio;
	}

	/**
	 * Rebuilds goodRowCounts and goodPixelRatios from the current size and visChild, so
	 * updateVisChild must run first.
	 */
	public void updateGoodPixelRatios() {
		int count = getVisChildCount();
		double maximalRatio;
		ArrayList<Double> preRatios = new ArrayList<Double>();
		int[] mW = new int[count];
		int[] overheads = new int[count];
		double[] weights = new double[count];
		Stretchable stretchable;
		for (int i = 0; i < count; ++i) {
			stretchable = visChild.get(i);
			mW[i] = stretchable.getMinWidth();
			overheads[i] = stretchable.getLeadershipOverhead();
			weights[i] = stretchable.getWeight();
		}
		int hGap = layout.getHgap();
		int vGap = layout.getVgap();
		int width = getWidth() - hGap;
		int height = getHeight() - hGap;

		// Caps candidate ratios so that no weighted child grows wider than a full row.
		maximalRatio = getMaximalPixelRatio(overheads, mW, weights, width, hGap);

		// V[i][j] is the summed weight of children i..j; D[i][j] is the pixels left when they
		// share a row led by child i, after minimum widths, the leader's overhead and one gap per
		// child.
		double V[][] = new double[count][count];
		int D[][] = new int[count][count];
		for (int i = 0; i < count; i++) {
			V[i][i] = weights[i];
			D[i][i] = width - mW[i] - overheads[i] - hGap;
		}
		for (int i = 0; i < count - 1; i++) {
			for (int j = i + 1; j < count; j++) {
				V[i][j] = V[i][j - 1] + weights[j];
				// Example: width 195, hGap 5, child i with minimum 20, overhead 10, weight 2 gives
				// D 160, V 2, ratio 80; adding child j with minimum 20, weight 1 gives D 135, V 3,
				// ratio 45.
				D[i][j] = D[i][j - 1] - mW[j] - hGap;
			}
		}

		for (int i = 0; i < count; i++) {
			for (int j = i; j < count; j++) {
				if (D[i][j] >= 0) {
					// D/V is the ratio at which children i..j exactly fill the row; a zero weight
					// sum yields infinity or NaN, which fails the next test and is dropped.
					double pixRatio = D[i][j] / V[i][j];
					if (pixRatio <= maximalRatio)
						preRatios.add(pixRatio);
				}
			}
		}

		int cnt = preRatios.size();
		Double[] ratios = preRatios.toArray(new Double[cnt]);
		Arrays.sort(ratios);

		int[] rowCounts = new int[cnt];
		for (int i = 0; i < cnt; i++) {
			// Each sorted candidate is run through the same wrapping rule as getLeadersCount to
			// get its row count.
			rowCounts[i] = getLeadersCount(ratios[i]);
		}
		int vDim = 0;
		// vDim is the number of rows that fit vertically, with the first visible child's minimum
		// height plus the vertical gap as the row height.
		if (count > 0)
			vDim = (int) Math.floor(((double) height)
					/ (((Component) visChild.get(0)).getMinimumSize().height + vGap));

		goodRowCounts.clear();
		goodPixelRatios.clear();

		// Keeps a ratio when its row count fits vDim and it is the last candidate or the next one
		// gives more rows, so a run of candidates with the same count contributes only its largest
		// ratio.
		for (int i = 0; i < cnt; i++)
			if (rowCounts[i] <= vDim)
				if (i == cnt - 1 || rowCounts[i + 1] > rowCounts[i]) {
					goodRowCounts.add(rowCounts[i]);
					goodPixelRatios.add(ratios[i]);
				}
	}

	public ArrayList<Double> getGoodPixelRatios() {
		return goodPixelRatios;
	}

	public ArrayList<Integer> getGoodRowCounts() {
		return goodRowCounts;
	}

	/**
	 * Steps to the next larger good row count, which pairs with a larger ratio and wider children;
	 * returns false when nothing is recorded or nRows is already last.
	 */
	public boolean widenChildren() {
		int listSize = goodRowCounts.size();
		if ( listSize == 0 )
			return false;
		// Snapping nRows into the list first keeps indexOf from returning -1.
		nRowsValidate();
		int ind = goodRowCounts.indexOf(nRows);
		if (ind == listSize - 1)
			return false;
		nRows = goodRowCounts.get(ind + 1);
		revalidate();
		return true;
	}

	/**
	 * Mirror of widenChildren: steps to the next smaller good row count and returns false at the
	 * first.
	 */
	public boolean shrinkChildren() {
		if (goodRowCounts.size() == 0)
			return false;
		nRowsValidate();
		int ind = goodRowCounts.indexOf(nRows);
		if (ind == 0)
			return false;
		nRows = goodRowCounts.get(ind - 1);
		revalidate();
		return true;
	}

	public String toString() {
		String s = "MultiFlowContainer [";
		if (mode == ROW)
			s += "Row ";
		else
			s += "Pixel ";
		s += "mode. ";
		s += "pixelRatio=" + pixelRatio + ", nRows=" + nRows + "]";
		return s;
	}

	public void setMinimalTopInset(int value) {
		minTopInset = value;
	}

	public int getMinimalTopInset() {
		return minTopInset;
	}

	public void setMinimalBottomInset(int value) {
		minBottomInset = value;
	}

	public int getMinimalBottomInset() {
		return minBottomInset;
	}

	/*
	 * ****************************************************************************
	 * ****************************************************************************
	 * ****************************************************************************
	 * Methods that mostly call the same method in the children JavaChrPanel.
	 */

	public void hideAllKids() {
		// Hidden children are skipped by every width and row calculation in the layout pass.
		for (Component comp : getComponents()) {
			comp.setVisible(false);
		}
	}

	public void showAllKids() {
		for (Component comp : getComponents()) {
			comp.setVisible(true);
		}
	}

	/* These methods refer their counterparts in JavaChrPanel class */

	public void hideAllIdeograms() {
		// These casts expect every child to be a JavaChrPanel; any other component type throws
		// ClassCastException.
		for (Component ch : getComponents())
			((JavaChrPanel) ch).hideIdeogram();
	}

	public void showAllIdeograms() {
		for (Component ch : getComponents())
			((JavaChrPanel) ch).showIdeogram();
	}

	public void hideAllHistograms() {
		for (Component ch : getComponents())
			((JavaChrPanel) ch).hideHists();
	}

	public void showAllHistograms() {
		for (Component ch : getComponents())
			((JavaChrPanel) ch).showHists();
	}

	public void hideAllPlots() {
		for (Component ch : getComponents())
			((JavaChrPanel) ch).hidePlots();
	}

	public void showAllPlots() {
		for (Component ch : getComponents())
			((JavaChrPanel) ch).showPlots();
	}

	public void setEqualWeights() {
		for (Component ch : getComponents())
			((JavaChrPanel) ch).setWeight(1.0);
		// Revalidating re-runs doLayout, so the new weights change widths and, in ROW mode, the
		// good ratios.
		revalidate();
	}

	public void setMbpWeights() {
		JavaChrPanel chrPanel;
		for (Component ch : getComponents()) {
			chrPanel = (JavaChrPanel) ch;
			// Each panel's weight becomes its getChrLength value, so widths scale with that value.
			chrPanel.setWeight(chrPanel.getChrLength());
		}
		revalidate();
	}

	public void addClass() {
		addClass(true);
	}

	/**
	 * With doHide true, each child hides its newly added class, the one at index getNclasses() -
	 * 1, right after creating it.
	 */
	public void addClass(boolean doHide) {
		JavaChrPanel chrPanel;
		for (Component ch : getComponents()) {
			chrPanel = (JavaChrPanel) ch;
			chrPanel.addClass();
			if (doHide)
				chrPanel.hideClass(chrPanel.getNclasses() - 1);
		}
		revalidate();
	}

	public void moveClassUpDown(int clsIndex, int clsDirec) {
		for (Component ch : getComponents()) {
			((JavaChrPanel) ch).moveClassUpDown(clsIndex, clsDirec);
		}
	}

	/**
	 * Reads only the first child, relying on setClassWeighty having given every child the same
	 * value.
	 */
	public double getClassWeighty(int clsIndex) {
		return ((JavaChrPanel) this.getComponent(0))
				.getClassWeighty(clsIndex);
	}

	public void setClassWeighty(int clsIndex, double wgth) {
		for (Component ch : getComponents())
			((JavaChrPanel) ch).setClassWeighty(clsIndex, wgth);
	}

	public void setEqualWeighty() {
		for (Component ch : getComponents())
			((JavaChrPanel) ch).setEqualWeighty();
	}

	public void removeClass() {
		// Removes the highest class index, as counted on the first child; with no children nothing
		// happens.
		if (getComponentCount() > 0)
			removeClass(((JavaChrPanel) getComponent(0)).getNclasses() - 1);
	}

	public void removeClass(int clsIndex) {
		for (Component ch : getComponents())
			((JavaChrPanel) ch).removeClass(clsIndex);
		revalidate();
	}

	public void setVisibleClasses(Integer[] vcls) {
		for (Component ch : getComponents())
			((JavaChrPanel) ch).setVisibleClasses(vcls);
		revalidate();
	}

	public void hideClass(int clsIndex) {
		for (Component ch : getComponents())
			((JavaChrPanel) ch).hideClass(clsIndex);
		revalidate();
	}

	public void showClass(int clsIndex) {
		for (Component ch : getComponents())
			((JavaChrPanel) ch).showClass(clsIndex);
		revalidate();
	}

	/**
	 * Returns three blocks of cCount values for one class: leader axes, then plot axes, then
	 * histogram axes, each block in component order.
	 */
	public double[] getAllMatlabYLinkedAxes(int clsIndex) {

		int cCount = getComponentCount();
		if ( cCount == 0 )
			return new double[0];

		double plddlt[] = new double[ 3 * cCount ];
		System.arraycopy(getAllMatlabPlotLeaderAxes(clsIndex), 0, plddlt,
				0, cCount);
		System.arraycopy(getAllMatlabPlotAxes(clsIndex), 0,
				plddlt, cCount, cCount);
		System.arraycopy(getAllMatlabHistogramAxes(clsIndex), 0, plddlt,
				2 * cCount, cCount);
		return plddlt;
	}

	public double[] getAllMatlabYLinkedAxes() {

		int cCount = getComponentCount();
		if ( cCount == 0 )
			return new double[0];

		// Each child contributes three values per class, using the first child's class count; e.g.
		// 2 classes and 4 children give 24 values, with child i's starting at 6*i.
		int nCls3 = 3 * ((JavaChrPanel) getComponent(0))
				.getNclasses();
		double plddlt[] = new double[nCls3 * cCount];
		for (int i = 0; i < cCount; i++) {
			System.arraycopy(((JavaChrPanel) getComponent(i))
					.getMatlabYLinkedAxes(), 0, plddlt, nCls3 * i, nCls3);
		}
		return plddlt;
	}

	public double[] getAllMatlabPlotLeaderAxes(int clsIndex) {
		int cCount = getComponentCount();
		if ( cCount == 0 )
			return new double[0];
		double plt[] = new double[cCount];
		for (int i = 0; i < cCount; i++)
			plt[i] = ((JavaChrPanel) getComponent(i))
					.getMatlabPlotLeaderAxes(clsIndex);
		return plt;
	}

	public double[] getAllMatlabPlotLeaderAxes() {

		int cCount = getComponentCount();
		if ( cCount == 0 )
			return new double[0];

		// Child i's per-class values start at nCls*i, so every child must report the first child's
		// class count.
		int nCls = ((JavaChrPanel) getComponent(0)).getNclasses();
		double plt[] = new double[nCls * cCount];

		for (int i = 0; i < cCount; i++) {
			System
					.arraycopy(((JavaChrPanel) getComponent(i))
							.getMatlabPlotLeaderAxes(), 0, plt, nCls * i, nCls);
		}
		return plt;
	}


	public double[] getAllMatlabPlotAxes(int clsIndex) {
		int cCount = getComponentCount();
		if ( cCount == 0 )
			return new double[0];
		double pltN[] = new double[cCount];
		for (int i = 0; i < cCount; i++)
			pltN[i] = ((JavaChrPanel) getComponent(i))
					.getMatlabPlotAxes(clsIndex);
		return pltN;
	}

	public double[] getAllMatlabPlotAxes() {

		int cCount = getComponentCount();
		if ( cCount == 0 )
			return new double[0];

		int nCls = ((JavaChrPanel) getComponent(0)).getNclasses();
		double plt[] = new double[nCls * cCount];
		for (int i = 0; i < cCount; i++)
			System.arraycopy(((JavaChrPanel) getComponent(i))
					.getMatlabPlotAxes(), 0, plt, nCls * i, nCls);
		return plt;
	}
	
	public double[] getAllMatlabHistogramAxes(int clsIndex) {
		int cCount = getComponentCount();
		if ( cCount == 0 )
			return new double[0];
		double ht[] = new double[cCount];
		for (int i = 0; i < cCount; i++)
			ht[i] = ((JavaChrPanel) getComponent(i))
					.getMatlabHistogramAxes(clsIndex);
		return ht;
	}
	
	public double[] getAllMatlabHistogramAxes() {

		int cCount = getComponentCount();
		if ( cCount == 0 )
			return new double[0];

		int nCls = ((JavaChrPanel) getComponent(0)).getNclasses();
		double htt[] = new double[cCount * nCls];
		for (int i = 0; i < cCount; i++)
			System.arraycopy(((JavaChrPanel) getComponent(i))
					.getMatlabHistogramAxes(), 0, htt, nCls * i, nCls);
		return htt;
	}

		
	public void centerAlignment() {
		// setAlignment only records the alignment; revalidate makes the layout apply it.
		layout.setAlignment(FlowLayout.CENTER);
		revalidate();
	}
	
	public void leftAlignment() {
		layout.setAlignment(FlowLayout.LEFT);
		revalidate();
	}

	/**
	 * Gives each visible child, per class, the largest top and bottom inset any visible child asks
	 * for, floored by minTopInset and minBottomInset, so tracks line up across children; e.g.
	 * local top insets 5 and 12 with floor 8 give 12 to both.
	 */
	public void alignKids() {
		int nCount = getComponentCount();
		if ( nCount > 0 )
		{
			JavaChrPanel chrPanel;
	
			int nCls = ((JavaChrPanel) this.getComponent(0)).getNclasses();
			int topTrackTrim[] = new int[nCls];
			int botTrackTrim[] = new int[nCls];
			Arrays.fill(topTrackTrim, minTopInset);
			Arrays.fill(botTrackTrim, minBottomInset);
	
			Component kids[] = getComponents();
			for (Component kid : kids) {
				if (kid.isVisible()) {
					chrPanel = (JavaChrPanel) kid;
					for (int k = 0; k < nCls; k++) {
						topTrackTrim[k] = Math.max(topTrackTrim[k],
								chrPanel.getLocalTopInset(k));
						botTrackTrim[k] = Math.max(botTrackTrim[k],
								chrPanel.getLocalBotInset(k));
					}
				}
			}
			for (Component kid : kids) {
				chrPanel = (JavaChrPanel) kid;
				if (kid.isVisible()) {
					for (int k = 0; k < nCls; k++) {
						chrPanel.setGlobalTopInset(k, topTrackTrim[k]);
						chrPanel.setGlobalBotInset(k, botTrackTrim[k]);
					}
					chrPanel.revalidate();
				}
			}
		}
	}

	@Override
	public void doLayout()
	{
		// The visible list must be rebuilt before the ratio search and leader marking, which both
		// read it.
		updateVisChild();
		for (Stretchable stretchable : visChild) {
			stretchable.refresh();
		}
		if (mode == ROW) {
			updateGoodPixelRatios();
			nRowsValidate();
			if (nRows > 0) {
				// After nRowsValidate, nRows is in goodRowCounts whenever that list is non-empty;
				// so the lookup misses only when no good ratio was found, and pixelRatio then
				// keeps its last value.
				int row = this.goodRowCounts.indexOf(nRows);
				if (row > -1){
					pixelRatio = this.goodPixelRatios.get(row);
				}
			}
		}
		// Preferred sizes are set here so the inherited layout places children at the computed
		// widths.
		resizeChildren();
		alignKids();
		super.doLayout();
	}

	private void resizeChildren() {

		int kidSp;
		int leaders;
		Dimension audienceDim;
		Stretchable stretchable;

		// Leader flags are set first because leaders get the extra overhead in their width.
		updateLeaders(pixelRatio);
		leaders = getLeadersCount(pixelRatio);
		int vGap = this.layout.getVgap(); 

		for (Component comp : getComponents()) {
			if (comp.isVisible()) {
				stretchable = (Stretchable) comp;
				kidSp = stretchable.getMinWidth();
				if (stretchable.isLeader())
					kidSp += stretchable.getLeadershipOverhead();
				kidSp += (int) (pixelRatio * stretchable.getWeight());

				// Splits the height evenly across rows after leaders+1 vertical gaps, using
				// integer division, and never goes below the child's minimum height: height 300,
				// vGap 5 and 2 rows give 142.
				int h = (int) Math.max((double) ((this.getHeight()
						- (leaders + 1) * vGap) / leaders), comp.getMinimumSize().height);
				audienceDim = new Dimension(kidSp, h);
				comp.setPreferredSize(audienceDim);
			}
		}
	}

	/**
	 * Uses the same wrapping walk as getLeadersCount, but over visChild, and records on each child
	 * whether it opens a row; the two must stay in step so the row count and the flags agree.
	 */
	private void updateLeaders(double testRatio) {

		int kidSp;
		int xRight = getWidth() + 1;
		int hGap = layout.getHgap();
		int wRight = getWidth() - hGap;

		for (Stretchable stretchable : visChild) {
			kidSp = stretchable.getMinWidth()
					+ (int) (stretchable.getWeight() * testRatio) + hGap;

			if (xRight + kidSp <= wRight) {
				stretchable.setLeader(false);
				xRight += kidSp;
			} else {
				stretchable.setLeader(true);
				xRight = stretchable.getLeadershipOverhead() + kidSp;
			}
		}
	}

	/**
	 * Snaps nRows to the largest good row count not above it, or to the first when every count
	 * exceeds it; e.g. counts [1, 2, 4] turn 3 into 2 and 0 into 1, and an empty list leaves nRows
	 * unchanged.
	 */
	private void nRowsValidate() {
		int listSize = goodRowCounts.size();
		if (listSize > 0) {
			if (!goodRowCounts.contains(nRows)) {
				int i = listSize - 1;
				while (goodRowCounts.get(i) > nRows && i > 0)
					i--;
				nRows = goodRowCounts.get(i);
			}
		}
	}
}
