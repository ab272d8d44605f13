/*
 * Builds and places a JIDE popup that describes the region under a chart's rectangular marker. It
 * shows start and stop on the orientation axis, the selected chromosome, and the mean score and
 * probe counts from a caller-supplied probe table, plus links that add aberration or LOH calls.
 * setRegionPopUp drives the cycle: with rebuild it hides the popup, recreates its content through
 * createRegionPopup (which reads getRegionPopupInfo), then positions it from the triggering mouse
 * event. Call setProbeTable before building, otherwise mean and counts fall back to defaults. The
 * close icon removes the region band from the owning pane chart.
 */
package com.telvizo.cgh.stacked.views;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.liteMultiSampleTriage.controller.MSTUtil;
import com.telvizo.cgh.liteMultiSampleTriage.view.geneView.MSTFindProbeTableModel;
import com.telvizo.cgh.stacked.StackedTriageView;
import com.telvizo.cgh.stacked.draw.Chart_CommonActions;
import com.telvizo.cgh.stacked.draw.GeneView_CGHPane_Chart;
import com.telvizo.cgh.stacked.draw.GeneView_SNPPane_Chart;
import com.telvizo.cgh.stacked.draw.PaneChartInterface;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.components.ImageResource;
import com.jidesoft.chart.Chart;
import com.jidesoft.chart.RectangularRegionMarker;
import com.jidesoft.popup.JidePopup;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.net.URL;
import java.util.HashMap;
import java.util.Locale;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextArea;

@SuppressWarnings("serial")
public class StackedRegionPopup extends JidePopup
{
	private static final long serialVersionUID = 1L;
	private PaneChartInterface paneChart = null;
	private Chart chart = null;
	/**
	 * Last computed screen position; setRegionPopUp reuses it when called without rebuild, so a
	 * rebuild must have run once for the popup to appear at a meaningful place.
	 */
	private int prevX = -1;
	private int prevY = -1;
	JPanel outerPanel;
	private JTable probeTable = null;
	/**
	 * Kept only for its getter and setter; the region text and the popup location come from
	 * marker, not from this field.
	 */
	private RectangularRegionMarker geneViewregionMarker = null;
    private boolean isVerticalOrientation ;
    /**
     * Marker whose interval the popup describes; isVerticalOrientation picks whether its Y or X
     * interval is read.
     */
    private RectangularRegionMarker marker;

	public StackedRegionPopup(PaneChartInterface paneChart, boolean isVertical, RectangularRegionMarker marker)
	{
		this.paneChart = paneChart;
		this.chart = paneChart.getChart();
        this.marker = marker;
        this.isVerticalOrientation = isVertical;
	}


