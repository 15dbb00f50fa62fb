// Stand-in for the Bukkit API (org.bukkit.event.Event): something that happened, handed to listeners.
package org.bukkit.event;

public abstract class Event {
    public String getEventName() {
        return getClass().getSimpleName();
    }
}
