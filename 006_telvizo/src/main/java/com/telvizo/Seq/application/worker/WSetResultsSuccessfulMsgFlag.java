/*
 * Sets workspace flag 190347 to false and always reports success.
 */
package com.telvizo.Seq.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.application.worker.Worker;

public class WSetResultsSuccessfulMsgFlag extends Worker {
	
	public boolean doJob(){
		WorkSpace workSpace = WorkSpace.getInstance();
		workSpace.set( 190347 , false );
		
		return true;
	}

}
