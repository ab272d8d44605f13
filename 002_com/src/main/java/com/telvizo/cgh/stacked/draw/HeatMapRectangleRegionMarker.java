/*
 * A rectangular chart region marker that also holds a count of genes; the count is fixed when the
 * marker is made and can only be read back.
 */
package com.telvizo.cgh.stacked.draw;

import com.jidesoft.chart.Chart;
import com.jidesoft.chart.RectangularRegionMarker;

import java.awt.Paint;

class HeatMapRectangleRegionMarker extends RectangularRegionMarker {

	public HeatMapRectangleRegionMarker(Chart chart, double x1, double y1,
			double x2, double y2, Paint color, int count) {
		super(chart, x1, y1, x2, y2, color);
		this.noOfGenes = count;

	}

	public int getNoOfGenes() {
		return noOfGenes;
	}

	private int noOfGenes;


}
