/*
 * Adds nothing to BaseVO except its own fixed serialization version id.
 */
package com.bu54.net.vo;

public class TeacherResponse extends BaseVO {

	private static final long serialVersionUID = 1L;
}
