package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.application.worker.WCheckProxyForAutoUpdationOfTracks;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.entity.RecordTrack;
import com.telvizo.cgh.dal.entity.Track;
import com.telvizo.cgh.dal.entity.Tracks;
import com.telvizo.cgh.dal.entity.TracksGlobalList;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.stacked.StackedTriageView;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.MainMenuTabs;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.ui.components.CGHPanel;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.CytoUtil;
import com.telvizo.cgh.util.GenomeBuildReader;
import com.telvizo.cgh.util.HeaderRenderer;
import com.telvizo.cgh.util.UserPrivilegesUtil;
import com.telvizo.cgh.util.UserSettings;
import com.telvizo.dna.navigator.nodetype.menuItemWorker.DeleteTrackMenuItemWorker;
import com.telvizo.dna.navigator.nodetype.menuItemWorker.RenameTrackMenuItemWorker;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionAdapter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractCellEditor;
import javax.swing.AbstractListModel;
import javax.swing.Box;
import javax.swing.ComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;
import com.telvizo.cgh.ui.CYTOMessageKeys;

/**
 * Most state is per instance, but searchTracksList, trackTable, applyButton and updateFromtriage
 * are static. The inner table model and the static helpers updateUI and getRowNumberByName reach
 * the dialog through them, and building the UI again replaces the table and apply button that
 * those statics point to.
 */
public class TrackSettingDialog extends CGHDialog {

	private static final Logger logger = Logger.getLogger(TrackSettingDialog.class.getName());

	/**
	 * Set to true by ButtonEditor after a confirmed delete; nothing in this class sets it back to
	 * false.
	 */
	public static boolean TRACK_DELETED = false;

	/**
	 * Workspace singleton. It supplies the real tracks through getTracks and is the key/value
	 * store for the settings this dialog reads and writes, such as the show-in-UI and
	 * show-in-report name sets.
	 */
	private WorkSpace ws = WorkSpace.getInstance();

	/**
	 * Chooses the column to search on. Its SearchComboBoxModel keeps no selection of its own and
	 * reports selectedsearchColumn instead. getTrackSearchPanel replaces this initial instance
	 * with the one that is shown.
	 */
	JComboBox<String> trackSearchCombo = new JComboBox<>();

	/**
	 * Operator for the search: = and !=, plus contains for the text columns. Its items are rebuilt
	 * by SearchComboBoxModel.setSearchSelectedItem whenever the search column changes, and
	 * getTrackSearchPanel replaces this initial instance.
	 */
	JComboBox<String> tracksearchOpeartorCombo = new JComboBox<>();

	/**
	 * Value picker for the columns with a fixed set of values (genome build, type, source);
	 * searchTrack reads its selected item for those columns.
	 */
	JComboBox<String> trackValueCombo = new JComboBox<>();

	/**
	 * Free-text value for the user and track name columns. For the user column it carries the
	 * light-gray placeholder DOMAIN\USER NAME, which searchTrack treats the same as an empty
	 * entry.
	 */
	JTextField trackValueTextFeild = new JTextField();

	/**
	 * All tracks are display into this list based on search.
	 */
	private static ArrayList<Track> searchTracksList = new ArrayList<>();

	/**
	 * CardLayout panel that swaps between the text field (TEXT_INPUT card) and the value combo
	 * (COMBO_BOX_INPUT card), according to the chosen search column.
	 */
	JPanel trackSearchSwitchpanel = new JPanel();

	/**
	 * Card names for trackSearchSwitchpanel; setSearchSelectedItem shows one of the two.
	 */
	public static final String TEXT_INPUT = "TEXT_INPUT";

	public static final String COMBO_BOX_INPUT = "COMBO_BOX_INPUT";

	private JButton search;

	private JButton reset;

	/**
	 * Current search column, as set through SearchComboBoxModel. An empty string means none is
	 * chosen, and searchTrack then refuses to search. It is compared against both English literals
	 * and localized message texts.
	 */
	private String selectedsearchColumn = "";

	/**
	 * based on search clicking search button this value will set.
	 */
	private boolean showGenetrack = true;

	/**
	 * Whether the gene track is shown in the report.
	 */
	private boolean showGeneTrackInReport = true;

	/**
	 * Set to true once a search has been run; a later refresh re-applies the search.
	 */
	private boolean searchTrackButtonClick = false;

	/**
	 * Static so that the table model, getApplyButton and the static helpers share it. Its enabled
	 * state doubles as the dirty flag read by isDirty, validateDialog and setDataInWorkSpace.
	 */
	private static JButton applyButton;

	private JButton updateTracksButton;

	private JButton tracksInfoButton;

	private JScrollPane trackScrollPane;

	/**
	 * For each edited Track, the value each column had before its first edit, keyed by column
	 * index (name, show in UI, show in report). Later edits of the same cell keep the first value,
	 * so validateDialog can restore the state from before editing. The log is cleared after
	 * applying or reverting.
	 */
	private Map<Track, HashMap<Integer, Object>> trackTableChangeLog = new HashMap<>();

	/**
	 * Static reference to the latest table built by createTrackTable; the row mouse listener, cell
	 * renderer, cell editor and static helpers all reach the table through it.
	 */
	private static JTable trackTable = null;

	/**
	 * This holds all the track. This is used to apply there change for show in
	 * UI or Report
	 */
	private ArrayList<Track> allLocalTracks = new ArrayList<>();

	/**
	 * True while the show-in-UI value is set from outside the dialog; the apply
	 * button then stays unchanged.
	 */
	private static boolean updateFromtriage = false;

	/**
	 * Column key for the show-in-UI check box
	 */
	public static String SHOW_IN_UI_CHECKBOX = "Show in UI checkbox";

	/**
	 * all the pre-loaded tracks will be listed in this array list.
	 */
	public static ArrayList<String> PRE_LOADED_TRACKS = new ArrayList<>();
	static {
		// Aberration track names plus the global list. Rows with one of these names can't be
		// renamed or deleted, and their owner column shows message 80561 instead of a user name.
		PRE_LOADED_TRACKS.addAll(CytoUtil.getAberrationTrackNames());
		PRE_LOADED_TRACKS.addAll(TracksGlobalList.getGlobalTrackList());
	}

	/** View related items */
	Dimension dimSize = new Dimension(68, 20);
	Dimension dimAbrSize = new Dimension(97, 20);

	@Override
	public boolean closeOnSuccess() {
		return false;
	}

	/**
	 * Restores the F1 panel key that showDataInDialog saved in LAST_F1_CURRENT_SELECTED_PANEL
	 * before pointing the key at this dialog.
	 */
	@Override
	public void dialogClosed() {
		ws.set(CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL, ws.get(CytoWorkspaceKeys.LAST_F1_CURRENT_SELECTED_PANEL));
	}

	@Override
	public void dialogClosing() {
	}

	/**
	 * The default size is 750 x 515. Only when IS_IN_VIEW holds false does the dialog follow the
	 * main frame: width becomes the frame width minus 70 and height 650, so a frame 1400 pixels
	 * wide gives 1330 x 650. A missing flag keeps the default.
	 */
	@Override
	public Dimension getDialogSize() {
		Dimension dlgSize = null;
		Object isInViewFlag = ws.get(CytoWorkspaceKeys.IS_IN_VIEW);

		dlgSize = new Dimension(750, 515);

		if (isInViewFlag != null && ((boolean) isInViewFlag) == false) {
			Rectangle bounds = CGHUIManager.frame.getBounds();
			dlgSize = new Dimension(bounds.width - 70, 650);
		}
		return dlgSize;
	}

	/**
	 * Writes nothing to the workspace; it only disables applyButton and cycles the wait and
	 * default cursors on the glass panes. It does nothing unless applyButton is enabled.
	 * applySettings disables the button before calling it, so a call from there returns at the
	 * first check.
	 */
	@Override
	public void setDataInWorkSpace(WorkSpace ws) {
		if (!applyButton.isEnabled()) {
			return;
		}
		applyButton.setEnabled(false);
		((JComponent) CGHUIManager.frame.getGlassPane()).setOpaque(true);
		CGHUIManager.frame.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		((JComponent) CGHUIManager.frame.getGlassPane()).setOpaque(false);
		CGHUIManager.frame.getGlassPane().setVisible(true);
		CGHUIManager.frame.invalidate();
		CGHUIManager.frame.getGlassPane().setVisible(false);
		CGHUIManager.frame.getGlassPane().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		dlg.getGlassPane().setVisible(false);
		dlg.getGlassPane().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	}

	@Override
	public String setDialogTitle() {
		return CGHMessages.getMessage(CYTOMessageKeys.TRACK_SETTINGS);
	}

	/**
	 * Loads the dialog from the workspace: resets Tracks.timeAtRefresh, takes deep copies of the
	 * workspace tracks without RecordTrack entries, resets the search through searchTrack and
	 * fills allLocalTracks from the result. Edits then touch only the copies until applySettings
	 * copies their flags back.
	 */
	@Override
	public void showDataInDialog(WorkSpace space) {
		Tracks.timeAtRefresh = 0;
		setLazyLoading(false);
		ArrayList<Track> arrayList = space.getTracks().getAllTracks();
		ArrayList<Track> copy = new ArrayList<>();
		// getAllTracks may return null; the copy list then stays empty and searchTracksList is
		// simply cleared.
		if (arrayList != null) {
			for (Track t : arrayList) {
				Track trackCopy = (Track) CGHUtil.deepCopy(t);
				copy.add(trackCopy);
			}
		}
		this.searchTracksList.clear();
		for (Track var : copy) {
			/** Removing record track */
			if (var instanceof RecordTrack) {
				continue;
			}
			searchTracksList.add(var);
		}

		/**
		 * this will set the track which will be displayed with search based on
		 * search button clicking.
		 */
		searchTrack(true, false);
		// searchTrack(true, false) has just pointed searchTracksList at its own fresh copies and
		// reset the search controls. allLocalTracks is refilled from that list, so both lists
		// start with the same Track objects.
		allLocalTracks.clear();
		allLocalTracks.addAll(searchTracksList);
		// Unboxes into a primitive field, so the workspace must already hold a Boolean under
		// IS_SHOW_GENES_IN_REPORT; a missing value would throw here.
		showGeneTrackInReport = (Boolean) ws.get(CGHWorkspaceKeys.IS_SHOW_GENES_IN_REPORT);
		// Loading values is not a change, so the dialog starts with nothing to apply.
		applyButton.setEnabled(false);
		// Saves the current F1 panel key and points it at this dialog's location; dialogClosed
		// puts the saved value back.
		ws.set(CytoWorkspaceKeys.LAST_F1_CURRENT_SELECTED_PANEL,
				ws.get(CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL));
		ws.set(CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL, "Configure|Sub_Track|Preferences");
	}

