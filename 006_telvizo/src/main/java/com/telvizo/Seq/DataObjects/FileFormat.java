/*
 * Lists the alignment and annotation file formats that reads can be loaded from.
 */
package com.telvizo.Seq.DataObjects;

public  enum FileFormat
{
	ELAND, ELAND_V2, MAQ, AB, SNP, MAPVIEW, BED,Unspecified
}
