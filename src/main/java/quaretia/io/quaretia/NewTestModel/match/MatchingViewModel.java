/*
 * Wraps one constant string in LiveData so an observing screen gets it as soon as it subscribes.
 */
package quaretia.io.quaretia.NewTestModel.match;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class MatchingViewModel extends ViewModel {

    private MutableLiveData<String> mText;

    public MatchingViewModel() {
        mText = new MutableLiveData<>();
        mText.setValue("This is gallery fragment");
    }

    /**
     * Returns the same instance on each call.
     */
    public LiveData<String> getText() {
        return mText;
    }
}
