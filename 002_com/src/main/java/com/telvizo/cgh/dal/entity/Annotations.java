/*
 * Keeps an in-memory list of annotations that the lookups by name, by id and by triage flag read
 * from. getAllAnnotations fills the list lazily from the persistence layer's classifications when
 * it is null or empty. getAllAnnotationNames instead replaces it with the enabled classifications
 * fetched through the persistence manager. Adding rejects nulls and duplicates. Deleting removes
 * the entry from the list, then asks the persistence manager to delete the stored record. Disabled
 * names are cached in a separate list.
 */
package com.telvizo.cgh.dal.entity;

import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.exception.CGHException;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.log4j.Logger;

/**
 * Collection of all the annotations
 * 
 * @see Annotation
 */
public class Annotations
{
    private static Logger objLogger = Logger.getLogger(Annotations.class.getName());

    /**
     * Collection of all the annotations
     */
    private ArrayList<Annotation> annotationList = new ArrayList<Annotation>();
    
    private ArrayList<String> disabledAnnotationNames = new ArrayList<String>();
    
    /**
     * get all the Local annotations, building them from the classifications if not loaded yet
     * 
     * @return ArrayList of all the Annotations
     * 
     */
    public ArrayList<Annotation> getAllAnnotations()
    {
        // A null or empty list triggers a rebuild, so if the store has no classifications the
        // fetch repeats on every call.
        if (annotationList == null || annotationList.isEmpty())
        {
        	ArrayList<Classification> allLocalClassifications = AbstractPersistenceType.getInstance()
        	.getAllClassifications();
			
			ArrayList<Annotation> allLocalAnnotations = new ArrayList<Annotation>();
        	// Each classification becomes a new Annotation carrying the same id, name, creator and
        	// show-in-triage flag.
        	for(Classification classification : allLocalClassifications)
        	{
        		Annotation annotation = new Annotation();
        		annotation.setAnnotationId(classification.getClassificationId());
        		annotation.setName(classification.getName());
        		annotation.setCreatedBy(classification.getCreatedBy());
        		annotation.setShowInTriageView(classification.isShowInTriage());
        		allLocalAnnotations.add(annotation);
        	}
        		
        	annotationList = allLocalAnnotations;
        }
        
        return annotationList;
    }
    

    /**
     * added the annotation object to the annotation list.
     * 
     * @param newAnnotationToAdd
     *            Annotation object
     */
    public boolean addAnnotation(Annotation newAnnotationToAdd)
    {
        if (null != newAnnotationToAdd)
        {
            // Duplicates are judged by the list's contains, so an equal annotation is logged at
            // info level and false is returned.
            if (!annotationList.contains(newAnnotationToAdd))
                return annotationList.add(newAnnotationToAdd);
            else
                objLogger.info("Duplicate Annotation");
        }

        return false;
    }

    /**
     * delete the annotation from the annotation list.
     * 
     * @param annotationToBeDeleted
     *            Annotation object that will be deleted.
     */
    public boolean delete(Annotation annotationToBeDeleted)
    {
        if (null != annotationToBeDeleted && annotationList.contains(annotationToBeDeleted))
        {
            // The entry leaves memory before the stored record is deleted. If that delete throws
            // CGHException, the trace is printed, the in-memory removal stands and true is still
            // returned.
            annotationList.remove(annotationToBeDeleted);
            try
            {
            	PersistenceManager.getReference().delete("Annotation", annotationToBeDeleted.getAnnotationId());
            }
            catch (CGHException e)
            {
                e.printStackTrace();
            }
            return true;
        }
        return false;
    }

    /**
     * @param annotationName
     * @return Annotation object
     */
    public Annotation getAnnotation(String annotationName)
    {
        if (annotationList == null || annotationList.isEmpty())
        {
            annotationList = getAllAnnotations();
        }
        if (annotationName != null)
        {
            for (Annotation annotation : annotationList)
            {
                // The name match is exact and case-sensitive, and the first match in list order is
                // returned.
                if (annotation.getName().equals(annotationName))
                {
                    return annotation;
                }
            }
        }
        return null;
    }

    public Annotation getAnnotationById(String id)
    {

        if (id != null)
        {
            // Unlike getAnnotation, this does not load the list first, so it finds only
            // annotations already loaded by an earlier call.
            for (Annotation annotation : annotationList)
            {
                if (annotation.getAnnotationId().equals(id))
                {
                    return annotation;
                }
            }
        }
        return null;
    }

    public HashMap<String, Annotation> getAnnotationIdAnnotationMap()
    {
        HashMap<String, Annotation> mapAnnotIdAnnotation = new HashMap<String, Annotation>();
        if (annotationList != null && !annotationList.isEmpty())
        {
            for (Annotation annotation : annotationList)
            {
                // If two annotations share an id, the later one in list order overwrites the
                // earlier one in the map.
                mapAnnotIdAnnotation.put(annotation.getAnnotationId(), annotation);
            }
        }
        return mapAnnotIdAnnotation;
    }

    /**
     * reloads the enabled annotations and returns their names
     * 
     * @return Annotation name array
     */
    public String[] getAllAnnotationNames()
    {
        try{
        	// On an exception the previous list is kept. If the call returns null, the list
        	// becomes null, and getAllAnnotations will later rebuild it from the classifications.
        	annotationList = (ArrayList<Annotation>) PersistenceManager.getReference().getValue("Annotation", null, "GET_ALL_ENABLED_CLASSIFICATIONS", null);
        }catch (Exception e)
        {
        	e.printStackTrace();
        }
        
        
        if (null != annotationList && !annotationList.isEmpty())
        {
            String[] annotationArray = new String[annotationList.size()];

            int count = 0;
            for (Annotation annotation : annotationList)
            {
                // Names keep list order, so three loaded annotations give a three-element array in
                // the same order.
                annotationArray[count++] = annotation.getName();
            }
            return annotationArray;
        }
        // An empty array rather than null is returned when nothing was loaded.
        return new String[]
        {};
    }

    public String getShowInTriageViewAnnotationName()
    {
        if (annotationList != null)
        {
            for (Annotation annotation : annotationList)
            {
                // Only the first annotation flagged for the triage view is reported, even if
                // several are flagged.
                if (annotation.isShowInTriageView())
                {
                    return annotation.getName();
                }
            }
        }
        
        return null;
    }
    
    public ArrayList<String> getAllDisabledAnnotation(){
    	try{
    	// The disabled names are fetched only while the cache is null or empty. On failure the
    	// trace is printed and the cached list is returned unchanged.
    	if(disabledAnnotationNames==null || disabledAnnotationNames.isEmpty())
    		 disabledAnnotationNames = AbstractPersistenceType.getInstance().getAllDisabledClassifications();
    	}catch (Exception e)
        {
            e.printStackTrace();
        }
    	return disabledAnnotationNames;
    }
}
