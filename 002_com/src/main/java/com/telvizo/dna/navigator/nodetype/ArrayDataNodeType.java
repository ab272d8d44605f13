/*
 * Supplies the data behind the array data node: a tab label and a summary map of four tables.
 * getSummary counts designs and samples per genome build, split into non-SNP and SNP designs,
 * through SQL run on the shared JdbcTemplate. It then counts designs and their microarrays by pack
 * size, using the inherited ws workspace. The data, attribute and spike-in views return null.
 */
package com.telvizo.dna.navigator.nodetype;

import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.database.connection.NewDatabaseConnectionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.JdbcTemplate;
import com.telvizo.cgh.ui.CYTOMessageKeys;

public class ArrayDataNodeType extends NodeTypeData{
	
	private static final String SAMPLE = CGHMessages.getMessage(CYTOMessageKeys.SAMPLE);
	private static final String DESIGN = CGHMessages.getMessage(80445);
	private static final String TOTAL = CGHMessages.getMessage(CYTOMessageKeys.TOTAL);
	private static final String BLANK = "";
	
	private static final String PACK = CGHMessages.getMessage(CYTOMessageKeys.PACK);
		
	/**
	 * Constructor
	 * @param nodeType
	 * @param nodeName
	 */
	public ArrayDataNodeType(final String nodeType,final String nodeName){

		super(nodeType, nodeName);
		
	}

	
	/* (non-Javadoc)
	 * @see com.telvizo.dna.navigator.nodetype.NodeTypeData#getListofTabs()
	 */
	@Override
	public List<String> getListofTabs() {
		// Adds to the inherited listOfTabs and returns that same list, so each call appends one
		// more label.
		listOfTabs.add(CGHMessages.getMessage(31582));
		return listOfTabs;
	}

	@Override
	public Map getData() {
		return null;
	}

	@Override
	public Map getAttributes() {
		return null;
	}


