package com.telvizo.cgh.ui.components;

import com.telvizo.cgh.application.framework.CGHComponent;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.ui.CGHMessages;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.StringTokenizer;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * The aberration pane: the choice of the aberration statistic. Its combo lists
 * the statistic names (message 5006, comma separated) in the order of their
 * index, and the selected index is kept in the workspace under key 302.
 */
public class AberrationPane extends CGHComponent {

	private JComboBox statisticTypeCombo;

	public AberrationPane() {
		super();
	}

	/**
	 * @return the combo of statistic names; item i is the statistic of index i
	 */
	public JComboBox getStatisticTypeCombo() {
		if (statisticTypeCombo == null) {
			statisticTypeCombo = new JComboBox();
			String names = CGHMessages.getMessage(5006);
			if (names != null) {
				StringTokenizer tokenizer = new StringTokenizer(names, ",");
				while (tokenizer.hasMoreTokens()) {
					statisticTypeCombo.addItem(tokenizer.nextToken().trim());
				}
			}
			statisticTypeCombo.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					int index = statisticTypeCombo.getSelectedIndex();
					if (index >= 0) {
						WorkSpace.getInstance().set(CGHWorkspaceKeys.ABERRATION_TYPE, String.valueOf(index));
					}
				}
			});
		}
		return statisticTypeCombo;
	}

	public void createUI(JPanel contentPane) {
		contentPane.setLayout(new FlowLayout(FlowLayout.LEFT));
		contentPane.add(new JLabel(CGHMessages.getMessage(6195)));
		contentPane.add(getStatisticTypeCombo());
	}

	public void display() throws Exception {
		JComboBox combo = getStatisticTypeCombo();
		Object index = WorkSpace.getInstance().get(CGHWorkspaceKeys.ABERRATION_TYPE);
		if (index != null) {
			try {
				int i = Integer.parseInt(index.toString());
				if (i >= 0 && i < combo.getItemCount()) {
					combo.setSelectedIndex(i);
				}
			} catch (NumberFormatException e) {
				// keep the current choice
			}
		}
	}
}
