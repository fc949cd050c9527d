/*
 * Shows a deck of twelve flash cards in a cover-flow pager and flips each card between its
 * question and answer when tapped. onCreate copies the bundled SQLite file into place if it is
 * missing, then loads terms and points as two parallel lists and trims both to the twelve rows of
 * the chosen set. The pager adapter builds each card from the term at the same index, and page
 * changes refresh the familiarity labels and the counter. One text-to-speech engine, created in
 * onCreate and shut down in onDestroy, reads aloud whatever text a card is showing.
 */
package quaretia.io.quaretia.NewTestActivitys;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.mindorks.placeholderview.SwipePlaceHolderView;

import quaretia.io.quaretia.AssetsModel.Points;
import quaretia.io.quaretia.AssetsModel.Term;
import quaretia.io.quaretia.R;
import quaretia.io.quaretia.Utils.DatabaseHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Locale;

import me.crosswall.lib.coverflow.CoverFlow;
import me.crosswall.lib.coverflow.core.PagerContainer;

public class FlashCardsActivity extends AppCompatActivity implements TextToSpeech.OnInitListener {

    private static final String TAG = "SriRam -" + FlashCardsActivity.class.getName();
    TextView tvFamiliar;
    RatingBar rbFamiliar;
    TextView tvFm;
    ViewPager pager;
    TextView tvCounter;
    PagerContainer pagerContainer;
    /**
     * Created in onCreate with this activity as its init listener, so onInit runs once the engine
     * is ready; shared by speakOut and every card's speaker icon.
     */
    public TextToSpeech tts;
    boolean showTransformer;
    private Context mContext;
    private DatabaseHelper mDBHelper;
    /**
     * Terms for the current set; after onCreate it must hold at least twelve entries, because the
     * pager always asks for twelve pages.
     */
    public ArrayList<Term> array;
    private ArrayList<Points> listPoints;
    /**
     * Set number from the launching intent: 1, 2 or 3 picks a block of twelve rows; any other
     * value keeps every row.
     */
    int set = 0;
    /**
     * One familiarity score per card, indexed by pager position; its length of 12 fixes the page
     * count.
     */
    int[] familiarity = new int[12];
    /**
     * Shared by all cards: true means the next tap shows the answer, false means it shows the
     * question again.
     */
    boolean toggle;
    private SwipePlaceHolderView mSwipeView;

    public FlashCardsActivity() {
        array = new ArrayList<>();
        listPoints = new ArrayList<>();
        toggle = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //region StatusBarColor
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        //endregion

        setContentView(R.layout.activity_flash_cards);
        ButterKnife.bind(this);

        //region Database
        mDBHelper = new DatabaseHelper(this);
        // Only this file's presence is checked below; it decides whether the asset database has to
        // be copied in first.
        File database = getApplicationContext().getDatabasePath("sample.sqlite");
        //endregion

        //region TTS
        tts = new TextToSpeech(FlashCardsActivity.this, this);
        tts.setLanguage(new Locale("en", "IN"));
        tts.setSpeechRate(0.85f);
        //endregion

        mContext = getApplicationContext();
        pagerContainer = findViewById(R.id.pager_container);
        pager = pagerContainer.getViewPager();
        tvFamiliar = findViewById(R.id.tv_point);
        rbFamiliar = findViewById(R.id.rb_rate);
        tvFm = findViewById(R.id.tv_fm);
        tvCounter = findViewById(R.id.tv_counter);


        // First run: the helper is opened once before copyDatabase writes the asset file to the
        // same path.
        if (database.exists() == false) {
            mDBHelper.getReadableDatabase();
            if (copyDatabase(this)) {
                Toast.makeText(this, "Copy database success", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "Copy data error", Toast.LENGTH_SHORT).show();
                // On a failed copy the activity stops here, so neither the lists nor the pager get
                // set up.
                return;
            }
        }
        array.clear();
        listPoints.clear();
        // Terms and points are read as parallel lists, so the same index in each must refer to the
        // same card.
        array.addAll(mDBHelper.getList("terms", Term.class));
        listPoints.addAll(mDBHelper.getList("points", Points.class));

        set = getIntent().getIntExtra("set", 0);

        // Each set is a block of 12 cards
        if (set == 1) {
            // Set 1 takes indexes 0 to 11, set 2 takes 12 to 23 and set 3 takes 24 to 35, in both
            // lists together; with set 3 the tables need at least 36 rows or get() throws.
            ArrayList<Term> temp = new ArrayList<>();
            ArrayList<Points> temp2 = new ArrayList<>();

            for (int i = 0; i < 12; i++) {
                temp.add(array.get(i));
                temp2.add(listPoints.get(i));
            }

            array.clear();
            array.addAll(temp);
            listPoints.clear();
            listPoints.addAll(temp2);
        } else if (set == 2) {
            ArrayList<Term> temp = new ArrayList<>();
            ArrayList<Points> temp2 = new ArrayList<>();

            for (int i = 12; i < 24; i++) {
                temp.add(array.get(i));
                temp2.add(listPoints.get(i));
            }

            array.clear();
            array.addAll(temp);
            listPoints.clear();
            listPoints.addAll(temp2);

        } else if (set == 3) {
            ArrayList<Term> temp = new ArrayList<>();
            ArrayList<Points> temp2 = new ArrayList<>();
            for (int i = 24; i < 36; i++) {
                temp.add(array.get(i));
                temp2.add(listPoints.get(i));
            }

            array.clear();
            array.addAll(temp);
            listPoints.clear();
            listPoints.addAll(temp2);
        }

        init();
    }

