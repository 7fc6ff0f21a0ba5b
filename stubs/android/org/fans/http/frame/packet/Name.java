// Stand-in for the app maker's HTTP library (org.fans.http.frame), which no registry serves.
package org.fans.http.frame.packet;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** JSON key of a field, both ways; a field without it uses its Java name. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Name {
	String value();
}
