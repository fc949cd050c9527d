/*
 * Runs a picture-matching exercise in which four draggable images must each be dropped onto their
 * own target image. A long press on a draggable image starts an Android drag that carries the
 * image view itself as local state and hides the original. Every view set up in init shares one
 * onDrag handler. On a drop, that handler either copies the picture into the matching target and
 * removes the piece, or shows a toast and brings the piece back after one second. A drag that ends
 * on no listening view brings the piece back at once.
 */
package quaretia.io.quaretia.NewTestModel.matchimage;

import android.content.ClipData;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import quaretia.io.quaretia.R;

/**
 * The fragment is both the long-click and the drag listener for all its views, so a single onDrag
 * decides what happens for every possible target.
 */
public class MatchImageFragment extends Fragment implements View.OnLongClickListener, View.OnDragListener {

    private MatchImageViewModel matchImageViewModel;
    View root;
    LinearLayout llParent,llQues;
    /**
     * Pairs go by number: ivDragN is accepted only by ivDropN, and any other ImageView counts as a
     * wrong answer.
     */
    ImageView ivDrop1,ivDrop2,ivDrop3,ivDrop4,ivDrag1,ivDrag2,ivDrag3,ivDrag4;
    TextView tvQues;

    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {


        root = inflater.inflate(R.layout.fragment_matchimage, container, false);
        init();

        return root;
    }

    private void init() {

        ivDrop1 = root.findViewById(R.id.iv_drop1);
        ivDrop2 = root.findViewById(R.id.iv_drop2);
        ivDrop3 = root.findViewById(R.id.iv_drop3);
        ivDrop4 = root.findViewById(R.id.iv_drop4);
        ivDrag1 = root.findViewById(R.id.iv_drag1);
        ivDrag2 = root.findViewById(R.id.iv_drag2);
        ivDrag3 = root.findViewById(R.id.iv_drag3);
        ivDrag4 = root.findViewById(R.id.iv_drag4);
        llQues = root.findViewById(R.id.ll_ques);
        // The container layouts and the question text also listen, so a drop on empty space is
        // consumed by onDrag and answered with "Not Permitted" instead of being ignored.
        llQues.setOnDragListener(this);

        llParent = root.findViewById(R.id.ll_parent);
        llParent.setOnDragListener(this);
        tvQues = root.findViewById(R.id.tv_ques);
        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Chalkduster.ttf");
        tvQues.setTypeface(font);
        tvQues.setOnDragListener(this);

        // Only the four drag images start drags, so the local state seen in onDrag is always one
        // of ivDrag1 to ivDrag4.
        ivDrag1.setOnLongClickListener(this);
        ivDrag2.setOnLongClickListener(this);
        ivDrag3.setOnLongClickListener(this);
        ivDrag4.setOnLongClickListener(this);

        ivDrop1.setOnDragListener(this);
        ivDrop2.setOnDragListener(this);
        ivDrop3.setOnDragListener(this);
        ivDrop4.setOnDragListener(this);
        // The drag images listen as well. Dropping one image on another hits the ImageView branch
        // with a non-matching id and is reported as "Incorrect".
        ivDrag1.setOnDragListener(this);
        ivDrag2.setOnDragListener(this);
        ivDrag3.setOnDragListener(this);
        ivDrag4.setOnDragListener(this);


    }

    @Override
    public boolean onLongClick(View v) {

        // Empty plain text ClipData; the dragged view itself travels as local state
        ClipData dragData = ClipData.newPlainText("", "");

// Instantiates the drag shadow builder.
        View.DragShadowBuilder myShadow = new View.DragShadowBuilder(v);

// Starts the drag

        v.startDrag(dragData,  // the data to be dragged
                myShadow,  // the drag shadow builder
                v,      // the dragged view as local state
                0          // flags
        );
        // The piece stays hidden while it is dragged. It reappears through addBack or
        // ACTION_DRAG_ENDED, or it is set to GONE on a correct match.
        v.setVisibility(View.INVISIBLE);
        return true;
    }

