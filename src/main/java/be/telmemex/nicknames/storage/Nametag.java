/*
 * Holds the text shown above a player as a prefix, name and suffix of at most 16 characters each,
 * with & colour codes translated by each setter. The PlayerData constructor picks a one-part or
 * three-part layout from the display nickname's length and the ForceNameInNametag config flag.
 */
package be.telmemex.nicknames.storage;

import be.telmemex.nicknames.Nickname;

import org.bukkit.ChatColor;

public class Nametag {

    private String prefix = "";
    private String name = "";
    private String suffix = "";

    public Nametag(String playerName) {
        setPrefix("");
        setName(playerName);
        setSuffix("");
    }

    public Nametag(String prefix, String name, String suffix) {
        setPrefix(prefix);
        setName(name);
        setSuffix(suffix);
    }

    public Nametag(PlayerData playerData) throws IllegalArgumentException{

        String complete = playerData.getDisplayNick();
        boolean forceUsername = Nickname.instance.getConfig().getBoolean("ForceNameInNametag");

        // With the flag on and a nick of up to 12 characters, the prefix holds the nick, a reset
        // code and " {", the name holds the username and the suffix holds "}".
        if(complete.length() <= 12 && forceUsername){
            //Seperate with space
            setPrefix(complete + "&r" + " " + "{");
            setName(playerData.getPlayerName());
            setSuffix("}");
        }else if(complete.length() <= 16 && !forceUsername){
            setPrefix("");
            setName(complete);
            setSuffix("");
        }else{
            //The name does not fit in one part, we need 3 parts

            //Get the full name, and the delimiters (if needed)
            String fullName = "";
            // Two hard-coded player names get a decorated tail instead of the bracketed username.
            if(playerData.getPlayerName().equals("PlayerOne") || playerData.getPlayerName().equals("PlayerTwo")){
                fullName = complete + "&r" + " "  + "ʕ" + "&0" + "•ᴥ•" + "&r" + "ʔ";
            }else if(forceUsername){
                fullName = complete + "&r" + " "  + "{" + playerData.getPlayerName() + "}";
            }else{
                fullName = complete;
            }

            // The length check uses the nick alone, but the translated fullName is what gets
            // split; for example, 40 characters become 0–16, 16–32 and 32–40, and anything past 48
            // is dropped.
            if(complete.length() <= 48){
                //Use 3 parts

                //Cut the "string" into 3 parts
                complete = ChatColor.translateAlternateColorCodes('&',fullName);
                setPrefix(safeSubstring(complete,0,16));
                setName(safeSubstring(complete,16,32));
                setSuffix(safeSubstring(complete,32,48));

            }else{
                throw new IllegalArgumentException("The nickname to long, max 48 chars (" + complete.length() + ") (" + complete + ")");
            }
        }


    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {

        if(prefix == null){
            this.prefix = "";
        }else{
            // Cuts to 16 characters before translating; because translation replaces each & code
            // one for one, the length stays the same.
            this.prefix = ChatColor.translateAlternateColorCodes('&',safeSubstring(prefix,0,16));
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        if(name == null){
            this.name = "";
        }else{
            this.name = ChatColor.translateAlternateColorCodes('&',safeSubstring(name,0,16));
        }
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        if(suffix == null){
            this.suffix = "";
        }else{
            this.suffix = ChatColor.translateAlternateColorCodes('&',safeSubstring(suffix,0,16));
        }

    }

    public boolean hasPrefix(){
        return !prefix.isEmpty();
    }

    public boolean hasSuffix(){
        return !suffix.isEmpty();
    }

    /**
     * Clamps end to the string length and returns "" when begin is past the end; for example,
     * ("abc", 16, 32) gives "".
     */
    private String safeSubstring(String s, int begin, int end){
        if(begin >= s.length())return "";
        end = end > s.length() ? s.length() : end;
        return s.substring(begin,end);
    }

}
