package com.telvizo.cgh.util;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.common.CGHConstants;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.Workflow;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.stacked.StackedTriageView;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.PasswordAuthentication;
import java.net.SocketException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;
import java.util.Set;
import javax.swing.JOptionPane;
import org.apache.log4j.Logger;

public class CGHUtil {
	private static Logger objLogger = Logger.getLogger(CGHUtil.class
			.getName());
	public static WorkSpace ws = WorkSpace.getInstance();

	private static final String HashMap = null;

	public static String getReportPath(String workFlowName,
			String subFolderName, String baseFileName, boolean flag,
			boolean isAutomated) {
		String workflowPath = "";
		String cytofolder = "";
		if(isAutomated)
			cytofolder =  ((HashMap<String,String>)ws.get(CytoWorkspaceKeys.COMMON_DEFAULT_SETTINGS)).get(CytoWorkspaceKeys.AUTOMATED_WORKFLOW_OUTPUT_DIR);
		else
			cytofolder = getWorkflowOutputDirectory();
		String reportPath = cytofolder;
		if (cytofolder != null) {
			reportPath = cytofolder + CGHConstants.FILE_SEPERATOR + workFlowName;
			if(flag)
				reportPath+= File.separator +"Samples";
			reportPath += CGHConstants.FILE_SEPERATOR + baseFileName;
		}
		objLogger.debug("getReportPath() reportPathVal : " + reportPath);
		return reportPath;
	}

	public static String getFEOutputPath(String workFlowName,boolean isAutomated) {
		String workflowPath = "";
		try {
			if(isAutomated)
				workflowPath =  ((HashMap<String,String>)ws.get(CytoWorkspaceKeys.COMMON_DEFAULT_SETTINGS)).get(CytoWorkspaceKeys.AUTOMATED_WORKFLOW_OUTPUT_DIR);
			else
				workflowPath = getWorkflowOutputDirectory();
			workflowPath = workflowPath + File.separator + workFlowName + File.separator + "Samples" + File.separator;
			objLogger.info("FE output path:" + workflowPath);
		} catch (Exception exception) {

			objLogger.error("Error getting FE output path:" + exception);
		}

		return workflowPath;
	}

	public static boolean testConnection(String url, String userName,
			String password) {
		boolean isURLDefined = false;
		String cartagenia_test_conn_url_part = getProperty("CARTAGENIA_TEST_CONN_URL_PART",
				"test.html?");
		String cartagenia_req_username_param = getProperty("CARTAGENIA_REQ_USERNAME_PARAM", "username=" );
		String cartagenia_req_pwd_param = getProperty("CARTAGENIA_REQ_PWD_PARAM", "&password=" );
		try {
			getSetProxySetting();

			String newURL = url + cartagenia_test_conn_url_part 
			+ cartagenia_req_username_param + userName 
			+ cartagenia_req_pwd_param + password;

			HttpURLConnection urlConnection =  (HttpURLConnection) new URL(newURL).openConnection();
			objLogger.debug("connection.getConnectTimeout(): " + urlConnection.getConnectTimeout());

			urlConnection.setConnectTimeout(120*1000);
			objLogger.debug("connection.getConnectTimeout(): " + urlConnection.getConnectTimeout());
			urlConnection.connect();

			int responseCode = urlConnection.getResponseCode();
			objLogger.debug("responseCode: " + responseCode);


			String response = null;
			BufferedReader reader = null;
			reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
			if (reader != null){
				int readLineCount = 1;
				for (int i=1; i<=readLineCount; i++){
					response = reader.readLine();
					if (response == null){
						break;
					}
					objLogger.debug("response line: " + response);
				}
				reader.close();
			}

			if (responseCode == 200 && response != null 
					&& response.contains("SUCCESS")){
				isURLDefined = true;
			}
		}catch (Exception exception) {
			String errorMessage = exception.getMessage();
			errorMessage = errorMessage.replace( cartagenia_req_username_param + userName +cartagenia_req_pwd_param + password, "");
			objLogger.error(new CGHException(1000,new Exception(errorMessage, exception)));
		}
		return isURLDefined;
	}

