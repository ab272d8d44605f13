package com.telvizo.ivf;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

// This class processes the data for each single cell channel workflow
public class SingleCellChannelWorkflowExecutor {
	private static Logger log = Logger
			.getLogger(SingleCellChannelWorkflowExecutor.class.getName());

	/**
	 * Output file data lines are gathered here for every workflow and written once, after all
	 * workflows have run.
	 */
	private List<SingleCellWorkflow> workflows;
	private List<String> singleCellOutputFileData = new ArrayList<String>();

	public SingleCellChannelWorkflowExecutor(
			List<SingleCellWorkflow> workflows) {

		this.workflows = workflows;

	}

	/*
	 * Executes all the single cell workflows passed to this class.
	 */
	public void execute() {
		log.debug("execute() : starting channel workflow processing");

		// A single output handler is shared by all workflows, so each workflow's prepareOutputFile
		// call moves it to a new current file.
		CreateDummyOutputFile outputFile = new CreateDummyOutputFile();

		for (SingleCellWorkflow workflow : workflows) {

			
			log.debug("execute() : executing workflow = " + workflow.getKey());
			
			try {

				int workflowType = 0;
				
				try{
					// The lookup result is unboxed to int, so a null result throws and is handled
					// by the fallback below.
					workflowType = (Integer) PersistenceManager
							.getReference()
							.getValue("WorkflowStatus",
									workflow.getGlobalDisplayName(),
									"GET_WF_TYPE_FOR_IVF_WFS",
									null);
				}catch(Exception e){
					// Fall back to the global display name of the reference microarray kept in the workspace
					
					if(WorkSpace.getInstance().get(CGHWorkspaceKeys.MICROARRAY_IDS_TO_IMPORT_IN_WF) instanceof MicroArray[] microArrays){
					
						String refGdn = microArrays[workflow.getFileCount() -1].getAttribute("Global Display Name");
						workflowType = (Integer) PersistenceManager.getReference().getValue("WorkflowStatus", refGdn,"GET_WF_TYPE_FOR_IVF_WFS",null);
					}
				}
				
				
				// For workflow type 4 the reference file is copied as the output, and header
				// metrics are not calculated.
				if (workflowType == 4) {
					WorkSpace.getInstance().remove(CytoWorkspaceKeys.IVF_REFERENCE_GDN);
					executeExternalRefAsWorkflow(workflow, outputFile);
				}
				else {

					/*
					 * If external reference file is selected instead of IVF FE
					 * data file extraction to be done.
					 */
					if (workflow.isExternalReference()) {
						log.debug("execute() : executing workflow using external reference");
						executeExternalRefWorkflow(workflow, outputFile);
					} else {
						log.debug("execute() : executing workflow using FE file reference");
						executeWorkflow(workflow, outputFile);
					}
					
					//CALCULATE HEADER METRICS BEFORE LEAVING	
					calculateHeaderMetrics(outputFile);
				}
				/*
				 * prepare output file single cell data, this data is later used
				 * for creating the output file SingleCellOutput.txt in the data
				 * folder
				 */

				String txt = workflow.getGlobalDisplayName() + "="
						+ outputFile.getCurrentFileName() + ";"
						+ workflow.getChannel();

				singleCellOutputFileData.add(txt);
				
			} catch (Exception e) {
				log.error("execute() : Error occured while executing workflow " + workflow.getKey() + " --> "
						+ new SingleCellException(e), e);
			}
		}

		// This runs even when every workflow failed, which writes an empty file.
		createSingleCellOuptputFile(outputFile);
	}

	private void executeExternalRefAsWorkflow(SingleCellWorkflow workflow, CreateDummyOutputFile outputFile) {

		try {
			outputFile.prepareOutputFile(workflow);
			File refFile = new File(workflow.getReferenceFilePath());
			File targetFile = new File(outputFile.getCurrentFilePath());
			// The handle is closed before copying so the copy can replace the file
			// prepareOutputFile created.
			outputFile.closeFile();
			try {
				FileUtils.copyFile(refFile, targetFile);
			} catch (IOException e) {
				e.printStackTrace();
				log.error(new CGHException(e));
			}

		} catch (Exception e) {
			e.printStackTrace();
			log.error(new CGHException(e));
		}
	}

