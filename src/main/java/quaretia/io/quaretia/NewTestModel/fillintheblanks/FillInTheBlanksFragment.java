package quaretia.io.quaretia.NewTestModel.fillintheblanks;

import android.content.ClipData;
import android.content.ClipDescription;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.google.android.flexbox.FlexboxLayout;

import quaretia.io.quaretia.R;

/**
 * Drag-and-drop quiz: the options built from arr sit in hsv. Long-pressing an option starts a
 * drag, and dropping it on one of the eight EditText blanks checks it against that blank's answer
 * in getCorrectAnswer.
 */
public class FillInTheBlanksFragment extends Fragment implements View.OnDragListener, View.OnLongClickListener {

    private FillinThelanksViewModel fillinThelanksViewModel;

    //the flexbox of the screen, it also accepts drops
    FlexboxLayout whitespace;
    //the layout in which all the options are kept
    LinearLayout hsv;
    //the list of edittexts in which the answers are supposed to be dropped, their ids decide
    //which answer is correct
    EditText et1, et2, et3, et4, et5, et6, et7, et8;

    //the textviews of the different options of words right now this is provided with the options itself
    //can be adapted to a model in any fashion.
    String arr[] = {"a dog", "stronger than anyone else", "the strongest of all", "a wolf", "the bear", "afraid of man", "his own master", "a lion"};

