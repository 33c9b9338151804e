/*
 * Persists a flow type reference under a generated key; its type can be read but has no setter.
 */
package org.ow2.petals.flowwatch.flowmanager.bo;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;

/**
 * The reference of one flow type.
 */
@Entity
public class FlowRef {

    @Id
    @GeneratedValue
    private Long id;

    private int type;

    public int getType() {
        return this.type;
    }
}
