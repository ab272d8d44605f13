/*
 * Holds the display settings of a stacked genome-view chart, mirrors them to and from the shared
 * WorkSpace, and turns each change into dirty flags that tell the drawing code which plots need a
 * new look or new data. refreshSettings pulls the WorkSpace and the shared toolbar plot map into
 * the fields, loading orientation first so the later update steps can see an orientation change
 * and raise their redraw flags. The flags stay raised until clearFlags lowers them. Setters write
 * the WorkSpace or the plot map and raise the same flags, so menu changes and preference changes
 * end up in the same fields. A mouse adapter turns clicks and drags on a chart into a new
 * chromosome start/stop on the stacked mediator, and right clicks open a popup menu whose
 * check-box labels are dispatched by their text back to these setters or to the genome view's
 * actions.
 */
package com.telvizo.cgh.stacked.draw;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.stacked.StackedTriageView;
import com.telvizo.cgh.stacked.data.StackedMediator;
import com.telvizo.cgh.stacked.views.StackedView_GenomeView;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.components.dialogs.RangeInfo;
import com.telvizo.cgh.util.RenderingPattern;
import com.jidesoft.chart.Chart;
import com.jidesoft.range.NumericRange;
import com.jidesoft.range.Range;
import com.jidesoft.swing.JideMenu;
import com.jidesoft.swing.JidePopupMenu;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import com.telvizo.cgh.common.CGHWorkspaceKeys;
import com.telvizo.cgh.ui.CYTOMessageKeys;

public class ChartSettings_GenomeView {

  /**
   * Shared singleton store. Values written here are read back by refreshSettings, and by any other
   * code that uses the same keys.
   */
  private WorkSpace ws = WorkSpace.getInstance();

  /**
   * Built once in the constructor, and getMouseAdapter always returns this same instance. If it is
   * attached to several charts, they share its pressed and dragged points.
   */
  private MouseAdapter mouseAdapter;
  /**
   * One listener serves every popup check box and chooses its action from the item's text. The
   * labels built in the menu methods and the strings tested in the listener must stay identical,
   * apart from case.
   */
  private ActionListener popUpMenuListener;
  private StackedView_GenomeView stackView_genomeView;


  /** overlaid data :: used for aberrant interval computing */
  private boolean isShowOverlaidData = true;
  /**
   * Raised only by setShowOverlaidData when the value really changes, and lowered by clearFlags.
   */
  private boolean isChanged_ShowOverlaidData = false;

  /**
   * Nothing in this class raises this flag; only setChanged_RecordSelection sets it from outside,
   * and clearFlags lowers it.
   */
  private boolean isChanged_RecordSelection = false;

  /** chart orientation :: vertical or horizontal */
  private boolean isVertical = true;
  /**
   * Raised by setOrientationVertical on a real change. The update_* methods read it to raise their
   * redraw flags, so it must still be set when they run; refreshSettings ensures this by loading
   * orientation first.
   */
  private boolean isOrientationChanged = false;

  // cursor line :
  private boolean isShowCursorLine = true;

  /** aberrant intervals :: rendering pattern, etc */
  private boolean isShowAberrantIntervals = true;
  /**
   * Starts true, but loadGenomeViewSpecifics replaces it with the WorkSpace value, and a missing
   * key there means false.
   */
  private boolean isShowSuppressedIntervals = true;
  /**
   * Starting pattern for CGH arrays; update_ScatterPlot_N_SNPProbes_Settings replaces it whenever
   * the WorkSpace holds a different CGH aberration pattern.
   */
  private String aberrantIntervalRenderingPatternCGH = CGHMessages.getMessage( CGHMessages
      .getMessage( 6255 ) );
  private String aberrantIntervalRenderingPatternCGHSNP = CGHMessages.getMessage( CGHMessages
      .getMessage( 6255 ) );
  /**
   * Public and also returned by a same-named getter. Style flags are raised by pattern, colour or
   * line-width changes; data flags are raised by visibility, scale and orientation changes. Only
   * clearFlags lowers them.
   */
  public boolean isToUpdateAberrantIntervalsPlotStyle = false;
  public boolean isToUpdateAberrantIntervalsPlotData = false;


  // LOH Settings
  private boolean isShowLOHIntervals = true;
  private String lohIntervalRenderingPattern = CGHMessages.getMessage( CGHMessages
      .getMessage( 6252 ) );
  public boolean isToUpdateLOHIntervalsPlotStyle = false;
  public boolean isToUpdateLOHIntervalsPlotData = false;


  /** Scatter Plot Data :: scales, display and rendering options */
  // Log scale of the log ratio charts; vertical orientation always uses 4
  protected int logScale = 2;

  /**
   * Raised by update_LogScale_Settings only when logScale takes a new value; the catch path resets
   * the scale without raising it.
   */
  private boolean isLogScaleChanged = false;

  // SNP signal scale; vertical orientation always uses 4
  private int snpScale = 4;
  private boolean isSNPScaleChanged = false;

  private boolean isShowScatterPlot = true;
  /**
   * Never changed in this class, so every caller sees one pixel.
   */
  private int scatterPlotPointSize = 1; // single pixel
  private String scatterplotPatternCGH = CGHMessages.getMessage( CGHMessages
      .getMessage( 6249 ) );
  private String scatterplotPatternCGHSNP = CGHMessages.getMessage( CGHMessages
      .getMessage( 6249 ) );
  /**
   * Paired with isSNPProbesInRecordColor. setShowAllProbesByRecordColor keeps both equal, while
   * setScatterPlotInRecordColor changes only this one, writes nothing to the WorkSpace and raises
   * no flag.
   */
  private boolean isScatterPlotInRecordColor = false;

  public boolean isToUpdateScatterPlotStyle = false;
  public boolean isToUpdateScatterPlotData = false;



  /** SNP Probes Data :: display and rendering options */
  private boolean isShowSNPProbes = true;
  private String snpProbesPattern = CGHMessages.getMessage( CGHMessages
      .getMessage( 6249 ) );
  private boolean isSNPProbesInRecordColor = false;

  public boolean isToUpdateSNPProbesStyle = false;
  public boolean isToUpdateSNPProbesData = false;




