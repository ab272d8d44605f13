package com.telvizo.Seq.Importer;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.log4j.Logger;

/**
 * Reads one input (zip entry, gzip stream or plain text file) in chunks and splits it into lines;
 * nextEntry must succeed before any line is read.
 */
public class ZipImport {
	private static final Logger logger = Logger
			.getLogger(ZipImport.class);


	InflaterInputStream zis = null;
	ZipEntry ze = null;
	private long zeOffset = 0;
	private long zeSize = 0;
	private int chunkSize = 51165500;
	private ByteBuffer buffer;
	private FileChannel channel;
	private CompressionScheme zip = CompressionScheme.ZIP;
	private String inp = null;
	private boolean once = true;
	private static boolean is64bit = CGHUtil.getProperty("CHUNK_SIZE_TE", false);
	boolean validate = false;
	int sCol;
	int aCol;
	int bufferIndex;
	int bytesRead;

	public ZipImport(InputStream in, int bufferSize, CompressionScheme type,
			String input) throws IOException, CGHException {
		this.zip = type;
		this.inp = input;
		this.once = true;
		ElandV2 eVersion = (ElandV2) WorkSpace.getInstance().get(190365);
		if (eVersion != null) {
			this.sCol = eVersion.getSeqColumn() - 1;
			this.aCol = eVersion.getAlignmentSectionStart() - 1;
			this.validate = true;
		}
		
		// The property picks a larger chunk; the field initializer value is always replaced here.
		if(is64bit) {
		  this.chunkSize = 90000000;
		} else {
		  this.chunkSize = 50000000;
		}

		switch (zip) {

		case ZIP:
			this.zis = new CustomZipInputStream(in);
			((CustomZipInputStream) this.zis).setBufferSize(chunkSize);
			break;
		case GZip:
			try {
				this.zis = new GZIPInputStream(in);
			} catch (IOException e) {				
				throw new CGHException(31815);		
			}
			break;
		case txt:
			// Plain text is read through the file channel, so the stream passed in must be a
			// FileInputStream or this cast fails.
			this.channel = ((FileInputStream) in).getChannel();
			break;
		default:
			throw new IOException("unsupported compression scheme");
		}

	}

	public ZipImport(InputStream in, int bufferSize) {

	}

	/**
	 * Prepares to read the next entry in the .zip file.
	 *
	 * @return true if the file has a next entry, false otherwise.
	 * @throws IOException
	 *             if I/O error occurs.
	 */
	public boolean nextEntry() throws IOException, CGHException {
		long sizeTotal = 0;
		long count = 0;
		switch (this.zip) {
		case ZIP:
			this.ze = ((ZipInputStream) this.zis).getNextEntry();
			this.zeOffset = 0;
			if (this.ze != null) {
				this.zeSize = this.ze.getSize();
				// An unknown size (-1) or the 32-bit marker 0xFFFFFFFF is rejected, because chunk
				// sizing and end-of-entry detection both depend on a known size.
				if (this.zeSize > 0 && this.zeSize != 0xFFFFFFFFL) {
					if (this.zeSize < this.chunkSize) {
						// Shrinks the chunk to the entry size, e.g. a 1000-byte entry gives a
						// 1000-byte buffer; this smaller size stays in effect for later entries.
						this.chunkSize = (int) zeSize;
					}
				} else {
					logger.error("Could not get the size of ZipEntry");
					throw new CGHException(31814);	
				}
				return true;
			}
			break;
		case GZip:
			if (this.once) {
				try {
					// Gzip keeps no size, so the whole file is decompressed once just to count its
					// bytes before reading starts.
					InputStream is = null;
					is = new GZIPInputStream(new FileInputStream(inp));

					byte data[] = new byte[1024];
					while ((count = is.read(data)) > 0) {
						sizeTotal += count;
					}
					this.zeSize = sizeTotal;

					is.close();
				} catch (IOException e) {
					String errorMessage = e.getMessage();
					if (errorMessage != null && !errorMessage.isEmpty()
							&& errorMessage.contains("Corrupt GZIP trailer")) {
						throw new CGHException(31814);
					} else {
						throw new IOException();
					}
				}
				if (this.zeSize > 0) {
					this.zeOffset = 0;
					once = false;
					return true;
				}
				// After the single gzip or text pass, later calls return false.
				once = false;
			} else {
				return once;
			}
			break;
		case txt:
			if (once) {
				File f = new File(this.inp);
				if (f.exists()) {
					this.zeSize = f.length();
				}
				if (this.zeSize > 0) {
					this.zeOffset = 0;
					once = false;
					return true;
				}
				logger.error("File size is 0.");
				once = false;
			} else {
				return once;
			}
			break;
		default:
			throw new IOException("error reading compressed file");
		}
		return false;
	}

