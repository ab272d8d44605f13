/*
 * Finds runs of probes called as loss of heterozygosity on each chromosome and stores them as
 * LOHInterval objects keyed by chromosome name. FindState is called once per chromosome to
 * classify probes as het, hom or invalid. It records each chromosome's valid-probe count and adds
 * to het and hom counters shared by all calls. setState supplies the flag list that
 * computeIntervals slices, chromosome by chromosome, in the order of its chrs argument. For each
 * slice, candidate runs that begin at stretches of 0 flags are scored with a -log10 binomial
 * value; FindBest keeps one extent per start, ClobberIntervals resolves overlaps, and BreakLOH can
 * split runs at dense het clusters. getIntervalsforChr returns what was stored.
 */
package com.telvizo.snp.loh;

import com.telvizo.cgh.ui.components.SNPAnalysisPane;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.labs.cgh.Interval;
import com.telvizo.snp.copynumber.peakfinder.FinderUtils;
import com.telvizo.snp.copynumber.peakfinder.FinderUtils.CompareCondition;
import com.telvizo.snp.copynumber.peakfinder.FinderUtils.JoinCondition;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

public class LOHFinder
{
    private float minPval = 0.95f;
    /**
     * Floor for the het fraction: computeIntervals raises any lower measured ratio to this value,
     * and all run scoring uses the floored value.
     */
    private float minHeteroFrac = 0.221f;
    private float asPval = 0.95f;
    /**
     * Score cutoff, a -log10 value from calcScore, that a candidate run or a split piece must
     * pass; the constructor raises any value below 2 to 2.
     */
    private float minthresh = (float)SNPAnalysisPane.LOH_DEFAULT_VALUE;
    private int nProbesperRegion = 5;
    private boolean callMosaic = true;
    /**
     * Decides in computeIntervals whether surviving runs go through BreakLOH or are stored exactly
     * as found.
     */
    private boolean breakLOH = true;
    private float homthresh = (float)SNPAnalysisPane.LOH_DEFAULT_VALUE;

    /**
     * Probe counts from FindState, summed over every call on this instance and not reset here, so
     * the het fraction used by computeIntervals covers all chromosomes classified so far.
     * allCounter only counts probes that reach the het/hom test after the rounded-ASCN check, so
     * it can be smaller than hetCounter plus homCounter.
     */
    private float hetCounter = 0;
    private float homCounter = 0;
    private float allCounter = 0;

    //Following 2 hashmaps to store chrLength and BAF state for each chromome
    public HashMap< String, Integer > chr_lengths = new HashMap< String, Integer >();
    public HashMap< String, List< Float > > chr_states = new HashMap< String, List< Float > >();

    //Store LOH intervals for each chromosome
    private HashMap< String, List< LOHInterval > > chr_Intervals = new HashMap< String, List< LOHInterval > >();
    /**
     * Per-probe states, 1 het, 0 hom and -1 invalid, as appended by FindState or as replaced by
     * setState; computeIntervals takes consecutive slices of the derived flag lists in chrs order.
     */
    private List< Float > allStates = new ArrayList< Float >();

    /**
     * BreakLOH tests each het cluster with success probability 1 - FPRate, for example 0.9 when
     * FPRate is 0.1.
     */
    private float FPRate = 0.1f;
    /**
     * Het fraction after the minHeteroFrac floor, written by computeIntervals and read by BreakLOH
     * when it rescores split pieces.
     */
    public float probehetVal = 0.34f;
    private float pHetchr = 0.21f;
    /**
     * Raw hetCounter / allCounter ratio before the floor is applied, returned by
     * getCalculatedProbeHet.
     */
    private float calculatedProbeHet = 0.34f;
    private float dropfraction = 0.95f; //fraction of the best score below which an interval stops being extended
    /**
     * Span in probes that a candidate run must exceed before the stop test in the inpStates
     * overload of computeIntervals can end its extension; the other overload uses a fixed 40.
     */
    private int intervalExtend = 50;

    private static Logger objLogger = Logger.getLogger( LOHFinder.class.getName() );

    /**
     * Asymppval fills both minPval and asPval. minthresh is raised to at least 2, so passing 1.5
     * stores 2 and passing 3 stores 3. allStates starts empty, so FindState appends from the first
     * chromosome onward.
     */
    public LOHFinder( float Asymppval, float minthresh, float homthresh, int nProbesperRegion, boolean callMosaic, boolean breakLOH, float FPRate, float dropfraction ,int intervalExtend)
    {
        this.asPval = Asymppval;
        this.minPval = Asymppval;
        this.minthresh = Math.max( minthresh, 2f );
        this.nProbesperRegion = nProbesperRegion;
        this.callMosaic = callMosaic;
        this.homthresh = homthresh;
        this.breakLOH = breakLOH;
        this.allStates = new ArrayList< Float >();
        this.FPRate = FPRate;
        this.dropfraction = dropfraction;
        this.intervalExtend = intervalExtend;
    }

    public float getCalculatedProbeHet()
    {
        return this.calculatedProbeHet;
    }

