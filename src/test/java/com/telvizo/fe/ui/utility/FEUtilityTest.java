package com.telvizo.fe.ui.utility;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.telvizo.earray.common.beans.EarrayApplicationContextBean;
import com.telvizo.fe.ui.worker.WFESearchWorker;
import com.telvizo.fe.xmlparser.feprotocol.Protocol;
import com.telvizo.fe.xmlparser.feprotocol.ProtocolParser;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class FEUtilityTest {

	/**
	 * The fixture covers each row rule once: a chosen value that matches its choice only when case
	 * is ignored, a hidden parameter, a group switched off, a top-level parameter and a disabled
	 * step.
	 */
	private static final String XML = "<Protocol name='P1' date='2024-01-02' version='1.0' derivedFrom='Base'"
			+ " metricSet='MS' protocolType='CGH' isNotRemovable='true' isPermanent='false' description='Desc'>"
			+ "<Step isEnabled='true' label='Step A'>"
			+ "<ChoiceParameter description='d' isVisible='true' label='Mode' name='mode' value='fast'>"
			+ "<Choice description='d' label='Fast Mode' name='f' value='FAST'/>"
			+ "<Choice description='d' label='Slow Mode' name='s' value='slow'/>"
			+ "</ChoiceParameter>"
			+ "<ParameterGroup description='d' isVisible='true' label='Grp On' name='g1' value='true'>"
			+ param("P1", "true", "5") + param("Hidden", "false", "6")
			+ "</ParameterGroup>"
			+ "<ParameterGroup description='d' isVisible='true' label='Grp Off' name='g2' value='false'>"
			+ param("P2", "true", "7")
			+ "</ParameterGroup>"
			+ param("Top", "true", "x")
			+ "</Step>"
			+ "<Step isEnabled='false' label='Step B'>" + param("Never", "true", "1") + "</Step>"
			+ "</Protocol>";

	private static String param(String label, String visible, String value) {
		return "<Parameter description='d' isVisible='" + visible + "' label='" + label + "' name='" + label
				+ "' precision='0' type='int' value='" + value + "'/>";
	}

	/** Parses the stored protocol XML and builds the table rows, as FEProtocolTab does. */
	@Test
	void protocolXmlBecomesIndentedTableRows() throws Exception {
		Protocol protocol = new ProtocolParser().getProtocolData(XML);
		Object[][] rows = new FEUtility().getFEProtocolTableData(2, protocol);
		// Expected rows: isNotRemovable 'true' shows as Protocol Removable 'False', and value
		// 'fast' shows as Fast Mode. Hidden, P2 (its group is 'false') and Step B are left out.
		// Group children are indented by five spaces.
		Object[][] expected = {
				{ "P1", "" }, { "Protocol Properties", "" }, { "Date and Time", "2024-01-02" },
				{ "Protocol Version", "1.0" }, { "Derived From", "Base" }, { "Metricset", "MS" },
				{ "Protocol Type", "CGH" }, { "Protocol Removable", "False" }, { "Description", "Desc" },
				{ "Permanent Read Only", "False" }, { "Protocol Steps", "" }, { "Step A", "" },
				{ "Mode", "Fast Mode" }, { "Grp On", "true" }, { "     P1", "5" }, { "Grp Off", "false" },
				{ "Top", "x" } };
		// Comparing the deepToString forms shows the whole table in one message when a row
		// differs.
		assertEquals(Arrays.deepToString(expected), Arrays.deepToString(rows));
		// Headings the renderer shows in bold: enabled steps, then the fixed section names.
		assertArrayEquals(new Object[] { "Step A", "P1", "Protocol Properties", "Protocol Steps" },
				FEUtility.stepNameList.toArray());
	}

	/** Choosing FE search points the search finder at the FE search page. */
	@Test
	void feSearchWorkerSelectsFeSearchPage() {
		EarrayApplicationContextBean context = EarrayApplicationContextBean.getInstance();
		// The singleton context outlives the test, so another page is set first to show that doJob
		// overwrites it.
		context.addToApplicationContext("searchfinderpagename", "OtherPage");
		assertEquals(true, new WFESearchWorker().doJob());
		assertEquals("FESearchPage", context.getAttribute("searchfinderpagename"));
	}
}
