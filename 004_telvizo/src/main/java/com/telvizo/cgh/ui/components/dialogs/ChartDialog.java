/*
 * Builds a modal dialog of stacked chart panels that share one x axis. Each panel draws either
 * blue scatter dots or a thick black line, and may carry one overlaid series. Callers construct
 * the dialog and call createScatterSeries with one name per series, which lays out the series list
 * and panels. They then feed points through plot, whose index picks a series in the order the
 * names were given. Axis ranges and labels come from UserSettings keys built from the program
 * name. The shared x range comes from the genome build or per-chromosome range maps, and an Edit
 * menu copies the chart panel to the system clipboard.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.UserSettings;
import com.telvizo.labs.vistachrom.ComponentImageSelection;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Stroke;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.geom.Ellipse2D;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.annotations.XYTextAnnotation;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.CombinedDomainXYPlot;
import org.jfree.chart.plot.PlotRenderingInfo;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.StandardXYItemRenderer;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

public class ChartDialog extends JDialog {

	JMenu editMenu = new JMenu();

	JMenuBar mainMenu = new JMenuBar();

	Border cpBorder;

	JMenuItem copyItem = new JMenuItem();

	/**
	 * Every name passed to createScatterSeries adds exactly one series here in the same order,
	 * -noplot names included, so a position in the names array is the index plot expects; the list
	 * is never cleared, so a second call appends after the earlier series.
	 */
	private ArrayList sList = new ArrayList();

	private CombinedDomainXYPlot plot = new CombinedDomainXYPlot();

	private JFreeChart chart = new JFreeChart(plot);

	/**
	 * The flags after the chart turn off the properties menu entry and turn on save, print, zoom
	 * and tooltips.
	 */
	private ChartPanel cp = new ChartPanel(chart, false, true, true, true, true);

	private Stroke avgStroke = new BasicStroke(2, BasicStroke.CAP_ROUND,
			BasicStroke.JOIN_ROUND);

	private XYSeries series = new XYSeries("default");

	/**
	 * createScatterSeries replaces this with an empty collection, and makePlot attaches whatever
	 * collection is here to the combined plot.
	 */
	private XYSeriesCollection coll = new XYSeriesCollection(series);

	private double maxX = 0;

	private double maxY = 0;

	private double minX = 0;

	private double minY = 0;

	private long endPositionOfChr;

	private long startPositionOfChr;

	/**
	 * Key for the genome build lookup and the per-chromosome x range maps; the no-argument
	 * constructor leaves it as "0".
	 */
	private String selectedChromosome = "0";

	/**
	 * When this is null, string concatenation puts the text null into the settings keys, as in
	 * CGHAnalytics.null.ylabel, so only values stored under such keys or the defaults apply.
	 */
	private String progName = null;

	private JComponent yAxisLabel = null;

	public ChartDialog() {
		super(CGHUIManager.frame, true);
		endPositionOfChr = 0;
		startPositionOfChr = 0;
		// Errors from building the UI are printed and swallowed, so the constructor can return a
		// partly built dialog.
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public ChartDialog(String prog, String chr) {
		super(CGHUIManager.frame, true);
		endPositionOfChr = 0;
		startPositionOfChr = 0;
		progName = prog;
		selectedChromosome = chr;
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Strips the -plotline suffix in place in the caller's array. Two consecutive entries with the
	 * same base name share one panel: the second becomes dataset 1 of the first's subplot and gets
	 * no axis, annotation or panel of its own. For example, {"1", "1-plotline"} gives one panel
	 * where series 0 is blue dots and series 1 a black line. A third "1" would open a new panel,
	 * because prevChrName is cleared after a merge.
	 */
	public void createScatterSeries(String[] chrNames) {
		coll = new XYSeriesCollection();

		XYSeriesCollection itemColl = null;
		XYSeries series = null;
		int subPlotCount = 0;
		String prevChrName = "";
		XYPlot subPlot = new XYPlot();
		for (int idx = 0; idx < chrNames.length; idx++) {
			if (chrNames[idx].endsWith("-plotline")) {
				String oldChrName = chrNames[idx];
				chrNames[idx] = oldChrName.substring(0, oldChrName.length()
						- "-plotline".length());
				// The series is keyed by the full name with its suffix, while the array entry and
				// the panel annotation use the stripped name.
				series = new XYSeries(oldChrName);
				sList.add(series);
				StandardXYItemRenderer sR = new StandardXYItemRenderer(
						StandardXYItemRenderer.LINES);
				sR.setDefaultStroke(avgStroke);
				sR.setDefaultPaint(Color.black);
				itemColl = new XYSeriesCollection(series);
				if (prevChrName.compareTo(chrNames[idx]) == 0) {
					// same name as the previous entry: overlay on the current subplot
					subPlotCount++;
					// The collection already holds the series.
					subPlot.setDataset(subPlotCount, itemColl);
					subPlot.setRenderer(subPlotCount, sR);
					prevChrName = "";
					// continue skips the axis, annotation and plot.add steps below, so the shared
					// panel is added to the combined plot only once.
					continue;
				} else {
					subPlot = new XYPlot();
					subPlot.setDataset(itemColl);
					subPlot.setRenderer(sR);
					prevChrName = chrNames[idx];
					subPlotCount = 0;
				}
			} else if (chrNames[idx].endsWith("-noplot")) {
				// The series keeps plot indices aligned, but it gets no renderer or panel, so
				// points sent to it are stored and not drawn.
				series = new XYSeries(chrNames[idx]);
				sList.add(series);
				continue;
			} else {

				series = new XYSeries(chrNames[idx]);
				sList.add(series);

				StandardXYItemRenderer sR = new StandardXYItemRenderer(
						StandardXYItemRenderer.SHAPES);
				sR.setDefaultPaint(Color.blue);
				// A 2 by 2 circle centred on each data point.
				sR.setDefaultShape(new Ellipse2D.Float(-1.0f, -1f, 2f, 2f));

				itemColl = new XYSeriesCollection(series);
				if (prevChrName.compareTo(chrNames[idx]) == 0) {
					// same name as the previous entry: overlay on the current subplot
					subPlotCount++;
					subPlot.setDataset(subPlotCount, itemColl);
					subPlot.setRenderer(subPlotCount, sR);
					// Registers the existing range axis again at the overlay index, so the overlay
					// dataset is scaled against the same range as the first.
					subPlot.setRangeAxis(subPlotCount, subPlot.getRangeAxis());
					prevChrName = "";
					continue;
				} else {
					// Scatter panels override click handling to print a message only; line-only
					// panels keep the default handler.
					subPlot = new XYPlot() {
						public void handleClick(int x, int y, PlotRenderingInfo info) {
							System.out.println("handle");
						};
					};
					subPlot.setDataset(itemColl);
					subPlot.setRenderer(sR);
					prevChrName = chrNames[idx];
					subPlotCount = 0;
				}
			}
			{
				// The y range defaults to -1.0 to 1.5 when no setting is stored for this program.
				NumberAxis aX = new NumberAxis();
				aX.setRange(UserSettings.getProperty(
						"CGHAnalytics." + progName + ".minYRange", -1.0), UserSettings.getProperty(
						"CGHAnalytics." + progName + ".maxYRange", 1.5));
				subPlot.setRangeAxis(aX);
			}
			{
				// The combined plot's single x axis is set again for every new panel, so all
				// panels show the range from the last lookup.
				ValueAxis vA = plot.getDomainAxis();
				if (vA != null) {
					GenomeBuild g = null;
					try {
						String buidName = WorkSpace.getInstance()
								.getBuidName();
						if (buidName == null) {
							// default build when none is set
							buidName = "hg17";
						}
						g = GenomeBuild.getGenomeBuild(buidName,
								selectedChromosome);
					} catch (CGHException e) {
						e.printStackTrace();
					} catch (IncompleteImportException e) {
						e.printStackTrace();
					}
					// If the build lookup failed, g is null and the current axis limits are kept.
					double maxChrDouble = g != null ? g.getMaxChr() : vA.getUpperBound();
					double minChrDouble = g != null ? g.getMinChr() : vA.getLowerBound();

					// Entries in the per-chromosome maps override the build bounds. A missing key
					// or unparsable value throws and is ignored, and if only the max fails, the
					// min has already been replaced.
					try {
						minChrDouble = Double
								.parseDouble(CGHUtil.minXRanges.get(
										selectedChromosome).toString());
						maxChrDouble = Double
								.parseDouble(CGHUtil.maxXRanges.get(
										selectedChromosome).toString());
					} catch (NumberFormatException nfe) {
					} catch (Exception exp) {
					}

					vA.setRange(minChrDouble, maxChrDouble);
				}
			}
			// Labels the panel with its stripped name at the fixed data point x = 10,000,000, y =
			// 1.2, so the label shows only when both values fall inside the axis ranges.
			XYTextAnnotation tA = new XYTextAnnotation(chrNames[idx], 10000000,
					1.2);
			subPlot.addAnnotation(tA);
			plot.add(subPlot);
		}

	}

	/**
	 * Only sets the combined plot's own dataset; each subplot keeps the dataset given to it in
	 * createScatterSeries.
	 */
	public void makePlot() {
		plot.setDataset(coll);
	}

	/**
	 * Appends without firing a change event, so the chart is not redrawn for each point; idx is a
	 * position in sList. The extents start at 0, so minX and minY never rise above 0 and maxX and
	 * maxY never fall below 0.
	 */
	public void plot(double x, double y, int idx) {
		((XYSeries) sList.get(idx)).add(x, y, false);

		if (x > maxX)
			maxX = x;
		if (y > maxY)
			maxY = y;
		if (y < minY)
			minY = y;
		if (x < minX)
			minX = x;
	}

	/**
	 * The workspace must have a selected experiment, because the chart height is read from it. The
	 * panel gets 80 pixels per selected array, counting one when none are selected, so three
	 * arrays give a 100 by 240 panel inside a scroll pane.
	 */
	private void jbInit() throws Exception {
		this.setBackground(Color.white);
		cpBorder = BorderFactory.createCompoundBorder(BorderFactory
				.createBevelBorder(BevelBorder.LOWERED, Color.white,
						Color.white, new Color(178, 178, 178), new Color(124,
								124, 124)), BorderFactory.createEmptyBorder(5,
				5, 5, 5));
		editMenu.setText("Edit");
		editMenu.setMnemonic('E');
		copyItem.setMnemonic('C');
		copyItem.setText("Copy plot(s) to clipboard");
		// Ctrl+C runs the same copy as choosing the menu item.
		copyItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C,
				InputEvent.CTRL_MASK, false));
		copyItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				copyItem_actionPerformed(e);
			}
		});

		editMenu.setBackground(Color.lightGray);
		cp.setBorder(null);

		mainMenu.add(editMenu);
		editMenu.add(copyItem);
		// Null background paints leave the plot and chart unfilled, so the panel behind shows
		// through.
		plot.setBackgroundPaint(null);
		chart.setBackgroundPaint(null);
		chart.removeLegend();
		cp.setBackground(null);
		Container cont = this.getContentPane();

		JLabel yAxisLabel1 = new JLabel();

		// The y label text comes from settings with the default Yaxis, and it is placed west of
		// the scroll pane.
		yAxisLabel1.setIcon(new VTextIcon(yAxisLabel1, UserSettings.getProperty(
				"CGHAnalytics." + progName + ".ylabel", "Yaxis"),
				2));
		yAxisLabel1.setHorizontalAlignment(JLabel.RIGHT);
		yAxisLabel1.setFont(cp.getFont());

		yAxisLabel = yAxisLabel1;

		JPanel chartPanel = new JPanel();
		int heightFactor = 80;
		int height = getHeight();
		MicroArrayInfo[] selectedArrays = WorkSpace.getInstance()
				.getSelectedExperiment().getSelectedArrays();
		int selectedArrayCount = 1;
		if (selectedArrays != null && selectedArrays.length > 0)
			selectedArrayCount = selectedArrays.length;
		Dimension d = new Dimension(100, (heightFactor * selectedArrayCount));
		chartPanel.setLayout(new GridLayout(1, 1, 10, 10));
		chartPanel.setSize(d);
		chartPanel.setMaximumSize(d);
		chartPanel.setMinimumSize(d);
		chartPanel.setPreferredSize(d);
		chartPanel.add(cp);

		cont.add(yAxisLabel, BorderLayout.WEST);
		JScrollPane cmp = new JScrollPane(chartPanel);
		cmp.setBorder(null);
		cont.add(cmp, BorderLayout.CENTER);

		JLabel xAxisLabel1 = new JLabel(UserSettings.getProperty(
				"CGHAnalytics." + progName + ".xlabel", "Xaxis"),
				JLabel.CENTER);
		xAxisLabel1.setPreferredSize(new Dimension(100, 20));
		xAxisLabel1.setMinimumSize(new Dimension(100, 20));
		cont.add(xAxisLabel1, BorderLayout.SOUTH);

		setJMenuBar(mainMenu);
	}

	protected void copyItem_actionPerformed(ActionEvent e) {
		cp.setCursor(new Cursor(Cursor.WAIT_CURSOR));
		Clipboard clip = Toolkit.getDefaultToolkit().getSystemClipboard();
		ComponentImageSelection sel = new ComponentImageSelection(cp);
		// The selection object is passed both as the contents and as the clipboard owner; the wait
		// cursor is shown only while this call runs.
		clip.setContents(sel, sel);
		cp.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	}
}
