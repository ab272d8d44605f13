package com.telvizo.cgh.util;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.common.CGHConstants;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.entity.MicroArraySampleInfo;
import com.telvizo.cgh.dal.entity.ParameterSet;
import com.telvizo.cgh.dal.entity.Workflow;
import com.telvizo.cgh.dal.entity.Workflows;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.importer.GEMLDesignAmadidFinder;
import com.telvizo.cgh.ui.CGHMessages;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

public class CGHUtil {

    private static Logger objLogger = Logger.getLogger(CGHUtil.class.
            getName());
    public static WorkSpace ws = WorkSpace.getInstance();
    public static String APPLICATION_NAME = "Agilent Genomic Workbench";
    private static int APPLICATION_TYPE = 1;



    /**
     * This method converts an array of doubles to a arrayList
     *
     * @param doubleArray
     * @return
     */
    public static ArrayList doubleArrayToArrayList(double[] doubleArray) {
        final double[] array1 = doubleArray;
        final ArrayList array2 = new ArrayList();
        for (int i = 0; i < array1.length; i++) {
            array2.add(array1[i]);
        }
        return array2;
    }

    /**
     * This method converts an array of float to a arrayList
     *
     * @param floatArray
     * @return
     */
    public static ArrayList floatArrayToArrayList(float[] floatArray) {
        final float[] array1 = floatArray;
        final ArrayList array2 = new ArrayList();
        for (int i = 0; i < array1.length; i++) {
            array2.add(array1[i]);
        }
        return array2;
    }

    /**
     * This method converts an array of String to a arrayList
     *
     * @param stringArray
     * @return
     */
    public static ArrayList<String> stringArrayToArrayList(String[] stringArray) {
        if (stringArray == null) {
            return null;
        }
        final String[] array1 = stringArray;
        final ArrayList<String> array2 = new ArrayList<String>();
        for (int i = 0; i < array1.length; i++) {
            array2.add(array1[i]);
        }
        return array2;
    }


    /**
     * The workflow must carry at least two parameter set ids: [0] is read for flags, [1] receives
     * the related parameters. Every value in the first set must be a Boolean.
     */
    public static void saveParameters(Workflow currentWorkflow) {
        final int[] paramsIds = currentWorkflow.getParamsetId();
        final Workflows currentProject = ws.getWorkflows();
        final ParameterSet mainParamSet = currentProject.getParameterSet(paramsIds[
                0]);
        final ParameterSet secondaryParamSet = currentProject.getParameterSet(
                paramsIds[1]);
        final HashMap params = mainParamSet.getParameterList();
        for (final Iterator iter = params.keySet().iterator(); iter.hasNext(); ) {
            final String key = (String) iter.next();
            final ParameterSet.Parameter param = (ParameterSet.Parameter) params.get(key);
            if ((Boolean) param.getValue()) {
                setRelatedParameters(param, secondaryParamSet);
            }
        }
    }

    /**
     * Only the listed keys add parameters; any other key is ignored. Key 30016 writes to the
     * current workflow rather than secondaryParamSet.
     */
    private static void setRelatedParameters(ParameterSet.Parameter treeParam,
                                             ParameterSet secondaryParamSet) {
        switch (treeParam.key) {

            case 30008:
            case 30249:
                secondaryParamSet.addParam(18, "DATA_TRANSLATION_FLAG",
                        "DATA_TRANSLATION_FLAG", "boolean", "true");
                secondaryParamSet.addParam(19, "IS_STEPGRAM_SELECTED",
                        "IS_STEPGRAM_SELECTED", "boolean", "true");
                secondaryParamSet.addParam(22, "PDF_REPORT_FLAG", "PDF_REPORT_FLAG",
                        "boolean", "false");
                break;

            case 30016:
                saveParameterInCurrentWorkflow(99, "PDF_REPORT_FLAG", "PDF_REPORT_FLAG",
                        "boolean", "true");
                break;

            case 30003:
                secondaryParamSet.addParam(3, "GENOME_BUILD", "GENOME_BUILD",
                        "String", "hg18");
                secondaryParamSet.addParam(10, "MIN_MEAN_DIFF", "MIN_MEAN_DIFF",
                        "double", "" + CGHConstants.MIN_MEAN_DIFF);
                break;
            default:
                //do nothing
                break;
        }

    }

