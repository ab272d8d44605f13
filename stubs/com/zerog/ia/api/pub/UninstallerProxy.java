/*
 * Stand-in for the InstallAnywhere custom code API (com.zerog.ia.api.pub): the
 * uninstaller host as a custom code action sees it: the installer variables.
 */
package com.zerog.ia.api.pub;

import java.util.LinkedHashMap;
import java.util.Map;

public class UninstallerProxy {

	private final Map<String, Object> variables;

	public UninstallerProxy() {
		this(new LinkedHashMap<String, Object>());
	}

	public UninstallerProxy(Map<String, Object> variables) {
		this.variables = variables;
	}

	public Object getVariable(String name) {
		return variables.get(InstallerProxy.strip(name));
	}

	public void setVariable(String name, Object value) {
		variables.put(InstallerProxy.strip(name), value);
	}

	public String substitute(String text) {
		return InstallerProxy.substitute(text, variables);
	}
}
