/*
 * ViewModel that holds one text value in LiveData, set once in the constructor and exposed
 * read-only through getText.
 */
package quaretia.io.quaretia.NewTestModel.flashcard;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class FlashCardViewModel extends ViewModel {

    private MutableLiveData<String> mText;

    public FlashCardViewModel() {
        mText = new MutableLiveData<>();
        mText.setValue("This is Flash Card");
    }

    public LiveData<String> getText() {
        return mText;
    }
}
