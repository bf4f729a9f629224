/*
 * Abstract HomeFragment subtype with no members of its own; concrete subclasses supply all
 * behaviour.
 */
package cz.dorvezo.softphone.app;

public abstract class ConferencingFragment extends HomeFragment
{
}
