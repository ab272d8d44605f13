package com.telvizo.cgh.dataDownload;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

/**
 * The content downloader run from its own start (main: data folder, then key=URL pairs, in the program's folder)
 * against an update site on this machine that the test serves from a folder.
 */
class DataDownloaderTest {

	@TempDir
	Path dir;

	private HttpServer site;

	@BeforeEach
	void startSite() throws Exception {
		Path root = Files.createDirectories(dir.resolve("site/updates"));
		Files.writeString(root.resolve("trackUpdate.properties"), "Genes_hg19=12/01/2026\n");
		Files.writeString(root.resolve("Genes_hg19.bed"), "chr1\t1000\t2000\tGENE1\n");
		site = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		site.createContext("/", exchange -> {
			Path file = dir.resolve("site" + exchange.getRequestURI().getPath());
			byte[] body = Files.isRegularFile(file) ? Files.readAllBytes(file) : new byte[0];
			exchange.sendResponseHeaders(body.length > 0 ? 200 : 404, body.length > 0 ? body.length : -1);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		site.start();
	}

	@AfterEach
	void stopSite() {
		site.stop(0);
	}

	private String url(String path) {
		return "http://localhost:" + site.getAddress().getPort() + "/updates/" + path;
	}

	/** Runs the downloader as its own program in the program's folder (its config/); returns its exit code. */
	private int download(String data, String pairs) throws Exception {
		Process p = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java", "-cp",
				System.getProperty("java.class.path"), DataDownloaderUsingURL.class.getName(), data, pairs).inheritIO().start();
		try {
			assertTrue(p.waitFor(60, TimeUnit.SECONDS), "the downloader ends");
		} finally {
			p.destroyForcibly();
		}
		return p.exitValue();
	}

	@Test
	void indexAndFileAreDownloadedIntoTheDataFolder() throws Exception {
		String data = dir.resolve("data").toString() + File.separator;
		assertEquals(0, download(data, "TrackUpdates/trackUpdate.properties=" + url("trackUpdate.properties")
				+ ",Tracks/Genes_hg19.bed=" + url("Genes_hg19.bed")));
		assertEquals("Genes_hg19=12/01/2026\n", Files.readString(dir.resolve("data/TrackUpdates/trackUpdate.properties")));
		assertEquals("chr1\t1000\t2000\tGENE1\n", Files.readString(dir.resolve("data/Tracks/Genes_hg19.bed")));
		Properties log = new Properties();
		log.load(Files.newInputStream(dir.resolve("data/DownloadLogfile.properties")));
		assertEquals(url("Genes_hg19.bed"), log.getProperty("Tracks/Genes_hg19.bed"));
	}

	@Test
	void fileMissingOnTheSiteIsReportedAndFailsTheRun() throws Exception {
		String data = dir.resolve("data").toString() + File.separator;
		// the code's return code for an error; the file is not logged as downloaded
		assertEquals(255, download(data, "Tracks/Genes_hg38.bed=" + url("Genes_hg38.bed")));
		assertFalse(Files.exists(dir.resolve("data/Tracks/Genes_hg38.bed")));
		assertEquals(0, Files.size(dir.resolve("data/DownloadLogfile.properties")));
	}
}