	/**
	 * Rebuilds the content on each call: the description box on top, the search panel and table in
	 * the centre and the buttons at the bottom. Pressing the mouse anywhere on the content panel
	 * commits a pending table edit.
	 */
	@Override
	public void createUI(JPanel contentPanel) {
		contentPanel.removeAll();
		// Reset so that the SearchComboBoxModel built in getTrackSearchPanel sees a change when it
		// selects the first search attribute. setSearchSelectedItem fills the operator and value
		// widgets only when the column differs from the stored one.
		selectedsearchColumn = "";
		logger.debug(CGHUtil.getDebugMsg(1130, "createUI"));
		contentPanel.setLayout(new BorderLayout(2, 2));
		contentPanel.add(CytoUtil.createDescriptionBoxes(CGHMessages.getMessage(30254), null), BorderLayout.PAGE_START);
		contentPanel.add(getGeneSymbolsPane(), BorderLayout.CENTER);
		contentPanel.add(getButtonPanel(), BorderLayout.SOUTH);
		contentPanel.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				stopCellEditing();
			}
		});
		// Each time the dialog becomes visible, it starts with applyButton disabled, meaning no
		// pending changes.
		dlg.addComponentListener(new ComponentAdapter() {
			@Override
			public void componentShown(ComponentEvent e) {
				applyButton.setEnabled(false);
			}
		});
		setUIManager(CGHUIManager.uiMgr);
		dlg.setResizable(true);
		logger.debug(CGHUtil.getDebugMsg(1131, "createUI"));
	}

	/**
	 * Creates the button row and reassigns the static applyButton, so a rebuilt dialog's apply
	 * button replaces the previous one wherever the static is read.
	 */
	private JPanel getButtonPanel() {
		applyButton = new JButton(CGHMessages.getMessage(6046));
		applyButton.setMnemonic('L');
		applyButton.setEnabled(false);
		applyButton.addActionListener(new ActionListener() {
			/**
			 * Applies the update to Tracks in the show in etc.
			 */
			public void actionPerformed(ActionEvent e) {
				// Only users with the Configure Settings privilege can apply. Others get an error,
				// and the pending edits stay in place.
				if (UserPrivilegesUtil.isCurrentUserHasPrvlg("Configure Settings")) {
					applySettings();
				} else {
					CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
							CGHMessages.getPattern(CYTOMessageKeys.DO_NOT_HAVE_PRIVILEGE,
									new Object[] { "Configure Settings" }),
							CGHMessages.getMessage(CYTOMessageKeys.ERROR),
							JOptionPane.ERROR_MESSAGE);
				}
			}
		});

		updateTracksButton = new JButton(CGHMessages.getMessage(CYTOMessageKeys.UPDATE_TRACKS));
		updateTracksButton.setMnemonic('U');
		updateTracksButton.setEnabled(true);
		updateTracksButton.addActionListener(new ActionListener() {
			/**
			 * Checks for track updates and downloads them in the background.
			 */
			public void actionPerformed(ActionEvent e) {
				if(UserPrivilegesUtil.isCurrentUserHasPrvlg("Configure Settings")) {
					// Runs the update check on a new thread so the dialog stays responsive; its
					// message dialogs are shown from that thread, and the wait cursor stays on the
					// main frame while it runs.
					Thread t = new Thread(new Runnable() {
						@Override
						public void run() {
							// Unreleased builds stop here with an information message, before the
							// wait cursor is set.
							if (CGHUtil.isNotaReleasedVersion()) {
								logger.debug("For beta version/release update track is not supported.");
								CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
										"For beta version/release update track is not supported.",
										CGHMessages.getMessage(CYTOMessageKeys.INFORMATION), JOptionPane.INFORMATION_MESSAGE);
								return;
							}
							CGHUIManager.frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
							// DOWNLOAD_TRACK_UPDATE is performed only when the proxy check finds
							// an update and CHECK_TRACK_UPDATE then returns true.
							boolean hasUpdate = new WCheckProxyForAutoUpdationOfTracks().doJob();
							if (hasUpdate) {
								if (CGHUIManager.uiMgr.perform("CHECK_TRACK_UPDATE", null)) {
									CGHUIManager.uiMgr.perform("DOWNLOAD_TRACK_UPDATE", null);
								}
							}
							CGHUIManager.frame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
						}
					});
					t.start();
				} else {
					CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
							CGHMessages.getPattern(CYTOMessageKeys.DO_NOT_HAVE_PRIVILEGE,
									new Object[] { "Configure Settings" }),
							CGHMessages.getMessage(CYTOMessageKeys.ERROR),
							JOptionPane.ERROR_MESSAGE);
				}
			}
		});

		// Opens TrackInfoDialog on a new thread. Any exception while building or showing it is
		// logged and reported with the INVALID_PATH error message.
		tracksInfoButton = new JButton(CGHMessages.getMessage(CYTOMessageKeys.AUDIT_TRAIL_EXPORT_MSG));
		tracksInfoButton.setEnabled(true);
		tracksInfoButton.setMnemonic('T');
		tracksInfoButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				Thread t = new Thread(new Runnable() {
					public void run() {
						try {
							CGHDialog infoDialog = null;
							infoDialog = new TrackInfoDialog();
							infoDialog.display();
						} catch (Exception ex) {
							logger.error(
									new CGHException(1000, ex));
							ex.printStackTrace();
							CGHJOptionPane.showMessageDialog(
									CGHUIManager.getParentComponent(), CGHMessages.getMessage(CYTOMessageKeys.INVALID_PATH),
									CGHMessages.getMessage(CYTOMessageKeys.ERROR), JOptionPane.ERROR_MESSAGE);
						}
					}
				});
				t.start();
			}
		});

		CGHPanel buttonPanel = CGHPanel.createNewPanel();
		buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
		buttonPanel.setBizLafStyle(CGHPanel.BUTTON_PANEL);

		buttonPanel.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				stopCellEditing();
			}
		});
		buttonPanel.add(getCreateCustomeBEDButton());
		buttonPanel.add(getCreateCustomeQueryButton());
		buttonPanel.add(applyButton);
		// The update button is added only when the SHOW_TRACK_IN_UPDATE_DIALOG property is true;
		// the property defaults to false.
		if (CGHUtil.getProperty("SHOW_TRACK_IN_UPDATE_DIALOG", false)) {
			buttonPanel.add(updateTracksButton);
		}
		buttonPanel.add(tracksInfoButton);
		return buttonPanel;
	}

	/**
	 * Commits the cell being edited, if any, so its value passes through the model's setValueAt
	 * before the click that triggered this is handled.
	 */
	private void stopCellEditing() {
		if (trackTable.isEditing()) {
			trackTable.getCellEditor().stopCellEditing();
		}
	}

	/**
	 * Import button. It checks that common storage is reachable, then checks the Import/Export
	 * External Data privilege, and stops with a message at the first failure.
	 */
	private JButton getCreateCustomeBEDButton() {
		JButton button = new JButton(CGHMessages.getMessage(80524));

		button.addActionListener(new ActionListener() {
			/**
			 * Opens the track import dialog and refreshes the table afterwards.
			 */
			public void actionPerformed(ActionEvent e) {
				if (!CGHUtil.isCommonStoragePathAccessible()) {
					CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), (Object) CGHMessages.getMessage(CYTOMessageKeys.COMMON_STORAGE_NOT_ACCESSIBLE),
							CGHMessages.getMessage(2004), JOptionPane.WARNING_MESSAGE);
					return;
				}
				if(!UserPrivilegesUtil.isCurrentUserHasPrvlg("Import/Export External Data")) {
					CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
							CGHMessages.getPattern(CYTOMessageKeys.DO_NOT_HAVE_PRIVILEGE,
									new Object[] { "Import/Export External Data" }),
							CGHMessages.getMessage(CYTOMessageKeys.ERROR),
							JOptionPane.ERROR_MESSAGE);
					return;
				}
				TrackImportDialog dialog;
				try {
					// The import dialog gets the table through the workspace key TRACK_TABLE. Once
					// display returns, searchTrack(false, true) reloads the tracks: all of them
					// when no search is active, or the current search re-run when one is.
					ws.set(CGHWorkspaceKeys.TRACK_TABLE, trackTable);
					dialog = new TrackImportDialog();
					dialog.display();
					searchTrack(false, true);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		});
		return button;
	}

	/**
	 * Custom query button. It requires both Import/Export External Data and Configure Settings;
	 * when either is missing, one error is shown per missing privilege and nothing opens.
	 */
	private JButton getCreateCustomeQueryButton() {
		JButton button = new JButton(CGHMessages.getMessage(80525));

		button.addActionListener(new ActionListener() {
			/**
			 * Opens the custom query track dialog and refreshes the table afterwards.
			 */
			public void actionPerformed(ActionEvent e) {
				if(!(UserPrivilegesUtil.isCurrentUserHasPrvlg("Import/Export External Data")
						&& UserPrivilegesUtil.isCurrentUserHasPrvlg("Configure Settings"))) {
					if(!UserPrivilegesUtil.isCurrentUserHasPrvlg("Import/Export External Data")) {
						CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
								CGHMessages.getPattern(CYTOMessageKeys.DO_NOT_HAVE_PRIVILEGE,
										new Object[] { "Import/Export External Data" }),
								CGHMessages.getMessage(CYTOMessageKeys.ERROR),
								JOptionPane.ERROR_MESSAGE);
					}
					if(!UserPrivilegesUtil.isCurrentUserHasPrvlg("Configure Settings")) {
						CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
								CGHMessages.getPattern(CYTOMessageKeys.DO_NOT_HAVE_PRIVILEGE,
										new Object[] { "Configure Settings" }),
								CGHMessages.getMessage(CYTOMessageKeys.ERROR),
								JOptionPane.ERROR_MESSAGE);
					}
					return;
				}
				CustomeQueryTracksDialog dialog = new CustomeQueryTracksDialog();
				try {
					// Same hand-off as the import button: the table goes to the workspace, and
					// once display returns the list is refreshed with searchTrack(false, true).
					ws.set(CGHWorkspaceKeys.TRACK_TABLE, trackTable);
					dialog.display();
					searchTrack(false, true);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}

		});

		return button;
	}

	/**
	 * Copies the show-in-UI and show-in-report flags from every copy in allLocalTracks onto the
	 * workspace track of the same name and keeps the workspace name sets in step. It then saves
	 * user settings and refreshes an open stacked view. Copies whose name matches no workspace
	 * track are skipped.
	 */
	protected void applySettings() {

		ws.set(CGHWorkspaceKeys.IS_SHOW_GENES_IN_REPORT, showGeneTrackInReport);

		// The stored sets are changed in place and stored again; when none is stored yet, an empty
		// set is started.
		LinkedHashSet<String> tracksSelectedToShowInUI = (LinkedHashSet<String>) ws
				.get(CytoWorkspaceKeys.TRACKS_SELECTED_TO_SHOW_IN_UI);
		if (tracksSelectedToShowInUI == null) {
			tracksSelectedToShowInUI = new LinkedHashSet<>();
		}

		LinkedHashSet<String> tracksSelectedToShowInReport = (LinkedHashSet<String>) ws
				.get(CytoWorkspaceKeys.TRACKS_SELECTED_TO_SHOW_IN_REPORT);
		if (tracksSelectedToShowInReport == null) {
			tracksSelectedToShowInReport = new LinkedHashSet<>();
		}

		// Every track in allLocalTracks is applied, including tracks hidden by the current filter.
		int size = allLocalTracks.size();

		for (int i = 0; i < size; i++) {
			Track localTrack = allLocalTracks.get(i);
			String trackName = localTrack.getTrackName();
			Boolean trackShowInUi = localTrack.isVisible();
			Boolean trackShowInReport = localTrack.isShowInReport();

			// The gene track is not in allLocalTracks; its
			// flag was saved to key 30184 above.
			Track track = ws.getTracks().getTrack(trackName);
			if (track != null) {

				track.setVisible(trackShowInUi);
				track.setShowInReport(trackShowInReport);
				// Boolean.TRUE.equals treats a null flag as false, so such a track is removed from
				// the set. For example, a track with visible true and showInReport false ends up
				// in the UI set only.
				if (Boolean.TRUE.equals(trackShowInReport)) {
					tracksSelectedToShowInReport.add(trackName);
				} else {
					tracksSelectedToShowInReport.remove(trackName);
				}
				if (Boolean.TRUE.equals(trackShowInUi)) {
					tracksSelectedToShowInUI.add(trackName);
				} else {
					tracksSelectedToShowInUI.remove(trackName);
				}
			}
		}

		ws.set(CytoWorkspaceKeys.TRACKS_SELECTED_TO_SHOW_IN_UI, tracksSelectedToShowInUI);
		ws.set(CytoWorkspaceKeys.TRACKS_SELECTED_TO_SHOW_IN_REPORT, tracksSelectedToShowInReport);
		// Settings are saved only after both name sets are back in the workspace.
		UserSettings.save();
		if (CGHUtil.isStackedViewOpen()) {
			StackedTriageView.getInstance().getStackedMediator().updateViews();
		}

		// The button is disabled before setDataInWorkSpace, which therefore returns at once; the
		// two REMEMBER keys are then set to false.
		applyButton.setEnabled(false);
		setDataInWorkSpace(ws);
		ws.set(CytoWorkspaceKeys.REMEMBER_DIVIDER_LOCATION, false);
		ws.set(CytoWorkspaceKeys.REMEMBER_TRACK_LOCATION, false);
	}

	/**
	 * Search bar above the track table.
	 */
	private JPanel getGeneSymbolsPane() {
		CGHPanel geneSymbolsPane = CGHPanel.createNewPanel();
		geneSymbolsPane.setLayout(new BorderLayout());
		geneSymbolsPane.add(getTrackSearchPanel(), BorderLayout.NORTH);
		geneSymbolsPane.add(getTrackPanel(), BorderLayout.CENTER);

		return geneSymbolsPane;
	}

	private JPanel getTrackSearchPanel() {

		CGHPanel trackSearchPanel = CGHPanel.createNewPanel();
		trackSearchPanel.setLayout(new GridBagLayout());
		CGHPanel trackSearchDataPanel = CGHPanel.createNewPanel();
		trackSearchDataPanel.setLayout(new FlowLayout(FlowLayout.LEADING));
		JLabel searchcolumnValueLabel = new JLabel(CGHMessages.getMessage(31508));
		// Fresh widgets replace the field initializers, and every listener below attaches to these
		// instances. They must exist before the SearchComboBoxModel is created further down,
		// because its constructor fills them.
		this.trackValueCombo = new JComboBox<>();
		this.trackValueTextFeild = new JTextField("");

		this.trackSearchSwitchpanel = new JPanel(new CardLayout());
		trackSearchSwitchpanel.add(this.trackValueTextFeild, TEXT_INPUT);
		trackSearchSwitchpanel.add(this.trackValueCombo, COMBO_BOX_INPUT);

		//Handling keypressed for USER
		this.trackValueTextFeild.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				// Only for the user column: with = or !=, the first key press clears the
				// light-gray placeholder and switches to black text, so the typed character is not
				// appended to the placeholder. With contains, or once real text is present, the
				// text is just made black.
				Object value = TrackSettingDialog.this.trackSearchCombo.getSelectedItem();
				if (value != null && (value.equals("User")
						|| value.equals(CGHMessages.getMessage(CYTOMessageKeys.USER)))) {
					String valueStr = TrackSettingDialog.this.trackValueTextFeild.getText();
					if ("".equals(valueStr) || "DOMAIN\\USER NAME".equals(valueStr)) {
						Object operatorVal = TrackSettingDialog.this.tracksearchOpeartorCombo.getSelectedItem();
						if ((operatorVal.equals("=") || operatorVal.equals("!="))) {
							if (TrackSettingDialog.this.trackValueTextFeild.getForeground().equals(Color.LIGHT_GRAY)) {
								TrackSettingDialog.this.trackValueTextFeild.setText("");
								TrackSettingDialog.this.trackValueTextFeild.setCaretPosition(0);
								TrackSettingDialog.this.trackValueTextFeild.setForeground(Color.BLACK);
							}
						} else {
							TrackSettingDialog.this.trackValueTextFeild.setForeground(Color.BLACK);
						}
					} else {
						TrackSettingDialog.this.trackValueTextFeild.setForeground(Color.BLACK);
					}
				}
			}
		});

		// On focus with = or !=, an empty field or the placeholder is cleared and made black,
		// ready for typing. A track name search with either operator is always shown in black.
		this.trackValueTextFeild.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				Object op = TrackSettingDialog.this.tracksearchOpeartorCombo.getSelectedItem();
				if (op != null && (op.equals("=") || op.equals("!="))) {
					String text = TrackSettingDialog.this.trackValueTextFeild.getText();
					if ("".equals(text) || "DOMAIN\\USER NAME".equals(text)) {
						TrackSettingDialog.this.trackValueTextFeild.setText("");
						TrackSettingDialog.this.trackValueTextFeild.setForeground(Color.BLACK);
					}
				}

				Object value = TrackSettingDialog.this.trackSearchCombo.getSelectedItem();
				if ((value.equals("Track Name") || value.equals(CGHMessages.getMessage(CYTOMessageKeys.TRACK_NAME_HEADER)))
						&& (op != null && (op.equals("=") || op.equals("!=")))) {
					TrackSettingDialog.this.trackValueTextFeild.setForeground(Color.BLACK);
				}
			}

			@Override
			public void focusLost(FocusEvent e) {
				// Only the track name colour is adjusted when focus is lost; the placeholder is
				// not restored here.
				Object op = TrackSettingDialog.this.tracksearchOpeartorCombo.getSelectedItem();
				if (op != null && op.equals("=")) {
				}

				Object value = TrackSettingDialog.this.trackSearchCombo.getSelectedItem();
				if ((value.equals("Track Name") || value.equals(CGHMessages.getMessage(CYTOMessageKeys.TRACK_NAME_HEADER)))
						&& (op != null && (op.equals("=") || op.equals("!=")))) {
					TrackSettingDialog.this.trackValueTextFeild.setForeground(Color.BLACK);
				}
			}
		});

		JLabel operatorLabel = new JLabel(CGHMessages.getMessage("Operator"));
		this.tracksearchOpeartorCombo = new JComboBox();

		// Updates the user name placeholder and text colour when the operator changes
		tracksearchOpeartorCombo.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {

				// Operator changes for the user column: with = or !=, an empty field gets the
				// placeholder and any other text stays and turns black; switching to contains
				// clears the field. For the track name column, the text is only made black.
				Object value = TrackSettingDialog.this.trackSearchCombo.getSelectedItem();
				if (value != null && (value.equals("User")
							|| value.equals(CGHMessages.getMessage(CYTOMessageKeys.USER)))) {
					Object op = TrackSettingDialog.this.tracksearchOpeartorCombo.getSelectedItem();
					if (op != null && (op.equals("=") || op.equals("!="))) {
						String text = TrackSettingDialog.this.trackValueTextFeild.getText();
						if ("".equals(text) || "DOMAIN\\USER NAME".equals(text)) {
							TrackSettingDialog.this.trackValueTextFeild.setText("DOMAIN\\USER NAME");
							TrackSettingDialog.this.trackValueTextFeild.setForeground(Color.LIGHT_GRAY);
						} else {
							TrackSettingDialog.this.trackValueTextFeild.setForeground(Color.BLACK);
						}
					} else {
						TrackSettingDialog.this.trackValueTextFeild.setText("");
						TrackSettingDialog.this.trackValueTextFeild.setForeground(Color.BLACK);
					}
				} else if (value != null && (value.equals("Track Name")
								|| value.equals(CGHMessages.getMessage(CYTOMessageKeys.TRACK_NAME_HEADER)))) {
					Object op = TrackSettingDialog.this.tracksearchOpeartorCombo.getSelectedItem();
					if (op != null && (op.equals("=") || op.equals("!="))) {
						TrackSettingDialog.this.trackValueTextFeild.setForeground(Color.BLACK);
					}
					if (op != null && op.equals("contains")) {
						TrackSettingDialog.this.trackValueTextFeild.setForeground(Color.BLACK);
					}
				}
			}
		});

		JLabel searchColumnLabel = new JLabel(CGHMessages.getMessage(31507));
		this.trackSearchCombo = new JComboBox();

		// Fixed pixel sizes, all 28 high: search column combo 170 wide, operator 80, value combo
		// 250 and buttons 90.
		int buttonWidth = 90, buttonHeight = 28, searchCobmoWidth = 170, gap = 5, opeartorCombo = 80, oprandCombo = 250;
		this.trackSearchCombo.setSize(new Dimension(searchCobmoWidth, buttonHeight));
		this.trackSearchCombo.setPreferredSize(new Dimension(searchCobmoWidth, buttonHeight));
		this.tracksearchOpeartorCombo.setSize(new Dimension(opeartorCombo, buttonHeight));
		this.tracksearchOpeartorCombo.setPreferredSize(new Dimension(opeartorCombo, buttonHeight));
		this.trackValueCombo.setSize(new Dimension(oprandCombo, buttonHeight));
		this.trackValueCombo.setPreferredSize(new Dimension(oprandCombo, buttonHeight));
		// Creating the model runs setSearchSelectedItem for the first search attribute. That fills
		// the operator and value widgets and shows the matching card, which is why those widgets
		// are created above.
		this.trackSearchCombo.setModel(new SearchComboBoxModel());
		trackSearchDataPanel.add(searchColumnLabel);
		trackSearchDataPanel.add(this.trackSearchCombo);

		trackSearchDataPanel.add(Box.createHorizontalStrut(gap));
		trackSearchDataPanel.add(operatorLabel);
		trackSearchDataPanel.add(this.tracksearchOpeartorCombo);
		trackSearchDataPanel.add(Box.createHorizontalStrut(gap));
		trackSearchDataPanel.add(searchcolumnValueLabel);
		trackSearchDataPanel.add(trackSearchSwitchpanel);
		this.search = new JButton(CGHMessages.getMessage(31509));
		this.search.setSize(new Dimension(buttonWidth, buttonHeight));
		this.search.setPreferredSize(new Dimension(buttonWidth, buttonHeight));
		this.reset = new JButton(CGHMessages.getMessage(31510));
		this.reset.setSize(new Dimension(buttonWidth, buttonHeight));
		this.reset.setPreferredSize(new Dimension(buttonWidth, buttonHeight));
		// Search applies the current column, operator and value. Reset drops the filter and
		// restores the default controls.
		this.search.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				searchTrack(false, false);

			}
		});
		this.reset.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				searchTrack(true, false);
			}
		});
		search.setMnemonic('S');
		reset.setMnemonic('R');
		trackSearchDataPanel.add(Box.createHorizontalStrut(gap));

		trackSearchDataPanel.add(search);
		trackSearchDataPanel.add(Box.createHorizontalStrut(gap));

		trackSearchDataPanel.add(reset);
		trackSearchDataPanel.add(Box.createHorizontalStrut(gap));
		// Anchor 17 is GridBagConstraints.WEST and fill 1 is BOTH, so the search row stretches
		// within its cell.
		trackSearchPanel.add(trackSearchDataPanel,
				new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, 17, 1, new Insets(2, 2, 0, 2), 0, 0));

		trackSearchDataPanel.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				stopCellEditing();
			}
		});
		CGHPanel.setComponentProperties(searchColumnLabel, 2);
		CGHPanel.setComponentProperties(trackSearchCombo, 2);
		CGHPanel.setComponentProperties(operatorLabel, 2);
		CGHPanel.setComponentProperties(tracksearchOpeartorCombo, 2);
		CGHPanel.setComponentProperties(searchcolumnValueLabel, 2);

		return trackSearchPanel;
	}

	private Component getTrackPanel() {
		CGHPanel trackPanel = CGHPanel.createNewPanel();
		trackPanel.setLayout(new BorderLayout());
		this.trackScrollPane = new JScrollPane(createTrackTable());
		trackPanel.add(this.trackScrollPane, BorderLayout.CENTER);
		// The table fills the viewport, so clicks below the last row still reach the table's
		// listeners.
		trackTable.setFillsViewportHeight(true);
		// Standard JTable client property: editing stops when focus leaves the table, so an edited
		// value is committed rather than left open.
		trackTable.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
		trackPanel.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				stopCellEditing();
			}
		});
		trackTable.getTableHeader().addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				stopCellEditing();
			}
		});
		// Explains clicks on cells that can't be edited. In the report column a cell is read-only
		// either because the user lacks Configure Settings or because the row is a custom query
		// track; the latter gets message 32237.
		trackTable.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				super.mouseClicked(e);
				Point p = e.getPoint();
				int relatedRow = trackTable.rowAtPoint(p);
				int col = trackTable.columnAtPoint(p);

				if (relatedRow != -1 && col == MyTrackTabelModel.TRACK_SHOW_IN_REPORT_INDEX) {
					MyTrackTabelModel model = (MyTrackTabelModel) trackTable.getModel();
					if (!model.isCellEditable(relatedRow, MyTrackTabelModel.TRACK_SHOW_IN_REPORT_INDEX)) {
						if(!UserPrivilegesUtil.isCurrentUserHasPrvlg("Configure Settings")) {
							CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
									CGHMessages.getPattern(CYTOMessageKeys.DO_NOT_HAVE_PRIVILEGE,
											new Object[] { "Configure Settings" }),
									CGHMessages.getMessage(CYTOMessageKeys.ERROR),
									JOptionPane.ERROR_MESSAGE);
						} else {
							CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
									(Object) CGHMessages.getMessage(32237),
									CGHMessages.getMessage(CYTOMessageKeys.ERROR),
									JOptionPane.ERROR_MESSAGE);
						}
					}
				}
				// Row 0 is skipped here. In the UI column, a track row is read-only only without
				// Configure Settings, so the privilege error is the only message needed.
				if (relatedRow != -1 && relatedRow != 0 && col == MyTrackTabelModel.TRACK_SHOW_IN_UI_INDEX) {
					MyTrackTabelModel model = (MyTrackTabelModel) trackTable.getModel();
					if (!model.isCellEditable(relatedRow, MyTrackTabelModel.TRACK_SHOW_IN_UI_INDEX)) {
						CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
								CGHMessages.getPattern(CYTOMessageKeys.DO_NOT_HAVE_PRIVILEGE,
										new Object[] { "Configure Settings" }),
								CGHMessages.getMessage(CYTOMessageKeys.ERROR),
								JOptionPane.ERROR_MESSAGE);
					}
				}
			}
		});

		// When columns are resized by hand, the table stretches its columns while its preferred
		// width fits the viewport. Once it is wider, auto-resize is turned off so a horizontal
		// scroll bar appears.
		trackTable.getColumnModel().addColumnModelListener(new TableColumnModelListener() {
			@Override
			public void columnAdded(TableColumnModelEvent e) {
			}

			@Override
			public void columnMarginChanged(ChangeEvent e) {
				if (trackTable.getPreferredSize().width <= trackScrollPane.getViewport().getExtentSize().width) {
					trackTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
				} else {
					trackTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
				}
			}

			@Override
			public void columnMoved(TableColumnModelEvent e) {
			}

			@Override
			public void columnRemoved(TableColumnModelEvent e) {
			}

			@Override
			public void columnSelectionChanged(ListSelectionEvent e) {
			}

		});

		// Same rule as columnMarginChanged, applied when the scroll pane changes size.
		trackScrollPane.addComponentListener(new ComponentAdapter() {
			public void componentResized(ComponentEvent e) {
				if (trackTable.getPreferredSize().width <= trackScrollPane.getViewport().getExtentSize().width) {
					trackTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
				} else {
					trackTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
				}
			}
		});

		return trackPanel;
	}

	/**
	 * Rebuilds searchTracksList from fresh deep copies of the workspace tracks. resetFlag true
	 * shows everything and resets the controls; false applies the chosen column, operator and
	 * value. trackUpdateFlag true marks a refresh after an import or query dialog: it filters only
	 * if a search was active, and it suppresses the no-result message. Each search branch also
	 * decides showGenetrack, i.e. whether row 0 is the gene row.
	 */
	public void searchTrack(boolean resetFlag, boolean trackUpdateFlag) {
		Tracks.timeAtRefresh = 0;
		Tracks ws_tracks = ws.getTracks();
		ArrayList<Track> arrayList = ws_tracks.getAllTracks();
		ArrayList<Track> copyFrom = new ArrayList<>();
		// RecordTrack entries never reach the dialog. The rest are deep-copied so table edits
		// don't touch the workspace tracks before applySettings.
		for (Track t : arrayList) {
			/** Removing record track */
			if (t instanceof RecordTrack) {
				continue;
			}
			Track trackCopy = (Track) CGHUtil.deepCopy(t);
			copyFrom.add(trackCopy);
		}
		ArrayList<Track> copyTo = copyFrom;
		boolean doSearch = false;
		// Refresh with no active search: the list shows all the fresh copies and allLocalTracks
		// matches it. Filtering is skipped and showGenetrack keeps its value.
		if (trackUpdateFlag) {
			if (!this.searchTrackButtonClick) {
				searchTracksList = copyTo;
				allLocalTracks.clear();
				allLocalTracks.addAll(searchTracksList);
			} else {
				// Refresh with an active search: allLocalTracks takes all the fresh copies, and
				// the search is re-run below with the current controls.
				doSearch = true;
				allLocalTracks.clear();
				allLocalTracks.addAll(copyTo);
			}
		} else {
			doSearch = true;
		}
		if (doSearch) {
			// Reset: the gene row is shown, both lists hold all the fresh copies, and the controls
			// return to = on the column of message 80482, with the blank value selected.
			// setSearchSelectedItem handles that column like the genome build column.
			if (resetFlag) {
				this.showGenetrack = true;
				searchTracksList = copyTo;
				allLocalTracks.clear();
				allLocalTracks.addAll(searchTracksList);
				// The operator is set before the column. If the column changes,
				// setSearchSelectedItem rebuilds the operator list, and = is again its first,
				// selected item.
				tracksearchOpeartorCombo.setSelectedItem("=");
				trackSearchCombo.setSelectedItem(CGHMessages.getMessage(80482));
				trackValueCombo.setSelectedItem("");
				searchTrackButtonClick = false;
			} else {
				// No column is chosen: show an error and leave the list as it was.
				if (selectedsearchColumn == null
						|| selectedsearchColumn.equals("")) {
					CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
							CGHMessages.getMessage(31511), CGHMessages.getMessage(2005), JOptionPane.ERROR_MESSAGE);
					return;
				}
				String searchtext = "";
				// Fixed-value columns read the value combo, and the blank first entry counts as no
				// value.
				if (selectedsearchColumn.equals("Genome Build")
						|| selectedsearchColumn.equals("Type")
						|| selectedsearchColumn.equals(CGHMessages.getMessage(80482))
						|| selectedsearchColumn.equals(CGHMessages.getMessage(80481))
						|| selectedsearchColumn.equals(CGHMessages.getMessage(80603))) {
					Object selectedItem = trackValueCombo.getSelectedItem();
					if (selectedItem != null) {
						searchtext = selectedItem + "";
					}
					if (searchtext.equals("")) {
						CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
								CGHMessages.getMessage(80547), CGHMessages.
								getMessage(2005), JOptionPane.ERROR_MESSAGE);
						return;
					}
				} else {
					// Text columns read the trimmed field, and the user placeholder counts as no
					// value.
					searchtext = this.trackValueTextFeild.getText().trim();
					if ((searchtext.equals("")) || "DOMAIN\\USER NAME".equals(searchtext)) {
						CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
								CGHMessages.getMessage(80547), CGHMessages.
								getMessage(2005), JOptionPane.ERROR_MESSAGE);
						return;
					}
				}
				// From here the search runs. The gene row starts hidden and a matching branch may
				// show it again; searchTrackButtonClick marks the search as active for later
				// refreshes.
				this.showGenetrack = false;
				searchTracksList.clear();
				/**
				 * If search not empty
				 */
				this.searchTrackButtonClick = true;
				// Genome build: = keeps tracks whose build name equals the value, ignoring case,
				// and != keeps the others. The gene row, whose build is the workspace build,
				// follows the same test: with build hg19, != hg38 keeps every non-hg38 track plus
				// the gene row.
				if (selectedsearchColumn.equals("Genome Build")
						|| selectedsearchColumn.equals(CGHMessages.getMessage(80482))) {
					Object value;
					value = this.tracksearchOpeartorCombo.getSelectedItem();
					if (value != null) {
						for (Track track : copyTo) {
							if (value.toString().equals("!=")) {
								if (track.getBuildName().equalsIgnoreCase(searchtext) || track instanceof RecordTrack) {
								} else {
									searchTracksList.add(track);
								}
							} else if (track.getBuildName().equalsIgnoreCase(searchtext) && !(track instanceof RecordTrack)) {
								searchTracksList.add(track);
							}
						}
						if (value.toString().equals("!=")) {
							if (!searchtext.equalsIgnoreCase(this.ws.getBuidName())) {
								this.showGenetrack = true;
							}
						} else if (searchtext.equalsIgnoreCase(this.ws.getBuidName())) {
							this.showGenetrack = true;
						}
					}
				} else if (selectedsearchColumn.equals("Type")
						|| selectedsearchColumn.equals(CGHMessages.getMessage(80481))) {
					Object value;
					value = this.tracksearchOpeartorCombo.getSelectedItem();
					boolean isCustomQueryTrack;
					// Type: custom query tracks count as Dynamic BED and all others as Static BED.
					// Under either operator, the gene row is shown only when at least one static
					// track passes. For example, = Static BED with two static and three custom
					// query tracks gives two track rows plus the gene row.
					for (Track track : copyTo) {
						isCustomQueryTrack = track.isCustomQueryTrack();
						if (value != null) {
							if (value.toString().equals("!=")) {
								if (isCustomQueryTrack) {
									if (!searchtext.equalsIgnoreCase("Dynamic BED")) {
										searchTracksList.add(track);
									}
								} else {
									if (!searchtext.equalsIgnoreCase("Static BED")) {
										searchTracksList.add(track);
										this.showGenetrack = true;
									}
								}
							} else if (isCustomQueryTrack) {
								if (searchtext.equalsIgnoreCase("Dynamic BED")) {
									searchTracksList.add(track);
								}
							} else if (searchtext.equalsIgnoreCase("Static BED")) {
								searchTracksList.add(track);
								this.showGenetrack = true;
							}
						}
					}
				}
				// User filter
				else if (selectedsearchColumn.equals("User")
						|| selectedsearchColumn.equals(CGHMessages.getMessage(CYTOMessageKeys.USER))) {
					// User: each track's owner name is looked up from its person id. = and !=
					// compare ignoring case, and contains compares lower-cased text.
					Object value;
					value = this.tracksearchOpeartorCombo.getSelectedItem();
					for (Track track : copyTo) {
						if (value != null) {
							String userName = AbstractPersistenceType.getInstance()
									.getUserNameForPersonId(track.getPersonId());
							if (value.toString().equals("=")) {
								if (userName.equalsIgnoreCase(searchtext)) {
									searchTracksList.add(track);
								}
							} else if (value.toString().equals("contains")) {
								if (userName.toLowerCase().contains(searchtext.toLowerCase())) {
									searchTracksList.add(track);
								}
							} else if (value.toString().equals("!=")) {
								if (!userName.equalsIgnoreCase(searchtext)) {
									searchTracksList.add(track);
								}
							}
						}
					}
					/**
					 * if gene track is satisfying search condition it will add
					 * the gene track to track list.
					 */
					value = this.tracksearchOpeartorCombo.getSelectedItem();
					// The gene row's owner is message 80561, as in getValueAt, so it is tested
					// against the typed text with the same operator.
					String typedValue = this.trackValueTextFeild.getText().trim();
					if (value != null) {
						if (value.toString().equals("=")) {
							if (CGHMessages.getMessage(80561).equalsIgnoreCase(typedValue)) {
								this.showGenetrack = true;
							}
						} else if (value.toString().equals("contains")) {
							if (CGHMessages.getMessage(80561).toLowerCase().contains(typedValue.toLowerCase())) {
								this.showGenetrack = true;
							}
						} else if (value.toString().equals("!=")) {
							if (!CGHMessages.getMessage(80561).equalsIgnoreCase(typedValue)) {
								this.showGenetrack = true;
							}
						}
					}
				} else if (selectedsearchColumn.equals("Track Name")
						|| selectedsearchColumn.equals(CGHMessages.getMessage(CYTOMessageKeys.TRACK_NAME_HEADER))) {
					// Track name: = and != compare ignoring case, and contains compares
					// lower-cased text, so contains cnv matches both CNV_Track and my_cnv.
					Object value;
					value = this.tracksearchOpeartorCombo.getSelectedItem();
					for (Track track : copyTo) {
						if (value != null) {
							String trackNM = track.getTrackName();
							if (value.toString().equals("=")) {
								if (trackNM.equalsIgnoreCase(searchtext)) {
									searchTracksList.add(track);
								}
							} else if (value.toString().equals("contains")) {
								if (trackNM.toLowerCase().contains(searchtext.toLowerCase())) {
									searchTracksList.add(track);
								}
							} else if (value.toString().equals("!=")) {
								if (!trackNM.equalsIgnoreCase(searchtext)) {
									searchTracksList.add(track);
								}
							}
						}
					}
					/**
					 * if gene track is satisfying search condition it will add
					 * the gene track to track list.
					 */
					value = this.tracksearchOpeartorCombo.getSelectedItem();
					// The gene row's name is message 30255 and is tested the same way, except that
					// != compares it case-sensitively.
					String typedValue = this.trackValueTextFeild.getText().trim();
					if (value != null) {
						if (value.toString().equals("=")) {
							if (CGHMessages.getMessage(30255).equalsIgnoreCase(typedValue)) {
								this.showGenetrack = true;
							}
						} else if (value.toString().equals("contains")) {
							if (CGHMessages.getMessage(30255).toLowerCase().contains(typedValue.toLowerCase())) {
								this.showGenetrack = true;
							}
						} else if (value.toString().equalsIgnoreCase("!=")) {
							if (!CGHMessages.getMessage(30255).equals(typedValue)) {
								this.showGenetrack = true;
							}
						}
					}
				} else if (selectedsearchColumn.equals("Source")
						|| selectedsearchColumn.equals(CGHMessages.getMessage(80603))) {
					// Source: each track gets one source, in the same order getValueAt uses: a
					// name on the external list, then global, then custom query, then user
					// imported.
					Object value;
					value = this.tracksearchOpeartorCombo.getSelectedItem();
					boolean isCustomQueryTrack;
					for (Track track : copyTo) {
						isCustomQueryTrack = track.isCustomQueryTrack();
						if (value != null) {
							// With !=, excluding Genome build keeps every track and hides the gene
							// row. Any other value keeps the tracks of other sources and shows the
							// gene row once one of them passes.
							if (value.toString().equals("!=")) {
								if (searchtext.equalsIgnoreCase("Genome build")) {

									searchTracksList.add(track);
									this.showGenetrack = false;
								} else {
									if (TracksGlobalList.isAExternalTrack(track.getTrackName())) {
										if (!searchtext.equalsIgnoreCase("External track")) {
											searchTracksList.add(track);
											this.showGenetrack = true;
										}
									} else if (track.isGlobal()) {
										if (!searchtext.equalsIgnoreCase("Agilent")) {
											searchTracksList.add(track);
											this.showGenetrack = true;
										}
									} else if (isCustomQueryTrack) {
										if (!searchtext.equalsIgnoreCase("CytoDx database")) {
											searchTracksList.add(track);
											this.showGenetrack = true;
										}
									} else if (!searchtext.equalsIgnoreCase("User imported")) {
										searchTracksList.add(track);
										this.showGenetrack = true;
									}
								}
							} else {
								// With =, only tracks of the chosen source are kept, so = Agilent
								// lists the global tracks that are not external. The gene row
								// appears only for Genome build, and only if the list has at least
								// one track, since the test sits inside the loop.
								if (TracksGlobalList.isAExternalTrack(track.getTrackName())) {
									if (searchtext.equalsIgnoreCase("External track")) {
										searchTracksList.add(track);
									}
								} else if (track.isGlobal()) {
									if (searchtext.equalsIgnoreCase("Agilent")) {
										searchTracksList.add(track);
									}
								} else if (isCustomQueryTrack) {
									if (searchtext.equalsIgnoreCase("CytoDx database")) {
										searchTracksList.add(track);
									}
								} else if (searchtext.equalsIgnoreCase("User imported")) {
									searchTracksList.add(track);
								}
								if (searchtext.equalsIgnoreCase("Genome build")) {
									this.showGenetrack = true;
								}
							}
						}
					}
				}
			}
		}
		((MyTrackTabelModel) trackTable.getModel()).fireTableDataChanged();
		// The table was refreshed just before. When neither the gene row nor any track is left,
		// message 80548 tells the user, except during a refresh after an import or query.
		searchTracksList.trimToSize();
		if ((!this.showGenetrack) && (searchTracksList.size() == 0)) {
			if (!trackUpdateFlag) {
				CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
						CGHMessages.getMessage(80548), CGHMessages.getMessage(2005), JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	/**
	 * Public counterpart of stopCellEditing for callers outside the dialog.
	 */
	public void stopTableCellEditing() {
		 if (trackTable.isEditing()) {
				trackTable.getCellEditor().stopCellEditing();
			 }
	}

	private JTable createTrackTable() {
		// Each call creates a new table whose model reads this dialog's state; the static field
		// refers to the latest one.
		trackTable = new JTable();
		trackTable.setModel(new MyTrackTabelModel());
		trackTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		trackTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		trackTable.getTableHeader().setReorderingAllowed(false);
		trackTable.setRowHeight(25);
		trackTable.setAutoscrolls(true);
		trackTable.setShowGrid(true);
		DefaultTableCellRenderer dtcr = new DefaultTableCellRenderer() {
			private static final long serialVersionUID = 1L;

			@Override
			public Component getTableCellRendererComponent(JTable aTable, Object aValue, boolean aIsSelected,
					boolean aHasFocus, int aRow, int aColumn) {
				JLabel myComponent = (JLabel) super.getTableCellRendererComponent(aTable, aValue, aIsSelected, aHasFocus,
						aRow, aColumn);
				myComponent.setHorizontalAlignment(JLabel.CENTER);
				return myComponent;
			}
		};

		// Column 0 holds the serial number and column 1 the name; the rest are matched against the
		// model constants. The min, preferred and max widths keep the name column widest, at 225
		// to 365 pixels.
		for (int i = 0; i < trackTable.getColumnModel().getColumnCount(); i++) {
			TableColumn col = trackTable.getColumnModel().getColumn(i);
			if (i == 0) {
				col.setMinWidth(25);
				col.setPreferredWidth(30);
				col.setMaxWidth(35);
			} else if (i == 1) {
				col.setMinWidth(225);
				col.setPreferredWidth(265);
				col.setMaxWidth(365);
			} else if (i == MyTrackTabelModel.TRACK_OWNER_INDEX) {
				col.setMinWidth(100);
				col.setPreferredWidth(160);
				col.setMaxWidth(220);
			} else if (i == MyTrackTabelModel.TRACK_LAST_UPDATED_TIME
					|| i == MyTrackTabelModel.TRACK_SOURCE) {
				col.setMinWidth(70);
				col.setPreferredWidth(110);
				col.setMaxWidth(220);
			} else if (i == MyTrackTabelModel.TRACK_TYPE_INDEX) {
				col.setMinWidth(60);
				col.setPreferredWidth(80);
				col.setMaxWidth(100);
			} else if (i == MyTrackTabelModel.TRACK_GENOME_BUILD_INDEX) {
				col.setMinWidth(60);
				col.setPreferredWidth(90);
				col.setMaxWidth(150);
			} else if (i == MyTrackTabelModel.TRACK_SHOW_IN_UI_INDEX) {
				col.setMinWidth(45);
				col.setPreferredWidth(75);
				col.setMaxWidth(80);
			} else if (i == MyTrackTabelModel.TRACK_ACTION__COL_INDEX) {
				col.setMinWidth(185);
				col.setPreferredWidth(190);
				col.setMaxWidth(240);
				// The action column edits and paints through ButtonEditor and
				// JTableButtonRenderer, which show the detail and delete buttons.
				col.setCellEditor(new ButtonEditor(trackTable));
				// and the renderer
				col.setCellRenderer(new JTableButtonRenderer());
			} else if (i == MyTrackTabelModel.TRACK_SHOW_IN_REPORT_INDEX) {
				col.setMinWidth(60);
				col.setPreferredWidth(100);
				col.setMaxWidth(120);
			} else {
				col.setMinWidth(50);
			}
			// Centred text for the serial, name, owner (index 6), type, build and source columns.
			// The two Boolean columns keep JTable's default check box renderer because
			// getColumnClass reports Boolean for them.
			if (i == 0 || i == 1 || i == 6
					|| i == MyTrackTabelModel.TRACK_TYPE_INDEX || i == MyTrackTabelModel.TRACK_GENOME_BUILD_INDEX
					|| i == MyTrackTabelModel.TRACK_SOURCE) {
				col.setCellRenderer(dtcr);
			}
			col.setHeaderRenderer(new HeaderRenderer());
		}
		// Removes any row click listener already on the table so clicks are not handled twice.
		MouseListener[] mausListHolder = trackTable.getMouseListeners();
		for (int i = 0; i < mausListHolder.length; i++) {
			if (mausListHolder[i] instanceof MyMouseListner) {
				trackTable.removeMouseListener(mausListHolder[i]);
			}
		}
		// Any mouse movement over the table puts the default cursor back.
		trackTable.addMouseMotionListener(new MouseMotionAdapter() {
			@Override
			public void mouseMoved(MouseEvent e1) {
				TrackSettingDialog.trackTable.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		});
		trackTable.addMouseListener(new TrackSettingDialog.MyMouseListner());
		return trackTable;
	}

	/**
	 * Right-click menu with a single entry, which opens the details of the clicked row through
	 * detailButtonClick.
	 */
	public void showPopup(final int row, Component c, java.awt.Point point) {
		JPopupMenu menu = new JPopupMenu();
		JMenuItem menuItem = new JMenuItem(CGHMessages.getMessage(80477));

		menuItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				TrackSettingDialog.this.detailButtonClick(row);
			}
		});
		menu.add(menuItem);
		int x = (int) point.getX();
		int y = (int) point.getY();
		menu.show(c, x, y);
	}

	/**
	 * Finds the copy in allLocalTracks with the given id, ignoring case, so an edit on a search
	 * result can be mirrored there; after a search the two lists hold separate copies. Returns
	 * null for a null id, for no match or on any exception.
	 */
	public Track getTrackInLocalList(String id) {
		try {
			Track track = null;
			if (id != null && allLocalTracks != null) {
				for (int i = 0; i < allLocalTracks.size(); i++) {
					track = allLocalTracks.get(i);
					if (track != null && track.getId().equalsIgnoreCase(id)) {
						return track;
					}
				}
				return null;
			} else {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Opens the details dialog for a table row, mapping the row to searchTracksList the same way
	 * the model does.
	 */
	public void detailButtonClick(int rowIndex) {
		CGHDialog d;
		try {
			int index = rowIndex;
			// Row 0 while the gene row is shown opens the gene track details. Otherwise the index
			// shifts down by one, so row 3 reads searchTracksList entry 2.
			if (this.showGenetrack && index == 0) {
				d = null;
				d = new ViewDetailsDlgForTrack(true);
				d.display();
			} else {
				if (this.showGenetrack) {
					index--;
				}
				Track tmpTrack = searchTracksList.get(index);
				d = null;
				// Custom query tracks clear their cache before the custom details dialog opens.
				if (tmpTrack.isCustomQueryTrack()) {
					tmpTrack.clearCache();
					d = new ViewDetailsDlgForCustomTrack(tmpTrack);
				} else {
					d = new ViewDetailsDlgForTrack(tmpTrack);
				}
				d.display();
				// After display returns, the list entry is replaced by the workspace track with
				// the same id, so the row then shows that object rather than the copy. If no such
				// track is found, the copy stays.
				String trackId = tmpTrack.getId();
				if (trackId != null) {
					Track currentTrack = ws.getTracks().getTrackWithId(trackId);
					if (currentTrack != null) {
						searchTracksList.set(index, currentTrack);
					}
				}
			}
		} catch (Exception e) {
			logger.error(new CGHException(
					1000, e));
			e.printStackTrace();
		}
	}

	/**
	 * Called when dialog attempting to close when the dialog is in may not
	 * saved mode.
	 */
	public void callSaveOnDirty() {
		// Commits or reverts the pending edits through validateDialog, then marks the dialog
		// clean.
		validateDialog();
		applyButton.setEnabled(false);
	}

	/**
	 * Asks whether to apply unsaved changes; otherwise reverts the logged
	 * changes.
	 */
	public boolean validateDialog() {

		// Always returns true. Pending edits are committed first so they are logged. Then, only if
		// applyButton shows unsaved changes, a user with Configure Settings is asked whether to
		// apply, and a user without it gets the revert with no prompt.
		boolean valid = true;
		if (trackTable.isEditing()) {
			trackTable.getCellEditor().stopCellEditing();
		}
		if (applyButton.isEnabled()) {
			if(UserPrivilegesUtil.isCurrentUserHasPrvlg("Configure Settings")) {
				int n = displayUnsavedStateMessage(CGHMessages
						.getMessage(32116), CGHMessages
						.getMessage(32117));
				// Answer 0 applies the edits. The change log is cleared first, since nothing needs
				// reverting.
				if (n == 0) {
					trackTableChangeLog.clear();
					applySettings();
				} else {
					// Revert: each logged column gets its first recorded value back. Names were
					// persisted at edit time, so a reverted name is persisted again. The flags
					// change only the copies, which showDataInDialog then replaces with fresh
					// copies.
					for (Map.Entry entry : trackTableChangeLog
							.entrySet()) {
						HashMap<Integer, Object> map = (HashMap<Integer, Object>) entry
								.getValue();
						Track track = (Track) entry.getKey();
						Iterator itr = map.entrySet()
								.iterator();
						while (itr.hasNext()) {
							Map.Entry entry1 = (Map.Entry) itr.next();
							switch ((Integer) entry1.getKey()) {
							case MyTrackTabelModel.TRACK_NAME_INDEX:
								track.setTrackName(String.valueOf(entry1
										.getValue()));
								try {
									PersistenceManager.getReference().setValue(
											"Track", track
											.getId(), null, track, null);
								} catch (CGHException e) {
									e.printStackTrace();
								}
								break;
							case MyTrackTabelModel.TRACK_SHOW_IN_UI_INDEX:
								track.setVisible(((boolean) entry1
										.getValue()));
								break;
							case MyTrackTabelModel.TRACK_SHOW_IN_REPORT_INDEX:
								track
								.setShowInReport((boolean) entry1
										.getValue());
								break;
							}
						}
					}
					trackTableChangeLog.clear();
					showDataInDialog(ws);
					applyButton.setEnabled(false);
				}
			} else {
				// Same revert as above, for users who may not configure settings.
				for (Map.Entry entry : trackTableChangeLog
						.entrySet()) {
					HashMap<Integer, Object> map = (HashMap<Integer, Object>) entry
							.getValue();
					Track track = (Track) entry.getKey();
					Iterator itr = map.entrySet()
							.iterator();
					while (itr.hasNext()) {
						Map.Entry entry1 = (Map.Entry) itr.next();
						switch ((Integer) entry1.getKey()) {
						case MyTrackTabelModel.TRACK_NAME_INDEX:
							track.setTrackName(String.valueOf(entry1
									.getValue()));
							try {
								PersistenceManager.getReference().setValue(
										"Track", track
										.getId(), null, track, null);
							} catch (CGHException e) {
								e.printStackTrace();
							}
							break;
						case MyTrackTabelModel.TRACK_SHOW_IN_UI_INDEX:
							track.setVisible(((boolean) entry1
									.getValue()));
							break;
						case MyTrackTabelModel.TRACK_SHOW_IN_REPORT_INDEX:
							track
							.setShowInReport((boolean) entry1
									.getValue());
							break;
						}
					}
				}
				trackTableChangeLog.clear();
				showDataInDialog(ws);
				applyButton.setEnabled(false);
			}
		}

		return valid;
	}


	/**
	 * The apply button's enabled state is the only dirty marker.
	 */
	public boolean isDirty() {
		if(applyButton.isEnabled()) {
			return true;
		}
		return false;
	}

	// Model for SearchComboBox

	class SearchComboBoxModel extends AbstractListModel implements ComboBoxModel {

		private static final long serialVersionUID = 7342291540544587749L;
		/**
		 * Search columns come from Tracks.TRACK_SEARCH_ATTRIBUTE_LIST; the selection itself lives
		 * in the dialog's selectedsearchColumn field.
		 */
		String[] searchAttributeList = null;

		/**
		 * Selects the first attribute at construction, which fills the operator and value widgets.
		 * A null or empty list leaves them untouched.
		 */
		public SearchComboBoxModel() {
			// fill the String Array with the Values
			searchAttributeList = Tracks.TRACK_SEARCH_ATTRIBUTE_LIST;
			if (searchAttributeList != null && searchAttributeList.length > 0) {
				setSearchSelectedItem(searchAttributeList[0]);
			}
		}

		/**
		 * A null item is ignored, so the selection can't be cleared this way.
		 */
		@Override
		public void setSelectedItem(Object anItem) {

			if (anItem == null) {
				return;
			}

			// Sends the -1, -1 change event that DefaultComboBoxModel uses for a new selection. It
			// goes out before setSearchSelectedItem stores the new column.
			fireContentsChanged(this, -1, -1);
			setSearchSelectedItem(anItem.toString());
		}

		/**
		 * Does nothing when the column is unchanged. Otherwise each known column, given as an
		 * English literal or localized text, fills the value combo or the text field, rebuilds the
		 * operator list and shows the matching card. An unknown column only updates the field.
		 */
		public void setSearchSelectedItem(String anItem) {
			if (!TrackSettingDialog.this.selectedsearchColumn.equals(anItem)) {
				TrackSettingDialog.this.selectedsearchColumn = anItem;
				CardLayout cl = (CardLayout) TrackSettingDialog.this.trackSearchSwitchpanel.getLayout();
				if (TrackSettingDialog.this.selectedsearchColumn.equals("Genome Build")
						|| TrackSettingDialog.this.selectedsearchColumn.equals(CGHMessages.getMessage(80482))) {
					String[] buildName = new String[] {};
					try {
						// On failure the array stays empty, leaving only the blank entry.
						buildName = GenomeBuild.getAllGenomeBuilds();
					} catch (Exception e) {
						e.printStackTrace();
					}
					TrackSettingDialog.this.trackValueCombo.removeAllItems();
					TrackSettingDialog.this.trackValueCombo.addItem("");
					// The blank entry comes first, then the builds in sorted order. An extra All
					// entry is added when a track named Aberration_Track_hgALL exists.
					if (buildName != null) {
						Arrays.sort(buildName);
						for (String buildnm : buildName) {
							TrackSettingDialog.this.trackValueCombo.addItem(buildnm);
						}
						if (AbstractPersistenceType.getInstance().isTrackExistWithThisName("Aberration_Track_hgALL")) {
							TrackSettingDialog.this.trackValueCombo.addItem("All (hg17, 18, 19, 38...)");
						}
					}
					TrackSettingDialog.this.tracksearchOpeartorCombo.removeAllItems();
					TrackSettingDialog.this.tracksearchOpeartorCombo.addItem("=");
					TrackSettingDialog.this.tracksearchOpeartorCombo.addItem("!=");
					cl.show(TrackSettingDialog.this.trackSearchSwitchpanel, COMBO_BOX_INPUT);
				} else if (TrackSettingDialog.this.selectedsearchColumn.equals("Type")
						|| TrackSettingDialog.this.selectedsearchColumn.equals(CGHMessages.getMessage(80481))) {
					String[] trackType = Tracks.TRACK_TYPE_LIST;
					TrackSettingDialog.this.trackValueCombo.removeAllItems();
					if (trackType != null) {
						for (String track : trackType) {
							TrackSettingDialog.this.trackValueCombo.addItem(track);
						}
					}
					TrackSettingDialog.this.tracksearchOpeartorCombo.removeAllItems();
					TrackSettingDialog.this.tracksearchOpeartorCombo.addItem("=");
					TrackSettingDialog.this.tracksearchOpeartorCombo.addItem("!=");
					cl.show(TrackSettingDialog.this.trackSearchSwitchpanel, COMBO_BOX_INPUT);
				} else if (TrackSettingDialog.this.selectedsearchColumn.equals("User")
						|| TrackSettingDialog.this.selectedsearchColumn.equals(CGHMessages.getMessage(CYTOMessageKeys.USER))) {
					// User column: the text card shows the light-gray placeholder, and contains is
					// offered besides = and !=.
					cl.show(TrackSettingDialog.this.trackSearchSwitchpanel, TEXT_INPUT);
					TrackSettingDialog.this.trackValueTextFeild.setText("DOMAIN\\USER NAME");
					TrackSettingDialog.this.trackValueTextFeild.setForeground(Color.LIGHT_GRAY);
					TrackSettingDialog.this.tracksearchOpeartorCombo.removeAllItems();
					TrackSettingDialog.this.tracksearchOpeartorCombo.addItem("=");
					TrackSettingDialog.this.tracksearchOpeartorCombo.addItem("!=");
					TrackSettingDialog.this.tracksearchOpeartorCombo.addItem("contains");
				} else if (TrackSettingDialog.this.selectedsearchColumn.equals("Track Name")
						|| TrackSettingDialog.this.selectedsearchColumn.equals(CGHMessages.getMessage(CYTOMessageKeys.TRACK_NAME_HEADER))) {
					cl.show(TrackSettingDialog.this.trackSearchSwitchpanel, TEXT_INPUT);
					TrackSettingDialog.this.trackValueTextFeild.setText("");
					TrackSettingDialog.this.tracksearchOpeartorCombo.removeAllItems();
					TrackSettingDialog.this.tracksearchOpeartorCombo.addItem("=");
					TrackSettingDialog.this.tracksearchOpeartorCombo.addItem("!=");
					TrackSettingDialog.this.tracksearchOpeartorCombo.addItem("contains");
				} else if (TrackSettingDialog.this.selectedsearchColumn.equals("Source")
						|| TrackSettingDialog.this.selectedsearchColumn.equals(CGHMessages.getMessage(80603))) {
					String[] trackSource = Tracks.TRACK_SOURCE_LIST;
					TrackSettingDialog.this.trackValueCombo.removeAllItems();
					if (trackSource != null) {
						for (String source : trackSource) {
							TrackSettingDialog.this.trackValueCombo.addItem(source);
						}
					}
					TrackSettingDialog.this.tracksearchOpeartorCombo.removeAllItems();
					TrackSettingDialog.this.tracksearchOpeartorCombo.addItem("=");
					TrackSettingDialog.this.tracksearchOpeartorCombo.addItem("!=");
					cl.show(TrackSettingDialog.this.trackSearchSwitchpanel, COMBO_BOX_INPUT);
				}
			}
		}

		/**
		 * The selection is the dialog field, so searchTrack and setSearchSelectedItem can't
		 * disagree with the combo about the column.
		 */
		@Override
		public Object getSelectedItem() {
			return selectedsearchColumn;
		}

		/**
		 * Out-of-range indexes give an empty string instead of throwing.
		 */
		@Override
		public Object getElementAt(int index) {
			if (searchAttributeList != null && searchAttributeList.length > index) {
				return searchAttributeList[index];
			} else {
				return "";
			}
		}

		@Override
		public int getSize() {
			if (searchAttributeList == null) {
				return 0;
			} else {
				return searchAttributeList.length;
			}
		}

	}

	/**
	 * Table model over searchTracksList and the dialog's gene row state. It overrides the row
	 * count, values and editing, so rows come from the list and not from DefaultTableModel's own
	 * storage.
	 */
	public class MyTrackTabelModel extends DefaultTableModel {
		private static final long serialVersionUID = -868410099187081689L;

		public static final int TRACK_SR_NO_INDEX = 0;
		public static final int TRACK_NAME_INDEX = 1;
		public static final int TRACK_LAST_UPDATED_TIME = 2;
		public static final int TRACK_SOURCE = 3;
		public static final int TRACK_TYPE_INDEX = 4;
		public static final int TRACK_GENOME_BUILD_INDEX = 5;
		public static final int TRACK_OWNER_INDEX = 6;
		public static final int TRACK_SHOW_IN_UI_INDEX = 7;
		public static final int TRACK_SHOW_IN_REPORT_INDEX = 8;
		public static final int TRACK_ACTION__COL_INDEX = 9;

		/**
		 * Row taken by the synthetic gene row while showGenetrack is true; track rows then sit one
		 * below their list index.
		 */
		public static final int GENE_TRACK_ROW_INDEX = 0;

		@Override
		public int getColumnCount() {
			return 10;
		}

		/**
		 * List size plus one for the gene row, so four tracks with the gene row give five rows.
		 */
		@Override
		public int getRowCount() {
			int count = 0;
			count = TrackSettingDialog.searchTracksList.size();
			if (TrackSettingDialog.this.showGenetrack) {
				count++;
			}
			return count;
		}

		/**
		 * Boolean for the two check box columns, so JTable renders and edits them as check boxes;
		 * an unknown index gets null.
		 */
		@Override
		public Class<?> getColumnClass(int columnIndex) {
			switch (columnIndex) {
			case TRACK_SR_NO_INDEX:
				return String.class;
			case TRACK_NAME_INDEX:
				return String.class;
			case TRACK_LAST_UPDATED_TIME:
				return String.class;
			case TRACK_SOURCE:
				return String.class;
			case TRACK_TYPE_INDEX:
				return String.class;
			case TRACK_GENOME_BUILD_INDEX:
				return String.class;
			case TRACK_OWNER_INDEX:
				return String.class;
			case TRACK_ACTION__COL_INDEX:
				return String.class;
			case TRACK_SHOW_IN_UI_INDEX:
				return Boolean.class;
			case TRACK_SHOW_IN_REPORT_INDEX:
				return Boolean.class;
			default:
			}
			return null;
		}

		@Override
		public String getColumnName(int column) {
			switch (column) {
			case TRACK_SR_NO_INDEX:
				return CGHMessages.getMessage(80473);
			case TRACK_NAME_INDEX:
				return CGHMessages.getMessage(30251);

			case TRACK_LAST_UPDATED_TIME:
				return CGHMessages.getMessage(80604);

			case TRACK_SOURCE:
				return CGHMessages.getMessage(80603);

			case TRACK_TYPE_INDEX:
				return CGHMessages.getMessage(10016);

			case TRACK_GENOME_BUILD_INDEX:
				return CGHMessages.getMessage("GENOME_BUILD");

			case TRACK_OWNER_INDEX:
				return CGHMessages.getMessage(80560);

			case TRACK_SHOW_IN_UI_INDEX:
				return CGHMessages.getMessage(30258);

			case TRACK_SHOW_IN_REPORT_INDEX:
				return CGHMessages.getMessage(30257);

			case TRACK_ACTION__COL_INDEX:
				return CGHMessages.getMessage(80474);

			default:
				return null;
			}
		}

		@Override
		public boolean isCellEditable(int row, int col) {

			switch (col) {
			// The action column is always editable so that ButtonEditor receives clicks on its
			// buttons.
			case TRACK_ACTION__COL_INDEX:
				return true;
			case TRACK_SR_NO_INDEX:
				return false;
			case TRACK_NAME_INDEX:
				// Names are editable only on track rows whose name is not pre-loaded and whose
				// track is not global.
				if (TrackSettingDialog.this.showGenetrack && row == GENE_TRACK_ROW_INDEX) {
					return false;
				}
				int index = row;
				if (TrackSettingDialog.this.showGenetrack) {
					index = row - 1;
				}
				Track track = TrackSettingDialog.searchTracksList.get(index);
				if (PRE_LOADED_TRACKS.contains(track.getTrackName())) {
					return false;
				}
				return !track.isGlobal();
			case TRACK_LAST_UPDATED_TIME:
				return false;
			case TRACK_SOURCE:
				return false;
			case TRACK_TYPE_INDEX:
				return false;
			case TRACK_GENOME_BUILD_INDEX:
				return false;
			case TRACK_OWNER_INDEX:
				return false;
			// Show in UI needs Configure Settings and is fixed for the gene row, whose value comes
			// from SHOW_DEFAULT_GENE_TRACK.
			case TRACK_SHOW_IN_UI_INDEX:
				if (UserPrivilegesUtil.isCurrentUserHasPrvlg("Configure Settings")) {
					if (TrackSettingDialog.this.showGenetrack && row == GENE_TRACK_ROW_INDEX) {
						return false;
					}
					return true;
				} else {
					return false;
				}
			case TRACK_SHOW_IN_REPORT_INDEX:
				// Show in report needs Configure Settings. The gene row is editable and custom
				// query tracks are not, and a failed lookup leaves the cell editable.
				if (UserPrivilegesUtil.isCurrentUserHasPrvlg("Configure Settings")) {
					if (TrackSettingDialog.this.showGenetrack && row == GENE_TRACK_ROW_INDEX) {
						return true;
					}
					try {
						index = row;
						if (TrackSettingDialog.this.showGenetrack) {
							index = row - 1;
						}
						track = TrackSettingDialog.searchTracksList.get(index);
						if (track.isCustomQueryTrack()) {
							return false;
						}
						return true;
					} catch (Exception e) {
						e.printStackTrace();
						return true;
					}
				} else {
					return false;
				}
			default:
				return false;
			}
		}

		@Override
		public Object getValueAt(int row, int column) {

			// Gene row values are built here rather than read from a track: fixed name, source and
			// owner texts, the workspace build, and the database installation time as the last
			// update.
			if (TrackSettingDialog.this.showGenetrack && row == GENE_TRACK_ROW_INDEX) {
				switch (column) {
				case TRACK_SR_NO_INDEX:
					return row + 1;

				case TRACK_NAME_INDEX:
					return CGHMessages.getMessage(30255);

				case TRACK_LAST_UPDATED_TIME:
					Date date = AbstractPersistenceType.getInstance().getDatabaseInstallationTime();
					// Uses the 12-hour hh pattern, while track rows use the 24-hour HH pattern.
					SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy hh:mm:ss", Locale.ENGLISH);
					return date != null ? sdf.format(date) : "";

				case TRACK_SOURCE:
					return "Genome build";

				case TRACK_TYPE_INDEX:
					return Tracks.TRACK_TYPE_LIST[0];

				case TRACK_GENOME_BUILD_INDEX:
					return TrackSettingDialog.this.ws.getBuidName();

				case TRACK_OWNER_INDEX:
					return CGHMessages.getMessage(80561);

				case TRACK_SHOW_IN_UI_INDEX:
					if (TrackSettingDialog.this.showGenetrack && row == GENE_TRACK_ROW_INDEX) {
						// Show in UI for the gene row reads SHOW_DEFAULT_GENE_TRACK and falls back
						// to false when the key is missing.
						Object objmd = TrackSettingDialog.this.ws.get(CytoWorkspaceKeys.SHOW_DEFAULT_GENE_TRACK);
						if (objmd != null) {
							boolean md = (Boolean) objmd;
							if (md) {
								return Boolean.TRUE;
							} else {
								return Boolean.FALSE;
							}
						}
						return Boolean.FALSE;
					} else {
						return Boolean.FALSE;
					}

				case TRACK_SHOW_IN_REPORT_INDEX:
					// The gene row's report flag is the dialog field that setValueAt updates and
					// applySettings writes to the workspace.
					return TrackSettingDialog.this.showGeneTrackInReport;

				case TRACK_ACTION__COL_INDEX:
					return CGHMessages.getMessage(80477);
				default:
				}
			} else {
				// Track rows: row minus one while the gene row is shown, so row 1 is list entry 0.
				int index = row;
				if (TrackSettingDialog.this.showGenetrack) {
					index = row - 1;
				}
				Track track = TrackSettingDialog.searchTracksList.get(index);
				boolean isCustomQueryTrack = track.isCustomQueryTrack();
				switch (column) {
				case TRACK_SR_NO_INDEX:
					return row + 1;
				case TRACK_NAME_INDEX:
					return track.getTrackName();
				case TRACK_LAST_UPDATED_TIME:
					String timeStr = "";
					try {
						// TRACK_LAST_UPDATE_TIME holds milliseconds since the epoch as text. A
						// blank value gives an empty cell, and an unparsable one is logged and
						// shown empty.
						timeStr = track.getAttributeValue("TRACK_LAST_UPDATE_TIME");
						if (timeStr != null && timeStr.trim().length() > 0) {
							long time = Long.parseLong(timeStr);
							Date date = new Date(time);
							SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss", Locale.ENGLISH);
							return sdf.format(date);
						}
						return "";
					} catch (Exception e) {
						logger.error("Error while parsing value : " + timeStr);
						logger.error(new CGHException(
								1000, e));
						return "";
					}
				case TRACK_SOURCE:
					// Source precedence, also used by the Source search: a name on the external
					// list wins over global, global over custom query, and anything else is user
					// imported.
					if (TracksGlobalList.isAExternalTrack(track.getTrackName())) {
						return "External track";
					} else if (track.isGlobal()) {
						return "Agilent";
					} else if (isCustomQueryTrack) {
						return "CytoDx database";
					}
					return "User imported";
				case TRACK_TYPE_INDEX:
					return track.isCustomQueryTrack() ? Tracks.TRACK_TYPE_LIST[1]
							 : Tracks.TRACK_TYPE_LIST[0];
				case TRACK_GENOME_BUILD_INDEX:
					return track.getBuildName();
				case TRACK_OWNER_INDEX:
					// Pre-loaded tracks show the message 80561 owner; other tracks show the user
					// name for their person id.
					if (PRE_LOADED_TRACKS.contains(track.getTrackName())) {
						return CGHMessages.getMessage(80561);
					}
					return AbstractPersistenceType.getInstance().getUserNameForPersonId(track.getPersonId());
				case TRACK_SHOW_IN_UI_INDEX:
					return track.isVisible();
				case TRACK_SHOW_IN_REPORT_INDEX:
					return track.isShowInReport();
				case TRACK_ACTION__COL_INDEX:
					return CGHMessages.getMessage(80477);
				default:
				}
			}
			return null;
		}

		/**
		 * Applies a cell edit to the copy shown in the row (actualTrack) and to its counterpart in
		 * allLocalTracks (duplicateTrack), logging first values in trackTableChangeLog and
		 * enabling applyButton. The gene row has no track, so only its report flag is handled
		 * before the method returns.
		 */
		@Override
		public void setValueAt(Object aValue, int row, int column) {
			Track actualTrack = null;
			Track duplicateTrack = null;
			if (TrackSettingDialog.this.showGenetrack && row == GENE_TRACK_ROW_INDEX) {
			} else {
				int index = row;
				if (TrackSettingDialog.this.showGenetrack) {
					index--;
				}
				// Bounds check: a row outside the list, such as the -1 that getRowNumberByName
				// returns for an unknown name, leaves actualTrack null, and the edit is ignored.
				if (index >= 0 && searchTracksList != null && searchTracksList.size() > index) {
					actualTrack = searchTracksList.get(index);
				}
				if (actualTrack != null) {
					// After a search, the list entries and allLocalTracks are separate copies, so
					// the counterpart is found by id; after a reset, both lists hold the same
					// object.
					duplicateTrack = getTrackInLocalList(actualTrack.getId());
				}
			}
			// A report edit on the gene row accepts a Boolean or its text form and changes only
			// showGeneTrackInReport.
			if (TrackSettingDialog.this.showGenetrack && row == GENE_TRACK_ROW_INDEX
					&& column == TRACK_SHOW_IN_REPORT_INDEX) {
				if (aValue instanceof Boolean) {
					TrackSettingDialog.this.showGeneTrackInReport = ((Boolean) aValue).booleanValue();
				} else {
					TrackSettingDialog.this.showGeneTrackInReport = Boolean.parseBoolean(aValue.toString());
				}
				applyButton.setEnabled(true);
			}
			if (actualTrack == null) {
				return;
			}
			switch (column) {
			case TRACK_NAME_INDEX:
				// Rename: the trimmed text is checked in turn for being empty, unchanged, on a
				// global track, or entered without the Import/Export External Data privilege; each
				// failure stops the rename.
				String trackDisplayName = aValue.toString().trim();
				if (trackDisplayName.length() == 0) {
					CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
							CGHMessages.getMessage(6008),
							CGHMessages.getMessage(2005), JOptionPane.ERROR_MESSAGE);
					// An empty name breaks out to the refresh at the end, so the cell shows the
					// old name again.
					break;
				} else if (actualTrack.getTrackName().equals(trackDisplayName.trim())) {
					// if same name, return from here
					return;
				} else if (actualTrack.isGlobal()) {
					CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
							CGHMessages.getMessage(80530),
							CGHMessages.getMessage(2005), JOptionPane.ERROR_MESSAGE);
					return;
				} else if (!(UserPrivilegesUtil.isCurrentUserHasPrvlg("Import/Export External Data"))) {
					CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
							CGHMessages.getPattern(CYTOMessageKeys.DO_NOT_HAVE_PRIVILEGE,
									new Object[] { "Import/Export External Data" }),
							CGHMessages.getMessage(CYTOMessageKeys.ERROR),
							JOptionPane.ERROR_MESSAGE);
					return;
				}
				boolean genomeBuildNameExist = false;
				// The gene track's name, message 30255, is reserved for the gene row.
				if (trackDisplayName.equals(CGHMessages.getMessage(30255))) { // for gene
					// track
					genomeBuildNameExist = true;
					CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages
							.getPattern(30566, new String[] { trackDisplayName }));
				}
				// Names must be unique among all tracks of the dialog, including those hidden by a
				// search, ignoring the edited track itself; the comparison is case-sensitive.
				if (!genomeBuildNameExist) { // Check within local List

					int withInLocal = allLocalTracks.size();
					for (int i = 0; i < withInLocal; i++) {
						Track compTrack = allLocalTracks.get(i);
						if (compTrack.getId().equals(actualTrack.getId())) {
							continue;
						}
						String userGivenTrackName = compTrack.getTrackName();
						if (userGivenTrackName != null && userGivenTrackName.equals(trackDisplayName)) {
							genomeBuildNameExist = true;
							break;
						}
					}
					if (genomeBuildNameExist) {
						CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages
								.getPattern(30566, new String[] { trackDisplayName }));
					}
				}
				if (!genomeBuildNameExist) {
					// Genome build names are reserved too: naming a track exactly like a build
					// listed by GenomeBuildReader is refused with message 30873.
					GenomeBuildReader gbr = new GenomeBuildReader();
					String[] genomeBuildName = gbr.getAllGenomeBuilds();
					for (int i = 0; i < genomeBuildName.length; i++) {
						if (trackDisplayName.equals(genomeBuildName[i])) {
							genomeBuildNameExist = true;
							CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
									CGHMessages.getPattern(30873,
											new String[] { trackDisplayName }));
							break;
						}
					}
				}

				// Tracks referenced in the database can't be renamed. This check runs even when a
				// name clash has already been reported.
				boolean entityUsedInDB = AbstractPersistenceType.getInstance().checkIfCytoEntityReferencesPresent(actualTrack.getId(), false);
				if (entityUsedInDB) {
					CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages.getMessage(CYTOMessageKeys.REMOVE_ALL_SAMPLES_BUTTON));
					return;
				} else if (!genomeBuildNameExist) {
					// The name must then pass the special character check and be at most 50
					// characters long: 50 is accepted and 51 refused.
					if (CGHUtil.checkSpecialCharsInNameForSpikeIn(trackDisplayName)) {
						CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
								CGHMessages.getMessage(30811),
								CGHMessages.getMessage(2005), JOptionPane.ERROR_MESSAGE);
						return;
					}

					if (trackDisplayName.length() > 50) {
						CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
								CGHMessages.getPattern(CYTOMessageKeys.TRACK_NAME_LENGTH_ERROR,
										new String[] { Integer.toString(50) }));
						return;
					} else {
						// Only the first old name is logged, so a revert restores the name from
						// before any rename.
						if (!(trackTableChangeLog.containsKey(actualTrack))) {
							HashMap<Integer, Object> map = new HashMap<>();
							map.put(MyTrackTabelModel.TRACK_NAME_INDEX, actualTrack.getTrackName());
							trackTableChangeLog.put(actualTrack, map);
						} else {

							HashMap<Integer, Object> map = trackTableChangeLog.get(actualTrack);
							if (!map.containsKey(MyTrackTabelModel.TRACK_NAME_INDEX)) {
								map.put(MyTrackTabelModel.TRACK_NAME_INDEX, actualTrack.getTrackName());
							}
						}
						// Both copies get the new name and the rename flag on
						// RenameTrackMenuItemWorker is raised. The name is persisted and cached
						// right away rather than on apply, and a failure to persist is only
						// printed.
						actualTrack.setTrackName(trackDisplayName);
						if (duplicateTrack != null) {
							duplicateTrack.setTrackName(trackDisplayName);
						}
						RenameTrackMenuItemWorker.TRACK_RENAMED = true;
						try {
							PersistenceManager.getReference().setValue(
									"Track", actualTrack
									.getId(), null, actualTrack, null);
							TrackSettingDialog.this.ws.getTracks().checkNPutTrack_InCacheOnly(actualTrack);
						} catch (CGHException e) {
							e.printStackTrace();
						}
						applyButton.setEnabled(true);
					}
				}
				break;

			case TRACK_SHOW_IN_UI_INDEX:
				// Show in UI: logs the first old value and sets both copies. Apply is enabled
				// unless the change comes from updateUI, which raises updateFromtriage around this
				// call.
				if (!trackTableChangeLog.containsKey(actualTrack)) {
					HashMap<Integer, Object> map = new HashMap<>();
					map.put(MyTrackTabelModel.TRACK_SHOW_IN_UI_INDEX, actualTrack.isVisible());
					trackTableChangeLog.put(actualTrack, map);
				} else {
					HashMap<Integer, Object> map = trackTableChangeLog.get(actualTrack);
					if (!map.containsKey(MyTrackTabelModel.TRACK_SHOW_IN_UI_INDEX)) {
						map.put(MyTrackTabelModel.TRACK_SHOW_IN_UI_INDEX, actualTrack.isVisible());
					}
				}
				actualTrack.setVisible(((Boolean) aValue).booleanValue());
				if (duplicateTrack != null) {
					duplicateTrack.setVisible(((Boolean) aValue).booleanValue());
				}
				if (!TrackSettingDialog.updateFromtriage) {
					applyButton.setEnabled(true);
				}
				break;

			case TRACK_SHOW_IN_REPORT_INDEX:

				if (TrackSettingDialog.this.showGenetrack && row == GENE_TRACK_ROW_INDEX) { // Gene Track
					TrackSettingDialog.this.ws.set(CGHWorkspaceKeys.IS_SHOW_GENES_IN_REPORT, ((Boolean)aValue).booleanValue());
				} else {
					if (!trackTableChangeLog.containsKey(actualTrack)) {
						HashMap<Integer, Object> map = new HashMap<>();
						map.put(MyTrackTabelModel.TRACK_SHOW_IN_REPORT_INDEX, actualTrack.isShowInReport());
						trackTableChangeLog.put(actualTrack, map);
					} else {
						HashMap<Integer, Object> map = trackTableChangeLog.get(actualTrack);
						if (!map.containsKey(MyTrackTabelModel.TRACK_SHOW_IN_REPORT_INDEX)) {
							map.put(MyTrackTabelModel.TRACK_SHOW_IN_REPORT_INDEX, actualTrack.isShowInReport());
						}
					}
					// Show in report on a track row gets the same logging and copying as show in
					// UI, and apply is always enabled.
					actualTrack.setShowInReport((Boolean) aValue);
					if (duplicateTrack != null) {
						duplicateTrack.setShowInReport((Boolean) aValue);
					}
				}
				applyButton.setEnabled(true);
				break;

			default:
			}
			// Every handled edit, including a refused rename that broke out of the switch,
			// repaints the whole table from the list.
			fireTableDataChanged();
		}
	}

	/**
	 * Row click listener. A left click marks the clicked track as changed in the workspace, and a
	 * click on row 0's UI check box next to the gene track name shows an information message. In
	 * both cases the row is selected and editing ends on the next event cycle; a right click also
	 * opens the details popup.
	 */
	class MyMouseListner extends MouseAdapter {

		@Override
		public void mouseClicked(MouseEvent me) {
			int selectedRow = TrackSettingDialog.trackTable.rowAtPoint(me.getPoint());
			if (selectedRow != -1) {

				if (SwingUtilities.isLeftMouseButton(me)) {
					String trackName_selected = (String) TrackSettingDialog.trackTable.getModel().getValueAt(selectedRow,
							TrackSettingDialog.MyTrackTabelModel.TRACK_NAME_INDEX);

					// The name is looked up in the workspace, and only tracks that are neither
					// global nor read-only have their id added to the changed node list.
					Track t = ws.getTracks().getTrack(trackName_selected);
					if (t != null && !t.isGlobal() && !t.isReadOnly()) {
						ws.getChangedNodeIdList().add(t.getId());
					}

					//Check name type box is checked or not
					int id = TrackSettingDialog.trackTable.columnAtPoint(me.getPoint());
					// Row 0 in the UI column with the gene track name is the gene row's fixed
					// check box, which is not editable, so a message is shown instead.
					if (selectedRow == 0 && id == TrackSettingDialog.MyTrackTabelModel.TRACK_SHOW_IN_UI_INDEX) {
						Object genefeatureName = TrackSettingDialog.trackTable.getValueAt(0,
								TrackSettingDialog.MyTrackTabelModel.TRACK_NAME_INDEX);
						String name = (String) genefeatureName;
						if (name.equals(CGHMessages.getMessage(30255))) {
							CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
									CGHMessages.getMessage(CYTOMessageKeys.SOME_SEL_TRACKS_FOR_DELETE_ARE_REFERENCED),
									CGHMessages.getMessage("Note"),
									JOptionPane.INFORMATION_MESSAGE);
						}
					}
				}
				TrackSettingDialog.trackTable.clearSelection();
				TrackSettingDialog.trackTable.addRowSelectionInterval(selectedRow, selectedRow);
				// Runs after the current event so the click has reached the editor; any editing is
				// then ended and the table repainted.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						if (TrackSettingDialog.trackTable.getCellEditor() != null) {
							TrackSettingDialog.trackTable.getCellEditor().stopCellEditing();
						}
						TrackSettingDialog.trackTable.updateUI();
					}
				});
				if (SwingUtilities.isRightMouseButton(me) || me.isPopupTrigger()) {
					showPopup(selectedRow, (Component) me.getSource(), me.getPoint());
				}
			}
		}
	}

	/**
	 * Cell editor for the action column: a single panel with detail and delete buttons, whose
	 * clicks actionPerformed handles.
	 */
	class ButtonEditor extends AbstractCellEditor implements TableCellEditor, ActionListener {
		private static final long serialVersionUID = 6047104963301834742L;

		JTable table;
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 1));
		JButton detailButton = new JButton(CGHMessages.getMessage(80477));
		JButton deleteButton = new JButton(CGHMessages.getMessage(80042));
		/**
		 * One click starts editing, so the first click on a button already reaches it.
		 */
		int clickCountToStart = 1;

		public ButtonEditor(JTable table) {
			this.table = table;
			this.detailButton.setPreferredSize(dimSize);
			this.deleteButton.setPreferredSize(dimSize);
			createUI();
			detailButton.addActionListener(this);
			deleteButton.addActionListener(this);
		}

		public void createUI() {
			panel.add(detailButton);
			panel.add(deleteButton);
			// Leaving or releasing the delete button ends editing, so the renderer takes over the
			// cell again.
			deleteButton.addFocusListener(new FocusAdapter() {
				public void focusLost(FocusEvent e) {
					stopCellEditing();
				}
			});
			deleteButton.addMouseListener(new MouseAdapter() {
				public void mouseReleased(MouseEvent e) {
					stopCellEditing();
				}
			});
		}

		/**
		 * Handles the detail and delete buttons.
		 */
		public void actionPerformed(ActionEvent e) {

			// Wait cursor for the whole action. The finally block restores it and refreshes the
			// table on every path, including early returns.
			TrackSettingDialog.this.dlg.setCursor(Cursor
					.getPredefinedCursor(Cursor.WAIT_CURSOR));
			table.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

			// The editing row is read before stopCellEditing, because ending the edit removes the
			// editor and resets the table's editing row to -1.
			int rowIndex = table.getEditingRow();
			stopCellEditing();
			try {
				if (e.getSource().equals(detailButton)) {
					detailButtonClick(rowIndex);
				} else if (!(UserPrivilegesUtil.isCurrentUserHasPrvlg("Delete Entities"))) {
					CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
							CGHMessages.getPattern(CYTOMessageKeys.DO_NOT_HAVE_PRIVILEGE,
									new Object[] { "Delete Entities" }),
							CGHMessages.getMessage(CYTOMessageKeys.ERROR),
							JOptionPane.ERROR_MESSAGE);
					return;
				} else {
					// Same row mapping as the model: minus one while the gene row is shown.
					int index = rowIndex;
					if (TrackSettingDialog.this.showGenetrack) {
						index = rowIndex - 1;
					}
					Track track = TrackSettingDialog.searchTracksList.get(index);
					if (track == null) {
						System.out.println("Cannot delete track, as no track found for index " + index);
						return;
					}
					/** If track is Agilent track, system should not allow to remove it */
					if (PRE_LOADED_TRACKS.contains(track.getTrackName())) {
						// Pre-loaded tracks are skipped without a message; the editor already
						// disables delete for them.
						return;
					}
					/**
					 * if track is used in any design filter,
					 * delete operation will not perform.
					 */
					if (CytoUtil.isEntityUsedInDesignFilter(track)) {
						CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
								CGHMessages.getMessage(CYTOMessageKeys.TRACK_IS_USED_IN_DESIGN_FILTER),
								CGHMessages.getMessage(6131),
								JOptionPane.INFORMATION_MESSAGE);
						return;
					}
					// Checks run in order: use in a design filter, references from the persistence
					// layer, references in the database, and references in templates or methods.
					// Any hit stops the delete with a message.
					boolean containReference = ((Boolean) PersistenceManager
							.getReference().getValue(
									"Track",
									(track).getId(),
									"GET_REFERENCES_FOR_TRACK",
									null)).booleanValue();
					if (containReference) {
						CGHJOptionPane.showMessageDialog(CGHUIManager
								.getParentComponent(), CGHMessages
								.getMessage(CYTOMessageKeys.DELETE_TRACK_ERROR));
						return;
					} else {
						/** Check References */
						boolean entityUsedInDB = AbstractPersistenceType.getInstance().checkIfCytoEntityReferencesPresent(track.getId(), false);
						if (entityUsedInDB) {
							CGHJOptionPane.showMessageDialog(
									CGHUIManager.getParentComponent(),
									CGHMessages.getMessage(CYTOMessageKeys.CANNOT_DELETE_TRACK_TEMPLATE_MSG));
							return;
						}
					}
					/** Verification in template & method */
					boolean foundReferenceInTemplateNMethods = AbstractPersistenceType.getInstance().verifyTrackReferenceInTemplateNMethods(track);
					if (foundReferenceInTemplateNMethods) {
						CGHJOptionPane.showMessageDialog(CGHUIManager
								.getParentComponent(), CGHMessages
								.getMessage(CYTOMessageKeys.DELETE_TRACK_ERROR));
						return;
					}

					String patternDeleteConfirm = CGHMessages.getPattern(80480,
							new Object[] { track.getTrackName() });
					String deleteConfirmTitle = CGHMessages.getMessage(5157);

					int confirm = CGHJOptionPane.showConfirmDialog(
							CGHUIManager.getParentComponent(),
							patternDeleteConfirm, deleteConfirmTitle,
							JOptionPane.YES_NO_OPTION);

					// 0 is the Yes answer of the confirm dialog.
					if (confirm == 0) {
						// The name leaves the workspace UI and report sets before the track is
						// deleted from the workspace and from the shown list.
						Object storedTracksInUI = ws.get(CytoWorkspaceKeys.TRACKS_SELECTED_TO_SHOW_IN_UI);
						if(storedTracksInUI != null) {
							Set<String> tracksInUI = (Set<String>)storedTracksInUI;
							if(tracksInUI.contains(track.getTrackName())) {
								tracksInUI.remove(track.getTrackName());
								ws.set(CytoWorkspaceKeys.TRACKS_SELECTED_TO_SHOW_IN_UI, tracksInUI);
							}
						}

						Object storedTracksInReport = ws.get(CytoWorkspaceKeys.TRACKS_SELECTED_TO_SHOW_IN_REPORT);
						if(storedTracksInReport != null) {
							Set<String> tracksInReport = (Set<String>)storedTracksInReport;
							if(tracksInReport.contains(track.getTrackName())) {
								tracksInReport.remove(track.getTrackName());
								ws.set(CytoWorkspaceKeys.TRACKS_SELECTED_TO_SHOW_IN_REPORT, tracksInReport);
							}
						}

						TrackSettingDialog.this.ws.getTracks().delete(track);
						searchTracksList.remove(track);
						DeleteTrackMenuItemWorker.REFRESH_TRACK_WITHOUT_TIME_CHECK = true;
						// Global Boolean will be set to true If track deleted
						// successfully.
						TrackSettingDialog.TRACK_DELETED = true;
						// The deleted name is passed to updateTracksCurrentState with the value 1.
						// The stacked view is then refreshed if it is open, and the TRACK_UPDATED
						// and DELETE_DETAILS_OF_TRACK commands run.
						HashSet<String> trackNames = new HashSet<String>(
								Arrays.asList(track.getTrackName()));
						// Recalculate and get the update
						AbstractPersistenceType.getInstance().updateTracksCurrentState(trackNames,
								1);
						if (CGHUtil.isStackedViewOpen()) {
							StackedTriageView.getInstance().getStackedMediator().updateViews();
						}
						((AbstractTableModel)table.getModel()).fireTableDataChanged();
						String p = "TRACK_UPDATED";
						callCommand(p);
						String s = "DELETE_DETAILS_OF_TRACK";
						callCommand(s);
					}
				}
			} catch (Exception et) {
				et.printStackTrace();
			} finally {
				((DefaultTableModel)table.getModel()).fireTableDataChanged();
				TrackSettingDialog.this.dlg.setCursor(Cursor.getDefaultCursor());
				table.setCursor(Cursor.getDefaultCursor());
			}
		}

		/**
		 * get edited value
		 */
		public Component getTableCellEditorComponent(JTable table,
				Object value, boolean isSelected, int row, int column) {
			// Delete is disabled for the gene row and for pre-loaded names, matching the renderer.
			if (TrackSettingDialog.this.showGenetrack && row == MyTrackTabelModel.GENE_TRACK_ROW_INDEX) {
				deleteButton.setEnabled(false);
			} else if (PRE_LOADED_TRACKS.contains(
					trackTable.getValueAt(row, MyTrackTabelModel.TRACK_NAME_INDEX))) {
				deleteButton.setEnabled(false);
			} else {
				deleteButton.setEnabled(true);
			}
			detailButton.setText(CGHMessages.getMessage(80477));
			detailButton.setPreferredSize(dimSize);
			return panel;
		}

		/**
		 * Returns the detail button's text, so committing an action cell reaches the model's
		 * setValueAt default case, which only refreshes the table.
		 */
		@Override
		public Object getCellEditorValue() {
			return detailButton.getText();
		}

		/**
		 * Mouse events start editing once they reach clickCountToStart; any other event starts it
		 * at once.
		 */
		@Override
		public boolean isCellEditable(EventObject anEvent) {
			if (anEvent instanceof MouseEvent) {
				return ((MouseEvent) anEvent).
						getClickCount() >= this.clickCountToStart;
			}
			return true;
		}

		/**
		 * Clicking a button does not select the cell.
		 */
		@Override
		public boolean shouldSelectCell(EventObject anEvent) {
			return false;
		}

		@Override
		public boolean stopCellEditing() {
			return super.stopCellEditing();
		}

		@Override
		public void cancelCellEditing() {
			super.cancelCellEditing();
		}
	}

	/**
	 * Renderer for the action column; a single panel and pair of buttons are reused for every
	 * cell.
	 */
	class JTableButtonRenderer implements TableCellRenderer {
		/** View related items */

		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 1));
		JButton detailButton = new JButton(CGHMessages.getMessage(80477));
		JButton deleteButton = new JButton(CGHMessages.getMessage(80042));

		public JTableButtonRenderer() {
			this.detailButton.setPreferredSize(dimSize);
			this.deleteButton.setPreferredSize(dimSize);
		}

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			if (TrackSettingDialog.this.showGenetrack && row == MyTrackTabelModel.GENE_TRACK_ROW_INDEX) {
				deleteButton.setEnabled(false);
			} else if (PRE_LOADED_TRACKS.contains(
					trackTable.getValueAt(row, MyTrackTabelModel.TRACK_NAME_INDEX))) {
				deleteButton.setEnabled(false);
			} else {
				deleteButton.setEnabled(true);
			}
			// Adding components that already belong to the panel moves them rather than
			// duplicating them, so the panel keeps exactly two buttons.
			panel.add(detailButton);
			panel.add(deleteButton);
			// Unselected rows alternate between white (even rows) and
			// MainMenuTabs.Table_Row_Colored (odd rows); selected rows take the table's selection
			// colour.
			if (!isSelected) {
				panel.setBackground(row % 2 == 0 ? Color.WHITE: MainMenuTabs.Table_Row_Colored);
				panel.setForeground(Color.white);
			} else {
				panel.setBackground(table.getSelectionBackground());
			}
			detailButton.setText(CGHMessages.getMessage(80477));
			detailButton.setPreferredSize(dimSize);
			return panel;
		}

		public boolean shouldSelectCell(EventObject anEvent) {
			return false;
		}
	}

	/**
	 * @return the trackTable
	 */
	public static JTable getTrackTable() {
		return trackTable;
	}

	/**
	 * @param trackTable
	 *            the trackTable to set
	 */
	public static void setTrackTable(JTable trackTable) {
		// Replaces the static table reference that the row mouse listener, cell editor and static
		// helpers read.
		TrackSettingDialog.trackTable = trackTable;
	}

	/**
	 * @return the applyButton
	 */
	public static JButton getApplyButton() {
		return applyButton;
	}

	/**
	 * Lets code outside the dialog set a track's show-in-UI check box by name; any other column
	 * key is ignored. It works on the latest table built.
	 */
	public static void updateUI(String newTrackName, String column, boolean b) {
		MyTrackTabelModel model = (MyTrackTabelModel) trackTable.getModel();
		if (column.equals(SHOW_IN_UI_CHECKBOX)) {
			int rowNum = getRowNumberByName(newTrackName);
			// updateFromtriage is raised only around setValueAt, so the change is logged and
			// copied but applyButton keeps its state. A name that is not found gives row -1, which
			// setValueAt ignores.
			updateFromtriage = true;
			model.setValueAt(b, rowNum,
					MyTrackTabelModel.TRACK_SHOW_IN_UI_INDEX);
			updateFromtriage = false;
			model.fireTableDataChanged();
			trackTable.revalidate();
		}
	}

	/**
	 *
	 * @param trackName
	 * @return row number
	 */
	public static int getRowNumberByName(String trackName) {
		// Start row for track rows, kept when no table exists yet.
		int rowCount = 1;
		// An empty list is first filled from deep copies of the workspace tracks, without
		// RecordTrack entries.
		if ((searchTracksList == null) || (searchTracksList.size() == 0)) {

			ArrayList<Track> arrayList = WorkSpace.getInstance().getTracks()
					.getAllTracks();
			ArrayList<Track> copyList = new ArrayList<Track>();
			if (arrayList != null) {
				for (Track t : arrayList) {
					Track trackCopy = (Track) CGHUtil.deepCopy(t);
					copyList.add(trackCopy);
				}
			}
			searchTracksList.clear();

			for (Track var : copyList) {

				/** Removing record track */
				if (var instanceof RecordTrack) {
					continue;
				}
				searchTracksList.add(var);
			}
		}

		// Track rows start after the gene track row only while that row is shown.
		if (trackTable != null) {
			// Model rows minus list size is 1 while the gene row is shown and 0 otherwise, which
			// is the row of the first track.
			rowCount = trackTable.getModel().getRowCount() - searchTracksList.size();
		}
		// The first match, ignoring case, wins: with the gene row shown, the third list entry is
		// row 3. No match gives -1.
		for (Track localTrack : searchTracksList) {
			if (localTrack.getTrackName().equalsIgnoreCase(trackName)) {
				return rowCount;
			}
			rowCount++;
		}
		return -1;
	}

}
