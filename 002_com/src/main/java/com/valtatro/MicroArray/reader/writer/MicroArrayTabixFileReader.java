/*
 * Reads one named column's values for one chromosome from an indexed file. MicroArrayTabixReader
 * resolves the column name to an index, and a reader built for that index queries the chromosome
 * and returns that column's data. Any exception is logged, wrapped in a CGHException with code
 * 1000, and turned into a null result.
 */
package com.valtatro.MicroArray.reader.writer;

import com.telvizo.cgh.exception.CGHException;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

public class MicroArrayTabixFileReader {

    private static Logger objLogger = Logger.getLogger(MicroArrayTabixFileReader.class.getName());

    private String filePath = null;
    private String columnName = null;
    private String chromosome = null;
    private String[] chrNames = null;

    public MicroArrayTabixFileReader(String filePath , String columnName , String chromosome , String[] chrNames) {
        this. filePath = filePath;
        this.columnName = columnName;
        this.chromosome = chromosome;
        this.chrNames = chrNames;
    }

    /**
     * This method is used to retrieve the values of the configured column
     * for the configured chromosome from the indexed file.
     * 
     * @return the column data, or null if not available
     */
    public Object readData() {

        try {
            
            Set<Integer> columnIndexes = new LinkedHashSet<>();
            int columnIndex = MicroArrayTabixReader.getColumnIndex(columnName);
            // An unknown column name yields -1, and null is returned before the file is opened.
            if(columnIndex == -1) {
                return null;
            }
            columnIndexes.add(columnIndex);
            List res = null;
            
            // With a null chromosome no query runs, and res stays null.
            if(chromosome !=null) {
                MicroArrayTabixReader bedReader = new MicroArrayTabixReader(filePath, columnIndexes , "");
                res= bedReader.query(chromosome).getColumnData( columnIndex );
            }

            return res;
        } catch (Exception e1) {
            objLogger.error( "Exception while reading files "+ filePath+" for column = "+columnName );
            objLogger.error( new CGHException(1000, e1) );
            return null;
        } 

    }

}
