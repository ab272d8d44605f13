/*
 * Holds the settings of one experiment run: the array ids and their statuses, the selected arrays,
 * analysis flags, genome build, chromosome choice, filter flags, ids, parsed condition lists and
 * include flags, plus the fence track. Most setters come in pairs: a typed form, and a String form
 * that parses delimited text. Lists are split on ',', entries on ';', and condition pairs on '='.
 * Status lookups check arrayStatusMap first and then selCombinedArrayIds. isSameArraySet,
 * isSameArraySetAndStatus and sameConditions compare two conditions, and subclasses supply the
 * abstract comparisons and getContext.
 */
package com.telvizo.cgh.dal.entity;

import com.telvizo.annotations.JobCondition;
import com.telvizo.annotations.NotForCytoReports;
import com.telvizo.annotations.PropertiesToShow;
import com.telvizo.cgh.exception.CGHException;

import java.io.ObjectInputStream;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.Comparator;
import java.util.HashMap;

import org.apache.log4j.Logger;

/**
 * Serializable with a fixed serialVersionUID and a custom readObject, so every instance field
 * below travels with the object; the static logger does not.
 */
public abstract class AbstractExperimentalCondition implements Serializable
{

    public abstract boolean isSameCentralizationCondition( AbstractExperimentalCondition paraExpCondition );

    public abstract boolean isSameDiploidCentralizationCondition( AbstractExperimentalCondition paraExpCondition );

    /**
     * Takes one Conditions per filter kind, matching featureFilterCon, arrayFilterCon,
     * abrFilterCon, desFilterCon and LOHFilterCon; metricFilterConditions has no matching
     * parameter.
     */
    public abstract boolean isUpdatedFilters( Conditions paraFeatureConditions, Conditions paraArrayConditions,
                                              Conditions paraAbrConditions, Conditions paraDesConditions,
                                              Conditions paraLOHConditions );

    /**
     * Parameters line up with the Boolean include fields featureFilterInclude, arrayFilterInclude,
     * abrFilterInclude, desFilterInclude and LOHFilterInclude, which can be null until set.
     */
    public abstract boolean isUpdatedFiltersIncludeFlag( Boolean paraIsIncludeFeatureFilter,
                                                         Boolean paraIsIncludeArrayFilter,
                                                         Boolean paraIsIncludeAbrFilter,
                                                         Boolean paraIsIncludeDesFilter, Boolean paraIsIncludeLOHFilter );

    public abstract int getContext();


    public String[] getArrayIds()
    {
        return arrayIds;
    }

    public void setArrayIds( String[] paraArrayIds )
    {

        // Stores the caller's array itself, so later changes the caller makes to that array show
        // through getArrayIds.
        arrayIds = paraArrayIds;
    }


    public void setArrayStatusMap( String paraArrayId, Integer paraStatus )
    {
        // Adds or overwrites one entry in the current map; a later call to the String overload
        // replaces the whole map and drops entries added here.
        arrayStatusMap.put( paraArrayId, paraStatus );
    }


    public void setArrayIds( String paraArrayIdsStr )
    {

        // String.split drops trailing empty pieces, so "A1,A2," gives two ids, while "" gives one
        // empty id; a null argument throws NullPointerException.
        arrayIds = paraArrayIdsStr.split( "," );
    }

    /**
     * Parses entries of the form "arrayId,status" separated by ';'.
     */
    public void setArrayStatusMap( String paraArrayIdStatusStr )
    {
        // Built in a local map and assigned to the field only at the end, so if Integer.parseInt
        // throws on a bad status, the previous map stays in place.
        HashMap arrayStatusMap = new HashMap( 5 );

        // Example: "A1,2;A2,0" splits into "A1,2" and "A2,0", which yields {A1=2, A2=0}.
        String[] paraArrayDataValueString = paraArrayIdStatusStr.split( ";" );

        if ( paraArrayDataValueString != null )
        {

            for ( String arrayDataValueStr : paraArrayDataValueString )
            {
                String[] arrayDataValue = arrayDataValueStr.split( "," );
                // An entry without a comma, such as "A3", is skipped; in "A4,1,9" only the first
                // two parts are used.
                if ( arrayDataValue != null && arrayDataValue.length > 1 )
                {
                    arrayStatusMap.put( arrayDataValue[0], Integer.parseInt( arrayDataValue[1] ) );
                }
            }
        }

        // Replaces the map rather than merging, so ids not in the new text no longer have a status
        // here.
        this.arrayStatusMap = arrayStatusMap;
    }


    /**
     * Looks up the status in the array status map, falling back to the combined array ids.
     */
    public Integer getArrayStatus( String paraArrayId )
    {
        Integer status = null;

        // The directly set status wins; selCombinedArrayIds is consulted only when this map has no
        // entry for the id.
        status = arrayStatusMap.get( paraArrayId );

        if ( status == null && selCombinedArrayIds != null )
        {
            status = selCombinedArrayIds.get( paraArrayId );
        }
        // Null when neither map knows the id; callers that unbox the result to int get a
        // NullPointerException, which isSameArraySetAndStatus relies on.
        return status;
    }


    public boolean isInterArrayFlag()
    {
        return interArrayFlag;
    }

