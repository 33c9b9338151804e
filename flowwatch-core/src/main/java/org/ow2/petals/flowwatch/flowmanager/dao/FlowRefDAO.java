/*
 * Looks up the FlowRef of a flow type through one DAO instance, built at class load with the
 * shared session factory.
 */
package org.ow2.petals.flowwatch.flowmanager.dao;

import com.trg.dao.hibernate.GenericDAOImpl;
import com.trg.search.Search;

import org.ow2.petals.flowwatch.flowmanager.bo.FlowRef;
import org.ow2.petals.flowwatch.utils.HibernateUtils;

public class FlowRefDAO extends GenericDAOImpl<FlowRef, Long> {
    private static FlowRefDAO instance = null;
    static {
        FlowRefDAO.instance = new FlowRefDAO();
        FlowRefDAO.instance.setSessionFactory(HibernateUtils.getSessionFactory());
    }

    private FlowRefDAO() {

    }

    public static FlowRefDAO getInstance() {
        return FlowRefDAO.instance;
    }

    /**
     * Uses searchUnique, so at most one FlowRef is expected for each type.
     */
    public FlowRef loadByType(final int i_type) {
        return this.searchUnique(new Search().addFilterEqual("type", i_type));
    }
}
