package com.telvizo.cgh.importer;

import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.entity.NonUniqueProbes;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import org.apache.log4j.Logger;
import org.xml.sax.Attributes;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 *
 * class for reading GEML design file and writing the necessary details
 * on a temporary file or directly on an output file.
 */
public class GEMLDesignParser extends DefaultHandler {

	//hash map key for the cgh version
	public static final String INFO_CGH_VERSION = "CGH_Version";
	
	//hash map key for the genome build
	public static final String INFO_GENOME_BUILD = "Genome_Build";
	
	//GEML fields
	private String _fileName;
	private String _amadid;
	/** Id the design's data is stored under: the GEML id (AMADID_build_date) the design is saved with. */
	private String _designId;
	private String _arrayType;
	
	//pattern attributes
	private String _genomicBuild;
	private String _species;
	
	
	private static String _pattern = "pattern";
	private static String _project = "project";
	public static String _species_database = "species_database";
		
	//reporter
	private static String _reporter = "reporter";
	private static String _name = "name";
	private static String _systematic_name = "systematic_name";
	private static String _control_type = "control_type";
	
	
	//feature
	private static String _feature = "feature";
	private static String _number = "number";
	
	//feature/position
	private static String _x = "x";
	private static String _y = "y";
	
	//gene
	private static String _gene = "gene";
	private static String _primary_name = "primary_name";
	private static String _description="description";
	
	//others
	private static String _chr_coord = "chr_coord";	
	private static String _other = "other";
	private static String _value = "value";
	private static String _probe_mappings = "probe_mappings";
	private static String _accessions = "accessions";
	private static String _homFilter = "IsHomFiltered";
	private static String _tm = "tm";
	private static String _AMADID = "AMADID";
	
	//counters and the probe design holder object
	private int probeCount = 0;
	private int snpCount = 0;
	private boolean isExpression = false;
	private String strExpSystematicName = null;
	private ProbeDesign probeDesign = null;
	private String[] validChromosomes = null;
	private NonUniqueProbes nonUProbes = null;
	private HashMap<String, String> mapGeneralDetails = null;
	private ChromosomeStreamHandler chrStreamHandler = null;
	private ArrayList<String> availableWindowSizes = null;
	private boolean isSNPDesign = false;
		
	private boolean _importSNP = false;
	private static Logger objLogger = Logger.getLogger(GEMLDesignParser.class.getName());
	
	//the flag to check if the probeMapping has multiple locations
    public static final boolean writeNonUnique = CGHUtil.getProperty("WRITE_NON_UNIQUE_OF_DESIGN", false);
    
    /**
     * Parses a design xml file directly.
     * @param args
     */
    public static void main(String[] args) throws FileNotFoundException,
    	IOException, XMLStreamException, CGHException, IncompleteImportException{
    	
		GEMLDesignParser parser = new GEMLDesignParser("c:\\017291_D_20070718.xml");
		try {
			parser.parseDesign();
		} catch (Exception e) {
			e.printStackTrace();
		}  
    }    

    /**
	 * Constructor when the genomebuild is not specified by the user explicitly.
	 * The genomebuild is taken from the GEML design file itself.
	 */
	@Deprecated
	private GEMLDesignParser(String fileName) throws CGHException, IncompleteImportException{
    	_fileName = fileName;
    	nonUProbes = new NonUniqueProbes();
    	mapGeneralDetails = new HashMap<String, String>();
    	availableWindowSizes = new ArrayList<String>();
    	
    	// Only the first AMADID, build and array type found in the file are used. A missing or
    	// unknown array type is treated as expression.
    	if(_fileName != null && _fileName.length() > 0){
    		GEMLDesignAmadidFinder finder = new GEMLDesignAmadidFinder(new File(_fileName));
    		_amadid = finder.getAmadids().get(0);
    		_genomicBuild = finder.getGenomeBuilds().get(0);
    		_arrayType = finder.getArrayTypes().get(0);
    		isExpression = ( _arrayType == null || _arrayType.equalsIgnoreCase("expression")) ? true : false; 
    	}
    		
    	loadValidChr();
    	// The output folder name is AMADID_build and is fixed here. A later AMADID read from the
    	// file does not rename it.
    	_designId = _amadid + "_" + _genomicBuild;
    	chrStreamHandler = new ChromosomeStreamHandler(_designId, validChromosomes);
	}

