package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

/** Stand-in for the Bukkit API's PluginManager: hands each event to the matching {@link EventHandler} methods. */
public class PluginManager {

    private final List<Listener> listeners = new ArrayList<Listener>();

    public void registerEvents(Listener listener, Plugin plugin) {
        listeners.add(listener);
    }

    public void callEvent(Event event) {
        for (Listener listener : listeners) {
            for (Method method : listener.getClass().getMethods()) {
                Class<?>[] params = method.getParameterTypes();
                if (method.isAnnotationPresent(EventHandler.class) && params.length == 1 && params[0].isInstance(event)) {
                    try {
                        method.invoke(listener, event);
                    } catch (ReflectiveOperationException e) {
                        // A listener's exception escapes here and stops the loop, whereas Bukkit
                        // logs it and goes on to the other listeners.
                        throw new IllegalStateException("Could not pass " + event.getClass().getSimpleName(),
                                e.getCause() != null ? e.getCause() : e);
                    }
                }
            }
        }
    }
}
