/*
 * Decides whether a stored absolute copy-number result can be reused by checking its genotype
 * reference and copy-number assigner against the workspace's current reference and a
 * default-configured assigner.
 */
package com.telvizo.snp.copynumber.workflow;

import com.telvizo.cgh.algorithm.AberrationResult;
import com.telvizo.cgh.algorithm.SNPResult;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.GenotypeReference;
import com.telvizo.cgh.dal.entity.IMicroArray;
import com.telvizo.snp.copynumber.CNAssignerCancer;

import org.apache.log4j.Logger;

public class AbsoluteCNUtil {
	
	private static Logger objLogger = Logger.getLogger(AbsoluteCNUtil.class.getName());

	// From the Aberration Result and the Agarray object, check if absolute CN computation is valid or needs to be
	// recomputed
	public static boolean isAbsCNcomputationDoneForArray(IMicroArray agArray, AberrationResult aberrationResult) {
		
		// Missing inputs or a missing SNP result count as not computed, so callers recompute
		// instead of failing.
		if (aberrationResult == null || agArray == null) {
			return false;
		}
		SNPResult snpResult = aberrationResult.getSnpResult();
		if (snpResult == null)
			return false;

		// A null lookup is treated the same as a changed reference.
		GenotypeReference gtReference = WorkSpace.getInstance().getGenotypeReferences()
		.getGenotypeReference(agArray.getGenotypeReferenceName());
		
		String gtRefID = snpResult.getGenotypeReferenceId();

		if (gtReference == null) {
			objLogger.warn("Genotype reference has changed. Should re-compute Abs CN");
			return false;
		}

		if (gtRefID == null) {
			objLogger.warn("Genotype reference has changed. Should re-compute Abs CN");
			return false;
		}

		// IDs that differ only in letter case still match.
		if (!gtRefID.equalsIgnoreCase(gtReference.getId())) {
			objLogger.warn("Genotype reference has changed. Should re-compute Abs CN");
			return false;
		}
		
		// Built with the class's default constants; the stored assigner must equal it under
		// CNAssignerCancer's equals.
		CNAssignerCancer cnAssigner = new CNAssignerCancer(CNAssignerCancer.REF_CORRECT,
				CNAssignerCancer.MAX_ITERATIONS, CNAssignerCancer.MIN_ANEUPLOID_FRAC);
		if (!cnAssigner.equals(snpResult.getCNAssigner())) {
			objLogger.warn("CNAssigner object has changed. Should re-compute Abs CN");
			return false;
		}
		// Matching settings alone are not enough; the peaks must already have copy numbers
		// assigned.
		if (snpResult.getCNAssigner().arePeaksAssignedCN())
		return true;
		
		objLogger.warn("CNAssigner peaks are not assigned. Should re-compute Abs CN");
		return false;
	}
	

}