	/**
	 * Constructor when the genomebuild is specified by the user explicitly.
	 * This will use the genomebuild given by the user explicitly, and will never get it from the
	 * GEML design file itself.
	 */
	public GEMLDesignParser(String fileName, String genomicBuild, boolean importSNP) throws CGHException, IncompleteImportException{
    	_fileName = fileName;
    	nonUProbes = new NonUniqueProbes();
    	mapGeneralDetails = new HashMap<String, String>();
    	availableWindowSizes = new ArrayList<String>();
    	_genomicBuild = genomicBuild;
    	_importSNP = importSNP;
    	
    	// The build given by the caller is kept. Only the AMADID, array type and GEML id come from
    	// the file.
    	if(_fileName != null && _fileName.length() > 0){
    		GEMLDesignAmadidFinder finder = new GEMLDesignAmadidFinder(new File(_fileName));
    		_amadid = finder.getAmadids().get(0);
    		_arrayType = finder.getArrayTypes().get(0);
    		isExpression = (_arrayType == null || _arrayType.equalsIgnoreCase("expression")) ? true : false;
    		_designId = finder.getGemlIds().get(0);
    	}
    	
    	loadValidChr();
    	if (_designId == null) {
    		_designId = _amadid + "_" + _genomicBuild;
    	}
    	chrStreamHandler = new ChromosomeStreamHandler(_designId, validChromosomes);
	}

	/**
	 *get the valid chromosomes based on genomicbuild	 
	 */
	public void loadValidChr() throws CGHException, IncompleteImportException  {
		// An unknown genome build falls back to hg18. If hg18 also fails, the exception propagates
		// to the constructor.
		try {
			validChromosomes = GenomeBuild.getAllChromosomes(_genomicBuild);
		} catch (Exception e) {
			objLogger.error("NO such genomebuild found: "+ _genomicBuild);
			//use hg18 as genomeBuild... fallback.
			_genomicBuild = "hg18";
			validChromosomes = GenomeBuild.getAllChromosomes(_genomicBuild);
		}
	}

