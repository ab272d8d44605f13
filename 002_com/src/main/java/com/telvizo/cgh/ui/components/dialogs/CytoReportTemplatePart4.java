/*
 * Builds a Swing preview of a two-page report layout, with section tiles stacked on two page
 * mock-ups and a grid of "page break after" check boxes below them. The constructor creates the
 * containers and puts the template into the WorkSpace. It then calls fillData, which works out the
 * section order and the check box states and hands the order to addPanelWithNames.
 * addPanelWithNames splits the tiles between the pages and calls relayout. relayout rebuilds the
 * whole component tree, converts the drag-and-drop page lists back into section codes, writes that
 * order into the WorkSpace template, and wires each check box to the template details.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.CytoReportTemplateDetails;
import com.telvizo.cgh.dal.entity.LiteCytoReportTemplate;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.components.CGHPanel;
import com.jidesoft.swing.JideTitledBorder;

import de.centigrade.bizlaf.BizLafControl;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;

import org.apache.log4j.Logger;
import com.telvizo.cgh.ui.CYTOMessageKeys;

/**
 * Holds both page mock-ups and the break options. The page one and page two lists of
 * DraggablePanel are the model that relayout renders.
 */
public class CytoReportTemplatePart4 extends JPanel
{
	private static final long serialVersionUID = 1L;
	/**
	 * This is static, so every instance of this class shares it. When true, relayout places tiles
	 * exactly as the page lists hold them; when false, it re-splits all tiles by height. relayout
	 * sets it back to false after a first-pass layout.
	 */
	private static boolean initialization = true;// default true
	/**
	 * Only returned by getsequencePanels; no shown code adds to it.
	 */
	List<String> sequencePanels = new ArrayList<String>();

	protected static final int DEMO_HEIGHT = 400;
	protected static final int DEMO_WIDTH = 320;
	protected static final int PANEL_INSETS = 8;
	final int SERIAL_SIZE = 6;
	private static Logger objLogger = Logger.getLogger(CytoReportTemplatePart4.class.getName());

	/**
	 * Tiles shown on page one; addPanelWithNames fills it and relayout rebuilds it.
	 */
	private List<DraggablePanel> pageOnepanels;
	/**
	 * Tiles shown on page two; filled the same way as page one.
	 */
	private List<DraggablePanel> pageTwopanels;
	/**
	 * Each check box starts disabled in fillData. addPanelWithNames enables it only when its
	 * section is present. relayout's listeners copy its state into the template details.
	 */
	private JCheckBox isPageBreakAfter_GenomeView = new JCheckBox(CGHMessages.getMessage(80046));
	private JCheckBox isPageBreakAfter_ChromosomeView = new JCheckBox(CGHMessages.getMessage(80048));
	private JCheckBox isPageBreakAfter_GeneView = new JCheckBox(CGHMessages.getMessage(80148));
	private JCheckBox isPageBreakAfter_AmpDelIntervalTable = new JCheckBox(CGHMessages.getMessage(80191));
	private JCheckBox isPageBreakAfter_LOHIntervalTable = new JCheckBox(CGHMessages.getMessage(80271));
	private JCheckBox isPageBreakAfter_SampleInformation = new JCheckBox(CGHMessages.getMessage(80016));
	private JCheckBox isPageBreakAfter_ISCNNomenclature = new JCheckBox(CGHMessages.getMessage(CYTOMessageKeys.ISCN_DIALOG_TITLE));
	private JCheckBox isPageBreakAfter_Genomic_Region = new JCheckBox(CGHMessages.getMessage(CYTOMessageKeys.CT_GENOMIC_REGION_SECTION_TITLE));
	private JCheckBox isPageBreakAfter_Standard_Notes = new JCheckBox(CGHMessages.getMessage(CYTOMessageKeys.STANDARD_NOTES));
	private JCheckBox isPageBreakAfter_Analysis_Setting = new JCheckBox(CGHMessages.getMessage(CYTOMessageKeys.ANALYSIS_SETTINGS_TITLE));
	private JCheckBox isPageBreakAfterTracksInfo = new JCheckBox(CGHMessages.getMessage(CYTOMessageKeys.TRACKS_INFO_TITLE));
	/**
	 * Set by fillData when the template selects the genomic region. It gates whether
	 * getSerialNumbers emits GNOMC_REGN, and nothing shown resets it to false.
	 */
	private boolean isGenomicRegionON = false;
	/**
	 * Page one tiles followed by page two tiles. relayout's height-based split walks this list in
	 * order.
	 */
	private List<DraggablePanel> allSortedPanels;

	public List<DraggablePanel> getAllSortedPanels() {
		return allSortedPanels;
	}

	public void setAllSortedPanels(List<DraggablePanel> allSortedPanels) {
		this.allSortedPanels = allSortedPanels;
	}

	/**
	 * Drop target for page one; relayout refills it and its getPanels list together.
	 */
	private final RootPanel rootPanel;
	/**
	 * Drop target for page two, handled the same way as rootPanel.
	 */
	private final RootPanel rootPanel2;
	private static DataFlavor dragAndDropPanelDataFlavor = null;

	public RootPanel getRootPanel() {
		return rootPanel;
	}

	public RootPanel getRootPanel2() {
		return rootPanel2;
	}

