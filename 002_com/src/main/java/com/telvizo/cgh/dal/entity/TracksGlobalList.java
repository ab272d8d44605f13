/*
 * Holds fixed, process-wide lists of track names, filled once by a static initializer when the
 * class loads. Each static getter hands back the list field itself, so all callers share one
 * instance. The membership test at the end combines the global list and its six-name subset to
 * classify a track name.
 */
package com.telvizo.cgh.dal.entity;

import java.util.ArrayList;

public class TracksGlobalList {

	/**
	 * Every global track name, including the six subset names, which are added here as well as to
	 * the subset list; the check at the end relies on that overlap.
	 */
	private static ArrayList<String> Track_Global_List = new ArrayList<String>();
	private static ArrayList<String> Genes_Global_List = new ArrayList<String>();
	/**
	 * Subset of the global list; names in it are never reported as external.
	 */
	private static ArrayList<String> agilentTracks = new ArrayList<String>();

	private static final String AGILENT_SUREFISH_HG19 = "Agilent_SureFISH_hg19_Nov2011";
	private static final String AGILENT_SUREFISH_HG38 = "Agilent_SureFISH_hg38_Jan2018";

	private static final String AGILENT_FEMALE_CNV_REF_HG19 = "Agilent_Female_CNV_Reference_hg19_Nov2011";
	private static final String AGILENT_FEMALE_CNV_REF_HG38 = "Agilent_Female_CNV_Reference_hg38_Jan2018";

	private static final String AGILENT_MALE_CNV_REF_HG19 = "Agilent_Male_CNV_Reference_hg19_Nov2011";
	private static final String AGILENT_MALE_CNV_REF_HG38 = "Agilent_Male_CNV_Reference_hg38_Jan2018";

	public static final String GENES_TRACK_FOR_HG17 = "Genes_hg17_Apr2023";
	public static final String GENES_TRACK_FOR_HG18 = "Genes_hg18_Apr2023";
	public static final String GENES_TRACK_FOR_HG19 = "Genes_hg19_Apr2023";
	public static final String GENES_TRACK_FOR_HG38 = "Genes_hg38_Apr2023";

	static {

		Track_Global_List.add(GENES_TRACK_FOR_HG17);
		Track_Global_List.add(GENES_TRACK_FOR_HG18);
		Track_Global_List.add(GENES_TRACK_FOR_HG19);
		Track_Global_List.add(GENES_TRACK_FOR_HG38);
		Track_Global_List.add(AGILENT_SUREFISH_HG19);
		Track_Global_List.add(AGILENT_SUREFISH_HG38);
		Track_Global_List.add(AGILENT_FEMALE_CNV_REF_HG19);
		Track_Global_List.add(AGILENT_FEMALE_CNV_REF_HG38);
		Track_Global_List.add(AGILENT_MALE_CNV_REF_HG19);
		Track_Global_List.add(AGILENT_MALE_CNV_REF_HG38);
		Track_Global_List.add("CNV_DGV_hg18_Apr2023");
		Track_Global_List.add("CNV_DGV_hg19_Apr2023");
		Track_Global_List.add("CNV_DGV_hg38_Apr2023");
		Track_Global_List.add("CpG_Island_hg18_Nov2011");
		Track_Global_List.add("CpG_Island_hg19_Nov2011");
		Track_Global_List.add("CpG_Island_hg38_Jan2018");
		Track_Global_List.add("Cytoband_hg18_Nov2011");
		Track_Global_List.add("Cytoband_hg19_Jan2018");
		Track_Global_List.add("Cytoband_hg38_Jan2018");
		Track_Global_List.add("miRNAs_hg18_Nov2011");
		Track_Global_List.add("miRNAs_hg19_Nov2011");
		Track_Global_List.add("miRNAs_hg38_Apr2023");
		Track_Global_List.add("Multi_Transcripts_For_Genes_hg18_Apr2023");
		Track_Global_List.add("Multi_Transcripts_For_Genes_hg19_Apr2023");
		Track_Global_List.add("Multi_Transcripts_For_Genes_hg38_Apr2023");
		Track_Global_List.add("OMIM_hg18_Apr2024");
		Track_Global_List.add("OMIM_hg19_Apr2024");
		Track_Global_List.add("OMIM_hg38_Apr2024");
		Track_Global_List.add("Pseudo_Autosomal_Regions_hg18_Nov2011");
		Track_Global_List.add("Pseudo_Autosomal_Regions_hg19_Nov2011");
		Track_Global_List.add("Pseudo_Autosomal_Regions_hg38_Jan2018");
		Track_Global_List.add("NCBI_RefSeq_Curated_hg19_Apr2024");
		Track_Global_List.add("NCBI_RefSeq_Curated_hg38_Apr2024");

		Genes_Global_List.add("COSMIC_Oncogenes_Apr2024");

		agilentTracks.add(AGILENT_SUREFISH_HG19);
		agilentTracks.add(AGILENT_SUREFISH_HG38);
		agilentTracks.add(AGILENT_FEMALE_CNV_REF_HG19);
		agilentTracks.add(AGILENT_FEMALE_CNV_REF_HG38);
		agilentTracks.add(AGILENT_MALE_CNV_REF_HG19);
		agilentTracks.add(AGILENT_MALE_CNV_REF_HG38);

	}

	/**
	 * Returns the live list rather than a copy, so an add or remove by one caller is seen by every
	 * later caller and by isAExternalTrack.
	 */
	public static ArrayList<String> getGlobalTrackList() {

		return Track_Global_List;

	}

	public static ArrayList<String> getGlobalGeneList() {

		return Genes_Global_List;

	}
	
	public static ArrayList<String> getAgilentTracks() {

		return agilentTracks;

	}

	/**
	 * A track from an outside source: one of the global tracks shipped with the program that is
	 * not one of Agilent's own tracks.
	 */
	public static boolean isAExternalTrack(String trackName) {

		// Example: GENES_TRACK_FOR_HG19 is in the global list and not in the subset, giving true;
		// AGILENT_SUREFISH_HG19 is in both, giving false; any name outside the global list, null
		// included, gives false because ArrayList.contains finds no match.
		return Track_Global_List.contains(trackName) && !agilentTracks.contains(trackName);

	}

}
