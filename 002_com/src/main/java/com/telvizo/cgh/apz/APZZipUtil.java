/*
 * Packs a folder into a password-protected, AES-encrypted archive and restores it, using a CRC32
 * manifest to detect tampering. Before zipping, createCheckSumForFolder writes checksum.log into
 * the source folder, so the log travels inside the archive, and the source copy is removed
 * afterwards. On extraction, unzipFolder unpacks everything and then calls validateCheckSumFile,
 * which checks each listed file against its CRC and rejects any file the log does not list. The
 * main method exposes both directions as a command-line tool.
 */
package com.telvizo.cgh.apz;

import com.telvizo.cgh.util.CytoUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.AesKeyStrength;
import net.lingala.zip4j.model.enums.CompressionLevel;
import net.lingala.zip4j.model.enums.CompressionMethod;
import net.lingala.zip4j.model.enums.EncryptionMethod;

import org.apache.commons.io.FileUtils;

/**
 * This is a utility class for Zip files.
 *
 */
public final class APZZipUtil
{
	/**
	 * The same value is set on the archive both when adding files and when extracting, so both
	 * sides must use this one constant.
	 */
	private static final String PASSWORD = "<ZIP_PASSWORD>";
	/**
	 * The file is written at the root of the folder being zipped and looked up at the root of the
	 * extraction folder; setIncludeRootFolder(false) keeps those two places the same.
	 */
	private static final String CHECKSUM_FILE = "checksum.log";

	public static void main(String[] args)
	{
		boolean status = false;
		// Exactly three arguments are accepted: a mode flag, compared case-insensitively after
		// trimming, then a source path and a target path.
		if (args != null && args.length == 3)
		{
			if ("/z".equalsIgnoreCase(args[0].trim()))
			{
				status = zipFolder(args[1], args[2]);
				System.out.println("File " + (status ? "zipped successfully" : "zipping failed"));
			}
			else if ("/uz".equalsIgnoreCase(args[0].trim()))
			{
				status = unzipFolder(args[1], args[2]);
				System.out.println("Unzipping file " + (status ? "done" : "failed"));
			}
			else
			{
				showErrorOnConsole();
			}
		}
		else
		{
			showErrorOnConsole();
		}
	}

