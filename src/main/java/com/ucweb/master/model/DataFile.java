package com.ucweb.master.model;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the data file of a PersistentData subclass. PersistentData reads dir and name at run time
 * and joins them into the file's entry name.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface DataFile {
	/** The file name, e.g. "fcrad". */
	String name();

	/** The folder the file sits in; empty for the top level. */
	String dir() default "";
}
