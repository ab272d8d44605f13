/*
 * Shows a modal dialog where the user picks a species and then one of that species' genome builds,
 * both supplied by a GenomeBuildReader. init builds the widgets, fills the species list and hooks
 * a species listener that reloads the build list. It then applies an optional preselected build.
 * OK sets a flag and disposes the dialog. Because the dialog is modal, setVisible blocks until
 * then, so callers read isOkClicked, getSpecies and getGenomeBuild after it returns.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.GenomeBuildReader;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class GenomeBuildSelectorDlg extends JDialog {

	private JButton jbtnOK;
	private JComboBox jcmbGenomicBuilds;
	private JComboBox jcmbSpecies;
	private JLabel jlblSelectGenomeBuild;
	private JLabel jlblSelectSpecies;
	private JPanel jpnlCenter;
	private JPanel jpnlGenomeBuild;
	private JPanel jpnlMain;
	private JPanel jpnlSouth;
	private JPanel jpnlSpecies;
	private GenomeBuildReader genomeBuildReader = new GenomeBuildReader();
	
	private static final long serialVersionUID = 6623735730148054728L;
	/**
	 * Set only by okClicked. The window's close box does nothing, so in this code OK is the only
	 * way out and the flag ends up true whenever the dialog closes.
	 */
	private boolean okClicked = false;

	public GenomeBuildSelectorDlg() {
		super(CGHUIManager.frame, true);
		init(genomeBuildReader.getAllSpecies(), null);
	}

	public GenomeBuildSelectorDlg(String[] species, String selectedGenomeBuild) {
		super(CGHUIManager.frame, true);
		init(species, selectedGenomeBuild);
	}

	private void init(String[] species, String selectedGenomeBuild){
		initComponents();
		jcmbSpecies.setModel(new DefaultComboBoxModel<String>(species));
		// Swing fires this for both the deselected and the newly selected item. Each call reloads
		// builds for whatever is selected at that moment.
		jcmbSpecies.addItemListener(new ItemListener() {
			
			@Override
			public void itemStateChanged(ItemEvent event) {
				itemChanged();
			}
		});
		jbtnOK.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				okClicked();
			}
		});
		// The species model was set before the listener existed, so the first species' builds must
		// be loaded explicitly here.
		itemChanged();
		
		// Species is selected first because that fires itemChanged, which replaces the build
		// model. Selecting the build afterwards keeps it from being overwritten.
		if(null != selectedGenomeBuild && selectedGenomeBuild.trim().length() > 0){
			jcmbSpecies.setSelectedItem(genomeBuildReader.getSpecieName(selectedGenomeBuild));
			jcmbGenomicBuilds.setSelectedItem(selectedGenomeBuild);
		}
		this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		this.setTitle(CGHMessages.getMessage(21381));
		this.setLocationRelativeTo(CGHUIManager.frame);
		// This fixed size replaces the packed size. Centering above was computed from the packed
		// size.
		this.setSize(300, 150);
		this.setResizable(false);
	}

	protected void okClicked() {
		okClicked = true;
		dispose();
	}

	/**
	 * Swaps in a fresh build model for the current species, which discards any previous build
	 * selection.
	 */
	private void itemChanged() {
		String[] builds = genomeBuildReader.getAllBuilds((String)jcmbSpecies.getSelectedItem());
		jcmbGenomicBuilds.setModel(new DefaultComboBoxModel<String>(builds));
	}

	private void initComponents() {
		jpnlMain = new JPanel();
		jpnlCenter = new JPanel();
		jpnlSpecies = new JPanel();
		jlblSelectSpecies = new JLabel();
		jcmbSpecies = new JComboBox<String>();
		jpnlGenomeBuild = new JPanel();
		jlblSelectGenomeBuild = new JLabel();
		jcmbGenomicBuilds = new JComboBox<String>();
		jpnlSouth = new JPanel();
		jbtnOK = new JButton();

		jpnlMain.setLayout(new BorderLayout());
		jpnlMain.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		jpnlCenter.setLayout(new BoxLayout(jpnlCenter, BoxLayout.Y_AXIS));
		jpnlCenter.setBorder(BorderFactory.createTitledBorder(
				CGHMessages.getMessage(21396)  
				));
		jlblSelectSpecies.setText(CGHMessages.getMessage(21368) + ":");
		jpnlSpecies.setLayout(new BoxLayout(jpnlSpecies, BoxLayout.LINE_AXIS));
		jpnlSpecies.add(jlblSelectSpecies);
		jpnlSpecies.add(Box.createHorizontalStrut(35));

		jpnlSpecies.add(jcmbSpecies);

		jpnlCenter.add(jpnlSpecies);

		jlblSelectGenomeBuild.setText(CGHMessages.getMessage(6211)
				+ ":");
		jpnlGenomeBuild.setLayout(new BoxLayout(jpnlGenomeBuild,
				BoxLayout.LINE_AXIS));
		jpnlGenomeBuild.add(jlblSelectGenomeBuild);
		jpnlGenomeBuild.add(Box.createRigidArea(new Dimension(5, 0)));
		jpnlGenomeBuild.add(jcmbGenomicBuilds);

		jpnlCenter.add(Box.createVerticalStrut(7));
		jpnlCenter.add(jpnlGenomeBuild);

		jpnlMain.add(jpnlCenter, BorderLayout.CENTER);

		jbtnOK.setText(CGHMessages.getMessage(5122));
		jpnlSouth.add(jbtnOK);

		jpnlMain.add(jpnlSouth, BorderLayout.SOUTH);

		getContentPane().add(jpnlMain, BorderLayout.NORTH);

		pack();
	}
	
	/**
	 * getSelectedItem returns null when the build list is empty, and then toString throws
	 * NullPointerException.
	 */
	public String getGenomeBuild(){
		return jcmbGenomicBuilds.getSelectedItem().toString(); 
	}

	public String getSpecies(){
		return jcmbSpecies.getSelectedItem().toString(); 
	}
	
	/**
	 * Standalone run: blocks on the modal dialog, then prints the chosen build and species.
	 */
	public static void main(String[] args) {
		GenomeBuildSelectorDlg dialog = new GenomeBuildSelectorDlg();
		dialog.setVisible(true);
		System.out.println("genome build : " + dialog.getGenomeBuild() + ", species: " + dialog.getSpecies());
	}

	public boolean isOkClicked() {
		return okClicked;
	}

}
