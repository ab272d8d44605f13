/*
 * Orders gene-name strings by a derived sort key rather than by their raw text. For a
 * comma-separated list, getGeneNameValue moves the names that OmimUtil gives a colour to the
 * front, drops the names that OFishUtil knows, and keeps the rest where they were. compare then
 * compares the two keys as plain strings. When OMIM data is absent, or the input is null or empty,
 * the key is "", so such values compare equal.
 */
package com.telvizo.cgh.importer;

import com.telvizo.cgh.util.OFishUtil;
import com.telvizo.cgh.util.OmimUtil;

import java.util.Comparator;
import java.util.StringTokenizer;

public class GeneNameComparator implements Comparator<String> {

    public int compare(String o1, String o2) {
        return getGeneNameValue(o1).compareTo(getGeneNameValue(o2));
    }

    private String getGeneNameValue(String gene) {
        String strReturnGene = "";
        try {
            if ((gene != null) && !gene.equalsIgnoreCase("")) {
                if (OmimUtil.isOmimPresent()) {
                    String originalGeneNames = gene;
                    StringTokenizer stGeneName = new StringTokenizer(originalGeneNames, ",");
                    StringBuilder sbOmimGene = new StringBuilder();
                    while (stGeneName.hasMoreTokens()) {
                        String currentGeneName = stGeneName.nextToken();
                        Object oFishDetails = null;

                        if ((currentGeneName != null) && (currentGeneName.length() > 0)) {
                            Object geneBackgroundColor = OmimUtil.getGeneNameColor(currentGeneName);
                            if (geneBackgroundColor != null) {
                                // A name that ends the list is removed without a comma; any other
                                // name is removed together with its trailing comma. replaceFirst
                                // reads the name as a regular expression and removes only its
                                // first match.
                                if (originalGeneNames.endsWith(currentGeneName)) {
                                    originalGeneNames = originalGeneNames.replaceFirst(currentGeneName, "");
                                } else {
                                    originalGeneNames = originalGeneNames.replaceFirst(currentGeneName + ",", "");
                                }
                                // Coloured names are appended with no separator. For "A,B,C" where
                                // A is coloured, B is known to OFishUtil and C is neither, the key
                                // is "A" + "C" = "AC".
                                sbOmimGene.append(currentGeneName);
                                continue;
                            }

                            oFishDetails = OFishUtil.getOFishDetailsForSymbol(currentGeneName);
                            if (oFishDetails != null) {
                                if (originalGeneNames.endsWith(currentGeneName)) {
                                    originalGeneNames = originalGeneNames.replaceFirst(currentGeneName, "");
                                } else {
                                    originalGeneNames = originalGeneNames.replaceFirst(currentGeneName + ",", "");
                                }
                            }
                        }
                    }

                    // Removes a trailing comma from the OMIM part when nothing remains.
                    if ((originalGeneNames.length() == 0) && (sbOmimGene.length() > 0)
                            && (sbOmimGene.charAt(sbOmimGene.length() - 1) == ',')) {
                        sbOmimGene.deleteCharAt(sbOmimGene.length() - 1);
                    } else if (originalGeneNames.endsWith(",")) {
                        originalGeneNames = originalGeneNames.substring(0, originalGeneNames.length() - 1);
                    }

                    strReturnGene = sbOmimGene.toString() + originalGeneNames;
                }
            }
        } catch (Exception e) {
            // Any exception is printed and the key stays "", because strReturnGene is only
            // assigned after the loop finishes.
            e.printStackTrace();
        }

        return strReturnGene;
    }
}
