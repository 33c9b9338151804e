/*
 * Runs the injector's main with eight arguments, then reads back process-1. It expects the flow
 * ended with status 0, four steps all ended with status 0, and the first step's two parameters in
 * order.
 */
package org.ow2.petals.flowwatch.util;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.hibernate.Transaction;
import org.junit.Test;
import org.ow2.petals.flowwatch.flowmanager.bo.Flow;
import org.ow2.petals.flowwatch.flowmanager.bo.FlowStep;
import org.ow2.petals.flowwatch.flowmanager.dao.FlowDAO;
import org.ow2.petals.flowwatch.flowmanager.dao.FlowStepDAO;
import org.ow2.petals.flowwatch.utils.HibernateUtils;

public class NotifInjectorTest {

    @Test
    public void startsAndStopsOfAllStepsRunTheFirstProcess() throws Exception {
        NotifInjector.main(new String[] { "1", "2", "3", "4", "5", "6", "7", "8" });
        final Transaction tx = HibernateUtils.getSessionFactory().getCurrentSession().beginTransaction();
        // One transaction is committed in finally, so it is closed even when an assertion fails.
        try {
            final Flow flow = FlowDAO.getInstance().find("process-1");
            // The expected end date lies 7000 ms after the expected start date.
            assertEquals(new Date(1767225601000L), flow.getStartDate());
            assertEquals(new Date(1767225608000L), flow.getEndDate());
            assertEquals(0, flow.getStatus());
            final List<FlowStep> steps = FlowStepDAO.getInstance().loadByFlowId("process-1");
            assertEquals(4, steps.size());
            for (final FlowStep step : steps) {
                assertEquals(0, step.getStatus());
            }
            assertEquals(Arrays.asList("order=1001", "customer=42"), steps.get(0).getParameters());
        } finally {
            tx.commit();
        }
    }
}
