/*
 * Static helpers that pick the summary report headers for the workspace designs and decide whether
 * a sparse map kept in the workspace still fits the current selection. getValidHeaderNames reads
 * the headers of one matching design, keeps the entries of the TEXT_SUMMARY_HEADERS property that
 * those headers contain, and handles GeneName through the IS_SHOW_GENES_IN_REPORT flag.
 * isSameDesigns and isSameIntraArrayReplicateCondition compare the current selection and replicate
 * setting with values stored earlier in the workspace.
 */
package com.telvizo.methylation.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.Designs;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;

import java.util.ArrayList;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class ProbeMethylationUtil {

    private static Logger objLogger = Logger.getLogger(ProbeMethylationUtil.class.getName());

    public static String[] getValidHeaderNames(String cghVersion, WorkSpace ws) {
        Designs designs = ws.getDesigns();
        String[] allHeaderNames = null;
        for (int i = 0; i < designs.size(); i++) {
            // The test below skips a design exactly when "requested version is old or mixed"
            // differs from "design version is old", so an old or mixed version takes the first old
            // design and any other version takes the first non-old one.
            Design design = designs.get(i);
            //Use the headers of the first design whose format (old or new) matches the given version
            if ((!(CGHUtil.isOldVersion(cghVersion) || CGHUtil.isMixedVersion(cghVersion))
                    || !CGHUtil.isOldVersion(design.getCghVersion()))
                    && (CGHUtil.isOldVersion(cghVersion) || CGHUtil.isMixedVersion(cghVersion)
                            || CGHUtil.isOldVersion(design.getCghVersion()))) {
                continue;
            } else {
                try {
                    allHeaderNames = design.getAllHeaderNames();
                } catch (CGHException e) {
                    // A failed header read is logged and still ends the search, so the result
                    // stays null and an empty array is returned.
                    objLogger.fatal((new CGHException(1001, e)).toString());
                }
                break;
            }
        }
        // Unboxed directly, so the workspace must already hold a Boolean under this key.
        boolean isFastaLoaded = ((Boolean) ws.get(CGHWorkspaceKeys.IS_SHOW_GENES_IN_REPORT)).booleanValue();
        if (allHeaderNames != null) {
            ArrayList headers = new ArrayList();
            String strListOfValidHeaders = CGHUtil.getProperty("TEXT_SUMMARY_HEADERS");
            StringTokenizer tokens = new StringTokenizer(strListOfValidHeaders, ",");

            while (tokens.hasMoreTokens()) {
                // Tokens are not trimmed and are matched case-sensitively against the design
                // headers; GeneName passes only while the flag is on.
                String headerName = tokens.nextToken();
                // If fasta available with probe sequence, this should be included
                // even if not part of array headers.
                if(ProbeMethylationUtil.isValidHeader(headerName, allHeaderNames)
                        && (!(!isFastaLoaded && headerName.equalsIgnoreCase("GeneName")))) {
                    headers.add(headerName);
                }
            }
            
            // For example, the property "ProbeID,GeneName" with a design lacking GeneName and the
            // flag on gives [ProbeID, GeneName].
            if(isFastaLoaded && headers.indexOf("GeneName") == -1) {
                headers.add("GeneName");
            }
            
            return (String[]) headers.toArray(new String[0]);
        } else {
            return new String[0];
        }
    }

    /**
     * True only when a stored replicate setting exists and equals the current
     * Design.isReplicateOn(); a missing value counts as different.
     */
    public static boolean isSameIntraArrayReplicateCondition(WorkSpace ws) {
        Boolean intraSparseCondObj = (Boolean) ws.get(CGHWorkspaceKeys.INTRA_ARRAY_REP_CON_FOR_SPARSE);
        if (intraSparseCondObj == null) {
            return false;
        }
        boolean intraArrayRepSparseCond = intraSparseCondObj.booleanValue();
        boolean currentIntrArrayRepCond = Design.isReplicateOn();
        if (intraArrayRepSparseCond == currentIntrArrayRepCond) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Requires equal lengths, then looks up each stored id in the current list by a linear scan,
     * so order does not matter.
     */
    public static boolean isSameDesigns(String[] currentSelectedDesignIds, String[] designsForExistingSparseMap) {
        if (currentSelectedDesignIds.length != designsForExistingSparseMap.length) {
            return false;
        } else {
            for (int i = 0; i < designsForExistingSparseMap.length; i++) {
                boolean matched = false;
                for (int j = 0; j < currentSelectedDesignIds.length; j++) {
                    if (!designsForExistingSparseMap[i].equals(currentSelectedDesignIds[j])) {
                        continue;
                    }
                    matched = true;
                    break;
                }

                if (!matched) {
                    return false;
                }
            }

            return true;
        }
    }

    /**
     * Exact, case-sensitive membership test over the header array.
     */
    public static boolean isValidHeader(String temp, String allHeaderNames[]) {
        for (int i = 0; i < allHeaderNames.length; i++) {
            if (allHeaderNames[i].equals(temp)) {
                return true;
            }
        }
        return false;
    }
}
