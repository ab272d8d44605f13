package com.telvizo.Seq.Importer;

import com.telvizo.cgh.application.framework.WorkSpace;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * A thread class to write a chunk of reads to files.
 *
 */
class DataWriter implements Runnable
{
	private Chunk chunk;
	private Hashtable<String,ChrBinWriter> map;
	private WorkSpace wspace = WorkSpace.getInstance();
	
	public DataWriter(Chunk chunk)
	{
		this.chunk = chunk;
	}
	
	public Hashtable<String,ChrBinWriter> getMapping() {
		return map;
	}
	
	public void run()
	{
		// Writes every stored read of the chunk through the writer for its chromosome, taken from
		// the map shared in the workspace. The map is put back afterwards so later chunks continue
		// from the same writers.
		Set<String> chrsETse = chunk.chrsInChunk;
		
		Iterator<String> iter = chrsETse.iterator();
		List<byte[]> reads = null;
		List<Integer> readSizes = null;
		String parentId = null;
		String uniqueName = null;
				
		int cid,k;
		byte[] newArray;
		Integer As;
		
		int readId, count = 0;
		
		ChrBinWriter tempMappingWriter = null;
		
		// For each chromosome in the chunk
		while(iter.hasNext())
		{
			String chr = iter.next();
			
			// file mapper stored in the workspace
			map = (Hashtable<String,ChrBinWriter>)wspace.get(190297);
			
			tempMappingWriter = map.get(chr);
			// Skip chromosomes without an index and random contigs
			int code = tempMappingWriter.convertChrToInteger(chr);
			if(code == Integer.MAX_VALUE ||chr.equalsIgnoreCase("chr_random")) continue;
			
			// Get the reads(value) for the chromosome in that Chunk
			reads = chunk.allreads.get(chr);
			readSizes = chunk.readSizes.get(chr);
			parentId = null;
						
			//For each read
			for(readId = 0; readId < reads.size(); readId++)
			{
				// store the positional pointer of Random Access file.
				long currRAFPointer = tempMappingWriter.recPos;
				// Get the read and its size
				newArray = reads.get(readId);
				// The size list lines up by index with the read list that Chunk filled.
				Integer ls = readSizes.get(readId);
				cid = 0;
					
				// Get the unique identifier of the Read
				uniqueName = chr+"_"+readId+" _"+ls;

				// Access that recod by using the id, mapInv gives the actual Start value
				// On the x axis 
				As = chunk.mapInv.get(uniqueName);
				
				if(As != null)
				{
					parentId = chunk.childParent.get(uniqueName);
					String rawParentId = parentId;

					try
					
					{
						// Because each read is its own parent, this gives the read's own start.
						// The catch gives 0 as the start if the lookup fails.
						k = chunk.mapInv.get(parentId);
						parentId = parentId +"_"+k;
					}
					catch(Exception ex)
					{
						parentId = parentId +"_"+0;
					}

					// Write the read together with its parent id
					byte[] TEMPSS = null;
				
					TEMPSS = tempMappingWriter.WriteByteBuffer(newArray, ls, As);
					long ParentName = 0;
					byte[] tt = new byte[0];

					// Parent ids "NM" and "QC" are written with an empty parent name of length 0.
					if(!("NM".equalsIgnoreCase(rawParentId) || "QC".equalsIgnoreCase(rawParentId)))
					{
						tt = parentId.getBytes();
						ParentName = tt.length;
					}
					currRAFPointer = currRAFPointer + tempMappingWriter.writeRecord(TEMPSS,tt,ParentName);
					count++;
				}
			}
			map.put(chr, tempMappingWriter);
			wspace.set(190297, map);
		}
	}
	
	public Hashtable<String,ChrBinWriter> getMap() {
		return map;
	}
}
