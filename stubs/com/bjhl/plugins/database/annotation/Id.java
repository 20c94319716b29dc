// Stand-in for the database plugin's primary-key annotation (com.bjhl.plugins.database.annotation.Id): marks the id field.
package com.bjhl.plugins.database.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Id {
}
