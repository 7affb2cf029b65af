/*
 * Scalar variable that also carries an integer code, exposed as a script property. Its clone
 * copies the id, code, value and description, and always marks the copy to be kept as a string.
 */
package com.velralor.odsl.var.basic;

import com.velralor.odsl.annotations.ODSLProperty;
import com.velralor.odsl.var.Var;

public class VarMessage extends VarScalar {

    @ODSLProperty(description="Integer code for this coded message")
    protected int code;

    public int getCode() {
        return code;
    }

    public VarMessage setCode(int code) {
        this.code = code;
        return this;
    }

    @Override
    public Var _clone() {
        VarMessage vm = new VarMessage();
        vm.set_Id(getId());
        vm.setCode(code);
        vm.setValue(value);
        vm.setDescription(getDescription());
        vm.setKeepAsString(true);
        return vm;
    }
}
