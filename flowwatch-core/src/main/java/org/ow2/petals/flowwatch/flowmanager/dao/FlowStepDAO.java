/*
 * Queries the FlowStep rows of one flow through one DAO instance built at class load with the
 * shared session factory. Rows are matched on the associated flow's id through the "flow.id" path.
 * NotificationProcessor uses the five-argument lookup to tell whether a notification's step
 * already exists and to fetch it.
 */
package org.ow2.petals.flowwatch.flowmanager.dao;

import com.trg.dao.hibernate.GenericDAOImpl;
import com.trg.search.Search;

import java.util.List;

import org.ow2.petals.flowwatch.flowmanager.bo.FlowStep;
import org.ow2.petals.flowwatch.utils.HibernateUtils;

@SuppressWarnings("unchecked")
public class FlowStepDAO extends GenericDAOImpl<FlowStep, Long> {
    private static FlowStepDAO instance = null;
    static {
        FlowStepDAO.instance = new FlowStepDAO();
        FlowStepDAO.instance.setSessionFactory(HibernateUtils.getSessionFactory());
    }

    private FlowStepDAO() {

    }

    public static FlowStepDAO getInstance() {
        return FlowStepDAO.instance;
    }

    /**
     * Returns every step of the flow, with the oldest start first.
     */
    public List<FlowStep> loadByFlowId(final String flowId) {
        return this.search(new Search().addFilterEqual("flow.id", flowId).addSortAsc("startDate"));
    }

    /**
     * All five values must match: flow id, meUUID, interface, service and endpoint. Together they
     * identify a single step, so searchUnique is used.
     */
    public FlowStep loadByFlowIdAndMeProps(final String flowId, final String meUUID, final String interfaceName,
            final String serviceName, final String endpointName) {
        return this.searchUnique(new Search().addFilterEqual("flow.id", flowId).addFilterEqual("meUUID", meUUID)
                .addFilterEqual("interfaceName", interfaceName).addFilterEqual("serviceName", serviceName).addFilterEqual(
                        "endpointName", endpointName));
    }

    /**
     * This looser overload leaves out meUUID and endpoint. It can match several steps, so it
     * returns an unsorted list.
     */
    public List<FlowStep> loadByFlowIdAndMeProps(final String flowId, final String interfaceName,
            final String serviceName) {
        return this.search(new Search().addFilterEqual("flow.id", flowId).addFilterEqual("interfaceName", interfaceName)
                .addFilterEqual("serviceName", serviceName));
    }

    /**
     * Matches status -1 exactly: started and not yet ended. Results are in start order.
     */
    public List<FlowStep> loadRunningByFlowId(final String flowId) {
        return this.search(new Search().addFilterEqual("flow.id", flowId).addFilterEqual("status", -1).addSortAsc(
                "startDate"));
    }

}
