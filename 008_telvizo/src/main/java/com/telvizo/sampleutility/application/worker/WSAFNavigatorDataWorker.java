/*
 * Fills a navigator tree under the given root node with one leaf per sample row, grouped by source
 * file. setUp takes the row list stored under WorkSpace key 500026 and sorts each row into one of
 * three TreeMaps keyed by file name, for plain rows, non-UDF MicroArray rows and UDF MicroArray
 * rows. Rows whose file name is "Only Stats & Params" are collected in a separate flat list. The
 * two addToNodes overloads then attach the nodes: plain rows go straight under the root, and the
 * other groups go under their own group nodes.
 */
package com.telvizo.sampleutility.application.worker;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.dna.navigator.navigatorDataWorker.AbstractNavigatorDataWorker;
import com.telvizo.sampleutility.dal.persistence.SAFRowData;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.TreeMap;

import org.apache.log4j.Logger;

public class WSAFNavigatorDataWorker extends AbstractNavigatorDataWorker{
    private static final Logger logger = Logger.getLogger(WSAFNavigatorDataWorker.class.getName());

    /**
     * Passes the root node to the superclass constructor.
     */
    public WSAFNavigatorDataWorker(CGHDefaultMutableTreeNode rootNode){
        super(rootNode);
    }

    /**
     * Always returns true. I/O errors from setUp are only logged, and
     * ArrayIndexOutOfBoundsException is rethrown as a NullPointerException.
     */
    public boolean doJob(CGHDefaultMutableTreeNode rootNode) {

        try {
           setUp(rootNode);
        }
       catch (ArrayIndexOutOfBoundsException e) {
           logger.error("Err occured while writing data to SAF objects file: "+ e);
           e.printStackTrace();
           throw new NullPointerException("Setup unsuccessful, failed to write data");
       }catch(FileNotFoundException e){
           logger.error("Err occured while writing data to SAF file: "+ e);
           e.printStackTrace();
       }
       catch (IOException e) {
           logger.error("Err occured while writing data to SAF file: "+ e);
           e.printStackTrace();
       }
        return true;
    }

