/*
 * Checks whether the design selected in the workspace tree has a newer copy on a remote server
 * and, if so, downloads and extracts it and publishes the extracted files for a design import. The
 * constructor reads server settings from a properties file and credentials from the shared
 * WorkSpace. doJob asks the AMADID information servlet for each selected design's status and
 * server date, compares that date with the local design's LastModified attribute, then calls
 * fetchFileFromServer and unZipFile in that order. Both calls use one zip path, tempFolder plus
 * the zipFileName property, and unZipFile fills filesToImport, which doJob reads afterwards. doJob
 * reports every failure by returning false, in most cases with a message number in errorCode.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.importer.GEMLDesignAmadidFinder;
import com.telvizo.cgh.ui.ICGHMessageKeys;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.GenomeBuildReader;

import java.awt.HeadlessException;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipInputStream;

import javax.net.ssl.SSLException;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class WUpdateDesignFromEArray extends Worker
{

	/**
	 * Shared singleton: read for credentials, the tree selection and local designs, and written
	 * with the date map and the import lists.
	 */
	WorkSpace ws = WorkSpace.getInstance();
	String fileNames = null;
	String amadidNumber = null;
	String userName = null;
	String password = null;
	String application = null;
	String host = null;
	String port = null;
	String amadidInfoServlet = null;
	String updateAnnotationServlet = null;
	/**
	 * Starts empty, so if loading the configuration fails, every getProperty lookup on it returns
	 * null instead of throwing.
	 */
	Properties clientConfig = new Properties();
	String tempFolder = null;
	/**
	 * Paths of the files extracted by the last unZipFile call, each built as tempFolder + "/" +
	 * entry name; null until unZipFile runs.
	 */
	ArrayList filesToImport;

	/**
	 * Create the category object.
	 */
	private static Logger objLogger = Logger.getLogger(WUpdateDesignFromEArray.class.getName());

	public WUpdateDesignFromEArray()
	{
		try
		{
			// The configuration path comes from the application property EARRAY_CONFIG, falling
			// back to the relative default.
			String fileName = CGHUtil.getProperty("EARRAY_CONFIG", "config/eArrayConfig.properties");

			FileInputStream fis = new FileInputStream(fileName);
			clientConfig = new Properties();
			clientConfig.clear();
			clientConfig.load(fis);
		} catch (FileNotFoundException e)
		{
			// A missing or unreadable configuration is only logged; construction goes on and every
			// setting read below from clientConfig stays null.
			objLogger.fatal(new CGHException(1001, e).toString());
		} catch (IOException e)
		{
			objLogger.fatal(new CGHException(1001, e).toString());
		}

		fileNames = clientConfig.getProperty("fileNames");
		// Credentials are copied once here, so workspace changes made after construction are not
		// seen by this worker.
		userName = (String)ws.get(CGHWorkspaceKeys.EARRAY_USERNAME);
		password = (String)ws.get(CGHWorkspaceKeys.EARRAY_PASSWORD);
		application = clientConfig.getProperty("application");
		// The host comes from the general application properties, not the eArray file, and is
		// joined directly with ":" and the port, so it must carry the protocol prefix that new URL
		// needs.
		host = CGHUtil.getProperty("eArrayHost");
		port = clientConfig.getProperty("port");
		tempFolder = clientConfig.getProperty("zipFolder");
		updateAnnotationServlet = clientConfig.getProperty("updateAnnotationServlet");
		amadidInfoServlet = clientConfig.getProperty("amadidInfoServlet");

	}

	/**
	 * Overridden method for this class. Implements the actual activity that needs to be done as part of this command.In
	 * this case it will connect to earray and performs below mentioned steps :
	 * <ol>
	 * <li>1. Fetches the amadid for the selected design</li>
	 * <li>2. Gets Last Modified date for the design from AMADID information servlet</li>
	 * <li>3. Compares the date with the date of the local file</li>
	 * <li>4. Fetches the zip file in case if the design stored at server has been modified</li>
	 * <li>5. unzips the file</li>
	 * </ol>
	 * 
	 * @return true if all the steps above are successful , false otherwise
	 */
	public boolean doJob()
	{
		objLogger.debug(CGHUtil.getDebugMsg(1130, "doJob"));
		URL url = null;
		HttpURLConnection httpConn = null;

		// Blank or missing credentials fail with 10077 before any network call.
		if (userName == null || userName.trim().length() == 0 || password == null || password.trim().length() == 0)
		{
			errorCode = 10077;
			return false;
		}

		try
		{
			// Get the selected design
			TreePath[] tp = null;
			try
			{
				// If the stored value is not a TreePath array, tp stays null and the
				// invalid-selection branch below sets 10039.
				tp = (TreePath[])ws.get(CGHWorkspaceKeys.SELECTED_NODE);
			} catch (ClassCastException e)
			{
				objLogger.fatal(CGHUtil.getDebugMsg(1010, "Exception while fetching selected node. " + e));
			}
			if (tp != null && tp.length != 0)
			{
				CGHDefaultMutableTreeNode node = (CGHDefaultMutableTreeNode)tp[0].getLastPathComponent();
				String id = node.getId();
				// Keeps the first node's full id, including any underscore suffix; it is the key
				// for the local design lookup and for the date map.
				String amadidTemp = id;
				if (id.indexOf("_") != -1)
					id = id.substring(0, id.indexOf("_"));
				// Joins the ids with "|" and cuts the joined text at its first underscore, e.g.
				// "123_x" then "456_y" gives "123", then "123|456_y", then "123|456".
				for (int i = 1; i < tp.length; i++)
				{
					node = (CGHDefaultMutableTreeNode)tp[i].getLastPathComponent();
					id = id + "|" + node.getId();
					if (id.indexOf("_") != -1)
						id = id.substring(0, id.indexOf("_"));
				}
				// -------------------------------------------------------------------------
				// Ask the AMADID information servlet about the selected design ids

				String connectServlet = host + ":" + port + amadidInfoServlet + "?amadidNumbers=" + encode(id) + "&userName=" + encode(userName) + "&password=" + encode(password) + "&application=" + encode(application);
				// The log copy replaces the encoded password with asterisks; the search text is
				// encoded the same way as in the query so that it matches.
				objLogger.debug("connecting to .. " + connectServlet.replace("&password=" + encode(password), "&password=****"));
				url = new URL(connectServlet);
				httpConn = null;
				try
				{
					httpConn = (HttpURLConnection)url.openConnection();
				} catch (SSLException ssl)
				{
					objLogger.fatal(new CGHException(1001, ssl).toString());
					errorCode = 10047;
					return false;
				}
				InputStream is = null;
				try
				{
					is = httpConn.getInputStream();
				} catch (java.io.FileNotFoundException fnf)
				{
					objLogger.fatal(new CGHException(1001, fnf).toString());
					errorCode = 10047;
					return false;
				}
				// The first byte is the response code, the rest is the response text
				int i = is.read();
				// count tells the first byte, which is the response code, apart from the rest of
				// the body.
				int count = 0;
				int responseCode = 0;
				String response = "";
				while (i != -1)
				{
					count++;
					if (count == 1)
					{
						responseCode = i;
						i = is.read();
						continue;
					}
					// Bytes after the first are appended one char per byte, with no charset
					// decoding.
					response = response + (char)i;
					i = is.read();
				}
				objLogger.debug("Respone code : " + responseCode);
				objLogger.debug("Respone : " + response);
				is.close();
				// ---------------------------------------------------------------------
				// Parse the response and do the appropriate actions based on the response
				// from the servlet
				if (response == null || response.trim().length() == 0 || responseCode != 0)
				{
					// A non-zero code or an empty body is turned into a message number: the code's
					// decimal text is a key in clientConfig whose value names a public static
					// field of ICGHMessageKeys, e.g. code 5 looks up property "5" and stores that
					// field's Integer value in errorCode.
					Field field = null;
					try
					{
						field = ICGHMessageKeys.class.getField(clientConfig.getProperty(Integer.toString(responseCode)));
						if (field != null)
						{
							errorCode = (Integer)field.get(null);

						} else
						{
							errorCode = 10092;
						}
					} catch (NullPointerException npe)
					{
						// Reached when clientConfig has no entry for the code, because getField is
						// then given null; errorCode falls back to 10092.
						objLogger.fatal(new CGHException(1001, npe).toString());
						errorCode = 10092;
					}

					catch (SecurityException se)
					{
						// These three failures return false without setting errorCode.
						objLogger.fatal(new CGHException(1001, se).toString());
						return false;
					} catch (NoSuchFieldException nsfe)
					{
						objLogger.fatal(new CGHException(1001, nsfe).toString());
						return false;
					} catch (IllegalAccessException ie)
					{
						objLogger.fatal(new CGHException(1001, ie).toString());
						return false;
					}

					return false;

				} else
				{
					StringTokenizer st = null;
					// A successful body is a comma-separated list of entries, each of the form
					// amadid|status|date.
					String fiels[] = response.split(",");
					if (fiels != null)
					{

						HashMap amadidDate = new HashMap();

						for (int j = 0; j < fiels.length; j++)
						{
							st = new StringTokenizer(fiels[j], "|");
							// Entries with fewer than three parts fail with 10076; entries with
							// more than three reach default and fail without setting errorCode.
							switch (st.countTokens())
							{
							case 0:
								errorCode = 10076;
								return false;
							case 1:
								errorCode = 10076;
								return false;
							case 2:
								errorCode = 10076;
								return false;
							case 3:

								String Amadid = st.nextToken();
								String status = st.nextToken();
								String serverDate = st.nextToken();
								// Only entries with status "11" are handled; if none has it, the
								// loop ends and the method returns false with errorCode unchanged.
								if (!status.equals("11"))
								{
									continue;
								}
								// The local design is found by the first selected node's full id,
								// not by the amadid the server returned.
								Design design = ws.getDesigns().getDesignById(amadidTemp);
								if (design != null)
								{
									String lastMadifiedDateClient = design.getAttribute("LastModified");
									// dateGreater(client, server) is false only when the local
									// date is after the server date; then 10086 is set and nothing
									// is downloaded. Equal dates, or a design with no LastModified
									// attribute, go on to the download.
									if ((lastMadifiedDateClient != null) && (!dateGreater(lastMadifiedDateClient, serverDate)))
									{
										displyMesageToUser(Amadid);
										return false;
									}
									// Order matters: fetchFileFromServer writes the zip that
									// unZipFile reads, and unZipFile fills filesToImport, which
									// the steps below use.
									if (!fetchFileFromServer(Amadid))
									{
										objLogger.debug(CGHUtil.getDebugMsg(1131, "doJob"));
										return false;
									}
									if (!unZipFile())
									{
										objLogger.debug(CGHUtil.getDebugMsg(1131, "doJob"));
										return false;
									}
									// Every path inside this case returns, so only the first
									// status "11" entry is handled and the map holds a single
									// date, stored under amadidTemp.
									amadidDate.put(amadidTemp, serverDate);
									(WorkSpace.getInstance()).set(CGHWorkspaceKeys.GEML_DATE_MAP, amadidDate);
									// An empty extraction still publishes four empty arrays, so
									// the four keys match the empty file list.
									if (filesToImport == null || filesToImport.size() == 0)
									{
										ws.set(CGHWorkspaceKeys.FILES_DESIGN_IMPORT, new String[0]);
										ws.set(CGHWorkspaceKeys.AXON_DESIGN_GENOMES, new String[0]);
										ws.set(CGHWorkspaceKeys.AXON_DESIGN_SPECIES, new String[0]);
										ws.set(CGHWorkspaceKeys.IMPORT_SNP_DESIGNS, new Boolean[0]);
										return true;
									}

									// The three arrays are parallel to filesToImport; index count1
									// describes the file at the same index.
									String[] genomeBuildList = new String[filesToImport.size()];
									String[] speciesList = new String[filesToImport.size()];
									Boolean[] snpServicePresent = new Boolean[filesToImport.size()];
									for (int count1 = 0; count1 < filesToImport.size(); count1++)
									{
										File file = new File((String)filesToImport.get(count1));
										GEMLDesignAmadidFinder gamadid = null;
										GenomeBuildReader gb = null;
										try
										{
											gamadid = new GEMLDesignAmadidFinder(file);
											gb = new GenomeBuildReader();
										} catch (Exception e)
										{
											// A file whose finder cannot be built leaves null at
											// its index in all three arrays, and the loop goes on.
											objLogger.error(e);
										}

										if (gamadid != null)
										{
											// Only the first genome build is used; a blank one
											// aborts with 21400, after GEML_DATE_MAP has already
											// been set.
											genomeBuildList[count1] = gamadid.getGenomeBuilds().get(0);

											if (genomeBuildList[count1] == null || genomeBuildList[count1].length() == 0)
											{
												errorCode = 21400;
												return false;
											}

											speciesList[count1] = gb.getSpecieName(genomeBuildList[count1]);
											ArrayList geml_amadids = gamadid.getSNPDesigns();
											// The flag is true when the file lists SNP designs and
											// the first one is non-null; an empty or null list
											// leaves null, which the next step turns into true, so
											// only a null first element gives false.
											if (geml_amadids != null && geml_amadids.size() > 0)
												snpServicePresent[count1] = geml_amadids.get(0) != null;
											if (snpServicePresent[count1] == null)
											{
												snpServicePresent[count1] = true;
											}

										}

									}

									ws.set(CGHWorkspaceKeys.FILES_DESIGN_IMPORT, filesToImport.toArray(new String[0]));
									ws.set(CGHWorkspaceKeys.AXON_DESIGN_GENOMES, genomeBuildList);
									ws.set(CGHWorkspaceKeys.AXON_DESIGN_SPECIES, speciesList);
									ws.set(CGHWorkspaceKeys.IMPORT_SNP_DESIGNS, snpServicePresent);

									return true;

								} else
								{
									objLogger.debug("Design for amadid " + Amadid + " is null;");
									return false;
								}
							default:
								return false;
							}
						}
					}
					return false;
				}
			} else
			{
				objLogger.fatal("Invalid node selection");
				errorCode = 10039;
				return false;
			}
		} catch (MalformedURLException e)
		{
			objLogger.fatal(new CGHException(1001, e).toString());
			objLogger.debug(CGHUtil.getDebugMsg(1131, "doJob"));
			errorCode = 10047;
			return false;
		} catch (SocketException socketException)
		{
			objLogger.fatal(new CGHException(1001, socketException).toString());
			objLogger.debug(CGHUtil.getDebugMsg(1131, "doJob"));
			errorCode = 10047;
			return false;
		} catch (FileNotFoundException fnfe)
		{
			objLogger.fatal(new CGHException(1001, fnfe).toString());
			objLogger.debug(CGHUtil.getDebugMsg(1131, "doJob"));
			errorCode = 10047;
			return false;
		} catch (IOException e)
		{
			objLogger.fatal(new CGHException(1001, e).toString());
			objLogger.debug(CGHUtil.getDebugMsg(1131, "doJob"));
			errorCode = 10047;
			return false;
		} catch (Exception e)
		{
			objLogger.fatal(new CGHException(1001, e).toString());
			objLogger.debug(CGHUtil.getDebugMsg(1131, "doJob"));
			errorCode = 10047;
			return false;

		}
	}

	/**
	 * Compares two dates given as three slash-separated numbers.
	 * 
	 * @param firstDate
	 * @param secondDate
	 * @return false if the first date is after the second one, true otherwise, also when either date is not in
	 *         that form
	 */

	private boolean dateGreater(String firstDate, String secondDate)
	{
		// Tokens are read as year, month and day, in that order, and passed straight to
		// GregorianCalendar, whose month field is zero-based and lenient; both dates go through
		// the same conversion, so their order is kept. A non-numeric token throws
		// NumberFormatException.
		StringTokenizer stFirst = new StringTokenizer(firstDate, "/");
		StringTokenizer stSec = new StringTokenizer(secondDate, "/");
		// A value without exactly three parts counts as "not later", e.g. "5/3" gives true, so
		// doJob goes on to download.
		if (stFirst.countTokens() != 3 || stSec.countTokens() != 3)
			return true;
		GregorianCalendar firstDateCal = new GregorianCalendar(Integer.parseInt(stFirst.nextToken()), Integer.parseInt(stFirst.nextToken()), Integer.parseInt(stFirst.nextToken()));
		GregorianCalendar secondDateCal = new GregorianCalendar(Integer.parseInt(stSec.nextToken()), Integer.parseInt(stSec.nextToken()), Integer.parseInt(stSec.nextToken()));
		if (firstDateCal.after(secondDateCal))
		{
			return false;
		}
		return true;
	}

	/**
	 * Only records message 10086; doJob returns false right after calling it, so no download takes
	 * place.
	 */
	private void displyMesageToUser(String Amadid)
	{
		errorCode = 10086;

	}

	/**
	 * Extracts the downloaded zip file into the temp folder and records the extracted files.
	 * 
	 * @return true if the zip file was extracted, false otherwise
	 */
	public boolean unZipFile()
	{
		objLogger.debug(CGHUtil.getDebugMsg(1130, "unZipFile"));
		try
		{
			BufferedOutputStream dest = null;
			ZipEntry entry;
			int BUFFER = 8192;

			// The same path that fetchFileFromServer writes, so this call has to come after a
			// download.
			FileInputStream fileInputStream = new FileInputStream(tempFolder + "/" + clientConfig.getProperty("zipFileName"));
			ZipInputStream zis = new ZipInputStream(new BufferedInputStream(fileInputStream));
			// The list is replaced on each call, so entries from an earlier extraction are
			// dropped.
			filesToImport = new ArrayList();
			while ((entry = zis.getNextEntry()) != null)
			{
				// The check runs before any folder or file is created; an entry that resolves
				// outside tempFolder throws ZipException, which is reported below as 20001.
				checkEntryInsideTempFolder(entry.getName());
				// Directory entries only create folders and are not added to filesToImport.
				if (entry.isDirectory())
				{
					File dir = new File(tempFolder + "/" + entry.getName());
					dir.mkdirs();
					continue;
				}
				byte data[] = new byte[BUFFER];
				File outFile = null;
				FileOutputStream fileOutputStream = null;
				try
				{
					outFile = new File(tempFolder + "/" + entry.getName());
					fileOutputStream = new FileOutputStream(outFile);
				} catch (IOException exception)
				{

					// The parent folders are missing; create them
					String zipEntryName = entry.getName();
					// The parent folder is the entry name up to its last "/" or "\", whichever
					// comes later, e.g. "a/b/c.geml" has its last "/" at index 3, so
					// tempFolder/a/b is created.
					int charIndex1 = 0;
					int charIndex2 = zipEntryName.lastIndexOf("/");
					int charIndex3 = zipEntryName.lastIndexOf("\\");
					if (charIndex3 > charIndex2)
						charIndex1 = charIndex3;
					else
						charIndex1 = charIndex2;

					if (zipEntryName.length() > charIndex1)
					{
						File createFolder = new File(tempFolder + "/" + zipEntryName.substring(0, charIndex1));
						createFolder.mkdirs();
					}
				}
				// The file is opened again whether or not the first attempt worked; if the folders
				// still could not be created, this open throws and the handler below sets 6020.
				File fNew = new File(tempFolder + "/" + entry.getName());
				FileOutputStream outStream = new FileOutputStream(fNew);
				dest = new BufferedOutputStream(outStream, BUFFER);
				int count;
				// Copies in chunks of up to BUFFER bytes; read returns -1 at the end of the
				// current entry, not at the end of the whole archive.
				while ((count = zis.read(data, 0, BUFFER)) != -1)
				{
					dest.write(data, 0, count);
				}
				dest.flush();
				dest.close();
				filesToImport.add(tempFolder + "/" + entry.getName());
			}

			objLogger.debug(CGHUtil.getDebugMsg(1131, "unZipFile"));
			return true;
		} catch (FileNotFoundException fnfe)
		{
			objLogger.fatal(new CGHException(1001, fnfe).toString());
			// A missing zip file, or an output file that cannot be opened, gives 6020.
			errorCode = 6020;
			objLogger.debug(CGHUtil.getDebugMsg(1131, "unZipFile"));
			return false;
		} catch (ZipException ze)
		{
			objLogger.fatal(new CGHException(1001, ze).toString());
			errorCode = 20001;
			objLogger.debug(CGHUtil.getDebugMsg(1131, "unZipFile"));
			return false;
		} catch (IOException e)
		{
			objLogger.fatal(new CGHException(1001, e).toString());
			errorCode = 6020;
			objLogger.debug(CGHUtil.getDebugMsg(1131, "unZipFile"));
			return false;
		}

	}

	/**
	 * Returns the value encoded for a URL query ("null" for null).
	 */
	private static String encode(String value)
	{
		// String.valueOf turns null into the text "null" before encoding, so a missing setting
		// still yields a query value.
		return CGHUtil.forURL(String.valueOf(value));
	}

	private void checkEntryInsideTempFolder(String entryName) throws IOException
	{
		// Canonical paths resolve ".." and links. The prefix ends with a separator so that a
		// sibling folder such as "temp2" is not taken as inside "temp"; the base folder itself is
		// allowed.
		String basePath = new File(tempFolder + "/").getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		String targetPath = new File(tempFolder + "/" + entryName).getCanonicalPath();
		if (!targetPath.equals(basePath) && !targetPath.startsWith(prefix))
		{
			throw new ZipException("Zip entry is outside of the target folder: " + entryName);
		}
	}

	private boolean fetchFileFromServer(String amadid)
	{
		objLogger.debug(CGHUtil.getDebugMsg(1130, "fetchFileFromServer"));
		try
		{
			// Also stores the amadid in the amadidNumber field as a side effect.
			amadidNumber = amadid;
			URL url = null;
			BufferedInputStream in = null;
			String connectServlet = host + ":" + port + updateAnnotationServlet + "?fileNames=" + encode(fileNames) + "&amadidNumber=" + encode(amadidNumber) + "&userName=" + encode(userName) + "&password=" + encode(password) + "&application=" + encode(application);
			objLogger.debug("connecting to .. " + connectServlet.replace("&password=" + encode(password), "&password=****"));
			URL servlet = new URL(connectServlet);
			// openConnection does not connect yet; the request is sent by getInputStream, where
			// only SocketException is caught here, and other I/O errors reach the handlers below.
			URLConnection httpConn = servlet.openConnection();

			try
			{
				in = new BufferedInputStream(httpConn.getInputStream());
			} catch (SocketException ce)
			{
				objLogger.fatal(new CGHException(1001, ce).toString());
				errorCode = 20000;
				return false;
			}
			// Overwrites the zip left by any earlier call.
			FileOutputStream out = new FileOutputStream(new File(tempFolder + "/" + clientConfig.getProperty("zipFileName")));
			int i = in.read();

			// The first byte is the response code, the rest is the zip file
			int count = 0;
			// The code byte is logged but not checked, so every byte after it is written to the
			// zip file whatever the code is.
			int responseCode = 0;
			while (i != -1)
			{
				count++;
				if (count == 1)
				{
					responseCode = i;
					i = in.read();
					continue;
				}
				out.write(i);
				i = in.read();
			}
			objLogger.debug("Respone code : " + responseCode);
			out.flush();
			out.close();
			in.close();
			objLogger.debug(CGHUtil.getDebugMsg(1131, "fetchFileFromServer"));
			return true;
		} catch (HeadlessException he)
		{
			objLogger.fatal(new CGHException(1001, he).toString());
			objLogger.debug(CGHUtil.getDebugMsg(1131, "fetchFileFromServer"));
			// Every failure in this method is reported as 20000.
			errorCode = 20000;
			return false;
		} catch (MalformedURLException e)
		{
			objLogger.fatal(new CGHException(1001, e).toString());
			objLogger.debug(CGHUtil.getDebugMsg(1131, "fetchFileFromServer"));
			errorCode = 20000;
			return false;

		} catch (FileNotFoundException fnfe)
		{
			objLogger.fatal(new CGHException(1001, fnfe).toString());
			objLogger.debug(CGHUtil.getDebugMsg(1131, "fetchFileFromServer"));
			errorCode = 20000;
			return false;
		} catch (IOException e)
		{
			objLogger.fatal(new CGHException(1001, e).toString());
			objLogger.debug(CGHUtil.getDebugMsg(1131, "fetchFileFromServer"));
			errorCode = 20000;
			return false;

		}
	}
}
