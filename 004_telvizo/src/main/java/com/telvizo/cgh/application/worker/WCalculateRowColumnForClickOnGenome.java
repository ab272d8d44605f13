/*
 * Converts the genome cursor position into a row index of the horizontal table cache held in the
 * workspace, and writes it to both EXTERNALLY_SELECTED_ROW and SELECTED_ROW. The branch depends on
 * the cache type. CGH and SNP caches search the design's start positions for their chromosome
 * index, the optimized cache searches by chromosome name through getIndex, the sparse cache asks
 * the cache itself, and any other cache binary-searches the start-position column of its full
 * data. A miss maps to the insertion point, and a point past the end is clamped to the last row.
 * The job returns false, with errorCode 11001, only when the CGH or SNP branch cannot read start
 * positions.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.DesignWrapper;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.CGHTableDataCache;
import com.telvizo.cgh.ui.components.OptimizedTableDataCache;
import com.telvizo.cgh.ui.components.SNPTableDataCache;
import com.telvizo.cgh.ui.components.SparseTableDataCache;
import com.telvizo.cgh.ui.components.TableDataCache;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class WCalculateRowColumnForClickOnGenome extends Worker {
    
    private static Logger objLogger = Logger.getLogger(WCalculateRowColumnForClickOnGenome.class.getName());
    
    public WCalculateRowColumnForClickOnGenome(){}
    
    public boolean doJob(){
        boolean bool = true;
        
        WorkSpace ws = WorkSpace.getInstance();
        
        TableDataCache dataCache= (TableDataCache)ws.get(CGHWorkspaceKeys.HORIZONTAL_TABLE_CACHE);
        
        if(dataCache != null){
            
            // The cursor position is narrowed to int so it can be compared with the int
            // start-position arrays below.
            int startLog=(int)ws.getCursorPosition();
            
            if(dataCache instanceof CGHTableDataCache) {
                
                int chrIndex = ((CGHTableDataCache)dataCache).getChrIndex();
                
                // A chromosome index of -1 resets only EXTERNALLY_SELECTED_ROW to 0; SELECTED_ROW
                // keeps its previous value, and the job still succeeds.
                if(chrIndex == -1) {
                    ws.set(CGHWorkspaceKeys.EXTERNALLY_SELECTED_ROW, 0);
                    return bool;
                }
                
                Design design = ((CGHTableDataCache)dataCache).getDesign();
                int[] startArrayLog = null;
                try {
                    // Any exception here, including an index outside getChrNames, fails the job
                    // with 11001.
                    startArrayLog = design.getStartPos(design.getChrNames()[chrIndex]);
                } catch (Exception e) {
                    errorCode = 11001;
                    return false;
                }
                
                // Arrays.binarySearch expects the starts sorted ascending. For starts {100, 200,
                // 300} and cursor 250 it returns -3, which becomes 2, the row whose start is 300.
                // A cursor of 400 gives -4, then 3, then the clamp below sets it to 2.
                int idx = Arrays.binarySearch(startArrayLog, startLog);
                if(idx < 0) {
                    idx = - (idx + 1);
                }
                if (idx >= startArrayLog.length && startArrayLog.length > 0) {
                    idx = startArrayLog.length - 1;
                }
                
                ws.set(CGHWorkspaceKeys.EXTERNALLY_SELECTED_ROW, idx);
                ws.set(CGHWorkspaceKeys.SELECTED_ROW, idx);
                
            }
            else if(dataCache instanceof OptimizedTableDataCache) {
                
                String chromosome = ((OptimizedTableDataCache)dataCache).getChrName();
                
                if(chromosome == null) {
                    ws.set(CGHWorkspaceKeys.EXTERNALLY_SELECTED_ROW, 0);
                    return bool;
                }
                
                // getIndex returns -1 when it fails; that case selects row 0 below and the job
                // still returns true.
                int idx = getIndex(startLog, chromosome, 
                        ((OptimizedTableDataCache)dataCache).getDesign()); 

                if(idx == -1) {
                    ws.set(CGHWorkspaceKeys.EXTERNALLY_SELECTED_ROW, 0);
                    return bool;
                }
                
                ws.set(CGHWorkspaceKeys.EXTERNALLY_SELECTED_ROW, idx);
                ws.set(CGHWorkspaceKeys.SELECTED_ROW, idx);
                
            }
            
           
            else if(dataCache instanceof SparseTableDataCache) {
                
               int idx = 0; 
               try {
                  // If either exception is thrown, idx stays 0, so row 0 is written to both keys.
                  idx = ((SparseTableDataCache)dataCache).getRowIndexForStartPosition(startLog);
               } catch (CGHException e) {
               } catch(IncompleteImportException e) {
               }
                
               ws.set(CGHWorkspaceKeys.EXTERNALLY_SELECTED_ROW, idx);
               ws.set(CGHWorkspaceKeys.SELECTED_ROW, idx);
                
            }
            
            else if(dataCache instanceof SNPTableDataCache) {
                
                int chrIndex = ((SNPTableDataCache)dataCache).getChrIndex();
                
                if(chrIndex == -1) {
                    ws.set(CGHWorkspaceKeys.EXTERNALLY_SELECTED_ROW, 0);
                    return bool;
                }
                
                Design design = ((SNPTableDataCache)dataCache).getDesign();
                int[] startArrayLog = null;
                try {
                    
                    // The design is cast to DesignWrapper, and start positions come from its SNP
                    // design rather than the wrapper itself.
                    Design snpDesign=((DesignWrapper)design).getSnpDesign();
                    
                    startArrayLog = snpDesign.getStartPos(snpDesign.getChrNames()[chrIndex]); 
                } catch (Exception e) {
                    errorCode = 11001;
                    return false;
                }
                
                // distinct start positions, in their original order
                Set<Integer> set=new LinkedHashSet<Integer>();
                for (int startValue:startArrayLog){
                	set.add(startValue);
                }
                
                Integer[] IOb=set.toArray(new Integer[0]);
            
                // The search runs over the de-duplicated, boxed starts, so the resulting index
                // counts distinct positions. For {10, 10, 20} and cursor 20, the set is {10, 20}
                // and idx is 1.
                int idx = Arrays.binarySearch(IOb, startLog);
                if(idx < 0) {
                    idx = - (idx + 1);
                }
                if (idx >= startArrayLog.length) {
                    idx = startArrayLog.length - 1;
                }
                
                ws.set(CGHWorkspaceKeys.EXTERNALLY_SELECTED_ROW, idx);
                ws.set(CGHWorkspaceKeys.SELECTED_ROW, idx);
                
            }
            else {
                
                int rowCount = dataCache.getRowCount();
                
                String columns[] = dataCache.getColumnsNames();
                int col = -1;
                // The start-position column is found by comparing headers with localized message
                // 5119; the first match wins.
                String startLogColumnName = CGHMessages.getMessage(5119);
                for(int i=0;i<columns.length;i++) {
                    if(columns[i].equals(startLogColumnName)) {
                        col = i;
                        break;
                    }
                }
                
                Object[][] data = dataCache.getAllData();
                
                if(data != null) {
                    
                    // A custom search is needed because rows are Object[]. The chosen column must
                    // hold Integer values in ascending row order.
                    int index = binarySearch(data, startLog, col);
                    
                    if (index < 0) {
                        index = - (index + 1);
                    }
                    // The clamp uses the cache's row count, not data.length.
                    if(index >= dataCache.getRowCount()) {
                        index = dataCache.getRowCount() -1;
                    }
                    
                    ws.set(CGHWorkspaceKeys.EXTERNALLY_SELECTED_ROW, index);
                    ws.set(CGHWorkspaceKeys.SELECTED_ROW, index);
                    
                }
                
            }
            
        }
        
        return bool;
    }
    
    /**
     * Searches the design's start positions for the named chromosome and returns the
     * insertion-point index, clamped to the last element. On an exception or a null array it sets
     * errorCode 11001 and returns -1.
     */
    private int getIndex(int cursorPos, String chromosome, Design design) {
        
        int idx;
        
        int[] startArrayLog = null;
        try {
            startArrayLog = design.getStartPos(chromosome);
        } catch (Exception e) {
            errorCode = 11001;
            return -1;
        }
        
        if(startArrayLog == null) {
            errorCode = 11001;
            return -1;
        }

        idx = Arrays.binarySearch(startArrayLog, cursorPos);
        
        if(idx < 0) {
            idx = - (idx + 1);
        }
        // For an empty array, idx stays 0 because the clamp requires a non-empty array.
        if (idx >= startArrayLog.length && startArrayLog.length > 0) {
            idx = startArrayLog.length - 1;
        }
        
        return idx;
    }
    
    /**
     * Follows the contract of Arrays.binarySearch: it returns the index of a row whose column
     * value equals key, or -(insertionPoint + 1). For column values {5, 8, 12} and key 9: mid 1
     * gives 8 < 9, so low becomes 2; mid 2 gives 12 > 9, so high becomes 1; the loop ends and the
     * method returns -3.
     */
    public int binarySearch(Object[][] ar, int key, int col) {
        int mid;
        int low = 0;
        int high = ar.length - 1;
        int c;

        while( low <= high )
        {
            mid = (low + high) >> 1;
            // Each value in the column is cast to Integer, so any other type in that column throws
            // ClassCastException.
            c = ((Integer)ar[mid][col]).compareTo(key);
            if( c < 0 )
                low = mid + 1;
            else if( c > 0 )
                high = mid - 1;
            else
                return( mid );
        }
        return -( low + 1 );
    }
    
}
