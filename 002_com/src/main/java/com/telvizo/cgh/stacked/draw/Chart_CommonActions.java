/*
 * Static helpers shared by the stacked triage charts: they turn chart drags and releases into a
 * new start/stop on the selected chromosome, widen ranges for panning, supply default colour
 * ranges and plot-visibility flags, and hit-test clicks against intervals. They also start the
 * interval add and edit flows. Many methods reach the same singletons, StackedTriageView's
 * StackedMediator and WorkSpace, so they read and change shared selection and preference state
 * rather than passing it in. Range changes are applied with setChrStartStop and then made visible
 * with updateViews. Editing goes through addEditInterval, which calls editRecord directly for a
 * single interval or opens a list dialog for several; editRecord runs its checks before placing an
 * editor glass pane over the chart.
 */
package com.telvizo.cgh.stacked.draw;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.entity.Record;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.liteMultiSampleTriage.controller.MSTUtil;
import com.telvizo.cgh.liteMultiSampleTriage.model.MSTInterval;
import com.telvizo.cgh.liteMultiSampleTriage.view.geneView.MSTFindProbeTableModel;
import com.telvizo.cgh.stacked.StackedTriageView;
import com.telvizo.cgh.stacked.data.StackedMediator;
import com.telvizo.cgh.stacked.views.StackedGeneViewAberrationLOHEditor;
import com.telvizo.cgh.stacked.views.StackedRecordIntervalsDialog;
import com.telvizo.cgh.stacked.views.StackedView_IntervalTable;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.ui.components.dialogs.RangeInfo;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.CytoUtil;
import com.telvizo.cgh.util.UserPrivilegesUtil;
import com.jidesoft.chart.Chart;
import com.jidesoft.chart.RectangularRegionMarker;
import com.jidesoft.grid.TableModelWrapperUtils;
import com.jidesoft.range.NumericRange;
import com.jidesoft.range.Range;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import com.telvizo.cgh.common.CGHWorkspaceKeys;
import com.telvizo.cgh.ui.CYTOMessageKeys;

/**
 * This class encapsulates common actions done on LightTriage specific charts.
 * 
 */
public class Chart_CommonActions
{
    
    
    /**
     * Applies a mouse gesture to the selected chromosome's visible range. For a drag, the two
     * pixel points become the new range; otherwise the chart's current axis output range is
     * re-applied after clamping. The vertical flag chooses the Y axis instead of X in both
     * branches.
     */
    public static void action_MouseDraggedNReleased(Chart chart, Point endPoint,
            Point startPoint, boolean isVertical, boolean mouseDragged)
    {
        Range range = null;
        StackedMediator mediator = StackedTriageView.getInstance()
                .getStackedMediator();
        if (mouseDragged)
        {
            // Converts pixel positions to data coordinates, so the range holds genomic positions
            // rather than screen pixels.
            Point2D startPoint2D = chart.calculateUserPoint((startPoint));
            Point2D endPoint2D = chart.calculateUserPoint((endPoint));
            if (isVertical)
            {
                // In vertical orientation only the Y coordinates matter; the end point is passed
                // first and the bounds are then read through minimum() and maximum().
                range = new NumericRange(endPoint2D.getY(), startPoint2D.getY());
            } else
            {
                range = new NumericRange(startPoint2D.getX(), endPoint2D.getX());
            }
            // The bounds are truncated to int; this drag branch does no clamping, unlike the
            // release branch below.
            mediator.setChrStartStop(mediator.getSelectedChr(),
                    (int) range.minimum(), (int) range.maximum());
            mediator.updateViews();
        } else
        {
            if (isVertical)
            {
                // Reuses whatever range the axis currently shows, for example after the user has
                // panned or zoomed it.
                range = chart.getYAxis().getOutputRange();
            } else
            {
                range = chart.getXAxis().getOutputRange();
            }
            int start = (int) range.minimum();
            int stop = (int) range.maximum();

            /*
             * Minimal validations for out of bound.
             */
            if (start < 0)
                start = 0;
            int maxPosOfSelChr = mediator.getMaxPositionOfSelectedChr();
            if (stop > maxPosOfSelChr)
                stop = maxPosOfSelChr;

            mediator.setChrStartStop(mediator.getSelectedChr(), start, stop);
            mediator.updateViews();

            
        }
    }

