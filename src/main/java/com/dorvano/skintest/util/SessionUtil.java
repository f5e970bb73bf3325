/*
 * Process-wide key-value store that hands values from one screen to the next.
 */
package com.dorvano.skintest.util;

import java.util.HashMap;

/**
 * One store shared for the process: a screen puts values, the next reads them back by key.
 */
public class SessionUtil extends HashMap<String, Object> {

	/**
	 * Created once with the class; entries stay until they are removed or cleared.
	 */
	private static final SessionUtil SESSION = new SessionUtil();

	public static SessionUtil get() {
		return SESSION;
	}
}