	public JidePopup createRegionPopup()
	{
		// Removes the previous content panel so each rebuild replaces the popup body instead of
		// stacking a second panel under the first.
		if (outerPanel != null)
			remove(outerPanel);
		
		setMovable(false);
		// Moving the pointer over the popup clears the workspace flag that the selector's draw
		// checks, so the chart stops re-showing the popup while the user is inside it.
		addMouseMotionListener(new MouseMotionListener()
		{
			public void mouseMoved(MouseEvent e) 
			{
				 // don't show the popup
				WorkSpace.getInstance().set(CytoWorkspaceKeys.IS_ADD_ABERRATION_DIALOG_OPEN, false);
			}
			
			public void mouseDragged(MouseEvent e) 
			{
				
			}
		});
		
		outerPanel = new JPanel(new GridBagLayout());
		outerPanel.setBackground(new Color(234,238,255));
		
		String startPostition = "";
		String stopPostition = "";
		String chromosome = "";
		String searchValue = "";
		String numberOfCghProbes = "";
		String numberOfSnpProbes = "";
		
		// The six keys read here must match the ones getRegionPopupInfo writes; a key that is
		// absent would put the text null into the summary.
		HashMap<String, String> paramsForPopUP = getRegionPopupInfo();
		if (paramsForPopUP != null)
		{
			startPostition = paramsForPopUP.get("START_POSITION");
			stopPostition = paramsForPopUP.get("STOP_POSITION");
			chromosome = paramsForPopUP.get("chromosome");
			searchValue = paramsForPopUP.get("MEAN_VALUE");
			numberOfCghProbes = paramsForPopUP.get("CGH_PROBE_COUNT");
			numberOfSnpProbes = paramsForPopUP.get("SNP_PROBE_COUNT");
		}
		
		URL iconUrl = ImageResource.class.getResource("jideIcons/close_16x16.png");
		JLabel closeRegionPopup = new JLabel(new ImageIcon(iconUrl));
		closeRegionPopup.setToolTipText("Close");
		closeRegionPopup.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		
		JPanel regionPopupLowerPanel = new JPanel(new GridBagLayout());
		regionPopupLowerPanel.setBackground(new Color(131,147, 184));
		
		// Four-line summary: chromosome and range, then mean, CGH count and SNP count, each taken
		// as the string built by getRegionPopupInfo.
		JTextArea regionPopupLabel = new JTextArea(chromosome + " : " + startPostition + " - " + stopPostition
				+ "\nMean / LOH Score : "+searchValue +"\nCGH Probe Count : "+ numberOfCghProbes + "\nSNP Probe Count : "+ numberOfSnpProbes);
		regionPopupLabel.setBackground(new Color(131,147, 184));
		regionPopupLabel.setPreferredSize(new Dimension(240, 63));
		
		JLabel regionPopupWarningMessage = new JLabel("<html><b><font size='3'>* Above information is for selected record</font></html>");
		regionPopupWarningMessage.setForeground(new Color(201, 16, 26));
		regionPopupWarningMessage.setBackground(new Color(131,147, 184));
		regionPopupWarningMessage.setPreferredSize(new Dimension(250, 17));
		
		regionPopupLowerPanel.add(regionPopupLabel, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		
		// The close icon sits in the column to the right of the text, anchored to the top-right
		// corner.
		regionPopupLowerPanel.add(closeRegionPopup, new GridBagConstraints(1, 0, 0, 0, 0.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		
		regionPopupLowerPanel.add(regionPopupWarningMessage, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 2, 0, 0), 0, 0));
		
		
		
		JPanel regionPopupUpper = new JPanel(new GridLayout(0,1,5,5));   
		
        // The LOH link is added only when the mediator's selected record is a SNP record.
        boolean isSNPRecord = (MSTUtil.isSNPRecord(StackedTriageView.getInstance().getStackedMediator().getSelectedRecord())) ? true: false;

        doAddAberrationRegionPopup(isSNPRecord,regionPopupUpper);
		
		regionPopupUpper.setBackground(new Color(234, 238, 255));
		outerPanel.add(regionPopupLowerPanel, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		outerPanel.add(regionPopupUpper, new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 3, 3, 0), 0, 0));
		getContentPane().add(outerPanel);

		// Pressing the close icon pauses the event thread for half a second, then asks the pane
		// chart to drop its region band; an interrupt only shortens the pause.
		closeRegionPopup.addMouseListener(new MouseAdapter() 
		{
			public void mousePressed(MouseEvent arg0) 
			{
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {

				}
				removeRegionBand();
			}
		});
		return this;
	}

