package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.dal.entity.Record;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.dialogs.loopdesign.LoopDesignInterval;
import com.telvizo.cgh.util.CGHUtil;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.log4j.Logger;
import com.telvizo.cgh.ui.CYTOMessageKeys;

/**
 * Exports the loop design intervals of a record (the current sample's and,
 * where chosen, the pairing sample's common intervals) as a tab-delimited
 * .xls file: the record, the loop design settings used, and one row per
 * interval with chromosome, start, stop, cytoband, size, type, mean log
 * ratio, overlap percentage and sample.
 */
public class WExportLoopDesignTableDetails extends Worker {

	private static Logger objLogger = Logger.getLogger(WExportLoopDesignTableDetails.class.getName());

	private static final String TAB = "\t";
	private static final String NEW_LINE = "\n";

	private final Record record;
	private final List<LoopDesignInterval> intervals;
	private final Map<String, ?> settings;
	private final String fileName;
	private final boolean isSignOffReport;

	/**
	 * @param record the record whose loop design table is exported
	 * @param intervals the rows to export
	 * @param settings the loop design settings shown (LDS_* keys), or null
	 * @param fileName the file to write
	 * @param isSignOffReport true when written as a signed-off report
	 */
	public WExportLoopDesignTableDetails(Record record, List<LoopDesignInterval> intervals,
			Map<String, ?> settings, String fileName, boolean isSignOffReport) {
		this.record = record;
		this.intervals = intervals;
		this.settings = settings;
		this.fileName = fileName;
		this.isSignOffReport = isSignOffReport;
	}

	@Override
	public boolean doJob() {
		objLogger.debug(CGHUtil.getDebugMsg(1130, "doJob"));
		if (fileName == null || intervals == null) {
			return false;
		}
		DecimalFormat df = new DecimalFormat("#.###", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
		BufferedWriter out = null;
		try {
			out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(fileName), "UTF8"));
			if (record != null) {
				out.write("Record" + TAB + record.getName() + NEW_LINE);
			}
			if (isSignOffReport) {
				out.write("Signed Off" + NEW_LINE);
			}
			if (settings != null) {
				writeSetting(out, "Current Sample", settings.get("LDS_CS"));
				writeSetting(out, "Pairing Sample", settings.get("LDS_PS"));
				writeSetting(out, "Overlapping %", settings.get("LDS_OPercent"));
				writeSetting(out, "Use Start/Stop", settings.get("LDS_StartStop"));
				writeSetting(out, "Show False Positive", settings.get("LDS_SHOW_FALSE_POSITIVE"));
			}
			out.write(NEW_LINE);
			out.write("Chr" + TAB + CGHMessages.getMessage(CYTOMessageKeys.START) + TAB + CGHMessages.getMessage(CYTOMessageKeys.STOP) + TAB
					+ "Cytoband" + TAB + CGHMessages.getMessage(CYTOMessageKeys.SIZE) + "(kb)" + TAB + "Type" + TAB + "MeanLR"
					+ TAB + "Overlapping %" + TAB + "Sample" + NEW_LINE);
			for (LoopDesignInterval interval : intervals) {
				double kb = (interval.getStop() - interval.getStart() + 1) / 1000.0;
				out.write(CGHUtil.getChromosomeName(interval.getChr() + 1) + TAB + interval.getStart() + TAB
						+ interval.getStop() + TAB + (interval.getCytoband() == null ? "" : interval.getCytoband())
						+ TAB + df.format(kb) + TAB + interval.getType() + TAB + df.format(interval.getMeanLR())
						+ TAB + df.format(interval.getOverlap()) + TAB + interval.getSampleType() + NEW_LINE);
			}
			out.flush();
		} catch (IOException e) {
			objLogger.error(new CGHException(1000, e));
			errorCode = 1000;
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					objLogger.error(new CGHException(1000, e));
				}
			}
		}
		objLogger.debug(CGHUtil.getDebugMsg(1131, "doJob"));
		return true;
	}

	private void writeSetting(BufferedWriter out, String name, Object value) throws IOException {
		if (value != null) {
			out.write(name + TAB + value + NEW_LINE);
		}
	}
}
