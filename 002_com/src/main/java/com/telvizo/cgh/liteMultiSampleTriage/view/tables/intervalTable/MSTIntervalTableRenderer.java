/*
 * Holds two nested helpers: a JButton subclass whose constructors both switch off border painting,
 * and a mutable holder of four string identifiers (interval, record result, annotation and chr)
 * with a getter and setter for each. The outer class adds no fields or methods of its own.
 */
package com.telvizo.cgh.liteMultiSampleTriage.view.tables.intervalTable;

import javax.swing.Action;
import javax.swing.JButton;

public class MSTIntervalTableRenderer {

	/**
	 * Each constructor calls setBorderPainted(false) after super returns, so the border stays
	 * hidden unless a caller turns it back on.
	 */
	static class MSTButtonWithoutBorder extends JButton {
		private static final long serialVersionUID = 5538208813136737323L;

		public MSTButtonWithoutBorder() {
			super();
			this.setBorderPainted(false);
		}

		/**
		 * Through the JButton(Action) constructor, the Action supplies the button's text, icon,
		 * enabled state and click handling.
		 */
		public MSTButtonWithoutBorder(Action e) {
			super(e);
			this.setBorderPainted(false);
		}
	}


	/**
	 * Any of the four values may be null, since nothing checks them, and equals and hashCode are
	 * not overridden, so two instances compare by identity.
	 */
	public static class MSTIntervalClassification{
		private String intervalId;
		private String recordResultId;
		private String annotationId;
		private String chr;

		public MSTIntervalClassification(String intervalId, String recordResultId, String annotationId, String chr) {
			this.intervalId = intervalId;
			this.recordResultId = recordResultId;
			this.annotationId = annotationId;
			this.chr = chr;
		}

		public String getIntervalId() {
			return intervalId;
		}

		public void setIntervalId(String intervalId) {
			this.intervalId = intervalId;
		}

		public String getRecordResultId() {
			return recordResultId;
		}

		public void setRecordResultId(String recordResultId) {
			this.recordResultId = recordResultId;
		}


		public String getAnnotationId() {
			return annotationId;
		}

		public void setAnnotationId(String annotationId) {
			this.annotationId = annotationId;
		}

		public String getChr() {
			return chr;
		}

		public void setChr(String chr) {
			this.chr = chr;
		}
	}
}
