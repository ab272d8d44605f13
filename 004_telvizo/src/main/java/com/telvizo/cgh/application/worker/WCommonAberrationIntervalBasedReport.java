/*
 * Runs a common-aberration analysis across the selected CGH arrays and writes it to a
 * tab-separated report file. doJob first checks the analysis flag, the aberration type, the array
 * count and the file path. It then builds a new stepgram analyzer of the same kind as the one
 * stored in the workspace and runs it on the selected arrays' data with the hard threshold. Next
 * it uses reflection to build a common-aberration analyzer, from a class name stored in the
 * workspace, around that stepgram analyzer. export writes the parameters and array names as a
 * header, then one line per common interval per chromosome, and finally sets the success flag.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.algorithm.AberrationResults;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.dal.entity.MicroArrays;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.ICGHMessageKeys;
import com.telvizo.cgh.util.ArrayDataUtil;
import com.telvizo.dna.result.AbstractResults;
import com.telvizo.dna.result.Result;
import com.telvizo.labs.cgh.CGHExpData;
import com.telvizo.labs.cgh.analysis.AnalysisException;
import com.telvizo.labs.cgh.analysis.BellCommAnalyzer;
import com.telvizo.labs.cgh.analysis.CommonAberrantInterval;
import com.telvizo.labs.cgh.analysis.CommonAberrationAnalyzer;
import com.telvizo.labs.cgh.analysis.QWStepGramAnalyzer;
import com.telvizo.labs.cgh.analysis.StepGramAnalyzer;

import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class WCommonAberrationIntervalBasedReport extends Worker {

	/** Logger for this class */
    private static Logger objLogger = Logger.getLogger(WCommonAberrationIntervalBasedReport.class.getName());

	// Default values of analysis options
	static final double PVAL_THRESH = 0.05;
	/**
	 * Default overlap threshold, kept when the workspace holds no Float under OVERLAP_THRESH.
	 */
	static final float OVERLAP_THRESH = 0.9f;
	/**
	 * Minimum mean difference, passed both as stepgram argument 3 and to the common-aberration
	 * analyze call.
	 */
	static final float MIN_MEAN_DIFF = 0.0f;

    @Override
	public boolean doJob() {
		WorkSpace ws = WorkSpace.getInstance();

        // Retrieve hard threshold
		Float hardthreshold = new Float(((Double) ws.get(CGHWorkspaceKeys.ABERRATION_THRESHOLD))
				.doubleValue());

        Boolean analysisFlag  =(Boolean) ws.get(CGHWorkspaceKeys.ABERRATION_FLAG);
        // A prior aberration analysis is required; errorCode 11010 is also used below when no
        // usable stepgram analyzer is stored.
        if (!analysisFlag)
        {
             errorCode = 11010;
             return false;
        }
        
         String sAbName=getAberrationName();
        // The aberration type named by message 6233 is refused with errorCode 11029, the same
        // check the z-score worker makes.
        if ((sAbName != null) && sAbName.equalsIgnoreCase(CGHMessages.getMessage(6233)))
        {
            errorCode = 11029;
            return false;
        }

		// Retrieve and validate array selections
        MicroArrayInfo[] selectedArrays = ws.getExperiments().getSelectedExperiment().getSelectedCGHArrays();
        objLogger.debug("selectedCGHArrays.length=" + selectedArrays.length);
		// At least two selected CGH arrays are needed, otherwise errorCode 11025.
		if (selectedArrays == null || selectedArrays.length < 2) {
			errorCode = 11025;
			return false;
		}

        AbstractResults analysisResults = (AbstractResults) ws.get(CGHWorkspaceKeys.ABERRATION_RESULTS);
        String toFile = null;
		double pvalThres = PVAL_THRESH;
		float overlapThres = OVERLAP_THRESH;

        StepGramAnalyzer analyzer;

        //find out what kind of stepgrammer analyzer were used
        try {
			
	        toFile = (String) ws.get(CGHWorkspaceKeys.COMMON_ABERRATION_REPORT_FILE_PATH);
			if (toFile == null || toFile.trim().length() == 0 )
            	{
				errorCode = 1012;
                	return false;
            	}

            //Try to set pcritical
            Object overOfi_obj = ws.get(CGHWorkspaceKeys.PVAL_THRESH);
			// The p-value threshold is read only when it is a Double, and the overlap threshold
			// only when it is a Float. A value of any other type leaves the default of 0.05 or 0.9
			// in place.
			if (overOfi_obj != null && overOfi_obj instanceof Double)
            		pvalThres =  ((Double)overOfi_obj).doubleValue();

            //try to set overlap threshold
            overOfi_obj = ws.get(CGHWorkspaceKeys.OVERLAP_THRESH);
            if(overOfi_obj != null && overOfi_obj instanceof Float)
            		overlapThres = ((Float)overOfi_obj).floatValue();
            
            //try to set the analyzer
            Object oStepgramAnalyzer = ws.get(CGHWorkspaceKeys.STEPGRAM_RESULT);
            // Only the class of the stored analyzer is used; a new, empty instance is built and
            // rerun on the selected arrays. QWStepGramAnalyzer is tested first because it is also
            // a StepGramAnalyzer. An analyzer of neither kind, or none at all, ends with errorCode
            // 11010.
            if (oStepgramAnalyzer != null && oStepgramAnalyzer instanceof QWStepGramAnalyzer) {
                analyzer = new QWStepGramAnalyzer();
            } else if(oStepgramAnalyzer != null && oStepgramAnalyzer instanceof StepGramAnalyzer) {
                analyzer = new StepGramAnalyzer();
            } else {
            		errorCode = 11010;
                	return false;
            }
        } catch(Exception e) {
        		objLogger.fatal(new CGHException(1001, e).toString());
            return false;
        }

        CGHExpData cghData = (CGHExpData) ws.get(CGHWorkspaceKeys.CGH_EXP_ARRAYDATA);
        String[] selectedArrayIDs = ws.getExperiments().getSelectedExperiment().getIdsForSelectedCGHArrays();
        // The analyzer is given only the selected arrays' data, picked by ID from the whole
        // experiment's data.
        analyzer.setData(ArrayDataUtil.getArrayDataForSelectedArrays(
                        cghData.cghArrayData, selectedArrayIDs));

		// Hard thresholding method should be used
        try {
			// Arguments are set by position: 0 is the hard threshold, 1 and 2 are switched on, and
			// 3 is the minimum mean difference.
			analyzer.setArg(0,hardthreshold.floatValue());
				analyzer.setArg(1,true);
				analyzer.setArg(2,true);
				analyzer.setArg(3,MIN_MEAN_DIFF);
			objLogger.debug("Updated hard threshold is "+analyzer.getArg(0).toString());
		} catch(java.lang.IllegalAccessException e) {
		objLogger.fatal(new CGHException(1001, e).toString());
			return false;
		}

        try {
			analyzer.analyze();
		} catch(AnalysisException e) {
			objLogger.fatal(new CGHException(1001, e).toString());
			return false;
		}

        CommonAberrationAnalyzer comAbAn;
        try {
			Object localClassName = ws.get(CGHWorkspaceKeys.COMMON_ABERRATION_ALGO);
			if (localClassName == null || !(localClassName instanceof String)) {
				objLogger.fatal("COMMON_ABERRATION_ALGO is null");
				errorCode = 11009;
				return false;
			}
			
            // The named class must have a public constructor that takes a StepGramAnalyzer. A
            // missing class or constructor, or a failing analysis, is logged and returns false
            // without setting an errorCode.
            Class stepgramClass = Class.forName((String) localClassName);
            Object[] args = { analyzer };
            java.lang.reflect.Constructor ct = stepgramClass
					.getConstructor(new Class[] { StepGramAnalyzer.class });
            comAbAn = (CommonAberrationAnalyzer) ct.newInstance(args);

            comAbAn.setCalcMode(2);

			if(comAbAn instanceof BellCommAnalyzer) {
					Integer scope = (Integer)WorkSpace.getInstance().get(CGHWorkspaceKeys.SCOPE);
					// Scope 1 is chosen only when the workspace SCOPE is 11024; any other value,
					// or none, gives scope 2.
					if( (scope != null) &&  (scope.intValue() == 11024))
						((BellCommAnalyzer)comAbAn).setScope(1);
					else	
						((BellCommAnalyzer)comAbAn).setScope(2);
			}
			comAbAn.analyze(hardthreshold.floatValue(), MIN_MEAN_DIFF);
        } catch(Exception e) {
            objLogger.fatal(new CGHException(1001, e).toString());
            return false;
        }

        try {
            // A path that cannot be opened for writing raises FileNotFoundException and sets
            // errorCode 11003; other write errors are only logged.
            export(comAbAn, analysisResults, toFile, pvalThres, overlapThres);
        } catch (FileNotFoundException e) {
            //can't find the file
            objLogger.error(new CGHException(1001, e).toString());
            errorCode = 11003;
            return false;
        } catch (IOException exp) {
        	objLogger.fatal(new CGHException(1001, exp).toString());
            return false;
        }
        return true;
    }

	// Export results to the report file
    public void export(CommonAberrationAnalyzer comAbAn, AbstractResults analysisResults, String toFile, double pvalThres, float overlapThres)
			throws IOException {
        BufferedWriter writer = null;
        String nextLine = null;

		// FileWriter truncates any existing file at toFile before the header is written.
		writer = new BufferedWriter(new FileWriter(toFile));

		// Experiment parameters
		WorkSpace ws = WorkSpace.getInstance();
		String abberationType = getAberrationName();

		writer.write (CGHMessages.getMessage(6195) + ": " + abberationType +"\n");
		// Type "4" reports the HMM FDR and the number of states in place of the aberration
		// threshold.
		if("4".equalsIgnoreCase((String)ws.get(CGHWorkspaceKeys.ABERRATION_TYPE)))
		{
			writer.write (CGHMessages.getMessage(31084) + ": " + ws.get(CGHWorkspaceKeys.HMM_FDRQ).toString() + "\n");
			writer.write (CGHMessages.getMessage(31085) + ": " + ws.get(CGHWorkspaceKeys.HMM_NO_OF_STATES).toString() + "\n");
		}
		else
			writer.write (CGHMessages.getMessage(6198) + ": " + ws.get(CGHWorkspaceKeys.ABERRATION_THRESHOLD).toString() + "\n");

		writer.write (CGHMessages.getMessage(6115) + ": " + ws.getBuidName() + "\n");

		// Analysis parameters

        String className = (String)ws.get(CGHWorkspaceKeys.COMMON_ABERRATION_ALGO);

		// extract the class name and strip off packages
        int index = className.lastIndexOf('.');
        if(index!=-1)
            className = className.substring(index+1);

		// translate to text users can understand
        String classDisplay;
        try
		{
			// message keys are named after the class
            Field classField = ICGHMessageKeys.class.getField(className);
            if(classField!=null)
                classDisplay = CGHMessages.getMessage(((Integer)classField.get(null)).intValue());
            else
                classDisplay = className;
        }
        catch(Exception ex)
		{
			objLogger.fatal(new CGHException(1001, ex).toString());
            classDisplay = className;
        }

		writer.write (CGHMessages.getMessage(12503) + " " + CGHMessages.getMessage(11011) + ": " + classDisplay + "\n");
		writer.write (CGHMessages.getMessage(11014) + ": " + ws.get(CGHWorkspaceKeys.PVAL_THRESH) + "\n");
		writer.write (CGHMessages.getMessage(11015) + ": " + ws.get(CGHWorkspaceKeys.OVERLAP_THRESH) + "\n");

		// Only algorithms other than the t-test write the scope line, and later the #Samples
		// column and the sample names.
		if(!className.equals("TTestCommonAberrationAnalyzer"))
		{
                Integer groupInt = (Integer) ws.get(CGHWorkspaceKeys.SCOPE);
            writer.write (CGHMessages.getMessage(11022) + ": " + CGHMessages.getMessage(groupInt.intValue()) + "\n");
		}


        AberrationResults aberrationResults = (AberrationResults) ws.get(CGHWorkspaceKeys.ABERRATION_RESULTS);
		// The fence line names the fence track when one is set; otherwise it says "Not Applied".
		if (aberrationResults != null)
		{
            String fenceTrackName = aberrationResults.getFenceTrackName();
            if (fenceTrackName != null && fenceTrackName.length() > 0 )
            {
                writer.write (CGHMessages.getMessage(30565) + ": " + " Applied "+" [Track Name : "+fenceTrackName+"]\n");
            }
            else
            {
                writer.write (CGHMessages.getMessage(30565) + ": " + " Not Applied\n");
            }
        }
        else
        {
            writer.write (CGHMessages.getMessage(30565) + ": " + " Not Applied\n");
        }
        
		// Arrays selcted for analysis
		String report = null;
        MicroArrayInfo[] selectedArrays = ws.getExperiments().getSelectedExperiment().getSelectedArrays();
		// Names of selected arrays whose design type is "cgh" are joined with ", " in selection
		// order; report stays null when none match.
		for (int arrayIdx=0 ; arrayIdx < selectedArrays.length; arrayIdx++)
		{
			MicroArrayInfo marrayInfo = selectedArrays[arrayIdx];
			if (marrayInfo.getArray().getDesign().getType().equalsIgnoreCase("cgh") )
            {
				if (report == null) {
					report = marrayInfo.getName();
                }
				else {
					report = report + ", " + marrayInfo.getName();
                }
			}            
		}
		writer.write (CGHMessages.getMessage(11030) + ": " + report + "\n\n");

        nextLine="Chr\tStart index\tEnd index\t#probes\tStart pos\tEnd pos\tSize\tdir\tScore\tpval";
        
		if(className.equals("TTestCommonAberrationAnalyzer"))
		{
			nextLine += "\n";
		}
		else
		{
			nextLine += "\t#Samples\n"; 
		}
		writer.write(nextLine);

		// Report abberrations for each chromosome
		MicroArrays microArrays = ws.getMicroArrays();
		String[] chrTitles = null;
		int chrCnt = 0;
		// The chromosome count comes from the design of the last selected result whose lookup
		// succeeds. Unselected results are skipped, and if no result is selected no intervals are
		// written.
		Iterator iterArrRes = analysisResults.getResults().iterator();
		while (iterArrRes.hasNext())
		{
			final Result currResult = (Result)iterArrRes.next();
			if (currResult.isSelected())
			{
				try {
					chrTitles = microArrays.getMicroArrayByID(currResult.getArrayID()).getDesign().getChrNames();
				} catch (CGHException e) {
					e.printStackTrace();
				} catch (IncompleteImportException e) {
					e.printStackTrace();
				}
				if (chrTitles != null)
					chrCnt = chrTitles.length; 	// get the number of chromosomes in the design
			}
		}

		for(int chIndex = 0; chIndex< chrCnt; chIndex++)
		{
			// Intervals are fetched per chromosome index, filtered by the p-value and overlap
			// thresholds.
			CommonAberrantInterval[] argSegs = comAbAn.getCommonIntervals(chIndex,pvalThres,overlapThres);

			int n= argSegs.length;
			for(int ii=0;ii<n;ii++)
			{
					// Intervals without a sample list are left out of the report.
					if(argSegs[ii].samples == null) continue;
				if(className.equals("TTestCommonAberrationAnalyzer"))
				{
				// Chromosome and probe indices are printed 1-based, and sizes are inclusive. For
				// example, begInd 9 and endInd 19 print as 10, 20 and 11 probes; begPos 1000 and
				// endPos 1999 give a size of 1000.
				nextLine= String.format("%d\t%d\t%d\t%d\t%d\t%d\t%d\t%d\t%.2f\t%.4g\t",
								(argSegs[ii].chr+1),
								(argSegs[ii].begInd+1),
								(argSegs[ii].endInd+1),
								(argSegs[ii].endInd-argSegs[ii].begInd+1),
									argSegs[ii].begPos,
									argSegs[ii].endPos,
									argSegs[ii].endPos-argSegs[ii].begPos+1,
									argSegs[ii].dir,
									argSegs[ii].score,
                                    argSegs[ii].pval
								);
				}
				else
				{
					nextLine = String.format("%d\t%d\t%d\t%d\t%d\t%d\t%d\t%d\t%.2f\t%.4g\t%d\t",
								(argSegs[ii].chr+1),
								(argSegs[ii].begInd+1),
								(argSegs[ii].endInd+1),
								(argSegs[ii].endInd-argSegs[ii].begInd+1),
									argSegs[ii].begPos,
									argSegs[ii].endPos,
									argSegs[ii].endPos-argSegs[ii].begPos+1,
									argSegs[ii].dir,
									argSegs[ii].score,
										argSegs[ii].pval,
									argSegs[ii].samples.length

								);
					// Each sample is an index into analysisResults, and its array's name is added
					// as an extra tab-separated column. Samples whose array ID or array cannot be
					// found add no column.
					int samples[] = argSegs[ii].samples;
					int numSamples = samples.length;
					for (int jj = 0; jj < numSamples; jj++)
				{
					String arrayID = analysisResults.get(samples[jj]).getArrayID();
					if (arrayID != null)
					{
						MicroArray currMA = microArrays.getMicroArrayByID(arrayID);
						if (currMA != null)
						{
								nextLine += String.format("%s\t",currMA.getName());
							}
						}
				}
				}
                // Every line ends with a tab before the newline, because each format string and
                // each appended name ends in "\t".
                writer.write(nextLine);
                writer.newLine();
			}
		}

        // The success flag is set only after the whole report has been written and the file
        // closed.
        writer.close();
		ws.set(CGHWorkspaceKeys.COMMON_ABERRATION_SUCCESS_FLAG, true);
	}

    
       /**
        * The ABERRATION_TYPE index, or 0 when it is absent or not numeric, picks an entry from the
        * comma-separated list in message 5006. For example, "A,B,C" with type "1" gives "B".
        */
       private String getAberrationName()
	{
		CGHMessages.getMessage(6233);
		String sAberrationTypeIndex = (String)WorkSpace.getInstance().get(CGHWorkspaceKeys.ABERRATION_TYPE);

		int nAbIndex=0;
		if (sAberrationTypeIndex != null)
		{
			try
			{
				nAbIndex=Integer.parseInt(sAberrationTypeIndex);
			}
			catch(NumberFormatException e)
			{
				objLogger.fatal(e);
			}
		}
		ArrayList<Object> buffer = new ArrayList<Object>();

		String aberrationNames = CGHMessages.getMessage(5006);
		if(aberrationNames!=null && !aberrationNames.equals(""))
		{
			StringTokenizer s = new StringTokenizer(aberrationNames,",");
			while(s.hasMoreTokens())
				buffer.add(s.nextToken());
		}
		return buffer.get(nAbIndex).toString();
	}
}
