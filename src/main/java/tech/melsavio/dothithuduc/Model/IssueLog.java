package tech.melsavio.dothithuduc.Model;

/**
 * One entry of an issue's log_documents, such as the office's reply.
 */
public class IssueLog {
    private int state;
    private String description;

    public int getState() {
        return state;
    }

    public String getDescription() {
        return description;
    }
}
