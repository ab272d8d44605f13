/*
 * Shared static setup and helpers for the stacked chart views. It holds frame key names, fonts and
 * a gridline color read from application properties, and icons loaded once by a static block. Its
 * builders wrap a component in a styled scroll pane or attach one or two header labels. It also
 * keeps the applied gene list ids in a set: loadSelectedGeneLists fills it from the workspace, and
 * each add or remove writes the whole set back as a ";"-joined string. drawAberrationLegend adds a
 * small region marker for an interval to a chart, above or below zero by the sign of the
 * interval's mean.
 */
package com.telvizo.cgh.stacked.views;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.liteMultiSampleTriage.model.MSTInterval;
import com.telvizo.cgh.liteMultiSampleTriage.view.intervalMarker.MSTIntervalRegionMarker;
import com.telvizo.cgh.stacked.draw.ChartSettings_ChromosomeView;
import com.telvizo.cgh.stacked.draw.ChartSettings_GeneView;
import com.telvizo.cgh.stacked.draw.ChartSettings_GenomeView;
import com.telvizo.cgh.stacked.draw.StackedViewRegionMarker;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.MainMenuTabs;
import com.telvizo.cgh.ui.components.ImageResource;
import com.telvizo.cgh.ui.components.Jide.multiSampleTriage.util.MultiSampleUtil;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.Util;
import com.jidesoft.chart.Chart;
import com.jidesoft.swing.JideLabel;

