/*
 * Imports lift-over annotations from a user-chosen BED or text file into
 * cyto_tracks_liftover_annotations, for the genome build of the given track. On OK, TrackImporter
 * reads the file into a map from chromosome to interval ids and start/stop pairs. Ids with no row
 * in cyto_record_results are collected with their coordinates and reported in a warning. Each
 * other id has the file's coordinates written into the start/stop columns for the track's build;
 * its row is first created from the record's own coordinates if it is not there yet. Afterwards
 * the tracks table model is reloaded and the imported-annotation time is stamped for the build.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHFileChooserDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Record;
import com.telvizo.cgh.dal.entity.RefseqInfo;
import com.telvizo.cgh.dal.entity.Track;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.importer.TrackImporter;
import com.telvizo.cgh.stacked.StackedTriageView;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.DatabaseQueryReader;
import com.telvizo.database.connection.NewDatabaseConnectionManager;
import com.jidesoft.grid.SortableTable;
import com.jidesoft.grid.TableModelWrapperUtils;

import java.awt.BorderLayout;
import java.io.File;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.filechooser.FileFilter;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.ResultSetExtractor;
import com.telvizo.cgh.common.CGHWorkspaceKeys;
import com.telvizo.cgh.ui.CYTOMessageKeys;

public class ImportLiftOverAnnotationsDialog extends CGHFileChooserDialog {
	private Track track;
	/**
	 * Shared workspace singleton, used to pass the import build and path and to look up records by
	 * id.
	 */
	private WorkSpace ws = WorkSpace.getInstance();
	private SortableTable tracksTable;
	private ViewDetailsDlgForCustomTrack.MyModel model;
	
	public ImportLiftOverAnnotationsDialog(Track track, SortableTable tracksTable) {
		this.track = track;
		this.tracksTable = tracksTable;
	}

	@Override
	protected int getWorkSpaceKey() {
		return 31893;
	}
	
	@Override
	protected void pressedOk() {
		try {
			close();
			final File selectedFile = getSelectedFile();
			if (selectedFile == null) {
				return;
			}
			String filePath = selectedFile.getAbsolutePath();
			TrackImporter trackImporter = new TrackImporter();
			ws.set(CGHWorkspaceKeys.BUILD_NAME_FOR_IMPORT,track.getBuildName());
			ws.set(CGHWorkspaceKeys.LIFTOVER_ANNOTATIONS_PATH, filePath);
			boolean isAbleToRead = trackImporter.openFileForLiftOver(filePath);
			JFrame frame = CGHUIManager.frame;
			// Messages are parented to the stacked view's frame when that view is open, otherwise
			// to the main frame.
			if(CGHUtil.isStackedViewOpen()){
				frame = StackedTriageView.getInstance().getFrameInstance();
			}
			if (isAbleToRead) {
				trackImporter.readAllAnnotationsForLiftOver();
			} else {
				CGHJOptionPane.showMessageDialog(frame, CGHMessages.getMessage(CYTOMessageKeys.TRACK_FILE_MSG_FOR_LIFTOVER), CGHMessages.getMessage(2005), JOptionPane.ERROR_MESSAGE);
				return;
			}
			TreeMap <String, RefseqInfo>refSeqInfoMap = trackImporter.getRefSeqInfoMap();
			// A null or empty map ends the method silently: no message, no table refresh and no
			// timestamp update.
			if(refSeqInfoMap!=null && refSeqInfoMap.size()>0){
				int entriesCount = 0;
				String symbol;
				boolean canImportAnnotations = true;
				// Each entry is {chromosome, interval id} for a database write that failed; the
				// list is set to null on abort, which suppresses the success message.
				List<String[]> intervalIdNotImportedList = new ArrayList<String[]>();
				// Holds "chromosome : start - stop" text for ids that have no row in
				// cyto_record_results.
				List<String> rowsWithMIntervalInfo = new ArrayList<String>();
				int rowsImported = 0;
				for (String chromSome : refSeqInfoMap.keySet()) {
					RefseqInfo refSeqObj = refSeqInfoMap.get(chromSome);
					if(refSeqObj!=null){
						String[] intervalIds = refSeqObj.getSymbol();
						double[][] startStopInfo = refSeqObj.getStartStop();
						// Index into startStopInfo, incremented in both branches so it stays equal
						// to the position of intervalid in intervalIds.
						int intervalRowCount = 0;
						for (String intervalid : intervalIds) {
							// For a missing id the coordinates are cast to int, so chr1 with
							// 1000.6 and 2000 is listed as "chr1 : 1000 - 2000".
							if(!NewDatabaseConnectionManager.getJDBCTemplate().queryForObject("select exists (select 1 from cyto_record_results where intervalId = ?)", new String[]{intervalid}, Boolean.class)){
								double[] mintervalInfo = startStopInfo[intervalRowCount];
								rowsWithMIntervalInfo.add(chromSome+" : "+(int)mintervalInfo[0]+" - "+(int)mintervalInfo[1]);
								intervalRowCount++;
								continue;
							}else{
								// entriesCount only advances per chromosome key, so every known id
								// of the first key in sorted order is checked here, not just the
								// first one.
								if(entriesCount == 0){
									symbol = intervalid;
									// True means the id's own build equals the track's build, so
									// the file holds the same build and the whole import is
									// aborted.
									boolean canImport = compareGenomeBuild(symbol);
									if(canImport){
										canImportAnnotations = false;
										break;
									}
								}
								double[] intervalInfo = startStopInfo[intervalRowCount];
								// The first three characters of the key are dropped, so "chr7" is
								// stored as chromosome "7".
								boolean isImported = addAnnotationFromFileInDB(intervalid, chromSome.substring("chr".length(), chromSome.length()), (int)intervalInfo[0], (int)intervalInfo[1]);
								if(!isImported){
									String[] str = new String[2];
									str[0] = chromSome;
									str[1] = intervalid;
									intervalIdNotImportedList.add(str);
								}
								intervalRowCount++;
								// Counts every attempted write, including ones that returned
								// false.
								rowsImported++;
							}
						}
						// Rows written before the break stay in the database; only the remaining
						// keys are skipped.
						if(!canImportAnnotations){
							CGHJOptionPane.showMessageDialog(frame, "The Annotations of same genome build cannot be imported",
									CGHMessages.getMessage(2005), JOptionPane.ERROR_MESSAGE);
							intervalIdNotImportedList = null;
							break;
						}
					}
					// Incremented even when the map value is null, so a null first entry skips the
					// build check entirely.
					entriesCount++;
				}
				// The success message needs no failed writes, no missing ids and no abort.
				if(intervalIdNotImportedList != null && intervalIdNotImportedList.isEmpty() && rowsWithMIntervalInfo.size()==0){
					CGHJOptionPane.showMessageDialog(frame, rowsImported+" annotations have been successfully imported",
							CGHMessages.getMessage(6131), JOptionPane.INFORMATION_MESSAGE);
				}
				if(rowsWithMIntervalInfo.size() > 0){
					JPanel panel = new JPanel(new BorderLayout());
					JLabel l = new JLabel("Below annotations from file are not imported due to missing interval information : ");
					JTextArea textArea = new JTextArea(6,50);
					textArea.setEditable(false);
					textArea.setWrapStyleWord(true);
			        StringBuilder builder = new StringBuilder();
			        for (String strArray : rowsWithMIntervalInfo) {
						builder.append(strArray+"\n");
					}
			        // Drops the trailing newline; the list is non-empty here, so the builder is
			        // never empty.
			        textArea.setText(builder.substring(0, builder.toString().length()-1));
			        JScrollPane scrollPane = new JScrollPane(textArea, 
			                ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
			                ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
			        panel.add(l,BorderLayout.NORTH);
			        panel.add(scrollPane,BorderLayout.CENTER);
			        JLabel foot=new JLabel("<html><font color = 'blue' size = 2>* To Add/Import the annotations, "
			        		+ "all rows of file should contain data of [chr start stop interval_id] columns in same order."
			        		+ "</font></html>");
			        panel.add(foot,BorderLayout.SOUTH);
					CGHJOptionPane.showMessageDialog(frame, panel, CGHMessages.getMessage(2004), JOptionPane.WARNING_MESSAGE);
				}
				// The table's model may be wrapped for sorting, so it is unwrapped to the concrete
				// model before reloading.
				model = (ViewDetailsDlgForCustomTrack.MyModel) TableModelWrapperUtils.getActualTableModel(tracksTable.getModel(),
									ViewDetailsDlgForCustomTrack.MyModel.class);
				model.refreshDataAndColumn(model.getColumnNames());
				model.fireTableDataChanged();
				// Also reached after a same-build abort, since the abort only breaks the loop.
				AbstractPersistenceType.getInstance().updateLiftOverAnnotationAndSignOffUnlockTime(track.getBuildName(), "imported_annotation_time");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}				
	}
	
	@Override
	protected FileFilter getFilter() {
		// Accepts directories and names ending in bed, BED, txt or TXT; mixed case such as ".Bed"
		// is rejected, and the check has no dot, so a name like "mybed" is accepted.
		FileFilter filter = new FileFilter() {
			@Override
			public boolean accept(File pathname) {	
				String fileName = pathname.getName();
				if (pathname.isDirectory() || fileName.endsWith("BED") || fileName.endsWith("bed")
						|| fileName.endsWith("txt") || fileName.endsWith("TXT")) {
					return true;
				}
				return false;
			}
			@Override
			public String getDescription() {
				return "BED (*.bed), Text (*.txt)";
			}
		};
		// Hides the chooser's "All Files" option so only this filter is offered.
		fileChooser.setAcceptAllFileFilterUsed(false);
		return filter;
	}

	@Override
	protected int getSelectionMode() {
		return JFileChooser.FILES_ONLY;
	}

	@Override
	protected boolean getMultiSelectionEnabled() {
		return false;
	}

	@Override
	protected void onClose() {
		super.close();
	}

	@Override
	protected String getApproveButtonText() {
		return CGHMessages.getMessage(6129);
	}

	@Override
	protected String getDailogTitle() {
		return "Import Liftover Annotations";
	}
	
	/**
	 * Resolves the id's build with a configured query; if that gives null, it falls back to the
	 * record id in cyto_record_results and that record's genome build in the workspace. Returns
	 * true only when the result equals the track's build, so an unresolved build gives false.
	 */
	private boolean compareGenomeBuild(String intervalId){
		boolean toBeProcess = true;
		String genomeBuildIntervalId = NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(
				DatabaseQueryReader.getQueryForKey("cyto.get.genome.build.of.interval.id.from.db"), new String[] {intervalId}, String.class);
		if(genomeBuildIntervalId == null){
			String recordId = NewDatabaseConnectionManager.getJDBCTemplate().queryForObject("select recordid from cyto_record_results where intervalid =?",
					new String[]{intervalId}, String.class);
			if(recordId != null){
				Record recordById = ws.getRecords().getRecordById(recordId);
				if(recordById != null )
					genomeBuildIntervalId = recordById.getGenomeBuild();
			}
		}
		toBeProcess = track.getBuildName().equals(genomeBuildIntervalId);
		return toBeProcess;
	}
	
	@SuppressWarnings("unchecked")
	private boolean addAnnotationFromFileInDB(String intervalId, String chrId, int startValue, int stopValue){
		String column = null, column1 = null;
		boolean signOut = true;
		boolean isImported = true;
		try {
			String genomeBuildIntervalId = NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(
					DatabaseQueryReader.getQueryForKey("cyto.get.genome.build.of.interval.id.from.db"), new String[] {intervalId},
					String.class);
			if(genomeBuildIntervalId == null){
				String recordId = NewDatabaseConnectionManager.getJDBCTemplate().queryForObject("select recordid from cyto_record_results where intervalid =?",
						new String[]{intervalId}, String.class);
				if(recordId != null){
					Record recordById = ws.getRecords().getRecordById(recordId);
					if(recordById != null )
						genomeBuildIntervalId = recordById.getGenomeBuild();
				}
			}
			// A still-null build throws here, so the method returns false; for a build other than
			// these four the column names stay null.
			if(genomeBuildIntervalId.equals("hg17")){
				column = "hg17_start";
				column1 = "hg17_stop";
			}else if(genomeBuildIntervalId.equals("hg18")){
				column = "hg18_start";
				column1 = "hg18_stop";
			}else if(genomeBuildIntervalId.equals("hg19")){
				column = "hg19_start";
				column1 = "hg19_stop";
			}else if(genomeBuildIntervalId.equals("hg38")){
				column = "hg38_start";
				column1 = "hg38_stop";
			}
			// The row insert only happens when this configured query reports that the id is not
			// yet present.
			boolean isIntervalInDB = NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(
					DatabaseQueryReader.getQueryForKey("cyto.check.interval.id.present.in.db"), new String[] { intervalId },
					Boolean.class);
			if(!isIntervalInDB){
				String getDataQuery = "select recordid,start,stop from cyto_record_results where intervalid = ?";
				List<Object> list = (List<Object>) NewDatabaseConnectionManager.getJDBCTemplate().query(getDataQuery,
						new Object[] { intervalId }, new ResultSetExtractor() {
							@Override
							public List<Object> extractData(ResultSet rs) throws SQLException, DataAccessException {
								List<Object> mlist = new ArrayList<Object>();
								while (rs.next()) {
									mlist.add(rs.getString(1));
									mlist.add(rs.getInt(2));
									mlist.add(rs.getInt(3));
								}

								return mlist;
							}
						});
				// Only the first result row is used; with no rows, get(0) throws and the method
				// returns false.
				String recordId = (String) list.get(0);
				int hg17_start_idx = (int) list.get(1);
				int hg17_stop_idx = (int) list.get(2);
				signOut = ws.getRecords().getRecordById(recordId).isSignOut();
				String str = "insert into cyto_tracks_liftover_annotations (intervalid,recordid,chr," + column + "," + column1
						+ ",actualgenome,isunlocked) values(?,?,?,?,?,?,?)";
				NewDatabaseConnectionManager.getJDBCTemplate().update(str,
						new Object[] { intervalId, recordId, chrId, hg17_start_idx, hg17_stop_idx, genomeBuildIntervalId, !signOut });
			}
			String buildName = track.getBuildName();
			if (buildName.equals("hg17")) {
				column = "hg17_start";
				column1 = "hg17_stop";
			} else if (buildName.equals("hg18")) {
				column = "hg18_start";
				column1 = "hg18_stop";
			} else if (buildName.equals("hg19")) {
				column = "hg19_start";
				column1 = "hg19_stop";
			} else if (buildName.equals("hg38")) {
				column = "hg38_start";
				column1 = "hg38_stop";
			}
			// The ints are concatenated into the SQL text and the id is bound, e.g. an hg38 track
			// with 100 and 200 gives "set hg38_start=100,hg38_stop=200 where intervalid = ?".
			String query = "update cyto_tracks_liftover_annotations set " + column + "=" + startValue + "," + column1 + "=" + stopValue
					+ " where intervalid = ?";
			NewDatabaseConnectionManager.getJDBCTemplate().update(query, new Object[] { intervalId });

		} catch (Exception exp) {
			isImported = false;
			exp.printStackTrace();
		}
		return isImported;		
	}
}