	/**
	 * method to read the xml file and creates a temp file and writes
	 * the required relevant tags to the file
	 *
	 */
	public void parseDesign() throws FileNotFoundException, IOException, XMLStreamException, CGHException {
		// With no file name nothing is imported and the counts stay at zero.
		if(_fileName != null && _fileName.length() > 0){
			objLogger.info("Start import process on file: " + _fileName);
			
			//create a backup if necessary for this design
			boolean createBackup = ChromosomeStreamHandler.createBackup(_designId);
			
			//backup of the SNP design
			ChromosomeStreamHandler.createBackup("SNP#" + _designId);
			
			if( !createBackup ){
				objLogger.info("Could not create back up. So returning");
				throw new IOException("Rename of design failed.");
			}
			
			long start = System.currentTimeMillis();

			// Parse errors are logged and rethrown from this call, so the steps below do not run
			// on a partly parsed design.
			callAlternativeMethod();
			
			//close all writers
			chrStreamHandler.closeAllWriters();
			
			//create the non unique probes file if any
			chrStreamHandler.createNonUniqueProbesFile(nonUProbes);
			//ADD THE DETAILS OF THE DESIGN
			mapGeneralDetails.put(CGHMessages.getMessage(30195), "" + nonUProbes.getProbeMap().size());
			// Released here because it is not needed after the file is written. It must not be
			// touched again by this instance.
			nonUProbes = null;
			
			chrStreamHandler.sortHalfProbes(_genomicBuild, availableWindowSizes);
			
			// For snp
			chrStreamHandler.sortHalfSNPProbes(_genomicBuild, availableWindowSizes);
			
			//count of replicate probes
			int replicateCount = chrStreamHandler.createReplicateIndexFile(false);
			mapGeneralDetails.put(CGHMessages.getMessage(30191), "" + replicateCount);
			
			// The SNP replicate file and SNP counts are only produced when at least one SNP probe
			// was imported. This also marks the design as SNP for the folder cleanup below.
			if( snpCount > 0 ){//then write for snp replicate file
				mapGeneralDetails.put(CGHMessages.getMessage(31596), "" + snpCount);
				int replicateCountSNP = chrStreamHandler.createReplicateIndexFile(true);
				mapGeneralDetails.put(CGHMessages.getMessage(31597), "" + replicateCountSNP);
				isSNPDesign = true;
			}
			
			mapGeneralDetails.put(INFO_GENOME_BUILD, (_genomicBuild != null ? _genomicBuild : ""));
			mapGeneralDetails.put(CGHMessages.getMessage(30190), "" + probeCount);
			mapGeneralDetails.put(INFO_CGH_VERSION, "6.7");
			
			// Window sizes are reported only when no probe was missing a GC value.
			if( availableWindowSizes != null && !chrStreamHandler.isMissingFewGC() ){
				// The prefix is stripped and the values are joined with ", ". For example,
				// LocalGCPercent_100 and LocalGCPercent_500 give "100, 500". An empty list leaves
				// "NA".
				String gcWindowSizes = "NA";
				for (int i=0; i<availableWindowSizes.size(); i++) {
					if( i == 0 ) gcWindowSizes = "";
					gcWindowSizes += (availableWindowSizes.get(i)).replaceAll("LocalGCPercent_", "");
					
					if( i != (availableWindowSizes.size() - 1) ) gcWindowSizes += ", ";
				}
				
				mapGeneralDetails.put(CGHMessages.getMessage(31599), gcWindowSizes);
			}
			
			ArrayList chromosomeList = chrStreamHandler.getChromosomeList();
			//put the count (excuding the ControlProbes)
			mapGeneralDetails.put(CGHMessages.getMessage(30192), "" + 
					((chromosomeList.indexOf("ControlProbes") == -1) ? chromosomeList.size() : chromosomeList.size() - 1));
			
			//write the mapping details on the ref file
			chrStreamHandler.writeGeneralDetails(mapGeneralDetails);
			// General details are written once. The map is released, so parseDesign cannot be run
			// twice on one instance.
			mapGeneralDetails = null;

			//if no snps then remove that folder
			if( !isSNPDesign ){
				chrStreamHandler.removeSNPFolder();
			}

			long end = System.currentTimeMillis();
			objLogger.info("Completed import in time:"+((end-start)/1000)+"sec for file:"+_fileName);
		}		
	}
	
	private void callAlternativeMethod() throws FileNotFoundException, IOException, XMLStreamException, CGHException{
        
        // Use the default (non-validating) parser
        SAXParserFactory factory = SAXParserFactory.newInstance();
        
        try {
          // Parse the input
          SAXParser saxParser = factory.newSAXParser();
          
          //set the xml reader on the parser
          XMLReader xmlReader = saxParser.getXMLReader();
          xmlReader.setContentHandler(this);

          // Every external entity, whatever its id, resolves to the configured pattern DTD, by
          // default config/GEMLPattern.dtd.
          EntityResolver myResolver = new MyEntityResolver();
          xmlReader.setEntityResolver(myResolver);
          
          ErrorHandler myErrorHandler = new MyErrorHandler(System.err);
          xmlReader.setErrorHandler(myErrorHandler);
               
          xmlReader.parse(convertToFileURL(_fileName));
        }catch(SAXNotRecognizedException ex){
        	objLogger.error(ex);
        	ex.printStackTrace();
        }catch(SAXNotSupportedException ex){
        	objLogger.error(ex);
        	ex.printStackTrace();
        }catch(ParserConfigurationException ex){
        	objLogger.error(ex);
        	ex.printStackTrace();
        }catch(SAXException ex){
        	objLogger.error(ex);
        	ex.printStackTrace();
        	throw new IOException("Design parse failed.", ex);
        }
    }

    
    private static class MyErrorHandler implements ErrorHandler {

