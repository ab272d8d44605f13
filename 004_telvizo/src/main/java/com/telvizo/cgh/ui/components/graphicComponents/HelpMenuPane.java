package com.telvizo.cgh.ui.components.graphicComponents;

import com.telvizo.cgh.application.framework.CGHComponent;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.LabelWithImagePanel;
import com.telvizo.cgh.ui.components.CustomisedPanel;
import com.telvizo.cgh.ui.components.Navigator;
import com.telvizo.cgh.ui.components.dialogs.AboutBox;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.labs.lsibeans.BrowserLauncher;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.TitledBorder;

import org.apache.log4j.Logger;

public class HelpMenuPane extends CGHComponent {
	/**
	 * Shared logger for failures when opening a help file or checking whether one exists.
	 */
	private static Logger objLogger = Logger.getLogger(HelpMenuPane.class
			.getName());
	/**
	 * Absolute path of the product's user guide, set by createUI2; it stays null when no help file
	 * name is configured for the current product.
	 */
	private String helpFilePath = null;
	private String quickStartFilePath = null;
	private String workflowFilePath = null;
	private String dataViewFilePath = null;
	private String productOverviewFilePath = null;
	private String quickStartFE = null;
	private String statsAlgoUserGuide=null;
	/**
	 * Builds nothing; the UI is built later by createUI or createUI2 on a panel passed in.
	 */
	public HelpMenuPane() {

	}

