/*
 * Caches one Hibernate annotation configuration and its session factory per configuration URL,
 * building each lazily on the first request. Every public getter goes through one synchronized
 * lookup, so callers share the cached factory and can read the properties it was built from. A
 * null URL means the URL in the system property hibernate.default.config if that is set, and the
 * classpath hibernate.cfg.xml otherwise.
 */
package org.ow2.petals.flowwatch.utils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.hibernate.SessionFactory;
import org.hibernate.cfg.AnnotationConfiguration;

public class HibernateUtils {
	
	private static class ConfigAndFactory {
		private AnnotationConfiguration config;
		private SessionFactory factory;
	}
	
	/**
	 * Shared by all callers and touched only inside the synchronized lookup; entries are never
	 * removed, so each factory stays cached for the class's lifetime.
	 */
	private static HashMap<URL,ConfigAndFactory> url2Config = new HashMap<URL,ConfigAndFactory>();
    private static Logger logger = Logger.getLogger(HibernateUtils.class);

    private static URL defaultConfig;

    static {
        try {
            // Only ever used as a map key for the classpath configuration, never opened.
            defaultConfig = new URL("file://default");
        } catch (MalformedURLException e) {
            logger.error("Default hibernate url not valid.", e);
        }
    }

    private static synchronized ConfigAndFactory getConfAndFactory(URL configUrl) {
        if (configUrl == null && System.getProperty("hibernate.default.config")!=null) {
        	try {
				configUrl = new URL(System.getProperty("hibernate.default.config"));
			} catch (MalformedURLException e) {
				logger.error("Default hibernate url not valid.", e);
			}
        }
    	// The resolved URL is the cache key, so a configuration gives one factory however it is
    	// named; the classpath hibernate.cfg.xml is cached under defaultConfig.
    	URL cacheKey = configUrl == null ? defaultConfig : configUrl;
    	ConfigAndFactory confAndFactory = url2Config.get(cacheKey);
    	// The check and the put both run under the class lock, so concurrent first calls build at
    	// most one factory per key.
    	if(confAndFactory==null) {
    		//first get the configuration, instanciate it and build the session factory
            confAndFactory = new ConfigAndFactory();
            // Initialize Hibernate Session Factory only the first time
            confAndFactory.config = new AnnotationConfiguration();
            if (configUrl == null) {
            	confAndFactory.factory = confAndFactory.config.configure().buildSessionFactory();
            } else {
            	confAndFactory.factory = confAndFactory.config.configure(configUrl).buildSessionFactory();
            }
            url2Config.put(cacheKey, confAndFactory);
        }
        return confAndFactory;
    }
	
    public static SessionFactory getSessionFactory() {
    	return HibernateUtils.getSessionFactory(null);
    }
	
    public static SessionFactory getSessionFactory(URL configUrl) {
    	return getConfAndFactory(configUrl).factory;
    }
    
    public static Properties getConfiguration() {
    	return getConfiguration(null);
    }
    
    public static Properties getConfiguration(URL configUrl) {
    	// Builds and caches the factory too if this URL has not been seen yet.
    	return getConfAndFactory(configUrl).config.getProperties();
    }
	
}
