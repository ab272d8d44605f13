/*
 * Checks the stored credentials against the remote design service, then finds which design ids to
 * update. The ids come either from a workspace query flag or from the first selected tree node.
 * For each CGH design with a valid genome build, fetchFileFromServer collects newer design XML
 * file names into filesAvailable, keyed by build. filesAvailable is shown in an update dialog, and
 * doJob then reads filesToDownload, which setFilesToDownload can replace. Each chosen file is
 * downloaded to one fixed zip path and extracted at once, and the extracted paths build up in
 * filesToImport. Those files are finally read for build, design id and SNP flag, and the results
 * are published to workspace keys; any failure sets errorCode and makes doJob return false.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.importer.GEMLDesignAmadidFinder;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.ui.components.dialogs.EArrayUpdateDialog;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.GenomeBuildReader;
import com.telvizo.earray8.pojo.DesignInfo;
import com.telvizo.earray8.rest.SureDesignExternalAPI;
import com.telvizo.earray8.util.Constants;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipInputStream;

import javax.swing.JOptionPane;
import javax.swing.tree.TreePath;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;
import org.codehaus.jettison.json.JSONException;
import com.telvizo.cgh.common.CGHWorkspaceKeys;
import com.telvizo.cgh.ui.CYTOMessageKeys;

/**
 * Orchestrates design update process for SureDesign.
 *
 */
public class WUpdateDesignFromSureDesign extends Worker {
    
    /** Get handle to logger. */
    private static Logger objLogger = Logger.getLogger(WUpdateDesignFromSureDesign.class.getName());
    
    /** Ws instance */
    private WorkSpace ws = WorkSpace.getInstance();
    
    
    /**
     * The user name and password are read from the workspace once, in the constructor; application
     * comes from the config file and host from the eArrayHost property.
     */
    private String userName = null;
    private String password = null;
    private String application = null;
    private String host = null;
    private Properties clientConfig = null;
    /**
     * Created only in checkIfUserNamePasswordProvided, which doJob calls before anything else, so
     * every later remote call uses the client built there.
     */
    private SureDesignExternalAPI sdeAPI;
    /**
     * Taken from the config key zipFolder; it holds the single downloaded zip and everything
     * extracted from it.
     */
    private String tempFolder = null;
    /**
     * Extracted file paths, added in unZipFile in archive order over every download of a run; this
     * class only ever appends to it.
     */
    private ArrayList<String> filesToImport = new ArrayList<String>();
    
    /**
     * Maps a genome build to the file names picked for download; doJob reads it right after the
     * update dialog's display() returns.
     */
    private HashMap<String, List<String>> filesToDownload = new HashMap<String, List<String>>();
    
    /**
     * Maps a genome build to the newer design file names found by fetchFileFromServer; the update
     * dialog is shown only when this is non-empty.
     */
    private HashMap<String, List<String>> filesAvailable = new HashMap<String, List<String>>();
    /**
     * @param filesToDownload the filesToDownload to set
     */
    public void setFilesToDownload(HashMap<String, List<String>> filesToDownload) {
        // Replaces the whole map; doJob treats a null map the same as an empty one and reports no
        // selection.
        this.filesToDownload = filesToDownload;
    }

