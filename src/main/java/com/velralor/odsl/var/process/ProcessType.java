/*
 * The two process kinds; ProcessMessage stores the constant's name as its type.
 */
package com.velralor.odsl.var.process;

public enum ProcessType {
    Ristretto,
    Lungo
}
