/*
 * Reads Flow records, keyed by String id, through one shared DAO that is wired at class load to
 * the session factory from HibernateUtils. Each query builds a Search and runs it through the
 * generic base class. A "started" flow is one whose startDate is set, and those queries return the
 * newest start first. NotificationProcessor uses find and save from the base class to create and
 * update flows.
 */
package org.ow2.petals.flowwatch.flowmanager.dao;

import com.trg.dao.hibernate.GenericDAOImpl;
import com.trg.search.Search;

import java.util.Date;
import java.util.List;

import org.ow2.petals.flowwatch.flowmanager.bo.Flow;
import org.ow2.petals.flowwatch.utils.HibernateUtils;

@SuppressWarnings("unchecked")
public class FlowDAO extends GenericDAOImpl<Flow, String> {

    /**
     * Set in the static block when the class loads, before any caller can reach getInstance.
     */
    private static FlowDAO instance = null;
    static {
        FlowDAO.instance = new FlowDAO();
        // The session factory must be set before any query, because the base class runs its
        // searches through it.
        FlowDAO.instance.setSessionFactory(HibernateUtils.getSessionFactory());
    }

    /**
     * Being private, the constructor leaves the static block as the only place an instance is
     * made.
     */
    private FlowDAO() {

    }

    public static FlowDAO getInstance() {
        return FlowDAO.instance;
    }

    public List<Flow> loadAllStarted() {
        return this.search(new Search().addFilterNotNull("startDate").addSortDesc("startDate"));
    }

    public List<Flow> loadByType(final int i_type) {
        return this.search(new Search().addFilterEqual("type", i_type));
    }

    public List<Flow> loadAllStartedByType(final int i_type) {
        return this.search(new Search().addFilterEqual("type", i_type).addFilterNotNull("startDate").addSortDesc(
                "startDate"));
    }

    /**
     * Both bounds are inclusive and a null bound is left out. For example, with afterDate null and
     * beforeDate D, every started flow with startDate up to and including D is returned, newest
     * first.
     */
    public List<Flow> loadAllStartedWithDateFilter(final Date afterDate, final Date beforeDate) {
        final Search search = new Search();
        search.addFilterNotNull("startDate");
        search.addSortDesc("startDate");
        if (afterDate != null) {
            search.addFilterGreaterOrEqual("startDate", afterDate);
        }
        if (beforeDate != null) {
            search.addFilterLessOrEqual("startDate", beforeDate);
        }
        return this.search(search);
    }

    /**
     * Uses the same bounds rule as loadAllStartedWithDateFilter, plus an exact match on type.
     */
    public List<Flow> loadAllStartedByTypeWithDateFilter(final int i_type, final Date afterDate, final Date beforeDate) {
        final Search search = new Search();
        search.addFilterNotNull("startDate");
        search.addFilterEqual("type", i_type);
        search.addSortDesc("startDate");
        if (afterDate != null) {
            search.addFilterGreaterOrEqual("startDate", afterDate);
        }
        if (beforeDate != null) {
            search.addFilterLessOrEqual("startDate", beforeDate);
        }
        return this.search(search);
    }

}
