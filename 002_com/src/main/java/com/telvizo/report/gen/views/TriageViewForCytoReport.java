/*
 * Renders the report plots for one chromosome of one record into image files: the genome strip,
 * the chromosome view, gene-view regions and named genomic regions. Everything is drawn on a
 * single JIDE Chart that the caller passes in. Each public create* method sets the layout flag and
 * chartName, sizes the chart and builds numeric axes. It then calls the draw* helpers, which add
 * data models and marker drawables to that shared chart, mostly gated by a visibility matrix taken
 * from either the triage settings or the report template. Vertical layouts build horizontal-style
 * axes first and swap them in rotateIfVertical. Images are written straight from the chart
 * (takeImage) or composed with a title pane and label panels (createBufferedImage), and models and
 * drawables are cleared before the next view. ChartDataPerChr, and for the chromosome and gene
 * views the pane flags and region lists, must be supplied through the setters before the matching
 * create* call.
 */
package com.telvizo.report.gen.views;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.LiteCytoReportTemplate;
import com.telvizo.cgh.liteMultiSampleTriage.controller.MSTUtil;
import com.telvizo.cgh.stacked.views.StackedFrameProperties;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.components.ImageResource;
import com.telvizo.cgh.ui.components.Jide.multiSampleTriage.util.MultiSampleUtil;
import com.telvizo.cgh.ui.components.graphicComponents.PlotUtil;
import com.telvizo.cgh.ui.components.graphicComponents.TextPane;
import com.telvizo.cgh.util.BandInfo;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.CytoUtil;
import com.telvizo.cgh.util.Util;
import com.telvizo.report.gen.data.ChartDataPerChr;
import com.telvizo.report.gen.data.DataPerRecord;
import com.telvizo.report.gen.data.GenesInfo;
import com.telvizo.report.gen.drawables.CytobandDrawable;
import com.telvizo.report.gen.drawables.IntervalDrwable;
import com.telvizo.report.gen.drawables.ZScoreIntervalDrawble;
import com.telvizo.report.gen.exception.ImageCreationException;
import com.jidesoft.chart.BarResizePolicy;
import com.jidesoft.chart.Chart;
import com.jidesoft.chart.LineMarker;
import com.jidesoft.chart.Orientation;
import com.jidesoft.chart.PointShape;
import com.jidesoft.chart.RectangularRegionMarker;
import com.jidesoft.chart.annotation.ChartImage;
import com.jidesoft.chart.annotation.ChartLabel;
import com.jidesoft.chart.axis.Axis;
import com.jidesoft.chart.axis.AxisComponent;
import com.jidesoft.chart.axis.AxisPlacement;
import com.jidesoft.chart.axis.DefaultNumericTickCalculator;
import com.jidesoft.chart.axis.NumericAxis;
import com.jidesoft.chart.axis.Tick;
import com.jidesoft.chart.model.AnnotatedChartModel;
import com.jidesoft.chart.model.ChartModel;
import com.jidesoft.chart.model.ChartPoint;
import com.jidesoft.chart.model.DefaultChartModel;
import com.jidesoft.chart.model.TransposingChartModel;
import com.jidesoft.chart.model.TransposingChartPoint;
import com.jidesoft.chart.style.ChartStyle;
import com.jidesoft.chart.style.StripePaint;
import com.jidesoft.chart.util.ChartUtils;
import com.jidesoft.icons.IconsFactory;
import com.jidesoft.range.NumericRange;
import com.jidesoft.range.Range;
import com.jidesoft.swing.MultilineLabel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.Point;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.FieldPosition;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.stream.IntStream;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import com.telvizo.cgh.ui.CYTOMessageKeys;

/*
 *  This class creates images for cytogentics reports. 
 *  It uses JIDE charting library
 */
public class TriageViewForCytoReport {

    /**
     * Layout flag set by each of the four create* entry methods from the template. True draws
     * genomic position along X. False builds the same axes and then swaps them in
     * rotateIfVertical, so every axis helper reads this flag when it is built.
     */
    private boolean isHorizontal;
    /**
     * Chromosome name such as "chr1". Several axes label their ticks with substring(3), for
     * example "chr12" gives "12", and image file names include the name unchanged.
     */
    private String chromosome;
    private Logger objLogger = Logger.getLogger(TriageViewForCytoReport.class.getName());
    /**
     * Holds "GENOME_VIEW", "CHROMOSOME_VIEW" or "GENE_VIEW". The draw* helpers,
     * getMinMaxLegendsFor and createBufferedImage branch on it, so it must be assigned before any
     * drawing for a view starts.
     */
    private String chartName;
    private LiteCytoReportTemplate cytoReportTemplate;
    /**
     * Per-record data: chromosome extents, distortion scale, genome build, triage UI settings and
     * the output directory that is read in the constructor.
     */
    private DataPerRecord recordWiseChartData;
    /**
     * Per-chromosome models and drawables (CGH points, SNP points, intervals, z-scores, moving
     * averages). It is never set in the constructor, so setChartDataPerChr must be called before
     * any create* method.
     */
    private ChartDataPerChr chartDataPerChr;
    /**
     * One chart is reused for every image. Each view adds models and drawables, captures an image
     * and clears them again, so views must run one after another on the same instance.
     */
    private Chart chart;
    /**
     * Pane being drawn: "CGH", "CGH+SNP" or "SNP". getYAxisForChrView reads it when the axis is
     * built, while the gene-view tick calculator reads it through getTicksForLogRatioAxis each
     * time ticks are recomputed, so changing it later alters gene-view ticks.
     */
    private String chartType;
    /**
     * Cytoband table handed to CytobandDrawable in drawCytoBand. It is only used by the chromosome
     * view.
     */
    private BandInfo[] bandInfo = null;
    private String imageDir;
    /**
     * Semi-transparent fills for the z-score styles and for the outline styles returned by
     * getLineStyle. TRANSPARENT has alpha 1, which gives legend models an almost invisible fill.
     */
    private final Color AMP = new Color(0, 0, 255, 150);
    private final Color DEL = new Color(255, 0, 0, 160);
    private final Color LOH = new Color(0, 102, 102, 80);
    private final Color TRANSPARENT = new Color(0, 0, 0, 1);
    /**
     * Outline styles selected by line style 1, 2 and 3 in getLineStyle. drawZScore uses them for
     * the horizontal genome-view z-score frame.
     */
    private final ChartStyle lineStyleAmpForCytoReport = new ChartStyle(AMP, false, true);
    private final ChartStyle lineStyleDelForCytoReport = new ChartStyle(DEL, false, true);
    private final ChartStyle lineStyleLOHForCytoReport = new ChartStyle(LOH, false, true);
    /**
     * Gene bar color and the label colors renderGenes applies from the OMIM map: true gives
     * OMIM_MORBID, false gives OMIM_GENE, and a missing entry gives gray.
     */
    public final Color GENE_VIEW_GENE_COLOR = new Color(192, 192, 192);
    public final Color OMIM_MORBID = new Color(255, 102, 0);
    public final Color OMIM_GENE = new Color(0, 204, 204);
    private GenesInfo genesInfo;
    /**
     * Lane thickness of a gene bar in log-ratio units. renderGenes overwrites it on every call
     * from the chart size, so the initial 0.15 only matters before the first gene drawing.
     */
    private double GENE_VIEW_GENE_WIDTH = 0.15;

    /**
     * Separator used to cut display names out of gene info strings. It comes from the
     * GENE_NAME_INFO_SEPARATOR property, defaults to "|", and is quoted before being used as a
     * regex.
     */
    private String geneSeparator = CGHUtil.getProperty("GENE_NAME_INFO_SEPARATOR", "|");
    /**
     * Index 0 requests the CGH pane and index 1 the SNP pane of the chromosome view. Both start
     * false, so createChrViewImages draws nothing until setGenerateChrView supplies flags.
     */
    private boolean[] generateChrView = new boolean[2];
    /**
     * Total pixel width shared by all horizontal genome images; each chromosome gets a slice
     * proportional to its length.
     */
    public static final int HORIZONTAL_GENOME_WIDTH = 550;
    /**
     * Total pixel width divided evenly between chromosome columns in the vertical genome layout.
     */
    private final int VERTICAL_GENOME_WIDTH = 864;
    /**
     * Gene-view regions: element 0 lists CGH regions and optional element 1 lists SNP regions,
     * each entry an int[] of begin and end position.
     */
    private List<List<int[]>> positionsForGeneViewC;
    /**
     * Height, in log-ratio axis units, reserved for the chromosome picture in the vertical genome
     * view; the picture spans this value minus one.
     */
    private static final int imageSizeInScale = 4;
    private Font yAxisTickFont = StackedFrameProperties.RENDERFONT_1;
    private String cghPane, snpPane;
    private JLabel cghLabel;
    private JLabel snpLabel;
    private MultilineLabel snpLabelMultiline, cghLabelMultiline;
    /**
     * isInRecordColorTemplate is the inverse of the template's color-by-interval-type flag.
     * isUseTriagePref chooses whether visibility and record-color decisions come from the triage
     * settings or from the template.
     */
    private boolean isInRecordColorTemplate, isUseTriagePref;
    private Color recordColor;
    private Font cytobandLabelFont = StackedFrameProperties.RENDERFONT_2;
    /**
     * Static, so it is read once when the class is loaded. It tells CytoUtil.getBufferedImage
     * whether to render on the event dispatch thread.
     */
    private static boolean createImageOnEDT = Boolean.TRUE.equals(WorkSpace.getInstance().get(CytoWorkspaceKeys.IS_REPORT_GENERATION_CALLED_FROM_TRIAGE));
    /**
     * Formats Kb/Mb tick values with up to five decimals, using the US locale so a point is always
     * the decimal separator.
     */
    DecimalFormat formatter = new DecimalFormat("#.#####", new DecimalFormatSymbols(Locale.US));
    /**
     * Bold 12 pt font for the title panes built by getTextPane.
     */
    private static Font ff = new Font("SansSerif", Font.BOLD, 12);

    /**
     * recordWiseChartData and cytoReportTemplate are dereferenced right away, so both must be
     * non-null. Chart data, genes and gene-view positions arrive later through setters.
     */
    public TriageViewForCytoReport(Chart chart, LiteCytoReportTemplate cytoReportTemplate,
            DataPerRecord recordWiseChartData, BandInfo[] bandInfo, String chromosome) {
        this.cytoReportTemplate = cytoReportTemplate;
        this.recordWiseChartData = recordWiseChartData;
        this.chart = chart;
        this.bandInfo = bandInfo;
        this.chromosome = chromosome;
        this.imageDir = recordWiseChartData.getImageDir();
        this.cghPane = CGHMessages.getMessage(CYTOMessageKeys.CGH_PANE);
        this.snpPane = CGHMessages.getMessage(CYTOMessageKeys.SNP_PANE);
        this.cghLabel = new JLabel(cghPane);
        this.snpLabel = new JLabel(snpPane);
        // The minimum size keeps the single-line SNP label from collapsing inside GridBag layouts.
        this.snpLabel.setMinimumSize(new Dimension(58, 15));
        this.snpLabelMultiline = new MultilineLabel(snpPane);
        this.cghLabelMultiline = new MultilineLabel(cghPane);
        // The multiline labels are narrow (28 px) because horizontal layouts stack them in a west
        // column beside the chart.
        this.cghLabelMultiline.setPreferredSize(new Dimension(28, 35));
        this.snpLabelMultiline.setPreferredSize(new Dimension(28, 35));
        this.isUseTriagePref = cytoReportTemplate.isUseTriagePref();
        // "Record color" mode means every layer uses one record color instead of per-interval-type
        // colors.
        this.isInRecordColorTemplate = !cytoReportTemplate.isColorByIntervalType();
        this.recordColor = recordWiseChartData.getTriageUISettings().getRecordColor();
    }

