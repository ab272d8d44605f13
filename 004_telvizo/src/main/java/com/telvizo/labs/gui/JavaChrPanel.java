package com.telvizo.labs.gui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JLabel;

/**
 * A JPanel providing a grid-bag layout between title, plot, histogram and
 * ideogram peers, with one group of rows per class.
 */
public class JavaChrPanel extends MPanel implements Stretchable, ItemListener {
	private static final long serialVersionUID = 1L;

	/**
	 * The layout used
	 */
	private GridBagLayout myLayout;

	/**
	 * Number of available classes to display
	 */
	private int nClasses;

	/**
	 * Panel weight, used in stretching/shrinking
	 */
	private double weight;

	/**
	 * The length of the associated chromosome.
	 */
	private double chrLength;

	/**
	 * Global top insets, one per class.
	 */
	private ArrayList<Component> globalTopInset;

	/**
	 * Global bottom insets, one per class.
	 */
	private ArrayList<Component> globalBotInset;

	/**
	 * The Axes peer corresponding to the value plots
	 */
	private ArrayList<JAxes> classPlotPeer;

	/**
	 * The Axes peer corresponding to the plot group leaders. These are visible
	 * only while this panel is a leader.
	 */
	private ArrayList<JAxes> classPlotLeaderPeer;

	/**
	 * Title peer.
	 */
	private MPanel titlePeer;

	/**
	 * Ideogram peer
	 */
	private MPanel ideogramPeer;

	/**
	 * Histogram peer
	 */
	private ArrayList<Component> histPeer;

	/**
	 * Visibility of the classes
	 */
	private ArrayList<Boolean> classVisibility;

	/**
	 * Whether the class plots are shown at all.
	 */
	private boolean plotsVisibility;

	/**
	 * Whether the class histograms are shown at all.
	 */
	private boolean histsVisibility;

	/**
	 * Keeping track of whether this JavaChrPanel is a leader.
	 */
	private boolean leader;

	/**
	 * The cached value of the minimum width as computed for the non-leading
	 * state.
	 */
	private int savedMinWidth;

	/**
	 * The width overhead to be taken into account when the JavaChrPanel is
	 * leading
	 */
	private int savedLeadershipOverhead;

	/**
	 * Handle to the zoom control associated with this panel.
	 */
	private double zoomControlHandle;

	/**
	 * Gives the object a layout, sets up the title and ideogram peers and stores
	 * the Matlab peer handle.
	 * 
	 * @param h
	 *          the Matlab peer handle
	 */
	public JavaChrPanel(double h) {
		// The six per-class lists are index-aligned: entry i of each belongs to class i, and every
		// add or remove must touch all of them together or the visibility loops and
		// getClassComponents will mix classes.
		globalTopInset = new ArrayList<Component>();
		globalBotInset = new ArrayList<Component>();
		classPlotPeer = new ArrayList<JAxes>();
		classPlotLeaderPeer = new ArrayList<JAxes>();
		histPeer = new ArrayList<Component>();
		classVisibility = new ArrayList<Boolean>();

		// Row layout: row 0 holds the title, then each class k takes rows 3k+1 (global top inset),
		// 3k+2 (plot, leader and histogram) and 3k+3 (global bottom inset), and the ideogram sits
		// on the row after the last class.
		myLayout = new GridBagLayout();
		setLayout(myLayout);

		weight = 0.;
		nClasses = 0;

		makeTitlePeer();
		makeIdeogramPeer();
		plotsVisibility = true;
		histsVisibility = true;
		leader = false;

		// The handle is stored last; nothing before this line reads it.
		super.setMatlabPeer(h);
	}

	/**
	 * Creates a panel with a zero Matlab peer handle.
	 */
	public JavaChrPanel() {
		// Zero is stored as the Matlab handle until setMatlabPeer is called.
		this(0.d);
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		// Any state other than SELECTED hides the whole panel.
		if (e.getStateChange() == ItemEvent.SELECTED) {
			setVisible(true);
		} else {
			setVisible(false);
		}

		// Revalidate so the surrounding layout reclaims or gives back this panel's space.
		revalidate();
	}

	/**
	 * Set the chromosome length.
	 */
	public void setChrLength(double l) {
		chrLength = l;
	}

