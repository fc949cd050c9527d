/*
 * Holds one fixed text, set when the view model is created, and exposes it for observers through
 * LiveData.
 */
package quaretia.io.quaretia.NewTestModel.chopp;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class ChoppViewModel extends ViewModel {

    private MutableLiveData<String> mText;

    public ChoppViewModel() {
        mText = new MutableLiveData<>();
        // setValue must run on the main thread.
        mText.setValue("This is tools fragment");
    }

    /**
     * Returns the read-only LiveData type, so observers cannot change the text.
     */
    public LiveData<String> getText() {
        return mText;
    }
}
