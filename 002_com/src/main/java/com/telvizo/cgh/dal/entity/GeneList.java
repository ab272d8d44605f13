/*
 * Holds a named gene list with a description, genome build name and display color, stored through
 * PersistenceManager under the "GeneList" table keyed by id. getGeneList is the single read path:
 * it returns the in-memory list if one was set, otherwise loads the stored list, and otherwise
 * returns an empty list. getGeneListArray, applyGeneList and saveToFile all read through it.
 * applyGeneList copies the genes and color into GenomeBuild's static oncogene state, which all
 * genome builds share. Instances sort by name when both are global, and otherwise by a numeric
 * suffix of their ids.
 */
package com.telvizo.cgh.dal.entity;

import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;

import java.awt.Color;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

public class GeneList extends CGHEntity implements Comparable{
	
	private static final long serialVersionUID = -2657741621467245246L;
	
	private String id;
	private String name;
	private String description;
	private ArrayList geneList;
	/**
	 * Never null through the setter, which maps null to "".
	 */
	private String genomeBuild = "";
	/**
	 * Null until a non-null color is set; the setter ignores null, so a color once set cannot be
	 * cleared, and applyGeneList falls back to red while it is null.
	 */
	private Color geneListColor;

	public GeneList() {
		super();
		description = "";
	}
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	
	/**
	 * Stores the whole object under this list's id in the "Import" column, so id must be set
	 * before saving.
	 */
	public void save() throws CGHException{
		PersistenceManager.getReference().setValue("GeneList",
				id, 
				"Import",
				this, null);
	}
	
	/**
	 * Deletes by the given id, not by this object's id.
	 */
	public void delete(String gl_id) throws CGHException{
		PersistenceManager.getReference().delete("GeneList", gl_id); 
	}

	
/**
 * A list loaded from storage is returned but not kept in geneList, so every call made while
 * geneList is null reads storage again. The result is never null: when nothing is stored, a new
 * empty list is returned.
 */
public ArrayList getGeneList() throws CGHException, IncompleteImportException {
	if(geneList != null) return geneList;
	
	
	Object storedGenes = null;
	
	storedGenes = (ArrayList)PersistenceManager.getReference().getValue("GeneList", 
			id, "GeneList", null); 
		
		
		ArrayList gene_list = null;
		
		if (storedGenes != null) {
			gene_list = (ArrayList) storedGenes;
			return gene_list;
		}
	return new ArrayList();
}

public String [] getGeneListArray() throws CGHException, IncompleteImportException {
	ArrayList list = getGeneList();
	if (list == null || list.size() == 0) return new String [0];
	
	String array [] = new String [list.size()];
	int cnt = 0;
	// Each element is cast to String, so a stored non-String element throws ClassCastException.
	for (Iterator i = list.iterator(); i.hasNext();)
		array [cnt++] = (String )i.next();
	
	return array;
}


	public void setGeneList(ArrayList geneList) {
		this.geneList = geneList;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Sets static state in GenomeBuild, so the applied list and color affect every genome build at
	 * once.
	 */
	public void applyGeneList() throws CGHException, IncompleteImportException {
		GenomeBuild.setOncogenes(getGeneList());
		Color col = getGeneListColor();
		if (col == null) col = Color.RED;
		GenomeBuild.setOncogenesColor(col);
	}

	/**
	 * Writes String.valueOf of each gene followed by "\n", one per line. writeBytes keeps only the
	 * low byte of each character. Returns false on an IOException, while CGHException and
	 * IncompleteImportException from getGeneList propagate.
	 */
	public boolean saveToFile(File file) throws CGHException, IncompleteImportException { 
		try {
	        ArrayList genes_list = getGeneList();
	        // Create file 
	        FileOutputStream fstream = new FileOutputStream(file);

	        // Convert our output stream to a DataOutputStream
	        DataOutputStream out = new DataOutputStream(fstream);

	        // Write out text, one gene per line
	        if (genes_list != null && genes_list.size() > 0){
              for(int i=0; i<genes_list.size();i++){
                  String line = String.valueOf(genes_list.get(i));
                  line += "\n";
                  out.writeBytes(line);
              }
	        }

	        out.close();
		} catch (IOException e) {
	         new CGHException(1001, e).toString();
	         return false;
	     }
		return true;
	}
	
	public String getGenomeBuild() {
		return genomeBuild;
	}

	public void setGenomeBuild(String genomeBuild) {
		if (genomeBuild != null)
		this.genomeBuild = genomeBuild;
		else 
			this.genomeBuild = "";	
	}

	public Color getGeneListColor() { 
		return geneListColor;
	}

	public void setGeneListColor(Color geneListColor) {
		if(geneListColor != null){
			this.geneListColor = geneListColor;
		}
	}

	/**
	 * If both lists are global, they compare by name, ignoring case. Otherwise each id loses its
	 * first 8 characters, the longer suffix is cut to the length of the shorter, and the two
	 * suffixes compare as numbers. For example, suffixes "123" and "45" become "12" and "45",
	 * giving 12.0 < 45.0 and a negative result. A suffix that is not a number yields 0. An id
	 * shorter than 8 characters throws StringIndexOutOfBoundsException.
	 */
	public int compareTo(Object o) { 
		if(isGlobal() && ((GeneList)o).isGlobal()) {
			return getName().compareToIgnoreCase(((GeneList)o).getName());
		}
		String geneListId = getId().substring(8);
		String geneListIdO = ((GeneList)o).getId().substring(8);
		Double thisItemIndex = null;
		Double oItemIndex = null;
		
		// compare only as many characters as the shorter id suffix has
		int diff = geneListId.length() - geneListIdO.length();
		
		if(diff > 0) {
			geneListId = geneListId.substring(0, geneListId.length() - diff);
		} else if(diff < 0) {
			geneListIdO = geneListIdO.substring(0, geneListIdO.length() + diff);
		}
		
		try {
			thisItemIndex = Double.parseDouble(geneListId);
			oItemIndex = Double.parseDouble(geneListIdO);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		
		//null if the id suffix is not a number
		if(thisItemIndex != null && oItemIndex != null) {
			return thisItemIndex.compareTo(oItemIndex);
		}
		
		return 0;
	}

}