import de.centigrade.agilentlaf.support.AgilentLafControl;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Locale;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.apache.commons.lang3.StringUtils;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class StackedFrameProperties {

	/**
	 * Keys naming the panes of a stacked frame; this class only declares them.
	 */
	public static final String Frame_Key_GenomeView = "GenomeView";
	public static final String Frame_Key_ChromosomeView = "ChromosomeView";
	public static final String Frame_Key_GeneView = "GeneView";
	public static final String Frame_Key_IntervalTable = "IntervalTable";
	public static final String Frame_Key_TracksView = "TracksView";
	public static final String Frame_Key_CGHProbes = "CGHProbes";
	public static final String Frame_Key_SNPProbes = "SNPProbes";
	public static final String Frame_Key_AnalysisMethod = "AnalysisMethod";
	public static final String Frame_Key_GeneListTracks = "GeneListTracks";
	public static final String Frame_Key_Favorites = "Favorites";
	public static final String Frame_Key_CommonUnCommon = "CommonUnCommon";
	public static final String Frame_Key_LoopDesign = "LoopDesign";
	public static final String Frame_Key_ToolBar = "ToolBar";

	/**
	 * Both values are read once, when the class loads. RENDERFONT_1 and RENDERFONT_2 are built
	 * from them at that moment, so with the default size 8 they are 10 and 9 point, and later
	 * changes to FONT_NAME or FONT_SIZE do not reach them. The cytoband strut in
	 * addHeaderToCytoBand reads FONT_SIZE at call time, so that strut does follow changes.
	 */
	public static String FONT_NAME = CGHUtil.getProperty("CHART_FONT_NAME", Util.isMacOS ? "Arial" : "SansSerif");
	public static int FONT_SIZE = CGHUtil.getProperty("CHART_SCALE_FONT_SIZE", 8);

	public static final Font RENDERFONT_1 = new Font(FONT_NAME, Font.PLAIN, FONT_SIZE + 2);
	public static final Font RENDERFONT_2 = new Font(FONT_NAME, Font.PLAIN, FONT_SIZE + 1);

	/**
	 * The single-int Color constructor uses only the low 24 bits, so the resulting color is opaque
	 * whatever the top byte of the property holds.
	 */
	public static final Color CHART_GRIDLINE_COLOR = new Color(CGHUtil.getProperty("CHART_GRIDLINE_COLOR", 0xFFF0F0F0));

	public static final String INTERVAL_TABLE = "INTERVAL_TABLE";
	public static final String CGH_PROBE_TABLE = "CGH_PROBE_TABLE";
	public static final String SNP_PROBE_TABLE = "SNP_PROBE_TABLE";

	/**
	 * Workspace singleton captured at class load; the gene list methods and drawAberrationLegend
	 * read and write through it.
	 */
	public static WorkSpace ws = WorkSpace.getInstance();
	/**
	 * Up to three fraction digits with no trailing zeros and always a period as the separator, so
	 * 1.5 prints as "1.5". deciForm is the scientific form, so 0.00012 prints as "1.2E-4".
	 */
	public static final DecimalFormat DECIMAL_FORMAT = new DecimalFormat("#.###", new DecimalFormatSymbols(Locale.US)); //force to use period "." for decimal points
	public static final DecimalFormat deciForm = new DecimalFormat("0.###E0", new DecimalFormatSymbols(Locale.US)); //force to use period "." for decimal points

	/**
	 * A resource that cannot be found makes ImageIcon throw, which is caught in the static block,
	 * so any icon here may stay null.
	 */
	public static ImageIcon WAIT_ICON = null;

	public static ImageIcon ICON_ORIENTATION = null;
	public static ImageIcon ICON_CYTOBAND = null;
	public static ImageIcon ICON_CURSOR = null;
	public static ImageIcon ICON_CGHPANE = null;
	public static ImageIcon ICON_SNPPANE = null;
	public static ImageIcon ICON_SIGINT = null;
	public static ImageIcon ICON_TOGGLE = null;
	public static ImageIcon ICON_UPLEFT = null;
	public static ImageIcon ICON_DOWNRIGHT = null;
	public static ImageIcon ICON_TRACKS = null;
	public static ImageIcon ICON_TRK_FILTER = null;
	public static ImageIcon ICON_OPEN_LD_PS = null;

	static {
		// The wait icon has its own try, so a failure loading it does not block the stacked icons.
		try {
			WAIT_ICON = new ImageIcon(ImageResource.class.getResource("wait.gif"));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// In this block the first failing resource ends the block, leaving that icon and every
		// icon after it null.
		try {
			ICON_ORIENTATION = new ImageIcon(ImageResource.class.getResource("jideIcons/stacked/orientation.png"));
			ICON_CYTOBAND = new ImageIcon(ImageResource.class.getResource("jideIcons/stacked/cytoband.png"));
			ICON_CURSOR = new ImageIcon(ImageResource.class.getResource("jideIcons/stacked/cursor.png"));
			ICON_CGHPANE = new ImageIcon(ImageResource.class.getResource("jideIcons/stacked/cghpane.png"));
			ICON_SNPPANE = new ImageIcon(ImageResource.class.getResource("jideIcons/stacked/snppane.png"));
			ICON_SIGINT = new ImageIcon(ImageResource.class.getResource("jideIcons/stacked/intenspane.png"));
			ICON_TOGGLE = new ImageIcon(ImageResource.class.getResource("jideIcons/stacked/toggle.png"));
			ICON_UPLEFT = new ImageIcon(ImageResource.class.getResource("jideIcons/stacked/up.png"));
			ICON_DOWNRIGHT = new ImageIcon(ImageResource.class.getResource("jideIcons/stacked/down.png"));

			ICON_TRACKS = new ImageIcon(ImageResource.class.getResource("jideIcons/stacked/track_nocolor.png"));
			ICON_TRK_FILTER = new ImageIcon(ImageResource.class.getResource("jideIcons/stacked/filter.png"));
			ICON_OPEN_LD_PS = new ImageIcon(ImageResource.class.getResource("jideIcons/stacked/open_plus.png"));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * ScrollPaneLayout uses the preferred height of the horizontal bar and the preferred width of
	 * the vertical bar, so both bars end up 12 pixels thick.
	 */
	private static Dimension hortz = new Dimension(0, 12);

	private static Dimension vertz = new Dimension(12, 9);

	/**
	 * The "Vertical" sizes are wide and short because in vertical layouts the header sits above
	 * the component as normal text. The "Horizontal" sizes are narrow and tall for the rotated
	 * header placed to the left.
	 */
	private static Dimension minVertical = new Dimension(10, 15);
	private static Dimension minHorizontal = new Dimension(15, 10);
	private static Dimension prefVertical = new Dimension(70, 15);
	private static Dimension prefHorizontal = new Dimension(15, 70);
	private static Dimension verDimTrack = new Dimension(120, 15);
	//CytoBand Dimensions
	private static Dimension cytoBVertical = new Dimension(30, 15);
	private static Dimension cytoBHorizontal = new Dimension(15, 30);

	/**
	 * Insertion-ordered, so the joined workspace string keeps ids in the order they were added,
	 * and a repeated id is stored once.
	 */
	private static LinkedHashSet<String> selectedGeneListIds = new LinkedHashSet<>();

	/**
	 * v_mode and h_mode are JScrollPane scroll bar policies, vertical first, as the constructor
	 * takes them.
	 */
	public static JScrollPane putComponentInJScrollPane(JComponent component, int v_mode, int h_mode) {
		JScrollPane scrollPane = new JScrollPane(component, v_mode, h_mode);
		AgilentLafControl.get().setStyle(scrollPane, "\072bizlaf\072PlainDark");
		scrollPane.setBorder(null);
		scrollPane.setOpaque(true);
		scrollPane.getHorizontalScrollBar().setPreferredSize(hortz);
		scrollPane.getVerticalScrollBar().setPreferredSize(vertz);
		return scrollPane;
	}

	/**
	 * Null or empty text becomes a single space. When isVertical is true the label reads across
	 * the top. Otherwise its text is rotated counter-clockwise so it reads upward along the left
	 * edge.
	 */
	private static JideLabel createHeaderLabel(String text, boolean isVertical) {
		if (text == null || text.isEmpty())
			text = " ";
		JideLabel headerLabel = null;
		if (isVertical) {
			headerLabel = new JideLabel(text);
			headerLabel.setOrientation(JideLabel.HORIZONTAL);
		} else {
			headerLabel = new JideLabel(text);
			headerLabel.setOrientation(JideLabel.VERTICAL);
			headerLabel.setClockwise(false);
		}
		headerLabel.setVerticalAlignment(JideLabel.CENTER);
		headerLabel.setVerticalTextPosition(JideLabel.TOP);
		headerLabel.setHorizontalAlignment(JideLabel.CENTER);
		headerLabel.setHorizontalTextPosition(JideLabel.CENTER);
		headerLabel.setOpaque(true);
		return headerLabel;
	}

	/**
	 * headerStyle 1 gives a blue label with a tooltip, and 2 gives a dark gray one. Any other
	 * value keeps createHeaderLabel's defaults, though the size rules still apply. The label goes
	 * NORTH when vertical and WEST otherwise, and the component fills the center.
	 */
	public static JPanel addHeaderToComponent(JComponent component, String header, boolean isVertical, int headerStyle) {
		JideLabel label = createHeaderLabel(header, isVertical);
		if (headerStyle == 1) {
			label.setForeground(Color.blue.darker());
			label.setFont(StackedFrameProperties.RENDERFONT_1);
			label.setToolTipText(header);
			label.setBorder(isVertical ? MainMenuTabs.Panel_North_Border_Etched : null);
		} else if (headerStyle == 2) {
			label.setForeground(Color.DARK_GRAY);
			label.setFont(StackedFrameProperties.RENDERFONT_2);
			label.setBorder(isVertical ? MainMenuTabs.Panel_South_Border : MainMenuTabs.Panel_East_Border_Etched);
		}
		if (isVertical) {
			label.setMinimumSize(minVertical);
			label.setPreferredSize(prefVertical);
		} else {
			label.setMinimumSize(minHorizontal);
			label.setPreferredSize(prefHorizontal);
		}
		JPanel panel = new JPanel(new BorderLayout());
		panel.setOpaque(false);
		panel.add(label, isVertical ? BorderLayout.NORTH : BorderLayout.WEST);
		panel.add(component, BorderLayout.CENTER);
		return panel;
	}

	/**
	 * The header goes in label1 when isPrimary and in label2 otherwise; the other label gets a
	 * single space, so both rows keep their space. StringUtils.capitalize returns null for null,
	 * which createHeaderLabel turns into a space.
	 */
	public static JPanel addHeaderToCytoBand(JComponent component, String header, boolean isVertical, boolean isPrimary) {
		header = StringUtils.capitalize(header);
		JideLabel label1 = createHeaderLabel(isPrimary ? header : " ", isVertical);
		label1.setFont(StackedFrameProperties.RENDERFONT_1);
		label1.setBorder(isVertical ? MainMenuTabs.Panel_North_Border_Etched : null);
		JideLabel label2 = createHeaderLabel(isPrimary ? " " : header, isVertical);
		label2.setForeground(Color.DARK_GRAY);
		label2.setFont(StackedFrameProperties.RENDERFONT_2);
		label2.setBorder(isVertical ? MainMenuTabs.Panel_South_Border : MainMenuTabs.Panel_East_Border_Etched);

		JPanel panel = new JPanel(new GridBagLayout());
		panel.setOpaque(false);
		if (isVertical) {
			label1.setMinimumSize(minVertical);
			label2.setMinimumSize(minVertical);
			label1.setPreferredSize(cytoBVertical);
			label2.setPreferredSize(cytoBVertical);
			//row:rows positioning i.e 0 being the first row
			int r = 0;
			panel.add(label1, new GridBagConstraints(0, r++, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
			panel.add(label2, new GridBagConstraints(0, r++, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
			panel.add(Box.createVerticalStrut(FONT_SIZE * 2 - 1), new GridBagConstraints(0, r++, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
			panel.add(component, new GridBagConstraints(0, r++, 1, 1, 1.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
			panel.add(Box.createVerticalStrut(9), new GridBagConstraints(0, r++, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
			panel.setBorder(MainMenuTabs.Panel_East_Border_Etched);
		} else {
			label1.setMinimumSize(minHorizontal);
			label2.setMinimumSize(minHorizontal);
			label1.setPreferredSize(cytoBHorizontal);
			label2.setPreferredSize(cytoBHorizontal);
			//col:cols positioning i.e 0 being the first col
			int c = 0;
			panel.add(label1, new GridBagConstraints(c++, 0, 1, 1, 0.0, 1.00, GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
			panel.add(label2, new GridBagConstraints(c++, 0, 1, 1, 0.0, 1.00, GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
			panel.add(Box.createHorizontalStrut(FONT_SIZE * 2 - 1), new GridBagConstraints(c++, 0, 1, 1, 0.0, 1.00, GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
			panel.add(component, new GridBagConstraints(c++, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
			panel.add(Box.createHorizontalStrut(9), new GridBagConstraints(c++, 0, 1, 1, 0.0, 1.00, GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
			panel.setBorder(MainMenuTabs.Panel_North_Border_Etched);
		}
		return panel;
	}

	/**
	 * Same two-label scheme as addHeaderToCytoBand, but with no struts, and label1 is blue with a
	 * tooltip. Element 0 of the result is the panel and element 1 is label2, so callers can reach
	 * the secondary label afterwards.
	 */
	public static JComponent[] addHeaderToTrackPane(JComponent component, String header, boolean isVertical, boolean isPrimary) {
		header = StringUtils.capitalize(header);
		JideLabel label1 = createHeaderLabel(isPrimary ? header : " ", isVertical);
		label1.setFont(StackedFrameProperties.RENDERFONT_1);
		label1.setBorder(isVertical ? MainMenuTabs.Panel_North_Border_Etched : null);
		label1.setForeground(Color.blue.darker());
		label1.setToolTipText(header);
		JideLabel label2 = createHeaderLabel(isPrimary ? " " : header, isVertical);
		label2.setForeground(Color.DARK_GRAY);
		label2.setFont(StackedFrameProperties.RENDERFONT_2);
		label2.setBorder(isVertical ? MainMenuTabs.Panel_South_Border : MainMenuTabs.Panel_East_Border_Etched);
		label2.setToolTipText(header);

		JPanel panel = new JPanel(new GridBagLayout());
		panel.setOpaque(false);
		if (isVertical) {
			label1.setMinimumSize(minVertical);
			label2.setMinimumSize(minVertical);
			label1.setPreferredSize(verDimTrack);
			label2.setPreferredSize(verDimTrack);

			//row:rows positioning i.e 0 being the first row
			int r = 0;
			panel.add(label1, new GridBagConstraints(0, r++, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
			panel.add(label2, new GridBagConstraints(0, r++, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
			// The component sits at fixed row 3 while the labels take rows 0 and 1. GridBagLayout
			// gives the empty row 2 no space, so the component directly follows label2.
			panel.add(component, new GridBagConstraints(0, 3, 1, 1, 1.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
			panel.setBorder(MainMenuTabs.Panel_East_Border_Etched);
		} else {
			label1.setMinimumSize(minHorizontal);
			label2.setMinimumSize(minHorizontal);
			label1.setPreferredSize(prefHorizontal);
			label2.setPreferredSize(prefHorizontal);

			//col:cols positioning i.e 0 being the first col
			int c = 0;
			panel.add(label1, new GridBagConstraints(c++, 0, 1, 1, 0.0, 1.00, GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
			panel.add(label2, new GridBagConstraints(c++, 0, 1, 1, 0.0, 1.00, GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
			// Fixed column 3 works like the vertical case: the empty column 2 takes no width.
			panel.add(component, new GridBagConstraints(3, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
			panel.setBorder(MainMenuTabs.Panel_North_Border_Etched);
		}
		return new JComponent[] {
			panel, label2
		};
	}

	/**
	 * Assigns a new set instead of clearing, so a set returned earlier by getSelectedGeneListIDs
	 * no longer tracks changes. A missing or blank value leaves the set empty. A non-String value
	 * throws ClassCastException, which is caught and printed, also leaving it empty.
	 */
	public static void loadSelectedGeneLists() {
		selectedGeneListIds = new LinkedHashSet<>();
		try {
			// workspace key holding the ";"-separated selected gene list ids
			Object appliedGeneListIds = ws.get(CGHWorkspaceKeys.APPLIED_GENELIST_ID);
			if (appliedGeneListIds == null || appliedGeneListIds.toString().trim().length() == 0)
				return;
			// String.split keeps inner empty tokens but drops trailing ones: "a;;b;" yields "a",
			// "", "b".
			String[] ids = ((String) appliedGeneListIds).split(";");
			selectedGeneListIds.addAll(Arrays.asList(ids));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Returns the live set. Changes a caller makes to it are not written to the workspace until
	 * the next add or remove.
	 */
	public static LinkedHashSet<String> getSelectedGeneListIDs() {
		return selectedGeneListIds;
	}

	public static boolean isGeneListSelected(String geneListId) {
		return selectedGeneListIds.contains(geneListId);
	}

	/**
	 * Adding an id already present keeps its original position but still rewrites the workspace
	 * value.
	 */
	public static void addToSelectedGeneListIDs(String geneListId) {
		selectedGeneListIds.add(geneListId);
		String value = String.join(";", selectedGeneListIds);
		ws.set(CGHWorkspaceKeys.APPLIED_GENELIST_ID, value);
	}

	/**
	 * Removing the last id writes an empty string, which loadSelectedGeneLists reads back as no
	 * selection.
	 */
	public static void removeFromSelectedGeneListIDs(String geneListId) {
		selectedGeneListIds.remove(geneListId);
		String value = String.join(";", selectedGeneListIds);
		ws.set(CGHWorkspaceKeys.APPLIED_GENELIST_ID, value);
	}

	/**
	 * type picks the settings class: 0 genome, 1 chromosome, 2 gene. Any other type draws nothing,
	 * and a settings object of the wrong class throws ClassCastException.
	 */
	public static void drawAberrationLegend(Chart chart, int type, int index, MSTInterval interval, boolean isHortz, double coords[], Color color, String p, Object settings) {
		boolean drawAberrationLegend = false;
		if (type == 0)
			drawAberrationLegend = ((ChartSettings_GenomeView) settings).isShowAberrationLegend();
		else if (type == 1)
			drawAberrationLegend = ((ChartSettings_ChromosomeView) settings).isShowAberrationLegend();
		else if (type == 2)
			drawAberrationLegend = ((ChartSettings_GeneView) settings).isShowAberrationLegend();
		if (drawAberrationLegend) {
			// Example for the genome view, horizontal, index 2: pos 2, bot 2.15, size 0.3, top
			// 2.45. Chromosome and gene views use a size of 0.08 on the position from
			// Util.generalizedDistort.
			double pos = (type == 0) ? index : Util.generalizedDistort(index, index + 4);
			double bot = pos + 0.15;
			double size = (type == 0) ? (isHortz ? 0.3 : 0.1) : 0.08;
			double top = bot + size;
			// mirror the legend below zero for losses
			if (interval.mean < 0.0f) {
				double negBot = -top;
				top = -bot;
				bot = negBot;
			}
			if (interval.isSupressed())
				color = MultiSampleUtil.outlineColorForSuppressedIntervals;

			// When the override flag is Boolean.TRUE, the user color replaces any earlier color,
			// including the suppressed outline color. A stored value that is not a Color throws
			// ClassCastException.
			Object overrideColor = ws.get(CytoWorkspaceKeys.OVERRIDE_ABERRATION_LEGEND_COLOR);
			Object userColor = ws.get(CytoWorkspaceKeys.ABERRATION_LEGEND_COLOR);
			if (Boolean.TRUE.equals(overrideColor))
				color = (Color) userColor;
			StackedViewRegionMarker marker = new StackedViewRegionMarker();
			MSTIntervalRegionMarker region;
			// Horizontal legends span bot..top on the first axis and coords[2..3] on the second;
			// vertical ones take coords[0..1] on the first axis and bot..top on the second. coords
			// therefore needs at least four entries when isHortz.
			if (isHortz)
				region = marker.getMarker(chart, bot, top, coords[2], coords[3], interval, isHortz, p, color, false);
			else
				region = marker.getMarker(chart, coords[0], coords[1], bot, top, interval, isHortz, p, color, false);
			// Only a suppressed interval with the override on also gets fill, paint and outline
			// forced to the chosen color.
			if (interval.isSupressed() && Boolean.TRUE.equals(overrideColor)) {
				region.setFill(color);
				region.setPaint(color);
				region.setOutlineColor(color);
			}
			chart.addDrawable(region);
		}
	}
}
