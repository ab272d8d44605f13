/*
 * Shows a resizable dialog that plots amplification and deletion penetrance along one or more
 * chromosomes, each beside its cytoband ideogram, under a text header listing the analysis
 * settings behind the data. createUI builds three parts: the settings header, a row of chromosome
 * check boxes, and a scrollable PenetranceGridPane. The grid reads a map from chromosome name to
 * PenetranceData lists under workspace key 503 and builds one CompositePenetracePane per checked
 * chromosome. Each composite pane pairs a percent scale, a cytoband pane and a
 * PenetranceDisplayPane that share one x formula, while the vertical axis maps genomic position to
 * pixel row. Double-clicking a chromosome pane turns the click back into a genomic position and
 * writes it, with the chromosome index, into the shared WorkSpace. A static flag allows only one
 * open instance at a time and is cleared on closing or when building fails.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.algorithm.PenetranceData;
import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.common.CGHConstants;
import com.telvizo.cgh.dal.entity.CytobandInfo;
import com.telvizo.cgh.dal.entity.Filter;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.entity.RecordAnalysisFilterDetails;
import com.telvizo.cgh.dal.entity.RecordAnalysisSettings;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.stacked.StackedTriageView;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.components.CGHPanel;
import com.telvizo.cgh.ui.components.graphicComponents.CytobandsPane;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.labs.vistachrom.ComponentImageSelection;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Stroke;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.border.LineBorder;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

public class PenetranceDlg extends CGHDialog {

	/**
	 * Static, so it is shared by every instance. createUI refuses to build a second dialog while
	 * it is true, and it is cleared by dialogClosing, by a failure in createUI and by lookup
	 * failures in the nested panes.
	 */
	private static boolean isDialogOpen = false;
	Font labelFont;
	Font titleFont;
	/**
	 * Pixel width of the sample text "p88.88" in labelFont, measured once in createUI.
	 */
	double labelFontWidth;

	private static Logger objLogger = Logger
			.getLogger(PenetranceDlg.class.getName());

	public final Color deletionColor = new Color(
			CGHConstants.DELETION_RENDERING_COLOR);
	public final Color ampificationColor = new Color(
			CGHConstants.AMPLIFICATION_RENDERING_COLOR);
	/**
	 * Divisor in the x mapping of both plot panes: x = imageWidth * percent / 250 + componentWidth
	 * / 2, so plus or minus 100 percent covers 80 percent of the image width around the centre.
	 * For a 402-pixel pane with a 400-pixel image, 100 lands at 160 + 201 = 361 and -100 lands at
	 * 41.
	 */
	public static final int MAX_PERCENTAGE = 250;
	private PenetranceGridPane penetGridPane;

	/**
	 * Two-pixel round-capped stroke, dashed 2 on and 2 off, used only for the percent gridlines in
	 * PenetranceDisplayPane.
	 */
	private Stroke dashedStroke = new BasicStroke(2f, BasicStroke.CAP_ROUND,
			BasicStroke.JOIN_ROUND, 0.0f, new float[] { 2.0f, 2.0f }, 0.0f);

	private String buildName;
	/**
	 * Name of the chromosome selected in the workspace when the dialog opened; it seeds the grid
	 * and decides which check box starts checked.
	 */
	private String selChrName;
	/**
	 * All chromosome names of the current build in build order; check box i stands for
	 * chrNames[i].
	 */
	private String[] chrNames;
	private JCheckBox[] chrCheckBoxes;

	@Override
	public java.awt.Dimension getDialogSize() {
		return (new java.awt.Dimension(1080, 650));
	}

	@Override
	public String setDialogTitle() {
		return CGHMessages.getMessage(6122);
	}

	@Override
	public void dialogClosing() {
		isDialogOpen = false;
	}

	/**
	 * Restores the panel value saved by showDataInDialog, so the workspace's current-panel entry
	 * goes back to what it was before this dialog showed its data.
	 */
	@Override
	public void dialogClosed() {
		WorkSpace.getInstance().set(
				CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL,
				WorkSpace.getInstance().get(
						CytoWorkspaceKeys.LAST_F1_CURRENT_SELECTED_PANEL));
	}

	@Override
	public boolean closeOnSuccess() {
		// Returning false keeps the dialog open after a successful action.
		return false;
	}

	@Override
	public void setDataInWorkSpace(WorkSpace workSpace) {

	}

	/**
	 * Pushes the current penetrance map (key 503) into the grid, then saves the previously current
	 * panel under the LAST key and marks this dialog's panel as current. The save must come first,
	 * because it reads the value the next call overwrites.
	 */
	@Override
	public void showDataInDialog(WorkSpace workSpace) {
		// penetGridPane is still null when createUI returned early or failed before creating it.
		if (penetGridPane != null) {
			HashMap data = (HashMap) workSpace.get(503);
			penetGridPane.setdata(data);
		}

		workSpace.set(CytoWorkspaceKeys.LAST_F1_CURRENT_SELECTED_PANEL,
				workSpace.get(CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL));
		workSpace.set(CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL,
				"Triage|Probe_Penetrance");
	}

	@Override
	public void createUI(JPanel contentPane) {
		// A second open attempt leaves the first dialog alone and clears dlg, so this instance
		// builds nothing.
		if (isDialogOpen) {
			dlg = null;
			return;
		}
		isDialogOpen = true;
		dlg.setResizable(true);
		// menubar
		JMenuBar menubar = getMenubar();
		JMenu menuEdit = new JMenu(getLiteral(5015));
		menubar.add(menuEdit);
		menuEdit.setMnemonic('e');

		JMenuItem menuItemCopyCGH = new JMenuItem(getLiteral(6072));
		menuEdit.add(menuItemCopyCGH);
		menuItemCopyCGH.setMnemonic('c');
		// Ctrl+C copies the penetrance grid to the clipboard as an image.
		menuItemCopyCGH.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C,
				InputEvent.CTRL_DOWN_MASK, false));

		menuItemCopyCGH.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				copySummaryToClipboard();
			}
		});

		try {
			// The workspace chromosome index is 1-based, hence the -1 below. An index of 0, or one
			// past the list, throws here and lands in the catch at the end, which clears
			// isDialogOpen.
			buildName = WorkSpace.getInstance().getBuidName();
			int selChrIndex = WorkSpace.getInstance().getSelectedChrIndex();
			chrNames = GenomeBuild.getAllChromosomes(buildName);
			selChrName = chrNames[selChrIndex - 1];
			// The grid starts with just the selected chromosome; the check box actions rebuild it
			// later.
			penetGridPane = new PenetranceGridPane(new String[] { selChrName });

			java.awt.Dimension dlgDimension = getDialogSize();
			JDialog dialog = getDialogInstance();
			if (dialog != null) {
				dialog.setBackground(Color.white);
			}

			contentPane.setLayout(new GridBagLayout());

			contentPane.setBackground(Color.white);
			labelFont = new Font("SansSerif", Font.BOLD, 9);
			titleFont = new Font("SansSerif", Font.BOLD, 14);
			labelFontWidth = contentPane.getFontMetrics(labelFont)
					.stringWidth("p88.88");
			// When the stacked view is open and has a selected record, the header shows the
			// settings saved with that record. Otherwise it shows live workspace settings.
			final RecordAnalysisSettings analysisSettings;
			if (CGHUtil.isStackedViewOpen()) {
				com.telvizo.cgh.dal.entity.Record currentRecord = StackedTriageView.getInstance()
						.getStackedMediator().getSelectedRecord();
				analysisSettings = (currentRecord != null) ? currentRecord
						.getAnalysisSettings() : null;
			} else {
				analysisSettings = null;
			}
			// Header panel that rereads the workspace on every paint, so setting changes show up
			// on the next repaint. The text sits in two columns, the left at x=10 and the right at
			// an x derived from the first line's length, with rows 15 pixels apart below the
			// title.
			CGHPanel displaySettingPane = new CGHPanel() {
				@Override
				public void paintComponent(Graphics g) {
					super.paintComponent(g);
					g.setFont(titleFont);
					String selChromStr = selChrName;
					selChromStr = selChromStr.startsWith("chr") ? selChromStr
							.substring(3) : selChromStr;
					g.drawString(CGHMessages.getMessage(6122), 10, 20);
					g.setFont(labelFont);
					if (analysisSettings != null) {
						drawAnalysisSettings(g, analysisSettings);
					} else {
						WorkSpace workspace = WorkSpace.getInstance();
						double aberThresh = Double.parseDouble(workspace
								.get(303).toString());
						workspace.get(302).toString();
						String aberrationName = CGHUtil.getAberrationName();
						int x = 10;
						int y = 40;
						String algorithmType = workspace.get(302).toString();
						String algorithmName = null;
						String infoStr = CGHMessages.getMessage(6195)
								+ ": " + aberrationName;
						// Algorithm type "4" shows two other workspace values in place of the
						// threshold; types "1" and "2" also append the fuzzy-zero state.
						if (!"4".equalsIgnoreCase(algorithmType)) {
							infoStr += " ("
									+ PenetranceDlg.this.getLiteral(6198)
									+ ": " + aberThresh;
							if ("1".equalsIgnoreCase(algorithmType)
									|| "2".equalsIgnoreCase(algorithmType)) {
								Boolean fuzzyZero = (Boolean) workspace
										.get(20149);
								if (fuzzyZero != null && fuzzyZero) {
									infoStr += " ,"
											+ CGHMessages.getMessage(21389)
											+ ": " + "ON";
								} else {
									infoStr += " ,"
											+ CGHMessages.getMessage(21389)
											+ ": " + "OFF";
								}
							}
							infoStr += ")";
						} else {
							infoStr += " ("
									+ CGHMessages.getMessage(31085)
									+ ": "
									+ workspace.get(30242).toString();
							infoStr += " ,"
									+ CGHMessages.getMessage(31084)
									+ ": "
									+ workspace.get(30271).toString();
							infoStr += ")";
						}

						g.drawString(infoStr, x, y);

						// The right column assumes about 5 pixels per character of the first line
						// plus a 100-pixel gap; a 60-character line puts the column at x = 10 +
						// 300 + 100 = 410.
						x = 10 + (infoStr.length() * 5 + 100);
						g.drawString(PenetranceDlg.this.getLiteral(6115)
								+ ": " + buildName, x, y);

						Boolean centralizeFlag = (Boolean) workspace
								.get(20002);
						// Left-column rows start one step below the first line, at 55, 70, 85 and
						// so on.
						y = 40;
						if (centralizeFlag != null && centralizeFlag) {
							y += 15;
							g.drawString(
									CGHMessages.getMessage(12501)
											+ ": "
											+ "ON "
											+ "("
											+ CGHMessages.getMessage(21352)
											+ ": "
											+ workspace.get(20137).toString()
											+ ", "
											+ CGHMessages.getMessage(6198)
											+ ": "
											+ workspace.get(20078).toString()
											+ ")", 10, y);
						} else {
							y += 15;
							g.drawString(
									CGHMessages.getMessage(12501)
											+ ": " + "OFF", 10, y);
						}

						Boolean diploidCentralizeFlag = (Boolean) workspace
								.get(31749);
						y += 15;
						if (diploidCentralizeFlag != null
								&& diploidCentralizeFlag) {
							g.drawString(
									CGHMessages.getMessage(31892)
											+ ": "
											+ "ON", 10, y);
						} else {
							g.drawString(
									CGHMessages.getMessage(31892)
											+ ": "
											+ "OFF", 10, y);
						}

						Boolean fuzzyZero = (Boolean) workspace
								.get(20149);
						y = y + 15;
						if (fuzzyZero != null && fuzzyZero) {
							g.drawString(
									CGHMessages.getMessage(21389)
											+ ": "
											+ "ON", 10, y);
						} else {
							g.drawString(
									CGHMessages.getMessage(21389)
											+ ": "
											+ "OFF", 10, y);
						}

						Boolean iaReplicate = (Boolean) workspace
								.get(402);
						y = y + 15;
						if (iaReplicate != null && iaReplicate) {
							g.drawString(
									CGHMessages.getMessage(6070)
											+ " ("
											+ CGHMessages.getMessage(6133)
											+ "): ON", 10, y);
						} else {
							g.drawString(
									CGHMessages.getMessage(6070)
											+ " ("
											+ CGHMessages.getMessage(6133)
											+ "): OFF", 10, y);
						}

						y = y + 15;
						Boolean arrayFilterSelectedFlag = (Boolean) workspace
								.get(605);

						// A filter is shown only when its flag is true and its id resolves to a
						// Filter; otherwise the row reads NONE. The same pattern repeats for each
						// filter row below.
						if (arrayFilterSelectedFlag != null
								&& arrayFilterSelectedFlag) {
							String arrId = (String) workspace.get(600);
							Filter arrayFilter = workspace.getFilters()
									.getFilterById(arrId);
							if (arrayFilter != null) {
								g.drawString(
										CGHMessages.getMessage(5100)
												+ ": "
												+ arrayFilter.getName(), 10, y);
							} else {
								g.drawString(
										CGHMessages.getMessage(5100)
												+ ": NONE", 10, y);
							}
						} else {
							g.drawString(
									CGHMessages.getMessage(5100)
											+ ": NONE", 10, y);
						}
						Boolean aberFilterSelectedFlag = (Boolean) workspace
								.get(606);
						y = y + 15;
						if (aberFilterSelectedFlag != null
								&& aberFilterSelectedFlag) {
							String aberId = (String) workspace.get(602);
							Filter aberFilter = workspace.getFilters()
									.getFilterById(aberId);
							if (aberFilter != null) {
								g.drawString(
										CGHMessages.getMessage(5132)
												+ ": "
												+ aberFilter.getName(), 10, y);
							} else {
								g.drawString(
										CGHMessages.getMessage(5132)
												+ ": NONE", 10, y);
							}
						} else {
							g.drawString(
									CGHMessages.getMessage(5132)
											+ ": NONE", 10, y);
						}

						Boolean featureFilterSelectedFlag = (Boolean) workspace
								.get(603);
						y = y + 15;
						if (featureFilterSelectedFlag != null
								&& featureFilterSelectedFlag) {
							String featureId = (String) workspace.get(601);
							Filter featureFilter = workspace.getFilters()
									.getFilterById(featureId);
							if (featureFilter != null) {
								g.drawString(
										CGHMessages.getMessage(6107)
												+ ": "
												+ featureFilter.getName(), 10,
										y);
							} else {
								g.drawString(
										CGHMessages.getMessage(6107)
												+ ": NONE", 10, y);
							}
						} else {
							g.drawString(
									CGHMessages.getMessage(6107)
											+ ": NONE", 10, y);
						}
						Boolean designFilterSelectedFlag;
						// _y tracks the right column on its own, starting at 55 beside the
						// centralization row.
						int _y = 40;

						x = 10 + (infoStr.length() * 5 + 100);
						designFilterSelectedFlag = (Boolean) workspace
								.get(30319);
						_y = _y + 15;
						if (designFilterSelectedFlag != null
								&& designFilterSelectedFlag) {
							String designFilterId = (String) workspace
									.get(30317);
							Filter designFilter = workspace.getFilters()
									.getFilterById(designFilterId);
							if (designFilter != null) {
								g.drawString(
										CGHMessages.getMessage(31166)
												+ ": "
												+ designFilter.getName(), x, _y);
							} else {
								g.drawString(
										CGHMessages.getMessage(31166)
												+ ": NONE", x, _y);
							}
						} else {
							g.drawString(
									CGHMessages.getMessage(31166)
											+ ": NONE", x, _y);
						}
						// The metric set filter row appears only with a relational persistence
						// back end; without one, the later right-column rows move up by one step.
						if (AbstractPersistenceType.getInstance().isRDBMS()) {
							Boolean metricSetFilterSelectedFlag = (Boolean) workspace
									.get(10034);
							_y = _y + 15;
							if (metricSetFilterSelectedFlag != null
									&& metricSetFilterSelectedFlag) {
								String metricSetFilterId = (String) workspace
										.get(10035);
								Filter metricSetFilter = workspace.getFilters()
										.getFilterById(metricSetFilterId);
								if (metricSetFilter != null) {
									g.drawString(
											CGHMessages.getMessage(31211)
													+ ": "
													+ metricSetFilter.getName(),
											x, _y);
								} else {
									g.drawString(
											CGHMessages.getMessage(31211)
													+ ": NONE", x, _y);
								}
							} else {
								g.drawString(
										CGHMessages.getMessage(31211)
												+ ": NONE", x, _y);
							}
						}

						Boolean gcDataCorrection = (Boolean) workspace
								.get(30584);
						_y = _y + 15;
						if (gcDataCorrection != null && gcDataCorrection) {
							g.drawString(
									CGHMessages.getMessage(31633)
											+ ": "
											+ CGHMessages.getMessage(80235)
											+ " ("
											+ CGHMessages.getMessage(6208)
											+ ": "
											+ (String) workspace.get(30585)
											+ ")", x, _y);
						} else {

							g.drawString(
									CGHMessages.getMessage(31633)
											+ ": "
											+ CGHMessages.getMessage(80236),
									x, _y);
						}

						Boolean snpCNData = (Boolean) workspace
								.get(30586);
						_y = _y + 15;
						if (snpCNData != null && snpCNData) {
							g.drawString(
									CGHMessages.getMessage(31629)
											+ ": "
											+ CGHMessages.getMessage(80235)
											+ " ("
											+ CGHMessages.getMessage(31673)
											+ ": "
											+ ((Double) workspace.get(30588))
													.toString() + ")", x, _y);
						} else {
							g.drawString(
									CGHMessages.getMessage(31629)
											+ ": "
											+ CGHMessages.getMessage(80236),
									x, _y);
						}

						Boolean lohBinningData = (Boolean) workspace
								.get(30590);
						_y = _y + 15;
						if (lohBinningData != null && lohBinningData) {
							g.drawString(
									CGHMessages.getMessage(31628)
											+ ": "
											+ CGHMessages.getMessage(80235)
											+ " ("
											+ CGHMessages.getMessage(31675)
											+ ": "
											+ ((Double) workspace.get(30591))
													.toString() + ")", x, _y);
						} else {
							g.drawString(
									CGHMessages.getMessage(31628)
											+ ": "
											+ CGHMessages.getMessage(80236),
									x, _y);
						}

						// LOH Filters
						Boolean lohDataFilter = (Boolean) workspace
								.get(31736);
						_y = _y + 15;
						if (lohDataFilter != null && lohDataFilter) {
							String lohFilterName = (String) workspace
									.get(31735);
							Filter lohFilter = workspace.getFilters()
									.getFilterById(lohFilterName);
							if (lohFilter != null) {
								g.drawString(
										CGHMessages.getMessage(31843)
												+ ": "
												+ lohFilter.getName(), x, _y);
							} else {
								g.drawString(
										CGHMessages.getMessage(31843)
												+ ": NONE", x, _y);
							}
						} else {
							g.drawString(
									CGHMessages.getMessage(31843)
											+ ": NONE", x, _y);
						}
						
						//Genomic Boundary
						Boolean genomicBoundry = (Boolean)workspace.get(CytoWorkspaceKeys.GENOMIC_BOUNDARY_FLAG);
						_y = _y + 15;
						if(genomicBoundry != null && genomicBoundry){
							g.drawString(CGHMessages.getMessage(80666) + ": "  +  CGHMessages
									.getMessage(80235), x, _y);
							
							// With genomic boundary on, one extra row is used: the include state
							// goes in the left column and the track name in the right column, both
							// on that row.
							_y = _y + 15;
							boolean include = (Boolean)workspace.get(CytoWorkspaceKeys.GENOMIC_BOUNDARY_INCLUDE);
							g.drawString(CGHMessages.getMessage(80667) + ": "  +
									(include? CGHMessages.getMessage(80235): CGHMessages.getMessage(80236)), 10, _y);
							String trackId = (String)(workspace.get(CytoWorkspaceKeys.GENOMIC_BOUNDARY_TRACK_ID));
							String trackName = CGHUtil.getTrackNameByID(trackId);
							g.drawString(CGHMessages.getMessage(80668) + ": "  + trackName, x, _y);
						}else {
							g.drawString(CGHMessages.getMessage(80666) + ": "  +  CGHMessages
									.getMessage(80236), x, _y);
						}
					}

				}
			};

			// Minimum and preferred height are both 155 pixels, so the header keeps that height
			// while the grid below takes the spare space through its weighty of 1.0.
			displaySettingPane.setMinimumSize(new Dimension(dlgDimension.width,
					155));
			displaySettingPane.setPreferredSize(new Dimension(dlgDimension.width,
					155));
			contentPane.setLayout(new GridBagLayout());
			contentPane.add(displaySettingPane,
					new GridBagConstraints(0, 0, 1, 1, 1.0, .02,
							GridBagConstraints.NORTHWEST,
							GridBagConstraints.BOTH, new Insets(2, 2, 2,
									2), 0, 0));

			JPanel chrSelectionPane = new JPanel();
			chrSelectionPane.setLayout(new GridBagLayout());

			JPanel chrSelectionSubPane = new JPanel();
			chrSelectionSubPane.setLayout(new GridBagLayout());
			// One check box per chromosome with its label underneath, all in a single row; labels
			// drop a leading "chr".
			chrCheckBoxes = new JCheckBox[chrNames.length];
			for (int i = 0; i < chrNames.length; i++) {
				String chrName;
				if (chrNames[i].startsWith("chr")) {
					chrName = chrNames[i].substring(3);
				} else {
					chrName = chrNames[i];
				}
				final JCheckBox checkBox = new JCheckBox();
				chrCheckBoxes[i] = checkBox;
				if (i == selChrIndex - 1) {
					checkBox.setSelected(true);
				}
				// Each toggle rebuilds the whole grid from the current selection rather than
				// adding or removing a single pane.
				checkBox.setActionCommand(i + "");
				checkBox.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent event) {
						String[] selectedChrNames = getSelectedChromosomeNames();
						penetGridPane.rebuildGrid(selectedChrNames);
						// validate makes the dialog lay out the panes that rebuildGrid just
						// created.
						dlg.validate();
					}
				});
				chrSelectionSubPane.add(checkBox, new GridBagConstraints(i, 0, 1,
						1, 1.0, 1.0, GridBagConstraints.CENTER,
						GridBagConstraints.NONE, new Insets(1, 2, 1, 2), 0, 0));
				chrSelectionSubPane.add(new JLabel(chrName),
						new GridBagConstraints(i, 1, 1, 1, 1.0, 1.0,
								GridBagConstraints.CENTER,
								GridBagConstraints.NONE, new Insets(1, 2, 1, 2),
								0, 0));
			}
			JPanel buttonPane = new JPanel();
			buttonPane.setLayout(new GridLayout(1, 2, 5, 5));
			JButton selectAllBtn = new JButton(CGHMessages.getMessage(6239));
			selectAllBtn.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent event) {
					selectAllChromosomes();
				}
			});
			buttonPane.add(selectAllBtn);
			JButton deselectAllBtn = new JButton(CGHMessages.getMessage(6240));
			deselectAllBtn.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent event) {
					deSelectAllChromosomes();
				}
			});
			buttonPane.add(deselectAllBtn);
			// The two buttons span every chromosome column on the third grid row.
			chrSelectionSubPane.add(buttonPane, new GridBagConstraints(0, 2,
					chrNames.length, 1, 1.0, 1.0, GridBagConstraints.CENTER,
					GridBagConstraints.NONE, new Insets(1, 1, 5, 1), 0, 0));

			chrSelectionPane.add(chrSelectionSubPane, new GridBagConstraints(0,
					0, 1, 1, 1.0, .05, GridBagConstraints.NORTHWEST,
					GridBagConstraints.BOTH, new Insets(2, 2, 2, 0), 0, 0));

			// The grid scrolls when its panes, sized from the dialog at build time, exceed the
			// visible area.
			JScrollPane scrPane = new JScrollPane(penetGridPane);

			contentPane.add(chrSelectionPane, new GridBagConstraints(0, 1, 1,
					1, 0.0, 0.0, GridBagConstraints.NORTH,
					GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
			contentPane.add(scrPane, new GridBagConstraints(0, 2, 1, 1, 1.0,
					1.0, GridBagConstraints.CENTER,
					GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));

		} catch (Exception e) {
			// Any failure while building is logged and clears isDialogOpen, so the dialog can be
			// opened again.
			e.printStackTrace();
			isDialogOpen = false;
			objLogger.fatal(new CGHException(1001, e));
		}

	}

	/**
	 * Checks every box and rebuilds with all chromosomes. It does nothing when createUI never got
	 * as far as creating the check boxes.
	 */
	protected void selectAllChromosomes() {
		if (chrCheckBoxes != null) {
			for (int i = 0; i < chrCheckBoxes.length; i++) {
				chrCheckBoxes[i].setSelected(true);
			}
			penetGridPane.rebuildGrid(chrNames);
			dlg.validate();
		}
	}

	/**
	 * An empty name array makes the grid's createUI return at once, leaving the grid with no
	 * panes.
	 */
	protected void deSelectAllChromosomes() {
		if (chrCheckBoxes != null) {
			for (int i = 0; i < chrCheckBoxes.length; i++) {
				chrCheckBoxes[i].setSelected(false);
			}
			penetGridPane.rebuildGrid(new String[0]);
			dlg.validate();
		}
	}

	/**
	 * Names come back in build order, not click order, so the grid layout stays the same whatever
	 * order the boxes were checked in.
	 */
	protected String[] getSelectedChromosomeNames() {
		ArrayList<String> selectedChrs = new ArrayList<String>();
		for (int i = 0; i < chrCheckBoxes.length; i++) {
			if (chrCheckBoxes[i].isSelected()) {
				selectedChrs.add(chrNames[i]);
			}
		}
		return selectedChrs.toArray(new String[0]);
	}

	/**
	 * Puts an image of the whole grid pane on the system clipboard, showing a wait cursor during
	 * the copy.
	 */
	private void copySummaryToClipboard() {
		getPane().setCursor(new Cursor(Cursor.WAIT_CURSOR));
		Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		ComponentImageSelection selection = new ComponentImageSelection(
				penetGridPane);
		clipboard.setContents(selection, selection);
		getPane().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	}

	/**
	 * Draws the analysis settings stored with the selected record.
	 * 
	 * @param g
	 *            graphics to draw on
	 * @param recordAnalysisSettings
	 *            settings of the selected record
	 */
	protected void drawAnalysisSettings(Graphics g,
			RecordAnalysisSettings recordAnalysisSettings) {
		// Mirrors the workspace layout of the header paint code but reads the status strings saved
		// with the record. A status counts as ON unless it is null or contains "OFF".
		int x = 10;
		int y = 40;
		String infoStr = CGHMessages.getMessage(6195) + ": "
				+ recordAnalysisSettings.getAlogorithm();
		String fuzzyzerostatus = recordAnalysisSettings.getFuzzyZeroStatus();
		// The fuzzy-zero state is appended to the first line only when its status text contains
		// "ON".
		infoStr += ((fuzzyzerostatus.contains("ON")) ? " ,"
				+ CGHMessages.getMessage(21389) + fuzzyzerostatus
				: "");
		g.drawString(infoStr, x, y);

		// Same right-column estimate as the workspace path: 5 pixels per character of infoStr plus
		// 100.
		x = 10 + (infoStr.length() * 5 + 100);
		String centralizeFlag = recordAnalysisSettings.getCentralizationStatus();

		y = 40;
		y += 15;
		if (centralizeFlag != null && !centralizeFlag.contains("OFF")) {
			g.drawString(CGHMessages.getMessage(12501)
					+ ": ON"
					+ " ("
					+ CGHMessages.getMessage(21352)
					+ ": "
					+ recordAnalysisSettings.getCentralizationBinSize()
					+ ", "
					+ CGHMessages.getMessage(6198)
					+ ": "
					+ recordAnalysisSettings.getCentralizationThresh() + ")",
					10, y);
		} else {
			g.drawString(CGHMessages.getMessage(12501) + ": OFF",
					10, y);
		}

		String diplodCentralizeFlag = recordAnalysisSettings
				.getDiploidCentralizationStatus();
		y += 15;
		if (diplodCentralizeFlag != null && !diplodCentralizeFlag.contains("OFF")) {
			g.drawString(CGHMessages.getMessage(31892)
					+ ": ON", 10, y);
		} else {
			g.drawString(CGHMessages.getMessage(31892)
					+ ": OFF", 10, y);
		}

		String fuzzyZero = recordAnalysisSettings.getFuzzyZeroStatus();
		y = y + 15;
		if (fuzzyZero != null && !fuzzyZero.contains("OFF")) {
			g.drawString(CGHMessages.getMessage(21389) + ": ON",
					10, y);
		} else {
			g.drawString(CGHMessages.getMessage(21389) + ": OFF",
					10, y);
		}

		String intArrayReplicate = recordAnalysisSettings
				.getIntraArrayReplicatesStatus();
		y = y + 15;
		if (intArrayReplicate != null && !intArrayReplicate.contains("OFF")) {
			g.drawString(CGHMessages.getMessage(6070) + " ("
					+ CGHMessages.getMessage(6133) + "): ON",
					10, y);
		} else {
			g.drawString(CGHMessages.getMessage(6070) + " ("
					+ CGHMessages.getMessage(6133) + "): OFF",
					10, y);
		}

		y = y + 15;
		RecordAnalysisFilterDetails arrayFilter = recordAnalysisSettings.getArrayFilterDetails();
		g.drawString(constructFilterInfo(arrayFilter,
				CGHMessages.getMessage(5100)),
				10, y);

		y = y + 15;
		RecordAnalysisFilterDetails aberFilter = recordAnalysisSettings.getAberrationFilterDetails();
		g.drawString(constructFilterInfo(aberFilter,
				CGHMessages.getMessage(5132)),
				10, y);

		y = y + 15;
		RecordAnalysisFilterDetails featureFilter = recordAnalysisSettings.getFeatureFilterDetails();
		g.drawString(constructFilterInfo(featureFilter,
				CGHMessages.getMessage(6107)),
				10, y);
		y = y + 15;
		RecordAnalysisFilterDetails designFilter = recordAnalysisSettings.getDesignFilterDetails();
		g.drawString(constructFilterInfo(designFilter,
				CGHMessages.getMessage(31166)),
				10, y);
		// Here the metric set filter row is always drawn, so the right-column rows do not depend
		// on the persistence back end.
		int _y = 40;
		_y = _y + 15;
		RecordAnalysisFilterDetails metricSetFilter = recordAnalysisSettings
				.getMetricSetFilterDetails();
		g.drawString(constructFilterInfo(metricSetFilter,
				CGHMessages.getMessage(31211)),
				x, _y);

		String gcString = recordAnalysisSettings.getGcCorrectionStatus();
		_y = _y + 15;
		if (gcString != null && !gcString.contains("OFF")) {
			g.drawString(CGHMessages.getMessage(31633)
					+ ": ON"
					+ " ("
					+ CGHMessages.getMessage(6208)
					+ ": "
					+ recordAnalysisSettings.getGcCorrectionWinSize() + ")", x,
					_y);
		} else {
			g.drawString(CGHMessages.getMessage(31633)
					+ ": OFF",
					x, _y);
		}

		String snpCN = recordAnalysisSettings.getSnpCNStatus();
		_y = _y + 15;

		if (snpCN != null && !snpCN.contains("OFF")) {
			g.drawString(CGHMessages.getMessage(31629) + ": "
					+ snpCN, x, _y);
		} else {
			g.drawString(CGHMessages.getMessage(31629) + ": OFF", x,
					_y);
		}

		String losBinningData = recordAnalysisSettings.getLohStatus();
		_y = _y + 15;
		if (losBinningData != null && !losBinningData.contains("OFF")) {
			g.drawString(
					CGHMessages.getMessage(31628)
							+ ": " + losBinningData, x, _y);
		} else {
			g.drawString(CGHMessages.getMessage(31628)
					+ ": OFF", x, _y);
		}

		// LOH filter
		_y = _y + 15;
		RecordAnalysisFilterDetails lohFilterDetails = recordAnalysisSettings
				.getLohFilterDetails();
		g.drawString(
				constructFilterInfo(
						lohFilterDetails,
						CGHMessages.getMessage(31843)),
				x, _y);
		
		//Genomic Boundary
		_y = _y + 15;
		String boundaryDetails = recordAnalysisSettings.getGenomicBoundry();
		if (boundaryDetails != null && !boundaryDetails.contains("OFF")) {
			g.drawString(CGHMessages.getMessage(80666) + ": " + boundaryDetails, x, _y);
		} else {
			g.drawString(CGHMessages.getMessage(80666) + ": OFF", x, _y);
		}

		_y = _y + 15;
		RecordAnalysisFilterDetails cghgenomicfilterDetails = recordAnalysisSettings
				.getCghGenomicFilterDetails();
		// The post-analysis genomic filter rows use constructPostFilterInfo, which shows OFF
		// rather than None when the filter is absent.
		g.drawString(
				constructPostFilterInfo(
						cghgenomicfilterDetails,
						CGHMessages.getPattern(83799,
								new String[] { CGHMessages.getMessage(6035) })),
				x, _y);

		_y = _y + 15;
		RecordAnalysisFilterDetails lohgenomicfilterDetails = recordAnalysisSettings
				.getLohGenomicFilterDetails();
		g.drawString(
				constructPostFilterInfo(
						lohgenomicfilterDetails,
						CGHMessages.getPattern(83799,
								new String[] { CGHMessages.getMessage(31628) })),
				x, _y);

	}

	/**
	 * Shows the filter name only when both name and information are non-blank. A filter named "QC"
	 * with empty information reads "<type>: None", as does a null filter.
	 */
	private String constructFilterInfo(RecordAnalysisFilterDetails filter, String filterType) {
		String displayInfo = "None";
		if (filter != null && !StringUtils.isBlank(filter.getFilterName())
				&& !StringUtils.isBlank(filter.getFilterInformation())) {
			displayInfo = filter.getFilterName();
		}
		displayInfo = filterType + ": " + displayInfo;
		return displayInfo;

	}

	
	/**
	 * Returns "<type>: OFF" unless the information is non-blank. Then it shows "name
	 * (information)", or the information alone when the name is blank; name "Gaps" with
	 * information "size>10" gives "<type>: Gaps (size>10)".
	 */
	private String constructPostFilterInfo(RecordAnalysisFilterDetails filter, String filterType) {
		String displayInfo = "OFF";		
		
		if (filter != null && !StringUtils.isBlank(filter.getFilterInformation())) {
			displayInfo = !StringUtils.isBlank(filter.getFilterName())
					? filter.getFilterName() + " (" + filter.getFilterInformation() + ")"
					: filter.getFilterInformation();
		}
		displayInfo = filterType + ": " + displayInfo;
		return displayInfo;
	}

	
	/**
	 * Draws the percent scale above one plot, labelled every 20 from -100 to 100. Only magnitudes
	 * are shown, so both the deletion side (left) and the amplification side (right) read as
	 * positive.
	 */
	static class PenetranceDisplayHeaderPane extends CGHPanel {
		private BufferedImage img;
		

		@Override
		public void paintComponent(Graphics g) {
			super.paintComponent(g);
			int offsetWidth = 2;
			// Each paint allocates a fresh image 2 pixels smaller than the panel in each dimension
			// and draws it at (1,1). The image must exist before getPoint runs, because getPoint
			// reads its width.
			img = new BufferedImage(getWidth() - offsetWidth, getHeight()
					- offsetWidth, BufferedImage.TYPE_INT_ARGB);
			Graphics2D g2d = (Graphics2D) img.getGraphics();
		
			createHeader(g2d);
			
			
			g.drawImage(img, 1, 1, null);
		}

		
		private void createHeader(Graphics2D g2d) {
			Font oldFont = g2d.getFont();
			Font shFont = new Font("SansSerif", Font.PLAIN, 8);
	        g2d.setFont(shFont);
	        for (int dispPos = -100; dispPos < 101; dispPos += 20) {
	        	Point point = getPoint(dispPos, 0);
	            int labelWidth = (int) (g2d.getFontMetrics().getStringBounds(
	                    Integer.toString(dispPos), g2d).getWidth());
	            g2d.setPaint(Color.gray);
	            g2d.drawString(Integer.toString(Math.abs(dispPos)), point.x - labelWidth / 2, 15);
	        }
	        g2d.setFont(oldFont);
		}

		/**
		 * Same x formula as PenetranceDisplayPane.getPoint; both panes sit in column 1 of a
		 * CompositePenetracePane, so the labels line up with the gridlines when the widths match.
		 * The penetrance argument is ignored and y is always 0.
		 */
		private Point getPoint(double pos, double penetrance) {

			double x = (img.getWidth() * pos / MAX_PERCENTAGE) + getWidth()
					/ 2.0d;				
				
			return new Point((int) x, 0);

		}
		
	}
	
	
	/**
	 * Plot for one chromosome. The vertical axis is genomic position, from 0 at the top to maxPos
	 * at the bottom; the horizontal axis is deletion percent left of centre and amplification
	 * percent right of it.
	 */
	class PenetranceDisplayPane extends CGHPanel {
		private ArrayList<PenetranceData> penetranceMap;
		private BufferedImage img;
		private double maxPos;
		private double minPos;
		private double centStart;
		private double centStop;

		private String buildName;

		String chr;

		/**
		 * Looks up the chromosome's coordinate range and centromere from the build's cytobands. If
		 * a lookup fails, the fields keep their defaults, the failure is logged and isDialogOpen
		 * is cleared.
		 */
		PenetranceDisplayPane(String chr) {
			this.chr = chr;
			this.buildName = WorkSpace.getInstance().getBuidName();
			try {
				int selChrIndex = WorkSpace.getInstance().getSelectedChrIndex();
				if (selChrIndex < 1) {
					selChrIndex = 1;
				}
				String chrName = this.chr;
				double[] minMaxStop = GenomeBuild.getChr_MinStart_MaxStop(
						buildName, chrName);
				minPos = minMaxStop[0];
				maxPos = minMaxStop[1];
				this.centStart = -1;
				this.centStop = -1;

				CytobandInfo chromosomCytoband = GenomeBuild.getGenomeBuild(
						buildName, chrName).getCytoband();
				int bandCount = chromosomCytoband.getLabel().length;
				String[] stain = chromosomCytoband.getStain();
				double[][] startStop = chromosomCytoband.getStartStop();
				for (int i = 0; i < bandCount; i++) {
					// The centromere runs from the start of the first band whose stain begins with
					// "acen" to the largest stop of any such band. Bands 100 to 150 and 150 to 200
					// give centStart 100 and centStop 200; both values are truncated to int.
					if (stain[i].startsWith("acen")) {
						if (centStart == -1) {
							this.centStart = (int) startStop[i][0];
						}
						int bandStop = (int) startStop[i][1];
						if (bandStop > this.centStop) {
							this.centStop = bandStop;
						}
					}
				}
				// With no acen band, both centromere ends collapse to maxPos.
				if (centStart == -1) {
					centStart = centStop = maxPos;
				}
			} catch (CGHException e) {
				isDialogOpen = false;
				objLogger.warn(e);
			} catch (IncompleteImportException e) {
				isDialogOpen = false;
				objLogger.fatal(e.toString());
			}
			
		}

		/**
		 * The list may be null when the map has no entry for this chromosome; paint then draws
		 * only the gridlines.
		 */
		void setData(ArrayList<PenetranceData> penetranceMap) {			
			this.penetranceMap = penetranceMap;
		}

		@Override
		public void paintComponent(Graphics g) {
			super.paintComponent(g);
			int offsetWidth = 2;
			// A fresh image 2 pixels under the panel size is drawn on each paint and placed at
			// (1,1). getPoint reads its size, so it must be created before any drawing.
			img = new BufferedImage(getWidth() - offsetWidth, getHeight()
					- offsetWidth, BufferedImage.TYPE_INT_ARGB);
			Graphics2D g2d = (Graphics2D) img.getGraphics();
			Stroke oldStroke = g2d.getStroke();
			// The dashed stroke applies only to the gridlines; the previous stroke is restored
			// before the data lines are drawn.
			g2d.setStroke(dashedStroke);
			createGraphLines(g2d);
			g2d.setStroke(oldStroke);
			
			if (penetranceMap != null) {
				Iterator<PenetranceData> iter = penetranceMap.iterator();
				if (iter != null) {
					while (iter.hasNext()) {
						PenetranceData penetranceData = iter.next();
						displayPenetranceData(g2d, penetranceData);
					}
				}
			}

			g.drawImage(img, offsetWidth / 2, offsetWidth / 2, null);
		}

		private void displayPenetranceData(Graphics2D g2d,
				PenetranceData penetranceData) {
			// Positions with neither amplification nor deletion draw nothing.
			if (penetranceData.amplPenetrancePercent == 0
					&& penetranceData.delPenetrancePercent == 0) {
				return;
			}

			// Penetrance values are fractions scaled to percent, and deletions are negated so they
			// extend left of centre. A deletion of 0.25 becomes -25, which in a 400-pixel image
			// lands 40 pixels left of centre.
			Point ampPnt = getPoint(penetranceData.amplPenetrancePercent * 100,
					penetranceData.startPos);
			Point delPnt = getPoint(penetranceData.delPenetrancePercent * -100,
					penetranceData.startPos);
			// Each bar is a horizontal line on the row of startPos, drawn from the centre to the
			// percent point in the amplification or deletion colour.
			Point startPnt = getPoint(0, penetranceData.startPos);

			Rectangle2D line = new Rectangle2D.Double();
			if (penetranceData.amplPenetrancePercent != 0) {
				line.setFrame(ampPnt.x, (ampPnt.y - 2), startPnt.x,
						(ampPnt.y - 4));
				g2d.setPaint(ampificationColor);
				g2d.draw(new Line2D.Double(ampPnt, startPnt));
				g2d.setPaint(Color.gray);
			}

			if (penetranceData.delPenetrancePercent != 0) {
				line.setFrame(delPnt.x, (delPnt.y - 2), startPnt.x,
						(delPnt.y - 4));
				g2d.setPaint(deletionColor);
				g2d.draw(new Line2D.Double(delPnt, startPnt));
				g2d.setPaint(Color.gray);
			}
		}

		private void createGraphLines(Graphics2D g2d) {
			// Eleven gridlines, every 20 percent from -100 to 100, each running from row 0 down to
			// the row of maxPos, the image bottom.
			for (int dispPos = -100; dispPos < 101; dispPos += 20) {
				Point point1 = getPoint(dispPos, 0);
				Point point2 = getPoint(dispPos, maxPos);
				g2d.setPaint(Color.gray);
				g2d.drawLine(point1.x, point1.y, point1.x, point2.y);
			}
		}

		private Point getPoint(double pos, double penetrance) {

			double x = (img.getWidth() * pos / MAX_PERCENTAGE) + getWidth()
					/ 2.0d;
			// Row = position * imageHeight / maxPos, so position 0 is the top. With maxPos
			// 200,000,000 and a 500-pixel image, position 50,000,000 maps to row 125.
			double y = (penetrance * img.getHeight()) / maxPos;				
				
			return new Point((int) x, (int) y);

		}

		public String getChr() {
			return chr;
		}
		
		/**
		 * Inverts the y mapping of getPoint to turn a click into a genomic position, clamps it to
		 * the range 0 to the chromosome's max stop, and stores it as the workspace cursor
		 * position. It reads the image from the last paint, so the pane must have painted at least
		 * once.
		 */
		public void setCGHCursor(Point point) {
			WorkSpace workSpace = WorkSpace.getInstance();
			
			try {
				// Row 125 in a 500-pixel image with maxPos 200,000,000 gives position 50,000,000.
				double displayPos = (getMaxPos() * point.getY() / img.getHeight());
				double maxChrPos = GenomeBuild.getChrMaxStop(buildName, chr);
				if ((displayPos > getMaxPos()) || (displayPos > maxChrPos)) {
					displayPos = maxChrPos;
				}else if(displayPos < 0){
					displayPos = 0;
				}
				workSpace.setCursorPosition(displayPos);
			} catch (CGHException e) {
				objLogger.fatal(e);
			} catch (IncompleteImportException e) {
				objLogger.fatal(e.toString());
			}
		}
		
		
		/**
		 * True only when CGHUIManager.alignment equals 12.
		 */
		private boolean isViewRotated() {
			if (CGHUIManager.alignment == 12) {
				return true;
			}
			return false;
		}

		private double getPosLength() {
			return (getMaxPos() - getMinPos());
		}

		private double getMinPos() {
			return minPos;
		}

		private double getMaxPos() {
			return maxPos;
		}

	}

	/**
	 * Grid of composite panes, one per name in chrs, thrown away and rebuilt from scratch whenever
	 * the chromosome selection changes.
	 */
	private class PenetranceGridPane extends CGHPanel {
		String[] chrs;
		int rows;
		int colums;
		private HashMap<String, ArrayList<PenetranceData>> penetranceMap;

		public PenetranceGridPane(String[] chrs) {
			this.chrs = chrs;
			// Map from chromosome name to penetrance list, first read from workspace key 503;
			// setdata can replace it later.
			this.penetranceMap = (HashMap<String, ArrayList<PenetranceData>>) WorkSpace
					.getInstance().get(503);
			// The layout starts null, so the first createUI installs a GridBagLayout; later
			// rebuilds keep that layout.
			this.setLayout(null);
			createUI();
		}

		private void createUI() {
			if (chrs == null || chrs.length == 0) {
				return;
			}
			calculateGridDimensions();
			GridBagLayout gridbag = new GridBagLayout();
			if (this.getLayout() == null) {
				this.setLayout(gridbag);
			}

			// Each cell is sized from the dialog at build time: width divided by columns, and
			// height minus 200 pixels divided by rows. A 1080x650 dialog with 4 chromosomes (2x2)
			// gives 540x225 cells.
			java.awt.Dimension dim = new java.awt.Dimension(dlg.getWidth()
					/ colums, (dlg.getHeight() - 200) / rows);
			try {
				int index = 0;
				for (int i = 0; i < rows; i++) {
					// Cells fill row by row; index stops at chrs.length, so the last row may be
					// partly empty.
					for (int j = 0; j < colums && index < chrs.length; j++, index++) {

						CytobandsPane cytoBandPane = new CytobandsPane(true,
								buildName, chrs[index]) {
							// Empty override, so the ideogram draws no cursor in this dialog.
							@Override
							protected void drawCursor(Graphics2D g2d,
									BufferedImage image, double maxPos,
									double minPos) {

							}
						};

						cytoBandPane.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
						PenetranceDisplayHeaderPane penetrancePlotHeaderPane = new PenetranceDisplayHeaderPane();
						PenetranceDisplayPane penetranceDisplayPane = new PenetranceDisplayPane(
								chrs[index]);

						// get returns null for a chromosome missing from the map; that pane then
						// shows only gridlines.
						penetranceDisplayPane.setData(penetranceMap
								.get(chrs[index]));

						CompositePenetracePane compositePenetracePane = new  CompositePenetracePane(
								cytoBandPane, penetranceDisplayPane, penetrancePlotHeaderPane);
						
						compositePenetracePane.setSize(dim);
						compositePenetracePane.setMaximumSize(dim);
						compositePenetracePane.setPreferredSize(dim);
						// Each pane gets its own listener holding that chromosome's numeric index
						// for double-click handling.
						compositePenetracePane.addMouseListener(new CompositePenetPaneMouseAdaptor(chrs[index]));
						this.add(compositePenetracePane, new GridBagConstraints(
										j, i, 1, 1, 1.0, 1.0,
										GridBagConstraints.CENTER,
										GridBagConstraints.BOTH, new Insets(5,
												5, 5, 5), 10, 10));

					}
				}

			} catch (CGHException e) {
				isDialogOpen = false;
				objLogger.fatal(e.toString());
			}catch (IncompleteImportException e) {
				isDialogOpen = false;
				objLogger.fatal(e.toString());
			}

		}
		
		/**
		 * Replaces the chromosome list, discards every existing pane, builds new ones and paints
		 * at once. Callers follow with dlg.validate so the new panes get laid out.
		 */
		public void rebuildGrid(String[] chrs){
			setChrs(chrs);
			this.removeAll();
			createUI();			
			this.paintImmediately(getBounds());
		}

		/**
		 * Stores the map for panes built later and repaints; panes that already exist keep the
		 * lists they were given.
		 */
		public void setdata(HashMap penetranceMap) {
			this.penetranceMap = penetranceMap;
			repaint();
		}

		/**
		 * Columns = ceil(sqrt(n)) and rows = ceil(n / columns), giving a near-square grid: 5
		 * chromosomes give 3 columns and 2 rows, and 24 give 5 and 5. An empty list sets both to
		 * 0.
		 */
		private void calculateGridDimensions() {
			if (chrs == null || chrs.length == 0) {
				rows = colums = 0;
				return;
			}
			double chrsCount = chrs.length;
			double factor = Math.ceil(Math.sqrt(chrsCount));
			rows = (int)Math.ceil(chrsCount/factor);
			colums = (int) factor;
		}

		public void setChrs(String[] chrs) {
			this.chrs = chrs;
		}

	}
	/**
	 * Bordered cell for one chromosome. The name label and percent header form the top row, and
	 * the cytoband ideogram and penetrance plot form the bottom row; the header and plot share
	 * column 1, so their x scales match.
	 */
	private class CompositePenetracePane  extends CGHPanel {
		CGHPanel cytoBandPane;
		PenetranceDisplayPane penetDispPane;
		PenetranceDisplayHeaderPane penetHeaderPane;
		
		public CompositePenetracePane(CGHPanel cytoBandPane, PenetranceDisplayPane penetDispPanel, PenetranceDisplayHeaderPane penetHeaderPane){
			this.cytoBandPane = cytoBandPane;
			this.penetDispPane = penetDispPanel;
			this.penetHeaderPane = penetHeaderPane;
			this.setLayout(new GridBagLayout());
			this.setBorder(new LineBorder(Color.BLACK, 1));
			String cytoChrName = penetDispPane.getChr();
				cytoChrName = (cytoChrName.startsWith("chr") ? cytoChrName
						.substring(3) : cytoChrName);
				JLabel chrNameLabel = new JLabel(cytoChrName);
				chrNameLabel.setFont(titleFont);
				chrNameLabel.setAlignmentX(LEFT_ALIGNMENT);
			this.add(chrNameLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(1, 5, 1, 1), 0, 0));
			this.add(penetHeaderPane, new GridBagConstraints(1, 0, 1, 1, 1.0, .08, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(1, 1, 1, 1), 50, 0));
			this.add(cytoBandPane, new GridBagConstraints(0, 1, 1, 1, 0.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(1, 1, 1, 1), 0, 0));
			this.add(penetDispPane, new GridBagConstraints(1, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(1, 1, 1, 1), 50, 0));
				
		}
		
		/**
		 * Click coordinates arrive relative to this composite pane. y is shifted up by the header
		 * height plus 2 pixels of insets before being handed on; only y is used downstream.
		 */
		public void setCGHCursor(Point point){
			penetDispPane.setCGHCursor(new Point(point.x,  point.y - (penetHeaderPane.getHeight() + 2)));
			
		}
	}
	
		/**
		 * Maps a chromosome name to a 1-based index for the workspace: numeric names parse
		 * directly, X becomes chrNames.length - 1, Y becomes chrNames.length, and anything else
		 * becomes 1. With 24 names, "chrX" gives 23 and "chrY" gives 24.
		 */
		private class CompositePenetPaneMouseAdaptor extends MouseAdapter{
			private int chromosomeIndex;
			
			public CompositePenetPaneMouseAdaptor(String chrstr) {
				
				chrstr = (chrstr.startsWith("chr") ? chrstr.substring(3) : chrstr);
				
				try{
					chromosomeIndex = Integer.parseInt(chrstr);
				}catch(NumberFormatException e){
					if(chrstr.equalsIgnoreCase("x")){
						chromosomeIndex = chrNames.length - 1;
					}else if(chrstr.equalsIgnoreCase("y")){
						chromosomeIndex = chrNames.length;
					}else{
						chromosomeIndex = 1;
					}
				}
			}
			
			@Override
			public void mouseClicked(MouseEvent e) {
				// Only multi-click events act; single clicks are ignored. The cursor position is
				// set before the selected chromosome index changes.
				if(e.getClickCount() > 1){
					((CompositePenetracePane)e.getSource()).setCGHCursor(e.getPoint());
					WorkSpace.getInstance().setSelectedChrIndex(chromosomeIndex);
				}
			}
			
		}
}
