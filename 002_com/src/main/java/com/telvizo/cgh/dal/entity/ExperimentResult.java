package com.telvizo.cgh.dal.entity;

import com.telvizo.cgh.common.ArrayResultDataCollection;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.dna.result.AbstractResults;
import com.telvizo.labs.cgh.CGHExpData;
import com.telvizo.labs.cgh.analysis.ADMAnalyzer;
import com.telvizo.labs.cgh.analysis.exp.CghExpEnrichmentAnalyzer;
import com.telvizo.labs.cgh.analysis.exp.CghExpSingleGeneAnalyzer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Value object to hold the partial experiment result that will be used by 
 * A&M application to save computed analysis data to the DB.
 */
public class ExperimentResult extends CGHEntity {
    
    /**
     * Instances are written to the persistence manager, so changing this constant breaks reading
     * results that were stored earlier.
     */
    private static final long serialVersionUID = 99L;
    /**
     * @uml.property  name="id"
     */
    private String id = CGHUtil.getUniqueId(this);
    /**
     * @uml.property  name="name"
     */
    private String name;
    /**
     * @uml.property  name="context"
     */
    private String context;
    /**
     * @uml.property  name="mode"
     */
    private String mode;
    /**
     * The experimental condition.
     */
    private transient AbstractExperimentalCondition experimentalCondition;
    /**
     * Aberration analysis results.
     */
    private AbstractResults aberrationResults;
    /**
     * The ADM analyzer.
     */
    private ADMAnalyzer admAnalyzer;
    /**
     * Single gene analysis result set.
     */
    private CghExpSingleGeneAnalyzer singleGeneAnalyzer;
    /**
     * enrichment analysis result set.
     */
    private CghExpEnrichmentAnalyzer enrichmentAnalyzer;
    /**
     * array experiment data to store possible run history of
     * CGHQC/Data Treatment/Aberration/ADM analysis as one object.
     */
    private CGHExpData arrayData;
    /**
     * the CGHExpMatchedArrayData or CghAltCLL type.
     */
    private CGHExpData matchedArrayData;
    /** 
     * array data for moving average result data will be stored
     * to moving average table 
     */
    private ArrayResultDataCollection movingAvgResult;
    /**
     * EXPERIMENT_RESULTS this is a constant as part of persistence manager
     * entity collection name.
     */
    protected static final String EXPERIMENT_RESULTS = "ExperimentResult";
    
