/*
 * Empty interface that declares no members and extends no other type.
 */
package com.telvizo.cgh.dal.entity;

public interface ISNPMicroArray {
}
