/*
 * Checks the DAO queries against four flows and three steps, saved once before all tests in a
 * single transaction. The flows differ in type and start date, and one has no start, so the tests
 * can probe inclusive and open date bounds, newest-first order and type filters. The steps of
 * dao-1 are saved out of start order so that the step query's sorting shows. The reference-row
 * test relies on flow-type and step-reference rows that this class never writes.
 */
package org.ow2.petals.flowwatch.flowmanager.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.ow2.petals.flowwatch.TestSupport.inTransaction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.ow2.petals.flowwatch.flowmanager.bo.Flow;
import org.ow2.petals.flowwatch.flowmanager.bo.FlowRef;
import org.ow2.petals.flowwatch.flowmanager.bo.FlowStep;
import org.ow2.petals.flowwatch.flowmanager.bo.FlowStepErrorRef;
import org.ow2.petals.flowwatch.flowmanager.bo.FlowStepRef;

/**
 * The flows saved here start in 2100, after those of every other test.
 */
public class DAOTest {

    /**
     * T2 and T3 are one and two seconds after T1. The class comment places them after every other
     * test's flows, which is why dao-3 can be asserted first overall.
     */
    private static final long T1 = 4102444800000L;
    private static final long T2 = T1 + 1000;
    private static final long T3 = T1 + 2000;

    private final FlowDAO flowDAO = FlowDAO.getInstance();
    private final FlowStepDAO flowStepDAO = FlowStepDAO.getInstance();
    private final FlowStepRefDAO flowStepRefDAO = FlowStepRefDAO.getInstance();

    @BeforeClass
    public static void saveFlows() {
        // All saves share one transaction, so flow1 is still attached to the session when its
        // steps reference it.
        inTransaction(() -> {
            final Flow flow1 = flow("dao-1", 1, T1);
            flow("dao-2", 2, T2);
            flow("dao-3", 1, T3);
            // dao-4 has no start date, so it must be missing from every started query yet present
            // in loadByType.
            flow("dao-4", 1, null);
            // Saved in the order T2, T1, T3, so loadByFlowId returning T1, T2, T3 shows it sorts
            // by start date rather than by insertion.
            step(flow1, "me-b", "Endpoint1", T2);
            step(flow1, "me-a", "Endpoint1", T1);
            step(flow1, "me-a", "Endpoint2", T3);
            return null;
        });
    }

    /**
     * A null start gives the flow a null start date; the returned flow is used as the owner of the
     * steps.
     */
    private static Flow flow(final String id, final int type, final Long start) {
        final Flow flow = new Flow();
        flow.setId(id);
        flow.setType(type);
        flow.setStartDate(start == null ? null : new Date(start));
        FlowDAO.getInstance().save(flow);
        return flow;
    }

    /**
     * All steps share Interface1 and Service1; only the ME UUID and the endpoint differ between
     * them.
     */
    private static void step(final Flow flow, final String meUUID, final String endpointName, final long start) {
        final FlowStep step = new FlowStep();
        step.setFlow(flow);
        step.setMeUUID(meUUID);
        step.setInterfaceName("Interface1");
        step.setServiceName("Service1");
        step.setEndpointName(endpointName);
        step.setStartDate(new Date(start));
        FlowStepDAO.getInstance().save(step);
    }

    private static List<String> ids(final List<Flow> flows) {
        final List<String> ids = new ArrayList<String>();
        for (final Flow flow : flows) {
            ids.add(flow.getId());
        }
        return ids;
    }

