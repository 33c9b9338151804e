/*
 * Persists one step of a flow type's reference under a generated key, linked to its FlowRef. It
 * names the interface and service it matches and flags whether it starts or ends the flow, and it
 * exposes getters only.
 */
package org.ow2.petals.flowwatch.flowmanager.bo;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.ManyToOne;

/**
 * The reference of one step of a flow type, keyed by interface and service.
 */
@Entity
public class FlowStepRef {

    @Id
    @GeneratedValue
    private Long id;

    @ManyToOne
    private FlowRef flowref;

    private String interfaceName;

    private String serviceName;

    private boolean flowStartStep;

    private boolean flowEndStep;

    public Long getId() {
        return this.id;
    }

    public String getInterfaceName() {
        return this.interfaceName;
    }

    public boolean isFlowStartStep() {
        return this.flowStartStep;
    }

    public boolean isFlowEndStep() {
        return this.flowEndStep;
    }
}
