/*
 * Downloads a set of remote files into a base directory on a fixed thread pool, and hands those
 * flagged as archives to a second pool for extraction once every numbered part is on disk. The
 * command-line main turns "key=remote" pairs into a map, sets up the proxy and calls the instance
 * main. That method takes an exclusive file lock, then calls downloadFile for each key, which
 * skips keys already recorded in the download and extraction logs. waitForDownload polls the
 * queued tasks and routes finished ones to extraction or to a failure list; failed downloads and
 * failed extractions are each retried once. The static logs, properties and pools are shared by
 * these methods, so the instance main must create them before downloadFile or waitForDownload
 * runs.
 */
package com.telvizo.cgh.dataDownload;

import com.telvizo.cgh.util.Crypto;
import com.telvizo.cgh.util.DownloadUtil;
import com.amazonaws.ClientConfiguration;
import com.amazonaws.Protocol;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.Authenticator;
import java.net.NetworkInterface;
import java.net.PasswordAuthentication;
import java.net.SocketException;
import java.nio.channels.FileLock;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.core.config.Configurator;
import org.apache.logging.log4j.core.config.builder.api.AppenderComponentBuilder;
import org.apache.logging.log4j.core.config.builder.api.ComponentBuilder;
import org.apache.logging.log4j.core.config.builder.api.ConfigurationBuilder;
import org.apache.logging.log4j.core.config.builder.api.ConfigurationBuilderFactory;
import org.apache.logging.log4j.core.config.builder.api.LayoutComponentBuilder;
import org.apache.logging.log4j.core.config.builder.api.LoggerComponentBuilder;
import org.apache.logging.log4j.core.config.builder.api.RootLoggerComponentBuilder;
import org.apache.logging.log4j.core.config.builder.impl.BuiltConfiguration;

/**
 * Holds only static state, so a second run in the same JVM replaces the pools and the logs of the
 * first.
 */
public class DataDownloaderUsingURL {

	static Logger objLogger = Logger.getLogger(DataDownloaderUsingURL.class
			.getName());

	/**
	 * downloadFile picks one of these three states per key: INITIAL when the key is not in
	 * downloadLog, DOWNLOADED when it is in downloadLog only, and EXTRACTED when it is in both
	 * logs.
	 */
	private static final int INITIAL_STATE = 0;
	private static final int DOWNLOADED_STATE = 1;
	private static final int EXTRACTED_STATE = 2;
	/**
	 * Maps a file key to its extraction record, and downloadFile checks it to skip files that are
	 * already extracted. main creates it empty on every run and does not read unzipLogFile, and
	 * writes it to that file in the finally block only when it holds entries.
	 */
	protected static Properties extractionLog;

	/**
	 * Maps file key to remote key. It is loaded from the download log file at the start of a run,
	 * gains an entry after each successful download in waitForDownload, and is stored back in
	 * main's finally block.
	 */
	private static Properties downloadLog;
	private static Properties prop;// properties file to store server uri and
									// other properties

	public static String loggerFile;

	/**
	 * Names the classpath resource that both setSystemProxySetting and getClientConfiguration read
	 * their proxy settings from.
	 */
	private static final String PROXY_CONFIG_FILE = DownloadMessages.getString("DataDownloaderUsingURL.0"); //$NON-NLS-1$

	// thread pool for threads responsible to download files
	private static ExecutorService downloadThreadPool;
	// thread pool for threads responsible to unzip files
	private static ExecutorService extractionThreadPool;

