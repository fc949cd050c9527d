/*
 * Opens a live class either inside a WebView or in an outside app. With extras present, onCreate
 * loads the "url" extra in the WebView with zoom and JavaScript enabled. Without extras, it reads
 * the stored student, admin and teacher profiles, builds a meeting link from branch, class and
 * section, closes itself, and passes the link to openWebPage.
 */
package quaretia.io.quaretia;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;

import quaretia.io.quaretia.Model.AdminObj;
import quaretia.io.quaretia.Model.StudentObj;
import quaretia.io.quaretia.Model.TeacherObj;

public class LiveclassWebview extends AppCompatActivity
{
    SharedPreferences sh_Pref;
    SharedPreferences.Editor toEdit;
    String class_name,section_name;

    StudentObj sObj;
    AdminObj adminObj;
    TeacherObj teacherObj;
    ProgressDialog progDailog;

    String meeting_link;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_liveclass_webview);

        WebView wv;
        wv=findViewById(R.id.webView1);

        wv.getSettings().setSupportZoom(true);
        wv.getSettings().setBuiltInZoomControls(true);

        wv.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        wv.setScrollbarFadingEnabled(true);
        wv.getSettings().setLoadsImagesAutomatically(true);
        wv.getSettings().setJavaScriptEnabled(true);

        Bundle bundle=getIntent().getExtras();

        // getExtras is null when the caller added no extras, as the ngaze button does. Any extra
        // at all takes this branch, and a missing "url" key gives a null URL.
        if(bundle!=null)
        {
            wv.loadUrl(bundle.getString("url"));
        }
        else
            {

            sh_Pref = getSharedPreferences("eka5398", MODE_PRIVATE);
            toEdit = sh_Pref.edit();

            // Gson returns null for the empty default string, so a profile that was never saved
            // leaves its field null. Which fields are non-null decides the branches below.
            sObj = new Gson().fromJson(sh_Pref.getString("studentObj", ""), StudentObj.class);
            adminObj = new Gson().fromJson(sh_Pref.getString("adminObj", ""), AdminObj.class);
            teacherObj = new Gson().fromJson(sh_Pref.getString("teacherObj", ""), TeacherObj.class);

            // Students carry their own class and section. For admins and teachers, the class and
            // section last stored under "MyPreference" are used instead, defaulting to empty
            // strings.
            if(sObj==null)
            {
                SharedPreferences shareditem= getSharedPreferences("MyPreference", MODE_APPEND);
                class_name=shareditem.getString("ClassName","");
                section_name=shareditem.getString("SecName","");
            }

            // Meeting room is named after branch, class and section
            if (sObj != null)
                meeting_link = "http://ngaze.in/" + sObj.getBranchName().replace(" ", "") + "_" + sObj.getClassName().replace(" ", "") + "_" + sObj.getSectionName().replace(" ", "");
            else if (adminObj != null)
                meeting_link = "http://ngaze.in/" + adminObj.getBranchName().replace(" ", "") + "_" + class_name.replace(" ", "") + "_" +section_name.replace(" ", "");
            else if (teacherObj != null)
                meeting_link = "http://ngaze.in/" + teacherObj.getBranchName().replace(" ", "") + "_" + class_name.replace(" ", "") + "_" +section_name.replace(" ", "");

            // The meeting_link built above joins branch, class and section with underscores after
            // stripping spaces. For example, branch "Main Campus", class "10 A" and section "B"
            // give MainCampus_10A_B. A student profile takes precedence over admin, and admin over
            // teacher.
            wv.setWebViewClient(new WebViewController());
            // finish runs before openWebPage, so this screen leaves the back stack and the outside
            // viewer takes its place.
            finish();
            openWebPage(meeting_link);
            Log.e("data",meeting_link);

        }
    }

    /**
     * Hands the URL to whatever app handles ACTION_VIEW for it. If none is installed,
     * startActivity throws ActivityNotFoundException and a long toast is shown instead.
     */
    public void openWebPage(String url) {
        try {
            Uri webpage = Uri.parse(url);
            Intent myIntent = new Intent(Intent.ACTION_VIEW, webpage);
            startActivity(myIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "No application can handle this request."
                    + " Please install a web browser or check your URL.", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }
    /**
     * Loads each requested URL in the same view and returns true, so navigation stays in the
     * WebView. On a certificate error it shows a dialog whose buttons call proceed or cancel on
     * the handler.
     */
    private class HelloWebViewClient extends WebViewClient
    {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);


        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error)
        {

            AlertDialog.Builder builder = new AlertDialog.Builder(
                    getApplicationContext());
            builder.setMessage(R.string.notification_error_ssl_cert_invalid);
            builder.setPositiveButton("continue", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handler.proceed();
                }
            });
            builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handler.cancel();
                }
            });
            final AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    /**
     * Keeps navigation inside the WebView by loading each clicked URL itself and returning true.
     */
    public class WebViewController extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }
}