	public double getChrLength() {
		return chrLength;
	}

	/**
	 * Builds the title peer at the top of the layout.
	 */
	public void makeTitlePeer() {
		titlePeer = new MPanel();
		titlePeer.setPreferredSize(new Dimension(0, 20));
		titlePeer.setMinimumSize(new Dimension(0, 20));
		titlePeer.setName("Title peer");

		// the layout to be observed
		GridBagConstraints lc = new GridBagConstraints();
		// Columns 1 and 2 hold the plot and histogram, so the title spans both; column 0 holds
		// only the global insets.
		lc.gridx = 1;
		lc.gridwidth = 2;
		lc.gridy = 0;
		lc.gridheight = 1;
		lc.fill = GridBagConstraints.BOTH;

		add(titlePeer, lc);
	}

	/**
	 * Gets the title peer.
	 * 
	 * @return the title peer
	 */
	public MPanel getTitlePeer() {
		return titlePeer;
	}

	/**
	 * Builds the ideogram panel at the bottom of the layout.
	 */
	public void makeIdeogramPeer() {
		ideogramPeer = new MPanel();
		ideogramPeer.setPreferredSize(new Dimension(0, 20));
		ideogramPeer.setMinimumSize(new Dimension(0, 20));
		ideogramPeer.setName("Ideogram peer");

		// the layout to be observed
		GridBagConstraints lc = new GridBagConstraints();
		lc.gridx = 1;
		lc.gridwidth = 1;
		lc.weightx = 0;
		// Row 1 is only the start: each addClass pushes the ideogram down by 3, so with n classes
		// it sits at row 1 + 3n.
		lc.gridy = 1;
		lc.gridheight = 1;
		lc.weighty = 0;
		lc.fill = GridBagConstraints.BOTH;

		add(ideogramPeer, lc);
	}

	/**
	 * Gets the ideogram peer.
	 * 
	 * @return the ideogram peer
	 */
	public MPanel getIdeogramPeer() {
		return ideogramPeer;
	}

	/**
	 * Set the panel's handle to the zoom dedicated control.
	 */
	public void setZoomControlHandle(double ch) {
		zoomControlHandle = ch;
	}

	/**
	 * Get the panel's handle to the zoom dedicated control.
	 */
	public double getZoomControlHandle() {
		return zoomControlHandle;
	}

	public void addClass() {
		addClass(true);
	}

	/**
	 * Builds-in all the elementary blocks (class plot, class plot leader, class
	 * hist, and pair of global top/bottom inset) and adjusts class panel
	 * visibility list.
	 */
	public void addClass(boolean visibility) {
		// All four adds read nClasses as the new class's index to pick rows and names, so they
		// must run before nClasses is incremented.
		addClassPlot();
		addClassHist();
		addGlobalInsets();
		addClassPlotLeader();

		classVisibility.add(Boolean.valueOf(visibility));
		nClasses++;

		updatePlotsLeadersVisibility();
		updatePlotsVisibility();
		updateHistsVisibility();
		updateGlobalInsetVisibility();

		// Push the ideogram below the newly added rows
		moveComp(new Component[] { ideogramPeer }, 3);

		revalidate();
	}

	/**
	 * Trigger class-specific visibility
	 * 
	 * @param classes
	 *          the set of classes of interest for the chromosome under
	 *          consideration
	 */
	public void setVisibleClasses(Integer[] classes) {
		// Every class is hidden first, so any class not listed ends hidden; an index in classes
		// outside 0..nClasses-1 throws IndexOutOfBoundsException after the earlier indices are
		// already set.
		for (int i = 0; i < nClasses; i++)
			classVisibility.set(i, Boolean.valueOf(false));

		for (int i = 0; i < classes.length; i++)
			classVisibility.set(classes[i], Boolean.valueOf(true));

		// All four update passes are needed because class visibility gates the leader, plot,
		// histogram and inset components alike.
		updatePlotsLeadersVisibility();
		updatePlotsVisibility();
		updateHistsVisibility();
		updateGlobalInsetVisibility();
	}

