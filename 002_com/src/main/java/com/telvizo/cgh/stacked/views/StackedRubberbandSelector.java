/*
 * Lets the user move and resize a rectangular marker on a chart and keeps a companion
 * StackedRegionPopup in step with it. The selector and the popup share the same marker, and the
 * probe table built here is handed to the popup, which reads its mean and counts. A workspace flag
 * controls re-showing: pointer moves over the chart set it, while drags and moves over the popup
 * clear it, and draw re-shows the popup only while it is set. mousePressed records which action a
 * press started, and mouseDragged carries it out.
 */
package com.telvizo.cgh.stacked.views;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.liteMultiSampleTriage.view.geneView.MSTFindProbeTableModel;
import com.telvizo.cgh.stacked.StackedTriageView;
import com.telvizo.cgh.stacked.data.StackedMediator;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.jidesoft.chart.Chart;
import com.jidesoft.chart.RectangularRegionMarker;
import com.jidesoft.chart.event.RubberBandZoomer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Paint;
import java.awt.Stroke;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.geom.Point2D;

import javax.swing.JTable;

/**
 * Drag handler for a rubber-band region marker. A press inside the marker moves it, and a press
 * near an edge resizes from that edge. Every drag refreshes the probe table and rebuilds the
 * popup. Hit tests use the Y axis range in vertical orientation and the X axis range otherwise.
 */
public class StackedRubberbandSelector extends RubberBandZoomer implements MouseWheelListener
{
	private Chart chart;
	/**
	 * Kind of drag chosen on press; a resize switches to the other resize kind when the pointer
	 * crosses the opposite edge.
	 */
	private enum RecatngleRegionAction
        {
            Moved,
            ResizeFromMin,
            ResizeFromMax,
            Nothing
        }

	private RecatngleRegionAction action;
	/**
	 * Axis value of the pointer at the previous move step, so each step shifts the marker by the
	 * change since then.
	 */
	private double currentX;
	private StackedMediator stackedMediator;
	private StackedRegionPopup regionPopup = null;
	private JTable probeTable = null;
    private boolean isVerticalOrientation;
    RectangularRegionMarker marker;
	
	public StackedRubberbandSelector(Chart chart, StackedRegionPopup rp, boolean isVertical, RectangularRegionMarker marker)
	{
		super(chart);
		this.chart = chart;
		stackedMediator = StackedTriageView.getInstance().getStackedMediator();
		this.regionPopup = rp;
        isVerticalOrientation = isVertical;
        this.marker = marker;
		setUpProbeTable();
	}
	
	/**
	 * Fills the probe table with probes on the selected chromosome between the marker's start and
	 * end, cut to int. The first call creates the table and a model from the selected record's
	 * microarray design, so a selected record whose array the workspace knows is required. Later
	 * calls reuse that model and only reset the interval, and the popup always receives the same
	 * table.
	 */
	private void setUpProbeTable()
	{
		com.telvizo.cgh.dal.entity.Record selectedRecord = stackedMediator.getSelectedRecord();
        int maxProbes = 4004;
		String selectedChromosome = stackedMediator.getSelectedChr();
		MSTFindProbeTableModel mstTableModel;
		if(probeTable == null)
		{
			probeTable = new JTable();
			
			String mArrayID = selectedRecord.getArrayID();
			MicroArray array = WorkSpace.getInstance().getMicroArrays().getMicroArrayByID(mArrayID);
			
			Design design = array.getDesign();
			mstTableModel = new MSTFindProbeTableModel(design,array);
			int startPostition = -1;
			int endPostition = -1;

			RectangularRegionMarker geneViewRectRegionMarker = getMarker();
            if(!this.isVerticalOrientation) {
                startPostition = (int) geneViewRectRegionMarker.getXInterval().getMin();
                endPostition = (int) geneViewRectRegionMarker.getXInterval().getMax();
            } else {
                startPostition = (int) geneViewRectRegionMarker.getYInterval().getMin();
                endPostition = (int) geneViewRectRegionMarker.getYInterval().getMax();
            }

			mstTableModel.setValue(null, selectedChromosome, startPostition,
					endPostition, maxProbes);
			mstTableModel.fireTableDataChanged();
			probeTable.setModel(mstTableModel);
		}else{
			
			RectangularRegionMarker geneViewRectRegionMarker = getMarker();
			int startPostition = -1;
			int endPostition = -1;
            if(!this.isVerticalOrientation) {
                startPostition = (int) geneViewRectRegionMarker.getXInterval().getMin();
                endPostition = (int) geneViewRectRegionMarker.getXInterval().getMax();
            } else {
                startPostition = (int) geneViewRectRegionMarker.getYInterval().getMin();
                endPostition = (int) geneViewRectRegionMarker.getYInterval().getMax();
            }
			mstTableModel = (MSTFindProbeTableModel)probeTable.getModel();
			mstTableModel.setValue(null, selectedChromosome, startPostition, endPostition, maxProbes);
			mstTableModel.fireTableDataChanged();
		}
		regionPopup.setProbeTable(probeTable);
	}

