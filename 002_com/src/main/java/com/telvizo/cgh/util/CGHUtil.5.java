package com.telvizo.cgh.util;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.entity.NonUniqueProbes;
import com.telvizo.cgh.dal.entity.ParameterSet;
import com.telvizo.cgh.dal.entity.Workflow;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.CghDAO;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.ui.components.CGHPanel;
import com.telvizo.labs.lsibeans.BrowserLauncher;

import de.centigrade.agilentlaf.support.AgilentLafControl;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.CharacterIterator;
import java.text.StringCharacterIterator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;
import org.apache.log4j.Logger;

/**
 * CGH Utility to host common functions.
 */
public class CGHUtil {
	
    private static Logger objLogger = Logger.getLogger(CGHUtil.class.getName());
    public static WorkSpace ws = WorkSpace.getInstance();

    /**
     * Method to get chromosomes for Expanded structure cases. The chromosomes of the probes are combined with
     * the selected chromosomes and only those known to the genome build are kept.
     * @param probes
     * @param selChromos
     * @param genomeBuild
     * @return
     * @throws CGHException
     * @throws IncompleteImportException 
     */
    public static ArrayList<String> getChromosomesForExpanded(NonUniqueProbes probes,ArrayList<String> selChromos, String genomeBuild) throws CGHException, IncompleteImportException {
        NonUniqueProbes nProbes = probes;
        ArrayList<String> list = new ArrayList<String>();
        if(nProbes != null){
            Set<String> set = nProbes.getChrMap().keySet();
            for(String chr:set){
                list.add(chr);//choromsome acts as key here.
            }
        }
        try {
			String[] sel = selChromos.toArray(new String[0]);
			for (int i=0; i<sel.length; i++){
			    int index = list.indexOf(sel[i]);
			    if (index==-1){
			        list.add(sel[i]);
			    }                                 
			}
		} catch (Exception e) {
			objLogger.error("Could not get chromosomes names in design.");		
		}
        String[] gb = GenomeBuild.getAllChromosomes(genomeBuild);
        List<String> gbList = Arrays.asList(gb);
        // The loop stops at index 1, so the entry at index 0 is never checked against the genome
        // build and is always kept, even when it is not a known chromosome.
        for(int i=list.size()-1;i>0;i--){
            int index = gbList.indexOf(list.get(i));
            if(index==-1){
                list.remove(i);
            }
        }
        return list;
    }

    
    /**
     * This method check whether a String is a valid Genome Build or not.
     * @param str
     * @return true if String is a valid Genome Build.
     */
    public static boolean isGenomeBuild(String str){
    	try {
			String[] gbArr = GenomeBuild.getAllGenomeBuilds();
			for(int i=0;i<gbArr.length;i++){			
				if(str.equals(gbArr[i])){				
					return true;
				}
			}
			//not a genomeBuild
			return false;
		} catch (CGHException e) {
			objLogger.error(new CGHException(
					1000, e)
					.toString());
			e.printStackTrace();
		} catch (IncompleteImportException e) {
			objLogger.error(new CGHException(
					1000, e)
					.toString());
			e.printStackTrace();
		}	
		return false;
			
		
    }
    /**
     * Stores the duplicate names map as a '|' separated string in the current workflow.
     * @param nameMap
     */
    public static void setDuplicateNamesMapToString(LinkedHashMap<String,String> nameMap){
    	StringBuilder sb = new StringBuilder();
    	Set<Map.Entry<String,String>> es = nameMap.entrySet();
    	for(Map.Entry<String,String> e:es){
    		String key = e.getKey();
    		String name = e.getValue();
    		// Each entry is written as key + separator (message 30244) + value, and entries are
    		// joined with '|'. Keys or values that themselves contain '|' would break the split.
    		sb.append(key+CGHUIManager.getInstance().getMessage(30244)+name);
    		sb.append("|");    		
    	}
    	String tmp = sb.toString();
    	// Drops the trailing '|'; an empty map stores an empty string.
    	if(tmp.length()!=0){
    		int index = tmp.lastIndexOf("|");
    		tmp = tmp.substring(0, index);
    	}
    	saveParameterInCurrentWorkflow(501,"WF_DUPLICATE_NAMES_MAP","WF_DUPLICATE_NAMES_MAP", "String", tmp);    	
    }
    