    /**
     * Scores candidate runs for each chromosome in chrs and stores the survivors in chr_Intervals.
     * allStates must be non-empty, because index 0 of the flag lists is read unconditionally.
     * chr_lengths must hold a length for each name; a name with no length or a length of 0 is
     * skipped without moving the slice start. Interval bounds are probe indices local to the
     * chromosome.
     */
    public void computeIntervals( String[] chrs ) throws Exception
    {
        // Het fraction over all classified probes. For example, 300 het out of 1000 gives 0.3,
        // which is kept, while 150 out of 1000 gives 0.15, which is raised to 0.221. If allCounter
        // is 0 the ratio is NaN, and the comparison below leaves it unchanged.
        float probehet = hetCounter / allCounter;
        calculatedProbeHet = probehet;
        if( probehet < this.minHeteroFrac )
        {
            probehet = minHeteroFrac;
        }
        probehetVal = probehet;
        float homval;
        if( (homCounter / allCounter) > (1 - this.minHeteroFrac) )
        {
            homval = 1 - this.minHeteroFrac;
        }

        // allT and allF are integer flag lists derived from allStates by FinderUtils.logicalEqual.
        // The 1 flags in allF are the probes that BreakLOH later counts as het.
        List allT = FinderUtils.logicalEqual( allStates, true );
        List allF = FinderUtils.logicalEqual( allStates, false );
        // allFarr becomes a running total of allF, so allFarr[q] - allFarr[pc] counts flagged
        // probes in (pc, q]. For example, flags 0, 1, 1, 0 give totals 0, 1, 2, 2. allTarr is
        // summed the same way. The loop is bounded by allTarr, so both lists are taken to have the
        // same length.
        float[] allTarr = new float[ allT.size() ];
        float[] allFarr = new float[ allF.size() ];

        allTarr[ 0 ] = (Integer) allT.get( 0 );
        allFarr[ 0 ] = (Integer) allF.get( 0 );
        for( int i = 1; i < allTarr.length; i++ )
        {
            allTarr[ i ] = (Integer) allT.get( i ) + allTarr[ i - 1 ];
            allFarr[ i ] = (Integer) allF.get( i ) + allFarr[ i - 1 ];
        }

        // chrbeg marks where the current chromosome's slice begins in the flag lists. It advances
        // by each chromosome's chr_lengths value, so chrs must follow the order in which the
        // states were appended.
        int chrbeg = 0;
        int chrend;
        int fil = 0;

        for( int u = 0; u < chrs.length; u++ )
        {
            String chr = chrs[ u ];
            objLogger.debug( chr );
            if( chr_lengths.get( chr ) == null || chr_lengths.get( chr ) == 0 )
            {
                continue;
            }
            chrend = chrbeg + chr_lengths.get( chr );

            // totalsize caps the copied prefix-sum window at the array length, and it also bounds
            // the end positions tried by the scan below.
            int totalsize = Math.min( chrend - chrbeg, allFarr.length );
            float[] chrFsite = new float[ totalsize ];
            System.arraycopy( allFarr, chrbeg, chrFsite, 0, totalsize );

            // Keyed by start offset pc: scores holds each passing score in scan order, and lengths
            // holds the matching span q - pc at the same list position.
            HashMap< Integer, List< Float > > scores = new HashMap< Integer, List< Float > >();
            HashMap< Integer, List< Float > > lengths = new HashMap< Integer, List< Float > >();

            // These subList views cover chrbeg to chrend - 1, so the pc and q used below are
            // offsets within the chromosome.
            List chrF = allF.subList( chrbeg, chrend );
            List chrT = allT.subList( chrbeg, chrend );

            objLogger.debug( chrF.size() );

            float[] chrarrbeg;

            chrarrbeg = chrFsite;
            int lim = 0;
            int state = 0;

            // A run may start only at the first probe of a stretch of 0 flags, which is either pc
            // = 0 or a probe after a non-zero flag. For flags 1, 0, 0, 1, 0, starts are tried at 1
            // and 4.
            for( int pc = 0; pc < chrF.size(); pc++ )
            {
                if( ( (Integer) chrF.get( pc ) == 0 && ( pc == 0 || (Integer) chrF.get( pc - 1 ) != 0 ) ) )
                {
                    state = state == 1 ? 0 : 1;

                    // Each end q after the start is tried in turn until the stop test breaks out
                    // or the chromosome slice ends.
                    for( int q = pc + 1; q < totalsize; q++ )
                    {
                        // An end is skipped when it is flagged in chrF but not in chrT, or when
                        // the next probe has flag 0. Ends therefore fall on the last probe before
                        // a non-zero flag or on the final probe. For flags 0, 0, 1, 0 from start
                        // 0, q = 1 and q = 3 are tested, and q = 2 is tested only if chrT holds 1
                        // there.
                        if( ( (Integer) chrF.get( q ) == 1 && (Integer) chrT.get( q ) != 1 ) ||
                                ( q < totalsize - 1 && (Integer) chrF.get( q + 1 ) == 0 ) )
                        {
                            continue;
                        }

                        // Number of flagged probes in (pc, q], read from the running totals.
                        int testlength = (int) ( ( chrarrbeg[ q ] - chrarrbeg[ pc ] ) );

                        float lastscore = 0;

                        List sVal = scores.get( pc );
                        // maxval is the best score stored so far for this start, or 0 before any
                        // score is stored; only the stop test reads it.
                        float maxval = 0;
                        if( null == sVal || sVal.isEmpty() )
                        {
                            lastscore = 0;
                        }
                        else
                        {
                            if( sVal.size() > 1 )
                            {
                                lastscore = (Float) sVal.get( sVal.size() - 2 );
                            }
                            else
                            {
                                lastscore = (Float) sVal.get( 0 );
                            }
                            maxval = FinderUtils.max( sVal );
                        }

                        // Scored against the floored het fraction with the span q - pc as the
                        // trial count; see calcScore for how the binomial value becomes a score.
                        float Score = calcScore( testlength, q - pc, probehet );

                        // Only scores above minthresh are stored, so a start that never passes
                        // never enters scores and yields no interval.
                        if( Score > minthresh )
                        {
                            List scoreVal = scores.get( pc );
                            List lengthVal = lengths.get( pc );
                            // Both lists are created at the first passing end for this start. The
                            // two maps are always written together, which keeps their positions
                            // aligned.
                            if( scoreVal == null || lengthVal == null )
                            {
                                scoreVal = new ArrayList();
                                lengthVal = new ArrayList();
                            }

                            scoreVal.add( Score );
                            lengthVal.add( (float) q - pc );

                            scores.put( pc, scoreVal );
                            lengths.put( pc, lengthVal );
                        }

                        // Extension stops once the span exceeds 40 probes and the score either
                        // fails minthresh or drops below half the best so far. For example, with a
                        // best of 10, a score of 4.9 at span 41 ends the scan, while the same
                        // score at span 40 does not.
                        if( ( Score < minthresh || Score < ( 0.5 * maxval ) ) && ( q - pc ) > 40 )
                        {
                            break;
                        }

                    }

                }
            }

            HashMap< Integer, LOHInterval > values = new HashMap< Integer, LOHInterval >();
            // FindBest turns each start into at most one interval from pc to pc + span, drops
            // starts nested inside a higher-scoring one, and stores u as the chromosome number.
            values = FindBest( lengths, scores, u );
           
            List< LOHInterval > finalintervals = new ArrayList< LOHInterval >();
            List< Integer > allpos = new ArrayList< Integer >();
            if( values != null && !values.isEmpty() )
            {
            	// Returns the keys of the intervals that lost an overlap.
            	allpos = ClobberIntervals( values );
            }
            
            List< Integer > clobberListpos = allpos;
            
			// The keys are copied first so entries can be removed from values during the walk. An
			// interval is dropped when it lost an overlap or when its mean is 0.
			List allInd = new ArrayList( values.keySet() );
			if( !allInd.isEmpty() )
			{
				Iterator< Integer > itr = allInd.iterator();				
				while( itr.hasNext() )
				{
					int pos = itr.next();			
					if( !clobberListpos.contains( pos ) && ( values.get( pos ).mean != 0 ) )
					{
						continue;
					}
					values.remove( pos );
				}
			}

            // A chromosome with nothing left gets no chr_Intervals entry, so getIntervalsforChr
            // returns an empty list for it.
            if( values == null || values.isEmpty() )
            {
                chrbeg = chrend;
                continue;
            }
            else
            {

                // BreakLOH reads chrF using the intervals' chromosome-local indices.
                if( breakLOH )
                {
                    finalintervals = BreakLOH( values, chrF, u );            
                }
                else
                {
                    Set< Integer > keys = values.keySet();
                    for( int key : keys )
                    {
                        finalintervals.add( values.get( key ) );
                    }
                }
                chr_Intervals.put( chr, finalintervals );
                chrbeg = chrend;
            }

        }
    }

