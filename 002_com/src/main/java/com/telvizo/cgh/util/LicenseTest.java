/*
 * A command-line check that tries to check out one licensed feature and prints "0" on success or
 * "1" when the licensing library throws its exception. main takes four arguments: a default
 * context, a version, a license file path and a fourth value. The context is replaced by the one
 * read from the license file's first line when that line matches the expected form. Then an
 * instance is built and the checkout runs. The result goes to standard output; only progress
 * messages are logged.
 */
package com.telvizo.cgh.util;

import com.macrovision.flexlm.FeatureSpecifier;
import com.macrovision.flexlm.FlexlmException;
import com.macrovision.flexlm.License;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.Serializable;

import org.apache.log4j.Logger;

public class LicenseTest implements Serializable
{
    private static Logger objLogger = Logger.getLogger(LicenseTest.class.getName());

    private String context;
    private String version;
    private String licenseSpec;
    private String licString;

    /**
     * A default constructor.
     */
    public LicenseTest()
    {

    }

    /**
     * @param context
     * @param version
     * @param licenseSpec
     * @param refreshRate
     */
    public LicenseTest(String context, String version, String licenseSpec, String refreshRate)
    {
        super();
        this.context = context;
        this.version = version;
        this.licenseSpec = licenseSpec;
        this.licString = refreshRate;
    }

    /**
     * @param args
     */
    public static void main(String[] args)
    {
        objLogger.debug("******** License Test Main method called ********");
        // At least four arguments are required; fewer throws ArrayIndexOutOfBoundsException before
        // any work.
        String defaultContext = args[0];
        String version = args[1];
        String licenseSpec = args[2];
        String refreshRate = args[3];

        String strRelVersion[] = getReleaseAndVersion(defaultContext, licenseSpec);
        // Only the context from the file is used; the version stays the command-line argument.
        defaultContext = strRelVersion[0];
        LicenseTest licenseTest = new LicenseTest(defaultContext, version, licenseSpec, refreshRate);

        licenseTest.createLicenseObject();
    }

    // getting version and context from license file
    public static String[] getReleaseAndVersion(String defaultRel, String licenseFile)
    {

        BufferedReader bufferedReader = null;
        String data[] = new String[2];
        try {
            File file = new File(licenseFile);
            if (file.exists()) {
                bufferedReader = new BufferedReader(new FileReader(file));
                String firstLine = bufferedReader.readLine();
                // expected first line: Feature <context> <vendor> <version> ...
                if (firstLine != null) {
                    // Splits on single spaces, so repeated spaces produce empty tokens and shift
                    // the indexes checked below.
                    String arr[] = firstLine.split(" ");
                    // Example: "Feature cytoA vendor 2.1 ..." gives {"cytoA", "2.1"}, while a line
                    // starting "Increment" falls back to the default.
                    if (arr.length > 3 && arr[0].equalsIgnoreCase("Feature") && arr[1].startsWith("cyto")) {
                        data[0] = arr[1];
                        data[1] = arr[3];
                    } else {
                        data[0] = defaultRel;
                        data[1] = "";
                    }
                } else {
                    data[0] = defaultRel;
                    data[1] = "";
                }
            } else {
                data[0] = defaultRel;
                data[1] = "";
            }
        } catch (Exception e) {
            data[0] = defaultRel;
            data[1] = "";
        } finally {
            // Close failures are ignored, because data already holds the result.
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (Exception e) {
                }
            }
        }
        return data;
    }

    /** Create the License object to read the license keys */
    private void createLicenseObject()
    {
        try {
            FeatureSpecifier fs = new FeatureSpecifier(context, version);
            objLogger.debug("FeatureSpecifier object created");
            // The spec and the fourth argument are joined with "&" into one string, e.g. "a.lic"
            // and "30" become "a.lic&30".
            License l = new License(fs, licenseSpec + "&" + licString, new vendorInfo(), null);
            objLogger.debug("License object created");
            // Requests one license; only the library's exception maps to "1", and any other
            // runtime exception propagates out of main.
            l.checkout(1);
            System.out.println("0");
        } catch (FlexlmException fe) {
            System.out.println("1");
        }
    }
}
