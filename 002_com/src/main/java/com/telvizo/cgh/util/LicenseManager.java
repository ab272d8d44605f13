/*
 * Loads, saves and validates the license for one analysis context, and builds the Swing panel
 * where users enter license text or a server location. The constructor reads the stored license
 * type and server URL from user settings, then loads the cached text or the license file.
 * Validation starts in setLicTextToFile, getLicensePanel or promptForLicense and goes through
 * getValidFlexLMCountedLicense to isFlexLMLicenseValid. That method checks the release type and
 * version, then runs LicenseTest in a separate Java process whose printed result decides the
 * outcome. The selected license type is held in three places that are updated together: WorkSpace
 * key 20066, user settings and currentSelectedLicenseType. The widget fields are created only by
 * getLicensePanel, so the prompt, the listener and storeInUserSettings depend on it having run. A
 * separate CRC32-based key check (makeKey, keyValid, licenseValid, licenseFileValid) works on
 * plain text.
 */
package com.telvizo.cgh.util;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.MainMenuTabs;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.ui.components.CGHPanel;
import com.macrovision.flexlm.FeatureSpecifier;
import com.macrovision.flexlm.FlexlmException;
import com.macrovision.flexlm.License;

import de.centigrade.agilentlaf.support.AgilentLafControl;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.zip.CRC32;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.border.TitledBorder;

import org.apache.log4j.Logger;

public class LicenseManager extends AbstractLicenseManager {

    private static Logger objLogger = Logger.getLogger(LicenseManager.class.getName());
    /**
     * Each marker is located with lastIndexOf. Text after keyTag is the XOR key in makeKey, text
     * after lockTag is the expected key, and text after expireTag is parsed as the expiry date.
     */
    private static String keyTag = "registration key:";
    private static String lockTag = "digital signature:";
    private static String expireTag = "expires:";
    /**
     * The per-context file name is the context name followed by this suffix, resolved against the
     * working directory. For example, context "cyto" gives "cytoanalytics.lic".
     */
    public static final String LIC_FILE_NAME_SUFFIX = "analytics.lic";
    private String licFileName;
    /**
     * These type codes are stored in WorkSpace key 20066 and in the "Lic_Type_" user setting. 1
     * selects a server location and 2 selects license text kept in the local file.
     */
    public static final int COUNTED_LIC = 1;
    public static final int UNCOUNTED_LIC = 2;
    private static final int NO_SUCH_FEATURE_EXISTS = -5;
    private static final String INVALID_LICENSE = "Invalid License";
    /**
     * These are compared case-insensitively with the release type returned by LicenseTest. A beta
     * build accepts only the trial key, and a released build accepts only the normal key.
     */
    private static final String BETA_KEY = "cyto_trial"; 
    private static final String NORMAL_KEY = "cyto_normal";   
    private WorkSpace ws;
    private int currentSelectedLicenseType;
    /**
     * Shared across instances. isFlexLMLicenseValid checks it in before every new check and
     * ignores any check-in error.
     */
    public static License cLic = null;
    /**
     * Holds license text per context, initialised with six empty entries. Only accepted text is
     * stored through setLicenseValidFlag, and setLicenseText also fills it from the file.
     */
    public String[] cghLicText;
    /**
     * Holds one demo flag per context. A flag is set when the license file contains the localized
     * demo marker, and cleared when FlexLM validation succeeds.
     */
    private boolean[] isDemoLicense;
    /**
     * Holds the names split from the CONTEXTS property, which defaults to "cyto". contextIndex
     * picks the name used in file names and in the child-process arguments.
     */
    private String[] context;
    private int contextIndex;
    public static String serverURL = "";
    /**
     * Passed to LicenseTest in place of a LICENSE_STRING property that is present but blank.
     */
    public static final String DEFAULT_LIC_STRING = "counted.lic";
    JRadioButton serverLocRadioBtn;
    JRadioButton textLicRadioBtn;
    ButtonGroup buttonGroup;
    public JTextPane licTextPane;    
    JTextField serverLocTextField;
    public final int All_LIC_IN_USE = 3027;
    /**
     * Reloaded on every child-process check. It supplies the java executable, the log4j option,
     * the classpath and the macOS dock option.
     */
    private Properties processConfig;
    public boolean isCallByPref;
    /**
     * Holds the result of the validation run while building the panel. The edit checkbox and the
     * pane's editability are set to its inverse.
     */
    private boolean isLicenseValid;
    JCheckBox enableTextCheckBox ;
    /**
     * Holds upper-cased context names that removeContext strips from menus. Both sides are
     * upper-cased, so the match ignores case.
     */
    static ArrayList<String> licenseContext = new ArrayList<String>();
    
    static {
        licenseContext.add("SureSelect Target Enrichment".toUpperCase());
        licenseContext.add("microRNA".toUpperCase());
        licenseContext.add("Expression".toUpperCase());
    }

