/*
 * Empty Swing panel that declares only a class-level log4j logger.
 */
package com.telvizo.cgh.ui.components.Jide.multiSampleTriage.ui;

import javax.swing.JPanel;

import org.apache.log4j.Logger;

public class SNPProbes extends JPanel {

	private static Logger objLogger = Logger.getLogger(SNPProbes.class.getName());


}
