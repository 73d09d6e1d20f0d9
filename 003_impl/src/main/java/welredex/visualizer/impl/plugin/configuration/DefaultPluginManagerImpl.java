package welredex.visualizer.impl.plugin.configuration;

import java.io.File;
import java.io.FileFilter;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import welredex.visualizer.api.context.PluginContext;
import welredex.visualizer.api.exceptions.InvalidPluginEntryException;
import welredex.visualizer.api.exceptions.PluginTypeMismatchException;
import welredex.visualizer.api.plugin.Plugin;
import welredex.visualizer.api.plugin.configuration.AbstractPluginManager;
import welredex.visualizer.api.plugin.configuration.binding.PluginBinding;
import welredex.visualizer.api.plugin.container.PluginContainer;

public class DefaultPluginManagerImpl extends AbstractPluginManager {
	
	// Logging
	private static final Log LOG = LogFactory.getLog(DefaultPluginManagerImpl.class);
	
	/**
	 * The classloader for custom plugins. It loads the classes from all jar
	 * files located in the "plugins" directory.
	 */
	protected URLClassLoader pluginClassLoader;
	
	/**
	 * Stores information about previously loaded plugin instances to avoid duplicate instantiation at runtime.
	 */
	protected Map<String, Plugin> pluginRegistry;
	
	/*
	 * (non-Javadoc)
	 * @see welredex.visualizer.api.plugin.configuration.AbstractPluginManager#readPluginConfiguration(welredex.visualizer.api.context.PluginContext)
	 */
	@Override
	public void readPluginConfiguration(PluginContext pPluginContext) {
		// Fetch all plugin jars from the plugins directory
		LOG.info("Preparing plugin classloader ...");
		// The path is relative to the working directory; if the directory is missing, listFiles
		// returns null and no plugin jars are used.
		File[] tPluginJars = new File("plugins").listFiles(new FileFilter() {
			@Override
			public boolean accept(File pathname) {
				return pathname.getName().endsWith(".jar");
			}
		});
		if (tPluginJars == null) {
			tPluginJars = new File[0];
		}
		LOG.info("Found " + tPluginJars.length + " plugin jar file(s) in plugins directory:");
		List<URL> tPluginJarURLs = new ArrayList<URL>(tPluginJars.length);
		for (File tPluginJar : tPluginJars) {
			LOG.info("o " + tPluginJar.getName());
			try {
				tPluginJarURLs.add(tPluginJar.toURI().toURL());
			} catch (MalformedURLException e) {
				LOG.error(e, e);
			}
		}
		// A jar whose URL cannot be built is logged and left out rather than stopping startup.
		pluginClassLoader = new URLClassLoader(tPluginJarURLs.toArray(new URL[tPluginJarURLs.size()]));
		// The registry is rebuilt on every configuration read, so plugins from an earlier read are
		// not reused.
		pluginRegistry = new HashMap<String, Plugin>();
		
		// Proceed with loading plugins
		super.readPluginConfiguration(pPluginContext);
	}


	/*
	 * (non-Javadoc)
	 * @see welredex.visualizer.api.plugin.configuration.AbstractPluginManager#loadPluginInstance(welredex.
	 * visualizer.api.plugin.configuration.binding.PluginBinding)
	 */
	@Override
	protected Plugin loadPluginInstance(PluginBinding pPluginBinding) {
		Plugin tPlugin = null;
		
		String tClassName = pPluginBinding.getClassName();
		if (tClassName != null && tClassName.length() > 0) {
			// The registry is keyed by the class name as written in the binding, before the
			// default package is prepended, so "Foo" and "pkg.Foo" become separate instances.
			if (!pluginRegistry.containsKey(tClassName)) {
				// Instantiate the plugin
				try {
					if (!tClassName.contains(".")) {
						// If no package is specified, assume it is in the default package defined in the
						// configuration
						tClassName = pluginConfig.getDefaultPluginPackage() + "." + tClassName;
					} 
					
					// Try to load the plugin class
					Class tPluginClass = pluginClassLoader.loadClass(tClassName);
					// Class-loading failures only print a stack trace and return null, while a
					// class that is not a Plugin throws.
					if (Plugin.class.isAssignableFrom(tPluginClass)) {
						// Instantiate the plugin
						tPlugin = (Plugin) tPluginClass.newInstance();
						
						// Store the newly instantiated plugin in the registry
						pluginRegistry.put(pPluginBinding.getClassName(), tPlugin);
					} else {
						// Throw an exception if the plugin class does not implement Plugin
						throw new InvalidPluginEntryException(tPluginClass);
					}
					
				} catch (InstantiationException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}			
			} else {
				// If a plugin of this class has already been instantiated, 
				// reuse the existing instance
				tPlugin = pluginRegistry.get(tClassName);
			}
			
			// Child bindings are resolved for a reused instance too, but a fork or switch used
			// twice does not get the children it already holds added again.
			if (tPlugin != null && (pPluginBinding.getType().equals("fork") || pPluginBinding.getType().equals("switch"))) {
				if (tPlugin instanceof PluginContainer) {
					// For fork or switch plugins, load sub plugins as children of the
					// parent plugin container
					for (PluginBinding tChildPluginBinding : pPluginBinding.getSubPlugins()) {
						Plugin tChildPlugin = loadPluginInstance(tChildPluginBinding);
						if (tChildPlugin != null && !((PluginContainer)tPlugin).getPlugins().contains(tChildPlugin)) {
							((PluginContainer)tPlugin).addPlugin(tChildPlugin);
						}
					}
				} else {
					throw new PluginTypeMismatchException(tPlugin, PluginContainer.class);
				}
			}
		}
		return tPlugin;
	}

	/*
	 * (non-Javadoc)
	 * @see welredex.visualizer.api.plugin.configuration.AbstractPluginManager#getPlugin(java.lang.Class)
	 */
	@Override
	public Plugin getPlugin(Class pClass) {
		// Lookup by simple name matches only plugins bound without a package prefix.
		return pluginRegistry.get(pClass.getSimpleName());
	}
	
	/*
	 * (non-Javadoc)
	 * @see welredex.visualizer.api.plugin.configuration.AbstractPluginManager#getPlugin(java.lang.String)
	 */
	@Override
	public Plugin getPlugin(String pSimpleClassName) {
		return pluginRegistry.get(pSimpleClassName);
	}
}
