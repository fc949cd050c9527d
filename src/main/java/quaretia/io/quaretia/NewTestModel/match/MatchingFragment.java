/*
 * Runs a matching game for eighteen word pairs shown in two two-column grids. The left grid lists
 * the first word of each pair in fixed order; the right grid lists the second word from a shuffled
 * copy. Taps in either grid feed one shared counter. The first tap stores firstPick, and the
 * second stores secondPick and calls compareCapital. One second later, compareCapital marks the
 * pair as checked if the two words belong to the same DataModel. Both lists hold the same
 * DataModel objects, so a mark made through arrayList is drawn by both adapters once callNotify
 * refreshes them.
 */
package quaretia.io.quaretia.NewTestModel.match;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import quaretia.io.quaretia.R;

import java.util.ArrayList;
import java.util.Collections;

public class MatchingFragment extends Fragment {
    private static final String TAG = "Mohan -"+ MatchingFragment.class.getName();

    private MatchingViewModel matchingViewModel;
    RecyclerViewAdapter adapterStates, adapterCapitals;
    RecyclerView rvStates, rvCapitals;

    /**
     * Pairs in display order for the left grid. compareCapital searches and marks the entries in
     * this list.
     */
    ArrayList<DataModel> arrayList;
    /**
     * Filled with addAll, which copies references. It therefore holds the same DataModel objects
     * as arrayList, in shuffled order.
     */
    ArrayList<DataModel> arrayList2 = new ArrayList<>();
    Typeface custom_font;

    String firstPick = "";
    String secondPick = "";
    /**
     * Taps since the last comparison, shared by both adapters. The two picks may come from either
     * grid, or both from the same one.
     */
    int selitem = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

                // Loaded first because the capitals adapter applies custom_font every time it
                // binds a row.
                custom_font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Chalkduster.ttf");
        View root = inflater.inflate(R.layout.fragment_match, container, false);

        rvStates = root.findViewById(R.id.rv_states);
        rvCapitals = root.findViewById(R.id.rv_capitals);
        arrayList = new ArrayList<>();
        arrayList.add(new DataModel("Galaxy","Stars"));
        arrayList.add(new DataModel("Team","Players"));
        arrayList.add(new DataModel("Comb","Bananas"));
        arrayList.add(new DataModel("Crate","Fruits"));
        arrayList.add(new DataModel("Army","Ants"));
        arrayList.add(new DataModel("Troop","Monkeys"));
        arrayList.add(new DataModel("Group","iSlands"));
        arrayList.add(new DataModel("Train","Camels"));
        arrayList.add(new DataModel("Collection","Stamps"));
        arrayList.add(new DataModel("Litter","Puppies"));
        arrayList.add(new DataModel("School","Fish"));
        arrayList.add(new DataModel("Fleet","Ships"));
        arrayList.add(new DataModel("Bunch","Flowers"));
        arrayList.add(new DataModel("Brood","Chicks"));
        arrayList.add(new DataModel("Herd","Cattle"));
        arrayList.add(new DataModel("Bundle","Sticks"));
        arrayList.add(new DataModel("Flock","Sheep"));
        arrayList.add(new DataModel("Pack","Wolves"));
        // Both grids use two columns, so with eighteen pairs each grid shows nine rows.
        GridLayoutManager gridLayoutMangerState = new GridLayoutManager(getActivity(), 2, GridLayoutManager.VERTICAL, false);
        GridLayoutManager gridLayoutManagerCapitals = new GridLayoutManager(getActivity(), 2, GridLayoutManager.VERTICAL, false);
        rvStates.setLayoutManager(gridLayoutMangerState);
        rvCapitals.setLayoutManager(gridLayoutManagerCapitals);

        Log.v(TAG, "1 - "+arrayList.get(1).state);
        adapterStates = new RecyclerViewAdapter(getActivity(), arrayList, "states");
        rvStates.setAdapter(adapterStates);
        arrayList2.addAll(arrayList);
        // Only the copy is shuffled, so the left grid keeps list order while the right grid's
        // order differs.
        Collections.shuffle(arrayList2);

