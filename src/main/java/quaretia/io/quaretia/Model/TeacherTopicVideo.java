/*
 * Read-only pair of a video's name and its URL string.
 */
package quaretia.io.quaretia.Model;

public class TeacherTopicVideo {

    private String videoName;
    private String videoUrl;

    public String getVideoName() {
        return videoName;
    }

    public String getVideoUrl() {
        return videoUrl;
    }
}
