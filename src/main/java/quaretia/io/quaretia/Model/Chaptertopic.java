/*
 * Serializable chapter entry: an id, a name, an int active flag and a list of Topic objects.
 */
package quaretia.io.quaretia.Model;

import java.io.Serializable;
import java.util.List;

public class Chaptertopic implements Serializable {

    private String chapterId;
    private String chapterName;
    private int isChapterActive;
    private List<Topic> topics;

    public String getChapterId() {
        return chapterId;
    }

    public String getChapterName() {
        return chapterName;
    }

    public int getIsChapterActive() {
        return isChapterActive;
    }

    /**
     * This is the only field with a setter, so the active flag can change after loading while id
     * and name cannot.
     */
    public void setIsChapterActive(int isChapterActive) {
        this.isChapterActive = isChapterActive;
    }

    public List<Topic> getTopics() {
        return topics;
    }
}