    public static String getSpeciesForDesign(String amdid) {
        String specie = null;
        final GenomeBuildReader grdr = new GenomeBuildReader();
        specie = grdr.getSpecieName(amdid);
        return (specie);
    }

    /**
     * Id lookup ignores case and skips null keys. With no match a fresh four-element array of
     * nulls is returned, so callers can read indexes 0 to 3 without a null check.
     */
    public static Object[] checkForDesign(String key,
                                          HashMap<String, Object[]> designsFound) {
        if (designsFound != null && designsFound.size() > 0) {
            for (final String str : designsFound.keySet()) {
                if (str != null) {
                    if (str.equalsIgnoreCase(key)) {
                        return (designsFound.get(str));
                    }
                }
            }
        }

        final Object[] designTypeArray = new Object[]{null, null, null, null};
        return designTypeArray;
    }

    /**
     *
     * @param feFileName - Feature extractor file that has Amdid
     * @return
     */
    public static String getDesignIdentifier(String feFileName) throws CGHException {
        // Reads the design id encoded at the start of a feature extraction file name; fileName
        // must be non-empty because its first character is read directly.
        String amdidString = null;
        String indexStr = null;
        int index = -1;
        if (feFileName != null) {
            // The first character must be '1' or '2'; the second must be a single digit giving how
            // many characters of id follow it.
            if (feFileName.charAt(0) == '2' || feFileName.charAt(0) == '1') {
                try {
                    indexStr = feFileName.substring(1, 2);
                    index = Integer.parseInt(indexStr);
                } catch (final NumberFormatException nfe) {
                    objLogger.warn(
                            "Not a proper FE File. Amadid not found.");
                    throw new CGHException(5154);
                }
                // The id is left-padded with zeros to at least six characters, e.g.
                // "2512345_x.txt" gives length 5, id "12345", returned as "012345".
                amdidString = feFileName.substring(2, 2 + index);
                while (amdidString.length() < 6) {
                    amdidString = "0" + amdidString;
                }
            } else if (feFileName.charAt(0) != '2' || feFileName.charAt(0) != '1') {
                objLogger.warn("Not a proper FE File. Amadid not found.");
                throw new CGHException(5154);

            }

        } else {
            objLogger.warn("Not a proper FE File. Amadid not found.");
            throw new CGHException(5154);

        }
        return amdidString;
    }

