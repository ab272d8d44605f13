/*
 * Turns lists of genomic segments into fixed-width bin counts and draws those counts on JIDE
 * charts. The charts can be a grayscale heat map, a plain bar frequency plot, or a stacked
 * per-aberration frequency plot. getBarChartInfoforTracks builds the bin table: start, end and
 * overall count, plus per-type counts and unique-sample counts in detailed mode. The three drawing
 * methods read that table row by row, so the stacked dynamic plot needs the detailed form, and it
 * also rebuilds the value axis through setFrequencyPlotSettings. A separate helper installs track
 * header renderers on a JTable, and the synchronized static methods all serialize on the one class
 * lock.
 */
package com.telvizo.cgh.stacked.draw;

import com.telvizo.cgh.common.CGHConstants;
import com.telvizo.cgh.liteMultiSampleTriage.controller.MSTUtil;
import com.telvizo.cgh.liteMultiSampleTriage.view.track.MSTTrackHeaderRenderer;
import com.telvizo.cgh.ui.components.Jide.multiSampleTriage.util.MultiSampleUtil;
import com.jidesoft.chart.Chart;
import com.jidesoft.chart.RectangularRegionMarker;
import com.jidesoft.chart.axis.Axis;
import com.jidesoft.chart.model.ChartPoint;
import com.jidesoft.chart.model.DefaultChartModel;
import com.jidesoft.range.NumericRange;

import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Holds only static helpers and one static label, with no instance state.
 */
public class Track_CommonActions {

    /**
     * Prefix of every model name built by the dynamic frequency plot; it is public and not final,
     * so other code can change it.
     */
    public static String FREQUCNCY_PLOT_LABEL = "FrequencyPlot";

    /**
     * Expects each data row to start with segment start and end, with abeles and sampleIDs
     * matching data by index; those two lists are read only when bDetailed is true. Returns a
     * two-element list: the bin table as double[][] and a Double holding the largest overall count
     * in any bin, which is 0 when no segment reaches the window.
     */
    public static synchronized List<Object> getBarChartInfoforTracks(final double data[][],
            final ArrayList<String> abeles, final ArrayList<String> sampleIDs, final int genomeModelStart,
            final int genomeModelEnd, final boolean bDetailed, final boolean advanceExpand) {

        // Gives 30 bins when advanceExpand is set, else 150; with a range of 0..3000 and 150 bins,
        // each bin is 20 wide.
        final int resultionMulti = advanceExpand ? 30 : 150;
        final double binWidth = (double) (genomeModelEnd - genomeModelStart) / resultionMulti;
        double barHistStart = genomeModelStart;

        // Column 3 is never written and stays 0; detailed tables need 10 columns so that indices 4
        // to 9 exist.
        final double[][] result = new double[resultionMulti][bDetailed ? 10 : 4];
        final Map<Integer, Set<String>> binSamplesMap = new HashMap<Integer, Set<String>>();

        // 0:start; 1:end; 2:overall count
        // filled only when detailed:
        // 4: amp; 5: gain; 6:loss; 7:de; 8:loh; 9: unique samples
        for (int i = 0; i < result.length; i++) {
            // Bin edges come from repeated addition, so bin j ends on exactly the value where bin
            // j+1 starts.
            result[i][0] = barHistStart;
            barHistStart += binWidth;
            result[i][1] = barHistStart;
            result[i][2] = 0;
            if (bDetailed) {
                result[i][4] = 0;
                result[i][5] = 0;
                result[i][6] = 0;
                result[i][7] = 0;
                result[i][8] = 0;
                result[i][9] = 0;
            }
        }

        double maxOverallCount = 0;
        for (int i = 0; i < data.length; i++) {
            final double dataStartPos = data[i][0];
            final double dataEndPos = data[i][1];
            // Segment-versus-window overlap holds when either segment end is near the window or
            // the window start lies in the segment, which catches a segment covering the whole
            // window; every test goes through inBetween and so carries its 20-unit margin.
            if (inBetween(genomeModelStart, genomeModelEnd, dataStartPos)
                    || inBetween(genomeModelStart, genomeModelEnd, dataEndPos)
                    || inBetween(dataStartPos, dataEndPos, genomeModelStart)) {

                for (int j = 0; j < result.length; j++) {
                    final double resultStartPos = result[j][0];
                    final double resultEndPos = result[j][1];
                    // Applies the same test per bin, so a segment counts in every bin it touches
                    // or comes within 20 of. Example with 20-wide bins from 0: segment 50..55
                    // lands in bins 20..40, 40..60 and 60..80, but not in 0..20 or 80..100.
                    if (inBetween(resultStartPos, resultEndPos, dataStartPos)
                            || inBetween(resultStartPos, resultEndPos, dataEndPos)
                            || inBetween(dataStartPos, dataEndPos, resultStartPos)) {
                        result[j][2] += 1;
                        if (bDetailed) {
                            final String abe = abeles.get(i);
                            final String id = sampleIDs.get(i);
                            // Type names match case-insensitively; any other label still adds to
                            // the overall count and to the unique samples, but to no type column.
                            if (abe.equalsIgnoreCase("Amplification"))
                                result[j][4] += 1;
                            else if (abe.equalsIgnoreCase("Gain"))
                                result[j][5] += 1;
                            else if (abe.equalsIgnoreCase("Loss"))
                                result[j][6] += 1;
                            else if (abe.equalsIgnoreCase("Deletion"))
                                result[j][7] += 1;
                            else if (abe.equalsIgnoreCase("LOH"))
                                result[j][8] += 1;

                            // A set keeps a sample counted once per bin even when several of its
                            // segments hit that bin.
                            Set<String> samples = binSamplesMap.get(j);
                            samples = (null == samples) ? new HashSet<String>() : samples;
                            samples.add(id);
                            binSamplesMap.put(j, samples);
                        }

                        // Updated inside the loop, so after all segments it holds the final count
                        // of the busiest bin.
                        if (maxOverallCount < result[j][2]) {
                            maxOverallCount = result[j][2];
                        }
                    }

                }

            }
        }

        // get unique samples for each bin
        if (bDetailed) {
            for (int j = 0; j < result.length; j++) {
                final Set<String> uniqueSamples = binSamplesMap.get(j);
                // Bins that no segment reached have no set and get 0.
                final double d = (null == uniqueSamples) ? 0 : uniqueSamples.size();
                result[j][9] = d;
            }
        }

        final List<Object> results = new ArrayList<Object>();
        results.add(result);
        results.add(Double.valueOf(maxOverallCount));

        return results;
    }

