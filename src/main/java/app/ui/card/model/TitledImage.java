package app.ui.card.model;

/**
 * An immutable title and image resource name; neither is checked for null.
 */
public class TitledImage {
    @e.g.c.z.b("title")
    public final String title;

    @e.g.c.z.b("localImageResource")
    public final String localImageResource;

    public TitledImage(String str, String str2) {
        title = str;
        localImageResource = str2;
    }
}