    private void init() {

        pager.setAdapter(new MyPagerAdapter());
        pager.setClipChildren(false);
        // A limit of 15 is above the 12 pages, so no page view is destroyed once made, and a
        // flipped card still shows its answer after the user swipes past it.
        pager.setOffscreenPageLimit(15);

        pagerContainer.getViewPager().setCurrentItem(0);

        showTransformer = true;
        if (showTransformer) {
            // Cover-flow transform: cards beside the current one are scaled down by the 0.3 factor
            // and spaced by the pager_margin dimension.
            new CoverFlow.Builder()
                    .with(pager)
                    .scale(0.3f)
                    .pagerMargin(getResources().getDimensionPixelSize(R.dimen.pager_margin))
                    .spaceSize(0f)
                    .build();
        } else {
            pager.setPageMargin(30);
        }

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Resetting toggle means the first tap on a newly selected card always reveals its
                // answer, whatever state the previous card was left in.
                updateFamiliarity(position);
                toggle = true;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The listener does not fire for the page shown at start, so the labels for card 0 are
        // filled in directly.
        updateFamiliarity(0);


    }

    //region Copy database from assets
    private boolean copyDatabase(Context context) {
        try {
            // Streams the bundled asset over the app's database path in 1 KB chunks and returns
            // true only if every step succeeded.
            InputStream inputStream = context.getAssets().open("sample.sqlite");
            String outFileName = context.getDatabasePath("sample.sqlite").getPath();
            OutputStream outputStream = new FileOutputStream(outFileName);
            byte[] buff = new byte[1024];
            int length = 0;
            // read() returns -1 at end of stream, which ends the loop; each chunk writes only the
            // bytes actually read.
            while ((length = inputStream.read(buff)) > 0) {
                outputStream.write(buff, 0, length);
            }
            outputStream.flush();
            outputStream.close();
            Log.w("FlashCardsActivity", "DB copied");
            return true;
        } catch (Exception e) {
            // Any I/O failure is logged and reported as false, which makes onCreate abort.
            Log.v("tag", e.getMessage());
            return false;
        }
    }
    //endregion

    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            // Runs after the engine is ready and sets US English, replacing the Indian English
            // locale requested in onCreate.
            tts.setLanguage(Locale.US);
        } else {
            Log.e("TTS", "Initilization Failed!");
        }
    }

    public void updateFamiliarity(int position) {
        for (int j = 0; j < 12; j++) {
        }

        // Scores below 5 read Unfamiliar, above 5 read Familiar, and exactly 8 reads Mastered; a
        // score of exactly 5 matches no test and leaves the label unchanged. With the initial
        // score of 0 the card shows Unfamiliar, "+0" and an empty rating bar.
        if (familiarity[position] < 5) {
            tvFm.setText("Unfamiliar");
        }

        if (familiarity[position] > 5) {
            tvFm.setText("Familiar");
        }
        if (familiarity[position] == 8) {
            tvFm.setText("Mastered");
        }

        tvFamiliar.setText("+" + familiarity[position]);
        rbFamiliar.setRating(familiarity[position]);

        // One-based position over the list size, e.g. position 2 of a twelve-card set shows
        // "3/12".
        tvCounter.setText((position + 1) + "/" + array.size());
    }

    public void speakOut(String text) {
        if (Build.VERSION.SDK_INT >= 21) {
            // API 21 and above use the four-argument speak with no params or utterance id;
            // QUEUE_FLUSH drops anything still being spoken.
            tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, null);
        } else {
            tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
        }
    }

    @Override
    public void onDestroy() {
        // Don't forget to shutdown tts!
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }
        super.onDestroy();
    }

    /**
     * Inflates one card per page from the term at that position and wires its flip and speak
     * behaviour.
     */
    private class MyPagerAdapter extends PagerAdapter {


        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LayoutInflater inflater = LayoutInflater.from(FlashCardsActivity.this);
            // Inflated without a parent and then added to the container by hand, and that same
            // view is returned as the page key for isViewFromObject.
            View layout = inflater.inflate(R.layout.tinder_card_view2, null);
            TextView textView = layout.findViewById(R.id.tv_text);
            ImageView imageView = layout.findViewById(R.id.img);
            ImageView speakImage = layout.findViewById(R.id.img_speak);
            textView.setText(array.get(position).getQuestion());
            container.addView(layout);
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // Flip effect: the card shrinks to zero width, and when that ends a second
                    // animator grows it back to full width.
                    final ObjectAnimator scaleOutAnimator = ObjectAnimator
                            .ofFloat(view, "scaleX", 1.0f, 0.0f);
                    final ObjectAnimator scaleInAnimator = ObjectAnimator
                            .ofFloat(view, "scaleX", 0.0f, 1.0f);

                    scaleOutAnimator.setInterpolator(new DecelerateInterpolator());
                    scaleInAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                    scaleOutAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            scaleInAnimator.start();
                        }
                    });
                    scaleOutAnimator.start();


                    if (toggle) {
                        toggle = false;
                        // The text is swapped 300 ms later, which is the default animator
                        // duration, so the answer appears while the card is edge-on.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                textView.setText(array.get(position).getAnswer());

                                imageView.setVisibility(View.VISIBLE);
                                // Positions 0 to 11 map to images f1 to f12; any other position
                                // hides the image view.
                                if (position == 0) {

                                    imageView.setImageResource(R.mipmap.f1);
                                } else if (position == 1) {
                                    imageView.setImageResource(R.mipmap.f2);
                                } else if (position == 2) {
                                    imageView.setImageResource(R.mipmap.f3);
                                } else if (position == 3) {
                                    imageView.setImageResource(R.mipmap.f4);
                                } else if (position == 4) {
                                    imageView.setImageResource(R.mipmap.f5);
                                } else if (position == 5) {
                                    imageView.setImageResource(R.mipmap.f6);
                                } else if (position == 6) {
                                    imageView.setImageResource(R.mipmap.f7);
                                } else if (position == 7) {
                                    imageView.setImageResource(R.mipmap.f8);
                                } else if (position == 8) {
                                    imageView.setImageResource(R.mipmap.f9);
                                } else if (position == 9) {
                                    imageView.setImageResource(R.mipmap.f10);
                                } else if (position == 10) {
                                    imageView.setImageResource(R.mipmap.f11);
                                } else if (position == 11) {
                                    imageView.setImageResource(R.mipmap.f12);
                                } else {
                                    imageView.setVisibility(View.GONE);
                                }

                            }
                        }, 300);

                    } else {
                        // Second tap: shows the question again at once, with no delay, and hides
                        // the picture.
                        toggle = true;
                        textView.setText(array.get(position).getQuestion());

                        imageView.setVisibility(View.GONE);


                    }
                }
            });
            speakImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (Build.VERSION.SDK_INT >= 21) {
                        // Speaks the card's current text, so it reads the question or the answer
                        // depending on which side is showing.
                        tts.speak(textView.getText().toString(), TextToSpeech.QUEUE_FLUSH, null, null);
                    } else {
                        tts.speak(textView.getText().toString(), TextToSpeech.QUEUE_FLUSH, null);
                    }
                }
            });
            return layout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // Always 12 pages, taken from the familiarity array rather than from the size of the
            // term list.
            return familiarity.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are keyed by their own root view, as returned from instantiateItem.
            return view == object;
        }
    }
}
