/*
 * Gathers location strings in a list shared by every instance and sorts them on a background
 * thread with ChromosomeLocationComparator. The thread streams each entry to a piped stream as a
 * text line followed by a binary int taken from the text after '#'. The constructor resets the
 * shared list, so each new instance discards entries added through earlier ones.
 */
package com.telvizo.cgh.importer;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.PipedOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;

import org.apache.log4j.Logger;

class SortingColumn 
{
	

	private static Logger objLogger = Logger.getLogger(FEMicroArrayImporter.class.getName());
	static  ArrayList chromosome; 
     
	ArrayList indexes;
	static Object [] obj = null;
	 public SortingColumn() 
	 {
        chromosome = new ArrayList();  
        indexes    = new ArrayList();
	}
   
     public Object [] getSortedArray()
     {
    	 return obj;
     }

    public void add(String tmp)
    {
	 // Entries are trimmed before storing, so surrounding spaces never reach the comparator.
	 tmp = tmp.trim();
	 chromosome.add(tmp);
    }
    
    public void addnew(String tmp)
    { 
   	 int first; 
   	
   	 tmp = tmp.trim();
   	 chromosome.add(tmp);
   	 first = tmp.indexOf(':');
   	 if(first == -1)
   		return;
   	 if(tmp.indexOf('_') != -1)
   		 return;
   	 tmp.replaceAll("chrX:","chr23:");
   	 tmp.replaceAll("chrY:","chr24:");
   	 if(first < 4)
   		 return;
   	 String val = tmp.substring(4,first);
   	 try
   	 {
       	 int chromosomeNumber = Integer.parseInt(val);
   	 }
   	 catch(NumberFormatException  nfe)
   	 {
   		    return;
   	 } 
     
    	 
        }
 
 
 public void sort( final PipedOutputStream pos)
 {
	 // The pipe is written on a separate thread, so the caller must read the connected
	 // PipedInputStream from another thread. getSortedArray returns null until this thread has
	 // built the array.
	 new Thread(new Runnable(){
		public void run() 
			{
				objLogger.info("sort.run starts ta "+GregorianCalendar.getInstance().getTime());
				BufferedOutputStream bos = new BufferedOutputStream(pos);
				DataOutputStream out     = new DataOutputStream(bos);
				obj = chromosome.toArray();
				objLogger.info("array-sorting starts at "+ GregorianCalendar.getInstance().getTime());
				Arrays.sort(obj, new ChromosomeLocationComparator());
				objLogger.info("array-sorting ends at "+ GregorianCalendar.getInstance().getTime());
				int length = obj.length;
				for(int i=0 ; i<length; i++)
				{
					int index;
					// Each entry must contain '#' followed by a decimal number. For example,
					// "chr1:100-200#5" writes that line and then the int 5. Without '#', the whole
					// string is parsed and NumberFormatException ends the thread before the stream
					// is closed.
					String tmp = obj[i].toString();
					index = tmp.indexOf('#');
					String val =  tmp.substring(index+1);
					int lineIndex = Integer.parseInt(val);
					try 
					{
						// writeBytes keeps only the low byte of each character. Write failures are
						// ignored, and the loop moves on to the next entry.
						out.writeBytes(obj[i].toString() + "\n");
						out.writeInt(lineIndex);
					}
					catch(IOException  io)
					{
					}
				} 
				try
				{
					out.close();
				}
				catch(IOException  io)
				{
				}
				System.out.println("sort.run ends ta "+GregorianCalendar.getInstance().getTime());
			}
	}).start();
  
 }
 
  
 
 public ArrayList getindexes()
 {
	 return indexes;
 }
}
