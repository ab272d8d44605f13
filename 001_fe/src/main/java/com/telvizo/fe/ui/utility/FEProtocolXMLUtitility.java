/*
 * Walks the parsed item tree of one protocol step and turns each shown item into a label/value row
 * appended to FEUtility's static dataKey and dataValue lists. The process methods call one another
 * recursively, raising the depth by one per level, and addWhiteSpace turns that depth into
 * indentation so the flat rows still show nesting. The walker holds no state of its own; both
 * lists must already exist, and every row adds one entry to each so their indexes stay paired.
 */
package com.telvizo.fe.ui.utility;

import com.telvizo.fe.xmlparser.feprotocol.Choice;
import com.telvizo.fe.xmlparser.feprotocol.ChoiceParameter;
import com.telvizo.fe.xmlparser.feprotocol.ChoiceParameterGroup;
import com.telvizo.fe.xmlparser.feprotocol.Group;
import com.telvizo.fe.xmlparser.feprotocol.Parameter;
import com.telvizo.fe.xmlparser.feprotocol.ParameterGroup;

import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * FEProtocolXMLUtitility Processes FE protocol XML and Extracts Data
 */
public class FEProtocolXMLUtitility {
	private static final Logger log = Logger
			.getLogger(FEProtocolXMLUtitility.class);

	/**
	 * Adds a row with each visible group's indented label and an empty value, then lists its
	 * parameter groups and parameters one level deeper. A group whose isVisible is not "true" (any
	 * case) is skipped with its whole subtree.
	 */
	public void processGroup(List<Group> groupList, int noOfSpaceRequired) {
		if (groupList != null) {
			log.info("Processing Group");
			Iterator<Group> gIt = groupList.iterator();
			while (gIt.hasNext()) {
				Group g = gIt.next();
				if (g.getIsVisible().equalsIgnoreCase("true")) {
					String groupLabel = addWhiteSpace(g.getLabel(),
							noOfSpaceRequired);
					FEUtility.dataKey.add(groupLabel);
					FEUtility.dataValue.add("");
					List<ParameterGroup> pList = g.getParameterGroup();
					processParameterGroup(pList, noOfSpaceRequired + 1);
					List<Parameter> pList1 = g.getParameter();
					processParameter(pList1, noOfSpaceRequired + 1);
				}
			}
		}

	}

	/**
	 * Adds no row of its own: each visible choice parameter's label and current value go to
	 * processChoice, which writes the row at this same depth with the chosen option's label as the
	 * value.
	 */
	public void processChoiceParameter(List<ChoiceParameter> cpList,
			int noOfSpaceRequired) {
		if (cpList != null) {
			log.info("Processing ChoiceParameter");
			Iterator<ChoiceParameter> cpIt = cpList.iterator();
			while (cpIt.hasNext()) {
				ChoiceParameter cp = cpIt.next();
				if (cp.getIsVisible().equalsIgnoreCase("true")) {
					String choiceParameterValue = cp.getValue();
					String label = cp.getLabel();
					List<Choice> cList = cp.getChoice();
					processChoice(cList, label, choiceParameterValue,
							noOfSpaceRequired);
				}

			}
		}
	}

	/**
	 * Adds a row with the group's indented label and raw value; only a value of "true" (any case)
	 * makes it descend, one level deeper, into choice parameters, parameters, nested parameter
	 * groups, choice parameter groups and groups, in that order.
	 */
	public void processParameterGroup(List<ParameterGroup> pgList,
			int noOfSpaceRequired) {
		if (pgList != null) {
			log.info("Processing ParameterGroup");
			Iterator<ParameterGroup> pgListIt = pgList.iterator();
			while (pgListIt.hasNext()) {
				ParameterGroup pg = pgListIt.next();
				if (pg.getIsVisible().equalsIgnoreCase("true")) {
					String label = pg.getLabel();
					label = addWhiteSpace(label, noOfSpaceRequired);
					FEUtility.dataKey.add(label);
					FEUtility.dataValue.add(pg.getValue());
					if (pg.getValue().equalsIgnoreCase("true")) {
						List<ChoiceParameter> cpList = pg.getChoiceParameter();
						processChoiceParameter(cpList, noOfSpaceRequired + 1);
						List<Parameter> pList = pg.getParameter();
						processParameter(pList, noOfSpaceRequired + 1);
						List<ParameterGroup> pgList1 = pg.getParameterGroup();
						processParameterGroup(pgList1, noOfSpaceRequired + 1);
						List<ChoiceParameterGroup> cpGroupList = pg
								.getChoiceParameterGroup();
						processChoiceParameterGroup(cpGroupList,
								noOfSpaceRequired + 1);
						List<Group> gList = pg.getGroup();
						processGroup(gList, noOfSpaceRequired + 1);
					}
				}

			}
		}

	}