	private void calculateHeaderMetrics(CreateDummyOutputFile outputFile) {
		log.debug("execute() : calculating calculateHeaderMetrics");
		CalculateHeaderMetrics headerMetric = new CalculateHeaderMetrics(outputFile.getCurrentFilePath());
		headerMetric.calculate();
		
	}

	/*
	 * Method for creating the output file from external reference selected
	 * file as the input and external data file as the input. First each of
	 * these data file to be parsed and then matched with the FEATURE NUM in
	 * the data row. Then the appropriate logic to be applied as selected via
	 * UI.
	 */
	private void executeExternalRefWorkflow(SingleCellWorkflow workflow,
			CreateDummyOutputFile outputFile) {

		outputFile.prepareOutputFile(workflow);

		SingleCellFile sampleFile = new SampleFile(workflow.getSampleFilePath());
		SingleCellFile referenceFile = new MicroarrayReferenceFile(workflow);

		log.debug("executeExternalRefWorkflow() : getting channel strategy depending on the channel parameter");

		SingleCellStrategy channelStrategy = getChannelStrategy(workflow
				.getChannel());

		try {
			int i = 0;
			String sampleLine = "";

			// Line positions are fixed by counting from zero: the header titles are at line 5, the
			// header values at line 6, the column titles at line 9, and data rows start at line
			// 10.
			while ((sampleLine = sampleFile.nextLine()) != null) {

				String[] splittedSampleLine = sampleLine.split("\t");
				if (i == 5)
					sampleFile.calculateHeaderIndexs(splittedSampleLine);

				/*
				 * At Line 7, set the values of headers in sample file and
				 * reference file, depend on the channel
				 */
				if (i == 6) {
					sampleFile.setHeaders(splittedSampleLine);

					// A null header row is passed because header values for the microarray
					// reference come from the workflow, not from a file line.
					referenceFile.setHeaders(null);

					// for sample data
					splittedSampleLine = channelStrategy.doHeaderOperations(
							splittedSampleLine, referenceFile, sampleFile);

				}

				if (i == 9) {
					sampleFile.calculateColumnsIndexs(splittedSampleLine);
				}

				if (i > 9) {

					/*
					 * If DATA is not present in first column then it means this
					 * is some blank line just skip it.
					 */
					if (!splittedSampleLine[0].equals("DATA")) {
						// Skipped lines are neither written nor counted, but the counter has
						// already passed 9, so the data phase still holds.
						continue;
					}

					sampleFile.setCurrentRow(splittedSampleLine);
					// The reference row is found by this row's FeatureNum, so the reference data
					// does not need to be in the same order as the sample data.
					referenceFile.setCurrentRow(Integer
							.parseInt(splittedSampleLine[sampleFile.FEATURE_NO]));

					splittedSampleLine = channelStrategy.doColumnOperations(
							splittedSampleLine, referenceFile, sampleFile);

				}

				outputFile.writeData(splittedSampleLine);
				i++;

			}
		} catch (Exception e) {
			log.error("executeExternalRefWorkflow() : Error occured while executing channel workflow --> "
					+ new SingleCellException(e));
		}

		outputFile.closeFile();
		// Cache entries built for reference lookup are released only on this path.
		CacheManager.getInstance().cleanUp();
	}