    /**
     * Accepts data anywhere in [start - 20, end + 20], and the exact-range test is a subset of
     * that. Example with start 100, end 200: 85 passes (105 >= 100 and 65 <= 200), while 79 fails.
     */
    private static synchronized boolean inBetween(final double start, final double end, final double data) {

        if ((data >= start && data <= end))
            return true;
        else if (data + 20 >= start && data - 20 <= end) {
            return true;
        }

        return false;
    }

    /**
     * Draws one marker per bin with a nonzero count, shaded by that count relative to the largest
     * value in column 2; null data draws nothing.
     */
    public static synchronized void drawingHeatMap(final Chart chart, final double[][] data, final boolean vertical) {

        double maxValue = 0;
        final List<Double> colorCounts = new ArrayList<Double>();
        if (null != data) {
            for (int i = 0; i < data.length; i++) {

                final double number = data[i][2];
                if (number > maxValue) {
                    maxValue = number;
                }
                colorCounts.add(number);
            }

            // Sets ten thresholds at 100%, 90% and so on down to 10% of the maximum; color1 equals
            // the maximum itself.
            final double color1 = maxValue * 100.0f / 100.0f;
            final double color2 = maxValue * 90.0f / 100.0f;
            final double color3 = maxValue * 80.0f / 100.0f;
            final double color4 = maxValue * 70.0f / 100.0f;
            final double color5 = maxValue * 60.0f / 100.0f;
            final double color6 = maxValue * 50.0f / 100.0f;
            final double color7 = maxValue * 40.0f / 100.0f;
            final double color8 = maxValue * 30.0f / 100.0f;
            final double color9 = maxValue * 20.0f / 100.0f;
            final double color10 = maxValue * 10.0f / 100.0f;

            for (int mvp = 0; mvp < data.length; mvp++) {
                final double start = data[mvp][0];
                final double end = data[mvp][1];

                int red = -1;
                Color colorFinal = null;
                final Double colorCount = colorCounts.get(mvp);
                // Zero counts get white here, but the check below skips them, so no marker is
                // added for them.
                if (colorCount == 0) {
                    colorFinal = Color.WHITE;
                } else {
                    // Only bins at the maximum are black; the rest get gray level red*21, darker
                    // for higher counts. Example with max 50 and count 30: 30 >= color5 (30), so
                    // red is 4 and the gray is 84; a count under 5 gets red 10 and gray 210.
                    if (colorCount >= color1) {
                        colorFinal = Color.BLACK;
                    } else {
                        if (colorCount >= color2) {
                            red = 1;
                        } else if (colorCount >= color3) {
                            red = 2;
                        } else if (colorCount >= color4) {
                            red = 3;
                        } else if (colorCount >= color5) {
                            red = 4;
                        } else if (colorCount >= color6) {
                            red = 5;
                        } else if (colorCount >= color7) {
                            red = 6;
                        } else if (colorCount >= color8) {
                            red = 7;
                        } else if (colorCount >= color9) {
                            red = 8;
                        } else if (colorCount >= color10) {
                            red = 9;
                        } else if (colorCount < color10) {
                            red = 10;
                        }

                        colorFinal = new Color(red * 21, red * 21, red * 21);
                    }
                }

                if (colorCount != 0) {
                    HeatMapRectangleRegionMarker marker = null;
                    if (vertical) {
                        // The fixed band 1..3 and the bin span swap argument positions with
                        // orientation, and the count is passed as an int, dropping any fraction.
                        marker = new HeatMapRectangleRegionMarker(chart, 1, 3, start, end, colorFinal,
                                colorCount.intValue());
                    } else {
                        marker = new HeatMapRectangleRegionMarker(chart, start, end, 1, 3, colorFinal,
                                colorCount.intValue());
                    }

                    chart.addDrawable(marker);
                }
            }

        }
    }

