package be.telmemex.nicknames.command.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Aliases that can be used to call a sub command
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Aliases
{
    /**
     * Alternative names, readable by reflection at runtime and allowed only on methods.
     */
    String[] names();
}
