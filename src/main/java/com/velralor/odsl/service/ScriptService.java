/*
 * Serves "script" variables: it keeps the versioned remote behaviour of its parent and adds
 * loading a script straight from a local file when the request's source is "file", with the id
 * used as the file path.
 */
package com.velralor.odsl.service;

import com.velralor.odsl.exception.ErrorCodes;
import com.velralor.odsl.exception.OpenDSLRuntimeException;
import com.velralor.odsl.var.Var;
import com.velralor.odsl.var.script.VarScript;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Service for working with 'script' variables.
 */

public class ScriptService extends VersionedRemoteODSLService {

    @Override
    public String getName() {
        return "script";
    }

    @Override
    public Var get() {
        // A new, empty script variable.
        return new VarScript();
    }

    @Override
    protected boolean canSave(Var var) {
        // Only script variables can be saved through this service.
        return var instanceof VarScript;
    }

    @Override
    public Var get(ServiceGetRequest request){
        // The source match ignores case, so "FILE" also reads from disk.
        if(request.getSource() != null && request.getSource().equalsIgnoreCase("file")){
            // Validate that file exists

            File file = new File(request.getId());
            if(!file.exists()){
                throw new OpenDSLRuntimeException(ErrorCodes.SERVICE_ERROR, request.getContext().getCurrentLine(),
                        "File does not exist: "+file.getAbsolutePath());
            }

            try {
                // new String(bytes) decodes with the platform default charset.
                String content = new String(Files.readAllBytes(file.toPath()));

                com.velralor.odsl.var.script.VarScript script = new VarScript().setScript(content);
                // The filename is kept exactly as given in the id, not as the absolute path used
                // in the error messages.
                script.setFilename(request.getId());
                return script;
            } catch (IOException e) {
                throw new OpenDSLRuntimeException(ErrorCodes.SERVICE_ERROR, request.getContext().getCurrentLine(),
                        "Error reading file: "+file.getAbsolutePath()+" - "+e.getMessage());
            }
        }
        // Every other source goes to the versioned remote lookup.
        return super.get(request);
    }

}
