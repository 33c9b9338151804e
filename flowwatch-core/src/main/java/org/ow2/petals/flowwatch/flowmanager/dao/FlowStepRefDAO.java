/*
 * Reads the reference definitions of the steps each flow type is made of, filtering on the owning
 * FlowRef's type through the "flowref.type" path. One DAO instance is built at class load with the
 * shared session factory. The start and end lookups pick the step flagged as the first or last of
 * a type. NotificationProcessor uses the interface and service lookup to tell whether a notified
 * step starts or ends its flow.
 */
package org.ow2.petals.flowwatch.flowmanager.dao;

import com.trg.dao.hibernate.GenericDAOImpl;
import com.trg.search.Search;

import java.util.List;

import org.ow2.petals.flowwatch.flowmanager.bo.FlowStepRef;
import org.ow2.petals.flowwatch.utils.HibernateUtils;

@SuppressWarnings("unchecked")
public class FlowStepRefDAO extends GenericDAOImpl<FlowStepRef, Long> {

    private static FlowStepRefDAO instance = null;
    static {
        FlowStepRefDAO.instance = new FlowStepRefDAO();
        FlowStepRefDAO.instance.setSessionFactory(HibernateUtils.getSessionFactory());
    }

    private FlowStepRefDAO() {

    }

    public static FlowStepRefDAO getInstance() {
        return FlowStepRefDAO.instance;
    }

    public List<FlowStepRef> loadByFlowType(final int flowType) {
        return this.search(new Search().addFilterEqual("flowref.type", flowType));
    }

    /**
     * Expects one step per type flagged flowStartStep; loadEndStepByFlowType does the same with
     * flowEndStep.
     */
    public FlowStepRef loadStartStepByFlowType(final int flowType) {
        return this.searchUnique(new Search().addFilterEqual("flowref.type", flowType).addFilterEqual("flowStartStep",
                true));
    }

    public FlowStepRef loadEndStepByFlowType(final int flowType) {
        return this.searchUnique(new Search().addFilterEqual("flowref.type", flowType).addFilterEqual("flowEndStep", true));
    }

    /**
     * Endpoint and meUUID play no part here, so one reference step covers every endpoint of the
     * same interface and service within a flow type.
     */
    public FlowStepRef loadByFlowTypeIntNameServName(final int flowType, final String intName, final String servName) {
        return this.searchUnique(new Search().addFilterEqual("flowref.type", flowType)
                .addFilterEqual("interfaceName", intName).addFilterEqual("serviceName", servName));
    }

}
