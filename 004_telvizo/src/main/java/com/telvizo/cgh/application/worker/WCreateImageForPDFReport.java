/*
 * Renders one aberration image per selected array for a cytogenetic PDF report and writes them to
 * a MicroArrayImages folder under the configured zip folder. doJob reads the folder from the
 * properties file, makes sure the folder exists, finds the report by the id in the workspace and
 * turns its chromosome names into zero-based indexes. createAberrationImage then runs twice, once
 * with the report's image type and once for SNP/LOH. Each pass selects one result at a time so the
 * image shows only that array, and restores the original selection afterwards.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.cytogenetic.AberrationImageFactory;
import com.telvizo.cgh.dal.entity.CytoReport;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.IMicroArrayWrapper;
import com.telvizo.cgh.dal.entity.MicroArrayBase;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.dna.result.AbstractResults;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.BitSet;
import java.util.Properties;

import javax.imageio.ImageIO;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class WCreateImageForPDFReport extends Worker
{
	/**
	 * The workspace singleton is captured when the worker is built and shared by both methods.
	 */
	WorkSpace	ws	      = WorkSpace.getInstance();
	String		extension	= ".jpg";

	private static Logger	objLogger	= Logger.getLogger( WCreateImageForPDFReport.class.getName() );

	/*
	 * (non-Javadoc)
	 * @see com.telvizo.cgh.application.worker.Worker#doJob()
	 */
	@Override
  public boolean doJob()
	{
		int[] chrIndexes = null;
		objLogger.info( "Executing worker" + this.getClass() );
		
		Properties prop = new Properties();
		FileInputStream fis;
		try
		{
			fis = new FileInputStream( CGHUtil.getProperty( "EARRAY_CONFIG", "config/eArrayConfig.properties" ) );
			prop.clear();
			prop.load( fis );
		}
		catch ( FileNotFoundException e )
		{
			objLogger.fatal( new CGHException( 1001, e ).toString() );
		}
		catch ( IOException e )
		{
			objLogger.fatal( new CGHException( 1001, e ).toString() );
		}
		
		String folderName = prop.getProperty( "zipFolder" ) + "/" + "MicroArrayImages/";

		File microImagesFolderFile = new File( folderName );
		// The folder counts as ready if it already exists as a directory or mkdirs creates it;
		// otherwise the job fails.
		if ( (microImagesFolderFile.exists() && microImagesFolderFile.isDirectory()) || microImagesFolderFile.mkdirs() )
		{
			CytoReport cytoReport = ws.getCytoReports().getReportById( (String) ws.get( CGHWorkspaceKeys.CYTO_REPORT_ID ) );
			
			// A report that does not ask for images ends the job successfully without writing
			// files.
			if(!(cytoReport.isShowImage())){
				objLogger.fatal( "Image Creation not required . Not Creating Image" );
				return true;
			}
			
			String[] chrNames = cytoReport.getChromosomeNames();
			if ( chrNames != null && chrNames.length > 0 )
			{
				chrIndexes = new int[chrNames.length];
				for ( int i = chrIndexes.length-1; i >= 0; i-- )
				{
					// getChrAsInt is shifted down by one so its numbering starts at index 0; when
					// the report lists no names, chrIndexes stays null and every chromosome is
					// drawn.
					chrIndexes[i] = CGHUtil.getChrAsInt( chrNames[i] ) - 1;
				}
			}
			else
			{
				objLogger.info( "Chromosome names incorrect\n By default it will execute on all chromosomes" );
			}
			// Image size comes from the imageWidth and imageHeight properties, defaulting to 345
			// by 569 pixels.
			int WIDTH = CGHUtil.getProperty( "imageWidth", 345 ) ;
      int HEIGHT = CGHUtil.getProperty( "imageHeight", 569 ) ;
			Dimension dim = new Dimension( WIDTH, HEIGHT );
			// The second call writes SNP images, whose file names carry an SNP prefix, so both
			// passes can write into the same folder.
			createAberrationImage( cytoReport, chrIndexes, dim, folderName, false );
			createAberrationImage( cytoReport, chrIndexes, dim, folderName, true );
			objLogger.info( "Completed worker" + this.getClass() );
			return true;
		}
		else
		{
			objLogger.fatal( "Cannot create MicroArrayImages folder in temp directory" );
			return false;
		}
	}
	
	private void createAberrationImage( CytoReport cytoReport, int[] chrIndexes, Dimension dim, String folderName, boolean isSNP )
	{
		AberrationImageFactory aberrationImageFactory = new AberrationImageFactory( cytoReport );
		
		if(!isSNP)
			aberrationImageFactory.setAbrType( cytoReport.getImageType() );
		else
			aberrationImageFactory.setAbrType( AberrationImageFactory.AberrationType.SNP_LOH );

		if ( chrIndexes != null && chrIndexes.length > 0 )
		{
			aberrationImageFactory.selecthrsForDisplay( chrIndexes );
		}
		else
		{ // select all the chromosomes
			aberrationImageFactory.selectAllChrsForDisplay();
		}
		AbstractResults abstractResults = (AbstractResults) ws.get( CGHWorkspaceKeys.ABERRATION_RESULTS );
		// Make the BitSet
		BitSet bitSetArraysDisplayResult = new BitSet(abstractResults.size()); 
		// Mark all the arrays as unchecked and store the results in BitSet
		storeAndResetArraysDisplayResult(abstractResults, bitSetArraysDisplayResult);
		
		boolean showHeaderInImage = CGHUtil.getProperty( "showHeader", true );

		// Only results that were selected on entry get an image; each is selected alone while its
		// image is drawn and deselected afterwards.
		for ( int resultIndex = 0; resultIndex < abstractResults.size(); resultIndex++ )
		{
			if ( bitSetArraysDisplayResult.get( resultIndex ) )
			{
				abstractResults.get( resultIndex ).setSelected( true );
				String arrayID = abstractResults.get( resultIndex ).getArrayID();
				String baseName = "";
        MicroArrayBase base = ws.getMicroArrays().getMicroArrayByID( arrayID );
				
				// Arrays missing from the workspace list are looked up in the selected experiment
				// instead.
				if (base == null) {
					Experiment exp = ws.getSelectedExperiment();
					if (exp != null && exp.getArrayById(arrayID) != null) {
						base = (MicroArrayBase) exp.getArrayById(arrayID).getArray();
					}
				}
				
				// The normal pass needs any known array, while the SNP pass needs one that is an
				// IMicroArrayWrapper; other results are deselected and skipped.
				if( base != null && !isSNP ) {
					// do nothing
				}
				else if( isSNP && base instanceof IMicroArrayWrapper )
					baseName = "SNP";
				else {
					abstractResults.get( resultIndex ).setSelected( false );
					continue;
				}
				
      	// For example, arrayID "A#1" in the SNP pass becomes "SNPA_1", saved as "SNPA_1.jpg".
      	String strImageName = baseName + arrayID.replaceAll("#", "_");
				Image chrsImage = null;
				if(showHeaderInImage){
					chrsImage = aberrationImageFactory.getChrsImagewithHeader( dim, base.getName() );
				}else{
					chrsImage = aberrationImageFactory.getChrsImage( dim );
				}
				
				saveAsJPEG( folderName + strImageName + extension, (BufferedImage) chrsImage );
				abstractResults.get( resultIndex ).setSelected( false );
				objLogger.debug( "Image created for array: " + strImageName + " ::: " + base.getName() );
				// Run garbage collector
				System.gc();
			}
		}
		// Set back all the results to its original status 
		reStoreArraysDisplayResult(abstractResults, bitSetArraysDisplayResult);
	}
	
	/**
	 * Mark all the arrays as unchecked and store the results in BitSet
	 * 
	 * @param abstractResults
	 * @param bitSetArraysDisplayResult
	 */
	private void storeAndResetArraysDisplayResult(AbstractResults abstractResults, BitSet bitSetArraysDisplayResult)
	{
		// store the selection and mark all as unchecked
		for(int resultIndex = 0; resultIndex < abstractResults.size(); resultIndex++) {
			bitSetArraysDisplayResult.set(resultIndex, abstractResults.get( resultIndex ).isSelected());
			abstractResults.get( resultIndex ).setSelected( false );
		}
	}
	
	/**
	 * Restore the abstractResults display status from BitSet  
	 * 
	 * @param abstractResults
	 * @param bitSetArraysDisplayResult
	 */
	private void reStoreArraysDisplayResult(AbstractResults abstractResults, BitSet bitSetArraysDisplayResult)
	{
		// restore each result's selection from the BitSet
		for(int resultIndex = 0; resultIndex < abstractResults.size(); resultIndex++) {
			abstractResults.get( resultIndex ).setSelected( bitSetArraysDisplayResult.get(resultIndex) );
		}
	}

	/**
	 * Encodes the image as PNG data under the given path; a failed write is printed and ignored so
	 * the remaining images are still produced.
	 */
	private void saveAsJPEG( String strImageName, BufferedImage bufferedImage )
	{
		try
		{
			OutputStream out = new FileOutputStream( strImageName );
			ImageIO.write( bufferedImage, "png", out );
			out.close();
		}
		catch ( Exception exception )
		{
			exception.printStackTrace();
			return;
		}
	}
}
