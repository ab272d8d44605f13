package com.telvizo.cgh.util;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.MicroArraySampleInfo;
import com.telvizo.cgh.dal.entity.ParameterSet;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.ui.CGHMessages;
import java.awt.HeadlessException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import org.apache.log4j.Logger;

public class CGHUtil {

    private static Logger objLogger = Logger.getLogger(CGHUtil.class.getName());
    public static WorkSpace ws = WorkSpace.getInstance();
    private static final String HashMap = null;

    /**
     * Sets the workflow input values on the parameter set object
     * @param files
     * @param setup
     */
    public static Object[] setWFInput(File[] files,ParameterSet setup){
        String msgStr = null;

        if (files != null) {
            ArrayList headerList = new ArrayList();
            ArrayList xmlList = new ArrayList();
            for (int i = 0; i < files.length; i++) {
                if (files[i].exists()) {
                } else {
                    objLogger.debug("File not present :" + files[i].getAbsolutePath());
                    msgStr = "File not found:" + files[i].getAbsolutePath();
                    return new Object[]{new Boolean(false), msgStr};
                }
                // The type is chosen by the ending of the absolute path only. Files ending in
                // neither "txt" nor "xml" are ignored silently.
                if (files[i].getAbsolutePath().endsWith("txt")) {
                    headerList.add(files[i]);
                } // if for header
                else if (files[i].getAbsolutePath().endsWith("xml")) {
                    xmlList.add(files[i]);
                } // else if for design xml

            } // end for
            int headerListSize = headerList.size();
            int[] polarity = new int[headerListSize];
            String fileName = null;
            ArrayList headerPathList = new ArrayList();
            StringBuilder buffer= new StringBuilder();
            for (int i = 0; i < headerListSize; i++) {
                if (((File) headerList.get(i)).exists()) {
                    fileName = ((File) headerList.get(i)).getAbsolutePath();
                    headerPathList.add(fileName);
                    // Every header is given polarity 1.
                    polarity[i] = 1;
                    buffer.append(fileName +"|");
                } // if
            } // end for

            int xmlListSize = xmlList.size();
            ArrayList xmlPathList = new ArrayList();;
            for (int i = 0; i < xmlListSize; i++) {
                if (((File) xmlList.get(i)).exists()) {
                    xmlPathList.add(((File) xmlList.get(i)).getAbsolutePath());
                } // if
            } // end for
            
            HashMap designsForXMLFound = null;
            
            // Design paths are stored even when no matching design was found for them.
            if (xmlListSize > 0) {
                designsForXMLFound = designFileFound(xmlPathList, false);
                ArrayList designNames = new ArrayList();
                if (designsForXMLFound != null) {
                    Iterator iter = designsForXMLFound.entrySet().iterator();
                    while (iter.hasNext()) {
                        Map.Entry mapEntry = (Map.Entry) iter.next();
                        Object[] designFoundRes = (Object[]) mapEntry.getValue();
                        if (designFoundRes != null) {
                            designNames.add(designFoundRes[4].toString());
                        }
                    }
                }
                setup.addParam(515,
                        "WF_DESIGN_FILE_PATHS",
                        "WF_DESIGN_FILE_PATHS", "String",
                        convertArrayListToString(xmlPathList));
            }

            if (headerPathList != null && headerPathList.size() != 0) {
                String[] fileList = (String[]) headerPathList.toArray(new String[0]);
                int[] polarityArr = polarity;
                if (headerList != null && headerList.size() > 0) {
                    // FE_IMPORT_PATH records only the first header file.
                    setup.addParam(501, "FE_IMPORT_PATH", "FE_IMPORT_PATH", "String", ((File) headerList.get(0)).getAbsolutePath());
                }
                Object[] retValues = setParameters(fileList, polarityArr, designsForXMLFound, setup);
                // On success the message slot is always null.
                if (((Boolean) retValues[0]).booleanValue() == false) {
                    return retValues;
                } else {
                    return new Object[]{new Boolean(true), null};
                }
            } else {
                msgStr = "No input file";
                return new Object[]{new Boolean(false), msgStr};
            }
        } else {
            msgStr = "No input file";
            return new Object[]{new Boolean(false), msgStr};
        }
        
        
    }
    

