/*
 * Gives the tests three helpers: running work inside a transaction on Hibernate's current session,
 * checking that NotificationReader refuses a message, and building notification XML for a numbered
 * step.
 */
package org.ow2.petals.flowwatch;

import java.io.StringReader;
import java.util.function.Supplier;

import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;

import org.hibernate.Transaction;
import org.junit.Assert;
import org.ow2.petals.flowwatch.notification.NotificationReader;
import org.ow2.petals.flowwatch.utils.HibernateUtils;
import org.ow2.petals.flowwatch.utils.NotificationProcessingException;

public final class TestSupport {

    private TestSupport() {
    }

    /**
     * Commits in finally, so the transaction ends even when work throws; the exception still
     * propagates after the commit.
     */
    public static <T> T inTransaction(final Supplier<T> work) {
        final Transaction tx = HibernateUtils.getSessionFactory().getCurrentSession().beginTransaction();
        try {
            return work.get();
        } finally {
            tx.commit();
        }
    }

    public static void assertRefused(final Source message) {
        try {
            // Any NotificationProcessingException counts as a refusal, while other exceptions
            // propagate and fail the test.
            NotificationReader.getInstance().readNotification(null, message);
            Assert.fail("the notification must be refused");
        } catch (final NotificationProcessingException expected) {
        }
    }

    /**
     * A notification message for step N of a process, on InterfaceN / ServiceN of the reference
     * rows.
     */
    public static Source message(final String processPath, final int type, final int status, final int step,
            final long date, final String... params) {
        // For step 3 this writes interface='Interface3', service='Service3', endpoint='Endpoint3'
        // and meuuid='me-3'; notifDate holds the raw millisecond count.
        final StringBuilder xml = new StringBuilder("<NotifyContent processPath='" + processPath + "' processType='"
                + type + "' status='" + status + "' interface='Interface" + step + "' service='Service" + step
                + "' endpoint='Endpoint" + step + "' meuuid='me-" + step + "' notifDate='" + date + "'>");
        // Each param becomes its own param element, in argument order; with none, the root has no
        // children.
        for (final String param : params) {
            xml.append("<param>").append(param).append("</param>");
        }
        return new StreamSource(new StringReader(xml.append("</NotifyContent>").toString()));
    }
}