		private PrintStream out;

		MyErrorHandler(PrintStream out) {
			this.out = out;
		}

		private String getParseExceptionInfo(SAXParseException spe) {
			String systemId = spe.getSystemId();

			if (systemId == null) {
				systemId = "null";
			}

			return "URI=" + systemId + " Line="
					+ spe.getLineNumber() + ": " + spe.getMessage();
		}

		@Override
		public void warning(SAXParseException spe) throws SAXException {
			// Warnings are printed only and parsing continues.
			out.println("Warning: " + getParseExceptionInfo(spe));
		}

		@Override
		public void error(SAXParseException spe) throws SAXException {
			// Recoverable errors are escalated by throwing, so any validity error stops the parse
			// just like a fatal one.
			String message = "Error: " + getParseExceptionInfo(spe);
			
			objLogger.error(new CGHException(1000, spe));
			throw new SAXException(message);
		}

		@Override
		public void fatalError(SAXParseException spe) throws SAXException {
			String message = "Fatal Error: " + getParseExceptionInfo(spe);
			
			objLogger.error(new CGHException(1000, spe));
			throw new SAXException(message);
		}
	}
    
    /** Resolves every external entity to the configured GEML pattern DTD */
    private static class MyEntityResolver implements EntityResolver {

        @Override
        public InputSource resolveEntity (String publicId, String systemId)
        	throws SAXException, IOException {
        	
        	String pattern_path = CGHUtil.getProperty("GEMLPATERN_DTD", "config/GEMLPattern.dtd" );
            return new InputSource( new FileInputStream( pattern_path ) );
        }
    }
    
    /**
     * Turns a file name into an absolute, slash-separated path with a leading slash. For example,
     * C:\data\d.xml becomes /C:/data/d.xml.
     */
    private static String convertToFileURL(String filename) {
        String path = new File(filename).getAbsolutePath();
        if (File.separatorChar != '/') {
            path = path.replace(File.separatorChar, '/');
        }

        if (!path.startsWith("/")) {
            path = "/" + path;
        }
        return path;
    }
    
    /** Processes SAX startElement events */
    @Override
    public void startElement(String namespaceURI, String localname, String rawname,
                             Attributes attributes) throws SAXException {
        // Pattern and project elements are handled the same way. All their attributes go into the
        // general details.
        if (rawname.equals(_pattern) || rawname.equals(_project)){
        	parsePatternSAX(namespaceURI, localname, rawname, attributes);
        }else if(rawname.equals(_reporter)){
        	parseReporterSAX(namespaceURI, localname, rawname, attributes);
        }else if(rawname.equals(_feature)){
        	parseFeatureSAX(namespaceURI, localname, rawname, attributes);
        }else if(rawname.equals(_gene)){
            parseGeneSAX(namespaceURI, localname, rawname, attributes);
        }else if(rawname.equals(_other)){
        	String strName = attributes.getValue(_name);
        	// An "other" element outside a reporter is design-level metadata. An AMADID value
        	// there replaces the one found at construction.
        	if( probeDesign == null ){//means at the pattern level
	        	if(strName != null){
	        		String strValue = attributes.getValue(_value);
	        		mapGeneralDetails.put(strName, strValue);
	        		
	        		if( strName.equalsIgnoreCase(_AMADID) ){
	        			_amadid = strValue;
	        		}
	        	}
        	} else {
        		parseOtherSAX(namespaceURI, localname, rawname, attributes, strName);
        	}
        }
    }

