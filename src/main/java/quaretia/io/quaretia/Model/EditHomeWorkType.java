/*
 * Nests homework for editing in three levels: a type id holds EditHomeWorkDate groups, each
 * holding EditHomeWorkDetail entries.
 */
package quaretia.io.quaretia.Model;

import java.util.List;

public class EditHomeWorkType {

    private String homeworkTypeId;
    private List<EditHomeWorkDate> homeWorkDetails;

    public String getHomeworkTypeId() {
        return homeworkTypeId;
    }

    public List<EditHomeWorkDate> getHomeWorkDetails() {
        return homeWorkDetails;
    }

    /**
     * Static, so it is created without an EditHomeWorkType instance.
     */
    public static class EditHomeWorkDate {

        private List<EditHomeWorkDetail> homeWorkDetail;

        public List<EditHomeWorkDetail> getHomeWorkDetail() {
            return homeWorkDetail;
        }
    }
}