    public void setInterArrayFlag( boolean paraInterArray )
    {
        interArrayFlag = paraInterArray;
    }

    public void setInterArrayFlag( String paraInterArrayStr )
    {

        // Boolean.parseBoolean gives true only for "true" in any letter case; null or any other
        // text gives false.
        interArrayFlag = Boolean.parseBoolean( paraInterArrayStr );
    }


    public String[] getSelArrayIds()
    {
        return selArrayIds;
    }

    public void setSelArrayIds( String[] paraSelArrayIds )
    {
        selArrayIds = paraSelArrayIds;
    }

    public void setSelArrayIds( String paraSelArrayIdStr )
    {

        // Same splitting rules as setArrayIds(String): trailing empty pieces are dropped.
        selArrayIds = paraSelArrayIdStr.split( "," );
    }


    public void setSelArrayNames( String[] paraSelArrayNames )
    {

        selArrayNames = paraSelArrayNames;
    }


    public void setSelArrayNames( String paraSelArrayNamesStr )
    {

        // Names are split on ',' only, so a name that itself contains a comma becomes two entries.
        selArrayNames = paraSelArrayNamesStr.split( "," );
    }


    public String[] getSelArrayNames()
    {
        return selArrayNames;
    }


    public String getInterArrayAttribute()
    {
        return interArrayAttribute;
    }

    public void setInterArrayAttribute( String paraInterArrayAttribute )
    {
        interArrayAttribute = paraInterArrayAttribute;
    }

    public boolean isIntraArrayFlag()
    {
        return intraArrayFlag;
    }

    public void setIntraArrayFlag( boolean paraIntraArray )
    {
        intraArrayFlag = paraIntraArray;
    }


    public void setIntraArrayFlag( String paraIntraArrayStr )
    {

        // Any text other than "true" (case ignored), including null, clears the flag.
        intraArrayFlag = Boolean.parseBoolean( paraIntraArrayStr );
    }

    /**
     * Checks that both arrays have the same length and every id of the second is in the first.
     */
    public boolean sameArrays( String[] paraArray1, String[] paraArray2 )
    {
        // Both arrays must be non-null; a length mismatch ends the check before any element is
        // looked at.
        if ( paraArray1.length != paraArray2.length )
        {
            return false;
        }
        else
        {
            // Looks up each id of the second array in the first array; order is ignored. Example:
            // ["A","B"] against ["B","A"] gives true, and ["A","B"] against ["A","C"] gives false
            // once "C" is not found.
            for ( int i = 0; i < paraArray2.length; i++ )
            {
                boolean isIdPresent = false;
                for ( int j = 0; j < paraArray1.length; j++ )
                {
                    // A null element in the second array throws NullPointerException here; null
                    // elements in the first array are only passed to equals and do not throw.
                    if ( paraArray2[i].equals( paraArray1[j] ) )
                    {
                        isIdPresent = true;
                        break;
                    }
                }

                if ( !isIdPresent )
                {
                    return false;
                }
            }
            // With equal lengths and every id found, the arrays count as the same; repeated ids
            // are not counted separately.
            return true;
        }
    }


    /**
     * Checks ids only, in the same way as sameArrays; isSameArraySetAndStatus compares the
     * statuses itself once this check passes.
     */
    public boolean sameArraysAndStatus( String[] paraArray1, String[] paraArray2 )
    {
        if ( paraArray1.length != paraArray2.length )
        {
            return false;
        }
        else
        {
            for ( int i = 0; i < paraArray2.length; i++ )
            {
                boolean isIdPresent = false;
                for ( int j = 0; j < paraArray1.length; j++ )
                {
                    if ( paraArray2[i].equals( paraArray1[j] ) )
                    {
                        isIdPresent = true;
                        break;
                    }
                }

                if ( !isIdPresent )
                {
                    return false;
                }
            }
            return true;
        }
    }

    public boolean isSameArraySet( AbstractExperimentalCondition paraExpCondition )
    {
        // Requires arrayIds and selArrayIds to be set on both objects; both the full array list
        // and the selected list must match under sameArrays.
        if ( paraExpCondition == null )
        {
            return false;
        }
        else if ( sameArrays( arrayIds, paraExpCondition.getArrayIds() )
                && sameArrays( selArrayIds, paraExpCondition.getSelArrayIds() ) )
        {
            return true;
        }
        else
        {
            return false;
        }
    }


