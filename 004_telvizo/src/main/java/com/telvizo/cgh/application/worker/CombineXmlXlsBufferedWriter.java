/*
 * Fans each output call out to an array of CustomBufferedWriter instances, so one result set goes
 * to all of them. Every method walks the array in order and skips null slots. Most calls wrap each
 * writer in its own try block and log an IOException under code 1000, so one failing writer does
 * not stop the rest and the error never reaches the caller. setAnyAbr, setAnySNP, flush,
 * snp_writeArrayName, snp_writeSetting and snp_close have no such guard.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.exception.CGHException;

import java.io.IOException;
import java.util.HashMap;

import org.apache.log4j.Logger;

/**
 * 
 * The class <code>CombineXmlXlsBufferedWriter</code> forwards the output to several writers
 * 
 */
public class CombineXmlXlsBufferedWriter extends CustomBufferedWriter {
	/**
	 * The wrapped writers; the array itself must not be null because every method reads its
	 * length, but individual entries may be null.
	 */
	private CustomBufferedWriter customWriters[] = null;

	private static Logger objLogger = Logger.getLogger(CombineXmlXlsBufferedWriter.class.getName());

	/**
	 * The constructor.
	 * 
	 * @param customWriters
	 * @throws IOException
	 */
	public CombineXmlXlsBufferedWriter(CustomBufferedWriter customWriters[]) throws IOException {
		// The no-argument parent constructor opens no stream and reads no filter settings, so this
		// object writes nothing itself and relies on the wrapped writers.
		super();
		this.customWriters = customWriters;
	}

	/**
	 * Only the wrapped writers receive the flag; this object's own isAnyAbr field is left
	 * unchanged, so isAnyAbr() on it keeps its initial value.
	 */
	@Override
	void setAnyAbr(boolean isAnyAbr) {
		for (int i = 0; i < customWriters.length; i++) {
			if (customWriters[i] == null) {
				continue;
			} 
			customWriters[i].setAnyAbr(isAnyAbr);
		}
	}
	
	/**
	 * Returns the held array itself, so changes a caller makes to it reach later calls here.
	 */
	public CustomBufferedWriter[] getWriters() {
		return this.customWriters;
	}
	
	public void write(String abc) throws IOException {
		for (int i = 0; i < customWriters.length; i++) {
			if (customWriters[i] == null) {
				continue;
			} 
			try{
				customWriters[i].write(abc);
			} catch(IOException excep){
				// The failure is logged and the loop goes on to the next writer, so this method
				// returns normally even if every writer fails.
				objLogger.error(new CGHException(1000,excep).toString());
			}
		}
	}

	/**
	 * Each writer is closed in turn; a failure closing one is logged and the others are still
	 * closed.
	 */
	public void close() throws IOException {
		for (int i = 0; i < customWriters.length; i++) {
			if (customWriters[i] == null) {
				continue;
			} 
			try{
				customWriters[i].close();

			} catch(IOException excep){
				objLogger.error(new CGHException(1000,excep).toString());
			}
		}
	}

	void writeAberration(String[] aberrationResult) throws IOException {
		for (int i = 0; i < customWriters.length; i++) {
			if (customWriters[i] == null) {
				continue;
			} 
			try{
				customWriters[i].writeAberration(aberrationResult);

			} catch(IOException excep){
				objLogger.error(new CGHException(1000,excep).toString());
			}
		}

	}

	void writeArrayName(String arrayName, String arrayType) throws IOException {
		for (int i = 0; i < customWriters.length; i++) {
			if (customWriters[i] == null) {
				continue;
			} 
			try{
				customWriters[i].writeArrayName(arrayName,arrayType);

			} catch(IOException excep){
				objLogger.error(new CGHException(1000,excep).toString());
			}
		}

	}

	/**
	 * Uses the same per-writer guard as the other methods, written with an else branch.
	 */
	void writeHeader(String[] headerName) throws IOException {
		for (int i = 0; i < customWriters.length; i++) {
			if (customWriters[i] == null) {
				continue;
			} else {
				try{
					customWriters[i].writeHeader(headerName);

				} catch(IOException excep){
					objLogger.error(new CGHException(1000,excep).toString());
				}
			}
		}
	}

	void writeParameter(HashMap<String, String> parameter) throws IOException {
		for (int i = 0; i < customWriters.length; i++) {
			if (customWriters[i] == null) {
				continue;
			} 
			try{
				customWriters[i].writeParameter(parameter);

			} catch(IOException excep){
				objLogger.error(new CGHException(1000,excep).toString());
			}
		}

	}