	/**
	 * Make class no longer visibile.
	 * 
	 * @param i
	 *          the index of the class to be hidden
	 */
	public void hideClass(int i) {
		classVisibility.set(i, Boolean.valueOf(false));

		updatePlotsLeadersVisibility();
		updatePlotsVisibility();
		updateHistsVisibility();
		updateGlobalInsetVisibility();
	}

	/**
	 * Make class visibile.
	 * 
	 * @param i
	 *          the index of the class to be showed
	 */
	public void showClass(int i) {
		classVisibility.set(i, Boolean.valueOf(true));

		updatePlotsLeadersVisibility();
		updatePlotsVisibility();
		updateHistsVisibility();
		updateGlobalInsetVisibility();
	}

	/**
	 * Provides the visibiity state associated with the specified class.
	 * 
	 * @param i
	 *          the index of the class being interrogated
	 */
	public boolean isClassVisible(int i) {
		return classVisibility.get(i).booleanValue();
	}

	/**
	 * Used to toggle on or off all class plots at once.
	 */
	public void hidePlots() {
		plotsVisibility = false;
		updatePlotsVisibility();
	}

	/**
	 * Used to toggle on or off all class plots at once.
	 */
	public void showPlots() {
		plotsVisibility = true;
		updatePlotsVisibility();
	}

	@Override
	public boolean isLeader() {
		return leader;
	}

	/**
	 * Sets whether this panel is a leader, showing or hiding the plot leader
	 * peers accordingly.
	 * 
	 * @param L
	 *          the leadership state
	 */
	@Override
	public void setLeader(boolean L) {
		leader = L;
		updatePlotsLeadersVisibility();
	}

	/**
	 * Used to toggle on or off all histograms at once.
	 */
	public void hideHists() {
		histsVisibility = false;
		updateHistsVisibility();
	}

	/**
	 * Used to toggle on or off all histograms at once.
	 */
	public void showHists() {
		histsVisibility = true;
		updateHistsVisibility();
	}

	/**
	 * Used to toggle on or off the ideogram
	 */
	public void hideIdeogram() {
		ideogramPeer.setVisible(false);
	}

	/**
	 * Used to toggle on or off the ideogram
	 */
	public void showIdeogram() {
		ideogramPeer.setVisible(true);
	}

	/**
	 * Shows each plot leader peer only if this panel leads and its class is
	 * visible.
	 */
	public void updatePlotsLeadersVisibility() {
		// A leader peer shows only while this panel leads and its class is visible; neither flag
		// alone is enough.
		for (int i = 0; i < nClasses; i++)
			(classPlotLeaderPeer.get(i)).setVisible(
					leader && classVisibility.get(i).booleanValue());
	}

	/**
	 * Shows each plot peer only if plots are shown and its class is visible.
	 */
	public void updatePlotsVisibility() {
		for (int i = 0; i < nClasses; i++)
			(classPlotPeer.get(i)).setVisible(plotsVisibility
					&& classVisibility.get(i).booleanValue());
	}

	/**
	 * Shows the global top and bottom insets of the visible classes only.
	 */
	public void updateGlobalInsetVisibility() {
		for (int i = 0; i < nClasses; i++) {
			(globalTopInset.get(i)).setVisible(classVisibility.get(i).booleanValue());
			(globalBotInset.get(i)).setVisible(classVisibility.get(i).booleanValue());
		}
	}

	/**
	 * Shows each histogram peer only if histograms are shown and its class is
	 * visible.
	 */
	public void updateHistsVisibility() {
		for (int i = 0; i < nClasses; i++)
			(histPeer.get(i)).setVisible(histsVisibility
					&& classVisibility.get(i).booleanValue());
	}

	/**
	 * Removes the class that was last added.
	 */
	public void removeClass() {
		// With no classes this passes -1 and the list access throws.
		removeClass(nClasses - 1);
	}