    @Override
    public boolean onDrag(View v, DragEvent event) {

        // Returning true for every action, including ACTION_DRAG_STARTED, is what lets each
        // registered view receive the drop. It also marks every handled drop as successful, so
        // ACTION_DRAG_ENDED restores only pieces released over no listening view.
        switch (event.getAction()) {
            case DragEvent.ACTION_DRAG_STARTED:
                Log.d("drag","Action is DragEvent.ACTION_DRAG_STARTED");
                break;
            case DragEvent.ACTION_DRAG_ENTERED:
                Log.d("drag","Action is DragEvent.ACTION_DRAG_ENTERED");
                break;
            case DragEvent.ACTION_DRAG_EXITED:
                Log.d("drag","Action is DragEvent.ACTION_DRAG_EXITED");
                break;

            case DragEvent.ACTION_DROP:
                // The local state is the view that was passed to startDrag in onLongClick.
                View view = (View)event.getLocalState();
                ViewGroup owner = (ViewGroup) view.getParent();
                // Trace: ivDrag2 dropped on ivDrop3 is an ImageView with the wrong id, so the
                // result is "Incorrect" and the piece returns after one second. Dropped on tvQues,
                // it is not an ImageView, so the result is "Not Permitted".
                switch (view.getId()){
                    case R.id.iv_drag1:
                        if(v instanceof ImageView){
                            if(v.getId()==R.id.iv_drop1) {
                                // The cast requires the drag image's drawable to be a
                                // BitmapDrawable. GONE takes the piece out of the layout, so the
                                // remaining drag images close up the space.
                                ivDrop1.setImageBitmap(((BitmapDrawable) ivDrag1.getDrawable()).getBitmap());
                                view.setVisibility(View.GONE);
                            }
                            else{
                                addBack(view,"Incorrect");
                            }

                        }else{
                            addBack(view,"Not Permitted");
                        }
                        break;
                    case R.id.iv_drag2:
                        if(v instanceof ImageView){
                            if(v.getId()==R.id.iv_drop2) {
                                ivDrop2.setImageBitmap(((BitmapDrawable) ivDrag2.getDrawable()).getBitmap());
                                view.setVisibility(View.GONE);
                            }
                            else{
                                addBack(view,"Incorrect");
                            }

                        }else{
                            addBack(view,"Not Permitted");
                        }
                        break;
                    case R.id.iv_drag3:
                        if(v instanceof ImageView){
                            if(v.getId()==R.id.iv_drop3) {
                                ivDrop3.setImageBitmap(((BitmapDrawable) ivDrag3.getDrawable()).getBitmap());
                                view.setVisibility(View.GONE);
                            }
                            else{
                                addBack(view,"Incorrect");
                            }

                        }else{
                            addBack(view,"Not Permitted");
                        }
                        break;
                    case R.id.iv_drag4:
                        if(v instanceof ImageView){
                            if(v.getId()==R.id.iv_drop4) {
                                ivDrop4.setImageBitmap(((BitmapDrawable) ivDrag4.getDrawable()).getBitmap());
                                view.setVisibility(View.GONE);
                            }
                            else{
                                addBack(view,"Incorrect");
                            }

                        }else{
                            addBack(view,"Not Permitted");
                        }
                        break;
                }
                break;
            case DragEvent.ACTION_DRAG_ENDED:
                // released outside any drop target, or cancelled: the piece comes back
                if(!event.getResult()){
                    ((View) event.getLocalState()).setVisibility(View.VISIBLE);
                }
                break;

        }
        return true;

    }

    /**
     * The toast appears at once. The Handler posts to the current thread's looper, so the piece
     * stays invisible for 1000 ms before it is shown again.
     */
    public void addBack(View view, String message){
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {               //back to normal
                view.setVisibility(View.VISIBLE);
            }
        }, 1000);
    }
}
