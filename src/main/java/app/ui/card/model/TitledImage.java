/*
 * Holds a final title and local image resource string that Gson reads and writes under the keys
 * "title" and "localImageResource".
 */
package app.ui.card.model;

import com.google.gson.annotations.SerializedName;

public class TitledImage {
    @SerializedName("title")
    public final String title;

    @SerializedName("localImageResource")
    public final String localImageResource;

    /**
     * The first argument is the title and the second the local image resource.
     */
    public TitledImage(String str, String str2) {
        title = str;
        localImageResource = str2;
    }

    /**
     * component1 and component2 return the two fields in constructor order, following Kotlin's
     * destructuring convention.
     */
    public final String component1() {
        return title;
    }

    public final String component2() {
        return localImageResource;
    }
}
