/*
 * Runs or reuses stepgram aberration calls for each selected array result. When the requested
 * analyzer is an HMMAnalyzer, processStep hands the whole collection to HMMStep. Otherwise, for
 * each selected ADTypeAberrationResult, it picks a stepgram analyzer of the requested kind and
 * decides whether the earlier calculation can be kept. If it cannot, it configures the analyzer
 * from the static THRESH and MIN_MEAN_DIFF values and runs analyze. Those static fields persist
 * across calls and instances, so one call's settings carry into the next. Afterwards the shared
 * statistics type ("2" for QW, "1" otherwise) and the collection's threshold are recorded.
 */
package com.telvizo.cgh.workflow.steps;

import com.telvizo.cgh.algorithm.ADTypeAberrationResult;
import com.telvizo.cgh.algorithm.AberrationResults;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.cbs.CBSAnalyzer;
import com.telvizo.cgh.dal.entity.AbstractExperimentalCondition;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.hmm.HMMAnalyzer;
import com.telvizo.cgh.hmm.HMMStep;
import com.telvizo.cgh.util.ArrayDataUtil;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.dna.result.AbstractResults;
import com.telvizo.dna.result.Result;
import com.telvizo.labs.cgh.ArrayData;
import com.telvizo.labs.cgh.BadDesignException;
import com.telvizo.labs.cgh.analysis.ADMAnalyzer;
import com.telvizo.labs.cgh.analysis.AnalysisException;
import com.telvizo.labs.cgh.analysis.QWStepGramAnalyzer;
import com.telvizo.labs.cgh.analysis.StepGramAnalyzer;

import java.util.ArrayList;

import org.apache.log4j.Logger;

/**
 * The Aberration Step class is called with pre-determined threshold values to
 * identify chromosomal locations on an array that has shown deviation in log
 * ratio.
 */
public class AberrationStep implements Step
{
	private static Logger objLogger = Logger.getLogger( AberrationStep.class.getName() );

	/**
	 * Passed to the analyzer as argument 0. It is replaced only when a call's threshold is below
	 * 1.0, so a later call with 1.5 keeps the previous value: 1.0 at start, or whatever an earlier
	 * call set.
	 */
	static float THRESH = 1.0f;
	static float MIN_DEFAULT_THRESH = 1.0f;
	/**
	 * Replaced whenever a call supplies a non-null minimum mean difference, and then kept for
	 * later calls.
	 */
	static float MIN_MEAN_DIFF = 0.0f;

	/**
	 * Nesting filter used when the workspace reports nesting as disabled.
	 */
	public static int DEFAULT_NESTING_FILTER = 100;

	public AberrationStep()
	{
	}

	/**
	 * Pass-through form: logs and returns the input unchanged.
	 */
	public Object processStep( Object input )
	{
		objLogger.debug( " DataTranslation performing ..." );

		return input;
	}

