/*
 * Shows a swipeable deck of term cards for one chosen set and opens the practice games for that
 * same set. On first run, init copies the bundled sample.sqlite asset into the app's database
 * path. It then loads the terms table through DatabaseHelper and cuts it to twelve rows when the
 * intent's set extra is 1, 2 or 3. MyPagerAdapter builds one card per remaining term: tapping a
 * card flips it between question and answer, the speaker icon reads the shown text through the
 * shared TextToSpeech engine, and the arrow opens flash cards. The set value is passed to each
 * game screen opened from the menu, and the speech engine is shut down in onDestroy.
 */
package quaretia.io.quaretia.NewTestActivitys;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;
import butterknife.OnClick;

import quaretia.io.quaretia.AssetsModel.Term;
import quaretia.io.quaretia.NewTestModel.PuzzleHomeActivity;
import quaretia.io.quaretia.R;
import quaretia.io.quaretia.Utils.DatabaseHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class StudentPuzzles extends AppCompatActivity implements TextToSpeech.OnInitListener {

    private static final String TAG = "DevUser -" + StudentPuzzles.class.getName();
    ViewPager pager;
    /**
     * Terms backing the pager; after init it holds either the whole terms table or a twelve-row
     * slice of it, and MyPagerAdapter reads it by position.
     */
    List<Term> words = new ArrayList<>();
    /**
     * Set number from the launching intent; 0 or any value other than 1 to 3 keeps every term.
     */
    int set = 0;
    private TextToSpeech tts;
    private DatabaseHelper mDBHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        setContentView(R.layout.activity_student_puzzles);

        ButterKnife.bind(this);
        init();
    }

    private void init() {
        mDBHelper = new DatabaseHelper(this);
        boolean dbexist = false;
        File database = getApplicationContext().getDatabasePath("sample.sqlite");
        if (database.exists()) {
            dbexist = true;
        }
        // Only when no database file exists yet is the asset copied, so later launches reuse the
        // file already on the device.
        if (!dbexist) {
            mDBHelper.getReadableDatabase();
            if (copyDatabase(this)) {
                Toast.makeText(this, "Copy database success", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "Copy data error", Toast.LENGTH_SHORT).show();
                // On a failed copy the pager gets no adapter and tts stays null, which is why
                // onDestroy checks tts for null.
                return;
            }
        }

        words.clear();
        words.addAll(mDBHelper.getList("terms", Term.class));
        // Sets 1, 2 and 3 take indices 0–11, 12–23 and 24–35, so set 3 requires at least 36 terms,
        // or words.get throws IndexOutOfBoundsException.
        set = getIntent().getIntExtra("set", 0);
        if (set == 1) {
            List<Term> tempList = new ArrayList<>();

            for (int i = 0; i < 12; i++) {
                tempList.add(words.get(i));
            }
            words.clear();
            words.addAll(tempList);
        } else if (set == 2) {
            List<Term> tempList = new ArrayList<>();

            for (int i = 12; i < 24; i++) {
                tempList.add(words.get(i));
            }
            words.clear();
            words.addAll(tempList);
        } else if (set == 3) {
            List<Term> tempList = new ArrayList<>();

            for (int i = 24; i < 36; i++) {
                tempList.add(words.get(i));
            }
            words.clear();
            words.addAll(tempList);
        }
        pager = findViewById(R.id.pager);
        // The adapter reads words directly, so the list must be fully sliced before it is attached
        // here.
        pager.setAdapter(new MyPagerAdapter());

        Set<String> genders = new HashSet<>();
        genders.add("male");

        // The engine initialises asynchronously and reports back through onInit on this activity.
        tts = new TextToSpeech(this, this);
        tts.setLanguage(new Locale("en", "IN"));
        tts.setSpeechRate(.85f);
    }

    /**
     * Streams the asset into the database path in 1 KB chunks. FileOutputStream truncates any
     * existing file there, so the copy replaces it whole. Any exception is logged, and false makes
     * init stop.
     */
    private boolean copyDatabase(Context context) {
        try {

            InputStream inputStream = context.getAssets()
                    .open("sample.sqlite");

            String outFileName = context.getDatabasePath("sample.sqlite").getPath();

            OutputStream outputStream = new FileOutputStream(outFileName);

            byte[] buff = new byte[1024];
            int length = 0;

            // read returns -1 at end of stream, which ends the loop. The last chunk may be shorter
            // than 1024, hence writing only length bytes.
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

    /**
     * True when every character is uppercase or a space, e.g. "AB C" gives true and "Ab" gives
     * false. Digits and punctuation also give false, and an empty string gives true because the
     * loop never runs.
     */
    public static boolean isUpperCase(String s) {
        for (int i = 0; i < s.length(); i++) {
            if (!Character.isUpperCase(s.charAt(i))) {
                if (s.charAt(i) != ' ')
                    return false;
            }
        }
        return true;
    }

    @OnClick({R.id.ll_flashcards, R.id.ll_mtf, R.id.ll_chop,
            R.id.ll_fib, R.id.ll_scramble,
            R.id.ll_quiz, R.id.ll_wordSearch, R.id.ll_imgPuzzle,
            R.id.ll_truefalse, R.id.ll_hangMan, R.id.ll_puzzleHome})
    public void onViewClicked(View view) {
        Intent intent;
        // Each game screen receives the same set extra, so it can slice the same twelve-question
        // range this screen shows. The puzzle home entry is started without it.
        switch (view.getId()) {
            case R.id.ll_mtf:
                intent = new Intent(this, MatchingActivity.class);
                intent.putExtra("set", set);
                startActivity(intent);
                break;
            case R.id.ll_flashcards:
                intent = new Intent(this, FlashCardsActivity.class);
                intent.putExtra("set", set);
                startActivity(intent);
                break;
            case R.id.ll_chop:
                intent = new Intent(this, ChopActivity.class);
                intent.putExtra("set", set);
                startActivity(intent);
                break;
            case R.id.ll_fib:
                intent = new Intent(this, FillInTheBlanksActivity.class);
                intent.putExtra("set", set);
                startActivity(intent);
                break;
            case R.id.ll_scramble:
                intent = new Intent(this, ScrambleLetters.class);
                intent.putExtra("set", set);
                startActivity(intent);
                break;
            case R.id.ll_quiz:
                intent = new Intent(this, QuizActivity.class);
                intent.putExtra("set", set);
                startActivity(intent);
                break;
            case R.id.ll_wordSearch:
                intent = new Intent(this, FindtheWordActivity.class);
                intent.putExtra("set", set);
                startActivity(intent);
                break;
            case R.id.ll_imgPuzzle:
                intent = new Intent(this, ImagePuzzleActivity.class);
                intent.putExtra("set", set);
                startActivity(intent);
                break;
            case R.id.ll_truefalse:
                intent = new Intent(this, TrueOrFalseActivity.class);
                intent.putExtra("set", set);
                startActivity(intent);
                break;
            case R.id.ll_hangMan:
                intent = new Intent(this, HangManActivity.class);
                intent.putExtra("set", set);
                startActivity(intent);
                break;
            case R.id.ll_puzzleHome:
                startActivity(new Intent(this, PuzzleHomeActivity.class));
                break;

        }
    }

    /**
     * Pager adapter that uses each card's root view as its own page key, so isViewFromObject is an
     * identity check and destroyItem removes that same view.
     */
    class MyPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return words.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Inflated without a parent and added to the container by hand below, because a
            // PagerAdapter must add its page view itself.
            View itemView = LayoutInflater.from(StudentPuzzles.this).inflate(R.layout.item_puzzel_cover, null);
            TextView textView = itemView.findViewById(R.id.tv_heading);
            textView.setText(words.get(position).getQuestion());
            itemView.findViewById(R.id.img_speak).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads whatever side of the card is currently shown, question or answer.
                    speakOut(textView.getText().toString());
                }
            });
            itemView.findViewById(R.id.img_navigate).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(StudentPuzzles.this, FlashCardsActivity.class);
                    intent.putExtra("set", set);
                    startActivity(intent);
                }
            });
            container.addView(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A flip is scaleX going 1 to 0, then 0 to 1 once the first animator's end
                    // callback fires.
                    ObjectAnimator scaleOut = ObjectAnimator.ofFloat(v, "scaleX", 1f, 0f);
                    final ObjectAnimator scaleIn = ObjectAnimator.ofFloat(v, "scaleX", 0f, 1f);
                    scaleOut.setInterpolator(new DecelerateInterpolator());
                    scaleIn.setInterpolator(new AccelerateDecelerateInterpolator());
                    scaleOut.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            scaleIn.start();
                        }
                    });
                    scaleOut.start();
                    // The text is swapped at the start of the flip. If the shown text matches the
                    // question ignoring case, the answer is shown; otherwise the question is
                    // restored, so repeated taps alternate.
                    if (words.get(position).getQuestion().equalsIgnoreCase(textView.getText().toString())) {
                        textView.setText(words.get(position).getAnswer());
                    } else {
                        textView.setText(words.get(position).getQuestion());
                    }
                }
            });
            return itemView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }


    }

    /**
     * QUEUE_FLUSH drops any speech still queued, so a new tap cuts off the previous reading. API
     * 21 and later use the four-argument overload; older releases use the three-argument one.
     */
    public void speakOut(String text) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, null);
        } else {
            tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
        }
    }

    @Override
    public void onDestroy() {
        // tts is null when init returned early after a failed database copy.
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }
        super.onDestroy();
    }

    @Override
    public void onInit(int status) {
        // Once the engine reports success, the language becomes US English, replacing the en-IN
        // locale requested in init.
        if (status == TextToSpeech.SUCCESS) {
            tts.setLanguage(Locale.US);
        } else {
            Log.e("TTS", "Initilization Failed!");
        }
    }
}