    /**
     * Draws one solid bar per bin in colorFinal, from 0 to its overall count, including
     * zero-height bars for empty bins. Returns the largest count, or -1 when data is null.
     */
    public static synchronized double drawingFrequencyPlot_StaticTrack(final Chart chart, final double[][] data,
            final boolean vertical, final Color colorFinal) {

        double maxCount = 0;
        final List<Double> countList = new ArrayList<Double>();
        if (null != data) {
            for (int i = 0; i < data.length; i++) {

                final double number = data[i][2];
                if (number > maxCount) {
                    maxCount = number;
                }
                countList.add(number);
            }

            Double offSet = 0.0;
            for (int mvp = 0; mvp < data.length; mvp++) {
                final double start = data[mvp][0];
                final double end = data[mvp][1];
                final Double count = countList.get(mvp);

                RectangularRegionMarker marker = null;
                if (vertical) {
                    // RectangularRegionMarker takes x start, x end, y start and y end, so in
                    // vertical mode the bar grows along x while the bin spans y.
                    marker = new RectangularRegionMarker(chart, offSet, count.doubleValue(), start, end, colorFinal);
                } else {
                    marker = new RectangularRegionMarker(chart, start, end, offSet, count.doubleValue(), colorFinal);
                }
                // Z order follows the count truncated to an int.
                marker.setZOrder(count.intValue());
                marker.setOutlineColor(Color.white);

                chart.addDrawable(marker);
            }

        } else {
            return -1;
        }

        return maxCount;
    }

