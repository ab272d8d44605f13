/*
 * Stand-in for the InstallAnywhere custom code API (com.zerog.ia.api.pub):
 * an action the installer host runs: install() while installing, uninstall()
 * while uninstalling, showing the status message meanwhile.
 */
package com.zerog.ia.api.pub;

public abstract class CustomCodeAction {

	public abstract void install(InstallerProxy ip) throws InstallException;

	public abstract void uninstall(UninstallerProxy uip) throws InstallException;

	public abstract String getInstallStatusMessage();

	public abstract String getUninstallStatusMessage();
}
