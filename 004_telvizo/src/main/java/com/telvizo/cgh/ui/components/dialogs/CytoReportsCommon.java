/*
 * Shared base for cyto report tab panels. loadDetails records an id, finds the TabPanel element
 * with that id in the XML mapping file, copies its displayName and optionBtnPanelVisible
 * attributes, and then builds the UI through createUI. Subclasses supply the three abstract hooks,
 * and they can turn XML component elements into check boxes or radio buttons with createComponent.
 * recursiveEnableDisable greys out or restores a whole component tree, including titled-border
 * captions.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.dal.entity.CytoReport;
import com.telvizo.cgh.ui.components.CGHPanel;
import com.telvizo.cgh.util.CGHUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.io.IOException;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.xpath.XPath;

/*
 * This common class is to represent the common parts that can be shared
 * between the Cyto Reports Tab/Dialog panels
 * This includes the Common methods and constants that are shared 
 * but different for each dialog/report types..
 * This class can be extended.
 * 
 */
public abstract class CytoReportsCommon extends CGHPanel implements ICytoReports{

	protected String id = null;
	protected String displayName = null;
	/**
	 * Stays false unless the matched element's attribute reads "true"; Boolean.valueOf treats a
	 * missing attribute as false.
	 */
	protected boolean optionBtnPanelVisible = false;
	/**
	 * Null when no TabPanel has this id or when the mapping file could not be read.
	 */
	protected Element panelElement = null;
	protected DesignEditCytoReportsDialog desEditdlg=null;
	protected static Logger objLogger = Logger.getLogger(CytoReportsCommon.class.getName());

	/**
	 * Resolved once at class load from the CYTO_REPORT_XML property, with config/cytoReports.xml
	 * passed as the default.
	 */
	public static final String mappingFile = CGHUtil.getProperty("CYTO_REPORT_XML","config/cytoReports.xml");

	/**
	 * @see ICytoReports:getDisplayName()
	 */
	public String getDisplayName()
	{
		return displayName;
	}

	/**
	 * @see ICytoReports:isOptBtnPanelVisible()
	 */
	public boolean isOptBtnPanelVisible()
	{
		return optionBtnPanelVisible;
	}
    
    /**
     * ICytoReports:loadDetails
     */
	public void loadDetails(String id,Element element,DesignEditCytoReportsDialog desEditdlg ) {
		// The display name starts as the id and is replaced only when the XML lookup matches.
		// desEditdlg is assigned before createUI runs, so code in createUI sees it along with
		// panelElement.
		this.id = id;
		this.displayName = id;
        this.setName(id);
        this.panelElement = getXMLParameterNLoad(element);
        this.desEditdlg = desEditdlg;
        this.createUI();
 	}
         	
 	/**
 	 * Re-checks the found element's id against this.id. On a match it also sets a titled border
 	 * showing the display name and makes the panel transparent.
 	 */
 	private Element getXMLParameterNLoad(Element element) { 	
 		Element ele = getXMLElementTabWithID(this.id);
 		if( ele != null && this.id.equals(ele.getAttributeValue("id")) ){
 			this.displayName = ele.getAttributeValue("displayName");
 			this.optionBtnPanelVisible = Boolean.valueOf(ele.getAttributeValue("optionBtnPanelVisible"));
 			this.setBorder(new TitledBorder(this.displayName));
 			this.setOpaque(false);
 			return ele;
 		}
 		return null;
 		
 	}

