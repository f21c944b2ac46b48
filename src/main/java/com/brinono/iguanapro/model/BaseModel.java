/*
 * Common Serializable base for the model classes, with a fixed serialVersionUID.
 */
package com.brinono.iguanapro.model;

import java.io.Serializable;

public class BaseModel implements Serializable {

	private static final long serialVersionUID = 5896920778261403736L;
}
