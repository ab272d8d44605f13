/*
 * Shows a docked genome view that holds either a CGH pane or an SNP pane, built from a
 * StackedMediator and drawn with a shared ChartSettings_GenomeView. The constructor registers the
 * view with MSTViewUpdater, shows a loading label, adds the frame's extra buttons and restores the
 * saved SNP toggle from WorkSpace. Each update() refreshes the settings and then rebuilds the
 * panes, moves the chromosome highlight or does neither, and always ends in
 * onlyUpdateExistingViews. reOrgStructure must run first to set stackedMediator, because update()
 * and every toggle that rebuilds read that field.
 */
package com.telvizo.cgh.stacked.views;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.liteMultiSampleTriage.controller.MSTUtil;
import com.telvizo.cgh.liteMultiSampleTriage.controller.MSTViewToUpdate;
import com.telvizo.cgh.liteMultiSampleTriage.controller.MSTViewUpdater;
import com.telvizo.cgh.stacked.data.StackedMediator;
import com.telvizo.cgh.stacked.draw.ChartSettings_GenomeView;
import com.telvizo.cgh.stacked.draw.GenomeView_CGHPane;
import com.telvizo.cgh.stacked.draw.GenomeView_SNPPane;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.util.CGHUtil;
import com.jidesoft.docking.DockableFrame;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import com.telvizo.cgh.ui.CYTOMessageKeys;

