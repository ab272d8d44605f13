/*
 * Stand-in for the garraRen heat-map viewer library: the rows under the zoom
 * lens (ImagePanel.zoomSampleList), enlarged to ROW_HEIGHT pixels each.
 */
package garraRen;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JPanel;

public class DetailPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	/** Height of a detail row (the sample name rows beside it have the same height). */
	public static final int ROW_HEIGHT = 45;

	public DetailPanel(int width, int x) {
		setBackground(Color.WHITE);
		setPreferredSize(new Dimension(Math.max(width, 300), ROW_HEIGHT));
	}

	/** Size from the present zoom rows. */
	public void resetParameters() {
		int rows = Globals.ip == null ? 0 : Globals.ip.zoomSampleList.getLength();
		setPreferredSize(new Dimension(300, Math.max(ROW_HEIGHT, rows * ROW_HEIGHT)));
		revalidate();
		repaint();
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (Globals.ip == null) {
			return;
		}
		ZoomSampleList rows = Globals.ip.zoomSampleList;
		for (int i = 0; i < rows.getLength(); i++) {
			int sample = rows.getOrder(i);
			if (sample >= 0 && sample < Globals.lineGraphArray.length) {
				ImagePanel.paintGraph(g, Globals.lineGraphArray[sample], i * ROW_HEIGHT + 4, ROW_HEIGHT - 8, getWidth());
			}
			g.setColor(Color.LIGHT_GRAY);
			g.drawLine(0, (i + 1) * ROW_HEIGHT - 1, getWidth(), (i + 1) * ROW_HEIGHT - 1);
		}
	}
}