    private void parseOtherSAX(String namespaceURI, String localname,
			String rawname, Attributes attributes, String strName) {
    	// strName must not be null here. An "other" element without a name inside a reporter would
    	// fail on this call.
    	if( strName.equalsIgnoreCase(_accessions)){
        	probeDesign.setAccession(attributes.getValue(_value));
        }else if( strName.equalsIgnoreCase(_probe_mappings)){
        	probeDesign.setProbeMapping(attributes.getValue(_value));
        }else if( strName.equalsIgnoreCase(_chr_coord) && isExpression){
        	probeDesign.setSystematicName(attributes.getValue(_value), validChromosomes);
        }else if( strName.equalsIgnoreCase(_homFilter)){
        	probeDesign.setHomology(attributes.getValue(_value));
        }else if( strName.equalsIgnoreCase(_tm)){
        	probeDesign.setTM(attributes.getValue(_value));
        }else if(strName.equalsIgnoreCase("NumPMHits")){
        	probeDesign.setNumPMHits(attributes.getValue(_value));//No PM Hits
        }else if(strName.equalsIgnoreCase("PerformanceScore")){
        	probeDesign.setProbeScore(attributes.getValue(_value));//Probe Score
        }else if(strName.equalsIgnoreCase("GCPercent")){
        	probeDesign.setGcPercent(attributes.getValue(_value));//Gc Precent
        }else if(strName.equalsIgnoreCase("IsPseudoautosomal")){
        	probeDesign.setIsPseudoautosomal(attributes.getValue(_value));//Is Pseudoautosoma
        }else if(strName.equalsIgnoreCase("CpGCnt100")){
        	probeDesign.setCpGCnt100(attributes.getValue(_value));//CpG Count 100bp
        }else if(strName.equalsIgnoreCase("CpGCnt200")){
        	probeDesign.setCpGCnt200(attributes.getValue(_value));//CpG Count 200bp
        }else if( strName.toLowerCase().startsWith("LocalGCPercent_".toLowerCase()) ){
        	//add whatever starts with local gc percent_
        	probeDesign.addGCPercentForWindowSize(strName, attributes.getValue(_value));
		}
	}

	/**
     * parse pattern tag
     * @param namespaceURI
     * @param localname
     * @param rawname
     * @param attributes
     */
	private void parsePatternSAX(String namespaceURI, String localname, String rawname, Attributes attributes) {

		String strName = null;

    	// Store all pattern attributes in the general details
        for (int i = 0, len = attributes.getLength(); i < len; i++) {
        	// Qualified names are stored as they appear, including any prefix.
        	strName = attributes.getQName(i);
        	String strVal = attributes.getValue(strName);
        	mapGeneralDetails.put(strName, strVal);

        	//set the species
        	if( strName.equalsIgnoreCase(_species_database) ){
        		_species = strVal;
        	}
        }
	}

	/**
	 * @param namespaceURI
	 * @param localname
	 * @param rawname
	 * @param attributes
	 */
	private void parseReporterSAX(String namespaceURI, String localname, 
			String rawname, Attributes attributes) {
    	probeDesign = new ProbeDesign();
    	probeDesign.setProbeName(attributes.getValue(_name));
    	probeDesign.setControlType(attributes.getValue(_control_type));
	}

	/**
	 * @param namespaceURI
	 * @param localname
	 * @param rawname
	 * @param attributes
	 */
	private void parseFeatureSAX(String namespaceURI, String localname,
			String rawname, Attributes attributes) {
		// Features and genes outside a reporter are ignored.
		if(probeDesign != null){
			probeDesign.setFeatureNum(attributes.getValue(_number));
		}		
	}
    
    private void parseGeneSAX(String namespaceURI, String localname,
			String rawname, Attributes attributes) {

    	if(probeDesign != null){
    		probeDesign.setGeneName(attributes.getValue(_primary_name));
    		/*
			 * for expression arrays the systematic name is kept until the reporter ends
			 * and is used only if no chromosome was set from chr_coord.
			 */
    		if( !isExpression){
    			probeDesign.setSystematicName(attributes.getValue(_systematic_name), validChromosomes);
    		}else{
    			// Only the last gene of a reporter is kept for the fallback at the reporter's end.
    			strExpSystematicName = attributes.getValue(_systematic_name);
    		}
    		
    		probeDesign.setDescription(attributes.getValue(_description));//Description
    	}		
	}