    /**
     * Convert an array list of string to string split by "|"
     * @param list     arraylist to be converted
     * @return converted string
     */
    public static String convertArrayListToString(ArrayList<String> list) {
        StringBuilder buffer = new StringBuilder();
        int listSize = list.size();
        String str = null;
        for (int i = 0; i < listSize; i++) {
            str = list.get(i);
            if (str != null) {
                // Null entries are skipped. If the last entry is null, the result keeps a trailing
                // '|'; e.g. [a,null] gives "a|". An empty list gives "".
                if (i < listSize-1) {
                    buffer.append(str + "|");
                } else {
                    buffer.append(str);
                }   
            }
        }
        return buffer.toString();
    }


    /**
     * Method to convert Arraylist of String to array of Strings
     * @param list - list to be converted to array
     * @return String[]
     */
    public static String[] convertArrayListToStringArray(ArrayList<String> list) {
        String[] strArr = new String[list.size()];
        int size = list.size();
        for (int i = 0; i < size; i++) {
            strArr[i] = list.get(i);
        }
        return strArr;
    }

    /**
     * Convert an array list of integer to string split by "|"
     * @param list     arraylist to be converted
     * @return converted string
     */
    public static String convertArrayListToInteger(ArrayList<Integer> list) {
        String str = null;
        int listSize = list.size();
        StringBuilder buffer = new StringBuilder();
		
        for (int i = 0; i < listSize; i++) {
            // A null Integer element throws here, because toString is called before the null
            // check.
            str = list.get(i).toString();
            if (str != null) {
                if (i < listSize-1) {
                    buffer.append(str + "|");
                } else {
                    buffer.append(str);
                }  
            }
        }
        return buffer.toString();
    }


    /**
     * Convert an array list of string to string split by comma(,)
     * Appends the separator string whenever the pending text exceeds lineLimit characters
     * @param list     arraylist to be converted
     * @param lineLimit     number of characters after which the separator is added
     * @param separator     string appended after each line
     * @return converted string
     */
    public static String convertArrayListToCommaDelString(ArrayList<String> list,
			int lineLimit, String separator) {
		
		StringBuilder buffer = new StringBuilder();
		int listSize = list.size();
		String str = null, tmpStr = "";
		// Items accumulate until the pending text is longer than lineLimit, and then the separator
		// is added. Example with lineLimit 4: [ab,cd,ef] gives "ab,cd," + separator + "ef". If the
		// final chunk itself exceeds the limit, the result ends with the separator.
		for (int i = 0; i < listSize; i++) {
			
			str = list.get(i);
			if(str != null) {
				if (i < listSize-1) {
					tmpStr += str + ",";
				} else {
					tmpStr += str;
				}
			}
			
			if (tmpStr.length() > lineLimit) {
				buffer.append(tmpStr + separator);
				tmpStr = "";
			}
			else if (i==listSize-1) {
				buffer.append(tmpStr);
			}
		}
		
		return buffer.toString();

	}
      
