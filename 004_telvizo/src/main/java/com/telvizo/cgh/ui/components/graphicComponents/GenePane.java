/*
 * Draws a gene-level view of one chromosome or track into an off-screen image held on the renderer
 * (chrPane.img), then copies that image to the screen. paint and refreshImage both call
 * recreateImage first, which compares workspace settings with values cached on the previous call
 * and discards the image when something changed. They then call generateImage1 and, when it
 * returns false, generateImage2, which rebuilds the image and calls drawData to draw
 * strand-coloured gene rectangles with angled labels. renderImage shows the image, rotated 90
 * degrees when the view is rotated and optionally clipped to gene-list bands, then overlays the
 * cursor line and the selection boxes kept by GeneViewRectangleManager, which the mouse handlers
 * clear.
 */
package com.telvizo.cgh.ui.components.graphicComponents;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.common.GeneViewRectangleManager;
import com.telvizo.cgh.dal.entity.Experiments;
import com.telvizo.cgh.dal.entity.GeneLists;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.entity.RefseqInfo;
import com.telvizo.cgh.dal.entity.Track;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.RubberBandEffectPane;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.Util;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * {@link RubberBandEffectPane} for visualization on the gene level.
 */
public class GenePane extends RubberBandEffectPane {

  private static final String Boolean = null;

  /**
   * Used only for debug messages when recreateImage asks for a rebuild.
   */
  private static Logger objLogger = Logger.getLogger(GenePane.class.getName());

  /**
   * Workspace singleton; every paint reads display settings from it by CGHWorkspaceKeys key.
   */
  private WorkSpace ws = WorkSpace.getInstance();

  /**
   * Four-pixel square-capped stroke used while drawing gene rectangles; drawGeneSymbols switches
   * to a thin stroke for each outline and then back to this one.
   */
  private Stroke altStroke = new BasicStroke(4.0f, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER);

  /**
   * Cursor position seen on the previous recreateImage call; a different value forces a rebuild.
   */
  private double oldCursorPos;

  /**
   * Reference-sequence length seen on the previous recreateImage call.
   */
  private double oldRefseqPosLen;

  private boolean viewRotated = false;

  /**
   * Stored by recreateImage and also used as the label font in drawGeneSymbols, so a new font
   * reaches the labels only after recreateImage has run, which paint and refreshImage do before
   * building the image.
   */
  private Font oldUserDefinedFont;

  /**
   * Stored by recreateImage and used as the label angle; when null, drawGeneSymbols uses 45
   * degrees.
   */
  private Double oldUserDefinedAngleOfRotation;

  /**
   * Gene list id selected on the previous call; only a non-null new id that differs triggers a
   * rebuild.
   */
  private String oldSelectedGeneId;

  /**
   * Unboxed copy of the gene-symbol visibility flag from the previous call.
   */
  private boolean oldGeneVisibilityflag;

  /**
   * Null until the first recreateImage call, so that first call skips the colour comparison.
   */
  private Color oldOncogenesColor;


  /**
   * Creates GenePane for selected chromosome and build.
   *
   * @param buildName - name of selected build.
   * @param chrNumber - name of chromosome to show.
   * @param isExptBrowser - flag to equalize Y-axis ranges among different chromosomes to adjust the width of GenePane
   * @throws CGHException             - throws in case of particular problem number
   * @throws IncompleteImportException
   */
  public GenePane(String buildName, String chrNumber, boolean isExptBrowser) throws CGHException,
      IncompleteImportException {
    // Line drawing is turned off unless CGHUtil recognizes the build name as a genome build; every
    // constructor then applies the same two renderer settings.
    super(buildName, chrNumber, isExptBrowser);
    if (!CGHUtil.isGenomeBuild(chrPane.getBuildName())) {
      chrPane.setDrawLines(false);
    }
    chrPane.countAllMaxChrStartFlag(false);
    chrPane.setFixedPointSize(true);
  }

  /**
   * Creates GenePane for a track.
   *
   * @param trackName - name of the track.
   * @param chrName   - name of the chromosome.
   * @param buildName - name of the build.
   * @param isTrack   - whether the pane shows a track.
   * @throws CGHException             -
   * @throws IncompleteImportException -
   */
  public GenePane(String trackName, String chrName, String buildName, boolean isTrack)
      throws CGHException, IncompleteImportException {
    // this constructor is just for track
    super(chrName, buildName);
    // Track settings are applied only when isTrack is true; otherwise the renderer keeps what the
    // superclass set up, apart from the two settings below.
    if (isTrack) {
      chrPane.setDrawLines(false);
      chrPane.setTrackName(trackName);
      chrPane.setTrack(isTrack);
    }
    chrPane.countAllMaxChrStartFlag(false);
    chrPane.setFixedPointSize(true);
  }

  public GenePane(String buildName, String chrNumber) throws CGHException,
      IncompleteImportException {
    // Same renderer setup as the first constructor, without the experiment-browser flag.
    super(buildName, chrNumber);
    if (!CGHUtil.isGenomeBuild(chrPane.getBuildName())) {
      chrPane.setDrawLines(false);
    }
    chrPane.countAllMaxChrStartFlag(false);
    chrPane.setFixedPointSize(true);
  }