	static {

		/* initialize log4j */

		ConfigurationBuilder<BuiltConfiguration> builder = ConfigurationBuilderFactory
				.newConfigurationBuilder();
		// ERROR status level keeps log4j's own internal messages out of the output unless
		// something goes wrong while configuring.
		builder.setStatusLevel(Level.ERROR);
		builder.setConfigurationName("RollingBuilder");

		// create the pattern layout
		LayoutComponentBuilder layoutBuilder = builder
				.newLayout("PatternLayout")
				.addAttribute("pattern", "%d\\t%r\\t%p\\t%c\\t%m%n");
		// create the rolling policies and the rolling file appender
		ComponentBuilder triggeringPolicy = builder
				.newComponent("Policies")
				.addComponent(
						builder.newComponent("CronTriggeringPolicy")
								.addAttribute("schedule", "0 0 0 * * ?"))
				.addComponent(
						builder.newComponent("SizeBasedTriggeringPolicy")
								.addAttribute("size", "100M"));
		// The appender rolls at midnight each day (cron "0 0 0 * * ?") or when the file reaches
		// 100 MB, whichever comes first, and gzips each archive under a date-stamped name.
		AppenderComponentBuilder rollingAppender = builder
				.newAppender("rolling", "RollingFile")
				.addAttribute("fileName", "log/updatedownloader.log")
				.addAttribute("filePattern",
						"log/updatedownloader.log/archive/rolling-%d{MM-dd-yy}.log.gz")
				.add(layoutBuilder).addComponent(triggeringPolicy);

		// The root logger runs at DEBUG so every debug message in this class reaches the rolling
		// file.
		RootLoggerComponentBuilder rootLogger = builder
				.newRootLogger(Level.DEBUG);
		rootLogger.add(builder.newAppenderRef("rolling"));
		// Loggers under the "org" package prefix are held at FATAL, so library output below that
		// level is dropped.
		LoggerComponentBuilder otherLogger = builder
				.newLogger("org", Level.FATAL);
		otherLogger.add(builder.newAppenderRef("rolling"));

		builder.add(rollingAppender);
		builder.add(rootLogger);
		builder.add(otherLogger);
		// Applies the built configuration at class load, before either main method logs anything.
		Configurator.reconfigure(builder.build());

		/* load properties file */
		prop = new Properties();
		// If the properties file is missing, the IOException is printed and prop stays empty, so
		// later getProperty calls return null.
		FileInputStream in = null;
		try {
			in = new FileInputStream("config/DataManagement.properties");

			prop.load(in);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (in != null)
				try {
					in.close();
				} catch (IOException e) {
				}
		}

		InputStream inStream = null;
		try {
			// The resource name is read from prop itself, so this second load depends on the first
			// file supplying that key.
			inStream = ClassLoader.getSystemClassLoader().getResourceAsStream(
					prop.getProperty(DownloadMessages.getString("DataDownloaderUsingURL.2"))); //$NON-NLS-1$
			if (inStream != null) {

				// Values from the resource replace any same-named keys that were loaded from the
				// file.
				prop.load(inStream);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (inStream != null)
					inStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * argvs[0] is the base directory and is later joined to file names by plain string
	 * concatenation. argvs[1] holds comma-separated key=remote pairs; for example "a=x,b=y" gives
	 * {a→x, b→y}. A repeated key keeps its last value, and text after a second '=' in a pair is
	 * dropped.
	 */
	public static void main(String argvs[]) {

		// Proxy system properties must be in place before any download task opens a connection.
		DownloadUtil.setSystemProxySetting();
		
		String baseDir = argvs[0];
		HashMap<String, String> locations = new HashMap<String, String>();
		String[] lines = argvs[1].split(","); //$NON-NLS-1$
		for (String line : lines) {
			String[] pair = line.split("="); //$NON-NLS-1$
			locations.put(pair[0], pair[1]);
		}

		try {

			int status = new DataDownloaderUsingURL().main(locations, baseDir);

			// An inner status of 1 (some files could not be downloaded) or -1 (a held lock or an
			// exception) exits with -1; only status 0 exits with 0.
			if (status != 0) {
				status = -1; // return code for error
			} else {
				status = 0; // return code for normal
			}
			System.exit(status);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns 0 when every download and extraction step ran, 1 when some remote keys failed on
	 * both attempts, and -1 when another run holds the lock or an exception is caught.
	 */
	public int main(HashMap<String, String> locations, String baseDir)
			throws IOException {
		int status = 0;

		int numDownloadthreads = 5;
		int nDownLoadThreads;

		// number of concurrent download threads
		try {
			// A missing property reaches parseInt as null, which throws NumberFormatException, so
			// the count falls back to 5.
			nDownLoadThreads = Integer
					.parseInt(prop
							.getProperty(DownloadMessages.getString("DataDownloaderUsingURL.5"))); //$NON-NLS-1$
		} catch (NumberFormatException nfe) {
			nDownLoadThreads = 5;
		}

		// On a machine with four or more processors the configured count is replaced; for example,
		// 8 processors give 3 * (8 - 1) = 21 download threads.
		int freeProcessor = Runtime.getRuntime().availableProcessors();
		if (freeProcessor >= 4)
			nDownLoadThreads = 3
					* (freeProcessor - 1);

		// Makes sure the base directory exists, because the log and lock files are created inside
		// it.
		File baseFolder = new File(baseDir);
		if (!baseFolder.exists())
			baseFolder.mkdirs();
		/*
		 * check and create download log file
		 */
		String downLogFile = baseDir
				+ prop.getProperty(DownloadMessages
						.getString("DataDownloaderUsingURL.11")); //$NON-NLS-1$
		// The download log file is created empty when absent, so the load step further down always
		// has a file to read.
		File downloadLogFileObj = new File(downLogFile);
		if (!downloadLogFileObj.exists()) {
			downloadLogFileObj.createNewFile();
		}

		/* lock file next to the download log file */
		String flockFile = new File(downLogFile).getParentFile()
				.getAbsolutePath()
				+ File.separator
				+ DownloadMessages.getString("DataDownloaderUsingURL.12"); //$NON-NLS-1$
		// Opening the stream creates or truncates the lock file; the lock lives as long as this
		// stream and is released by the close in the finally block.
		FileOutputStream updateLockoutStream = new FileOutputStream(flockFile);

		// tryLock returns null without waiting when another process already holds the lock, and
		// this run then returns -1 before it creates any pool.
		FileLock lock = updateLockoutStream.getChannel().tryLock();
		if (lock == null) {
			objLogger
					.debug(DownloadMessages
							.getString("DataDownloaderUsingURL.13")); //$NON-NLS-1$
			objLogger
					.debug(DownloadMessages
							.getString("DataDownloaderUsingURL.10")); //$NON-NLS-1$
			updateLockoutStream.close();
			return -1;
		}

		/*
		 * extract log file path
		 */
		String unzipLogFile = baseDir
				+ prop.getProperty(DownloadMessages
						.getString("DataDownloaderUsingURL.22")); //$NON-NLS-1$

		extractionLog = new Properties();

		ArrayList<DownloadObj> downloadingList = new ArrayList<DownloadObj>();

		downloadThreadPool = Executors.newFixedThreadPool(nDownLoadThreads);
		// The extraction pool gets half as many threads, using integer division (21 gives 10).
		// newFixedThreadPool needs a positive size, so the download count must be at least 2.
		extractionThreadPool = Executors.newFixedThreadPool(nDownLoadThreads / 2);

		try {

			// Must be created before any downloadFile call, since downloadFile reads it to decide
			// each key's state.
			downloadLog = new Properties();

			/*
			 * load download log properties file
			 */
			if (!downLogFile.isEmpty() && downloadLogFileObj.exists()) {

				FileInputStream inStream = new FileInputStream(downLogFile);

				downloadLog.load(inStream);
			}

			// Start time is kept only to log the total elapsed time at the end.
			Date startTime = Calendar.getInstance(Locale.ENGLISH).getTime();

			/* start download */
			Iterator<String> locIterator = locations.keySet().iterator();
			// Each key is queued or skipped by downloadFile according to what the two logs already
			// record for it.
			while (locIterator.hasNext()) {
				String zipKey = locIterator.next();
				downloadFile(zipKey, baseDir, downloadingList, locations.get(zipKey));
			}// end of location iterator

			// List to keep failed UnzipperThread objects
			ArrayList<UnzipperThread> failedExtractionThreads = new ArrayList<UnzipperThread>();
			// List to keep track of pending downloaded files.
			// An unzip operation has to wait till all file parts are downloaded
			// or downloading is failed.
			ArrayList<DownloadObj> pendingUnzip = new ArrayList<DownloadObj>();
			// List to keep remoteKey of all download failure
			ArrayList<String> downloadFailures = new ArrayList<String>();
			// List to keep all extracting threads
			ArrayList<UnzipperThread> allUnzipperThreads = new ArrayList<UnzipperThread>();

			// Stays null unless the first pass has failures; the status check and the final log
			// check both test for null first.
			ArrayList<String> fileDoesntExistInCloud = null;
			// waiting for all downloads
			waitForDownload(downloadingList, pendingUnzip, downloadFailures, allUnzipperThreads);

			if (downloadFailures.size() > 0) {
				// remote keys that failed again on the second attempt
				fileDoesntExistInCloud = new ArrayList<String>();
				objLogger.debug(DownloadMessages
						.getString("DataDownloaderUsingURL.41") //$NON-NLS-1$
						+ downloadFailures.size()
						+ DownloadMessages
								.getString("DataDownloaderUsingURL.42")); //$NON-NLS-1$

				/*
				 * Download failed files again
				 */
				ArrayList<DownloadObj> downloadingListSecond = new ArrayList<DownloadObj>();
				// Failed keys were never added to downloadLog, so downloadFile sees them in the
				// initial state and queues them again on a fresh list.
				for (DownloadObj download : downloadingList) {
					if (downloadFailures.contains(download.remoteKey)) {

						downloadFile(download.fileKey, baseDir, downloadingListSecond, download.remoteKey);
					}
				}
				// waiting for all downloads
				waitForDownload(downloadingListSecond, pendingUnzip, fileDoesntExistInCloud, allUnzipperThreads);
				// Any key still in this list failed on both attempts.
				if (fileDoesntExistInCloud.size() > 0) {
					System.out.println("File does not exist on the server!!"); //$NON-NLS-1$
				}

			} else {
				objLogger.debug(DownloadMessages
						.getString("DataDownloaderUsingURL.44")); //$NON-NLS-1$
			}

			// Runs until the number of handled pending archives reaches the list size. An archive
			// counts as handled when one of its parts is in the failure list or when all its parts
			// are present, and in the second case it is submitted for extraction.
			int count = 0;

			while (count < pendingUnzip.size()) {

				for (DownloadObj download : pendingUnzip) {

					if (download.doUnzip) {

						// Archives with a part that failed on both attempts are counted as handled
						// without extraction.
						if (checkForPartsFailure(download.remoteKey, download.zipPartsCnt, fileDoesntExistInCloud)) {
							/*
							 * corresponding file parts are not available for
							 * unzipping
							 */
							count++;
							continue;
						}

						/* all file parts available unzip them */
						boolean isAllZipPartAvailable = allPartAvalilable(download.file, download.zipPartsCnt,
								downloadingList);
						if (isAllZipPartAvailable) {
							count++;
							UnzipperThread thread = new UnzipperThread(download);

							allUnzipperThreads.add(thread);
							extractionThreadPool.execute(thread);
						}
					}

				}
			}

			if (fileDoesntExistInCloud != null && fileDoesntExistInCloud.size() > 0) {
				objLogger.debug(DownloadMessages.getString("DataDownloaderUsingURL.132")); //$NON-NLS-1$
				objLogger.debug(DownloadMessages.getString("DataDownloaderUsingURL.132")); //$NON-NLS-1$
				// Status 1 records that at least one remote key could not be downloaded after the
				// retry.
				status = 1;
			} else {
				System.out.println(DownloadMessages.getString("DataDownloaderUsingURL.134")); //$NON-NLS-1$
			}

			// shutdownPool blocks until every submitted task has ended, so the exit codes read
			// below are final.
			shutdownPool(downloadThreadPool);
			shutdownPool(extractionThreadPool);

			for (UnzipperThread unzipper : allUnzipperThreads) {
				try {
					unzipper.join();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (!unzipper.isAlive()) {
					if (unzipper.getExitCode() != 0) {
						// unzip was not successful
						failedExtractionThreads.add(unzipper);
					}
				}
			}

			// Failed extractions get one retry on a new pool, built with fresh UnzipperThread
			// objects for the same DownloadObj.
			if (failedExtractionThreads.size() > 0) {
				extractionThreadPool = Executors
						.newFixedThreadPool(nDownLoadThreads / 2);

				objLogger
						.debug(DownloadMessages
								.getString("DataDownloaderUsingURL.46") //$NON-NLS-1$
								+ failedExtractionThreads.size()
								+ DownloadMessages
										.getString("DataDownloaderUsingURL.47")); //$NON-NLS-1$

				allUnzipperThreads.clear();

				for (UnzipperThread unzipper : failedExtractionThreads) {
					if (!unzipper.isAlive()) {
						if (unzipper.getExitCode() != 0) {
							UnzipperThread thread = new UnzipperThread(
									unzipper.getObj());

							allUnzipperThreads.add(thread);
							extractionThreadPool.execute(thread);
						}
					}
				}
				// Cleared so that after the retry the list holds only extractions that failed
				// twice.
				failedExtractionThreads.clear();

				for (UnzipperThread unzipper : allUnzipperThreads) {
					try {
						unzipper.join();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					if (!unzipper.isAlive()) {
						if (unzipper.getExitCode() != 0) {
							// unzip was not successful
							failedExtractionThreads.add(unzipper);
						}
					}
				}
			}

			if (fileDoesntExistInCloud != null && fileDoesntExistInCloud.size() > 0) {
				objLogger.debug(DownloadMessages.getString("DataDownloaderUsingURL.132")); //$NON-NLS-1$
			} else {
				objLogger.debug(DownloadMessages.getString("DataDownloaderUsingURL.134")); //$NON-NLS-1$
			}

			if (failedExtractionThreads.size() > 0) {
				// unzip was not successful
				objLogger.debug(DownloadMessages.getString("DataDownloaderUsingURL.135")); //$NON-NLS-1$
			} else if (pendingUnzip.size() > 0) {
				objLogger.debug(DownloadMessages.getString("DataDownloaderUsingURL.136")); //$NON-NLS-1$
			}

			// Shuts down the retry pool, or the first pool again when no retry ran, in which case
			// it returns at once.
			shutdownPool(extractionThreadPool);

			Date endTime = Calendar.getInstance(Locale.ENGLISH).getTime();
			objLogger
					.debug(DownloadMessages
							.getString("DataDownloaderUsingURL.51") + endTime); //$NON-NLS-1$
			// calculate download time
			long diff = endTime.getTime() - startTime.getTime();

			objLogger
					.debug(DownloadMessages
							.getString("DataDownloaderUsingURL.52") //$NON-NLS-1$
							+ String.format(
									Locale.ENGLISH,
									DownloadMessages
											.getString("DataDownloaderUsingURL.53"), //$NON-NLS-1$
									TimeUnit.MILLISECONDS.toMinutes(diff),
									TimeUnit.MILLISECONDS.toSeconds(diff)
											- TimeUnit.MINUTES
													.toSeconds(TimeUnit.MILLISECONDS
															.toMinutes(diff))));

		} catch (Exception e) {
			e.printStackTrace();

			status = -1;
		} finally {
			// The download log is rewritten only when it holds entries, so an empty run leaves the
			// file as it was created.
			if (!downloadLog.isEmpty()) {
				FileOutputStream fout = new FileOutputStream(downLogFile);
				downloadLog.store(fout, null);
				fout.close();
			}
			// Closing the stream releases the file lock so the next run can proceed.
			updateLockoutStream.close();

			if (!extractionLog.isEmpty()) {
				FileOutputStream fout = new FileOutputStream(unzipLogFile);
				extractionLog.store(fout, null);
				fout.close();
			}

			LogManager.shutdown();
		}

		return status;

	}

	/**
	 * Returns true as soon as any interface is up and not loopback; it checks only local
	 * interfaces and does not test whether any remote host can be reached.
	 */
	public static boolean isInternetConnectionAvailable() {
		try {
			Enumeration<NetworkInterface> nets = NetworkInterface
					.getNetworkInterfaces();
			for (NetworkInterface netint : Collections.list(nets))
				if (netint.isUp() && !netint.isLoopback()) {
					// Okay as we are connected to something. Maybe a router,
					// maybe a WiFi Extender, etc...
					return true;
				}
		} catch (SocketException e) {
			e.printStackTrace();
			return false;
		}
		// If we get here it means we did not find any connected Network
		// Interfaces
		return false;
	}

	/**
	 * Stops the pool taking new work and then waits, in cycles of a 2-second await plus a 2-second
	 * sleep, until every task has finished. Interrupts are printed and waiting continues, so a
	 * task that never ends blocks the caller forever.
	 */
	private static void shutdownPool(ExecutorService pool) {
		pool.shutdown();
		boolean Terminated = false;
		try {
			Terminated = pool.awaitTermination(2, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		while (!Terminated) {
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			try {
				Terminated = pool.awaitTermination(2, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Polls the list every 2 seconds until each entry has finished and been handled once.
	 * Successes are tracked by remote key in alreadyProcessedList and failures in
	 * fileDoesntExistInCloud, so each remote key is expected to appear only once in
	 * downloadingList.
	 */
	private static void waitForDownload(
			ArrayList<DownloadObj> downloadingList,
			ArrayList<DownloadObj> pendingUnzip,
			ArrayList<String> fileDoesntExistInCloud,
			ArrayList<UnzipperThread> allUnzipperThreads) {

		ArrayList<String> alreadyProcessedList = new ArrayList<String>();
		int count = 0;
		while (count < downloadingList.size()) {
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			for (DownloadObj download : downloadingList) {
				if (download.isDownloadFinished() == true) {
					if (alreadyProcessedList.contains(download.remoteKey))
						continue;
					if (fileDoesntExistInCloud.contains(download.remoteKey))
						continue;

					count++;

					// Return code 0 means success; 200 and 300 get their own fatal log messages,
					// and every non-zero code puts the remote key on the failure list.
					if (download.getReturnCode() == 0) {
						/* download successful */
						alreadyProcessedList.add(download.remoteKey);

						if (download.doUnzip) {
							/* check if require to unzipped */

							if (download.zipPartsCnt == -1) {

								/* single archive, unzip now */
								UnzipperThread thread = new UnzipperThread(download);
								allUnzipperThreads.add(thread);
								extractionThreadPool.execute(thread);

							} else {
								boolean isAllAvail = allPartAvalilable(download.file, download.zipPartsCnt,
										downloadingList);
								if (isAllAvail) {
									/* zipped files available for unzipper */
									UnzipperThread thread = new UnzipperThread(download);
									allUnzipperThreads.add(thread);
									extractionThreadPool.execute(thread);
								} else {
									/*
									 * not all file parts available for unzip,
									 * so keep it for trying for unzip and
									 * downloading rest of it
									 */
									pendingUnzip.add(download);

								}

							}
						}
						// Records the download whether or not it needs extraction, so a later run
						// puts this key in DOWNLOADED or EXTRACTED state.
						downloadLog.put(download.fileKey, download.remoteKey);

						/*
						 * start extraction of the pending files
						 */
						Iterator<DownloadObj> yetToDownloadIter = pendingUnzip
								.iterator();
						// Every pending object still marked for unzip is handed to extraction
						// after any success, once all its parts are present.
						while (yetToDownloadIter.hasNext()) {
							DownloadObj yetToDownload = yetToDownloadIter
									.next();
							if (yetToDownload.doUnzip
									&& allPartAvalilable(yetToDownload.file,
											yetToDownload.zipPartsCnt, downloadingList)) {
								UnzipperThread thread = new UnzipperThread(
										yetToDownload);
								allUnzipperThreads.add(thread);
								extractionThreadPool.execute(thread);
								// Removes the submitted archive so later stages cannot submit it
								// again.
								yetToDownloadIter.remove();
							}
						} // end of iterator to remove
						// Skips the failure-list step that follows, which is reached only by
						// non-zero return codes.
						continue;

					} else if (download.getReturnCode() == 200) {
						objLogger
								.fatal(DownloadMessages
										.getString("DataDownloaderUsingURL.54") + download.fileKey); //$NON-NLS-1$
					} else if (download.getReturnCode() == 300) {
						objLogger
								.fatal(DownloadMessages
										.getString("DataDownloaderUsingURL.55") + download.fileKey); //$NON-NLS-1$
					}
					fileDoesntExistInCloud.add(download.remoteKey);

				}
			}
		}
	}

	/**
	 * Searches the whole tree under baseDir for a file with the configured index name and returns
	 * null if there is none. Files are collected in a HashSet, so when several files share that
	 * name, which one is returned is not fixed.
	 */
	public static File getIndexFile(String baseDir) {
		Set<File> dirs = new HashSet<File>();
		getAllFilesList(baseDir, dirs);
		File index = null;
		for (File f : dirs) {
			if (f.isFile() && f.getName().equals(DownloadMessages
					.getString("DataDownloaderUsingURL.61"))) //$NON-NLS-1$
			{
				index = f;
				break;
			}
		}
		return index;
	}

	/**
	 * Walks directories depth-first and adds every regular file. folderPath must name a readable
	 * directory, because listFiles returns null otherwise.
	 */
	public static void getAllFilesList(String folderPath, Set<File> dirs) {
		File dir = new File(folderPath);
		for (File entry : dir.listFiles()) {
			if (entry.isFile()) {
				dirs.add(entry);
			} else if (entry.isDirectory()) {
				getAllFilesList(entry.getAbsolutePath(), dirs);
			}
		}
	}

	/**
	 * Decides from the two logs whether a key needs downloading, only extraction, or nothing. A
	 * key that splits into exactly two parts on the configured separator takes its second part as
	 * the file name relative to baseDir, and its first part may flag an archive and carry a part
	 * count.
	 */
	private static void downloadFile(
			String zipKey,
			String baseDir,
			ArrayList<DownloadObj> downloadingList,
			String remoteKey) {

		/* check if its ziped and need to be unzipped or not */
		boolean doUnzip = false;
		int zipPartsCnt = -1;
		String fileName = zipKey;
		int conditionCheck = INITIAL_STATE;

		/* get file according to the zip and unzip status */
		if (downloadLog.containsKey(zipKey)) {
			if (extractionLog.containsKey(zipKey)) {
				/* file donwloaded and extracted */
				conditionCheck = EXTRACTED_STATE;

			} else {
				/* file downloaded */
				conditionCheck = DOWNLOADED_STATE;
			}
		}

		if (conditionCheck == EXTRACTED_STATE) {
			objLogger
					.debug(fileName
							+ DownloadMessages
									.getString("DataDownloaderUsingURL.62")); //$NON-NLS-1$
			return;// file already downloaded and extracted

		}

		// A key that does not split into exactly two parts is used whole as the file name and is
		// never extracted.
		String[] nameParts = fileName.split(DownloadMessages
				.getString("DataDownloaderUsingURL.63")); //$NON-NLS-1$
		if (nameParts.length == 2) {
			fileName = nameParts[1];

			if (nameParts[0]
					.startsWith(DownloadMessages
							.getString("DataDownloaderUsingURL.64"))) { //$NON-NLS-1$
				doUnzip = true; // need to unzip file
				// The digits after the marker's length become the part count; for example, a
				// marker followed by 3 gives 3. A non-numeric tail, or a prefix that is exactly
				// the marker, leaves -1, meaning a single archive.
				if (nameParts[0].length() > DownloadMessages.getString("DataDownloaderUsingURL.65").length()) { //$NON-NLS-1$
					try {
						zipPartsCnt = Integer
								.parseInt(nameParts[0]
										.substring(DownloadMessages
												.getString("DataDownloaderUsingURL.65").length())); //$NON-NLS-1$

					} catch (NumberFormatException ex) {
						zipPartsCnt = -1;
					}

				}
			}
		}
		// A file that is already downloaded and needs no extraction has nothing left to do.
		if (conditionCheck == DOWNLOADED_STATE && !doUnzip) {
			objLogger
					.debug(fileName
							+ DownloadMessages
									.getString("DataDownloaderUsingURL.67")); //$NON-NLS-1$
			return;// file already downloaded and no need to unzip
		}

		// Path is baseDir plus file name by plain concatenation, so the separator must come from
		// one of the two.
		final File outputfile = new File(baseDir + fileName);
		File parentFile = outputfile.getParentFile();
		if (parentFile != null && !parentFile.exists()) {
			// create directory
			parentFile.mkdirs();
		}

		// Only keys absent from downloadLog are submitted to the download pool.
		if (conditionCheck == INITIAL_STATE) {
			/* download file */

			DownloadObj download = new DownloadObj(doUnzip, outputfile, zipKey,
					remoteKey, zipPartsCnt);

			downloadingList.add(download);
			downloadThreadPool.execute(download);

		} else if (conditionCheck == DOWNLOADED_STATE) {
			objLogger
					.debug(fileName
							+ DownloadMessages
									.getString("DataDownloaderUsingURL.67")); //$NON-NLS-1$
			/*
			 * file yet to be extracted add it for extracting purpose with all
			 * required info
			 */

			DownloadObj download = new DownloadObj(doUnzip, outputfile, zipKey,
					remoteKey, zipPartsCnt);
			// A downloaded but unextracted archive goes into the list marked as a success, without
			// a pool task, so the wait loop sends it to extraction as it would a fresh download.
			download.setReturnCode(0);
			downloadingList.add(download);
		}

	}

	/**
	 * Builds each part's remote key as the remote key up to and including its last dot plus the
	 * formatted part number 1..zipPartCounts, and reports whether any of them is in failedList.
	 * For "name.ext" the prefix is "name.". When there is no usable dot, the whole key is the
	 * prefix. A count of -1 skips the loop and returns false.
	 */
	private static boolean checkForPartsFailure(String remoteKey,
			int zipPartCounts, ArrayList<String> failedList) {
		String remoteKeyPrefix = "";	//$NON-NLS-1$
		int indexofdot = remoteKey.lastIndexOf('.');
		if ((indexofdot > 0) && (indexofdot < (remoteKey.length() - 1)))
			remoteKeyPrefix = remoteKey.substring(0, indexofdot + 1);
		else
			remoteKeyPrefix = remoteKey;

		for (int count = 1; count <= zipPartCounts; count++) {
			String key = (remoteKeyPrefix + String
					.format(Locale.ENGLISH,
							DownloadMessages
									.getString("DataDownloaderUsingURL.69"), count)); //$NON-NLS-1$
			if (failedList.contains(key)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * checks for all parts of a file are available or not
	 * 
	 * @param file
	 *            part to any one file of all part
	 * @param zipPartCounts
	 *            total part counts
	 * @param downloadingList
	 *            files which are currently under downloading
	 * @return true if all parts are available otherwise false
	 */
	private static boolean allPartAvalilable(File file, int zipPartCounts,
			ArrayList<DownloadObj> downloadingList) {
		// A part count of -1 skips the loop, so a single archive always counts as available.
		boolean isAllPartAvailable = true;

		String remoteKeyPrefix = "";	//$NON-NLS-1$
		String partName = file.getAbsolutePath();
		int indexofdot = partName.lastIndexOf('.');
		// Unlike checkForPartsFailure, this prefix stops before the dot, so the formatted part
		// suffix must supply it.
		if ((indexofdot > 0) && (indexofdot < (partName.length() - 1)))
			remoteKeyPrefix = partName.substring(0, indexofdot);
		else
			remoteKeyPrefix = partName;

		for (int count = 1; count <= zipPartCounts; count++) {
			File tempFile = new File(remoteKeyPrefix + String
					.format(Locale.ENGLISH,
							DownloadMessages
									.getString("DataDownloaderUsingURL.69"), count)); //$NON-NLS-1$

			if (!tempFile.exists()) {
				isAllPartAvailable = false;
				break;
			} else {
				// A part that exists on disk still counts as missing when any queued task for that
				// same path has a non-zero return code.
				for (DownloadObj download : downloadingList) {
					if (tempFile.getAbsolutePath().equals(
							download.file.getAbsolutePath())) {
						/* file is currently downloading */
						if (download.getReturnCode() != 0) {
							isAllPartAvailable = false;
							break;
						}
					}
				}// end of download file list
				if (!isAllPartAvailable)
					break;
			}
		}
		return isAllPartAvailable;
	}

	/**
	 * Reads the proxy resource and, only when its enable flag is "true" (case-insensitive, since
	 * Boolean.valueOf never throws and treats every other value as false), sets JVM-wide proxy
	 * system properties. When domain, user and password are all set, it also installs a default
	 * Authenticator.
	 */
	public static void setSystemProxySetting() {
		InputStream inStream = null;
		Properties prop = new Properties();
		try {
			inStream = ClassLoader.getSystemClassLoader().getResourceAsStream(
					PROXY_CONFIG_FILE);
			if (inStream != null) {
				prop.clear();
				prop.load(inStream);
				inStream.close();
			}
		} catch (IOException e) {
			objLogger
					.error(DownloadMessages
							.getString("DataDownloaderUsingURL.70"), e); //$NON-NLS-1$
		}

		if (prop.size() > 0) {

			/* get proxy details */
			String proxyDomain = prop
					.getProperty(DownloadMessages
							.getString("DataDownloaderUsingURL.73"), null); //$NON-NLS-1$

			String proxyStatus = prop
					.getProperty(DownloadMessages
							.getString("DataDownloaderUsingURL.74"));//$NON-NLS-1$
			boolean enableProxy = false;
			if (proxyStatus != null && !proxyStatus.trim().isEmpty()) {
				try {
					enableProxy = Boolean.valueOf(proxyStatus.trim());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			if (enableProxy) {
				/* add proxy settings */

				/* set handler package */
				System.setProperty(DownloadMessages
						.getString("DataDownloaderUsingURL.138"),
						DownloadMessages
								.getString("DataDownloaderUsingURL.78")); //$NON-NLS-1$
				System.setProperty(DownloadMessages
						.getString("DataDownloaderUsingURL.77"),
						DownloadMessages
								.getString("DataDownloaderUsingURL.78")); //$NON-NLS-1$
				System.setProperty(DownloadMessages
						.getString("DataDownloaderUsingURL.79"),
						DownloadMessages
								.getString("DataDownloaderUsingURL.80")); //$NON-NLS-1$

				proxyStatus = prop
						.getProperty(DownloadMessages
								.getString("DataDownloaderUsingURL.81"));//$NON-NLS-1$
				// The same host value is written to two system properties.
				if (proxyStatus != null && !proxyStatus.trim().isEmpty()) {
					System.setProperty(DownloadMessages
							.getString("DataDownloaderUsingURL.82"),
							proxyStatus.trim()); //$NON-NLS-1$
					System.setProperty(DownloadMessages
							.getString("DataDownloaderUsingURL.83"),
							proxyStatus.trim()); //$NON-NLS-1$
				}

				String portNum = prop
						.getProperty(DownloadMessages
								.getString("DataDownloaderUsingURL.84"), null);//$NON-NLS-1$
				// Port defaults to 8080. A configured value is trimmed only for the emptiness
				// check, so it must be plain digits, because Integer.valueOf throws on anything
				// else and this method does not catch it.
				int port = 8080;
				if (portNum != null && !portNum.trim().isEmpty()) {
					port = Integer.valueOf(portNum);
				}

				System.setProperty(
						DownloadMessages
								.getString("DataDownloaderUsingURL.85"),
						DownloadMessages
								.getString("DataDownloaderUsingURL.86") + port); //$NON-NLS-1$
				System.setProperty(
						DownloadMessages
								.getString("DataDownloaderUsingURL.87"),
						DownloadMessages
								.getString("DataDownloaderUsingURL.88") + port); //$NON-NLS-1$

				final String userName = prop
						.getProperty(DownloadMessages
								.getString("DataDownloaderUsingURL.89"), null);//$NON-NLS-1$

				if (userName != null && !userName.trim().isEmpty()) {
					System.setProperty(DownloadMessages
							.getString("DataDownloaderUsingURL.90"),
							userName.trim()); //$NON-NLS-1$
					System.setProperty(DownloadMessages
							.getString("DataDownloaderUsingURL.91"),
							userName.trim()); //$NON-NLS-1$
				}

				String password = prop
						.getProperty(DownloadMessages
								.getString("DataDownloaderUsingURL.92"), null);//$NON-NLS-1$

				if (password != null && !password.trim().isEmpty()) {
					try {
						// Stored passwords are decrypted first; if decrypt throws
						// UnsupportedEncodingException, the stored text is used as is.
						password = Crypto.decrypt(password.getBytes());
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					System.setProperty(DownloadMessages
							.getString("DataDownloaderUsingURL.93"), password); //$NON-NLS-1$
					System.setProperty(DownloadMessages
							.getString("DataDownloaderUsingURL.94"), password); //$NON-NLS-1$
				}

				if (proxyDomain != null && userName != null
						&& password != null) {

					final String domain = proxyDomain.trim();
					final String username = userName.trim();
					final String pass = password.trim();

					// Installs a JVM-wide default Authenticator that answers every credential
					// request with domain + separator + user and the password.
					Authenticator.setDefault(new Authenticator() {
						@Override
						protected PasswordAuthentication getPasswordAuthentication() {
							return new PasswordAuthentication(
									domain
											+ DownloadMessages
													.getString("DataDownloaderUsingURL.117") + username, pass.toCharArray()); //$NON-NLS-1$
						};
					});
				}

			}

		}
	}

	/**
	 * Builds an AWS SDK ClientConfiguration over HTTP with proxy settings. It returns null when
	 * the resource is missing or empty, or when host or port is absent.
	 */
	public static ClientConfiguration getClientConfiguration() {
		InputStream inStream = null;
		Properties prop = new Properties();
		ClientConfiguration config = null;
		try {
			inStream = ClassLoader.getSystemResourceAsStream(PROXY_CONFIG_FILE);
			if (inStream != null) {
				prop.clear();
				prop.load(inStream);
				inStream.close();
			}

		} catch (IOException e) {
			objLogger
					.error(DownloadMessages
							.getString("DataDownloaderUsingURL.95"), e); //$NON-NLS-1$
		}

		if (prop.size() > 0) {

			/* get proxy details */
			String host = prop
					.getProperty(DownloadMessages
							.getString("DataDownloaderUsingURL.96"), null); //$NON-NLS-1$
			String port = prop
					.getProperty(DownloadMessages
							.getString("DataDownloaderUsingURL.97"), null); //$NON-NLS-1$
			String domain = prop
					.getProperty(DownloadMessages
							.getString("DataDownloaderUsingURL.98"), null); //$NON-NLS-1$

			if (host != null && port != null) {

				config = new ClientConfiguration();
				config.setProtocol(Protocol.HTTP); // uses http
				/* add proxy details */
				config.setProxyHost(host); // http host of the proxy server
				config.setProxyDomain(domain);
				config.setProxyWorkstation(prop
						.getProperty(DownloadMessages
								.getString("DataDownloaderUsingURL.99"), //$NON-NLS-1$
								DownloadMessages
										.getString("DataDownloaderUsingURL.100"))); //$NON-NLS-1$

				/*
				 * NOTE: proxyPort is mandatory variable of integer type. SO set
				 * it only if it is a numeric data. otherwise library takes as 0
				 */

				if (port.length() > 0) {
					try {
						// A non-numeric port is printed and skipped, leaving the library's default
						// port.
						config.setProxyPort(Integer.parseInt(port)); // proxy
																		// port
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				// The variable port is reused here to hold the proxy user name and, further down,
				// the password.
				port = prop.getProperty(DownloadMessages
						.getString("DataDownloaderUsingURL.101"), null);//$NON-NLS-1$
				config.setProxyUsername(port);

				port = prop.getProperty(DownloadMessages
						.getString("DataDownloaderUsingURL.102"), null);//$NON-NLS-1$

				if (port != null && port.length() > 0) {
					try {

						// If decryption throws, the stored value is set as the password unchanged.
						config.setProxyPassword(Crypto.decrypt(port.getBytes()));
					} catch (Exception e) {
						config.setProxyPassword(port);
					}
				}

			}

		}

		return config;

	}

	/**
	 * Copies all bytes through a 4 KB buffer until read returns -1, then closes both streams, so
	 * the caller must not use either afterwards.
	 */
	public static void extractFile(InputStream in, OutputStream out)
			throws IOException {
		byte[] buf = new byte[4096];
		int len;
		while ((len = in.read(buf)) >= 0) {
			out.write(buf, 0, len);
		}
		in.close();
		out.close();

	}

}
