/*
 * Reads and writes genome build data in a relational database through a Spring JdbcTemplate, with
 * each SQL statement looked up by key from DatabaseQueryReader. getValue dispatches on its chrName
 * argument: command strings return species, build lists, chromosome lengths, an import status or
 * centromere positions, and any other value is treated as a chromosome name whose GenomeBuild is
 * loaded. Before that load, the importer worker runs if the build's master row shows no data
 * generated yet. setValue ensures a master row exists and then inserts cytoband, refseq and
 * details rows through updateTables. Several fields hold results between calls, so concurrent
 * calls on one instance share them.
 */
package com.telvizo.cgh.dal.persistence;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.application.worker.UCSCGenomeBuildImporterWorker;
import com.telvizo.cgh.dal.entity.CytobandInfo;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.entity.RefseqInfo;
import com.telvizo.cgh.dal.persistence.hibernate.DnaGenomeBuildMaster;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.importer.ChromosomeSorter;
import com.telvizo.cgh.util.CGHDBUtil;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.CustomeExon;
import com.telvizo.cgh.util.DatabaseQueryReader;
import com.telvizo.cgh.util.JSONUtil;
import com.telvizo.database.connection.NewDatabaseConnectionManager;

import java.io.File;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.apache.log4j.Logger;
import org.springframework.dao.DataAccessException;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class PGSQLGenomeBuildDAO extends GenomeBuildDAO{
    private static final Logger logger =
        Logger.getLogger(PGSQLGenomeBuildDAO.class.getName());
	/**
	 * Track type names, compared ignoring case with the first column of track file rows; they also
	 * key mapTrackFile.
	 */
	public static final String GENE = "Gene";
	public static final String CYTOBAND = "Cytoband";
	/**
	 * Value of chrName that selects the species listing in getValue, matched ignoring case.
	 */
	public static final String ALL_SPECIES = "AllSpecies";	
	/**
	 * Replaced with a new list on each ALL_SPECIES call and filled by that query's extractor.
	 */
	private ArrayList<String> arlAllSpecies;
	/**
	 * Replaced with a new list on each ALLBUILDNAMES call and then returned, so a caller's earlier
	 * list is not changed by later calls.
	 */
	private ArrayList<String> buildNames;
	/**
	 * Maps track type (GENE or CYTOBAND) to a full file path; it is cleared and refilled on each
	 * import before its values go into the workspace.
	 */
	private HashMap<String, String> mapTrackFile;
	/**
	 * Holds the last GET_MIN_MAX_START_STOP_FOR_GENOME_BUILD result: element 0 is the minimum
	 * array and element 1 is the maximum array.
	 */
	private List<int[]> minMaxStartStopForGenomeBuild;	

    /**
     * Initializes the data structures.
     */
    public PGSQLGenomeBuildDAO() {
        super();
        arlAllSpecies = new ArrayList<String>();
        buildNames = new ArrayList<String>();
        mapTrackFile = new HashMap<String,String>();
        minMaxStartStopForGenomeBuild = new ArrayList<int []>();
    }	

	@Override
	public Object getValue(String buildName, String chrName, Object data)  throws CGHException{
        Object value = null;
		try{
			// With null data this test fails and no later command matches, so
			// "GET_SPLIT_POINT_INFO" ends in the final branch and is looked up as a chromosome
			// name.
			if("GET_SPLIT_POINT_INFO".equalsIgnoreCase(chrName) && data != null){
				// The int split point is boxed into the returned Object. The passed GenomeBuild's
				// centromere fields are changed as a side effect.
				return setCentStartStopInDb((GenomeBuild)data);
			} else if("GET_ALL_BUILDS_FOR_ALL_SPECIES".equalsIgnoreCase(chrName)){
                // Groups (species, build) rows into a species-to-builds table. For example, rows
                // (human,b2), (human,b1), (mouse,m1) give human→[b1,b2] and mouse→[m1]. Hashtable
                // rejects null keys and values, so a null species or build in the result throws
                // NullPointerException, which the outer catch wraps.
                return (Hashtable)NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("dna.get.all.builds.for.all.species.new.db"),new ResultSetExtractor() {
                    public Object extractData(ResultSet resultSet) throws SQLException,
                    DataAccessException {
                        String species = null;
                        Hashtable<String, ArrayList<String>> builiListPerSpec = new Hashtable<String, ArrayList<String>>();
                        while(resultSet.next()){
                            species= resultSet.getString(1);
                            ArrayList<String> arlBuildListPerSpec= builiListPerSpec.get(species);
                            if(arlBuildListPerSpec==null){							
                                arlBuildListPerSpec= new ArrayList<String>();
                                builiListPerSpec.put(species, arlBuildListPerSpec);							
                            }
                            arlBuildListPerSpec.add(resultSet.getString(2));  
                        }
                        for (Iterator<Map.Entry<String, ArrayList<String>>> it = builiListPerSpec.entrySet().iterator(); it.hasNext(); ) {
                            Map.Entry<String, ArrayList<String>> entry = it.next();
                            ArrayList<String> val = entry.getValue();
                            if (val != null && val.size() > 1) {
                                Collections.sort(val);
                            }
                        }
                        return builiListPerSpec;
                    }
								});

			} else if("GET_DATA_GENERATED_FOR_GENOME_BUILD".equalsIgnoreCase(chrName)){
                // Only the last row decides the result: true if its first column is 1, otherwise
                // false. Rows 1 then 0 give false, and rows 0 then 1 give true. With no rows the
                // result is true.
                return ((Boolean)NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("dna.get.status.of.genomebuild.new.db"),new Object[]{buildName}, new ResultSetExtractor() {
                    public Object extractData(ResultSet resultSet) throws SQLException,
                    DataAccessException {
                        boolean buildDone = true;
                        while(resultSet.next()){
                            int val= resultSet.getInt(1);
                            if(val==1) {
                                buildDone =true;
                            } else {
                                buildDone =false;
                            }
                        }
                        return buildDone;
                    }
								})).booleanValue();

			} else if("GET_MIN_MAX_START_STOP_FOR_GENOME_BUILD".equalsIgnoreCase(chrName)){          
                // Rows are (chromosome, length) pairs. The TreeMap orders them with
                // ChromosomeSorter, and a repeated chromosome name keeps the length from its last
                // row.
                minMaxStartStopForGenomeBuild = (List<int[]>)NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("dna.get.chr.length.new.db"),new Object[]{buildName}, new ResultSetExtractor() {
                    public Object extractData(ResultSet resultSet) throws SQLException,
                    DataAccessException {

                        ArrayList<int[]> chrStartStop = new ArrayList<int[]>();
                        int count = 0 ;
                        // The arrays hold at least 24 chromosomes and grow to fit a build with more
                        // rows. Minimums are always 0, and maximums follow ChromosomeSorter order
                        // with unused slots left at 0.
                        int[] minAr,
                        maxAr;

                        Map<String, Integer> chrLenMap = new TreeMap<String, Integer>(new ChromosomeSorter());

                        while(resultSet.next()){
                            chrLenMap.put(resultSet.getString(1), resultSet.getInt(2));  
                        }

                        // Example: 25 chromosomes give arrays of length 25, while 3 chromosomes
                        // give length 24 with slots 3 to 23 left at 0.
                        minAr = new int[Math.max(24, chrLenMap.size())];
                        maxAr = new int[minAr.length];

                        Iterator<Integer> chrLenItr = chrLenMap.values().iterator() ;
                        while (chrLenItr.hasNext()) {
                            minAr[count] = 0;
                            maxAr[count] = chrLenItr.next();
                            count++ ;
                        }

                        chrStartStop.add(minAr);
                        chrStartStop.add(maxAr);


                        return chrStartStop;
                    }
								});
                // The result is returned and also kept in the field.
                return this.minMaxStartStopForGenomeBuild;
			} else if(ALL_SPECIES.equalsIgnoreCase(chrName)){
                this.arlAllSpecies = new ArrayList<String>();

                this.arlAllSpecies = (ArrayList)NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("dna.get.all.species.new.db"),new ResultSetExtractor() {
                    public Object extractData(ResultSet resultSet) throws SQLException,
                    DataAccessException {

                        // Rows are appended to the field, which is set to a new list before each
                        // query.
                        while(resultSet.next()){
                            arlAllSpecies.add(resultSet.getString(1));	
                        }
                        return arlAllSpecies;
                    }
								});

				// Copies the list into a separate array, so the caller gets a String[] rather than
				// the field's list.
				int siz = this.arlAllSpecies.size();
				String[] spec = new String[siz];

				for(int i = 0; i < siz; i++){

					spec[i] = this.arlAllSpecies.get(i);
				}

				return spec;

			} else if("ALLBUILDNAMES".equals(chrName)){
                this.buildNames = new ArrayList<String>();

                this.buildNames = (ArrayList)NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("dna.get.build.number.new.db"),new ResultSetExtractor() {
                    public Object extractData(ResultSet resultSet) throws SQLException,
                    DataAccessException {

                        // As with species, names are collected into a new list in the field and are
                        // then sorted.
                        while(resultSet.next()){
                            buildNames.add(resultSet.getString(1));	
                        }
                        return buildNames;
                    }
								});

                // Sorted in natural String order, so names are ordered character by character, not
                // numerically.
                Collections.sort(this.buildNames);
                return this.buildNames;

			} else if("CENTROMERE_START_STOP".equals(chrName)){

				// data must be a Map holding the build under key "BUILD". With null data the
				// method returns null without querying.
				if(data == null){

					return value;
				}
                // A non-Map argument fails this cast with ClassCastException, which the outer
                // catch wraps in a CGHException.
                Map<String, Object> stMap = (Map<String, Object>)data;

                return (Map<String, List<Integer>>)NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("cyto.get.centromere.start.stop"),new Object[]{stMap.get("BUILD")},new ResultSetExtractor() {
                    // The result map belongs to this anonymous extractor, which is created anew
                    // for each call, so results never carry over between calls.
                    Map<String, List<Integer>> startStopChrMap = new HashMap<String, List<Integer>>() ;
                    public Object extractData(ResultSet resultSet) throws SQLException,
                    DataAccessException {
                        List<Integer> startStopList = null ;
                        String chromosome = null ;
                        // Each row gives chromosome, start and stop. A chromosome seen twice keeps
                        // the pair from its last row, e.g. ("chr1", 100, 140) maps "chr1" to [100,
                        // 140].
                        while(resultSet.next()){
                            startStopList = new ArrayList<Integer>();
                            chromosome      = resultSet.getString(1);
                            startStopList.add(resultSet.getInt(2));
                            startStopList.add(resultSet.getInt(3));
                            startStopChrMap.put(chromosome, startStopList);
                        }
                        return startStopChrMap;
                    }
								});


			} else {

                // Any other chrName is either ALLCHRNAMES or a chromosome name, and both first
                // need the build's master row.
                DnaGenomeBuildMaster dnaGenomeBuildMaster = null;

                List<DnaGenomeBuildMaster> dnaGenomeBuildMasterList = (List<DnaGenomeBuildMaster>)NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("dna.get.genome.build.by.id.new.db"), new Object[]{buildName},new PGSQLGenomeBuildMasterMapper());

                // Only the first master row is used.
                if (dnaGenomeBuildMasterList != null && dnaGenomeBuildMasterList.size()>0) {
                    dnaGenomeBuildMaster = dnaGenomeBuildMasterList.get(0);
                }

				// For an unknown build nothing is written: ALLCHRNAMES returns an empty list, and
				// any other name returns a new GenomeBuild made from the two names.
				if(dnaGenomeBuildMaster == null){
					if("ALLCHRNAMES".equals(chrName)){

						return new ArrayList<String>();
					} else {

						return new GenomeBuild(buildName, chrName);
					}
				}

				// Status as used here: 0 means not generated and triggers an import, 1 means an
				// import is running and makes the call fail, and any other value goes straight to
				// the reads below. A successful import stores 2.
				int genomeBuildDataGeneratedStatus = dnaGenomeBuildMaster.getDataGenerated();

				if(genomeBuildDataGeneratedStatus == 0){

					// The row is set to 1 before the import starts, so another call that reads it
					// meanwhile gets the in-progress exception instead of starting its own import.
					dnaGenomeBuildMaster.setDataGenerated(1);

                    NewDatabaseConnectionManager.getJDBCTemplate().update(DatabaseQueryReader.getQueryForKey("dna.update.data.generated.new.db"), new Object[]{dnaGenomeBuildMaster.getDataGenerated(), dnaGenomeBuildMaster.getBuildNumber()});

					try{
                        // Each track row holds type, file name, inner directory, outer directory
                        // and a fifth value. The fifth value is returned from the last row, or ""
                        // when there are no rows. GENE and CYTOBAND paths are built as root +
                        // "/DnaTrackFile/" + outer + separator + inner + separator + file; on
                        // Unix, root "/data", outer "h", inner "b1" and file "g.txt" give
                        // "/data/DnaTrackFile/h/b1/g.txt".
                        String commonStoragePath = (String)NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("dna.get.data.from.dnatrackfile.new.db"),new Object[]{buildName}, new ResultSetExtractor() {
                            public Object extractData(ResultSet resultSet) throws SQLException,
                            DataAccessException {
                                String commonStoragePath =  "";


                                // Clearing stops paths from a previously imported build from
                                // reaching the workspace when this build lacks a track type.
                                mapTrackFile.clear();
                                while(resultSet.next()){
                                    String trackType =  resultSet.getString(1);
                                    String trackFileName = resultSet.getString(2);
                                    String trackFileDirInner =  resultSet.getString(3);
                                    String trackFileDirOuter =  resultSet.getString(4);
                                    commonStoragePath =  resultSet.getString(5);

                                    // Other track types are read but ignored.
                                    if(trackType.equalsIgnoreCase(GENE) || trackType.equalsIgnoreCase(CYTOBAND)){

                                        StringBuilder sb = new StringBuilder();

                                        try{
                                            // If the storage directory is not accessible, a
                                            // SecurityException is thrown. It is logged and
                                            // rethrown out of the extractor, reaches the catch
                                            // below and resets the status to 0.
                                            if(CGHDBUtil.isCommonStorageDirectoryAccessible()){

                                                sb.append(AbstractPersistenceType.getInstance().
                                                getCommonStoragePathFromNewDB());

                                            } else {

                                                throw new SecurityException("Error while accessing Common Storage");
                                            }
                                        } catch(Exception e){

                                            logger.fatal("Not able to get track file location");
                                            throw e;
                                        }

                                        sb.append("/");
                                        sb.append("DnaTrackFile/");
                                        sb.append(trackFileDirOuter);
                                        sb.append(File.separator);
                                        sb.append(trackFileDirInner) ;
                                        sb.append(File.separator);
                                        sb.append(trackFileName);
                                        mapTrackFile.put(trackType, sb.toString());
                                    }
                                }

                                return commonStoragePath;
                            }
												});

						// The importer worker reads these values from the shared WorkSpace
						// singleton. A track type with no row stores null under its key.
						WorkSpace ws = WorkSpace.getInstance();

						// workspace keys read by the genome build importer
						ws.set(CGHWorkspaceKeys.REFSEQ_FILE, mapTrackFile.get(GENE));
						ws.set(CGHWorkspaceKeys.CYTOBAND_FILE, mapTrackFile.get(CYTOBAND));
						// The species key receives the fifth column of the last track row, as
						// returned by the extractor.
						ws.set(CGHWorkspaceKeys.SPECIES_NAME_FOR_IMPORT, commonStoragePath);
						ws.set(CGHWorkspaceKeys.BUILD_NAME_FOR_IMPORT, buildName);

						UCSCGenomeBuildImporterWorker genomeBuildImporterWorker = new UCSCGenomeBuildImporterWorker();


						// On success the master row is set to 2. A false result throws, and the
						// catch below resets the row to 0.
						if(genomeBuildImporterWorker.doJob()){
							dnaGenomeBuildMaster.setDataGenerated(2);

                            NewDatabaseConnectionManager.getJDBCTemplate().update(DatabaseQueryReader.getQueryForKey("dna.update.data.generated.new.db"), new Object[]{dnaGenomeBuildMaster.getDataGenerated(), dnaGenomeBuildMaster.getBuildNumber()});
						} else {

							throw new Exception("Genome Build import utility returned false status");
						}
					} catch(Exception e){

						// Any import failure resets the status to 0, so a later call retries. The
						// exception is not rethrown, and execution continues to the reads below
						// with whatever data exists.
						e.printStackTrace();
						dnaGenomeBuildMaster.setDataGenerated(0);

                        NewDatabaseConnectionManager.getJDBCTemplate().update(DatabaseQueryReader.getQueryForKey("dna.update.data.generated.new.db"), new Object[]{dnaGenomeBuildMaster.getDataGenerated(), dnaGenomeBuildMaster.getBuildNumber()});
					}
				} else if(genomeBuildDataGeneratedStatus == 1){

					// The CGHException thrown here is passed on to the caller by the outer
					// catch below.
					throw new CGHException(1000, new Exception("Genome Build data generation in progress"));
				}

				// Exact match. This branch returns the chromosome names only after any needed
				// import has run.
				if("ALLCHRNAMES".equals(chrName)){
                    ArrayList<String> arlChrNames = (ArrayList<String>)NewDatabaseConnectionManager.getJDBCTemplate().queryForList(DatabaseQueryReader.getQueryForKey("dna.get.all.chromosomes.of.genome.build.new.db"), new Object[]{buildName}, String.class);
					// Orders shorter names first and equal-length names lexically. For example,
					// [chr10, chr2, chrX, chr1] becomes chr1, chr2, chrX, chr10.
					Collections.sort(arlChrNames, new Comparator<Object>() {
						public int compare(Object o1, Object o2) {
							String s1 = (String) o1;
							String s2 = (String) o2;
							if (s1.length() == s2.length()) {
								return s1.compareTo(s2);
							}
							return (s1.length() < s2.length()) ? (-1) : (1);
						}
					});

					int siz = arlChrNames.size();

					for(int i = 0; i < siz; i++){

						String nm = arlChrNames.get(i);

						// Names ending in X or Y move to the end, keeping their relative order.
						// The previous example becomes chr1, chr2, chr10, chrX.
						if(nm.endsWith("X") || nm.endsWith("Y")){

							arlChrNames.add(arlChrNames.remove(i));
							// Shrinking siz keeps moved names from being visited again, and
							// stepping i back rechecks the name that shifted into slot i. For
							// example, [chr1, chrX, chrY, chr2] becomes [chr1, chr2, chrX, chrY].
							siz--;
							i--;
						}
					}
					GenomeBuild.cleanOfList(arlChrNames);
					return arlChrNames;
				}


                // Selects the details row for this build and chromosome. The mapper runs two
                // further queries for each row.
                List<GenomeBuild> genomeBuild = (List<GenomeBuild>)NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("dna.get.genome.build.data.by.id.new.db"), new Object[]{buildName, chrName}, new PGSQLGenomeBuildDataMapper());

                // This throws IndexOutOfBoundsException when no row matches, and the outer catch
                // wraps that in a CGHException.
                if(genomeBuild.get(0) != null){
                    return genomeBuild.get(0);
                }

			}
		} catch(CGHException cghException){
            throw cghException;
		} catch(Exception exception){
            exception.printStackTrace();
            throw new CGHException(1000, exception);
		}
        // Reached only when the first mapped GenomeBuild is null.
        return value;
	}

    /**
     * Rewrites each gene's exon list with starts relative to the gene start on the "+" strand, or
     * to the gene stop on any other strand. Sizes and starts are stored as comma-separated
     * strings, and the tables are then updated in place.
     */
    private void updateExonMap(Object obj){
        RefseqInfo ri;
        Map<String, List<CustomeExon>> geneNameExonMap;
        List<CustomeExon> exonList;
        String strand;
        int exonCount;
        Map<String, List<CustomeExon>> geneNameOrignalExonMap;

        geneNameOrignalExonMap= new HashMap<String, List<CustomeExon>>();
        GenomeBuild gb = (GenomeBuild)obj;

        ri= gb.getRefseqInfo();
        Set<Map.Entry<String, List<CustomeExon>>> set = ri.getGeneNameExonsMap().entrySet();

        for(Map.Entry<String, List<CustomeExon>> me : set){
            String key= me.getKey();
            exonList= me.getValue();

            String exonsSizes= null, exonsStart= null, exonsStartUpdated= null;
            double geneSize= 0.0, overLapLen= 0.0;

            List<CustomeExon> exonListNew = new ArrayList<CustomeExon>();
            for(CustomeExon ce : exonList){
                strand= ce.getStrand();
                exonCount= ce.getExonsCount();
                exonsSizes=exonsStart=null;
                for(int i=0;i<exonCount;i++){
                    double start;
                    // Plus strand example: gene start 1000, exon 0 stop 1300 and size 200 give
                    // 100; exon 1 start 1500 gives 500. Minus strand example: gene stop 5000, exon
                    // 0 stop 4800 and size 100 give 100; exon 1 start 4000 gives 1000.
                    if(strand.equals("+")){
                        if(i==0){
                            start= ce.getExonStop(i)-ce.getGeneStart()-ce.getExonSize(i);
                        }else{
                            start= ce.getExonStart(i)-ce.getGeneStart();
                        }

                    }else{
                        if(i==0){
                            start= ce.getGeneStop()- ce.getExonStop(i)-ce.getExonSize(i);            
                        }else{
                            start= ce.getGeneStop()-ce.getExonStart(i);
                        }
                    }
                    // Sizes are joined as given. Starts are doubles, so they read like
                    // "100.0,500.0".
                    if(exonsSizes==null){
                        exonsSizes=""+ce.getExonSize(i);
                        exonsStart=""+start;
                    }else{
                        exonsSizes=exonsSizes+","+ce.getExonSize(i);
                        exonsStart=exonsStart+","+start;
                    }

                }

                CustomeExon ceNew= new CustomeExon(ce.getGeneName(), ce.getExonsCount(), exonsSizes, exonsStart, 0.0, 0.0, ce.getGeneStart(), ce.getGeneStop(), ce.getStrand());
                exonListNew.add(ceNew);            

            }

            geneNameOrignalExonMap.put(key, exonListNew);
        }                      

        // The rebuilt map replaces the original on the build's RefseqInfo before the tables are
        // written.
        ri.setGeneNameExonMap(geneNameOrignalExonMap);
        // The update runs with importData false, and any failure is only logged at debug level.
        try {
            updateTables(gb, false);
        } catch (Exception e) {

            logger.debug("Details already present in table hence not imported");
        }
    }

    /**
     * Writes the cytoband, refseq and details tables. With importData true, each row is inserted
     * only when its lookup finds nothing: a null or empty result, or Spring's
     * EmptyResultDataAccessException for no row. With importData false, existing rows are updated
     * by build and id.
     */
    private void updateTables(final GenomeBuild gb, final boolean importData){
        CytobandInfo ci = null;
        RefseqInfo ri = null;

        String cytoUniqueId;
        String refseqUniqueId;

        ci = new CytobandInfo() ;
        ri = new RefseqInfo() ;
        // The ids come from new, empty instances, before ci and ri are reassigned to the build's
        // own objects below.
        cytoUniqueId = CGHUtil.getUniqueId(ci) ;
        refseqUniqueId = CGHUtil.getUniqueId(ri) ;

        ci = gb.getCytoband();
        // The keys Label, Stain and StartStop are the ones PGSQLGenomeBuildDataMapper reads back
        // from this JSON.
        Map<String, Object> cytobandFields = new HashMap<String, Object>();
        cytobandFields.put("Label", ci.getLabel());
        cytobandFields.put("Stain", ci.getStain());
        cytobandFields.put("StartStop", ci.getStartStop());

        // Handle cytoband table
        if(importData) {
            // Element order must match the parameters of the insert query.
            final Object cytobandRows[] = new Object[] {
                cytoUniqueId,
                gb.getBuildName(),
                JSONUtil.convertObjectToJSON(cytobandFields),
            };
            String cytobandId = null;

            try {
                cytobandId = NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(DatabaseQueryReader.getQueryForKey("dna.get.cytoband.data.by.id.new.db"), new Object[]{cytoUniqueId}, String.class);

                if (cytobandId == null || cytobandId.equals("")) {
                    NewDatabaseConnectionManager.getJDBCTemplate().update(DatabaseQueryReader.getQueryForKey("dna.insert.cytoband.data.new.db"), cytobandRows);
                }
            } catch(EmptyResultDataAccessException exp) {
                NewDatabaseConnectionManager.getJDBCTemplate().update(DatabaseQueryReader.getQueryForKey("dna.insert.cytoband.data.new.db"), cytobandRows);
            }
		} else {
			// Parameters are the new JSON, then the build name and id that select the row.
			NewDatabaseConnectionManager.getJDBCTemplate().update(DatabaseQueryReader.getQueryForKey("cyto.update.cytoband.data.for.genome.build"), new Object[] {
				JSONUtil.convertObjectToJSON(cytobandFields),
				gb.getBuildName(),
				cytoUniqueId,
			});
		}

        // Handle refseq_info table
        ri = gb.getRefseqInfo() ;

        // Splits each [start, stop] pair into two parallel arrays stored under the keys Start and
        // Stop. An empty matrix gives empty arrays.
        double[][] startStop = ri.getStartStop();
        double[] start = new double[startStop.length];
        double[] stop = new double[startStop.length];

        if(startStop.length >0){
            for(int i = 0;i < startStop.length;i++){
                start[i] = startStop[i][0];
                stop[i] = startStop[i][1];
            }
        }
        Map<String, Object> startField = new HashMap<String, Object>();
        startField.put("Start", start);
        Map<String, Object> stopField = new HashMap<String, Object>();
        stopField.put("Stop", stop);
        Map<String, Object> symbolField = new HashMap<String, Object>();
        symbolField.put("Symbol", ri.getSymbol());
        Map<String, List<CustomeExon>> exonsByGene = ri.getGeneNameExonsMap();
        Map omimIdsByGene = ri.getGeneNameOmimIdsMap();
        // These key names are the ones the data mapper looks up when it rebuilds the optional
        // fields.
        Map<String, Object> optionalFields = new HashMap<String, Object>();
        optionalFields.put("Strand", ri.getOptionalFiled(RefseqInfo.STRAND));
        optionalFields.put("Score", ri.getOptionalFiled(RefseqInfo.SCORE));
        optionalFields.put("Thick_Start", ri.getOptionalFiled(RefseqInfo.THICK_START));
        optionalFields.put("Thick_End", ri.getOptionalFiled(RefseqInfo.THICK_END));
        optionalFields.put("Item_Rgb", ri.getOptionalFiled(RefseqInfo.ITEM_RGB));
        optionalFields.put("Block_Count", ri.getOptionalFiled(RefseqInfo.BLOCK_COUNT));
        optionalFields.put("Block_Sizes", ri.getOptionalFiled(RefseqInfo.BLOCK_SIZE));
        optionalFields.put("Block_Starts", ri.getOptionalFiled(RefseqInfo.BLOCK_STARTS));
        optionalFields.put("Exp_Count", ri.getOptionalFiled(RefseqInfo.EXP_COUNT));
        optionalFields.put("Exp_Ids", ri.getOptionalFiled(RefseqInfo.EXP_IDS));
        optionalFields.put("Exp_Scores", ri.getOptionalFiled(RefseqInfo.EXP_SCORES));

        if (importData) {
            // The type references give Jackson the declared generic types for the exon, OMIM and
            // optional field maps. The element order must match the insert query.
            final Object refseqRows[] = new Object[] {
                refseqUniqueId,
                gb.getBuildName(),
                JSONUtil.convertObjectToJSON(startField), 
                JSONUtil.convertObjectToJSON(stopField),
                JSONUtil.convertObjectToJSON(symbolField),
                JSONUtil.convertObjectToJSON(exonsByGene, new com.fasterxml.jackson.core.type.TypeReference<Map<String, List<CustomeExon>>>(){}),
                JSONUtil.convertObjectToJSON(omimIdsByGene, new com.fasterxml.jackson.core.type.TypeReference<Map<String, List<Map<String, String>>>>(){}),
                JSONUtil.convertObjectToJSON(optionalFields, new com.fasterxml.jackson.core.type.TypeReference<Map<String, ArrayList<String>>>(){}),
            };
            String refseqId = null;

            try {
                refseqId = NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(DatabaseQueryReader.getQueryForKey("dna.get.refseqinfo.data.by.id.new.db"), new Object[]{refseqUniqueId}, String.class);

                if (refseqId == null || refseqId.equals("")) {
                    NewDatabaseConnectionManager.getJDBCTemplate().update(DatabaseQueryReader.getQueryForKey("dna.insert.refseqinfo.data.new.db"), refseqRows);
                }
            } catch(EmptyResultDataAccessException exp) {
                NewDatabaseConnectionManager.getJDBCTemplate().update(DatabaseQueryReader.getQueryForKey("dna.insert.refseqinfo.data.new.db"), refseqRows);
            }
		} else {
            // The JSON columns come first, followed by the build name and refseq id that select
            // the row.
            NewDatabaseConnectionManager.getJDBCTemplate().update(DatabaseQueryReader.getQueryForKey("cyto.update.refseqinfo.for.genome.build"), new Object[] {
                JSONUtil.convertObjectToJSON(startField),
                JSONUtil.convertObjectToJSON(stopField),
                JSONUtil.convertObjectToJSON(symbolField),
                JSONUtil.convertObjectToJSON(exonsByGene, new com.fasterxml.jackson.core.type.TypeReference<Map<String, List<CustomeExon>>>(){}),
                JSONUtil.convertObjectToJSON(omimIdsByGene, new com.fasterxml.jackson.core.type.TypeReference<Map<String, List<Map<String, String>>>>(){}),
                JSONUtil.convertObjectToJSON(optionalFields, new com.fasterxml.jackson.core.type.TypeReference<Map<String, ArrayList<String>>>(){}),
                gb.getBuildName(),
                refseqUniqueId,
            });
		}

		if(importData) {
			// Fills centStart and centStop from the cytobands before they go into the details row.
			// The update path below uses the build's current values.
			setCentStartStopInDb(gb);

			// Handle genome_build_details table
			final Object genomeBuildRows[] = new Object[] {
				gb.getBuildName(),
				gb.getChrName(),
				gb.getMaxChr(),
				cytoUniqueId,
				refseqUniqueId,
				gb.getCentStart(),
				gb.getCentStop(),
			};

			// The details row is keyed by build and chromosome, not by a generated id.
			String genomeBuildKey = null;

			try {
				genomeBuildKey = NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(DatabaseQueryReader.getQueryForKey("dna.get.genome.build.details.data.by.id.new.db"), new Object[]{gb.getBuildName(), gb.getChrName()}, String.class);

				if (genomeBuildKey == null || genomeBuildKey.equals("")) {
					NewDatabaseConnectionManager.getJDBCTemplate().update(DatabaseQueryReader.getQueryForKey("dna.insert.genome.build.data.new.db"), genomeBuildRows);
				}
			} catch(EmptyResultDataAccessException exp) {
				NewDatabaseConnectionManager.getJDBCTemplate().update(DatabaseQueryReader.getQueryForKey("dna.insert.genome.build.data.new.db"), genomeBuildRows);
			}
		} else {
			// Parameters are the new values, then the build and chromosome that select the row.
			NewDatabaseConnectionManager.getJDBCTemplate().update(DatabaseQueryReader.getQueryForKey("cyto.update.genome.build.details.for.genome.build"), new Object[] {
				gb.getMaxChr(),
				cytoUniqueId,
				refseqUniqueId,
				gb.getCentStart(),
				gb.getCentStop(),
				gb.getBuildName(),
				gb.getChrName(),
			});
		}


    }

	/**
	 * Sets the centromere start and stop of the build from its "acen" cytobands and returns
	 * the split point. If no centromere is found, start and stop are both set to the
	 * chromosome length.
	 * @param gb
	 */
	public int setCentStartStopInDb(GenomeBuild gb){
		// Chromosome length, used as the centromere position when no acen band exists.
		double len = gb.getMaxChr();

		CytobandInfo ci = gb.getCytoband();
		int count = 0;
		String lab[] = null;
		String stain[] = null;
		double[][] startstop = null;
		lab = ci.getLabel();
		count = lab.length;
		stain = ci.getStain();
		startstop = ci.getStartStop();
		for(int i = 0; i < count; i++){
			if(stain[i].startsWith("acen")){
                // A value of -1 marks a field as unset. Only an unset centStart or splitPoint is
                // filled, while centStop is always overwritten with the stop of the band after the
                // acen band.
                if (gb.centStart == -1.0) {
                    gb.centStart = (int)startstop[i][0];
                }
                if (gb.splitPoint == -1) {
                    gb.splitPoint = (int)startstop[i][1];
                }
                // Example: bands [100,120] and [120,140], both acen. At i=0, centStart is 100,
                // splitPoint is 120 and centStop is 140, and the loop stops there.
                gb.centStop = (int)startstop[i + 1][1];
                if (i < (count - 1)) break;
            }
		}

		// With no acen band, both centromere values become the length, and splitPoint keeps
		// whatever value it already had.
		if(gb.centStart == -1.0){

            gb.centStop = gb.centStart = len;
		}

		return gb.splitPoint ;
	}

	@Override
	public void setValue(String buildName, String chrName, Object data, Object data1) throws CGHException {
		if("ALLCHRNAMES".equals(chrName))
			return ;
		else if(data instanceof GenomeBuild){

			GenomeBuild g = (GenomeBuild)data;

			final String specie = g.getSpecies() ;

			try {
				DnaGenomeBuildMaster dnaGenomeBuildMaster = null;

				List<DnaGenomeBuildMaster> dnaGenomeBuildMasterList = (List<DnaGenomeBuildMaster>)NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("dna.get.genome.build.by.id.new.db"), new Object[]{buildName},new PGSQLGenomeBuildMasterMapper());

				if (dnaGenomeBuildMasterList != null && dnaGenomeBuildMasterList.size()>0) {
					dnaGenomeBuildMaster = dnaGenomeBuildMasterList.get(0);
				}

				// A new build's master row is created with status 0, so the first later getValue
				// for one of its chromosomes runs the importer.
				if (dnaGenomeBuildMaster == null) {
					NewDatabaseConnectionManager.getJDBCTemplate().update(DatabaseQueryReader.getQueryForKey("dna.insert.genome.build.master.new.db"), new Object[] {buildName, specie, 0});
				}

				// The stored rows use the argument names, not the names the GenomeBuild held
				// before.
				g.setBuildName(buildName);
				g.setChrName(chrName);

				// Failures inside updateTables are only logged at debug level. Only errors in the
				// master lookup or insert reach the caller, as a CGHException with code 1000.
				try {
					updateTables(g, true);
				} catch (Exception e) {

					logger.debug("Details already present in table hence not imported");
				}
			} catch (Exception e) {
				throw new CGHException(1000, e);
			}
		}
	}

	// Probe range lookups are not supported here.
	public Object getValue(String buildName, String chrName, Object data,
                           int startProbeId, int endProbeId) throws CGHException {
		return null;
	}

	// Deleting a build is not supported here.
	public void delete(String buildName) {
	}

    /**
     * Row columns are build, chromosome, length, cytoband id, refseq id, centromere start and
     * centromere stop. The cytoband and refseq objects are each loaded with their own query for
     * every row.
     */
    public class PGSQLGenomeBuildDataMapper implements RowMapper {
        public GenomeBuild mapRow(ResultSet rs, int rowNum) throws SQLException{
            GenomeBuild genomeBuild = new GenomeBuild();
            genomeBuild.setBuildName(rs.getString(1));
            genomeBuild.setChrName(rs.getString(2));
            genomeBuild.setMaxChr((double)rs.getInt(3));
            genomeBuild.setMinChr(0.0);
            // Decodes the cytoband JSON written by updateTables. If several rows match, the last
            // one wins; if none match, an empty CytobandInfo is set.
            genomeBuild.setCytoband((CytobandInfo)NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("dna.get.genome.build.cytoband.by.id.new.db"), new Object[]{rs.getString(4), genomeBuild.getBuildName()},new ResultSetExtractor() {
                CytobandInfo cytobandInfo = new CytobandInfo();
                Map<String, Object> cytobandInfoMap = new HashMap<String, Object>();

                public Object extractData(ResultSet rs) throws SQLException,DataAccessException {
                    ArrayList<String> labelList, stainList;
                    String[] label, stain;

                    ArrayList<ArrayList> startStops;
                    ArrayList<Double> startStop;
                    double startStopMatrix[][];

                    while(rs.next()){
                        cytobandInfoMap= JSONUtil.convertJSONToObject(rs.getString(3), Map.class);

                        labelList=(ArrayList<String>)cytobandInfoMap.get("Label");
                        label = new String[labelList.size()];
                        for(int i = 0; i < labelList.size(); i++){
                            label[i]=labelList.get(i);
                        }
                        cytobandInfo.setLabel(label);                 
                        stainList=(ArrayList<String>)cytobandInfoMap.get("Stain");                        
                        stain = new String[stainList.size()];                       
                        for(int i = 0; i < stainList.size(); i++){
                            stain[i]=stainList.get(i);
                        }
                        cytobandInfo.setStain(stain);                
                        startStops=(ArrayList<ArrayList>)cytobandInfoMap.get("StartStop");      
                        // Each row of the JSON must hold at least two numbers: start and stop.
                        startStopMatrix = new double[startStops.size()][2];                         
                        for(int i = 0; i < startStopMatrix.length; i++){
                            startStop = startStops.get(i);                            
                            for(int j = 0; j < 2; j++){
                                startStopMatrix[i][0]=startStop.get(0).doubleValue();
                                startStopMatrix[i][1]=startStop.get(1).doubleValue();
                            }
                        }
                        cytobandInfo.setStartStop(startStopMatrix);
                    }
                    return cytobandInfo;
                }
            }));
            final GenomeBuild genomeBuild1 = genomeBuild;
            // Columns 3 to 8 hold the JSON written by updateTables: Start, Stop, Symbol, exons,
            // OMIM ids and optional fields, in that order.
            genomeBuild.setRefseqInfo((RefseqInfo)NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("dna.get.genome.build.refseqinfo.by.id.new.db"), new Object[]{rs.getString(5), genomeBuild1.getBuildName()},new ResultSetExtractor() {
                RefseqInfo refseqInfo = new RefseqInfo();
                public Object extractData(ResultSet rs) throws SQLException,DataAccessException {
                    while(rs.next()){
                        Map<String, Object> startField = JSONUtil.convertJSONToObject(rs.getString(3), Map.class);
                        ArrayList<Double> starts;
                        starts= (ArrayList<Double>)startField.get("Start");
                        Map<String, Object> stopField = JSONUtil.convertJSONToObject(rs.getString(4), Map.class);
                        ArrayList<Double> stops;
                        stops= (ArrayList<Double>)stopField.get("Stop");
                        // Starts and stops are paired by index, so the stop list must have at
                        // least as many entries as the start list.
                        double startStop[][] = new double[starts.size()][2];
                        for(int i = 0; i < starts.size(); i++){
                            startStop[i][0]= starts.get(i);
                            startStop[i][1]= stops.get(i);
                        }
                        refseqInfo.setStartStop(startStop);
                        Map<String, Object> symbolField = JSONUtil.convertJSONToObject(rs.getString(5), Map.class);
                        ArrayList<String> symbols = (ArrayList<String>)symbolField.get("Symbol");
                        String symbol[]= new String[symbols.size()];
                        for(int i = 0; i < symbols.size(); i++){
                            symbol[i]=symbols.get(i);
                        }
                        refseqInfo.setSymbol(symbol);
                        Map<String, List<CustomeExon>> geneNameExonMap=(Map)JSONUtil.convertJSONToObject(rs.getString(6), new com.fasterxml.jackson.core.type.TypeReference<Map<String, List<CustomeExon>>>(){});
                        refseqInfo.setGeneNameExonMap(geneNameExonMap);
                        Map geneNameOmimIdsMap=(Map)JSONUtil.convertJSONToObject(rs.getString(7), new com.fasterxml.jackson.core.type.TypeReference<Map<String, List<Map<String, String>>>>(){});
                        refseqInfo.setGeneNameOmimIdsMap(geneNameOmimIdsMap);
                        Map<String, Object> fieldV = (Map)JSONUtil.convertJSONToObject(rs.getString(8), new com.fasterxml.jackson.core.type.TypeReference<Map<String, ArrayList<String>>>(){});
                        ArrayList<String> strandField= (ArrayList<String>)fieldV.get("Strand");
                        ArrayList<String> scoreField= (ArrayList<String>)fieldV.get("Score");
                        ArrayList<String> thickStartField= (ArrayList<String>)fieldV.get("Thick_Start");
                        ArrayList<String> thickEndField= (ArrayList<String>)fieldV.get("Thick_End");
                        ArrayList<String> itemRGBField= (ArrayList<String>)fieldV.get("Item_Rgb");
                        ArrayList<String> blockCountField= (ArrayList<String>)fieldV.get("Block_Count");
                        ArrayList<String> blockSizeField= (ArrayList<String>)fieldV.get("Block_Sizes");
                        ArrayList<String> blockStartField= (ArrayList<String>)fieldV.get("Block_Starts");
                        ArrayList<String> expCountField= (ArrayList<String>)fieldV.get("Exp_Count");
                        ArrayList<String> expIdsField= (ArrayList<String>)fieldV.get("Exp_Ids");
                        ArrayList<String> expScoresField= (ArrayList<String>)fieldV.get("Exp_Scores");

                        // last argument is the value type: 0 none, 1 integer, 2 string
                        if(scoreField!=null) refseqInfo.putOptionalField(RefseqInfo.SCORE, scoreField, 1);
                        // A key missing from the JSON leaves that optional field unset.
                        if(strandField!=null) refseqInfo.putOptionalField(RefseqInfo.STRAND, strandField, 2);
                        if(thickStartField!=null) refseqInfo.putOptionalField(RefseqInfo.THICK_START, thickStartField, 1);
                        if(thickEndField!=null) refseqInfo.putOptionalField(RefseqInfo.THICK_END, thickEndField, 1);
                        if(itemRGBField!=null) refseqInfo.putOptionalField(RefseqInfo.ITEM_RGB, itemRGBField, 2); 
                        if(blockCountField!=null) refseqInfo.putOptionalField(RefseqInfo.BLOCK_COUNT, blockCountField, 0);  
                        if(blockSizeField!=null) refseqInfo.putOptionalField(RefseqInfo.BLOCK_SIZE, blockSizeField, 1);
                        if(blockStartField!=null) refseqInfo.putOptionalField(RefseqInfo.BLOCK_STARTS, blockStartField, 1); 
                        if(expCountField!=null) refseqInfo.putOptionalField(RefseqInfo.EXP_COUNT, expCountField, 0);
                        if(expIdsField!=null) refseqInfo.putOptionalField(RefseqInfo.EXP_IDS, expIdsField, 0);
                        if(expScoresField!=null) refseqInfo.putOptionalField(RefseqInfo.EXP_SCORES, expScoresField, 1);
                    }
                    return refseqInfo;
                }
            }));
            // The centromere columns are read as int and widened to double.
            genomeBuild.setCentStart((double)rs.getInt(6));
            genomeBuild.setCentStop((double)rs.getInt(7));
            return genomeBuild;
        }
    }

    /**
     * Columns are build number, species and data-generated status, the status getValue uses to
     * decide whether to import.
     */
    public class PGSQLGenomeBuildMasterMapper implements RowMapper {
        public DnaGenomeBuildMaster mapRow(ResultSet rs, int rowNum) throws SQLException{
            DnaGenomeBuildMaster dnaGenomeBuildMaster = new DnaGenomeBuildMaster();

            dnaGenomeBuildMaster.setBuildNumber(rs.getString(1));
            dnaGenomeBuildMaster.setSpecie(rs.getString(2));
            dnaGenomeBuildMaster.setDataGenerated(rs.getInt(3));

            return dnaGenomeBuildMaster;
        }
    }

}
