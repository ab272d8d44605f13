/*
 * Holds one extraction step and the file it refers to, read from an extraction element and its
 * File child. Values are fixed at construction and exposed only through getters.
 */
package com.telvizo.dna.workflow.entity;

import org.jdom2.Attribute;
import org.jdom2.Element;

public class Extraction {
	private String extractionKey;
	private int extractionId;
	private boolean selected=false;
	private String fileKey;
	private String filePath;
	private int fileId;

	
	public Extraction(String extractionKey,boolean selected,String filePath){
		this.selected=selected;
		this.filePath=filePath;
	}
	
	public Extraction (Element extractE){
		if (extractE!=null){
			Attribute selectedAtt=extractE.getAttribute("selected");
			Attribute extracttionKeyAtt=extractE.getAttribute("keyString");
			Attribute idAtt=extractE.getAttribute("id");
			this.selected=false;
			if (selectedAtt!=null){
				try{
					// Boolean.valueOf yields true only for "true" in any case, so "yes" or "1"
					// gives false.
					boolean b=Boolean.valueOf(selectedAtt.getValue());
					this.selected=b;
				}catch (Exception e){}
			}
			
			if (extracttionKeyAtt!=null)
				this.extractionKey=extracttionKeyAtt.getValue();
			
			// The id is parsed with no catch around it, so a non-numeric id such as "a1" throws
			// NumberFormatException out of the constructor.
			if (idAtt!=null)
				this.extractionId=Integer.parseInt(idAtt.getValue());
			
			// The file key, path and id come from the File child; any missing attribute leaves
			// that field null or 0.
			Element file=extractE.getChild("File");
			Attribute fileKeyAtt=file.getAttribute("keyString");
			if (fileKeyAtt!=null)
				this.fileKey=fileKeyAtt.getValue();
			//path
			Attribute fileFilePathAtt=file.getAttribute("path");
			if (fileFilePathAtt!=null)
				this.filePath=fileFilePathAtt.getValue();
			//id
			Attribute fiileIdAtt=file.getAttribute("id");
			if (fiileIdAtt!=null)
				this.fileId=Integer.parseInt(fiileIdAtt.getValue());
		}
	}

	public String getExtractionKey() {
		return this.extractionKey;
	}

	public int getxtractionId() {
		return this.extractionId;
	}

	public boolean isSelected() {
		return this.selected;
	}

	public String getFileKey() {
		return this.fileKey;
	}


	public String getFilenPath() {
		return this.filePath;
	}

	public int getFileId() {
		return this.fileId;
	}
	
	

}
