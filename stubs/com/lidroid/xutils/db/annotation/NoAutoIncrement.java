// Stand-in for the DbUtils ORM's @NoAutoIncrement annotation: marks a key that the database does
// not generate. It matters only for inserts, which this read-only stand-in does not do.
package com.lidroid.xutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface NoAutoIncrement {
}
