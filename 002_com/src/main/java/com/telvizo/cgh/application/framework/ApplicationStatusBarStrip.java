/*
 * Builds the single status bar strip shown along the application window. It has three groups:
 * clickable logo images on the left, a centre row of hyperlink-style feature buttons split by
 * vertical bars, and social-media icons on the right, all over a stretched header image. Logo and
 * icon labels open a configured URL in the browser. The feature buttons share one mouse adapter
 * that maps the clicked text back to a feature key and reflectively invokes the matching static
 * call_ method. The contact-support dialog composes a mailto message from system details, gathered
 * by running operating-system commands, and from application details read from configuration files
 * and the workspace.
 */
package com.telvizo.cgh.application.framework;

import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.MainMenuTabs;
import com.telvizo.cgh.ui.components.CGHPanel;
import com.telvizo.cgh.ui.components.ImageResource;
import com.telvizo.cgh.ui.components.dialogs.AboutBox;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.NewLicenseDialog;
import com.telvizo.cgh.util.Util;
import com.telvizo.labs.lsibeans.BrowserLauncher;
import com.jidesoft.swing.JideButton;
import com.jidesoft.swing.JideLabel;

import de.centigrade.agilentlaf.support.AgilentLafControl;

import java.awt.AlphaComposite;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.URI;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Properties;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

import org.apache.log4j.Logger;

/**
 * Status bar strip of the application, which contains the copy rights and
 * quick launch buttons.
 */
public class ApplicationStatusBarStrip extends CGHPanel {

	/**
	 * Lazily created shared instance returned by getInstance; it is an anonymous subclass with its
	 * own painting.
	 */
	private static ApplicationStatusBarStrip appStrip = null;
	/**
	 * Logo images loaded once in the constructor and scaled to 30 pixels high in getFirstPanel;
	 * they stay null if loading throws an IOException.
	 */
	public BufferedImage agilentImage = null, genomicsImage = null;
	/**
	 * Social-media images scaled to 30x30 in getEndPanel; only three of the four are placed on the
	 * strip.
	 */
	public BufferedImage faceBookImage = null, twitterImage = null, linkedInImage = null, youTubeImage = null;

	/** icon for phone */
	public static ImageIcon icn_phone = null;

	/** icon for email */
	public static ImageIcon icn_email = null;

	/**
	 * One adapter shared by every feature button; it casts the event source to JideButton, so it
	 * must only be attached to JideButtons.
	 */
	private MouseAdapter mouseAdapter;
	/**
	 * Feature keys: with spaces turned into underscores, each one names a static method, for
	 * example "call_License" or "call_Contact_Support", so renaming a key requires renaming its
	 * method.
	 */
	private String STR_LICENSE = "License";
	private String STR_MANUALS = "Manuals";
	private String STR_CONTACT_US = "Contact Support";

	private String STR_COPY_RIGHT = "\u00a9 " + CGHMessages.getMessage(6073) + " " + CGHMessages.getMessage(6074);

	/**
	 * Shown as the email link in the contact dialog and used as the only mailto recipient.
	 */
	private static String SUPPORT_EMAIL = "support@company.example";

	/**
	 * Shown beside the Phone label in the contact dialog and opened in the browser when clicked;
	 * it is also quoted in the email body.
	 */
	private static String SUPPORT_CALL = "https://www.company.example/contact-us";

	private static Logger objLogger = Logger.getLogger(ApplicationStatusBarStrip.class.getName());

	/**
	 * Set only by the non-macOS branch of getSystemInfo and read later by getApplicationInfo; it
	 * stays null until that branch has run.
	 */
	private static String rootAbsolutePath;
	// order should be same as the featureTitles
	private String[] features = new String[] { STR_LICENSE, STR_MANUALS, STR_CONTACT_US, STR_COPY_RIGHT };
	/**
	 * Visible, localized button texts, index-aligned with features; a click is matched back to its
	 * index case-insensitively, and the first match wins.
	 */
	private String[] featureTitles = new String[] { CGHMessages.getMessage(81210), CGHMessages.getMessage(80634),
			CGHMessages.getMessage(82515), STR_COPY_RIGHT };