	/**
	 * Removes from the panel the class at specified index position.
	 * 
	 * @param i
	 *          the index of the class to be removed
	 */
	public void removeClass(int i) {
		// The plot row is read before anything is removed, because getConstraints is needed on a
		// component still laid out here.
		int row = myLayout.getConstraints((classPlotPeer.get(i)).axes).gridy;

		// The class plot Axes and insets
		JAxes j2p = classPlotPeer.remove(i);
		remove(j2p.axes);
		remove(j2p.leftInset);
		remove(j2p.rightInset);
		remove(j2p.bottomInset);
		remove(j2p.topInset);
		// The class plot leader Axes and insets
		j2p = classPlotLeaderPeer.remove(i);
		remove(j2p.axes);
		remove(j2p.leftInset);
		remove(j2p.rightInset);
		remove(j2p.bottomInset);
		remove(j2p.topInset);
		// The histogram peer
		remove(histPeer.remove(i));
		remove(globalTopInset.remove(i));
		remove(globalBotInset.remove(i));

		// The class visibility and eventually the class counter
		classVisibility.remove(i);
		// From here on nClasses and the lists already exclude the removed class, so the loop below
		// walks only the survivors.
		nClasses--;

		// The following scans the entire set of rows and potentially moves over
		// the ones below the one that has been deleted
		for (int j = 0; j < nClasses; j++) {
			int currRow = myLayout.getConstraints((classPlotPeer.get(j)).axes).gridy;
			// Only classes below the removed one move up by 3 to close its gap; classes above keep
			// their rows.
			if (currRow > row)
				moveComp(getClassComponents(j), -3);
		}
		// And then we don't forget the ideogram yet...
		moveComp(new Component[] { ideogramPeer }, -3);

		revalidate();
	}

	/**
	 * Obtains the specified class components
	 * 
	 * @param i
	 *          the index of the class whose components we are looking for
	 * @return the array of all components corresponding to the i-th class.
	 */
	public Component[] getClassComponents(int i) {
		JAxes j2p = getClassPlotPeer(i);
		JAxes j2pl = getClassPlotLeaderPeer(i);
		Component h = histPeer.get(i);
		Component gt = globalTopInset.get(i);
		Component gb = globalBotInset.get(i);

		// The order matches nothing else; callers only need the full set of 13 components
		// belonging to the class.
		return new Component[] { j2p.axes, j2p.leftInset, j2p.rightInset,
				j2p.bottomInset, j2p.topInset, j2pl.axes, j2pl.leftInset,
				j2pl.rightInset, j2pl.bottomInset, j2pl.topInset, h, gt, gb };
	}

	/**
	 * Move a set of components by as many rows as provided by setting gridy in a
	 * gridbagconstraints type previously obtained by a <code>getConstraints</code>
	 * call on the <code>myLayout</code>
	 * 
	 * @param components
	 *          the set of components to be shifted
	 * @param rows
	 *          the number of rows to be added
	 */
	public void moveComp(Component[] components, int rows) {
		for (Component c : components) {
			// getConstraints returns a copy, so the component must be re-added with the changed
			// copy for the new row to apply.
			GridBagConstraints c1 = myLayout.getConstraints(c);
			c1.gridy += rows;
			this.add(c, c1);
		}
	}

	/**
	 * Swaps two classes between themselves
	 */
	public void moveClassUpDown(int i, int j) {
		// This swaps i and j correctly only when j sits directly above i; otherwise their rows
		// collide or drift apart.
		moveComp(getClassComponents(i), -3);
		moveComp(getClassComponents(j), +3);
		revalidate();
	}

	/**
	 * Returns the weighty for the class at the specified index position.
	 * 
	 * @param i
	 *          the index of the class under interrogation.
	 * @return the currently set weighty value
	 */
	public double getClassWeighty(int i) {
		// quick access to the axes components
		JAxes j2p = getClassPlotPeer(i);
		// this component's layout constraint
		GridBagConstraints c = myLayout.getConstraints(j2p.axes);

		return c.weighty;
	}

	/**
	 * Sets the weighty for the class at the specified index position.
	 */
	public void setClassWeighty(int i, double w) {
		// quick access to the axes components
		JAxes j2p = getClassPlotPeer(i);
		// this component's layout constraint
		GridBagConstraints c = myLayout.getConstraints(j2p.axes);

		c.weighty = w;
		// Re-adding applies the changed copy of the constraints; only the plot axes carries
		// weight, its insets stay at zero.
		this.add(j2p.axes, c);

		revalidate();
	}

	public void setEqualWeighty() {
		for (int i = 0; i < nClasses; i++)
			setClassWeighty(i, 1.);
	}

