package com.telvizo.cgh.ui.components;

import com.telvizo.cgh.application.framework.CGHViewComponent;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.cytogenetic.ChrAndData;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.entity.Record;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.components.graphicComponents.ChromosomeDataPane;
import com.telvizo.cgh.ui.components.graphicComponents.CytobandsPane;
import com.telvizo.cgh.ui.components.graphicComponents.HorizontalGenomeView;
import com.telvizo.cgh.ui.components.graphicComponents.SmallChrDataView;
import com.telvizo.cgh.ui.components.graphicComponents.TextPane;
import com.telvizo.cgh.util.CGHUtil;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * GenomeViewPane: this pane holds the genome view of all chromosomes
 * of the current build and visualizes aberration data.
 */
public class GenomeViewPane extends CGHViewComponent {

	/** Constant string - horizontal view                         **/
	private static final String HORIZONTAL_VIEW = "HORIZONTAL";
	/** Constant string - vertical view                        **/
	private static final String VERTICAL_VIEW = "VERTICAL";
	/** Minimum height of the genome panel                  **/
	private static final int MINIMUM_HEIGHT = 37;

	/** Horizontal view panel                   **/
	private HorizontalGenomeView horizontalView;

	/** Chromosome panel                   **/
	private CGHPanel chrContainer;

	/** Workspace for obtaining global information                  **/
	private WorkSpace ws = WorkSpace.getInstance();

	/** Record for access to data                 **/
	private Record recordA;

