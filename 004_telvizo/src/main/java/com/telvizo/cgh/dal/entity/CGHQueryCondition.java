/*
 * Holds one query condition as a trimmed '@'-separated string whose field layout depends on the
 * condition type set after construction. Typed accessors split the string and pick a field by
 * position. Each accessor first checks the type and throws CGHException for any type it does not
 * serve, so setConditionType must be called before any field is read. equals uses those accessors
 * to compare the fields of the shared type, then also requires the joining operator to match.
 */
package com.telvizo.cgh.dal.entity;

import com.telvizo.cgh.exception.CGHException;

import java.io.Serializable;

/**
 * ClassName: CGHQueryCondition Description: individual query condition used in experiment group query
 * 
 */
public class CGHQueryCondition implements Serializable
{
    /**
     * Field positions per type, as the accessors read them: present chr@start@stop, similar-to
     * chr@start@stop@threshold, annotation build@chr@gene, attribute match name@value, attribute
     * range start@stop@name.
     */
    String condition = "";
    /**
     * Stays null until setConditionType is called; while it is null, every field accessor throws
     * CGHException and equals returns false.
     */
    private CGHConditionType cType;
    
    // operator is and or or
    // for the 1st condition, operator is empty 
    String operator = "";

    /**
     * create a CGHQueryCondition using string
     * 
     * @param condition
     */
    public CGHQueryCondition(String condition)
    {
        // Only surrounding whitespace is trimmed, not space around inner separators; a null
        // argument throws NullPointerException here.
        this.condition = condition.trim();
    }

    public String getChrName() throws CGHException
    {
        if (cType != CGHConditionType.ABERRATION_IS_PRESENT
                && cType != CGHConditionType.ABERRATION_IS_SIMILAR_TO)
        {
            throw new CGHException();
        }
        // Example: present-type text chr1@100@200 gives chr1.
        return condition.split("@")[0];
    }

    public long getStart() throws CGHException
    {
        if (cType != CGHConditionType.ABERRATION_IS_PRESENT
                && cType != CGHConditionType.ABERRATION_IS_SIMILAR_TO
                && cType != CGHConditionType.ATTRIBUTE_IN_RANGE)
        {

            throw new CGHException();
        }
        // Range text starts with the start number, while aberration text starts with the
        // chromosome, so the index shifts: 5@10@age gives 5 and chr1@100@200 gives 100. A
        // non-numeric field throws NumberFormatException rather than CGHException.
        String[] list = condition.split("@");
        if (cType == CGHConditionType.ATTRIBUTE_IN_RANGE)
        {
            return Long.parseLong(list[0]); // attribute range, start is the first number
        } else
        {
            return Long.parseLong(list[1]);
        }

    }

    public long getStop() throws CGHException
    {
        if (cType != CGHConditionType.ABERRATION_IS_PRESENT
                && cType != CGHConditionType.ABERRATION_IS_SIMILAR_TO
                && cType != CGHConditionType.ATTRIBUTE_IN_RANGE)
        {
            throw new CGHException();
        }
        // Same index shift as getStart: 5@10@age gives 10 and chr1@100@200 gives 200.
        String[] list = condition.split("@");
        if (cType == CGHConditionType.ATTRIBUTE_IN_RANGE)
        {
            return Long.parseLong(list[1]); // attribute range, stop is the second number
        } else
        {
            return Long.parseLong(list[2]);
        }

    }

    public String getAttributeName() throws CGHException
    {
        if (cType == CGHConditionType.ATTRIBUTE_IN_RANGE)
        {
            // Range text keeps the attribute name third, after start and stop, while match text
            // keeps it first.
            return condition.split("@")[2];
        } else if (cType == CGHConditionType.ATTRIBUTE_MATCH)
        {
            return condition.split("@")[0];
        } else
        {
            throw new CGHException();
        }
    }

    public double getThreshold() throws CGHException
    {
        if (cType == CGHConditionType.ABERRATION_IS_SIMILAR_TO)
        {
            return Double.parseDouble(condition.split("@")[3]);
        } else
        {
            throw new CGHException();
        }
    }

    /**
     * The three annotation getters read build, chromosome and gene from fields zero, one and two
     * of the same text.
     */
    public String getAnnotationBuild() throws CGHException
    {
        if (cType == CGHConditionType.ABERRATION_HAS_ANOTTATION)
        {
            return condition.split("@")[0];
        } else
        {
            throw new CGHException();
        }
    }

    public String getAnnotationChr() throws CGHException
    {
        if (cType == CGHConditionType.ABERRATION_HAS_ANOTTATION)
        {
            return condition.split("@")[1];
        } else
        {
            throw new CGHException();
        }
    }

