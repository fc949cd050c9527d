/*
 * Builds a teacher's course screen from a TeacherCCSSObj passed in the fragment arguments: for
 * each class it adds a class-name header and a horizontal list of that class's subjects, with the
 * subjects of all its sections merged into one list. Tapping a subject card opens
 * TeacherCourseSubChapListing with the subject, class and course ids and names read back from the
 * card's text views. Each newInstance call also starts a background fetch of content owners that
 * fills the static owner list and contentSchema. Those two values are shared by every instance,
 * and the schema is read only when a card is clicked.
 */
package quaretia.io.quaretia.Adapter;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import quaretia.io.quaretia.Model.AdminCourseContentOwner;
import quaretia.io.quaretia.Model.TeacherCCSSClass;
import quaretia.io.quaretia.Model.TeacherCCSSObj;
import quaretia.io.quaretia.Model.TeacherCCSSSubject;
import quaretia.io.quaretia.R;
import quaretia.io.quaretia.TeacherCourseSubChapListing;
import quaretia.io.quaretia.TeacherHome;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class TeacherCourseDynamicFragment extends Fragment implements View.OnClickListener {

  public static final String TAG =
    TeacherCourseDynamicFragment.class.getCanonicalName();
  int val;
  View view;
  TeacherHome teacherHome;
  LinearLayout linearLayout;
  /**
   * Static, so every instance of this fragment shares one list; GetContent clears and refills it
   * on each successful response.
   */
  static List<AdminCourseContentOwner> adminCourseContentOwnerList =
    new ArrayList<>();
  /**
   * Stays empty until a fetch succeeds; a card tapped before then passes the empty string as
   * schemaName.
   */
  public static String contentSchema = "";
  AdminCourseContentOwner adminCourseContentOwner;

  /**
   * Stores the index and course object in the arguments so onCreateView can rebuild the screen
   * after re-creation.
   */
  public static TeacherCourseDynamicFragment newInstance(
    int someInt,
    TeacherCCSSObj teacherCCSSObj
  ) {
    TeacherCourseDynamicFragment myFragment = new TeacherCourseDynamicFragment();

    Log.v(TAG, "val 1- " + someInt);

    Bundle args = new Bundle();
    args.putInt("someInt", someInt);
    args.putSerializable("teacherCourseObj", teacherCCSSObj);
    myFragment.setArguments(args);
    // Each call starts a new fetch, and the result arrives after this method returns, so
    // contentSchema may still hold an earlier or empty value while the view is first built.
    new GetContent().execute();
    return myFragment;
  }

  @Override
  public View onCreateView(
    LayoutInflater inflater,
    ViewGroup container,
    Bundle savedInstanceState
  ) {
    // Requires the fragment to have been made by newInstance, since a missing "teacherCourseObj"
    // argument leaves this null and getClasses() then fails.
    TeacherCCSSObj teacherCCSSObj =
      (TeacherCCSSObj) getArguments()
        .getSerializable("teacherCourseObj");
    // Holds null when the host activity is not a TeacherHome.
    teacherHome = getActivity() instanceof TeacherHome ? (TeacherHome) getActivity() : null;
    view =
      inflater.inflate(
        R.layout.layout_scroll_linear,
        container,
        false
      );
    val = getArguments().getInt("someInt", 0);
    linearLayout = view.findViewById(R.id.linearLayout);
    List<TeacherCCSSClass> teacherCCSSClasses =
      teacherCCSSObj.getClasses();
    // Each class adds two children to the linear layout in order: its header TextView, then its
    // subject RecyclerView, so headers and rows alternate.
    for (int i = 0; i < teacherCCSSClasses.size(); i++) {
      View tvText =
        inflater.inflate(
          R.layout.tv_textview,
          container,
          false
        );
      TextView className = tvText.findViewById(R.id.tv_class);
      className.setText(teacherCCSSClasses.get(i).getClassName());
      linearLayout.addView(tvText);

      // Subjects of all sections of this class in one list
      List<TeacherCCSSSubject> subs = new ArrayList<>();
      for (
        int j = 0;
        j < teacherCCSSClasses.get(i).getSections().size();
        j++
      ) {
        subs.addAll(
          teacherCCSSClasses
            .get(i)
            .getSections()
            .get(j)
            .getSubjects()
        );
      }

      View rvText =
        inflater.inflate(R.layout.rv_recyclerview, container, false);
      RecyclerView rv = rvText.findViewById(R.id.recycler);
      LinearLayoutManager llm =
        new LinearLayoutManager(
          getActivity(),
          RecyclerView.HORIZONTAL,
          false
        );
      rv.setLayoutManager(llm);

      // Every class row gets its own adapter carrying the course and class ids beside the subject
      // list, so a card can report which class it belongs to.
      AdapterClass adapterClass =
        new AdapterClass(
          teacherCCSSObj.getCourseName(),
          teacherCCSSObj.getCourseId(),
          teacherCCSSClasses.get(i).getClassName(),
          teacherCCSSClasses.get(i).getClassId(),
          subs
        );

      rv.setAdapter(adapterClass);

      linearLayout.addView(rvText);
    }

    return view;
  }

  @Override
  public void onClick(View view) {
    // Shows the text of the tv_subname view found inside the clicked view as a short toast.
    TextView textView = view.findViewById(R.id.tv_subname);
    Toast
      .makeText(getContext(), textView.getText() + "", Toast.LENGTH_SHORT)
      .show();
  }

  /**
   * Binds one class's subjects to cards and turns a tap on a card into a launch of the chapter
   * listing screen.
   */
  private class AdapterClass
    extends RecyclerView.Adapter<AdapterClass.ViewHolder> {

    List<TeacherCCSSSubject> subList;
    String courseName, courseId, className, classId;

    AdapterClass(
      String courseName,
      String courseId,
      String className,
      String classId,
      List<TeacherCCSSSubject> subList
    ) {
      this.subList = subList;
      this.courseId = courseId;
      this.courseName = courseName;
      this.classId = classId;
      this.className = className;

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(
      @NonNull ViewGroup parent,
      int viewType
    ) {
      return new ViewHolder(
        LayoutInflater
          .from(getActivity())
          .inflate(R.layout.cv_course_subject, parent, false)
      );
    }

    @Override
    public void onBindViewHolder(
      @NonNull ViewHolder holder,
      final int position
    ) {
      // Subject names are matched in lower case, so "Physics" and "PHYSICS" both pick the physics
      // image.
      String subName =
        subList.get(position).getSubjectName();
      holder.tvSub.setText(subList.get(position).getSubjectName());

      // The first matching fragment wins, so the order of these checks matters: "General Maths"
      // contains "mat" and gets the maths image, not the general-knowledge one. A name that
      // matches none, such as "Art", falls through to the generic image.
      if (subName.toLowerCase().contains("mat")) {
        holder.imgSub.setImageDrawable(
          getActivity()
            .getDrawable(R.mipmap.ic_bg_maths)
        );
      } else {
        if (subName.toLowerCase().contains("phy")) {
          holder.imgSub.setImageDrawable(
            getActivity()
              .getDrawable(R.mipmap.ic_bg_physics)
          );
        } else {
          if (subName.toLowerCase().contains("che")) {
            holder.imgSub.setImageDrawable(
              getActivity()
                .getDrawable(R.mipmap.ic_bg_chemistry)
            );
          } else {
            if (subName.toLowerCase().contains("science")) {
              holder.imgSub.setImageDrawable(
                getActivity()
                  .getDrawable(R.mipmap.ic_bg_science)
              );
            } else {
              if (
                subName.toLowerCase().contains("socialscience")
              ) {
                holder.imgSub.setImageDrawable(
                  getActivity()
                    .getDrawable(R.mipmap.ic_bg_social)
                );
              } else {
                if (subName.toLowerCase().contains("gen")) {
                  holder.imgSub.setImageDrawable(
                    getActivity()
                      .getDrawable(R.mipmap.ic_bg_gk)
                  );
                } else {
                  if (subName.toLowerCase().contains("tel")) {
                    holder.imgSub.setImageDrawable(
                      getActivity()
                        .getDrawable(R.mipmap.ic_bg_telugu)
                    );
                  } else {
                    if (subName.toLowerCase().contains("hin")) {
                      holder.imgSub.setImageDrawable(
                        getActivity()
                          .getDrawable(R.mipmap.ic_bg_hindi)
                      );
                    } else {
                      if (
                        subName.toLowerCase().contains("eng")
                      ) {
                        holder.imgSub.setImageDrawable(
                          getActivity()
                            .getDrawable(R.mipmap.ic_bg_english)
                        );
                      } else {
                        if (
                          subName.toLowerCase().contains("bio")
                        ) {
                          holder.imgSub.setImageDrawable(
                            getActivity()
                              .getDrawable(R.mipmap.ic_bg_biology)
                          );
                        } else {
                          holder.imgSub.setImageDrawable(
                            getActivity()
                              .getDrawable(R.mipmap.ic_bg_generic)
                          );
                        }
                      }
                    }
                  }
                }
              }
            }
          }
        }
      }
      // The ids and names are written into the card's views here because the click handler below
      // reads them back from those views rather than from the list.
      holder.tvSubId.setText(subList.get(position).getSubjectId());

      holder.tvClassName.setText(className);
      holder.tvClassId.setText(classId);

      holder.tvCourseName.setText(courseName);
      holder.tvCourseId.setText(courseId);

      // A fresh listener is set on every bind, so a recycled card always launches with the values
      // of its current position.
      holder.itemView.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            Log.v(TAG, holder.tvSub.getText().toString());
            Log.v(TAG, "Class ID - " + holder.tvClassId.getText().toString());
            Log.v(TAG, holder.tvClassName.getText().toString());

            Log.v(TAG, holder.tvCourseId.getText().toString());
            Log.v(TAG, holder.tvCourseName.getText().toString());
            Log.v(TAG, holder.tvSubId.getText().toString());

            Intent intent =
              new Intent(
                getActivity(),
                TeacherCourseSubChapListing.class
              );
            intent.putExtra(
              "subId",
              holder.tvSubId.getText().toString()
            );
            intent.putExtra(
              "subjectGroup",
              holder.tvSub.getText().toString()
            );
            intent.putExtra(
              "courseId",
              holder.tvCourseId.getText().toString()
            );
            intent.putExtra(
              "courseName",
              holder.tvCourseName.getText().toString()
            );
            intent.putExtra(
              "classId",
              holder.tvClassId.getText().toString()
            );
            intent.putExtra(
              "className",
              holder.tvClassName.getText().toString()
            );
            // Reads the static schema at tap time, so the value is whatever the latest successful
            // fetch stored.
            intent.putExtra("schemaName", contentSchema);
            startActivity(intent);
          }
        }
      );
    }

    @Override
    public int getItemCount() {
      return subList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

      TextView tvSub,
        tvCourseId,
        tvCourseName,
        tvClassId, tvClassName,
        tvSubId;
      ImageView imgSub;

      public ViewHolder(@NonNull View itemView) {
        super(itemView);

        imgSub = itemView.findViewById(R.id.img_sub);
        tvSub = itemView.findViewById(R.id.tv_subName);
        tvCourseId = itemView.findViewById(R.id.tv_courseId);
        tvCourseName = itemView.findViewById(R.id.tv_courseName);
        tvClassId = itemView.findViewById(R.id.tv_classId);
        tvClassName = itemView.findViewById(R.id.tv_className);
        tvSubId = itemView.findViewById(R.id.tv_subId);
      }
    }
  }

  // Fetches the content owner list and stores the content schema
  private static class GetContent extends AsyncTask<String, Void, String> {

    @Override
    public void onPreExecute() {
      super.onPreExecute();
    }

    /**
     * Runs off the main thread and makes a blocking GET with 30-second connect, write and read
     * timeouts, returning the raw response body.
     */
    @Override
    public String doInBackground(String... params) {
      OkHttpClient client = new OkHttpClient.Builder()
        .connectTimeout(30, TimeUnit.SECONDS)
        .writeTimeout(30, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .build();

      final MediaType mediaType =
        MediaType.parse("application/json; charset=utf-8");

      String schemaName = "eka5398";

      Request contentownerPost = new Request.Builder()
        .url(
          "https://content-host.example/selectContentOwner?" +
            "schemaName=" +
            schemaName
        )
        .build();

      Response contentownerResponse = null;
      String contentownerRespBody;
      try {
        contentownerResponse =
          client.newCall(contentownerPost).execute();
        contentownerRespBody =
          contentownerResponse.body().string();
      } catch (IOException e) {
        e.printStackTrace();
        // On a network failure the literal text "null" is returned; it is not a JSON object, so
        // parsing it in onPostExecute throws and leaves the list and schema as they were.
        contentownerRespBody = "null";
      }

      return contentownerRespBody;
    }

    /**
     * Runs on the main thread after the request finishes; any parse or lookup error is caught, so
     * a bad response changes nothing.
     */
    @Override
    public void onPostExecute(String s) {
      super.onPostExecute(s);

      if (s != null) {
        try {
          JSONObject jsonObject = new JSONObject(s);

          // The status is compared as text, so only a "StatusCode" string equal to "200" (case
          // ignored) updates the shared state.
          if (
            jsonObject
              .getString("StatusCode")
              .equalsIgnoreCase("200")
          ) {
            JSONArray adminCourseContentOwnerArray =
              jsonObject.getJSONArray("ContentOwner");
            Gson gson = new Gson();
            Type type =
              new TypeToken<List<AdminCourseContentOwner>>() {}
                .getType();

            // Clearing first makes the shared list hold only the owners from this response.
            adminCourseContentOwnerList.clear();
            adminCourseContentOwnerList.addAll(
              gson.fromJson(
                adminCourseContentOwnerArray.toString(),
                type
              )
            );
            // Takes the schema of the first owner in the response; a response with an empty
            // "ContentOwner" array throws here and the catch leaves contentSchema unchanged.
            contentSchema =
              adminCourseContentOwnerList
                .get(0)
                .getContentSchema();
          }
        } catch (Exception e) {
        }
      }
    }
  }
}