  public GenePane(String buildName, String chrNumber, String exptLbl) throws CGHException,
      IncompleteImportException {
    // Same renderer setup as the first constructor, with an experiment label passed to the
    // superclass.
    super(buildName, chrNumber, exptLbl);
    if (!CGHUtil.isGenomeBuild(chrPane.getBuildName())) {
      chrPane.setDrawLines(false);
    }
    chrPane.countAllMaxChrStartFlag(false);
    chrPane.setFixedPointSize(true);
  }

  @Override
  public ChromosomeDataPane getRenderer() {
    // The renderer holds the image, the coordinate mapping and the rotation state that every
    // drawing method here relies on.
    return chrPane;
  }

  @Override
  public void paint(Graphics g) {
    // The renderer takes this pane's size before the image is checked, so its getPoint mapping
    // matches the pane the image is built for.
    chrPane.setSize(getSize());

    // recreateImage both decides and stores the current settings, so it must run once before the
    // image is built; clearing img is what makes generateImage2 rebuild.
    if (recreateImage()) {
      chrPane.img = null;
    }

    // generateImage2 runs only when the renderer did not build an image itself, and then only if
    // img is null.
    if (!generateImage1()) {
      generateImage2();
    }

    renderImage(g);
    setSize(getSize());

    // blueRect and dragging belong to the superclass; the rubber-band outline is drawn dashed in
    // blue only during a drag, and the previous stroke is restored afterwards.
    if (blueRect == null) {
      return;
    }

    final Graphics2D g2 = (Graphics2D) g;
    final Stroke stroke = g2.getStroke();
    g2.setStroke(dashedStroke);
    g2.setPaint(Color.blue);
    if (dragging) {
      g2.draw(blueRect);
    }
    g2.setStroke(stroke);
  }

  /**
   * Run {@link ChromosomeDataPane#generateImage1()}.
   *
   * @return false for target enrichment, otherwise the renderer's result.
   */
  public boolean generateImage1() {
    // In target-enrichment mode this always returns false, so callers always go on to
    // generateImage2.
    if (CGHUtil.isTargetEnrichment()) {
      return false;
    }
    return chrPane.generateImage1();
  }

  /**
   * Creates the renderer's image and draws lines and data into it.
   */
  public void generateImage2() {
    // The pane's own size sets the image size; a zero width or height leaves img null, because
    // BufferedImage needs positive dimensions.
    final Dimension size = this.getSize();
    final Experiments experiments = ws.getExperiments();

    if ((chrPane.img == null) && (size.getWidth() > 0) && (size.getHeight() > 0)) {

      // In a rotated view the width and height are swapped, so the image is laid out unrotated and
      // renderImage turns it by -90 degrees when drawing; for an 800x200 pane the image is 200
      // wide and 800 high.
      if (!isViewRotated()) {
        chrPane.img = new BufferedImage((int) size.getWidth(), (int) size.getHeight(),
                                        BufferedImage.TYPE_INT_ARGB);
      } else {
        chrPane.img = new BufferedImage((int) size.getHeight(), (int) size.getWidth(),
                                        BufferedImage.TYPE_INT_ARGB);
      }

      // Lines are drawn first unless a penetrance plot is visible while an experiment is selected;
      // data always follows, so it paints over the lines.
      try {
        /*
         * Targeted Enrichment - Pentrance Plot
         */
        if (!chrPane.isPentrancePlotVisible() || experiments == null
            || experiments.getSelectedExperiment() == null) {
          chrPane.drawLines((Graphics2D) chrPane.img.getGraphics());
        }
        drawData((Graphics2D) chrPane.img.getGraphics());
      } catch (final CGHException e) {
        // Either failure is shown in a modal error dialog titled with message 2; the image stays
        // non-null, so it is not rebuilt until recreateImage asks again.
        final String msg = CGHMessages.getErrorMessage(2);
        JOptionPane.showMessageDialog(CGHUIManager.frame, e.getMessage(), msg, JOptionPane.ERROR_MESSAGE);
      } catch (IncompleteImportException e) {
        final String msg = CGHMessages.getErrorMessage(2);
        JOptionPane.showMessageDialog(CGHUIManager.frame, e.getMessage(), msg, JOptionPane.ERROR_MESSAGE);
      }
    }
  }

  /**
   * Runs {@link ChromosomeDataPane#drawData(Graphics2D)}.
   *
   * @param g2 - image to draw.
   * @throws CGHException
   * @throws IncompleteImportException
   */
  protected void drawData(Graphics2D g2) throws CGHException, IncompleteImportException {

    // gene names shown flag
    final Boolean flag = (Boolean) ws.get(CGHWorkspaceKeys.GENE_SYMBOL_VISIBLE);

    // Symbols are drawn in every case except a non-track genome-build pane with the gene-symbol
    // flag off; they go in before the renderer's data so the data paints over them.
    if (flag || !CGHUtil.isGenomeBuild(chrPane.getBuildName())) {

      drawGeneSymbols(g2);
    } else {

      if (chrPane.isTrack() && CGHUtil.isGenomeBuild(chrPane.getBuildName())) {
        drawGeneSymbols(g2);
      }
    }
    chrPane.drawData(g2);
  }