	@Override
	public void mouseWheelMoved(MouseWheelEvent e) 
	{
		
	}
	
	/**
	 * Applies the action chosen on press, then refreshes the probe table and rebuilds the popup at
	 * the pointer. With action Nothing the marker stays put, but the refresh and rebuild still
	 * run.
	 */
	public void mouseDragged(MouseEvent e) 
	{
		super.mouseDragged(e);

		WorkSpace.getInstance().set(CytoWorkspaceKeys.IS_ADD_ABERRATION_DIALOG_OPEN, false); // don't show the popup

		RectangularRegionMarker marker = getMarker();
		if (marker != null)
		{

			double marker_max = getMarker_max();
			double marker_min = getMarker_min();
			double chart_min = getChart_min();
			double chart_max = getChart_max();
			double userPoint_x = getUserPoint(chart.calculateUserPoint(e.getPoint()));
			// Pointer positions outside the visible axis range are ignored, so the marker never
			// follows the pointer past the chart.
			if (chart_min > userPoint_x || chart_max < userPoint_x)
				return;

			if (action.equals(RecatngleRegionAction.Moved))
			{
				// The marker moves by the change since the last step: currentX 1000 and a pointer
				// at 1200 give an offset of 200, so a marker from 500 to 900 becomes 700 to 1100.
				// currentX advances before the range check, so a step refused at the chart edge is
				// not retried.
				double offset = userPoint_x - currentX;
				currentX = userPoint_x;
				if (chart_min > marker_min + offset || chart_max < marker_max + offset)
					return;
				chart.removeDrawable(marker);
				setMarkerInterval(marker, marker_min + offset, marker_max + offset);
				chart.addDrawable(marker);
			} else if (action.equals(RecatngleRegionAction.ResizeFromMin))
			{
				chart.removeDrawable(marker);
				// Dragging the min edge past the max edge swaps roles: a marker from 500 to 900
				// with the pointer at 950 becomes 900 to 950, and the drag continues as
				// ResizeFromMax.
				if (userPoint_x >= marker_max)
				{
					setMarkerInterval(marker, marker_max, userPoint_x);
					action = RecatngleRegionAction.ResizeFromMax;
				}
				else
					setMarkerInterval(marker, userPoint_x, marker_max);
				chart.addDrawable(marker);
			} else if (action.equals(RecatngleRegionAction.ResizeFromMax))
			{
				chart.removeDrawable(marker);
				// Mirror of the min case: crossing the min edge makes the old min the new max and
				// switches to ResizeFromMin.
				if (userPoint_x <= marker_min)
				{
					setMarkerInterval(marker, userPoint_x, marker_min);
					action = RecatngleRegionAction.ResizeFromMin;
				}
				else
					setMarkerInterval(marker, marker_min, userPoint_x);
				chart.addDrawable(marker);
			}
			setUpProbeTable();
			regionPopup.setRegionPopUp(e, true);
			regionPopup.revalidate();
			regionPopup.repaint();
		}
	}
	
