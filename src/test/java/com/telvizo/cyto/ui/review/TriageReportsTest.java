package com.telvizo.cyto.ui.review;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;
import com.telvizo.cgh.RunningProgram;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.common.CGHWorkspaceKeys;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;

/** Reports and sign-off from the triage window, and the custom partner's upload after sign off. */
class TriageReportsTest {

	/** Performs a command on its own thread, as a control does, so that a message it shows does not block the test. */
	static Thread performLater(String command) {
		Thread thread = new Thread(() -> {
			try {
				RunningProgram.perform(command, null);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		thread.start();
		return thread;
	}

	/** The custom partner details as the user settings keep them (JSON of CustomPartnerEntity). */
	static String partnerDetails(String siteURL) {
		return "{\"customPartnerName\":\"Partner lab\",\"toSaveLocally\":true,\"toUploadToPartner\":true,\"siteURL\":\"" + siteURL
				+ "\",\"useAPITokenAuth\":true,\"apiTokenString\":\"token-22\",\"storagePath\":\""
				+ new File(System.getProperty("java.io.tmpdir"), "partner-zips").getPath() + "\"}";
	}

	@Test
	void partnerZipsUploadToThePartnerSiteAndAnUnreachableSiteGetsTheMessage() throws Exception {
		RunningProgram.start();
		File zip = File.createTempFile("partner", ".zip");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			out.putNextEntry(new ZipEntry("MANIFEST.txt"));
			out.write("Array_ID=253900".getBytes(StandardCharsets.UTF_8));
		}
		List<String> received = new CopyOnWriteArrayList<String>();
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/upload", exchange -> {
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
			received.add(exchange.getRequestHeaders().getFirst("Authorization") + " " + body);
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		server.start();
		WorkSpace ws = WorkSpace.getInstance();
		ws.set(CGHWorkspaceKeys.CUSTOM_PARTNER_DETAILS, partnerDetails("http://localhost:" + server.getAddress().getPort() + "/upload"));
		ws.set(CytoWorkspaceKeys.ZIP_FILES_TO_BE_UPLOADED_ON_CUSTOM_PARTNER_AFTER_SIGN_OFF, Arrays.asList(zip));
		try {
			performLater("UPLOAD_CUSTOM_PARTNER_REPORTS_ZIP_FILES_TO_SERVER_AFTER_SIGN_OFF").join(30000);
			assertEquals(1, received.size());
			assertTrue(received.get(0).startsWith("Bearer token-22 "));
			assertTrue(received.get(0).contains(zip.getName())
					&& received.get(0).contains(new String(Files.readAllBytes(zip.toPath()), StandardCharsets.ISO_8859_1)));
		} finally {
			server.stop(0);
		}
		// nothing answers at the partner's address any more
		Thread upload = performLater("UPLOAD_CUSTOM_PARTNER_REPORTS_ZIP_FILES_TO_SERVER_AFTER_SIGN_OFF");
		assertTrue(RunningProgram.answerMessage("83307", "OK", 30).contains("83307"));
		upload.join(30000);
		ws.remove(CGHWorkspaceKeys.CUSTOM_PARTNER_DETAILS);
	}
}
