/*
 * Read-only pair of columnA and columnB strings for one matching row.
 */
package quaretia.io.quaretia.Model;

public class OnlineMFQQues {

    private String columnA;
    private String columnB;

    public String getColumnA() {
        return columnA;
    }

    public String getColumnB() {
        return columnB;
    }
}
