/*
 * Builds the versioned REST routes from the service name, e.g. "process" gives "GET
 * /process/v1/{key}" and "PUT /process/v1/{key}/{version}/{tag}". Only the leading part goes
 * through MessageFormat; the {key}, {version} and {tag} placeholders are appended afterwards
 * because MessageFormat would reject them as non-numeric argument indexes.
 */
package com.velralor.odsl.service;

import java.text.MessageFormat;

public abstract class PrivateVersionedService extends VersionedRemoteODSLService {

    @Override
    protected String getUrl() {
        return MessageFormat.format("GET /{0}/v1", getName())+"/{key}";
    }

    @Override
    protected String getListUrl() {
        return MessageFormat.format("GET /{0}/v1", getName());
    }

    @Override
    protected String getRenameUrl() {
        return MessageFormat.format("PUT /{0}/v1", getName())+"/{key}";
    }

    @Override
    protected String getSaveUrl() {
        return MessageFormat.format("POST /{0}/v1", getName());
    }

    @Override
    protected String getDeleteUrl() {
        return MessageFormat.format("DELETE /{0}/v1", getName())+"/{key}";
    }

    @Override
    protected String getDeleteVersionUrl() {
        return MessageFormat.format("DELETE /{0}/v1", getName())+"/{key}/{version}";
    }
    @Override
    protected String getVersionUrl() {
        return MessageFormat.format("GET /{0}/v1", getName())+"/{key}/{version}";
    }

    @Override
    protected String getTagUrl() {
        return MessageFormat.format("PUT /{0}/v1", getName())+"/{key}/{version}/{tag}";
    }
}