	/**
	 * Returns Boolean.FALSE on an argument or analysis failure, leaving results processed before
	 * the failure updated. A cancellation returns Boolean.TRUE early, before the statistics type
	 * is recorded. minThreshold is only logged.
	 */
	public Object processStep( AbstractResults aberrationResults, ADMAnalyzer admAnalyzer, Double threshold, Double minThreshold, Double minMeanDifference, Boolean randomizeData ) throws CGHException
	{
		// Hidden Markov Model
		if( admAnalyzer != null && admAnalyzer instanceof HMMAnalyzer ) {
			HMMStep hmm = new HMMStep();
			return hmm.processStep( aberrationResults );
		}

		// change is not reset per result: once a result or the fuzzy-zero check sets it, every
		// later selected result in the loop is recalculated too.
		boolean change = false;

		objLogger.debug( CGHUtil.getDebugMsg( 1130, "processStep(AbstractResults aberrationResults, StepGramAnalyzer stepGramAnalyzer, Double threshold, Double minThreshold, Double minMeanDifference, Boolean fuzzyZeroFlag)" ) );

		if( null != minMeanDifference )
			MIN_MEAN_DIFF = minMeanDifference.floatValue();

		objLogger.debug( "threshold=" + threshold + "\tminThreshold=" + minThreshold + "\tMIN_MEAN_DIFF=" + MIN_MEAN_DIFF );

		if( threshold < 1.0 )
			THRESH = new Float( threshold.doubleValue() );

		int nonADCtr = 0;

		Boolean isNestingEnabled = ( Boolean )WorkSpace.getInstance().get( 30166 );
		int nestingFilter = 0;

		if( isNestingEnabled )
		{
			nestingFilter = ( ( Integer )WorkSpace.getInstance().get( 30066 ) ).intValue();
		}
		else
		{
			nestingFilter = DEFAULT_NESTING_FILTER;
		}

		// A change in the workspace's fuzzy-zero flag updates the static copy and forces
		// recalculation.
		if( AberrationResults.isFuzzyZeroOn != ( ( Boolean )WorkSpace.getInstance().get( 20149 ) ).booleanValue() )
		{
			AberrationResults.isFuzzyZeroOn = ( ( Boolean )WorkSpace.getInstance().get( 20149 ) ).booleanValue();
			change = true;
		}

		for( int j = 0; j < aberrationResults.size(); j++ )
		{
			try
			{
				// Wait while a progress cancellation is in progress.
				while( CGHUtil.isDoCancelProgressBar() )
				{
				}

				if( CGHUtil.isCancelProgressBar() )
				{
					objLogger.debug( "Cancel AberrationStep processStep" );
					return Boolean.TRUE;
				}

				Result result = aberrationResults.get( j );
				if( !result.isSelected() )
					continue;

				if( result instanceof ADTypeAberrationResult )
				{
					ADTypeAberrationResult ar = ( ADTypeAberrationResult )result;
					ADMAnalyzer generatingAnalyzer = ar.getAnalyzer();
					StepGramAnalyzer stepGramAnalyzer = null;

					// A result made by a CBSAnalyzer leaves stepGramAnalyzer null, so a new one is
					// created below.
					if( generatingAnalyzer != null )
					{
						if( generatingAnalyzer instanceof CBSAnalyzer )
						{
							// no work needed.
						}
						else
						{
							AberrationResults lars1 = ( AberrationResults )aberrationResults;

							if( lars1.statsType == "0" )
							{
								// HMM;
							}
							else
							{
								// Reuse the stepgram analyzer that produced this result.
								stepGramAnalyzer = ( StepGramAnalyzer )generatingAnalyzer;
							}
						}
					}

					AbstractExperimentalCondition experimentalCondition = WorkSpace.getInstance().getExperimentalCondition();

					// What stat are we going to do?
					if( stepGramAnalyzer == null )
					{
						// A missing analyzer is created to match the requested kind and forces
						// recalculation.
						if( admAnalyzer instanceof QWStepGramAnalyzer )
						{
							stepGramAnalyzer = new QWStepGramAnalyzer();
						}
						else
						{
							stepGramAnalyzer = new StepGramAnalyzer();
						}
						change = true;
					}
					else
					{ // Wants to do the other stat type, then reset the sgram analyzer.
						// A reused analyzer of the other kind is replaced, which also forces
						// recalculation.
						if( stepGramAnalyzer instanceof QWStepGramAnalyzer && !( admAnalyzer instanceof QWStepGramAnalyzer )  )
						{
							// Switch to a plain stepgram analyzer.
							stepGramAnalyzer = new StepGramAnalyzer();
							change = true;
						}
						else if( !( stepGramAnalyzer instanceof QWStepGramAnalyzer ) && admAnalyzer instanceof QWStepGramAnalyzer )
						{
							// Switch to a QW stepgram analyzer.
							stepGramAnalyzer = new QWStepGramAnalyzer();
							change = true;
						}

					}

					// check if update is needed
					if( ar.isAberrationCalculated )
					{
						Float sgThreshold = ( Float )stepGramAnalyzer.getArg( 0 );
						int stepGramNestingFilter = stepGramAnalyzer.getMaxNestingFilter();
						objLogger.debug( "Hard threshold is " + sgThreshold );

						// An existing calculation is kept only when the analyzer holds a threshold
						// no higher than the requested one and the same nesting filter. With a
						// stored 0.8, a request of 0.5 recomputes, while 0.9 keeps the result and
						// only updates its threshold.
						if( sgThreshold == null || threshold < sgThreshold.floatValue() || stepGramNestingFilter != nestingFilter )
						{
							change = true;
						}
					}
					else
					{
						change = true;
					}

					ADTypeAberrationResult cloned = ar;
					if( change )
					{
						// The result is reset before analysis, so a failure in analyze leaves it
						// marked as not calculated.
						ar.isAberrationCalculated = false;
						ar.resetAberrationResult();

						stepGramAnalyzer.resetResults();
						stepGramAnalyzer.setData( cloned );

						if( stepGramAnalyzer instanceof StepGramAnalyzer )
						{
							stepGramAnalyzer.set_resultID( ar.getResultId() );
						}

						try
						{
							// Argument 0 takes the static THRESH, while the result below records
							// the requested threshold.
							stepGramAnalyzer.setArg( 0, THRESH );
							stepGramAnalyzer.setArg( 1, true );
							stepGramAnalyzer.setArg( 2, true );
							stepGramAnalyzer.setArg( 3, MIN_MEAN_DIFF );

							stepGramAnalyzer.setMaxNestingFilter( nestingFilter );

							objLogger.debug( "### Fuzzy Zero: " + randomizeData );
							stepGramAnalyzer.setArg( 5, randomizeData.booleanValue() );
						}
						catch( IllegalAccessException iae )
						{
							return Boolean.FALSE;
						}

						if( stepGramAnalyzer instanceof QWStepGramAnalyzer )
						{
							objLogger.debug( "QWStepGramAnalyzer ..." );
						}
						else
						{
							objLogger.debug( "StepGramAnalyzer ..." );
						}

						objLogger.debug( "Calculating aberrations for arrays" + result.getArrayID() );
						objLogger.debug( "Updated hard threshold is " + stepGramAnalyzer.getArg( 0 ).toString() );
						objLogger.debug( "Starting SG.analyze() method." );

						CGHUtil.setProgressMessage( "Calculating Aberration for sample: " + cloned.getMicroArray().getName() );

						try
						{
							// Any exception from analyze is printed and turned into an
							// AnalysisException, which the outer catch answers with Boolean.FALSE.
							stepGramAnalyzer.analyze();
						}
						catch( Exception e )
						{
							e.printStackTrace();
							throw new AnalysisException();
						}

						objLogger.debug( "Finished SG.analyze() method." );
						objLogger.debug( "analyze method got called ... " );

						ar.isAberrationCalculated = true;
						ar.setThreshold( threshold.floatValue() );
						// Storing the analyzer on the result lets the next call reuse it and
						// compare its threshold and nesting filter.
						ar.setAnalyzer( stepGramAnalyzer, experimentalCondition );
					}
					else
					{
						ar.setThreshold( threshold.floatValue() );
					}
				}
				else
				{
					// Only selected entries are counted, so the fatal log fires only when every
					// entry in the collection is selected and is not an ADTypeAberrationResult.
					++nonADCtr;
					if( nonADCtr == aberrationResults.size() )
					{
						objLogger.fatal( "All Aberration results passes are of type non-ADTypeAberrationResult. Something seriously wrong." );
					}
				}
			}
			catch( IllegalAccessException iae )
			{
				iae.printStackTrace();

				return Boolean.FALSE;
			}
			catch( AnalysisException ae )
			{
				ae.printStackTrace();

				return Boolean.FALSE;
			}
		}

		// Every aberration result of interest has been calculated or recalculated,
		// so record the statistic type used.
		if( admAnalyzer instanceof QWStepGramAnalyzer )
		{
			AberrationResults ar = ( AberrationResults )aberrationResults;
			ar.statsType = "2";
		}
		else
		{
			AberrationResults ar = ( AberrationResults )aberrationResults;
			ar.statsType = "1";
		}

		( ( AberrationResults )aberrationResults).threshold = threshold.floatValue();

		return Boolean.TRUE;
	}

	/**
	 * Returns the array data restricted to the arrays that are not in the
	 * given list of control array names.
	 */
	private ArrayData getArraysForCalculation( ArrayData ad, String[] cntrlStrS ) throws BadDesignException
	{
		String[] controlNameS = cntrlStrS;
		String[] refInOptionS = controlNameS;

		if( ( refInOptionS == null ) || ( refInOptionS.length == 0 ) )
		{
			return ad;
		}

		ArrayList al = new ArrayList();
		for( int i = 0; i < ad.getNumOfSamples(); i++ )
		{
			boolean isForControl = false;
			for( int j = 0; j < refInOptionS.length; j++ )
			{
				if( ad.getSampleName( i ).equals( refInOptionS[j] ) )
				{
					isForControl = true;
					break;
				}
			}
			// keep only the non-control arrays
			if( !isForControl )
			{
				al.add( ad.getSampleName( i ) );
			}
		}

		return ArrayDataUtil.getArrayDataForSelectedArrays( ad, ( String[] )al.toArray( new String[0] ) );
	}
}
