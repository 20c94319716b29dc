/*
 * An empty serializable type; it carries no fields, only a version id.
 */
package com.bu54.net.vo;

import java.io.Serializable;

public class NewversionsRequest implements Serializable {

	private static final long serialVersionUID = 1L;
}
