/*
 * Declares an empty interface with no members, which ColorfulBackground implements.
 */
package ui.colorful.state;

public interface ColorfulStyle {
}
