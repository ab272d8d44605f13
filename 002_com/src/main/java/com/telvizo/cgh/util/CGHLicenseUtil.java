/*
 * Keeps a static cache of license validity per context id and fills it on demand. isValidLicense
 * answers from the cache when it can; otherwise it runs checkLicense, which may ask the
 * LicenseManager, prompt for a context or license, and save the chosen context into the workspace
 * and user settings. The cache is shared by every caller and is also written directly by
 * setValidLicense and setLicense.
 */
package com.telvizo.cgh.util;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.ui.CGHMessages;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextArea;

import org.apache.log4j.Logger;

/**
 * A class to contain utilities related to Flex Licensing
 * 
 */
public class CGHLicenseUtil
{
    
    /**
     * Logger for this class
     */
    private static Logger objLogger = Logger.getLogger(CGHLicenseUtil.class.getName());
    /**
     * A missing key means the context has not been checked yet; once present, isValidLicense
     * returns it without asking the LicenseManager again.
     */
    public static HashMap<Integer, Boolean> contextLicenseMap = new HashMap<Integer, Boolean>();
    
    /**
     * 
     * @param contextId
     * @param isValid
     */
    public static void setValidLicense(Integer contextId, boolean isValid)
    {
        contextLicenseMap.put(contextId, isValid);
        // The window title is refreshed only when a UI manager exists; setLicense below stores the
        // value without that refresh.
        if(CGHUIManager.uiMgr != null)
        	CGHUIManager.getInstance().updateTitle();
    }
    
    public static void setLicense(Integer contextId,boolean isValid){
    	contextLicenseMap.put(contextId,isValid);
    }
    
    
    
    
    /**
     * @return true if the current licensed context has a valid license
     */
    public static boolean isValidLicense()
    {
        return isValidLicense((Integer) WorkSpace.getInstance().get(21185));
    }
    
    /**
     * 
     * @param contextId
     * @return
     */
    public static boolean isValidLicense(Integer contextId)
    {
        if (contextLicenseMap.get(contextId) != null)
        {
            return contextLicenseMap.get(contextId).booleanValue();
        }
        // On a cache miss the entry is absent, so checkLicense takes the prompting path; its
        // answer then overwrites whatever that path stored for this id.
        if (!checkLicense(contextId.intValue(), false))
        {
            contextLicenseMap.put(contextId, false);
        } else {
            contextLicenseMap.put(contextId, true);
        }
        return contextLicenseMap.get(contextId).booleanValue();
    
    }
    
    /**
     * 
     * @param contextId
     * @param countOnly
     * @return
     */
    public static boolean checkLicense(int contextId, boolean countOnly)
    {
    	
    	try
        {
        	
	        // With no cached entry this delegates to the full check; with one, it only rechecks
	        // the counted license, honouring countOnly. Any exception yields false.
	        if (contextLicenseMap.get(contextId) == null)
	        {
	            return checkLicense(contextId);
	        } else {
	            LicenseManager manager = new LicenseManager(contextId);
	            if(!manager.getValidFlexLMCountedLicense(countOnly)){
	            	return false;
	            }else {	            		
	            	setValidLicense(contextId, true);
	            }
	        }
        }
        catch (Exception e)
        {
           return false;           
        }
        return true;
    }
    
    /**
     * 
     * @param contextId
     * @return
     */
    private static boolean checkLicense(int contextId)
    {
        WorkSpace workSpace = WorkSpace.getInstance();
        LicenseManager licenseManager = null;
        if(contextId != -1){
     	   licenseManager = new LicenseManager(contextId);
        }
        // A context of -1 gets no manager and is handled like an invalid license.
        if(licenseManager == null || !licenseManager.getValidFlexLMCountedLicense()) {
            int castubtype = 0;
            boolean prompt = true;
            // The prompt flag comes from workspace key 30290 and defaults to true when unset.
            Boolean wsPrompt = (Boolean) workSpace.get(30290);
            if (null == wsPrompt) {
                prompt = true;
            } else {
                prompt = wsPrompt.booleanValue();
            }
            if (prompt && (!AbstractPersistenceType.getInstance().isRDBMS() || contextId == -1)) {
            	contextId = promptForContext(contextId, prompt);
            }
            	
            if(contextId==-1){
            	return false;
            }
            // Settings are loaded before the context is written, so the save keeps existing
            // settings along with the new context.
            UserSettings.loadUserSettings();
            workSpace.set(21185,contextId);
            UserSettings.save();
            
            LicenseManager manager = new LicenseManager(contextId);
            if(manager.getValidFlexLMCountedLicense()) {
                contextLicenseMap.put(((Integer)workSpace.get(21185)), true);
            } else {
            	contextLicenseMap.put(((Integer)workSpace.get(21185)), false);
                // When prompting is enabled a failed license returns false here; the license
                // prompt below runs only when prompting is off.
                if (prompt) {
                    return false;
                }
            	if(!manager.promptForLicense()) {
            		objLogger.fatal(CGHUtil.getDebugMsg(1010, "License invalid"));
            		contextLicenseMap.put( ((Integer)workSpace.get(21185) ), false);
                    objLogger.debug("CGHUtil:Invalid License");
                    return false;
                } else {
                	setValidLicense((Integer)workSpace.get(21185), true);
                }
            }
        } else {
            // On a valid license outside macOS, the license is also passed to the FE side if it
            // does not already have one.
            if(!Util.isMacOS && !CGHUtil.getFELicenseStatus()) {
                licenseManager.setLicenseToFE();
            }
            contextLicenseMap.put(contextId, true);
        }
        return true;
    }
    
    /**
     * 
     * @param contextId
     * @param prompt
     * @return
     */
    private static int promptForContext(int contextId, boolean prompt) {
        objLogger.debug("CGHUtil:Prompt for license");
        JPanel panel = new JPanel(new GridBagLayout());
        final JTextArea textAreaForMsg = new JTextArea(1, 30);
        textAreaForMsg.setText(" "+CGHMessages.getMessage(30641));            
        textAreaForMsg.setEditable(false);
        textAreaForMsg.setBackground(Color.WHITE);
        textAreaForMsg.setOpaque(false);
        textAreaForMsg.setForeground(Color.RED);
        
        String strContexts = CGHUtil.getProperty("CONTEXTS","cyto");
        List ctxArray = Arrays.asList(strContexts.split(","));
        final JComboBox comboBox = new JComboBox(ctxArray.toArray(new String[0]));
        // The context id is used directly as the combo index; -1 selects the first listed context.
        comboBox.setSelectedIndex(contextId==-1?0:contextId);
        comboBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                textAreaForMsg.setForeground(Color.RED);
                textAreaForMsg.setText(" "+CGHMessages.getMessage(30641));            
            }
        });
        
        panel.add(comboBox,         new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, 
                GridBagConstraints.NORTHWEST,   // anchor
                GridBagConstraints.HORIZONTAL,  // fill
                new Insets(0, 0, 10, 0),
                0, 0));               
        return 0;
    }
}
