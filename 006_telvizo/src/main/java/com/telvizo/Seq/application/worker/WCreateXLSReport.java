/*
 * Lets the user save a copy of the per-chromosome processed-intervals spreadsheet left by an
 * earlier analysis. It reads the current experiment and the selected chromosome index from the
 * shared WorkSpace, and maps that index to a chromosome name through the genome build's chromosome
 * list. From the name it builds the path of the existing .xls file under the experiment's
 * Analysis/output folder. If that file is missing it shows an error; otherwise a chooser picks the
 * destination, an existing target must be confirmed, and the file is copied and opened. The chosen
 * path is stored back so the next chooser starts there.
 */
package com.telvizo.Seq.application.worker;

import com.telvizo.Seq.DataObjects.SeqExperiment;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.application.worker.Worker;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.entity.Track;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;

import java.io.File;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class WCreateXLSReport extends Worker {

	public WCreateXLSReport() {
		super();
	}

	public boolean doJob() {
		WorkSpace ws = WorkSpace.getInstance();
		SeqExperiment exp = (SeqExperiment) ws.get(100011);
		String tracksList[] = null;
		Track track = ws.getTracks().getTrack(exp.trackName);
		try {
			tracksList = track.getAllChromosomes();
		} catch (Exception ex) {

		}
		

		String chrList2[] = null;
		// read the chromosomes from the genome build
		String buidName = ws.getBuidName();;
		if(buidName == null || buidName == "") {
			// default genome build
			buidName = "hg18";
		}

		try {
			chrList2 = GenomeBuild.getAllChromosomes(buidName);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		// The selected chromosome index is one-based, so index 1 maps to chrList2[0]; an index of
		// 0 or one past the list end throws ArrayIndexOutOfBoundsException.
		String chr = chrList2[ws.getSelectedChrIndex()-1];
		
		// For chromosome "chr1" the source becomes ".../Experiment/<experiment
		// name>/Analysis/output/Processed_intervals_chr1.xls".
		String filename = "/Analysis/output/Processed_intervals_" + chr + ".xls";
		String xlpath = (String) ws.get(190320)
				+ "/Experiment/" + exp.getName() + filename;
		File xlfile = new File(xlpath);

		if (!xlfile.exists()) {
			JOptionPane
					.showMessageDialog(
							CGHUIManager.frame,
							CGHMessages.getMessage(31370),
							CGHMessages.getMessage(2005),
							JOptionPane.ERROR_MESSAGE);
			// A missing report counts as handled by the error dialog rather than as a worker
			// failure, so the job returns true and errorCode is not set.
			return true;
		} else {

			JFileChooser chooser = new JFileChooser();
			String lastFilePath = (String) ws.get(CGHWorkspaceKeys.LAST_SAVED_XLS_REPORT_PATH);
			if (lastFilePath != null)
				chooser.setSelectedFile(new File(lastFilePath));

			chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
			chooser.setMultiSelectionEnabled(false);
			chooser.setFileFilter(new FileFilter() {
				public boolean accept(File f) {
					String name = f.getName().toLowerCase();
					// Directories must be accepted so the user can navigate into them; because the
					// name is already lower-cased, the "XLS" test never matches on its own.
					if (f.isDirectory() || (f.isFile() && (name.endsWith("xls") || name.endsWith("XLS")))) {
						return true;
					} else {
						return false;
					}
				}

				public String getDescription() {
					return "Excel Files";
				}
			});

			int ccode = chooser.showDialog(CGHUIManager.frame, CGHMessages
					.getMessage(10028));

			if (ccode == JFileChooser.APPROVE_OPTION) {
				File f = chooser.getSelectedFile();
				String fname = f.getAbsolutePath();
				// The test is case-sensitive: "report" becomes "report.xls", and "report.XLS"
				// becomes "report.XLS.xls".
				if(!fname.endsWith(".xls")){
					fname = fname + ".xls";
					f = new File(fname);
				}

				if (f != null) {
					int overwrite = JOptionPane.YES_OPTION;
		
						if (f.exists()) {
							overwrite = JOptionPane.showConfirmDialog(CGHUIManager.frame,
									CGHMessages.getMessage(10029), CGHMessages
											.getMessage("CONFIRM_OVERWRITE_TITLE"),
											JOptionPane.YES_NO_OPTION);
						}
						// Declining the overwrite ends the job as a success without copying, so
						// the last-saved path is not updated.
						if (overwrite != JOptionPane.YES_OPTION) {
							return true;
						}

						try {
								CGHUtil.copyFile(xlfile, f);
								CGHUtil.openReport("Save Successfull", CGHMessages.getPattern(
										31368, new String[] { fname }),f.getAbsolutePath());
						} catch (IOException e) {
							// A failed copy or open returns false with errorCode 1013 and keeps
							// the previous last-saved path.
							errorCode = 1013;
							return false;
						}
						ws.set(CGHWorkspaceKeys.LAST_SAVED_XLS_REPORT_PATH, fname);
				}
			}
		}

		return true;
	}
}
