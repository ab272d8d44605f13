/*
 * Builds a resizable frame that plots spike-in log ratios for the selected experiment's non-fused
 * arrays as JFreeChart line charts. The workspace chart type picks one chart per array (3) or one
 * per spike-in (4). createUI first calls getDataToPlot, which fills the shared spike-in list with
 * one value set per array and the parallel names and colors arrays. It then builds a row of
 * checkboxes and a grid of charts for the checked items. Each checkbox change rebuilds the grid
 * through sampleSelectionChanged, and the connect-points checkbox toggles lines on the charts
 * already shown.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.application.framework.CGHFrame;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.dal.entity.SpikeIn;
import com.telvizo.cgh.dal.entity.SpikeInList;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.SpikeInChart;
import com.telvizo.cgh.ui.components.SpikeInView;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.renderer.category.LineAndShapeRenderer;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class SpikeInDialog extends CGHFrame 
{
	private static Logger objLogger = Logger.getLogger(SpikeInDialog.class.getName());
	/**
	 * Action commands that let one listener tell the select-all button from the deselect-all
	 * button.
	 */
	private static final String SEL_ALL = "SEL_ALL";
	private static final String DESEL_ALL = "DESEL_ALL";
	private String dialogTitle = "Spike In Plots";
	
	private JPanel jpnlTitle;
	private JPanel jpnlMain;
	private JPanel jpnlMainNorth;
	private JPanel jpnlMainCenter; 
	private JScrollPane jscrMainCenter;

	/**
	 * Starts empty so getSelectedTotal counts zero and no charts are built when
	 * createSelectionPanel made no checkboxes.
	 */
	private JCheckBox[] jchkSelections = new JCheckBox[0]; 

	private SpikeInList spikeList;

	private WorkSpace ws = WorkSpace.getInstance();
	private Experiment exp;
	private MicroArrayInfo[] maiArrays; 
	/**
	 * Parallel to maiArrays: entry i holds the name and display color of array i, passed to
	 * SpikeInChart.
	 */
	private String[] names;
	private int[] colors;
	// 3: one chart per array, 4: one chart per spike-in
	int type = 4;

	private JLabel jlblTitle;
	/**
	 * Holds only the panels of the current grid, so connectPoint reaches just the charts on
	 * screen.
	 */
	private ArrayList<ChartPanel> alChartPanels;

	/**
	 * Status codes returned by getDataToPlot and checked by createUI to choose which message to
	 * show.
	 */
	private static final int NO_SPIKE_INS = -1;
	private static final int SOME_NO_SPIKE_IN_ARRAYS = -2;
	private static final int SUCCESS = 1;
	private static final int NO_ARRAYS = 3;

	/**
	 * Kept so charts rebuilt after a selection change keep the lines setting chosen last.
	 */
	private boolean bConnectPoints = true;

	/**
	 * Does nothing; the data is loaded by createUI through getDataToPlot.
	 */
	public void showDataInDialog(WorkSpace ws) 
	{
		return;
	}

	/**
	 * Loads the chart type and the selected experiment's arrays from the workspace. It fills
	 * spikeList with one value set per array, where each entry is the median log ratio of the
	 * first probe of that spike-in found in the array. It then returns a status code. The title
	 * label must already exist, because it is set here.
	 */
	private int getDataToPlot() 
	{    
		// Type 3 and any other value pick different title messages; only 3 and 4 get checkboxes
		// later.
		type = (Integer) ws.get(CGHWorkspaceKeys.SPIKE_IN_CHART_TYPE);
		if ( type == 3 )
		{
			this.jlblTitle.setText(CGHMessages.getMessage(21118));			
		}
		else
		{
			this.jlblTitle.setText(CGHMessages.getMessage(21119));
		}

		try
		{
    		if ((null == this.ws) || (null == this.ws.getExperiments()))
    		{
    			return NO_ARRAYS;
    		}

            // Only the first selected tree path is used; its last node's id finds the experiment.
            TreePath[] tpPath = (TreePath[]) this.ws.get(CGHWorkspaceKeys.SELECTED_NODE);
            TreePath tPath = tpPath[0];
           	if ( tPath == null )
           	{
           		return NO_ARRAYS;
           	}
            CGHDefaultMutableTreeNode nodeSelected = (CGHDefaultMutableTreeNode) tPath.getLastPathComponent();
            exp = this.ws.getExperiments().getExperimentById(nodeSelected.getId());	                    
            maiArrays = exp.getNonFusedArrays();
            if ( null == maiArrays )
            {
            	return NO_ARRAYS;
            }

            // Clearing the actual values before the loop matters because one value set is appended
            // per array. Value set i must line up with names[i] and colors[i].
            spikeList = (SpikeInList) ws.get(CGHWorkspaceKeys.SPIKE_IN_LIST);
			spikeList.resetActualList();
			boolean bFoundProbeForAll = false;
			int iNoDataArrayCount = 0;
			
	    	names  = new String[maiArrays.length];
	    	colors = new int[maiArrays.length];
			for ( int i = 0; i < maiArrays.length; i++)
			{
                // Probe names and log ratios of the spike-in chromosome, expected index for index.
                ArrayList alRegionCategory = (ArrayList) maiArrays[i].getArray().getData("ProbeName", "ChrSpikeIn");
                float fData[] = maiArrays[i].getArray().getLogRatios("ChrSpikeIn");

                // Stick data in a table (with some duplicate keys.)
                Hashtable htb = new Hashtable();
                ArrayList alValues = null;

                names[i] = maiArrays[i].getArray().getName();
            	colors[i] = maiArrays[i].getArray().getDisplayColor();
                // Arrays with no probe names or no ratios leave the table empty and are counted as
                // no-data arrays below.
                if ((null != alRegionCategory) && (null != fData) && (alRegionCategory.size() > 0) && (fData.length >0) )
                {
	                // A length mismatch aborts the whole load as NO_ARRAYS rather than skipping
	                // this array.
	                if ( fData.length != alRegionCategory.size())
	                {
	                	objLogger.error("Log ratios and probenames not matching!!!");
	                	return NO_ARRAYS;
	                }

                	// Groups ratios by trimmed probe name; a repeated name appends to its list.
                	// For example, probe P with ratios 0.2 and 0.4 maps to [0.2, 0.4].
                	for ( int j = 0; j < fData.length; j++ )
                	{
                		alValues = null;
                        
                		if (htb.containsKey(alRegionCategory.get(j).toString().trim()))
                		{
                			alValues = (ArrayList) htb.get(((String) alRegionCategory.get(j)).trim());
                			alValues.add(new Float (fData[j]));
                		}
                		else
                		{
                			alValues = new ArrayList();
                			alValues.add(new Float(fData[j]));
                		}
                		htb.put(((String) alRegionCategory.get(j)).trim(), alValues) ;
                	}
                }
                
                // One slot per spike-in, in spike-list order; slots with no matching probe stay
                // null.
                Float []fData2 = new Float[spikeList.size()];
                
                if ( htb.size() > 0)
                {
                	// for each spike in look for a match ...
                	for ( int k = 0; k < spikeList.size(); k++)
                	{
                		SpikeIn spike = spikeList.get(k);
                		// A spike-in may list several probe names; the first one present in the
                		// table decides the value.
                		for ( int l = 0; l < spike.probeNames.length; l++)
                		{
                			String probeKey = spike.probeNames[l].trim();
                			if (htb.containsKey(probeKey))
                			{
                				if ((null != htb.get(probeKey)) && ((ArrayList) htb.get(probeKey)).size() > 0)
                				{
	                				if ( ! bFoundProbeForAll )
	                				{
					                    bFoundProbeForAll = true;                					
	                				}
	                            	fData2[k] = SpikeInView.getMedian((ArrayList) htb.get(probeKey));
                				}
                				// Stops at the first probe name found even when its list is empty,
                				// so later names of the same spike-in are not tried.
                				break;
                				
                			}
                		}
                	}
                }
                else
                {
                	// The null-filled fData2 is still appended below, so value sets keep one entry
                	// per array.
                	iNoDataArrayCount++;
                }
                spikeList.addActualValueSet(fData2);
                
			}

			// NO_SPIKE_INS when every array lacked data, or when no spike-in probe matched in any
			// array. For example, 3 arrays with 3 empty tables gives this result.
			if ((((iNoDataArrayCount > 0)&&(iNoDataArrayCount == maiArrays.length)) )||(!bFoundProbeForAll))
			{
	            return NO_SPIKE_INS;
			}
			// Some arrays had data and at least one probe matched, so charts are drawn with a
			// warning.
			if ( iNoDataArrayCount > 0 )
			{
    		    return SOME_NO_SPIKE_IN_ARRAYS;   				
			}
	        return SUCCESS;
		}	
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
    	// Exceptions are printed and then reported as no arrays, so no charts are built from
    	// fields that were only partly filled before the failure.
    	return NO_ARRAYS;           
    }

	public void createUI(JPanel parentPanel)
	{
		// Builds the title bar and loads the data. It then builds the selection panel before the
		// chart grid, because the grid is sized from the checkboxes.
		getFrameInstance().setResizable(true);
		parentPanel.setLayout(new BorderLayout());

		jpnlTitle = new JPanel(new FlowLayout(FlowLayout.LEFT));
		jlblTitle = new JLabel( CGHMessages.getMessage(21118) );
		jlblTitle.setFont(new Font("Arial", Font.BOLD, 18));
		jpnlTitle.setOpaque(true);
		jpnlTitle.setBackground(Color.WHITE);
		jpnlTitle.add(jlblTitle);
		jpnlMain = new JPanel(new BorderLayout());

		int iData = this.getDataToPlot();
		if (iData == NO_ARRAYS)
		{
			// Nulling these makes createSelectionPanel skip both checkbox branches, so the chart
			// grid stays empty.
			names = null;
			spikeList = null;
		}
	
		jpnlMainNorth = createSelectionPanel();

		jscrMainCenter = new JScrollPane();
		jscrMainCenter.setBorder(null);

		jpnlMainCenter = createChartsPanel();
		jscrMainCenter.getViewport().add(jpnlMainCenter);
		jpnlMain.add(jpnlMainNorth, BorderLayout.NORTH);
		jpnlMain.add(jscrMainCenter, BorderLayout.CENTER);

		parentPanel.add(jpnlTitle, BorderLayout.NORTH);
		parentPanel.add(jpnlMain, BorderLayout.CENTER);

		// Messages are shown after the panels are attached, so the frame content exists even when
		// there is nothing to plot. NO_SPIKE_INS and NO_ARRAYS share the same message.
		if (iData == NO_SPIKE_INS)
		{
			JOptionPane.showMessageDialog(getFrameInstance(), CGHMessages.getMessage(21392));
		}
		else 
		{
			
			if (iData == SOME_NO_SPIKE_IN_ARRAYS)
			{
				JOptionPane.showMessageDialog(getFrameInstance(), CGHMessages.getMessage(21393));
			}
			else
			{
				if (iData == NO_ARRAYS)
				{
					JOptionPane.showMessageDialog(getFrameInstance(), CGHMessages.getMessage(21392));					
				}
			}
		}
	}

	/**
	 * Builds a fresh white panel with one chart per checked box, and refills alChartPanels.
	 * Returns an empty panel when nothing is checked.
	 */
	private JPanel createChartsPanel()
	{
		int selectedTotal = 0;

		JPanel jpnlNew = new JPanel();
		jpnlNew.setOpaque(true);
		jpnlNew.setBackground(Color.WHITE);

		selectedTotal = getSelectedTotal();		

		if ( selectedTotal == 0)
		{
			return jpnlNew;	
		}

		// GridLayout ignores the column count when rows is non-zero and derives columns from the
		// component count. For example, 5 checked gives 2 rows and 3 columns, and 1 checked gives
		// a single cell.
		int dimension = (int) Math.sqrt((double) selectedTotal);

		jpnlNew.setLayout(new GridLayout(dimension, dimension));

		// One SpikeInChart serves all cells; getChart(i) takes the checkbox index, which matches
		// the array index for type 3 and the spike-in index for type 4.
		SpikeInChart chart =  new SpikeInChart(type, this.spikeList, names, colors, true);

		if ( null == alChartPanels)
		{
			alChartPanels  = new ArrayList<ChartPanel>();
		}
		alChartPanels.clear();
		
		for ( int i = 0; i < jchkSelections.length; i++)
		{
			if ( jchkSelections[i].isSelected())
			{
	            JFreeChart freeChart = chart.getChart(i);
	            LineAndShapeRenderer renderer = (LineAndShapeRenderer) freeChart.getCategoryPlot().getRenderer();
	            // Applies the stored connect-points choice so rebuilt charts match the checkbox.
	            renderer.setDefaultLinesVisible(bConnectPoints);
	            ChartPanel cPanel = new ChartPanel(freeChart);
	            cPanel.setPreferredSize(new Dimension(200,200));
	            cPanel.setBorder(new CompoundBorder(new EmptyBorder(2,2,2,2),new LineBorder(Color.BLACK)));
	            jpnlNew.add(cPanel);
	            alChartPanels.add(cPanel);
			}
		}
		
		return jpnlNew;
	}

	private int getSelectedTotal() 
	{
		int ret = 0;
		for ( int i = 0; i < jchkSelections.length; i++)
		{
			if ( jchkSelections[i].isSelected())
			{
				ret++;
			}
		}
		return ret;
	}

	/**
	 * Builds a horizontally scrolling row of item checkboxes above a row holding the
	 * select/deselect buttons and the connect-points checkbox. Every item checkbox rebuilds the
	 * chart grid on change.
	 */
	private JPanel createSelectionPanel()
	{
        ActionListener  alSelections   = 
            new ActionListener() 
            {
	            public void actionPerformed(ActionEvent ae) 
	            {
	            	if (ae.getActionCommand().equals(SEL_ALL))
	            	{
	            		selectAll(true);
	            	}
	            	else
	            	{
	            		selectAll(false);
	            	}
	            }
            };      

        ChangeListener  clSelectionChange   = 
            new ChangeListener() 
            {
    			public void stateChanged(ChangeEvent ce) 
				{
    				sampleSelectionChanged();
				}
          	};
		JPanel jpnlSelectionP = new JPanel();
		JPanel jpnlSelectionA = new JPanel();

		jpnlSelectionP.setLayout(new FlowLayout( FlowLayout.LEFT));
		if ( type == 3 && null != this.names )
		{
			// ARRAY SELECTION ..
			this.jchkSelections = new JCheckBox[this.names.length];
			jpnlSelectionP.setLayout(new FlowLayout( FlowLayout.LEFT));
			for (int i = 0; i < this.jchkSelections.length; i++)
			{
				// Array checkboxes start checked, and drawn in blue, when the experiment marks
				// that array as selected.
				boolean arraySelected = exp.isArraySelected(maiArrays[i].getArray().getId());
				this.jchkSelections[i]  = new JCheckBox(this.names[i], arraySelected);
				if ( arraySelected )
				{
				    this.jchkSelections[i].setForeground(Color.BLUE);					
				}
				jpnlSelectionP.add(this.jchkSelections[i]);
			    jchkSelections[i].addChangeListener(clSelectionChange);
			}
		}
		else if ( type == 4 && null != this.spikeList )
		{
			// SPIKE IN SELECTION ...
			this.jchkSelections = new JCheckBox[this.spikeList.size()];
			// Spike-in checkboxes all start checked, labelled by spike-in id in list order.
			for (int i = 0; i < this.jchkSelections.length; i++)
			{
				String [] arrNames = this.spikeList.getAllSpikeInIds();
				this.jchkSelections[i]  = new JCheckBox(arrNames[i], true);
				jpnlSelectionP.add(this.jchkSelections[i]);
			    jchkSelections[i].addChangeListener(clSelectionChange);
			}
		}	
		

		jpnlSelectionA.setLayout(new FlowLayout( FlowLayout.LEFT));
		JButton jbtnSelectAll = new JButton(CGHMessages.getMessage(6239));
		jbtnSelectAll.setActionCommand(SEL_ALL);
		JButton jbtnDeselectAll = new JButton(CGHMessages.getMessage(6240));
		jbtnDeselectAll.setActionCommand(DESEL_ALL);
		JCheckBox jchkConnectPoints = new JCheckBox(CGHMessages.getMessage(21126), this.bConnectPoints);
		jchkConnectPoints.addChangeListener(
			new ChangeListener() 
			{
				public void stateChanged(ChangeEvent ce) 
				{
					// Updates the charts on screen first, then stores the flag for charts built
					// later.
					connectPoint(((JCheckBox) ce.getSource()).isSelected());
					bConnectPoints = ((JCheckBox) ce.getSource()).isSelected();
				}
			});
		
		jbtnSelectAll.addActionListener(alSelections);
		jbtnDeselectAll.addActionListener(alSelections);
		jpnlSelectionA.add(jbtnSelectAll);
		jpnlSelectionA.add(jbtnDeselectAll);
		jpnlSelectionA.add(jchkConnectPoints);
		
		JScrollPane scrTmp = new JScrollPane();
		scrTmp.setBorder(null);
		JPanel pnlTmp = new JPanel();
		// Width follows getFrameSize, 800 - 10 = 790 pixels, so the checkbox row scrolls instead
		// of widening the frame.
		scrTmp.setMinimumSize(new Dimension((int) this.getFrameSize().getWidth() - 10,50));
		scrTmp.setPreferredSize(new Dimension((int) this.getFrameSize().getWidth() - 10,45));
		scrTmp.getViewport().add(jpnlSelectionP);
		pnlTmp.setLayout(new BoxLayout(pnlTmp, BoxLayout.PAGE_AXIS));
		pnlTmp.add(scrTmp);
		pnlTmp.add(jpnlSelectionA);
		return pnlTmp;
	}          

	/**
	 * Switches connecting lines on or off for every chart in the current grid.
	 */
	protected void connectPoint(boolean isSelected) 
	{
		for ( int i = 0; i < alChartPanels.size(); i++)
		{
            ((LineAndShapeRenderer) alChartPanels.get(i).getChart().getCategoryPlot().getRenderer()).setDefaultLinesVisible(isSelected); 			
		}
	}

	/**
	 * Replaces the chart grid with one built from the current checkboxes. The scroll pane is
	 * removed and re-added around the new panel, and revalidate plus repaint make Swing lay out
	 * and draw it.
	 */
	protected void sampleSelectionChanged() 
	{
		this.jpnlMain.remove(jscrMainCenter);
		jpnlMainCenter = createChartsPanel();
		jscrMainCenter.getViewport().add(jpnlMainCenter);
		jpnlMain.add(jscrMainCenter, BorderLayout.CENTER);
		jpnlMain.revalidate();
		jpnlMain.repaint();		
	}

	/**
	 * Each checkbox whose state actually changes fires its change listener, so the grid may be
	 * rebuilt once per changed box.
	 */
	protected void selectAll(boolean bSelect)
	{
		if ( jchkSelections != null)
		{
			for ( int i = 0; i < jchkSelections.length; i++)
			{
				jchkSelections[i].setSelected(bSelect);
			}
		}
	}

	public void frameClosing() 
	{
		return;
	}

	public void frameClosed() {
	}
    /**
     * Fixed size, also used to size the checkbox scroll row.
     */
    public Dimension getFrameSize()
    {
	return new Dimension(800,600);
    }
    public String setDialogTitle()
    {
	return dialogTitle;
    }

	public void setDataInWorkSpace(WorkSpace ws_) 
	{
		return;
	}

	/**
	 * Returning false keeps the frame open after an action succeeds.
	 */
	public boolean closeOnSuccess() 
	{
		return false;
	}
}
