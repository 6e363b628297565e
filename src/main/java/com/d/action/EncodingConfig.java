/*
 * Holds the canonical name of the UTF-8 charset for shared use.
 */
package com.d.action;

import java.nio.charset.Charset;

public final class EncodingConfig {

	public static final String CHARSET_NAME = Charset.forName("UTF-8").name();

}
