/*
 * Exports one table of the stacked triage view to a tab-separated text file. doJob reads the
 * output path and a table name from the shared WorkSpace, writes a "title:" line, then picks the
 * interval, CGH probe or SNP probe builder by that name and writes the text it returns. Each probe
 * builder has two modes chosen by a WorkSpace flag: flatten the on-screen table across all
 * records, or rebuild rows for the one selected record from its design, microarray and signal
 * data. Column choices come from WorkSpace lists, falling back to the table model or a fixed
 * default list. Builder failures are logged, stored in errorCode and turned into an empty string,
 * so the file then holds only the title line and no success message appears.
 */
package com.telvizo.cgh.ui.components.Jide.multiSampleTriage.worker;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.application.worker.Worker;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.DesignWrapper;
import com.telvizo.cgh.dal.entity.GenotypeReference;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.Record;
import com.telvizo.cgh.dal.entity.RecordNormalization;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.liteMultiSampleTriage.controller.MSTUtil;
import com.telvizo.cgh.liteMultiSampleTriage.model.CGHProbes.MSTProbeDataGetter;
import com.telvizo.cgh.stacked.StackedTriageView;
import com.telvizo.cgh.stacked.data.ProbeDataUtil;
import com.telvizo.cgh.stacked.data.ProbeDataUtil.StackedViewCGHEntity;
import com.telvizo.cgh.stacked.data.ProbeDataUtil.StackedViewSNPEntity;
import com.telvizo.cgh.stacked.views.StackedView_CGHProbesTable;
import com.telvizo.cgh.stacked.views.StackedView_SNPProbesTable;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.snp.misc.SNPConfig;

import java.awt.Component;
import java.awt.Cursor;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.apache.log4j.Logger;
import com.telvizo.cgh.ui.CYTOMessageKeys;

/**
 * Worker job that produces the export file; the builders below run inside doJob and share only the
 * WorkSpace singleton and the StackedTriageView singleton.
 */
public class WExportTable extends Worker {
	private static Logger objLogger = Logger.getLogger(WExportTable.class.getName());
	/**
	 * Resolved once per worker; the CGH builder declares a local of the same name from the same
	 * singleton.
	 */
	WorkSpace ws = WorkSpace.getInstance();