    /** Processes SAX endElement events */
    @Override
    public void endElement(String namespaceURI, String localname, String rawname)
    		throws SAXException {
    	
        if (rawname.equals(_reporter)){
        	try {
	        	/*
	        	 * expression arrays: fall back to the gene's systematic name
	        	 * when no chromosome was set.
	        	*/
        		if( isExpression && (probeDesign.getChrName().equals("-")) && (strExpSystematicName != null) ){
        			probeDesign.setSystematicName(strExpSystematicName, validChromosomes);
        		}
        		strExpSystematicName = null;
        		
        		// SNP reporters are never counted in probeCount. When SNP import is off they are
        		// skipped entirely.
        		if("snp".equalsIgnoreCase(probeDesign.getControlType())){
        			if(_importSNP){
        				snpCount++;
        				chrStreamHandler.writeProbeDesign(probeDesign, true, 
        							generateAllWindowSizes());
        			}
        		}else if(probeDesign.isNonUnique() && writeNonUnique){
					writeAllOtherNonUniqueProbes(probeDesign);
				}else{
					//write to the file
				chrStreamHandler.writeProbeDesign(probeDesign, false, 
						generateAllWindowSizes());
					//count setting.
					if( !probeDesign.isControl() ) probeCount++;
				}
			} catch (Exception e) {
				objLogger.error(e);
				e.printStackTrace();
			}
			// The probe is dropped even when writing failed. A following "other" element then
			// counts as pattern-level and a new reporter starts clean.
			probeDesign = null;
        } 
    }
    
    /**
     * Create the available window sizes as list and return
     * @return
     */
    private ArrayList<String> generateAllWindowSizes(){
    	// The window-size list is filled once, from the first probe that carries LocalGCPercent
    	// values, and then reused for every later probe. Probes written before that one get null,
    	// and later probes are written against the first probe's key set even if their own keys
    	// differ.
    	if( availableWindowSizes != null && availableWindowSizes.size() > 0){
    		return availableWindowSizes;
    	}else if(probeDesign.getSizeGCPercent() > 0){
        	// The keys are copied in the map's own iteration order. That order is the column order
        	// used for all later rows.
        	Iterator<String> it = probeDesign.getGCPercentForWindowSizeMap().keySet().iterator();
        	while( it.hasNext() ){
        		availableWindowSizes.add(it.next());
        	}
        	return availableWindowSizes;
    	}
    	
    	// Null means no probe so far has had any LocalGCPercent value.
    	return null;
    }
      
	/**
	 * @param gProbeDesign 
	 * @throws IOException 
	 */
	private void writeAllOtherNonUniqueProbes(ProbeDesign gProbeDesign) throws IOException {
		// The probe mapping is split on "|", for example "chr1:100-160|chr5:900-960" gives two
		// rows. An empty mapping writes nothing and adds nothing to the count.
		StringTokenizer gToken = new StringTokenizer(gProbeDesign.getProbeMapping(), "|");
		while( gToken.hasMoreTokens() ){
			String strSystematicName = gToken.nextToken();
				// This reuses the same object that was passed in, so each token overwrites the
				// chromosome and coordinates before the write. The non-unique record below
				// therefore stores the coordinates of that token.
				probeDesign.setSystematicName(strSystematicName, validChromosomes);
				chrStreamHandler.writeProbeDesign(probeDesign, false, generateAllWindowSizes());
				nonUProbes.addProbe(gProbeDesign.getProbeName(), gProbeDesign.getChrName(), ""+ gProbeDesign.getStart(), "" + gProbeDesign.getStop());
				//set the counts
				if( !probeDesign.isControl() ) probeCount++;
		}
	}

	/** Processes streaming events */
    private void processEvent(XMLStreamReader pullreader) {

    	switch (pullreader.getEventType()) {
    	  
    		case XMLStreamConstants.START_ELEMENT:
    			processStartElement(pullreader);
    			break;
    		case XMLStreamConstants.END_ELEMENT:
    			processEndElement(pullreader);
    			break;
    		
    		default:
    			break;
    	}
    }
    
