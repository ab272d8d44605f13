/*
 * Imports each design file path listed in the workspace into a new Design entity and adds it to
 * the workspace's design collection. Per file, a fresh GEMLDesignImporter opens the file and reads
 * its identifier and feature count. It loads valid chromosomes for the file's genome build, then
 * streams annotation data through a piped stream pair into the design. After that it copies probe
 * sets, replicate indexes, spike-in features, genome build and species. For some open and load
 * errors an option dialog lets the user skip the file, skip later failures, or cancel. The
 * ignoreAll and skip flags carry that choice across loop iterations. Failures set the inherited
 * errorCode and return false, while a finished or cancelled batch returns true.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.common.SparseManager;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.importer.GEMLDesignImporter;
import com.telvizo.cgh.importer.IDesignImporter;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.GenomeBuildUtil;

import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.HashMap;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

@Deprecated
public class GEMLDesignImporterWorker extends Worker
{
    /**
     * Logger shared by all instances of this worker.
     */
    private static Logger objLogger = Logger
            .getLogger(GEMLDesignImporterWorker.class.getName());
    private String errorMessage = "";
    /**
     * File paths to import, read from the workspace at the start of each run.
     */
    private String []source = null;
    public boolean doJob()
    {
        IDesignImporter importer;
        Design d;
        boolean ret;

        objLogger.debug(CGHUtil.getDebugMsg(1130, "doJob"));

        WorkSpace ws = WorkSpace.getInstance();
        int i, errorCode;
        String id;
        // skip becomes true when the user picks dialog result 1. From then on, later recoverable
        // failures move to the next file without showing a dialog.
        boolean ignoreAll = false, skip = false;

        try
        {
            int returnValue;

            // showOptionDialog returns the index of the chosen button (0, 1 or 2), or -1 when the
            // dialog is closed. options[2] is preselected, so pressing Enter gives 2, which ends
            // the batch.
            String[] options =
            { CGHMessages.getMessage(9000), CGHMessages.getMessage(9001),
                    CGHMessages.getMessage(9002) };

            // An absent or empty list sets errorCode 404 and fails before any file is touched.
            source = (String[]) ws.get(CGHWorkspaceKeys.FILES_DESIGN_IMPORT);
            if (source == null || source.length == 0)
            {
                errorCode = 404;
                this.errorCode = errorCode;
                return false;
            }

            // Each iteration builds a new importer and Design, so no parser state carries over
            // between files. A continue leaves the current design unregistered.
            for (i = 0; i < source.length; i++)
            {
                importer = new GEMLDesignImporter();
                d = new Design();
                CGHUtil.setProgressMessage(source[i]);

                // open the file for this gemFile name
                try
                {
                    importer.openFile(source[i]);
                } catch (CGHException ce)
                {
                    // Only codes 6016 and 6017 are treated as recoverable here, and only in a
                    // batch of more than one file. A single file, or any other code, fails with
                    // that code.
                    errorCode = ce.getErrorCode();
                    if (errorCode == 6017 || errorCode == 6016)
                    {
                        if (source.length > 1)
                        {
                            // Starts at 0 so that when skip is already set and no dialog is shown,
                            // the failing file is skipped silently.
                            returnValue = 0;
                            if ((ignoreAll == false) && (skip == false))
                            // ask the user only when neither ignoreAll nor
                            // skip is set
                            {

                                String[] messages =
                                { CGHMessages.getPattern(6017,
                                        new String[]
                                        { source[i] }),
                                        CGHMessages.getMessage(21383) };
                                returnValue = JOptionPane.showOptionDialog(
                                        CGHUIManager.frame, messages,
                                        CGHMessages.getErrorMessage(5157),
                                        JOptionPane.OK_CANCEL_OPTION,
                                        JOptionPane.QUESTION_MESSAGE, null,
                                        options, options[2]);
                            } else if (ignoreAll != false) // when ignoreAll is set
                            {
                                returnValue = 2;
                            }

                            // Result 2 ends the job with true, and designs added earlier stay
                            // registered. Result 1 sets skip and moves on, 0 skips only this file,
                            // and -1 fails with code 6017.
                            if (returnValue == 2)// cancel
                            {
                                return true;
                            } else if (returnValue == 3)// cancel
                            {
                                return true;
                            } else if (returnValue == 1) // YesAll
                            {
                                skip = true;
                                continue;
                            } else if (returnValue == 0)// yes
                            {

                                continue;
                            } else if (returnValue == -1)// dialog closed
                            {
                                this.errorCode = 6017;
                                return false;
                            }

                        } else
                        {
                            this.errorCode = errorCode;
                            return false;
                        }

                    } else
                    {
                        this.errorCode = errorCode;
                        return false;
                    }
                }

                // read the identifier
                id = null;
                try
                {
                    // The identifier becomes both the design id and its name. A read failure
                    // aborts the whole batch.
                    id = importer.readIdentifier();
                } catch (CGHException ce)
                {
                    this.errorCode = ce.getErrorCode();
                    return false;
                }
                d.setId(id);
                d.setName(id);

                // The feature count comes from the importer after the identifier has been read.
                d.setNoOfFeatures(importer.getNoOfFeatures());

                int errCode = 0;
                PipedInputStream pin = null;
                PipedOutputStream pout = null;

                try
                {
                    // readAnnotations writes annotation rows into pout, and setData("ALL", pin)
                    // reads the same bytes back from the connected pin. If the pipe cannot be
                    // created the job fails with code 6020.
                    pin = new PipedInputStream();
                    pout = new PipedOutputStream(pin);
                } catch (IOException e)
                {
                    objLogger.fatal("Error in creating pipes in FEImporterWorker: "
                            + e);
                    this.errorCode = 6020;
                    return false;
                }

                // load the other stuff
                d.setType(importer.getDesignType());

                try
                {
                    // Valid chromosomes must be loaded for the file's genome build before
                    // annotations are read. A failure here aborts with the importer's code.
                    importer.loadValidChr(importer.getGenomeBuild());
                } catch (CGHException ce)
                {
                    this.errorCode = ce.getErrorCode();
                    return false;
                }
                // The first argument is passed as null, and the output goes into the pipe feeding
                // the design.
                importer.readAnnotations(null, pout);

                try
                {
                    // The design consumes the whole piped annotation stream under the key "ALL".
                    d.setData("ALL", pin);
                } catch (CGHException ce)
                {
                    // Only error 6011 is recoverable at this step, and it is shown under a
                    // type-specific code: 6012 when the design has no type, 6009 for "expression"
                    // in any case, and 6010 otherwise. For example, type "EXPRESSION" maps to
                    // 6009.
                    if (ce.getErrorCode() == 6011)
                    {
                        errCode = ce.getErrorCode();

                        if (d.getType() == null)
                        {
                            errCode = 6012;
                        } else if (d.getType().equalsIgnoreCase(
                                "expression"))
                        {
                            errCode = 6009;

                        } else
                        {
                            errCode = 6010;
                        }
                        // Unlike the open-failure branch, this dialog appears even in a
                        // single-file batch. When skip is set, returnValue is set to 0 explicitly.
                        if (ignoreAll != false)
                        {
                            // If ignoreAll is set -> setValue to
                            // cancel
                            returnValue = 2;
                        } else if (skip == false)
                        {

                            String[] messages =
                            { CGHMessages.getPattern(errCode,
                                    new String[]
                                    { source[i] }),
                                    CGHMessages.getMessage(21383) };

                            returnValue = JOptionPane.showOptionDialog(
                                    CGHUIManager.frame, messages,
                                    CGHMessages.getErrorMessage(5157),
                                    JOptionPane.OK_CANCEL_OPTION,
                                    JOptionPane.QUESTION_MESSAGE, null,
                                    options, options[2]);
                        } else
                        // If skip== true -> setValue to
                        // yes
                        {
                            returnValue = 0;
                        }

                        if (returnValue == 2)// cancel
                        {
                            return true;
                        } else if (returnValue == 3)// cancel
                        {
                            return true;
                        } else if (returnValue == 1) // YesAll
                        {
                            skip = true;
                            continue;
                        } else if (returnValue == 0)// yes
                        {
                            continue;
                        } else if (returnValue == -1)// dialog closed
                        {
                            this.errorCode = 6017;
                            return false;
                        }
                    } else
                    {
                        this.errorCode = ce.getErrorCode();
                        return false;
                    }
                }

                // Stored even when a recoverable error occurred earlier, because those paths leave
                // the loop with continue before reaching here.
                d.setData("NONUNIQUEPROBES",
                        importer.getNonUniqueProbeSet());

                // This match is case-sensitive. Only the exact lowercase type takes the
                // gene-replicate indexes; every other type gets the plain replicate indexes.
                if (d.getType().equals("expression"))
                {
                    d.setData("REPLICATESINDEXES",
                            importer.getReplicateGenesIndexes());
                } else
                {
                    d.setData("REPLICATESINDEXES",
                            importer.getReplicatesIndexes());
                }
                d.setSpikinFeatures(importer.getSpikinFeatures());

                String genomeBuild = importer.getGenomeBuild();
                // A null or blank genome build or species leaves the design's own value untouched.
                if (genomeBuild != null && genomeBuild.trim().length() > 0)
                {
                    d.setGenomeBuild(genomeBuild);
                }
                String species = importer.getSpecies();
                if (species != null && species.trim().length() > 0)
                {
                    d.setAttribute("species", species);
                }

             // check for the genome build change
                GenomeBuildUtil.checkGenomeBuild(d);

                // Stamps a fixed CGH version string on every imported design.
                d.setCghVersion("6.7");

                // The design is registered before LastModified is set. The attribute is then
                // written on that same registered object.
                WorkSpace.getInstance().getDesigns().addDesign(d);
                
                // Map from design id to a last-copy date string. When the map or the id's entry is
                // absent, no LastModified attribute is written.
                HashMap<String, String> desLastCopyDateMap = (HashMap<String, String>) WorkSpace
								.getInstance().get(CGHWorkspaceKeys.GEML_DATE_MAP);
                
                if (desLastCopyDateMap != null) {
					String lastCopyDateStr = desLastCopyDateMap.get(id);
					if (lastCopyDateStr != null) {
						d.setAttribute("LastModified", lastCopyDateStr);
					}
				}

                // Clean up sparse manager for this design id if exists.
                SparseManager.getInstance().cleanUpSparseForThisDesign(d.getId());

            }
            // The last-copy date map serves every design in the batch and is cleared after them.
            WorkSpace.getInstance().set(CGHWorkspaceKeys.GEML_DATE_MAP, null);
            // Reached only when every file has been processed or skipped.
            return true;
        } catch (CGHException ce)
        {
            // Any CGHException not handled inside the loop ends the job with its own code.
            this.errorCode = ce.getErrorCode();
            ret = false;
        } catch (Exception e)
        {
            // Other exceptions log their stack frames one per line at fatal level and set error
            // code 1000.
            StackTraceElement[] trace = e.getStackTrace();
            for (int j = 0; j < trace.length; j++)
            {
                objLogger.fatal(trace[j].toString());
            }

            this.errorCode = 1000;
            ret = false;
        }

        // Only the exception paths reach this line, since the normal and cancel paths return
        // earlier.
        objLogger.debug(CGHUtil.getDebugMsg(1131, "doJob"));
        return ret;
    }

}
