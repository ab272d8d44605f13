/*
 * Builds one zip per signed-off record for a custom partner. Afterwards, on the Swing event
 * thread, it either starts the partner upload command or tells the user the outcome. The
 * constructor parses the partner definition from workspace JSON to get the storage folder and the
 * upload switch, and it fills fileNameMap. doJob walks the records and collects each record's
 * signed-off folder plus any QC and SNP genotype outputs. It writes MANIFEST.txt into that folder
 * through createManifestFile and hands the list to makeZipRecursive. The zip entry names and the
 * names listed in the manifest both come from fileNameMap, so they must change together. Before
 * returning, doJob puts every planned zip in the workspace and removes the per-record report
 * selection.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.CustomPartnerEntity;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.Record;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.CytoUtil;
import com.telvizo.labs.lsibeans.BrowserLauncher;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.jidesoft.swing.JideButton;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.apache.commons.io.FilenameUtils;
import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;
import com.telvizo.cgh.ui.CYTOMessageKeys;

/**
 * Customize the reports to be uploaded for Custom Partners after DATA SIGN OFF and add them in a zip file.
 */
public class WExportCustomPartnerReportsToZip extends Worker {

	private static Logger objLogger = Logger.getLogger(WExportCustomPartnerReportsToZip.class.getName());
	private List<Record> recordList;
	private String zipFileLocation;
	/**
	 * Each record's zip is added before the skip and empty checks, so the published list also
	 * holds zips kept from earlier runs and zips deleted below for having no entries.
	 */
	private ArrayList<File> zipFilesToBeUploaded = new ArrayList<File>();
	private WorkSpace ws = WorkSpace.getInstance();
	/**
	 * Defaults to false. When false, a record whose zip already exists is left alone and counted
	 * as skipped; when true, the old zip is deleted and rebuilt.
	 */
	private boolean deleteReportZip = CGHUtil.getProperty("DELETE_CUSTOM_PARTNER_REPORT_ZIP_FILE", false);
	/**
	 * Formats the manifest Date_Time value; the English locale keeps the month abbreviation
	 * independent of the system locale.
	 */
	private SimpleDateFormat format = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss", Locale.ENGLISH);
	/**
	 * Maps a report file name found on disk to the base name used for both its zip entry and its
	 * manifest line; with array ID A1, IntervalBasedReport_Signed Off.xls becomes
	 * Interval_Report_A1.xls in both places.
	 */
	private Map<String, String> fileNameMap;
	private boolean isReportToBeUploadedToPartner;

	public WExportCustomPartnerReportsToZip() {
		// The records are kept only when partner details are present; otherwise recordList and
		// zipFileLocation stay null and doJob zips nothing.
		List<Record> recordsToSignOff = (List<Record>) ws.get(CytoWorkspaceKeys.RECORDS_TO_SIGN_OFF);
		//Get Custom Partner definition for storage path
		Object entity = ws.get(CGHWorkspaceKeys.CUSTOM_PARTNER_DETAILS);
		if (entity != null) {
			try {
				ObjectMapper m = new ObjectMapper();
				// The workspace value's text is read as JSON into CustomPartnerEntity with
				// Jackson; a parse failure is logged and leaves every field set in this block
				// unset.
				CustomPartnerEntity definition = m.readValue(entity.toString(), CustomPartnerEntity.class);
				recordList = recordsToSignOff;
				zipFileLocation = definition.getStoragePath();
				isReportToBeUploadedToPartner = definition.isToUploadToPartner();
				fileNameMap = new LinkedHashMap<String, String>();
				fileNameMap.put("IntervalBasedReport_Signed Off.xls", "Interval_Report");
				fileNameMap.put("ABERRATION_&_LOH_INTERVAL_Signed Off.xls", "ABR_LOH_Report");
				fileNameMap.put("LOH_INTERVAL_Signed Off.xls", "Only_LOH_Report");
				fileNameMap.put("ProbeBasedReport_Signed Off.xls", "Probe_Report");
				fileNameMap.put("LoopDesignReport_Signed Off.xls", "Loop_Design_Report");
				fileNameMap.put("Ploidy_Score_Report_Signed Off.xls", "Ploidy_Score_Report");
				fileNameMap.put("SNP_GENOTYPE.xls","SNP_Genotype_Report");
				fileNameMap.put("CGH&SNP Fit.pdf","CGH_SNP_Fit");
				fileNameMap.put("Sample_Attributes.properties","Sample_Attributes.properties");
			} catch (Exception e) {
				objLogger.error(new CGHException(1000,e));
			}
		}
	}

