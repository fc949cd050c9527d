/*
 * ViewModel that holds one text value in LiveData, set once in the constructor and exposed
 * read-only through getText.
 */
package quaretia.io.quaretia.NewTestModel.findtheword;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class FindTheWordViewModel extends ViewModel {

    private MutableLiveData<String> mText;

    public FindTheWordViewModel() {
        mText = new MutableLiveData<>();
        mText.setValue("This is send fragment");
    }

    public LiveData<String> getText() {
        return mText;
    }
}
