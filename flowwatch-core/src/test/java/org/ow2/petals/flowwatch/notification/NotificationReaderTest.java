/*
 * Checks how NotificationReader turns messages into rows. A start and an end of the same step give
 * one flow and one step with both dates and the parameters. A message that is not well-formed XML
 * is refused with nothing saved. A message without processPath is accepted but changes nothing.
 */
package org.ow2.petals.flowwatch.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.ow2.petals.flowwatch.TestSupport.assertRefused;
import static org.ow2.petals.flowwatch.TestSupport.inTransaction;
import static org.ow2.petals.flowwatch.TestSupport.message;

import java.io.StringReader;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.xml.transform.stream.StreamSource;

import org.junit.Test;
import org.ow2.petals.flowwatch.flowmanager.bo.Flow;
import org.ow2.petals.flowwatch.flowmanager.bo.FlowStep;
import org.ow2.petals.flowwatch.flowmanager.dao.FlowDAO;
import org.ow2.petals.flowwatch.flowmanager.dao.FlowStepDAO;

public class NotificationReaderTest {

    private final NotificationReader reader = NotificationReader.getInstance();

    @Test
    public void startThenEndMakeFlowAndStep() throws Exception {
        // Parameters a and b come only with the start; the end message carries none, yet the step
        // keeps both.
        this.reader.readNotification(null, message("reader-1", 1, -1, 2, 1000, "a", "b"));
        // Same process, step and ME UUID as above, so this updates that step instead of adding a
        // second one.
        this.reader.readNotification(null, message("reader-1", 1, 0, 2, 2000));

        final Flow flow = inTransaction(() -> FlowDAO.getInstance().find("reader-1"));
        assertEquals(1, flow.getType());
        final List<FlowStep> steps = inTransaction(() -> FlowStepDAO.getInstance().loadByFlowId("reader-1"));
        assertEquals(1, steps.size());
        final FlowStep step = steps.get(0);
        assertEquals("Interface2", step.getInterfaceName());
        assertEquals("Endpoint2", step.getEndpointName());
        assertEquals("me-2", step.getMeUUID());
        assertEquals(Arrays.asList("a", "b"), step.getParameters());
        assertEquals(0, step.getStatus());
        assertEquals(new Date(1000), step.getStartDate());
        assertEquals(new Date(2000), step.getEndDate());
    }

    @Test
    public void malformedMessageIsRefusedAndWritesNothing() {
        // The param element is never closed, so parsing fails before any flow is saved.
        assertRefused(new StreamSource(new StringReader(
                "<NotifyContent processPath='reader-bad' processType='1' status='-1'><param>a</NotifyContent>")));
        assertNull(inTransaction(() -> FlowDAO.getInstance().find("reader-bad")));
    }

    @Test
    public void messageWithoutProcessPathWritesNothing() throws Exception {
        // Row counts are compared before and after, since other tests may already have saved rows.
        final int flows = inTransaction(() -> FlowDAO.getInstance().findAll().size());
        final int steps = inTransaction(() -> FlowStepDAO.getInstance().findAll().size());
        // Without processPath the call returns without throwing, and neither table grows.
        this.reader.readNotification(null, new StreamSource(new StringReader(
                "<NotifyContent processType='1' status='-1' interface='Interface1' service='Service1'/>")));
        assertEquals(flows, (int) inTransaction(() -> FlowDAO.getInstance().findAll().size()));
        assertEquals(steps, (int) inTransaction(() -> FlowStepDAO.getInstance().findAll().size()));
    }
}
