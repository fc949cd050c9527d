/*
 * Provides one constant text, assigned in the constructor, that observers read through LiveData
 * and that nothing here changes afterwards.
 */
package quaretia.io.quaretia.NewTestModel.fillintheblanks;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class FillinThelanksViewModel extends ViewModel {

    private MutableLiveData<String> mText;

    public FillinThelanksViewModel() {
        mText = new MutableLiveData<>();
        mText.setValue("This is share fragment");
    }

    /**
     * The mutable holder is returned as plain LiveData, so callers get no setter.
     */
    public LiveData<String> getText() {
        return mText;
    }
}
