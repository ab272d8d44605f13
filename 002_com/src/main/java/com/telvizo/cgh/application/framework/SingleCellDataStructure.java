/*
 * Carries the metadata of one single-cell sample entry: bar code, display name, sample and
 * reference, channel combination, tifffile, channel color and name, a unique key and the isIvf
 * flag, with optional file names, an isFeFile flag and external reference fields. Three
 * constructors fill progressively more of these fields, and every field can be changed afterwards
 * through its setter. Nothing here validates or copies the values.
 */
package com.telvizo.cgh.application.framework;

public class SingleCellDataStructure{

		private String barCode;

		private String globalDisplayName;

		private String reference;

		private String sample;

		private String channelCombiNametion;

		private String tifffile;

		private String channelColor;

		private String channelName;

		private String uniqueKey;

		private boolean isIvf;

		/**
		 * The second and third constructors fill this field; the first leaves it null.
		 */
		private String externalReference;

		/**
		 * No constructor sets this, so it stays null until setExternalReferenceName is called. The
		 * third constructor's extRefName goes into externalReference instead.
		 */
		private String externalReferenceName;

		/**
		 * sampleFile, refFile and isFeFile are set only by the third constructor; the other two
		 * leave them null and false.
		 */
		private String sampleFile;

		private String refFile;

		private boolean isFeFile;

		
		/**
		 * Sets the ten core fields, leaving externalReference, externalReferenceName, sampleFile
		 * and refFile null and isFeFile false. The parameter ChannelName goes into channelName and
		 * displayName into globalDisplayName.
		 */
		public SingleCellDataStructure( String barCode,
				String displayName, String reference, String sample,
				String channelCombiNametion, String tifffile,
				String channelColor, String ChannelName ,String uniqueKey,boolean isIvf) {
			
			super();
			this.barCode = barCode;
			this.globalDisplayName = displayName;
			this.reference = reference;
			this.sample = sample;
			this.channelCombiNametion = channelCombiNametion;
			this.tifffile = tifffile;
			this.channelColor = channelColor;
			this.channelName  = ChannelName;
			this.uniqueKey    = uniqueKey;
			this.isIvf        = isIvf;
		}
		
		
		/**
		 * Same as the ten-argument constructor plus externalReference; the remaining optional
		 * fields keep their defaults.
		 */
		public SingleCellDataStructure( String barCode,
				String displayName, String reference, String sample,
				String channelCombiNametion, String tifffile,
				String channelColor, String ChannelName ,String uniqueKey,boolean isIvf,
				String externalReference) {
			
			super();
			this.barCode = barCode;
			this.globalDisplayName = displayName;
			this.reference = reference;
			this.sample = sample;
			this.channelCombiNametion = channelCombiNametion;
			this.tifffile = tifffile;
			this.channelColor = channelColor;
			this.channelName  = ChannelName;
			this.uniqueKey    = uniqueKey;
			this.isIvf        = isIvf;
			this.externalReference=externalReference;
		}

		
		/**
		 * Parameter names differ from the fields they fill: sampleDisplayName goes to sample, tif
		 * to tifffile, colorName to channelColor, colorDisplayName to channelName, sampleName to
		 * sampleFile, referenceName to refFile, isFeBased to isFeFile and extRefName to
		 * externalReference. Only externalReferenceName is left null.
		 */
		public SingleCellDataStructure(String barCode, String displayName, String reference,
				String sampleDisplayName, String channelCombiNametion, String tif, String colorName,
				String colorDisplayName, String uniqueKey, boolean isIvf,
				String sampleName, String referenceName, boolean isFeBased,  String extRefName) {
			this.barCode = barCode;
			this.globalDisplayName = displayName;
			this.reference = reference;
			this.sample = sampleDisplayName;
			this.channelCombiNametion = channelCombiNametion;
			this.tifffile = tif;
			this.channelColor = colorName;
			this.channelName  = colorDisplayName;
			this.uniqueKey = uniqueKey;
			this.isIvf = isIvf;
			this.sampleFile = sampleName;
			this.refFile = referenceName;
			this.isFeFile = isFeBased;
			this.externalReference = extRefName;
		}


		public String getBarCode() {
			return barCode;
		}

		public void setBarCode(String barCode) {
			this.barCode = barCode;
		}

		public String getGlobalDisplayName() {
			return globalDisplayName;
		}

		public void setGlobalDisplayName(String globalDisplayName) {
			this.globalDisplayName = globalDisplayName;
		}

		public String getReference() {
			return reference;
		}

		public void setReference(String reference) {
			this.reference = reference;
		}

		public String getSample() {
			return sample;
		}

		public void setSample(String sample) {
			this.sample = sample;
		}

		public String getChannelCombiNametion() {
			return channelCombiNametion;
		}

		public void setChannelCombiNametion(String channelCombiNametion) {
			this.channelCombiNametion = channelCombiNametion;
		}

		public String getTifffile() {
			return tifffile;
		}

		public void setTifffile(String tifffile) {
			this.tifffile = tifffile;
		}

		public String getChannelColor() {
			return channelColor;
		}

		public void setChannelColor(String channelColor) {
			this.channelColor = channelColor;
		}

		public String getChannelName() {
			return channelName;
		}

		public void setChannelName(String channelName) {
			this.channelName = channelName;
		}

		public String getUniqueKey() {
			return uniqueKey;
		}

		public void setUniqueKey(String uniqueKey) {
			this.uniqueKey = uniqueKey;
		}

		public boolean isIvf() {
			return isIvf;
		}

		public void setIvf(boolean isIvf) {
			this.isIvf = isIvf;
		}


		public String getExternalReference() {
			return externalReference;
		}


		public void setExternalReference(String externalReference) {
			this.externalReference = externalReference;
		}


		public String getSampleFile() {
			return sampleFile;
		}


		public void setSampleFile(String sampleFile) {
			this.sampleFile = sampleFile;
		}


		public String getRefFile() {
			return refFile;
		}


		public void setRefFile(String refFile) {
			this.refFile = refFile;
		}


		public boolean isFeFile() {
			return isFeFile;
		}


		public void setFeFile(boolean isFeFile) {
			this.isFeFile = isFeFile;
		}


		/**
		 * Returns null unless setExternalReferenceName has been called, since no constructor
		 * assigns it.
		 */
		public String getExternalReferenceName() {
			return externalReferenceName;
		}


		public void setExternalReferenceName(String externalReferenceName) {
			this.externalReferenceName = externalReferenceName;
		}
		
		
}
