package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.CombinedMicroArray;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.IMicroArray;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.dal.entity.MicroArrays;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;

import java.util.ArrayList;

import javax.swing.JOptionPane;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * Collects the arrays of the selected experiment that take part in QC display, stores them under
 * key 10007 with their names under 20073, and stores under 10005 the arrays whose QC metrics still
 * need calculating.
 */
public class WFetchArraysForQcDisplayFromExp extends Worker
{	
	public boolean doJob()
	{
		WorkSpace ws = WorkSpace.getInstance();
		
		/**
		 * Tell the user if there is some arrays need CH3 support 
		 */
		if(ws != null){
			// A missing flag is treated as false, so the alert only shows when key 401 holds
			// Boolean true and CH3 support is off.
			Boolean showAlert = (Boolean)ws.get(CGHWorkspaceKeys.INTER_ARRAY_FLAG);
			
			if(showAlert==null)
				showAlert=false;
			
			if( showAlert && !CGHUtil.isCH3() ){
				JOptionPane.showMessageDialog(CGHUIManager.frame,
						 CGHMessages.getMessage(10078));				
			}
		}
		if(ws == null){
			return false;
		}

		Experiment exp = ws.getExperiments().getSelectedExperiment();

		if(exp==null){
			// With no experiment selected an empty array list is published and the job still
			// succeeds, so later steps see zero arrays instead of stale ones.
			ws.set(CGHWorkspaceKeys.ARRAYS_FOR_QC_DISPLAY, new MicroArray[0]);
			
			return true;
		}
		MicroArrayInfo[] arrInfoAry = exp.getArrays();
		// An experiment with no arrays fails with error code 6027 instead of publishing an empty
		// list.
		if(arrInfoAry == null || arrInfoAry.length ==0){
			errorCode = 6027;
			return false;
		}
		ArrayList fusedMArrays = new ArrayList();
		ArrayList fusedMArrayNames = new ArrayList();
		for(int i=0; i<arrInfoAry.length; i++){
			IMicroArray imarr = arrInfoAry[i].getArray();
			
			if( imarr instanceof MicroArray ){
				// only arrays whose status carries the 4 flag are taken
				int chkStatus = arrInfoAry[i].getStatus() | 4;
				if( !CGHUtil.isOldVersion(imarr.getCghVersion()) &&
						((arrInfoAry[i].getStatus() & chkStatus) == chkStatus))

				{
					fusedMArrays.add((MicroArray)imarr);
					fusedMArrayNames.add(arrInfoAry[i].getName());
				}
			}
			else if( imarr instanceof CombinedMicroArray ){
				ArrayList mArrsInCombArr = ((CombinedMicroArray)imarr).getMicroArrayInfoList();
				// Arrays inside a combined array are taken on version alone; the status bit check
				// above is not applied to them.
				for( MicroArrayInfo miMArr: (ArrayList<MicroArrayInfo>) mArrsInCombArr){
					if( miMArr.getArray() instanceof MicroArray &&
							!CGHUtil.isOldVersion(miMArr.getArray().getCghVersion())){
						fusedMArrays.add(miMArr.getArray());
						fusedMArrayNames.add(miMArr.getName());
					}
					
				}
			}
		}
		//This is for the case that all arrays in the experiment are selected/fused,
		// but they are all old version
		if( fusedMArrays.size() ==0 && fusedMArrayNames.size() == 0 && 
				(ws.get(CGHWorkspaceKeys.FUSING_ARRAY) == null 
				 || ((ArrayList)ws.get(CGHWorkspaceKeys.FUSING_ARRAY)).size() == 0)){
			errorCode = 30986;
			return false;
		}
		MicroArray[] mArrs = (MicroArray[])fusedMArrays.toArray(new MicroArray[]{});
		ws.set(CGHWorkspaceKeys.ARRAYS_FOR_QC_DISPLAY, mArrs);
		
		ws.set(CGHWorkspaceKeys.ARRAY_NAMES_FOR_QC_DISPLAY, (String[])fusedMArrayNames.toArray(new String[]{}));

		ArrayList stepMArrays = new ArrayList();
		ArrayList mArrToCalAry = new ArrayList();
		
		for(int i=0; i < mArrs.length ;i++){
			// Arrays seen for the first time are marked as calculated here, before the loop below
			// reads the same flag, so the non-fused branch there never adds them a second time.
			if(!mArrs[i].getAttribute("isQCMetricCalculated", false)){
				stepMArrays.add(mArrs[i]);
				mArrToCalAry.add(mArrs[i]);
				mArrs[i].setAttribute("isQCMetricCalculated", true);
			}
		}
		
		MicroArrays array = ws.getMicroArrays();
		int warningarraysCounter =0;
		for(int i=0; i < mArrs.length ;i++){
			
			if(mArrs[i].isFused()){
				//For each contributingArray
				String[] contribtutingArrys = mArrs[i].getContributingArrays();
				for(int j=0; j< contribtutingArrys.length; j++){
					String name = contribtutingArrys[j];
					MicroArray c_array = array.getMicroArrayByName(name);
					// A contributing name with "$" is tried again with only the part before the
					// first "$", e.g. "X13-op-file$markerfile" becomes "X13-op-file".
					if(c_array ==null && name.contains("$")){
						//It is an uploaded fused array, try to get the original fused array.
						//For example:name is like X13-op-file$markerfile
						//getOriginal name.
						int k = name.indexOf("$");
						name = name.substring(0,k); //get original fused arrayname
						c_array = array.getMicroArrayByName(name);
					}
					if(c_array ==null){
						
					}else{
						//Check is in list or not
						//For the scenario:
						// case 1:  array1 select alone, then array2 select alone
						// case 2:  array1+array2 ==fusion_array ->remove selection, select fusion_array
						if(c_array.getAttribute("isQCMetricCalculated", false)){
							// A contributor already calculated is skipped when this fused array
							// holds its attributes; otherwise its attributes are copied onto the
							// fused array under the contributor's name, and it is not recalculated
							// either way.
							if(c_array.getAttribute("isQCMetricCalculated", false) && 
									(mArrs[i].getAttributes(c_array.getName()) !=null && mArrs[i].getAttributes(c_array.getName()).size() >0)){
								//Already calculated,reuse
								continue; //already calculated with this design => not recalculated for the new fusion array
							}
							else{
								mArrs[i].setAttributes(c_array.getName(), c_array.getAttributes());
								continue;
							}
						}
						// CH3 designs are never queued for calculation and are not marked as
						// calculated.
						if(c_array.getDesign().getType().equals("CH3")==false){
							mArrToCalAry.add(c_array);
							c_array.setAttribute("isQCMetricCalculated", true);
						}
					}
				}
				
			}else{
				if( !mArrs[i].getAttribute("isQCMetricCalculated", false)
						)
				{
					if(mArrs[i].getDesign().getType().equals("CH3")==false){
						mArrToCalAry.add(mArrs[i]);
					}
				}

			}
		}
		
		ws.set(CGHWorkspaceKeys.ARRAYS_FOR_QC_CALCULATION,(MicroArray[])mArrToCalAry.toArray(new MicroArray[]{}));
		
		
		return true;
	}


}