	/**
	 * Decides the drag action from where the press lands. The tolerance is 1/300 of the visible
	 * axis range, so an axis from 0 to 3,000,000 gives 10,000 either side of an edge.
	 */
	public void mousePressed(MouseEvent e) 
	{ 
		super.mousePressed(e);

		double marker_max = getMarker_max();
		double marker_min = getMarker_min();
		Point2D point2d = chart.calculateUserPoint(e.getPoint());
		double userPoint_x = getUserPoint(point2d);
		
		double chart_min = getChart_min();
		double chart_max = getChart_max();
		double tolerance = (chart_max-chart_min)/300;
	
		// A press strictly inside moves the marker. The max edge is tested before the min edge, so
		// on a marker narrower than twice the tolerance a press near both edges resizes from max.
		if (userPoint_x < marker_max && userPoint_x > marker_min)
		{
			action = RecatngleRegionAction.Moved;
			currentX = userPoint_x;
		} else if (userPoint_x >= marker_max - tolerance && userPoint_x <= marker_max + tolerance)
		{
			action = RecatngleRegionAction.ResizeFromMax;
		} else if (userPoint_x >= marker_min - tolerance && userPoint_x <= marker_min + tolerance)
		{
			action = RecatngleRegionAction.ResizeFromMin;
		}
		else
			action = RecatngleRegionAction.Nothing;
	}
	
	public void mouseReleased(MouseEvent e) 
	{
		super.mouseReleased(e);
	}
	
	/**
	 * Ignores the given stroke and forces a zero-width outline, so the zoomer's own band has no
	 * visible border.
	 */
	public void setOutlineStroke(Stroke stroke)
    {
		super.setOutlineStroke(new BasicStroke(0f));
    }
	
	/**
	 * Ignores the given paint and forces a fully transparent fill, so the band never hides the
	 * marker beneath it.
	 */
	public void setFill(Paint paint) 
	{
		super.setFill(new Color(0, 0, 0, 0));;
	}
	
	/**
	 * Sets the flag that lets draw re-show the popup, then picks a cursor: move inside the marker,
	 * east-west resize within the tolerance of either edge, default elsewhere. Both cases also
	 * require the pointer's Y coordinate to lie within the range from getYMin and getYMax,
	 * strictly for move and inclusively for resize.
	 */
	public void mouseMoved(MouseEvent e)
	{ 
		super.mouseMoved(e);

		WorkSpace.getInstance().set(CytoWorkspaceKeys.IS_ADD_ABERRATION_DIALOG_OPEN, true); // show the menu popup

		double marker_max = getMarker_max();
		double marker_min = getMarker_min();
		Point2D point2d = chart.calculateUserPoint(e.getPoint());
		double userPoint_x = getUserPoint(point2d);
		double chart_min = getChart_min();
		double chart_max = getChart_max();
		double tolerance = (chart_max-chart_min)/300;
	
		if (userPoint_x < marker_max && userPoint_x > marker_min)
		{
			Point2D point = chart.calculateUserPoint(e.getPoint());
			double point_y = point.getY();
			double ymin = getYMin();
			double ymax = getYMax();
			if (point_y > ymin && point_y < ymax)
			{
				chart.setCursor(new Cursor(Cursor.MOVE_CURSOR));
			} else 
			{
				chart.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			}
		}else if ((userPoint_x >= marker_max - tolerance && userPoint_x <= marker_max + tolerance) || (userPoint_x >= marker_min - tolerance) && userPoint_x <= marker_min + tolerance) 
		{
			Point2D point = chart.calculateUserPoint(e.getPoint());
			double point_y = point.getY();
			double ymin = getYMin();
			double ymax = getYMax();
			if (point_y >= ymin && point_y <= ymax)
			{
				chart.setCursor(new Cursor(Cursor.E_RESIZE_CURSOR));
			} else
				chart.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		} else
			chart.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	}
	
	
	public void mouseClicked(MouseEvent e) 
	{
		super.mouseClicked(e);
	}
	
