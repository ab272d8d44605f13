/*
 * Builds the experiment branch of the navigator tree from the workspace experiments; this is the
 * doJob that AbstractNavigatorDataWorker runs on an empty copy of the root before merging it into
 * the shown tree. When the stored application context is 5, each experiment becomes a sequencing
 * node with its genome build, sample and track. Otherwise each listed experiment gets an
 * experiment node, then design, genome build and array nodes under it, then result nodes.
 * Throughout, a read-only experiment, design or array picks a node type code 100 higher than its
 * editable form, such as 107 instead of 7.
 */
package com.telvizo.dna.navigator.navigatorDataWorker;

import com.telvizo.Seq.DataObjects.SeqExperiment;
import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.CombinedMicroArray;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.Designs;
import com.telvizo.cgh.dal.entity.ExpResultIdNameMap;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.Experiments;
import com.telvizo.cgh.dal.entity.IMicroArray;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.dal.entity.Track;
import com.telvizo.cgh.dal.entity.Tracks;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;

import java.util.ArrayList;
import java.util.ListIterator;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class CGHExperimentNodeNavigatorDataWorker extends
		AbstractNavigatorDataWorker {

	private static final Logger logger = Logger.getLogger(CGHExperimentNodeNavigatorDataWorker.
			class.getName()); 

	public CGHExperimentNodeNavigatorDataWorker(CGHDefaultMutableTreeNode root) {
		super(root);
	}

	@Override
	public boolean doJob(CGHDefaultMutableTreeNode node) {
		WorkSpace workSpace = WorkSpace.getInstance();
		// Create experiment Node
		if (node != null) {
			// A missing application context is handled like any value other than 5, so the
			// standard experiment layout is built.
			Integer appType = (Integer) workSpace
					.get(CGHWorkspaceKeys.APPLICATION_CONTEXT);
			// application type 5 holds target enrichment experiments
			if (appType == null
					|| 5 != appType
							.intValue()) {
				Experiments allExperiments = workSpace.getExperiments();
				if (allExperiments == null || allExperiments.size() == 0) {
					return true;
				}
				Experiment experiment = null;
				for (int i = 0; i < allExperiments.size(); i++) {
					experiment = allExperiments.get(i);
					boolean isGenomicViewer = com.telvizo.cgh.util.CGHUtil
							.isGenomicViewer();
					boolean isCH3Application = com.telvizo.cgh.util.CGHUtil
							.isCH3();
					// Workflow experiments are dropped only in the genomic viewer or CH3
					// application; for example, in the genomic viewer a workflow experiment is
					// skipped, while a non-workflow one is still listed.
					if (experiment != null
							&& ((!isGenomicViewer && !isCH3Application) || !experiment
									.isWorkflow())) {
						experiment.isReadOnly();
						// Experiment Folder
						CGHDefaultMutableTreeNode experimentNode = addExperimentNode(
										node, experiment);
						addDesignsNMicroarrays(experimentNode,
								experiment);
						// Result nodes are not added in the genomic viewer or when no
						// application type is stored.
						if (!com.telvizo.cgh.util.CGHUtil
								.isGenomicViewer() && appType != null) {
							addResultNodes(experimentNode, experiment);
						}
						
					}

				}
			} else {
				Experiments allExperiments = workSpace.getExperiments();
				if (allExperiments == null || allExperiments.size() == 0) {
					return true;
				}
				addTargetEnrichmentExperiment(node, allExperiments);
			}
		}

		return true;
	}

	/**
	 * Adds one node of type 26 per experiment, cast to SeqExperiment; the genome build and track
	 * children are added only when both the sample name and track name are set, otherwise the
	 * experiment node stays empty.
	 */
	private void addTargetEnrichmentExperiment(CGHDefaultMutableTreeNode node,
			Experiments allExperiments) {
		Tracks allTracks = ws.getTracks();
		for (int i = 0; i < allExperiments.size(); i++) {
			SeqExperiment seqExperiment = (SeqExperiment) allExperiments.get(i);
			if (seqExperiment != null) {
				CGHDefaultMutableTreeNode dataNode = new CGHDefaultMutableTreeNode(
						seqExperiment.getName(),
						seqExperiment.getId(),
						26);
				node.add(dataNode);
				String sampleName = seqExperiment.seqSampleName;
				String trackName = seqExperiment.trackName;
				if (sampleName != null && trackName != null) {
					String genomeBuild = seqExperiment.getGenomeBuild();
					if (genomeBuild == null) {
						// A missing genome build is shown as hg18 rather than leaving the node
						// without a label.
						genomeBuild = "hg18";
					}
					CGHDefaultMutableTreeNode genomeBuildNode = new CGHDefaultMutableTreeNode(
							genomeBuild, seqExperiment.getId(),
							27);
					dataNode.add(genomeBuildNode);
					genomeBuildNode.add(new CGHDefaultMutableTreeNode(sampleName,
							seqExperiment.getId(),
							28));
					// The track is looked up by name and becomes a sibling of the genome build
					// node under the experiment, not a child of it; an unknown track name adds
					// nothing.
					Track track = allTracks.getTrack(trackName);
					if (track != null) {
						dataNode.add(new CGHDefaultMutableTreeNode(trackName,
								track.getId(),
								29));
					}

				}
			}
		}
	}

	/**
	 * adds the result child node to the parent experiment node
	 * 
	 * @param node
	 *            The parent experiment node.
	 * @param expItem
	 *            The experiment data object which contains the array and
	 *            application info for this node.
	 */
	private void addResultNodes(CGHDefaultMutableTreeNode node,
			Experiment expItem) {
		// Results of a read-only experiment use type 115 instead of 15.
		boolean canBeEdited = !expItem.isReadOnly();
		CGHDefaultMutableTreeNode resultsNode2 = null;
		CGHDefaultMutableTreeNode newNode = null;
		CGHDefaultMutableTreeNode newCnvrNode = null;
		CGHDefaultMutableTreeNode newCommonAbNode = null;
		CGHDefaultMutableTreeNode cnvrChild = null;
		CGHDefaultMutableTreeNode commonAbChild = null;
		// The results header has no id and is attached only once a result list exists; a non-null
		// but empty list still leaves an empty header.
		resultsNode2 = new CGHDefaultMutableTreeNode(CGHMessages
				.getMessage(30501),
				null,14);

		Integer appType = (Integer) ws
		.get(CGHWorkspaceKeys.APPLICATION_CONTEXT);
		// Results are stored per application, so the list is fetched under the name of the current
		// application context.
		ArrayList expResMapList = (ArrayList) expItem.getExperimentResultList()
				.getResult(
						com.telvizo.cgh.util.CGHUtil
								.getApplicationContextName(appType.intValue()));
		if (expResMapList != null) {
			ListIterator lstitr = expResMapList.listIterator();

			String nodeId = null;
			String nodeName = null;
			ExpResultIdNameMap mapObject = null;
			logger.debug("  INSIDE createExperimentNodes() method and creating the result node");
			node.add(resultsNode2);
			while (lstitr.hasNext()) {
				mapObject = (ExpResultIdNameMap) lstitr.next();
				if (mapObject != null) {
					nodeName = mapObject.getName();
					nodeId = mapObject.getId();
					// Entries without an id are skipped entirely, so they get no result node and
					// no analysis children.
					if (nodeId != null) {

						newNode = null;
						if (canBeEdited) {
							newNode = new CGHDefaultMutableTreeNode(nodeName,
									nodeId,15);
						} else {
							newNode = new CGHDefaultMutableTreeNode(nodeName,
									nodeId,
									115);
						}
						resultsNode2.add(newNode);
						// =================AberrationAnalysis===========================
						if (expItem.getCommonAberrations().size() >= 1) {
							// A fresh header is built for each result node, but it is attached
							// only when some entry matches that result, so results without matches
							// get no empty header.
							newCommonAbNode = new CGHDefaultMutableTreeNode(
									CGHMessages.getMessage(21011),
									null,18);
							int counter = 0;
							ArrayList<String> commonAbList = expItem
									.getCommonAberrations();
							for (String commonAb : commonAbList) {
								String[] id_ResultName_MicroarryName_LabelName = commonAb
										.split("#");
								if (id_ResultName_MicroarryName_LabelName[0] != null) {
									if (id_ResultName_MicroarryName_LabelName[2]
											.equals(newNode.getId())) {
										if (counter == 0) {
											newNode.add(newCommonAbNode);
										}
										commonAbChild = new CGHDefaultMutableTreeNode(
												id_ResultName_MicroarryName_LabelName[1],
												id_ResultName_MicroarryName_LabelName[0],19);

										newCommonAbNode.add(commonAbChild);

									}
								} else
									logger
											.debug("in method create Experiment Node()    Common Aberration node     "
													+ commonAb
													+ "   was not found in data");
							}

						}
						// -------------=========CNVR===============--------------------------------------
						if (expItem.getCNVRs().size() >= 1) {
							newCnvrNode = new CGHDefaultMutableTreeNode(
									CGHMessages.getMessage(30163),
									null,16);
							int counter = 0;
							ArrayList<String> cnvrList = expItem
									.getCNVRs();
							for (String result_Name : cnvrList) {
								String[] id_ResultName_MicroarryName_LabelName = result_Name
										.split("#");
								String id = id_ResultName_MicroarryName_LabelName[0];
								if (id != null) {
									if (id_ResultName_MicroarryName_LabelName[2]
											.equals(newNode.getId())) {

										if (counter == 0) {
											newNode.add(newCnvrNode);
										}
										cnvrChild = new CGHDefaultMutableTreeNode(
												id_ResultName_MicroarryName_LabelName[1],
												id_ResultName_MicroarryName_LabelName[0],17);

										newCnvrNode.add(cnvrChild);

									}
								} else
									logger
											.debug("    in method create Experiment Node()    CNVR node     "
													+ id
													+ "   was not found in data");
							}
						}
					}// if
				}// if
			}// while
		}// if

	}// method

	/**
	 * Adds designs and associated microarrays to the parent experiment node.
	 * 
	 * @param node
	 *            The experiment node.
	 * @param expItem
	 *            Experiment.The object from the project.
	 */
	private void addDesignsNMicroarrays(CGHDefaultMutableTreeNode node,
			Experiment expItem) {
		Designs designs = null;
		Design design = null;
		CGHDefaultMutableTreeNode designNode2 = null;
		CGHDefaultMutableTreeNode genomeBuildNode2 = null;
		CGHDefaultMutableTreeNode microArrayNode2 = null;
		CGHDefaultMutableTreeNode calibArrayNode2 = null;
		CGHDefaultMutableTreeNode designChild2 = null;

		MicroArrayInfo[] microArrays = null;
		MicroArrayInfo[] calibArrays = null;

		String[] designNames = null;
		String[] designIds = null;

		// One flag from the experiment decides editability for every design and array node below
		// it.
		boolean canBeEdited = !expItem.isReadOnly();
		try {
			// Construct Design objects using Id
			designIds = expItem.getDesignIds();
			designNames = expItem.getDesignNames();
		} catch (Exception cannotFindDesingLsitItem) {
			// If reading the design ids fails, no design nodes are built; designNames is read in
			// the same step and indexed in parallel with designIds.
			designIds = null;
		}
		if (designIds != null && designIds.length != 0) {
			for (int i = 0; i < designIds.length; i++) {
				designs = ws.getDesigns();
				design = designs.getDesignById(designIds[i]);
				// A design is shown as read-only (108) when the experiment is not editable or the
				// design itself is read-only or global; the genome build node below applies the
				// same rule with 109 and 9.
				if (canBeEdited == false || design.isReadOnly() || design.isGlobal() ) {
					designNode2 = new CGHDefaultMutableTreeNode(designNames[i],
							designIds[i],
							108);
				} else {
					designNode2 = new CGHDefaultMutableTreeNode(designNames[i],
							designIds[i],
							8);
				}
				node.add(designNode2);

				// Both folders carry null ids and are identified only by type, 10 for arrays and
				// 12 for calibration arrays.
				microArrayNode2 = new CGHDefaultMutableTreeNode(CGHMessages
						.getMessage(6051),
						null,10);
				calibArrayNode2 = new CGHDefaultMutableTreeNode(CGHMessages
						.getMessage(6059),
						null,12);
				String genomeName = design.getGenomeBuild();
				if (canBeEdited == false || design.isReadOnly() || design.isGlobal()) {
					genomeBuildNode2 = new CGHDefaultMutableTreeNode(genomeName,
							designIds[i],
							109);
				} else {
					genomeBuildNode2 = new CGHDefaultMutableTreeNode(genomeName,
							designIds[i],
							9);
				}
				designNode2.add(genomeBuildNode2);
				genomeBuildNode2.add(microArrayNode2);
				// In ChIP mode the calibration folder is not attached, so calibration arrays added
				// to it below never show in the tree.
				if (!com.telvizo.cgh.util.CGHUtil.isChIP()) {
				genomeBuildNode2.add(calibArrayNode2);
				}

				microArrays = null;
				calibArrays = null;
				// A null pointer while reading the arrays is logged and treated as no arrays, so
				// the design still shows its empty folders.
				try {
					microArrays = expItem
							.getNonCalibratedArraysForDesign(designIds[i]);
				} catch (NullPointerException e) {
					logger.error(e.getMessage());
				}
				if (microArrays != null && microArrays.length != 0) {
					for (int l = 0; l < microArrays.length; l++) {
						IMicroArray array = microArrays[l].getArray();

						// A combined array gets a type chosen only by experiment editability, and
						// one child per member array built without a type code.
						if (array instanceof CombinedMicroArray) {
							CombinedMicroArray cMicroArray = (CombinedMicroArray) array;
							CGHDefaultMutableTreeNode combinedNode2 = null;
							if(canBeEdited ==false) {
								combinedNode2 = new CGHDefaultMutableTreeNode(
										cMicroArray.getName(),
										cMicroArray.getId(),
										111);
							}else {
								combinedNode2 = new CGHDefaultMutableTreeNode(
										cMicroArray.getName(),
										cMicroArray.getId(),
										11);
							}
							microArrayNode2.add(combinedNode2);
							
							ArrayList list = cMicroArray
							.getMicroArrayInfoList();
							for (int k = 0; k < list.size(); k++) {
								MicroArrayInfo item = (MicroArrayInfo) list
										.get(k);
								designChild2 = new CGHDefaultMutableTreeNode(
										item.getName(), item.getArray()
												.getId());

								combinedNode2.add(designChild2);
							}

						} else {
							MicroArray titem = (MicroArray) microArrays[l].microArray;
							// A plain array is shown as read-only (111) when the experiment is not
							// editable or the array is shared or global; the FE file name goes in
							// the fourth constructor slot, the one getNodeCopy fills from tooltip
							// text.
							if (canBeEdited == false || titem.isShared() || titem.isGlobal()) {
								designChild2 = new CGHDefaultMutableTreeNode(
										microArrays[l].getDisplayName(), array
												.getId(),
										111,((MicroArray) array)
										.getFeFileName());
							} else {
								designChild2 = new CGHDefaultMutableTreeNode(
										microArrays[l].getDisplayName(), array
												.getId(),
												11,
												((MicroArray) array)
														.getFeFileName());
							}
							microArrayNode2.add(designChild2);
						}
					}
				}
				calibArrays = null;
				try {
					calibArrays = expItem
							.getCalibrationArraysForDesign(designIds[i]);
				} catch (NullPointerException e) {
					logger.error(e.getMessage());
				}
				if (calibArrays != null && calibArrays.length != 0) {

					for (int l = 0; l < calibArrays.length; l++) {
						IMicroArray array = calibArrays[l].getArray();

						if (array instanceof CombinedMicroArray) {
							CombinedMicroArray cMicroArray = (CombinedMicroArray) array;

							// Combined calibration arrays always use type 13, whatever the
							// experiment's editability.
							CGHDefaultMutableTreeNode combinedNode2 = new CGHDefaultMutableTreeNode(
									cMicroArray.getName(), cMicroArray.getId(),
									13);
							calibArrayNode2.add(combinedNode2);

							ArrayList list = cMicroArray
									.getMicroArrayInfoList();
							for (int k = 0; k < list.size(); k++) {
								MicroArrayInfo item = (MicroArrayInfo) list
										.get(k);
								designChild2 = new CGHDefaultMutableTreeNode(
										item.getName(), item.getArray()
												.getId());

								combinedNode2.add(designChild2);
							}

						} else {
							MicroArray titem = (MicroArray) calibArrays[l].microArray;
							// Read-only calibration arrays are labelled with the display name,
							// while editable ones use getName, so the same array can show a
							// different label depending on its state.
							if (canBeEdited == false || titem.isShared() || titem.isGlobal()) {
								designChild2 = new CGHDefaultMutableTreeNode(
										calibArrays[l].getDisplayName(), array
												.getId(),
										113,((MicroArray) array)
										.getFeFileName());
							} else {
								designChild2 = new CGHDefaultMutableTreeNode(
										calibArrays[l].getName(), array
												.getId(),
										13,
										((MicroArray) array)
												.getFeFileName());
							}
							calibArrayNode2.add(designChild2);
						}

					}
				}
			}
		}
	}

	/**
	 * Creates an experiment node.
	 * 
	 * @param node
	 *            The data node.
	 * @param expItem
	 *            Experiment.The object from the project.
	 * @return The created experiment node.
	 */
	private CGHDefaultMutableTreeNode addExperimentNode(
			CGHDefaultMutableTreeNode node, Experiment expItem) {
		boolean canBeEdited;
		CGHDefaultMutableTreeNode experimentNode = null;
		// Workflow experiments always get type 22; the read-only check is applied only to the
		// others, giving 7 or 107.
		if (expItem.isWorkflow()) {
			experimentNode = new CGHDefaultMutableTreeNode(expItem.getName(),
					expItem.getId(),
					22);
		} else {
			
			canBeEdited = !expItem.isReadOnly();
			if (canBeEdited) {
			
				experimentNode = new CGHDefaultMutableTreeNode(
						expItem.getName(), expItem.getId(),
						7);
			} 
			else{
				experimentNode = new CGHDefaultMutableTreeNode(
						expItem.getName(), expItem.getId(),
						107);
			}
		}
		node.add(experimentNode);
		return experimentNode;
	}
}