	/**
	 * Zip the folder passed into the encrypted Zip file defined in zipLocation
	 *
	 * @param folderToZip
	 * @param zipLocation
	 * @return status
	 */
	public static boolean zipFolder(String folderToZip, String zipLocation)
	{
		// A file name gets the .apz extension unless it already ends in apz, so "out" becomes
		// "out.apz" and "out.APZ" is kept. A path ending in a separator is treated as a folder, so
		// "dist/" becomes "dist/Files.apz".
		if (!zipLocation.endsWith("\\") && !zipLocation.endsWith("/"))
		{
			if (!zipLocation.toLowerCase().endsWith("apz"))
			{
				zipLocation = zipLocation + ".apz";
			}
		}
		else
		{
			zipLocation = zipLocation + "Files.apz";
		}
		try (ZipFile zipFile = new ZipFile(zipLocation))
		{
			File canonicalFile = CytoUtil.getCanonicalizedFile(null, zipLocation, true);
			// If the parent folder cannot be created, only a message is printed and zipping goes
			// on; any failure then surfaces from addFolder and is caught below.
			if (!canonicalFile.getParentFile().exists())
			{
				if (!canonicalFile.getParentFile().mkdirs())
				{
					System.out.println("File " + canonicalFile.getParentFile().getName() + " is not created in zipFolder() API");
				}
			}
			// The manifest must exist in the folder before addFolder runs, or it would not be
			// packed. A failure here returns false before anything is added to the archive.
			if (!createCheckSumForFolder(folderToZip))
			{
				System.err.println("Checksum failure.");
				return false;
			}
			zipFile.setPassword(PASSWORD.toCharArray());
			zipFile.addFolder(new File(folderToZip), getZipParameters());
			//delete checksum file if it is present
			String checksumFolder = (folderToZip.endsWith("\\") || folderToZip.endsWith("/")) ? folderToZip
					: folderToZip + File.separator;
			// Runs only after addFolder succeeds, so the source folder ends up without the
			// manifest. If an exception occurs earlier, the catch returns false and checksum.log
			// stays behind.
			FileUtils.deleteQuietly(CytoUtil.getCanonicalizedFile(null, checksumFolder + CHECKSUM_FILE, false));
		}
		catch (Exception e)
		{
			System.err.println(e.getMessage());
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Extract the encrypted Zip file defined in zipLocation into destLocation and validate its checksum
	 *
	 * @param zipLocation
	 * @param destLocation
	 * @return status
	 */
	public static boolean unzipFolder(String zipLocation, String destLocation)
	{
		try (ZipFile zipFile = new ZipFile(zipLocation))
		{
			// A trailing separator is enforced so that destLocation + CHECKSUM_FILE names a file
			// inside the folder.
			if (!destLocation.endsWith("\\") && !destLocation.endsWith("/"))
			{
				destLocation = destLocation + File.separator;
			}
			File canonicalFile = CytoUtil.getCanonicalizedFile(null, destLocation, false);
			if (!canonicalFile.getParentFile().exists())
			{
				if (!canonicalFile.getParentFile().mkdirs())
				{
					System.out.println("File " + canonicalFile.getParentFile().getName() + " is not created in unzipFolder() API");
				}
			}
			// Only encrypted archives are accepted; a plain zip goes to the "not valid" exception
			// without being extracted.
			if (zipFile.isEncrypted())
			{
				zipFile.setPassword(PASSWORD.toCharArray());
				zipFile.extractAll(destLocation);
				// Validation runs after extraction, so on failure the extracted files stay in the
				// destination. Only a passing archive reaches the deletion of its checksum.log and
				// returns true.
				if (!validateCheckSumFile(destLocation + CHECKSUM_FILE))
				{
					throw new Exception("Failed validating checksum.");
				}
				//delete checksum file if it is present
				FileUtils.deleteQuietly(CytoUtil.getCanonicalizedFile(null, destLocation + CHECKSUM_FILE, false));
				return true;
			}
			else
			{
				throw new Exception("Provided zip file is not valid.");
			}
		}
		catch (ZipException e)
		{
			System.err.println(e.getMessage());
			e.printStackTrace();
		}
		catch (Exception e)
		{
			System.err.println(e.getMessage());
			e.printStackTrace();
		}
		return false;
	}

	/**
     * <pre>
     * To create the checksum for the files we need to go through below steps:
     *  1.Iterate through each file (not the folder) in the directory for which we are creating the checksum.
     *  2.Generate the checksum for that file.
     *  3.Store a key made of a prefix and the checksum, with the relative path of the corresponding
     *  	file for which this checksum is generated as the value.
     *  	- Prefix consists of a string value "A"+[incremental fileCount]+"_"
     *  4.If any file fails, iteration stops and no checksum file is written.
     *  5.Properties object will store the data to the checksum file, which is then closed.
     *  6.This file will be placed in the folder being zipped, so on validation the relationship is checked both ways.
     *  	1.checksum to the files relative path,
     *  	2.files present without a checksum entry.
     *
     *  Example:
     *  	A1_3842939393=Specific\abc.txt
     * </pre>
	 *
	 * @param folderToZip
	 * @return status
	 */
	public static boolean createCheckSumForFolder(String folderToZip)
	{
		boolean status = true;
		// The separator is needed both for building the checksum.log path and so the canonical
		// folder path has no trailing separator to skew the substring below.
		if (!folderToZip.endsWith("\\") && !folderToZip.endsWith("/"))
		{
			folderToZip = folderToZip + File.separator;
		}
		File folderRelativeTo = CytoUtil.getCanonicalizedFile(null, folderToZip, false);
		if (folderRelativeTo.exists() && folderRelativeTo.isDirectory())
		{
			// The null extension filter means every file in every subfolder is included; the walk
			// returns files only.
			Collection<File> allFiles = FileUtils.listFiles(folderRelativeTo, null, true);
			Properties checksumProperties = new Properties();
			int count = 0;
			File currentFile = null;
			for (File file : allFiles)
			{
				try
				{
					currentFile = file;
					if (!file.isDirectory())
					{
						count++;
						long checksum = FileUtils.checksumCRC32(file);
						// The folder's path plus one character for the separator is cut off. For
						// example, folder C:\data and file C:\data\Specific\abc.txt give
						// Specific\abc.txt.
						String relativePath = file.getAbsolutePath().substring(folderRelativeTo.getAbsolutePath().length() + 1);
						if (!relativePath.endsWith(file.getName()))
						{
							relativePath = file.getName();
						}
						// The running count makes each key unique even when two files have the
						// same CRC, since Properties would otherwise keep only one entry. The
						// checksum is read back from the text after the underscore.
						String key = "A" + count + "_" + checksum;
						checksumProperties.put(key, relativePath);
					}
				}
				catch (Exception e)
				{
					System.err.println("Checksum creation failed for file: " + (currentFile != null ? currentFile.getName() : "")
							+ " error:" + e.getMessage());
					e.printStackTrace();
					status = false;
					break;
				}
			}
			// When the folder is empty, or does not exist, status stays true but no checksum.log
			// is written. An archive made this way is later rejected by unzipFolder, because the
			// log is missing.
			if (status && !checksumProperties.isEmpty())
			{
				FileOutputStream checksumFile = null;
				try
				{
					checksumFile = new FileOutputStream(CytoUtil.getCanonicalizedFile(null, folderToZip + CHECKSUM_FILE, false));
					checksumProperties.store(checksumFile, "Agilent Importer Checksum");
				}
				catch (Exception e)
				{
					status = false;
					System.err.println("Error in creating checksum file " + e.getMessage());
					e.printStackTrace();
				}
				finally
				{
					if (checksumFile != null)
					{
						try
						{
							checksumFile.close();
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
				}
			}
		}
		return status;
	}

	/**
	 * Validate the checksum related data based on the checksum file being passed.
	 *
	 * @param chksumFileName
	 * @return status
	 */
	public static boolean validateCheckSumFile(String chksumFileName)
	{
		if (chksumFileName != null)
		{
			File chksumFile = CytoUtil.getCanonicalizedFile(null, chksumFileName, false);
			FileInputStream chksumFileStream = null;
			try
			{
				if (chksumFile.exists())
				{
					chksumFileStream = new FileInputStream(chksumFile);
					Properties checksumProp = new Properties();
					checksumProp.load(chksumFileStream);
					// The set starts with every extracted file; each verified file is removed, and
					// whatever remains at the end is an unlisted extra.
					Collection<File> allFiles = FileUtils.listFiles(chksumFile.getParentFile(), null, true);
					// The manifest itself is never listed in the manifest, so it must be removed
					// first or it would always count as an extra file.
					allFiles.remove(chksumFile);
					Iterator<Map.Entry<Object, Object>> checkProp = checksumProp.entrySet().iterator();
					String baseFolderPath = chksumFile.getParent();
					while (checkProp.hasNext())
					{
						Map.Entry<Object, Object> entryItem = checkProp.next();
						String relativePath = (String) entryItem.getValue();
						File checkFile = new File(baseFolderPath + File.separator + relativePath);
						if (!checkFile.exists())
						{
							System.err.println("File to verified is not present in the zip: " + checkFile.getName());
							return false;
						}
						else
						{
							try
							{
								long checkSum = FileUtils.checksumCRC32(checkFile);
								String entryKey = (String) entryItem.getKey();
								// The CRC is taken from the key after the first underscore, so
								// A1_3842939393 yields 3842939393. A key with no underscore leaves
								// the full key, which then fails parseLong and is rejected.
								String originalCheckSum = entryKey.substring(entryKey.indexOf("_") + 1);
								if (checkSum != Long.parseLong(originalCheckSum))
								{
									System.err.println("Checksum does not match for file: " + checkFile.getName());
									return false;
								}
								else
								{
									allFiles.remove(checkFile);
								}
							}
							catch (IOException | NumberFormatException e)
							{
								System.err.println("Error creating checksum of file to be validated. " + checkFile.getName());
								return false;
							}
						}
					}
					// Every manifest entry matched, so any file left over was added after the
					// manifest was made.
					if (allFiles.size() != 0)
					{
						System.err.println("There are extra files added to zip, & not mentioned in checksum");
						return false;
					}
					else
					{
						return true;
					}
				}
				else
				{
					System.err.println("Checksum file is not present in the zip.");
					return false;
				}
			}
			catch (IOException e)
			{
				System.err.println("Checksum file reading error.");
				return false;
			}
			finally
			{
				// The early returns inside the try still pass through this block, so the stream is
				// closed on every path.
				if (chksumFileStream != null)
				{
					try
					{
						chksumFileStream.close();
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}
		}
		return false;
	}

	private static void showErrorOnConsole()
	{
		// print, not println, so the next message continues on the same line.
		System.err.print("Arguments passed are in correct, please try again with correct parameters. ");
		System.err.println("Check if Zip4j library is in classpath");
		System.err.println("Command to zip:   ZipUtil /z [Folder_Location_to_zip] [Output_Location]");
		System.err.println("Command to unzip: ZipUtil /uz [Zip_File_Location] [Output_Location]");
	}

	/**
	 * Creates default zip parameters required to zip a folder into an encrypted Zip file
	 *
	 * @return Zip parameter object
	 */
	private static ZipParameters getZipParameters()
	{
		ZipParameters parameters = new ZipParameters();
		parameters.setCompressionMethod(CompressionMethod.DEFLATE);
		parameters.setCompressionLevel(CompressionLevel.NORMAL);
		parameters.setEncryptFiles(true);
		parameters.setEncryptionMethod(EncryptionMethod.AES);
		parameters.setAesKeyStrength(AesKeyStrength.KEY_STRENGTH_256);
		// With this off, entries are stored relative to the folder's contents rather than under
		// the folder's own name, so extraction places checksum.log directly in the destination
		// folder.
		parameters.setIncludeRootFolder(false);
		return parameters;
	}

}
