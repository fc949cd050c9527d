/*
 * Runs a timed match-the-following quiz. Question and answer pairs come from a SQLite database
 * copied out of the app's assets; answers are laid out as tappable tiles in flexA and the shuffled
 * questions in flexB. The user taps two tiles, which onClick collects in listClicked. correct()
 * looks up the first tile's text in listQ and checks the second tile against its partner. One
 * second later a matched pair is removed, or a wrong pair gets its normal background back. A
 * CountDownTimer drains a progress bar over 60 seconds and then ends the activity through a
 * dialog; emptying flexA ends it early.
 */
package quaretia.io.quaretia.NewTestActivitys;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.flexbox.FlexboxLayout;

import quaretia.io.quaretia.AssetsModel.Points;
import quaretia.io.quaretia.R;
import quaretia.io.quaretia.Utils.DatabaseHelper;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MatchingActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = "SriRam -" + MatchingActivity.class.getName();

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.flexbox_a)
    FlexboxLayout flexA;

    @BindView(R.id.flexbox_b)
    FlexboxLayout flexB;


    /**
     * Taps in the current pair, 0 or 1 between pairs, reset to 0 as soon as the second tap is
     * judged.
     */
    int count = 0;
    /**
     * Tiles of the current pair. While it holds two tiles, further taps are ignored until a
     * delayed runnable clears it.
     */
    List<TextView> listClicked = new ArrayList<>();
    List<Points> listPoints = new ArrayList<>();
    /**
     * Every pair loaded from the database. setLayout shuffles it, but correct() looks pairs up by
     * text, so their order does not matter.
     */
    List<MTF> listQ = new ArrayList<>();
    int set = 0;
    int i = 0;

    private DatabaseHelper mDBHelper;
    ProgressBar timer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));

        setContentView(R.layout.activity_matching);

        ButterKnife.bind(this);

        setTitle("Matching");
        setSupportActionBar(toolbar);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            toolbar.setElevation(0f);
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        init();

        // Started even when init returned early after a failed copy; in that case the countdown
        // runs with no tiles on screen.
        startTimer();

    }

    /**
     * Value shown in the progress bar. It starts at 100, drops by one per tick, and is never
     * reset.
     */
    int progress = 100;

    CountDownTimer mCountDownTimer;


    public void startTimer(){
        timer.setProgress(progress);
        // 60000 ms in steps of 600 ms gives about 100 ticks, taking progress from 100 down toward
        // 0 as the time runs out.
        mCountDownTimer=new CountDownTimer(60000, 600) {
            @Override
            public void onTick(long millisUntilFinished) {
                progress--;
                timer.setProgress(progress);
            }

            @Override
            public void onFinish() {
                mCountDownTimer.cancel();

                AlertDialog alertDialog = new AlertDialog.Builder(MatchingActivity.this).create();
                alertDialog.setTitle("Completed");
                // The dialog cannot be cancelled, so OK, which finishes the activity, is the only
                // way to leave it.
                alertDialog.setCancelable(false);
                alertDialog.setMessage("Your time is over");
                alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                finish();

                            }
                        });
                alertDialog.show();
            }
        }.start();
    }



    private void init() {

        flexA = findViewById(R.id.flexbox_a);
        flexB = findViewById(R.id.flexbox_b);
        timer = findViewById(R.id.progressbar);

        mDBHelper = new DatabaseHelper(this);
        mDBHelper.getReadableDatabase();

        // The copy runs on every launch and overwrites sample.sqlite. If it fails, init stops
        // before any pairs are loaded, and both boxes stay empty.
        if (copyDatabase(this)) {
            Toast.makeText(this, "Copy database succes", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "Copy data error", Toast.LENGTH_SHORT).show();
            return;
        }
        // Each database row is turned into the inner MTF class. The row type is written with its
        // full name because the inner class hides the simple name.
        for (quaretia.io.quaretia.AssetsModel.MTF m : mDBHelper.getList("mtf", quaretia.io.quaretia.AssetsModel.MTF.class)) {
            listQ.add(new MTF(m.getqId(), m.getQuestion(), m.getAnswer()));
        }
        setLayout();

    }


    /**
     * Streams the asset into the app's database path in 1024-byte chunks. read returns -1 at the
     * end, which stops the loop. Any exception, such as a missing asset, is logged and reported as
     * false.
     */
    private boolean copyDatabase(Context context) {

        try {
            InputStream inputStream = context.getAssets().open("sample.sqlite");
            String outFileName = context.getDatabasePath("sample.sqlite").getPath();
            OutputStream outputStream = new FileOutputStream(outFileName);

            byte[] buff = new byte[1024];
            int length = 0;
            while ((length = inputStream.read(buff)) > 0) {
                outputStream.write(buff, 0, length);

            }
            outputStream.flush();
            outputStream.close();
            Log.w("MainActivity", "DB copied");
            return true;
        } catch (Exception e) {
            Log.v("tag", e.getMessage());
            return false;
        }

    }

    private void setLayout() {

        // Answers go into flexA in database order before the shuffle, so only the questions in
        // flexB are scrambled. Each tile's flex order equals its insert index, with margins of 15
        // dp on the left and top.
        for (int i = 0; i < listQ.size(); i++) {
            TextView tv = new TextView(this);
            tv.setBackgroundResource(R.drawable.bg_match);
            tv.setText(listQ.get(i).getAnswer());
            tv.setTextSize(15);
            Typeface face = Typeface.defaultFromStyle(Typeface.BOLD);
            tv.setTypeface(face);
            FlexboxLayout.LayoutParams lp = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT, FlexboxLayout.LayoutParams.WRAP_CONTENT);
            lp.setLayoutDirection(View.LAYOUT_DIRECTION_INHERIT);
            lp.setOrder(i);
            lp.setMargins((int) dpToPixels(15f), (int) dpToPixels(15f), 0, 0);
            flexA.addView(tv, i, lp);
            tv.setOnClickListener(this);
        }


        Collections.shuffle(listQ);

        for (int i = 0; i < listQ.size(); i++) {
            TextView tv = new TextView(this);
            tv.setBackgroundResource(R.drawable.bg_blank24);
            tv.setText(listQ.get(i).getQuestion());
            tv.setTextSize(15);
            Typeface face = Typeface.defaultFromStyle(Typeface.BOLD);
            tv.setTypeface(face);
            FlexboxLayout.LayoutParams lp = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT, FlexboxLayout.LayoutParams.WRAP_CONTENT);
            lp.setLayoutDirection(View.LAYOUT_DIRECTION_INHERIT);
            lp.setOrder(i);
            lp.setMargins((int) dpToPixels(15f), (int) dpToPixels(15f), 0, 0);
            flexB.addView(tv, i, lp);
            tv.setOnClickListener(this);

        }
    }


    /**
     * Converts dp to pixels for the current screen. At a density of 2.0, 15 dp becomes 30 px,
     * which the callers truncate to an int.
     */
    public float dpToPixels(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }


    @Override
    public void onClick(View v) {

        // a judged pair stays on screen for a second: taps wait until it is gone
        if (listClicked.size() == 2) {
            return;
        }
        // The first tap only turns its tile yellow; the second tap also triggers judging.
        count++;
        listClicked.add((TextView) v);
        v.setBackgroundResource(R.drawable.bg_match_yellow);

        if (count == 2) {

            v.setBackgroundResource(R.drawable.bg_match_yellow);
            count = 0;

            // Both tiles stay in listClicked through the 1000 ms delay so the runnables can still
            // reach them, and that delay is what blocks extra taps.
            if (correct()) {

                Toast.makeText(MatchingActivity.this, "Correct", Toast.LENGTH_SHORT).show();

                listClicked.get(0).setBackgroundResource(R.drawable.bg_match_green);
                listClicked.get(1).setBackgroundResource(R.drawable.bg_match_green);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        ((ViewGroup) listClicked.get(0).getParent()).removeView(listClicked.get(0));
                        ((ViewGroup) listClicked.get(1).getParent()).removeView(listClicked.get(1));
                        listClicked.clear();

                        // flexA becomes empty once every answer is matched. That finishes the quiz
                        // and cancels the timer, so onFinish's dialog does not appear.
                        if (flexA.getChildCount() == 0) {
                            finish();
                            mCountDownTimer.cancel();
                        }

                    }
                }, 1000L);

            } else {

                Toast.makeText(MatchingActivity.this, "Incorrect", Toast.LENGTH_LONG).show();

                listClicked.get(0).setBackgroundResource(R.drawable.bg_match_red);
                listClicked.get(1).setBackgroundResource(R.drawable.bg_match_red);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // Restores each tile's own background by checking which box holds it,
                        // since the pair may have been tapped in either order.
                        if (((View) listClicked.get(0).getParent()).getId() == R.id.flexbox_a) {
                            listClicked.get(0).setBackgroundResource(R.drawable.bg_match);
                        } else {
                            listClicked.get(0).setBackgroundResource(R.drawable.bg_blank24);
                        }

                        if (((View) listClicked.get(1).getParent()).getId() == R.id.flexbox_a) {
                            listClicked.get(1).setBackgroundResource(R.drawable.bg_match);
                        } else {
                            listClicked.get(1).setBackgroundResource(R.drawable.bg_blank24);
                        }

                        listClicked.clear();

                    }
                }, 1000L);

            }
        }
    }


    /**
     * The first tapped tile sets the direction. If it sits in flexA, its text is an answer, and
     * the first listQ entry with that answer, ignoring case, decides. The result is true only if
     * that entry's question equals the second tile's text. Example: with a pair of question Q1 and
     * answer A1, tapping A1 and then Q1 returns true, while A1 and then any other question returns
     * false. When two entries share a text, only the first one in the shuffled list is checked.
     */
    private boolean correct() {

        String ansA = listClicked.get(0).getText().toString();

        if (((View) listClicked.get(0).getParent()).getId() == R.id.flexbox_a) {

            for (int i = 0; i < listQ.size(); i++) {

                if (ansA.equalsIgnoreCase(listQ.get(i).getAnswer())) {

                    if (listQ.get(i).getQuestion().equalsIgnoreCase(listClicked.get(1).getText().toString())) {

                        Points points = new Points();
                        points.setMtf(1);
                        return true;

                    } else {
                        return false;
                    }
                } else {
                    continue;
                }

            }
        } else {

            // From flexB the roles swap: the first tile's text is a question, and the second tile
            // must show its answer.
            for (int i = 0; i < listQ.size(); i++) {

                if (ansA.equalsIgnoreCase(listQ.get(i).getQuestion())) {

                    if (listQ.get(i).getAnswer().equalsIgnoreCase(listClicked.get(1).getText().toString())) {
                        return true;

                    } else {
                        return false;
                    }
                } else {
                    continue;
                }

            }
        }
        // Fallback for when no entry carries the first tile's text.
        return false;
    }

    /**
     * Holds one question and answer pair copied from a database row.
     */
    private class MTF {

        String qId;
        String question;
        String answer;

        MTF(String qId, String question, String answer) {
            this.qId = qId;
            this.question = question;
            this.answer = answer;
        }

        public String getAnswer() {
            return answer;
        }

        public String getQuestion() {
            return question;
        }

        public String getqId() {
            return qId;
        }


    }

    /**
     * Cancels the timer before leaving so onFinish cannot open its dialog over an activity that is
     * going away.
     */
    @Override
    public boolean onSupportNavigateUp() {
        mCountDownTimer.cancel();
        onBackPressed();

        return true;
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
        mCountDownTimer.cancel();
    }

    /**
     * The timer is also cancelled on back and on destroy. Cancelling a CountDownTimer that was
     * already cancelled does nothing, so the repeated calls add no behaviour.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mCountDownTimer.cancel();
    }
}