	public static int testConnectionInDetail(String url, String userName, String password) {
		int errorCode = -1;
		String cartagenia_test_conn_url_part = getProperty("CARTAGENIA_TEST_CONN_URL_PART",
				"test.html?");
		String cartagenia_req_username_param = getProperty("CARTAGENIA_REQ_USERNAME_PARAM", "username=" );
		String cartagenia_req_pwd_param = getProperty("CARTAGENIA_REQ_PWD_PARAM", "&password=" );
		try {
			HashMap<String,String> proxySetting = getSetProxySetting();
			//check for proxy..
			if ((proxySetting != null)
						  && (proxySetting.get("useProxy") != null)
						  && (proxySetting.get("useProxy").equalsIgnoreCase("true"))){
				String proxyAddr = proxySetting.get("proxyHost");
				if (proxyAddr != null){
					try{
						InetAddress.getByName(proxyAddr);
					}catch(Exception e){
						errorCode =  3;
						return errorCode;
					}
				}
			}

			String newURL = url + cartagenia_test_conn_url_part 
					+ cartagenia_req_username_param + userName 
					+ cartagenia_req_pwd_param + password;

			HttpURLConnection urlConnection =  (HttpURLConnection) new URL(newURL).openConnection();
			objLogger.debug("connection.getConnectTimeout(): " + urlConnection.getConnectTimeout());

			urlConnection.setConnectTimeout(120*1000);
			objLogger.debug("connection.getConnectTimeout(): " + urlConnection.getConnectTimeout());
			urlConnection.connect();

			int responseCode = urlConnection.getResponseCode();
			objLogger.debug("responseCode: " + responseCode);


			String response = null;
			BufferedReader reader = null;
			
			if (responseCode == 200)
				reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
			else if (responseCode == 500)//for invalid username and password
				reader =  new BufferedReader(new InputStreamReader(urlConnection.getErrorStream()));
			
			if (reader != null){
				int readLineCount = 1;
				for (int i=1; i<=readLineCount; i++){
					response = reader.readLine();
					if (response == null){
						break;
					}
					objLogger.debug("response line: " + response);
				}
				reader.close();
			}

			if (responseCode == 200 && response != null 
					&& response.contains("SUCCESS")){
				errorCode =  4;
				return errorCode;
			}else if (responseCode == 200 && response != null 
					&& response.equals("")){
				 errorCode = 2;//for no CartaGenia at URL
				 return errorCode;
			}else if (responseCode == 500 && response != null 
					&& response.contains("Credentials not valid")){
					errorCode =  1;//for invalid username/password
					return errorCode;
			}else if (responseCode == 500 && response != null 
					&& response.equals("")){
				 errorCode = 2;//for no CartaGenia at URL
			}
				 
		}catch (Exception exception) {
			String errorMessage = exception.getMessage();
			errorMessage = errorMessage.replace( cartagenia_req_username_param + userName +cartagenia_req_pwd_param + password, "");
			objLogger.error(new CGHException(1000,new Exception(errorMessage, exception)));
		}
		return errorCode;
	}
	
