package be.telmemex.nicknames.command.annotation;

public @interface Hint
{
    /**
     * Permission node for this hint, "none" by default.
     */
    String node() default "none";

    /**
     * Custom permission nodes for this hint, empty by default.
     */
    String[] nodes() default { };
}
