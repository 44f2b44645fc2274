/*
 * Declares an empty interface with no members.
 */
package ui.colorful.contract;

public interface ColorfulContract {
}
