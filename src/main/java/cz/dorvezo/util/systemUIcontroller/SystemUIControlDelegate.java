/*
 * Lets an activity hand its SystemUIController to fragments that ask for it.
 */
package cz.dorvezo.util.systemUIcontroller;

public interface SystemUIControlDelegate {
    SystemUIController getSystemUIController();
}