     private boolean setUp(CGHDefaultMutableTreeNode rootNode) throws IOException {

         // If no row list is stored, the tree is left as it is.
         ArrayList arrList = (ArrayList) WorkSpace.getInstance().get(500026);
         if (arrList != null) {
             TreeMap<String,ArrayList<SAFRowData>> mapManuallyAdded = new  TreeMap<String,ArrayList<SAFRowData>> ();
             TreeMap<String,ArrayList<SAFRowData>> mapUdf = new TreeMap<String,ArrayList<SAFRowData>> ();
             TreeMap<String,ArrayList<SAFRowData>> mapNonUdf = new TreeMap<String,ArrayList<SAFRowData>> ();
             ArrayList<SAFRowData> arrStatsAndParams = new  ArrayList<SAFRowData>();
            SAFRowData tempRow = null;


            for (int iTemp = 0; iTemp < arrList.size(); iTemp++) {
                 // Code to retrieve the information of this sample from the
                 // arraylist.
                 tempRow = (SAFRowData) arrList.get(iTemp);
                 TreeMap<String,ArrayList<SAFRowData>> mapType;
                 // The row's class and UDF flag decide which map it goes into, and that choice in
                 // turn decides which top-level node it appears under.
                 if(tempRow instanceof MicroArray.MicroArraySAFRowData){
                     if (((MicroArray.MicroArraySAFRowData)tempRow).isUDF()){
                         mapType = mapUdf;
                     }else{
                        mapType = mapNonUdf;
                     }
                 }else{
                     mapType = mapManuallyAdded;
                 }

                String filename = null;
                // Any exception from getFileName is treated as a missing file name.
                try{
                   filename = tempRow.getFileName();
                }catch(Exception ex){
                    filename = null;
                }
                 // A null name, or the very "" literal instance, groups the row under "Manually
                 // Added".
                 if (filename == null || filename == "") {
                     filename = "Manually Added";
                 }

                 // These rows go into one flat list whatever their type, so they never appear
                 // under a file node.
                 if(filename.equals("Only Stats & Params")){
                     arrStatsAndParams.add(tempRow);
                     continue;
                 }

                 ArrayList<SAFRowData> arrSAFRows = null;
                 // The first row seen for a file name creates that file's list, and later rows
                 // with the same name are appended to it.
                 if(!mapType.containsKey(filename)){
                            arrSAFRows = new ArrayList<SAFRowData>();
                            arrSAFRows.add(tempRow);
                            mapType.put(filename,arrSAFRows);
                        }else{
                            arrSAFRows = mapType.get(filename);
                            arrSAFRows.add(tempRow);
                        }
            } //for ends

                // Sets the order of children under the root: manually added file nodes first, then
                // the non-UDF group, the UDF group and the stats node. Each group node is added
                // only when it has rows.
                if(!mapManuallyAdded.isEmpty()){
                    addToNodes(rootNode, mapManuallyAdded);
                }
                if(!mapNonUdf.isEmpty()){
                    CGHDefaultMutableTreeNode nonUDFNode = new CGHDefaultMutableTreeNode(CGHMessages.getMessage(31054),null,1001);
                    addToNodes(nonUDFNode,mapNonUdf);
                    rootNode.add(nonUDFNode);
                }
                if(!mapUdf.isEmpty()){
                    CGHDefaultMutableTreeNode udfNode = new CGHDefaultMutableTreeNode(CGHMessages.getMessage(31124),null,1001);
                    addToNodes(udfNode,mapUdf);
                    rootNode.add(udfNode);
                }
                if(!arrStatsAndParams.isEmpty()){
                    CGHDefaultMutableTreeNode arrStatsAndParamsNode = new CGHDefaultMutableTreeNode("Only Stats & Params",null,1001);
                    addToNodes(arrStatsAndParamsNode, arrStatsAndParams);
                    rootNode.add(arrStatsAndParamsNode);
                }

        } // if ends
        return true;
    }
     /**
      * Adds one node per file name, in the TreeMap's case-sensitive key order. Under each file
      * node, the leaves keep the rows' insertion order without sorting.
      */
     private void addToNodes(CGHDefaultMutableTreeNode rootNode,TreeMap<String,ArrayList<SAFRowData>> map){

                Iterator safFileIter = map.keySet().iterator();
                String safFileName =null;
                CGHDefaultMutableTreeNode sampleNode = null;
                SAFRowData tempRow;
                String displayNameStr = null;

                while (safFileIter.hasNext()) {
                    safFileName = (String) safFileIter.next();
                    sampleNode = new CGHDefaultMutableTreeNode(safFileName,
                            null, 1001);
                    String fefileName = null;
                    ArrayList<SAFRowData> arrSAFRows = map.get(safFileName);
                    for (int i = 0; i < arrSAFRows.size(); i++) {
                          tempRow = arrSAFRows.get(i);
                          displayNameStr = tempRow.getOtherValues("Global Display Name");
                          fefileName = null;
                          // Only MicroArray-backed rows can carry a FE file name, which is passed
                          // to the leaf node's four-argument constructor.
                          if(tempRow instanceof MicroArray.MicroArraySAFRowData){
                              fefileName = ((MicroArray.MicroArraySAFRowData)tempRow).getMicroArray().getFeFileName();
                          }
                          CGHDefaultMutableTreeNode displayName = null;
                           if (fefileName != null) {
                                  displayName = new CGHDefaultMutableTreeNode(displayNameStr, null, 1002,fefileName);
                              }else{
                                  displayName = new CGHDefaultMutableTreeNode(displayNameStr, null, 1002);}
                           sampleNode.add(displayName);
                    } // for ends

                    rootNode.add(sampleNode);
                } // while ends
    }
    /**
     * Sorts the list in place by lower-cased display name and adds its leaves directly under the
     * given node. A row with a null display name compares as equal to every other row.
     */
    private void addToNodes(CGHDefaultMutableTreeNode rootNode,ArrayList<SAFRowData> arrSAFRows){
                   SAFRowData tempRow;
                   String fefileName = null;
                   String displayNameStr = null;
                   if (arrSAFRows == null) {
                       return;
                   }

                   //Sort arrSAFRows
                   Collections.sort(arrSAFRows,new Comparator<SAFRowData>() {
                      public  int compare(SAFRowData s1, SAFRowData s2) {
                       String displayName1 = s1.getOtherValues("Global Display Name");
                       String displayName2 = s2.getOtherValues("Global Display Name");

                              if(displayName1 !=null && displayName2 !=null) {
                                 String displayName3 = displayName1.toLowerCase();
                                 String displayName4 =   displayName2.toLowerCase();
                                return   displayName3.compareTo(displayName4);
                              }
                         return 0;
                      }
                 });

                   for (int i = 0; i < arrSAFRows.size(); i++) {
                          tempRow = arrSAFRows.get(i);
                          displayNameStr = tempRow.getOtherValues("Global Display Name");
                          fefileName = null;
                          if(tempRow instanceof MicroArray.MicroArraySAFRowData){
                              fefileName = ((MicroArray.MicroArraySAFRowData)tempRow).getMicroArray().getFeFileName();
                          }
                          CGHDefaultMutableTreeNode displayName = null;
                           if (fefileName != null) {
                                  displayName = new CGHDefaultMutableTreeNode(displayNameStr, null, 1002,fefileName);
                        }else{
                                  displayName = new CGHDefaultMutableTreeNode(displayNameStr, null, 1002);}
                         rootNode.add(displayName);

                   }
    }

}