	public static int testConnectionInDetailForCartageniaUpload(String url, String userName, String password) {
		int errorCode = -1;
		String cartagenia_test_conn_url_part = getProperty("CARTAGENIA_TEST_CONN_URL_PART",
				"test.html?");
		String cartagenia_req_username_param = getProperty("CARTAGENIA_REQ_USERNAME_PARAM", "username=" );
		String cartagenia_req_pwd_param = getProperty("CARTAGENIA_REQ_PWD_PARAM", "&password=" );
		try {
			HashMap<String,String> proxySetting = getSetProxySetting();
			//check for proxy..
			if ((proxySetting != null)
						  && (proxySetting.get("useProxy") != null)
						  && (proxySetting.get("useProxy").equalsIgnoreCase("true"))){
				String proxyAddr = proxySetting.get("proxyHost");
				if (proxyAddr != null){
					try{
						InetAddress.getByName(proxyAddr);
					}catch(UnknownHostException e){
						errorCode =  3;
						return errorCode;
					}
				}
			}

			String newURL = url + cartagenia_test_conn_url_part 
					+ cartagenia_req_username_param + userName 
					+ cartagenia_req_pwd_param + password;

			HttpURLConnection urlConnection =  (HttpURLConnection) new URL(newURL).openConnection();
			if(urlConnection.getResponseCode() == 503)
			{
				errorCode = 2;
			}
			objLogger.debug("connection.getConnectTimeout(): " + urlConnection.getConnectTimeout());

			urlConnection.setConnectTimeout(120*1000);
			objLogger.debug("connection.getConnectTimeout(): " + urlConnection.getConnectTimeout());
			urlConnection.connect();

			int responseCode = urlConnection.getResponseCode();
			objLogger.debug("responseCode: " + responseCode);
			if (responseCode == 404)
			{
				errorCode = 2;
			}
			String response = null;
			BufferedReader reader = null;
			
			if (responseCode == 200)
				reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
			else if (responseCode == 500)//for invalid username and password
				reader =  new BufferedReader(new InputStreamReader(urlConnection.getErrorStream()));
			
			if (reader != null){
				int readLineCount = 1;
				for (int i=1; i<=readLineCount; i++){
					response = reader.readLine();
					if (response == null){
						break;
					}
					objLogger.debug("response line: " + response);
				}
				reader.close();
			}

			if (response != null 
					&& response.contains("SUCCESS")){
				errorCode =  4;
				return errorCode;
			}else if ( response != null 
					&& response.contains("Credentials not valid")){
					errorCode =  1;//for invalid username/password
					return errorCode;
			}else if ((responseCode == 200 || responseCode == 500) && response != null 
					&& response.equals("")){
				 errorCode = 2;//for no CartaGenia at URL
			}
		}
		catch(SocketException socketException)
		{
			String errorMessage = socketException.getMessage();
			errorMessage = errorMessage.replace( cartagenia_req_username_param + userName +cartagenia_req_pwd_param + password, "");
			objLogger.error(new CGHException(1000,new Exception(errorMessage, socketException)));
			errorCode =  3;
		}
		catch(UnknownHostException unknownHostException)
		{
			String errorMessage = unknownHostException.getMessage();
			errorMessage = errorMessage.replace( cartagenia_req_username_param + userName +cartagenia_req_pwd_param + password, "");
			objLogger.error(new CGHException(1000,new Exception(errorMessage, unknownHostException)));
			errorCode =  3;

		}
		catch(MalformedURLException malformedURLException)
		{
			String errorMessage = malformedURLException.getMessage();
			errorMessage = errorMessage.replace( cartagenia_req_username_param + userName +cartagenia_req_pwd_param + password, "");
			objLogger.error(new CGHException(1000,new Exception(errorMessage, malformedURLException)));
			errorCode =  2;

		}
		catch (Exception exception) {
			String errorMessage = exception.getMessage();
			errorMessage = errorMessage.replace( cartagenia_req_username_param + userName +cartagenia_req_pwd_param + password, "");
			objLogger.error(new CGHException(1000,new Exception(errorMessage, exception)));
		}
		return errorCode;
	}
	

	
	public static HashMap<String,String> getSetProxySetting(){
		HashMap<String,String> proxySetting = new HashMap<String,String>();
		boolean useProxy = false;
		try{
			final String propertyFileName="config/cartageniaConfig.properties";
			Properties properties = new Properties();
			FileInputStream configInputStream=null;
			configInputStream = new FileInputStream(propertyFileName);
			properties.clear();
			properties.load(configInputStream);
			configInputStream.close();

			String useProxyStr = properties.getProperty("useProxy");
			objLogger.debug("useProxy" + "=" + useProxyStr);
			if ((useProxyStr != null) && (useProxyStr.trim().length() > 0)){
				useProxy = Boolean.valueOf(useProxyStr);
			}
			proxySetting.put("useProxy", "" + useProxy);

			String proxyDomain = properties.getProperty("proxyDomain");
			String proxyHostKey = properties.getProperty("hostKey");
			String proxyHost = properties.getProperty("proxyHost");
			String proxyPortKey = properties.getProperty("portKey");
			String proxyPort = properties.getProperty("proxyPort");
			String proxyUser = properties.getProperty("proxyUser");
			String proxyPasswordKey = properties.getProperty("proxyPasswordkey");
			String proxyPassword = properties.getProperty("proxyPassword");

			if ((proxyDomain != null) && (proxyDomain.trim().length() > 0))
				proxySetting.put("proxyDomain", proxyDomain);
			if ((proxyHost != null) && (proxyHost.trim().length() > 0))
				proxySetting.put("proxyHost", proxyHost);
			if ((proxyPort != null) && (proxyPort.trim().length() > 0))
				proxySetting.put("proxyPort", proxyPort);
			if ((proxyUser != null) && (proxyUser.trim().length() > 0))
				proxySetting.put("proxyUser", proxyUser);

			if ((proxyPasswordKey != null) && (proxyPasswordKey.trim().length() > 0)){
				proxyPasswordKey = proxyPasswordKey.trim();
				if ((proxyPassword != null) && (proxyPassword.trim().length() > 0)){
					proxyPassword =  proxyPassword.trim();
					proxyPassword = CytoUtil.decryptPass(proxyPassword);
				}
			}
			if ((proxyPassword != null) && (proxyPassword.trim().length() > 0))
				proxySetting.put("proxyPassword", proxyPassword);

			//Set in system
			if (!useProxy){
				System.setProperty("proxySet", "false");
				System.setProperty(proxyHostKey, "");
				System.setProperty(proxyPortKey, "");
				System.setProperty("http.proxyHost", "");
				System.setProperty("http.proxyPort", "");
			}else{
				System.setProperty("proxySet", "true");
				System.setProperty("http.auth.digest.validateProxy", "true");
				System.setProperty(" http.auth.digest.validateServer ", "true");

				if ((proxyHostKey != null) && (proxyHostKey.trim().length() > 0)){
					proxyHostKey = proxyHostKey.trim();
					if ((proxyHost != null) && (proxyHost.trim().length() > 0)){
						proxyHost = proxyHost.trim();
						System.setProperty(proxyHostKey, proxyHost);
						System.setProperty("http.proxyHost", proxyHost);
					}
				}
				if ((proxyPortKey != null) && (proxyPortKey.trim().length() > 0)){
					proxyPortKey = proxyPortKey.trim();
					if ((proxyPort != null) && (proxyPort.trim().length() > 0)){
						proxyPort = proxyPort.trim();
						System.setProperty(proxyPortKey, proxyPort);
						System.setProperty("http.proxyPort", proxyPort);
					}
				}

				if ((proxyUser != null) && (proxyPassword != null)
						&& (proxyPasswordKey != null) && (proxyDomain != null)){
					final String domain1 = proxyDomain.trim();
					final String proxyUser1 = proxyUser.trim();
					final String proxyPassword1 =  proxyPassword.trim();
					proxyPasswordKey = proxyPasswordKey.trim();
					Authenticator.setDefault(new Authenticator() { 
						protected PasswordAuthentication getPasswordAuthentication() { 
							return new PasswordAuthentication (domain1+"\\"+ proxyUser1, proxyPassword1.toCharArray()); 
						} 
					});
				}
			}
		}catch (IOException  ioException){
			objLogger.error(new CGHException(1000, ioException));
		}
		return proxySetting;
	}