	/**
	 * Outer titled box that holds both page mock-ups and the drag hint.
	 */
	private CGHPanel mainPanel;
	/**
	 * Page one frame: header, rootPanel and footer stacked in one column.
	 */
	private CGHPanel panel1;
	/**
	 * Page two frame, built like panel1 around rootPanel2.
	 */
	private CGHPanel panel2;
	private CGHPanel panel3;
	private CGHPanel page1Header;
	private CGHPanel page2Footer;
	private CGHPanel page1Footer;
	private CGHPanel page2Header;
	/**
	 * Fill colour of the page frames; frameColor is used for borders and label text.
	 */
	private Color internalColor = new Color(198, 208, 222);
	private Color frameColor = new Color(31, 73, 125);
	/**
	 * Only a starting value; relayout replaces it with the footer's font at 16 points.
	 */
	private Font font = new Font("Calibri", Font.PLAIN, 16).deriveFont(Font.PLAIN);

	/**
	 * Creates the report layout panel for the given template.
	 *
	 * @throws Exception
	 */
	public CytoReportTemplatePart4(LiteCytoReportTemplate template) throws Exception {
		super();
		// Layout containers are created here, but tiles are placed later by relayout.
		BizLafControl.get().setStyle(this, CGHPanel.TOOLBAR_SUB_PANEL);
		this.rootPanel = new RootPanel(this, "Page1");
		this.rootPanel.setLayout(new GridBagLayout());
		this.rootPanel2 = new RootPanel(this, "Page2");
		this.rootPanel2.setLayout(new GridBagLayout());
		this.panel1 = CGHPanel.createNewPanel();
		this.panel1.setLayout(new GridBagLayout());
		this.panel2 = CGHPanel.createNewPanel();
		this.panel2.setLayout(new GridBagLayout());
		this.panel3 = CGHPanel.createNewPanel();
		this.panel3.setLayout(new GridBagLayout());
		this.page1Header = CGHPanel.createNewPanel();
		this.page2Header = CGHPanel.createNewPanel();
		this.page1Footer = CGHPanel.createNewPanel();
		this.page2Footer = CGHPanel.createNewPanel();
		JPanel contentPanel = new JPanel(new GridBagLayout());
		this.mainPanel = CGHPanel.createNewPanel();
		this.mainPanel.setLayout(new GridBagLayout());
		this.mainPanel.setBackground(CytoReportTemplatePart1.BACKGROUND_COLOR);
		this.mainPanel.setBorder(new JideTitledBorder(CytoReportTemplatePart1.LINE_BORDER, "  Cyto Report Layout"));
		contentPanel.add(this.mainPanel,
				new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
						new Insets(5, 5, 5, 5), 0, 0));
		contentPanel.add(createPageBreakPanel(), new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.NORTH,
				GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		// Both page lists must exist before fillData runs, because addPanelWithNames clears and
		// refills these same list objects.
		this.pageOnepanels = new ArrayList<DraggablePanel>();
		this.pageTwopanels = new ArrayList<DraggablePanel>();

		pageOnepanels = getPageOnePanels();
		pageTwopanels = getPageTwoPanels();
		List<DraggablePanel> allPanels = new ArrayList<DraggablePanel>(pageOnepanels);
		allPanels.addAll(pageTwopanels);

		// Horizontal scrolling is turned off, so the two 320-pixel pages sit side by side and only
		// vertical overflow scrolls.
		JScrollPane sp = new JScrollPane(contentPanel, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		sp.setBorder(null);
		this.setLayout(new BorderLayout());
		this.add(sp, BorderLayout.CENTER);

		setAllSortedPanels(allPanels);

		// The template must be in the WorkSpace before fillData. relayout reads it back from there
		// to store the section order and bind the check boxes.
		WorkSpace.getInstance().set(CytoWorkspaceKeys.CYTO_TEMPLATE_TEMPORARY_SETTINGS, template);
		fillData(template);

		// Forcing the first-pass mode means this relayout keeps the split that addPanelWithNames
		// chose, rather than splitting by tile heights before the tiles have been laid out.
		this.initialization = true;
		relayout();

	}

	/**
	 * Lays out the eleven break options in a grid of four columns with three rows each; the last
	 * column holds only two boxes.
	 */
	private JComponent createPageBreakPanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBackground(CytoReportTemplatePart1.BACKGROUND_COLOR);
		panel.setBorder(
				new JideTitledBorder(CytoReportTemplatePart1.LINE_BORDER, " " + CGHMessages.getMessage(CYTOMessageKeys.ADD_PAGE_BREAK_AFTER_SECTION)));
		// One constraints object is reused, and only gridx and gridy change per box. The weights
		// of 1.0 spread the columns evenly, and the west anchor left-aligns each box.
		GridBagConstraints c = new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(PANEL_INSETS, 15, 0, 0), 0, 0);
		c.gridx = 0;
		c.gridy = 0;
		panel.add(isPageBreakAfter_GenomeView, c);
		c.gridx = 0;
		c.gridy = 1;
		panel.add(isPageBreakAfter_ChromosomeView, c);
		c.gridx = 0;
		c.gridy = 2;
		panel.add(isPageBreakAfter_GeneView, c);
		c.gridx = 1;
		c.gridy = 0;
		panel.add(isPageBreakAfter_AmpDelIntervalTable, c);
		c.gridx = 1;
		c.gridy = 1;
		panel.add(isPageBreakAfter_LOHIntervalTable, c);
		c.gridx = 1;
		c.gridy = 2;
		panel.add(isPageBreakAfter_SampleInformation, c);
		c.gridx = 2;
		c.gridy = 0;
		panel.add(isPageBreakAfter_ISCNNomenclature, c);
		c.gridx = 2;
		c.gridy = 1;
		panel.add(isPageBreakAfter_Genomic_Region, c);
		c.gridx = 2;
		c.gridy = 2;
		panel.add(isPageBreakAfter_Standard_Notes, c);
		c.gridx = 3;
		c.gridy = 0;
		panel.add(isPageBreakAfter_Analysis_Setting, c);
		c.gridx = 3;
		c.gridy = 1;
		panel.add(isPageBreakAfterTracksInfo, c);
		return panel;
	}

	/**
	 * Turns section codes into tiles in the given order. Each recognised code adds one tile,
	 * enables its break box and counts toward the page one limit; unrecognised codes are skipped
	 * and do not count.
	 */
	public void addPanelWithNames(List<String> sortedSectionNames) {
		// Removing a list's own contents from itself empties it in place, so the objects that
		// relayout and the root panels see stay the same.
		getPageOnePanels().removeAll(getPageOnePanels());
		getPageTwoPanels().removeAll(getPageTwoPanels());
		int pageOneSectionsNum = 0;
		List<DraggablePanel> refPanel = null;
		refPanel = getPageOnePanels();
		for (String name : sortedSectionNames) {
			// The switch to page two happens when the fifth recognised section arrives. Because
			// the count only grows, every later section also lands on page two. Example:
			// SMPL_INFO, ISCN, TBL_VIEW, CHR_VIEW, GNOM_VIEW, NOTES gives four tiles on page one
			// and GNOM_VIEW and NOTES on page two.
			if (pageOneSectionsNum == 4) {// Hard code here to set
											// number of sections of
											// page 1
				refPanel = getPageTwoPanels();
			}
			switch (name) {
			case "SMPL_INFO":
				refPanel.add(new DraggablePanel("SampleInfo.png"));
				this.isPageBreakAfter_SampleInformation.setEnabled(true);
				pageOneSectionsNum++;
				break;
			case "ISCN":
				refPanel.add(new DraggablePanel("ISCNInfo.png"));
				this.isPageBreakAfter_ISCNNomenclature.setEnabled(true);
				pageOneSectionsNum++;
				break;
			case "TBL_VIEW":
				refPanel.add(new DraggablePanel("TableView.png"));
				this.isPageBreakAfter_AmpDelIntervalTable.setEnabled(true);
				pageOneSectionsNum++;
				break;
			case "CHR_VIEW":
				refPanel.add(new DraggablePanel("ChromosomeView.png"));
				this.isPageBreakAfter_ChromosomeView.setEnabled(true);
				pageOneSectionsNum++;
				break;
			// This section has no break box, so nothing is enabled for it.
			case "TBL_CHR_VIEW":
				refPanel.add(new DraggablePanel("TableChromosomeView.png"));
				pageOneSectionsNum++;
				break;
			case "GNOM_VIEW":
				refPanel.add(new DraggablePanel("GenomeView.png"));
				this.isPageBreakAfter_GenomeView.setEnabled(true);
				pageOneSectionsNum++;
				break;
			case "GENE_VIEW":
				refPanel.add(new DraggablePanel("GeneView.png"));
				this.isPageBreakAfter_GeneView.setEnabled(true);
				pageOneSectionsNum++;
				break;
			case "SNP_TBL_VIEW":
				refPanel.add(new DraggablePanel("SNPTableView.png"));
				this.isPageBreakAfter_LOHIntervalTable.setEnabled(true);
				pageOneSectionsNum++;
				break;
			case "NOTES":
				refPanel.add(new DraggablePanel("standard_notes.png"));
				this.isPageBreakAfter_Standard_Notes.setEnabled(true);
				pageOneSectionsNum++;
				break;
			case "ANLYS_STNG":
				refPanel.add(new DraggablePanel("Analysis_Setting.png"));
				this.isPageBreakAfter_Analysis_Setting.setEnabled(true);
				pageOneSectionsNum++;
				break;
			case "TRACKS_INFO":
				refPanel.add(new DraggablePanel("TracksInfo.png"));
				this.isPageBreakAfterTracksInfo.setEnabled(true);
				pageOneSectionsNum++;
				break;
			case "GNOMC_REGN":
				refPanel.add(new DraggablePanel("Genomic_Region.png"));
				this.isPageBreakAfter_Genomic_Region.setEnabled(true);
				pageOneSectionsNum++;
				break;
			default:
				// do nothing
			}
		}
		// The lists were just rebuilt by section code, so relayout must place them as-is rather
		// than re-split them by height.
		this.initialization = true;
		relayout();
	}

	/**
	 * Clears and rebuilds every container, places the tiles on the two pages, and then syncs the
	 * section order and break listeners into the WorkSpace template. It runs after construction,
	 * after addPanelWithNames, and from any other caller of this protected method.
	 */
	protected void relayout() {

		// The font follows the look and feel's footer font, resized to 16 points, so all header
		// and footer labels match it.
		this.font = this.page1Footer.getFont().deriveFont(Font.PLAIN, 16.0f);
		mainPanel.removeAll();
		rootPanel.removeAll();
		rootPanel2.removeAll();
		page1Footer.removeAll();
		page1Header.removeAll();
		page2Footer.removeAll();
		page2Header.removeAll();
		panel1.removeAll();
		panel2.removeAll();
		panel3.removeAll();

		// Snapshot of the current split, taken before the else branch below clears both page
		// lists. The height-based split iterates this snapshot.
		List<DraggablePanel> allPanels = new ArrayList<DraggablePanel>(pageOnepanels);
		allPanels.addAll(pageTwopanels);

		setAllSortedPanels(allPanels);

		GridBagConstraints c = new GridBagConstraints();
		GridBagConstraints P = new GridBagConstraints();
		GridBagConstraints e = new GridBagConstraints();
		LineBorder lineBorder = new LineBorder(frameColor, 1);

		P.gridx = 0;
		P.gridy = 0;
		P.fill = GridBagConstraints.NONE;
		P.anchor = GridBagConstraints.PAGE_END;
		P.fill = GridBagConstraints.NONE;
		this.panel1.setBorder(lineBorder);
		this.panel2.setBorder(lineBorder);

		// Each page frame is 320 by 500 pixels. That room holds a 30-pixel header, a 420-pixel
		// root panel and a 20-pixel footer, plus the 2-pixel insets above and below each part.
		this.panel1.setPreferredSize(new Dimension(320, 500));
		this.panel2.setPreferredSize(new Dimension(320, 500));
		this.panel1.setMinimumSize(new Dimension(320, 500));
		this.panel2.setMinimumSize(new Dimension(320, 500));
		this.page1Header.setBorder(lineBorder);
		this.page1Footer.setBorder(lineBorder);
		this.page1Header.setPreferredSize(new Dimension(300, 30));
		this.page1Footer.setPreferredSize(new Dimension(300, 20));
		this.page1Header.setMinimumSize(new Dimension(300, 30));
		this.page1Footer.setMinimumSize(new Dimension(300, 20));
		this.page1Footer.setLayout(new GridBagLayout());
		this.page2Footer.setLayout(new GridBagLayout());

		// gbc0 is reused for the four header and footer labels, so each later label inherits
		// whatever fields were set before it.
		GridBagConstraints gbc0 = new GridBagConstraints();
		gbc0.gridx = 0;
		gbc0.insets = new Insets(2, 1, 2, 1);
		gbc0.gridy = 0;
		JLabel label0_1 = new JLabel(CGHMessages.getMessage(80007), SwingConstants.CENTER);
		label0_1.setFont(this.font);
		label0_1.setForeground(frameColor);
		this.page1Footer.add(label0_1, gbc0);
		this.rootPanel.setBorder(lineBorder);
		this.rootPanel.setPreferredSize(new Dimension(300, 420));
		this.rootPanel.setMinimumSize(new Dimension(300, 420));

		this.page2Header.setBorder(lineBorder);
		this.page2Footer.setBorder(lineBorder);
		this.page2Header.setPreferredSize(new Dimension(300, 30));
		this.page2Footer.setPreferredSize(new Dimension(300, 20));
		this.page2Header.setMinimumSize(new Dimension(300, 30));
		this.page2Footer.setMinimumSize(new Dimension(300, 20));
		JLabel label2_1 = new JLabel(CGHMessages.getMessage(80007), SwingConstants.CENTER);
		label2_1.setFont(this.font);
		label2_1.setForeground(frameColor);
		this.page2Footer.add(label2_1, gbc0);
		this.rootPanel2.setBorder(lineBorder);
		this.rootPanel2.setPreferredSize(new Dimension(300, 420));
		this.rootPanel2.setMinimumSize(new Dimension(300, 420));

		gbc0.gridx = 0;
		gbc0.insets = new Insets(5, 1, 1, 1);
		JLabel label0 = new JLabel(CGHMessages.getMessage(CYTOMessageKeys.CYTO_REPORT), SwingConstants.CENTER);
		label0.setFont(this.font);
		label0.setForeground(frameColor);
		this.page1Header.add(label0, gbc0);

		// Of these settings, only gridwidth 2 and the PAGE_START anchor reach the page two header
		// label, because its insets are reassigned just below.
		gbc0.gridx = 0;
		gbc0.gridy = 0;
		gbc0.gridwidth = 2;
		gbc0.insets = new Insets(1, 1, 1, 305);
		gbc0.anchor = GridBagConstraints.PAGE_START;
		gbc0.gridx = 0;
		gbc0.insets = new Insets(5, 1, 1, 1);
		JLabel label1 = new JLabel(CGHMessages.getMessage(CYTOMessageKeys.CYTO_REPORT), SwingConstants.CENTER);
		label1.setFont(this.font);
		label1.setForeground(frameColor);
		this.page2Header.add(label1, gbc0);

		c.gridx = 0;
		c.gridy = 0;

		// The header, the root panel and the footer form one column, in rows 0, 1 and 2 of each
		// page frame.
		c.insets = new Insets(2, 0, 2, 0);
		panel1.add(page1Header, c);
		c.gridy = 1;
		c.anchor = GridBagConstraints.CENTER;
		panel1.add(rootPanel, c);
		c.gridy = 2;
		panel1.add(page1Footer, c);
		this.panel1.setBackground(internalColor);

		c.gridx = 0;
		c.gridy = 0;
		panel2.add(page2Header, c);
		c.gridy = 1;
		c.anchor = GridBagConstraints.CENTER;
		panel2.add(rootPanel2, c);
		c.gridy = 2;
		panel2.add(page2Footer, c);
		this.panel2.setBackground(internalColor);

		// Unequal side insets leave a 12-pixel gap between the two pages and 3 pixels at the outer
		// edges.
		P.insets = new Insets(0, 3, 0, 6);
		mainPanel.add(panel1, P);
		P.gridx = 1;
		P.gridy = 0;
		P.insets = new Insets(0, 6, 0, 3);
		mainPanel.add(panel2, P);

		JLabel labelD = new JLabel("* Drag views to change layout.");
		labelD.setForeground(Color.gray);
		mainPanel.add(labelD, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0, GridBagConstraints.EAST,
				GridBagConstraints.NONE, new Insets(2, 5, 1, 1), 0, 0));

		P.gridx = 0;
		P.gridy = 1;
		P.gridwidth = GridBagConstraints.REMAINDER;
		P.insets = new Insets(0, 0, 0, 0);
		P.anchor = GridBagConstraints.CENTER;
		// Tile constraints: one tile per row, anchored to the top, with no stretching. Only the
		// trailing glue gets weight.
		e.gridwidth = GridBagConstraints.REMAINDER;
		e.gridx = 0;
		e.anchor = GridBagConstraints.NORTH;
		e.weighty = 0;
		e.fill = GridBagConstraints.NONE;

		int numberInPage1 = 0;
		int numberInPage2 = 0;

		e.insets = new Insets(PANEL_INSETS, PANEL_INSETS, PANEL_INSETS, PANEL_INSETS);
		// In first-pass mode, the existing page lists decide which page each tile goes to, and
		// each root's getPanels list is rebuilt to match it row for row.
		if (CytoReportTemplatePart4.this.initialization) {
			CytoReportTemplatePart4.this.rootPanel.getPanels().clear();
			CytoReportTemplatePart4.this.rootPanel2.getPanels().clear();
			for (final DraggablePanel panel : CytoReportTemplatePart4.this.getPageOnePanels()) {
				e.gridy = numberInPage1++;
				CytoReportTemplatePart4.this.rootPanel.add(panel, e);
				CytoReportTemplatePart4.this.rootPanel.getPanels().add(panel);
			}
			for (final DraggablePanel panel : CytoReportTemplatePart4.this.getPageTwoPanels()) {
				e.gridy = numberInPage2++;
				CytoReportTemplatePart4.this.rootPanel2.add(panel, e);
				CytoReportTemplatePart4.this.rootPanel2.getPanels().add(panel);
			}
			// A 1-pixel strut with weighty 1 and BOTH fill takes up the leftover height below the
			// tiles, so the tiles stay packed at the top of each page.
			e.weighty = 1.0;
			e.weightx = 1.0;
			e.fill = GridBagConstraints.BOTH;
			e.gridy = numberInPage2++;
			final Component glue1 = Box.createVerticalStrut(1);
			final Component glue2 = Box.createVerticalStrut(1);
			CytoReportTemplatePart4.this.rootPanel.add(glue1, e);
			CytoReportTemplatePart4.this.rootPanel2.add(glue2, e);
			// Later calls use the height-based split unless a caller sets the flag again.
			CytoReportTemplatePart4.this.initialization = false;

		}
		else {
			// Re-split by running height. Each tile costs its height plus 16 pixels of insets, and
			// tiles go to page one while the running total stays within 410 pixels, which is the
			// 420-pixel root height less 10. Example: with four tiles of 100 pixels the totals are
			// 116, 232, 348 and 464, so the first three go to page one and the fourth to page two.
			int h = 0;
			CytoReportTemplatePart4.this.rootPanel.getPanels().clear();
			CytoReportTemplatePart4.this.rootPanel2.getPanels().clear();
			this.pageOnepanels.clear();
			this.pageTwopanels.clear();
			for (final DraggablePanel panel : CytoReportTemplatePart4.this.getAllSortedPanels()) {
				h += panel.getHeight() + PANEL_INSETS * 2;
				// Since the total never shrinks, once one tile overflows, all later tiles go to
				// page two. Tiles that are not yet laid out report a height of 0 and cost 16
				// pixels each, so 25 of them fit (400 pixels) and the 26th (416 pixels) does not.
				if (h <= (420 - 10)) {
					e.gridy = numberInPage1++;
					CytoReportTemplatePart4.this.rootPanel.add(panel, e);
					CytoReportTemplatePart4.this.rootPanel.getPanels().add(panel);
					this.pageOnepanels.add(panel);
				} else {
					e.gridy = numberInPage2++;
					CytoReportTemplatePart4.this.rootPanel2.add(panel, e);
					CytoReportTemplatePart4.this.rootPanel2.getPanels().add(panel);
					this.pageTwopanels.add(panel);
				}
			}
			e.weighty = 1.0;
			e.weightx = 1.0;
			e.fill = GridBagConstraints.BOTH;
			// Each glue strut goes one row past the last tile on its own page.
			e.gridy = numberInPage1++;

			final Component glue1 = Box.createVerticalStrut(1);
			final Component glue2 = Box.createVerticalStrut(1);
			CytoReportTemplatePart4.this.rootPanel.add(glue1, e);
			e.gridy = numberInPage2++;
			CytoReportTemplatePart4.this.rootPanel2.add(glue2, e);

		}

		// Swing needs validate and repaint after removing and adding components, or the changed
		// tree is not laid out or drawn.
		validate();
		repaint();

		try {
			List<DraggablePanel> allSortedPanelsInt = new ArrayList<DraggablePanel>();
			List<DraggablePanel> pageOneCopy = new ArrayList<DraggablePanel>();
			List<DraggablePanel> pageTwoCopy = new ArrayList<DraggablePanel>();
			// The saved order is taken from the drag-and-drop view's page lists, reached through
			// rootPanel, not from the lists built above.
			pageOneCopy = this.rootPanel.getDragAndDropPanelsDemo().getPageOnePanels();
			pageTwoCopy = this.rootPanel.getDragAndDropPanelsDemo().getPageTwoPanels();
			int pageOneSize = pageOneCopy.size();
			int pageTwoSize = pageTwoCopy.size();

			for (int i = 0; i < pageOneSize; i++) {
				allSortedPanelsInt.add(pageOneCopy.get(i));
			}
			for (int i = 0; i < pageTwoSize; i++) {
				allSortedPanelsInt.add(pageTwoCopy.get(i));
			}
			final List<DraggablePanel> allSortedPanelsInner = allSortedPanelsInt;
			// The template is fetched from the WorkSpace, which the constructor populated before
			// the first relayout.
			if (allSortedPanelsInner != null) {
				final LiteCytoReportTemplate cytoTemplate = (LiteCytoReportTemplate) WorkSpace.getInstance()
						.get(CytoWorkspaceKeys.CYTO_TEMPLATE_TEMPORARY_SETTINGS);
				List<String> serNumbers = new ArrayList<>(SERIAL_SIZE);
				// The section codes, in on-screen order, become the saved order. For example, page
				// one tiles SampleInfo and ISCN followed by page two tile NOTES give SMPL_INFO,
				// ISCN and NOTES.
				final List<String> sectionSeqOrder = getSerialNumbers(allSortedPanelsInner);
				cytoTemplate.getCytoReportTemplateMapping().setSectionOrder(sectionSeqOrder);
				final CytoReportTemplateDetails cytoReportTemplateDetails = cytoTemplate
						.getCytoReportTemplateMapping().getCytoReportTemplateDetails();
				// Each listener copies only changes of selection state into the template details.
				// A box's current state is not written until it is toggled.
				this.isPageBreakAfter_GenomeView.addItemListener(new ItemListener() {

					@Override
					public void itemStateChanged(ItemEvent event) {
						boolean isPageBreakAfterOn = event.getStateChange() == ItemEvent.SELECTED;
						cytoReportTemplateDetails.setAddPageBreakAfter_GenomeView(isPageBreakAfterOn);
					}
				});
				this.isPageBreakAfter_ChromosomeView.addItemListener(new ItemListener() {

					@Override
					public void itemStateChanged(ItemEvent event) {
						boolean isPageBreakAfterOn = event.getStateChange() == ItemEvent.SELECTED;
						cytoReportTemplateDetails.setAddPageBreakAfter_ChromosomeView(isPageBreakAfterOn);
					}
				});
				this.isPageBreakAfter_GeneView.addItemListener(new ItemListener() {

					@Override
					public void itemStateChanged(ItemEvent event) {
						boolean isPageBreakAfterOn = event.getStateChange() == ItemEvent.SELECTED;
						cytoReportTemplateDetails.setAddPageBreakAfter_GeneView(isPageBreakAfterOn);
					}
				});
				this.isPageBreakAfter_AmpDelIntervalTable.addItemListener(new ItemListener() {

					@Override
					public void itemStateChanged(ItemEvent event) {
						boolean isPageBreakAfterOn = event.getStateChange() == ItemEvent.SELECTED;
						cytoReportTemplateDetails.setAddPageBreakAfter_AmpDelIntervalTable(isPageBreakAfterOn);
					}
				});
				this.isPageBreakAfter_LOHIntervalTable.addItemListener(new ItemListener() {

					@Override
					public void itemStateChanged(ItemEvent event) {
						boolean isPageBreakAfterOn = event.getStateChange() == ItemEvent.SELECTED;
						cytoReportTemplateDetails.setAddPageBreakAfter_LOHIntervalTable(isPageBreakAfterOn);
					}
				});
				this.isPageBreakAfter_SampleInformation.addItemListener(new ItemListener() {

					@Override
					public void itemStateChanged(ItemEvent event) {
						boolean isPageBreakAfterOn = event.getStateChange() == ItemEvent.SELECTED;
						cytoReportTemplateDetails.setAddPageBreakAfter_SampleInformation(isPageBreakAfterOn);
					}
				});
				this.isPageBreakAfter_ISCNNomenclature.addItemListener(new ItemListener() {

					@Override
					public void itemStateChanged(ItemEvent event) {
						boolean isPageBreakAfterOn = event.getStateChange() == ItemEvent.SELECTED;
						cytoReportTemplateDetails.setAddPageBreakAfter_ISCNNomenclature(isPageBreakAfterOn);
					}
				});
				this.isPageBreakAfter_Genomic_Region.addItemListener(new ItemListener() {

					@Override
					public void itemStateChanged(ItemEvent event) {
						boolean isPageBreakAfterOn = event.getStateChange() == ItemEvent.SELECTED;
						cytoReportTemplateDetails.setAddPageBreakAfter_ISGenomicRegion(isPageBreakAfterOn);
					}
				});
				this.isPageBreakAfter_Standard_Notes.addItemListener(new ItemListener() {

					@Override
					public void itemStateChanged(ItemEvent event) {
						boolean isPageBreakAfterOn = event.getStateChange() == ItemEvent.SELECTED;
						cytoReportTemplateDetails.setAddPageBreakAfter_Standard_Notes(isPageBreakAfterOn);
					}
				});
				this.isPageBreakAfter_Analysis_Setting.addItemListener(new ItemListener() {

					@Override
					public void itemStateChanged(ItemEvent event) {
						boolean isPageBreakAfterOn = event.getStateChange() == ItemEvent.SELECTED;
						cytoReportTemplateDetails.setAddPageBreakAfter_Analysis_Setting(isPageBreakAfterOn);
					}
				});
				this.isPageBreakAfterTracksInfo.addItemListener(new ItemListener() {

					@Override
					public void itemStateChanged(ItemEvent event) {
						boolean isPageBreakAfterOn = event.getStateChange() == ItemEvent.SELECTED;
						cytoReportTemplateDetails.setAddPageBreakAfterTrackInfo(isPageBreakAfterOn);
					}
				});

			}
		}

		catch (Exception ex) {
			// Any failure in syncing the template is logged with code 1000 and its stack trace is
			// printed. The on-screen layout built above remains in place.
			objLogger.error(new CGHException(1000, ex));
			ex.printStackTrace();
		}

	}

	/**
	 * Sets up the panel from a template. It computes the display order, restores the break box
	 * states, disables every box, and then lets addPanelWithNames enable the boxes of the sections
	 * actually present.
	 */
	public void fillData(LiteCytoReportTemplate template) {
		List<String> sectionOrder = template.getSectionOrder();
		List<String> actualTemplateSections = template.selectedSections();
		List<String> sortedSections = null;
		// Keeps the saved order for sections that are still selected, then appends newly selected
		// ones in selection order. Example: order GNOM_VIEW, ISCN, NOTES with selected NOTES,
		// SMPL_INFO, GNOM_VIEW gives GNOM_VIEW, NOTES, SMPL_INFO.
		if (sectionOrder != null) {
			sortedSections = sectionOrder.stream()
					.filter((String sectionName) -> actualTemplateSections.contains(sectionName))
					.collect(Collectors.toList());

			for (String tmpSection : actualTemplateSections) {
				if (!sortedSections.contains(tmpSection)) {
					sortedSections.add(tmpSection);
				}
			}
		} else {
			sortedSections = new ArrayList<>();
			sortedSections.addAll(actualTemplateSections);
		}
		// Ticks are restored before the boxes are disabled. A disabled box still keeps its tick
		// and still reports it through the getters below.
		isPageBreakAfter_GenomeView.setSelected(template.isAddPageBreakAfter_GenomeView());
		isPageBreakAfter_ChromosomeView.setSelected(template.isAddPageBreakAfter_ChromosomeView());
		isPageBreakAfter_GeneView.setSelected(template.isAddPageBreakAfter_GeneView());
		isPageBreakAfter_AmpDelIntervalTable.setSelected(template.isAddPageBreakAfter_AmpDelIntervalTable());
		isPageBreakAfter_LOHIntervalTable.setSelected(template.isAddPageBreakAfter_LOHIntervalTable());
		isPageBreakAfter_SampleInformation.setSelected(template.isAddPageBreakAfter_SampleInformation());
		isPageBreakAfter_ISCNNomenclature.setSelected(template.isAddPageBreakAfter_ISCNNomenclature());
		isPageBreakAfter_Genomic_Region.setSelected(template.isAddPageBreakAfter_ISGenomicRegion());
		isPageBreakAfter_Standard_Notes.setSelected(template.isAddPageBreakAfter_Standard_Notes());
		isPageBreakAfter_Analysis_Setting.setSelected(template.isAddPageBreakAfter_Analysis_Setting());
		isPageBreakAfterTracksInfo.setSelected(template.isAddPageBreakAfterTrackInfo());

		// all options start disabled; addPanelWithNames enables those of the present sections
		isPageBreakAfter_GenomeView.setEnabled(false);
		isPageBreakAfter_ChromosomeView.setEnabled(false);
		isPageBreakAfter_GeneView.setEnabled(false);
		isPageBreakAfter_AmpDelIntervalTable.setEnabled(false);
		isPageBreakAfter_LOHIntervalTable.setEnabled(false);
		isPageBreakAfter_SampleInformation.setEnabled(false);
		isPageBreakAfter_ISCNNomenclature.setEnabled(false);
		isPageBreakAfter_Genomic_Region.setEnabled(false);
		isPageBreakAfter_Standard_Notes.setEnabled(false);
		isPageBreakAfter_Analysis_Setting.setEnabled(false);
		isPageBreakAfterTracksInfo.setEnabled(false);

		// default template disable the page break item
		if (template.getName().contains(CGHMessages.getMessage(CYTOMessageKeys.SINGLE_CELL_ANALYSIS_METHOD_CGH_V1)))// DefaultTemplate
		{
			isPageBreakAfter_Genomic_Region.setEnabled(false);// default
																// template
																// disables the
																// Genomic Region
																// page break option
		}

		// A selected genomic region enables its box and turns on GNOMC_REGN output in
		// getSerialNumbers.
		if (template.isGenomicRegionSelected()) {
			isGenomicRegionON = true;
			isPageBreakAfter_Genomic_Region.setEnabled(true);
		}

		// With no sections, addPanelWithNames is skipped and the page lists keep their contents.
		// The constructor's own relayout still renders them.
		if (sortedSections != null && sortedSections.size() > 0) {
			addPanelWithNames(sortedSections);
		}

	}

	/**
	 * Lazily creates the shared flavor used for dragging tiles. It uses the standard JVM-local
	 * object reference MIME type, so the drag carries the object within one Java process. The
	 * DataFlavor constructor can throw ClassNotFoundException, which this method passes on through
	 * its throws clause.
	 */
	public static DataFlavor getDragAndDropPanelDataFlavor()

			throws Exception {

		if (dragAndDropPanelDataFlavor == null) {

			dragAndDropPanelDataFlavor = new DataFlavor("application/x-java-jvm-local-objectref",

					"RandomDragAndDropPanel");

		}

		return dragAndDropPanelDataFlavor;

	}

	/**
	 * @return the pageOnepanels
	 */
	protected List<DraggablePanel> getPageOnePanels() {
		return pageOnepanels;
	}

	/**
	 * @return the pageTwopanels
	 */
	protected List<DraggablePanel> getPageTwoPanels() {
		return pageTwopanels;
	}

	protected List<String> getsequencePanels() {
		return sequencePanels;
	}

	/**
	 * Maps tiles back to section codes, the reverse of addPanelWithNames. Names matching none of
	 * the image names are skipped. A null argument falls back to getAllSortedPanels.
	 */
	public List<String> getSerialNumbers(List<DraggablePanel> allSortedPanelsNew) {
		List<String> serialNumbers = new ArrayList<String>();
		List<DraggablePanel> allDraggablePanels = null;
		if (allSortedPanelsNew != null) {
			allDraggablePanels = allSortedPanelsNew;
		} else {
			allDraggablePanels = getAllSortedPanels();
		}
		for (int i = 0; i < allDraggablePanels.size(); i++) {
			DraggablePanel cPanel = allDraggablePanels.get(i);
			if ("SampleInfo.png".equals(cPanel.getName())) {
				serialNumbers.add("SMPL_INFO");
			} else if ("ISCNInfo.png".equals(cPanel.getName())) {
				serialNumbers.add("ISCN");
			} else if ("Analysis_Setting.png".equals(cPanel.getName())) {
				serialNumbers.add("ANLYS_STNG");
			} else if ("TableView.png".equals(cPanel.getName())) {
				serialNumbers.add("TBL_VIEW");
			} else if ("SNPTableView.png".equals(cPanel.getName())) {
				serialNumbers.add("SNP_TBL_VIEW");
			} else if ("ChromosomeView.png".equals(cPanel.getName())) {
				serialNumbers.add("CHR_VIEW");
			} else if ("GenomeView.png".equals(cPanel.getName())) {
				serialNumbers.add("GNOM_VIEW");
			} else if ("TableChromosomeView.png".equals(cPanel.getName())) {
				serialNumbers.add("TBL_CHR_VIEW");
			} else if ("GeneView.png".equals(cPanel.getName())) {
				serialNumbers.add("GENE_VIEW");
			} else if ("standard_notes.png".equals(cPanel.getName())) {
				serialNumbers.add("NOTES");
			} else if ("Genomic_Region.png".equals(cPanel.getName()) && isGenomicRegionON) {
				serialNumbers.add("GNOMC_REGN");
			} else if ("TracksInfo.png".equals(cPanel.getName())) {
				serialNumbers.add("TRACKS_INFO");
			}
		}
		return serialNumbers;
	}

	/**
	 * This getter and the ones after it report whether the box is ticked, whether or not it is
	 * enabled.
	 */
	public boolean isPageBreakAfter_GenomeView() {
		return isPageBreakAfter_GenomeView.isSelected();
	}

	public boolean isPageBreakAfter_ChromosomeView() {
		return isPageBreakAfter_ChromosomeView.isSelected();
	}

	public boolean isPageBreakAfter_GeneView() {
		return isPageBreakAfter_GeneView.isSelected();
	}

	public boolean isPageBreakAfter_AmpDelIntervalTable() {
		return isPageBreakAfter_AmpDelIntervalTable.isSelected();
	}

	public boolean isPageBreakAfter_LOHIntervalTable() {
		return isPageBreakAfter_LOHIntervalTable.isSelected();
	}

	public boolean isPageBreakAfter_SampleInformation() {
		return isPageBreakAfter_SampleInformation.isSelected();
	}

	public boolean isPageBreakAfter_ISCNNomenclature() {
		return isPageBreakAfter_ISCNNomenclature.isSelected();
	}

	public boolean isPageBreakAfter_Genomic_Region() {
		return isPageBreakAfter_Genomic_Region.isSelected();
	}

	public boolean isPageBreakAfterTracksInfo() {
		return isPageBreakAfterTracksInfo.isSelected();
	}

}
