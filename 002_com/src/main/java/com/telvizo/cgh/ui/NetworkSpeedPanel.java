/*
 * Measures the local adapter speed and the internet download rate, and shows both with their
 * highest values and warnings in a Swing panel that a background thread keeps refreshing. The LAN
 * speed comes from a wmic query of the enabled adapters. The internet rate comes from timing a
 * full download of a fixed HTTPS page, first directly and then, if that throws, through the
 * configured HTTP proxy. Both measurements share the sentinels -1 (no connection) and -2 (speed
 * unknown), which calculateSpeedInPerSecondFormat turns into messages instead of a bps to Gbps
 * string. When os.name does not start with Windows, neither wmic nor ping runs, so the LAN speed
 * stays 0 and the internet speed is -1.
 */
package com.telvizo.cgh.ui;

import com.telvizo.cgh.ui.components.CGHPanel;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.dna.workflow.run.SystemTrayIcon;
import com.jidesoft.swing.JideTitledBorder;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.border.CompoundBorder;

/**
 * NetworkSpeedPanel measures the LAN and internet speed and displays them in a panel.<br>
 * Measuring methods return -1 when the connection is down and -2 when the speed is unknown.
 */
public class NetworkSpeedPanel {
	
	
	
	/**
	 * This method is used for finding the Lan Network Speed
	 * 
	 * @return the lan network speed, -1 if it could not be read
	 */
	public static long speedOfLANConnected(){
		// Stays 0 when the OS check fails or the wmic output has no value lines.
		long i=0;
		String line = "";
		BufferedReader reader = null;
		try {
			if(System.getProperty("os.name").startsWith("Windows")){
				Process p = Runtime.getRuntime().exec("wmic NIC where NetEnabled=true get Speed");
				p.waitFor();
				if(p.toString()!=null){
					reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
					// The first output line is read and discarded as the column header; an empty
					// first line means no enabled adapter was listed and gives -1.
					if(reader.readLine().length()==0){
						i = -1;
						speedOfLANConnectedInBpsFormat(i);
					}else{
						while ((line = reader.readLine()) != null) {
							if(line.length()>0){
								// Padding spaces are removed before parsing; each non-empty line
								// overwrites i, so with several enabled adapters the last one
								// listed is returned.
								i = Long.parseLong(line.replace(" ", ""));
							}
						}
					}
					
				}
			}
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally{
        	// The reader is closed here whether parsing succeeded or not; a failure to close is
        	// only printed.
        	if(reader!=null){
        		try {
					reader.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
        	}
        }
		return i;
	}
	
	/**
	 * This method is used to calculate the Lan Network speed in user displayable format
	 * 
	 * @return the lan network speed in user displayable format<br>
	 * 
	 */
	public static String speedOfLANConnectedInBpsFormat(long lanSpeed){
		String speedOfIntenetConnectedBPS = "";
		if(lanSpeed == -1){
			speedOfIntenetConnectedBPS = CGHMessages.getMessage(CYTOMessageKeys.NO_CONNECTIONS_AVAILABLE);
		}else{
			// Passing 0 as the internet speed makes the formatter use base 1000 for a non-zero LAN
			// speed; a LAN speed of 0 gives "0 bps", and -2 gives the proxy-failure message.
			speedOfIntenetConnectedBPS = calculateSpeedInPerSecondFormat(lanSpeed,0);
		}
		return speedOfIntenetConnectedBPS;
	}
	
	/**
	 * Method to measure the internet speed by Creation a URL connection of google.com
	 * 
	 * @return the internet speed, -1 if not connected, -2 if the speed could not be measured
	 */
	public static long speedOfInternetConnected() {
		long internetSpeed = 0;
		Proxy proxy=null;
		// The port is fixed at 8080; only the host comes from the proxy settings.
		int portNumber = 8080;
		String thisIP= getProxyAddress();
		// getProxyAddress returns its empty default unless a proxy is enabled and has a host, so a
		// Proxy is built only in that case.
		if(thisIP!=""){
			final InetSocketAddress sa = new InetSocketAddress(thisIP, portNumber);
			proxy = new Proxy(Proxy.Type.HTTP, sa);
		}
		// The ping check runs first; if it fails, no HTTP request is attempted and the result is
		// -1.
		if (checkIfInternetConnected()) {
			URL url;
			URLConnection uc;
			try {
				url = new URL("https://www.google.com");
				uc = url.openConnection();
				// openConnection does not connect; the request happens inside getInternetSpeed, so
				// a failure of the download itself also lands in the catch and triggers the proxy
				// retry.
				internetSpeed = getInternetSpeed(null, uc);
			} catch (IOException e1) {
				// With no proxy configured, any failure of the direct attempt is reported as -2.
				if(proxy!=null){
					
					//URL connection through the proxy
					try {
						url = new URL("https://www.google.com");
						uc = url.openConnection(proxy);
						internetSpeed = getInternetSpeed(proxy, uc);
					} catch (MalformedURLException e) {
						internetSpeed = -2;
					} catch (IOException e) {
						internetSpeed = -2;
					}
				}else{
					internetSpeed = -2;
				}
			}
		} else {
			internetSpeed = -1;
		}
		return internetSpeed;
	}
	
	/**
	 * method to convert the internet speed into user displayable format
	 * 
	 * @return the internet speed format
	 */
	public static String speedOfInternetConnectedInBps(long internetSpeed){
		String speedOfIntenetConnectedBPS = "";
		
			try {
				// A LAN speed of 0 selects the internet branch of the formatter with base 1024; -1
				// and -2 still map to their messages.
				speedOfIntenetConnectedBPS = calculateSpeedInPerSecondFormat(0,internetSpeed);
			} catch (Exception e) {
				// Any exception from formatting, such as the out-of-range unit index for very
				// large speeds, shows the calculating-results text instead.
				speedOfIntenetConnectedBPS = CGHMessages.getMessage(CYTOMessageKeys.CALCULATING_RESULTS);
			}
		return speedOfIntenetConnectedBPS;
	}
	
	/**
	 * Method for calculating the Internet Speed
	 * 
	 * @param proxy
	 * @param uc
	 * @return the internet speed
	 * @throws MalformedURLException
	 * @throws IOException
	 */
	public static long getInternetSpeed(Proxy proxy, URLConnection uc) throws MalformedURLException, IOException
    {
		long mbps = 0;
    	InputStream instream = null;
		BufferedInputStream bkstream = null;
        byte[] buf = new byte[1024];
        long amount = 0L;
        long total = 0L;
        long start = 0L;
        double elapse = 0.0D;
        double  elapseLong = 0.0D;
    	   
    	// Connectivity is pinged again here, so a failed ping returns 0 without reading the
    	// stream.
    	if (checkIfInternetConnected()) {
    	    // getInputStream sends the request; timing starts only after it returns, so connection
    	    // setup is not counted.
    	    instream = uc.getInputStream();
    	    bkstream = new BufferedInputStream(instream);
            start = System.nanoTime();
            // The whole response is drained in 1 KB chunks, and total ends as the number of bytes
            // read.
            while ((amount = (long) bkstream.read(buf)) != -1 )
            {
                total += amount;
            }
            instream.close();
            bkstream.close();
            elapseLong = (System.nanoTime() - start);
            // A zero duration is raised to one nanosecond so the division below cannot yield
            // infinity or NaN.
            if(elapseLong == 0){
            	elapseLong = 1;
            }
            elapse = elapseLong * Math.pow(10, -9);
            // The result is bytes per second, truncated; for example, 50,000 bytes in 200,000,000
            // ns is 0.2 s and gives 250,000.
            mbps = (long)(total/elapse);
    	}
    	
    	return mbps;
    }
	
	/**
	 * This method is used for getting Proxy address from setting
	 * 
	 * @return Proxy address<br>
	 * 
	 */
	public static String getProxyAddress(){
		String loadProxyAddress = "";
		Boolean isUseProxy = false;
		try {
			HashMap<String,String>  proxyMap = new HashMap<String,String>();
			proxyMap = CGHUtil.getSetProxySetting();
			// Any exception while reading the settings is printed, and the empty default is
			// returned.
			if(proxyMap != null && proxyMap.size()>0){
				String useProxy = proxyMap.get("useProxy");
				if(useProxy != null && useProxy.trim().length()>0){
					// Boolean.valueOf is true only for "true" in any letter case; other text
					// leaves the proxy off.
					isUseProxy = Boolean.valueOf(useProxy);
				}
				
				if(isUseProxy){
					String proxyAddress = proxyMap.get("proxyHost");
					if(proxyAddress != null && proxyAddress.trim().length()>0 ){
						// The host is returned untrimmed; only its blank check uses trim.
						loadProxyAddress = proxyAddress;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return loadProxyAddress;
	}
	
	/**
	 * Method to check whether Internet is connected or not by Pinging the URL 
	 * 
	 * @return true if status is connected or false if status is not connected
	 */
	public static boolean checkIfInternetConnected(){
		boolean connection = false;
		try {
			if(System.getProperty("os.name").startsWith("Windows")){
				// A single echo request is sent, and waitFor blocks until ping exits; only exit
				// code 0 counts as connected.
				Process p1 = Runtime.getRuntime().exec("ping -n 1 www.google.com");
				p1.waitFor();
				if(p1.exitValue() == 0){
					connection = true;
				}
			}
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
		return connection;
	}
	
	/**
	 * Method for converting the LAN speed, or the Internet speed when the LAN speed is 0,
	 * into a proper user readable format 
	 * 
	 * @param lanSpeed
	 * @param internetSpeed
	 * @return the converted lan speed or internet speed
	 */
	public static String calculateSpeedInPerSecondFormat(long lanSpeed, long internetSpeed){
		String text = "";
		// The sentinels are checked in order: a -1 in either argument wins over a -2 in the other.
		if(lanSpeed != -1 && internetSpeed != -1){
			if(lanSpeed != -2 && internetSpeed != -2){
				final String[] units = new String[] { "bps", "Kbps", "Mbps", "Gbps"};
				final int base;
				// A zero LAN speed means the internet speed is being formatted with base 1024;
				// otherwise the LAN speed uses base 1000, for example 100,000,000 gives log10 8 /
				// 3 = 2.67, index 2, "100 Mbps".
				if(lanSpeed==0){
					base = 1024;
				}else{
					base = 1000;
				}
				// The unit index is floor(log of the speed in the chosen base); for example an
				// internet speed of 2,500,000 with base 1024 gives 2.11, so index 2 and the text
				// "2.4 Mbps". A speed of 0 makes the log negative infinity and the cast gives
				// Integer.MIN_VALUE, which is raised to index 0, and a speed of 1000 Gbps or more
				// gives index 4, past the end of the units array.
				final int digitGroups = Math.max(0, (int)(Math.log10((lanSpeed==0) ? internetSpeed : lanSpeed)
						/ Math.log10(base)));
			    // The pattern keeps at most one decimal and groups thousands, and the US symbols
			    // fix the decimal point as "." whatever the default locale is.
			    text = new DecimalFormat("#,##0.#", new DecimalFormatSymbols(Locale.US))
			    		.format((lanSpeed==0) ? internetSpeed/Math.pow(base, digitGroups) : lanSpeed/Math.pow(base, digitGroups)) + " " + units[digitGroups];
			}else{
				text = CGHMessages.getMessage(CYTOMessageKeys.PROXY_CONNECTION_FAILED);
			}
		}else{
			text = CGHMessages.getMessage(CYTOMessageKeys.NO_CONNECTIONS_AVAILABLE);
		}
		
		return text; 
	}
	
	 /**
	  * Method to display the connection status in Operating System task bar
	  * 
	  * @param warning
	  */
	public static void showConnectionStatusInTaskBar(String warning){
		// A new tray icon is built on every call and shows the warning under the
		// connectivity-status title.
		final SystemTrayIcon systemTray = new SystemTrayIcon();
		if (systemTray != null) {
			systemTray.display(CGHMessages.getMessage(CYTOMessageKeys.NETWORK_CONNECTIVITY_STATUS),
                    warning, false);
		}
	}
	
	/**
	 * This is to create the panel in which the lan speed and internet speed will be displayed
	 * 
	 * @return the panel with lan speed and internet speed <br>
	 * 
	 */

	private Component createNetworkSpeedPanel() {
		// Titles sit right-aligned in column 0 and values left-aligned in column 1; rows 0 to 3
		// are top LAN, current LAN, top internet and current internet, and row 4 is the warning
		// spanning both columns.
		final CGHPanel networkSpeed = CGHPanel.createNewPanel();
		final JLabel lanSpeedLabel = new JLabel(CGHMessages.getMessage(CYTOMessageKeys.TOP_LAN_SPEED_TITLE));
		final JLabel topLANSpeedValueLabel = new JLabel(CGHMessages.getMessage(CYTOMessageKeys.CALCULATING_RESULTS));

		final JLabel curretLANSpeedLabel = new JLabel(
				CGHMessages.getMessage(CYTOMessageKeys.CURRENT_LAN_SPEED_TITLE));
		final JLabel currentLANSpeedValueLabel = new JLabel(CGHMessages.getMessage(CYTOMessageKeys.CALCULATING_RESULTS));

		final JLabel internetSpeedLabel = new JLabel(CGHMessages.getMessage(CYTOMessageKeys.TOP_INTERNET_SPEED_TITLE));
		final JLabel topinternetSpeedValueLabel = new JLabel(CGHMessages.getMessage(CYTOMessageKeys.CALCULATING_RESULTS));

		final JLabel curretInternetSpeedLabel = new JLabel(CGHMessages.getMessage(CYTOMessageKeys.CURRENT_INTERNET_SPEED_TITLE));
		final JLabel currentInternetSpeedValueLabel = new JLabel(CGHMessages.getMessage(CYTOMessageKeys.CALCULATING_RESULTS));

		
		final JLabel showWarning = new JLabel("");

		networkSpeed.setPreferredSize(new Dimension(1255, 90));
		networkSpeed.setMinimumSize(new Dimension(1255, 90));
		final GridBagLayout egh_layout = new GridBagLayout();
		networkSpeed.setLayout(egh_layout);
		
		networkSpeed.add(lanSpeedLabel, new GridBagConstraints(0, 0, 1, 1, 0, 0,
				 GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 5, 5, 5), 0, 0));
		networkSpeed.add(topLANSpeedValueLabel, new GridBagConstraints(1, 0, 1, 1, 1, 1,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 5, 5, 5), 0, 0));
		
		networkSpeed.add(curretLANSpeedLabel, new GridBagConstraints(0, 1, 1, 1, 0, 0,
				 GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(1, 5, 5, 5), 0, 0));
		networkSpeed.add(currentLANSpeedValueLabel, new GridBagConstraints(1, 1, 1, 1, 1, 1,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 5, 5, 5), 0, 0));
		
		networkSpeed.add(internetSpeedLabel, new GridBagConstraints(0, 2, 1, 1, 0, 1,
				 GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(1, 1, 5, 5), 0, 0));
		networkSpeed.add(topinternetSpeedValueLabel, new GridBagConstraints(1, 2, 1, 1, 10, 1,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 5, 5, 5), 0, 0));
		
		networkSpeed.add(curretInternetSpeedLabel, new GridBagConstraints(0, 3, 1, 1, 0, 1,
				 GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(1, 5, 5, 5), 0, 0));
		networkSpeed.add(currentInternetSpeedValueLabel, new GridBagConstraints(1, 3, 1, 1, 10, 1,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 5, 5, 5), 0, 0));
		
		networkSpeed.add(showWarning, new GridBagConstraints(0, 4, 2, 1, 0.5, 1,
				 GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 5, 5, 5), 0, 0));

		// A new polling thread starts on each call and loops forever, writing straight into the
		// labels created above.
		new Thread(new Runnable() {

			@Override
			public void run() {
				long speedForIntenet;
				// the result of the first measurement is discarded
				NetworkSpeedPanel.speedOfLANConnected();
				// The second reading seeds the highest LAN value that later readings are compared
				// against.
				long highestLANSpeed = NetworkSpeedPanel.speedOfLANConnected();
				long Current_LANSpeed = 0;
				NetworkSpeedPanel.speedOfInternetConnected();
				long highestInternetSpeed = NetworkSpeedPanel.speedOfInternetConnected();
				long Current_INTERNETSpeed = 0;
				// A current reading counts as low when the highest exceeds it by more than this
				// fraction: with 0.3, a highest of 100 and a current of 70 gives 70 + 21 = 91 <
				// 100, which warns, while a current of 80 gives 104 and passes.
				float perOfLowSpeed = CGHUtil.getProperty("PERCANTAGE_BY_WHICH_CURRENT_NETWORK_SPEED_LOWER", 0.3f);
				// Thread.sleep takes milliseconds, so the default pause between rounds is 300,000
				// ms, or five minutes.
				long lapseTimeLan = CGHUtil
						.getProperty(
								"TIME_LAPSE_FOR_NETWORK_SPEED_CALCULATION",
								300000);
				
				while (true) {
					try {
						// speedForIntenet holds the LAN reading first and is reused for the
						// internet reading later in the round.
						speedForIntenet = NetworkSpeedPanel.speedOfLANConnected();
						// A -1 from the previous round's second reading also lands in the
						// no-connection branch, which resets Current_LANSpeed to 0 for the next
						// round.
						if (speedForIntenet != -1 && (Current_LANSpeed != -1)) {
							if (speedForIntenet != -2 && (Current_LANSpeed != -2)) {
								if (speedForIntenet != -1 && Current_LANSpeed != -1 && speedForIntenet != -2
										&& Current_LANSpeed != -2) {
									currentLANSpeedValueLabel.setText(NetworkSpeedPanel
											.speedOfLANConnectedInBpsFormat(speedForIntenet));
									
									// Each round takes two LAN readings: the first is shown at
									// once, and this second one is compared against the highest.
									Current_LANSpeed = NetworkSpeedPanel.speedOfLANConnected();
									if (highestLANSpeed < speedForIntenet) {
										highestLANSpeed = speedForIntenet;
									}
									if (highestLANSpeed <= (Current_LANSpeed + (perOfLowSpeed * Current_LANSpeed))) {
										showWarning.setText("");
										// Within the allowed drop, or on a rise, the highest is
										// reset to the current reading, so the top label follows
										// the latest value.
										highestLANSpeed = Current_LANSpeed;
										currentLANSpeedValueLabel
												.setText(NetworkSpeedPanel.speedOfLANConnectedInBpsFormat(Current_LANSpeed));
										if(Current_LANSpeed< highestLANSpeed){
											currentLANSpeedValueLabel.setForeground(Color.red);
										}else{
											currentLANSpeedValueLabel
											.setForeground(new Color(46, 139, 87));
										}
										

									} else {
										currentLANSpeedValueLabel
												.setText(NetworkSpeedPanel.speedOfLANConnectedInBpsFormat(Current_LANSpeed));
										currentLANSpeedValueLabel.setForeground(Color.red);
										if (showWarning.getText() != CGHMessages
												.getMessage(CYTOMessageKeys.NETWORK_SPEED_LOW)) {
											showWarning.setText(CGHMessages
													.getMessage(CYTOMessageKeys.NETWORK_SPEED_LOW));
											showWarning.setForeground(Color.RED);
										}

									}
									topLANSpeedValueLabel.setText(NetworkSpeedPanel
											.speedOfLANConnectedInBpsFormat(highestLANSpeed));
								}
							} else {
								// A -2 reading clears the current value and shows the
								// proxy-failure warning but leaves both LAN labels unchanged.
								Current_LANSpeed = 0;
								if (showWarning.getText() != CGHMessages.getMessage(CYTOMessageKeys.PROXY_CONNECTION_FAILED)) {
									showWarning.setText(CGHMessages
											.getMessage(CYTOMessageKeys.PROXY_CONNECTION_FAILED));
		
								}
							}

						} else {
							// With no connection, both LAN labels go back to the calculating text
							// until a later round reads a speed.
							Current_LANSpeed = 0;
							topLANSpeedValueLabel.setText(CGHMessages
									.getMessage(CYTOMessageKeys.CALCULATING_RESULTS));
							currentLANSpeedValueLabel.setText(CGHMessages
									.getMessage(CYTOMessageKeys.CALCULATING_RESULTS));
							if (showWarning.getText() != CGHMessages
									.getMessage(CYTOMessageKeys.NO_CONNECTIONS_AVAILABLE)) {
								showWarning.setText(CGHMessages
										.getMessage(CYTOMessageKeys.NO_CONNECTIONS_AVAILABLE));
							
							}
						}
						
						// The internet side repeats the LAN logic with its own values; each call
						// pings once itself and again inside getInternetSpeed before downloading.
						speedForIntenet = NetworkSpeedPanel.speedOfInternetConnected();
						if (speedForIntenet != -1 && Current_INTERNETSpeed != -1) {
							if (speedForIntenet != -2 && Current_INTERNETSpeed != -2) {
								if (speedForIntenet != -1 && Current_INTERNETSpeed != -1 && speedForIntenet != -2
										&& Current_INTERNETSpeed != -2) {
									currentInternetSpeedValueLabel.setText(NetworkSpeedPanel
											.speedOfInternetConnectedInBps(speedForIntenet));
									Current_INTERNETSpeed = NetworkSpeedPanel.speedOfInternetConnected();
									if (highestInternetSpeed < speedForIntenet) {
										highestInternetSpeed = speedForIntenet;
									}
									// showWarning is shared, so the internet checks later in the
									// round can replace or clear a warning the LAN checks set.
									if (highestInternetSpeed <= (Current_INTERNETSpeed + (perOfLowSpeed * Current_INTERNETSpeed))) {
											showWarning.setText("");
											highestInternetSpeed = Current_INTERNETSpeed;
											currentInternetSpeedValueLabel
													.setText(NetworkSpeedPanel.speedOfInternetConnectedInBps(Current_INTERNETSpeed));
											if(Current_INTERNETSpeed< highestInternetSpeed){
												currentInternetSpeedValueLabel.setForeground(Color.red);
											}else{
												currentInternetSpeedValueLabel
												.setForeground(new Color(46, 139, 87));
											}
											

									} else {
										currentInternetSpeedValueLabel
												.setText(NetworkSpeedPanel.speedOfInternetConnectedInBps(Current_INTERNETSpeed));
										currentInternetSpeedValueLabel.setForeground(Color.red);
										if (showWarning.getText() != CGHMessages
												.getMessage(CYTOMessageKeys.NETWORK_SPEED_LOW)) {
											showWarning.setText(CGHMessages
													.getMessage(CYTOMessageKeys.NETWORK_SPEED_LOW));
											showWarning.setForeground(Color.RED);
										}

									}
									topinternetSpeedValueLabel.setText(NetworkSpeedPanel
											.speedOfInternetConnectedInBps(highestInternetSpeed));
								}
							} else {
								// Unlike the LAN side, a -2 internet reading also resets both
								// internet labels and colours the warning red.
								Current_INTERNETSpeed = 0;
								topinternetSpeedValueLabel.setText(CGHMessages
										.getMessage(CYTOMessageKeys.CALCULATING_RESULTS));
								currentInternetSpeedValueLabel.setText(CGHMessages
										.getMessage(CYTOMessageKeys.CALCULATING_RESULTS));
								if (showWarning.getText() != CGHMessages
										.getMessage(CYTOMessageKeys.PROXY_CONNECTION_FAILED)) {
									showWarning.setText(CGHMessages
											.getMessage(CYTOMessageKeys.PROXY_CONNECTION_FAILED));
									showWarning.setForeground(Color.RED);
								}

							}

						} else {
							Current_INTERNETSpeed = 0;
							topinternetSpeedValueLabel.setText(CGHMessages
									.getMessage(CYTOMessageKeys.CALCULATING_RESULTS));
							currentInternetSpeedValueLabel.setText(CGHMessages
									.getMessage(CYTOMessageKeys.CALCULATING_RESULTS));
							if (showWarning.getText() != CGHMessages
									.getMessage(CYTOMessageKeys.NO_CONNECTIONS_AVAILABLE)) {
								showWarning.setText(CGHMessages
										.getMessage(CYTOMessageKeys.NO_CONNECTIONS_AVAILABLE));
								showWarning.setForeground(Color.RED);
							}
						}
						
						// Only this sleep can throw InterruptedException in the loop; an interrupt
						// is printed, and the next round starts at once.
						Thread.sleep(lapseTimeLan);
					} catch (InterruptedException e) {
						
						e.printStackTrace();
					}
				}

			}
		}).start();
		// The rounded outer border comes from MainMenuTabs, and the inner titled border adds the
		// connectivity-status title with a leading space.
		networkSpeed.setBorder(new CompoundBorder(MainMenuTabs.Panel_Rounded_Border,
				new JideTitledBorder(BorderFactory.createEmptyBorder(),
						" " + CGHMessages.getMessage(CYTOMessageKeys.NETWORK_CONNECTIVITY_STATUS))));
		
		// The panel is returned at once while the thread keeps updating its labels.
		return networkSpeed;
	}
}
