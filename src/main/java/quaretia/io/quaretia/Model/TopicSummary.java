/*
 * Wraps a single read-only annexureContent string for a topic.
 */
package quaretia.io.quaretia.Model;

public class TopicSummary {

    private String annexureContent;

    public String getAnnexureContent() {
        return annexureContent;
    }
}