	/**
	 * Shows the glass pane and the wait cursor while the job runs. Both are reset before the job
	 * returns, on the error path as well.
	 */
	@Override
	public boolean doJob() {
		// The frame comes from the StackedTriageView singleton, so that view has to be initialised
		// before the job runs.
		JFrame aFrame = StackedTriageView.getInstance().getFrameInstance();

		Component aGlassPane = aFrame.getGlassPane();
		aFrame.invalidate();
		aGlassPane.setVisible(true);
		// Both the frame and the now visible glass pane get the wait cursor, since the glass pane
		// lies over the frame's content.
		aFrame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		aGlassPane.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		// EXPORT_TABLE_NAMES_FILEPATH must be set before the job runs: its value is read with
		// toString before the try block, so a missing key is not handled by the catch below.
		File issTableFil = new File(ws.get(CytoWorkspaceKeys.EXPORT_TABLE_NAMES_FILEPATH).toString());

		FileWriter writer = null;
		String tableData = "";
		try {
			// Opening the writer creates or truncates the file, so the file exists even when no
			// table name is set and nothing else is written.
			writer = new FileWriter(issTableFil);
			// The table name selects the builder; a name that matches none of the three leaves
			// tableData empty and only the title line is written.
			String scrubDetScoreObj = (String) ws.get(CytoWorkspaceKeys.EXPORT_TABLE_NAME);
			if (scrubDetScoreObj != null && scrubDetScoreObj != "")
			{
				// The title line ends with "\r\n", while every builder ends its lines with "\n"
				// alone.
				writer.write("title:" + "\t" + scrubDetScoreObj + "\r\n");
				// Names are compared ignoring case, so "interval_table" selects the same builder
				// as "INTERVAL_TABLE".
				if (scrubDetScoreObj.toString().equalsIgnoreCase("INTERVAL_TABLE"))
				{
					tableData = this.getIntervalTableDataAsString();
				}else if (scrubDetScoreObj.toString().equalsIgnoreCase("CGH_PROBE_TABLE"))
				{
					tableData = this.getCGHProbleTableDataAsString();
				}
				else if (scrubDetScoreObj.toString().equalsIgnoreCase("SNP_PROBE_TABLE"))
				{
					tableData = this.getSNPProbleTableDataAsString();
				}

				// An empty string means the builder failed, showed a warning, or had nothing to
				// export; the body is then not written.
				if (tableData !=null && !tableData.isEmpty())
				{
					writer.write(tableData);
				}
			}

		} catch (IOException ioe) {	    	
			// An IOException from opening or writing the file shows an error dialog, resets the
			// glass pane and cursors, and returns false; the finally block below still runs after
			// this return.
			objLogger.debug(ioe.toString());
			CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages.getMessage(1006), CGHMessages.getMessage(2005),
					JOptionPane.ERROR_MESSAGE);
			aFrame.validate();
			aGlassPane.setVisible(false);
			aFrame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			aGlassPane.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			return false;
		} finally {
			// Errors from closing the writer or from the dialog are only logged at debug level and
			// never change the result.
			try {
				if (writer != null) {
					writer.close(); 
				}
				// The success message is shown only when a builder returned text, so a cancelled
				// or failed export writes the title line without confirming it.
				if (tableData !=null && !tableData.isEmpty())
				{
					CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages.getMessage(CYTOMessageKeys.EXPORT_TABLES_SUCCESSFUL),
							CGHMessages.getMessage(CYTOMessageKeys.EXPORT_TABLE), JOptionPane.INFORMATION_MESSAGE);
				}
			} catch (Exception e) {
				objLogger.debug(e.toString());
			}
		}
		// Normal exit undoes what the start of the job set up: glass pane hidden and default
		// cursors restored.
		aFrame.validate();
		aGlassPane.setVisible(false);
		aFrame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		aGlassPane.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		return true;

	}
	/**
	 * Returns the interval table's own export string while the stacked view is open, otherwise an
	 * empty string, which leaves the file with just its title line.
	 */
	private String getIntervalTableDataAsString()
	{
		if (CGHUtil.isStackedViewOpen())
		{
			return StackedTriageView.getInstance().getStackedDockableFrameManager().getIntervalTable()
					.getExpotTableString();
		}
		return "";
	}


	/**
	 * Builds the CGH probe table text. When SHOW_LOGRATIOS_OF_ALL_RECORDS_IN_CGH_PROBES_TABLE is
	 * true it mirrors the visible on-screen columns for all records; otherwise it rebuilds up to
	 * seven design columns plus the log ratio column for the selected record.
	 */
	private String getCGHProbleTableDataAsString() {
		objLogger.debug(CGHUtil.getDebugMsg(1130, "getCGHProbleTableDataAsString"));
		List<String> visibleColumnNames = new ArrayList<String>();
		// Read up front but used only by the single-record branch to choose which columns are
		// written.
		List<String> selectedColumns = this.getSelectedColumnsFromCGHProbTable(); 

		StringBuilder BuffTemp = new StringBuilder();  

		WorkSpace ws = WorkSpace.getInstance();

		boolean isAllRows = false;
		// Only a Boolean value switches to the all-records mode; a missing key or any other type
		// keeps the single-record mode.
		Object showLogRatiosOfAllRecordsInProbeTable = WorkSpace.getInstance().get((CytoWorkspaceKeys.SHOW_LOGRATIOS_OF_ALL_RECORDS_IN_CGH_PROBES_TABLE));
		if (showLogRatiosOfAllRecordsInProbeTable!=null && showLogRatiosOfAllRecordsInProbeTable instanceof Boolean)
		{
			isAllRows = (boolean) showLogRatiosOfAllRecordsInProbeTable;

		}
		try {

			if (isAllRows) {
				StackedView_CGHProbesTable stackedCGHProbeTable = StackedTriageView.getInstance().getStackedDockableFrameManager().getCGHProbesTable();

				List<Record> modRecords;

				ArrayList<Record> records = StackedTriageView.getInstance().getStackedMediator().getRecords();			
				ArrayList<Record> SelectedRecords = records; 
				List<String> visColumnNames = new ArrayList<String>();
				ArrayList<String> chromosomesFromSelectedRecords = StackedTriageView.getInstance().getStackedMediator().getChromosomes();

				// A column counts as visible when its width is not zero; visible headers form the
				// header line, each followed by a tab, in on-screen order.
				TableColumnModel columnModel = stackedCGHProbeTable.getTableInstance().getColumnModel();

				List<String> oldColumns = new ArrayList<String>();
				for( int i=0; i<columnModel.getColumnCount(); i++){
					TableColumn column = columnModel.getColumn(i);
					Object headerValue = column.getHeaderValue();

					if(column.getWidth() != 0) {
						visColumnNames.add(headerValue.toString());
						BuffTemp.append(headerValue + "\t");

					} else {
						// Zero-width columns are collected so that records whose title matches a
						// hidden header can be left out below.
						oldColumns.add(headerValue.toString());
					}
				}
				BuffTemp.append("\n");
				if (oldColumns.size()>0)
				{
					modRecords = new ArrayList<Record>();
					// Records are matched by the title stored for their record id; a record whose
					// title equals a hidden column's header is dropped. With headers "LogR_A"
					// shown and "LogR_B" at width zero, a record titled "LogR_B" is dropped.
					LinkedHashMap<String, String> recordTitles = StackedTriageView.getInstance().getRecordTitleMap();
					for (Record rec :records)
					{
						String title = recordTitles.get(rec.getRecordId());
						if (!oldColumns.contains(title))
						{
							modRecords.add(rec);
						}
					}
					// The cast holds because modRecords was created as an ArrayList just above.
					SelectedRecords = (ArrayList<Record>) modRecords;

				}

				// With every record excluded, a warning is shown and an empty string returned, so
				// the file gets no table body.
				if (SelectedRecords.size()==0)
				{
					CGHJOptionPane.showMessageDialog(StackedTriageView.getInstance().getFrameInstance(), "No records are selected to export",
							CGHMessages.getMessage(2004), JOptionPane.WARNING_MESSAGE);
					return "";
				}

				for(String chr :  chromosomesFromSelectedRecords)
				{
					// For each chromosome the row data is keyed by a "start-stop" range string,
					// and each row maps record ids to that record's probe entity.
					Map<String, Map<String, StackedViewCGHEntity>> rowData = ProbeDataUtil.getCGHProbesTableDataForSelectedRecords(SelectedRecords, chr);
					if( rowData != null ){

						for (Map.Entry entry : rowData.entrySet()) {

							// The range key supplies the Start and Stop cells: "1000-1060" gives
							// Start 1000 and Stop 1060.
							String ranger = (String) entry.getKey();

							Map <String,StackedViewCGHEntity> chartData = ( Map ) entry.getValue();

							// One cell per visible header, in header order, so each body line
							// lines up with the header line written above.
							for (String col :  visColumnNames)
							{
								if( col.equals(CGHMessages.getMessage(CYTOMessageKeys.PROBE_NAME_WITH_SPACE))){
									BuffTemp.append(this.getProbeNameList(chartData));
									BuffTemp.append("\t");
								}
								else if( col.equals(CGHMessages.getMessage(5124))){
									// Every "chr" is removed from the chromosome name, so "chr7"
									// is written as 7.
									BuffTemp.append(chr.replace("chr", ""));
									BuffTemp.append("\t");
								}
								else if( col.equals("Start"))
								{
									BuffTemp.append(ranger.split("-")[0]);
									BuffTemp.append("\t");
								}
								else if( col.equals("Stop"))
								{
									BuffTemp.append(ranger.split("-")[1]);
									BuffTemp.append("\t");
								}
								else if( col.equals(CGHMessages.getMessage(CYTOMessageKeys.FEATURE_NUMBER))){
									BuffTemp.append(this.getFeatureNumList(chartData));
									BuffTemp.append("\t");
								}
								
								else{

									// Record columns are matched by array name. The loop breaks
									// after the first record with data whose name fits col. A
									// column that no record fills gets a single "-".
									int cellStart = BuffTemp.length();
									for (Record rec : SelectedRecords)
									{
										StackedViewCGHEntity data = chartData.get(rec.getRecordId());
										if(data!=null)
										{
											// LogR needs the header to be exactly "LogR_" plus the
											// array name, while rSig and gSig only need the header
											// to contain both the array name and the tag; in every
											// case just the first value of the entity's list is
											// written.
											if (col.equals("LogR_"+rec.getMicroArray().getName())){
												BuffTemp.append(data.logRatios.get(0));
												BuffTemp.append("\t");
												break;
											} else if(col.contains(rec.getMicroArray().getName()) && col.contains("rSig")){
												BuffTemp.append(data.rSignalIntensities.get(0));
												BuffTemp.append("\t");
												break;
											}
											else if(col.contains(rec.getMicroArray().getName()) && col.contains("gSig")){
												BuffTemp.append(data.gSignalIntensities.get(0));
												BuffTemp.append("\t");
												break;
											}
										}
									}
									if (BuffTemp.length() == cellStart)
									{
										BuffTemp.append("-");
										BuffTemp.append("\t");
									}
								}
							} 
							// Each range key produces one line; lines are grouped by chromosome in
							// the order the mediator returns them.
							BuffTemp.append("\n");
						}


					}
				}

				return BuffTemp.toString(); 

			}

			else{
				// Single-record mode: the selected record supplies the design, microarray and
				// normalization that every column below reads.
				Record rec = StackedTriageView.getInstance().getStackedMediator().getSelectedRecord();

				String sDesignId = rec.getDesignId();
				String[] stChrNames = rec.getChrNames();

				MicroArray ma = null;
				ma = MSTUtil.getMicroArray(rec);
				RecordNormalization recColl = rec.getRecordNormalization();

				ArrayList<Float> rSigIntensitiesMain= new ArrayList<Float>();
				ArrayList<Float> gSigIntensitiesMain= new ArrayList<Float>();
				ArrayList<String> accessionsMain = new ArrayList<String>();
				// Red signal values of every chromosome are appended into one flat list in
				// stChrNames order; row i of the export later reads entry i, so this order has to
				// match the design columns' row order.
				for (int i=0; i<stChrNames.length;i++)

				{
					float[] rValues= MSTProbeDataGetter.getRSignalIntensity(rec.getRecordId(), stChrNames[i], ma, recColl);


					float[] rSigIntensity = rValues;

					for (int j=0; j<rSigIntensity.length; j++ )
					{
						rSigIntensitiesMain.add(rSigIntensity[j]);

					}

				}

				for (int i=0; i<stChrNames.length;i++)
				{
					// Green signal values are flattened the same way, giving a list indexed by the
					// same row number.
					float[] gValues= MSTProbeDataGetter.getGSignalIntensity(rec.getRecordId(), stChrNames[i],
							ma, recColl);

					float[] gSigIntensity = gValues;
					for (int j=0; j<gSigIntensity.length; j++ )
					{
						gSigIntensitiesMain.add(gSigIntensity[j]);
					}

				}
				for (int i=0; i<stChrNames.length;i++)
				{

					// Accessions come from the design id rather than the record, and honour the
					// replicate setting of the record's normalization.
					ArrayList<String> acc = MSTProbeDataGetter.getAccession(sDesignId, stChrNames[i], recColl.isReplicateOn());

					for (int j=0; j<acc.size(); j++ )
					{
						accessionsMain.add(acc.get(j));

					}	

				}
				Design dsgn = rec.getDesign();
				int numCol;
				MicroArray microArray = (MicroArray) rec.getMicroArray();
				// With no microarray nothing is built here and control falls through to the empty
				// return at the end of the method.
				if (microArray != null) {
					String[] oriColumnNames = dsgn.getAllHeaderNames();
					HashMap<String,String> dispNameHashMap = dsgn.getAllDisplayNames();
					// At most seven design columns are kept, plus one for the log ratios: a design
					// with twenty headers gives seven plus one, eight columns; a design with five
					// gives six.
					int noOfOriginalColumns = oriColumnNames.length > 7 ? 7 : oriColumnNames.length ;
					numCol = noOfOriginalColumns + 1; 
					ArrayList<String> displayColumName = new ArrayList();
					ArrayList<Object> displayData = new ArrayList();

					List<Object> colList = null;
					boolean isReplicateOn = rec.getRecordNormalization().isReplicateOn();
					// Three lists are filled side by side per column: the export label in
					// visibleColumnNames, the design display name and the column data. Later code
					// reads visibleColumnNames by column index, so each of the first seven headers
					// is expected to match one of the names below.
					for(int c=0; c< numCol; c++ ) {	
						if (c<noOfOriginalColumns)
						{
							if (oriColumnNames[c].equalsIgnoreCase("ProbeName"))
							{
								visibleColumnNames.add("Probe Name");

							}
							if (oriColumnNames[c].equalsIgnoreCase("ChrName"))
							{
								visibleColumnNames.add("Chromosome");

							}
							if (oriColumnNames[c].equalsIgnoreCase("start"))
							{
								visibleColumnNames.add("Start");

							}
							if (oriColumnNames[c].equalsIgnoreCase("stop"))
							{
								visibleColumnNames.add("Stop");

							}
							if (oriColumnNames[c].equalsIgnoreCase("FeatureNum"))
							{
								visibleColumnNames.add("Feature Number");

							}
							if (oriColumnNames[c].equalsIgnoreCase("Description"))
							{
								visibleColumnNames.add("Description");

							}
							if (oriColumnNames[c].equalsIgnoreCase("GeneName"))
							{
								visibleColumnNames.add("Name of Gene");

							}
							// The display name is used only to spot chromosome columns, and the
							// data list becomes one column of the body.
							displayColumName.add(dispNameHashMap.get(oriColumnNames[c]));
							colList = dsgn.getDesignData(oriColumnNames[c], isReplicateOn);
							
							displayData.add(colList);
						} else {
							// The last column holds the whole log ratio array; the optional rSig,
							// gSig and Accession labels are added after it, so visibleColumnNames
							// can grow past numCol.
							String displayNameMicroArray =  "Normalized log ratio(" + microArray.getName() + ")";
							//LogR
							visibleColumnNames.add("LogR_"+microArray.getName());
							displayColumName.add(displayNameMicroArray);
							Object logRatios = microArray.getLogRatios(rec.getRecordNormalization());
							
							displayData.add(logRatios);

							//rSig
							if (selectedColumns.contains("rSig_"+microArray.getName()) && oriColumnNames[13].equalsIgnoreCase("CpGCnt100"))
							{
								visibleColumnNames.add("rSig_"+microArray.getName());

							}

							//gSig
							if (selectedColumns.contains("gSig_"+microArray.getName()) && oriColumnNames[14].equalsIgnoreCase("CpGCnt200"))
							{
								visibleColumnNames.add("gSig_"+microArray.getName());

							}


							//Accssion
							if (selectedColumns.contains("Accession")  && oriColumnNames[7].equalsIgnoreCase("Accession"))
							{
								visibleColumnNames.add("Accession");

							}


						}
					}
					// A design without a genome build falls back to the build name held by the
					// WorkSpace.
					String buildName = dsgn.getGenomeBuild();
					if(buildName == null || buildName.length() == 0) {
						buildName = ws.getBuidName();
					}
					// The row count is the size of the first design column; other columns shorter
					// than this get "-" for their missing rows.
					int colDataSize = ((ArrayList<Object>)displayData.get(0)).size() ;
					BuffTemp.setLength(0);
					// Design ids starting with "Design" are labelled CUSTOM, all others AMADID,
					// followed by the design name and the build.
					if(!sDesignId.startsWith("Design")){
						BuffTemp.append("AMADID" + "\t" + dsgn.getName() + "\t" + buildName+ "\n");
					} else {
						BuffTemp.append( "CUSTOM" + "\t" + dsgn.getName() + "\t" + buildName+ "\n");
					}
					// A failure while writing the record-name line is only printed, and the export
					// continues without that line.
					try {
						BuffTemp.append(CGHMessages.getMessage(CYTOMessageKeys.RECORD_NAME) + "\t" + StackedTriageView.getInstance().getRecordTitleMap().get(rec.getRecordId())+ "\n");
					}catch (Exception anEx) {
						anEx.printStackTrace();
					}
					// Only selected labels are written, in the order they were added above, so the
					// header matches the cell order of each row.
					for(int colIndex=0; colIndex< visibleColumnNames.size(); colIndex++){
						if (selectedColumns.contains(visibleColumnNames.get(colIndex)))
						{
							BuffTemp.append(visibleColumnNames.get(colIndex) .toString() );
							BuffTemp.append("\t");
						}
					}
					BuffTemp.append("\n");

					Object cellValue;
					float[] logRatios = null;
					String tmpData="";
					for(int rowIndex=0; rowIndex< colDataSize; rowIndex++ ){
						for(int colIndex=0; colIndex< numCol; colIndex++  ){

							
								
							if (colIndex<noOfOriginalColumns)
							{
								tmpData="";
								ArrayList colData = (ArrayList) displayData.get(colIndex);
								
								// A missing column list, a list too short for this row or a null
								// cell all give "-".
								if(colData != null && colData.size() >rowIndex  ) {
									
									cellValue = colData.get(rowIndex);
									if( cellValue != null ) {
										tmpData = cellValue.toString();
									}  else {
										tmpData = "-";
									}
								}
								else 
								{
									tmpData = "-";

								}
								
								// Values in chromosome columns lose a leading "chr": "chr12"
								// becomes 12.
								if((displayColumName.get(colIndex).startsWith("chr") || displayColumName.get(colIndex).startsWith("Chr"))
										&& tmpData != null && tmpData.startsWith("chr")) {
									tmpData = tmpData.substring(3);
								}
								
								// Unselected design columns are skipped both here and in the
								// separator step below, so they leave no empty cell.
								if (selectedColumns.contains(visibleColumnNames.get(colIndex)))
								{
									BuffTemp.append(tmpData.trim());
								}
								
							}else
							{
								tmpData="";
								// The last column's data is the full log ratio array for all rows,
								// indexed by rowIndex.
								cellValue = displayData.get(colIndex);
								
								if (selectedColumns.contains(visibleColumnNames.get(colIndex)))
								{
									// log ratios may be stored as double[] or float[]
									if( cellValue instanceof double[] ){
										logRatios  = CGHUtil.doubleToFloatArray((double[])cellValue);
									} else {
										logRatios = (float[]) cellValue;
									}
									BuffTemp.append(logRatios[rowIndex]);
									BuffTemp.append("\t");
								}
									// The extra cells come after the log ratio in the same order
									// as their header labels: rSig, gSig, then Accession.
									if (selectedColumns.contains("rSig_"+microArray.getName()) && oriColumnNames[13].equalsIgnoreCase("CpGCnt100"))
									{
										if( rSigIntensitiesMain != null  )
										{
											cellValue = rSigIntensitiesMain.get(rowIndex);
											if( cellValue != null )
											{
												tmpData = cellValue.toString();
											}
											else
											{
												tmpData = "-";
											}
										}
										else
										{
											tmpData = "-";
										}
										BuffTemp.append(tmpData);
										BuffTemp.append("\t");
									}
									if (selectedColumns.contains("gSig_"+microArray.getName()) && oriColumnNames[14].equalsIgnoreCase("CpGCnt200"))
									{
										if( gSigIntensitiesMain != null  )
										{
											cellValue = gSigIntensitiesMain.get(rowIndex);
											if( cellValue != null )
											{
												tmpData = cellValue.toString();
											}
											else
											{
												tmpData = "-";
											}
										}
										else
										{
											tmpData = "-";
										}
										BuffTemp.append(tmpData);
										BuffTemp.append("\t");
									}

									if (selectedColumns.contains("Accession") && oriColumnNames[7].equalsIgnoreCase("Accession"))
									{
										if( accessionsMain != null  )
										{
											cellValue = accessionsMain.get(rowIndex);
											if( cellValue != null )
											{
												tmpData = cellValue.toString();
											}
											else
											{
												tmpData = "-";
											}
										}
										else
										{
											tmpData = "-";
										}
										BuffTemp.append(tmpData);
										BuffTemp.append("\t");
									}
								
								
							}
							// A tab separates selected design columns only; the last column is
							// excluded because its cells already append their own tabs.
							if(colIndex < numCol-1 && selectedColumns.contains(visibleColumnNames.get(colIndex)))
							{
								BuffTemp.append("\t");

							}
						}								

						BuffTemp.append("\n");

						// Integer percentage of rows done: row 250 of 1000 reports 25, and the
						// last row reports just under 100. With zero rows the loop never runs, so
						// there is no division by zero.
						int percentage = (rowIndex * 100) / colDataSize;

						CGHUtil.setProgressPercentage(percentage);

					}
					return BuffTemp.toString(); 
				}

			}





		} catch (CGHException cghEx) {
			objLogger.error(cghEx.toString());
			this.errorCode = cghEx.getErrorCode();

		} catch (NullPointerException ne){
			objLogger.error(new CGHException(1000, ne));
			this.errorCode = 1006;
		}
		catch (ClassCastException ne){
			objLogger.error(new CGHException(1000, ne));
			this.errorCode = 1006;
		}
		catch (ArrayIndexOutOfBoundsException ne){
			objLogger.error(new CGHException(1000, ne));
			this.errorCode = 1006;
		} catch (Exception e) {
			objLogger.error(new CGHException(1000, e));
			this.errorCode = 1006;
		}

		objLogger.debug(CGHUtil.getDebugMsg(1131, "getCGHProbleTableDataAsString"));

		return "";
	}
	
	/**
	 * Joins the probe names of all records in one row with ", ", each name once. Record A with P1
	 * and record B with P1 and P2 gives "P1, P2". Duplicates are checked on trimmed names, but the
	 * untrimmed name is written.
	 */
	private String getProbeNameList(Map<String, StackedViewCGHEntity> chartData)
	{
		String alreadyDisplayed = "";
		List<String> lstAreadyDisplayed = new ArrayList<String>();
		for (String key : chartData.keySet())
		{
			StackedViewCGHEntity val = chartData.get(key);
			for (String probname : val.probeNames)
			{
				if(lstAreadyDisplayed.contains(probname.trim()))
					continue;
				else
				{
					lstAreadyDisplayed.add(probname.trim());
					alreadyDisplayed += probname + ", ";
				}
			}

		}

		// Cuts the trailing ", ". With no names at all lastIndexOf is -1 and substring throws,
		// which the caller's catch turns into an empty export.
		alreadyDisplayed = alreadyDisplayed.substring(0,alreadyDisplayed.lastIndexOf(", "));

		return alreadyDisplayed;
	}
	
	/**
	 * Same joining and de-duplication as the probe-name list, applied to feature numbers.
	 */
	private String getFeatureNumList(Map<String, StackedViewCGHEntity> chartData)
	{
		String alreadyDisplayed = "";
		List<String> lstAreadyDisplayed = new ArrayList<String>();
		for (String key : chartData.keySet())
		{
			StackedViewCGHEntity val = chartData.get(key);
			for (String probname : val.featureNumbers)
			{
				if(lstAreadyDisplayed.contains(probname.trim()))
					continue;
				else
				{
					lstAreadyDisplayed.add(probname.trim());
					alreadyDisplayed += probname + ", ";
				}
			}

		}

		alreadyDisplayed = alreadyDisplayed.substring(0,alreadyDisplayed.lastIndexOf(", "));

		return alreadyDisplayed;
	}
	
	/**
	 * Builds the SNP probe table text. When SHOW_GENOTYPES_OF_ALL_RECORDS_IN_SNP_PROBES_TABLE is
	 * true it mirrors the visible on-screen columns for all records; otherwise it writes rows per
	 * chromosome for the selected record from its design wrapper and genotype data.
	 */
	private String getSNPProbleTableDataAsString() {
		objLogger.debug(CGHUtil.getDebugMsg(1130, "getSNPProbleTableDataAsString"));
		Record currSelectedRecord =  StackedTriageView.getInstance().getStackedMediator().getSelectedRecord();
		DesignWrapper designWrp = null;

		StringBuilder BuffTemp = new StringBuilder("");
		boolean isAllRows = false;

		StackedView_SNPProbesTable stackedSNPProbeTable = StackedTriageView.getInstance().getStackedDockableFrameManager().getSNPProbesTable();
		Boolean showGenotypesOfAllRecordsInSNPProbeTable = (Boolean)WorkSpace.getInstance().get((CytoWorkspaceKeys.SHOW_GENOTYPES_OF_ALL_RECORDS_IN_SNP_PROBES_TABLE));
		// && binds tighter than ||: a warning is shown when the table exists with no rows, or when
		// the selected record is not SNP and the all-records flag is explicitly FALSE. A flag that
		// was never set does not trigger the second case.
		if (stackedSNPProbeTable != null && stackedSNPProbeTable.getTableModel().getRowCount()==0 ||
				!MSTUtil.isSNPRecord(StackedTriageView.getInstance().getStackedMediator().getSelectedRecord()) &&  Boolean.FALSE.equals(showGenotypesOfAllRecordsInSNPProbeTable))
		{
			CGHJOptionPane.showMessageDialog(StackedTriageView.getInstance().getFrameInstance(), "Selected record(s) does not contain SNP probes data to export",
					CGHMessages.getMessage(2004), JOptionPane.WARNING_MESSAGE);
			return "";
		}

		// The same genotypes flag is read again, this time to choose between the all-records and
		// single-record branches.
		Object showLogRatiosOfAllRecordsInProbeTable = WorkSpace.getInstance().get((CytoWorkspaceKeys.SHOW_GENOTYPES_OF_ALL_RECORDS_IN_SNP_PROBES_TABLE));
		if (showLogRatiosOfAllRecordsInProbeTable!=null && showLogRatiosOfAllRecordsInProbeTable instanceof Boolean)
		{
			isAllRows = (boolean) showLogRatiosOfAllRecordsInProbeTable;

		}

		try
		{	
			if (isAllRows) {

				List<Record> modRecords;
				ArrayList<Record> records = StackedTriageView.getInstance().getStackedMediator().getRecords();			
				ArrayList<Record> SelectedRecords = records;
				List<String> visColumnNames = new ArrayList<String>();
				ArrayList<String> chromosomesFromSelectedRecords = StackedTriageView.getInstance().getStackedMediator().getChromosomes();

				// Visible and hidden columns are split by width here exactly as in the CGH
				// builder.
				TableColumnModel columnModel = stackedSNPProbeTable.getTableInstance().getColumnModel();

				List<String> oldColumns = new ArrayList<String>();
				for( int i=0; i<columnModel.getColumnCount(); i++){
					TableColumn column = columnModel.getColumn(i);
					Object headerValue = column.getHeaderValue();

					if(column.getWidth() != 0) {
						visColumnNames.add(headerValue.toString());
						BuffTemp.append(headerValue + "\t");

					} else {
						oldColumns.add(headerValue.toString());
					}
				}

				BuffTemp.append("\n");

				if (oldColumns.size()>0)
				{
					// Titles of kept SNP records are concatenated only to test whether any kept
					// record is SNP; that test runs only when some column is hidden.
					String addtlCaption = "";
					modRecords = new ArrayList<Record>();
					LinkedHashMap<String, String> recordTitles = StackedTriageView.getInstance().getRecordTitleMap();
					for (Record rec :records)
					{
						String title = recordTitles.get(rec.getRecordId());
						if (!oldColumns.contains(title))
						{
							modRecords.add(rec);
							if (MSTUtil.isSNPRecord(rec))
							{
								addtlCaption += recordTitles.get(rec.getRecordId());
							}

						}
					}
					SelectedRecords = (ArrayList<Record>) modRecords;
					if (SelectedRecords.size()==0)
					{
						CGHJOptionPane.showMessageDialog(StackedTriageView.getInstance().getFrameInstance(), "No records are selected to export",
								CGHMessages.getMessage(2004), JOptionPane.WARNING_MESSAGE);
						return "";
					}
					if (addtlCaption.isBlank())
					{
						CGHJOptionPane.showMessageDialog(StackedTriageView.getInstance().getFrameInstance(), "Selected record(s) does not contain SNP probes data to export",
								CGHMessages.getMessage(2004), JOptionPane.WARNING_MESSAGE);
						return "";
					} 
				}

				for(String chr :  chromosomesFromSelectedRecords)
				{
					// Row data is keyed by a range string of which only the part before "-" is
					// written, as the position column.
					Map<String, Map<String, StackedViewSNPEntity>> rowData = ProbeDataUtil.getSNPProbesTableDataForSelectedRecords(SelectedRecords, chr);

					if( rowData != null ){

						for (Map.Entry entry : rowData.entrySet()) {

							String ranger = (String) entry.getKey();

							Map <String,StackedViewSNPEntity> chartData = ( Map ) entry.getValue();

							for (String col :  visColumnNames)
							{
								if( col.contentEquals(CGHMessages.getMessage(31601))){
									BuffTemp.append(getSnpIdList(chartData));
									BuffTemp.append("\t");
								}
								else if( col.equals(CGHMessages.getMessage(CYTOMessageKeys.PROBE_NAME_WITH_SPACE))){
									BuffTemp.append(getSNPProbeNameList(chartData));
									BuffTemp.append("\t");
								}
								else if( col.equals(CGHMessages.getMessage(5124))){
									// Unlike the CGH export, the chromosome is written with its
									// "chr" prefix kept.
									BuffTemp.append(chr);
									BuffTemp.append("\t");
								}
								else if( col.equals(CGHMessages.getMessage(31641)))
								{
									BuffTemp.append(ranger.split("-")[0]);
									BuffTemp.append("\t");
								}
								else if( col.equals(CGHMessages.getMessage(CYTOMessageKeys.FEATURE_NUMBER))){
									BuffTemp.append(getSNPFeatureNumList(chartData));
									BuffTemp.append("\t");
								}								
								

								else{
									// One cell per selected record, in SelectedRecords order: the
									// first genotype of a copy of the entity's genotypes, or "-"
									// when the record has no data in this row.
									for (Record rec : SelectedRecords)
									{
										StackedViewSNPEntity data = chartData.get(rec.getRecordId());
										if(data!=null)
										{
											BuffTemp.append(new ArrayList<String>(data.genotypes).get(0));
											BuffTemp.append("\t");
										}
										else{
											BuffTemp.append("-");
											BuffTemp.append("\t");
										}
									}
									// genotypes of all records are written at the first record column
									break;
								}
							} 
							BuffTemp.append("\n");
						}
					}
				}

				return BuffTemp.toString(); 

			}
			else{

				// Single-record mode writes the same design and record-name lines as the CGH
				// builder.
				String sDesignId = currSelectedRecord.getDesignId();
				Design designNew = currSelectedRecord.getDesign();
				String buildName = designNew.getGenomeBuild();
				if(buildName == null || buildName.length() == 0) {
					buildName = ws.getBuidName();
				}

				if(!sDesignId.startsWith("Design")){
					BuffTemp.append("AMADID" + "\t" + designNew.getName() + "\t" + buildName + "\n");
				} else {
					BuffTemp.append( "CUSTOM" + "\t" + designNew.getName() + "\t" + buildName + "\n");
				}
				try {
					BuffTemp.append(CGHMessages.getMessage(CYTOMessageKeys.RECORD_NAME) + "\t" + StackedTriageView.getInstance().getRecordTitleMap().get(currSelectedRecord.getRecordId())+"\n");
				}catch (Exception anEx) {
					anEx.printStackTrace();
				}

				// The SNP ID label is written without a leading tab and every other label with
				// one, so when SNP ID is not selected the line starts with a tab.
				// getChromosomeSNPData uses the same rule, which keeps rows aligned with this
				// header.
				List<String> selectedHeaders = this.getSelectedColumnsFromSNPProbTable(); 
				if (selectedHeaders.contains(CGHMessages.getMessage(31601)))
					BuffTemp.append(CGHMessages.getMessage(31601));
				if (selectedHeaders.contains(CGHMessages.getMessage(CYTOMessageKeys.PROBE_NAME_WITH_SPACE)))
					BuffTemp.append("\t" + CGHMessages.getMessage(CYTOMessageKeys.PROBE_NAME_WITH_SPACE));
				if (selectedHeaders.contains(CGHMessages.getMessage(5124)))
					BuffTemp.append("\t" + CGHMessages.getMessage(5124));					
				if (selectedHeaders.contains(CGHMessages.getMessage(31641)))
					BuffTemp.append("\t" + CGHMessages.getMessage(31641));
				if (selectedHeaders.contains(CGHMessages.getMessage(CYTOMessageKeys.FEATURE_NUMBER)))
					BuffTemp.append("\t" + CGHMessages.getMessage(CYTOMessageKeys.FEATURE_NUMBER));
				if (selectedHeaders.contains(CGHMessages.getMessage(CYTOMessageKeys.GENOTYPE)))
					BuffTemp.append("\t" + CGHMessages.getMessage(CYTOMessageKeys.GENOTYPE));
				BuffTemp.append("\n");
				boolean isReplicateOn = currSelectedRecord.getRecordNormalization().isReplicateOn();

				for ( String chrName : designNew.getChrNames() ) {
					GenotypeReference genRef = null;
					MicroArray	ma = (MicroArray) currSelectedRecord.getMicroArray();
					Design	design = ma.getDesign();
					// For a DesignWrapper the genotype reference is looked up by the microarray's
					// reference name, and a chromosome with no matching reference is skipped.
					if( design instanceof DesignWrapper) {
						designWrp = (DesignWrapper) design;

						String genRefName = ma.getGenotypeReferenceName();
						genRef = WorkSpace.getInstance().getGenotypeReferences().getGenotypeReference(genRefName);

						if( genRef == null ) {
							continue;
						}
					}

					String cnStatus = ( currSelectedRecord.getAnalysisSettings().getSnpCNStatus());
					// Only statuses without "OFF" that contain "=" produce rows. The second piece
					// after splitting on "=" loses its last character before parsing: "k=1.5;"
					// gives 1.5.
					if(cnStatus != null && !cnStatus.contains("OFF") && cnStatus.contains("=")) {
						String [] cnStatusValue = cnStatus.split("=");
						String cnValue = cnStatusValue[1];
						BuffTemp.append(this.getChromosomeSNPData(chrName, currSelectedRecord, designWrp, genRef,
								Double.parseDouble(cnValue.substring(0, cnValue.length()-1)), isReplicateOn));
					}
				}
				return BuffTemp.toString();
			}

		} catch (CGHException cghEx) {
			objLogger.error(cghEx.toString());
			this.errorCode = cghEx.getErrorCode();

		}   catch(Exception e) {
			objLogger.error(e.toString());
		}

		objLogger.debug(CGHUtil.getDebugMsg(1131, "getSNPProbleTableDataAsString"));

		return "";
	}
	
	/**
	 * Joins the SNP ids of all records in one row with ", ", each id once; duplicates are checked
	 * on trimmed ids.
	 */
	private String getSnpIdList(Map<String, StackedViewSNPEntity> chartData)
	{
		String alreadyDisplayed = "";
		List<String> lstAreadyDisplayed = new ArrayList<String>();
		for (String key : chartData.keySet())
		{
			StackedViewSNPEntity val = chartData.get(key);
			for (String snpid : val.snpids)
			{
				if(lstAreadyDisplayed.contains(snpid.trim()))
					continue;
				else
				{
					lstAreadyDisplayed.add(snpid.trim());
					alreadyDisplayed += snpid + ", ";
				}
			}
		}
		alreadyDisplayed = alreadyDisplayed.substring(0,alreadyDisplayed.lastIndexOf(", "));

		return alreadyDisplayed;
	}
	
	/**
	 * Joins probe names like getProbeNameList, but first splits entries that contain commas:
	 * "P1,P2" and "P2" give "P1, P2".
	 */
	private String getSNPProbeNameList(Map<String, StackedViewSNPEntity> chartData)
	{
		String alreadyDisplayed = "";
		List<String> lstAreadyDisplayed = new ArrayList<String>();
		for (String key : chartData.keySet())
		{
			StackedViewSNPEntity val = chartData.get(key);
			for (String probname : val.probeNames)
			{
				if (probname.contains(","))
				{
					for (String name : probname.split(","))
					{
						if(lstAreadyDisplayed.contains(name.trim()))
							continue;
						else
						{
							lstAreadyDisplayed.add(name.trim());
							alreadyDisplayed += name + ", ";
						}
					}
				}
				else
				{
					if(lstAreadyDisplayed.contains(probname.trim()))
						continue;
					else
					{
						lstAreadyDisplayed.add(probname.trim());
						alreadyDisplayed += probname + ", ";
					}
				}
			}

		}

		// With no names at all lastIndexOf is -1 and substring throws, which the caller's catch
		// turns into an empty export.
		alreadyDisplayed = alreadyDisplayed.substring(0,alreadyDisplayed.lastIndexOf(", "));

		return alreadyDisplayed;
	}
	
	/**
	 * Same comma splitting and de-duplication as the SNP probe-name list, applied to feature
	 * numbers.
	 */
	private String getSNPFeatureNumList(Map<String, StackedViewSNPEntity> chartData)
	{
		String alreadyDisplayed = "";
		List<String> lstAreadyDisplayed = new ArrayList<String>();
		for (String key : chartData.keySet())
		{
			StackedViewSNPEntity val = chartData.get(key);
			for (String probname : val.featureNumbers)
			{
				if (probname.contains(","))
				{
					for (String name : probname.split(","))
					{
						if(lstAreadyDisplayed.contains(name.trim()))
							continue;
						else
						{
							lstAreadyDisplayed.add(name.trim());
							alreadyDisplayed += name + ", ";
						}
					}
				}
				else
				{
					if(lstAreadyDisplayed.contains(probname.trim()))
						continue;
					else
					{
						lstAreadyDisplayed.add(probname.trim());
						alreadyDisplayed += probname + ", ";
					}
				}
			}

		}

		alreadyDisplayed = alreadyDisplayed.substring(0,alreadyDisplayed.lastIndexOf(", "));

		return alreadyDisplayed;
	}

	/**
	 * Writes one line per probe of one chromosome, with columns filtered by the SNP column
	 * selection. The design wrapper returns each column already filtered by the doubly-cut option,
	 * so index i refers to the same probe in all four lists.
	 */
	private String getChromosomeSNPData(String chName, Record rec, DesignWrapper designWrp, GenotypeReference genRef,
			double cnStatusValue, boolean isReplicateOn ) {
		objLogger.debug(CGHUtil.getDebugMsg(1130, "getChromosomeSNPData"));
		StringBuilder BuffTemp = new StringBuilder();

		ArrayList<Object> dDoublyCutStart = null;
		ArrayList<Object> dDoublyCutProbeId = null;
		ArrayList<Object> dDoublyCutFeatureNum = null;
		ArrayList<Object> dDoublyCutSnpId = null;
		int doublyFlag = 0;
		List<String> selectedList = this.getSelectedColumnsFromSNPProbTable();
		// The doubly-cut flag is 0 when GET_ALL_DATA_WITH_DOUBLY_CUT is true, which is also the
		// default, and 1 otherwise.
		boolean getAllDataWithDoublyCut = SNPConfig.getProperty("GET_ALL_DATA_WITH_DOUBLY_CUT", true);
		if(getAllDataWithDoublyCut) {
			doublyFlag = 0;
		} else {
			doublyFlag = 1;
		}
		dDoublyCutStart  = designWrp.getDataWithDoublyCutOptions("Start", chName,
				genRef,doublyFlag, isReplicateOn);
		dDoublyCutProbeId  = designWrp.getDataWithDoublyCutOptions("ProbeName", chName,
				genRef, doublyFlag, isReplicateOn);
		dDoublyCutFeatureNum  = designWrp.getDataWithDoublyCutOptions("FeatureNum", chName,
				genRef, doublyFlag, isReplicateOn);
		dDoublyCutSnpId  = designWrp.getDataWithDoublyCutOptions("SNPId",chName,
				genRef,doublyFlag, isReplicateOn);

		ArrayList<String> ascnGenotypes = (ArrayList<String>) rec.get_ASCN_Genotypes(chName);
		float[] copyNumbers = rec.get_CN_ForChromosomes(chName);
		// An empty copy-number array, or an empty genotype list, is treated as no copy numbers, so
		// those rows take the "NN" branch.
		if (copyNumbers != null && copyNumbers.length == 0) {
			copyNumbers = null;
		}
		if (ascnGenotypes != null && ascnGenotypes.isEmpty() )
			copyNumbers = null;


		int loop =0;

		// With copy numbers the row count is the smaller of the two sizes: 900 copy numbers
		// against 1000 starts gives 900 rows.
		if (copyNumbers != null) {
			loop = Math.min(copyNumbers.length, dDoublyCutStart.size());
		} else {
			loop = dDoublyCutStart.size();
		}

		if (copyNumbers == null) {
			// Without copy numbers every genotype cell is written as "NN".
			for (int i = 0; i < loop; i++) {
				if (selectedList.contains(CGHMessages.getMessage(31601))) {
					BuffTemp.append( String.valueOf( dDoublyCutSnpId.get(i)  )  );
				}				
				if (selectedList.contains(CGHMessages.getMessage(CYTOMessageKeys.PROBE_NAME_WITH_SPACE)))
					BuffTemp.append("\t" + dDoublyCutProbeId.get(i) .toString() );
				if (selectedList.contains(CGHMessages.getMessage(5124)))
					BuffTemp.append("\t" + chName);
				// The start position is written through Integer.parseInt, so each start value has
				// to be a whole-number string.
				if (selectedList.contains(CGHMessages.getMessage(31641)))
					BuffTemp.append("\t" + Integer.parseInt(dDoublyCutStart.get(i).toString()));
				if (selectedList.contains(CGHMessages.getMessage(CYTOMessageKeys.FEATURE_NUMBER)))
					BuffTemp.append("\t" + dDoublyCutFeatureNum.get(i) );
				if (selectedList.contains(CGHMessages.getMessage(CYTOMessageKeys.GENOTYPE)))
					BuffTemp.append("\t" + "NN");
				BuffTemp.append("\n");
			}
		} else if (ascnGenotypes == null ) {
			// When copy numbers exist but no genotype list was returned, genotypes are again
			// written as "NN".
			for (int i = 0; i < loop; i++) {
				if (selectedList.contains(CGHMessages.getMessage(31601))) {
					BuffTemp.append( String.valueOf(dDoublyCutSnpId.get(i)  ) );
				}				
				if (selectedList.contains(CGHMessages.getMessage(CYTOMessageKeys.PROBE_NAME_WITH_SPACE)))
					BuffTemp.append("\t" + dDoublyCutProbeId.get(i) .toString() );
				if (selectedList.contains(CGHMessages.getMessage(5124)))
					BuffTemp.append("\t" + chName);
				if (selectedList.contains(CGHMessages.getMessage(31641)))
					BuffTemp.append("\t" + Integer.parseInt(dDoublyCutStart.get(i).toString()));
				if (selectedList.contains(CGHMessages.getMessage(CYTOMessageKeys.FEATURE_NUMBER)))
					BuffTemp.append("\t" + dDoublyCutFeatureNum.get(i));
				if (selectedList.contains(CGHMessages.getMessage(CYTOMessageKeys.GENOTYPE)))
					BuffTemp.append("\t" + "NN");
				BuffTemp.append("\n");
				
			}
		} else {
			// Genotype i comes from the ASCN list, which must hold at least as many entries as the
			// number of rows.
			for (int i = 0; i < loop; i++) {
				if (selectedList.contains(CGHMessages.getMessage(31601))) {
					BuffTemp.append( String.valueOf( dDoublyCutSnpId.get(i)  )  );
				}				
				if (selectedList.contains(CGHMessages.getMessage(CYTOMessageKeys.PROBE_NAME_WITH_SPACE)))
					BuffTemp.append("\t" + dDoublyCutProbeId.get(i) .toString() );
				if (selectedList.contains(CGHMessages.getMessage(5124)))
					BuffTemp.append("\t" + chName);
				if (selectedList.contains(CGHMessages.getMessage(31641)))
					BuffTemp.append("\t" + Integer.parseInt(dDoublyCutStart.get(i).toString()));
				if (selectedList.contains(CGHMessages.getMessage(CYTOMessageKeys.FEATURE_NUMBER)))
					BuffTemp.append("\t" + dDoublyCutFeatureNum.get(i));
				if (selectedList.contains(CGHMessages.getMessage(CYTOMessageKeys.GENOTYPE)))
					BuffTemp.append("\t" + ascnGenotypes.get(i));
				BuffTemp.append("\n");

			}
		}

		objLogger.debug(CGHUtil.getDebugMsg(1131, "getChromosomeSNPData"));
		return BuffTemp.toString();
	}

	/**
	 * Uses the SNP column selection stored in the WorkSpace; when none is stored, all six columns
	 * are selected, in the same order as the header and row code.
	 */
	private List<String> getSelectedColumnsFromSNPProbTable() {
		List<String> selectedColumns =  null;
		Object obcSelectedColumns =  WorkSpace.getInstance().get(CytoWorkspaceKeys.SELECTED_ADD_REMOVE_COLUMN_FOR_SNP_PROBE_TABLE);
		if (obcSelectedColumns == null)
		{
			selectedColumns = new ArrayList<String>();
			selectedColumns.add(CGHMessages.getMessage(31601));
			selectedColumns.add(CGHMessages.getMessage(CYTOMessageKeys.PROBE_NAME_WITH_SPACE));
			selectedColumns.add(CGHMessages.getMessage(5124));	
			selectedColumns.add(CGHMessages.getMessage(31641));
			selectedColumns.add(CGHMessages.getMessage(CYTOMessageKeys.FEATURE_NUMBER));
			selectedColumns.add(CGHMessages.getMessage(CYTOMessageKeys.GENOTYPE));	
		}
		else
		{
			selectedColumns = (List<String>) obcSelectedColumns; 
		}

		return selectedColumns;

	}

	/**
	 * Uses the CGH column selection stored in the WorkSpace, or else the selected columns of the
	 * current CGH probe table model.
	 */
	private List<String> getSelectedColumnsFromCGHProbTable() {
		List<String> selectedColumns =  null;
		selectedColumns = (List<String>) WorkSpace.getInstance().get(CytoWorkspaceKeys.SELECTED_ADD_REMOVE_COLUMN_FOR_CGH_PROBE_TABLE);
		if (selectedColumns ==  null)
		{
			selectedColumns = 	StackedTriageView.getInstance().getStackedDockableFrameManager().getCGHProbesTable().getTableModel().getSelectedcolumns();
		}
		return selectedColumns;
	}

}
