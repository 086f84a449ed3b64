/*
 * Only the id is mapped; Gson skips every other key of an overview entry.
 */
package app.model;

/**
 * One entry of the projects overview.
 */
public class ProjectSummary {
    private int id;

    public int getId() {
        return id;
    }
}
