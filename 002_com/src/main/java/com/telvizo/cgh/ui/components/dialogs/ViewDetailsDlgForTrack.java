/*
 * Shows a dialog with details of one annotation track, or of the build's gene annotation when
 * showGenetrack is set: a parameter panel on top and a sortable, auto-filtered table of intervals
 * below. createUI builds the table first, because the parameter panel reads its row count. Both
 * the table model and the count label read trackData, the String grid that createDataArray fills
 * from each chromosome's RefseqInfo. Large tracks load one chromosome at a time through a combo
 * box, which rebuilds trackData and refreshes the model in place. Users can pick and persist a
 * track color and export the track to a BED file; column moves are saved in the workspace and read
 * back when the next table is built.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.application.worker.WExportTracks;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.entity.RefseqInfo;
import com.telvizo.cgh.dal.entity.Track;
import com.telvizo.cgh.dal.entity.Tracks;
import com.telvizo.cgh.dal.entity.TracksGlobalList;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.liteMultiSampleTriage.model.MSTTableSorter;
import com.telvizo.cgh.stacked.StackedTriageView;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.MainMenuTabs;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.CytoUtil;
import com.telvizo.cgh.util.GenomeBuildReader;
import com.telvizo.cgh.util.UserPrivilegesUtil;
import com.telvizo.labs.lsibeans.BrowserLauncher;
import com.jidesoft.grid.AutoFilterTableHeader;
import com.jidesoft.grid.FilterableTableModel;
import com.jidesoft.grid.IFilterableTableModel;
import com.jidesoft.grid.SortableTable;
import com.jidesoft.grid.SortableTableModel;
import com.jidesoft.grid.TableModelWrapperUtils;
import com.jidesoft.swing.JideButton;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.LineBorder;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;
import com.telvizo.cgh.ui.CYTOMessageKeys;

/**
 * A CGHDialog whose track comes from one of three places: the constructor, the selected tree node
 * in createUI, or getData. The gene-track variant takes its rows from the workspace build instead
 * of a Track.
 */
public class ViewDetailsDlgForTrack extends CGHDialog {

