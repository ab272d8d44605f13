package com.telvizo.Seq.DataAcceess;

import com.telvizo.Seq.DataObjects.AlignedReads;
import com.telvizo.Seq.DataObjects.FileFormat;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * Puts a sequencing experiment into the workspace: the experiment made by WCreateSeqExperiment
 * (workspace key 190324), or else a new one named after key 1, with a design for the genome build
 * and one reads array per run of the aligned reads, so that the navigator shows it.
 */
public class ExperimentCreator {

	private static final Logger logger = Logger.getLogger(ExperimentCreator.class);

	/**
	 * @return true when the experiment, its design and its arrays are in the workspace
	 */
	public boolean createSeqExperiment(AlignedReads alignedReads, FileFormat fileFormat, String genomeBuild, String species) {
		WorkSpace ws = WorkSpace.getInstance();
		try {
			Experiment experiment = (Experiment) ws.get(190324);
			if (experiment == null) {
				experiment = new Experiment();
				experiment.setName((String) ws.get(CGHWorkspaceKeys.NEW_EXPERIMENT_NAME));
			}
			if (experiment.getId() == null) {
				experiment.setId(CGHUtil.getUniqueId(experiment));
			}
			experiment.setCghVersion("3.0");

			AlignedReadsImporter importer = new AlignedReadsImporter(alignedReads, fileFormat, genomeBuild, species);
			importer.setUp();

			// one design per experiment and genome build
			String designId = experiment.getName() + "design_" + genomeBuild;
			Design design = ws.getDesigns().getDesignById(designId);
			if (design == null) {
				design = new Design();
				design.setId(designId);
				design.setName(designId);
				design.setGenomeBuild(genomeBuild);
				design.setAttribute("species", species);
				design.setCghVersion("3.0");
				ws.getDesigns().addDesign(design);
			}

			String[] runs = importer.getMicroArrayHeaders();
			for (int i = 0; i < runs.length; i++) {
				MicroArray array = new MicroArray();
				array.setId(CGHUtil.getUniqueId(array));
				array.setDesign(design);
				// make the array name unique in the workspace
				String arrayName = runs[i];
				int m = 1;
				while (ws.getMicroArrays().getMicroArrayByName(arrayName) != null) {
					arrayName = runs[i] + "$" + m++;
				}
				array.setName(arrayName);
				array.setCghVersion("3.0");
				array.setFileFormat("Flat1D");
				experiment.addArray(array);
				ws.getMicroArrays().addMicroArray(array);
				// The first array is the one selected for display.
				if (i == 0) {
					experiment.setArraySelected(array.getId(), true);
				}
			}

			if (ws.getExperiments().getExperimentByName(experiment.getName()) == null) {
				ws.getExperiments().addExperiment(experiment);
			}
			return true;
		} catch (Exception e) {
			logger.error(new CGHException(1001, e));
			return false;
		}
	}
}