    /**
     * Runs the same scan as the other overload, with two differences. The stop test uses
     * dropfraction and intervalExtend instead of 0.5 and 40. Overlap resolution also sets each
     * interval's begPos and endPos from inpStates, which must map each chromosome name to a list
     * indexable by the interval's begin and end indices.
     */
    public void computeIntervals(String[] chrs, HashMap<String, List<Integer>> inpStates ) throws Exception
    {
    	
        float probehet = hetCounter / allCounter;
        calculatedProbeHet = probehet;
        if( probehet < this.minHeteroFrac )
        {
            probehet = minHeteroFrac;
        }
        probehetVal = probehet;
        float homval;
        if( (homCounter / allCounter) > (1 - this.minHeteroFrac) )
        {
            homval = 1 - this.minHeteroFrac;
        }
		
        int asze = allStates.size();
        
        List allT = FinderUtils.logicalEqual( allStates, true );
        List allF = FinderUtils.logicalEqual( allStates, false );
        float[] allTarr = new float[ allT.size() ];
        float[] allFarr = new float[ allF.size() ];

        allTarr[ 0 ] = (Integer) allT.get( 0 );
        allFarr[ 0 ] = (Integer) allF.get( 0 );
        for( int i = 1; i < allTarr.length; i++ )
        {
            allTarr[ i ] = (Integer) allT.get( i ) + allTarr[ i - 1 ];
            allFarr[ i ] = (Integer) allF.get( i ) + allFarr[ i - 1 ];
        }

        int chrbeg = 0;
        int chrend;
        int fil = 0;

        for( int u = 0; u < chrs.length; u++ )
        {
            String chr = chrs[ u ];
            // Looked up before the length check, but used only when intervals are found for this
            // chromosome.
            List inpPos = inpStates.get(chr);
            objLogger.debug( chr );
            if( chr_lengths.get( chr ) == null || chr_lengths.get( chr ) == 0 )
            {
                continue;
            }
            chrend = chrbeg + chr_lengths.get( chr );

            int totalsize = Math.min( chrend - chrbeg, allFarr.length );
            float[] chrFsite = new float[ totalsize ];
            System.arraycopy( allFarr, chrbeg, chrFsite, 0, totalsize );

            HashMap< Integer, List< Float > > scores = new HashMap< Integer, List< Float > >();
            HashMap< Integer, List< Float > > lengths = new HashMap< Integer, List< Float > >();
            HashMap< Integer, List< Float > > allscores = new HashMap< Integer, List< Float > >();
            HashMap< Integer, List< Float > > alllengths = new HashMap< Integer, List< Float > >();
            
            List chrF = allF.subList( chrbeg, chrend );
            List chrT = allT.subList( chrbeg, chrend );

            objLogger.debug( chrF.size() );

            float[] chrarrbeg;

            chrarrbeg = chrFsite;
            int lim = 0;
            int state = 0;
            for( int pc = 0; pc < chrF.size(); pc++ )
            {
               
                if( ( (Integer) chrF.get( pc ) == 0 && ( pc == 0 || (Integer) chrF.get( pc - 1 ) != 0 ) ) )
                {
                    state = state == 1 ? 0 : 1;
                    
                    for( int q = pc + 1; q < totalsize; q++ )
                    {
                        if( ( (Integer) chrF.get( q ) == 1 && (Integer) chrT.get( q ) != 1 ) ||
                                ( q < totalsize - 1 && (Integer) chrF.get( q + 1 ) == 0 ) )
                        {
                            continue;
                        }

                        int testlength = (int) ( ( chrarrbeg[ q ] - chrarrbeg[ pc ] ) );

                        float lastscore = 0;

                        List sVal = scores.get( pc );
                        float maxval = 0;
                        if( null == sVal || sVal.isEmpty() )
                        {
                            lastscore = 0;
                        }
                        else
                        {
                            if( sVal.size() > 1 )
                            {
                                lastscore = (Float) sVal.get( sVal.size() - 2 );
                            }
                            else
                            {
                                lastscore = (Float) sVal.get( 0 );
                            }
                            maxval = FinderUtils.max( sVal );
                        }

                        float Score = calcScore( testlength, q - pc, probehet );

                        if( Score > this.minthresh )
                        {
                            List scoreVal = scores.get( pc );
                            List lengthVal = lengths.get( pc );

                            if( scoreVal == null || lengthVal == null)
                            {
                                scoreVal = new ArrayList();
                                lengthVal = new ArrayList();
                            }

                            scoreVal.add( Score );
                            lengthVal.add( (float) q - pc );
                            
                            scores.put( pc, scoreVal );
                            lengths.put( pc, lengthVal );
                        }
                        
                      // For example, with dropfraction 0.95 and a best score of 10, any score
                      // below 9.5 ends the scan once the span exceeds intervalExtend.
                      if( ( Score < this.minthresh || Score < ( this.dropfraction * maxval ) ) && ( q - pc ) > this.intervalExtend )
                        {
                            break;
                        }
                        
                    }


                }
            }


            HashMap< Integer, LOHInterval > values = new HashMap< Integer, LOHInterval >();
            values = FindBest( lengths, scores, u );
            
            List< LOHInterval > finalintervals = new ArrayList< LOHInterval >();
            List< Integer > allpos = new ArrayList< Integer >();
            if( values != null && !values.isEmpty() )
            {
            	// This overload also fills begPos and endPos from inpPos.
            	allpos = ClobberIntervals( values, inpPos);
            }
            
            List< Integer > clobberListpos = allpos;
            
			List allInd = new ArrayList( values.keySet() );
			if( !allInd.isEmpty() )
			{
				Iterator< Integer > itr = allInd.iterator();				
				while( itr.hasNext() )
				{
					int pos = itr.next();			
					if( !clobberListpos.contains( pos ) && ( values.get( pos ).mean != 0 ) )
					{
						continue;
					}
					values.remove( pos );
				}
			}

            if( values == null || values.isEmpty() )
            {
                chrbeg = chrend;
                continue;
            }
            else
            {

                if( breakLOH )
                {
                    finalintervals = BreakLOH( values, chrF, u );            
                }
                else
                {
                    Set< Integer > keys = values.keySet();
                    for( int key : keys )
                    {
                        finalintervals.add( values.get( key ) );
                    }
                }
                chr_Intervals.put( chr, finalintervals );
                chrbeg = chrend;
            }

        }

    }


