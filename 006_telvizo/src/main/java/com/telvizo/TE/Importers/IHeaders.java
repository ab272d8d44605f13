/*
 * Common contract through which BaseImporter holds any format's column names.
 */
package com.telvizo.TE.Importers;

import java.util.ArrayList;

public interface IHeaders {
	public ArrayList<String> getHeaders();
}
