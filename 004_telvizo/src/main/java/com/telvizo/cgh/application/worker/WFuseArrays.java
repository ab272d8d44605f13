/*
 * Builds a new fused design from the selected experiment's designs by loading every header column
 * of each design and copying rows into single columns in the order given by a sparse index map.
 * The sparse map, and a key listing the design ids it was built for, live in the workspace and are
 * rebuilt through WSparseMapCreator when the stored ids differ from the current set. doJob runs
 * fuseArrays before fuseDesigns. dataMap and fusedDataMap are instance state filled by fuseDesigns
 * and read by mergeColumnsForIndex and getSortedMapForChrIndexes. The fused design gets the lowest
 * CGH version, a name made by joining the ids, and the first design's type and genome build.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class WFuseArrays extends Worker {

    private static Logger objLogger = Logger.getLogger(WFuseArrays.class
            .getName());

    /**
     * ws is taken once, when the worker is constructed, not on each doJob call.
     */
    WorkSpace ws = WorkSpace.getInstance();

    /**
     * Maps each header name to an array with one slot per design, holding that design's column as
     * returned by getData.
     */
    private Map<String, Object[]> dataMap = null;

    /**
     * Maps each header name to the fused column being built, one appended value per merged row.
     */
    private Map<String, ArrayList> fusedDataMap = null;

    private int designCount = 0;

    public boolean doJob() {
        System.out.println("Start: " + System.currentTimeMillis());        

        Experiment exp = ws.getSelectedExperiment();
        String[] designIds = exp.getDesignIds();
        String[] arrayIds = exp.getArrayIds();
        
        validate();

        fuseArrays(arrayIds);
        // Only fuseDesigns decides the result: true on success, false when it returns false or
        // throws.
        try {
            if (fuseDesigns(designIds)) {
                System.out.println("success: " + System.currentTimeMillis());
                return true;
            } 
        } catch (CGHException e) {
            System.out.println("excep1: " + System.currentTimeMillis());
            e.printStackTrace();
            return false;
        } catch (Exception e) {
            System.out.println("excep2: " + System.currentTimeMillis());
            e.printStackTrace();
            return false;
        }
        System.out.println("end: " + System.currentTimeMillis());
        return false;
    }

    private boolean fuseDesigns(String[] ids) throws CGHException {
        designCount = ids.length;
        Design[] designs = new com.telvizo.cgh.dal.entity.Design[designCount];
        Design design = new Design();

        for (int i = 0; i < designCount; i++) {
            // Position i in designs matches ids[i] and design index i in dataMap and in the sparse
            // map entries.
            designs[i] = ws.getDesigns().getDesignById(ids[i]);
        }
        
        String fusedCghVersion = getCghVerForFusedDesign(designs);

        // The sparse map is reused only if SPARSE_KEY holds the same design ids as the experiment;
        // otherwise it is recreated and the key is read again.
        String[] sparseFileDesignIds = (String[]) ws.get(CGHWorkspaceKeys.SPARSE_KEY);
        if (sparseFileDesignIds == null || sparseFileDesignIds.length == 0
                || (!isSameDesigns(sparseFileDesignIds, ids))) {
            objLogger.debug("Creating Sparse");
            WSparseMapCreator.createSparseMap(ids);
            sparseFileDesignIds = (String[]) ws
                    .get(CGHWorkspaceKeys.SPARSE_KEY);
        }

        ArrayList sparseIndexes = (ArrayList) ws
                .get(CGHWorkspaceKeys.SPARSE_MAP);

        // Headers come from the first design whose version equals the fused version, so the fused
        // design uses that version's column set.
        String[] headerNames = null;
        for (int j = 0; j < designs.length; j++) {
            Design des = designs[j];
            if(des.getCghVersion().equalsIgnoreCase(fusedCghVersion))
            {
                headerNames = des.getAllHeaderNames();
                break;
            }
        }

        dataMap = new LinkedHashMap(headerNames.length);
        fusedDataMap = new LinkedHashMap(headerNames.length);

        for (int k = 0; k < headerNames.length; k++) {
            String headerName = headerNames[k];
            dataMap.put(headerName, new Object[designCount]);
            fusedDataMap.put(headerName, new ArrayList());
            System.out.println("Header: " + headerName);
        }

        // A design whose getData throws leaves its slot null, and mergeColumnsForIndex later fills
        // the fused columns with empty strings for it.
        for (int i = 0; i < designCount; i++) {
            Iterator it = dataMap.keySet().iterator();
            while (it.hasNext()) {
                String header = (String) it.next();
                Object[] rows = null;
                rows = dataMap.get(header);
                try {
                    rows[i] = designs[i].getData(header);
                } catch (CGHException e) {
                    e.printStackTrace();
                } catch (IncompleteImportException e) {
                    e.printStackTrace();
                }
            }
        }

        // Each sparse map entry lists one row index per design, with position j the design and -1
        // meaning that design adds nothing; every other value appends one row. Example: entry [3,
        // -1] appends row 3 of design 0 to every fused column, while [3, 7] appends two rows.
        if (sparseIndexes != null) {
            for (int i = 0; i < sparseIndexes.size(); i++) {
                ArrayList alist = (ArrayList) sparseIndexes.get(i);
                Integer[] indexes = (Integer[]) alist.toArray(new Integer[] {});
                for (int j = 0; j < indexes.length; j++) {
                    Integer index = indexes[j];
                    if (index.intValue() != -1)
                        mergeColumnsForIndex(new Integer(j), index);
                }
            }
            design.setId(CGHUtil.getUniqueId(design));
            // ChrStartRow is built from the finished ChrName column, so it must follow the merge
            // loop above.
            design.setData("ChrStartRow",getSortedMapForChrIndexes());

            int noOfFeature = -1;
            Iterator it = fusedDataMap.keySet().iterator();

            while (it.hasNext()) {
                String headerName = (String) it.next();
                ArrayList alist = fusedDataMap.get(headerName);
                design.setData(headerName, alist);
                // The feature count is the length of the ChrName column; it stays -1 if there is
                // no such header.
                if (headerName.equalsIgnoreCase("ChrName"))
                    noOfFeature = alist.size();
                System.out.println("Header: " + headerName + "size: "
                        + alist.size());
            }
            
            design.setCghVersion(fusedCghVersion);

            design.setName(generateName(ids));
            design.setType(designs[0].getType());
            design.setGenomeBuild(designs[0].getGenomeBuild());
            design.setNoOfFeatures(noOfFeature);
            ws.getDesigns().addDesign(design);
            return true;
        } else {
            objLogger.error("Sparse map is NULL");
            return false;
        }

    }

    /**
     * Records the first row of each run of equal chromosome names, compared without case. Example:
     * ChrName [chr1, chr1, chr2, chr2, chr1] gives {0=chr1, 2=chr2, 4=chr1}. An empty ChrName list
     * throws at get(0).
     */
    private SortedMap getSortedMapForChrIndexes() {
        SortedMap sortedMap = new TreeMap();
        ArrayList chrNames = this.fusedDataMap.get("ChrName");
        int count=-1;
        String st = (String) chrNames.get(0);
        sortedMap.put(new Integer(0), st);
        for (Iterator iter = chrNames.iterator(); iter.hasNext();) {
            count++;
            String field = (String) iter.next();
            if (field.equalsIgnoreCase(st))
                continue;
            st = field;
            sortedMap.put(new Integer(count), st);
        }
        return sortedMap;
    }

    /**
     * True when both arrays have the same length and every id in second occurs somewhere in first,
     * in any order. Duplicates are not counted, so first [a, b] and second [a, a] also give true.
     */
    private boolean isSameDesigns(String[] first, String[] second) {
        if (first.length != second.length)
            return false;

        for (int i = 0; i < second.length; i++) {
            boolean matched = false;
            for (int j = 0; j < first.length; j++) {
                if (second[i].equals(first[j])) {
                    matched = true;
                    break;
                }
            }
            if (!matched)
                return false;
        }
        return true;
    }

    /**
     * Appends to every fused column the value at row index2 of design index1's column, or an empty
     * string when that column was not loaded, so all fused columns keep the same length.
     */
    private void mergeColumnsForIndex(Integer index1, Integer index2) {

        Iterator iter = dataMap.keySet().iterator();
        while (iter.hasNext()) {
            String header = (String) iter.next();
            Object[] cells = dataMap.get(header);
            ArrayList column = fusedDataMap.get(header);
            ArrayList alist = (ArrayList) cells[index1
                    .intValue()];
            if(null != alist)
                column.add(alist.get(index2.intValue()));
            else
                column.add("");
        }
    }

    private void fuseArrays(String[] ids) {
        MicroArray[] arrays = new MicroArray[ids.length];

        for (int i = 0; i < ids.length; i++) {
            arrays[i] = ws.getMicroArrays().getMicroArrayByID(ids[i]);
        }

        for (int i = 0; i < arrays.length; i++) {
            MicroArray array = arrays[i];
            try {
                String[] headers = MicroArray.getAllHeaderNames(array
                        .getCghVersion());
                try {
                    array.getData("DATA_TYPES");
                } catch (IncompleteImportException e) {
                    e.printStackTrace();
                }
                System.out.println("ssss");
                System.out.println("sdasd");
            } catch (CGHException e) {
                e.printStackTrace();
            }
        }

    }
    
    // the fused design takes the lowest CGH version among the designs
    private String getCghVerForFusedDesign(Design[] designs) {
        // Starts from the first design's version; 6.7 is used only when there are no designs.
        String lowestVer = designs.length > 0 ? designs[0].getCghVersion() : "6.7";
        for(int i = 0; i < designs.length; i++)
        {
            Design curDesign = designs[i];
            if(CGHUtil.compareCGHVersions(curDesign.getCghVersion(),lowestVer)<0)
                lowestVer = curDesign.getCghVersion();
        }
        return lowestVer;
    }

    /**
     * Joins the ids with "/": [d1, d2, d3] gives "d1/d2/d3" and a single id gives that id. An
     * empty array throws ArrayIndexOutOfBoundsException at ids[0].
     */
    private String generateName(String[] ids) {
        StringBuffer sb = new StringBuffer();
        int i = 0;
        for (; i < ids.length - 1; i++) {
            sb.append(ids[i] + "/");
        }
        sb.append(ids[i]);
        return sb.toString();
    }

    private void validate() {
    }

}
