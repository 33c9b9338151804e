/*
 * Reads a notification delivered as an XML Source, builds a Notification from its attributes and
 * param elements with a StAX parser, and hands it to NotificationProcessor for persistence. One
 * reader instance is created at class load, along with a shared XMLInputFactory set to neither
 * validate nor resolve external entities. readNotification is synchronized, so notifications
 * passing through the shared instance are parsed and persisted one at a time. StAX errors are
 * wrapped in NotificationProcessingException.
 */
package org.ow2.petals.flowwatch.notification;

import java.io.IOException;
import java.util.Date;

import javax.xml.XMLConstants;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.apache.log4j.Logger;
import org.ow2.petals.flowwatch.utils.NotificationProcessingException;
import org.xml.sax.SAXException;

public class NotificationReader {

    private static final Logger logger = Logger.getLogger(NotificationReader.class);

    private static NotificationReader reader;

    /**
     * Shared by all calls, and configured once in the static block before the reader instance is
     * created.
     */
    private static final XMLInputFactory factory = XMLInputFactory.newInstance();
    private static final ThreadLocal<Validator> validatorThreadLocal;

    private final NotificationProcessor notificationProcessor = NotificationProcessor.getInstance();

    static {
        factory.setProperty(XMLInputFactory.IS_VALIDATING, Boolean.FALSE);
        // With external entities off, the parser does not load documents referenced by entity
        // declarations in the message.
        factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
        // Creating the instance runs its field initializer, which fetches the
        // NotificationProcessor singleton and so loads the DAO classes and their session factory.
        reader = new NotificationReader();
        validatorThreadLocal = new ThreadLocal<Validator>() {
            @Override
            protected Validator initialValue() {
                final SchemaFactory schemaFactory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
                final ClassLoader classLoader = NotificationReader.class.getClassLoader();
                final StreamSource inputSource = new StreamSource(classLoader
                        .getResourceAsStream("notification-content.xsd"));
                final Schema schema;

                try {
                    schema = schemaFactory.newSchema(inputSource);
                } catch (final SAXException e) {
                    logger.error("Notification validator creation failed", e);
                    throw new ExceptionInInitializerError(e);
                }

                final Validator validator = schema.newValidator();
                System.out.println("################ " + validator.getClass());

                return validator;
            }
        };
    }

    /**
     * @return the instance
     */
    public static NotificationReader getInstance() {
        return reader;
    }

    /**
     * The topic is read before the message. Holding the lock on the shared instance makes a second
     * caller wait until the first notification has been committed or rolled back.
     */
    public synchronized void readNotification(Source notifTopic, Source notifMessage)
            throws NotificationProcessingException {
        readNotifTopic(notifTopic);
        readNotifMessage(notifMessage);
    }

    private void readNotifTopic(final Source notifTopic) {
    }

    /**
     * A null message yields a null notification, which processNotification rejects with
     * NotificationProcessingException.
     */
    private void readNotifMessage(final Source notifMessage) throws NotificationProcessingException {
        final Notification notification;
        try {
            notification = this.parseNotifMessage(notifMessage);
        } catch (final XMLStreamException e) {
            throw new NotificationProcessingException("Error during notification parsing", e);
        }
        notificationProcessor.processNotification(notification);
    }

    private void validate(final Source source) throws NotificationProcessingException {
        try {
            validatorThreadLocal.get().validate(source);

        } catch (final SAXException ex) {
            throw new NotificationProcessingException("Error while validating notification content", ex);
        } catch (final IOException e) {
            throw new NotificationProcessingException("Error while validating notification content", e);
        }

    }

    /**
     * Returns null for a null source. Otherwise a Notification is always returned, even when no
     * NotifyContent element is found; its fields then stay as Notification leaves them.
     */
    protected Notification parseNotifMessage(final Source notifMessage) throws XMLStreamException {
        Notification notification = null;
        if (notifMessage != null) {
            notification = new Notification();

            // Closed in the finally block, so the parser is released even when parsing fails
            // midway.
            final XMLStreamReader parser = factory.createXMLStreamReader(notifMessage);
            try {
                // The reader starts on the document start, so next is called once before the loop
                // to reach the first real event.
                int event = parser.next();
                while (event != XMLStreamConstants.END_DOCUMENT) {
                    switch (event) {
                        case XMLStreamConstants.START_ELEMENT:
                            // Names are compared ignoring case and only the local name is read, so
                            // NOTIFYCONTENT or Param in any namespace also match.
                            if ("NotifyContent".equalsIgnoreCase(parser.getLocalName())) {
                                this.parseNotifElement(parser, notification);
                            } else if ("param".equalsIgnoreCase(parser.getLocalName())) {
                                // getElementText reads text-only content and leaves the parser on
                                // the element's end tag, so the next call to next moves past it.
                                // Params are added in document order.
                                notification.addParam(parser.getElementText());
                            }
                            break;
                    }
                    event = parser.next();
                }
            } finally {
                parser.close();
            }
        }
        return notification;
    }

    private void parseNotifElement(final XMLStreamReader parser, final Notification notification)
            throws XMLStreamException {
        // Attributes are read with no namespace. A missing processPath gives null, and
        // processNotification then drops the notification.
        notification.setProcessId(parser.getAttributeValue(null, "processPath"));
        final String processType = parser.getAttributeValue(null, "processType");
        if ((processType != null) && !"".equals(processType)) {
            // A non-numeric value makes parseInt throw NumberFormatException, which is not caught
            // here and leaves readNotification unwrapped.
            notification.setProcessType(Integer.parseInt(processType));
        }
        final String status = parser.getAttributeValue(null, "status");
        if ((status != null) && !"".equals(status)) {
            // An absent or empty status is not set, so processNotification switches on whatever
            // status the Notification already holds.
            notification.setStatus(Integer.parseInt(status));
        }
        notification.setInterfaceName(parser.getAttributeValue(null, "interface"));
        notification.setEndpointName(parser.getAttributeValue(null, "endpoint"));
        notification.setServiceName(parser.getAttributeValue(null, "service"));
        notification.setMeUUID(parser.getAttributeValue(null, "meuuid"));
        final String notifDate = parser.getAttributeValue(null, "notifDate");
        if ((notifDate != null) && !"".equals(notifDate)) {
            // The value is milliseconds since the epoch; for example "60000" gives one minute
            // after the epoch.
            notification.setNotifDate(new Date(Long.parseLong(notifDate)));
        }
    }

}
