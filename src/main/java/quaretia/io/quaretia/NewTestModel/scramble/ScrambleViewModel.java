/*
 * Keeps a single constant string in observable state, assigned once in the constructor.
 */
package quaretia.io.quaretia.NewTestModel.scramble;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class ScrambleViewModel extends ViewModel {

    private MutableLiveData<String> mText;

    public ScrambleViewModel() {
        mText = new MutableLiveData<>();
        mText.setValue("This is slideshow fragment");
    }

    /**
     * Returned as read-only LiveData, so only this class can update it.
     */
    public LiveData<String> getText() {
        return mText;
    }
}
