/*
 * Opens a DGV browser page for one genomic region. URL parts and separators are read from an
 * external properties file; the region comes from the workspace's DGV table entries or, when any
 * of them is missing, from the selected-chromosome arrays. The assembled address is then handed to
 * the browser launcher. Missing config entries show a message dialog and return false, as does a
 * failure to open the browser.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.labs.lsibeans.BrowserLauncher;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Properties;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;
import com.telvizo.cgh.ui.CYTOMessageKeys;

/**
 * <p>
 * This worker class is used to open the URL of the DGV browser
 * </p>
 * 
 */
public class WShowTrackInDGVBrowser extends Worker
{

    private static transient Logger objLogger = Logger.getLogger(WShowTrackInDGVBrowser.class.getName());

    /**
     * Reloaded on every doJob call.
     */
    private Properties clientConfig;

    public WShowTrackInDGVBrowser()
    {

    }

    @Override
    public boolean doJob()
    {
        objLogger.debug("doJob() Started");

        FileInputStream in = null;
        try
        {
            // Created before the file is opened, so a failed load leaves an empty set, which the
            // property check below reports to the user.
            clientConfig = new Properties();
            in = new FileInputStream(CGHUtil.getProperty("EXTERNAL_DB_CONFIG", "config/ExternalDBConfig.properties"));
            clientConfig.clear();
            clientConfig.load(in);
        }
        catch (IOException e)
        {
            objLogger.error("Error while creating/loading DGV config." + e.getMessage());
        }finally {
            try {
                if(in != null) {
                    in.close();
                }
            }catch(IOException ei) {
                
            }
        }

        // seperator1 goes between chromosome and start, and seperator2 between start and end.
        String url = clientConfig.getProperty("dgv_url");
        String name = clientConfig.getProperty("name");
        String seperator1 = clientConfig.getProperty("seperator1");
        String seperator2 = clientConfig.getProperty("seperator2");

        if (url == null || name == null || seperator1 == null || seperator2 == null)
        {
            objLogger.error("Required config properties are not present in ExternalDBConfig.properties.");
            CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
                    CGHMessages.getMessage(CYTOMessageKeys.REQUIRED_PROPERTIES_NOT_PRESENT_IN_DGVCONFIG_FILE));
            return false;
        }

        WorkSpace workspace = WorkSpace.getInstance();
        Object chr = workspace.get(CGHWorkspaceKeys.DGV_TABLE_CHR);
        Object chrStart = workspace.get(CGHWorkspaceKeys.DGV_TABLE_START);
        Object chrEnd = workspace.get(CGHWorkspaceKeys.DGV_TABLE_STOP);
        String build = workspace.getBuidName();

        // The fallback needs all three selection arrays to be present and aligned by index.
        if(chr == null || chrStart == null || chrEnd == null) {
            String []lbl = (String[]) workspace.get(CGHWorkspaceKeys.SELECTED_CHR);
            Double []start = (Double[]) workspace.get(CGHWorkspaceKeys.CHR_START);
            Double []end = (Double[]) workspace.get(CGHWorkspaceKeys.CHR_STOP);
            // The region used is the one whose label sorts first as text, found by scanning the
            // unsorted labels; with labels chr2, chr10, chr1 the first in sort order is chr1, so
            // idx is 2.
            String []lbl1 = lbl.clone();
            Arrays.sort(lbl1);
            // use the segment whose label sorts first
            int idx = -1;
            for(String l : lbl) {
                ++idx;
                if(l.equals(lbl1[0])) break;
            }
            // Positions are cut to whole numbers toward zero, so 1234.7 becomes "1234".
            chrStart = Integer.toString((int)start[idx].doubleValue());
            chrEnd = Integer.toString((int)end[idx].doubleValue());
            chr = lbl[idx];
        }else {
            chr = chr.toString();
            chrStart = chrStart.toString();
            chrEnd = chrEnd.toString();
        }

        // Order is the trimmed base url, "dgv2_", the build name, the trimmed name, the
        // chromosome, the first separator, the start, the second separator and the end.
        url = url.trim() + "dgv2_"+ build + name.trim() + chr
                + seperator1.trim() + chrStart + seperator2.trim()
                + chrEnd;
        try
        {

            // A launch failure is logged at debug level only and returns false.
            BrowserLauncher.openURL(url);
        }
        catch (IOException e)
        {
            objLogger.debug("Error occured while opening url : " + url);
            e.printStackTrace();
            return false;
        }

        objLogger.debug("doJob() end");
        return true;
    }

}
