/*
 * Exports the design selected in the tree as a tab-delimited file. The file holds up to seven
 * design annotation columns followed by one ratio column per microarray of that design in the
 * owning experiment. It takes the design id from the last node of the first selected path and the
 * experiment from the node two levels above it. Missing selection, experiment or arrays end the
 * job as a success without writing a file. Any failure is caught in one place: a CGHException
 * keeps its own error code, and every other exception maps to 1006.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.MicroArrayBase;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;

import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class WSaveDesignData extends Worker {
	private static Logger objLogger = Logger.getLogger(WSaveDesignData.class.getName());
	public boolean doJob() {
		objLogger.debug(CGHUtil.getDebugMsg(1130,"dojob"));
		
		boolean jobSuccess = true;
		BufferedWriter bw = null;
		FileWriter      fw = null;
		StringBuffer sb = new StringBuffer();
		String expId, designId, designName ;
		WorkSpace ws = WorkSpace.getInstance();
		String designDataFileName = (String)ws.get(CGHWorkspaceKeys.SAVE_DESIGN_DATA_FILE);		
		
		try {
			TreePath[] tp = (TreePath[])ws.get(CGHWorkspaceKeys.SELECTED_NODE);
			if (tp == null || tp.length <= 0) {
				objLogger.debug(CGHUtil.getDebugMsg(1131,"dojob"));
				return jobSuccess;
			}
			
			
			Object[] path = tp[0].getPath();
			CGHDefaultMutableTreeNode treeNode = (CGHDefaultMutableTreeNode)path[path.length - 1];
			
			designId = treeNode.getId();
			designName =ws.getDesigns().getDesignById(designId).getName();
			
			// The node two levels above the design node is taken to be the experiment node.
			treeNode = (CGHDefaultMutableTreeNode)path[path.length - 3];
			expId = treeNode.getId();
			Experiment exp = ws.getExperiments().getExperimentById(expId);
			if (exp == null) {
				objLogger.debug(CGHUtil.getDebugMsg(1131,"dojob"));
				return jobSuccess;
			}
			
			MicroArrayInfo arrays[] = exp.getArraysForDesign(designId);
			if (arrays == null || arrays.length <= 0) {
				objLogger.debug(CGHUtil.getDebugMsg(1131,"dojob"));
				return jobSuccess;
			}
			
			ArrayList<Object> data = new ArrayList<Object>();
			ArrayList<Object> headerList = new ArrayList<Object>();
			Design dDesign = ws.getDesigns().getDesignById(designId);
			String columnHeaderNames[] = dDesign.getAllHeaderNames();
			HashMap columnDisplayNames = dDesign.getAllDisplayNames();
			// Columns are laid out design-first, then one per array. For example, with 10 header
			// names and 3 arrays, rangeOfCount is 7 and rangeOfCountAfter is 10, and column 8
			// reads arrays[1].
			int rangeOfCount = columnHeaderNames.length > 7 ? 7 : columnHeaderNames.length;
			int rangeOfCountAfter = rangeOfCount + arrays.length;
			for(int i = 0; i < rangeOfCountAfter; i++){
				if (i < rangeOfCount ){
					headerList.add(columnDisplayNames.get(columnHeaderNames[i]));				
					data.add(dDesign.getData(columnHeaderNames[i]));
				}else{
					MicroArrayInfo ma = arrays[i-rangeOfCount];
					String arrayName = null;
					// Arrays with status bit 2 set get a "c$" prefix on their column name.
					if ((ma.getStatus() & 2) == 2)
						arrayName =  "c" + "$" + ma.getName();					
					else
						arrayName = ma.getName();
					headerList.add(arrayName);
					// ChIP mode stores normalized log signal ratios; other modes store the array's
					// log ratios. A column may hold either float[] or double[], which the row loop
					// handles.
					if(!CGHUtil.isChIP()){
						data.add(ma.getArray().getLogRatios());
					}else{
						float[] ratioArray=((MicroArrayBase)ma.getArray()).getNormalizedSignalRatioLOG(-1, false, false, true, true);			    		
			    		data.add(ratioArray);			    		
					}
				}				
			}
			
			
			String arg0 = "";
			String buildName = dDesign.getGenomeBuild();
			
			// A design with no genome build falls back to the workspace's build name.
			if (buildName == null || buildName.length() == 0)
				buildName = ws.getBuidName();

			
			
			fw = new FileWriter(designDataFileName);
			bw = new BufferedWriter(fw);
			
		    // The first line is tagged AMADID unless the design id starts with "Design", which
		    // marks it CUSTOM.
		    if(!designId.startsWith("Design"))	{
		    	bw.write("AMADID" + "\t" + designName + "\t" + buildName + "\n");
				}else{
				bw.write("CUSTOM" + "\t" + designName + "\t" + buildName + "\n");
				}			
			// The row count comes from the first design column, so every ratio array is indexed up
			// to that length.
			int dataLength = ((ArrayList)data.get(0)).size();
			sb.setLength(0);
			// The header line keeps a tab after its last column, unlike the data lines.
			for(int i = 0; i < rangeOfCountAfter; i++){
				sb.append(headerList.get(i).toString());
				sb.append("\t");
			}
			sb.append("\n");
			bw.write(sb.toString());
			
			for(int j = 0; j < dataLength; j++){
				sb.setLength(0);
				for(int i = 0; i < rangeOfCountAfter; i++){
					if (i < rangeOfCount ){
						ArrayList a = (ArrayList)data.get(i);
						// Design cells that are missing, short or null print as "-".
						if (a == null || a.size() <= j)
							arg0 = "-";
						else {
							Object o = a.get(j);
							if (o == null)
								arg0 = "-";
							else
								arg0 = o.toString();
						}
						
						// Under a header starting with chr or Chr, a value such as "chr12" is
						// written as "12".
						if (  (((String)headerList.get(i)).startsWith("chr") || ((String)headerList.get(i)).startsWith("Chr"))&& 
								arg0.startsWith("chr"))
							arg0 = arg0.substring(3);
				
						sb.append(arg0);
					}else{
						Object ratios =data.get(i);
						float ratiArry[] = null;
						// Double ratios are converted to float before the cell for row j is read.
						if(ratios instanceof double[])	{
							double[] doubleRatios = (double[])ratios;
							ratiArry = CGHUtil.doubleToFloatArray(doubleRatios);
						}else{
							ratiArry = (float[])ratios;
						}
						sb.append(ratiArry[j]);					
					}
					if (i < rangeOfCountAfter - 1)
						sb.append("\t");
				}
				sb.append("\n");
				bw.write(sb.toString());
				// Progress uses integer division: row 250 of 1000 reports 25.
				CGHUtil.setProgressPercentage(100 * j /dataLength);
			}
			bw.close();
		}catch(CGHException ce){			
			objLogger.debug(CGHUtil.getDebugMsg(1010,ce.toString()));
			errorCode = ce.getErrorCode();
			jobSuccess = false;
		}catch(NullPointerException pe){
			objLogger.debug(CGHUtil.getDebugMsg(1010,pe.getMessage()));
			errorCode = 1006;
			jobSuccess = false;
		}catch(ClassCastException ce){
			objLogger.debug(CGHUtil.getDebugMsg(1010,ce.getMessage()));
			errorCode = 1006;
			jobSuccess = false;
		}catch(ArrayIndexOutOfBoundsException ae){
			objLogger.debug(CGHUtil.getDebugMsg(1010,ae.getMessage()));
			errorCode = 1006;
			jobSuccess = false;
		}catch(FileNotFoundException fe){
			objLogger.debug(CGHUtil.getDebugMsg(1010,fe.getMessage()));
			errorCode = 1006;
			jobSuccess = false;
		}catch(IOException ie){
			objLogger.debug(CGHUtil.getDebugMsg(1010,ie.getMessage()));
			errorCode = 1006;
			jobSuccess = false;
		}catch(Exception e){
			objLogger.debug(CGHUtil.getDebugMsg(1010,e.getMessage()));
			errorCode = 1006;
			jobSuccess = false;
		} 
		objLogger.debug(CGHUtil.getDebugMsg(1131,"dojob"));
		return jobSuccess;		
	}
		
}