    /**
     * Escapes the HTML-special characters and also ( ) # % ; + - as numeric character references.
     * All other characters are copied unchanged.
     */
    public static String forHTML(String aText){
	    final StringBuilder result = new StringBuilder();
	    final StringCharacterIterator iterator = new StringCharacterIterator(aText);
	    char character =  iterator.current();
	    while (character != CharacterIterator.DONE ){      
	      if (character == '<') {
	        result.append("&lt;");
	      }
	      else if (character == '>') {
	        result.append("&gt;");
	      }
	      else if (character == '&') {
	        result.append("&amp;");
	      }
	      else if (character == '\"') {
	        result.append("&quot;");
	      }
	      else if (character == '\''){
	        result.append("&#039;");
	      }
	      else if (character == '(') { result.append("&#040;");}
	      else if (character == ')') { result.append("&#041;");}
	      else if (character == '#') { result.append("&#035;");}
	      else if (character == '%') { result.append("&#037;");}
	      else if (character == ';')      { result.append("&#059;");   }
	      else if (character == '+')        { result.append("&#043;");   }
	      else if (character == '-')        { result.append("&#045;");   }
	      else {
	        result.append(character);
	      }
	      character = iterator.next();
	    }
	    return result.toString();
	}
    
    public static String forURL(String aText){
        String utf8 = null;
		try {
			return URLEncoder.encode(aText, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			 throw new RuntimeException("UTF-8 not supported", e);
		}
    }
    
    /**
     * Escapes only the five XML-reserved characters.
     */
    public static String forXML(String aText){
    	final StringBuilder result = new StringBuilder();
        final StringCharacterIterator iterator = new StringCharacterIterator(aText);
        char character =  iterator.current();
        while (character != CharacterIterator.DONE ){
          if (character == '<') {
            result.append("&lt;");
          }
          else if (character == '>') {
            result.append("&gt;");
          }
          else if (character == '\"') {
            result.append("&quot;");
          }
          else if (character == '\'') {
            result.append("&#039;");
          }
          else if (character == '&')       {
            result.append("&amp;");
          }
          else {          
        	//the char is not a special one
            //add it to the result as is
            result.append(character);
          }
          character = iterator.next();          
        }     
        return result.toString();
    }
    
    /**
     * Escapes only angle brackets, so other markup characters pass through.
     */
    public static String toDisableTags(String aText){
        final StringBuilder result = new StringBuilder();
        final StringCharacterIterator iterator = new StringCharacterIterator(aText);
        char character =  iterator.current();
        while (character != CharacterIterator.DONE ){
          if (character == '<') {
            result.append("&lt;");
          }
          else if (character == '>') {
            result.append("&gt;");
          }
          else {          
            result.append(character);
          }
          character = iterator.next();          
        }     
        return result.toString();
    }
    
      /**
       * Backslash-escapes regex metacharacters so the text matches literally; '|' is not escaped.
       */
      public static String forRegex(String aText){
        final StringBuilder result = new StringBuilder();
        final StringCharacterIterator iterator = new StringCharacterIterator(aText);
        char character =  iterator.current();
        while (character != CharacterIterator.DONE ){
        	 if (character == '.') {
	           result.append("\\.");
	         }
	         else if (character == '\\') {
	           result.append("\\\\");
	         }
	         else if (character == '?') {
	           result.append("\\?");
	         } 
	         else if (character == '*') {
	           result.append("\\*");
	         }
	         else if (character == '+') {
	           result.append("\\+");
	         }
	         else if (character == '&') {
	           result.append("\\&");
	         }
	         else if (character == ':') {
	           result.append("\\:");
	         }
	         else if (character == '{') {
	           result.append("\\{");
	         }
	         else if (character == '}') {
	           result.append("\\}");
	         }
	         else if (character == '[') {
	           result.append("\\[");
	         }
	         else if (character == ']') {
	           result.append("\\]");
	         }
	         else if (character == '(') {
	           result.append("\\(");
	         }
	         else if (character == ')') {
	           result.append("\\)");
	         }
	         else if (character == '^') {
	           result.append("\\^");
	         }
	         else if (character == '$') {
	           result.append("\\$");
	         }
	         else {
	           //the char is not a special one
	           //add it to the result as is
	           result.append(character);
	         }
        	
         character = iterator.next();
        }     
        return result.toString();
        
    }
      
    /**
     * Replaces only the exact tags <SCRIPT> and </SCRIPT> in any letter case. Tags with attributes
     * or spaces are left as they are.
     */
    public static String forScriptTagsOnly(String aText){
    	Pattern pattern = null;
    	Matcher matcher = null;
    	
    	pattern = Pattern.compile("<SCRIPT>", Pattern.CASE_INSENSITIVE);
    	matcher = pattern.matcher(aText);
    	aText = matcher.replaceAll("&lt;SCRIPT>");
    	
    	pattern = Pattern.compile("</SCRIPT>", Pattern.CASE_INSENSITIVE);
    	matcher = pattern.matcher(aText);
    	aText = matcher.replaceAll("&lt;/SCRIPT>");
    	
    	return aText;
    	
    }
    
    /**
     * Method to ask whether the created report should be opened
     * @param title
     * @param fileName
     */
    public static void openReport(final String title, final String fileName){
        // The dialog is queued on the Swing event thread so this method can be called from any
        // thread. A null file name shows nothing.
        final Runnable runnable = new Runnable() { 
            public void run() {
                if(fileName == null) return;
                String titleString = title;
                if(title == null){
                    titleString = "Open Report";
                }
                int isOK = CGHJOptionPane.showConfirmDialog(CGHUIManager.getParentComponent(),"Report created at location "+
                    		"\n" +fileName+"\n"+" Do you want to open the report?",titleString,JOptionPane.YES_NO_OPTION);
                
                if(isOK == JOptionPane.YES_OPTION){
                    // Open the report in a browser
            		try {
						BrowserLauncher.openURL(fileName);
					} catch (IOException e) {
						objLogger.error("Could not open report: "+fileName);
					}
                } 
            }
          };
         SwingUtilities.invokeLater(runnable);
    }
    public static void openReport(final String title, final String msg, final String fileName){
    	final Runnable runnable = new Runnable() { 
    		public void run() {
    			if(fileName == null) return;
    			String titleString = title;
    			if(title == null){
    				titleString = "Open Report";
    			}
    			int isOK = CGHJOptionPane.showConfirmDialog(CGHUIManager.getParentComponent(),msg,titleString,JOptionPane.YES_NO_OPTION);
    			
    			if(isOK == JOptionPane.YES_OPTION){
    				// Open the report in a browser
    				try {
    					BrowserLauncher.openURL(fileName);
    				} catch (IOException e) {
    					objLogger.error("Could not open report: "+fileName);
    				}
    			} 
    		}
    	};
    	SwingUtilities.invokeLater(runnable);
    }

    /**
     * Method to create Description panel
     * @return description panel
     */
    public static CGHPanel createDescriptionPanel(String title) {
    	// Mode 3 is the workflow mode, per isWorkflowMode. In that mode the text goes into a fixed
    	// 100x85 scroll pane; other modes use a bordered panel that grows with the text.
    	if((Integer)ws.get(21186)!=3){
			final CGHPanel descriptionPanel = CGHPanel.createNewPanel();
			descriptionPanel.setBizLafStyle(CGHPanel.DESCRIPTION_BOX);
			descriptionPanel.setBorder(new LineBorder( new Color( 200, 200, 200)));
			descriptionPanel.setLayout(new BorderLayout(1, 1));
			JTextArea descriptionText = new JTextArea();
			descriptionText
			.setText(title != null ? "    " + title
					: "");
			descriptionText.setEditable(false);
			descriptionText.setLineWrap(true);
			descriptionText.setWrapStyleWord(true);
			descriptionText.setBorder(BorderFactory.createEmptyBorder());
			descriptionText.setCaretPosition(0);
			descriptionText.setOpaque(false);
			descriptionPanel.add(descriptionText,BorderLayout.CENTER);
			return descriptionPanel;
		}else{
			JTextArea descriptionText = new JTextArea(title != null ? "    " + title
			: "");
			descriptionText.setEditable(false);
			descriptionText.setLineWrap(true);
			descriptionText.setWrapStyleWord(true);
			descriptionText.setCaretPosition(0); 
			descriptionText.setBackground(new Color (229,229,229));
	        JScrollPane scrollPane = new JScrollPane(descriptionText,
	                JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
	                JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
			AgilentLafControl.get().setStyle(scrollPane,":bizlaf:NoBorders");
	        scrollPane.setPreferredSize(new Dimension(100, 85));
	        scrollPane.setMaximumSize(new Dimension(100, 85));
	        scrollPane.setMinimumSize(new Dimension(100, 35));
			final CGHPanel descriptionPanel = CGHPanel.createNewPanel();
	        descriptionPanel.setLayout(new BorderLayout(1, 1));
			descriptionPanel.add(scrollPane);
			return descriptionPanel;
	    }
    }
    
    // Checks whether the workflow manager is running, based on the time stamp stored in Start.cfg.
    public static boolean isWorkflowMGRStarted()
    {
    	boolean ret = false;
        try{   
        	String wfFileStatusDir = getCachedDataDirectory()+"WorkflowStatus"+File.separator;
        	File file = new File(wfFileStatusDir +"Start.cfg");
        	if(!file.exists()){
        		return ret;
        	}
        	FileReader in = new FileReader(file);
			BufferedReader bfReader = new BufferedReader(in);
  		    String lastupdatetime = bfReader.readLine();
  		    boolean isCurtimeGreater = false;
  		    if(lastupdatetime!=null && lastupdatetime.length()!=0){
  		    	long curtime = System.currentTimeMillis();
  		    	Long curL = new Long(curtime);
  		    	Long fileL = new Long(curtime-150005);
  		    	try{
  		    		fileL = Long.valueOf(lastupdatetime);
  		    	}catch(Exception e){  		    	
  		    	}
  		    	// The file holds a millisecond time stamp; a stamp more than 150000 ms (150
  		    	// seconds) old counts as stale. If the stamp cannot be parsed, fileL keeps
  		    	// curtime-150005, which is 150005 ms old and therefore also treated as stale.
  		    	if((curL.longValue()-fileL.longValue())>150000){
  		    		isCurtimeGreater = true;
  		    	}  		    	  		    	
  		    }else{
  		    	isCurtimeGreater = true;
  		    }
  		    bfReader.close();
  		    in.close();
  		    
  		    // A stale or empty stamp means the manager is treated as stopped: the file is deleted
  		    // and leftover jobs are cleared. If the delete fails, the file is still held, so the
  		    // manager is reported as running.
  		    if(isCurtimeGreater){
  		    	boolean isDeleted = file.delete();
  		    	if(isDeleted){
  		    		//processes are in dirty state remove those jobs.
  		    		removeDirtyJobs();
  		    		ret = false;
  		    	}else{
  		    		ret = true;
  		    	}
  		    }else{
  		    	ret = true;
  		    }
		} catch(IOException ae){ 
		  // A locked Start.cfg is taken as proof that another process is using it, so the manager
		  // counts as running. Any other I/O error is logged and the result stays false.
		  if(ae.getMessage().startsWith("The process cannot access the file because another process has locked")){
			  ret = true;
          }else{
        	  objLogger.error(new CGHException(1000, ae).toString());  
          }
		} catch(Exception exp) {
		      objLogger.error(new CGHException(1000, exp).toString());  
		}    	
        return ret;
    }
    private static final String HashMap = null;
	
	/**
	 * 
	 * @param workflowIds A array representing id of the workflow to terminate.
	 */
	public static boolean removeWorkflowFromWFMap( String...workflowIds ) {
		return removeWorkflowFromWFMap( false, workflowIds );
	}
	
	
	
	/**
	 * Removes the given workflows from the workflow condition map.
	 * @param workflowIds A array representing id of the workflow to terminate.
	 */
	public static boolean removeWorkflowFromWFMap( boolean flag, String...workflowIds ) {
		boolean removed = true;		
		
		try {					
			// Null or empty id lists return false without touching storage.
			if(workflowIds==null || workflowIds.length <= 0)
				return false;
	    	CghDAO wDAO  = AbstractPersistenceType.getInstance().getWorkflowStatusDAO();
			HashMap map = (HashMap)wDAO.getValue(null ,"workflowConditionMap",null);
			// The map is written back only when it already exists and has entries; ids not present
			// are ignored.
			if(map!=null &&  map.size()>0 ){
				for(int i=0; i<workflowIds.length; i++){
					map.remove( workflowIds[i] );
				}
				wDAO.setValue(null ,"workflowConditionMap",map,null);
			}
		} catch (Exception exp) {
			exp.printStackTrace();
			return false;
		}
		return removed;		
	}
	
	/**
	 * Method to check remove all workflow which are completed or failed from the workflow conditin map
	 * so that user is not prevented from  importing new file and running newer analysis
	 */
	public static void removeAllCompletedFailedWorkflowsFromWFConditionMap() {
		ArrayList<String> completedWFIDs = null;
        ArrayList<String> failedWFIDs = null;
        
		try {			
			completedWFIDs = (ArrayList<String>) PersistenceManager.getReference().getValue("WorkflowStatus" ,null,"getAllCompletedWorkflows_WithoutDataClearance",null);		
			failedWFIDs = (ArrayList<String>) PersistenceManager.getReference().getValue("WorkflowStatus", null,"getAllFailedWorkflows",null);			
		} catch (CGHException e) {
			e.printStackTrace();
		} catch (IncompleteImportException e) {
			e.printStackTrace();
		}
			
		ArrayList<String> targetWFIDs = new ArrayList<String>();
		if(completedWFIDs!=null)
			targetWFIDs.addAll(completedWFIDs);
		if(failedWFIDs!=null)
			targetWFIDs.addAll(failedWFIDs);
		// Both completed and failed ids leave the condition map. Completed ids then have
		// microarrays added, and failed ids have them removed.
		if(targetWFIDs.isEmpty()==false){				
			removeWorkflowFromWFMap(targetWFIDs.toArray(new String[0]));
		}
		if(completedWFIDs!=null && completedWFIDs.isEmpty()==false){
			String[] idArr = completedWFIDs.toArray(new String[0]);
			addMicroArraysForCompletedWorkflow(idArr);
		}
		if(failedWFIDs!=null && failedWFIDs.isEmpty()==false){
			removeMicroArraysForFailedWorkflow(false,failedWFIDs.toArray(new String[0]));
		}				
	}

	
	
	/**
	 * Returns the name of the physical file which holds the hash map indicating if various conditions are true
	 * @return String
	 */
	public static String getWorkflowConditionMapFileName() {
		return getCachedDataDirectory() + "WorkflowStatus" + File.separator + "workflowConditionMap";
	}

	
	/**
	 * Checks whether the files or designs of the current workflow are already used by a running workflow.
	 */
	public static boolean canRunWorkflow(){
		try{
			//get the parameters from the workflow to be executed 
			
				boolean canRunWF = true;
				Boolean isImportedDataFiles = Boolean.parseBoolean(CGHUtil.getParameterValueofCurrentWorkflow("IMPORT_DATA_FILES_FLAG"));
				Boolean isCEFileFused = Boolean.parseBoolean(CGHUtil.getParameterValueofCurrentWorkflow("FUSE_DESIGN_FLAG"));
				Boolean isImportUDF = Boolean.parseBoolean(CGHUtil.getParameterValueofCurrentWorkflow("IMPORT_UDF_FILES_FLAG"));
				
				// The running-workflow checks apply only when the current workflow imports data
				// files, fuses a design or imports UDF files; otherwise the workflow may always
				// run.
				if(isImportedDataFiles||isCEFileFused || isImportUDF){
					CghDAO wDAO  = AbstractPersistenceType.getInstance().getWorkflowStatusDAO();
					HashMap<String,HashMap> conditionMap = (HashMap<String,HashMap>) wDAO.getValue(null, "workflowConditionMap", null); 
				
					// The condition map is read before completed and failed workflows are removed,
					// so the checks below still see the entries as they were at read time.
					removeAllCompletedFailedWorkflowsFromWFConditionMap();					
					if(conditionMap!=null){
						Set<Map.Entry<String,HashMap>> wkf =conditionMap.entrySet();
						for(Map.Entry<String,HashMap> e:wkf){
							HashMap workFlowJobSubmittedMap = e.getValue();
							// A running workflow that shares any file with the current one blocks
							// this run. The user is shown message 30808 and false is returned at
							// the first match.
							if(workFlowJobSubmittedMap.containsKey("WF_FILES_FE_IMPORT")){
								ArrayList running_filesToBeImportedFiles = (ArrayList)workFlowJobSubmittedMap.get("WF_FILES_FE_IMPORT");
								String toBeRun_filesToBeImportedFiles = CGHUtil.getParameterValueofCurrentWorkflow("WF_FILES_FE_IMPORT");
								if(toBeRun_filesToBeImportedFiles!=null && toBeRun_filesToBeImportedFiles.length() > 0)	{
								ArrayList fileList = CGHUtil.convertPipeSeparatorStringToArrayList(toBeRun_filesToBeImportedFiles);
									for(int i=0;i<fileList.size();i++){
										if((running_filesToBeImportedFiles.indexOf(fileList.get(i))!=-1) ||
											(running_filesToBeImportedFiles.contains(fileList.get(i))))	{
  												CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),CGHMessages.getMessage(30808));
  											return false;
										}
									}
								}
							}
							
							//check for the duplicate design ids
							if(workFlowJobSubmittedMap.containsKey("WF_DESIGN_IDS")){							
								ArrayList running_designIds = (ArrayList)workFlowJobSubmittedMap.get("WF_DESIGN_IDS");
								String toBeRun_designIds = CGHUtil.getParameterValueofCurrentWorkflow("WF_DESIGN_IDS");
								if(toBeRun_designIds!=null && toBeRun_designIds.length() > 0)	{
								ArrayList designList = CGHUtil.convertPipeSeparatorStringToArrayList(toBeRun_designIds);
									//match the two lists
									for(int i=0;i<designList.size();i++){
										if((running_designIds.indexOf(designList.get(i))!=-1) ||
											(running_designIds.contains(designList.get(i)))){
												CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
		  													CGHMessages.getMessage(30907));
		  										return false;
		
										}
									}								
								}
							}		
							
							//check for the duplicate UDF files
							if(workFlowJobSubmittedMap.containsKey("WF_FILES_UDF_IMPORT")){							
								String running_defimport = (String)workFlowJobSubmittedMap.get("WF_FILES_UDF_IMPORT");
								String toBeRun_defimport = CGHUtil.getParameterValueofCurrentWorkflow("WF_FILES_UDF_IMPORT");
								if(toBeRun_defimport!=null && running_defimport.equalsIgnoreCase(toBeRun_defimport))	{
										CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
  													CGHMessages.getMessage(30808));
  										return false;
								}
							}		
						
								
					}				
				}
			}	
			
