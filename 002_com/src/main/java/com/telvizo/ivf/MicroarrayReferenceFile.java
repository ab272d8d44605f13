/*
 * Supplies a SingleCellFile's header metrics and rows from a database record and a cache, not from
 * a text file. The constructor stores the workflow's external reference name in the CacheManager
 * singleton. setHeaders then loads the header JSON stored for that id and copies its metrics into
 * inherited fields, and setCurrentRow(int) copies one cached row per index. The text-parsing hooks
 * (header indexes, column indexes, setCurrentRow with values, nextLine) do nothing here. Because
 * the id lives in the shared cache, construction must come before setHeaders, and a later
 * instance's constructor changes the id every instance uses.
 */
package com.telvizo.ivf;

import com.telvizo.cgh.application.worker.FEFileHeader;
import com.telvizo.cgh.application.worker.FEFileRow;
import com.telvizo.cgh.util.JSONUtil;
import com.telvizo.database.connection.NewDatabaseConnectionManager;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.ResultSetExtractor;

public class MicroarrayReferenceFile extends SingleCellFile {

	/** Logger for this class */
	private static Logger log = Logger.getLogger(MicroarrayReferenceFile.class.getName());
	/**
	 * Singleton shared with other code; the external reference id stored in it decides which
	 * header and rows this class reads.
	 */
	private CacheManager cacheManager = CacheManager.getInstance();
	/**
	 * Must run before setHeaders, which looks up the header by the id set here.
	 */
	public MicroarrayReferenceFile(SingleCellWorkflow wf) {
		log.debug("MicroarrayReferenceFile() : setting external reference id in cache manager");
		cacheManager.setExternalRefId(wf.getExternalReferenceName());
	}
	@Override
	public void setHeaders(String[] headerValues) {
		log.debug("setHeaders() : setting external reference file header data.");
		FEFileHeader feFileHeader = getHeaders();
		isGoodGrid = feFileHeader.getIS_GOOD_GRID();
		anyColorPrcntFeatNonUnifOL = feFileHeader.getANY_COLOR_PRCNT_FEAT_NON_UNIF_OL();
		gNonCtrlMedPrcntCVBGSubSig = feFileHeader.getG_NON_CTRL_MED_PRCNT_CVBG_SUB_SIG();
		gNonCtrl50PrcntBGSubSig = feFileHeader.getG_NON_CTRL50_PRCNT_BG_SUB_SIG();
		gNegCtrlSDevBGSubSig = feFileHeader.getG_NEG_CTRL_S_DEV_BG_SUB_SIG();
		rNonCtrlMedPrcntCVBGSubSig = feFileHeader.getR_NON_CTRL_MED_PRCNT_CVBG_SUB_SIG();
		rNonCtrl50PrcntBGSubSig = feFileHeader.getR_NON_CTRL50_PRCNT_BG_SUB_SIG();
		rNegCtrlSDevBGSubSig = feFileHeader.getR_NEG_CTRL_S_DEV_BG_SUB_SIG();
		metric_gRepro = feFileHeader.getG_REPRO();
		metric_rRepro = feFileHeader.getR_REPRO();
		metric_g_BGNoise = feFileHeader.getG_BG_NOISE();
		metric_r_BGNoise = feFileHeader.getR_BG_NOISE();
		metric_g_SignalIntensity = feFileHeader.getG_SIGNAL_INTENSITY();
		metric_r_SignalIntensity = feFileHeader.getR_SIGNAL_INTENSITY();
		metric_g_Signal2Noise = feFileHeader.getG_SIGNAL2_NOISE();
		metric_r_Signal2Noise = feFileHeader.getR_SIGNAL2_NOISE();

		metric_gRepro_IsInRange = feFileHeader.getG_REPRO_IS_IN_RANGE();
		metric_rRepro_IsInRange = feFileHeader.getR_REPRO_IS_IN_RANGE();
		metric_g_BGNoise_IsInRange = feFileHeader.getG_BG_NOISE_IS_IN_RANGE();
		metric_r_BGNoise_IsInRange = feFileHeader.getR_BG_NOISE_IS_IN_RANGE();
		metric_g_SignalIntensity_IsInRange = feFileHeader.getG_SIGNAL_INTENSITY_IS_IN_RANGE();
		metric_r_SignalIntensity_IsInRange = feFileHeader.getR_SIGNAL_INTENSITY_IS_IN_RANGE();
		metric_g_Signal2Noise_IsInRange = feFileHeader.getG_SIGNAL2_NOISE_IS_IN_RANGE();
		metric_r_Signal2Noise_IsInRange = feFileHeader.getR_SIGNAL2_NOISE_IS_IN_RANGE();
	}

