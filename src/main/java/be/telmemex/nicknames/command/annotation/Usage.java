/*
 * Method annotation kept at runtime for usage text; every element has a default, and lines
 * defaults to a single empty string, not an empty array.
 */
package be.telmemex.nicknames.command.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A simple usage message for the sub command
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Usage
{
    String text() default "";

    String[] lines() default { "" };

    String placeholder() default "";
}
