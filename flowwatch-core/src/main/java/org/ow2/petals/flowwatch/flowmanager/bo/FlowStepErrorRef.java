package org.ow2.petals.flowwatch.flowmanager.bo;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.ManyToOne;

/**
 * An error code that a step reference may end with.
 */
@Entity
public class FlowStepErrorRef {

    @Id
    @GeneratedValue
    private Long id;

    /**
     * Several error codes may point at the same step reference.
     */
    @ManyToOne
    private FlowStepRef flowstepref;

    /**
     * One code per row, so a step reference with several codes has several rows.
     */
    private int errorCode;

    public int getErrorCode() {
        return this.errorCode;
    }
}
