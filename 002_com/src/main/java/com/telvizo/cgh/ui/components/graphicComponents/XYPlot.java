/*
 * Abstract Swing panel that draws an x–y plot whose x axis is split into chromosome spans given by
 * GenomicStep entries. Each paint runs initCoordinates, draws the axes, labels, heading and cursor
 * directly, and overlays a cached transparent image holding the grid and plot body. That image is
 * rebuilt only when imageRecreationRequired sees a size or inset change or a compulsoryRepaint
 * request. A thin button moves the panel out of its parent scroll pane into its own JFrame, and
 * closing that frame puts it back. The y-label inset is kept in static fields, so every plot
 * instance shares it.
 */
package com.telvizo.cgh.ui.components.graphicComponents;

import com.telvizo.cgh.ui.components.ImageResource;
import com.telvizo.cgh.ui.components.dialogs.UpdateOnScroll;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.WindowConstants;

public abstract class XYPlot extends JPanel {

	/**
	 * Frame holding the plot while it is undocked; it is null while docked, because
	 * addPlotToScrollPane clears it.
	 */
	JFrame dlg;
	/** if the chrScrollPane is docked/not docked */
	public static final int INSIDE = 0;
	public static final int OUTSIDE = 1;
	/**
	 * Either INSIDE or OUTSIDE; drawYAxisLabels reads it to decide whether dense labels are shown.
	 */
	int status = INSIDE; 
	public static final String OUT = "->";
	public static final String IN = "<-";
	/**
	 * Cached grid and plot body; null means paintComponent rebuilds it on the next paint.
	 */
	private BufferedImage img;
	/**
	 * Size at the last image rebuild, compared in imageRecreationRequired.
	 */
	private int oldWidth =0;
	private int oldHeight= 0;
	public static final int INSET = 18;
	/**
	 * Static, so it is shared by all plots; getHorizontalInset overwrites it on each call while
	 * labels are visible.
	 */
	static int LEFT_INSET = INSET;
	/**
	 * Static, so a wide y label on one plot widens the inset of every plot. getHorizontalInset
	 * only raises it, and only setMaxHorizontalInset can lower it.
	 */
	private static int maxHorizontalInset = INSET;
	/**
	 * Starts at -1, so it differs from the initial shared inset of 18 and the first check forces a
	 * rebuild.
	 */
	private int oldMaxHorizontalInset = -1;
	/**
	 * Upper bound on width that zoomIn enforces.
	 */
	public static final int MAX_PLOT_WIDTH = 35000;
	protected static final int FONT_SIZE = 10;
	protected static final int MARKER_HEIGHT = 3;
	private String plotHeading = "";
	protected Point mouseLocation;
	//cursor pixel position and its chromosome number / genomic position
	private int xCursor, cursorPosition, cursorChrNo;
	private JButton btn ;
	/**
	 * Size the panel had when it was undocked; addPlotToScrollPane restores it.
	 */
	private Dimension plotSize = new Dimension();
	/**
	 * Set by compulsoryRepaint and cleared in paintComponent after the cached image is dropped.
	 */
	private boolean compulosaryRepaint = false;
	/**
	 * Grey with alpha 50, so grid lines stay faint over the plot.
	 */
	private Color graphGridColor = new Color(128,128,128,50);	
	/**
	 * Scroll pane the plot docks into. addPlotToScrollPane casts it to UpdateOnScroll, so it must
	 * implement that.
	 */
	private JScrollPane parent;
	private JDialog parentDialog;
	private JScrollPane tempScrollPane;
	/**
	 * setCurrentMouseLocation tolerates null here, because these values may not be ready before
	 * coordinates are computed.
	 */
	abstract Point getOrigin();
	abstract int getInset();
	abstract Point getMaxX();
	abstract Point getMaxY();
	protected abstract GenomicStep[] getXGenomicStepArray();
	abstract int[] getYStepArray();

	abstract String getXTitle();
	abstract String getYTitle();
	abstract boolean isHorizontalLinesVisible();

