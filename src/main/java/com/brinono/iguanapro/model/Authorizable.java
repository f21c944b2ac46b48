/*
 * Contract for objects that run an authorization step, react when it succeeds and report their
 * granted AccessLevel.
 */
package com.brinono.iguanapro.model;

public interface Authorizable {

	public void authorize();
	public void onSuccessAuthorization();
	public AccessLevel getAuthorizedLevel();
}
