/*
 * A marker type implemented by Album and MediaSource; it declares no methods and only adds
 * Serializable.
 */
package app.album.model;

import java.io.Serializable;

public interface MediaEntity extends Serializable {
}
