/*
 * Method annotation kept at runtime that requires a command, a name and a usage, with defaults for
 * the hint, the arguments, the description and the hidden flag.
 */
package be.telmemex.nicknames.command.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * marks a method as a sub command
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface SubCommand
{
    String command();

    String name();

    String usage();

    Hint hint() default @Hint;

    //Optional values
    String[] arguments() default { };

    String description() default "";

    boolean hidden() default false;
}
