/*
 * Requests the Hibernate session factory once when the web application starts; context shutdown
 * does nothing.
 */
package org.ow2.petals.flowwatch.init;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.ow2.petals.flowwatch.utils.HibernateUtils;

public class StartupListener implements ServletContextListener {

    @Override
    public void contextDestroyed(ServletContextEvent servletContextEvent) {
    }

    @Override
    public void contextInitialized(ServletContextEvent servletContextEvent) {
        // The returned factory is discarded, so the call runs only for its side effects.
        HibernateUtils.getSessionFactory();
    }

}
