/*
 * Holds the constant strings the screens share: addresses of backend endpoints, and the names and
 * fixed values of query parameters. Every member is a public static final String and none is
 * computed, so callers read them straight from the class, or through an instance as
 * FilterCirculars does.
 */
package quaretia.io.quaretia;

/**
 * The backend's addresses and the names of the query parameters that several screens share.
 */
public class AppUrls {

    public static final String GetCollegeCode = "https://portal.example/GetCollegeCode";

    /**
     * Each parameter-name constant holds its own name as its value, so it works both as a key and
     * as the literal text of a query parameter.
     */
    public static final String schemaName = "schemaName";
    public static final String KEY_SCHEMA_NAME = "eka5398";
    public static final String userId = "userId";
    public static final String branchId = "branchId";
    public static final String topicId = "topicId";
    public static final String contentOwner = "contentOwner";
    /**
     * These are two fixed values kept next to the contentOwner parameter name.
     */
    public static final String contentOwnerCEDZ = "CEDZ";
    public static final String contentOwnerCOLLEGE = "COLLEGE";

    public static final String vendorUrl = "https://members.example/";
    public static final String getTeacherTimetable = "https://school-portal.example/getTeacherTimetable";
    public static final String getQuestionsByTopicId = "https://api.example/getQuestionsByTopicId";
    public static final String getStudentReportCard = "https://learning-portal.example/getStudentReportCard";
    public static final String GET_CC_TRANSACTIONS = "https://school-portal.example/getCCTransactions";
    public static final String DELETE_TRANSACTIONS_BY_ID = "https://school-portal.example/deleteTransactionsById";
    /**
     * The address ends in filePath=, so a caller appends a file path to get the download address.
     */
    public static final String google_doc_url = "https://school-portal.example//HomeWorkFileDownLoad?filePath=";
    /**
     * This address and the next end in "?", so callers append their parameters directly.
     */
    public static final String SELECT_CONTENT_OWNER = "https://api.example/selectContentOwner?";
    public static final String GET_CHAPTERTOPICS_BY_SUB_ID = "https://api.example/getChapterTopicsBySubId?";
}
