/*
 * Holds one news entry read from JSON, with value equality over all six string fields, which lets
 * items be compared or deduplicated in hash-based collections.
 */
package egame.terminal.usersdk.ui;

import org.json.JSONObject;

public class NewsItem {
    public String description;
    public String id;
    public String title;
    public String date;
    public String url;
    public String typeImage;


    /**
     * optString turns missing keys into empty strings, so fields built this way are non-null; the
     * image key is "typeImg".
     */
    public NewsItem(JSONObject object){
        this.id = object.optString("id");
        this.title = object.optString("title");
        this.date = object.optString("date");
        this.description = object.optString("description");
        this.url = object.optString("url");
        this.typeImage = object.optString("typeImg");
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Each field is folded in as result = 31 * result + hash, with null counting as 0, in the
        // same order equals compares them. With every field null the result is 31^6 = 887503681.
        result = prime * result + ((date == null) ? 0 : date.hashCode());
        result = prime * result + ((description == null) ? 0 : description.hashCode());
        result = prime * result + ((id == null) ? 0 : id.hashCode());
        result = prime * result + ((title == null) ? 0 : title.hashCode());
        result = prime * result + ((typeImage == null) ? 0 : typeImage.hashCode());
        result = prime * result + ((url == null) ? 0 : url.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Comparing classes rather than using instanceof means a subclass instance never equals a
        // NewsItem, which keeps equals symmetric.
        if (getClass() != obj.getClass()) {
            return false;
        }
        NewsItem other = (NewsItem) obj;
        // Each field follows the same null-safe pattern: two nulls match, one null does not,
        // otherwise String.equals decides, and the first mismatch returns false.
        if (date == null) {
            if (other.date != null) {
                return false;
            }
        } else if (!date.equals(other.date)) {
            return false;
        }
        if (description == null) {
            if (other.description != null) {
                return false;
            }
        } else if (!description.equals(other.description)) {
            return false;
        }
        if (id == null) {
            if (other.id != null) {
                return false;
            }
        } else if (!id.equals(other.id)) {
            return false;
        }
        if (title == null) {
            if (other.title != null) {
                return false;
            }
        } else if (!title.equals(other.title)) {
            return false;
        }
        if (typeImage == null) {
            if (other.typeImage != null) {
                return false;
            }
        } else if (!typeImage.equals(other.typeImage)) {
            return false;
        }
        if (url == null) {
            if (other.url != null) {
                return false;
            }
        } else if (!url.equals(other.url)) {
            return false;
        }
        return true;
    }
}