	/**
	 * Private so that instances come only from getInstance; an image-loading failure is printed
	 * and the UI is still built.
	 */
	private ApplicationStatusBarStrip() {
		super();
		try {
			agilentImage = ImageIO.read(ImageResource.class.getResource("jideIcons/homePage/Aglient-Sign-Lockup.png"));
			genomicsImage = ImageIO
					.read(ImageResource.class.getResource("jideIcons/homePage/Genomics-Sign-Lockup.png"));

			faceBookImage = ImageIO.read(ImageResource.class.getResource("jideIcons/homePage/facebook.png"));
			twitterImage = ImageIO.read(ImageResource.class.getResource("jideIcons/homePage/twitter.png"));
			linkedInImage = ImageIO.read(ImageResource.class.getResource("jideIcons/homePage/linkedin.png"));
			youTubeImage = ImageIO.read(ImageResource.class.getResource("jideIcons/homePage/youtube.png"));
			// Static icons are reassigned by every construction; only one instance is ever made
			// through getInstance.
			icn_email = new ImageIcon(ImageResource.class.getResource("jideIcons/homePage/email.png"));
			icn_phone = new ImageIcon(ImageResource.class.getResource("jideIcons/homePage/phone.png"));
		} catch (IOException e) {
			e.printStackTrace();
		}

		// now create the UI Components
		mouseAdapter = createMouseAdapter();
		// mouseAdapter is assigned first because getFeatureLabel attaches it; reversed, the
		// buttons would be given a null listener, which AWT ignores, and clicks would do nothing.
		createComponents();
	}

	/**
	 * returns the instance of the ApplicationStatusBarStrip class.
	 * 
	 * @return the shared status bar strip
	 */
	public static ApplicationStatusBarStrip getInstance() {

		// Created on first call and reused afterwards; construction reads CGHUIManager.frame, so
		// the main frame must exist before the first call.
		if (appStrip == null) {
			appStrip = new ApplicationStatusBarStrip() {

				private static final long serialVersionUID = 7444067845997728669L;

				// Paints only the stretched header image and skips the superclass painting, so no
				// background is filled; when the image is null the strip paints nothing itself.
				public void paintComponent(Graphics g) {
					if (MainMenuTabs.PANEL_IMAGE_HEADER != null)
						g.drawImage(MainMenuTabs.PANEL_IMAGE_HEADER, 0, 0, getWidth(), getHeight(), this);
				}
			};
		}
		return appStrip;
	}

	/**
	 * Responsible for constructing the UI Components.
	 */
	private void createComponents() {
		// Logos go to the west, feature buttons fill the centre and social icons go to the east.
		setLayout(new BorderLayout(0, 0));
		add(getFirstPanel(), BorderLayout.WEST);
		add(getMiddlePanel(), BorderLayout.CENTER);
		add(getEndPanel(), BorderLayout.EAST);
		int height = 30;
		// The preferred width follows the frame at construction time: a 1300-pixel-wide frame
		// gives 1000 x 30. The height is fixed at 30 by the preferred, minimum and maximum sizes.
		setPreferredSize(new Dimension(CGHUIManager.frame.getBounds().getSize().width - 300, height));
		setMinimumSize(new Dimension(20, height));
		setMaximumSize(new Dimension(3000, height));
	}

	// create the first component which needs to be panel, this panel will
	// have all the first level componens like image labels, some very generic
	// contents that will not change always.
	private JPanel getFirstPanel() {
		// Leading flow with zero gaps places the two logos edge to edge.
		JPanel jPanel = new JPanel(new FlowLayout(FlowLayout.LEADING, 0, 0));
		jPanel.setOpaque(false);
		// Each logo is stretched to a fixed box without keeping its aspect ratio; a click opens
		// the property value, or the built-in default when the property is absent.
		JLabel imageLabel = new JLabel(new ImageIcon(resize(agilentImage, 150, 30)));
		setupMouseListener(imageLabel, CGHUtil.getProperty("AGILENT_TECH_LINK", "http://www.company.example/"));
		jPanel.add(imageLabel);

		JideLabel labelGenomics = new JideLabel(new ImageIcon(resize(genomicsImage, 65, 30)));
		setupMouseListener(labelGenomics,
				CGHUtil.getProperty("GENOMICS_LINK", "https://www.company.example/products/genomics"));
		jPanel.add(labelGenomics);
		return jPanel;
	}

