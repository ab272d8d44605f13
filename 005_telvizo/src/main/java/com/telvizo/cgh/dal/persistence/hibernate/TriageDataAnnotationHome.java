/*
 * Extends BaseMasterHome without adding behaviour, declaring only a private logger named for this
 * class.
 */
package com.telvizo.cgh.dal.persistence.hibernate;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class TriageDataAnnotationHome extends BaseMasterHome {
	private static final Log log = LogFactory
	.getLog(TriageDataAnnotationHome.class);
}
