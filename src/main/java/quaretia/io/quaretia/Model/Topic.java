/*
 * Serializable read-only topic reference holding its id and display name as strings.
 */
package quaretia.io.quaretia.Model;

import java.io.Serializable;

public class Topic implements Serializable {

    private String topicId;
    private String topicName;

    public String getTopicId() {
        return topicId;
    }

    public String getTopicName() {
        return topicName;
    }
}