    /**
     * Needs the detailed 10-column table from getBarChartInfoforTracks, since it reads columns 4
     * to 9. It splits each bin's overall count into stacked coloured pieces, one per nonzero type,
     * each with its own outline. Returns the largest unique-sample count, which also sets the
     * value axis range, or 0 when data is null.
     */
    public static double drawingFrequencyPlot_DynamicTrack(final Chart chart, final double[][] data,
            final boolean vertical) {

        int max = 0;
        final List<Double> countList = new ArrayList<Double>();
        if (null != data) {
            for (int i = 0; i < data.length; i++) {

                final Double overallCount = data[i][2];
                countList.add(overallCount);
            }

            Double offSet = 0.0;
            for (int mvp = 0; mvp < data.length; mvp++) {
                final double start = data[mvp][0];
                final double end = data[mvp][1];
                // Stacking restarts from 0 for every bin.
                offSet = 0.0;
                final Double count = countList.get(mvp);

                final int amp = (int) data[mvp][4];
                final int gain = (int) data[mvp][5];
                final int loss = (int) data[mvp][6];
                final int de = (int) data[mvp][7];
                final int loh = (int) data[mvp][8];
                // Sums the five typed counts; this can fall below the overall count when some
                // labels matched no type.
                final int totalUnqiueCount = amp + gain + loss + de + loh;

                final int uniqueSampleNumber = (int) data[mvp][9];
                if (uniqueSampleNumber > max) {
                    max = uniqueSampleNumber;
                }

                // types has to follow this order: (amp, gain, loss, del, loh)

                double realOffSet = offSet;
                for (int k = 4; k <= 8; k++) {
                    final int currentCount = (int) data[mvp][k];
                    if (currentCount != 0) {
                        // Piece width is the type's share of the overall count, worked in double
                        // arithmetic because count is a Double. Example with count 6, amp 2 and
                        // loss 1: the total is 3, so amp spans 0..4 and loss spans 4..6. This line
                        // is reached only for a nonzero currentCount, so totalUnqiueCount is
                        // positive here.
                        final double width = currentCount * count / totalUnqiueCount;
                        DefaultChartModel model = null;
                        if (!vertical) {
                            model = new DefaultChartModel();
                            // The fifth point returns to the first corner, closing the rectangle.
                            model.addPoint(new ChartPoint(start, realOffSet)).addPoint(new ChartPoint(start, realOffSet + width))
                                    .addPoint(new ChartPoint(end, realOffSet + width))
                                    .addPoint(new ChartPoint(end, realOffSet)).addPoint(new ChartPoint(start, realOffSet));
                        } else {
                            model = new DefaultChartModel();
                            model.addPoint(new ChartPoint(realOffSet, start)).addPoint(new ChartPoint(realOffSet + width, start))
                                    .addPoint(new ChartPoint(realOffSet + width, end)).addPoint(new ChartPoint(realOffSet, end))
                                    .addPoint(new ChartPoint(realOffSet, start));
                        }

                        // After "###", the name embeds start, end, unique samples and the five
                        // type counts in this fixed order, and the random UUID keeps names
                        // distinct across bins and types.
                        StringBuilder strBuilder = new StringBuilder("###");
                        strBuilder.append((int) start);
                        strBuilder.append(",");
                        strBuilder.append((int) end);
                        strBuilder.append(",");
                        strBuilder.append(uniqueSampleNumber);
                        strBuilder.append(",");
                        strBuilder.append(amp);
                        strBuilder.append(",");
                        strBuilder.append(gain);
                        strBuilder.append(",");
                        strBuilder.append(loss);
                        strBuilder.append(",");
                        strBuilder.append(de);
                        strBuilder.append(",");
                        strBuilder.append(loh);

                        String name = FREQUCNCY_PLOT_LABEL + UUID.randomUUID();
                        name += strBuilder.toString();
                        model.setName(name + "1");
                        // Builds an outline from the current piece's lower edge up to the full
                        // count, once per nonzero type, before realOffSet moves on.
                        final DefaultChartModel model2 = new DefaultChartModel(name + ",2");
                        if (!vertical) {
                            model2.addPoint(new ChartPoint(start, realOffSet));
                            model2.addPoint(new ChartPoint(start, count));
                            model2.addPoint(new ChartPoint(end, count));
                            model2.addPoint(new ChartPoint(end, realOffSet));
                        } else {
                            model2.addPoint(new ChartPoint(realOffSet, start));
                            model2.addPoint(new ChartPoint(count, start));
                            model2.addPoint(new ChartPoint(count, end));
                            model2.addPoint(new ChartPoint(realOffSet, end));
                        }

                        MultiSampleUtil.addChartModel(chart, model2, PaneChartInterface.lineStyleOuter, null);

                        // Moves the stack base on for the next type; the models already built keep
                        // their own coordinates.
                        realOffSet = realOffSet + width;
                        if (k == 4) {
                            MultiSampleUtil.addChartModel(chart, model, PaneChartInterface.lineStyleAmp, null);
                            // setLineFill changes the shared static style held in
                            // PaneChartInterface, so the fill applies to every model drawn with
                            // that style.
                            PaneChartInterface.lineStyleAmp.setLineFill(CGHConstants.CELL_AMP);

                        } else if (k == 5) {
                            MultiSampleUtil.addChartModel(chart, model, PaneChartInterface.lineStyleGain, null);
                            PaneChartInterface.lineStyleGain.setLineFill(CGHConstants.CELL_GAIN);

                        } else if (k == 6) {
                            MultiSampleUtil.addChartModel(chart, model, PaneChartInterface.lineStyleLoss, null);
                            PaneChartInterface.lineStyleLoss.setLineFill(CGHConstants.CELL_LOSS);

                        } else if (k == 7) {
                            MultiSampleUtil.addChartModel(chart, model, PaneChartInterface.lineStyleDe, null);
                            PaneChartInterface.lineStyleDe.setLineFill(CGHConstants.CELL_DEL);

                        } else if (k == 8) {
                            MultiSampleUtil.addChartModel(chart, model, PaneChartInterface.lineStyleLoh, null);
                            PaneChartInterface.lineStyleLoh.setLineFill(MSTUtil.LOH);

                        }
                    }
                }
            }

            // The axis runs from 0 to the largest unique-sample count seen in any bin.
            setFrequencyPlotSettings(chart, vertical, max);
        }

        return max;

    }

