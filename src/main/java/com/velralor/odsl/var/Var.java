/*
 * Defines the contract for script variables: each reports its VarType, an id, a UID, a type name
 * and a clone, while default methods supply no-op behaviour and typed conversions. The upper-case
 * conversions SCALAR, LIST, DATE and DYNAMIC branch on getType() or the concrete class and then
 * cast, build a new value, or throw OpenDSLRuntimeException with SCRIPT_VAR_CONVERT_ERROR naming
 * the source type, the id and the target. DATE_NULL is the lenient form of DATE and returns null
 * instead of throwing.
 */
package com.velralor.odsl.var;

import com.velralor.odsl.exception.ErrorCodes;
import com.velralor.odsl.exception.OpenDSLRuntimeException;
import com.velralor.odsl.var.basic.VarDate;
import com.velralor.odsl.var.basic.VarDynamicObject;
import com.velralor.odsl.var.basic.VarList;
import com.velralor.odsl.var.basic.VarReference;
import com.velralor.odsl.var.basic.VarScalar;
import com.velralor.odsl.var.process.VarBatch;

import java.lang.reflect.Parameter;

public interface Var {
    VarType getType();

    String getId();

    Var set_Id(String id);

    Var _clone();

    int getUID();

    String getTypeName();

    /**
     * Alias for set_Id, so callers can use either name while implementers provide only set_Id.
     */
    default Var setId(String value) {
        return this.set_Id(value);
    }

    default Object tryConvert(Parameter parameter) {
        return null;
    }

    default VarReference getReference() {
        return null;
    }

    default boolean isEmpty() {
        return false;
    }

    /**
     * The default ignores the update and keeps this value; VarCalendar and VarExpiryCalendar
     * override it to return the update instead.
     */
    default Var applyChanges(Var update) {
        return this;
    }

    default VarScalar SCALAR() {
        if (this.getType() == VarType.Scalar) {
            return (VarScalar)this;
        } else if (this.getType() == VarType.Date) {
            // A date becomes a new scalar that holds the date's toString text.
            return new VarScalar(this.DATE().toString());
        } else {
            if (this.getType() == VarType.Reference) {
                return new VarScalar(((VarReference)this).getOid());
            } else {
                throw new OpenDSLRuntimeException(ErrorCodes.SCRIPT_VAR_CONVERT_ERROR, "", this.getType(), this.getId(), "SCALAR");
            }
        }
    }

    /**
     * The type tag and the concrete class must agree: a List-typed var that is neither a VarList
     * nor a VarBatch still falls through to the exception.
     */
    default VarList LIST() {
        if (this.getType() == VarType.List) {
            if (this instanceof VarList) {
                return (VarList)this;
            }

            if (this instanceof VarBatch) {
                return (VarBatch)this;
            }
        }

        throw new OpenDSLRuntimeException(ErrorCodes.SCRIPT_VAR_CONVERT_ERROR, "", this.getType(), this.getId(), "LIST");
    }

    default VarDate DATE() {
        if (this.getType() == VarType.Date) {
            return (VarDate)this;
        } else if (this.getType() == VarType.Scalar) {
            // A scalar is turned into a date by VarDate's scalar constructor; an object counts as
            // a date only when it has a "$date" entry.
            return new VarDate(this.SCALAR());
        } else {
            if (this.getType() == VarType.Object) {
                VarDynamicObject obj = (VarDynamicObject)this;
                Var d = obj.get("$date");
                if (d != null) {
                    return new VarDate(d.SCALAR());
                }
            }

            throw new OpenDSLRuntimeException(ErrorCodes.SCRIPT_VAR_CONVERT_ERROR, "", this.getType(), this.getId(), "DATE");
        }
    }

    default VarDate DATE_NULL() {
        try {
            if (this.getType() == VarType.Date) {
                return (VarDate)this;
            } else if (this.getType() == VarType.Scalar) {
                return new VarDate(this.SCALAR());
            } else if (this.getType() == VarType.Object) {
                VarDynamicObject obj = (VarDynamicObject)this;
                Var d = obj.get("$date");
                if (d == null) {
                    return null;
                } else {
                    return new VarDate(d.SCALAR());
                }
            } else {
                return null;
            }
        } catch (Exception e) {
            return null;
        }
    }

    default DynamicVar DYNAMIC() {
        if (this instanceof DynamicVar) {
            return (DynamicVar)this;
        } else {
            throw new OpenDSLRuntimeException(ErrorCodes.SCRIPT_VAR_CONVERT_ERROR, "", this.getType(), this.getId(), "DYNAMIC_OBJECT");
        }
    }
}
