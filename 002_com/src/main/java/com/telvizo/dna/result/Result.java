/*
 * Defines the contract for one array's analysis result: identifiers, design info, filter flags and
 * input values, normalized data by chromosome, a selection flag and the experimental condition.
 * AbstractResults keys its lookups on getArrayID and the design ID, and filters on isSelected.
 */
package com.telvizo.dna.result;

import com.telvizo.cgh.algorithm.DesignInfo;
import com.telvizo.cgh.dal.entity.AbstractExperimentalCondition;

import java.io.Serializable;

public interface Result extends Serializable {
    
    String getArrayID();

    String getResultId();

    void setResultId(String resultId);

    void setArrayID(String arrayID);

    DesignInfo getDesignInfo();

    void setDesignInfo(DesignInfo designInfo);

    boolean[][] getFilterFlag();

    void setFilterFlag(boolean[][] filterFlag);

    float[][] getInputValue();

    void setInputValue(float[][] inputValue);
    
    float[] getNormalizedDataForChr(int chr);

    void setNormalizedData(float normalizedData[][]);

    double getInputValue(int resultIndex);

    boolean getFilterFlag(int resultIndex);

    boolean isSelected();

    void setSelected(boolean isSelected);

    AbstractExperimentalCondition getExperimentalCondition();

    void setExperimentalCondition(AbstractExperimentalCondition expCondition);
    
    

}
