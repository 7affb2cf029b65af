/*
 * A process var extended with a line number and a dynamic-object message, both plain fields set
 * and read through chained setters.
 */
package com.velralor.odsl.var.workflow;

import com.velralor.odsl.var.basic.VarDynamicObject;
import com.velralor.odsl.var.process.VarProcess;

public class VarState extends VarProcess {

	private int line;
	private VarDynamicObject message;

	public int getLine() {
		return line;
	}

	public VarState setLine(int line) {
		this.line = line;
		return this;
	}

	public VarDynamicObject getMessage() {
		return message;
	}

	public VarState setMessage(VarDynamicObject message) {
		this.message = message;
		return this;
	}
}
