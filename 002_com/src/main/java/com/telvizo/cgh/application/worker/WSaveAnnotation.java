package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Annotation;
import com.telvizo.cgh.dal.entity.Annotations;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;

import org.apache.log4j.Logger;

/**
 * <b>Description:</b>
 * This class performs the task of saving Annotation details
 * through the PersistenceManager, keyed by the id of the
 * Annotation, and then reloads all annotations into the WorkSpace.
 * It is a Worker. To work as a Worker, it has
 * to extend the Worker's Class and override its method doJob. The
 * place to write the code for the worker ( what it is to execute)
 * is inside the doJob method.
 * <br><br>
 * <b>Prerequisites:</b>
 * <dd>To save an Annotation, the following are needed.</dd>
 * <dd><b>1.</b> An object of Annotation class should be in the Workspace
 * refered to by key: CytoWorkspaceKeys.SAVE_ANNOTATION</dd>
 *
 */

public class WSaveAnnotation extends Worker {

    // object of logger
    private static Logger objLogger = Logger.getLogger(WSaveAnnotation.class
            .getName());
    
    public WSaveAnnotation() {
        
    }
    
    /**
     * Save the Annotation specified by the WS key:
     * CytoWorkspaceKeys.SAVE_ANNOTATION.
     * i/p - Annotation object specified by the WS key: CytoWorkspaceKeys.SAVE_ANNOTATION
     * o/p - the Annotation details are saved against the id
     * of the Annotation
     *
     * @return true if the saving of Annotation is successful, false otherwise.
     */
    @Override
    public boolean doJob() {
        
        WorkSpace ws = WorkSpace.getInstance();
        
        try {
            
            Object objectWithUserData = ws.get(CytoWorkspaceKeys.SAVE_ANNOTATION);
            // No pending annotation means there is nothing to save, and the job succeeds.
            if ( objectWithUserData == null )
                return true;
            
            // A value of any other type is ignored and still reported as success, and the key is
            // cleared in finally.
            if(objectWithUserData instanceof Annotation){
                Annotation annotation = (Annotation) objectWithUserData;
    
                //add or update
                PersistenceManager.getReference().setValue("Annotation", 
                                                           annotation.getAnnotationId(),
                                                           "annotations",
                                                           annotation, null);
                
                // A failure while reloading only prints the stack trace, because the save has
                // already happened; the workspace then keeps its previous annotation list.
                try {
                    Annotations annotations = (Annotations) PersistenceManager.getReference().getValue("Annotation",
                                                                                                       null,
                                                                                                       "GET_ALL_CLASSIFICATIONS",
                                                                                                       null);   
                    // add it to workspace
                    WorkSpace.getInstance().setAnnotations(annotations);      
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception exception) {
            objLogger.error(new CGHException(1000, exception));
            exception.printStackTrace();    
            return false;
        } finally {
            // Always clears the request key, even after a failure, so a later run does not save
            // the same annotation again.
            ws.set(CytoWorkspaceKeys.SAVE_ANNOTATION, null);
        }
        
        return true;
    }
}
