/*
 * Paints a schematic chart with a light background, two axes with arrowheads, a rotated vertical
 * label and a horizontal label, a bell curve computed by gaussian, and three marked points joined
 * by a labelled dimension line. All geometry is recomputed from the current size on every paint,
 * with fixed margins taken from the class constants. The panel reports one fixed 550×100 size as
 * its preferred, minimum and maximum size, and main shows it alone in a frame.
 */
package com.telvizo.chip.ui.components.dialogs;

import com.telvizo.cgh.application.framework.WorkSpace;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.LineBorder;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * A Panel that shows a Gaussian bell curve representing the event model.
 * 
 */
public class WhiteheadEventModelGaussianPanel extends JPanel {

	private static final int BORDER    = 30;
	private static final int SPACER    = 10;
	private static final int PT_SIZE   = 20;
	/**
	 * Moves the x axis 5 px below height-BORDER. At the default 100 px height the axis sits at y
	 * 75, while the curve baseline passed to gaussian is height-BORDER-ADJUST, which is 65.
	 */
	private static final int ADJUST    =  5;

	private static final String MAX_NEIGHBOR_DIST1 = "Distance between";
	private static final String MAX_NEIGHBOR_DIST2 = "neighbors (bp)";

	private JLabel _vertHelperLbl  = new JLabel("Binding Signal");
	private JLabel _vertHelperLbl2 = new JLabel("(P[X] & P[Xbar])");
	private JLabel _horizHelperLbl = new JLabel("Genomic Location (bp)");

	private Dimension _prefSize = new Dimension(550, 100);
	private Dimension _maxSize  = new Dimension(550, 100);

	/**
	 * Constructor.
	 */
	public WhiteheadEventModelGaussianPanel() {
		super.setOpaque(false);
		setAlignmentX(LEFT_ALIGNMENT);
		setBorder(new LineBorder(new Color(200, 200, 200)));
	}