	/**
	 * Every entry goes to processChoice without a visibility check, so what appears depends only
	 * on which choice matches the entry's value.
	 */
	public void processChoiceParameterGroup(
			List<ChoiceParameterGroup> cpGroupList, int noOfSpaceRequired) {
		if (cpGroupList != null) {
			log.info("Processing ChoiceParameterGroup");
			Iterator<ChoiceParameterGroup> cpGroupListIt = cpGroupList
					.iterator();
			while (cpGroupListIt.hasNext()) {
				ChoiceParameterGroup cpGroup = cpGroupListIt.next();
				String cpGroupValue = cpGroup.getValue();
				List<Choice> cList = cpGroup.getChoice();
				processChoice(cList, cpGroup.getLabel(), cpGroupValue,
						noOfSpaceRequired);
			}
		}

	}

	/**
	 * For each choice whose value equals the selected value, ignoring case, adds a row of the
	 * parent's label and the choice's label, then walks that choice's children one level deeper.
	 * For example, selected value "2" with choices valued "1" and "2" yields rows only from the
	 * second. A null list or null selected value adds nothing.
	 */
	public void processChoice(List<Choice> list, String groupLabel,
			String cpGroupValue, int noOfSpaceRequired) {
		if (list != null && cpGroupValue != null) {
			log.info("Processing Choice");
			Iterator<Choice> cIt = list.iterator();
			while (cIt.hasNext()) {
				Choice c = cIt.next();
				if (c.getValue().equalsIgnoreCase(cpGroupValue)) {
					groupLabel = addWhiteSpace(groupLabel, noOfSpaceRequired);
					FEUtility.dataKey.add(groupLabel);
					FEUtility.dataValue.add(c.getLabel());
					List<Parameter> pList = c.getParameter();
					processParameter(pList, noOfSpaceRequired + 1);
					List<ParameterGroup> pgList = c.getParameterGroup();
					processParameterGroup(pgList, noOfSpaceRequired + 1);
					List<ChoiceParameterGroup> cpGroupList = c
							.getChoiceParameterGroup();
					processChoiceParameterGroup(cpGroupList,
							noOfSpaceRequired + 1);
					List<Group> gList = c.getGroup();
					processGroup(gList, noOfSpaceRequired + 1);
					List<ChoiceParameter> cpList = c.getChoiceParameter();
					processChoiceParameter(cpList, noOfSpaceRequired + 1);
				}
			}
		}
	}

	/**
	 * Leaves of the tree: each visible parameter becomes one indented label/value row, with no
	 * further descent.
	 */
	public void processParameter(List<Parameter> list, int noOfSpaceRequired) {
		if (list != null) {
			log.info("Processing Parameter");
			Iterator<Parameter> pIt = list.iterator();
			while (pIt.hasNext()) {
				Parameter p = pIt.next();
				String label = p.getLabel();
				if (p.getIsVisible().equalsIgnoreCase("true")) {
					label = addWhiteSpace(label, noOfSpaceRequired);
					FEUtility.dataKey.add(label);
					FEUtility.dataValue.add(p.getValue());
				}
			}
		}
	}

	/**
	 * Prefixes five spaces per level, so depth 2 turns "Gain" into ten spaces followed by "Gain".
	 * A zero or negative depth leaves the name unchanged, and a null name is returned as null.
	 */
	private String addWhiteSpace(String name, int noOfSpaceToBeAdded) {
		if (name != null) {
			int i = noOfSpaceToBeAdded;
			while (i > 0) {
				name = "     " + name;
				i--;
			}

		}
		return name;

	}

}
