package com.telvizo.cgh.util;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.fop.apps.FOUserAgent;
import org.apache.fop.apps.Fop;
import org.apache.fop.apps.FopFactory;
import org.apache.fop.apps.FopFactoryBuilder;
import org.apache.fop.configuration.DefaultConfiguration;
import org.apache.fop.configuration.DefaultConfigurationBuilder;
import org.apache.fop.pdf.PDFEncryptionParams;
import org.apache.log4j.Logger;
import org.apache.xmlgraphics.io.Resource;
import org.apache.xmlgraphics.io.ResourceResolver;

public class PDFUtil {

	private static Logger objLogger = Logger.getLogger(PDFUtil.class.getName());

	/**
	 * A main() method that allows conversion from the command-line.
	 */
	public static void main(String[] args) {
		// Runs only when exactly four arguments are given. Any other count returns without calling
		// System.exit.
		if (args != null && args.length == 4) {
			String xmlPath = args[0];
			String xsltPath = args[1];
			String pdfPath = args[2];
			boolean convert2Protected = Boolean.parseBoolean(args[3]);
			
			CGHUtil.loadCGHProperties();
			CGHMessages.loadResourceBundle();

			try {
				objLogger.debug("XmlToPdf.convert() started");
				
				Boolean isSignOut = (Boolean) WorkSpace.getInstance().get(CytoWorkspaceKeys.IS_SIGN_OUT);
				Boolean isUnlockSignOut = (Boolean) WorkSpace.getInstance().get(CytoWorkspaceKeys.IS_UNLOCKING_SIGN_OFF);
				
				// Paths are remapped only during a sign-out or unlocking sign-off on a macOS
				// client whose server is not macOS. xsltPath is never remapped.
				if ( ((isSignOut != null && isSignOut) || (isUnlockSignOut != null && isUnlockSignOut)) && Util.isMacOS && !CGHUtil.getBooleanIsServerMacOS()) {
					pdfPath = CytoUtil.getPathForMacAfterMount(CytoUtil.getFormattedPathForMac(pdfPath));
					xmlPath = CytoUtil.getPathForMacAfterMount(CytoUtil.getFormattedPathForMac(xmlPath));
				}

				File xmlFile = new File(xmlPath);
				if (!xmlFile.exists()) {
					objLogger.warn("Path does not exist: " + xmlPath);
					System.exit(1);
				}
				File xsltFile = new File(xsltPath);
				File pdfFile = new File(pdfPath);
				objLogger.debug("Input: XML (" + xmlFile + ")");
				objLogger.debug("Stylesheet: " + xsltFile);
				objLogger.debug("Output: PDF (" + pdfFile + ")");

				OutputStream out = new BufferedOutputStream(new FileOutputStream(pdfFile));
				FileInputStream fis = null;
				try {
					// Step 1: Construct a DefaultConfigurationBuilder in order to build FOP factory configuration
					DefaultConfigurationBuilder cfgBuilder = new DefaultConfigurationBuilder();
					String pdfConfigPath = null ;
					pdfConfigPath = CGHUtil.getProperty("PDF_CONFIG", "config/PDFConfig.xml");
					fis = new FileInputStream(pdfConfigPath);

					// Step 2: Use DefaultConfigurationBuilder to build a configuration
					DefaultConfiguration cfg = cfgBuilder.buildFromFile(new File(pdfConfigPath));

					// Step 3: Create FopFactory object and set configuration and resource resolver, e.g. if you need to use images via URIs.
					ResourceResolver rsr = new ResourceResolver() {

						@Override
						public Resource getResource(URI arg0) throws IOException {
							// Turns the URI into a plain path. For example,
							// "file:/C:/my%20dir/a.png" becomes "C:/my dir/a.png". Only "%20" is
							// decoded.
							String res = arg0.toASCIIString().replace("%20", " ").replaceFirst("file:/", "")
									.replaceFirst("config\\\\jar:", "");
							if (res != null && !res.isEmpty()) {
								// try file system resource: as given, as absolute path, then below the config folder
								String leadingString = "/";
								String workSpace = "";
								// Lookup order: the path as given, then with a leading "/", then
								// under FRAMEWORK_CONFIG_PATH (default "config") joined to the
								// slash-prefixed path.
								if (!new File(res).exists()) {
									res = leadingString + res;
									if (!new File(res).exists()) {
										workSpace = CGHUtil.getProperty("FRAMEWORK_CONFIG_PATH", "config");
										workSpace = workSpace + File.separator + res;
									} else {
										workSpace = res;
									}
								} else {
									workSpace = res;
								}

								// the QC metrics image is loaded from the classpath
								String qcMetricsImgPath = "com/telvizo/cgh/ui/components/QCMetrics.png";
								// This image is read from the classpath whatever the file lookup
								// above found.
								if (res.contains(qcMetricsImgPath)) {
									return new Resource(getClass().getClassLoader().getResourceAsStream(qcMetricsImgPath));
								} else {
									try {
										// Returning null for a directory or an unreadable file
										// leaves FOP without that resource.
										if (new File(workSpace).isDirectory()) {
											return null;
										}
										return new Resource(new FileInputStream(workSpace));
									} catch (FileNotFoundException fnf) {
										objLogger.error(new CGHException(fnf));
									}
								}
							}
							return null;
						}

						@Override
						public OutputStream getOutputStream(URI arg0) throws IOException {
							return getClass().getResource(arg0.getPath()).openConnection().getOutputStream();
						}
					};
					// Relative URIs in the FO are resolved against the current working directory.
					FopFactoryBuilder builder = new FopFactoryBuilder(new File(".").toURI(), rsr);
					builder.setConfiguration(cfg);
					FopFactory fopFactory = builder.build();

					// Step 4: Create a user agent with required renderer
					// settings
					FOUserAgent userAgent = fopFactory.newFOUserAgent();
					userAgent.getEventBroadcaster().addEventListener(new SysOutEventListener());
					// Without protection the owner and user passwords are null, and printing,
					// copying and editing are all allowed; the protected PDF denies copying and editing.
					if (!convert2Protected) {
						PDFEncryptionParams encryptionParms = new PDFEncryptionParams();
						encryptionParms.setUserPassword(null);
						encryptionParms.setAllowPrint(true);
						encryptionParms.setAllowCopyContent(true);
						encryptionParms.setAllowEditContent(true);
						encryptionParms.setAllowEditAnnotations(true);
						encryptionParms.setOwnerPassword(null);
						userAgent.getRendererOptions()
								.put("encryption-params", encryptionParms);
					} else {
						userAgent.getRendererOptions()
								.put("encryption-params",
										new org.apache.fop.pdf.PDFEncryptionParams(null, null, true, false, false,
												false, true));
					}

					// Step 5: Setup JAXP using the stylesheet
					TransformerFactory factory = TransformerFactory.newInstance();
					// All external entities shall give no content.
					factory.setAttribute("http://javax.xml.XMLConstants/property/accessExternalDTD", "");
					factory.setAttribute("http://javax.xml.XMLConstants/property/accessExternalStylesheet", "");
					Transformer transformer = factory.newTransformer(new StreamSource(xsltFile));

					// Step 6: Set params for transformer
					transformer.setParameter("versionParam", "2.0");

					// Step 7: Setup input and output for XSLT transformation
					// Setup input stream
					StreamSource src = new StreamSource(xmlFile);
					// Resulting SAX events (the generated FO) must be piped
					// through to FOP
					Fop fop = fopFactory.newFop("application/pdf", userAgent, out);

					// Step 8: Start XSLT transformation and FOP processing
					transformer.transform(src, new SAXResult(fop.getDefaultHandler()));
					// Runs only after a successful transform, because an exception skips it.
					extractSectionHeaders(xmlFile);
				} catch (Exception e) {
					objLogger.error(new CGHException(e));
					throw e;
				} finally {
					try {
						// fis is opened only so it can be closed here. The configuration itself is
						// built from the path.
						if (fis != null) {
							fis.close();
						}
					} catch (Exception e) {

						e.printStackTrace();
					}
					try {
						if (out != null) {
							out.close();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				objLogger.debug("Success creating PDF!");
				System.exit(0);

			} catch (Exception e) {
				objLogger.fatal(new CGHException(1000, e).toString());
				System.exit(1);
			}

		}
	}

	public static boolean convertXML2PDF(String xmlPath, String xsltPath, String pdfPath, boolean convert2Protected) {

		final String jobPath = "com.telvizo.cgh.util.PDFUtil";
		Properties procressConfig = CGHUtil.loadPropertiesFile(CGHUtil.getProperty("PROCRESS_CONFIG_WORKFLOW"));
		

		int i = 0;
		// The array length must match the number of arguments filled in below: 10 entries, plus
		// one for the extra macOS option, or the list holds a trailing null.
		String[] arguments = new String[Util.isMacOS ? 11 : 10];
		arguments[i++] = procressConfig.getProperty( CGHUtil.isDeveloperMode() ? "JAVA_DEV" : "JAVA" );
		arguments[i++] = procressConfig.getProperty( "HEAP_SIZE" );
		if ( Util.isMacOS ) {
			arguments[i++] = procressConfig.getProperty( "HIDE_JAVA_PROCESS_FROM_DOCK_MAC_OPTION" );
		}
		arguments[i++] = procressConfig.getProperty( "LOG4J_APPLICATION_CONFIG" );
		arguments[i++] = "-cp";
		arguments[i++] = procressConfig.getProperty( CGHUtil.isDeveloperMode() ? "CLASSPATH_DEV" : "CLASSPATH" );
		// The child JVM runs PDFUtil.main, so the four trailing arguments must stay in the order
		// main reads them: xml, xslt, pdf, protected flag.
		arguments[i++] = jobPath;
		arguments[i++] = xmlPath;
		arguments[i++] = xsltPath;
		arguments[i++] = pdfPath;
		arguments[i++] = String.valueOf(convert2Protected);

		

		boolean created = false;
		 
		ProcessBuilder lb = new ProcessBuilder(arguments);
		// The child's output goes to this console, so a full pipe cannot block it.
		lb.inheritIO();
		try {
			// Success means only that the child JVM exited with 0. main exits with 1 when the
			// XML is missing, setup fails, or the XSLT or FOP step fails.
			created = (lb.start().waitFor() == 0) ? true : false;
		} catch ( Exception ex ) {
			objLogger.error( new CGHException(ex) ) ;
		}

		return created;
		
	}
	
	/**
	 * Stores the titles in the workspace only when MANAGE_REPORT_FLAG is true. Otherwise it clears
	 * the list to null.
	 */
	private static void extractSectionHeaders( File inputXMLFile ) {

		try {
			WorkSpace workSpaceObj = WorkSpace.getInstance();
			Object reportFlag = workSpaceObj.get(CytoWorkspaceKeys.MANAGE_REPORT_FLAG);
			if ((reportFlag != null && (Boolean) reportFlag == true)) {
				List<String> sections = new ArrayList<String>();
				FileReader fr = new FileReader(inputXMLFile);
				BufferedReader reader = new BufferedReader(fr);
				String line = reader.readLine();
				while (line != null) {
					// Each title must open and close on the same line. Only the first title on a
					// line is taken.
					if (line.contains("<title>")) {
						String section = line.substring(line.indexOf("<title>") + "<title>".length(), line.indexOf("</title>")).trim();
						sections.add(section);
					}
					line = reader.readLine();
				}
				reader.close();
				workSpaceObj.set(CytoWorkspaceKeys.PDF_SECTION_HERDER_LIST, sections);
			}else{
				WorkSpace.getInstance().set(CytoWorkspaceKeys.PDF_SECTION_HERDER_LIST,null);	
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
