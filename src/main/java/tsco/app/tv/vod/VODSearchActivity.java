/*
 * Provides a search screen that filters the VOD catalogue as the user types or speaks. Each text
 * change, whether typed or set from a speech result, calls prepareSearchData. That method rebuilds
 * the endpoint URL from preferences into a static field and starts a SearchMovieTask, which
 * downloads the full list, keeps the matching titles and installs a fresh MovieAdapter in the
 * horizontal row. The mic button toggles a SpeechRecognizer that reports back through this
 * activity's RecognitionListener callbacks. mIslistening records whether a session was started
 * here, and the mic background shows the listening state and the input volume.
 */
package tsco.app.tv.vod;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import tsco.app.tv.R;
import tsco.app.tv.vod.adapters.MovieAdapter;
import tsco.app.tv.vod.models.Movie;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class VODSearchActivity extends Activity implements RecognitionListener {
    EditText searchView;
    MovieAdapter movieAdapter;
    RecyclerView searchActivityRecyclerView;
    int selectedcat = -1;
    private SpeechRecognizer mSpeechRecognizer;
    private Intent mSpeechRecognizerIntent;
    /**
     * True from a startListening call made by the mic toggle until the next stop; the toggle,
     * onEndOfSpeech, onError and onResults all read and clear it.
     */
    private boolean mIslistening;
    Movie movie;
    ImageView imageView;
    private static final int RECOGNIZER_REQ_CODE = 1234;

    /**
     * Written by prepareSearchData before each task starts and read by the task on its background
     * thread, so a task uses whatever value the field holds when it runs.
     */
    private static String SEARCH_API_URL = "";

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets the Calligraphy library apply its fonts to the views this
        // activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tsco_search);
        searchActivityRecyclerView = findViewById(R.id.recycler_view_search_activity);
        searchView = findViewById(R.id.item_search);

        imageView = findViewById(R.id.id_mic);
        mSpeechRecognizer = SpeechRecognizer.createSpeechRecognizer(this);
        mSpeechRecognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        // The language tag "fa" asks the recognizer for Persian speech.
        mSpeechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "fa");
        mSpeechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE,
                getPackageName());
        mSpeechRecognizer.setRecognitionListener(this);
        imageView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                requestRecordAudioPermission();

            }
        });
        imageView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Only losing focus resets the mic to its plain frame; gaining focus leaves the
                // current background in place.
                if(!b)
                {
                    imageView.setBackground(getDrawable(R.drawable.frame));
                }
            }
        });

        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Every keystroke starts a new download. AsyncTask.execute runs tasks one after
                // another, so the last task to finish sets the row for the latest text.
                prepareSearchData(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        // Releasing the recognizer here ends any session still open when the activity goes away.
        mSpeechRecognizer.destroy();
        super.onDestroy();
    }

    void prepareSearchData(String str) {
        SharedPreferences preferences =
                getSharedPreferences("vod_unit", Context.MODE_PRIVATE);
        // The path is appended with no separator, so the stored base URL needs its own trailing
        // slash.
        SEARCH_API_URL = preferences.getString("vod_unit", "vod_unit") + "search/all.json";
        new SearchMovieTask().execute(str);
    }

    /**
     * Downloads the whole catalogue and filters it on the device; any failure gives an empty
     * result, which clears the list on screen.
     */
    public class SearchMovieTask extends AsyncTask<String, Object, List<Movie>> {
        @Override
        protected void onPostExecute(List<Movie> movieList) {
            // An empty list clears the row.
            movieAdapter = new MovieAdapter(movieList, VODSearchActivity.this);
            // The adapter and layout manager are replaced rather than updated, so each result set
            // starts the row from its first item.
            searchActivityRecyclerView.setLayoutManager(new LinearLayoutManager(VODSearchActivity.this, LinearLayoutManager.HORIZONTAL, false));
            searchActivityRecyclerView.setItemAnimator(new DefaultItemAnimator());
            searchActivityRecyclerView.setAdapter(movieAdapter);
        }

        @Override
        protected List<Movie> doInBackground(String... arg0) {
            try {
                List<Movie> searchArray = new ArrayList<>();
                Request okHttpRequest = new Request.Builder().url(SEARCH_API_URL).build();
                OkHttpClient client = new OkHttpClient();
                Response response = client.newCall(okHttpRequest).execute();
                String jsonText = response.body().string();
                JSONArray rootArrayJson = new JSONArray(jsonText);
                // Lower-casing both sides makes the match case-insensitive. An empty query is
                // contained in every name, so clearing the box lists the whole catalogue. For the
                // query "Mat", "The Matrix" matches through its English name.
                String query = arg0[0].toLowerCase();
                for (int i = 0; i < rootArrayJson.length(); i++) {
                    Movie movie = new Movie();
                    // A missing or mistyped field throws, and the catch below then drops every
                    // result, not just this entry.
                    movie.setId(rootArrayJson.getJSONObject(i).getInt("id"));
                    movie.setEnglish_name(rootArrayJson.getJSONObject(i).getString("english_name"));
                    movie.setPersian_name(rootArrayJson.getJSONObject(i).getString("persian_name"));
                    movie.setYear(rootArrayJson.getJSONObject(i).getString("year"));
                    movie.setImdb_rate(rootArrayJson.getJSONObject(i).getString("imdb_rate"));
                    movie.setHome_item(rootArrayJson.getJSONObject(i).getString("home_item"));
                    movie.setPack(rootArrayJson.getJSONObject(i).getString("pack"));
                    movie.setAge(rootArrayJson.getJSONObject(i).getInt("age"));
                    movie.setCover(rootArrayJson.getJSONObject(i).getString("cover"));
                    movie.setStatus(rootArrayJson.getJSONObject(i).getString("status"));
                    if (movie.getEnglish_name().toLowerCase().contains(query) || movie.getPersian_name().toLowerCase().contains(query)) {
                        searchArray.add(movie);
                    }
                }
                return searchArray;
            } catch (Exception w) {
                return new ArrayList<>();
            }
        }
    }

    /**
     * Toggles listening on each click when RECORD_AUDIO is granted. When it is not, the method
     * only asks for it with request code 101, and listening does not start in this call.
     */
    private void requestRecordAudioPermission() {
        //check API version, do nothing if API version < 23!
        int apiVersion = android.os.Build.VERSION.SDK_INT;
            if (apiVersion >= android.os.Build.VERSION_CODES.M) {
                if (checkCallingOrSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_DENIED) {
                    //Ask for permission
                    requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 101);
                } else {
                    if (!mIslistening) {
                        // The first volume frame shows at once, before onRmsChanged begins
                        // reporting levels.
                        imageView.setBackground(getDrawable(R.drawable.fill_frame_limit1));
                        mSpeechRecognizer.startListening(mSpeechRecognizerIntent);
                        mIslistening = true;
                    } else {
                        mSpeechRecognizer.stopListening();
                        imageView.setBackground(getDrawable(R.drawable.frame));
                        mIslistening = false;
                    }
                }
            }
        }
    @Override
    public void onRmsChanged(float rmsdB) {
        // Maps the input level to five fill drawables in bands two decibels wide: 3.0 falls in
        // [2,4) and gets fill_frame_limit2, while levels of 10 or more leave the current
        // background unchanged.
        if(rmsdB < 2)
        {
            imageView.setBackground( getResources().getDrawable(R.drawable.fill_frame_limit1));}
        else if( rmsdB <4 )
        { imageView.setBackground( getResources().getDrawable(R.drawable.fill_frame_limit2));}
        else if( rmsdB <6 )
        {
            imageView.setBackground( getResources().getDrawable(R.drawable.fill_frame_limit3));
        }
        else if( rmsdB <8 )
        {
            imageView.setBackground( getResources().getDrawable(R.drawable.fill_frame_limit4));
        }
        else if( rmsdB <10 )
        {
            imageView.setBackground( getResources().getDrawable(R.drawable.fill_frame_limit5));
        }



    }

    @Override
    public void onBufferReceived(byte[] buffer) {

    }

    @Override
    public void onEndOfSpeech() {
        Log.d("", "");
        // The flag check keeps this callback from stopping a session that the mic toggle has
        // already stopped.
        if (mIslistening) {
            mSpeechRecognizer.stopListening();
           mIslistening = false;
        }
        imageView.setBackground( getDrawable(R.drawable.frame));
    }

    @Override
    public void onError(int error) {
        // The flag is cleared and the mic gets its plain frame back.
        if (mIslistening) {
            mSpeechRecognizer.stopListening();
            mIslistening= false;
        }
        imageView.setBackground( getDrawable(R.drawable.frame));
    }


    @SuppressLint("WrongConstant")
    @Override
    public void onResults(Bundle results) {
        // The first entry is the recognizer's top hypothesis. setText also fires the text watcher,
        // which starts a search of its own besides the explicit call below.
        ArrayList<String> textResult = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        searchView.setText(textResult.get(0));
        prepareSearchData(textResult.get(0));
        imageView.setBackground( getDrawable(R.drawable.frame));
        if (mIslistening) {
            mSpeechRecognizer.stopListening();
            mIslistening = false;
        }
    }

    @SuppressLint("WrongConstant")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only results returned under RECOGNIZER_REQ_CODE with RESULT_OK; cancelled
        // results and other requests are ignored.
        if (requestCode == RECOGNIZER_REQ_CODE && resultCode == RESULT_OK) {
            ArrayList<String> text = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            searchView.setText(text.get(0));
            prepareSearchData(text.get(0));
        }
    }

    @Override
    public void onPartialResults(Bundle partialResults) {

    }

    @Override
    public void onEvent(int eventType, Bundle params) {

    }

    @Override
    public void onBeginningOfSpeech() {

    }

    @Override
    public void onReadyForSpeech(Bundle params) {

    }
}
