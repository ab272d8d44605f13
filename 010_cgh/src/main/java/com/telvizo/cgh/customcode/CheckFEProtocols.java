package com.telvizo.cgh.customcode;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * Check whether FE protocols and MetricSet exists in the server DB.
 */
public class CheckFEProtocols extends CustomCodeAction {
	
	/** Flag indicates whether FE Protocol exists. */
	private boolean protocolFlag = false;
	
	/** Flag indicates whether Metricset exists. */
	private boolean metricSetFlag = false;	
	
	@Override
	public String getInstallStatusMessage() {
		return "Checking FE protocols and Metricset...";
	}

	@Override
	public String getUninstallStatusMessage() {
		return null;
	}

	@Override
	public void install(InstallerProxy ip) throws InstallException {
		
		//Get HOST value.
		String host = ip.substitute("$HOST_STRING$").trim();
		
		//Get PORT value.
		String port = ip.substitute("$EXISTING_SERVER_PORT$").trim();
		
		//Set properties to FALSE first.
		ip.setVariable("FE_PROTOCOL_EXIST" , "false");
		// Both variables are reset before the early return below, so a skipped or failed check
		// leaves them at "false".
		ip.setVariable("FE_METRICSET_EXIST", "false");
		
        // A missing or empty value means the check runs; any other text not read as "true" (case
        // ignored) by Boolean.valueOf skips it.
        String val = ip.substitute("$DO_FE_PROTOCOL_EXISTS_CHECK$");
        if (val != null && val.length() > 0) {
			Boolean flag = Boolean.valueOf(val);
			//If protocol needs not be checked, don't check it.
			if (!flag) {
				return;
			}
		}
		
		//Check whether MetricSet and Protocols exist in the server DB.
		if (checkProtocolAndMetricExists(host, port)) {
			// The variables are raised only when the check ran; a false return leaves both at
			// "false" even if a flag was set before the failure.
			if (this.protocolFlag) {
				ip.setVariable("FE_PROTOCOL_EXIST", "true");
			}
			if (this.metricSetFlag) {
				ip.setVariable("FE_METRICSET_EXIST", "true");
			}
		}
	}

	/**
	 * This method checks in the DB for FE protocols and metricsset.
	 * @param host database host
	 * @param port database port
	 * @return false if the check could not be done, true otherwise
	 */
	public boolean checkProtocolAndMetricExists(String host, String port) {
		// Runs two single-row lookups on one connection and records each hit in its own field. The
		// fields are never reset, so a second call on the same object keeps earlier hits.
		Connection conn = null;
		PreparedStatement statement = null;
		ResultSet rsResult = null;
		
		try {
	        //Load driver.
	        Class.forName("com.mysql.jdbc.Driver");
	        
	        //Build connection string and connect.
	        String connectionString = "jdbc:mysql://" + host + ":" + port + "/EARRAYDB";	
	        
	        // Caps the login wait at 30 seconds, so an unreachable host ends the check instead of
	        // stalling the installer.
	        DriverManager.setLoginTimeout(30);
	        conn = DriverManager.getConnection(connectionString, "EARRAY", "<DB_PASSWORD>");
	        
	        //Check metricset 
	        String query = "Select `GroupID` from `dna_qcchart_metricsetslist` where `GroupName`='CytoCGH_QCMT_May11';";

            if (!conn.isClosed()) {          
             	statement = conn.prepareStatement(query);
	            rsResult = statement.executeQuery();
	            // Any matching row marks the metric set as present; the value read is discarded.
	            while (rsResult != null && rsResult.next()) {
	            	rsResult.getInt(1);
	            	this.metricSetFlag = true;
	            }
	            statement.close();

		        //Check FE protocols
		        query = "Select `Name` from `protocol` where `Name`='CytoCGH_0105_May11';";
		        statement = conn.prepareStatement(query);
		        rsResult = statement.executeQuery();
		        while (rsResult != null && rsResult.next()) {
		        	rsResult.getString(1);
		        	this.protocolFlag = true;
		        }

		        statement.close();
			}
		} catch (ClassNotFoundException e) {
			System.out.println("Incorrect Connector/Jar file path");
			return false;
		} catch (Exception ex) {
			// Any connection or SQL failure reports the check as not done.
			return false;
		} finally {
            // The connection is closed on every path, and a failure while closing is ignored so it
            // cannot change the result.
            if (conn != null) {
                try {
                    conn.close();
                } catch (Exception e) {
                	//do nothing.
                }
            }
        }
		// True means the queries ran or the connection was already closed. A missing row still
		// returns true with its flag left false.
		return true;
	}
	
	@Override
	public void uninstall(UninstallerProxy uip) throws InstallException {
		// Do nothing

	}

}