	/*
	 * Method for creating the output file from the FE reference file and the
	 * sample file selected via UI. Both files are read line by line and the
	 * appropriate logic is applied as selected via UI.
	 */
	private void executeWorkflow(SingleCellWorkflow workflow,
			CreateDummyOutputFile outputFile) {
		outputFile.prepareOutputFile(workflow);

		SingleCellFile sampleFile = new SampleFile(workflow.getSampleFilePath());
		SingleCellFile referenceFile = new ReferenceFile(
				workflow.getReferenceFilePath());

		log.debug("executeWorkflow() : getting channel strategy depending on the channel parameter");

		SingleCellStrategy channelStrategy = getChannelStrategy(workflow
				.getChannel());

		try {
			int i = 0;
			while (true) {
				String sampleLine = "";
				String referenceLine = "";
				
				// Both files are read in lock step, so they must have the same line layout. The
				// loop stops as soon as either file runs out, and a surplus line in the other file
				// is read and dropped.
				if (((sampleLine = sampleFile.nextLine()) != null)
						&& ((referenceLine = referenceFile.nextLine()) != null)) {
					String[] splittedSampleLine = sampleLine.split("\t");

					String[] spittedReferenceLine = referenceLine.split("\t");
					
					if (i == 5) {
						sampleFile
								.calculateHeaderIndexs(splittedSampleLine);
						referenceFile
								.calculateHeaderIndexs(spittedReferenceLine);
					}

					/*
					 * At Line 7, set the values of headers in sample file and
					 * reference file, depend on the channel
					 */
					if (i == 6) {
						sampleFile.setHeaders(splittedSampleLine);
						referenceFile.setHeaders(spittedReferenceLine);

						// for sample data
						channelStrategy
								.doHeaderOperations(splittedSampleLine,
										referenceFile, sampleFile);
					}

					if (i == 9) {
						sampleFile
								.calculateColumnsIndexs(splittedSampleLine);
						referenceFile
								.calculateColumnsIndexs(spittedReferenceLine);
					}

					if (i > 9) {

						/*
						 * If DATA is not present in first column then it means
						 * this is some blank line just skip it.
						 */
						if (!splittedSampleLine[0].equals("DATA")) {
							// This skips both the write and the counter, and the reference line
							// read for this pass is dropped with it.
							continue;
						}

						sampleFile.setCurrentRow(splittedSampleLine);
						referenceFile.setCurrentRow(spittedReferenceLine);

						channelStrategy
								.doColumnOperations(splittedSampleLine,
										referenceFile, sampleFile);

					}

					outputFile.writeData(splittedSampleLine);
					i++;
				} else {
					break;
				}
			}
		} catch (Exception e) {
			log
					.error("executeWorkflow() : Error occured while executing channel workflow --> "
							+ new SingleCellException(e));
		}

		outputFile.closeFile();

	}

	/*
	 * This method returns an instance of appropriate strategy class depending
	 * on the channel value passed as a parameter
	 */
	private SingleCellStrategy getChannelStrategy(ChannelNames channel) {
		SingleCellStrategy strategy = null;

		// A channel value not listed here leaves the strategy null, and the first header or column
		// operation then throws. A null channel throws NullPointerException right at the switch.
		switch (channel) {

		case GREEN_GREEN:

			strategy = new ChannelGreenGreen();
			break;

		case GREEN_RED:

			strategy = new ChannelGreenRed();
			break;

		case RED_GREEN:

			strategy = new ChannelRedGreen();
			break;

		case RED_RED:

			strategy = new ChannelRedRed();
			break;

		}

		return strategy;
	}

	/*
	 * This creates the SingleCellOutput.txt file in the output folder
	 */
	private void createSingleCellOuptputFile(CreateDummyOutputFile outputFileHandler) {

		log.debug("createSingleCellOuptputFile() : creating Single Cell output file");

		try {
			final File file = new File(outputFileHandler.getOutputFolderPath()
					+ File.separator + "SingleCellOutput.txt");

			final BufferedWriter writer = new BufferedWriter(new FileWriter(
					file));

			Iterator<String> it = singleCellOutputFileData.iterator();
			while (it.hasNext()) {
				String tmpStr = it.next();
				// Each line has the form globalDisplayName=outputFileName;channel.
				writer.write(tmpStr + System.lineSeparator());
			}

			// The writer is only closed on success; an exception after it opens leaves it
			// unclosed.
			writer.close();

		} catch (Exception e) {
			log
					.error("createSingleCellOuptputFile() : Error occured while creating single cell output file --> "
							+ new SingleCellException(e));
		}

	}

}
