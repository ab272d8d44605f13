/*
 * Parses one couple's configuration string into the file locations, channel combination and
 * reference kind that later single-cell steps read through getters. All parsing runs inside the
 * constructor, which picks the FE or TIFF variant from the flag. Both variants split the
 * ';'-separated parameter by position, map the channel name to ChannelNames and decide whether the
 * reference is external. Parse errors are caught and logged, so an object can be built with some
 * fields still null or zero.
 */
package com.telvizo.ivf;

import java.io.File;

import org.apache.log4j.Logger;

public class SingleCellWorkflow {
    private static Logger log = Logger.getLogger(SingleCellWorkflow.class.getName());
    /**
     * Positions in the split parameter: reference 0, sample 1, channel 2, file count 3; only the
     * TIFF path reads the file count.
     */
    private static final int REFERENCE_PARAMETER_INDEX = 0;
    private static final int SAMPLE_PARAMETER_INDEX = REFERENCE_PARAMETER_INDEX + 1;
    private static final int CHANNEL_PARAMETER_INDEX = SAMPLE_PARAMETER_INDEX + 1;
    // Parameter giving the number of files to be used
    private static final int FILE_COUNT_INDEX = CHANNEL_PARAMETER_INDEX + 1;

    private String key; // Couple key configured in the workflow
    private String outputFolderLocation; // Folder where modified files are written
    private String referenceFilePath;
    private String sampleFilePath;
    private String externalReferenceName;
    private boolean isExternalReference;
    private ChannelNames channel;
    private String globalDisplayName;
    private boolean isFEFile;
    private String shpFileName;
    private int fileCount;

    public SingleCellWorkflow(String couple, String folderPath, String coupleParameter, boolean isFEFilesCheck) {
        log.debug("SingleCellWorkflow() : key = " + couple + ", value = " + coupleParameter);
        key = couple;
        isFEFile = isFEFilesCheck;
        // replace removes every occurrence of the prefix, not only a leading one.
        globalDisplayName = couple.replace(SingleCellConstants.COUPLE, "");
        if (isFEFile) {
            generateParametersForFE(folderPath, coupleParameter);
        } else {
            generateParamtersForTiff(folderPath, coupleParameter);
        }
    }

    private void generateParametersForFE(String folderPath, String coupleParameter) {
        try {
            // The output folder is derived from folderPath but, unlike in the TIFF path, is not
            // created here.
            outputFolderLocation = folderPath + File.separator + "singlecell" + SingleCellConstants.SINGLE_CELL_MODIFIED_FOLDER_NAME;
            log.debug("SingleCellWorkflow() : Splitting values by parameter separator");
            String[] valueSplittedByDelimiter = coupleParameter.split(SingleCellConstants.SINGLE_CELL_PARAMETER_SEPARATOR);
            String reference = valueSplittedByDelimiter[REFERENCE_PARAMETER_INDEX];
            sampleFilePath = valueSplittedByDelimiter[SAMPLE_PARAMETER_INDEX];
            String channelTypeName = valueSplittedByDelimiter[CHANNEL_PARAMETER_INDEX];

            log.debug("SingleCellWorkflow() : Setting channel name");
            // A channel name matching none of the four cases leaves channel null.
            switch (channelTypeName) {
                case SingleCellConstants.RED_RED:
                    channel = ChannelNames.RED_RED;
                    break;
                case SingleCellConstants.RED_GREEN:
                    channel = ChannelNames.RED_GREEN;
                    break;
                case SingleCellConstants.GREEN_GREEN:
                    channel = ChannelNames.GREEN_GREEN;
                    break;
                case SingleCellConstants.GREEN_RED:
                    channel = ChannelNames.GREEN_RED;
                    break;
                default:
                    break;
            }

            log.debug("SingleCellWorkflow() : Checking is external reference or not");
            // An external reference keeps its token as a name and leaves referenceFilePath null;
            // otherwise the token is taken as the reference file path itself.
            if (reference.contains(SingleCellConstants.EXTERNAL_REF_ID_STARTS_WITH)) {
                isExternalReference = true;
            }

            log.debug("SingleCellWorkflow() : Generating reference name");
            if (isExternalReference) {
                setExternalReferenceName(reference);
            } else {
                referenceFilePath = reference;
            }

            log.debug("SingleCellWorkflow() : Generating sample name");
        } catch (Exception e) {
            // Fewer than three parts throws ArrayIndexOutOfBoundsException and ends parsing here,
            // keeping whatever fields were already set.
            log.error("SingleCellWorkflow() : Error occured while creating parameters --> " + new SingleCellException(e));
        }

    }