	/**
	 * Initialize the user interface components 
	 * @param com container to hold components
	 */
	@Override
	public void createView(JPanel com) {
		JLabel chromoLabelGV;

		JPanel vertical = new JPanel();
		/** Set the perspective (vertical | horizontal) to vertical       **/
		ws.set(CGHWorkspaceKeys.PREVIOUS_CHR_INDEX, 1);
		vertical.setLayout(new BorderLayout());
		chrContainer = new CGHPanel();

		/** Add the vertical JScrollPane **/
		JScrollPane JScrol = new JScrollPane(chrContainer);
		JScrol.setBorder(null);

		chromoLabelGV = new JLabel(
				"<HTML><B>" + CGHMessages.getMessage(6116) + "</HTML>",
				SwingConstants.CENTER);
		chromoLabelGV.setMinimumSize(new Dimension(100, 18));
		chromoLabelGV.setPreferredSize(new Dimension(100, 18));
		chromoLabelGV.setMaximumSize(new Dimension(200, 18));
		vertical.add(chromoLabelGV, BorderLayout.NORTH);
		vertical.add(JScrol, BorderLayout.CENTER);
		chrContainer.setLayout(new GridLayout(1, 1));

		JPanel horizontal;
		horizontalView = new HorizontalGenomeView();
		horizontalView.setBackground(Color.WHITE);

		// add a listener for resizing of component
		horizontalView.addComponentListener(new ComponentAdapter() {

			/**
			 * Resize the horizontal component
			 * @param ce change component event
			 */
			@Override
			public void componentResized(final ComponentEvent ce) {
				horizontalComponentResized();

			}

		});

		horizontal = new JPanel(new BorderLayout());
		// A second label is needed because a Swing component can sit in only one parent; the
		// vertical card keeps the first.
		chromoLabelGV = new JLabel("<HTML><B>" + CGHMessages.getMessage(6116)
				+ "</HTML>", SwingConstants.CENTER);
		chromoLabelGV.setMinimumSize(new Dimension(100, 18));
		chromoLabelGV.setPreferredSize(new Dimension(100, 18));
		chromoLabelGV.setMaximumSize(new Dimension(200, 18));

		horizontal.add(chromoLabelGV, BorderLayout.NORTH);
		horizontalView.setVisibleBounds(new Insets(0, 20, 0, 20));
		horizontalView.setLineLengthUpSide(2);
		horizontalView.setLineLengthDownSide(10);
		horizontalView.setVerticalLineThickness(0.2f);
		horizontalView.setHorizontalLineThickness(0.8f);
		horizontalView.setHorizontalLineGapfromTop(5);
		horizontalView.setDataRenderingHeight(60);
		// The negative gap pulls the data area up over the horizontal line;
		// horizontalComponentResized later replaces these fixed values.
		horizontalView.setGapInLineAndData(-30);
		horizontalView.setGapInTextAndLine(10);
		horizontal.add(horizontalView, BorderLayout.CENTER);

		// Both views share one CardLayout container, and display() switches between them by the
		// VIEW names.
		com.setLayout(new CardLayout());
		com.add(vertical, VERTICAL_VIEW);
		com.add(horizontal, HORIZONTAL_VIEW);

		try {
			display();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Print GenomeViewPane
	 * @param g graphics
	 * @param bounds bounds
	 */
	@Override
	public void print(Graphics2D g, Rectangle2D bounds) {
		JPanel cont = chrContainer;

		// currentPerspective must be non-null here; "Default" prints the chromosome grid, anything
		// else prints the horizontal view.
		if (currentPerspective.equals("Default")) {
			cont = chrContainer;
		} else {
			cont = horizontalView;
		}
		BufferedImage buffered;
		// createImage returns null for a component that is not displayable or has zero size, so
		// printing needs a shown pane.
		buffered = (BufferedImage) cont.createImage(cont.getWidth(), cont
				.getHeight());
		Graphics2D h2d = buffered.createGraphics();
		cont.print(h2d);

		double height = buffered.getHeight();
		double width = buffered.getWidth();

		if (width > bounds.getWidth()) {
			// Scales down proportionally to fit the page width, e.g. 1200x300 into 600 wide gives
			// 600x150; height is not bounded.
			height = bounds.getWidth() / width * height;
			width = bounds.getWidth();
		}

		// Shrinking by 2 and offsetting by 2 leaves room for the frame drawn around the image.
		width -= 2;
		height -= 2;

		double x = (bounds.getWidth() - width) * 0.5 + 2, y = (bounds
				.getHeight() - height) * 0.5 + 2;

		g.drawImage(buffered, (int) x, (int) y, (int) width, (int) height, null);
		g.drawRect((int) x, (int) y, (int) width, (int) height);
	}

	/**
	 * Set the busy (waiting) cursor
	 */
	@Override
	protected void setBusyCursor() {
		Component[] cc = null;
		cc = chrContainer.getComponents();
		ChrAndData chrData;
		for (int i = 0; i < cc.length; i++) {
			// Every child of chrContainer is assumed to be a ChrAndData, as handleBuildChange adds
			// only those.
			chrData = (ChrAndData) cc[i];
			chrData.getDataPane().getRenderer().setBusyCursor();
			chrData.getCytoPane().setBusyCursor();
		}
	}

	/**
	 * Set default cursor
	 */
	@Override
	protected void setDefaultCursor() {
		Component[] cc = null;
		cc = chrContainer.getComponents();
		ChrAndData chrData;
		for (int i = 0; i < cc.length; i++) {
			chrData = (ChrAndData) cc[i];
			chrData.getDataPane().getRenderer().setDefaultCursor();
			chrData.getCytoPane().setDefaultCursor();
		}
	}

	/**
	 * Display the genome view pane
	 */
	@Override
	public void display() throws Exception {
		/**
		 * While a command is in progress, only continue when a cyto report
		 * image is being created
		 */
		if (CGHUtil.getCommandInProgress()) {
			boolean doCytoReport = false;
			boolean image = false;
			Object val = ws
					.get(CytoWorkspaceKeys.CREATE_CYTO_REPORT_IMAGE);
			if (val != null) {
				image = ((Boolean) val).booleanValue();
				if (image) {
					doCytoReport = true;
				}
			}
			// Returns silently so that clicks during a busy command leave the view unchanged,
			// unless a cyto report image is being made.
			if (!doCytoReport) { // Do not allow click event while busy
									// operation.
				return;
			}
		}
		
		// Workspace key 125 must hold a flags array with at least row 0 and 8 columns; columns
		// 2,3,4,6,7 drive aberration, log ratio error, penetrance, LOH and aberration legend.
		boolean[][] flags = (boolean[][]) ws.get(CGHWorkspaceKeys.VIEW_PLOT_MAP);
		boolean scatterFlag = false;
		boolean aberrationFlag = flags[0][2];
		boolean aberrationLegendFlag = flags[0][7];
		boolean lohFlag = flags[0][6];
		boolean logratioFlag = flags[0][3];
		boolean pentranceFlag = flags[0][4];
		
		horizontalView.setScatterPlotVisible(scatterFlag);
		horizontalView.setAberrationVisible(aberrationFlag);
		horizontalView.setAberrationLegendVisible(aberrationLegendFlag);
		horizontalView.setGenomeView(true);
		horizontalView.setAscnVisible(false);
		horizontalView.setLohVisible(lohFlag);
		horizontalView.setLogratioErrorVisible(logratioFlag);
		horizontalView.setPentrancePlotVisible(pentranceFlag);
		try {
			final Component[] comp = ((JPanel) horizontalView.getParent())
					.getComponents();
			// The first child of the horizontal card is the label added in createUI; the cast
			// fails if that order changes.
			final JLabel genomeViewLabel = (JLabel) comp[0];
			genomeViewLabel.setVisible(false);
		} catch (final Exception e) {
			e.printStackTrace();
		}

		final CardLayout cardLayout = (CardLayout) getContentPane().getLayout();
		cardLayout.show(getContentPane(), HORIZONTAL_VIEW);

		String buildName = ws.getBuidName();
		// The chromosome panes must exist before the loop below applies visibility flags to them.
		handleBuildChange(buildName);

		/**
		 * Apply the scatter plot, aberration, ascn and loh visibility to each
		 * chromosome renderer.
		 */
		Component[] cc = chrContainer.getComponents();
		for (int i = 0; i < cc.length; i++) {
			ChrAndData chrData = (ChrAndData) cc[i];
			ChromosomeDataPane cdp = chrData.getDataPane()
					.getRenderer();
			cdp.setScatterPlotVisible(scatterFlag);
			cdp.setAberrationVisible(aberrationFlag);
			cdp.setAberrationLegendVisible(aberrationLegendFlag);
			cdp.setAscnVisible(false);
			cdp.setLohVisible(lohFlag);
			cdp.setLogRatioErrorVisible(logratioFlag);
			cdp.setPentrancePlotVisible(pentranceFlag);
		}
		horizontalView.repaint();

	}

	/**
	 * Perform actions due to genome build change - Set the Genome build Name
	 * Display the relevant chromosomes from the genome build
	 * 
	 * @param genomeBuildName
	 *            name of the genome build
	 */
	private void handleBuildChange(String genomeBuildName)
			throws CGHException, IncompleteImportException {
		/** Get all chromosomes from genome build                                   **/
		String[] chromosomes = GenomeBuild.getAllChromosomes(genomeBuildName);
		// handle horizontal view
		int num = chromosomes.length;
		horizontalView.setBuild(genomeBuildName);

		/** Set the appropriate layout according to the cyto workspace key **/
		if (chrContainer.getComponentCount() < num) {
			// Only the missing panes are created; existing ones are reused and relabeled in the
			// loop further down.
			int rem = num - chrContainer.getComponentCount();
			
			final Object val = ws.get(CytoWorkspaceKeys.DRAW_GENOME_VIEW_FROM_CYTO_REPORT);
			if(val!=null && ((Boolean)val).booleanValue()){
				// Integer division drops a column for odd counts, e.g. 25 chromosomes gives 2x12;
				// GridLayout then widens columns to fit them all.
				chrContainer.setLayout(new GridLayout(2, num / 2 , 0, 4));
			}
			else{
				chrContainer.setLayout(new GridLayout(1, num , 0, 4));
			}
			
			for (int i = 0; i < rem; i++) {
				String chromosome = "";
				// New panes get the first rem names temporarily; the loop below reassigns every
				// pane by its position.
				String chm = chromosomes[i];
				if (chm.startsWith("chr")) {
					chromosome = chm.replaceFirst("chr", "");
				} else
					chromosome = chm;

				SmallChrDataView yaxisAberrationPentrancePanel = new SmallChrDataView(
						genomeBuildName, chromosomes[i]);
				CytobandsPane cytobandsPane = new CytobandsPane();
				ChrAndData chrData = new ChrAndData();
				chrData.setCytoAndData(cytobandsPane,
						yaxisAberrationPentrancePanel, new TextPane(chromosome,
								new Font("SansSerif", Font.PLAIN, 10),
								SwingConstants.LEFT));	
				chrContainer.add(chrData);
			}
		} else if (chrContainer.getComponentCount() > num) {
			int rem = chrContainer.getComponentCount() - num;
			Container c = chrContainer;
			// num / 2 is already an integer, so Math.ceil has no effect: 23 chromosomes gives 11
			// columns before GridLayout adjusts.
			c.setLayout(new GridLayout(2, (int) (Math.ceil(num / 2))));
			for (int i = 0; i < rem; i++) {
				// Removing index 0 repeatedly drops the leading panes; the rest are relabeled
				// below.
				c.remove(0);
			}
		}

		Component[] cc = chrContainer.getComponents();

		/** Update the relative chromosomes (to the genome) for the given build **/
		for (int i = 0; i < cc.length; i++) {
			ChrAndData chrData = (ChrAndData) cc[i];
			CytobandsPane cb = chrData.getCytoPane();

			SmallChrDataView chdp = chrData.getDataPane();
			// After the resizing above the pane count equals num, so chromosomes[i] stays in
			// range.
			cb.setChrInfo(genomeBuildName, chromosomes[i]);
			chdp.setChrInfo(genomeBuildName, chromosomes[i]);

			String chr = "";
			String cm = chromosomes[i];
			if (cm.startsWith("chr")) {
				// Only the first "chr" prefix is stripped for the label, e.g. "chrX" shows as "X".
				chr = cm.replaceFirst("chr", "");
			} else
				chr = cm;
			chrData.getTextpane().setText(chr);
		}
	}

	/**
	 * Set the height for data rendering for the given genome view
	 * 
	 * @param dataRenderingHeight
	 *            data rendering height for genome view
	 */
	public void setDataRenderingHeight(int dataRenderingHeight) {
		horizontalView.setDataRenderingHeight(dataRenderingHeight);
	}

	/**
	 * Set the gap between the horizontal line of the genome view and top edge
	 * of the panel
	 * 
	 * @param horizontalLineGapfromTop
	 *            gap between horizontal line for the genome view (height)
	 */
	public void setHorizontalLineGapfromTop(int horizontalLineGapfromTop) {
		horizontalView.setHorizontalLineGapfromTop(horizontalLineGapfromTop);
	}

	/**
	 * Set the gap between the lines and the data for the genome view
	 * 
	 * @param gap
	 *            gap between lines and data
	 */
	public void setGapInLineAndData(int gap) {
		horizontalView.setGapInLineAndData(gap);
	}

	/**
	 * Resize the horizontal component
	 */
	public void horizontalComponentResized() {
		int height = MINIMUM_HEIGHT;
		// Heights at or below 37 are clamped, so the line gap never becomes negative.
		if (getContentPane().getHeight() > MINIMUM_HEIGHT) {
			height = getContentPane().getHeight();
		}

		// For a 137 pixel pane, the gap and rendering height become 100 and the data gap -50, so
		// the data straddles the line.
		horizontalView.setHorizontalLineGapfromTop(height - MINIMUM_HEIGHT);
		horizontalView.setDataRenderingHeight((int) horizontalView
				.getHorizontalLineGapfromTop());
		horizontalView.setGapInLineAndData(-(int) horizontalView
				.getHorizontalLineGapfromTop() / 2);
		horizontalView.repaint();

	}

	/**
	 * Return the record for accessing data
	 * 
	 * @return record containing data associated with this pane
	 */
	public Record getRecord() {
		return recordA;
	}

	/**
	 * Set the record for accessing data
	 * 
	 * @param data
	 *            record associated with this pane
	 */
	public void setRecord(Record data) {
		this.recordA = data;
	}
}