	private JPanel getMiddlePanel() {
		JPanel rootPanel = new JPanel(new GridBagLayout());
		rootPanel.setOpaque(false);
		int index = -1;
		for (int i = 0; i < features.length; i++) {
			Component comp = getFeatureLabel(featureTitles[i]);
			index++;
			rootPanel.add(comp,
					new GridBagConstraints(index, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
							new Insets(0, 0, 0, 0), 0, 0));
			if (i < features.length - 1) {
				comp = getSeparator();
				index++;
				// Separators stretch vertically, 3 pixels short of the top and bottom, while the
				// buttons keep their natural size.
				rootPanel.add(comp,
						new GridBagConstraints(index, 0, 1, 1, 0, 0, GridBagConstraints.CENTER,
								GridBagConstraints.VERTICAL, new Insets(3, 0, 3, 0), 0, 0));
			}
		}
		return rootPanel;
	}

	private JPanel getEndPanel() {
		// Holds three 30x30 icons with 2-pixel gaps.
		JPanel rootPanel = new JPanel(new FlowLayout(FlowLayout.LEADING, 2, 2));
		rootPanel.setOpaque(false);

		JLabel fb = new JLabel(new ImageIcon(resize(faceBookImage, 30, 30)));
		setupMouseListener(fb, CGHUtil.getProperty("FACEBOOK_LINK", "https://www.facebook.com/companyexample/"));
		rootPanel.add(fb);

		JLabel linkedInlabel = new JLabel(new ImageIcon(resize(linkedInImage, 30, 30)));
		setupMouseListener(linkedInlabel,
				CGHUtil.getProperty("LINKEDIN_LINK", "https://www.linkedin.com/showcase/companyexample"));
		rootPanel.add(linkedInlabel);

		JLabel youtubeLabel = new JLabel(new ImageIcon(resize(youTubeImage, 30, 30)));
		setupMouseListener(youtubeLabel,
				CGHUtil.getProperty("YOUTUBE_LINK", "https://www.youtube.com/user/companyexample"));
		rootPanel.add(youtubeLabel);
		// Empty 10x30 label used only as right-hand padding after the last icon.
		JLabel dummyLabel = new JLabel();
		dummyLabel.setPreferredSize(new Dimension(10, 30));
		rootPanel.add(dummyLabel);
		return rootPanel;
	}

	/**
	 * Hyperlink-style bold 11-point button; its text is the title that the shared mouse adapter
	 * later matches.
	 */
	private Component getFeatureLabel(String title) {
		JideButton jideButton = new JideButton(title);
		jideButton.setFont(jideButton.getFont().deriveFont(Font.BOLD, 11));
		jideButton.setButtonStyle(JideButton.HYPERLINK_STYLE);
		jideButton.setForeground(new Color(0xfb5404));
		jideButton.addMouseListener(mouseAdapter);
		return jideButton;
	}

	private Component getSeparator() {
		JSeparator jSeparator = new JSeparator(SwingConstants.VERTICAL);
		return jSeparator;
	}