    private void generateParamtersForTiff(String folderPath, String coupleParameter) {
        try {
            // Here folderPath names a file, and its name up to the first dot becomes shpFileName,
            // so "scan.a.b" gives "scan". A name with no dot makes substring throw, ending parsing
            // through the outer catch.
            File f = new File(folderPath);
            shpFileName = f.getName();
            shpFileName = shpFileName.substring(0, shpFileName.indexOf("."));
            String parent = f.getParent();

            // The folder sits beside that file; getParent is null for a bare name, which puts the
            // text "null" into the path.
            outputFolderLocation = parent + File.separator + shpFileName + SingleCellConstants.SINGLE_CELL_MODIFIED_FOLDER_NAME;
            try {
                // mkdir creates only the last level and its boolean result is ignored, so an
                // existing folder or a missing parent passes silently.
                new File(outputFolderLocation).mkdir();
            } catch (Exception e) {
                e.printStackTrace();
            }

            log.debug("SingleCellWorkflow() : Splitting values by parameter separator");
            // For example coupleParameter can look like
            // this:"ExRefMaster100_0000_1;1234567890_A;RED_GREEN;2".

            String[] valueSplittedByDelimiter = coupleParameter.split(SingleCellConstants.SINGLE_CELL_PARAMETER_SEPARATOR);
            // With the example above, the reference is external, the sample token is
            // "1234567890_A", the channel is RED_GREEN and fileCount is 2.
            String reference = valueSplittedByDelimiter[REFERENCE_PARAMETER_INDEX];
            String sampleWithArray = valueSplittedByDelimiter[SAMPLE_PARAMETER_INDEX];
            String channelTypeName = valueSplittedByDelimiter[CHANNEL_PARAMETER_INDEX];
            // A missing or non-numeric fourth part throws and skips the rest of parsing.
            fileCount = Integer.parseInt(valueSplittedByDelimiter[FILE_COUNT_INDEX]);

            log.debug("SingleCellWorkflow() : Setting channel name");
            switch (channelTypeName) {
                case SingleCellConstants.RED_RED:
                    channel = ChannelNames.RED_RED;
                    break;
                case SingleCellConstants.RED_GREEN:
                    channel = ChannelNames.RED_GREEN;
                    break;
                case SingleCellConstants.GREEN_GREEN:
                    channel = ChannelNames.GREEN_GREEN;
                    break;
                case SingleCellConstants.GREEN_RED:
                    channel = ChannelNames.GREEN_RED;
                    break;
                default:
                    break;
            }

            log.debug("SingleCellWorkflow() : Checking is external reference or not");
            if (reference.contains(SingleCellConstants.EXTERNAL_REF_ID_STARTS_WITH)) {
                isExternalReference = true;
            }

            log.debug("SingleCellWorkflow() : Generating reference name");
            if (isExternalReference) {
                setExternalReferenceName(reference);
            } else {
                // Local reference and sample files resolve to parent/<shpFileName><actual array
                // name>.txt, next to the input file.
                ArrayName arrayName = new ArrayName(reference);
                String fileNameWithActualName = shpFileName + arrayName.getActualArrayName();
                referenceFilePath = parent + File.separator + fileNameWithActualName + ".txt";
            }

            log.debug("SingleCellWorkflow() : Generating sample name");
            ArrayName arrayName = new ArrayName(sampleWithArray);
            String fileNameWithActualName = shpFileName + arrayName.getActualArrayName();
            sampleFilePath = parent + File.separator + fileNameWithActualName + ".txt";
        } catch (Exception e) {
            // Every exception in this method is logged only at debug level with this message,
            // whatever its cause.
            log.debug("external ref file path not found as ref read from common storage");
        }
    }

    public String getKey() {
        return key;
    }

    public ChannelNames getChannel() {
        return channel;
    }

    public boolean isExternalReference() {
        return isExternalReference;
    }

    public String getSampleFilePath() {
        return sampleFilePath;
    }

    public String getOutputFolderLocation() {
        return outputFolderLocation;
    }

    public String getReferenceFilePath() {
        return referenceFilePath;
    }

    /**
     * Holds the raw reference token in either mode when the reference is external.
     */
    public String getExternalReferenceName() {
        return externalReferenceName;
    }

    public void setExternalReferenceName(String externalReferenceName) {
        this.externalReferenceName = externalReferenceName;
    }

    public String getGlobalDisplayName() {
        return globalDisplayName;
    }

    public boolean isFEFile() {
        return isFEFile;
    }

    /**
     * Null in FE mode.
     */
    public String getShpFileName() {
        return shpFileName;
    }

    /**
     * Stays 0 in FE mode, which never reads the fourth parameter.
     */
    public int getFileCount() {
        return fileCount;
    }

}