	/**
	 * @see javax.swing.JComponent#paintComponent(java.awt.Graphics)
	 */
	public void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D) g;
		Dimension d = this.getSize();
		boolean isDarkMode = false;

        // If reading the mode throws any exception, for example because the value is not an
        // Integer, isDarkMode stays false and the background stays white. Only a value of 3
        // switches the background to the look-and-feel "control" colour.
        try {
        	isDarkMode = ((Integer)(WorkSpace.getInstance().get(CGHWorkspaceKeys.WORK_MODE))).intValue()==3;
        } catch (Exception e) {}

        if (!isDarkMode)  g2.setColor(Color.white);
        else              g2.setColor(UIManager.getColor("control"));


        g2.fillRect(0, 0, d.width, d.height);

        g2.setColor(Color.black);
        g2.drawLine(BORDER, BORDER, BORDER, d.height-BORDER+ADJUST);
        g2.drawLine(BORDER, d.height-BORDER+ADJUST, d.width-BORDER, d.height-BORDER+ADJUST);

        // Arrowhead for the y axis: a triangle whose base lies on y = BORDER and is 10 px wide,
        // with its tip 12 px higher. The fourth point repeats the first to close the shape.
        int xpoints[] = {BORDER-5, BORDER+5, BORDER, BORDER-5};
        int ypoints[] = {BORDER,   BORDER, BORDER-12, BORDER};

        g2.fillPolygon(new Polygon(xpoints, ypoints, 4));

        // Right-pointing arrowhead whose tip is 12 px past the axis end, at y height-BORDER+5,
        // which is the axis line itself.
        int xpoints2[] = {d.width-BORDER, d.width-BORDER,    d.width-BORDER+12, d.width-BORDER};
        int ypoints2[] = {d.height-BORDER, d.height-BORDER+10, d.height-BORDER+5, d.height-BORDER};

        g2.fillPolygon(new Polygon(xpoints2, ypoints2, 4));

        g2.setFont(UIManager.getFont("Label.font").deriveFont(Font.PLAIN, 9));
        // Centres the horizontal label and puts its baseline one label height below the x axis.
        g2.drawString(_horizHelperLbl.getText(), (d.width - _horizHelperLbl.getPreferredSize().width)/2, (d.height - BORDER + ADJUST + _horizHelperLbl.getPreferredSize().height));

        // Rotating by -90° makes text run upward. In the rotated frame x equals minus the original
        // y, so the negative x values place both labels roughly centred along the left edge, with
        // the second line SPACER further right. The rotation is undone before the curve is drawn.
        g2.rotate(-Math.PI/2);
        g2.drawString(_vertHelperLbl.getText(),  -_vertHelperLbl.getPreferredSize().width+SPACER  - (d.height - _vertHelperLbl.getPreferredSize().width)/2,  (_vertHelperLbl.getPreferredSize().height));
        g2.drawString(_vertHelperLbl2.getText(), -_vertHelperLbl2.getPreferredSize().width+SPACER - (d.height - _vertHelperLbl2.getPreferredSize().width)/2, _vertHelperLbl2.getPreferredSize().height+SPACER);
        g2.rotate(Math.PI/2);

        // One sample per pixel column between the inner margins. At the default 550 px width this
        // gives x0 = 40, x1 = 510 and len = 470.
        int x0 = BORDER + SPACER;
        int x1 = d.width - BORDER - SPACER;

        int len = x1 - x0;
        
        // A panel too narrow for the margins gets only the axes and labels.
        if (len < 0) return;
        
        int[] xpts = new int[len];

        for (int i=0; i<len; i++)
        {
            xpts[i] = x0 + i;
        }
        // The curve is centred on the panel midpoint with amplitude height-2*BORDER. At 550×100
        // the peak is at x 275, y 65-40 = 25.
        int[] ypts = gaussian(xpts, d.width/2, d.height-2*BORDER, d.height-BORDER-ADJUST);

        g2.drawPolyline(xpts, ypts, xpts.length);

        // Markers are picked by index around the middle of the curve. At len 470 the blue points
        // are at indices 205 and 270 (x 245 and 310) and the red one at 245 (x 285). pt0 and pt1
        // are clamped to the array; pt2 is not.
        int pt0 = Math.max(len/2-30, 0);
        g2.setColor(Color.blue);

        // Marker size scales with the height: 100/20 gives 5 px.
        int pt_w = d.height/PT_SIZE;
        int pt_h = d.height/PT_SIZE;

        // With a very small len, such as 0, an index falls outside xpts. The catch then ends
        // painting at that point, keeping the axes and curve already drawn.
        try {
			g2.fillOval(xpts[pt0]-pt_w/2, ypts[pt0]-pt_h/2, pt_w, pt_h);
			int pt1 = Math.min(len/2+35, len-1);
			g2.fillOval(xpts[pt1]-pt_w/2, ypts[pt1]-pt_h/2, pt_w, pt_h);
			g2.setColor(Color.red);
			int pt2 = len/2+10;
			g2.fillOval(xpts[pt2]-pt_w/2, ypts[pt2]-pt_h/2, pt_w, pt_h);

	        g2.setColor(Color.gray);
	        // Gray guides run from y BORDER/3 down to two marker heights above the red point and
	        // the second blue point. The horizontal line between them sits halfway down the red
	        // point's guide, so both arrowheads share ypoints3.
	        g2.drawLine(xpts[pt2], BORDER/3, xpts[pt2], ypts[pt2]-2*pt_h);
	        g2.drawLine(xpts[Math.min(len/2+35, len-1)], BORDER/3, xpts[Math.min(len/2+35, len-1)], ypts[Math.min(len/2+35, len-1)]-2*pt_h);

	        g2.drawLine(xpts[pt2], (ypts[pt2]-2*pt_h-BORDER/3)/2+BORDER/3, xpts[Math.min(len/2+35, len-1)], (ypts[pt2]-2*pt_h-BORDER/3)/2+BORDER/3);

	        // Left-pointing arrowhead on the red point's guide; xpoints4 mirrors it, pointing
	        // right at the blue point's guide.
	        int[] xpoints3 = {xpts[pt2], xpts[pt2]+5,  xpts[pt2]+5, xpts[pt2]};
	        int[] ypoints3 = {(ypts[pt2]-2*pt_h-BORDER/3)/2+BORDER/3, (ypts[pt2]-2*pt_h-BORDER/3)/2+BORDER/3-5, (ypts[pt2]-2*pt_h-BORDER/3)/2+BORDER/3+5, (ypts[pt2]-2*pt_h-BORDER/3)/2+BORDER/3};
	        g2.fillPolygon(new Polygon(xpoints3, ypoints3, 4));

	        int[] xpoints4 = {xpts[Math.min(len/2+35, len-1)], xpts[Math.min(len/2+35, len-1)]-5,  xpts[Math.min(len/2+35, len-1)]-5, xpts[Math.min(len/2+35, len-1)]};
	        g2.fillPolygon(new Polygon(xpoints4, ypoints3, 4));

	        // Two-line label 8 px right of the blue guide. The second line's baseline sits one
	        // font size plus ADJUST below the lower end of the red point's guide.
	        g2.drawString(MAX_NEIGHBOR_DIST1, xpts[Math.min(len/2+35, len-1)]+8, (ypts[pt2]-2*pt_h-BORDER/3)/2+BORDER/3+5);
	        g2.drawString(MAX_NEIGHBOR_DIST2, xpts[Math.min(len/2+35, len-1)]+8, ypts[pt2]-2*pt_h-BORDER/3+g2.getFont().getSize()+BORDER/3+ADJUST);
		} catch (ArrayIndexOutOfBoundsException e) {
		}
	}

	/**
	 * Create a Gaussian bell curve.
	 *
	 * @param x Data points.
	 * @param xCenter Center of curve.
	 * @param A Amplitude.
	 * @param yOffset Offset along the y-axis.
	 * @return Gaussian curve.
	 */
	private int[] gaussian(int[] x, int xCenter, int A, int yOffset)
	{
		int[] y = new int[x.length];

		// Width constant in squared pixels: the curve falls to 1/e of A at √1000 ≈ 31.6 px from
		// xCenter.
		double w = 1000.0;
		for (int i=0; i<x.length; i++)
		{
			// Screen y grows downward, so the height is subtracted from yOffset. For example, with
			// A 40 and yOffset 65, a point 30 px from the centre gives exp(-0.9) ≈ 0.41, which is
			// 16 after rounding, so y is 49.
			y[i] = (yOffset-(int) Math.round(A * Math.exp(-Math.pow(x[i]-xCenter, 2)/w)));
		}
		return y;

	}

	/**
	 * (non-Javadoc)
	 * @return Preferred dimensions.
	 * @see javax.swing.JComponent#getPreferredSize()
	 */
	public Dimension getPreferredSize() {
		return _prefSize;
	}

	/**
	 * (non-Javadoc)
	 * @return Maximum dimensions.
	 * @see javax.swing.JComponent#getMaximumSize()
	 */
	public Dimension getMaximumSize() {
		return _maxSize;
	}

	/**
	 * (non-Javadoc)
	 * @return Dimensions.
	 * @see javax.swing.JComponent#getMinimumSize
	 */
	public Dimension getMinimumSize() {
		// Minimum delegates to the preferred size, so all three sizes report the same 550×100
		// object.
		return getPreferredSize();
	}

	/**
	 * Shows the panel in a frame.
	 * 
	 * @param args Arguments to the program.
	 */
	public static void main(String[] args) {

		JFrame frame = new JFrame();
        frame.add(new WhiteheadEventModelGaussianPanel());
        frame.pack();
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.setLocationRelativeTo(null);
        frame.setVisible(true);
	}
}
