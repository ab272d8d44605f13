/*
 * Holds a named list of gene names with a description, a genome build and a display color, and is
 * persisted through PersistenceManager under the "GeneList" key. getGeneList returns the in-memory
 * list when one was set; otherwise it loads the list from persistence on each call.
 * getGeneListArray, saveToFile and applyGeneList all read genes through getGeneList. applyGeneList
 * passes the genes and color to GenomeBuild statics.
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

import org.apache.log4j.Logger;

public class GeneList extends CGHEntity {
    private static Logger objLogger = Logger.getLogger(GeneList.class.getName());
    private String id;
    private String name;
    private String description;
    /**
     * Set only through setGeneList; while null, genes come from persistence.
     */
    private ArrayList geneList;
    private String genomeBuild = "";
    private Color geneListColor;

    /**
     * Constructor.
     */
    public GeneList() {
        description = "";
    }

    /**
     * @return Returns the id.
     */
    public String getId() {
        return id;
    }

    /**
     * @param id
     *            The id to set.
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * @return Returns the name.
     */
    public String getName() {
        return name;
    }

    /**
     * @param name
     *            The name to set.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Stores the whole object under its id; id must be set before saving.
     */
    public void save() throws CGHException {
        PersistenceManager pm = PersistenceManager.getReference();

        pm.setValue("GeneList", id, null, this, null);

    }

    /**
     * A loaded list is returned without being cached, so each call while geneList is null queries
     * persistence again; an empty new list is returned when nothing is stored.
     */
    public ArrayList getGeneList() throws CGHException, IncompleteImportException {
        if (geneList != null) {
            return geneList;
        }

        Object obj = null;
        PersistenceManager pm = PersistenceManager.getReference();
        obj = pm.getValue("GeneList", id, "GeneList", null);
        if (obj != null) {
            return (ArrayList) obj;
        }

        return new ArrayList();
    }

    /**
     * To get gene list as string array.
     * 
     * @return String Array that contains list of genes. If no genes it returns an empty String[0]. It never returns a
     *         null.
     * @throws IncompleteImportException
     * @throws CGHException
     */
    public String[] getGeneListArray() throws CGHException, IncompleteImportException {
        ArrayList list = getGeneList();

        if (list == null || list.size() == 0) {
            return new String[0];
        }

        // Each element is cast to String, so the list is expected to hold only gene names.
        String[] aList = new String[list.size()];
        int count = 0;
        for (Iterator itr = list.iterator(); itr.hasNext();) {
            String s = (String) itr.next();
            aList[count++] = s;
        }

        return aList;
    }

    /**
     * @param geneList
     *            The geneList to set.
     */
    public void setGeneList(ArrayList geneList) {
        this.geneList = geneList;
    }

    /**
     * @return Returns the description.
     */
    public String getDescription() {
        return description;
    }

    /**
     * @param description
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Replaces the global oncogene set and color in GenomeBuild; red is used when no color was
     * set.
     */
    public void applyGeneList() throws CGHException, IncompleteImportException {
        GenomeBuild.setOncogenes(this.getGeneList());
        Color color = this.getGeneListColor();
        if (color == null) {
            color = Color.RED;
        }
        GenomeBuild.setOncogenesColor(color);
    }

    /**
     * @param file
     * @return true if the genes were written, false on a write error
     */
    public boolean saveToFile(File file) throws CGHException, IncompleteImportException {

        try {
            ArrayList list = getGeneList();
            // Overwrites the file and writes one gene per line; writeBytes keeps only the low byte
            // of each character.
            DataOutputStream dis = new DataOutputStream(new FileOutputStream(file));

            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    dis.writeBytes(list.get(i) + "\n");
                }
            }

            dis.close();
        } catch (IOException e) {
            // Any IOException from opening or writing makes the method return false instead of
            // throwing.
            new CGHException(1001, e).toString();
            return false;
        }

        return true;
    }

    /**
     * @return genomeBuild
     */
    public String getGenomeBuild() {
        return genomeBuild;
    }

    /**
     * Null is stored as the empty string, so getGenomeBuild never returns null.
     */
    public void setGenomeBuild(String genomeBuild) {
        if (genomeBuild != null) {
        this.genomeBuild = genomeBuild;
    }
        else {
            this.genomeBuild = "";
        }
    }

    public Color getGeneListColor() {
        return geneListColor;
    }

    /**
     * Null is ignored, so this setter cannot clear a color once one has been set.
     */
    public void setGeneListColor(Color color) {
        if (color != null) {
            this.geneListColor = color;
        }
    }

}
