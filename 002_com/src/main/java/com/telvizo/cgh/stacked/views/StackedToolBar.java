package com.telvizo.cgh.stacked.views;

import com.telvizo.cgh.liteMultiSampleTriage.controller.MSTViewToUpdate;
import com.telvizo.cgh.liteMultiSampleTriage.controller.MSTViewUpdater;
import com.telvizo.cgh.stacked.data.StackedMediator;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.List;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The location bar of the triage view's header: the chromosome and the
 * start-stop of the region shown, which the user can type to move all views
 * there. It is updated with the views: its list offers the chromosomes of the
 * records shown, as the genome view's does.
 */
public class StackedToolBar implements MSTViewToUpdate {

	private final StackedMediator mediator;
	private final JPanel toolbar;
	private final JComboBox<String> chromosomeCombo;
	private final JTextField startField;
	private final JTextField stopField;
	/**
	 * A fixed locale makes parsing read what formatting wrote, whatever the default locale, e.g.
	 * 1234567 shows as "1,234,567".
	 */
	private final NumberFormat nf = NumberFormat.getIntegerInstance(Locale.ENGLISH);

	public StackedToolBar(StackedMediator mediator) {
		this.mediator = mediator;
		toolbar = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 2));
		toolbar.setOpaque(false);

		chromosomeCombo = new JComboBox<String>();
		startField = new JTextField(10);
		stopField = new JTextField(10);
		JButton goButton = new JButton("Go");

		toolbar.add(new JLabel("Chr"));
		toolbar.add(chromosomeCombo);
		toolbar.add(new JLabel("Start"));
		toolbar.add(startField);
		toolbar.add(new JLabel("Stop"));
		toolbar.add(stopField);
		toolbar.add(goButton);

		ActionListener go = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				goToRegion();
			}
		};
		goButton.addActionListener(go);
		startField.addActionListener(go);
		stopField.addActionListener(go);
		// Registered on construction, so it receives view updates from then on.
		MSTViewUpdater.getInstance().registerView(getViewName(), this);
		showSelectedRegion();
	}

	@Override
	public String getViewName() {
		return "ToolBar";
	}

	/** The views show the region: the list offers the chromosomes of the window's records, and the region is shown. */
	@Override
	public void update(String chr, int start, int stop) {
		List<String> chromosomes = mediator.getCombinedChromosomeList();
		// The list is rebuilt only when the chromosomes differ, so it is not emptied and refilled,
		// firing change events, on every update.
		boolean same = chromosomes.size() == chromosomeCombo.getItemCount();
		for (int i = 0; same && i < chromosomes.size(); i++) {
			same = chromosomes.get(i).equals(chromosomeCombo.getItemAt(i));
		}
		if (!same) {
			chromosomeCombo.removeAllItems();
			for (String name : chromosomes) {
				chromosomeCombo.addItem(name);
			}
		}
		showSelectedRegion();
	}

	public JPanel getToolbar() {
		return toolbar;
	}

	/** Shows the region the views currently show. */
	public void showSelectedRegion() {
		if (mediator.getSelectedChr() != null) {
			// A null chromosome leaves the list's selection as it was.
			chromosomeCombo.setSelectedItem(mediator.getSelectedChr());
		}
		startField.setText(nf.format(mediator.getSelectedStart()));
		stopField.setText(nf.format(mediator.getSelectedStop()));
	}

	private void goToRegion() {
		String chr = (String) chromosomeCombo.getSelectedItem();
		if (chr == null) {
			return;
		}
		try {
			// Parsing reads the leading number and ignores what follows, e.g. "1,000x" gives 1000.
			int start = nf.parse(startField.getText().trim()).intValue();
			int stop = nf.parse(stopField.getText().trim()).intValue();
			mediator.setChrStartStop(chr, start, stop);
			mediator.updateViews();
		} catch (ParseException ex) {
			// not a position: show the current region again
		}
		// Runs on success and on bad input alike, so the fields end up showing the views' actual
		// region.
		showSelectedRegion();
	}
}
