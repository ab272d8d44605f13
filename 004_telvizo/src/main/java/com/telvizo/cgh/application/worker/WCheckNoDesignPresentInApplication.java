/*
 * Returns true at once when EXPORT_SAF_FILE is true. Otherwise it fails with 30909 when the
 * workspace has no designs, and with 30910 when no design has a CGH version other than "3.0".
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.Designs;

import java.util.ArrayList;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public  class WCheckNoDesignPresentInApplication extends Worker{

	public WCheckNoDesignPresentInApplication(){
		
	}
	@Override
    public boolean doJob(){
    	
    	WorkSpace ws=WorkSpace.getInstance();
    	Object exportSafFlag=ws.get(CGHWorkspaceKeys.EXPORT_SAF_FILE);
    	if((exportSafFlag!=null)&&((Boolean)exportSafFlag).booleanValue()){
    		return true;
    	}
    	
    	Designs designList = ws.getDesigns();
        if (designList==null || designList.size()<=0) 
        {
            errorCode = 30909;
            return false;
        }
        
        //checking if deisgns are 3.0 or not
        Object[] designNames=getNon30DesignNames();
        
        if (designNames==null || designNames.length==0) 
        {
            errorCode = 30910;
            return false;
        }
        return true;
    }
    
	
	/**
	 * Collects distinct names of designs whose CGH version is not "3.0", in list order. For
	 * designs A (2.0), A (3.0) and B (3.0), the result is [A]. The version must be non-null,
	 * because equals is called on it.
	 */
	public Object[] getNon30DesignNames(){
		
		Designs designss= WorkSpace.getInstance().getDesigns();
		
    	ArrayList<Design> designList=designss.getDesignList();
        ArrayList<String> alDesign=new ArrayList<String>(); 
        for(Design design :designList){
        	if(!alDesign.contains(design.getName())&&!design.getCghVersion().equals("3.0")){
        		alDesign.add(design.getName());
        	}
        }
        
        return alDesign.toArray();
	}
	

}