    /**
     * @return  Returns the id.
     * @uml.property  name="id"
     */
    @Override
    public String getId() {
        return id;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

   /**
     * @return  Returns the name.
     * @uml.property  name="name"
     */
    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

   /**
     * @return  Returns the context.
     * @uml.property  name="context"
     */
    public String getContext() {
        return context;
    }

    /**
     * @param context The context to set.
     * @uml.property  name="context"
     */
    public void setContext(String context) {
        this.context = context;
    }
    
   /**
     * @return  Returns the Mode.
     * @uml.property  name="mode"
     */
    public String getMode() {
        return mode;
    }

    /**
     * @param mode The mode to set.
     * @uml.property  name="mode"
     */
    public void setMode(String mode) {
        this.mode = mode;
    }

    
    /**
     * Deletes this experiment result from the DB using its id.
     */
    public void delete() {
        PersistenceManager pMgr = null;
        try {
             pMgr = PersistenceManager.getReference();
            //Delete entry from dal
              pMgr.delete(EXPERIMENT_RESULTS, this.id);    
        }catch (CGHException e) {
             e.printStackTrace();
        }            
    }
 
    /**
     * Gets the experiment condition property that this
     * class has.
     * @return AbstractExperimentalCondition.
     * @uml.property  name="experimentalCondition"
     */
    public AbstractExperimentalCondition getExperimentalCondition() {
        return experimentalCondition;
    }
    

    /**
     * Sets the experiment condition property for this
     * class.
     * @param condition
     * @uml.property  name="experimentalCondition"
     */
    public void setExperimentalCondition(
            AbstractExperimentalCondition condition) {
        experimentalCondition = condition;
    }
    
 
    /**
     * @param eCondition The experimental condition to compare this class' experimental condition.
     * @return boolean True if equal experimental Condition.
     */
    public boolean isSameExperimentalCondition(
            AbstractExperimentalCondition eCondition) {
        // Two null conditions are reported as different, not as equal.
        if ((eCondition != null) && (experimentalCondition != null)) {
            return experimentalCondition.equals(eCondition);
        } else {
            return false;
        }
    }

    /**
     * @return Returns the serialVersionUID.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    /**
     * @return the abbResults
     * @uml.property  name="aberrationResults"
     */
    public AbstractResults getAberrationResults() {
        return aberrationResults;
    }

    /**
     * @param abbResults the abbResults to set
     * @uml.property  name="aberrationResults"
     */
    public void setAberrationResults(AbstractResults abbResults) {
        this.aberrationResults = abbResults;
    }
    
    /**
     * Gets experiment data stored.
     * @return data.
     * @uml.property  name="arrayData"
     */
    public CGHExpData getArrayData() {
        return arrayData;
    }

    /**
     * Set the experiment data.
     * @param data Object to store.
     * @uml.property  name="arrayData"
     */
    public void setArrayData(CGHExpData data) {
        this.arrayData = data;
    }
    
     /**
     * Gets enrichment analyzer.
     * @return CghExpEnrichmentAnalyzer.
     * @uml.property  name="enrichmentAnalyzer"
     */
    public CghExpEnrichmentAnalyzer getEnrichmentAnalyzer() {
        return (CghExpEnrichmentAnalyzer) enrichmentAnalyzer;
    }
   
    
    /**
     * @param enrichmentAnalyzer  Enrichment analysis result data.
     * @uml.property  name="enrichmentAnalyzer"
     */
    public void setEnrichmentAnalyzer(
            CghExpEnrichmentAnalyzer enrichmentAnalyzer) {
        this.enrichmentAnalyzer = enrichmentAnalyzer;
    }
  
    /**
     *  Gets ADM analyzer.
     * @return ADMAnalyzer
     * @uml.property  name="ADMAnalyzer"
     */
    public ADMAnalyzer getADMAnalyzer() {
        return (ADMAnalyzer) admAnalyzer;
    }
   
    
    /**
     * @param admAnalyzer ADM analyses result data.
     * @uml.property  name="ADMAnalyzer"
     */
    public void setADMAnalyzer(ADMAnalyzer admAnalyzer) {
        this.admAnalyzer = admAnalyzer;
    }
  
    /**
     * @return the singleGeneAnalyzer
     * @uml.property  name="singleGeneAnalyzer"
     */
    public CghExpSingleGeneAnalyzer getSingleGeneAnalyzer() {
        return singleGeneAnalyzer;
    }

    /**
     * @param singleGeneAnalyzer the singleGeneAnalyzer to set
     * @uml.property  name="singleGeneAnalyzer"
     */
    public void setSingleGeneAnalyzer(
            CghExpSingleGeneAnalyzer singleGeneAnalyzer) {
        this.singleGeneAnalyzer = singleGeneAnalyzer;
    }

    /**
     *  Saves this experiment result to the DB.
     *  
     *@throws CGHException
     */

    public void save() throws CGHException{
       
        PersistenceManager manager = PersistenceManager.getReference();
        // The null field stores the whole object; the transient condition is not written.
        manager.setValue(EXPERIMENT_RESULTS, this.id, null, this, null );
        
    }
    
    /**
     * Gets the array data that has raw moving average result data in it.
     * 
     * @return ArrayResultDataCollection
     */
    public ArrayResultDataCollection getMovingAvgResult() {
        return movingAvgResult;
    }
    
    /**
     * Set array data to hold data.
     * 
     * @param movingAvgResult ArrayResultDataCollection
     */
    public void setMovingAvgResult(ArrayResultDataCollection movingAvgResult) {
        this.movingAvgResult = movingAvgResult;
    }
    
    public CGHExpData getMatchedArrayData() {
        return matchedArrayData;
    }


    public void setMatchedArrayData(CGHExpData matchedArrayData) {
        this.matchedArrayData = matchedArrayData;
    }

    /**
     * Set penetrance plot data and save each entry to the DB.
     * Nothing more is saved if the first non-empty list value holds Strings.
     * @param data HashMap<String, ArrayList<ArrayRawPenetranceData>
     * 
     */
    public void setPenetrancePlot( HashMap data ) {
        
        try {
            
            // Null or empty input stores nothing and gives no error.
            if( data == null || data.size() <= 0 ) {
                return;
            }
            
            PersistenceManager manager = PersistenceManager.getReference();
            
            Set set = data.entrySet();
            Map.Entry entry = null;
            String tag = null;
            Object value = null;
            boolean new_bin_flag = false;
            
            HashMap options = new HashMap();
            // Asks the persistence manager to write each entry inside a transaction.
            options.put( "IN_TRANSACTION", "IN_TRANSACTION");
            
            for( Iterator iter = set.iterator(); iter.hasNext(); ) {
                
                entry = (Map.Entry) iter.next();
                tag = (String) entry.getKey();
                value = entry.getValue();
                
                // Only the first non-empty list is inspected. After it, every entry is stored
                // without checking.
                if( !new_bin_flag ) {
                    
                    if( value != null && value instanceof ArrayList ) {
                        
                        ArrayList list = (ArrayList) value;
                        
                        if( list.size() > 0 ) {
                            // A list of Strings stops the whole save. Entries stored before it are
                            // kept.
                            if( list.get(0) instanceof String ) {
                                return;
                            }
                            new_bin_flag = true;
                        }
                        
                    }    
                }
                
                // Each entry is stored under its own field named "penetrancePlot_" plus its key.
                // Null and empty values are stored as well.
                manager.setValue(EXPERIMENT_RESULTS, 
                        this.id, "penetrancePlot_" + tag, value, options);
            }
            
        }catch(CGHException e) {
            
            // A failure is printed and the remaining entries are skipped; nothing is rethrown.
            e.printStackTrace();
        }
    }
}
