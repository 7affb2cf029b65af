package com.velralor.odsl.service;

import java.util.List;

public interface ExtractService {
    /**
     * Return the code name for this service, i.e. ftp
     */
    public String getName();

    /**
     * Provide a description of what the service does
     */
    public String getDescription();

    /**
     * Provide information about the parameters that this service needs to allow it to function
     */
    public List<ExtractParameter> getParameters();

    /**
     * Try and extract the raw data that can be returned to the caller
     */
    public String getRawData(List<ExtractParameterValue> params, ExtractOptions options);

    /**
     * Try and extract a json document from the raw data
     */
    public String getJsonData(List<ExtractParameterValue> params, ExtractOptions options);

    /**
     * Provide a helpful hint as to the content type of the raw data result.
     */
    public String getRawContentType();
}
