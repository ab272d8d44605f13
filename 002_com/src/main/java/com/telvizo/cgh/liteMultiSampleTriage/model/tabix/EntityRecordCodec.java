/*
 * Serializes Entity records to and from binary streams for a samtools SortingCollection. encode
 * writes the chromosome with writeUTF, then the int start, then the text as a length-prefixed
 * UTF-8 byte block, and decode reads them back in the same order. The set*Stream methods must be
 * called before encoding or decoding.
 */
package com.telvizo.cgh.liteMultiSampleTriage.model.tabix;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import net.sf.samtools.util.SortingCollection;

import org.apache.log4j.Logger;

public class EntityRecordCodec implements SortingCollection.Codec<Entity>{
	private static Logger log = Logger.getLogger(EntityRecordCodec.class.getName());
	DataOutputStream outputStream;
	DataInputStream inputStream;
	
	@Override
	public void setOutputStream(final OutputStream stream) {
		outputStream = new DataOutputStream(stream);
	}

	@Override
	public void setInputStream(final InputStream stream) {
		inputStream = new DataInputStream(stream);
		
	}

	@Override
	public void encode(final Entity record) {
		 try {
	        outputStream.writeUTF(record.getChromosome());
	        outputStream.writeInt(record.getStart());
	        // The text gets an explicit byte-length prefix rather than writeUTF, because writeUTF
	        // rejects strings whose encoded form exceeds 65535 bytes.
	        byte buf[] = record.getText().getBytes("utf-8");
	        outputStream.writeInt(buf.length);
	        outputStream.write(buf , 0 , buf.length);
	      }
		 catch (IOException e) {
			 log.error("Error encoding alignment", e);
		}
       
	}

	@Override
	public Entity decode() {
		try {
		// Field order must match encode exactly, or every later record is misread.
		String chromosome = inputStream.readUTF();
		int start = inputStream.readInt();
        byte buf[] = new byte[inputStream.readInt()]; 
        inputStream.readFully(buf);
        String text = new String(buf,"utf-8");
        return new Entity(chromosome, start, text); 
		} catch(EOFException e) {
			return null;
		} catch (IOException e) {
			log.error("Error decoding alignment", e);
			return null;
		}
	}

	@Override
	public SortingCollection.Codec<Entity> clone() {
		// The copy starts with no streams, so its caller must set them before use.
		return new EntityRecordCodec();
	}

}
