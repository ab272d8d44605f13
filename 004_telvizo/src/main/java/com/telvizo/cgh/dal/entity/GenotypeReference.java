/*
 * Holds one genotype reference's per-SNP data columns, stored through PersistenceManager under the
 * "GenotypeReference" category and this object's id, with a soft cache in front of column reads.
 * getData(dataType) loads a whole column once and caches it; getData(dataType, snpIds) lines that
 * column up with a requested SNP order by binary search on the "SNP_ID" column, filling a default
 * for each SNP it cannot find. The getDataChrWise overloads ask a DesignWrapper for each
 * chromosome's SNP ids and build per-chromosome lists or maps, optionally reduced to
 * pseudoautosomal probes. Header values such as gender come from a separate map stored under
 * "HEADER_INFO" and are read fresh on each call.
 */
package com.telvizo.cgh.dal.entity;

import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.SoftHashMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.apache.log4j.Logger;

public class GenotypeReference extends CGHEntity {
    // Obtain a suitable logger.
    private static Logger objLogger = Logger.getLogger(GenotypeReference.class
            .getName());
    /**
     * Column cache keyed by data type name; transient, so it is left out when this entity is
     * serialized.
     */
    private transient SoftHashMap cache;
    private String id;
    private String name;

    public GenotypeReference() {
        cache = new SoftHashMap();
        // Every persisted value is keyed by this id, so calling setId changes which stored data
        // all later reads and writes use.
        this.id = CGHUtil.getUniqueId(this);
        this.name = "";
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Reads the whole header map from persistence on every call, without caching; returns null
     * when either the map or the key is absent.
     */
    public String getHeaderInfo(String key) throws CGHException, IncompleteImportException {
        String info = null;
        HashMap<String, String> map = (HashMap<String, String>) PersistenceManager
                .getReference().getValue(
                        "GenotypeReference", this.getId(),
                        "HEADER_INFO", null);
        if (map != null)
            info = map.get(key);
        return info;
    }

    /**
     * Returns the same stored object that getHeaderInfo reads, cast to LinkedHashMap so callers
     * see the keys in insertion order.
     */
    public LinkedHashMap<String, String> getHeaderInfoMap() throws CGHException, IncompleteImportException {
        return (LinkedHashMap<String, String>) (PersistenceManager
                .getReference().getValue(
                        "GenotypeReference", this.getId(),
                        "HEADER_INFO", null));
    }

    /**
     * True only when the GENDER header equals "MALE", ignoring case; a missing value or any
     * exception while reading counts as not male.
     */
    public boolean isGenderMale() {
        String userEnteredGender = null;
        try {
            userEnteredGender = this.getHeaderInfo("GENDER");
            if (userEnteredGender != null && "MALE".equalsIgnoreCase(userEnteredGender)) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }

    public ArrayList<String> getData(String dataType) throws CGHException, IncompleteImportException {
        Object list = cache.get(dataType);
        // A null result from persistence is not cached, so a later call for the same type asks
        // persistence again.
        if (list == null) {
            list = PersistenceManager.getReference().getValue(
                    "GenotypeReference", this.getId(),
                    dataType, null);
            if (list == null)
                return null;
            else
                cache.put(dataType, list);
        }
        return ((ArrayList<String>) list);
    }

    /**
     * Gets the data type for the snpId
     *
     * @param dataType String that is the key to the data (i.e. GENOTYPE)
     * @param snpIds   the list of SNP ids in the design to get data for.
     * @return ArrayList
     */
    public ArrayList<String> getData(String dataType, ArrayList<String> snpIds)
            throws CGHException, IncompleteImportException {
        // A null SNP list gives null, but a missing SNP_ID or trait column gives an empty list, so
        // callers must handle both cases.
        if (snpIds == null) {
            return null;
        }
        ArrayList<String> snpIdData = this.getData("SNP_ID");
        ArrayList<String> trait = this.getData(dataType);
        ArrayList<String> returnList = new ArrayList<String>(snpIds.size());

        if (snpIdData == null || trait == null) {
            return returnList;
        }

        for (String temp : snpIds) {
            // binarySearch needs the SNP_ID column sorted in natural String order, and the trait
            // column must be parallel to it. Example: SNP_ID [rs1, rs2, rs5] and a request for rs2
            // gives index 1, so trait.get(1) is added; rs3 gives a negative index and falls to the
            // defaults below.
            int index = Collections.binarySearch(snpIdData, temp);
            if (index >= 0) {
                returnList.add(trait.get(index));
            } else {
                // Exactly one value is added per requested SNP, so the result stays parallel to
                // snpIds; a missing SNP gets "NN" for GENOTYPE, "N" for CUT_ALLELE or
                // UNCUT_ALLELE, "1" for IS_DOUBLY_CUT and "" for any other type.
                if (dataType.equalsIgnoreCase("GENOTYPE")) {
                    returnList.add("NN");
                } else if ((dataType.equalsIgnoreCase("CUT_ALLELE"))
                        || (dataType.equalsIgnoreCase("UNCUT_ALLELE"))) {
                    returnList.add("N");
                } else if (dataType.equalsIgnoreCase("IS_DOUBLY_CUT")) {
                    returnList.add("1");
                } else {
                    returnList.add("");
                }
            }
        }

        return returnList;
    }

    /**
     * This method returns the unique genotype names in a genotype reference.
     *
     * @param geneNames list of gene names
     * @return HashMap : key is unique gene names as string , value is list of indices
     */
    public HashMap<String, ArrayList<Integer>> getUniqueDataMap(ArrayList<String> geneNames) {
        if (geneNames == null) {
            return null;
        }
        // Groups the positions of each distinct name in input order, using no instance state.
        // Example: [a, b, a] gives a to [0, 2] and b to [1].
        HashMap<String, ArrayList<Integer>> hm = new HashMap<String, ArrayList<Integer>>();
        int i = 0;
        for (String temp : geneNames) {
            if (hm.containsKey(temp)) {
                ArrayList<Integer> idx = hm.get(temp);
                idx.add(i);
            } else {
                ArrayList<Integer> idx = new ArrayList<Integer>();
                idx.add(i);
                hm.put(temp, idx);
            }
            i++;
        }
        return hm;

    }

    public void setData(String dataType, Object value) throws CGHException {
        // Writes straight to persistence without touching the cache, so a column already read
        // keeps returning its cached value until clearCache is called.
        PersistenceManager.getReference().setValue(
                "GenotypeReference", this.getId(), dataType,
                value, null);
    }

    /*
    * This method Calculates the N or nUncut values for CHR and position of a array with one probe
    * length
    */
    public int[] nUncut(int chrlen, String[] callUnCallValue, String[] cutAlleleArray) {
        // Both arrays must hold at least chrlen entries. For each probe, counts the characters of
        // the call that differ from the first character of the cut allele. Example: call "AG" with
        // cut allele "A" gives 1, and "GG" gives 2; a call containing N gives -1, and "-" or "--"
        // stays 0.
        int[] val = new int[chrlen];
        for (int j = 0; j < val.length; j++) {
            String callUnCallVal = callUnCallValue[j];
            if (callUnCallVal.indexOf("N") != -1) {
                val[j] = -1;
            } else if (callUnCallVal.equalsIgnoreCase("-")
                    || callUnCallVal.equalsIgnoreCase("--"))
                continue;
            else {
                char[] callUnCallValCharArray = callUnCallVal.toCharArray();
                char cutAllele = cutAlleleArray[j].toCharArray()[0];
                for (int k = 0; k < callUnCallValCharArray.length; k++) {
                    if (callUnCallValCharArray[k] != cutAllele)
                        val[j]++;
                }
            }
        }
        return val;
    }

    /**
     * This method calculates the N or nUncut values for CHR and position
     *
     * @param type  String
     * @param chrom String ,chromosome name
     * @param design DesignWrapper
     * @return ArrayList
     */
    private ArrayList<Integer> nUncut(String type, String chrom, DesignWrapper design) {
        // Both columns are fetched in the design's unique SNP order for this chromosome, so index
        // j refers to the same SNP in each; SNPs missing from the reference come back as "NN" and
        // therefore get -1.
        ArrayList<String> cutAlleleList = this.getDataChrWise("CUT_ALLELE", chrom, design, false);
        ArrayList<String> callUnCallValueList = this.getDataChrWise("GENOTYPE", chrom, design, false);
        int[] val = new int[callUnCallValueList.size()];

        for (int j = 0; j < val.length; j++) {
            String callUnCallVal = callUnCallValueList.get(j);
            // A null call is treated like a no-call and marked -1.
            if (callUnCallVal == null || callUnCallVal.indexOf("N") != -1) {
                val[j] = -1;
            } else if (callUnCallVal.equalsIgnoreCase("-")
                    || callUnCallVal.equalsIgnoreCase("--"))
                continue;
            else {
                char[] callUnCallValCharArray = callUnCallVal.toCharArray();
                char cutAllele = (cutAlleleList.get(j)).toCharArray()[0];
                for (int k = 0; k < callUnCallValCharArray.length; k++) {
                    if (callUnCallValCharArray[k] != cutAllele)
                        val[j]++;
                }
            }
        }

        // The returned list holds a single element, the int array of counts for the whole
        // chromosome.
        return new ArrayList(Arrays.asList(new int[][]{val}));
    }

    /**
     * This method returns array containing the dataType for all loci present
     * on chr in the same order of uniquegenenumber in design
     *
     * @param dataType              String
     * @param chrom                 String, chromosome name
     * @param design                DesignWrapper
     * @param pseudoAutosomalDataIn boolean
     * @return ArrayList
     */
    public ArrayList getDataChrWise(String dataType, String chrom, DesignWrapper design
            , boolean pseudoAutosomalDataIn) {
        // Any null argument gives null, and so does any exception inside, after it is logged.
        if (dataType == null || design == null || chrom == null)
            return null;
        ArrayList<String> _GNENames = null;
        try {
            _GNENames = design.getUniqueSnpIdArraylist(chrom);
            if (_GNENames == null) {
                objLogger
                        .error("Gene_Names(SNPIds) are null for design: "
                                + design.getId() + " for chromosome:"
                                + chrom);
                return null;
            }
            ArrayList traitCopy = null;
            // "NunCut" (ignoring case) is computed from genotypes and cut alleles; every other
            // type is looked up per SNP in the design's order.
            if (dataType
                    .equalsIgnoreCase("NunCut"))
                traitCopy = this.nUncut(dataType, chrom, design);
            else
                traitCopy = this.getData(dataType, _GNENames);
            // Keeps only the entries at the flagged pseudoautosomal indices, in index order.
            // Example: flags at positions 2 and 5 give a list of traitCopy[2] and traitCopy[5].
            if (pseudoAutosomalDataIn) {

                ArrayList<Integer> indexForPseudoProbes = this.getPseudoAutosomalProbesForDesign(design, chrom);
                ArrayList<Object> list = new ArrayList<Object>();
                for (int k = 0; k < indexForPseudoProbes.size(); k++) {
                    Object val = traitCopy.get(indexForPseudoProbes.get(k));
                    list.add(val);
                }
                traitCopy = list;
            }
            return traitCopy;
        } catch (Exception e) {
            e.printStackTrace();
            objLogger.error((new CGHException(
                    1000, e)));
            return null;
        }
    }

    /**
     * The method determines if the pseudo autosomal data is present in design and if present return it.
     *
     * @param design DesignWrapper
     * @param chrom  String
     * @return ArrayList
     */
    public ArrayList<Integer> getPseudoAutosomalProbesForDesign(DesignWrapper design, String chrom) {
        try {
            // The design can return its flags as an ArrayList, float[] or double[]; each is
            // normalized to a list, and any other type leaves the list empty, so no index is
            // selected.
            Object list = design.getDataWithDoublyCutOptions(
                    "IsPseudoautosomal", chrom, this, 0);
            ArrayList<Integer> _list = new ArrayList<Integer>();
            if (list instanceof ArrayList) {
                _list = (ArrayList) list;
            } else if (list instanceof float[]) {
                _list = CGHUtil.floatArrayToArrayList((float[]) list);
            } else if (list instanceof double[]) {
                _list = CGHUtil.doubleArrayToArrayList((double[]) list);
            }

            ArrayList<Integer> indexForPseudoProbes = new ArrayList<Integer>();
            for (int i = 0; i < _list.size(); i++) {
                Object obj = ((_list.get(i)));
                // Only elements that are Integer and equal to 1 mark a probe; any exception gives
                // an empty index list.
                if (obj instanceof Integer && ((Integer) obj) == 1) {
                    indexForPseudoProbes.add(i);
                }
            }
            return indexForPseudoProbes;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<Integer>();
    }

    /**
     * @param dataType              String
     * @param chromosomes           String[]
     * @param design                DesignWrapper
     * @param pseudoAutosomalDataIn boolean
     * @return LinkedHashMap<String, ArrayList>
     */
    public LinkedHashMap<String, ArrayList> getDataChrWise(String dataType,
                                                           String[] chromosomes, DesignWrapper design, boolean pseudoAutosomalDataIn) {
        if (dataType == null || design == null || chromosomes == null)
            return null;
        LinkedHashMap<String, ArrayList> map =
                new LinkedHashMap<String, ArrayList>();
        // Each chromosome's unfiltered data is stored under its own name, in the order given, and
        // pseudoautosomal entries are added after all of them.
        for (int i = 0; i < chromosomes.length; i++) {
            map.put(chromosomes[i], this.getDataChrWise(dataType,
                    chromosomes[i], design, false));
        }
        if (pseudoAutosomalDataIn) {
            String[] autosomalChrom;
            try {
                // The "Pseudo_" key uses the i-th name from this list while the data is read for
                // chromosomes[i], so the two arrays are paired by position. If this lookup throws,
                // the map is returned with only the per-chromosome entries.
                autosomalChrom = CGHUtil.get_Autosomal_NonAutosomal_Chromosomes(design, false);
                for (int i = 0; i < autosomalChrom.length; i++) {
                    map.put("Pseudo_" + autosomalChrom[i], this.getDataChrWise(dataType,
                            chromosomes[i], design, true));
                }
            } catch (CGHException e) {
                e.printStackTrace();
            } catch (IncompleteImportException e) {
                e.printStackTrace();
            }
        }

        return map;
    }


    /**
     * @param dataType              String
     * @param design                DesignWrapper
     * @return LinkedHashMap<String, ArrayList>
     */
    public LinkedHashMap<String, ArrayList> getDataChrWise(String dataType,
                                                           DesignWrapper design) {
        LinkedHashMap<String, ArrayList> map;
        if (design != null) {
            try {
                // Covers every chromosome the design names and always includes the pseudoautosomal
                // entries; a null design or any failure while reading chromosome names gives null.
                map = this.getDataChrWise(dataType, design.getChrNames(), design, true);
                return map;
            } catch (CGHException e) {
                e.printStackTrace();
                objLogger.error(e);
            } catch (IncompleteImportException e) {
                e.printStackTrace();
                objLogger.error((new CGHException(
                        1000, e)));
            }
        }
        return null;
    }


    /**
     * clears the cache
     */
    public void clearCache() {
        // Drops every cached column, so each data type's next getData call reads it again from
        // persistence.
        cache.clear();
    }
}
