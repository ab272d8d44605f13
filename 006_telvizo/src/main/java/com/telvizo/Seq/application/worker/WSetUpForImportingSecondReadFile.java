/*
 * Copies the values under keys 190359, 190363 and 190375 onto keys 190358, 190362 and 190374, so
 * later readers of the latter keys see them; always succeeds.
 */
package com.telvizo.Seq.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.application.worker.Worker;

public class WSetUpForImportingSecondReadFile extends Worker {
	@Override
	public boolean doJob() {
		WorkSpace workSpace = WorkSpace.getInstance();

		workSpace.set( 190358 , workSpace.get( 190359 ) );
		workSpace.set( 190362 , workSpace.get( 190363 ) );
		workSpace.set( 190374 , workSpace.get( 190375 ) );

	 
		return true;
	}

}
