/*
 * Shows a dialog of penetrance plots, one cell per chosen chromosome, fed from the penetrance
 * results kept in the WorkSpace. createUI builds a Copy menu item, a title strip that sums up the
 * aberration settings and build, a row of chromosome check boxes and a scrollable
 * PenetranceGridPane. showDataInDialog must run after createUI because it uses the grid created
 * there. Each check box change, Select all or Deselect all rebuilds the grid from the ticked
 * names. Every cell joins a cytoband ideogram, a ruler header and a PenetranceDisplayPane that
 * draws amplification right and deletion left of a centre line, with genomic position running
 * downward, and a double click on a cell stores a cursor position and chromosome index in the
 * WorkSpace and then issues PAINT_REFSEQ_VIEW.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.algorithm.PenetranceData;
import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.CytobandInfo;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.AberrationPane;
import com.telvizo.cgh.ui.components.CGHPanel;
import com.telvizo.cgh.ui.components.graphicComponents.CytobandsPane;
import com.telvizo.cgh.util.BandInfo;
import com.telvizo.labs.vistachrom.ComponentImageSelection;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Stroke;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.border.LineBorder;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * chrNames, chrCheckBoxes, penetGridPane, buildName and selChrName are filled in createUI and then
 * shared by the listeners and the inner panes.
 */
public class PenetranceDlg extends CGHDialog{

	Font labelFont;
	Font titleFont;
	/**
	 * Pixel width of "p88.88" in labelFont, measured in createUI from the panel's font metrics.
	 */
	double labelFontWidth;
	private String selectedChr;

	private static Logger objLogger = Logger.getLogger(PenetranceDlg.class.getName());
	/**
	 * Colour of deletion lines, drawn left of the centre line.
	 */
	public final  Color deletionColor = new Color(0,128,0);
	/**
	 * Colour of amplification lines, drawn right of the centre line.
	 */
	public final  Color ampificationColor = Color.RED;
	/**
	 * Divisor that maps a percent to a share of the image width: 100 lands 100/250 = 40% of the
	 * width from the centre, so the -100..100 range spans 80% of the image.
	 */
	public static final int MAX_PERCENTAGE = 250;
	private PenetranceGridPane penetGridPane; 
	/**
	 * 2 px wide dashed stroke, 2 px on and 2 px off with round caps, used only for the vertical
	 * grid lines.
	 */
	private Stroke dashedStroke = new BasicStroke(2,BasicStroke.CAP_ROUND,BasicStroke.JOIN_ROUND,0,new float[] {2,2},0);
	private String buildName;
	private String selChrName;
	/**
	 * Chromosome names of the build in check box order; chrNames[i] belongs to chrCheckBoxes[i].
	 */
	private String[] chrNames;
	private JCheckBox[] chrCheckBoxes;

	/**
	 * Returns a fixed 755 by 740 whatever the screen size.
	 */
	public Dimension getDialogSize() {
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		Dimension dim = toolkit.getScreenSize();

		return new Dimension(755, 740);
	}

	public String setDialogTitle() {
		return CGHMessages.getMessage(6122);
	}

	@Override
	public void dialogClosing() {

	}

	@Override
	public void dialogClosed() {

	}

	public boolean closeOnSuccess() {
		return false;
	}

	@SuppressWarnings("unchecked")
	public void setDataInWorkSpace(WorkSpace aWorkSpace) {

	}

	/**
	 * Passes the penetrance data held in the WorkSpace to the grid.
	 * 
	 * @param aWorkSpace the WorkSpace with the relevant data required by the component. 
	 */
	public void showDataInDialog(WorkSpace aWorkSpace) {
		// Unchecked cast; the grid looks up this map with names taken from chrNames, so those are
		// its keys.
		HashMap<String, ArrayList<PenetranceData>> penetranceMap = (HashMap<String, ArrayList<PenetranceData>>)aWorkSpace.get(CGHWorkspaceKeys.PENETRANCE_PLOT_RESULTS);

		// penetGridPane exists only after createUI has built it; cells already built keep their
		// lists, and the new map is read when the grid is next rebuilt.
		penetGridPane.setdata(penetranceMap); 
	}

