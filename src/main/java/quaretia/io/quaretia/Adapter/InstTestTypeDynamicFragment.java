/*
 * Shows result cards for one institute test type, paged horizontally, with one card per test in
 * the InstTestType. newInstance stores the test type and the list of student analyses in the
 * arguments, and onCreateView reads them back and hands both to TestsResultsAdapter. For each
 * bound card, that adapter scans every student's test average analyses and builds StudentRankObj
 * rows for the entries whose test type id matches the card's test. It passes those rows to a
 * nested StdnResultsAdapter, which shows roll number, name, percentage, grade and either a profile
 * picture or an initial.
 */
package quaretia.io.quaretia.Adapter;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import quaretia.io.quaretia.AppUrls;
import quaretia.io.quaretia.Model.InstTestType;
import quaretia.io.quaretia.Model.InstTestTypeTest;
import quaretia.io.quaretia.Model.SectionStudentAnalysis;
import quaretia.io.quaretia.Model.TestAverageAnalysi;
import quaretia.io.quaretia.R;
import quaretia.io.quaretia.Utils.LinePagerIndicatorDecoration;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class InstTestTypeDynamicFragment extends Fragment {

    private static final String TAG = InstTestTypeDynamicFragment.class.getName();
    View view;
    RecyclerView rvTestsResult;

    /**
     * position is only written to the verbose log and is not put in the arguments. The list is
     * cast to Serializable, so the caller must pass a Serializable list implementation such as
     * ArrayList, or the cast throws ClassCastException.
     */
    public static InstTestTypeDynamicFragment newInstance(int position, InstTestType testType, List<SectionStudentAnalysis> studentAnalysisList) {
        InstTestTypeDynamicFragment myFragment = new InstTestTypeDynamicFragment();
        Log.v(TAG, "position - " + position);
        Bundle args = new Bundle();
        args.putSerializable("instTestType", testType);
        args.putSerializable("studentAnalysisList", (Serializable) studentAnalysisList);
        myFragment.setArguments(args);

        return myFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Both values come from the bundle built by newInstance; casting the list back is
        // unchecked.
        InstTestType testType = (InstTestType) getArguments().getSerializable("instTestType");
        view = inflater.inflate(R.layout.layout_insttesttype_dynamic, container, false);
        List<SectionStudentAnalysis> studentAnalysisList = (List<SectionStudentAnalysis>) getArguments().getSerializable("studentAnalysisList");

        Log.v(TAG, "Hello studentAnalysisList size- " + studentAnalysisList.size());
        rvTestsResult = view.findViewById(R.id.rv_testsResult);
        // Cards scroll horizontally, one per test.
        rvTestsResult.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        rvTestsResult.setAdapter(new TestsResultsAdapter(testType, studentAnalysisList));
        rvTestsResult.addItemDecoration(new LinePagerIndicatorDecoration());
        return view;
    }

    /**
     * Outer adapter in which position indexes testType.getTests(); each card recomputes its
     * student rows whenever it is bound.
     */
    class TestsResultsAdapter extends RecyclerView.Adapter<TestsResultsAdapter.ViewHolder> {
        InstTestType testType;
        List<SectionStudentAnalysis> studentList;

        TestsResultsAdapter(InstTestType testType, List<SectionStudentAnalysis> studentList) {
            this.testType = testType;
            this.studentList = studentList;
        }

        @Override
        public TestsResultsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(getActivity()).inflate(R.layout.item_examreports, parent, false);
            TestsResultsAdapter.ViewHolder holder = new TestsResultsAdapter.ViewHolder(v);
            return holder;
        }

        @Override
        public void onBindViewHolder(TestsResultsAdapter.ViewHolder holder, int position) {

            holder.tvTestTitle.setText(testType.getTests().get(position).getTestType());
            holder.cvReport.setBackgroundResource(R.drawable.bg_cfcfcfgradient);
            // Rebuilt on every bind. A student contributes one row for each analysis entry whose
            // test type id equals this test's id. For example, a student with analyses for ids 3
            // and 7 gives the card for test id 7 one row, taken from the id-7 entry, and a student
            // with no matching entry is left out. Rows keep the order of studentList and are not
            // sorted.
            ArrayList<StudentRankObj> studentRanksList = new ArrayList<>();

            for (SectionStudentAnalysis studentAnalysis : studentList) {
                for (TestAverageAnalysi testAverageAnalysi : studentAnalysis.getTestAverageAnalysis()) {
                    if (testAverageAnalysi.getTestTypeId() == testType.getTests().get(position).getInstTestTypeId()) {
                        StudentRankObj studentRankObj = new StudentRankObj();
                        studentRankObj.setStudentName(studentAnalysis.getStudentName());
                        studentRankObj.setProfilePic(studentAnalysis.getProfilePic());
                        studentRankObj.setStudentId(studentAnalysis.getStudentId());
                        studentRankObj.setPercentage(testAverageAnalysi.getPercentage());
                        studentRankObj.setGrade(testAverageAnalysi.getGrade());
                        studentRanksList.add(studentRankObj);
                    }
                }
            }

            holder.rvStdnList.setAdapter(new StdnResultsAdapter(studentRanksList));

        }

        @Override
        public int getItemCount() {
            return testType.getTests().size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            TextView tvTestTitle;
            RecyclerView rvStdnList;
            CardView cvReport;

            public ViewHolder(View itemView) {
                super(itemView);

                tvTestTitle = itemView.findViewById(R.id.tv_testTitle);
                rvStdnList = itemView.findViewById(R.id.rv_stdnList);
                cvReport = itemView.findViewById(R.id.cv_report);
            }
        }
    }


    /**
     * Nested adapter that lists the matched students of one test card.
     */
    class StdnResultsAdapter extends RecyclerView.Adapter<StdnResultsAdapter.ViewHolder> {

        List<StudentRankObj> stdnList;

        StdnResultsAdapter(List<StudentRankObj> stdnList) {
            this.stdnList = stdnList;
        }

        @Override
        public StdnResultsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(getActivity()).inflate(R.layout.item_stdn_analysis, parent, false);
            StdnResultsAdapter.ViewHolder holder = new StdnResultsAdapter.ViewHolder(v);
            return holder;
        }

        @Override
        public void onBindViewHolder(StdnResultsAdapter.ViewHolder holder, int position) {

            // studentId fills the roll-number field; the "" makes it a String so that setText does
            // not treat the int as a resource id.
            holder.tvRollNumber.setText(stdnList.get(position).getStudentId() + "");
            holder.tvName.setText(stdnList.get(position).getStudentName());
            holder.tvPercentage.setText(stdnList.get(position).getPercentage());
            holder.tvGrade.setText(stdnList.get(position).getGrade());

            // "NA" (case-insensitive) means there is no picture, so the upper-cased first letter
            // of the name stands in as an avatar; for example, "ravi" shows "R". This needs a
            // non-null profilePic and a non-empty name, since charAt(0) throws on an empty one.
            if (stdnList.get(position).getProfilePic().equalsIgnoreCase("NA")) {
                holder.tvNameImage.setText((("" + stdnList.get(position).getStudentName().charAt(0))).toUpperCase());
                holder.tvNameImage.setVisibility(View.VISIBLE);
                holder.imgProfile.setVisibility(View.GONE);
            } else {
                holder.tvNameImage.setVisibility(View.GONE);
                holder.imgProfile.setVisibility(View.VISIBLE);
                // Otherwise Picasso loads the picture from the portal's profile download endpoint,
                // passing the stored file path as the filePath query parameter, and shows
                // default_student until the image arrives.
                Picasso picasso = Picasso.with(getActivity());
                new AppUrls();
                picasso.load("https://school-portal.example/studentProfileDownload?filePath=" + stdnList.get(position).getProfilePic())
                        .placeholder(R.drawable.default_student)
                        .into(holder.imgProfile);
            }

        }

        @Override
        public int getItemCount() {
            return stdnList.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            TextView tvNameImage, tvRollNumber, tvName, tvPercentage, tvGrade;
            CircleImageView imgProfile;

            public ViewHolder(View itemView) {
                super(itemView);

                tvNameImage = itemView.findViewById(R.id.tv_name_image);
                imgProfile = itemView.findViewById(R.id.img_profile);
                tvRollNumber = itemView.findViewById(R.id.tv_roll_number);
                tvName = itemView.findViewById(R.id.tv_name);
                tvPercentage = itemView.findViewById(R.id.tv_percentage);
                tvGrade = itemView.findViewById(R.id.tv_grade);
            }
        }
    }

    /**
     * Flat row model that joins a student's identity from SectionStudentAnalysis with one test's
     * percentage and grade from TestAverageAnalysi; percentage and grade stay as the strings they
     * arrive as.
     */
    class StudentRankObj {
        String profilePic, studentName, percentage, grade;
        int studentId;

        public String getProfilePic() {
            return profilePic;
        }

        public void setProfilePic(String profilePic) {
            this.profilePic = profilePic;
        }

        public String getStudentName() {
            return studentName;
        }

        public void setStudentName(String studentName) {
            this.studentName = studentName;
        }

        public String getPercentage() {
            return percentage;
        }

        public void setPercentage(String percentage) {
            this.percentage = percentage;
        }

        public String getGrade() {
            return grade;
        }

        public void setGrade(String grade) {
            this.grade = grade;
        }

        public int getStudentId() {
            return studentId;
        }

        public void setStudentId(int studentId) {
            this.studentId = studentId;
        }
    }
}