	/**
	 * Track being shown. It stays null for the gene-track constructor, and every track-specific
	 * branch checks showGenetrack first.
	 */
	private Track track;
	/**
	 * Workspace singleton captured at construction; getData fetches it again before building a
	 * table.
	 */
	private WorkSpace ws = WorkSpace.getInstance();
	private JLabel namelbl;
	/**
	 * When true, the dialog shows the build's gene annotation instead of a Track, hides Export and
	 * uses the gene parameter panel.
	 */
	boolean showGenetrack;
	private static Logger objLogger = Logger.getLogger(ViewDetailsDlgForTrack.class.getName());
	/**
	 * Current table rows, one row per interval and one column per column name. The table model
	 * reads this field on every call, so assigning a new array changes what the table shows.
	 */
	private String[][] trackData = null;
	private SortableTable trackTable = null;
	/**
	 * True means only one chromosome is loaded at a time and the chromosome combo box is shown.
	 * Only the track constructor clears it, for tracks under the annotation-count threshold.
	 */
	private boolean isToLoadPerChr = true;
	/**
	 * Color picked in the chooser and saved only when Apply runs changeTrackColor. It starts as
	 * the persisted track color loaded by getColorPanel.
	 */
	private Color color;
	private JButton applyBtn;
	/**
	 * Interval count label shared by the BED parameter panel and the chromosome listener; both
	 * rewrite its text.
	 */
	private JLabel totalIntervalVal = new JLabel();
	/**
	 * Raw ANNOTATION_COUNT attribute text, kept as a string so it can be shown as the total after
	 * the per-chromosome count.
	 */
	private String countAllAnnotation;
	/**
	 * Chromosome whose rows are in trackData when loading per chromosome, or null when the track
	 * has no chromosomes.
	 */
	private String selectedChr;
	/**
	 * Parent for message dialogs; only the no-argument constructor sets it.
	 */
	private JFrame frame;
	private JLabel trackSourceLabel = new JLabel(CGHMessages.getMessage(CYTOMessageKeys.SOURCE_OF_TRACK));
	/**
	 * Holds the track source rows built by addTrackSourceInfo. The constraints object below is
	 * shared and its gridy advances past each link, so later rows land below earlier ones.
	 */
	private JPanel trackSourcePanel = new JPanel(new GridBagLayout());
	private GridBagConstraints trackSourcePanelGBC = new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.WEST,
			GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0);

	/**
	 * Reads the track's annotation count to choose between loading all chromosomes and one at a
	 * time. Example with the default threshold of 24000: ANNOTATION_COUNT "5000" clears
	 * isToLoadPerChr, so the whole track loads, while "30000" keeps per-chromosome loading. A
	 * missing attribute keeps per-chromosome loading. A non-numeric value is logged and leaves the
	 * count at 0, which falls under a positive threshold.
	 */
	public ViewDetailsDlgForTrack(Track track) {
		this.track = track;
		countAllAnnotation = track.getAttributeValue("ANNOTATION_COUNT");
		if (countAllAnnotation != null) {
			int annotationCount = 0;
			try {
				annotationCount = Integer.parseInt(countAllAnnotation);
			} catch (NumberFormatException e) {
				objLogger.error("not a valid annotation count in track attributes");
			}
			if (annotationCount < CGHUtil.getProperty("ANNOTATION_COUNT_TO_SHOW_PER_CHR", 24000)) {
				isToLoadPerChr = false;
			}
		}
	}

	/**
	 * No track is given here, so createUI takes it from the selected tree node. The parent frame
	 * is the stacked view's frame when that view is open, else the main frame.
	 */
	public ViewDetailsDlgForTrack() {
		frame = CGHUIManager.frame;
		if (CGHUtil.isStackedViewOpen()) {
			frame = StackedTriageView.getInstance().getFrameInstance();
		}
	}

	/**
	 * Gene-track constructor. It leaves track null, and createUI may still fill it from the tree
	 * selection in content-pane mode.
	 */
	public ViewDetailsDlgForTrack(boolean showgeneTrack) {
		this.showGenetrack = showgeneTrack;
	}

	@Override
	public boolean closeOnSuccess() {
		return false;
	}

	@Override
	public void dialogClosed() {
		WorkSpace.getInstance().set(CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL,
				WorkSpace.getInstance().get(CytoWorkspaceKeys.LAST_F1_CURRENT_SELECTED_PANEL));
	}

	@Override
	public void dialogClosing() {

	}

	@Override
	public Dimension getDialogSize() {
		// Fixed 800 x 550 size. createUI and createTrackTable also use its width for the table and
		// the minimum column widths.
		return new Dimension(800, 550);
	}

	@Override
	public void setDataInWorkSpace(WorkSpace workspace) {

	}

	@Override
	public String setDialogTitle() {
		return CGHMessages.getMessage(30610);
	}

	@Override
	public void showDataInDialog(WorkSpace workspace) {
		ws.set(CytoWorkspaceKeys.LAST_F1_CURRENT_SELECTED_PANEL,
				ws.get(CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL));
		ws.set(CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL, "Configure|Sub_Track|Track_Details");
	}

	@Override
	public void createUI(JPanel panel) {
		// Without a constructor track, the track is looked up from the first selected tree path,
		// and only when the dialog is embedded as a content pane; otherwise it stays null.
		if (track == null) {
			TreePath[] paths = null;
			try {
				paths = (TreePath[]) ws.get(CGHWorkspaceKeys.SELECTED_NODE);
			} catch (ClassCastException e) {
				objLogger.fatal(CGHUtil.getDebugMsg(1010, "Exception while fetching selected node. " + e));
			}
			// An empty or missing selection leaves the track as it is.
			if (paths != null && paths.length != 0) {
				Object[] path = paths[0].getPath();
				// node type 24 is a track sub-track node
				int nodeType = ((CGHDefaultMutableTreeNode) path[path.length - 1]).getType();
				if (nodeType != 24)
					objLogger.debug(CGHUtil.getDebugMsg(1010, "Invalid Node."));
				else if (nodeType == 24) {
					if (isOnlyContentPaneRequired) {
						this.track = ws.getTracks()
								.getTrackWithId(((CGHDefaultMutableTreeNode) paths[0].getLastPathComponent()).getId());
					}
				}
			}
		}
		namelbl = new JLabel(CGHMessages.getMessage(80487));
		JPanel btnPanel = new JPanel();

		// Export checks the privilege at click time, so a user without it sees an error dialog
		// instead of the file chooser.
		JButton export = new JButton(CGHMessages.getMessage(80534));
		export.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (UserPrivilegesUtil.isCurrentUserHasPrvlg("Import/Export External Data")) {
					exportTrack();
				} else {
					CGHJOptionPane.showMessageDialog(
							frame,
							CGHMessages.getPattern(CYTOMessageKeys.DO_NOT_HAVE_PRIVILEGE,
									new Object[] { "Import/Export External Data" }), CGHMessages
									.getMessage(CYTOMessageKeys.ERROR), JOptionPane.ERROR_MESSAGE);
				}

			}
		});
		export.setMnemonic(KeyEvent.VK_E);

		JButton close = new JButton(CGHMessages.getMessage(5009));
		close.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				close();
			}
		});
		close.setMnemonic(KeyEvent.VK_C);

		// Gene-track dialogs have no Track to export, so the Export button is left out.
		if (!showGenetrack) {
			btnPanel.add(export);
		}
		btnPanel.add(close);

		// Apply starts disabled. The color button enables it only after a new color is chosen, and
		// changeTrackColor disables it again.
		applyBtn = new JButton(CGHMessages.getMessage(6046));
		applyBtn.setEnabled(false);
		applyBtn.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				changeTrackColor();
				// With the stacked view open, its mediator is told to record the change while it
				// refreshes its views, and recording is then switched off again.
				if (CGHUtil.isStackedViewOpen()) {
					StackedTriageView.getInstance().getStackedMediator().setRecordChange(true);
					StackedTriageView.getInstance().getStackedMediator().updateViews();
					StackedTriageView.getInstance().getStackedMediator().setRecordChange(false);
				}
			}
		});

		btnPanel.add(applyBtn);

		panel.setLayout(new GridBagLayout());
		JPanel panelDatainTable = new JPanel();
		panelDatainTable.setLayout(new GridBagLayout());
		panelDatainTable.setBorder(BorderFactory.createTitledBorder(CGHMessages.getMessage(6084)));

		// Only tracks loaded per chromosome get the combo box; smaller tracks load every
		// chromosome into one table.
		if (isToLoadPerChr) {
			String[] chromNames = getChrNames();
			// getChrNames returns null when the chromosome lookup fails, so an empty combo box is
			// used instead.
			if (chromNames == null) {
				chromNames = new String[0];
			}
			final JComboBox<String> filterCombo = new JComboBox<String>(chromNames);
			// Rebuilds trackData for the chosen chromosome index and refreshes the table. Because
			// the model reads the trackData field, getRowCount already gives the new count, e.g.
			// "120 (In chr2) / 50000". Firing on the underlying DefaultTableModel lets the filter
			// and sort wrappers above it see the change.
			filterCombo.addItemListener(new ItemListener() {
				@Override
				public void itemStateChanged(ItemEvent arg0) {
					int filterSelectedIndx = filterCombo.getSelectedIndex();
					selectedChr = (String) filterCombo.getSelectedItem();
					trackData = null;
					trackData = createDataArray(getColumnNames(), filterSelectedIndx);
					TableModel tableModel = trackTable.getModel();
					if (countAllAnnotation != null) {
						totalIntervalVal.setText(tableModel.getRowCount() + " (In " + selectedChr + ") / "
								+ countAllAnnotation);
					} else {
						totalIntervalVal.setText(tableModel.getRowCount() + " (In " + selectedChr + ")");
					}
					DefaultTableModel actualTableModel = (DefaultTableModel) TableModelWrapperUtils.getActualTableModel(
							tableModel, DefaultTableModel.class);
					actualTableModel.fireTableDataChanged();
				}

			});
			JPanel chrSelectionPanel = new JPanel(new FlowLayout(FlowLayout.LEADING));
			chrSelectionPanel.add(new JLabel(CGHMessages.getMessage(CYTOMessageKeys.SELECTED_CHR)));
			chrSelectionPanel.add(filterCombo);
			// The first chromosome is preselected because createTrackTable first fills trackData
			// from index 0.
			selectedChr = chromNames.length > 0 ? chromNames[0] : null;
			filterCombo.setPreferredSize(new Dimension(60, 25));
			panelDatainTable.add(chrSelectionPanel, new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.WEST,
					GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		}
		trackTable = createTrackTable();
		JScrollPane scroll1 = new JScrollPane(trackTable);
		Dimension dialogSize = getDialogSize();
		// The table scroll pane takes the dialog width, with 100 pixels as both preferred and
		// minimum height.
		Dimension tabledim = new Dimension((int) dialogSize.getWidth(), 100);
		scroll1.setPreferredSize(tabledim);
		scroll1.setMinimumSize(tabledim);
		panelDatainTable.add(scroll1, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
				GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

		JSeparator sep = new JSeparator(JSeparator.HORIZONTAL);
		sep.setBackground(Color.WHITE);
		sep.setForeground(Color.BLACK);

		panel.add(getParamPanel(), new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		panel.add(panelDatainTable, new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0, GridBagConstraints.WEST,
				GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
		// The button bar is added only when the dialog runs on its own, not when its content is
		// embedded elsewhere.
		if (!isOnlyContentPaneRequired) {
			btnPanel.setBorder(MainMenuTabs.Panel_North_Border);
			panel.add(btnPanel, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
					GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 7), 0, 5));
		}
		dlg.setResizable(true);
		setUIManager(CGHUIManager.uiMgr);

	}

	/**
	 * Applies the chosen color to this Track and to the workspace copy found by id, then stores
	 * its RGB value through PersistenceManager. Persistence errors are only printed; the
	 * confirmation message still shows and Apply is disabled either way.
	 */
	private void changeTrackColor() {
		track.setColor(color);
		try {
			WorkSpace.getInstance().getTracks().getTrack(track.getId()).setColor(color);
			PersistenceManager.getReference().setValue("Track", track.getId(),
					"SAVE_TRACKS_COLOR", color.getRGB(), null);
			track.setColor(color);
		} catch (CGHException e) {
			e.printStackTrace();
		}
		try {
			CGHJOptionPane.showMessageDialog(frame, CGHMessages.getMessage(CYTOMessageKeys.TRACK_DETAILS_SAVED),
					CGHMessages.getMessage(CGHMessages.getMessage(CYTOMessageKeys.INFORMATION)),
					JOptionPane.INFORMATION_MESSAGE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		applyBtn.setEnabled(false);

	}

	/**
	 * Returns chromosome names for the combo box: the build's list for the gene track, or the
	 * track's own list otherwise. Lookup errors are logged and give null.
	 */
	private String[] getChrNames() {
		String[] chromNames = null;
		String buildName = ws.getBuidName();
		try {
			if (showGenetrack) {
				chromNames = GenomeBuild.getAllChromosomes(buildName);
			} else {
				chromNames = track.getAllChromosomes();
			}
		} catch (CGHException e) {
			objLogger.error(e.toString());
		} catch (IncompleteImportException e) {
			objLogger.error(e.toString());
		}
		return chromNames;
	}

	@SuppressWarnings("deprecation")
	private JPanel getGeneTrackParamPanel() {
		JLabel gProber = new JLabel("Genes");
		String buildName = ws.getBuidName();
		GenomeBuildReader reader = new GenomeBuildReader();
		String specieName = reader.getSpecieName(buildName);

		JLabel assLabel = new JLabel(CGHMessages.getMessage(80481));
		JLabel assemblyLbl = new JLabel(specieName);

		JLabel bdLabel = new JLabel(CGHMessages.getMessage(80482));
		JLabel bdLbl = new JLabel(buildName);

		JPanel trackDetailsPanel = null;
		trackDetailsPanel = new JPanel();
		trackDetailsPanel.setLayout(new GridBagLayout());
		trackDetailsPanel.setBorder(BorderFactory.createTitledBorder(CGHMessages.getMessage(30610)
				+ " Parameters"));
		// The source is looked up under the name Genes, and a dash is shown if nothing was added.
		addTrackSourceInfo(gProber.getText());
		if (trackSourcePanel.getComponentCount() == 0) {
			trackSourcePanel.add(new JLabel("-"), trackSourcePanelGBC);
		}

		int y = 0;
		trackDetailsPanel.add(namelbl, new GridBagConstraints(0, y, 1, 1, 1.0D, 1.0D, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(5, 35, 0, 5), 0, 0));
		trackDetailsPanel.add(new JLabel(":"), new GridBagConstraints(1, y, 1, 1, 1.0D, 1.0D, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
		trackDetailsPanel.add(gProber, new GridBagConstraints(2, y, 1, 1, 1.0D, 1.0D, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
		y++;
		trackDetailsPanel.add(assLabel, new GridBagConstraints(0, y, 1, 1, 1.0D, 1.0D, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(5, 35, 0, 5), 0, 0));
		trackDetailsPanel.add(new JLabel(":"), new GridBagConstraints(1, y, 1, 1, 1.0D, 1.0D, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
		trackDetailsPanel.add(assemblyLbl, new GridBagConstraints(2, y, 1, 1, 1.0D, 1.0D, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(5, 5, 0, 6), 0, 0));
		y++;
		trackDetailsPanel.add(bdLabel, new GridBagConstraints(0, y, 1, 1, 1.0D, 1.0D, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(5, 35, 0, 5), 0, 0));
		trackDetailsPanel.add(new JLabel(":"), new GridBagConstraints(1, y, 1, 1, 1.0D, 1.0D, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
		trackDetailsPanel.add(bdLbl, new GridBagConstraints(2, y, 1, 1, 1.0D, 1.0D, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
		y++;
		trackDetailsPanel.add(trackSourceLabel, new GridBagConstraints(0, y, 1, 1, 1.0D, 1.0D, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(5, 35, 0, 5), 0, 0));
		trackDetailsPanel.add(new JLabel(":"), new GridBagConstraints(1, y, 1, 1, 1.0D, 1.0D, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
		trackDetailsPanel.add(trackSourcePanel, new GridBagConstraints(2, y, 1, 1, 1.0D, 1.0D,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
		return trackDetailsPanel;
	}

	private JPanel getColorPanel() {
		// Builds a color swatch plus a chooser button. The swatch shows the persisted track color;
		// if loading fails, the color stays as it was and the error is printed.
		final JPanel canvas = new JPanel();
		canvas.setOpaque(true);
		try {
			color = (Color) PersistenceManager.getReference().getValue("Track", track.getId(),
					"GET_TRACK_COLOR", null);
		} catch (CGHException e) {
			e.printStackTrace();
		} catch (IncompleteImportException e) {
			e.printStackTrace();
		}
		canvas.setBackground(color);
		canvas.setBorder(new LineBorder(Color.gray, 1));
		int colorSize = 10;
		canvas.setPreferredSize(new Dimension(colorSize, colorSize));
		canvas.setBorder(new LineBorder(Color.gray, 1));

		JPanel colorPanel = new JPanel();
		colorPanel.setLayout(new GridBagLayout());
		colorPanel.add(canvas, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.EAST,
				GridBagConstraints.NONE, new Insets(0, 2, 0, 5), 0, 0));

		JButton colorButton = new JButton();
		colorButton.setText(CGHMessages.getMessage(80494));
		colorButton.setPreferredSize(new Dimension(90, 30));
		colorButton.setMargin(new Insets(-2, -3, -2, -7));
		colorButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The chooser returns null on cancel. Apply is enabled only for a non-null color
				// that differs from the current one, so picking the same color leaves it disabled.
				Color buttonColor = JColorChooser.showDialog((JButton) e.getSource(),
						CGHMessages.getMessage(80496), color);
				if ((buttonColor != null) && (!buttonColor.equals(color))) {
					color = buttonColor;
					canvas.setBackground(color);
					applyBtn.setEnabled(true);
				}
			}
		});

		colorPanel.add(colorButton, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(1, 0, 0, 5), 0, 0));

		return colorPanel;
	}

	@SuppressWarnings("deprecation")
	private JPanel getCustomeBEDTrackParamPanel() {
		JLabel nameValue = new JLabel(track.getTrackName());
		JLabel assLabel = new JLabel(CGHMessages.getMessage(80481));
		JLabel assemblyLbl = new JLabel(Tracks.TRACK_TYPE_LIST[0]);
		JLabel bdLabel = new JLabel(CGHMessages.getMessage(80482));
		JLabel bdLbl = new JLabel(track.getBuildName());
		JLabel colorName = new JLabel(CGHMessages.getMessage(80484));
		JPanel colorPanel = getColorPanel();
		JLabel personId = new JLabel(CGHMessages.getMessage(80131));

		String loggedInUsername = AbstractPersistenceType.getInstance().getUserNameForPersonId(track.getPersonId());
		JLabel usernameValue = new JLabel(loggedInUsername);
		JLabel totalInterval = new JLabel(CGHMessages.getMessage(80485));
		// Needs trackTable to exist already, which is why createUI builds the table before this
		// panel.
		int count = trackTable.getModel().getRowCount();
		// The count reads like "120 (In chr1) / 50000" when both the total attribute and a
		// selected chromosome exist; otherwise it is just the row count, e.g. "120".
		if (countAllAnnotation != null) {
			if (selectedChr != null) {
				totalIntervalVal.setText(count + " (In " + selectedChr + ") / " + countAllAnnotation);
			} else {
				totalIntervalVal.setText(count + "");
			}
		} else {
			totalIntervalVal.setText(count + "");
		}

		JLabel bedFileLbl = new JLabel(CGHMessages.getMessage(80486));
		String bedFileName = track.getAttributeValue("BED_FILE_NAME");
		JLabel bedFileVal = null;
		// Uses the BED file name from the track attributes, wrapped at 100 characters, or a dash
		// when the attribute is absent.
		if (bedFileName == null) {
			bedFileVal = new JLabel("-");
		} else {

			bedFileVal = new JLabel(CytoUtil.getWrappedText(bedFileName, 100));
		}
		// For the source, tracks on the Agilent list show Agilent and others are looked up in the
		// config file. User imported is the fallback when nothing was added.
		if (TracksGlobalList.getAgilentTracks().contains(track.getTrackName())) {
			trackSourcePanel.add(new JLabel("Agilent"), trackSourcePanelGBC);
		} else {
			addTrackSourceInfo(track.getTrackName());
		}
		if (trackSourcePanel.getComponentCount() == 0) {
			trackSourcePanel.add(new JLabel("User imported"), trackSourcePanelGBC);
		}
		JPanel trackInfoPanel = new JPanel(new GridBagLayout());
		trackInfoPanel.setBorder(BorderFactory.createTitledBorder(CGHMessages.getMessage(30610)
				+ " Parameters"));
		Insets inset = new Insets(5, 5, 0, 5);
		int y = 0;
		trackInfoPanel.add(namelbl, new GridBagConstraints(0, y, 1, 1, .3, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, inset, 0, 0));
		trackInfoPanel.add(new JLabel(":"), new GridBagConstraints(1, y, 1, 1, .1, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, inset, 0, 0));
		trackInfoPanel.add(nameValue, new GridBagConstraints(2, y, 1, 1, 1.0, 0d, GridBagConstraints.WEST,
				GridBagConstraints.NONE, inset, 0, 0));

		y++;
		trackInfoPanel.add(assLabel, new GridBagConstraints(0, y, 1, 1, .3, 0d, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, inset, 0, 0));
		trackInfoPanel.add(new JLabel(":"), new GridBagConstraints(1, y, 1, 1, .1, 0d, GridBagConstraints.WEST,
				GridBagConstraints.NONE, inset, 0, 0));
		trackInfoPanel.add(assemblyLbl, new GridBagConstraints(2, y, 1, 1, 1.0, 0d, GridBagConstraints.WEST,
				GridBagConstraints.NONE, inset, 0, 0));

		y++;
		trackInfoPanel.add(bdLabel, new GridBagConstraints(0, y, 1, 1, .3, 0d, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, inset, 0, 0));
		trackInfoPanel.add(new JLabel(":"), new GridBagConstraints(1, y, 1, 1, .1, 0d, GridBagConstraints.WEST,
				GridBagConstraints.NONE, inset, 0, 0));
		trackInfoPanel.add(bdLbl, new GridBagConstraints(2, y, 1, 1, 1.0, 0d, GridBagConstraints.WEST,
				GridBagConstraints.NONE, inset, 0, 0));

		y++;
		trackInfoPanel.add(colorName, new GridBagConstraints(0, y, 1, 1, .3, 0d, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, inset, 0, 0));
		trackInfoPanel.add(new JLabel(":"), new GridBagConstraints(1, y, 1, 1, .1, 0d, GridBagConstraints.WEST,
				GridBagConstraints.NONE, inset, 0, 0));
		trackInfoPanel.add(colorPanel, new GridBagConstraints(2, y, 1, 1, 1.0, 0d, GridBagConstraints.WEST,
				GridBagConstraints.NONE, inset, 0, 0));

		y++;
		trackInfoPanel.add(trackSourceLabel, new GridBagConstraints(0, y, 1, 1, .3, 0d, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, inset, 0, 0));
		trackInfoPanel.add(new JLabel(":"), new GridBagConstraints(1, y, 1, 1, .1, 0d, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, inset, 0, 0));
		trackInfoPanel.add(trackSourcePanel, new GridBagConstraints(2, y, 2, 2, 1.0, 0d, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, inset, 0, 0));

		// The second column group restarts at row 0, so owner, count and BED file sit beside the
		// first rows of the left group.
		int y1 = 0;
		trackInfoPanel.add(personId, new GridBagConstraints(3, y1, 1, 1, .3, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, inset, 0, 0));
		trackInfoPanel.add(new JLabel(":"), new GridBagConstraints(4, y1, 1, 1, .1, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, inset, 0, 0));
		trackInfoPanel.add(usernameValue, new GridBagConstraints(5, y1, 1, 1, 1.0, 0d, GridBagConstraints.WEST,
				GridBagConstraints.NONE, inset, 0, 0));

		y1++;
		trackInfoPanel.add(totalInterval, new GridBagConstraints(3, y1, 1, 1, .3, 0d, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, inset, 0, 0));
		trackInfoPanel.add(new JLabel(":"), new GridBagConstraints(4, y1, 1, 1, .1, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, inset, 0, 0));
		trackInfoPanel.add(totalIntervalVal, new GridBagConstraints(5, y1, 1, 1, 1.0, 0d, GridBagConstraints.WEST,
				GridBagConstraints.NONE, inset, 0, 0));

		y1++;
		trackInfoPanel.add(bedFileLbl, new GridBagConstraints(3, y1, 1, 1, .3, 0d, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, inset, 0, 0));
		trackInfoPanel.add(new JLabel(":"), new GridBagConstraints(4, y1, 1, 1, .1, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, inset, 0, 0));
		trackInfoPanel.add(bedFileVal, new GridBagConstraints(5, y1, 1, 1, 1.0, 0d, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, inset, 0, 0));

		return trackInfoPanel;
	}

	/**
	 * Looks up trackName in config/GlobalTracksInformation.txt, skipping its first line as a
	 * header. Lines are tab-separated: column 0 holds the name, compared ignoring case, and column
	 * 3 holds source pieces separated by two spaces. Only the first matching line is used. Any
	 * error, including a missing file, is logged and leaves trackSourcePanel unchanged, so callers
	 * fall back on its component count.
	 */
	private void addTrackSourceInfo(String trackName) {

		try (BufferedReader bReader = new BufferedReader(new FileReader(new File("config" + File.separator
				+ "GlobalTracksInformation.txt")))) {
			String line;
			bReader.readLine();
			while ((line = bReader.readLine()) != null) {
				String[] detail = line.split("\t");
				if (trackName.equalsIgnoreCase(detail[0])) {
					String[] strs = detail[3].split("  ");
					JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEADING, 2, 0));
					panel.setOpaque(false);
					int fontSize = 10;
					Font f = panel.getFont().deriveFont((float) fontSize);
					// Text pieces lose their colons and join the current row panel, which is
					// placed at the current gridy. A link piece becomes a bracketed hyperlink
					// button on that row, and a new row panel starts one grid row lower. Example:
					// text, link, text gives two rows, "text (link)" and then the last text.
					for (final String str : strs) {
						if (str.contains("http://") || str.contains("https://")) {
							final JideButton btn = new JideButton(CGHMessages.getMessage(CYTOMessageKeys.LINK));
							btn.setButtonStyle(JideButton.HYPERLINK_STYLE);
							btn.setForeground(Color.BLUE);
							btn.setToolTipText(str);
							btn.setFont(f);
							btn.setBorder(null);
							btn.addMouseListener(new MouseAdapter() {
								@Override
								public void mouseClicked(MouseEvent arg0) {
									try {
										// Opens this button's own URL, captured per button through
										// the final loop variable.
										BrowserLauncher.openURL(str);
									} catch (IOException e) {
										objLogger.error(new CGHException(e));
									}
								}
							});
							JLabel startBracket = new JLabel("(");
							startBracket.setFont(f);
							JLabel endBracket = new JLabel(")");
							endBracket.setFont(f);
							panel.add(startBracket);
							panel.add(btn);
							panel.add(endBracket);
							panel = new JPanel(new FlowLayout(FlowLayout.LEADING, 2, 0));
							panel.setOpaque(false);
							trackSourcePanelGBC.gridy++;
						} else {
							JLabel label = new JLabel(str.replace(":", ""));
							label.setFont(f);
							label.setBorder(null);
							panel.add(label);
							trackSourcePanel.add(panel, trackSourcePanelGBC);
						}
					}
					break;
				}
			}
		} catch (Exception e1) {

			objLogger.error(new CGHException(e1));
		}

	}

	/**
	 * Picks the gene or BED parameter panel by dialog mode.
	 */
	private JPanel getParamPanel() {
		if (showGenetrack) {
			return getGeneTrackParamPanel();
		}
		return getCustomeBEDTrackParamPanel();

	}

	/**
	 * Builds a detail table for the track with this id without showing the dialog. Only the track
	 * constructor clears isToLoadPerChr, so with the other constructors the table holds only the
	 * first chromosome's rows.
	 */
	public JTable getData(String trackID) {
		ws = WorkSpace.getInstance();
		track = ws.getTracks().getTrack(trackID);
		return createTrackTable();
	}

	/**
	 * Builds the table in order: column names, trackData from index 0, a read-only model wrapped
	 * for filtering and sorting, then the column model, auto-filter header and renderers. The
	 * column choice matches getColumnNames: RefseqInfo field names for the gene track, else a
	 * saved workspace order, a fixed 15-column list for names starting with Aberration, or the
	 * track's own columns.
	 */
	private SortableTable createTrackTable() {
		final SortableTable sortableTbl = new SortableTable();

		String buildName = ws.getBuidName();
		sortableTbl.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		sortableTbl.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		sortableTbl.getTableHeader().setReorderingAllowed(false);
		sortableTbl.setPreferredScrollableViewportSize(new Dimension(380, 80));
		sortableTbl.setRowHeight(20);
		String[] tempColNames = null;
		// Gene-track columns are set only if the build has chromosomes; otherwise columnNames
		// stays null and the model reports zero columns.
		if (showGenetrack) {
			try {
				String[] chrNames = GenomeBuild.getAllChromosomes(buildName);
				if ((chrNames != null) && (chrNames.length > 0)) {
					tempColNames = RefseqInfo.getAllFieldNames();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// A column order saved by TracksTableColumnModel.moveColumn overrides the defaults for
			// every track, not just this one.
			String colNames = (String) WorkSpace.getInstance().get(CGHWorkspaceKeys.TRACKS_DETAILS_TABLE_COLUMN_ORDER);
			if (colNames == null) {
				if (track != null && track.getTrackName().startsWith("Aberration")) {
					tempColNames = new String[] { "Chromosome", "Start", "Stop", "Name", "score", "strand",
							"thick_start", "thick_end", "item_rgb", "block_count", "block_size", "block_starts",
							"exp_count", "exp_Ids", "exp_scores" };

				} else {
					tempColNames = track.getColNames();
				}
			} else {
				ArrayList<String> colListTemp = CGHUtil.convertPipeSeparatorStringToArrayList(colNames);
				tempColNames = new String[colListTemp.size()];
				int colCounter = 0;
				for (String colName : colListTemp) {
					tempColNames[colCounter] = colName;
					colCounter++;
				}
			}
		}
		final String[] columnNames = tempColNames;
		// Rows start at chromosome index 0, matching the first combo box entry.
		trackData = createDataArray(columnNames, 0);
		// The model holds no cells of its own; every call reads trackData and columnNames. That
		// lets the combo box listener swap trackData and only fire a data change.
		sortableTbl.setModel(new FilterableTableModel(new DefaultTableModel() {
			private static final long serialVersionUID = -1877973968024404620L;
			// These columns report Double so the sorter compares them as numbers, putting 900
			// before 1200. As text, "1200" would sort first.
			private List<String> numericColumns = Arrays.asList(new String[] { "Start", "Stop", "score",
					"thick_start", "thick_end", "block_count" });

			public int getColumnCount() {
				if (columnNames != null) {
					return columnNames.length;
				}
				return 0;
			}

			public int getRowCount() {
				return trackData.length;
			}

			public Class<?> getColumnClass(int columnIndex) {
				if (this.numericColumns.contains(columnNames[columnIndex])) {
					return Double.class;
				} else
					return String.class;
			}

			public String getColumnName(int columnIndex) {
				if (columnNames != null) {
					return columnNames[columnIndex];
				}
				return "";
			}

			public boolean isCellEditable(int rowIndex, int columnIndex) {
				return false;
			}

			// Numeric columns are parsed back from the formatted text, e.g. "1200.5" gives 1200.5.
			// A dash or any other non-number is returned as the string.
			public Object getValueAt(int rowIndex, int columnIndex) {
				if (rowIndex <= trackData.length) {
					if (numericColumns.contains(columnNames[columnIndex])) {
						try {
							Double val = Double.parseDouble(trackData[rowIndex][columnIndex]);
							return val;
						} catch (NumberFormatException e) {
							return trackData[rowIndex][columnIndex];
						}

					} else {
						return trackData[rowIndex][columnIndex];
					}
				} else {
					return "";
				}
			}
		}));

		// Installs the MSTTableSorter comparator provider on the sortable wrapper. Failures are
		// logged and the table is still returned.
		try {
			MSTTableSorter tableSorter = new MSTTableSorter();
			tableSorter.initColumnContererContext();
			SortableTableModel sortableTblModel = (SortableTableModel) TableModelWrapperUtils.getActualTableModel(
					sortableTbl.getModel(), SortableTableModel.class);
			sortableTblModel.setColumnComparatorContextProvider(tableSorter.new CustomizeColumnComparatorContextProvider());
		} catch (Exception e) {
			objLogger.error(new CGHException(e));
		}
		// The custom column model records column moves and saves the order to the workspace.
		sortableTbl.setColumnModel(new TracksTableColumnModel());
		// Header with auto-filter drop-downs on every column, multiple values allowed and custom
		// filters off.
		AutoFilterTableHeader traksTblHeader = new AutoFilterTableHeader(sortableTbl) {
			private static final long serialVersionUID = 1L;

			@Override
			protected IFilterableTableModel createFilterableTableModel(TableModel model) {
				return new FilterableTableModel(model) {
					private static final long serialVersionUID = 7072186511643823323L;

					@Override
					public boolean isColumnAutoFilterable(int column) {

						return true;
					}

					public boolean isAllowCustomFilter(int columnIndex) {
						return false;
					}
				};
			}
		};
		traksTblHeader.setAutoFilterEnabled(true);
		traksTblHeader.setUseNativeHeaderRenderer(true);
		traksTblHeader.setShowFilterIcon(true);
		traksTblHeader.setAllowMultipleValues(true);
		sortableTbl.setTableHeader(traksTblHeader);
		CGHUtil.setCytoHeaderRendererForTable(sortableTbl, true);
		CytoUtil.setTableCellRenderForNameColumnInTrackTable(sortableTbl);
		// Each column gets the same minimum width, the dialog width split evenly with integer
		// division: 800 / 15 = 53 pixels for the Aberration columns.
		for (int colIndx = 0; colIndx < (sortableTbl.getColumnModel().getColumnCount()); colIndx++) {
			sortableTbl.getColumnModel().getColumn(colIndx)
					.setMinWidth((int) getDialogSize().getWidth() / sortableTbl.getColumnCount());
		}

		sortableTbl.getTableHeader().setReorderingAllowed(false);
		return sortableTbl;
	}

	/**
	 * Applies the same column choice as createTrackTable, for the chromosome listener to rebuild
	 * trackData. Returns null for a gene track whose build has no chromosomes or whose lookup
	 * throws.
	 */
	private String[] getColumnNames() {
		String[] tempColNames = null;
		String buildName = ws.getBuidName();
		if (showGenetrack) {
			try {
				String[] chrNames = GenomeBuild.getAllChromosomes(buildName);
				if ((chrNames != null) && (chrNames.length > 0)) {
					tempColNames = RefseqInfo.getAllFieldNames();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			String colNames = (String) WorkSpace.getInstance().get(CGHWorkspaceKeys.TRACKS_DETAILS_TABLE_COLUMN_ORDER);
			if (colNames == null) {
				if (track != null && track.getTrackName().startsWith("Aberration")) {
					tempColNames = new String[] { "Chromosome", "Start", "Stop", "Name", "score", "strand",
							"thick_start", "thick_end", "item_rgb", "block_count", "block_size", "block_starts",
							"exp_count", "exp_Ids", "exp_scores" };

				} else {
					tempColNames = track.getColNames();
				}
			} else {
				ArrayList<String> colListTemp = CGHUtil.convertPipeSeparatorStringToArrayList(colNames);
				tempColNames = new String[colListTemp.size()];
				int colCounter = 0;
				for (String colName : colListTemp) {
					tempColNames[colCounter] = colName;
					colCounter++;
				}
			}
		}
		return tempColNames;
	}

	/**
	 * Builds the row grid in two passes over the chromosome list, starting at filterSelectedIndx.
	 * The first pass sums symbol counts to size the array; the second fills one row per symbol.
	 * With per-chromosome loading, both passes stop after the chosen chromosome. Example, loading
	 * all: chr1 with 3 symbols and chr2 with 2 give 5 rows, rows 0 to 2 for chr1 and 3 to 4 for
	 * chr2. Lookup errors are printed and that chromosome is skipped.
	 */
	private String[][] createDataArray(String[] colNames, int filterSelectedIndx) {
		int toLoad = 0;
		String[] chrNames = null;
		String buildName = ws.getBuidName();
		try {
			if (showGenetrack) {
				chrNames = GenomeBuild.getAllChromosomes(buildName);
			} else {
				// Tracks whose name starts with Aberration take the build's chromosome list; other
				// tracks use their own.
				if (track != null && track.getTrackName().startsWith("Aberration")) {
					chrNames = GenomeBuild.getAllChromosomes(buildName);
				} else {
					chrNames = track.getAllChromosomes();
				}
			}
		} catch (CGHException e) {
			objLogger.error(e.toString());
		} catch (IncompleteImportException e) {
			objLogger.error(e.toString());
		}

		if (chrNames != null) {
			for (int chrCount = filterSelectedIndx; chrCount < chrNames.length; chrCount++) {
				RefseqInfo refInfo;
				try {
					if (showGenetrack) {
						GenomeBuild chromDetails = GenomeBuild.getGenomeBuild(buildName, chrNames[chrCount]);
						if (chromDetails != null) {
							refInfo = chromDetails.getRefseqInfo();
							if ((refInfo != null) && (refInfo.getSymbol() != null))
								toLoad = toLoad + refInfo.getSymbol().length;
						}
					} else {
						refInfo = track.getRefseqInfo(chrNames[chrCount]);
						if ((refInfo != null) && (refInfo.getSymbol() != null))
							toLoad = toLoad + refInfo.getSymbol().length;
					}
				} catch (CGHException e) {
					e.printStackTrace();
				} catch (IncompleteImportException e) {
					e.printStackTrace();
				}
				if (isToLoadPerChr)
					break;
			}
		}
		// No symbols at all gives an empty 0 x 0 grid, which the model shows as no rows.
		if (toLoad == 0) {
			return new String[0][0];
		}
		String[][] data = new String[toLoad][colNames.length];
		RefseqInfo refInfo;
		// Row cursor across all chromosomes. It is incremented before each symbol is written, so
		// the first row is 0.
		int i = -1;
		if (chrNames != null) {
			for (int chrCount = filterSelectedIndx; chrCount < chrNames.length; chrCount++) {
				refInfo = null;
				try {
					if (showGenetrack) {
						GenomeBuild chromDetails = GenomeBuild.getGenomeBuild(buildName, chrNames[chrCount]);
						if (chromDetails != null) {
							refInfo = chromDetails.getRefseqInfo();
						}
					} else {
						refInfo = track.getRefseqInfo(chrNames[chrCount]);
					}
				} catch (CGHException e) {
					e.printStackTrace();
				} catch (IncompleteImportException e) {
					e.printStackTrace();
				}
				if (refInfo != null) {
					// Maps each lower-cased, trimmed column name to its index so that header case
					// and spacing do not matter. Example: " Start" maps to "start". The columns the
					// track names by their messages (Track.getColNames, RefseqInfo.getAllFieldNames)
					// map to the names read below.
					Map<String, Integer> indxOfColumnMap = new HashMap<String, Integer>();
					if (colNames != null) {
						int colIndx = 0;
						for (String colTemp : colNames) {
							// If two column names map to the same key, the later index wins,
							// because put replaces the earlier entry.
							colTemp = colTemp.equals(CGHMessages.getMessage(5124)) ? "chromosome"
									: colTemp.equals(CGHMessages.getMessage(5119)) ? "start"
									: colTemp.equals(CGHMessages.getMessage(5120)) ? "stop"
									: colTemp.equals(CGHMessages.getMessage(5010)) ? "name" : colTemp;
							indxOfColumnMap.put(colTemp.trim().toLowerCase(), colIndx);
							colIndx++;
						}
					}
					String[] symbol = refInfo.getSymbol();
					if (symbol != null) {
						// Row j of getStartStop holds the start at [j][0] and the stop at [j][1]
						// for symbol j.
						double[][] intervals = refInfo.getStartStop();
						// Formats numbers with up to five decimals, no grouping and an English
						// decimal point, so Double.parseDouble in getValueAt can read them back
						// under any default locale. Examples: 1000.0 gives 1000, 1234.5 gives
						// 1234.5, 0.123456 gives 0.12346.
						NumberFormat formatter = new DecimalFormat("#######.#####",
								DecimalFormatSymbols.getInstance(Locale.ENGLISH));
						for (int accession = 0; accession < symbol.length; accession++) {
							i++;
							if (indxOfColumnMap.isEmpty() || indxOfColumnMap == null)
								continue;
							// Each column is checked against the fixed keys in order, and the
							// first match decides the cell. Columns that match no key fall through
							// to the generic optional-field lookup at the end.
							for (int k = 0; k < colNames.length; k++) {
								ArrayList<?> tempAL = null;
								double[] splSize = null;
								// Chromosome cells take the name of the chromosome being filled,
								// not a value from refInfo.
								if (indxOfColumnMap.containsKey("chromosome")
										&& (k == indxOfColumnMap.get("chromosome"))) {// chromosome
									data[i][k] = chrNames[chrCount];
								} else if (indxOfColumnMap.containsKey("start") && (k == indxOfColumnMap.get("start"))) {// start
									data[i][k] = formatter.format(intervals[accession][0]);
								} else if (indxOfColumnMap.containsKey("stop") && (k == indxOfColumnMap.get("stop"))) {// stop
									data[i][k] = formatter.format(intervals[accession][1]);
								} else if (indxOfColumnMap.containsKey("name") && (k == indxOfColumnMap.get("name"))) {// name
									// Name cells use the trimmed symbol, or a dash for a null
									// symbol.
									data[i][k] = symbol[accession] != null ? symbol[accession].trim() : "-";
								} else if (indxOfColumnMap.containsKey("strand")
										&& (k == indxOfColumnMap.get("strand"))) {// strand (OptionalField)
									// Optional fields are looked up by the column name as written,
									// lower-cased (exp_Ids becomes exp_ids), and indexed by the
									// symbol position.
									tempAL = refInfo.getOptionalFiled(colNames[k].toLowerCase());
									if (!tempAL.isEmpty()) {
										// Strand shows an empty cell, not a dash, for a null,
										// single-space or empty value.
										data[i][k] = tempAL.get(accession) != null
												&& !tempAL.get(accession).equals(" ") && !tempAL.get(accession).equals("") ? tempAL
												.get(accession).toString() : "";
									} else {
										data[i][k] = "";
									}
								} else if (indxOfColumnMap.containsKey("item_rgb")
										&& (k == indxOfColumnMap.get("item_rgb"))) {// Item RGB
									// (OptionalField)
									tempAL = refInfo.getOptionalFiled(colNames[k].toLowerCase());
									if (!tempAL.isEmpty()) {
										// An item_rgb of 0 or null is shown as a dash.
										data[i][k] = tempAL.get(accession) == null
												|| tempAL.get(accession).toString().equals("0") ? "-" : tempAL.get(
												accession).toString();
									} else {
										data[i][k] = "-";
									}
								} else if (indxOfColumnMap.containsKey("score")
										&& (k == indxOfColumnMap.get("score"))) {// score (OptionalField)
									tempAL = refInfo.getOptionalFiled(colNames[k].toLowerCase());
									if (!tempAL.isEmpty()) {
										// A NaN or null score is shown as a dash; other values
										// keep their own text.
										data[i][k] = tempAL.get(accession) == null
												|| tempAL.get(accession).toString().equals("NaN") ? "-" : tempAL.get(
												accession).toString();
									} else {
										data[i][k] = "-";
									}
								} else if (indxOfColumnMap.containsKey("thick_start")
										&& (k == indxOfColumnMap.get("thick_start"))) {// thick Start (OptionalField)
									tempAL = refInfo.getOptionalFiled(colNames[k].toLowerCase());
									if (!tempAL.isEmpty()) {
										// A thick start of exactly 0.0 or null becomes a dash.
										// Anything else is reformatted, so 1500.0 shows as 1500.
										data[i][k] = tempAL.get(accession) == null
												|| tempAL.get(accession).toString().equals("0.0") ? "-" : formatter
												.format(Double.parseDouble(tempAL.get(accession).toString()));
									} else {
										data[i][k] = "-";
									}
								}

								else if (indxOfColumnMap.containsKey("thick_end")
										&& (k == indxOfColumnMap.get("thick_end"))) {// thick End (OptionalField)
									tempAL = refInfo.getOptionalFiled(colNames[k].toLowerCase());
									// Thick end shows a dash for an empty list, NaN or 0.0, and
									// the formatted number otherwise.
									if (tempAL.isEmpty()
											|| (tempAL.get(accession).toString().equals("NaN"))
											|| (tempAL.get(accession).toString().equals("0.0"))) {
										data[i][k] = "-";

									} else {
										data[i][k] = formatter.format(Double.parseDouble(tempAL.get(accession)
												.toString()));

									}

								} else if (indxOfColumnMap.containsKey("block_count")
										&& (k == indxOfColumnMap.get("block_count"))) {// block_count
									// (optional
									// field)
									tempAL = refInfo.getOptionalFiled(colNames[k].toLowerCase());
									if (!tempAL.isEmpty()) {
										data[i][k] = tempAL.get(accession) == null ? "-" : tempAL.get(accession)
												.toString();
									} else {
										data[i][k] = "-";
									}
								} else if (indxOfColumnMap.containsKey("block_size")
										&& (k == indxOfColumnMap.get("block_size"))) {// block_size
									// (optional
									// field)
									tempAL = refInfo.getOptionalFiled(colNames[k].toLowerCase());
									if (!tempAL.isEmpty()) {
										// Block sizes are stored as double arrays and joined with
										// commas, e.g. {10.0, 25.0} gives "10.0,25.0", because
										// String.valueOf keeps the .0.
										splSize = (double[]) tempAL.get(accession);
										if ((splSize != null) && (splSize.length > 0)) {
											StringBuilder splSizeStrBuilder = new StringBuilder();
											splSizeStrBuilder.append(String.valueOf(splSize[0]));
											for (int splCount = 1; splCount < splSize.length; splCount++) {
												splSizeStrBuilder.append("," + splSize[splCount]);
											}
											data[i][k] = splSizeStrBuilder.toString();
										} else {
											data[i][k] = "-";
										}
									} else {
										data[i][k] = "-";
									}
								} else if (indxOfColumnMap.containsKey("block_starts")
										&& (k == indxOfColumnMap.get("block_starts"))) {// block_starts
									// (optional
									// field)
									tempAL = refInfo.getOptionalFiled(colNames[k].toLowerCase());
									if (!tempAL.isEmpty()) {
										// Block starts use the same comma join as block sizes.
										splSize = (double[]) tempAL.get(accession);
										if ((splSize != null) && (splSize.length > 0)) {
											StringBuilder splSizeStrBuilder = new StringBuilder();
											splSizeStrBuilder.append(String.valueOf(splSize[0]));
											for (int splCount = 1; splCount < splSize.length; splCount++) {
												splSizeStrBuilder.append("," + splSize[splCount]);
											}
											data[i][k] = splSizeStrBuilder.toString();
										} else {
											data[i][k] = "-";
										}
									} else {
										data[i][k] = "-";
									}
								} else if (indxOfColumnMap.containsKey("exp_count")
										&& (k == indxOfColumnMap.get("exp_count"))) {
									tempAL = refInfo.getOptionalFiled(colNames[k].toLowerCase());
									if (!tempAL.isEmpty()) {
										// An experiment count of -1 is shown as a dash; other
										// counts are reformatted, so 3 gives 3.
										if (Integer.parseInt(tempAL.get(accession).toString()) == -1) {
											data[i][k] = "-";
										} else {
											data[i][k] = formatter.format(Double.parseDouble(tempAL.get(accession)
													.toString()));
										}

									} else {
										data[i][k] = "-";
									}
								} else if (indxOfColumnMap.containsKey("exp_ids")
										&& (k == indxOfColumnMap.get("exp_ids"))) {
									tempAL = refInfo.getOptionalFiled(colNames[k].toLowerCase());
									// If the lower-cased column name finds nothing, the
									// RefseqInfo.EXP_IDS key is tried next.
									if (tempAL == null || tempAL.isEmpty()) {
										tempAL = refInfo.getOptionalFiled(RefseqInfo.EXP_IDS);
									}
									if (!tempAL.isEmpty() && tempAL.get(accession) != null) {
										// Ids may be stored as double or int arrays. The double
										// cast is tried first, and any exception falls back to the
										// int array.
										try {
											splSize = (double[]) tempAL.get(accession);
											if ((splSize != null) && (splSize.length > 0)) {
												StringBuilder splSizeStrBuilder = new StringBuilder();
												splSizeStrBuilder.append(String.valueOf(splSize[0]));
												for (int splCount = 1; splCount < splSize.length; splCount++) {
													splSizeStrBuilder.append("," + splSize[splCount]);
												}
												data[i][k] = splSizeStrBuilder.toString();
											} else {
												data[i][k] = "-";
											}
										} catch (Exception e) {
											int splSizei[] = (int[]) tempAL.get(accession);
											if ((splSizei != null) && (splSizei.length > 0)) {
												StringBuilder splSizeStrBuilder = new StringBuilder();
												splSizeStrBuilder.append(String.valueOf(splSizei[0]));
												for (int splCount = 1; splCount < splSizei.length; splCount++) {
													splSizeStrBuilder.append("," + splSizei[splCount]);
												}
												data[i][k] = splSizeStrBuilder.toString();
											} else {
												data[i][k] = "-";
											}
										}
									} else {
										data[i][k] = "-";
									}
								} else if (indxOfColumnMap.containsKey("exp_scores")
										&& (k == indxOfColumnMap.get("exp_scores"))) {
									tempAL = refInfo.getOptionalFiled(colNames[k].toLowerCase());
									if (!tempAL.isEmpty() && tempAL.get(accession) != null) {
										try {
											// Scores are tried as an int array first, and a
											// ClassCastException switches to the double array, the
											// reverse of the exp_ids order.
											int[] splSizei = (int[]) tempAL.get(accession);
											if ((splSizei != null) && (splSizei.length > 0)) {
												StringBuilder splSizeStrBuilder = new StringBuilder();
												splSizeStrBuilder.append(String.valueOf(splSizei[0]));
												for (int splCount = 1; splCount < splSizei.length; splCount++) {
													splSizeStrBuilder.append("," + splSizei[splCount]);
												}
												data[i][k] = splSizeStrBuilder.toString();
											} else {
												data[i][k] = "-";
											}
										} catch (ClassCastException e) {
											splSize = (double[]) tempAL.get(accession);
											if ((splSize != null) && (splSize.length > 0)) {
												StringBuilder splSizeStrBuilder = new StringBuilder();
												splSizeStrBuilder.append(String.valueOf(splSize[0]));
												for (int splCount = 1; splCount < splSize.length; splCount++) {
													splSizeStrBuilder.append("," + splSize[splCount]);
												}
												data[i][k] = splSizeStrBuilder.toString();
											} else {
												data[i][k] = "-";
											}
										}

									} else {
										data[i][k] = "-";
									}
								} else if (refInfo.getOptionalFiled(colNames[k].toLowerCase()) == null
										|| refInfo.getOptionalFiled(colNames[k].toLowerCase()).isEmpty()) {
									data[i][k] = "-";
								} else {
									tempAL = refInfo.getOptionalFiled(colNames[k].toLowerCase());
									// A list too short for this symbol, or an empty or "null"
									// value, also gives a dash; a 2-entry list gives a dash for
									// the third symbol.
									if (tempAL.isEmpty() || tempAL.size() < (accession + 1)
											|| tempAL.get(accession).toString().equals("")
											|| tempAL.get(accession).toString().equals("null")) {
										data[i][k] = "-";
									} else {
										data[i][k] = tempAL.get(accession).toString();
									}
								}
							}
						}
						// Per-chromosome loading returns after the first chromosome that produced
						// rows, matching the row count of the first pass.
						if (isToLoadPerChr) {
							return data;
						}
					}
				}
			}
		}

		return data;
	}

	/**
	 * Exports this track to a BED file chosen by the user. The chooser starts at the workspace
	 * export path. The chosen path is normalized: "out" becomes out.bed for the overwrite check,
	 * and then "out" without the extension is stored. The one-name track list and that base path
	 * go into the workspace before WExportTracks runs, and on success the user may open the file.
	 */
	public void exportTrack() {
		JFileChooser exportPlotInfochooser = new JFileChooser();
		String tmpDir = (String) ws.get(CGHWorkspaceKeys.EXPERIMENT_EXPORT_PATH);
		if (tmpDir != null) {
			exportPlotInfochooser.setSelectedFile(new File(tmpDir));
		}
		exportPlotInfochooser.setApproveButtonText(CGHMessages.getMessage("EXPORT"));
		exportPlotInfochooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		exportPlotInfochooser.setMultiSelectionEnabled(false);

		exportPlotInfochooser.setFileFilter(new FileFilter() {

			@Override
			public boolean accept(File pathname) {
				// Folders stay visible so the user can navigate, while only .bed files are listed,
				// matched ignoring case.
				String fileName = pathname.getName().toLowerCase();
				if (!pathname.isDirectory() && !fileName.endsWith(".bed")) {

					return false;
				}
				return true;
			}

			@Override
			public String getDescription() {

				return "bed";
			}
		});

		int status = exportPlotInfochooser.showDialog(dlg, CGHMessages.getMessage("EXPORT"));
		if (status == JFileChooser.APPROVE_OPTION) {
			File exportPlotInfoFile = exportPlotInfochooser.getSelectedFile();
			if (exportPlotInfoFile != null) {
				// check if user has entered extension in file name. If not
				// then append .bed
				String tmpFilePath = exportPlotInfoFile.getAbsolutePath();
				// Example: out becomes out.bed before the existence check below.
				if (!tmpFilePath.endsWith(".bed")) {
					tmpFilePath = tmpFilePath + ".bed";
					exportPlotInfoFile = new File(tmpFilePath);
				}
				if (exportPlotInfoFile.exists()) {
					// Any answer other than Yes, including closing the dialog, keeps the existing file.
					if (CGHJOptionPane.showConfirmDialog(frame, getLiteral(30611), getLiteral(30612),
							JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
						return;
					}
				}
				// if file path contains .bed as last part then it is removed
				// as export method append the extension
				if (tmpFilePath.endsWith(".bed")) {
					tmpFilePath = tmpFilePath.substring(0, tmpFilePath.lastIndexOf(".bed"));
				}
				ArrayList<String> arrLst = new ArrayList<String>();
				arrLst.add(track.getTrackName());
				ws.set(500051, arrLst);
				ws.set(500050, tmpFilePath);
				WExportTracks exportTrack = new WExportTracks();
				// Only a successful doJob offers to open the exported file; No or Cancel ends the
				// method.
				if (exportTrack.doJob()) {
					if (CGHJOptionPane.showConfirmDialog(frame, getLiteral(80542), getLiteral(80591),
							JOptionPane.YES_NO_CANCEL_OPTION) == JOptionPane.YES_OPTION) {
						try {
							BrowserLauncher.openURL(exportPlotInfoFile.getAbsolutePath());
						} catch (IOException e1) {
							e1.printStackTrace();
						}
					}
				}
			}
		}

	}

	/**
	 * Column model that keeps a second list of its columns in display order. allTableColumns
	 * mirrors tableColumns through addColumn, removeColumn and moveColumn. Each move saves the
	 * header names in that order to the workspace, where createTrackTable reads them as the column
	 * order for the next table.
	 */
	public class TracksTableColumnModel extends DefaultTableColumnModel {
		private static final long serialVersionUID = -438280999980369061L;
		protected Vector allTableColumns;
		private ArrayList<String> colList = new ArrayList<String>();

		public TracksTableColumnModel() {
			allTableColumns = new Vector();
		}

		@Override
		public void addColumn(TableColumn dataColumn) {
			// Every added column also goes into the mirror, so its order starts as the model
			// order.
			allTableColumns.addElement(dataColumn);
			super.addColumn(dataColumn);
		}

		@Override
		public void removeColumn(TableColumn dataColumn) {
			int columnIndex = allTableColumns.indexOf(dataColumn);
			// A column missing from the mirror is still removed from the model.
			if (columnIndex != -1)
				allTableColumns.removeElementAt(columnIndex);
			super.removeColumn(dataColumn);
		}

		@Override
		public void moveColumn(int from, int to) {
			// Both indexes must be visible column positions; otherwise IllegalArgumentException is
			// thrown before any state changes.
			if ((from < 0) || (from >= getColumnCount()) || (to < 0) || (to >= getColumnCount()))
				throw new IllegalArgumentException("moveColumn() - Index out of range");

			TableColumn fromColumn = tableColumns.get(from);
			TableColumn toColumn = tableColumns.get(to);
			int fromIndex = allTableColumns.indexOf(fromColumn);
			int toIndex = allTableColumns.indexOf(toColumn);
			// The mirror is updated by removing the moved column and inserting it at the target's
			// old index. Example: [A, B, C] moving 0 to 2 gives [B, C, A], and moving 2 to 0 gives
			// [C, A, B].
			if (from != to) {
				allTableColumns.removeElementAt(fromIndex);
				allTableColumns.insertElementAt(fromColumn, toIndex);
			}
			super.moveColumn(from, to);
			// The saved order is rebuilt even when from equals to, so every call rewrites the
			// workspace value.
			colList.clear();
			for (int i = 0; i < allTableColumns.size(); i++) {
				colList.add(((TableColumn) allTableColumns.get(i)).getHeaderValue().toString());
			}
			String colString = CGHUtil.convertArrayListToString(colList);
			// persist the current column order (also read back when building the table)
			WorkSpace.getInstance().set(CGHWorkspaceKeys.TRACKS_DETAILS_TABLE_COLUMN_ORDER, colString);
		}

	}
}