    /** Processes start elements while streaming */
    private void processStartElement(XMLStreamReader pullreader){
    	if (pullreader.getLocalName().equals(_pattern) || pullreader.getLocalName().equals(_project)){
    		String strName = null;

        	// Store all pattern attributes in the general details
    		int len = pullreader.getAttributeCount();
            for (int i = 0; i < len; i++) {
            	strName = pullreader.getAttributeLocalName(i);
            	// Attributes are looked up with no namespace by local name, so namespaced
            	// attributes may not be found.
            	String strVal = pullreader.getAttributeValue(null, strName);
            	mapGeneralDetails.put(strName, strVal);
            	//set the species
            	if( strName.equalsIgnoreCase(_species_database)){
            		_species = strVal;
            	}
            }
    	} else if(pullreader.getLocalName().equals(_reporter)){
        	parseReporter(pullreader);
    	}else if(pullreader.getLocalName().equals(_feature)){
    		parseFeature(pullreader);
    	}else if(pullreader.getLocalName().equals(_gene)){
    		parseGene(pullreader);
    	}else if(pullreader.getLocalName().equals(_other)){
    		String strAttVal = pullreader.getAttributeValue(null, _name);
    		
    		// The same rule applies as in the SAX path: no open reporter means pattern-level
    		// metadata.
    		if( probeDesign == null ){//means at the pattern level
	    		if(strAttVal != null){
	    			String strValue = pullreader.getAttributeValue(null, _value);
	        		mapGeneralDetails.put(strAttVal, strValue);

	        		if( strAttVal.equalsIgnoreCase(_AMADID) ){
	        			_amadid = strValue;
	        		}
	        	}
    		}else{
    			parseOther(pullreader, strAttVal);
    		}
    	}
    }
    
    /** Processes end elements while streaming */
    private void processEndElement(XMLStreamReader pullreader){
        if (pullreader.getLocalName().equals(_reporter)){
        	try {
	        	/*
	        	 * expression arrays: fall back to the gene's systematic name
	        	 * when no chromosome was set.
	        	*/
	        	if(isExpression && (probeDesign.getChrName().equals("-")) && (strExpSystematicName != null)){
	        		probeDesign.setSystematicName(strExpSystematicName, validChromosomes);
	        		strExpSystematicName = null;
	        	}
				if("snp".equalsIgnoreCase(probeDesign.getControlType())){
        			if(_importSNP){
        				snpCount++;
        				chrStreamHandler.writeProbeDesign(probeDesign, true, 
        							generateAllWindowSizes());
        			}
        		}else if(probeDesign.isNonUnique() && writeNonUnique){
					writeAllOtherNonUniqueProbes(probeDesign);
				}else{
					//write to the file
					chrStreamHandler.writeProbeDesign(probeDesign, false, 
							generateAllWindowSizes());
						//count setting.
					if( !probeDesign.isControl() ) probeCount++;
				}
			} catch (Exception e) {
				objLogger.error(e);
				e.printStackTrace();
			}

    		
			// Cleared even after a failed write so the next reporter does not inherit this probe.
			probeDesign = null;
        }    	
    }

    private void parseReporter(XMLStreamReader pullreader) {
    	probeDesign = new ProbeDesign();
    	probeDesign.setProbeName(pullreader.getAttributeValue(null, _name));
    	probeDesign.setControlType(pullreader.getAttributeValue(null, _control_type));
    }

    private void parseFeature(XMLStreamReader pullreader) {
    	if(probeDesign != null){
    		probeDesign.setFeatureNum(pullreader.getAttributeValue(null, _number));
    	}
    }

    private void parsePosition(XMLStreamReader pullreader) {
    	if(probeDesign != null){
    		probeDesign.setPositionX(pullreader.getAttributeValue(null, _x));
    		probeDesign.setPositionY(pullreader.getAttributeValue(null, _y));
    	}
    }

