package com.telvizo.cgh;

import com.telvizo.sm.util.UISelection;

import org.apache.log4j.Logger;

/**
 * The Main class acts as an entry point. Here we take care of initializing the components which are required to be
 * initialized as Singletons (Example:UISelection). Here we call the main() method of the CGHAnalyticsApp class.
 */

public class Main
	{
		private static Logger objLogger = Logger.getLogger(Main.class.getName());

		public static void main(String[] args)
			{

				try
					{

						// The selection singleton is configured before the application starts so
						// every later user sees the app-switch combo as not required.
						UISelection uiSelection=UISelection.getInstance();
						uiSelection.setSwithAppComboRequired(false);

						
						CGHAnalyticsApp.main(args);
					}
				catch (Exception e)
					{
						// Any exception during startup is only logged; main then returns normally.
						objLogger.error(e);
					}
			}

	}
