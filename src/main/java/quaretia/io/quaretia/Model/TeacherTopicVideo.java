package quaretia.io.quaretia.Model;

public class TeacherTopicVideo {
}
