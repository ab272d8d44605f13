/*
 * Compression kinds; Importer picks GZip, ZIP, bzip or None from the input file name's ending.
 */
package com.telvizo.Seq.Importer;

public enum CompressionScheme
{
	ZIP,
	GZip,
	bzip,
	txt,
	None
}