    View root;//stores the root view

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_fillintheblanks, container, false);
        //find the flexbox
        whitespace = root.findViewById(R.id.whitespace);
        //the layout where the choices are hold
        hsv = root.findViewById(R.id.weird_flex_but_okay_second);
        //the answer options are gotten by id
        et1 = root.findViewById(R.id.et1);
        et2 = root.findViewById(R.id.et2);
        et3 = root.findViewById(R.id.et3);
        et4 = root.findViewById(R.id.et4);
        et5 = root.findViewById(R.id.et5);
        et6 = root.findViewById(R.id.et6);
        et7 = root.findViewById(R.id.et7);
        et8 = root.findViewById(R.id.et8);
        //setting up drag and move control among all these, so initialize onDragListener for all of them FIRST
        //and longClickListener to give a long click for the drop.
        whitespace.setOnDragListener(this);
        hsv.setOnDragListener(this);
        et1.setOnDragListener(this);
        et2.setOnDragListener(this);
        et3.setOnDragListener(this);
        et4.setOnDragListener(this);
        et5.setOnDragListener(this);
        et6.setOnDragListener(this);
        et7.setOnDragListener(this);
        et8.setOnDragListener(this);

        et1.setOnLongClickListener(this);
        et2.setOnLongClickListener(this);
        et3.setOnLongClickListener(this);
        et4.setOnLongClickListener(this);
        et5.setOnLongClickListener(this);
        et6.setOnLongClickListener(this);
        et7.setOnLongClickListener(this);
        et8.setOnLongClickListener(this);

        setLayout();
        return root;
    }

    //by default the drag listener
    public boolean onDrag(View v, DragEvent event) {
        Log.d("dragListen", "enter");
        final int action = event.getAction();
        //the view is given a different message during different stages of drag
        switch (action) {
            case DragEvent.ACTION_DRAG_STARTED:
                Log.d("drag", "Action is DragEvent.ACTION_DRAG_STARTED");
                break;
            case DragEvent.ACTION_DRAG_ENTERED:
                Log.d("drag", "Action is DragEvent.ACTION_DRAG_ENTERED");
                //here the event is held and taken as x and y
                float x_position = event.getX();
                float y_position = event.getY();

                break;
            case DragEvent.ACTION_DRAG_EXITED:
                Log.d("drag", "Action is DragEvent.ACTION_DRAG_EXITED");
                x_position = event.getX();
                y_position = event.getY();
                break;
            case DragEvent.ACTION_DROP:
                View draggable_used;
                //the dragged view is obtained from the local state
                draggable_used = (View) event.getLocalState();

                //and removed from its current parent
                ViewGroup owner = (ViewGroup) draggable_used.getParent();
                // The option is detached before it is checked. A correct drop leaves it detached
                // and only copies its text into the blank. Any other outcome has to add it back to
                // hsv.
                owner.removeView(draggable_used);

                Log.d("flex","textview");

                if (v instanceof EditText) {
                    //here the view suggest the view in which the view is dropped into.
                    // if else condition checks for that if the view which is dropped, is dropped in the correct answer
                    //or not

                    //checks if the edittext at that point is empty or not
                    EditText et_check = (EditText) v;

                    //getting the answer text from the text view to work with getting the textview text into right
                    //EditText by getText(), setText()
                    TextView dragged_text = (TextView) draggable_used;

                    if(et_check.getText().toString().equalsIgnoreCase("") && (et_check.getText().toString() == null)) {
                        //the view is added back
                        addBack(draggable_used, v);
                    } else {
                        //the answer is checked, based on which edittext has been touched
                        //so it used the resource id of the edittext
                        if (getCorrectAnswer(v.getId(), draggable_used, v, dragged_text.getText().toString())) {
                            //if it is correct, then, the answer is allowed to be seen, affirmed by the text
                            et_check.setText(dragged_text.getText().toString());
                        } else {
                            //if it is an incorrect answer, the prompt is raised
                            Toast.makeText(getActivity(), "Incorrect", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    //else, if the view is not dropped onto an edittext, the view is returned to the options layout
                    addBack(draggable_used, v);
                }
                break;
            case DragEvent.ACTION_DRAG_ENDED:
                //released outside any drop target, or cancelled: the option comes back
                if (!event.getResult()) {
                    ((View) event.getLocalState()).setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
        return true;
    }

    //used to start the drag of an option; the blanks and the options layout itself are not dragged
    public boolean onLongClick(View v) {
        // Only children of hsv start a drag. For the blanks and for hsv itself this returns false,
        // so the default long-click handling still runs.
        if (v.getParent() != hsv) {
            return false;
        }

        // The clip carries no text; the dragged view travels as the local state, which only the
        // app that started the drag can read.
        ClipData.Item item = new ClipData.Item("");
        ClipData dragData = new ClipData("", new String[]{ClipDescription.MIMETYPE_TEXT_PLAIN}, item);
        View.DragShadowBuilder myShadow = new View.DragShadowBuilder(v);
        v.startDrag(dragData, myShadow, v, 0);

        // Hidden rather than removed, so the option keeps its slot in hsv until a drop detaches
        // it.
        v.setVisibility(View.INVISIBLE);
        Log.d("longClick", "active");
        return true;
    }

    public void setLayout() {

        hsv = root.findViewById(R.id.weird_flex_but_okay_second);
        hsv.setOnDragListener(this);
        for (int count = 0; count < arr.length; count++) {
            //next it constructs the views one by one
            TextView tv = new TextView(getActivity());
            tv.setBackgroundResource(R.drawable.flexbox_item_background);
            tv.setText(arr[count]);
            tv.setTextSize(15);
            //these are the parameters used to set the layout and the drawable in which it is contained

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            //the direction so that it grows from left to right
            params.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            //and the margins are added to the parameters
            params.setMargins((int) dpToPixels(15), (int) dpToPixels(15), 0, 0);
            //the parameters are layout to be fitted as well set as the view
            hsv.addView(tv, params);
            //then the view and the layout are given the long click listener
            tv.setOnLongClickListener(this);
            hsv.setOnLongClickListener(this);
            //and the drag control right now its self as same
            hsv.setOnDragListener(this);
            tv.setOnDragListener(this);

        }
    }

    //dp to pixels
    public float dpToPixels(float dp) {
        // Density-dependent conversion, e.g. 15 dp is 45 px at density 3.0; callers truncate the
        // result with an int cast.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    //this method is used to add the view back again to the options layout, so that the uses do not run
    //out of options, and also the answer options can cycle through as options
    public void addBack(View draggable_used, View dropped_object) {

        if (dropped_object instanceof EditText) {
            showMessage("Wrong Match!");
        } else {
            showMessage("Not Permitted");
        }

        //next the view is again provided with the parameters, so that it can be fitted into the layout
        final TextView dropped_object_text = (TextView) draggable_used;
        Log.d("flext", dropped_object_text.getText().toString());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                params.setMargins((int) dpToPixels(15), (int) dpToPixels(15), 0, 0);
        hsv.addView(dropped_object_text, 0, params);

        // The option takes up its space at once but stays invisible for 2000 ms, then becomes
        // visible again on the UI thread.
        dropped_object_text.postDelayed(new Runnable() {
            @Override
            public void run() {
                dropped_object_text.setVisibility(View.VISIBLE);
                if (dropped_object instanceof EditText) {
                    EditText et_check = (EditText) dropped_object;
                    if (et_check.getText().toString().equalsIgnoreCase("") || (et_check.getText().toString() == null)) {
                        et_check.setText("");
                    }
                }
            }
        }, 2000);
    }

    //a normal toast created to show the message via a method
    public void showMessage(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
    }

    //checks the answer for the view with the given resource id
    public boolean getCorrectAnswer(int id, View dragged_view, View receiver_view, String sent_answer) {

        switch (id) {
            //next compares resourceid of the view and based on that checks the string for the passed text
            case R.id.et1:
                // The match ignores case but not spacing, so the dropped text must equal the arr
                // entry apart from case.
                if (sent_answer.equalsIgnoreCase("a dog"))
                    return true;
                addBack(dragged_view, receiver_view);
                return false;
            case R.id.et2:
                if (sent_answer.equalsIgnoreCase("his own master"))
                    return true;
                addBack(dragged_view, receiver_view);
                return false;
            case R.id.et3:
                if (sent_answer.equalsIgnoreCase("stronger than anyone else"))
                    return true;
                addBack(dragged_view, receiver_view);
                return false;
            case R.id.et4:
                if (sent_answer.equalsIgnoreCase("a wolf"))
                    return true;
                addBack(dragged_view, receiver_view);
                return false;
            case R.id.et5:
                if (sent_answer.equalsIgnoreCase("the bear"))
                    return true;
                addBack(dragged_view, receiver_view);
                return false;
            case R.id.et6:
                if (sent_answer.equalsIgnoreCase("the strongest of all"))
                    return true;
                addBack(dragged_view, receiver_view);
                return false;
            case R.id.et7:
                if (sent_answer.equalsIgnoreCase("a lion"))
                    return true;
                addBack(dragged_view, receiver_view);
                return false;
            case R.id.et8:
                if (sent_answer.equalsIgnoreCase("afraid of man"))
                    return true;
                addBack(dragged_view, receiver_view);
                return false;
        }
        return false;
    }
}
