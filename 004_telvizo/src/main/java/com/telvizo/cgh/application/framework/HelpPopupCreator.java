package com.telvizo.cgh.application.framework;

import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.labs.lsibeans.BrowserLauncher;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import javax.swing.JMenuItem;

import org.apache.log4j.Logger;
import org.jdom.Element;

public class HelpPopupCreator extends AbstractPopupCreator {

    private static Logger objLogger = Logger.getLogger( HelpPopupCreator.class.getName() );
    
    
	/**
	 * Each path stays null until getPopup resolves its property. A null path makes fileExist
	 * return false, so that entry is left out.
	 */
	private String eArrayXDHelpFilePath = null;
	private String feHelpFilePath = null;
	private String sampleMgrHelpFilePath = null;
	private String qualityHelpFilePath = null;
	
	public HelpPopupCreator() {
    }
	Element e;
	/**
	 * Neither constructor sets e; getPopup reads only properties and the working directory.
	 */
	public HelpPopupCreator(Element el) {
    }
	
	
	private String getHelpFE() {
		return CGHUtil.getProperty("fe.helpFileName");
	}
	private String getQuickStartFE() {
		return CGHUtil.getProperty("fe.QuickStartFileName");
	}
	private String getHelpQuality() {
		return CGHUtil.getProperty("quality.helpFileName");
	}
	private String getHelpEArrayXD() {
		return CGHUtil.getProperty("eArrayXD.helpFileName");
	}
	private String getHelpSampleManager() {
		// The sample manager entry comes from the sampleManager.TutorialFileName key.
		return CGHUtil.getProperty("sampleManager.TutorialFileName");
	}

	
	
	/**
	 * Function to check the existence of given file in system
	 * @param filePath
	 * @return existence of given file : true - exists , false - not exists
	 */
	private boolean fileExist(String filePath) {
		// A null path returns false. Any exception from the check is logged as CGHException 1000
		// and still returns false.
		boolean bExist = false;
		if (filePath != null) {
	        try {
	        	File file = new File(filePath);
	        	bExist = file.exists();
	        } catch (Exception ex) {
	        	objLogger.error( new CGHException(1000, ex) );
	        }
		}
		return bExist;
	}
	
    
    public IPopUpMenu getPopup(HashMap<String,String> map) {
    	
        IPopUpMenu popup = new IPopUpMenu(this);
        
        try {
        	// For example, user.dir /work and a property value guide.pdf give
        	// /work/help/guide.pdf.
        	String rootPath = System.getProperty("user.dir");
        
         	// Help files are resolved under the "help" folder of the working directory
        	String helpTmpPath = getHelpEArrayXD();
        	if ( helpTmpPath != null ) {
        		eArrayXDHelpFilePath = rootPath + "/help/"+ helpTmpPath;
        	}
        	
        	helpTmpPath = getHelpSampleManager();
        	if ( helpTmpPath != null ) {
        		sampleMgrHelpFilePath = rootPath + "/help/"+ helpTmpPath;;
        	}
        	
        	helpTmpPath = getHelpQuality();
        	if ( helpTmpPath != null ) {
           		qualityHelpFilePath = rootPath + "/help/"+ helpTmpPath;
           	}
        	
           	helpTmpPath = getHelpFE();
           	if ( helpTmpPath != null ) {
           		feHelpFilePath = rootPath + "/help/"+ helpTmpPath;
           	}
	            
	        // Entries keep the order eArrayXD, sample manager, quality, fe, and each is followed
	        // by a separator.
	        if ( fileExist(eArrayXDHelpFilePath) ) {
	        	JMenuItem jmi= new JMenuItem(CGHMessages.getMessage(31495)); 
	            popup.add(jmi);
	            jmi.addActionListener(new ActionListener() {

					@Override
					public void actionPerformed(ActionEvent ae) {
						// The field is read when the item is clicked, so a later getPopup on the
						// same creator that resolves another path changes what this item opens.
						openHelpFile(eArrayXDHelpFilePath);						
					}
	        	});
	            popup.addSeparator();
	            
	        }
	        
	        if ( fileExist(sampleMgrHelpFilePath) ) {
	        	JMenuItem jmi= new JMenuItem(CGHMessages.getMessage(31130)); 
	            popup.add(jmi);
	            jmi.addActionListener(new ActionListener() {

					@Override
					public void actionPerformed(ActionEvent ae) {
						openHelpFile(sampleMgrHelpFilePath);						
					}
	        	});
	            popup.addSeparator();
	        }
        	
	        if ( fileExist(qualityHelpFilePath) ) {
	        	JMenuItem jmi= new JMenuItem(CGHMessages.getMessage(31496)); 
	            popup.add(jmi);
	            jmi.addActionListener(new ActionListener() {
	
					@Override
					public void actionPerformed(ActionEvent ae) {
						openHelpFile(qualityHelpFilePath);						
					}
	        	});
	            popup.addSeparator();
	            
			}     	
	        if ( fileExist(feHelpFilePath) ) {
	        	JMenuItem jmi= new JMenuItem(CGHMessages.getMessage(31497)); 
	            popup.add(jmi);
	            jmi.addActionListener(new ActionListener() {

					@Override
					public void actionPerformed(ActionEvent ae) {
						openHelpFile(feHelpFilePath);
					}
	        	});
	            popup.addSeparator();
	        }
        	
        } catch (Exception ex) {
        	// Any exception is logged, and the popup is returned with the entries added before it.
        	objLogger.error( ex );
        }
        return popup;
    }
    
    private void openHelpFile(String filePath) {
		try {
			BrowserLauncher.openURL("file://" + filePath);
		} catch (IOException e) {
			objLogger.warn(e);
		}
    }
}