    /**
     * set the parameter set object
     * @param theFileList
     * @param polarity
     * @param desingsForXMLFound
     * @param setup
     * @return
     */
    private static Object[] setParameters(String[] theFileList, int[] polarity,HashMap<String, Object[]> desingsForXMLFound,ParameterSet setup) {
        // Builds the '|'-joined parameter strings for the import workflow and returns {Boolean
        // success, message}. Any failure returns before the parameter set gets any value.
        String barcodesList = "";
        String amdaIds = "";
        String polaritiesList = "";
        String sampleInfosList = "";
        String msgStr = null;
        int theFileListSize = 0;
        HashMap importedDesignNames = new HashMap();
        HashMap importedDesignPaths = new HashMap();
        HashMap importedSpecies = new HashMap();
        HashMap importedDesignRevisionNum = new HashMap();
        HashMap importedDesignVersionNum = new HashMap();
        HashMap importedDesignGenomeBuild = new HashMap();

        if (theFileList != null) {
            theFileListSize = theFileList.length;
        }
        if (theFileListSize < 1) {
            objLogger.debug("Not a single file/header");
            return new Object[]{new Boolean(false), "No input file"};
        }
        String[] arrays = theFileList;
        String[] UAArrayName = new String[theFileList.length];
        for (int i = 0; i < theFileList.length; i++) {
            String name = new File(theFileList[i]).getName();
            // Only the last extension is removed, so "x.tar.txt" gives "x.tar".
            int n1 = name.lastIndexOf(".");
            if (n1 > -1) {
                name = name.substring(0, n1);
            }
            UAArrayName[i] = name;
        }

        int[] pols = polarity;
        ArrayList<String> arrayNames = new ArrayList<String>();
        ArrayList uniqueArrays = new ArrayList();
        ArrayList duplicateArrayNames = new ArrayList();
        ArrayList ArraysPresent = new ArrayList();
        for (int i = 0; i < arrays.length; i++) {
            String name = UAArrayName[i];
            if (name == null || name.trim().length() == 0) {
                return new Object[]{new Boolean(false), "blank input array name"};
            }
            // Arrays are matched by file name without extension, so "a.txt" in two folders counts
            // as a duplicate. Only the first occurrence is kept, in its original order.
            if (arrayNames.contains(name)) {
                duplicateArrayNames.add(name);
            } else {
                arrayNames.add(name);
                uniqueArrays.add(arrays[i]);
                if (CGHUtil.ws.getMicroArrays().getMicroArrayByName(name) != null) {
                    ArraysPresent.add(name);
                }
            }
        }
        // The arrays are rebuilt only when a duplicate was seen, so that arrays and UAArrayName
        // stay index-aligned with each other.
        if (duplicateArrayNames.isEmpty() == false) { // remove duplicate
            arrays = (String[]) uniqueArrays.toArray(new String[0]);
            UAArrayName = (String[]) arrayNames.toArray(new String[0]);
        } // if

        int listCount = 0;
        int listSize = arrays.length;
        boolean[] includeInWorkList = new boolean[listSize];
        int[] polarityList = new int[listSize];
        String[] barcodeList = new String[listSize];
        String[] gemlNameList = new String[listSize];
        String[] gemlDateList = new String[listSize];
        String[] gemlBuildNameList = new String[listSize];
        String[] designIds = new String[listSize];
        HashMap[] sampleInfoMap = new HashMap[listSize];

        String barcode = null;
        String gemlName = null;
        String gemlDate = null, gemlBuildName = null;
        ArrayList<String> allFiles = new ArrayList<String>();
        String fileAbsPath = null;
        
        String[] genomeBuilds = new String[listSize];
			
        HashMap arrayBarcodes = new HashMap();

        //store microarrays and sample infos
        for (int i = 0; i < arrays.length; i++) {
            try {
                fileAbsPath = arrays[i];
                barcode = null;
                gemlName = null;
                gemlDate = null;
                gemlBuildName = null;
                //set the sampleInfo also
                if (fileAbsPath != null) {
                    try {
                        Object[] result = readDesignMetadata(fileAbsPath);
                        if (result[0] != null) {
                            barcode = "" + result[0];
                        }
                        if (result[1] != null) {
                            gemlName = "" + result[1];
                        }
                        if (result[2] != null) {
                            gemlDate = "" + result[2];
                        }
                        if (result[3] != null) {
                            gemlBuildName = "" + result[3];
                        }
                        if (result[4] != null) {
                            sampleInfoMap[i] = (HashMap) result[4];
                        }

                        // A missing barcode, design name, date, build or sample info makes the
                        // loop continue without setting includeInWorkList[i]. The file is then
                        // dropped from every parameter string rather than failing the whole
                        // import.
                        if (barcode == null || barcode.trim().length() == 0) {
                            objLogger.error("barcode is null for file : " + fileAbsPath);
                            barcodeList[i] = barcode;
                            continue;
                        } else if (gemlName == null || gemlName.trim().length() == 0) {
                            objLogger.error("gemlNames is null for file : " + fileAbsPath);
                            gemlNameList[i] = gemlName;
                            continue;
                        } else if (gemlDate == null || gemlDate.trim().length() == 0) {
                            objLogger.error("gemldates is null for file : " + fileAbsPath);
                            gemlDateList[i] = gemlDate;
                            continue;
                        } else if (gemlBuildName == null || gemlBuildName.trim().length() == 0) {
                            objLogger.error("gemlGenomeBuilds is null for file : " + fileAbsPath);
                            gemlBuildNameList[i] = gemlBuildName;
                            continue;
                        } else if (sampleInfoMap[i] == null) {
                            objLogger.fatal(CGHUtil.getDebugMsg(1010, "cannot read sampleInfo for array barcode."));
                            continue;
                        } else {
                            barcodeList[i] = barcode;
                            gemlNameList[i] = gemlName;
                            gemlDateList[i] = gemlDate;
                            gemlBuildNameList[i] = gemlBuildName;
                        } // if
                        
                        
                        //Use the latest complete design for this build if it is in the workspace,
                        //otherwise look up the design file and record it for import
                        try {
                                     
                            // The default design id is name_date. It is replaced by the workspace
                            // design id when a complete one exists.
                            String designId = gemlName + "_" + gemlDate;
                               designIds[i] = designId;

                            String designName = gemlName+"_"+gemlBuildName;
                            Design[] designList = CGHUtil.ws.getDesigns().getAllDesignForBuild(designName);
                            HashSet incompleteDesigns = PersistenceManager.getReference().getIncompleteEntities();
                            // Design lists are read newest-last, so the last element is taken. It
                            // is used only if it is not marked incomplete; otherwise the design
                            // file has to come from the supplied XML files.
                            if (designList != null && designList.length > 0 && !incompleteDesigns.contains(designList[designList.length - 1].getId())) {
                                     designIds[i] = designList[designList.length-1].getId();
                                    genomeBuilds[i] = designList[designList.length-1].getGenomeBuild();
                            } else {
                                Object[] response = checkForDesign(designIds[i], desingsForXMLFound);
                                File designFile = (File) response[0];
                                // A header whose design is neither complete in the workspace nor
                                // among the supplied XML files aborts the whole import.
                                if (designFile == null) {
                                    String msg = CGHMessages.getMessage(31095);
                                    return new Object[]{new Boolean(false), msg};
                                } else {
                                    String name = (String) response[1];
                                    String rev = (String) response[2];
                                    String date = (String) response[3];
                                    String sp = getSpeciesForDesign(name);
                                    setDesignForImport(importedDesignNames,
                                            importedDesignPaths,
                                            importedSpecies,
                                            importedDesignRevisionNum,
                                            importedDesignVersionNum,
                                            importedDesignGenomeBuild,
                                            designIds[i], designFile, name,
                                            sp, rev, date, designName);
                                    // For imported designs the genome build recorded is the name
                                    // returned by checkForDesign.
                                    genomeBuilds[i] = name;
                                }
                            } 
                        } catch (Exception ex) {
                            String msg = CGHMessages.getMessage(31096);
                            return new Object[]{new Boolean(false), msg};
                        }
                    } catch (HeadlessException headlessException) {
                        headlessException.printStackTrace();
                        msgStr = fileAbsPath + " file corrupted";
                        return new Object[]{new Boolean(false), msgStr};
                    } catch (FileNotFoundException e) {
                        objLogger.error("File Not Found in Import Data Files Step ", e);
                        e.printStackTrace();
                        msgStr = fileAbsPath + " File Not Found in Import Data Files Step";
                        return new Object[]{new Boolean(false), msgStr};
                    } catch (IOException e) {
                        e.printStackTrace();
                        msgStr = fileAbsPath + " File Not Found in Import Data Files Step";
                        return new Object[]{new Boolean(false), msgStr};
                    }
                }

				String arrayName = "NewMicroArray";
                if (fileAbsPath != null) {
                    // The name is cut at the platform separator. If none is found, the whole path
                    // is kept, extension included.
                    int sepInd = fileAbsPath.lastIndexOf(System.getProperty("file.separator"));
                    if (sepInd > -1) {
                        arrayName = fileAbsPath.substring(
                                sepInd + 1);
                        sepInd = arrayName.lastIndexOf('.');
                        if (sepInd > -1) {
                            arrayName = arrayName.substring(0, sepInd);
                        }
                    } else {
                        arrayName = fileAbsPath;
                    }
                }
				
                // Arrays sharing one barcode are only reported in the log below; they are still
                // imported.
                ArrayList<String> microArrays = (ArrayList<String>) arrayBarcodes.get(barcode);
                if (microArrays == null) {
                    microArrays = new ArrayList();
                    arrayBarcodes.put(barcode, microArrays);
                }
				microArrays.add(arrayName);
                
                allFiles.add(fileAbsPath);
                //storing the unique microarrays
                listCount = i;
                // From here on arrays[i] holds the array name without its extension, not the path.
                // allFiles keeps the paths, so the two lists must stay in step only through
                // includeInWorkList.
                arrays[listCount] = UAArrayName[i];
                polarityList[listCount] = pols[i];
                includeInWorkList[i] = true;
            } catch (Exception e) {
                msgStr = fileAbsPath + " file corrupted barcode not found";
                return new Object[]{new Boolean(false), msgStr};
            }
        }
        // end for
        Iterator setIterator = arrayBarcodes.entrySet().iterator();
        while (setIterator.hasNext()) {
            Map.Entry mapEntry = (Map.Entry) setIterator.next();
            ArrayList<String> microArrays = (ArrayList<String>) mapEntry.getValue();
            if (microArrays != null && microArrays.size() > 1) {
                StringBuilder messae = new StringBuilder(CGHMessages.getMessage(10004));
                for (int i = 0; i < microArrays.size(); i++) {
                    messae.append(" " + microArrays.get(i).toString());
                }
                messae.append(" Arrays with same barcode\n");
                objLogger.info(messae.toString());
            }
        }

        ArrayList arrayDetails = new ArrayList();
        ArrayList polarityDetails = new ArrayList();
        ArrayList barcodeDetails = new ArrayList();
        ArrayList amdaIdDetails = new ArrayList();
        ArrayList sampleInfoMapWithNameOnlyDetails = new ArrayList();
        ArrayList amdaIdBuildName = new ArrayList();

        for (int i = 0; i < arrays.length; i++) {
            if (arrays[i] != null && arrays[i].trim().length() != 0) {
                if (includeInWorkList[i]) {
                    arrayDetails.add(arrays[i]);
                    polarityDetails.add(new Integer(polarityList[i]));
                    barcodeDetails.add(barcodeList[i]);
                    amdaIdDetails.add(designIds[i]);
                    sampleInfoMapWithNameOnlyDetails.add(sampleInfoMap[i]);
                    amdaIdBuildName.add(genomeBuilds[i]);
                }
            }
        }

        //If there is not a single array, return error
        if (arrayDetails.isEmpty()) {
            return new Object[]{new Boolean(false), "No Input Arrays"};
        }
        
        String genemBuild = (String) amdaIdBuildName.get(0);
        boolean diffBuild = false;
        // Builds are compared case-insensitively, so "hg19" and "HG19" count as the same build.
        // Any other difference rejects the whole set.
        for(int i=1;i<amdaIdBuildName.size();i++){
            String gemlBuild1 = (String)amdaIdBuildName.get(i);
            if(!genemBuild.equalsIgnoreCase(gemlBuild1)){
                diffBuild = true;
                break;
            }
        }
        
        if(diffBuild){
            return new Object[]{new Boolean(false), "Arrays with different genome builds"};
        }
        //Store all the data in concatenated strings in the parameter set
        if (arrayDetails.isEmpty() == false) {
            String[] barcodeListTemp = null;
            String[] amdaIdsTemp = null;
            int[] polarityListTemp = null;

            StringBuilder buf = new StringBuilder();
            // The last element is appended outside the loop so no trailing '|' is written; e.g.
            // [a,b,c] gives "a|b|c". The list is non-empty here because of the check above.
            for (int i = 0; i < allFiles.size() - 1; i++) {
                buf.append(allFiles.get(i).toString() + "|");
            }
            buf.append(allFiles.get(allFiles.size() - 1));
            String allFilesStr = buf.toString();
            String[] arraysListTemp = (String[]) allFiles.toArray(new String[0]);
            buf = new StringBuilder();
            for (int i = 0; i < arrayDetails.size() - 1; i++) {
                buf.append(arrayDetails.get(i).toString() + "|");
            }
            buf.append(arrayDetails.get(arrayDetails.size() - 1));
            String arrayNamesStr = buf.toString();

            //Concatenate values to their respective strings
            if (polarityDetails != null) {
                polarityListTemp = new int[polarityDetails.size()];
                // Entries in the loop are skipped when null, but the last one is always appended.
                // Polarity is always 1 for every header.
                for (int i = 0; i < polarityDetails.size() - 1; i++) {
                    if(polarityDetails.get(i)!=null){
                        polarityListTemp[i] = ((Integer) polarityDetails.get(i)).intValue();
                        polaritiesList = polaritiesList + ((Integer) polarityDetails.get(i)).toString() + "|";
                    }
                }
                polaritiesList = polaritiesList + polarityDetails.get(polarityDetails.size() - 1);
                polarityListTemp[polarityDetails.size() - 1] = ((Integer) polarityDetails.get(polarityDetails.size() - 1)).intValue();
            }

            if (barcodeDetails != null) {
                for (int i = 0; i < barcodeDetails.size() - 1; i++) {
                    if(barcodeDetails.get(i)!=null){
                        barcodesList += barcodeDetails.get(i)+ "|";
                    }
                }
                barcodesList += barcodeDetails.get(barcodeDetails.size() - 1);
                barcodeListTemp = (String[]) barcodeDetails.toArray(new String[0]);
            }


            if (amdaIdDetails != null) {
                for (int i = 0; i < amdaIdDetails.size() - 1; ++i) {
                    if (amdaIdDetails.get(i) != null) {
                        amdaIds += (String) amdaIdDetails.get(i) + "|";
                    }
                }
                amdaIds += (String) amdaIdDetails.get(amdaIdDetails.size() - 1);
                amdaIdsTemp = (String[]) amdaIdDetails.toArray(new String[0]);
            }

            if (sampleInfoMapWithNameOnlyDetails != null) {
                // Format: each array gives key%name/type/value entries joined by "####", and
                // arrays are separated by '|'. A missing map is written as "null". For example,
                // two arrays give "k1%n/t/v####k2%n/t/v|null".
                for (int i = 0; i < sampleInfoMapWithNameOnlyDetails.size() - 1; ++i) {
                    HashMap sampInfoTmp = (HashMap) sampleInfoMapWithNameOnlyDetails.get(i);
                    if (sampInfoTmp == null) {
                        sampleInfosList += "null";
                    }
                    if (sampInfoTmp != null && sampInfoTmp.size() > 0) {
                        Iterator iter = sampInfoTmp.entrySet().iterator();
                        while (iter.hasNext()) {
                            Map.Entry entry = (Map.Entry) iter.next();
                            String key = (String) entry.getKey();
                            MicroArraySampleInfo msi = (MicroArraySampleInfo) entry.getValue();
                            sampleInfosList += key + "%" + msi.name + "/" + msi.type + "/" + msi.value + "####";
                        }
                        //remove the last added ####
                        sampleInfosList = sampleInfosList.substring(0, sampleInfosList.lastIndexOf("####"));
                    }
                    sampleInfosList += "|";
                }
                HashMap sampInfoTmp = (HashMap) sampleInfoMapWithNameOnlyDetails.get(sampleInfoMapWithNameOnlyDetails.size() - 1);
                // Unlike the loop above, an empty map here reaches substring with lastIndexOf,
                // which then depends on earlier entries.
                if (sampInfoTmp != null) {
                    Iterator iter = sampInfoTmp.entrySet().iterator();
                    while (iter.hasNext()) {
                        Map.Entry entry = (Map.Entry) iter.next();
                        Object key = entry.getKey();
                        MicroArraySampleInfo msi = (MicroArraySampleInfo) entry.getValue();
                        sampleInfosList += key.toString() + "%" + msi.name + "/" + msi.type + "/" + msi.value +
                                "####";
                    }
                    //remove the last added ####
                    sampleInfosList = sampleInfosList.substring(0, sampleInfosList.lastIndexOf("####"));
                } else {
                    sampleInfosList += "null";
                }
            }

            setup.addParam(501, "WF_FILES_FE_IMPORT", "WF_FILES_FE_IMPORT", "String", allFilesStr);
            setup.addParam(502, "WF_HEADERS_FE_IMPORT", "WF_HEADERS_FE_IMPORT", "String", arrayNamesStr);
            setup.addParam(503, "WF_POLARITIES_FE_IMPORT", "WF_POLARITIES_FE_IMPORT", "String", polaritiesList);
            setup.addParam(504, "WF_BARCODES_FE_IMPORT", "WF_BARCODES_FE_IMPORT", "String", barcodesList);
            setup.addParam(505, "WF_AMADIDS_FE_IMPORT", "WF_AMADIDS_FE_IMPORT", "String", amdaIds);
            setup.addParam(505, "WF_AMADIDS_BUILD_FE_IMPORT", "WF_AMADIDS_BUILD_FE_IMPORT", "String", genemBuild);
            setup.addParam(506, "WF_SAMPLEINFOS_FE_IMPORT", "WF_SAMPLEINFOS_FE_IMPORT", "String", sampleInfosList);
            setup.addParam(508, "CHANGE_ARRAY_NAMES", "CHANGE_ARRAY_NAMES", "String", allFilesStr);
        } // end if

        // Designs recorded for import are passed on only after every array has been checked, so an
        // early return leaves the workspace keys untouched.
        setWorkSpacesKeysForDesignImport(importedDesignNames,
                importedDesignPaths,
                importedSpecies,
                importedDesignRevisionNum,
                importedDesignVersionNum,
                importedDesignGenomeBuild,
                setup);
        return new Object[]{new Boolean(true),null};
    }

