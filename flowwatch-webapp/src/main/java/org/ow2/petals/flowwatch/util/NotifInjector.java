/*
 * Command-line tool that loads a fixed set of XML notification messages from the classpath and
 * feeds the ones named on the command line to the shared NotificationReader. Every message is
 * wrapped as a Source before any argument is looked at. Arguments are then handled left to right.
 * Each one that matches a known token triggers one readNotification call, and tokens that match
 * nothing are silently ignored.
 */
package org.ow2.petals.flowwatch.util;

import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;

import org.ow2.petals.flowwatch.notification.NotificationReader;
import org.ow2.petals.flowwatch.utils.NotificationProcessingException;

public class NotifInjector {

    /**
     * Obtained once when the class loads; every call in main goes through this single instance.
     */
    private static NotificationReader reader = NotificationReader.getInstance();

    /**
     * A NotificationProcessingException from any call ends the run, so arguments after the failing
     * one are never processed.
     */
    public static void main(String[] args) throws NotificationProcessingException {
        // Resource names below are resolved from the classpath root through this loader.
        ClassLoader classLoader = NotifInjector.class.getClassLoader();
        // getResourceAsStream returns null when a resource is absent, so a missing file yields a
        // Source with a null stream rather than an error here.
        Source start1 = new StreamSource(classLoader.getResourceAsStream("test/notifMessage-start-1.xml"));
        Source start2 = new StreamSource(classLoader.getResourceAsStream("test/notifMessage-start-2.xml"));
        Source start3 = new StreamSource(classLoader.getResourceAsStream("test/notifMessage-start-3.xml"));
        Source start4 = new StreamSource(classLoader.getResourceAsStream("test/notifMessage-start-4.xml"));
        Source stop1 = new StreamSource(classLoader.getResourceAsStream("test/notifMessage-stop-1.xml"));
        Source stop2 = new StreamSource(classLoader.getResourceAsStream("test/notifMessage-stop-2.xml"));
        Source stop3 = new StreamSource(classLoader.getResourceAsStream("test/notifMessage-stop-3.xml"));
        Source stop4 = new StreamSource(classLoader.getResourceAsStream("test/notifMessage-stop-4.xml"));
        Source failure1 = new StreamSource(classLoader.getResourceAsStream("test/notifMessage-failure-1.xml"));

        // Second message set; file names end in an extra 1 but are selected by the arguments "9"
        // to "16" and "failure2".
        Source start11 = new StreamSource(classLoader.getResourceAsStream("test/notifMessage-start-11.xml"));
        Source start21 = new StreamSource(classLoader.getResourceAsStream("test/notifMessage-start-21.xml"));
        Source start31 = new StreamSource(classLoader.getResourceAsStream("test/notifMessage-start-31.xml"));
        Source start41 = new StreamSource(classLoader.getResourceAsStream("test/notifMessage-start-41.xml"));
        Source stop11 = new StreamSource(classLoader.getResourceAsStream("test/notifMessage-stop-11.xml"));
        Source stop21 = new StreamSource(classLoader.getResourceAsStream("test/notifMessage-stop-21.xml"));
        Source stop31 = new StreamSource(classLoader.getResourceAsStream("test/notifMessage-stop-31.xml"));
        Source stop41 = new StreamSource(classLoader.getResourceAsStream("test/notifMessage-stop-41.xml"));
        Source failure21 = new StreamSource(classLoader.getResourceAsStream("test/notifMessage-failure-21.xml"));

        // Matching is by exact, case-sensitive equals, and the tokens are distinct, so each
        // argument hits at most one branch. For example, args "1 5" read start-1 and then stop-1.
        // A repeated argument passes the same Source object again.
        for (String arg : args) {
            if ("1".equals(arg)) {
                // Every call passes null as the first argument.
                reader.readNotification(null, start1);
            }
            if ("2".equals(arg)) {
                reader.readNotification(null, start2);
            }
            if ("3".equals(arg)) {
                reader.readNotification(null, start3);
            }
            if ("4".equals(arg)) {
                reader.readNotification(null, start4);
            }
            if ("5".equals(arg)) {
                reader.readNotification(null, stop1);
            }
            if ("6".equals(arg)) {
                reader.readNotification(null, stop2);
            }
            if ("7".equals(arg)) {
                reader.readNotification(null, stop3);
            }
            if ("8".equals(arg)) {
                reader.readNotification(null, stop4);
            }
            if ("failure".equals(arg)) {
                reader.readNotification(null, failure1);
            }

            // The mapping continues: "9"–"12" select start-11, start-21, start-31 and start-41,
            // and "13"–"16" select the matching stop files.
            if ("9".equals(arg)) {
                reader.readNotification(null, start11);
            }
            if ("10".equals(arg)) {
                reader.readNotification(null, start21);
            }
            if ("11".equals(arg)) {
                reader.readNotification(null, start31);
            }
            if ("12".equals(arg)) {
                reader.readNotification(null, start41);
            }
            if ("13".equals(arg)) {
                reader.readNotification(null, stop11);
            }
            if ("14".equals(arg)) {
                reader.readNotification(null, stop21);
            }
            if ("15".equals(arg)) {
                reader.readNotification(null, stop31);
            }
            if ("16".equals(arg)) {
                reader.readNotification(null, stop41);
            }
            // "failure2" selects the failure-21 message, not a file numbered 2.
            if ("failure2".equals(arg)) {
                reader.readNotification(null, failure21);
            }
        }
    }
}