  /** Scatter Plot Data :: CGH coloring scheme */
  private String cghColoringScheme = CGHMessages.getMessage( 31183 );
  /**
   * Null until the first update_ScatterPlot_N_SNPProbes_Settings run. It is then looked up in the
   * WorkSpace range map by scheme name, and it stays null if the map has no entry for that name.
   */
  private ArrayList<RangeInfo> cghProbeColoringRange;


  /** Moving Average */
  private boolean isShowMovingAverage = true;
  /**
   * These defaults hold until the WorkSpace provides values; update_MovingAverageSettings compares
   * the strings ignoring case.
   */
  protected String movAvg_Algorithm = "Linear";
  protected int movAvg_LineWidth = 1;
  protected String movAvg_WindowSize = "2 Mb";

  public boolean isToUpdateMovAvgPlotStyle = false;
  public boolean isToUpdateMovAvgPlotData = false;


  /** show hide legend */
  private boolean isShowAberrationLegend = false;


  /** constructor */
  public ChartSettings_GenomeView( StackedView_GenomeView stackView_genomeView ) {
    // Both listeners are created here, before the view can ask for them, and both capture this
    // instance to read and change its settings.
    this.stackView_genomeView = stackView_genomeView;
    createMouseAdapter();
    createPopupMenuListerner();
  }


  /** sync up with WorkSpace and local member variables */
  protected void loadGenomeViewSpecifics() {
    // orientation :: vertical or horizontal
    Object isV = ws.get( CytoWorkspaceKeys.SV_GENOMEVIEW__ISVERTICAL );
    // A missing key means vertical. The setter writes the value back and raises
    // isOrientationChanged only on a real change, which the later update steps rely on.
    setOrientationVertical( isV == null ? true : ( ( Boolean ) isV ).booleanValue() );

    // overlaid data :: for display aberrant intervals
    Object isShowOverlaid = ws.get( CytoWorkspaceKeys.SV_GENOMEVIEW__ISSHOW_OVERLAID );
    setShowOverlaidData( isShowOverlaid == null ? true : ( ( Boolean ) isShowOverlaid )
        .booleanValue() );

    // by record
    Object scatterPlotInRecordColor_ws = ws.get( CytoWorkspaceKeys.SV_GENOMEVIEW__COLORBY_RECORD );
    // Goes through setShowAllProbesByRecordColor so that both record-colour fields and all related
    // style flags move together.
    setShowAllProbesByRecordColor( scatterPlotInRecordColor_ws == null ? false
        : ( ( Boolean ) scatterPlotInRecordColor_ws ).booleanValue() );

    // cursor line
    Object isShowCursor = ws.get( CytoWorkspaceKeys.SV_GENOMEVIEW__ISSHOW_CURSORLINE );
    setShowCursorLine( isShowCursor == null ? true : ( ( Boolean ) isShowCursor ).booleanValue() );

    // toolbar button states
    boolean[][] viewPlotMap = Chart_CommonActions.getViewPlotMap();

    // 1. Probe - Scatter Plot
    boolean local_1 = viewPlotMap[0][0];
    // The field is copied without writing the map back, because the value came from the map. Only
    // a real difference raises the data flag.
    if ( isShowScatterPlot != local_1 ) {
      isShowScatterPlot = local_1;
      isToUpdateScatterPlotData = true;
    }
    // Probe - SNP Plot
    boolean local_2 = viewPlotMap[0][5];
    if ( isShowSNPProbes != local_2 ) {
      isShowSNPProbes = local_2;
      isToUpdateSNPProbesData = true;
    }
    // 2. CGH Intervals
    boolean local_3 = viewPlotMap[0][2];
    if ( isShowAberrantIntervals != local_3 ) {
      isShowAberrantIntervals = local_3;
      isToUpdateAberrantIntervalsPlotData = true;
    }
    // 2.1 LOH Intervals
    boolean local_4 = viewPlotMap[0][6];
    if ( isShowLOHIntervals != local_4 ) {
      isShowLOHIntervals = local_4;
      isToUpdateLOHIntervalsPlotData = true;
    }

    // suppressed intervals - reference in aberration computation
    Object isShowSuppr_ObjInWS = ws.get( CytoWorkspaceKeys.SHOW_SUPPRESSED_INTERVALS_IN_VIEWS );
    // A missing key means hidden, unlike the field's initial true. With an empty WorkSpace, the
    // first load therefore hides suppressed intervals and raises both interval data flags.
    boolean local_5 = isShowSuppr_ObjInWS == null ? false : ( ( Boolean ) isShowSuppr_ObjInWS )
        .booleanValue();
    if ( isShowSuppressedIntervals != local_5 ) {
      isShowSuppressedIntervals = local_5;
      isToUpdateAberrantIntervalsPlotData = true;
      isToUpdateLOHIntervalsPlotData = true;
    }

    // Moving Average
    Object movAvgObj = ws.get( CGHWorkspaceKeys.GENOME_VIEW_MOV_AVG_FLAG );
    boolean local_6 = movAvgObj == null ? false : ( ( Boolean ) movAvgObj ).booleanValue();
    // A missing key means off, so the initial true is switched off on the first load. A change
    // arriving by this path raises the style flag, while setShowMovingAverage raises the data
    // flag.
    if ( isShowMovingAverage != local_6 ) {
      isShowMovingAverage = local_6;
      isToUpdateMovAvgPlotStyle = true;
    }
  }


  public boolean isShowOverlaidData() {
    return isShowOverlaidData;
  }


  public boolean isChanged_ShowOverlaidData() {
    return isChanged_ShowOverlaidData;
  }


  public void setShowOverlaidData( boolean isShowOverlaidData ) {
    // Written before the equality check, so the WorkSpace holds the value even when nothing
    // changes here.
    ws.set( CytoWorkspaceKeys.SV_GENOMEVIEW__ISSHOW_OVERLAID, isShowOverlaidData );

    if ( this.isShowOverlaidData == isShowOverlaidData ) {
      return; // no change
    }

    this.isShowOverlaidData = isShowOverlaidData;
    isChanged_ShowOverlaidData = true;

    // overlaid data is used for generating aberration intervals
    isToUpdateAberrantIntervalsPlotData = true;
  }


