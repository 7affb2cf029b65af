/*
 * Base id keeps the first two colon parts: "a:b:c" gives "a:b"; ids with other part counts stay
 * whole.
 */
package com.velralor.odsl.var;

public interface DatedVar extends Var {
    default public String getBaseId() {
        String[] parts = getId().split(":");
        if (parts.length == 3) {
            return parts[0] + ":" + parts[1];
        }
        return getId();
    }
}
