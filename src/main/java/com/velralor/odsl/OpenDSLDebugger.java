/*
 * A command-line harness that reads a fixed script path relative to the working directory and runs
 * it in a debug-enabled context with a REST remote service. It prints the returned variable as
 * JSON and then the context state, and on failure prints the error and the current line instead.
 */
package com.velralor.odsl;

import com.velralor.odsl.service.RestRemoteService;
import com.velralor.odsl.var.Var;
import com.velralor.odsl.var.VariableParser;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class OpenDSLDebugger {

    public static void main(String[] args) {
        OpenDSLDebugger odsl = new OpenDSLDebugger();
        File syntaxfile = new File("odsl-runner/src/test/resources/debug-test.odsl");
            System.out.println(syntaxfile.getAbsolutePath());
        try {
            // The first two command-line arguments are passed as user and password. With fewer
            // than two, the array access throws ArrayIndexOutOfBoundsException.
            odsl.run(Files.readString(syntaxfile.toPath()),
                    args[0],
                    args[1]);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void run(String script, String user, String pass) {

        OpenDSLContext context = new OpenDSLContext().setDebug(true);
        // The service instance is not kept. Only its construction with this context matters here.
        new RestRemoteService(context);

        OpenDSLWalker l = new OpenDSLWalker(context, script);
        try {
            Var var = l.start();
            if (var != null) {
                System.out.println("Returned Variable: " + new VariableParser().toJson(var));
            } 
            context.show();
        } catch (Exception e) {
            System.err.println(e.getMessage());
            System.err.println(context.getCurrentLine());
            context.show();
        }

    }

}
