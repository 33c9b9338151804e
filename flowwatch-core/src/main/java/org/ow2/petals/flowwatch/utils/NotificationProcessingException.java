package org.ow2.petals.flowwatch.utils;

/**
 * A notification that could not be read or processed.
 */
public class NotificationProcessingException extends Exception {

    /**
     * Checked, so every caller of the reader must handle or declare a refused notification.
     */
    private static final long serialVersionUID = 1L;

    public NotificationProcessingException(final String message) {
        super(message);
    }

    public NotificationProcessingException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
