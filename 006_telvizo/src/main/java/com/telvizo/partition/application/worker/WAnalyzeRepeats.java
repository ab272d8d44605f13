/*
 * Optionally counts reads falling in the SimpleRepeats, Sines and Lines tracks using the shared
 * analyzer, and prints the three counts to standard output. A repeat analysis can switch the
 * analyzer's applied track. So the name of the track applied at the start is captured first and
 * restored after each analysis, then once more at the end.
 */
package com.telvizo.partition.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.application.worker.Worker;
import com.telvizo.cgh.dal.entity.Track;
import com.telvizo.partition.ElandAnalyzer;
import com.telvizo.partition.entities.SummaryStatistics;

import org.apache.log4j.Logger;

public class WAnalyzeRepeats extends Worker {

	private WorkSpace ws;
	private static Logger objLogger = Logger.getLogger(WAnalyzeRepeats.class.getName());

	@Override
	public boolean doJob() {

		ws = WorkSpace.getInstance();

		// check if the repeats have to be analyzed
		boolean AnalyzeRepeats = (Boolean) ws.get(190341);
		// Key 190341 must hold a non-null Boolean for this unboxing. False skips the step and
		// still reports success.
		if (!AnalyzeRepeats){
			return true;
		}
		
		// Get the analyzer
		ElandAnalyzer analyzer = (ElandAnalyzer) ws.get(190329);
		if (analyzer == null) {
			objLogger.error("Analyzer not set");
			return false;
		}
		
		String tracksdisplayed = analyzer.getAppliedTrack().getTrackName();
		
		Track simpleRepeatsTrack = ws.getTracks().getTrack("SimpleRepeats");
		Track sinesTrack = ws.getTracks().getTrack("Sines");
		Track linesTrack = ws.getTracks().getTrack("Lines");

		int simple=0,lines=0,sines=0;

		// A track missing from the workspace leaves its count at 0. The restore here is skipped
		// when the analyzer's trackchanged flag is set, but the restore after the printouts always
		// runs.
		if (simpleRepeatsTrack != null) {
			SummaryStatistics stats = analyzer.AnalyzeReapeatTracks(simpleRepeatsTrack);
			simple=stats.NumReadsInIntervals;
			if (!analyzer.trackchanged)	analyzer.RestoreTrack(tracksdisplayed);
		}
		if (sinesTrack != null) {
			SummaryStatistics stats = analyzer.AnalyzeReapeatTracks(sinesTrack);
			sines=stats.NumReadsInIntervals;
			if (!analyzer.trackchanged)	analyzer.RestoreTrack(tracksdisplayed);

		}
		if (linesTrack != null) {
			SummaryStatistics stats = analyzer.AnalyzeReapeatTracks(linesTrack);
			lines=stats.NumReadsInIntervals;
			if (!analyzer.trackchanged)	analyzer.RestoreTrack(tracksdisplayed);
		}
		System.out.println("simple : = "+simple);
		System.out.println("sine : = "+sines);
		System.out.println("line : = "+lines);
	
		analyzer.RestoreTrack(tracksdisplayed);	

		return true;
	}

}