  public void setChanged_RecordSelection( boolean flag ) {
    isChanged_RecordSelection = flag;
  }


  public boolean isChanged_RecordSelection() {
    return isChanged_RecordSelection;
  }


  /** If return false, it is horizontal orientation. */
  public boolean isVerticalOrientation() {
    return isVertical;
  }


  public boolean isChanged_Orientation() {
    return isOrientationChanged;
  }


  /**
   * @param isV if true, it is vertical orientation; If false, it is horizontal orientation
   */
  public void setOrientationVertical( boolean isV ) {
    // Same write-before-check order as the overlaid setter: the WorkSpace always gets the value,
    // but only a real change raises isOrientationChanged.
    ws.set( CytoWorkspaceKeys.SV_GENOMEVIEW__ISVERTICAL, isV );

    if ( this.isVertical == isV )
      return;

    this.isVertical = isV;
    this.isOrientationChanged = true;
  }


  public boolean isShowCursorLine() {
    return isShowCursorLine;
  }


  public void setShowCursorLine( boolean b ) {
    ws.set( CytoWorkspaceKeys.SV_GENOMEVIEW__ISSHOW_CURSORLINE, b );
    // No flag is raised, so nothing in this class marks a plot for redraw when the cursor line is
    // toggled.
    if ( isShowCursorLine == b ) {
      return;
    } else {
      isShowCursorLine = b;
    }
  }


  public boolean isShowAberrantIntervals() {
    return this.isShowAberrantIntervals;
  }


  public boolean isShowSuppressedIntervals() {
    return this.isShowSuppressedIntervals;
  }


  public String getAberrantIntervalRenderingPattern( boolean isCGHSNP ) {
    return isCGHSNP ? aberrantIntervalRenderingPatternCGHSNP
        : aberrantIntervalRenderingPatternCGH;
  }


  public boolean isToUpdateAberrantIntervalsPlotStyle() {
    return isToUpdateAberrantIntervalsPlotStyle;
  }


  public boolean isToUpdateAberrantIntervalsPlotData() {
    return isToUpdateAberrantIntervalsPlotData;
  }


  /**
   * @param b - if true, aberrant intervals will be shown; other wise they will be hidden.
   */
  public void setShowAberrantIntervals( boolean b ) {
    // Writes column 2 of the plot map, which loadGenomeViewSpecifics reads back, so a later
    // refresh does not undo this change.
    if ( isShowAberrantIntervals != b ) {
      isShowAberrantIntervals = b;
      Chart_CommonActions.setViewPlotMapEntry( 0, 2, b );
      isToUpdateAberrantIntervalsPlotData = true;
    }
  }


  /**
   * @param b - if true, suppressed intervals will be shown; other wise they will be hidden.
   */
  public void setShowSuppressedIntervals( boolean b ) {
    // Unlike the write-first setters, the WorkSpace is written only on a real change. The change
    // raises the aberrant style and data flags and the LOH data flag.
    if ( isShowSuppressedIntervals != b ) {
      isShowSuppressedIntervals = b;

      // ws
      ws.set( CytoWorkspaceKeys.SHOW_SUPPRESSED_INTERVALS_IN_VIEWS, b );
      // update plot data
      isToUpdateAberrantIntervalsPlotStyle = true;
      isToUpdateAberrantIntervalsPlotData = true;
      isToUpdateLOHIntervalsPlotData = true;
    }
  }


  public void update_AberrantIntervalSettings() {
    // suppressed intervals
    Object showSuppr = ws.get( CytoWorkspaceKeys.SHOW_SUPPRESSED_INTERVALS_IN_VIEWS );
    // A missing key leaves the current value unchanged here, whereas loadGenomeViewSpecifics
    // treats a missing key as false.
    if ( showSuppr != null ) {
      boolean tmp_6 = ( ( Boolean ) showSuppr ).booleanValue();

      if ( isShowSuppressedIntervals != tmp_6 ) {
        isShowSuppressedIntervals = tmp_6;
        isToUpdateAberrantIntervalsPlotData = true;
        isToUpdateLOHIntervalsPlotData = true;
      }
    }

    // After an orientation change, aberrant intervals need both a new style and new data, and LOH
    // intervals need new data.
    if ( isChanged_Orientation() ) {
      isToUpdateAberrantIntervalsPlotStyle = true;
      isToUpdateAberrantIntervalsPlotData = true;
      isToUpdateLOHIntervalsPlotData = true;
    }
  }


  public boolean isShowLOHIntervals() {
    return this.isShowLOHIntervals;
  }


  public String getLOHIntervalRenderingPattern() {
    return lohIntervalRenderingPattern;
  }


  public boolean isToUpdateLOHIntervalsPlotStyle() {
    return isToUpdateLOHIntervalsPlotStyle;
  }


  public boolean isToUpdateLOHIntervalsPlotData() {
    return isToUpdateLOHIntervalsPlotData;
  }


  /**
   * @param b - if true, LOH intervals will be shown; other wise they will be hidden.
   */
  public void setShowLOHIntervals( boolean b ) {
    if ( isShowLOHIntervals != b ) {
      isShowLOHIntervals = b;
      Chart_CommonActions.setViewPlotMapEntry( 0, 6, b );
      isToUpdateLOHIntervalsPlotData = true;
    }
  }


  public void update_LOHIntervalSettings() {
    // re-draw
    if ( isChanged_Orientation() ) {
      // LOH intervals are redrawn in full after a flip; the LOH data flag may already be set by
      // update_AberrantIntervalSettings, and setting it again is harmless.
      isToUpdateLOHIntervalsPlotStyle = true;
      isToUpdateLOHIntervalsPlotData = true;
    }
  }



  public boolean isChanged_LogScale() {
    return isLogScaleChanged;
  }


  public int getLogScale() {
    // Horizontal only: with the lock on and a stored maximum of 3 this returns 3; with the lock
    // off it returns 2; vertical always gives 4.
    return ( isVertical ) ? 4 : ( logScale );
  }