	/**
	 * The ToolTipManager settings apply to the whole application, not just this panel: tooltips
	 * appear at once and are never dismissed on a timer.
	 */
	public XYPlot(JScrollPane parent, JDialog parentDialog){
		this.parent = parent;
		this.parentDialog = parentDialog;
		setBackground(Color.white);
		ToolTipManager.sharedInstance().setInitialDelay(0);
		ToolTipManager.sharedInstance().setDismissDelay(Integer.MAX_VALUE);

		addMouseMotionListener(new MouseMotionAdapter() {
			public void mouseMoved(MouseEvent e) {
				if(isVisible()){
					setCurrentMouseLocation( e.getPoint());
				}
			}
		});
		addDockableButton();
	}

	public void setParent(JScrollPane parent) {
		this.parent = parent;
	}
	/**
	 * The 50x4 preferred size makes the button a thin bar, and paintComponent recentres it at the
	 * top of the visible area on every paint. A click hides it and undocks the plot.
	 */
	private void addDockableButton(){
		btn = new JButton();
		btn.setActionCommand(OUT);

		Dimension size = btn.getSize();
		btn.setSize(new Dimension(size.height, size.height));
		btn.setCursor(new Cursor(Cursor.HAND_CURSOR));


		btn.setPreferredSize(new Dimension(50, 4));
		btn.setMinimumSize(new Dimension(50, 4));

		add(btn);
		btn.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				btn.setVisible(false);
				status = OUTSIDE ;
				puttingThePlotInADialog();
			}
		});
	}

	void drawPlot(Graphics2D d){

	}


	/**
	 * Runs after the undocked frame closes. The saved plotSize is restored before the panel goes
	 * back into the viewport, so the scrollbars match the zoom the plot had. A split pane that
	 * undocking collapsed is reset to half, and the forced repaint rebuilds the image at the
	 * restored size.
	 */
	private void addPlotToScrollPane(){
		btn.setVisible(true);
		status = INSIDE ;
		setSize(plotSize);
		setPreferredSize(plotSize);
		setMinimumSize(plotSize);
		parent.setViewportView(this);

		Component parentComponent = null;
		//parentComponent will be a splitpane,only when parent is a tabdelimited region
		if(parent.getParent() instanceof JSplitPane){
			parentComponent = parent.getParent();
			((JSplitPane)parentComponent).setDividerLocation(.5);
		}

		((UpdateOnScroll)parent).reSyncHorizScrollbar(plotSize);

		compulsoryRepaint();	
		// Clearing the frame makes a later close call do nothing.
		dlg = null;
		tempScrollPane = null;
	}

	/**
	 * Disposes the frame only while the plot is undocked and the frame is showing.
	 */
	public void close(){
		if (dlg != null){
			if(dlg.isVisible())
				dlg.dispose();
		}
	}
	/**
	 * The current size is recorded first so that docking back can restore it. The frame takes the
	 * width of parentDialog and the height of the plot, and it opens at the parent's screen
	 * position, which needs the parent to be showing. When the parent sits in a split pane, the
	 * divider moves to 0 or 1 to hide the now-empty side. Which side counts as empty is chosen by
	 * comparing component names, so both components need names.
	 */
	private void puttingThePlotInADialog(){
		dlg=new JFrame(getPlotHeading());
		dlg.setIconImage(Toolkit.getDefaultToolkit().createImage(ImageResource.class.getResource("sml_chr.gif")));
		dlg.setAlwaysOnTop(false);
		dlg.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		dlg.setBackground(Color.white);
		dlg.setSize(this.getSize());
		plotSize = this.getSize();
		Point actPanelLocation = parent.getLocationOnScreen();		
		dlg.setBackground(Color.white);
		dlg.setSize(new Dimension(parentDialog.getWidth(), this.getHeight()));
		dlg.setContentPane(tempScrollPane = new JScrollPane(this));
		dlg.setLocation(actPanelLocation);	
		dlg.setVisible(true);
		Component parentComponent = null;
		//parentComponent will be a splitpane,only when parent is a tabdelimited region
		if(parent.getParent() instanceof JSplitPane){
			parentComponent = parent.getParent();
			JSplitPane splitPane = ((JSplitPane)parentComponent);
			if(parent.getName().equalsIgnoreCase(splitPane.getTopComponent().getName()))
				splitPane.setDividerLocation(.0);	
			else
				splitPane.setDividerLocation(1.0);
		}
		parent.updateUI();	

		// invokeLater defers the re-docking until after the close event has been handled on the
		// event thread.
		dlg.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				SwingUtilities.invokeLater(new Thread(){
					public void run(){
						addPlotToScrollPane();
					}						
				});
			}
		});					
	}
	abstract boolean isLabelsVisible();

	/**
	 * Each label is drawn right-aligned 5px left of the origin, with its baseline 5px below its
	 * step. With six or more steps the labels are drawn only when the plot is undocked. yStepNames
	 * needs at least as many entries as yStepArray.
	 */
	protected void drawYAxisLabels(Graphics2D d){
		if(!isLabelsVisible()) return;
		int[] yStepArray = getYStepArray();
		String[] yStepNames = getYStepNames();
		int x = getOrigin().x;


		if(yStepArray.length >= 6 && status == INSIDE)
			return;

		for(int i = 0; i < yStepArray.length; i++){
			int width1 = getStringWidth(d,yStepNames[i], d.getFont());
			d.drawString(yStepNames[i], x - width1 - 5, yStepArray[i]+5);
		}
	}

	/**
	 * Forces the cached image to be rebuilt even when the size is unchanged.
	 */
	public void compulsoryRepaint(){
		compulosaryRepaint=true;
		repaint();
	}
	/**
	 * Staleness is checked first so img is null before the rebuild test, and initCoordinates runs
	 * before any drawing that uses the origin. The axes, heading and cursor are drawn fresh each
	 * time. The translucent ARGB image is drawn over the axes, and the cursor is drawn last so it
	 * stays on top.
	 */
	protected void paintComponent(Graphics g){


		super.paintComponent(g);
		if(imageRecreationRequired()){
			img = null;		
			compulosaryRepaint=false;
		}

		Graphics2D d = (Graphics2D)g;
		initCoordinates(d);
		drawXAxis(d);
		drawYAxis(d);
		if (null != getYStepNames())
			drawYAxisLabels(d);

		if (img == null){
			// The image covers the whole panel, so a zoomed plot can make it up to MAX_PLOT_WIDTH
			// pixels wide.
			img = new BufferedImage(this.getWidth(), this.getHeight(), BufferedImage.TYPE_INT_ARGB);
			Graphics2D  imageGraphics = (Graphics2D)img.getGraphics();
			imageGraphics.setFont(d.getFont());

			if(isHorizontalLinesVisible())
				drawHoriontalGrid(imageGraphics) ;		

			drawPlot(imageGraphics);
		}
		final Rectangle vr = getVisibleRect();
		// Keeps the button at the top centre while scrolling; for example, vr.x 100 and width 418
		// give x = 100 + 400/2 = 300.
		btn.setLocation(new Point(vr.x + (vr.width - INSET)/2, vr.y + 5));

		drawPlotHeading(d);
		d.drawImage(img, 0 , 0, null);	

		drawCursor(d);
	}

	/**
	 * <b>initCoordinates<b> method invoked before any drawing happens to 
	 * calculate coordinates of the points etc..
	 */
	protected abstract void initCoordinates(Graphics2D g);

	protected void drawPlotHeading(Graphics2D d){
		String plotHeading = getPlotHeading();
		Point p = getLocationToRenderHeading(d);
		d.setColor(Color.black);
		d.drawString(plotHeading, p.x, p.y);
	}	
	public String getPlotHeading() {
		return plotHeading;
	}
	/**
	 * The axis line extends 15px left of the origin. Each step gets a faint vertical line at its
	 * stop pixel and a 1x3 tick below the axis. Steps with chrNo -1 get no label.
	 */
	protected void drawXAxis(Graphics2D d) {
		//draw the x axis
		d.drawLine(getOrigin().x - 15, getOrigin().y, getMaxX().x, getOrigin().y);

		final GenomicStep[] chrSteps = getXGenomicStepArray();
		final double p = getOrigin().y;
		//chromosome separators
		for(int i = 0; i < chrSteps.length; i++){
			final GenomicStep nextSep = chrSteps[i];
			//draw gray vertical lines
			d.setColor(graphGridColor);	
			d.drawLine((int)nextSep.chrStopInPixels, getOrigin().y, (int)nextSep.chrStopInPixels, getMaxY().y);

			//separator+label
			d.setColor(Color.black);
			d.fillRect((int)nextSep.chrStopInPixels, (int)p, 1, 3);
			if(nextSep.chrNo != -1)
				drawLabel(d, nextSep);
		}		
	}
	/**
	 * The y axis starts 15px below the origin at the horizontal inset, and 2x1 step markers sit
	 * 3px left of the origin.
	 */
	protected void drawYAxis(Graphics2D d) {
		//y axis
		d.drawLine(getHorizontalInset(d), getOrigin().y + 15, getMaxY().x, getMaxY().y);
		//step markers
		int[] yStepArray = getYStepArray();
		int x = getOrigin().x;
		for(int i = 0; i < yStepArray.length; i++){
			d.fillRect(x-3, yStepArray[i], 2, 1);
		}
	}
	protected int getXAxisLength(){
		return getMaxX().x - getOrigin().x;
	}
	protected int getYAxisLength(){
		return getOrigin().y - getMaxY().y;
	}
	private void drawHoriontalGrid(Graphics2D g2D){
		Point p = new Point();
		int stepCount = getYStepArray().length;
		double stepLength = (getYAxisLength()*1.0)/(stepCount*1.0);
		double y = getOrigin().y - stepLength;
		p.x = getOrigin().x;
		g2D.setColor(graphGridColor );	
		for (int i = 0; i < stepCount; i++){
			p.y = (int)y;
			y -= stepLength;			
			g2D.drawLine(p.x, p.y, getMaxX().x, p.y);
		}

	}
	/**
	 * Returns the first step with a matching chromosome number, or null.
	 */
	protected GenomicStep getGenomicStepforChr(int chrNo){
		GenomicStep[] chrSteps = getXGenomicStepArray();
		for(int i =0; i < chrSteps.length; i++){
			final GenomicStep step = chrSteps[i];
			if(step.chrNo == chrNo){
				return step;
			}		
		}
		return null;
	}
	/**
	 * In whole-genome mode the first three characters of the name are dropped and the rest is
	 * centred under the chromosome's pixel span, so the name needs at least three characters.
	 * Otherwise the full name is centred in the visible area 5px above its bottom.
	 */
	private void drawLabel(Graphics2D g2D, GenomicStep genomicStep){
		Rectangle vr = null;
		int x = 0 , y = 0;
		String labelText = "";
		int width = 0;
		String chrName = PlotUtil.getChromosomeName(genomicStep.chrNo);

		if(isEntireGenomeVisible()){
			labelText = chrName.substring(3);
			width = getStringWidth(g2D, labelText, getFont());
			y = getOrigin().y + getInset() - 4;
			x = (int)( (genomicStep.chrStartInPixels + genomicStep.chrStopInPixels)/2.0)- width/2; 
		}else {
			labelText =  chrName;
			width = getStringWidth(g2D, labelText, getFont());
			vr = getVisibleRect();
			x = vr.x + (vr.width - width - INSET)/2;
			y = vr.y + vr.height - 5;
		}

		//draw the text
		g2D.drawString(labelText, x, y);	
	}
	public abstract boolean isEntireGenomeVisible() ;
	/**
	 * xCursor is recomputed here on every paint, so getXCursor and getCursorPosition reflect the
	 * last paint.
	 */
	private void drawCursor(Graphics2D d) {
		d.setColor(Color.blue);
		xCursor = getCursorLocationInPixel(d, cursorChrNo, cursorPosition);		
		d.drawLine(xCursor, getTopYCoordinateForCursor(), xCursor, getBottomYCoordinateForCursor());	
	}	
	public int getStringWidth(Graphics2D g2D, String string, Font font){
		double lineWidth = getFontMetrics(font).getStringBounds(string, g2D).getWidth();
		return (int)lineWidth;		
	}
	public void setPlotHeading(String plotHeading) {
		this.plotHeading = plotHeading;
	}
	/**
	 * <b> zoomIn <b> - Zooms in the plot by a Zoom Factor of 1.1
	 * @return true if it can zoom, false otherwise !
	 */
	public boolean zoomIn(){
		final Dimension d = getSize();
		//reduce height of chrZoomPlot if width is less than Viewport width
		int plotHeight = d.height; 
		if(d.width <= getVisibleRect().width)
			plotHeight -= 10;

		//check for the max plot size ....
		if(d.width * 1.1 > MAX_PLOT_WIDTH)
			return false;

		final Dimension newDimension = new Dimension((int)(d.width * 1.1), plotHeight);		
		setSize(newDimension);
		setPreferredSize(newDimension);
		setMinimumSize(newDimension);
		return true;
	}
	/**
	 * <b> zoomOut <b> - Zooms out the plot by a Zoom Factor of 0.9
	 * @return true if it can zoom, false otherwise !
	 */
	public boolean zoomOut(){
		final Dimension d = getSize();
		final Dimension newDimension = new Dimension((int)(d.width * 0.9), d.height);

		if(d.width * 0.9 + INSET + 3 < getVisibleRect().getSize().width)
			return false;
		setSize(newDimension);
		setPreferredSize(newDimension);
		setMinimumSize(newDimension);
		return true;
	}
	/**
	 * Sets all three size properties to the visible rectangle, with no bounds check.
	 */
	public void resetZoom(){
		//fit the plot to the visible area
		Dimension d = getVisibleRect().getSize();

		setSize(d);
		setPreferredSize(d);
		setMinimumSize(d);

	}
	/**
	 * The tooltip shows data values only while the pointer is inside the plot rectangle: the right
	 * edge is excluded, and both y edges are included.
	 */
	public void setCurrentMouseLocation(Point mouseLocation2) {
		this.mouseLocation = mouseLocation2;

		// skip until the plot coordinates are available
		if(getOrigin() == null || getMaxX() == null || getMaxY() == null) return;
		int x1 = getOrigin().x;
		int x2 = getMaxX().x;
		int y1 = getMaxY().y;
		int y2 = getOrigin().y;

		if(mouseLocation.x >= x1  && mouseLocation.x < x2 && mouseLocation.y <= y2 && mouseLocation.y >= y1 )
			setToolTipText(getXForTooltip() + ", " + getYForTooltip());
		else
			setToolTipText("");

	}
	/**
	 * Divides the pixel offset from the origin by the x scale; for example, origin 50, mouse 150
	 * and scale 0.5 give 200.0.
	 */
	public String getXForTooltip() {
		if(mouseLocation == null || getOrigin() == null)
			return "";
		float x =  (float)((mouseLocation.x -  getOrigin().x)/getXScale());
		return  Float.toString(x);
	}
	/**
	 * Measured upward from the origin; for example, origin y 300, mouse y 200 and scale 2 give
	 * 50.0.
	 */
	public String getYForTooltip() {
		if(getOrigin() == null || mouseLocation == null)
			return "";	
		float y = (float)((getOrigin().getY()- mouseLocation.y)/getYScale());
		return Float.toString(y);
	}
	/**
	 * Falls back to (-10,-10), off the panel, before any mouse movement is seen.
	 */
	public Point getLocationToRenderXY() {
		Point p;
		if(mouseLocation != null)
			p = new Point(mouseLocation.x, mouseLocation.y);
		else
			p = new Point(-10, -10);
		return p;
	}
	/**
	 * A step matches when its start is below the cursor and its stop is at or above it. For
	 * example, start 100, cursor 160 and scale 0.01 give position 6000. Returns null outside every
	 * step.
	 */
	public GenomicLocation getCursorPosition() {
		GenomicStep[] chrSteps = getXGenomicStepArray();
		for(int i = 0; i < chrSteps.length; i++){
			if(chrSteps[i].chrStartInPixels < xCursor && chrSteps[i].chrStopInPixels >= xCursor){

				// The offset is measured from the start of the chromosome containing the cursor.
				int offset = xCursor - (int)chrSteps[i].chrStartInPixels;

				return new GenomicLocation("" + chrSteps[i].chrName, chrSteps[i].chrNo, (int)(offset/getXScale()));
			}
		}
		return null;
	}
	/**
	 * Right edge INSET px from the visible right, baseline 13px below the visible top.
	 */
	public Point getLocationToRenderHeading(Graphics2D g2D) {
		int width = getStringWidth(g2D, getPlotHeading(), g2D.getFont());
		Rectangle vr = getVisibleRect();

		return new Point(vr.x + vr.width - width - INSET, vr.y + INSET - 5);
	}

	public int getTopYCoordinateForCursor(){
		return INSET;
	}
	public int getBottomYCoordinateForCursor(){
		return getHeight() - INSET;		
	}
	/**
	 * Only stores the values; the cursor moves on the next paint.
	 */
	public void setCursorGenomicPosition(int chrNo, int position){
		this.cursorPosition = position;
		this.cursorChrNo = chrNo;
	}
	/**
	 * For example, position 6000 at scale 0.01 in a chromosome starting at 100 gives 160, the
	 * inverse of getCursorPosition up to truncation. An unknown chromosome is measured from the
	 * horizontal inset instead.
	 */
	public int getCursorLocationInPixel(Graphics2D g2D, int cursorChrNo2, int cursorPosition2) {
		final GenomicStep step = getGenomicStepforChr(cursorChrNo2);
		final int xPosition = (int)(cursorPosition2 * getXScale());
		if(step != null)
			return (int)step.chrStartInPixels + xPosition;
		return getHorizontalInset(g2D) + xPosition;
	}
	public abstract double getXScale();
	public abstract double getYScale();
	protected abstract String[] getYStepNames();
	/**
	 * Uses the same span rule as getCursorPosition and returns -1 when no step contains the point.
	 */
	public int getChromosomeBelowPoint(Point p){
		GenomicStep[] chrSteps = getXGenomicStepArray();
		for(int i = 0; i < chrSteps.length; i++){
			GenomicStep batch = chrSteps[i];
			if(batch.chrStartInPixels < p.x  && batch.chrStopInPixels >= p.x ){
				return batch.chrNo;
			}
		}
		return -1;
	}
	public int getPositionBelowPoint(Point p){
		GenomicStep[] chrSteps = getXGenomicStepArray();
		for(int i = 0; i < chrSteps.length; i++){
			GenomicStep batch = chrSteps[i];
			if(batch.chrStartInPixels < p.x  && batch.chrStopInPixels >= p.x ){
				return (int) ((p.x - batch.chrStartInPixels)/getXScale());

			}
		}
		return -1;
	}
	/**
	 * Widths are measured with the component font, not the font of g2d. For example, labels 12 and
	 * 30 px wide raise the shared maximum from 18 to 30 and return 39. With labels hidden it
	 * returns INSET and leaves the statics untouched.
	 */
	public int getHorizontalInset(Graphics2D g2d) {
		if(!isLabelsVisible()) return INSET;

		String[] yStepNames = getYStepNames();
		if (yStepNames != null)
			for(int i = 0; i < yStepNames.length; i++){
				int len = (int) this.getFontMetrics(this.getFont()).getStringBounds(yStepNames[i] , g2d)
				.getWidth();
				if(len > maxHorizontalInset)
					maxHorizontalInset = len;
			}
		LEFT_INSET = maxHorizontalInset + 9;
		return LEFT_INSET;
	}

	/**
	 * HeatMap ignores height changes. When a change is found the stored values are updated, so the
	 * next call returns false. The forced flag returns true without touching them.
	 */
	public boolean imageRecreationRequired() {
		if(compulosaryRepaint)
			return true;
		
		if (this instanceof HeatMap) {
			if (oldWidth != this.getWidth()
				 ||  oldMaxHorizontalInset != maxHorizontalInset) 
			{
				oldWidth = this.getWidth();
				oldHeight = this.getHeight();
				oldMaxHorizontalInset = maxHorizontalInset;
				return true;
			}
		} else 
		if (oldHeight != this.getHeight()
				|| oldWidth != this.getWidth()
				|| oldMaxHorizontalInset != maxHorizontalInset) {
			oldWidth = this.getWidth();
			oldHeight = this.getHeight();
			oldMaxHorizontalInset = maxHorizontalInset;
			return true;
		}


		return false;

	}

	/**
	 * Static, so it changes the inset for every plot and is the only way to lower it.
	 */
	public static void setMaxHorizontalInset(int inset) {
		maxHorizontalInset = inset;
	}
	public int getXCursor() {
		return xCursor;
	}
}
