/*
 * A marker interface with no members, so only its type matters.
 */
package plugin

interface MethodPlugin
