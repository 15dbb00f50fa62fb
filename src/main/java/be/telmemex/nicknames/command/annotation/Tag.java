package be.telmemex.nicknames.command.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method with a tag.
 * A tag can be any string you want.
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Tag
{
    /**
     * A free-form string kept at runtime and allowed only on methods.
     */
    String value();
}