    /**
     * This method parses the information strings and creates SampleInfo object
     *
     * @param types
     * @param names
     * @param values
     */
    public static HashMap fetchSampleInfo(String types, String names,
                                          String values, boolean isStat, int groupCol) {
        // The three strings are parallel tab-separated rows; entry i of each describes one column.
        // Later columns with the same name replace earlier ones in the returned map.
        final String[] typeT = types.split("\t");
        final String[] nameT = names.split("\t");
        String newVal = values;
        String currentTmp = values;
        // String.replace does not re-scan its own output, so "\t\t\t" becomes "\t \t\t" after one
        // pass; the loop repeats until no empty field is left, so split keeps every column
        // position.
        while ((newVal = currentTmp.replace("\t\t", "\t \t")).indexOf(
                "\t\t") != -1) {
            currentTmp = newVal;
        }
        // A tab just before the line end would otherwise leave the last field empty and shift the
        // value count.
        if (newVal.indexOf("\t\n") != -1) {
            newVal = newVal.replace("\t\n", "\t \n");
        }
        final String[] valueT = newVal.split("\t");
        final HashMap sampleInfoObjArray = new HashMap();

        int sampleCount = typeT.length;

        // boolean flag to indicate the special behavior for group selection
        final boolean colgroupSelection =
                (groupCol == -1) ? true : false;

        // On a count mismatch the loop bound is lowered to the names count only when there are
        // more types than names, then to the values count if that is smaller.
        if (typeT.length != nameT.length || typeT.length != valueT.length) {
            CGHUtil.objLogger.fatal("Mismatch in number of tokens in sampleInfo.");
            if (typeT.length > nameT.length) {
                sampleCount = nameT.length;
            }
            if (sampleCount > valueT.length) {
                sampleCount = valueT.length;
            }
        }

        MicroArraySampleInfo obj;
        for (int i = 0; i < sampleCount; i++) {
            // skip entries with a blank name
            if (nameT[i].trim().length() == 0) {
                continue;
            }
            obj = new MicroArraySampleInfo();
            obj.name = nameT[i];
            obj.type = typeT[i];
            obj.value = valueT[i];
            obj.isStat = isStat;

            // Only the last column carries the row's line ending, so only its name, type and value
            // lose a trailing "\r\n", "\n\r", "\r" or "\n".
            if (i == valueT.length - 1) {
                if ((obj.name.endsWith("\r")) || (obj.name.endsWith("\n"))) {
                    if ((obj.name.endsWith("\r\n")) ||
                            (obj.name.endsWith("\n\r"))) {
                        obj.name = obj.name.substring(0, obj.name.length() - 2);
                    } else {
                        obj.name = obj.name.substring(0, obj.name.length() - 1);
                    }
                }
                if ((obj.type.endsWith("\r")) || (obj.type.endsWith("\n"))) {
                    if ((obj.type.endsWith("\r\n")) ||
                            (obj.type.endsWith("\n\r"))) {
                        obj.type = obj.type.substring(0, obj.type.length() - 2);
                    } else {
                        obj.type = obj.type.substring(0, obj.type.length() - 1);
                    }
                }
                if ((obj.value.endsWith("\r")) || (obj.value.endsWith("\n"))) {
                    if ((obj.value.endsWith("\r\n")) ||
                            (obj.value.endsWith("\n\r"))) {
                        obj.value = obj.value.substring(0, obj.value.length() - 2);
                    } else {
                        obj.value = obj.value.substring(0, obj.value.length() - 1);
                    }
                }
            }
            // STATS and FEPARAMS columns are never put in the returned map.
            if (!(obj.name.equals("STATS")) && !(obj.name.equals(
                    "FEPARAMS"))) {
                // groupCol of -1 swaps a leading r and g, e.g. "rMedianSignal" is stored as
                // "gMedianSignal" and "gBGMedian" as "rBGMedian"; names starting with anything
                // else are kept as they are.
                if (colgroupSelection) {
                    // swap the r or g prefix of the name
                    final String sName = obj.name;
                    final boolean rCol = sName.startsWith("r");
                    final boolean gCol = sName.startsWith("g");
                    if (rCol || gCol) {
                        final String scoreSuffix = sName.substring(1);
                        String modifiedName;
                        if (rCol) {
                            modifiedName = "g" + scoreSuffix;
                        } else {
                            modifiedName = "r" + scoreSuffix;
                        }
                        obj.name = modifiedName;
                    }
                    sampleInfoObjArray.put(obj.name, obj);
                } else {
                    sampleInfoObjArray.put(obj.name, obj);
                }
            }
        }
        return sampleInfoObjArray;
    }



