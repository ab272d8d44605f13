/*
 * Stand-in for the garraRen heat-map viewer library: the heat map. One row per
 * sample (in Globals.sampleOrder), each segment of the sample's line graph
 * drawn in the colour of its value along the chromosome. A click puts the zoom
 * lens on the rows around it; the detail panel shows those rows enlarged.
 * Highlighted rows (see GarraRen.highlightSamples) get a frame.
 */
package garraRen;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;

public class ImagePanel extends JPanel {

	private static final long serialVersionUID = 1L;

	public ZoomLens zoomlens = new ZoomLens(0, 0);
	public ZoomSampleList zoomSampleList = new ZoomSampleList();
	private int highlightFrom = -1;
	private int highlightTo = -1;

	public ImagePanel() {
		setBackground(Color.WHITE);
		addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				int row = e.getY() / rowHeight();
				placeLens(row - ZoomLens.ROWS / 2);
			}
		});
		resetParameters();
	}

	static int rowHeight() {
		GarraRen gl = Globals.gl;
		return gl == null ? 12 : Math.max(1, gl.zGraphGap + gl.zGraphStrokeThickness);
	}

	static int barHeight() {
		GarraRen gl = Globals.gl;
		return gl == null ? 10 : Math.max(1, gl.zGraphStrokeThickness);
	}

	private void placeLens(int firstRow) {
		int rows = Globals.lineGraphArray.length;
		firstRow = Math.max(0, Math.min(firstRow, rows - ZoomLens.ROWS));
		zoomlens.firstRow = firstRow;
		int[] orders = new int[Math.min(ZoomLens.ROWS, rows)];
		for (int i = 0; i < orders.length; i++) {
			int row = firstRow + i;
			orders[i] = row < Globals.sampleOrder.length ? Globals.sampleOrder[row] : -1;
		}
		zoomSampleList = new ZoomSampleList(orders);
		repaint();
		if (Globals.dp != null) {
			Globals.dp.resetParameters();
		}
		if (Globals.gl != null) {
			Globals.gl.revalidate();
			Globals.gl.repaint();
		}
	}

	/** Back to the first rows, no highlight, size from the present data. */
	public void resetParameters() {
		highlightFrom = -1;
		highlightTo = -1;
		int rows = Globals.lineGraphArray.length;
		setPreferredSize(new Dimension(300, Math.max(1, rows * rowHeight())));
		placeLens(0);
		revalidate();
	}

	void setHighlight(int from, int to, boolean on) {
		highlightFrom = on ? from : -1;
		highlightTo = on ? to : -1;
		repaint();
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		int rowHeight = rowHeight();
		int bar = barHeight();
		for (int row = 0; row < Globals.sampleOrder.length; row++) {
			int sample = Globals.sampleOrder[row];
			if (sample < 0 || sample >= Globals.lineGraphArray.length) {
				continue;
			}
			paintGraph(g, Globals.lineGraphArray[sample], row * rowHeight, bar, getWidth());
		}
		g.setColor(Color.BLUE);
		if (zoomSampleList.getLength() > 0) {
			g.drawRect(0, zoomlens.firstRow * rowHeight, getWidth() - 1, zoomSampleList.getLength() * rowHeight - 1);
		}
		if (highlightFrom >= 0) {
			g.setColor(Color.ORANGE);
			g.drawRect(1, highlightFrom * rowHeight + 1, getWidth() - 3,
					(highlightTo - highlightFrom + 1) * rowHeight - 3);
		}
	}

	/** Draws a line graph as coloured segments in a band of the given top and height. */
	static void paintGraph(Graphics g, LineGraph graph, int top, int height, int width) {
		if (graph == null) {
			return;
		}
		g.setColor(new Color(235, 235, 235));
		g.fillRect(0, top, width, height);
		double scale = width / (double) Math.max(1, Globals.chrLength);
		for (int i = 0; i < graph.values.length; i++) {
			int x1 = (int) (graph.starts[i] * scale);
			int x2 = (int) Math.ceil(graph.stops[i] * scale);
			g.setColor(GarraRen.colorFor(graph.values[i]));
			g.fillRect(x1, top, Math.max(1, x2 - x1), height);
		}
	}
}
