package be.telmemex.nicknames.lib.config;

/**
 * Settings of a command framework: the lines sent atop its help
 */
public class CommandConfig {

    private final String[] helpHeader;

    /**
     * The lines are kept as passed. The default one is built by AbstractCommand and uses & codes.
     */
    public CommandConfig(String... helpHeader) {
        this.helpHeader = helpHeader;
    }

    public String[] getHelpHeader() {
        return helpHeader;
    }
}
