/*
 * Holds one string in LiveData, assigned in the constructor and read through getText.
 */
package quaretia.io.quaretia.NewTestModel.intro;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class IntroViewModel extends ViewModel {

    private MutableLiveData<String> mText;

    public IntroViewModel() {
        mText = new MutableLiveData<>();
        // setValue needs the main thread, so construction must happen there.
        mText.setValue("This is tools fragment");
    }

    public LiveData<String> getText() {
        return mText;
    }
}
