/*
 * Value holder for a gene name with its omim id and description, plus a flag marking it as an omim
 * gene; the sole constructor takes the three strings, and setters allow later changes.
 */
package com.telvizo.cgh.util;

public class CustomeOmim {

	private String geneName;

	private String omimId;

	private String omimDesc;

	private boolean isOmimGene;



	public CustomeOmim(String geneName, String omimId, String omimDesc) {
		super();
		this.geneName = geneName;
		this.omimId = omimId;
		this.omimDesc = omimDesc;
		// The flag always starts false, so only setOmimGene can turn it on.
		this.isOmimGene = false;
	}

	public String getGeneName() {
		return geneName;
	}

	public void setGeneName(String geneName) {
		this.geneName = geneName;
	}

	public String getOmimId() {
		return omimId;
	}

	public void setOmimId(String omimId) {
		this.omimId = omimId;
	}

	public String getOmimDesc() {
		return omimDesc;
	}

	public void setOmimDesc(String omimDesc) {
		this.omimDesc = omimDesc;
	}

	public boolean isOmimGene() {
		return isOmimGene;
	}

	public void setOmimGene(boolean isOmimGene) {
		this.isOmimGene = isOmimGene;
	}

}
