package quaretia.io.quaretia.Fragments;

/**
 * The Summary tab of a student's topic: the chapter's summary, as its teacher twin shows it.
 */
public class StudentCourseSynopsisFrag extends TeacherCourseSynopsisFrag {
}