  protected void update_LogScale_Settings() {
    try {
      boolean isLock = false;
      Object storedValue = ws.get( CGHWorkspaceKeys.LOG_CUSTOM_SCALE_CHECK );
      // Only a stored Boolean true locks the scale; a missing key or any other value leaves the
      // default.
      if ( storedValue != null && Boolean.TRUE.equals( storedValue ) ) {
        isLock = true;
      }

      if ( isLock ) {
        storedValue = ws.get( CGHWorkspaceKeys.LOG_CUSTOM_SCALE_MAX_VAL );
        // If the lock is on but the maximum is missing or not an Integer, the cast or unboxing
        // throws. The catch then resets logScale to 2 without raising any flag.
        int value = ( ( Integer ) storedValue ).intValue();
        if ( logScale != value ) {
          logScale = value;
          isLogScaleChanged = true;
          isToUpdateScatterPlotData = true;
          isToUpdateAberrantIntervalsPlotData = true;
        }
      } else {
        // Turning the lock off returns to the default 2. Flags are raised only if the scale held
        // another value, for example a locked 3.
        if ( logScale != 2 ) {
          logScale = 2;
          isLogScaleChanged = true;
          isToUpdateScatterPlotData = true;
          isToUpdateAberrantIntervalsPlotData = true;
        }
      }
    } catch ( Exception e ) {
      e.printStackTrace();
      logScale = 2;
    }
  }


  public boolean isChanged_SNPScale() {
    return isSNPScaleChanged;
  }


  public int getSNPScale() {
    return ( isVertical ) ? 4 : ( snpScale );
  }


  /**
   * 1. reflect the locked SNP scale setting 2. update isSNPScaleChanged 3. update isToUpdateSNPProbesData
   */
  private void update_SNPScale_Settings() {
    // Same scheme as update_LogScale_Settings, but with the copy-number keys, a default of 4, and
    // only the SNP probe data flag.
    try {
      boolean isLock = false;
      Object storedValue = ws.get( CGHWorkspaceKeys.COPY_NUMBER_SCALE_CHECK );
      if ( storedValue != null && Boolean.TRUE.equals( storedValue ) ) {
        isLock = true;
      }

      if ( isLock ) {
        storedValue = ws.get( CGHWorkspaceKeys.COPY_NUMBER_SCALE_MAX_VAL );
        // A missing or non-Integer maximum throws here, and the catch resets snpScale to 4.
        int value = ( ( Integer ) storedValue ).intValue();
        if ( snpScale != value ) {
          snpScale = value;
          isSNPScaleChanged = true;
          isToUpdateSNPProbesData = true;
        }
      } else {
        if ( snpScale != 4 ) {
          snpScale = 4;
          isSNPScaleChanged = true;
          isToUpdateSNPProbesData = true;
        }
      }
    } catch ( Exception e ) {
      e.printStackTrace();
      snpScale = 4;
    }
  }


  public boolean isShowScatterPlot() {
    return isShowScatterPlot;
  }


  public int getScatterPlotPointSize() {
    return scatterPlotPointSize;
  }


  public boolean isScatterPlotInRecordColor() {
    return isScatterPlotInRecordColor;
  }


  public boolean isToUpdateScatterPlotStyle() {
    return isToUpdateScatterPlotStyle;
  }


  public boolean isToUpdateScatterPlotData() {
    return isToUpdateScatterPlotData;
  }


  public String getScatterPlotPattern( boolean isCGHSNP ) {
    return isCGHSNP ? scatterplotPatternCGHSNP : scatterplotPatternCGH;
  }


  public void setShowScatterPlot( boolean b ) {
    if ( isShowScatterPlot != b ) {
      isShowScatterPlot = b;
      Chart_CommonActions.setViewPlotMapEntry( 0, 0, b );
      isToUpdateScatterPlotData = true;
    }
  }


  /**
   * @param isScatterPlotInRecordColor - if true, the scatter plot is drawn in record color.
   */
  public void setScatterPlotInRecordColor( boolean isScatterPlotInRecordColor ) {
    this.isScatterPlotInRecordColor = isScatterPlotInRecordColor;
  }


