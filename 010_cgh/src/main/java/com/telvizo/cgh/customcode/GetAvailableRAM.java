/*
 * Publishes the total physical memory in KB as AVAILABLE_RAM. It then uses four ascending memory
 * levels to split memory sizes into five ranges and sets MAX_HEAP to the matching entry of a
 * comma-separated list. Both the levels and the list come from installer variables, with defaults
 * used when they are empty.
 */
package com.telvizo.cgh.customcode;

import com.sun.management.OperatingSystemMXBean;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.lang.management.ManagementFactory;
import java.util.logging.Logger;

public class GetAvailableRAM extends CustomCodeAction{
	
	private static Logger logger = Logger.getLogger(GetAvailableRAM.class
			.getName());

	public String getInstallStatusMessage() {
		return null;
	}

	public String getUninstallStatusMessage() {
		return null;
	}

	public void install(InstallerProxy ip) throws InstallException {
		// The com.sun interface exposes total physical memory in bytes, and dividing by 1024 gives
		// KB to match the level values.
		OperatingSystemMXBean os = (OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();
		long physicalMemorySize = os.getTotalPhysicalMemorySize()/1024;
		
		//Get the available RAM size in KB
		ip.setVariable("AVAILABLE_RAM", physicalMemorySize);
		
		String memVal0 = ip.substitute("$MEM_LEVEL0$");
		String memVal1 = ip.substitute("$MEM_LEVEL1$");
		String memVal2 = ip.substitute("$MEM_LEVEL2$");
		String memVal3 = ip.substitute("$MEM_LEVEL3$");
		
		//Check for null and do default
		
		//2 GB
		if (memVal0 == null || memVal0.isEmpty()) {
			memVal0 = "2097152";
		}
		//4 GB
		if (memVal1 == null || memVal1.isEmpty()) {
			memVal1 = "4194304";
		}
		//8 GB
		if (memVal2 == null || memVal2.isEmpty()) {
			memVal2 = "8388608";
		}
		//16 GB
		if (memVal3 == null || memVal3.isEmpty()) {
			memVal3 = "16777216";
		}
		String maxValues = ip.substitute("$MEM_MAX_VAL$");
		
		//Default max heap values (MB), one per memory level
		if (maxValues == null || maxValues.isEmpty()) {
			maxValues = "1200,1400,2048,3072,4096";
		}

		try {
			String[] max = maxValues.split(",");
			// This first entry is the fallback value.
			String maxVal = max[0];
			
			if (memVal0 != null && memVal1 != null &&
					memVal2 != null && memVal3 != null) {
				Long memLevel0 = Long.valueOf(memVal0);
				Long memLevel1 = Long.valueOf(memVal1);
				Long memLevel2 = Long.valueOf(memVal2);
				Long memLevel3 = Long.valueOf(memVal3);
				
				// The ranges are: up to level0, above level0 and below level1, then [level1,
				// level2), [level2, level3) and level3 or more. For example, 6291456 KB lies in
				// [4194304, 8388608), which gives the third entry, "2048", with the defaults.
				if (physicalMemorySize <= memLevel0) {
					maxVal = max[0];
				} else if (physicalMemorySize > memLevel0 && physicalMemorySize < memLevel1) {
					maxVal = max[1];
				} else if (physicalMemorySize >= memLevel1 && physicalMemorySize < memLevel2) {
					maxVal = max[2];
				} else if (physicalMemorySize >= memLevel2 && physicalMemorySize < memLevel3) {
					maxVal = max[3];
				} else if(physicalMemorySize >= memLevel3) {
					maxVal = max[4];
				}
				
				ip.setVariable("MAX_HEAP", maxVal);
			}
		} catch (Exception e) {
			// A non-numeric level or a list with fewer than five entries ends up here, and
			// MAX_HEAP is then left unset.
			e.printStackTrace();
		}
		return;
	}

	public void uninstall(UninstallerProxy uip) throws InstallException {}
}
