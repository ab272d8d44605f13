/*
 * Finds the WIG output of the selected experiment for the selected chromosome and hands its path
 * to WUploadTrack through the workspace.
 */
package com.telvizo.Seq.application.worker;

import com.telvizo.Seq.DataObjects.SeqExperiment;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.application.worker.Worker;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.entity.Track;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;

import java.io.File;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class WshowUCSC extends Worker {

    public boolean doJob() {


        WorkSpace ws = WorkSpace.getInstance();
        SeqExperiment exp = (SeqExperiment) (ws.get(100011));
        Track trck = ws.getTracks().getTrack(exp.trackName);
        String[] chrm = null;

        try {
            chrm = trck.getAllChromosomes();
        } catch (Exception e) {
        }
        
        // Whatever the track returned is discarded; the chromosome list always comes from the
        // genome build below.
        chrm = null;
        String buidName = ws.getBuidName();
        if (buidName == null || buidName.isEmpty()) {
            // Without a build name, the hg18 chromosome list is used.
            buidName = "hg18";
        }

        try {
            chrm = GenomeBuild.getAllChromosomes(buidName);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // The workspace chromosome index is 1-based.
        String chr = chrm[ws.getSelectedChrIndex() - 1];
        // Path is base/Experiment/<name>/Analysis/output/output_<chr>.wig.gz, with base from key
        // 190320. For example, base /data, experiment E1 and chr1 give
        // /data/Experiment/E1/Analysis/output/output_chr1.wig.gz.
        String wigpath = "/Analysis/output/output_" + chr + ".wig.gz";
        wigpath = (String) ws.get(190320) + "/Experiment/" + exp.getName() + wigpath;
        File f = new File(wigpath);
        if (f.exists()) {
            // WUploadTrack reads SELECTED_NODE and key 100002 to decide whether to upload and
            // which file to send.
            ws.set(CGHWorkspaceKeys.SELECTED_NODE, new Boolean(true));
            WorkSpace.getInstance().set(100002, wigpath);
        } else {
            // A missing file fails the job with this error code and leaves both workspace keys
            // unchanged.
            this.errorCode = 31268;
            return false;
        }
        return true;
    }
}