    public String getAnnotationGene() throws CGHException
    {
        if (cType == CGHConditionType.ABERRATION_HAS_ANOTTATION)
        {
            return condition.split("@")[2];
        } else
        {
            throw new CGHException();
        }
    }

    public String getAttributeValue() throws CGHException
    {
        if (cType == CGHConditionType.ATTRIBUTE_MATCH)
        {
            return condition.split("@")[1];
        } else
        {
            throw new CGHException();
        }
    }

    /**
     * Returns the trimmed text only, without the operator or the type.
     */
    public String toString()
    {
        return condition;
    }

    public CGHConditionType getConditionType()
    {
        return cType;
    }

    public void setConditionType(CGHConditionType conditionType)
    {
        this.cType = conditionType;
    }
    
    public boolean equals(Object input)
    {
        try
        {
            // Only the fields that the shared type reads are compared, so two texts that differ in
            // extra trailing fields can still be equal.
            CGHQueryCondition inputCon = (CGHQueryCondition) input;
            // Differing types, including one null type, end here; if both types are null, no
            // branch below matches and the result is false.
            if (getConditionType() != inputCon.getConditionType())
            {
                return false;
            }
            
            if (cType == CGHConditionType.ABERRATION_IS_PRESENT)
            {
                // Chromosome names are compared ignoring case, and positions by exact numeric
                // value.
                if (getStart() == inputCon.getStart()&& getStop() == inputCon.getStop() 
                        &&getChrName().equalsIgnoreCase(inputCon.getChrName()) )
                {
                    return isSameOperator(inputCon);
                }
                else
                {
                    return false;
                }
            }
            else if (cType == CGHConditionType.ABERRATION_IS_SIMILAR_TO)
            {
                if (getStart() == inputCon.getStart()&& getStop() == inputCon.getStop() 
                        &&getChrName().equalsIgnoreCase(inputCon.getChrName()) &&
                        getThreshold() == inputCon.getThreshold())
                {
                    return isSameOperator(inputCon);
                }
                else
                {
                    return false;
                }
            }
            else if (cType == CGHConditionType.ABERRATION_HAS_ANOTTATION)
            {
                if (getAnnotationBuild().equalsIgnoreCase(inputCon.getAnnotationBuild()) 
                        &&getAnnotationChr().equalsIgnoreCase(inputCon.getAnnotationChr()) &&
                                getAnnotationGene().equalsIgnoreCase(inputCon.getAnnotationGene()))
                {
                    return isSameOperator(inputCon);
                }
                else
                {
                    return false;
                }
            }
            else if (cType == CGHConditionType.ATTRIBUTE_MATCH)
            {
                // In a match, attribute names are compared case-sensitively, unlike the range
                // branch below; values ignore case.
                if (getAttributeName().equals(inputCon.getAttributeName()) 
                        &&getAttributeValue().equalsIgnoreCase(inputCon.getAttributeValue()) )
                {
                    return isSameOperator(inputCon);
                }
                else
                {
                    return false;
                }
            }
            else if (cType == CGHConditionType.ATTRIBUTE_IN_RANGE)
            {
                if (getStart() == inputCon.getStart() && getStop() == inputCon.getStop() 
                        &&getAttributeName().equalsIgnoreCase(inputCon.getAttributeName()) )
                {
                    return isSameOperator(inputCon);
                }
                else
                {
                    return false;
                }
            }
        } catch (CGHException e)
        {
            // A CGHException from any accessor counts as not equal; other runtime exceptions from
            // parsing or indexing propagate to the caller.
            return false;
        }        
        return false;
    }

    // check if operator are always same when condition is equal
    public boolean isSameOperator(CGHQueryCondition inputCon)
    {
        // Operators compare ignoring case, so AND matches and. The null branches only apply when
        // the package-visible field is assigned null directly, since setOperator stores an empty
        // string instead.
        if (getOperator() == null && inputCon.getOperator() == null)
        {
            return true;
        }
        else if (getOperator() == null && inputCon.getOperator() != null)
        {
            return false;
        }
        else if (getOperator() != null && inputCon.getOperator() == null)
        {
            return false;
        }
        else if (getOperator().equalsIgnoreCase(inputCon.getOperator()))
        {
            return true;
        }
            
        return false;
    }
    
    public String getOperator()
    {
        return operator;
    }

    public void setOperator(String operator)
    {
        // Null is stored as the empty string, so after this call getOperator does not return null
        // and isSameOperator can compare with equalsIgnoreCase.
        if (operator == null)
        {
            this.operator = "";
        }
        else
        {
            this.operator = operator;
        }
    }

}