    /**
     * Replaces allStates with a new list built from the array, discarding whatever FindState
     * appended; the counters and chr_lengths are kept.
     */
    public void setState( float[] States )
    {
        this.allStates = CGHUtil.floatArrayToArrayList( States );
    }

    /**
     * Stores the caller's list itself, so later changes made by the caller are seen by
     * computeIntervals.
     */
    public void setState( List< Float > allStates )
    {
        this.allStates = allStates;
    }

    /**
     * Resolves overlaps pairwise over sorted keys and returns the keys of the losers. The loser's
     * mean is zeroed, and a winner by mean keeps the smaller begin and the larger end.
     */
    private List< Integer > ClobberIntervals( HashMap< Integer, LOHInterval > values )
    {
        //remove overlapping intervals, keep the ones with the max mean
        List< Integer > positions = new ArrayList< Integer >();

        // Sorting makes both the outer and inner passes run in ascending start order.
        List allInd = new ArrayList( values.keySet() );
        Collections.sort( allInd );

        for( int i = 0; i < allInd.size(); i++ )
        {
            Integer pos = (Integer) allInd.get( i );
            LOHInterval cur = values.get( pos );
            // These bounds and the mean are read once per outer pass. When cur absorbs a
            // neighbour, later overlap tests in the same pass still use these original values.
            int curbeg = cur.begInd;
            int curend = cur.endInd;
            float curmean = cur.mean;

            for( int j = 0; j < allInd.size(); j++ )
            {
                Integer pos2 = (Integer) allInd.get( j );
                LOHInterval comp = values.get( pos2 );
                // The keys in allInd are distinct, so this reference comparison is true only when
                // j reaches i's own entry.
                if( pos == pos2 )
                {
                    continue;
                }

                int compbeg = comp.begInd;
                int compend = comp.endInd;
                float compmean = comp.mean;

                // Closed ranges overlap when each begins no later than the other ends, so [10,20]
                // and [20,30] overlap. A neighbour whose mean is already 0 has lost earlier and is
                // ignored. cur is not checked this way, so a key can be added to positions more
                // than once; the caller only tests membership.
                if( curbeg <= compend && curend >= compbeg && compmean != 0 )
                {
                    // For example, cur [10,20] with mean 5 against comp [15,30] with mean 3
                    // becomes [10,30], and comp is zeroed.
                    if( curmean > compmean )
                    {
                        cur.begInd = Math.min( curbeg, compbeg );
                        cur.endInd = Math.max( curend, compend );
                        cur.mean = curmean;
                        comp.mean = 0;
                        positions.add( pos2 );
                        values.put( pos, cur );
                        values.put( pos2, comp );
                    }
                    else if( compmean > curmean )
                    {
                        comp.begInd = Math.min( curbeg, compbeg );
                        comp.endInd = Math.max( curend, compend );
                        cur.mean = 0;
                        positions.add( pos );
                        values.put( pos, cur );
                        values.put( pos2, comp );
                        // Once cur has lost, its remaining comparisons are skipped.
                        break;
                    }
                    else if( compmean == curmean )
                    {
                        // On equal means the bounds stay as they were and the strictly longer
                        // interval wins. When the lengths are also equal, cur wins and comp is
                        // zeroed.
                        if( ( curend - curbeg ) < ( compend - compbeg ) )
                        {
                            comp.begInd = compbeg;
                            comp.endInd = compend;
                            cur.mean = 0;
                            positions.add( pos );
                            values.put( pos, cur );
                            values.put( pos2, comp );
                            break;
                        }
                        else
                        {
                            cur.begInd = curbeg;
                            cur.endInd = curend;
                            comp.mean = 0;
                            positions.add( pos2 );
                            values.put( pos, cur );
                            values.put( pos2, comp );
                        }
                    }

                }

            }
        }

        return positions;
    }

