/*
 * Drives NotificationReader with generated messages and checks the flow and step rows it leaves.
 * Start and end steps set the flow's dates and status, refused messages leave no flow, and a
 * failed step closes only itself.
 */
package org.ow2.petals.flowwatch.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.ow2.petals.flowwatch.TestSupport.assertRefused;
import static org.ow2.petals.flowwatch.TestSupport.inTransaction;
import static org.ow2.petals.flowwatch.TestSupport.message;

import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.ow2.petals.flowwatch.flowmanager.bo.Flow;
import org.ow2.petals.flowwatch.flowmanager.bo.FlowStep;
import org.ow2.petals.flowwatch.flowmanager.dao.FlowDAO;
import org.ow2.petals.flowwatch.flowmanager.dao.FlowStepDAO;

public class NotificationProcessorTest {

    private final NotificationReader reader = NotificationReader.getInstance();

    /**
     * A fresh transaction per call, so each assertion sees the state committed by the previous
     * notification.
     */
    private static Flow flow(final String id) {
        return inTransaction(() -> FlowDAO.getInstance().find(id));
    }

    @Test
    public void startAndEndStepsStartAndEndTheFlow() throws Exception {
        // Step 1 with status -1 starts the flow, giving it start date 1000 and status -1.
        this.reader.readNotification(null, message("life-1", 1, -1, 1, 1000));
        assertEquals(new Date(1000), flow("life-1").getStartDate());
        assertEquals(-1, flow("life-1").getStatus());

        // Step 2 starts and ends but is neither the flow's start nor its end, so the start date
        // stays 1000 and no end date appears.
        this.reader.readNotification(null, message("life-1", 1, -1, 2, 2000));
        this.reader.readNotification(null, message("life-1", 1, 0, 2, 3000));
        assertEquals(new Date(1000), flow("life-1").getStartDate());
        assertNull(flow("life-1").getEndDate());

        // Step 4 ending with status 0 ends the flow at 4000 with status 0.
        this.reader.readNotification(null, message("life-1", 1, 0, 4, 4000));
        assertEquals(new Date(4000), flow("life-1").getEndDate());
        assertEquals(0, flow("life-1").getStatus());

        // Restarting the start step of an ended flow leaves the flow's status at 0.
        this.reader.readNotification(null, message("life-1", 1, -1, 1, 5000));
        assertEquals(0, flow("life-1").getStatus());
    }

    @Test
    public void refusedNotificationsAreRolledBack() {
        // Status -2 is refused, and so is step 9, which is none of type 1's four step references.
        // Neither leaves a flow behind, and a null message is refused as well.
        assertRefused(message("refused-1", 1, -2, 1, 1000));
        assertNull(flow("refused-1"));
        assertRefused(message("refused-2", 1, -1, 9, 1000));
        assertNull(flow("refused-2"));
        assertRefused(null);
    }

    @Test
    public void failureClosesItsStepAndOthersKeepRunning() throws Exception {
        // Type 2: steps 1 and 2 start, then step 2 ends with status 2.
        this.reader.readNotification(null, message("fail-1", 2, -1, 1, 1000));
        this.reader.readNotification(null, message("fail-1", 2, -1, 2, 2000));
        this.reader.readNotification(null, message("fail-1", 2, 2, 2, 3000));
        // Only step 1 still runs; the failed step 2 keeps status 2 and ends at 3000.
        final List<FlowStep> running = inTransaction(() -> FlowStepDAO.getInstance().loadRunningByFlowId("fail-1"));
        assertEquals(1, running.size());
        assertEquals("Interface1", running.get(0).getInterfaceName());
        final FlowStep failed = inTransaction(() -> FlowStepDAO.getInstance().loadByFlowIdAndMeProps("fail-1",
                "me-2", "Interface2", "Service2", "Endpoint2"));
        assertEquals(2, failed.getStatus());
        assertEquals(new Date(3000), failed.getEndDate());
    }
}