    /**
     * Returns false when any array of either condition has no status.
     */
    public boolean isSameArraySetAndStatus( AbstractExperimentalCondition paraExpCondition )
    {
        if ( paraExpCondition == null )
        {
            // A null argument yields false before any field is read; this.arrayIds and the
            // argument's arrayIds must be non-null, because the array sizes are taken outside the
            // try blocks.
            return false;
        }
        else
        {
            // Filled only to prove that every array of this condition has a status; its values are
            // not compared afterwards.
            int tempSourceArrayStatus[] = new int[arrayIds.length];
            try
            {
                for ( int i = 0; i < tempSourceArrayStatus.length; i++ )
                {
                    // getArrayStatus returns Integer, and assigning a null status to an int slot
                    // throws NullPointerException, which the catch turns into false.
                    tempSourceArrayStatus[i] = this.getArrayStatus( this.arrayIds[i] );
                }
            }
            catch ( NullPointerException e )
            {
                // Any array of this condition with no status in either map makes the conditions
                // differ.
                return false;
            }

            // Collects the argument's statuses with the same unboxing check, so any missing status
            // on the other side also gives false.
            int tempArrayStatus[] = new int[paraExpCondition.getArrayIds().length];
            try
            {
                for ( int i = 0; i < tempArrayStatus.length; i++ )
                {
                    tempArrayStatus[i] = paraExpCondition.getArrayStatus( paraExpCondition.getArrayIds()[i] );
                }
            }
            catch ( NullPointerException e )
            {
                return false;
            }

            // Status is checked only after the id sets match; otherwise the result is false
            // without comparing statuses.
            if ( sameArraysAndStatus( this.arrayIds, paraExpCondition.getArrayIds() ) )
            {
                for ( int i = 0; i < tempArrayStatus.length; i++ )
                {
                    // Compares each array's status in the argument with this condition's status
                    // for the same id. This cannot throw, because the ids passed the membership
                    // check and all of this condition's statuses were non-null above. Example: A1
                    // has status 2 here and 3 there, so the result is false.
                    if ( tempArrayStatus[i] != this.getArrayStatus( paraExpCondition.getArrayIds()[i] ) )
                    {
                        return false;
                    }
                }
                return true;
            }
            else
            {
                return false;
            }
        }
    }

    public String getGenomeBuild()
    {

        return genomeBuild;
    }

    public void setGenomeBuild( String paragenomeBuild )
    {
        genomeBuild = paragenomeBuild;
    }


    public String getArrayPane()
    {
        return arrayPane;
    }

    public void setArrayPane( String paraArrayPane )
    {
        arrayPane = paraArrayPane;
    }

    public String getDesignPane()
    {
        return designPane;
    }

    public void setDesignPane( String paraDesignPane )
    {
        designPane = paraDesignPane;
    }


    /**
     * An unset index (0) is reported as 1.
     */
    public int getSelectedChrIndex()
    {
        // Zero is the int field's default, so an index that was never set reads as 1, while any
        // other value, including negatives, is returned unchanged.
        if ( selectedChrIndex == 0 )
        {
            return 1;
        }
        else
        {
            return selectedChrIndex;
        }
    }

    public void setSelectedChrIndex( int paraSelectedChrIndex )
    {
        selectedChrIndex = paraSelectedChrIndex;
    }

    public void setSelectedChrIndex( String paraSelectedChrIndexStr )
    {

        // Integer.parseInt throws NumberFormatException on non-numeric or empty text and leaves
        // the previous index in place.
        selectedChrIndex = Integer.parseInt( paraSelectedChrIndexStr );
    }


    public String getExperimentId()
    {
        return experimentId;
    }

    public void setExperimentId( String fileName )
    {
        experimentId = fileName;
    }


    public void setExpandNonUniqueProbesFlag( boolean paraExpandNonUniqueProbesFlag )
    {
        expandNonUniqueProbesFlag = true;
    }


    public void setExpandNonUniqueProbesFlag( String paraExpandNonUniqueProbesFlagStr )
    {

        expandNonUniqueProbesFlag = true;
    }

    public String getAbrFilterId()
    {
        return abrFilterId;
    }

    public void setAbrFilterId( String abrFilterId )
    {
        this.abrFilterId = abrFilterId;
    }

    public String getArrayFilterId()
    {
        return arrayFilterId;
    }

    public void setArrayFilterId( String arrayFilterId )
    {
        this.arrayFilterId = arrayFilterId;
    }

    public String getFeatureFilterId()
    {
        return featureFilterId;
    }

    public void setFeatureFilterId( String featureFilterId )
    {
        this.featureFilterId = featureFilterId;
    }

    public boolean getAbrFilterFlag()
    {
        return abrFilterFlag;
    }

    public void setAbrFilterFlag( boolean abrFilterFlag )
    {
        this.abrFilterFlag = abrFilterFlag;
    }

    public void setAbrFilterFlag( String paraAbrFilterFlagStr )
    {
        abrFilterFlag = Boolean.parseBoolean( paraAbrFilterFlagStr );
    }

    public boolean getArrayFilterFlag()
    {
        return arrayFilterFlag;
    }

    public void setArrayFilterFlag( boolean arrayFilterFlag )
    {
        this.arrayFilterFlag = arrayFilterFlag;
    }

    public void setArrayFilterFlag( String paraArrayFilterFlagStr )
    {
        arrayFilterFlag = Boolean.parseBoolean( paraArrayFilterFlagStr );
    }

    public boolean getFeatureFilterFlag()
    {
        return featureFilterFlag;
    }

    public void setFeatureFilterFlag( boolean featureFilterFlag )
    {
        this.featureFilterFlag = featureFilterFlag;
    }

    public void setFeatureFilterFlag( String paraFeatureFilterFlagStr )
    {
        featureFilterFlag = Boolean.parseBoolean( paraFeatureFilterFlagStr );
    }


    public Conditions getAbrFilterCon()
    {
        return abrFilterCon;
    }

