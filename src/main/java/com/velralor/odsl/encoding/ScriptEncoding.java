/*
 * Converts script text to Base64 and back, using the platform default charset in both directions.
 */
package com.velralor.odsl.encoding;

import java.util.Base64;

public class ScriptEncoding {

	public String encodeScript(String script) {
		return Base64.getEncoder().encodeToString(script.getBytes());
	}

	public String decodeScript(String encodedString) {
		return new String(Base64.getDecoder().decode(encodedString));
	}
}
