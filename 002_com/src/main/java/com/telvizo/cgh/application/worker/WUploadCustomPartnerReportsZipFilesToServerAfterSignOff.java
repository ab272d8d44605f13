package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.common.CGHWorkspaceKeys;
import com.telvizo.cgh.dal.entity.CustomPartnerEntity;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.http.HttpPostRequest;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CYTOMessageKeys;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.fasterxml.jackson.databind.ObjectMapper;
import java.io.File;
import java.net.URI;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import javax.swing.JOptionPane;
import org.apache.log4j.Logger;

/**
 * Uploads the custom partner's report zips, which WExportCustomPartnerReportsToZip left in the
 * WorkSpace after sign off, to the partner's site (the site URL of the custom partner details),
 * one multipart POST per zip, with the API token or the user credentials of those details. A
 * failed upload ends in the partners' message for wrong credentials or a wrong URL; like the zip
 * worker, the job then returns true, as its own message has told the user.
 */
public class WUploadCustomPartnerReportsZipFilesToServerAfterSignOff extends Worker {

	private static Logger objLogger = Logger.getLogger(WUploadCustomPartnerReportsZipFilesToServerAfterSignOff.class.getName());

	@SuppressWarnings("unchecked")
	@Override
	public boolean doJob() {
		WorkSpace ws = WorkSpace.getInstance();
		Object zips = ws.get(CytoWorkspaceKeys.ZIP_FILES_TO_BE_UPLOADED_ON_CUSTOM_PARTNER_AFTER_SIGN_OFF);
		Object details = ws.get(CGHWorkspaceKeys.CUSTOM_PARTNER_DETAILS);
		CustomPartnerEntity partner = null;
		try {
			// The details are JSON text. A parse failure is logged and treated like missing
			// details.
			partner = details == null ? null : new ObjectMapper().readValue(details.toString(), CustomPartnerEntity.class);
		} catch (Exception e) {
			objLogger.error(new CGHException(1000, e));
		}
		if (partner == null || partner.getSiteURL() == null || partner.getSiteURL().trim().isEmpty()) {
			showError(CYTOMessageKeys.CUSTOM_PARTNER_DETAILS_NOT_ENTERED);
			return true;
		}
		// If nothing was staged, or the staged value is not a list, there is nothing to upload.
		if (!(zips instanceof List)) {
			return true;
		}
		for (File zip : (List<File>) zips) {
			// Zips missing from disk are skipped without a message.
			if (!zip.exists()) {
				continue;
			}
			HttpPostRequest request = null;
			try {
				// A new connection is opened per zip, because one URLConnection serves a single
				// request.
				URLConnection connection = new URI(partner.getSiteURL().trim()).toURL().openConnection();
				// The API token takes precedence when both kinds are set. With neither, no
				// Authorization header is sent.
				if (partner.isUseAPITokenAuth()) {
					connection.setRequestProperty("Authorization", "Bearer " + partner.getApiTokenString());
				} else if (partner.isUseUserCredAuth()) {
					String credentials = partner.getUserNameString() + ":" + partner.getUserPasswdString();
					// Basic authentication sends the Base64 of "user:password" encoded as UTF-8.
					connection.setRequestProperty("Authorization",
							"Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8)));
				}
				request = new HttpPostRequest(connection);
				request.setParameter("file", zip);
				request.post().close();
				objLogger.info("Uploaded " + zip + " to " + partner.getSiteURL());
			} catch (Exception e) {
				objLogger.error(new CGHException(1000, e));
				// request is null when the failure came before it was built. That gives -1 and the
				// wrong URL message; 401 or 403 gives the credentials message.
				int responseCode = request == null ? -1 : request.getResponseCode();
				showError(responseCode == 401 || responseCode == 403 ? CYTOMessageKeys.PARTNERS_WRONG_USERNAME_PASSWORD
						: CYTOMessageKeys.PARTNERS_WRONG_URL);
				// The first failure stops the upload of the remaining zips.
				return true;
			}
		}
		return true;
	}

	private void showError(int messageKey) {
		CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages.getMessage(messageKey),
				CGHMessages.getMessage(2005), JOptionPane.ERROR_MESSAGE);
	}
}