	/**
	 * Returns the Axes peer for the class at specified index position.
	 * 
	 * @param i
	 *          the index of the class whose Axes we're querying.
	 */
	public JAxes getClassPlotPeer(int i) {
		return classPlotPeer.get(i);
	}

	/**
	 * Returns a double array identifying the Java Axes peers to be y-linked in
	 * Matlab
	 */
	public double[] getMatlabYLinkedAxes() {
		int pt = getNclasses();
		// Layout is leaders, then plots, then histograms: with 2 classes, h[0..1] are leaders,
		// h[2..3] plots, h[4..5] histograms.
		double h[] = new double[3 * pt];
		System.arraycopy(getMatlabPlotLeaderAxes(), 0, h, 0, pt);
		System.arraycopy(getMatlabPlotAxes(), 0, h, pt, pt);
		System.arraycopy(getMatlabHistogramAxes(), 0, h, 2 * pt, pt);

		return h;
	}

	/**
	 * Returns an array of MATLAB-side plot peers.
	 * 
	 * @return an array of double as long as the current number of classes.
	 */
	public double[] getMatlabPlotAxes() {
		int pt = getNclasses();
		double h[] = new double[pt];

		for (int i = 0; i < pt; i++) {
			h[i] = getMatlabPlotAxes(i);
		}

		return h;
	}

	/**
	 * Returns the i-th MATLAB-side plot peer.
	 * 
	 * @param i
	 *          the index of the class being queried
	 * @return the Matlab peer of the corresponding plot Axes
	 */
	public double getMatlabPlotAxes(int i) {
		return classPlotPeer.get(i).axes.getMatlabPeer();
	}

	/**
	 * Returns an array of MATLAB-side plot leader peers.
	 * 
	 * @return an array of double as long as the current number of classes.
	 */
	public double[] getMatlabPlotLeaderAxes() {
		int pt = getNclasses();
		double h[] = new double[pt];

		for (int i = 0; i < pt; i++) {
			h[i] = getMatlabPlotLeaderAxes(i);
		}

		return h;
	}

	/**
	 * Returns the i-th MATLAB-side plot leader peer.
	 * 
	 * @param i
	 *          the index of the class being queried
	 * @return the Matlab peer of the corresponding plot leader Axes
	 */
	public double getMatlabPlotLeaderAxes(int i) {
		return classPlotLeaderPeer.get(i).axes.getMatlabPeer();
	}

	/**
	 * Returns an array of MATLAB-side histogram axes peers.
	 * 
	 * @return an array of double as long as the current number of classes.
	 */
	public double[] getMatlabHistogramAxes() {
		int pt = getNclasses();
		double h[] = new double[pt];

		for (int i = 0; i < pt; i++)
			h[i] = getMatlabHistogramAxes(i);

		return h;
	}

	/**
	 * Returns the axes handle corresponding to the i-th histogram, if existing,
	 * else returns -1.
	 * 
	 * @param i
	 *          the index of the histogram, in the order they have been added to
	 *          the panel (this can be flipped using {@link #moveClassUpDown}).
	 * @return the Matlab peer of the histogram's first component, or -1.
	 */
	public double getMatlabHistogramAxes(int i) {
		MPanel currentPeer = getClassHistPeer(i);

		// as long as there are components in the histogram peer, then there's an
		// effective histogram, that is, an axes in the histogram peer
		if (currentPeer.getComponentCount() > 0) {
			// Only the first child is read, and it must be an MPanel or the cast throws
			// ClassCastException.
			return ((MPanel) currentPeer.getComponent(0)).getMatlabPeer();
		} else {
			return -1.0;
		}
	}

	/**
	 * Returns the Axes peer corresponding to the class Leader at specified index
	 * position.
	 * 
	 * @param i
	 *          the index of the class whose plot leader Axes we're querying.
	 */
	public JAxes getClassPlotLeaderPeer(int i) {
		return classPlotLeaderPeer.get(i);
	}

	/**
	 * Returns the histogram peer associated with the class at specified index
	 * position.
	 * 
	 * @param i
	 *          the index of the class whose histogram peer we're querying.
	 */
	public MPanel getClassHistPeer(int i) {
		return (MPanel) histPeer.get(i);
	}