    /**
     * contextIndex must be lower than the number of names in CONTEXTS, or the file-name lookup
     * below throws ArrayIndexOutOfBoundsException.
     */
    public LicenseManager(int contextIndex) {
        ws = WorkSpace.getInstance();
        cghLicText = new String[] { "", "", "", "", "", ""};
        isDemoLicense = new boolean[] { false, false, false, false};
        this.contextIndex = ((Integer) ws.get(21185)).intValue();
        buttonGroup = new ButtonGroup();
        processConfig = null;
        isCallByPref = false;
        enableTextCheckBox = null;
        this.contextIndex = contextIndex;
        // With the default "cyto" and index 0, context is {"cyto"} and licFileName becomes
        // "cytoanalytics.lic".
        context = CGHUtil.getProperty("CONTEXTS", "cyto").split(",");
        licFileName = context[contextIndex] + LIC_FILE_NAME_SUFFIX;
        // The type defaults to 2 (local text) when no setting exists. It is mirrored into
        // workspace key 20066 so that later validation reads the same type.
        currentSelectedLicenseType = UserSettings.getProperty("Lic_Type_" + contextIndex, 2);
        ws.set(20066, currentSelectedLicenseType);
        // An empty cache entry means the text is read from the license file. A non-empty entry
        // would instead be written out and validated, which can show dialogs or exit.
        if("".equals(cghLicText[contextIndex])){
            setLicenseText();            
        }else{            
            setLicTextToFile(cghLicText[contextIndex]); 
        }
        // The second check also replaces a value that holds only whitespace with "@localhost".
        serverURL = CGHUtil.getNonNullString(UserSettings.getProperty("CGH.serverURL" + contextIndex, "@localhost"));
        if(null == serverURL || serverURL.trim().length() == 0){
            serverURL = "@localhost";
        }
        objLogger.debug((new StringBuilder()).append("LicText=").append(cghLicText[contextIndex]).append("\nServer URL=").append(serverURL).append("\tcurrentSelectedLicenseType=").append(currentSelectedLicenseType).toString());
        
    }
    /**
     * Reads the license file for the current context into cghLicText, joining lines with "\n" and
     * adding no trailing newline. For example, lines a, b and c give "a\nb\nc". If the file is
     * missing, the cached text is left unchanged but the demo flag is still cleared. Read errors
     * are logged as warnings and not rethrown.
     */
    @Override
    public void setLicenseText() {        
        try {
            StringBuilder licTxt = new StringBuilder(1024);
            String line = null;
            isDemoLicense[contextIndex] = false;

            if (new File(licFileName).exists()) {
                BufferedReader licTxtReader = new BufferedReader(new FileReader(licFileName));
                int count = 0;
                while ((line = licTxtReader.readLine()) != null) {
                    // One line containing the localized demo marker is enough to flag the whole
                    // license as a demo.
                    if (line.indexOf(CGHMessages.getMessage("demo_")) != -1)
                        isDemoLicense[contextIndex] = true;
                    if (count == 0)
                        licTxt.append(new StringBuilder().append(line).toString());
                    else
                        licTxt.append("\n" + line);
                    count++;
                }

                cghLicText[contextIndex] = licTxt.toString();
                licTxtReader.close();
            }
            
        } catch (Exception e) {
            objLogger.warn(new CGHException(1001, e).toString());
        }
    }