  /** copy settings from WorkSpace: record color, rendering patterns and CGH coloring scheme */
  protected void update_ScatterPlot_N_SNPProbes_Settings() {

    Object isForceRecordColor_wsObj = ws.get( CytoWorkspaceKeys.SV_GENOMEVIEW__COLORBY_RECORD );
    boolean isForceRecordColor_ws = isForceRecordColor_wsObj == null ? false
        : ( ( Boolean ) isForceRecordColor_wsObj ).booleanValue();
    // Only the scatter field is compared, but the setter raises flags whenever either
    // record-colour field differs, so both fields end up equal to the WorkSpace value.
    if ( isScatterPlotInRecordColor != isForceRecordColor_ws ) {
      setShowAllProbesByRecordColor( isForceRecordColor_ws );
    }

    // rendering patterns per array type
    try {
      RenderingPattern renderingPattern_CGH = null;
      RenderingPattern renderingPattern_CGHSNP = null;
      // The table is keyed by two message strings, one per array type. A wrong type anywhere in
      // this block throws a ClassCastException that is caught below, and any patterns already
      // applied stay in place.
      Hashtable renderingPattern_obj = ( Hashtable ) ws.get( CGHWorkspaceKeys.RENDERING_PATTERNS );
      if ( renderingPattern_obj != null ) {
        renderingPattern_CGHSNP = ( RenderingPattern ) renderingPattern_obj
            .get( CGHMessages.getMessage( 31630 ) );
        renderingPattern_CGH = ( RenderingPattern ) renderingPattern_obj
            .get( CGHMessages.getMessage( 30171 ) );
      }

      if ( renderingPattern_CGH != null ) {
        // CGH Plot
        String renderingPattern = renderingPattern_CGH.getScatterPlotPattern();
        // Null patterns are ignored. The comparison ignores case, so a stored value differing only
        // in case keeps the old string and raises no flag.
        if ( ( renderingPattern != null ) && !scatterplotPatternCGH.equalsIgnoreCase( renderingPattern ) ) {
          scatterplotPatternCGH = renderingPattern;
          isToUpdateScatterPlotStyle = true;
        }
        // CGH Interval
        renderingPattern = renderingPattern_CGH.getAberrationPattern();
        if ( ( renderingPattern != null ) && !aberrantIntervalRenderingPatternCGH.equalsIgnoreCase( renderingPattern ) ) {
          aberrantIntervalRenderingPatternCGH = renderingPattern;
          isToUpdateAberrantIntervalsPlotStyle = true;
        }
      }

      // The CGH-SNP entry feeds four fields, including the SNP probe and LOH patterns, which the
      // CGH entry never touches.
      if ( renderingPattern_CGHSNP != null ) {
        // Scatter Plot
        String renderingPattern = renderingPattern_CGHSNP.getScatterPlotPattern();
        if ( ( renderingPattern != null ) && !scatterplotPatternCGHSNP.equalsIgnoreCase( renderingPattern ) ) {
          scatterplotPatternCGHSNP = renderingPattern;
          isToUpdateScatterPlotStyle = true;
        }
        // SNP Probe
        renderingPattern = renderingPattern_CGHSNP.getAscnPattern();
        if ( ( renderingPattern != null ) && !snpProbesPattern.equalsIgnoreCase( renderingPattern ) ) {
          snpProbesPattern = renderingPattern;
          isToUpdateSNPProbesStyle = true;
        }
        // CGH Interval
        renderingPattern = renderingPattern_CGHSNP.getAberrationPattern();
        if ( ( renderingPattern != null ) && !aberrantIntervalRenderingPatternCGHSNP.equalsIgnoreCase( renderingPattern ) ) {
          aberrantIntervalRenderingPatternCGHSNP = renderingPattern;
          isToUpdateAberrantIntervalsPlotStyle = true;
        }
        // LOH Interval
        renderingPattern = renderingPattern_CGHSNP.getLohPattern();
        if ( ( renderingPattern != null ) && !lohIntervalRenderingPattern.equalsIgnoreCase( renderingPattern ) ) {
          lohIntervalRenderingPattern = renderingPattern;
          isToUpdateLOHIntervalsPlotStyle = true;
        }
      }
    } catch ( Exception e ) {
      e.printStackTrace();
    }

    // re-draw
    if ( isChanged_Orientation() ) {
      isToUpdateScatterPlotData = true;
      isToUpdateSNPProbesData = true;
    }

    // CGH coloring scheme selection and its range info
    try {
      String name = ( String ) ws.get( CGHWorkspaceKeys.SCATTER_PLOT_SCHEME );
      // When no scheme is stored, the default name is written to the WorkSpace and used for the
      // range lookup below. The field keeps its current value, which starts as the same message.
      if ( name == null ) {
        name = CGHMessages.getMessage( 31183 );
        ws.set( CGHWorkspaceKeys.SCATTER_PLOT_SCHEME, name );
      } else {
        if ( !cghColoringScheme.equalsIgnoreCase( name ) ) {
          cghColoringScheme = name;
          isToUpdateScatterPlotData = true;
        }
      }

      Map map = ( Map ) ws.get( CGHWorkspaceKeys.SCATTER_PLOT_SCHEME_RANGE_MAP );
      if ( map == null ) {
        // A default range map is created and stored once, so later refreshes find it in the
        // WorkSpace instead of building a new one.
        map = Chart_CommonActions.createDefaultColorSchemeRangeMapForLogRatios();
        ws.set( CGHWorkspaceKeys.SCATTER_PLOT_SCHEME_RANGE_MAP, map );
      }

      ArrayList<RangeInfo> range = ( ArrayList<RangeInfo> ) map.get( name );
      // ArrayList.equals compares element by element, so a reloaded but equal list raises no flag.
      // A null field always counts as a change, so a missing entry raises the flag on every
      // refresh.
      if ( cghProbeColoringRange == null || !cghProbeColoringRange.equals( range ) ) {
        cghProbeColoringRange = range;
        isToUpdateScatterPlotData = true;
      }
    } catch ( Exception e ) {
      e.printStackTrace();
    }
  }


  public boolean isShowSNPProbes() {
    return isShowSNPProbes;
  }


  public boolean isSNPProbesInRecordColor() {
    return isSNPProbesInRecordColor;
  }


  public boolean isToUpdateSNPProbesStyle() {
    return isToUpdateSNPProbesStyle;
  }


  public boolean isToUpdateSNPProbesData() {
    return isToUpdateSNPProbesData;
  }


  public String getSNPProbesPattern() {
    return snpProbesPattern;
  }


  public void setShowSNPProbes( boolean b ) {
    if ( isShowSNPProbes != b ) {
      isShowSNPProbes = b;
      Chart_CommonActions.setViewPlotMapEntry( 0, 5, b );
      isToUpdateSNPProbesData = true;
    }
  }


  public String getCGHColoringScheme() {
    return this.cghColoringScheme;
  }


  public ArrayList<RangeInfo> getCGHProbeColoringRange() {
    return cghProbeColoringRange;
  }


  // moving average
  public boolean isShowMovingAverage() {
    return this.isShowMovingAverage;
  }


  public String getMovingAvg_Algorithm() {
    return movAvg_Algorithm;
  }


  public int getMovingAvg_LineWidth() {
    return movAvg_LineWidth;
  }


  public String getMovingAvg_WindowSize() {
    return movAvg_WindowSize;
  }


  public boolean isToUpdateMovAvgPlotStyle() {
    return isToUpdateMovAvgPlotStyle;
  }


  public boolean isToUpdateMovAvgPlotData() {
    return isToUpdateMovAvgPlotData;
  }


  public void setShowMovingAverage( boolean b ) {
    if ( isShowMovingAverage != b ) {
      isShowMovingAverage = b;
      // The WorkSpace is written only on a real change, and the change raises the data flag rather
      // than the style flag.
      ws.set( CGHWorkspaceKeys.GENOME_VIEW_MOV_AVG_FLAG, b );

      isToUpdateMovAvgPlotData = true;
    }
  }


