package com.telvizo.methylation.batman;

import com.telvizo.cgh.algorithm.DesignInfo;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.methylation.batman.utils.Fasta;
import com.telvizo.methylation.batman.utils.Location;
import com.telvizo.methylation.batman.utils.Sequence;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;

/*
 * Class Influence calculates CpG Count per-oligo
 */

public class Influence {
	ArrayList<Sequence> seqs = new ArrayList<Sequence>();
	int seqStart[] = null;
	int seqEnd[] = null;

	/**
	 * Reads the CpG file in blocks of 500 and keeps each sequence with its start and end; an IO
	 * error leaves the bound arrays null.
	 */
	public Influence(BatmanParams params) {

		// Read all sequences from File
		try {
			ArrayList allSeqs = Fasta.readMany(params.cpgFilePath,
					500);

			seqStart = new int[allSeqs.size()];
			seqEnd = new int[allSeqs.size()];

			for (int i=0; i<allSeqs.size(); i++) {
				Sequence seq1 = (Sequence) allSeqs.get(i);
				seqs.add(seq1);
				Location bounds1 = seq1.bounds();
				seqStart[i] = bounds1.start();
				seqEnd[i] = bounds1.end();
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public Hashtable<String, Float[]> calcInfluence(MicroArrayInfo maInfo, Design design,
			BatmanParams params)
    		throws CGHException, IncompleteImportException {

		/* log ratios used for correction on CGH data */
		float LR[] = maInfo.microArray.getLogRatios();

		Hashtable<String, Float[]> resultMap = new Hashtable<String, Float[]>();
		
		DesignInfo designInfo = DesignInfo.getDesignInfo(design.getId());
		String chrNames[] = designInfo.getChrNames();

		ArrayList chrList = design.getData("ChrName");
		ArrayList tmList = design.getData("TM");

		// compute windows
		for (String chr : chrNames) {
			ArrayList windows = new ArrayList();
			int[] chrStartPos = designInfo.getStartPos(chr);
			int[] chrEndPos = designInfo.getStopPos(chr, true);

			int[] centers = new int[chrStartPos.length];
			Location[] windows1 = new Location[centers.length];
			centers[0] = chrStartPos[0];
			// The middle centers are probe midpoints; windows reach 200
			// bases each side, clamped to the chromosome span, so a center of 1000 gives the
			// window 800 to 1200.
			centers[centers.length - 1] = chrEndPos[centers.length-1];
			for (int i = 0; i < centers.length; i++) {
				if (i > 0 && i < centers.length - 1) {
					centers[i] = (chrEndPos[i] + chrStartPos[i]) / 2;
				}
				Location l1 = new Location(Math.max(centers[i] - 200,
						chrStartPos[0]),
						Math.min(centers[i] + 200,
								chrEndPos[chrEndPos.length - 1]));
				windows1[i] = l1;
			}
			
			// the sequence index restarts for each window of the chromosome
			int seqIndex = 0;
			Float[] chrInfluence = new Float[windows1.length]; 
			for(int i=0; i<windows1.length; i++ ) {				
				Location w = windows1[i];
				Sequence seq;
				int cg = 0;
				// seqIndex is reset per window, so every window scans all sequences.
				for (seqIndex = 0; seqIndex < seqs.size(); seqIndex++) {
					seq = seqs.get(seqIndex);
					if (w.overlaps(seq.bounds())) {
						// compute overlap [naively]
						Location lol = w.intersection(seq.bounds());
						if (lol != null) {
							// count CpG dinucleotides in the overlap
							char[] lst = seq.subseq(lol).toString()
									.toCharArray();
							
							for (int k = 0; k < lst.length - 1; k++) {
								if (lst[k] == 'C' && lst[k + 1] == 'G') {
									cg++;
								}
							}
						}
					}
				}
				// The count is scaled by the 400-base full window width, so 8 CpGs give 0.02.
				chrInfluence[i] = cg / 400.0f;
			}
			resultMap.put(chr, chrInfluence);
			
		}
		return resultMap;

	}
}
