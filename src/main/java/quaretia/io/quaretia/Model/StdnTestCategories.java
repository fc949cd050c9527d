/*
 * Read-only, Serializable record of a test category: id, name, question count and duration. All
 * are strings, so callers must parse the numeric values before doing arithmetic with them.
 */
package quaretia.io.quaretia.Model;

import java.io.Serializable;

public class StdnTestCategories implements Serializable {

    private String categoryId;
    private String categoryName;
    private String numQuestions;
    private String duration;

    public String getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getNumQuestions() {
        return numQuestions;
    }

    public String getDuration() {
        return duration;
    }
}
