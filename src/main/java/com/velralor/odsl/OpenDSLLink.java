/*
 * Executes link statements, which add relationship references between two declared objects and
 * save them through the "object" service. Each side that is present is resolved with
 * visitActivevar and checked in turn: it must exist, its id must not start with "#", and it must
 * be a declared object whose type allows links. The parent relationship is added to the target and
 * references the source; the child relationship is added to the source and references the target.
 * Each object is saved right after it changes, and any error is logged and rethrown.
 */
package com.velralor.odsl;

import com.velralor.odsl.exception.ErrorCodes;
import com.velralor.odsl.exception.OpenDSLRuntimeException;
import com.velralor.odsl.grammar.OpenDSLParser;
import com.velralor.odsl.service.OpenDSLService;
import com.velralor.odsl.service.ServiceRegistry;
import com.velralor.odsl.service.ServiceSaveRequest;
import com.velralor.odsl.var.Var;
import com.velralor.odsl.var.basic.VarDate;
import com.velralor.odsl.var.basic.VarReference;
import com.velralor.odsl.var.basic.VarVoid;
import com.velralor.odsl.var.type.VarDeclaredType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OpenDSLLink extends OpenDSLSearch {

    private Logger logger = LoggerFactory.getLogger(getClass());

    public OpenDSLLink(OpenDSLContext context) {
        super(context);
    }

    @Override
    public Var visitLink(OpenDSLParser.LinkContext ctx) {
        // Passes that are not the execution visitor return VarVoid at once, without resolving or
        // checking anything.
        if (!context.isExecutionVisitor()) return new VarVoid();

        Var from = null;
        VarDeclaredType dtfrom = null;
        Var to = null;
        VarDeclaredType dtto = null;

        VarDate indexFrom = null;
        VarDate indexTo = null;

        try {
            if (ctx.from != null) {
                from = visitActivevar(ctx.from);
                if (from == null) {
                    throw new OpenDSLRuntimeException(ErrorCodes.SCRIPT_VAR_EXISTS_ERROR, context.getCurrentLine(), ctx.from.getText());
                }
                // Ids starting with "#" mark public objects, which are rejected as link ends.
                if (from.getId().startsWith("#")) {
                    throw new OpenDSLRuntimeException(ErrorCodes.LINK_ASSIGN_ERROR, context.getCurrentLine(), ctx.from.getText(), ctx.to == null ? null : ctx.to.getText(), "You cannot link to public objects");
                }
                if(from instanceof VarDeclaredType == false){
                    throw new OpenDSLRuntimeException(ErrorCodes.LINK_ASSIGN_ERROR, context.getCurrentLine(), ctx.from.getText(), ctx.to == null ? null : ctx.to.getText(), "Link from is not a declared object");
                }
                dtfrom = (VarDeclaredType) from;
                if(!dtfrom.getDeclaredType().isAllowLinks()){
                    throw new OpenDSLRuntimeException(ErrorCodes.LINK_ASSIGN_ERROR, context.getCurrentLine(), ctx.from.getText(), ctx.to == null ? null : ctx.to.getText(), "You can't create links to type:" + dtfrom.getDeclaredType().getTypeName());
                }
            }
            if (ctx.to != null) {
                to = visitActivevar(ctx.to);
                if (to == null) {
                    throw new OpenDSLRuntimeException(ErrorCodes.SCRIPT_VAR_EXISTS_ERROR, context.getCurrentLine(), ctx.to.getText());
                }
                if (to.getId().startsWith("#")) {
                    throw new OpenDSLRuntimeException(ErrorCodes.LINK_ASSIGN_ERROR, context.getCurrentLine(), ctx.from.getText(), ctx.to.getText(), "You cannot link to public objects");
                }
                if(to instanceof VarDeclaredType == false){
                    throw new OpenDSLRuntimeException(ErrorCodes.LINK_ASSIGN_ERROR, context.getCurrentLine(), ctx.from.getText(), ctx.to.getText(), "Link from is not a declared object");
                }
                dtto = (VarDeclaredType) to;
                if(!dtto.getDeclaredType().isAllowLinks()){
                    throw new OpenDSLRuntimeException(ErrorCodes.LINK_ASSIGN_ERROR, context.getCurrentLine(), ctx.from.getText(), ctx.to.getText(), "You can't create links to type:" + dtto.getDeclaredType().getTypeName());
                }
            }



            // The child relationship is handled only inside this parent check, so a link type with
            // a child but no parent changes nothing.
            if (ctx.linkType() != null && ctx.linkType().parent != null) {
                String relationship = ctx.linkType().parent.getText();
                if (relationship != null && to != null) {
                    VarReference fr = VarReference.parse(ctx.from);
                    // The target receives the relationship name with a reference parsed from the
                    // source's syntax, and is saved at once.
                    dtto.add(relationship, fr);
                    save(dtto);
                }
                if (ctx.linkType().child != null) {
                    relationship = ctx.linkType().child.getText();
                    if (relationship != null && from != null) {
                        VarReference fr = VarReference.parse(ctx.to);
                        // This second save is separate from the first, so a failure here leaves
                        // the parent side already saved.
                        dtfrom.add(relationship, fr);
                        save(dtfrom);
                    }
                }
            }


        }catch(Exception e){
            // The exception is logged and then rethrown unchanged, so callers still see the
            // original error.
            logger.error("Error adding link", e);
            throw e;
        }
        return new VarVoid();
    }

    /**
     * Looks up the "object" service on each call and submits the object together with the current
     * context.
     */
    private void save(VarDeclaredType t) {
        OpenDSLService oservice = ServiceRegistry.getService("object");
        oservice.save(new ServiceSaveRequest()
                .setContext(context)
                .setVar(t)
        );
    }

}
