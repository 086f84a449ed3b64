/*
 * Gson builds the nested Status, Input and Images objects from matching keys, so a project's image
 * files are reached through getInput().getImages().getList(), and any level absent from the JSON
 * stays null.
 */
package app.model;

import java.util.List;

/**
 * A cloud project with its processing status and its registered inputs.
 */
public class Project {
    private int id;
    private Status status;
    private Input input;

    public int getId() {
        return id;
    }

    public Status getStatus() {
        return status;
    }

    public Input getInput() {
        return input;
    }

    /**
     * Processing status; codes such as "PSPR", "PPRO" and "POSTPR" mean processing has started.
     */
    public static class Status {
        /**
         * Held as the raw code string, with no parsing into known values.
         */
        private String code;

        public String getCode() {
            return code;
        }
    }

    public static class Input {
        private Images images;

        public Images getImages() {
            return images;
        }
    }

    public static class Images {
        private List<ImageInfo> list;

        public List<ImageInfo> getList() {
            return list;
        }
    }
}