	/**
	 * Buttons sit in one grid row, and count moves to the next column only when a button is
	 * actually added. If only the quick-start file exists, it takes column 0 and About takes
	 * column 1, leaving no gap.
	 */
	public void createUI2(JPanel pltHelpContent) {
		// Files resolve against the process working directory, e.g. user.dir "/opt/app" and name
		// "guide.pdf" give "/opt/app/help/guide.pdf".
		String path = System.getProperty("user.dir");
		String pdfNameForHelp=getHelpPdf();
		if (pdfNameForHelp!=null)
		helpFilePath = path + "/" + "help" +"/"+pdfNameForHelp;
		
		String quickStartPdfName=getHelpQuickStart();
		if (quickStartPdfName!=null)
         quickStartFilePath =  path + "/" + "help" + "/"+quickStartPdfName;

		// The icon is looked up relative to Navigator; a missing resource leaves imgh null, so the
		// button shows text only.
		URL url = Navigator.class.getResource( "menubaricons/help_24x24.png" );
		ImageIcon imgh;
		if( null != url )
			imgh = new ImageIcon(url);
		else
			imgh = null;
		JPanel pneHead2 = new CustomisedPanel(new GridBagLayout());
		((CustomisedPanel) pneHead2).setDrawbg(true);

		TitledBorder etb2 = BorderFactory.createTitledBorder(BorderFactory
				.createEtchedBorder(Color.white, new Color(148, 145, 140)),
				CGHMessages.getMessage(6125));
		CompoundBorder cb2 = BorderFactory.createCompoundBorder(etb2,
				BorderFactory.createEmptyBorder(-7, 0, 0, 0));
		int count = 0;

		final JButton userguide = new JButton(this.getUiManager().getMessage(
				6125), imgh);
		userguide.setMnemonic('H');

		// A missing or unconfigured guide keeps the button off the panel, although its listener is
		// still attached below.
		if (fileExist(helpFilePath)) {
			pneHead2.add(userguide, new GridBagConstraints(count++, 0, 1, 1,
					0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.VERTICAL, new Insets(2, 1, 1, 0), 0, 0));
		}
		userguide.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				try {
					// The click handler reads helpFilePath when clicked, so it opens the path
					// resolved during createUI2; an IOException is only logged as a warning.
					BrowserLauncher.openURL("file://" + helpFilePath);
				} catch (IOException ioException) {
					objLogger.warn(ioException);
				}
			}
		});

		// convertToMultiple puts each word on its own line so the label wraps inside the button.
		final JButton Quickguide = new JButton(convertToMultiple(this
				.getUiManager().getMessage(20132)),imgh);
		if (fileExist(quickStartFilePath)) {
			pneHead2.add(Quickguide, new GridBagConstraints(count++, 0, 1, 1,
					0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.VERTICAL, new Insets(2, 1, 1, 0), 0, 0));
		}
		Quickguide.setMnemonic('Q');
		Quickguide.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				try {
					BrowserLauncher.openURL("file://" + quickStartFilePath);
				} catch (IOException ioException) {
					objLogger.warn(ioException);
				}
			}
		});

		// The About icon replaces imgh only if it is found; otherwise the help icon, or null, is
		// reused.
		URL aboutIconUrl = Navigator.class.getResource( "menubaricons/about_24x24.png" );
		if( null != aboutIconUrl )
				imgh = new ImageIcon(aboutIconUrl);

		final JButton descriptionBtn = new JButton(convertToMultiple(this
				.getUiManager().getMessage(6039)),imgh);
		descriptionBtn.setMnemonic('A');

		// The About button is added unconditionally, in the next free column, with fill NONE so it
		// keeps its preferred size.
		pneHead2.add(descriptionBtn, new GridBagConstraints(count++, 0, 1, 1,
				0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(2, 0, 1, 0), 0, 0));
		descriptionBtn.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				// Each click builds a new AboutBox owned by the application frame, using messages
				// 6205 and 6074.
				new AboutBox(getUiManager(), CGHUIManager.frame,
						com.telvizo.cgh.util.CGHUtil.APPLICATION_NAME,
						getUiManager().getMessage(6205),
						getUiManager().getMessage(6074));
			}
		});
		// The container's layout is replaced, and the button row fills its centre.
		pltHelpContent.setLayout(new BorderLayout());

		pltHelpContent.add(pneHead2, BorderLayout.CENTER);

	}



	@Override
	public void display() throws Exception {
	}
	
	/**
	 * Returns true only for a non-null path that exists on disk; null gives false, and any
	 * exception is logged as CGHException 1000 and also gives false.
	 */
	private boolean fileExist(String filePath) {
		try {
			if (filePath!=null){
			File f = new File(filePath);
			return f.exists();
			}
			return false;
		} catch (Exception e) {
			objLogger.error(new CGHException(1000, e));
		}
		return false;
	}

	/**
	 * Product checks run in a fixed order: CGH, CH3, ChIP, target enrichment, genomic viewer; the
	 * first true one picks the property key. If none matches, it returns null, which hides the
	 * user guide button in createUI2.
	 */
	private String getHelpPdf()
	{
		String pdfFileName=null;
		if (CGHUtil.isCGH())
		{
		  pdfFileName=CGHUtil.getProperty("cgh.helpFileName");
		}
		else if (CGHUtil.isCH3())
		{
			pdfFileName=CGHUtil.getProperty("ch3.helpFileName");
		}
		else if (CGHUtil.isChIP())
		{
			pdfFileName=CGHUtil.getProperty("chip.helpFileName");
		}
		else if(CGHUtil.isTargetEnrichment()){
		    pdfFileName=CGHUtil.getProperty("te.helpFileName");
		    
                }else if (CGHUtil.isGenomicViewer()){
		    pdfFileName=CGHUtil.getProperty("genomicviewer.helpFileName");

                }
		return pdfFileName;
		
	}
	
	/**
	 * Reads one fixed property key with no product check.
	 */
	private String getProductOverviewGuide()
	{
		return CGHUtil.getProperty("ProductOverviewFileName");
	}
	private String getHelpWorkflow()
	{
		return CGHUtil.getProperty("workflow.TutorialFileName");
	}
	private String getHelpSampleManager()
	{
		return CGHUtil.getProperty("sampleManager.TutorialFileName");
	}
	private String getHelpDatView()
	{
		return CGHUtil.getProperty("dataView.TutorialFileName");	
	}
	/**
	 * Uses the same product order as getHelpPdf but has no target-enrichment branch, so that
	 * product gets null and no quick-start button.
	 */
	private String getHelpQuickStart() {
		String pdfFileName = null;
		if (CGHUtil.isCGH()) {
				pdfFileName = CGHUtil.getProperty("cgh.QuickStartFileName");
			}
		else if (CGHUtil.isCH3()) {
			pdfFileName = CGHUtil.getProperty("ch3.QuickStartFileName");
		} 
		else if (CGHUtil.isChIP()) {
			pdfFileName =  CGHUtil.getProperty("chip.QuickStartFileName");
                 }
		else if(CGHUtil.isGenomicViewer())
			pdfFileName =  CGHUtil.getProperty("genomicviewer.QuickStartFileName");
		return pdfFileName;

	}
	/**
	 * Selects the tutorial key per product in the same order as getHelpQuickStart.
	 */
	private String getTutorial() {
		String pdfFileName = null;
		if (CGHUtil.isCGH()) {
				pdfFileName = CGHUtil.getProperty("cgh.TutorialFileName");
			}
		else if (CGHUtil.isCH3()) {
			pdfFileName = CGHUtil.getProperty("ch3.TutorialFileName");
		} 
		else if (CGHUtil.isChIP()) {
			pdfFileName =  CGHUtil.getProperty("chip.TutorialFileName");
                 }
		else if(CGHUtil.isGenomicViewer())
			pdfFileName =  CGHUtil.getProperty("genomicviewer.TutorialFileName");
		return pdfFileName;

	}
	/**
	 * Turns a label into HTML with one word per line so that multi-word labels wrap inside the
	 * button. For example, "Quick Start Guide" becomes
	 * "<HTML>&nbsp;Quick<br>&nbsp;Start<br>&nbsp;Guide</HTML>". Null or empty input is returned
	 * unchanged.
	 */
	private String convertToMultiple(String inputString) {
		if (null == inputString || inputString.length() == 0)
			return inputString;
		StringTokenizer st = new StringTokenizer(inputString, " ");
		// A string of only spaces has zero tokens and takes the count <= 1 branch, so nextToken is
		// never called on an empty tokenizer.
		int count = st.countTokens();
		StringBuilder sb = new StringBuilder();
		sb.append("<HTML>");
		// A single word is returned with only a leading &nbsp; and no line break.
		if (count <= 1)
			return sb.append("&nbsp;" + inputString + "</HTML>").toString();
		else
			for (int i = 0; i < count - 1; i++) {
				// Every token except the last is followed by a <br>.
				sb.append("&nbsp;" + st.nextToken());
				sb.append("<br>");
			}
		// The last token gets no trailing break; this point is reached only when there are at
		// least two tokens.
		sb.append("&nbsp;" + st.nextToken());
		sb.append("</HTML>");
		return sb.toString();
	}

	/**
	 * Builds the About-only variant. Weighty 0.8 with fill BOTH lets the label panel stretch to
	 * the cell, and the listeners are attached after the panel is built.
	 */
	@Override
	public void createUI(JPanel pltHelpContent) {
		JPanel pneHead2 = new CustomisedPanel(new GridBagLayout());
		((CustomisedPanel) pneHead2).setDrawbg(true);
		TitledBorder etb2 = BorderFactory.createTitledBorder(BorderFactory
				.createEtchedBorder(Color.white, new Color(148, 145, 140)),
				"");
		CompoundBorder cb2 = BorderFactory.createCompoundBorder(etb2,
				BorderFactory.createEmptyBorder(-7, 0, 0, 0));
		int count = 0;
//		Render the about button
		LabelWithImagePanel descriptionBtn =new LabelWithImagePanel(
				this.getUiManager().getMessage(6039),"", false,
				"about_24x24.png",null,"", null, null, false,
				false, true,this.getUiManager().getMessage(6039));
	
		pneHead2.add(descriptionBtn, new GridBagConstraints(count++, 0, 1, 1,
				0.0, 0.8, GridBagConstraints.WEST, GridBagConstraints.BOTH,
				new Insets(1, 1, 1, 0), 0, 0));
		pltHelpContent.setLayout(new BorderLayout());
		pltHelpContent.add(pneHead2, BorderLayout.CENTER);
		listeners(descriptionBtn);
	}



	private String getQuickStartFE() {
		return CGHUtil.getProperty("fe.QuickStartFileName");
	}
	
	/**
	 * Only CH3 and ChIP have a statistical-guide key; any other product gets null.
	 */
	private String getHelpStatisticalAlgo()
	{
		String pdfFileName=null;
		if ((CGHUtil.isCH3()))
		{
		  pdfFileName=CGHUtil.getProperty("ch3.statisticalFileName");
		}
		else if (CGHUtil.isChIP()) {
			pdfFileName = CGHUtil.getProperty("chip.statisticalFileName");
}
		return pdfFileName;
	}

	/**
	 * The icon label and the text component get the same click handler, so clicking either part
	 * opens a new AboutBox.
	 */
	private void listeners(LabelWithImagePanel descriptionBtn) {
		descriptionBtn.getIconLabel().addMouseListener(new MouseAdapter(){
			  public void mouseClicked(MouseEvent  e){
		            super.mouseClicked(e);
                        new AboutBox(getUiManager(), CGHUIManager.frame,
                                    com.telvizo.cgh.util.CGHUtil.APPLICATION_NAME,
                                    getUiManager().getMessage(6205),getUiManager().getMessage(6074));		           
		        }
		});
		descriptionBtn.getComp().addMouseListener(new MouseAdapter(){
			  public void mouseClicked(MouseEvent  e){
		            super.mouseClicked(e);
                        new AboutBox(getUiManager(), CGHUIManager.frame,
                                    com.telvizo.cgh.util.CGHUtil.APPLICATION_NAME,
                                    getUiManager().getMessage(6205),getUiManager().getMessage(6074));		           
		        }

        });
	}
	

}