  /**
   * Draws gene names near corresponding rectangles.
   *
   * @param g2 - image to draw into.
   * @throws CGHException
   * @throws IncompleteImportException
   */
  protected void drawGeneSymbols(Graphics2D g2) throws CGHException, IncompleteImportException {
    // Aberration, intensity and copy-number panes never get gene labels.
    if (chrPane.isCommonAberrationVisible() || chrPane.isIntensityPane()
        || chrPane.isCopyNumberPane()) {
      return;
    }

    RefseqInfo refseqInfo = null;
    Color trackColor = null;
    boolean isTrackMode = false;
    boolean overlayedTracks = false;
    // A non-track pane on a genome build uses the build's reference-sequence data for this
    // chromosome; anything else is track mode.
    if (!chrPane.isTrack() && CGHUtil.isGenomeBuild(chrPane.getBuildName())) {

      // normal display for the genome build
      refseqInfo = GenomeBuild.getGenomeBuild(chrPane.getBuildName(), chrPane.getChrName())
          .getRefseqInfo();
    } else {

      // display for tracks in Tracks window
      isTrackMode = true;
      Object show = ws.get(CGHWorkspaceKeys.SHOW_ANNOTATIONS_TRACK);
      // Track mode draws nothing unless SHOW_ANNOTATIONS_TRACK is set and true; a missing value
      // counts as off.
      if (null == show || !(Boolean) show) {
        return;
      }

      // A named track supplies its own reference data and colour; an unknown name is accepted only
      // when it is "Overlaid Track", meaning all visible tracks combined.
      Track track = ws.getTracks().getTrack(chrPane.getTrackName());
      if (null == track) {
        if (chrPane.getTrackName() == null || !chrPane.getTrackName().equals("Overlaid Track")) {
          return;
        } else {
          // visible tracks combined
          overlayedTracks = true;
        }
      } else {
        refseqInfo = track.getRefseqInfo(chrPane.getChrName());
        trackColor = track.getColor();
      }
    }

    int nSymbol = 0;
    String[] symbol = null;
    double[][] startStop = null;
    String[] strand = null;
    Byte[] trackIndex = null;
    int[] colors = null;
    // Without reference data, only the overlaid case continues: mergeTracksInfo joins all visible
    // tracks into parallel arrays, with the symbol count at index 0 as a String.
    if (null == refseqInfo) {
      if (chrPane.getTrackName().equals("Overlaid Track")) {
        overlayedTracks = true;

        Object[] geneData =
            mergeTracksInfo(ws.getTracks().getAllVisibleTrackNamesList());
        nSymbol = Integer.parseInt((String) geneData[0]);
        symbol = (String[]) geneData[1];
        startStop = (double[][]) geneData[2];
        strand = (String[]) geneData[3];
        trackIndex = (Byte[]) geneData[4];
        colors = (int[]) geneData[5];
      } else {
        return;
      }
    } else {
      // A missing or empty symbol array means there is nothing to draw.
      if (refseqInfo.getSymbol() == null || refseqInfo.getSymbol().length <= 0) {
        return;
      }

      nSymbol = refseqInfo.getSymbol().length;
      symbol = refseqInfo.getSymbol();
      startStop = refseqInfo.getStartStop();
      // The strand list may be empty; the drawing loop then treats every gene as "+".
      strand = (String[]) refseqInfo.getOptionalFiled(RefseqInfo.STRAND).toArray(new String[]{});
    }

    double[] displacements = null;
    // Only track mode spreads overlapping genes sideways; outside it every gene is placed at the
    // same x value, -MAXLOGFOLD.
    if (isTrackMode) {
      displacements = getDisplacement4Overlapping(strand, startStop);
    }

    // {{ Saves drawing related parameters
    Color color = g2.getColor();                        // Saves main drawing color.
    Stroke previousStroke = g2.getStroke();             // Saves previous stroke settings.
    Font prevFont = g2.getFont();                       // Saves previous font settings.

    // The stroke and font are swapped in here, and the saved values are restored after the loop.
    g2.setStroke(altStroke);                            //Temporary set of new stroke settings.
    if (oldUserDefinedFont != null) {
      g2.setFont(oldUserDefinedFont);                     //Temporary set of new font.
    }

    double angle = 45;                                  //Line rotation degree.
    if (oldUserDefinedAngleOfRotation != null) {
      angle = oldUserDefinedAngleOfRotation.doubleValue();  //Set user defined degree of rotation.
    }

    // The rotated image is drawn turned -90 degrees, so 90 is taken off to keep the on-screen
    // label angle; 45 becomes -45.
    if (isViewRotated()) {
      angle = angle - 90;                          //as per the rotation of graphics2d, we have to subtract 90
    }

    // Width available for shifting labels sideways.
    int rectWidth = this.chrPane.getWidth();
    // rectWidth is the image's horizontal extent, which caps the label shifting below; in a
    // rotated view that extent is the pane's height.
    if (isViewRotated()) {
      rectWidth = this.chrPane.getHeight();
    }

    // Symbols for oncogenes that should be highlighted.
    ArrayList oncogenes = GenomeBuild.getOncogenes();
    // Genes whose symbol is in this list get oncogene colouring for both the rectangle and the
    // label.
    Color oncogenesColor = GenomeBuild.getOncogenesColor();

    // Despite its name this holds the previous gene's stop y pixel; the large negative start means
    // the first gene never counts as lying above it.
    double prevRefseqPosX = -1000000;

    Point startPoint;
    Point stopPoint;
    int pos;
    int len;
    int offsetX = 0;
    boolean wasShifted;
    // Starting at -20 means a first label at y 0 or below it is never treated as crowding a
    // previous one.
    int prevLabelPos = -20;
    int gap = 4; // Gap in pixels between ends of drawing rectangle and text.

    for (int j = 0; j < nSymbol; j++) {
      String gName = symbol[j];
      // Start and stop are truncated to whole positions before they are mapped to pixels.
      double start = (int) startStop[j][0];
      double stop = (int) startStop[j][1];
      String sign = "+";
      // A null strand entry, or no strand data at all, is treated as "+".
      if (strand != null && strand.length != 0) {
        sign = (strand[j] == null) ? "+" : strand[j];
      }

      double refseqPosX = -(int) Util.CONSTANTS.MAXLOGFOLD;
      if (isTrackMode) {
        refseqPosX = displacements[j];
      }

      // getPoint maps an (x value, genomic position) pair to pixels; y runs along the chromosome,
      // so only the y values give the rectangle's extent.
      startPoint = chrPane.getPoint(refseqPosX, start, Util.DATATYPE.ratio);
      stopPoint = chrPane.getPoint(refseqPosX, stop, Util.DATATYPE.ratio);

      // Center position of a rectangle.
      pos = (stopPoint.y + startPoint.y) / 2;
      // Height of a rectangle.
      len = stopPoint.y - startPoint.y;
      // Rectangles are at least 2 pixels high, so very short genes still show.
      if (len < 2) {
        len = 2;
      }

      // Position of a symbol near the middle of a rectangle.
      int labelPos;
      // The label sits a fifth of the way in from the strand's leading end: for y 100 to 150 (len
      // 50), "+" gives 110 and "-" gives 140.
      if (sign.equals("-")) {
        labelPos = stopPoint.y - len / 5;
      } else {
        labelPos = startPoint.y + len / 5;
      }

      // sign2 is the sideways nudge: -5 pixels for minus-strand genes, 0 otherwise.
      int sign2 = 0;
      if (sign.equals("-")) {
        sign2 = -5;
      }

      // Crowding: a label within 10 pixels of the previous one moves 60 pixels right until the
      // offset reaches three quarters of rectWidth, then wraps back to 0; one within 10 to 20
      // pixels is pushed down to the previous position plus 20; otherwise the offset resets. With
      // rectWidth 400, offsets run 60, 120, 180, 240, 300 and then wrap to 0.
      wasShifted = false;

      // If behind previous one.
      if (labelPos < prevLabelPos + 20) {
        if (labelPos < prevLabelPos + 10) {
          if (offsetX < (rectWidth * 3) / 4) {
            offsetX += 60;
            wasShifted = true;
          } else {
            offsetX = 0;
          }
        } else {
          labelPos = prevLabelPos + 20;
        }
      } else {
        offsetX = 0;
      }

      // The possibly adjusted position is remembered, so crowded labels push each other in a
      // chain.
      prevLabelPos = labelPos;


      // When the label was not shifted and this gene's stop lies above the previous gene's stop,
      // the nudge grows by 5 in its own direction: -5 becomes -10 and 0 becomes 5.
      double posY = stopPoint.y;
      if (!wasShifted && posY < prevRefseqPosX) {
        if (sign2 < 0) {
          sign2 -= 5;
        } else {
          sign2 += 5;
        }
      }
      prevRefseqPosX = posY;


      Color colorPlus = null;
      Color colorMinus = null;
      // Overlaid genes take their source track's colour through trackIndex; otherwise both strands
      // use a fixed light blue.
      if (overlayedTracks) {
        colorPlus = new Color(colors[trackIndex[j]]);
        colorMinus = colorPlus;
      } else {
        colorPlus = new Color(123, 197, 255);
        colorMinus = colorPlus;
      }

      // Gradients are used only when len exceeds 4: minus-strand genes fade from the colour a
      // third of the way down to gray at the bottom, while others fade from gray at the top to the
      // colour a third of the way down; for start y 100 and len 30 the minus gradient runs from y
      // 110 to y 130.
      if (0 > sign2) {
        if (len > 4) {
          g2.setPaint(new GradientPaint(0, startPoint.y + len / 3, colorMinus, 0, startPoint.y
              + len, Color.gray));
        } else {
          g2.setPaint(colorMinus);
        }

        // Oncogenes replace the strand paint with a gradient from oncogenesColor to black.
        if (oncogenes.contains(gName)) {
          g2.setPaint(new GradientPaint(0, startPoint.y + len / 3, oncogenesColor, 0, startPoint.y
              + len, Color.black));
        }
      } else {
        if (len > 4) {
          g2.setPaint(new GradientPaint(0, startPoint.y, Color.gray, 0, startPoint.y + len / 3,
              colorPlus));
        } else {
          g2.setPaint(colorPlus);
        }

        if (oncogenes.contains(gName)) {
          g2.setPaint(new GradientPaint(0, startPoint.y, Color.black, 0,
              startPoint.y + len / 3, oncogenesColor));
        }

      }
      // Outside track mode the 5-pixel-wide bar includes the label offset and nudge; in track mode
      // setColor replaces the gradient, and minus-strand bars are drawn 5 pixels to the left of
      // the mapped point.
      if (!isTrackMode) {
        g2.fillRect(startPoint.x + offsetX + sign2, startPoint.y, 5, len);
      } else {
        // colors for track mode.
        g2.setColor(trackColor);
        if (0 > sign2) {
          g2.fillRect(startPoint.x - 5, startPoint.y, 5, len);
        } else {
          g2.fillRect(startPoint.x, startPoint.y, 5, len);
        }
      }
      // The outline uses a default one-pixel stroke in gray, and the bar stroke is then restored.
      if (len > 1) {
        g2.setStroke(new BasicStroke());
        g2.setColor(Color.gray);
        if (!isTrackMode) {
          g2.drawRect(startPoint.x + offsetX + sign2, startPoint.y, 5, len);
        } else {
          if (0 > sign2) {
            g2.drawRect(startPoint.x - 5, startPoint.y, 5, len);
          } else {
            g2.drawRect(startPoint.x, startPoint.y, 5, len);

          }
        }
        g2.setStroke(altStroke);
      }

      // Label colour: oncogenes use oncogenesColor; otherwise labels take the background colour
      // while gene-list mode is active and gray when it is not.
      if (oncogenes.contains(gName)) {
        g2.setColor(oncogenesColor);
      } else {
        // gene list on/off flag
        Boolean onGeneList = (Boolean) ws
            .get(CGHWorkspaceKeys.APPLY_GL_MODE_ACTIVATED);
        if (null != onGeneList && onGeneList) {
          g2.setPaint(this.chrPane.getBackground());
        } else {
          g2.setPaint(Color.gray);
        }
      }

      int back = 0;

      // The label starts 7 pixels right of the bar, plus the 4-pixel gap; track mode ignores
      // offsetX. Unrotated, with startPoint.x 50 and offsetX 60, x is 7 + 60 + 50 + 4 + 1 = 122.
      int x = 0;
      if (!isTrackMode) {
        x = 7 + offsetX + startPoint.x;
      } else {
        x = 7 + startPoint.x;
      }
      x += gap + back;
      if (!isViewRotated()) {
        x = x + 1;
      }
      int y = labelPos;                             // Y-position for a string.
      // Translating to the anchor and rotating there turns the text about its own start; the
      // inverse rotate and translate afterwards return the transform exactly, so the next gene
      // starts from the same state.
      g2.translate(x, y);
      g2.rotate(-Math.toRadians(angle));
      g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);     // Turn antialiasing on.
      g2.drawString(gName, 5, 0);
      g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);    // Turn antialiasing off.
      g2.rotate(Math.toRadians(angle));
      g2.translate(-x, -y);
    }

    // Colour, font and stroke go back to the caller's values; the transform was already undone for
    // each gene.
    g2.setPaint(color);                     // Restores main drawing color.
    g2.setFont(prevFont);                   // Restores previous font settings.
    g2.setStroke(previousStroke);           // Restores previous stroke settings.
  }

  /**
   * Gives each gene an x displacement so that overlapping genes on the same strand sit side by
   * side. Each gene is compared with every earlier gene of its strand, and a match means the
   * earlier start lies within 20 of this gene's range, or both earlier ends lie within 20 of it,
   * since && binds before ||. An overlap moves the value 0.2 beyond the earlier gene's value,
   * negative for "-" and positive otherwise, and only further from zero. Three overlapping "+"
   * genes get 0, 0.2 and 0.4; once a step would pass 4 in size, the gene drops back to 0. Missing
   * strands become "", which counts as non-minus.
   */
  private double[] getDisplacement4Overlapping(String[] strands, double[][] startStop) {
    int nPoints = startStop.length;
    if (strands == null || strands.length == 0) {
      strands = new String[nPoints];
      Arrays.fill(strands, "");
    }

    double[] displacements = new double[nPoints];
    double refseqPosX = 0;
    for (int ii = 0; ii < nPoints; ii++) {
      displacements[ii] = 0;
      double x1 = (int) startStop[ii][0];
      double x2 = (int) startStop[ii][1];
      String strand = strands[ii];

      for (int jj = 0; jj < ii; jj++) {
        if (strands[jj].equals(strand)) {
          double x3 = (int) startStop[jj][0];
          double x4 = (int) startStop[jj][1];
          if (inBetween(x3, x4, x1) || inBetween(x1, x2, x3) && inBetween(x1, x2, x4)) {
            if (strand.equals("-")) {
              refseqPosX = displacements[jj] - 0.2;
              if (displacements[ii] > refseqPosX) {
                displacements[ii] = refseqPosX;
                if (refseqPosX < -4) {
                  displacements[ii] = 0;
                }
              }
            } else {
              refseqPosX = displacements[jj] + 0.2;
              if (displacements[ii] < refseqPosX) {
                displacements[ii] = refseqPosX;
                if (refseqPosX > 4) {
                  displacements[ii] = 0;
                }
              }
            }
          }
        }
      }
    }
    return displacements;
  }

  /**
   * True when x lies in [x1, x2] widened by 20 at each end; with x1 100 and x2 200, x 215 passes
   * and x 221 does not.
   */
  private boolean inBetween(double x1, double x2, double x) {
    if (x >= x1 && x <= x2) {
      return true;
    }
    if (x + 20 >= x1 && x - 20 <= x2) {
      return true;
    }
    return false;
  }

  /**
   * Joins the reference data of the named tracks for this chromosome into parallel arrays: index 0
   * holds the total count as a String, 1 the symbols, 2 the start/stop pairs, 3 the strands, 4 a
   * Byte per gene giving its track's position in the list, and 5 one RGB value per list position.
   * A track that cannot be found is skipped and leaves its colour slot at 0; a track without data
   * for this chromosome still records its colour. Blank strands are padded in when a track has
   * none, so strands stay aligned with symbols.
   */
  private Object[] mergeTracksInfo(ArrayList trackNames) {
    Object[] ret = new Object[6];

    int nSymbol = 0;
    ArrayList vSymbol = new ArrayList();
    ArrayList vStartStop = new ArrayList();
    ArrayList vStrand = new ArrayList();
    ArrayList vIndex = new ArrayList();
    int[] colors = new int[trackNames.size()];

    for (int ii = 0; ii < trackNames.size(); ii++) {
      Track track = ws.getTracks().getTrack((String) trackNames.get(ii));
      if (null == track) {
        continue;
      }
      colors[ii] = track.getColor().getRGB();
      RefseqInfo refseqInfo = track.getRefseqInfo(chrPane.getChrName());
      if (null == refseqInfo) {
        continue;
      }

      String[] symbol = refseqInfo.getSymbol();
      nSymbol += symbol.length;
      for (int jj = 0; jj < symbol.length; jj++) {
        vSymbol.add(symbol[jj]);
        vIndex.add(Byte.valueOf(Integer.valueOf(ii).byteValue()));
      }

      double[][] startstop = refseqInfo.getStartStop();
      for (int jj = 0; jj < startstop.length; jj++) {
        vStartStop.add(startstop[jj]);
      }

      ArrayList strands = refseqInfo.getOptionalFiled(RefseqInfo.STRAND);
      if (strands.size() > 0) {
        vStrand.addAll(strands);
      } else {
        for (int jj = 0; jj < symbol.length; jj++) {
          vStrand.add("");
        }
      }
    }

    ret[0] = "" + nSymbol;
    ret[1] = vSymbol.toArray(new String[]{});
    ret[2] = vStartStop.toArray(new double[][]{});
    ret[3] = vStrand.toArray(new String[]{});
    ret[4] = vIndex.toArray(new Byte[]{});
    ret[5] = colors;
    return ret;
  }

  /**
   * Rotation state lives on the renderer, so both panes read the same value.
   */
  public boolean isViewRotated() {
    return chrPane.isViewRotated();
  }

  public void setViewRotated(boolean viewRotated) {
    chrPane.setViewRotated(viewRotated);
  }

  /**
   * Reads the workspace flag and unboxes it to a primitive boolean.
   */
  protected boolean isGeneNameShown() {
    return (Boolean) ws.get(CGHWorkspaceKeys.GENE_SYMBOL_VISIBLE);
  }

  public double calculateRefSeqLength() {
    // The length of the position range the renderer currently shows.
    return chrPane.getMaxPos() - chrPane.getMinPos();
  }

  /**
   * Clears the pane to white and, when data is shown, draws the image, optionally confined to
   * gene-list bands; without data it paints a translucent gray veil and the lines only. The cursor
   * overlay is drawn last in both cases.
   */
  public void renderImage(Graphics g) {
    if (this.chrPane.img != null) {

      Color previousColor = g.getColor();                                       // Saves previous color setting.
      g.setColor(Color.white);                                                  // Set white color.
      g.fillRect(0, 0, getWidth(), getHeight());                                // Clear whole background.
      g.setColor(previousColor);                                                // Restores previous color settings.

      if (this.chrPane.isDataShown()) {

        int temp_minPos = (int) this.chrPane.getMinPos();
        int temp_maxPos = (int) this.chrPane.getMaxPos();
        Rectangle savedClip = null;

        String chrName = this.chrPane.getChrName();
        // gene list on/off flag
        Boolean onGeneList = (Boolean) ws.get(CGHWorkspaceKeys.APPLY_GL_MODE_ACTIVATED);
        // In gene-list mode, each entry on this chromosome has lines drawn over the whole pane and
        // then sets the clip to its band; setClip replaces any earlier clip. Entries on other
        // chromosomes call clipTheArea only when the renderer reports that this chromosome needs
        // no rendering for the list.
        if (null != onGeneList && onGeneList) {
          // gene list info array
          GeneListInfo[] geneInfo = (GeneListInfo[]) ws.get(CGHWorkspaceKeys.APPLY_GL_INFO_DATA);

          // Without gene-list data the renderer's clipTheArea is applied directly.
          if (geneInfo != null) {
            for (int i = 0; i < geneInfo.length; i++) {
              GeneListInfo geneEntry = geneInfo[i];
              if (chrName.equalsIgnoreCase(PlotUtil.getChromosomeName(geneEntry.chrNumber))) {

                int start = (int) geneEntry.start;
                int stop = (int) geneEntry.stop;

                int top = this.chrPane.getPoint(0.0, start).y;
                int bottom = this.chrPane.getPoint(0.0, stop).y;
                // The original clip is captured only once, before the first band replaces it, so
                // it can be restored after the image is drawn.
                if (savedClip == null) {
                  savedClip = g.getClipRect();
                }
                Rectangle r = new Rectangle(0, top, getWidth(), bottom - top);  //do not add +1 here
                // Rotated views draw the lines and set the clip inside the same -90 degree
                // transform the image uses, so the band lines up with the rotated image; each
                // transform is undone straight after.
                if (isViewRotated()) {
                  ((Graphics2D) g).translate(0, this.chrPane.img.getWidth());
                  ((Graphics2D) g).rotate(-Math.toRadians(90));
                  this.chrPane.drawLines((Graphics2D) g);
                  ((Graphics2D) g).rotate(Math.toRadians(90));
                  ((Graphics2D) g).translate(0, -this.chrPane.img.getWidth());

                  ((Graphics2D) g).translate(0, r.getWidth());
                  ((Graphics2D) g).rotate(-Math.toRadians(90));
                  g.setClip(r);
                  ((Graphics2D) g).rotate(Math.toRadians(90));
                  ((Graphics2D) g).translate(0, -r.getWidth());
                } else {
                  this.chrPane.drawLines((Graphics2D) g);
                  g.setClip(r);
                }
              } else {
                if (!this.chrPane.isRenderingRequiredForChr(chrName, geneInfo)) {
                  this.chrPane.clipTheArea(g);
                }
              }
            }
          } else {
            this.chrPane.clipTheArea(g);
          }
        }

        // Translating by the image width (equal to the pane height) and then rotating -90 degrees
        // maps image point (x, y) to (y, width - x), so image (0,0) lands at the bottom-left and
        // the image's top edge runs along the left side.
        if (!this.isViewRotated()) {
          g.drawImage(this.chrPane.img, 0, 0, this);
        } else {
          ((Graphics2D) g).translate(0, this.chrPane.img.getWidth());
          ((Graphics2D) g).rotate(-Math.toRadians(90));
          if (savedClip != null) {
            // With a band clip, the image is shifted by -1 along its own x axis, which after
            // rotation moves it one pixel down.
            g.drawImage(this.chrPane.img, -1, 0, null);
          } else {
            g.drawImage(this.chrPane.img, 0, 0, null);
          }                //to adjust gap to show the proper clip
          ((Graphics2D) g).rotate(Math.toRadians(90));
          ((Graphics2D) g).translate(0, -this.chrPane.img.getWidth());
        }

        // Restores the clip that was in place before the first gene-list band was applied.
        if (savedClip != null) {
          g.setClip(savedClip);
        }
      } else {
        // The gray has alpha 100 out of 255, so the white fill shows through before the lines are
        // drawn on top.
        g.setColor(new Color(215, 215, 215, 100));
        g.fillRect(0, 0, getWidth(), getHeight());
        this.chrPane.drawLines((Graphics2D) g);
      }
      // The cursor flag is static on ChromosomeDataPane, so it applies to every pane at once.
      if (ChromosomeDataPane.cursor) {
        drawCursor((Graphics2D) g);
      }
    }
  }

  //TODO NG: Cross check for edge cases
  protected void drawCursor(Graphics2D g2) {
    // Draws the cursor line, then one dashed blue box per range stored in
    // GeneViewRectangleManager; the start and stop arrays are read in parallel by index.
    Stroke s2 = g2.getStroke();
    g2.setStroke(new BasicStroke());                                    // Sets new drawing settings.


    drawCursorLine(g2);


    // Draw vertical rectangle
    ChromosomeDataPane chr = getRenderer();
    Double[] startPos = GeneViewRectangleManager.getInstance().getAllStartPositions();
    Double[] stopPos = GeneViewRectangleManager.getInstance().getAllStopPositions();
    for (int i = 0; i < startPos.length; i++) {
      double refseqPosX1 = startPos[i];
      double refseqPosX2 = stopPos[i];
      Point p0 = chr.getPoint(0.0, refseqPosX1);
      Point pM = chr.getPoint(0.0, (refseqPosX1 + refseqPosX2) / 2);
      Point p1 = chr.getPoint(0.0, refseqPosX2);
      Rectangle2D rect = new Rectangle2D.Double();
      g2.setStroke(dashedStroke);
      g2.setPaint(Color.blue);
      // Boxes span the image width minus 4 pixels on each side; a rotated view swaps the axes.
      // When the midpoint maps to y 1 or less, the top edge is fixed at -1.
      if (!isViewRotated()) {
        if (pM.y > 1) {
          rect.setFrameFromDiagonal(4, p0.y - 1, chr.img.getWidth() - 4, p1.y - 1);
        } else {
          rect.setFrameFromDiagonal(4, -1, chr.img.getWidth() - 4, p1.y);
        }
      } else {
        if (pM.y > 1) {
          rect.setFrameFromDiagonal(p0.y - 1, 4, p1.y - 1, chr.img.getWidth() - 4);
        } else {
          rect.setFrameFromDiagonal(-1, 4, p1.y, chr.img.getWidth() - 4);
        }
      }

      g2.draw(rect);
    }


  }

  /**
   * Unrotated, the line is horizontal at (parent height - 14) / 2, so a parent 414 high gives y
   * 200. Rotated, it is vertical at half the pane width, plus 7 pixels for non-genome builds; a
   * width of 300 then gives x 157.
   */
  protected void drawCursorLine(Graphics2D g2) {
    int cursorSize = 0;
    if (!CGHUtil.isGenomeBuild(getRenderer().getBuildName())) {
      cursorSize = 7;
    }
    Container parentContainer = getParent();

    int gap = 14; // revisit
    if (!isViewRotated()) {
      int middle = (parentContainer.getHeight() - gap) / 2;
      g2.setPaint(Color.blue);
      g2.drawLine(0, middle, getWidth(), middle);

    } else {
      int middle = getWidth() / 2;

      g2.setPaint(Color.blue);
      g2.drawLine((cursorSize + middle), 0, (cursorSize + middle), getHeight() + (cursorSize));
    }
  }

  /**
   * Does the same rebuild steps as paint without drawing, and does nothing while CGHUtil reports a
   * command in progress.
   */
  public void refreshImage() {

    if (!CGHUtil.getCommandInProgress()) {

      if (recreateImage()) {
        chrPane.img = null;
        objLogger.debug("### recreateImage() Returns [true]");
      }

      if (!generateImage1()) {
        generateImage2();
      }

    }
  }

  /**
   * Starts from the renderer's own decision, then forces a rebuild for the first change found,
   * checked in this order: oncogene colour, cursor position, sequence length, font, angle,
   * selected gene list, visibility flag. Because the old font starts null, the first call always
   * rebuilds. Every current value is then stored whatever the result, so a second call with
   * nothing changed returns only the renderer's answer.
   */
  public boolean recreateImage() {

    int i = 0;
    String str = "NONE";
    boolean b_recreateimage = chrPane.recreateImage();

    double cursorPos = ws.getCursorPosition();
    double refseqPosLen = ws.getRefSeqPosLength();

    // gene symbols font, gene symbol angle and gene names shown flag
    Font userDefinedFont = (Font) ws.get(CGHWorkspaceKeys.GENE_SYMBOL_FONT);
    Double userDefinedAngleOfRotation = (Double) ws.get(CGHWorkspaceKeys.GENE_SYMBOL_ANGLE);
    Boolean geneVisibilityflag = (Boolean) ws.get(CGHWorkspaceKeys.GENE_SYMBOL_VISIBLE);
    Color oncogenesColor = GenomeBuild.getOncogenesColor(); //get oncogenesColor

    GeneLists lists = ws.getListOfGeneList();
    String selectedGeneId = null;
    if (null != lists) {
      selectedGeneId = lists.getSelectedGeneListId();
    }

    //check difference in oncogene color

    if (null != oldOncogenesColor &&
        (oncogenesColor.getRed() != oldOncogenesColor.getRed() ||
            oncogenesColor.getGreen() != oldOncogenesColor.getGreen() ||
            oncogenesColor.getBlue() != oldOncogenesColor.getBlue())) {
      // Only red, green and blue are compared, so an alpha-only change does not count.
      b_recreateimage = true;
      str = "if oncogenes color is changed";
    } else if (oldCursorPos != cursorPos) {
      b_recreateimage = true;
      str = "oldCursorPos != cursorPos";
    } else if (oldRefseqPosLen != refseqPosLen) {
      b_recreateimage = true;
      str = "oldRefseqPosLen != refseqPosLen";
    } else {
      // A missing old font or angle counts as a change; the gene-list and visibility checks run
      // only when both match.
      if (oldUserDefinedFont != null && CompareFonts(oldUserDefinedFont, userDefinedFont)) {
        if (oldUserDefinedAngleOfRotation != null && oldUserDefinedAngleOfRotation.equals(userDefinedAngleOfRotation)) {
          if (null != selectedGeneId && !selectedGeneId.equals(oldSelectedGeneId)) {
            b_recreateimage = true;
            str = "selectedGeneId";
          } else if (null != geneVisibilityflag && geneVisibilityflag != oldGeneVisibilityflag) {
            b_recreateimage = true;
            str = "geneVisibilityflag";
          }
        } else {
          b_recreateimage = true;
          str = "oldUserDefinedAngleOfRotation";
        }
      } else {
        b_recreateimage = true;
        str = "oldUserDefinedFont";
      }
    }
    // remember current values

    oldOncogenesColor = oncogenesColor;
    // These are stored after the comparison, so the next call compares against this call's values.
    oldCursorPos = cursorPos;
    oldRefseqPosLen = refseqPosLen;
    oldUserDefinedFont = userDefinedFont;
    oldUserDefinedAngleOfRotation = userDefinedAngleOfRotation;
    oldSelectedGeneId = selectedGeneId;
    oldGeneVisibilityflag = geneVisibilityflag;

    if (b_recreateimage) {
      objLogger.debug("GenePane:recreateImage() Result: [" + b_recreateimage + "]" + " Reason: " + str);
    }
    return b_recreateimage;
  }


  /**
   * This pane leaves no space above its drawing.
   */
  protected int gapFromTop() {
    return 0;
  }

  /**
   * Fonts count as equal when size, style and font face name all match.
   */
  private boolean CompareFonts(Font _a, Font _b) {
    if (_a.getSize() != _b.getSize())
      return false;
    if (_a.getStyle() != _b.getStyle())
      return false;
    if (!_a.getFontName().equals(_b.getFontName()))
      return false;
    return true;
  }

  /**
   * Left empty, so releasing the mouse here computes no start/stop range.
   */
  @Override
  protected void calculateRefseqStartStopOnMouseRelease(MouseEvent me) {
  }


  @Override
  public void mouseClicked(MouseEvent me) {
    // A left click removes every selection box before the superclass handles the click.
    if (SwingUtilities.isLeftMouseButton(me)) {
      GeneViewRectangleManager.getInstance().removeAll(); // Removes the perspective boxes drawn on the genes
    }
    super.mouseClicked(me);
  }

  @Override
  public void mousePressed(MouseEvent me) {
    // A right press leaves the boxes in place; a left press with Ctrl held keeps them too, and any
    // other press clears them before the superclass runs.
    if (SwingUtilities.isRightMouseButton(me)) {
      super.mousePressed(me);
      return;
    }
    if (!SwingUtilities.isLeftMouseButton(me) || !(me.isControlDown())) {
      GeneViewRectangleManager.getInstance().removeAll(); // Removes the perspective boxes drawn on the genes
    }
    super.mousePressed(me);
  }

  @Override
  public void mouseReleased(MouseEvent me) {
    // Release handling is left entirely to the superclass.
    super.mouseReleased(me);
  }


}
