/*
 * Stand-in for the garraRen heat-map viewer library: the x axis under the
 * heat map: positions along the shown chromosome, in megabases.
 */
package garraRen;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.JPanel;

public class XLabelPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	public XLabelPanel() {
		setPreferredSize(new Dimension(300, 15));
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		int width = Globals.ip != null && Globals.ip.getWidth() > 0 ? Globals.ip.getWidth() : getWidth();
		double length = Math.max(1, Globals.chrLength);
		double stepMb = niceStep(length / 1e6 / 8);
		FontMetrics fm = g.getFontMetrics();
		g.setColor(getForeground());
		for (double mb = 0; mb * 1e6 <= length; mb += stepMb) {
			int x = (int) (mb * 1e6 / length * width);
			g.drawLine(x, 0, x, 3);
			String label = (stepMb < 1 ? String.format("%.1f", mb) : String.valueOf((long) mb)) + "M";
			g.drawString(label, Math.max(0, Math.min(x - fm.stringWidth(label) / 2, getWidth() - fm.stringWidth(label))),
					Math.min(getHeight() - 1, 3 + fm.getAscent()));
		}
	}

	private static double niceStep(double raw) {
		if (raw <= 0) {
			return 1;
		}
		double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
		double n = raw / magnitude;
		return (n < 1.5 ? 1 : n < 3.5 ? 2 : n < 7.5 ? 5 : 10) * magnitude;
	}
}
