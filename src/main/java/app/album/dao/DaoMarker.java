/*
 * Empty interface with no members, so implementing it requires nothing.
 */
package app.album.dao;

public interface DaoMarker {
}