    public void setAbrFilterCon( Conditions abrFilterCon )
    {
        this.abrFilterCon = abrFilterCon;
    }

    /**
     * Parses conditions separated by ';', each a ',' separated list of key=value pairs.
     */
    public void setAbrFilterCon( String abrFilterConStr )
    {

        // A fresh Conditions is filled and then assigned, so a parse failure in setConditionValue
        // leaves the previous abrFilterCon in place.
        Conditions conditions = new Conditions();
        // Example: "operand=A,operator=>,value=2;operand=B,operator=<,value=5" yields two
        // conditions, in the order written.
        String[] conditionsArr = abrFilterConStr.split( ";" );
        if ( conditionsArr != null )
        {
            for ( String conditionStr : conditionsArr )
            {
                Condition tempCon = new Condition();

                String[] singleConditionStrArr = conditionStr.split( "," );

                // A condition needs at least two comma-separated parts; a lone "operand=A" is
                // dropped entirely, and an empty string yields an empty Conditions.
                if ( singleConditionStrArr != null && singleConditionStrArr.length > 1 )
                {
                    for ( String singleConditionStr : singleConditionStrArr )
                    {
                        String[] singleConditionArr = singleConditionStr.split( "=" );
                        // A part without '=' is skipped. In "value=a=b" only "a" is used, because
                        // setConditionValue reads index 1 alone.
                        if ( singleConditionArr != null && singleConditionArr.length > 1 )
                        {
                            setConditionValue( tempCon, singleConditionArr );
                        }
                    }

                    // Added once per ';' entry that passed the length check, even when none of its
                    // keys were recognised.
                    conditions.add( tempCon );
                }
            }
        }

        this.abrFilterCon = conditions;
    }

    public Conditions getArrayFilterCon()
    {
        return arrayFilterCon;
    }

    public void setArrayFilterCon( Conditions arrayFilterCon )
    {
        this.arrayFilterCon = arrayFilterCon;
    }

    public void setArrayFilterCon( String arrayFilterConStr )
    {

        // Same format and rules as setAbrFilterCon(String); the result replaces arrayFilterCon.
        Conditions conditions = new Conditions();
        String[] conditionsArr = arrayFilterConStr.split( ";" );
        if ( conditionsArr != null )
        {
            for ( String conditionStr : conditionsArr )
            {
                Condition tempCon = new Condition();

                String[] singleConditionStrArr = conditionStr.split( "," );

                if ( singleConditionStrArr != null && singleConditionStrArr.length > 1 )
                {
                    for ( String singleConditionStr : singleConditionStrArr )
                    {
                        String[] singleConditionArr = singleConditionStr.split( "=" );
                        if ( singleConditionArr != null && singleConditionArr.length > 1 )
                        {
                            setConditionValue( tempCon, singleConditionArr );
                        }
                    }
                    conditions.add( tempCon );
                }
            }
        }

        this.arrayFilterCon = conditions;
    }


    public Conditions getFeatureFilterCon()
    {
        return featureFilterCon;
    }

    public void setFeatureFilterCon( Conditions featureFilterCon )
    {
        this.featureFilterCon = featureFilterCon;
    }

    public void setFeatureFilterCon( String featureFilterConStr )
    {

        // Same format and rules as setAbrFilterCon(String); the result replaces featureFilterCon.
        Conditions conditions = new Conditions();
        String[] conditionsArr = featureFilterConStr.split( ";" );
        if ( conditionsArr != null )
        {
            for ( String conditionStr : conditionsArr )
            {
                Condition tempCon = new Condition();

                String[] singleConditionStrArr = conditionStr.split( "," );

                if ( singleConditionStrArr != null && singleConditionStrArr.length > 1 )
                {
                    for ( String singleConditionStr : singleConditionStrArr )
                    {
                        String[] singleConditionArr = singleConditionStr.split( "=" );
                        if ( singleConditionArr != null && singleConditionArr.length > 1 )
                        {
                            setConditionValue( tempCon, singleConditionArr );
                        }
                    }
                    conditions.add( tempCon );
                }
            }
        }

        this.featureFilterCon = conditions;
    }

    /**
     * Applies one key=value pair to the condition; unknown keys are ignored.
     */
    private void setConditionValue( Condition paraCon, String[] paraconditionArr )
    {
        // Keys are matched exactly and case-sensitively; unrecognised keys leave the condition
        // unchanged, and a repeated key overwrites the earlier value.
        if ( "operand".equals( paraconditionArr[0] ) )
        {
            paraCon.setOperand( paraconditionArr[1] );
        }
        else if ( "operator".equals( paraconditionArr[0] ) )
        {
            paraCon.setOperator( paraconditionArr[1] );
        }
        else if ( "value".equals( paraconditionArr[0] ) )
        {
            paraCon.setValue( paraconditionArr[1] );
        }
        else if ( "isDesignLevel".equals( paraconditionArr[0] ) )
        {
            // Boolean.parseBoolean: only "true" (case ignored) sets design level; any other text
            // clears it.
            paraCon.setDesignLevel( Boolean.parseBoolean( paraconditionArr[1] ) );
        }
        else if ( "prevConditionOperator".equals( paraconditionArr[0] ) )
        {
            paraCon.setPrevConditionOperator( paraconditionArr[1] );
        }
        else if ( "dataType".equals( paraconditionArr[0] ) )
        {
            // Integer.parseInt throws NumberFormatException on non-numeric text, which aborts the
            // whole String setter that called this.
            paraCon.setOperandDataType( Integer.parseInt( paraconditionArr[1] ) );
        }
    }

