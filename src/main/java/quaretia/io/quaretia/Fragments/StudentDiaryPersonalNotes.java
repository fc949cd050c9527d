/*
 * Lists the student's personal notes from the local DatabaseHelper store as check boxes and adds
 * new notes typed into the text field. onCreateView reads the student record, wires the add button
 * and calls showNotes(). showNotes() rebuilds the whole list, and adding a note inserts it and
 * calls showNotes() again. Ticking a box writes its completed flag straight back through
 * onTableUpdate.
 */
package quaretia.io.quaretia.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;

import quaretia.io.quaretia.Model.Note;
import quaretia.io.quaretia.Model.StudentObj;
import quaretia.io.quaretia.R;
import quaretia.io.quaretia.Utils.DatabaseHelper;

/**
 * The "Personal Notes" tab of the class diary: the student's own notes, kept on the device in the notes
 * store (user type "STUDENT"); ticking a note marks it done.
 */
public class StudentDiaryPersonalNotes extends Fragment {

    /**
     * All four are set in onCreateView, and showNotes() and the click handlers need them assigned
     * there first.
     */
    DatabaseHelper databaseHelper;
    LinearLayout llNotes;
    EditText etNote;
    StudentObj sObj;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_diary_personal_notes, container, false);
        databaseHelper = new DatabaseHelper(getActivity());
        // The student record is parsed with Gson from the studentObj preference, and its studentId
        // tags each note inserted below.
        sObj = new Gson().fromJson(getActivity().getSharedPreferences("eka5398", Context.MODE_PRIVATE)
                .getString("studentObj", ""), StudentObj.class);
        llNotes = view.findViewById(R.id.ll_notes);
        etNote = view.findViewById(R.id.et_note);
        view.findViewById(R.id.btn_add_note).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank or whitespace-only input is refused with a toast; other text is stored as
                // typed, untrimmed, with completed set to 0.
                if (etNote.getText().toString().trim().isEmpty()) {
                    Toast.makeText(getActivity(), "Enter Some value", Toast.LENGTH_SHORT).show();
                } else {
                    databaseHelper.insertNote(etNote.getText().toString(), 0, "STUDENT", sObj.getStudentId());
                    etNote.setText("");
                    showNotes();
                }
            }
        });
        showNotes();
        return view;
    }

    private void showNotes() {
        // Clearing first keeps the rows from doubling each time a note is added.
        llNotes.removeAllViews();
        for (final Note note : databaseHelper.getAllNotes("STUDENT")) {
            CheckBox cbNote = new CheckBox(getActivity());
            cbNote.setText(note.getNote());
            // setChecked runs before the listener is attached, so restoring the saved state writes
            // nothing back to the store.
            cbNote.setChecked(note.isCompleted() == 1);
            cbNote.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Each box captures its own note, so ticking stores 1 and unticking stores 0
                    // against that note's id.
                    databaseHelper.onTableUpdate(note.getId(), isChecked ? 1 : 0);
                }
            });
            llNotes.addView(cbNote);
        }
    }
}
