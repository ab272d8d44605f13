/*
 * Reads and writes genome build data in PostgreSQL through Spring's JdbcTemplate, with most SQL
 * looked up by key from DatabaseQueryReader and three update statements written inline. getValue
 * dispatches on its second argument: fixed request strings return species, build lists, chromosome
 * lengths or centromere ranges, while any other value is treated as a chromosome name whose
 * GenomeBuild row is read through PGSQLGenomeBuildDataMapper. Before that read, a build whose
 * master row holds state 0 is imported: the state is set to 1, track file paths are collected and
 * put in the WorkSpace, UCSCGenomeBuildImporterWorker runs, and the state becomes 2 on success or
 * goes back to 0 on failure. setValue stores a GenomeBuild by turning its cytoband and refseq
 * parts into JSON in updateTables. setCentStartStopInDb fills the centromere fields before the
 * detail row is inserted.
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
import com.fasterxml.jackson.core.type.TypeReference;

import java.io.File;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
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
import org.springframework.jdbc.core.SqlParameterValue;

public class PGSQLGenomeBuildDAO extends GenomeBuildDAO {

	private static final Logger logger = Logger.getLogger(PGSQLGenomeBuildDAO.class.getName());

	/**
	 * Key under which the gene track path is stored in mapTrackFile and read back when filling the
	 * WorkSpace; the row's track type is matched against the same word without regard to case.
	 */
	public static final String GENE = "Gene";
	/**
	 * Key under which the cytoband track path is stored in mapTrackFile and read back when filling
	 * the WorkSpace.
	 */
	public static final String CYTOBAND = "Cytoband";
	/**
	 * Request string for getValue, compared without regard to case.
	 */
	public static final String ALL_SPECIES = "AllSpecies";

	/**
	 * Holds the species names of the latest ALL_SPECIES request; the extractor appends into this
	 * field and returns it, so the field is replaced before each query.
	 */
	private ArrayList<String> arlAllSpecies = new ArrayList<String>();

	/**
	 * Holds the build names of the latest ALLBUILDNAMES request, filled in place by its extractor
	 * in the same way as arlAllSpecies.
	 */
	private ArrayList<String> buildNames = new ArrayList<String>();

	/**
	 * Maps a track type ("Gene" or "Cytoband") to the full path of its file for the build being
	 * imported; filled by the track file extractor and read right after that query returns.
	 */
	private HashMap<String, String> mapTrackFile = new HashMap<String, String>();

	/**
	 * Retrieves genome build information for the given build according to the
	 * specified request, or the data of a single chromosome when the request
	 * is a chromosome name.
	 * 
	 * @param buildName
	 *            String
	 * @param chrName
	 *            String, request type or chromosome name
	 * @param out
	 *            Object
	 * @return Object
	 * @throws CGHException
	 *             Throws {@link CGHException}
	 */
	@Override
	public Object getValue(final String buildName, final String chrName, Object out) throws CGHException {
		Object result = null;
		final String request = chrName;
		try {
			// GET_SPLIT_POINT_INFO needs a GenomeBuild in out; the split point is returned, and
			// the centromere fields of that object are filled as a side effect.
			if ("GET_SPLIT_POINT_INFO".equalsIgnoreCase(request)) {
				return setCentStartStopInDb((GenomeBuild) out);
			} else if ("GET_ALL_BUILDS_FOR_ALL_SPECIES".equalsIgnoreCase(request)) {
				// Rows are grouped by column 1, each key listing every column 2 value, e.g. rows
				// (human, b2), (human, b1), (mouse, m1) give human -> [b1, b2] and mouse -> [m1];
				// only lists with more than one entry are sorted. Hashtable rejects null keys and
				// values, so neither column may be null.
				result = NewDatabaseConnectionManager.getJDBCTemplate()
						.query(DatabaseQueryReader.getQueryForKey("dna.get.all.builds.for.all.species.new.db"),
								new ResultSetExtractor() {

									@SuppressWarnings("unchecked")
									@Override
									public Object extractData(ResultSet rs) throws SQLException, DataAccessException {

										Hashtable<String, ArrayList<String>> hashResult = new Hashtable<String, ArrayList<String>>();

										ArrayList<String> arl = null;

										while (rs.next()) {
											String name = rs.getString(1);
											arl = hashResult.get(name);
											if (arl == null) {
												arl = new ArrayList<String>();
												hashResult.put(name, arl);
											}
											String bType = rs.getString(2);
											arl.add(bType);
										}
										Set<Map.Entry<String, ArrayList<String>>> set = hashResult.entrySet();
										for (Map.Entry<String, ArrayList<String>> arlBuilds : set) {
											ArrayList<String> value = arlBuilds.getValue();
											if (value != null && value.size() > 1) {
												Collections.sort(value);
											}
										}
										return hashResult;

									}
								});
			} else if ("GET_DATA_GENERATED_FOR_GENOME_BUILD".equalsIgnoreCase(request)) {
				// An empty result yields true; otherwise only the last row decides, giving true
				// when its first column is 1.
				result = NewDatabaseConnectionManager.getJDBCTemplate()
						.query(DatabaseQueryReader.getQueryForKey("dna.get.status.of.genomebuild.new.db"),
								new Object[] { buildName }, new ResultSetExtractor() {

									@Override
									public Object extractData(ResultSet rs) throws SQLException, DataAccessException {
										Boolean isDataGenerated = true;
										while (rs.next()) {
											if (rs.getInt(1) == 1) {
												isDataGenerated = true;
											} else {
												isDataGenerated = false;
											}
										}
										return isDataGenerated;
									}
								});
			} else if ("GET_MIN_MAX_START_STOP_FOR_GENOME_BUILD".equalsIgnoreCase(request)) {
				// Returns two arrays, the first all zeros and the second the chromosome lengths in
				// ChromosomeSorter order; a chromosome name repeated in the rows keeps only its
				// last length because the TreeMap overwrites it.
				result = NewDatabaseConnectionManager.getJDBCTemplate()
						.query(DatabaseQueryReader.getQueryForKey("dna.get.chr.length.new.db"),
								new Object[] { buildName }, new ResultSetExtractor() {

									@Override
									public Object extractData(ResultSet rs) throws SQLException, DataAccessException {
										List<int[]> listData = new ArrayList<int[]>();
										int c = 0;
										ChromosomeSorter chrConparator = new ChromosomeSorter();
										TreeMap<String, Integer> chrntMap = new TreeMap<String, Integer>(
												chrConparator);
										while (rs.next()) {
											chrntMap.put(rs.getString(1), rs.getInt(2));
										}
										// The arrays hold at least 24 slots and grow to fit every
										// chromosome, and unused slots stay 0.
										int[] start = new int[Math.max(24, chrntMap.size())];
										int[] stop = new int[Math.max(24, chrntMap.size())];
										Collection<Integer> c1 = chrntMap.values();
										Iterator<Integer> itr = c1.iterator();
										while (itr.hasNext()) {
											start[c] = 0;
											stop[c] = itr.next();
											c++;
										}
										listData.add(start);
										listData.add(stop);
										return listData;
									}
								});
			} else if (ALL_SPECIES.equalsIgnoreCase(request)) {
				// The field is set to a new list before the query, so only names read by this call
				// are in the list.
				arlAllSpecies = new ArrayList<String>();
				arlAllSpecies = (ArrayList<String>) NewDatabaseConnectionManager.getJDBCTemplate()
						.query(DatabaseQueryReader.getQueryForKey("dna.get.all.species.new.db"),
								new ResultSetExtractor() {

									@Override
									public Object extractData(ResultSet rs) throws SQLException, DataAccessException {

										while (rs.next()) {
											arlAllSpecies.add(rs.getString(1));
										}
										return arlAllSpecies;

									}
								});
				// The names are copied into a String array in the order the query returned them.
				String[] arrAllSpecies = new String[arlAllSpecies.size()];
				for (int i = 0; i < arrAllSpecies.length; i++) {
					arrAllSpecies[i] = arlAllSpecies.get(i);
				}
				result = arrAllSpecies;

			} else if ("ALLBUILDNAMES".equals(request)) {
				// get all the buildnumber
				buildNames = new ArrayList<String>();
				// Unlike the first four requests, ALLBUILDNAMES and CENTROMERE_START_STOP are
				// matched case-sensitively.
				buildNames = (ArrayList<String>) NewDatabaseConnectionManager.getJDBCTemplate()
						.query(DatabaseQueryReader.getQueryForKey("dna.get.build.number.new.db"),
								new ResultSetExtractor() {

									@Override
									public Object extractData(ResultSet rs) throws SQLException, DataAccessException {

										while (rs.next()) {
											buildNames.add(rs.getString(1));
										}
										return buildNames;

									}
								});
				// Natural String order, so e.g. "hg19" sorts before "hg2".
				Collections.sort(buildNames);
				result = buildNames;

			} else if ("CENTROMERE_START_STOP".equals(request)) {
				// out must be a Map whose "BUILD" entry names the build; a null out returns null
				// without a query.
				if (null == out)
					return null;

				Map map = (Map) out;

				// Result maps each chromosome from column 1 to the pair [column 2, column 3]; a
				// later row for the same chromosome replaces the earlier pair.
				return NewDatabaseConnectionManager.getJDBCTemplate().query(
						DatabaseQueryReader.getQueryForKey("cyto.get.centromere.start.stop"),
						new Object[] { map.get("BUILD") }, new ResultSetExtractor() {

							// A new extractor, and so a new map, is created on every call.
							Map<String, List<Integer>> startStopChrMap = new HashMap<String, List<Integer>>();

							@Override
							public Object extractData(ResultSet rs) throws SQLException, DataAccessException {
								List<Integer> startStop = null;
								String chr = null;
								while (rs.next()) {
									startStop = new ArrayList<Integer>();
									chr = rs.getString(1);
									startStop.add(rs.getInt(2));
									startStop.add(rs.getInt(3));
									startStopChrMap.put(chr, startStop);
								}
								return startStopChrMap;
							}
						});

			} else {

				// An empty result leaves genomeBuildMaster null.
				@SuppressWarnings("unchecked")
				List<DnaGenomeBuildMaster> masters = ((List<DnaGenomeBuildMaster>) NewDatabaseConnectionManager.getJDBCTemplate()
						.query(DatabaseQueryReader.getQueryForKey("dna.get.genome.build.by.id.new.db"),
								new Object[] { buildName }, new PGSQLGenomeBuildMasterMapper()));
				DnaGenomeBuildMaster genomeBuildMaster = masters.isEmpty() ? null : masters.get(0);

				if (genomeBuildMaster != null) {

					// State 0 starts an import, state 1 means an import is running, and any other
					// value (2 after a successful import) goes straight to the read below.
					int dataGenerated = genomeBuildMaster.getDataGenerated();
					if (dataGenerated == 0) {
						// The state is written as 1 before the import starts, so a call arriving
						// during the import gets the in-progress exception.
						genomeBuildMaster.setDataGenerated(1);
						NewDatabaseConnectionManager.getJDBCTemplate().update(
								DatabaseQueryReader.getQueryForKey("dna.update.data.generated.new.db"),
								new Object[] { genomeBuildMaster.getDataGenerated(),
										genomeBuildMaster.getBuildNumber() });
						try {
							// Returns column 5 of the last row (an empty string when there are
							// none) and records in mapTrackFile the path of each Gene or Cytoband
							// row.
							String dnaTrackFile = (String) NewDatabaseConnectionManager.getJDBCTemplate()
									.query(DatabaseQueryReader.getQueryForKey("dna.get.data.from.dnatrackfile.new.db"),
											new Object[] { buildName }, new ResultSetExtractor() {

												@Override
												public Object extractData(ResultSet rs)
														throws SQLException, DataAccessException {
													String data = "";
													mapTrackFile.clear();
													while (rs.next()) {
														String buildType = rs.getString(1);
														String trackfileName = rs.getString(2);
														String trackDir = rs.getString(3);
														String buildNum = rs.getString(4);
														data = rs.getString(5);
														if (buildType.equalsIgnoreCase("Gene")
																|| buildType.equalsIgnoreCase("Cytoband")) {

															StringBuilder filePathBuilder = new StringBuilder();

															try {
																// Any failure here is logged and rethrown, which
																// ends the query and lands in the catch below that
																// resets the state to 0.
																if (!CGHDBUtil.isCommonStorageDirectoryAccessible()) {
																	throw new SecurityException(
																			"Error while accessing Common Storage");
																}
																filePathBuilder.append(AbstractPersistenceType
																		.getInstance()
																		.getCommonStoragePathFromNewDB());
															} catch (Exception e) {
																logger.fatal("Not able to get track file location");
																throw e;
															}
															// For common storage /data, build hg19, directory
															// genes and file genes.txt the path is
															// /data/DnaTrackFile/hg19/genes/genes.txt where the
															// separator is a slash.
															filePathBuilder.append("/");
															filePathBuilder.append("DnaTrackFile/");
															filePathBuilder.append(buildNum);
															filePathBuilder.append(File.separator);
															filePathBuilder.append(trackDir);
															filePathBuilder.append(File.separator);
															filePathBuilder.append(trackfileName);

															// mapTrackFile is cleared before the rows are read,
															// so it only holds paths of this build.
															mapTrackFile.put(buildType, filePathBuilder.toString());

														}

													}
													return data;
												}
											});
							// hand the track files and build details to the importer
							WorkSpace ws = WorkSpace.getInstance();

							// A track type missing from the rows stores null under its key; all
							// four values are set before doJob runs.
							ws.set(2000, mapTrackFile.get(GENE));
							ws.set(2001, mapTrackFile.get(CYTOBAND));
							ws.set(2004, dnaTrackFile);
							ws.set(2003, buildName);
							UCSCGenomeBuildImporterWorker worker = new UCSCGenomeBuildImporterWorker();
							// Success moves the state to 2; a false result is turned into an
							// exception so the catch below handles it like any other failure.
							if (worker.doJob()) {
								genomeBuildMaster.setDataGenerated(2);
								NewDatabaseConnectionManager.getJDBCTemplate().update(
										DatabaseQueryReader.getQueryForKey("dna.update.data.generated.new.db"),
										new Object[] { genomeBuildMaster.getDataGenerated(),
												genomeBuildMaster.getBuildNumber() });
							} else {
								throw new Exception("Genome Build import utility returned false status");
							}

						} catch (Exception e) {
							// Every failure of the import, including the state 2 update, resets
							// the state to 0 so a later call starts the import again; the
							// exception is not passed on, and the method goes on to read the data.
							e.printStackTrace();
							genomeBuildMaster.setDataGenerated(0);
							NewDatabaseConnectionManager.getJDBCTemplate().update(
									DatabaseQueryReader.getQueryForKey("dna.update.data.generated.new.db"),
									new Object[] { genomeBuildMaster.getDataGenerated(),
											genomeBuildMaster.getBuildNumber() });

						}
					} else if (dataGenerated == 1) {
						// This CGHException is thrown inside the outer try, and the outer catch
						// passes it on to the caller.
						throw new CGHException(1000,
								new Exception("Genome Build data generation in progress"));
					}

					// ALLCHRNAMES returns the build's chromosome names instead of one chromosome's
					// data.
					if ("ALLCHRNAMES".equals(request)) {
						// get only chr name of specific build

						// Get all the chromosome with sub-chromosomes
						ArrayList<String> chrNames = (ArrayList<String>) NewDatabaseConnectionManager.getJDBCTemplate()
								.queryForList(
										DatabaseQueryReader.getQueryForKey("dna.get.all.chromosomes.of.genome.build.new.db"),
										new Object[] { buildName }, String.class);

						// Shorter names come first and equal lengths compare alphabetically, e.g.
						// chr10, chr2, chrX, chr1 sort as chr1, chr2, chrX, chr10.
						Collections.sort(chrNames, new Comparator<Object>() {

							@Override
							public int compare(Object o1, Object o2) {
								String msg1 = (String) o1;
								String msg2 = (String) o2;
								if (msg1.length() != msg2.length()) {
									if (msg1.length() < msg2.length())
										return -1;
									else
										return 1;
								} else {
									return msg1.compareTo(msg2);
								}
							}
						});

						// Names ending in X or Y are moved to the end in their current order;
						// after a move, i and size are lowered so the element that shifted into
						// slot i is checked and moved ones are not seen again, e.g. [chr1, chrX,
						// chrY, chr2] becomes [chr1, chr2, chrX, chrY].
						for (int i = 0, size = chrNames.size(); i < size; i++) {
							String name = chrNames.get(i);
							if (name.endsWith("X") || name.endsWith("Y")) {
								chrNames.add(chrNames.remove(i));
								size--;
								i--;
							}
						}

						GenomeBuild.cleanOfList(chrNames);
						return chrNames;
					} else {
						// Reads one chromosome's row keyed by build and the request as chromosome
						// name; an empty result makes get(0) throw, and the outer catch wraps that
						// as CGHException 1000.
						GenomeBuild gb = (GenomeBuild) ((ArrayList<GenomeBuild>) NewDatabaseConnectionManager.getJDBCTemplate().query(
								DatabaseQueryReader.getQueryForKey("dna.get.genome.build.data.by.id.new.db"),
								new Object[] { buildName, request }, new PGSQLGenomeBuildDataMapper())).get(0);
						if (gb != null) {
							result = gb;
						}
						return result;
					}

				} else {
					// Without a master row no import runs: ALLCHRNAMES gives an empty list and any
					// other request a GenomeBuild created from the build and chromosome names
					// alone.
					if ("ALLCHRNAMES".equals(request)) {
						return new ArrayList<String>();
					} else
						return new GenomeBuild(buildName, chrName);
				}
			}
		} catch (CGHException e) {
			// CGHExceptions pass through unchanged; any other exception is printed and wrapped
			// with code 1000.
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			throw new CGHException(1000, e);
		}
		// Reached by the requests that assign result instead of returning directly.
		return result;

	}

	/**
	 * Rewrites every gene's exons into copies whose starts are comma-joined offsets from the gene,
	 * then stores them through updateTables in update mode; a failure there is only logged at
	 * debug level.
	 */
	private void updateExonMap(Object gb) {

		Map<String, List<CustomeExon>> geneExonMap = new HashMap<String, List<CustomeExon>>();
		GenomeBuild genomeBuild = (GenomeBuild) gb;
		RefseqInfo refseqInfo = genomeBuild.getRefseqInfo();
		Set<Map.Entry<String, List<CustomeExon>>> entrySet = refseqInfo.getGeneNameExonsMap().entrySet();
		for (Map.Entry<String, List<CustomeExon>> entry : entrySet) {
			String curLineGeneSymbol = entry.getKey();
			double[] exonStart = null;
			double exonSizes[] = null;
			List<CustomeExon> modifiedExons = null;
			List<CustomeExon> exons = entry.getValue();
			modifiedExons = new ArrayList<CustomeExon>();
			for (CustomeExon customExon : exons) {

				// exon positions are made relative to the gene start (or gene stop on the minus strand)
				double position;

				String strand = customExon.getStrand();
				int count = customExon.getExonsCount();

				StringBuilder sb = null;
				StringBuilder szs = null;
				for (int j = 0; j < count; j++) {

					// On the plus strand, e.g. gene start 100, exon 0 stop 150 and size 30 give
					// 20.0 and exon 1 start 200 gives 100.0, so the start string is "20.0,100.0";
					// the first exon uses its stop minus its size instead of its start.
					if (strand.equals("+")) {
						if (j == 0)
							position = customExon.getExonStop(j) - customExon.getGeneStart() - customExon.getExonSize(j);
						else
							position = customExon.getExonStart(j) - customExon.getGeneStart();
					} else {
						// On the minus strand offsets count back from the gene stop, e.g. gene
						// stop 1000 and exon 1 start 900 give 100.0.
						if (j == 0)
							position = customExon.getGeneStop() - customExon.getExonStop(j) - customExon.getExonSize(j);
						else
							position = customExon.getGeneStop() - customExon.getExonStart(j);
					}

					// Each exon needs a count of at least one: both builders are created on the
					// first pass of this loop and read after it.
					if (sb == null) {
						sb = new StringBuilder("" + (position));

						szs = new StringBuilder("" + customExon.getExonSize(j));
					} else {
						sb.append("," + position);
						szs.append("," + customExon.getExonSize(j));
					}
				}
				// The copy keeps name, count, gene range and strand, takes the new size and offset
				// strings, and passes 0.0 for the two numeric arguments between them.
				CustomeExon exonObject = new CustomeExon(customExon.getGeneName(), customExon.getExonsCount(),
						szs.toString(), sb.toString(), 0.0, 0.0, customExon.getGeneStart(), customExon.getGeneStop(),
						customExon.getStrand());
				modifiedExons.add(exonObject);
			}
			geneExonMap.put(curLineGeneSymbol, modifiedExons);

		}
		// The map on the RefseqInfo is replaced as a whole before updateTables turns it into JSON.
		refseqInfo.setGeneNameExonMap(geneExonMap);
		try {
			updateTables(genomeBuild, false);
		} catch (Exception e) {
			logger.debug("Details already present in table hence not imported");
		}
	}

	/**
	 * Writes the cytoband, refseq and detail rows of one chromosome: with isNewEntry each row is
	 * inserted only when a lookup finds no id, otherwise the existing rows are updated in place.
	 */
	private void updateTables(GenomeBuild gb, boolean isNewEntry) {

		// Cytoband table
		CytobandInfo cytoband1 = new CytobandInfo();
		RefseqInfo refseqinfo = new RefseqInfo();
		
		// The ids come from CGHUtil.getUniqueId called on new empty objects, and both the insert
		// and update paths key rows by them.
		String cytobandId = CGHUtil.getUniqueId(cytoband1);
		String refseqId = CGHUtil.getUniqueId(refseqinfo);

		Object[] params = null;
		CytobandInfo cytoband = gb.getCytoband();
		Map<String, Object> cData1 = new HashMap<String, Object>();
		// The cytoband row stores one JSON object with Label, Stain and StartStop entries;
		// PGSQLGenomeBuildDataMapper reads the same keys back.
		cData1.put("Label", cytoband.getLabel());
		cData1.put("Stain", cytoband.getStain());
		cData1.put("StartStop", cytoband.getStartStop());

		if (isNewEntry) {
			params = new Object[] { cytobandId, gb.getBuildName(), JSONUtil.convertObjectToJSON(cData1) };

			try {
				// queryForObject throws EmptyResultDataAccessException when no row matches, so the
				// insert is reached through that catch or when the stored id is null or blank.
				String id = (String) NewDatabaseConnectionManager.getJDBCTemplate()
						.queryForObject(DatabaseQueryReader.getQueryForKey("dna.get.cytoband.data.by.id.new.db"),
								new Object[] { cytobandId }, String.class);
				if (id == null || id.isBlank()) {
					NewDatabaseConnectionManager.getJDBCTemplate().update(
							DatabaseQueryReader.getQueryForKey("dna.insert.cytoband.data.new.db"), params);
				}
			} catch (EmptyResultDataAccessException e) {
				NewDatabaseConnectionManager.getJDBCTemplate().update(
						DatabaseQueryReader.getQueryForKey("dna.insert.cytoband.data.new.db"), params);
			}
		} else {
			String sql = "update cyto_cytoband set data=? where buildnumber=? and id=?";

			NewDatabaseConnectionManager.getJDBCTemplate().update(sql,
					jsonParam(JSONUtil.convertObjectToJSON(cData1)), gb.getBuildName(), cytobandId);

		}

		// Refseq data

		RefseqInfo refseqInfo = gb.getRefseqInfo();
		// Each row holds [start, stop] and is split into two arrays, e.g. [[10, 20], [30, 40]]
		// gives starts [10, 30] and stops [20, 40].
		double[][] startStop = refseqInfo.getStartStop();
		double[] starts = new double[startStop.length];
		double[] stops = new double[startStop.length];

		if (startStop != null && startStop.length > 0) {

			for (int j = 0; j < startStop.length; j++) {
				starts[j] = startStop[j][0];
				stops[j] = startStop[j][1];

			}
		}

		// Each array is wrapped in a one-entry map so the JSON carries a Start or Stop key, which
		// the mapper reads back by that name.
		Map<String, double[]> optStartMap = new HashMap<String, double[]>();
		optStartMap.put("Start", starts);
		Map<String, double[]> optStopMap = new HashMap<String, double[]>();
		optStopMap.put("Stop", stops);

		Map<String, String[]> optSymbolMap = new HashMap<String, String[]>();
		optSymbolMap.put("Symbol", refseqInfo.getSymbol());

		Map<String, List<CustomeExon>> geneNameExonsMap = refseqInfo.getGeneNameExonsMap();
		Map<String, List<Map<String, String>>> geneNameOmimIdsMap = refseqInfo.getGeneNameOmimIdsMap();

		// Optional columns are stored under fixed names; the mapper reads the same names and skips
		// any that are missing.
		Map<String, ArrayList<String>> additionInfoMap = new HashMap<String, ArrayList<String>>();
		additionInfoMap.put("Strand", refseqInfo.getOptionalFiled(refseqInfo.STRAND));
		additionInfoMap.put("Score", refseqInfo.getOptionalFiled(refseqInfo.SCORE));
		additionInfoMap.put("Thick_Start", refseqInfo.getOptionalFiled(refseqInfo.THICK_START));
		additionInfoMap.put("Thick_End", refseqInfo.getOptionalFiled(refseqInfo.THICK_END));
		additionInfoMap.put("Item_Rgb", refseqInfo.getOptionalFiled(refseqInfo.ITEM_RGB));
		additionInfoMap.put("Block_Count", refseqInfo.getOptionalFiled(refseqInfo.BLOCK_COUNT));
		additionInfoMap.put("Block_Sizes", refseqInfo.getOptionalFiled(refseqInfo.BLOCK_SIZE));
		additionInfoMap.put("Block_Starts", refseqInfo.getOptionalFiled(refseqInfo.BLOCK_STARTS));
		additionInfoMap.put("Exp_Count", refseqInfo.getOptionalFiled(refseqInfo.EXP_COUNT));
		additionInfoMap.put("Exp_Ids", refseqInfo.getOptionalFiled(refseqInfo.EXP_IDS));
		additionInfoMap.put("Exp_Scores", refseqInfo.getOptionalFiled(refseqInfo.EXP_SCORES));

		if (isNewEntry) {

			// Parameters are the id, the build and six JSON texts, in the same order as the
			// columns of the update below.
			params = new Object[] { refseqId, gb.getBuildName(), JSONUtil.convertObjectToJSON(optStartMap),
					JSONUtil.convertObjectToJSON(optStopMap), JSONUtil.convertObjectToJSON(optSymbolMap),
					JSONUtil.convertObjectToJSON(geneNameExonsMap,
							new TypeReference<Map<String, List<CustomeExon>>>() {
							}),
					JSONUtil.convertObjectToJSON(geneNameOmimIdsMap,
							new TypeReference<Map<String, List<Map<String, String>>>>() {
							}),
					JSONUtil.convertObjectToJSON(additionInfoMap, new TypeReference<Map<String, ArrayList<String>>>() {
					}) };

			try {
				String id = (String) NewDatabaseConnectionManager.getJDBCTemplate()
						.queryForObject(DatabaseQueryReader.getQueryForKey("dna.get.refseqinfo.data.by.id.new.db"),
								new Object[] { refseqId }, String.class);
				if (id == null || id.isBlank()) {
					NewDatabaseConnectionManager.getJDBCTemplate().update(
							DatabaseQueryReader.getQueryForKey("dna.insert.refseqinfo.data.new.db"), params);
				}
			} catch (EmptyResultDataAccessException e) {
				NewDatabaseConnectionManager.getJDBCTemplate().update(
						DatabaseQueryReader.getQueryForKey("dna.insert.refseqinfo.data.new.db"), params);
			}

		} else {
			// Unlike the insert path, every JSON value here goes through jsonParam.
			String sql = "update cyto_refseqinfo set start=?,stop=?,symbol=?,exon=?,omim=?,additionalinfo=?"
					+ " where buildnumber=? and id=?";

			NewDatabaseConnectionManager.getJDBCTemplate().update(sql,
					jsonParam(JSONUtil.convertObjectToJSON(optStartMap)),
					jsonParam(JSONUtil.convertObjectToJSON(optStopMap)),
					jsonParam(JSONUtil.convertObjectToJSON(optSymbolMap)),
					jsonParam(JSONUtil.convertObjectToJSON(geneNameExonsMap,
							new TypeReference<Map<String, List<CustomeExon>>>() {
							})),
					jsonParam(JSONUtil.convertObjectToJSON(geneNameOmimIdsMap,
							new TypeReference<Map<String, List<Map<String, String>>>>() {
							})),
					jsonParam(JSONUtil.convertObjectToJSON(additionInfoMap,
							new TypeReference<Map<String, ArrayList<String>>>() {
							})),
					gb.getBuildName(), refseqId);

		}

		// Genome Build detail table
		if (isNewEntry) {
			// Runs before params is built so the centromere start and stop it sets on gb are the
			// values inserted.
			setCentStartStopInDb(gb);
			params = new Object[] { gb.getBuildName(), gb.getChrName(), gb.getMaxChr(), cytobandId, refseqId,
					gb.getCentStart(), gb.getCentStop() };

			try {
				String id = (String) NewDatabaseConnectionManager.getJDBCTemplate()
						.queryForObject(
								DatabaseQueryReader.getQueryForKey("dna.get.genome.build.details.data.by.id.new.db"),
								new Object[] { gb.getBuildName(), gb.getChrName() }, String.class);
				if (id == null || id.isBlank()) {
					NewDatabaseConnectionManager.getJDBCTemplate().update(
							DatabaseQueryReader.getQueryForKey("dna.insert.genome.build.data.new.db"), params);
				}
			} catch (EmptyResultDataAccessException e) {
				NewDatabaseConnectionManager.getJDBCTemplate().update(
						DatabaseQueryReader.getQueryForKey("dna.insert.genome.build.data.new.db"), params);
			}
		} else {
			// The update path writes the centromere fields as they stand on gb, without
			// recomputing them.
			String sql = "update cyto_genomebuild_details set chrlength=?,cytobandid=?,refseqinfoid=?,"
					+ "centromere_start=?,centromere_stop=? where buildnumber=? and chr=?";

			NewDatabaseConnectionManager.getJDBCTemplate().update(sql, gb.getMaxChr(), cytobandId, refseqId,
					gb.getCentStart(), gb.getCentStop(), gb.getBuildName(), gb.getChrName());
		}

	}

	/**
	 * Types.OTHER hands the text to the driver without declaring it a varchar, leaving the
	 * PostgreSQL server to convert it to the column's type.
	 */
	private static SqlParameterValue jsonParam(String json) {
		return new SqlParameterValue(Types.OTHER, json);
	}

	/**
	 * This method is used to find where we have to split genome build graphs to
	 * separate P-arm and Q-arm
	 * 
	 * @param gb
	 *            the genome build whose centromere positions are set
	 * @return the split point
	 */
	public int setCentStartStopInDb(GenomeBuild gb) {
		String[] labels = null;
		String[] stain = null;

		int count = -1;
		double maxChr = gb.getMaxChr();
		CytobandInfo cytoband = gb.getCytoband();
		labels = cytoband.getLabel();
		stain = cytoband.getStain();
		count = labels.length;

		double[][] startStop = cytoband.getStartStop();
		// Takes the first band whose stain starts with acen, e.g. a band spanning 1000 to 2000
		// followed by a band ending at 3000 gives centStart 1000, splitPoint 2000 and centStop
		// 3000; centStart and splitPoint are written only while still -1, so values from an
		// earlier call are kept.
		for (int i = 0; i < count; i++) {
			if (stain[i].startsWith("acen")) {

				// get the start position of the first element
				if (gb.centStart == -1)
					gb.centStart = (int) startStop[i][0];

				// the split point is the stop position of the first element
				if (gb.splitPoint == -1)
					gb.splitPoint = (int) (startStop[i][1]);

				// get stop position of the second element
				gb.centStop = (int) startStop[i + 1][1];

				if (i < (count - 1))
					break;
			}
		}
		// With no acen band and no earlier value, both centromere fields become maxChr, the
		// chromosome length.
		if (gb.centStart == -1) {
			gb.centStop = maxChr;
			gb.centStart = maxChr;
		}
		// Stays -1 when no acen band was found and no earlier call had set it.
		return gb.splitPoint;
	}

	/**
	 * Not supported by this implementation.
	 * 
	 * @param chrName
	 *            String
	 * @param request
	 *            String
	 * @param out
	 *            Object
	 * @param type
	 *            int
	 * @param size
	 *            int
	 * @return always null
	 * @throws CGHException
	 *             Throws {@link CGHException}
	 */
	public Object getValue(String chrName, String request, Object out, int type, int size) throws CGHException {
		return null;
	}

	/**
	 * Only a GenomeBuild input for a chromosome other than ALLCHRNAMES is stored; any other call
	 * returns without effect.
	 */
	@Override
	public void setValue(String buildName, String chrName, Object in, Object out) throws CGHException {
		String species = null;

		if (chrName.equals("ALLCHRNAMES")) {
			return;
		} else if (in instanceof GenomeBuild) {
			GenomeBuild gb = (GenomeBuild) in;
			String tmpChrName = chrName;

			species = gb.getSpecies();

			try {

				// get(0) on an empty result throws, and the catch below wraps that as CGHException
				// 1000.
				DnaGenomeBuildMaster genomeBuildMaster = ((List<DnaGenomeBuildMaster>) NewDatabaseConnectionManager.getJDBCTemplate()
						.query(DatabaseQueryReader.getQueryForKey("dna.get.genome.build.by.id.new.db"),
								new Object[] { buildName }, new PGSQLGenomeBuildMasterMapper())).get(0);
				if (null == genomeBuildMaster) {
					NewDatabaseConnectionManager.getJDBCTemplate().update(
							DatabaseQueryReader.getQueryForKey("dna.insert.genome.build.master.new.db"),
							new Object[] { buildName, species, 0 });
				}
				// The names are set on gb first because updateTables reads the build and
				// chromosome from gb to key its rows.
				gb.setBuildName(buildName);
				gb.setChrName(tmpChrName);
				// A failure while writing the tables is logged at debug level and does not reach
				// the caller.
				try {
					updateTables(gb, true);
				} catch (Exception e) {
					logger.debug("Details already present in table hence not imported");
				}
			} catch (Exception e) {
				throw new CGHException(1000, e);
			}
		}
	}

	/**
	 * Intentionally does nothing.
	 * 
	 * @param chrName
	 *            String
	 */
	public void delete(String chrName) {
	}

	/**
	 * Maps one detail row (build, chromosome, length, cytoband id, refseq id, centromere start and
	 * stop in columns 1 to 7) and runs two more queries per row to load the cytoband and refseq
	 * JSON.
	 */
	public class PGSQLGenomeBuildDataMapper implements RowMapper<Object> {

		@Override
		public GenomeBuild mapRow(ResultSet rs, int rowNum) throws SQLException {
			GenomeBuild gb = new GenomeBuild();

			gb.setBuildName(rs.getString(1));
			gb.setChrName(rs.getString(2));
			gb.setMaxChr(Double.valueOf(rs.getInt(3)));
			gb.setMinChr(0.0);
			// Each further row overwrites the fields of the same CytobandInfo, so the last row
			// wins; with no rows an empty CytobandInfo is returned.
			CytobandInfo cytoband = (CytobandInfo) NewDatabaseConnectionManager.getJDBCTemplate().query(
					DatabaseQueryReader.getQueryForKey("dna.get.genome.build.cytoband.by.id.new.db"),
					new Object[] { rs.getString(4), gb.getBuildName() }, new ResultSetExtractor() {
						CytobandInfo cytoband = new CytobandInfo();
						Map<String, Object> cmap = new HashMap<String, Object>();

						@SuppressWarnings({ "unchecked" })
						@Override
						public Object extractData(ResultSet rs1) throws SQLException, DataAccessException {
							while (rs1.next()) {
								cmap = (Map<String, Object>) JSONUtil.convertJSONToObject(rs1.getString(3), Map.class);
								ArrayList<String> label = (ArrayList<String>) cmap.get("Label");
								String[] labels = new String[label.size()];
								for (int j = 0; j < labels.length; j++) {
									labels[j] = label.get(j);
								}
								cytoband.setLabel(labels);

								ArrayList<String> stain = (ArrayList<String>) cmap.get("Stain");
								String[] stains = new String[stain.size()];
								for (int j = 0; j < stains.length; j++) {
									stains[j] = stain.get(j);
								}
								cytoband.setStain(stains);

								// StartStop is a list of [start, stop] pairs, and only columns 0
								// and 1 of each array row are filled, e.g. [[0, 2300], [2300,
								// 5400]] gives two rows holding those values.
								ArrayList<ArrayList<Double>> startStop = (ArrayList<ArrayList<Double>>) cmap
										.get("StartStop");
								double ss[][] = new double[startStop.size()][startStop.size()];
								for (int j = 0; j < ss.length; j++) {
									ArrayList<Double> inss = startStop.get(j);
									for (int i = 0; i < 2; i++) {
										ss[j][0] = Double.valueOf(inss.get(0));
										ss[j][1] = Double.valueOf(inss.get(1));
									}
								}
								cytoband.setStartStop(ss);

							}
							return cytoband;
						}
					});

			// Columns 3 to 8 hold the Start, Stop, Symbol, exon, OMIM and optional field JSON
			// written by updateTables, in that order.
			RefseqInfo refseqInfo = (RefseqInfo) NewDatabaseConnectionManager.getJDBCTemplate().query(
					DatabaseQueryReader.getQueryForKey("dna.get.genome.build.refseqinfo.by.id.new.db"),
					new Object[] { rs.getString(5), gb.getBuildName() }, new ResultSetExtractor() {
						RefseqInfo refseqInfo = new RefseqInfo();

						@Override
						public Object extractData(ResultSet rs1) throws SQLException, DataAccessException {
							while (rs1.next()) {
								Map<String, ArrayList<Double>> smap = (Map<String, ArrayList<Double>>) JSONUtil
										.convertJSONToObject(rs1.getString(3), Map.class);
								ArrayList<Double> start = smap.get("Start");
								Map<String, ArrayList<Double>> omap = (Map<String, ArrayList<Double>>) JSONUtil
										.convertJSONToObject(rs1.getString(4), Map.class);
								ArrayList<Double> stop = omap.get("Stop");

								// Start and stop lists are paired by index, so the Stop list must
								// be at least as long as Start.
								double ss[][] = new double[start.size()][stop.size()];
								for (int i = 0; i < start.size(); i++) {
									ss[i][0] = start.get(i);
									ss[i][1] = stop.get(i);
								}

								refseqInfo.setStartStop(ss);
								Map<String, ArrayList<String>> symmap = (Map<String, ArrayList<String>>) JSONUtil
										.convertJSONToObject(rs1.getString(5), Map.class);
								ArrayList<String> symbols = symmap.get("Symbol");
								String[] symbol = new String[symbols.size()];
								for (int i = 0; i < symbols.size(); i++) {
									symbol[i] = symbols.get(i);
								}
								refseqInfo.setSymbol(symbol);

								Map<String, List<CustomeExon>> geneNamExonMap = (Map<String, List<CustomeExon>>) JSONUtil
										.convertJSONToObject(rs1.getString(6),
												new TypeReference<Map<String, List<CustomeExon>>>() {
												});
								refseqInfo.setGeneNameExonMap(geneNamExonMap);

								Map<String, List<Map<String, String>>> geneNameOmimIdsMap = (Map<String, List<Map<String, String>>>) JSONUtil
										.convertJSONToObject(rs1.getString(7),
												new TypeReference<Map<String, List<Map<String, String>>>>() {
												});
								refseqInfo.setGeneNameOmimIdsMap(geneNameOmimIdsMap);

								Map<String, ArrayList<String>> optionalFieldMap = (Map<String, ArrayList<String>>) JSONUtil
										.convertJSONToObject(rs1.getString(8),
												new TypeReference<Map<String, ArrayList<String>>>() {
												});

								ArrayList<String> strand = optionalFieldMap.get("Strand");
								ArrayList<String> score = optionalFieldMap.get("Score");
								ArrayList<String> thickStart = optionalFieldMap.get("Thick_Start");
								ArrayList<String> thickEnd = optionalFieldMap.get("Thick_End");
								ArrayList<String> itemRgb = optionalFieldMap.get("Item_Rgb");
								ArrayList<String> blockCount = optionalFieldMap.get("Block_Count");
								ArrayList<String> blockSizes = optionalFieldMap.get("Block_Sizes");
								ArrayList<String> blockStarts = optionalFieldMap.get("Block_Starts");
								ArrayList<String> expCount = optionalFieldMap.get("Exp_Count");
								ArrayList<String> expIds = optionalFieldMap.get("Exp_Ids");
								ArrayList<String> expScores = optionalFieldMap.get("Exp_Scores");

								// Only optional fields present in the JSON are set, each with the
								// third argument given here.
								if (score != null) {
									refseqInfo.putOptionalField(refseqInfo.SCORE, score, 1);
								}
								if (strand != null) {
									refseqInfo.putOptionalField(refseqInfo.STRAND, strand, 2);
								}
								if (thickStart != null) {
									refseqInfo.putOptionalField(refseqInfo.THICK_START, thickStart, 1);
								}
								if (thickEnd != null) {
									refseqInfo.putOptionalField(refseqInfo.THICK_END, thickEnd, 1);
								}
								if (itemRgb != null) {
									refseqInfo.putOptionalField(refseqInfo.ITEM_RGB, itemRgb, 2);
								}
								if (blockCount != null) {
									refseqInfo.putOptionalField(refseqInfo.BLOCK_COUNT, blockCount, 0);
								}
								if (blockSizes != null) {
									refseqInfo.putOptionalField(refseqInfo.BLOCK_SIZE, blockSizes, 1);
								}
								if (blockStarts != null) {
									refseqInfo.putOptionalField(refseqInfo.BLOCK_STARTS, blockStarts, 1);
								}
								if (expCount != null) {
									refseqInfo.putOptionalField(refseqInfo.EXP_COUNT, expCount, 0);
								}
								if (expIds != null) {
									refseqInfo.putOptionalField(refseqInfo.EXP_IDS, expIds, 0);
								}
								if (expScores != null) {
									refseqInfo.putOptionalField(refseqInfo.EXP_SCORES, expScores, 1);
								}
							}
							return refseqInfo;
						}
					});
			gb.setCytoband(cytoband);
			gb.setRefseqInfo(refseqInfo);

			// Centromere positions come from columns 6 and 7 as stored, so no cytoband scan runs
			// on read.
			gb.setCentStart(Double.valueOf(rs.getInt(6)));
			gb.setCentStop(Double.valueOf(rs.getInt(7)));

			return gb;
		}
	}

	/**
	 * Maps a master row: build number, species and data-generated state (the 0, 1 or 2 that
	 * getValue writes) from columns 1 to 3.
	 */
	public class PGSQLGenomeBuildMasterMapper implements RowMapper<Object> {

		@Override
		public DnaGenomeBuildMaster mapRow(ResultSet rs, int rowNum) throws SQLException {
			DnaGenomeBuildMaster genomeBuildMaster = new DnaGenomeBuildMaster();
			genomeBuildMaster.setBuildNumber(rs.getString(1));
			genomeBuildMaster.setSpecie(rs.getString(2));
			genomeBuildMaster.setDataGenerated(rs.getInt(3));
			return genomeBuildMaster;
		}
	}

}
