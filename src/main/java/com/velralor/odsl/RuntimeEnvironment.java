/*
 * Lists three runtime environment constants: Function, Server and Local.
 */
package com.velralor.odsl;

public enum RuntimeEnvironment
{
	Function,
	Server,
	Local
}
