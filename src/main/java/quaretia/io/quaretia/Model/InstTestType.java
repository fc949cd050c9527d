/*
 * Serializable group pairing a test category string with its list of InstTestTypeTest entries.
 */
package quaretia.io.quaretia.Model;

import java.io.Serializable;
import java.util.List;

public class InstTestType implements Serializable {

    private String testCategory;
    private List<InstTestTypeTest> tests;

    public String getTestCategory() {
        return testCategory;
    }

    public List<InstTestTypeTest> getTests() {
        return tests;
    }
}
