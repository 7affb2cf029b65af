/*
 * Holds the shared server-side events object and a flag so that initialise sets up the
 * ServiceRegistry only on its first call.
 */
package com.velralor.odsl;

import com.velralor.odsl.service.ServiceRegistry;

public class Application {
	
	public static ServerSideEvents serverSideEvents = new ServerSideEvents() {};
	
	static boolean initialised = false;
	
	public static void initialise() {
		if(!initialised) {
			// Initialise service registry and predefined services
			ServiceRegistry.initialise();
		}
		initialised = true;
	}
}