 	/**
 	 * Parses the mapping file anew on every call and returns the first TabPanel anywhere in the
 	 * document whose id attribute equals id. Runtime, JDOM and I/O errors are logged at fatal
 	 * level with each stack frame, and the method returns null.
 	 */
 	private Element getXMLElementTabWithID(String id){
 		
 		try{

 			XPath xpath = XPath.newInstance("//TabPanel[@id=\""+ id +"\"]");
 			SAXBuilder builder = new SAXBuilder();
 			// external entities are not resolved
 			builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
 			builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
 			Document document = builder.build(new File(mappingFile));
 			return (Element) xpath.selectSingleNode(document);
 		}catch (RuntimeException e) {
 			objLogger.fatal(e.getMessage());
 			StackTraceElement[] st = e.getStackTrace();
 			for (int i=0; i<st.length; i++){
 				objLogger.fatal(st[i].toString());
 			}
 		}catch (JDOMException e) {
 			objLogger.fatal(e.getMessage());
 			StackTraceElement[] st = e.getStackTrace();
 			for (int i=0; i<st.length; i++){
 				objLogger.fatal(st[i].toString());
 			}
 		}catch (IOException e) {
 			objLogger.fatal(e.getMessage());
 			StackTraceElement[] st = e.getStackTrace();
 			for (int i=0; i<st.length; i++){
 				objLogger.fatal(st[i].toString());
 			}
 		}
 		
 		return null;
 		
 	}	

	/**
	 * Builds a JRadioButton for type RadioButton or jRadioButton and a JCheckBox for checkbox or
	 * jcheckbox, matching ignoring case and using the name attribute as the label. Missing enabled
	 * or selected attributes read as false.
	 */
	protected JComponent createComponent(Element component) {
		String type = component.getAttributeValue("type");
		JComponent jradioorcheckbox=null;
		if(type.equalsIgnoreCase("checkbox") ||
			type.equalsIgnoreCase("jcheckbox")||
			type.equalsIgnoreCase("RadioButton")||
			type.equalsIgnoreCase("jRadioButton")){
			String name=component.getAttributeValue("name");
			boolean enabled = Boolean.valueOf(component.getAttributeValue("enabled"));
			boolean selected = Boolean.valueOf(component.getAttributeValue("selected"));
			if(type.equalsIgnoreCase("RadioButton")||
					type.equalsIgnoreCase("jRadioButton")){
				jradioorcheckbox=new JRadioButton(name,selected);
			}else{
				jradioorcheckbox=new JCheckBox(name,selected);
			}
			jradioorcheckbox.setEnabled(enabled);
			return jradioorcheckbox;
		}
		if(type.equalsIgnoreCase("textfield") ||
				type.equalsIgnoreCase("jtextfield")){    //text field
						return null;
				}
		if(type.equalsIgnoreCase("combobox") ||
						type.equalsIgnoreCase("jcombobox")){    //combobox
				return null;
						
				}
		return null;
		
	}
	/**
	 * Works depth-first: children are set before their container, and every JPanel with a
	 * TitledBorder gets a gray caption when disabling and a black one when enabling. A null
	 * component is ignored.
	 */
	public static void recursiveEnableDisable(Component c, boolean isEnable) {
        if (c == null) {
            return;
        }

        if (c instanceof Container) {
            Component[] comps = ((Container) c).getComponents();
            for (int j = 0; j < comps.length; j++) {
            	recursiveEnableDisable(comps[j], isEnable);
            	
            	
            }
            if(c instanceof JPanel)
            {
            	Border titleBorder = null ;
            	JPanel square = (JPanel)c;
            	if(square.getBorder() instanceof TitledBorder)
            	{
	            	
            		 titleBorder = (TitledBorder)((((JPanel)c).getBorder()));
	            	if(!isEnable)
	            	{
	            		((TitledBorder)titleBorder).setTitleColor(Color.GRAY);
	            	}
	            	else
	            	{
		            	titleBorder = (TitledBorder)((((JPanel)c).getBorder()));
		            	((TitledBorder)titleBorder).setTitleColor(Color.BLACK);
	            	}
	            }
            	
            }
        }
        c.setEnabled(isEnable);
    }
	 
	
    /**
     * Each concrete report panel must supply these: loading its defaults, writing its values into
     * a CytoReport, and checking its input before a save.
     */
    protected abstract void loadDefaultValuesFromXML();
	protected abstract boolean saveReportData(CytoReport report);
	protected abstract boolean checkBeforeSave();
}