    /**
     * A null or empty array gives "". Otherwise the elements are joined with '|' and no trailing
     * separator.
     */
    public static String convertStringArrayToString(String[] theFileList) {
        StringBuilder buffer = new StringBuilder();
        if (theFileList != null && theFileList.length > 0) {
            for (int i = 0; i < theFileList.length - 1; i++) {
                buffer.append(theFileList[i] + "|");
            }
            buffer.append(theFileList[theFileList.length - 1]);
        }
        return buffer.toString();
    }  
    
	/** Function to validate name
	 * @param name
	 * @return String[], 0 is String "true" or "false",
	 * 1 is the name after trimming (including removing leading and trailing spaces)
	 * 2 is the message string for invalid names
	 */
	public static String[] validateName(String name) {
		
		// Trim leading and trailing spaces from name
		name = removeEndingSpaces(removeStartingSpaces(name.trim()));
		
		// The length limit is checked after trimming, so padding spaces do not count.
		final int MAX_NAME_LENGTH = 50;
		
		//initialization
		String[] validateResult = new String[] { "true", name, "" };
		
		//check blank name
		if (name.length() <= 0) {
			validateResult[0] = "false";
			validateResult[1] = name;
			validateResult[2] = CGHMessages.getMessage("VALIDATION_NAME_EMPTY");
			return validateResult;
			
		//check length out of limit
		} else if (name.length() > MAX_NAME_LENGTH) {
			validateResult[0] = "false";
			validateResult[1] = name;
			validateResult[2] = CGHMessages.getPattern("VALIDATION_NAME_LENGTH",
					new String[] { Integer.toString(MAX_NAME_LENGTH) });
			return validateResult;
			
		//if Select Experiment appears, then append "1" to it to differentiate from default name
		} else if (name.length() > 0
				&& name.equalsIgnoreCase("Select Experiment")) {
			validateResult[1] = name + "1";
			return validateResult;
		
		//check special characters
		} else if (checkSpecialCharsInName(name)) {
			validateResult[0] = "false";
			validateResult[1] = name;
			validateResult[2] = CGHMessages.getMessage(30811);
			return validateResult;

		} else {
			return validateResult;
		}
	}
	