    /* -----------------------------------------------*/
    /* ----------- functions for Genome View ------------------*/
    /* -----------------------------------------------*/
    /**
     * This method creates Genome image from models and saves to a directory
     */
    public boolean createGenomeViewImages() {
        // Returns true only after the genome-view branch finishes without an exception. Exceptions
        // are printed and the method returns false, so callers see failure only through the return
        // value.
        boolean createStatus = false;
        try {
            // The genome view takes precedence. When it is off but the chromosome view is on, a
            // single CGH image is still drawn in the genome-view layout, using the chromosome
            // view's orientation flag.
            if (cytoReportTemplate.isGenomeViewSelected()) {
                isHorizontal = !cytoReportTemplate.isVertical_GenomeView();
                chartName = "GENOME_VIEW";
                // This sets the preferred size only; setSize applies it after the axes and the
                // optional rotation are in place.
                setGenomeChartProperties();
                chart.setXAxis(getXAxisForGenome());
                chart.setYAxis(getYAxisForGenome());
                generateCytoBandForGenome();
                // generateCytoBandForGenome reads the log-ratio minimum from getYAxis, which holds
                // that axis only before this swap, so the order of these two calls matters.
                rotateIfVertical();
                chart.setSize(chart.getPreferredSize());
                // Position tick labels are drawn two points smaller than the chart font so
                // chromosome numbers fit in the narrow genome strips.
                chart.getXAxis().setTickFont(new Font(chart.getFont().getFontName(), Font.PLAIN, chart.getFont().getSize() - 2));
                createCGHPaneGenomeImage();
                createSNPPaneGenomeImage();
                // Passing true also drops the "Cytoband" model, so the next chromosome starts from
                // an empty chart.
                removeDrawablesAndModels(true);
                createStatus = true;
            } else if (cytoReportTemplate.isChromosomeViewSelected()) {
                isHorizontal = !cytoReportTemplate.isVertical_ChrView();
                chartName = "GENOME_VIEW";
                chart.setSize(chart.getPreferredSize());
                setGenomeChartProperties();
                chart.setXAxis(getXAxisForGenome());
                chart.setYAxis(getYAxisForGenome());
                generateCytoBandForGenome();
                createCGHPaneGenomeImage();
                removeDrawablesAndModels(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return createStatus;
    }

    public void setChartDataPerChr(ChartDataPerChr chartDataPerChr) {
        this.chartDataPerChr = chartDataPerChr;
    }

    /**
     * Sets size and display properties of the genome view chart
     */
    public void setGenomeChartProperties() {
        // Horizontal strips vary in width with chromosome length. Vertical columns all have the
        // same width.
        Dimension chartDim = null;
        if (isHorizontal) {
            int maxChrPos = recordWiseChartData.getMaxChrPos(chromosome);
            // Width is the chromosome's share of the summed maximum positions times 550. For
            // example, a maximum of 50,000,000 out of a sum of 500,000,000 gives 0.1 × 550 = 55
            // px, with a fixed height of 170.
            chartDim = new Dimension(new Dimension((int) (((float) maxChrPos / recordWiseChartData.getChrMaxSum()) * HORIZONTAL_GENOME_WIDTH), 170));
        } else {
            // Integer division: 864 px over 24 chromosomes gives 36 px per column, and any
            // remainder is dropped.
            chartDim = new Dimension((VERTICAL_GENOME_WIDTH / recordWiseChartData.getChromosomes().size()), 180);
        }
        chart.setPreferredSize(chartDim);
        chart.setAnimateOnShow(false);
        chart.setHorizontalMinorGridLinesVisible(false);
        chart.setVerticalMinorGridLinesVisible(false);
        chart.setBackground(Color.WHITE);
    }

    /**
     * Genomic view position axis
     *
     * @return
     */
    private Axis getXAxisForGenome() {
        Axis xAxis = null;
        if (isHorizontal) {
            // Horizontal strips span only this chromosome's positions, from its minimum to its
            // maximum.
            Range<Double> range = new NumericRange(recordWiseChartData.getMinChrPos(chromosome),
                    recordWiseChartData.getMaxChrPos(chromosome));
            xAxis = new Axis(range);
            xAxis.setTickCalculator(new DefaultNumericTickCalculator() {

                @Override
                public Tick[] calculateTicks(Range<Double> range) {
                    // Returns a single unlabelled tick at the chromosome end, so each strip shows
                    // only one position gridline.
                    Tick[] ticks = new Tick[1];
                    ticks[0] = new Tick(range.maximum(), "");
                    Tick midTick = new Tick((range.maximum() + range.minimum()) / 2, TriageViewForCytoReport.this.chromosome.substring(3));
                    midTick.setMajor(false);
                    return ticks;
                }
            });
            // A label width of zero leaves no room for tick text under the strip.
            xAxis.setLabelWidth(0);
        } else {
            // The vertical range runs to the longest chromosome, so every column shares one scale
            // and shorter chromosomes leave empty space at the far end.
            Range<Double> range = new NumericRange(recordWiseChartData.getMinChrPos(chromosome),
                    recordWiseChartData.getLongestChrLength());
            xAxis = new Axis(range);
            xAxis.setTickCalculator(new DefaultNumericTickCalculator() {

                @Override
                public Tick[] calculateTicks(Range<Double> range) {
                    // No position ticks are drawn in vertical columns; the chromosome picture
                    // takes their place.
                    return new Tick[0];
                }
            });
            // Flipped so positions grow downward once rotateIfVertical moves this axis to Y.
            xAxis.setFlipped(true);
        }
        // The position axis is shown only in the horizontal layout.
        xAxis.setVisible(isHorizontal);
        return xAxis;
    }

    private Axis getYAxisForGenome() {

        Axis yAxis = null;
        if (isHorizontal) {
            // The log-ratio range is fixed at ±4 here. getMinMaxLegendsFor places the horizontal
            // genome legend bands at 3.8–4.0 and −4.0 to −3.8 to match it.
            NumericRange range = new NumericRange(-4d, 4d);
            yAxis = new Axis(range);
            final int distScale = recordWiseChartData.getDistortionScale();
            yAxis.setTickCalculator(new DefaultNumericTickCalculator() {

                @Override
                public Tick[] calculateTicks(Range<Double> tickRange) {
                    // Ticks come from the enclosing fixed range rather than the range argument:
                    // nine ticks, one per integer from −4 to 4, at distorted positions but
                    // labelled with the plain integer.
                    Tick[] res = new Tick[(int) range.size() + 1];
                    int count = 0;
                    for (int i = (int) range.getMin(); i <= (int) range.getMax(); i++, count++) {
                        res[count] = new Tick(Util.generalizedDistort(i, distScale), String.valueOf(i));
                    }
                    return res;
                }
            });
            yAxis.setTickLength(2);
            yAxis.setLabelWidth(12);
            chart.setHorizontalGridLinesVisible(false);
            yAxis.setTickFont(this.cytobandLabelFont);
            // Only chr1 keeps the log-ratio axis visible, so in a row of genome images only the
            // first one carries the scale.
            if (!chromosome.equalsIgnoreCase("chr1")) {
                yAxis.setVisible(false);
            }
        } else {
            final int cghLogscale = recordWiseChartData.getTriageUISettings().getCghLogscale();
            // The extra 4 units below −cghLogscale hold the chromosome picture that
            // generateCytoBandForGenome places from the axis minimum upward.
            Range<Double> range = new NumericRange(-cghLogscale - 4, cghLogscale);
            yAxis = new Axis(range);
            yAxis.setTickCalculator(new DefaultNumericTickCalculator() {

                @Override
                public Tick[] calculateTicks(Range<Double> range) {

                    // The only tick is at 0 and is labelled with the chromosome number, which
                    // works as the column caption once the axes are swapped.
                    return new Tick[]{new Tick(0d,
                        TriageViewForCytoReport.this.chromosome.substring(3))};
                }
            });
        }
        return yAxis;
    }

    private void generateCytoBandForGenome() {
        // Only the vertical genome layout shows a chromosome picture; horizontal strips have none.
        if (!isHorizontal) {
            int minYCoord = (int) chart.getYAxis().minimum();
            DefaultChartModel cytobandModel = new DefaultChartModel("Cytoband");
            String genomeBuild = recordWiseChartData.getGenomeBuild();
            // The picture is loaded from the resource path chrImages/<build>/<chromosome>.png. It
            // spans imageSizeInScale − 1 units from the log-ratio minimum and runs from the
            // chromosome's minimum position to the longest chromosome length.
            cytobandModel.addAnnotation(new ChartImage(minYCoord, recordWiseChartData.getLongestChrLength(), minYCoord + imageSizeInScale - 1, recordWiseChartData.getMinChrPos(chromosome), IconsFactory.getImageIcon(ImageResource.class, "chrImages/" + genomeBuild + "/" + chromosome + ".png").getImage()));
            MultiSampleUtil.addChartModel(chart, cytobandModel, null, null);
        }
    }

    /**
     * Method to create cgh view image
     */
    private void createCGHPaneGenomeImage() {
        // View index 0 selects the genome row of the visibility matrices. The moving average gets
        // z-order 1000 so it is drawn above the CGH points.
        drawCGHPoints(0, 0, chartDataPerChr.getCghStylesForGenome());
        drawAberrantIntervalOnView(0, "GENOME_VIEW");
        drawZScore(0);
        drawMovingAverage(0, 1000);

        // Paths are built by plain concatenation, so imageDir must already end with a separator.
        // The GENOME_VIEW subfolder must exist, or the write fails and the error is only printed.
        takeImage(chart, imageDir + "GENOME_VIEW" + File.separator + chromosome + ".png");
    }

    /**
     * Method to create SNP view image
     */
    private void createSNPPaneGenomeImage() {
        // Rebuilding starts from an empty chart, and both axes are recreated because
        // rotateIfVertical has already swapped the CGH ones.
        if (cytoReportTemplate.isShowSNPPaneInGenomeViewSelected()) {
            removeDrawablesAndModels(true);
            chart.setXAxis(getXAxisForGenome());
            chart.setYAxis(getYAxisForSNPGenome());
            chart.getYAxis().setTickFont(this.cytobandLabelFont);
            generateCytoBandForGenome();
            rotateIfVertical();
            // The SNP points use a fixed box style in the MSTUtil SNP color, not a style from the
            // chart data.
            drawSNPPoints(chart, 0, new ChartStyle(MSTUtil.SNP, PointShape.BOX, 1));
            drawLOHIntervalsOnView(0);
            // The SNP image is written beside the CGH image with an "SNP" prefix on the chromosome
            // name.
            takeImage(chart, imageDir + "GENOME_VIEW" + File.separator + "SNP" + chromosome + ".png");
        }
    }

    private Axis getYAxisForSNPGenome() {
        // SNP values are drawn one unit above the distorted CGH maximum, so both panes can share
        // one numeric axis.
        final double snpStartPoint = Util.generalizedDistort(recordWiseChartData.getTriageUISettings().getCghLogscale(),
                recordWiseChartData.getDistortionScale()) + 1d;
        final int snpScale = recordWiseChartData.getTriageUISettings().getSnpLogscale();
        Axis yAxis = null;
        if (isHorizontal) {
            // Example: with a distorted CGH maximum of 2 and snpScale 3, snpStartPoint is 3 and
            // the range is 2.75–6.25, with ticks at 3, 4, 5 and 6 labelled 0 to 3.
            Range<Double> range = new NumericRange(snpStartPoint - 0.25, snpStartPoint + snpScale + 0.25);
            yAxis = new Axis(range);
            yAxis.setTickCalculator(new DefaultNumericTickCalculator() {

                @Override
                public Tick[] calculateTicks(Range<Double> range) {
                    Tick[] res = new Tick[snpScale + 1];
                    for (int i = 0; i <= snpScale; i++) {
                        res[i] = new Tick(snpStartPoint + i, String.valueOf(i));
                    }
                    return res;
                }
            });
            yAxis.setTickLength(3);
            yAxis.setTickFont(this.cytobandLabelFont);
            yAxis.setLabelWidth(10);
            chart.setHorizontalGridLinesVisible(false);
            // As in the CGH genome axis, only chr1 keeps the visible scale.
            if (!chromosome.equalsIgnoreCase("chr1")) {
                yAxis.setVisible(false);
            }
        } else {
            // Four units below the SNP start leave room for the chromosome picture in the vertical
            // column.
            final double yMin = snpStartPoint - 4;
            final double maxY = snpScale + snpStartPoint;
            Range<Double> range = new NumericRange(yMin, maxY);
            yAxis = new Axis(range);
            yAxis.setTickCalculator(new DefaultNumericTickCalculator() {

                @Override
                public Tick[] calculateTicks(Range<Double> range) {

                    // The single tick sits midway through the SNP range and carries the chromosome
                    // number as a caption.
                    return new Tick[]{new Tick((snpStartPoint + maxY) / 2,
                        TriageViewForCytoReport.this.chromosome.substring(3))};
                }
            });
        }
        return yAxis;
    }

    /* ----------- functions for Chromosome View ------------------*/
    public boolean createChrViewImages() {
        // Returns true when the block finishes. Exceptions are printed and yield false.
        boolean createStatus = false;
        try {
            // Requires the chromosome view in the template and at least one pane flag from
            // setGenerateChrView.
            if (cytoReportTemplate.isChromosomeViewSelected() && (generateChrView[0] || generateChrView[1])) {
                isHorizontal = !cytoReportTemplate.isVertical_ChrView();
                chartName = "CHROMOSOME_VIEW";
                boolean cghnSnp = cytoReportTemplate.isShowCGHnSNP_SidebySide_ChrView();
                // chartType is read by getYAxisForChrView: "CGH" hides the SNP ticks, while
                // "CGH+SNP" shows them if the template selects the SNP pane.
                chartType = cghnSnp ? "CGH+SNP" : "CGH";
                this.chart.setXAxis(getXAxisForChrView());
                this.chart.setYAxis(getYAxisForChrView());
                Dimension dimForChr = getDimensionForChrView(cghnSnp);
                Dimension chartDimension = null;
                String width1Tickfont = StringUtils.capitalize(chromosome);
                // Example: vertical, CGH only, two images per page gives 270×550, so height = 510
                // and width = 250. The chart is then 200×510, and 250×510 goes to drawCytoBand.
                int height = cghnSnp ? dimForChr.height - 70 : dimForChr.height - 40;
                int width = dimForChr.width - 20;
                if (!isHorizontal) {
                    chartDimension = new Dimension(width, height);
                    this.chart.setPreferredSize(new Dimension((int) (width * 0.8), height));
                    this.chart.setSize(new Dimension((int) (width * 0.8), height));
                } else {
                    // Horizontal charts are 10 px wider than the base width, while the cytoband
                    // gets 50 px less than it.
                    chartDimension = new Dimension(width - 50, height);
                    this.chart.setPreferredSize(new Dimension(width + 10, height));
                    this.chart.setSize(new Dimension(width + 10, height));
                }
                // Validating before drawCytoBand lets the chart settle at its new size before the
                // cytoband drawable is set up.
                this.chart.validate();
                this.chart.repaint();
                drawCytoBand(chartDimension, cytoReportTemplate.isShowCGHnSNP_SidebySide_ChrView());
                // The rotation has to come after drawCytoBand, which configures the position axis
                // while it is still X.
                rotateIfVertical();
                // CGH layers use view index 1, the chromosome row of the visibility matrices.
                if (generateChrView[0]) {
                    drawCGHPoints(1, 1, chartDataPerChr.getCghStylesForChromosome());
                    drawAberrantIntervalOnView(1, "CHROMOSOME_VIEW");
                    drawZScore(1);
                    drawMovingAverage(1, 1000);
                }
                // Set before any SNP axis is rebuilt, so getYAxisForChrView calls below treat the
                // SNP pane as the one being drawn.
                this.chartType = "SNP";
                Dimension labelDim = new Dimension(dimForChr.width - 10, 25);
                // The title pane shows the capitalized chromosome name, for example "Chr7", at the
                // full image width minus 10 px.
                TextPane labelPanel = getTextPane(width1Tickfont, labelDim);
                this.chart.setAnimateOnShow(false);
                // Separate-pane mode writes the CGH image first, then clears everything except the
                // cytoband and draws SNP layers on a fresh log-ratio axis.
                if (!cghnSnp && cytoReportTemplate.isShowSNPPaneInChrViewSelected() && generateChrView[1]) {
                    createBufferedImage(labelPanel, null, this.chart, dimForChr, imageDir + "CHROMOSOME_VIEW_" + chromosome + ".png");
                    removeDrawablesAndModels(false);
                    if (!isHorizontal) {
                        // After rotation the log-ratio axis is X in the vertical layout, so the
                        // replacement goes there.
                        this.chart.setXAxis(getYAxisForChrView());
                    } else {
                        this.chart.setYAxis(getYAxisForChrView());
                    }
                    drawSNPPoints(this.chart, 1, chartDataPerChr.getSnpChartStyleForChrView());
                    drawLOHIntervalsOnView(1);
                    createBufferedImage(labelPanel, null, this.chart, dimForChr, imageDir + "CHROMOSOME_VIEW_SNP_" + chromosome + ".png");
                } else if (cghnSnp && generateChrView[0]) {
                    // Side-by-side mode draws both panes on one chart and separates them with a
                    // black line.
                    Tick[] ticks;
                    if (isHorizontal) {
                        ticks = this.chart.getYAxis().getTicks();
                    } else {
                        ticks = this.chart.getXAxis().getTicks();
                    }
                    int cghLogscale = recordWiseChartData.getTriageUISettings().getCghLogscale();
                    // The line falls midway between tick 2c, the last CGH tick, and tick 2c+1, the
                    // first SNP tick. With cghLogscale 2 that is midway between the ticks labelled
                    // 2 and SNP 0. The SNP ticks must exist, or the index fails and the outer
                    // catch ends the method.
                    double pos = (ticks[cghLogscale * 2].getPosition() + ticks[(cghLogscale * 2) + 1].getPosition()) / 2.0;
                    LineMarker lineMarker = new LineMarker(this.chart, isHorizontal ? Orientation.horizontal : Orientation.vertical, pos, Color.black);
                    this.chart.addDrawable(lineMarker);
                    drawSNPPoints(this.chart, 1, chartDataPerChr.getSnpChartStyleForChrView());
                    drawLOHIntervalsOnView(1);
                    JPanel panel = null;
                    if (!isHorizontal) {
                        Dimension dim = new Dimension((labelDim.width / 2) - 5, 20);
                        panel = new JPanel(new GridBagLayout());
                        TextPane cghLabel = getTextPane("CGH Pane", dim);
                        TextPane snpLabel = getTextPane("SNP Pane", dim);
                        panel.add(cghLabel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.1, GridBagConstraints.NORTHWEST, GridBagConstraints.VERTICAL, new Insets(1, 10, 3, 1), 0, 0));
                        panel.add(snpLabel, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.1, GridBagConstraints.NORTHWEST, GridBagConstraints.VERTICAL, new Insets(1, 10, 3, 1), 0, 0));
                        Dimension panelDim = new Dimension(labelDim.width, 20);
                        panel.setPreferredSize(panelDim);
                        panel.setSize(panelDim);
                    }
                    // The side-by-side image keeps the plain chromosome-view file name.
                    createBufferedImage(labelPanel, null, this.chart, dimForChr, imageDir + "CHROMOSOME_VIEW_" + chromosome + ".png");
                } else if (generateChrView[0]) {
                    createBufferedImage(labelPanel, null, this.chart, dimForChr, imageDir + "CHROMOSOME_VIEW_" + chromosome + ".png");
                }
                // Everything, the cytoband included, is cleared so the chart is empty for the next
                // chromosome.
                removeDrawablesAndModels(true);
                createStatus = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return createStatus;
    }

    private synchronized void createBufferedImage(TextPane labelPanel, JPanel panel, Chart chart, Dimension dimForChr, String fileName) {
        // The output canvas has the full per-chromosome size. The title pane is drawn at y = 5 and
        // the chart block at the current offset below it.
        BufferedImage bufferedImage = new BufferedImage(dimForChr.width, dimForChr.height, BufferedImage.TYPE_INT_RGB);
        bufferedImage.getGraphics().setColor(Color.WHITE);
        bufferedImage.getGraphics().fillRect(0, 0, dimForChr.width, dimForChr.height);
        Graphics g2dImageForChr = bufferedImage.createGraphics();
        g2dImageForChr.drawImage(getBufferedImage(labelPanel, true), 0, 5, null);
        // Offset of the chart block: 25 px below the title, plus another 25 px when an extra label
        // panel is drawn.
        int offset = 25;
        if (panel != null) {
            g2dImageForChr.drawImage(getBufferedImage(panel, false), 0, offset + 5, null);
            offset += 25;
        }
        Dimension chartDimension = chart.getPreferredSize();
        // Images per page tunes the extra chart widths below and the label insets.
        int imageCount = cytoReportTemplate.getImagesPerPage_ChrView();
        // Vertical chromosome images get a separate axis component at the west. After rotation the
        // chart's Y axis is the position axis carrying the cytoband ticks, which drawCytoBand hid
        // on the chart itself.
        if (this.chartName.equals("CHROMOSOME_VIEW") && !isHorizontal) {
            AxisComponent yAxisLabels = new AxisComponent(chart, chart.getYAxis());
            Axis axis = yAxisLabels.getAxis();
            axis.setTicksVisible(true);
            axis.setAxisColor(Color.white);
            // The axis column is 48 px wide and uses the chart's preferred height.
            yAxisLabels.setPreferredSize(new Dimension(48, chartDimension.height));
            axis.setTickFont(this.cytobandLabelFont);
            axis.setTickLength(10);
            axis.setMinorTickLength(0);
            axis.setLabelWidth(0);
            axis.setTickLabelOffset(0);
            final int delta = 20;
            Dimension newDim = null;
            if (cytoReportTemplate.isShowCGHnSNP_SidebySide_ChrView()) {
                newDim = new Dimension(chartDimension.width + 50, chartDimension.height);
            } else {
                // The width added to the chart depends on the pane and page density: SNP with 4
                // per page +2, other SNP +0, CGH with 4 per page +7, with 2 per page +18,
                // otherwise +20.
                int size = 0;
                if (fileName.contains("SNP") && imageCount == 4) {
                    size = 2;
                } else if (fileName.contains("SNP")) {
                    size = 0;
                } else if (imageCount == 4) {
                    size = 7;
                } else if (imageCount == 2) {
                    size = 18;
                } else {
                    size = delta;
                }
                newDim = new Dimension(chartDimension.width + size, chartDimension.height);
            }
            // Size, minimum, maximum and preferred size are all set so the BorderLayout cannot
            // resize the chart before it is painted off screen.
            chart.setSize(newDim);
            chart.setMaximumSize(newDim);
            chart.setMinimumSize(newDim);
            chart.setPreferredSize(newDim);
            
            chart.validate();
            JPanel chartPanel = new JPanel(new BorderLayout());
            chartPanel.setDoubleBuffered(true);
            chartPanel.setBorder(BorderFactory.createLineBorder(Color.GRAY));
            // The chart sits east and the axis labels west inside a gray-bordered panel.
            chartPanel.add(chart, BorderLayout.EAST);
            chartPanel.add(yAxisLabels, BorderLayout.WEST);
            JPanel labelPanelChrView = new JPanel(new GridBagLayout());
            Dimension labelDim = new Dimension(chartDimension.width, 15);
            labelPanelChrView.setSize(labelDim);
            labelPanelChrView.setPreferredSize(labelDim);
            labelPanelChrView.setMaximumSize(labelDim);
            labelPanelChrView.setMinimumSize(labelDim);

            // The pane captions sit in a 15 px row above the chart. Side-by-side shows both,
            // otherwise the file name decides which one.
            if (cytoReportTemplate.isShowCGHnSNP_SidebySide_ChrView()) {
                labelPanelChrView.add(cghLabel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(1, 65, 0, 0), 0, 0));
                labelPanelChrView.add(snpLabel, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(1, 0, 0, 5), 0, 0));
            } else {
                if (fileName.contains("CHROMOSOME_VIEW_SNP")) {
                    labelPanelChrView.add(snpLabel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(1, 50, 0, 0), 0, 0));
                } else {
                    labelPanelChrView.add(cghLabel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(1, 50, 0, 0), 0, 0));
                }
            }
            chartPanel.add(labelPanelChrView, BorderLayout.NORTH);
            // The panel takes the title pane's width and adds the caption row height: 23 px
            // side-by-side, otherwise 15 px.
            chartDimension = cytoReportTemplate.isShowCGHnSNP_SidebySide_ChrView() ? new Dimension(labelPanel.getWidth(), chartDimension.height + 23)
                    : new Dimension(labelPanel.getWidth(), chartDimension.height + 15);
            chartPanel.setPreferredSize(chartDimension);
            chartPanel.setSize(chartDimension);
            chartPanel.setMinimumSize(chartDimension);
            chartPanel.setMaximumSize(chartDimension);
            chartPanel.validate();
            JPanel topPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
            topPanel.setDoubleBuffered(true);
            topPanel.add(chartPanel);
            topPanel.validate();
            topPanel.repaint();
            chart.update();
            // The panel is rendered through CytoUtil, on the event dispatch thread when
            // createImageOnEDT is set, and pasted below the title.
            g2dImageForChr.drawImage(CytoUtil.getBufferedImage(topPanel, chartDimension, createImageOnEDT), 0, offset, null);
        } else {
            // Every other layout keeps the chart at its current preferred size and places captions
            // beside it.
            chart.setSize(chartDimension);
            chart.setMaximumSize(chartDimension);
            chart.setMinimumSize(chartDimension);
            chart.setPreferredSize(chartDimension);

            JPanel mainPanel = new JPanel(new BorderLayout());
            mainPanel.setDoubleBuffered(true);
            mainPanel.setBorder(BorderFactory.createLineBorder(Color.GRAY));
            mainPanel.add(chart, BorderLayout.CENTER);
            JPanel labelPanelForAll = new JPanel(new GridBagLayout());
            // Only the vertical gene view fixes the caption row to the chart width and a height of
            // 15.
            if (chartName.equals("GENE_VIEW") && !isHorizontal) {
                Dimension labelDim = new Dimension(chartDimension.width, 15);
                labelPanelForAll.setSize(labelDim);
                labelPanelForAll.setPreferredSize(labelDim);
                labelPanelForAll.setMaximumSize(labelDim);
                labelPanelForAll.setMinimumSize(labelDim);
            }
            // Horizontal layouts widen the Y-axis label area to 17 px (15 px in the gene view) and
            // stack multiline captions in a west column. Bottom insets push each caption toward
            // its pane.
            if (chartName.equals("CHROMOSOME_VIEW") && cytoReportTemplate.isShowCGHnSNP_SidebySide_ChrView() && isHorizontal) {
                chart.getYAxis().setLabelWidth(17);
                labelPanelForAll.add(snpLabelMultiline, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(imageCount == 1 ? 10 : 5, 3, 0, 0), 0, 0));
                labelPanelForAll.add(cghLabelMultiline, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 3, imageCount == 1 ? 70 : 50, 0), 0, 0));
            } else if (chartName.equals("CHROMOSOME_VIEW") && !cytoReportTemplate.isShowCGHnSNP_SidebySide_ChrView() && isHorizontal) {
                chart.getYAxis().setLabelWidth(17);
                if (fileName.contains("CHROMOSOME_VIEW_SNP")) {
                    labelPanelForAll.add(snpLabelMultiline, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
                            new Insets(0, 3, 50, 0), 0, 0));
                } else {
                    labelPanelForAll.add(cghLabelMultiline, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
                            new Insets(0, 3, 60, 0), 0, 0));
                }
            } else if (chartName.equals("GENE_VIEW") && cytoReportTemplate.isShowCGHnSNP_SidebySide_GeneView() && !isHorizontal) {
                labelPanelForAll.add(cghLabel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
                        new Insets(1, 60, 0, 0), 0, 0));
                labelPanelForAll.add(snpLabel, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
                        new Insets(1, 10, 0, 0), 0, 0));
            } else if (chartName.equals("GENE_VIEW") && cytoReportTemplate.isShowCGHnSNP_SidebySide_GeneView() && isHorizontal) {
            	chart.getYAxis().setLabelWidth(15);
        		labelPanelForAll.add(snpLabelMultiline, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
                        new Insets(0, 3, 0, 0), 0, 0));
                labelPanelForAll.add(cghLabelMultiline, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
                        new Insets(0, 3, 20, 0), 0, 0));
            } else if (chartName.equals("GENE_VIEW") && !cytoReportTemplate.isShowCGHnSNP_SidebySide_GeneView() && !isHorizontal) {
                if (fileName.contains("GENE_VIEW_SNP")) {
                    labelPanelForAll.add(snpLabel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
                            new Insets(1, 113, 0, 0), 0, 0));
                } else {
                    labelPanelForAll.add(cghLabel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
                            new Insets(1, 60, 0, 0), 0, 0));
                }
            } else if (chartName.equals("GENE_VIEW") && !cytoReportTemplate.isShowCGHnSNP_SidebySide_GeneView() && isHorizontal) {
            	chart.getYAxis().setLabelWidth(15);
                if (fileName.contains("GENE_VIEW_SNP")) {
                    labelPanelForAll.add(snpLabelMultiline, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
                            new Insets(0, 3, 50, 0), 0, 0));
                } else {
                    labelPanelForAll.add(cghLabelMultiline, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
                            new Insets(0, 3, 20, 0), 0, 0));
                }
            }

            // Captions go west of a horizontal chart and above a vertical one.
            if (isHorizontal) {
                mainPanel.add(labelPanelForAll, BorderLayout.WEST);
            } else {
                mainPanel.add(labelPanelForAll, BorderLayout.NORTH);
            }
            mainPanel.setPreferredSize(chartDimension);
            mainPanel.setSize(chartDimension);
            mainPanel.setMinimumSize(chartDimension);
            mainPanel.setMaximumSize(chartDimension);
            mainPanel.validate();
            JPanel topPanel = new JPanel(
                    new FlowLayout(FlowLayout.CENTER, 0, 0));
            topPanel.setDoubleBuffered(true);
            topPanel.add(mainPanel);
            topPanel.validate();
            topPanel.repaint();
            chart.update();
            // The composed panel is painted into the canvas at the running offset.
            g2dImageForChr.drawImage(CytoUtil.getBufferedImage(topPanel, chartDimension, createImageOnEDT), 0, offset, null);
        }
        // The composed canvas is written to fileName in the format chosen by saveAsJPEG.
        saveAsJPEG(fileName, bufferedImage);
    }

    private Dimension getDimensionForChrView(boolean cghnSnp) {
        // Fixed pixel sizes per orientation, pane mode and images per page. Counts other than 2 or
        // 4 fall to the last case, for example vertical single-pane 280×550 and horizontal
        // single-pane 530×350.
        int imageCount = cytoReportTemplate.getImagesPerPage_ChrView();
        Dimension chartDimension = null;
        if (!isHorizontal) {
            if (cghnSnp) {
                if (imageCount == 2) {
                    chartDimension = new Dimension(425, 320);
                } else {
                    chartDimension = new Dimension(425, 480);
                }
            } else {
                if (imageCount == 4) {
                    chartDimension = new Dimension(225, 280);
                } else if (imageCount == 2) {
                    chartDimension = new Dimension(270, 550);
                } else {
                    chartDimension = new Dimension(280, 550);
                }
            }
        } else {
            if (cghnSnp) {
                if (imageCount == 2) {
                    chartDimension = new Dimension(530, 320);
                } else {
                    chartDimension = new Dimension(530, 500);
                }
            } else {
                if (imageCount == 4) {
                    chartDimension = new Dimension(260, 280);
                } else if (imageCount == 2) {
                    chartDimension = new Dimension(530, 280);
                } else {
                    chartDimension = new Dimension(530, 350);
                }
            }
        }
        return chartDimension;
    }

    private Axis getXAxisForChrView() {
        Axis chrXAxis = new Axis();
        // The range ends 2% past the chromosome maximum, so 150,000,000 gives 153,000,000 and
        // leaves room after the last band.
        chrXAxis.setRange(recordWiseChartData.getMinChrPos(chromosome),
                recordWiseChartData.getMaxChrPos(chromosome) + (recordWiseChartData.getMaxChrPos(chromosome) / 50));
        return chrXAxis;
    }

    private Axis getYAxisForChrView() {
        // The SNP ticks appear only when the pane is not plain "CGH" and the template selects the
        // SNP pane.
        final boolean isSNPPaneVisible = chartType.equalsIgnoreCase("CGH") ? false : cytoReportTemplate.isShowSNPPaneInChrViewSelected();
        Axis chrYAxis = new Axis();
        double[] range = getLogRatioRangeValue(isSNPPaneVisible);
        chrYAxis.setRange(range[0], range[1]);
        chrYAxis.setTickCalculator(new DefaultNumericTickCalculator() {

            @Override
            public Tick[] calculateTicks(Range<Double> range) {
                // Ticks are rebuilt from the settings on every calculation, so they ignore the
                // range JIDE passes in.
                return getLogRatioTicks(isSNPPaneVisible);
            }
        });
        chrYAxis.setTickFont(this.yAxisTickFont);
        if (!isHorizontal) {
            // TRAILING placement puts the log-ratio labels on the far side once the axes are
            // swapped.
            chrYAxis.setPlacement(AxisPlacement.TRAILING);
        }
        return chrYAxis;
    }

    private Tick[] getLogRatioTicks(boolean isSNPPaneVisible) {
        // Example: cghLogscale 2, SNP scale 3, side-by-side. CGH ticks −2..2 are placed at
        // distorted positions. snpLogScale = 3+2+1 = 6, so four SNP ticks labelled 0 to 3 start
        // one unit above distort(2).
        int cghLogscale = recordWiseChartData.getTriageUISettings().getCghLogscale();
        int i = -cghLogscale;
        int distortionScale = recordWiseChartData.getDistortionScale();
        boolean showCGHnSNP_SidebySide_ChrView = cytoReportTemplate.isShowCGHnSNP_SidebySide_ChrView();
        // Despite its name this holds the combined top (SNP scale + CGH scale), plus one so the
        // SNP loop includes its top label.
        int snpLogScale = (isSNPPaneVisible ? (recordWiseChartData.getTriageUISettings().getSnpLogscale() + cghLogscale) : cghLogscale) + 1;
        List<Tick> resList = new ArrayList<>();
        for (; i <= cghLogscale; i++) {
            // Single-pane SNP images skip the CGH ticks and show only SNP ticks.
            if (showCGHnSNP_SidebySide_ChrView) {
                resList.add(new Tick(Util.generalizedDistort(i, distortionScale), i + ""));
            } else {
                if (!isSNPPaneVisible) {
                    resList.add(new Tick(Util.generalizedDistort(i, distortionScale), i + ""));
                }
            }
        }
        // The loop leaves i one past cghLogscale, so stepping back makes the SNP ticks start above
        // the top CGH tick.
        i--;
        if (isSNPPaneVisible) {
            double start = Util.generalizedDistort(i, distortionScale) + 1d;
            for (int m = 0; m < (snpLogScale - cghLogscale); m++) {
                resList.add(new Tick(start, m + ""));
                start = start + 1;
            }
        }
        return resList.toArray(new Tick[resList.size()]);
    }
    //added 0.2 extra 

    private double[] getLogRatioRangeValue(boolean isSNPPaneVisible) {
        // The padding below the lowest CGH value leaves room for the cytoband, which drawCytoBand
        // draws in the lower part of the chart.
        int cghLogscale = recordWiseChartData.getTriageUISettings().getCghLogscale();
        int i = -cghLogscale;
        final int distScale = recordWiseChartData.getDistortionScale();
        boolean showCGHnSNP_SidebySide_ChrView = cytoReportTemplate.isShowCGHnSNP_SidebySide_ChrView();
        int snpLogScale = (isSNPPaneVisible ? (recordWiseChartData.getTriageUISettings().getSnpLogscale() + cghLogscale) : cghLogscale) + 1;
        // bottomSpace pads below −cghLogscale. Despite its name, bottomSpaceForHorizontal pads
        // above the top in both orientations.
        double bottomSpace = 0.8d;
        double bottomSpaceForHorizontal = 0.6d;
        if (isHorizontal) {
            if (isSNPPaneVisible) {
                double tmpBottomSpace = 0;
                // The extra bottom padding grows with the CGH scale: 0.2 per unit below 4, 0.15
                // from 4 to 10, 0.12 above. For cghLogscale 3 that is 0.6, giving a lower bound of
                // distort(−3) − 0.6 − 0.8 − 0.2.
                if (cghLogscale < 4) {
                    tmpBottomSpace = 0.2 * (double) cghLogscale;
                } else if (cghLogscale >= 4 && cghLogscale <= 10) {
                    tmpBottomSpace = 0.15 * (double) cghLogscale;
                } else {
                    tmpBottomSpace = 0.12 * (double) cghLogscale;
                }
                if (showCGHnSNP_SidebySide_ChrView) {
                    // The upper bound adds one unit per SNP tick above distort(cghLogscale), plus
                    // 0.8 of headroom.
                    return new double[]{Util.generalizedDistort(i, distScale) - tmpBottomSpace - bottomSpace - 0.2d, Util.generalizedDistort(cghLogscale, distScale) + (snpLogScale - cghLogscale) + 0.2d + bottomSpaceForHorizontal};
                } else {
                    // SNP-only panes start exactly at the distorted CGH maximum, where the first
                    // SNP tick sits one unit higher.
                    return new double[]{Util.generalizedDistort(cghLogscale, distScale), Util.generalizedDistort(cghLogscale, distScale) + (snpLogScale - cghLogscale) + 0.2d + bottomSpaceForHorizontal};
                }
            }
            // CGH only: for example, cghLogscale 2 gives a range from distort(−2) − 1.2 to
            // distort(2) + 0.8.
            return new double[]{Util.generalizedDistort(i, distScale) - 0.2 * (double) cghLogscale - bottomSpace, Util.generalizedDistort(cghLogscale, distScale) + 0.2d + bottomSpaceForHorizontal};
        } else {
            if (isSNPPaneVisible) {
                double tmpBottomSpace = 0;
                // The vertical layout pads 0.3 per unit up to scale 4 and then a flat 1.4, without
                // the horizontal case's extra 0.2 at the bottom.
                if (cghLogscale <= 4) {
                    tmpBottomSpace = 0.3 * (double) cghLogscale;
                } else {
                    tmpBottomSpace = 1.4;
                }
                if (showCGHnSNP_SidebySide_ChrView) {
                    return new double[]{Util.generalizedDistort(i, distScale) - tmpBottomSpace - bottomSpace, Util.generalizedDistort(cghLogscale, distScale) + (snpLogScale - cghLogscale) + 0.2d + bottomSpaceForHorizontal};
                } else {
                    return new double[]{Util.generalizedDistort(cghLogscale, distScale), Util.generalizedDistort(cghLogscale, distScale) + (snpLogScale - cghLogscale) + 0.2d + bottomSpaceForHorizontal};
                }
            }
            // Vertical CGH-only padding below is 0.15 per unit instead of the horizontal 0.2.
            return new double[]{Util.generalizedDistort(i, distScale) - 0.15 * (double) cghLogscale - bottomSpace, Util.generalizedDistort(cghLogscale, distScale) + 0.2d + bottomSpaceForHorizontal};
        }
    }

    private void drawCytoBand(Dimension chartDimension, boolean cghnSnp) {
        int height = 0;
        int width = 0;
        // CytobandDrawable receives the dimensions in vertical terms, so the horizontal case swaps
        // width and height.
        if (!isHorizontal) {
            width = chartDimension.width;
            height = chartDimension.height;
        } else {
            width = chartDimension.height;
            height = chartDimension.width;
        }

        // The drawable acts both as the bar renderer and, below, as the tick calculator of the
        // position axis, so its band labels become the axis ticks.
        CytobandDrawable cytobandDrawable = new CytobandDrawable(height / 18, width, 1);
        cytobandDrawable.setHorizontal(isHorizontal);
        cytobandDrawable.setDisplaySideBySide(cghnSnp);
        cytobandDrawable.setImagesPerPage(cytoReportTemplate.getImagesPerPage_ChrView());
        cytobandDrawable.setChart(chart);

        int minChrPos = recordWiseChartData.getMinChrPos(chromosome);

        int maxChrPos = recordWiseChartData.getMaxChrPos(chromosome);

        cytobandDrawable.setBands(bandInfo);
        cytobandDrawable.setMinStartMaxStopPos(minChrPos, maxChrPos);
        chart.setBarRenderer(cytobandDrawable);
        chart.getXAxis().setTickCalculator(cytobandDrawable);
        // A single point spanning min to max position becomes the cytoband bar. Naming the model
        // "Cytoband" lets removeDrawablesAndModels(false) keep it while data layers change.
        DefaultChartModel model = new DefaultChartModel();
        TransposingChartPoint transposingPoint = null;
        TransposingChartModel transposingModel = null;
        ChartStyle chartStyle = new ChartStyle(Color.blue).withBars();
        chartStyle.setBarOrientation(Orientation.vertical);
        // Horizontal: the position axis stays visible with tick labels rotated 90° in a 40 px
        // strip, and only horizontal gridlines are shown.
        if (isHorizontal) {
            transposingPoint = new TransposingChartPoint(minChrPos, maxChrPos);
            transposingPoint.setTransposing(false);
            model.addPoint(transposingPoint);
            transposingModel = new TransposingChartModel(model);
            transposingModel.setName("Cytoband");
            transposingModel.setTransposing(false);
            chart.getXAxis().setFlipped(false);
            chart.getXAxis().setVisible(true);
            chart.getXAxis().setTickLabelRotation(Math.PI / 2);
            chart.getXAxis().setLabelWidth(40);
            chart.getXAxis().setTickFont(this.cytobandLabelFont);
            chart.getXAxis().setTickLength(0);
            chart.getXAxis().setMinorTickLength(0);
            chart.setVerticalGridLinesVisible(false);
            chart.setHorizontalGridLinesVisible(true);
        } else {
            // Vertical: the bar point and model are transposed, and the position axis is flipped
            // and hidden because createBufferedImage shows it as a separate component.
            transposingPoint = new TransposingChartPoint(minChrPos, maxChrPos);
            transposingPoint.setTransposing(true);
            model.addPoint(transposingPoint);
            transposingModel = new TransposingChartModel(model);
            transposingModel.setName("Cytoband");
            transposingModel.setTransposing(true);
            chart.getXAxis().setFlipped(true);
            chart.getXAxis().setVisible(false);
            chart.setVerticalGridLinesVisible(true);
            chart.setHorizontalGridLinesVisible(false);
            chart.getXAxis().setTickLabelRotation(0);
            chart.getXAxis().setTickFont(this.cytobandLabelFont);
        }
        MultiSampleUtil.addChartModel(chart, transposingModel, chartStyle, null);
        chart.setBackground(Color.WHITE);
    }

    /* ----------- functions for Gene View ------------------*/
    public boolean createGeneViewImages() {
        boolean createStatus = false;

        try {
            // Returns false without drawing when the gene view is not selected or no regions were
            // set.
            if (!cytoReportTemplate.isGeneViewSelected()) {
                return createStatus;
            }
            objLogger.debug("createGeneViewImages:- api started");
            isHorizontal = !cytoReportTemplate.isVertical_GeneView();
            chartName = "GENE_VIEW";
            List<List<int[]>> positions = this.positionsForGeneViewC;
            if (positions == null) {
                return false;
            }
            Dimension chartDimension;
            List<int[]> listPositionsC = null;
            TextPane labelPanel = null;
            boolean cghnSnp = cytoReportTemplate.isShowCGHnSNP_SidebySide_GeneView();
            double ampLogValue = recordWiseChartData.getTriageUISettings().getAmpLineValue();
            double delLogValue = recordWiseChartData.getTriageUISettings().getDelLineValue();
            Color ampLogColor = recordWiseChartData.getTriageUISettings().getAmpLineColor();
            Color delLogColor = recordWiseChartData.getTriageUISettings().getDelLineColor();
            int distortionScale = recordWiseChartData.getDistortionScale();
            // Pixel size of one gene-view image from orientation, pane mode and images per page;
            // the chart gets 10 px less width and 60 (side-by-side) or 30 px less height.
            Dimension dimForChr = getDimensionForGeneView(cghnSnp, cytoReportTemplate.getImagesPerPage_GeneView());
            Dimension labelDim;
            String width1Tickfont = "";
            if (cghnSnp) {//cgh+snp side by side
                chartDimension = new Dimension((int) dimForChr.getWidth() - 10, (int) dimForChr.getHeight() - 60);
            } else {
                chartDimension = new Dimension((int) dimForChr.getWidth() - 10, (int) dimForChr.getHeight() - 30);
            }
            // Element 0 holds the CGH regions; element 1, read further down, holds the optional
            // SNP regions.
            listPositionsC = positions.get(0);
            // These properties are applied to whichever axes the chart holds now; each region loop
            // below installs fresh axes.
            setChartPropertiesForGeneView(chartDimension);
            this.chart.setPreferredSize(chartDimension);
            this.chart.setSize(chartDimension);
            this.chart.validate();
            this.chart.repaint();
            labelDim = new Dimension(dimForChr.width - 10, 25);
            labelPanel = null;
            this.chart.setAnimateOnShow(false);
            String width2Tickfont = width1Tickfont = StringUtils.capitalize(chromosome);
            // Side-by-side mode draws CGH and SNP layers once and then reuses them for every
            // region by swapping only the axes.
            if (cghnSnp && (listPositionsC != null)) {
                this.chartType = "CGH";
                JPanel panel = null;

                if (!isHorizontal) {
                    Dimension dim = new Dimension((labelDim.width / 2) - 5, 20);
                    panel = new JPanel(new GridBagLayout());
                    TextPane cghLabel = getTextPane("CGH Pane", dim);
                    TextPane snpLabel = getTextPane("SNP Pane", dim);
                    panel.add(cghLabel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.1, GridBagConstraints.NORTHWEST, GridBagConstraints.VERTICAL, new Insets(1, 10, 3, 1), 0, 0));
                    panel.add(snpLabel, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.1, GridBagConstraints.NORTHWEST, GridBagConstraints.VERTICAL, new Insets(1, 10, 3, 1), 0, 0));
                    Dimension panelDim = new Dimension(labelDim.width, 20);
                    panel.setPreferredSize(panelDim);
                    panel.setSize(panelDim);
                }
                // View index 2 is the gene-view row of the visibility matrices. The CGH points get
                // z-order 0, below the moving average (100) and the error envelope (50).
                drawCGHPoints(2, 0, this.chartDataPerChr.getCghStylesForGeneView());
                drawSNPPoints(this.chart, 2, this.chartDataPerChr.getSnpChartStyleForGeneView());
                drawAberrantIntervalOnView(2, "GENE_VIEW");
                drawZScore(2);
                drawMovingAverage(2, 100);
                drawLOHIntervalsOnView(2);
                drawLogRatioErrorEnvelopePoints(2, 50);
                // The amplification and deletion lines take their extent from the axes present at
                // this call, before any region axis is installed.
                drawAmplificationDeletionLine(this.chart, distortionScale, ampLogValue, delLogValue, ampLogColor, delLogColor);

                Axis xAxis = null;
                // One log-ratio axis serves every region. Because chartType is "CGH" and
                // side-by-side is on, it carries CGH ticks followed by SNP ticks.
                Axis yAxis = getYAxisForGeneView();
                String titleBold;
                for (int pos = 0; pos < listPositionsC.size(); pos++) {
                    int[] range = listPositionsC.get(pos);
                    // Widens the stored region by getIntervalBegEndPos and keeps it inside the
                    // chromosome.
                    double[] startEndPos = getIntervalBegEndPos(range[0], range[1]);
                    // The title reads "<Chromosome>: begin-end, span" with the widened
                    // coordinates, and the span is formatted by PlotUtil.
                    titleBold = width2Tickfont + ": " + (int) startEndPos[0] + "-" + (int) startEndPos[1] + ", " + PlotUtil.getDoubleAsExponentailStr(startEndPos[1] - startEndPos[0], 4, false);
                    labelPanel = getTextPane(titleBold, labelDim);
                    xAxis = getXAxisForGeneView(startEndPos[0], startEndPos[1]);
                    this.chart.setXAxis(xAxis);
                    this.chart.setYAxis(yAxis);
                    Tick[] ticks = this.chart.getYAxis().getTicks();
                    int cghLogscale = recordWiseChartData.getTriageUISettings().getCghLogscale();
                    // The pane divider falls midway between tick 2c, the top CGH tick, and tick
                    // 2c+1, the first SNP tick, read from the Y axis before rotation.
                    double pos0 = (ticks[cghLogscale * 2].getPosition() + ticks[(cghLogscale * 2) + 1].getPosition()) / 2d;
                    LineMarker lineMarker = new LineMarker(this.chart, isHorizontal ? Orientation.horizontal : Orientation.vertical, pos0, Color.black);
                    this.chart.addDrawable(lineMarker);
                    // The axes were just replaced, so this swap happens once per region rather
                    // than accumulating.
                    rotateIfVertical();
                    drawGenes();
                    // The file name uses the region's raw begin and end, not the widened values.
                    createBufferedImage(labelPanel, null, this.chart, dimForChr, imageDir + "GENE_VIEW_" + chromosome + "_" + range[0] + "_" + range[1] + ".png");
                }
                removeDrawablesAndModels(true);
            } else { // one at a time or snp alone cgh alone.
                // Separate panes: CGH region images first, then SNP region images from element 1
                // if present.
                if (listPositionsC != null) {
                    this.chartType = "CGH";
                    drawCGHPoints(2, 0, this.chartDataPerChr.getCghStylesForGeneView());
                    drawZScore(2);
                    drawAberrantIntervalOnView(2, "GENE_VIEW");
                    drawMovingAverage(2, 100);
                    drawLogRatioErrorEnvelopePoints(2, 50);
                    drawAmplificationDeletionLine(this.chart, distortionScale, ampLogValue, delLogValue, ampLogColor, delLogColor);
                    Axis xAxis = null;
                    String titleBold;
                    Axis yAxis = getYAxisForGeneView();
                    for (int pos = 0; pos < listPositionsC.size(); pos++) {
                        int[] range = listPositionsC.get(pos);
                        double[] startEndPos = getIntervalBegEndPos(range[0], range[1]);
                        titleBold = width2Tickfont + ": " + (int) startEndPos[0] + "-" + (int) startEndPos[1] + ", " + PlotUtil.getDoubleAsExponentailStr(startEndPos[1] - startEndPos[0], 4, false);
                        labelPanel = getTextPane(titleBold, labelDim);
                        xAxis = getXAxisForGeneView(startEndPos[0], startEndPos[1]);
                        this.chart.setXAxis(xAxis);
                        this.chart.setYAxis(yAxis);
                        rotateIfVertical();
                        drawGenes();
                        createBufferedImage(labelPanel, null, this.chart, dimForChr, imageDir + "GENE_VIEW_" + chromosome + "_" + range[0] + "_" + range[1] + ".png");
                    }
                    // false keeps any "Cytoband" model while the CGH layers go away before the SNP
                    // layers are drawn.
                    removeDrawablesAndModels(false);
                }

                if (positions.size() == 2 && positions.get(1) != null) {
                    // With "SNP", getTicksForLogRatioAxis skips the CGH ticks. snpVisible still
                    // depends on the template's SNP-pane flag.
                    this.chartType = "SNP";
                    List<int[]> listPositionsSNP = positions.get(1);
                    drawSNPPoints(this.chart, 2, this.chartDataPerChr.getSnpChartStyleForGeneView());
                    drawLOHIntervalsOnView(2);

                    Axis xAxis = null;
                    String titleBold;
                    Axis yAxis = getYAxisForGeneView();
                    for (int pos = 0; pos < listPositionsSNP.size(); pos++) {
                        int[] range = listPositionsSNP.get(pos);
                        double[] startEndPos = getIntervalBegEndPos(range[0], range[1]);
                        titleBold = width2Tickfont + ": " + (int) startEndPos[0] + "-" + (int) startEndPos[1] + ", " + PlotUtil.getDoubleAsExponentailStr(startEndPos[1] - startEndPos[0], 4, false);
                        labelPanel = getTextPane(titleBold, labelDim);
                        xAxis = getXAxisForGeneView(startEndPos[0], startEndPos[1]);
                        this.chart.setXAxis(xAxis);
                        this.chart.setYAxis(yAxis);

                        rotateIfVertical();
                        // No genes are drawn on SNP region images.
                        createBufferedImage(labelPanel, null, this.chart, dimForChr, imageDir + "GENE_VIEW_SNP_" + chromosome + "_" + range[0] + "_" + range[1] + ".png");
                    }
                }
                removeDrawablesAndModels(true);
            }
            createStatus = true;
            objLogger.debug("createGeneViewImages:- api End");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return createStatus;
    }

    public boolean createGonomicRegionImages(List<int[]> lOinRange) {
        int[] range;
        TextPane labelPanel = null;
        // A null list draws nothing, but the method still releases the chart and returns true.
        if (lOinRange != null) {
            isHorizontal = !cytoReportTemplate.isVertical_GeneView();
            this.chartName = "GENE_VIEW";
            Dimension chartDimension;
            // Always single-pane CGH at the one-per-page size; SNP layers are not drawn here.
            boolean withSNP = false;
            double ampLogValue = this.recordWiseChartData.getTriageUISettings().getAmpLineValue();
            double delLogValue = this.recordWiseChartData.getTriageUISettings().getDelLineValue();
            Color ampLogColor = this.recordWiseChartData.getTriageUISettings().getAmpLineColor();
            Color delLogColor = this.recordWiseChartData.getTriageUISettings().getDelLineColor();
            int distortionScale = this.recordWiseChartData.getDistortionScale();
            Dimension dimForChr = getDimensionForGeneView(withSNP, 1);
            Dimension labelDim;
            if (withSNP) {
                chartDimension = new Dimension((int) dimForChr.getWidth() - 10, (int) dimForChr.getHeight() - 60);
            } else {
                chartDimension = new Dimension((int) dimForChr.getWidth() - 10, (int) dimForChr.getHeight() - 30);
            }
            setChartPropertiesForGeneView(chartDimension);
            this.chart.setPreferredSize(chartDimension);
            this.chart.setSize(chartDimension);
            labelDim = new Dimension(dimForChr.width - 10, 25);
            labelPanel = null;
            this.chart.setAnimateOnShow(false);
            this.chartType = "CGH";
            drawCGHPoints(2, 0, this.chartDataPerChr.getCghStylesForGeneView());
            drawZScore(2);
            drawAberrantIntervalOnView(2, "GENE_VIEW");
            drawMovingAverage(2, 100);
            drawLogRatioErrorEnvelopePoints(2, 50);
            drawAmplificationDeletionLine(this.chart, distortionScale, ampLogValue, delLogValue, ampLogColor, delLogColor);
            Axis xAxis = null;
            Axis yAxis = getYAxisForGeneView();
            for (int pos = 0; pos < lOinRange.size(); pos++) {
                range = lOinRange.get(pos);
                // Regions are drawn exactly as given, without the widening used by the gene view.
                double[] startEndPos = new double[]{range[0], range[1]};
                String titleBold = "";
                titleBold = this.chromosome + ": " + (int) startEndPos[0] + "-" + (int) startEndPos[1];
                labelPanel = getTextPane(titleBold + ", " + PlotUtil.getDoubleAsExponentailStr(startEndPos[1] - startEndPos[0], 4, false), labelDim);
                xAxis = getXAxisForGeneView(startEndPos[0], startEndPos[1]);
                this.chart.setXAxis(xAxis);
                this.chart.setYAxis(yAxis);
                rotateIfVertical();
                drawGenes();
                // The file name is the title with '-' and ':' replaced, so "chr7: 1000-5000" gives
                // "GENOMIC_REGION_chr7_ 1000_5000.png", keeping the space.
                String imageFile = titleBold.replaceAll("[-:]", "_");
                createBufferedImage(labelPanel, null, this.chart, dimForChr, this.imageDir + "GENOMIC_REGION_" + imageFile + ".png");
            }
            removeDrawablesAndModels(true);
        }
        // The chart reference is dropped, so this instance cannot draw further images afterwards.
        this.chart = null;
        return true;
    }

    /**
     * Set chart properties to chart
     *
     * @param chartDimension
     */
    private void setChartPropertiesForGeneView(Dimension chartDimension) {
        Font font = this.chart.getFont();
        this.chart.setRolloverEnabled(true);
        // RESIZE_OFF stops bar widths from following the chart size.
        this.chart.setBarResizePolicy(BarResizePolicy.RESIZE_OFF);
        if (isHorizontal) {
            chart.getXAxis().setFlipped(false);
            chart.getXAxis().setTickLabelRotation(0d);
            chart.getXAxis().setLabelWidth(15);
            chart.getYAxis().setFlipped(false);
        } else {
            // In the vertical layout the current Y axis is flipped and its tick font reset to the
            // chart font in plain style.
            chart.getYAxis().setFlipped(true);
            chart.getXAxis().setTickLabelRotation(0d);
            chart.getYAxis().setTickFont(new Font(font.getFontName(), Font.PLAIN, font.getSize()));
        }
        this.chart.setVerticalGridLinesVisible(true);
        this.chart.setHorizontalGridLinesVisible(true);
        this.chart.setPreferredSize(chartDimension);
        this.chart.setSize(chartDimension);
        this.chart.setAnimateOnShow(false);
        this.chart.setBackground(Color.WHITE);
    }

    /**
     * Y-axis for Gene view
     *
     * @return
     */
    private Axis getYAxisForGeneView() {
        Axis yAxis = new Axis();
        boolean withSNPPane = cytoReportTemplate.isShowCGHnSNP_SidebySide_GeneView();
        // Operator precedence makes this (SNP pane and template SNP flag) or side-by-side, so
        // side-by-side always shows SNP ticks.
        boolean snpVisible = chartType.equals("SNP") && cytoReportTemplate.isShowSNPPaneInGeneViewSelected() || withSNPPane;
        int distortionLogScale = recordWiseChartData.getDistortionScale();
        int cghLogScale = recordWiseChartData.getTriageUISettings().getCghLogscale();
        int i = -cghLogScale;
        // Combined top of the CGH and SNP scales; totalLogRatios adds one so the SNP tick loop
        // reaches label snp.
        int snpLogScale = snpVisible ? recordWiseChartData.getTriageUISettings().getSnpLogscale() + cghLogScale : cghLogScale;
        int totalLogRatios = snpLogScale + 1;
        if (isHorizontal) {
            if (withSNPPane) {
                // Example: cghLogScale 2, SNP scale 3: total = 6, and the range runs from
                // distort(−2) − 0.4 to distort(2) + 4 + 0.4. Both orientations use the same
                // ranges; only the placement differs.
                yAxis.setRange(Util.generalizedDistort(i, distortionLogScale) - 0.4, Util.generalizedDistort(cghLogScale, distortionLogScale) + (totalLogRatios - cghLogScale) + 0.4);
            } else {
                if (snpVisible) {
                    yAxis.setRange(Util.generalizedDistort(cghLogScale, distortionLogScale) - 0.4, Util.generalizedDistort(cghLogScale, distortionLogScale) + (totalLogRatios - cghLogScale) + 0.4);
                } else {
                    yAxis.setRange(Util.generalizedDistort(i, distortionLogScale) - 0.4, Util.generalizedDistort(cghLogScale, distortionLogScale) + 0.4);
                }
            }
        } else {
            if (withSNPPane) {
                yAxis.setRange(Util.generalizedDistort(i, distortionLogScale) - 0.4, Util.generalizedDistort(cghLogScale, distortionLogScale) + (totalLogRatios - cghLogScale) + 0.4);
            } else {
                if (snpVisible) {
                    yAxis.setRange(Util.generalizedDistort(cghLogScale, distortionLogScale) - 0.4, Util.generalizedDistort(cghLogScale, distortionLogScale) + (totalLogRatios - cghLogScale) + 0.4);
                } else {
                    yAxis.setRange(Util.generalizedDistort(i, distortionLogScale) - 0.4, Util.generalizedDistort(cghLogScale, distortionLogScale) + 0.4);
                }
            }
        }
        // Ticks are computed lazily, so they reflect chartType at the time of each layout.
        yAxis.setTickCalculator(new DefaultNumericTickCalculator() {

            @Override
            public Tick[] calculateTicks(Range<Double> range) {
                return getTicksForLogRatioAxis(cghLogScale, i, distortionLogScale, totalLogRatios, snpVisible);
            }
        });
        if (!isHorizontal) {
            yAxis.setPlacement(AxisPlacement.TRAILING);
        }
        yAxis.setTickFont(this.yAxisTickFont);
        return yAxis;
    }

    /**
     * Gets start and end position of a region, widened to leave space before
     * and after the interval and limited to the chromosome
     *
     * @param rangeBeg
     * @param rangeEnd
     * @return
     */
    private double[] getIntervalBegEndPos(double rangeBeg, double rangeEnd) {
        int minPos = recordWiseChartData.getMinChrPos(chromosome);
        int maxPos = recordWiseChartData.getMaxChrPos(chromosome);
        // If the end is not after the begin, the start is moved 1000 before the end so the window
        // has a positive size.
        double start = rangeEnd <= rangeBeg ? rangeEnd - 1000 : rangeBeg;
        double end = rangeEnd;
        boolean optimiseViewField = true;
        if (optimiseViewField) {
            double spareSpace = 0d;
            double size = end - start;
            // The window is centered on the region and widened by a factor depending on size. For
            // example, size 10,000 gives spareSpace 25,000, so start moves 7,500 earlier and end
            // 7,500 later.
            if (size < 102400d) {
                spareSpace = size / 0.4;
            } else if (size >= 102400d && size < 3145728d) {
                spareSpace = size / 0.6;
            } else if (size >= 3145728d && size <= 20971520d) {
                spareSpace = size / 0.7;
            } else if (size > 20971520d) {
                spareSpace = size / 0.9;
            }
            start += (size / 2) - (spareSpace / 2);
            end -= (size / 2) - (spareSpace / 2);
        }
        // The widened window is then clamped to the chromosome's minimum and maximum positions.
        if (start < minPos) {
            start = minPos;
        }
        if (end > maxPos) {
            end = maxPos;
        }
        return new double[]{start, end};
    }

    /**
     * finding ticks for log ration axis
     *
     * @param log
     * @param i
     * @param distortionLogScale
     * @param maxValue
     * @param snpVisible
     * @return
     */
    private Tick[] getTicksForLogRatioAxis(int log, int i, double distortionLogScale, int maxValue, boolean snpVisible) {
        List<Tick> resList = new ArrayList<>();
        int value = log;
        // CGH ticks from i to log come first, at distorted positions with raw integer labels. Any
        // other chartType goes straight to the SNP ticks.
        if (chartType.equalsIgnoreCase("CGH")) {
            for (; i <= log; i++) {
                resList.add(new Tick(Util.generalizedDistort(i, distortionLogScale), i + ""));
            }
            value = log;
            i--;
        }
        // SNP ticks start one unit above distort(log), one per unit, labelled 0 up to maxValue −
        // log − 1.
        if (snpVisible) {
            double start = Util.generalizedDistort(value, distortionLogScale) + 1d;
            for (int m = 0; m < (maxValue - log); m++) {
                resList.add(new Tick(start, m + ""));
                start = start + 1;
            }
        }
        return resList.toArray(new Tick[resList.size()]);
    }

    /**
     * X-Axis for Gene view
     *
     * @param rangeBeg
     * @param rangeEnd
     * @return
     */
    private Axis getXAxisForGeneView(double rangeBeg, double rangeEnd) {
        NumericRange range = new NumericRange(rangeBeg, rangeEnd);
        NumericAxis xAxis = new NumericAxis(range);
        // The format gets the axis output range so tick precision follows the visible span.
        xAxis.setNumberFormat(getNumericFormatForGeneView(xAxis.getOutputRange().minimum(), xAxis.getOutputRange().maximum()));
        // Flipped in the vertical layout so positions grow downward after rotation.
        xAxis.setFlipped(!isHorizontal);
        xAxis.setTickFont(this.yAxisTickFont);
        return xAxis;
    }

    private NumberFormat getNumericFormatForGeneView(final double minOut, final double maxOut) {
        return new NumberFormat() {

            private static final long serialVersionUID = 1L;

            @Override
            public Number parse(String source, ParsePosition parsePosition) {
                // Parsing is not supported; only display formatting is used.
                return null;
            }

            @Override
            public StringBuffer format(long number, StringBuffer toAppendTo, FieldPosition pos) {
                // Whole numbers are truncated to Mb or Kb: 2,500,000 gives "2Mb", 45,600 gives
                // "45Kb", and values of 1000 or less give an empty label.
                StringBuffer res = new StringBuffer();
                long num = number;
                if (number > 1000000L) {
                    num = number / 1000000L;
                    res.append(formatter.format(num));
                    res.append("Mb");
                } else if (number > 1000L) {
                    num = number / 1000L;
                    res.append(formatter.format(num));
                    res.append("Kb");
                }
                return res;
            }
            private int labelWidth;

            @Override
            public StringBuffer format(double number, StringBuffer toAppendTo, FieldPosition pos) {
                StringBuffer res = new StringBuffer();

                // Narrower spans get more digits and wider labels: for example, a span of 5,000
                // uses precision 4 and label width 75, while spans of 100,000 or more use
                // precision 2 and width 60.
                double delta = maxOut - minOut;
                int precision = 2;
                labelWidth = 60;
                if (delta < 10) {
                    precision = 7;
                    labelWidth = 90;
                } else if (delta < 100) {
                    precision = 6;
                    labelWidth = 85;
                } else if (delta < 1000) {
                    precision = 5;
                    labelWidth = 80;
                } else if (delta < 10000) {
                    precision = 4;
                    labelWidth = 75;
                } else if (delta < 100000) {
                    precision = 3;
                    labelWidth = 70;
                }
                // In the vertical layout the width is written to the chart's current X axis each
                // time a label is formatted.
                if (!isHorizontal) {
                    chart.getXAxis().setLabelWidth(labelWidth);
                }
                res.append(PlotUtil.getDoubleAsExponentailStr(number, precision, true));

                return res;
            }
        };
    }

    /**
     * Finding dimension for gene view
     *
     * @param cghnSnp
     * @param imageCount
     * @return
     */
    private Dimension getDimensionForGeneView(boolean cghnSnp, int imageCount) {
        // Fixed gene-view sizes. Counts other than 2 or 4 fall to the last case, for example
        // horizontal single-pane 450×350 and vertical single-pane 320×500.
        Dimension dimension = null;
        if (!isHorizontal) {
            if (cghnSnp) {
                if (imageCount == 2) {
                    dimension = new Dimension(500, 320);
                } else {
                    dimension = new Dimension(500, 500);
                }
            } else {
                if (imageCount == 4) {
                    dimension = new Dimension(250, 280);
                } else if (imageCount == 2) {
                    dimension = new Dimension(250, 500);
                } else {
                    dimension = new Dimension(320, 500);
                }
            }
        } else {
            if (cghnSnp) {
                if (imageCount == 2) {
                    dimension = new Dimension(450, 300);
                } else {
                    dimension = new Dimension(450, 500);
                }
            } else {
                if (imageCount == 4) {
                    dimension = new Dimension(260, 240);
                } else if (imageCount == 2) {
                    dimension = new Dimension(450, 240);
                } else {
                    dimension = new Dimension(450, 350);
                }
            }
        }
        return dimension;
    }

    /**
     * Swaps X and Y axis if chart is vertical
     */
    private void rotateIfVertical() {
        // Calling this twice on the same axes swaps them back, so each caller installs fresh axes
        // before one call.
        if (!isHorizontal) {
            Axis xAxis = chart.getYAxis();
            chart.setYAxis(chart.getXAxis());
            chart.setXAxis(xAxis);
            chart.updateUI();
        }
    }

    /**
     * Clears chart models and drawables
     */
    public void removeDrawablesAndModels(boolean removeCytoband) {
        // With false, models named "Cytoband" (ignoring case) are kept. All drawables are removed
        // either way.
        for (ChartModel m : chart.getModels()) {
            if ("Cytoband".equalsIgnoreCase(m.getName()) && !removeCytoband) {
                continue;
            }
            chart.removeModel(m);
        }
        chart.removeDrawables();
    }

    /**
     * Draws cgh points (model, style is already defined), transposed for
     * vertical charts and for the gene view
     *
     * @param viewIndex index of the view in the visibility settings
     * @param zOrder z order of the models in the gene view
     * @param cghStylesForChrView styles of the cgh models
     */
    public void drawCGHPoints(int viewIndex, int zOrder, List<ChartStyle> cghStylesForChrView) {
        try {
            // Column 0 of both visibility matrices controls CGH points, and viewIndex picks the
            // row: 0 genome, 1 chromosome, 2 gene.
            if (isUseTriagePref) {
                if (!recordWiseChartData.getTriageUISettings().getViewPlotMap()[viewIndex][0]) {
                    return;
                }
            } else if (!cytoReportTemplate.getChartDataVisibility()[viewIndex][0]) {
                return;
            }
            objLogger.debug("drawCGHPoints:- api started");

            // Every view draws the same CGH model list; only axes, orientation and styles change.
            List<? extends AnnotatedChartModel> cghChartModelsForGenomeView = chartDataPerChr.getCghChartModelsGenomeView();

            if (cghChartModelsForGenomeView == null || cghChartModelsForGenomeView.isEmpty()) {
                return;
            }
            // In record-color mode the point color of the passed style objects is overwritten, so
            // those styles keep the record color afterwards.
            boolean isRecordColor = isUseTriagePref ? isInRecordColorTriage(viewIndex, true) : isInRecordColorTemplate;
            boolean isGeneView = chartName.equalsIgnoreCase("GENE_VIEW");
            // Vertical layouts and the gene view wrap each model, transposing only when vertical.
            // The style list is matched by index and must be at least as long as the model list.
            if (!isHorizontal || isGeneView) {
                IntStream.range(0, cghChartModelsForGenomeView.size()).forEach((index) -> {
                    AnnotatedChartModel model = cghChartModelsForGenomeView.get(index);
                    TransposingChartModel transposingModel = new TransposingChartModel(model);
                    transposingModel.setTransposing(!isHorizontal);
                    ChartStyle styleToUse = cghStylesForChrView.get(index);
                    if (isRecordColor) {
                        styleToUse.setPointColor(recordColor);
                    }
                    MultiSampleUtil.addChartModel(chart, transposingModel, styleToUse, null);
                    if (isGeneView) {
                        // Only the gene view sets the z-order, using the value given by the
                        // caller.
                        chart.setZOrder(transposingModel, zOrder);
                    }
                });
            } else {
                // The horizontal genome and chromosome views add the models unwrapped.
                IntStream.range(0, cghChartModelsForGenomeView.size())
                        .forEach((index) -> {
                            MultiSampleUtil.addChartModel(chart, cghChartModelsForGenomeView.get(index),
                                    cghStylesForChrView.get(index),
                                    null);
                        });
            }
            objLogger.debug("drawCGHPoints:- api end");
        } catch (Exception ex) {
            // Failures are logged and drawing continues, so an image may be written without its
            // CGH points.
            objLogger.error("drawCGHPoints : error while drawing scatter plots", new ImageCreationException(ex));
        }
    }

    /**
     * Whether the triage settings draw the given view and pane in record color
     *
     * @return
     */
    private boolean isInRecordColorTriage(int viewIndex, boolean isCGHPane) {
        // Record color from triage only applies when the SHOW_REPORT_TEMPLATE_CHART_PREF property
        // is on.
        if (!CGHUtil.getProperty("SHOW_REPORT_TEMPLATE_CHART_PREF", false)) {
            return false;
        }
        // Slots: 0 genome; 1/2 chromosome CGH/SNP; 3/4 gene CGH/SNP. Any other index is treated as
        // the gene view.
        boolean[] visibilityArr = recordWiseChartData.getTriageUISettings().getIsInRecordColorTriage();
        switch (viewIndex) {
            case 0:
                return visibilityArr[0];
            case 1:
                return isCGHPane ? visibilityArr[1] : visibilityArr[2];
            case 2:
                return isCGHPane ? visibilityArr[3] : visibilityArr[4];
            default:
                return isCGHPane ? visibilityArr[3] : visibilityArr[4];
        }
    }

    /**
     * Draws SNP points on genomic view(model, style is already defined)
     */
    public void drawSNPPoints(Chart chart, int chartType, ChartStyle snpStyle) {
        try {
            // The SNP flag sits in column 5 of the triage matrix but column 2 of the template
            // matrix. chartType is the view index here.
            if (isUseTriagePref) {
                if (!recordWiseChartData.getTriageUISettings().getViewPlotMap()[chartType][5]) {
                    return;
                }
            } else if (!cytoReportTemplate.getChartDataVisibility()[chartType][2]) {
                return;
            }
            objLogger.debug("drawSNPPoints():- api started");
            DefaultChartModel snpChartModelsForGenomeView = chartDataPerChr.getSnpChartModelsGenomeView();
            if (snpChartModelsForGenomeView == null) {
                return;
            }
            // Record-color mode changes the passed style's point color.
            boolean isRecordColor = isUseTriagePref ? isInRecordColorTriage(chartType, false) : isInRecordColorTemplate;
            if (isRecordColor) {
                snpStyle.setPointColor(recordColor);
            }
            // Same wrapping rule as CGH points: vertical or gene view goes through a transposing
            // model.
            if (!isHorizontal || chartName.equalsIgnoreCase("GENE_VIEW")) {
                TransposingChartModel transposingModel = new TransposingChartModel(snpChartModelsForGenomeView);
                transposingModel.setTransposing(!isHorizontal);
                MultiSampleUtil.addChartModel(chart, transposingModel, snpStyle, null);
            } else {
                MultiSampleUtil.addChartModel(chart, snpChartModelsForGenomeView, snpStyle, null);
            }
            objLogger.debug("drawSNPPoints():- api end");
        } catch (Exception ex) {
            objLogger.error("drawSNPPoints() : error while drawing scatter plots", new ImageCreationException(ex));
        }
    }

    /**
     * Draws gain/loss interval marker on genomic view
     *
     * @param chartType
     * @param chartName
     */
    public void drawAberrantIntervalOnView(int chartType, String chartName) {
        try {
            // Aberrant intervals use triage column 2 or template column 1.
            if (isUseTriagePref) {
                if (!recordWiseChartData.getTriageUISettings().getViewPlotMap()[chartType][2]) {
                    return;
                }
            } else if (!cytoReportTemplate.getChartDataVisibility()[chartType][1]) {
                return;
            }
            // Legend bands keyed by line style (1 amplification, 2 deletion) give each interval's
            // legend strip its log-ratio extent.
            Map<Integer, float[]> lineStyleMapBar = getMinMaxLegendsFor(chartName, isHorizontal);
            objLogger.debug("drawAberrantIntervalOnView():- api started");
            List<IntervalDrwable> aberrantIntervalsDrawables = chartDataPerChr.getAberrantIntervalsDrawables();
            if (aberrantIntervalsDrawables == null || aberrantIntervalsDrawables.isEmpty()) {
                return;
            }
            // Legend strips are drawn only when the triage settings enable aberration legends for
            // this view.
            final boolean visibility = recordWiseChartData.getTriageUISettings().isShowAberrationLegends()[chartType];
            final boolean isRecordColor = isUseTriagePref ? isInRecordColorTriage(chartType, true) : isInRecordColorTemplate;
            // In these drawables getMinY/getMaxY hold genomic positions and getMinX/getMaxX hold
            // log-ratio values, so the horizontal marker takes the Y pair as its X interval.
            if (isHorizontal) {
                aberrantIntervalsDrawables.stream().forEach((triageDrawbleInterval) -> {
                    float[] mmTriageLegend = lineStyleMapBar.get(triageDrawbleInterval.getLineStyle());
                    // Log-ratio extents are clamped and, outside the genome view, distorted before
                    // drawing.
                    double[] minMax = getMinMaxXForInterval(triageDrawbleInterval.getMinX(), triageDrawbleInterval.getMaxX(), chartName);
                    Paint fillColor = isRecordColor ? getIntervalPaintInRecordColor(triageDrawbleInterval) : triageDrawbleInterval.getFill();
                    RectangularRegionMarker maxTriageInterval = new RectangularRegionMarker(chart,
                            triageDrawbleInterval.getMinY(), triageDrawbleInterval.getMaxY(), minMax[0], minMax[1],
                            fillColor) {
                        @Override
                        public void draw(Graphics g) {
                            // The minimum size is enforced at paint time from the current chart
                            // size, so tiny intervals stay at least 2 px wide.
                            setMinDimensionsToRectangularRegion(TriageViewForCytoReport.this.chart, this);
                            super.draw(g);
                        }
                    };
                    this.chart.addDrawable(maxTriageInterval);
                    // The legend strip repeats the interval's genomic span inside the fixed legend
                    // band.
                    if (visibility) {
                        Paint legendColor;
                        if (recordWiseChartData.getTriageUISettings()
                                .isOverrideAberrationLegendColor()) {
                            legendColor = recordWiseChartData
                                    .getTriageUISettings().getAberrationLegendColor();
                        } else {
                            // Without an override color, the legend uses the interval's own fill.
                            legendColor = fillColor;
                        }
                        RectangularRegionMarker triageLegend = new RectangularRegionMarker(chart,
                                triageDrawbleInterval.getMinY(), triageDrawbleInterval.getMaxY(),
                                mmTriageLegend[0], mmTriageLegend[1],
                                legendColor) {
                            @Override
                            public void draw(Graphics g) {
                                setMinDimensionsToRectangularRegion(TriageViewForCytoReport.this.chart, this);
                                super.draw(g);
                            }
                        };
                        this.chart.addDrawable(triageLegend);
                    }
                    // The horizontal branch refreshes the chart after each interval.
                    this.chart.updateUI();
                });
            } else {
                // Vertical: the same markers with the interval pairs swapped between X and Y.
                aberrantIntervalsDrawables.stream().forEach((triageDrawbleInterval) -> {
                    float[] mmTriageLegend = lineStyleMapBar.get(triageDrawbleInterval.getLineStyle());
                    double[] minMax = getMinMaxXForInterval(triageDrawbleInterval.getMinX(), triageDrawbleInterval.getMaxX(), chartName);
                    Paint fillColor = isRecordColor ? getIntervalPaintInRecordColor(triageDrawbleInterval) : triageDrawbleInterval.getFill();
                    RectangularRegionMarker maxTriageInterval = new RectangularRegionMarker(this.chart,
                            minMax[0], minMax[1],
                            triageDrawbleInterval.getMinY(), triageDrawbleInterval.getMaxY(),
                            fillColor) {
                        @Override
                        public void draw(Graphics g) {
                            setMinDimensionsToRectangularRegion(TriageViewForCytoReport.this.chart, this);
                            super.draw(g);
                        }
                    };
                    this.chart.addDrawable(maxTriageInterval);

                    if (visibility) {
                        Paint legendColor;
                        if (recordWiseChartData.getTriageUISettings().isOverrideAberrationLegendColor()) {
                            legendColor = recordWiseChartData.getTriageUISettings().getAberrationLegendColor();
                        } else {
                            legendColor = fillColor;
                        }
                        RectangularRegionMarker triageLegend = new RectangularRegionMarker(this.chart,
                                mmTriageLegend[0], mmTriageLegend[1],
                                triageDrawbleInterval.getMinY(), triageDrawbleInterval.getMaxY(),
                                legendColor) {
                            @Override
                            public void draw(Graphics g) {
                                setMinDimensionsToRectangularRegion(TriageViewForCytoReport.this.chart, this);
                                super.draw(g);
                            }
                        };
                        this.chart.addDrawable(triageLegend);
                    }
                });
            }
            objLogger.debug("drawAberrantIntervalOnView():- api end");
        } catch (Exception ex) {
            objLogger.error("drawAberrantIntervalOnView() : error while aberrant intervals", new ImageCreationException(ex));
        }
    }

    //needed to keep gain/loss gap and legends intact
    private double[] getMinMaxXForInterval(double minX, double maxX, String chartType) {

        // Outside the genome view, values beyond ±cghLogscale are cut to 0.1 past the scale, then
        // distorted. For example, with scale 2, −3.5 becomes −2.1.
        if (!chartType.equals("GENOME_VIEW")) {
            int cghLogScale = recordWiseChartData.getTriageUISettings().getCghLogscale();
            if (minX < (-1 * cghLogScale)) {
                minX = -1 * cghLogScale - 0.1;
            }
            if (maxX > cghLogScale) {
                maxX = cghLogScale + 0.1;
            }
            int distScale = this.recordWiseChartData.getDistortionScale();
            minX = Util.generalizedDistort(minX, distScale);
            maxX = Util.generalizedDistort(maxX, distScale);
        } else {
            // In the genome view, intervals stop 0.4 inside the legend bands. Horizontally that
            // keeps them within −3.6 to 3.4.
            Map<Integer, float[]> mmTriageLegend = getMinMaxLegendsFor(chartType, isHorizontal);
            if (minX < mmTriageLegend.get(2)[0] + 0.4d) {
                minX = mmTriageLegend.get(2)[0] + 0.4d;
            }
            if (maxX > mmTriageLegend.get(1)[0] - 0.4d) {
                maxX = mmTriageLegend.get(1)[0] - 0.4d;
            }
        }
        return new double[]{minX, maxX};
    }

    /**
     * Draws sLOH interval marker on gemomic/chromosome view
     *
     * @param chartType
     */
    public void drawLOHIntervalsOnView(int chartType) {
        try {
            // LOH intervals use triage column 6 or template column 3.
            if (isUseTriagePref) {
                if (!recordWiseChartData.getTriageUISettings().getViewPlotMap()[chartType][6]) {
                    return;
                }
            } else if (!cytoReportTemplate.getChartDataVisibility()[chartType][3]) {
                return;
            }
            objLogger.debug("drawLOHIntervalsOnView():- api started");
            List<IntervalDrwable> lohDrawables = chartDataPerChr.getLohIntervalsDrawables();
            if (lohDrawables == null || lohDrawables.isEmpty()) {
                return;
            }
            boolean isRecordColor = isUseTriagePref ? isInRecordColorTriage(chartType, false) : isInRecordColorTemplate;
            // Every LOH marker is filled with the paint of the first interval.
            IntervalDrwable firstEntry = lohDrawables.get(0);
            Paint fillColor = isRecordColor ? getIntervalPaintInRecordColor(firstEntry) : firstEntry.getFill();
            lohDrawables.stream().forEach((loh) -> {
                RectangularRegionMarker drawable = null;

                if (isHorizontal) {
                    double finalXpointBeg;
                    double finalXpointEnd;

                    // The genome view stretches LOH markers across the whole log-ratio axis. Other
                    // views use each interval's own X extent.
                    if (chartName.equalsIgnoreCase("GENOME_VIEW")) {
                        finalXpointBeg = chart.getYAxis().minimum();
                        finalXpointEnd = chart.getYAxis().maximum();
                    } else {
                        finalXpointBeg = loh.getMinX();
                        finalXpointEnd = loh.getMaxX();
                    }

                    drawable = new RectangularRegionMarker(chart,
                            loh.getMinY(), loh.getMaxY(),
                            finalXpointBeg, finalXpointEnd,
                            fillColor) {
                        @Override
                        public void draw(Graphics g) {
                            setMinDimensionsToRectangularRegion(TriageViewForCytoReport.this.chart, this);
                            super.draw(g);
                        }
                    };
                    chart.addDrawable(drawable);
                } else {
                    double finalXpointBeg;
                    double finalXpointEnd;

                    // After rotation the log-ratio axis is X in the vertical layout, so its bounds
                    // are read there.
                    if (chartName.equalsIgnoreCase("GENOME_VIEW")) {
                        finalXpointBeg = chart.getXAxis().minimum();
                        finalXpointEnd = chart.getXAxis().maximum();
                    } else {
                        finalXpointBeg = loh.getMinX();
                        finalXpointEnd = loh.getMaxX();
                    }

                    drawable = new RectangularRegionMarker(chart,
                            finalXpointBeg, finalXpointEnd,
                            loh.getMinY(), loh.getMaxY(),
                            fillColor) {
                        @Override
                        public void draw(Graphics g) {
                            setMinDimensionsToRectangularRegion(TriageViewForCytoReport.this.chart, this);
                            super.draw(g);
                        }
                    };
                }
                chart.addDrawable(drawable);
            });
            objLogger.debug("drawLOHIntervalsOnView():- api end");
        } catch (Exception ex) {
            objLogger.error("drawLOHIntervalsOnView() : error while drawing LOH intervals", new ImageCreationException(ex));
        }
    }

    /**
     * Draws Moving average models on genomic view with style
     */
    public void drawMovingAverage(int viewIndex, int zOrder) {
        boolean applyMovingAverage;
        // Triage keeps one moving-average flag per view; the template uses column 4 of its matrix.
        if (isUseTriagePref) {
            applyMovingAverage = recordWiseChartData.getTriageUISettings().isMovgAvgApplied()[viewIndex];
        } else {
            applyMovingAverage = cytoReportTemplate.getChartDataVisibility()[viewIndex][4];
        }
        if (!applyMovingAverage) {
            return;
        }
        objLogger.debug("drawMovingAverage():- api started");
        try {
            ChartModel movgChartModelForGenomeViewOfPArm = null;
            ChartModel movgChartModelForGenomeViewOfQArm = null;
            movgChartModelForGenomeViewOfPArm = chartDataPerChr.getpArmMovingAverageModel();
            movgChartModelForGenomeViewOfQArm = chartDataPerChr.getqArmMovingAverageModel();

            int lineWidthAsPerTriage = recordWiseChartData.getTriageUISettings().getMovgAvgLinewidth();
            boolean isRecordColor = isUseTriagePref ? isInRecordColorTriage(viewIndex, true) : isInRecordColorTemplate;
            boolean overrideColor = recordWiseChartData.getTriageUISettings().isOverrideMovgAvgColor();
            Color color;
            // Record color is used unless triage overrides the moving-average color.
            if (isRecordColor && !overrideColor) {
                color = recordColor;
            } else {
                color = recordWiseChartData.getTriageUISettings().getMovgAvgColor();
            }
            ChartStyle styleForModelGenomeView = new ChartStyle(color, false, true);
            styleForModelGenomeView.setLineWidth(lineWidthAsPerTriage);

            if (isHorizontal) {
                // The p-arm and q-arm models must be DefaultChartModel instances. A failed cast is
                // caught and only logged.
                MultiSampleUtil.addChartModel(chart, (DefaultChartModel) movgChartModelForGenomeViewOfPArm, styleForModelGenomeView, null);
                MultiSampleUtil.addChartModel(chart, (DefaultChartModel) movgChartModelForGenomeViewOfQArm, styleForModelGenomeView, null);
                chart.setZOrder((DefaultChartModel) movgChartModelForGenomeViewOfPArm, zOrder);
                chart.setZOrder((DefaultChartModel) movgChartModelForGenomeViewOfQArm, zOrder);
            } else {
                // The vertical layout wraps both arms in transposing models.
                TransposingChartModel tModelPArm = new TransposingChartModel((DefaultChartModel) movgChartModelForGenomeViewOfPArm);
                TransposingChartModel tModelQArm = new TransposingChartModel((DefaultChartModel) movgChartModelForGenomeViewOfQArm);
                tModelPArm.setTransposing(true);
                tModelQArm.setTransposing(true);
                MultiSampleUtil.addChartModel(chart, tModelPArm, styleForModelGenomeView, null);
                MultiSampleUtil.addChartModel(chart, tModelQArm, styleForModelGenomeView, null);
                chart.setZOrder(tModelPArm, zOrder);
                chart.setZOrder(tModelQArm, zOrder);
            }
        } catch (Exception ex) {
            objLogger.error("drawMovingAverage() : error while drawing moving average", new ImageCreationException(ex));
        }
        objLogger.debug("drawMovingAverage():- api end");
    }

    /**
     * Amplification deletion lines on gene view
     *
     * @param chart
     * @param distortionScale
     * @param ampLine
     * @param delLine
     * @param ampLogColor
     * @param delLogColor
     */
    public void drawAmplificationDeletionLine(Chart chart, int distortionScale, double ampLine, double delLine, Color ampLogColor, Color delLogColor) {
        try {
            // Only the gene view draws these lines. A value of 0 means that line is not drawn.
            if (chartName.equalsIgnoreCase("GENE_VIEW")) {
                objLogger.debug("drawAmplificationDeletionLine():- api started");
                if (ampLine != 0) {
                    double x;
                    DefaultChartModel model = new DefaultChartModel();
                    ChartStyle amplificationStyleLine = new ChartStyle(ampLogColor, false, true).withLines();
                    x = Util.generalizedDistort(ampLine, distortionScale);
                    if (isHorizontal) {
                        // Horizontal: a two-point line across the current X output range at the
                        // distorted level. Vertical: the same across the Y range.
                        model.addPoint(new ChartPoint(chart.getXAxis().getOutputRange().minimum(), x)).addPoint(new ChartPoint(chart.getXAxis().getOutputRange().maximum(), x));
                    } else {
                        model.addPoint(new ChartPoint(x, chart.getYAxis().getOutputRange().minimum())).addPoint(new ChartPoint(x, chart.getYAxis().getOutputRange().maximum()));
                    }
                    MultiSampleUtil.addChartModel(chart, model, amplificationStyleLine, null);
                }
                if (delLine != 0) {
                    double y;
                    DefaultChartModel model = new DefaultChartModel();
                    ChartStyle deletionStyleLine = new ChartStyle(delLogColor, false, true).withLines();
                    y = Util.generalizedDistort(delLine, distortionScale);
                    if (isHorizontal) {
                        model.addPoint(new ChartPoint(chart.getXAxis().getOutputRange().minimum(), y)).addPoint(new ChartPoint(chart.getXAxis().getOutputRange().maximum(), y));
                    } else {
                        model.addPoint(new ChartPoint(y, chart.getYAxis().getOutputRange().minimum())).addPoint(new ChartPoint(y, chart.getYAxis().getOutputRange().maximum()));
                    }
                    MultiSampleUtil.addChartModel(chart, model, deletionStyleLine, null);
                }
                objLogger.debug("drawAmplificationDeletionLine():- api end");
            }
        } catch (Exception ex) {
            objLogger.error("drawAmplificationDeletionLine() : error while drawing amplification deletion line", new ImageCreationException(ex));
        }
    }

    /**
     * Draws the log ratio error envelope models outside the genome view
     *
     * @param chartType
     * @param zOrder
     */
    public void drawLogRatioErrorEnvelopePoints(int chartType, int zOrder) {
        try {
            // The envelope uses triage column 3 or template column 5.
            if (isUseTriagePref) {
                if (!recordWiseChartData.getTriageUISettings().getViewPlotMap()[chartType][3]) {
                    return;
                }
            } else if (!cytoReportTemplate.getChartDataVisibility()[chartType][5]) {
                return;
            }
            objLogger.debug("drawLogRatioErrorEnvelopePoints():- api started");
            DefaultChartModel cghChartModelsForGeneViewAfterCentr = chartDataPerChr.getCghChartModelsEnvlpAfterCent();
            DefaultChartModel cghChartModelsForGeneViewBeforeCentr = chartDataPerChr.getCghChartModelsEnvlpBeforeCent();
            // The genome view never draws the envelope, and both the before and after models must
            // be present.
            if (!chartName.equalsIgnoreCase("GENOME_VIEW")) {
                Color c;
                boolean isRecordColor = isUseTriagePref ? isInRecordColorTriage(chartType, true) : isInRecordColorTemplate;
                if (isRecordColor) {
                    // The envelope fill uses alpha 100, in the record color or a fixed pale teal.
                    c = new Color(recordColor.getRed(), recordColor.getGreen(), recordColor.getBlue(), 100);
                } else {
                    c = new Color(185, 213, 213, 100);
                }
                ChartStyle gvCghStyle = new ChartStyle(c);
                gvCghStyle.setLineFill(c);
                if ((cghChartModelsForGeneViewAfterCentr != null)
                        && (cghChartModelsForGeneViewBeforeCentr != null)) {
                    if (!isHorizontal) {
                        TransposingChartModel tModelAfterCent = new TransposingChartModel(cghChartModelsForGeneViewAfterCentr);
                        TransposingChartModel tModelBeforeCent = new TransposingChartModel(cghChartModelsForGeneViewBeforeCentr);
                        tModelAfterCent.setTransposing(true);
                        tModelBeforeCent.setTransposing(true);
                        MultiSampleUtil.addChartModel(chart, tModelAfterCent, gvCghStyle, null);
                        MultiSampleUtil.addChartModel(chart, tModelBeforeCent, gvCghStyle, null);
                        chart.setZOrder(tModelAfterCent, zOrder);
                        chart.setZOrder(tModelBeforeCent, zOrder);
                    } else {
                        MultiSampleUtil.addChartModel(chart, cghChartModelsForGeneViewAfterCentr, gvCghStyle, null);
                        MultiSampleUtil.addChartModel(chart, cghChartModelsForGeneViewBeforeCentr, gvCghStyle, null);
                        chart.setZOrder(cghChartModelsForGeneViewAfterCentr, zOrder);
                        chart.setZOrder(cghChartModelsForGeneViewBeforeCentr, zOrder);
                    }
                }
            }
            objLogger.debug("drawLogRatioErrorEnvelopePoints():- api end");
        } catch (Exception ex) {
            objLogger.error("drawLogRatioErrorEnvelopePoints() : error while drawing log ratio error envelope points", new ImageCreationException(ex));
        }

    }

    /**
     * Amplification, deletion interval and zscore interval min dimension so this will make it visible
     *
     * @param chart
     * @param regionMarker
     */
    private void setMinDimensionsToRectangularRegion(Chart chart, RectangularRegionMarker regionMarker) {

        // Keeps a marker at least 2 px in both directions. Along the position axis the extra width
        // is added at the far end.
        double xRange = chart.getXAxis().maximum() - chart.getXAxis().minimum();
        double yRange = chart.getYAxis().maximum() - chart.getYAxis().minimum();
        //  DRAWING DIMENSION MAY BE TOO SMALL, ADJUST IF NECESSARY
        NumericRange xinternal = isHorizontal ? regionMarker.getXInterval() : regionMarker.getYInterval();
        double currentMax = xinternal.getMax();
        double minSize = 2d; // minimum 2 pixels
        int pixelSize = isHorizontal ? chart.getWidth() : chart.getHeight();
        double domainWidth = isHorizontal ? xRange : yRange;
        // Example: a span of 1,000,000 over 500 px needs 2 × 1,000,000 / 500 = 4,000 units, so a
        // 1,000-unit interval grows to 4,000.
        double minRange = minSize * domainWidth / pixelSize;
        double actualRange = currentMax - xinternal.getMin();
        if (minRange > actualRange) {
            xinternal.setMax(currentMax + (minRange - actualRange));
        }

        // Along the log-ratio axis, an interval with a zero edge grows from zero outward;
        // otherwise it grows away from zero from its near edge.
        xinternal = isHorizontal ? regionMarker.getYInterval() : regionMarker.getXInterval();
        currentMax = xinternal.getMax();
        pixelSize = isHorizontal ? chart.getHeight() : chart.getWidth();
        domainWidth = isHorizontal ? yRange : xRange;
        minRange = minSize * domainWidth / pixelSize;
        if (minRange > (xinternal.getMax() - xinternal.getMin())) {
            boolean anchorToMin = isHorizontal ? (regionMarker.getYInterval().minimum() != 0.0 && regionMarker.getYInterval().maximum() != 0.0)
                    : (regionMarker.getXInterval().minimum() != 0.0 && regionMarker.getXInterval().maximum() != 0.0);
            if (xinternal.getMin() < 0) {
                xinternal.setMin(anchorToMin ? (xinternal.getMax() - minRange) : -minRange);
            } else {
                xinternal.setMax(anchorToMin ? xinternal.getMin() + minRange : minRange);
            }
        }
    }

    /**
     * Draws Z-Score marker on genomic view
     *
     * @param chartType
     */
    public void drawZScore(int chartType) {
        // Z-scores have no visibility check; they are drawn whenever the chart data has a list.
        List<ZScoreIntervalDrawble> zScoreIntervalDrawbles = chartDataPerChr.getzScoreIntervalDrawbles();
        if (zScoreIntervalDrawbles != null) {

            ChartStyle amplificationStyle = new ChartStyle(AMP, false, true);
            ChartStyle deletionStyle = new ChartStyle(DEL, false, true);
            // Models whose names start with "legend" get these styles so their fill is nearly
            // invisible.
            ChartStyle transparentLegendStyleAmp = new ChartStyle(AMP, false, true);
            ChartStyle transparentLegendStyleDel = new ChartStyle(DEL, false, true);
            transparentLegendStyleAmp.setLineFill(TRANSPARENT);
            transparentLegendStyleDel.setLineFill(TRANSPARENT);
            Map<Integer, float[]> lineStyleMapBar = getMinMaxLegendsFor(chartName, isHorizontal);

            // Record color only changes the horizontal markers; the vertical branch uses each
            // interval's own fill.
            boolean isRecordColor = isUseTriagePref ? isInRecordColorTriage(chartType, true) : isInRecordColorTemplate;

            for (ZScoreIntervalDrawble zdrawbleInt : zScoreIntervalDrawbles) {
                TransposingChartModel zscoreModel = zdrawbleInt.getzScoreModel();
                RectangularRegionMarker drawable = null;
                // Z-score models are transposed in the horizontal layout and not in the vertical
                // one, the reverse of the other layers.
                if (isHorizontal) {
                    zscoreModel.setTransposing(true);
                    amplificationStyle.setLineFillOrientation(Orientation.vertical);
                    deletionStyle.setLineFillOrientation(Orientation.vertical);
                    Paint fillColor = isRecordColor ? getIntervalPaintInRecordColor(zdrawbleInt) : zdrawbleInt.getFill();
                    float[] mmZscore = lineStyleMapBar.get(zdrawbleInt.getLineStyle());
                    drawable = new RectangularRegionMarker(chart,
                            zdrawbleInt.getMinY(), zdrawbleInt.getMaxY(),
                            mmZscore[0],
                            mmZscore[1],
                            fillColor) {
                        @Override
                        public void draw(Graphics g) {
                            setMinDimensionsToRectangularRegion(TriageViewForCytoReport.this.chart, this);
                            super.draw(g);
                        }
                    };
                    chart.addDrawable(drawable);
                    // The horizontal genome view also outlines each legend rectangle with a closed
                    // five-point line in the style for its line style.
                    if (chartName.equalsIgnoreCase("GENOME_VIEW")) {
                        DefaultChartModel gvZScoreModel = new DefaultChartModel();
                        gvZScoreModel.addPoint(new ChartPoint(zdrawbleInt.getMinY(), mmZscore[0]))
                                .addPoint(new ChartPoint(zdrawbleInt.getMinY(), mmZscore[1]))
                                .addPoint(new ChartPoint(zdrawbleInt.getMaxY(), mmZscore[1]))
                                .addPoint(new ChartPoint(zdrawbleInt.getMaxY(), mmZscore[0]))
                                .addPoint(new ChartPoint(zdrawbleInt.getMinY(), mmZscore[0]));
                        MultiSampleUtil.addChartModel(chart, gvZScoreModel, getLineStyle(zdrawbleInt.getLineStyle()), null);
                    }
                } else {
                    zscoreModel.setTransposing(false);
                    amplificationStyle.setLineFillOrientation(Orientation.horizontal);
                    deletionStyle.setLineFillOrientation(Orientation.horizontal);
                    float[] mmZscore = lineStyleMapBar.get(zdrawbleInt.getLineStyle());
                    drawable = new RectangularRegionMarker(chart,
                            mmZscore[0],
                            mmZscore[1],
                            zdrawbleInt.getMinY(), zdrawbleInt.getMaxY(),
                            zdrawbleInt.getFill()) {
                        @Override
                        public void draw(Graphics g) {
                            setMinDimensionsToRectangularRegion(TriageViewForCytoReport.this.chart, this);
                            super.draw(g);
                        }
                    };
                    chart.addDrawable(drawable);
                }
                // Line style 1 uses the amplification style and anything else the deletion style.
                // The shared style's fill is reset to each interval's fill before its model is
                // added.
                if (zdrawbleInt.getLineStyle() == 1) {
                    amplificationStyle.setLineFill(zdrawbleInt.getFill());
                    if (zscoreModel.getName().startsWith("legend")) {
                        MultiSampleUtil.addChartModel(chart, zscoreModel, transparentLegendStyleAmp, null);
                    } else {
                        MultiSampleUtil.addChartModel(chart, zscoreModel, amplificationStyle, null);
                    }
                } else {
                    deletionStyle.setLineFill(zdrawbleInt.getFill());
                    if (zscoreModel.getName().startsWith("legend")) {
                        MultiSampleUtil.addChartModel(chart, zscoreModel, transparentLegendStyleDel, null);
                    } else {
                        MultiSampleUtil.addChartModel(chart, zscoreModel, deletionStyle, null);
                    }
                }
            }
        }
    }

    /**
     * returns current view is horizontal or vertical
     *
     * @return
     */
    protected boolean isHorizontal() {
        return isHorizontal;
    }

    /**
     * Returns the chromosome
     *
     * @return
     */
    protected String getChromosome() {
        return chromosome;
    }

    /**
     * Set chromosome
     *
     * @param chromosome
     */
    protected void setChromosome(String chromosome) {
        this.chromosome = chromosome;
    }

    /**
     * return min and max value lines as map, where key is lineStyle/min/max
     * value
     *
     * @param chartName
     * @param isHorizontal
     * @return
     */
    public Map<Integer, float[]> getMinMaxLegendsFor(String chartName, boolean isHorizontal) {
        // Key 1 is the amplification legend band and key 2 the deletion band, mirrored below zero.
        int cghLogscale = recordWiseChartData.getTriageUISettings().getCghLogscale();
        int distScale = recordWiseChartData.getDistortionScale();
        Map<Integer, float[]> res = new HashMap<>();
        switch (chartName) {
            case "GENE_VIEW":
                // Gene and chromosome views place the bands 0.2 beyond distort(cghLogscale), with
                // the outer edge distorted with a slightly larger scale.
                res.put(1, new float[]{
                    (float) Util.generalizedDistort(cghLogscale, distScale) + 0.2f,
                    (float) Util.generalizedDistort(cghLogscale + 0.05, distScale + 0.12) + 0.2f});
                res.put(2, new float[]{
                    -(float) Util.generalizedDistort(cghLogscale, distScale) - 0.2f,
                    -(float) Util.generalizedDistort(cghLogscale + 0.05, distScale + 0.12) - 0.2f});
                break;
            case "GENOME_VIEW":
                // The horizontal genome view uses fixed bands at the edges of its fixed ±4 axis.
                if (isHorizontal) {
                    res.put(1, new float[]{3.8f, 4.0f});
                    res.put(2, new float[]{-4.0f, -3.8f});
                } else {
                    res.put(1, new float[]{
                        (float) Util.generalizedDistort(cghLogscale - 0.2, distScale),
                        (float) Util.generalizedDistort(cghLogscale + 0.05- 0.2, distScale + 0.12)});
                    res.put(2, new float[]{
                        -(float) Util.generalizedDistort(cghLogscale + 0.2, distScale),
                        -(float) Util.generalizedDistort(cghLogscale + 0.05 + 0.2, distScale + 0.12)});
                }

                break;
            case "CHROMOSOME_VIEW":
                res.put(1, new float[]{
                    (float) Util.generalizedDistort(cghLogscale, distScale) + 0.2f,
                    (float) Util.generalizedDistort(cghLogscale + 0.05, distScale + 0.12) + 0.2f});
                res.put(2, new float[]{-(float) Util.generalizedDistort(cghLogscale, distScale) - 0.2f,
                    -(float) Util.generalizedDistort(cghLogscale + 0.05, distScale + 0.12) - 0.2f});
                break;
            // Any other name returns an empty map, and callers that read keys 1 and 2 then get
            // null.
            default:
                break;
        }
        return res;
    }

    /**
     * This method saves a chart as a buffered image to a directory
     *
     * @param child chart object
     * @param filename Name of the buffered image to be saved
     */
    protected synchronized void takeImage(Component child, String filename) {
        try {
            // Writes the chart's current rendering as PNG. Errors are printed, not thrown.
            ChartUtils.writePngToFile(child, new File(filename));
        } catch (FileNotFoundException fnfe) {
            fnfe.printStackTrace();
        } catch (Exception exe) {
            exe.printStackTrace();
        }
    }

    /**
     * This method writes the image to a file in the configured report image format
     *
     * @param aFile image file
     */
    private synchronized void saveAsJPEG(String aFile, BufferedImage bufferedImage) {
        try {
            try (BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(aFile))) {
                // The format name comes from the REPORT_IMAGE_FORMAT property, default "png". The
                // stream is closed by try-with-resources.
                ImageIO.write(bufferedImage, CGHUtil.getProperty("REPORT_IMAGE_FORMAT", "png"), out);
            }
        } catch (Exception exe) {

            exe.printStackTrace();
        } finally {
            // A new Graphics is obtained only to be disposed, and flush releases the image's
            // cached resources.
            bufferedImage.getGraphics().dispose();
            bufferedImage.flush();
        }
    }

    private TextPane getTextPane(String title, Dimension labelDim) {

        // Title panes use the bold 12 pt font, centered on white.
        TextPane labelPanel = new TextPane(title, ff, SwingConstants.CENTER);
        labelPanel.setPreferredSize(labelDim);
        labelPanel.setSize(labelDim);
        labelPanel.setBackground(Color.WHITE);
        return labelPanel;
    }

    private synchronized BufferedImage getBufferedImage(JPanel panel, boolean border) {
        if (border) {
            panel.setBorder(BorderFactory.createLineBorder(Color.GRAY));
        }
        // Rendered as RGB without alpha, with an optional gray border.
        return ChartUtils.createImage(panel, BufferedImage.TYPE_INT_RGB);
    }

    /**
     * Retruns line style based on lineStyle parameter
     *
     * @param lineStyle
     * @return
     */
    private ChartStyle getLineStyle(int lineStyle) {
        // Returns null for any line style other than 1, 2 or 3.
        switch (lineStyle) {
            case 1:
                return lineStyleAmpForCytoReport;
            case 2:
                return lineStyleDelForCytoReport;
            case 3:
                return lineStyleLOHForCytoReport;
            default:
                return null;

        }
    }

    public void setGenesInfo(GenesInfo genesInfo) {
        this.genesInfo = genesInfo;
    }

    /**
     * Draws the genes of the shown region
     */
    private void drawGenes() {
        // Genes are drawn only when setGenesInfo has supplied them.
        if (genesInfo != null) {
            int cghLogScale = recordWiseChartData.getTriageUISettings().getCghLogscale();
            double startPos = getStartPositionForGeneView(cghLogScale);
            renderGenes(this.chart, startPos, cghLogScale);
        }
    }

    private void renderGenes(Chart chart, double startPos, int cghLogScale) {
        // Lays gene bars and names into lanes along the log-ratio axis, below the data, with the
        // genomic span along the position axis.
        int distortionScale = recordWiseChartData.getDistortionScale();
        Dimension dim = chart.getPreferredSize();
        double xPos = startPos;
        // Lane capacity depends on the chart's extent along the log-ratio axis: height when
        // horizontal, width when vertical.
        int chartSize = isHorizontal ? dim.height : dim.width;

        double xPosMax = 0d;
        double extraGap = 0.05d;
        xPos = startPos + extraGap;

        boolean snpRecord = recordWiseChartData.isSNPRecord();
        DefaultChartModel model = new DefaultChartModel("Gene_Symbols");

        // SNP records use only half of that extent, since the other half belongs to the SNP pane.
        if (snpRecord) {
            chartSize = chartSize / 2;
        }

        int geneBarWidth = 10;
        // Bar thickness scales inversely with chart size: 234 px gives 0.15 / 2 = 0.075 units.
        GENE_VIEW_GENE_WIDTH = 0.15 / (chartSize / 117d);
        int xPosAndMax = 5;
        // Row count from size: 270 px gives 5400 / 635 = 8. Zero becomes 5, and 1 becomes 2 in the
        // horizontal layout.
        int rows = chartSize * geneBarWidth * 2 / 635;
        rows = rows == 0 ? xPosAndMax : rows;
        rows = rows == 1 && isHorizontal ? 2 : rows;
        // Lanes share 5 log units, so 8 rows gives 0.625 per lane. SNP records cap the divisor at
        // 9.
        double xPosTo = (double) xPosAndMax / (snpRecord && rows > 9 ? 9 : rows);
        Map<Double, Double> xPosAndInterval = new HashMap<>();

        // free gene rows, each mapped to the position where it is free again
        int index = 1;
        // Lanes run from startPos + 0.05 upward while below cghLogScale − 0.5. Each maps to the
        // genomic position where it becomes free, initially 0, and index ends as lane count + 1.
        double loc = xPos;
        while (loc < cghLogScale - 0.5) {
            xPosAndInterval.put(loc, 0d);
            loc += xPosTo;
            index++;
        }
        double startValue, endValue;
        // The visible genomic span is read from the position axis, which is Y after vertical
        // rotation.
        if (isHorizontal) {
            startValue = chart.getXAxis().getOutputRange().minimum();
            endValue = chart.getXAxis().getOutputRange().maximum();
        } else {
            startValue = chart.getYAxis().getOutputRange().minimum();
            endValue = chart.getYAxis().getOutputRange().maximum();
        }

        // For SNP records, genes are limited to lanes below the distorted CGH maximum.
        double snpDisp = 0d;
        if (snpRecord) {
            snpDisp = Util.generalizedDistort(cghLogScale, distortionScale);
        }
        // Labels on one lane are separated by 1% of the visible span, for example 500 for a
        // 50,000-unit window.
        double gap = 1 * (endValue - startValue) / 100;

        Font geneNameFont = recordWiseChartData.getTriageUISettings().getGeneNameFont();
        if (geneNameFont == null) {
            geneNameFont = new Font("SansSerif", Font.PLAIN, 10);
        }

        // The loop assumes the start/stop array and the symbol array have the same length.
        for (int i = 0; i < genesInfo.getStartStop().length; i++) {
            double start = genesInfo.getStartStop()[i][0];
            double stop = genesInfo.getStartStop()[i][1];
            String geneName = genesInfo.getSymbol()[i];
            // A gene is drawn if either end falls in view or it spans the whole view; inBetween
            // also allows 20 units of slack.
            if (inBetween(startValue, endValue, start) || inBetween(startValue, endValue, stop) || inBetween(start, stop, startValue)) {
                Color color = null;
                FontMetrics fm = chart.getFontMetrics(geneNameFont);
                // realGeneStart is the gene midpoint. geneCenter is pulled into the visible part
                // when the gene is only partly shown.
                double realGeneStart = (start + stop) / 2d;
                double geneCenter = (start + stop) / 2d;
                if (start < startValue && stop > endValue) {
                    geneCenter = (startValue + endValue) / 2d;
                } else if (geneCenter < startValue) {
                    geneCenter = (startValue + stop) / 2d;
                } else if (geneCenter > endValue) {
                    geneCenter = (endValue + start) / 2d;
                }

                Point geneNameP1;
                double geneNameP1V = 0d, geneNameP2V = 0d;

                Point2D geneNameP1V2d;
                Point2D geneNameP2V2d;
                // Label width in pixels is converted back into genomic coordinates around the
                // midpoint, giving the stretch the text occupies on its lane.
                int geneNameWidth = fm.stringWidth(geneName);
                if (!isHorizontal) {
                    geneNameP1 = chart.calculatePixelPoint(new Point2D.Double(0, realGeneStart));
                    if (geneNameP1 != null) {
                        geneNameP1.y = (int) (geneNameP1.y - ((geneNameWidth / 2d)));
                        geneNameP1V2d = chart.calculateUserPoint(new Point(0, (int) (geneNameP1.y - ((geneNameWidth / 2d)))));
                        if (geneNameP1V2d != null) {
                            geneNameP1V = geneNameP1V2d.getY();
                        }
                        // A negative left edge is replaced by 0.1.
                        if (geneNameP1V < 0) {
                            geneNameP1V = 0.1d;
                        }
                        geneNameP2V2d = chart.calculateUserPoint(new Point(0, (int) (geneNameP1.y + (geneNameWidth / 2d))));
                        if (geneNameP2V2d != null) {
                            geneNameP2V = geneNameP2V2d.getY();
                        }
                    }
                } else {
                    geneNameP1 = chart.calculatePixelPoint(new Point2D.Double(realGeneStart, 0));
                    if (geneNameP1 != null) {
                        geneNameP1V2d = chart.calculateUserPoint(new Point((int) (geneNameP1.x - ((geneNameWidth / 2d))), 0));

                        if (geneNameP1V2d != null) {
                            geneNameP1V = geneNameP1V2d.getX();
                        }
                        if (geneNameP1V < 0) {
                            geneNameP1V = 0.1d;
                        }

                        geneNameP2V2d = chart.calculateUserPoint(new Point((int) (geneNameP1.x + (geneNameWidth / 2d)), 0));
                        // The right edge is kept only when it falls before the gene stop;
                        // otherwise the stop is used below.
                        if (geneNameP2V2d != null && geneNameP2V2d.getX() < stop) {
                            geneNameP2V = geneNameP2V2d.getX();
                        }
                    }
                }

                // The reserved stretch always covers the gene bar itself.
                if (stop > geneNameP2V) {
                    geneNameP2V = stop;
                }
                if (start < geneNameP1V) {
                    geneNameP1V = start;
                }
                // Lane keys are rebuilt by the same repeated additions as the map keys, so the
                // doubles match exactly and lookups hit.
                double availXPos = startPos + extraGap;
                double availInterval = 0d;
                if (xPosAndInterval.containsKey(availXPos)) {
                    availInterval = xPosAndInterval.get(availXPos);
                }
                // Takes the first lane whose free-from position lies before the label start, then
                // reserves it up to the label end plus the gap.
                do {
                    if (geneNameP1V > availInterval) {
                        xPos = availXPos;
                        if (xPosMax < xPos) {
                            xPosMax = xPos;
                        }
                        xPosAndInterval.put(xPos, geneNameP2V + gap);
                        break;
                    }
                    availXPos += xPosTo;
                    if (xPosAndInterval.containsKey(availXPos)) {
                        availInterval = xPosAndInterval.get(availXPos);
                    }
                } while (availXPos < startPos + ((index - 1) * xPosTo));
                // A gene that fits no lane is skipped.
                if (availXPos >= startPos + ((index - 1) * xPosTo)) {
                    continue;
                }
                // SNP records also skip genes whose lane would reach the SNP half; vertical lanes
                // need 0.3 more clearance.
                if (snpRecord && ((isHorizontal && snpDisp < availXPos) || (!isHorizontal && snpDisp < availXPos + 0.3d))) {
                    continue;
                }
                color = GENE_VIEW_GENE_COLOR;
                double width = GENE_VIEW_GENE_WIDTH;
                RectangularRegionMarker rpacMarker = null;

                // The bar spans the gene along the position axis and one lane thickness along the
                // log-ratio axis.
                if (!isHorizontal) {
                    rpacMarker = new RectangularRegionMarker(chart, xPos, xPos + width, start, stop, color);
                } else {
                    rpacMarker = new RectangularRegionMarker(chart, start, stop, xPos, xPos + width, color);
                }

                rpacMarker.setOutlineColor(color);
                chart.addDrawable(rpacMarker);

                String label = null;
                // Only the first separator-delimited part of the gene info is shown.
                label = getGeneNameFromPipeSeapartedGeneInfo(geneName);

                ChartLabel geneNameDraw = !isHorizontal ? new ChartLabel(xPos + width, geneCenter, label) : new ChartLabel(geneCenter, xPos + width, label);

                geneNameDraw.setFont(geneNameFont);
                // The OMIM map only recolors labels when it exists; without it labels keep the
                // default color.
                if (genesInfo.getOmimGeneColorMap() != null) {
                    Boolean b = genesInfo.getOmimGeneColorMap().get(label);
                    if (b != null) {
                        geneNameDraw.setColor(b ? OMIM_MORBID : OMIM_GENE);
                    } else {
                        geneNameDraw.setColor(Color.gray);
                    }
                }
                // Horizontal labels sit 3 px above the bar. Vertical labels are turned 45° and
                // shifted with name length: a 6-character name moves by (25, −12).
                geneNameDraw.setPixelOffset(isHorizontal ? new Point(0, -3) : new Point(
                        (int) (geneName.length() * 6 * Math.cos(Math.PI / 4)), -(int) (geneName.length() * 3 * Math.cos(Math.PI / 4))));

                if (!isHorizontal) {
                    geneNameDraw.setRotation(- Math.PI / 4);
                }

                model.addAnnotation(geneNameDraw);
            }

        }

        // The previous "Gene_Symbols" model is replaced, so repeated regions do not stack old
        // labels.
        ChartModel tModel = chart.getModel("Gene_Symbols");
        if (tModel != null) {
            chart.removeModel(tModel);
        }
        chart.addModel(model, ChartStyle.DEFAULT_STYLE);
    }

    private double getStartPositionForGeneView(int intLogScale) {
        double res = 0d;
        // The CGH scale is reduced before use: 3–6 by 1, 7–9 by 2, 10 and up by 4. So 5 gives −3.9
        // and 12 gives −7.9.
        int tempLogScale = intLogScale;
        if (tempLogScale > 2 && tempLogScale <= 6) {
            tempLogScale--;
        }
        if (tempLogScale > 6 && tempLogScale < 10) {
            tempLogScale -= 2;
        }
        if (tempLogScale >= 10) {
            tempLogScale -= 4;
        }
        res = -(tempLogScale - 0.1d);
        // The start is kept at least 0.5 above the log-ratio minimum, which is the X axis in the
        // vertical layout. Vertical scales of 14 or more move another 0.5.
        if (!isHorizontal) {
            if (res < chart.getXAxis().getOutputRange().minimum()) {
                res = chart.getXAxis().getOutputRange().minimum() + 0.5;
            }

            if (intLogScale >= 14) {
                res += 0.5;
            }
        } else {
            if (res < chart.getYAxis().getOutputRange().minimum()) {
                res = chart.getYAxis().getOutputRange().minimum() + 0.5;
            }
        }
        return res;
    }

    /**
     * Checks whether val between start and end value
     *
     * @param startValue
     * @param endValue
     * @param val
     * @return
     */
    private boolean inBetween(double startValue, double endValue, double val) {
        // Inclusive range test.
        if ((val >= startValue) && (val <= endValue)) {
            return true;
        }
        // Adds 20 units of slack: with 100–200, the value 215 passes because 195 ≤ 200.
        if (((val + 20d) >= startValue) && ((val - 20) <= endValue)) {
            return true;
        }
        return false;
    }

    /**
     * Remove genes, markers
     *
     * @param chart
     */
    public void removeDrawables(Chart chart) {
        // Clears all models and drawables; a null chart is ignored.
        if (chart != null) {
            chart.removeDrawables();
            chart.removeModels();
        }
    }

    public String getGeneNameFromPipeSeapartedGeneInfo(String name) {

        // "ABC|123" gives "ABC". A name without the separator or null is returned unchanged.
        if (name != null && name.indexOf(geneSeparator) != -1) {
            String[] store = name.split(Pattern.quote(geneSeparator));
            if (store.length > 0) {
                return store[0];
            }
        }
        return name;
    }

    /**
     * Set which chromosome view panes (CGH, SNP) are generated
     *
     * @param generateChrView
     */
    public void setGenerateChrView(boolean[] generateChrView) {
        // Index 0 requests the CGH pane, index 1 the SNP pane.
        this.generateChrView = generateChrView;
    }

    /**
     * Positions array for Gene view
     *
     * @param positionsForGeneViewC
     */
    public void setPositionsForGeneView(List<List<int[]>> positionsForGeneViewC) {
        // Must be set before createGeneViewImages, which otherwise returns false.
        this.positionsForGeneViewC = positionsForGeneViewC;
    }

    private Paint getIntervalPaintInRecordColor(IntervalDrwable interval) {
        // A stripe fill is passed through CGHUtil.deepCopy and its foreground recolored, keeping
        // the stripe pattern. Any other paint is replaced by the plain record color.
        if (interval.getFill() instanceof StripePaint) {
            StripePaint fillColor = (StripePaint) CGHUtil.deepCopy(interval.getFill());
            fillColor.setForeground(recordColor);
            return fillColor;
        } else {
            return recordColor;
        }
    }
}