	@Override
	public boolean doJob() {
		try {

			// Holds the zip paths of records skipped because their zip already exists; its size is
			// compared with processed to choose the closing action.
			final ArrayList jobsSkipped = new ArrayList();
			int failedAbortedJobs  = 0;
			int jobIndex           = 1;
			// Counts every record handled, whether zipped, skipped or failed, so processed always
			// equals zipped plus skipped plus failed.
			int processed = 0;

			// see if folder exists if not create one
			File desFolder = new File(zipFileLocation);
			if(! desFolder.exists()) {
				// mkdir creates only the last folder level and its result is ignored; the canWrite
				// check below decides whether to go on.
				desFolder.mkdir();
			}

			if (!CGHUtil.canWrite(zipFileLocation)) {
				CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
						CGHMessages.getPattern(80450,
								new Object[]{zipFileLocation}),
								CGHMessages.getMessage(2005),
								JOptionPane.ERROR_MESSAGE);
				// Returning here still runs the finally block, so the workspace gets an empty
				// upload list and the report selection is removed.
				return true;
			}

			if (recordList != null && !recordList.isEmpty()) {
				Record record;
				Map prop;
				for (Iterator<Record> recordIterator = recordList.iterator(); recordIterator.hasNext();) {
					record = recordIterator.next();
					final MicroArray objMicroArray = (MicroArray) record.getMicroArray();
					// jobIndex is not advanced for these records, so the progress text numbers
					// only records that reach zipping or skipping.
					if (!record.isSignOut() || objMicroArray == null) {
						failedAbortedJobs++;
						processed++;
						continue;
					}

					String ArrayId = record.getMicroArray().getAttribute("Array ID");
					CGHUtil.setProgressMessage(
							CGHMessages.getMessage(32195) + " " + ArrayId + " (" + jobIndex + " "
									+ CGHMessages.getMessage(80173) + " " + recordList.size() + ")");
					prop = record.getProperties();
					// The whole signed-off folder is zipped, and createManifestFile writes
					// MANIFEST.txt into it so the manifest ends up in the zip.
					String signedOffFolder = (String) prop.get("SignedOff_Reports");
					ArrayList<File> listOfFile = new ArrayList<File>();
					File signedOffFile = new File(signedOffFolder);
					if(signedOffFile.exists()){
						listOfFile.add(signedOffFile);
					}
					String qcFilePath = null;
					String snpGenotypeFilePath = null;
					boolean qcFileFlag = false;
					boolean snpGenotypeXlsFileFlag = false;
					boolean snpGenotypeFolderFlag = false;

					String outPutFolder = record.getProperties().get("outPutFolder");
					// The reports folder of this array and workflow job under the record's output
					// folder; the QC PDF and SNP genotype outputs are looked for only here.
					outPutFolder += File.separator + CGHUtil.getFolderNameForMicroArrayAndJob(objMicroArray, record.getWorkflowJobId()) + File.separator + CGHMessages.getMessage(CYTOMessageKeys.REPORTS_FOLDER_TITLE);
					File check = new File(outPutFolder + File.separator + "CGH&SNP Fit.pdf");
					if(check.exists()){
						qcFilePath	= outPutFolder + File.separator + "CGH&SNP Fit.pdf";
						qcFileFlag	= true;
						listOfFile.add(new File(qcFilePath));
					}
					check = new File(outPutFolder + File.separator + "SNP_GENOTYPE.xls");
					if(check.exists()){
						snpGenotypeFilePath = outPutFolder + File.separator + "SNP_GENOTYPE.xls";
						snpGenotypeXlsFileFlag 	= true;
						listOfFile.add(new File(snpGenotypeFilePath));
					}
					// If both SNP_GENOTYPE.xls and the SNP_GENOTYPE folder exist, both are zipped
					// and both flags are set; the path variable just ends up holding the folder.
					check = new File(outPutFolder + File.separator + "SNP_GENOTYPE");
					if(check.exists()){
						snpGenotypeFilePath = outPutFolder + File.separator + "SNP_GENOTYPE";
						snpGenotypeFolderFlag 	= true;
						listOfFile.add(new File(snpGenotypeFilePath));
					}
					// The name is the array ID, an underscore and the record ID from its
					// seventeenth character on; for example, array A1 with a 20-character record
					// ID gives A1_ followed by its last four characters, then .zip.
					String zipPath = zipFileLocation + File.separator + ArrayId + "_" + record.getRecordId().substring(16) + ".zip"; //Datamanager Record ID
					File zipFile = new File(zipPath);
					zipFilesToBeUploaded.add(zipFile);

					if (zipFile.exists()) {
						if (!deleteReportZip) {
							processed++;
							jobIndex++;
							jobsSkipped.add(zipPath);
							continue;
						} else {
							zipFile.delete();
						}
					}

					//Zip the reports
					FileOutputStream fos = new FileOutputStream(zipPath);
					BufferedOutputStream bos = new BufferedOutputStream(fos);
					ZipOutputStream zipOut = new ZipOutputStream(bos);
					// The manifest must exist in signedOffFolder before makeZipRecursive reads
					// that folder, and it is deleted right after so that only the zip keeps it.
					File manifestFile = createManifestFile(record, signedOffFolder, qcFileFlag, snpGenotypeXlsFileFlag, snpGenotypeFolderFlag);
					makeZipRecursive(listOfFile, zipOut, ArrayId);
					manifestFile.delete();
					try {
						// finish writes the zip's central directory; the file is then reopened as
						// a ZipFile, and a zip with no entries, such as one whose files were all
						// filtered out, is deleted.
						zipOut.finish();
						bos.close();
						fos.close();
						zipOut.close();
						ZipFile z = new ZipFile(zipPath);
						if (z.size() == 0) {
							zipFile.delete();
						}
						z.close();
					} catch (ZipException e) {
						bos.close();
						fos.close();
						zipFile.delete();
					}
					processed++;
					jobIndex++;
				}
			}
			// Final copies, because the anonymous Runnable can only capture effectively final
			// locals.
			final int processed1 = processed;
			final int failedAbortedJobs1 = failedAbortedJobs;
			// The dialogs and the upload command run later on the Swing event thread, using the
			// counts captured above.
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					// The order of the branches decides the outcome. Three records that all had
					// existing zips give jobsSkipped 3 equal to processed 3, so the upload starts
					// with no dialog. With no records both counts are 0: the upload runs if
					// enabled, otherwise the first message branch shows.
					if (isReportToBeUploadedToPartner && jobsSkipped.size() == processed1) {
						callCommand("UPLOAD_CUSTOM_PARTNER_REPORTS_ZIP_FILES_TO_SERVER_AFTER_SIGN_OFF");
					} else if (failedAbortedJobs1 == processed1) {
						// Show a message dialog if all jobs have been aborted.
						CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
								CGHMessages.getMessage(CYTOMessageKeys.REPORTS_NOT_GENERATED_FOR_RUNNING_JOB), CGHMessages.getMessage(2005), 0);
					} else if ((jobsSkipped.size() + failedAbortedJobs1) == processed1) {
						// Show a message dialog if all jobs have been skipped or aborted.
						CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
								CGHMessages.getMessage(CYTOMessageKeys.ALL_JOBS_SKIPPED_FOR_ZIP), CGHMessages.getMessage(2005), 0);
					} else {
						// At least one record was zipped; the confirmation dialog shows the
						// storage path as a clickable link.
						final JideButton zipPathButton = new JideButton((zipFileLocation));
						zipPathButton.setBorder(BorderFactory.createEmptyBorder());
						zipPathButton.setFont(zipPathButton.getFont().deriveFont(Font.BOLD, 12));
						zipPathButton.setButtonStyle(JideButton.HYPERLINK_STYLE);
						zipPathButton.setAlwaysShowHyperlink(true);
						zipPathButton.setForeground(Color.BLUE);
						zipPathButton.addMouseListener(new MouseAdapter() {
							public void mouseClicked(MouseEvent e) {
								try {
									// Opens the storage folder through BrowserLauncher; a failure
									// is only logged.
									BrowserLauncher.openURL(zipFileLocation);
								} catch (Exception ex) {
									objLogger.error(new CGHException(ex));
								}
							}
						});

						final JPanel container = new JPanel(new GridBagLayout());
						container.add(zipPathButton, new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.WEST,
								GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));

						JPanel panel = new JPanel(new BorderLayout());
						JScrollPane scrollPane = new JScrollPane(container);
						scrollPane.setBorder(null);
						panel.add(scrollPane, BorderLayout.CENTER);

						final JPanel mainPanel = new JPanel(new BorderLayout());
						final JLabel label = new JLabel(
								CGHMessages.getMessage(CYTOMessageKeys.SIGNED_OFF_REPORTS_ZIPPED_CONFIRMATION));
						mainPanel.add(label, BorderLayout.NORTH);
						mainPanel.add(panel, BorderLayout.CENTER);

						final int nOption = CGHJOptionPane.showConfirmDialog(CGHUIManager.getParentComponent(),
								mainPanel, CGHMessages.getMessage(CYTOMessageKeys.SIGNED_OFF_REPORTS), JOptionPane.OK_CANCEL_OPTION,
								JOptionPane.INFORMATION_MESSAGE);

						// The upload runs for OK, Cancel and closing the dialog alike, so the
						// user's answer only dismisses the dialog.
						if(isReportToBeUploadedToPartner && (nOption == JOptionPane.OK_OPTION || nOption == JOptionPane.CANCEL_OPTION || nOption == JOptionPane.CLOSED_OPTION)) {
							callCommand("UPLOAD_CUSTOM_PARTNER_REPORTS_ZIP_FILES_TO_SERVER_AFTER_SIGN_OFF");
						}
					}
				}
			});

		} catch (Exception e) {
			// Any exception ends the loop for the remaining records; zips already built stay on
			// disk and are published in finally, and no closing dialog is queued.
			objLogger.error(new CGHException(1000, e));
		} finally {
			//After getting list of file to be uploaded put into workspace.
			ws.set(CytoWorkspaceKeys.ZIP_FILES_TO_BE_UPLOADED_ON_CUSTOM_PARTNER_AFTER_SIGN_OFF, zipFilesToBeUploaded);
			//remove reports to be uploaded from workspace for custom partner.
			ws.remove(CytoWorkspaceKeys.REPORTS_TO_BE_UPLOADED_ON_CUSTOM_PARTNER);
		}

		return true;
	}

	private void callCommand(String commandName) {
		// Runs the named command through the UI manager with no argument.
		CGHUIManager.uiMgr.perform(commandName, null);
	}

	/**
	 * Add files to zip file *
	 * @param files	files to be added in zip
	 * @param zipOut	zipOut
	 * @param folderName it is the array Id
	 */
	private void makeZipRecursive(ArrayList<File> files, ZipOutputStream zipOut, String folderName) {

		String fileName = null;
		// Folder structure is not kept. Each file becomes a top-level entry or lands in one of the
		// fixed folders below. A directory whose name contains Outdated falls to the else branch
		// and is skipped, so all its content is left out.
		for (File file : files) {
			//Recursively loops in case of protocol folder containing qc images.
			if (file.isDirectory() && !file.getName().contains("Outdated")) {
				File[] fileList = file.listFiles();
				ArrayList<File> list = new ArrayList<File>();
				if (fileList!= null && fileList.length > 0) {
						list.addAll(Arrays.asList(fileList));
				}
				makeZipRecursive(list, zipOut, folderName);
			} else {
				if ("Lock.txt".equalsIgnoreCase(file.getName()) || (file.getName().contains("Outdated")) ||
						"PartnersConfigFile.properties".equalsIgnoreCase(file.getName()) ||
						"PartnersLog.log".equalsIgnoreCase(file.getName())) {
					continue;
				}
				FileInputStream fis = null;
				try {
					fis = new FileInputStream(file.getAbsolutePath());
					String fileExtension = null;
					// For a name with no dot, getExtension gives an empty text, so fileExtension
					// is "." and the file keeps its own name in the last branch.
					fileExtension = "." + FilenameUtils.getExtension(file.getAbsolutePath());
					// Branch order matters. Chromosome-wise probe and genotype reports are matched
					// before the generic .xls rule, so they go into their folders under their own
					// names. The QC PDF is matched before the generic .pdf rule, so it is not
					// renamed. With folderName A1, any other .pdf becomes Cyto_Report_A1.pdf.
					if (".png".equalsIgnoreCase(fileExtension)) {
						fileName = "Signed Off Images" + File.separator + file.getName();
					} else if(file.getName().contains("ProbeBasedReport_chr")) //Storing probeBasedReport chr wise
					{
						fileName = "ProbeBasedReport" + File.separator + file.getName();
					} else if(file.getName().contains("SNP_Genotype_chr")) //Storing SNP genotype report chr wise
					{
						fileName = "SNP_Genotype" + File.separator + file.getName();
					} else if (".xls".equalsIgnoreCase(fileExtension)) {
						fileName = fileNameMap.get(file.getName()) + "_" + folderName + fileExtension;
					} else if("CGH&SNP Fit.pdf".equalsIgnoreCase(file.getName())) {
						fileName = (fileNameMap.get(file.getName()) + "_" + folderName + fileExtension);
					} else if (".pdf".equalsIgnoreCase(fileExtension) || ".xml".equalsIgnoreCase(fileExtension)) {
						fileName = "Cyto_Report_" + folderName + fileExtension;
					} else {
						fileName = file.getName();
					}
					ZipEntry zipEntry = new ZipEntry(fileName);
					// A file mapped to an entry name already used makes putNextEntry throw a
					// ZipException for the duplicate entry; it is caught below and logged, and
					// that file is left out.
					zipOut.putNextEntry(zipEntry);
					byte[] bytes = new byte[1024];
					int n;
					// Copies in 1024-byte chunks until read returns -1 at end of file.
					while ((n = fis.read(bytes)) > 0) {
						zipOut.write(bytes, 0, n);
					}
					zipOut.closeEntry();
				} catch (Exception e) {
					e.printStackTrace();
					objLogger.error(new CGHException(1000, e));
				} finally {
					try {
						if (fis != null) {
							fis.close();
						}
					} catch (IOException e1) {
						e1.printStackTrace();
						objLogger.error(new CGHException(1000, e1));
					}
				}
			}
		}
	}
	
	/**
	 * Writes key=value lines describing the zip's content into MANIFEST.txt inside signedOffFolder
	 * and returns that file; doJob zips it and then deletes it.
	 */
	private File createManifestFile(Record record, String signedOffFolder, boolean qcFileFlag, boolean snpGenotypeXlsFileFlag, boolean snpGenotypeFolderFlag) {
		objLogger.debug("createManifestFile() started");
		String ArrayId = null;
		try {
			ArrayId = record.getMicroArray().getAttribute("Array ID");
		} catch (CGHException e) {
			e.printStackTrace();
		}
		// Converting reports list from workspace into a list
		List<String> reportNames =  new ArrayList<String>();
		Map<String, List<String>> customPartnersReports = (Map<String, List<String>>) ws.get(CytoWorkspaceKeys.REPORTS_TO_BE_UPLOADED_ON_CUSTOM_PARTNER);
		// The selection is keyed by record ID; doJob removes this map from the workspace at the
		// end of the run.
		if(customPartnersReports != null && customPartnersReports.containsKey(record.getRecordId())) {
			List<String> reports = customPartnersReports.get(record.getRecordId());
			reportNames.addAll(reports);
		}

		// Some lines below check only this list, some only reportNames, and some either one.
		List<String> reportXlsList = CytoUtil.getOtherReportsName(record);
		File manifestFile = new File(signedOffFolder, "MANIFEST.txt");
		// A stale manifest is removed first; FileWriter would overwrite it anyway if the delete
		// fails.
		if (manifestFile.exists()) {
			if (!manifestFile.delete()) {
				objLogger.debug("manifest file has not been deleted.");
			}
		}

		try (BufferedWriter bw = new BufferedWriter(new FileWriter(manifestFile))) {
			bw.write("Application_Name=Agilent CytoGenomics (v" + CGHMessages.getMessage(6205) + ")" + "\n");
			bw.write("APP_TYPE=" + CGHUtil.APPLICATION_NAME + "\n");
			bw.write("User_Name=" + AbstractPersistenceType.getInstance().getUserNameForPersonId(CGHUtil.getCurrentUser()) + "\n");
			bw.write("Date_Time=" + format.format(new Date()) + "\n");
			bw.write("Patient_ID=" + ArrayId + "\n");
			bw.write("Array_ID=" + ArrayId + "\n");
			bw.write("Genome_Build=" + record.getGenomeBuild() + "\n");
			
			String nrOfRegions = record.getProperties().get("Nr_Of_Regions");
			if(nrOfRegions == null) {
				// A missing Nr_Of_Regions value is written as 0.
				nrOfRegions = "0";
			}
			bw.write("Nr_Of_Regions=" + nrOfRegions + "\n");
			
			// Adding all values in manifest file.
			if (reportNames.contains("IntervalBasedReport_Signed Off.xls") || reportXlsList.contains("IntervalBasedReport_Signed Off.xls")) {
				bw.write("Interval_File=" + fileNameMap.get("IntervalBasedReport_Signed Off.xls")+ "_" + ArrayId + ".xls" + "\n"); 
			}
			if (reportNames.contains("ABERRATION_&_LOH_INTERVAL_Signed Off.xls") || reportXlsList.contains("ABERRATION_&_LOH_INTERVAL_Signed Off.xls")) {
				bw.write("Interval_LOH_File=" + fileNameMap.get("ABERRATION_&_LOH_INTERVAL_Signed Off.xls")  + "_" + ArrayId + ".xls" + "\n");
			}
			if (reportNames.contains("LOH_INTERVAL_Signed Off.xls") || reportXlsList.contains("LOH_INTERVAL_Signed Off.xls")) {
				bw.write("Only_LOH_File=" + fileNameMap.get("LOH_INTERVAL_Signed Off.xls")  + "_" + ArrayId  + ".xls" + "\n"); 
			}
			if (reportXlsList.contains("LoopDesignReport_Signed Off.xls")) {
				bw.write("Loop_Design_Report=" + fileNameMap.get("LoopDesignReport_Signed Off.xls") + "_" + ArrayId + ".xls" + "\n");  
			}
			if (reportXlsList.contains("Ploidy_Score_Report_Signed Off.xls")) {
				bw.write("Ploidy_Score_Report=" + fileNameMap.get("Ploidy_Score_Report_Signed Off.xls") + "_" + ArrayId  + ".xls" + "\n"); 
			}
			if (reportNames.contains("ProbeBasedReport_Signed Off.xls")) {
				bw.write("Probe_File=" + fileNameMap.get("ProbeBasedReport_Signed Off.xls") + "_" + ArrayId  + ".xls" +  "\n"); 
			}
			// This check uses the name without .xls and points to the ProbeBasedReport folder that
			// makeZipRecursive fills with chromosome-wise files.
			if (reportXlsList.contains("ProbeBasedReport_Signed Off")) {
				bw.write("Probe_Folder=ProbeBasedReport"+"\n"); //chr wise saved probeBased Report
			}
			if(qcFileFlag) {
				bw.write("QC_Report_PDF=" + fileNameMap.get("CGH&SNP Fit.pdf") +  "_" + ArrayId + ".pdf"+"\n"); 
			}
			if(snpGenotypeXlsFileFlag) {
				bw.write("SNP_Genotype_Report=" + fileNameMap.get("SNP_GENOTYPE.xls") +  "_" + ArrayId + ".xls"+"\n"); 
			}
			if(snpGenotypeFolderFlag) {
				bw.write("SNP_Genotype_Folder=SNP_Genotype"+"\n"); //chr wise saved SNP genotype report
			}
			// These lines are written for every record, whether or not matching files were zipped;
			// the last line has no line break.
			bw.write("Image_Folder=Signed Off Images" + "\n"); 
			bw.write("Cyto_Report_PDF=Cyto_Report_" + ArrayId  + ".pdf" + "\n"); 
			bw.write("Cyto_Report_XML_File=Cyto_Report_" + ArrayId  + ".xml" + "\n");
			bw.write("Sample_Attribute_File=Sample_Attributes.properties");
		} catch (IOException e) {
			// A write failure is logged, and the possibly partial file is still returned.
			objLogger.error(new CGHException(1000, e).toString());
		}
		objLogger.debug("createManifestFile() end");
		return manifestFile;
	}
}
