/*
 * Holds one drawable gene or track item: its genomic span, symbol, strand, scores, block and thick
 * positions, screen bounds and the color it is painted with. Callers fill it field by field
 * through the set_ methods, each reading one entry at a row index from a parsed column list and
 * leaving the field as it was when the list is null or too short, or the entry is null. Color is
 * resolved either from item RGB text for static tracks or from microarray attributes, algorithm
 * calls and a default for dynamic tracks. set_Symbol should run before set_GeneColor_StaticTrack,
 * because highlighting matches on symbol. Parsed RGB colors are cached in a static pool that every
 * instance shares.
 */
package com.telvizo.cgh.stacked.draw;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.Track;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.liteMultiSampleTriage.model.MSTConstants;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.CustomeExon;

import java.awt.Color;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GeneSymbolInfo {
    /**
     * Set only from the dynamic-track suppression list; stays false when no list or no entry for
     * the row is given.
     */
    public boolean isSuppressed = false;
    public double start;
    public double stop;
    public String symbol;
    public String otherInfo; // Other info associated with the clone that is not displayed
    public CustomeExon exon;
    public double level;      // from centric 0->1 increasing outwards
    public String strand;
    public Color geneColor;
    /**
     * thickStart and thickEnd are whole numbers truncated from decimal text by set_ThickStartEnds.
     */
    public int thickStart;
    public int thickEnd;
    
    public String recordId; // for non-static tracks this corresponds to the id of the entry in the track data text file
    public String intervalId;
    
    public double score;
    public int expCount;
    public int[] expIds;
    public double[] expScores;
    
    public String itemRGB;
    public String addedBy;
    
    public double blockStarts[];
    
    public double xMin;
    public double xMax;
    public double yMin;
    public double yMax;
    /**
     * Cache of colors parsed from RGB text, keyed by the trimmed text; being static, one parsed
     * color object is reused by every item with the same text, and nothing here removes entries.
     */
    private static HashMap<String, Color> geneColorPool = new HashMap<String, Color>();
    /**
     * Read once at class load with a vertical bar as default; only the first occurrence in a
     * symbol splits off the extra info.
     */
    public static String separator = CGHUtil.getProperty("GENE_NAME_INFO_SEPARATOR", "|");
    /**
     * Only used to invent colors for attribute values that have no color yet.
     */
    private static SecureRandom random = new SecureRandom();

    /**
     * Get size from start to stop.
     */
    public double getSize() {
        // No ordering check is made, so a stop below start gives a negative size.
        return stop - start;
    }

    /**
     * A blank entry or the text "0" leaves strand as it was; other text is stored trimmed. The
     * entry must be a String or the cast throws ClassCastException.
     */
    public void set_Strand(@SuppressWarnings("unchecked") ArrayList columnValues, int index) {
        if (columnValues != null && columnValues.size() > index) {
            Object inputObj = columnValues.get(index);
            if (inputObj != null && !((String) inputObj).trim().isEmpty() && !inputObj.equals("0")) {
                strand = ((String) inputObj).trim();
            }
        }
    }

    public void set_Score(@SuppressWarnings("unchecked") ArrayList columnValues, int index) {
        if (columnValues != null && columnValues.size() > index) {
            Object inputObj = columnValues.get(index);
            // The entry is expected to be a Double; equals("0") only matches the String "0", so a
            // string zero is skipped while a Double 0.0 is stored.
            if (inputObj != null && !inputObj.equals("0")) {
                score = ((Double) inputObj).doubleValue();
            }
        }
    }
    
    public void set_ExpCount(@SuppressWarnings("unchecked") ArrayList columnValues, int index) {
        if (columnValues != null && columnValues.size() > index) {
            Object inputObj = columnValues.get(index);
            // The entry is expected to be an Integer and is unboxed; as with score, only a String
            // "0" is skipped.
            if (inputObj != null && !inputObj.equals("0")) {
                expCount = ((Integer) inputObj);
            }
        }
    }
    
    public void set_ExpIds(@SuppressWarnings("unchecked") ArrayList columnValues, int index) {
        if (columnValues != null && columnValues.size() > index) {
            Object inputObj = columnValues.get(index);
            // The array reference is stored as is, so later changes to the caller's array show
            // through here.
            if(inputObj != null)
            	expIds = ((int []) inputObj);
        }
    }
    
    public void set_ExpScores(@SuppressWarnings("unchecked") ArrayList columnValues, int index) {
        if (columnValues != null && columnValues.size() > index) {
            Object inputObj = columnValues.get(index);
            if(inputObj != null)
            	expScores = ((double []) inputObj);
        }
    }

    public void set_ItemRGB(@SuppressWarnings("unchecked") ArrayList columnValues, int index) {
        if (columnValues != null && columnValues.size() > index) {
            Object inputObj = columnValues.get(index);
            // Blank text leaves itemRGB unchanged; otherwise it is stored trimmed.
            if (inputObj != null && !((String) inputObj).trim().isEmpty()) {
                itemRGB = ((String) inputObj).trim();
            }
        }
    }
    
    public void set_AddedBy(@SuppressWarnings("unchecked") ArrayList columnValues, int index) {
        if (columnValues != null && columnValues.size() > index) {
            Object inputObj = columnValues.get(index);
            if (inputObj != null && !((String) inputObj).trim().isEmpty()) {
                addedBy = ((String) inputObj).trim();
            }
        }
    }
    
    public void set_BlockStarts(@SuppressWarnings("unchecked") ArrayList columnValues, int index) {
        if (columnValues != null && columnValues.size() > index) {
            Object inputObj = columnValues.get(index);
            // Stored by reference like expIds and expScores.
            if(inputObj != null)
            	blockStarts = ((double []) inputObj);
        }
    }

    /**
     * For static tracks.
     */
    public void set_GeneColor_StaticTrack(@SuppressWarnings("unchecked") ArrayList columnValues, int index, boolean disableColorCoding, Color probeColor, ArrayList<String> genesListForHighlighting, Color colorForHighlightedGenes) {
        // Priority is: coloring disabled gives light gray, then the highlight list, then the RGB
        // text of this row, then probeColor.
        if (disableColorCoding) {
            geneColor = Color.lightGray;
            return;
        }
        // genes in the highlighting list get the highlight color
        if (genesListForHighlighting != null && genesListForHighlighting.contains(symbol)) {
            geneColor = colorForHighlightedGenes;
            return;
        }
        if (columnValues != null && columnValues.size() > index) {
            Object inputObj = columnValues.get(index);
            if (inputObj != null) {
                String aString = inputObj.toString().trim();
                // These exact strings take the fixed AMP, DEL and LOH palette colors instead of
                // their literal RGB; text with spaces such as "0, 0, 255" does not match and falls
                // through to parsing.
                if (aString.equals("75,75,255") || aString.equals("0,0,255")) {
                    // AMP
                    geneColor = MSTConstants.AMP;
                    return;
                } else if (aString.equals("255,75,75") || aString.equals("255,0,0")) {
                    // DEL
                    geneColor = MSTConstants.DEL;
                    return;
                } else if (aString.equals("0,102,102")) {
                    // LOH
                    geneColor = MSTConstants.LOH;
                    return;
                } else if (!aString.isEmpty()) {
                    try {
                        // Now checks to see if such a color has been used before. If so reuse the color
                        // from the color pool.
                        Color color = geneColorPool.get(aString);
                        // A pool hit reuses the earlier color without parsing again.
                        if (color != null) {
                            geneColor = color;
                            return;
                        }
                        String[] colorComponent = aString.split(",");
                        if (colorComponent.length == 3) {
                            // Example: "10,20,30" becomes Color(10,20,30) and is cached under that
                            // text; a component outside 0..255 makes Color throw
                            // IllegalArgumentException, and a non-number throws
                            // NumberFormatException, both caught and turned into probeColor.
                            color = new Color(Integer.parseInt(colorComponent[0]), Integer.parseInt(colorComponent[1]), Integer.parseInt(colorComponent[2]));
                            geneColorPool.put(aString, color);
                            geneColor = color;
                            return;
                        } else if (colorComponent.length == 1) {
                            // A lone "0" means no color and falls through to probeColor.
                            if (colorComponent[0].equals("0")) {
                                // left to the default value below
                            } else {
                                // A single number is read as a packed RGB int, so "255" gives pure
                                // blue (0,0,255).
                                color = new Color(Integer.parseInt(aString));
                                geneColorPool.put(aString, color);
                                geneColor = color;
                                return;
                            }
                        }
                    } catch (Exception ex) {
                        // left to the general value below
                    }
                }
            }
        }
        // Reached for a missing or null entry, a lone "0", a wrong component count such as "1,2",
        // or a parse failure.
        geneColor = probeColor; // default to probe color
    }

    public void set_ThickStartEnds(@SuppressWarnings("unchecked") ArrayList columnValuesStart, @SuppressWarnings("unchecked") ArrayList columnValuesEnd, int index) {
        if (columnValuesStart != null && columnValuesStart.size() > index) {
            Object inputObj = columnValuesStart.get(index);
            if (inputObj != null) {
                // Parsed as a double and then truncated toward zero, so "100.9" gives 100;
                // non-numeric text throws NumberFormatException to the caller. Start and end are
                // read independently, so one may be set without the other.
                thickStart = (int) Double.parseDouble(inputObj.toString());
            }
        }
        if (columnValuesEnd != null && columnValuesEnd.size() > index) {
            Object inputObj = columnValuesEnd.get(index);
            if (inputObj != null) {
                thickEnd = (int) Double.parseDouble(inputObj.toString());
            }
        }
    }

    public void set_Symbol(String inputGeneSymbol) {
        // the gene symbol string can be "GeneSymbol|With|Other|Stuff"
        if (inputGeneSymbol != null) {
            // Splits at the first separator only: with "|", "TP53|chr17|x" gives symbol "TP53" and
            // otherInfo "chr17|x".
            int index = inputGeneSymbol.indexOf(separator);
            if (index != -1) {
                this.symbol = inputGeneSymbol.substring(0, index);
                this.otherInfo = inputGeneSymbol.substring(index + 1); //+1 to ignore the separator char
                return;
            }
        }
        // otherInfo keeps its earlier value on this path.
        this.symbol = inputGeneSymbol; //may set null as symbol
    }

    /**
     * For dynamic tracks. If there are colorAttr for each item, use that. Otherwise use the cghAlg list. Otherwise
     * assume default color.
     */
    public void set_GeneColor_DynamicTrack(Map<String, Color> colorAttribute, int index, Color defaultColor,
                                           @SuppressWarnings("unchecked") ArrayList cghAlg, String attributeToColorBy, @SuppressWarnings("unchecked") ArrayList microarrayIds, @SuppressWarnings("unchecked") ArrayList<Boolean> suppressionInfo, Track aTrack) {
        // Set gene as suppressed if suppression info is provided
        if (suppressionInfo != null && !suppressionInfo.isEmpty() && index < suppressionInfo.size()) {
            // Suppression is read by row index whatever color path is taken; a null Boolean entry
            // would throw on unboxing.
            isSuppressed = suppressionInfo.get(index);
        }

        // Attribute coloring needs both a color map and a microarray id for this row; when the
        // sample is found it wins over the algorithm call and ends the method.
        if (colorAttribute != null && microarrayIds != null && microarrayIds.size() > index) {
            Object inputObj = microarrayIds.get(index);
            if (inputObj != null) {
                // The sample is looked up in the workspace singleton by the id's string form; an
                // unknown id falls through to allele-type coloring.
                MicroArray micro = WorkSpace.getInstance().getMicroArrays().getMicroArrayByID(inputObj.toString());

                // If there is a color attribute for this then set color otherwise default to whatever is determined
                // by algorithm or basic alleleType
                if (micro != null) {
                    String attVal = micro.getAttribute(attributeToColorBy);
                    if (attVal == null) {
                        // A missing attribute value is keyed as the empty string, so all such
                        // samples share one color.
                        attVal = "";
                    }
                    if (attVal != null && colorAttribute.get(attVal) != null) {
                        this.geneColor = colorAttribute.get(attVal);
                    } else {
                        // add a random color to the attribute
                        this.geneColor = new Color(random.nextFloat(), random.nextFloat(), random.nextFloat());
                        colorAttribute.put(attVal, this.geneColor);

                        try {
                            PersistenceManager.getReference().setValue("Track", aTrack.getId(), "COLOR_BY_ATTRIBUTE", aTrack, colorAttribute);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    return;
                }
            }
        }

        if (cghAlg != null && !cghAlg.isEmpty() && index < cghAlg.size()) {
            // The entry must be a non-null String. Matching ignores case, so Gain paints like
            // Amplification and Loss like Deletion, and any other type leaves geneColor unchanged.
            String alleleType = (String) cghAlg.get(index);
            if (alleleType.equalsIgnoreCase("Amplification") || alleleType.equalsIgnoreCase("Gain")) {
                this.geneColor = MSTConstants.AMP;
            } else if (alleleType.equalsIgnoreCase("Deletion") || alleleType.equalsIgnoreCase("Loss")) {
                this.geneColor = MSTConstants.DEL;
            } else if (alleleType.equalsIgnoreCase("LOH")) {
                this.geneColor = MSTConstants.LOH;
            }
        }

        // Only fills in when nothing set a color, so a color left on the object by an earlier call
        // is kept.
        if (this.geneColor == null) {
            this.geneColor = defaultColor;
        }
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }
    
    public void setIntervalId(String intervalId) {
    	this.intervalId = intervalId;
    }

    public double[] getExonStarts() {
        // Requires exon to be set; builds a new array with one start per exon, in exon order.
        double[] _exonStarts = new double[exon.getExonsCount()];
        for (int i = 0; i < exon.getExonsCount(); ++i) {
            _exonStarts[i] = exon.getExonStart(i);
        }
        return _exonStarts;
    }
}
