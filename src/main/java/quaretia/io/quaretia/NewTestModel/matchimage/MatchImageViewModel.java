/*
 * Holds one fixed string in observable state, set when the view model is built.
 */
package quaretia.io.quaretia.NewTestModel.matchimage;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class MatchImageViewModel extends ViewModel {

    private MutableLiveData<String> mText;

    public MatchImageViewModel() {
        mText = new MutableLiveData<>();
        mText.setValue("This is share fragment");
    }

    /**
     * Exposed as LiveData so observers can read the value but not change it.
     */
    public LiveData<String> getText() {
        return mText;
    }
}