	/**
	 * The returned map has five entries: the column headers for the build tables under
	 * "Column_Names", the non-SNP and SNP tables under "CGH_Actual_Data" and "SNP_Actual_Data",
	 * and the pack headers and table under "Column_Names_Pack" and "Pack_Actual_Data". Each table
	 * is a list of rows, and each row is a list of strings.
	 */
	@Override
	public Map getSummary() {
		Map details = new HashMap();
		List colNames = new ArrayList();
		// The blank header sits above the row-label column, so every row below starts with its
		// label and then has one cell per build plus a total.
		colNames.add(BLANK);
		colNames.add("hg17");
		colNames.add("hg18");
		colNames.add("hg19");
		colNames.add("hg38");
		colNames.add(TOTAL);
		details.put("Column_Names",colNames);
		JdbcTemplate jdbcTemplate = NewDatabaseConnectionManager.getJDBCTemplate();
		
		// Counts designs for one build, and the issnp flag picks either the SNP designs or the
		// non-SNP designs; the same query is run for each of the four builds with both flag
		// values.
		String designSql = "select count(id) from cyto_designs where genomebuild=? and issnp=?";
		int designOfhg17 = jdbcTemplate.queryForObject(designSql, new Object[] { "hg17" , false }, Integer.class);
		int designOfhg18 = jdbcTemplate.queryForObject(designSql, new Object[] { "hg18" , false }, Integer.class);
		int designOfhg19 = jdbcTemplate.queryForObject(designSql, new Object[] { "hg19" , false }, Integer.class);
		int designOfhg38 = jdbcTemplate.queryForObject(designSql, new Object[] { "hg38" , false }, Integer.class);
		int snpDesignOfhg17 = jdbcTemplate.queryForObject(designSql, new Object[] { "hg17" , true }, Integer.class);
		int snpDesignOfhg18 = jdbcTemplate.queryForObject(designSql, new Object[] { "hg18" , true }, Integer.class);
		int snpDesignOfhg19 = jdbcTemplate.queryForObject(designSql, new Object[] { "hg19" , true }, Integer.class);
		int snpDesignOfhg38 = jdbcTemplate.queryForObject(designSql, new Object[] { "hg38" , true }, Integer.class);
		
		// Counts microarrays on designs of the given build and SNP flag, leaving out any
		// microarray whose id begins with SNP.
		String sampleSql = "select count(id) from cyto_microarray where id not like 'SNP%' and designid in ( select id from cyto_designs where genomebuild=? and issnp=?)";
		int sampleOfhg17 = jdbcTemplate.queryForObject(sampleSql, new Object[] { "hg17", false }, Integer.class);
		int sampleOfhg18 = jdbcTemplate.queryForObject(sampleSql, new Object[] { "hg18", false }, Integer.class);
		int sampleOfhg19 = jdbcTemplate.queryForObject(sampleSql, new Object[] { "hg19", false }, Integer.class);
		int sampleOfhg38 = jdbcTemplate.queryForObject(sampleSql, new Object[] { "hg38", false }, Integer.class);
		int snpSampleOfhg17 = jdbcTemplate.queryForObject(sampleSql, new Object[] { "hg17", true }, Integer.class);
		int snpSampleOfhg18 = jdbcTemplate.queryForObject(sampleSql, new Object[] { "hg18", true }, Integer.class);
		int snpSampleOfhg19 = jdbcTemplate.queryForObject(sampleSql, new Object[] { "hg19", true }, Integer.class);
		int snpSampleOfhg38 = jdbcTemplate.queryForObject(sampleSql, new Object[] { "hg38", true }, Integer.class);

		// Despite its name, this is the design row across all four builds, and the next list is
		// the sample row.
		List listHg17 = new ArrayList();
		listHg17.add(DESIGN);
		listHg17.add("" + designOfhg17);
		listHg17.add("" + designOfhg18);
		listHg17.add("" + designOfhg19);
		listHg17.add("" + designOfhg38);
		// The total is the sum of the four build counts; for example, 2, 5, 0 and 1 designs give
		// "8".
		listHg17.add("" + (designOfhg17 + designOfhg18 + designOfhg19+designOfhg38));

		List listHg18 = new ArrayList();
		listHg18.add(SAMPLE);
		listHg18.add("" + sampleOfhg17);
		listHg18.add("" + sampleOfhg18);
		listHg18.add("" + sampleOfhg19);
		listHg18.add("" + sampleOfhg38);
		listHg18.add("" + (sampleOfhg17 + sampleOfhg18 + sampleOfhg19+sampleOfhg38));

		List actualData = new ArrayList();
		actualData.add(listHg17);
		actualData.add(listHg18);
		details.put("CGH_Actual_Data", actualData);
		
		List listSNPHg17 = new ArrayList();
		listSNPHg17.add(DESIGN);
		listSNPHg17.add("" + snpDesignOfhg17);
		listSNPHg17.add("" + snpDesignOfhg18);
		listSNPHg17.add("" + snpDesignOfhg19);
		listSNPHg17.add("" + snpDesignOfhg38);
		listSNPHg17.add("" + (snpDesignOfhg17 + snpDesignOfhg18 + snpDesignOfhg19+snpDesignOfhg38));

		List listSNPHg18 = new ArrayList();
		listSNPHg18.add(SAMPLE);
		listSNPHg18.add("" + snpSampleOfhg17);
		listSNPHg18.add("" + snpSampleOfhg18);
		listSNPHg18.add("" + snpSampleOfhg19);
		listSNPHg18.add("" + snpSampleOfhg38);
		listSNPHg18.add("" + (snpSampleOfhg17 + snpSampleOfhg18 + snpSampleOfhg19+snpSampleOfhg38));

		List actualSNPData = new ArrayList();
		actualSNPData.add(listSNPHg17);
		actualSNPData.add(listSNPHg18);
		details.put("SNP_Actual_Data", actualSNPData);

		//Create and Set list with Pack Details
		List packColumnNames = new ArrayList();
		// The pack table has a label column, six pack sizes and a total, which is eight headers to
		// match the eight cells in each row built below.
		packColumnNames.add(PACK);
		packColumnNames.add("1x");
		packColumnNames.add("2x");
		packColumnNames.add("4x");
		packColumnNames.add("8x");
		packColumnNames.add("16x");
		packColumnNames.add("24x");
		packColumnNames.add(TOTAL);
		details.put("Column_Names_Pack",packColumnNames);
		// Design ids come from the workspace model, not from SQL, so these counts reflect what ws
		// holds.
		List designIDs = ws.getDesigns().getAllDesignIDS();

		int design1x=0,design2x=0,design4x=0,design8x=0,design16x=0,design24x=0;
		int sample1x=0,sample2x=0,sample4x=0,sample8x=0,sample16x=0,sample24x=0;
		for(int d=0;d<designIDs.size();d++){
			Design design = ws.getDesigns().getDesignById((String)designIDs.get(d));
			MicroArray[] microArray = ws.getMicroArrays().getMicroArraysByDesign((String)designIDs.get(d));
			// The NumArrays entry of the design's general info decides the column; its string must
			// exactly equal one of the six sizes, and any other value leaves that design and its
			// microarrays out of every column and out of the total.
			String pack = (String)design.getGeneralInfo().get("NumArrays");
			// A design adds one to its pack's design count and adds the number of its microarrays
			// to the sample count; for example, a "4" design with 3 microarrays adds 1 and 3 to
			// the 4x column.
			if(pack.equals("1")) {design1x++;sample1x=sample1x+microArray.length;}
			else if(pack.equals("2")) {design2x++;sample2x=sample2x+microArray.length;}
			else if(pack.equals("4")) {design4x++;sample4x=sample4x+microArray.length;}
			else if(pack.equals("8")) {design8x++;sample8x=sample8x+microArray.length;}
			else if(pack.equals("16")) {design16x++;sample16x=sample16x+microArray.length;}
			else if(pack.equals("24")) {design24x++;sample24x=sample24x+microArray.length;}
		}
		List designPack = new ArrayList();
		designPack.add(""+DESIGN);
		designPack.add(""+design1x);
		designPack.add(""+design2x);
		designPack.add(""+design4x);
		designPack.add(""+design8x);
		designPack.add(""+design16x);
		designPack.add(""+design24x);
		// The total is the sum of the six pack columns only, so designs with an unmatched pack
		// size are not counted.
		designPack.add(""+(design1x+design2x+design4x+design8x+design16x+design24x));
		List samplePack = new ArrayList();
		samplePack.add(""+SAMPLE);
		samplePack.add(""+sample1x);
		samplePack.add(""+sample2x);
		samplePack.add(""+sample4x);
		samplePack.add(""+sample8x);
		samplePack.add(""+sample16x);
		samplePack.add(""+sample24x);
		samplePack.add(""+(sample1x+sample2x+sample4x+sample8x+sample16x+sample24x));

		List actualDataPack = new ArrayList();
		actualDataPack.add(designPack);
		actualDataPack.add(samplePack);
		details.put("Pack_Actual_Data", actualDataPack);

		return details;
	}

	@Override
	public Map getSpikeInDetails() {
		return null;
	}


	

}
