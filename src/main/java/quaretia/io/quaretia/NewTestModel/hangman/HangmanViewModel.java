/*
 * Keeps one fixed string in LiveData, set at construction, for observers to read.
 */
package quaretia.io.quaretia.NewTestModel.hangman;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class HangmanViewModel extends ViewModel {

    private MutableLiveData<String> mText;

    public HangmanViewModel() {
        mText = new MutableLiveData<>();
        mText.setValue("This is share fragment");
    }

    /**
     * Exposes the holder as LiveData so callers cannot set it.
     */
    public LiveData<String> getText() {
        return mText;
    }
}