    @Test
    public void startedFlowsAreNewestFirstWithInclusiveOrOpenBounds() {
        // dao-3 has the latest start, T3, so newest-first puts it ahead of everything.
        final List<String> started = ids(inTransaction(() -> this.flowDAO.loadAllStarted()));
        assertEquals("dao-3", started.get(0));
        assertFalse(started.contains("dao-4"));
        // Both bounds are inclusive: T1 to T2 keeps dao-1 and dao-2 and drops dao-3 at T3, newest
        // first.
        assertEquals(Arrays.asList("dao-2", "dao-1"),
                ids(inTransaction(() -> this.flowDAO.loadAllStartedWithDateFilter(new Date(T1), new Date(T2)))));
        // A null upper bound leaves the range open, so from T2 onward the result is dao-3 then
        // dao-2.
        assertEquals(Arrays.asList("dao-3", "dao-2"),
                ids(inTransaction(() -> this.flowDAO.loadAllStartedWithDateFilter(new Date(T2), null))));
        // A null lower bound with upper bound T1 keeps dao-1, which starts exactly at T1, and
        // drops dao-2. Flows from other tests may also appear, so only membership is checked.
        final List<String> beforeT1 = ids(inTransaction(() -> this.flowDAO.loadAllStartedWithDateFilter(null,
                new Date(T1))));
        assertTrue(beforeT1.contains("dao-1"));
        assertFalse(beforeT1.contains("dao-2"));
    }

    @Test
    public void typeFilters() {
        // Type 1 from T1 onward gives dao-3 then dao-1. It skips dao-2, which is type 2, and
        // dao-4, which was never started.
        assertEquals(Arrays.asList("dao-3", "dao-1"), ids(inTransaction(() -> this.flowDAO
                .loadAllStartedByTypeWithDateFilter(1, new Date(T1), null))));
        // loadByType ignores the start date, while loadAllStartedByType drops unstarted flows.
        assertTrue(ids(inTransaction(() -> this.flowDAO.loadByType(1))).contains("dao-4"));
        assertFalse(ids(inTransaction(() -> this.flowDAO.loadAllStartedByType(1))).contains("dao-4"));
    }

    @Test
    public void stepsOfAFlow() {
        final List<FlowStep> steps = inTransaction(() -> this.flowStepDAO.loadByFlowId("dao-1"));
        assertEquals(Arrays.asList(new Date(T1), new Date(T2), new Date(T3)), Arrays.asList(steps.get(0)
                .getStartDate(), steps.get(1).getStartDate(), steps.get(2).getStartDate()));
        final FlowStep step = inTransaction(() -> this.flowStepDAO.loadByFlowIdAndMeProps("dao-1", "me-a",
                "Interface1", "Service1", "Endpoint2"));
        assertEquals(new Date(T3), step.getStartDate());
        // The three-key lookup matches all three steps, because they share the interface and the
        // service.
        assertEquals(3, inTransaction(() -> this.flowStepDAO.loadByFlowIdAndMeProps("dao-1", "Interface1",
                "Service1")).size());
    }

    @Test
    public void referenceRows() {
        // Expects a FlowRef of type 2 and four step references for type 1, with Interface1 as the
        // start of type 1 and Interface4 as the end of type 2.
        assertEquals(2, inTransaction(() -> FlowRefDAO.getInstance().loadByType(2)).getType());
        assertEquals(4, inTransaction(() -> this.flowStepRefDAO.loadByFlowType(1)).size());
        final FlowStepRef start = inTransaction(() -> this.flowStepRefDAO.loadStartStepByFlowType(1));
        assertEquals("Interface1", start.getInterfaceName());
        assertEquals("Interface4", inTransaction(() -> this.flowStepRefDAO.loadEndStepByFlowType(2))
                .getInterfaceName());
        final FlowStepRef step2 = inTransaction(() -> this.flowStepRefDAO.loadByFlowTypeIntNameServName(2,
                "Interface2", "Service2"));
        // Step 2 of type 2 is neither a start step nor an end step.
        assertFalse(step2.isFlowStartStep() || step2.isFlowEndStep());
        assertEquals(Arrays.asList(1), errorCodes(start));
        assertEquals(Arrays.asList(2), errorCodes(step2));
        // save returns true here for a new, never-saved FlowRef.
        assertTrue(inTransaction(() -> FlowRefDAO.getInstance().save(new FlowRef())));
    }

    /**
     * The lookup runs in its own transaction through inTransaction.
     */
    private static List<Integer> errorCodes(final FlowStepRef stepRef) {
        final List<Integer> codes = new ArrayList<Integer>();
        for (final FlowStepErrorRef errorRef : inTransaction(() -> FlowStepErrorRefDAO.getInstance().loadByStepRefId(
                stepRef.getId()))) {
            codes.add(errorRef.getErrorCode());
        }
        return codes;
    }
}
