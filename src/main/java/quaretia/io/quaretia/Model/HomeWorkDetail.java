/*
 * Serializable middle level that groups HomeWorkDetails entries under one date string, read
 * through getHWdate.
 */
package quaretia.io.quaretia.Model;

import java.io.Serializable;
import java.util.List;

public class HomeWorkDetail implements Serializable {

    private String hWdate;
    private List<HomeWorkDetails> homeWorkDetail;

    public String getHWdate() {
        return hWdate;
    }

    public List<HomeWorkDetails> getHomeWorkDetail() {
        return homeWorkDetail;
    }
}