        Log.v(TAG, "1 - "+arrayList2.get(1).state);
        adapterCapitals = new RecyclerViewAdapter(getActivity(), arrayList2, "capitals");
        rvCapitals.setAdapter(adapterCapitals);
        return root;
    }

    public void compareCapital(final String first, final String second) {

        // Reset at once rather than inside the delayed task, so the next tap starts a new pick
        // even while a comparison is pending.
        selitem=0;
        new Handler().postDelayed(new Runnable() {
        @Override
            public void run() {
        // A row is marked when the two picks are its two words in either order, ignoring case.
        // "Galaxy" then "stars" marks the Galaxy row through the first branch, and "Stars" then
        // "Galaxy" marks it through the second. Two words from the same grid, such as "Galaxy" and
        // "Team", mark nothing.
        for(int i=0; i< arrayList.size(); i++){
            if(first.equalsIgnoreCase(arrayList.get(i).state)){
                if(second.equalsIgnoreCase(arrayList.get(i).capital)){
                    arrayList.get(i).setChecked(true);
                }
            }else if(second.equalsIgnoreCase(arrayList.get(i).state)){
                if(first.equalsIgnoreCase(arrayList.get(i).capital)){
                    arrayList.get(i).setChecked(true);
                }
            }
        }
                callNotify();
            }
        },1000);

    }

    /**
     * Logs every pair with its checked flag, then rebinds both grids. This shows new marks and
     * replaces the black selection highlight with each row's normal background.
     */
    public void callNotify(){
        for(int i=0; i< arrayList.size(); i++){
            Log.v(TAG, "State - "+arrayList.get(i).state +" Capital - "+arrayList.get(i).capital +" Chcked - "+arrayList.get(i).getChecked());
        }
        adapterStates.notifyDataSetChanged();
        adapterCapitals.notifyDataSetChanged();
    }

    /**
     * One pair: state is the word shown in the left grid and capital the matching word shown in
     * the right grid. checked starts false and is only ever set to true, by compareCapital.
     */
    public class DataModel {
        public String state;
        public String capital;
        public Boolean checked = false;

        public DataModel(String state, String capital) {
            this.state = state;
            this.capital = capital;
        }

        public Boolean getChecked() {
            return checked;
        }

        public void setChecked(Boolean checked) {
            this.checked = checked;
        }
    }

    /**
     * mType decides which word of each pair a row shows and which background it gets. "states"
     * shows state, and "capitals" shows capital in custom_font.
     */
    public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> {
        Context mContext;
        ArrayList<MatchingFragment.DataModel> mValues;
        String mType;
        public RecyclerViewAdapter(Context context, ArrayList<MatchingFragment.DataModel> values, String type) {
            mContext = context;
            mType = type;
            mValues = values;
        }

        @Override
        public RecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View convertView = LayoutInflater.from(mContext).inflate(R.layout.rv_matchitem, parent, false);
            return new RecyclerViewAdapter.ViewHolder(convertView);
        }

        @Override
        public void onBindViewHolder(final RecyclerViewAdapter.ViewHolder viewHolder, final int position) {
            if(mType.equalsIgnoreCase("states")) {
                viewHolder.textView.setText(mValues.get(position).state);
                viewHolder.llText.setBackground(mContext.getResources().getDrawable(R.drawable.bg_00649c));
            }else if(mType.equalsIgnoreCase("capitals")) {
                viewHolder.textView.setTypeface(custom_font);
                viewHolder.textView.setText(mValues.get(position).capital);
                viewHolder.llText.setBackground(mContext.getResources().getDrawable(R.drawable.bg_0187d1));
            }
            // Matched pairs are drawn with black text on a transparent card, which overrides the
            // background chosen above.
            if(mValues.get(position).getChecked() == true){
                viewHolder.textView.setTextColor(Color.BLACK);
                viewHolder.llText.setBackgroundColor(Color.TRANSPARENT);
                viewHolder.itemView.setClickable(false);
            }
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // selitem is the fragment's field, so a tap in one grid and a tap in the other
                    // count toward the same pair.
                    selitem++;

                    if(selitem <3) {
                        // The black background marks the tapped row as selected until the next
                        // callNotify rebinds it.
                        viewHolder.llText.setBackgroundColor(Color.BLACK);
                        if (selitem == 1){
                            if(mType.equalsIgnoreCase("states")) {
                                firstPick = mValues.get(position).state;
                            }else{
                                firstPick = mValues.get(position).capital;
                            }
                        }else if(selitem == 2){
                            if(mType.equalsIgnoreCase("states")) {
                                secondPick = mValues.get(position).state;
                            }else{
                                secondPick = mValues.get(position).capital;
                            }
                            // The second tap sends both picks for comparison, and compareCapital
                            // resets selitem to 0 right away.
                            compareCapital(firstPick, secondPick);
                        }
                    }else{
                        selitem = 0;
                        callNotify();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return mValues.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Returning the position makes every row its own view type, so a holder is only reused for
         * the same position.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public TextView textView;
            public CardView llText;

            /**
             * Finds the text and the card that holds it in rv_matchitem; onBindViewHolder colours
             * the card.
             */
            public ViewHolder(View view) {
                super(view);

                textView = view.findViewById(R.id.textView);
                llText = view.findViewById(R.id.ll_text);
            }
        }
    }
}