    /**
     * This methods check if a design file or files exists for the selected
     * extraction file(s) in the design folder.
     */
    public static HashMap<String, Object[]> designFileFound(
            ArrayList fileNamesArray, boolean doNotify) {
        HashMap<String, Object[]> designsFound = null;
        final ArrayList removeList = new ArrayList();
        final ArrayList rejectList = new ArrayList();
        if (fileNamesArray != null && fileNamesArray.size() > 0) {
            designsFound = new HashMap<String, Object[]>();
            String filesForDesign = "";

            for (int fileIndex = 0; fileIndex < fileNamesArray.size();
                 fileIndex++) {
                Object fileName = fileNamesArray.get(fileIndex);
                if (fileName instanceof File) {
                    fileName = ((File) fileName).getAbsolutePath();
                }

                // A null first element means no id was read; the file is only logged and kept in
                // the list.
                final Object[] designFileObj = CGHUtil.designFileFound((String) fileName);
                if (designFileObj[0] != null) {
                    // Designs matched by id alone are rejected before the per-build check in
                    // designFileFound(String) is looked at.
                    if (AbstractPersistenceType.getInstance().isEArrayDesignByAmdid(designFileObj[0].toString())) {
                        // Removal is deferred until after the loop so indices stay valid while the
                        // list is walked.
                        removeList.add(fileNamesArray.get(fileIndex));
                        rejectList.add(fileName);
                    } else if (designFileObj[1] != null) {
                        final Object[] obj = (Object[]) designFileObj[1];
                        designsFound.put(designFileObj[0].toString(), obj);

                        // check if design file is a SNP file
                        if (doNotify && obj.length >= 4 && obj[3] != null &&
                                (Boolean.valueOf(obj[3].toString()))) {
                            filesForDesign += designFileObj[0] + ", ";
                        }
                    } else {
                        rejectList.add(fileName);
                        removeList.add(fileNamesArray.get(fileIndex));
                    }
                } else {
                    CGHUtil.objLogger.debug(
                            fileName + " is not a valid design file");
                }
            }
            if (removeList.size() > 0) {
                for (int i = 0; i < removeList.size(); i++) {
                    fileNamesArray.remove(removeList.get(i));
                }
            }

            // notify that SNP designs were detected
            filesForDesign = filesForDesign.trim();
            if (filesForDesign.length() > 0 && doNotify) {
                filesForDesign.substring(0, filesForDesign.length() - 1);
                JOptionPane.showMessageDialog(
                        CGHUIManager.frame,
                        CGHMessages.getMessage(31751),
                        CGHMessages.getMessage(31750),
                        JOptionPane.INFORMATION_MESSAGE);
            }
            if (doNotify && rejectList.size() > 0) {
                String fileList = "";
                for (int i = 0; i < rejectList.size(); i++) {
                    fileList += rejectList.get(i) + "\n";
                }
                JOptionPane.showMessageDialog(
                        CGHUIManager.frame,
                        "Following Design files cannot be imported as they are EArray Catalog data \n" +
                                fileList, "Catalog designs cannot be imported.",
                        JOptionPane.WARNING_MESSAGE);

            }
        }

        return designsFound;
    }

    /**
     * This methods check if a design file or files exists for the selected
     * extraction file(s) in the design folder.
     */
    public static HashMap<String, Object[]> designFileFound(String[] fileNamesArray) {
        HashMap<String, Object[]> designsFound = null;

        if (fileNamesArray != null && fileNamesArray.length > 0) {
            designsFound = new HashMap<String, Object[]>();
            // A missing or unrecognised genome build falls back to "hg18".
            String genomeBuild = "hg18";
            for (int fileIndex = 0; fileIndex < fileNamesArray.length;
                 fileIndex++) {

                final String fileName = fileNamesArray[fileIndex];
                if (fileName != null) {

                    final File designFile = new File(fileName);
                    final GEMLDesignAmadidFinder designFileReader = new GEMLDesignAmadidFinder(designFile);

                    try {
                        genomeBuild = (String) designFileReader.getGenomeBuilds().
                                get(0);
                        if ((genomeBuild == null) ||
                                !GenomeBuild.isValidGenomeBuild(genomeBuild)) {
                            genomeBuild = "hg18";
                        }
                        final String amdid = (String) designFileReader.getAmadids().get(
                                0);
                        if ((amdid != null) && amdid.trim().length() > 0) {
                            designsFound.put(amdid, new Object[]{designFile, genomeBuild, designFileReader.
                                    getArrayTypes().get(0)});
                        }
                    } catch (final Exception exc) {
                        CGHUtil.objLogger.error(new CGHException(1000, exc).toString());

                        exc.printStackTrace();
                    }
                }
            }
        }

        return designsFound;
    }

