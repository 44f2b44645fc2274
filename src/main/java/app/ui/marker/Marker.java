/*
 * Empty type with no members, returned by Handle.getMarker.
 */
package app.ui.marker;

public interface Marker {
}
