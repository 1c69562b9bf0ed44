/*
 * Concrete TitledImage that passes the title and local image resource unchanged to the base
 * constructor.
 */
package app.ui.card.model;

public final class DefaultTitledImage extends TitledImage {
    public DefaultTitledImage(String str, String str2) {
        super(str, str2);
    }
}
