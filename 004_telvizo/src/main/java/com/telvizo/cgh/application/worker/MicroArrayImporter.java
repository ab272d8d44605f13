/*
 * Writes a synthetic grid of doubles to a fixed file path, creating the file if needed, and then
 * records the grid size in the workspace. setWorkSpace must be called before doJob. Errors are
 * printed, and doJob returns false in every case.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;

import java.io.File;
import java.io.RandomAccessFile;

public class MicroArrayImporter extends Worker{
private int rowCount = 1000; // number of  rows of microarray expression data, gene
private int colCount = 10; // number of columns of expression data, sample

	private WorkSpace ws;
	
	public MicroArrayImporter()
	{
		super();
	}
	
	
	public boolean doJob(){
		RandomAccessFile raFile = null;
		File file = null;		
		try{
			file = new File("d:/data.txt");
			if ( !file.exists()){
				file.createNewFile();
			}			
			raFile = new RandomAccessFile(file, "rw");
			for ( int i = 1; i <= rowCount; i++){							
				for ( int j = 1; j <= colCount; j ++){					
					// Values are written row by row as i + j*0.01. For example, row 3 column 2
					// writes 3.02.
					raFile.writeDouble(i+j*0.01);					
				}							
			}
			raFile.close();
			ws.setTableRowCount(rowCount);
			ws.setTableColumnCount(colCount); 
		}catch (Exception e ){
			e.printStackTrace();
		}		
		return false;
	}
	
	public void setWorkSpace(WorkSpace ws)
	{
		this.ws = ws;
	}

}
