/*
 * Renders the genome view of each visible single-cell frame, with its legend when one is shown,
 * into an image file in a folder next to the cyto PDF report path. doJob finds that folder from
 * the workspace and creates it if needed. It then sets CREATE_CYTO_REPORT_IMAGE to true, calls
 * createViews, and sets the flag back to false. createViews reads the single-cell report template,
 * empties the image folder chosen by sign-off state, and calls createGenomeViewImage only when the
 * genome view is selected. imageFolderLocation is the state that these steps share, and doJob must
 * set it first.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.LiteCytoReportTemplate;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.stacked.singlecell.SingleCellGenomeView;
import com.telvizo.cgh.stacked.singlecell.SingleCellTriage;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.util.CGHUtil;
import com.jidesoft.chart.Chart;
import com.jidesoft.docking.DockableFrame;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JComponent;
import javax.swing.JPanel;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;
import com.telvizo.cgh.ui.CYTOMessageKeys;

public class WCreateViewImagesForIVFCytoReport extends Worker {
	/**
	 * Shared workspace singleton, used for the report path, the sign-out flag, the template and
	 * the image flag.
	 */
	WorkSpace ws = WorkSpace.getInstance();
	private static Logger objLogger = Logger.getLogger(WCreateViewImagesForIVFCytoReport.class.getName());

	/**
	 * Set by doJob and read by both rendering methods. When a report path exists it holds the
	 * parent directory with a trailing separator: for example, "/tmp/r/report.pdf" gives
	 * "/tmp/r/".
	 */
	private String imageFolderLocation = null;

	@Override
	public boolean doJob() {
		String tempFol = null;

		// The key may be missing. A null value counts as not signed off, as does false.
		Boolean isSignOut = (Boolean) ws.get(CytoWorkspaceKeys.IS_SIGN_OUT);
		boolean isSignOff = false;

		if ((isSignOut != null) && (Boolean.TRUE.booleanValue() == isSignOut.booleanValue())) {
			isSignOff = true;
		}

		// calling method to create Image folder

		tempFol = (String) ws.get(CGHWorkspaceKeys.CYTO_PDF_REPORT_FILE_PATH);
		imageFolderLocation = tempFol;

		try {
			File microImages = null;

			if (tempFol != null) {
				microImages = new File(tempFol);
				microImages = microImages.getParentFile();
				imageFolderLocation = microImages.getAbsolutePath() + File.separator;
			} else {
				microImages = new File("");
			}
			// When the folder is absent or is not a directory, mkdirs is tried. If it fails, a
			// progress message is shown and the job reports failure.
			if (!microImages.exists() || !microImages.isDirectory()) {
				if (microImages.mkdirs() == false) {//If the directory could not be created then report the missing MicroArrayImages folder
					CGHUtil.setProgressMessage(CGHMessages.getMessage(CYTOMessageKeys.CANNOT_CREATE_MICROARRAY_IMAGE_FOLDER));
					objLogger.fatal("Cannot create MicroArrayImages folder in temp directory");
					return false;
				}
			}
		} catch (Exception e) {
			objLogger.error(e.getMessage());
			e.printStackTrace();
		}

		// The flag stays true only while createViews runs.
		ws.set(CytoWorkspaceKeys.CREATE_CYTO_REPORT_IMAGE, true);
		createViews(isSignOff);
		ws.set(CytoWorkspaceKeys.CREATE_CYTO_REPORT_IMAGE, false);

		return true;
	}

	/*************
	 * Creates the selected view images for the single cell cyto report.
	 * @param isSignOff whether the report is signed off
	 */
	private void createViews(boolean isSignOff) {
		LiteCytoReportTemplate template = (LiteCytoReportTemplate) ws.get(CytoWorkspaceKeys.TEMPLATE_FOR_SINGLE_CELL);

		// Only the genome view produces an image here. Selecting the chromosome or gene view just
		// keeps the method from returning early.
		if (!template.isGenomeViewSelected() && !template.isChromosomeViewSelected() && !template.isGeneViewSelected())
			return;

		File imageFile = null;
		String imageLocation = null;

		// The folder is chosen by sign-off state: unsigned gives "<folder>/Images/" and signed off
		// gives "<folder>/Signed Off Images/".
		if (!isSignOff)
			imageLocation = imageFolderLocation + File.separator + "Images" + File.separator;
		else
			imageLocation = imageFolderLocation + File.separator + "Signed Off Images" + File.separator;

		// Clean directory
		try {
			// Only an existing folder is emptied. A failure while cleaning is printed and does not
			// stop image creation.
			imageFile = new File(imageLocation);
			if (imageFile.exists()) {
				FileUtils.cleanDirectory(new File(imageLocation));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// filterNoValues is passed as false, so no "SNP_" prefix is added. The sign-off state
			// is passed as isTriage.
			if (template.isGenomeViewSelected())
				createGenomeViewImage(false, template, isSignOff);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Synchronized on the worker instance. The file counter starts at 1 on every call, so each
	 * call writes names from "1genome" upward.
	 */
	private synchronized void createGenomeViewImage(boolean filterNoValues, LiteCytoReportTemplate template,
			boolean isTriage) {
		SingleCellTriage singleCellTriage = SingleCellTriage.getInstance();
		List<DockableFrame> list = singleCellTriage.getAllVisibleFrames();
		JComponent jpanel = null;
		String snp = "";
		int count = 1;

		String html = "";

		for (DockableFrame frame : list) {
			LinkedHashMap<String, Chart> charts = null;
			// The first component of each frame's layered pane is cast to a JPanel. Its children
			// are searched for the genome view and the legend panel.
			JPanel cgh = (JPanel) frame.getRootPane().getLayeredPane().getComponents()[0];
			Component[] comps = cgh.getComponents();

			jpanel = null;
			boolean showlegend = false;
			JPanel legendPane = null;

			for (Component comp : comps) {
				if (comp instanceof SingleCellGenomeView) {
					try {
						// Waits until the stacked frame manager's latch is released before charts
						// are read. An interrupt is logged and rendering continues.
						singleCellTriage.getStackedDockableFrameManager().getLatch().await();
					} catch (InterruptedException e) {
						CGHException cghException = new CGHException(e);
						objLogger.error(cghException);
					}

					charts = ((SingleCellGenomeView) comp).getCGHPane().getCharts();

					charts.forEach((name, chart) -> {
						// Setting the threshold to Integer.MAX_VALUE before painting is paired
						// with a reset to 0 after the file is written.
						chart.setLazyRenderingThreshold(Integer.MAX_VALUE);
					});

					jpanel = ((SingleCellGenomeView) comp).getSingleCellGenomeViewPanel();
				} else if (comp instanceof JPanel) {
					legendPane = (JPanel) comp;
					if (legendPane.isVisible()) {
						String paneName = legendPane.getName();
						if (paneName != null) {
							if (paneName.equals("LegendPanel")) {
								showlegend = true;
							}
						}
					}
				}
			}

			snp = filterNoValues ? "SNP_" : "";

			String imageLocation = imageFolderLocation + File.separator + "Images" + File.separator;

			File parent = new File(imageLocation);

			if (!parent.exists()) {
				parent.mkdirs();
			}

			// For example, the first frame with no prefix gives "<folder>/Images/1genome.jpg". The
			// counter then moves to 2 for the next frame.
			String imageName = imageLocation + snp + count++ + "genome" + ".jpg";

			Graphics2D g2;
			BufferedImage image = null;

			File fileName = null;
			try {
				fileName = new File(imageName);
				// If the file did not exist, createNewFile makes it and it is deleted again. An
				// existing file is left in place for ImageIO to overwrite.
				if (fileName.createNewFile()) {
					fileName.delete();
					fileName = new File(imageName);
				}

				// The bitmap takes the panel's current on-screen size, and the panel paints itself
				// into it.
				image = new BufferedImage(jpanel.getWidth(), jpanel.getHeight(), BufferedImage.TYPE_INT_RGB);
				g2 = image.createGraphics();
				jpanel.paint(g2); //this == Component you want to save

				BufferedImage legend = null;
				if (showlegend) {
					legend = new BufferedImage(legendPane.getWidth(), legendPane.getHeight(),
							BufferedImage.TYPE_INT_RGB);
					g2 = legend.createGraphics();
					legendPane.paint(g2);
				}

				// With a legend, the height is panel plus legend: for example, 600 + 40 gives 640,
				// and the legend is drawn starting at y = 600. The width comes from the panel
				// alone.
				int height = showlegend ? Math.abs(image.getHeight() + legendPane.getHeight())
						: Math.abs(image.getHeight());
				BufferedImage combined = new BufferedImage(image.getWidth(), height, BufferedImage.TYPE_INT_ARGB);

				Graphics g3 = combined.getGraphics();

				if (showlegend) {
					g3.drawImage(legend, 0, image.getHeight(), null);
				}

				g3.drawImage(image, 0, 0, null);

				// The combined ARGB image is encoded in PNG format.
				ImageIO.write(combined, "png", fileName);

				g2.dispose();
				g3.dispose();

				if (charts != null)
					charts.forEach((name, chart) -> {
						chart.setLazyRenderingThreshold(0);
					});
			} catch (FileNotFoundException e) {
				objLogger.error(e.getMessage());
				e.printStackTrace();
			} catch (IOException e) {
				objLogger.error(e.getMessage());
				e.printStackTrace();
			}
		}
	}
}