  protected void update_MovingAverageSettings() {
    // window size
    Object window = ws.get( CGHWorkspaceKeys.MOV_AVG_WINDOWSIZE );
    // toString allows any stored type. The comparison ignores case, so "2 mb" against "2 Mb" is
    // not a change.
    if ( window != null ) {
      String windowS = window.toString();
      if ( !windowS.equalsIgnoreCase( movAvg_WindowSize ) ) {
        movAvg_WindowSize = windowS;
        isToUpdateMovAvgPlotData = true;
      }
    }

    // algorithm
    Object alg = ws.get( CGHWorkspaceKeys.MOVING_AVG_TYPE );
    if ( alg != null ) {
      String algS = alg.toString();
      if ( !algS.equalsIgnoreCase( movAvg_Algorithm ) ) {
        movAvg_Algorithm = algS;
        isToUpdateMovAvgPlotData = true;
      }
    }

    // line wdith
    Object lineW = ws.get( CGHWorkspaceKeys.MOV_AVG_LINEWIDTH );
    if ( lineW != null ) {
      // A stored value that is not an integer makes parseInt throw NumberFormatException. It is
      // not caught here, so it leaves refreshSettings before the later update steps run.
      int lineWI = Integer.parseInt( lineW.toString() );
      if ( movAvg_LineWidth != lineWI ) {
        movAvg_LineWidth = lineWI;
        isToUpdateMovAvgPlotStyle = true;
      }
    }

    // re-draw
    if ( isChanged_Orientation() ) {
      isToUpdateMovAvgPlotStyle = true;
      isToUpdateMovAvgPlotData = true;
    }
  }


  // Legend
  public boolean isShowAberrationLegend() {
    return isShowAberrationLegend;
  }


  public void setShowAberrationLegend( boolean b ) {
    if ( isShowAberrationLegend != b ) {
      isShowAberrationLegend = b;
      // The WorkSpace is written only on a change. The change is reported through the aberrant
      // interval data flag; there is no separate legend flag.
      ws.set( CytoWorkspaceKeys.SHOW_ABERRATION_LEGEND_GENOME_VIEW, b );
      isToUpdateAberrantIntervalsPlotData = true;
    }
  }


  /** copy settings from WorkSpace, isShowAberrationLegend */
  protected void update_AberrationLegendSettings() {
    Object isShowLegend = ws.get( CytoWorkspaceKeys.SHOW_ABERRATION_LEGEND_GENOME_VIEW );
    // A missing key keeps the current value, which starts as false.
    if ( isShowLegend != null ) {
      boolean localBoolean = ( ( Boolean ) isShowLegend ).booleanValue();
      if ( localBoolean != isShowAberrationLegend ) {
        isShowAberrationLegend = localBoolean;
        isToUpdateAberrantIntervalsPlotData = true;
      }
    }
  }


  /**
   * Lowers every change flag and update flag but leaves the setting values alone, so the next
   * refresh reports only differences that are new since this call.
   */
  public void clearFlags() {
    isLogScaleChanged = false;
    isToUpdateScatterPlotStyle = false;
    isToUpdateScatterPlotData = false;

    isOrientationChanged = false;

    isSNPScaleChanged = false;
    isToUpdateSNPProbesStyle = false;
    isToUpdateSNPProbesData = false;

    isToUpdateMovAvgPlotStyle = false;
    isToUpdateMovAvgPlotData = false;

    isToUpdateAberrantIntervalsPlotStyle = false;
    isToUpdateAberrantIntervalsPlotData = false;

    isToUpdateLOHIntervalsPlotStyle = false;
    isToUpdateLOHIntervalsPlotData = false;

    isChanged_ShowOverlaidData = false;
    isChanged_RecordSelection = false;
  }


  public void refreshSettings() {
    // Must run first: it applies the orientation and raises isOrientationChanged, which every
    // later update_* step checks to decide whether to force a redraw.
    loadGenomeViewSpecifics();

    update_LogScale_Settings();
    update_SNPScale_Settings();

    update_AberrationLegendSettings();
    update_MovingAverageSettings(); // moving average

    update_ScatterPlot_N_SNPProbes_Settings();

    update_AberrantIntervalSettings();
    update_LOHIntervalSettings();

    // The overlaid key is applied a second time. The earlier steps do not write it, so this
    // normally finds no change and only writes the value back.
    Object overlaid = ws.get( CytoWorkspaceKeys.SV_GENOMEVIEW__ISSHOW_OVERLAID );
    setShowOverlaidData( overlaid == null ? true : ( ( Boolean ) overlaid ).booleanValue() );
  }



  // mouse and popup menu listener
  //
  public MouseAdapter getMouseAdapter() {
    return mouseAdapter;
  }