	public void mouseEntered(MouseEvent e) {}
	public void mouseExited(MouseEvent e) {}
	void setMouseModifier(MouseEvent e) {}
	
	/**
	 * After the zoomer paints, re-shows the popup at its last position without rebuilding whenever
	 * the workspace flag is true.
	 */
	public void draw(Graphics g) 
	{
		super.draw(g);
		Object menuPopUpSynchObject = WorkSpace.getInstance().get(CytoWorkspaceKeys.IS_ADD_ABERRATION_DIALOG_OPEN);
		if (menuPopUpSynchObject != null && ((Boolean)menuPopUpSynchObject))
		{
			regionPopup.setRegionPopUp(null, false);
			regionPopup.revalidate();
			regionPopup.repaint();
		}
	}
	
	
	public void hidePopUp()
	{
		regionPopup.hidePopup();
	}
	
	/**
	 * Returns the marker's lower edge on the orientation axis; both branches replace the -1 start
	 * value.
	 */
	private double getMarker_min()
	{
		double min = -1;
		RectangularRegionMarker tempMarker = getMarker();
        if(isVerticalOrientation) {
            min = tempMarker.getYInterval().getMin();
        } else {
            min = tempMarker.getXInterval().getMin();
        }

        return min;
    }
	
	private double getMarker_max()
	{
		double max = -1;
		RectangularRegionMarker tempMarker= getMarker();
        if(isVerticalOrientation) {
            max = tempMarker.getYInterval().getMax();
        } else {
            max = tempMarker.getXInterval().getMax();
        }
		return max;
	}
	
	/**
	 * Upper end of the visible range on the orientation axis; together with getChart_min it bounds
	 * drags, sets the edge tolerance and is the reset target in update.
	 */
	private double getChart_max()
	{
		if(isVerticalOrientation)
			return chart.getYAxis().maximum();
		return chart.getXAxis().maximum();
	}
	
	private double getChart_min()
	{
		if(isVerticalOrientation)
			return chart.getYAxis().minimum();
		return chart.getXAxis().minimum();
	}
	
	private double getUserPoint(Point2D point)
	{
		if(isVerticalOrientation)
			return point.getY();
		return point.getX();
	}
	
	private void setMarkerInterval(RectangularRegionMarker markerRect, double min, double max)
	{
        if(isVerticalOrientation) {
            markerRect.setYInterval(min, max);
        } else  {
            markerRect.setXInterval(min, max);
        }
    }

	/**
	 * Re-fits the marker to the chart. If the marker extends past either end of the axis range, it
	 * is reset to the whole range rather than clipped: an axis from 0 to 1000 with a marker from
	 * -50 to 400 gives 0 to 1000. The popup is then rebuilt at the chart's top-left, since no
	 * event is given. The probe table is not refreshed here.
	 */
	public void update()
	{
		WorkSpace.getInstance().set(CytoWorkspaceKeys.IS_ADD_ABERRATION_DIALOG_OPEN, true); // show the menu popup

		RectangularRegionMarker marker = getMarker();
		if (marker != null)
		{

			double marker_max = getMarker_max();
			double marker_min = getMarker_min();
			double chart_min = getChart_min();
			double chart_max = getChart_max();
			
			if (chart_min  > marker_min || chart_max < marker_max)
			{
				chart.removeDrawable(marker);
				setMarkerInterval(marker, chart_min, chart_max);
			}
			chart.addDrawable(marker);
			regionPopup.setRegionPopUp(null, true);
			regionPopup.revalidate();
			regionPopup.repaint();
		}
	}
	
	public RectangularRegionMarker getMarker() 
	{
        return marker;
	}
	
	private double getYMin()
	{
		if(isVerticalOrientation)
			return chart.getYAxis().minimum();
		else
			return chart.getXAxis().minimum();
	}
	
	private double getYMax()
	{
		if(isVerticalOrientation)
			return chart.getYAxis().maximum();
		else
			return chart.getXAxis().maximum();
	}
}
