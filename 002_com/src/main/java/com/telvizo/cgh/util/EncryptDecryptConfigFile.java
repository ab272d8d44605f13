package com.telvizo.cgh.util;

import com.telvizo.cgh.exception.CGHException;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Converts properties files and plain text files between stored encrypted form and readable form
 * by running every key, value or line through Crypto.
 */
public class EncryptDecryptConfigFile {
	
	private static Logger objLogger = Logger.getLogger(EncryptDecryptConfigFile.class.getName());
	
	/**
	 * Read once at class load, so a change of developer mode needs a restart before these methods
	 * notice it.
	 */
	private static boolean isDevMode = CGHUtil.isDeveloperMode();
	
	/**
	 * Reads file data one by one and decrypt and returns it as a Properties object
	 * Clients can iterate over elements of this object to read key-value pair one be one
	 * @param sFilePath
	 */
	public static Properties decryptPropertiesFile(String sFilePath){
		
		Properties properties = new Properties();
		
		// In developer mode the loaded properties come back without any decryption.
		try(FileInputStream input = new FileInputStream(CytoUtil.getCanonicalizedFile(null, sFilePath, false))){
			
			// load a properties file
			properties.load(input);
			
			//In developer mode the file is returned as loaded
			if(isDevMode)
				return properties;	
			
			// Keys are encrypted as well as values, so lookups only work on the map after
			// decryption.
			Properties decryptProperties = new Properties();
			
			for(Map.Entry<Object, Object> encryptedEntry: properties.entrySet()){
				
				decryptProperties.put(Crypto.decrypt(encryptedEntry.getKey().toString()), Crypto.decrypt(encryptedEntry.getValue().toString()));
			}
			
			return decryptProperties;
			
		}catch(Exception e){
			// On any failure, including one partway through decrypting, the raw loaded properties
			// are returned and the caller gets no exception.
			objLogger.error(new CGHException(1000, e));
		}
		
		// When the file cannot be opened, this returns an empty Properties.
		return properties;
	}
	
	/**
	 * Reads file and store it in decrypted format directly on the given path (overrides old file)
	 * @param sFilePath
	 * @throws Exception 
	 */
	public static void decryptPropertiesFileNStore(String sFilePath) throws Exception{
		
		//get decrypted file data and write it to file
		Properties decryptProperties = loadDecryptedProperties(sFilePath);
		
		// Opened on the same path just read, so the file is truncated before the write; a failed
		// load or decrypt throws before the file is opened.
		try(FileOutputStream outputStream = new FileOutputStream(sFilePath)){
			// save properties to the given path
			decryptProperties.store(outputStream, sFilePath);
		}catch(Exception e){
			objLogger.error(new CGHException(e));
			throw e;
		}
	}
	
	private static Properties loadDecryptedProperties(String sFilePath) throws Exception {
		Properties properties = new Properties();
		try(FileInputStream input = new FileInputStream(CytoUtil.getCanonicalizedFile(null, sFilePath, false))){
			properties.load(input);
		}
		if(isDevMode)
			return properties;
		Properties decryptProperties = new Properties();
		for(Map.Entry<Object, Object> encryptedEntry: properties.entrySet()){
			decryptProperties.put(Crypto.decrypt(encryptedEntry.getKey().toString()), Crypto.decrypt(encryptedEntry.getValue().toString()));
		}
		return decryptProperties;
	}
	
	/**
	 * Returns a copy of the given properties with encrypted keys and values
	 * @param properties
	 * @return the encrypted properties, or the given ones in developer mode or on failure
	 */
	public static Properties encryptProperties(Properties properties) {
		
		try {
			//In developer mode the properties are returned unencrypted
			if(isDevMode) 
				return properties;
					
			// Null passes through unchanged, so the store methods can receive null here.
			if(properties==null) return properties;
			
			Properties encryptedProperties = new Properties();
			
			for(Map.Entry<Object, Object> decryptedEntry: properties.entrySet()){
				
				encryptedProperties.put(Crypto.encrypt(decryptedEntry.getKey().toString()), Crypto.encrypt(decryptedEntry.getValue().toString()));
			}
			
			return encryptedProperties;			
		} catch(Exception e) {
			// On a failure mid-loop the unencrypted input is returned, and the store method
			// refuses to write it.
			objLogger.error(new CGHException(1000, e));
		}
		return properties;
	}

	/**
	 * Encrypts the given properties and overwrites the file at the path, using the path as the
	 * header comment.
	 */
	public static void encryptPropertiesNStore(Properties properties, String sFilePath) throws Exception {
		
		Properties encryptProperties = encryptProperties(properties);
		if(!isDevMode && properties != null && encryptProperties == properties)
			throw new IOException("Could not encrypt properties for " + sFilePath);
		
		try(FileOutputStream outputStream = new FileOutputStream(sFilePath)){
			
			// save properties to the given path
			encryptProperties.store(outputStream, sFilePath);
			
		}catch(Exception e){
			objLogger.error(new CGHException(e));
			throw e;
		}
		
	}	
	
	/**
	 * Encrypt the data of the file with given complete absolute path
	 * @param sFilePath
	 */
	public static void encryptPropertiesFileNStore(String sFilePath) {

		// The path is used as given, unlike the canonicalized path used on the decrypt side.
		try (FileInputStream input = new FileInputStream(sFilePath)) {

			Properties properties = new Properties();
			// load a properties file
			properties.load(input);
			// Closed before the same path is opened for writing, and the try-with-resources close
			// afterwards has no further effect.
			input.close();

			encryptPropertiesNStore(properties, sFilePath);
			
		} catch (Exception ex) {
			ex.printStackTrace();
			System.err.println("Could not encrypt file: " + sFilePath);
		}
	}
		
	/** encrypt line by line mode*/
	public static void encryptFile(String sFilePath){
		BufferedReader reader = null;
		BufferedWriter writer = null;
			
		try {
			reader = new BufferedReader( new FileReader( sFilePath, StandardCharsets.UTF_8 ));
			// Output goes to a sibling file with the suffix "_Encrypt", so the source file is left
			// untouched.
			writer = new BufferedWriter(new FileWriter(sFilePath +"_Encrypt", StandardCharsets.UTF_8));
			
			String line = "";
			while( (line = reader.readLine()) != null){
			  // Each line is encrypted separately and ends with "\n" whatever the source line
			  // ending was.
			  writer.write( Crypto.encrypt(line) + "\n" );
			}
		} catch(Exception e){
			e.printStackTrace();
		}finally{
			if(reader!=null){
					try {
						reader.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			if(writer!=null){
				try {
					writer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**decrypt line by line mode*/
	public static void decryptFile(String sFilePath){
		try(FileReader fileReader =
        new FileReader(sFilePath,StandardCharsets.UTF_8);
		BufferedReader reader =
          new BufferedReader(fileReader);
		FileWriter fileWriter =
        new FileWriter(sFilePath +"_Decrypt",StandardCharsets.UTF_8);
		    BufferedWriter writer =
		     new BufferedWriter(fileWriter);){
			
			String line = "";
			while ((line = reader.readLine()) != null){
			  // Needs input with one encrypted value per line, as written by encryptFile, and
			  // writes the result to the "_Decrypt" sibling file.
			  writer.write( Crypto.decrypt(line) + "\n" );
			}
		} catch(Exception e){
			e.printStackTrace();
		}
	}
	
}