  private void createMouseAdapter() {
    mouseAdapter = new MouseAdapter() {

      // Component pixel positions, set on press and drag and cleared after a handled click or
      // drag; a null value means no gesture is pending.
      Point pressedP;
      Point draggedP;


      public void mouseClicked( MouseEvent e ) {
        super.mouseClicked( e );

        Chart chart = ( Chart ) e.getSource();
        String chartName = chart.getName();

        // The pane is chosen by the chart name's suffix. A right click on a chart whose name has
        // neither suffix opens no menu.
        if ( SwingUtilities.isRightMouseButton( e ) ) {

          if ( chartName.endsWith( "_CGHPane" ) )
            showPopupMenuForChart( "_CGHPane", e );
          else if ( chartName.endsWith( "_SNPPane" ) )
            showPopupMenuForChart( "_SNPPane", e );

        } else if ( pressedP != null ) { // left mouse


          // A left click without a drag centres the current selection window on the clicked genome
          // position. The window keeps its width, and the second underscore-separated token of the
          // chart name is the chromosome key.
          try {
            if ( chartName != null ) {
              // center the current selection window on the clicked position
              Point2D p = chart.calculateUserPoint( pressedP );
              // Genome position runs along y in vertical orientation and along x in horizontal
              // orientation; the value is truncated to an int.
              int position = ( int ) ( isVerticalOrientation() ? p.getY() : p.getX() );

              StackedMediator stackedMediator = StackedTriageView.getInstance().getStackedMediator();
              // Example: selection 1000 to 5000 gives winHalf 2000, so a click at 10000 makes s1
              // 8000 and the new window 8000 to 12000.
              int winHalf = ( stackedMediator.getSelectedStop() - stackedMediator.getSelectedStart() ) / 2;
              int s1 = position - winHalf;

              String[] t = chartName.split( "_" );
              if ( isVerticalOrientation() ) {
                // Vertical charts are offset by the longest chromosome's length minus this
                // chromosome's maximum. For a longest chromosome of 250,000,000 and this one at
                // 150,000,000, the offset is 100,000,000.
                s1 += stackedMediator.getChrMinMaxModel().getLongestChrLength()
                    - stackedMediator.getMaxPositionOfChr( t[1] );
              }

              // The stop is s1 plus twice winHalf. Integer division can shorten an odd window by
              // one: a width of 5 gives winHalf 2 and a new width of 4.
              stackedMediator.setChrStartStop( t[1], s1, s1 + winHalf + winHalf );
              stackedMediator.updateViews();
            }
          } catch ( Exception e2 ) {
            e2.printStackTrace();
          }

          // Cleared so a later click without a new press does not recentre again.
          pressedP = null;
        }
      }


      public void mouseReleased( MouseEvent e ) {
        // A drag needs both points. A plain click leaves draggedP null and is handled by
        // mouseClicked instead, and clearing pressedP here stops mouseClicked from also recentring
        // after a drag.
        if ( draggedP != null && pressedP != null ) {

          Chart chart = ( Chart ) e.getSource();
          // Both ends are converted to chart data coordinates; the range uses x in horizontal
          // orientation and y in vertical orientation.
          Point2D str = chart.calculateUserPoint( draggedP );
          Point2D end = chart.calculateUserPoint( pressedP );

          Range range = null;
          if ( !isVertical ) {// horizontal
            range = new NumericRange( str.getX(), end.getX() );
          } else {
            // vertical orientation, directly use the values on the Y axis
            range = new NumericRange( end.getY(), str.getY() );
          }


          StackedMediator stackedMediator = StackedTriageView.getInstance().getStackedMediator();

          try {
            String chartName = chart.getName();
            if ( chartName != null ) {
              String[] t = chartName.split( "_" );

              int ssoff = 0;// offset of the chromosome in vertical orientation

              if ( isVerticalOrientation() ) {
                // Same vertical offset as in mouseClicked, so a drag and a click on the same chart
                // map to the same chromosome positions.
                ssoff = stackedMediator.getChrMinMaxModel().getLongestChrLength()
                    - stackedMediator.getMaxPositionOfChr( t[1] );
              }

              // The casts truncate: a range of 1200.7 to 3400.2 with no offset becomes 1200 to
              // 3400.
              stackedMediator.setChrStartStop( t[1], ( int ) range.minimum() + ssoff, ( int ) range.maximum()
                  + ssoff );
            }
          } catch ( Exception e2 ) {
            e2.printStackTrace();
          }

          // Called even when the chart has no name or setting the range failed, so the views
          // refresh with whatever the mediator holds.
          stackedMediator.updateViews();

          draggedP = null;
          pressedP = null;
        }
      }


      public void mouseDragged( MouseEvent e ) {
        // Only the latest drag position is kept; the release uses it as the far end of the range.
        draggedP = new Point( e.getX(), e.getY() );
      }


      public void mousePressed( MouseEvent e ) {
        pressedP = new Point( e.getX(), e.getY() );
      }
    };
  }


  private void showPopupMenuForChart( String chartPane, MouseEvent e ) {

    // A new menu is built on every right click, so each check box starts from the current getter
    // value.
    JidePopupMenu menu = new JidePopupMenu();

    if ( "_CGHPane".equalsIgnoreCase( chartPane ) ) {
      // These labels must match the strings tested in popUpMenuListener exactly, apart from case.
      JCheckBoxMenuItem scatter = new JCheckBoxMenuItem(
          "CGH Scatter Plot", isShowScatterPlot() );
      menu.add( scatter );
      scatter.addActionListener( popUpMenuListener );

      JCheckBoxMenuItem CGHInterval = new JCheckBoxMenuItem(
          "CGH Intervals", isShowAberrantIntervals() );
      menu.add( CGHInterval );
      CGHInterval.addActionListener( popUpMenuListener );

      JCheckBoxMenuItem LOHInterval = new JCheckBoxMenuItem(
          "LOH Intervals", isShowLOHIntervals() );
      menu.add( LOHInterval );
      LOHInterval.addActionListener( popUpMenuListener );

      menu.addSeparator();
      menu.add( otherDisplayMenuCGH() );

    } else if ( "_SNPPane".equalsIgnoreCase( chartPane ) ) {

      JCheckBoxMenuItem probes = new JCheckBoxMenuItem(
          "SNP Probes", isShowSNPProbes() );
      menu.add( probes );
      probes.addActionListener( popUpMenuListener );

      JCheckBoxMenuItem LOHInterval = new JCheckBoxMenuItem(
          "LOH Intervals", isShowLOHIntervals() );
      menu.add( LOHInterval );
      LOHInterval.addActionListener( popUpMenuListener );


      menu.addSeparator();
      menu.add( otherDisplayMenuSNP() );
    }

    // show menu
    menu.show( ( JComponent ) e.getSource(), e.getX(), e.getY() );

  }


  private JideMenu otherDisplayMenuCGH() {
    JideMenu menu = new JideMenu( "Other Display Settings" );

    JCheckBoxMenuItem movingAverage = new JCheckBoxMenuItem(
        "Moving Average", isShowMovingAverage() );
    menu.add( movingAverage );
    movingAverage.addActionListener( popUpMenuListener );

    JCheckBoxMenuItem suppressInterval = new JCheckBoxMenuItem(
        "Suppressed Interval",
        isShowSuppressedIntervals() );
    menu.add( suppressInterval );
    suppressInterval.addActionListener( popUpMenuListener );

    JCheckBoxMenuItem scatterPlotRecordColor = new JCheckBoxMenuItem(
        "Data by Record Color",
        isScatterPlotInRecordColor() );
    menu.add( scatterPlotRecordColor );
    scatterPlotRecordColor.addActionListener( popUpMenuListener );

    // The label comes from a message key, and the listener looks up the same key to recognise it.
    JCheckBoxMenuItem showLegend = new JCheckBoxMenuItem( CGHMessages.getMessage( CYTOMessageKeys.ABERRATION_LEGEND ),
        isShowAberrationLegend() );
    menu.add( showLegend );
    showLegend.addActionListener( popUpMenuListener );

    menu.addSeparator();
    addCommonMenus( menu, true );
    return menu;
  }