	/** This method is to check special characters in the name of objects created by user
	 * if found any of the special characters (or the name is blank) returns true
	 * @param the Name entered by user
	 * @return boolean value
	 */
	public static boolean checkSpecialCharsInName(String txt){
		// A blank name counts as invalid, so callers get true for it, the same as for a bad
		// character.
		if (txt.trim().length()==0){
			return true;
		}
		if(txt.contains("\\")|| txt.contains("/") || txt.contains(":")
		 || txt.contains("*")|| txt.contains("?") || txt.contains("\"") || txt.contains("<") 
		 || txt.contains("!") || txt.contains("@") || txt.contains("#") || txt.contains("$")
		 || txt.contains("%") || txt.contains("^") || txt.contains("&") || txt.contains("(") || txt.contains(")")
		 || txt.contains("=") || txt.contains("'")
		 || txt.contains("{") || txt.contains("}") || txt.contains("[") || txt.contains("]") || txt.contains(";") || txt.contains(">") || txt.contains("|")
		 || txt.contains(".")  || txt.contains("~")
		 ){
			return true;
		} else{
			 return false;
		}
	}
	
	/** This method is to check special characters in the editable attribute values entered by user
	 *	if it contains special characters, then return true
	 * @param string entered by user
	 * @return boolean value
	 */
	public static boolean checkSpecialCharsInEditableAttribute(String txt){
		// Blank text is not rejected here, and the backtick is disallowed, unlike in plain names.
		if(txt.contains("\\")|| txt.contains("/") || txt.contains(":")
		 || txt.contains ("`") || txt.contains("~")
		 || txt.contains("*")|| txt.contains("?") || txt.contains("\"") || txt.contains("<") 
		 || txt.contains("!") || txt.contains("@") || txt.contains("#") || txt.contains("$")
		 || txt.contains("%") || txt.contains("^") || txt.contains("&") || txt.contains("(") || txt.contains(")")
		 || txt.contains("=") || txt.contains("'")
		 || txt.contains("{") || txt.contains("}") || txt.contains("[") || txt.contains("]") || txt.contains(";") || txt.contains(">") || txt.contains("|")
		 || txt.contains(".")
		 ){
			return true;
		} else{
			 return false;
		}
	}
	

	
	/** This method is to check special characters in the name of Job entered by user
	 * if found any of the special characters (or the name is blank) returns true
	 * @param the Name entered by user
	 * @return boolean value
	 */
	public static boolean checkSpecialCharsInNameForJobName(String txt){
		if (txt.trim().length()==0){
			return true;
		}
		// Disallow dot-dot in job names
		if(txt.contains("\\")|| txt.contains("/") || txt.contains(":")
		 || txt.contains("*")|| txt.contains("?") || txt.contains("\"") || txt.contains("<") 
		 || txt.contains("!") || txt.contains("@") || txt.contains("#") || txt.contains("$")
		 || txt.contains("%") || txt.contains("^") || txt.contains("&") || txt.contains("(") || txt.contains(")")
		 || txt.contains("=") || txt.contains("'")
		 || txt.contains("{") || txt.contains("}") || txt.contains("[") || txt.contains("]") || txt.contains(";") || txt.contains(">") || txt.contains("|")
		 || txt.contains("~")
		 || txt.contains("..")
		 ){
			return true;
		} else{
			 return false;
		}
	}
	
