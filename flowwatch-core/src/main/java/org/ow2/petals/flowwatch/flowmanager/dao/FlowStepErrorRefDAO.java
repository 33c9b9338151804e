/*
 * Lists the FlowStepErrorRef entries attached to one FlowStepRef, sorted by errorCode ascending.
 * It works through one DAO instance built at class load with the shared session factory.
 */
package org.ow2.petals.flowwatch.flowmanager.dao;

import com.trg.dao.hibernate.GenericDAOImpl;
import com.trg.search.Search;

import java.util.List;

import org.ow2.petals.flowwatch.flowmanager.bo.FlowStepErrorRef;
import org.ow2.petals.flowwatch.utils.HibernateUtils;

public class FlowStepErrorRefDAO extends GenericDAOImpl<FlowStepErrorRef, Long> {

    private static FlowStepErrorRefDAO instance = null;
    static {
        FlowStepErrorRefDAO.instance = new FlowStepErrorRefDAO();
        FlowStepErrorRefDAO.instance.setSessionFactory(HibernateUtils.getSessionFactory());
    }

    private FlowStepErrorRefDAO() {

    }

    public static FlowStepErrorRefDAO getInstance() {
        return FlowStepErrorRefDAO.instance;
    }

    @SuppressWarnings("unchecked")
    public List<FlowStepErrorRef> loadByStepRefId(final long flowStepRefId) {
        // The filter follows the flowstepref association to its id, so the argument is the id of a
        // step reference, not of a FlowStep.
        return this.search(new Search().addFilterEqual("flowstepref.id", flowStepRefId).addSortAsc("errorCode"));
    }

}
