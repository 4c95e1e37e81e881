/*
 * Declares a final class with no members, holding no state or behaviour.
 */
package sg.vallavio;

public final class EmptyHolder 
{
}
