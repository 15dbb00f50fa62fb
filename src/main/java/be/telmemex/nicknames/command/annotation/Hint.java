package be.telmemex.nicknames.command.annotation;

public @interface Hint
{
    /**
     * Label for this hint, "none" by default.
     */
    String label() default "none";

    /**
     * Custom options for this hint, empty by default.
     */
    String[] options() default { };
}
