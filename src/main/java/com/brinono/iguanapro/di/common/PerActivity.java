package com.brinono.iguanapro.di.common;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

/** A scope to be used for dependencies injected into activities. */
@Scope
@Retention(RetentionPolicy.RUNTIME)
public @interface PerActivity {}
