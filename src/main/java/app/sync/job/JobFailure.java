/*
 * Describes why a sync job failed: a kind, a message that SyncJob logs, and an optional detail
 * string.
 */
package app.sync.job;

public class JobFailure {

    public FailureKind kind;
    public String message;
    public String detail;

    public enum FailureKind {
        STANDARD, UNAUTHORIZED
    }

    /**
     * Leaves detail null.
     */
    public JobFailure(FailureKind kind, String message) {
        this.kind = kind;
        this.message = message;
    }

    public JobFailure(FailureKind kind, String message, String detail) {
        this.kind = kind;
        this.message = message;
        this.detail = detail;
    }
}