    /**
     * This methods check if a design file or files exists for the selected extraction file(s) in the design folder.
     *
     * @param fileName This method returns an Object[] containing theAmdid and associated array information.
     */
    public static Object[] designFileFound(String fileName) {
        CGHUtil.objLogger.debug("Started designFileFound() for " + fileName);
        final Object[] obj = new Object[2];
        if (fileName != null) {

            final String designFileName = fileName;
            if (designFileName != null) {
                final File designFile = new File(designFileName);
                // The SNP lookup is made outside the try block, so an exception from it reaches
                // the caller.
                final GEMLDesignAmadidFinder designFileReader = new GEMLDesignAmadidFinder(designFile);

                // a non-null SNP design entry marks an SNP design file
                final Boolean isSnpDesign = (designFileReader.getSNPDesigns().get(0) != null) ? true
                                                                                              : false;
                // "hg18" is used when the file gives no build or one that GenomeBuild does not
                // accept.
                String genomeBuild = "hg18";
                try {
                    genomeBuild = (String) designFileReader.getGenomeBuilds().get(0);
                    if ((genomeBuild == null) || !GenomeBuild.isValidGenomeBuild(genomeBuild)) {
                        genomeBuild = "hg18";
                    }

                    final String amdid = (String) designFileReader.getAmadids().get(0);
                    if ((amdid != null) && (amdid.trim().length() > 0)) {
                        obj[0] = amdid;
                        obj[1] = new Object[]{designFile, genomeBuild, designFileReader.getArrayTypes().get(0),
                                isSnpDesign.toString()
                        };

                        // The check uses the key id + "_" + build, so the same id can pass for one
                        // build and be rejected for another; on rejection [0] is still set.
                        if (AbstractPersistenceType.getInstance().isEArrayDesign(obj[0] + "_" + genomeBuild)) {
                            obj[1] = null;
                        }
                    } else {
                        CGHUtil.objLogger.debug(
                                fileName + " is not a valid design file");
                    }
                } catch (final Exception exc) {
                    CGHUtil.objLogger.error(new CGHException(1000, exc).toString());

                    exc.printStackTrace();
                }
            }
        }
        CGHUtil.objLogger.debug("end designFileFound() for " + fileName);

        return obj;
    }