	private FEFileHeader getHeaders() {
		log.debug("getHeaders() : fetching external reference file header data.");
		FEFileHeader feFileHeader = null;
		try {
			// The cached id is the only query parameter; if several rows match, the loop keeps the
			// last one, and if none matches it returns null.
			feFileHeader = NewDatabaseConnectionManager.getJDBCTemplate().query("select header from cyto_single_cell_external_reference where reference_id = ?", new Object[] {cacheManager.getExternalRefId()}, new ResultSetExtractor<FEFileHeader>(){
				@Override
				public FEFileHeader extractData(ResultSet rs) throws SQLException, DataAccessException {
					FEFileHeader feFileHeader = null;
					while(rs.next()){
						feFileHeader = JSONUtil.convertJSONToObject(rs.getString(1), FEFileHeader.class);
					}
					return feFileHeader;
				}
			});
		}catch(Exception e){
			// The error is logged and not rethrown, so the caller receives null.
			log.error("getHeaders() : Error occured while fetching header data from database  --> " + new SingleCellException(e));
		}
		return feFileHeader;
	}

	@Override
	public void calculateHeaderIndexs(String[] columns) {
		//do nothing
	}

	@Override
	public String nextLine() {
		//null implementation to skip for reference file
		return null;
	}

	@Override
	public void calculateColumnsIndexs(String[] columns) {
		//null implementation to skip for reference file
	}

	@Override
	public void setCurrentRow(String[] values) {
		//null implementation to skip for reference file
	}
	@Override
	public void setCurrentRow(int index) {
		// Any failure, including a missing cache entry, is logged and rethrown as
		// IllegalStateException with its cause, so processing stops instead of keeping the
		// previous row's fields.
		try {
			FEFileRow feFileRow = cacheManager.getValues(index);
			gProcessedSignal = feFileRow.getG_PROCESSED_SIGNAL();
			rProcessedSignal = feFileRow.getR_PROCESSED_SIGNAL();
			gIsPosAndSignif = feFileRow.getG_IS_POS_AND_SIGNIF();
			rIsPosAndSignif = feFileRow.getR_IS_POS_AND_SIGNIF();
			gProcessedSigError = feFileRow.getG_PROCESSED_SIG_ERROR();
			rProcessedSigError = feFileRow.getR_PROCESSED_SIG_ERROR();
			gMedianSignal = feFileRow.getG_MEDIAN_SIGNAL();
			rMedianSignal = feFileRow.getR_MEDIAN_SIGNAL();
			gBGMedianSignal = feFileRow.getG_BG_MEDIAN_SIGNAL();
			rBGMedianSignal = feFileRow.getR_BG_MEDIAN_SIGNAL();
			gBGPixSDev = feFileRow.getG_BG_PIX_S_DEV();
			rBGPixSDev = feFileRow.getR_BG_PIX_S_DEV();
			gIsSaturated = feFileRow.getG_IS_SATURATED();
			rIsSaturated = feFileRow.getR_IS_SATURATED();
			gIsFeatNonUnifOL = feFileRow.getG_IS_FEAT_NON_UNIF_OL();
			rIsFeatNonUnifOL = feFileRow.getR_IS_FEAT_NON_UNIF_OL();
			gIsBGNonUnifOL = feFileRow.getG_IS_BG_NON_UNIF_OL();
			rIsBGNonUnifOL = feFileRow.getR_IS_BG_NON_UNIF_OL();
			gIsFeatPopnOL = feFileRow.getG_IS_FEAT_POPN_OL();
			rIsFeatPopnOL = feFileRow.getR_IS_FEAT_POPN_OL();
			gIsBGPopnOL = feFileRow.getG_IS_BG_POPN_OL();
			rIsBGPopnOL = feFileRow.getR_IS_BG_POPN_OL();
			gBGSubSignal = feFileRow.getG_BG_SUB_SIGNAL();
			rBGSubSignal = feFileRow.getR_BG_SUB_SIGNAL();
			gIsWellAboveBG = feFileRow.getG_IS_WELL_ABOVE_BG();
			rIsWellAboveBG = feFileRow.getR_IS_WELL_ABOVE_BG();
			gBGMeanSignal = feFileRow.getG_BG_MEAN_SIGNAL();
			rBGMeanSignal = feFileRow.getR_BG_MEAN_SIGNAL();
			featureNo = feFileRow.getFEATURE_NUM();
		}catch(Exception e){
			log.error("setCurrentRow() : Error occured while fetching column data from database  --> " + new SingleCellException(e));
			throw new IllegalStateException("setCurrentRow() : unable to load row " + index, e);
		}
	}
}
