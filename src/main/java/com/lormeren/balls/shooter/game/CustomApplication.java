package com.lormeren.balls.shooter.game;

import com.lormeren.analyticsbroker.AnalyticsBrokerPlugin;
import com.lormeren.appengine.AppEngine;
import com.lormeren.appengine.AppEngineApplication;
import com.lormeren.appengine.info.ApplicationInfo;
import com.lormeren.appengine.plugins.IPlugin;
import com.lormeren.appengine.plugins.RegisteredPlugins;
import com.lormeren.smartads.SmartAdsPlugin;

import java.util.ArrayList;
import java.util.List;

public class CustomApplication extends AppEngineApplication {
	
	@Override
    public void onCreate() {
    	// The base class setup runs before any key or plugin configuration.
    	super.onCreate();
    	
    	// Set the application key (placeholder, replace with the real 32-byte key)
		byte[] applicationKey = new byte[32];
		// The key is configured before setupWithPlugins runs, so it is already set when the engine
		// starts the plugins.
		ApplicationInfo.getInstance().configApplicationKey(applicationKey);
		
		// Create a list with the plugins to register
		List<IPlugin> plugins = new ArrayList<IPlugin>();
		
		plugins.add(new AnalyticsBrokerPlugin());
		
		plugins.add(new SmartAdsPlugin());

		// Create a RegisteredPlugins object and set the list created above
		RegisteredPlugins registeredPlugins = new RegisteredPlugins();
		registeredPlugins.setRegisteredPlugins(plugins);
        
		// Initialize the plugins
		AppEngine.instance().setupWithPlugins(registeredPlugins);

		// Turned on only after plugin setup has returned.
		AppEngine.forceLog(true);
    }
}
