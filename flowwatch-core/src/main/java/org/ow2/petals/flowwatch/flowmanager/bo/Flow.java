/*
 * Persists one flow as a JPA entity whose key the caller sets rather than a generator, with an
 * integer type and status and start and end timestamps. The tests read the start date as null for
 * a flow never started and the end date as null while the flow runs.
 */
package org.ow2.petals.flowwatch.flowmanager.bo;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * One process, identified by the processPath of its notifications.
 */
@Entity
public class Flow {

    /**
     * No generator, so setId must be called before saving; the tests use the process path, such as
     * "life-1".
     */
    @Id
    private String id;

    private int type;

    private int status;

    @Temporal(TemporalType.TIMESTAMP)
    private Date startDate;

    @Temporal(TemporalType.TIMESTAMP)
    private Date endDate;

    public String getId() {
        return this.id;
    }

    public void setId(final String id) {
        this.id = id;
    }

    public int getType() {
        return this.type;
    }

    public void setType(final int type) {
        this.type = type;
    }

    public int getStatus() {
        return this.status;
    }

    public void setStatus(final int status) {
        this.status = status;
    }

    public Date getStartDate() {
        return this.startDate;
    }

    public void setStartDate(final Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return this.endDate;
    }

    public void setEndDate(final Date endDate) {
        this.endDate = endDate;
    }
}