	/** This method is to check special characters in the name of Spike-In Groups created by user
	 * if found any of the special characters (or the name is blank) returns true
	 * @param the Name entered by user
	 * @return boolean value
	 */
	public static boolean checkSpecialCharsInNameForSpikeIn(String txt) {
		if (txt.trim().length() == 0) {
			return true;
		}
		// Spike-in names additionally reject '+', '`', ',' and '-', and allow '.'.
		if (txt.contains("\\") || txt.contains("/") || txt.contains(":")
				|| txt.contains("*") || txt.contains("?") || txt.contains("\"")
				|| txt.contains("<") || txt.contains("!") || txt.contains("@")
				|| txt.contains("#") || txt.contains("$") || txt.contains("%")
				|| txt.contains("^") || txt.contains("&") || txt.contains("(")
				|| txt.contains(")") || txt.contains("=")
				|| txt.contains("'")
				|| txt.contains("{") || txt.contains("}") || txt.contains("[")
				|| txt.contains("]") || txt.contains(";") || txt.contains(">")
				|| txt.contains("|")
				|| txt.contains("+")
				|| txt.contains("`")
				|| txt.contains("~") || txt.contains(",")
				|| txt.contains("-")
		) {
			return true;
		} else {
			return false;
		}
	}	

		
}
