/*
 * Parses a batch of GEML design files and records each one's state as a marker file in the process
 * folder. A "Started_" file is created before parsing, a "Finished_" file after it, and a
 * "Corrupted_" file when parsing fails. Source paths, genome names and design ids come from three
 * parallel workspace arrays that share an index. When a parsed design id already exists in the
 * workspace, that design receives its feature count, GC window sizes and an optional last-modified
 * date, and a status message and amadid are stored at that index. The first parse failure ends the
 * batch at once with error code 405. The design lists are published to the workspace only after
 * the loop finishes.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.importer.GEMLDesignAmadidFinder;
import com.telvizo.cgh.importer.GEMLDesignParser;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.log4j.Logger;

/**
 * strErrors and strAmadid are fields so that setErrorReason can fill the slot of a failed design
 * from inside the loop.
 */
public class WWFGEMLDesignParser extends Worker {
    private static Logger objLogger = Logger.getLogger(WWFGEMLDesignParser.class.getName());
    private String[] source = null;
    private String[] genomes = null;
    private String[] strErrors = null;
    private String[] strAmadid = null;
    private String[] designIds = null;

    @Override
    public boolean doJob() {
        objLogger.debug(CGHUtil.getDebugMsg(1130, "doJob"));
        boolean bRetVal = true;
        int iCount = 0;
        final String sfileSeparator = File.separator;
        final String processFolderPath = CGHUtil.getProperty("PROCESS_FOLDER");
        File newFile = null;
        GEMLDesignParser objDesignParser = null;
        Design design = null;
        ArrayList failedDesignList = new ArrayList();
        ArrayList successfulDesignList =  new ArrayList();

        try {
//          Get Current Instance of Workspace.
            final WorkSpace wSpace = WorkSpace.getInstance();
            source = (String[]) wSpace.get(3105);
            genomes = (String[]) wSpace.get(21182);
            designIds = (String[]) wSpace.get(30190);
            // With no sources the loop is skipped, but the two design lists are still published,
            // both empty.
            if (source != null && source.length != 0) {
                strAmadid = new String[source.length];
                strErrors = new String[source.length];

                CGHUtil.setProgressMessage("Importing GEML design file ...", 3);
                for (int i = 0; i < source.length; i++) {
                    // An existing marker is reused. If a marker cannot be created, the generic
                    // exception reaches the outer handler, which sets error code 1000.
                    File startedFile = new File(processFolderPath + sfileSeparator + "Started_" + designIds[i]);
                    if (!startedFile.exists()) {
                        if (!startedFile.createNewFile()) {
                            throw new Exception("Cannot write in folder " + processFolderPath);
                        }
                    }
                    CGHUtil.setProgressMessage(source[i]);
                    objDesignParser = new GEMLDesignParser(source[i], genomes[i], true);
                    try {
                        objDesignParser.parseDesign();
                        // A design with zero features is treated as a failure by throwing a
                        // CGHException that the handler below catches.
                        if (objDesignParser.getNoOfFeatures() == 0) {
                            throw new CGHException();
                        }
                    } catch (FileNotFoundException fiofe) {
                        objLogger.error(fiofe);
                        setErrorReason(i, source[i], "File not found");
                        File currFile = new File(processFolderPath + sfileSeparator + "Corrupted_" + designIds[i]);
                        if (!currFile.exists()) {
                            if (!currFile.createNewFile()) {
                                throw new Exception("Cannot write in folder " + processFolderPath);
                            }
                        }
                        errorCode = 405;
                        return false;
                    } catch (IOException io) {
                        objLogger.error(io);
                        // The exception message text is the only way this handler tells a failed
                        // design rename apart from other I/O errors.
                        if ("Rename of design failed.".equals(io.getMessage())) {
                            setErrorReason(i, source[i], "Design overwriting error");
                        }
                        else {
                            setErrorReason(i, source[i], "IO write Exception");
                        }
                        setErrorReason(i, source[i], "XML Parsing Error");
                        File currFile = new File(processFolderPath + sfileSeparator + "Corrupted_" + designIds[i]);
                        if (!currFile.exists()) {
                            if (!currFile.createNewFile()) {
                                throw new Exception("Cannot write in folder " + processFolderPath);
                            }
                        }
                        errorCode = 405;
                        return false;
                    }
                    catch(CGHException count) {
                        objLogger.error("feature count = 0 for design " + source[i]);
                        setErrorReason(i, source[i], "Feature Count = 0");
                        File currFile = new File(processFolderPath + sfileSeparator + "Corrupted_" + designIds[i]);
                        if (!currFile.exists()) {
                            if (!currFile.createNewFile()) {
                                throw new Exception("Cannot write in folder " + processFolderPath);
                            }
                        }
                        errorCode = 405;
                        return false;
                    }
                    catch(Exception e) {
                        objLogger.error(new CGHException(1000, e).toString());
                        setErrorReason(i, source[i], "XML Parsing Error");
                        File currFile = new File(processFolderPath + sfileSeparator + "Corrupted_" + designIds[i]);
                        if (!currFile.exists()) {
                            if (!currFile.createNewFile()) {
                                throw new Exception("Cannot write in folder " + processFolderPath);
                            }
                        }
                        errorCode = 405;
                        return false;
                    }
                    catch (Throwable e) {
                        objLogger.error(new CGHException(1000, e).toString());
                        setErrorReason(i, source[i], "GEML is corrupt");
                        File currFile = new File(processFolderPath + sfileSeparator + "Corrupted_" + designIds[i]);
                        if (!currFile.exists()) {
                            if (!currFile.createNewFile()) {
                                throw new Exception("Cannot write in folder " + processFolderPath);
                            }
                        }
                        errorCode = 405;
                        return false;
                    }
// Find Design from design list of this instance of workspace.
                    design = wSpace.getDesigns().getDesignById(designIds[i]);
                    if (design != null) {
                        // Entries join the design id and the source path with
                        // WGEMLDesignParser.splitConstant.
                        successfulDesignList.add(design.getId() + WGEMLDesignParser.splitConstant + source[i]);
                        design.setNoOfFeatures(objDesignParser.getNoOfFeatures());
                        // When some GC data is missing, the design gets an empty window size list
                        // and the status "NO_GC". Otherwise it gets the parser's available window
                        // sizes and message 10024.
                        if (objDesignParser.isMissingFewGC()) {
                            design.setAllWindowSizesforGC(new ArrayList());
                        }
                        else {
                            design.setAllWindowSizesforGC(objDesignParser.getAvailableWindowSizes());
                        }
                        if (!objDesignParser.isMissingFewGC()) {
                            strErrors[i] = CGHMessages.getMessage(10024);
                        }
                        else {
                            strErrors[i] = "NO_GC";
                        }
                        strAmadid[i] = design.getId();
                        // Entry 10027 is used once: it is cleared after every design in the
                        // batch has taken its date.
                        HashMap currentDesignsMDC = (HashMap)wSpace.get(10027);
                        if(currentDesignsMDC!=null) {
                            // The date is looked up by design id and stored as "LastModified" only
                            // when the map has an entry for it.
                            final String modDate = (String)currentDesignsMDC.get(design.getId());
                            if(modDate!=null)
                                design.setAttribute("LastModified", modDate);
                        }
                    }
                    newFile = new File(processFolderPath + sfileSeparator + "Finished_" + designIds[i]);
                    if (!newFile.exists()) {
                        if (!newFile.createNewFile()) {
                            throw new Exception("Cannot write in folder " + processFolderPath);
                        }
                    }
                    iCount = 1;
                }
                wSpace.set(10027, null);
            }
            wSpace.set(30418, successfulDesignList);
            wSpace.set(30419, failedDesignList);
        } catch (Exception e) {
            // Each stack frame is logged at fatal level before the job reports error code 1000.
            StackTraceElement ste[] = e.getStackTrace();
            for (int i = 0; i < ste.length; i++)
                objLogger.fatal(ste[i].toString());
            errorCode = 1000;
            bRetVal = false;
        }
        objLogger.debug(CGHUtil.getDebugMsg(1131, "doJob"));
        return (bRetVal);
    }

    /**
     * Records the reason and builds the label as the first amadid plus "_" plus the first genome
     * build read from the file; if the file yields no amadid or no genome build, no label is set.
     */
    private void setErrorReason(int designNumber, String source, String reason) {
        strErrors[designNumber] = reason;
        CGHUtil.setProgressMessage("Design could not be imported because " + reason + ".", 3);
        // The file is opened again only to read its amadids and genome builds. If either is
        // missing, the early return leaves the slot as it was, which is null in a fresh batch.
        GEMLDesignAmadidFinder objFinder = new GEMLDesignAmadidFinder(new File(source));
        if (objFinder.getAmadids().isEmpty() || objFinder.getGenomeBuilds().isEmpty()) {
            return;
        }
        String genomeBuild = (String)objFinder.getGenomeBuilds().get(0);
        strAmadid[designNumber] = (String)objFinder.getAmadids().get(0) + "_" + genomeBuild;
    }
}
