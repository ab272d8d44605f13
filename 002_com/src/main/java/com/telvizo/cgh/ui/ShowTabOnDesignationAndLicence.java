/*
 * Defines fixed arrays of tab names by designation and for an invalid licence; the administrator
 * array is empty, while the invalid-licence one lists all six names.
 */
package com.telvizo.cgh.ui;

public class ShowTabOnDesignationAndLicence {

	private static String ADMIN = "Admin";
	private static String CONFIGURE = "Configure";
	private static String CONTENT = "Content";
	private static String WORKFLOW = "Workflow";
	private static String REVIEW = "Review";
	private static String AUTO_PROCESSING = "AutoProcessing";

	/* used for control to display the tab on the designation basis */
	static String[] ADMINSTRATOR = {};
	static String[] SCIENTIST = { ADMIN };
	static String[] TECHNICIAN = { ADMIN, CONFIGURE, CONTENT };

	/**
	 * This is the only array that includes Workflow, Review and AutoProcessing.
	 */
	static String[] INVALID_LICENCE = { ADMIN, CONFIGURE, CONTENT, WORKFLOW,
			REVIEW, AUTO_PROCESSING };

}
