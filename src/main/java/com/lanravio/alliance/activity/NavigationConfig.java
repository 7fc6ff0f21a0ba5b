package com.lanravio.alliance.activity;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * This is an annotation for Activity to provide Navigation title for the page
 * 
 * 
 */
@Target({ ElementType.TYPE })
@Retention(RetentionPolicy.RUNTIME)
public @interface NavigationConfig {
	/**
	 * Navigation title for current page
	 */
	String value() default "";

	/**
	 * Title string resource ID
	 */
	int resId() default -1;
}
