/*
 * Interface extending IDesign that adds no members of its own.
 */
package com.telvizo.cgh.dal.entity;

public interface ISNPDesign
        extends IDesign {
}
