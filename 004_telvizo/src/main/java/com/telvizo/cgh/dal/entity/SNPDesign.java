/*
 * Declares a design type that adds no members, so any methods ISNPDesign requires must come from
 * Design.
 */
package com.telvizo.cgh.dal.entity;

public class SNPDesign extends Design implements ISNPDesign {

}
