/*
 * Declares an empty final class with no members or behavior.
 */
package cz.dorvezo.softphone.message.handler;

public final class MessageRepository$$ExternalSyntheticBackport0 {
}
