package com.telvizo.partition.entities;

/**
 * This enum gives array of all the file types that the application is able to
 * parse
 * 
 */
public enum FileFormat{
	/**
	 * Only ELAND and ELAND_V2 get their own parser; MAQ and MAPVIEW throw, and the rest fall back
	 * to the ELAND parser.
	 */
	ELAND,ELAND_V2,MAQ,SNP,MAPVIEW,BED
}
