package com.velralor.odsl.service;

import com.velralor.odsl.var.Var;
import com.velralor.odsl.var.process.VarBatch;

public class BatchService extends SingleSourceRemoteODSLService{


    @Override
    public String getName() {
        return "batch";
    }

    @Override
    protected boolean canSave(Var var) {
        return var instanceof VarBatch;
    }

    /**
     * The first option, if present, is used as the loader name. The request id always
     * becomes the batch _id.
     */
    @Override
    public Var get(ServiceGetRequest request) {
        if (request.getOptions()!=null && request.getOptions().size()>0){
            return new VarBatch().setLoader(request.getOptions().get(0)).set_Id(request.getId());
        }else {
            return new VarBatch().set_Id(request.getId());
        }
    }

}
