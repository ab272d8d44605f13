/*
 * Exports the CNVR result picked in the tree as a BED-style text file. doJob prepares a file
 * chooser and calls showFileChooser, which sets the fileName field. It then finds the experiment's
 * CNVR whose id matches the selected node. exportCNVR writes a title line followed by one
 * tab-separated line per interval: chromosome name, begin, end and a generated region name. If no
 * name is chosen, doJob returns true without writing anything.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.CNVRResult;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.labs.cgh.analysis.CNVRInterval;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class WExportCNVR extends Worker {

	private static Logger objLogger = Logger.getLogger(WExportCNVR.class
			.getName());
	//The file name for exporting process
	private String fileName;

	//The file write instance.
	private FileWriter out = null;

	/**
	 * Constructor
	 */
	public WExportCNVR() {
		super();

	}

	public boolean doJob() {
		WorkSpace ws = WorkSpace.getInstance();
		//Create a file chooser
		JFileChooser fc = new JFileChooser();
		if (ws.get(CGHWorkspaceKeys.EXPERIMENT_EXPORT_PATH) != null
				&& ((String) ws.get(CGHWorkspaceKeys.EXPERIMENT_EXPORT_PATH)).length() != 0) {
			String defaultFile = (String) ws.get(CGHWorkspaceKeys.EXPERIMENT_EXPORT_PATH);
			// The stored path must contain the platform separator, since lastIndexOf returning -1
			// would make substring throw. For example, "/data/out/x.bed" preselects "/data/out".
			int lastSlash = defaultFile.lastIndexOf(System
					.getProperty("file.separator"));
			String ansFilename = defaultFile.substring(0, lastSlash);
			File cnvFile = new File(ansFilename);
			fc.setSelectedFile(cnvFile);
		}

		fc.setApproveButtonText(CGHMessages.getMessage("EXPORT"));
		fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fc.setMultiSelectionEnabled(false);
		fc.setFileFilter(new FileFilter() {
			public boolean accept(File f) {
				String filename = f.getName().toLowerCase();
				if (f.isDirectory() || filename.endsWith(".bed"))
					return true;

				return false;
			}

			public String getDescription() {
				return "bed";
			}
		});

		fc.getCurrentDirectory();
		showFileChooser(fc);

		if (fileName == null || fileName.equals(""))

			return true;

		// Only the first selected tree path is used, and its node id is compared with each CNVR
		// result id.
		CGHDefaultMutableTreeNode selectedCNVRNode = ((CGHDefaultMutableTreeNode) ((TreePath[]) ws
				.get(CGHWorkspaceKeys.SELECTED_NODE))[0]
				.getLastPathComponent());
		String id = selectedCNVRNode.getId();
		Experiment exp = ws.getSelectedExperiment();

		for (Object element : exp.getCNVRs()) {
			// The text before the first '#' of each entry is the key passed to getCNVRResultById.
			String name = element.toString().split("#")[0];
			CNVRResult result = exp.getCNVRResultById(name);

			if (result.getId().equals(id)) {
				exportCNVR(result);
				break;
			}
		}

		return true;
	}

	/**
	 * Repeats the dialog while validFileName is true. The loop ends on cancel, on a name whose
	 * parent folder exists and is not taken, or on a confirmed overwrite.
	 */
	private void showFileChooser(JFileChooser chooser) {
		int result = JFileChooser.APPROVE_OPTION;
		boolean validFileName = true;
		while (validFileName) {
			result = chooser.showDialog(CGHUIManager.frame, CGHMessages
					.getMessage("EXPORT"));

			if (result == JFileChooser.APPROVE_OPTION) {
				File[] files = null;
				File selectedFile = chooser.getSelectedFile();
				if (selectedFile != null) {
					fileName = selectedFile.getAbsolutePath();

					int lastSlash = fileName
							.lastIndexOf(System.getProperty("file.separator"));
					File fd = new File(fileName.substring(0, lastSlash));
					// If the parent folder does not exist, validFileName stays true and the dialog
					// reopens.
					if (fd.isDirectory()) {
						validFileName = false;
						files = fd.listFiles();
						for (int i = 0; i < files.length; i++) {
							String fdFilename = files[i].getAbsolutePath();

							// An existing file matches either the typed name or the name plus
							// ".bed", because exportCNVR appends that suffix later.
							if (fdFilename.equals(fileName + ".bed")
									|| fdFilename.equals(fileName)) {
								int override = JOptionPane.showConfirmDialog(
										CGHUIManager.frame, CGHMessages
												.getMessage(30611),
										CGHMessages
												.getMessage(30612),
										JOptionPane.YES_NO_OPTION);
								// 0 is YES_OPTION. Answering No clears fileName and reopens the
								// dialog.
								if (override == 0)
									validFileName = false;
								else {
									validFileName = true;
									fileName = null;
								}
								break;
							}
						}
					}
				}

			} else
				validFileName = false;
		}

	}

	private void exportCNVR(CNVRResult result) {
		try {
			//Check the file name.
			if (!fileName.contains(".bed"))
				fileName = fileName + ".bed";
			File f = new File(fileName);

			this.out = new FileWriter(f);
			//Write the title of the file
			String title = "Title\n\n";
			out.write(title);

			int chrno = 0;
			int begPos;
			int endPos;

			//Get the cnvrIntervals for the results
			CNVRInterval[][] cnvrIntervals = result.getCNVRIntervals();

			String name = "";
			String chromosome;
			for (int row = 0; row < cnvrIntervals.length; row++) {

				// Null rows of the interval table are skipped.
				if (cnvrIntervals[row] != null)
					for (int col = 0; col < cnvrIntervals[row].length; col++) {
						CNVRInterval intervalCNVR = cnvrIntervals[row][col];

						// calculate the name of Region based on its index
						name = result.getName() + "_" + (row + 1) + "_"
								+ (col + 1);

						chrno = intervalCNVR.chr;
						// The interval's chromosome index is 0-based and is shifted by one before
						// the name lookup, so 0 becomes 1.
						chrno++;
						chromosome = CGHUtil.getChromosomeName(chrno);
						begPos = intervalCNVR.begPos;
						endPos = intervalCNVR.endPos;

						try {
							//write the export text into file
							writeIntoFile(chromosome + "\t" + begPos + "\t"
									+ endPos + "\t" + name + "\n", out);
						} catch (Exception e) {
							// A failure on one line is logged and the remaining intervals are
							// still written.
							objLogger.error(new CGHException(
									1000, e).toString());
						}

					}
			}
		} catch (IOException e) {
			// Errors opening the file or writing the title are only logged, and doJob still
			// returns true.
			objLogger.fatal(e.toString());
		} finally {
			try {
				if (this.out != null)
					this.out.close();
			} catch (IOException e) {
				objLogger.fatal(e.toString());
			}

		}

	}

	/**
	 * Writes the input text to the file passed.
	 */
	private void writeIntoFile(String outle, FileWriter ouf) {
		try {
			ouf.write(outle);
		} catch (IOException e) {
			objLogger.fatal(e.toString());
		}
	}

	/**
	 * Returns the gap placed before the name data in the export format.
	 */
	private String calculateGap(String name) {
		return "\t";
	}
}
