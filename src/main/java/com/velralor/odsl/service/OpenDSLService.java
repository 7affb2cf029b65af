/*
 * Defines the contract for named data services: each implementation supplies getName, and every
 * other operation has a default. The list, get, save, tag, rename, delete and run defaults reject
 * the call with an unsupported-operation error naming the operation and "<name> service", so an
 * implementation overrides only the operations it supports. The no-argument get yields an empty
 * dynamic object as a template, and the two helpers map ids and list sources onto public or
 * private.
 */
package com.velralor.odsl.service;

import com.velralor.odsl.exception.ErrorCodes;
import com.velralor.odsl.exception.OpenDSLRuntimeException;
import com.velralor.odsl.var.Var;
import com.velralor.odsl.var.basic.VarDynamicObject;

import java.util.List;

public interface OpenDSLService {
    String SELECTOR = "selector";
    String XSLT = "xslt";
    String OUTPUT = "output";
    String TABLE = "table";
    String ROW_COUNT = "rowcount";
    String COLUMN_COUNT = "columncount";
    String SEPARATOR = "separator";
    String HEADER_POS = "headerpos";
    String DATA_POS = "datapos";
    String ACCESSKEY = "accesskey";
    String SECRETKEY = "secretkey";
    String REQUEST_BODY = "requestbody";
    String BASE64_REQUEST_BODY = "base64_requestbody";

    String getName();

    default void initialise() {

    }

    /**
     * An id starting with "#" is public and any other id private, e.g. "#prices" gives "public"
     * and "prices" gives "private"; the id must not be null.
     */
    default String getIDSource(String id) {
        String source = "private";
        if (id.startsWith("#")) {
            source = "public";
        }
        return source;
    }

    /**
     * A null source or any case of "private" yields "private"; any other value passes through
     * unchanged, e.g. "Public" stays "Public".
     */
    default String getListSource(String source) {
        if (source != null && !source.equalsIgnoreCase("private")) {
            return source;
        }
        return "private";
    }

    default boolean isLocalOnly() {
        return false;
    }

    default Var get() {
        return new VarDynamicObject();
    }
    
	default public List<Var> getList(ServiceGetListRequest request) {
        throw new OpenDSLRuntimeException(ErrorCodes.UNSUPPORTED_OPERATION,"list",this.getName()+" service");
    }

    default Var get(ServiceGetRequest request) {
        throw new OpenDSLRuntimeException(ErrorCodes.UNSUPPORTED_OPERATION,"get",this.getName()+" service");
    }

    default void save(ServiceSaveRequest request) {
        throw new OpenDSLRuntimeException(ErrorCodes.UNSUPPORTED_OPERATION,"save",this.getName()+" service");
    }

	default void tag(ServiceTagRequest request) {
        throw new OpenDSLRuntimeException(ErrorCodes.UNSUPPORTED_OPERATION,"tag",this.getName()+" service");
	}

    default void rename(ServiceRenameRequest request) {
        throw new OpenDSLRuntimeException(ErrorCodes.UNSUPPORTED_OPERATION,"rename",this.getName()+" service");
    }

    default void delete(ServiceDeleteRequest request) {
        throw new OpenDSLRuntimeException(ErrorCodes.UNSUPPORTED_OPERATION,"delete",this.getName()+" service");
    }

    default Var run(ServiceRunRequest request) {
        throw new OpenDSLRuntimeException(ErrorCodes.UNSUPPORTED_OPERATION,"run",this.getName()+" service");
    }

}