    private void parseGene(XMLStreamReader pullreader) {
    	if(probeDesign != null){
    		probeDesign.setGeneName(pullreader.getAttributeValue(null, _primary_name));
    		/*
    		 * for expression arrays the systematic name is kept until the reporter ends
    		 * and is used only if no chromosome was set from chr_coord.
    		 */
    		if( !isExpression){
    			probeDesign.setSystematicName(pullreader.getAttributeValue(null, _systematic_name), validChromosomes);
    		}else{
    			strExpSystematicName = pullreader.getAttributeValue(null, _systematic_name);
    		}
    		probeDesign.setDescription(pullreader.getAttributeValue(null, _description));//Description
    	}
    }

	/**
	 * @param pullreader
	 * @param strAttVal
	 */
	private void parseOther(XMLStreamReader pullreader, String strAttVal) {
		if( strAttVal.equalsIgnoreCase(_accessions)){
			probeDesign.setAccession(pullreader.getAttributeValue(null, _value));
    	}else if( strAttVal.equalsIgnoreCase(_probe_mappings)){
    		probeDesign.setProbeMapping(pullreader.getAttributeValue(null, _value));
    	}else if( strAttVal.equalsIgnoreCase(_chr_coord) && isExpression){
    		probeDesign.setSystematicName(pullreader.getAttributeValue(null, _value), validChromosomes);
    	}else if( strAttVal.equalsIgnoreCase(_homFilter)){
    		probeDesign.setHomology(pullreader.getAttributeValue(null, _value));	    //Homology
    	}else if( strAttVal.equalsIgnoreCase(_tm)){
    		probeDesign.setTM(pullreader.getAttributeValue(null, _value));
    	}else if(strAttVal.equalsIgnoreCase("NumPMHits")){
    		probeDesign.setNumPMHits(pullreader.getAttributeValue(null, _value));//No PM Hits
    	}else if(strAttVal.equalsIgnoreCase("PerformanceScore")){
    		probeDesign.setProbeScore(pullreader.getAttributeValue(null, _value));//Probe Score
    	}else if(strAttVal.equalsIgnoreCase("GCPercent")){
    		probeDesign.setGcPercent(pullreader.getAttributeValue(null, _value));//Gc Precent
    	}else if(strAttVal.equalsIgnoreCase("IsPseudoautosomal")){
    		probeDesign.setIsPseudoautosomal(pullreader.getAttributeValue(null, _value));//Is Pseudoautosoma
    	}else if(strAttVal.equalsIgnoreCase("CpGCnt100")){
    		probeDesign.setCpGCnt100(pullreader.getAttributeValue(null, _value));//CpG Count 100bp
    	}else if(strAttVal.equalsIgnoreCase("CpGCnt200")){
    		probeDesign.setCpGCnt200(pullreader.getAttributeValue(null, _value));//CpG Count 200bp
    	}else if( strAttVal.toLowerCase().startsWith("LocalGCPercent_".toLowerCase()) ){
    		//add whatever starts with local gc percent_
			probeDesign.addGCPercentForWindowSize(strAttVal, pullreader.getAttributeValue(null, _value));
		}
	}
	
	/**
	 * Method to get the no of features reported in the design
	 * @return
	 */
	public int getNoOfFeatures(){
		return this.probeCount;
	}

	/**
	 * @return the _amadid
	 */
	public String getAmadid() {
		return _amadid;
	}

	/**
	 * @return the _arrayType
	 */
	public String getArrayType() {
		return _arrayType;
	}

	/**
	 * @return the _genomicBuild
	 */
	public String getGenomeBuild() {
		return _genomicBuild;
	}

	/**
	 * @return the _species
	 */
	public String getSpecies() {
		return _species;
	}

	public boolean isSNPDesign(){
		return this.isSNPDesign;
	}
	
	/**
	 * Zero unless SNP import was requested.
	 */
	public int getNoOfSNPFeatures(){
		return this.snpCount;
	}

	/**
	 * The caller receives the parser's own list, not a copy.
	 */
	public ArrayList<String> getAvailableWindowSizes() {
		return availableWindowSizes;
	}

	/**
	 * Returns false when no stream handler exists.
	 */
	public boolean isMissingFewGC() {
		if( chrStreamHandler != null ) return chrStreamHandler.isMissingFewGC();
		return false;
	}
}