	/**
	 * Returns the number of classes currently present in the layout
	 */
	public int getNclasses() {
		return nClasses;
	}

	/**
	 * Caches the minimum width in the non-leading state and the extra width
	 * needed when leading, then restores the leadership state.
	 */
	@Override
	public void refresh() {
		// The non-leading width is measured with leadership off, then the overhead is the extra
		// width with it on; for example 300 then 340 gives an overhead of 40.
		boolean curLeader = leader;
		if (curLeader)
			setLeader(false);

		savedMinWidth = getMinimumSize().width;
		setLeader(true);
		savedLeadershipOverhead = getMinimumSize().width - savedMinWidth;

		// Leadership is set back to its value from before the call.
		if (!curLeader)
			setLeader(false);
	}

	@Override
	public int getMinWidth() {
		return savedMinWidth;
	}

	@Override
	public int getLeadershipOverhead() {
		return savedLeadershipOverhead;
	}

	@Override
	public double getWeight() {
		return weight;
	}

	@Override
	public void setWeight(double w) {
		weight = w;
	}

	public int getLocalTopInset(int i) {
		return classPlotLeaderPeer.get(i).getTopInset();
	}

	public int getLocalBotInset(int i) {
		return classPlotLeaderPeer.get(i).getBottomInset();
	}

	public void setGlobalTopInset(int i, int v) {
		Dimension newd = new Dimension(0, v);
		globalTopInset.get(i).setMinimumSize(newd);
		globalTopInset.get(i).setPreferredSize(newd);

	}

	public void setGlobalBotInset(int i, int v) {
		Dimension newd = new Dimension(0, v);
		globalBotInset.get(i).setMinimumSize(newd);
		globalBotInset.get(i).setPreferredSize(newd);
	}

	@Override
	public String toString() {
		String toStringBuffer = "javaChrPanel [";

		if (!leader)
			toStringBuffer += "non ";
		toStringBuffer += "leader, ";

		if (!isVisible())
			toStringBuffer += "not ";
		toStringBuffer += "visible, plots ";
		if (!plotsVisibility)
			toStringBuffer += "not ";
		toStringBuffer += "visible, histograms ";
		if (!histsVisibility)
			toStringBuffer += "not ";
		toStringBuffer += "visible, ideogram ";
		if (!ideogramPeer.isVisible())
			toStringBuffer += "not ";
		toStringBuffer += "visible. " + nClasses + " classes: ";
		for (Iterator<Boolean> JCiter = classVisibility.iterator(); JCiter
				.hasNext();) {
			Boolean JCviter = JCiter.next();
			if (!JCviter.booleanValue())
				toStringBuffer += "not ";
			toStringBuffer += "visible, ";
		}
		// The two backspace characters are meant to cancel the trailing ", " when displayed; the
		// characters stay in the string.
		toStringBuffer += "\b\b]";

		return toStringBuffer;
	}

	/**
	 * Called by addClass to get a new plot peer added.
	 */
	private void addClassPlot() {
		JAxes j2p = new JAxes();
		j2p.axes.setName("Class #" + nClasses + " Plot peer");
		classPlotPeer.add(j2p);

		GridBagConstraints classPlotC = new GridBagConstraints();
		classPlotC.gridx = 1;
		classPlotC.gridwidth = 1;
		classPlotC.weightx = 1.;
		// Class k's plot row is 2 + 3k; for k = 2 that is row 8, with its global insets on rows 7
		// and 9.
		classPlotC.gridy = 2 + 3 * nClasses;
		classPlotC.gridheight = 1;
		classPlotC.weighty = 1.;
		classPlotC.fill = GridBagConstraints.BOTH;

		add(j2p.axes, classPlotC);

		// the insets around the axes do not stretch
		classPlotC.weightx = 0.;
		classPlotC.weighty = 0.;
		classPlotC.fill = GridBagConstraints.NONE;

		addInset(j2p.leftInset, classPlotC, -1, 0);
		addInset(j2p.bottomInset, classPlotC, 0, 1);
		addInset(j2p.rightInset, classPlotC, 1, 0);
		addInset(j2p.topInset, classPlotC, 0, -1);
	}