    /**
      * a default constructor
     */
    public WUpdateDesignFromSureDesign() {
        
        // The config path comes from the EARRAY_CONFIG property, defaulting to
        // config/eArrayConfig.properties; read failures are only logged, so construction never
        // throws from here.
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(CGHUtil.getProperty("EARRAY_CONFIG",
                    "config/eArrayConfig.properties"));
            clientConfig = new Properties();
            clientConfig.load(fis);
        } catch (IOException arg0) {
            objLogger.fatal(new CGHException(1001, arg0));
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Read at construction time, so credentials changed in the workspace afterwards are not
        // seen by this instance.
        userName = (String) this.ws.get(CGHWorkspaceKeys.EARRAY_USERNAME);
        password = (String) this.ws.get(CGHWorkspaceKeys.EARRAY_PASSWORD);
        application = clientConfig.getProperty("application");
        host = CGHUtil.getProperty("eArrayHost");
        tempFolder = clientConfig.getProperty("zipFolder");
        try {
            // mkdirs also creates missing parents, and an existing folder is left as it is; its
            // boolean result is ignored.
            File file = new File(tempFolder + File.separator);
            file.mkdirs();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Checks if user name and password are provided by user and accepted by
     * SureDesign. If they aren't, an error dialog is displayed.
     *
     * @return true if the credentials are present and valid
     */
    private boolean checkIfUserNamePasswordProvided() {
        // The checks run in order: empty user name, then empty password, then a live login, and
        // the first failure shows its own dialog and sets errorCode 10035.
        boolean result = true;
        if (userName == null || userName.isEmpty()) {
            CGHJOptionPane.showMessageDialog(CGHUIManager
                    .getParentComponent(), CGHMessages
                    .getMessage(CYTOMessageKeys.SUREDESIGN_CONNECTION_MSG),
                    CGHMessages.getMessage(2005),
                    JOptionPane.ERROR_MESSAGE);
            errorCode = 10035;
            result = false;
        } else if (password == null || password.isEmpty()) {
            CGHJOptionPane.showMessageDialog(CGHUIManager
                    .getParentComponent(), CGHMessages
                    .getMessage(CYTOMessageKeys.BLANK_PASSWORD),
                    CGHMessages.getMessage(CYTOMessageKeys.INVALID_PASSWORD),
                    JOptionPane.WARNING_MESSAGE);
            errorCode = 10035;
            result = false;
        } else {
            // These keys are written before the server check, so they hold the entered values even
            // when the login below is rejected.
            this.ws.set(CGHWorkspaceKeys.CURRENT_EARRAY_USERNAME, userName);
            this.ws.set(CGHWorkspaceKeys.CURRENT_EARRAY_PASSWORD, password);
            try {
                // getUserDetails is called only for its side effect: any exception from building
                // the client or from this call counts as rejected credentials.
                sdeAPI = new SureDesignExternalAPI(host);
                sdeAPI.getUserDetails(userName, password, application);
            } catch (Exception e) {
                CGHJOptionPane.showMessageDialog(CGHUIManager
                        .getParentComponent(), CGHMessages.getMessage(CYTOMessageKeys.SUREDESIGN_CONNECTION_MSG),
                        CGHMessages.getMessage(2005),
                        JOptionPane.ERROR_MESSAGE);
                errorCode = 10035;
                result = false;
            }
        }
        return result;
    }

    /**
     * rest client to fetch the designs
     * 
     * @param sdeAPI the SureDesign API client
     * @param designId the design id to query
     * @return the design info returned by SureDesign
     * @throws IllegalAccessException
     * @throws IOException
     * @throws JSONException
     */
    public List<DesignInfo> getDesignInfoFromSureDesign(SureDesignExternalAPI sdeAPI, String designId)
            throws IllegalAccessException, IOException, JSONException {
        // Wraps the single id in an ordered set; every other filter is passed empty or null, and
        // the V4 API version is requested.
        Set<String> designIds = new LinkedHashSet<String>();
        designIds.add(designId);
        return sdeAPI.getDesignsForUser(userName, password, application, new LinkedHashSet<>(), null, null, designIds, null,
                Constants.SD_APIVERSION.V4);
    }
    
	/**
	 * {@inheritDoc}
	 * 
	 * orchestrates the job of import design
	 */
	@Override
    public boolean doJob() {
	    try {
                // Proxy settings are applied before the first remote call in the credential check.
                CGHUtil.getSetProxySetting();
                boolean designCorrectlyImported = true;
                boolean queryFromWorkspace = false;
                boolean hasPassword = this.checkIfUserNamePasswordProvided();
                if (!hasPassword) {
                    // errorCode has already been set by the credential check.
                    return hasPassword;
                }
                String designIds = null;
                // When the query flag is true, the ids come as a comma-separated list; the flag is
                // cleared so the next run falls back to the tree selection, and queryFromWorkspace
                // lets fetchFileFromServer accept designs not yet in the workspace.
                Object updateFromAmadidQueryObj = this.ws.get(CGHWorkspaceKeys.IMPORT_FROM_SUREDESIGN);
                if (updateFromAmadidQueryObj != null
                        && Boolean.TRUE.equals(updateFromAmadidQueryObj)) {
                    designIds = (String) this.ws.get(CGHWorkspaceKeys.NEW_DESIGN_AMADID_NO);
                    this.ws.set(CGHWorkspaceKeys.IMPORT_FROM_SUREDESIGN, false);
                    queryFromWorkspace = true;
                } else {
                    TreePath[] targetNodes = (TreePath[]) this.ws
                            .get(CGHWorkspaceKeys.SELECTED_NODE);
                    if (targetNodes != null && targetNodes.length != 0) {
                        // Only the first selected path is used, even when several nodes are
                        // selected.
                        CGHDefaultMutableTreeNode node = (CGHDefaultMutableTreeNode) targetNodes[0]
                                .getLastPathComponent();
                        designIds = node.getId();
                        // The node id is cut at its first underscore, e.g. "123_a_b" gives "123".
                        if (designIds.indexOf("_") != -1) {
                            designIds = designIds.substring(0, designIds.indexOf("_"));
                        }
                    }
                }
                List<String> designIdsWithNoGB = new ArrayList<String>();
                List<String> designIdsOfNonCGHApp = new ArrayList<String>();

                if (designIds == null || designIds.isEmpty()) {
                    objLogger.fatal("No design node selected or amadid provided for input");
                    errorCode = 10039;
                    return false;
                } else {
                    // Split on commas without trimming, so "1, 2" yields "1" and " 2".
                    String availableDesignIds[] = designIds.split(",");
                    for (String designId : availableDesignIds) {
                        // Only the first returned DesignInfo is examined; a null or empty result
                        // skips the id with no warning.
                        List<DesignInfo> designInfo = getDesignInfoFromSureDesign(
                                sdeAPI, designId);
                        if (designInfo != null && !designInfo.isEmpty()) {
                            if (!"CGH".equals(designInfo.get(0)
                                    .getApplicationType())) {
                                designIdsOfNonCGHApp.add(designId);
                            } else {
                                Set<String> genomeBuilds = designInfo.get(0).getBuilds();
                                if (genomeBuilds != null && !genomeBuilds.isEmpty()) {
                                    for (String gb : genomeBuilds) {
                                        // Each valid build triggers a fetch whose boolean result
                                        // is not used; its outcome shows only through
                                        // filesAvailable and errorCode. A build that fails the
                                        // check marks the whole design id for the no-build
                                        // warning, once per such build.
                                        if (GenomeBuild.isValidGenomeBuild(gb) || designIdsWithNoGB.contains(gb)) {
                                            fetchFileFromServer(designId, gb, queryFromWorkspace, sdeAPI);
                                        } else {
                                            designIdsWithNoGB.add(designId);
                                        }
                                    }
                                } else {
                                    designIdsWithNoGB.add(designId);
                                }
                            }

                        }
                    }
                    // Both warnings are shown after the loop, listing the ids joined by commas
                    // through message patterns 32304 and 32303.
                    if (!designIdsOfNonCGHApp.isEmpty()) {
                        String nonCGHDesigns = CGHUtil.convertListToString(
                                designIdsOfNonCGHApp, ",");
                        CGHJOptionPane.showMessageDialog(CGHUIManager.frame,
                                CGHMessages.getPattern(
                                        32304,
                                        new String[] {nonCGHDesigns}),
                                CGHMessages
                                        .getMessage(CYTOMessageKeys.WARNING),
                                JOptionPane.WARNING_MESSAGE);
                    }
                    if (!designIdsWithNoGB.isEmpty()) {
                        String designsWithNoGBNames = CGHUtil.convertListToString(
                                designIdsWithNoGB, ",");
                        CGHJOptionPane.showMessageDialog(CGHUIManager.frame,
                                CGHMessages.getPattern(
                                        32303,
                                        new String[] {designsWithNoGBNames}),
                                CGHMessages
                                        .getMessage(CYTOMessageKeys.WARNING),
                                JOptionPane.WARNING_MESSAGE);
                    }
                    // With no newer files anywhere, no dialog is shown and the run ends with
                    // errorCode 10086.
                    if (filesAvailable.size() > 0) {
                        // call the Update Dialog here
                        new EArrayUpdateDialog(this, filesAvailable).display();
                        // To download file
                        if (filesToDownload != null && !filesToDownload.isEmpty()) {
                            // for each genome build file
                            for (Map.Entry<String, List<String>> entry : filesToDownload.entrySet()) {
                                // Each key is a genome build and is passed to download as the
                                // build to fetch the file for.
                                List<String> files = entry.getValue();
                                if (files != null) {
                                    for (int j = 0; j < files.size(); j++) {
                                        String fileName = files.get(j).trim();
                                        // The design id is the text before the first underscore of
                                        // the file name, e.g. "123_D_F_456.xml" gives "123".
                                        String designId = fileName.substring(0, fileName.indexOf("_"));
                                        // Every download overwrites the same zip path, so each
                                        // file must be extracted before the next download. A
                                        // failed download only sets errorCode, and the unzip that
                                        // follows then reports its own failure.
                                        download(userName, password, application, designId, entry.getKey(), fileName,
                                                sdeAPI);
                                        // An unzip failure marks the run failed but does not stop
                                        // the loop, so the remaining files are still downloaded.
                                        if (!unZipFile()) {
                                            objLogger.debug("error while unzip for file " + fileName);
                                            errorCode = 10047;
                                            designCorrectlyImported = false;
                                        }
                                    }
                                }
                            }
                            // These arrays are aligned by index with filesToImport, so entry i of
                            // each describes the same extracted file.
                            if ((filesToImport != null && !filesToImport.isEmpty())) {
                                String[] GBs = new String[filesToImport.size()];
                                String[] speciesName = new String[filesToImport.size()];
                                Boolean[] isSnpDesignFiles = new Boolean[filesToImport.size()];
                                String[] designs = new String[filesToImport.size()];
                                GenomeBuildReader genomeBuildReader = new GenomeBuildReader();
                                for (int i = 0; i < filesToImport.size(); i++) {
                                    File f = new File(filesToImport.get(i));
                                    GEMLDesignAmadidFinder finder = new GEMLDesignAmadidFinder(f);
                                    // Only the first genome build, GEML id and SNP entry of each
                                    // file are used; an empty build stops the run with 21400
                                    // before any workspace key is written.
                                    GBs[i] = finder.getGenomeBuilds().get(0);
                                    if (GBs[i] == null || GBs[i].length() == 0) {
                                        this.errorCode = 21400;
                                        return false;
                                    }
                                    designs[i] = finder.getGemlIds().get(0);
                                    speciesName[i] = genomeBuildReader.getSpecieName(GBs[i]);
                                    // A file counts as a SNP design when its first SNP entry is
                                    // non-null.
                                    isSnpDesignFiles[i] = finder.getSNPDesigns().get(0) != null;
                                }
                                // Publishes the aligned arrays under the workspace keys that the
                                // design import step reads.
                                ws.set(CGHWorkspaceKeys.FILES_DESIGN_IMPORT, filesToImport.toArray(new String[0]));
                                ws.set(CytoWorkspaceKeys.FILES_DESIGN_ID_IMPORT, designs);
                                ws.set(CGHWorkspaceKeys.AXON_DESIGN_GENOMES, GBs);
                                ws.set(CGHWorkspaceKeys.AXON_DESIGN_SPECIES, speciesName);
                                ws.set(CGHWorkspaceKeys.IMPORT_SNP_DESIGNS, isSnpDesignFiles);
                            } else {
                                // Empty arrays are published so that a later step sees no files
                                // instead of values left over from an earlier run.
                                this.ws.set(CGHWorkspaceKeys.FILES_DESIGN_IMPORT, new String[0]);
                                this.ws.set(CGHWorkspaceKeys.AXON_DESIGN_GENOMES, new String[0]);
                                this.ws.set(CGHWorkspaceKeys.AXON_DESIGN_SPECIES, new String[0]);
                                this.ws.set(CGHWorkspaceKeys.IMPORT_SNP_DESIGNS, new Boolean[0]);
                            }
                        } else {
                            // Reached when filesToDownload is null or empty after the dialog
                            // returns.
                            errorCode = 10035;
                            designCorrectlyImported = false;
                        }
                    } else {
                        errorCode = 10086;
                        designCorrectlyImported = false;
                    }

                }
                // True only when newer files were found, a selection was made and every unzip
                // succeeded; a download error alone sets errorCode without clearing this flag.
                return designCorrectlyImported;
	    } catch (SecurityException sex) {
            sex.printStackTrace();
            objLogger.fatal(new CGHException(32232, sex).toString());
            errorCode = 32232;
            return false;
        } catch (IllegalArgumentException iaex) {
            iaex.printStackTrace();
            objLogger.fatal(new CGHException(32119, iaex).toString());
            errorCode = 32119;
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            objLogger.fatal(new CGHException(1001, e).toString());
            errorCode = 1001;
            return false;
        }
    }

    /**
     * download zip file to temp directory
     */
    private void download(String userName, String password, String application, String designId, String gb,
            String fileName, SureDesignExternalAPI sdeAPI) {
        // Streams the file from the server into tempFolder under the configured zipFileName. Any
        // previous zip at that path is replaced, and the stream is closed by try-with-resources.
        objLogger.debug(CGHUtil.getDebugMsg(1130 , "download"));
        try (InputStream fileInputStream = sdeAPI.downloadDesignFile(userName, password, application, designId, fileName, gb)) {
            FileUtils.copyInputStreamToFile(fileInputStream,
                    new File(tempFolder + File.separator + clientConfig.getProperty("zipFileName")));
            objLogger.debug(CGHUtil.getDebugMsg(1131 , "download"));
        } catch (IllegalAccessException | IOException arg0) {
            System.out.println("Error downloading design: " + designId + " : " + gb + " : " + fileName);
            arg0.printStackTrace();
            objLogger.fatal(new CGHException(1001, arg0).toString());
            objLogger.debug(CGHUtil.getDebugMsg(1131, "download"));
            // Removing the partial file means the following unZipFile finds nothing to open and
            // fails with errorCode 6020, instead of extracting a partial or earlier zip.
            FileUtils.deleteQuietly(new File(tempFolder + File.separator + clientConfig.getProperty("zipFileName")));
            errorCode = 20000;
        }
    }
    
    /**
     * getDesignDate
     * @param design
     * @return designDate
     */
    private String getDesignDate(Design design) {
        // Returns the last underscore-separated part of the id, e.g. "a_b_c" gives "c"; an id with
        // no underscore is returned whole.
        String[] designIdParts = design.getId().split("_");
        return designIdParts[designIdParts.length - 1];
    }
    
    /**
     * dateGreater
     * @param designDate
     * @param importDate
     * @return true if importDate is later than designDate
     */
    private boolean dateGreater(String designDate, String importDate) {
        Date formattedImportDate = null;
        Date formattedDesignDate = null;
        
        // Both strings are parsed with the design date format from the message bundle.
        SimpleDateFormat sdf = new SimpleDateFormat(CGHMessages.getMessage(CYTOMessageKeys.CYTO_DATE_FORMAT_FOR_DESIGN), Locale.ENGLISH);
        // Lenient parsing rolls out-of-range fields over, for example a thirteenth month into the
        // next year, instead of raising ParseException.
        sdf.setLenient(true);
    
        try {
            // formattedImportDate holds the parsed designDate and formattedDesignDate the parsed
            // importDate, so the comparison below is true only when importDate is strictly later
            // than designDate.
            formattedImportDate = sdf.parse(designDate);
            formattedDesignDate = sdf.parse(importDate);
        } catch (ParseException pe) {
            errorCode = 32118;
            // A parse failure sets errorCode 32118 and reads as "not later", the same result as
            // equal dates.
            return false;
        }
        
        int difference = formattedDesignDate.compareTo(formattedImportDate);
        if (difference > 0) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * unZipFile extracts the downloaded file
     */
    private boolean unZipFile() {
        objLogger.debug(CGHUtil.getDebugMsg(1130 , "unZipFile"));
        // The same size is used for the read chunk and for the BufferedOutputStream.
        int bufferSize = 8192;
        // Reads the single zip that download last wrote.
        try (FileInputStream fis = new FileInputStream(tempFolder + File.separator + clientConfig.getProperty("zipFileName"));
                        ZipInputStream zis = new ZipInputStream(fis);) {
            ZipEntry zipEntry = null;
            while ((zipEntry = zis.getNextEntry()) != null) {
                // Every entry is checked before anything is written for it. An escaping name
                // throws ZipException, which stops extraction with errorCode 20001; entries
                // extracted before it stay on disk and in filesToImport.
                checkEntryInsideTempFolder(zipEntry);
                // Directory entries only create folders and are never added to filesToImport.
                if (zipEntry.isDirectory()) {
                    File newFile = new File(tempFolder + File.separator + zipEntry.getName());
                    newFile.mkdirs();
                    continue;
                }    
                try {
                    // Opening and closing a stream here creates or truncates an empty file. If
                    // that fails, the entry's parent folder is taken from its last '/' or '\\',
                    // e.g. "sub\\a.xml" gives "sub", and created before the real write.
                    FileOutputStream f = new FileOutputStream(new File(tempFolder + File.separator + zipEntry
                                    .getName()));
                    f.close();
                } catch (IOException e1) {
                    String dir = zipEntry.getName();
                    int dirSt = dir.lastIndexOf("/");
                    int dirSt2 = dir.lastIndexOf("\\");
                    int dirSepPos = (dirSt2 > dirSt) ? dirSt2: dirSt;
                    int len = dir.length();
                    if (len > dirSepPos) {
                        dir = dir.substring(0, dirSepPos);
                        (new File(tempFolder + File.separator + dir)).mkdirs();
                    }
                }

                String fileName = tempFolder + File.separator + zipEntry.getName();
                byte[] buffer = new byte[bufferSize];
                // Writes the entry's bytes; zis.read returns -1 at the end of the current entry,
                // not of the whole archive.
                try (FileOutputStream fos = new FileOutputStream(new File(fileName));
                        BufferedOutputStream bos = new BufferedOutputStream(fos, bufferSize);) {
                    int size = 0;
                    while ((size = zis.read(buffer, 0, bufferSize)) != -1) {
                        bos.write(buffer, 0, size);
                    }
                }
                // A path is recorded only after its entry has been written completely.
                filesToImport.add(fileName);
            }
            objLogger.debug(CGHUtil.getDebugMsg(1131 , "unZipFile"));
        } catch (ZipException arg1) {
            objLogger.fatal(new CGHException(1001, arg1));
            errorCode = 20001;
            return false;
        } catch (IOException arg) {
            objLogger.fatal(new CGHException(1001, arg));
            errorCode = 6020;
            return false;
        }
        return true;
    }

    /**
     * Verifies that the given zip entry resolves to a location inside the temp folder.
     */
    private void checkEntryInsideTempFolder(ZipEntry zipEntry) throws IOException {
        // Canonical paths resolve ".." and links, so with tempFolder "tmp" an entry "../x.xml"
        // lands outside it and throws. Adding the separator to the prefix keeps "tmpOther" from
        // matching "tmp", and an entry that resolves to the folder itself is allowed.
        String basePath = new File(tempFolder + File.separator).getCanonicalPath();
        String targetPath = new File(tempFolder + File.separator + zipEntry.getName()).getCanonicalPath();
        String basePrefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        if (!targetPath.equals(basePath) && !targetPath.startsWith(basePrefix)) {
            throw new ZipException("Zip entry outside of target folder: " + zipEntry.getName());
        }
    }

    /**
     * fetchFileFromServer
     * @return true if a newer matching design file is available
     */
    private boolean fetchFileFromServer(String designID, String gb, boolean fromQuery, SureDesignExternalAPI sdeAPI) {
        String importedDesignDate = null;
        List<Design> currentDesigns = null;
        Design latestVersion = null;
        boolean isNewMatchingFile = false;
        try {
            // Asks the server for the file names of this design and build; a null list fails with
            // 32119.
            List<String> files = sdeAPI.getDesignDetails(userName, password, application, designID, gb,
                    Constants.SD_APIVERSION.V4).getFiles();
            if (files == null) {
                this.errorCode = 32119;
                return false;
            }
            for (String file : files) {
                // Only names of the form digits_D_F_digits.xml count; for "123_D_F_456.xml" the
                // date part taken below is "456", the text between the last underscore and the
                // first dot.
                if (file.matches("^([0-9]+_D_F_[0-9]+\\.xml)$")) {
                    isNewMatchingFile = true;
                    importedDesignDate = file.substring(file.lastIndexOf("_") + 1, file.indexOf("."));
                    Map<String, String> designDateMap = new HashMap<String, String>();
                    designDateMap.put(designID, importedDesignDate);
                    // Each match replaces GEML_DATE_MAP with a one-entry map, so only the last
                    // matched design's date stays there.
                    this.ws.set(CGHWorkspaceKeys.GEML_DATE_MAP, designDateMap);
                    // A workspace key matches when its first underscore part is designID and its
                    // second is gb, e.g. key "123_B" for design "123" and build "B"; the design
                    // ids of every matching key are collected.
                    HashMap<String, ArrayList<String>> designsMap = ws.getDesigns().getGenomeBuildDesignMap();
                    List<String> currentDesignIds = new ArrayList<String>();
                    Set<Map.Entry<String, ArrayList<String>>> entries = designsMap.entrySet();
                    for (Map.Entry<String, ArrayList<String>> entry : entries) {
                        String[] idParts = entry.getKey().split("_");
                        if (idParts[0].equals(designID) && idParts[1].equals(gb)) {
                            currentDesignIds.addAll(entry.getValue());
                        }
                    }
                    // The existing list for the build is reused, so files from several designs and
                    // files accumulate under one key.
                    List<String> newerDesigns = filesAvailable.get(gb);
                    if (newerDesigns == null) {
                        newerDesigns = new ArrayList<String>();
                    }
                    if (!currentDesignIds.isEmpty()) {
                        currentDesigns = new ArrayList<Design>();
                        int i = 0;
                        Design currentDesign = null;
                        while (i < currentDesignIds.size()) {
                            currentDesign = this.ws.getDesigns().getDesignById(currentDesignIds.get(i));
                            currentDesigns.add(currentDesign);
                            i++;
                        }
                        String designDate = null;
                        // Starts from the first local design; the candidate is replaced whenever
                        // dateGreater says it is not strictly later than the one compared. E.g.
                        // candidate dated "1" and the next dated "2": dateGreater("2","1") is
                        // false, so the one dated "2" becomes latestVersion.
                        latestVersion = currentDesigns.get(0);
                        int position = 1;
                        while (position < currentDesigns.size()) {
                            if (currentDesigns.size() > 1) {
                                designDate = getDesignDate(latestVersion);
                                Design designToCompare = currentDesigns.get(position);
                                boolean result = dateGreater(getDesignDate(designToCompare), designDate);
                                if (!result) {
                                    latestVersion = designToCompare;
                                }
                                position++;
                            }
                        }
                        // The server file is kept only when its date is strictly later than the
                        // latest local design; otherwise the method returns with 10086 and skips
                        // the remaining files.
                        boolean result = dateGreater(getDesignDate(latestVersion), importedDesignDate);
                        if (!result) {
                            this.errorCode = 10086;
                            return false;
                        }
                        newerDesigns.add(file);
                        this.filesAvailable.put(gb, newerDesigns);
                    } else if (fromQuery == true) {
                        newerDesigns.add(file);
                        this.filesAvailable.put(gb, newerDesigns);
                        this.ws.set(CGHWorkspaceKeys.IMPORT_FROM_SUREDESIGN, false);
                    } else {
                        // A design picked from the tree that has no local versions fails with
                        // 32119.
                        this.errorCode = 32119;
                        return false;
                    }
                }
            }
            // None of the listed files matched the design file pattern.
            if (!isNewMatchingFile) {
                this.errorCode = 10086;
                return false;
            }
        } catch (IllegalAccessException aex) {
            // IllegalAccessException maps to 32119, while IOException and JSONException below map
            // to 20000; each returns false.
            objLogger.fatal(new CGHException(1001, aex).toString());
            this.errorCode = 32119;
            return false;
        } catch (IOException | JSONException arg3) {
            arg3.printStackTrace();
            objLogger.fatal(new CGHException(1001, arg3).toString());
            objLogger.debug(CGHUtil.getDebugMsg(1131 , "fetchFileFromServer"));
            this.errorCode = 20000;
            return false;
        }
        return true;
    }
	
}
