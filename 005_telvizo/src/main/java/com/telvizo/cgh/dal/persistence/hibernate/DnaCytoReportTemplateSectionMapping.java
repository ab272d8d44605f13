/*
 * Entity linking one template to one section at a grid position given by xsequence and ysequence.
 * Its String id also serves as its entity name and entity id through the overridden getEntityName
 * and getEntityid.
 */
package com.telvizo.cgh.dal.persistence.hibernate;

import java.io.Serializable;

/**
 * Places a section in a report template at an x/y position.
 *
 */
public class DnaCytoReportTemplateSectionMapping  extends AbstractMaster implements Serializable,RestrictedInsert {

	private String id;
	private DnaCytoReportTemplate template;
	private DnaCytoReportTemplateSection section;
	private int xsequence;
	private int ysequence;

	/**
	 * Suffix for getEntityType, which always yields "CytoReportTemplate : SectionMapping".
	 */
	private static final String TYPE = "SectionMapping";

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public DnaCytoReportTemplate getTemplate() {
		return template;
	}

	public void setTemplate(DnaCytoReportTemplate template) {
		this.template = template;
	}

	public DnaCytoReportTemplateSection getSection() {
		return section;
	}

	public void setSection(DnaCytoReportTemplateSection section) {
		this.section = section;
	}

	public int getXsequence() {
		return xsequence;
	}

	public void setXsequence(int xsequence) {
		this.xsequence = xsequence;
	}

	public int getYsequence() {
		return ysequence;
	}

	public void setYsequence(int sequence) {
		this.ysequence = sequence;
	}

	/**
 	 * @return the name of the entity
 	 */
	@Override
	public String getEntityName(){
		// The class has no name field, so the id doubles as the entity name; it is null until an
		// id is assigned.
		return id;
	}
	/**
 	 * @return the TYPE of the entity
 	 */
	@Override
	public String getEntityType(){
		return "CytoReportTemplate : " + TYPE;
	}
	/**
 	 * @return the entity id
 	 */
	@Override
	public String getEntityid(){
		return this.id;
	}
}