	/**
	 * Builds the title, the chromosome chooser and the penetrance grid.
	 */
	public void createUI(JPanel aPanel) {
		dlg.setResizable(true);

		JMenuBar menubar = getMenubar();

		JMenu showMenu = new JMenu(getLiteral(5015));
		menubar.add(showMenu);
		showMenu.setMnemonic('e');

		JMenuItem menucopy = new JMenuItem(getLiteral(6072));
		showMenu.add(menucopy);
		menucopy.setMnemonic('c');
		// Ctrl+C runs the same copy as the menu item.
		menucopy.setAccelerator(KeyStroke.getKeyStroke(
				KeyEvent.VK_C, ActionEvent.CTRL_MASK, false));		
		menucopy.addActionListener(
				new ActionListener() 
				{
					public void actionPerformed(ActionEvent e) 
					{ copySummaryToClipboard(); 
					}
				}
		);


		try {
			buildName = WorkSpace.getInstance().getBuidName();
			int selChr = WorkSpace.getInstance().getSelectedChrIndex();//returns index >=1
			chrNames = GenomeBuild.getAllChromosomes(buildName);
			// Turns the one-based index into an array index, e.g. index 3 picks chrNames[2].
			selChrName = chrNames[selChr-1];
			
			// The grid starts with only the current chromosome, matching the single box ticked
			// below.
			penetGridPane = new PenetranceGridPane(new String[]{selChrName});

			Dimension size = getDialogSize();
			JDialog dialogInstance = getDialogInstance();
			if(dialogInstance!=null){
				dialogInstance.setBackground(Color.white);
			}
			aPanel.setLayout(new GridBagLayout());
			aPanel.setBackground(Color.white);

			this.labelFont = new Font("SansSerif",Font.BOLD,9);
			this.titleFont= new Font("SansSerif",Font.BOLD,14);
			this.labelFontWidth = aPanel.getFontMetrics(labelFont).stringWidth("p88.88");

			CGHPanel titlePane = new CGHPanel()
			{
				public void paintComponent(Graphics g){
					super.paintComponent(g);
					int labelFontOffset = (int)(0 + labelFontWidth); 
					g.setFont(titleFont);
					int x = 20;
					int y = 20; 
					String selectedChr = selChrName;

					if(selectedChr.startsWith("chr"))
						selectedChr = selectedChr.substring(3);
					g.drawString(CGHMessages.getMessage(6122), x, y);
					g.setFont(labelFont);

					WorkSpace ws = WorkSpace.getInstance();
					// These settings are read from the WorkSpace on every paint, so the title
					// reflects their current values.
					String statTypeObj = ws.get(CGHWorkspaceKeys.MOV_AVG_WINDOWSIZE).toString();
					Double threshold = Double.parseDouble(ws.get(CGHWorkspaceKeys.ABERRATION_THRESHOLD).toString());
					String abStatIndex = ws.get(CGHWorkspaceKeys.ABERRATION_TYPE).toString();

					AberrationPane abPane = (AberrationPane)getUiManager()
					.getCGHComponent("aberrationPane");
					JComboBox aberrComboBox = abPane.getStatisticTypeCombo();
					// ABERRATION_TYPE is used as an index into the aberration pane's statistic
					// combo to fetch the label shown.
					int abIndex = Integer.parseInt(abStatIndex);
					String abtypeOptionLabel = (String)aberrComboBox.getItemAt(abIndex);
					x = 20;
					y = 40;

					String abStatType = ws.get(CGHWorkspaceKeys.ABERRATION_TYPE).toString();
					Color thresholdBoundaryColor = null;
					String toShow = CGHMessages.getMessage(6195)+": "+abtypeOptionLabel;
					// Type "4" shows the HMM state count and FDR; every other type shows the
					// threshold, and types "1" and "2" also show the fuzzy-zero flag, ON only when
					// it is a non-null true.
					if(! "4".equalsIgnoreCase(abStatType)){
						toShow += " (" + getLiteral(6198) + 
						": " + threshold;
						if("1".equalsIgnoreCase(abStatType) 
								|| "2".equalsIgnoreCase(abStatType)){
							Boolean aBoolean = (Boolean)ws.get(CGHWorkspaceKeys.FUZZY_ZERO_FLAG);
							if(aBoolean != null && aBoolean){
								toShow = toShow + " ," + CGHMessages.getMessage(21389)+": ON";
							}else{
								toShow = toShow + " ," + CGHMessages.getMessage(21389)+": OFF";
							}	
						}
						toShow = toShow + ")";	
					}else{
						toShow = toShow + " ("+
						CGHMessages.getMessage(31085)+": "+ws.get(CGHWorkspaceKeys.HMM_NO_OF_STATES).toString();
						toShow = toShow + " ,"+CGHMessages.getMessage(31084)
						+": "+ws.get(CGHWorkspaceKeys.HMM_FDRQ).toString();
						toShow = toShow + ")";	 
					}
					g.drawString(toShow, x, y);
					// Places the build label after the summary using a rough 5 px per character
					// plus a 50 px gap, e.g. a 60-character summary at x 20 puts the build at 20 +
					// 300 + 50 = 370.
					x = x + (toShow.length() * 5 + 50);
					String buildLabel = getLiteral(6115);
					String build = buildLabel + ": " + buildName;
					g.drawString(build, x, y);
				}		

			};

			// Keeps the title strip 60 px high at the full dialog width.
			titlePane.setMinimumSize(new Dimension(size.width, 60));
			titlePane.setPreferredSize(new Dimension(size.width, 60));
			//adding title.
			aPanel.setLayout(new GridBagLayout());
			aPanel.add(titlePane, new GridBagConstraints(0,0,1,1,1.0, 0.02, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2,2,2,2), 0,0));
			//creating chr chooser.
			JPanel chrChooser = new JPanel();
			chrChooser.setLayout(new GridBagLayout());
			JPanel chrChooserSubPanel = new JPanel();
			chrChooserSubPanel.setLayout(new GridBagLayout());
			// One check box per chromosome; its action command is its index in chrNames as text.
			chrCheckBoxes = new JCheckBox[chrNames.length];
			for(int i=0;i<this.chrNames.length;i++){
				String abbChrName;
				// The label drops a leading "chr", so "chr7" shows as "7"; other names are shown
				// unchanged.
				if(chrNames[i].startsWith("chr"))
					abbChrName = chrNames[i].substring(3);
				else
					abbChrName = chrNames[i];
				JCheckBox checkBox = new JCheckBox();
				chrCheckBoxes[i] = checkBox;
				// Only the current chromosome starts ticked.
				if(i==selChr-1){//selected chromosome
					checkBox.setSelected(true);
				}
				checkBox.setActionCommand(i+"");
				checkBox.addActionListener(new ActionListener() {				
					public void actionPerformed(ActionEvent e) {
						JCheckBox chkBox = (JCheckBox) e.getSource();
						int chrNum = Integer.parseInt(e.getActionCommand());
						// Rebuilds from all ticked boxes, not just the clicked one, so the cell
						// order always follows chrNames.
						String chrs[] = getSelectedChromosomeNames();
						penetGridPane.rebuildGrid(chrs);	
						// validate makes the dialog lay out the newly created cells.
						dlg.validate();
					}
				});
				chrChooserSubPanel.add(checkBox, new GridBagConstraints(i,0,1,1,1.0,1.0, 
						GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(1,2,1,2), 0,0));
				chrChooserSubPanel.add(new JLabel(abbChrName), new GridBagConstraints(i,1,1,1,1.0,1.0, 
						GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(1,2,1,2), 0,0));
			}


			JPanel buttonPanel = new JPanel();
			buttonPanel.setLayout(new GridLayout(1,2,5,5));
			JButton selectAllButton = new JButton(CGHMessages.getMessage(6239));
			selectAllButton.addActionListener(new ActionListener() {
				
				public void actionPerformed(ActionEvent e) {
					selectAllChromosomes();
				}
			});
			buttonPanel.add(selectAllButton);
			JButton deSelectAllButton = new JButton(CGHMessages.getMessage(6240));
			deSelectAllButton.addActionListener(new ActionListener() {
				
				public void actionPerformed(ActionEvent e) {
					deSelectAllChromosomes();
				}
			});
			buttonPanel.add(deSelectAllButton);
			// The button row spans every check box column beneath them.
			chrChooserSubPanel.add(buttonPanel, new GridBagConstraints(0,2,this.chrNames.length,1,1.0,1.0, 			
					GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(1,1,5,1), 0,0));

			chrChooser.add(chrChooserSubPanel, new GridBagConstraints(0,0,1,1,1.0, 0.05, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2,2,2,0), 0,0));
			JScrollPane scroll = new JScrollPane(penetGridPane);
			Dimension preferredSize = new Dimension(610,570); 
			aPanel.add(chrChooser, new GridBagConstraints(0,1,1,1,0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(2,2,2,2), 0,0));
			// The grid takes all remaining space with weights of 1.0 and scrolls when its cells
			// exceed it.
			aPanel.add(scroll, new GridBagConstraints(0,2,1,1,1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2,2,2,2), 0,0));
		} catch (Exception e) {
			// Any failure above is logged as fatal, wrapped with code 1001, and leaves the dialog
			// partly built, possibly without penetGridPane.
			objLogger.fatal(new com.telvizo.cgh.exception.CGHException(1001,e));
		}

	}

	/**
	 * Ticks every box and shows every chromosome; does nothing if createUI never created the check
	 * boxes.
	 */
	protected void selectAllChromosomes() {
		if(chrCheckBoxes != null){
			for (int i = 0; i < chrCheckBoxes.length; i++) {
				chrCheckBoxes[i].setSelected(true);
			}
			penetGridPane.rebuildGrid(chrNames);
			dlg.validate();
		}
	}
	
	/**
	 * Clears every box; the empty array leaves the grid with no cells.
	 */
	protected void deSelectAllChromosomes() {
		if(chrCheckBoxes != null){
			for (int i = 0; i < chrCheckBoxes.length; i++) {
				chrCheckBoxes[i].setSelected(false);
			}
			penetGridPane.rebuildGrid(new String[]{});
			dlg.validate();
		}
	}
	
	
	/**
	 * Returns the ticked names in chrNames order, or an empty array when none is ticked.
	 */
	protected String[] getSelectedChromosomeNames() {
		ArrayList<String> selectedChromosomes = new ArrayList<String>();
		for (int i = 0; i < chrCheckBoxes.length; i++) {
			if(chrCheckBoxes[i].isSelected()){			
				selectedChromosomes.add(chrNames[i]);
			}
		}
		return selectedChromosomes.toArray(new String[]{}); 
	}

	/**
	 * Lays out one cell per name in chrs in a near-square grid whose rows and colums come from
	 * calculateGridDimensions.
	 */
	private class PenetranceGridPane extends CGHPanel{
		String[] chrs;
		int rows, colums;
		private HashMap<String, ArrayList<PenetranceData>> penetranceMap;

		public PenetranceGridPane(String[] chr){
			chrs = chr;
			// Takes the results map from the WorkSpace at construction; setdata may replace it
			// later.
			penetranceMap = (HashMap<String, ArrayList<PenetranceData>>)WorkSpace.getInstance().get(CGHWorkspaceKeys.PENETRANCE_PLOT_RESULTS);
			// Clearing the layout makes createUI install a GridBagLayout the first time; later
			// rebuilds keep that layout.
			setLayout(null);
			createUI();			
		}

		private void createUI(){
			// With no names the panel stays empty, which also keeps rows and colums nonzero for
			// the divisions below.
			if(chrs == null || chrs.length == 0){
				return;
			}
			calculateGridDimensions();
			GridBagLayout gbagLayout = new GridBagLayout();
			if(getLayout() == null){//if not explicitly set earlier
				this.setLayout(gbagLayout);
			}
			// Each cell gets an equal share of the dialog, e.g. a 755 by 740 dialog with 2 columns
			// and 2 rows gives 377 by 270.
			Dimension paneDimension = new Dimension(PenetranceDlg.this.dlg.getWidth()/ colums,(PenetranceDlg.this.dlg.getHeight()-200)/rows);
			try{
				int k =0;

				for(int i=0; i<rows; i++){
					// Fills row by row; k walks chrs and the inner loop stops at its end, so the
					// last row may be partly filled.
					for(int j=0;j<colums && k<chrs.length;j++,k++){	
						CytobandsPane cytoBnad = new CytobandsPane(true, buildName, chrs[k]){	
							@Override
							/**
							 * Does not render the cursor.
							 */
							protected void drawCursor(Graphics2D aGraphics,BufferedImage img, double posLength, double minPos) {

							}	
						};

						cytoBnad.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
						PenetranceDisplayHeaderPane displayHeaderPane = new PenetranceDisplayHeaderPane();
						PenetranceDisplayPane displayPane = new PenetranceDisplayPane(chrs[k]);
						// A chromosome absent from the map gives a null list, and its plot then
						// shows only grid lines.
						ArrayList<PenetranceData> penList = penetranceMap.get(chrs[k]);
						displayPane.setData(penList);
						CompositePenetracePane comPane = new CompositePenetracePane(cytoBnad,displayPane,displayHeaderPane);
						comPane.setSize(paneDimension);
						comPane.setMaximumSize(paneDimension);
						comPane.setPreferredSize(paneDimension);
						comPane.addMouseListener(new PenetranceDlg.CompositePenetPaneMouseAdaptor(chrs[k]));
						this.add(comPane,new GridBagConstraints(j, i,
								1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
								new Insets(5, 5, 5, 5), 10, 10));	
					}
				}
			}catch (CGHException exp) {
				objLogger.fatal(exp.toString());
			}catch(IncompleteImportException incompleteExcep){
				objLogger.fatal(incompleteExcep.toString());

			}
		}

		/**
		 * Replaces the names, removes every cell, rebuilds and paints at once through
		 * paintImmediately rather than a queued repaint.
		 */
		public void rebuildGrid(String[] chrs){
			setChrs(chrs);
			this.removeAll();
			createUI();
			this.paintImmediately(getBounds());
		}
		/**
		 * The stored map is read only when createUI next runs.
		 */
		public void setdata(HashMap<String, ArrayList<PenetranceData>> penetranceMap){
			this.penetranceMap = penetranceMap;
			this.repaint();
		}

		/**
		 * Columns are ceil(sqrt(n)) and rows ceil(n / columns), e.g. 24 names give 5 columns and
		 * ceil(4.8) = 5 rows, and 3 names give 2 and 2.
		 */
		private void calculateGridDimensions(){
			if(chrs == null || chrs.length == 0){
				colums = 0;
				rows = 0;
				return;
			}
			int total = chrs.length;
			double r1 = Math.sqrt(total);
			r1 = Math.ceil(r1);
			rows = (int) (Math.ceil(total / r1));
			colums = (int)r1;

		}

		public void setChrs(String[] chrs) {
			this.chrs = chrs;
		}

	}

	private void copySummaryToClipboard() 
	{
		// The wait cursor is shown only while the selection is handed to the clipboard.
		getPane().setCursor(new Cursor(Cursor.WAIT_CURSOR));

		Clipboard cb = Toolkit.getDefaultToolkit().getSystemClipboard();

		ComponentImageSelection sel = new ComponentImageSelection(penetGridPane);
		// The selection acts as both the clipboard content and its owner.
		cb.setContents(sel, sel);

		getPane().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	}

	/**
	 * Turns a cell's chromosome name into the one-based index stored in the WorkSpace on a double
	 * click.
	 */
	private class  CompositePenetPaneMouseAdaptor extends MouseAdapter{
		private int chromosomeIndex;
		public CompositePenetPaneMouseAdaptor(String chr){
			// Example: "chr12" gives 12; with 24 names "chrX" gives 23 and "chrY" gives 24; any
			// other non-numeric name gives 1.
			if(chr.startsWith("chr")){
				chr = chr.substring(3);
			}
			try{
				chromosomeIndex = Integer.parseInt(chr);
			}catch(NumberFormatException excep){
				if(chr.equalsIgnoreCase("x")){
					chromosomeIndex = chrNames.length -1;
				}else if(chr.equalsIgnoreCase("y")) {
					chromosomeIndex = chrNames.length;
				}else{
					chromosomeIndex = 1;
				}
			}
		}

		@Override
		public void mouseClicked(MouseEvent e) {
			// Only clicks with a count above one act.
			if(e.getClickCount()>1){
				CompositePenetracePane c = (CompositePenetracePane)e.getSource();
				Point cursorPoint = e.getPoint();
				c.setCGHCursor(cursorPoint);
				// The cursor position is stored before the chromosome index, and both come before
				// the command runs.
				WorkSpace.getInstance().setSelectedChrIndex(chromosomeIndex);
				callCommand("PAINT_REFSEQ_VIEW");	
			}			
		}
	}
	/**
	 * Top row holds the name label and ruler header, bottom row the ideogram and plot; only the
	 * header and plot stretch horizontally.
	 */
	private class CompositePenetracePane extends CGHPanel{

		CGHPanel cytoBandPane;
		PenetranceDisplayPane penetDispPane;
		PenetranceDisplayHeaderPane penetHeaderPane;
		public CompositePenetracePane(CGHPanel cytoBandPane,PenetranceDisplayPane penetDispPane,PenetranceDisplayHeaderPane headerPane){
			this.cytoBandPane = cytoBandPane;
			this.penetDispPane = penetDispPane;
			this.penetHeaderPane = headerPane;
			this.setLayout(new GridBagLayout());
			this.setBorder(new LineBorder(Color.BLACK,1));
			String chrName = penetDispPane.getChr();
			if(chrName.startsWith("chr")) {
				chrName = chrName.substring(3);
			}
			JLabel nameLabel = new JLabel(chrName);
			nameLabel.setFont(titleFont);
			nameLabel.setAlignmentX(JComponent.LEFT_ALIGNMENT);
			this.add(nameLabel,new GridBagConstraints(0, 0,
					1, 1, 0.0, 0.0, 
					GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
					new Insets(1, 5, 1, 1), 0, 0));
			this.add(headerPane, new GridBagConstraints(1, 0,
					1, 1, 1.0, 0.08, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
					new Insets(1, 1, 1, 1), 50, 0));
			this.add(cytoBandPane, new GridBagConstraints(0, 1,
					1, 1, 0.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.VERTICAL,
					new Insets(1, 1, 1, 1), 0, 0));
			this.add(penetDispPane,new GridBagConstraints(1, 1,
					1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
					new Insets(1, 1, 1, 1), 50, 0));
		}
		public void setCGHCursor(Point point){
			int panelX = point.x;  
			// Converts a y in cell coordinates to plot coordinates by removing the header height
			// plus its 1 px top and bottom insets.
			int panelY = point.y - (penetHeaderPane.getHeight()+2);
			Point target = new Point(panelX,panelY);
			penetDispPane.setCGHCursor(target);

		}
	}

	/**
	 * Draws one chromosome's penetrance: x is the percent on the -100..100 scale, y the genomic
	 * position from 0 at the top to maxPos at the bottom.
	 */
	class PenetranceDisplayPane extends CGHPanel{
		private Logger objLogger = Logger.getLogger(PenetranceDisplayPane.class.getName());
		private ArrayList<PenetranceData> penetranceMap;
		private BufferedImage img;

		private  double maxPos, minPos, centStart, centStop;
		private String buildName;
		String chr;
		PenetranceDisplayPane(String chr){
			this.chr = chr;
			buildName = WorkSpace.getInstance().getBuidName();
			try{
				String[] chr2 = GenomeBuild.getAllChromosomes(buildName);
				int selChr = WorkSpace.getInstance().getSelectedChrIndex();//returns index >=1
				if(selChr < 1)//index 1 means First.
					selChr = 1;
				String selectedChr = this.chr;
				// Chromosome extent comes from the build; if an exception is raised, these stay 0.
				maxPos = GenomeBuild.getChrMaxStop(buildName, selectedChr);
				minPos = GenomeBuild.getChrMinStart(buildName, selectedChr);

				centStart = -1 ; centStop =-1;
				CytobandInfo cytoBandInfo =GenomeBuild.getGenomeBuild(buildName, selectedChr).getCytoband();
				int numOfBands = cytoBandInfo.getLabel().length;
				BandInfo[] bandArray = new BandInfo[numOfBands];	

				String[] stains = cytoBandInfo.getStain();
				double[][] pairs = cytoBandInfo.getStartStop();
				// The first band whose stain starts with "acen" gives centStart, and the largest
				// stop among such bands gives centStop.
				for ( int i = 0; i < numOfBands; ++i ) {
					if(stains[i].startsWith("acen")){
						if(centStart == -1 )
							centStart = (int) pairs[i][0];		
						if ((int) pairs[i][1] > centStop ) 
							centStop = (int) pairs[i][1];
					}
				}
				// With no "acen" band, both bounds are set to maxPos.
				if(centStart == -1 ){
					centStart = centStop = maxPos;
				}
			}catch (CGHException exp) {
				objLogger.warn(exp);
			}catch(IncompleteImportException incompleteExcep){
				objLogger.fatal(incompleteExcep.toString());
			}
		}
		void setData(ArrayList<PenetranceData> penetranceData){
			this.penetranceMap = penetranceData;
		}

		/**
		 * Draws into a new offscreen image 2 px smaller than the pane on each paint, grid first
		 * and data over it, then places it at (1,1) inside a 1 px margin.
		 */
		public void paintComponent(Graphics g){
			super.paintComponent(g);
			int parentPadding = 2;
			img = new BufferedImage(getWidth() - parentPadding, getHeight() - parentPadding, BufferedImage.TYPE_INT_ARGB);	

			Graphics2D graphics2D = (Graphics2D)img.getGraphics();
			Stroke tempStroke = graphics2D.getStroke();
			// The dashed stroke applies to the grid lines only; the old stroke is restored before
			// the data lines.
			graphics2D.setStroke(dashedStroke);
			createGraphLines(graphics2D);
			graphics2D.setStroke(tempStroke);
			if(penetranceMap != null)
			{
				Iterator<PenetranceData> iterator = penetranceMap.iterator();

				if(iterator!=null)
				{
					while(iterator.hasNext()) 
					{
						PenetranceData currentPenetranceObj = iterator.next();	
						displayPenetranceData(graphics2D,currentPenetranceObj);
					}

				}


			}
			g.drawImage(img,parentPadding/2, parentPadding/2, null);
		}
		private void displayPenetranceData(Graphics2D g2D,
				PenetranceData data) 
		{
			// Entries with neither amplification nor deletion draw nothing.
			if(data.amplPenetrancePercent==0 && data.delPenetrancePercent ==0) 
			{
				return; 
			}

			// Values are scaled by 100 before mapping, e.g. 0.3 plots at 30, which is 300 * 30 /
			// 250 = 36 px right of centre on a 300 px image; both lines sit at the y of startPos.
			Point startPoint = getPoint(100*data.amplPenetrancePercent, data.startPos);	
			Point endPoint = getPoint(-100*data.delPenetrancePercent, data.startPos);
			Point middlePos = getPoint(0, data.startPos);
			Rectangle2D.Double section= new Rectangle2D.Double();
			section.setFrame(startPoint.x,startPoint.y-2,middlePos.x,startPoint.y-4);

			g2D.setPaint(ampificationColor);
			// Each bar is a horizontal line from the centre: red to the right for amplification,
			// green to the left for deletion.
			g2D.draw(new Line2D.Double(startPoint, middlePos));
			g2D.setPaint(Color.gray);

			section.setFrame(endPoint.x,endPoint.y-2,middlePos.x,endPoint.y-4);
			g2D.setPaint(deletionColor);
			g2D.draw(new Line2D.Double(endPoint, middlePos));
			g2D.setPaint(Color.gray);

		}


		private void createGraphLines(Graphics2D graphics){

			// Eleven vertical lines at -100 to 100 in steps of 20, each running from position 0 to
			// maxPos, i.e. the full height.
			for(int i=-100;i<101;i+=20){
				Point startPoint = getPoint(i, 0);
				Point endPoint = getPoint(i, maxPos);
				String labelToDraw = Integer.toString(i);
				Rectangle2D rect = graphics.getFontMetrics().getStringBounds(labelToDraw, graphics);
				int labelWidth = (int)rect.getWidth();
				graphics.setPaint(Color.gray);
				graphics.drawLine(startPoint.x, startPoint.y, startPoint.x, endPoint.y);
			}
		}


		private Point getPoint(double percent, double genomicPos){
			// Example: pane width 302 and image width 300 put 100 at 120 + 151 = 271, -100 at 31
			// and 0 at 151; the centre uses half the pane width, not the image width.
			int x = (int)((img.getWidth()* percent)/MAX_PERCENTAGE + (double)(getWidth()/2));//offset = +100 for amplification and -100 for deletion
			// Linear scale with maxPos at the bottom edge, e.g. maxPos 200,000,000 and height 300
			// put position 50,000,000 at y 75.
			int y = (int)(genomicPos * (double)img.getHeight()/maxPos);
			return new Point(x,y);
		}

		public String getChr() {
			return chr;
		}

		public void setCGHCursor(Point point){
			WorkSpace wSpace = WorkSpace.getInstance();
			try{
				// Inverts the y mapping using the image from the last paint, e.g. y 150 on a 300
				// px image with maxPos 200,000,000 gives 100,000,000.
				double position = ((getMaxPos() * point.getY())/(double)img.getHeight());
				// Values above maxPos or the chromosome's max stop are clamped to that stop, and
				// negative values to 0.
				if(position > getMaxPos() || position > GenomeBuild.getChrMaxStop(buildName, chr))
				{
					position = GenomeBuild.getChrMaxStop(buildName, chr);
				}
				else if(position < 0)
				{
					position = 0;
				}
				wSpace.setCursorPosition(position);
			}
			catch(CGHException msge)
			{
				objLogger.fatal(msge);
			}
			catch(IncompleteImportException importEx)
			{
				objLogger.fatal(importEx.toString());
			}




		}


		/**
		 * Indicates whether the view alignment is rotated. 
		 * @return boolean
		 */
		private boolean isViewRotated(){
			if(CGHUIManager.alignment == 12) 
				return true;
			else 
				return false;
		}
		private double getPosLength() {
			return getMaxPos()-getMinPos();
		}
		private double getMinPos() {
			return this.minPos;
		}
		private double getMaxPos() {
			return this.maxPos;
		}
	}

	/**
	 * Draws the ruler labels above a plot into an offscreen image placed at (1,1), using the
	 * plot's x mapping so labels line up with its grid lines.
	 */
	static class PenetranceDisplayHeaderPane extends CGHPanel{
		private BufferedImage img;
		public void paintComponent(Graphics g){
			super.paintComponent(g);
			int border = 2;
			img = new BufferedImage(getWidth() - border, getHeight() - border, BufferedImage.TYPE_INT_ARGB);			
			createHeader((Graphics2D)img.getGraphics());
			g.drawImage(img, 1, 1, null);
		}
		private void createHeader(Graphics2D graphics) {
			Font originalFont = graphics.getFont();
			int fontSize = 8;
			Font labelFont = new Font("SansSerif",Font.PLAIN, fontSize);
			graphics.setFont(labelFont);
			for(int i=-100; i<101; i+=20){//Bottom Ruler
				Point startPoint = getPoint(i, 0);	
				String labelToDraw = Integer.toString(i);
				Rectangle2D rect = graphics.getFontMetrics().getStringBounds(labelToDraw, graphics);
				int labelWidth = (int)rect.getWidth();
				graphics.setPaint(Color.gray);
				// Labels show the absolute value, so -40 and 40 both read 40, each centred on its
				// x with baseline 15.
				graphics.drawString(Integer.toString(Math.abs(i)), startPoint.x-labelWidth/2, 15);
			}
			graphics.setFont(originalFont);

		}
		private Point getPoint(double percent, double genomicPos){
			// Same x formula as PenetranceDisplayPane.getPoint; y is always 0 because only x is
			// needed.
			int x = (int)((img.getWidth()* percent)/MAX_PERCENTAGE + (double)(getWidth()/2));//offset = +100 for amplification and -100 for deletion
			return new Point(x,0);
		}
	}

}