	/**
	 * Creates a mouse listener for all the components
	 * 
	 * @return the listener shared by the feature buttons
	 */
	private MouseAdapter createMouseAdapter() {

		// Handles clicks on the feature buttons only; a click on any other component source would
		// fail at the cast.
		MouseAdapter mouseAdapter = new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// A busy cursor is set before the dispatch and reset after it; the handlers run
				// synchronously, so the cursor stays busy while they work.
				setBusyCursor();
				String txt = ((JideButton) e.getSource()).getText();
				for (int i = 0; i < features.length; i++) {
					if (!featureTitles[i].equalsIgnoreCase(txt))
						continue;
					// dispatch to the static call_<feature> method; unknown features show the about box
					try {
						Class[] paramTypes = { MouseEvent.class };
						Method method = null;
						// getMethod finds public static methods inherited by the anonymous
						// subclass. For example, "Contact Support" becomes
						// call_Contact_Support(MouseEvent).
						method = appStrip.getClass().getMethod(
								"call_" + features[i].replaceAll(" ", "_"), paramTypes);
						Object staticTarget = null;
						Object arglist[] = { e };
						// The target is null because every call_ method is static.
						method.invoke(staticTarget, arglist);
					} catch (Throwable t) {
						// Any Throwable lands here, including a missing method and exceptions
						// thrown inside the invoked method, so each of these cases shows the about
						// box.
						call_Copy_Right(e);
					}
					break;
				}
				setDefaultCursor();
			}
		};
		return mouseAdapter;
	}

	/**
	 * This method is responsible for
	 * <ul>
	 * <li>providing the contact support information</li>
	 * <li>create email instance with all the necessary applications details</li>
	 * <li>opening the support contact page</li>
	 * </ul>
	 * 
	 * @param e
	 *            the triggering mouse event
	 */
	public static void call_Contact_Support(final MouseEvent e) {
		try {
			// The dialog is sized 400x110 and closes on success; display() shows it, and any
			// exception while building it is only printed.
			new CGHDialog() {

				@Override
				public Dimension getDialogSize() {
					return new Dimension(400, 110);
				}

				@Override
				public String setDialogTitle() {
					return "Contact Example Corp Informatics Support";
				}

				@Override
				public boolean closeOnSuccess() {
					return true;
				}

				@Override
				public void createUI(JPanel panel) {
					final JideButton jbEmail = new JideButton(SUPPORT_EMAIL);
					jbEmail.setButtonStyle(JideButton.HYPERLINK_STYLE);
					jbEmail.setBorder(null);
					jbEmail.setForeground(new Color(0xfb5404));
					jbEmail.addActionListener(new ActionListener() {
						public void actionPerformed(final ActionEvent e) {
							// Info gathering runs on a new thread, so the action handler returns
							// at once while the commands in getSystemInfo execute.
							Thread thread = new Thread(new Runnable() {
								@Override
								public void run() {
									((JideButton) e.getSource()).getParent().setCursor(
											Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
									ArrayList<String> recipients = new ArrayList<String>();
									recipients.add(SUPPORT_EMAIL);
									String applicationName = CGHUtil.getApplicationName() + " "
											+ CGHMessages.getMessage(6205);
									StringBuilder message = new StringBuilder("Please write your experience with "
											+ applicationName + ". You can also contact us via phone #" + SUPPORT_CALL);
									// getSystemInfo must run before getApplicationInfo, because
									// only the former sets rootAbsolutePath, which the latter
									// prints.
									message.append("\n\nSystem Specification :").append(getSystemInfo());
									message.append("\n\nApplication Specification :").append(
											getApplicationInfo(applicationName));
									String subject = "Feedback for " + applicationName;
									// Recipients are joined with ";"; with the single recipient
									// the result is just that address.
									StringBuilder emailIDs = new StringBuilder();
									String separator = ";";
									for (String email : recipients) {
										if (emailIDs.length() > 0) {
											emailIDs.append(separator);
										}
										emailIDs.append(email);
									}

									try {
										// URLEncoder produces form encoding, where spaces become
										// '+', so '+' is replaced with %20: "Feedback for X"
										// becomes "Feedback%20for%20X". A literal '+' is already
										// encoded as %2B, so it is not affected.
										String url = String.format(Locale.ENGLISH, "mailto:%s?subject=%s&body=%s",
												emailIDs.toString(),
												URLEncoder.encode(subject, "UTF-8").replace("+", "%20"),
												URLEncoder.encode(message.toString(), "UTF-8").replace("+", "%20"));
										((JideButton) e.getSource()).getParent().setCursor(
												Cursor.getDefaultCursor());
										// The mailto URI is handed to the desktop handler, which
										// opens the default mail client; failures are only
										// printed.
										Desktop.getDesktop().browse(new URI(url));
									} catch (Exception e2) {
										e2.printStackTrace();
									}
								}
							});
							thread.start();
						}
					});

					final JideButton jbPhoneNo = new JideButton(SUPPORT_CALL);
					jbPhoneNo.setButtonStyle(JideButton.HYPERLINK_STYLE);
					jbPhoneNo.setBorder(null);
					jbPhoneNo.setForeground(new Color(0xfb5404));
					jbPhoneNo.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							try {
								BrowserLauncher.openURL(SUPPORT_CALL);
							} catch (IOException e1) {
								e1.printStackTrace();
							}
						}
					});

					// Labels are in column 0 and links in column 1; the links get weightx 1 so
					// they absorb the extra width while staying left-aligned.
					final JLabel jlPhone = new JLabel("Phone : ", icn_phone, JLabel.LEFT);
					final JLabel jlEmail = new JLabel("Email  : ", icn_email, JLabel.LEFT);
					AgilentLafControl.get().setStyle(jlPhone, ":agilentlaf:LargeBold");
					AgilentLafControl.get().setStyle(jlEmail, ":agilentlaf:LargeBold");
					jbPhoneNo.setFont(jbPhoneNo.getFont().deriveFont(Font.BOLD));
					jbEmail.setFont(jbEmail.getFont().deriveFont(Font.BOLD));
					JPanel contactPanel = new JPanel(new GridBagLayout());
					contactPanel.add(jlPhone, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
							GridBagConstraints.NONE, new Insets(15, 10, 0, 0), 0, 0));
					contactPanel.add(jbPhoneNo, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
							GridBagConstraints.NONE, new Insets(17, 5, 0, 0), 0, 0));

					contactPanel.add(jlEmail, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
							GridBagConstraints.NONE, new Insets(5, 10, 12, 0), 0, 0));
					contactPanel.add(jbEmail, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
							GridBagConstraints.NONE, new Insets(5, 5, 12, 0), 0, 0));

					contactPanel.setBorder(new TitledBorder(""));
					panel.add(contactPanel);
				}

				@Override
				public void showDataInDialog(WorkSpace workSpace) {
					// Saves the current help panel key before switching it to the contact page;
					// dialogClosed restores the saved value.
					workSpace.set(CytoWorkspaceKeys.LAST_F1_CURRENT_SELECTED_PANEL,
							workSpace.get(CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL));
					workSpace.set(CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL, "Home|ContactSupport");
				}

				@Override
				public void setDataInWorkSpace(WorkSpace workSpace) {
				}

				@Override
				public void dialogClosing() {
				}

				@Override
				public void dialogClosed() {
					// Restores the help panel key saved in showDataInDialog and then closes the
					// dialog.
					WorkSpace.getInstance().set(CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL,
							WorkSpace.getInstance().get(CytoWorkspaceKeys.LAST_F1_CURRENT_SELECTED_PANEL));
					this.close();
				}
			}.display();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Returns details of the application, its configuration and workspace.
	 * 
	 * @param appVersion
	 *            application name and version
	 * @return the collected application details
	 */
	private static StringBuilder getApplicationInfo(String appVersion) {
		// The lines are appended in a fixed order: version details, proxy settings, database
		// settings, installation directory, then workspace counts.
		StringBuilder applicationInfo = new StringBuilder();
		applicationInfo.append("\nCyto Version: " + appVersion);
		applicationInfo.append("\nCurrent Server Version: " + AppUpgrade.getCurrentServerVersion());
		applicationInfo.append("\nCurrent Client Version: " + CGHMessages.getMessage(6205));
		FileInputStream stream = null;
		try {
			// The path is relative, so it resolves against the process working directory.
			stream = new FileInputStream("config/cartageniaConfig.properties");
			Properties properties = new Properties();
			properties.clear();
			properties.load(stream);
			stream.close();
			String domain = properties.getProperty("proxyDomain");
			String host = properties.getProperty("proxyHost");
			String port = properties.getProperty("proxyPort");
			String proxyUserName = properties.getProperty("proxyUser");
			// Missing or empty proxy values are shown as "-".
			applicationInfo.append("\nProxy Host: " + ((host == null || host.length() == 0) ? "-" : host));
			applicationInfo.append("\nProxy Domain: " + ((domain == null || domain.length() == 0) ? "-" : domain));
			applicationInfo.append("\nProxy Port: " + ((port == null || port.length() == 0) ? "-" : port));
			applicationInfo.append("\nProxy User Name: "
					+ ((proxyUserName == null || proxyUserName.length() == 0) ? "-" : proxyUserName));

			Properties dbProp = new Properties();
			// stream now refers to the second file, and the finally block closes it; the first
			// stream was already closed explicitly above.
			stream = new FileInputStream("config/earray/DBConfig.properties");
			dbProp.load(stream);
			// Database keys have no "-" fallback, so an absent key is printed as the text null.
			applicationInfo.append("\nServer port (Database): " + dbProp.getProperty("database.portnumber"));
			applicationInfo.append("\nClient host name: " + dbProp.getProperty("database.hostname"));
		} catch (IOException e2) {
			// An unreadable file is logged and the remaining proxy and database lines are skipped,
			// but the lines after the try are still appended.
			CGHException ce = new CGHException(1000, e2);
			objLogger.error(ce);
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}
		applicationInfo.append("\nCyto installation directory: " + rootAbsolutePath);
		// Counts come from the shared workspace at the moment the email is composed.
		applicationInfo.append("\nNumber of designs: " + WorkSpace.getInstance().getDesigns().size());
		applicationInfo.append("\nNumber of microarrays : " + WorkSpace.getInstance().getMicroArrays().size());
		applicationInfo.append("\nNumber of records : " + WorkSpace.getInstance().getRecords().getRecordIds().size());
		return applicationInfo;

	}

	/**
	 * The non-macOS branch gathers data by running systeminfo and wmic; the macOS branch filters
	 * system_profiler, sysctl and resolv.conf output; both end with the screen resolution.
	 */
	private static StringBuilder getSystemInfo() {
		final StringBuilder systemInfo = new StringBuilder();

		if (!Util.isMacOS) {
			systemInfo.append("\nProcessor Architecture: " + System.getenv("PROCESSOR_IDENTIFIER"));
			systemInfo.append("\nProcessor: " + runCommand("wmic cpu get name"));
			systemInfo.append(runCommand("systeminfo"));
			File[] roots = File.listRoots();
			String rootValues = System.getProperty("user.dir");
			// Takes the drive part of the working directory: "C:\app" gives "C". The first root
			// whose path contains it, here "C:\", becomes the disk that is reported.
			String[] array = rootValues.split(":");
			rootValues = array[0];
			for (File file : roots) {
				if (file.getAbsolutePath().contains(rootValues)) {
					rootValues = file.getAbsolutePath();
					rootAbsolutePath = rootValues.split(":")[0];
					// Bytes are divided by 1048576 to get megabytes, truncated: 500,000,000,000
					// bytes shows as 476837 MB.
					systemInfo.append("\nTotal space" + "(" + rootAbsolutePath + ")" + ": " + file.getTotalSpace()
							/ 1048576 + " MB");
					systemInfo.append("\nUsable space" + "(" + rootAbsolutePath + ")" + ": " + file.getUsableSpace()
							/ 1048576 + " MB");
					break;
				}
			}
			systemInfo.append("\nUser DNS domain: " + System.getenv("USERDNSDOMAIN"));
		} else {
			if (Util.isMacOS) {
				BufferedReader macOSreader = null;
				Runtime rt = Runtime.getRuntime();

				// system model
				try {
					Process proc = rt.exec("/usr/sbin/system_profiler SPHardwareDataType");
					macOSreader = new BufferedReader(new InputStreamReader(proc.getInputStream()));
					String line = null;
					while ((line = macOSreader.readLine()) != null) {
						// Only model, processor, core and memory lines from the hardware report
						// are kept.
						if (line.contains("Model") || line.contains("Processor") || line.contains("cores")
								|| line.contains("Memory")) {
							systemInfo.append("\n" + line.trim());
						}
					}
					macOSreader.close();

					proc = rt.exec("cat /etc/resolv.conf");
					macOSreader = new BufferedReader(new InputStreamReader(proc.getInputStream()));
					while ((line = macOSreader.readLine()) != null) {
						if (line.contains("domain")) {
							// Reports the second space-separated token of each line containing
							// "domain".
							systemInfo.append("\nDomain: " + line.split(" ")[1]);
						}
					}
					macOSreader.close();
					proc = rt.exec("system_profiler SPSoftwareDataType");
					macOSreader = new BufferedReader(new InputStreamReader(proc.getInputStream()));
					while ((line = macOSreader.readLine()) != null) {
						if (line.contains("System Version") || line.contains("Kernel Version")
								|| line.contains("Boot Volume") || line.contains("Computer Name")
								|| line.contains("User Name") || line.contains("Computer Name")) {
							systemInfo.append("\n" + line.trim());
						}
					}
					macOSreader.close();
					// Runs through /bin/sh -c so that the pipe to grep works; the same array is
					// reused by replacing its third element with the next command.
					String[] args = { "/bin/sh", "-c", "system_profiler SPDisplaysDataType | grep Resolution" };
					proc = rt.exec(args);
					macOSreader = new BufferedReader(new InputStreamReader(proc.getInputStream()));
					while ((line = macOSreader.readLine()) != null) {
						systemInfo.append("\n" + line.trim());
					}
					macOSreader.close();
					args[2] = "sysctl -n machdep.cpu.brand_string";
					proc = rt.exec(args);
					macOSreader = new BufferedReader(new InputStreamReader(proc.getInputStream()));
					while ((line = macOSreader.readLine()) != null) {
						systemInfo.append("\nProcessor: " + line);
					}
					args[2] = "system_profiler SPSerialATADataType";
					macOSreader.close();
					proc = rt.exec(args);
					macOSreader = new BufferedReader(new InputStreamReader(proc.getInputStream()));
					while ((line = macOSreader.readLine()) != null) {
						// Finds the first line mentioning "Mac", then keeps at most two Capacity
						// or Available lines that follow it, labelled as the main volume.
						if (line.contains("Mac")) {
							int cnt = 0;
							while ((line = macOSreader.readLine()) != null) {
								if (line.contains("Capacity") || line.contains("Available")) {
									systemInfo.append("\n" + line.trim() + "(Macintosh HD)");
									cnt++;
									if (cnt == 2) {
										break;
									}
								}
							}
							break;
						}
					}
					systemInfo.append("\nSystem Locale: " + Locale.getDefault());
					macOSreader.close();

				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					try {
						if (macOSreader != null) {
							macOSreader.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}

		// Reports the current display mode of the default screen on every platform.
		GraphicsDevice graphicsDevice = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
		systemInfo.append("\nSystem resolution: " + graphicsDevice.getDisplayMode().getWidth() + "x"
				+ graphicsDevice.getDisplayMode().getHeight());
		return systemInfo;
	}

	/**
	 * Two parsing modes are selected by comparing the whole command string. Each process runs with
	 * no timeout, and any exception is printed while the text gathered so far is returned.
	 */
	private static StringBuilder runCommand(String command) {
		BufferedReader br = null;
		StringBuilder buffer = new StringBuilder();
		try {
			String line;
			Process p = Runtime.getRuntime().exec(command);
			br = new BufferedReader(new InputStreamReader(p.getInputStream()));
			if (!command.equals("wmic cpu get name")) {
				while ((line = br.readLine()) != null) {
					if (line.contains("Host Name")) {
						buffer.append("\nHost Name: " + line.split(":")[1].trim());
					} else if (line.contains("OS Name")) {
						buffer.append("\nOS Name: " + line.split(":")[1].trim());
					} else if (line.startsWith("OS Version")) {
						buffer.append("\nOS Version: " + line.split(":")[1].trim());
					} else if (line.contains("OS Configuration:")) {
						buffer.append("\nOS Configuration: " + line.split(":")[1].trim());
					} else if (line.contains("OS Build Type")) {
						buffer.append("\nOS Build Type: " + line.split(":")[1].trim());
					} else if (line.contains("System Type")) {
						buffer.append("\nSystem Type: " + line.split(":")[1].trim());
					} else if (line.contains("BIOS Version")) {
						buffer.append("\nBIOS Version: " + line.split(":")[1].trim());
					} else if (line.contains("System Locale")) {
						buffer.append("\nSystem Locale: " + line.split(":")[1].trim());
					} else if (line.contains("Total Physical Memory")) {
						buffer.append("\nTotal Physical Memory: " + line.split(":")[1].trim());
					} else if (line.contains("Available Physical Memory")) {
						buffer.append("\nAvailable Physical Memory: " + line.split(":")[1].trim());
					} else if (line.contains("Virtual Memory: Available:")) {
						buffer.append("\nVirtual Memory Available: " + line.split(":")[2].trim());
					} else if (line.contains("Virtual Memory: In Use:")) {
						buffer.append("\nVirtual Memory In Use:" + line.split(":")[2].trim());
						// The in-use line ends the read, so later systeminfo output is ignored.
						break;
					}
				}
			} else {
				while ((line = br.readLine()) != null) {
					// Skips the "Name" header and blank lines, and returns the first remaining
					// line as the processor name.
					if (!line.contains("Name") && line.length() != 0) {
						buffer.append(line.trim());
						break;
					}
				}
			}
		} catch (Exception err) {
			err.printStackTrace(System.err);
		} finally {
			try {
				if (br != null) {
					br.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return buffer;
	}

	/**
	 * This method is responsible for taking care of licensing part.
	 * 
	 * @param e
	 *            the triggering mouse event
	 */
	public static void call_License(MouseEvent e) {

		// dayDifference decides the flag only when the license is about to expire: 5 gives not
		// expired, while 0 or a negative value gives expired. Otherwise the flag is left as it
		// was.
		if (CGHUIManager.getInstance().checkisLicenseAboutToExpire()) {
			if (CGHUIManager.getInstance().dayDifference > 0) {
				CGHUIManager.isLicenseExpired = false;
			} else {
				CGHUIManager.isLicenseExpired = true;
			}
		}

		// The license dialog opens in every case, after the expiry flag is updated.
		new NewLicenseDialog(true);
	}

	/**
	 * This method is responsible for displaying the manuals for this application.
	 * 
	 * @param e
	 *            the triggering mouse event
	 */
	public static void call_Manuals(MouseEvent e) {
		WorkSpace workSpace = WorkSpace.getInstance();
		// The workspace entry is set before the OPEN_HELP_FILE action is performed.
		workSpace.set(30449, "cyto.ProductOverview");
		CGHUIManager.uiMgr.perform("OPEN_HELP_FILE", null);
	}

	/**
	 * Copy right information.
	 * 
	 * @param e
	 *            the triggering mouse event
	 */
	public static void call_Copy_Right(MouseEvent e) {
		CGHUIManager instance = CGHUIManager.getInstance();
		// Opens the about box over the main frame; it is also the fallback for every failed
		// dispatch in the mouse adapter.
		new AboutBox(instance, CGHUIManager.frame, CGHUtil.APPLICATION_NAME, instance.getMessage(6205),
				instance.getMessage(6074));
	}

	private static BufferedImage resize(BufferedImage img, int newW, int newH) {
		// Type 0 is TYPE_CUSTOM, which a new BufferedImage cannot be created with, so those
		// sources are drawn into ARGB instead.
		int type = img.getType() == 0 ? BufferedImage.TYPE_INT_ARGB : img.getType();
		BufferedImage resizedImage = new BufferedImage(newW, newH, type);
		Graphics2D g = resizedImage.createGraphics();
		// Src composite copies source pixels, alpha included, instead of blending them onto the
		// empty target.
		g.setComposite(AlphaComposite.Src);
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
				RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		// Stretches to exactly newW by newH, so a logo with another aspect ratio is distorted, for
		// example 65x30.
		g.drawImage(img, 0, 0, newW, newH, null);
		g.dispose();
		return resizedImage;

	}

	/**
	 * Each label gets its own adapter that captures the URL; a failure to open it is only printed.
	 */
	private void setupMouseListener(JLabel label, final String url) {
		label.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				try {
					BrowserLauncher.openURL(url);
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}

			public void mouseExited(MouseEvent e) {
				((JLabel) e.getSource()).setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			}

			// The hand cursor on entry, reset to default on exit, marks the label as a link.
			public void mouseEntered(MouseEvent e) {
				((JLabel) e.getSource()).setCursor(new Cursor(Cursor.HAND_CURSOR));
			}

		});
	}

}
