/*
 * Stand-in for the InstallAnywhere custom code API (com.zerog.ia.api.pub): the
 * installer host as a custom code action sees it. It holds the installer
 * variables (set, get, and "$NAME$" substitution: a variable not set gives an
 * empty string), the progress title and status text (shown on the console),
 * and whether an action asked to abort the installation (and with which code).
 */
package com.zerog.ia.api.pub;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InstallerProxy {

	private static final Pattern VARIABLE = Pattern.compile("\\$([A-Za-z0-9_]+)\\$");

	private final Map<String, Object> variables;
	private String progressTitle;
	private String progressStatusText;
	private boolean aborted;
	private int abortCode;

	public InstallerProxy() {
		this(new LinkedHashMap<String, Object>());
	}

	/** A proxy over the given variables (kept, not copied). */
	public InstallerProxy(Map<String, Object> variables) {
		this.variables = variables;
	}

	public Object getVariable(String name) {
		return variables.get(strip(name));
	}

	public void setVariable(String name, Object value) {
		variables.put(strip(name), value);
	}

	public Map<String, Object> getVariables() {
		return variables;
	}

	/** Replaces every "$NAME$" in the text by the variable's value ("" when not set). */
	public String substitute(String text) {
		return substitute(text, variables);
	}

	static String strip(String name) {
		if (name != null && name.length() > 1 && name.startsWith("$") && name.endsWith("$")) {
			return name.substring(1, name.length() - 1);
		}
		return name;
	}

	static String substitute(String text, Map<String, Object> variables) {
		if (text == null) {
			return null;
		}
		Matcher m = VARIABLE.matcher(text);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			Object value = variables.get(m.group(1));
			m.appendReplacement(sb, Matcher.quoteReplacement(value == null ? "" : value.toString()));
		}
		m.appendTail(sb);
		return sb.toString();
	}

	public void setProgressTitle(String title) {
		this.progressTitle = title;
		System.out.println(title);
	}

	public String getProgressTitle() {
		return progressTitle;
	}

	public void setProgressStatusText(String text) {
		this.progressStatusText = text;
		System.out.println(text);
	}

	public String getProgressStatusText() {
		return progressStatusText;
	}

	/** Records that the installation is to stop, with the exit code. */
	public void abortInstallation(int exitCode) {
		// Only records and prints the abort, while InstallAnywhere's own proxy ends the
		// installation.
		this.aborted = true;
		this.abortCode = exitCode;
		System.err.println("Installation aborted (" + exitCode + ")");
	}

	public boolean isAborted() {
		return aborted;
	}

	public int getAbortCode() {
		return abortCode;
	}
}
