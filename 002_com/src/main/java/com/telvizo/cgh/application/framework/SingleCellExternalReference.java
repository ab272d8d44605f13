/*
 * Holds one external reference for single-cell data as four mutable strings: an id, a name and the
 * values for its red and green channels.
 */
package com.telvizo.cgh.application.framework;

public class SingleCellExternalReference{


		private String name;

		private String id;

		private String redChannel;

		private String greenChannel;


		/**
		 * Takes id before name, the reverse of the field order, so callers must pass the id first.
		 * No argument is checked for null.
		 */
		public SingleCellExternalReference(String id,String name, String redChannel,  String greenChannel) {
			super();
			this.name = name;
			this.id = id;
			this.redChannel = redChannel;
			this.greenChannel = greenChannel;
		}

		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getRedChannel() {
			return redChannel;
		}
		public void setRedChannel(String redChannel) {
			this.redChannel = redChannel;
		}
		public String getGreenChannel() {
			return greenChannel;
		}
		public void setGreenChannel(String greenChannel) {
			this.greenChannel = greenChannel;
		}

}