    public String getFenceTrackId()
    {
        return fenceTrackId;
    }

    public void setFenceTrackId( String paraFenceTrackId )
    {
        fenceTrackId = paraFenceTrackId;
    }

    public String getFenceTrackName()
    {
        return fenceTrackName;
    }

    public void setFenceTrackName( String paraFenceTrackName )
    {
        fenceTrackName = paraFenceTrackName;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription( String paraDescription )
    {
        this.description = paraDescription;
    }

    public HashMap<String, Integer> getSelCombinedArrayIds()
    {
        return selCombinedArrayIds;
    }

    public void setSelCombinedArrayIds( HashMap<String, Integer> paraSelCombinedArrayIds )
    {

        selCombinedArrayIds = paraSelCombinedArrayIds;

    }

    public void setSelCombinedArrayIds( String paraSelArrayIdfullArraysStatus )
    {

        // Same "id,status;id,status" format as setArrayStatusMap(String). The map is built locally
        // and swapped in, so a bad number leaves the old map.
        HashMap<String, Integer> paraSelCombinedArrayIds = new HashMap<String, Integer>( 10 );

        String[] paraArrayDataValueString = paraSelArrayIdfullArraysStatus.split( ";" );

        if ( paraArrayDataValueString != null )
        {

            for ( String arrayDataValueStr : paraArrayDataValueString )
            {
                String[] arrayDataValue = arrayDataValueStr.split( "," );
                // Entries without a comma are skipped, and parts after the second are ignored.
                if ( arrayDataValue != null && arrayDataValue.length > 1 )
                {
                    paraSelCombinedArrayIds.put( arrayDataValue[0], Integer.parseInt( arrayDataValue[1] ) );
                }
            }
        }
        // The previous map is replaced, so getArrayStatus can no longer fall back to ids that are
        // absent from the new text.
        this.selCombinedArrayIds = paraSelCombinedArrayIds;
    }

    public boolean isNestingFilterFlag()
    {
        return this.nestingFilterFlag;
    }

    public void setNestingFilterFlag( boolean paraNestingFilterFlag )
    {
        this.nestingFilterFlag = paraNestingFilterFlag;
    }

    public void setNestingFilterFlag( String paraNestingFilterFlag )
    {
        this.nestingFilterFlag = Boolean.parseBoolean( paraNestingFilterFlag );
    }

    public boolean isValid()
    {
        return valid;
    }

    public void setValid( boolean value )
    {
        valid = value;
    }

    public void setValid( String value )
    {
        // Only "true" (case ignored) keeps the condition valid; any other text, including null,
        // sets it to false.
        valid = Boolean.parseBoolean( value );
    }

    public static boolean sameConditions( Conditions paraConditions1, Conditions paraConditions2 )
    {

        // Two missing lists count as equal, while exactly one missing list counts as different.
        if ( paraConditions1 == null && paraConditions2 == null )
        {
            return true;
        }
        else if ( paraConditions1 != null && paraConditions2 != null )
        {
            // Lists of different sizes differ without comparing any elements.
            if ( paraConditions1.size() != paraConditions2.size() )
            {
                return false;
            }
            else
            {
                // Compares element by element in list order, so the same conditions in a different
                // order count as different.
                for ( int i = 0; i < paraConditions1.size(); i++ )
                {
                    if ( !sameCondition( paraConditions1.get( i ), paraConditions2.get( i ) ) )
                    {
                        return false;

                    }
                }
                return true;
            }
        }
        else
        {
            return false;
        }
    }

    private static boolean sameCondition( Condition paraCondition1, Condition paraCondition2 )
    {
        try
        {

            // Compares data type, operand, operator and value; design level and the
            // previous-condition operator are not part of the comparison. Because equals is called
            // on the first condition's getters, a null operand, operator or value there throws,
            // even when the second condition holds the same null.
            if ( paraCondition1.getOperandDataType() != paraCondition2.getOperandDataType()
                    || !paraCondition1.getOperand().equals( paraCondition2.getOperand() )
                    || !paraCondition1.getOperator().equals( paraCondition2.getOperator() )
                    || !paraCondition1.getValue().equals( paraCondition2.getValue() ) )
            {
                return false;
            }
            else
            {
                return true;
            }
        }
        catch ( NullPointerException e )
        {
            // The NullPointerException is logged at fatal level with code 1001, and the pair is
            // treated as different.
            objLogger.fatal( new CGHException( 1001, e ).toString() );
            return false;
        }

    }

    public boolean getDesFilterFlag()
    {
        return desFilterFlag;
    }

    public void setDesFilterFlag( boolean paraDesFilterFlag )
    {
        desFilterFlag = paraDesFilterFlag;
    }

    public void setDesFilterFlag( String paraDesFilterFlagStr )
    {
        desFilterFlag = Boolean.parseBoolean( paraDesFilterFlagStr );
    }

    public String getDesFilterId()
    {
        return desFilterId;
    }

    public void setDesFilterId( String paraDesFilterId )
    {
        desFilterId = paraDesFilterId;
    }

    public boolean getLOHFilterFlag()
    {
        return this.LOHFilterFlag;
    }

    public void setLOHFilterFlag( boolean paraLOHFilterFlag )
    {
        this.LOHFilterFlag = paraLOHFilterFlag;
    }

    public void setLOHFilterFlag( String paraLOHFilterFlagStr )
    {
        LOHFilterFlag = Boolean.parseBoolean( paraLOHFilterFlagStr );
    }

    public String getLOHFilterId()
    {
        return this.LOHFilterId;
    }

    public void setLOHFilterId( String paraLOHFilterId )
    {
        this.LOHFilterId = paraLOHFilterId;
    }

    public Conditions getLOHFilterCon()
    {
        return LOHFilterCon;
    }

    public void setLOHFilterCon( Conditions paraLOHFilterCon )
    {
        this.LOHFilterCon = paraLOHFilterCon;
    }

    public void setLOHFilterCon( String paraLOHFilterConStr )
    {
        // Same format and rules as setAbrFilterCon(String); the result replaces LOHFilterCon.
        Conditions conditions = new Conditions();
        String[] conditionsArr = paraLOHFilterConStr.split( ";" );
        if ( conditionsArr != null )
        {
            for ( String conditionStr : conditionsArr )
            {
                Condition tempCon = new Condition();

                String[] singleConditionStrArr = conditionStr.split( "," );

                if ( singleConditionStrArr != null && singleConditionStrArr.length > 1 )
                {
                    for ( String singleConditionStr : singleConditionStrArr )
                    {
                        String[] singleConditionArr = singleConditionStr.split( "=" );
                        if ( singleConditionArr != null && singleConditionArr.length > 1 )
                        {
                            setConditionValue( tempCon, singleConditionArr );
                        }
                    }
                    conditions.add( tempCon );
                }
            }
        }

        this.LOHFilterCon = conditions;
    }


    public Conditions getDesFilterCon()
    {
        return desFilterCon;
    }

    public void setDesFilterCon( Conditions paraDesFilterCon )
    {
        this.desFilterCon = paraDesFilterCon;
    }

    public void setDesFilterCon( String paraDesFilterConStr )
    {

        // Same format and rules as setAbrFilterCon(String); the result replaces desFilterCon.
        Conditions conditions = new Conditions();
        String[] conditionsArr = paraDesFilterConStr.split( ";" );
        if ( conditionsArr != null )
        {
            for ( String conditionStr : conditionsArr )
            {
                Condition tempCon = new Condition();

                String[] singleConditionStrArr = conditionStr.split( "," );

                if ( singleConditionStrArr != null && singleConditionStrArr.length > 1 )
                {
                    for ( String singleConditionStr : singleConditionStrArr )
                    {
                        String[] singleConditionArr = singleConditionStr.split( "=" );
                        if ( singleConditionArr != null && singleConditionArr.length > 1 )
                        {
                            setConditionValue( tempCon, singleConditionArr );
                        }
                    }
                    conditions.add( tempCon );
                }
            }
        }

        this.desFilterCon = conditions;
    }

    public boolean isMetricSetFilterFlag()
    {
        return this.metricSetFilterFlag;
    }

    public void setMetricSetFilterFlag( boolean paraMetricSetFilterFlag )
    {
        this.metricSetFilterFlag = paraMetricSetFilterFlag;
    }

    public void setMetricSetFilterFlag( String paraMetricSetFilterFlagStr )
    {
        metricSetFilterFlag = Boolean.parseBoolean( paraMetricSetFilterFlagStr );
    }

    public String getMetricSetFilterId()
    {
        return metricSetFilterId;
    }

    public void setMetricSetFilterId( String paraMetricSetFilterId )
    {
        metricSetFilterId = paraMetricSetFilterId;
    }


    public Conditions getMetricFilterConditions()
    {
        return this.metricFilterConditions;
    }

    public void setMetricFilterConditions( Conditions metricFilterConditions )
    {
        this.metricFilterConditions = metricFilterConditions;
    }

    public void setMetricFilterConditions( String paraMetricFilterConditionsStr )
    {
        // Same format and rules as setAbrFilterCon(String); the result replaces
        // metricFilterConditions.
        Conditions conditions = new Conditions();
        String[] conditionsArr = paraMetricFilterConditionsStr.split( ";" );
        if ( conditionsArr != null )
        {
            for ( String conditionStr : conditionsArr )
            {
                Condition tempCon = new Condition();

                String[] singleConditionStrArr = conditionStr.split( "," );

                if ( singleConditionStrArr != null && singleConditionStrArr.length > 1 )
                {
                    for ( String singleConditionStr : singleConditionStrArr )
                    {
                        String[] singleConditionArr = singleConditionStr.split( "=" );
                        if ( singleConditionArr != null && singleConditionArr.length > 1 )
                        {
                            setConditionValue( tempCon, singleConditionArr );
                        }
                    }
                    conditions.add( tempCon );
                }
            }
        }
        this.metricFilterConditions = conditions;
    }

    public boolean isFenceInclude()
    {
        return isFenceInclude;
    }

    public void setIsFenceInclude( boolean paraIsFenceInclude )
    {
        this.isFenceInclude = paraIsFenceInclude;
    }

    public void setIsFenceInclude( String paraIsFenceInclude )
    {
        this.isFenceInclude = Boolean.parseBoolean( paraIsFenceInclude );
    }

    public Boolean isFeatureFilterInclude()
    {
        // Returns the Boolean object itself, which is null until a setter runs; callers that unbox
        // it to boolean need it set first.
        return this.featureFilterInclude;
    }

    public void setFeatureFilterInclude( Boolean paraIncludeFlag )
    {
        this.featureFilterInclude = paraIncludeFlag;
    }

    public void setFeatureFilterInclude( String paraIncludeFlagStr )
    {
        // The String overload never stores null: text other than "true" (case ignored) stores
        // false.
        this.featureFilterInclude = Boolean.parseBoolean( paraIncludeFlagStr );
    }


    public Boolean isArrayFilterInclude()
    {
        return this.arrayFilterInclude;
    }

    public void setArrayFilterInclude( Boolean paraIncludeFlag )
    {
        this.arrayFilterInclude = paraIncludeFlag;
    }

    public void setArrayFilterInclude( String paraIncludeFlagStr )
    {
        this.arrayFilterInclude = Boolean.parseBoolean( paraIncludeFlagStr );
    }

    public Boolean isAbrFilterInclude()
    {
        return this.abrFilterInclude;
    }

    public void setAbrFilterInclude( Boolean paraIncludeFlag )
    {
        this.abrFilterInclude = paraIncludeFlag;
    }

    public void setAbrFilterInclude( String paraIncludeFlagStr )
    {
        this.abrFilterInclude = Boolean.parseBoolean( paraIncludeFlagStr );
    }

    public Boolean isDesFilterInclude()
    {
        return this.desFilterInclude;
    }

    public void setDesFilterInclude( Boolean paraIncludeFlag )
    {
        this.desFilterInclude = paraIncludeFlag;
    }

    public void setDesFilterInclude( String paraIncludeFlagStr )
    {
        this.desFilterInclude = Boolean.parseBoolean( paraIncludeFlagStr );
    }

    public Boolean isLOHFilterInclude()
    {
        return this.LOHFilterInclude;
    }


    public void setLOHFilterInclude( Boolean paraLOHIncludeFilter )
    {
        this.LOHFilterInclude = paraLOHIncludeFilter;
    }

    public void setLOHFilterInclude( String paraLOHIncludeFilterStr )
    {
        this.LOHFilterInclude = Boolean.parseBoolean( paraLOHIncludeFilterStr );
    }

    public Boolean isMetricFilterInclude()
    {
        return this.metricFilterInclude;
    }


    public void setMetricFilterInclude( Boolean paraMetricFilterInclude )
    {
        this.metricFilterInclude = paraMetricFilterInclude;
    }

    public void setMetricFilterInclude( String paraMetricFilterIncludeStr )
    {
        this.metricFilterInclude = Boolean.parseBoolean( paraMetricFilterIncludeStr );
    }

    /**
     * Deserialization errors are logged rather than rethrown.
     */
    private void readObject( ObjectInputStream in )
    {
        try
        {
            // Restores the fields from the stream. Field initializers do not run during
            // deserialization, so any field not read keeps the Java default: null for
            // arrayStatusMap and false for valid and isFenceInclude.
            in.defaultReadObject();

        }
        catch ( Exception e )
        {
            // Any read failure is printed and logged with code 1000 and not rethrown, so the
            // caller receives a partly filled object instead of an exception.
            e.printStackTrace();
            objLogger.error( new CGHException( 1000, e ) );
        }
    }

    /**
     * Orders fields by the Value of their PropertiesToShow annotation.
     */
    static class ValueComparator implements Comparator
    {

        public int compare( Object o1, Object o2 )
        {
             
            // Pairs that are not both Field objects compare as equal (0).
            if (( o1 instanceof Field ) && (o2 instanceof Field))
            {
            	Field f1 =  (Field) o1;
            	Field f2 =  (Field) o2;
            	// Both fields must carry PropertiesToShow, or getAnnotation returns null and this
            	// line throws. Example: arrayIds (Value 2) sorts before genomeBuild (3), and
            	// intraArrayFlag (5) before interArrayFlag (6).
            	return Integer.valueOf( f1.getAnnotation( PropertiesToShow.class ).Value() ).compareTo( f2.getAnnotation( PropertiesToShow.class ).Value() );
            }
            	

            return 0;

        }

    }

    @JobCondition
    @NotForCytoReports
    private String experimentId;

    /**
     * The Value attribute sets this field's position when ValueComparator sorts annotated fields;
     * the fields here run from 2 to 17, with 67 on nestingFilterFlag.
     */
    @PropertiesToShow( Name = 30540, Value = 5 )
    @JobCondition
    protected boolean intraArrayFlag;

    @PropertiesToShow( Name = 30541, Value = 6 )
    @JobCondition
    protected boolean interArrayFlag;

    @PropertiesToShow( Name = 30542, Value = 4 )
    @JobCondition
    protected boolean expandNonUniqueProbesFlag;

    @PropertiesToShow( Name = 31122, Value = 67 )
    @JobCondition
    @NotForCytoReports
    private boolean nestingFilterFlag;

    @PropertiesToShow( Name = 30543, Value = 7 )
    @JobCondition
    protected String interArrayAttribute;

    @NotForCytoReports
    protected String[] selArrayIds;

    @NotForCytoReports
    protected HashMap<String, Integer> selCombinedArrayIds;

    /**
     * With Value 2, arrayIds sorts first among the annotated fields of this class.
     */
    @NotForCytoReports
    @PropertiesToShow( Name = 30544, Value = 2 )
    protected String[] arrayIds;


    @PropertiesToShow( Name = 30545, Value = 3 )
    @JobCondition
    protected String genomeBuild;

    @NotForCytoReports
    protected String[] selArrayNames;

    @JobCondition
    @NotForCytoReports
    private String designPane;

    @JobCondition
    @NotForCytoReports
    private String arrayPane;

    /**
     * Zero means never set; getSelectedChrIndex reports it as 1.
     */
    @NotForCytoReports
    @JobCondition
    private int selectedChrIndex;

    @PropertiesToShow( Name = 30546, Value = 8 )
    @JobCondition
    protected boolean featureFilterFlag;

    /**
     * The filter ids start as "", not null, so they can be read without a null check before any
     * setter runs.
     */
    @PropertiesToShow( Name = 30547, Value = 9 )
    @JobCondition
    protected String featureFilterId = "";

    @PropertiesToShow( Name = 30548, Value = 10 )
    @JobCondition
    protected boolean arrayFilterFlag;

    @PropertiesToShow( Name = 30549, Value = 11 )
    @JobCondition
    protected String arrayFilterId = "";

    @PropertiesToShow( Name = 30550, Value = 12 )
    @JobCondition
    protected boolean abrFilterFlag;

    @PropertiesToShow( Name = 30551, Value = 13 )
    @JobCondition
    protected String abrFilterId = "";

    @PropertiesToShow( Name = 31164, Value = 14 )
    @JobCondition
    protected boolean desFilterFlag;

    @PropertiesToShow( Name = 31165, Value = 15 )
    @JobCondition
    protected String desFilterId = "";

    @PropertiesToShow( Name = 31213, Value = 16 )
    @JobCondition
    protected boolean metricSetFilterFlag;

    @PropertiesToShow( Name = 31214, Value = 17 )
    @JobCondition
    protected String metricSetFilterId = "";
    
    @JobCondition
    @NotForCytoReports
    protected boolean LOHFilterFlag;

    @JobCondition
    @NotForCytoReports
    protected String LOHFilterId = "";

    @JobCondition
    @NotForCytoReports
    protected Conditions featureFilterCon;

    @JobCondition
    @NotForCytoReports
    protected Conditions arrayFilterCon;

    @JobCondition
    @NotForCytoReports
    protected Conditions abrFilterCon;

    @JobCondition
    @NotForCytoReports
    protected Conditions desFilterCon;

    @JobCondition
    @NotForCytoReports
    protected Conditions LOHFilterCon;

    @JobCondition
    @NotForCytoReports
    protected Conditions metricFilterConditions;

    /**
     * The include flags are Boolean objects with no initializer, so they are null until set; the
     * String setters always store true or false.
     */
    @JobCondition
    @NotForCytoReports
    protected Boolean featureFilterInclude;

    @JobCondition
    @NotForCytoReports
    protected Boolean arrayFilterInclude;

    @JobCondition
    @NotForCytoReports
    protected Boolean abrFilterInclude;

    @JobCondition
    @NotForCytoReports
    protected Boolean desFilterInclude;

    @JobCondition
    @NotForCytoReports
    protected Boolean LOHFilterInclude;

    @JobCondition
    @NotForCytoReports
    protected Boolean metricFilterInclude;

    @JobCondition
    @NotForCytoReports
    protected String fenceTrackId;

    @JobCondition
    @NotForCytoReports
    protected String description = "";

    /**
     * Initialized so that getArrayStatus and setArrayStatusMap(String, Integer) can be called on a
     * new object before any String-form status setter runs.
     */
    @NotForCytoReports
    private HashMap<String, Integer> arrayStatusMap = new HashMap<String, Integer>();

    /**
     * Static and shared by all instances; static fields are not written during serialization.
     */
    @NotForCytoReports
    protected static Logger objLogger = Logger.getLogger( AbstractExperimentalCondition.class.getName() );

    /**
     * Public and true by default; the String setter stores false for any text other than "true".
     */
    @JobCondition
    @NotForCytoReports
    public boolean valid = true;

    @JobCondition
    @NotForCytoReports
    protected String fenceTrackName;

    /**
     * True by default, unlike the other boolean flags, which default to false.
     */
    @JobCondition
    @NotForCytoReports
    protected boolean isFenceInclude = true;

    /**
     * Fixed so that instances stay readable across builds; a stream written with a different value
     * is rejected when read.
     */
    private static final long serialVersionUID = -8356591893703611104L;
}
