/*
 * Loads spike-in definitions from an XML configuration file into a SpikeInList when the reader is
 * constructed. The path comes from CGHUtil.getProperty with key SPIKE_IN and the default
 * config/spike-in.xml, and the parsed list is read back through getSpikeInList. Only application
 * elements whose type attribute is "cgh" contribute spike-ins; each spikename child becomes one
 * SpikeIn with its id, expected value and probe names. Errors while reading are logged and not
 * rethrown.
 */
package com.telvizo.cgh.util;

import com.telvizo.cgh.dal.entity.SpikeIn;
import com.telvizo.cgh.dal.entity.SpikeInList;
import com.telvizo.cgh.util.xmlReader.CGHXMLReader;

import java.util.List;

import org.apache.log4j.Logger;
import org.jdom.Element;

/**
 * This class will read the spike-in configuration file (config/spike-in.xml by
 * default) and populates SpikeInList (POJO) which contains set of SpikeIn (POJO)
 * 
 *
 */
public class SpikeInReader {

    private static Logger objLogger = Logger.getLogger(SpikeInReader.class.getName());

    public static final String SPIKE_IN_CONFIG_FILE_PATH = CGHUtil.getProperty("SPIKE_IN",
            "config/spike-in.xml");

    /** Element names in the spike-in configuration file */
    public static final String SPIKE_IN_APPLICATION_NODE = "application";
    public static final String SPIKE_IN_NAME_NODE = "spikename";
    public static final String SPIKE_IN_PROBE_NAME_NODE = "probename";
    public static final String SPIKE_IN_OLD_PROBE_NAME_NODE = "oldname";
    public static final String SPIKE_IN_EXP_VAL_NODE = "expectedvalue";

    private SpikeInList spikeInList;

    /** Default Constructor */
    public SpikeInReader() {
        // Reading happens at construction, and a failure is only logged, so the object may end up
        // holding no list.
        readFile(SPIKE_IN_CONFIG_FILE_PATH);
    }

    /**
     * Reads the spike-ins of the "cgh" application from the given file.
     * 
     * @param spikeInConfigFilePath
     */
    private void readFile(String spikeInConfigFilePath) {
        try {
            CGHXMLReader xmlReader = new CGHXMLReader();
            Element configElement = xmlReader.getDomData(spikeInConfigFilePath);
            List appList = configElement.getChildren(SPIKE_IN_APPLICATION_NODE);

            // With no application elements, spikeInList stays null and getSpikeInList returns
            // null.
            if (appList != null && appList.size() > 0) {

                spikeInList = new SpikeInList();

                for (int i = 0; i < appList.size(); i++) {

                    Element applicationEle = (Element) appList.get(i);

                    // The match ignores case, so "CGH" also counts; other application types are
                    // skipped.
                    if ("cgh".equalsIgnoreCase(applicationEle
                        .getAttributeValue("type"))) {

                        List spikeNameList = applicationEle.getChildren(SPIKE_IN_NAME_NODE);

                        SpikeIn[] spikeInArr = new SpikeIn[spikeNameList.size()];

                        for (int j = 0; j < spikeNameList.size(); j++) {

                            Element spikenameEle = (Element) spikeNameList.get(j);
                            spikeInArr[j] = new SpikeIn();
                            spikeInArr[j].id = spikenameEle.getAttributeValue("name");

                            // A spikename without an expectedvalue child, or with a non-numeric
                            // value, throws here; the catch below then ends the whole read before
                            // setSpikeIns runs for this application.
                            String expValue = spikenameEle.getChild(SPIKE_IN_EXP_VAL_NODE)
                                .getAttributeValue("value");
                            spikeInArr[j].expectedValue = Double.parseDouble(expValue);

                            Element oldNameEle = spikenameEle.getChild(SPIKE_IN_OLD_PROBE_NAME_NODE);
                            String oldName = oldNameEle != null ? oldNameEle.getValue().trim() : null;

                            // Probe names hold the current name at index 0 and, when an oldname
                            // element exists, the old name at index 1, so the array has length 1
                            // or 2.
                            if (oldName != null) {
                                spikeInArr[j].probeNames = new String[2];
                                spikeInArr[j].probeNames[1] = oldName;
                            } else {
                                spikeInArr[j].probeNames = new String[1];
                            }

                            String probeName = spikenameEle.getChild(SPIKE_IN_PROBE_NAME_NODE)
                                .getValue().trim();

                            spikeInArr[j].probeNames[0] = probeName;
                        }

                        spikeInList.setSpikeIns(spikeInArr);
                    }
                }
            }
        } catch (Exception ex) {
            objLogger.error("Exception occured while reading " + SPIKE_IN_CONFIG_FILE_PATH, ex);
        }
    }

    public SpikeInList getSpikeInList() {
        return spikeInList;
    }

    /**
     * Prints each probe that the loaded list reports, one per line.
     */
    public static void main(String[] args) {
        SpikeInList spiList = new SpikeInReader().getSpikeInList();

        for (int i = 0; i < spiList.getAllProbes().length; i++) {
            System.out.println(spiList.getAllProbes()[i]);
        }
    }

}
