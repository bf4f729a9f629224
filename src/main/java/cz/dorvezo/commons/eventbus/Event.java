package cz.dorvezo.commons.eventbus;

/** An event sent through the {@link EventBus}. */
public interface Event {
}