    /**
     * Resolves overlaps the same way as the one-argument overload and also copies positions:
     * begPos and endPos are the listPos entries at begInd and endInd, reset whenever a winner's
     * bounds are written. listPos must cover every index up to the largest endInd.
     */
    private List< Integer > ClobberIntervals( HashMap< Integer, LOHInterval > values, List<Integer> listPos )
    {
        //remove overlapping intervals, keep the ones with the max mean
        List< Integer > positions = new ArrayList< Integer >();
        List allInd = new ArrayList( values.keySet() );
        Collections.sort( allInd );

        for( int i = 0; i < allInd.size(); i++ )
        {
            Integer pos = (Integer) allInd.get( i );
            LOHInterval cur = values.get( pos );
            
		    // Set for each interval the outer loop reaches, before any comparison, so even an
		    // interval that loses carries positions for its own bounds.
		    cur.begPos = listPos.get(cur.begInd);
		    cur.endPos = listPos.get(cur.endInd);
		    
            // With a single interval there is nothing to compare, so the loop ends once its
            // positions are set.
            if(allInd.size() == 1)
            {
            	 values.put( pos, cur );
            	 break;
            }
            int curbeg = cur.begInd;
            int curend = cur.endInd;
            float curmean = cur.mean;

            for( int j = 0; j < allInd.size(); j++ )
            {
                Integer pos2 = (Integer) allInd.get( j );
                LOHInterval comp = values.get( pos2 );
                if( pos == pos2 )
                {
                    continue;
                }

                int compbeg = comp.begInd;
                int compend = comp.endInd;
                float compmean = comp.mean;

                if( curbeg <= compend && curend >= compbeg && compmean != 0 )
                {
                    if( curmean > compmean )
                    {
                        cur.begInd = Math.min( curbeg, compbeg );
                        cur.endInd = Math.max( curend, compend );
                    	cur.begPos = listPos.get(cur.begInd);
                    	cur.endPos = listPos.get(cur.endInd);
                    	
                        cur.mean = curmean;
                        comp.mean = 0;
                        positions.add( pos2 );
                        values.put( pos, cur );
                        values.put( pos2, comp );
                    }
                    else if( compmean > curmean )
                    {
                        comp.begInd = Math.min( curbeg, compbeg );
                        comp.endInd = Math.max( curend, compend );
                        comp.begPos = listPos.get(comp.begInd);
                        comp.endPos = listPos.get(comp.endInd);
                    	
                        cur.mean = 0;
                        positions.add( pos );
                        values.put( pos, cur );
                        values.put( pos2, comp );
                        break;
                    }
                    else if( compmean == curmean )
                    {
                        if( ( curend - curbeg ) < ( compend - compbeg ) )
                        {
                            comp.begInd = compbeg;
                            comp.endInd = compend;
                            comp.begPos = listPos.get(comp.begInd);
                            comp.endPos = listPos.get(comp.endInd);
                        	
                            cur.mean = 0;
                            positions.add( pos );
                            values.put( pos, cur );
                            values.put( pos2, comp );
                            break;
                        }
                        else
                        {
                            cur.begInd = curbeg;
                            cur.endInd = curend;
                            cur.begPos = listPos.get(cur.begInd);
                            cur.endPos = listPos.get(cur.endInd);
                        	
                            comp.mean = 0;
                            positions.add( pos2 );
                            values.put( pos, cur );
                            values.put( pos2, comp );
                        }
                    }

                }

            }
        }

        return positions;
    }

    private List< LOHInterval > ClobberIntervals( List< LOHInterval > intervals )
    {
        //remove overlapping intervals, keep the ones with the max mean
        List< LOHInterval > positions = new ArrayList< LOHInterval >();

        for( int i = 0; i < intervals.size(); i++ )
        {
            LOHInterval cur = intervals.get( i );
            int curbeg = cur.begInd;
            int curend = cur.endInd;
            float curmean = cur.mean;

            for( int j = 0; j < intervals.size(); j++ )
            {
                LOHInterval comp = intervals.get( j );
                if( i == j )
                {
                    continue;
                }

                int compbeg = comp.begInd;
                int compend = comp.endInd;
                float compmean = comp.mean;

                if( curbeg <= compend && curend >= compbeg )
                {
                    if( curmean > compmean )
                    {
                        cur.begInd = Math.min( curbeg, compbeg );
                        cur.endInd = Math.max( curend, compend );
                        cur.mean = curmean;
                        comp.mean = 0;
                        positions.add( comp );
                        intervals.set( i, cur );
                        intervals.set( j, comp );
                    }
                    else if( compmean > curmean )
                    {
                        comp.begInd = Math.min( curbeg, compbeg );
                        comp.endInd = Math.max( curend, compend );
                        cur.mean = 0;
                        positions.add( cur );
                        intervals.set( i, cur );
                        intervals.set( j, comp );
                        break;
                    }
                    else if( compmean == curmean )
                    {
                        if( ( curend - curbeg ) < ( compend - compbeg ) )
                        {
                            comp.begInd = compbeg;
                            comp.endInd = compend;
                            cur.mean = 0;
                            positions.add( cur );
                            intervals.set( i, cur );
                            intervals.set( j, comp );
                            break;
                        }
                        else
                        {
                            cur.begInd = curbeg;
                            cur.endInd = curend;
                            comp.mean = 0;
                            positions.add( comp );
                            intervals.set( i, cur );
                            intervals.set( j, comp );
                        }
                    }

                }

            }
        }

        for( LOHInterval val : positions )
        {
            intervals.remove( val );
        }
        return intervals;
    }