public class StackedView_GenomeView extends JPanel implements MSTViewToUpdate
	{
		private static final long serialVersionUID = 1L;
		
		/**
		 * Registered with MSTViewUpdater under this key, and also returned by getViewName.
		 */
		public final String FRAME_KEY = "GenomeView";
		/**
		 * Button keys that loadAction compares case-insensitively to choose each button's icon,
		 * text and handler.
		 */
		public final String ADDITIONAL_BTN_CURSOR = "CURSOR";
		public final String ADDITIONAL_BTN_ORIENTATION = "ORIENTATION";
		public final String ADDITIONAL_BTN_CGH_PANE = "CGHPANE";
		public final String ADDITIONAL_BTN_SNP_PANE = "SNPPANE";
		public final String ADDITIONAL_BTN_STACK_VIEW = "STACKVIEW";
		public final String ADDITIONAL_BTN_SNP_GENOME_VIEW = "SNPGENOMEVIEW";
		
		protected DockableFrame dockableFrame;

		protected StackedMediator stackedMediator;

		protected String currentChromosome;

		protected ChartSettings_GenomeView chartSettings;
		protected GenomeView_CGHPane gv_CGHPane;
		private GenomeView_SNPPane gv_SNPPane;
		
		/**
		 * Chooses between the SNP pane (true) and the CGH pane (false) in reOrgStructure. Each
		 * toggle saves it to WorkSpace.
		 */
		private boolean isShowSNPGenomeView = false;
		/**
		 * When this property is false, the SNP toggle button is never added and the saved flag is
		 * never read, so the view stays in CGH mode.
		 */
		private boolean isShowSNPGenomeViewButton = CGHUtil.getProperty("SHOW_SNP_GENOME_VIEW", true);

		/**
		 * Leaves dockableFrame and chartSettings unset, so the methods that use them need the
		 * other constructor.
		 */
		public StackedView_GenomeView()
			{
			
			}

		public StackedView_GenomeView(final DockableFrame dockableFrame)
			{		
			MSTViewUpdater.getInstance().registerView(FRAME_KEY, this);
			
			setLayout(new BorderLayout());
			// The placeholder stays until reOrgStructure calls removeAll.
			add(new JLabel( "Loading Data for GenomeView...", StackedFrameProperties.WAIT_ICON, SwingConstants.CENTER));
			
			this.dockableFrame = dockableFrame;			
			
			// The SNP button's icon and text are computed on each getValue call, so they follow
			// isShowSNPGenomeView after the WorkSpace read below.
			loadFrameAdditionalButtons();
			
			this.chartSettings = new ChartSettings_GenomeView(this);			

			if(isShowSNPGenomeViewButton)
				{
				Object obj= WorkSpace.getInstance().get(CytoWorkspaceKeys.SV_GENOMEVIEW__SHOW_SNP_VIEW_PANE);
				// A missing key defaults to false, which is CGH mode.
				isShowSNPGenomeView = (obj == null ) ? false : ((Boolean)obj).booleanValue();
				}
			}

		@Override
		public String getViewName()
			{
			return FRAME_KEY;
			}

		/**
		 * Buttons are added in this order: orientation, cursor, stack view, then the SNP toggle if
		 * that button is enabled.
		 */
		private void loadFrameAdditionalButtons()
			{
			dockableFrame.addAdditionalButtonActions(loadAction(ADDITIONAL_BTN_ORIENTATION));			
			dockableFrame.addAdditionalButtonActions(loadAction(ADDITIONAL_BTN_CURSOR));
			dockableFrame.addAdditionalButtonActions(loadAction(ADDITIONAL_BTN_STACK_VIEW));

			if(isShowSNPGenomeViewButton)
				{
				dockableFrame.addAdditionalButtonActions(loadAction(ADDITIONAL_BTN_SNP_GENOME_VIEW));
				}
			}

		/**
		 * Builds a minimal Action keyed by buttonName. setEnabled, putValue and the listener
		 * methods do nothing, so the action always reports itself enabled and its values can only
		 * come from getValue.
		 */
		private Action loadAction(final String buttonName)
			{
			return new Action()
				{
					public void setEnabled(boolean b)
						{
						}

					public void removePropertyChangeListener(
							PropertyChangeListener listener)
						{
						}

					public void putValue(String key, Object value)
						{
						}

					public boolean isEnabled()
						{						
						return true;
						}

					public void addPropertyChangeListener(
							PropertyChangeListener listener)
						{
						}

					public Object getValue(String key)
						{
						if (key.equals(Action.SMALL_ICON))
							{
							if(ADDITIONAL_BTN_ORIENTATION.equalsIgnoreCase(buttonName))
								{
								return StackedFrameProperties.ICON_ORIENTATION;
								}
							if (ADDITIONAL_BTN_CURSOR.equalsIgnoreCase(buttonName))
								{
								return StackedFrameProperties.ICON_CURSOR;
								}
							if (ADDITIONAL_BTN_SNP_GENOME_VIEW.equalsIgnoreCase(buttonName))
								{
								// The icon shows the pane a click would switch to: the CGH icon
								// while the SNP pane is showing, and the SNP icon otherwise.
								return (isShowSNPGenomeView) ? StackedFrameProperties.ICON_CGHPANE : StackedFrameProperties.ICON_SNPPANE;
								}
							if (ADDITIONAL_BTN_STACK_VIEW.equalsIgnoreCase(buttonName))
								{
								return StackedFrameProperties.ICON_TOGGLE;
								}
							
							}
						else if (key.equals(Action.SHORT_DESCRIPTION) || key.equals(Action.NAME))
							{
							if(ADDITIONAL_BTN_ORIENTATION.equalsIgnoreCase(buttonName))
								{
								return CGHMessages.getMessage(CYTOMessageKeys.TOGGLE_ORIENTATION);
								}
							if (ADDITIONAL_BTN_CURSOR.equalsIgnoreCase(buttonName))
								{
								return CGHMessages.getMessage(CYTOMessageKeys.SHOW_HIDE_CURSOR);
								}
							if (ADDITIONAL_BTN_SNP_GENOME_VIEW.equalsIgnoreCase(buttonName))
								{
								return (isShowSNPGenomeView) ? CGHMessages.getMessage(CYTOMessageKeys.CGH_GENOME_VIEW_TOGGLE_BUTTON_TOOLTIP) : CGHMessages.getMessage(CYTOMessageKeys.SNP_GENOME_VIEW_TOGGLE_BUTTON_TOOLTIP);
								}	
							if (ADDITIONAL_BTN_STACK_VIEW.equalsIgnoreCase(buttonName))
								{
								return "Toggle displaying data for selected sample or all samples in triage.";
								}
							}

						// Returned for any other key, and for a button name that matches none of
						// the keys.
						return null;
						}

					// The keys are distinct, so at most one handler runs for a given button.
					public void actionPerformed(ActionEvent e)
						{
						if(ADDITIONAL_BTN_ORIENTATION.equalsIgnoreCase(buttonName))
							{
							action_changeOrientation();
							}
						if (ADDITIONAL_BTN_CURSOR.equalsIgnoreCase(buttonName))
							{
							action_toggleChartCursorVisibility();
							}
						if(ADDITIONAL_BTN_SNP_GENOME_VIEW.equalsIgnoreCase(buttonName))
							{
							action_toggleSNPGenomeView(e);
							}
						if (ADDITIONAL_BTN_STACK_VIEW.equalsIgnoreCase(buttonName))
							{
							action_toggleOverlaidMode();
							}
						}
				};
			}
		
		
		/**
		 * Stores the mediator, refreshes the settings and replaces the whole panel content with a
		 * newly built pane for the current mode.
		 */
		public void reOrgStructure(StackedMediator stackedMediator)
			{
			this.stackedMediator = stackedMediator;
			chartSettings.refreshSettings();			
			
			// Removes the loading label or the previous scroll pane before the new one is added.
			removeAll();
			currentChromosome = stackedMediator.getSelectedChr();

			// Each branch replaces only its own pane reference. action_toggleSNPGenomeView clears
			// both references before the mode changes.
			if(isShowSNPGenomeView == false)
				{				
				gv_CGHPane = new GenomeView_CGHPane(stackedMediator, chartSettings);				
				add(StackedFrameProperties.putComponentInJScrollPane(gv_CGHPane.getMainPanel(), 20, 30), BorderLayout.CENTER);
				validate();
				}
			else
				{
				JScrollPane theScrollPane;

				// The SNP pane is built when the selected record is an SNP record, or when
				// overlaid mode is on and every record has SNP data. Example: a CGH-only selection
				// with overlaid mode on and all records holding SNP data gets the pane, while the
				// same case with overlaid mode off gets the message label.
				boolean showOverlaidData = stackedMediator.checkIfAllRecordsContainsSNPData();
				
				if( MSTUtil.isSNPRecord(stackedMediator.getSelectedRecord())	|| (showOverlaidData && chartSettings.isShowOverlaidData()))
					{
					gv_SNPPane = new GenomeView_SNPPane(chartSettings,  stackedMediator);
					theScrollPane = StackedFrameProperties.putComponentInJScrollPane(gv_SNPPane.getMainPanel(), 20, 30);						
					
					}
				else
					{
					// Show a message label instead of the SNP pane.
					theScrollPane = StackedFrameProperties.putComponentInJScrollPane(new JLabel(CGHMessages.getPattern(CYTOMessageKeys.SNP_PROBE_DATA_NOT_PRESENT, new String[] {"record"} )   , SwingConstants.CENTER), 20, 30);						
					}

				add(theScrollPane, BorderLayout.CENTER);
				// Re-lays out the panel after its child has been swapped.
				validate();
				}
			}

		/**
		 * Pushes the current settings into the panes that already exist without rebuilding them.
		 * Nothing happens while the frame is hidden.
		 */
		public void onlyUpdateExistingViews()
			{
			if (!dockableFrame.isVisible())
			{
			return;
			}
			
			
			chartSettings.refreshSettings();
						
			if(gv_CGHPane != null)
				{	
				gv_CGHPane.updateChart();					
				}
			
			if(gv_SNPPane != null)
				{	
				gv_SNPPane.updateChart();					
				}			

			// Runs later on the event thread, after the chart updates above. If both panes exist,
			// the SNP title is set last and so is the one that stays.
			SwingUtilities.invokeLater(new Runnable()
				{
				public void run()
					{
					chartSettings.clearFlags();	
					
					if(gv_CGHPane != null)
						{
						dockableFrame.setTitle("Genome View "+ gv_CGHPane.getTitleSummary());
						}

					if(gv_SNPPane != null)
						{
						dockableFrame.setTitle("Genome View "+ gv_SNPPane.getTitleSummary());
						}
					}
				});
			}
		
		
	/**
	 * Refreshes the settings first so the change flags are current. A record change, a
	 * record-selection change or an orientation change forces a full rebuild. Otherwise a new
	 * chromosome only moves the highlight, for example from "1" to "2" with
	 * highlightChromosome("1", "2"). The refresh at the end runs in every case.
	 */
	@Override
	public void update(String chromosomeID, int offsetStart, int offsetEnd)
			{					
			chartSettings.refreshSettings();	
					
			if (stackedMediator.isRecordChange() 
					|| chartSettings.isChanged_RecordSelection() 
					|| chartSettings.isChanged_Orientation())
				{
				// reOrgStructure then overwrites this with the mediator's selected chromosome.
				currentChromosome = chromosomeID;
				chartSettings.refreshSettings();
				reOrgStructure(stackedMediator);
				}
			else if (!chromosomeID.equalsIgnoreCase(currentChromosome))
				{
				String previousChromosome = currentChromosome;
				currentChromosome = chromosomeID;
				
				if (gv_CGHPane != null)
					{
					gv_CGHPane.highlightChromosome(previousChromosome, currentChromosome);
					}
				
				if (gv_SNPPane != null)
					{
					gv_SNPPane.highlightChromosome(previousChromosome, currentChromosome);
					}
				}
			
			onlyUpdateExistingViews();
			}
		
		/**
		 * Orientation and overlaid mode change how the panes are built, so they rebuild through
		 * reOrgStructure. The scatter, aberrant, SNP-probe, LOH and cursor toggles only refresh
		 * the existing panes.
		 */
		public void action_changeOrientation()
			{
			boolean vochanged = !chartSettings.isVerticalOrientation();
			chartSettings.setOrientationVertical(vochanged);				
			reOrgStructure(stackedMediator);	
			onlyUpdateExistingViews();
			}
		
		public void action_toggleScatterPlotVisibility()
			{
			boolean zoomedIntoScatterPlot = chartSettings.isShowScatterPlot();
			chartSettings.setShowScatterPlot(!zoomedIntoScatterPlot);	
			onlyUpdateExistingViews();
			}
		
		public void action_changeAberrantIntervalVisiblity()
			{
			boolean bValue = chartSettings.isShowAberrantIntervals();
			chartSettings.setShowAberrantIntervals(!bValue);
			onlyUpdateExistingViews();
			}
		
		public void action_toggleSNPProbesVisibility()
			{
			boolean zoomedIntoScatterPlot = chartSettings.isShowSNPProbes();
			chartSettings.setShowSNPProbes(!zoomedIntoScatterPlot);	
			onlyUpdateExistingViews();
			}
		

		
		public void action_changeLOHIntervalVisiblity()
		{
		boolean bValue = chartSettings.isShowLOHIntervals();
		chartSettings.setShowLOHIntervals(!bValue);
		onlyUpdateExistingViews();
		}
		
		public void action_toggleChartCursorVisibility()
			{
			boolean zoomedIntoScatterPlot = chartSettings.isShowCursorLine();
			chartSettings.setShowCursorLine(!zoomedIntoScatterPlot);
			onlyUpdateExistingViews();
			}
		
		public void action_toggleOverlaidMode()
			{
			boolean overlaidPlot = chartSettings.isShowOverlaidData();
			chartSettings.setShowOverlaidData(!overlaidPlot);
			reOrgStructure(stackedMediator);	
			onlyUpdateExistingViews();
			}

		/**
		 * Saves the new mode, releases both panes' chart models and drawables, and nulls both
		 * references. This lets reOrgStructure build only the new pane and keeps
		 * onlyUpdateExistingViews from updating the old one.
		 */
		private void action_toggleSNPGenomeView(ActionEvent e)
			{						
			isShowSNPGenomeView = !isShowSNPGenomeView;
			WorkSpace.getInstance().set(CytoWorkspaceKeys.SV_GENOMEVIEW__SHOW_SNP_VIEW_PANE, isShowSNPGenomeView);
			
			if(gv_CGHPane != null)
				{
				gv_CGHPane.removeAllChartModelsAndDrawables();
				}

			if(gv_SNPPane != null)
				{
				gv_SNPPane.removeAllChartModelsAndDrawables();
				}
			
			gv_CGHPane = null;
			gv_SNPPane = null;
			
			reOrgStructure(stackedMediator);	
			onlyUpdateExistingViews();
			
			// Update tool tip
			JButton theButton = (JButton) e.getSource();
			theButton.setToolTipText((isShowSNPGenomeView) ? CGHMessages.getMessage(CYTOMessageKeys.CGH_GENOME_VIEW_TOGGLE_BUTTON_TOOLTIP) : CGHMessages.getMessage(CYTOMessageKeys.SNP_GENOME_VIEW_TOGGLE_BUTTON_TOOLTIP));			
			}
		
		/**
		 * Sets the record-selection flag, so the next update() rebuilds the panes.
		 */
		public void setChanged_RecordSelection(boolean bval)
			{
			chartSettings.setChanged_RecordSelection(bval);
			}
		
		/**
		 * Returns the live settings object that is shared with the panes, not a copy.
		 */
		public ChartSettings_GenomeView getGenomeViewChart()
			{
			return chartSettings;
			}

		public boolean isDockableFrameFloating(){
			return dockableFrame.isFloated();
		}	
		
	}