			return canRunWF;
		}catch(Exception exp){
			exp.printStackTrace();
		}			
		return true;
	}
	/**
	 * Convert the '|' separated string to arraylist
	 * @param pipeSepString
	 * @return
	 */
	public static ArrayList<String> convertPipeSeparatorStringToArrayList(String pipeSepString){
		ArrayList<String> list = new ArrayList<String>();
		if(pipeSepString!=null && pipeSepString.length() > 0){
			// StringTokenizer skips empty tokens, so "a||b" gives [a, b], and an input of "|"
			// gives an empty list.
			StringTokenizer tokens = new StringTokenizer(pipeSepString,"|");		
			while(tokens.hasMoreElements()){			
				String value = (String)tokens.nextElement();					
				list.add(value);				
			}
		}		
		return list;
	}
	
	/**
	 * Will return the application context name based on the current application
	 * @return
	 */
	public static String getApplicationContextName(){
		String applicationName = null;
		Object context = ws.get(21185);
		if(context != null){
			applicationName = getApplicationContextName(((Integer)context).intValue());
		}
		return applicationName;
	}

	/**
	 * will clean the non-breaking spaces at the start
	 * @param rep
	 * @return
	 */
	public static String removeStartingSpaces(String rep){
		if(rep != null && rep.length() > 0){
			for(char c = rep.charAt(0);c==(char)160; c = rep.charAt(0)){
				if(rep.length() < 2){
					rep = "";
					break;
				}
				rep = rep.substring(1);
			}
		}else{
			// Null and empty input both return an empty string, never null.
			return "";
		}
			
		return rep;
		
	}
	
	/**
	 * will clean the non-breaking spaces at the end
	 * @param rep
	 * @return
	 */
	public static String removeEndingSpaces(String rep){
		if(rep != null && rep.length() > 0){
			// Mirror of removeStartingSpaces for the end of the string; the length check again
			// stops the loop before charAt runs on an empty string.
			for(char c = rep.charAt(rep.length()-1);c==(char)160; c = rep.charAt(rep.length()-1)){
				if(rep.length() < 2){
					rep = "";
					break;
				}
				rep = rep.substring(0, rep.length()-1);
			}
		}else{
			return "";
		}
			
		return rep;
		
	}
	
	/**
	 * This method will tell whether the system is running in interactive mode or not.
	 * @return true is syatem is in interactive mode
	 */
	public static boolean isInteractiveMode() {
		// Throws if the mode entry is missing or is not an Integer. isWorkflowMode guards against
		// that case.
		return (((Integer) ws.get(21186))
				.intValue() == 2);
	}
	
	/**
	 * This method checks whether the system is running in Workflow mode or not. 
	 * @return
	 */
	public static boolean isWorkflowMode() {
		Object mode = ws.get(21186);
		if(!(mode instanceof Integer))
			return false;
		
		return (((Integer) mode)
				.intValue() == 3);
		
	}

	/**
	 * Function to merge 2D Array into 1D Array
	 * @param array 2D Array 
	 * @return
	 */
	public static double[] merge2DTo1D(double[][] array){
	    // Null rows contribute nothing, so rows are concatenated in order and null rows are
	    // skipped; for example {{1,2},null,{3}} gives {1,2,3}.
	    if(array==null || array.length==0) return new double[0];
	    int[] itemsInRow = new int[array.length];
	    
	    int len = 0;
	    for(int i=0; i<itemsInRow.length;i++){
	        if(array[i]!=null){
	            itemsInRow[i] = array[i].length;
	        }else{
	            itemsInRow[i] = 0;
	        }
	        len += itemsInRow[i];
	    }
	    double[] out = new double[len];
	    int last = 0;
	    for(int i=0; i<itemsInRow.length;i++){
	        if(array[i]!=null){
	            System.arraycopy(array[i], 0, out, last, array[i].length);
	            last += array[i].length;
	        }
	    }
	    return out;
	}
	/**
	 * Function to merge 2D Array into 1D Array
	 * @param array 2D Array 
	 * @return
	 */
	public static float[] merge2DTo1D(float[][] array){
	    if(array==null || array.length==0) return new float[0];
	    int[] itemsInRow = new int[array.length];
	    
	    int len = 0;
	    for(int i=0; i<itemsInRow.length;i++){
	        if(array[i]!=null){
	            itemsInRow[i] = array[i].length;
	        }else{
	            itemsInRow[i] = 0;
	        }
	        len += itemsInRow[i];
	    }
	    float[] out = new float[len];
	    int last = 0;
	    for(int i=0; i<itemsInRow.length;i++){
	        if(array[i]!=null){
	            System.arraycopy(array[i], 0, out, last, array[i].length);
	            last += array[i].length;
	        }
	    }
	    return out;
	}
	/**
	 * Function to merge 2D Array into 1D Array
	 * @param array 2D Array 
	 * @return
	 */
	public static String[] merge2DTo1D(String[][] array){
	    if(array==null || array.length==0) return new String[0];
	    int[] itemsInRow = new int[array.length];
	    
	    int len = 0;
	    for(int i=0; i<itemsInRow.length;i++){
	        if(array[i]!=null){
	            itemsInRow[i] = array[i].length;
	        }else{
	            itemsInRow[i] = 0;
	        }
	        len += itemsInRow[i];
	    }
	    String[] out = new String[len];
	    int last = 0;
	    for(int i=0; i<itemsInRow.length;i++){
	        if(array[i]!=null){
	            System.arraycopy(array[i], 0, out, last, array[i].length);
	            last += array[i].length;
	        }
	    }
	    return out;
	}
	
	public static void setNewParamSetIDsAndSetParamSetToWF(Workflow work,ParameterSet[] params){
        String id = work.getId();
        // Expects at least two parameter sets; both take the workflow id. The genomic region
        // filter value of the first set is copied into the second only when the second already has
        // that key.
        params[0].setId(id);
        params[1].setId(id);
        //sync the Id of the genomic region filter parameter and copy its value to the second ParameterSet
        ParameterSet.Parameter param =  params[0].getParameterBykey("GENOMIC_REGION_FILTERING");
        if(param != null){
        	param.setId(31864);
        	if(params[1].isParamPresent("GENOMIC_REGION_FILTERING")){
        		params[1].getParameterBykey("GENOMIC_REGION_FILTERING").setValue(param.getValue());
        	}
        }
	}
	
	public static ArrayList doubleArrayToArrayList(double[]array){
	    ArrayList list = new ArrayList();
	    for(double val : array){
	        list.add(val);
	    }
	    return list;
	}
	public static ArrayList floatArrayToArrayList(float[]array){
	    ArrayList list = new ArrayList();
	    for(float val : array){
	        list.add(val);
	    }
	    return list;
	}
	public static ArrayList<String> stringArrayToArrayList(String[]array){
		// Null input returns null, unlike the double and float versions, which throw on null.
		if(array == null)
			return null;
	    ArrayList<String> list = new ArrayList<String>();
	    for(String val : array){
	        list.add(val);
	    }
	    return list;
	}

    
}
