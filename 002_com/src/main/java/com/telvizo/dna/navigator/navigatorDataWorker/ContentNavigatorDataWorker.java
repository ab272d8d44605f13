package com.telvizo.dna.navigator.navigatorDataWorker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.log4j.Logger;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.Designs;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.PersistenceManager;

/**
 * Fills the Content tab's tree with the node types NodeTypeFactory knows: "Array Data" (1000) holding one
 * node per genome build, its designs (1001) and their microarrays (1002); the gene list, track and probe-ID
 * list folders of EntityListNavigatorDataWorker (20/21, 23/24, 32/33); genotype references (folder 30,
 * entries 31, by GenotypeListNavigatorDataWorker); spike-in identifiers (34/35) and single-cell references
 * (36/37).
 */
public class ContentNavigatorDataWorker extends AbstractNavigatorDataWorker {

	private static final Logger logger = Logger.getLogger(ContentNavigatorDataWorker.class.getName());

	/** The "Array Data" folder; DefaultNavigatorPanelTree and WShowQCMetricDialog look for this name. */
	public static final String ARRAY_DATA = "Array Data";

	/** The single-cell reference folder's id, which DefaultNavigatorPanelTree checks. */
	public static final String SINGLE_CELL_REFERENCES = "SingleCell References";

	/** A genome build under "Array Data"; entries directly under it are expanded instead of opened. */
	public static final int GENOME_BUILD_NODE = 1003;

	public ContentNavigatorDataWorker(CGHDefaultMutableTreeNode root) {
		super(root);
	}

	@Override
	public boolean doJob(CGHDefaultMutableTreeNode node) {
		// EntityListNavigatorDataWorker clears the node and adds its three folders; "Array Data" goes in front
		new EntityListNavigatorDataWorker(node).doJob(node);
		// Goes after the EntityListNavigatorDataWorker call, because that call clears the node and
		// would remove anything inserted earlier.
		node.insert(arrayDataNode(), 0);

		CGHDefaultMutableTreeNode genotypes = new CGHDefaultMutableTreeNode("Genotype References", null, 30);
		// The genotype folder is filled before it is added to the tree.
		new GenotypeListNavigatorDataWorker(genotypes).doJob(genotypes);
		node.add(genotypes);

		node.add(folder("Spike-In Identifiers", null, 34, 35, spikeInIdentifierNames()));
		// Only this folder gets an id (SINGLE_CELL_REFERENCES). The spike-in folder has a null id.
		node.add(folder("SingleCell References", SINGLE_CELL_REFERENCES, 36, 37,
				AbstractPersistenceType.getInstance().getAllSingleCellReferences()));
		return true;
	}

	/**
	 * Groups the designs by genome build. The TreeMap puts the builds in name order, and within a
	 * build the designs keep the order of the design list. With no designs in the workspace the
	 * folder stays empty.
	 */
	private CGHDefaultMutableTreeNode arrayDataNode() {
		CGHDefaultMutableTreeNode arrayData = new CGHDefaultMutableTreeNode(ARRAY_DATA, ARRAY_DATA, 1000);
		Designs designs = ws.getDesigns();
		if (designs == null) {
			return arrayData;
		}
		Map<String, List<Design>> byBuild = new TreeMap<String, List<Design>>();
		for (Object object : designs.getDesignList()) {
			Design design = (Design) object;
			// A TreeMap with natural ordering cannot hold a null key, so designs without a build
			// are grouped under "-".
			String build = design.getGenomeBuild() == null ? "-" : design.getGenomeBuild();
			byBuild.computeIfAbsent(build, b -> new ArrayList<Design>()).add(design);
		}
		for (Map.Entry<String, List<Design>> entry : byBuild.entrySet()) {
			CGHDefaultMutableTreeNode buildNode = new CGHDefaultMutableTreeNode(entry.getKey(), entry.getKey(), GENOME_BUILD_NODE);
			for (Design design : entry.getValue()) {
				CGHDefaultMutableTreeNode designNode = new CGHDefaultMutableTreeNode(design.getId(), design.getId(), 1001);
				// Each entry is {id, name}, so the name labels the node and the id identifies it.
				// A design without microarrays gets an empty node.
				List<String[]> arrays = ws.getMicroArrays() == null ? null : ws.getMicroArrays().getMaIDNamesByDesign(design.getId());
				if (arrays != null) {
					for (String[] idName : arrays) {
						designNode.add(new CGHDefaultMutableTreeNode(idName[1], idName[0], 1002));
					}
				}
				buildNode.add(designNode);
			}
			arrayData.add(buildNode);
		}
		return arrayData;
	}

	/**
	 * Sorts a copy, so the caller's list keeps its order. Each entry is both name and id. A null
	 * list gives an empty folder.
	 */
	private static CGHDefaultMutableTreeNode folder(String name, String id, int folderType, int entryType, List<String> entries) {
		CGHDefaultMutableTreeNode folder = new CGHDefaultMutableTreeNode(name, id, folderType);
		if (entries != null) {
			List<String> sorted = new ArrayList<String>(entries);
			Collections.sort(sorted);
			for (String entry : sorted) {
				folder.add(new CGHDefaultMutableTreeNode(entry, entry, entryType));
			}
		}
		return folder;
	}

	@SuppressWarnings("unchecked")
	private static List<String> spikeInIdentifierNames() {
		// A failed read is logged and returns null, so the spike-in folder is shown empty and the
		// rest of the tree is still built.
		try {
			return (List<String>) PersistenceManager.getReference().getValue("SpikeIn", null, "GET_ALL_SPIKEIN_IDENTIFIERS_NAME", null);
		} catch (Exception e) {
			logger.error("Spike-in identifiers could not be read", e);
			return null;
		}
	}
}
