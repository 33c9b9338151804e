/*
 * Runs the webapp's startup listener with a null context. It then checks, inside a transaction,
 * that the default factory works and already holds four step references for flow type 2.
 */
package org.ow2.petals.flowwatch.init;

import static org.junit.Assert.assertEquals;

import org.hibernate.Transaction;
import org.junit.Test;
import org.ow2.petals.flowwatch.flowmanager.dao.FlowStepRefDAO;
import org.ow2.petals.flowwatch.utils.HibernateUtils;

public class StartupListenerTest {

    @Test
    public void deploymentLeavesAWorkingFactoryWithTheReferenceRows() {
        new StartupListener().contextInitialized(null);
        final Transaction tx = HibernateUtils.getSessionFactory().getCurrentSession().beginTransaction();
        try {
            assertEquals(4, FlowStepRefDAO.getInstance().loadByFlowType(2).size());
        } finally {
            tx.commit();
        }
    }
}
