/*
 * Persists one step of a flow, linked many-to-one to its Flow. It records the ME UUID, interface,
 * service and endpoint that tell the steps of one flow apart, plus a status, start and end
 * timestamps and a list of string parameters. The tests look a step up by flow id together with
 * these four names, and a second notification with the same four values updates that step rather
 * than adding one.
 */
package org.ow2.petals.flowwatch.flowmanager.bo;

import java.util.Date;
import java.util.List;

import javax.persistence.ElementCollection;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * One step of a flow, identified within it by ME UUID, interface, service and endpoint.
 */
@Entity
public class FlowStep {

    @Id
    @GeneratedValue
    private Long id;

    /**
     * Only a setter exists for the owning flow, so steps are read back through the DAO's flow-id
     * queries.
     */
    @ManyToOne
    private Flow flow;

    private String meUUID;

    private String interfaceName;

    private String serviceName;

    private String endpointName;

    /**
     * The tests read -1 on a running step, 0 after a normal end, and the notification's own
     * status, such as 2, after a failure.
     */
    private int status;

    @Temporal(TemporalType.TIMESTAMP)
    private Date startDate;

    @Temporal(TemporalType.TIMESTAMP)
    private Date endDate;

    /**
     * Fetched eagerly, so getParameters still works after the loading transaction has committed,
     * as the tests rely on.
     */
    @ElementCollection(fetch = FetchType.EAGER)
    private List<String> parameters;

    public void setFlow(final Flow flow) {
        this.flow = flow;
    }

    public String getMeUUID() {
        return this.meUUID;
    }

    public void setMeUUID(final String meUUID) {
        this.meUUID = meUUID;
    }

    public String getInterfaceName() {
        return this.interfaceName;
    }

    public void setInterfaceName(final String interfaceName) {
        this.interfaceName = interfaceName;
    }

    public String getServiceName() {
        return this.serviceName;
    }

    public void setServiceName(final String serviceName) {
        this.serviceName = serviceName;
    }

    public String getEndpointName() {
        return this.endpointName;
    }

    public void setEndpointName(final String endpointName) {
        this.endpointName = endpointName;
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

    public List<String> getParameters() {
        return this.parameters;
    }

    public void setParameters(final List<String> parameters) {
        this.parameters = parameters;
    }
}
