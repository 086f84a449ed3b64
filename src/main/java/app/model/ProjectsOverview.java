/*
 * Gson fills results from the key of that name; a missing key leaves it null.
 */
package app.model;

import java.util.List;

/**
 * The user's projects, as listed by the cloud.
 */
public class ProjectsOverview {
    private List<ProjectSummary> results;

    public List<ProjectSummary> getResults() {
        return results;
    }
}
