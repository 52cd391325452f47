// Stand-in for Forge's event bus: static @SubscribeEvent methods of registered classes, called by event type.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class EventBus {
    private final Set<Class<?>> registered = new LinkedHashSet<>();
    private final List<Method> listeners = new ArrayList<>();

    /** Subscribes the class's static listeners; a class already registered is not added twice. */
    public void register(Class<?> type) {
        if (!registered.add(type)) return;
        for (Method method : type.getMethods()) {
            if (method.isAnnotationPresent(SubscribeEvent.class) && Modifier.isStatic(method.getModifiers())
                    && method.getParameterCount() == 1) {
                listeners.add(method);
            }
        }
        listeners.sort(Comparator.comparing(m -> m.getAnnotation(SubscribeEvent.class).priority()));
    }

    public Set<Class<?>> registered() {
        return Set.copyOf(registered);
    }

    /** Calls the listeners of the event's type and supertypes until one cancels it; returns whether it was. */
    public boolean post(Event event) {
        for (Method listener : listeners) {
            if (event.isCanceled()) break;
            if (!listener.getParameterTypes()[0].isInstance(event)) continue;
            try {
                listener.invoke(null, event);
            } catch (InvocationTargetException e) {
                throw e.getCause() instanceof RuntimeException r ? r : new IllegalStateException(e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return event.isCanceled();
    }
}