    /**
     * Replaces the value axis with a fresh 0..max axis, the X axis when vertical and the Y axis
     * otherwise, then styles it; with max 0 the range shrinks to 0..0.
     */
    private static void setFrequencyPlotSettings(final Chart chart, final boolean vertical, final int max) {

        final NumericRange xRange = new NumericRange(0, max);
        final Axis yAxil = new Axis(xRange);

        Axis frequncyPlotAxis = null;
        if (vertical) {
            chart.setXAxis(yAxil);
            frequncyPlotAxis = chart.getXAxis();
        } else {
            chart.setYAxis(yAxil);
            frequncyPlotAxis = chart.getYAxis();
        }

        // In vertical mode the value axis is hidden, and the genome Y axis gets ticks two points
        // smaller than the chart font and a label width of 12.
        if (vertical) {
            frequncyPlotAxis.setFlipped(false);
            frequncyPlotAxis.setVisible(false);
            chart.getYAxis().setTickFont(new Font(chart.getFont().getFontName(), Font.PLAIN, chart.getFont().getSize() - 2));

            chart.getYAxis().setLabelWidth(12);
        } else {
            frequncyPlotAxis.setFlipped(false);
            // In horizontal mode the value axis stays visible, with ticks turned a quarter turn
            // and the chart's name as its label.
            frequncyPlotAxis.setTickLabelRotation(Math.PI / 2);
            frequncyPlotAxis.setLabel(chart.getName());

            frequncyPlotAxis.setVisible(true);
            frequncyPlotAxis.setLabelWidth(22);
            frequncyPlotAxis.setLabelVisible(true);

            frequncyPlotAxis.setTickFont(new Font(chart.getFont().getFontName(), Font.PLAIN, chart.getFont().getSize() - 2));
        }
    }

    /**
     * Gives every column its own new MSTTrackHeaderRenderer carrying the pinned flag, plus a
     * minimum width of 100; a null table is ignored.
     */
    public static void setHeaderRendererForTable(final JTable table, final boolean forPinnedTrack) {
        if (null == table)
            return;
        final TableColumnModel tcm = table.getColumnModel();
        final int count = table.getColumnCount();
        for (int i = 0; i < count; ++i) {
            final TableColumn tc = tcm.getColumn(i);

            // Runs before the new renderer is set, so it measures with the header renderer the
            // column already has; Swing makes it do nothing when that renderer is null.
            tc.sizeWidthToFit();
            tc.setHeaderRenderer(new MSTTrackHeaderRenderer(forPinnedTrack));
            tc.setMinWidth(100);
        }
    }
}
