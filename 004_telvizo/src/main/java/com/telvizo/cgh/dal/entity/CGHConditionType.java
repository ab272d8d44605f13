package com.telvizo.cgh.dal.entity;

import java.io.Serializable;

/**
 * ClassName: CGHConditionType Description: Specify the condition type
 *
 *
 */
public enum CGHConditionType implements Serializable {

    /**
     * The order of these constants gives their ordinals, so reordering changes what ordinal-based
     * serialized data means.
     */
    ABERRATION_IS_PRESENT, ABERRATION_IS_SIMILAR_TO, ABERRATION_HAS_ANOTTATION, ATTRIBUTE_MATCH, ATTRIBUTE_IN_RANGE

}