    /**
     * Returns a new list holding the intervals stored for chr, or an empty list when
     * computeIntervals stored none for it or has not run.
     */
    public List< Interval > getIntervalsforChr( String chr )
    {
        List< Interval > chr_IL = new ArrayList< Interval >();
        List< LOHInterval > values = chr_Intervals.get( chr );

        if( values == null || values.size() == 0 )
        {
            return chr_IL;
        }
        for( int i = 0; i < values.size(); i++ )
        {
            chr_IL.add( values.get( i ) );
        }
        return chr_IL;
    }

    /**
     * Classifies each probe as het (1), hom (0) or invalid (-1) from total and allele-specific
     * copy number, and appends the states to allStates. The chromosome length recorded is the
     * number of valid probes, the slice each chromosome has in the list of 0/1 states that
     * LOHStep passes to setState before computeIntervals.
     */
    public float[] FindState( float[] tcn, float[] ascn, String chr )
    {
        int datasize = 0;
        // Missing or empty input records a length of 0, so computeIntervals skips this chromosome,
        // and nothing is appended to allStates.
        if( tcn == null || tcn.length == 0 || ascn == null || ascn.length == 0 )
        {
            chr_lengths.put( chr, datasize );
            return new float[ 0 ];
        }

        // Mismatched array lengths are handled the same way as empty input.
        if( tcn.length != ascn.length )
        {
            objLogger.debug( "tcn and ascn do not match, state of LOH cant be determined" );
            chr_lengths.put( chr, datasize );
            return new float[ 0 ];
        }

        // ss starts as all 0, which means hom; the loop writes only the het and invalid entries.
        float[] ss = new float[ ascn.length ];
        
        for( int i = 0; i < ss.length; i++ )
        {     	
            float curASCN = ascn[ i ];
            float curTCN = tcn[ i ];
           
            // A probe is valid only when both values are present, tcn is above 0 and ascn is at
            // least 0. Every other probe gets -1 and is left out of datasize.
            if( !Float.isNaN( curASCN ) && !Float.isNaN( curTCN ) && (curTCN > 0) && (curASCN >= 0) )
            {
                //Cap high copy number gains
              	if(tcn[i] > 12) tcn[i] = 12;
              	
	            // The cap on the line above writes into the caller's tcn array and only affects
	            // the comparison with tcn[i] below, because curTCN holds the uncapped value.
	            // Rounded ASCN above rounded TCN counts as hom without incrementing allCounter;
	            // for example, ascn 3.6 with tcn 3.2 gives 4 > 3.
	            if( Math.round( curASCN * 1) > Math.round( curTCN * 1 ))
                {
                    datasize++;
                    homCounter++;
                }
                else
                {
                    // A probe is het only when ascn is at least 0.5 and at most tcn - 0.5. For tcn
                    // 2, ascn 1.0 is het, while 0.3 and 1.7 are hom. For tcn 20, capped to 12,
                    // ascn 11.8 is hom.
                    if( curASCN < 0.5f || curASCN > (tcn[ i ] - 0.5) )
                    {
                        datasize++;
                        homCounter++;
                    }
                    else
                    {
                        ss[ i ] = 1f;
                        datasize++;
                        hetCounter++;
                    }
                    allCounter++;
                }

            }
            else
            {
                ss[ i ] = -1;
            }
        }

        // Every entry, including the -1 entries, is appended, so allStates grows by the probe
        // count while chr_lengths records only the valid probes.
        ArrayList< Float > ar = CGHUtil.floatArrayToArrayList( ss );

        allStates.addAll(ar);	

        chr_lengths.put( chr, datasize );
        pHetchr = hetCounter / allCounter;
        return ss;

    }

    /**
     * Turns FinderUtils.binomial(k, n, p) into a -log10 score, so 0.001 gives 3 and 0.5 gives
     * about 0.30. A result that is 0, negative, NaN or infinite is replaced by 1, which gives a
     * score of 0; since minthresh is at least 2, such a result never passes. A result above 1
     * gives a negative score.
     */
    private float calcScore( int k, int n, float p )
    {
        double pvalS = FinderUtils.binomial( k, n, p );
        if( pvalS <= 0 || Double.isNaN( pvalS ) || Double.isInfinite( pvalS ) )
        {
            pvalS = 1;
        }
        float pval = -1f * (float) Math.log10( pvalS );
        if( Float.isInfinite( pval ) || Float.isNaN( pval ) )
        {
            pval = 0;
        }
        return pval;
    }
    
 
    private Integer findBest( HashMap< Integer, List< Integer > > values )
    {
        Integer max = 0;
        Integer pos = 0;
        
        for( Integer cur : values.keySet() )
        {
            Integer val = values.get( cur ).get( 2 );
            if( val > max )
            {
                max = val;
                pos = cur;
            }
        }

        return pos;
    }

    private HashMap< Integer, List< Integer > > Clobber( HashMap< Integer, List< Integer > > values, Integer pos )
    {
        List< Integer > remove = new ArrayList< Integer >();
        List< Integer > good = values.get( pos );
        for( Integer cur : values.keySet() )
        {
            List< Integer > curlist = values.get( cur );
            if( curlist.get( 1 ) >= good.get( 0 ) && curlist.get( 0 ) <= good.get( 1 ) )
            {
                remove.add( cur );
            }
        }

        for( Integer cur : remove )
        {
            values.remove( cur );
        }

        return values;
    }

    
    
