/*
 * Runs a two-round image matching puzzle in which each of four draggable pictures has to be
 * dropped on one particular target image, marked by a label. onTouch starts a drag that carries
 * the touched view as local state and hides that view. onDrag judges each drop; it is registered
 * on the targets, the pieces and the surrounding layouts. A correct drop copies the picture onto
 * the target, hides its label and raises count. checkFinish runs after every drop: at count 4 it
 * reloads the board with a second set of pictures and labels, and at count 8 it shows a closing
 * dialog. A rejected piece goes through addBack, which shows a message and brings the piece back
 * after a second.
 */
package quaretia.io.quaretia.NewTestActivitys;

import android.app.Dialog;
import android.content.ClipData;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import quaretia.io.quaretia.R;

public class ImagePuzzleActivity extends AppCompatActivity implements View.OnTouchListener, View.OnDragListener {

    private static final String TAG = "SriRam -" + FlashCardsActivity.class.getName();

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.ll_parent)
    LinearLayout llParent;

    @BindView(R.id.tv_ques)
    TextView tvQues;

    @BindView(R.id.ll_ques)
    LinearLayout llQues;

    @BindView(R.id.tv1)
    TextView tv1;

    @BindView(R.id.tv2)
    TextView tv2;

    @BindView(R.id.tv3)
    TextView tv3;

    @BindView(R.id.tv4)
    TextView tv4;

    /**
     * Looked up in init rather than bound. Pieces and targets pair up by position: piece 1 belongs
     * on target 2 and piece 2 on target 1, while pieces 3 and 4 go on targets 3 and 4.
     */
    ImageView ivDrop1, ivDrop2, ivDrop3, ivDrop4;
    ImageView ivDrag1, ivDrag2, ivDrag3, ivDrag4;

    /**
     * Number of correct drops across both rounds: 0 to 4 in the first round and 4 to 8 in the
     * second. Only successful drops raise it, and checkFinish reacts only to exactly 4 and 8.
     */
    int count = 0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Clearing the translucent flag and letting the window draw system bar backgrounds is what
        // allows setStatusBarColor to take effect.
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));

        setContentView(R.layout.activity_image_puzzle);
        // Fills the @BindView fields, including tv1 to tv4, which are used only through this
        // binding; it must come after setContentView so the views exist.
        ButterKnife.bind(this);

        setTitle("Image Match");
        setSupportActionBar(toolbar);

        // setElevation is only available from Lollipop on, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            toolbar.setElevation(0f);
        }
        // The action bar exists here because setSupportActionBar installed the toolbar just above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        init();


    }


    private void init() {
        ivDrop1 = findViewById(R.id.iv_drop1);
        ivDrop2 = findViewById(R.id.iv_drop2);
        ivDrop3 = findViewById(R.id.iv_drop3);
        ivDrop4 = findViewById(R.id.iv_drop4);

        ivDrag1 = findViewById(R.id.iv_drag1);
        ivDrag2 = findViewById(R.id.iv_drag2);
        ivDrag3 = findViewById(R.id.iv_drag3);
        ivDrag4 = findViewById(R.id.iv_drag4);


        llQues = findViewById(R.id.ll_ques);

        // The layouts and the question text also listen for drags. A drop on them is therefore
        // delivered to onDrag and answered with Not Permitted.
        llQues.setOnDragListener(this);
        llParent = findViewById(R.id.ll_parent);
        llParent.setOnDragListener(this);

        tvQues = findViewById(R.id.tv_ques);
        Typeface face = Typeface.createFromAsset(getAssets(),
                "fonts/Chalkduster.ttf");
        tvQues.setTypeface(face);


        tvQues.setOnDragListener(this);

        // Touching a piece starts its drag.
        ivDrag1.setOnTouchListener(this);
        ivDrag2.setOnTouchListener(this);
        ivDrag3.setOnTouchListener(this);
        ivDrag4.setOnTouchListener(this);

        ivDrop1.setOnDragListener(this);
        ivDrop2.setOnDragListener(this);
        ivDrop3.setOnDragListener(this);
        ivDrop4.setOnDragListener(this);

        // Pieces also accept drops. A piece dropped on another piece lands on an ImageView with
        // the wrong id, so it is judged Incorrect.
        ivDrag1.setOnDragListener(this);
        ivDrag2.setOnDragListener(this);
        ivDrag3.setOnDragListener(this);
        ivDrag4.setOnDragListener(this);


    }


    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Only ACTION_DOWN starts a drag; returning false for other actions leaves them unhandled
        // here.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            ClipData data = ClipData.newPlainText("", "");
            View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(view);

            // The piece itself travels as local state, which onDrag reads back to learn which
            // piece was dropped.
            view.startDrag(data, shadowBuilder, view, 0);

            // Hidden so that only the shadow appears to move. ACTION_DRAG_ENDED or addBack makes
            // it visible again.
            view.setVisibility(View.INVISIBLE);
            return true;
        } else {
            return false;
        }
    }


    /**
     * Returns true for every event, including ACTION_DRAG_STARTED. This keeps each registered view
     * receiving the rest of the drag, and it makes any drop on a registered view report a
     * successful result. Because of that, a rejected drop is not restored by ACTION_DRAG_ENDED but
     * by addBack.
     */
    @Override
    public boolean onDrag(View v, DragEvent event) {

        int action = event.getAction();

        switch (action) {
            case DragEvent.ACTION_DRAG_STARTED:
                Log.d("drag", "Action is DragEvent.ACTION_DRAG_STARTED");
                break;
            case DragEvent.ACTION_DROP:
                // view is the dragged piece from onTouch; v is the view that received the drop.
                View view = (View) event.getLocalState();

                ViewGroup owner = (ViewGroup) view.getParent();

                // Dispatches on the dropped piece, and v must be an ImageView carrying that
                // piece's target id. Example: piece 1 dropped on target 2 shows its bitmap there,
                // hides tv2 and takes count from 0 to 1. Dropped on target 3 it gives Incorrect,
                // and dropped on ll_parent it gives Not Permitted.
                switch (view.getId()) {
                    case R.id.iv_drag1:
                        if (v instanceof ImageView) {

                            if (v.getId() == R.id.iv_drop2) {

                                // The cast requires the piece's drawable to be a BitmapDrawable.
                                // The target then shows the same bitmap.
                                ivDrop2.setImageBitmap(((BitmapDrawable) ivDrag1.getDrawable()).getBitmap());
                                // The drop succeeded, so ACTION_DRAG_ENDED leaves this piece
                                // hidden; only the reset in checkFinish shows it again.
                                view.setVisibility(View.GONE);
                                tv2.setVisibility(View.GONE);
                                count++;
                            } else {
                                addBack(view,"Incorrect");
                            }


                        } else {
                            addBack(view,"Not Permitted");
                        }
                        break;

                    case R.id.iv_drag2:
                        if (v instanceof ImageView) {

                            if (v.getId() == R.id.iv_drop1) {

                                ivDrop1.setImageBitmap(((BitmapDrawable) ivDrag2.getDrawable()).getBitmap());
                                view.setVisibility(View.GONE);
                                tv1.setVisibility(View.GONE);
                                count++;
                            } else {
                                addBack(view,"Incorrect");
                            }


                        } else {
                            addBack(view,"Not Permitted");
                        }
                        break;

                    case R.id.iv_drag3:
                        if (v instanceof ImageView) {

                            if (v.getId() == R.id.iv_drop3) {

                                ivDrop3.setImageBitmap(((BitmapDrawable) ivDrag3.getDrawable()).getBitmap());
                                view.setVisibility(View.GONE);
                                tv3.setVisibility(View.GONE);
                                count++;
                            } else {
                                addBack(view,"Incorrect");
                            }


                        } else {
                            addBack(view,"Not Permitted");
                        }
                        break;

                    case R.id.iv_drag4:
                        if (v instanceof ImageView) {

                            if (v.getId() == R.id.iv_drop4) {

                                ivDrop4.setImageBitmap(((BitmapDrawable) ivDrag4.getDrawable()).getBitmap());
                                view.setVisibility(View.GONE);
                                tv4.setVisibility(View.GONE);
                                count++;
                            } else {
                                addBack(view,"Incorrect");
                            }


                        } else {
                            addBack(view,"Not Permitted");
                        }
                        break;
                }

                // Called after every drop, correct or not, so the board reset runs whenever count
                // stands at 4 at this point.
                checkFinish();
                break;
            case DragEvent.ACTION_DRAG_ENTERED:
                Log.d("drag", "Action is DragEvent.ACTION_DRAG_ENTERED");
                break;
            case DragEvent.ACTION_DRAG_EXITED:
                Log.d("drag", "Action is DragEvent.ACTION_DRAG_EXITED");
                break;
            case DragEvent.ACTION_DRAG_ENDED:
                // released outside any drop target, or cancelled: the piece comes back
                if (!event.getResult()) {
                    ((View) event.getLocalState()).setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }

        return true;
    }

    private void checkFinish() {

        // First round done: reset the board with the second set of pieces
        if (count == 4) {

            // Pieces return visible with new pictures, targets are emptied, and labels come back
            // with new text. count stays at 4, so the second round completes at 8, and the same
            // piece-to-target pairing applies.
            ivDrag1.setVisibility(View.VISIBLE);
            ivDrag2.setVisibility(View.VISIBLE);
            ivDrag3.setVisibility(View.VISIBLE);
            ivDrag4.setVisibility(View.VISIBLE);

            ivDrag1.setImageResource(R.mipmap.ic_puzzle5);
            ivDrag2.setImageResource(R.mipmap.ic_puzzle6);
            ivDrag3.setImageResource(R.mipmap.ic_puzzle8);
            ivDrag4.setImageResource(R.mipmap.ic_puzzle7);

            ivDrop1.setImageDrawable(null);
            ivDrop2.setImageDrawable(null);
            ivDrop3.setImageDrawable(null);
            ivDrop4.setImageDrawable(null);

            tv1.setVisibility(View.VISIBLE);
            tv2.setVisibility(View.VISIBLE);
            tv3.setVisibility(View.VISIBLE);
            tv4.setVisibility(View.VISIBLE);

            tv1.setText("Chemical reaction");
            tv2.setText("Cake bulge");
            tv3.setText("Litmus paper");
            tv4.setText("Gypsum");

        }


        // The dialog cannot be cancelled, so its OK button, which finishes the activity, is the
        // only way out.
        if(count == 8){

            Toast.makeText(ImagePuzzleActivity.this,"All completed!",Toast.LENGTH_SHORT).show();

            final Dialog dialog = new Dialog(this);

            dialog.setContentView(R.layout.activities_completed);
            dialog.setCancelable(false);

            Button dialogButton = dialog.findViewById(R.id.dialogButtonOK);
            dialogButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    finish();
                    dialog.dismiss();
                }
            });

            dialog.show();
        }

    }



    /**
     * Shows the message at once, then makes the piece visible after 1000 ms. The Handler is tied
     * to the calling thread's looper, which here is the main thread where drag callbacks arrive.
     */
    public void addBack(View view, String message){
        Toast.makeText(ImagePuzzleActivity.this,message,Toast.LENGTH_SHORT).show();

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    view.setVisibility(View.VISIBLE);
                }
            }, 1000L);


    }



    /**
     * The toolbar's up arrow behaves like the back button.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