	/**
	 * Returns the ZipEntry of the uncompressed file.
	 */
	public ZipEntry getEntry() {
		return this.ze;
	}

	/**
	 * Reads bytes up to the next line feed.
	 *
	 * @return the line without its terminating line feed
	 */
	public String getNextLine() throws Exception {
		StringBuilder sb = new StringBuilder("");
		byte nextByte = this.nextByte();
		// Stops at a line feed, or at the synthetic line feed that nextByte returns at end of
		// data.
		while (nextByte != 10 || this.bufferIndex > this.bytesRead) {
			sb.append((char) nextByte);
			this.bufferIndex++;
			nextByte = this.nextByte();
		}
		// Skips past the line feed so the next call starts on the following line.
		this.bufferIndex++;
		return sb.toString();
	}

	/**
	 * @throws Exception
	 *
	 * @return next byte from buffer, gets new buffer of bytes if necessary.
	 */
	private byte nextByte() throws Exception {
		if (this.buffer == null || this.bufferIndex == this.bytesRead) {
			this.readNextChunk();
			this.bufferIndex = 0;
		}

		// No bytes left: the buffer is released and a line feed is returned, so getNextLine ends
		// the current line.
		if (this.bytesRead == 0) {
			// manually set the buffer to null to preserve memory
			this.buffer = null;
			return (byte) 10;
		}
		return this.buffer.get(this.bufferIndex);
	}

	/**
	 * Reads bytes into buffer.
	 *
	 * @throws IOException
	 *             <br>
	 *             if I/O error occurs
	 */
	public void readNextChunk() throws IOException {

		// The last chunk is cut to the bytes remaining, e.g. size 120 at offset 100 with chunk 50
		// gives 20.
		int size = this.chunkSize;
		if (this.zeSize < this.zeOffset + size) {
			// adjust for last chunk in ze
			size = (int) (this.zeSize - this.zeOffset);
			if (this.buffer != null) {
				this.buffer.limit(size);
			}
		}

		if (this.buffer == null) {
			this.buffer = ByteBuffer.allocate(size);
		} else {
			this.buffer.clear();
		}

		int bytesRead = 0;
		int totalBytesRead = 0;
		byte[] b = this.buffer.array();
		// read bytes into buffer, add to totalBytesRead
		switch (this.zip) {

		case txt:
			totalBytesRead = this.channel.read(this.buffer);
			if (totalBytesRead == -1) {
				totalBytesRead = 0;
			}
			break;
		default:
			// Keeps reading until the chunk is full or the stream ends, since a single read may
			// return fewer bytes.
			while ((bytesRead = zis
					.read(b, totalBytesRead, size - totalBytesRead)) > 0) {
				totalBytesRead += bytesRead;
			}

			break;
		}
		this.bytesRead = totalBytesRead;
		this.zeOffset += this.bytesRead;
	}

	public boolean nextChunk(ZipEntry ze2) {
		return false;
	}

	public byte[] getNextChunkBytes() {
		return null;
	}

	public boolean next() throws IOException {
		return false;
	}

	public byte[] getNextByteChunk() {
		return null;
	}

	/**
	 * Custom ZipInputStream to enable us to reset the buffer size of this
	 * zipinputstream
	 *
	 *
	 */
	private final class CustomZipInputStream extends ZipInputStream {
		private CustomZipInputStream(InputStream in) {
			super(in);
		}

		/**
		 * set the size of the ZipInputStream buffer if necessary
		 *
		 * @param sz
		 *            - size to reset buffer to
		 */
		public void setBufferSize(int sz) {
			// Replaces the inherited inflater input buffer so compressed data is pulled in blocks
			// of the chunk size.
			len = sz;
			buf = new byte[len];
		}

	}
}