    /**
     * Picks one extent per start: the highest score, and among equal highest scores the longest
     * span, giving an interval from start to start + span with the score as mean. With several
     * starts, each later start inside the Greater / LesserEqualTo bounds from start to start +
     * span is compared on best score. A lower one has its lists emptied so it is skipped on its
     * own turn, a higher one causes the current start to be emptied and dropped, and an equal one
     * leaves both. The maps passed in are modified, and after an exception the intervals found so
     * far are returned.
     */
    private HashMap< Integer, LOHInterval > FindBest( HashMap< Integer, List< Float > > lengths, HashMap< Integer, List< Float > > values, int u )
    {
        HashMap< Integer, LOHInterval > resvals = new HashMap< Integer, LOHInterval >();

        List allkeys = new ArrayList( values.keySet() );
        if(allkeys == null || allkeys.isEmpty()){
        	return resvals;
        }
        try
        {
            if( allkeys.size() == 1)
            {
                int key = (Integer) allkeys.get( 0 );
                List vals = values.get( key );
                if( vals == null || vals.isEmpty() )
                {
                    return resvals;
                }
                // Ties for the top score are broken by length. For scores 7, 9, 9 with lengths 20,
                // 35, 50, ind is [1, 2], the length subarray is [35, 50], and index becomes 2, so
                // the span is 50.
                float maxval = FinderUtils.max( vals );
                List ind = FinderUtils.findIndices( vals, maxval, CompareCondition.Equal );
                int index = (Integer) ind.get( 0 );
                List len = lengths.get( key );
                if(ind.size() > 1){
                	List subarray = FinderUtils.getValueAtIndices( len, ind);
                	// findIndexFirst returns a position within subarray, not within len. It is
                	// mapped back through ind to a position in len.
                	int ssind = FinderUtils.findIndexFirst( subarray, FinderUtils.max( subarray), CompareCondition.Equal );
                	index = (Integer) ind.get( ssind );
                }
                // The span q - pc is stored as a Float, and the cast chain unboxes it to an int.
                // start + span is the last probe of the run, counted inclusively.
                int curlen = (int) (float) (Float) len.get( index );

                LOHInterval interval = new LOHInterval( u, key, key + curlen, maxval );
                resvals.put( key, interval );
                return resvals;
            }

            // With ascending order, nested starts are judged before their own turn, so a start
            // emptied here is skipped by the empty check below.
            Collections.sort( allkeys );
            for( int i = 0; i < allkeys.size(); i++ )
            {
                int ind1 = (Integer) allkeys.get( i );
                boolean keep = true;

                List vals = values.get(ind1);
                if( vals == null || vals.isEmpty() )
                {
                    continue;
                }
                float maxval = FinderUtils.max( vals );
                List ind = FinderUtils.findIndices( vals, maxval, CompareCondition.Equal );
                int index = (Integer) ind.get( 0 );
                List len = lengths.get( ind1 );
                if(ind.size() > 1){
                	List subarray = FinderUtils.getValueAtIndices( len, ind);
                	int ssind = FinderUtils.findIndexFirst( subarray, FinderUtils.max( subarray), CompareCondition.Equal );
                	index = (Integer) ind.get( ssind );
                }
                int curlen = (int) (float) (Float) len.get( index );
                
                // existKeys holds positions within allkeys rather than keys; they are mapped to
                // keys just below.
                List existKeys = FinderUtils.findIndices( (List<Integer>) allkeys, ind1, CompareCondition.Greater, ind1 + curlen, CompareCondition.LesserEqualTo, JoinCondition.AND);
                if(existKeys == null || existKeys.isEmpty()) {// No other coordinates found inside the interval, thus process
                	LOHInterval interval = new LOHInterval( u, ind1, ind1 + curlen, maxval );
                	resvals.put( ind1, interval );
                	continue;
                }
                List ssExistKeys = new ArrayList();
                Iterator< Integer > itr = existKeys.iterator();
                while(itr.hasNext()){
                	ssExistKeys.add(allkeys.get(itr.next()));
                }
 
                
                List< Integer > newkeys = new ArrayList< Integer >( ssExistKeys );

                if( !newkeys.isEmpty() )
                {
	                // removekeys stays empty. It is put as both lists of a losing start so that
	                // the start's own turn is skipped.
	                List< Float > removekeys = new ArrayList< Float >();
	                
	                for( int j = 0; j < newkeys.size(); j++ )
	                {
	                    int cur = newkeys.get( j );
	                    List val2 = values.get( cur );
	                    if( val2 == null || val2.isEmpty() )
	                    {
	                        continue;
	                    }
	
	                    float maxval2 = FinderUtils.max( val2 );
	                    List ind2 = FinderUtils.findIndices( val2, maxval2, CompareCondition.Equal );
	                    int index2 = (Integer) ind2.get( 0 );
	                    List len2 = lengths.get( cur );
	                 
	                    if(ind2.size() > 1){
	                    	List subarray2 = FinderUtils.getValueAtIndices( len2, ind2);
	                    	int ssind2 = FinderUtils.findIndexFirst( subarray2, FinderUtils.max( subarray2), CompareCondition.Equal );
	                    	index2 = (Integer) ind2.get( ssind2 );
	                    }
	                    int curlen2 = (int) (float) (Float) len2.get( index2 );
	
	                    // For example, start 10 with best 8 and span 30 against start 25 with best
	                    // 5: start 25 is emptied, and start 10 survives as [10, 40]. Had start 25
	                    // scored 9, start 10 would be dropped and start 25 judged on its own turn.
	                    if( maxval2 < maxval )
	                    {
	                        values.put( cur, removekeys );
	                        lengths.put( cur, removekeys );
	                    }
	                    else if( maxval2 > maxval )
	                    {
	                        keep = false;
	                        values.put( ind1, removekeys );
	                        lengths.put( ind1, removekeys );
	                        break;
	                    }
	                    
	                }
	                
                }
                // Starts with equal best scores both reach resvals and are resolved later by
                // ClobberIntervals.
                if( keep )
                {
                    LOHInterval interval = new LOHInterval( u, ind1, ind1 + curlen, maxval );
                    resvals.put( ind1, interval );
                }
            }
        }
        catch( Exception e )
        {
            e.printStackTrace( );
        }

        return resvals;
    }
     
