package cz.dorvezo.actionbutton;

/** State of an action button whose colors are asked for. */
public enum Style {
    /**
     * Each button state can have its own colors.
     */
    Normal, Pressed
}
