/*
 * Renders the genome view of the open stacked triage view and saves it as an image for the
 * common/uncommon interval report. doJob makes a CommonUnCommonPdfReport folder under the system
 * temp directory, then createGenomeViewImage builds a new GenomeView_CGHPane from settings copied
 * from the current genome view. It paints that pane at 990x490 and writes the image to
 * Images/genome.jpg. The workspace flag for suppressed intervals is forced on while drawing and
 * restored afterwards.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.cytogenetic.CytoAberrationImageFactory;
import com.telvizo.cgh.stacked.StackedTriageView;
import com.telvizo.cgh.stacked.data.StackedMediator;
import com.telvizo.cgh.stacked.draw.ChartSettings_GenomeView;
import com.telvizo.cgh.stacked.draw.GenomeView_CGHPane;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.util.CGHUtil;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import javax.imageio.ImageIO;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

public class WCreateViewImagesForCommonUnCommonIntervalReportFromStackedTriageView extends Worker{

	/**
	 * Captured once, when the worker is created.
	 */
	WorkSpace ws = WorkSpace.getInstance();
	private static Logger objLogger = Logger
			.getLogger(WCreateViewImagesForCommonUnCommonIntervalReportFromStackedTriageView.class.getName());

	private String baseFolder = null;

	private CytoAberrationImageFactory factory = null;

	@Override
	public boolean doJob() {

		// mkdir creates only the last folder level. The method returns false if that folder cannot
		// be made.
		baseFolder = System.getProperty("java.io.tmpdir");
		baseFolder = baseFolder+File.separator+"CommonUnCommonPdfReport";
		File baseFolderObj = new File(baseFolder);
		if(!baseFolderObj.exists()){
			boolean success = baseFolderObj.mkdir();
			if(!success){
				objLogger.error("Not able to create folder : "+baseFolder);
				return false;
			}
		}
		return createGenomeViewImage();
	}


	private boolean createGenomeViewImage(){

		factory = new CytoAberrationImageFactory();

		Object orientation			= ws.get(CytoWorkspaceKeys.COMMON_UNCOMMON_GENOME_VIEW_ORIENTATION);


		boolean vertical =false;

		// Only a Boolean true in the workspace selects the vertical layout.
		if(orientation != null && ((Boolean)orientation)){
			vertical = true;
		}
		StackedTriageView stv = StackedTriageView.getInstance();

		Dimension imgSize =new Dimension(990,490);

		JPanel pane = null;
		// pane is set only when the stacked view is open and the drawing succeeds; otherwise no
		// image is created.
		if(stv != null && stv.isOpen()) {
			StackedMediator mediator = stv.getStackedMediator();
			Boolean showSuppressedIntervalsSetting 	= (Boolean)WorkSpace.getInstance().get(CytoWorkspaceKeys.SHOW_SUPPRESSED_INTERVALS_IN_VIEWS);
			boolean persistedShowSuppressedIntervals 	= false;
			// A missing setting counts as false, and that value is what gets restored afterwards.
			if(showSuppressedIntervalsSetting != null && showSuppressedIntervalsSetting instanceof Boolean){
				persistedShowSuppressedIntervals = showSuppressedIntervalsSetting;
			}
			try {
				ChartSettings_GenomeView gc = new ChartSettings_GenomeView(stv.getStackedDockableFrameManager().getGenomeView());

				gc.setShowOverlaidData(true);
				gc.setOrientationVertical(vertical);
				gc.setShowAberrantIntervals(true);
				gc.setShowCursorLine(true);
				gc.setShowLOHIntervals(true);
				gc.setScatterPlotInRecordColor(false);

				// suppressed intervals are shown while drawing; the user's setting is restored below
				WorkSpace.getInstance().set(CytoWorkspaceKeys.SHOW_SUPPRESSED_INTERVALS_IN_VIEWS, true);
				GenomeView_CGHPane gvChanged = new GenomeView_CGHPane(mediator, gc);
				gvChanged.drawAberrationsOnCommonUncommonPDFReport();
				pane = gvChanged.getMainPanel();
			} catch (Exception e1) {
				e1.printStackTrace();
				objLogger.debug("Error while generating report from common uncommon interval image", e1);
			}
			finally{
				WorkSpace.getInstance().set(CytoWorkspaceKeys.SHOW_SUPPRESSED_INTERVALS_IN_VIEWS, persistedShowSuppressedIntervals);
			}
		}

		if(pane == null){
			objLogger.error("Genome view image could not be created for common uncommon interval report");
			return false;
		}
		// Painting at the target size before capture makes the component render its content.
		pane.paintImmediately(0, 0, imgSize.width, imgSize.height);

		String imageName = "";

		String folderName = baseFolder+File.separator+"Images"+File.separator;
		File f = new File(folderName);
		if(!f.exists())
			f.mkdirs();

		BufferedImage image = factory.getImageFromComponent(pane, imgSize, false);
		// The file name is always genome.jpg, but the encoding follows REPORT_IMAGE_FORMAT
		// (default png). Each run overwrites the previous image.
		saveAsJPEG((folderName+imageName+"genome.jpg"),image);
		// Detaches the pane once it has been captured.
		pane.removeAll();pane.getParent().remove(pane);pane=null;
		return true;
	}

	/**
	 * Errors are only printed, so the caller still reports success.
	 */
	private void saveAsJPEG(String imgPath, BufferedImage bfImg){
		try {
			OutputStream out = new FileOutputStream(imgPath);
			ImageIO.write(bfImg, CGHUtil.getProperty("REPORT_IMAGE_FORMAT","png"), out);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