	/**
	 * Called by addClass to get the new plot leader peer added.
	 */
	private void addClassPlotLeader() {
		JAxes j2p = new JAxes();
		j2p.axes.setName("Class #" + nClasses + " Plot leader peer");
		// Width 1 keeps the leader peer at a nonzero minimum width while it has no content of its
		// own.
		j2p.axes.setPreferredSize(new Dimension(1, 0));
		j2p.axes.setMinimumSize(new Dimension(1, 0));
		// The new leader peer starts in this panel's current leadership state, matching
		// updatePlotsLeadersVisibility.
		j2p.setVisible(leader);
		classPlotLeaderPeer.add(j2p);

		GridBagConstraints classPlotC = new GridBagConstraints();
		classPlotC.gridx = 1;
		classPlotC.gridwidth = 1;
		classPlotC.weightx = 0;
		classPlotC.gridy = 2 + 3 * nClasses;
		classPlotC.gridheight = 1;
		classPlotC.weighty = 0;
		classPlotC.anchor = GridBagConstraints.WEST;
		classPlotC.fill = GridBagConstraints.VERTICAL;

		add(j2p.axes, classPlotC);

		// The leader axes is anchored WEST, but its insets are centred in their cells.
		classPlotC.anchor = GridBagConstraints.CENTER;
		classPlotC.weightx = 0.;
		classPlotC.weighty = 0.;
		classPlotC.fill = GridBagConstraints.NONE;

		addInset(j2p.leftInset, classPlotC, -1, 0);
		addInset(j2p.bottomInset, classPlotC, 0, 1);
		addInset(j2p.rightInset, classPlotC, 1, 0);
		addInset(j2p.topInset, classPlotC, 0, -1);
	}

	/**
	 * Called by addClass to get a new histogram object added.
	 */
	private void addClassHist() {
		MPanel h = new MPanel();
		h.setName("Class #" + nClasses + " hist peer");
		h.setMinimumSize(new Dimension(25, 0));
		h.setPreferredSize(new Dimension(25, 0));
		histPeer.add(h);

		GridBagConstraints histC = new GridBagConstraints();
		histC.gridx = 2;
		histC.gridwidth = 1;
		histC.weightx = 0;
		histC.gridy = 2 + 3 * nClasses;
		histC.gridheight = 1;
		histC.weighty = 0;
		histC.fill = GridBagConstraints.BOTH;

		add(h, histC);
	}

	/**
	 * Adds the global top and bottom insets for a new class, in the rows above
	 * and below its plot row.
	 */
	private void addGlobalInsets() {
		GridBagConstraints insetConstr = new GridBagConstraints();
		insetConstr.weightx = 0;
		insetConstr.weighty = 0;
		insetConstr.gridx = 0;
		// The top inset goes one row above the plot row (3k+1) and the bottom inset one row below
		// (3k+3).
		insetConstr.gridy = 3 * nClasses + 1;

		Dimension currd = new Dimension(0, 0);

		JLabel currentInset = new JLabel();
		currentInset.setPreferredSize(currd);
		currentInset.setName("Class #" + nClasses + " top inset");
		globalTopInset.add(currentInset);
		add(currentInset, insetConstr);

		JLabel currentInset2 = new JLabel();
		currentInset2.setPreferredSize(currd);
		currentInset2.setName("Class #" + nClasses + " bottom inset");
		globalBotInset.add(currentInset2);

		insetConstr.gridy += 2;
		add(currentInset2, insetConstr);
	}

	/**
	 * Adds one inset to the layout, offset from the given constraints.
	 * 
	 * @param inset
	 *          the Component to be added to the panel
	 * @param cstr
	 *          the constraints of the component relatively to the layout
	 * @param dx
	 *          x offset with respect to the valid grid coordinates
	 * @param dy
	 *          y offset with respect to the valid grid position in the applied
	 *          layout
	 */
	private void addInset(Component inset, GridBagConstraints cstr, int dx, int dy) {
		// The offset is applied to the shared constraints and undone after add, so each call
		// starts from the plot's own cell.
		cstr.gridx += dx;
		cstr.gridy += dy;
		add(inset, cstr);
		// Back to the original state. Each call to <code>addInset</code> get off to
		// a fresh start
		cstr.gridx -= dx;
		cstr.gridy -= dy;
	}
}
