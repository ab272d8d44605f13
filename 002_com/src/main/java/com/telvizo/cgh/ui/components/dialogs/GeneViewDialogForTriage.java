/*
 * Shows gene lookups for names passed in from the triage view, in one of two modes fixed at
 * construction: a URL containing "omim" selects OMIM mode, and any other URL selects link mode.
 * The mode flag drives the title, the size and the branch that createUI takes. In link mode the
 * comma-separated target becomes a de-duplicated table of names. A press on its web column builds
 * the final address from the url field, the gene, the workspace hgsid value and the genome build
 * of the selected record, then opens the browser. In OMIM mode OmimUtil maps the target to
 * per-gene CustomeOmim lists, and each non-empty list becomes a labelled table whose ID cells open
 * on double-click.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.stacked.StackedTriageView;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.CustomeOmim;
import com.telvizo.cgh.util.CytoUtil;
import com.telvizo.cgh.util.OmimUtil;
import com.telvizo.cgh.util.Util;
import com.telvizo.labs.lsibeans.BrowserLauncher;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import com.telvizo.cgh.common.CGHWorkspaceKeys;
import com.telvizo.cgh.ui.CYTOMessageKeys;

public class GeneViewDialogForTriage extends CGHDialog {

	/**
	 * Set only by the constructor, from a case-sensitive "omim" substring test on the URL; it
	 * selects the title, the size and the createUI branch.
	 */
	private boolean isOMIN = false;
	/**
	 * Link prefix for the web column; genes are appended to it or put in place of a "<target>"
	 * placeholder. On macOS the mouse handler overwrites it with the http-prefixed form on each
	 * press.
	 */
	private String url;
	private String externalDBName;
	/**
	 * Comma-separated gene names in link mode; in OMIM mode it is handed whole to OmimUtil. A "#"
	 * anywhere in it also selects the larger dialog size.
	 */
	private String target;

	private boolean isCustomLink = false; // Whether the link is user defined; if so, url is used instead of the configured OMIM link
	private static final String ENSEMBL = "ensembl";
	private static final String ENSEMBL_URL_FOR_HG19 = "grch37.ensembl.org";
	/**
	 * The null checks run after the fields are stored, so a null URL or target releases the dialog
	 * before the OMIM test and isOMIN stays false.
	 */
	public GeneViewDialogForTriage(String URL, String target,
			boolean isCustomLink, String externalDBName) {
		this.url = URL;
		this.target = target;
		this.isCustomLink = isCustomLink;
		this.externalDBName = externalDBName;
		// Normalised to the empty string so the title never reads "null".
		if (this.externalDBName == null) {
			this.externalDBName = "";
		}
		if (URL == null || target == null) {
			closeCompletely();
			return;
		}

		if (this.url.contains("omim")) {
			isOMIN = true;
		}

	}

	@Override
	public boolean closeOnSuccess() {
		return false;
	}

	@Override
	public void dialogClosed() {

	}

	@Override
	public void dialogClosing() {
	}

	@Override
	public Dimension getDialogSize() {
		dlg.setResizable(true);
		// Example: a non-OMIM URL with target "TP53,BRCA1" gives 380 by 300, while OMIM mode or a
		// target holding "#" gives 600 by 400.
		if (!isOMIN && !target.contains("#")) {
			return new Dimension(380, 300);
		} else {
			return new Dimension(600, 400);
		}
	}

	@Override
	public void setDataInWorkSpace(WorkSpace ws) {

	}

	@Override
	public String setDialogTitle() {
		if (isOMIN) {
			return "OMIM";
		} else {
			return CGHMessages.getMessage(CYTOMessageKeys.VIEW_GENE)
					+ " in External Database - " + externalDBName;
		}
	}

	@Override
	public void showDataInDialog(final WorkSpace ws) {

	}

	@Override
	public void createUI(final JPanel panel) {
		panel.setLayout(new BorderLayout());
		if (isOMIN) {
			Map<String, List<CustomeOmim>> probeNameOmimIdsMap = OmimUtil
					.getGeneNameOmimIdsMap(target);
			JPanel omimPanel = getOmimPanel(probeNameOmimIdsMap);
			JScrollPane pane = new JScrollPane(omimPanel);
			JPanel successButtonPanel = new JPanel(
					new FlowLayout(FlowLayout.TRAILING));
			JButton closeButton = new JButton(
					CGHMessages.getMessage(5009));
			closeButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					close();
				}
			});
			closeButton.setMnemonic('C');
			successButtonPanel.add(closeButton);
			panel.add(pane, BorderLayout.CENTER);
			panel.add(successButtonPanel, BorderLayout.SOUTH);

		} else {
			// Each blank entry raises its own warning and is skipped. Duplicates are dropped by
			// exact untrimmed text and first-seen order is kept, so "A,A, A" yields the rows "A"
			// and " A".
			String[] probeNames = target.split(",");
			ArrayList list = new ArrayList();

			for (String name : probeNames) {
				if (name.trim().equals("")) {

					CGHJOptionPane.showMessageDialog(CGHUIManager
							.getParentComponent(), CGHMessages
							.getMessage(CYTOMessageKeys.NO_GENE_NAME_PRESENT),
							CGHMessages.getMessage(CYTOMessageKeys.ERROR),
							JOptionPane.WARNING_MESSAGE);

				} else if (!list.contains(name)) {
					list.add(name);
				}
			}
			// When every entry was blank there is nothing to show, so the dialog is closed and
			// released instead of built.
			if (list.isEmpty()) {
				closeCompletely();
				return;
			}
			final String URL = url;

			if (URL == null) {
				// no url, shouldn't happen
				return;
			}
			JPanel successButtonPanel = new JPanel(
					new FlowLayout(FlowLayout.TRAILING));

			JButton closeButton = new JButton(
					CGHMessages.getMessage(5009));
			closeButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					close();
				}
			});
			closeButton.setMnemonic('C');
			successButtonPanel.add(closeButton);

			JTable table = getGeneTable(URL, list);
			JScrollPane sc = new JScrollPane(table);
			panel.add(sc, BorderLayout.CENTER);
			panel.add(successButtonPanel, BorderLayout.SOUTH);

		}
	}

	/**
	 * Builds the two-column link table over geneNameList: column 0 shows the name and column 1
	 * holds the search address, which URLRenderer draws as a Search link and the mouse listener
	 * opens.
	 */
	private JTable getGeneTable(final String URL, final ArrayList geneNameList) {
		final JTable table = new JTable();
		table.getTableHeader().setReorderingAllowed(false);
		class GeneModel extends AbstractTableModel {
			private static final long serialVersionUID = -1598153505870868206L;

			@Override
			public int getColumnCount() {
				return 2;
			}

			@Override
			public int getRowCount() {
				return geneNameList.size();
			}

			@Override
			public Object getValueAt(int row, int col) {
				String probe_name = geneNameList.get(row).toString();
				if (col == 0) {
					// Text after a "$$$$" marker is shown as the name, so "X$$$$TP53" displays
					// "TP53". Only the column 0 path reassigns probe_name, so column 1 encodes the
					// full unstripped entry.
					int index = probe_name.indexOf("$$$$");
					if (index != -1) {
						String str = probe_name.substring(index
								+ "$$$$".length(), probe_name.length());
						probe_name = str;
					}
					return probe_name;
				}
				return URL + URLEncoder.encode(probe_name.trim());
			}

			@Override
			public String getColumnName(int col) {
				if (col == 0) {
					return "GeneName";
				}
				return "Go To Web";
			}

			@Override
			public boolean isCellEditable(int rowIndex, int columnIndex) {
				if (columnIndex == 1) {
					return true;
				}
				return false;
			}

		}
		GeneModel geneModel = new GeneModel();
		table.setModel(geneModel);
		table.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				// Column and row come from the press point, and the gene is read back from column
				// 0, so it is the displayed name after "$$$$" stripping.
				JTable source = (JTable) e.getComponent();
				int col = source.columnAtPoint(e.getPoint());
				if (col == 0) { // do not allow hyper linking on probe Name
								// column
					return;
				}
				int rowId = source.rowAtPoint(e.getPoint());
				String urlWeb = "";
				String gene = (String) source.getValueAt(rowId, 0);
				boolean isISCE = false;
				// Build of the record selected in the stacked triage view; it decides the hg19 and
				// ensembl rewrites below.
				String genomeBuild  = StackedTriageView.getInstance().getStackedMediator().getSelectedRecord().getGenomeBuild();
				// On macOS make sure the URL carries an http prefix
				if (Util.isMacOS) {
					url = CGHUtil.appendHttpToUrl(url);
				}
				// check for hyper linking ie for Go To web column
				if (col == 1) {

					/*
					 * This logic is added to hyper-link Custom DB Gene name
					 * where gene name is chromosome co-ordinates, eg. # chr3:
					 * 150150475-150152573 '#' is used to identify its
					 * hyper-linking on ISCE
					 */
					String genename = null;

					int startIndex = 0;
					// Example: for gene "# chr3: 150150475-150152573", genename starts 5
					// characters past the marker, giving "3: 150150475-150152573", and the ISCE
					// flag drives the ensembl rewrite. Other names are used whole.
					int index = gene.indexOf("# chr");
					if (index != -1) {// If True it means its hyper-link on ISCE
						isISCE = true;
						startIndex = index + 5;
					}
					genename = gene.substring(startIndex);

					// When url has no placeholder, the gene is simply appended to it without
					// encoding.
					urlWeb = url + genename;

					/*
					 * Replace the <target> placeholder in the URL with the gene.
					 */

					index = urlWeb.indexOf("<target>");

					// A placeholder at position 0 is not replaced, because the test is index > 0.
					// end holds everything after "<target>" in url.
					if (index > 0) {
						// Example: url "A<target>B" and gene "TP53" give urlWeb "A<target>BTP53",
						// index 1, str "A" and end "B" (taken from url), so the result is "A" plus
						// the encoded "TP53" plus "B". When the workspace holds an hgsid,
						// "&hgsid=" and its value go just before end.
						String str = urlWeb.substring(0, index);
						String end = url.substring((str + "<target>")
								.length());
						if (end == null) {
							end = "";
						}

						if (urlWeb.contains("<target>")) {
							String hgsid = (String) WorkSpace.getInstance()
									.get(CGHWorkspaceKeys.UCSC_HGSID);
							if (hgsid != null && hgsid.trim().length() > 0) {
								urlWeb = str + URLEncoder.encode(gene.trim())
										+ "&hgsid=" + hgsid + end;
							} else {
								urlWeb = str + URLEncoder.encode(gene.trim())
										+ end;
							}
						} else {
							urlWeb = url;
						}

					}
				}
				try {

					/*
					 * Logic to change the URL based on the selected genome
					 * assembly e.g for ensembl database it is different for
					 * each Assembly
					 */
					if (urlWeb.contains("hg19") &&  genomeBuild != null &&  (genomeBuild
							.equals("hg17") || genomeBuild.equals("hg18") ||genomeBuild.equals("hg38") )) {

						// Example: an address containing "hg19" with selected build "hg38" has
						// every "hg19" replaced by "hg38". A null build, or a build other than
						// hg17, hg18 or hg38, leaves it unchanged.
						String hgOtherBuild = genomeBuild;
						urlWeb = urlWeb.replace("hg19", hgOtherBuild);

					}
					// For an hg19 build, Ensembl addresses move to the separate GRCh37 host. For
					// "# chr" names, every "g=" becomes "r=", because String.replace changes all
					// occurrences.
					if (urlWeb.contains(ENSEMBL)) {

						if (genomeBuild != null && genomeBuild
								.equals("hg19")) {

							urlWeb = urlWeb.replace("www.ensembl.org",
									ENSEMBL_URL_FOR_HG19);

						}
						if (isISCE) { // as ISCE hyper-linking is different from
										// other. Hence conditional logic for
										// ensembl URL 
							urlWeb = urlWeb.replace("g=", "r=");
						}
					}

					// A failure to open the browser only prints a stack trace, and the dialog
					// stays open.
					BrowserLauncher.openURL(urlWeb);
				} catch (IOException e1) {
					e1.printStackTrace();
				}

			}
		});
		// Column 1 is capped at 200 pixels, so the name column takes the remaining width.
		CGHUtil.setHeaderRendererForTable(table, true, true);
		TableColumn column = table.getColumnModel().getColumn(1);
		column.setCellRenderer(new URLRenderer());
		column.setMaxWidth(200);
		return table;
	}

	/*
	 * This method populates the containing panel with all the necessary
	 * elements
	 */
	private JPanel getOmimPanel(Map<String, List<CustomeOmim>> probeNameOmimIdsMap) {
		// Stacks one panel per map entry in a single GridBag column, in the map's iteration order.
		// index advances only when createOmimTablePane returns a panel, so skipped genes leave no
		// empty rows, and equal weights share the extra height.
		Set<Map.Entry<String, List<CustomeOmim>>> probeNames = probeNameOmimIdsMap
				.entrySet();
		JPanel panel = new JPanel(new GridBagLayout());
		int index = 0;
		for (Map.Entry<String, List<CustomeOmim>> entry : probeNames) {

			List<CustomeOmim> descList = entry.getValue();
			JPanel panelTmp = createOmimTablePane(descList);
			if (panelTmp != null) {
				panel.add(panelTmp, new GridBagConstraints(0, index, 1, 1, 1.0,
						1.0, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.BOTH,
						new Insets(0, 0, 0, 0), 0, 0));
				index++;
			}
		}
		return panel;
	}

	/*
	 * This method creates a panel for each gene that has an associated omim id.
	 * Columns are OMIM id and description
	 */
	private JPanel createOmimTablePane(final List<CustomeOmim> omimList) {
		// An empty list yields no panel, which also keeps the omimList.get(0) name lookup below
		// from running on an empty list.
		if (omimList.isEmpty()) {
			return null;

		}
		String urlstr = "";

		// Whichever source applies, a null link drops this gene's panel entirely.
		if (!isCustomLink) {
			urlstr = CytoUtil.getWebLinkProperties("omim");

		} else {
			urlstr = url;
		}

		if (urlstr == null) {
			return null;
		}

		/* Table of OMIM ids and descriptions for this gene */
		final JTable table = new JTable();
		table.getTableHeader().setReorderingAllowed(false);
		class GeneModel extends AbstractTableModel {
			private static final long serialVersionUID = -1598153505870868206L;

			@Override
			public int getColumnCount() {
				return 2;
			}

			@Override
			public int getRowCount() {
				return omimList.size();
			}

			@Override
			public Object getValueAt(int row, int col) {

				if (col == 0) {

					return omimList.get(row).getOmimId();
				}
				return omimList.get(row).getOmimDesc();
			}

			@Override
			public String getColumnName(int col) {
				if (col == 0) {
					return "OMIM Id";
				}
				return "OMIM Description";
			}

			@Override
			public boolean isCellEditable(int rowIndex, int columnIndex) {

				return false;
			}
		}
		GeneModel geneModel = new GeneModel();
		table.setModel(geneModel);
		TableColumnModel columnModel = table.getColumnModel();
		columnModel.getColumn(0).setMinWidth(150);
		columnModel.getColumn(0).setMaxWidth(180);
		columnModel.getColumn(1).setMinWidth(300);
		columnModel.getColumn(0).setCellRenderer(new OmimIdRenderer());

		table.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				// Only double-clicks on the ID column open a page: the text after the first ':' is
				// appended to the configured "omim" web link. Example: "X:123" opens that link
				// plus "123"; an ID without ':' opens nothing.
				if (e.getClickCount() == 2) {

					JTable source = (JTable) e.getComponent();
					int col = source.columnAtPoint(e.getPoint());
					int rowId = source.rowAtPoint(e.getPoint());
					if (col == 0) { // allow hyper linking on omim Id column
								
						Object equalsOmim = source.getValueAt(rowId, col);
						String omimId = (String) equalsOmim;
						if (omimId.indexOf(":") != -1) {
							omimId = omimId.substring(omimId.indexOf(":") + 1);

							String url1 = "";
							url1 = CytoUtil.getWebLinksProperties("omim",
									"http://www.ncbi.nlm.nih.gov/omim/")
									+ omimId;
							try {
								BrowserLauncher.openURL(url1);
							} catch (IOException e1) {
								e1.printStackTrace();
							}

						}
					}
				}

			}
		});
		CGHUtil.setHeaderRendererForTable(table, true, true);
		JScrollPane pane = new JScrollPane(table);
		// Minimum and preferred size are both fixed at 550 by 70, which keeps each gene's table
		// short so several can stack inside the outer scroll pane.
		pane.setMinimumSize(new Dimension(550, 70));
		pane.setPreferredSize(new Dimension(550, 70));
		JPanel panel = new JPanel();
		// The heading uses the gene name of the first entry. When OmimUtil supplies a colour for
		// that name, it is shown bold in that colour through HTML.
		String gName = omimList.get(0).getGeneName();

		String str = OmimUtil.getGeneNameColor(gName);
		if (str != null) {
			gName = "<html><b><font color='" + str + "'>" + gName
					+ "</font></b></html>";
		}
		JLabel label = new JLabel(gName);
		panel.add(label);
		JPanel compositePanel = new JPanel(new GridBagLayout());
		compositePanel
				.add(panel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(0, 0, 0, 0), 0, 0));
		compositePanel.add(pane, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
				GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0,
						0, 0, 0), 0, 0));
		return compositePanel;
	}

	/*
	 * Renders the web link column as a "Search" hyperlink
	 */
	static class URLRenderer extends DefaultTableCellRenderer {
		private static final long serialVersionUID = 1L;

		/**
		 * Wraps the cell value, which is the full search address, in an HTML anchor labelled
		 * Search: red and underlined when selected, blue otherwise. hasFocus is passed to super as
		 * false, so no focus border is drawn.
		 */
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {
			super.getTableCellRendererComponent(table, value, isSelected, false,
					row, column);
			if (isSelected) {
				setText("<html> <u> <font color='red'><a href=\"" + value
						+ "\">Search</a></u></font></html>");
			} else {
				setText("<html><font color='blue'><a href=\"" + value
						+ "\">Search</a></font></html>");
			}

			return this;
		}
	}

	static class OmimIdRenderer extends DefaultTableCellRenderer {
		private static final long serialVersionUID = 1L;

		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {
			super.getTableCellRendererComponent(table, value, isSelected, false,
					row, column);

			// Splits at the first ':' and keeps the colon in the first part. Example: "X:123"
			// becomes "X:" in the OmimUtil colour and "123" in blue, and selection turns both
			// white. Without a ':', or when the cell is unselected and OmimUtil gives no colour,
			// the plain text is shown.
			String label = value.toString();
			String foregroung = OmimUtil.getOmimIdColor(label);
			if (label.indexOf(":") != -1) {
				String omimId = label.substring(0, label.indexOf(":") + 1);
				String des = label.substring(label.indexOf(":") + 1);
				String decColor = "blue";

				if (isSelected) {
					foregroung = "white";
					decColor = "white";
				}

				if (foregroung != null) {
					label = "<html>" + "<font color='" + foregroung + "'>"
							+ omimId + "</font>" + "<font color='" + decColor
							+ "'>" + des + "</font>" + "</html>";
				}
			}
			setText(label);
			return this;
		}
	}

	// Closes the dialog and releases it by setting dlg to null.
	private void closeCompletely() {
		close();
		dlg = null;
	}

}