    /**
     * Returns true only when the selected chromosome name appears in the chip design of the
     * selected record's microarray. An empty or null name list, or a CGHException or
     * IncompleteImportException while reading it, yields false.
     */
    public static boolean CheckSelectedChrPresentInDesign()
    {
        boolean result = false;
        StackedMediator mediator = StackedTriageView.getInstance()
                .getStackedMediator();

        String selectedChr = mediator.getSelectedChr();
        Record currentRecord = mediator.getSelectedRecord();
        String arrayId = currentRecord.getArrayID();

        WorkSpace workSpace = WorkSpace.getInstance();
        // Looks up the design through the record's array ID in the workspace microarray
        // collection.
        Design design = workSpace.getMicroArrays()
                .getMicroArrayByID(arrayId).getDesign();
        try
        {
            String[] designChrs = design.getChrNames();
            if (designChrs != null && designChrs.length > 0)
            {
                List chrs = Arrays.asList(designChrs);
                // The match is by exact string equality through List.indexOf.
                if (chrs.indexOf(selectedChr) != -1)
                {
                    result = true;
                }
            }
        } catch (CGHException e)
        {
            e.printStackTrace();
        } catch (IncompleteImportException e)
        {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Adds a click listener to the label that opens the add/edit interval
     * call for the region covered by the given marker.
     */
    public static void addAberrationCall(JLabel label, final boolean isLOH,
            final JTable probeTable, final boolean isVerOrientation,
            final RectangularRegionMarker marrker)
    {

        // All work happens on click, so the marker bounds and table model are read at that moment
        // rather than when the listener is added.
        label.addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent e)
            {

                // Flags in the workspace that the add-aberration dialog is open before the edit
                // action runs.
                WorkSpace.getInstance().set(
                        CytoWorkspaceKeys.IS_ADD_ABERRATION_DIALOG_OPEN, true);

                String type = "Amplification";
                if (isLOH)
                {
                    type = "LOH";
                }

                StackedMediator mediator = StackedTriageView.getInstance()
                        .getStackedMediator();
                // Subtracts 1 from the value CGHUtil.getChrAsInt returns for the selected
                // chromosome, for the record's genome build, before building the interval.
                int chrIndex = CGHUtil.getChrAsInt(
                        mediator.getSelectedRecord().getGenomeBuild(),
                        mediator.getSelectedChr()) - 1;

                int start = 0;
                int stop = 0;
                // With no marker the interval keeps start and stop of 0; otherwise the marker's Y
                // interval is used in vertical orientation and its X interval otherwise, truncated
                // to int.
                if (marrker != null)
                {

                    if (isVerOrientation)
                    {
                        start = (int) marrker.getYInterval().getMin();
                        stop = (int) marrker.getYInterval().getMax();
                    } else
                    {
                        start = (int) marrker.getXInterval().getMin();
                        stop = (int) marrker.getXInterval().getMax();
                    }
                }

                WorkSpace workspace = WorkSpace.getInstance();
                // The probe table's model must be an MSTFindProbeTableModel, or the cast fails;
                // its mean log ratio becomes the new interval's mean.
                double meanLogRatio = ((MSTFindProbeTableModel) probeTable
                        .getModel()).getMeanLogRatio();
                MSTInterval createdMSTInterval = new MSTInterval(chrIndex,
                        start, stop, (float) meanLogRatio, type);
                // The new interval and the flags are stored before the edit action is performed,
                // so they are already in the workspace when EDIT_LIGHT_TRIAGE_INTERVAL_CALL runs.
                workspace.set(CytoWorkspaceKeys.LIGHT_TRIAGE_INTERVAL,
                        createdMSTInterval);
                workspace.set(446, true);

                CGHUIManager manager = CGHUIManager.getInstance();
                manager.perform("EDIT_LIGHT_TRIAGE_INTERVAL_CALL", null);
            }
        });

    }

    /**
     * Extends the start by an additional percentage of the range, not below
     * zero.
     */
    public static int calculateStartForPanning(int start, int stop)
    {
        // Integer arithmetic with the multiplication done first: if the percentage were 10, start
        // 1000 and stop 2000 give 1000 - 10*1000/100 = 900. The result is then raised to 0 if
        // negative.
        int newStart = start
                - ((ChartSettings_GeneView.ADDITIONAL_PERCENTAGE_FOR_PANNING_IN_GENE_VIEW
                        * (stop - start) / 100));

        if (newStart < 0)
        {
            newStart = 0;
        }
        return newStart;
    }

    /**
     * Extends the stop by an additional percentage of the range, not beyond
     * the end of the selected chromosome.
     */
    public static int calculateStopForPanning(int start, int stop)
    {
        // Mirror of calculateStartForPanning: with a percentage of 10, start 1000 and stop 2000
        // give 2100. It is capped at the mediator's maximum position for the selected chromosome.
        int newStop = stop
                + (ChartSettings_GeneView.ADDITIONAL_PERCENTAGE_FOR_PANNING_IN_GENE_VIEW
                        * (stop - start) / 100);

        StackedMediator mediator = StackedTriageView.getInstance()
                .getStackedMediator();
        if (newStop > mediator.getMaxPositionOfSelectedChr())
        {
            newStop = mediator.getMaxPositionOfSelectedChr();
        }
        return newStop;

    }


    /**
     * Builds two lists of colour bands, each keyed by a localized message. The first splits log
     * ratios from -20 to 20 into four bands. The second splits the span 0 to 1 into quarters.
     * Adjacent bands share their boundary values, and each list is ordered from lowest to highest.
     */
    public static Map<String, ArrayList<RangeInfo>> createDefaultColorSchemeRangeMapForLogRatios()
    {
        // Red shades for negative values, with the deeper red for the lower band -20 to -5.
        RangeInfo loh = new RangeInfo();
        loh.min = -20;
        loh.max = -5;
        loh.color = new Color(217, 0, 0);

        RangeInfo loss = new RangeInfo();
        loss.min = -5;
        loss.max = 0;
        loss.color = new Color(255, 43, 43);

        // Blue shades for positive values, with the deeper blue for the upper band 5 to 20.
        RangeInfo minGain = new RangeInfo();
        minGain.min = 0;
        minGain.max = 5;
        minGain.color = new Color(66, 66, 255);

        RangeInfo gain = new RangeInfo();
        gain.min = 5;
        gain.max = 20;
        gain.color = new Color(0, 0, 255);

        ArrayList<RangeInfo> rangeInfoList = new ArrayList<RangeInfo>();
        rangeInfoList.add(loh);
        rangeInfoList.add(loss);
        rangeInfoList.add(minGain);
        rangeInfoList.add(gain);

        // Second list: green, yellow, orange and red bands for 0–0.25, 0.25–0.5, 0.5–0.75 and
        // 0.75–1.0.
        RangeInfo raw = new RangeInfo();
        raw.min = 0.00;
        raw.max = 0.25;
        raw.color = new Color(0, 255, 0);

        RangeInfo first = new RangeInfo();
        first.min = 0.25;
        first.max = 0.5;
        first.color = new Color(255, 255, 0);

        RangeInfo second = new RangeInfo();
        second.min = 0.5;
        second.max = 0.75;
        second.color = new Color(255, 195, 115);

        RangeInfo third = new RangeInfo();
        third.min = 0.75;
        third.max = 1.0;
        third.color = new Color(255, 0, 0);

        ArrayList<RangeInfo> rrawFreqInfoList = new ArrayList<RangeInfo>();
        rrawFreqInfoList.add(raw);
        rrawFreqInfoList.add(first);
        rrawFreqInfoList.add(second);
        rrawFreqInfoList.add(third);

        // A HashMap is used, so iterating over the map's entries has no guaranteed order; lookups
        // must go by message key.
        Map<String, ArrayList<RangeInfo>> defaultRangeMap = new HashMap<String, ArrayList<RangeInfo>>();
        defaultRangeMap.put(CGHMessages.getMessage(31183), rangeInfoList);
        defaultRangeMap.put(CGHMessages.getMessage(31184), rrawFreqInfoList);

        return defaultRangeMap;
    }

    /**
     * Returns the boolean [][] capturing the visibility of the plots in the
     * GeneView.
     * 
     * Since it is a user preference, the map is stored in the workspace and
     * read from the workspace; a default map is stored when none is present.
     */
    public static boolean[][] getViewPlotMap()
    {
        // Reads the stored visibility map from the workspace. The first call with nothing stored
        // creates and stores the default, so later calls read the stored array.
        boolean[][] booleanMap = null;
        Object objectMap = WorkSpace.getInstance().get(CGHWorkspaceKeys.VIEW_PLOT_MAP);
        if (objectMap != null)
        {
            booleanMap = (boolean[][]) objectMap;
        } else
        {
            // The default is three rows of ten flags, and all three rows are identical, with
            // columns 0, 2, 5 and 6 set to true.
            booleanMap = new boolean[][] {
                    { true, false, true, false, false, true, true, false, false,
                            false },
                    { true, false, true, false, false, true, true, false, false,
                            false },
                    { true, false, true, false, false, true, true, false, false,
                            false } };

            WorkSpace.getInstance().set(CGHWorkspaceKeys.VIEW_PLOT_MAP, booleanMap);
        }
        return booleanMap;
    }

    /**
     * Reads the current map, which may be the default, sets one flag and writes the array back
     * under the same workspace key. With the default map, row must be 0–2 and column 0–9, or the
     * array access throws.
     */
    public static void setViewPlotMapEntry(int row, int column, boolean visible)
    {
        boolean[][] map = getViewPlotMap();
        map[row][column] = visible;
        WorkSpace.getInstance().set(CGHWorkspaceKeys.VIEW_PLOT_MAP, map);
    }

    /**
     * Turns the interval's classification into tooltip text by replacing every semicolon with a
     * comma and dropping the final character, so "A;B;" becomes "A,B". Returns "NA" for a null
     * interval or a null or blank classification.
     */
    public static String getClassificationsForTooltip(MSTInterval interval)
    {
        String str = null;
        String updatedStr = null;
        if (interval != null)
        {
            str = interval.classification;
        }

        if (str != null && !str.trim().isEmpty())
        {
            str = str.replaceAll(";", ",");
            // Removes exactly one trailing character whatever it is, so a classification without a
            // trailing separator loses its last real character.
            updatedStr = str.substring(0, str.length() - 1);
        } else
        {
            updatedStr = "NA";
        }
        return updatedStr;
    }

    /**
     * Returns the gene symbols that RefSeq data for the mediator's build and the given chromosome
     * reports between start and stop. Each symbol is followed by a comma, so {"A","B"} gives
     * "A,B,". When there are no symbols, or an exception occurs, the result is the empty string.
     */
    public static String getGenes(String chrNumStr, int start, int stop)
    {
        StringBuilder builder = new StringBuilder("");
        String[] list = null;
        StackedMediator mediator = StackedTriageView.getInstance()
                .getStackedMediator();
        try
        {
            GenomeBuild gb = GenomeBuild.getGenomeBuild(
                    mediator.getBuildName(), chrNumStr);
            list = gb.getRefseqInfo().getSymbolForStartStop(start, stop, true);

            if (list != null)
            {
                for (int i = 0; i < list.length; i++)
                {
                    builder.append(list[i] + ",");
                }
            }
        } catch (CGHException e)
        {
            e.printStackTrace();
        } catch (IncompleteImportException e)
        {
            e.printStackTrace();
        }

        return builder.toString();
    }

    /**
     * Filters each record's intervals down to those hit by a click. LOH intervals need only the
     * click position to fall within start and stop. Other types also need the log ratio to lie
     * between 0 and the interval's mean, both tested through MSTUtil. Records with a null or empty
     * list, or with no hits, are left out, so an empty input gives an empty map.
     */
    public static Map<String, List<MSTInterval>> checkClickInIntervalShape(
            double logRatio, double clickPoint,
            Map<String, List<MSTInterval>> recId_intervalsForChrStartStop)
    {
        Map<String, List<MSTInterval>> desiredIntervals = new HashMap<String, List<MSTInterval>>();

        Set<String> keySet = recId_intervalsForChrStartStop.keySet();
        Iterator<String> iterator = keySet.iterator();
        String key = null;
        List<MSTInterval> value = null;
        while (iterator.hasNext())
        {
            key = iterator.next();
            value = recId_intervalsForChrStartStop.get(key);
            if (value == null || value.size() == 0)
            {
                continue;
            }

            List<MSTInterval> desiredList = new ArrayList<MSTInterval>();

            for (MSTInterval interval : value)
            {
                // LOH intervals are tested on position alone.
                if ("LOH".equals(interval.type))
                {
                    if (MSTUtil.inBetweenFrequencyPlots(interval.start,
                            interval.stop, clickPoint))
                    {
                        desiredList.add(interval);
                    }
                } else
                {
                    if (MSTUtil.inBetweenFrequencyPlots(interval.start,
                            interval.stop, clickPoint)
                            && MSTUtil.logRatioinBetween(0, interval.mean,
                                    logRatio))
                    {
                        desiredList.add(interval);
                    }
                }
            }

            if (desiredList.size() != 0)
            {
                desiredIntervals.put(key, desiredList);
            }
        }
        return desiredIntervals;
    }

    /**
     * - Edit one interval selected record. 
     * 
     * - Edit multiple intervals from any selected record(s).
     * 
     * Here 'recId_intervalsForChrStartStop' is the list of all records and the intervals present in them.
     */
    public static void addEditInterval(
            Map<String, List<MSTInterval>> recId_intervalsForChrStartStop,
            final PaneChartInterface paneChart)
    {
        // Total intervals decide the path: exactly one goes straight to editRecord, anything else
        // opens StackedRecordIntervalsDialog. A null or empty map does nothing.
        StackedMediator mediator = StackedTriageView.getInstance()
                .getStackedMediator();

        if (recId_intervalsForChrStartStop == null
                || recId_intervalsForChrStartStop.size() <= 0)
        {
            return;
        }

        /*
         * Get total number of intervals selected.
         */
        int totalIntervals = 0;
        // Null lists count as zero. If every list is null or empty the total is 0, and the dialog
        // branch is still taken.
        for (String key : recId_intervalsForChrStartStop.keySet())
        {
            List<MSTInterval> list = recId_intervalsForChrStartStop.get(key);
            if (list != null)
            {
                totalIntervals += list.size();
            }
        }

        boolean showIntervalListDialog = false; 
       
        /*
         * Check if records have more than one intervals.
         */
        for (String key : recId_intervalsForChrStartStop.keySet())
        {

            List<MSTInterval> list = recId_intervalsForChrStartStop.get(key);
            if (!list.isEmpty() && list.size() > 1)
            {
                showIntervalListDialog = true;
                break;
            }
        }
        
        /*
         * Only one interval is selected across all selected records.
         */
        if (totalIntervals == 1)
        {
            showIntervalListDialog = false;
            
            // Takes the first key of the map and the first interval in its list as the single
            // selected interval.
            final String selectedRecordId = (String) recId_intervalsForChrStartStop
                    .keySet().toArray()[0];
            final MSTInterval selectedInterval = recId_intervalsForChrStartStop
                    .get(selectedRecordId).get(0);

            /*
             * Select the row of the interval in the interval table.
             */
            int row = getIntervalIndex(selectedInterval);
            // Pre-selects the interval's table row through the workspace; -1 means the interval is
            // not in the table and nothing is stored.
            if (row != -1)
            {
                WorkSpace.getInstance().set(
                        CytoWorkspaceKeys.LIGHT_TRIAGE_INTERVAL_TABLE_SELECTED_ROW,
                        row);
            }
            // Get record's index from StackedSamples table model.
            final Record selectedRecord = mediator
                    .getRecordById(selectedRecordId);
            // The record's tab index and its title from the view's title map are passed so
            // editRecord can switch tabs and name the record in its messages.
            int recordIndex = mediator.getRecordIndex(selectedRecordId);
            editRecord(
                    selectedRecord,
                    StackedTriageView.getInstance().getRecordTitleMap()
                            .get(selectedRecord.getRecordId()), recordIndex,
                    selectedInterval, paneChart);
        } 
        /*
         * If more than one interval is selected or
         * 
         * if one record has more than one selected intervals or
         * 
         * If more than one interval is selected among selected records.
         */
        else
        {
            StackedRecordIntervalsDialog recordIntervalsDialog = new StackedRecordIntervalsDialog(
                    recId_intervalsForChrStartStop, totalIntervals,
                    mediator.getSelectedChr(), paneChart);
            try
            {
                // Exceptions from showing the dialog are printed and swallowed, so the caller
                // always returns normally.
                recordIntervalsDialog.display();
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }

    }

    
    /**
     * Helper method for editing the interval on the record. This does not use edit dialog to edit interval. 
     * Instead it displays a Mask over the chart requiring an interactive way of editing startStop of an interval.
     * 
     */
    public static boolean editRecord(final Record selectedRecord,
            String otherRecourdTitle, int otherRecordIndex,
            final MSTInterval selectedInterval, final PaneChartInterface paneChart)
    {
        // Runs a chain of checks and prompts, then places an interactive editor over the chart
        // instead of a dialog. It returns false at the first check that fails or prompt the user
        // declines. It returns true once the editor has been scheduled, before it is shown. The
        // record state is refreshed first so the warning-message check sees current values.
        selectedRecord.updateRecordState();
        String msg = CGHUtil.getMultipleRecordWarningMessage(selectedRecord);
        if (msg != null)
        { // just return if the selectedRecord is not enable for manipulation
            CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
                    msg, CGHMessages.getMessage(CYTOMessageKeys.ERROR),
                    JOptionPane.ERROR_MESSAGE);
            return false;
        }

        // If selectedRecord is not checked out, then check out by current
        // user.
        StackedMediator mediator = StackedTriageView.getInstance()
                .getStackedMediator();
        // Captured before any check-out, because the check-out path calls setSelectedRecord. The
        // tab-switch test below must compare against the record that was selected before this
        // call.
        final String previousRecordId = mediator.getSelectedRecord()
                .getRecordId();
        int retValue;
        // An unchecked-out record needs the "Checkin/Checkout Records" privilege and a
        // confirmation. It is then made the selected record before the check-out action runs, so
        // that action works on it.
        if (!selectedRecord.isCheckOut())
        { // ask checkOut confirmation
            if (!UserPrivilegesUtil
                    .isCurrentUserHasPrvlg("Checkin/Checkout Records"))
            {
                CGHJOptionPane
                        .showMessageDialog(
                                StackedTriageView.getInstance()
                                        .getFrameInstance(),
                                CGHMessages
                                        .getPattern(
                                                CYTOMessageKeys.DO_NOT_HAVE_PRIVILEGE,
                                                new Object[] { "Checkin/Checkout Records" }),
                                CGHMessages.getMessage(CYTOMessageKeys.ERROR),
                                JOptionPane.ERROR_MESSAGE);
                return false; // just return if current user has no privilege to
                              // do the check out of the selected record
            }

            retValue = CGHJOptionPane.showConfirmDialog(
                    CGHUIManager.getParentComponent(),
                    CGHMessages.getPattern(
                            CGHMessages.getMessage(CYTOMessageKeys.CHECKOUT_RECORD_MESSAGE),
                            new Object[] { "edit", otherRecourdTitle }),
                    CGHMessages.getMessage(2004), JOptionPane.YES_NO_OPTION,
                    JOptionPane.WARNING_MESSAGE);
            if (retValue != JOptionPane.YES_OPTION)
                return false; // check out not confirmed, thus just return

            mediator.setSelectedRecord(selectedRecord);
            CGHUIManager manager = CGHUIManager.getInstance();
            manager.perform(
                    "CHECK_OUT_MULTISAMPLE_TRIAGE_RECORD",
                    null);
        }

        // A second confirmation is asked for every edit, whether or not a check-out just happened.
        retValue = CGHJOptionPane.showConfirmDialog(
                CGHUIManager.getParentComponent(),
                CGHMessages.getMessage(CYTOMessageKeys.EDIT_INTERVAL_CONFIRMATION),
                CGHMessages.getMessage(2004),
                JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
        if (retValue != JOptionPane.YES_OPTION)
        {
            return false;
        }
        
        /*
         * Step - If the intended record id and selected record id do not
         * match, switch to the intended record's tab.
         */
        if (!previousRecordId
                .equalsIgnoreCase(selectedRecord.getRecordId()))
        {
            // First show a pop up telling the user that another records'
            // picture will be opened to record selected picture.
            CGHJOptionPane.showMessageDialog(
                    CGHUIManager.getParentComponent(),
                    CGHMessages.getPattern(CGHMessages.getMessage(CYTOMessageKeys.SHIFT_TO_ANOTHER_RECORD_MESSAGE),
                            new Object[]{otherRecourdTitle}),
                    CGHMessages.getMessage(6131),
                    JOptionPane.INFORMATION_MESSAGE);

            // Then switch to the other record's tab.
            StackedTriageView.getInstance().changeTabIndex(otherRecordIndex);
        }

        /*
         * Applying glass pane to the stacked triage view to hide tables.
         */
        StackedTriageView.getInstance().applyGlassPane();

        // ZScoreInterval wraps another interval, and the table holds the wrapped original, so the
        // row lookup must use getOriginalInterval().
        int interval_index = -1;
        if (selectedInterval instanceof GeneView_CGHPane_Chart.ZScoreInterval)
        {
            interval_index = getIntervalIndex(((GeneView_CGHPane_Chart.ZScoreInterval) selectedInterval)
                    .getOriginalInterval());
        } else
        {
            interval_index = getIntervalIndex(selectedInterval);
        }

        if (interval_index != -1)
        {
            StackedTriageView.getInstance()
                    .getStackedDockableFrameManager().getIntervalTable()
                    .selectRow(interval_index);
        }

        // Orientation decides which axis bounds are compared with the interval, Y for vertical and
        // X otherwise.
        boolean isVerOrientation = StackedTriageView.getInstance()
                .getStackedDockableFrameManager().getGeneView()
                .isVerticalOrientation();
        double axisMaximum = 0;
        double axisMinimum = 0;
        int zscoreStart = 0;
        int zscoreStop = 0;

        if (isVerOrientation)
        {
            axisMaximum = paneChart.getChart().getYAxis()
                    .maximum();
            axisMinimum = paneChart.getChart().getYAxis()
                    .minimum();
        } else
        {
            axisMaximum = paneChart.getChart().getXAxis()
                    .maximum();
            axisMinimum = paneChart.getChart().getXAxis()
                    .minimum();
        }

        /*
         * Check if need to extend start stop.
         */

        int tempStart = 0;
        int tempStop = 0;
        // For a ZScoreInterval the z-score start and stop, truncated to int, are used instead of
        // its own start and stop.
        if (selectedInterval instanceof GeneView_CGHPane_Chart.ZScoreInterval)
        {
            zscoreStart = (int) ((GeneView_CGHPane_Chart.ZScoreInterval) selectedInterval)
                    .getZscoreStart();
            zscoreStop = (int) ((GeneView_CGHPane_Chart.ZScoreInterval) selectedInterval)
                    .getZscoreStop();

            tempStart = zscoreStart;
            tempStop = zscoreStop;
        } else
        {
            tempStart = selectedInterval.start;
            tempStop = selectedInterval.stop;
        }

        // When the interval touches or passes either edge of the visible axis, the view is widened
        // through CytoUtil.getNewStartStop so the whole interval shows while editing. For example,
        // an axis of 1000–5000 and an interval 900–3000 triggers it.
        if (tempStart <= axisMinimum || tempStop >= axisMaximum)
        {
            String chrStr = mediator.getSelectedChr();
            double[] newStartStop = CytoUtil.getNewStartStop(tempStart,
                    tempStop, chrStr);

            // The casts through int and double leave just the int truncation of each new bound.
            mediator.setChrStartStop(chrStr, (int) (double) ((int) newStartStop[0]),
                    (int) (double) ((int) newStartStop[1]));
            mediator.updateViews();
        }

        // Installing the editor is deferred to the event dispatch thread. The view's own glass
        // pane is removed only after the chart's root pane has the editor glass pane and it is
        // visible.
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
   
                StackedGeneViewAberrationLOHEditor myGlassPane = new StackedGeneViewAberrationLOHEditor(
                        paneChart, selectedInterval);
                paneChart.getChart().getRootPane()
                        .setGlassPane(myGlassPane);
                paneChart.getChart().getRootPane()
                        .getGlassPane().setVisible(true);
                StackedTriageView.getInstance().removeGlassPane(); // remove glassPane.
            }
        });

        return true;
    }
    
    /**
     * Given an interval returns its row index in the interval table.
     */
    public static int getIntervalIndex(MSTInterval interval)
    {
        // Looks up the interval's index in the interval table model, then maps it through the
        // table's possibly wrapped model to a row with TableModelWrapperUtils.getRowAt. Callers
        // treat -1 as not present.
        StackedView_IntervalTable intervalTable = StackedTriageView
                .getInstance().getStackedDockableFrameManager().getIntervalTable();
        int row = intervalTable.getTableModel().getIntervalIndex(interval);
        return TableModelWrapperUtils.getRowAt(intervalTable.getTable()
                .getModel(), row);
    }
    
    /**
     * Select other record.
     */
    public static void selectOtherRecord(
            final Record selectedRecord)
    {
        // Does nothing when the given record is already selected; ids are compared ignoring case.
        StackedMediator mediator = StackedTriageView.getInstance()
                .getStackedMediator();

        if (!mediator.getSelectedRecord().getRecordId()
                .equalsIgnoreCase(selectedRecord.getRecordId()))
        {

            String otherRecordTitle = StackedTriageView.getInstance()
                    .getRecordTitleMap().get(selectedRecord.getRecordId());
            // First show a pop up telling the user that another records'
            // picture will be opened to record selected picture in Ideogram
            // view.
            CGHJOptionPane.showMessageDialog(
                    CGHUIManager.getParentComponent(),
                    CGHMessages.getPattern(
                            CGHMessages.getMessage(CYTOMessageKeys.SHIFT_TO_ANOTHER_RECORD_MESSAGE),
                            new Object[] { otherRecordTitle }),
                    CGHMessages.getMessage(6131),
                    JOptionPane.INFORMATION_MESSAGE);

            // Then select other record and switch to its tab.

            int recordIndex = mediator
                    .getRecordIndex(selectedRecord.getRecordId());
            mediator.setSelectedRecord(selectedRecord);
            StackedTriageView.getInstance().changeTabIndex(recordIndex);

        }
    }

    /**
     * Hides a named track by removing it, in place, from the workspace's set of tracks to show,
     * marking that track invisible and refreshing the views. A missing or empty set, or a name not
     * in it, changes nothing.
     */
    public static void removeTrack(String trackName)
    {
        // Get track set
        Set<String> trackSet = (LinkedHashSet<String>) WorkSpace.getInstance()
                .get(CytoWorkspaceKeys.TRACKS_SELECTED_TO_SHOW_IN_UI);
        if (trackSet != null && trackSet.size() != 0)
        {
            if (trackSet.contains(trackName))
            {
                trackSet.remove(trackName);
                WorkSpace.getInstance().getTracks().getTrack(trackName)
                        .setVisible(false);
                StackedTriageView.getInstance().getStackedMediator()
                        .updateViews();
            }
        }
    }
    
    /**
     * Fetches the enabled global customized links from the persistence layer. On CGHException or
     * IncompleteImportException the error is printed and null is returned, so callers must handle
     * null.
     */
    public static List getGlobalLinks()
    {
        List links = null;
        try
        {
            links = (List) PersistenceManager
                    .getReference()
                    .getValue("CustomizedLink", "", "GET_ENABLED_GLOBAL_LINKS", null);
        } catch (CGHException e)
        {
            e.printStackTrace();
        } catch (IncompleteImportException e)
        {
            e.printStackTrace();
        }
        return links;
    }
        
    

}
