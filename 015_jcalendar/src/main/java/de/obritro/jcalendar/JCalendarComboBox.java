package de.obritro.jcalendar;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A date chooser that looks like a combo box: a field showing the chosen date and a button that
 * opens a month calendar in a popup. Picking a day (or "today") sets the date, closes the popup
 * and tells the change and action listeners. The button and tool tip texts come from
 * {@link LocaleStrings}.
 */
public class JCalendarComboBox extends JPanel {

	private static final long serialVersionUID = 1L;

	private final Calendar calendar;
	private final Locale locale;
	private final DateFormat dateFormat;
	private final JTextField field = new JTextField();
	private final JButton button = new JButton();
	private JPopupMenu popup;
	/** The month the popup shows. */
	private Calendar shownMonth;

	/** A chooser of today's date in the default locale and medium date format. */
	public JCalendarComboBox() {
		this(Calendar.getInstance(), Locale.getDefault(), DateFormat.getDateInstance(DateFormat.MEDIUM), null);
	}

	/**
	 * A chooser starting at the calendar's date, with month and day names of the locale, dates
	 * shown in the format and the icon on the drop-down button (null: an arrow).
	 */
	public JCalendarComboBox(Calendar cal, Locale locale, DateFormat dateFormat, Icon icon) {
		super(new BorderLayout());
		// The calendar is cloned, so the caller's later changes to it do not move the chosen date.
		// null starts at the current time.
		this.calendar = (Calendar) (cal != null ? cal.clone() : Calendar.getInstance());
		this.locale = locale != null ? locale : Locale.getDefault();
		this.dateFormat = dateFormat != null ? dateFormat : DateFormat.getDateInstance(DateFormat.MEDIUM, this.locale);
		field.setEditable(false);
		field.setBackground(UIManager.getColor("TextField.background"));
		field.setColumns(10);
		field.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// Clicks on the field open the popup too, but not while disabled. The disabled
				// button already ignores clicks.
				if (isEnabled()) {
					togglePopup();
				}
			}
		});
		// An icon of zero width is treated like null and gives the text arrow.
		if (icon != null && icon.getIconWidth() > 0) {
			button.setIcon(icon);
		} else {
			button.setText("\u25BE");
		}
		button.setMargin(new Insets(0, 4, 0, 4));
		// Not focusable, so clicking it leaves the focus where it was.
		button.setFocusable(false);
		button.setToolTipText(text("chooseDate", "Choose a date"));
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				togglePopup();
			}
		});
		add(field, BorderLayout.CENTER);
		add(button, BorderLayout.EAST);
		showDate();
	}

	/** The text of the key from LocaleStrings, or the fallback when the bundle lacks it. */
	private static String text(String key, String fallback) {
		try {
			String s = LocaleStrings.getString(key);
			// Text starting with '!' counts as missing. A failed lookup, including LocaleStrings
			// failing to load (a LinkageError), also gives the fallback.
			return s == null || s.startsWith("!") ? fallback : s;
		} catch (RuntimeException | LinkageError e) {
			return fallback;
		}
	}

	private void showDate() {
		field.setText(dateFormat.format(calendar.getTime()));
	}

	/** The chosen date (a copy). */
	public Calendar getCalendar() {
		// A copy, so callers cannot change the date without the change listeners being told.
		return (Calendar) calendar.clone();
	}

	/** Chooses the calendar's date. */
	public void setCalendar(Calendar cal) {
		if (cal != null) {
			// Only the instant is taken, so this chooser keeps its own time zone and first day of
			// week. null is ignored and tells no one.
			calendar.setTimeInMillis(cal.getTimeInMillis());
			showDate();
			fireChanged();
		}
	}

	public DateFormat getDateFormat() {
		return dateFormat;
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		field.setEnabled(enabled);
		button.setEnabled(enabled);
	}

	private void togglePopup() {
		// A second click while the popup is open closes it. Each opening builds a new popup at the
		// chosen date's month.
		if (popup != null && popup.isVisible()) {
			popup.setVisible(false);
			return;
		}
		shownMonth = (Calendar) calendar.clone();
		// Day 1 is needed so that DAY_OF_WEEK gives the weekday the month starts on. It also keeps
		// add(MONTH) from clamping: 31 January plus one month would become the end of February.
		shownMonth.set(Calendar.DAY_OF_MONTH, 1);
		popup = new JPopupMenu();
		popup.add(createMonthPanel());
		popup.show(this, 0, getHeight());
	}

	private void refreshPopup() {
		popup.removeAll();
		popup.add(createMonthPanel());
		// pack resizes the popup, since a month can need one row more or fewer than the last.
		popup.pack();
		popup.revalidate();
		popup.repaint();
	}

	private JPanel createMonthPanel() {
		JPanel panel = new JPanel(new BorderLayout(2, 2));
		panel.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));

		JPanel header = new JPanel(new BorderLayout());
		JButton previous = new JButton("<");
		previous.setToolTipText(text("previousMonth", "Previous month"));
		previous.setMargin(new Insets(0, 4, 0, 4));
		previous.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				shownMonth.add(Calendar.MONTH, -1);
				refreshPopup();
			}
		});
		JButton next = new JButton(">");
		next.setToolTipText(text("nextMonth", "Next month"));
		next.setMargin(new Insets(0, 4, 0, 4));
		next.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				shownMonth.add(Calendar.MONTH, 1);
				refreshPopup();
			}
		});
		JLabel title = new JLabel(new SimpleDateFormat("MMMM yyyy", locale).format(shownMonth.getTime()),
				SwingConstants.CENTER);
		header.add(previous, BorderLayout.WEST);
		header.add(title, BorderLayout.CENTER);
		header.add(next, BorderLayout.EAST);
		panel.add(header, BorderLayout.NORTH);

		JPanel days = new JPanel(new GridLayout(0, 7, 1, 1));
		String[] dayNames = new DateFormatSymbols(locale).getShortWeekdays();
		int firstDay = shownMonth.getFirstDayOfWeek();
		for (int i = 0; i < 7; i++) {
			// Weekdays run from 1 (Sunday) to 7. With Monday (2) first, the columns are 2..7 and
			// then 1.
			int day = (firstDay - 1 + i) % 7 + 1;
			JLabel name = new JLabel(dayNames[day], SwingConstants.CENTER);
			name.setForeground(Color.GRAY);
			days.add(name);
		}
		// Blank cells before day 1. A month starting on Wednesday (4) with Monday (2) first gets 2
		// blanks.
		int offset = (shownMonth.get(Calendar.DAY_OF_WEEK) - firstDay + 7) % 7;
		for (int i = 0; i < offset; i++) {
			days.add(new JLabel());
		}
		int daysInMonth = shownMonth.getActualMaximum(Calendar.DAY_OF_MONTH);
		for (int d = 1; d <= daysInMonth; d++) {
			final int dayOfMonth = d;
			JButton dayButton = new JButton(String.valueOf(d));
			dayButton.setMargin(new Insets(1, 1, 1, 1));
			dayButton.setPreferredSize(new Dimension(34, 22));
			// The chosen day is shown in bold.
			if (shownMonth.get(Calendar.YEAR) == calendar.get(Calendar.YEAR)
					&& shownMonth.get(Calendar.MONTH) == calendar.get(Calendar.MONTH)
					&& d == calendar.get(Calendar.DAY_OF_MONTH)) {
				dayButton.setFont(dayButton.getFont().deriveFont(java.awt.Font.BOLD));
			}
			dayButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// The clone keeps the time of day and zone of the chosen date; only year,
					// month and day change.
					Calendar chosen = (Calendar) calendar.clone();
					chosen.set(shownMonth.get(Calendar.YEAR), shownMonth.get(Calendar.MONTH), dayOfMonth);
					choose(chosen);
				}
			});
			days.add(dayButton);
		}
		panel.add(days, BorderLayout.CENTER);

		JButton today = new JButton(text("today", "Today"));
		today.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Calendar now = Calendar.getInstance();
				Calendar chosen = (Calendar) calendar.clone();
				// Today's date is taken in the default time zone and given to the chooser's
				// calendar, keeping its time of day.
				chosen.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
				choose(chosen);
			}
		});
		JPanel south = new JPanel();
		south.add(today);
		panel.add(south, BorderLayout.SOUTH);
		return panel;
	}

	private void choose(Calendar chosen) {
		if (popup != null) {
			popup.setVisible(false);
		}
		// A pick tells the change listeners first (through setCalendar), then the action
		// listeners. setCalendar alone tells only the change listeners.
		setCalendar(chosen);
		ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "dateChanged");
		for (ActionListener l : listenerList.getListeners(ActionListener.class)) {
			l.actionPerformed(event);
		}
	}

	private void fireChanged() {
		ChangeEvent event = new ChangeEvent(this);
		for (ChangeListener l : listenerList.getListeners(ChangeListener.class)) {
			l.stateChanged(event);
		}
	}

	/** Told when the user picks a date. */
	public void addActionListener(ActionListener l) {
		// listenerList is inherited from JComponent and holds both kinds of listener, each under
		// its own class.
		listenerList.add(ActionListener.class, l);
	}

	public void removeActionListener(ActionListener l) {
		listenerList.remove(ActionListener.class, l);
	}

	/** Told whenever the date changes. */
	public void addChangeListener(ChangeListener l) {
		listenerList.add(ChangeListener.class, l);
	}

	public void removeChangeListener(ChangeListener l) {
		listenerList.remove(ChangeListener.class, l);
	}
}
