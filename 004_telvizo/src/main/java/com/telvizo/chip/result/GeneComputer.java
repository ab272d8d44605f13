/*
 * Groups probe positions by gene name and keeps the genes with enough probes in bound regions.
 * startComputing first runs initVariables, which loads the design's gene names, the normalized red
 * and green signals, and the bound-region calls flattened into one list. Each probe with valid
 * signals is split into names by parseGeneName and added to a Gene per name. Probe index i is used
 * in all four lists, so the flattened calls must follow the same probe order as the signals.
 */
package com.telvizo.chip.result;

import com.telvizo.cgh.dal.entity.IMicroArray;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.MathUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GeneComputer
{
    private IMicroArray microArray = null;
    private EventResult eventResult = null;
    /**
     * Bound-region call per probe as Boolean, shared with the inner Gene class; it stays null
     * until initVariables runs.
     */
    ArrayList listIsIBR = null;
    ArrayList listGenes;
    float[] redSignal = null;
    float[] greenSignal = null;

    /**
     * Collects the probe positions filed under one name; noOfProbes holds Integer positions, and
     * getNoOfProbes returns their count.
     */
    private class Gene
    {
        String geneName = null;
        ArrayList noOfProbes = null;
        public Gene(String name)
        {
            this.geneName = name;
            this.noOfProbes = new ArrayList();
        }
        public int getNoOfProbes()
        {
            return this.noOfProbes.size();              
        }
        public void addProbePos(int pos)
        {
            this.noOfProbes.add(pos); 
        }
        public ArrayList getProbePos()
        {
            return noOfProbes;
        }
        
        /**
         * act on all probes on these gene.
         * @return positions of the gene's probes that lie in a bound region
         */
        public ArrayList getBoundProbesForGene()
        {
            ArrayList boundProbes = new ArrayList();
            for (int probePos=0; probePos<noOfProbes.size(); probePos++ )
            {
                // Each stored position indexes the flattened calls, so a position past their end
                // throws IndexOutOfBoundsException.
                if (listIsIBR.get( ((Integer) noOfProbes.get(probePos)).intValue()).equals(Boolean.TRUE))
                    boundProbes.add(noOfProbes.get(probePos));
            }
            return boundProbes;
        }
    }

    public GeneComputer(IMicroArray microArray, EventResult eventResult)
    {
        
        this.microArray = microArray;
        this.eventResult = eventResult;
    }
    
    private void initVariables() throws CGHException, IncompleteImportException
    {
        listGenes = microArray.getDesign().getData("GeneName");
        listIsIBR = createArrayList(eventResult.getIsBoundRegion());

        redSignal = microArray.getNormalizedRedSignalValue(-1, false, true, true);
        greenSignal = microArray.getNormalizedGreenSignalValue(-1, false, true, true);
    }
        
    /**
     * Concatenates the rows in order: rows of lengths 3 and 2 give five entries, and entry 3 is
     * inArray[1][0]. Null input returns null.
     */
    private ArrayList createArrayList(boolean[][] inArray)
    {
        if(inArray == null) return null;
        ArrayList outArray = new ArrayList();

        for (int i=0; i<inArray.length; i++)
            for (int j=0; j<inArray[i].length; j++)
                outArray.add(inArray[i][j]);

        return outArray;
    }

    /**
     * Returns the genes having at least noOfBoundProbesForGene bound probes; 0 keeps every gene
     * with a valid probe. The order follows HashMap iteration.
     */
    public ArrayList<Gene> startComputing(int noOfBoundProbesForGene) throws Exception
    {
        initVariables();
        
        Map<String,Gene> mapGeneName2Position = new HashMap<String,Gene>();
        
        for (int i=0; i<redSignal.length; i++)
        {
            if ( isNotDataProbe(redSignal[i],greenSignal[i]) )
                continue;
            
             // A probe whose entry holds several names is added to each of those genes.
             List geneNames = parseGeneName((String)listGenes.get(i));
            for (int j=0; j<geneNames.size(); j++)
                addProbeDataToMap(mapGeneName2Position, (String)geneNames.get(j),i);
        }

        // filter computed data sets
        ArrayList result = new ArrayList();
        for (Gene tempGene : mapGeneName2Position.values())
            if (tempGene.getBoundProbesForGene().size() >= noOfBoundProbesForGene)
                result.add(tempGene);
        
        return result;
    }
    
    
    /**
     * A probe is skipped when either signal is negative or flagged by MathUtil.isBadNum; zero
     * passes.
     */
    private boolean isNotDataProbe(float f1, float f2) 
    {
        if (f1 < 0 || MathUtil.isBadNum(f1) || f2 < 0 || MathUtil.isBadNum(f2))
            return true;
        else
            return false;
    }

    /**
     * Splits at a '-' only when isGeneSeparator accepts the text after it. "ABC-DEF1" gives "ABC"
     * and "DEF1"; "ABC-12" stays whole because "12" is numeric; "AB-C" stays whole because "C" is
     * too short. Rejected dashes remain inside the current name.
     */
    private List parseGeneName(String inGeneName)
    {
        List outNames = new ArrayList();
        int beg = 0;
        int end = -1;
        
        for ( ; ;)
        {
            end = inGeneName.indexOf('-', end+1);
            if (end < 0)
            {
                outNames.add(inGeneName.substring(beg, inGeneName.length()));
                break;
            }
            if (isGeneSeparator(inGeneName.substring(end+1)) )
            {
                // add sub string
                outNames.add(inGeneName.substring(beg, end));
                beg = end+1;
            }
        }
        return outNames;        
    }
    
    /**
     * The remainder counts as a new name only if it is not an integer, is longer than 2
     * characters, has no space before index 2, and its first '/', '-' or '_' (or its end)
     * comes after index 2.
     */
    private boolean isGeneSeparator(String inString)
    {
        if (isNumeric(inString)) return false;
        if (inString.length()<=2) return false;

        int pos1 = inString.indexOf('/');
        int pos2 = inString.indexOf('-');
        int pos3 = inString.indexOf('_');
        int pos4 = inString.length();

        if ( pos1 >= 0 )
            pos4 = Math.min(pos4, pos1);
        if ( pos2 >= 0 )
            pos4 = Math.min(pos4, pos2);
        if ( pos3 >= 0 )
            pos4 = Math.min(pos4, pos3);

        if (inString.indexOf(' ') >= 0 && inString.indexOf(' ') < 2)
            return false;

        // With "AB/CD" the first '/' is at index 2, so this returns false; with "ABC/D" it is at
        // 3, giving true.
        return (pos4 > 2)? true : false;
    }
    
    /**
     * True only for text Integer.parseInt accepts, so "-5" counts while "5.0" and values beyond
     * int range do not; null gives false.
     */
    static public boolean isNumeric(String inString)
    {
        try
        {
            Integer.parseInt(inString);
            return true;
        }
        catch(NumberFormatException nfe) {}
        return false;
    }

    /**
     * Creates the Gene on first use of a name; a name listed twice for one probe stores that
     * position twice.
     */
    private void addProbeDataToMap(Map inMap, String geneName, int probePos)
    {
        Gene tempStructure = (Gene) inMap.get(geneName);
        if ( tempStructure == null)
        {
            tempStructure = new Gene(geneName);
            inMap.put(geneName, tempStructure);
        }
        tempStructure.addProbePos(probePos);
    }
}