	public static boolean setProxySetting(HashMap<String,String> proxySetting){
		boolean isSaved = true;
		if ((proxySetting != null) && (proxySetting.size() > 0)){
			try{
				final String propertyFileName="config/cartageniaConfig.properties";
				Properties properties = new Properties();
				FileInputStream configInputStream = new FileInputStream(propertyFileName);
				properties.clear();
				properties.load(configInputStream);
				configInputStream.close();

				Set<String> keys = proxySetting.keySet();
				boolean useProxy = Boolean.valueOf(proxySetting.get("useProxy"));
				for (String key: keys){
					if (key != null){
						String value = proxySetting.get(key);
						
						if (((value == null || value.isBlank()) && useProxy)){
							//Proxy details cannot be saved
							String parameter = key.replace("proxy", "");
							String message = "Value for "+CGHMessages.getPattern(31857, new String [] {parameter});
							CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), message, "Proxy details cannot be saved", JOptionPane.ERROR_MESSAGE);
							isSaved = false;
							return isSaved;
						} 
						
						
						if (key.equalsIgnoreCase("proxyPassword")){//ecrypt the password
							if ((value != null) && (!value.isBlank())){
								value = CytoUtil.encryptPass(value);
							}
						}
						properties.setProperty(key, value);
					}
				}

				FileOutputStream outputStream = new FileOutputStream(propertyFileName);
				properties.store(outputStream, "proxyCatageniaConfig.properties"); 
				outputStream.close();
			}catch (IOException  ioException){
				objLogger.error(new CGHException(1000, ioException));
			}
		}
		return isSaved;
	}

	public static void updateDesignDefaultGEMLProperty(){
		Thread thread = new Thread() {
			public void run() {
				ArrayList designList = WorkSpace.getInstance().getDesigns().getDesignList();
				if(designList != null){
					int designListSize = designList.size();
					for(int i = 0; i < designListSize; i++){
						Design design = (Design)designList.get(i);
						Boolean isDefault = false;
						try{
							isDefault = (Boolean) PersistenceManager.getReference().getValue("Design", design.getId(), "isdefault", null);
						}catch (CGHException  cghException){
							cghException.printStackTrace();
						}catch (IncompleteImportException  incompleteImportException){
							incompleteImportException.printStackTrace();
						}
						if(isDefault !=  null)
							design.setDefaultGeml(isDefault);
						
					}
				}
			}
		};
		thread.start();
		try {
			thread.join();
		} catch (InterruptedException e) {
				e.printStackTrace();
		}
	}

    /**
     * This method will return the warning message based on the status of the record.
     * @param record object of the current record
     * @return String warning message based on the status of the record
     */
	public static String getRecordWarningMessage(
			com.telvizo.cgh.dal.entity.Record record) {

		String message = null;
		
		if(record != null){
			Object[] completeStateDetails = record.getCompleteStateDetails();
			boolean isSignedOff  = record.isSignOut();
			boolean isCheckedOut = record.isCheckOut(); 
	    	boolean isCheckedOutByCurrentUser =  isCheckedOut && (CGHUtil.getCurrentUser().equals((completeStateDetails [1].toString())))? true:false;
	    	
			if(isSignedOff){
				message = CGHMessages.getMessage(80513);
			}else if(!isCheckedOut){
				message = CGHMessages.getMessage(80511);
			}else if(!isCheckedOutByCurrentUser){
				message = CGHMessages.getMessage(80512);
			}else{
				String machineName = "";
				//old check in machine not present 
				if(completeStateDetails != null && completeStateDetails.length == 3){
					machineName = (String)completeStateDetails [2];
				}
				if(!machineName.trim().isEmpty() && !machineName.equalsIgnoreCase(CytoUtil.getLocalMachineName()) ){
					message = CGHMessages.getPattern(84155,new Object [] {machineName});
				}
			}
		}
		return message;
	}

	public static String getRecordWarningMessageForSignOff(
			com.telvizo.cgh.dal.entity.Record record) {
		String message = null;
		if(record != null){
			Object[] completeStateDetails = record.getCompleteStateDetails();
			boolean isSignedOff  = record.isSignOut();
			boolean isCheckedOut = record.isCheckOut(); 
	    	boolean isCheckedOutByCurrentUser = isCheckedOut && (CGHUtil.getCurrentUser().equals((completeStateDetails [1].toString())))? true:false;
			if(isSignedOff){
				message = CGHMessages.getMessage(80513);
			}
			else if(isCheckedOut){
				if(!isCheckedOutByCurrentUser){
					message = CGHMessages.getMessage(80512);
				}else{
					String machineName = "";
					//old check in machine not present 
					if(completeStateDetails != null && completeStateDetails.length == 3){
						machineName = (String)completeStateDetails [2];
					}
					if(!machineName.trim().isEmpty() && !machineName.equalsIgnoreCase(CytoUtil.getLocalMachineName()) ){
						message = CGHMessages.getPattern(84155,new Object [] {machineName});
					}
				}
			}
	  }
		return message;
	}
	/**
	 * This method will return the warning message based on the status of the record which passed as argument.
	 * @param record object of the current record
	 * @return String warning message based on the status of the record
	 */
	public static String getMultipleRecordWarningMessage(com.telvizo.cgh.dal.entity.Record record) {
		String message = null;
		Object[] completeStateDetails = record.getCompleteStateDetails();
		boolean isCheckedOut = record.isCheckOut(); 
		boolean isCheckedOutByCurrentUser =  isCheckedOut && (CGHUtil.getCurrentUser().equals((completeStateDetails [1].toString())))? true:false;
		String recordName = (String) StackedTriageView.getInstance().getRecordTitleMap().get(record.getRecordId());
		if(record.isSignOut()){
			message =  CGHMessages.getPattern(CGHMessages.getMessage(83636),new Object [] {recordName});
		}
		else if(isCheckedOut){
			if(!isCheckedOutByCurrentUser){            
				message = CGHMessages.getPattern(CGHMessages.getMessage(83675),new Object [] {recordName});
			}else{
				String machineName = "";
				//old check in machine not present 
				if(completeStateDetails != null && completeStateDetails.length == 3){
					machineName = (String)completeStateDetails [2];
				}
				if(!machineName.trim().isEmpty() && !machineName.equalsIgnoreCase(CytoUtil.getLocalMachineName()) ){
					message = CGHMessages.getPattern(CGHMessages.getMessage(84157),new Object [] {recordName,machineName});
				}
			}
		}
		return message;	  
	}
	
	public static void saveWorkflowtoDB(final Workflow workflow) {
		Thread thread = new Thread() {
			public void run() {
				try{
					addTemplateReference(workflow);
					addTrackReference(workflow);
					PersistenceManager.getReference().setValue(
							"Workflow", workflow.getId(),
							"CGH", workflow,
							"Create");
				}
				catch(Exception exception){
					objLogger.error("Error while saving workflw/analysis method in Database"+":" + workflow.getName());
				}
			}
		};
		thread.start();
		try {
			thread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

	}
	
	private static void addTemplateReference(Workflow workflow) {
		String templateId = getCytoReportTemplateId(workflow);
		if(templateId == null || templateId.isEmpty()){
			try{
				AbstractPersistenceType.getInstance().deleteCytoEntityReferences(workflow.getId(),null);
			}
			catch(Exception e){
				e.printStackTrace();
			}
			return;
		}
		
		
		try{
			AbstractPersistenceType.getInstance().deleteAndInsertCytoEntityReferences(templateId, workflow.getId(),"CytoReportTemplate");
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}

	public static void addTrackReference(Workflow workflow) {
		String trackID  = getTrackIdForWorkflow(workflow);
		if(trackID == null || trackID.isEmpty()){
			try{
				AbstractPersistenceType.getInstance().deleteCytoEntityReferences(null,workflow.getId());
			}
			catch(Exception e){
				e.printStackTrace();
			}
			return;
		}
		
		
		try{
			HashMap<String,String> trackMap = new HashMap<String,String>();
			trackMap.put(trackID, workflow.getId());
			AbstractPersistenceType.getInstance().addNewCytoEntityRefrences(trackMap,"Track");
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
	
}
