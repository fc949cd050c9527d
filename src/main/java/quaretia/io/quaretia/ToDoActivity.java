/*
 * Shows the to-do notes stored on the device for user type TEACHER, each as a checkbox in a
 * RecyclerView built in code. Toggling a checkbox strikes or unstrikes its text, updates the
 * in-memory note, and writes the completed flag back to the database by the note's id. The list is
 * read once in onCreate, so notes added elsewhere appear only when the activity is created again.
 */
package quaretia.io.quaretia;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import quaretia.io.quaretia.Model.Note;
import quaretia.io.quaretia.Utils.DatabaseHelper;

import java.util.List;

/**
 * All the items of the teacher's to-do checklist; ticking one marks it done.
 */
public class ToDoActivity extends AppCompatActivity {

    /**
     * Kept as a field so every checkbox listener can write its change.
     */
    DatabaseHelper databaseHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle("To Do");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The RecyclerView is the whole content view; no layout file is inflated.
        RecyclerView rvNotes = new RecyclerView(this);
        setContentView(rvNotes);
        databaseHelper = new DatabaseHelper(this);
        rvNotes.setLayoutManager(new LinearLayoutManager(this));
        rvNotes.setAdapter(new NotesAdapter(databaseHelper.getAllNotes("TEACHER")));
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The Up arrow behaves like Back and returns to the previous screen.
        onBackPressed();
        return true;
    }

    class NotesAdapter extends RecyclerView.Adapter<NotesAdapter.ViewHolder> {
        List<Note> notes;

        NotesAdapter(List<Note> notes) {
            this.notes = notes;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(ToDoActivity.this).inflate(R.layout.layout_item_checkbox, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            final Note note = notes.get(position);
            // A recycled holder still carries the listener of the note it showed before; without
            // this, setChecked would fire that listener and write the old note's id to the
            // database.
            holder.cbNote.setOnCheckedChangeListener(null);
            holder.cbNote.setText(note.getNote());
            // completed is stored as an int: 1 means done, and any other value shows as unticked.
            holder.cbNote.setChecked(note.isCompleted() == 1);
            strike(holder.cbNote, note.isCompleted() == 1);
            holder.cbNote.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    strike(buttonView, isChecked);
                    note.setCompleted(isChecked ? 1 : 0);
                    // Persists at once, one update per toggle; the in-memory note was changed too,
                    // so rebinding after a scroll shows the new state.
                    databaseHelper.onTableUpdate(note.getId(), isChecked ? 1 : 0);
                }
            });
        }

        /**
         * Sets or clears only the strike-through bit and keeps the other paint flags, such as
         * anti-aliasing, as they are.
         */
        void strike(CompoundButton button, boolean done) {
            button.setPaintFlags(done ? button.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG
                    : button.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        }

        @Override
        public int getItemCount() {
            return notes.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            CheckBox cbNote;

            ViewHolder(View itemView) {
                super(itemView);
                cbNote = itemView.findViewById(R.id.cb_option);
            }
        }
    }
}
