/*
 * Registers six constructor functions under the construction category and implements each one as a
 * public method of the same name. getFunctions only lists names bound to this holder. The method
 * bodies build a fresh object on every call, so two calls never share an instance. Subscription
 * and Queue are plain beans and come back inside a VarObjectWrapper, while the four curve groups
 * are already Var types and are returned directly.
 */
package com.velralor.function;

import com.velralor.odsl.annotations.ODSLMethod;
import com.velralor.odsl.annotations.ODSLParameter;
import com.velralor.odsl.function.Function;
import com.velralor.odsl.function.FunctionHolder;
import com.velralor.odsl.var.basic.VarObjectWrapper;
import com.velralor.odsl.var.bean.Queue;
import com.velralor.odsl.var.bean.subscription.Subscription;
import com.velralor.odsl.var.curve.VarApprovalGroup;
import com.velralor.odsl.var.curve.VarBuildGroup;
import com.velralor.odsl.var.curve.VarExportGroup;
import com.velralor.odsl.var.curve.VarQualityGroup;

import java.util.ArrayList;
import java.util.List;

public class BeanConstructors extends AbstractFunctionHolder implements FunctionHolder {
    @Override
    public String getCategory() {
        return "Construction: Functions that create variables";
    }

    @Override
    public List<Function> getFunctions() {
        // A new list is built on each call. Each name here equals a method name below, so renaming
        // only one side breaks the pairing.
        List<Function> functions = new ArrayList<>();
        functions.add(new Function().setName("Subscription").setHolder(this));
        functions.add(new Function().setName("Queue").setHolder(this));
        functions.add(new Function().setName("BuildGroup").setHolder(this));
        functions.add(new Function().setName("QualityGroup").setHolder(this));
        functions.add(new Function().setName("ApprovalGroup").setHolder(this));
        functions.add(new Function().setName("ExportGroup").setHolder(this));
        return functions;
    }

    @ODSLMethod(description = "Creates a new subscription", returns = "Subscription", params = {})
    public VarObjectWrapper Subscription() {
        // The wrapper is what lets a plain Java bean travel as a script variable; the value
        // returned is whatever setPresent gives back.
        return new VarObjectWrapper().setPresent(new Subscription());
    }

    @ODSLMethod(description = "Creates a new queue", returns = "Queue", params = {
            @ODSLParameter(name = "name", type = "String", description = "The name of the queue")})
    public VarObjectWrapper Queue(String name) {
        // The name string goes straight to the Queue constructor without a check here, so a null
        // name reaches it unchanged.
        return new VarObjectWrapper().setPresent(new Queue(name));
    }

    @ODSLMethod(description = "Creates a new curve build group", returns = "BuildGroup", params = {})
    public VarBuildGroup BuildGroup() {
        return new VarBuildGroup();
    }

    @ODSLMethod(description = "Creates a new curve quality group", returns = "QualityGroup", params = {})
    public VarQualityGroup QualityGroup() {
        return new VarQualityGroup();
    }

    @ODSLMethod(description = "Creates a new curve approval group", returns = "ApprovalGroup", params = {})
    public VarApprovalGroup ApprovalGroup() {
        return new VarApprovalGroup();
    }

    @ODSLMethod(description = "Creates a new curve export group", returns = "ExportGroup", params = {})
    public VarExportGroup ExportGroup() {
        return new VarExportGroup();
    }
}