	/**
	 * Collects display values as strings under fixed keys. Positions are the marker interval on
	 * the orientation axis cut to int, so an X interval of 1234.7 to 5678.2 gives 1234 and 5678;
	 * without a marker both stay empty.
	 */
	private HashMap<String, String> getRegionPopupInfo()
	{
		HashMap<String, String> genericInfo = new HashMap<String, String>();

		String startPosition = "";
		String endPosition = "";

		RectangularRegionMarker geneViewRectRegionMarker = getMarker();
		if (geneViewRectRegionMarker != null)
		{
            if(!isVerticalOrientation)
            {
                startPosition = "" + (int) geneViewRectRegionMarker.getXInterval().getMin();
                endPosition = "" + (int) geneViewRectRegionMarker.getXInterval().getMax();
            } else
            {
                startPosition = "" + (int) geneViewRectRegionMarker.getYInterval().getMin();
                endPosition = "" + (int) geneViewRectRegionMarker.getYInterval().getMax();
            }
		}

		String chromoString = "";
		String valueMean = "";
		String numberOfCghProbes = "";
		String numberOfSnpProbes = "";
		double intervalMean = 0.0;

		String selectedChromosome = StackedTriageView
				.getInstance().getStackedMediator().getSelectedChr();

		// Without a probe table, or if its model is not an MSTFindProbeTableModel, the mean stays
		// 0.0 and both counts stay empty; the exception is printed, not rethrown.
		if (getProbeTable() != null)
		{
			try
			{
				MSTFindProbeTableModel probeTableModel = (MSTFindProbeTableModel) getProbeTable()
						.getModel();
				intervalMean = probeTableModel.getMeanLogRatio();
				numberOfCghProbes = probeTableModel
						.getNumberOfCGHProbeInInterval() + "";
				numberOfSnpProbes = probeTableModel
						.getNumberOfSNPProbeInInterval() + "";
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		// Locale.ENGLISH keeps a dot as the decimal separator whatever the default locale; -0.456
		// becomes -0.46 and the fallback 0.0 becomes 0.00.
		valueMean = String.format(Locale.ENGLISH,"%.2f", intervalMean);

		genericInfo.put("START_POSITION", startPosition);
		genericInfo.put("STOP_POSITION", endPosition);
		genericInfo.put("chromosome", selectedChromosome);
		genericInfo.put("MEAN_VALUE", valueMean);
		genericInfo.put("CGH_PROBE_COUNT", numberOfCghProbes);
		genericInfo.put("SNP_PROBE_COUNT", numberOfSnpProbes);

		return genericInfo;
	}

	private RectangularRegionMarker getMarker() 
	{
        return marker;
	}

	/**
	 * Computes the popup's screen position for an assumed 250 by 100 popup and stores it in prevX
	 * and prevY as well as returning it. The chart must be showing, since getLocationOnScreen
	 * throws otherwise. With no marker or no event the result is the chart's top-left corner.
	 */
	public int[] getRegionPopupLocation(MouseEvent e)
	{
		int[] popupLocation = new int[2];
		int popUpHeight = 100;
        int popUpWidth = 250;
		if (getMarker() != null)
		{
			Point chartPoint = chart.getLocationOnScreen();
            int chartMaxX = chartPoint.x + chart.getWidth();
            int chartMaxY = chartPoint.y + chart.getHeight();
			prevX = chartPoint.x;
			prevY = chartPoint.y;
			if (e != null)
			{
				Point eventPoint = e.getLocationOnScreen();
                prevX = eventPoint.x;
                prevY = eventPoint.y;

                // Flips the popup to the left of the pointer when it would overrun the chart's
                // right edge: a chart at x 100 with width 500 ends at 600, and a click at 400
                // would need 650, so x becomes 150. Otherwise a point left of the chart snaps to
                // its left edge.
                if (chartMaxX < prevX+ popUpWidth) prevX -= popUpWidth;
                else if (chartPoint.x > prevX) prevX = chartPoint.x;

                // A point above the chart snaps to its top; otherwise, if 100 pixels would pass
                // the bottom, the popup is lifted so it ends at the chart's bottom edge.
                if (chartPoint.y  > prevY) prevY =chartPoint.y;
                else if (chartMaxY < prevY+ popUpHeight) prevY = chartMaxY-popUpHeight;
			}
		} else
		{
			Point chartPoint = chart.getLocationOnScreen();
			prevX = chartPoint.x;
			prevY = chartPoint.y;
		}
		popupLocation[0] = prevX;
		popupLocation[1] = prevY;
		return popupLocation;
	}

	/**
	 * With rebuild, hides the popup, rebuilds its content and recomputes the position; without
	 * rebuild, shows the existing content again at the stored position. The owner is the event's
	 * source component, or the chart when no event is given.
	 */
	public void setRegionPopUp(MouseEvent e, boolean rebuild) 
	{
		if (rebuild)
		{
			this.hidePopup();
			this.createRegionPopup();
			int[] location = getRegionPopupLocation(e);
			prevX = location[0];
			prevY = location[1];
		}
		if (e != null)
			this.setOwner((Component) e.getSource());
		else
			this.setOwner(chart);
		this.showPopup(prevX, prevY);
	}

	private void addAberration(JLabel addAberration, boolean isSNPRecord, RectangularRegionMarker marker) 
	{
        Chart_CommonActions.addAberrationCall(addAberration, isSNPRecord,probeTable,isVerticalOrientation,marker);
	}

	private void removeRegionBand() 
	{
		// Only the two gene-view chart types have a band to remove; with any other pane chart the
		// close icon has no effect.
		if (paneChart instanceof GeneView_CGHPane_Chart)
			((GeneView_CGHPane_Chart)paneChart).removeRegionBand();
		else if (paneChart instanceof GeneView_SNPPane_Chart)
			((GeneView_SNPPane_Chart)paneChart).removeRegionBand();
	}

	public Chart getChart() 
	{
		return chart;
	}

	public void setChart(Chart chart) 
	{
		this.chart = chart;
	}

	public JTable getProbeTable()
	{
		return probeTable;
	}

	public void setProbeTable(JTable probeTable)
	{
		this.probeTable = probeTable;
	}

	public RectangularRegionMarker getGeneRectRegionMarker()
	{
		return geneViewregionMarker;
	}

	public void setGeneRectRegionMarker(RectangularRegionMarker marker)
	{
		this.geneViewregionMarker = marker;
	}

    /**
     * The aberration link is always added and passes false to the shared helper; the LOH link,
     * added only for SNP records, passes true. Both act on the constructor's marker and the
     * current probe table.
     */
    private void doAddAberrationRegionPopup(boolean isSNPRecord,JPanel regionPopupUpper)
    {
        JLabel addAbberationFromGeneView = new JLabel("<html><a href=\"\">Add Aberration Call</a></html>");
        addAbberationFromGeneView.setCursor(new Cursor(Cursor.HAND_CURSOR));
        addAberration(addAbberationFromGeneView, false,getMarker());
        regionPopupUpper.add(addAbberationFromGeneView);
        
        if(isSNPRecord)
        {
            JLabel addLohFromGeneView = new JLabel("<html><a href=\"\">Add LOH Call</a></html>");
            addLohFromGeneView.setCursor(new Cursor(Cursor.HAND_CURSOR));
            addAberration(addLohFromGeneView, true,getMarker());	
            regionPopupUpper.add(addLohFromGeneView);
        }
    }

}
