package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;

public class WCheckForRestoreResult extends Worker{

	public WCheckForRestoreResult() {
		
	}
	
	@Override
	public boolean doJob() {
		WorkSpace ws = WorkSpace.getInstance();
		// Unboxing throws if slot 30319 is unset. Slot 31790 is cleared rather than set to false.
		boolean bExportEnable= (Boolean)ws.get(30319);
		
		if(bExportEnable && ws.get(30317)!=null){
			
			ws.set(31790, true);
		}else{
			ws.set(31790, null);
		}
		return true;
	}

}
