/*
 * Holds one extraction step's settings, either passed in directly or read from an XML element.
 * From the element it reads the selected, keyString and id attributes, and from its File child the
 * keyString and path.
 */
package com.telvizo.dna.workflow.entity;

import org.jdom.Attribute;
import org.jdom.Element;

public class Extraction {
  private String name;
  private String extractionKey;
  private int extractionId;
  private boolean selected = false;
  private String fileKey;
  private String filePath;
  private int fileId;
  
	/**
	 * Sets only name, selected and filePath; the keys stay null and both ids stay 0.
	 */
	public Extraction(String name,boolean selected, String filePath) {
		this.name = name;
		this.selected = selected;
		this.filePath=filePath;
	}
	
	public Extraction(Element element) {
		if (element != null) {
			Attribute selected = element.getAttribute("selected");			
			Attribute keyAttr = element.getAttribute("keyString");			
			Attribute idAttr = element.getAttribute("id");			
			this.selected = false;
			if (selected != null) {
				try {
					// Boolean.valueOf yields true only for "true" in any case; any other text
					// yields false.
					this.selected = Boolean.valueOf(selected.getValue()).booleanValue();
				} catch (Exception ex) {
				}
			}
			if (keyAttr != null) {
				this.extractionKey = keyAttr.getValue();
			}
			if (idAttr != null) {
				// A non-numeric id throws NumberFormatException, which leaves this constructor and
				// reaches the caller.
				this.extractionId = Integer.parseInt(idAttr.getValue());
			}	
			
			Element file=element.getChild("File");
			Attribute fileKeyAtt = file.getAttribute("keyString");
			if (fileKeyAtt != null) {				
				this.fileKey = fileKeyAtt.getValue();
			}
			Attribute pathAtt = file.getAttribute("path");
			if (pathAtt != null) {				
				this.filePath = pathAtt.getValue();
			}
			// This reads the id of the extraction element itself, not of File, so fileId equals
			// extractionId whenever id is present.
			Attribute fileIdAtt = element.getAttribute("id");
			if (fileIdAtt != null) {				
				this.fileId = Integer.parseInt(fileIdAtt.getValue());
			}
			
		}
	}


	public String getExtractionKey() {
		return extractionKey;
	}

	
	public int getxtractionId() {
		return extractionId;
	}

	
	public boolean isSelected() {
		return selected;
	}

	public String getFileKey() {
		return fileKey;
	}

	public String getFilenPath() {
		return filePath;
	}


	public int getFileId() {
		return fileId;
	}

}
