/*
 * Runs a download in the background and shows its progress in a dialog. A low-priority worker
 * thread calls DataDownloaderUsingURL.main with the name-to-URL map and the root folder. A
 * max-priority polling thread copies new lines from the downloader's log file into a read-only
 * text area every 500 ms until the worker ends, then stops the progress bar and enables Close. The
 * shared taskFinished flag ties the two threads to the Close button and to dialogClosing. The log
 * path is only set in createUI, so readLogFile does nothing before createUI has run.
 */
package com.telvizo.cgh.dataDownload;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.ui.components.ImageResource;

import de.centigrade.bizlaf.BizLafControl;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.text.DefaultCaret;

public class DataDownloadUIConsole extends CGHDialog {

	/**
	 * Holds the lines found by the latest poll. It is static, so every instance shares it, which
	 * is why the constructor clears it.
	 */
	private static ArrayList < String > console = new ArrayList < String > ();
	private String downloadLogFile;
	private JTextArea jTextArea = new JTextArea();
	private static int linesRead = 0;
	/**
	 * Set to true by the worker when it succeeds or fails, or by the poller when it throws; it
	 * decides whether Close is enabled and whether closing is refused.
	 */
	private static boolean taskFinished = false;
	private static JButton closeBtn = new JButton(DownloadMessages.getString("DataDownloaderUsingURL.128")); 

	private HashMap < String, String > NameURLMap = null;
	private String rootFolder = null;

	public DataDownloadUIConsole(HashMap < String, String > aNameURLMap, String aRootFolder) {
		super();
		this.NameURLMap = aNameURLMap;
		this.rootFolder = aRootFolder;
		// The static state outlives earlier dialogs, so it must be reset here or a new dialog
		// would skip lines or start as finished.
		console.clear();
		linesRead = 0;
		taskFinished = false;
	}

	/**
	 * Reopens and rereads the whole file from the top on every call, keeping only lines at or past
	 * linesRead. An unset or missing file adds nothing, and a read error is printed while the
	 * lines already added are kept.
	 */
	private void readLogFile() {
		if (downloadLogFile != null) {
			File file = new File(downloadLogFile);
			if (file.exists()) {
				try {
					BufferedReader in = new BufferedReader(new FileReader(file));
					int cnt = 0;
					String line;
					while ((line = in.readLine()) != null) {
						if (cnt >= linesRead) {
							console.add(line);
							linesRead++;
						}
						cnt++;
					}
					in.close();

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void getServerFileList() throws IOException {

		// Only writes a status line; the poller calls this once before its loop.
		jTextArea.append("Connecting to server...\n");
	}

	public JPanel getButtonPanel() {
		JPanel dlgPanel = new JPanel(new BorderLayout());

		closeBtn.setMnemonic('c');

		// Close starts disabled while the task runs, and the poller enables it after the worker
		// ends.
		closeBtn.setEnabled(taskFinished);

		closeBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (dlg != null) {
					dlg.dispose(); 
				}
			}
		});
		dlgPanel.add(closeBtn, BorderLayout.EAST);
		return dlgPanel;
	}

	@Override
	public Dimension getDialogSize() {
		return new Dimension(580, 450);
	}

	@Override
	public String setDialogTitle() {
		return DownloadMessages.getString("DataDownloaderUsingURL.126"); 
	}

	@Override
	public void dialogClosing() {
		// While the download runs, closing only shows an information message and returns without
		// disposing anything.
		if (!taskFinished) {
			CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
					DownloadMessages.getString("DataDownloaderUsingURL.124"),DownloadMessages.getString("DataDownloaderUsingURL.123"),JOptionPane.INFORMATION_MESSAGE); 
			return;
		}
	}

	@Override
	public void dialogClosed() {
	}

	@Override
	public boolean closeOnSuccess() {
		return false;
	}

	@Override
	public void setDataInWorkSpace(WorkSpace ws) {


	}

	@Override
	public void showDataInDialog(WorkSpace ws) {


	}

	@Override
	public void createUI(JPanel panel) {

		JPanel dlgPanel = new JPanel(new GridBagLayout());
		JProgressBar prgBar = new JProgressBar();
		prgBar.setMinimumSize(new Dimension(100, 20));
		prgBar.setPreferredSize(prgBar.getMinimumSize());
		prgBar.setIndeterminate(true);
		BizLafControl.get().setStyle(prgBar,":bizlaf:Accented");
		final DataDownloaderUsingURL dwn = new DataDownloaderUsingURL();
		// The log path is read from a static field of the downloader after the downloader is
		// constructed.
		downloadLogFile = DataDownloaderUsingURL.loggerFile;

		final Thread worker = new Thread(new Runnable() {
			public void run() {
				try {
					// Blocks this thread until the whole download is done.
					dwn.main(NameURLMap,rootFolder);
					taskFinished = true;
					// On success the dialog closes itself; the failure path leaves it open with
					// the error text so the user can close it.
					dlg.dispose();
					Thread.sleep(500);					
				} catch(Exception ex) {
					jTextArea.append(DownloadMessages.getString("DataDownloaderUsingURL.127"));
					jTextArea.append(ex.getMessage());
					taskFinished = true;
				}
			}

		});
		worker.setPriority(Thread.MIN_PRIORITY);
		worker.start();
		
		// polls the download log and mirrors new lines into the text area while the download runs
		Thread t = new Thread(new Runnable() {
			public void run() {
				try {

					getServerFileList();
					while(worker.isAlive()) {
						// Clearing first means only the lines found in this pass are appended,
						// while linesRead keeps counting across passes.
						console.clear();
						readLogFile();
						for (int i = 0; i < console.size(); i++) {
							jTextArea.append(console.get(i) + "\n");
						}
						Thread.sleep(500);
					}

				} catch (Exception e) {
					e.printStackTrace();
					taskFinished = true;
				}
				// Runs once the worker has ended or the poller failed; Close follows taskFinished
				// at that moment.
				prgBar.setIndeterminate(false);
				closeBtn.setEnabled(taskFinished);
			}
		});
		t.setPriority(Thread.MAX_PRIORITY);
		t.start();

		jTextArea.setEditable(false);
		jTextArea.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		((DefaultCaret)jTextArea.getCaret()).setUpdatePolicy(DefaultCaret.ALWAYS_UPDATE);

		// The layout is built only when the map has more than one entry; otherwise the panel stays
		// empty while both threads still run.
		if(NameURLMap.size() > 1) {

			ImageIcon iconWait = new ImageIcon(com.telvizo.cgh.ui.components.ImageResource.class.getResource("jideIcons/about_24x24.png"));
			dlgPanel.add(new JLabel(DownloadMessages.getString("DataDownloaderUsingURL.125"), iconWait,
					SwingConstants.LEFT), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
					new Insets(10, 5,5, 5), 0, 0));
			dlgPanel.add(prgBar, new GridBagConstraints(0, 1, 1, 1, 1, 0.0,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
					new Insets(5, 5,0, 5), 0, 0));

			// The text area spans grid rows 2 to 11 and takes all spare space, which leaves row 12
			// for the button panel.
			dlgPanel.add(new JScrollPane(jTextArea),
					new GridBagConstraints(0, 2, 1, 10, 1.0, 1.0,GridBagConstraints.SOUTH, GridBagConstraints.BOTH,
							new Insets(5, 5,5, 5), 0, 0));
			dlgPanel.add(getButtonPanel(), new GridBagConstraints(0, 12, 1, 1, 1, 0.0, 
					GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));

			dlgPanel.setPreferredSize(new Dimension (500, 400));
			panel.add(dlgPanel);
		}
	}
}