    /**
     * With no paramSet the values go to the current workflow, otherwise into paramSet. Ids and
     * file paths are each joined with "|", and the per-id maps go through convertHashMapToString.
     */
    public static void setWorkSpacesKeysForDesignImport(
            HashMap<String, String> designsFound,
            HashMap<String, String> speciesOfDesigns,
            HashMap<String, String> designGenomeBuilds,
            HashMap<String, String> designArrayTypes,
            HashMap<String, String> isSnpDesigns,
            ParameterSet paramSet) {

        if (designsFound != null && designsFound.size() > 0) {
            // Values and keys come from the same unchanged HashMap, so both lists are in the same
            // order; e.g. {A=/d/a, B=/d/b} gives "/d/a|/d/b" and "A|B" in matching order.
            final Collection valuesList = designsFound.values();
            final ArrayList filesList = new ArrayList();
            for (final Iterator iter = valuesList.iterator(); iter.hasNext(); ) {
                filesList.add(iter.next());
            }
            String amdidSets = "";
            final int filesListSize = filesList.size();
            for (int i = 0; i < filesListSize - 1; i++) {
                amdidSets += ((String) filesList.get(i)).toString() + "|";
            }
            // The last element is added without a separator; this is only reached when the map has
            // at least one entry.
            amdidSets += (String) filesList.get(filesListSize - 1);

            final Set amdidKeys = designsFound.keySet();
            final ArrayList amdidList = new ArrayList();
            for (final Iterator iter = amdidKeys.iterator(); iter.hasNext(); ) {
                amdidList.add(iter.next());
            }
            String amdidsStr = "";
            final int amdidListSize = amdidList.size();
            for (int i = 0; i < amdidListSize - 1; i++) {
                amdidsStr += ((String) amdidList.get(i)).toString() + "|";
            }
            amdidsStr += (String) amdidList.get(amdidListSize - 1);
            final String speciesStr =
                    CGHUtil.convertHashMapToString(speciesOfDesigns);
            final String genomeBuildStr =
                    CGHUtil.convertHashMapToString(designGenomeBuilds);
            final String arrayTypeStr =
                    CGHUtil.convertHashMapToString(designArrayTypes);
            final String isSNPDesigns =
                    CGHUtil.convertHashMapToString(isSnpDesigns);
            if (paramSet == null) {
                saveParameterInCurrentWorkflow(801, "WF_AXON_DESIGN_SPECIES",
                        "WF_AXON_DESIGN_SPECIES", "String", speciesStr);

                saveParameterInCurrentWorkflow(801, "WF_AXON_DESIGN_GENOMES",
                        "WF_AXON_DESIGN_GENOMES", "String", genomeBuildStr);

                saveParameterInCurrentWorkflow(801, "WF_DESIGN_TYPES", "WF_DESIGN_TYPES",
                        "String", arrayTypeStr);

                saveParameterInCurrentWorkflow(801, "WF_IS_SNP_DESIGNS",
                        "WF_IS_SNP_DESIGNS", "String", isSNPDesigns);

                saveParameterInCurrentWorkflow(701, "WF_FILES_DESIGN_IMPORT",
                        "WF_FILES_DESIGN_IMPORT", "String", amdidSets);

                saveParameterInCurrentWorkflow(702, "WF_DESIGN_IDS", "WF_DESIGN_IDS",
                        "String", amdidsStr);
            } else {
                paramSet.addParam(801, "WF_AXON_DESIGN_SPECIES",
                        "WF_AXON_DESIGN_SPECIES", "String", speciesStr);

                paramSet.addParam(801, "WF_AXON_DESIGN_GENOMES",
                        "WF_AXON_DESIGN_GENOMES", "String", genomeBuildStr);

                paramSet.addParam(801, "WF_DESIGN_TYPES", "WF_DESIGN_TYPES", "String",
                        arrayTypeStr);

                paramSet.addParam(801, "WF_IS_SNP_DESIGNS", "WF_IS_SNP_DESIGNS",
                        "String", isSNPDesigns);

                paramSet.addParam(701, "WF_FILES_DESIGN_IMPORT", "WF_FILES_DESIGN_IMPORT", "String",
                        amdidSets);

                paramSet.addParam(702, "WF_DESIGN_IDS", "WF_DESIGN_IDS", "String", amdidsStr);

            }
        } else {
            // With no designs the species, genome, type and SNP entries are set to null and the
            // file list to ""; WF_DESIGN_IDS is not written here.
            if (paramSet == null) {
                saveParameterInCurrentWorkflow(801, "WF_AXON_DESIGN_SPECIES",
                        "WF_AXON_DESIGN_SPECIES", "String", null);

                saveParameterInCurrentWorkflow(801, "WF_AXON_DESIGN_GENOMES",
                        "WF_AXON_DESIGN_GENOMES", "String", null);

                saveParameterInCurrentWorkflow(801, "WF_DESIGN_TYPES", "WF_DESIGN_TYPES",
                        "String", null);

                saveParameterInCurrentWorkflow(801, "WF_IS_SNP_DESIGNS",
                        "WF_IS_SNP_DESIGNS", "String", null);

                saveParameterInCurrentWorkflow(701, "WF_FILES_DESIGN_IMPORT",
                        "WF_FILES_DESIGN_IMPORT", "String",
                        "");
            } else {
                paramSet.addParam(801, "WF_AXON_DESIGN_SPECIES",
                        "WF_AXON_DESIGN_SPECIES", "String", null);

                paramSet.addParam(801, "WF_AXON_DESIGN_GENOMES",
                        "WF_AXON_DESIGN_GENOMES", "String", null);

                paramSet.addParam(801, "WF_DESIGN_TYPES", "WF_DESIGN_TYPES", "String", null);

                paramSet.addParam(801, "WF_IS_SNP_DESIGNS", "WF_IS_SNP_DESIGNS",
                        "String", null);

                paramSet.addParam(701, "WF_FILES_DESIGN_IMPORT", "WF_FILES_DESIGN_IMPORT", "String",
                        "");
            }
        }
    }

    public static void setWorkSpacesKeysForDesignImport(
            HashMap<String, String> designsFound,
            HashMap<String, String> speciesOfDesigns,
            HashMap<String, String> designGenomeBuilds,
            HashMap<String, String> designArrayTypes,
            HashMap<String, String> isSnpDesigns) {
        setWorkSpacesKeysForDesignImport(designsFound, speciesOfDesigns,
                designGenomeBuilds, designArrayTypes, isSnpDesigns, null);
    }

    /**
     * All five maps are keyed by the same id; calling again with that id replaces every earlier
     * entry.
     */
    public static void setDesignForImport(
            HashMap<String, String> designsFound,
            HashMap<String, String> speciesOfDesigns,
            HashMap<String, String> designGenomeBuilds,
            HashMap<String, String> designArrayTypes, HashMap<String, String> isSnpDesigns,
            String amdid, File selectedDesignFile, String genomeBuild,
            String specie, String engineeringId, String isSNPDesign) {
        designsFound.put(amdid, selectedDesignFile.getAbsolutePath());
        speciesOfDesigns.put(amdid, specie);
        designGenomeBuilds.put(amdid, genomeBuild);
        designArrayTypes.put(amdid, engineeringId);
        isSnpDesigns.put(amdid, isSNPDesign);
    }

