/*
 * Restores a saved experimental condition: deserializes an ExperimentalConditionCGH from a fixed
 * file path, makes its experiment the selected one in the workspace, and then applies the saved
 * settings through the workspace.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.ExperimentalConditionCGH;
import com.telvizo.cgh.exception.CGHException;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;

import org.apache.log4j.Logger;

/**
 * Loads a serialized experimental condition file and applies its settings.
 */
public class WLoadExpCondition extends Worker {
	private static Logger objLogger = Logger.getLogger(WLoadExpCondition.class
			.getName());

	@Override
	public boolean doJob() {
		// TODO: file name is hard coded
		WorkSpace ws = WorkSpace.getInstance();
		String fileName = "D:/reports/expcondition";

		try {
			BufferedInputStream fs = new BufferedInputStream(
					new FileInputStream(fileName));
			ObjectInputStream in = new ObjectInputStream(fs);

			ExperimentalConditionCGH expCond = (ExperimentalConditionCGH) in
					.readObject();
			// The experiment is looked up before anything changes, so an unknown experiment ID
			// returns false and leaves the current selection and settings as they were.
			Experiment expr = ws.getExperiments().getExperimentById(
					expCond.getExperimentId());
			if (null == expr) {
				objLogger.fatal("experiment with this id "
						+ expCond.getExperimentId() + "does not exist");
				return false;
			}
			// set the experiment as the selected one
			ws.getExperiments().setSelectedExperimentId(
					expCond.getExperimentId());

			// Settings are applied only after the selected experiment has been switched to the one
			// named in the file.
			ws.applySettings(expCond);

		} catch (FileNotFoundException e) {
			// A missing file, a read failure and an unknown serialized class are each logged as a
			// CGHException with code 1001, and each returns false.
			objLogger.fatal(new CGHException(1001,
					e).toString());
			return false;
		} catch (IOException e) {
			objLogger.fatal(new CGHException(1001,
					e).toString());
			return false;
		} catch (ClassNotFoundException e) {
			objLogger.fatal(new CGHException(1001,
					e).toString());
			return false;
		}

		return true;
	}

}
