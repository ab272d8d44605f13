/*
 * Reads a zip stream one entry at a time and hands out each entry's bytes either whole or split
 * into a fixed number of chunks. Calling next() moves to the following entry and resets the chunk
 * counters. When the entry's size is known, next() also reads the whole entry into the shared
 * buffer field. getBytes() and getNextByteChunk() then serve bytes from that buffer. For entries
 * of unknown (negative) size, both methods instead read the rest of the entry straight from the
 * stream in 65500-byte blocks and join them. The entry accessors dereference ze, so next() must
 * have returned true before they are called.
 */
package com.telvizo.methylation.batman.utils;

import com.myjavatools.lib.Strings;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * A wrapper around {@link ZipInputStream} which can hand out
 * the data of the current entry in chunks.
 */

public class ZipImport {
	
	ZipInputStream zis = null;
	ZipEntry ze = null;
	
	private boolean hasChunks = false;
	private int currentChunkNumber = 0;	
	
	private long zeOffset = 0;
	private long zeSize = 0;
	private long globalOffset = 0;
	/**
	 * Number of pieces getNextByteChunk splits a known-size entry into; the last piece takes
	 * whatever is left over.
	 */
	private int numChunks = 10;
	private int chunkSize = 65500;
	private byte[] buffer;
		
	public ZipImport(InputStream file) {
		zis = new ZipInputStream(file);
	}
	
	public ZipImport(InputStream file,int numberOfChunks) {
		zis = new ZipInputStream(file);
		numChunks = numberOfChunks;
	}
	
	/**
	 * Reads zip data held in a byte array.
	 * @param bytes
	 */
	public ZipImport(byte[] bytes) {
		this(new ByteArrayInputStream(bytes));
	}
	
	/**
	 * Wrapper method for {@link ZipInputStream#getNextEntry()}
	 * @return boolean - true means that there is a 
	 * 					 next entry and the {@link #ze} handle
	 * 					 is set to that value, false means
	 * 					 no next entry
	 * @throws IOException
	 */
	public boolean next() throws IOException {
		ze = zis.getNextEntry();

		if(ze==null) {
			return false;
		}else {
			zeSize = getEntrySize();
			zeOffset = 0;
			currentChunkNumber = 0;
			// For a 25-byte entry and 10 chunks this gives 2, and the bytes lost to integer
			// division go to the final chunk.
			chunkSize = (int)zeSize/numChunks;
			// entries of unknown size are left in the stream
			if (zeSize >= 0) {
				buffer = readEntry(zeSize);
			}
			return true;
		}
	}

	/**
	 * Reads up to size bytes of the current entry and stops early if the stream runs dry, so the
	 * result can be shorter than size. Sizes above Integer.MAX_VALUE cannot fit in one array and
	 * are rejected.
	 */
	private byte[] readEntry(long size) throws IOException {
		if (size > Integer.MAX_VALUE) {
			throw new IOException("Zip entry too large: " + size);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream((int)Math.min(size, 65500));
		byte[] block = new byte[65500];
		long remaining = size;
		int current;
		// Each read is capped at the bytes still wanted, so nothing past the declared size is
		// taken from the stream.
		while (remaining > 0 && (current = zis.read(block, 0, (int)Math.min(block.length, remaining))) > 0) {
			out.write(block, 0, current);
			remaining -= current;
		}
		return out.toByteArray();
	}
	
	/**
	 * Returns the current {@link ZipEntry}.
	 * 
	 * @return
	 */
	public ZipEntry getEntry() {
		return ze;
	}
	
	public String getEntryName() {
		return ze.getName();
	}
	
	public long getEntryTime() {
		return ze.getTime();
	}
	
	public boolean isEntryDirectory() {
		return ze.isDirectory();
	}
	
	public long getEntrySize() {
		return ze.getSize();
	}

	/**
	 * Reads the current entry from the stream; entries of unknown
	 * size are read in blocks of 65500 bytes.
	 * @return
	 * @throws IOException
	 */
	public byte[] getBytes() throws IOException {
		
		if (ze != null && !ze.isDirectory()) {
			
			if ((int)this.getEntrySize() < 0) {
			
				List buffers = new ArrayList();
				int currByte = 0;
	
				int numBuffers = 0;
	
				// Each pass fills a fresh 65500-byte block until read returns -1, and numBuffers
				// counts only the bytes actually read.
				while (currByte >= 0) {
					byte[] buffer = new byte[65500];
	
					buffers.add(buffer);
	
					int numBytes = 0;
	
					while ((currByte = zis.read(buffer, numBytes, buffer.length
							- numBytes)) > 0) {
						numBytes += currByte;
					}
	
					numBuffers += numBytes;
				}
	
				byte[] buffer = new byte[numBuffers];
	
				int offset = 0;
	
				for (Iterator iter = buffers.iterator(); iter.hasNext();) {
					byte[] elem = (byte[]) iter.next();
	
					// Blocks are copied in order, with the last one copied only up to the total
					// byte count.
					System.arraycopy(elem, 0, buffer, offset, Math.min(65500,
							numBuffers - offset));
					offset += 65500;
				}
	
				return buffer;
			
			} else {
			
				// Known-size entries were already read by next(), so repeated calls return the
				// same array.
				return this.buffer;
				
			}
		} else {
			return new byte[0];
		}
	}

	/**
	 * Decodes the whole entry, read as in getBytes, using the named encoding.
	 */
	public String getChars(String encoding) throws IOException {
		return Strings.decode(this.getBytes(), encoding);
	}
	
	public byte[] getNextByteChunk() throws IOException {
		
		if (ze != null && !ze.isDirectory()) {
			
			if ((int)this.zeSize < 0) {
			
				List buffers = new ArrayList();
				int currByte = 0;
	
				int numBuffers = 0;
	
				while (currByte >= 0) {
					byte[] buffer = new byte[65500];
	
					buffers.add(buffer);
	
					int numBytes = 0;
	
					while ((currByte = zis.read(buffer, numBytes, buffer.length
							- numBytes)) > 0) {
						numBytes += currByte;
					}
	
					numBuffers += numBytes;
				}
	
				byte[] buffer = new byte[numBuffers];
	
				int offset = 0;
	
				for (Iterator iter = buffers.iterator(); iter.hasNext();) {
					byte[] elem = (byte[]) iter.next();
	
					System.arraycopy(elem, 0, buffer, offset, Math.min(65500,
							numBuffers - offset));
					offset += 65500;
				}
	
				return buffer;
			
			} else {
			
				long tempZeOffset = zeOffset;
				long endOffset = zeOffset+chunkSize;
				
				
				long remaining = this.buffer.length - tempZeOffset;
				currentChunkNumber++;
				// With 25 bytes and chunkSize 2, chunks one to nine return 2 bytes each and the
				// tenth returns the remaining 7. Any later call finds nothing remaining and
				// returns an empty array.
				int length = (int)(currentChunkNumber >= numChunks ? remaining : Math.min(chunkSize, remaining));
				byte[] buffer = new byte[length];
				System.arraycopy(this.buffer, (int)tempZeOffset, buffer, 0, buffer.length);
				zeOffset += length;
				// Unlike zeOffset, this total is not reset by next(), so it counts chunk bytes
				// across all entries.
				globalOffset +=length;
				return buffer;
			}
		} else {
			return new byte[0];
		}
	}
	
	public void initBuffer() {
		byte[] buffer = new byte[(int)this.zeSize];
	}
}