    /**
     * Splits an interval when its het probes are too dense to be a single run. Singular het probes
     * under five are tolerated. Otherwise clusters of hets at most 3 apart that pass a 1 - FPRate
     * binomial test cut the interval into the pieces before, between and after them, each kept
     * only if it still scores. An interval with dense but unclustered hets is dropped, because of
     * the continue.
     */
    private List< LOHInterval > BreakLOH( HashMap< Integer, LOHInterval > values, List< Integer > chrAllele, int num )
    {

        List allInd = new ArrayList( values.keySet() );
        Collections.sort( allInd );

        List< LOHInterval > finallist = new ArrayList< LOHInterval >();

        Iterator< Integer > itr = allInd.iterator();
        while( itr.hasNext() )
        {
            int curPos = itr.next();
            LOHInterval curD = values.get( curPos );
            // The interval's probes from begInd to endInd inclusive; heteroIndices holds the
            // offsets of the 1 flags within this range.
            List curList = chrAllele.subList( curD.begInd, curD.endInd + 1 );
            List heteroIndices = FinderUtils.findIndices( (List<Integer>) curList, 1, CompareCondition.Equal );
            float dens = 0;
            // The probe count and het fraction are recorded on the interval as found, before any
            // split.
            curD.numOfNonNaNProbes = curList.size();
            curD.setFracHeteroProbes((double)heteroIndices.size()/ curList.size() );
            
            if( heteroIndices.size() < 5 )
            {
                finallist.add( curD );
            }
            else
            {
                int len = curD.endInd - curD.begInd + 1;
                // Whole-interval test in which k is the count of non-het probes; for example, 100
                // probes with 10 hets gives calcScore(90, 100, probehetVal). A score below
                // minthresh keeps the interval unsplit.
                dens = calcScore( len - heteroIndices.size(), len, probehetVal );

                if( dens < minthresh )
                {
                    finallist.add( curD );
                }
                else
                {
                    // For example, offsets 2, 4, 5, 20, 30, 31 give begs [0, 4] and ends [2, 5],
                    // which are clusters at offsets 2 to 5 and 30 to 31; the lone 20 joins no
                    // cluster.
                    boolean start = false;
                    int start_mark = (Integer) heteroIndices.get( 0 );
                    List begs = new ArrayList();
                    List ends = new ArrayList();

                    // group heterozygous probes lying at most 3 apart into runs
                    for(int i = 1; i <heteroIndices.size(); i++ )
                    {

                        if( ( (Integer) heteroIndices.get( i ) - (Integer) heteroIndices.get( i - 1 ) ) <= 3 )
                        {
                            // start_mark holds an index into heteroIndices, the last member of the current
                            // cluster.
                            start_mark = i;
                            if(!start){
                            	begs.add(i-1);
                            	start = true;
                            }                        	
                        }
                        else
                        {
                            if( start )
                            {
                                ends.add( start_mark );
                                start=false;
                            }
                        }
                    }
                    // A cluster still open at the last het is closed on the last entry.
                    if( start )
                    {
                        ends.add(heteroIndices.size()-1);
                    }
                    if( begs.isEmpty() || ends.isEmpty())
                    {
                        continue;
                    }

                    int cnt = 0;
                    // prev is the absolute start of the next piece: begInd at first, and
                    // afterwards the last het of the most recent significant cluster.
                    int prev = curD.begInd;
                    boolean cut = false;
                    for(cnt = 0; cnt < begs.size(); cnt++)
                    {
                        int cur_beg = (Integer) begs.get( cnt  );
                        int cur_end = (Integer) ends.get( cnt  );
                        // With the example above, the first cluster gives l = 2, which is tested
                        // against all 6 hets with p = 1 - FPRate.
                        int l = cur_end - cur_beg;

                        // l counts cluster span in heteroIndices entries, tested against all heteroIndices.size()
                        // flagged probes.
                        dens = calcScore( l, heteroIndices.size(), 1f - FPRate );
                        if( dens > minthresh )
                        {
                            int beg=prev;
                            // begs and ends are indices into heteroIndices, so heteroIndices.get converts them to
                            // offsets from begInd.
                            int end=curD.begInd + (Integer) heteroIndices.get((Integer) begs.get( cnt ));

                            // end is the absolute index of the cluster's first het; for example,
                            // begInd 100 and offset 2 give 102. The clamp keeps end inside the
                            // interval.
                            if(end > curD.endInd){
                            	end =curD.endInd;
                            }
                            // subList excludes end, so the het at end is not counted, while len
                            // counts all end - beg + 1 probes.
                            List curlistProbe = chrAllele.subList( beg, end );
                            int curprobe = FinderUtils.findIndices( (List<Integer>) curlistProbe, 1, CompareCondition.Equal ).size();
                            len = end - beg + 1;
                            float finscore= calcScore( curprobe, len, probehetVal );
                            if( ( finscore ) > minthresh )
                            {
                                // Each piece keeps the chromosome number and uses its own score as
                                // its mean.
                                finallist.add( new LOHInterval( num, beg, end, finscore ) );
                            }
                            // The next piece starts at the cluster's last het; in the example this
                            // is 100 + 5 = 105.
                            prev=curD.begInd + (Integer) heteroIndices.get((Integer) ends.get( cnt ));
                            cut = true;
                        }
                        else
                        {
                            // A cluster that fails the test adds the whole interval to finallist,
                            // once for each such cluster.
                            finallist.add( curD );
                        }
                    }
                    // Only the last significant cluster's right flank is kept, after the loop.
                    if( cut )
                    {
                        int end=curD.endInd;
                        // The right flank runs from the last cut to endInd and is counted with the
                        // same exclusive end as the pieces above.
                        List curlistProbe = chrAllele.subList( prev, end );
                        int curprobe = FinderUtils.findIndices( (List<Integer>) curlistProbe, 1, CompareCondition.Equal ).size();
                        len = end - prev + 1;
                        float finscore= calcScore( curprobe, len, probehetVal );
                        if( ( finscore ) > minthresh )
                        {
                            finallist.add( new LOHInterval( num, prev, end, finscore ) );
                        }
                    }
                }
            }
        }
        
        return finallist;

    }

	
}