	void writeSetting(HashMap<String, String> setting) throws IOException {
		for (int i = 0; i < customWriters.length; i++) {
			if (customWriters[i] == null) {
				continue;
			} 
			try{
				customWriters[i].writeSetting(setting);

			} catch(IOException excep){
				objLogger.error(new CGHException(1000,excep).toString());
			}
		}

	}

	void writeTitle(String title) throws IOException {
		for (int i = 0; i < customWriters.length; i++) {
			if (customWriters[i] == null) {
				continue;
			} 
			try{
				customWriters[i].writeTitle(title);

			} catch(IOException excep){
				objLogger.error(new CGHException(1000,excep).toString());
			}
		}
	}

	/**
	 * An unchecked exception from one writer's flush leaves the later writers unflushed.
	 */
	public void flush() {
		for (int i = 0; i < customWriters.length; i++) {
			if (customWriters[i] == null) {
				continue;
			} 
			customWriters[i].flush();
		}

	}

	void closeWithoutTag() throws IOException {

		for (int i = 0; i < customWriters.length; i++) {
			if (customWriters[i] == null) {
				continue;
			} 
			try{
				customWriters[i].closeWithoutTag();

			} catch(IOException excep){
				objLogger.error(new CGHException(1000,excep).toString());
			}
		}
	}

	void writeEndAberrationsAndChromosome() throws IOException {
		for (int i = 0; i < customWriters.length; i++) {
			if (customWriters[i] == null) {
				continue;
			} 
			try{
				customWriters[i].writeEndAberrationsAndChromosome();

			} catch(IOException excep){
				objLogger.error(new CGHException(1000,excep).toString());
			}
		}
	}

	public void WriteChromosomesElement() throws IOException {
		for (int i = 0; i < customWriters.length; i++) {
			if (customWriters[i] == null) {
				continue;
			} 
			try{
				customWriters[i].WriteChromosomesElement();
			} catch(IOException excep){
				objLogger.error(new CGHException(1000,excep).toString());
			}
		}

	}

	void writeAberration(String[] array, boolean isChromosomeTag)
			throws IOException {
		for (int i = 0; i < customWriters.length; i++) {
			if (customWriters[i] == null) {
				continue;
			} 
			try{
				customWriters[i].writeAberration(array, isChromosomeTag);

			} catch(IOException excep){
				objLogger.error(new CGHException(1000,excep).toString());
			}
		}

	}

	@Override
	void setAnySNP(boolean isAnySNP) {
		for (int i = 0; i < customWriters.length; i++) {
			if (customWriters[i] == null) {
				continue;
			} 
			customWriters[i].setAnySNP(isAnySNP);

		}

	}

	/**
	 * There is no try block here, so an IOException from one writer ends the loop, skips the
	 * writers after it and reaches the caller.
	 */
	@Override
	void snp_writeArrayName(String arrayName, String arrayType)
			throws IOException {
		for (int i = 0; i < customWriters.length; i++) {
			if (customWriters[i] == null) {
				continue;
			} 
			customWriters[i].snp_writeArrayName(arrayName, arrayType);
		}

	}

	@Override
	void snp_writeSetting(HashMap<String, String> setting) throws IOException {
		for (int i = 0; i < customWriters.length; i++) {
			if (customWriters[i] == null) {
				continue;
			} 
			customWriters[i].snp_writeSetting(setting);

		}

	}

	/**
	 * As with the other unguarded snp_ calls, a failure closing one writer leaves the later ones
	 * open and is thrown to the caller.
	 */
	@Override
	void snp_close() throws IOException {
		for (int i = 0; i < customWriters.length; i++) {
			if (customWriters[i] == null) {
				continue;
			} 
			customWriters[i].snp_close();
		}

	}

	@Override
	void snp_writeInterval(String[] interval) throws IOException {
		for (int i = 0; i < customWriters.length; i++) {
			if (customWriters[i] == null) {
				continue;
			} 
			try{
				customWriters[i].snp_writeInterval(interval);

			} catch(IOException excep){
				objLogger.error(new CGHException(1000,excep).toString());
			}
		}

	}

	/**
	 * Each writer is given the folder path and name in turn; a writer that fails is logged and the
	 * rest are still called.
	 */
	@Override
	void setNewStream(String folderPath, String expName) throws IOException {
		for (int i = 0; i < customWriters.length; i++) {
			if (customWriters[i] == null) {
				continue;
			} 
			try{
				customWriters[i].setNewStream(folderPath, expName);

			} catch(IOException excep){
				objLogger.error(new CGHException(1000,excep).toString());
			}
		}

	}

}
