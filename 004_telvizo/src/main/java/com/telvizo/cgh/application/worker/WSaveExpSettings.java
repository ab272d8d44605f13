/*
 * Writes the workspace's current experimental condition to a fixed file path using Java object
 * serialization. A null condition is logged and returns false before any file is opened.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.AbstractExperimentalCondition;

import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

import org.apache.log4j.Logger;

public class WSaveExpSettings extends Worker {
	private static Logger objLogger =Logger.getLogger(WSaveExpSettings.class.getName());	 
	@Override
	public boolean doJob() {
		ObjectOutputStream out = null;	
		String fileName = "D:/reports/expcondition";
		AbstractExperimentalCondition expCondition=WorkSpace.getInstance().getExperimentalCondition();
		if(null==expCondition){
			objLogger.fatal("Experimentral condition is null");
			return false;
		}
		   try{
			   out = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(fileName)));
			   out.writeObject(expCondition);
			   // Closing the object stream flushes the buffered stream beneath it; without this
			   // call the serialized bytes could stay in the buffer.
			   out.close();
		   } catch(FileNotFoundException fne) {
			   fne.printStackTrace();
		   } catch(IOException ioe) {
				ioe.printStackTrace();
		   }
		   return true;
	}

}