    /**
     * Shows the license panel in a modal option dialog. On the first option it records the chosen
     * type and server URL, then writes the pane text to the license file, which also validates it.
     * If the workspace context (key 21185) has no entry in CGHLicenseUtil.contextLicenseMap, no
     * dialog is shown and the result is false. False is also returned on cancel or rejected text,
     * and in each false case an invalid-license message follows.
     */
    public boolean promptForLicense() {

        objLogger.debug("Prompt for license");

        boolean validStatus = false;
        int option = 0;

        // Building the panel runs a full license validation and creates the radio button, text
        // field and text pane read below.
        JPanel licPanel = getLicensePanel();

        if (option == 0) {
            if (CGHLicenseUtil.contextLicenseMap.get((Integer)ws.get(21185)) != null) {

                option = CGHJOptionPane.showOptionDialog(JOptionPane.getRootFrame(), licPanel,
                        CGHMessages.getMessage(2101), 0, 2, null, new Object[] {CGHMessages.getMessage(5122),
                        CGHMessages.getMessage(31081)}, null);

                
                if (option == 0) {
                    Integer licenseType;
                    // A selected server-location button maps to type 1. Anything else, including
                    // no selection, maps to type 2.
                    if (serverLocRadioBtn.isSelected())
                    currentSelectedLicenseType = licenseType = Integer.valueOf(1);
                    else
                    licenseType = Integer.valueOf(2);
                    currentSelectedLicenseType = licenseType;
                    WorkSpace.getInstance().set(20066, licenseType.intValue());
                    // The server URL from the text field is saved for this context whichever type
                    // was chosen.
                    UserSettings.setProperty(new StringBuilder().append("CGH.serverURL").append(contextIndex).toString(), serverLocTextField.getText());
                    // On success, setLicenseText reloads the cache from the file that was just
                    // written.
                    validStatus = setLicTextToFile(licTextPane.getText());
                    if (!validStatus)                       
                        System.gc();                       
                    else                        
                        setLicenseText();
                } else {
                    validStatus = false;
                }

            }
        }

        // The message dialog is shown only when a UI manager exists. The failure is logged in
        // every case.
        if (!validStatus) {

            String licExpMsg = CGHMessages.getMessage(30938);
            String desc = CGHMessages.getMessage(31252);
            if (null != CGHUIManager.uiMgr) {

                CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), (new StringBuilder()).append(licExpMsg).append("\n").append(desc).toString(), CGHMessages.getMessage(81206), 2);
            }
            objLogger.debug(INVALID_LICENSE);
        }

        return validStatus;
    }

    /**
     * Checks a CRC-based key against its info text. If the info contains an expiry tag, the text
     * after the last tag is parsed with the pattern below, and a parse error or a past date fails
     * the key. The info with "-6.7" appended then goes through makeKey, and the result must equal
     * the trimmed key exactly. Only key is null-checked, so infostr must not be null.
     */
    public boolean keyValid(String key, String infostr) {
        if (key == null) {
            return false;
        } else {
            key = key.trim();
            infostr = infostr.trim();
            String expire = "";
            int nexp = infostr.lastIndexOf(expireTag);
            if (nexp > -1) {
                try {
                    expire = infostr.substring(nexp + expireTag.length()).trim();

                    SimpleDateFormat fmt = new SimpleDateFormat("MM/dd/yyyy\n",
                            Locale.ENGLISH);
                    java.util.Date expdate = fmt.parse(expire);
                    java.util.Date nowdate = new java.util.Date();
                    if (nowdate.after(expdate)) {
                        return false;
                    }

                } catch (Exception e) {
                    return false;
                }
            }
            String tempString = makeKey(infostr + "-6." + "7");
            if (key.equals(tempString)) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Splits the text at the last digital-signature tag. The trimmed remainder is the key and
     * everything before the tag is the info. For example, "registration key: X\ndigital signature:
     * 123" gives key "123" and info "registration key: X\n". Text without the tag fails.
     */
    public boolean licenseValid(String s) {
        if (s == null) {
            return false;
        }
        int n = s.lastIndexOf(lockTag);
        if (n < 0) {
            return false;
        }
        String key = s.substring(n + lockTag.length()).trim();
        String info = s.substring(0, n);
        return keyValid(key, info);
    }

    /**
     * Reads the file one byte at a time and drops carriage returns, so CRLF and LF files give the
     * same text. The trimmed text is then validated. Any exception, including a missing file,
     * yields false.
     */
    public boolean licenseFileValid(String inname) {
        try {
            FileInputStream finstream = new FileInputStream(inname);
            StringBuilder lic = new StringBuilder(1024);
            int c = 0;
            while (c != -1) {
                c = finstream.read();
                if (c != '\r' && c != -1) {
                    lic.append((char) c);
                }
            }

            finstream.close();
            objLogger.debug("licenseFileValid=" + lic.toString());

            return licenseValid(lic.toString().trim());
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Validates with error dialogs enabled.
     */
    public boolean isFlexLMLicenseValid(String licSpec) {

        return isFlexLMLicenseValid(licSpec, true);
    }
    
    @Override
    public boolean isCallbyRef() {
        return isCallByPref;
    }

    @Override
    public void setCallbyRef(boolean isCallbyRef) {
        isCallByPref = isCallbyRef;
    }

    /**
     * licSpec is either a server location or a license file path. The method releases any
     * previously held FlexLM license, checks the release type and version, then runs the
     * child-process check. On success it clears the demo flag and marks the workspace context (key
     * 21185) valid in CGHLicenseUtil. Every failure returns false and clears the text pane if it
     * exists. FlexLM errors show a dialog only when showError is set and the license file exists,
     * while number-format and other exceptions always show one.
     */
    public boolean isFlexLMLicenseValid(String licSpec, boolean showError) {
        try {            
            String feature = "cyto";
            
            String version = CGHMessages.getMessage(80600);
            // product holds only "cyto", so any contextIndex above 0 throws here and ends in the
            // generic exception branch.
            String[] product = feature.split(",");
            new FeatureSpecifier(product[contextIndex], version);
            String licString = CGHUtil.getProperty("LICENSE_STRING");
            if(null!=licString && licString.trim().length()==0)
                licString = DEFAULT_LIC_STRING;
            objLogger.debug((new StringBuilder()).append("feature=").append(feature).append("\tversion=").append(version).append("\tlicSpec=").append(licSpec).append("\tlicString=").append(licString).toString());
            if (cLic != null)
                try {
                    cLic.checkin();
                } catch (FlexlmException flxexcin) {
                }
            
            // A release-type or version mismatch returns false without a dialog; the reason is
            // only logged.
            if(!getReleaseAndVersionChecked(product[contextIndex], licSpec)){               
                   return false;
               }          
            
            if(!isLicenseValid(version, licSpec, licString)){
                return false;
            }
            isDemoLicense[contextIndex] = false;
            CGHLicenseUtil.setValidLicense((Integer)ws.get(21185),  true);
            objLogger.debug("Successfully checked out, and assigned to LicenseManager.cLic");
            
        } catch (FlexlmException e) {
            objLogger.fatal(new CGHException(-1, e).toString());
            if (licFileExists()) {
                if (showError) {
                    CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), getPlainMessage(e), 
                            CGHMessages.getMessage(81208), 0);
                }
            } else                
                objLogger.debug((new StringBuilder()).append("License file for this context not found : ").append(licFileName).toString());
            if (licTextPane != null)
                licTextPane.setText("");
            return false;
        } catch (NumberFormatException e) {
            e.printStackTrace();
            CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages.getMessage(30995), 
                    CGHMessages.getMessage(81208), 0);
            objLogger.fatal(new CGHException(-1, e).toString());
            if (licTextPane != null)
                licTextPane.setText("");
            return false;
        } catch (Exception e) {
            CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), (new StringBuilder()).append("Message: ").append(e.getMessage()).toString(), 
                    CGHMessages.getMessage(81208), 0);
            objLogger.fatal(new CGHException(-1, e).toString());
            if (licTextPane != null)
                licTextPane.setText("");
            return false;
        }
        return true;
    }
    
    /**
     * Accepts a license only if its release type fits the build: beta builds need the trial key
     * and released builds need the normal key. An accepted license's "major.minor" version is then
     * compared with the application's three-part version, unless both license parts are 1000. The
     * first two digits of the minor part must match the application's second field, and the next
     * two digits its third field. For example, license "6.0701" matches application "6.7.1". A
     * minor part shorter than four characters, or a non-numeric part, throws, and the exception is
     * handled by the caller's catch blocks.
     */
    private boolean getReleaseAndVersionChecked(String product, String licSpec){
        boolean isLicenseValid = false;
        String[] relAndVer = LicenseTest.getReleaseAndVersion(product, licSpec);
        String releaseType = relAndVer[0];             
        
        if(CGHUtil.isNotaReleasedVersion()){
            objLogger.debug("Application is a beta release version.");                    
            if(BETA_KEY.equalsIgnoreCase(releaseType)){               
                isLicenseValid = true;
            }else {
                objLogger.error((new StringBuilder()).append("License not valid for beta release").toString());      
            } 
        }else {
            objLogger.debug("Application is a released version.");                    
            if(BETA_KEY.equalsIgnoreCase(releaseType)){
                objLogger.error((new StringBuilder()).append("Beta license is not valid for released version of the application").toString());      
            }else if(NORMAL_KEY.equalsIgnoreCase(releaseType)){
                isLicenseValid = true;
            }
            else{
                objLogger.debug("License not provided or of not valid type");
            }
        }  
        
        if(isLicenseValid){
            String[] lic = relAndVer[1].split("\\.");
            if(Integer.parseInt(lic[0]) != 1000 || Integer.parseInt(lic[1]) != 1000){
                String[] app = CGHMessages.getMessage(6205).split("\\.");        
            
                if(Integer.parseInt(lic[0]) != Integer.parseInt(app[0]) || Integer.parseInt(lic[1].substring(0,2)) != Integer.parseInt(app[1]) || Integer.parseInt(lic[1].substring(2,4)) != Integer.parseInt(app[2])){
                    objLogger.error((new StringBuilder()).append("Incorrect license version.").toString());
                    isLicenseValid = false;
                }else {
                    objLogger.debug((new StringBuilder()).append("License version is correct.").toString());
                }
            }
        }
        return isLicenseValid;
    }
    
    /**
     * Runs LicenseTest in a separate Java process with the context name, version, license spec and
     * license string as arguments. All output lines are joined without separators. The check
     * passes only if the joined output parses as the integer 0. Any other number, extra text or an
     * exception returns false. In developer mode the _DEV keys of the process config are used for
     * the executable and classpath.
     */
    private boolean isLicenseValid(String version, String licSpec, String licString){
        objLogger.debug((new StringBuilder()).append("*************startLicenseProcess() of LicenseTest started.").toString());
        processConfig = CGHUtil.loadPropertiesFile(CGHUtil.getProperty("PROCRESS_CONFIG_WORKFLOW"));
        // macOS needs one extra slot for the dock-hiding option, so the array size must stay in
        // step with the number of assignments below.
        String cmd[] = new String[Util.isMacOS?11:10];
        int cmdCount = 0;
        cmd[cmdCount++] = processConfig.getProperty(CGHUtil.isDeveloperMode() ? "JAVA_DEV" : "JAVA");
        cmd[cmdCount++] = "-Xmx256m";
        if(Util.isMacOS)cmd[cmdCount++] = processConfig.getProperty("HIDE_JAVA_PROCESS_FROM_DOCK_MAC_OPTION");
        cmd[cmdCount++] = processConfig.getProperty("LOG4J_APPLICATION_CONFIG");        
        cmd[cmdCount++] = "-cp";
        cmd[cmdCount++] = processConfig.getProperty(CGHUtil.isDeveloperMode() ? "CLASSPATH_DEV" : "CLASSPATH");
        cmd[cmdCount++] = "com.telvizo.cgh.util.LicenseTest";
        cmd[cmdCount++] = context[contextIndex];
        cmd[cmdCount++] = version;
        cmd[cmdCount++] = licSpec;
        cmd[cmdCount++] = licString;
        ProcessBuilder licMgr = new ProcessBuilder(cmd);
        objLogger.debug("licMgr : " + licMgr);
        Process licenseProcess = null;
        // With stderr merged, any error text from the child is added to the output and stops it
        // from parsing as 0. One stream is also all that has to be drained.
        licMgr.redirectErrorStream(true);
        try {
            objLogger.debug((new StringBuilder()).append("*************before starting licenseProcess.").toString());
            licenseProcess = licMgr.start();
             objLogger.debug((new StringBuilder()).append("*************after starting licenseProcess.").toString());
        } catch (IOException e) {
                objLogger.error(e);
                e.printStackTrace();
        } finally {
            objLogger.debug((new StringBuilder()).append("*************licenseProcess() of LicenseTest end.").toString());
        }
        try (InputStreamReader input = new InputStreamReader(licenseProcess.getInputStream());
                BufferedReader br = new BufferedReader(input);) {
            String line = "";
            String totalString = "";
            while ((line = br.readLine()) != null) {
                totalString = totalString+line;
            }            
            objLogger.debug("Process String : "+totalString);
            // For example, output "0" passes, while "1" or "Error...0" fails.
            int val = Integer.parseInt(totalString);
            if (val==0) {
                return true;
            } 
        } catch (IOException e) {
            e.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private boolean licFileExists() {
        return new File(licFileName).exists();
    }

    public boolean getValidFlexLMCountedLicense() {
        return getValidFlexLMCountedLicense(true);
    }

    public boolean getValidFlexLMCountedLicense(boolean showError) {
        Integer licenseType = null;
        String licSrvr = "";
        licenseType = (Integer) WorkSpace.getInstance().get(20066);
        if (null != licenseType)
            if (licenseType.intValue() == 1) {
                licSrvr = UserSettings.getProperty(new StringBuilder().append("CGH.serverURL").append(contextIndex).toString(), "@localhost");
                objLogger.debug((new StringBuilder()).append("User has selected counted license ...").append(licSrvr).toString());
            } else
                if (licenseType.intValue() == 2) {
                    licSrvr = licFileName;
                    objLogger.debug((new StringBuilder()).append("User has selected uncounted license ...").append(licSrvr).toString());
                } else {
                    return false;
                }
        if (currentSelectedLicenseType != 1 && currentSelectedLicenseType != 2)
            promptForLicense();
        return isFlexLMLicenseValid(licSrvr, showError);
    }

    /**
     * Returns a decimal CRC32 string. The trimmed text after the last registration-key tag is a
     * repeating XOR key: byte i of the input is XORed with key byte i mod key length before going
     * into the CRC. If the tag is absent, the result is null. If nothing follows the tag, the
     * modulo by zero throws ArithmeticException.
     */
    public String makeKey(String inputStr) {
        String output = null;
        String infostr = null;
        inputStr = inputStr.trim();
        byte buf[] = inputStr.getBytes();
        byte keybuf[] = null;
        int nkey = inputStr.lastIndexOf(keyTag);
        if (nkey >= 0) {
            infostr = inputStr.substring(nkey + keyTag.length()).trim();
            keybuf = infostr.getBytes();
        }
        if (infostr != null) {
            CRC32 crc = new CRC32();
            for (int i = 0; i < inputStr.length(); i++) {
                crc.update(buf[i] ^ keybuf[i % keybuf.length]);
            }

            output = Long.toString(crc.getValue());
        }
        return output;
    }

    public void storeInUserSettings(int state) {
        int index = 0;
        UserSettings.setProperty(new StringBuilder().append("Lic_Type_").append(index).toString(), state);
        String serverLocation = "@localhost";
        serverLocation = UserSettings.getProperty(new StringBuilder().append("CGH.serverURL").append(index).toString(), serverLocation);
        serverLocTextField.setText(serverLocation);
    }
    
    /**
     * Builds the dialog content and, while doing so, validates the current license. The text pane
     * and its edit checkbox start editable only when validation fails, so a working license is
     * read-only until the box is ticked. Each call creates a new pane, checkbox, radio button and
     * server field, replacing the ones the getters return.
     */
    @Override
    public JPanel getLicensePanel() {
        
        serverURL = CGHUtil.getNonNullString(UserSettings.getProperty("CGH.serverURL" + contextIndex, "@localhost")); 
        
        TitledBorder titledBorder = new TitledBorder("");
        JScrollPane jscpane = null;
        enableTextCheckBox = new JCheckBox(CGHMessages.getMessage(81455));
        
        
        Dimension paneSize = new Dimension(400, 100);
        licTextPane = new JTextPane();
        licTextPane.setPreferredSize(paneSize);
        licTextPane.setMaximumSize(paneSize);
        licTextPane.setMinimumSize(paneSize);
        licTextPane.setText(cghLicText[contextIndex]);
        
        
        licTextPane.setBorder(BorderFactory.createLoweredBevelBorder());
        licTextPane.requestFocus();

        JPanel licTextPanePanel;
        Integer licType;
        String licSrvr;
        licSrvr = "";       
        
        licType = (Integer) WorkSpace.getInstance().get(20066);        
        // Workspace key 20066 must hold a value, which the constructor sets; null throws here. A
        // type other than 1 or 2 validates an empty spec.
        if (licType.intValue() == 1) {
            licSrvr = UserSettings.getProperty(new StringBuilder().append("CGH.serverURL").append(contextIndex).toString(), "@localhost");
        } else
            if (licType.intValue() == 2)
                licSrvr = licFileName;
        isLicenseValid = isFlexLMLicenseValid(licSrvr);
        enableTextCheckBox.setSelected(!isLicenseValid);
        licTextPane.setEditable(!isLicenseValid);
        // Ticking the box makes the pane editable again even when the loaded license is valid.
        enableTextCheckBox.addActionListener(new ActionListener(){
            @Override
            public void actionPerformed(ActionEvent e) {               
                if (enableTextCheckBox.isSelected()) {
                   licTextPane.setEditable(true);
                } else {
                   licTextPane.setEditable(false);
                }
                
            }                
         });
        jscpane = new JScrollPane(licTextPane);
        jscpane.setPreferredSize(paneSize);
        jscpane.setMaximumSize(paneSize);
        jscpane.setMinimumSize(paneSize);
        
        JLabel licExpMessage = new JLabel(CGHMessages.getMessage(81464));
        JLabel licMsg = new JLabel(CGHMessages.getMessage(2100));
        licMsg.setOpaque(false);
        contextIndex = 0;
        CGHPanel notePanel = CGHPanel.createNewPanel();
        notePanel.setLayout(new GridBagLayout());
        notePanel.setBizLafStyle(CGHPanel.DESCRIPTION_BOX);
        notePanel.setBorder(MainMenuTabs.Panel_Rounded_Border);
        JLabel htmlLabel = new JLabel((new StringBuilder()).append("<html><font color=\"#2C3539\">").append(CGHMessages.getMessage(80258)).append("</font></html>").toString());
        AgilentLafControl.get().setStyle(htmlLabel, ":agilentlaf:LargeBold");

        notePanel.add(htmlLabel, new GridBagConstraints(0, 0, 1, 1, 1D, 1D, 17, 2, new Insets(5, 5, 5, 5), 0, 0));
        serverLocRadioBtn = new JRadioButton("Server Location", false);
        serverLocRadioBtn.addActionListener(new LicenseChangeListener());
        serverLocTextField = new JTextField(serverURL);
        serverLocTextField.setPreferredSize(new Dimension(150, 22));
        // The field starts disabled. Only choosing Server Location in LicenseChangeListener
        // enables it.
        serverLocTextField.setEnabled(false);        
        serverLocTextField.setToolTipText(CGHMessages.getMessage(81209));
        String localHostname;
        // If the local host name cannot be resolved, a placeholder is shown instead.
        try {
            localHostname = InetAddress.getLocalHost().getHostName();
        } catch (UnknownHostException e) {
            objLogger.warn(new CGHException(-1, e).toString());
            localHostname = "Unknown Host!";
        }
        String computerName = CGHMessages.getMessage(2105);
        JLabel computerNameLabel = new JLabel((new StringBuilder()).append("  ").append(computerName).append(" = ").append(localHostname).toString());
        computerNameLabel.setFont(computerNameLabel.getFont().deriveFont(1));
        JPanel serverLocPanel = new JPanel(new GridBagLayout());
        serverLocPanel.setBorder(titledBorder);
        serverLocPanel.add(serverLocRadioBtn, new GridBagConstraints(0, 0, 1, 1, 1D, 1D, 17, 2, new Insets(0, 0, 0, 0), 0, 0));
        serverLocPanel.add(serverLocTextField, new GridBagConstraints(0, 1, 1, 1, 1D, 1D, 17, 0, new Insets(5, 0, 0, 0), 0, 0));
        licTextPanePanel = new JPanel(new GridBagLayout());        
        licTextPanePanel.setBorder(titledBorder);        
        licTextPanePanel.add(licMsg, new GridBagConstraints(0, 1, 1, 1, 1D, 0.0D, 17, 2, new Insets(5, 0, 5, 0), 0, 0));        
        licTextPanePanel.add(jscpane, new GridBagConstraints(0, 2, 1, 3, 1D, 1D, 17, 1, new Insets(0, 0, 0, 0), 0, 0));
        licTextPanePanel.add(enableTextCheckBox, new GridBagConstraints(0, 5, 1, 1, 1D, 0.0D, 17, 2, new Insets(0, 0, 0, 0), 0, 0));
        JPanel mainPnl = new JPanel(new GridBagLayout());
        mainPnl.setPreferredSize(new Dimension(450, 400));        
        // Expiry wording: an expired license gets one message, two or more remaining days get a
        // message with the count, and fewer days get a third message. That message sits beside the
        // checkbox in the same grid row. In the other branch, the text panel gets a larger
        // vertical weight instead.
        if(CGHUIManager.uiMgr != null && CGHUIManager.uiMgr.checkisLicenseAboutToExpire()){
            String expiryMsg = "";
            if (CGHUIManager.isLicenseExpired) {                    
                expiryMsg += CGHMessages.getPattern(81464, new Object[] { CGHUtil.getApplicationName() });

            } else {
                if(CGHUIManager.uiMgr.dayDifference >= 2)
                     expiryMsg += CGHMessages.getPattern(81405, new Object[] { CGHUIManager.uiMgr.dayDifference });
                else 
                     expiryMsg += CGHMessages.getPattern(81462, new String[] { CGHUtil.getApplicationName() });
            }
            mainPnl.add(notePanel, new GridBagConstraints(0, 0, 1, 1, 1D, 0.1, 18, 2, new Insets(0, 0, 5, 0), 0, 0));
            mainPnl.add(computerNameLabel, new GridBagConstraints(0, 1, 1, 1, 1D, 0.1, 18, 2, new Insets(0, 0, 5, 0), 0, 0));
            licTextPanePanel.add(new JLabel(expiryMsg), new GridBagConstraints(0, 5, 1, 1, 1D, 0.0D, 13, 2, new Insets(0, 180, 0, 0), 0, 0));
            mainPnl.add(licTextPanePanel, new GridBagConstraints(0, 3, 1, 4, 1D, 1D, 18, 1, new Insets(0, 0, 10, 0), 0, 0));
        }else {
            mainPnl.add(notePanel, new GridBagConstraints(0, 0, 1, 1, 1D, 0.1, 18, 2, new Insets(0, 0, 5, 0), 0, 0));
            mainPnl.add(computerNameLabel, new GridBagConstraints(0, 1, 1, 1, 1D, 0.1, 18, 2, new Insets(0, 0, 5, 0), 0, 0));
            mainPnl.add(licTextPanePanel, new GridBagConstraints(0, 3, 1, 2, 1D, 4D, 18, 2, new Insets(0, 0, 10, 0), 0, 0));
        }            
        return mainPnl;
    }

    /**
     * Turns a FlexLM exception into dialog text. Major code -5 or a null message gives "Invalid
     * License". Otherwise the text before the first "(" is used, and text starting with "Error
     * List" also becomes "Invalid License". For example, "Feature expired (x)" becomes "Feature
     * expired ".
     */
    public String getPlainMessage(FlexlmException licExcep) {

        String errMsgStr = "Message: ";
        String errStr = licExcep.getMessage();
        String displMsg = null;

        if (licExcep.getMajor() != -5 && null != errStr) {
            StringTokenizer strTokn = new StringTokenizer(errStr, "(");
            displMsg = strTokn.nextToken();
            if (displMsg.startsWith("Error List"))
                displMsg = INVALID_LICENSE;
        } else {
            displMsg = INVALID_LICENSE;
        }
        return displMsg;
    }

    /**
     * Returns the same pane as getLicTextPane.
     */
    @Override
    public JTextPane getLicenseTextPane() {

        return licTextPane;
    }

    @Override
    public JRadioButton getServerLocRadioBtn() {
        return serverLocRadioBtn;
    }

    @Override
    public JRadioButton getTextLicRadioBtn() {
        return textLicRadioBtn;
    }
    
    @Override
    public JTextPane getLicTextPane() {
        return licTextPane;
    }
    
    /**
     * Null until getLicensePanel has run.
     */
    public JCheckBox getEditLicenseCheckBox() {
        return enableTextCheckBox;
    }

    
    
    @Override
    public JTextField getServerLocTextField() {
        return serverLocTextField;
    }

    /**
     * Writes the text to this context's license file, then validates it with
     * getValidFlexLMCountedLicense. If the file's path is not writable, the method shows an error
     * and exits the JVM with status 1, whatever the validation said. A rejected license deletes
     * the file and shows the invalid-license message. An accepted one is cached, and outside macOS
     * it is also passed on to setLicenseToFE. Write errors are only logged, and validation then
     * runs on whatever file exists.
     */
    @Override
    public boolean setLicTextToFile(String licText){       
        try {
            FileWriter fw = new FileWriter(context[contextIndex]+ LIC_FILE_NAME_SUFFIX);
            BufferedWriter bw = new BufferedWriter(fw);
            bw.write(licText);
            bw.close();
            
        } catch (Exception e) {
            objLogger.fatal(new CGHException(1001, e).toString());
        }
        // With type 2 selected, validation reads the file just written, so the write must come
        // first.
        boolean canBeUsed = getValidFlexLMCountedLicense();
        File licFile = new File(licFileName);
        String cygCANLocation = licFile.getAbsolutePath();
        if(!CGHUtil.canWrite(licFile.getAbsolutePath())){
            objLogger.debug((new StringBuilder()).append("In LicenseManager -> setLicenseToFE : Current User dont have write acess to - ")
                    .append(licFile.getAbsolutePath()).toString());            
            CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages.getPattern(84192, 
                    new String[] {cygCANLocation}), CGHMessages.getMessage(81060), 0);
            Runtime.getRuntime().exit(1);
        }
        if (!canBeUsed) {
             System.gc();
             licFile.delete();
             setLicenseValidFlag(false, CGHMessages.getMessage(80601));             
             return false;
        } else {
            if(!Util.isMacOS)setLicenseToFE();
            setLicenseValidFlag(true, licText);
        }
        return true;
    }
    /**
     * Records the outcome for context 0 in CGHLicenseUtil. Valid text is cached for the current
     * context, while for an invalid outcome the text is shown as an error dialog.
     */
    private void setLicenseValidFlag(boolean isValid, String text){
        if(isValid){
            cghLicText[contextIndex] = text;            
        }else{
            CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), text, 
                CGHMessages.getMessage(81208), 0);
        }
        CGHLicenseUtil.setValidLicense(0,  isValid);
    }
    
    /**
     * Validates a license file through FELicensePanel and returns its verdict. When
     * SET_NON_EXPIRING_LICENSE_TO_CYTO_FE is true (the default), the configured non-expiring file
     * is looked for under ./FeatureExtraction first, then in CGHUtil.getFELocation(). If neither
     * exists, an error is shown and false is returned. When the property is false, this context's
     * own license file is validated instead.
     */
    public boolean setLicenseToFE(){
        File licenseFile = null;
        boolean isFELicense = false;
        if(Boolean.valueOf(CGHUtil.getProperty("SET_NON_EXPIRING_LICENSE_TO_CYTO_FE",true))){
            String feLicenseLocation = null;
            try {
                File cygNonExpirLicLocation = new File((new File(".").getCanonicalPath() + File.separator + "FeatureExtraction"+File.separator) + CGHUtil.getProperty("NON_EXPIRING_LICENSE_FE_FILENAME","Cyto_FE_Any_Host.lic"));
                if (cygNonExpirLicLocation.exists()){
                    feLicenseLocation = cygNonExpirLicLocation.getAbsolutePath();
                }
                else {
                    // The location is joined to the file name directly, so it must end with a path
                    // separator.
                    String FEFilePath = CGHUtil.getFELocation();                
                    File feFile = new File(FEFilePath+CGHUtil.getProperty("NON_EXPIRING_LICENSE_FE_FILENAME","Cyto_FE_Any_Host.lic"));
                    if (!feFile.exists()){
                        isFELicense = false;
                        CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages.getMessage(81494), 
                           CGHMessages.getMessage(81208), 0);
                        return isFELicense;
                    }
                    feLicenseLocation=feFile.getAbsolutePath();
                }
            }catch (IOException e) {
                e.printStackTrace();
            }
            licenseFile = new File(feLicenseLocation);
        } else {            
            licenseFile = new File(licFileName);
        }        
        String fileAbsoluteName = licenseFile.getAbsolutePath();
        FELicensePanel feLicPanel = new FELicensePanel();        
        isFELicense = feLicPanel.validateLicenseFile(fileAbsoluteName, false);
        return isFELicense;
    }
   
    
    @Override
    public JComboBox getContextCombo() {
        return null;
    }


    @Override
    public int getContextIndex() {
        return contextIndex;
    }

    public void setContextIndex(int contextIndex) {
        this.contextIndex = contextIndex;
    }   
    
    /**
     * Returns the live array, so changes made by the caller affect this manager.
     */
    public boolean[] getIsDemoLicense() {
        return isDemoLicense;
    }


    public void setIsDemoLicense(boolean[] isDemoLicense) {
        this.isDemoLicense = isDemoLicense;
    }    
        
    public String[] getCghLicText() {
        return cghLicText;
    }

    public void setCghLicText(String[] cghLicText) {
        this.cghLicText = cghLicText;
    }
    
    public boolean isLicenseValid(){
        return isLicenseValid;         
    }
    
    /**
     * Returns the menu names not listed in licenseContext, keeping their order and case. For
     * example, {"Expression", "Cyto"} gives {"Cyto"}. A null entry throws NullPointerException.
     */
    public String[] removeContext(String menus[]){
        ArrayList<String> lst = new ArrayList<String>();
        for(int index=0;index<menus.length;index++){
            if(!licenseContext.contains(menus[index].toUpperCase())){
                lst.add(menus[index]);
            }
        }
        return lst.toArray(new String[0]);
    }
    
    
    /**
     * Delegates to CGHUtil.getFELicenseStatus through the private wrapper below; no FlexLM check
     * runs here.
     */
    public boolean isFEFlexLMLicenseValid(){                
        return getFELicenseStatus();        
    }    
    
    private boolean getFELicenseStatus(){        
        return CGHUtil.getFELicenseStatus();        
    }
    
    /**
     * Handles the license-type radio buttons by their label. "Server Location" (ignoring case)
     * selects type 1, enables the server field and disables the text pane; any other label selects
     * type 2 and does the reverse. Each choice updates workspace key 20066, the field and user
     * settings together, so later validation sees one type.
     */
    private class LicenseChangeListener
    implements ActionListener
{

    @Override
    public void actionPerformed(ActionEvent e)
    {
        String licMsg = ((JRadioButton)e.getSource()).getText();
        boolean status = true;
        WorkSpace ws = WorkSpace.getInstance();
        if(licMsg.equalsIgnoreCase("Server Location"))
        {
            serverLocTextField.setEnabled(status);
            licTextPane.setEnabled(!status);
            ws.set(20066, 1);
            currentSelectedLicenseType = 1;
            serverLocTextField.requestFocus();
            storeInUserSettings(LicenseManager.COUNTED_LIC);
        } else
        {
            serverLocTextField.setEnabled(!status);
            licTextPane.setEnabled(status);
            ws.set(20066, 2);
            currentSelectedLicenseType = 2;
            licTextPane.requestFocus();
            storeInUserSettings( LicenseManager.UNCOUNTED_LIC);
        }
    }

    private LicenseChangeListener()
    {
    	super();
    } 
}
    
}
