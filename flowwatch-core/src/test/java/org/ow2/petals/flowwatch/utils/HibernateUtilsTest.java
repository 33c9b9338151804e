/*
 * Checks that the URL in the hibernate.default.config system property maps to the very same
 * factory as the default. It also checks that this configuration points at the in-memory H2
 * database.
 */
package org.ow2.petals.flowwatch.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.net.URL;

import org.junit.Test;

public class HibernateUtilsTest {

    @Test
    public void thePropertysUrlNamesTheDefaultFactory() throws Exception {
        final URL url = new URL(System.getProperty("hibernate.default.config"));
        assertSame(HibernateUtils.getSessionFactory(), HibernateUtils.getSessionFactory(url));
        assertEquals("jdbc:h2:mem:flowwatch;DB_CLOSE_DELAY=-1;MODE=LEGACY", HibernateUtils.getConfiguration(url)
                .getProperty("hibernate.connection.url"));
    }
}
