/*
 * Result code that computeResult returns; only success is defined.
 */
package com.dorvano.skintest.skincore;

/**
 * error code of the skin analysis
 */
public enum Err {
    SUCC_NO_ERROR
}
