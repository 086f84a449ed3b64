/*
 * Simple message holder that pairs a LOW or HIGH priority with a text description.
 */
package app.common.log;

public class Notice {

    public enum Priority {
        LOW,
        HIGH
    }

    public Notice(final Priority category, final String description){
        mCategory = category;
        mDescription = description;
    }

    public Priority mCategory;
    public String mDescription;
}