  private JideMenu otherDisplayMenuSNP() {
    JideMenu menu = new JideMenu( "Other Display Settings" );

    JCheckBoxMenuItem scatterPlotRecordColor = new JCheckBoxMenuItem(
        "Data by Record Color",
        isScatterPlotInRecordColor() );
    menu.add( scatterPlotRecordColor );
    scatterPlotRecordColor.addActionListener( popUpMenuListener );

    JCheckBoxMenuItem suppressInterval = new JCheckBoxMenuItem(
        "Suppressed Interval",
        isShowSuppressedIntervals() );
    menu.add( suppressInterval );
    suppressInterval.addActionListener( popUpMenuListener );

    menu.addSeparator();
    addCommonMenus( menu, false );
    return menu;
  }


  /**
   * 1. Orientation 2. Cursor Line
   */
  protected void addCommonMenus( JideMenu menu, boolean isCGH ) {

    // vertical orientation
    JCheckBoxMenuItem vertical = new JCheckBoxMenuItem( "Vertical Orientation",
        isVerticalOrientation() );
    // Both common items share the one listener, which recognises them by their labels.
    vertical.addActionListener( popUpMenuListener );
    menu.add( vertical );
    // display cursor on chart
    JCheckBoxMenuItem cursor = new JCheckBoxMenuItem( "Cursor on Chart",
        isShowCursorLine() );
    cursor.addActionListener( popUpMenuListener );
    menu.add( cursor );
  }


  private void createPopupMenuListerner() {
    // Method to handle events for the popup menu
    popUpMenuListener = new ActionListener() {

      public void actionPerformed( ActionEvent e ) {
        // Every item in these menus is a JCheckBoxMenuItem, so the cast holds for all items added
        // through the menu methods here.
        JCheckBoxMenuItem source = ( JCheckBoxMenuItem ) e.getSource();
        String menuStr = ( ( JCheckBoxMenuItem ) e.getSource() ).getText();
        // Swing has already toggled the item when the action fires, so this is the new state the
        // user chose.
        boolean isSelected = source.isSelected();

        // The first several items hand off to the genome view's action methods without passing the
        // selected state. The moving average, legend and record-colour items set the value here
        // and then ask the view to update its existing views.
        if ( menuStr.equalsIgnoreCase( "Cursor on Chart" ) ) {
          stackView_genomeView.action_toggleChartCursorVisibility();
        }

        else if ( menuStr.equalsIgnoreCase( "CGH Scatter Plot" ) ) {
          stackView_genomeView.action_toggleScatterPlotVisibility();
        }

        else if ( menuStr.equalsIgnoreCase( "CGH Intervals" ) ) {
          stackView_genomeView.action_changeAberrantIntervalVisiblity();
        }

        else if ( menuStr.equalsIgnoreCase( "SNP Probes" ) ) {
          stackView_genomeView.action_toggleSNPProbesVisibility();
        }

        else if ( menuStr.equalsIgnoreCase( "LOH Intervals" ) ) {
          stackView_genomeView.action_changeLOHIntervalVisiblity();
        }

        else if ( menuStr.equalsIgnoreCase( "Moving Average" ) ) {
          setShowMovingAverage( isSelected );
          stackView_genomeView.onlyUpdateExistingViews();
        }

        else if ( menuStr.equalsIgnoreCase( "Vertical Orientation" ) ) {
          stackView_genomeView.action_changeOrientation();
        }

        else if ( menuStr.equalsIgnoreCase( CGHMessages.getMessage( CYTOMessageKeys.ABERRATION_LEGEND ) ) ) {
          setShowAberrationLegend( isSelected );
          stackView_genomeView.onlyUpdateExistingViews();
        }

        else if ( menuStr.equalsIgnoreCase( "Data by Record Color" ) ) {
          setShowAllProbesByRecordColor( isSelected );
          stackView_genomeView.onlyUpdateExistingViews();
        }

        else if ( menuStr.equalsIgnoreCase( "Suppressed Interval" ) ) {
          // The new state goes to the dockable frame manager to apply to the three views; this
          // class's own setShowSuppressedIntervals is not called here.
          StackedTriageView.getInstance().getStackedDockableFrameManager()
              .action_ChangeSuppressInterval3Views( isSelected );
        }
      }
    };
  }


  /**
   * If b is true, ALL CGH Probe and SNP Probes will be drawn with record color <br>
   * If b is false, the scatter plot color scheme (set in preference) will be used to draw CGH and SNP probes.
   */
  public void setShowAllProbesByRecordColor( boolean b ) {
    // A difference in either field triggers the update, which sets both fields to the same value,
    // saves it, and raises style and data flags for scatter and SNP probes plus style flags for
    // moving average, aberrant and LOH intervals.
    if ( isScatterPlotInRecordColor != b || isSNPProbesInRecordColor != b ) {
      isScatterPlotInRecordColor = b;
      isSNPProbesInRecordColor = b;
      ws.set( CytoWorkspaceKeys.SV_GENOMEVIEW__COLORBY_RECORD, b );
      isToUpdateScatterPlotStyle = true;
      isToUpdateSNPProbesStyle = true;

      isToUpdateScatterPlotData = true;
      isToUpdateSNPProbesData = true;
      isToUpdateMovAvgPlotStyle = true;
      isToUpdateAberrantIntervalsPlotStyle = true;
      isToUpdateLOHIntervalsPlotStyle = true;
    }
  }


  public boolean isDockableFrameFloating() {
    // Delegates to the genome view; this class keeps no frame state of its own.
    return stackView_genomeView.isDockableFrameFloating();
  }


}