    /**
     * Each entry is written as key + "|" + value followed by "####", then one final character is
     * cut off. Returns null for a null or empty map.
     */
    public static String convertHashMapToString(
            HashMap<String, String> inputHash) {
        String hashStr = null;
        if (inputHash != null && inputHash.size() > 0) {
            String key = "";
            String value = "";
            String returnString = "";
            for (final String amdid : inputHash.keySet()) {
                value = inputHash.get(amdid);
                key = amdid;
                returnString += key + "|" + value + "####";
            }
            hashStr = returnString.substring(0, returnString.length() - 1);
        }

        return hashStr;
    }

    public static HashMap<String, String> convertStringToHashMap(String hashedStringVals) {
        HashMap<String, String> hashStr = null;

        if (hashedStringVals != null && hashedStringVals.length() > 0) {
            // StringTokenizer treats each '#' as a separate delimiter, so any run of '#' splits
            // entries; only pieces with exactly one "|" become map entries.
            final StringTokenizer hashValues =
                    new StringTokenizer(hashedStringVals, "####");
            final String[] hValues = new String[hashValues.countTokens()];
            int i = 0;
            while (hashValues.hasMoreElements()) {
                hValues[i] = (String) hashValues.nextElement();
                i++;
            }

            if (hValues != null && hValues.length > 0) {
                hashStr = new HashMap<String, String>();
                for (int valCnt = 0; valCnt < hValues.length; valCnt++) {
                    final StringTokenizer eachHash =
                            new StringTokenizer(hValues[valCnt], "|");
                    final String[] keyValPair = new String[eachHash.countTokens()];
                    int keyValPairCnt = 0;
                    while (eachHash.hasMoreElements()) {
                        keyValPair[keyValPairCnt] =
                                (String) eachHash.nextElement();
                        keyValPairCnt++;
                    }
                    if (keyValPair != null && keyValPair.length == 2) {
                        hashStr.put(keyValPair[0], keyValPair[1]);
                    }
                }
            } else {
                // if the hashedStringVals had only one value...
                final String[] keyValPair = hashedStringVals.split("|");
                if (keyValPair != null && keyValPair.length == 2) {
                    hashStr = new HashMap<String, String>();
                    hashStr.put(keyValPair[0], keyValPair[1]);
                }
            }
        }
        return hashStr;
    }

    public static String getApplicationName() {
        return APPLICATION_NAME;
    }

    public static int getApplicationType() {
        return APPLICATION_TYPE;
    }

    /**
     * Launch Context
     *
     * @param launchContext
     */
    public static void setApplicationType(int launchContext) {
        APPLICATION_TYPE = launchContext;
        if (APPLICATION_TYPE == 1) {
            APPLICATION_NAME = "Agilent Genomic Workbench " + CGHMessages.getMessage(6205).
                    substring(0, 3);
        } else if (APPLICATION_TYPE == 3) {
            APPLICATION_NAME = "Sample Management Utility " + CGHMessages.getMessage(6205).
                    substring(0, 3);
        } else if (APPLICATION_TYPE == 2) {
            APPLICATION_NAME = "Agilent Genomic Workbench Standard Edition " + CGHMessages.getMessage(6205).
                    substring(0, 3);
        }
        WorkSpace.getInstance().set(30427, AbstractPersistenceType.getInstance().isRDBMS());

    }

    /**
     * Launch Context
     *
     * @param launchContextString
     */
    private static void setApplicationType(String launchContextString) {
        // the Standard Edition name contains the full product name, so it is checked first
        if (launchContextString.contains("Agilent Genomic Workbench Standard Edition")) {
            APPLICATION_TYPE = 2;
        } else if (launchContextString.contains("Agilent Genomic Workbench")) {
            APPLICATION_TYPE = 1;
        } else if (launchContextString.contains("Sample Management Utility")) {
            APPLICATION_TYPE = 3;
        }
        WorkSpace.getInstance().set(30427, AbstractPersistenceType.getInstance().isRDBMS());
    }

}
