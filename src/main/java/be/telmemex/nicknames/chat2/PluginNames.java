/*
 * String constants holding the names of other server plugins, exactly as spelled and capitalised,
 * gathered in one class so code naming those plugins can share one spelling. The class carries no
 * state or behavior beyond these values.
 */
package be.telmemex.nicknames.chat2;

public class PluginNames {
    public static final String VAULT = "Vault";
    /**
     * Written final static instead of static final; the modifier order has no effect.
     */
    public final static String PERMISSIONS_EX = "PermissionsEx";
    public static final String HEROCHAT = "Herochat";
    public static final String ESSENTIALS = "Essentials";
    public static final String ESSENTIALS_CHAT = "EssentialsChat";
    public static final String DELUXE_CHAT = "DeluxeChat";
    public static final String WORLD_GUARD = "WorldGuard";
    public static final String WORLD_EDIT = "WorldEdit";
    public static final String GRIEF_PREVENTION = "GriefPrevention";
    public static final String BAN_MANAGER = "BanManager";
    public static final String EFFECT_LIB = "EffectLib";
    public static final String GROUP_MANAGER = "GroupManager";
    public static final String PROTOCOL_LIB = "ProtocolLib";
    public static final String BAR_API = "BarAPI";
    public static final String FACTIONS = "Factions";
    /**
     * Starts in lower case; any case-sensitive comparison with this value must use that exact
     * casing.
     */
    public static final String MC_MMO = "mcMMO";
    public static final String MULTIVERSE_CORE = "Multiverse-Core";
}
