/*
 * Holds the values read from one notification message: process id and type, status, interface,
 * endpoint and service names, ME UUID, date and parameters. It is a plain mutable bean with no
 * persistence mapping. The tests supply the process id as the message's processPath, and the flow
 * they later find carries that same value as its id.
 */
package org.ow2.petals.flowwatch.notification;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The values that NotificationReader reads from one notification message.
 */
public class Notification {

    private String processId;

    private int processType;

    /**
     * In the tests, -1 starts a step and 0 ends it. Another code, such as 2, closes the step as
     * failed.
     */
    private int status;

    private String interfaceName;

    private String endpointName;

    private String serviceName;

    private String meUUID;

    private Date notifDate;

    /**
     * Final and created up front, so the list is never null and parameters are only added through
     * addParam, in arrival order.
     */
    private final List<String> params = new ArrayList<String>();

    public String getProcessId() {
        return this.processId;
    }

    public void setProcessId(final String processId) {
        this.processId = processId;
    }

    public int getProcessType() {
        return this.processType;
    }

    public void setProcessType(final int processType) {
        this.processType = processType;
    }

    public int getStatus() {
        return this.status;
    }

    public void setStatus(final int status) {
        this.status = status;
    }

    public String getInterfaceName() {
        return this.interfaceName;
    }

    public void setInterfaceName(final String interfaceName) {
        this.interfaceName = interfaceName;
    }

    public String getEndpointName() {
        return this.endpointName;
    }

    public void setEndpointName(final String endpointName) {
        this.endpointName = endpointName;
    }

    public String getServiceName() {
        return this.serviceName;
    }

    public void setServiceName(final String serviceName) {
        this.serviceName = serviceName;
    }

    public String getMeUUID() {
        return this.meUUID;
    }

    public void setMeUUID(final String meUUID) {
        this.meUUID = meUUID;
    }

    public Date getNotifDate() {
        return this.notifDate;
    }

    public void setNotifDate(final Date notifDate) {
        this.notifDate = notifDate;
    }

    /**
     * Returns the live list rather than a copy, so a caller that holds it sees parameters added
     * later.
     */
    public List<String> getParams() {
        return this.params;
    }

    public void addParam(final String param) {
        this.params.add(param);
    }
}
